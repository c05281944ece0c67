/*
 * Provides an edit screen for product barcodes in the barcode table. Each row is keyed by product
 * code plus barcode, and also holds two usual-supplier codes and optional size and colour codes.
 * The constructor connects to the company database, builds the key and body panels in initialize,
 * wires lookups and keys in settaeventi, then opens in view mode through settacampi. Toolbar
 * clicks reach TBListener, which forwards most of them to the toolbar's esegui. checkChiavi
 * validates the keys before esegui runs the new-record check, and scriviDB writes the field
 * values. baseform and the component maps are shared by every method, so initialize must run
 * before settaeventi, settacampi or settaStato.
 */
package program.magazzino;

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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Barcode;
import program.db.aziendali.Clifor;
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
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.tagliecolori.Popup_Tagcol;
import program.vari.Main;

public class ges0415 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * tablename is the prefix of every column and map key used below ("barcode_code",
	 * "barcode_barcode", and so on), some built from it and some written as literals, so both
	 * forms must change together.
	 */
	private String progname = "ges0415", tablename = "barcode";
	public Connection conn = null;
	/**
	 * One listener instance serves both key fields and the form's data focus, so every focus loss
	 * goes through settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	public Gest_Form baseform = null;

	public ges0415(Gest_Lancio gl, String args) {
		// If the connection fails the constructor returns before initialize, leaving baseform
		// null; settacampi then returns at once.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);

		settaeventi();
		// The size/colour panel is hidden only when a company configuration is loaded and its flag
		// is false; with no configuration it stays visible.
		if ((Globs.AZICONF != null) && (!Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")))
			pnl_vett.get("pnl_tagliecolori").setVisible(false);
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * With comp null all three description labels are looked up again. Otherwise only the field
	 * that lost focus is looked up, and only if its text changed, so moving focus through
	 * unchanged fields causes no database queries.
	 */
	public void settaText(Component comp) {
		if ((comp == null) || (comp.equals(txt_vett.get("barcode_code")) && txt_vett.get("barcode_code").isTextChanged()))
			Anapro.findrecord_obj(conn, txt_vett.get("barcode_code"), lbl_vett.get("barcode_code"), null);
		if ((comp == null) || (comp.equals(txt_vett.get("barcode_fornabit_1")) && txt_vett.get("barcode_fornabit_1").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("barcode_fornabit_1"), lbl_vett.get("barcode_fornabit_1"), null);
		if ((comp == null) || (comp.equals(txt_vett.get("barcode_fornabit_2")) && txt_vett.get("barcode_fornabit_2").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("barcode_fornabit_2"), lbl_vett.get("barcode_fornabit_2"), null);
	}

	public void settaStato() {
		// textfields
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Product code and barcode are the record keys, so they and their buttons follow
			// stato_keys; every other component follows stato_dati. A button keyed like its text
			// field is therefore enabled together with that field.
			if (entry.getKey().equalsIgnoreCase("barcode_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("barcode_barcode"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		// checkboxes
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// combobox
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// textarea
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// bottoni
		for (Entry<String, MyButton> entry : btn_vett.entrySet())
			if (entry.getKey().equalsIgnoreCase("barcode_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("barcode_barcode"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		// Called after the enable pass so every component map, including radios and panels, is
		// handed over in its final state.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * settaval is passed straight to setOpenMode; the fill below uses baseform.puli to choose
	 * between loading the selected row and blanking every component.
	 */
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null)
			return;
		// se l'apertura del form viene negata esegui un reset di settastato per la gestione pannelli e return
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When the mode change is refused the fields keep their contents, but enablement is still
		// recomputed so the panels match the form state.
		if (ret == false) {
			settaStato();
			return;
		}
		try {
			// The selected table row is the data source; when the model returns no row, puli is
			// forced so the loops below clear the fields instead of reading from null.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			// textfields
			for (Entry<String, MyTextField> entry : txt_vett.entrySet())
				if (baseform.puli == false)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			// combobox
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
				if (baseform.puli == false)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			// checkboxes
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
				if (baseform.puli == false)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			// textarea
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			// lbls
			for (Entry<String, MyLabel> entry : lbl_vett.entrySet())
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			// Labels were just filled with the raw column values under the field keys; this
			// replaces the product and supplier labels with descriptions looked up from the codes
			// now in the fields.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// Enablement is reset even on failure, so the form is not left with keys and data in a
			// mixed state.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * The checks run in order and stop at the first failure: product code not blank, barcode not
	 * blank, product exists, barcode not used by another product. Each failure shows a warning,
	 * moves focus to the offending field and returns false.
	 */
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		// controlli campi
		if (txt_vett.get("barcode_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Codice prodotto", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("barcode_code").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("barcode_barcode").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Codice a barre", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("barcode_barcode").requestFocusInWindow();
			return false;
		}
		// A null result is taken as no such product in anapro.
		ResultSet anapro = Anapro.findrecord(conn, txt_vett.get("barcode_code").getText());
		if (anapro == null) {
			Globs.mexbox(context, "Attenzione", "Il codice prodotto inserito è inesistente!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("barcode_code").requestFocusInWindow();
			return false;
		}
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		// Looks for the same barcode on a different product code; single quotes are doubled before
		// embedding. Example: barcode 123 on product A, entered again for product B, matches A's
		// row and is rejected. Entered again for A it does not match, because the code is
		// excluded.
		String query = "SELECT * FROM " + tablename;
		query += " LEFT JOIN anapro ON " + tablename + "_code = " + "anapro_code";
		query += " WHERE " + tablename + "_code" + " <> " + "'" + txt_vett.get("barcode_code").getText().replace("'", "''") + "'";
		query += " AND " + tablename + "_barcode" + " = " + "'" + txt_vett.get("barcode_barcode").getText().replace("'", "''") + "'";
		query += " LIMIT 1";
		ResultSet rs = tab.selectQuery(query);
		// A non-null result set is treated as a match, and the conflicting product's code and
		// description are read from it for the message.
		if (rs != null) {
			try {
				Globs.mexbox(context, "Attenzione", "Il codice a barre è già stato attribuito al prodotto " + rs.getString(tablename + "_code") + " - "
						+ rs.getString("anapro_descript"), JOptionPane.WARNING_MESSAGE);
				txt_vett.get("barcode_barcode").requestFocusInWindow();
				return false;
			} catch (SQLException e) {
				// A read failure while building the message still rejects the keys.
				e.printStackTrace();
				return false;
			}
		}
		// Keys go to esegui in the order code then barcode, the same order TBListener uses for
		// save.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("barcode_code").getText());
		val_keys.add(txt_vett.get("barcode_barcode").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		return true;
	}

	/**
	 * Text keys and size/colour are trimmed; supplier codes are stored as ints from the numeric
	 * fields. The where map holds both keys, and the result of insert with Globs.DB_ALL is
	 * returned as is.
	 */
	public Boolean scriviDB() {
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		tab.values.put("barcode_code", txt_vett.get("barcode_code").getText().trim());
		tab.values.put("barcode_barcode", txt_vett.get("barcode_barcode").getText().trim());
		tab.values.put("barcode_fornabit_1", txt_vett.get("barcode_fornabit_1").getInt());
		tab.values.put("barcode_fornabit_2", txt_vett.get("barcode_fornabit_2").getInt());
		tab.values.put("barcode_codetag", txt_vett.get("barcode_codetag").getText().trim());
		tab.values.put("barcode_codecol", txt_vett.get("barcode_codecol").getText().trim());
		tab.where.put("barcode_code", txt_vett.get("barcode_code").getText().trim());
		tab.where.put("barcode_barcode", txt_vett.get("barcode_barcode").getText().trim());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	// listener acb bottoni toolbar
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The external-program button only puts focus back on the form's current component.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else
			if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
			}
			// print
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Outside view mode printing is ignored; in view mode this listener does nothing
				// further either.
				if (baseform.getOpenMode() != Globs.MODE_VIS)
					return;
			}
			// altro
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// The list dialog returns the chosen row as column name to value; an empty map or
				// empty code means nothing was picked. Otherwise the table is filtered on both
				// keys with @AND markers, and the query is re-run in view mode.
				HashMap<String, String> valoresel = Barcode.lista(conn, gl.applic, "Lista barcode prodotti", null, null);
				if (valoresel.size() == 0 || valoresel.get(tablename + "_code").isEmpty())
					return;
				gest_table.DB_FILTRO = " @AND " + tablename + "_code = " + "'" + valoresel.get(tablename + "_code").replace("'", "''") + "'" + " @AND " + tablename + "_barcode"
						+ " = " + "'" + valoresel.get(tablename + "_barcode").replace("'", "''") + "'";
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			}
			else {
				// Every remaining button goes to esegui; only save supplies the key values, all
				// others pass null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get(tablename + "_code").getText());
					val_keys.add(txt_vett.get(tablename + "_barcode").getText());
				}
				baseform.getToolBar().esegui(ges0415.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	// acb
	public void settaeventi() {
		// focus
		baseform.setDatiFocus(focusListener);
		// acb dei bottoni
		btn_vett.get(tablename + "_barcode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get(tablename + "_barcode").requestFocusInWindow();
				// Focus moves to the barcode field first, then its text is replaced by
				// GlobsMag.getEANCheckDigit applied to the current text.
				txt_vett.get(tablename + "_barcode").setText(GlobsMag.getEANCheckDigit(txt_vett.get(tablename + "_barcode").getText()));
			}
		});
		// Connects the product and supplier list buttons to their text fields and description
		// labels; suppliers are looked up with TYPE_FOR.
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get(tablename + "_code"), txt_vett.get(tablename + "_code"), null, null, lbl_vett.get(tablename + "_code"));
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get(tablename + "_fornabit_1"), Clifor.TYPE_FOR, txt_vett.get(tablename + "_fornabit_1"), null, null,
				lbl_vett.get(tablename + "_fornabit_1"));
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get(tablename + "_fornabit_2"), Clifor.TYPE_FOR, txt_vett.get(tablename + "_fornabit_2"), null, null,
				lbl_vett.get(tablename + "_fornabit_2"));
		btn_vett.get(tablename + "_codetag").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get(tablename + "_codetag").requestFocusInWindow();
				MyHashMap values = new MyHashMap();
				values.put("anapro_code", txt_vett.get(tablename + "_code").getText());
				// The size picker is filtered by the product code currently typed. Only the first
				// returned row's "codesel" is used; a cancelled or empty selection leaves the
				// field unchanged.
				ArrayList<MyHashMap> valoresel = Popup_Tagcol.showDialog(context, conn, gl, null, Popup_Tagcol.OPTMODE_SELTAG, values, null);
				if (valoresel == null || valoresel.size() <= 0)
					return;
				MyHashMap val = valoresel.get(0);
				if (val == null || val.isEmpty())
					return;
				txt_vett.get(tablename + "_codetag").setText(val.getString("codesel"));
			}
		});
		btn_vett.get(tablename + "_codecol").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get(tablename + "_codecol").requestFocusInWindow();
				MyHashMap values = new MyHashMap();
				values.put("anapro_code", txt_vett.get(tablename + "_code").getText());
				// Same flow as the size picker, in colour-selection mode.
				ArrayList<MyHashMap> valoresel = Popup_Tagcol.showDialog(context, conn, gl, null, Popup_Tagcol.OPTMODE_SELCOL, values, null);
				if (valoresel == null || valoresel.size() <= 0)
					return;
				MyHashMap val = valoresel.get(0);
				if (val == null || val.isEmpty())
					return;
				txt_vett.get(tablename + "_codecol").setText(val.getString("codesel"));
			}
		});
		txt_vett.get("barcode_code").addFocusListener(focusListener);
		txt_vett.get("barcode_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Enter on the product code moves on to the barcode field.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("barcode_barcode").requestFocusInWindow();
			}
		});
		txt_vett.get("barcode_barcode").addFocusListener(focusListener);
		txt_vett.get("barcode_barcode").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Enter on the barcode runs the key check; its boolean result is not used here,
				// since success is already handed to the toolbar inside checkChiavi.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}
		});
	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			// Passing the component lets settaText refresh only that field's description.
			settaText(arg0.getComponent());
		}
	}

	/**
	 * The grid shows code, product description and barcode. The description comes from the LEFT
	 * JOIN on anapro, so barcodes whose product is missing still appear with an empty description,
	 * and rows are sorted by anapro_code.
	 */
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 150, 300, 150 };
		lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Codice a barre" };
		lp.DB_COLS = new String[] { "barcode_code", "anapro_descript", "barcode_barcode" };
		lp.JOIN = " LEFT JOIN anapro ON barcode_code = anapro_code";
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY anapro_code";
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		// Key row one: product code field, list button and a description label, all stored under
		// "barcode_code" in their maps.
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEADING, 5, 15), null);
		new MyLabel(panel_keys1, 1, 20, "Codice Prodotto", JLabel.RIGHT, null);
		txt_vett.put("barcode_code", new MyTextField(panel_keys1, 20, "W025", null));
		btn_vett.put("barcode_code", new MyButton(panel_keys1, 0, 0, null, null, "Lista prodotti", 10));
		lbl_vett.put("barcode_code", new MyLabel(panel_keys1, 1, 60, "", null, Globs.LBL_BORD_1));
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEADING, 5, 15), null);
		new MyLabel(panel_keys2, 1, 20, "Codice a barre", JLabel.RIGHT, null);
		txt_vett.put("barcode_barcode", new MyTextField(panel_keys2, 20, "W025", null));
		// The check-digit button sits in the key row, so settaStato enables it together with the
		// barcode field.
		btn_vett.put("barcode_barcode", new MyButton(panel_keys2, 0, 0, "ok.png", null, "Calcola check-digit", 0));
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(10, 50)));
		// The supplier box stacks its two rows vertically through BoxLayout, replacing the
		// FlowLayout given at construction.
		pnl_vett.put("pnl_fornabit", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 0, 0), "Fornitori"));
		pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.PAGE_AXIS));
		MyPanel panel_fornabit_1 = new MyPanel(pnl_vett.get("pnl_fornabit"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_fornabit_1, 1, 15, "Fornitore abituale 1", null, null);
		txt_vett.put("barcode_fornabit_1", new MyTextField(panel_fornabit_1, 10, "N007", null));
		btn_vett.put("barcode_fornabit_1", new MyButton(panel_fornabit_1, 0, 0, null, null, "Lista", 10));
		lbl_vett.put("barcode_fornabit_1", new MyLabel(panel_fornabit_1, 1, 60, null, null, null));
		MyPanel panel_fornabit_2 = new MyPanel(pnl_vett.get("pnl_fornabit"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_fornabit_2, 1, 15, "Fornitore abituale 2", null, null);
		txt_vett.put("barcode_fornabit_2", new MyTextField(panel_fornabit_2, 10, "N007", null));
		btn_vett.put("barcode_fornabit_2", new MyButton(panel_fornabit_2, 0, 0, null, null, "Lista", 10));
		lbl_vett.put("barcode_fornabit_2", new MyLabel(panel_fornabit_2, 1, 60, null, null, null));
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		// Stored in pnl_vett under "pnl_tagliecolori" so the constructor can hide the whole
		// size/colour block.
		pnl_vett.put("pnl_tagliecolori", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 0, 0), "Associazione Taglia e Colore"));
		pnl_vett.get("pnl_tagliecolori").setLayout(new BoxLayout(pnl_vett.get("pnl_tagliecolori"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_codetag", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("pnl_codetag"), 1, 15, "Taglia", JLabel.RIGHT, null);
		txt_vett.put("barcode_codetag", new MyTextField(pnl_vett.get("pnl_codetag"), 10, ">W010", null));
		btn_vett.put("barcode_codetag", new MyButton(pnl_vett.get("pnl_codetag"), 0, 0, null, null, "Lista Taglie", 10));
		new MyLabel(pnl_vett.get("pnl_codetag"), 1, 8, "Colore", JLabel.RIGHT, null);
		txt_vett.put("barcode_codecol", new MyTextField(pnl_vett.get("pnl_codetag"), 10, ">W010", null));
		btn_vett.put("barcode_codecol", new MyButton(pnl_vett.get("pnl_codetag"), 0, 0, null, null, "Lista Colori", 10));
		// The product code gets focus first when the form enters key entry.
		baseform.setFirstKeyFocus(txt_vett.get("barcode_code"));
	}

	/**
	 * Cleanup runs only while the exit button is enabled. It closes the hosting dialog, or removes
	 * the tab from the main window, then releases the connection and the form.
	 */
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita " + gl.applic);
			// chiudi connessione
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
