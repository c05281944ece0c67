/*
 * Edits the pardoc parameter records, one record per code, user and user group, through a Swing
 * window built on the Application base class. The constructor opens the company database
 * connection. initialize then builds the record grid, the toolbar form and eleven tabs of widgets,
 * each stored under its column name in txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett or
 * lbl_vett, and settaeventi wires the listeners. settacampi copies the selected grid row into
 * those widgets and two list models, and scriviDB reads them back into one database row. Toolbar
 * clicks go through TBListener to the form's toolbar.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Tabaspet;
import program.db.aziendali.Tabcond;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Traspcaus;
import program.db.generali.Bilance;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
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
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 *
 * <h1>Parametri Documenti</h1>
 *
 * finestra con la funzionalita' di:
 *
 * -gestire i parametri dei documenti per MAGAZZINO<br>
 * -tables coivolte <b>pardoc</b>.<br>
 *
 */
public class ges0500 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Text of the printer combo's first entry, which stands for no printer. scriviDB checks for
	 * index 0 and stores Globs.DEF_STRING in its place, so this translated label never reaches the
	 * database and stays valid whatever the language.
	 */
	private String PRINTER_NULL = Lang.traduci("Non selezionata");

	// Variabili
	private String progname = "ges0500";
	/**
	 * progname identifies this program to the list parameters and to DatabaseActions. tablename is
	 * the table the record grid reads in initialize, where every column is queried and rows are
	 * ordered by pardoc_code.
	 */
	private String tablename = "pardoc";

	/**
	 * Company database connection opened by the constructor. Every lookup, list query and save in
	 * this window uses it, and finalize releases it through Globs.DB.disconnetti.
	 */
	public Connection conn = null;

	/**
	 * A single listener instance is given to the form for the data fields and is also added to the
	 * three key fields. On focus loss it passes the field to settaText, which refreshes that
	 * field's description label.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Grid of column names shown in the panel for fields to clear when a document is duplicated.
	 * It has its own model and six buttons: search-and-replace, add, move up, move down, delete
	 * row and delete all. Its rows are saved, packed into one string, as pardoc_dupdatipuli.
	 */
	private MyTableInput tabdp = null;
	private MyTabdpModel tabdp_model = null;
	private MyButton btn_tabdp_lis = null;
	private MyButton btn_tabdp_add = null;
	private MyButton btn_tabdp_up = null;
	private MyButton btn_tabdp_dw = null;
	private MyButton btn_tabdp_del = null;
	private MyButton btn_tabdp_delall = null;

	/**
	 * Grid of print layouts, each row a coordi code and progressive plus a flag marking the
	 * default layout for electronic invoice attachments. It has the same six buttons as the
	 * clearing list and is saved, packed into one string, as pardoc_coordilist.
	 */
	private MyTableInput tablayout = null;
	private MyTabLayoutModel tablayout_model = null;
	private MyButton btn_table_lis = null;
	private MyButton btn_table_add = null;
	private MyButton btn_table_up = null;
	private MyButton btn_table_dw = null;
	private MyButton btn_table_del = null;
	private MyButton btn_table_delall = null;

	private MyTextField cell_code = null;
	private MyTextField cell_progr = null;

	/**
	 * classe Toolbar standard
	 */
	public Gest_Form baseform = null;

	/**
	 * The connection is opened first because initialize and every lookup need it. If it fails, an
	 * error box is shown and the constructor returns before any component is built, so gl, gc and
	 * baseform stay unset. Otherwise the steps run in a fixed order: initialize creates the
	 * widgets, the colour handler and settaeventi then act on them, and settacampi shows the
	 * selected record in view mode.
	 */
	public ges0500(Gest_Lancio gl, String args) {

		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);

		// Must run before settaeventi, which fetches widgets from the maps by key and attaches
		// listeners to the grids and buttons this call creates. A key missing from a map would
		// give a null there.
		initialize();

		gc.setComponents(this);
		settaeventi();

		// setta campi
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * settaText(Component comp) aggiorna le descrizioni collegate ai campi codice
	 *
	 * @param comp
	 *            componente da aggiornare (null per tutti)
	 */
	@Override
	public void settaText(Component comp) {

		// Each block pairs a code field with the label stored under the same key and asks the
		// matching lookup class to fill the label from the code. With comp null every block runs,
		// as settacampi does after loading a record. Otherwise only the block for the given field
		// runs, and only if its text changed, so tabbing through a field without editing it costs
		// no lookup. A component with no block here, such as pardoc_utente, changes no label.
		// Bilance and Utigroup are called without this window's connection and the others with it.
		if (comp == null
				|| comp.equals(txt_vett.get("pardoc_bilcode")) && (txt_vett.get("pardoc_bilcode").isTextChanged())) {
			Bilance.findrecord_obj(txt_vett.get("pardoc_bilcode"), 
			lbl_vett.get("pardoc_bilcode"), null);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("pardoc_aspettobeni")) && (txt_vett.get("pardoc_aspettobeni").isTextChanged())) {
			Tabaspet.findrecord_obj(conn, txt_vett.get("pardoc_aspettobeni"), 
			lbl_vett.get("pardoc_aspettobeni"), null);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("pardoc_doccorrelcode")) && (txt_vett.get("pardoc_doccorrelcode").isTextChanged())) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("pardoc_doccorrelcode"), 
			lbl_vett.get("pardoc_doccorrelcode"), null);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("pardoc_traspcaus")) && (txt_vett.get("pardoc_traspcaus").isTextChanged())) {
			Traspcaus.findrecord_obj(conn, txt_vett.get("pardoc_traspcaus"), 
			lbl_vett.get("pardoc_traspcaus"), null);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("pardoc_conducen")) && (txt_vett.get("pardoc_conducen").isTextChanged())) {
			Tabcond.findrecord_obj(conn, txt_vett.get("pardoc_conducen"), 
			lbl_vett.get("pardoc_conducen"), null);
		}

		if (comp == null
				|| comp.equals(txt_vett.get("pardoc_utigroup")) && (txt_vett.get("pardoc_utigroup").isTextChanged())) {
			Utigroup.findrecord_obj(txt_vett.get("pardoc_utigroup"), 
			lbl_vett.get("pardoc_utigroup"), null);
		}
	}

	/**
	 * settaStato() gestisce i permessi di accesso e inserimento
	 */
	@Override
	public void settaStato() {

		// Code, user and group follow stato_keys and every other text field follows stato_dati.
		// This lets the form lock the keys of a loaded record while its data stays editable,
		// according to the flags it sets for the open mode. Keys are compared ignoring case.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("pardoc_code")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("pardoc_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("pardoc_utigroup")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// Checkboxes, combos and text areas hold only data, so each one follows stato_dati without
		// exceptions.
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// The user and group list buttons follow the key state together with their fields. Those
		// two fields are read-only, so the buttons are the only way to fill them. Every other
		// button follows the data state.
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("pardoc_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("pardoc_utigroup")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		// The two list grids and their buttons are not kept in the widget maps, so they are
		// enabled one by one here. They follow the data state.
		tabdp.setEnabled(baseform.stato_dati);
		btn_tabdp_lis.setEnabled(baseform.stato_dati);
		btn_tabdp_add.setEnabled(baseform.stato_dati);
		btn_tabdp_up.setEnabled(baseform.stato_dati);
		btn_tabdp_dw.setEnabled(baseform.stato_dati);
		btn_tabdp_del.setEnabled(baseform.stato_dati);
		btn_tabdp_delall.setEnabled(baseform.stato_dati);

		tablayout.setEnabled(baseform.stato_dati);
		btn_table_lis.setEnabled(baseform.stato_dati);
		btn_table_add.setEnabled(baseform.stato_dati);
		btn_table_up.setEnabled(baseform.stato_dati);
		btn_table_dw.setEnabled(baseform.stato_dati);
		btn_table_del.setEnabled(baseform.stato_dati);
		btn_table_delall.setEnabled(baseform.stato_dati);

		// gestione keylistener
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, 
			txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, 
			rad_vett, pnl_vett);
	}

	/**
	 * settacampi() imposta tutti i campi al record selezionato
	 *
	 * @param openmode
	 *            visualizzazione,inserimento,variazione o duplicazione di una scheda
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// baseform is null until initialize has built the form. A call made before that, or after
		// a constructor that returned early, therefore does nothing.
		if (baseform == null) {
			return;
		}
		
		// setOpenMode decides whether the widgets must be reloaded. When it returns false, only
		// the enabled state is refreshed and the widgets keep their current values.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		
		try {
			// Reads the grid row that is currently selected. When there is no row to read, puli is
			// forced true, so every loop below clears its widgets instead of reading from a null
			// row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) {
				baseform.puli = true;
			}

			// Each text field's key is also its column name in the row, so no mapping table is
			// needed. A field added in initialize is loaded here only if its key is a pardoc
			// column name.
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					if (entry.getKey().equalsIgnoreCase("pardoc_printpredef")) {
						// An empty stored printer selects the "not selected" entry. Any other
						// value is matched by name, so a printer that is not installed on this
						// machine leaves the "not selected" entry selected.
						if (row.getString(entry.getKey()).isEmpty()) {
							entry.getValue().setSelectedIndex(0);
						} else {
							entry.getValue().setSelectedIndex(0);
							entry.getValue().setSelectedItem(row.getString(entry.getKey()));
						}	
					} else {
						// Every other combo is saved as its selected index, so the stored integer
						// is a position in the combo's item list. Reordering an item array in
						// GlobsBase would change the meaning of records already saved. A cleared
						// form selects position 0 in each combo.
						entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
					}
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}

			// Checkboxes take the stored boolean, or false when the form is cleared.
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}

			for (Map.Entry<String, MyTextArea> entry: txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			// The two list grids are rebuilt from their packed strings. Passing null empties them,
			// because both init methods skip null or empty input.
			if (!baseform.puli) {
				tabdp_model.init(row.getString("pardoc_dupdatipuli"));
				tablayout_model.init(row.getString("pardoc_coordilist"));
			} else {
				tabdp_model.init(null);
				tablayout_model.init(null);
			}

			// Labels are refreshed for all lookup fields only once every field holds its new
			// value. The enabled state is set last so that it matches the open mode.
			settaText(null);
			settaStato();

		} catch (Exception e) {
			// On any failure the enabled state is still applied, so the form is not left half
			// enabled, and the error is reported to the user.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}

	}

	/**
	 * checkChiavi() controlla i campi chiave
	 */
	@Override
	public Boolean checkChiavi() {

		String msg = "Campo Obbligatorio";

		// Only the code is required. It is checked after trimming, so a code made only of spaces
		// is rejected and focus returns to the field. User and group may be blank and are passed
		// exactly as shown.
		if (txt_vett.get("pardoc_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("pardoc_code").requestFocusInWindow();
			return false;
		}

		// The key list keeps the order code, user, group, the same order TBListener builds for a
		// save. It goes to the toolbar's check-new action together with the grid.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("pardoc_code").getText());
		val_keys.add(txt_vett.get("pardoc_utente").getText());
		val_keys.add(txt_vett.get("pardoc_utigroup").getText());

		// instanza e controlla se ci sono record
		baseform.getToolBar().esegui(this, conn,
				baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		// Returns true once the code is present, whatever the check-new action found.
		return true;
	}

	/**
	 * checkDati() controlla se i dati inseriti sono corretti
	 */
	@Override
	public Boolean checkDati() {

		// Counts the layout rows whose attachment flag is set; at most one may be set. With three
		// rows flagged true, false, true the count is 2, so a warning is shown, focus moves to the
		// layout grid and the check fails. The cast to boolean holds because addRow always stores
		// a boolean in the ftelalleg cell.
		int numchecks = 0;		
		for (int count = 0; count < tablayout.getRowCount(); count++) {
			boolean check =  (boolean) tablayout_model.getValueAt(count,
					tablayout_model.getColIndex("ftelalleg").intValue());
			if (check) {
				numchecks++;
			}
		}
		if (numchecks > 1) {
			Globs.mexbox(context, "Attenzione", 
				"Può essere selezionato solo un layout per gli allegati della "
				+"fattura elettronica!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(tablayout);
			return false;
		}

		return true;
	}

	/**
	 * scriviDB() scrive i dati nel DB
	 */
	@Override
	public Boolean scriviDB() {

		boolean ret = false;

		// Joins the column names of the clearing list with '~' and adds no trailing separator.
		// Rows A, B, C give "A~B~C", a single row gives just its name, and an empty grid leaves
		// Globs.DEF_STRING. MyTabdpModel.init splits the string on the same separator.
		String dupdatipuli = Globs.DEF_STRING;
		for (int count = 0; count < tabdp.getRowCount(); count++) {
			if (count < tabdp.getRowCount() - 1) {
				dupdatipuli = dupdatipuli.concat(tabdp_model.getValueAt(count,
						tabdp_model.getColIndex("tabtit_namecol").intValue()) + "~");
			} else {
				dupdatipuli = dupdatipuli.concat(tabdp.getValueAt(count,
						tabdp_model.getColIndex("tabtit_namecol").intValue()) + "");
			}
		}

		// Packs each layout row as code-progressive-flag and joins the rows with '~'. Rows (FT01,
		// 1, true) and (DDT, 2, false) give "FT01-1-true~DDT-2-false", with the flag written in
		// the boolean's text form. MyTabLayoutModel.init splits on '~' and then on '-', and
		// accepts two or three parts per entry.
		String coordilist = Globs.DEF_STRING;
		for (int count = 0; count < tablayout.getRowCount(); count++) {
			coordilist = coordilist.concat(
				tablayout_model.getValueAt(count, tablayout_model.getColIndex("coordi_code").intValue()) +"-"+
				tablayout_model.getValueAt(count, tablayout_model.getColIndex("coordi_progr").intValue()) +"-"+
				tablayout_model.getValueAt(count, tablayout_model.getColIndex("ftelalleg").intValue()));
			if (count < tablayout.getRowCount() - 1) {
				coordilist = coordilist.concat("~");
			}
		}

		// The first entry means no printer, so only a real selection stores its name. The name is
		// stored, not the index, because the installed printers and their order differ from one
		// machine to another.
		String printerdef = Globs.DEF_STRING;
		if (cmb_vett.get("pardoc_printpredef").getSelectedIndex() > 0) {
			printerdef = cmb_vett.get("pardoc_printpredef").getSelectedItem().toString();
		}

		// When licence checking is on, XML invoice import requires the licenze_pkg_ftelmagaz flag.
		// With no licence data, or with the flag unset, the user is told and the box is cleared,
		// so false is what gets saved. The rest of the record is still written.
		if (chk_vett.get("pardoc_abilxmlftelimp").isSelected() && Globs.LIC_CHECK
				&& (Globs.GESLIC.getLicVett() == null
				|| !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_ftelmagaz"))) {
			Globs.mexbox(context, "Attenzione",
					"Modulo di licenza non disponibile per l'importazione dei documenti da file XML di Fattura Elettronica!", 
				JOptionPane.ERROR_MESSAGE);
			chk_vett.get("pardoc_abilxmlftelimp").setSelected(false);
		}

		// The same licence rule for cost centres, checked against licenze_pkg_centricosto. With
		// index 0 selected and the package missing, the combo is moved to index 1 before its value
		// is read further down.
		if (cmb_vett.get("pardoc_abilcentricosto").getSelectedIndex() == 0 && Globs.LIC_CHECK
				&& (Globs.GESLIC.getLicVett() == null
				|| !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_centricosto"))) {
			Globs.mexbox(context, "Attenzione",
					"Modulo di licenza non disponibile per la gestione dei centri di costo!", 
				JOptionPane.ERROR_MESSAGE);
			cmb_vett.get("pardoc_abilcentricosto").setSelectedIndex(1);
		}
		
		// values maps each pardoc column to its widget's content, and where carries the three key
		// columns. Text fields give strings, combos their selected index, checkboxes booleans, and
		// text areas their whole text.
		DatabaseActions tab = new DatabaseActions(context, conn, "pardoc", progname);
		// Among the keys only the code is trimmed. User and group are stored as shown, matching
		// the values put into where further down.
		tab.values.put("pardoc_code", txt_vett.get("pardoc_code").getText().trim());
		tab.values.put("pardoc_utente", txt_vett.get("pardoc_utente").getText());
		tab.values.put("pardoc_utigroup", txt_vett.get("pardoc_utigroup").getText());
		tab.values.put("pardoc_descript", txt_vett.get("pardoc_descript").getText());
		tab.values.put("pardoc_doccorrelcode", txt_vett.get("pardoc_doccorrelcode").getText());
		// Numeric fields are read with getInt rather than as text: the header code, number of
		// copies, default validity days, tolerance days for overdue effects and the description
		// column width.
		tab.values.put("pardoc_intestdoccode", txt_vett.get("pardoc_intestdoccode").getInt());
		tab.values.put("pardoc_copiedoc", txt_vett.get("pardoc_copiedoc").getInt());
		tab.values.put("pardoc_fileascii", txt_vett.get("pardoc_fileascii").getText().trim());

		tab.values.put("pardoc_bilcode", txt_vett.get("pardoc_bilcode").getText());
		tab.values.put("pardoc_abilxmlftelimp", chk_vett.get("pardoc_abilxmlftelimp").isSelected());
		tab.values.put("pardoc_password", cmb_vett.get("pardoc_password").getSelectedIndex());
		tab.values.put("pardoc_saveaction", cmb_vett.get("pardoc_saveaction").getSelectedIndex());
		tab.values.put("pardoc_flagfirmadoc", cmb_vett.get("pardoc_flagfirmadoc").getSelectedIndex());
		// The three values packed before the map is filled: both list strings and the printer
		// name, or Globs.DEF_STRING when no printer is selected.
		tab.values.put("pardoc_dupdatipuli", dupdatipuli);
		tab.values.put("pardoc_coordilist", coordilist);
		tab.values.put("pardoc_printpredef", printerdef);
		tab.values.put("pardoc_flagcontab", chk_vett.get("pardoc_flagcontab").isSelected());
		tab.values.put("pardoc_flageffetti", chk_vett.get("pardoc_flageffetti").isSelected());
		tab.values.put("pardoc_flagprovvig", chk_vett.get("pardoc_flagprovvig").isSelected());
		tab.values.put("pardoc_flaglistini", cmb_vett.get("pardoc_flaglistini").getSelectedIndex());
		tab.values.put("pardoc_flagprezlis", cmb_vett.get("pardoc_flagprezlis").getSelectedIndex());
		tab.values.put("pardoc_flagpartite", chk_vett.get("pardoc_flagpartite").isSelected());
		tab.values.put("pardoc_flagdistbase", chk_vett.get("pardoc_flagdistbase").isSelected());
		tab.values.put("pardoc_flagmacell", chk_vett.get("pardoc_flagmacell").isSelected());
		tab.values.put("pardoc_flagarcdocs", cmb_vett.get("pardoc_flagarcdocs").getSelectedIndex());
		tab.values.put("pardoc_flagarcmode", cmb_vett.get("pardoc_flagarcmode").getSelectedIndex());
		tab.values.put("pardoc_flagcomclf", cmb_vett.get("pardoc_flagcomclf").getSelectedIndex());
		tab.values.put("pardoc_abiltestata", cmb_vett.get("pardoc_abiltestata").getSelectedIndex());
		tab.values.put("pardoc_abilgroupdoc", cmb_vett.get("pardoc_abilgroupdoc").getSelectedIndex());
		tab.values.put("pardoc_alfanumcodedoc", chk_vett.get("pardoc_alfanumcodedoc").isSelected());
		tab.values.put("pardoc_abildtcons", cmb_vett.get("pardoc_abildtcons").getSelectedIndex());
		tab.values.put("pardoc_abilrifdoc", cmb_vett.get("pardoc_abilrifdoc").getSelectedIndex());
		tab.values.put("pardoc_abilregcon", cmb_vett.get("pardoc_abilregcon").getSelectedIndex());
		tab.values.put("pardoc_abilprotiva", cmb_vett.get("pardoc_abilprotiva").getSelectedIndex());
		tab.values.put("pardoc_abildtcompetenza", cmb_vett.get("pardoc_abildtcompetenza").getSelectedIndex());
		tab.values.put("pardoc_abildtvalid", cmb_vett.get("pardoc_abildtvalid").getSelectedIndex());
		tab.values.put("pardoc_numgiovalid", txt_vett.get("pardoc_numgiovalid").getInt());
		tab.values.put("pardoc_regcondtsys", chk_vett.get("pardoc_regcondtsys").isSelected());
		tab.values.put("pardoc_annotazioni_1", txa_vett.get("pardoc_annotazioni_1").getText());
		tab.values.put("pardoc_annotazioni_2", txa_vett.get("pardoc_annotazioni_2").getText());
		tab.values.put("pardoc_commcode_1", txt_vett.get("pardoc_commcode_1").getText().trim());
		tab.values.put("pardoc_commtype_1", cmb_vett.get("pardoc_commtype_1").getSelectedIndex());
		tab.values.put("pardoc_commpos_1", cmb_vett.get("pardoc_commpos_1").getSelectedIndex());
		tab.values.put("pardoc_commcode_2", txt_vett.get("pardoc_commcode_2").getText().trim());
		tab.values.put("pardoc_commtype_2", cmb_vett.get("pardoc_commtype_2").getSelectedIndex());
		tab.values.put("pardoc_commpos_2", cmb_vett.get("pardoc_commpos_2").getSelectedIndex());
		tab.values.put("pardoc_commprodauto", txt_vett.get("pardoc_commprodauto").getText().trim());
		tab.values.put("pardoc_checkdtdoc", cmb_vett.get("pardoc_checkdtdoc").getSelectedIndex());
		tab.values.put("pardoc_espord", cmb_vett.get("pardoc_espord").getSelectedIndex());
		tab.values.put("pardoc_espddt", cmb_vett.get("pardoc_espddt").getSelectedIndex());
		tab.values.put("pardoc_checkpivacf", cmb_vett.get("pardoc_checkpivacf").getSelectedIndex());
		tab.values.put("pardoc_checkscaden", cmb_vett.get("pardoc_checkscaden").getSelectedIndex());
		tab.values.put("pardoc_numgioscaden", txt_vett.get("pardoc_numgioscaden").getInt());
		tab.values.put("pardoc_cambiosogg", cmb_vett.get("pardoc_cambiosogg").getSelectedIndex());
		tab.values.put("pardoc_abilclifor", cmb_vett.get("pardoc_abilclifor").getSelectedIndex());
		tab.values.put("pardoc_abilinfoclf", cmb_vett.get("pardoc_abilinfoclf").getSelectedIndex());
		tab.values.put("pardoc_abilespclf", cmb_vett.get("pardoc_abilespclf").getSelectedIndex());
		tab.values.put("pardoc_abilaggclf", cmb_vett.get("pardoc_abilaggclf").getSelectedIndex());
		tab.values.put("pardoc_abilragsoc", cmb_vett.get("pardoc_abilragsoc").getSelectedIndex());
		tab.values.put("pardoc_abilvaluta", cmb_vett.get("pardoc_abilvaluta").getSelectedIndex());
		tab.values.put("pardoc_abilpagam", cmb_vett.get("pardoc_abilpagam").getSelectedIndex());
		tab.values.put("pardoc_abillistin", cmb_vett.get("pardoc_abillistin").getSelectedIndex());
		tab.values.put("pardoc_abilagente", cmb_vett.get("pardoc_abilagente").getSelectedIndex());
		tab.values.put("pardoc_abiltabprovv", cmb_vett.get("pardoc_abiltabprovv").getSelectedIndex());
		tab.values.put("pardoc_abiltabscont", cmb_vett.get("pardoc_abiltabscont").getSelectedIndex());
		tab.values.put("pardoc_abilscontfix", cmb_vett.get("pardoc_abilscontfix").getSelectedIndex());
		tab.values.put("pardoc_abilcodesiva", cmb_vett.get("pardoc_abilcodesiva").getSelectedIndex());
		tab.values.put("pardoc_abilraggrddt", cmb_vett.get("pardoc_abilraggrddt").getSelectedIndex());
		tab.values.put("pardoc_abilcopiedoc", cmb_vett.get("pardoc_abilcopiedoc").getSelectedIndex());
		tab.values.put("pardoc_abilcontratto", cmb_vett.get("pardoc_abilcontratto").getSelectedIndex());
		tab.values.put("pardoc_abilftelcode", cmb_vett.get("pardoc_abilftelcode").getSelectedIndex());
		tab.values.put("pardoc_abilmandante", cmb_vett.get("pardoc_abilmandante").getSelectedIndex());
		tab.values.put("pardoc_typericprod", cmb_vett.get("pardoc_typericprod").getSelectedIndex());
		tab.values.put("pardoc_modericprod", cmb_vett.get("pardoc_modericprod").getSelectedIndex());
		tab.values.put("pardoc_typepreziva", cmb_vett.get("pardoc_typepreziva").getSelectedIndex());
		tab.values.put("pardoc_typeaddrow", cmb_vett.get("pardoc_typeaddrow").getSelectedIndex());
		tab.values.put("pardoc_abiltyperow", cmb_vett.get("pardoc_abiltyperow").getSelectedIndex());
		tab.values.put("pardoc_abildeposito", cmb_vett.get("pardoc_abildeposito").getSelectedIndex());
		tab.values.put("pardoc_abilunitamis", cmb_vett.get("pardoc_abilunitamis").getSelectedIndex());
		tab.values.put("pardoc_abildescpro", cmb_vett.get("pardoc_abildescpro").getSelectedIndex());
		tab.values.put("pardoc_dimcoldescpro",txt_vett.get("pardoc_dimcoldescpro").getInt());
		tab.values.put("pardoc_abiltaglia", cmb_vett.get("pardoc_abiltaglia").getSelectedIndex());
		tab.values.put("pardoc_abilcolore", cmb_vett.get("pardoc_abilcolore").getSelectedIndex());
		tab.values.put("pardoc_abilquantita", cmb_vett.get("pardoc_abilquantita").getSelectedIndex());
		tab.values.put("pardoc_flagqtazero", cmb_vett.get("pardoc_flagqtazero").getSelectedIndex());
		tab.values.put("pardoc_checkscorta", chk_vett.get("pardoc_checkscorta").isSelected());
		tab.values.put("pardoc_abilstatusorder", cmb_vett.get("pardoc_abilstatusorder").getSelectedIndex());
		tab.values.put("pardoc_abilpezzi", cmb_vett.get("pardoc_abilpezzi").getSelectedIndex());
		tab.values.put("pardoc_abilprezzonetto", cmb_vett.get("pardoc_abilprezzonetto").getSelectedIndex());
		tab.values.put("pardoc_abilprezzolordo", cmb_vett.get("pardoc_abilprezzolordo").getSelectedIndex());
		tab.values.put("pardoc_abilsconto_1", cmb_vett.get("pardoc_abilsconto_1").getSelectedIndex());
		tab.values.put("pardoc_abilsconto_2", cmb_vett.get("pardoc_abilsconto_2").getSelectedIndex());
		tab.values.put("pardoc_abilsconto_3", cmb_vett.get("pardoc_abilsconto_3").getSelectedIndex());
		tab.values.put("pardoc_abilsconto_4", cmb_vett.get("pardoc_abilsconto_4").getSelectedIndex());
		tab.values.put("pardoc_abiliva", cmb_vett.get("pardoc_abiliva").getSelectedIndex());
		tab.values.put("pardoc_abilomaggio", cmb_vett.get("pardoc_abilomaggio").getSelectedIndex());
		tab.values.put("pardoc_abilindicontab", cmb_vett.get("pardoc_abilindicontab").getSelectedIndex());
		tab.values.put("pardoc_abilnumlotto", cmb_vett.get("pardoc_abilnumlotto").getSelectedIndex());
		tab.values.put("pardoc_abilpercprovv", cmb_vett.get("pardoc_abilpercprovv").getSelectedIndex());
		tab.values.put("pardoc_abilpesonetto", cmb_vett.get("pardoc_abilpesonetto").getSelectedIndex());
		tab.values.put("pardoc_abilpesolordo", cmb_vett.get("pardoc_abilpesolordo").getSelectedIndex());
		tab.values.put("pardoc_abilcolli", cmb_vett.get("pardoc_abilcolli").getSelectedIndex());
		tab.values.put("pardoc_abilvuoticons", cmb_vett.get("pardoc_abilvuoticons").getSelectedIndex());
		tab.values.put("pardoc_abilvuotiresi", cmb_vett.get("pardoc_abilvuotiresi").getSelectedIndex());
		tab.values.put("pardoc_flagvuoticonsqta", chk_vett.get("pardoc_flagvuoticonsqta").isSelected());
		tab.values.put("pardoc_flagqtanettresi", chk_vett.get("pardoc_flagqtanettresi").isSelected());
		tab.values.put("pardoc_abildtscadenza", cmb_vett.get("pardoc_abildtscadenza").getSelectedIndex());
		tab.values.put("pardoc_abilkit", cmb_vett.get("pardoc_abilkit").getSelectedIndex());
		tab.values.put("pardoc_abilcomparat", cmb_vett.get("pardoc_abilcomparat").getSelectedIndex());
		tab.values.put("pardoc_abilgiacen", cmb_vett.get("pardoc_abilgiacen").getSelectedIndex());
		tab.values.put("pardoc_checkgiacen", cmb_vett.get("pardoc_checkgiacen").getSelectedIndex());
		tab.values.put("pardoc_checkprezz", cmb_vett.get("pardoc_checkprezz").getSelectedIndex());
		tab.values.put("pardoc_copylastdoc", cmb_vett.get("pardoc_copylastdoc").getSelectedIndex());
		tab.values.put("pardoc_checkscont", cmb_vett.get("pardoc_checkscont").getSelectedIndex());
		tab.values.put("pardoc_gestpezzi", cmb_vett.get("pardoc_gestpezzi").getSelectedIndex());
		tab.values.put("pardoc_gestqta", cmb_vett.get("pardoc_gestqta").getSelectedIndex());
		tab.values.put("pardoc_artlistin", chk_vett.get("pardoc_artlistin").isSelected());
		tab.values.put("pardoc_artmandante", chk_vett.get("pardoc_artmandante").isSelected());
		tab.values.put("pardoc_flagnewline", chk_vett.get("pardoc_flagnewline").isSelected());
		tab.values.put("pardoc_checkdtscad", cmb_vett.get("pardoc_checkdtscad").getSelectedIndex());
		tab.values.put("pardoc_abilpromozioni", cmb_vett.get("pardoc_abilpromozioni").getSelectedIndex());
		tab.values.put("pardoc_abilaccomp", cmb_vett.get("pardoc_abilaccomp").getSelectedIndex());
		tab.values.put("pardoc_abiltotpeso", cmb_vett.get("pardoc_abiltotpeso").getSelectedIndex());
		tab.values.put("pardoc_abiltotcolli", cmb_vett.get("pardoc_abiltotcolli").getSelectedIndex());
		tab.values.put("pardoc_abiltotpezzi", cmb_vett.get("pardoc_abiltotpezzi").getSelectedIndex());
		tab.values.put("pardoc_abildttrasp", cmb_vett.get("pardoc_abildttrasp").getSelectedIndex());
		tab.values.put("pardoc_dttrasp", cmb_vett.get("pardoc_dttrasp").getSelectedIndex());
		tab.values.put("pardoc_abildtritmerce", cmb_vett.get("pardoc_abildtritmerce").getSelectedIndex());
		tab.values.put("pardoc_dtritmerce", cmb_vett.get("pardoc_dtritmerce").getSelectedIndex());
		tab.values.put("pardoc_abilimppag", cmb_vett.get("pardoc_abilimppag").getSelectedIndex());
		tab.values.put("pardoc_abildestin_1", cmb_vett.get("pardoc_abildestin_1").getSelectedIndex());
		tab.values.put("pardoc_abildestin_2", cmb_vett.get("pardoc_abildestin_2").getSelectedIndex());
		tab.values.put("pardoc_abilconducen", cmb_vett.get("pardoc_abilconducen").getSelectedIndex());
		tab.values.put("pardoc_conducen", txt_vett.get("pardoc_conducen").getText().trim());
		tab.values.put("pardoc_abiltraspcaus", cmb_vett.get("pardoc_abiltraspcaus").getSelectedIndex());
		tab.values.put("pardoc_traspcaus", txt_vett.get("pardoc_traspcaus").getText().trim());
		tab.values.put("pardoc_abilaspettobeni", cmb_vett.get("pardoc_abilaspettobeni").getSelectedIndex());
		tab.values.put("pardoc_aspettobeni", txt_vett.get("pardoc_aspettobeni").getText().trim());
		tab.values.put("pardoc_abilcodspedoc", cmb_vett.get("pardoc_abilcodspedoc").getSelectedIndex());
		tab.values.put("pardoc_abilcodpordoc", cmb_vett.get("pardoc_abilcodpordoc").getSelectedIndex());
		tab.values.put("pardoc_abilvett_1", cmb_vett.get("pardoc_abilvett_1").getSelectedIndex());
		tab.values.put("pardoc_abilvett_2", cmb_vett.get("pardoc_abilvett_2").getSelectedIndex());
		tab.values.put("pardoc_abilpiede", cmb_vett.get("pardoc_abilpiede").getSelectedIndex());
		tab.values.put("pardoc_abilspeseincasso", cmb_vett.get("pardoc_abilspeseincasso").getSelectedIndex());
		tab.values.put("pardoc_abilspesetrasp", cmb_vett.get("pardoc_abilspesetrasp").getSelectedIndex());
		tab.values.put("pardoc_abilspeseassic", cmb_vett.get("pardoc_abilspeseassic").getSelectedIndex());
		tab.values.put("pardoc_abilspesecontras", cmb_vett.get("pardoc_abilspesecontras").getSelectedIndex());
		tab.values.put("pardoc_abilspesevarie", cmb_vett.get("pardoc_abilspesevarie").getSelectedIndex());
		tab.values.put("pardoc_abilspeseescl", cmb_vett.get("pardoc_abilspeseescl").getSelectedIndex());
		tab.values.put("pardoc_abilscontopiede", cmb_vett.get("pardoc_abilscontopiede").getSelectedIndex());
		tab.values.put("pardoc_abilritacconto", cmb_vett.get("pardoc_abilritacconto").getSelectedIndex());
		tab.values.put("pardoc_abilbollovirt", cmb_vett.get("pardoc_abilbollovirt").getSelectedIndex());
		tab.values.put("pardoc_abilarrotond", cmb_vett.get("pardoc_abilarrotond").getSelectedIndex());
		tab.values.put("pardoc_abilnote_1", cmb_vett.get("pardoc_abilnote_1").getSelectedIndex());
		tab.values.put("pardoc_abilnote_2", cmb_vett.get("pardoc_abilnote_2").getSelectedIndex());
		tab.values.put("pardoc_abiltitposs", cmb_vett.get("pardoc_abiltitposs").getSelectedIndex());
		tab.values.put("pardoc_abilcentricosto", cmb_vett.get("pardoc_abilcentricosto").getSelectedIndex());
		tab.values.put("pardoc_abileffett", cmb_vett.get("pardoc_abileffett").getSelectedIndex());
		tab.values.put("pardoc_abildtdecpag", cmb_vett.get("pardoc_abildtdecpag").getSelectedIndex());
		tab.values.put("pardoc_abilbancapp", cmb_vett.get("pardoc_abilbancapp").getSelectedIndex());
		tab.values.put("pardoc_abilabicab", cmb_vett.get("pardoc_abilabicab").getSelectedIndex());

		// The where keys repeat the key values exactly as they were put into values, with the code
		// trimmed, so the row written is the one these three fields identify.
		tab.where.put("pardoc_code", txt_vett.get("pardoc_code").getText().trim());
		tab.where.put("pardoc_utente", txt_vett.get("pardoc_utente").getText());
		tab.where.put("pardoc_utigroup", txt_vett.get("pardoc_utigroup").getText());

		// The boolean from insert, called with Globs.DB_ALL, is returned as is. Nothing in this
		// method changes the widgets after the write.
		ret = tab.insert(Globs.DB_ALL);
		
		return ret;
	}

	/**
	 * listener dei Bottoni ToolBar I listener vengono inizializzati classe Top Toolbar
	 */
	private class TBListener implements ActionListener {

		/**
		 * Routes toolbar clicks. The external-program button opens the maintenance program for
		 * whichever lookup field has focus. The list button reloads the grid on a chosen record.
		 * Every other button goes to the toolbar's esegui, which receives this window, the
		 * connection and the grid.
		 */
		@Override
		public void actionPerformed(final ActionEvent event) {

			// Each lookup field has its own program, opened in dialog mode; the three comment code
			// fields share one program. The focused component is the field the user was on when
			// pressing the button, and focus is given back to it after execPrg returns so editing
			// can go on.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("pardoc_utente")) {
					MyClassLoader.execPrg(context, "uti9420", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("pardoc_utigroup")) {
					MyClassLoader.execPrg(context, "uti9410", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("pardoc_doccorrelcode")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("pardoc_bilcode")) {
					MyClassLoader.execPrg(context, "ges2950", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("pardoc_commcode_1")) {
					MyClassLoader.execPrg(context, "ges5550", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("pardoc_commcode_2")) {
					MyClassLoader.execPrg(context, "ges5550", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("pardoc_commprodauto")) {
					MyClassLoader.execPrg(context, "ges5550", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("pardoc_traspcaus")) {
					MyClassLoader.execPrg(context, "ges3800", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("pardoc_conducen")) {
					MyClassLoader.execPrg(context, "ges3900", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("pardoc_aspettobeni")) {
					MyClassLoader.execPrg(context, "ges3850", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Shows the list of parameter records. A choice with a non-empty code becomes a
				// grid filter on all three keys, with apostrophes in the code doubled so that a
				// code such as O'K stays inside its quotes as O''K. execQuery then reloads the
				// grid in view mode.
				HashMap<String, String> valoresel = Pardoc.lista(conn, gl.applic, "Lista parametri documenti", null);
				// carica nella tabella i valori selezionati
				if (valoresel.size() != 0 && !valoresel.get("pardoc_code").isEmpty()) {
					// fa la query generendo il filtro per aggiornare la tabella
					gest_table.DB_FILTRO = " @AND pardoc_code = '" + valoresel.get("pardoc_code").replace("'", "''") + "'"
							+ " @AND " + "pardoc_utente" + " = '" + valoresel.get("pardoc_utente") + "'"
							+ " @AND " + "pardoc_utigroup" + " = '" + valoresel.get("pardoc_utigroup") + "'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				// Only the save button sends the key list, in the code, user, group order also
				// used by checkChiavi; every other button passes null.
				ArrayList<String> val_keys = null;
				// instanza e controlla se ci sono record
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("pardoc_code").getText());
					val_keys.add(txt_vett.get("pardoc_utente").getText());
					val_keys.add(txt_vett.get("pardoc_utigroup").getText());
				}
				baseform.getToolBar().esegui(ges0500.this, conn, (MyButton) event.getSource(),
						gest_table, val_keys);
			}
		}
	};

	/**
	 * settaeventi() gestione degli eventi
	 */
	@Override
	public void settaeventi() {

		// Gives the form the shared focus listener for its data fields, so leaving a lookup field
		// refreshes its description label.
		baseform.setDatiFocus(focusListener);

		// gestione tabdp -----------------------------------------------------

		Action enterPrev = new AbstractAction() {
			// Shift+Enter in the clearing list. Any open editor is stopped first, so the typed
			// value is committed before the selection moves. The search goes left past
			// non-editable columns and wraps to the last column of the row above; on row 0 it
			// stops at column 0. From row 2, column 0 it tries column -1, so it moves to row 1 and
			// its last column.
			public void actionPerformed(ActionEvent e) {
				if (tabdp.getCellEditor() != null) {
					tabdp.getCellEditor().stopCellEditing();
				}
				int row = tabdp.getSelectedRow();
				int col = tabdp.getSelectedColumn();
				// passa alla cella editabile precedente
				col--;
				while (true) {
					if (col >= 0) {
						if (tabdp_model.isCellEditable(row, col)) {
							break;
						} else {
							col--;
						}
					} else {
						if (row > 0) {
							row--;
							col = tabdp.getColumnCount() - 1;
						} else {
							col = 0;
							break;
						}
					}
				}
				tabdp_model.setSelectedCell(row, col, true);
			}
		};

		Action enterNext = new AbstractAction() {
			// Enter runs the same search to the right. Past the last column it goes to column 0 of
			// the next row, and from the last row it goes back to row 0, so Enter cycles through
			// the list. The loop stops only on an editable cell, so at least one column must have
			// an editor.
			public void actionPerformed(ActionEvent e) {
				if (tabdp.getCellEditor() != null) {
					tabdp.getCellEditor().stopCellEditing();
				}
				int row = tabdp.getSelectedRow();
				int col = tabdp.getSelectedColumn();
				// passa alla cella editabile successiva, ricominciando dalla riga seguente
				col++;
				while (true) {
					if (col < tabdp.getColumnCount()) {
						if (tabdp_model.isCellEditable(row, col)) {
							break;
						} else {
							col++;
						}
					} else if (col == tabdp.getColumnCount()) {
						if (row == tabdp.getRowCount() - 1) {
							row = 0;
						} else {
							row++;
						}
						col = 0;
					}
				}
				tabdp_model.setSelectedCell(row, col, true);
			}
		};

		// Enter and Shift+Enter are bound both in the ancestor map, used while a cell editor
		// inside the table has focus, and in the default focused map. The keys therefore move the
		// selection whether or not a cell is being edited, in place of the table's standard Enter
		// handling.
		tabdp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tabdp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tabdp.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tabdp.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");

		// Both grids use the action names enterPrev and enterNext, but each table has its own
		// action map, so each name runs that table's own action.
		tabdp.getActionMap().put("enterPrev", enterPrev);
		tabdp.getActionMap().put("enterNext", enterNext);

		// Search button: stops any edit, then opens the list of columns limited to the tesdoc and
		// movmag tables and puts the chosen column name into the grid.
		btn_tabdp_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (tabdp.getCellEditor() != null) {
					tabdp.getCellEditor().stopCellEditing();
				}

				// The row is read before the list dialog opens, so it is the row that was selected
				// when the button was pressed.
				int selrow = tabdp.getSelectedRow();
				tabdp.getSelectedColumn();

				ListParams lp = new ListParams("tabtit");
				lp.WHERE = lp.WHERE.concat(" @AND (tabtit_tabell = 'tesdoc' OR tabtit_tabell = 'movmag')");

				HashMap<String, String> valoresel = Tabtit.lista(gl.applic, null, null, lp);
				if (valoresel.size() != 0) {
					// The search button replaces the selected row; with none selected it adds one.
					tabdp_model.addRow(selrow < 0 ? null : selrow, valoresel.get("tabtit_namecol"), true);
				}
			}
		});

		// Add button: uses the same filtered column list, but the choice is always appended. When
		// the name is already present, addRow adds nothing and only selects row 0.
		btn_tabdp_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ListParams lp = new ListParams("tabtit");
				lp.WHERE = lp.WHERE.concat(" @AND (tabtit_tabell = 'tesdoc' OR tabtit_tabell = 'movmag')");

				HashMap<String, String> valoresel = Tabtit.lista(gl.applic, null, null, lp);
				if (valoresel.size() != 0) {
					tabdp_model.addRow(null, valoresel.get("tabtit_namecol"), true);
				}
			}
		});

		// Moves the selected row up one place and keeps it selected; on row 0, or with no
		// selection (-1), nothing moves. Editing is stopped first so the value being typed moves
		// with its row. Focus returns to the grid either way.
		btn_tabdp_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tabdp.isEditing()) {
					if (tabdp.getCellEditor() != null) {
						tabdp.getCellEditor().stopCellEditing();
					}
				}
				int selrow = tabdp.getSelectedRow();
				if (selrow > 0) {
					tabdp_model.moveRow(selrow, selrow, selrow - 1);
					tabdp.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				tabdp.requestFocusInWindow();
			}
		});

		// Moves the selected row down one place; on the last row, or with no selection, nothing
		// moves. With 4 rows and row 2 selected, rows 2 and 3 swap and row 3 becomes the
		// selection.
		btn_tabdp_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tabdp.isEditing()) {
					if (tabdp.getCellEditor() != null) {
						tabdp.getCellEditor().stopCellEditing();
					}
				}
				int selrow = tabdp.getSelectedRow();
				if (selrow != -1 && selrow < tabdp_model.getRowCount() - 1) {
					tabdp_model.moveRow(selrow, selrow, selrow + 1);
					tabdp.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				tabdp.requestFocusInWindow();
			}
		});

		// Deletes the selected row after confirmation; with no selection it returns at once.
		// optbox returns the index of the chosen option, so only 0, the Si button, deletes, and
		// the No button is the default.
		btn_tabdp_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = tabdp.getSelectedRow();
				if (selrow == -1) {
					return;
				}

				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione",
						"Confermi la cancellazione della riga selezionata?\n",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}

				tabdp_model.delRow(selrow);
			}
		});

		// Empties the whole clearing list after the same confirmation, with no selection needed.
		btn_tabdp_delall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione",
						"Confermi la cancellazione di tutte le righe della lista?\n",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}

				tabdp_model.delAllRow();
			}
		});

		// gestione layout -----------------------------------------------------

		Action enterPrev2 = new AbstractAction() {
			// Shift+Enter and Enter on the layout grid use the same search as the clearing list.
			// Here a column is editable only if its ABIL_COLS entry is true, and initialize
			// enables only the fourth column.
			public void actionPerformed(ActionEvent e) {
				if (tablayout.getCellEditor() != null) {
					tablayout.getCellEditor().stopCellEditing();
				}
				int row = tablayout.getSelectedRow();
				int col = tablayout.getSelectedColumn();
				// passa alla cella editabile precedente
				col--;
				while (true) {
					if (col >= 0) {
						if (tablayout_model.isCellEditable(row, col)) {
							break;
						} else {
							col--;
						}
					} else {
						if (row > 0) {
							row--;
							col = tablayout.getColumnCount() - 1;
						} else {
							col = 0;
							break;
						}
					}
				}
				tablayout_model.setSelectedCell(row, col, true);
			}
		};

		Action enterNext2 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (tablayout.getCellEditor() != null) {
					tablayout.getCellEditor().stopCellEditing();
				}
				int row = tablayout.getSelectedRow();
				int col = tablayout.getSelectedColumn();
				// passa alla cella editabile successiva, ricominciando dalla riga seguente
				col++;
				while (true) {
					if (col < tablayout.getColumnCount()) {
						if (tablayout_model.isCellEditable(row, col)) {
							break;
						} else {
							col++;
						}
					} else if (col == tablayout.getColumnCount()) {
						if (row == tablayout.getRowCount() - 1) {
							row = 0;
						} else {
							row++;
						}
						col = 0;
					}
				}
				tablayout_model.setSelectedCell(row, col, true);
			}
		};

		tablayout.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tablayout.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tablayout.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tablayout.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");

		tablayout.getActionMap().put("enterPrev", enterPrev2);
		tablayout.getActionMap().put("enterNext", enterNext2);

		// Search button for layouts. The chosen coordi code and progressive replace the selected
		// row, or are appended when nothing is selected. The new row's attachment flag starts
		// false, even when it replaces a row that was flagged.
		btn_table_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (tablayout.getCellEditor() != null) {
					tablayout.getCellEditor().stopCellEditing();
				}

				int selrow = tablayout.getSelectedRow();
				tablayout.getSelectedColumn();

				ListParams lp = new ListParams("coordi");

				HashMap<String, String> valoresel = Coordi.lista(conn, gl.applic, null, 
					0, lp);
				if (valoresel.size() != 0) {
					// The search button replaces the selected row; with none selected it adds one.
					tablayout_model.addRow(selrow < 0 ? null : selrow, valoresel.get("coordi_code"), 
						valoresel.get("coordi_progr"), false, true);
				}
			}
		});

		// Appends the chosen layout with its flag false. A row equal in code, progressive,
		// description and flag is not added a second time.
		btn_table_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ListParams lp = new ListParams("coordi");

				HashMap<String, String> valoresel = Coordi.lista(conn, gl.applic, null, 
					0, lp);
				if (valoresel.size() != 0) {
					tablayout_model.addRow(null, valoresel.get("coordi_code"), 
						valoresel.get("coordi_progr"), false, true);
				}
			}
		});

		// Up, down, delete and delete-all for layouts behave like their clearing-list
		// counterparts, working on tablayout_model and the layout grid.
		btn_table_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tablayout.isEditing()) {
					if (tablayout.getCellEditor() != null) {
						tablayout.getCellEditor().stopCellEditing();
					}
				}
				int selrow = tablayout.getSelectedRow();
				if (selrow > 0) {
					tablayout_model.moveRow(selrow, selrow, selrow - 1);
					tablayout.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				tablayout.requestFocusInWindow();
			}
		});

		btn_table_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tablayout.isEditing()) {
					if (tablayout.getCellEditor() != null) {
						tablayout.getCellEditor().stopCellEditing();
					}
				}
				int selrow = tablayout.getSelectedRow();
				if (selrow != -1 && selrow < tablayout_model.getRowCount() - 1) {
					tablayout_model.moveRow(selrow, selrow, selrow + 1);
					tablayout.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				tablayout.requestFocusInWindow();
			}
		});

		btn_table_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = tablayout.getSelectedRow();
				if (selrow == -1) {
					return;
				}

				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione",
						"Confermi la cancellazione della riga selezionata?\n",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}

				tablayout_model.delRow(selrow);
			}
		});

		btn_table_delall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione",
						"Confermi la cancellazione di tutte le righe della lista?\n",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}

				tablayout_model.delAllRow();
			}
		});

		// gestione eventi classi utilizzate -----------------------------------

		btn_vett.get("pardoc_utigroup").addActionListener(new ActionListener() {
			// Picks a user group from the list. A non-empty choice sets the group and clears the
			// user, since a user chosen earlier may belong to another group. Focus then moves to
			// the user field and the labels are refreshed.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("pardoc_utigroup").requestFocusInWindow();
				HashMap<String, String> valoresel = Utigroup.
					lista(gl.applic, "Lista Gruppi Utenti", null);
				if (valoresel.size() != 0 && !(valoresel.get("utigroup_name").isEmpty())) {
					txt_vett.get("pardoc_utigroup").setMyText(valoresel.get("utigroup_name"));
					txt_vett.get("pardoc_utente").setMyText("");
					txt_vett.get("pardoc_utente").requestFocusInWindow();
					settaText(txt_vett.get("pardoc_utigroup"));
					settaText(txt_vett.get("pardoc_utente"));
				}
			}
		});
		
		// Picks a user; when a group is already set, the list shows only users of that group.
		// Choosing a user also writes that user's group, so both fields agree with the chosen
		// record. Both fields are read-only, so these two buttons are the only way to fill them.
		btn_vett.get("pardoc_utente").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("pardoc_utente").requestFocusInWindow();
				HashMap<String, String> valoresel = null;
				// The group filter is built from the group field's text exactly as shown.
				if (!(txt_vett.get("pardoc_utigroup").getText().isEmpty())) {
					ListParams lp = new ListParams("utenti");
					lp.WHERE = " @AND utenti_gruppo = '" + txt_vett.get("pardoc_utigroup").getText() + "'";
					valoresel = Utenti.lista(gl.applic, "Lista utenti", lp);
				} else {
					valoresel = Utenti.lista(gl.applic, "Lista utenti", null);
				}
				if (valoresel.size() != 0 && !(valoresel.get("utenti_name").isEmpty())) {
					txt_vett.get("pardoc_utigroup").setMyText(valoresel.get("utenti_gruppo"));
					txt_vett.get("pardoc_utente").setMyText(valoresel.get("utenti_name"));
					settaText(txt_vett.get("pardoc_utigroup"));
					settaText(txt_vett.get("pardoc_utente"));
				}
			}
		});

		// Hands each remaining lookup button, with its code field and the label stored under the
		// same key, to the lookup class for that table.
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("pardoc_doccorrelcode"), 
			txt_vett.get("pardoc_doccorrelcode"), null, null, lbl_vett.get("pardoc_doccorrelcode"));
			
		Bilance.btnrecord_obj(gl.applic, btn_vett.get("pardoc_bilcode"), 
			txt_vett.get("pardoc_bilcode"), null, null, lbl_vett.get("pardoc_bilcode"));
			
		Tabaspet.btnrecord_obj(conn, gl.applic, btn_vett.get("pardoc_aspettobeni"), 
			txt_vett.get("pardoc_aspettobeni"), null, null, lbl_vett.get("pardoc_aspettobeni"));
			
		Tabcond.btnrecord_obj(conn, gl.applic, btn_vett.get("pardoc_conducen"), 
			txt_vett.get("pardoc_conducen"), null, null, lbl_vett.get("pardoc_conducen"));
			
		Traspcaus.btnrecord_obj(conn, gl.applic, btn_vett.get("pardoc_traspcaus"), 
			txt_vett.get("pardoc_traspcaus"), null, null, lbl_vett.get("pardoc_traspcaus"));
		
		// gestione eventi -----------------------------------------------------

		// listener del codice
		txt_vett.get("pardoc_code").addFocusListener(focusListener);
		// Enter on the code moves to the user field. Together with the two listeners below, the
		// keys are entered in the order code, user, group, and Enter on the group runs
		// checkChiavi.
		txt_vett.get("pardoc_code").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("pardoc_utente").requestFocusInWindow();
				}
			}
			public void keyTyped(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
			}
		});

		// listener del campo utigroup
		txt_vett.get("pardoc_utigroup").addFocusListener(focusListener);
		// Enter on the group field runs the key check, the last step of key entry.
		txt_vett.get("pardoc_utigroup").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
			public void keyTyped(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
			}
		});

		// listener del campo utente
		txt_vett.get("pardoc_utente").addFocusListener(focusListener);
		// Enter on the user field moves on to the group field.
		txt_vett.get("pardoc_utente").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("pardoc_utigroup").requestFocusInWindow();
				}
			}
			public void keyTyped(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
			}
		});

		// listener del bottone utente
		Globs.gest_event(txt_vett.get("pardoc_utente"), 
			btn_vett.get("pardoc_utente"), baseform.getToolBar().btntb_progext);

		// listener documento correlato
		Globs.gest_event(txt_vett.get("pardoc_doccorrelcode"), 
			btn_vett.get("pardoc_doccorrelcode"), baseform.getToolBar().btntb_progext);

		// listener della bilancia
		Globs.gest_event(txt_vett.get("pardoc_bilcode"), 
			btn_vett.get("pardoc_bilcode"), baseform.getToolBar().btntb_progext);

		// listener della causale di trasporto
		Globs.gest_event(txt_vett.get("pardoc_traspcaus"), 
			btn_vett.get("pardoc_traspcaus"), baseform.getToolBar().btntb_progext);

		// listener del conducente
		Globs.gest_event(txt_vett.get("pardoc_conducen"), 
			btn_vett.get("pardoc_conducen"), baseform.getToolBar().btntb_progext);

		// listener dell'aspetto del bene
		Globs.gest_event(txt_vett.get("pardoc_aspettobeni"), 
			btn_vett.get("pardoc_aspettobeni"), baseform.getToolBar().btntb_progext);
		
	}

	// ---------------------------------------------------------------------
	// gestione focuslistener dei dati
	// ---------------------------------------------------------------------

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}

		/**
		 * Passes the field that lost focus to settaText, which updates a label only for a lookup
		 * field whose text changed.
		 */
		public void focusLost(FocusEvent event) {
			Component comp = event.getComponent();
			settaText(comp);
		}
	};
	
	// ---------------
	// tabdp
	// ---------------
	class MyTabdpModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Table model for the clearing list. TABLE supplies the column layout through its lp
		 * parameters, and vett holds one MyHashMap per row keyed by the DATA_COLS names
		 * tabtit_namecol and tabtit_descript.
		 */
		private MyTableInput TABLE;
		ArrayList<MyHashMap> vett = null;
		
		/**
		 * Binds itself to the table before init runs, so the table is usable as soon as the
		 * constructor returns. The call here passes null on purpose: a non-empty string makes init
		 * add rows through the outer tabdp_model field, which is assigned only after this
		 * constructor finishes.
		 */
		public MyTabdpModel(final MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
			init(null);
		}

		/**
		 * Replaces all rows with those decoded from a '~' string, looking up each description
		 * through addRow. split with limit -1 keeps empty pieces, so "A~~B" gives three entries,
		 * the middle one an empty name. A name repeated in the string is kept once, because addRow
		 * skips equal rows. Null or empty input leaves the list empty.
		 */
		public void init(String datipuli) {
			vett = new ArrayList<MyHashMap>();
			if (datipuli != null && !datipuli.isEmpty()) {
				String[] vett_datipuli = datipuli.split("~", -1);
				for (int count = 0; count < vett_datipuli.length; count++) {
					// Rows are loaded without moving focus to the table, since focustable is
					// false.
					tabdp_model.addRow(null, vett_datipuli[count], false);
				}	
			}
			super.fireTableDataChanged();
		}

		/**
		 * Applies LARGCOLS to each column as its minimum, current and preferred width. LARGCOLS
		 * must have an entry for every column.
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
			// The column count comes from the header names, so NAME_COLS, DATA_COLS and LARGCOLS
			// must have the same length.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		/**
		 * findColumn matches the header names returned by getColumnName, such as Nome campo, while
		 * getColIndex below matches the DATA_COLS keys. Both give -1 when nothing matches.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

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

		/**
		 * Reports the class of the first row's value in the column, so that a column of booleans
		 * can be drawn as checkboxes. With no rows, a missing key or a null value it falls back to
		 * Object.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett == null) {
				return Object.class;
			} else if (vett.size() > 0 && vett.get(0).
					containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}
				return Object.class;
			} 
			return Object.class;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Selects and scrolls to one cell, and ignores coordinates outside the table. With
		 * focustable true the form first moves focus to the table, as the Enter actions and the
		 * buttons need. setValueAt passes false because focus is already in the table.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			// riposiziona sulla riga e colonna indicate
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

		/**
		 * getValueAt()
		 *
		 * @param rowIndex	 	riga
		 * @param columnIndex	colonna
		 *
		 * @return ritorna il valore in quella posizione
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			Object ret = null;
			// Rows past the end read as an empty string and a row without the column reads as
			// null. Integer, Double and String values are returned unchanged, as is any other
			// non-null value.
			if (rowIndex >= vett.size()) {
				return "";
			}
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (Double) value;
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

		/**
		 * setValueAt()
		 *
		 * @param aValue		valore
		 * @param rowIndex		riga
		 * @param columnIndex	colonna
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Stores the edited value under the column's data name. When the name column changes,
			// its description is looked up again with Tabtit.findrecord, so the two cells stay in
			// step. The table is then redrawn and the same cell selected again.
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			if (columnIndex == getColIndex("tabtit_namecol").intValue()) {
				vett.get(rowIndex).put("tabtit_descript", 
					Tabtit.findrecord(null, vett.get(rowIndex).getString(getColName(columnIndex))));
			}
			super.fireTableDataChanged();
			this.setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Builds a row from the name and its looked-up description and takes one of three paths.
		 * With numrow null and no equal row present, it appends the row and selects the new last
		 * row. With a numrow, it overwrites that row. With numrow null and an equal row present,
		 * it adds nothing and selects row 0. A null name is ignored.
		 */
		public void addRow(Integer numrow, String namecol, boolean focustable) {

			if (namecol == null) {
				return;
			}

			MyHashMap row = new MyHashMap();
			row.put("tabtit_namecol", namecol);
			row.put("tabtit_descript", Tabtit.findrecord(null, namecol));

			// contains compares whole maps, so a row counts as present only when both its name and
			// its description match.
			if (numrow == null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				this.setSelectedCell(TABLE.getRowCount() - 1, 0, focustable);
			} else if (numrow != null) {
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				this.setSelectedCell(numrow, 0, focustable);
			} else {
				this.setSelectedCell(0, 0, focustable);
			}
		}

		/**
		 * Removes the row if it exists and reports a deletion at that index.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		/**
		 * Puts a new empty list in place of the old one, then redraws.
		 */
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		/**
		 * A cell is editable only when its column in the table has a cell editor set, which also
		 * decides the cells where the Enter navigation can stop. Negative rows are never editable.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// ritorna se e' editabile la cella che ricade nella coppia rowIndex e colIndex
			// controllando che la colonna abbia un editor
			if (rowIndex < 0 || vett == null) {
				return false;
			} else {
				if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
					return false;
				} else {
					return true;
				}
			}
		}

		/**
		 * metodi di ordinamento intelligente
		 */
		private int gcd(int i, int j) {
			// Euclid's greatest common divisor, used to count the cycles of a rotation: gcd(6, 4)
			// goes 6,4 then 4,2 then 2,0 and gives 2.
			return (j == 0) ? i : gcd(j, i % j);
		}

		/**
		 * Rotates the slice v[start, end) in place so that the element at offset k ends at offset
		 * (k + shift) mod size. It uses g = gcd(size, r) separate cycles and one temporary per
		 * cycle, each step copying the element r places further into the current slot. With start
		 * 1, end 3, shift -1: size 2, r 3, g 1, slot 1 takes slot 2 and slot 2 takes the saved
		 * slot 1, swapping the rows.
		 */
		private void rotate(ArrayList<MyHashMap> v, int start, int end, int shift) {
			int size = end - start;
			int r = size - shift;
			int g = gcd(size, r);
			for (int i = 0; i < g; i++) {
				int to = i;
				MyHashMap tmp = v.get(start + to);
				for (int from = (to + r) % size; from != i; from = (to + r) % size) {
					v.set((start + to), v.get(start + from));
					to = from;
				}
				v.set(start + to, tmp);
			}
		}

		/**
		 * moveRow() sposta le righe all'interno della tabella dalla posizione start a dove
		 * c'e' 'to'
		 *
		 * @param start	La riga di partenza da dove traslare i record
		 * @param end	La riga di fine scostamento dei record
		 * @param to 	dove si sposta
		 */
		public void moveRow(int start, int end, int to) {
			// Moves rows start..end so they begin at to, by rotating the smallest window that
			// covers both positions. Moving up, the window is to..end; moving down, it is
			// start..to+end-start. moveRow(2, 2, 1) rotates rows 1..2 by -1 and moveRow(1, 1, 2)
			// rotates rows 1..2 by 1, and both swap the two rows. Only that window is reported as
			// updated.
			int shift = to - start;
			int first;
			int last;

			if (shift < 0) {
				first = to;
				last = end;
			} else {
				first = start;
				last = to + end - start;
			}
			this.rotate(this.vett, first, last + 1, shift);
			super.fireTableRowsUpdated(first, last);
		}		
	}
	
	// ---------------
	// layout
	// ---------------
	class MyTabLayoutModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Table model for the print layouts. Each row holds coordi_code, coordi_progr,
		 * coordi_descript and the boolean ftelalleg, keyed by the DATA_COLS names set in
		 * initialize.
		 */
		private MyTableInput TABLE;
		ArrayList<MyHashMap> vett = null;

		/**
		 * Follows the same construction rule as the clearing-list model: data may be passed to
		 * init only once tablayout_model is assigned, because init adds rows through that outer
		 * field.
		 */
		public MyTabLayoutModel(final MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
			init(null);
		}

		/**
		 * Decodes the '~' list saved by scriviDB and splits each entry on '-', keeping empty
		 * parts. Two parts give code and progressive with the flag false. Three parts also pass
		 * the third part to Globs.chartobool for the flag. Any other count is skipped.
		 * "FT01-1-true~DDT-2" gives two rows, the second with its flag false.
		 */
		public void init(String layouts) {
			vett = new ArrayList<MyHashMap>();
			if (layouts != null && !layouts.isEmpty()) {
				String[] vett_layouts = layouts.split("~", -1);
				for (int count = 0; count < vett_layouts.length; count++) {
					String[] tmp_layouts_key = vett_layouts[count].split("-", -1);
					if (tmp_layouts_key != null) {
						if (tmp_layouts_key.length == 2) {
							tablayout_model.addRow(null, tmp_layouts_key[0], 
								tmp_layouts_key[1], false, false);
						} else if (tmp_layouts_key.length == 3) {
							tablayout_model.addRow(null, tmp_layouts_key[0], 
								tmp_layouts_key[1], Globs.chartobool(tmp_layouts_key[2]), false);
						}
					}
				}	
			}
			super.fireTableDataChanged();
		}

		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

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

		/**
		 * Column class and value rules match the clearing-list model. Whenever a first row exists,
		 * the ftelalleg column reports Boolean, so the grid draws it as a checkbox.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett == null) {
				return Object.class;
			} else if (vett.size() > 0 && vett.get(0).
					containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}
				return Object.class;
			} 
			return Object.class;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			// riposiziona sulla riga e colonna indicate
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

		/**
		 * getValueAt()
		 *
		 * @param rowIndex	 	riga
		 * @param columnIndex	colonna
		 *
		 * @return ritorna il valore in quella posizione
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (rowIndex >= vett.size()) {
				return "";
			}
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (Double) value;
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

		/**
		 * setValueAt()
		 *
		 * @param aValue		valore
		 * @param rowIndex		riga
		 * @param columnIndex	colonna
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Stores the edited value. When the code or progressive changed, it reloads the
			// description with Coordi.findtestata, first writing Globs.STR_NODATA so a missing
			// layout shows that text. Only the flag column is editable in the grid, so an edit
			// there just stores the new boolean and redraws.
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			if (columnIndex == getColIndex("coordi_code").intValue() ||
				columnIndex == getColIndex("coordi_progr").intValue()) {
				String coordi_code = vett.get(rowIndex).getString("coordi_code");
				String coordi_progr = vett.get(rowIndex).getString("coordi_progr");
				ResultSet coordi = Coordi.findtestata(conn, coordi_code, coordi_progr);
				vett.get(rowIndex).put("coordi_descript", Globs.STR_NODATA);
				if (coordi != null) {
					try {
						vett.get(rowIndex).put("coordi_descript", coordi.getString("coordi_descript"));
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			super.fireTableDataChanged();
			this.setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Builds a layout row and reads its description with Coordi.findtestata, falling back to
		 * Globs.STR_NODATA when no result set comes back. An SQLException is printed and leaves
		 * the placeholder. The append, replace and duplicate paths match the clearing-list addRow,
		 * but equality includes the flag, so the same layout with a different flag counts as a new
		 * row.
		 */
		public void addRow(Integer numrow, String coordi_code, String coordi_progr, 
			boolean ftelalleg, boolean focustable) {

			if (coordi_code == null) {
				return;
			}

			MyHashMap row = new MyHashMap();
			row.put("coordi_code", coordi_code);
			row.put("coordi_progr", coordi_progr);
			row.put("coordi_descript", new String(""));
			row.put("ftelalleg", ftelalleg);
			ResultSet coordi = Coordi.findtestata(conn, coordi_code, coordi_progr);
			row.put("coordi_descript", Globs.STR_NODATA);
			if (coordi != null) {
				row.put("coordi_code", coordi_code);
				row.put("coordi_progr", coordi_progr);
				try {
					row.put("coordi_descript", coordi.getString("coordi_descript"));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			if (numrow == null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				this.setSelectedCell(TABLE.getRowCount() - 1, 0, focustable);
			} else if (numrow != null) {
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				this.setSelectedCell(numrow, 0, focustable);
			} else {
				this.setSelectedCell(0, 0, focustable);
			}
		}

		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// ritorna se e' editabile la cella che ricade nella coppia rowIndex e colIndex
			if (rowIndex < 0 || vett == null) {
				return false;
			} else {
				// Editability comes from ABIL_COLS, which initialize sets so that only the fourth
				// column is editable.
				return TABLE.lp.ABIL_COLS[columnIndex];
			}
		}

		/**
		 * metodi di ordinamento intelligente
		 */
		private int gcd(int i, int j) {
			return (j == 0) ? i : gcd(j, i % j);
		}

		/**
		 * gcd, rotate and moveRow work exactly as in the clearing-list model, here on this model's
		 * rows.
		 */
		private void rotate(ArrayList<MyHashMap> v, int start, int end, int shift) {
			int size = end - start;
			int r = size - shift;
			int g = gcd(size, r);
			for (int i = 0; i < g; i++) {
				int to = i;
				MyHashMap tmp = v.get(start + to);
				for (int from = (to + r) % size; from != i; from = (to + r) % size) {
					v.set((start + to), v.get(start + from));
					to = from;
				}
				v.set(start + to, tmp);
			}
		}

		/**
		 * moveRow() sposta le righe all'interno della tabella dalla posizione start a dove
		 * c'e' 'to'
		 *
		 * @param start	La riga di partenza da dove traslare i record
		 * @param end	La riga di fine scostamento dei record
		 * @param to 	dove si sposta
		 */
		public void moveRow(int start, int end, int to) {
			int shift = to - start;
			int first;
			int last;

			if (shift < 0) {
				first = to;
				last = end;
			} else {
				first = start;
				last = to + end - start;
			}
			this.rotate(this.vett, first, last + 1, shift);
			super.fireTableRowsUpdated(first, last);
		}		
	}
	
	/**
	 * initialize()
	 *
	 * suddivide e inizializza i campi nel pannello panel_dati e panel_keys il
	 * gest_table e' la struttura di visualizzazione scheda (riceve le
	 * impostazioni per il inserimento)
	 *
	 */
	@Override
	public void initialize() {

		// parametri di creazione dei dati per il gest_table----------------------
		ListParams lp = new ListParams(tablename);
		// Parameters of the record grid. LARGCOLS, NAME_COLS and DB_COLS are parallel arrays with
		// one entry per column, so the grid shows code, user and description. Every column is
		// queried, so that settacampi finds each widget's value in the selected row.
		lp.PRG_NAME = progname;

		lp.LARGCOLS = new Integer[] { 55, 65, 400 };
		lp.NAME_COLS = new String[] {"Codice", "Utente", "Descrizione" };
		lp.DB_COLS = new String[] { "pardoc_code", "pardoc_utente", "pardoc_descript" };
		lp.QUERY_COLS = "*";

		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY pardoc_code";

		// The grid must exist before the form, which receives it together with the TBListener that
		// routes the toolbar. panel_keys, panel_dati and the tab panels used below belong to this
		// form.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

// pannello panel_keys -------------------------------------------------------

			
		MyPanel panel_code = new MyPanel(baseform.panel_keys,
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		// Key area: code, user and group, each on its own FlowLayout row in the form's key panel.
		new MyLabel(panel_code, 1, 22, "Codice Parametro", 
			Integer.valueOf(10), null);
		txt_vett.put("pardoc_code", new MyTextField(panel_code, 15, "W010", null));

		MyPanel panel_utente = new MyPanel(baseform.panel_keys, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		new MyLabel(panel_utente, 1, 22, "Utente", 
			Integer.valueOf(10), null);
		txt_vett.put("pardoc_utente", new MyTextField(panel_utente, 15, "W040", 
			null));
		// User and group are read-only. Their list buttons fill them, and the listeners wired in
		// settaeventi set both fields together.
		txt_vett.get("pardoc_utente").setEditable(false);
		btn_vett.put("pardoc_utente", new MyButton(panel_utente, 0, 0,
				null, null, "Lista Utenti", 0));

		MyPanel panel_utigroup = new MyPanel(baseform.panel_keys, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		new MyLabel(panel_utigroup, 1, 22, "Gruppo Utenti", 
			Integer.valueOf(10), null);
		txt_vett.put("pardoc_utigroup", new MyTextField(panel_utigroup, 15, "W040",
				null));
		txt_vett.get("pardoc_utigroup").setEditable(false);
		btn_vett.put("pardoc_utigroup", new MyButton(panel_utigroup, 0, 0,
				null, null, "Lista Gruppi Utenti", 0));
		lbl_vett.put("pardoc_utigroup", new MyLabel(panel_utigroup, 1, 
			40, "", null, Globs.LBL_BORD_1));

// tabbedpane dei dati -----------------------------------------------------------

		// creazione del tabbed pane e relative schede
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", 
			JTabbedPane.TOP, false, false, false);

		// crea 11 pannelli
		baseform.creapaneltabs(0, null, "Dati Generali");
		// Tabs are created with indexes 0 to 10 and filled below through panel_tabs.get with the
		// same indexes, so the creation order and those indexes must stay in step.
		baseform.creapaneltabs(1, null, "Dati Archivi");
		baseform.creapaneltabs(2, null, "Dati di stampa");
		
		baseform.creapaneltabs(3, null, "Dati testata");
		baseform.creapaneltabs(4, null, "Dati soggetto");
		baseform.creapaneltabs(5, null, "Dati corpo");
		baseform.creapaneltabs(6, null, "Dati piede");
		baseform.creapaneltabs(7, null, "Dati effetti");
		baseform.creapaneltabs(8, null, "Dati centri di costo");
		baseform.creapaneltabs(9, null, "Dati accompagnatori");
		baseform.creapaneltabs(10, null, "Dati Ritenute/Casse Prev.");

// tab dati generali -------------------------------------------------------------

		// contiene tutto il tab
		MyPanel panel_datigen_tab = new MyPanel(baseform.panel_tabs.get(0), null, null);
		// Each tab uses a vertical BoxLayout that holds titled sub-panels, and each sub-panel
		// stacks FlowLayout rows of a label and a widget.
		panel_datigen_tab.setLayout(new BoxLayout(panel_datigen_tab, BoxLayout.PAGE_AXIS));
		panel_datigen_tab.add(Box.createVerticalStrut(15));
		
		MyPanel panel_datigen = new MyPanel(panel_datigen_tab, null, "Dati Generali");
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_datigen1 = new MyPanel(panel_datigen, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		new MyLabel(panel_datigen1, 1, 20, "Descrizione", null, null);
		txt_vett.put("pardoc_descript", new MyTextField(panel_datigen1, 61, "W080", null));
		// Spell checking is switched on for the description and for both annotation areas.
		txt_vett.get("pardoc_descript").setControlloOrtografico(true);

		MyPanel panel_datigen2 = new MyPanel(panel_datigen, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		new MyLabel(panel_datigen2, 1, 20, "Documento correlato", null, null);
		// Each lookup field has a list button and a bordered label stored under the same key,
		// which settaText and btnrecord_obj rely on to pair them.
		txt_vett.put("pardoc_doccorrelcode", new MyTextField(panel_datigen2, 10, "W010", null));
		btn_vett.put("pardoc_doccorrelcode", new MyButton(panel_datigen2, 0, 0, null, null, 
			"Lista Documenti", 0));
		lbl_vett.put("pardoc_doccorrelcode", new MyLabel(panel_datigen2, 1, 50, 
			"", null, Globs.LBL_BORD_1));

		MyPanel panel_datigen3 = new MyPanel(panel_datigen, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		new MyLabel(panel_datigen3, 1, 20, "Intestatario documento", null, null);
		txt_vett.put("pardoc_intestdoccode", new MyTextField(panel_datigen3, 10, "N007", null));

		new MyLabel(panel_datigen3, 1, 22, "Numero copie documento", Integer.valueOf(4), null);
		txt_vett.put("pardoc_copiedoc", new MyTextField(panel_datigen3, 4, "N002", null));

// ------------

		MyPanel panel_datigen4 = new MyPanel(panel_datigen, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		new MyLabel(panel_datigen4, 1, 20, "File Ascii", null, null);
		txt_vett.put("pardoc_fileascii", new MyTextField(panel_datigen4, 40, "W128", null));


		MyPanel panel_datigen5 = new MyPanel(panel_datigen, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		new MyLabel(panel_datigen5, 1, 20, "Codice bilancia", Integer.valueOf(2), null);
		txt_vett.put("pardoc_bilcode", new MyTextField(panel_datigen5, 10, "W010", null));
		btn_vett.put("pardoc_bilcode", new MyButton(panel_datigen5, 0, 0, null, null, 
			"Lista Documenti", 0));
		lbl_vett.put("pardoc_bilcode", new MyLabel(panel_datigen5, 1, 30, 
			"", null, Globs.LBL_BORD_1));
		
		
		MyPanel panel_datigen51 = new MyPanel(panel_datigen,
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// Saved as a boolean; scriviDB clears it when the electronic invoice licence package is
		// missing.
		chk_vett.put("pardoc_abilxmlftelimp", new MyCheckBox(panel_datigen51, 1, 
			0, "Importazione documento da file XML di Fattura Elettronica", false));
		
		

		MyPanel panel_salvadoc = new MyPanel(panel_datigen_tab, null, "Salvataggio Documento");
		panel_salvadoc.setLayout(new BoxLayout(panel_salvadoc, BoxLayout.PAGE_AXIS));

		MyPanel panel_datigen6 = new MyPanel(panel_salvadoc, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		new MyLabel(panel_datigen6, 1, 20, "Richiesta password", null, null);
		// Combos built from GlobsBase item arrays store their selected position, so those arrays
		// define the meaning of the saved values.
		cmb_vett.put("pardoc_password", new MyComboBox(panel_datigen6, 35, 
			GlobsBase.PARDOC_PASSWORD_ITEMS));

		MyPanel panel_datigen7 = new MyPanel(panel_salvadoc,
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		new MyLabel(panel_datigen7, 1, 20, "Azione al salvataggio", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_saveaction", new MyComboBox(panel_datigen7, 45, 
			GlobsBase.PARDOC_SAVEACTION_ITEMS));

		MyPanel panel_flagfirmasogg = new MyPanel(panel_salvadoc,
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
				
		new MyLabel(panel_flagfirmasogg, 1, 20, "Firma Grafometrica", 
				Integer.valueOf(2), null);
		cmb_vett.put("pardoc_flagfirmadoc", new MyComboBox(panel_flagfirmasogg, 45, 
				GlobsBase.PARDOC_FLAGFIRMADOC_ITEMS));
		
		
		
// ------------

		MyPanel panel_dupdatipuli = new MyPanel(panel_datigen_tab, null,
				"Lista dei campi da pulire alla duplica del documento");
		panel_dupdatipuli.setLayout(new BoxLayout(panel_dupdatipuli, BoxLayout.PAGE_AXIS));
		
		// bottoni
		int btn_height = 18;
		// Shared size for the twelve small buttons of both list grids.
		int btn_width = 18;

		MyPanel pnl_tabdp_tasti = new MyPanel(panel_dupdatipuli, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		btn_tabdp_lis = new MyButton(pnl_tabdp_tasti, btn_height, btn_width, 
				"binocolo.png", null, null, 10);
		// The list buttons are not focusable, so clicking one leaves keyboard focus and the
		// current selection in the grid the button acts on.
		btn_tabdp_lis.setFocusable(false);
		
		btn_tabdp_add = new MyButton(pnl_tabdp_tasti, btn_height, btn_width, "segno_piu.png",
				null, null, 40);
		btn_tabdp_add.setFocusable(false);

		btn_tabdp_up = new MyButton(pnl_tabdp_tasti, btn_height, btn_width, "arrow_up.png",
				null, "Sposta la riga in alto", 3);
		btn_tabdp_up.setFocusable(false); // toglie il fuoco ai bottoni

		btn_tabdp_dw = new MyButton(pnl_tabdp_tasti, btn_height, btn_width, "arrow_dw.png",
				null, "Sposta la riga in basso", 40);
		btn_tabdp_dw.setFocusable(false); // toglie il fuoco ai bottoni

		btn_tabdp_del = new MyButton(pnl_tabdp_tasti, btn_height, btn_width, "segno_meno.png",
				null, null, 40);
		btn_tabdp_del.setFocusable(false); // toglie il fuoco ai bottoni

		btn_tabdp_delall = new MyButton(pnl_tabdp_tasti, btn_height, btn_width, "no.png",
				null, null, 0);
		btn_tabdp_delall.setFocusable(false); // toglie il fuoco ai bottoni

		// inizializza parametri della tabella
		ListParams lp1 = new ListParams(null);
		// Parameters for the clearing-list grid. Its DATA_COLS names are the keys used by the
		// model and by scriviDB, and no table name is given because the rows are filled by the
		// model.
		lp1.PRG_NAME = progname;
		lp1.LISTNAME = "table_datipuli";
		lp1.LARGCOLS = new Integer[] { 100, 300 };
		lp1.NAME_COLS = new String[] { "Nome campo", "Descrizione" };
		lp1.DATA_COLS = new String[] { "tabtit_namecol", "tabtit_descript" };
			
		// The model binds itself to the grid, so sizeColumns can run right after. The scroll pane
		// gives the grid a preferred size of 700 by 250.
		tabdp = new MyTableInput(gl, gc, lp1);
		tabdp_model = new MyTabdpModel(tabdp);
		tabdp_model.sizeColumns();
		JScrollPane scrollpane_tabdp = new JScrollPane(tabdp);
		scrollpane_tabdp.setPreferredSize(new Dimension(700, 250));
		panel_dupdatipuli.add(scrollpane_tabdp);

// tab archivi  ------------------------------------------------------------------

// contiene tutto il tab
		MyPanel panel_aggarchivi = new MyPanel(baseform.panel_tabs.get(1),
			null, null);
		panel_aggarchivi.setLayout(new BoxLayout(panel_aggarchivi, BoxLayout.PAGE_AXIS));
		panel_aggarchivi.add(Box.createVerticalStrut(10));

// Flag
		
		MyPanel panel_aggarc1 = new MyPanel(panel_aggarchivi, null, "Elenco archivi");
		panel_aggarc1.setLayout(new BoxLayout(panel_aggarc1, BoxLayout.PAGE_AXIS));

		MyPanel panel_flags1 = new MyPanel(panel_aggarc1, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		// Archive update flags, each saved as a boolean under its own key.
		chk_vett.put("pardoc_flagcontab", new MyCheckBox(panel_flags1, 1, 25, 
			"Contabilità", false));
		chk_vett.put("pardoc_flageffetti", new MyCheckBox(panel_flags1, 1, 25, 
			"Effetti", false));
		chk_vett.put("pardoc_flagprovvig", new MyCheckBox(panel_flags1, 1, 25, 
			"Provvigioni", false));
			
		MyPanel panel_flags2 = new MyPanel(panel_aggarc1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		chk_vett.put("pardoc_flagpartite", new MyCheckBox(panel_flags2, 1, 25, 
			"Partite", false));
		chk_vett.put("pardoc_flagdistbase", new MyCheckBox(panel_flags2, 1, 25, 
			"Distinta di base", false));
		chk_vett.put("pardoc_flagmacell", new MyCheckBox(panel_flags2, 1, 25, 
			"Macellazione", false));
			
		MyPanel panel_flags3 = new MyPanel(panel_aggarc1, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		new MyLabel(panel_flags3, 1, 25, "Aggiornamento Listini", null, null);
		cmb_vett.put("pardoc_flaglistini", new MyComboBox(panel_flags3, 90, 
			GlobsBase.PARDOC_FLAGLISTINI_ITEMS));
		
		MyPanel panel_flags4 = new MyPanel(panel_aggarc1, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		new MyLabel(panel_flags4, 1, 25, "Aggiornamento prezzo base", null, null);
		// This combo takes its items from GlobsMag rather than GlobsBase, but it is stored as an
		// index in the same way.
		cmb_vett.put("pardoc_flagprezlis", new MyComboBox(panel_flags4, 30, 
			GlobsMag.TYPEPREZ_SCONTO));

// Archiviazioni
		
		MyPanel panel_arcdocs = new MyPanel(panel_aggarchivi, null, "Archiviazione Documentale");
		panel_arcdocs.setLayout(new BoxLayout(panel_arcdocs, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_flags5 = new MyPanel(panel_arcdocs, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		new MyLabel(panel_flags5, 1, 20, "Tipo Archiviazione", null, null);
		cmb_vett.put("pardoc_flagarcdocs", new MyComboBox(panel_flags5, 30, 
			GlobsBase.PARDOC_FLAGARCDOCS_ITEMS));
		
		new MyLabel(panel_flags5, 1, 20, "Modalità Archiviazione", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_flagarcmode", new MyComboBox(panel_flags5, 35, 
			GlobsBase.PARDOC_FLAGARCMODE_ITEMS));
		
// Comunicazioni Clienti/Fornitori

		MyPanel panel_comclf = new MyPanel(panel_aggarchivi, null, "Comunicazioni Clienti/Fornitori");
		panel_comclf.setLayout(new BoxLayout(panel_comclf, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_flags6 = new MyPanel(panel_comclf, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		new MyLabel(panel_flags6, 1, 20, "Aggiornamento Comunicazioni", null, null);
		cmb_vett.put("pardoc_flagcomclf", new MyComboBox(panel_flags6, 30, 
			GlobsBase.PARDOC_FLAGCOMCLF_ITEMS));
		
		
////tab dati stampa ---------------------------------------------------------------

// contiene tutto il tab
		
		MyPanel panel_datistampa = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_datistampa.setLayout(new BoxLayout(panel_datistampa, BoxLayout.PAGE_AXIS));
		panel_datistampa.add(Box.createVerticalStrut(20));
		
		MyPanel panel_printpredef = new MyPanel(panel_datistampa, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		new MyLabel(panel_printpredef, 1, 15, "Stampante predefinita", null, null);
		// The printer combo starts without items, receives the no-printer entry at index 0 and
		// then one entry per installed printer. The saved name is matched back by name in
		// settacampi, so the list order may differ between machines.
		cmb_vett.put("pardoc_printpredef", new MyComboBox(panel_printpredef, 50, null));
		cmb_vett.get("pardoc_printpredef").addItem(PRINTER_NULL);
		// With null flavour and attributes the lookup returns every print service; an empty array
		// adds nothing beyond the first entry.
		PrintService[] ps = PrintServiceLookup.lookupPrintServices(null, null);
		if (ps != null) {
			for (PrintService print: ps) {
				cmb_vett.get("pardoc_printpredef").addItem(print.getName());
			}
		}

		MyPanel panel_tablayout = new MyPanel(panel_datistampa, null, null);
		panel_tablayout.setLayout(new BoxLayout(panel_tablayout, BoxLayout.PAGE_AXIS));
		panel_tablayout.add(Box.createVerticalStrut(20));
		MyPanel panel_tableinput = new MyPanel(panel_tablayout, null, "Lista layout di stampa");
		panel_tableinput.setLayout(new BoxLayout(panel_tableinput, BoxLayout.PAGE_AXIS));
		
		// bottoni
		MyPanel pnl_tablayout_tasti = new MyPanel(panel_tableinput, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		btn_table_lis = new MyButton(pnl_tablayout_tasti, btn_height, btn_width, 
			"binocolo.png", null, null, 10);
		btn_table_lis.setFocusable(false);
		
		btn_table_add = new MyButton(pnl_tablayout_tasti, btn_height, btn_width, "segno_piu.png",
				null, null, 40);
		btn_table_add.setFocusable(false);

		btn_table_up = new MyButton(pnl_tablayout_tasti, btn_height, btn_width, "arrow_up.png",
				null, "Sposta la riga in alto", 3);
		btn_table_up.setFocusable(false); // toglie il fuoco ai bottoni

		btn_table_dw = new MyButton(pnl_tablayout_tasti, btn_height, btn_width, "arrow_dw.png",
				null, "Sposta la riga in basso", 40);
		btn_table_dw.setFocusable(false); // toglie il fuoco ai bottoni

		btn_table_del = new MyButton(pnl_tablayout_tasti, btn_height, btn_width, "segno_meno.png",
				null, null, 40);
		btn_table_del.setFocusable(false); // toglie il fuoco ai bottoni

		btn_table_delall = new MyButton(pnl_tablayout_tasti, btn_height, btn_width, "no.png",
				null, null, 0);
		btn_table_delall.setFocusable(false); // toglie il fuoco ai bottoni
			
		// inizializza parametri della tabella
		ListParams lp2 = new ListParams(null);
		lp2.PRG_NAME = progname;
		lp2.LISTNAME = "table_layouts";
		lp2.LARGCOLS = new Integer[] { 100, 100, 300, 110 };
		lp2.NAME_COLS = new String[] { 
			"<HTML>Codice<BR>Layout</HTML>", 
			"Applicazione", 
			"Descrizione",
			"<HTML><CENTER>Predef. per Allegati<BR>Fatt.Elettroniche</CENTER></HTML>" };
		lp2.DATA_COLS = new String[] {"coordi_code", "coordi_progr", "coordi_descript", 
			"ftelalleg" };
		// Only the attachment flag column is editable. Code, application and description come from
		// the layout record and change only through the list buttons.
		lp2.ABIL_COLS = new Boolean[] { false, false, false, true };
			
		tablayout = new MyTableInput(gl, gc, lp2);
		// When the grid is resized, only the last column, the flag, changes width.
		tablayout.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tablayout_model = new MyTabLayoutModel(tablayout);
		tablayout_model.sizeColumns();
		JScrollPane scrollpane_tablayout = new JScrollPane(tablayout);
		scrollpane_tablayout.setPreferredSize(new Dimension(700, 250));
		panel_tablayout.add(scrollpane_tablayout);
		
////tab dati testatta -------------------------------------------------------------

// contiene tutto il tab
		
		MyPanel panel_datitestata = new MyPanel(baseform.panel_tabs.get(3), null, null);
		panel_datitestata.setLayout(new BoxLayout(panel_datitestata, BoxLayout.PAGE_AXIS));
		panel_datitestata.add(Box.createVerticalStrut(10));
		
		MyPanel panel_abiltestata = new MyPanel(panel_datitestata,
			new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			
		new MyLabel(panel_abiltestata, 1, 0, "Abilitazione Scheda", Integer.valueOf(4), null);
		// Seven tabs each have an Abilitazione Scheda combo built from PARDOC_ABILSCHEDA_ITEMS and
		// saved as its own index column: testata here, then soggetto, piede, effetti, centri di
		// costo, accompagnatori and ritenute.
		cmb_vett.put("pardoc_abiltestata", new MyComboBox(panel_abiltestata, 20, 
			GlobsBase.PARDOC_ABILSCHEDA_ITEMS));

		MyPanel panel_abilcampitestata = new MyPanel(panel_datitestata, null, "Abilitazione campi");
		panel_abilcampitestata.setLayout(new BoxLayout(panel_abilcampitestata, BoxLayout.PAGE_AXIS));
		
// ------------
		
		MyPanel panel_abiltestata0 = new MyPanel(panel_abilcampitestata, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		new MyLabel(panel_abiltestata0, 1, 22, "Alfa documento", null, null);
		// Per-field combos on this tab and the later ones share PARDOC_ABILCAMPO_ITEMS, so a saved
		// index has the same meaning across all those fields.
		cmb_vett.put("pardoc_abilgroupdoc", new MyComboBox(panel_abiltestata0, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		chk_vett.put("pardoc_alfanumcodedoc", new MyCheckBox(panel_abiltestata0, 1, 0, 
			"Imposta il numero documento seguito dal codice", false));

// ------------
		
		MyPanel panel_abiltestata1 = new MyPanel(panel_abilcampitestata, 
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		new MyLabel(panel_abiltestata1, 1, 22, "Data validità documento",
				Integer.valueOf(2), null);
		cmb_vett.put("pardoc_abildtvalid", new MyComboBox(panel_abiltestata1, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));
			
		new MyLabel(panel_abiltestata1, 1, 22, "Giorni predefiniti di validità",
				Integer.valueOf(4), null);
		// Default number of validity days, read with getInt on save.
		txt_vett.put("pardoc_numgiovalid", new MyTextField(panel_abiltestata1, 5, "N003", 
			null));

// ------------
		
		MyPanel panel_abiltestata2 = new MyPanel(panel_abilcampitestata,
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		new MyLabel(panel_abiltestata2, 1, 22, "Data di consegna", null, null);
		cmb_vett.put("pardoc_abildtcons", new MyComboBox(panel_abiltestata2, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

			
		new MyLabel(panel_abiltestata2, 1, 22, "Documento di riferimento",
				Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilrifdoc", new MyComboBox(panel_abiltestata2, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// ------------
		
		MyPanel panel_abiltestata3 = new MyPanel(panel_abilcampitestata,
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		new MyLabel(panel_abiltestata3, 1, 22, "Data registrazione contabile", null, null);
		cmb_vett.put("pardoc_abilregcon", new MyComboBox(panel_abiltestata3, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		MyPanel panel_regcondtsys = new MyPanel(panel_abiltestata3,
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		// The checkbox sits in a nested panel inside the same row as the registration date combo.
		chk_vett.put("pardoc_regcondtsys", new MyCheckBox(panel_regcondtsys, 
				1, 0, 
				"Data di registrazione contabile uguale alla data di sistema", false));

// ------------
		
		MyPanel panel_abiltestata4 = new MyPanel(panel_abilcampitestata,
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		new MyLabel(panel_abiltestata4, 1, 22, "Data competenza", null, 
			null);
		cmb_vett.put("pardoc_abildtcompetenza", new MyComboBox(panel_abiltestata4, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abiltestata4, 1, 22, "Numero protocollo Iva",
				Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilprotiva", new MyComboBox(panel_abiltestata4, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// ------------
		
		MyPanel panel_abiltestata5 = new MyPanel(panel_abilcampitestata,
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		new MyLabel(panel_abiltestata5, 2, 22, 
			"<Html>Controllo data documento<br>diversa da data di sistema</Html>", null, null);
		// The two-line label is written as HTML inside the label text.
		cmb_vett.put("pardoc_checkdtdoc", new MyComboBox(panel_abiltestata5, 30, 
			GlobsBase.PARDOC_CHECKDTDOC_ITEMS));

// ------------------
		
		MyPanel panel_annotazioni_vert = new MyPanel(panel_datitestata, 
				null, "Gestione Annotazioni Documento");
		panel_annotazioni_vert.setLayout(new BoxLayout(panel_annotazioni_vert, 
				BoxLayout.PAGE_AXIS));
		// Places the border title at the top of the annotation panel.
		panel_annotazioni_vert.setTitlePosition(TitledBorder.TOP);
		
		MyPanel panel_annotazioni_abil = new MyPanel(panel_annotazioni_vert,
				new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		
		new MyLabel(panel_annotazioni_abil, 1, 
				0, "Annotazioni 1", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilnote_1", new MyComboBox(panel_annotazioni_abil, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));
		
		new MyLabel(panel_annotazioni_abil, 1, 
				15, "Annotazioni 2", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilnote_2", new MyComboBox(panel_annotazioni_abil, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));	
		
// ------------------
		
		MyPanel panel_annotazioni_orizz = new MyPanel(panel_annotazioni_vert, null, null);
		panel_annotazioni_orizz.setLayout(new BoxLayout(panel_annotazioni_orizz, 
				BoxLayout.LINE_AXIS));

		MyPanel panel_annotazioni = new MyPanel(panel_annotazioni_orizz, null,
				"Annotazioni manuali documento");
		panel_annotazioni.setLayout(new BoxLayout(panel_annotazioni, BoxLayout.PAGE_AXIS));

		MyPanel panel_annotazioni_1 = new MyPanel(panel_annotazioni,
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		// Both annotation areas are saved as plain text under their own keys.
		txa_vett.put("pardoc_annotazioni_1", new MyTextArea(panel_annotazioni_1, 50, 4, 127, ""));
		txa_vett.get("pardoc_annotazioni_1").setControlloOrtografico(true);

		MyPanel panel_annotazioni_2 = new MyPanel(panel_annotazioni,
				new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		txa_vett.put("pardoc_annotazioni_2", new MyTextArea(panel_annotazioni_2, 50, 4, 127, ""));
		txa_vett.get("pardoc_annotazioni_2").setControlloOrtografico(true);

		MyPanel panel_annotazioni_auto = new MyPanel(panel_annotazioni_orizz,
				null, "Annotazioni automatiche documento");
		panel_annotazioni_auto.setLayout(new BoxLayout(panel_annotazioni_auto,
				BoxLayout.PAGE_AXIS));
		
// -----------------

		MyPanel panel_commcode_1 = new MyPanel(panel_annotazioni_auto,
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		new MyLabel(panel_commcode_1, 1, 0, "Testo 1", null, null);
		// Each comment code field pairs with a type combo and a position combo. All three code
		// fields open the same maintenance program from the toolbar's external-program button.
		txt_vett.put("pardoc_commcode_1", new MyTextField(panel_commcode_1, 11, "W010", null));

		new MyLabel(panel_commcode_1, 1, 5, "Tipo", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_commtype_1", new MyComboBox(panel_commcode_1, 12, 
			GlobsBase.PARDOC_TYPECOMM_ITEMS));

		new MyLabel(panel_commcode_1, 1, 8, "Posizione", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_commpos_1", new MyComboBox(panel_commcode_1, 11, 
			GlobsBase.PARDOC_POSCOMM_ITEMS));

// -----------------
		
		MyPanel panel_commcode_2 = new MyPanel(panel_annotazioni_auto,
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		
		new MyLabel(panel_commcode_2, 1, 0, "Testo 2", null, null);
		txt_vett.put("pardoc_commcode_2", new MyTextField(panel_commcode_2, 11, "W010", null));

		new MyLabel(panel_commcode_2, 1, 5, "Tipo", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_commtype_2", new MyComboBox(panel_commcode_2, 12, 
			GlobsBase.PARDOC_TYPECOMM_ITEMS));

		new MyLabel(panel_commcode_2, 1, 8, "Posizione", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_commpos_2", new MyComboBox(panel_commcode_2, 11, 
			GlobsBase.PARDOC_POSCOMM_ITEMS));

// -----------------
		
		MyPanel panel_commprodauto = new MyPanel(panel_annotazioni_auto,
			new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			
		new MyLabel(panel_commprodauto, 1,
				0, "Testo automatico all'inserimento dell'articolo",
				Integer.valueOf(2), null);
		txt_vett.put("pardoc_commprodauto", new MyTextField(panel_commprodauto, 11, "W010", 
			null));

		
////tab dati soggetto -------------------------------------------------------------

// contiene tutto il tab

		MyPanel panel_datisoggetto = new MyPanel(baseform.panel_tabs.get(4), null, null);
		panel_datisoggetto.setLayout(new BoxLayout(panel_datisoggetto, BoxLayout.PAGE_AXIS));
		panel_datisoggetto.add(Box.createVerticalStrut(10));
		
// ------------------

		MyPanel panel_abilclifor = new MyPanel(panel_datisoggetto,
			new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			
		new MyLabel(panel_abilclifor, 1, 0, "Abilitazione Scheda", 
			Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilclifor", new MyComboBox(panel_abilclifor, 20,
				GlobsBase.PARDOC_ABILSCHEDA_ITEMS));

// ------------------
		
		MyPanel panel_soggimpost = new MyPanel(panel_datisoggetto, null, "Impostazioni Varie");
		panel_soggimpost.setLayout(new BoxLayout(panel_soggimpost, BoxLayout.PAGE_AXIS));

		MyPanel panel_espddtord = new MyPanel(panel_soggimpost,
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_espddtord, 1, 20, "Esposizione ordini", null, null);
		// Orders and DDT share one item array, but each is stored as its own index.
		cmb_vett.put("pardoc_espord", new MyComboBox(panel_espddtord, 20,
				GlobsBase.PARDOC_ESP_ITEMS));

		new MyLabel(panel_espddtord, 1, 20, "Esposizione DDT", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_espddt", new MyComboBox(panel_espddtord, 20,
				GlobsBase.PARDOC_ESP_ITEMS));

// ---------
		
		MyPanel panel_checkpivacf = new MyPanel(panel_soggimpost,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_checkpivacf, 1, 20, "Controllo P.Iva / Cod.Fiscale", null, null);
		cmb_vett.put("pardoc_checkpivacf", new MyComboBox(panel_checkpivacf, 50, 
			GlobsBase.PARDOC_CHECKPIVACF_ITEMS));

// -----------------

		MyPanel panel_checkscaden = new MyPanel(panel_soggimpost,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_checkscaden, 1, 20, "Controllo Effetti Scaduti", null, null);
		cmb_vett.put("pardoc_checkscaden", new MyComboBox(panel_checkscaden, 50, 
				GlobsBase.PARDOC_CHECKSCADEN_ITEMS));
		
		new MyLabel(panel_checkscaden, 1, 0, "Giorni di Tolleranza", Integer.valueOf(4), null);
		// Tolerance days for the overdue effects check, saved with getInt.
		txt_vett.put("pardoc_numgioscaden", new MyTextField(
				panel_checkscaden, 5, "N003", null));
		
		
		MyPanel panel_cambiosogg = new MyPanel(panel_soggimpost,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_cambiosogg, 1, 20, "Controllo Cambio Soggetto", null, null);
		cmb_vett.put("pardoc_cambiosogg", new MyComboBox(panel_cambiosogg, 50, 
				GlobsBase.PARDOC_CAMBIOSOGG_ITEMS));

// ------------------

		MyPanel panel_abilcampisogg = new MyPanel(panel_datisoggetto, null,
				"Abilitazione campi");
		panel_abilcampisogg.setLayout(new BoxLayout(panel_abilcampisogg, BoxLayout.PAGE_AXIS));

// -----------------

		MyPanel panel_abilsogg0 = new MyPanel(panel_abilcampisogg,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_abilsogg0, 1, 20, "Denominazione soggetto", null, null);
		cmb_vett.put("pardoc_abilragsoc", new MyComboBox(panel_abilsogg0, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyPanel(panel_abilcampisogg, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_abilsogg0, 1, 20, "Mandante (Terzo Soggetto)", Integer.valueOf(4), null);
		// Only this combo uses PARDOC_ABILCAMPO2_ITEMS, so its stored index follows a different
		// list from the other field combos.
		cmb_vett.put("pardoc_abilmandante", new MyComboBox(panel_abilsogg0, 20,
				GlobsBase.PARDOC_ABILCAMPO2_ITEMS));
	
		
// ------------------
		
		MyPanel panel_abilsogg1 = new MyPanel(panel_abilcampisogg,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);

		new MyLabel(panel_abilsogg1, 1, 20, "Informazioni soggetto", null, null);
		cmb_vett.put("pardoc_abilinfoclf", new MyComboBox(panel_abilsogg1, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));
			
		new MyLabel(panel_abilsogg1, 1, 20, "Esposizioni soggetto", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilespclf", new MyComboBox(panel_abilsogg1, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilsogg1, 1, 20, "Aggiorna dati soggetto", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilaggclf", new MyComboBox(panel_abilsogg1, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilsogg2 = new MyPanel(panel_abilcampisogg,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_abilsogg2, 1, 20, "Valuta estera", null, null);
		cmb_vett.put("pardoc_abilvaluta", new MyComboBox(panel_abilsogg2, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilsogg2, 1, 20, "Dati pagamento", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilpagam", new MyComboBox(panel_abilsogg2, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilsogg2, 1, 20, "Listino", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abillistin", new MyComboBox(panel_abilsogg2, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilsogg3 = new MyPanel(panel_abilcampisogg,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilsogg3, 1, 20, "Agente", null, null);
		cmb_vett.put("pardoc_abilagente", new MyComboBox(panel_abilsogg3, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilsogg3, 1, 20, "Tabella provvigioni", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abiltabprovv", new MyComboBox(panel_abilsogg3, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilsogg3, 1, 20, "Tabella sconti", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abiltabscont", new MyComboBox(panel_abilsogg3, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilsogg4 = new MyPanel(panel_abilcampisogg, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_abilsogg4, 1, 20, "Sconti fissi", null, null);
		cmb_vett.put("pardoc_abilscontfix", new MyComboBox(panel_abilsogg4, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilsogg4, 1, 20, "Esenzione Iva", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilcodesiva", new MyComboBox(panel_abilsogg4, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilsogg4, 1, 20, "Raggruppamento DDT", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilraggrddt", new MyComboBox(panel_abilsogg4, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilsogg5 = new MyPanel(panel_abilcampisogg, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_abilsogg5, 1, 20, "Copie documento", null, null);
		cmb_vett.put("pardoc_abilcopiedoc", new MyComboBox(panel_abilsogg5, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilsogg5, 1, 20, "Contratto", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilcontratto", new MyComboBox(panel_abilsogg5, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilsogg5, 2, 20, 
			"<Html>Codice Univoco<br>Fattura Elettronica</Html>", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilftelcode", new MyComboBox(panel_abilsogg5, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		
////tab dati corpo ----------------------------------------------------------------

// contiene tutto il tab
		MyPanel panel_daticorpo = new MyPanel(baseform.panel_tabs.get(5),
			null, null);
		panel_daticorpo.setLayout(new BoxLayout(panel_daticorpo, BoxLayout.PAGE_AXIS));
		panel_daticorpo.add(Box.createVerticalStrut(10));
		
// -----------------

		MyPanel panel_corpoimpost = new MyPanel(panel_daticorpo, new GridLayout(10, 2, 0, 0), 
			"Impostazioni Varie");
			
		// The settings panel is a 10-by-2 grid filled row by row with nineteen cells, so the
		// settings alternate between the left and right columns, and the label widths alternate
		// between 20 and 25 to match.
		MyPanel panel_typericprod = new MyPanel(panel_corpoimpost, 
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_typericprod, 1, 20, "Tipo ricerca prodotto", null, null);
		cmb_vett.put("pardoc_typericprod", new MyComboBox(panel_typericprod, 40, 
				GlobsBase.PARDOC_TYPERICPROD_ITEMS));

		MyPanel panel_modericprod = new MyPanel(panel_corpoimpost,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_modericprod, 1, 25, "Modalità ricerca prodotto", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_modericprod", new MyComboBox(panel_modericprod, 40, 
			GlobsBase.PARDOC_TYPERICMODE_ITEMS));

		MyPanel panel_prezz = new MyPanel(panel_corpoimpost, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
				
		new MyLabel(panel_prezz, 1, 20, "Controllo prezzi", null, null);
		cmb_vett.put("pardoc_checkprezz", new MyComboBox(panel_prezz, 40, 
				GlobsBase.PARDOC_CHECKPREZZ_ITEMS));

		MyPanel panel_typesogg = new MyPanel(panel_corpoimpost,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_typesogg, 1, 25, "Gestione prezzi", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_typepreziva", new MyComboBox(panel_typesogg, 40, 
			GlobsBase.PARDOC_TYPEPREZIVA_ITEMS));

		
		MyPanel panel_typeaddrow = new MyPanel(panel_corpoimpost, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_typeaddrow, 1, 20, "Tipo riga predefinito", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_typeaddrow", new MyComboBox(panel_typeaddrow, 40, 
				GlobsBase.PARDOC_TYPEADDROW_ITEMS));

		MyPanel panel_copylastdoc = new MyPanel(panel_corpoimpost, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_copylastdoc, 1, 25, "Copia righe da ultimo documento", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_copylastdoc", new MyComboBox(panel_copylastdoc, 40, 
				GlobsBase.PARDOC_COPYLASTDOC_ITEMS));

		MyPanel panel_checkgiacen = new MyPanel(panel_corpoimpost, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_checkgiacen, 1, 20, "Controllo giacenza", null, null);
		cmb_vett.put("pardoc_checkgiacen", new MyComboBox(panel_checkgiacen, 40, 
				GlobsBase.PARDOC_CHECKGIACEN_ITEMS));

		MyPanel panel_abilgiacen = new MyPanel(panel_corpoimpost,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilgiacen, 1, 25, "Visualizzazione giacenze", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_abilgiacen", new MyComboBox(panel_abilgiacen, 40, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		MyPanel panel_gestpezzi = new MyPanel(panel_corpoimpost, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_gestpezzi, 1, 20, "Impostazione Pezzi", null, null);
		cmb_vett.put("pardoc_gestpezzi", new MyComboBox(panel_gestpezzi, 40, 
				GlobsBase.PARDOC_GESTPEZZI_ITEMS));

		MyPanel panel_scont = new MyPanel(panel_corpoimpost, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_scont, 1, 25, "Controllo limite Sconti", null, null);
		cmb_vett.put("pardoc_checkscont", new MyComboBox(panel_scont, 40, 
				GlobsBase.PARDOC_CHECKSCONT_ITEMS));

		MyPanel panel_gestqta = new MyPanel(panel_corpoimpost, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_gestqta, 1, 20, "Impostazione Quantità", null, null);
		cmb_vett.put("pardoc_gestqta", new MyComboBox(panel_gestqta, 40, 
				GlobsBase.PARDOC_GESTQTA_ITEMS));

		MyPanel panel_flagqtazero = new MyPanel(panel_corpoimpost, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_flagqtazero, 1, 25, "Controllo quantità a zero", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_flagqtazero", new MyComboBox(panel_flagqtazero, 40, 
				GlobsBase.PARDOC_FLAGQTAZERO_ITEMS));

		MyPanel panel_checkdtscad = new MyPanel(panel_corpoimpost,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_checkdtscad, 1, 20, "Controllo scadenza articoli", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_checkdtscad", new MyComboBox(panel_checkdtscad, 40, 
				GlobsBase.PARDOC_CHECKDTSCAD_ITEMS));

		MyPanel panel_abilpromozioni = new MyPanel(panel_corpoimpost,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_abilpromozioni, 1, 25, "Gestione Promozioni", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_abilpromozioni", new MyComboBox(panel_abilpromozioni, 40, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		// ----------------------
		MyPanel panel_checkscorta = new MyPanel(panel_corpoimpost, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		// The last five cells of the settings grid are checkboxes, each saved as a boolean.
		chk_vett.put("pardoc_checkscorta", new MyCheckBox(panel_checkscorta, 1,
			0, "Segnala se la disponibilità del prodotto scende sotto la scorta minima", false));

		MyPanel panel_flagqtanettresi = new MyPanel(panel_corpoimpost, new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		chk_vett.put("pardoc_flagqtanettresi", new MyCheckBox(panel_flagqtanettresi, 1, 0,
			"In fatturazione automatica calcola la quantità al netto dei resi", false));

		MyPanel panel_artlistin = new MyPanel(panel_corpoimpost, new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		chk_vett.put("pardoc_artlistin", new MyCheckBox(panel_artlistin, 1, 0,
			"Visualizza solo gli articoli collegati al listino", false));

		MyPanel panel_flagnewline = new MyPanel(panel_corpoimpost, new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		chk_vett.put("pardoc_flagnewline", new MyCheckBox(panel_flagnewline, 1, 0,
			"Passa alla nuova riga all'inserimento del codice articolo", false));

		MyPanel panel_artmandante = new MyPanel(panel_corpoimpost, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		chk_vett.put("pardoc_artmandante", new MyCheckBox(panel_artmandante, 1, 0,
			"Visualizza solo gli articoli collegati al mandante (Fornitore Abituale)", false));
		
// -----------------		

		MyPanel panel_abilcampicorpo = new MyPanel(panel_daticorpo, null, 
			"Abilitazione campi");
		panel_abilcampicorpo.setLayout(new BoxLayout(panel_abilcampicorpo, BoxLayout.PAGE_AXIS));

// -----------------

		MyPanel panel_abilcorpo0 = new MyPanel(panel_abilcampicorpo,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilcorpo0, 1, 20, "Tipo riga corpo", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_abiltyperow", new MyComboBox(panel_abilcorpo0, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo0, 1, 20, "Descrizione articolo", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abildescpro", new MyComboBox(panel_abilcorpo0, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo0, 1, 20, "Dimensione colonna", Integer.valueOf(4), null);
		// Width of the article description column, saved as an integer with getInt.
		txt_vett.put("pardoc_dimcoldescpro", new MyTextField(panel_abilcorpo0, 6, "N004", null));

// -----------------
		
		MyPanel panel_abilcorpo1 = new MyPanel(panel_abilcampicorpo,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilcorpo1, 1, 20, "Taglia Articolo",
			Integer.valueOf(2), null);
		cmb_vett.put("pardoc_abiltaglia", new MyComboBox(panel_abilcorpo1, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo1, 1, 20, "Colore Articolo",
			Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilcolore", new MyComboBox(panel_abilcorpo1, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo1, 1, 20, "Stato Ordini", 
			Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilstatusorder", new MyComboBox(panel_abilcorpo1, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));


		MyPanel panel_abilcorpo1_1 = new MyPanel(panel_abilcampicorpo,
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_abilcorpo1_1, 1, 20, "Deposito",
			Integer.valueOf(2), null);
		cmb_vett.put("pardoc_abildeposito", new MyComboBox(panel_abilcorpo1_1, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo1_1, 1, 20, "Unità di Misura",
			Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilunitamis", new MyComboBox(panel_abilcorpo1_1, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo1_1, 1, 20, "Prezzo netto",
			Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilprezzonetto", new MyComboBox(panel_abilcorpo1_1, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));
		
// -----------------
		
		MyPanel panel_abilcorpo2 = new MyPanel(panel_abilcampicorpo,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilcorpo2, 1, 20, "Quantità", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_abilquantita", new MyComboBox(panel_abilcorpo2, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo2, 1, 20, "Pezzi", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilpezzi", new MyComboBox(panel_abilcorpo2, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo2, 1, 20, "Prezzo lordo", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilprezzolordo", new MyComboBox(panel_abilcorpo2, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilcorpo3 = new MyPanel(panel_abilcampicorpo,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilcorpo3, 1, 20, "Sconto 1", null, null);
		cmb_vett.put("pardoc_abilsconto_1", new MyComboBox(panel_abilcorpo3, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo3, 1, 20, "Sconto 2", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilsconto_2", new MyComboBox(panel_abilcorpo3, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo3, 1, 20, "Omaggio", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilomaggio", new MyComboBox(panel_abilcorpo3, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilcorpo4 = new MyPanel(panel_abilcampicorpo,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilcorpo4, 1, 20, "Sconto 3", null, null);
		cmb_vett.put("pardoc_abilsconto_3", new MyComboBox(panel_abilcorpo4, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo4, 1, 20, "Sconto 4", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilsconto_4", new MyComboBox(panel_abilcorpo4, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo4, 1, 20, "Numero colli", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilcolli", new MyComboBox(panel_abilcorpo4, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilcorpo5 = new MyPanel(panel_abilcampicorpo,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilcorpo5, 1, 20, "Codice Iva", null, null);
		cmb_vett.put("pardoc_abiliva", new MyComboBox(panel_abilcorpo5, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo5, 1, 20, "Indice di contabilizzazione",
			Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilindicontab", new MyComboBox(panel_abilcorpo5, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo5, 1, 20, "Numero lotto", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilnumlotto", new MyComboBox(panel_abilcorpo5, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilcorpo6 = new MyPanel(panel_abilcampicorpo,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilcorpo6, 1, 20, "Percentuale provvigione", null, null);
		cmb_vett.put("pardoc_abilpercprovv", new MyComboBox(panel_abilcorpo6, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo6, 1, 20, "Peso netto", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilpesonetto", new MyComboBox(panel_abilcorpo6, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo6, 1, 20, "Peso lordo", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilpesolordo", new MyComboBox(panel_abilcorpo6, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilcorpo8 = new MyPanel(panel_abilcampicorpo,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilcorpo8, 1, 20, "Data di scadenza", null, null);
		cmb_vett.put("pardoc_abildtscadenza", new MyComboBox(panel_abilcorpo8, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo8, 1, 20, "Prodotti in kit", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilkit", new MyComboBox(panel_abilcorpo8, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilcorpo8, 1, 20, "Prodotti comparativi", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilcomparat", new MyComboBox(panel_abilcorpo8, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilcorpo9 = new MyPanel(panel_abilcampicorpo,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilcorpo9, 1, 20, "Vuoti consegnati", Integer.valueOf(2), null);
		cmb_vett.put("pardoc_abilvuoticons", new MyComboBox(panel_abilcorpo9, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));
		// A checkbox in the same row as the empties combos, saved as the boolean
		// pardoc_flagvuoticonsqta.
		chk_vett.put("pardoc_flagvuoticonsqta", new MyCheckBox(panel_abilcorpo9,
			1, 35, "Duplica dalla quantità dell'articolo", false));

		new MyLabel(panel_abilcorpo9, 1, 20, "Vuoti resi", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilvuotiresi", new MyComboBox(panel_abilcorpo9, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));


////dati piede----------------------------------------------------------------

// contiene tutto il tab
		MyPanel panel_datipiede = new MyPanel(baseform.panel_tabs.get(6),
			null, null);
		panel_datipiede.setLayout(new BoxLayout(panel_datipiede, BoxLayout.PAGE_AXIS));
		panel_datipiede.add(Box.createVerticalStrut(10));
		
// -----------------

		MyPanel panel_abilpiede = new MyPanel(panel_datipiede,
			new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			
		new MyLabel(panel_abilpiede, 1, 0, "Abilitazione Scheda", 
				Integer.valueOf(4), null);
		// The footer tab follows the same pattern: a tab-enable combo above a block of per-field
		// combos.
		cmb_vett.put("pardoc_abilpiede", new MyComboBox(panel_abilpiede, 20,
				GlobsBase.PARDOC_ABILSCHEDA_ITEMS));

// -----------------
		
		MyPanel panel_abilcampipiede = new MyPanel(panel_datipiede, null, 
			"Abilitazione campi");
		panel_abilcampipiede.setLayout(new BoxLayout(panel_abilcampipiede, BoxLayout.PAGE_AXIS));

// -----------------

		MyPanel panel_abilpiede1 = new MyPanel(panel_abilcampipiede,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilpiede1, 1, 20, "Spese di incasso", null, null);
		cmb_vett.put("pardoc_abilspeseincasso", new MyComboBox(panel_abilpiede1, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilpiede1, 1, 20, "Spese di trasporto",
			Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilspesetrasp", new MyComboBox(panel_abilpiede1, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilpiede1, 1, 20, "Spese di assicurazione",
			Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilspeseassic", new MyComboBox(panel_abilpiede1, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilpiede2 = new MyPanel(panel_abilcampipiede,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilpiede2, 1, 20, "Spese di contrassegno", null, null);
		cmb_vett.put("pardoc_abilspesecontras", new MyComboBox(panel_abilpiede2, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilpiede2, 1, 20, "Spese varie", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilspesevarie", new MyComboBox(panel_abilpiede2, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilpiede2, 1, 20, "Spese escluse", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilspeseescl", new MyComboBox(panel_abilpiede2, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------
		
		MyPanel panel_abilpiede3 = new MyPanel(panel_abilcampipiede,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abilpiede3, 1, 20, "Importo pagato",
			Integer.valueOf(2), null);
		cmb_vett.put("pardoc_abilimppag", new MyComboBox(panel_abilpiede3, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilpiede3, 1, 20, "Sconto / Maggiorazione",
			Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilscontopiede", new MyComboBox(panel_abilpiede3, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilpiede3, 1, 20, "Bollo Virtuale", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilbollovirt", new MyComboBox(panel_abilpiede3, 20,
		GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------

		MyPanel panel_abilpiede4 = new MyPanel(panel_abilcampipiede,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		new MyLabel(panel_abilpiede4, 1, 20, "Gestione Titoli di Pagamento",
			Integer.valueOf(2), null);
		cmb_vett.put("pardoc_abiltitposs", new MyComboBox(panel_abilpiede4, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));
		new MyLabel(panel_abilpiede4, 1, 20, "Arrotondamento",
			Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilarrotond", new MyComboBox(panel_abilpiede4, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));


// dati effetti ------------------------------------------------------------------

// contiene tutto il tab
		MyPanel panel_datieffetti = new MyPanel(baseform.panel_tabs.get(7),
			null, null);
		panel_datieffetti.setLayout(new BoxLayout(panel_datieffetti, BoxLayout.PAGE_AXIS));
		panel_datieffetti.add(Box.createVerticalStrut(10));
		
// -----------------

		MyPanel panel_abileffetti = new MyPanel(panel_datieffetti,
			new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			
		new MyLabel(panel_abileffetti, 1, 0, "Abilitazione Scheda", 
				Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abileffett", new MyComboBox(panel_abileffetti, 20,
				GlobsBase.PARDOC_ABILSCHEDA_ITEMS));

// -----------------

		MyPanel panel_abilcampieffetti = new MyPanel(panel_datieffetti, null, "Abilitazione campi");
		panel_abilcampieffetti.setLayout(new BoxLayout(panel_abilcampieffetti, BoxLayout.PAGE_AXIS));
		
// -----------------

		MyPanel panel_abileffetti1 = new MyPanel(panel_abilcampieffetti,
			new FlowLayout(FlowLayout.LEFT, 3, 3), null);
			
		new MyLabel(panel_abileffetti1, 1, 20, "Data decorrenza pagamento", null, null);
		cmb_vett.put("pardoc_abildtdecpag", new MyComboBox(panel_abileffetti1, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abileffetti1, 1, 20, "Banca d'appoggio", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilbancapp", new MyComboBox(panel_abileffetti1, 20,
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abileffetti1, 1, 20, "Abi / Cab", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilabicab", new MyComboBox(panel_abileffetti1, 20, 
			GlobsBase.PARDOC_ABILCAMPO_ITEMS));


// dati centri di costo ----------------------------------------------------------

// contiene tutto il tab
		MyPanel panel_daticdc = new MyPanel(baseform.panel_tabs.get(8),	null, null);
		panel_daticdc.setLayout(new BoxLayout(panel_daticdc, BoxLayout.PAGE_AXIS));
		panel_daticdc.add(Box.createVerticalStrut(10));
			
// -----------------

		MyPanel panel_abilcdc = new MyPanel(panel_daticdc,
			new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			
		new MyLabel(panel_abilcdc, 1, 0, "Abilitazione Scheda", 
			Integer.valueOf(4), null);
		// The cost-centre tab holds only its tab-enable combo, which scriviDB moves off index 0
		// when the licence package is missing.
		cmb_vett.put("pardoc_abilcentricosto", new MyComboBox(panel_abilcdc, 20,
				GlobsBase.PARDOC_ABILSCHEDA_ITEMS));


// dati accompagnatori -----------------------------------------------------------

// contiene tutto il tab
		MyPanel panel_datiaccomp = new MyPanel(baseform.panel_tabs.get(9),
			null, null);
		panel_datiaccomp.setLayout(new BoxLayout(panel_datiaccomp, BoxLayout.PAGE_AXIS));
		panel_datiaccomp.add(Box.createVerticalStrut(10));
		
// -----------------

		MyPanel panel_abilaccomp = new MyPanel(panel_datiaccomp,
			new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			
		new MyLabel(panel_abilaccomp, 1, 0, "Abilitazione Scheda",
			Integer.valueOf(4), null);
		// Transport documents tab: tab-enable combo, per-field combos, and then default values.
		cmb_vett.put("pardoc_abilaccomp", new MyComboBox(panel_abilaccomp, 20,
				GlobsBase.PARDOC_ABILSCHEDA_ITEMS));

// -----------------

		MyPanel panel_abilcampiaccomp = new MyPanel(panel_datiaccomp,
			null, "Abilitazione campi");
		panel_abilcampiaccomp.setLayout(new BoxLayout(panel_abilcampiaccomp, 
			BoxLayout.PAGE_AXIS));
		
// -----------------

		MyPanel panel_abilaccomp1 = new MyPanel(panel_abilcampiaccomp, 
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_abilaccomp1, 1, 20, "Totale peso", null,
				null);
		cmb_vett.put("pardoc_abiltotpeso", new MyComboBox(panel_abilaccomp1, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilaccomp1, 1, 20, "Totale colli", 
				Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abiltotcolli", new MyComboBox(panel_abilaccomp1, 20,
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilaccomp1, 1, 20, "Totale pezzi",
				Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abiltotpezzi", new MyComboBox(panel_abilaccomp1, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------

		MyPanel panel_abilaccomp2 = new MyPanel(panel_abilcampiaccomp,
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_abilaccomp2, 1, 20, "Data trasporto", null, null);
		cmb_vett.put("pardoc_abildttrasp", new MyComboBox(panel_abilaccomp2, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));
		
		new MyLabel(panel_abilaccomp2, 1, 20, "Data ritiro merce",
				Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abildtritmerce", new MyComboBox(panel_abilaccomp2, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------

		MyPanel panel_abilaccomp3 = new MyPanel(panel_abilcampiaccomp,
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_abilaccomp3, 1, 20, "Destinazione 1", null,
				null);
		cmb_vett.put("pardoc_abildestin_1", new MyComboBox(panel_abilaccomp3, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilaccomp3, 1, 20, "Destinazione 2", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abildestin_2", new MyComboBox(panel_abilaccomp3, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilaccomp3, 1, 20, "Aspetto beni", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilaspettobeni", new MyComboBox(panel_abilaccomp3, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// -----------------

		MyPanel panel_abilaccomp4 = new MyPanel(panel_abilcampiaccomp,
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_abilaccomp4, 1, 20, "Conducente", null, null);
		cmb_vett.put("pardoc_abilconducen", new MyComboBox(panel_abilaccomp4, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilaccomp4, 1, 20, "Causale trasporto",
				Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abiltraspcaus", new MyComboBox(panel_abilaccomp4, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilaccomp4, 1, 20, "Vettore 1",
				Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilvett_1", new MyComboBox(panel_abilaccomp4, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// ----------------

		MyPanel panel_abilaccomp5 = new MyPanel(panel_abilcampiaccomp,
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_abilaccomp5, 1, 20, "Tipo spedizione", null,
				null);
		cmb_vett.put("pardoc_abilcodspedoc", new MyComboBox(panel_abilaccomp5, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilaccomp5, 1, 20, "Tipo porto", Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilcodpordoc", new MyComboBox(panel_abilaccomp5, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

		new MyLabel(panel_abilaccomp5, 1, 20, "Vettore 2",
				Integer.valueOf(4), null);
		cmb_vett.put("pardoc_abilvett_2", new MyComboBox(panel_abilaccomp5, 20, 
				GlobsBase.PARDOC_ABILCAMPO_ITEMS));

// ----------------

		MyPanel panel_accompdatipredef = new MyPanel(panel_datiaccomp, null, 
				"Dati predefiniti");
		panel_accompdatipredef.setLayout(new BoxLayout(
				panel_accompdatipredef, BoxLayout.PAGE_AXIS));

// ----------------

		MyPanel panel_predeftraspcaus = new MyPanel(panel_accompdatipredef, 
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_predeftraspcaus, 1, 20, "Causale Trasporto", null, 
				null);
		// Default transport values: three lookup fields with list buttons and labels, wired in
		// settaeventi in the same way as the general-tab lookups.
		txt_vett.put("pardoc_traspcaus", new MyTextField(panel_predeftraspcaus, 12,
				"W010", null));
		btn_vett.put("pardoc_traspcaus", new MyButton(panel_predeftraspcaus, 0, 0, null, null, 
				"Lista causali di trasporto", 0));
		lbl_vett.put("pardoc_traspcaus", new MyLabel(panel_predeftraspcaus, 1,
				40, "", null, Globs.LBL_BORD_1));

// ----------------

		MyPanel panel_predefconducen = new MyPanel(panel_accompdatipredef, new FlowLayout(
				FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_predefconducen, 1, 20, "Conducente", null,
				null);
		txt_vett.put("pardoc_conducen", new MyTextField(panel_predefconducen, 12, "W010",
				null));
		btn_vett.put("pardoc_conducen", new MyButton(panel_predefconducen, 0, 0, null, 
			null, "Lista conducenti", 0));
		lbl_vett.put("pardoc_conducen", new MyLabel(panel_predefconducen, 1, 40,
				"", null, Globs.LBL_BORD_1));

// ----------------

		MyPanel panel_predefaspettobeni = new MyPanel(panel_accompdatipredef, 
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_predefaspettobeni, 1, 20, "Aspetto beni", null,
				null);
		txt_vett.put("pardoc_aspettobeni", new MyTextField(panel_predefaspettobeni, 12,
				"W010", null));
		btn_vett.put("pardoc_aspettobeni", new MyButton(panel_predefaspettobeni, 0, 0, null, 
				null, "Lista aspetto beni", 0));
		lbl_vett.put("pardoc_aspettobeni", new MyLabel(panel_predefaspettobeni, 
				1, 40, "", null, Globs.LBL_BORD_1));

// ----------------

		MyPanel panel_predefdttrasp = new MyPanel(panel_accompdatipredef,
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_predefdttrasp, 1, 20, "Data Trasporto", null, 
				null);
		// Transport date and goods pickup date share PARDOC_DTTRASP_ITEMS and are stored as
		// separate indexes.
		cmb_vett.put("pardoc_dttrasp", new MyComboBox(
				panel_predefdttrasp, 40, GlobsBase.PARDOC_DTTRASP_ITEMS));

// ----------------

		MyPanel panel_predefdtritmerce = new MyPanel(panel_accompdatipredef,
				new FlowLayout(FlowLayout.LEFT, 3, 3), null);
		
		new MyLabel(panel_predefdtritmerce, 1, 20, "Data Ritiro Merce", null,
				null);
		cmb_vett.put("pardoc_dtritmerce", new MyComboBox(
				panel_predefdtritmerce, 40, GlobsBase.PARDOC_DTTRASP_ITEMS));

// dati ritenute casse previdenziali ---------------------------------------------

// contiene tutto il tab

		MyPanel panel_datiritcas = new MyPanel(baseform.panel_tabs.get(10),
				null, null);
		panel_datiritcas.setLayout(new BoxLayout(panel_datiritcas, BoxLayout.PAGE_AXIS));
		panel_datiritcas.add(Box.createVerticalStrut(10));
		
// -----------------

		MyPanel panel_abilritcas = new MyPanel(panel_datiritcas,
				new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		
		new MyLabel(panel_abilritcas, 1, 0, "Abilitazione Scheda", 
				Integer.valueOf(4), null);
		// The withholding tab holds only its tab-enable combo.
		cmb_vett.put("pardoc_abilritacconto", new MyComboBox(
				panel_abilritcas, 20, GlobsBase.PARDOC_ABILSCHEDA_ITEMS));

// mette il focus sul primo campo editabile
		baseform.setFirstKeyFocus(txt_vett.get("pardoc_code"));
	}

	/**
	 * finalize() routine di chiusura della gestione dati da richiamare esplicitamente
	 */
	@Override
	public void finalize() {

		// Cleanup to be called explicitly; it runs only while the exit button is enabled. The
		// window is closed by disposing its dialog when the top-level ancestor's class is exactly
		// JDialog, otherwise by removing the panel from the main program tabs. Then the connection
		// is released and the form cleaned up.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {

			// The class comparison is exact, so a subclass of JDialog takes the tab-removal path.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);	
			}
			
			System.out.println("Uscita " + gl.applic);

			// The connection is released after the window has closed and before the form's own
			// cleanup.
			Globs.DB.disconnetti(conn, false);

			if (baseform != null) {
				baseform.finalize();
			}
		}
	}

}
