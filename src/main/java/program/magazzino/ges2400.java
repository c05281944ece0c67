/*
 * Maintains the catprod table as a Swing screen: the constructor opens the company database,
 * builds a list table and a form around it, colours the widgets, wires events and loads the
 * selected row in view mode. Each field widget sits in an inherited map keyed by its column name,
 * and those keys link initialize, settacampi, settaStato, the checks and scriviDB, so a renamed
 * column must be renamed in every one of them. Toolbar clicks reach TBListener, which handles
 * print and search itself and passes every other button to the toolbar's esegui method.
 */
package program.magazzino;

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
import program.db.aziendali.Catprod;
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

/**
 * The widget maps, gest_table, gl, gc and context are not declared here, so they come from
 * Application; this class only fills and reads them.
 */
public class ges2400 extends Application {
	private static final long serialVersionUID = 1L;
	private String progname = "ges2400";
	/**
	 * Only the list parameters use this name; scriviDB and the search filter spell the table and
	 * column names out themselves.
	 */
	private String tablename = "catprod";
	/**
	 * Stays null when connetti fails; the constructor then returns before baseform is built.
	 */
	public Connection conn = null;
	/* Dichiarazioni OGGETTII e COSTANTII */
	private MyFocusListener focusListener = new MyFocusListener();
	// panello base finestra -----------------------
	public Gest_Form baseform = null;

	// --------- ESEMPIO ---------
	private String esempio() {
		return null;
	}
	// ------------------------------------------------------------------

	// costruttore
	public ges2400(Gest_Lancio gl, String args) {
		// Connessione al DB
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// A failed connection stops construction before gl, gc and the form are set, so no widgets
		// are created and baseform stays null.
		if (conn == null) {// non sono riuscito ad aprire il dbase
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Passaggio Variabili al programma
		this.gl = gl;
		// Gest_Color is built from the application name held in gl, so gl must be assigned on the
		// line before.
		this.gc = new Gest_Color(this.gl.applic);
		// initialize must run before the colour, event and field steps below, because each of them
		// reads baseform or the widget maps that initialize fills.
		initialize();
		// impostoo i colori dopo che tutti i bottoni sono definiti
		gc.setComponents(this);
		// lego gli eventi ai comoponents
		this.settaeventi();
		// setta lo stato dei text-field in maniera speculare rispetto al pulsante premuto
		this.settacampi(Globs.MODE_VIS, true);
	}
	// --------------------------------------------------------------------------------
	@Override
	public void settaText(Component comp) {
		// Returns at once, so a focus loss or a field refresh causes no derived text updates on
		// this screen.
		return;
	}

	// arbilita /disabilita
	@Override
	public void settaStato() {
		// disabilita label
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			// Labels follow the form's stato_dati flag, which setOpenMode has set for the current
			// mode before settaStato is called.
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// disabilita text field
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// The key field alone follows stato_keys, so the code can be typed while the data
			// fields stay locked, or the reverse.
			if (entry.getKey().equalsIgnoreCase("catprod_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		// disabilita CekBox
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// disabilita Combo Box
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// disabilita TextArea
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// disabilita Button
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			// A button stored under the key name stays enabled in every state; all other buttons
			// follow stato_dati.
			if (entry.getKey().equalsIgnoreCase("catprod_code"))
				// uno specifico
				entry.getValue().setEnabled(true);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}

		// abilita/disabilita

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Switches the form to openmode, then copies the selected list row into the widgets, or blanks
	 * them when the form asks for clearing; if setOpenMode returns false, only the enabled states
	 * are refreshed.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null)
			return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		}
		try {
			// prendo i dati dal DBase
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// A null row forces puli, so the loops below clear the fields instead of reading from
			// a missing row.
			if (row == null)
				baseform.puli = true;

			// rimetto i valori dopo la manipolazione
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				// Each text field is filled from the row column named by its map key through
				// setMyText, while clearing uses plain setText.
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// The combo value is stored as an item index; clearing selects index 0, the first
			// item.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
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
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// Enabled states are refreshed even after a failure, so the form is not left with
			// flags from the previous mode before the error is shown.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	//controlli
	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		// The code is trimmed before the empty test, so a code of blanks alone counts as missing
		// and focus returns to the field.
		if (txt_vett.get("catprod_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("catprod_code").requestFocusInWindow();
			return false;
		}
		// controllo che la chiave esista oppure no
		ArrayList<String> val_keys = new ArrayList<>();
		val_keys.add(txt_vett.get("catprod_code").getText());
		// The toolbar's checknew action runs with the untrimmed code as its single key; this
		// method returns true whatever that action finds.
		baseform.getToolBar().esegui(this, conn, this.baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		// Unlike the key check, this test does not trim, so a description made only of spaces is
		// accepted.
		if (txt_vett.get("catprod_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("catprod_descript").requestFocusInWindow();
			return false;
		}
		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		// classe Supporto DbActions al DBase
		DatabaseActions tab = new DatabaseActions(context, conn, "catprod", progname);
		// passagio al DBA
		// CHIAVI (primo parametro)/ VALORI
		tab.values.put("catprod_code", txt_vett.get("catprod_code").getText().trim());
		// Description and notes are stored as typed, while code and nomenclature are trimmed; for
		// example a code typed as " A1 " is written as "A1".
		tab.values.put("catprod_descript", txt_vett.get("catprod_descript").getText());
		tab.values.put("catprod_nomenclat", txt_vett.get("catprod_nomenclat").getText().trim());
		// The selected index, not the item text, is stored; settacampi reads it back with getInt
		// into setSelectedIndex.
		tab.values.put("catprod_typenomen", cmb_vett.get("catprod_typenomen").getSelectedIndex());
		// getDouble reads the coefficient as a number rather than as text.
		tab.values.put("catprod_coefconv", txt_vett.get("catprod_coefconv").getDouble());
		tab.values.put("catprod_note", txa_vett.get("catprod_note").getText());
		// The where map gets the untrimmed code, while values holds the trimmed one.
		tab.where.put("catprod_code", txt_vett.get("catprod_code").getText());
		// insert with DB_ALL is the only write, and its boolean result goes straight back to the
		// caller.
		ret = tab.insert(Globs.DB_ALL);
		return ret;

	}

	/**
	 * Picks the action by comparing the event source with each toolbar button by identity; a click
	 * matches at most one branch.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// nessuna azione
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing opens lis2400 as a dialog only in view mode; in any other mode the
				// click does nothing.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context, "lis2400", "", Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// A returned map that is empty or holds a blank code leaves the list as it was.
				HashMap<String, String> valoresel = Catprod.lista(conn, gl.applic, "Lista Categorie Merceologiche Prodotti", null);
				if ((valoresel.size() != 0) && (!valoresel.get("catprod_code").isEmpty())) {
					// selezione sulla tabella già impostata per includere filtro da lista
					gest_table.DB_FILTRO = " @AND catprod_code = '" + valoresel.get("catprod_code").replace("'", "''") + "'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				ArrayList<String> val_keys = null;
				// PARAMETRI AD HOC
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					// le key
					val_keys = new ArrayList<String>();
					// Only save passes a key list; every other button gets null keys.
					val_keys.add(txt_vett.get("catprod_code").getText());
				}
				// ges2400.this is needed because a plain this here would be the listener object.
				baseform.getToolBar().esegui(ges2400.this,conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}
	// --------------------------------------------------------------------------------
	// eventi
	@Override
	public void settaeventi() {
		// componenti che passano il fuoco ad altre classi
		baseform.setDatiFocus(focusListener);
		// The key field gets the focus listener on its own, besides the data fields handed over
		// through setDatiFocus.
		txt_vett.get("catprod_code").addFocusListener(focusListener);
		txt_vett.get("catprod_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the code field runs the key check at once, without a toolbar click.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) // se premuto INVIO
					checkChiavi();
			}
		});
	}

	// eventi legati al fuoco ------------------------------
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {
			// Forwards the component that lost focus to settaText, which does nothing in this
			// class.
			settaText(event.getComponent());
		}
	}

	// init
	@Override
	public void initialize() {
		// Widths, headers and DB columns are matched by index: width 100 goes with Codice and
		// catprod_code, width 400 with Descrizione and catprod_descript.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 100, 400 };
		lp.NAME_COLS = new String[] { "Codice", "Descrizione" };
		lp.DB_COLS = new String[] { "catprod_code", "catprod_descript" };
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY catprod_code";
		// imposto la tabella
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		// The form takes the listener and gest_table, so the table must be built first.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		{
			new MyLabel(panel_keys1, 1, 22, "Codice Categoria", 4, null);
			// The map key must match the column name read in settacampi, checkChiavi and scriviDB.
			txt_vett.put("catprod_code", new MyTextField(panel_keys1, 12, "W010", null));
		}
		// ------------ Pannello CONTENENTE i dati
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "");
		{
			// BoxLayout along the page axis stacks the field rows vertically in the order they are
			// added.
			panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
			// ---------
			MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
			{
				new MyLabel(panel_descript, 1, 25, "Descrizione *", null, null);
				txt_vett.put("catprod_descript", new MyTextField(panel_descript, 50, "W128", null));
				txt_vett.get("catprod_descript").setControlloOrtografico(true);
			}
			MyPanel panel_nomenclat = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			{
				new MyLabel(panel_nomenclat, 1, 25, "Nomenclatura Combinata", null, null);
				txt_vett.put("catprod_nomenclat", new MyTextField(panel_nomenclat, 15, "W020", null));
			}
			MyPanel panel_typenomen = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			{
				new MyLabel(panel_typenomen, 1, 25, "Tipologia Nomenclatura", null, null);
				// Items come from GlobsBase, and their positions are the integers saved in
				// catprod_typenomen.
				cmb_vett.put("catprod_typenomen", new MyComboBox(panel_typenomen, 30, GlobsBase.CATPROD_TYPENOMEN_ITEMS));
			}
			MyPanel panel_coefconv = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
			{
				new MyLabel(panel_coefconv, 1, 25, "Coeficiente di Conversione", null, null);
				txt_vett.put("catprod_coefconv", new MyTextField(panel_coefconv, 25, "N011.N005", null));
			}
		}
		// ------------------- Note
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		{
			// Notes are saved and loaded under the catprod_note key.
			txa_vett.put("catprod_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
			txa_vett.get("catprod_note").setControlloOrtografico(true);
		}
		// Fuoco iniziale
		baseform.setFirstKeyFocus(txt_vett.get("catprod_code"));
	} // initialize

	@Override
	public void finalize() {
		// Teardown runs only while the exit button is enabled; otherwise the window, connection
		// and form are left untouched.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The class comparison matches JDialog itself only, not a subclass; any other host has
			// this panel removed from the main tab container.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) this.context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			// The connection is closed after the window is removed and before the form is
			// finalized.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}

}
