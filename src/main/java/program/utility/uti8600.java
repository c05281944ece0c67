/*
 * Maintains header records of the tesdoc table through a form built on Gest_Form and Gest_Table.
 * The table lists the headers, and selecting one loads its columns into the component maps
 * (txt_vett, cmb_vett, chk_vett, txa_vett) through settacampi, while scriviDB turns the same maps
 * back into an insert or an update. The constructor opens the connection and calls initialize
 * before settaeventi, because every listener looks its components up by column name in those maps.
 * settaText resolves each code field to a description label, and settaStato enables fields
 * according to the open mode. A background SwingWorker recomputes the VAT and document totals of
 * chosen headers from their movmag rows inside one transaction on conn.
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
import java.util.Map.Entry;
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
import program.db.aziendali.Bancheap;
import program.db.aziendali.Causcon;
import program.db.aziendali.Causmag;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabaspet;
import program.db.aziendali.Tabcond;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabport;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabsped;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Traspcaus;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.db.generali.Valute;
import program.globs.Application;
import program.globs.ConvColumn;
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
import program.vari.Main;

/**
 * Extends Application, from which the component maps, gl, gc, context, gest_table and getCompFocus
 * used below are inherited, since none of them is declared here.
 */
public class uti8600 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Both values feed the ListParams built in initialize: progname names the program for the
	 * list, and tablename is the table gest_table reads.
	 */
	private String progname = "uti8600";
	private String tablename = "tesdoc";

	/**
	 * The single company-database connection shared by the lookups, chooser lists, saves and the
	 * totals task's updates. It is opened by the constructor and released in finalize.
	 */
	public Connection conn = null;

	/**
	 * One listener instance, handed to the form through setDatiFocus and also attached to the key
	 * fields, so losing focus anywhere refreshes labels in the same way.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Subject type used for the subject lookup. settaText copies it from the subject-type combo
	 * index before any lookup runs.
	 */
	private Integer TYPE_CLIFOR = 0;
	/**
	 * Type passed to the destination lookups. settaText sets it only for combo index 0 or 1; index
	 * 2 keeps the previous value.
	 */
	private Integer TYPE_DEST = 0;
	/**
	 * Principal type for the mandante lookup. It starts as Clifor.TYPE_FOR and follows the
	 * mandante combo once settaText runs.
	 */
	private Integer TYPE_MAND = Clifor.TYPE_FOR;

	/**
	 * Created in initialize and wired in settaeventi. It stays null until initialize runs, so the
	 * constructor's call order matters.
	 */
	private MyButton btn_reg_lis = null;

	/**
	 * Starts the totals recalculation. Like btn_reg_lis, it must be created in initialize before
	 * settaeventi adds its listener.
	 */
	private MyButton btn_calctotali = null;

	/**
	 * Items of the tesdoc_scpiedegen combo. scriviDB stores the selected index, not the text, so
	 * index 0 is the first entry and index 1 the second, and reordering them changes the meaning
	 * of stored rows.
	 */
	public static String[] scpiedegen = { "Percentuale ", "Importo " };

	/**
	 * Null until initialize creates it. settacampi tests for null to tell a call made while the
	 * program is still loading from a normal call.
	 */
	public Gest_Form baseform = null;

	private String esempio() {
		return null;
	}

	/**
	 * The order is required: gl and gc are set before initialize, which passes gl to Gest_Table
	 * and Gest_Form. gc.setComponents runs after the components exist, and settaeventi runs after
	 * initialize so every map lookup finds its component. Finally, settacampi in view mode loads
	 * the selected row.
	 */
	public uti8600(Gest_Lancio gl, String args) {
		// parametri della classe standard per le utility
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// When the connection fails, the constructor returns before gl is assigned and before
		// initialize runs, so baseform stays null and no components are built.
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
		// fine blocco standard per le utility
	}

	/**
	 * Refreshes description labels from the codes typed in the fields. With comp null every lookup
	 * runs, as settacampi does after loading a row. Otherwise only the block whose field equals
	 * comp and reports isTextChanged runs. For example, when tesdoc_codpag loses focus after an
	 * edit, only the Tabpag lookup runs, and the other labels are left alone.
	 */
	public void settaText(Component comp) {

		lbl_vett.get("tesdoc_imppag_ss").setText(Globs.DEF_STRING);

		// Maps the subject-type combo index (0, 1 or 2) to TYPE_CLIFOR. Any other index leaves the
		// value from the previous call.
		if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 0) {

			TYPE_CLIFOR = 0;

		} else if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 1) {

			TYPE_CLIFOR = 1;

		} else if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 2) {

			TYPE_CLIFOR = 2;
		}

		// TYPE_MAND changes only when the mandante combo index equals Clifor.TYPE_CLI or
		// Clifor.TYPE_FOR. This relies on the combo's item order matching those constants.
		if (cmb_vett.get("tesdoc_mandantetype").getSelectedIndex() == Clifor.TYPE_CLI) {

			TYPE_MAND = Clifor.TYPE_CLI;

		} else if (cmb_vett.get("tesdoc_mandantetype").getSelectedIndex() == Clifor.TYPE_FOR) {

			TYPE_MAND = Clifor.TYPE_FOR;

		}

		// Only in MODE_MOD, and on every call whatever comp is, the subject description is looked
		// up again from the subject code. The result is written into the tesdoc_clifordesc text
		// field, not into a label.
		if (baseform.getOpenMode() == Globs.MODE_MOD) {

			Clifor.findrecord_obj(conn, TYPE_CLIFOR, txt_vett.get("tesdoc_cliforcode"),
					txt_vett.get("tesdoc_clifordesc"), null);

		}

		// TYPE_DEST follows the subject type for index 0 and 1, so destinations are searched for
		// the same kind of subject as the header.
		if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 0) {

			TYPE_DEST = 0;

		} else if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 1) {

			TYPE_DEST = 1;

		}

		// Each block below follows the same rule: run on a full refresh (comp null) or when comp
		// is that field and its text changed. The lookup gets the code field and the label that
		// receives the description.
		if (comp == null || (comp.equals(txt_vett.get("tesdoc_mandantecode"))
				&& txt_vett.get("tesdoc_mandantecode").isTextChanged()))

			Clifor.findrecord_obj(conn, TYPE_MAND, txt_vett.get("tesdoc_mandantecode"),
					lbl_vett.get("tesdoc_mandantecode"), null);

		// Destination lookups need both the subject code and the destination code, because
		// destinations belong to a subject. Both destination blocks pass TYPE_DEST.
		if (comp == null || (comp.equals(txt_vett.get("tesdoc_coddes_1"))
				&& txt_vett.get("tesdoc_coddes_1").isTextChanged()))

			Varind.findrecord_obj(conn, TYPE_DEST, txt_vett.get("tesdoc_cliforcode"), txt_vett.get("tesdoc_coddes_1"),
					lbl_vett.get("tesdoc_coddes_1"), null);

		if (comp == null || (comp.equals(txt_vett.get("tesdoc_coddes_2"))
				&& txt_vett.get("tesdoc_coddes_2").isTextChanged()))

			Varind.findrecord_obj(conn, TYPE_DEST, txt_vett.get("tesdoc_cliforcode"), txt_vett.get("tesdoc_coddes_2"),
					lbl_vett.get("tesdoc_coddes_2"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_code")) && txt_vett.get("tesdoc_code").isTextChanged()))

			Tabdoc.findrecord_obj(conn, txt_vett.get("tesdoc_code"), lbl_vett.get("tesdoc_code"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_codage")) && txt_vett.get("tesdoc_codage").isTextChanged()))

			Tabage.findrecord_obj(conn, txt_vett.get("tesdoc_codage"), lbl_vett.get("tesdoc_codage"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_rifdoccode")) && txt_vett.get("tesdoc_rifdoccode").isTextChanged()))

			Tabdoc.findrecord_obj(conn, txt_vett.get("tesdoc_rifdoccode"), lbl_vett.get("tesdoc_rifdoccode"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_gendoccode")) && txt_vett.get("tesdoc_gendoccode").isTextChanged()))

			Tabdoc.findrecord_obj(conn, txt_vett.get("tesdoc_gendoccode"), lbl_vett.get("tesdoc_gendoccode"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_causconta")) && txt_vett.get("tesdoc_causconta").isTextChanged()))

			Causcon.findrecord_obj(conn, txt_vett.get("tesdoc_causconta"), lbl_vett.get("tesdoc_causconta"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_codregiva")) && txt_vett.get("tesdoc_codregiva").isTextChanged()))

			Tabregiva.findrecord_obj(conn, txt_vett.get("tesdoc_codregiva"), lbl_vett.get("tesdoc_codregiva"), null);

		if (comp == null || (comp.equals(txt_vett.get("tesdoc_causcontainc"))
				&& txt_vett.get("tesdoc_causcontainc").isTextChanged()))

			Causcon.findrecord_obj(conn, txt_vett.get("tesdoc_causcontainc"), lbl_vett.get("tesdoc_causcontainc"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_codpag")) && txt_vett.get("tesdoc_codpag").isTextChanged()))

			Tabpag.findrecord_obj(conn, txt_vett.get("tesdoc_codpag"), lbl_vett.get("tesdoc_codpag"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_bancapp")) && txt_vett.get("tesdoc_bancapp").isTextChanged()))

			Bancheap.findrecord_obj(conn, txt_vett.get("tesdoc_bancapp"), lbl_vett.get("tesdoc_bancapp"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_speseiva")) && txt_vett.get("tesdoc_speseiva").isTextChanged()))

			Tabiva.findrecord_obj(conn, txt_vett.get("tesdoc_speseiva"), lbl_vett.get("tesdoc_speseiva"), null);

		// Currency and carrier lookups are called without conn, unlike the other lookups, which
		// all receive the company connection.
		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_valutadoc")) && txt_vett.get("tesdoc_valutadoc").isTextChanged()))

			Valute.findrecord_obj(txt_vett.get("tesdoc_valutadoc"), lbl_vett.get("tesdoc_valutadoc"), null, null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_codesivadoc")) && txt_vett.get("tesdoc_codesivadoc").isTextChanged()))

			Tabiva.findrecord_obj(conn, txt_vett.get("tesdoc_codesivadoc"), lbl_vett.get("tesdoc_codesivadoc"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_codvett_1")) && txt_vett.get("tesdoc_codvett_1").isTextChanged()))

			Tabvett.findrecord_obj(txt_vett.get("tesdoc_codvett_1"), lbl_vett.get("tesdoc_codvett_1"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_codvett_2")) && txt_vett.get("tesdoc_codvett_2").isTextChanged()))

			Tabvett.findrecord_obj(txt_vett.get("tesdoc_codvett_2"), lbl_vett.get("tesdoc_codvett_2"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_conducen")) && txt_vett.get("tesdoc_conducen").isTextChanged()))

			Tabcond.findrecord_obj(conn, txt_vett.get("tesdoc_conducen"), lbl_vett.get("tesdoc_conducen"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_codpordoc")) && txt_vett.get("tesdoc_codpordoc").isTextChanged()))

			Tabport.findrecord_obj(conn, txt_vett.get("tesdoc_codpordoc"), lbl_vett.get("tesdoc_codpordoc"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_codspedoc")) && txt_vett.get("tesdoc_codspedoc").isTextChanged()))
			Tabsped.findrecord_obj(conn, txt_vett.get("tesdoc_codspedoc"), lbl_vett.get("tesdoc_codspedoc"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_traspcaus")) && txt_vett.get("tesdoc_traspcaus").isTextChanged()))

			Traspcaus.findrecord_obj(conn, txt_vett.get("tesdoc_traspcaus"), lbl_vett.get("tesdoc_traspcaus"), null);

		if (comp == null || (comp.equals(txt_vett.get("tesdoc_aspettobeni"))
				&& txt_vett.get("tesdoc_aspettobeni").isTextChanged()))

			Tabaspet.findrecord_obj(conn, txt_vett.get("tesdoc_aspettobeni"), lbl_vett.get("tesdoc_aspettobeni"), null);

		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_codmovmag")) && txt_vett.get("tesdoc_codmovmag").isTextChanged()))

			Causmag.findrecord_obj(conn, txt_vett.get("tesdoc_codmovmag"), lbl_vett.get("tesdoc_codmovmag"), null);

		// The contra account is split over three fields. A change in any of them re-runs one
		// Pconti lookup with all three, and the description goes to the label beside the
		// sub-account field.
		if (comp == null
				|| (comp.equals(txt_vett.get("tesdoc_imppag_mm")) && txt_vett.get("tesdoc_imppag_mm").isTextChanged())
				|| (comp.equals(txt_vett.get("tesdoc_imppag_cc")) && txt_vett.get("tesdoc_imppag_cc").isTextChanged())
				|| (comp.equals(txt_vett.get("tesdoc_imppag_ss")) && txt_vett.get("tesdoc_imppag_ss").isTextChanged()))

			Pconti.findrecord_obj(conn, null, txt_vett.get("tesdoc_imppag_mm"), txt_vett.get("tesdoc_imppag_cc"),
					txt_vett.get("tesdoc_imppag_ss"), lbl_vett.get("tesdoc_imppag_ss"), null);

	}

	/**
	 * Applies enabling for the current mode in three passes: a general pass over every map using
	 * baseform.stato_keys for key fields and stato_dati for the rest, then overrides for the
	 * subject fields, then read-only fields. Later passes win, so the order of the blocks must be
	 * kept.
	 */
	public void settaStato() {

		for (Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {

			// Code, date, number and group follow stato_keys. The subject type and code, which are
			// also part of the record key, are handled by the overrides further down.
			if (entry.getKey().equalsIgnoreCase("tesdoc_code"))
				entry.getValue().setEnabled(baseform.stato_keys);

			else if (entry.getKey().equalsIgnoreCase("tesdoc_date"))
				entry.getValue().setEnabled(baseform.stato_keys);

			else if (entry.getKey().equalsIgnoreCase("tesdoc_num"))
				entry.getValue().setEnabled(baseform.stato_keys);

			else if (entry.getKey().equalsIgnoreCase("tesdoc_group"))
				entry.getValue().setEnabled(baseform.stato_keys);

			else
				entry.getValue().setEnabled(baseform.stato_dati);

		}

		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {

			entry.getValue().setEnabled(baseform.stato_dati);

		}

		for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// Only the document-code chooser button counts as a key control. Every other chooser
		// follows stato_dati.
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {

			if (entry.getKey().equalsIgnoreCase("tesdoc_code"))
				entry.getValue().setEnabled(baseform.stato_keys);

			else
				entry.getValue().setEnabled(baseform.stato_dati);

		}

		// The subject controls are first disabled, then re-enabled in MODE_NEW, MODE_MOD and
		// MODE_DUP. The subject can therefore be changed in MODE_MOD, and scriviDB reads the old
		// subject from the table row so it can still find the stored record.
		cmb_vett.get("tesdoc_typesogg").setEnabled(false);
		txt_vett.get("tesdoc_cliforcode").setEnabled(false);
		btn_vett.get("tesdoc_cliforcode").setEnabled(false);
		txt_vett.get("tesdoc_clifordesc").setEnabled(false);

		if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_MOD
				|| baseform.getOpenMode() == Globs.MODE_DUP) {

			cmb_vett.get("tesdoc_typesogg").setEnabled(true);

			txt_vett.get("tesdoc_cliforcode").setEnabled(true);
			btn_vett.get("tesdoc_cliforcode").setEnabled(true);

			txt_vett.get("tesdoc_clifordesc").setEnabled(true);

		}

		// Index 2 means a header with no subject, matching the checkChiavi message. The subject
		// code and description are emptied and locked, and so are the second destination's field
		// and button. For the first destination only the chooser button is disabled, not its text
		// field.
		if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 2) {

			txt_vett.get("tesdoc_cliforcode").setText("");
			txt_vett.get("tesdoc_cliforcode").setEnabled(false);
			btn_vett.get("tesdoc_cliforcode").setEnabled(false);

			txt_vett.get("tesdoc_clifordesc").setText("");

			btn_vett.get("tesdoc_coddes_1").setEnabled(false);

			txt_vett.get("tesdoc_coddes_2").setEnabled(false);
			btn_vett.get("tesdoc_coddes_2").setEnabled(false);

		}

		// Last-change user and time are filled by scriviDB, and the message and appointment ids
		// are only displayed, so these fields stay read-only in every mode.
		txt_vett.get("tesdoc_utlastagg").setEnabled(false);
		txt_vett.get("tesdoc_dtlastagg").setEnabled(false);

		txt_vett.get("tesdoc_sendmailid").setEnabled(false);
		txt_vett.get("tesdoc_sendwaid").setEnabled(false);
		txt_vett.get("tesdoc_appuntamid").setEnabled(false);
		
		// Called last, after every enabling change above, with all the component maps and the
		// OPT_NULL option.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

	}

	/**
	 * Sets the open mode on the form and, when that succeeds, copies the selected table row into
	 * the fields, or clears them when baseform.puli is set. It then refreshes labels and enabling.
	 */
	public void settacampi(int openmode, boolean settaval) {

		// Se base form non è ancora stato inizializzato, siamo in fase di
		// caricamento del programma.
		if (baseform == null)
			return;

		// Richiama il settamento generale degli oggetti di controllo
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When setOpenMode returns false, only enabling is refreshed and the fields keep their
		// current content.
		if (!ret) {
			settaStato();
			return;
		}

		try {

			// Fetches the row behind the table's current selection. Forcing puli on a null row
			// keeps the loops below from reading through a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) // Tabella vuota
				baseform.puli = true;

			// Every map key is read from the row as a column name. The row must therefore hold a
			// value for each key, which the "*" in QUERY_COLS of initialize provides.
			for (Entry<String, MyTextField> entry : txt_vett.entrySet())
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");

			// Combos are restored by stored index, so each stored value must be a valid item
			// position for its combo. A cleared form resets every combo to index 0.
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
				if (!baseform.puli) {
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else
					entry.getValue().setSelectedIndex(0);

			// Clearing unticks every checkbox, matching a blank new record.
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);

			// Text areas are filled or cleared the same way as the text fields.
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");

			settaText(null); // Necessario per forzare l'aggiornamento delle
								// label
			settaStato();

		} catch (Exception e) {

			// Enabling is still applied before the error is reported, so the controls match the
			// mode that setOpenMode set even when loading the row failed.
			settaStato();
			Globs.gest_errore(context, e, true, true);

		}
		
	}

	/**
	 * Checks the key fields in a fixed order. The first failure shows a message, moves focus to
	 * the offending field and returns false. Once all keys pass, the six key values are handed to
	 * the toolbar's check-new action.
	 */
	public Boolean checkChiavi() {

		// One message text serves every missing-field warning; the focused field shows which one
		// is meant.
		String msg = "Campo Obbligatorio";

		if (txt_vett.get("tesdoc_code").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tesdoc_code").requestFocusInWindow();
			return false;
		}

		if (txt_vett.get("tesdoc_date").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tesdoc_date").requestFocusInWindow();
			return false;
		}

		// A number of 0 counts as missing, so 0 can never be used as a document number.
		if (txt_vett.get("tesdoc_num").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tesdoc_num").requestFocusInWindow();
			return false;
		}

		// Subject types 0 and 1 need a non-zero subject code, and type 2 forbids one. For example,
		// type 2 with code 15 stops here with the "no subject" warning, while type 0 with code 0
		// gets the generic warning.
		if ((cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 0)
				|| (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 1)) {

			if (txt_vett.get("tesdoc_cliforcode").getInt().equals(0)) {

				Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
				txt_vett.get("tesdoc_cliforcode").requestFocusInWindow();
				return false;

			}

		} else if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 2) {

			if (!txt_vett.get("tesdoc_cliforcode").getInt().equals(0)) {

				Globs.mexbox(context, "Attenzione",
						"Il campo codice soggetto non pu\u00f2 essere valorizzato per i movimenti senza soggetto!",
						JOptionPane.WARNING_MESSAGE);
				txt_vett.get("tesdoc_cliforcode").requestFocusInWindow();
				return false;

			}

		}

		// Key order here is code, date, number, group, subject type, subject code. The date is
		// passed in its database format.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tesdoc_code").getText());
		val_keys.add(txt_vett.get("tesdoc_date").getDateDB());
		val_keys.add(txt_vett.get("tesdoc_num").getText());
		val_keys.add(txt_vett.get("tesdoc_group").getText());
		val_keys.add(String.valueOf(cmb_vett.get("tesdoc_typesogg").getSelectedIndex()));
		val_keys.add(txt_vett.get("tesdoc_cliforcode").getText());
		
		// The method returns true as soon as the fields are filled. Whatever the check-new action
		// finds is not reflected in the return value.
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	/**
	 * Checks the dependent fields before saving. Each reference that is filled in pulls in its own
	 * required fields, and the first one missing stops the save with a message and focus on that
	 * field.
	 */
	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";

		// The subject code is required for every subject type except 2, the same rule checkChiavi
		// applies to the keys.
		if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() != 2) {

			if (txt_vett.get("tesdoc_cliforcode").getInt().equals(0)) {

				Globs.mexbox(context, "Codice Soggetto", msg, JOptionPane.ERROR_MESSAGE);
				txt_vett.get("tesdoc_cliforcode").requestFocusInWindow();
				return false;

			}
		}

		// A generated-invoice code needs its date and a non-zero number. The group alone may stay
		// empty.
		if (!txt_vett.get("tesdoc_gendoccode").getText().isEmpty()) {

			if (txt_vett.get("tesdoc_gendocdate").getText().isEmpty()) {

				Globs.mexbox(context, "Data documento generato", msg, JOptionPane.ERROR_MESSAGE);
				txt_vett.get("tesdoc_gendocdate").requestFocusInWindow();
				return false;

			}

			if (txt_vett.get("tesdoc_gendocnum").getInt().equals(0)) {

				Globs.mexbox(context, "Numero documento generato", msg, JOptionPane.ERROR_MESSAGE);
				txt_vett.get("tesdoc_gendocnum").requestFocusInWindow();
				return false;

			}

		}

		// An accounting causal for the document needs a registration date and a non-zero entry
		// number.
		if (!txt_vett.get("tesdoc_causconta").getText().isEmpty()) {

			if (txt_vett.get("tesdoc_dtregcon").getText().isEmpty()) {

				Globs.mexbox(context, "Data registrazione contabile del documento", msg,
						JOptionPane.ERROR_MESSAGE);
				txt_vett.get("tesdoc_dtregcon").requestFocusInWindow();
				return false;

			}

			if (txt_vett.get("tesdoc_numregcon").getInt().equals(0)) {

				Globs.mexbox(context, "Numero registrazione contabile del documento", msg,
						JOptionPane.ERROR_MESSAGE);
				txt_vett.get("tesdoc_numregcon").requestFocusInWindow();
				return false;

			}

		}

		// The same rule applies to the collection or payment causal and its own date and number.
		if (!txt_vett.get("tesdoc_causcontainc").getText().isEmpty()) {

			if (txt_vett.get("tesdoc_dtregconinc").getText().isEmpty()) {

				Globs.mexbox(context, "Data registrazione contabile incasso/pagamento", msg,
						JOptionPane.ERROR_MESSAGE);
				txt_vett.get("tesdoc_dtregconinc").requestFocusInWindow();
				return false;

			}

			if (txt_vett.get("tesdoc_numregconinc").getInt().equals(0)) {

				Globs.mexbox(context, "Numero registrazione contabile incasso/pagamento", msg,
						JOptionPane.ERROR_MESSAGE);
				txt_vett.get("tesdoc_numregconinc").requestFocusInWindow();
				return false;

			}

		}

		return true;

	}

	/**
	 * Builds one DatabaseActions on tesdoc with every field value, then updates the stored record
	 * or inserts a new one according to the toolbar flags. It returns the result of that call.
	 */
	public Boolean scriviDB() {

		boolean ret = false;

		// The old subject defaults to the current one, which is used when nothing is selected.
		// When a record is being edited, it is replaced below by the values stored in the selected
		// table row.
		Integer old_clifortype = cmb_vett.get("tesdoc_typesogg").getSelectedIndex();
		Integer old_cliforcode = txt_vett.get("tesdoc_cliforcode").getInt();
		// The subject fields can be edited in MODE_MOD, so the WHERE clause must use the stored
		// subject. For example, a row with type 0 and code 12 edited to code 15 is updated WHERE
		// code is 12, and 15 is written as the new value.
		if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {

			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row != null) {

				old_clifortype = row.getInt("tesdoc_typesogg");
				old_cliforcode = row.getInt("tesdoc_cliforcode");

			}

		}

		// INIZIO TAB tesdoc
		DatabaseActions tab = new DatabaseActions(context, conn, "tesdoc", gl.applic);
		// Values are converted by column type: codes are trimmed text, numbers go through getInt
		// or getDouble, dates through getDateDB, combos as their index and checkboxes as booleans.
		// Some text fields, such as group, bank and VAT code for expenses, are stored untrimmed.
		tab.values.put("tesdoc_code", txt_vett.get("tesdoc_code").getText().trim());
		tab.values.put("tesdoc_date", txt_vett.get("tesdoc_date").getDateDB());
		tab.values.put("tesdoc_num", txt_vett.get("tesdoc_num").getInt());
		tab.values.put("tesdoc_group", txt_vett.get("tesdoc_group").getText());
		tab.values.put("tesdoc_typesogg", cmb_vett.get("tesdoc_typesogg").getSelectedIndex());
		tab.values.put("tesdoc_cliforcode", txt_vett.get("tesdoc_cliforcode").getInt());
		tab.values.put("tesdoc_clifordesc", txt_vett.get("tesdoc_clifordesc").getText());
		tab.values.put("tesdoc_mandantetype", cmb_vett.get("tesdoc_mandantetype").getSelectedIndex());
		tab.values.put("tesdoc_mandantecode", txt_vett.get("tesdoc_mandantecode").getInt());
		tab.values.put("tesdoc_codemepa", txt_vett.get("tesdoc_codemepa").getText().trim());
		tab.values.put("tesdoc_raggrddt", cmb_vett.get("tesdoc_raggrddt").getSelectedIndex());
		tab.values.put("tesdoc_codage", txt_vett.get("tesdoc_codage").getText().trim());
		tab.values.put("tesdoc_codpag", txt_vett.get("tesdoc_codpag").getText().trim());
		tab.values.put("tesdoc_dtdecpag", txt_vett.get("tesdoc_dtdecpag").getDateDB());
		tab.values.put("tesdoc_bancapp", txt_vett.get("tesdoc_bancapp").getText());
		tab.values.put("tesdoc_coddes_1", txt_vett.get("tesdoc_coddes_1").getText().trim());
		tab.values.put("tesdoc_coddes_2", txt_vett.get("tesdoc_coddes_2").getText().trim());
		tab.values.put("tesdoc_descdes_1", txa_vett.get("tesdoc_descdes_1").getText());
		tab.values.put("tesdoc_descdes_2", txa_vett.get("tesdoc_descdes_2").getText());
		tab.values.put("tesdoc_arrotdoc", txt_vett.get("tesdoc_arrotdoc").getDouble());
		tab.values.put("tesdoc_ritimporto", txt_vett.get("tesdoc_ritimporto").getDouble());
		tab.values.put("tesdoc_impdoc", txt_vett.get("tesdoc_impdoc").getDouble());
		tab.values.put("tesdoc_impiva", txt_vett.get("tesdoc_impiva").getDouble());
		tab.values.put("tesdoc_imppag", txt_vett.get("tesdoc_imppag").getDouble());
		tab.values.put("tesdoc_imppag_mm", txt_vett.get("tesdoc_imppag_mm").getInt());
		tab.values.put("tesdoc_imppag_cc", txt_vett.get("tesdoc_imppag_cc").getInt());
		tab.values.put("tesdoc_imppag_ss", txt_vett.get("tesdoc_imppag_ss").getInt());
		tab.values.put("tesdoc_dtcons_1", txt_vett.get("tesdoc_dtcons_1").getDateDB());
		tab.values.put("tesdoc_dtcons_2", txt_vett.get("tesdoc_dtcons_2").getDateDB());
		tab.values.put("tesdoc_dtconford", txt_vett.get("tesdoc_dtconford").getDateDB());
		tab.values.put("tesdoc_dtconfevas", txt_vett.get("tesdoc_dtconfevas").getDateDB());
		tab.values.put("tesdoc_codvett_1", txt_vett.get("tesdoc_codvett_1").getText().trim());
		tab.values.put("tesdoc_codvett_2", txt_vett.get("tesdoc_codvett_2").getText().trim());
		tab.values.put("tesdoc_conducen", txt_vett.get("tesdoc_conducen").getText().trim());
		tab.values.put("tesdoc_rifdoccode", txt_vett.get("tesdoc_rifdoccode").getText().trim());
		tab.values.put("tesdoc_rifdocdate", txt_vett.get("tesdoc_rifdocdate").getDateDB());
		tab.values.put("tesdoc_rifdocnum", txt_vett.get("tesdoc_rifdocnum").getInt());
		tab.values.put("tesdoc_rifdocgroup", txt_vett.get("tesdoc_rifdocgroup").getText());
		tab.values.put("tesdoc_gendoccode", txt_vett.get("tesdoc_gendoccode").getText().trim());
		tab.values.put("tesdoc_gendocdate", txt_vett.get("tesdoc_gendocdate").getDateDB());
		tab.values.put("tesdoc_gendocnum", txt_vett.get("tesdoc_gendocnum").getInt());
		tab.values.put("tesdoc_gendocgroup", txt_vett.get("tesdoc_gendocgroup").getText());
		tab.values.put("tesdoc_codmovmag", txt_vett.get("tesdoc_codmovmag").getText().trim());
		tab.values.put("tesdoc_causconta", txt_vett.get("tesdoc_causconta").getText().trim());
		tab.values.put("tesdoc_dtregcon", txt_vett.get("tesdoc_dtregcon").getDateDB());
		tab.values.put("tesdoc_numregcon", txt_vett.get("tesdoc_numregcon").getInt());
		tab.values.put("tesdoc_dtcompetenza", txt_vett.get("tesdoc_dtcompetenza").getDateDB());
		tab.values.put("tesdoc_causcontainc", txt_vett.get("tesdoc_causcontainc").getText().trim());
		tab.values.put("tesdoc_dtregconinc", txt_vett.get("tesdoc_dtregconinc").getDateDB());
		tab.values.put("tesdoc_numregconinc", txt_vett.get("tesdoc_numregconinc").getInt());
		tab.values.put("tesdoc_codregiva", txt_vett.get("tesdoc_codregiva").getText().trim());
		tab.values.put("tesdoc_escpagdoc_1", cmb_vett.get("tesdoc_escpagdoc_1").getSelectedIndex());
		tab.values.put("tesdoc_escpagdoc_2", cmb_vett.get("tesdoc_escpagdoc_2").getSelectedIndex());
		tab.values.put("tesdoc_addspedoc", chk_vett.get("tesdoc_addspedoc").isSelected());
		tab.values.put("tesdoc_codesivadoc", txt_vett.get("tesdoc_codesivadoc").getText().trim());
		tab.values.put("tesdoc_codpordoc", txt_vett.get("tesdoc_codpordoc").getText().trim());
		tab.values.put("tesdoc_codspedoc", txt_vett.get("tesdoc_codspedoc").getText().trim());
		tab.values.put("tesdoc_valutadoc", txt_vett.get("tesdoc_valutadoc").getText().trim());
		tab.values.put("tesdoc_valcambiodoc", txt_vett.get("tesdoc_valcambiodoc").getDouble());
		tab.values.put("tesdoc_speseincasso", txt_vett.get("tesdoc_speseincasso").getDouble());
		tab.values.put("tesdoc_spesetrasp", txt_vett.get("tesdoc_spesetrasp").getDouble());
		tab.values.put("tesdoc_speseassic", txt_vett.get("tesdoc_speseassic").getDouble());
		tab.values.put("tesdoc_spesecontras", txt_vett.get("tesdoc_spesecontras").getDouble());
		tab.values.put("tesdoc_spesevarie", txt_vett.get("tesdoc_spesevarie").getDouble());
		tab.values.put("tesdoc_speseiva", txt_vett.get("tesdoc_speseiva").getText());
		tab.values.put("tesdoc_speseescl", txt_vett.get("tesdoc_speseescl").getDouble());
		tab.values.put("tesdoc_scpiedeperc", txt_vett.get("tesdoc_scpiedeperc").getDouble());
		tab.values.put("tesdoc_scpiedeimpo", txt_vett.get("tesdoc_scpiedeimpo").getDouble());
		tab.values.put("tesdoc_scpiedegen", cmb_vett.get("tesdoc_scpiedegen").getSelectedIndex());
		tab.values.put("tesdoc_totomaggi", txt_vett.get("tesdoc_totomaggi").getDouble());
		tab.values.put("tesdoc_traspcaus", txt_vett.get("tesdoc_traspcaus").getText().trim());
		tab.values.put("tesdoc_dttrasp", txt_vett.get("tesdoc_dttrasp").getDateDB());
		// The time fields also go through getDateDB, the same conversion the date fields use.
		tab.values.put("tesdoc_timetrasp", txt_vett.get("tesdoc_timetrasp").getDateDB());
		tab.values.put("tesdoc_dtritmerce", txt_vett.get("tesdoc_dtritmerce").getDateDB());
		tab.values.put("tesdoc_timeritmerce", txt_vett.get("tesdoc_timeritmerce").getDateDB());
		tab.values.put("tesdoc_totcolli", txt_vett.get("tesdoc_totcolli").getDouble());
		tab.values.put("tesdoc_totpezzi", txt_vett.get("tesdoc_totpezzi").getDouble());
		tab.values.put("tesdoc_totpallet", txt_vett.get("tesdoc_totpallet").getDouble());
		tab.values.put("tesdoc_totpallsvr", txt_vett.get("tesdoc_totpallsvr").getDouble());
		tab.values.put("tesdoc_totpesonetto", txt_vett.get("tesdoc_totpesonetto").getDouble());
		tab.values.put("tesdoc_totpesolordo", txt_vett.get("tesdoc_totpesolordo").getDouble());
		tab.values.put("tesdoc_aspettobeni", txt_vett.get("tesdoc_aspettobeni").getText());
		tab.values.put("tesdoc_annotazioni_1", txa_vett.get("tesdoc_annotazioni_1").getText());
		tab.values.put("tesdoc_annotazioni_2", txa_vett.get("tesdoc_annotazioni_2").getText());
		tab.values.put("tesdoc_ivacompresa", chk_vett.get("tesdoc_ivacompresa").isSelected());
		tab.values.put("tesdoc_checkscontrino", chk_vett.get("tesdoc_checkscontrino").isSelected());
		tab.values.put("tesdoc_lotteriacode", txt_vett.get("tesdoc_lotteriacode").getText().trim());
		tab.values.put("tesdoc_copiedoc", txt_vett.get("tesdoc_copiedoc").getInt());
		tab.values.put("tesdoc_dtvalid", txt_vett.get("tesdoc_dtvalid").getDateDB());
		tab.values.put("tesdoc_sendserver", chk_vett.get("tesdoc_sendserver").isSelected());
		tab.values.put("tesdoc_sendmailid", txt_vett.get("tesdoc_sendmailid").getInt());
		tab.values.put("tesdoc_sendmaildt", txt_vett.get("tesdoc_sendmaildt").getDateDB());
		tab.values.put("tesdoc_sendwaid", txt_vett.get("tesdoc_sendwaid").getInt());
		tab.values.put("tesdoc_sendwadt", txt_vett.get("tesdoc_sendwadt").getDateDB());
		tab.values.put("tesdoc_appuntamid", txt_vett.get("tesdoc_appuntamid").getInt());
		tab.values.put("tesdoc_numconto", txt_vett.get("tesdoc_numconto").getText().trim());
		// Every save stamps the logged-in user's name and the current date-time, overwriting the
		// previous stamp. That is why these two fields are read-only on the form.
		tab.values.put("tesdoc_utlastagg", Globs.UTENTE.getString("utenti_name"));
		tab.values.put("tesdoc_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

		// The record is located by the four current key fields plus the old subject type and code
		// from the table row. New and duplicate records are inserted instead.
		if ((!baseform.getToolBar().check_nuovo) && (!baseform.getToolBar().check_duplica)) {

			tab.where.put("tesdoc_code", tab.values.getString("tesdoc_code"));
			tab.where.put("tesdoc_date", tab.values.getDateDB("tesdoc_date"));
			tab.where.put("tesdoc_num", tab.values.getInt("tesdoc_num"));
			tab.where.put("tesdoc_group", tab.values.getString("tesdoc_group"));
			tab.where.put("tesdoc_typesogg", old_clifortype);
			tab.where.put("tesdoc_cliforcode", old_cliforcode);

			ret = tab.update();

		} else
			ret = tab.insert(Globs.DB_INS);

		return ret;
	}

	/**
	 * Receives every toolbar button. The program-launch button opens the maintenance program for
	 * the field with focus, the list button filters the table to one chosen header, and the print
	 * branch does nothing. Every other button, save included, goes to the toolbar's esegui, and
	 * only save also gets the six key values.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {

				// Focus is compared by identity with each field, and the first match decides the
				// program launched. When no field matches, the subject type picks the subject
				// program for 0 or 1; type 2 launches nothing.
				if (getCompFocus() == txt_vett.get("tesdoc_code")) {

					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_rifdoccode")) {

					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_gendoccode")) {

					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_codage")) {

					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_causconta")) {

					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_codregiva")) {

					MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_causcontainc")) {

					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_codpag")) {

					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_bancapp")) {

					MyClassLoader.execPrg(context, "ges2150", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_speseiva")) {

					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_imppag_ss")) {

					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_valutadoc")) {

					MyClassLoader.execPrg(context, "ges2280", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_codesivadoc")) {

					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_coddes_1")) {

					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_coddes_2")) {

					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_codvett_1")) {

					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_codvett_2")) {

					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_conducen")) {

					MyClassLoader.execPrg(context, "ges3900", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_codpordoc")) {

					MyClassLoader.execPrg(context, "ges3000", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_codspedoc")) {

					MyClassLoader.execPrg(context, "ges3050", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_traspcaus")) {

					MyClassLoader.execPrg(context, "ges3800", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_aspettobeni")) {

					MyClassLoader.execPrg(context, "ges3850", "", Gest_Lancio.VISMODE_DLG);

				} else if (getCompFocus() == txt_vett.get("tesdoc_codmovmag")) {

					MyClassLoader.execPrg(context, "ges3400", "", Gest_Lancio.VISMODE_DLG);

				} else if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 0) {

					MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);

				} else if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 1) {

					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);

				}

				// Focus goes back to the field that had it before the program was opened.
				getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_print) {

				int i = baseform.getOpenMode();

				if (i == Globs.MODE_VIS || i == Globs.MODE_NEW || i == Globs.MODE_MOD || i == Globs.MODE_DUP) {

				}

			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {

				// Shows the header list. The returned map holds the chosen row's columns and is
				// empty when nothing was picked.
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Testate di Magazzino", null,
						null, null);

				if (valoresel.size() != 0) {

					// Builds a filter on all six key columns with "@AND" placeholders. Single
					// quotes in code and group are doubled, so a code O'1 becomes 'O''1'. Date,
					// number, type and subject code are inserted as they come from the list.
					gest_table.DB_FILTRO = " @AND tesdoc_code = '" + valoresel.get("tesdoc_code").replace("'", "''") + "'" + " @AND "
							+ "tesdoc_date" + " = '" + valoresel.get("tesdoc_date") + "'" + " @AND " + "tesdoc_num"
							+ " = " + valoresel.get("tesdoc_num") + " @AND " + "tesdoc_group" + " = '"
							+ valoresel.get("tesdoc_group").replace("'", "''") + "'" + " @AND " + "tesdoc_typesogg" + " = "
							+ valoresel.get("tesdoc_typesogg") + " @AND " + "tesdoc_cliforcode" + " = "
							+ valoresel.get("tesdoc_cliforcode");

					// Re-runs the table query with the new filter in view mode, so the table shows
					// only the chosen header.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);

				}

			} else {

				// val_keys stays null for every button except save.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {

					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tesdoc_code").getText());
					// Save passes the date as the displayed text, while checkChiavi passes it in
					// database format.
					val_keys.add(txt_vett.get("tesdoc_date").getText());
					val_keys.add(txt_vett.get("tesdoc_num").getText());
					val_keys.add(txt_vett.get("tesdoc_group").getText());
					val_keys.add(String.valueOf(cmb_vett.get("tesdoc_typesogg").getSelectedIndex()));
					val_keys.add(txt_vett.get("tesdoc_cliforcode").getText());

				}
				
				baseform.getToolBar().esegui(context, conn, (MyButton) event.getSource(), gest_table, val_keys);
				
			}
		}
	}

	/**
	 * Wires every listener. It runs once from the constructor after initialize, because each
	 * handler looks its component up in the maps that initialize fills.
	 */
	public void settaeventi() {

		// Hands the shared focus listener to the form's data fields, so losing focus on any of
		// them refreshes labels.
		baseform.setDatiFocus(focusListener);

		// INIZIO area bottoni specifici

		cmb_vett.get("tesdoc_typesogg").addActionListener(new ActionListener() {

			// Reacts to a subject-type change only in new, modify or duplicate mode. In view mode
			// the combo's action events are ignored.
			public void actionPerformed(ActionEvent e) {

				if (baseform.getOpenMode() != Globs.MODE_NEW && baseform.getOpenMode() != Globs.MODE_MOD
						&& baseform.getOpenMode() != Globs.MODE_DUP) {

					return;

				} else {

					// Types 0 and 1 make the subject code and its chooser editable again.
					if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 0) {

						cmb_vett.get("tesdoc_typesogg").setEnabled(true);

						txt_vett.get("tesdoc_cliforcode").setEnabled(true);
						btn_vett.get("tesdoc_cliforcode").setEnabled(true);

					} else if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 1) {

						cmb_vett.get("tesdoc_typesogg").setEnabled(true);

						txt_vett.get("tesdoc_cliforcode").setEnabled(true);
						btn_vett.get("tesdoc_cliforcode").setEnabled(true);

					} else if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 2) {

						// Type 2 locks the subject controls, clears the code and description, and
						// disables the second destination. It also disables the combo itself,
						// which stays disabled until settaStato re-enables it in an edit mode.
						cmb_vett.get("tesdoc_typesogg").setEnabled(false);

						txt_vett.get("tesdoc_cliforcode").setEnabled(false);
						btn_vett.get("tesdoc_cliforcode").setEnabled(false);

						txt_vett.get("tesdoc_cliforcode").setText("");
						txt_vett.get("tesdoc_clifordesc").setText("");

						btn_vett.get("tesdoc_coddes_1").setEnabled(false);

						txt_vett.get("tesdoc_coddes_2").setEnabled(false);
						btn_vett.get("tesdoc_coddes_2").setEnabled(false);

					}

				}

			}
		});

		// Opens program mag0100 as a dialog with the current header's six keys fixed. Nothing
		// happens until code, date and a number other than Globs.DEF_INT are present.
		btn_reg_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (txt_vett.get("tesdoc_code").getText().isEmpty() || txt_vett.get("tesdoc_date").getText().isEmpty()
						|| txt_vett.get("tesdoc_num").getInt().equals(Globs.DEF_INT))
					return;

				// The parameter is Gest_Lancio.PAR_FIXKEYS followed by "=" and column=value pairs
				// joined by "~", in the same key order used for saving. The date is in database
				// format, and number and subject code are integers.
				String param = Gest_Lancio.PAR_FIXKEYS + "=" + "tesdoc_code" + "="
						+ txt_vett.get("tesdoc_code").getText() + "~" + "tesdoc_date" + "="
						+ txt_vett.get("tesdoc_date").getDateDB() + "~" + "tesdoc_num" + "="
						+ txt_vett.get("tesdoc_num").getInt() + "~" + "tesdoc_group" + "="
						+ txt_vett.get("tesdoc_group").getText() + "~" + "tesdoc_typesogg" + "="
						+ cmb_vett.get("tesdoc_typesogg").getSelectedIndex() + "~" + "tesdoc_cliforcode" + "="
						+ txt_vett.get("tesdoc_cliforcode").getInt();

				MyClassLoader.execPrg(context, "mag0100", param, Gest_Lancio.VISMODE_DLG);

			}
		});

		// Account chooser for the three-part contra account. It lists only plan-of-accounts rows
		// whose mastro, conto and sottoconto are all non-zero, then fills the three fields and the
		// description label from the chosen row.
		btn_vett.get("tesdoc_imppag_ss").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Focus moves to the sub-account field first, so the program-launch button later
				// finds this field focused.
				txt_vett.get("tesdoc_imppag_ss").requestFocusInWindow();

				ListParams lp = new ListParams("pconti");
				lp.WHERE += " @AND " + "pconti_mastro" + " <> 0" + " @AND " + "pconti_conto" + " <> 0" + " @AND "
						+ "pconti_sottoconto" + " <> 0";

				HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);

				if (valoresel.size() != 0) {

					txt_vett.get("tesdoc_imppag_mm").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("tesdoc_imppag_cc").setText(valoresel.get("pconti_conto"));
					txt_vett.get("tesdoc_imppag_ss").setText(valoresel.get("pconti_sottoconto"));
					lbl_vett.get("tesdoc_imppag_ss").setText(valoresel.get("pconti_descript"));

				}
			}
		});

		// Recalculates totals for selected headers in a SwingWorker, behind a progress window
		// whose cancel button can stop it.
		btn_calctotali.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				Object[] opt = { "    Si    ", "    No    " };
				// The default option is opt[1], "No", so pressing Enter does not start the job.
				int ret = Globs.optbox(context, "Attenzione", "Procedere con l'elaborazione?", JOptionPane.WARNING_MESSAGE,
						JOptionPane.YES_NO_OPTION, null, opt, opt[1]);

				if (ret != JOptionPane.YES_OPTION)
					return;

				// Local worker class. It reads headers on its own connection and writes the new
				// totals through conn inside one transaction.
				class Task extends SwingWorker<Object, Object> {

					/**
					 * conn_query is a separate connection used only to read headers, while updates
					 * go through conn. st is kept as a field so the cancel handler can stop a
					 * running query, and rs is filled by the query thread.
					 */
					private Connection conn_query = null;
					private Statement st = null;
					private ResultSet rs = null;

					public Task() {

						// The progress cancel button is shared by the whole form, so handlers left
						// by earlier runs are removed before this run's handler is added.
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);

						baseform.progress.btn_annulla.addActionListener(new ActionListener() {

							public void actionPerformed(ActionEvent e) {

								// A second press after cancellation has started is ignored.
								if (baseform.progress.isCancel())
									return;

								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
										JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);

								if (retmsg != JOptionPane.YES_OPTION)
									return;

								// The handler removes itself, so the confirmation cannot be asked
								// twice, and then sets the cancel flag that the processing loop
								// checks.
								baseform.progress.btn_annulla.removeActionListener(this);

								baseform.progress.setCancel(true);

								try {
									// Cancelling the statement stops a query that is still
									// executing. st is null when the query has not started yet.
									if (st != null)
										st.cancel();
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}

							}
						});

					}

					/**
					 * Builds the WHERE clause, streams the matching headers, and for each one sums
					 * its movmag rows into new VAT and document totals and updates the header. It
					 * returns one of the Globs.RET_* codes, which done reads.
					 */
					@Override
					public String doInBackground() {

						// The fixed conditions limit the job to subject type 0 and to document
						// types whose tabdoc_typedoc is 1.
						String where = Globs.DEF_STRING;

						where += " @AND tesdoc_typesogg = 0";
						where += " @AND tabdoc_typedoc = 1";

						ListParams LP = new ListParams("tesdoc");

						// The user's search conditions are added when the dialog returns any. A
						// null or empty result keeps only the fixed conditions.
						Popup_Ricerca pop_ricerca = Popup_Ricerca.showDialog(context, conn, LP.TAB_NAME, null);
						if ((pop_ricerca != null) && !pop_ricerca.getWhere().isEmpty())
							where += pop_ricerca.getWhere();

						where = where.replaceFirst("@AND", "WHERE");
						where = where.replaceAll("@AND", "AND");

						// The first "@AND" becomes WHERE and the rest become AND. For example, "
						// @AND tesdoc_typesogg = 0 @AND tabdoc_typedoc = 1" becomes " WHERE
						// tesdoc_typesogg = 0 AND tabdoc_typedoc = 1".
						try {
							setMessage(2, "Attendere...");
							setMessage(1, "Esecuzione query...");

							// If no read connection can be opened, the method returns RET_ERROR
							// before autocommit is changed, so there is nothing to roll back.
							conn_query = Globs.DB.connetti(Database.DBAZI, true);
							if (conn_query == null)
								return Globs.RET_ERROR;

							// A forward-only, read-only cursor is enough because the loop reads
							// each header once, from first to last.
							st = conn_query.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,
									java.sql.ResultSet.CONCUR_READ_ONLY);
							st.setFetchSize(Integer.MIN_VALUE);

							// The LEFT JOIN on tabdoc supplies tabdoc_typedoc for the fixed
							// condition. Rows come ordered by date, number and group, matching the
							// order shown in progress messages.
							final String query = "SELECT * FROM tesdoc "
									+ "LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" + where + " ORDER BY "
									+ "tesdoc_date" + "," + "tesdoc_num" + "," + "tesdoc_group";

							// The query runs on its own thread while this worker waits in join. If
							// it fails, the error is reported there and rs stays null, so the
							// check below returns RET_NODATA.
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

							// rs.next() places the cursor on the first row. The loop then tests
							// isAfterLast and advances at the end of each pass.
							if ((rs == null) || (!rs.next()))
								return Globs.RET_NODATA;

							// INIZIO TAB tesdoc
							DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic, true,
									false, false);

							// Autocommit is switched off on the shared connection, so every header
							// update stays pending until the commit at the end or a rollback.
							Database.setCommit(conn, false);

							while (!rs.isAfterLast()) {

								// Cancellation is checked before each header, and a cancel rolls
								// back every update made so far in the run.
								if (baseform.progress.isCancel()) {

									Database.setRollback(conn);
									return Globs.RET_CANCEL;

								}

								// Code, date, number and group identify the header in progress
								// messages and in the update-error warning.
								String strmov = rs.getString("tesdoc_code") + " - " + rs.getString("tesdoc_date") + " - "
										+ rs.getString("tesdoc_num") + " - " + rs.getString("tesdoc_group");

								setMessage(2, "Attendere...");
								setMessage(1, "Elaborazione record " + strmov + "...");

								// The stored totals are loaded first, so a header whose movmag
								// select returns null is written back with its totals unchanged.
								tab_tesdoc.values.put("tesdoc_impiva", rs.getDouble("tesdoc_impiva"));
								tab_tesdoc.values.put("tesdoc_impdoc", rs.getDouble("tesdoc_impdoc"));

								Double totimp = Globs.DEF_DOUBLE;
								Double totdoc = Globs.DEF_DOUBLE;

								// Movement rows are matched by the header's warehouse causal plus
								// its six key fields.
								DatabaseActions tab_movmag = new DatabaseActions(context, conn, "movmag", gl.applic, true,
										false, false);
								tab_movmag.where.put("movmag_codemov", rs.getString("tesdoc_codmovmag"));
								tab_movmag.where.put("movmag_code", rs.getString("tesdoc_code"));
								tab_movmag.where.put("movmag_date", rs.getString("tesdoc_date"));
								tab_movmag.where.put("movmag_num", rs.getInt("tesdoc_num"));
								tab_movmag.where.put("movmag_group", rs.getString("tesdoc_group"));
								tab_movmag.where.put("movmag_typesogg", rs.getInt("tesdoc_typesogg"));
								tab_movmag.where.put("movmag_cliforcode", rs.getInt("tesdoc_cliforcode"));

								ResultSet movmag = tab_movmag.select();

								if (movmag != null) {

									// The loop runs until isAfterLast and calls next after every
									// row, skipped rows included, so it always advances.
									while (!movmag.isAfterLast()) {

										// Rows with movmag_typemov 1 add nothing to either total.
										if (movmag.getInt("movmag_typemov") == 1) {

											movmag.next();
											continue;

										}

										// A free-gift row adds only its VAT (gross minus net,
										// rounded to decconto) to the document total and nothing
										// to the net total; other rows add net and gross. Example:
										// a normal row 100/122 and a gift row 10/12.2 give totimp
										// 100 and totdoc 124.2, so impiva is 24.2 and impdoc
										// 124.2.
										if (movmag.getBoolean("movmag_omaggio"))
											totdoc += Globs.DoubleRound(movmag.getDouble("movmag_impolordiva")
													- movmag.getDouble("movmag_imponettiva"), Main.gv.decconto);

										else {

											totimp += movmag.getDouble("movmag_imponettiva");
											totdoc += movmag.getDouble("movmag_impolordiva");

										}

										movmag.next();

									}

									// VAT is the gross total minus the net total, and both stored
									// values are rounded to Main.gv.decconto decimals.
									tab_tesdoc.values.put("tesdoc_impiva", Globs.DoubleRound(totdoc - totimp, Main.gv.decconto));
									tab_tesdoc.values.put("tesdoc_impdoc", Globs.DoubleRound(totdoc, Main.gv.decconto));

									movmag.close();

								}

								tab_tesdoc.where.put("tesdoc_code", rs.getString("tesdoc_code"));
								tab_tesdoc.where.put("tesdoc_date", rs.getString("tesdoc_date"));
								tab_tesdoc.where.put("tesdoc_num", rs.getInt("tesdoc_num"));
								tab_tesdoc.where.put("tesdoc_group", rs.getString("tesdoc_group"));
								tab_tesdoc.where.put("tesdoc_typesogg", rs.getInt("tesdoc_typesogg"));
								tab_tesdoc.where.put("tesdoc_cliforcode", rs.getInt("tesdoc_cliforcode"));

								// A failed update shows a warning and processing goes on; the row
								// is only undone if the whole run is later rolled back.
								boolean errupd = tab_tesdoc.update();
								if (!errupd)
									Globs.mexbox(context, "Attenzione",
											"Errore aggiornamento totali su testata documento!\n\n" + strmov,
											JOptionPane.WARNING_MESSAGE);

								rs.next();

							}

						} catch (SQLException e) {

							// On an SQL error the work is rolled back, so no header stays half
							// updated.
							Database.setRollback(conn);

							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;

						} catch (InterruptedException e) {

							// Thrown by join when the worker is interrupted while waiting for the
							// query. It is reported as a cancellation, and pending updates are
							// rolled back.
							Database.setRollback(conn);
							return Globs.RET_CANCEL;

						} finally {

							// Only the result set is closed here. The statement and the read
							// connection are released in done.
							try {

								if (rs != null)
									rs.close();

							} catch (SQLException e) {
								e.printStackTrace();
							}

						}

						// Reached only when the loop ends normally. The commit also switches
						// autocommit back on for the form's later work.
						Database.setCommit(conn, true);

						return Globs.RET_OK;

					}

					// Messages 0=Top 1=Middle 2=Bottom 3=closeW/Cancel
					public void setMessage(int mode, String str) {
						// Modes 0 to 2 write one of the progress window's message lines, and mode
						// 3 closes it. Any other value is ignored.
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

					/**
					 * Runs after doInBackground. It releases the statement and the read
					 * connection, turns the returned code into a message, and always closes the
					 * progress window at the end, even when reading the result throws.
					 */
					@Override
					public void done() {
						try {

							if (st != null)
								st.close();

							Globs.DB.disconnetti(conn_query, false);

							// get rethrows any exception from doInBackground as
							// ExecutionException, which is reported below.
							String ret = (String) get();
							if (ret.equals(Globs.RET_OK))
								Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!",
										JOptionPane.INFORMATION_MESSAGE);
							else if (ret.equals(Globs.RET_NODATA))
								Globs.mexbox(context, "Informazione", "Nessun dato da elaborare!",
										JOptionPane.INFORMATION_MESSAGE);
							else if (ret.equals(Globs.RET_CANCEL))
								Globs.mexbox(context, "Informazione", "Elaborazione annullata!",
										JOptionPane.WARNING_MESSAGE);
							else if (ret.equals(Globs.RET_ERROR))
								Globs.mexbox(context, "Attenzione", "Elaborazione terminata con errori!",
										JOptionPane.ERROR_MESSAGE);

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

				// instantiates task and progress object and launches the
				// progress window
				final Task task = new Task();
				// start task execution
				SwingUtilities.invokeLater(new Runnable() {
					// execute is deferred with invokeLater. Because this handler runs on the event
					// thread, the progress window below is set up before the worker starts.
					public void run() {
						task.execute();
					}
				});

				// The progress window is set up with a cancel option, and its first messages are
				// shown while the worker is still queued.
				baseform.progress.init(0, 0, 0, true);
				baseform.progress.setmex(2, "Attendere...");
				baseform.progress.setmex(1, "Inizio elaborazione...");

			}
		});

		// FINE area bottoni specifici

		// ACTION EVENT
		// INIZIO LEGAME AI VARI CHOOSER
		btn_vett.get("tesdoc_cliforcode").addActionListener(new ActionListener() {
			// Subject chooser. Nothing happens for type 2. Otherwise the list is limited to the
			// selected type, and the chosen code goes into the field. settaText called with this
			// field updates the type variables and, in MODE_MOD, the description.
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("tesdoc_cliforcode").requestFocusInWindow();

				// Type 2 means no subject, so there is nothing to choose.
				if (cmb_vett.get("tesdoc_typesogg").getSelectedIndex() == 2) // SENZA SOGGETTO
					return;

				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista",
						cmb_vett.get("tesdoc_typesogg").getSelectedIndex(), null);

				if (valoresel.size() != 0) {

					txt_vett.get("tesdoc_cliforcode").setMyText(valoresel.get("clifor_code")); // VALORIZZO IL TEXT FIELD
					settaText(txt_vett.get("tesdoc_cliforcode"));

				}
			}
		});

		// Principal chooser. The list uses the mandante combo index as the subject type, and
		// settaText then refreshes the principal label through its mandantecode block.
		btn_vett.get("tesdoc_mandantecode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("tesdoc_mandantecode").requestFocusInWindow();

				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista",
						cmb_vett.get("tesdoc_mandantetype").getSelectedIndex(), null);

				if (valoresel.size() != 0) {
					txt_vett.get("tesdoc_mandantecode").setMyText(valoresel.get("clifor_code")); // VALORIZZO IL TEXT FIELD
					settaText(txt_vett.get("tesdoc_mandantecode"));

				}
			}
		});

		// The destination choosers also receive the subject-type combo and the subject code field
		// along with the destination field and label, because destinations are read per subject.
		Varind.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_coddes_1"), cmb_vett.get("tesdoc_typesogg"),
				txt_vett.get("tesdoc_cliforcode"), txt_vett.get("tesdoc_coddes_1"), lbl_vett.get("tesdoc_coddes_1"));
		Varind.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_coddes_2"), cmb_vett.get("tesdoc_typesogg"),
				txt_vett.get("tesdoc_cliforcode"), txt_vett.get("tesdoc_coddes_2"), lbl_vett.get("tesdoc_coddes_2"));
		// Each remaining call binds a chooser button to its code field and description label, the
		// same pairs settaText refreshes on focus loss.
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_code"), txt_vett.get("tesdoc_code"), null, null,
				lbl_vett.get("tesdoc_code"));
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_codage"), txt_vett.get("tesdoc_codage"), null, null,
				lbl_vett.get("tesdoc_codage"));
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_rifdoccode"), txt_vett.get("tesdoc_rifdoccode"),
				null, null, lbl_vett.get("tesdoc_rifdoccode"));
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_gendoccode"), txt_vett.get("tesdoc_gendoccode"),
				null, null, lbl_vett.get("tesdoc_gendoccode"));
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_causconta"), txt_vett.get("tesdoc_causconta"),
				null, null, lbl_vett.get("tesdoc_causconta"));
		Tabregiva.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_codregiva"), txt_vett.get("tesdoc_codregiva"),
				null, null, lbl_vett.get("tesdoc_codregiva"));
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_causcontainc"), txt_vett.get("tesdoc_causcontainc"),
				null, null, lbl_vett.get("tesdoc_causcontainc"));
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_codpag"), txt_vett.get("tesdoc_codpag"), null, null,
				lbl_vett.get("tesdoc_codpag"));
		Bancheap.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_bancapp"), txt_vett.get("tesdoc_bancapp"), null,
				null, lbl_vett.get("tesdoc_bancapp"));
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_speseiva"), txt_vett.get("tesdoc_speseiva"), null,
				null, lbl_vett.get("tesdoc_speseiva"));
		Valute.btnrecord_obj(gl.applic, btn_vett.get("tesdoc_valutadoc"), txt_vett.get("tesdoc_valutadoc"), null, null,
				lbl_vett.get("tesdoc_valutadoc"));
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_codesivadoc"), txt_vett.get("tesdoc_codesivadoc"),
				null, null, lbl_vett.get("tesdoc_codesivadoc"));
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("tesdoc_codvett_1"), txt_vett.get("tesdoc_codvett_1"), null, null,
				lbl_vett.get("tesdoc_codvett_1"));
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("tesdoc_codvett_2"), txt_vett.get("tesdoc_codvett_2"), null, null,
				lbl_vett.get("tesdoc_codvett_2"));
		Tabcond.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_conducen"), txt_vett.get("tesdoc_conducen"), null,
				null, lbl_vett.get("tesdoc_conducen"));
		Tabport.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_codpordoc"), txt_vett.get("tesdoc_codpordoc"), null,
				null, lbl_vett.get("tesdoc_codpordoc"));
		Tabsped.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_codspedoc"), txt_vett.get("tesdoc_codspedoc"), null,
				null, lbl_vett.get("tesdoc_codspedoc"));
		Traspcaus.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_traspcaus"), txt_vett.get("tesdoc_traspcaus"),
				null, null, lbl_vett.get("tesdoc_traspcaus"));
		Tabaspet.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_aspettobeni"), txt_vett.get("tesdoc_aspettobeni"),
				null, null, lbl_vett.get("tesdoc_aspettobeni"));
		Causmag.btnrecord_obj(conn, gl.applic, btn_vett.get("tesdoc_codmovmag"), txt_vett.get("tesdoc_codmovmag"),
				null, null, lbl_vett.get("tesdoc_codmovmag"));
		// FINE LEGAME AI VARI CHOOSER

		// KEY LISTENER
		txt_vett.get("tesdoc_code").addFocusListener(focusListener);
		// Enter moves focus along the key fields: code, date, number, group, subject type and
		// subject code. The last step runs checkChiavi.
		txt_vett.get("tesdoc_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("tesdoc_date").requestFocusInWindow();
			}
		});

		txt_vett.get("tesdoc_date").addFocusListener(focusListener);
		txt_vett.get("tesdoc_date").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("tesdoc_num").requestFocusInWindow();
			}
		});

		txt_vett.get("tesdoc_num").addFocusListener(focusListener);
		txt_vett.get("tesdoc_num").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("tesdoc_group").requestFocusInWindow();
			}
		});

		txt_vett.get("tesdoc_group").addFocusListener(focusListener);
		txt_vett.get("tesdoc_group").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					cmb_vett.get("tesdoc_typesogg").requestFocusInWindow();
			}
		});

		cmb_vett.get("tesdoc_typesogg").addFocusListener(focusListener);
		cmb_vett.get("tesdoc_typesogg").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("tesdoc_cliforcode").requestFocusInWindow();
			}
		});

		txt_vett.get("tesdoc_cliforcode").addFocusListener(focusListener);
		txt_vett.get("tesdoc_cliforcode").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Enter on the subject code triggers the key check only while a new or duplicate
				// record is being entered, because modify mode has no new key to check.
				if ((e.getKeyCode() == KeyEvent.VK_ENTER)
						&& (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica)) {
					checkChiavi();
					
				}
			}

		});

		// APRI DETTAGLIO
		Globs.gest_event(txt_vett.get("tesdoc_code"), btn_vett.get("tesdoc_code"), baseform.getToolBar().btntb_progext);
		// Each call ties a field and its chooser button to the program-launch button, whose
		// handler in TBListener chooses the program from the focused field.
		Globs.gest_event(txt_vett.get("tesdoc_cliforcode"), btn_vett.get("tesdoc_cliforcode"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_codage"), btn_vett.get("tesdoc_codage"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_rifdoccode"), btn_vett.get("tesdoc_rifdoccode"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_gendoccode"), btn_vett.get("tesdoc_gendoccode"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_causconta"), btn_vett.get("tesdoc_causconta"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_codregiva"), btn_vett.get("tesdoc_codregiva"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_causcontainc"), btn_vett.get("tesdoc_causcontainc"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_codpag"), btn_vett.get("tesdoc_codpag"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_bancapp"), btn_vett.get("tesdoc_bancapp"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_speseiva"), btn_vett.get("tesdoc_speseiva"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_valutadoc"), btn_vett.get("tesdoc_valutadoc"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_valutadoc"), btn_vett.get("tesdoc_valutadoc"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_codesivadoc"), btn_vett.get("tesdoc_codesivadoc"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_coddes_1"), btn_vett.get("tesdoc_coddes_1"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_coddes_2"), btn_vett.get("tesdoc_coddes_2"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_codvett_1"), btn_vett.get("tesdoc_codvett_1"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_codvett_2"), btn_vett.get("tesdoc_codvett_2"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_conducen"), btn_vett.get("tesdoc_conducen"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_codpordoc"), btn_vett.get("tesdoc_codpordoc"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_codspedoc"), btn_vett.get("tesdoc_codspedoc"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_traspcaus"), btn_vett.get("tesdoc_traspcaus"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_aspettobeni"), btn_vett.get("tesdoc_aspettobeni"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tesdoc_codmovmag"), btn_vett.get("tesdoc_codmovmag"),
				baseform.getToolBar().btntb_progext);

	}

	/**
	 * On focus loss it refreshes the label of the component that lost focus. When that component
	 * is the subject-type combo, it first re-applies enabling, because the subject type decides
	 * which subject and destination fields are usable.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			MyTextField objtxt = null;
			MyComboBox objcmb = null;
			if (arg0.getSource() instanceof MyTextField)
				objtxt = (MyTextField) arg0.getSource();
			if (arg0.getSource() instanceof MyComboBox)
				objcmb = (MyComboBox) arg0.getSource();

			if ((objcmb != null) && (objcmb == cmb_vett.get("tesdoc_typesogg")))
				settaStato();

			settaText(arg0.getComponent());

		}
	}

	/**
	 * Builds the table definition, the form and every field. Each field is put into its map under
	 * its tesdoc column name, and settacampi, settaStato, settaText and scriviDB all reach fields
	 * through those names.
	 */
	public void initialize() {

		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Widths, headings and columns line up by position, eight entries each. Adding a column
		// means extending all three arrays together.
		lp.LARGCOLS = new Integer[] { 80, 100, 60, 50, 120, 80, 350, 120 };
		lp.NAME_COLS = new String[] { "Documento", "Data", "Numero", "Alfa", "Tipo Soggetto", "Soggetto",
				"Denominazione", "Importo Documento" };
		lp.DB_COLS = new String[] { "tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group", "tesdoc_typesogg_desc",
				"tesdoc_cliforcode", "tesdoc_clifordesc", "tesdoc_impdoc" };
		// "*" brings every tesdoc column into each table row, which settacampi needs to fill every
		// field. The extra converted column supplies the subject-type text shown in the list.
		lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tesdoc_typesogg", "tesdoc_typesogg_desc");
		lp.JOIN = "";
		lp.GROUPBY = "";
		// The list shows the newest headers first: by date, then number, code and group, all
		// descending.
		lp.ORDERBY = " ORDER BY tesdoc_date DESC,tesdoc_num DESC,tesdoc_code DESC,tesdoc_group DESC";
		// gest_table is created before baseform because Gest_Form takes it as a parameter.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// TBListener is passed here, so every toolbar button of the form reaches its
		// actionPerformed.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel panel_datidoc = new MyPanel(baseform.panel_keys, null, "Dati documento");
		panel_datidoc.setLayout(new BoxLayout(panel_datidoc, BoxLayout.PAGE_AXIS));

		MyPanel panel_keys2 = new MyPanel(panel_datidoc, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_keys2, 1, 20, "Codice Documento", null, null);
		// The map key equals the column name. Renaming a field without renaming its key breaks
		// loading and saving.
		txt_vett.put("tesdoc_code", new MyTextField(panel_keys2, 12, "W010", null));
		btn_vett.put("tesdoc_code",
				new MyButton(panel_keys2, 0, 0, null, null, "Lista Tabella dei Documenti", 0));
		lbl_vett.put("tesdoc_code", new MyLabel(panel_keys2, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_keys3 = new MyPanel(panel_datidoc, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_keys3, 1, 20, "Data Documento", null, null);
		txt_vett.put("tesdoc_date", new MyTextField(panel_keys3, 12, "date", null));
		new MyLabel(panel_keys3, 1, 10, "Numero", 4, null);
		txt_vett.put("tesdoc_num", new MyTextField(panel_keys3, 8, "N007", null));
		new MyLabel(panel_keys3, 1, 10, "Alfa", 4, null);
		txt_vett.put("tesdoc_group", new MyTextField(panel_keys3, 15, "W025", null));

		MyPanel panel_datisogg = new MyPanel(baseform.panel_keys, null, "Dati soggetto");
		panel_datisogg.setLayout(new BoxLayout(panel_datisogg, BoxLayout.PAGE_AXIS));

		MyPanel panel_type = new MyPanel(panel_datisogg, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_type, 1, 20, "Tipo Soggetto", 2, null);
		// The stored value is this combo's index. Elsewhere index 0 and 1 need a subject code and
		// index 2 means no subject.
		cmb_vett.put("tesdoc_typesogg", new MyComboBox(panel_type, 20, GlobsBase.MOVMAG_TYPESOGG_ITEMS));

		MyPanel panel_cliforcode = new MyPanel(panel_datisogg, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_cliforcode, 1, 20, "Codice Soggetto", 2, null);
		txt_vett.put("tesdoc_cliforcode", new MyTextField(panel_cliforcode, 10, "N007", null));
		btn_vett.put("tesdoc_cliforcode",
				new MyButton(panel_cliforcode, 0, 0, null, null, "Lista dei Soggetti", 0));
		txt_vett.put("tesdoc_clifordesc", new MyTextField(panel_cliforcode, 50, "W080", null));

		MyPanel panel_keys4 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// Placed in the key area because it needs a complete key to open the registration.
		btn_reg_lis =  new MyButton(panel_keys4, 1, 20, "", "Visualizza registrazione", 
				"Visualizza la registrazione", 0);

		// BOX VERTICALE
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, null);
		// The body stacks its titled sections vertically, in the order they are created below.
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));

		// PANNELLI ORIZZONTALI

		// INIZIO MANDANTE

		panel_panel1.add(Box.createRigidArea(new Dimension(0,10)));

		MyPanel panel_datimand = new MyPanel(panel_panel1, null, "Dati mandante");
		panel_datimand.setLayout(new BoxLayout(panel_datimand, BoxLayout.PAGE_AXIS));

		MyPanel panel_typemandante = new MyPanel(panel_datimand, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_typemandante, 1, 20, "Tipo Mandante", 2, null);
		// settaText compares this combo's index with Clifor.TYPE_CLI and Clifor.TYPE_FOR, so its
		// item order must match those constants.
		cmb_vett.put("tesdoc_mandantetype", new MyComboBox(panel_typemandante, 20, GlobsBase.CLIFOR_TYPE_ITEMS));

		MyPanel panel_mandantecode = new MyPanel(panel_datimand, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
		new MyLabel(panel_mandantecode, 1, 20, "Codice Mandante", 2, null);
		txt_vett.put("tesdoc_mandantecode", new MyTextField(panel_mandantecode, 10, "N007", null));
		btn_vett.put("tesdoc_mandantecode",
				new MyButton(panel_mandantecode, 0, 0, null, null, "Lista dei Soggetti",
						0));
		lbl_vett.put("tesdoc_mandantecode", new MyLabel(panel_mandantecode, 1, 50, "", null, Globs.LBL_BORD_1));

		// FINE MANDANTE

		// INIZIO RIF DOC

		MyPanel panel_rif = new MyPanel(panel_panel1, null, "Documento di riferimento");
		panel_rif.setLayout(new BoxLayout(panel_rif, BoxLayout.PAGE_AXIS));

		MyPanel panel_rifdoccode = new MyPanel(panel_rif, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_rifdoccode, 1, 20, "Codice", null, null);
		txt_vett.put("tesdoc_rifdoccode", new MyTextField(panel_rifdoccode, 12, "W010", null));
		btn_vett.put("tesdoc_rifdoccode",
				new MyButton(panel_rifdoccode, 0, 0, null, null, "Lista Tabella Documenti",
						0));
		lbl_vett.put("tesdoc_rifdoccode", new MyLabel(panel_rifdoccode, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_rif2 = new MyPanel(panel_rif, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_rif2, 1, 20, "Data", null, null);
		txt_vett.put("tesdoc_rifdocdate", new MyTextField(panel_rif2, 12, "date", null));
		new MyLabel(panel_rif2, 1, 15, "Numero", 4, null);
		txt_vett.put("tesdoc_rifdocnum", new MyTextField(panel_rif2, 8, "N007", null));
		new MyLabel(panel_rif2, 1, 15, "Alfa", 4, null);
		txt_vett.put("tesdoc_rifdocgroup", new MyTextField(panel_rif2, 15, "W025", null));

		// FINE RIF DOC

		// INIZIO FATTURA GENERATA DA DOCUMENTI

		MyPanel panel_fatt = new MyPanel(panel_panel1, null, "Estremi Fattura Generata da Documenti");
		panel_fatt.setLayout(new BoxLayout(panel_fatt, BoxLayout.PAGE_AXIS));

		MyPanel panel_raggrddt = new MyPanel(panel_fatt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_raggrddt, 1, 20, "Raggruppamento Ordini/Ddt", 2, null);
		// The chosen index is stored in tesdoc_raggrddt.
		cmb_vett.put("tesdoc_raggrddt", new MyComboBox(panel_raggrddt, 40, GlobsBase.RAGGRDOC_ITEMS));

		MyPanel panel_gendoccode = new MyPanel(panel_fatt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_gendoccode, 1, 20, "Codice Documento Fattura", null, null);
		txt_vett.put("tesdoc_gendoccode", new MyTextField(panel_gendoccode, 12, "W010", null));
		btn_vett.put("tesdoc_gendoccode",
				new MyButton(panel_gendoccode, 0, 0, null, null,
						"Lista Tabella Documenti", 0));
		lbl_vett.put("tesdoc_gendoccode", new MyLabel(panel_gendoccode, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_gen2 = new MyPanel(panel_fatt, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_gen2, 1, 20, "Data Documento", null, null);
		txt_vett.put("tesdoc_gendocdate", new MyTextField(panel_gen2, 12, "date", null));
		new MyLabel(panel_gen2, 1, 15, "Numero", 4, null);
		txt_vett.put("tesdoc_gendocnum", new MyTextField(panel_gen2, 8, "N007", null));
		new MyLabel(panel_gen2, 1, 15, "Alfa", 4, null);
		txt_vett.put("tesdoc_gendocgroup", new MyTextField(panel_gen2, 15, "W025", null));

		// FINE FATTURA GENERATA DA DOCUMENTI

		// INIZIO REG CONT DOC

		MyPanel panel_regcont = new MyPanel(panel_panel1, null, "Estremi Registrazione Contabile Documento");
		panel_regcont.setLayout(new BoxLayout(panel_regcont, BoxLayout.PAGE_AXIS));

		MyPanel panel_causconta = new MyPanel(panel_regcont, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_causconta, 1, 20, "Codice Causale Contabile", null, null);
		txt_vett.put("tesdoc_causconta", new MyTextField(panel_causconta, 12, "W010", null));
		btn_vett.put("tesdoc_causconta",
				new MyButton(panel_causconta, 0, 0, null, null, "Lista Causali Contabili",
						0));
		lbl_vett.put("tesdoc_causconta", new MyLabel(panel_causconta, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_dtregcon = new MyPanel(panel_regcont, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dtregcon, 1, 20, "Data Registrazione Contabile", 2, null);
		txt_vett.put("tesdoc_dtregcon", new MyTextField(panel_dtregcon, 12, "date", null));
		new MyLabel(panel_dtregcon, 1, 15, "Numero Prima Nota", 4, null);
		txt_vett.put("tesdoc_numregcon", new MyTextField(panel_dtregcon, 12, "N007", null));
		new MyLabel(panel_dtregcon, 1, 15, "Data Competenza", 4, null);
		txt_vett.put("tesdoc_dtcompetenza", new MyTextField(panel_dtregcon, 12, "date", null));

		MyPanel panel_codregiva = new MyPanel(panel_regcont, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codregiva, 1, 20, "Codice Registro Iva", null, null);
		txt_vett.put("tesdoc_codregiva", new MyTextField(panel_codregiva, 12, "W010", null));
		btn_vett.put("tesdoc_codregiva",
				new MyButton(panel_codregiva, 0, 0, null, null, "Lista Registri Iva",
						0));
		lbl_vett.put("tesdoc_codregiva", new MyLabel(panel_codregiva, 1, 50, "", null, Globs.LBL_BORD_1));

		// FINE REG CONT DOC

		// INIZIO REG CONT INC/PAG DOC

		MyPanel panel_regcontinc = new MyPanel(panel_panel1, null,
				"Estremi Registrazione Contabile Incasso/Pagamento Documento");
		panel_regcontinc.setLayout(new BoxLayout(panel_regcontinc, BoxLayout.PAGE_AXIS));

		MyPanel panel_causcontainc = new MyPanel(panel_regcontinc, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_causcontainc, 1, 20, "Codice Causale Contabile", null, null);
		txt_vett.put("tesdoc_causcontainc", new MyTextField(panel_causcontainc, 12, "W010", null));
		btn_vett.put("tesdoc_causcontainc",
				new MyButton(panel_causcontainc, 0, 0, null, null,
						"Lista Causali Contabili", 0));
		lbl_vett.put("tesdoc_causcontainc", new MyLabel(panel_causcontainc, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_contropar = new MyPanel(panel_regcontinc, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contropar, 1, 20, "Contropartita", 2, null);
		// Mastro, conto and sottoconto are three separate fields. They are saved as three integers
		// and looked up together in settaText.
		txt_vett.put("tesdoc_imppag_mm", new MyTextField(panel_contropar, 3, "N002", null));
		txt_vett.put("tesdoc_imppag_cc", new MyTextField(panel_contropar, 3, "N002", null));
		txt_vett.put("tesdoc_imppag_ss", new MyTextField(panel_contropar, 5, "N004", null));
		btn_vett.put("tesdoc_imppag_ss",
				new MyButton(panel_contropar, 0, 0, null, null, "Lista Piano dei Conti",
						0));
		lbl_vett.put("tesdoc_imppag_ss", new MyLabel(panel_contropar, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_dtregconinc = new MyPanel(panel_regcontinc, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dtregconinc, 1, 20, "Data Registrazione Contabile", 2, null);
		txt_vett.put("tesdoc_dtregconinc", new MyTextField(panel_dtregconinc, 12, "date", null));
		new MyLabel(panel_dtregconinc, 1, 17, "Numero Prima Nota", 4, null);
		txt_vett.put("tesdoc_numregconinc", new MyTextField(panel_dtregconinc, 12, "N007", null));
		new MyLabel(panel_dtregconinc, 1, 15, "Importo Pagato", 4, null);
		txt_vett.put("tesdoc_imppag", new MyTextField(panel_dtregconinc, 12, "-N011.N006", null));

		// FINE REG CONT INC/PAG DOC

		// INIZIO CONDIZIONI PAGAMENTO

		MyPanel panel_condpag = new MyPanel(panel_panel1, null, "Condizioni di Pagamento");
		panel_condpag.setLayout(new BoxLayout(panel_condpag, BoxLayout.PAGE_AXIS));

		MyPanel panel_codpag = new MyPanel(panel_condpag, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codpag, 1, 20, "Codice Pagamento", null, null);
		txt_vett.put("tesdoc_codpag", new MyTextField(panel_codpag, 12, "W010", null));
		btn_vett.put("tesdoc_codpag",
				new MyButton(panel_codpag, 0, 0, null, null, "Lista Codici Pagamento",
						0));
		lbl_vett.put("tesdoc_codpag", new MyLabel(panel_codpag, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_bancapp = new MyPanel(panel_condpag, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_bancapp, 1, 20, "Banca d'appoggio", null, null);
		txt_vett.put("tesdoc_bancapp", new MyTextField(panel_bancapp, 12, "W010", null));
		btn_vett.put("tesdoc_bancapp",
				new MyButton(panel_bancapp, 0, 0, null, null, "Lista Banche d'appoggio",
						0));
		lbl_vett.put("tesdoc_bancapp", new MyLabel(panel_bancapp, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_dtdecpag = new MyPanel(panel_condpag, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dtdecpag, 1, 20, "Data Decorrenza Pagamento", 2, null);
		txt_vett.put("tesdoc_dtdecpag", new MyTextField(panel_dtdecpag, 12, "date", null));
		new MyLabel(panel_dtdecpag, 1, 20, "Mesi Esclusi Pagamento", 4, null);
		// The two excluded-months combos share one item list and each store their own index.
		cmb_vett.put("tesdoc_escpagdoc_1", new MyComboBox(panel_dtdecpag, 3, GlobsBase.CLIFOR_ESCPAG_ITEMS));
		cmb_vett.put("tesdoc_escpagdoc_2", new MyComboBox(panel_dtdecpag, 3, GlobsBase.CLIFOR_ESCPAG_ITEMS));

		panel_dtdecpag.add(Box.createRigidArea(new Dimension(50, 0)));

		chk_vett.put("tesdoc_addspedoc", new MyCheckBox(panel_dtdecpag, 1, 20, "Addebito Spese", false));

		// FINE CONDIZIONI PAGAMENTO

		// INIZIO SPESE

		MyPanel panel_spese = new MyPanel(panel_panel1, null, "Spese");
		panel_spese.setLayout(new BoxLayout(panel_spese, BoxLayout.PAGE_AXIS));

		MyPanel panel_speseincasso = new MyPanel(panel_spese, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_speseincasso, 1, 20, "Spese Incasso", null, null);
		txt_vett.put("tesdoc_speseincasso", new MyTextField(panel_speseincasso, 12, "-N005.N003", null));
		new MyLabel(panel_speseincasso, 1, 20, "Spese Trasporto", 4, null);
		txt_vett.put("tesdoc_spesetrasp", new MyTextField(panel_speseincasso, 12, "-N005.N003", null));
		new MyLabel(panel_speseincasso, 1, 20, "Spese Assicurazione", 4, null);
		txt_vett.put("tesdoc_speseassic", new MyTextField(panel_speseincasso, 12, "-N005.N003", null));

		MyPanel panel_spesecontras = new MyPanel(panel_spese, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_spesecontras, 1, 20, "Spese Contrassegno", null, null);
		txt_vett.put("tesdoc_spesecontras", new MyTextField(panel_spesecontras, 12, "-N005.N003", null));
		new MyLabel(panel_spesecontras, 1, 20, "Altre Spese", 4, null);
		txt_vett.put("tesdoc_spesevarie", new MyTextField(panel_spesecontras, 12, "-N005.N003", null));
		new MyLabel(panel_spesecontras, 1, 20, "Spese Escluse", 4, null);
		txt_vett.put("tesdoc_speseescl", new MyTextField(panel_spesecontras, 12, "-N005.N003", null));

		MyPanel panel_speseiva = new MyPanel(panel_spese, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_speseiva, 1, 20, "Codice Iva Spese Imponibili", null, null);
		txt_vett.put("tesdoc_speseiva", new MyTextField(panel_speseiva, 12, "W010", null));
		btn_vett.put("tesdoc_speseiva",
				new MyButton(panel_speseiva, 0, 0, null, null, "Lista Codici Iva",
						0));
		lbl_vett.put("tesdoc_speseiva", new MyLabel(panel_speseiva, 1, 50, "", null, Globs.LBL_BORD_1));

		// FINE SPESE

		// INIZIO IMPORTI

		MyPanel panel_importi = new MyPanel(panel_panel1, null, "Importi");
		panel_importi.setLayout(new BoxLayout(panel_importi, BoxLayout.PAGE_AXIS));

		// IMPORTI PARTE 1
		MyPanel panel_impdoc = new MyPanel(panel_importi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_impdoc, 1, 20, "Importo Documento", 2, null);
		txt_vett.put("tesdoc_impdoc", new MyTextField(panel_impdoc, 12, "-N011.N006", null));
		new MyLabel(panel_impdoc, 1, 12, "Importo Iva", 4, null);
		txt_vett.put("tesdoc_impiva", new MyTextField(panel_impdoc, 12, "-N011.N006", null));
		new MyLabel(panel_impdoc, 1, 12, "Importo Omaggio", 4, null);
		txt_vett.put("tesdoc_totomaggi", new MyTextField(panel_impdoc, 12, "-N011.N006", null));

		// IMPORTI PARTE 2
		MyPanel panel_impdoc2 = new MyPanel(panel_importi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_impdoc2, 1, 20, "Ritenuta d'acconto", 2, null);
		txt_vett.put("tesdoc_ritimporto", new MyTextField(panel_impdoc2, 12, "-N011.N006", null));
		new MyLabel(panel_impdoc2, 1, 12, "Arrotondamento", 4, null);
		txt_vett.put("tesdoc_arrotdoc", new MyTextField(panel_impdoc2, 12, "-N011.N006", null));

		// IMPORTI PARTE 3
		MyPanel panel_scpiedeperc = new MyPanel(panel_importi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_scpiedeperc, 1, 20, " % Sconto Incondizionato", 2, null);
		// Percentage and amount discount are separate fields, and tesdoc_scpiedegen stores which
		// of the two has priority as an index into scpiedegen.
		txt_vett.put("tesdoc_scpiedeperc", new MyTextField(panel_scpiedeperc, 12, "N002.N002", null));
		new MyLabel(panel_scpiedeperc, 1, 12, "Importo Sconto", 4, null);
		txt_vett.put("tesdoc_scpiedeimpo", new MyTextField(panel_scpiedeperc, 12, "N011.N006", null));
		new MyLabel(panel_scpiedeperc, 1, 20, "Priorit\u00e0 Generazione Sconto", 4, null);
		cmb_vett.put("tesdoc_scpiedegen", new MyComboBox(panel_scpiedeperc, 15, scpiedegen));

		// IMPORTI PARTE 4
		MyPanel panel_valutadoc = new MyPanel((panel_importi), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_valutadoc, 1, 20, "Codice Valuta", null, null);
		txt_vett.put("tesdoc_valutadoc", new MyTextField(panel_valutadoc, 12, "W010", null));
		btn_vett.put("tesdoc_valutadoc",
				new MyButton(panel_valutadoc, 0, 0, null, null,
						"Lista Tabella delle Valute", 0));
		lbl_vett.put("tesdoc_valutadoc", new MyLabel(panel_valutadoc, 1, 40, "", null, Globs.LBL_BORD_1));
		new MyLabel(panel_valutadoc, 1, 12, "Valore del Cambio", 4, null);
		txt_vett.put("tesdoc_valcambiodoc", new MyTextField(panel_valutadoc, 12, "-N011.N006", null));

		// IMPORTI PARTE 5
		MyPanel panel_codesivadoc = new MyPanel(panel_importi, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codesivadoc, 1, 20, "Codice Esenzione Iva", null, null);
		txt_vett.put("tesdoc_codesivadoc", new MyTextField(panel_codesivadoc, 12, "W010", null));
		btn_vett.put("tesdoc_codesivadoc",
				new MyButton(panel_codesivadoc, 0, 0, null, null, "Lista Codici Iva",
						0));
		lbl_vett.put("tesdoc_codesivadoc", new MyLabel(panel_codesivadoc, 1, 50, "", null, Globs.LBL_BORD_1));

		// FINE IMPORTI

		// INIZIO CONSEGNE

		MyPanel panel_consegne = new MyPanel(panel_panel1, null, "Consegne");
		panel_consegne.setLayout(new BoxLayout(panel_consegne, BoxLayout.PAGE_AXIS));

		// PRIMA DESTINAZIONE

		MyPanel panel_coddes_1 = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_coddes_1, 1, 20, "Codice Prima Destinazione", null, null);
		txt_vett.put("tesdoc_coddes_1", new MyTextField(panel_coddes_1, 12, "W010", null));
		btn_vett.put("tesdoc_coddes_1",
				new MyButton(panel_coddes_1, 0, 0, null, null, "Lista Destinazioni",
						0));
		lbl_vett.put("tesdoc_coddes_1", new MyLabel(panel_coddes_1, 1, 50, "", null, Globs.LBL_BORD_1));

		// PRIMA DESTINAZIONE MANUALE

		MyPanel panel_descdes_1 = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_descdes_1, 1, 33, "Destinazione Manuale", null, null);
		// Free-text destination used alongside the coded first destination; its content is saved
		// unchanged in tesdoc_descdes_1.
		txa_vett.put("tesdoc_descdes_1", new MyTextArea(panel_descdes_1, 48, 3, 127, ""));

		// SECONDA DESTINAZIONE

		MyPanel panel_coddes_2 = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_coddes_2, 1, 20, "Codice Seconda Destinazione", null, null);
		txt_vett.put("tesdoc_coddes_2", new MyTextField(panel_coddes_2, 12, "W010", null));
		btn_vett.put("tesdoc_coddes_2",
				new MyButton(panel_coddes_2, 0, 0, null, null, "Lista Destinazioni",
						0));
		lbl_vett.put("tesdoc_coddes_2", new MyLabel(panel_coddes_2, 1, 50, "", null, Globs.LBL_BORD_1));

		// SECONDA DESTINAZIONE MANUALE

		MyPanel panel_descdes_2 = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_descdes_2, 1, 33, "Destinazione Manuale", null, null);
		txa_vett.put("tesdoc_descdes_2", new MyTextArea(panel_descdes_2, 48, 3, 127, ""));

		// PRIMO VETTORE

		MyPanel panel_codvett_1 = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codvett_1, 1, 20, "Codice Primo Vettore", null, null);
		txt_vett.put("tesdoc_codvett_1", new MyTextField(panel_codvett_1, 12, "W010", null));
		btn_vett.put("tesdoc_codvett_1",
				new MyButton(panel_codvett_1, 0, 0, null, null, "Lista dei Vettori",
						0));
		lbl_vett.put("tesdoc_codvett_1", new MyLabel(panel_codvett_1, 1, 50, "", null, Globs.LBL_BORD_1));

		// SECONDO VETTORE

		MyPanel panel_codvett_2 = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codvett_2, 1, 20, "Codice Secondo Vettore", null, null);
		txt_vett.put("tesdoc_codvett_2", new MyTextField(panel_codvett_2, 12, "W010", null));
		btn_vett.put("tesdoc_codvett_2",
				new MyButton(panel_codvett_2, 0, 0, null, null, "Lista dei Vettori",
						0));
		lbl_vett.put("tesdoc_codvett_2", new MyLabel(panel_codvett_2, 1, 50, "", null, Globs.LBL_BORD_1));

		// CONDUCENTE

		MyPanel panel_conducen = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_conducen, 1, 20, "Conducente", null, null);
		txt_vett.put("tesdoc_conducen", new MyTextField(panel_conducen, 12, "W010", null));
		btn_vett.put("tesdoc_conducen",
				new MyButton(panel_conducen, 0, 0, null, null, "Lista Conducenti",
						0));
		lbl_vett.put("tesdoc_conducen", new MyLabel(panel_conducen, 1, 50, "", null, Globs.LBL_BORD_1));

		// PORTO

		MyPanel panel_codpordoc = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codpordoc, 1, 20, "Codice Porto", null, null);
		txt_vett.put("tesdoc_codpordoc", new MyTextField(panel_codpordoc, 12, "W010", null));
		btn_vett.put("tesdoc_codpordoc",
				new MyButton(panel_codpordoc, 0, 0, null, null, "Lista Codici Porto",
						0));
		lbl_vett.put("tesdoc_codpordoc", new MyLabel(panel_codpordoc, 1, 50, "", null, Globs.LBL_BORD_1));

		// SPEDIZIONE

		MyPanel panel_codspedoc = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codspedoc, 1, 20, "Codice Spedizione", null, null);
		txt_vett.put("tesdoc_codspedoc", new MyTextField(panel_codspedoc, 12, "W010", null));
		btn_vett.put("tesdoc_codspedoc",
				new MyButton(panel_codspedoc, 0, 0, null, null, "Lista Codici Spedizione",
						0));
		
		lbl_vett.put("tesdoc_codspedoc", new MyLabel(panel_codspedoc, 1, 50, "", null, Globs.LBL_BORD_1));

		// CAUSALE DEL TRASPORTO

		MyPanel panel_traspcaus = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_traspcaus, 1, 20, "Causale del Trasporto", null, null);
		txt_vett.put("tesdoc_traspcaus", new MyTextField(panel_traspcaus, 12, "W010", null));
		btn_vett.put("tesdoc_traspcaus",
				new MyButton(panel_traspcaus, 0, 0, null, null,
						"Lista Causali di Trasporto", 0));
		lbl_vett.put("tesdoc_traspcaus", new MyLabel(panel_traspcaus, 1, 50, "", null, Globs.LBL_BORD_1));

		// ASPETTO ESTERIORE DEI BENI

		MyPanel panel_aspettobeni = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_aspettobeni, 1, 20, "Aspetto Esteriore Beni", null, null);
		txt_vett.put("tesdoc_aspettobeni", new MyTextField(panel_aspettobeni, 12, "W010", null));
		btn_vett.put("tesdoc_aspettobeni",
				new MyButton(panel_aspettobeni, 0, 0, null, null,
						"Lista Causali di Trasporto", 0));
		lbl_vett.put("tesdoc_aspettobeni", new MyLabel(panel_aspettobeni, 1, 50, "", null, Globs.LBL_BORD_1));

		// DATA E ORA TRASPORTO E RITIRO MERCE

		MyPanel panel_dttrasp = new MyPanel(panel_consegne, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dttrasp, 1, 20, "Data e Ora Inizio Trasporto", 2, null);
		txt_vett.put("tesdoc_dttrasp", new MyTextField(panel_dttrasp, 12, "date", null));
		// Date and time of transport start are separate fields and are saved as separate columns.
		txt_vett.put("tesdoc_timetrasp", new MyTextField(panel_dttrasp, 5, "time", null));
		new MyLabel(panel_dttrasp, 1, 20, "Data e Ora Ritiro Merce", 4, null);
		txt_vett.put("tesdoc_dtritmerce", new MyTextField(panel_dttrasp, 12, "date", null));
		txt_vett.put("tesdoc_timeritmerce", new MyTextField(panel_dttrasp, 5, "time", null));

		// FINE CONSEGNE

		// INIZIO ORDINI

		MyPanel panel_ordini = new MyPanel(panel_panel1, null, "Dati Ordini");
		panel_ordini.setLayout(new BoxLayout(panel_ordini, BoxLayout.PAGE_AXIS));

		MyPanel panel_dtcons_1 = new MyPanel(panel_ordini, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dtcons_1, 1, 0, "Prima Data di Consegna", 2, null);
		txt_vett.put("tesdoc_dtcons_1", new MyTextField(panel_dtcons_1, 12, "date", null));
		new MyLabel(panel_dtcons_1, 1, 0, "Seconda Data di Consegna", 4, null);
		txt_vett.put("tesdoc_dtcons_2", new MyTextField(panel_dtcons_1, 12, "date", null));
		new MyLabel(panel_dtcons_1, 1, 0, "Data Conferma Ordine", 4, null);
		txt_vett.put("tesdoc_dtconford", new MyTextField(panel_dtcons_1, 12, "date", null));
		new MyLabel(panel_dtcons_1, 1, 0, "Data Conferma Evasione", 4, null);
		txt_vett.put("tesdoc_dtconfevas", new MyTextField(panel_dtcons_1, 12, "date", null));

		// FINE ORDINI

		// INIZIO PESO E COLLI
		MyPanel panel_pescol = new MyPanel(panel_panel1, null, "Peso e Colli");
		panel_pescol.setLayout(new BoxLayout(panel_pescol, BoxLayout.LINE_AXIS));

		MyPanel panel_pescol_1 = new MyPanel(panel_pescol, null, null);
		panel_pescol_1.setLayout(new BoxLayout(panel_pescol_1, BoxLayout.PAGE_AXIS));

		MyPanel panel_totpesolordo = new MyPanel(panel_pescol_1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_totpesolordo, 1, 15, "Peso Lordo", 2, null);
		txt_vett.put("tesdoc_totpesolordo", new MyTextField(panel_totpesolordo, 10, "N006.N003", null));

		MyPanel panel_totpesonetto = new MyPanel(panel_pescol_1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_totpesonetto, 1, 15, "Peso Netto", 2, null);
		txt_vett.put("tesdoc_totpesonetto", new MyTextField(panel_totpesonetto, 10, "N006.N003", null));

		MyPanel panel_pescol_2 = new MyPanel(panel_pescol, null, null);
		panel_pescol_2.setLayout(new BoxLayout(panel_pescol_2, BoxLayout.PAGE_AXIS));

		MyPanel panel_totpezzi = new MyPanel(panel_pescol_2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_totpezzi, 1, 15, "Pezzi", 4, null);
		txt_vett.put("tesdoc_totpezzi", new MyTextField(panel_totpezzi, 10, "N005.N003", null));

		MyPanel panel_totcolli = new MyPanel(panel_pescol_2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_totcolli, 1, 15, "Colli", 4, null);
		txt_vett.put("tesdoc_totcolli", new MyTextField(panel_totcolli, 10, "N005.N003", null));

		MyPanel panel_pescol_3 = new MyPanel(panel_pescol, null, null);
		panel_pescol_3.setLayout(new BoxLayout(panel_pescol_3, BoxLayout.PAGE_AXIS));

		MyPanel panel_totpallet = new MyPanel(panel_pescol_3, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_totpallet, 1, 15, "Pallet", 4, null);
		txt_vett.put("tesdoc_totpallet", new MyTextField(panel_totpallet, 10, "N005.N003", null));

		MyPanel panel_totpallsvr = new MyPanel(panel_pescol_3, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_totpallsvr, 1, 15, "Pallet Sovrapposti", 4, null);
		txt_vett.put("tesdoc_totpallsvr", new MyTextField(panel_totpallsvr, 10, "N005.N003", null));

		// FINE PESO E COLLI

		// INIZIO ANNOTAZIONI

		MyPanel panel_annotazioni = new MyPanel(panel_panel1, null, "Annotazioni");
		panel_annotazioni.setLayout(new BoxLayout(panel_annotazioni, BoxLayout.PAGE_AXIS));

		MyPanel panel_annot_oriz = new MyPanel(panel_annotazioni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		txa_vett.put("tesdoc_annotazioni_1", new MyTextArea(panel_annot_oriz, 50, 3, 127, ""));
		txa_vett.put("tesdoc_annotazioni_2", new MyTextArea(panel_annot_oriz, 50, 3, 127, ""));

		// FINE ANNOTAZIONI

		// INIZIO DATI SCONTRINI

		MyPanel panel_scontrini = new MyPanel(panel_panel1, null, "Dati Scontrini");
		panel_scontrini.setLayout(new BoxLayout(panel_scontrini, BoxLayout.PAGE_AXIS));

		MyPanel panel_scontrini_1 = new MyPanel(panel_scontrini, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_scontrini_1, 1, 20, "Codice Lotteria", null, null);
		txt_vett.put("tesdoc_lotteriacode", new MyTextField(panel_scontrini_1, 20, "W020", null));
		panel_scontrini_1.add(Box.createHorizontalStrut(50));
		chk_vett.put("tesdoc_checkscontrino",
				new MyCheckBox(panel_scontrini_1, 1, 25, "Controllo Scontrino Stampato", false));

		// FINE DATI SCONTRINI

		// INIZIO ALTRI DATI

		MyPanel panel_altro = new MyPanel(panel_panel1, null, "Altri dati");
		panel_altro.setLayout(new BoxLayout(panel_altro, BoxLayout.PAGE_AXIS));

		MyPanel panel_codmovmag = new MyPanel(panel_altro, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codmovmag, 1, 20, "Codice Causale Magazzino", null, null);
		txt_vett.put("tesdoc_codmovmag", new MyTextField(panel_codmovmag, 12, "W010", null));
		btn_vett.put("tesdoc_codmovmag",
				new MyButton(panel_codmovmag, 0, 0, null, null,
						"Lista Tabelle di Magazzino", 0));
		lbl_vett.put("tesdoc_codmovmag", new MyLabel(panel_codmovmag, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codage = new MyPanel(panel_altro, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codage, 1, 20, "Codice Agente", null, null);
		txt_vett.put("tesdoc_codage", new MyTextField(panel_codage, 10, "W010", null));
		btn_vett.put("tesdoc_codage",
				new MyButton(panel_codage, 0, 0, null, null, "Lista Agenti", 0));
		lbl_vett.put("tesdoc_codage", new MyLabel(panel_codage, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codemepa = new MyPanel(panel_altro, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codemepa, 1, 20, "Codice Univoco", 2, null);
		txt_vett.put("tesdoc_codemepa", new MyTextField(panel_codemepa, 10, ">W007", null));

		MyPanel panel_numconto = new MyPanel(panel_altro, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_numconto, 1, 20, "Numero Conto", 2, null);
		txt_vett.put("tesdoc_numconto", new MyTextField(panel_numconto, 20, "W040", null));

		// The validity-date field is added to the unique-code row, not to the account-number row
		// created just before it.
		new MyLabel(panel_codemepa, 1, 20, "Fine Validit\u00e0 Documento", 4, null);
		txt_vett.put("tesdoc_dtvalid", new MyTextField(panel_codemepa, 12, "date", null));

		MyPanel panel_ivacompresa = new MyPanel(panel_altro, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		chk_vett.put("tesdoc_ivacompresa",
				new MyCheckBox(panel_ivacompresa, 1, 20, "Documento con Prezzi Ivati", false));

		chk_vett.put("tesdoc_sendserver",
				new MyCheckBox(panel_ivacompresa, 1, 20, "Documento Inviato al Server", false));
		
		new MyLabel(panel_ivacompresa, 1, 20, "Numero di Copie Documento", 4, null);
		txt_vett.put("tesdoc_copiedoc", new MyTextField(panel_ivacompresa, 5, "N002", null));

		// FINE ALTRI DATI

		// INIZIO EMAIL
		
		MyPanel panel_sendemail = new MyPanel(panel_panel1, null, "Estremi di invio email/WhatsApp/Appuntamenti");
		panel_sendemail.setLayout(new BoxLayout(panel_sendemail, BoxLayout.PAGE_AXIS));

		// id mail 
		MyPanel panel_email = new MyPanel((panel_sendemail), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_email, 1, 20, "Id di archiviazione mail", 2, null);
		// Saved as an integer. settaStato keeps it read-only, and the two other id fields below
		// follow the same pattern.
		txt_vett.put("tesdoc_sendmailid", new MyTextField(panel_email, 12, "N008", null));
		
		//data mail
		new MyLabel(panel_email, 1, 20, "Data e Ora di invio mail", 4, null);
		txt_vett.put("tesdoc_sendmaildt", new MyTextField((panel_email), 15, "datetime", null));

		//id appuntamenti 
		new MyLabel(panel_email, 1, 20, "Id appuntamenti", 4, null);
		txt_vett.put("tesdoc_appuntamid", new MyTextField(panel_email, 12, "N008", null));

		
		// id whatsapp 
		MyPanel panel_whatsapp = new MyPanel((panel_sendemail), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_whatsapp, 1, 20, "Id di archiviazione whatsApp", 2, null);
		txt_vett.put("tesdoc_sendwaid", new MyTextField(panel_whatsapp, 12, "N008", null));
		
		//data whatsapp
		new MyLabel(panel_whatsapp, 1, 20, "Data e Ora di invio whatsApp", 4, null);
		txt_vett.put("tesdoc_sendwadt", new MyTextField((panel_whatsapp), 15, "datetime", null));

		
		// FINE EMAIL

		// INIZIO ALTRO UTENTE

		MyPanel panel_utente = new MyPanel(panel_panel1, null, "Ultimo aggioramento del record");
		panel_utente.setLayout(new BoxLayout(panel_utente, BoxLayout.PAGE_AXIS));

		MyPanel panel_utlastagg = new MyPanel(panel_utente, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_utlastagg, 1, 20, "Nome Utente", 2, null);
		// Filled only from the stored row and overwritten by scriviDB on every save; settaStato
		// keeps both fields read-only.
		txt_vett.put("tesdoc_utlastagg", new MyTextField(panel_utlastagg, 20, "W040", null));
		new MyLabel(panel_utlastagg, 1, 20, "Data e Ora", 4, null);
		txt_vett.put("tesdoc_dtlastagg", new MyTextField(panel_utlastagg, 15, "datetime", null));

		// FINE ALTRO UTENTE

		// INIZIO UTILITY

		MyPanel panel_utility = new MyPanel(panel_panel1, null, "Procedure Varie");
		panel_utility.setLayout(new BoxLayout(panel_utility, BoxLayout.PAGE_AXIS));

		MyPanel panel_uti1 = new MyPanel(panel_utility, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// The only control that starts the totals recalculation; its listener is added in
		// settaeventi.
		btn_calctotali = new MyButton(panel_uti1, 1, 30, null, "Ricalcola totali doc. (Solo Ordini)",
				"Esegue una procedura di calcolo dei totali documento", 0);
		
		// FINE UTILITY

		baseform.setFirstKeyFocus(txt_vett.get("tesdoc_code"));
	}

	/**
	 * Closes the program only while the toolbar's exit button is enabled. It disposes the hosting
	 * dialog or removes the tab, releases conn and then finalizes the form.
	 */
	public void finalize() {

		if (baseform.getToolBar().btntb_exit.isEnabled()) {

			// The class is compared exactly with JDialog, so a window of a JDialog subclass goes
			// to the tab-removal branch.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);

			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn, false);

			if (baseform != null) {
				baseform.finalize();
			}
		}

	}

}
