/*
 * A Swing maintenance screen for records of the parcampi table, each keyed by user, group and
 * application and holding a list of launch parameters. The constructor opens a connection with
 * Globs.DB.connetti and builds the key fields, a parameter editor and a five-column parameter
 * table inside a Gest_Form. It then attaches the listeners and loads the selected record in view
 * mode. settacampi splits the record's five tilde-joined columns into table rows, the editor and
 * the list buttons change those rows in memory, and scriviDB joins them back with "~" and writes
 * the record through DatabaseActions.
 */
package program.utility;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Parcampi;
import program.db.generali.Progra;
import program.db.generali.Tabtit;
import program.db.generali.Tabvar;
import program.db.generali.Utenti;
import program.db.generali.Utigroup;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The fields gl, gc, context, gest_table and the txt_vett, btn_vett, lbl_vett, cmb_vett, chk_vett,
 * txa_vett, rad_vett and pnl_vett maps are used here but not declared, so they are inherited from
 * Application.
 */
public class uti0130 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * progname and tablename are passed to both ListParams and DatabaseActions, so the list and
	 * the write both refer to the same table.
	 */
	private static String progname = "uti0130";
	private static String tablename = "parcampi";
	/**
	 * Opened in the constructor, shared with Gest_Table, Gest_Form, the toolbar actions and
	 * DatabaseActions, and closed in finalize.
	 */
	public Connection conn = null;
	/**
	 * One instance serves the three key fields and baseform.setDatiFocus. On focus loss it calls
	 * settaText, which refreshes the description labels.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	// Campi
	private MyComboBox cmb_params;
	/**
	 * Holds the column or variable name of the row being edited. It can be typed, or filled from
	 * the tabtit list (btn_colobj1) or the tabvar list (btn_colobj2).
	 */
	private MyTextField txt_colobj;
	private MyButton btn_colobj1;
	private MyButton btn_colobj2;
	private MyLabel lbl_colobj;
	private MyComboBox cmb_oper;
	/**
	 * When unticked, its listener puts the marker "#NULL#" into txt_value and disables the
	 * operator. The table selection listener reads that marker back.
	 */
	private MyCheckBox chk_value;
	private MyTextField txt_value;
	private MyComboBox cmb_state;
	
	/**
	 * Each model row is one launch parameter. The COL_* indexes must match the order of addColumn
	 * in initialize and the array positions used in settacampi and scriviDB.
	 */
	private DefaultTableModel colsModel;
	private MyTable colsTable;
	private static int NUMCOLS = 5;
	private static int COL_PARAM = 0;
	private static int COL_CAMPI = 1;
	private static int COL_OPERAZ = 2;
	private static int COL_VALORE = 3;
	private static int COL_STATUS = 4;
	
	private MyButton btn_addlist;
	private MyButton btn_savlist;
	private MyButton btn_dellist;
	private MyButton btn_uplist;
	private MyButton btn_dwlist;
	/**
	 * Created in initialize. It owns the key and body panels, the toolbar and the
	 * stato_keys/stato_dati flags that settaStato reads.
	 */
	public Gest_Form baseform;

	// =================== Dichiarazione per i filtri di ricerca (inizio) =================
	// ================================================================================
	private Gest_Lancio glappsel;
	
	private String esempio() {
		return null;
	}
	// =================== Dichiarazione per i filtri di ricerca (fine) ===================
	// ====================================================================================

	/**
	 * Constructor.
	 */
	public uti0130(Gest_Lancio gl, String args) {
		// Connessione al database aziendale!
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
 		// On failure the constructor returns before initialize, so baseform and all widgets stay
 		// null. settacampi's null check on baseform depends on this.
 		if (conn == null) {
 			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
 			return;
		}
 		if (conn == null) {
 			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
 			return;
		}
 		// parametri di lancio
 		this.gl = gl;
 		gc = new Gest_Color(gl.applic);
		// Must come first, because it creates gest_table, baseform and every widget that the
		// colouring, settaeventi and settacampi calls below dereference.
		initialize();
	    // Colours are applied only after initialize has created the components.
	    gc.setComponents(this); // setta i colori per questo oggetto
	    settaeventi();
	    // With no selected row in gest_table, settacampi clears every field instead of loading
	    // one.
	    settacampi(Globs.MODE_VIS, true); // passo sempre la modalita visualizzazione
	}

	// ****************************************************************************
	// ***************************** METODI DI SERVIZIO (Inizio) ******************
	// ****************************************************************************
	@Override
	public void settaText(Component comp) {
		// verifica variazione "text" nei campi singoli (chiavi)
		if (comp == null || (comp.equals(txt_vett.get("parcampi_applic")) && txt_vett.get("parcampi_applic").isTextChanged() )) {
			// When comp is null, as settacampi passes, both label lookups run. Otherwise only the
			// lookup for the field that lost focus runs, and only if its text changed.
			Progra.findrecord_obj(null, txt_vett.get("parcampi_applic"), lbl_vett.get("parcampi_applic"), null);
		}
		if (comp == null || (comp.equals(txt_vett.get("parcampi_gruppo")) && txt_vett.get("parcampi_gruppo").isTextChanged() )) {
			Utigroup.findrecord_obj(txt_vett.get("parcampi_gruppo"), lbl_vett.get("parcampi_gruppo"), null);
		}
	}

	/**
	 * The three key text fields and their list buttons follow baseform.stato_keys. Every other
	 * field, combo, checkbox, text area, list-editor control and the table follow stato_dati. This
	 * uniform setting overrides the per-type enabling done by the cmb_params and chk_value
	 * listeners until those fire again.
	 */
	@Override
	public void settaStato() {
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("parcampi_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("parcampi_gruppo")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("parcampi_applic")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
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
			if (entry.getKey().equalsIgnoreCase("parcampi_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("parcampi_gruppo")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("parcampi_applic")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		// Lista
		cmb_params.setEnabled(baseform.stato_dati);
		txt_colobj.setEnabled(baseform.stato_dati);
		btn_colobj1.setEnabled(baseform.stato_dati);
		btn_colobj2.setEnabled(baseform.stato_dati);
		cmb_oper.setEnabled(baseform.stato_dati);
		chk_value.setEnabled(baseform.stato_dati);
		txt_value.setEnabled(baseform.stato_dati);
		cmb_state.setEnabled(baseform.stato_dati);
		
		colsTable.setEnabled(baseform.stato_dati);
		btn_dellist.setEnabled(baseform.stato_dati);
		btn_addlist.setEnabled(baseform.stato_dati);

		btn_savlist.setEnabled(baseform.stato_dati);

		btn_uplist.setEnabled(baseform.stato_dati); 
		btn_dwlist.setEnabled(baseform.stato_dati); 

		// Called after all enabling, so gl.setKeysData with OPT_STATE sees the final state of
		// every control map.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Sets the open mode through baseform.setOpenMode, then fills every field from the selected
	 * gest_table row, or clears them when baseform.puli is set. The parameter table is rebuilt on
	 * every call.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// baseform is null only when the constructor returned early after a failed connection.
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// If setOpenMode reports failure, the control state is restored and no field is touched.
		if (ret == false) { // in caso di errore riabilito lo stato
			settaStato();
			return;
		}
		try {
			// If no row is available, puli is forced to true, so every loop below takes its
			// clearing branch and row is never dereferenced.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) baseform.puli = true;
			// Azzero o setto i campi
			for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet()) {
				if (baseform.puli == false) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else if (baseform.puli == true) {
					entry.getValue().setText("");
				}
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (baseform.puli == false) {
					// Combo values may be stored either as an index or as the item text. For
					// example, "2" selects index 2, while "ABC" fails parseInt and is selected as
					// an item.
					try { // tento se è in numerico
						entry.getValue().setSelectedIndex(Integer.valueOf(row.getString(entry.getKey())));
					} catch (NumberFormatException e) { // se errore allora in stringa
						 entry.getValue().setSelectedItem(row.getString(entry.getKey()));
					};
				} else if (baseform.puli == true) {
					entry.getValue().setSelectedIndex(0);
				}
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli == false) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else if (baseform.puli == true) {
					entry.getValue().setSelected(false);
				}
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli == false) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else if (baseform.puli == true) {
					entry.getValue().setText("");
				}
			}
			// Dati per il filtro di ricerca sui programmi
			glappsel = new Gest_Lancio(txt_vett.get("parcampi_applic").getText());
			// The table is emptied first, so reloading the form never accumulates rows from the
			// previous record.
			colsModel.setRowCount(0);
			if (baseform.puli == false) {
				String param [];
				String campi [];
				String operaz [];
				String valore [];
				String status [];
		        Object [] val = null;
				// A limit of -1 keeps trailing empty entries, so "A~B~" gives three entries and
				// the five columns stay aligned. An empty stored string gives one row of empty
				// cells.
				param = row.getString("parcampi_param").split("~", -1);
				campi = row.getString("parcampi_campi").split("~", -1);
				operaz = row.getString("parcampi_operaz").split("~", -1);
				valore = row.getString("parcampi_valore").split("~", -1);
				status = row.getString("parcampi_status").split("~", -1);
				// The param array sets the row count. If another column has fewer entries, the
				// index throws and the catch below resets the state and reports the error.
				for (int x = 0; x < param.length; x++) { // param.length == campi.length
					val = new Object [NUMCOLS];
					val [COL_PARAM] = param [x];
					val [COL_CAMPI] = campi [x];
					val [COL_OPERAZ] = operaz [x];
					val [COL_VALORE] = valore [x];
					val [COL_STATUS] = status [x];
					colsModel.addRow(val);
				}
				// Selecting row 0 fires the selection listener, which copies that row into the
				// editor fields.
				if (colsTable.getRowCount() > 0) {
					colsTable.setRowSelectionInterval(0, 0);
				}
			}
			// Refreshes both description labels for the new keys before the enabling is applied.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, false);
		}
	}
	
	/**
	 * Only Application is mandatory, and user and group may be empty. The keys go to the toolbar's
	 * btntb_checknew action in the order user, group, application, which is the same order
	 * TBListener uses for save. The method returns true whatever that action finds.
	 */
	@Override
	public Boolean checkChiavi() {
		if (txt_vett.get("parcampi_applic").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Il campo Applicazione è obbligatorio!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("parcampi_applic").requestFocusInWindow();
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<>();
		val_keys.add(txt_vett.get("parcampi_utente").getText());
		val_keys.add(txt_vett.get("parcampi_gruppo").getText());
		val_keys.add(txt_vett.get("parcampi_applic").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}
	
	/**
	 * No data checks are made; the parameter rows are validated only when they are added or saved
	 * in the editor.
	 */
	@Override
	public Boolean checkDati() {
		return true;
	}
	
	/**
	 * Joins each table column into one string, starting from Globs.DEF_STRING. For example, rows
	 * with Parametro A and B append "A~" and then "B". With zero rows, all five strings stay at
	 * DEF_STRING.
	 */
	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		String tmpsep = "~";
		String param = Globs.DEF_STRING;
		String campo = Globs.DEF_STRING;
		String oper = Globs.DEF_STRING;
		String valore = Globs.DEF_STRING;
		String status = Globs.DEF_STRING;
		for (int row = 0; row < colsTable.getRowCount(); row++) {
			// The last row uses DEF_STRING as its separator, so no trailing "~" is written. This
			// keeps the split in settacampi at one entry per row.
			if (row == colsTable.getRowCount()-1) {
				tmpsep = Globs.DEF_STRING;
			}
			param = param.concat(colsTable.getValueAt(row, COL_PARAM) + tmpsep);
			campo = campo.concat(colsTable.getValueAt(row, COL_CAMPI) + tmpsep);
			oper = oper.concat(colsTable.getValueAt(row, COL_OPERAZ) + tmpsep);
			valore = valore.concat(colsTable.getValueAt(row, COL_VALORE) + tmpsep);
			status = status.concat(colsTable.getValueAt(row, COL_STATUS) + tmpsep);
		}
		// values carry the three keys plus the five joined lists, and where carries the same three
		// keys. The result of tab.insert(Globs.DB_ALL) is returned as the save outcome.
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		tab.values.put("parcampi_utente", txt_vett.get("parcampi_utente").getText());
		tab.values.put("parcampi_gruppo", txt_vett.get("parcampi_gruppo").getText());
		tab.values.put("parcampi_applic", txt_vett.get("parcampi_applic").getText());
		tab.values.put("parcampi_param", param);
		tab.values.put("parcampi_campi", campo);
		tab.values.put("parcampi_operaz", oper);
		tab.values.put("parcampi_valore", valore);
		tab.values.put("parcampi_status", status);
		tab.where.put("parcampi_utente", txt_vett.get("parcampi_utente").getText());
		tab.where.put("parcampi_gruppo", txt_vett.get("parcampi_gruppo").getText());
		tab.where.put("parcampi_applic", txt_vett.get("parcampi_applic").getText());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	// ****************************************************************************
	// ***************************** METODI DI SERVIZIO (Fine) ********************
	// ****************************************************************************
	
	private class TBListener implements ActionListener {
		/**
		 * Handles the toolbar buttons. btntb_progext does nothing here. btntb_findlist picks a
		 * record and filters gest_table to it. Every other button is delegated to the toolbar's
		 * esegui.
		 */
		public void actionPerformed(ActionEvent event) {
			// Bottone in prima linea (SOLO QUELLI NON PRESENTI NELLA BARRA)
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// nessuna azione
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// An empty map means nothing was chosen, so the current filter and list stay
				// unchanged.
				HashMap<String, String> valoresel = Parcampi.lista(conn, gl.applic, "Lista Parametri applicazione per utente/gruppo", null);
		        if (valoresel.size() !=0 ) {
		        	// The chosen key values are written into the filter text between single quotes,
		        	// their apostrophes doubled.
		        	gest_table.DB_FILTRO = 	new StringBuilder(" @AND parcampi_utente = '").append(valoresel.get("parcampi_utente").replace("'", "''")).append("'")
		        							.append(" @AND ").append("parcampi_gruppo").append(" = '").append(valoresel.get("parcampi_gruppo").replace("'", "''")).append("'")
		        							.append(" @AND ").append("parcampi_applic").append(" = '").append(valoresel.get("parcampi_applic").replace("'", "''")).append("'")
		        							.toString();
		        	// Reloads gest_table with the new DB_FILTRO in view mode.
		        	gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
		        }
			} else {
				ArrayList<String> val_keys = null;
				// Only the save button receives the key list; every other button gets null keys.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<>();
					val_keys.add(txt_vett.get("parcampi_utente").getText());
					val_keys.add(txt_vett.get("parcampi_gruppo").getText());
					val_keys.add(txt_vett.get("parcampi_applic").getText());
				}
				// uti0130.this is needed because a plain this here would be the listener, not the
				// form.
				baseform.getToolBar().esegui(uti0130.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * Must run after initialize, because it dereferences baseform, the *_vett entries and all the
	 * list-editor widgets.
	 */
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		// Specifici del programma
		btn_vett.get("parcampi_utente").addActionListener(new ActionListener() {
			// When a group is set, the user list is limited to that group. Picking a user also
			// overwrites the group with that user's group and moves focus to the application
			// field.
			public void actionPerformed(ActionEvent event) {
		 		txt_vett.get("parcampi_utente").requestFocusInWindow();
				HashMap<String, String> valoresel = null;
				if (!txt_vett.get("parcampi_gruppo").getText().isEmpty()) {
					ListParams lp = new ListParams("utenti");
					lp.WHERE = new StringBuilder(" @AND utenti_gruppo = '").append(txt_vett.get("parcampi_gruppo").getText()).append("'").toString();
					valoresel = Utenti.lista(gl.applic, "Lista utenti", lp);
				} else {
					valoresel = Utenti.lista(gl.applic, "Lista utenti", null);
				}
		        // Nothing changes if the list was closed without a choice or the chosen name is
		        // empty.
		        if (valoresel.size() !=0 && !valoresel.get("utenti_name").isEmpty()) {
		        	txt_vett.get("parcampi_gruppo").setText(valoresel.get("utenti_gruppo")); // set gruppo
		        	txt_vett.get("parcampi_utente").setText(valoresel.get("utenti_name")); // set utente
		        	txt_vett.get("parcampi_applic").requestFocusInWindow(); // torna su nome_applicazione
		        }
			}
		});
		btn_vett.get("parcampi_gruppo").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
		 		txt_vett.get("parcampi_gruppo").requestFocusInWindow();
		        HashMap<String, String> valoresel = Utigroup.lista(gl.applic, "Lista Gruppi Utenti", null);
		        if (valoresel.size() !=0 && !valoresel.get("utigroup_name").isEmpty()) {
		        	// Choosing a group clears the user, and both labels are then refreshed through
		        	// settaText.
		        	txt_vett.get("parcampi_gruppo").setMyText(valoresel.get("utigroup_name"));
		        	txt_vett.get("parcampi_utente").setMyText(Globs.DEF_STRING);
					settaText(txt_vett.get("parcampi_gruppo"));
					settaText(txt_vett.get("parcampi_utente"));
		        }
			}
		});
		// Progra.btnrecord_obj wires the application button so a choice fills the application
		// field and its label.
		Progra.btnrecord_obj(gl.applic, null, btn_vett.get("parcampi_applic"), txt_vett.get("parcampi_applic"), null, null, lbl_vett.get("parcampi_applic"));
		// Abilitazione stato campi valore
		chk_value.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ticking clears the value so it can be typed. Unticking writes "#NULL#", resets
				// the operator to index 0 and disables entry.
				if (chk_value.isSelected()) {
					cmb_oper.setSelectedIndex(0);
					cmb_oper.setEnabled(true);
					txt_value.setEnabled(true);
					txt_value.setText("");
				} else {
					cmb_oper.setSelectedIndex(0);
					cmb_oper.setEnabled(false);
					txt_value.setEnabled(false);
					txt_value.setText("#NULL#");
				}
			}
		});
		// Modifica abilitazione parametri in base al tipo di variabile
		cmb_params.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// For NUM_CONNTYPE only the value is used, so column, operator and state are
				// cleared and disabled. NUM_FIXDATA enables all three. Any other type enables
				// column and operator, and resets and disables state. NUM_NEWDATA falls in that
				// last group, yet addRow still records GL_CODESTATE[0] for it.
				if (cmb_params.getSelectedIndex() == Gest_Lancio.NUM_CONNTYPE) {
					txt_colobj.setText("");
					cmb_oper.setSelectedIndex(0);
					cmb_state.setSelectedIndex(0);
					txt_colobj.setEnabled(false);
					cmb_oper.setEnabled(false);
					cmb_state.setEnabled(false);
				} else if (cmb_params.getSelectedIndex() == Gest_Lancio.NUM_FIXDATA) {
					txt_colobj.setEnabled(true);
					cmb_state.setEnabled(true);
					cmb_oper.setEnabled(true);
				} else {
					cmb_state.setSelectedIndex(0);
					txt_colobj.setEnabled(true);
					cmb_oper.setEnabled(true);
					cmb_state.setEnabled(false);
				}
			}
		});
		// Bottone Lista Colonne (database)
		btn_colobj1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		 		txt_colobj.requestFocusInWindow();
		 		ListParams lp = new ListParams("tabtit");
		 		lp.LARGCOLS = new Integer[] {80, 100, 300};
				lp.NAME_COLS = new String[] {"Tabella", "Nome Colonna", "Descrizione Colonna"};
				lp.DB_COLS = new String[] {"tabtit_tabell", "tabtit_namecol", "tabtit_descript"};
				// Only the column name is copied from the chosen tabtit row, not its table.
				HashMap<String, String> valoresel = Tabtit.lista(null, "Lista Colonne", null, lp);
		        if (valoresel.size() !=0 ) {
		        	txt_colobj.setText(valoresel.get("tabtit_namecol")); // set name_column
		        }
			}
		});
		// Bottone Lista Variabili di programma (tabvar)
		btn_colobj2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_colobj.requestFocusInWindow();
		 		ListParams lp = new ListParams("tabvar");
		 		// Filtro aggiuntivo sul package e sul programma dell'applicazione selezionata
				if (glappsel != null && !glappsel.program_2.isEmpty()) {
					lp.WHERE += new StringBuilder(" @AND (").append("tabvar_package").append(" = ").append("0").append(" OR ")
							  									.append("tabvar_package").append(" = ").append(glappsel.packag)
																.append(")").toString();
					lp.WHERE += new StringBuilder(" @AND (").append("tabvar_program").append(" = '").append(glappsel.program_2).append("'")
																.append(" OR ").append("tabvar_program").append(" = ''")
																.append(")").toString();
				}
				lp.WHERE += new StringBuilder(" @AND ").append("tabvar_type").append(" = ").append(1).toString();
				HashMap<String, String> valoresel = Tabvar.lista(gl.applic, "Lista Tabella Variabili di Sviluppo", null, lp);
		        if (valoresel.size() !=0 && !valoresel.get("tabvar_varname").isEmpty()) {
		        	txt_colobj.setText(valoresel.get("tabvar_varname"));
		        }
			}
		});
		// Quando cambia riga cambio tutta la struttura
		colsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
            	// Intermediate events during a drag are skipped, so the editor is filled once per
            	// final selection.
            	if (event.getValueIsAdjusting()) {
                    return;
                }
            	int rowsel = colsTable.getSelectedRow();
            	int colsel = colsTable.getSelectedColumn();
                // There is no selection after clearing the table, for example after deleting its
                // last row.
                if (rowsel == -1) return;
                String tmp_param = (String) colsTable.getValueAt(rowsel, COL_PARAM);
                String tmp_colobj = (String) colsTable.getValueAt(rowsel, COL_CAMPI);
                String tmp_oper = (String) colsTable.getValueAt(rowsel, COL_OPERAZ);
                String tmp_value = (String) colsTable.getValueAt(rowsel, COL_VALORE);
                String tmp_state = (String) colsTable.getValueAt(rowsel, COL_STATUS);
                // Maps the stored code back to a combo index. An unknown code leaves cmb_params on
                // its current item.
                for (int x = 0; x < GlobsUti.GL_CODEPARAM.length; x++) {
                	if  (GlobsUti.GL_CODEPARAM[x].equals(tmp_param)) {
                		cmb_params.setSelectedIndex(x);
                		break;
                	}
                }
                // Connection-type rows leave the column, operator and state fields as they are,
                // and only their value is copied, at the end.
                if (!tmp_param.equals(Gest_Lancio.PAR_CONNTYPE)) {
	                txt_colobj.setText(tmp_colobj);
	                cmb_oper.setSelectedItem(tmp_oper);
	                // A "#NULL#" row unticks the checkbox and disables the operator and value. The
	                // value field still shows "#NULL#".
	                if (tmp_value.equals("#NULL#")) {
	                	cmb_oper.setSelectedIndex(0);
	    				cmb_oper.setEnabled(false);
	                	chk_value.setSelected(false);
	                	txt_value.setEnabled(false);
	                } else {
	                	cmb_oper.setEnabled(true);
	                	chk_value.setSelected(true);
	                	txt_value.setEnabled(true);
	                }
	                // A null or unknown state code matches nothing and leaves cmb_state unchanged.
	                for (int x = 0; x < GlobsUti.GL_CODESTATE.length; x++) {
	                	if  (GlobsUti.GL_CODESTATE[x].equals(tmp_state)) {
	                		cmb_state.setSelectedIndex(x);
	                		break;
	                	}
	                }
                }
    			txt_value.setText(tmp_value);
            }
		});
		
		// Bottoni SPOSTA SU
		btn_uplist.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				// The first row cannot move up. After the move, the selection follows the row so
				// repeated clicks keep moving it.
				if (selrow > 0) {
					colsModel.moveRow(selrow, selrow, selrow-1);
					colsTable.setRowSelectionInterval(selrow-1,selrow-1);	
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// Bottoni SPOSTA GIU
		btn_dwlist.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				// Moves down only when a row is selected and it is not the last one.
				if (selrow != -1 && selrow < colsModel.getRowCount()-1) {
					colsModel.moveRow(selrow, selrow, selrow+1);
					colsTable.setRowSelectionInterval(selrow+1,selrow+1);	
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// btn_addlist
		btn_addlist.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A connection-type row needs a value and may appear only once in the table. Every
				// other type needs a column or variable.
				if (cmb_params.getSelectedIndex() == Gest_Lancio.NUM_CONNTYPE) {
					if (txt_value.getText().isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Valore obbligatorio!", JOptionPane.WARNING_MESSAGE);
						txt_value.requestFocusInWindow();
						return;
					}
					// Controllo che il parametro di connessione non sia gia in lista
					String str_param = "";
					for (int row = 0; row < colsTable.getRowCount(); row++) {
						str_param = (String)colsTable.getValueAt(row, COL_PARAM);
						if (str_param != null && str_param.equals(Gest_Lancio.PAR_CONNTYPE)) {
							Globs.mexbox(context, "Attenzione", "Il parametro di connessione è gia presente in lista!", JOptionPane.WARNING_MESSAGE);
							cmb_params.requestFocusInWindow();
							return;
						}
					}
				} else {
					if (txt_colobj.getText().isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Colonna/Oggetto obbligatorio!", JOptionPane.WARNING_MESSAGE);
						txt_colobj.requestFocusInWindow();
						return;
					}
				}
				// For any type except NUM_FIXDATA, an unticked checkbox gives an empty Valore
				// instead of "#NULL#", because the field is cleared before addRow reads it. Only
				// fixed-data rows keep the marker.
				if (cmb_params.getSelectedIndex() != Gest_Lancio.NUM_FIXDATA) {
					if (!chk_value.isSelected()) {
						txt_value.setEnabled(true); // reset del campo valore
						txt_value.setText("");
					}
				}
				// 0 = aggiunge riga
				addRow(0);
			}
		});
		
		// btn_savlist
		btn_savlist.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Uses the same checks as add but has no duplicate check on the connection
				// parameter, since it overwrites the selected row.
				if (cmb_params.getSelectedIndex() == Gest_Lancio.NUM_CONNTYPE) {
					if (txt_value.getText().isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Valore obbligatorio!", JOptionPane.WARNING_MESSAGE);
						txt_value.requestFocusInWindow();
						return;
					}
				} else {
					if (txt_colobj.getText().isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Colonna/Oggetto obbligatorio!", JOptionPane.WARNING_MESSAGE);
						txt_colobj.requestFocusInWindow();
						return;
					}
				}
				if (cmb_params.getSelectedIndex() != Gest_Lancio.NUM_FIXDATA) {
					if (!chk_value.isSelected()) {
						txt_value.setEnabled(true);
						txt_value.setText("");
					}
				}
				// 1 = modifica riga precedente
				addRow(1);
			}
		});

		// btn_deltlist
		btn_dellist.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				// After a delete, the previous row is selected, or row 0 when the deleted row was
				// 0 or 1. For example, deleting row 3 selects row 2, and deleting row 1 selects
				// row 0.
				if (selrow != -1) {
					colsModel.removeRow(selrow);
					if (colsTable.getRowCount() > 0) {
						if ( (selrow-1) <= 0 ) {
							colsTable.setRowSelectionInterval(0, 0);
						} else {
							colsTable.setRowSelectionInterval(selrow-1, selrow-1);
						}
					}
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// lostfocus campo utente progressivo
		txt_vett.get("parcampi_utente").addFocusListener(focusListener);
		txt_vett.get("parcampi_utente").addKeyListener(new KeyAdapter() { 
			 public void keyPressed(KeyEvent e) {
			 	  // The key fields are not editable, so these keys are the only way to change them
			 	  // from the keyboard. Delete and Backspace clear the field, F2 opens its list, F7
			 	  // clicks btntb_progext and Enter moves to the next key.
			 	  if ( (e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
			 		  txt_vett.get("parcampi_utente").setText("");
				 } else if (e.getKeyCode() == KeyEvent.VK_F2) {
					 btn_vett.get("parcampi_utente").doClick();
				 } else if (e.getKeyCode() == KeyEvent.VK_F7) {
					 baseform.getToolBar().btntb_progext.doClick();
				 } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					 txt_vett.get("parcampi_gruppo").requestFocusInWindow();
				 }
			 }
			 public void keyReleased(KeyEvent e) { }
			 public void keyTyped(KeyEvent e) { }
		});
		
		// lostfocus campo gruppo utenti alfanumerici
		txt_vett.get("parcampi_gruppo").addFocusListener(focusListener);
		txt_vett.get("parcampi_gruppo").addKeyListener(new KeyAdapter() { 
			 public void keyPressed(KeyEvent e) {
			 	  if ( (e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
			 		  txt_vett.get("parcampi_gruppo").setText("");
				 } else if (e.getKeyCode() == KeyEvent.VK_F2) {
					 btn_vett.get("parcampi_gruppo").doClick();
				 } else if (e.getKeyCode() == KeyEvent.VK_F7) {
					 baseform.getToolBar().btntb_progext.doClick();
				 } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					 txt_vett.get("parcampi_applic").requestFocusInWindow();
				 }
			 }
			 public void keyReleased(KeyEvent e) { }
			 public void keyTyped(KeyEvent e) { }
		});
		
		// lostfocus campo nome_applicazione alfanumerici
		txt_vett.get("parcampi_applic").addFocusListener(focusListener);
		txt_vett.get("parcampi_applic").addKeyListener(new KeyAdapter() { 
			 public void keyPressed(KeyEvent e) {
			 	  if ( (e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
			 		  txt_vett.get("parcampi_applic").setText("");
				 } else if (e.getKeyCode() == KeyEvent.VK_F2) {
					 btn_vett.get("parcampi_applic").doClick();
				 } else if (e.getKeyCode() == KeyEvent.VK_F7) {
					 baseform.getToolBar().btntb_progext.doClick();
				 } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {

					 // Enter on the last key field validates the keys and runs the toolbar's
					 // new-record check.
					 checkChiavi();
				 }
			 }
			 public void keyReleased(KeyEvent e) { }
			 public void keyTyped(KeyEvent e) { }
		});
	}
	
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}
		/**
		 * Passing the component lets settaText refresh only the label of the field just left.
		 */
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}
	
	/**
	 * Builds a row from the editor. Stato is filled only for NUM_FIXDATA and NUM_NEWDATA and is
	 * otherwise left null. With opt 0 the row is appended and selected, which reloads the editor
	 * through the selection listener. With opt 1 the selected row is overwritten, and nothing
	 * happens when no row is selected.
	 */
	private void addRow(int opt) {
        Object [] val = new Object [NUMCOLS];
		// The combo index is turned into the stored code through GlobsUti.GL_CODEPARAM, the
		// reverse of the lookup in the selection listener.
		val[COL_PARAM] = GlobsUti.GL_CODEPARAM[cmb_params.getSelectedIndex()];
		val[COL_CAMPI] = txt_colobj.getText();
		val[COL_OPERAZ] = cmb_oper.getSelectedItem().toString();
		val[COL_VALORE] = txt_value.getText();
		if (cmb_params.getSelectedIndex() == Gest_Lancio.NUM_FIXDATA || cmb_params.getSelectedIndex() == Gest_Lancio.NUM_NEWDATA) {// solo fixdata e newdata
			val[COL_STATUS] = GlobsUti.GL_CODESTATE[cmb_state.getSelectedIndex()];
		}
		if (opt == 0) { /* aggiunta */
			colsModel.addRow(val);
			colsTable.setRowSelectionInterval(colsTable.getRowCount()-1, colsTable.getRowCount()-1);
		} else if (opt == 1) { /* modifica */
			int selrow = colsTable.getSelectedRow();
			if (selrow == -1) return;
			colsTable.setValueAt(val[COL_PARAM], selrow, COL_PARAM);
			colsTable.setValueAt(val[COL_CAMPI], selrow, COL_CAMPI);
			colsTable.setValueAt(val[COL_OPERAZ], selrow, COL_OPERAZ);
			colsTable.setValueAt(val[COL_VALORE], selrow, COL_VALORE);
			colsTable.setValueAt(val[COL_STATUS], selrow, COL_STATUS);
		}
		colsTable.requestFocusInWindow();
	}
	// ************************************************************************
	// ***************************** INIZIALIZZAZIONE *************************
	// ************************************************************************
	@Override
	public void initialize() {
		// Describes the record list shown by gest_table: the three key columns, with no extra
		// where, group or order clause.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] {100, 100, 100};
		lp.NAME_COLS = new String[] {"Utente", "Gruppo", "Applicazione"};
		lp.DB_COLS = new String[] {"parcampi_utente", "parcampi_gruppo", "parcampi_applic"};
		lp.WHERE = "";
		lp.GROUPBY = "";
		lp.ORDERBY = "";
		// gest_table is created before baseform because the Gest_Form constructor takes it,
		// together with the TBListener that serves the toolbar.
		gest_table = new Gest_Table(context, conn, gl, lp, true); // nuovo gest table
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl); // comprende la scrollpane per i dati
		//-------
		// PRIMA RIGA
		//-------
		// prima riga NOME_UTENTE
		MyPanel panel_utente = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5),  null);
		new MyLabel(panel_utente, 1, 25, "Nome Utente ", 10, null);
		// Key fields are not editable, so they are filled from their list buttons or cleared by
		// the key handlers.
		txt_vett.put("parcampi_utente", new MyTextField(panel_utente, 12, "W040", null));
		txt_vett.get("parcampi_utente").setEditable(false);
		btn_vett.put("parcampi_utente", new MyButton(panel_utente, 0, 0, null, null, "Lista Utenti", 10));
		//-------
		// SECONDA RIGA
		//-------
		// Definisco gruppo
		MyPanel panel_gruppo = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5),  null);
		new MyLabel(panel_gruppo, 1, 25, "Gruppo Utenti ", 10, null);
		txt_vett.put("parcampi_gruppo", new MyTextField(panel_gruppo, 12, "W040", null));
		txt_vett.get("parcampi_gruppo").setEditable(false);
		btn_vett.put("parcampi_gruppo", new MyButton(panel_gruppo, 0, 0, null, null, "Lista Gruppi Utenti", 10));
		lbl_vett.put("parcampi_gruppo", new MyLabel(panel_gruppo, 1, 40, "", null, Globs.LBL_BORD_1));
		//-------
		// TERZA RIGA
		//-------
		// Nome applicazione
		MyPanel panel_applic = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5),  null);
		new MyLabel(panel_applic, 1, 25, "Nome Applicazione ", 10, null);
		txt_vett.put("parcampi_applic", new MyTextField(panel_applic, 12, "W040", null));
		txt_vett.get("parcampi_applic").setEditable(false);
		btn_vett.put("parcampi_applic", new MyButton(panel_applic, 0, 0, null, null, "Lista Applicazioni", 10));
		lbl_vett.put("parcampi_applic", new MyLabel(panel_applic, 1, 40, "", null, Globs.LBL_BORD_1));
		//-------
		// nuova sezione di spazio finestra
		//-------
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10)));
		MyPanel panel_params = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5),  "Selezione Parametro");
		panel_params.setLayout(new BoxLayout(panel_params, BoxLayout.PAGE_AXIS));
		//-------
		// SOTTO NUOVO PANEL SELEZIONE PARAMETRI
		//-------
		// Label tipo parametro, combo tipo parametri
		MyPanel panel_params_1 = new MyPanel(panel_params, new FlowLayout(FlowLayout.LEFT, 5, 5),  null);
		new MyLabel(panel_params_1, 1, 17, "Tipo parametro", null, null);
		// The order of PARNAME_ITEMS must match GlobsUti.GL_CODEPARAM, since addRow maps index to
		// code and the selection listener maps code back to index.
		cmb_params = new MyComboBox(panel_params_1, 55, GlobsBase.PARNAME_ITEMS, true);
		// Campo/Variabile con scelta da database o da variabili
		MyPanel panel_params_2 = new MyPanel(panel_params, new FlowLayout(FlowLayout.LEFT, 5, 5),  null);
		new MyLabel(panel_params_2, 1, 17, "Campo/Variabile", null, null);
		txt_colobj = new MyTextField(panel_params_2, 20, "W040", null);
		txt_colobj.setEditable(true);
		btn_colobj1 = new MyButton(panel_params_2, 1, 8, "", "Database", null, 0);
		btn_colobj2 = new MyButton(panel_params_2, 1, 8, "", "Variabile", null, 0);
		lbl_colobj = new MyLabel(panel_params_2, 1, 40, "", null, Globs.LBL_BORD_1);
		// Valore parametro, operatore e stato
		MyPanel panel_params_3 = new MyPanel(panel_params, new FlowLayout(FlowLayout.LEFT, 5, 5),  null);
		new MyLabel(panel_params_3, 1, 17, "Valore", 2, null);
		cmb_oper = new MyComboBox(panel_params_3, 15, Globs.OPER_ITEMS, false);
		chk_value = new MyCheckBox(panel_params_3, 1, 0, null, true);
		txt_value = new MyTextField(panel_params_3, 46, null, null);
		new MyLabel(panel_params_3, 1, 8, "Stato", 4, null);
		// The order of PARSTATE_ITEMS must match GlobsUti.GL_CODESTATE for the same two-way index
		// mapping. The combo starts disabled until a fixed-data type is chosen.
		cmb_state = new MyComboBox(panel_params_3, 15, GlobsBase.PARSTATE_ITEMS, true);
		cmb_state.setEnabled(false);
        //-------
 		// TAB LISTA PARAMETRI DI LANCIO
 		//-------
        // contenitore
        MyPanel panel_lista = new MyPanel(panel_params, null, "Lista Parametri di lancio");
        panel_lista.setLayout(new BoxLayout(panel_lista, BoxLayout.PAGE_AXIS));
        // Creo i tasti + - aggiorna
        int btn_height = 18;
        int btn_width = 18;
        MyPanel panel_tastijoin = new MyPanel(panel_lista, new FlowLayout(FlowLayout.RIGHT, 5, 5),  null);
        // The list buttons are not focusable, so clicking them does not take focus away from the
        // editor or the table.
        btn_savlist = new MyButton(panel_tastijoin, btn_height, btn_width, "salva.png", null, null, 0);
        btn_savlist.setFocusable(false);
        btn_dellist = new MyButton(panel_tastijoin, btn_height, btn_width, "segno_meno.png", null, null, 0);
        btn_dellist.setFocusable(false);
        btn_addlist = new MyButton(panel_tastijoin, btn_height, btn_width, "segno_piu.png", null, null, 0);
        btn_addlist.setFocusable(false);
        btn_uplist = new MyButton(panel_tastijoin, btn_height, btn_width, "arrow_up.png", null, null, 0);
        btn_uplist.setFocusable(false);
        btn_dwlist = new MyButton(panel_tastijoin, btn_height, btn_width, "arrow_dw.png", null, null, 0);
        btn_dwlist.setFocusable(false);
        // tabella parametri
        colsModel = new DefaultTableModel();
        colsTable = new MyTable(panel_lista, null, colsModel, 0, 0, 4, 0);
		colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(), 200));
		// The column order here defines the COL_PARAM to COL_STATUS indexes used everywhere else.
		colsModel.addColumn("Parametro");
		colsModel.addColumn("Campo/Variabile");
   		colsModel.addColumn("Operatore");
		colsModel.addColumn("Valore");
		colsModel.addColumn("Stato");
		// End
		baseform.setFirstKeyFocus(txt_vett.get("parcampi_utente"));
	}
	
	// ****************************************************************************
	// ***************************** FINALIZZAZIONE PROGRAMMA *********************
	// ****************************************************************************
	public void finalize() {
		// Runs only while the toolbar's exit button is enabled. The host is closed, the connection
		// is released and baseform is finalized.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// This is an exact class match, so a host whose class is a subclass of JDialog goes to
			// the Main.tabprog branch instead.
			if( context.getTopLevelAncestor().getClass().equals(javax.swing.JDialog.class)){ 
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else { // riesce a chiudere la finestra tramite il processo "Main.tabprog"
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) baseform.finalize();
		}
	}
}
