/*
 * Provides a Swing maintenance form for the provvig table, where each row is keyed by agent code,
 * document code, date, number and an alpha group, and holds a client code and commission amounts.
 * The constructor opens a connection and builds the list grid and a Gest_Form around it. It then
 * wires field events and loads the screen in view mode. Selecting a grid row fills the fields
 * through settacampi, and losing focus on a field runs settaText, which refreshes the lookup
 * descriptions and the on-screen commission difference. Toolbar clicks go through TBListener, and
 * most of them are handed to the form toolbar's esegui along with the five key values.
 */
package program.provvigioni;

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
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Provvig;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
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
import program.vari.Main;

public class ges1500 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Both names feed the ListParams built in initialize; tablename selects the table the grid
	 * lists.
	 */
	private String progname = "ges1500";
	private String tablename = "provvig";
	public Connection conn = null;

	/**
	 * One listener instance is shared by the data fields (registered via baseform.setDatiFocus)
	 * and by the five key fields, so every focus loss funnels into settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	private Integer SAVE_CLIFORCODE = 0;

	/**
	 * Created in initialize; settacampi returns at once while it is still null.
	 */
	public Gest_Form baseform = null;

	/**
	 * If the connection fails the constructor returns after the message, so initialize never runs
	 * and baseform stays null. The order matters: initialize fills the component maps and creates
	 * baseform, which gc.setComponents and settaeventi then read, and settacampi runs last to show
	 * the first state.
	 */
	public ges1500(Gest_Lancio gl, String applic) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}




	private String esempio() {
		return null;
	}

	/**
	 * Doubles every single quote so the value stays inside a quoted SQL literal, e.g. ab'c becomes
	 * ab''c; null is returned as null.
	 */
	private static String quoteSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void settaText(Component comp) {
		// A null comp means refresh everything; otherwise a lookup runs only for the field that
		// lost focus and only if its text changed, so tabbing through unchanged fields does not
		// requery. Each findrecord_obj writes the description into the label paired with the code
		// field.
		if (comp == null || (comp.equals((txt_vett.get("provvig_codeage"))) && txt_vett.get("provvig_codeage").isTextChanged())) {
			Tabage.findrecord_obj(conn, txt_vett.get("provvig_codeage"), lbl_vett.get("provvig_codeage"), null);
		}
		if (comp == null || (comp.equals((txt_vett.get("provvig_codedoc"))) && txt_vett.get("provvig_codedoc").isTextChanged())) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("provvig_codedoc"), lbl_vett.get("provvig_codedoc"), null);
		}
		if (comp == null
				|| (comp.equals((txt_vett.get("provvig_cliencode"))) && txt_vett.get("provvig_cliencode").isTextChanged())) {
			Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("provvig_cliencode"), lbl_vett.get("provvig_cliencode"), null);
		}
		Double provvdiff = Globs.DEF_DOUBLE;
		// Recomputed on every call, whatever comp is: with 150.00 liquidable and 100.00 paid the
		// field shows 50.00, rounded to Main.gv.decconto decimals.
		provvdiff = txt_vett.get("provvig_provvliq").getDouble() - txt_vett.get("provvig_provvpag").getDouble();
		txt_vett.get("provvdiff").setText(Globs.DoubleRound(provvdiff, Main.gv.decconto).toString());

	}

	@Override
	public void settaStato() {
		// Every label follows the data state, whichever branch is taken.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			if (entry.getKey().equals("provvig_codeage")) {
					entry.getValue().setEnabled(baseform.stato_dati);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		// TEXTFIELD
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// The five key fields (agent, document, date, number, group) follow stato_keys,
			// matched case-insensitively; every other text field follows stato_dati.
			if (entry.getKey().equalsIgnoreCase("provvig_codeage")) { // i campi chiave seguono lo stato delle chiavi
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("provvig_codedoc")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("provvig_date")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("provvig_num")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("provvig_group")) {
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
			// Only the agent and document lookup buttons belong to the key area; the client lookup
			// button follows the data state.
			if (entry.getKey().equalsIgnoreCase("provvig_codeage")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("provvig_codedoc")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// Runs after the loops so these two stay read-only whatever state the loops applied;
		// provvdiff is only ever filled by settaText.
		txt_vett.get("provvdiff").setEnabled(false);
		txt_vett.get("provvig_impdiff").setEnabled(false);

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) {
			return;
		}
		// When setOpenMode reports false, only the enabled state is refreshed and field contents
		// are left as they are.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			// With no row for the current selection, puli is forced on so the fields below are
			// cleared instead of read from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) {
				baseform.puli = true;
			}
			// In clear mode text fields and areas become empty, combos go to index 0 and
			// checkboxes are unchecked; otherwise each value is read from the row by the
			// component's map key, so map keys must match row column names.
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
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
			// Lookup labels and the difference are refreshed for all fields at once, then the
			// enabled state is applied last.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// Any failure while loading still applies the enabled state before gest_errore reports
			// it.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	@Override
	public Boolean checkChiavi() {
		String msg = null;
		msg = "Campo Obbligatorio";
		if (txt_vett.get("provvig_codeage").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("provvig_codeage").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("provvig_codedoc").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("provvig_codedoc").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("provvig_date").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("provvig_date").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("provvig_num").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("provvig_num").requestFocusInWindow();
			return false;
		}
		// Same order as the where clause in scriviDB and the save list in TBListener: agent,
		// document, date in DB format, number as text, group.
		ArrayList<String> val_keys = new ArrayList<>();
		val_keys.add(txt_vett.get("provvig_codeage").getText());
		val_keys.add(txt_vett.get("provvig_codedoc").getText());
		val_keys.add(txt_vett.get("provvig_date").getDateDB());
		val_keys.add(txt_vett.get("provvig_num").getText());
		val_keys.add(txt_vett.get("provvig_group").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	@Override
	public Boolean checkDati() {
		String msg = null;
		msg = "Campo Obbligatorio";
		if (txt_vett.get("provvig_cliencode").getInt().equals(0)) {
			Globs.mexbox(context, "Codice Soggetto", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("provvig_cliencode").requestFocusInWindow();
			return false;
		}
		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, "provvig", gl.applic);
		// Agent and document codes are trimmed both here and in the where clause, while the group
		// is stored exactly as typed in both places.
		tab.values.put("provvig_codeage", txt_vett.get("provvig_codeage").getText().trim());
		tab.values.put("provvig_codedoc", txt_vett.get("provvig_codedoc").getText().trim());
		tab.values.put("provvig_date", txt_vett.get("provvig_date").getDateDB());
		tab.values.put("provvig_num", txt_vett.get("provvig_num").getInt());
		tab.values.put("provvig_group", txt_vett.get("provvig_group").getText());
		tab.values.put("provvig_cliencode", txt_vett.get("provvig_cliencode").getInt());
		tab.values.put("provvig_dtultincas", txt_vett.get("provvig_dtultincas").getDateDB());
		tab.values.put("provvig_impbase", txt_vett.get("provvig_impbase").getDouble());
		tab.values.put("provvig_impincas", txt_vett.get("provvig_impincas").getDouble());
		tab.values.put("provvig_impdiff", txt_vett.get("provvig_impdiff").getDouble());
		tab.values.put("provvig_provvmat", txt_vett.get("provvig_provvmat").getDouble());
		tab.values.put("provvig_provvliq", txt_vett.get("provvig_provvliq").getDouble());
		tab.values.put("provvig_provvpag", txt_vett.get("provvig_provvpag").getDouble());
		tab.values.put("provvig_impdocum", txt_vett.get("provvig_impdocum").getDouble());

		tab.where.put("provvig_codeage", txt_vett.get("provvig_codeage").getText().trim());
		tab.where.put("provvig_codedoc", txt_vett.get("provvig_codedoc").getText().trim());
		tab.where.put("provvig_date", txt_vett.get("provvig_date").getDateDB());
		tab.where.put("provvig_num", txt_vett.get("provvig_num").getInt());
		tab.where.put("provvig_group", txt_vett.get("provvig_group").getText());

		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	//::::::::::::::::::::::::::::::::::::::
	// Listener dei Tasti Funzione
	//::::::::::::::::::::::::::::::::::::::
	private class TBListener implements ActionListener {
		/**
		 * For the external-program button, the field that has focus picks the program opened as a
		 * dialog: agents, documents or clients. Focus is restored even when another field has
		 * focus and nothing opens. Print only reads the open mode. The find button filters the
		 * grid by the chosen row's keys. Every other button goes to esegui, with the key list only
		 * for save.
		 */
		public void actionPerformed(ActionEvent event) {
			HashMap<String, String> valoresel = null;
			if (event.getSource() == (baseform.getToolBar().btntb_progext)) {
				if (getCompFocus() == txt_vett.get("provvig_codeage")) { // MODULO AGENTI
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("provvig_codedoc")) { // TABELLA DEI DOCUMENTI
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("provvig_cliencode")) { // MODULO CLIENTI
					MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == (baseform.getToolBar().btntb_print)) {
				baseform.getOpenMode();
			} else if (event.getSource() == (baseform.getToolBar().btntb_findlist)) {
				valoresel = Provvig.lista(conn, gl.applic, "Lista Provvigioni Maturate", null, null, null, null);
				// An empty selection leaves the filter and the grid unchanged.
				if (valoresel.size() != 0) {
					// The @AND tokens join five conditions, one per key column. Text values are
					// quoted with quoteSql, e.g. agent A'1 gives provvig_codeage = 'A''1', while
					// the number is left unquoted as a numeric literal.
					gest_table.DB_FILTRO = " @AND provvig_codeage = '" + quoteSql(valoresel.get("provvig_codeage")) + "'" + " @AND " + "provvig_codedoc" + " = '" + quoteSql(valoresel.get("provvig_codedoc"))
							+ "'" + " @AND " + "provvig_date" + " = '" + quoteSql(valoresel.get("provvig_date")) + "'" + " @AND " + "provvig_num" + " = " + valoresel.get("provvig_num") + " @AND "
							+ "provvig_group" + " = '" + quoteSql(valoresel.get("provvig_group")) + "'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				ArrayList<String> val_keys = null;
				if (event.getSource() == (baseform.getToolBar().btntb_salva)) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("provvig_codeage").getText());
					val_keys.add(txt_vett.get("provvig_codedoc").getText());
					val_keys.add(txt_vett.get("provvig_date").getDateDB());
					val_keys.add(txt_vett.get("provvig_num").getText());
					val_keys.add(txt_vett.get("provvig_group").getText());
				}
				// ges1500.this is needed because this would be the listener; for buttons other
				// than save, val_keys stays null.
				baseform.getToolBar().esegui(ges1500.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	//::::::::::::::::::::::::::::::::::::::
	// Eventi CAMPI
	//::::::::::::::::::::::::::::::::::::::
	@Override
	public void settaeventi() {
		// initialize must have run, because every lookup below reads the maps and baseform's
		// toolbar.
		baseform.setDatiFocus(focusListener);
		// LOOKUP
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("provvig_codeage"), txt_vett.get("provvig_codeage"), null, null, lbl_vett.get("provvig_codeage"));
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("provvig_cliencode"), Clifor.TYPE_CLI, txt_vett.get("provvig_cliencode"), null, null, lbl_vett.get("provvig_cliencode"));
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("provvig_codedoc"), txt_vett.get("provvig_codedoc"), null, null, lbl_vett.get("provvig_codedoc"));
		txt_vett.get("provvig_codeage").addFocusListener(focusListener);
		// Enter moves focus along the keys in a fixed chain: agent, document, date, number, group;
		// the focus listener added first still refreshes descriptions as each field is left.
		txt_vett.get("provvig_codeage").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("provvig_codedoc").requestFocusInWindow();
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
		txt_vett.get("provvig_codedoc").addFocusListener(focusListener);
		txt_vett.get("provvig_codedoc").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("provvig_date").requestFocusInWindow();
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
		txt_vett.get("provvig_date").addFocusListener(focusListener);
		txt_vett.get("provvig_date").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("provvig_num").requestFocusInWindow();
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
		txt_vett.get("provvig_num").addFocusListener(focusListener);
		txt_vett.get("provvig_num").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("provvig_group").requestFocusInWindow();
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
		txt_vett.get("provvig_group").addFocusListener(focusListener);
		txt_vett.get("provvig_group").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter on the last key field validates the whole key and, if it passes, runs
					// the check-new action, with no button click needed.
					ges1500.this.checkChiavi();
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
		// Ties each lookup field to its button and to the external-program button, whose handler
		// picks the program by the focused field.
		Globs.gest_event(txt_vett.get("provvig_codeage"), btn_vett.get("provvig_codeage"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provvig_codedoc"), btn_vett.get("provvig_codedoc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provvig_cliencode"), btn_vett.get("provvig_cliencode"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Only focus loss matters: the component leaving focus is passed to settaText, and focus gain
	 * is ignored.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	@Override
	public void initialize() {
		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of eight entries each, giving width,
		// header and column for every grid column.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] {62, 300, 60, 80, 60, 60, 300, 100};
		lp.NAME_COLS = new String[] {"Agente", "Denominazione", "Documento ", "Data", "Numero", "Cliente", "Ragione Sociale", "Provvigioni"};
		lp.DB_COLS = new String[] {"provvig_codeage", "tabage_ragsoc", "provvig_codedoc", "provvig_date", "provvig_num", "provvig_cliencode", "clifor_ragsoc", "provvig_provvmat"};
		// Left joins keep commission rows whose agent or client has no match; the client join also
		// restricts clifor to the client type, so a supplier sharing a code does not match.
		lp.JOIN = " LEFT JOIN tabage ON provvig_codeage = tabage_code LEFT JOIN clifor ON provvig_cliencode = clifor_code AND clifor_codetype = " + Clifor.TYPE_CLI;
		// Agent ascending, then newest document, date and number first, with client as the last
		// tiebreak.
		lp.ORDERBY = " ORDER BY provvig_codeage,provvig_codedoc DESC,provvig_date DESC,provvig_num DESC,provvig_cliencode ASC";
		// The grid is built before the form because the Gest_Form constructor takes it along with
		// the toolbar listener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// create panel_keys
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_keys1, 1, 20, "Codice Agente", SwingConstants.LEFT, null);
		// Each code field, its lookup button and its description label share one map key, which
		// settaText, settaStato and settaeventi rely on.
		txt_vett.put("provvig_codeage", new MyTextField(panel_keys1, 12, "W010", null));
		btn_vett.put("provvig_codeage", new MyButton(panel_keys1, 0, 0, null, null, "Lista Tabella Agenti", 0));
		lbl_vett.put("provvig_codeage", new MyLabel(panel_keys1, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_keys2, 1, 20, "Codice Documento", null, null);
		txt_vett.put("provvig_codedoc", new MyTextField(panel_keys2, 12, "W010", null));
		btn_vett.put("provvig_codedoc", new MyButton(panel_keys2, 0, 0, null, null, "Lista Tabella dei Documenti", 0));
		lbl_vett.put("provvig_codedoc", new MyLabel(panel_keys2, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_keys3 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_keys3, 1, 20, "Data Documento", null, null);
		txt_vett.put("provvig_date", new MyTextField(panel_keys3, 12, "date", null));
		new MyLabel(panel_keys3, 1, 10, "Numero", SwingConstants.RIGHT, null);
		txt_vett.put("provvig_num", new MyTextField(panel_keys3, 8, "N007", null));
		new MyLabel(panel_keys3, 1, 10, "Alfa", SwingConstants.RIGHT, null);
		txt_vett.put("provvig_group", new MyTextField(panel_keys3, 15, "W025", null));
		// The body stacks a client section, an amounts section and a last-collection-date row
		// vertically inside one panel.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
		panel_panel1.add(Box.createRigidArea(new Dimension(0, 10)));
		MyPanel panel_sog = new MyPanel(panel_panel1, null, "Soggetto");
		panel_sog.setLayout(new BoxLayout(panel_sog, BoxLayout.PAGE_AXIS));
		MyPanel panel_cliforcode = new MyPanel(panel_sog, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_cliforcode, 1, 20, "Codice Cliente", SwingConstants.LEFT, null);
		txt_vett.put("provvig_cliencode", new MyTextField(panel_cliforcode, 8, "N007", null));
		btn_vett.put("provvig_cliencode", new MyButton(panel_cliforcode, 0, 0, null, null, "Lista Soggetti", 0));
		lbl_vett.put("provvig_cliencode", new MyLabel(panel_cliforcode, 1, 45, "", null, Globs.LBL_BORD_1));

		MyPanel panel_impo = new MyPanel(panel_panel1, null, "Importi");
		panel_impo.setLayout(new BoxLayout(panel_impo, BoxLayout.PAGE_AXIS));
		MyPanel panel_impbase = new MyPanel(panel_impo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_impbase, 1, 20, "Importo Base di Calcolo", SwingConstants.LEFT, null);
		// Every amount field uses the same format built with Main.gv.decconto, the decimal count
		// settaText also rounds to.
		txt_vett.put("provvig_impbase", new MyTextField(panel_impbase, 15, "-N011.N00" + Main.gv.decconto, null));
		new MyLabel(panel_impbase, 1, 20, "Provvigioni Maturate", SwingConstants.RIGHT, null);
		txt_vett.put("provvig_provvmat", new MyTextField(panel_impbase, 15, "-N011.N00" + Main.gv.decconto, null));

		MyPanel panel_impincas = new MyPanel(panel_impo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_impincas, 1, 20, "Importo Base Incassato", SwingConstants.LEFT, null);
		txt_vett.put("provvig_impincas", new MyTextField(panel_impincas, 15, "-N011.N00" + Main.gv.decconto, null));
		new MyLabel(panel_impincas, 1, 20, "Provvigioni Liquidabili", SwingConstants.RIGHT, null);
		txt_vett.put("provvig_provvliq", new MyTextField(panel_impincas, 15, "-N011.N00" + Main.gv.decconto, null));

		MyPanel panel_impdiff = new MyPanel(panel_impo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_impdiff, 1, 20, "Differenza Calcolo/Incassato ", SwingConstants.LEFT, null);
		txt_vett.put("provvig_impdiff", new MyTextField(panel_impdiff, 15, "-N011.N00" + Main.gv.decconto, null));
		new MyLabel(panel_impdiff, 1, 20, "Provvigioni Liquidate", SwingConstants.RIGHT, null);
		txt_vett.put("provvig_provvpag", new MyTextField(panel_impdiff, 15, "-N011.N00" + Main.gv.decconto, null));

		MyPanel panel_impdocum = new MyPanel(panel_impo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_impdocum, 1, 20, "Importo Totale Documento", SwingConstants.LEFT, null);
		txt_vett.put("provvig_impdocum", new MyTextField(panel_impdocum, 15, "-N011.N00" + Main.gv.decconto, null));
		new MyLabel(panel_impdocum, 2, 20, "<html>Differenza tra Provvigioni<br> Liquidabili e Liquidate</html>", SwingConstants.RIGHT, null);
		// Screen-only field, filled by settaText, disabled by settaStato and never saved by
		// scriviDB.
		txt_vett.put("provvdiff", new MyTextField(panel_impdocum, 15, "-N011.N00" + Main.gv.decconto, null));

		MyPanel panel_dtultincas = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.CENTER, 5, 5), "");
		new MyLabel(panel_dtultincas, 1, 0, "Data Ultimo Incasso del Documento", null, null);
		txt_vett.put("provvig_dtultincas", new MyTextField(panel_dtultincas, 12, "date", null));

		// Sets the agent code as the form's first key field.
		baseform.setFirstKeyFocus(txt_vett.get("provvig_codeage"));
	}

	//::::::::::::::::::::::::::::::::::::::
	// finalize
	//::::::::::::::::::::::::::::::::::::::
	@Override
	public void finalize() {
		// Cleanup runs only while the exit button is enabled. The host is compared by exact class,
		// so only a plain JDialog is disposed; any other host has this panel removed from
		// Main.tabprog. The connection is then closed and the form's own cleanup runs.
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
