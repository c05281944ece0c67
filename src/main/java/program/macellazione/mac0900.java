/*
 * Provides the maintenance form for species records in the macspecie table. Each record has a key
 * code, descriptions, numbering protocols, a stock-movement document, lot settings, default costs,
 * validation thresholds and print settings. The constructor opens a database connection, builds
 * the list table and the form, wires the listeners, and shows the selected row in view mode.
 * Components live in inherited maps keyed by column name, so settacampi fills them from a table
 * row and scriviDB writes them back under the same keys. The toolbar listener and the Enter key
 * hand saves, key checks and searches to the Gest_Form toolbar. Lookup labels are re-queried when
 * a field loses focus.
 */
package program.macellazione;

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
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Macspecie;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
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
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class mac0900 extends Application {
	private static final long serialVersionUID = 1;
	/**
	 * Program name, passed to the table's ListParams and to DatabaseActions when saving.
	 */
	private String progname = "mac0900";
	/**
	 * Table name, used both for the list query and as the target of the insert in scriviDB.
	 */
	private String tablename = "macspecie";
	/**
	 * Connection opened in the constructor, shared by every lookup, list and save, and closed in
	 * finalize.
	 */
	public Connection conn = null;
	/**
	 * A single listener instance, registered on the data fields through setDatiFocus and on the
	 * key field, so that leaving any of them refreshes the lookup labels.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Stays null until initialize runs, which is why settacampi returns early when it is null.
	 */
	public Gest_Form baseform = null;
	
	private void descr_protoc(MyTextField codice, MyLabel descriz) {
		// Clearing the label first means an empty code leaves a blank description rather than the
		// previous one.
		descriz.setText("");
		ResultSet tabprot = null;
		try {
			// Skips the query when the code is empty, so tabprot stays null and nothing needs
			// closing.
			if (!codice.getText().isEmpty()) {
				tabprot = Tabprot.findrecord(conn, codice.getText(), null);
				if (tabprot != null) {
					descriz.setText(tabprot.getString("tabprot_descript"));
				}
				else {
					descriz.setText("");
				}
			}
			// Closes the result set whenever a record was found, so each call leaves no open
			// cursor behind.
			if (tabprot != null) {
				tabprot.close();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	/***
	 * Mostra la lista dei protocolli
	 * 
	 * @param bottone
	 * @param codice
	 * @param descriz
	 */
	public void lista_protoc(MyButton bottone, MyTextField codice, MyLabel descriz) {
		// This runs once while the listener is being wired, not on a click, so each call moves
		// focus to the given code field.
		codice.requestFocusInWindow();
		bottone.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Focus goes back to the code field before the list opens, so the field's
				// focus-lost refresh runs against this field.
				codice.requestFocusInWindow();
				ListParams lp = new ListParams("tabprot");
				// Grouping on tabprot_code shows each protocol code once in the list, even when
				// the table holds several rows for it.
				lp.GROUPBY = " GROUP BY tabprot_code";
				HashMap<String, String> valoresel = Tabprot.lista(conn, gl.applic, "Lista dei Protocolli", null, lp);
				// An empty map or an empty code means the list was closed without a choice, and
				// the field is then left unchanged.
				if (valoresel.size() != 0 && !valoresel.get("tabprot_code").isEmpty()) {
					codice.setText(valoresel.get("tabprot_code"));
					descr_protoc(codice, descriz);
				}
			}
		});
	}

	/***
	 * Costruttore della classe
	 * 
	 * @param gl
	 * @param args
	 */
	public mac0900(Gest_Lancio gl, String args) {
		// Opens the connection first, because initialize and every later query rely on conn.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On failure an error is shown and the constructor returns, so gl is never assigned and no
		// components are built.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl must be set before initialize, which passes it to Gest_Table and Gest_Form.
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// Builds gest_table and baseform, which settaeventi and settacampi dereference, so it must
		// come first.
		initialize();
		gc.setComponents(this);
		// Runs after initialize, because it looks up buttons and fields in the maps that
		// initialize fills.
		settaeventi();
		// Shows the currently selected table row in view mode and sets which fields are enabled.
		settacampi(Globs.MODE_VIS, true);
	}

	@Override
	public void settaText(Component comp) {
		// The five protocol labels are re-queried on every call, whatever component triggered it.
		descr_protoc(txt_vett.get("macspecie_protint"), lbl_vett.get("macspecie_protint"));
		descr_protoc(txt_vett.get("macspecie_protmac"), lbl_vett.get("macspecie_protmac"));
		descr_protoc(txt_vett.get("macspecie_protatt"), lbl_vett.get("macspecie_protatt"));
		descr_protoc(txt_vett.get("macspecie_protsez"), lbl_vett.get("macspecie_protsez"));
		descr_protoc(txt_vett.get("macspecie_protlav"), lbl_vett.get("macspecie_protlav"));
		try {
			// The document label is re-queried only on a full refresh (comp null) or when the
			// document field itself lost focus with changed text, which avoids a lookup on every
			// focus change.
			if (comp == null || (comp.equals(txt_vett.get("macspecie_movcapidoc")) && txt_vett.get("macspecie_movcapidoc").isTextChanged()))
				Tabdoc.findrecord_obj(conn, txt_vett.get("macspecie_movcapidoc"), lbl_vett.get("macspecie_movcapidoc"), Globs.DEF_STRING);
			ResultSet coordi = null;
			// Follows the same rule as the document code: a full refresh, or leaving the layout
			// field after its text changed.
			if (comp == null || (comp.equals(txt_vett.get("macspecie_layoutcert")) && txt_vett.get("macspecie_layoutcert").isTextChanged())) { 
				lbl_vett.get("macspecie_layoutcert").setText(Globs.DEF_STRING);
				if (!txt_vett.get("macspecie_layoutcert").getText().isEmpty()) {
					coordi = Coordi.findrecord(conn, txt_vett.get("macspecie_layoutcert").getText(), null, 0, null, null,null);
					// Shows STR_NODATA first and replaces it only when Coordi finds the code, so a
					// code with no matching record is marked as such rather than left blank.
					lbl_vett.get("macspecie_layoutcert").setText(Globs.STR_NODATA);
					if (coordi != null) {
						lbl_vett.get("macspecie_layoutcert").setText(coordi.getString("coordi_descript"));
					}
				}
			}
			// coordi is declared outside the branch so it can be closed here when a record was
			// read.
			if (coordi != null) {
				coordi.close();
			}
		} catch (SQLException ec) {
			Globs.gest_errore(context, ec, true, false);
		}
	}

	/***
	 * Setta lo stato dei vari campi
	 */
	@Override
	public void settaStato() {
		// Only the key field follows stato_keys, so the code can be typed while the other fields
		// are locked, and the reverse.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("macspecie_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyRadioButton> entry : rad_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// Buttons follow stato_dati, except one stored under the key name, which stays enabled in
		// every state.
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("macspecie_code"))
				entry.getValue().setEnabled(true);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Passes every component map to the launcher after the enabled states are set.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/***
	 * Setta i valori dei campi dalla riga selezionata della tabella
	 * 
	 * @param openmode
	 * @param settaval
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Calls that come before initialize has created baseform are ignored.
		if (baseform == null) {
			return;
		}
		// setOpenMode decides whether the fields are to be reloaded; when it returns false only
		// the enabled states are refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			// Reads the selected row. With no selection or no data the row is null, and puli is
			// then forced so every component is cleared instead of reading from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// Combo boxes store their selected index as an integer column, so the index that
				// scriviDB writes is the one restored here; reordering the item arrays would
				// change what stored values mean.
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
			for (Map.Entry<String, MyRadioButton> entry : rad_vett.entrySet()) {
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
			// Passing null forces every lookup label to be recomputed for the newly loaded values.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/***
	 * Controlla se le chiavi inserite sono OK
	 * 
	 * @return
	 */
	@Override
	public Boolean checkChiavi() {
		// An empty species code stops the key check with a warning and puts focus back on the
		// field.
		if (txt_vett.get("macspecie_code").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Il Codice  della Specie non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("macspecie_code").requestFocusInWindow();
			return false;
		}
		// The single key value is the species code, matching the where clause used in scriviDB.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("macspecie_code").getText());
		// Duplicate checking and the move to data entry are left to the toolbar's btntb_checknew
		// action; this method returns true once the code is non-empty, whatever that action
		// decides.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/***
	 * Controlla se i dati da salvare sono OK
	 * 
	 * @return
	 */
	@Override
	public Boolean checkDati() {
		// Only the key is checked, so any combination of data values passes.
		return true;
	}

	/***
	 * Scrive i dati nel db
	 * 
	 * @return
	 */
	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		// Each column is put under the same key as its component, so a new column needs both an
		// initialize entry and a line here.
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		tab.values.put("macspecie_code", txt_vett.get("macspecie_code").getText());
		tab.values.put("macspecie_descript", txt_vett.get("macspecie_descript").getText());
		tab.values.put("macspecie_bdncode", txt_vett.get("macspecie_bdncode").getText());
		tab.values.put("macspecie_protint", txt_vett.get("macspecie_protint").getText());
		tab.values.put("macspecie_protmac", txt_vett.get("macspecie_protmac").getText());
		tab.values.put("macspecie_protatt", txt_vett.get("macspecie_protatt").getText());
		tab.values.put("macspecie_protsez", txt_vett.get("macspecie_protsez").getText());
		tab.values.put("macspecie_protlav", txt_vett.get("macspecie_protlav").getText());
		tab.values.put("macspecie_movcapidoc", txt_vett.get("macspecie_movcapidoc").getText());
		// Lot mode, sign position and default sex are stored as combo indexes, not item text;
		// check boxes are stored as booleans, the day limits as integers and the costs as doubles.
		tab.values.put("macspecie_lotmode", cmb_vett.get("macspecie_lotmode").getSelectedIndex());
		tab.values.put("macspecie_lotsigla", txt_vett.get("macspecie_lotsigla").getText());
		tab.values.put("macspecie_lotsiglapos", cmb_vett.get("macspecie_lotsiglapos").getSelectedIndex());
		tab.values.put("macspecie_checknumreg", chk_vett.get("macspecie_checknumreg").isSelected());
		tab.values.put("macspecie_checknummac", chk_vett.get("macspecie_checknummac").isSelected());
		tab.values.put("macspecie_ggdtaurnasc", txt_vett.get("macspecie_ggdtaurnasc").getInt());
		tab.values.put("macspecie_ggdtaurcurr", txt_vett.get("macspecie_ggdtaurcurr").getInt());
		tab.values.put("macspecie_costorit", txt_vett.get("macspecie_costorit").getDouble());
		tab.values.put("macspecie_costomac", txt_vett.get("macspecie_costomac").getDouble());
		tab.values.put("macspecie_costofarm", txt_vett.get("macspecie_costofarm").getDouble());
		tab.values.put("macspecie_costoalim", txt_vett.get("macspecie_costoalim").getDouble());
		tab.values.put("macspecie_costoalim_f", txt_vett.get("macspecie_costoalim_f").getDouble());
		tab.values.put("macspecie_costodipe", txt_vett.get("macspecie_costodipe").getDouble());
		tab.values.put("macspecie_costoliqu", txt_vett.get("macspecie_costoliqu").getDouble());
		tab.values.put("macspecie_costomort", txt_vett.get("macspecie_costomort").getDouble());
		tab.values.put("macspecie_costovari", txt_vett.get("macspecie_costovari").getDouble());
		tab.values.put("macspecie_defsesso", cmb_vett.get("macspecie_defsesso").getSelectedIndex());
		tab.values.put("macspecie_layoutcert", txt_vett.get("macspecie_layoutcert").getText());
		tab.values.put("macspecie_certstaregnas", txt_vett.get("macspecie_certstaregnas").getText());
		tab.values.put("macspecie_note", txa_vett.get("macspecie_note").getText());
		// The species code also goes into the where map, for the insert with the DB_ALL option to
		// use.
		tab.where.put("macspecie_code", txt_vett.get("macspecie_code").getText());
		// esegue la scrittura
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	/***
	 * Eventi associati ai bottoni
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// The external-program button opens the protocol program ges2270 for any of the five
			// protocol fields, or the document program ges2260 for the document field, according
			// to which field has focus; other fields open nothing.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("macspecie_protint"))
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("macspecie_protmac"))
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("macspecie_protatt"))
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("macspecie_protsez"))
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("macspecie_protlav"))
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("macspecie_movcapidoc"))
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				// Gives focus back to the field after the program returns, so its focus-lost
				// refresh of the label can run.
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// The species search list returns the chosen row as a map, or an empty map when
				// nothing is chosen.
				HashMap<String, String> valoresel = Macspecie.lista(conn, gl.applic, "Lista Specie Animali", null);
				if (valoresel.size() != 0 && !valoresel.get("macspecie_code").isEmpty()) {
					// Doubling each single quote keeps a code containing an apostrophe valid
					// inside the SQL literal; for example O'X becomes 'O''X'.
					gest_table.DB_FILTRO = " @AND macspecie_code = '" + valoresel.get("macspecie_code").replace("'", "''") + "'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				// Only a save needs the key values; every other toolbar button is passed null
				// keys.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("macspecie_code").getText());
				}
				// All remaining buttons are handled by the toolbar's generic esegui, with this
				// form as the target.
				baseform.getToolBar().esegui(mac0900.this, conn, (JButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	/***
	 * Settaggio eventi
	 */
	@Override
	public void settaeventi() {
		// Data fields get the shared focus listener through the form, which makes leaving any of
		// them call settaText.
		baseform.setDatiFocus(focusListener);
		// Each protocol field gets its own list button, and each selection refreshes only that
		// field's label.
		lista_protoc(btn_vett.get("macspecie_protint"), txt_vett.get("macspecie_protint"), lbl_vett.get("macspecie_protint"));
		lista_protoc(btn_vett.get("macspecie_protmac"), txt_vett.get("macspecie_protmac"), lbl_vett.get("macspecie_protmac"));
		lista_protoc(btn_vett.get("macspecie_protatt"), txt_vett.get("macspecie_protatt"), lbl_vett.get("macspecie_protatt"));
		lista_protoc(btn_vett.get("macspecie_protsez"), txt_vett.get("macspecie_protsez"), lbl_vett.get("macspecie_protsez"));
		lista_protoc(btn_vett.get("macspecie_protlav"), txt_vett.get("macspecie_protlav"), lbl_vett.get("macspecie_protlav"));
		// The document lookup button is wired by Tabdoc, which fills the document field and its
		// label.
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("macspecie_movcapidoc"), txt_vett.get("macspecie_movcapidoc"), null,null, lbl_vett.get("macspecie_movcapidoc"));
		// The layout list fills both the code and its description straight from the chosen row, so
		// no Coordi query is run here.
		btn_vett.get("macspecie_layoutcert").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("macspecie_layoutcert").requestFocusInWindow();
				HashMap<String, String> valoresel = Coordi.lista(conn, gl.applic, "Lista Layout Documenti", 0, null);
				// As with the protocols, an empty selection leaves the layout code unchanged.
				if (valoresel.size() != 0 && !valoresel.get("coordi_code").isEmpty()) {
					txt_vett.get("macspecie_layoutcert").setText(valoresel.get("coordi_code"));
					lbl_vett.get("macspecie_layoutcert").setText(valoresel.get("coordi_descript"));
				}
			}
		});
		// The key field is registered separately, since setDatiFocus covers only the data fields.
		txt_vett.get("macspecie_code").addFocusListener(focusListener);
		// Only keyPressed does anything; the empty overrides of keyTyped and keyReleased have no
		// effect.
		txt_vett.get("macspecie_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the code field runs the same key check as the toolbar, so the code can
				// be confirmed from the keyboard.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}
		});
		// Each lookup field is linked to its list button and to btntb_progext, whose handler in
		// TBListener uses the focused field to pick the program it opens.
		Globs.gest_event(txt_vett.get("macspecie_protint"), btn_vett.get("macspecie_protint"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("macspecie_protmac"), btn_vett.get("macspecie_protmac"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("macspecie_protatt"), btn_vett.get("macspecie_protatt"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("macspecie_protsez"), btn_vett.get("macspecie_protsez"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("macspecie_protlav"), btn_vett.get("macspecie_protlav"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("macspecie_movcapidoc"), btn_vett.get("macspecie_movcapidoc"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Only focusLost acts; it passes the component that lost focus, so settaText re-queries the
	 * document or layout label only when that field lost focus with changed text.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			// The protocol labels are refreshed here as well, because settaText refreshes them on
			// every call.
			settaText(arg0.getComponent());
		}
	}
	
	/***
	 * Inizializza i componenti del form
	 */
	@Override
	public void initialize() {
		// The list shows code and description, 100 and 250 wide, sorted by code.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[]{100, 250};
		lp.NAME_COLS = new String[]{"Cod. Specie", "Descrizione"};
		lp.DB_COLS = new String[]{"macspecie_code", "macspecie_descript"};
		// All columns are queried, not only the two shown, because settacampi reads every
		// component from the selected row by column name.
		lp.QUERY_COLS = "*"; // anche i campi hidden
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY macspecie_code";
		// The table is created before the form, because Gest_Form takes it as a parameter.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		// The TBListener instance receives all toolbar actions for this form.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		// Pannello per le chiavi
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 35, "Codice Specie Animali", 4, null);
		// The key field sits alone in the key panel, which settaStato enables through stato_keys.
		txt_vett.put("macspecie_code", new MyTextField(panel_keys1, 12, ">W010", null));
		// panel principale
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "Dati Generali");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione della Specie", null, null);
		txt_vett.put("macspecie_descript", new MyTextField(panel_descript, 60, "W128", null));
		MyPanel panel_cod_bdn = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_cod_bdn, 1, 25, "Codice Specie in BDN", null, null);
		txt_vett.put("macspecie_bdncode", new MyTextField(panel_cod_bdn, 10, "W010", null));
		// protocolli
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 15)));
		MyPanel panel_protocolli = new MyPanel(baseform.panel_corpo, null, "Protocolli di Numerazione");
		panel_protocolli.setLayout(new BoxLayout(panel_protocolli, BoxLayout.PAGE_AXIS));
		MyPanel panel_prot_int = new MyPanel(panel_protocolli, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_prot_int, 1, 33, "Protocollo Interno", null, null);
		txt_vett.put("macspecie_protint", new MyTextField(panel_prot_int, 12, "W010", null));
		// The protocol codes cannot be typed; they are set only through the list buttons, which
		// also update the label.
		txt_vett.get("macspecie_protint").setEditable(false);
		btn_vett.put("macspecie_protint", new MyButton(panel_prot_int, 0, 0, null, null, "Lista Protocolli", 10));
		lbl_vett.put("macspecie_protint", new MyLabel(panel_prot_int, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_prot_mac = new MyPanel(panel_protocolli, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_prot_mac, 1, 33, "Protocollo di Macellazione", null, null);
		txt_vett.put("macspecie_protmac", new MyTextField(panel_prot_mac, 12, "W010", null));
		txt_vett.get("macspecie_protmac").setEditable(false);
		btn_vett.put("macspecie_protmac", new MyButton(panel_prot_mac, 0, 0, null, null, "Lista Protocolli", 10));
		lbl_vett.put("macspecie_protmac", new MyLabel(panel_prot_mac, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_prot_attmac = new MyPanel(panel_protocolli, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_prot_attmac, 1, 33, "Protocollo Attestato di Macellazione", null, null);
		txt_vett.put("macspecie_protatt", new MyTextField(panel_prot_attmac, 12, "W010", null));
		txt_vett.get("macspecie_protatt").setEditable(false);
		btn_vett.put("macspecie_protatt", new MyButton(panel_prot_attmac, 0, 0, null, null, "Lista Protocolli", 10));
		lbl_vett.put("macspecie_protatt", new MyLabel(panel_prot_attmac, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_prot_sez = new MyPanel(panel_protocolli, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_prot_sez, 1, 33, "Protocollo di Sezionamento", null, null);
		txt_vett.put("macspecie_protsez", new MyTextField(panel_prot_sez, 12, "W010", null));
		txt_vett.get("macspecie_protsez").setEditable(false);
		btn_vett.put("macspecie_protsez", new MyButton(panel_prot_sez, 0, 0, null, null, "Lista Protocolli", 10));
		lbl_vett.put("macspecie_protsez", new MyLabel(panel_prot_sez, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_prot_lav = new MyPanel(panel_protocolli, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_prot_lav, 1, 33, "Protocollo di Lavorazione", null, null);
		txt_vett.put("macspecie_protlav", new MyTextField(panel_prot_lav, 12, "W010", null));
		txt_vett.get("macspecie_protlav").setEditable(false);
		btn_vett.put("macspecie_protlav", new MyButton(panel_prot_lav, 0, 0, null, null, "Lista Protocolli", 10));
		lbl_vett.put("macspecie_protlav", new MyLabel(panel_prot_lav, 1, 40, "", null, Globs.LBL_BORD_1));
		// movimentazione capi
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		MyPanel panel_movcapi = new MyPanel(baseform.panel_corpo, null, "Gestione Movimentazione di Magazzino dei Capi Macellati (Abilitata se presente il codice documento)");
		panel_movcapi.setLayout(new BoxLayout(panel_movcapi, BoxLayout.PAGE_AXIS));
		MyPanel panel_movcapi_1 = new MyPanel(panel_movcapi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_movcapi_1, 1, 30, "Codice Documento", null, null);
		txt_vett.put("macspecie_movcapidoc", new MyTextField(panel_movcapi_1, 10, "W010", null));
		btn_vett.put("macspecie_movcapidoc", new MyButton(panel_movcapi_1, 0, 0, null, null, "Lista", FlowLayout.LEFT));
		lbl_vett.put("macspecie_movcapidoc", new MyLabel(panel_movcapi_1, 1, 35, "", null, Globs.LBL_BORD_1));
		// gestione lotto
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		MyPanel panel_geslott = new MyPanel(baseform.panel_corpo, null, "Gestione Lotto di Macellazione per Specie (è possibile gestirlo per singola categoria nella relativa gestione)");
		panel_geslott.setLayout(new BoxLayout(panel_geslott, BoxLayout.PAGE_AXIS));
		MyPanel panel_lotmode = new MyPanel(panel_geslott, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_lotmode, 1, 30, "Metodo di Impostazione Lotto", null, null);
		// The item arrays come from GlobsMac, and their order fixes the meaning of the stored
		// index values.
		cmb_vett.put("macspecie_lotmode", new MyComboBox(panel_lotmode, 48, GlobsMac.LOTMACMODE_ITEMS));
		MyPanel panel_lotsigla = new MyPanel(panel_geslott, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_lotsigla, 1, 30, "Eventuale Sigla da Abbinare", null, null);
		txt_vett.put("macspecie_lotsigla", new MyTextField(panel_lotsigla, 10, "W020", null));
		panel_lotsigla.add(Box.createHorizontalStrut(20));
		cmb_vett.put("macspecie_lotsiglapos", new MyComboBox(panel_lotsigla, 15, GlobsMac.LOTMACSIGLAPOS_ITEMS));
		// costi capi
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		MyPanel panel_daticapi = new MyPanel(baseform.panel_corpo, null, "Dati proposti in fase di caricamento dei capi");
		panel_daticapi.setLayout(new BoxLayout(panel_daticapi, BoxLayout.PAGE_AXIS));
		MyPanel panel_defsesso = new MyPanel(panel_daticapi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_defsesso, 1, 30, "Sesso predefinito", null, null);
		cmb_vett.put("macspecie_defsesso", new MyComboBox(panel_defsesso, 15, GlobsMac.SESSO_ITEMS));
		MyPanel panel_costorit = new MyPanel(panel_daticapi, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_costorit, 1, 30, "Costo di Ritiro", null, null);
		// These cost fields are read with getDouble when saving.
		txt_vett.put("macspecie_costorit", new MyTextField(panel_costorit, 10, "N006.N004", null));
		new MyLabel(panel_costorit, 1, 30, "Costo di Macellazione", 4, null);
		txt_vett.put("macspecie_costomac", new MyTextField(panel_costorit, 10, "N006.N004", null));
		MyPanel panel_costoalim = new MyPanel(panel_daticapi, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_costoalim, 1, 30, "Costo Alimentazione Giornaliera (Maschi)", SwingConstants.LEFT, null);
		txt_vett.put("macspecie_costoalim", new MyTextField(panel_costoalim, 10, "N006.N002", null));
		new MyLabel(panel_costoalim, 1, 30, "Costo Alimentazione Giornaliera (Femmine)", 4, null);
		txt_vett.put("macspecie_costoalim_f", new MyTextField(panel_costoalim, 10, "N006.N002", null));
		MyPanel panel_costofarm = new MyPanel(panel_daticapi, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_costofarm, 1, 30, "Costo Trattamento Farmaceutico", null, null);
		txt_vett.put("macspecie_costofarm", new MyTextField(panel_costofarm, 10, "N006.N004", null));
		MyPanel panel_costodipe = new MyPanel(panel_daticapi, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_costodipe, 1, 30, "Costo Giornaliero Personale Dipendente", null, null);
		txt_vett.put("macspecie_costodipe", new MyTextField(panel_costodipe, 10, "N006.N004", null));
		new MyLabel(panel_costodipe, 1, 30, "Costo Trasporto Giornaliero Liquame", 4, null);
		txt_vett.put("macspecie_costoliqu", new MyTextField(panel_costodipe, 10, "N006.N004", null));
		MyPanel panel_costomort = new MyPanel(panel_daticapi, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_costomort, 1, 30, "Costo Mortalità", null, null);
		txt_vett.put("macspecie_costomort", new MyTextField(panel_costomort, 10, "N006.N004", null));
		new MyLabel(panel_costomort, 1, 30, "Costi Vari", 4, null);
		txt_vett.put("macspecie_costovari", new MyTextField(panel_costomort, 10, "N006.N004", null));
		// parametri controllo validità capi in inserimento o modifica
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 15)));
		MyPanel panel_ctrl_dati = new MyPanel(baseform.panel_corpo, null, "Abilitazione controlli in fase di Inserimento o Modifica dell'anagrafica capi");
		panel_ctrl_dati.setLayout(new BoxLayout(panel_ctrl_dati, BoxLayout.PAGE_AXIS));
		MyPanel panel_ctrldati_1 = new MyPanel(panel_ctrl_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		chk_vett.put("macspecie_checknumreg", new MyCheckBox(panel_ctrldati_1, 1, 55, "Controllo Numero di Posizione in Registro Carico/Scarico", false));
		chk_vett.put("macspecie_checknummac", new MyCheckBox(panel_ctrldati_1, 1, 55, "Controllo Numerazione protocollo di Macellazione", false));
		MyPanel panel_ctrldati_2 = new MyPanel(panel_ctrl_dati, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ctrldati_2, 2, 35, "<html>Segnala se i giorni di differenza tra la data di applicazione marca e la data di nascita del capo sono maggiori di:</html>", null, null);
		txt_vett.put("macspecie_ggdtaurnasc", new MyTextField(panel_ctrldati_2, 5, "N003", null));
		panel_ctrldati_2.add(Box.createHorizontalStrut(30));
		new MyLabel(panel_ctrldati_2, 2, 35, "<html>Segnala se i giorni di differenza tra la data di inserimento del capo e la data di nascita sono maggiori di:</html>", null, null);
		txt_vett.put("macspecie_ggdtaurcurr", new MyTextField(panel_ctrldati_2, 5, "N003", null));
		// parametri stampe certificati macellazione
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 15)));
		MyPanel panel_stampe = new MyPanel(baseform.panel_corpo, null, "Parametri per Stampe");
		panel_stampe.setLayout(new BoxLayout(panel_stampe, BoxLayout.PAGE_AXIS));
		MyPanel panel_layoutcert = new MyPanel(panel_stampe, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_layoutcert, 1, 30, "Layout per Certificato", null, null);
		txt_vett.put("macspecie_layoutcert", new MyTextField(panel_layoutcert, 10, "W040", null));
		btn_vett.put("macspecie_layoutcert", new MyButton(panel_layoutcert, 0, 0, null, null, "Lista Layout dei Documenti", FlowLayout.LEFT));
		lbl_vett.put("macspecie_layoutcert", new MyLabel(panel_layoutcert, 1, 40, "", null, Globs.LBL_BORD_1));
		MyPanel panel_certstaregnas = new MyPanel(panel_stampe, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_certstaregnas, 1, 40, "Non stampare la regione di nascita nel certificato se diversa da", null, null);
		txt_vett.put("macspecie_certstaregnas", new MyTextField(panel_certstaregnas, 10, "W040", null));
		// panel note
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		// Holds the notes column; its text is saved and restored as a plain string.
		txa_vett.put("macspecie_note", new MyTextArea(panel_note, 60, 4, 255, ""));
		// Sets the species code as the first focused key field.
		baseform.setFirstKeyFocus(txt_vett.get("macspecie_code"));
	}

	/***
	 * Chiude la gestione
	 */
	@Override
	public void finalize() {
		// Shutdown runs only while the exit button is enabled.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// A form shown in a JDialog is closed by disposing the dialog; otherwise its tab is
			// removed from the main window.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose(); // in caso di modulo aperto in una JDialog
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			// Closes the connection opened in the constructor, then releases the form.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}

}
