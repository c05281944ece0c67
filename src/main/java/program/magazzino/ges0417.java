/*
 * Maintains the barcode128 table: each record is keyed by an application code plus a table code
 * and holds a description, notes and ten rows that define segments of a UCC/EAN128 barcode. The
 * constructor opens the database connection and builds the record list and the form in initialize.
 * It then wires the events and shows the selected list row in view mode. The overridden hooks are
 * called by the shared Application/Gest_Form machinery to load fields (settacampi), set what is
 * editable (settaStato), check keys (checkChiavi) and write the record (scriviDB). Toolbar clicks
 * reach TBListener, which hands most of them to the toolbar's esegui with this screen, the shared
 * connection and, when saving, the two key values.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Barcode128;
import program.db.generali.Progra;
import program.db.generali.Tabtit;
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
import program.vari.Main;

public class ges0417 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program name passed to ListParams and DatabaseActions; tablename below is used only for
	 * ListParams.
	 */
	private String progname = "ges0417";
	private String tablename = "barcode128";

	/**
	 * Opened in the constructor, shared by the list, lookups and writes, and released in finalize;
	 * stays null when the connection fails.
	 */
	public Connection conn = null;

	/**
	 * One instance serves the key fields and the form's data fields, so a focus loss on any of
	 * them runs settaText with the component that lost focus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Created in initialize; it stays null when the constructor returns early after a connection
	 * failure, which is why settacampi checks it first.
	 */
	public Gest_Form baseform = null;

	/**
	 * The order matters: gl must be set before initialize, which passes it to Gest_Table and
	 * Gest_Form, and initialize must fill the component maps before settaeventi and settacampi
	 * read them. On a failed connection nothing is built.
	 */
	public ges0417(Gest_Lancio gl, String args) {

		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;

		gc = new Gest_Color(gl.applic);

		this.initialize();

		// Runs after initialize so the colour settings reach the components it has just created.
		gc.setComponents(this);

		settaeventi();
		// Shows the currently selected list row, read-only.
		settacampi(Globs.MODE_VIS, true);
	}

	@Override
	public void settaText(Component comp) {

		// A null comp means refresh everything. Otherwise it acts only when focus leaves the
		// application field after its text changed, so tabbing through other fields does not
		// trigger a lookup.
		if (comp == null || (comp.equals(txt_vett.get("barcode128_applic")) && txt_vett.get("barcode128_applic").isTextChanged())) {

			// Looks up the application code and writes its description into the label beside the
			// field.
			Progra.findrecord_obj(0, txt_vett.get("barcode128_applic"), lbl_vett.get("barcode128_applic"), null);
		}

	}

	@Override
	public void settaStato() {

		// The key fields (the application and table code text fields and the application list
		// button) follow stato_keys. Every other field, button and label follows stato_dati,
		// including the description label of the application.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {

			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {

			if (entry.getKey().equalsIgnoreCase("barcode128_applic")) {

				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else if (entry.getKey().equalsIgnoreCase("barcode128_codetab")) {

				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else {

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

			if (entry.getKey().equalsIgnoreCase("barcode128_applic")) {

				entry.getValue().setEnabled(baseform.stato_keys);
			}
			else {

				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// Passes all component maps to the launcher with OPT_STATE, after the enabled flags are
		// set.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {

		// Guards against a screen whose construction stopped at the connection error.
		if (baseform == null) return;

		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When the form refuses the new mode, only the enabled states are refreshed and the fields
		// keep their current values.
		if (ret == false) { // Se errore esco
			settaStato();
			return;
		}

		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			// A missing row forces puli, so the loops below clear the fields instead of reading
			// from a null row.
			if (row == null) baseform.puli = true;

			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {

				if (baseform.puli == false) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				}
				else {
					entry.getValue().setText("");
				}
			}

			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {

				if (baseform.puli == false) {
					// The stored integer is the combo index itself, matching scriviDB, which saves
					// getSelectedIndex.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				}
				else {
					entry.getValue().setSelectedIndex(0);
				}
			}

			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {

				if (baseform.puli == false) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				}
				else {
					entry.getValue().setSelected(false);
				}
			}

			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {

				if (baseform.puli == false) {
					entry.getValue().setText(row.getString(entry.getKey()));
				}
				else {
					entry.getValue().setText("");
				}
			}

			// Refreshes the application description after the code field has been filled or
			// cleared.
			this.settaText(null);

			settaStato();
		} catch (Exception e) {
			// States are refreshed even on failure so the form is not left with stale enabled
			// flags.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	@Override
	public Boolean checkChiavi() {

		String msg = "Campo Obbligatorio";

		// Only the application code is required; an empty table code passes.
		if (txt_vett.get("barcode128_applic").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("barcode128_applic"));
			return false;
		}
		// Trims the table code in the field itself, so the value sent for the duplicate check
		// matches the trimmed value scriviDB writes.
		txt_vett.get("barcode128_codetab").setText(txt_vett.get("barcode128_codetab").getText().trim());

		ArrayList<String> val_keys = new ArrayList<String>(); /* contiene le chiavi, primary - unique */
		val_keys.add(txt_vett.get("barcode128_applic").getText());
		val_keys.add(txt_vett.get("barcode128_codetab").getText());

		// Asks the toolbar to run its new-key check with the two keys in the order applic,
		// codetab; the method returns true whatever that check decides.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	@Override
	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";

		return true;
	}

	@Override
	public Boolean scriviDB() {

		boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, "barcode128", progname);

		tab.values.put("barcode128_applic", txt_vett.get("barcode128_applic").getText());
		tab.values.put("barcode128_codetab", txt_vett.get("barcode128_codetab").getText().trim());
		tab.values.put("barcode128_descript", txt_vett.get("barcode128_descript").getText());

		for (int x = 1; x <= 10; x++) {

			tab.values.put("barcode128_codeai_" + x, txt_vett.get("barcode128_codeai_" + x).getText().trim());
			tab.values.put("barcode128_campo_" + x, txt_vett.get("barcode128_campo_" + x).getText().trim());

			tab.values.put("barcode128_chariniz_" + x, txt_vett.get("barcode128_chariniz_" + x).getInt());
			tab.values.put("barcode128_charlen_" + x, txt_vett.get("barcode128_charlen_" + x).getInt());
			tab.values.put("barcode128_decnum_" + x, txt_vett.get("barcode128_decnum_" + x).getInt());

			tab.values.put("barcode128_gesmode_" + x, cmb_vett.get("barcode128_gesmode_" + x).getSelectedIndex());
		}

		tab.values.put("barcode128_note", txa_vett.get("barcode128_note").getText());

		// The where keys repeat the record key; the table code is trimmed here as in checkChiavi,
		// but the application code is not.
		tab.where.put("barcode128_applic", txt_vett.get("barcode128_applic").getText());
		tab.where.put("barcode128_codetab", txt_vett.get("barcode128_codetab").getText().trim());

		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

	/**
	 * Handles toolbar clicks. Progext returns focus to the component given by getCompFocus, and
	 * findlist applies a chosen record as a filter. Every other button goes to esegui, and only
	 * salva carries the key values.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				baseform.getOpenMode();
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {

				HashMap<String, String> valoresel = Barcode128.lista(conn, gl.applic, "Lista", null);

				// An empty map means nothing was picked, so the current query is left as it is.
				if (valoresel.size() != 0) {
					// Both values go through quoteLiteral because they are placed inside quoted
					// SQL literals. For example, a code O'K becomes 'O''K'.
					gest_table.DB_FILTRO = " @AND barcode128_applic = '" + quoteLiteral(valoresel.get("barcode128_applic")) + "'" + " @AND " + "barcode128_codetab"
							+ " = '" + quoteLiteral(valoresel.get("barcode128_codetab")) + "'";

					// Reloads the list in view mode using the new filter.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}
			else {
				ArrayList<String> val_keys = null; /* contiene le chiavi, primary - unique */

				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>(); /* contiene le chiavi, primary - unique */
					val_keys.add(txt_vett.get("barcode128_applic").getText());
					val_keys.add(txt_vett.get("barcode128_codetab").getText());
				}

				baseform.getToolBar().esegui(ges0417.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * Doubles every single quote so the value can sit inside '...' in SQL; null is returned
	 * unchanged.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		// The application list button sets both the code and its description only when the chosen
		// code is not empty, then returns focus to the code field.
		btn_vett.get("barcode128_applic").addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("barcode128_applic").requestFocusInWindow();

				HashMap<String, String> valoresel = Progra.lista(gl.applic, "Lista delle Applicazioni", 0, null, null);

				if (valoresel.size() != 0 && valoresel.get("progra_applic").isEmpty() == false) {
					txt_vett.get("barcode128_applic").setText(valoresel.get("progra_applic"));
					lbl_vett.get("barcode128_applic").setText(valoresel.get("progra_descript"));
				}

				txt_vett.get("barcode128_applic").requestFocusInWindow();
			}
		});

		// Only indices that have a column button get a listener; initialize creates buttons for
		// rows 1 to 10, so 11 and 12 are skipped by the null check.
		for (int x = 1; x <= 12; x++) {
			// A final copy per pass lets each listener write into its own row's column field.
			final int idx = x;

			if (btn_vett.get("barcode128_campo_" + idx) != null) {

				btn_vett.get("barcode128_campo_" + idx).addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {

						HashMap<String, String> valoresel = Tabtit.lista(null, "Lista Colonne", null, null);

						if (valoresel.size() != 0) {
							// Copies the chosen column name into that row's field; an empty
							// selection leaves the field untouched.
							txt_vett.get("barcode128_campo_" + idx).setText(valoresel.get("tabtit_namecol"));
						}
					}
				});

			}
		}

		txt_vett.get("barcode128_applic").addFocusListener(focusListener);
		txt_vett.get("barcode128_applic").addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter moves from the application code to the table code.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					baseform.setFocus(txt_vett.get("barcode128_codetab"));
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
		});

		txt_vett.get("barcode128_codetab").addFocusListener(focusListener);
		txt_vett.get("barcode128_codetab").addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter on the table code runs the key check, the same path that opens the
					// record for entry.
					checkChiavi();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
		});

		Globs.gest_event(txt_vett.get("barcode128_applic"), btn_vett.get("barcode128_applic"), baseform.getToolBar().btntb_progext);

	}

	class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent focusEvent) {
		}

		@Override
		public void focusLost(FocusEvent focusEvent) {

			// Delegates to settaText, which ignores every component except a changed application
			// field.
			ges0417.this.settaText(focusEvent.getComponent());
		}
	}

	@Override
	public void initialize() {

		// The list shows application, table code and description, 100, 100 and 300 wide, sorted by
		// application in descending order.
		ListParams lp = new ListParams(this.tablename);
		lp.PRG_NAME = this.progname;
		lp.LARGCOLS = new Integer[] { 100, 100, 300 };
		lp.NAME_COLS = new String[] { "Applicazione", "Codice Tabella", "Descrizione" };
		lp.DB_COLS = new String[] { "barcode128_applic", "barcode128_codetab", "barcode128_descript" };
		lp.ORDERBY = " ORDER BY barcode128_applic DESC";

		// The table is built first because the form takes it as an argument.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		this.baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// First key row: application code, its list button and a bordered label for its
		// description.
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
		new MyLabel(panel_keys1, 1, 18, "Applicazione", 4, null);
		txt_vett.put("barcode128_applic", new MyTextField(panel_keys1, 15, "W040", null));
		btn_vett.put("barcode128_applic", new MyButton(panel_keys1, 0, 0, null, null, "Lista Applicazioni", 10));
		lbl_vett.put("barcode128_applic", new MyLabel(panel_keys1, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 10), null);
		new MyLabel(panel_keys2, 1, 18, "Codice Tabella / Variabile", 4, null);
		txt_vett.put("barcode128_codetab", new MyTextField(panel_keys2, 15, "W040", null));
		panel_keys2.add(Box.createRigidArea(new Dimension(38, 0)));
		txt_vett.put("barcode128_descript", new MyTextField(panel_keys2, 60, "W080", null));
		txt_vett.get("barcode128_descript").setControlloOrtografico(true);

		baseform.panel_corpo.add(Box.createVerticalStrut(10));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_corpo, null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));

		MyPanel panel_barcode = new MyPanel(panel_tab1, null, "Composizione Codice a Barre UCC/EAN128");
		panel_barcode.setLayout(new BoxLayout(panel_barcode, BoxLayout.PAGE_AXIS));

		int dim1 = 10;
		int dim2 = 13;
		int dim3 = 15;
		int dim4 = 18;

		int hgap = 3;
		int vgap = 3;

		// Eleven rows by six columns: one header row, then ten segment rows. Each panel added
		// below fills the next cell in turn, so the adding order inside the loop must follow the
		// header order.
		MyPanel panel_titoli = new MyPanel(panel_barcode, new GridLayout(11, 6, 2, 2), null);

		new MyLabel(panel_titoli, 1, 8, "Identificativo (AI)", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titoli, 1, 8, "Nome campo/variabile", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titoli, 1, 8, "Carattere iniziale", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titoli, 1, 8, "Numero caratteri", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titoli, 1, 8, "Numero decimali", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titoli, 1, 8, "Gestione Dato", 0, Globs.LBL_BORD_1);

		for (int x = 1; x <= 10; x++) {

			pnl_vett.put("barcode128_codeai_" + x, new MyPanel(panel_titoli, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			// A label with the row number (1 to 10) sits inside the identifier cell.
			lbl_vett.put("barcode128_codeai_" + x, new MyLabel(pnl_vett.get("barcode128_codeai_" + x), 1, 4, "" + x, 2, null));
			txt_vett.put("barcode128_codeai_" + x, new MyTextField(pnl_vett.get("barcode128_codeai_" + x), dim2, "W010", null));

			pnl_vett.put("barcode128_campo_" + x, new MyPanel(panel_titoli, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			txt_vett.put("barcode128_campo_" + x, new MyTextField(pnl_vett.get("barcode128_campo_" + x), dim3, "W040", null));
			btn_vett.put("barcode128_campo_" + x, new MyButton(pnl_vett.get("barcode128_campo_" + x), 0, 0, "search_r.png", null,
					"Seleziona Colonna Database", 0));

			pnl_vett.put("barcode128_chariniz_" + x, new MyPanel(panel_titoli, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			txt_vett.put("barcode128_chariniz_" + x, new MyTextField(pnl_vett.get("barcode128_chariniz_" + x), dim2, "N002", null));
			pnl_vett.put("barcode128_charlen_" + x, new MyPanel(panel_titoli, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			txt_vett.put("barcode128_charlen_" + x, new MyTextField(pnl_vett.get("barcode128_charlen_" + x), dim2, "N002", null));
			pnl_vett.put("barcode128_decnum_" + x, new MyPanel(panel_titoli, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			txt_vett.put("barcode128_decnum_" + x, new MyTextField(pnl_vett.get("barcode128_decnum_" + x), dim2, "N002", null));

			pnl_vett.put("barcode128_gesmode_" + x, new MyPanel(panel_titoli, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			// The choices come from BARCODE128_GESMODE_ITEMS; settacampi and scriviDB treat the
			// position in that list as the stored value.
			cmb_vett.put("barcode128_gesmode_" + x, new MyComboBox(pnl_vett.get("barcode128_gesmode_" + x), 25, GlobsBase.BARCODE128_GESMODE_ITEMS));

		}

		/**
		 * Pannello NOTE
		 */

		pnl_vett.put("barcode128_note", new MyPanel(panel_tab1, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni"));
		txa_vett.put("barcode128_note", new MyTextArea(pnl_vett.get("barcode128_note"), 65, 3, 255, ""));
		txa_vett.get("barcode128_note").setControlloOrtografico(true);

		// Tells the form which key field receives focus first.
		this.baseform.setFirstKeyFocus(txt_vett.get("barcode128_applic"));
	}

	@Override
	public void finalize() {

		// Leaving is skipped while the exit button is disabled, so the connection stays open.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;

		// A screen hosted in a dialog closes that dialog; otherwise it is removed from the main
		// program's tabs.
		if (context.getTopLevelAncestor().getClass() == JDialog.class) {

			((JDialog) context.getTopLevelAncestor()).dispose();
		}
		else {
			/* dissalloca il programma */
			Main.tabprog.remove(context);
		}

		System.out.println("Uscita " + gl.applic);

		// The connection is released before the form's own cleanup.
		Globs.DB.disconnetti(conn, false);

		if (baseform != null) {
			baseform.finalize();
		}
	}
}
