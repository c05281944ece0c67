/*
 * Edits the single electronic-invoicing parameter record of the company database. The constructor
 * opens a connection, inserts a default felparams row when none exists, builds the form, wires its
 * events and loads the row. Every input widget is stored in the inherited maps (txt_vett,
 * txp_vett, cmb_vett, chk_vett, txa_vett) under the name of the felparams column it edits. That
 * lets settacampi fill the widgets from the selected table row and scriviDB write them back. Panel
 * visibility follows three combos through setcombo, and enablement follows baseform.stato_dati
 * through settaStato; initialize must run before settaeventi and settacampi, since both fetch
 * widgets by the keys initialize puts.
 */
package program.fattelettr;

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
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Felparams;
import program.db.aziendali.Tabprot;
import program.db.generali.Intermed;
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
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Form controller built on Application; baseform supplies the toolbar, progress bar and edit
 * state, while gest_table holds the list whose selected row is the record being shown and edited.
 */
public class fel0050 extends Application {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Program name passed to DatabaseActions together with the table name on every insert made by
	 * this screen.
	 */
	private String progname = "fel0050"; // nome classe
	/**
	 * Used for the list parameters and the default-row insert; scriviDB names the table literally,
	 * so the two must stay equal.
	 */
	private String tablename = "felparams";
	/**
	 * Own connection to the company database, opened in the constructor and closed in finalize
	 * without closing the pool.
	 */
	public Connection conn = null;
	
	/**
	 * One shared listener instance: settaeventi hands it to baseform for the data fields and also
	 * adds it to the key field.
	 */
	private MyFocusListener focusListener = new MyFocusListener(); 
	/**
	 * Kept as a field instead of in btn_vett, so the enabling loops in settaStato do not reach it
	 * and it is enabled separately.
	 */
	private MyButton btn_getwsdata = null;

	/**
	 * Created in initialize and null until then, which is why settacampi checks it before anything
	 * else.
	 */
	public Gest_Form baseform = null;
	
	/**
	 * Order matters: the connection must exist before the default-row check and before initialize
	 * builds a table on it; settaeventi and settacampi then work on the widgets that initialize
	 * has put into the maps.
	 */
	public fel0050 (Gest_Lancio gl, String args) {
		// Costruttore

		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor stops here, leaving baseform null and no widgets
		// built.
		if (conn == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		
		// crea il record predefinito dei parametri se non esiste
		if (Felparams.findrecord(conn) == null) {
			// Only the key column is put in the values, so every other parameter starts without a
			// value from this screen and is filled in later by the user and saved through
			// scriviDB.
			DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
			tab.values.put("felparams_code", Felparams.DEF_CODE);
			tab.insert(Globs.DB_INS);
		}

		gc = new Gest_Color(gl.applic);
    	
        initialize();
    	gc.setComponents(this);
        
    	// Listeners are attached only after initialize, because every combo and button is fetched
    	// by key from the maps it fills.
    	settaeventi();

		// Opens in view mode and loads the selected row into the widgets through the normal
		// settacampi path.
		settacampi(Globs.MODE_VIS,true);
	}
	
	/**
	 * Focus handler for the data fields; only losing focus does any work.
	 */
	class MyFocusListener implements FocusListener{
		@Override
		public void focusGained(FocusEvent arg0) {	
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			MyTextField objtxt = null;
			MyComboBox objcmb = null;
			if (arg0.getSource() instanceof MyTextField) objtxt = (MyTextField) arg0.getSource();
			if (arg0.getSource() instanceof MyComboBox) objcmb = (MyComboBox) arg0.getSource();
			
			if (objcmb != null) {
				// Leaving one of the three combos that drive panel visibility recomputes
				// enablement, and through it setcombo, so the shown sections match the chosen
				// option.
				if (objcmb == cmb_vett.get("felparams_signtype") || objcmb == cmb_vett.get("felparams_sdicanaletype") ||
					objcmb == cmb_vett.get("felparams_archcanaletype")) {
					settaStato();
				}
			}
			
			// Every focus loss also refreshes lookup descriptions; settaText ignores components
			// without a lookup and fields whose text did not change.
			settaText(arg0.getComponent());
		}
		
	}

	/**
	 * Aggiorna le descrizioni legate ai codici inseriti.
	 * 
	 * @param comp
	 *            : componente modificato, null per aggiornarli tutti.
	 */
	@Override
	public void settaText(Component comp) {
		// Declared outside the try so the finally block can close the Coordi result set on every
		// path.
		ResultSet coordi = null;
		try {
			// A null component refreshes every description, as settacampi does after loading;
			// otherwise only the field that just lost focus is looked up again, and only when
			// isTextChanged reports an edit, which avoids a query on each focus change.
			if (comp == null || (comp.equals(txt_vett.get("felparams_protinvio")) && txt_vett.get("felparams_protinvio").isTextChanged())) {
				Tabprot.findrecord_obj(conn, txt_vett.get("felparams_protinvio"), lbl_vett.get("felparams_protinvio"), null);
			}
				
			if (comp == null || (comp.equals(txt_vett.get("felparams_trasmittcode")) && txt_vett.get("felparams_trasmittcode").isTextChanged())) {
				Intermed.findrecord_obj(txt_vett.get("felparams_trasmittcode"), lbl_vett.get("felparams_trasmittcode"),Globs.DEF_STRING);
			}
			
			if (comp == null || (comp.equals(txt_vett.get("felparams_terzointcode")) && txt_vett.get("felparams_terzointcode").isTextChanged())) {
				Intermed.findrecord_obj(txt_vett.get("felparams_terzointcode"), lbl_vett.get("felparams_terzointcode"),Globs.DEF_STRING);
			}
			
			if (comp == null || (comp.equals(txt_vett.get("felparams_layoutcode")) && txt_vett.get("felparams_layoutcode").isTextChanged())) {
				// The label is cleared first, so an empty code ends with a blank description. A
				// non-empty code shows STR_NODATA, replaced by coordi_descript only when
				// Coordi.findrecord returns a row; for example an unknown layout code leaves
				// STR_NODATA showing.
				lbl_vett.get("felparams_layoutcode").setText(Globs.DEF_STRING);
				if (!txt_vett.get("felparams_layoutcode").getText().isEmpty()) {
					coordi = Coordi.findrecord(conn, txt_vett.get("felparams_layoutcode").getText(), Globs.DEF_STRING, 0, false, null, null);
					lbl_vett.get("felparams_layoutcode").setText(Globs.STR_NODATA);
					if (coordi != null) lbl_vett.get("felparams_layoutcode").setText(coordi.getString("coordi_descript"));
				}
			}
		}
		catch (SQLException err) {
			// An SQL error in any lookup is reported here; descriptions already refreshed before
			// the failing lookup keep their new text.
			Globs.gest_errore(context, err, true, false);
		}
		finally {
			// A failure while closing is only printed, so it never replaces the error handled
			// above.
			try { if (coordi != null) coordi.close(); } catch (SQLException err) { err.printStackTrace(); }
		}
	}

	/**
	 * Enables or disables every widget in the maps together from baseform.stato_dati, then
	 * reapplies section visibility and the fixed exceptions. The exceptions must come after the
	 * loops, or the loops would overwrite them.
	 */
	@Override
	public void settaStato() {
		// Gestisce lo stato di Abilitazione dei campi
		for (Map.Entry< String, MyLabel > entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry< String, MyTextField > entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry< String, MyPassField > entry : txp_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry< String, MyButton > entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry< String, MyCheckBox > entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry< String, MyComboBox > entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry< String, MyTextArea > entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Visibility is recomputed here too, so any change of edit state also re-syncs the detail
		// panels with the three combos.
		setcombo();

		// Not held in btn_vett, so the button loop above never touches it.
		btn_getwsdata.setEnabled(baseform.stato_dati);
		
		// disabilita campi
		txt_vett.get("felparams_xmlgendate").setEnabled(false);
		
		// The library download stays enabled even in view mode, unlike every other button in
		// btn_vett.
		btn_vett.get("btn_libfirma").setEnabled(true);
		
		// Called last, once every enabled flag is final.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}  

	/**
	 * Switches the form to openmode and, when setOpenMode accepts it, copies the selected row into
	 * all widgets or clears them, then refreshes descriptions and enablement.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		MyHashMap row = null;
		// Guard for the constructor having returned early on a failed connection.
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		
		// The list holds a single parameter record, so new, duplicate, delete, search, view-mode
		// and row navigation are switched off in every mode.
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		baseform.getToolBar().btntb_duplica.setEnabled(false);
		baseform.getToolBar().btntb_first.setEnabled(false);
		baseform.getToolBar().btntb_prev.setEnabled(false);
		baseform.getToolBar().btntb_next.setEnabled(false);
		baseform.getToolBar().btntb_last.setEnabled(false);
		baseform.getToolBar().btntb_delete.setEnabled(false);
		baseform.getToolBar().btntb_findlist.setEnabled(false);
		baseform.getToolBar().btntb_viewmode.setEnabled(false);

		// When setOpenMode refuses the mode the widgets keep their content; only enablement is
		// refreshed.
		if (!ret) {
			// devo uscire 
			settaStato();
			return;
		}

		try {
			// With no selected row puli is forced true, so every widget is cleared instead of read
			// and the null row is not dereferenced in the fill loops.
			row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) baseform.puli = true;
			
			for (Map.Entry< String, MyTextField > entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					// Each map key is read as a column name of the row, so a widget key without a
					// matching column fails here and ends in the catch below.
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			
			for (Map.Entry< String, MyPassField > entry : txp_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			
			for (Map.Entry< String, MyComboBox > entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// The column stores the combo index, so the stored integer must be a valid
					// position in the combo's items; for example a stored 3 on a four-item combo
					// selects the fourth entry.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}
			
			for (Map.Entry< String, MyCheckBox > entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}
			
			for (Map.Entry< String, MyTextArea > entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			
			// Shows Ok unless the row's felparams_sdiws_error differs from DEF_INT, in which case
			// it shows Errore; with no row it stays Ok.
			lbl_vett.get("felparams_sdiws_error").setText("Ok");
			if (row != null && !row.getInt("felparams_sdiws_error").equals(Globs.DEF_INT)) {
				lbl_vett.get("felparams_sdiws_error").setText("Errore");
			}

			// verifiche per dati calcolati
			settaText(null);
			
			// Enablement comes after the values so that setcombo sees the combo indices just
			// loaded.
			settaStato();
						
		} catch (Exception e) {
			// Enablement is still applied on failure, so the form does not keep stale enabled
			// flags when the error is shown.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}
	
	/**
	 * Shows at most one detail panel per combo, chosen by its selected index. An index outside the
	 * handled values leaves the panels as they were, so the item order in each combo's list must
	 * match these indices.
	 */
	private void setcombo() {
		// combo firma elettronica
		if (cmb_vett.get("felparams_signtype").getSelectedIndex() == 0) {
			pnl_vett.get("datisigndisp").setVisible(false);
			pnl_vett.get("datisignrem").setVisible(false);
		} else if (cmb_vett.get("felparams_signtype").getSelectedIndex() == 1) {
			pnl_vett.get("datisigndisp").setVisible(true);
			pnl_vett.get("datisignrem").setVisible(false);
		} else if (cmb_vett.get("felparams_signtype").getSelectedIndex() == 2) {
			pnl_vett.get("datisigndisp").setVisible(false);
			pnl_vett.get("datisignrem").setVisible(true);
		}

		// combo trasmissione a sdi
		if (cmb_vett.get("felparams_sdicanaletype").getSelectedIndex() == 0) { // non trasmette
			pnl_vett.get("datisdiemail").setVisible(false);
			pnl_vett.get("datisdiftp").setVisible(false);
			pnl_vett.get("datisdiws").setVisible(false);
		} else if (cmb_vett.get("felparams_sdicanaletype").getSelectedIndex() == 1) { // email
			pnl_vett.get("datisdiemail").setVisible(true);
			pnl_vett.get("datisdiftp").setVisible(false);
			pnl_vett.get("datisdiws").setVisible(false);
		} else if (cmb_vett.get("felparams_sdicanaletype").getSelectedIndex() == 2) { // ftp
			pnl_vett.get("datisdiemail").setVisible(false);
			pnl_vett.get("datisdiftp").setVisible(true);
			pnl_vett.get("datisdiws").setVisible(false);
		} else if (cmb_vett.get("felparams_sdicanaletype").getSelectedIndex() == 3) { // web service
			pnl_vett.get("datisdiemail").setVisible(false);
			pnl_vett.get("datisdiftp").setVisible(false);
			pnl_vett.get("datisdiws").setVisible(true);
		}
		
		// combo trasmissione a archiviazione sostitutiva
		if (cmb_vett.get("felparams_archcanaletype").getSelectedIndex() == 0) { // non trasmette
			pnl_vett.get("datiarchemail").setVisible(false);
			pnl_vett.get("datiarchftp").setVisible(false);
			pnl_vett.get("datiarchws").setVisible(false);
		} else if (cmb_vett.get("felparams_archcanaletype").getSelectedIndex() == 1) { // email
			pnl_vett.get("datiarchemail").setVisible(true);
			pnl_vett.get("datiarchftp").setVisible(false);
			pnl_vett.get("datiarchws").setVisible(false);
		} else if (cmb_vett.get("felparams_archcanaletype").getSelectedIndex() == 2) { // ftp
			pnl_vett.get("datiarchemail").setVisible(false);
			pnl_vett.get("datiarchftp").setVisible(true);
			pnl_vett.get("datiarchws").setVisible(false);
		} else if (cmb_vett.get("felparams_archcanaletype").getSelectedIndex() == 3) { // web services
			pnl_vett.get("datiarchemail").setVisible(false);
			pnl_vett.get("datiarchftp").setVisible(false);
			pnl_vett.get("datiarchws").setVisible(true);
		}
	}
	
	/**
	 * The key check always succeeds; the Enter handler on the code field calls it and drops the
	 * result.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}
	
	/**
	 * Only the SdI PEC address is validated, and only when filled in, so an empty field passes. On
	 * an invalid address the user is warned, focus moves to the field and false is returned.
	 */
	@Override
	public Boolean checkDati() {
		String mex = "Campo Obbligatorio";
		
		// email sdi
		if (!txt_vett.get("felparams_sdiemail_pec").getText().isEmpty()) {
			if (!Globs.checkEmailAddress(txt_vett.get("felparams_sdiemail_pec").getText())) {
				Globs.mexbox(context, "Attenzione", "Indirizzo email SdI non corretto!", JOptionPane.ERROR_MESSAGE);
				baseform.setFocus(txt_vett.get("felparams_sdiemail_pec"));
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Collects every widget value under its column name, adds a where clause on the trimmed code
	 * and stores everything with insert(DB_ALL); the flag returned by insert is passed back
	 * unchanged.
	 */
	@Override
	public Boolean scriviDB() {
		// metodo di interfaccia
		boolean ret = false;
		
		DatabaseActions tab = new DatabaseActions(context, conn, "felparams", progname);
		
		// The key is trimmed both here and in the where clause, so the two always carry the same
		// text.
		tab.values.put("felparams_code", txt_vett.get("felparams_code").getText().trim());
		
		// Combos are saved as their selected index, the same integer settacampi later passes to
		// setSelectedIndex.
		tab.values.put("felparams_xmlautogen", cmb_vett.get("felparams_xmlautogen").getSelectedIndex());
		// The date is converted by getDateDB instead of being saved as the displayed text.
		tab.values.put("felparams_xmlgendate", txt_vett.get("felparams_xmlgendate").getDateDB());
		tab.values.put("felparams_lottomode", cmb_vett.get("felparams_lottomode").getSelectedIndex());
		tab.values.put("felparams_lottosigla", txt_vett.get("felparams_lottosigla").getText().trim());
		tab.values.put("felparams_lottosiglapos", cmb_vett.get("felparams_lottosiglapos").getSelectedIndex());
		tab.values.put("felparams_protinvio", txt_vett.get("felparams_protinvio").getText());
		tab.values.put("felparams_progfilecar", txt_vett.get("felparams_progfilecar").getText().trim());
		// The numeric part is read with getInt, unlike the surrounding text fields.
		tab.values.put("felparams_progfilenum", txt_vett.get("felparams_progfilenum").getInt());
		tab.values.put("felparams_trasmittcode", txt_vett.get("felparams_trasmittcode").getText());
		tab.values.put("felparams_terzointcode", txt_vett.get("felparams_terzointcode").getText());
		tab.values.put("felparams_layoutcode", txt_vett.get("felparams_layoutcode").getText());
		tab.values.put("felparams_abilcorrel", chk_vett.get("felparams_abilcorrel").isSelected());
		
		tab.values.put("felparams_sdicanaletype", cmb_vett.get("felparams_sdicanaletype").getSelectedIndex());
		tab.values.put("felparams_sdicanalelogs", chk_vett.get("felparams_sdicanalelogs").isSelected());
		
		// email sdi
		tab.values.put("felparams_sdiemail_pec", txt_vett.get("felparams_sdiemail_pec").getText().trim());

		// ftp sdi
		tab.values.put("felparams_sdiftp_url", txt_vett.get("felparams_sdiftp_url").getText().trim());
		tab.values.put("felparams_sdiftp_user", txt_vett.get("felparams_sdiftp_user").getText().trim());
		// Password fields return a char array, turned into a String here without trimming.
		tab.values.put("felparams_sdiftp_pass", String.valueOf(txp_vett.get("felparams_sdiftp_pass").getPassword()));

		// webservices sdi
		tab.values.put("felparams_sdiws_url", txt_vett.get("felparams_sdiws_url").getText().trim());
		tab.values.put("felparams_sdiws_user", txt_vett.get("felparams_sdiws_user").getText().trim());
		tab.values.put("felparams_sdiws_pass", String.valueOf(txp_vett.get("felparams_sdiws_pass").getPassword()));
		tab.values.put("felparams_sdiws_codazi", txt_vett.get("felparams_sdiws_codazi").getText().trim());
		// Key and IV values are kept exactly as typed, without trimming.
		tab.values.put("felparams_sdiws_prvkey", txt_vett.get("felparams_sdiws_prvkey").getText());
		tab.values.put("felparams_sdiws_vettiv", txt_vett.get("felparams_sdiws_vettiv").getText());
		
		// archiviazione sostitutiva
		tab.values.put("felparams_archcanaletype", cmb_vett.get("felparams_archcanaletype").getSelectedIndex());
		
		// email archiviazione
		tab.values.put("felparams_archemail_pec", txt_vett.get("felparams_archemail_pec").getText().trim());

		// ftp archiviazione
		tab.values.put("felparams_archftp_url", txt_vett.get("felparams_archftp_url").getText().trim());
		tab.values.put("felparams_archftp_user", txt_vett.get("felparams_archftp_user").getText().trim());
		tab.values.put("felparams_archftp_pass", String.valueOf(txp_vett.get("felparams_archftp_pass").getPassword()));
		
		// web services archiviazione
		tab.values.put("felparams_archws_url", txt_vett.get("felparams_archws_url").getText().trim());
		tab.values.put("felparams_archws_user", txt_vett.get("felparams_archws_user").getText().trim());
		tab.values.put("felparams_archws_pass", String.valueOf(txp_vett.get("felparams_archws_pass").getPassword()));
		
		// firma elettronica
		tab.values.put("felparams_signtype", cmb_vett.get("felparams_signtype").getSelectedIndex());
		tab.values.put("felparams_signdisp_pin", String.valueOf(txp_vett.get("felparams_signdisp_pin").getPassword()));
		tab.values.put("felparams_signrem_url", txt_vett.get("felparams_signrem_url").getText().trim());
		tab.values.put("felparams_signrem_user", txt_vett.get("felparams_signrem_user").getText().trim());
		tab.values.put("felparams_signrem_pass", String.valueOf(txp_vett.get("felparams_signrem_pass").getPassword()));
		
		// chiavi
		tab.where.put("felparams_code", txt_vett.get("felparams_code").getText().trim());
		
		// The default-row insert in the constructor uses DB_INS, while saving here uses DB_ALL.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	
	
	/**
	 * Routes toolbar buttons: the external-program button opens, as a dialog, a program chosen by
	 * the focused lookup field; print and search do nothing; every other button goes to the
	 * toolbar's own handler.
	 */
	private class TBListener implements ActionListener {
		
		 @Override
		 public void actionPerformed(ActionEvent event) {
			
			if (event.getSource()==baseform.getToolBar().btntb_progext) {
				
				// ****** Bottoni programmi esterni *************
				if (getCompFocus() == txt_vett.get("felparams_protinvio")) { 
					// The protocol field opens ges2270 and both intermediary fields open ges0000;
					// with focus anywhere else nothing is launched.
					MyClassLoader.execPrg(context,"ges2270","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("felparams_trasmittcode")) {
					MyClassLoader.execPrg(context,"ges0000","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("felparams_terzointcode")) { 
					MyClassLoader.execPrg(context,"ges0000","",Gest_Lancio.VISMODE_DLG);
				} 

									
				// Focus is requested back on the component that had it, whichever branch ran.
				getCompFocus().requestFocusInWindow();
				
			} else if (event.getSource()==baseform.getToolBar().btntb_print) {
				// ****** Stampa della riga corrente
				
			} else if (event.getSource()==baseform.getToolBar().btntb_findlist) {
				// ****** Opzioni di ricerca
				
			} else {
				ArrayList<String> val_keys = null;
				// Save, exit and the remaining toolbar actions run through esegui with this
				// connection and table.
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
			}
	     }
	}
	
	/**
	 * Wires the combos, the lookup buttons, the web-service data download and the library
	 * download. It must run after initialize, since every get here assumes initialize already put
	 * that key.
	 */
	@Override
	public void settaeventi() {
		// metodo di interfaccia
		baseform.setDatiFocus(focusListener);
		
		// Each of the three combos reapplies visibility as soon as a choice is made, without
		// waiting for focus to leave.
		cmb_vett.get("felparams_signtype").addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				setcombo();
			}
		});
		
		cmb_vett.get("felparams_sdicanaletype").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setcombo();
			}
		});
		
		cmb_vett.get("felparams_archcanaletype").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setcombo();
			}
		});
		
		// Lookup buttons fill the code field and its description label; only the protocol lookup
		// is given the connection.
		Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("felparams_protinvio"), txt_vett.get("felparams_protinvio"), null, null, lbl_vett.get("felparams_protinvio"));
		Intermed.btnrecord_obj(gl.applic, btn_vett.get("felparams_trasmittcode"), txt_vett.get("felparams_trasmittcode"), null, null, lbl_vett.get("felparams_trasmittcode"));
		Intermed.btnrecord_obj(gl.applic, btn_vett.get("felparams_terzointcode"), txt_vett.get("felparams_terzointcode"), null, null, lbl_vett.get("felparams_terzointcode"));
		
		btn_vett.get("felparams_layoutcode").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("felparams_layoutcode").requestFocusInWindow();
				
				// Code and description are written only when the list returns a non-empty map;
				// closing the list without a choice leaves both as they were.
				HashMap<String, String> valoresel = Coordi.lista(conn, gl.applic, "Lista layout", 0 , null);
		        if (valoresel != null && valoresel.size() > 0) {
		        	txt_vett.get("felparams_layoutcode").setText(valoresel.get("coordi_code"));
		        	lbl_vett.get("felparams_layoutcode").setText(valoresel.get("coordi_descript"));
		        }
			}
		});
		
		btn_getwsdata.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The progress bar is started here; the worker sets its messages and done closes
				// it.
				baseform.progress.init(0,100,0,true);

				class MyTask extends SwingWorker<Object, Object> {
					@Override
					protected String doInBackground() {
						baseform.progress.setmex(2, "Attendere...");
						baseform.progress.setmex(1, "Scaricamento dati dal server...");

						// controllo se ci sono già dati
						if (!txt_vett.get("felparams_sdiws_url").getText().isEmpty()) {
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Sono già presenti i dati di accesso al WebService.\n\nSi desidera sovrascriverli?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != 0) return Globs.RET_CANCEL;
						}
						
						// Each returned key naming a text or password field is copied into it, and
						// keys matching neither are ignored. Nothing is written to the database
						// here; the values are stored only when the record is saved.
						MyHashMap vett = Fattel.getWebServiceParams(context);
						if (vett != null) {
							for (Map.Entry< String, Object > entry : vett.entrySet()) {
								if (txt_vett.containsKey(entry.getKey())) {
									txt_vett.get(entry.getKey()).setText(entry.getValue().toString());
								} else if (txp_vett.containsKey(entry.getKey())) {
									txp_vett.get(entry.getKey()).setText(entry.getValue().toString());
								}
							}
							return Globs.RET_OK;
						} else {
							// A null result is reported in done as missing configuration data.
							return Globs.RET_NODATA;
						}
						
					}

					@Override
					protected void done() {
						baseform.progress.finish();
						try {
							// get rethrows a failure inside doInBackground as ExecutionException,
							// which is reported below.
							String ret = (String) get();
							if (ret.equals(Globs.RET_OK)) {
								Globs.mexbox(context,"Informazione","Elaborazione terminata correttamente!",JOptionPane.INFORMATION_MESSAGE);
							} else if (ret.equals(Globs.RET_NODATA)) {
								Globs.mexbox(context,"Informazione","Non sono presenti dati di configurazione!",JOptionPane.INFORMATION_MESSAGE);
							}
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (CancellationException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
						}
					}
				}

				final MyTask task = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// execute is queued with invokeLater, so the work starts only after this
						// handler has returned.
						task.execute();
					}
				});
			}
		});
		
		btn_vett.get("btn_libfirma").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				Object[] opt = {"    Si    ","    No    "};
				// Declining returns before the progress bar is started.
				int retmsg = Globs.optbox(context,"Attenzione","Aggiornamento librerie per la firma elettronica.\n\nContinuare l'elaborazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (retmsg != 0) return;

				baseform.progress.init(0,100,0,true);

				class MyTask extends SwingWorker<Object, Object> {
					@Override
					protected String doInBackground() {
						baseform.progress.setmex(2, "Attendere...");
						baseform.progress.setmex(1, "Scaricamento librerie...");

						// scarico le librerie
						Globs.DownloadFile(context, Globs.SERVERAGG+"libs/", Globs.PATH_LIBS, "bcpkix-jdk15on-152.jar", false, false, false);
						Globs.DownloadFile(context, Globs.SERVERAGG+"libs/", Globs.PATH_LIBS, "bcprov-jdk15on-152.jar", false, false, false);
						
						return Globs.RET_OK;
					}

					@Override
					protected void done() {
						baseform.progress.finish();
						try {
							String ret = (String) get();
							// Only an OK result leads to the restart prompt.
							if (!ret.equals(Globs.RET_OK)) return;
							
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Per il funzionamento delle librerie l'applicativo deve essere riavviato.\n\nSi vuole riavviare ora?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg == 0) {
								// When the running jar's name cannot be found, APP_NAME plus .jar
								// is used for the restart.
								String jarname = Globs.getJarName(context);
								if (Globs.checkNullEmpty(jarname)) jarname = Globs.APP_NAME+".jar";
								Globs.restartApp(context, jarname);
							}
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (CancellationException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
						}
					}
				}

				final MyTask task = new MyTask();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						task.execute();
					}
				});

			}
		});
		
		// keyboard Listener
		txt_vett.get("felparams_code").addFocusListener(focusListener);
		// Enter on the key field runs checkChiavi, whose result is not used.
		txt_vett.get("felparams_code").addKeyListener(new KeyAdapter() {
			@Override
		    public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
		    }
		});
		
		// Bottoni Esterni
		Globs.gest_event(txt_vett.get("felparams_protinvio"), btn_vett.get("felparams_protinvio"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("felparams_trasmittcode"), btn_vett.get("felparams_trasmittcode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("felparams_terzointcode"), btn_vett.get("felparams_terzointcode"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Builds the list parameters, the table, baseform and every section of the form. Each widget
	 * goes into its map under the felparams column it edits, the contract settacampi and scriviDB
	 * rely on; panels toggled by setcombo go into pnl_vett under the names it reads.
	 */
	@Override
	public void initialize() {
		// Parte principale del programma
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;

		// A single 60-wide column showing the code.
		lp.LARGCOLS = new Integer[]{60};
		lp.NAME_COLS = new String[]{"Codice"};
		lp.DB_COLS = new String[]{"felparams_code"};
		// Filters the list to the record whose code is '0', so gest_table holds one row.
		lp.WHERE = " @AND felparams_code = '0'";
		
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// From here on every toolbar action reaches TBListener.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		/* ================== Inserimento dei campi Chiave ================== */
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 30),null);
		new MyLabel(panel_keys1, 1, 0, "Codice", null, null);
		txt_vett.put("felparams_code", new MyTextField(panel_keys1,20, "W040",null));

		// disabilito da sotto il panel_keys in quanto trasformato in pannello principale
		baseform.panel_keys.setVisible(false);
		// Spacer at the top of the body, which now serves as the main panel.
		baseform.panel_corpo.add(Box.createVerticalStrut(30));
		/* ================== Fine Inserimento dei campi Chiave ================== */
		
		MyPanel panel_gestxml = new MyPanel(baseform.panel_corpo, null,"Gestione file XML");
		panel_gestxml.setLayout(new BoxLayout(panel_gestxml, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_gestxml_1 = new MyPanel(panel_gestxml,new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_gestxml_1, 1, 25, "Generazione automatica XML", null, null);
		// The saved value is the position in these item lists, so reordering them changes the
		// meaning of stored records.
		cmb_vett.put("felparams_xmlautogen", new MyComboBox(panel_gestxml_1,20, Fattel.XMLAUTOGEN_ITEMS));
		new MyLabel(panel_gestxml_1, 1, 30, "Data inizio fatturazione tra privati", SwingConstants.RIGHT, null);
		// settaStato always disables this field, so it only shows the loaded date.
		txt_vett.put("felparams_xmlgendate", new MyTextField(panel_gestxml_1,10, "date",null));
		
		pnl_vett.put("felparams_layoutcode", new MyPanel(panel_gestxml,new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		new MyLabel(pnl_vett.get("felparams_layoutcode"), 1, 25, "Layout di Stampa Alternativo", null, null);
		txt_vett.put("felparams_layoutcode", new MyTextField(pnl_vett.get("felparams_layoutcode"),15, "W040",null));
		btn_vett.put("felparams_layoutcode", new MyButton(pnl_vett.get("felparams_layoutcode"), 0, 0, null, null, "Lista Layouts di Stampa", 0));
		lbl_vett.put("felparams_layoutcode", new MyLabel(pnl_vett.get("felparams_layoutcode"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("felparams_abilcorrel", new MyPanel(panel_gestxml,new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		chk_vett.put("felparams_abilcorrel", new MyCheckBox(pnl_vett.get("felparams_abilcorrel"), 1, 0, "Abilita correlazione tipologia codici prodotto", false));
		
		MyPanel panel_lotto = new MyPanel(baseform.panel_corpo, null,"Gestione lotti di fatture");
		panel_lotto.setLayout(new BoxLayout(panel_lotto, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_lottomode = new MyPanel(panel_lotto,new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_lottomode, 1, 25, "Metodo di Impostazione Lotto", null, null);
		cmb_vett.put("felparams_lottomode", new MyComboBox(panel_lottomode,40, Fattel.LOTTOMODE_ITEMS));
		
		MyPanel panel_lottosigla = new MyPanel(panel_lotto,new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_lottosigla, 1, 25, "Eventuale Sigla da Abbinare", null, null);
		txt_vett.put("felparams_lottosigla", new MyTextField(panel_lottosigla,10, "W020",null));
		panel_lottosigla.add(Box.createRigidArea(new Dimension(20,0)));
		cmb_vett.put("felparams_lottosiglapos", new MyComboBox(panel_lottosigla,15, Fattel.LOTTOSIGLAPOS_ITEMS));
		
		MyPanel panel_prot = new MyPanel(baseform.panel_corpo, null,"Gestione numerazioni");
		panel_prot.setLayout(new BoxLayout(panel_prot, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_protinvio = new MyPanel(panel_prot,new FlowLayout(FlowLayout.LEFT, 5, 2),null);
		new MyLabel(panel_protinvio, 1, 25, "Protocollo invio", null, null);
		txt_vett.put("felparams_protinvio", new MyTextField(panel_protinvio,12, "W010",null));
		// Not editable: the protocol code is set through its lookup button.
		txt_vett.get("felparams_protinvio").setEditable(false);
		btn_vett.put("felparams_protinvio", new MyButton(panel_protinvio, 0, 0, null, null, "Lista Protocolli", 0));
		lbl_vett.put("felparams_protinvio", new MyLabel(panel_protinvio, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_protfile = new MyPanel(panel_prot,new FlowLayout(FlowLayout.LEFT, 5, 2),null);
		new MyLabel(panel_protfile, 1, 25, "Composizione Progressivo Nome XML", null, null);
		txt_vett.put("felparams_progfilecar", new MyTextField(panel_protfile,3, "W001",null));
		// The character prefix and the number together make up the progressive of the XML file
		// name.
		txt_vett.put("felparams_progfilenum", new MyTextField(panel_protfile,8, "N004",null));
		
		MyPanel panel_firma = new MyPanel(baseform.panel_corpo, null,"Gestione Firma Digitale");
		panel_firma.setLayout(new BoxLayout(panel_firma, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("felparams_signtype", new MyPanel(panel_firma,new FlowLayout(FlowLayout.CENTER, 5, 5),null));
		new MyLabel(pnl_vett.get("felparams_signtype"), 1, 0, "Tipo di Firma", SwingConstants.RIGHT, null);
		// Item order must match indices 0 to 2 tested in setcombo.
		cmb_vett.put("felparams_signtype", new MyComboBox(pnl_vett.get("felparams_signtype"),20, GlobsBase.FELPARAMS_SIGNTYPE_ITEMS, false));
		
		// Shown only when the signature type index is 1.
		pnl_vett.put("datisigndisp", new MyPanel(panel_firma, null,"Parametri Dispositivo"));
		pnl_vett.get("datisigndisp").setLayout(new BoxLayout(pnl_vett.get("datisigndisp"), BoxLayout.PAGE_AXIS));
		
		MyPanel panel_signdisp_pin = new MyPanel(pnl_vett.get("datisigndisp"),new FlowLayout(FlowLayout.LEFT, 5, 2),null);
		new MyLabel(panel_signdisp_pin, 1, 25, "Codice PIN del Dispositivo", null, null);
		txp_vett.put("felparams_signdisp_pin", new MyPassField(panel_signdisp_pin,20, "Inserire il codice PIN del Dispositivo. Attenzione al terzo tentativo errato il dispositivo si blocca."));
		
		// Shown only when the signature type index is 2.
		pnl_vett.put("datisignrem", new MyPanel(panel_firma, null,"Dati per Server Firma Remota"));
		pnl_vett.get("datisignrem").setLayout(new BoxLayout(pnl_vett.get("datisignrem"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("felparams_signrem_url", new MyPanel(pnl_vett.get("datisignrem"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_signrem_url"), 1, 25, "Url Server", null, null);
		txt_vett.put("felparams_signrem_url", new MyTextField(pnl_vett.get("felparams_signrem_url"),65, "W060",null));
		
		pnl_vett.put("felparams_signrem_user", new MyPanel(pnl_vett.get("datisignrem"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_signrem_user"), 1, 25, "Nome Utente", null, null);
		txt_vett.put("felparams_signrem_user", new MyTextField(pnl_vett.get("felparams_signrem_user"),25, "W040",null));
		new MyLabel(pnl_vett.get("felparams_signrem_user"), 1, 10, "Password", SwingConstants.RIGHT, null);
		txp_vett.put("felparams_signrem_pass", new MyPassField(pnl_vett.get("felparams_signrem_user"),25, null));
		
		MyPanel panel_trasm_sdi = new MyPanel(baseform.panel_corpo, null,"Trasmissione a SdI");
		panel_trasm_sdi.setLayout(new BoxLayout(panel_trasm_sdi, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("felparams_sdicanaletype", new MyPanel(panel_trasm_sdi,new FlowLayout(FlowLayout.CENTER, 5, 5),null));
		new MyLabel(pnl_vett.get("felparams_sdicanaletype"), 1, 0, "Tipo di trasmissione", SwingConstants.RIGHT, null);
		// Indices 0 to 3 of these items select no panel, email, FTP or web service in setcombo.
		cmb_vett.put("felparams_sdicanaletype", new MyComboBox(pnl_vett.get("felparams_sdicanaletype"),20, GlobsBase.FELPARAMS_SDICANALETYPE_ITEMS, false));
		pnl_vett.get("felparams_sdicanaletype").add(Box.createHorizontalStrut(50)); // barra vuota
		chk_vett.put("felparams_sdicanalelogs", new MyCheckBox(pnl_vett.get("felparams_sdicanaletype"), 1, 0, "Log operazioni", false));

		// panel trasmissione a sdi via email
		pnl_vett.put("datisdiemail", new MyPanel(panel_trasm_sdi, null,"Dati per Email"));
		pnl_vett.get("datisdiemail").setLayout(new BoxLayout(pnl_vett.get("datisdiemail"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("felparams_sdiemail_pec", new MyPanel(pnl_vett.get("datisdiemail"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_sdiemail_pec"), 1, 25, "Indirizzo Pec", null, null);
		txt_vett.put("felparams_sdiemail_pec", new MyTextField(pnl_vett.get("felparams_sdiemail_pec"),70, "W060",null));
		
		// panel trasmissione a sdi via ftp
		pnl_vett.put("datisdiftp", new MyPanel(panel_trasm_sdi, null,"Dati per Server FTP"));
		pnl_vett.get("datisdiftp").setLayout(new BoxLayout(pnl_vett.get("datisdiftp"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("felparams_sdiftp_url", new MyPanel(pnl_vett.get("datisdiftp"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_sdiftp_url"), 1, 25, "Url Server", null, null);
		txt_vett.put("felparams_sdiftp_url", new MyTextField(pnl_vett.get("felparams_sdiftp_url"),65, "W060",null));
		pnl_vett.put("felparams_sdiftp_user", new MyPanel(pnl_vett.get("datisdiftp"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_sdiftp_user"), 1, 25, "Nome Utente", null, null);
		txt_vett.put("felparams_sdiftp_user", new MyTextField(pnl_vett.get("felparams_sdiftp_user"),25, "W040",null));
		new MyLabel(pnl_vett.get("felparams_sdiftp_user"), 1, 10, "Password", SwingConstants.RIGHT, null);
		txp_vett.put("felparams_sdiftp_pass", new MyPassField(pnl_vett.get("felparams_sdiftp_user"),25, null));
		
		// panel trasmissione a sdi via web services
		pnl_vett.put("datisdiws", new MyPanel(panel_trasm_sdi, null,"Dati per WebService"));
		pnl_vett.get("datisdiws").setLayout(new BoxLayout(pnl_vett.get("datisdiws"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("datisdiws_1", new MyPanel(pnl_vett.get("datisdiws"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("datisdiws_1"), 1, 25, "Url Server", null, null);
		txt_vett.put("felparams_sdiws_url", new MyTextField(pnl_vett.get("datisdiws_1"),45, "W999",null));
		new MyLabel(pnl_vett.get("datisdiws_1"), 1, 10, "Codice Azienda", SwingConstants.RIGHT, null);
		txt_vett.put("felparams_sdiws_codazi", new MyTextField(pnl_vett.get("datisdiws_1"),10, "W020",null));
		
		pnl_vett.put("datisdiws_2", new MyPanel(pnl_vett.get("datisdiws"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("datisdiws_2"), 1, 25, "Nome Utente", null, null);
		txt_vett.put("felparams_sdiws_user", new MyTextField(pnl_vett.get("datisdiws_2"),27, "W040",null));
		new MyLabel(pnl_vett.get("datisdiws_2"), 1, 10, "Password", SwingConstants.RIGHT, null);
		txp_vett.put("felparams_sdiws_pass", new MyPassField(pnl_vett.get("datisdiws_2"),27, null));
		
		pnl_vett.put("datisdiws_3", new MyPanel(pnl_vett.get("datisdiws"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("datisdiws_3"), 1, 25, "Chiave Privata", SwingConstants.LEFT, null);
		txt_vett.put("felparams_sdiws_prvkey", new MyTextField(pnl_vett.get("datisdiws_3"),67, "W128",null));
		
		pnl_vett.put("datisdiws_4", new MyPanel(pnl_vett.get("datisdiws"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("datisdiws_4"), 1, 25, "Vettore Inizializzazione (IV)", SwingConstants.LEFT, null);
		txt_vett.put("felparams_sdiws_vettiv", new MyTextField(pnl_vett.get("datisdiws_4"),67, "W128",null));
		
		pnl_vett.put("datisdiws_5", new MyPanel(pnl_vett.get("datisdiws"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("datisdiws_5"), 1, 25, "Esito ultima operazione", SwingConstants.LEFT, null);
		// Status label set to Ok or Errore by settacampi from the loaded row.
		lbl_vett.put("felparams_sdiws_error", new MyLabel(pnl_vett.get("datisdiws_5"), 1, 55, "", SwingConstants.LEFT, Globs.LBL_BORD_1));
		
		pnl_vett.put("datisdiws_6", new MyPanel(pnl_vett.get("datisdiws"),new FlowLayout(FlowLayout.CENTER, 2, 2),null));
		// Held only in this field, so it is enabled separately in settaStato.
		btn_getwsdata = new MyButton(pnl_vett.get("datisdiws_6"), 1, 25, "sync.png","Scarica Dati di Accesso WS","Scarica i dati di accesso al WebService.",0);

		MyPanel panel_trasm_arch = new MyPanel(baseform.panel_corpo, null,"Trasmissione a Archiviazione Sostitutiva");
		panel_trasm_arch.setLayout(new BoxLayout(panel_trasm_arch, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("felparams_archcanaletype", new MyPanel(panel_trasm_arch,new FlowLayout(FlowLayout.CENTER, 5, 5),null));
		new MyLabel(pnl_vett.get("felparams_archcanaletype"), 1, 15, "Tipo di trasmissione", SwingConstants.RIGHT, null);
		// Same 0 to 3 index mapping as the SdI channel combo.
		cmb_vett.put("felparams_archcanaletype", new MyComboBox(pnl_vett.get("felparams_archcanaletype"),20, GlobsBase.FELPARAMS_ARCHCANALETYPE_ITEMS, false));

		// panel archiviazione sostitutiva via email
		pnl_vett.put("datiarchemail", new MyPanel(panel_trasm_arch, null,"Dati per Email"));
		pnl_vett.get("datiarchemail").setLayout(new BoxLayout(pnl_vett.get("datiarchemail"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("felparams_archemail_pec", new MyPanel(pnl_vett.get("datiarchemail"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_archemail_pec"), 1, 25, "Indirizzo Pec", null, null);
		txt_vett.put("felparams_archemail_pec", new MyTextField(pnl_vett.get("felparams_archemail_pec"),70, "W060",null));
		
		// panel archiviazione sostitutiva via ftp
		pnl_vett.put("datiarchftp", new MyPanel(panel_trasm_arch, null,"Dati per Server FTP"));
		pnl_vett.get("datiarchftp").setLayout(new BoxLayout(pnl_vett.get("datiarchftp"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("felparams_archftp_url", new MyPanel(pnl_vett.get("datiarchftp"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_archftp_url"), 1, 25, "Url del Server Ftp", null, null);
		txt_vett.put("felparams_archftp_url", new MyTextField(pnl_vett.get("felparams_archftp_url"),65, "W060",null));
		
		pnl_vett.put("felparams_archftp_user", new MyPanel(pnl_vett.get("datiarchftp"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_archftp_user"), 1, 25, "Nome Utente Ftp", null, null);
		txt_vett.put("felparams_archftp_user", new MyTextField(pnl_vett.get("felparams_archftp_user"),25, "W040",null));
		new MyLabel(pnl_vett.get("felparams_archftp_user"), 1, 10, "Password Ftp", SwingConstants.RIGHT, null);
		txp_vett.put("felparams_archftp_pass", new MyPassField(pnl_vett.get("felparams_archftp_user"),25, null));

		// panel archiviazione sostitutiva via web services
		pnl_vett.put("datiarchws", new MyPanel(panel_trasm_arch, null,"Dati per Web Services"));
		pnl_vett.get("datiarchws").setLayout(new BoxLayout(pnl_vett.get("datiarchws"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("felparams_archws_url", new MyPanel(pnl_vett.get("datiarchws"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_archws_url"), 1, 25, "Url del Server Web", null, null);
		txt_vett.put("felparams_archws_url", new MyTextField(pnl_vett.get("felparams_archws_url"),65, "W060",null));
		
		pnl_vett.put("felparams_archws_user", new MyPanel(pnl_vett.get("datiarchws"),new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_archws_user"), 1, 25, "Nome Utente Web", null, null);
		txt_vett.put("felparams_archws_user", new MyTextField(pnl_vett.get("felparams_archws_user"),25, "W040",null));
		new MyLabel(pnl_vett.get("felparams_archws_user"), 1, 10, "Password Web", SwingConstants.RIGHT, null);
		txp_vett.put("felparams_archws_pass", new MyPassField(pnl_vett.get("felparams_archws_user"),25, null));

		MyPanel panel_varie = new MyPanel(baseform.panel_corpo, null,"Altri soggetti");
		panel_varie.setLayout(new BoxLayout(panel_varie, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("felparams_trasmittcode", new MyPanel(panel_varie,new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_trasmittcode"), 1, 25, "Trasmittente", null, null);
		txt_vett.put("felparams_trasmittcode", new MyTextField(pnl_vett.get("felparams_trasmittcode"),15, "W020",null));
		btn_vett.put("felparams_trasmittcode", new MyButton(pnl_vett.get("felparams_trasmittcode"), 0, 0, null, null, "Lista intermediari", 0));
		lbl_vett.put("felparams_trasmittcode", new MyLabel(pnl_vett.get("felparams_trasmittcode"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		pnl_vett.put("felparams_terzointcode", new MyPanel(panel_varie,new FlowLayout(FlowLayout.LEFT, 2, 2),null));
		new MyLabel(pnl_vett.get("felparams_terzointcode"), 1, 25, "Terzo Intermediario", null, null);
		txt_vett.put("felparams_terzointcode", new MyTextField(pnl_vett.get("felparams_terzointcode"),15, "W020",null));
		btn_vett.put("felparams_terzointcode", new MyButton(pnl_vett.get("felparams_terzointcode"), 0, 0, null, null, "Lista soggetti", 0));
		lbl_vett.put("felparams_terzointcode", new MyLabel(pnl_vett.get("felparams_terzointcode"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		// libreria per firma elettronica
		pnl_vett.put("panel_strumagg", new MyPanel(baseform.panel_corpo, null,"Librerie"));
		pnl_vett.get("panel_strumagg").setLayout(new BoxLayout(pnl_vett.get("panel_strumagg"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_dwlibs", new MyPanel(pnl_vett.get("panel_strumagg"),new FlowLayout(FlowLayout.CENTER, 5, 5),null));
		// Stored in btn_vett, yet settaStato enables it in every mode.
		btn_vett.put("btn_libfirma", new MyButton(pnl_vett.get("pnl_dwlibs"), 2, 20, "sync.png","<HTML>Download librerie<BR>Firma Documenti</HTML>","Scarica le librerie necessarie per la firma dei documenti elettronici.",0));
		
		// The hidden key field is registered as the first key focus.
		baseform.setFirstKeyFocus(txt_vett.get("felparams_code"));
	}

	/**
	 * Closes the screen only while the exit button is enabled; otherwise nothing happens.
	 */
	@Override
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
		
			// Shown in a dialog the window is disposed; otherwise the panel is removed from
			// Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				JDialog dialog;
				dialog = (JDialog)context.getTopLevelAncestor();
				dialog.dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita "+gl.applic);
			
			// chiudo solo la connessione fatta al DB e non la pool
			Globs.DB.disconnetti(conn,false);
			
			// baseform is released after the connection has been closed.
			if (baseform != null) baseform.finalize();
		}
	}
	
}
