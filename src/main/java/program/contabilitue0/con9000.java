/*
 * Maintains abilcaus records in a Swing form, each keyed by user, user group and application. Each
 * record holds a default causal code, a note and a list of causal codes, each with five permission
 * flags. The constructor opens the connection, builds the panels in initialize, wires listeners in
 * settaeventi and then shows view mode through settacampi. The Gest_Form toolbar drives the mode.
 * settacampi copies the row selected in gest_table into the fields and into MyTableInputModel,
 * which splits its tilde-separated strings into table rows. settaStato enables the components for
 * the current mode, and scriviDB joins the table rows back into tilde-separated strings before the
 * insert.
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
import java.util.Map.Entry;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Causcon;
import program.db.generali.Progra;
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
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * The component maps (txt_vett, btn_vett, lbl_vett, cmb_vett, chk_vett, txa_vett) and gl, gc,
 * context and gest_table are not declared here, so they are inherited. Their string keys are also
 * the abilcaus column names, which lets settacampi and scriviDB copy values by key.
 */
public class con9000 extends Application {
	private static final long serialVersionUID = 1L;
	//
	private String progname = "con9000";
	private String tablename = "abilcaus";
	//
	public Connection conn = null;
	/**
	 * One listener instance serves the three key fields and the data area registered through
	 * setDatiFocus; losing focus refreshes the description labels through settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * tableinput and tableinput_model are created in initialize, so initialize must run before
	 * settaeventi and settacampi, which both dereference them.
	 */
	private MyTableInput tableinput = null;
	private MyTableInputModel tableinput_model = null;
	private MyButton btn_table_lis = null;
	private MyButton btn_table_add = null;
	private MyButton btn_table_del = null;
	private MyButton btn_table_delall = null;
	@SuppressWarnings("unused")
	private MyTextField cell_code = null;
	@SuppressWarnings("unused")
	private MyTextField cell_progr = null;
	/**
	 * The combo's selected index is saved as abilcaus_typeaut. Index 1 makes isCellEditable lock
	 * every column from index 2 onward, and the description label always shows the item that is
	 * not selected.
	 */
	private static String[] TYPEAUT_ITEMS = {"Autorizzate", "Non autorizzate"};
	//
	public Gest_Form baseform = null;

	/**
	 * Costruttore classe
	 */
	public con9000(Gest_Lancio gl, String args) {
		// If the connection fails, the constructor returns before initialize, so baseform stays
		// null and no component exists.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The order matters: initialize creates the components that gc.setComponents and
		// settaeventi work on, and settacampi needs baseform and the table model to exist.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * Visualizzo la descrizione dei campi
	 */
	@Override
	public void settaText(Component comp) {
		// With comp null, all three descriptions are refreshed. Otherwise only the field that lost
		// focus is looked up, and only if its text changed. abilcaus_utente has no branch and no
		// description label.
		if (comp == null || ((comp.equals(txt_vett.get("abilcaus_applic"))) && txt_vett.get("abilcaus_applic").isTextChanged())) {
			Progra.findrecord_obj(null, txt_vett.get("abilcaus_applic"), lbl_vett.get("abilcaus_applic"), null);
		}
		if (comp == null || ((comp.equals(txt_vett.get("abilcaus_causpredef"))) && txt_vett.get("abilcaus_causpredef").isTextChanged())) {
			Causcon.findrecord_obj(conn, txt_vett.get("abilcaus_causpredef"), lbl_vett.get("abilcaus_causpredef"), null);
		}
		if (comp == null || ((comp.equals(txt_vett.get("abilcaus_utigroup"))) && txt_vett.get("abilcaus_utigroup").isTextChanged())) {
			Utigroup.findrecord_obj(txt_vett.get("abilcaus_utigroup"), lbl_vett.get("abilcaus_utigroup"), null);
		}
	}

	/**
	 * Setta lo stato dei componenti
	 */
	@Override
	public void settaStato() {
		// The three key fields follow stato_keys and every other text field follows stato_dati, so
		// keys and data can be locked independently for each mode.
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("abilcaus_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("abilcaus_utigroup")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("abilcaus_applic")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Buttons share their keys with the text fields, so each lookup button gets the same
		// enabled state as its field.
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("abilcaus_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("abilcaus_utigroup")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("abilcaus_applic")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		// The causal table and its four buttons are part of the data area and follow stato_dati.
		tableinput.setEnabled(baseform.stato_dati);
		btn_table_lis.setEnabled(baseform.stato_dati);
		btn_table_add.setEnabled(baseform.stato_dati);
		btn_table_del.setEnabled(baseform.stato_dati);
		btn_table_delall.setEnabled(baseform.stato_dati);

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Setta il record
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Guards against the case where the constructor returned early because the connection
		// failed, leaving baseform unset.
		if (baseform == null) {
			return;
		}
		// When setOpenMode reports false, the fields keep their current values and only the
		// enabled state is refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			// With no grid selection, getSelectedRow gives -1 and the row is null. puli is then
			// forced to true, so the loops below clear the fields instead of reading a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) {
				baseform.puli = true;
			}
			// valorizzo i campi con i dati della riga, oppure li pulisco
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// Combo indexes are read as ints from the row; for example, an
					// abilcaus_typeaut of 1 selects "Non autorizzate".
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			// The table model is rebuilt from the row's tilde-separated columns, or emptied when
			// the form is being cleared.
			if (!baseform.puli) {
				tableinput_model.init(row);
			} else {
				tableinput_model.init(null);
			}
			// Descriptions are refreshed after every field is loaded, because settaText(null)
			// looks up all three label fields at once.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * Controllo chiavi
	 */
	@SuppressWarnings("unused")
	@Override
	public Boolean checkChiavi() {
		@SuppressWarnings("unused")
		String msg = "Campo Obbligatorio";

		// At least one of the three key fields must be filled. In this branch all three are empty,
		// so each one in turn requests focus.
		if (txt_vett.get("abilcaus_utente").getText().isEmpty() && txt_vett.get("abilcaus_utigroup").getText().isEmpty() &&
				txt_vett.get("abilcaus_applic").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Almeno un campo tra Utente/Gruppo/Applicazione è obbligatorio!", JOptionPane.WARNING_MESSAGE);
			if (txt_vett.get("abilcaus_utente").getText().isEmpty()) {
				txt_vett.get("abilcaus_utente").requestFocusInWindow();
			}
			if (txt_vett.get("abilcaus_utigroup").getText().isEmpty()) {
				txt_vett.get("abilcaus_utigroup").requestFocusInWindow();
			}
			if (txt_vett.get("abilcaus_applic").getText().isEmpty()) {
				txt_vett.get("abilcaus_applic").requestFocusInWindow();
			}

			return false;
		}

		// The keys go in the order user, group, application, the same order the save branch of
		// TBListener uses. The method returns true whatever esegui does with btntb_checknew.
		ArrayList<String> val_keys = new ArrayList<>();
		val_keys.add(txt_vett.get("abilcaus_utente").getText());
		val_keys.add(txt_vett.get("abilcaus_utigroup").getText());
		val_keys.add(txt_vett.get("abilcaus_applic").getText());

		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * Controllo dati
	 */
	@Override
	public Boolean checkDati() {
		// No data validation is done: every save passes this check.
		return true;
	}

	/**
	 * Salvataggio dati
	 */
	@Override
	public Boolean scriviDB() {
		// Flattens the table into six parallel strings, one per column, using String.valueOf on
		// each cell. For example, two rows with codes A01 and B02 give "A01~B02". The tilde is
		// added only between rows, so there is no trailing separator. An empty table leaves each
		// string at Globs.DEF_STRING.
		boolean ret = false;
		String aut_code = Globs.DEF_STRING;
		String aut_ins = Globs.DEF_STRING;
		String aut_mod = Globs.DEF_STRING;
		String aut_del = Globs.DEF_STRING;
		String aut_vis = Globs.DEF_STRING;
		String aut_sta = Globs.DEF_STRING;
		for (int count = 0; count < tableinput.getRowCount(); count++) {
			aut_code = aut_code.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("causcon_code"))));
			aut_ins = aut_ins.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("aut_ins"))));
			aut_mod = aut_mod.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("aut_mod"))));
			aut_del = aut_del.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("aut_del"))));
			aut_vis = aut_vis.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("aut_vis"))));
			aut_sta = aut_sta.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("aut_sta"))));
			if (count < tableinput.getRowCount() - 1) {
				aut_code = aut_code.concat("~");
				aut_ins = aut_ins.concat("~");
				aut_mod = aut_mod.concat("~");
				aut_del = aut_del.concat("~");
				aut_vis = aut_vis.concat("~");
				aut_sta = aut_sta.concat("~");
			}
		}

		// Instanzio la classe DatabaseActions
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

		tab.values.put("abilcaus_utente", txt_vett.get("abilcaus_utente").getText());
		tab.values.put("abilcaus_utigroup", txt_vett.get("abilcaus_utigroup").getText());
		tab.values.put("abilcaus_applic", txt_vett.get("abilcaus_applic").getText());
		tab.values.put("abilcaus_causpredef", txt_vett.get("abilcaus_causpredef").getText());
		tab.values.put("abilcaus_typeaut", cmb_vett.get("abilcaus_typeaut").getSelectedIndex());
		tab.values.put("abilcaus_causaut_code", aut_code);
		tab.values.put("abilcaus_causaut_ins", aut_ins);
		tab.values.put("abilcaus_causaut_mod", aut_mod);
		tab.values.put("abilcaus_causaut_del", aut_del);
		tab.values.put("abilcaus_causaut_vis", aut_vis);
		tab.values.put("abilcaus_causaut_sta", aut_sta);
		tab.values.put("abilcaus_note", txa_vett.get("abilcaus_note").getText());

		// The where map holds the same three keys the record is looked up by. The boolean result
		// of insert is handed straight back to the caller.
		tab.where.put("abilcaus_utente", txt_vett.get("abilcaus_utente").getText());
		tab.where.put("abilcaus_utigroup", txt_vett.get("abilcaus_utigroup").getText());
		tab.where.put("abilcaus_applic", txt_vett.get("abilcaus_applic").getText());
		// Eseguo la insert
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	/**
	 * TBListener : listener di bottoniera
	 */
	private class TBListener implements ActionListener {

		/**
		 * Handles toolbar clicks. btntb_progext opens the maintenance program that matches the
		 * focused field, and print runs only in view mode. findlist filters the grid on a chosen
		 * record, and every other button, plus save with the three key values, goes to the
		 * toolbar's esegui.
		 */
		@Override
		public void actionPerformed(java.awt.event.ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("abilcaus_utente")) {
					MyClassLoader.execPrg(context, "uti9410", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("abilcaus_utigroup")) {
					MyClassLoader.execPrg(context, "uti9420", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("abilcaus_applic")) {
					MyClassLoader.execPrg(context, "uti0500", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("abilcaus_causpredef")) {
					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
				}
				// Focus goes back to the field that was focused, even when that field matched none
				// of the four checks above and no program was opened.
				getCompFocus().requestFocusInWindow();
				return;
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				if (baseform.getOpenMode() == Globs.MODE_VIS) { // stampa solo se sono in modalità visualizzazione
					MyClassLoader.execPrg(context, "lis9000", "", Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Abilcaus.lista(conn, gl.applic, "Lista abilitazioni causali contabili", null);
				if (valoresel.size() != 0) {
					// The three selected key values are quoted through quoteLiteral before going
					// into the filter; a value of l'uno becomes 'l''uno' inside the SQL literal.
					gest_table.DB_FILTRO = " @AND abilcaus_utente = '" + quoteLiteral(valoresel.get("abilcaus_utente")) + "'" + " @AND " + "abilcaus_utigroup"
					+ " = '" + quoteLiteral(valoresel.get("abilcaus_utigroup")) + "'" + " @AND " + "abilcaus_applic" + " = '"
					+ quoteLiteral(valoresel.get("abilcaus_applic")) + "'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);

				}
			} else {
				// val_keys stays null for every button except save, which passes the three key
				// values in the order user, group, application.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<>();
					val_keys.add(txt_vett.get("abilcaus_utente").getText());
					val_keys.add(txt_vett.get("abilcaus_utigroup").getText());
					val_keys.add(txt_vett.get("abilcaus_applic").getText());
				}
				baseform.getToolBar().esegui(context, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * Raddoppia gli apici per l'uso del valore in un letterale SQL
	 */
	private static String quoteLiteral(String value) {
		// Doubles each single quote so the value fits inside a quoted SQL literal: "l'uno" gives
		// "l''uno". A null value is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Setta gli eventi sugli oggetti
	 */
	@Override
	public void settaeventi() {
		// MyFocusListener
		baseform.setDatiFocus(focusListener);

		// ----------------------------------------------------------------------------------
		// TABLEINPUT: settaggio eventi, listeners, etc
		// ----------------------------------------------------------------------------------
		Action enterPrev = new AbstractAction() {

			// Moves the selection to the previous editable cell on Shift+Enter.
			@Override

			public void actionPerformed(ActionEvent e) {

				// per aggiornare l'oggetto con il nuovo valore del campo

				if (tableinput.getCellEditor() != null) {
					// Stopping the editor first commits the edited value through setValueAt before
					// the selection moves.
					tableinput.getCellEditor().stopCellEditing();
				}

				// ricavo colonna e riga corrente

				int row = tableinput.getSelectedRow();

				int col = tableinput.getSelectedColumn();

				// mi sposto alla cella precedente
				col--;

				// cerco verso sinistra la prima cella editabile, risalendo alle righe precedenti

				while (true) {
					// Walks left past cells that cannot be edited. From column 0 it wraps to the
					// last column of the previous row. On row 0 it stops at column 0 even if that
					// cell cannot be edited. For example, if columns 0 and 1 cannot be edited,
					// Shift+Enter from row 2, column 2 lands on row 1, column 6.
					if (col >= 0) {
						// se la cella non è editabile decremento colonna
						if (!tableinput_model.isCellEditable(row, col)) {
							col--;
							continue;
						}
					} else {
						// la colonna è negativa: se la riga è positiva riparto dall'ultima colonna della riga precedente
						if (row > 0) {
							row--;
							col = tableinput.getColumnCount() - 1;
							continue;
						}
						// la riga vale zero
						col = 0;
					}
					break;
				}

				// With no selection the row is -1, and setSelectedCell ignores the out-of-range
				// row, so nothing moves.
				tableinput_model.setSelectedCell(row, col, true);
			}
		};
		// Moves the selection to the next editable cell on Enter, using the mirror of the
		// enterPrev walk.
		Action enterNext = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// per aggiornare l'oggetto con il nuovo valore del campo
				if (tableinput.getCellEditor() != null) {
					tableinput.getCellEditor().stopCellEditing();
				}

				// ricavo colonna e riga corrente
				int row = tableinput.getSelectedRow();
				int col = tableinput.getSelectedColumn();
				// mi sposto alla cella successiva
				col++;
				// Walks right to the next editable cell, wrapping to column 0 of the next row and
				// from the last row back to the first. The loop ends on an editable cell, or
				// returns once every row has been passed without finding one.
				int giri = 0;
				while (true) {
					if (col < tableinput.getColumnCount()) {
						if (tableinput_model.isCellEditable(row, col)) {
							break;
						}
						col++;
						continue;
					} else if (col == tableinput.getColumnCount()) {
						// giri counts row wraps. With 3 rows and no editable cell, the fourth wrap
						// returns, so the selection stays where it was.
						if (++giri > tableinput.getRowCount()) {
							return;
						}
						if (row == tableinput.getRowCount() - 1) {
							row = 0;
						} else {
							row++;
						}
						col = 0;
					}
				}
				tableinput_model.setSelectedCell(row, col, true);
			}
		};
		//
		tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		// Each key is bound in both the ancestor map and the default focused map, so Enter and
		// Shift+Enter move cells both while a cell editor inside the table has focus and while the
		// table itself has focus.
		tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableinput.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableinput.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableinput.getActionMap().put("enterPrev", enterPrev);
		tableinput.getActionMap().put("enterNext", enterNext);
		//

		btn_table_lis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Commits any pending edit, then uses the current selection. A chosen causal
				// replaces the selected row, and with no selection it is appended.
				if (tableinput.getCellEditor() != null) {
					tableinput.getCellEditor().stopCellEditing();
				}
				int selrow = tableinput.getSelectedRow();
				tableinput.getSelectedColumn();
				//
				ListParams lp = new ListParams("causcon");
				lp.LISTNAME = "btn_causcon_code";
				HashMap<String, String> valoresel = Causcon.lista(conn, gl.applic, "Lista Causali Contabili", lp);
				if (valoresel.size() != 0) {
					// Replaces the selected row with the chosen causal, all five flags set to
					// true; with no selection the causal is added as a new row.
					tableinput_model.addRow(selrow == -1 ? null : selrow, valoresel.get("causcon_code"), true, true, true, true, true);
				}
			}
		});
		btn_table_add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//
				ListParams lp = new ListParams("causcon");
				lp.LISTNAME = "btn_causcon_code";
				HashMap<String, String> valoresel = Causcon.lista(conn, gl.applic, "Lista Causali Contabili", lp);
				if (valoresel.size() != 0) {
					// The new causal is always appended with every flag set; addRow skips it when
					// an equal row is already in the list.
					tableinput_model.addRow(null, valoresel.get("causcon_code"), true, true, true, true, true);
				}
			}
		});
		btn_table_del.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Deletion needs a selected row. Only the first option ("Si") at index 0 goes
				// ahead, and any other answer cancels.
				int selrow = tableinput.getSelectedRow();
				if (selrow == -1) {
					return;
				}
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}
				tableinput_model.delRow(selrow);
			}
		});
		btn_table_delall.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clears the whole causal list after the same Si/No confirmation used for a single
				// row.
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe della lista?\n",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}
				tableinput_model.delAllRow();
			}
		});

		// ----------------------------------------------------------------------------------
		// settaggio eventi su componenti
		// ----------------------------------------------------------------------------------
		btn_vett.get("abilcaus_utente").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("abilcaus_utente").requestFocusInWindow();
				HashMap<String, String> valoresel = null;
				// When a group is already entered, the user list is restricted to that group, with
				// the value quoted for the SQL literal.
				if (!txt_vett.get("abilcaus_utigroup").getText().isEmpty()) {
					ListParams lp = new ListParams("utenti");
					lp.WHERE = " @AND " + "utenti_gruppo" + " = '" + quoteLiteral(txt_vett.get("abilcaus_utigroup").getText()) + "'";
					valoresel = Utenti.lista(gl.applic, "Lista utenti", lp);
				} else {
					valoresel = Utenti.lista(gl.applic, "Lista utenti", null);
				}
				// A selection with an empty user name is ignored. Otherwise both group and user
				// are taken from the chosen user, and focus moves on to the application field.
				if (valoresel.size() != 0 && !valoresel.get("utenti_name").isEmpty()) {
					txt_vett.get("abilcaus_utigroup").setText(valoresel.get("utenti_gruppo"));
					txt_vett.get("abilcaus_utente").setText(valoresel.get("utenti_name"));
					txt_vett.get("abilcaus_applic").requestFocusInWindow();
				}
			}
		});
		btn_vett.get("abilcaus_utigroup").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("abilcaus_utigroup").requestFocusInWindow();
				HashMap<String, String> valoresel = Utigroup.lista(gl.applic, "Lista Gruppi Utenti", null);
				if (valoresel.size() != 0 && !valoresel.get("utigroup_name").isEmpty()) {
					// Choosing a group clears the user, because a previously chosen user may not
					// belong to the new group.
					txt_vett.get("abilcaus_utigroup").setMyText(valoresel.get("utigroup_name"));
					txt_vett.get("abilcaus_utente").setMyText(Globs.DEF_STRING);
					settaText(txt_vett.get("abilcaus_utigroup"));
					settaText(txt_vett.get("abilcaus_utente"));
				}
			}
		});
		Progra.btnrecord_obj(gl.applic, null, btn_vett.get("abilcaus_applic"), txt_vett.get("abilcaus_applic"), null, null, lbl_vett.get("abilcaus_applic"));
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("abilcaus_causpredef"), txt_vett.get("abilcaus_causpredef"), null, null,
				lbl_vett.get("abilcaus_causpredef"));
		cmb_vett.get("abilcaus_typeaut").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Keeps the description label showing the opposite of the selected item. Because
				// isCellEditable reads the same index, switching to 1 also locks the flag columns.
				if (cmb_vett.get("abilcaus_typeaut").getSelectedIndex() == 1) {
					// tutte le altre saranno autorizzate
					lbl_vett.get("lbl_typeaut_desc").setText(" tutte le altre saranno " + TYPEAUT_ITEMS[0]);
				} else if (cmb_vett.get("abilcaus_typeaut").getSelectedIndex() == 0) {
					lbl_vett.get("lbl_typeaut_desc").setText(" tutte le altre saranno " + TYPEAUT_ITEMS[1]);
				}
			}
		});
		// ------------------------------------------------
		txt_vett.get("abilcaus_utente").addFocusListener(focusListener);
		txt_vett.get("abilcaus_utente").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					txt_vett.get("abilcaus_utente").setText("");
				} else if (e.getKeyCode() == KeyEvent.VK_F2) {
					btn_vett.get("abilcaus_utente").doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_F7) {
					baseform.getToolBar().btntb_progext.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("abilcaus_utigroup").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("abilcaus_utigroup").addFocusListener(focusListener);
		txt_vett.get("abilcaus_utigroup").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					txt_vett.get("abilcaus_utigroup").setText("");
				} else if (e.getKeyCode() == KeyEvent.VK_F2) {
					btn_vett.get("abilcaus_utigroup").doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_F7) {
					baseform.getToolBar().btntb_progext.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("abilcaus_applic").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("abilcaus_applic").addFocusListener(focusListener);
		txt_vett.get("abilcaus_applic").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					txt_vett.get("abilcaus_applic").setText("");
				} else if (e.getKeyCode() == KeyEvent.VK_F2) {
					btn_vett.get("abilcaus_applic").doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_F7) {
					baseform.getToolBar().btntb_progext.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter on the last key field runs the key check, which either warns about
					// empty keys or passes the keys to the toolbar's check-new action.
					checkChiavi();
				}
			}
		});
		Globs.gest_event(txt_vett.get("abilcaus_causpredef"), btn_vett.get("abilcaus_causpredef"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * MyFocusListener : listener di eventi FOCUS
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			// Refreshes the description of the field that lost focus; settaText itself decides
			// whether a lookup is needed.
			settaText(e.getComponent());
		}
	}

	/**
	 * MyTableInputModel : table MODEL del TableInput
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		ArrayList<MyHashMap> vett = null;

		@SuppressWarnings("unchecked")
		public MyTableInputModel(MyTableInput table) {
			super();
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
			init(null);
		}

		/**
		 * Rebuilds the list from the record's six tilde-separated columns. split with -1 keeps
		 * empty fields, so positions stay aligned. For example, codes "A01~~B02" give indexes 0, 1
		 * and 2: index 1 is skipped as empty, and B02 reads element 2 of each flag array. A flag
		 * array shorter than that leaves the flag false.
		 */
		public void init(MyHashMap row) {
			vett = new ArrayList<>();

			if (row != null && !row.isEmpty()) {
				String[] vett_aut_code = row.getString("abilcaus_causaut_code").split("~", -1);
				String[] vett_aut_ins = row.getString("abilcaus_causaut_ins").split("~", -1);
				String[] vett_aut_mod = row.getString("abilcaus_causaut_mod").split("~", -1);
				String[] vett_aut_del = row.getString("abilcaus_causaut_del").split("~", -1);
				String[] vett_aut_vis = row.getString("abilcaus_causaut_vis").split("~", -1);
				String[] vett_aut_sta = row.getString("abilcaus_causaut_sta").split("~", -1);
				for (int count = 0; count < vett_aut_code.length; count++) {
					String aut_code = vett_aut_code[count];
					if (aut_code.isEmpty()) {
						continue;
					}
					boolean aut_ins = false;
					boolean aut_mod = false;
					boolean aut_del = false;
					boolean aut_vis = false;
					boolean aut_sta = false;
					if (count < vett_aut_ins.length) {
						aut_ins = Globs.chartobool(vett_aut_ins[count]);
					}
					if (count < vett_aut_mod.length) {
						aut_mod = Globs.chartobool(vett_aut_mod[count]);
					}
					if (count < vett_aut_del.length) {
						aut_del = Globs.chartobool(vett_aut_del[count]);
					}
					if (count < vett_aut_vis.length) {
						aut_vis = Globs.chartobool(vett_aut_vis[count]);
					}
					if (count < vett_aut_sta.length) {
						aut_sta = Globs.chartobool(vett_aut_sta[count]);
					}
					// Rows are added through the outer tableinput_model field. The constructor's
					// init(null) never reaches this line, so it only runs after initialize has
					// assigned that field.
					tableinput_model.addRow(null, aut_code, aut_ins, aut_mod, aut_del, aut_vis, aut_sta);
				}
			}
			super.fireTableDataChanged();
		}

		/**
		 * Applies LARGCOLS by column position, so LARGCOLS needs at least as many entries as there
		 * are columns (7 here).
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			// The column count comes from NAME_COLS, which holds 7 headings for the causal table.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		/**
		 * findColumn matches the display headings returned by getColumnName, not the DATA_COLS
		 * keys; it returns -1 when there is no match.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		/**
		 * Looks up a column by its data key, for example "aut_ins" gives 2, and returns -1 for an
		 * unknown key.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett == null) {
				return Object.class;
			}
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Out-of-range coordinates are ignored silently, which lets the Enter actions and addRow
		 * call this without checking bounds themselves.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			if (focustable) {
				baseform.setFocus(TABLE);
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// ritorna oggetto
			Object ret = null;
			// A row past the end yields an empty string, while a missing key or a null value
			// yields null. Integer, Double and String values come back as the same types, and any
			// other type, such as the Boolean flags, is returned unchanged.
			if (rowIndex >= vett.size()) {
				return "";
			}

			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (int) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String) value;
						ret = str_val;
					}
				}
			}
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes the cell under its DATA_COLS key. Editing the code column looks the
			// description up again, or stores Globs.STR_NODATA when the code is not found. The
			// table is then refreshed and the same cell selected again.
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			if (columnIndex == getColIndex("causcon_code")) {
				ResultSet rs = Causcon.findrecord(conn, vett.get(rowIndex).getString("causcon_code"));
				vett.get(rowIndex).put("causcon_descript", Globs.STR_NODATA);
				if (rs != null) {
					try {
						vett.get(rowIndex).put("causcon_descript", rs.getString("causcon_descript"));
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Ignores a null or empty code. Builds the row with the code's description, but the five
		 * flags are stored only when Causcon.findrecord finds the code. A code it does not find
		 * gets STR_NODATA as description and no flag keys.
		 */
		public void addRow(Integer numrow, String aut_code, boolean aut_ins, boolean aut_mod, boolean aut_del, boolean aut_vis, boolean aut_sta) {
			if (aut_code == null || aut_code.isEmpty()) {
				return;
			}
			MyHashMap row = new MyHashMap();
			row.put("causcon_code", aut_code);
			row.put("causcon_descript", Globs.DEF_STRING);
			ResultSet rs = Causcon.findrecord(conn, aut_code);
			row.put("causcon_descript", Globs.STR_NODATA);
			if (rs != null) {
				row.put("causcon_code", aut_code);
				try {
					row.put("causcon_descript", rs.getString("causcon_descript"));
				} catch (SQLException e) {
					e.printStackTrace();
				}
				row.put("aut_ins", aut_ins);
				row.put("aut_mod", aut_mod);
				row.put("aut_del", aut_del);
				row.put("aut_vis", aut_vis);
				row.put("aut_sta", aut_sta);
			}
			// With numrow null, the row is appended unless an equal row is already in the list,
			// and the new last row is selected. With numrow set, that row is replaced. A duplicate
			// append only selects the first cell.
			if (numrow == null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount() - 1, 0, false);
			} else if (numrow != null) {
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, 0, false);
			} else {
				setSelectedCell(0, 0, false);
			}
			TABLE.requestFocusInWindow();
		}

		/**
		 * An index past the end removes nothing, but the deletion event is still fired.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		/**
		 * Replaces the list with a new empty one instead of removing rows one at a time.
		 */
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged(); // scateno l'evento
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null) {
				return false;
			}
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			}
			if (cmb_vett.get("abilcaus_typeaut").getSelectedIndex() == 1 && columnIndex >= 2) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Initialize
	 */
	@Override
	public void initialize() {
		// Parameters of the main record grid: three key columns plus the application description,
		// joined from the progra table in Database.DBGEN_NAME and sorted by user and application.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 100, 100, 100, 300 };
		lp.NAME_COLS = new String[] { "Nome Utente", "Gruppo Utente", "Applicazione", "Descrizione Applicazione" };
		lp.DB_COLS = new String[] { "abilcaus_utente", "abilcaus_utigroup", "abilcaus_applic", "progra_descript" };
		lp.JOIN = " LEFT JOIN " + Database.DBGEN_NAME + "." + "progra" + " ON " + "abilcaus_applic" + " = " + "progra_applic";
		lp.QUERY_COLS = "*";
		lp.WHERE = "";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY abilcaus_utente,abilcaus_applic";
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		// gest_table must exist first because Gest_Form receives it. TBListener is handed to
		// Gest_Form here, so toolbar clicks reach it.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// --------------------------------------------------------------------------------
		// PANNELLO KEYS
		// --------------------------------------------------------------------------------
		MyPanel panel_utente = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_utente, 1, 25, "Nome Utente ", 10, null);
		// The key fields are not editable, so their values come only from the list buttons or are
		// cleared with Delete or Backspace. Only group and application get a description label,
		// which matches the branches in settaText.
		txt_vett.put("abilcaus_utente", new MyTextField(panel_utente, 12, "W040", null));
		txt_vett.get("abilcaus_utente").setEditable(false);
		btn_vett.put("abilcaus_utente", new MyButton(panel_utente, 0, 0, null, null, "Lista Utenti", 10));
		//
		MyPanel panel_gruppo = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_gruppo, 1, 25, "Gruppo Utenti ", 10, null);
		txt_vett.put("abilcaus_utigroup", new MyTextField(panel_gruppo, 12, "W040", null));
		txt_vett.get("abilcaus_utigroup").setEditable(false);
		btn_vett.put("abilcaus_utigroup", new MyButton(panel_gruppo, 0, 0, null, null, "Lista Gruppi Utenti", 10));
		lbl_vett.put("abilcaus_utigroup", new MyLabel(panel_gruppo, 1, 40, "", null, Globs.LBL_BORD_1));
		//
		MyPanel panel_applic = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_applic, 1, 25, "Nome Applicazione ", 10, null);
		txt_vett.put("abilcaus_applic", new MyTextField(panel_applic, 12, "W040", null));
		txt_vett.get("abilcaus_applic").setEditable(false);
		btn_vett.put("abilcaus_applic", new MyButton(panel_applic, 0, 0, null, null, "Lista Applicazioni", 10));
		lbl_vett.put("abilcaus_applic", new MyLabel(panel_applic, 1, 40, "", null, Globs.LBL_BORD_1));

		// --------------------------------------------------------------------------------
		// PANNELLO CORPO
		// --------------------------------------------------------------------------------
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, "Dati Generali");
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
		//

		MyPanel panel_docpredef = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_docpredef, 1, 0, "Causale predefinita per nuove registrazioni", null, null);
		txt_vett.put("abilcaus_causpredef", new MyTextField(panel_docpredef, 10, "W010", null));
		btn_vett.put("abilcaus_causpredef", new MyButton(panel_docpredef, 0, 0, null, null, "Lista causali contabili", 0));
		lbl_vett.put("abilcaus_causpredef", new MyLabel(panel_docpredef, 1, 40, "", null, Globs.LBL_BORD_1));
		//
		MyPanel panel_tableinput = new MyPanel(baseform.panel_corpo, null, "Lista autorizzazioni");
		panel_tableinput.setLayout(new BoxLayout(panel_tableinput, BoxLayout.PAGE_AXIS));
		//
		// -------------------------------------------------------------------------------------
		// Parte costruita a mano pannello-bottoni-tableinput-modello tabella
		// -------------------------------------------------------------------------------------
		int btn_height = 18;
		int btn_width = 18;
		MyPanel panel_tasti = new MyPanel(panel_tableinput, null, null);
		panel_tasti.setLayout(new BoxLayout(panel_tasti, BoxLayout.LINE_AXIS));
		MyPanel panel_tasti_sx = new MyPanel(panel_tasti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// The four table buttons are not focusable, so clicking them leaves focus, and any
		// selection, in the causal table.
		btn_table_lis = new MyButton(panel_tasti_sx, btn_height, btn_width, "binocolo.png", null, null, 10);
		btn_table_lis.setFocusable(false);
		btn_table_add = new MyButton(panel_tasti_sx, btn_height, btn_width, "segno_piu.png", null, null, 40);
		btn_table_add.setFocusable(false);
		btn_table_del = new MyButton(panel_tasti_sx, btn_height, btn_width, "segno_meno.png", null, null, 40);
		btn_table_del.setFocusable(false);
		btn_table_delall = new MyButton(panel_tasti_sx, btn_height, btn_width, "no.png", null, null, 0);
		btn_table_delall.setFocusable(false);
		MyPanel panel_tasti_dx = new MyPanel(panel_tasti, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		new MyLabel(panel_tasti_dx, 1, 0, "Le causali inserite nella lista saranno ", null, null);
		// The combo starts at index 0, so the label text below is set to item 1, the same text the
		// combo listener would show.
		cmb_vett.put("abilcaus_typeaut", new MyComboBox(panel_tasti_dx, 18, TYPEAUT_ITEMS));
		lbl_vett.put("lbl_typeaut_desc", new MyLabel(panel_tasti_dx, 1, 0, " tutte le altre saranno " + TYPEAUT_ITEMS[1], null, null));
		//
		// lp di partenza + costruzione puntuale
		ListParams lp_docautorizz = new ListParams(null);
		lp_docautorizz.PRG_NAME = progname;
		lp_docautorizz.LISTNAME = "table_docautorizz";
		// Seven widths, headings and data keys, given in the same order; getColIndex and
		// getColName rely on this positional match.
		lp_docautorizz.LARGCOLS = new Integer[] { 80, 250, 80, 80, 80, 80, 80 };
		lp_docautorizz.NAME_COLS = new String[] { "Codice", "Descrizione", "Inserimento", "Modifica", "Cancellazione", "Visualizzazione", "Stampa" };
		lp_docautorizz.DATA_COLS = new String[] { "causcon_code", "causcon_descript", "aut_ins", "aut_mod", "aut_del", "aut_vis", "aut_sta" };
		lp_docautorizz.ABIL_COLS = new Boolean[] { false, false, true, true, true, true, true, true };
		tableinput = new MyTableInput(gl, gc, lp_docautorizz);
		tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableinput.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		//
		// modello delle celle della tabella
		tableinput_model = new MyTableInputModel(tableinput);
		tableinput_model.sizeColumns();
		// editor e renderer booleani per le colonne delle autorizzazioni
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("aut_ins")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("aut_ins")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		//
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("aut_mod")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("aut_mod")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		//
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("aut_del")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("aut_del")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		//
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("aut_vis")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("aut_vis")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		//
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("aut_sta")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("aut_sta")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		//
		JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
		scrollpane_tableinput.setPreferredSize(new Dimension(1050, 300));
		panel_tableinput.add(scrollpane_tableinput);

		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("abilcaus_note", new MyTextArea(panel_note, 60, 4, 128, ""));
		txa_vett.get("abilcaus_note").setControlloOrtografico(true);

		// Focus starts on the user field when the form enters key entry.
		baseform.setFirstKeyFocus(txt_vett.get("abilcaus_utente"));
	}

	/**
	 * Finalize
	 */
	@Override
	public void finalize() {
		// Cleanup happens only while the exit button is enabled. A form shown in a JDialog
		// disposes the dialog, and otherwise its tab is removed from Main.tabprog. Then the
		// connection is closed and the form's own finalize runs.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) {
				baseform.finalize();
			}

		}
	}
}
