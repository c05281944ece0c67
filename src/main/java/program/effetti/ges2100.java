/*
 * Maintains bank current-account records in the banchecc table through a Swing form with a key
 * panel for the account code, body panels for account, accounting and ABI/CAB data, and a notes
 * area. The constructor opens a company database connection, builds components into the inherited
 * maps (txt_vett, cmb_vett, btn_vett and the others), wires events, then enters view mode.
 * settacampi copies the selected table row into the components or clears them. settaText refreshes
 * the description labels through lookups, and settaStato enables components from the form's key
 * and data flags. Toolbar clicks reach TBListener, which either handles them here or forwards them
 * to the Gest_Form toolbar; checkChiavi, checkDati and scriviDB supply the key check, data
 * validation and record write.
 */
package program.effetti;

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

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Pconti;
import program.db.generali.Abicab;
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
import fr.marcwrobel.jbanking.IsoCountry;
import program.globs.jbanking.cin.Cin;
import fr.marcwrobel.jbanking.iban.Iban;
import program.vari.Main;

/**
 * Component maps, gl, gc, gest_table and context are not declared here, so they are inherited
 * through Application and shared by every method below.
 */
public class ges2100 extends Application {

	private static final long serialVersionUID = 1L;

	/* ----------------------------------------------------------------------------
	 * DEFINIZIONE VARIABILI 
	 * ---------------------------------------------------------------------------- */

	private String progname = "ges2100";

	/**
	 * Used only by initialize for the list parameters; scriviDB writes to the literal "banchecc",
	 * so both places must change together.
	 */
	private String tablename = "banchecc"; // Tabella del form
	
	/**
	 * Opened once in the constructor and shared by every lookup, list and write in this form;
	 * finalize releases it through Globs.DB.disconnetti.
	 */
	public Connection conn = null;
	
	/**
	 * One instance serves all data fields and the code field; its focusLost passes the component
	 * that lost focus to settaText, so only the lookup tied to that field runs.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Held outside lbl_vett, so settaStato never enables or disables it and setKeysData is not
	 * given it; only settaText and the ABI list button write to it.
	 */
	private MyLabel lbl_abicab_desc;

	/**
	 * Stays null until initialize runs, which is why settacampi returns at once when it is null.
	 */
	public Gest_Form baseform = null;
	
	/* ----------------------------------------------------------------------------
	 * ESEMPIO 
	 * ---------------------------------------------------------------------------- */

	private String esempio() {
		return null;
	}
	
	/* ----------------------------------------------------------------------------
	 * COSTRUTTORE 
	 * ---------------------------------------------------------------------------- */

	public ges2100(Gest_Lancio gl, String args) {
		// On a failed connection the constructor shows an error and returns before initialize,
		// leaving gl, baseform and every map entry unset.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore" ,"Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl must be set before Gest_Color is built from gl.applic.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// initialize must run before setComponents and settaeventi, because both read the
		// components and baseform it creates.
		initialize();
		gc.setComponents(this);
		settaeventi();
        // Starts in view mode with puli true, so the fields begin empty until a row is selected.
        settacampi(Globs.MODE_VIS, true);
	}

	/* ----------------------------------------------------------------------------
	 * SETTAGGIO TESTI 
	 * ---------------------------------------------------------------------------- */

	public void settaText(Component comp) {

		// With a null component both lookups run, which is how settacampi refreshes the labels
		// after loading a row. Otherwise a lookup runs only when the component is one of its own
		// fields and its text changed; for example, leaving banchecc_contabil_cc after editing it
		// reruns the chart-of-accounts lookup and leaves the ABI/CAB label alone.
		if (comp == null || (comp.equals(txt_vett.get("banchecc_contabil_mm")) && txt_vett.get("banchecc_contabil_mm").isTextChanged() ||
			 				 comp.equals(txt_vett.get("banchecc_contabil_cc")) && txt_vett.get("banchecc_contabil_cc").isTextChanged() ||
			 				 comp.equals(txt_vett.get("banchecc_contabil_ss")) && txt_vett.get("banchecc_contabil_ss").isTextChanged())) {
			// Looks up the master, account and subaccount triple and writes its description into
			// the label stored under banchecc_contabil_ss.
			Pconti.findrecord_obj(conn, null, txt_vett.get("banchecc_contabil_mm"), txt_vett.get("banchecc_contabil_cc"), txt_vett.get("banchecc_contabil_ss"),lbl_vett.get("banchecc_contabil_ss"), null);
		}

		if (comp == null || (comp.equals(txt_vett.get("banchecc_abi")) && txt_vett.get("banchecc_abi").isTextChanged()) ||
							(comp.equals(txt_vett.get("banchecc_cab")) && txt_vett.get("banchecc_cab").isTextChanged())) {
			// Looks up the ABI and CAB pair and writes the bank branch description into
			// lbl_abicab_desc.
			Abicab.findrecord_obj(txt_vett.get("banchecc_abi"), txt_vett.get("banchecc_cab"), lbl_abicab_desc, null);
		}

	}



	/* ----------------------------------------------------------------------------
	 * SETTAGGIO STATO 
	 * ---------------------------------------------------------------------------- */

	public void settaStato() {

		// Abilita disabilita labels
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Abilita disabilita textfields
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Only the code field follows stato_keys; every other text field follows stato_dati,
			// so while the key is being entered only the code is editable.
			if (entry.getKey().equalsIgnoreCase("banchecc_code")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// Abilita disabilita checkboxes
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Abilita disabilita comboboxes
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Abilita disabilita textareas
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Abilita disabilita buttons
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("banchecc_code")) {
				entry.getValue().setEnabled(true);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// Setta i componenti iniziali ai valori di default
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/* ----------------------------------------------------------------------------
	 * SETTAGGIO CAMPI 
	 * ---------------------------------------------------------------------------- */

	public void settacampi(int openmode, boolean puli) {
		if (baseform == null) {
			return;
		}
		// When setOpenMode returns false, only the enabled state is refreshed and no field is
		// loaded or cleared.
		boolean ret = baseform.setOpenMode(openmode, puli);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			
			// Reads the row currently selected in the list table; a null row forces the clearing
			// branch so no field is read from a missing row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			
			if (row == null) {
				baseform.puli = true;
			}

			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					// Each text field is filled from the row column named exactly like its map
					// key, so map keys must match the column names.
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// The stored integer is used directly as the combo index, matching scriviDB,
					// which saves getSelectedIndex; a saved state of 1 reselects the second entry.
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

			// Runs after every field is filled so both description labels reflect the codes just
			// loaded, then applies the enabled state.
			settaText(null);
			settaStato();
		} catch (Exception err) {
			// The enabled state is still applied on failure, so components do not keep the
			// settings from the previous mode, before the error is reported.
			settaStato();
			Globs.gest_errore(context, err, true, true);
		}
	}

	/* ----------------------------------------------------------------------------
	 * CHECK CHIAVI 
	 * ---------------------------------------------------------------------------- */

	public Boolean checkChiavi() {
	  	String msg = "Campo Obbligatorio";
		// A code that is empty after trimming is refused; focus returns to the code field so the
		// user can type it.
		if (txt_vett.get("banchecc_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione" ,msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("banchecc_code").requestFocusInWindow();
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("banchecc_code").getText());
		// Passes the code as the only key to the toolbar's check-new action. The method returns
		// true once this is dispatched; the action's outcome does not change the return value.
		baseform.getToolBar().esegui(ges2100.this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/* ----------------------------------------------------------------------------
	 * CHECK DATI
	 * ---------------------------------------------------------------------------- */

	public Boolean checkDati() {
	  	String msg = "Campo Obbligatorio";
		// Only text that is fully empty fails here, since it is not trimmed; the account code
		// check below runs only after this one passes.
		if (txt_vett.get("banchecc_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("banchecc_descript").requestFocusInWindow();
			return false;
		}
		// Each of the three accounting parts must be non-zero; mastro 10, conto 0, sottoconto 5
		// fails and focus moves to the mastro field through the form.
		if (txt_vett.get("banchecc_contabil_mm").getInt() == 0 || txt_vett.get("banchecc_contabil_cc").getInt() == 0 || txt_vett.get("banchecc_contabil_ss").getInt() == 0) {
			Globs.mexbox(context, "Codice Contabilizzazione", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("banchecc_contabil_mm"));
			return false;
		}
		return true;
	}

	
	/* ----------------------------------------------------------------------------
	 * SCRIVO SUL DB
	 * ---------------------------------------------------------------------------- */

	public Boolean scriviDB() {
		boolean ret = false;
		// Each values key is a banchecc column name. Codes, numbers, ABI, CAB, IBAN and BIC are
		// trimmed. Description, signature and note are kept as typed, the amount is a double, the
		// date is converted with getDateDB, and both combos store their index.
		DatabaseActions tab = new DatabaseActions(context, conn, "banchecc", progname);
		tab.values.put("banchecc_code", txt_vett.get("banchecc_code").getText().trim());
		tab.values.put("banchecc_descript", txt_vett.get("banchecc_descript").getText());
		tab.values.put("banchecc_numconto", txt_vett.get("banchecc_numconto").getText().trim());
		tab.values.put("banchecc_contabil_mm", txt_vett.get("banchecc_contabil_mm").getInt());
		tab.values.put("banchecc_contabil_cc", txt_vett.get("banchecc_contabil_cc").getInt());
		tab.values.put("banchecc_contabil_ss", txt_vett.get("banchecc_contabil_ss").getInt());
		tab.values.put("banchecc_espmax", txt_vett.get("banchecc_espmax").getDouble());
		tab.values.put("banchecc_stato", cmb_vett.get("banchecc_stato").getSelectedIndex());
		tab.values.put("banchecc_tipocc", cmb_vett.get("banchecc_tipocc").getSelectedIndex());
		tab.values.put("banchecc_abi", txt_vett.get("banchecc_abi").getText().trim());
		tab.values.put("banchecc_cab", txt_vett.get("banchecc_cab").getText().trim());
		tab.values.put("banchecc_codsia", txt_vett.get("banchecc_codsia").getText().trim());
		tab.values.put("banchecc_codcuc", txt_vett.get("banchecc_codcuc").getText().trim());
		tab.values.put("banchecc_contordin", txt_vett.get("banchecc_contordin").getText().trim());
		tab.values.put("banchecc_firmaemitt", txt_vett.get("banchecc_firmaemitt").getText());
		tab.values.put("banchecc_numautoriz", txt_vett.get("banchecc_numautoriz").getText().trim());
		tab.values.put("banchecc_datautoriz", txt_vett.get("banchecc_datautoriz").getDateDB());
		tab.values.put("banchecc_iban", txt_vett.get("banchecc_iban").getText().trim());
		tab.values.put("banchecc_bic", txt_vett.get("banchecc_bic").getText().trim());
		tab.values.put("banchecc_note", txa_vett.get("banchecc_note").getText());
		// The where entry holds the same trimmed code written to banchecc_code.
		tab.where.put("banchecc_code", txt_vett.get("banchecc_code").getText().trim());
		// Returns the result of the insert with Globs.DB_ALL unchanged.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	
	/* ----------------------------------------------------------------------------
	 * DEFINIZIONE TOOLBAR LISTENER 
	 * ---------------------------------------------------------------------------- */

	private class TBListener implements ActionListener {
		/**
		 * For the external-program button, the choice depends on which field has focus: ABI or CAB
		 * opens ges2130, and any of the three accounting fields opens ges1400, both as dialogs.
		 * With focus on any other field nothing happens.
		 */
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {

				if (getCompFocus() == txt_vett.get("banchecc_abi"))
					MyClassLoader.execPrg(context, "ges2130", "", gl.VISMODE_DLG);

				if (getCompFocus() == txt_vett.get("banchecc_cab"))
					MyClassLoader.execPrg(context, "ges2130", "", gl.VISMODE_DLG);

				if (getCompFocus() == txt_vett.get("banchecc_contabil_mm"))
					MyClassLoader.execPrg(context, "ges1400", "", gl.VISMODE_DLG);

				if (getCompFocus() == txt_vett.get("banchecc_contabil_cc"))
					MyClassLoader.execPrg(context, "ges1400", "", gl.VISMODE_DLG);
				
				if (getCompFocus() == txt_vett.get("banchecc_contabil_ss"))
					MyClassLoader.execPrg(context, "ges1400", "", gl.VISMODE_DLG);

			} else
				if (event.getSource() == baseform.getToolBar().btntb_print) {

					// Printing through lis2100 happens only in view mode; in any other mode the
					// print button does nothing here.
					if (baseform.getOpenMode() == Globs.MODE_VIS)
						MyClassLoader.execPrg(context, "lis2100", "", gl.VISMODE_DLG);

				} else
					if (event.getSource() == baseform.getToolBar().btntb_findlist) {

						// Cerca un record nella lista
						HashMap<String, String> valoresel = Banchecc.lista(conn, gl.applic, "Lista Conti Correnti Bancari", null);
						// An empty selection, or one with an empty code, leaves the current list
						// untouched.
						if (valoresel.size() == 0 || valoresel.get("banchecc_code").isEmpty())
							return;
						// Single quotes are doubled so a code stays inside the SQL literal; O'B
						// becomes 'O''B'. The filter then reloads the table in view mode.
						gest_table.DB_FILTRO = " @AND banchecc_code = '" + valoresel.get("banchecc_code").replace("'", "''") + "'";
						gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);

					} else {
						// Every other button is forwarded to the toolbar. Only save sends the
						// current code as the key list; the rest send null.
						ArrayList<String> val_keys = null;
						if (event.getSource() == baseform.getToolBar().btntb_salva) {
							val_keys = new ArrayList<String>();
							val_keys.add(txt_vett.get("banchecc_code").getText());
						}
						baseform.getToolBar().esegui(ges2100.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
					}

		}
	}


	/* ----------------------------------------------------------------------------
	 * DEFINIZIONE EVENTI 
	 * ---------------------------------------------------------------------------- */

	public void settaeventi() {
		
		// Registers the shared focus listener on the form's data fields so lookups refresh when
		// focus leaves them.
		baseform.setDatiFocus(focusListener);

		// The IBAN button works in two ways. When the field has text it only validates it and
		// reports the result. When the field is empty it builds an Italian IBAN from the BBAN
		// computed from ABI, CAB and account number, and reports an IllegalArgumentException
		// message if the parts are not accepted.
		btn_vett.get("banchecc_iban").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("banchecc_iban").requestFocusInWindow();
				if (!txt_vett.get("banchecc_iban").getText().isEmpty()) {
					if (!Iban.isValid(txt_vett.get("banchecc_iban").getText())) {
						Globs.mexbox(context, "Codice IBAN", "Il codice IBAN non è corretto!", JOptionPane.WARNING_MESSAGE);
					} else {
						Globs.mexbox(context, "Codice IBAN", "Il codice IBAN è corretto!", JOptionPane.INFORMATION_MESSAGE);
					}
					return;
				} else {
					try {
						Cin cin = new Cin(txt_vett.get("banchecc_abi").getText(), txt_vett.get("banchecc_cab").getText(), txt_vett.get("banchecc_numconto").getText());
						Iban iban = new Iban(IsoCountry.ITALY, cin.getBBAN());
						if (iban.toString() == null) {
							Globs.mexbox(context, "Codice IBAN","Errore generazione codice IBAN!", JOptionPane.ERROR_MESSAGE);
						} else {
							txt_vett.get("banchecc_iban").setText(iban.toString());
						}
					} catch (IllegalArgumentException e) {
						Globs.mexbox(context, "Codice IBAN","Errore generazione codice IBAN!\n - " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		
		// Wires the ABI list button so a selection fills both ABI and CAB and the description
		// label.
		Abicab.btnrecord_obj(gl.applic, btn_vett.get("banchecc_abi"), txt_vett.get("banchecc_abi"), txt_vett.get("banchecc_cab"), null, null, null,lbl_abicab_desc);

		btn_vett.get("banchecc_contabil_ss").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("banchecc_contabil_ss").requestFocusInWindow();
				ListParams lp = new ListParams("pconti");
				// Lists only subaccount-level entries, with all three parts non-zero, which
				// matches the requirement in checkDati.
				lp.WHERE += " @AND "+"pconti_mastro"+" <> '0'" + 
						    " @AND "+"pconti_conto"  +" <> '0'" + 
						    " @AND "+"pconti_sottoconto"  +" <> '0'";
				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
				// If nothing is chosen the fields stay unchanged; otherwise all three parts and
				// the label are set directly, without going through settaText.
				if (valoresel.size() != 0) {
					txt_vett.get("banchecc_contabil_mm").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("banchecc_contabil_cc").setText(valoresel.get("pconti_conto"));
					txt_vett.get("banchecc_contabil_ss").setText(valoresel.get("pconti_sottoconto"));
					lbl_vett.get("banchecc_contabil_ss").setText(valoresel.get("pconti_descript"));
				}
			}
		});

		txt_vett.get("banchecc_code").addFocusListener(focusListener);
		
		txt_vett.get("banchecc_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the code field runs the key check, the same as the check-new
				// action.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});

		// Ties each lookup field to its list button and the external-program button; the CAB field
		// shares the ABI list button because the two are looked up as a pair.
		Globs.gest_event(txt_vett.get("banchecc_contabil_ss"), btn_vett.get("banchecc_contabil_ss"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("banchecc_abi"), btn_vett.get("banchecc_abi"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("banchecc_cab"), btn_vett.get("banchecc_abi"), baseform.getToolBar().btntb_progext);

	}

	/**
	 * Only focusLost acts, so a lookup runs when the user leaves a field, not when entering it.
	 */
	class MyFocusListener implements FocusListener {
	    public void focusGained(FocusEvent event) {}
	    public void focusLost(FocusEvent event) {
	    	settaText(event.getComponent());
	    }
	}
	
	/* ----------------------------------------------------------------------------
	 * INIZIALIZZO E SETTO COMPONENTI 
	 * ---------------------------------------------------------------------------- */

	public void initialize() {

		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Widths, headings and column names line up by position, so each array must have four
		// entries in the same order.
		lp.LARGCOLS = new Integer[] {100, 300, 100, 200  };
		lp.NAME_COLS = new String[] {"Codice ", "Descrizione" , "Conto", "Iban"};
		lp.DB_COLS =   new String[] {"banchecc_code", "banchecc_descript", "banchecc_numconto","banchecc_iban", };
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY banchecc_code";
		// The table must exist before Gest_Form, which receives it together with the toolbar
		// listener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 22, "Codice C/C Bancario", 4, null);
		// The only key field; settaStato and checkChiavi find it by this map key.
		txt_vett.put("banchecc_code", new MyTextField(panel_keys1, 12, "W010", null));

		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "Dati Conto");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));

		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione *", null, null);
		txt_vett.put("banchecc_descript", new MyTextField(panel_descript, 50, "W128", null));
		txt_vett.get("banchecc_descript").setControlloOrtografico(true);

		MyPanel panel_numconto = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_numconto, 1, 25, "Numero Conto Corrente", null, null);
		txt_vett.put("banchecc_numconto", new MyTextField(panel_numconto, 30, "W040", null));
		new MyLabel(panel_numconto, 1, 25, "Codice Univoco CBI (CUC)", 4, null);
		txt_vett.put("banchecc_codcuc", new MyTextField(panel_numconto, 15, "W035", null));
		
		MyPanel panel_contabil = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contabil, 1, 25, "Codici Contabilizzazione *", null, null);
		txt_vett.put("banchecc_contabil_mm", new MyTextField(panel_contabil, 3, "N002", null));
		txt_vett.put("banchecc_contabil_cc", new MyTextField(panel_contabil, 3, "N002", null));
		txt_vett.put("banchecc_contabil_ss", new MyTextField(panel_contabil, 5, "N005", null));
		// Stored under the subaccount key, so the list button and its label share the name used by
		// settaText and the list listener.
		btn_vett.put("banchecc_contabil_ss", new MyButton(panel_contabil, 0, 0, null, null, "Lista Piano dei Conti", 0));
		lbl_vett.put("banchecc_contabil_ss", new MyLabel(panel_contabil, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_espmax = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_espmax, 1, 25, "Importo Affidamento", null, null);
		// The amount field's format is built from Main.gv.decconto when the form is created, so
		// the displayed precision follows that setting.
		txt_vett.put("banchecc_espmax", new MyTextField(panel_espmax, 15, "N011.N00" + Main.gv.decconto, null));

		MyPanel panel_tipocc = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tipocc, 1, 25, "Tipo di Conto Corrente", null, null);
		cmb_vett.put("banchecc_tipocc", new MyComboBox(panel_tipocc, 30, GlobsBase.BANCHECC_TIPOCC_ITEMS));

		MyPanel panel_stato = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_stato, 1, 25, "Stato del Conto", null, null);
		cmb_vett.put("banchecc_stato", new MyComboBox(panel_stato, 30, GlobsBase.BANCHECC_STATO_ITEMS));

		MyPanel panel_iban = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_iban, 1, 25, "Codice IBAN", null, null);
		txt_vett.put("banchecc_iban", new MyTextField(panel_iban, 30, "W027", null));
		btn_vett.put("banchecc_iban", new MyButton(panel_iban, 1, 12, "", "Controllo Iban", "Se il campo è vuoto genera il codice Iban in base ai campi abi/cab/conto corrente, altrimenti ne verifica la correttezza", 0));
		new MyLabel(panel_iban, 1, 20, "Codice Swift (BIC)", 4, null);
		txt_vett.put("banchecc_bic", new MyTextField(panel_iban, 10, "W011", null));

		
		MyPanel panel_abicabriba = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Dati Riba/Diba");
		panel_abicabriba.setLayout(new BoxLayout(panel_abicabriba, BoxLayout.PAGE_AXIS));

		MyPanel panel_abicab = new MyPanel(panel_abicabriba, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_abicab, 1, 25, "ABI / CAB", null, null);
		txt_vett.put("banchecc_abi", new MyTextField(panel_abicab, 7, "W005", null));
		new MyLabel(panel_abicab, 1, 0, " / ", null, null);
		txt_vett.put("banchecc_cab", new MyTextField(panel_abicab, 7, "W005", null));
		btn_vett.put("banchecc_abi", new MyButton(panel_abicab, 0, 0, null, null, "Lista Codici ABI", 0));
		// Created directly rather than put into lbl_vett; see the field declaration for what that
		// leaves out.
		lbl_abicab_desc = new MyLabel(panel_abicab, 1, 60, "", null, Globs.LBL_BORD_1);

		MyPanel panel_codsia = new MyPanel(panel_abicabriba, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codsia, 1, 25, "Codice SIA", null, null);
		txt_vett.put("banchecc_codsia", new MyTextField(panel_codsia, 30, "W030", null));

		MyPanel panel_contordin = new MyPanel(panel_abicabriba, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contordin, 1, 25, "Conto Ordinante", null, null);
		txt_vett.put("banchecc_contordin", new MyTextField(panel_contordin, 30, "W030", null));
		
		MyPanel panel_firmaemitt = new MyPanel(panel_abicabriba, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_firmaemitt, 1, 25, "Firma Emittente", null, null);
		txt_vett.put("banchecc_firmaemitt", new MyTextField(panel_firmaemitt, 40, "W050", null));

		MyPanel panel_numautoriz = new MyPanel(panel_abicabriba, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_numautoriz, 1, 25, "Numero Autorizzazione", null, null);
		txt_vett.put("banchecc_numautoriz", new MyTextField(panel_numautoriz, 10, "W010", null));
		MyPanel panel_datautoriz = new MyPanel(panel_abicabriba, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_datautoriz, 1, 25, "Data Autorizzazione", null, null);
		txt_vett.put("banchecc_datautoriz", new MyTextField(panel_datautoriz, 10, "date", null));
		
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("banchecc_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
		txa_vett.get("banchecc_note").setControlloOrtografico(true);
		
		// Setta la prima key da attivare all'apertura formModify
		baseform.setFirstKeyFocus(txt_vett.get("banchecc_code"));
	}

	/* ----------------------------------------------------------------------------
	 * FINALIZE 
	 * ---------------------------------------------------------------------------- */

	public void finalize() {

		// Cleanup runs only while the exit button is enabled; otherwise the form stays open and
		// keeps its connection.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {

			// Only a top-level window whose class is exactly JDialog is disposed; any other
			// container, including a JDialog subclass, is treated as a tab and removed from
			// Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);

			System.out.println("Uscita " + gl.applic);
			// Closes the connection opened in the constructor before the form's own cleanup runs.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
