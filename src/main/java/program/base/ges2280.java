/*
 * Maintains the currency records of the "valute" table in the general database through a list of
 * codes and descriptions plus an edit form. The constructor checks the connection, builds the
 * list, form and widgets, wires events, and loads the selected row in view mode. Every widget is
 * stored in the inherited maps under its column name, and loading, enabling and saving all look
 * fields up by those keys. Toolbar clicks go through TBListener to the toolbar's esegui, together
 * with this screen and the list. Saving either inserts a single record or updates only the changed
 * fields of every selected row after two confirmations.
 */
package program.base;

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

import program.db.DatabaseActions;
import program.db.generali.Tabtit;
import program.db.generali.Valute;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class ges2280 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed both to ListParams and to DatabaseActions; tablename is used only for the list.
	 */
	private String progname = "ges2280";
	private String tablename = "valute";

	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Created in initialize, so it stays null when the constructor stops early for a missing
	 * connection.
	 */
	public Gest_Form baseform = null;

	private String esempio() {
		return null;
	}

	public ges2280(Gest_Lancio gl, String args) {

		conn = Globs.DB.CONN_DBGEN;

		// Returning here skips initialize, leaving gl, gc, baseform and every widget unset.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		// Has to run before settaeventi, which reads baseform and the valute_code field that
		// initialize creates.
		initialize();

		gc.setComponents(this);

		settaeventi();

		// Opens the screen in view mode and fills the fields from the row selected in the list.
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * Does nothing here, although both settacampi and MyFocusListener.focusLost call it.
	 */
	@Override
	public void settaText(Component comp) {

	}

	/**
	 * Labels, data text fields, check boxes and text areas follow baseform.stato_dati, while the
	 * key field follows stato_keys; combo boxes are not toggled in this method but are passed on
	 * to setKeysData.
	 */
	@Override
	public void settaStato() {

		// abilito i MyLabel
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// abilito le TextBox
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// The key field has its own flag, so the code can be editable while the data fields
			// are locked, or the reverse.
			if (entry.getKey().equalsIgnoreCase("valute_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		// abilito i CheckBox
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// abilito le TextArea
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// abilito i Buttons
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			// A button registered under the key name stays enabled in every state.
			if (entry.getKey().equalsIgnoreCase("valute_code")) {
				entry.getValue().setEnabled(true);
			} else
				entry.getValue().setEnabled(baseform.stato_dati);
		}

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

	}

	public void settacampi(int openmode, boolean settaval) {

		// Null only after the constructor returned early for a missing connection.
		if (baseform == null)
			return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When setOpenMode returns false, the field values are left as they are and only the
		// enabled states are refreshed.
		if (!ret) {
			settaStato();
			return;
		}

		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// A null row forces puli, so every field is cleared instead of being read from a
			// missing row.
			if (row == null)
				baseform.puli = true;

			// setto le TextBox
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				// Values are read by map key, so each key has to match a column name of the row.
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// setto le ComboBox
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The stored integer is used directly as the combo index; clearing selects index
				// 0.
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			// setto le CheckBox
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			// setto le TextArea
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			settaText(null);
			settaStato();

		} catch (Exception e) {
			// Enabled states are refreshed even when filling fails partway, before the error is
			// reported.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	@Override
	public Boolean checkChiavi() {

		// A code made only of spaces counts as empty and the focus goes back to the key field.
		if (txt_vett.get("valute_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Il Codice della Valuta non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("valute_code").requestFocusInWindow();
			return false;
		}

		ArrayList<String> val_keys = new ArrayList<String>();
		// The code is sent as typed, without the trim that scriviDB applies, so " EUR" is checked
		// with its leading space.
		val_keys.add(txt_vett.get("valute_code").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		// Returns true once esegui has been called, whatever that check decides.
		return true;
	}

	@Override
	public Boolean checkDati() {
		return true;
	}

	@Override
	public Boolean scriviDB() {

		boolean ret = false;

		// Collects every form value; the exchange rate and the decimals are read as double and
		// int.
		DatabaseActions tab = new DatabaseActions(context, conn, "valute", progname);

		tab.values.put("valute_code", txt_vett.get("valute_code").getText().trim());
		tab.values.put("valute_descript", txt_vett.get("valute_descript").getText());
		tab.values.put("valute_note", txa_vett.get("valute_note").getText());
		tab.values.put("valute_moneta", txt_vett.get("valute_moneta").getText());
		tab.values.put("valute_cambioeur", txt_vett.get("valute_cambioeur").getDouble());
		tab.values.put("valute_decimali", txt_vett.get("valute_decimali").getInt());
		tab.values.put("valute_monetaue", chk_vett.get("valute_monetaue").isSelected());

		// controllo se modificare per selezione multipla
		if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica || baseform.gest_table.getTable().getSelectedRowCount() <= 1) {
			tab.where.put("valute_code", txt_vett.get("valute_code").getText().trim());
			ret = tab.insert(Globs.DB_ALL);
		} else {
			// controllo se vi sono state modifiche
			// costruisco HashMap con valori modificati
			MyHashMap changeval = null;
			// Multi-row edit: each column of the selected row is compared with the form value, and
			// only differing columns are kept.
			MyHashMap oldvett = baseform.gest_table.getSelected();
			for (Map.Entry<String, Object> entry : oldvett.entrySet()) {
				boolean diverso = false;
				// Columns the form does not hold, or holds as null, are never marked as changed.
				if (tab.values.containsKey((String) entry.getKey()) && tab.values.get((String) entry.getKey()) != null) {
					if (tab.values.get((String) entry.getKey()) instanceof Boolean) {
						// A Boolean form value is compared with a Boolean directly or with an
						// Integer through Globs.inttobool; a stored value of any other type leaves
						// it unchanged.
						if (entry.getValue() instanceof Boolean)
							diverso = !tab.values.get((String) entry.getKey()).equals((Boolean) entry.getValue());
						else if (entry.getValue() instanceof Integer)
							diverso = !tab.values.get((String) entry.getKey()).equals(Globs.inttobool(((Integer) entry.getValue()).intValue()));
					} else {
						// Plain equals, so the same number held in different boxed types (Integer
						// 2 against Long 2) counts as changed.
						if (!tab.values.get((String) entry.getKey()).equals(entry.getValue()))
							diverso = true;
					}
				}
				if (diverso) {
					if (changeval == null)
						changeval = new MyHashMap();
					changeval.put(entry.getKey(), tab.values.get((String) entry.getKey()));
				}
			}
			// se ho modifiche da apportare
			if (changeval != null && !changeval.isEmpty()) {
				// recupero nomi leggibili dei campi da modificare
				ArrayList<MyHashMap> vett_tabtit = DatabaseActions.getArrayListFromRS(Tabtit.findtabtit("valute", null), null, false);
				String strchange = Globs.DEF_STRING;
				for (Map.Entry<String, Object> entry : changeval.entrySet()) {
					String strcol = entry.getKey();
					// ciclo per trovare nomi leggibili
					if (vett_tabtit != null) {
						for (int x = 0; x < vett_tabtit.size(); x++) {
							if (vett_tabtit.get(x).getString("tabtit_namecol").equalsIgnoreCase(strcol) && !vett_tabtit.get(x).getString("tabtit_descript").isEmpty()) {
								strcol = vett_tabtit.get(x).getString("tabtit_descript");
								break;
							}
						}
					}
					strchange = strchange.concat(" - " + strcol + "\n");
				}
				String mex = "Campi da modificare: " + "\n\n" + strchange + "\nConfermi la modifica dei campi per tutti i record selezionati nella lista?";
				Object opt[] = { "    Si    ", "    No    " };
				// "No" is the default choice, and any answer other than YES cancels with false.
				int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION)
					return false;
				// faccio visualizzare il dialog di conferma
				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
					return false;
				// se ho confermato faccio l'update sul database
				tab.values = new MyHashMap();
				// The values are replaced so that each update carries only the changed columns.
				tab.values.putAll(changeval);
				int[] selrows = baseform.gest_table.getTable().getSelectedRows();
				for (int numrow = 0; numrow < selrows.length; numrow++) {
					// The where key is overwritten for each selected row with that row's own code.
					tab.where.put("valute_code", baseform.gest_table.getModel().getRowAt(selrows[numrow]).getString("valute_code"));
					ret = tab.update();
					if (!ret) {
						// A failed row is reported with its code, and the loop goes on to the
						// remaining rows.
						Globs.mexbox(context, "Errore", "Errore modifica record!" + "\n\n" + "Codice: " + tab.where.getString("valute_code"), JOptionPane.INFORMATION_MESSAGE);
					}
				}
				// Forced to true after the loop, so failed rows do not make the save return false.
				ret = true;
			} else {
				Globs.mexbox(context, "Attenzione", "Nessun campo modificato!", JOptionPane.INFORMATION_MESSAGE);
				// Nothing to write counts as a successful save.
				ret = true;
			}
		}
		return ret;
	}

	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing runs only in view mode and opens lis2280 as a dialog.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "lis2280", "", Gest_Lancio.VISMODE_DLG);
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Valute.lista(gl.applic, "Lista Valute", null);
				// The size check guards against an empty result map before the code is read.
				if (valoresel.size() != 0 && !valoresel.get("valute_code").isEmpty()) {
					// Single quotes are doubled for the SQL literal, so O'X becomes 'O''X' in the
					// filter.
					gest_table.DB_FILTRO = " @AND valute_code = '" + valoresel.get("valute_code").replace("'", "''") + "'";
					// Reloads the list in view mode using the new filter.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				// Every other toolbar button goes to esegui; only Save also passes the typed code
				// for the key check.
				ArrayList<String> val_keys = null;
				// faccio il check della nuova chiave
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("valute_code").getText());
				}
				baseform.getToolBar().esegui(ges2280.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	public void settaeventi() {

		// The shared listener is attached to the data fields through the form and to the key field
		// directly.
		baseform.setDatiFocus(focusListener);
		txt_vett.get("valute_code").addFocusListener(focusListener);

		txt_vett.get("valute_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the key field runs the same check as checkChiavi.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});
	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			// Every focus loss hands the component that lost focus to settaText.
			settaText(arg0.getComponent());
		}
	}

	@Override
	public void initialize() {

		// imposto la lista
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Widths, headers and database columns are matched by position: code 100 wide, description
		// 400.
		lp.LARGCOLS = new Integer[] { 100, 400 };
		lp.NAME_COLS = new String[] { "Codice", "Descrizione" };
		lp.DB_COLS = new String[] { "valute_code", "valute_descript" };
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY valute_code";
		// The list has to exist before the form, which receives it in its constructor.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// imposto il form
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel panel_keys1 = null;
		MyPanel panel_annot = null;

		MyPanel panel_panel1 = null;
		MyPanel panel_descript = null;
		MyPanel panel_siglamon = null;
		MyPanel panel_decimali = null;
		MyPanel panel_valcambio = null;

		panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 22, "Codice della Valuta", null, null);
		// Goes in the keys panel, whose enabling follows stato_keys in settaStato.
		txt_vett.put("valute_code", new MyTextField(panel_keys1, 12, "W010", null));

		panel_panel1 = new MyPanel(baseform.panel_corpo, null, "");
		// Stacks the description, currency, decimals and exchange-rate rows vertically.
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));

		panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
		new MyLabel(panel_descript, 1, 30, "Descrizione", null, null);
		txt_vett.put("valute_descript", new MyTextField(panel_descript, 50, "W128", null));

		panel_siglamon = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_siglamon, 1, 30, "Sigla Moneta", null, null);
		txt_vett.put("valute_moneta", new MyTextField(panel_siglamon, 10, "W005", null));
		chk_vett.put("valute_monetaue", new MyCheckBox(panel_siglamon, 1, 0, "Moneta dell' UE", false));

		panel_decimali = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_decimali, 1, 30, "Decimali Valuta", null, null);
		txt_vett.put("valute_decimali", new MyTextField(panel_decimali, 5, "N001", null));

		panel_valcambio = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_valcambio, 1, 30, "Valore di Cambio in base a EURO", null, null);
		txt_vett.put("valute_cambioeur", new MyTextField(panel_valcambio, 20, "N010.N010", null));

		panel_annot = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("valute_note", new MyTextArea(panel_annot, 60, 4, 60, 4, ""));
		txa_vett.get("valute_note").setControlloOrtografico(true);

		// The code field receives focus first whenever the keys become editable.
		baseform.setFirstKeyFocus(txt_vett.get("valute_code"));
	}

	@Override
	public void finalize() {

		// Nothing is closed while the exit button is disabled.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// A screen hosted in a JDialog is disposed; otherwise its tab is removed from
			// Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			if (baseform != null)
				baseform.finalize();
		}
	}

}
