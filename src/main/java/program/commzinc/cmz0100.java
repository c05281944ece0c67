/*
 * Provides the edit screen for an order. The order list is kept by Gest_Table, and a form with two
 * key fields (code and date) and data fields sits beside it. The order's processes live in memory
 * in gestcmz.vett_lavmov and are shown by table_lav, while its image and document rows are read
 * straight from the database into table_img. TBListener routes toolbar buttons. settacampi loads
 * the selected order into fields, processes and images, and settaStato then enables components
 * from the form's state flags. Processes stay in memory until scriviDB writes them. Image rows, in
 * contrast, are inserted, changed and deleted at once.
 */
package program.commzinc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import program.commzinc.db.Cmzlav;
import program.commzinc.db.Cmzlavgrp;
import program.commzinc.db.Cmzpar;
import program.commzinc.db.Cmztes;
import program.commzinc.globs.Cmz_Form;
import program.commzinc.globs.GlobsCmz;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabzone;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * The galvanizing order (commessa di zincatura): its header in cmztes, its processes in cmzmov
 * (each with its detail, Popup_CmzmovDett) and its images or documents in cmzimgdoc
 * (Popup_Cmzimgdoc). A new order takes its code from the orders' protocol of the parameters.
 */
public class cmz0100 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Also used as the program name when the protocol is read and advanced, and when rows are
	 * written.
	 */
	private String progname = "cmz0100";
	private String tablename = "cmztes";
	/**
	 * Opened in the constructor and released in finalize; every query of the screen runs on it.
	 */
	public Connection conn = null;
	/**
	 * Passed to setDatiFocus, so leaving a data text field calls settaText for that field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Holds the toolbar and the state flags stato_keys, stato_dati, stato_lista and puli, which
	 * the methods below read to decide what to load and enable.
	 */
	public Cmz_Form baseform = null;
	private Gest_Table gest_table = null;
	/**
	 * Owns vett_lavmov, the list of process rows that table_lav shows and scriviDB writes.
	 */
	public Gest_Cmz gestcmz = null;

	/**
	 * Each table is paired with its own MyTableModel, which holds the list shown.
	 */
	private MyTableInput table_lav = null;
	private MyTableModel table_lav_model = null;
	private MyTableInput table_img = null;
	private MyTableModel table_img_model = null;

	/**
	 * If the connection fails, the constructor returns before building anything. initialize must
	 * come before settaeventi and setKeysData, because both read the component maps that
	 * initialize fills.
	 */
	public cmz0100(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gestcmz = new Gest_Cmz(conn, context, gl);
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// Opens in view mode and loads whatever order is selected in the list.
		settacampi(Globs.MODE_VIS, true);
	}

	@Override
	public void settaPredef() {
		// Only a new order starts from an empty process list; a duplicate keeps the rows it was
		// loaded with.
		if (baseform.getToolBar().check_nuovo) {
			gestcmz.pulisci_vett();
			table_lav_model.setVett(gestcmz.vett_lavmov);
		}
	}

	/** The next code of the orders' protocol, for the year of the order's date. */
	private void proponi_commcode() {
		// Without the parameter record, no code is proposed and the field keeps its text.
		MyHashMap cmzpar = Cmzpar.findrecord(conn);
		if (cmzpar == null) return;
		// The protocol is named by cmzpar_protcomm and counted per year. The year is taken from
		// the order date already in the field, so that date must be set first.
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, cmzpar.getString("cmzpar_protcomm"),
				Globs.getCampoData(1, txt_vett.get("cmztes_commdate").getDateDB()), null);
		// The proposed code is the protocol's current value as text. scriviDB advances the
		// protocol only if the saved code still equals it.
		if (tabprot != null) txt_vett.get("cmztes_commcode").setText(tabprot.getString(Tabprot.CURRPROTSTR));
	}

	@Override
	public void settaText(Component comp) {
		// The customer description is refreshed only after a user edit of its code. With comp
		// null, after a load, the stored description is left as loaded.
		if (comp != null && comp.equals(txt_vett.get("cmztes_cliforcode")) && txt_vett.get("cmztes_cliforcode").isTextChanged())
			Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("cmztes_cliforcode"), txt_vett.get("cmztes_clifordesc"), txt_vett.get("cmztes_clifordesc").getText());
		// With comp null, the group and zone labels are always refreshed. With a component, only
		// the field that lost focus is handled, and only if its text changed.
		if (comp == null || (comp.equals(txt_vett.get("cmztes_lavgrpcode")) && txt_vett.get("cmztes_lavgrpcode").isTextChanged())) {
			Cmzlavgrp.findrecord_obj(conn, txt_vett.get("cmztes_lavgrpcode"), lbl_vett.get("cmztes_lavgrpcode"), null);
			// Only an edit, never a reload, copies the group's processes into the order.
			if (comp != null) add_lavgrp();
		}
		if (comp == null || (comp.equals(txt_vett.get("cmztes_girozona")) && txt_vett.get("cmztes_girozona").isTextChanged()))
			Tabzone.findrecord_obj(conn, txt_vett.get("cmztes_girozona"), lbl_vett.get("cmztes_girozona"), null);
	}

	/** The processes of the chosen group become the order's rows, while it has none. */
	private void add_lavgrp() {
		// Acts only while data is editable and the process list is empty, so a group's processes
		// are never merged into rows the order already has.
		if (!baseform.stato_dati || !gestcmz.vett_lavmov.isEmpty()) return;
		ResultSet cmzlavgrp = Cmzlavgrp.findrecord(conn, txt_vett.get("cmztes_lavgrpcode").getText());
		if (cmzlavgrp == null) return;
		try {
			// The group row holds up to NUMLAV process codes in columns numbered from 1. For
			// example, with NUMLAV equal to 3, columns _1, _2 and _3 are read in turn, and each
			// process found is appended in that order.
			for (int x = 1; x <= Cmzlavgrp.NUMLAV; x++) {
				ResultSet cmzlav = Cmzlav.findrecord(conn, cmzlavgrp.getString("cmzlavgrp_codlav_" + x));
				// A code for which no process is found is skipped.
				if (cmzlav == null) continue;
				gestcmz.add_lavmov_row(false, null, cmzlav, null);
				cmzlav.close();
			}
			cmzlavgrp.close();
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
		// This runs even after an SQL error, so the table shows the rows added before it.
		table_lav_model.setVett(gestcmz.vett_lavmov);
	}

	@Override
	public void settaStato() {
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// The two key fields follow stato_keys; every other field follows stato_dati.
			if (entry.getKey().equals("cmztes_commcode") || entry.getKey().equals("cmztes_commdate"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// the detail is shown in every mode; images and documents go on a saved order
		btn_vett.get("btn_lav_det").setEnabled(true);
		// An order counts as saved when stato_lista is set and the form is not cleared. Image rows
		// need that, because they are inserted under the order code immediately.
		boolean saved = baseform.stato_lista && !baseform.puli;
		btn_vett.get("btn_img_add").setEnabled(saved);
		btn_vett.get("btn_img_mod").setEnabled(saved);
		btn_vett.get("btn_img_del").setEnabled(saved);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		// There is no form to fill before initialize has built it.
		if (baseform == null) return;
		// When setOpenMode refuses, the fields keep their values and only the enabled states are
		// refreshed.
		if (!baseform.setOpenMode(openmode, settaval)) {
			settaStato();
			return;
		}
		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// With no selected row the form is cleared, so the loops below never read from a null
			// row.
			if (row == null) baseform.puli = true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
				entry.getValue().setMyText(baseform.puli ? "" : row.getString(entry.getKey()));
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
				entry.getValue().setSelectedIndex(baseform.puli ? 0 : row.getInt(entry.getKey()));
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
				entry.getValue().setSelected(!baseform.puli && row.getBoolean(entry.getKey()));
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
				entry.getValue().setText(baseform.puli ? "" : row.getString(entry.getKey()));
			// the order's processes, in their order, with their descriptions
			ResultSet cmzmov = null;
			if (!baseform.puli) {
				// The scroll-insensitive cursor lets first() test for rows and leave the cursor on
				// the first one.
				PreparedStatement ps = conn.prepareStatement("SELECT cmzmov.*, cmzlav_descript FROM cmzmov LEFT JOIN cmzlav ON cmzlav_lavcode = cmzmov_lavcode"
						+ " WHERE cmzmov_commcode = ? ORDER BY cmzmov_lavidxord", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, row.getString("cmztes_commcode"));
				cmzmov = ps.executeQuery();
				// as the tables' findrecord gives them: none where the order has no process
				if (!cmzmov.first()) cmzmov = null;
			}
			// Hands the rows, or null, to gestcmz, which fills vett_lavmov; the table is then
			// pointed at that list.
			gestcmz.add_cmzmov_RS(cmzmov, true, null);
			if (cmzmov != null) cmzmov.close();
			table_lav_model.setVett(gestcmz.vett_lavmov);
			// Also empties the image table when the form is cleared.
			aggiorna_imgdoc();
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
		}
		// Refreshes the group and zone labels for the codes just loaded; this runs even after a
		// load error.
		settaText(null);
		settaStato();
	}

	/** The images and documents of the order shown, without their content. */
	private void aggiorna_imgdoc() throws SQLException {
		// The list starts empty, and a null read result is not used, so setVett never receives
		// null.
		ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
		if (!baseform.puli) {
			PreparedStatement ps = conn.prepareStatement("SELECT cmzimgdoc_id, cmzimgdoc_commcode, cmzimgdoc_lavcode, cmzimgdoc_lavidxord, cmzimgdoc_typeoper,"
					+ " cmzimgdoc_filename, cmzimgdoc_filedesc FROM cmzimgdoc WHERE cmzimgdoc_commcode = ? ORDER BY cmzimgdoc_id",
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The code is read from the key field rather than from the list row, so this must run
			// after the fields are filled.
			ps.setString(1, txt_vett.get("cmztes_commcode").getText());
			ArrayList<MyHashMap> rows = DatabaseActions.getArrayListFromRS(ps.executeQuery(), null, false);
			if (rows != null) vett = rows;
		}
		table_img_model.setVett(vett);
	}

	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		// The code is checked after trimming; the date is checked only for emptiness.
		if (txt_vett.get("cmztes_commcode").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Codice commessa", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("cmztes_commcode"));
			return false;
		}
		if (txt_vett.get("cmztes_commdate").getText().isEmpty()) {
			Globs.mexbox(context, "Data commessa", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("cmztes_commdate"));
			return false;
		}
		// Only the code is the key; the date takes no part in the lookup.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("cmztes_commcode").getText().trim());
		// The toolbar's check-new action looks the code up in the list and moves the form on
		// accordingly.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		// Returns true once the check has run, whatever it found.
		return true;
	}

	@Override
	public Boolean checkDati() {
		// The customer is required through its description, which a code lookup fills and which
		// can also be typed. Focus goes back to the code field.
		if (txt_vett.get("cmztes_clifordesc").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Cliente", "Campo Obbligatorio", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("cmztes_cliforcode"));
			return false;
		}
		// the processes are written anew at each save: an order keeps at least one
		if (gestcmz.vett_lavmov.isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Inserire almeno una lavorazione!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public Boolean scriviDB() {
		// A duplicate counts as new, so it receives the creation user and time.
		boolean nuovo = baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica;
		String commcode = txt_vett.get("cmztes_commcode").getText().trim();
		// One timestamp serves both creation and update, so a new order has both stamps equal.
		String adesso = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		tab.values.put("cmztes_commcode", commcode);
		tab.values.put("cmztes_commdate", txt_vett.get("cmztes_commdate").getDateDB());
		tab.values.put("cmztes_cliforcode", txt_vett.get("cmztes_cliforcode").getInt());
		tab.values.put("cmztes_clifordesc", txt_vett.get("cmztes_clifordesc").getText());
		tab.values.put("cmztes_lavgrpcode", txt_vett.get("cmztes_lavgrpcode").getText());
		tab.values.put("cmztes_dateinizprev", txt_vett.get("cmztes_dateinizprev").getDateDB());
		tab.values.put("cmztes_dateconsprev", txt_vett.get("cmztes_dateconsprev").getDateDB());
		tab.values.put("cmztes_dateritmerce", txt_vett.get("cmztes_dateritmerce").getDateDB());
		tab.values.put("cmztes_flagprigiorn", chk_vett.get("cmztes_flagprigiorn").isSelected());
		tab.values.put("cmztes_dateinizlav", txt_vett.get("cmztes_dateinizlav").getDateDB());
		tab.values.put("cmztes_datefinelav", txt_vett.get("cmztes_datefinelav").getDateDB());
		tab.values.put("cmztes_numpezzi", txt_vett.get("cmztes_numpezzi").getDouble());
		tab.values.put("cmztes_pesoiniz", txt_vett.get("cmztes_pesoiniz").getDouble());
		tab.values.put("cmztes_pesofine", txt_vett.get("cmztes_pesofine").getDouble());
		// Combos are stored as their selected index, which settacampi reads back as the index.
		tab.values.put("cmztes_girotype", cmb_vett.get("cmztes_girotype").getSelectedIndex());
		tab.values.put("cmztes_girozona", txt_vett.get("cmztes_girozona").getText());
		tab.values.put("cmztes_fattdate", txt_vett.get("cmztes_fattdate").getDateDB());
		tab.values.put("cmztes_fattnum", txt_vett.get("cmztes_fattnum").getText());
		tab.values.put("cmztes_prezunit", txt_vett.get("cmztes_prezunit").getDouble());
		tab.values.put("cmztes_metriquadri", txt_vett.get("cmztes_metriquadri").getDouble());
		tab.values.put("cmztes_pagamento", cmb_vett.get("cmztes_pagamento").getSelectedIndex());
		tab.values.put("cmztes_notegen", txa_vett.get("cmztes_notegen").getText());
		tab.values.put("cmztes_notelav", txa_vett.get("cmztes_notelav").getText());
		if (nuovo) {
			tab.values.put("cmztes_utregcomm", Globs.UTENTE.getString("utenti_name"));
			tab.values.put("cmztes_dtregcomm", adesso);
		}
		tab.values.put("cmztes_utaggcomm", Globs.UTENTE.getString("utenti_name"));
		tab.values.put("cmztes_dtaggcomm", adesso);
		// New, duplicated and edited orders share this one write. The where clause names the row
		// by its code.
		tab.where.put("cmztes_commcode", commcode);
		if (!tab.insert(Globs.DB_ALL)) {
			Globs.mexbox(context, "Errore", "Errore salvataggio testata della commessa!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// a new order that took the protocol's current code moves the protocol on
		if (nuovo) {
			MyHashMap cmzpar = Cmzpar.findrecord(conn);
			// The year comes from the saved date, as in proponi_commcode, so the same yearly
			// counter is read.
			String anno = Globs.getCampoData(1, tab.values.getDateDB("cmztes_commdate"));
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, cmzpar.getString("cmzpar_protcomm"), anno, null);
			// For example, if the current value is 42 and its text equals the saved code, 42 is
			// recorded as the last one used. A code typed by hand leaves the counter unchanged.
			if (tabprot != null && commcode.equals(tabprot.getString(Tabprot.CURRPROTSTR)))
				Tabprot.setLastProt(context, conn, cmzpar.getString("cmzpar_protcomm"), anno, tabprot.getInt(Tabprot.CURRPROTINT));
		}
		// Only the process rows are written between turning auto-commit off and on. A failure
		// rolls back those rows and returns false. The header and the protocol are written before
		// this step begins.
		Database.setCommit(conn, false);
		if (!gestcmz.scrivi_cmzmov(conn, context, gl.applic, commcode)) {
			Database.setRollback(conn);
			return false;
		}
		Database.setCommit(conn, true);
		return true;
	}

	/** The order selected in the list with its processes, on the layout chosen in the toolbar. */
	@Override
	public Boolean stampa(String destin) {
		MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
		// Nothing is printed without a selected order.
		if (row == null) return false;
		Print_Export export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		// Stays RET_NODATA when the order has no processes, and end_doc receives that value.
		String ret = Globs.RET_NODATA;
		try {
			ArrayList<String> fixcols = new ArrayList<String>();
			// All columns of the layout's table are read, limited to this order's processes and
			// ordered by their index.
			fixcols.add("*");
			String query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),
					fixcols, null, " WHERE cmzmov_commcode = ?", null, "cmzmov_lavidxord", false);
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, row.getString("cmztes_commcode"));
			export.rs_dati = ps.executeQuery();
			if (export.rs_dati.first()) {
				// Layout records read with 1 are filled once from the first process row and
				// written as the fixed part. Those read with 2 are filled and written again for
				// each row.
				setta_dati(export, Coordi.findrecord(null, baseform.getToolBar().coordi_code, gl.applic, 1, false, 1, 8));
				export.scrivi_fissi();
				ResultSet coordi_ct = Coordi.findrecord(null, baseform.getToolBar().coordi_code, gl.applic, 2, false, 1, 8);
				while (!export.rs_dati.isAfterLast()) {
					setta_dati(export, coordi_ct);
					export.scrivi_ciclici(coordi_ct);
					export.rs_dati.next();
				}
				ret = Globs.RET_OK;
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			ret = Globs.RET_ERROR;
		}
		export.end_doc(ret);
		// Returns true even with no data or an error; the outcome reaches the export through
		// end_doc.
		return true;
	}

	/** The layout's fields: columns of the query's row, and the process's state described. */
	private void setta_dati(Print_Export export, ResultSet rs_coordi) throws SQLException {
		// Without layout records, no field is set.
		if (rs_coordi == null) return;
		// Rewinds first, because the same per-row layout set is scanned once for each data row.
		rs_coordi.first();
		while (!rs_coordi.isAfterLast()) {
			String param = rs_coordi.getString("coordi_param");
			// Only layout objects of kind 1 or 2 receive a value; other kinds are skipped.
			if (rs_coordi.getInt("coordi_object") == 1 || rs_coordi.getInt("coordi_object") == 2) {
				String valore = Globs.DEF_STRING;
				// CT_STATOLAV turns the process's state number into its label. For example, state
				// 0 becomes the first item of CMZMOV_STATOLAV_ITEMS.
				if (param.equalsIgnoreCase("CT_STATOLAV")) valore = GlobsCmz.CMZMOV_STATOLAV_ITEMS[export.rs_dati.getInt("cmzmov_statolav")];
				else if (rs_coordi.getInt("coordi_object") == 1) valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
				// A default date is printed as the default string instead.
				if (valore.equals(Globs.DEF_DATE)) valore = Globs.DEF_STRING;
				// coordi_type 1 goes to vettdf; any other type goes to vettdc.
				if (rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param, valore);
				else export.vettdc.put(param, valore);
			}
			rs_coordi.next();
		}
	}

	/**
	 * Routes the toolbar. New, edit and duplicate pass a requirements check first. The _pers
	 * buttons, the list lookup and the reload after saving are handled here, and every other
	 * button goes to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_nuovo
					|| event.getSource() == baseform.getToolBar().btntb_modifica
					|| event.getSource() == baseform.getToolBar().btntb_duplica) {
				int typeoper = Globs.MODE_NEW;
				MyHashMap keys = null;
				// Edit is checked against the current order code; new and duplicate pass no keys.
				if (event.getSource() == baseform.getToolBar().btntb_modifica) {
					typeoper = Globs.MODE_MOD;
					keys = new MyHashMap();
					keys.put("cmztes_commcode", txt_vett.get("cmztes_commcode").getText());
				}
				// When gestcmz refuses, the toolbar action is not run.
				if (!gestcmz.checkRequisiti(keys, typeoper, true)) return;
				baseform.getToolBar().esegui(cmz0100.this, conn, (JButton) event.getSource(), gest_table, null);
			} else if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers
					|| event.getSource() == baseform.getToolBar().btntb_duplica_pers) {
				// Today's date is set before proponi_commcode, which reads the year from this
				// field.
				txt_vett.get("cmztes_commdate").setMyText(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
				proponi_commcode();
			} else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
				settaPredef();
			} else if (event.getSource() == baseform.getToolBar().btntb_delete_pers) {
				// the images and documents of the orders deleted go with them
				try (PreparedStatement ps = conn.prepareStatement("DELETE FROM cmzimgdoc WHERE cmzimgdoc_commcode NOT IN (SELECT cmztes_commcode FROM cmztes)")) {
					// Removes every image row whose order no longer exists, not only the rows of
					// the order just deleted.
					ps.executeUpdate();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Cmztes.lista(conn, gl.applic, "Lista Commesse", null, null, null);
				// An empty selection leaves the list as it is.
				if (valoresel.size() == 0) return;
				// Quotes are doubled because the code is embedded in the filter text; the filter
				// limits the list to the chosen order.
				gest_table.DB_FILTRO = " @AND cmztes_commcode = '" + valoresel.get("cmztes_commcode").replace("'", "''") + "'";
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			} else if (event.getSource() == baseform.getToolBar().btntb_salva_ok) {
				// a new order is shown once saved
				if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
					// countRecords may be null; when it is set, it counts the new row.
					if (gest_table.countRecords != null) gest_table.countRecords++;
					// The list's update task is paused around the filtered query and resumed below
					// after every save, new or not.
					gest_table.task_updlist.setPause(true);
					gest_table.DB_FILTRO = " @AND cmztes_commcode = '" + txt_vett.get("cmztes_commcode").getText().trim().replace("'", "''") + "'";
					gest_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
				}
				gest_table.task_updlist.setPause(false);
			} else {
				baseform.getToolBar().esegui(cmz0100.this, conn, (JButton) event.getSource(), gest_table, null);
			}
		}
	}

	@Override
	public void settaeventi() {
		// Sets the key field that receives focus first.
		baseform.setFirstKeyFocus(txt_vett.get("cmztes_commcode"));
		baseform.setDatiFocus(focusListener);
		// Enter on the last key: the order is looked up, or made anew
		txt_vett.get("cmztes_commdate").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();
			}
		});
		// Binds the customer's list button to fill the code and description fields.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("cmztes_cliforcode"), Clifor.TYPE_CLI, txt_vett.get("cmztes_cliforcode"), null, null, txt_vett.get("cmztes_clifordesc"));
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("cmztes_girozona"), txt_vett.get("cmztes_girozona"), null, null, lbl_vett.get("cmztes_girozona"));
		btn_vett.get("cmztes_lavgrpcode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chosen group's code is set and passed through settaText as an edit. This
				// fills its processes only while the order has none.
				HashMap<String, String> valoresel = Cmzlavgrp.lista(conn, gl.applic, "Lista Raggruppamenti Lavorazioni", null);
				if (valoresel.size() == 0) return;
				txt_vett.get("cmztes_lavgrpcode").setText(valoresel.get("cmzlavgrp_lavgrpcode"));
				settaText(txt_vett.get("cmztes_lavgrpcode"));
			}
		});
		// processes: added from their table, removed, their detail
		btn_vett.get("btn_lav_add").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HashMap<String, String> valoresel = Cmzlav.lista(conn, gl.applic, "Lista Lavorazioni", null);
				if (valoresel.size() == 0) return;
				ResultSet cmzlav = Cmzlav.findrecord(conn, valoresel.get("cmzlav_lavcode"));
				if (cmzlav == null) return;
				// Returns the index of the new row, or null. When an index is returned, that row
				// is selected after the table refresh.
				Integer numrow = gestcmz.add_lavmov_row(false, null, cmzlav, null);
				try {
					cmzlav.close();
				} catch (SQLException ex) {
					Globs.gest_errore(context, ex, true, false);
				}
				table_lav_model.setVett(gestcmz.vett_lavmov);
				if (numrow != null) table_lav.setRowSelectionInterval(numrow, numrow);
			}
		});
		btn_vett.get("btn_lav_del").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int rowsel = table_lav.getSelectedRow();
				if (rowsel < 0) return;
				// Later rows move up. Because the index column shows each row's position plus one,
				// the remaining rows are renumbered on screen.
				gestcmz.vett_lavmov.remove(rowsel);
				table_lav_model.setVett(gestcmz.vett_lavmov);
			}
		});
		btn_vett.get("btn_lav_det").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int rowsel = table_lav.getSelectedRow();
				if (rowsel < 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una lavorazione!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The popup works on a copy, so a cancelled or view-only dialog leaves the row
				// untouched. The order code is taken from the key field.
				MyHashMap params = Globs.copy_hashmap(gestcmz.vett_lavmov.get(rowsel));
				params.put("cmzmov_commcode", txt_vett.get("cmztes_commcode").getText());
				// The detail can be edited only while data is editable; in view mode its result is
				// ignored at the next check.
				Integer typeopt = baseform.stato_dati ? Popup_CmzmovDett.TYPE_MOD : Popup_CmzmovDett.TYPE_VIS;
				MyHashMap valoresel = Popup_CmzmovDett.showDialog(gl, null, params, typeopt);
				if (valoresel == null || !baseform.stato_dati) return;
				gestcmz.vett_lavmov.set(rowsel, valoresel);
				table_lav_model.setVett(gestcmz.vett_lavmov);
				table_lav.setRowSelectionInterval(rowsel, rowsel);
			}
		});
		table_lav.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click opens the detail, which the detail button handles in every mode.
				if (e.getClickCount() == 2) btn_vett.get("btn_lav_det").doClick();
			}
		});
		// images and documents of the saved order: a row made, then its file and data given in its window
		btn_vett.get("btn_img_add").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The row is written at once, before any file is chosen.
				DatabaseActions tab = new DatabaseActions(context, conn, "cmzimgdoc", gl.applic, true, false, false);
				tab.values.put("cmzimgdoc_commcode", txt_vett.get("cmztes_commcode").getText());
				// With a process selected, the image is tied to that process's code and index,
				// with operation 1. Otherwise it belongs to the order alone.
				int rowsel = table_lav.getSelectedRow();
				if (rowsel >= 0) {
					tab.values.put("cmzimgdoc_lavcode", gestcmz.vett_lavmov.get(rowsel).getString("cmzmov_lavcode"));
					tab.values.put("cmzimgdoc_lavidxord", gestcmz.vett_lavmov.get(rowsel).getInt("cmzmov_lavidxord"));
					tab.values.put("cmzimgdoc_typeoper", 1);
				}
				if (!tab.insert(Globs.DB_INS)) return;
				MyHashMap params = new MyHashMap();
				params.putAll(tab.values);
				try {
					// Returns the id generated by the insert just made on this connection; the
					// dialog needs it to address the row.
					ResultSet rs = tab.selectQuery("SELECT LAST_INSERT_ID()");
					params.put("cmzimgdoc_id", rs.getInt(1));
					rs.close();
				} catch (SQLException ex) {
					Globs.gest_errore(context, ex, true, false);
					return;
				}
				// When the dialog is cancelled, the row just inserted is deleted again.
				if (Popup_Cmzimgdoc.showDialog(conn, gl, "Immagine / Documento", params) == null) {
					tab = new DatabaseActions(context, conn, "cmzimgdoc", gl.applic, true, false, false);
					tab.where.put("cmzimgdoc_id", params.getInt("cmzimgdoc_id"));
					tab.delete();
				}
				refresh_imgdoc();
			}
		});
		btn_vett.get("btn_img_mod").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MyHashMap row = table_img_model.getRowAt(table_img.getSelectedRow());
				if (row == null) return;
				// Edits a copy; the table is reloaded from the database whatever the dialog
				// returns.
				Popup_Cmzimgdoc.showDialog(conn, gl, "Immagine / Documento", Globs.copy_hashmap(row));
				refresh_imgdoc();
			}
		});
		btn_vett.get("btn_img_del").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MyHashMap row = table_img_model.getRowAt(table_img.getSelectedRow());
				if (row == null) return;
				// The default is No (opt[1]); only the first option, Si, deletes.
				Object[] opt = { "    Si    ", "    No    " };
				if (Globs.optbox(context, "Attenzione", "Eliminare il file \"" + row.getString("cmzimgdoc_filename") + "\" dalla commessa?",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]) != 0) return;
				DatabaseActions tab = new DatabaseActions(context, conn, "cmzimgdoc", gl.applic);
				tab.where.put("cmzimgdoc_id", row.getInt("cmzimgdoc_id"));
				tab.delete();
				refresh_imgdoc();
			}
		});
	}

	/**
	 * Calls aggiorna_imgdoc for the listeners, reporting an SQL error instead of throwing it.
	 */
	private void refresh_imgdoc() {
		try {
			aggiorna_imgdoc();
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			// Leaving any text field refreshes descriptions for that field; settaText ignores
			// fields it does not handle.
			if (e.getSource() instanceof MyTextField) settaText(e.getComponent());
		}
	}

	/** A list of rows (the order's processes, its images and documents), read only. */
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();

		/**
		 * Installs itself on the table and applies the column widths in column order. The width
		 * list needs at least as many entries as the table has columns.
		 */
		public MyTableModel(MyTableInput table) {
			TABLE = table;
			TABLE.setModel(this);
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++)
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
		}

		public void setVett(ArrayList<MyHashMap> vett) {
			// Keeps the list passed in rather than a copy, so later changes to vett_lavmov appear
			// only after the next setVett.
			this.vett = vett;
			fireTableDataChanged();
		}

		public MyHashMap getRowAt(int rowIndex) {
			// Gives null for -1, the result of no selection, and for any index past the end.
			if (rowIndex < 0 || rowIndex >= vett.size()) return null;
			return vett.get(rowIndex);
		}

		public int getColumnCount() {
			return TABLE.lp.DATA_COLS.length;
		}

		public int getRowCount() {
			// A null list counts as zero rows.
			return vett == null ? 0 : vett.size();
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			MyHashMap row = vett.get(rowIndex);
			String col = TABLE.lp.DATA_COLS[columnIndex];
			// The index column shows the row's position, not its stored value; for example, the
			// third row shows 3.
			if (col.equals("cmzmov_lavidxord")) return rowIndex + 1;
			// State and operation numbers are used as indexes into their label arrays.
			if (col.equals("cmzmov_statolav")) return GlobsCmz.CMZMOV_STATOLAV_ITEMS[row.getInt(col)];
			if (col.equals("cmzmov_nonconfflag")) return row.getBoolean(col) ? "Si" : "";
			if (col.equals("cmzimgdoc_typeoper")) return GlobsCmz.CMZIMGDOC_TYPEOPER_ITEMS[row.getInt(col)];
			if (col.equals("cmzmov_dateinizlav") || col.equals("cmzmov_datefinelav")) return row.getDateVIS(col);
			return row.getString(col);
		}
	}

	@Override
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 90, 80, 250 };
		lp.NAME_COLS = new String[] { "Commessa", "Data", "Cliente" };
		lp.DB_COLS = new String[] { "cmztes_commcode", "cmztes_commdate", "cmztes_clifordesc" };
		// The list shows the newest date first and, within a date, codes in descending order.
		lp.ORDERBY = " ORDER BY cmztes_commdate DESC, cmztes_commcode DESC";
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		// The form receives TBListener, so toolbar buttons reach actionPerformed above.
		baseform = new Cmz_Form(conn, progname, this, new TBListener(), gest_table, gl);

		pnl_vett.put("pnl_keys", new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 10), null));
		new MyLabel(pnl_vett.get("pnl_keys"), 1, 10, "Commessa", SwingConstants.RIGHT, null);
		txt_vett.put("cmztes_commcode", new MyTextField(pnl_vett.get("pnl_keys"), 15, "W020", null));
		new MyLabel(pnl_vett.get("pnl_keys"), 1, 6, "Data", SwingConstants.RIGHT, null);
		txt_vett.put("cmztes_commdate", new MyTextField(pnl_vett.get("pnl_keys"), 12, "date", null));

		// customer and order
		pnl_vett.put("pnl_cliente", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 2, 2), "Cliente"));
		new MyLabel(pnl_vett.get("pnl_cliente"), 1, 10, "Cliente *", null, null);
		txt_vett.put("cmztes_cliforcode", new MyTextField(pnl_vett.get("pnl_cliente"), 8, "N007", null));
		btn_vett.put("cmztes_cliforcode", new MyButton(pnl_vett.get("pnl_cliente"), 0, 0, null, null, "Lista", 10));
		txt_vett.put("cmztes_clifordesc", new MyTextField(pnl_vett.get("pnl_cliente"), 40, "W080", null));

		pnl_vett.put("pnl_comm", new MyPanel(baseform.panel_corpo, null, "Dati Commessa"));
		pnl_vett.get("pnl_comm").setLayout(new BoxLayout(pnl_vett.get("pnl_comm"), BoxLayout.PAGE_AXIS));
		MyPanel riga = new MyPanel(pnl_vett.get("pnl_comm"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(riga, 1, 16, "Gruppo lavorazioni", null, null);
		txt_vett.put("cmztes_lavgrpcode", new MyTextField(riga, 8, "W010", null));
		btn_vett.put("cmztes_lavgrpcode", new MyButton(riga, 0, 0, null, null, "Lista", 10));
		// The group's description label is filled by settaText.
		lbl_vett.put("cmztes_lavgrpcode", new MyLabel(riga, 1, 30, "", null, Globs.LBL_BORD_1));
		riga = new MyPanel(pnl_vett.get("pnl_comm"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(riga, 1, 16, "Numero pezzi", null, null);
		txt_vett.put("cmztes_numpezzi", new MyTextField(riga, 7, "N007", null));
		new MyLabel(riga, 1, 11, "Peso iniziale", SwingConstants.RIGHT, null);
		txt_vett.put("cmztes_pesoiniz", new MyTextField(riga, 9, "N008.N003", null));
		new MyLabel(riga, 1, 10, "Peso finale", SwingConstants.RIGHT, null);
		txt_vett.put("cmztes_pesofine", new MyTextField(riga, 9, "N008.N003", null));
		new MyLabel(riga, 1, 10, "Metri quadri", SwingConstants.RIGHT, null);
		txt_vett.put("cmztes_metriquadri", new MyTextField(riga, 9, "N008.N003", null));
		riga = new MyPanel(pnl_vett.get("pnl_comm"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(riga, 1, 16, "Inizio previsto", null, null);
		txt_vett.put("cmztes_dateinizprev", new MyTextField(riga, 12, "date", null));
		new MyLabel(riga, 1, 16, "Consegna prevista", SwingConstants.RIGHT, null);
		txt_vett.put("cmztes_dateconsprev", new MyTextField(riga, 12, "date", null));
		chk_vett.put("cmztes_flagprigiorn", new MyCheckBox(riga, 1, 18, "Priorità in giornata", false));
		riga = new MyPanel(pnl_vett.get("pnl_comm"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(riga, 1, 16, "Inizio lavorazione", null, null);
		txt_vett.put("cmztes_dateinizlav", new MyTextField(riga, 12, "date", null));
		new MyLabel(riga, 1, 15, "Fine lavorazione", SwingConstants.RIGHT, null);
		txt_vett.put("cmztes_datefinelav", new MyTextField(riga, 12, "date", null));
		new MyLabel(riga, 1, 11, "Ritiro merce", SwingConstants.RIGHT, null);
		txt_vett.put("cmztes_dateritmerce", new MyTextField(riga, 12, "date", null));
		riga = new MyPanel(pnl_vett.get("pnl_comm"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(riga, 1, 16, "Tipo giro", null, null);
		cmb_vett.put("cmztes_girotype", new MyComboBox(riga, 14, GlobsCmz.CMZTES_GIROTYPE_ITEMS));
		new MyLabel(riga, 1, 8, "Zona", SwingConstants.RIGHT, null);
		txt_vett.put("cmztes_girozona", new MyTextField(riga, 8, "W010", null));
		btn_vett.put("cmztes_girozona", new MyButton(riga, 0, 0, null, null, "Lista", 10));
		lbl_vett.put("cmztes_girozona", new MyLabel(riga, 1, 25, "", null, Globs.LBL_BORD_1));
		riga = new MyPanel(pnl_vett.get("pnl_comm"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(riga, 1, 16, "Prezzo unitario", null, null);
		txt_vett.put("cmztes_prezunit", new MyTextField(riga, 9, "N008.N003", null));
		new MyLabel(riga, 1, 10, "Pagamento", SwingConstants.RIGHT, null);
		cmb_vett.put("cmztes_pagamento", new MyComboBox(riga, 14, GlobsCmz.CMZTES_PAGAMENTO_ITEMS));
		new MyLabel(riga, 1, 10, "Fattura del", SwingConstants.RIGHT, null);
		txt_vett.put("cmztes_fattdate", new MyTextField(riga, 11, "date", null));
		new MyLabel(riga, 1, 3, "n.", SwingConstants.RIGHT, null);
		txt_vett.put("cmztes_fattnum", new MyTextField(riga, 8, "W030", null));

		pnl_vett.put("pnl_note", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("pnl_note").setLayout(new BoxLayout(pnl_vett.get("pnl_note"), BoxLayout.LINE_AXIS));
		txa_vett.put("cmztes_notegen", new MyTextArea(new MyPanel(pnl_vett.get("pnl_note"), new FlowLayout(FlowLayout.CENTER, 2, 2), "Note commessa"), 38, 3, 1024, ""));
		txa_vett.put("cmztes_notelav", new MyTextArea(new MyPanel(pnl_vett.get("pnl_note"), new FlowLayout(FlowLayout.CENTER, 2, 2), "Note lavorazione"), 38, 3, 1024, ""));

		// the processes
		baseform.panel_corpo.add(Box.createVerticalStrut(5));
		pnl_vett.put("pnl_lav", new MyPanel(baseform.panel_corpo, null, "Lavorazioni"));
		pnl_vett.get("pnl_lav").setLayout(new BoxLayout(pnl_vett.get("pnl_lav"), BoxLayout.PAGE_AXIS));
		riga = new MyPanel(pnl_vett.get("pnl_lav"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		btn_vett.put("btn_lav_add", new MyButton(riga, 14, 14, "segno_piu.png", null, "Aggiunge una lavorazione", 3));
		btn_vett.put("btn_lav_del", new MyButton(riga, 14, 14, "segno_meno.png", null, "Elimina la lavorazione selezionata", 20));
		btn_vett.put("btn_lav_det", new MyButton(riga, 1, 12, null, "Dettaglio", "Dati di lavorazione, legatura, slegatura e non conformità della lavorazione selezionata", 0));
		ListParams lp_lav = new ListParams(null);
		lp_lav.LARGCOLS = new Integer[] { 35, 60, 190, 100, 75, 75, 60, 200 };
		lp_lav.NAME_COLS = new String[] { "Ind.", "Codice", "Lavorazione", "Stato", "Inizio", "Fine", "Non conf.", "Note" };
		lp_lav.DATA_COLS = new String[] { "cmzmov_lavidxord", "cmzmov_lavcode", "cmzlav_descript", "cmzmov_statolav", "cmzmov_dateinizlav", "cmzmov_datefinelav", "cmzmov_nonconfflag", "cmzmov_notegen" };
		// No column of the process table is editable; ORDER_COLS reuses the same all-false array.
		lp_lav.ABIL_COLS = new Boolean[] { false, false, false, false, false, false, false, false };
		lp_lav.ORDER_COLS = lp_lav.ABIL_COLS;
		table_lav = new MyTableInput(gl, gc, lp_lav);
		table_lav.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table_lav_model = new MyTableModel(table_lav);
		JScrollPane scroll = new JScrollPane(table_lav);
		scroll.setPreferredSize(new Dimension(800, 130));
		pnl_vett.get("pnl_lav").add(scroll);

		// the images and documents
		pnl_vett.put("pnl_img", new MyPanel(baseform.panel_corpo, null, "Immagini / Documenti"));
		pnl_vett.get("pnl_img").setLayout(new BoxLayout(pnl_vett.get("pnl_img"), BoxLayout.PAGE_AXIS));
		riga = new MyPanel(pnl_vett.get("pnl_img"), new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		btn_vett.put("btn_img_add", new MyButton(riga, 1, 12, null, "Aggiungi", "Archivia una foto o un documento della commessa (della lavorazione selezionata)", 0));
		btn_vett.put("btn_img_mod", new MyButton(riga, 1, 12, null, "Modifica", "Modifica la foto o il documento selezionato", 0));
		btn_vett.put("btn_img_del", new MyButton(riga, 1, 12, null, "Elimina", "Elimina la foto o il documento selezionato", 0));
		ListParams lp_img = new ListParams(null);
		lp_img.LARGCOLS = new Integer[] { 110, 75, 35, 230, 345 };
		lp_img.NAME_COLS = new String[] { "Operazione", "Lavorazione", "Ind.", "Nome file", "Descrizione" };
		lp_img.DATA_COLS = new String[] { "cmzimgdoc_typeoper", "cmzimgdoc_lavcode", "cmzimgdoc_lavidxord", "cmzimgdoc_filename", "cmzimgdoc_filedesc" };
		lp_img.ABIL_COLS = new Boolean[] { false, false, false, false, false };
		lp_img.ORDER_COLS = lp_img.ABIL_COLS;
		table_img = new MyTableInput(gl, gc, lp_img);
		table_img.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The model is created after the table, since its constructor sets the widths on the
		// table's columns.
		table_img_model = new MyTableModel(table_img);
		scroll = new JScrollPane(table_img);
		scroll.setPreferredSize(new Dimension(800, 100));
		pnl_vett.get("pnl_img").add(scroll);
	}

	@Override
	public void finalize() {
		// Nothing is closed while the toolbar's exit button is disabled.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		// A screen opened in a dialog disposes that dialog; otherwise the screen is removed from
		// the main tab set.
		if (context.getTopLevelAncestor() instanceof javax.swing.JDialog)
			((javax.swing.JDialog) context.getTopLevelAncestor()).dispose();
		else
			program.vari.Main.tabprog.remove(context);
		if (gest_table != null) gest_table.finalize();
		baseform.getToolBar().finalize();
		// The connection opened in the constructor is released after the list and the toolbar; the
		// references are then cleared.
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
		gest_table = null;
		gestcmz = null;
	}
}
