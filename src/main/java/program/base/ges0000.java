/*
 * Runs a Swing maintenance screen for rows of the "intermed" table, built on the shared
 * Application base and its component maps (txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett,
 * lbl_vett), each keyed by the database column it shows. The constructor runs initialize to lay
 * out the fields and tabs, then settaeventi to wire lookups and listeners, then settacampi to load
 * the selected list row, and that order matters because each step reads what the one before it
 * built. Because the map keys equal column names, settacampi fills fields straight from a row,
 * settaStato enables them by mode, and scriviDB turns them back into column values. Toolbar clicks
 * go through TBListener to the toolbar's esegui, and checkChiavi and checkDati hold the validation
 * rules.
 */
package program.base;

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

import program.db.DatabaseActions;
import program.db.generali.Paesi;
import program.db.generali.Progra;
import program.globs.Application;
import program.globs.GenCodFis;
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
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class ges0000 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program name handed to both ListParams and DatabaseActions, so the list and the writes are
	 * tagged with the same name.
	 */
	private String progname = "ges0000";
	/**
	 * Used only to build the ListParams; scriviDB names the table with its own literal, so both
	 * must change together.
	 */
	private String tablename = "intermed";
	/**
	 * Set from Globs.DB.CONN_DBGEN in the constructor; when that is null the constructor stops
	 * early and the form is never built.
	 */
	public Connection conn = null;
	/**
	 * One shared instance, registered both through baseform.setDatiFocus and on the code field; on
	 * focus loss it asks settaText to refresh any nation label.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Stays null until initialize runs; settacampi checks for null, but most other methods assume
	 * it is set.
	 */
	public Gest_Form baseform = null;
	/**
	 * One Gest_Lancio per tab row read in initialize, in the same order as baseform.panel_tabs;
	 * stays null when no tab rows are found.
	 */
	public ArrayList<Gest_Lancio> gl_vett = null;

	/**
	 * Checks the VAT field only when it is not empty, so an empty value passes here and is caught
	 * by checkDati's later emptiness test. For an invalid number the user picks between "Si" and
	 * "No", with "No" as the default; only index 0 ("Si") keeps the value, and any other answer
	 * moves focus back to the field and returns false.
	 */
	private boolean check_picf(boolean checkdup) {
		if (!txt_vett.get("intermed_ragpiva").getText().isEmpty()) {
			if (!GlobsBase.checkPI(txt_vett.get("intermed_ragpiva").getText())) {
				Object[] opt = { "    Si    ", "    No    " };
				int ret = Globs.optbox(context, "Attenzione", "Partita Iva Non Valida. Continuare Comunque?",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (ret != 0) {
					baseform.setFocus(txt_vett.get("intermed_ragpiva"));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Everything after the connection check uses conn, so a missing connection shows an error and
	 * returns at once, leaving gl, gc and baseform unset.
	 */
	public ges0000(Gest_Lancio gl, String args) {
		conn = Globs.DB.CONN_DBGEN;
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		// The colour manager is created before initialize, but setComponents runs only afterwards,
		// once the components it styles exist.
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		// Must follow initialize: every listener here looks up map entries that initialize puts in
		// place.
		settaeventi();
		// Opens in view mode and loads the row currently selected in the list.
		settacampi(Globs.MODE_VIS, true);
	}

	@Override
	public void settaText(Component comp) {
		if (comp == null
				|| (comp.equals(txt_vett.get("intermed_legnaz")) && txt_vett.get("intermed_legnaz").isTextChanged())) {
			Paesi.findrecord_obj(conn, 0, txt_vett.get("intermed_legnaz"), null, null, null,
					lbl_vett.get("intermed_legnaz"), null);
		}

		if (comp == null
				|| (comp.equals(txt_vett.get("intermed_domnaz")) && txt_vett.get("intermed_domnaz").isTextChanged())) {
			Paesi.findrecord_obj(conn, 0, txt_vett.get("intermed_domnaz"), null, null, null,
					lbl_vett.get("intermed_domnaz"), null);
		}

		if (comp == null || (comp.equals(txt_vett.get("intermed_fisnascnaz"))
				&& txt_vett.get("intermed_fisnascnaz").isTextChanged())) {
			Paesi.findrecord_obj(conn, 0, txt_vett.get("intermed_fisnascnaz"), null, null, null,
					lbl_vett.get("intermed_fisnascnaz"), null);
		}

	}

	@Override
	public void settaStato() {

		for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("intermed_code")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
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
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform == null) {
			return;
		}
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {
			// Reads the list row at the selected index; if getRowAt gives null, puli is forced on,
			// so every field is cleared instead of read from a missing row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) {
				baseform.puli = true;
			}

			// Each field is read from the row by its map key, which is its column name; a field
			// stored under a wrong key would show another column's value.
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}

			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// Combos hold the stored integer as their selected index, the same value
					// scriviDB writes with getSelectedIndex, so a saved record reloads with the
					// same choice.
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
			// Labels are decoded only after all codes are loaded, so every nation label matches
			// the loaded code before states are set.
			settaText(null);
			settaStato();
			return;
		} catch (Exception e) {
			// The enable state is still refreshed on failure, so the fields match the requested
			// mode even if loading stopped halfway.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("intermed_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Codice", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("intermed_code"));
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("intermed_code").getText());
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("intermed_ragsoc").getText().isEmpty()) {
			Globs.mexbox(context, "Ragione Sociale", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("intermed_ragsoc"));
			return false;
		} else if (!check_picf(false)) {
			return false;
		} else if (txt_vett.get("intermed_ragpiva").getText().isEmpty()) {
			Globs.mexbox(context, "Partita Iva", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("intermed_ragpiva"));
			return false;
		}

		return true;

	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, "intermed", progname);

		tab.values.put("intermed_code", txt_vett.get("intermed_code").getText().trim());
		tab.values.put("intermed_ragsoc", txt_vett.get("intermed_ragsoc").getText());
		tab.values.put("intermed_ragcf", txt_vett.get("intermed_ragcf").getText().trim());
		tab.values.put("intermed_ragpiva", txt_vett.get("intermed_ragpiva").getText());
		tab.values.put("intermed_fispers", chk_vett.get("intermed_fispers").isSelected());
		tab.values.put("intermed_fiscognome", txt_vett.get("intermed_fiscognome").getText());
		tab.values.put("intermed_fisnome", txt_vett.get("intermed_fisnome").getText());
		tab.values.put("intermed_fissesso", cmb_vett.get("intermed_fissesso").getSelectedIndex());
		tab.values.put("intermed_fisstatociv", cmb_vett.get("intermed_fisstatociv").getSelectedIndex());
		tab.values.put("intermed_fisnascdt", txt_vett.get("intermed_fisnascdt").getDateDB());
		tab.values.put("intermed_fisnasccap", txt_vett.get("intermed_fisnasccap").getText());
		tab.values.put("intermed_fisnasccom", txt_vett.get("intermed_fisnasccom").getText());
		tab.values.put("intermed_fisnascprv", txt_vett.get("intermed_fisnascprv").getText());
		tab.values.put("intermed_fisnascnaz", txt_vett.get("intermed_fisnascnaz").getText());
		tab.values.put("intermed_fiscf", txt_vett.get("intermed_fiscf").getText().trim());
		tab.values.put("intermed_fistitolo", txt_vett.get("intermed_fistitolo").getText());
		tab.values.put("intermed_codeori", txt_vett.get("intermed_codeori").getText());

		tab.values.put("intermed_legind", txt_vett.get("intermed_legind").getText());
		tab.values.put("intermed_legnum", txt_vett.get("intermed_legnum").getText());
		tab.values.put("intermed_legcap", txt_vett.get("intermed_legcap").getText());
		tab.values.put("intermed_legcom", txt_vett.get("intermed_legcom").getText());
		tab.values.put("intermed_legprv", txt_vett.get("intermed_legprv").getText());
		tab.values.put("intermed_legnaz", txt_vett.get("intermed_legnaz").getText());

		tab.values.put("intermed_domind", txt_vett.get("intermed_domind").getText());
		tab.values.put("intermed_domnum", txt_vett.get("intermed_domnum").getText());
		tab.values.put("intermed_domcap", txt_vett.get("intermed_domcap").getText());
		tab.values.put("intermed_domcom", txt_vett.get("intermed_domcom").getText());
		tab.values.put("intermed_domprv", txt_vett.get("intermed_domprv").getText());
		tab.values.put("intermed_domnaz", txt_vett.get("intermed_domnaz").getText());

		tab.values.put("intermed_telefono_1", txt_vett.get("intermed_telefono_1").getText());
		tab.values.put("intermed_telefono_2", txt_vett.get("intermed_telefono_2").getText());
		tab.values.put("intermed_telefono_3", txt_vett.get("intermed_telefono_3").getText());
		tab.values.put("intermed_telefono_4", txt_vett.get("intermed_telefono_4").getText());
		tab.values.put("intermed_fax_1", txt_vett.get("intermed_fax_1").getText());
		tab.values.put("intermed_fax_2", txt_vett.get("intermed_fax_2").getText());
		tab.values.put("intermed_email_azi", txt_vett.get("intermed_email_azi").getText().trim());
		tab.values.put("intermed_email_amm", txt_vett.get("intermed_email_amm").getText().trim());
		tab.values.put("intermed_email_log", txt_vett.get("intermed_email_log").getText().trim());
		tab.values.put("intermed_email_com", txt_vett.get("intermed_email_com").getText().trim());
		tab.values.put("intermed_web", txt_vett.get("intermed_web").getText().trim());

		tab.values.put("intermed_typeint", cmb_vett.get("intermed_typeint").getSelectedIndex());
		tab.values.put("intermed_cafiscr", txt_vett.get("intermed_cafiscr").getInt());

		tab.where.put("intermed_code", txt_vett.get("intermed_code").getText().trim());

		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

	/**
	 * Routes toolbar clicks: the progext button only moves focus, print and find-list are ignored
	 * here, and every other button goes to esegui as the clicked MyButton. Only the save button
	 * gets a key list holding the current code; all other commands pass null.
	 */
	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_print
					|| event.getSource() == baseform.getToolBar().btntb_findlist) {
				// stampa e lista di ricerca non gestite qui
			} else {
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("intermed_code").getText());
				}
				baseform.getToolBar().esegui(context, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}

	}

	/**
	 * Every lookup here assumes initialize has already put the key in its map; a missing key would
	 * throw NullPointerException when a listener is added. Lookups change the fields only when the
	 * returned map is non-empty and has a non-empty paesi_descript, so a choice with no
	 * description leaves them as they were.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		btn_vett.get("intermed_ragpiva").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				check_picf(true);
			}
		});

		btn_vett.get("intermed_legnaz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("intermed_legnaz").requestFocusInWindow();
				// The nation pick sets both the code and its label from the chosen row, so no
				// separate decode is needed.
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
				if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("intermed_legnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("intermed_legnaz").setText(valoresel.get("paesi_descript"));
				}
			}
		});

		btn_vett.get("intermed_legcom").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("intermed_legcom").requestFocusInWindow();
				// One comune pick fills cap, city, province and nation together, then calls
				// settaText on the nation field so its label is decoded from the new code without
				// waiting for a focus loss.
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
				if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("intermed_legcap").setText(valoresel.get("paesi_codcap"));
					txt_vett.get("intermed_legcom").setText(valoresel.get("paesi_descript"));
					txt_vett.get("intermed_legprv").setText(valoresel.get("paesi_codprv"));
					txt_vett.get("intermed_legnaz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("intermed_legnaz"));
				}
			}
		});

		btn_vett.get("intermed_domnaz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("intermed_domnaz").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
				if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("intermed_domnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("intermed_domnaz").setText(valoresel.get("paesi_descript"));
				}
			}
		});

		btn_vett.get("intermed_domcom").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("intermed_domcom").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
				if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("intermed_domcap").setText(valoresel.get("paesi_codcap"));
					txt_vett.get("intermed_domcom").setText(valoresel.get("paesi_descript"));
					txt_vett.get("intermed_domprv").setText(valoresel.get("paesi_codprv"));
					txt_vett.get("intermed_domnaz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("intermed_domnaz"));
				}
			}
		});

		btn_vett.get("intermed_fisnascnaz").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("intermed_fisnascnaz").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
				if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("intermed_fisnascnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("intermed_fisnascnaz").setText(valoresel.get("paesi_descript"));
				}
			}
		});

		btn_vett.get("intermed_fisnasccom").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("intermed_fisnasccom").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
				if (valoresel.size() != 0 && !valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("intermed_fisnasccap").setText(valoresel.get("paesi_codcap"));
					txt_vett.get("intermed_fisnasccom").setText(valoresel.get("paesi_descript"));
					txt_vett.get("intermed_fisnascprv").setText(valoresel.get("paesi_codprv"));
					txt_vett.get("intermed_fisnascnaz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("intermed_fisnascnaz"));
				}
			}
		});

		// Computes the fiscal code from surname, name, the sex combo index, the birth date text
		// and the birth city text. Only a non-null, non-empty result replaces the field, so a
		// failed computation keeps the old value.
		btn_vett.get("intermed_fiscf").addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				txt_vett.get("intermed_fiscf").requestFocusInWindow();
				String codfis = "";
				codfis = GenCodFis.calcolaCF(context, txt_vett.get("intermed_fiscognome").getText(),
						txt_vett.get("intermed_fisnome").getText(), cmb_vett.get("intermed_fissesso").getSelectedIndex(),
						txt_vett.get("intermed_fisnascdt").getText(), txt_vett.get("intermed_fisnasccom").getText());
				if (codfis != null && !codfis.isEmpty()) {
					txt_vett.get("intermed_fiscf").setText(codfis);
				}
			}
		});

		txt_vett.get("intermed_code").addFocusListener(focusListener);

		// Pressing Enter in the code field runs the key check; its boolean result is not used
		// here, and the other two key hooks do nothing.
		txt_vett.get("intermed_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
			}

			@Override
			public void keyTyped(final KeyEvent e) {
			}

			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});

		// Ties each cap, city and province field to the comune lookup button of its own address
		// group and to the toolbar's progext button; the three fields of a group share one button.
		Globs.gest_event(txt_vett.get("intermed_domcap"), btn_vett.get("intermed_domcom"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("intermed_domcom"), btn_vett.get("intermed_domcom"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("intermed_domprv"), btn_vett.get("intermed_domcom"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("intermed_legcap"), btn_vett.get("intermed_legcom"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("intermed_legcom"), btn_vett.get("intermed_legcom"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("intermed_legprv"), btn_vett.get("intermed_legcom"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("intermed_fisnasccap"), btn_vett.get("intermed_fisnasccom"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("intermed_fisnasccom"), btn_vett.get("intermed_fisnasccom"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("intermed_fisnascprv"), btn_vett.get("intermed_fisnasccom"),
				baseform.getToolBar().btntb_progext);

	}

	/**
	 * focusGained does nothing; focusLost passes the component that lost focus to settaText, which
	 * acts only for the three nation fields.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(final FocusEvent arg0) {
		}

		@Override
		public void focusLost(final FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	/**
	 * Builds the list parameters, the table and the form, then places each field in its map under
	 * its column name, which is the link that settacampi, settaStato and scriviDB rely on.
	 */
	public void initialize() {

		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel by index: column 0 is the code, 100 wide,
		// and column 1 is the company name, 300 wide.
		lp.LARGCOLS = new Integer[] { 100, 300 };
		lp.NAME_COLS = new String[] { "Codice", "Ragione sociale" };
		lp.DB_COLS = new String[] { "intermed_code", "intermed_ragsoc" };
		lp.ORDERBY = " ORDER BY intermed_code ASC";

		// The table is created first because Gest_Form takes it as an argument.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 30), null);
		@SuppressWarnings("unused")
		MyLabel lbl_code = new MyLabel(panel_keys1, 1, 0, "Codice", null, null);
		txt_vett.put("intermed_code", new MyTextField(panel_keys1, 12, "W010", null));
		baseform.panel_corpo.add(Box.createVerticalStrut(20));

		MyPanel panel_datigen = null;
		MyPanel panel_ragsoc = null;
		MyPanel panel_legcap = null;

		panel_datigen = new MyPanel(baseform.panel_corpo, null, "");
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));

		panel_ragsoc = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_ragsoc = new MyLabel(panel_ragsoc, 1, 15, "Ragione Sociale *", null, null);
		txt_vett.put("intermed_ragsoc", new MyTextField(panel_ragsoc, 60, "W120", null));

		// baseform.panel_corpo
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_sede = new MyPanel(baseform.panel_corpo, null, "Sede Legale");
		panel_sede.setLayout(new BoxLayout(panel_sede, BoxLayout.PAGE_AXIS));

		MyPanel panel_legind = new MyPanel(panel_sede, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_legind = new MyLabel(panel_legind, 1, 15, "Indirizzo", null, null);
		txt_vett.put("intermed_legind", new MyTextField(panel_legind, 50, "W060", null));
		@SuppressWarnings("unused")
		MyLabel lbl_legnum = new MyLabel(panel_legind, 1, 0, "Numero", JLabel.RIGHT, null);
		txt_vett.put("intermed_legnum", new MyTextField(panel_legind, 5, ">W006", null));

		panel_legcap = new MyPanel(panel_sede, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_legcap = new MyLabel(panel_legcap, 1, 15, "Cap", null, null);
		txt_vett.put("intermed_legcap", new MyTextField(panel_legcap, 5, "L005", null));
		@SuppressWarnings("unused")
		MyLabel lbl_legcom = new MyLabel(panel_legcap, 1, 0, "Città", JLabel.RIGHT, null);
		txt_vett.put("intermed_legcom", new MyTextField(panel_legcap, 45, "W060", null));
		@SuppressWarnings("unused")
		MyLabel lbl_legprv = new MyLabel(panel_legcap, 1, 0, "Provincia", JLabel.RIGHT, null);
		txt_vett.put("intermed_legprv", new MyTextField(panel_legcap, 5, ">W002", null));
		btn_vett.put("intermed_legcom", new MyButton(panel_legcap, 0, 0, null, null, "Lista Comuni", 0));

		MyPanel panel_legnaz = new MyPanel(panel_sede, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_legnaz = new MyLabel(panel_legnaz, 1, 15, "Stato", JLabel.LEFT, null);
		txt_vett.put("intermed_legnaz", new MyTextField(panel_legnaz, 5, ">W002", null));
		btn_vett.put("intermed_legnaz", new MyButton(panel_legnaz, 0, 0, null, null, "Lista Nazioni", 0));
		lbl_vett.put("intermed_legnaz", new MyLabel(panel_legnaz, 1, 40, "", null,
				Globs.LBL_BORD_1));

		// baseform.panel_corpo
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_ragpiva = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "");
		@SuppressWarnings("unused")
		MyLabel lbl_ragpiva = new MyLabel(panel_ragpiva, 1, 15, "Partita Iva *", null, null);
		txt_vett.put("intermed_ragpiva", new MyTextField(panel_ragpiva, 10, "Z011", null));
		btn_vett.put("intermed_ragpiva", new MyButton(panel_ragpiva, 18, 18, "ok.png", null, "Controllo Partita Iva",
				0));
		@SuppressWarnings("unused")
		MyLabel lbl_ragcf = new MyLabel(panel_ragpiva, 1, 15, "Codice Fiscale",
				JLabel.RIGHT, null);
		txt_vett.put("intermed_ragcf", new MyTextField(panel_ragpiva, 16, ">W016", null));

		// domicilio
		MyPanel panel_domfis = new MyPanel(null, null, null);
		panel_domfis.setLayout(new BoxLayout(panel_domfis, BoxLayout.PAGE_AXIS));
		// telefonia
		MyPanel panel_contat = new MyPanel(null, null, null);
		panel_contat.setLayout(new BoxLayout(panel_contat, BoxLayout.PAGE_AXIS));

		MyPanel panel_anag = new MyPanel(null, null, null);
		panel_anag.setLayout(new BoxLayout(panel_anag, BoxLayout.PAGE_AXIS));

		MyPanel panel_iscriz = new MyPanel(null, null, null);
		panel_iscriz.setLayout(new BoxLayout(panel_iscriz, BoxLayout.PAGE_AXIS));

		// schede lette dalla tabella programmi, ognuna collegata al suo pannello
		try {
			// first() and isAfterLast() need a scrollable result set. getRow() is 1-based, so
			// getRow() - 1 is the 0-based tab index, shared by creapaneltabs and panel_tabs.
			ResultSet rs = Progra.findTabs(gl.applic);
			if (rs != null && rs.first()) {
				gl_vett = new ArrayList<Gest_Lancio>();
				baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, null, 1, false, false,
						false);
				while (!rs.isAfterLast()) {
					gl_vett.add(new Gest_Lancio(Integer.valueOf(2), rs.getString("progra_applic")));

					baseform.creapaneltabs(rs.getRow() - 1, rs.getString("progra_applic"), rs.getString("progra_descript"));
					// A tab gets one of the four panels when its applic code equals its program
					// code plus a digit. For example, program "P" with applic "P1" gets the
					// domicile panel, "P2" contacts, "P3" personal data and "P4" registration; any
					// other applic gets none of these panels.
					if (rs.getString("progra_applic").equals(rs.getString("progra_program") + "1")) {
						baseform.panel_tabs.get(rs.getRow() - 1).add(panel_domfis);
					}
					if (rs.getString("progra_applic").equals(rs.getString("progra_program") + "2")) {
						baseform.panel_tabs.get(rs.getRow() - 1).add(panel_contat);
					}
					if (rs.getString("progra_applic").equals(rs.getString("progra_program") + "3")) {
						baseform.panel_tabs.get(rs.getRow() - 1).add(panel_anag);
					}

					if (rs.getString("progra_applic").equals(rs.getString("progra_program") + "4")) {
						baseform.panel_tabs.get(rs.getRow() - 1).add(panel_iscriz);
					}

					rs.next();
				}
				// Relies on gl_vett and panel_tabs being filled in the same order by the loop
				// above, one entry per result row, so index x names the same program in both
				// lists.
				// Walks from the last tab down, so removing a tab never shifts the indices still
				// to be checked.
				for (int x = baseform.panel_tabs.size() - 1; x >= 0; x--) {
					if (!gl_vett.get(x).accesso) {
						baseform.tabbedpane.removeTabAt(x);
					}
				}
			}
		} catch (SQLException e1) {
			// A database error only prints the stack trace. Building the fields below still runs,
			// so the maps stay complete for settaeventi even when the tabs are partly built.
			e1.printStackTrace();
		}

		// domicilio
		panel_domfis.add(Box.createRigidArea(new Dimension(0, 30)));
		MyPanel panel_domicilio = new MyPanel(panel_domfis, new FlowLayout(FlowLayout.LEFT, 5, 5), "");
		panel_domicilio.setLayout(new BoxLayout(panel_domicilio, BoxLayout.PAGE_AXIS));
		MyPanel panel_domind = new MyPanel(panel_domicilio, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_domind = new MyLabel(panel_domind, 1, 20, "Indirizzo", null, null);
		txt_vett.put("intermed_domind", new MyTextField(panel_domind, 45, "W060", null));
		@SuppressWarnings("unused")
		MyLabel lbl_domnum = new MyLabel(panel_domind, 1, 0, "Numero", JLabel.RIGHT, null);
		txt_vett.put("intermed_domnum", new MyTextField(panel_domind, 5, ">W006", null));

		MyPanel panel_domcap = new MyPanel(panel_domicilio, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_domcap = new MyLabel(panel_domcap, 1, 20, "Cap", null, null);
		txt_vett.put("intermed_domcap", new MyTextField(panel_domcap, 5, "L005", null));
		@SuppressWarnings("unused")
		MyLabel lbl_domcom = new MyLabel(panel_domcap, 1, 0, "Città", JLabel.RIGHT, null);
		txt_vett.put("intermed_domcom", new MyTextField(panel_domcap, 45, "W060", null));
		@SuppressWarnings("unused")
		MyLabel lbl_domprv = new MyLabel(panel_domcap, 1, 0, "Provincia", JLabel.RIGHT, null);
		txt_vett.put("intermed_domprv", new MyTextField(panel_domcap, 5, ">W002", null));
		btn_vett.put("intermed_domcom", new MyButton(panel_domcap, 0, 0, null, null, "Lista Comuni", 0));

		MyPanel panel_domnaz = new MyPanel(panel_domicilio, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_domnaz = new MyLabel(panel_domnaz, 1, 20, "Stato", JLabel.LEFT, null);
		txt_vett.put("intermed_domnaz", new MyTextField(panel_domnaz, 5, ">W002", null));
		btn_vett.put("intermed_domnaz", new MyButton(panel_domnaz, 0, 0, null, null, "Lista Nazioni", 0));
		lbl_vett.put("intermed_domnaz", new MyLabel(panel_domnaz, 1, 40, "", null,
				Globs.LBL_BORD_1));

		// contatti
		panel_contat.add(Box.createRigidArea(new Dimension(0, 30)));
		MyPanel panel_contatti = new MyPanel(panel_contat, new FlowLayout(FlowLayout.LEFT, 5, 5), "Telefoni/Fax");
		panel_contatti.setLayout(new BoxLayout(panel_contatti, BoxLayout.PAGE_AXIS));
		MyPanel panel_telefoni = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_telefoni = new MyLabel(panel_telefoni, 1, 20, "Telefoni", null, null);
		txt_vett.put("intermed_telefono_1", new MyTextField(panel_telefoni, 15, "W020", null));
		txt_vett.put("intermed_telefono_2", new MyTextField(panel_telefoni, 15, "W020", null));
		txt_vett.put("intermed_telefono_3", new MyTextField(panel_telefoni, 15, "W020", null));
		txt_vett.put("intermed_telefono_4", new MyTextField(panel_telefoni, 15, "W020", null));

		MyPanel panel_fax = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_fax = new MyLabel(panel_fax, 1, 20, "Fax", null, null);

		txt_vett.put("intermed_fax_1", new MyTextField(panel_fax, 15, "W020", null));
		txt_vett.put("intermed_fax_2", new MyTextField(panel_fax, 15, "W020", null));

		MyPanel panel_email = new MyPanel(panel_contat, new FlowLayout(FlowLayout.LEFT, 5, 5), "E-Mail");
		panel_email.setLayout(new BoxLayout(panel_email, BoxLayout.PAGE_AXIS));
		MyPanel panel_email_aziamm = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_aziamm = new MyLabel(panel_email_aziamm, 1, 20, "Aziendale", null, null);
		txt_vett.put("intermed_email_azi", new MyTextField(panel_email_aziamm, 30, "W060", null));
		panel_email_aziamm.add(Box.createRigidArea(new Dimension(10, 0)));
		@SuppressWarnings("unused")
		MyLabel lbl_amm = new MyLabel(panel_email_aziamm, 1, 15, "Amministrazione",
				JLabel.RIGHT, null);
		txt_vett.put("intermed_email_amm", new MyTextField(panel_email_aziamm, 30, "W060", null));

		MyPanel panel_email_logcom = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_log = new MyLabel(panel_email_logcom, 1, 20, "Logistica", null, null);
		txt_vett.put("intermed_email_log", new MyTextField(panel_email_logcom, 30, "W060", null));
		panel_email_logcom.add(Box.createRigidArea(new Dimension(10, 0)));
		@SuppressWarnings("unused")
		MyLabel lbl_com = new MyLabel(panel_email_logcom, 1, 15, "Commerciale", JLabel.RIGHT,
				null);
		txt_vett.put("intermed_email_com", new MyTextField(panel_email_logcom, 30, "W060", null));

		MyPanel panel_web = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_web = new MyLabel(panel_web, 1, 20, "Sito Web", null, null);
		txt_vett.put("intermed_web", new MyTextField(panel_web, 50, "W080", null));

		// anagrafica
		panel_anag.add(Box.createRigidArea(new Dimension(0, 30)));
		MyPanel panel_anagraf = new MyPanel(panel_anag, new FlowLayout(FlowLayout.LEFT, 5, 5), "");
		panel_anagraf.setLayout(new BoxLayout(panel_anagraf, BoxLayout.PAGE_AXIS));
		MyPanel panel_ragfisica = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_ragfisica = new MyLabel(panel_ragfisica, 1, 20, "", null, null);

		// Stored as a boolean by scriviDB and loaded with getBoolean by settacampi.
		chk_vett.put("intermed_fispers", new MyCheckBox(panel_ragfisica, 1, 25, "Persona Fisica",
				false));

		MyPanel panel_ragfisica2 = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_ragfistit = new MyLabel(panel_ragfisica2, 1, 20, "Titolo", JLabel.LEFT,
				null);
		txt_vett.put("intermed_fistitolo", new MyTextField(panel_ragfisica2, 20, "W040", null));

		// Stato civile
		@SuppressWarnings("unused")
		MyLabel lbl_fisstato = new MyLabel(panel_ragfisica2, 1, 10, "Stato Civile",
				JLabel.RIGHT, null);
		cmb_vett.put("intermed_fisstatociv",
				new MyComboBox(panel_ragfisica2, 20, GlobsBase.AZIENDA_FISSTATOCIV_ITEMS));

		panel_ragfisica.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_cognome = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_fiscognome = new MyLabel(panel_cognome, 1, 20, "Cognome", null, null);
		txt_vett.put("intermed_fiscognome", new MyTextField(panel_cognome, 40, "W040", null));
		MyPanel panel_nome = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_fisnome = new MyLabel(panel_nome, 1, 20, "Nome", null, null);
		txt_vett.put("intermed_fisnome", new MyTextField(panel_nome, 40, "W040", null));
		MyPanel panel_sesso = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_fissesso = new MyLabel(panel_sesso, 1, 20, "Sesso", null, null);

		cmb_vett.put("intermed_fissesso", new MyComboBox(panel_sesso, 15, GlobsBase.SESSO_ITEMS));

		// Data di nascita
		@SuppressWarnings("unused")
		MyLabel lbl_fisnascdt = new MyLabel(panel_sesso, 1, 20, "Data di Nascita", JLabel.RIGHT,
				null);
		// This field is read back through getDateDB when saving, while the fiscal-code button
		// reads its plain text.
		txt_vett.put("intermed_fisnascdt", new MyTextField(panel_sesso, 10, "date", null));

		MyPanel panel_capnasc = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_fiscapnasc = new MyLabel(panel_capnasc, 1, 20, "Cap Nascita", null, null);
		txt_vett.put("intermed_fisnasccap", new MyTextField(panel_capnasc, 5, "L005", null));

		// citta di nascita
		@SuppressWarnings("unused")
		MyLabel lbl_fisnasccom = new MyLabel(panel_capnasc, 1, 0, "Città di Nascita",
				JLabel.RIGHT, null);
		txt_vett.put("intermed_fisnasccom", new MyTextField(panel_capnasc, 35, "W060", null));
		@SuppressWarnings("unused")
		MyLabel lbl_fisnasccprv = new MyLabel(panel_capnasc, 1, 0, "Provincia", JLabel.RIGHT,
				null);
		txt_vett.put("intermed_fisnascprv", new MyTextField(panel_capnasc, 5, ">W002", null));
		btn_vett.put("intermed_fisnasccom", new MyButton(panel_capnasc, 0, 0, null, null, "Lista Comuni", 0));

		MyPanel panel_fisnascnaz = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_fisnscnaz = new MyLabel(panel_fisnascnaz, 1, 20, "Stato", JLabel.LEFT,
				null);
		txt_vett.put("intermed_fisnascnaz", new MyTextField(panel_fisnascnaz, 5, ">W002", null));
		btn_vett.put("intermed_fisnascnaz", new MyButton(panel_fisnascnaz, 0, 0, null, null, "Lista Nazioni", 0));
		lbl_vett.put("intermed_fisnascnaz", new MyLabel(panel_fisnascnaz, 1, 40, "", null,
				Globs.LBL_BORD_1));

		MyPanel panel_fiscf = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_fiscf = new MyLabel(panel_fiscf, 1, 20, "Codice Fiscale", JLabel.LEFT,
				null);
		txt_vett.put("intermed_fiscf", new MyTextField(panel_fiscf, 16, ">W016", null));
		btn_vett.put("intermed_fiscf", new MyButton(panel_fiscf, 20, 30, "codfis.png", null,
				"Elabora il Codice Fiscale", 0));

		// iscrizione
		panel_iscriz.add(Box.createRigidArea(new Dimension(0, 30)));
		MyPanel panel_iscriz1 = new MyPanel(panel_iscriz, null, "");
		panel_iscriz1.setLayout(new BoxLayout(panel_iscriz1, BoxLayout.PAGE_AXIS));

		MyPanel panel_typeint = new MyPanel(panel_iscriz1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_typeint = new MyLabel(panel_typeint, 1, 20, "Tipo intermediario",
				JLabel.LEFT, null);
		// The selected index is the value saved for this column.
		cmb_vett.put("intermed_typeint", new MyComboBox(panel_typeint, 35, GlobsBase.INTERMED_TYPE_ITEMS));

		MyPanel panel_cafiscr = new MyPanel(panel_iscriz1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_cafiscr = new MyLabel(panel_cafiscr, 1, 20, "Numero iscrizione CAF", null,
				null);
		// Saved through getInt rather than as text.
		txt_vett.put("intermed_cafiscr", new MyTextField(panel_cafiscr, 10, "N005", null));

		MyPanel panel_iscriz2 = new MyPanel(panel_iscriz, null, "");
		panel_iscriz2.setLayout(new BoxLayout(panel_iscriz2, BoxLayout.PAGE_AXIS));
		MyPanel panel_codeori = new MyPanel(panel_iscriz2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_codeori = new MyLabel(panel_codeori, 1, 20, "Codice EORI", null, null);
		txt_vett.put("intermed_codeori", new MyTextField(panel_codeori, 20, "W020",
				"Codice operatore UE (Economic Operators Registration and Identification)"));

		// Sets intermed_code as the form's first key focus.
		baseform.setFirstKeyFocus(txt_vett.get("intermed_code"));

	}

	/**
	 * Does nothing unless the toolbar's exit button is enabled. The host is closed according to
	 * its class: only a top-level ancestor whose class is exactly JDialog is disposed (a subclass
	 * fails the == test), and otherwise the context is removed from Main.tabprog. After that the
	 * connection is released and the form's own cleanup runs.
	 */
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(this.context);
			}
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) {
				baseform.finalize();
			}
		}
	}
}
