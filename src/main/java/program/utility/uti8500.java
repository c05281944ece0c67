/*
 * Implements a Swing maintenance form over warehouse-movement rows in table movmag, or in
 * movmagtmp when the launch parameters name it, plus batch procedures that repair those rows. The
 * constructor opens a connection and calls initialize to build the list and the form. It then
 * wires listeners in settaeventi and loads the selected row through settacampi, which calls
 * settaText to refresh the lookup labels and settaStato to enable or disable fields. Toolbar
 * actions pass through TBListener, and checkChiavi, checkDati and scriviDB build the key list and
 * the column map for each write. Three batch buttons run SwingWorker tasks that read through a
 * second connection and update through the form connection in one transaction, sharing the
 * progress panel of baseform for messages and cancellation.
 */
package program.utility;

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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Causmag;
import program.db.aziendali.Clifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabum;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Ricerca;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.magazzino.GlobsMag;
import program.vari.Main;

/**
 * Every handler reads and writes the form through the shared maps txt_vett, cmb_vett, chk_vett,
 * txa_vett, lbl_vett and btn_vett, keyed by column name. A field takes part in loading and
 * enabling only after initialize has put it in its map, while scriviDB names each saved column
 * explicitly.
 */
public class uti8500 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to DatabaseActions when the header-regeneration procedure reads regcon
	 * and writes tesdoc; the form's own writes and the batch updates pass gl.applic instead.
	 */
	private String progname = "uti8500";
	/**
	 * Table the form edits. It starts as movmag and is replaced by the tablename launch parameter
	 * when that parameter is present. initialize and scriviDB branch on whether it equals
	 * movmagtmp, ignoring case.
	 */
	private String tablename = "movmag";
	/**
	 * Connection used for lookups, the record list and every write, including the batch updates,
	 * which switch off its auto-commit while they run; finalize releases it.
	 */
	public Connection conn = null;
	/**
	 * One listener instance is shared by the data fields and the key fields, so focus loss on any
	 * of them passes through MyFocusListener.focusLost.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Subject type passed to the Clifor lookup. settaText copies it from the movmag_typesogg combo
	 * index (0, 1 or 2) before refreshing the subject label.
	 */
	private Integer TYPE_CLIFOR = 0;
	/**
	 * Buttons are created in initialize and given their handlers in settaeventi; all but the
	 * registration and header buttons are hidden when the form edits movmagtmp.
	 */
	private MyButton btn_reg_lis = null;
	private MyButton btn_gentesdoc = null;
	private MyButton btn_calclordiva = null;
	private MyButton btn_setqtapez2 = null;
	private MyButton btn_aggindcont = null;
	/**
	 * Created in initialize. settacampi returns at once while it is still null. The toolbar flags,
	 * the enable states stato_keys and stato_dati, and the progress panel used throughout are all
	 * reached through it.
	 */
	public Gest_Form baseform = null;

	/**
	 * The order is required. The connection must exist before initialize builds the list, and
	 * initialize must create baseform and the field maps before gc.setComponents and settaeventi
	 * use them. settacampi runs last to load the first row in view mode. If the connection fails,
	 * the constructor returns after the error message and none of the later steps run.
	 */
	public uti8500(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		// The launch configuration may name another table, for example movmagtmp; when
		// checkNullEmpty reports no value, the default movmag stays.
		String tablename_par = Gest_Lancio.getTmpFixValue(gl.confapp, "tablename", Gest_Lancio.PAR_VALUE);
		if (!Globs.checkNullEmpty(tablename_par))
			tablename = tablename_par;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	@SuppressWarnings("unused")
	private String esempio() {
		return null;
	}

	/**
	 * Escapes a value for a single-quoted SQL literal by doubling backslashes and single quotes,
	 * so a'b becomes a''b and a\b becomes a\\b. A null value becomes the text null through
	 * String.valueOf instead of throwing.
	 */
	private static String sqlString(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Refreshes the description labels beside the code fields by calling each table's
	 * findrecord_obj. With comp null, as settacampi passes after loading a row, every lookup runs.
	 * Otherwise only the field equal to comp whose text has changed is looked up, which lets
	 * MyFocusListener limit the work to the field just left. Nothing is refreshed unless the
	 * movement type combo is at index 0.
	 */
	@Override
	public void settaText(Component comp) {
		if (cmb_vett.get("movmag_typemov").getSelectedIndex() == 0) {
			if (cmb_vett.get("movmag_typesogg").getSelectedIndex() == 0) {
				// The subject type index maps one to one onto TYPE_CLIFOR, so index 1 gives 1; any
				// other index leaves the previous value in place.
				TYPE_CLIFOR = 0;
			} else if (cmb_vett.get("movmag_typesogg").getSelectedIndex() == 1) {
				TYPE_CLIFOR = 1;
			} else if (cmb_vett.get("movmag_typesogg").getSelectedIndex() == 2) {
				TYPE_CLIFOR = 2;
			}

			// The Clifor lookup reads TYPE_CLIFOR, so that value must be set above before this
			// call runs.
			if (comp == null || (comp.equals(txt_vett.get("movmag_cliforcode")) && txt_vett.get("movmag_cliforcode").isTextChanged()))
				Clifor.findrecord_obj(conn, TYPE_CLIFOR, txt_vett.get("movmag_cliforcode"), lbl_vett.get("movmag_cliforcode"), null);

			if (comp == null || (comp.equals(txt_vett.get("movmag_code")) && txt_vett.get("movmag_code").isTextChanged()))
				Tabdoc.findrecord_obj(conn, txt_vett.get("movmag_code"), lbl_vett.get("movmag_code"), null);

			if (comp == null || (comp.equals(txt_vett.get("movmag_codemov")) && txt_vett.get("movmag_codemov").isTextChanged()))
				Causmag.findrecord_obj(conn, txt_vett.get("movmag_codemov"), lbl_vett.get("movmag_codemov"), null);

			if (comp == null || (comp.equals(txt_vett.get("movmag_codiva")) && txt_vett.get("movmag_codiva").isTextChanged()))
				Tabiva.findrecord_obj(conn, txt_vett.get("movmag_codiva"), lbl_vett.get("movmag_codiva"), null);

			if (comp == null || (comp.equals(txt_vett.get("movmag_codedep")) && txt_vett.get("movmag_codedep").isTextChanged()))
				Tabdepos.findrecord_obj(conn, txt_vett.get("movmag_codedep"), lbl_vett.get("movmag_codedep"), null);

			if (comp == null || (comp.equals(txt_vett.get("movmag_unitamis")) && txt_vett.get("movmag_unitamis").isTextChanged()))
				Tabum.findrecord_obj(conn, txt_vett.get("movmag_unitamis"), lbl_vett.get("movmag_unitamis"), null);

			if (comp == null || (comp.equals(txt_vett.get("movmag_ummagcod")) && txt_vett.get("movmag_ummagcod").isTextChanged()))
				Tabum.findrecord_obj(conn, txt_vett.get("movmag_ummagcod"), lbl_vett.get("movmag_ummagcod"), null);

			if (comp == null || (comp.equals(txt_vett.get("movmag_codelistin")) && txt_vett.get("movmag_codelistin").isTextChanged()))
				Listin.findrecord_obj(conn, txt_vett.get("movmag_codelistin"), lbl_vett.get("movmag_codelistin"), null);

			// Discount and commission tables take two codes, a product part and a client/supplier
			// part. The lookup runs when the product part changes and writes the description into
			// the label beside the client/supplier part.
			if (comp == null || (comp.equals(txt_vett.get("movmag_tabscontopro")) && txt_vett.get("movmag_tabscontopro").isTextChanged()))
				Tabscon.findrecord_obj(conn, null, txt_vett.get("movmag_tabscontopro"), txt_vett.get("movmag_tabscontoclf"), lbl_vett.get("movmag_tabscontoclf"), null);

			if (comp == null || (comp.equals(txt_vett.get("movmag_tabprovvpro")) && txt_vett.get("movmag_tabprovvpro").isTextChanged()))
				Tabprovv.findrecord_obj(conn, null, txt_vett.get("movmag_tabprovvpro"), txt_vett.get("movmag_tabprovvclf"), lbl_vett.get("movmag_tabprovvclf"), null);

			if (comp == null || (comp.equals(txt_vett.get("movmag_vuoticode")) && txt_vett.get("movmag_vuoticode").isTextChanged()))
				Anapro.findrecord_obj(conn, txt_vett.get("movmag_vuoticode"), lbl_vett.get("movmag_vuoticode"), null);

			if (comp == null || (comp.equals(txt_vett.get("movmag_codedocorder")) && txt_vett.get("movmag_codedocorder").isTextChanged()))
				Tabdoc.findrecord_obj(conn, txt_vett.get("movmag_codedocorder"), lbl_vett.get("movmag_codedocorder"), null);

			if (comp == null || (comp.equals(txt_vett.get("movmag_assortpro")) && txt_vett.get("movmag_assortpro").isTextChanged()))
				Anapro.findrecord_obj(conn, txt_vett.get("movmag_assortpro"), lbl_vett.get("movmag_assortpro"), null);

		}
	}

	/**
	 * Enables components according to baseform.stato_keys and stato_dati, which setOpenMode sets
	 * for the current mode. Labels, check boxes, combos and text areas follow stato_dati, while
	 * key text fields and key buttons follow stato_keys. Rules based on the data then lock further
	 * fields, and gl.setKeysData is applied last.
	 */
	@Override
	public void settaStato() {
		// Blocca tutto a secondo di stato_comp
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// Key text fields, compared ignoring case, are the user, causal, document code, date,
		// number, group and line. These values form the update where clause in scriviDB.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("movmagtmp_utente"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("movmag_codemov"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("movmag_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("movmag_date"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("movmag_num"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("movmag_group"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("movmag_riga"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// Only the causal and document-code buttons count as key buttons. The subject field and
		// its button follow stato_dati, so the subject can be edited with the data, and scriviDB
		// keeps the previous subject in the update where clause for that reason.
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("movmag_codemov"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("movmag_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		// gestione abilita campi in base ai dati
		if (cmb_vett.get("movmag_typesogg").getSelectedIndex() == 2) {
			// Type index 2 is a movement without a subject, where checkChiavi rejects any code.
			// The code field and its prompt button are therefore disabled in every mode.
			txt_vett.get("movmag_cliforcode").setEnabled(false);
			btn_vett.get("movmag_cliforcode").setEnabled(false);
		}
		// For any movement type other than index 0, the subject, product, depot, VAT, quantity,
		// price and empties fields are locked; settaText likewise skips all lookups for those
		// types.
		if (cmb_vett.get("movmag_typemov").getSelectedIndex() != 0) {
			txt_vett.get("movmag_cliforcode").setEnabled(false);
			txt_vett.get("movmag_codepro").setEnabled(false);
			txt_vett.get("movmag_codedep").setEnabled(false);
			txt_vett.get("movmag_codiva").setEnabled(false);
			txt_vett.get("movmag_quantita").setEnabled(false);
			txt_vett.get("movmag_prezlordiva").setEnabled(false);
			txt_vett.get("movmag_preznettiva").setEnabled(false);
			txt_vett.get("movmag_vuoticode").setEnabled(false);
		}
		// Runs after all the enabling above, so any enable state it sets on these maps is the one
		// left in place.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Asks baseform.setOpenMode to switch to openmode. When that returns true, every field is
	 * filled from the row selected in the list, or cleared when baseform.puli is set. When it
	 * returns false, only the enable states are refreshed and the field contents stay as they are.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// baseform is null until initialize has run; without it there is no form to fill.
		if (baseform == null)
			return;

		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {
			// The selected row index comes from the table view and is looked up in the model. A
			// null row switches puli on, so the loops below clear the fields instead of reading
			// from a missing row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;

			// Text fields take setMyText from the row and text areas take plain setText. When
			// clearing, combos go to index 0 and check boxes are unchecked, which for
			// movmag_typemov and movmag_typesogg selects the first type.
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}

			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}

			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// Labels are refreshed before settaStato so lookups see the new values, with comp null
			// forcing every lookup; settaStato then reads the combos just set.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// A failure while loading still refreshes the enable states before the error is
			// reported, so the form is not left with enabling from the previous mode.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * Validates the key fields in a fixed order and stops at the first failure, moving focus to
	 * that field. With both causal and number empty, only the causal is reported. When every check
	 * passes, the key values go to the toolbar's check-new action.
	 */
	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("movmag_codemov").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("movmag_codemov").requestFocusInWindow();
			return false;
		}

		if (txt_vett.get("movmag_code").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("movmag_code").requestFocusInWindow();
			return false;
		}

		if (txt_vett.get("movmag_date").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("movmag_date").requestFocusInWindow();
			return false;
		}

		// Numeric keys are read with getInt, so a number or line of 0 counts as missing, while the
		// group may be left empty.
		if (txt_vett.get("movmag_num").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("movmag_num").requestFocusInWindow();
			return false;
		}

		if (txt_vett.get("movmag_riga").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("movmag_riga").requestFocusInWindow();
			return false;
		}

		// The subject code rule depends on the type. Indexes 0 and 1 need a non-zero code and
		// index 2 forbids one, so type 2 with code 15 is rejected and type 0 with code 0 is
		// rejected.
		if (cmb_vett.get("movmag_typesogg").getSelectedIndex() == 0 || cmb_vett.get("movmag_typesogg").getSelectedIndex() == 1) {
			if (txt_vett.get("movmag_cliforcode").getInt().equals(0)) {
				Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
				txt_vett.get("movmag_cliforcode").requestFocusInWindow();
				return false;
			}
		} else if (cmb_vett.get("movmag_typesogg").getSelectedIndex() == 2) {
			if (!txt_vett.get("movmag_cliforcode").getInt().equals(0)) {
				Globs.mexbox(context, "Attenzione", "Il campo codice soggetto non pu\u00f2 essere valorizzato per i movimenti senza soggetto!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("movmag_cliforcode").requestFocusInWindow();
				return false;
			}
		}
		// Key values go in this order: causal, document code, date in database form, number,
		// group, line, subject type index and subject code. The save path in TBListener builds the
		// same order.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("movmag_codemov").getText());
		val_keys.add(txt_vett.get("movmag_code").getText());
		val_keys.add(txt_vett.get("movmag_date").getDateDB());
		val_keys.add(txt_vett.get("movmag_num").getText());
		val_keys.add(txt_vett.get("movmag_group").getText());
		val_keys.add(txt_vett.get("movmag_riga").getText());
		val_keys.add(String.valueOf(cmb_vett.get("movmag_typesogg").getSelectedIndex()));
		val_keys.add(txt_vett.get("movmag_cliforcode").getText());
		// The check-new step runs with conn and gest_table. The method returns true once the list
		// has been handed over and reads no result from esegui.
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * Checks the data part before saving and stops at the first error, moving focus to the field
	 * concerned.
	 */
	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		// Product, depot and VAT code are mandatory only for movement type index 0, the type whose
		// fields settaStato leaves editable.
		if (cmb_vett.get("movmag_typemov").getSelectedIndex() == 0) {
			if (txt_vett.get("movmag_codepro").getText().isEmpty()) {
				Globs.mexbox(context, "Codice Prodotto", msg, JOptionPane.ERROR_MESSAGE);
				txt_vett.get("movmag_codepro").requestFocusInWindow();
				return false;
			}

			if (txt_vett.get("movmag_codedep").getText().isEmpty()) {
				Globs.mexbox(context, "Codice Deposito", msg, JOptionPane.ERROR_MESSAGE);
				txt_vett.get("movmag_codedep").requestFocusInWindow();
				return false;
			}

			if (txt_vett.get("movmag_codiva").getText().isEmpty()) {
				Globs.mexbox(context, "Codice Iva", msg, JOptionPane.ERROR_MESSAGE);
				txt_vett.get("movmag_codiva").requestFocusInWindow();
				return false;
			}
		}
		// Each of the four discounts may be at most 100. compareTo greater than 0 rejects 100.01
		// but accepts exactly 100, and negative values, which the field format allows, also pass.
		if (txt_vett.get("movmag_sconto_1").getDouble().compareTo(100d) > 0) {
			Globs.mexbox(context, "Lo sconto non pu\u00f2 superare il 100%!", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("movmag_sconto_1"));
			return false;
		}

		if (txt_vett.get("movmag_sconto_2").getDouble().compareTo(100d) > 0) {
			Globs.mexbox(context, "Lo sconto non pu\u00f2 superare il 100%!", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("movmag_sconto_2"));
			return false;
		}

		if (txt_vett.get("movmag_sconto_3").getDouble().compareTo(100d) > 0) {
			Globs.mexbox(context, "Lo sconto non pu\u00f2 superare il 100%!", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("movmag_sconto_3"));
			return false;
		}

		if (txt_vett.get("movmag_sconto_4").getDouble().compareTo(100d) > 0) {
			Globs.mexbox(context, "Lo sconto non pu\u00f2 superare il 100%!", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("movmag_sconto_4"));
			return false;
		}
		return true;
	}

	/**
	 * Copies every saved field into a DatabaseActions for tablename, then either updates the row
	 * selected in the list or inserts a new one, and returns that call's outcome. Numbers go
	 * through getInt or getDouble and dates through getDateDB. Codes are trimmed, while the group
	 * and free text are stored as typed.
	 */
	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		DatabaseActions tab = null;
		// The subject defaults to the current form values. For a plain edit these are replaced
		// below with the selected list row's values, because the subject is editable in that mode
		// and the update must still find the row under its stored subject.
		Integer old_clifortype = cmb_vett.get("movmag_typesogg").getSelectedIndex();
		Integer old_cliforcode = txt_vett.get("movmag_cliforcode").getInt();
		if (baseform.getToolBar().check_nuovo == false)
			if (baseform.getToolBar().check_duplica == false) {
				// cerco il vecchio clifor del movimento di magazzino
				MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
				// Without a selected row the current form values remain, so the update matches the
				// subject as it is now entered.
				if (row != null) {
					old_clifortype = row.getInt("movmag_typesogg");
					old_cliforcode = row.getInt("movmag_cliforcode");
				}
			}

		// Richiama la classe del database x la scrittura / modifica
		tab = new DatabaseActions(context, conn, tablename, gl.applic);

		// Only the temporary table carries the user column, both among the values and in the
		// update key.
		if (tablename.equalsIgnoreCase("movmagtmp"))
			tab.values.put("movmagtmp_utente", txt_vett.get("movmagtmp_utente").getText().trim());

		tab.values.put("movmag_codemov", txt_vett.get("movmag_codemov").getText().trim());
		tab.values.put("movmag_code", txt_vett.get("movmag_code").getText().trim());
		// getDateDB turns the displayed date into the database form; every date column below uses
		// the same conversion.
		tab.values.put("movmag_date", txt_vett.get("movmag_date").getDateDB());
		tab.values.put("movmag_num", txt_vett.get("movmag_num").getInt());
		tab.values.put("movmag_group", txt_vett.get("movmag_group").getText());
		tab.values.put("movmag_riga", txt_vett.get("movmag_riga").getInt());
		tab.values.put("movmag_typesogg", cmb_vett.get("movmag_typesogg").getSelectedIndex());
		tab.values.put("movmag_cliforcode", txt_vett.get("movmag_cliforcode").getInt());
		tab.values.put("movmag_typemov", cmb_vett.get("movmag_typemov").getSelectedIndex());
		tab.values.put("movmag_codepro", txt_vett.get("movmag_codepro").getText().trim());
		tab.values.put("movmag_descpro", txa_vett.get("movmag_descpro").getText());
		tab.values.put("movmag_codedep", txt_vett.get("movmag_codedep").getText().trim());
		tab.values.put("movmag_codiva", txt_vett.get("movmag_codiva").getText().trim());
		tab.values.put("movmag_numlotto", txt_vett.get("movmag_numlotto").getText().trim());
		tab.values.put("movmag_unitamis", txt_vett.get("movmag_unitamis").getText().trim());
		tab.values.put("movmag_quantita", txt_vett.get("movmag_quantita").getDouble());
		tab.values.put("movmag_quantita2", txt_vett.get("movmag_quantita2").getDouble());
		tab.values.put("movmag_pesonetto", txt_vett.get("movmag_pesonetto").getDouble());
		tab.values.put("movmag_pesolordo", txt_vett.get("movmag_pesolordo").getDouble());
		tab.values.put("movmag_numpezzi", txt_vett.get("movmag_numpezzi").getDouble());
		tab.values.put("movmag_numpezzi2", txt_vett.get("movmag_numpezzi2").getDouble());
		tab.values.put("movmag_numcolli", txt_vett.get("movmag_numcolli").getDouble());
		tab.values.put("movmag_coefmoltip", txt_vett.get("movmag_coefmoltip").getDouble());
		tab.values.put("movmag_preznettiva", txt_vett.get("movmag_preznettiva").getDouble());
		tab.values.put("movmag_imponettiva", txt_vett.get("movmag_imponettiva").getDouble());
		tab.values.put("movmag_prezlordiva", txt_vett.get("movmag_prezlordiva").getDouble());
		tab.values.put("movmag_impolordiva", txt_vett.get("movmag_impolordiva").getDouble());
		tab.values.put("movmag_omaggio", chk_vett.get("movmag_omaggio").isSelected());
		tab.values.put("movmag_tabscontopro", txt_vett.get("movmag_tabscontopro").getText().trim());
		tab.values.put("movmag_tabscontoclf", txt_vett.get("movmag_tabscontoclf").getText().trim());
		tab.values.put("movmag_sconto_1", txt_vett.get("movmag_sconto_1").getDouble());
		tab.values.put("movmag_sconto_2", txt_vett.get("movmag_sconto_2").getDouble());
		tab.values.put("movmag_sconto_3", txt_vett.get("movmag_sconto_3").getDouble());
		tab.values.put("movmag_sconto_4", txt_vett.get("movmag_sconto_4").getDouble());
		tab.values.put("movmag_scontomax", txt_vett.get("movmag_scontomax").getDouble());
		tab.values.put("movmag_imposconto", txt_vett.get("movmag_imposconto").getDouble());
		tab.values.put("movmag_ummagcod", txt_vett.get("movmag_ummagcod").getText().trim());
		tab.values.put("movmag_ummagrpc", txt_vett.get("movmag_ummagrpc").getDouble());
		tab.values.put("movmag_ummagqta", txt_vett.get("movmag_ummagqta").getDouble());
		tab.values.put("movmag_tabprovvpro", txt_vett.get("movmag_tabprovvpro").getText().trim());
		tab.values.put("movmag_tabprovvclf", txt_vett.get("movmag_tabprovvclf").getText().trim());
		tab.values.put("movmag_percprovv", txt_vett.get("movmag_percprovv").getDouble());
		tab.values.put("movmag_impoprovv", txt_vett.get("movmag_impoprovv").getDouble());
		tab.values.put("movmag_dtscadenza", txt_vett.get("movmag_dtscadenza").getDateDB());
		tab.values.put("movmag_vuoticode", txt_vett.get("movmag_vuoticode").getText().trim());
		tab.values.put("movmag_vuoticons", txt_vett.get("movmag_vuoticons").getDouble());
		tab.values.put("movmag_vuotiresi", txt_vett.get("movmag_vuotiresi").getDouble());
		tab.values.put("movmag_impvuoticons", txt_vett.get("movmag_impvuoticons").getDouble());
		tab.values.put("movmag_impvuotiresi", txt_vett.get("movmag_impvuotiresi").getDouble());
		tab.values.put("movmag_statusorder", cmb_vett.get("movmag_statusorder").getSelectedIndex());
		tab.values.put("movmag_codedocorder", txt_vett.get("movmag_codedocorder").getText().trim());
		tab.values.put("movmag_dtdocorder", txt_vett.get("movmag_dtdocorder").getDateDB());
		tab.values.put("movmag_numdocorder", txt_vett.get("movmag_numdocorder").getInt());
		tab.values.put("movmag_groupdocorder", txt_vett.get("movmag_groupdocorder").getText());
		tab.values.put("movmag_rigadocorder", txt_vett.get("movmag_rigadocorder").getInt());
		tab.values.put("movmag_origdoccode", txt_vett.get("movmag_origdoccode").getText());
		tab.values.put("movmag_origdocdate", txt_vett.get("movmag_origdocdate").getDateDB());
		tab.values.put("movmag_origdocnum", txt_vett.get("movmag_origdocnum").getInt());
		tab.values.put("movmag_origdocgroup", txt_vett.get("movmag_origdocgroup").getText());
		tab.values.put("movmag_origdocriga", txt_vett.get("movmag_origdocriga").getInt());
		tab.values.put("movmag_dtcons_1", txt_vett.get("movmag_dtcons_1").getDateDB());
		tab.values.put("movmag_dtcons_2", txt_vett.get("movmag_dtcons_2").getDateDB());
		tab.values.put("movmag_indicontab", txt_vett.get("movmag_indicontab").getInt());
		tab.values.put("movmag_codelistin", txt_vett.get("movmag_codelistin").getText().trim());
		tab.values.put("movmag_statusgiac", chk_vett.get("movmag_statusgiac").isSelected());
		tab.values.put("movmag_tabtaglia", txt_vett.get("movmag_tabtaglia").getText().trim());
		tab.values.put("movmag_tabcolore", txt_vett.get("movmag_tabcolore").getText().trim());
		tab.values.put("movmag_assortpro", txt_vett.get("movmag_assortpro").getText().trim());
		tab.values.put("movmag_noteriga", txa_vett.get("movmag_noteriga").getText());

		// Neither new nor duplicate means an update of an existing row. The where clause repeats
		// the key values just placed in values, but the subject comes from old_clifortype and
		// old_cliforcode. For example, changing the subject code from 12 to 15 updates the row
		// stored with 12 and writes 15.
		if (baseform.getToolBar().check_nuovo == false && baseform.getToolBar().check_duplica == false) {
			// **************************************************
			// UPDATE
			tab.where.put("movmag_codemov", tab.values.getString("movmag_codemov"));
			tab.where.put("movmag_code", tab.values.getString("movmag_code"));
			tab.where.put("movmag_date", tab.values.getDateDB("movmag_date"));
			tab.where.put("movmag_num", tab.values.getInt("movmag_num"));
			tab.where.put("movmag_group", tab.values.getString("movmag_group"));
			tab.where.put("movmag_riga", tab.values.getInt("movmag_riga"));
			if (tablename.equalsIgnoreCase("movmagtmp"))
				tab.where.put("movmagtmp_utente", tab.values.getString("movmagtmp_utente"));
			tab.where.put("movmag_typesogg", old_clifortype);
			tab.where.put("movmag_cliforcode", old_cliforcode);
			ret = tab.update();
		} else {
			// New and duplicated records are inserted in DB_INS mode; old_clifortype and
			// old_cliforcode play no part on this path.
			ret = tab.insert(Globs.DB_INS);
		}
		return ret;
	}

	/**
	 * Receives the toolbar buttons. Progext, print and find-list are handled here, and every other
	 * button goes to the toolbar's generic esegui, with a key list only for save.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Progext opens, as a dialog, the maintenance program for the table behind the focused
			// field, found by comparing getCompFocus with each field in turn; a focused field not
			// in this chain opens no program.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("movmag_codemov")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_code")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_codepro")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_codedep")) {
					MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_unitamis")) {
					MyClassLoader.execPrg(context, "ges2470", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_codiva")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_codelistin")) {
					MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_tabscontoclf")) {
					MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_tabprovvclf")) {
					MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_vuoticode")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_codedocorder")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_assortpro")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("movmag_cliforcode")) {
					// The subject program depends on the type: index 0 opens ges0200 and any other
					// index opens ges0300.
					if (cmb_vett.get("movmag_typesogg").getSelectedIndex() == 0)
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					else
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				// After execPrg returns, focus goes back to the field from which the program was
				// launched.
				getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				baseform.getOpenMode();
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Find-list shows the movement list and returns the chosen row's columns by name;
				// an empty map means nothing was chosen and the list is left as it is.
				HashMap<String, String> valoresel = Movmag.lista(conn, gl.applic, "Lista Movimenti di Magazzino", null, null, null);
				// The filter is a chain of @AND terms for gest_table. Text keys are quoted through
				// sqlString, and numeric keys are parsed with Integer.valueOf after trim, so a
				// non-numeric number, line, subject type or subject code throws
				// NumberFormatException. For example, code FT and number 7 give @AND movmag_code =
				// 'FT' and @AND movmag_num = 7 among the terms.
				if (valoresel.size() != 0) {
					// Incremento caso per caso secondo le chiavi della tabella
					gest_table.DB_FILTRO = " @AND movmag_codemov = '" + sqlString(valoresel.get("movmag_codemov")) + "'" + " @AND " + "movmag_code" + " = '"
							+ sqlString(valoresel.get("movmag_code")) + "'" + " @AND " + "movmag_date" + " = '" + sqlString(valoresel.get("movmag_date")) + "'" + " @AND "
							+ "movmag_num" + " = " + Integer.valueOf(valoresel.get("movmag_num").trim()) + " @AND " + "movmag_group" + " = '"
							+ sqlString(valoresel.get("movmag_group")) + "'" + " @AND " + "movmag_riga" + " = " + Integer.valueOf(valoresel.get("movmag_riga").trim()) + " @AND "
							+ "movmag_typesogg" + " = " + Integer.valueOf(valoresel.get("movmag_typesogg").trim()) + " @AND " + "movmag_cliforcode" + " = "
							+ Integer.valueOf(valoresel.get("movmag_cliforcode").trim());
					// Esegue il comando SQL di lettura
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				// Stays null for every button except save, so only the save action receives key
				// values.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					// Same order as in checkChiavi, except that the date goes in as the displayed
					// text rather than through getDateDB.
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("movmag_codemov").getText());
					val_keys.add(txt_vett.get("movmag_code").getText());
					val_keys.add(txt_vett.get("movmag_date").getText());
					val_keys.add(txt_vett.get("movmag_num").getText());
					val_keys.add(txt_vett.get("movmag_group").getText());
					val_keys.add(txt_vett.get("movmag_riga").getText());
					val_keys.add(String.valueOf(cmb_vett.get("movmag_typesogg").getSelectedIndex()));
					val_keys.add(txt_vett.get("movmag_cliforcode").getText());
				}
				// Every other toolbar button, save included, runs through esegui with the shared
				// connection and the list table.
				baseform.getToolBar().esegui(context, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * Attaches all listeners once, after initialize has created the components. These cover focus
	 * on the data fields, the four procedure buttons, the lookup prompts, Enter navigation across
	 * the key fields and the progext links.
	 */
	@Override
	public void settaeventi() {
		// Focus listener per tutti i componenti
		baseform.setDatiFocus(focusListener);

		// Opens the registration of the current movement's document as a dialog in program
		// mag0100, passing the document keys as fixed keys.
		btn_reg_lis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// 1] registrazione
				if (txt_vett.get("movmag_code").getText().isEmpty() || txt_vett.get("movmag_date").getText().isEmpty() || txt_vett.get("movmag_num").getInt().equals(Globs.DEF_INT))
					return;
				// Nothing happens without a document code, a date and a number different from
				// Globs.DEF_INT. The parameter is PAR_FIXKEYS, then =, then tesdoc_ key=value
				// pairs joined with ~, for example tesdoc_code=FT~ then tesdoc_date= with the
				// database date, then ~tesdoc_num=7 and so on up to tesdoc_cliforcode.
				String param = Gest_Lancio.PAR_FIXKEYS + "=" + //
						"tesdoc_code" + "=" + txt_vett.get("movmag_code").getText() + "~" + //
						"tesdoc_date" + "=" + txt_vett.get("movmag_date").getDateDB() + "~" + //
						"tesdoc_num" + "=" + txt_vett.get("movmag_num").getInt() + "~" + //
						"tesdoc_group" + "=" + txt_vett.get("movmag_group").getText() + "~" + //
						"tesdoc_typesogg" + "=" + cmb_vett.get("movmag_typesogg").getSelectedIndex() + "~" + //
						"tesdoc_cliforcode" + "=" + txt_vett.get("movmag_cliforcode").getInt();
				MyClassLoader.execPrg(context, "mag0100", param, Gest_Lancio.VISMODE_DLG);
			}
		});

		// Rebuilds a tesdoc header from the movement's document keys. It reads the matching regcon
		// row, fills the header columns from the form and from that row, and inserts the result.
		btn_gentesdoc.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DatabaseActions tab_regcon = new DatabaseActions(context, conn, "regcon", progname);
				tab_regcon.where.put("regcon_doccode", txt_vett.get("movmag_code").getText());
				tab_regcon.where.put("regcon_docdate", txt_vett.get("movmag_date").getDateDB());
				tab_regcon.where.put("regcon_docnum", txt_vett.get("movmag_num").getInt());
				tab_regcon.where.put("regcon_docgroup", txt_vett.get("movmag_group").getText());
				// The registration is matched on document code, date, number and group only.
				// getMyHashMapFromRS turns the select result into a map, and when that map is null
				// the accounting fields are left out of the insert.
				MyHashMap regcon = DatabaseActions.getMyHashMapFromRS(tab_regcon.select());

				// Opened with the same extra flags that the batch tasks pass for their movmag
				// updates.
				DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, true, false, false);
				tab_tesdoc.values.put("tesdoc_code", txt_vett.get("movmag_code").getText());
				tab_tesdoc.values.put("tesdoc_date", txt_vett.get("movmag_date").getDateDB());
				tab_tesdoc.values.put("tesdoc_num", txt_vett.get("movmag_num").getInt());
				tab_tesdoc.values.put("tesdoc_group", txt_vett.get("movmag_group").getText());

				tab_tesdoc.values.put("tesdoc_typesogg", cmb_vett.get("movmag_typesogg").getSelectedIndex());
				tab_tesdoc.values.put("tesdoc_cliforcode", txt_vett.get("movmag_cliforcode").getInt());
				// Columns that one movement row cannot supply are put into the values as null, so
				// the insert lists them without a value.
				tab_tesdoc.values.put("tesdoc_clifordesc", null);

				tab_tesdoc.values.put("tesdoc_raggrddt", null);
				tab_tesdoc.values.put("tesdoc_codage", null);
				tab_tesdoc.values.put("tesdoc_codpag", null);
				tab_tesdoc.values.put("tesdoc_dtdecpag", null);
				tab_tesdoc.values.put("tesdoc_bancapp", null);
				tab_tesdoc.values.put("tesdoc_coddes_1", null);
				tab_tesdoc.values.put("tesdoc_coddes_2", null);
				tab_tesdoc.values.put("tesdoc_descdes_1", null);
				tab_tesdoc.values.put("tesdoc_descdes_2", null);
				tab_tesdoc.values.put("tesdoc_impiva", null);
				tab_tesdoc.values.put("tesdoc_impdoc", null);
				tab_tesdoc.values.put("tesdoc_imppag", null);
				tab_tesdoc.values.put("tesdoc_ritimporto", null);

				tab_tesdoc.values.put("tesdoc_dtcons_1", txt_vett.get("movmag_dtcons_1").getDateDB());
				tab_tesdoc.values.put("tesdoc_dtcons_2", txt_vett.get("movmag_dtcons_2").getDateDB());
				tab_tesdoc.values.put("tesdoc_dtconford", null);
				tab_tesdoc.values.put("tesdoc_codvett_1", null);
				tab_tesdoc.values.put("tesdoc_codvett_2", null);
				tab_tesdoc.values.put("tesdoc_conducen", null);
				// The reference-document columns point back to the same document keys as the
				// header itself.
				tab_tesdoc.values.put("tesdoc_rifdoccode", txt_vett.get("movmag_code").getText());
				tab_tesdoc.values.put("tesdoc_rifdocdate", txt_vett.get("movmag_date").getDateDB());
				tab_tesdoc.values.put("tesdoc_rifdocnum", txt_vett.get("movmag_num").getInt());
				tab_tesdoc.values.put("tesdoc_rifdocgroup", txt_vett.get("movmag_group").getText());
				tab_tesdoc.values.put("tesdoc_gendoccode", null);
				tab_tesdoc.values.put("tesdoc_gendocdate", null);
				tab_tesdoc.values.put("tesdoc_gendocnum", null);
				tab_tesdoc.values.put("tesdoc_gendocgroup", null);
				tab_tesdoc.values.put("tesdoc_codmovmag", txt_vett.get("movmag_codemov").getText());

				// When a registration exists, the accounting causal, registration date and number,
				// competence date and VAT register are copied from it.
				if (regcon != null) {
					tab_tesdoc.values.put("tesdoc_causconta", regcon.getString("regcon_causconta"));
					tab_tesdoc.values.put("tesdoc_dtregcon", regcon.getDateDB("regcon_date"));
					tab_tesdoc.values.put("tesdoc_numregcon", regcon.getString("regcon_num"));
					tab_tesdoc.values.put("tesdoc_dtcompetenza", regcon.getDateDB("regcon_dtcompetenza"));
					tab_tesdoc.values.put("tesdoc_codregiva", regcon.getString("regcon_codregiva"));
				}
				tab_tesdoc.values.put("tesdoc_escpagdoc_1", null);
				tab_tesdoc.values.put("tesdoc_escpagdoc_2", null);
				tab_tesdoc.values.put("tesdoc_addspedoc", null);
				tab_tesdoc.values.put("tesdoc_codesivadoc", null);
				tab_tesdoc.values.put("tesdoc_codpordoc", null);
				tab_tesdoc.values.put("tesdoc_codspedoc", null);
				tab_tesdoc.values.put("tesdoc_valutadoc", null);
				tab_tesdoc.values.put("tesdoc_valcambiodoc", null);
				tab_tesdoc.values.put("tesdoc_speseincasso", null);
				tab_tesdoc.values.put("tesdoc_spesetrasp", null);
				tab_tesdoc.values.put("tesdoc_speseassic", null);
				tab_tesdoc.values.put("tesdoc_spesecontras", null);
				tab_tesdoc.values.put("tesdoc_spesevarie", null);
				tab_tesdoc.values.put("tesdoc_speseiva", null);
				tab_tesdoc.values.put("tesdoc_speseescl", null);
				tab_tesdoc.values.put("tesdoc_scpiedeperc", null);
				tab_tesdoc.values.put("tesdoc_scpiedeimpo", null);
				tab_tesdoc.values.put("tesdoc_scpiedegen", null);
				tab_tesdoc.values.put("tesdoc_totomaggi", null);
				tab_tesdoc.values.put("tesdoc_traspcaus", null);
				tab_tesdoc.values.put("tesdoc_dttrasp", null);
				tab_tesdoc.values.put("tesdoc_timetrasp", null);
				tab_tesdoc.values.put("tesdoc_dtritmerce", null);
				tab_tesdoc.values.put("tesdoc_timeritmerce", null);
				tab_tesdoc.values.put("tesdoc_totcolli", null);
				tab_tesdoc.values.put("tesdoc_totpezzi", null);
				tab_tesdoc.values.put("tesdoc_totpallet", null);
				tab_tesdoc.values.put("tesdoc_totpesonetto", null);
				tab_tesdoc.values.put("tesdoc_totpesolordo", null);
				tab_tesdoc.values.put("tesdoc_aspettobeni", null);
				tab_tesdoc.values.put("tesdoc_annotazioni_1", null);
				tab_tesdoc.values.put("tesdoc_annotazioni_2", null);
				tab_tesdoc.values.put("tesdoc_ivacompresa", null);
				tab_tesdoc.values.put("tesdoc_checkscontrino", null);
				tab_tesdoc.values.put("tesdoc_copiedoc", null);
				tab_tesdoc.values.put("tesdoc_sendserver", false);
				// The last-change user comes from the logged user, and the timestamp is the
				// current date-time in database form.
				tab_tesdoc.values.put("tesdoc_utlastagg", Globs.UTENTE.getString("utenti_name"));
				tab_tesdoc.values.put("tesdoc_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

				// Success shows an information message; when insert returns false, no message is
				// shown here.
				if (tab_tesdoc.insert(Globs.DB_INS))
					Globs.mexbox(context, "Informazione", "Testata documento inserita correttamente!", JOptionPane.INFORMATION_MESSAGE);
			}
		});

		// Fills the gross-of-VAT price and amount on movements that have a net price but no gross
		// values. It runs after confirmation and an optional extra selection, as one background
		// transaction.
		btn_calclordiva.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object[] opt = { "    Si    ", "    No    " };
				// optbox returns the chosen option index. Only 0, the first button Si, continues,
				// and the default choice is No.
				int ret = Globs.optbox(context, "Attenzione", "Procedere con l'elaborazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (ret != 0)
					return;

				// Task is local to this handler. Its fields hold the reading connection, statement
				// and result set, so the cancel listener and done can reach them from other
				// threads.
				class Task extends SwingWorker<Object, Object> {
					private Connection conn_query = null;
					private Statement st = null;
					private ResultSet rs = null;

					/**
					 * Removes whatever listeners the shared cancel button has, so only this task's
					 * cancel handler is active while it runs.
					 */
					public Task() {
						// Remove default listeners
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);

						// listener annullamento
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							// After the user confirms, the handler removes itself, raises the
							// cancel flag that the row loop checks, and cancels the statement so a
							// running query can stop. A press after cancelling returns at once.
							public void actionPerformed(ActionEvent e) {
								if (baseform.progress.isCancel())
									return;
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0)
									return;

								// abort the Task
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									if (st != null)
										st.cancel();
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}
							}
						});
					}

					@Override
					public String doInBackground() {
						// Terms are chained as @AND so the search popup's terms can be appended in
						// the same form; the first @AND later becomes WHERE and the rest become
						// AND. Rows must have a type other than index 1, a non-zero net price,
						// zero gross price and amount, and a VAT code different from
						// Globs.DEF_STRING.
						String where = Globs.DEF_STRING;
						where += " @AND movmag_typemov <> 1";
						where += " @AND movmag_preznettiva <> 0"; // esclude i record che non hanno l'importo
						where += " @AND movmag_prezlordiva = 0"; // esclude i record che hanno già l'importo
						where += " @AND movmag_impolordiva = 0"; // esclude i record che hanno già l'importo
						where += " @AND movmag_codiva <> '" + Globs.DEF_STRING + "'";

						// Chiedo se eseguire una selezione
						ListParams LP = new ListParams("movmag");
						// The search popup may be null, in which case the fixed filter is used
						// alone. If the popup's getReturn is false, the task ends as cancelled
						// before any query runs.
						Popup_Ricerca pop_ricerca = Popup_Ricerca.showDialog(context, conn, LP.TAB_NAME, null);
						if (pop_ricerca != null) {
							if (!pop_ricerca.getReturn())
								return Globs.RET_CANCEL;
							if (!pop_ricerca.getWhere().isEmpty())
								where += pop_ricerca.getWhere();
						}

						// Prepara la clausola where
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						try {
							setMessage(2, "Attendere...");
							setMessage(1, "Esecuzione query...");
							// Reading uses a second connection so its result set stays open while
							// the updates and the transaction run on conn.
							conn_query = Globs.DB.connetti(Database.DBAZI, true);
							if (conn_query == null)
								return Globs.RET_ERROR;

							// Prepara lo statement e la query
							st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							st.setFetchSize(Integer.MIN_VALUE);

							// The LEFT JOIN keeps movements whose VAT code has no tabiva row, so
							// the loop can warn about them instead of losing them. Rows come in
							// date, number, group and line order.
							final String query = "SELECT * FROM movmag " + "LEFT JOIN tabiva ON movmag_codiva = tabiva_code" + where + " ORDER BY " + //
									"movmag_date" + "," + "movmag_num" + "," + "movmag_group" + "," + "movmag_riga";

							// The query runs on its own thread and the worker waits for it with
							// join. An SQLException there is reported and leaves rs null, which
							// the check below treats as no data. An interrupt while waiting is
							// handled as a cancel.
							Thread t = new Thread(new Runnable() {
								public void run() {
									try {
										rs = st.executeQuery(query);
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
									}
								}
							});
							t.start();
							t.join();

							// Nessun record da elaborare
							if (rs == null)
								return Globs.RET_NODATA;
							else if (!rs.next())
								return Globs.RET_NODATA;

							// One DatabaseActions is reused for every row, and each iteration puts
							// the same value and where keys, replacing those of the previous row.
							DatabaseActions tab = new DatabaseActions(context, conn, "movmag", gl.applic, true, false, false);

							// Commit manuale, permette di effettuare la procedura completa
							// come una singola transazione
							Database.setCommit(conn, false);

							// Scansiona tutti i record
							while (!rs.isAfterLast()) {
								// The cancel flag is checked at the top of each row, and a cancel
								// rolls back every update of this run before returning.
								if (baseform.progress.isCancel()) {
									Database.setRollback(conn);
									return Globs.RET_CANCEL;
								}

								// Row identity for progress and warning messages: code - date -
								// number - group Riga: line.
								String strmov = rs.getString("movmag_code") + " - " + rs.getString("movmag_date") + " - " + rs.getString("movmag_num") + " - " + rs.getString("movmag_group")
										+ " Riga: " + rs.getString("movmag_riga");

								// Messaggi di avanzamento
								setMessage(2, "Attendere...");
								setMessage(1, "Elaborazione record " + strmov + "...");

								// A missing VAT table row only warns and skips. It must advance rs
								// before continue, because the loop ends only when rs is after the
								// last row.
								if (rs.getString("tabiva_code") == null) {
									Globs.mexbox(context, "Attenzione", "Aliquota iva non valida! (" + rs.getString("movmag_codiva") + ")" + "\n\n" + strmov, JOptionPane.WARNING_MESSAGE);
									rs.next();
									continue;
								}

								// Imposta i campi da aggiornare nel database
								Double prezlordiva = Globs.DEF_DOUBLE;
								Double impolordiva = Globs.DEF_DOUBLE;
								// Gross price is net price plus the rate, rounded to 7 decimals,
								// so net 10 at rate 22 gives 10 + 10 times 22 / 100 = 12.2. The
								// gross amount uses the same formula on the net amount, rounded to
								// Main.gv.decconto decimals, so 45.50 at 22 gives 55.51 with two
								// decimals. A net value or rate equal to Globs.DEF_DOUBLE leaves
								// the default.
								if (rs.getDouble("movmag_preznettiva") != Globs.DEF_DOUBLE && rs.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE)
									prezlordiva = Globs.DoubleRound(rs.getDouble("movmag_preznettiva") + (rs.getDouble("movmag_preznettiva") * rs.getDouble("tabiva_percaliq") / 100), 7);
								if (rs.getDouble("movmag_imponettiva") != Globs.DEF_DOUBLE && rs.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE)
									impolordiva = Globs.DoubleRound(rs.getDouble("movmag_imponettiva") + (rs.getDouble("movmag_imponettiva") * rs.getDouble("tabiva_percaliq") / 100), Main.gv.decconto);
								tab.values.put("movmag_prezlordiva", prezlordiva);
								tab.values.put("movmag_impolordiva", impolordiva);

								// Imposta clausola where per aggiornamento record
								tab.where.put("movmag_codemov", rs.getString("movmag_codemov"));
								// The where clause uses all eight key columns read from the row,
								// so each update touches only the row just read.
								tab.where.put("movmag_code", rs.getString("movmag_code"));
								tab.where.put("movmag_date", rs.getString("movmag_date"));
								tab.where.put("movmag_num", rs.getInt("movmag_num"));
								tab.where.put("movmag_group", rs.getString("movmag_group"));
								tab.where.put("movmag_riga", rs.getInt("movmag_riga"));
								tab.where.put("movmag_typesogg", rs.getInt("movmag_typesogg"));
								tab.where.put("movmag_cliforcode", rs.getInt("movmag_cliforcode"));

								// Aggiorna il database
								boolean errupd = tab.update();
								// A failed update only warns. The loop goes on, and the remaining
								// updates are still committed at the end.
								if (errupd == false)
									Globs.mexbox(context, "Attenzione", "Errore aggiornamento importi lordi su movimento di magazzino!" + "\n\n" + strmov, JOptionPane.WARNING_MESSAGE);

								// Vai al prossimo record
								rs.next();
							}
						} catch (SQLException e) {
							// An error rolls back the transaction on conn; the finally block
							// closes the result set whatever the outcome.
							Database.setRollback(conn);
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
						} catch (InterruptedException e) {
							Database.setRollback(conn);
							return Globs.RET_CANCEL;
						} finally {
							try {
								if (rs != null)
									rs.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}

						// Commit di tutti gli aggiornamenti fatti
						Database.setCommit(conn, true);
						// Database.setCommit(conn, true) ends the manual transaction. It is
						// reached only when the loop finishes without an early return.
						return Globs.RET_OK;
					}

					/**
					 * Maps message modes to the progress panel: modes 0 to 2 set the three message
					 * lines, and mode 3 finishes the progress.
					 */
					public void setMessage(int mode, String str) {
						switch (mode) {
						case 0:
							baseform.progress.setmex(0, str);
							break;
						case 1:
							baseform.progress.setmex(1, str);
							break;
						case 2:
							baseform.progress.setmex(2, str);
							break;
						case 3:
							baseform.progress.finish();
							break;
						}
					}

					// Executed in event dispatching thread
					@Override
					public void done() {
						// Runs once the background work ends. It closes the statement, releases
						// the reading connection, then turns the returned code into one message,
						// and setMessage(3) finishes the progress in every case.
						try {
							if (st != null)
								st.close();
							Globs.DB.disconnetti(conn_query, false);
							// get returns the string from doInBackground; an exception thrown
							// inside the task arrives here as ExecutionException.
							String ret = (String) get();
							if (ret.equals(Globs.RET_OK)) {
								Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
							} else if (ret.equals(Globs.RET_NODATA)) {
								Globs.mexbox(context, "Informazione", "Nessun dato da elaborare!", JOptionPane.INFORMATION_MESSAGE);
							} else if (ret.equals(Globs.RET_CANCEL)) {
								Globs.mexbox(context, "Informazione", "Elaborazione annullata!", JOptionPane.WARNING_MESSAGE);
							} else if (ret.equals(Globs.RET_ERROR)) {
								Globs.mexbox(context, "Attenzione", "Elaborazione terminata con errori!", JOptionPane.ERROR_MESSAGE);
							}
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						}
						setMessage(3, null);
					}
				}

				// The constructor runs now, on the event thread, and installs the cancel handler.
				// execute is posted with invokeLater, so the progress init below happens before
				// the task starts.
				final Task task = new Task();

				// Avvia il task di elaborazione
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});

				// Inizzializza la progress
				baseform.progress.init(0, 0, 0, true);
				baseform.progress.setmex(2, "Attendere...");
				baseform.progress.setmex(1, "Inizio elaborazione...");
			}
		});

		// Recomputes the expected quantity and dependent amounts on selected rows, after
		// confirmation and an optional extra selection, as one background transaction with the
		// same structure as the gross-amount procedure.
		btn_setqtapez2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object[] opt = { "    Si    ", "    No    " };
				int ret = Globs.optbox(context, "Attenzione", "Procedere con l'elaborazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (ret != 0)
					return;

				class Task extends SwingWorker<Object, Object> {
					private Connection conn_query = null;
					private Statement st = null;
					private ResultSet rs = null;

					public Task() {
						// Remove default listeners
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);

						// listener annullamento
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (baseform.progress.isCancel())
									return;
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0)
									return;

								// abort the Task
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									if (st != null)
										st.cancel();
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}
							}
						});
					}

					@Override
					public String doInBackground() {
						// Selection: movement type other than index 1, subject type 0, and a
						// document whose tabdoc_typedoc is 1. The tabdoc join below supplies that
						// column.
						String where = Globs.DEF_STRING;
						where += " @AND movmag_typemov <> 1";
						where += " @AND movmag_typesogg = 0";
						where += " @AND tabdoc_typedoc = 1";
						ListParams LP = new ListParams("movmag");
						Popup_Ricerca pop_ricerca = Popup_Ricerca.showDialog(context, conn, LP.TAB_NAME, null);
						if (pop_ricerca != null) {
							if (!pop_ricerca.getReturn())
								return Globs.RET_CANCEL;
							if (!pop_ricerca.getWhere().isEmpty())
								where += pop_ricerca.getWhere();
						}

						// Prepara la clausola where
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						try {
							setMessage(2, "Attendere...");
							setMessage(1, "Esecuzione query...");
							conn_query = Globs.DB.connetti(Database.DBAZI, true);
							if (conn_query == null)
								return Globs.RET_ERROR;

							// Prepara lo statement e la query
							st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							st.setFetchSize(Integer.MIN_VALUE);

							// Three LEFT JOINs supply the document type, the VAT rate and the
							// product gross weight; a missing product or VAT row shows as a null
							// code.
							final String query = "SELECT * FROM movmag " + "LEFT JOIN tabdoc ON movmag_code = tabdoc_code " + "LEFT JOIN tabiva ON movmag_codiva = tabiva_code "
									+ "LEFT JOIN anapro ON movmag_codepro = anapro_code" + where + " ORDER BY " + //
									"movmag_date" + "," + "movmag_num" + "," + "movmag_group" + "," + "movmag_riga";

							Thread t = new Thread(new Runnable() {
								public void run() {
									try {
										rs = st.executeQuery(query);
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
									}
								}
							});
							t.start();
							t.join();

							// Nessun record da elaborare
							if (rs == null)
								return Globs.RET_NODATA;
							else if (!rs.next())
								return Globs.RET_NODATA;

							// Updates go through conn inside the manual transaction opened next,
							// while reading continues on conn_query.
							DatabaseActions tab = new DatabaseActions(context, conn, "movmag", gl.applic, true, false, false);

							// Commit manuale, permette di effettuare la procedura completa
							// come una singola transazione
							Database.setCommit(conn, false);

							// Scansiona tutti i record
							while (!rs.isAfterLast()) {
								if (baseform.progress.isCancel()) {
									Database.setRollback(conn);
									return Globs.RET_CANCEL;
								}

								String strmov = rs.getString("movmag_code") + " - " + rs.getString("movmag_date") + " - " + rs.getString("movmag_num") + " - " + rs.getString("movmag_group")
										+ " Riga: " + rs.getString("movmag_riga");

								// Messaggi di avanzamento
								setMessage(2, "Attendere...");
								setMessage(1, "Elaborazione record " + strmov + "...");

								// Campo valori da aggiornare
								tab.values.put("movmag_imposconto", rs.getDouble("movmag_imposconto"));
								// values start as the row's current amounts and quantities, so
								// every update writes all seven columns, and a column the branch
								// below does not change is rewritten with its current value.
								tab.values.put("movmag_imponettiva", rs.getDouble("movmag_imponettiva"));
								tab.values.put("movmag_prezlordiva", rs.getDouble("movmag_prezlordiva"));
								tab.values.put("movmag_impolordiva", rs.getDouble("movmag_impolordiva"));
								tab.values.put("movmag_quantita", rs.getDouble("movmag_quantita"));
								tab.values.put("movmag_quantita2", rs.getDouble("movmag_quantita2"));
								tab.values.put("movmag_numpezzi2", rs.getDouble("movmag_numpezzi2"));

								// Only movement type 0 without a lot number is recalculated. Lot
								// rows and other types only get quantity 2 and pieces 2 copied
								// from the first values when those still equal Globs.DEF_DOUBLE.
								if (rs.getInt("movmag_typemov") == 0) {

									// Prodotti senza numero di lotto
									if (rs.getString("movmag_numlotto").equals(Globs.DEF_STRING)) {

										// Controllo codice prodotto valido
										if (rs.getString("anapro_code") == null) {
											// An unknown product warns and skips the row,
											// advancing rs first so the loop can reach its end.
											Globs.mexbox(context, "Attenzione", "Codice Prodotto non valido! (" + rs.getString("movmag_codepro") + ")" + "\n\n" + strmov, JOptionPane.WARNING_MESSAGE);
											rs.next();
											continue;
										}

										// Quantità presunta
										Double qtapres = rs.getDouble("movmag_quantita");
										// The expected quantity is the stored quantity, or pieces
										// times the product gross weight when the quantity equals
										// Globs.DEF_DOUBLE, so 4 pieces at 2.5 give 10.
										if (qtapres.equals(Globs.DEF_DOUBLE))
											qtapres = rs.getDouble("movmag_numpezzi") * rs.getDouble("anapro_pesolordo");

										// Ricalcola il prezzo ed i relativi importi
										if (!qtapres.equals(Globs.DEF_DOUBLE)) {
											// Amounts are recomputed only when both the expected
											// quantity and the net price differ from
											// Globs.DEF_DOUBLE; otherwise the stored amounts stay
											// and only the quantities are rewritten below.
											if (rs.getDouble("movmag_preznettiva") != Globs.DEF_DOUBLE) {
												Double preznettiva = rs.getDouble("movmag_preznettiva");
												Double imponettiva = Globs.DEF_DOUBLE;
												// The undiscounted amount, quantity times the list
												// net price, is the base for the discount amount.
												Double imponettsco = qtapres * rs.getDouble("movmag_preznettiva");
												Double imposconto = Globs.DEF_DOUBLE;
												// Discounts apply in cascade on the price, each set
												// discount taken from the result of the previous
												// one. Price 100 with 10 and 5 gives 100 - 10 = 90,
												// then 90 - 4.5 = 85.5. With quantity 2, imponettiva
												// is 171, imponettsco is 200 and imposconto is 29.
												if (rs.getDouble("movmag_sconto_1") != Globs.DEF_DOUBLE)
													preznettiva = preznettiva - (preznettiva * rs.getDouble("movmag_sconto_1") / 100);
												if (rs.getDouble("movmag_sconto_2") != Globs.DEF_DOUBLE)
													preznettiva = preznettiva - (preznettiva * rs.getDouble("movmag_sconto_2") / 100);
												if (rs.getDouble("movmag_sconto_3") != Globs.DEF_DOUBLE)
													preznettiva = preznettiva - (preznettiva * rs.getDouble("movmag_sconto_3") / 100);
												if (rs.getDouble("movmag_sconto_4") != Globs.DEF_DOUBLE)
													preznettiva = preznettiva - (preznettiva * rs.getDouble("movmag_sconto_4") / 100);
												// The discounted price is rounded to 7 decimals
												// before multiplying, and the amount to
												// Main.gv.decconto decimals afterwards.
												imponettiva = qtapres * Globs.DoubleRound(preznettiva, 7);
												imponettiva = Globs.DoubleRound(imponettiva, Main.gv.decconto);
												if (!imponettsco.equals(Globs.DEF_DOUBLE))
													imposconto = imponettsco - imponettiva;

												Double prezlordiva = Globs.DEF_DOUBLE;
												Double impolordiva = Globs.DEF_DOUBLE;
												// Gross price uses the undiscounted net price, while
												// gross amount uses the discounted net amount, so at
												// rate 22 a price of 100 gives 122 and an amount of
												// 171 gives 208.62. Without a tabiva row, both stay
												// Globs.DEF_DOUBLE after a warning and are written
												// that way.
												if (rs.getString("tabiva_code") != null) {
													if (rs.getDouble("movmag_preznettiva") != Globs.DEF_DOUBLE && rs.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE)
														prezlordiva = rs.getDouble("movmag_preznettiva") + ((rs.getDouble("movmag_preznettiva") * rs.getDouble("tabiva_percaliq")) / 100);
													if (!imponettiva.equals(Globs.DEF_DOUBLE) && rs.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE)
														impolordiva = imponettiva + ((imponettiva * rs.getDouble("tabiva_percaliq")) / 100);
												} else
													Globs.mexbox(context, "Attenzione", "Aliquota iva non valida! (" + rs.getString("movmag_codiva") + ")" + "\n\n" + strmov, JOptionPane.WARNING_MESSAGE);

												// The four recomputed values replace the current
												// ones that were placed in values above.
												tab.values.put("movmag_imposconto", Globs.DoubleRound(imposconto, Main.gv.decconto));
												tab.values.put("movmag_imponettiva", Globs.DoubleRound(imponettiva, Main.gv.decconto));
												tab.values.put("movmag_prezlordiva", Globs.DoubleRound(prezlordiva, 7));
												tab.values.put("movmag_impolordiva", Globs.DoubleRound(impolordiva, Main.gv.decconto));
											}
										}
										// Recalculated rows take the expected quantity, and
										// quantity 2 and pieces 2 are reset to Globs.DEF_DOUBLE.
										tab.values.put("movmag_quantita", Globs.DoubleRound(qtapres, 7));
										tab.values.put("movmag_quantita2", Globs.DEF_DOUBLE);
										tab.values.put("movmag_numpezzi2", Globs.DEF_DOUBLE);

									} else {
										// Prodotti con numero di lotto: prezzo e importi restano invariati
										if (rs.getDouble("movmag_quantita2") == Globs.DEF_DOUBLE)
											tab.values.put("movmag_quantita2", rs.getDouble("movmag_quantita"));
										if (rs.getDouble("movmag_numpezzi2") == Globs.DEF_DOUBLE)
											tab.values.put("movmag_numpezzi2", rs.getDouble("movmag_numpezzi"));
									}

								} else {
									// Altri tipi di movimento: prezzo e importi restano invariati
									if (rs.getDouble("movmag_quantita2") == Globs.DEF_DOUBLE)
										tab.values.put("movmag_quantita2", rs.getDouble("movmag_quantita"));
									if (rs.getDouble("movmag_numpezzi2") == Globs.DEF_DOUBLE)
										tab.values.put("movmag_numpezzi2", rs.getDouble("movmag_numpezzi"));
								}

								// Imposta clausola where per aggiornamento record
								tab.where.put("movmag_codemov", rs.getString("movmag_codemov"));
								tab.where.put("movmag_code", rs.getString("movmag_code"));
								tab.where.put("movmag_date", rs.getString("movmag_date"));
								tab.where.put("movmag_num", rs.getInt("movmag_num"));
								tab.where.put("movmag_group", rs.getString("movmag_group"));
								tab.where.put("movmag_riga", rs.getInt("movmag_riga"));
								tab.where.put("movmag_typesogg", rs.getInt("movmag_typesogg"));
								tab.where.put("movmag_cliforcode", rs.getInt("movmag_cliforcode"));

								// Aggiorna il database
								boolean errupd = tab.update();
								// A failed update only warns, with the same text as the
								// gross-amount procedure, and processing goes on to the next row.
								if (errupd == false)
									Globs.mexbox(context, "Attenzione", "Errore aggiornamento importi lordi su movimento di magazzino!" + "\n\n" + strmov, JOptionPane.WARNING_MESSAGE);

								// Vai al prossimo record
								rs.next();
							}
						} catch (SQLException e) {
							Database.setRollback(conn);
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
						} catch (InterruptedException e) {
							Database.setRollback(conn);
							return Globs.RET_CANCEL;
						} finally {
							try {
								if (rs != null)
									rs.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}

						// Commit di tutti gli aggiornamenti fatti
						Database.setCommit(conn, true);
						return Globs.RET_OK;
					}

					public void setMessage(int mode, String str) {
						switch (mode) {
						case 0:
							baseform.progress.setmex(0, str);
							break;
						case 1:
							baseform.progress.setmex(1, str);
							break;
						case 2:
							baseform.progress.setmex(2, str);
							break;
						case 3:
							baseform.progress.finish();
							break;
						}
					}

					// Executed in event dispatching thread
					@Override
					public void done() {
						try {
							if (st != null)
								st.close();
							Globs.DB.disconnetti(conn_query, false);
							String ret = (String) get();
							if (ret.equals(Globs.RET_OK)) {
								Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
							} else if (ret.equals(Globs.RET_NODATA)) {
								Globs.mexbox(context, "Informazione", "Nessun dato da elaborare!", JOptionPane.INFORMATION_MESSAGE);
							} else if (ret.equals(Globs.RET_CANCEL)) {
								Globs.mexbox(context, "Informazione", "Elaborazione annullata!", JOptionPane.WARNING_MESSAGE);
							} else if (ret.equals(Globs.RET_ERROR)) {
								Globs.mexbox(context, "Attenzione", "Elaborazione terminata con errori!", JOptionPane.ERROR_MESSAGE);
							}
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						}
						setMessage(3, null);
					}
				}

				final Task task = new Task();

				// Avvia il task di elaborazione
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});

				// Inizzializza la progress
				baseform.progress.init(0, 0, 0, true);
				baseform.progress.setmex(2, "Attendere...");
				baseform.progress.setmex(1, "Inizio elaborazione...");
			}
		});

		// Copies the accounting index from the product record into type-0 movements whose index
		// differs, counting the rows it updates.
		btn_aggindcont.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object[] opt = { "    Si    ", "    No    " };
				int ret = Globs.optbox(context, "Attenzione", "Procedere con l'elaborazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (ret != 0)
					return;

				class Task extends SwingWorker<Object, Object> {
					private Connection conn_query = null;
					private Statement st = null;
					private ResultSet rs = null;
					/**
					 * Incremented after each attempted update and read by done for the final
					 * messages.
					 */
					private int recmodif = 0;

					public Task() {
						// Remove default listeners
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);

						// listener annullamento
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (baseform.progress.isCancel())
									return;
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0)
									return;

								// abort the Task
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									if (st != null)
										st.cancel();
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}
							}
						});
					}

					@Override
					public String doInBackground() {
						// Only movement type index 0 is selected; the search popup can narrow the
						// selection further.
						String where = Globs.DEF_STRING;
						where += " @AND movmag_typemov = 0";

						// Chiedo se eseguire una selezione
						ListParams LP = new ListParams("movmag");
						Popup_Ricerca pop_ricerca = Popup_Ricerca.showDialog(context, conn, LP.TAB_NAME, null);
						if (pop_ricerca != null) {
							if (!pop_ricerca.getReturn())
								return Globs.RET_CANCEL;
							if (!pop_ricerca.getWhere().isEmpty())
								where += pop_ricerca.getWhere();
						}

						// Prepara la clausola where
						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");
						try {
							setMessage(2, "Attendere...");
							setMessage(1, "Esecuzione query...");
							conn_query = Globs.DB.connetti(Database.DBAZI, true);
							if (conn_query == null)
								return Globs.RET_ERROR;

							// Prepara lo statement e la query
							st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
							st.setFetchSize(Integer.MIN_VALUE);

							// The anapro join supplies the current index; a movement without a
							// product row shows a null anapro_code.
							final String query = "SELECT * FROM movmag " + "LEFT JOIN anapro ON anapro_code = movmag_codepro" + where + " ORDER BY " + //
									"movmag_date" + "," + "movmag_num" + "," + "movmag_group" + "," + "movmag_riga";

							Thread t = new Thread(new Runnable() {
								public void run() {
									try {
										rs = st.executeQuery(query);
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
									}
								}
							});
							t.start();
							t.join();

							// Nessun record da elaborare
							if (rs == null)
								return Globs.RET_NODATA;
							else if (!rs.next())
								return Globs.RET_NODATA;

							DatabaseActions tab = new DatabaseActions(context, conn, "movmag", gl.applic, true, false, false);

							// Commit manuale, permette di effettuare la procedura completa
							// come una singola transazione
							Database.setCommit(conn, false);

							// Scansiona tutti i record
							while (!rs.isAfterLast()) {
								if (baseform.progress.isCancel()) {
									Database.setRollback(conn);
									return Globs.RET_CANCEL;
								}

								String strmov = rs.getString("movmag_code") + " - " + rs.getString("movmag_date") + " - " + rs.getString("movmag_num") + " - " + rs.getString("movmag_group")
										+ " Riga: " + rs.getString("movmag_riga");

								// Messaggi di avanzamento
								setMessage(2, "Attendere...");
								setMessage(1, "Elaborazione record " + strmov + "...");

								// Codice prodotto non valido, errore
								if (rs.getString("anapro_code") == null) {
									// An unknown product warns and skips the row, advancing rs so
									// the loop can end.
									Globs.mexbox(context, "Attenzione", "Articolo non valido! (" + rs.getString("movmag_codepro") + ")" + "\n\n" + strmov, JOptionPane.WARNING_MESSAGE);
									rs.next();
									continue;
								}

								// Indice di Contabilizzazione invariato, nessuna modifica
								if (rs.getInt("movmag_indicontab") == rs.getInt("anapro_indicontab")) {
									// A row whose index already matches is skipped without an
									// update and is not counted.
									rs.next();
									continue;
								}

								// Imposto il nuovo valore preso dall'anagrafica articolo
								tab.values.put("movmag_indicontab", rs.getInt("anapro_indicontab"));

								// Imposta clausola where per aggiornamento record
								tab.where.put("movmag_codemov", rs.getString("movmag_codemov"));
								// Only movmag_indicontab is in values, so each update changes that
								// one column.
								tab.where.put("movmag_code", rs.getString("movmag_code"));
								tab.where.put("movmag_date", rs.getString("movmag_date"));
								tab.where.put("movmag_num", rs.getInt("movmag_num"));
								tab.where.put("movmag_group", rs.getString("movmag_group"));
								tab.where.put("movmag_riga", rs.getInt("movmag_riga"));
								tab.where.put("movmag_typesogg", rs.getInt("movmag_typesogg"));
								tab.where.put("movmag_cliforcode", rs.getInt("movmag_cliforcode"));

								// Aggiorna il database
								boolean errupd = tab.update();
								if (errupd == false)
									Globs.mexbox(context, "Attenzione", "Errore aggiornamento indice di contabilizzazione su movimento di magazzino!" + "\n\n" + strmov, JOptionPane.WARNING_MESSAGE);
								// The count rises after update whatever it returned, so a failed
								// update also counts toward the total.
								recmodif++;

								// Vai al prossimo record
								rs.next();
							}
							// Commit di tutti gli aggiornamenti fatti
							Database.setCommit(conn, true);
						} catch (SQLException e) {
							// Here the commit sits inside try, so an SQLException from it also
							// leads to a rollback. The finally block closes rs and the statement
							// and releases the reading connection, so done does not release them.
							Database.setRollback(conn);
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
						} catch (InterruptedException e) {
							Database.setRollback(conn);
							return Globs.RET_CANCEL;
						} finally {
							try {
								if (rs != null)
									rs.close();
								if (st != null)
									st.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
							Globs.DB.disconnetti(conn_query, false);
						}

						return Globs.RET_OK;
					}

					public void setMessage(int mode, String str) {
						switch (mode) {
						case 0:
							baseform.progress.setmex(0, str);
							break;
						case 1:
							baseform.progress.setmex(1, str);
							break;
						case 2:
							baseform.progress.setmex(2, str);
							break;
						case 3:
							baseform.progress.finish();
							break;
						}
					}

					@Override
					public void done() {
						try {
							// The success and error messages include recmodif. The cancel message
							// says nothing was changed, because cancel returns only after a
							// rollback.
							String ret = (String) get();
							if (ret.equals(Globs.RET_OK)) {
								Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!" + "\n\n" + "Records modificati = " + recmodif, JOptionPane.INFORMATION_MESSAGE);
							} else if (ret.equals(Globs.RET_NODATA)) {
								Globs.mexbox(context, "Informazione", "Nessun dato da elaborare!", JOptionPane.INFORMATION_MESSAGE);
							} else if (ret.equals(Globs.RET_CANCEL)) {
								Globs.mexbox(context, "Informazione", "Elaborazione annullata, nessuna modifica effettuata!", JOptionPane.WARNING_MESSAGE);
							} else if (ret.equals(Globs.RET_ERROR)) {
								Globs.mexbox(context, "Attenzione", "Elaborazione terminata con errori!" + "\n\n" + "Records modificati = " + recmodif, JOptionPane.ERROR_MESSAGE);
							}
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, true);
						}
						setMessage(3, null);
					}
				}

				final Task task = new Task();

				// Avvia il task di elaborazione
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});

				// Inizzializza la progress
				baseform.progress.init(0, 0, 0, true);
				baseform.progress.setmex(2, "Attendere...");
				baseform.progress.setmex(1, "Inizio elaborazione...");
			}
		});

		// pallino x attivare lookup
		btn_vett.get("movmag_cliforcode").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Subject prompt button: focus moves to the code field first, and nothing more
				// happens for type index 2.
				txt_vett.get("movmag_cliforcode").requestFocusInWindow();
				if (cmb_vett.get("movmag_typesogg").getSelectedIndex() == 2)
					return;

				// Apre la lista Clienti/Fornitori
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("movmag_typesogg").getSelectedIndex(), null);
				// The list is filtered by type index. A chosen code is set and settaText runs for
				// that field, so the label refreshes only if the text actually changed.
				if (valoresel.size() != 0) {
					txt_vett.get("movmag_cliforcode").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("movmag_cliforcode"));
				}
			}
		});

		// PROMPT listener vari
		Causmag.btnrecord_obj(conn, gl.applic, btn_vett.get("movmag_codemov"), txt_vett.get("movmag_codemov"), null, null, lbl_vett.get("movmag_codemov"));
		// Each table class wires its own prompt button to a code field; the last argument is the
		// component that receives the description.
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("movmag_code"), txt_vett.get("movmag_code"), null, null, lbl_vett.get("movmag_code"));
		// The product description goes into the movmag_descpro text area, which scriviDB saves,
		// rather than into a label.
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("movmag_codepro"), txt_vett.get("movmag_codepro"), null, null, txa_vett.get("movmag_descpro"));
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("movmag_codedep"), txt_vett.get("movmag_codedep"), null, null, lbl_vett.get("movmag_codedep"));
		Tabum.btnrecord_obj(conn, gl.applic, btn_vett.get("movmag_unitamis"), txt_vett.get("movmag_unitamis"), null, null, lbl_vett.get("movmag_unitamis"));
		Tabum.btnrecord_obj(conn, gl.applic, btn_vett.get("movmag_ummagcod"), txt_vett.get("movmag_ummagcod"), null, null, lbl_vett.get("movmag_ummagcod"));
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("movmag_codiva"), txt_vett.get("movmag_codiva"), null, null, lbl_vett.get("movmag_codiva"));
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("movmag_codelistin"), txt_vett.get("movmag_codelistin"), null, null, lbl_vett.get("movmag_codelistin"));
		// Sconti
		Tabscon.btnrecord_obj(conn, gl.applic, null, btn_vett.get("movmag_tabscontoclf"), "tabscon_codecli", "tabscon_codepro", txt_vett.get("movmag_tabscontoclf"),
				txt_vett.get("movmag_tabscontopro"), lbl_vett.get("movmag_tabscontoclf"));
		// Provvigioni
		Tabprovv.btnrecord_obj(conn, gl.applic, null, btn_vett.get("movmag_tabprovvclf"), "tabprovv_codecli", "tabprovv_codepro", txt_vett.get("movmag_tabprovvclf"),
				txt_vett.get("movmag_tabprovvpro"), lbl_vett.get("movmag_tabprovvclf"));
		// Vuoti
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("movmag_vuoticode"), txt_vett.get("movmag_vuoticode"), null, null, lbl_vett.get("movmag_vuoticode"));
		// Status Ordini
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("movmag_codedocorder"), txt_vett.get("movmag_codedocorder"), null, null, lbl_vett.get("movmag_codedocorder"));
		// Assortimento
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("movmag_assortpro"), txt_vett.get("movmag_assortpro"), null, null, lbl_vett.get("movmag_assortpro"));

		// Listeners specifici
		txt_vett.get("movmag_codemov").addFocusListener(focusListener);
		// Enter on each key field moves focus to the next key: causal, document code, date,
		// number, group, line, subject type, then subject code. The empty keyReleased and keyTyped
		// overrides do nothing.
		txt_vett.get("movmag_codemov").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("movmag_code").requestFocusInWindow();
			}
		});

		txt_vett.get("movmag_code").addFocusListener(focusListener);
		txt_vett.get("movmag_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("movmag_date").requestFocusInWindow();
			}
		});

		txt_vett.get("movmag_date").addFocusListener(focusListener);
		txt_vett.get("movmag_date").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("movmag_num").requestFocusInWindow();
			}
		});

		txt_vett.get("movmag_num").addFocusListener(focusListener);
		txt_vett.get("movmag_num").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("movmag_group").requestFocusInWindow();
			}
		});

		txt_vett.get("movmag_group").addFocusListener(focusListener);
		txt_vett.get("movmag_group").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("movmag_riga").requestFocusInWindow();
			}
		});

		txt_vett.get("movmag_riga").addFocusListener(focusListener);
		txt_vett.get("movmag_riga").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					cmb_vett.get("movmag_typesogg").requestFocusInWindow();
			}
		});

		cmb_vett.get("movmag_typesogg").addFocusListener(focusListener);
		cmb_vett.get("movmag_typesogg").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("movmag_cliforcode").requestFocusInWindow();
			}
		});

		txt_vett.get("movmag_cliforcode").addFocusListener(focusListener);
		txt_vett.get("movmag_cliforcode").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Enter on the subject code, the last key, runs checkChiavi only while a record is
				// being created or duplicated.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica)
						checkChiavi();
			}
		});

		// progExt listeners
		Globs.gest_event(txt_vett.get("movmag_codemov"), btn_vett.get("movmag_codemov"), baseform.getToolBar().btntb_progext);
		// Each code field and its prompt button are linked with the progext toolbar button through
		// Globs.gest_event, and TBListener then picks the program from the focused field.
		Globs.gest_event(txt_vett.get("movmag_code"), btn_vett.get("movmag_code"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_cliforcode"), btn_vett.get("movmag_cliforcode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_codepro"), btn_vett.get("movmag_codepro"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_codedep"), btn_vett.get("movmag_codedep"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_unitamis"), btn_vett.get("movmag_unitamis"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_ummagcod"), btn_vett.get("movmag_ummagcod"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_codiva"), btn_vett.get("movmag_codiva"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_codelistin"), btn_vett.get("movmag_codelistin"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_tabscontoclf"), btn_vett.get("movmag_tabscontoclf"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_tabprovvclf"), btn_vett.get("movmag_tabprovvclf"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_vuoticode"), btn_vett.get("movmag_vuoticode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_codedocorder"), btn_vett.get("movmag_codedocorder"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movmag_assortpro"), btn_vett.get("movmag_assortpro"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Focus handling shared by the form fields; only focus loss has an effect.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
			// Nulla
		}

		/**
		 * Leaving either type combo recomputes the enable states, since both decide which fields
		 * settaStato locks. Every focus loss then passes the component to settaText, which skips
		 * it unless its text changed.
		 */
		public void focusLost(FocusEvent event) {
			MyTextField objtxt = null;
			MyComboBox objcmb = null;

			if (event.getSource() instanceof MyTextField)
				objtxt = (MyTextField) event.getSource();
			if (event.getSource() instanceof MyComboBox)
				objcmb = (MyComboBox) event.getSource();

			// Aggiorna lo stato dei campi al cambio del tipo soggetto o movimento
			if (objcmb != null && objcmb == cmb_vett.get("movmag_typesogg"))
				settaStato();

			if (objcmb != null && objcmb == cmb_vett.get("movmag_typemov"))
				settaStato();

			settaText(event.getComponent());
		}
	}

	/**
	 * Builds the record list and the form. The list parameters depend on tablename, and gest_table
	 * must exist before baseform because the form receives it along with TBListener. Each field
	 * goes into its map under the column name that settacampi, settaStato and scriviDB use as its
	 * key.
	 */
	@Override
	public void initialize() {
		// Inizializza la lista dei record
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;

		// Widths, headings and columns are index-aligned, with 15 entries for movmag; movmagtmp
		// adds the user as a sixteenth, leading column. The list shows the newest rows first by
		// date, number, code, group and line.
		if (tablename.equalsIgnoreCase("movmag")) {
			lp.LARGCOLS = new Integer[] { 80, 100, 50, 50, 30, 60, 80, 60, 100, 300, 80, 120, 60, 60, 100 };
			lp.NAME_COLS = new String[] { "Documento", "Data", "Numero", "Alfa", "Riga", "Causale", "Tipo", "Soggetto", "Articolo", "Descrizione", "Deposito", "Lotto", "Quantità", "Prezzo",
					"Importo" };
			lp.DB_COLS = new String[] { "movmag_code", "movmag_date", "movmag_num", "movmag_group", "movmag_riga", "movmag_codemov", "movmag_typesogg", "movmag_cliforcode", "movmag_codepro",
					"movmag_descpro", "movmag_codedep", "movmag_numlotto", "movmag_quantita", "movmag_preznettiva", "movmag_imponettiva" };
			lp.ORDERBY = " ORDER BY movmag_date DESC,movmag_num DESC,movmag_code DESC,movmag_group DESC,movmag_riga DESC";
		} else if (tablename.equalsIgnoreCase("movmagtmp")) {
			lp.LARGCOLS = new Integer[] { 90, 80, 100, 50, 50, 30, 60, 80, 60, 100, 300, 80, 120, 60, 60, 100 };
			lp.NAME_COLS = new String[] { "Utente", "Documento", "Data", "Numero", "Alfa", "Riga", "Causale", "Tipo", "Soggetto", "Articolo", "Descrizione", "Deposito", "Lotto", "Quantità",
					"Prezzo", "Importo" };
			lp.DB_COLS = new String[] { "movmagtmp_utente", "movmag_code", "movmag_date", "movmag_num", "movmag_group", "movmag_riga", "movmag_codemov", "movmag_typesogg", "movmag_cliforcode",
					"movmag_codepro", "movmag_descpro", "movmag_codedep", "movmag_numlotto", "movmag_quantita", "movmag_preznettiva", "movmag_imponettiva" };
			// The temporary table groups by user first, then uses the same order as movmag.
			lp.ORDERBY = " ORDER BY movmagtmp_utente ASC,movmag_date DESC,movmag_num DESC,movmag_code DESC,movmag_group DESC,movmag_riga DESC";
		}

		// Inizializza la lista dei record
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		// Init toolbar
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// ****************************************************************************************
		// Contenuto dei panel
		// ****************************************************************************************
		// DATI DOCUMENTO
		MyPanel panel_datidoc = new MyPanel(baseform.panel_keys, null, "Dati documento");
		panel_datidoc.setLayout(new BoxLayout(panel_datidoc, BoxLayout.PAGE_AXIS));
		MyPanel panel_keys0 = new MyPanel(panel_datidoc, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_keys0, 1, 20, "Codice Utente", null, null);
		// The user field exists for both tables, but its row is hidden for movmag at the end of
		// initialize.
		txt_vett.put("movmagtmp_utente", new MyTextField(panel_keys0, 30, "W040", null));

		MyPanel panel_keys1 = new MyPanel(panel_datidoc, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_keys1, 1, 20, "Codice Causale Magazzino", null, null);
		txt_vett.put("movmag_codemov", new MyTextField(panel_keys1, 12, "W010", null));
		btn_vett.put("movmag_codemov", new MyButton(panel_keys1, 0, 0, null, null, "Lista Tabella dei Documenti", 0));
		lbl_vett.put("movmag_codemov", new MyLabel(panel_keys1, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_keys2 = new MyPanel(panel_datidoc, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_keys2, 1, 20, "Codice Documento", null, null);
		txt_vett.put("movmag_code", new MyTextField(panel_keys2, 12, "W010", null));
		btn_vett.put("movmag_code", new MyButton(panel_keys2, 0, 0, null, null, "Lista Tabella dei Documenti", 0));
		lbl_vett.put("movmag_code", new MyLabel(panel_keys2, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_keys3 = new MyPanel(panel_datidoc, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_keys3, 1, 20, "Data Documento", null, null);
		txt_vett.put("movmag_date", new MyTextField(panel_keys3, 12, "date", null));
		new MyLabel(panel_keys3, 1, 10, "Numero", Integer.valueOf(4), null);
		txt_vett.put("movmag_num", new MyTextField(panel_keys3, 8, "N007", null));
		new MyLabel(panel_keys3, 1, 10, "Alfa", Integer.valueOf(4), null);
		txt_vett.put("movmag_group", new MyTextField(panel_keys3, 15, "W025", null));
		new MyLabel(panel_keys3, 1, 10, "Numero Riga", Integer.valueOf(4), null);
		txt_vett.put("movmag_riga", new MyTextField(panel_keys3, 8, "N007", null));

		// DATI SOGGETTO
		MyPanel panel_datisogg = new MyPanel(baseform.panel_keys, null, "Dati soggetto");
		panel_datisogg.setLayout(new BoxLayout(panel_datisogg, BoxLayout.PAGE_AXIS));

		MyPanel panel_type = new MyPanel(panel_datisogg, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_type, 1, 20, "Tipo Soggetto", Integer.valueOf(2), null);
		// The combo index is what is stored as movmag_typesogg and compared as 0, 1 or 2
		// throughout.
		cmb_vett.put("movmag_typesogg", new MyComboBox(panel_type, 20, GlobsBase.MOVMAG_TYPESOGG_ITEMS));

		MyPanel panel_cliforcode = new MyPanel(panel_datisogg, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_cliforcode, 1, 20, "Codice Soggetto  *", Integer.valueOf(2), null);
		txt_vett.put("movmag_cliforcode", new MyTextField(panel_cliforcode, 6, "N007", null));
		btn_vett.put("movmag_cliforcode", new MyButton(panel_cliforcode, 0, 0, null, null, "Lista dei Soggetti", 0));
		lbl_vett.put("movmag_cliforcode", new MyLabel(panel_cliforcode, 1, 50, "", null, Globs.LBL_BORD_1));

		// BOTTONI ESPLODI VISUALIZZA REGISTRAZIONE
		MyPanel panel_keys4 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// Opens the registration through the handler added in settaeventi, which checks the
		// document keys first.
		btn_reg_lis = new MyButton(panel_keys4, 1, 20, "", "Visualizza registrazione", "Visualizza la registrazione", 0);

		// ************************************************************************************************
		// Panel dati nella base
		// DATI ARTICOLO
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, null);
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
		panel_panel1.add(Box.createRigidArea(new Dimension(0, 10)));

		MyPanel panel_prodo = new MyPanel(panel_panel1, null, "Estremi Prodotto");
		panel_prodo.setLayout(new BoxLayout(panel_prodo, BoxLayout.PAGE_AXIS));

		MyPanel panel_typemov = new MyPanel(panel_prodo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_typemov, 1, 20, "Tipo di Movimento", Integer.valueOf(2), null);
		cmb_vett.put("movmag_typemov", new MyComboBox(panel_typemov, 15, GlobsMag.MOVMAG_TYPEMOV_ITEMS));
		new MyLabel(panel_typemov, 1, 20, "Codice Prodotto", Integer.valueOf(4), null);
		txt_vett.put("movmag_codepro", new MyTextField(panel_typemov, 20, "W025", null));
		btn_vett.put("movmag_codepro", new MyButton(panel_typemov, 0, 0, null, null, "Lista Prodotti", 0));

		MyPanel panel_descpro = new MyPanel(panel_prodo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// The product description text area is filled by the product prompt and saved as
		// movmag_descpro.
		txa_vett.put("movmag_descpro", new MyTextArea(panel_descpro, 100, 8, 8192, ""));

		MyPanel panel_pesoprod = new MyPanel(panel_prodo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_pesoprod, 1, 20, "Peso Netto", Integer.valueOf(2), null);
		txt_vett.put("movmag_pesonetto", new MyTextField(panel_pesoprod, 10, "N006.N003", null));
		new MyLabel(panel_pesoprod, 1, 10, "Peso lordo", Integer.valueOf(4), null);
		txt_vett.put("movmag_pesolordo", new MyTextField(panel_pesoprod, 10, "N006.N003", null));

		MyPanel panel_numlotto = new MyPanel(panel_prodo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_numlotto, 1, 20, "Numero Lotto", Integer.valueOf(2), null);
		txt_vett.put("movmag_numlotto", new MyTextField(panel_numlotto, 20, "W020", null));
		new MyLabel(panel_numlotto, 1, 20, "Data Scadenza Prodotto", Integer.valueOf(4), null);
		txt_vett.put("movmag_dtscadenza", new MyTextField(panel_numlotto, 12, "date", null));

		// QUANTITA
		MyPanel panel_deposito = new MyPanel(panel_panel1, null, "Quantità");
		panel_deposito.setLayout(new BoxLayout(panel_deposito, BoxLayout.PAGE_AXIS));

		MyPanel panel_codedep = new MyPanel(panel_deposito, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codedep, 1, 20, "Deposito Magazzino", Integer.valueOf(2), null);
		txt_vett.put("movmag_codedep", new MyTextField(panel_codedep, 10, "W010", null));
		btn_vett.put("movmag_codedep", new MyButton(panel_codedep, 0, 0, null, null, "Lista Depositi di Magazzino", 0));
		lbl_vett.put("movmag_codedep", new MyLabel(panel_codedep, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_unitamis = new MyPanel(panel_deposito, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_unitamis, 1, 20, "Unità di Misura", null, null);
		txt_vett.put("movmag_unitamis", new MyTextField(panel_unitamis, 10, "W010", null));
		btn_vett.put("movmag_unitamis", new MyButton(panel_unitamis, 0, 0, null, null, "Lista Unità di Misura", 0));
		lbl_vett.put("movmag_unitamis", new MyLabel(panel_unitamis, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_quantita = new MyPanel(panel_deposito, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_quantita, 1, 20, "Quantità 1", Integer.valueOf(2), null);
		txt_vett.put("movmag_quantita", new MyTextField(panel_quantita, 10, "-N011.N005", null));
		new MyLabel(panel_quantita, 1, 10, "Quantità 2", Integer.valueOf(4), null);
		txt_vett.put("movmag_quantita2", new MyTextField(panel_quantita, 10, "-N011.N005", null));
		panel_quantita.add(Box.createHorizontalStrut(20));
		chk_vett.put("movmag_statusgiac", new MyCheckBox(panel_quantita, 1, 0, "Status Movimentazione Giacenze", false));

		MyPanel panel_pezzcoll = new MyPanel(panel_deposito, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_pezzcoll, 1, 20, "Pezzi 1", Integer.valueOf(2), null);
		txt_vett.put("movmag_numpezzi", new MyTextField(panel_pezzcoll, 10, "N006.N003", null));
		new MyLabel(panel_pezzcoll, 1, 10, "Pezzi 2", Integer.valueOf(4), null);
		txt_vett.put("movmag_numpezzi2", new MyTextField(panel_pezzcoll, 10, "N006.N003", null));
		new MyLabel(panel_pezzcoll, 1, 10, "Colli", Integer.valueOf(4), null);
		txt_vett.put("movmag_numcolli", new MyTextField(panel_pezzcoll, 10, "N006.N003", null));

		MyPanel panel_importi = new MyPanel(panel_panel1, null, "Importi");
		panel_importi.setLayout(new BoxLayout(panel_importi, BoxLayout.PAGE_AXIS));

		MyPanel panel_codelistin = new MyPanel(panel_importi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codelistin, 1, 20, "Codice Listino", Integer.valueOf(2), null);
		txt_vett.put("movmag_codelistin", new MyTextField(panel_codelistin, 10, "W010", null));
		btn_vett.put("movmag_codelistin", new MyButton(panel_codelistin, 0, 0, null, null, "Lista Listini Prodotti", 0));
		lbl_vett.put("movmag_codelistin", new MyLabel(panel_codelistin, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codiva = new MyPanel(panel_importi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codiva, 1, 20, "Codice Iva", null, null);
		txt_vett.put("movmag_codiva", new MyTextField(panel_codiva, 10, "W010", null));
		btn_vett.put("movmag_codiva", new MyButton(panel_codiva, 0, 0, null, null, "Lista Codici Iva", 0));
		lbl_vett.put("movmag_codiva", new MyLabel(panel_codiva, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_preznettiva = new MyPanel(panel_importi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_preznettiva, 1, 20, "Prezzo netto Iva", Integer.valueOf(2), null);
		txt_vett.put("movmag_preznettiva", new MyTextField(panel_preznettiva, 12, "-N011.N006", null));
		new MyLabel(panel_preznettiva, 1, 12, "Importo netto Iva", Integer.valueOf(4), null);
		txt_vett.put("movmag_imponettiva", new MyTextField(panel_preznettiva, 12, "-N011.N006", null));

		MyPanel panel_prezlordiva = new MyPanel(panel_importi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_prezlordiva, 1, 20, "Prezzo lordo Iva", Integer.valueOf(2), null);
		txt_vett.put("movmag_prezlordiva", new MyTextField(panel_prezlordiva, 12, "-N011.N006", null));
		new MyLabel(panel_prezlordiva, 1, 12, "Importo lordo Iva", Integer.valueOf(4), null);
		txt_vett.put("movmag_impolordiva", new MyTextField(panel_prezlordiva, 12, "-N011.N006", null));

		MyPanel panel_indicontab = new MyPanel(panel_importi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_indicontab, 1, 20, "Indice di Contabilizzazione", Integer.valueOf(2), null);
		txt_vett.put("movmag_indicontab", new MyTextField(panel_indicontab, 10, "N003", null));
		panel_indicontab.add(Box.createRigidArea(new Dimension(70, 0)));
		chk_vett.put("movmag_omaggio", new MyCheckBox(panel_indicontab, 1, 15, "Omaggio", false));
		new MyLabel(panel_indicontab, 1, 25, "Coefficiente Moltiplicativo", Integer.valueOf(4), null);
		txt_vett.put("movmag_coefmoltip", new MyTextField(panel_indicontab, 4, "N003", null));

		MyPanel panel_ummag = new MyPanel(panel_panel1, null, "Conversioni quantità e importi di magazzino");
		panel_ummag.setLayout(new BoxLayout(panel_ummag, BoxLayout.PAGE_AXIS));

		MyPanel panel_ummagcod = new MyPanel(panel_ummag, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ummagcod, 1, 20, "Unità di Misura (Magazzino)", null, null);
		txt_vett.put("movmag_ummagcod", new MyTextField(panel_ummagcod, 10, "W010", null));
		btn_vett.put("movmag_ummagcod", new MyButton(panel_ummagcod, 0, 0, null, null, "Lista Unità di Misura", 0));
		lbl_vett.put("movmag_ummagcod", new MyLabel(panel_ummagcod, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_ummagaltri = new MyPanel(panel_ummag, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ummagaltri, 1, 20, "Rapporto conversione", Integer.valueOf(2), null);
		txt_vett.put("movmag_ummagrpc", new MyTextField(panel_ummagaltri, 10, "-N011.N005", null));
		new MyLabel(panel_ummagaltri, 1, 20, "Quantità", Integer.valueOf(4), null);
		txt_vett.put("movmag_ummagqta", new MyTextField(panel_ummagaltri, 10, "-N011.N005", null));

		// Pannello Sconti
		MyPanel panel_sconti = new MyPanel(panel_panel1, null, "Sconti");
		panel_sconti.setLayout(new BoxLayout(panel_sconti, BoxLayout.PAGE_AXIS));

		MyPanel panel_tabscontopro = new MyPanel(panel_sconti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tabscontopro, 1, 20, "Tabella Sconto", null, null);
		txt_vett.put("movmag_tabscontopro", new MyTextField(panel_tabscontopro, 7, "W010", null));
		// The product and client/supplier parts of the discount table code sit side by side; only
		// the client part has a prompt button and label, and these are filled through Tabscon.
		txt_vett.put("movmag_tabscontoclf", new MyTextField(panel_tabscontopro, 7, "W010", null));
		btn_vett.put("movmag_tabscontoclf", new MyButton(panel_tabscontopro, 0, 0, null, null, "Lista Tabella Sconti", 0));
		lbl_vett.put("movmag_tabscontoclf", new MyLabel(panel_tabscontopro, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_scontifissi = new MyPanel(panel_sconti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_scontifissi, 1, 20, "Sconti Fissi", null, null);
		txt_vett.put("movmag_sconto_1", new MyTextField(panel_scontifissi, 8, "-N003.N002", null));
		txt_vett.put("movmag_sconto_2", new MyTextField(panel_scontifissi, 8, "-N003.N002", null));
		txt_vett.put("movmag_sconto_3", new MyTextField(panel_scontifissi, 8, "-N003.N002", null));
		txt_vett.put("movmag_sconto_4", new MyTextField(panel_scontifissi, 8, "-N003.N002", null));
		new MyLabel(panel_scontifissi, 1, 10, "Sconto Massimo", Integer.valueOf(4), null);
		txt_vett.put("movmag_scontomax", new MyTextField(panel_scontifissi, 12, "N002.N002", null));
		new MyLabel(panel_scontifissi, 1, 10, "Importo Sconto", Integer.valueOf(4), null);
		txt_vett.put("movmag_imposconto", new MyTextField(panel_scontifissi, 12, "-N011.N006", null));
		// P R O V V I G I O N I
		MyPanel panel_provvigioni = new MyPanel(panel_panel1, null, "Provvigioni");
		panel_provvigioni.setLayout(new BoxLayout(panel_provvigioni, BoxLayout.PAGE_AXIS));

		MyPanel panel_tabprovvpro = new MyPanel(panel_provvigioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tabprovvpro, 1, 20, "Tabella Provvigioni", null, null);
		txt_vett.put("movmag_tabprovvpro", new MyTextField(panel_tabprovvpro, 7, "W010", null));
		txt_vett.put("movmag_tabprovvclf", new MyTextField(panel_tabprovvpro, 7, "W010", null));
		btn_vett.put("movmag_tabprovvclf", new MyButton(panel_tabprovvpro, 0, 0, null, null, "Lista Tabella Provvigioni", 0));
		lbl_vett.put("movmag_tabprovvclf", new MyLabel(panel_tabprovvpro, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_percprovv = new MyPanel(panel_provvigioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_percprovv, 1, 20, "Percentuale Provvigione", null, null);
		txt_vett.put("movmag_percprovv", new MyTextField(panel_percprovv, 7, "N002.N002", null));
		new MyLabel(panel_percprovv, 1, 15, "Importo Provvigione", Integer.valueOf(4), null);
		txt_vett.put("movmag_impoprovv", new MyTextField(panel_percprovv, 12, "-N011.N006", null));

		// Vuoti
		MyPanel panel_vuoti = new MyPanel(panel_panel1, null, "Vuoti");
		panel_vuoti.setLayout(new BoxLayout(panel_vuoti, BoxLayout.PAGE_AXIS));

		MyPanel panel_vuoticode = new MyPanel(panel_vuoti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_vuoticode, 1, 20, "Codioce Vuoti", null, null);
		txt_vett.put("movmag_vuoticode", new MyTextField(panel_vuoticode, 20, "W025", null));
		btn_vett.put("movmag_vuoticode", new MyButton(panel_vuoticode, 0, 0, null, null, "Lista Prodotti", 0));
		lbl_vett.put("movmag_vuoticode", new MyLabel(panel_vuoticode, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_vuoticons = new MyPanel(panel_vuoti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_vuoticons, 1, 20, "Quantità Consegnata", null, null);
		txt_vett.put("movmag_vuoticons", new MyTextField(panel_vuoticons, 12, "-N011.N005", null));
		new MyLabel(panel_vuoticons, 1, 20, "Importo Consegnato", Integer.valueOf(4), null);
		txt_vett.put("movmag_impvuoticons", new MyTextField(panel_vuoticons, 12, "-N011.N006", null));

		MyPanel panel_vuotiresi = new MyPanel(panel_vuoti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_vuotiresi, 1, 20, "Quantità Resa", null, null);
		txt_vett.put("movmag_vuotiresi", new MyTextField(panel_vuotiresi, 12, "-N011.N005", null));
		new MyLabel(panel_vuotiresi, 1, 20, "Importo Reso", Integer.valueOf(4), null);
		txt_vett.put("movmag_impvuotiresi", new MyTextField(panel_vuotiresi, 12, "-N011.N006", null));

		// Gestione status ordini
		MyPanel panel_ordini = new MyPanel(panel_panel1, null, "Status Ordini");
		panel_ordini.setLayout(new BoxLayout(panel_ordini, BoxLayout.PAGE_AXIS));

		MyPanel panel_statusorder = new MyPanel(panel_ordini, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_statusorder, 1, 20, "Status Riga Ordine", Integer.valueOf(2), null);
		cmb_vett.put("movmag_statusorder", new MyComboBox(panel_statusorder, 20, GlobsBase.MOVMAG_STATUSORDER_ITEMS));

		MyPanel panel_codedocorder = new MyPanel(panel_ordini, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codedocorder, 1, 20, "Documento Riferimento Ordine", null, null);
		txt_vett.put("movmag_codedocorder", new MyTextField(panel_codedocorder, 12, "W010", null));
		btn_vett.put("movmag_codedocorder", new MyButton(panel_codedocorder, 0, 0, null, null, "Lista Tabella dei Documenti", 0));
		lbl_vett.put("movmag_codedocorder", new MyLabel(panel_codedocorder, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_dtdocorder = new MyPanel(panel_ordini, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dtdocorder, 1, 20, "Data", null, null);
		txt_vett.put("movmag_dtdocorder", new MyTextField(panel_dtdocorder, 12, "date", null));
		new MyLabel(panel_dtdocorder, 1, 10, "Numero", Integer.valueOf(4), null);
		txt_vett.put("movmag_numdocorder", new MyTextField(panel_dtdocorder, 8, "N007", null));
		new MyLabel(panel_dtdocorder, 1, 10, "Alfa", Integer.valueOf(4), null);
		txt_vett.put("movmag_groupdocorder", new MyTextField(panel_dtdocorder, 15, "W025", null));
		new MyLabel(panel_dtdocorder, 1, 10, "Riga", Integer.valueOf(4), null);
		txt_vett.put("movmag_rigadocorder", new MyTextField(panel_dtdocorder, 8, "N007", null));

		MyPanel panel_dtcons_1 = new MyPanel(panel_ordini, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dtcons_1, 1, 20, "1° Data Prevista Consegna", null, null);
		txt_vett.put("movmag_dtcons_1", new MyTextField(panel_dtcons_1, 12, "date", null));
		new MyLabel(panel_dtcons_1, 1, 20, "2° Data Prevista Consegna", Integer.valueOf(4), null);
		txt_vett.put("movmag_dtcons_2", new MyTextField(panel_dtcons_1, 12, "date", null));

		MyPanel panel_docorig = new MyPanel(panel_panel1, null, "Estremi Documento di Origine");
		panel_docorig.setLayout(new BoxLayout(panel_docorig, BoxLayout.PAGE_AXIS));

		MyPanel panel_origdoccode = new MyPanel(panel_docorig, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_origdoccode, 1, 20, "Codice Documento Origine", null, null);
		txt_vett.put("movmag_origdoccode", new MyTextField(panel_origdoccode, 12, "W010", null));
		btn_vett.put("movmag_origdoccode", new MyButton(panel_origdoccode, 0, 0, null, null, "Lista Tabella dei Documenti", 0));
		lbl_vett.put("movmag_origdoccode", new MyLabel(panel_origdoccode, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_origdocdate = new MyPanel(panel_docorig, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_origdocdate, 1, 20, "Data", null, null);
		txt_vett.put("movmag_origdocdate", new MyTextField(panel_origdocdate, 12, "date", null));
		new MyLabel(panel_origdocdate, 1, 10, "Numero", Integer.valueOf(4), null);
		txt_vett.put("movmag_origdocnum", new MyTextField(panel_origdocdate, 8, "N007", null));
		new MyLabel(panel_origdocdate, 1, 10, "Alfa", Integer.valueOf(4), null);
		txt_vett.put("movmag_origdocgroup", new MyTextField(panel_origdocdate, 15, "W025", null));
		new MyLabel(panel_origdocdate, 1, 10, "Riga", Integer.valueOf(4), null);
		txt_vett.put("movmag_origdocriga", new MyTextField(panel_origdocdate, 8, "N007", null));

		MyPanel panel_contratto = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), "Contratto");
		new MyLabel(panel_contratto, 1, 20, "Codice Contratto", null, null);
		txt_vett.put("movmag_contratto", new MyTextField(panel_contratto, 15, "W020", null));
		new MyLabel(panel_contratto, 1, 35, "Numero Fase Stato Avazamento Lavori (SAL)", Integer.valueOf(4), null);
		txt_vett.put("movmag_numerosal", new MyTextField(panel_contratto, 8, "N010", null));

		// Taglie e Colori (varianti articolo)
		MyPanel panel_taglia = new MyPanel(panel_panel1, null, "Taglie e Colori");
		panel_taglia.setLayout(new BoxLayout(panel_taglia, BoxLayout.PAGE_AXIS));

		MyPanel panel_tabtaglia = new MyPanel(panel_taglia, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tabtaglia, 1, 20, "Tabella Taglie", null, null);
		txt_vett.put("movmag_tabtaglia", new MyTextField(panel_tabtaglia, 10, "W010", null));
		btn_vett.put("movmag_tabtaglia", new MyButton(panel_tabtaglia, 0, 0, null, null, "Lista Tabellala delle Taglie", 0));
		lbl_vett.put("movmag_tabtaglia", new MyLabel(panel_tabtaglia, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_tabcolore = new MyPanel(panel_taglia, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_tabcolore, 1, 20, "Tabella Colori", null, null);
		txt_vett.put("movmag_tabcolore", new MyTextField(panel_tabcolore, 10, "W010", null));
		btn_vett.put("movmag_tabcolore", new MyButton(panel_tabcolore, 0, 0, null, null, "Lista Tabellala dei Colori", 0));
		lbl_vett.put("movmag_tabcolore", new MyLabel(panel_tabcolore, 1, 50, "", null, Globs.LBL_BORD_1));

		// Assortimento
		MyPanel panel_assortpro = new MyPanel(panel_taglia, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_assortpro, 1, 20, "Codice Prodotto in Assortimento", Integer.valueOf(2), null);
		txt_vett.put("movmag_assortpro", new MyTextField(panel_assortpro, 20, "W025", null));
		btn_vett.put("movmag_assortpro", new MyButton(panel_assortpro, 0, 0, null, null, "Lista Prodotti", 0));
		lbl_vett.put("movmag_assortpro", new MyLabel(panel_assortpro, 1, 50, "", null, Globs.LBL_BORD_1));

		// Note Riga
		MyPanel panel_noteriga = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.CENTER, 5, 5), "Note Riga");
		txa_vett.put("movmag_noteriga", new MyTextArea(panel_noteriga, 100, 3, 255, ""));

		// Procedure varie
		MyPanel panel_utility = new MyPanel(panel_panel1, null, "Procedure Varie");
		panel_utility.setLayout(new BoxLayout(panel_utility, BoxLayout.PAGE_AXIS));
		MyPanel panel_uti1 = new MyPanel(panel_utility, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// Of the procedure buttons, btn_gentesdoc stays visible for both tables and the other
		// three only for movmag.
		btn_gentesdoc = new MyButton(panel_uti1, 1, 30, "toolbar\\settings_gialla.png", "Rigenera testata documento",
				"Ripristina la testata del documento (se mancante) dalle righe di magazzino.", 0);
		btn_calclordiva = new MyButton(panel_uti1, 1, 30, "toolbar\\settings_gialla.png", "Calcola importi a lordo iva mancanti",
				"Esegue una procedura di calcolo degli importi lordo iva mancanti nella movimentazione", 0);
		MyPanel panel_uti2 = new MyPanel(panel_utility, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btn_setqtapez2 = new MyButton(panel_uti2, 1, 30, "toolbar\\settings_gialla.png", "Calcolo quantità presunta su Ordini",
				"Calcolo quantità presunta nelle righe di magazzino.", 0);
		btn_aggindcont = new MyButton(panel_uti2, 1, 30, "toolbar\\settings_gialla.png", "Aggiorna indice di contabilizzazione",
				"Aggiorna l'indice di contabilizzazione nei movimenti con quello impostato attualmente in anagrafica articolo.", 0);

		// Equality ignores case, as in scriviDB. A tablename that matches neither branch leaves
		// every panel visible and the list columns unset.
		if (tablename.equalsIgnoreCase("movmag")) {
			Globs.setPanelCompVisible(panel_keys0, false);
		} else if (tablename.equalsIgnoreCase("movmagtmp")) {
			btn_calclordiva.setVisible(false);
			btn_setqtapez2.setVisible(false);
			btn_aggindcont.setVisible(false);
		}
		// The first key field, the causal, receives the initial key focus.
		baseform.setFirstKeyFocus(txt_vett.get("movmag_codemov"));
	}

	/**
	 * Closes the program only while the toolbar's exit button is enabled. A dialog host is
	 * disposed, otherwise the panel is removed from the main tab set; the connection is then
	 * released and the form finalized.
	 */
	@Override
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The class must be exactly JDialog; a subclass of it falls into the tab branch.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
