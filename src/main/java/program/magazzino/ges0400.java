/*
 * Runs the maintenance screen for products stored in the anapro table: it builds a form with a key
 * panel, general data, four tabs and notes, loads the row selected in the list into the fields,
 * checks and saves them, and shows the description of every code that points to another table. The
 * field maps (txt_vett, chk_vett, txa_vett, btn_vett, lbl_vett) are keyed by column name, so the
 * same keys drive loading, saving and state changes. The constructor connects, then calls
 * initialize, which builds gest_table, baseform and the fields, then settaeventi, which needs
 * those fields and progext, and finally settacampi in view mode. Toolbar clicks reach TBListener,
 * which handles the screen's own buttons and hands the rest to the toolbar's esegui.
 */
package program.magazzino;

import java.awt.BorderLayout;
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
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Cencostabrg;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabaspet;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabum;
import program.db.aziendali.Taggrp;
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
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/*********************************************************************
 * TABELLA ANAPRO: anagrafica prodotti
 *********************************************************************/
public class ges0400 extends Application {

	private static final long serialVersionUID = 1L;

	// identificatori di programma
	private String progname = "ges0400";
	/**
	 * Table name used both for the list query parameters and for the record written by scriviDB.
	 */
	private String tablename = "anapro";

	// parametri connessione
	public Connection conn = null;

	// variabili private
	private MyFocusListener focusListener = new MyFocusListener();

	// programma esterno (F7) di ogni campo che rimanda a un'altra tabella, come lo aprono le altre videate
	private Map<String, String> progext = new LinkedHashMap<String, String>();

	// dichiarazione per il form
	public Gest_Form baseform = null;

	/**
	 * On a failed connection the message is shown and the constructor returns before initialize,
	 * so no form or fields are built.
	 */
	public ges0400(Gest_Lancio gl, String args) {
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
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * Each code field is paired with the lookup of its own table; Tabscon, Tabprovv and Clifor
	 * take an extra type argument that selects the product or supplier variant.
	 */
	@Override
	public void settaText(Component comp) {
		// A null component refreshes every description; otherwise only the field left, if its text changed.
		if (changed(comp, "anapro_unitamis")) Tabum.findrecord_obj(conn, txt_vett.get("anapro_unitamis"), lbl_vett.get("anapro_unitamis"), null);
		if (changed(comp, "anapro_umacq")) Tabum.findrecord_obj(conn, txt_vett.get("anapro_umacq"), lbl_vett.get("anapro_umacq"), null);
		if (changed(comp, "anapro_umven")) Tabum.findrecord_obj(conn, txt_vett.get("anapro_umven"), lbl_vett.get("anapro_umven"), null);
		if (changed(comp, "anapro_iva")) Tabiva.findrecord_obj(conn, txt_vett.get("anapro_iva"), lbl_vett.get("anapro_iva"), null);
		if (changed(comp, "anapro_gruppo")) Grpprod.findrecord_obj(conn, txt_vett.get("anapro_gruppo"), lbl_vett.get("anapro_gruppo"), null);
		if (changed(comp, "anapro_categ_1")) Catprod.findrecord_obj(conn, txt_vett.get("anapro_categ_1"), lbl_vett.get("anapro_categ_1"), null);
		if (changed(comp, "anapro_categ_2")) Catprod.findrecord_obj(conn, txt_vett.get("anapro_categ_2"), lbl_vett.get("anapro_categ_2"), null);
		if (changed(comp, "anapro_categ_3")) Catprod.findrecord_obj(conn, txt_vett.get("anapro_categ_3"), lbl_vett.get("anapro_categ_3"), null);
		if (changed(comp, "anapro_marca")) Tabmarca.findrecord_obj(conn, txt_vett.get("anapro_marca"), lbl_vett.get("anapro_marca"), null);
		if (changed(comp, "anapro_modello")) Tabmodello.findrecord_obj(conn, txt_vett.get("anapro_modello"), lbl_vett.get("anapro_modello"), null);
		if (changed(comp, "anapro_aspetto")) Tabaspet.findrecord_obj(conn, txt_vett.get("anapro_aspetto"), lbl_vett.get("anapro_aspetto"), null);
		if (changed(comp, "anapro_tabtaglia")) Taggrp.findrecord_obj(conn, txt_vett.get("anapro_tabtaglia"), lbl_vett.get("anapro_tabtaglia"), null);
		if (changed(comp, "anapro_tabcolore")) Colgrp.findrecord_obj(conn, txt_vett.get("anapro_tabcolore"), lbl_vett.get("anapro_tabcolore"), null);
		if (changed(comp, "anapro_sconto")) Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("anapro_sconto"), null, lbl_vett.get("anapro_sconto"), null);
		if (changed(comp, "anapro_tabprovv")) Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("anapro_tabprovv"), null, lbl_vett.get("anapro_tabprovv"), null);
		if (changed(comp, "anapro_fornabit_1")) Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anapro_fornabit_1"), lbl_vett.get("anapro_fornabit_1"), null);
		if (changed(comp, "anapro_fornabit_2")) Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("anapro_fornabit_2"), lbl_vett.get("anapro_fornabit_2"), null);
		if (changed(comp, "anapro_equival")) Anapro.findrecord_obj(conn, txt_vett.get("anapro_equival"), lbl_vett.get("anapro_equival"), null);
		if (changed(comp, "anapro_vuoti")) Anapro.findrecord_obj(conn, txt_vett.get("anapro_vuoti"), lbl_vett.get("anapro_vuoti"), null);
		if (changed(comp, "anapro_cencostab")) Cencostab.findrecord_obj(conn, txt_vett.get("anapro_cencostab"), lbl_vett.get("anapro_cencostab"), null);
		if (changed(comp, "anapro_cencostabrg")) Cencostabrg.findrecord_obj(conn, txt_vett.get("anapro_cencostabrg"), lbl_vett.get("anapro_cencostabrg"), null);
	}

	/**
	 * True for a full refresh (comp null), or when comp is this key's field and its text changed;
	 * for example, leaving anapro_iva after editing it runs only the Tabiva lookup.
	 */
	private boolean changed(Component comp, String key) {
		return comp == null || (comp.equals(txt_vett.get(key)) && txt_vett.get(key).isTextChanged());
	}

	/**
	 * Enabling follows the form's two flags, so in a mode where keys are editable but data is not,
	 * only anapro_code can be typed.
	 */
	@Override
	public void settaStato() {
		// The product code follows stato_keys; every other component follows stato_dati.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(entry.getKey().equals("anapro_code") ? baseform.stato_keys : baseform.stato_dati);
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// The shown maps are then passed, all together, to the launcher's setKeysData.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * If setOpenMode returns false the fields keep their content and only their enabled state is
	 * refreshed.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			// When no row is selected, puli is forced to true, so the loops below clear the fields
			// and never read the null row; the check boxes rely on the short-circuit of !puli &&
			// row.getBoolean.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) baseform.puli = true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
				if (baseform.puli) entry.getValue().setText("");
				else entry.getValue().setMyText(row.getString(entry.getKey()));
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
				entry.getValue().setSelected(!baseform.puli && row.getBoolean(entry.getKey()));
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
				entry.getValue().setText(baseform.puli ? "" : row.getString(entry.getKey()));
			// the labels are the descriptions of the codes just loaded
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// Any failure while loading still refreshes the enabled state before the error is
			// reported.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * Returns false only for an empty code, after moving the focus back to it; otherwise the
	 * toolbar's checknew action receives the trimmed code and decides between a new product and an
	 * existing one.
	 */
	@Override
	public Boolean checkChiavi() {
		if (txt_vett.get("anapro_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Codice prodotto", "Campo Obbligatorio", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("anapro_code").requestFocusInWindow();
			return false;
		}
		// a code in use shows its product instead of a new one
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("anapro_code").getText().trim());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * Only the description is required; every other field may be left empty.
	 */
	@Override
	public Boolean checkDati() {
		if (txt_vett.get("anapro_descript").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Descrizione", "Campo Obbligatorio", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("anapro_descript").requestFocusInWindow();
			return false;
		}
		return true;
	}

	/**
	 * Every text field, check box and text area is written under its own map key, which doubles as
	 * the column name, and the record is keyed on the trimmed product code.
	 */
	@Override
	public Boolean scriviDB() {
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			tab.values.put(entry.getKey(), entry.getValue().getMyText().trim());
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			tab.values.put(entry.getKey(), entry.getValue().isSelected());
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			tab.values.put(entry.getKey(), entry.getValue().getText());
		// numbers and dates left empty take the column's default
		for (String key : new String[] { "anapro_fornabit_1", "anapro_fornabit_2", "anapro_sconto_1", "anapro_sconto_2", "anapro_sconto_3", "anapro_sconto_4",
				"anapro_pesolordo", "anapro_pesonetto", "anapro_numpezzi", "anapro_numcolli", "anapro_coefmoltip", "anapro_indicontab", "anapro_riapprov",
				"anapro_altezza", "anapro_larghezza", "anapro_profond", "anapro_volume", "anapro_giominscad" })
			if (txt_vett.get(key).getText().isEmpty()) tab.values.put(key, 0);
		// Later puts replace earlier ones for the same key, so the two date fields are written as
		// getDateDB values rather than as their text, and empty numeric fields become 0 instead of
		// "".
		for (String key : new String[] { "anapro_dtcreaz", "anapro_dtvalid" })
			tab.values.put(key, txt_vett.get(key).getDateDB());
		tab.where.put("anapro_code", txt_vett.get("anapro_code").getText().trim());
		return tab.insert(Globs.DB_ALL);
	}

	/**
	 * Handles the screen's own buttons (external program, new-product defaults, print, search) and
	 * delegates every other toolbar button to esegui.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Opens the program linked in progext to the field that holds the focus; a field with
			// no linked program opens nothing.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				for (Map.Entry<String, String> entry : progext.entrySet())
					if (getCompFocus() == txt_vett.get(entry.getKey()))
						MyClassLoader.execPrg(context, entry.getValue(), "", Gest_Lancio.VISMODE_DLG);
			} else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
				// a new product starts with the defaults that the program's other products take (Popup_ProdSave)
				txt_vett.get("anapro_dtcreaz").setMyText(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
				for (String key : new String[] { "anapro_numpezzi", "anapro_numcolli", "anapro_coefmoltip", "anapro_indicontab" })
					txt_vett.get(key).setMyText("1");
				txt_vett.get("anapro_riapprov").setMyText("30");
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing runs the list program only in view mode, so it does nothing while a
				// record is being edited.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "lis0400", "", Gest_Lancio.VISMODE_DLG);
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista prodotti", null, null);
				// An empty result or empty code from the list leaves the current filter and rows
				// as they are.
				if (valoresel.size() == 0 || valoresel.get("anapro_code").isEmpty()) return;
				// Each backslash and each single quote in the chosen code is doubled before it
				// goes between quotes; for example, AB'1 becomes 'AB''1'.
				gest_table.DB_FILTRO = " @AND anapro_code = '" + valoresel.get("anapro_code").replace("\\", "\\\\").replace("'", "''") + "'";
				// The table query is then run again with that filter, in view mode.
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			} else {
				ArrayList<String> val_keys = null;
				// Only save passes the product code as the key list; every other button passes
				// null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("anapro_code").getText().trim());
				}
				baseform.getToolBar().esegui(ges0400.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	@Override
	public void settaeventi() {
		// The form's shared focus listener is attached to the data fields, so leaving one of them
		// refreshes its description through settaText.
		baseform.setDatiFocus(focusListener);

		// Links each list button to its code field and description label, one call per field that
		// has a program in progext.
		Tabum.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_unitamis"), txt_vett.get("anapro_unitamis"), null, null, lbl_vett.get("anapro_unitamis"));
		Tabum.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_umacq"), txt_vett.get("anapro_umacq"), null, null, lbl_vett.get("anapro_umacq"));
		Tabum.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_umven"), txt_vett.get("anapro_umven"), null, null, lbl_vett.get("anapro_umven"));
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_iva"), txt_vett.get("anapro_iva"), null, null, lbl_vett.get("anapro_iva"));
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_gruppo"), txt_vett.get("anapro_gruppo"), null, null, lbl_vett.get("anapro_gruppo"));
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_categ_1"), txt_vett.get("anapro_categ_1"), null, null, lbl_vett.get("anapro_categ_1"));
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_categ_2"), txt_vett.get("anapro_categ_2"), null, null, lbl_vett.get("anapro_categ_2"));
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_categ_3"), txt_vett.get("anapro_categ_3"), null, null, lbl_vett.get("anapro_categ_3"));
		Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_marca"), txt_vett.get("anapro_marca"), null, null, lbl_vett.get("anapro_marca"));
		Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_modello"), txt_vett.get("anapro_modello"), null, null, lbl_vett.get("anapro_modello"));
		Tabaspet.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_aspetto"), txt_vett.get("anapro_aspetto"), null, null, lbl_vett.get("anapro_aspetto"));
		Taggrp.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_tabtaglia"), txt_vett.get("anapro_tabtaglia"), null, null, lbl_vett.get("anapro_tabtaglia"));
		Colgrp.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_tabcolore"), txt_vett.get("anapro_tabcolore"), null, null, lbl_vett.get("anapro_tabcolore"));
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("anapro_sconto"), null, Tabscon.CODEPRO, null, txt_vett.get("anapro_sconto"), lbl_vett.get("anapro_sconto"));
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("anapro_tabprovv"), null, "tabprovv_codepro", null, txt_vett.get("anapro_tabprovv"), lbl_vett.get("anapro_tabprovv"));
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_fornabit_1"), Clifor.TYPE_FOR, txt_vett.get("anapro_fornabit_1"), null, null, lbl_vett.get("anapro_fornabit_1"));
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_fornabit_2"), Clifor.TYPE_FOR, txt_vett.get("anapro_fornabit_2"), null, null, lbl_vett.get("anapro_fornabit_2"));
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_equival"), txt_vett.get("anapro_equival"), null, null, lbl_vett.get("anapro_equival"));
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_vuoti"), txt_vett.get("anapro_vuoti"), null, null, lbl_vett.get("anapro_vuoti"));
		Cencostab.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_cencostab"), txt_vett.get("anapro_cencostab"), null, null, lbl_vett.get("anapro_cencostab"));
		Cencostabrg.btnrecord_obj(conn, gl.applic, btn_vett.get("anapro_cencostabrg"), txt_vett.get("anapro_cencostabrg"), null, null, lbl_vett.get("anapro_cencostabrg"));

		// Enter on the product code checks it: new, or already in use
		txt_vett.get("anapro_code").addFocusListener(focusListener);
		// Pressing Enter on the code runs the same check as the toolbar, so a code already in use
		// can be found without leaving the field.
		txt_vett.get("anapro_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();
			}
		});
		// F2 opens the field's list, F7 its table's program
		for (String key : progext.keySet())
			Globs.gest_event(txt_vett.get(key), btn_vett.get(key), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Only focusLost acts: it passes the component just left to settaText, which then refreshes
	 * only that field's description, and only if its text changed.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	/** A row of the form: its label and text field, and for a code of another table its list button, its description and its program. */
	private MyPanel campo(MyPanel parent, MyPanel row, String title, String key, int cols, String format, String program) {
		// A null row starts a new left-aligned line; passing an existing row puts this field after
		// the previous one, as in the Misure tab where the inner call makes the row for Peso lordo
		// and the outer call adds Peso netto to it.
		if (row == null) row = new MyPanel(parent, new FlowLayout(FlowLayout.LEFT, 5, 3), null);
		new MyLabel(row, 1, 20, title, null, null);
		txt_vett.put(key, new MyTextField(row, cols, format, null));
		// Only a field with a program gets a list button, a bordered description label and an
		// entry in progext; the button and label use the same key as the field.
		if (program != null) {
			btn_vett.put(key, new MyButton(row, 0, 0, null, null, "Lista", 10));
			lbl_vett.put(key, new MyLabel(row, 1, 30, "", null, Globs.LBL_BORD_1));
			progext.put(key, program);
		}
		return row;
	}

	/**
	 * A titled panel whose rows stack vertically, one row per campo call.
	 */
	private MyPanel sezione(MyPanel parent, String title) {
		MyPanel panel = new MyPanel(parent, null, title);
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		return panel;
	}

	@Override
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// The four arrays line up by index: column 0 is anapro_code, titled Codice and 150 wide,
		// and so on up to anapro_iva, titled Iva and 60 wide.
		lp.LARGCOLS = new Integer[] { 150, 400, 60, 60 };
		lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Um", "Iva" };
		lp.DB_COLS = new String[] { "anapro_code", "anapro_descript", "anapro_unitamis", "anapro_iva" };
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY anapro_code";
		// gest_table is created first because Gest_Form receives it along with the toolbar
		// listener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		/* PANEL KEYS */
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 15, "Codice Prodotto", 4, null);
		// The product code is the only field in the key panel; its enabled state follows
		// stato_keys in settaStato.
		txt_vett.put("anapro_code", new MyTextField(panel_keys1, 20, "W025", null));

		/* PANEL DATI GENERALI */
		MyPanel datigen = sezione(baseform.panel_corpo, "Dati Generali");
		campo(datigen, null, "Descrizione", "anapro_descript", 50, "W128", null);
		txt_vett.get("anapro_descript").setControlloOrtografico(true);
		campo(datigen, null, "Unità di misura", "anapro_unitamis", 6, "W010", "ges2470");
		campo(datigen, null, "Codice IVA", "anapro_iva", 6, "W010", "ges2600");
		// The ABC class row is reused for the two check boxes, which sit on the same line.
		MyPanel flags = campo(datigen, null, "Classe ABC", "anapro_classabc", 2, ">W001", null);
		chk_vett.put("anapro_giacen", new MyCheckBox(flags, 1, 25, "Non gestito a magazzino", false));
		chk_vett.put("anapro_obsoleto", new MyCheckBox(flags, 1, 15, "Obsoleto", false));

		/* PANEL TABBED PANE */
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
		baseform.creapaneltabs(0, null, "Classificazione");
		baseform.creapaneltabs(1, null, "Acquisti e vendite");
		baseform.creapaneltabs(2, null, "Misure");
		baseform.creapaneltabs(3, null, "Codici");

		MyPanel classif = sezione(baseform.panel_tabs.get(0), "Classificazione");
		campo(classif, null, "Gruppo", "anapro_gruppo", 6, "W010", "ges2460");
		campo(classif, null, "Categoria 1", "anapro_categ_1", 6, "W010", "ges2400");
		campo(classif, null, "Categoria 2", "anapro_categ_2", 6, "W010", "ges2400");
		campo(classif, null, "Categoria 3", "anapro_categ_3", 6, "W010", "ges2400");
		campo(classif, null, "Marca", "anapro_marca", 6, "W010", "ges2480");
		campo(classif, null, "Modello", "anapro_modello", 15, "W030", "ges2490");
		campo(classif, null, "Aspetto", "anapro_aspetto", 6, "W010", "ges3850");
		campo(classif, null, "Gruppo taglie", "anapro_tabtaglia", 6, "W010", "tag0100");
		campo(classif, null, "Gruppo colori", "anapro_tabcolore", 6, "W010", "tag0200");

		MyPanel comm = sezione(baseform.panel_tabs.get(1), "Acquisti e vendite");
		campo(comm, null, "Unità di misura acquisto", "anapro_umacq", 6, "W010", "ges2470");
		campo(comm, null, "Unità di misura vendita", "anapro_umven", 6, "W010", "ges2470");
		campo(comm, null, "Fornitore abituale 1", "anapro_fornabit_1", 8, "N007", "ges0300");
		campo(comm, null, "Fornitore abituale 2", "anapro_fornabit_2", 8, "N007", "ges0300");
		campo(comm, null, "Codice del fornitore", "anapro_riforn", 20, "W025", null);
		campo(comm, null, "Tabella sconti", "anapro_sconto", 6, "W010", "ges2900");
		// The four discount fields share one row and one label; the last three go straight into
		// txt_vett, so loading, saving and settaStato still cover them.
		MyPanel sconti = campo(comm, null, "Sconti", "anapro_sconto_1", 6, "N003.N002", null);
		for (String key : new String[] { "anapro_sconto_2", "anapro_sconto_3", "anapro_sconto_4" })
			txt_vett.put(key, new MyTextField(sconti, 6, "N003.N002", null));
		campo(comm, null, "Tabella provvigioni", "anapro_tabprovv", 6, "W010", "ges2800");
		// Indice contabilizzazione, Riapprovvigionamento and Giorni minimi scadenza share one row,
		// because the row is passed on to the next two calls.
		MyPanel indici = campo(comm, null, "Indice contabilizzazione", "anapro_indicontab", 3, "N002", null);
		campo(comm, indici, "Riapprovvigionamento", "anapro_riapprov", 4, "N003", null);
		campo(comm, indici, "Giorni minimi scadenza", "anapro_giominscad", 5, "N004", null);

		MyPanel misure = sezione(baseform.panel_tabs.get(2), "Misure");
		campo(misure, campo(misure, null, "Peso lordo", "anapro_pesolordo", 10, "N007.N003", null), "Peso netto", "anapro_pesonetto", 10, "N007.N003", null);
		campo(misure, campo(misure, null, "Numero pezzi", "anapro_numpezzi", 10, "N007.N003", null), "Numero colli", "anapro_numcolli", 10, "N007.N003", null);
		campo(misure, null, "Coefficiente moltiplicazione", "anapro_coefmoltip", 10, "N007.N003", null);
		campo(misure, campo(misure, null, "Altezza (cm)", "anapro_altezza", 10, "N007.N003", null), "Larghezza (cm)", "anapro_larghezza", 10, "N007.N003", null);
		campo(misure, campo(misure, null, "Profondità (cm)", "anapro_profond", 10, "N007.N003", null), "Volume", "anapro_volume", 10, "N007.N003", null);
		campo(misure, campo(misure, null, "Data creazione", "anapro_dtcreaz", 10, "date", null), "Data validità", "anapro_dtvalid", 10, "date", null);

		MyPanel codici = sezione(baseform.panel_tabs.get(3), "Codici");
		campo(codici, campo(codici, null, "Vecchio codice 1", "anapro_oldcode_1", 20, "W025", null), "Vecchio codice 2", "anapro_oldcode_2", 20, "W025", null);
		// Both product codes, the equivalent product and the environmental contribution, point
		// back to this same program and to the Anapro lookup.
		campo(codici, null, "Prodotto equivalente", "anapro_equival", 20, "W025", "ges0400");
		campo(codici, null, "Contributo ambientale", "anapro_vuoti", 20, "W025", "ges0400");
		campo(codici, null, "Centro di costo", "anapro_cencostab", 6, "W010", "cos2850");
		campo(codici, null, "Raggruppamento centri", "anapro_cencostabrg", 6, "W010", "cos2860");
		campo(codici, null, "Multipli imballi", "anapro_tabmultimb", 6, "W010", null);

		/* PANEL ANNOTAZIONI */
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		// The notes area is 60 columns by 2 rows with at most 128 characters; MyTextArea's filter
		// beeps and refuses any edit that would pass that length.
		txa_vett.put("anapro_note", new MyTextArea(panel_note, 60, 2, 128, ""));
		baseform.setFirstKeyFocus(txt_vett.get("anapro_code"));
	}

	@Override
	public void finalize() {
		// Closing acts only while the exit button is enabled: a screen shown in a dialog disposes
		// the dialog, otherwise its tab is removed from the main window.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			// The connection opened in the constructor is released here, before the form itself is
			// finalized.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
