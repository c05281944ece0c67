package program.magazzino;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabzone;
import program.db.generali.Bilance;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_Attesa;
import program.globs.bilance.Gest_Bil;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * Order fulfilment form built on Application; the widget maps lbl_vett, txt_vett, btn_vett,
 * cmb_vett, chk_vett and pnl_vett are filled in initialize and read everywhere else by the same
 * string keys, so a renamed key must change in every place that uses it.
 */
public class mag5710 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to Pers_Form, to the toolbar's esegui and to DatabaseActions in
	 * findTesdoc.
	 */
	private String progname = "mag5710";
	/**
	 * Opened in the constructor and closed by finalize through Globs.DB.disconnetti; every query,
	 * lock and lookup in this form uses it.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Abildocs record for the running application; only its abildocs_docpredef value is read, to
	 * prefill the document code.
	 */
	private MyHashMap abildocs_app = null;
	/**
	 * Stays true until a full reload returns no rows; the "Nessun ordine da evadere" message is
	 * therefore shown only for empty full reloads after that first one.
	 */
	private boolean init = true;
	
	private MyButton btn_orig_lis = null;
	private MyButton btn_orig_insord = null;
	private MyButton btn_orig_fattddt = null;
	private MyLabel lbl_orig_find = null;
	private MyTextField txt_orig_find = null;
	private MyButton btn_orig_find = null;
	private MyTableInput table_orig = null;
	private MyTableOrigModel table_orig_model = null;
	private MyLabel lbl_orig_totcount = null;
	/**
	 * Last text field that lost focus, set by MyFocusListener and only compared there with the
	 * scale code field.
	 */
	private MyTextField obj_lostfocus = null;
	
	/**
	 * Index 0 is zone mode and index 1 is pieces mode; those two indexes are compared throughout
	 * the form to pick columns, joins, ordering and the fulfilment dialog.
	 */
	private String[] TYPEOPER_ITEMS = { "Evasione ordini per zona", "Evasione ordini per pezzi" };
	/**
	 * Ordering labels for zone mode; MyTask maps each position 0 to 6 onto a fixed ORDER BY
	 * clause, so reordering these entries changes which sort each label gets.
	 */
	private String[] ORDERBY1_ITEMS = { "Soggetto", "Data Documento (Crescente)",
			"Data Documento (Decrescente)", "Data e Ora Spedizione (Crescente)",
			"Data e Ora Spedizione (Decrescente)", "Data e Ora Ritiro Merce (Crescente)",
			"Data e Ora Ritiro Merce (Decrescente)" };
	/**
	 * Ordering labels for pieces mode, mapped by position onto the second ORDER BY chain in MyTask
	 * in the same way.
	 */
	private String[] ORDERBY2_ITEMS = { "Soggetto", "Data Documento (Crescente)",
			"Data Documento (Decrescente)", "Data Partenza (Crescente)",
			"Data Partenza (Decrescente)", "Data Consegna (Crescente)",
			"Data Consegna (Decrescente)" };
	
	/**
	 * Created first thing in initialize; supplies the body panel, toolbar and progress bar, and is
	 * set back to null by finalize.
	 */
	public Pers_Form baseform = null;
	/**
	 * Scale connection; null until collega_bilancia runs with a non-empty scale code, replaced
	 * there when the code changes, and disconnected by finalize.
	 */
	private Gest_Bil gestbil = null;
	
	/**
	 * Set-up order matters: initialize must run before anything touches baseform or the widget
	 * maps, and settaeventi runs only after the ordering combo is filled so that filling it cannot
	 * trigger a reload.
	 */
	public mag5710(Gest_Lancio gl, String args) {
		
		super();
		// Each form opens its own connection; a null result stops construction after an error
		// message.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			// baseform is still null here, so finalize returns at its first check and nothing is
			// disposed.
			finalize();
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		// Creates baseform and every widget; gc.setComponents and all later txt_vett and cmb_vett
		// accesses depend on it.
		initialize();
		
		gc.setComponents(this);  // Setta colori nei componenti in base all'applicazione utilizzata

		// When no Abildocs record exists the document code keeps the empty text it was created
		// with.
		abildocs_app = DatabaseActions.getMyHashMapFromRS(Abildocs.findrecord(conn, gl.applic));
		if (abildocs_app != null)
			txt_vett.get("tesdoc_code").setText(abildocs_app.getString("abildocs_docpredef"));
		
		/* setta voci di ordinamento */
		if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
			
			// The ordering combo is created empty and gets the zone-mode list here; the listener
			// that reloads the table on a selection change is not registered yet.
			cmb_vett.get("orderby").removeAllItems();
			for (int x=0; x<ORDERBY1_ITEMS.length; x++)
				cmb_vett.get("orderby").addItem(ORDERBY1_ITEMS[x]);

			// ordinamento passato nei parametri di lancio
			String orderbyindex = Gest_Lancio.getTmpFixValue(gl.tmpdata, "orderby", Gest_Lancio.PAR_VALUE);
			// An "orderby" launch parameter holds the index to preselect, converted with
			// chartoint; for example "3" selects "Data e Ora Spedizione (Crescente)" in zone mode.
			if (!Globs.checkNullEmpty(orderbyindex))
				cmb_vett.get("orderby").setSelectedIndex(Globs.chartoint(orderbyindex));
			
		}
		else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
			
			// Same filling for pieces mode with the second label list.
			cmb_vett.get("orderby").removeAllItems();
			for (int x=0; x<ORDERBY2_ITEMS.length; x++)
				cmb_vett.get("orderby").addItem(ORDERBY2_ITEMS[x]);

			// ordinamento passato nei parametri di lancio
			String orderbyindex = Gest_Lancio.getTmpFixValue(gl.tmpdata, "orderby", Gest_Lancio.PAR_VALUE);
			// The same launch index applies to the pieces-mode list, so index 3 there means "Data
			// Partenza (Crescente)".
			if (!Globs.checkNullEmpty(orderbyindex))
				cmb_vett.get("orderby").setSelectedIndex(Globs.chartoint(orderbyindex));
			
		}
		
		// Registers all listeners after the combos are filled, so the preselected ordering does
		// not start a reload during construction.
		settaeventi();
		
		// Defaults need the widgets and their listeners in place, because they may start a scale
		// connection.
		settaPredef();
		
		// Puts the form in non-print mode, resolves every lookup label via settaText(null) and
		// enables the fields via settaStato.
		settacampi(Globs.MODE_NOPRINT, true);  // Setta i campi in base alla modalita'
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
		// Deferred to the event queue so that focus is requested after the form is shown: zone
		// mode starts on the zone field, pieces mode on the start date.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (cmb_vett.get("typeoper").getSelectedIndex() == 0)
					baseform.setFocus(txt_vett.get("zonadest"));
				else if (cmb_vett.get("typeoper").getSelectedIndex() == 1)
					baseform.setFocus(txt_vett.get("docdateiniz"));
			}
		});
		
	}

	/**
	 * Always true; getData calls it after checkDati, so at present only checkDati can stop a
	 * reload.
	 */
	public boolean check_list(boolean mex) {
		return true;
	}

	/**
	 * Puts today's date in each visible date field and reconnects the scale whose code is saved in
	 * parapps_layout, the value collega_bilancia writes after each connection attempt.
	 */
	public void settaPredef() {
	
		// Current date in database format, as setMyText expects for the date fields.
		String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, true);

		// Hidden date fields stay empty; MyTask also skips hidden fields, so no date filter is
		// applied for them.
		if (txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(currdate);
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(currdate);
		if (txt_vett.get("consdateiniz").isVisible())
			txt_vett.get("consdateiniz").setMyText(currdate);
		if (txt_vett.get("consdatefine").isVisible())
			txt_vett.get("consdatefine").setMyText(currdate);

		// An empty parapps_layout means no scale was active when it was last saved, so nothing is
		// connected at start.
		if (gl != null && gl.parapps != null && !gl.parapps.getString("parapps_layout").isEmpty()) {
			txt_vett.get("bilcode").setMyText(gl.parapps.getString("parapps_layout"));
			// Resolves the scale description label before connecting.
			settaText(txt_vett.get("bilcode"));
			collega_bilancia();
		}
		
	}

	/**
	 * With comp null every lookup label is refreshed; with a component only the lookup matching
	 * that field runs, and only when its text changed, so focus changes that don't edit text cost
	 * no query.
	 */
	public void settaText(Component comp) {

		//TABDOC
		try {
			ResultSet tabdoc = null;
			// The document label is first set to Globs.STR_TUTTI and keeps it when the code is not
			// found in tabdoc.
			if (comp == null || (comp.equals(txt_vett.get("tesdoc_code")) && txt_vett.get("tesdoc_code").isTextChanged())) {
				tabdoc = Tabdoc.findrecord(conn, txt_vett.get("tesdoc_code").getText());
				lbl_vett.get("tesdoc_code").setText(Globs.STR_TUTTI);
				if (tabdoc != null) {
					// Only document type 1, the same type the order query filters on, is accepted;
					// any other type clears the code and label, returns focus to the field and
					// warns.
					if (tabdoc.getInt("tabdoc_typedoc") != 1) {
						txt_vett.get("tesdoc_code").setText("");
						txt_vett.get("tesdoc_code").requestFocusInWindow();
						lbl_vett.get("tesdoc_code").setText("");
						Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
					}
					else
						lbl_vett.get("tesdoc_code").setText(tabdoc.getString("tabdoc_descript"));
				}
			}
			// tabdoc stays null when the document block is skipped, so only a result set actually
			// opened here is closed.
			if (tabdoc != null)
				tabdoc.close();
		} catch (SQLException e) {
			// SQL errors are reported and the remaining lookups below still run.
			Globs.gest_errore(context, e, true, false);
		}
			
		//TABZONE
		if (comp == null || (comp.equals(txt_vett.get("zonadest")) && txt_vett.get("zonadest").isTextChanged())) {
			// Zone, carrier, subject and scale lookups delegate both the search and the label
			// update to their table classes.
			Tabzone.findrecord_obj(conn, txt_vett.get("zonadest"), lbl_vett.get("zonadest"), null);
		}

		//TABVETT
		if (comp == null || (comp.equals(txt_vett.get("vettore")) && txt_vett.get("vettore").isTextChanged())) {
			Tabvett.findrecord_obj(txt_vett.get("vettore"), lbl_vett.get("vettore"), null);
		}

		//CLIFOR
		if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()))
			Clifor.findrecord_obj(conn, cmb_vett.get("clifor_codetype").getSelectedIndex(), txt_vett.get("clifor_iniz"), lbl_vett.get("clifor_iniz"), Globs.STR_CAMPOINIZ);
		// Both subject bounds are resolved against the subject type currently selected in
		// clifor_codetype, with STR_CAMPOINIZ and STR_CAMPOFINE telling the lookup which end of
		// the range the field is.
		if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()))
			Clifor.findrecord_obj(conn, cmb_vett.get("clifor_codetype").getSelectedIndex(), txt_vett.get("clifor_fine"), lbl_vett.get("clifor_fine"), Globs.STR_CAMPOFINE);

		//BILANCE
		if (comp == null || (comp.equals(txt_vett.get("bilcode")) && txt_vett.get("bilcode").isTextChanged()))
			Bilance.findrecord_obj(txt_vett.get("bilcode"), lbl_vett.get("bilcode"), Globs.DEF_STRING);

	}

	/**
	 * Enables or disables labels, fields, buttons and combos together according to
	 * baseform.stato_dati.
	 */
	public void settaStato() {
	
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
	
		// The refresh button is not in btn_vett, so it gets the same state separately.
		btn_orig_find.setEnabled(baseform.stato_dati);
		
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
	}
	
	/**
	 * getData and updateRow call this with MODE_PRINT before starting MyTask, and MyTask.done
	 * calls it with MODE_NOPRINT, so each load is bracketed by these two calls.
	 */
	public void settacampi(int openmode, boolean settaval) {
	
		baseform.setOpenMode(openmode, true);

		// Refreshes every lookup label, because settaText(null) ignores the changed-text checks.
		settaText(null);
		
	    settaStato();
	
	}
	
	/**
	 * No key fields to check in this form; always true.
	 */
	public Boolean checkChiavi() {
		return true;
	}
	
	/**
	 * Returns false and moves focus to the offending field when the document code names a type
	 * other than 1 or when the start date is empty; a code not found in tabdoc passes.
	 */
	public Boolean checkDati() {
		
		if (!txt_vett.get("tesdoc_code").getText().isEmpty()) {
			// A null result means the code is unknown and the check is skipped.
			ResultSet tabdoc = Tabdoc.findrecord(conn, txt_vett.get("tesdoc_code").getText());
			if (tabdoc != null) {
				try {
					if (tabdoc.getInt("tabdoc_typedoc") != 1) {
						Globs.mexbox(context, "Attenzione", "Tipo documento non valido!", JOptionPane.WARNING_MESSAGE);
						baseform.setFocus(txt_vett.get("tesdoc_code"));
						tabdoc.close();
						return false;
					}
					// Closed on the accepting path too; an SQL error is reported and validation
					// continues.
					tabdoc.close();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
		
		// Checked whether or not the field is visible, so an empty start date always blocks the
		// reload.
		if (txt_vett.get("docdateiniz").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Data iniziale non valida!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdateiniz"));
			return false;
		}

		return true;

	}

	/**
	 * Nothing is written from this form; always true.
	 */
	public Boolean scriviDB() {
		return true;
	}

	/**
	 * Handles toolbar clicks: the external-program button opens the maintenance program for the
	 * lookup field that has focus, and every other button is delegated to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Each lookup field maps to one program name, opened as a dialog.
				if (getCompFocus() == txt_vett.get("tesdoc_code")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
					// Subject fields open a different program for customers and for suppliers,
					// chosen by the subject type combo.
					if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_CLI)
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					else
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("zonadest")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("vettore")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("bilcode")) {
					MyClassLoader.execPrg(context, "ges2950", "", Gest_Lancio.VISMODE_DLG);
				}
				// Focus goes back to the field that was active when the button was pressed.
				getCompFocus().requestFocusInWindow();
            }
			else
				baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), progname);
		}
	}

	/**
	 * Generates the delivery note or invoice for one order, only when the order has no generated
	 * document yet; otherwise it warns that the order is already invoiced.
	 */
	private void fattbollord(final int rowIndex) {
		
		// getRowAt returns null for -1 or an out-of-range index, so a click with no selection does
		// nothing.
		final MyHashMap row = table_orig_model.getRowAt(rowIndex);
		if (row == null)
			return;
		
		// The generated-document code, date and number must all be unset; a default number
		// together with empty code and date is what an ungenerated order holds.
		if (Globs.checkNullEmpty(row.getString("tesdoc_gendoccode")) && Globs.checkNullEmptyDate(row.getString("tesdoc_gendocdate")) && row.getInt("tesdoc_gendocnum").equals(Globs.DEF_INT)) { 
			
			// ORDINE PER PEZZI
			if (cmb_vett.get("typeoper").getSelectedIndex() == 1 && row.getString("estremievas").isEmpty()) {
				
				// conferma
				Object[] opt = {"    Si    ", "    No    "};
				// In pieces mode an order not marked EVASO needs explicit confirmation; the
				// default button is "No", so pressing Enter cancels.
				int retmsg = Globs.optbox(context,
										  "Attenzione",
										  "L'odine selezionato risulta \"non evaso\" o \"parzialmente evaso\".\n" +
										  "\nContinuare comunque con la bollettazione / fatturazione?",
										  JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
										  null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION)
					return;  // operazione annullata

			}
				
			// dati del documento di destinazione
			String datidocdest = Globs.DEF_STRING;
			// Only for suppliers: when the order has a reference date but no reference code, the
			// destination document takes that date, number and group, and the same date is reused
			// as dtdecpag.
			if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR) {
				if (row.getString("tesdoc_rifdoccode").isEmpty() && !Globs.checkNullEmptyDate(row.getString("tesdoc_rifdocdate"))) {
					// Each pair ends with "~" so codedocorig can follow directly in param; with
					// reference number 15 and group B this produces
					// "...numdocdest=15~groupdocdest=B~dtdecpag=...~".
					datidocdest = new StringBuilder()
	    			  .append("dtdocdest=").append(row.getString("tesdoc_rifdocdate")).append("~")
	    			  .append("numdocdest=").append(row.getString("tesdoc_rifdocnum")).append("~")
	    			  .append("groupdocdest=").append(row.getString("tesdoc_rifdocgroup")).append("~")
	    			  .append("dtdecpag=").append(row.getString("tesdoc_rifdocdate")).append("~")
					.toString();
				}
			}
			
			// dati passati al programma
			String param = new StringBuilder()
							   .append(" --tmpdata=").append(datidocdest)
							   .append("codedocorig=").append(row.getString("tesdoc_code")).append("~")
							   .append("dtdocoriginiz=").append(row.getString("tesdoc_date")).append("~")
							   .append("dtdocorigfine=").append(row.getString("tesdoc_date")).append("~")
							   .append("numdocoriginiz=").append(row.getInt("tesdoc_num")).append("~")
							   .append("numdocorigfine=").append(row.getInt("tesdoc_num")).append("~")
							   .append("groupdocoriginiz=").append(row.getString("tesdoc_group")).append("~")
							   .append("groupdocorigfine=").append(row.getString("tesdoc_group")).append("~")
							   .append("cliforiniz=").append(row.getInt("tesdoc_cliforcode")).append("~")
							   .append("cliforfine=").append(row.getInt("tesdoc_cliforcode"))
							.toString();
		
			// ordine MEPA
			if (!row.getString("tesdoc_codemepa").isEmpty()) {
				// param is " --tmpdata=" followed by "~"-separated key=value pairs that use this
				// order's code, date, number, group and subject as both the start and the end of
				// every range, so the called program selects only this order; number 15 gives
				// numdocoriginiz=15~numdocorigfine=15. A non-empty tesdoc_codemepa adds
				// "~typefattel=2".
				param = param.concat("~typefattel=2");
			}
			
			// esegue generazione
			String progra = "ven0165";
			// Suppliers use the purchase-side program; every other subject type uses the
			// sales-side one.
			if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR)
				progra = "acq0165";
			// updateRow then queries this order again so the row shows its current
			// generated-document data.
			MyClassLoader.execPrg(context, progra, param, Gest_Lancio.VISMODE_DLG, true, true);
		
			// aggiorna la riga
			table_orig_model.updateRow(row);
			
		}
		else
			Globs.mexbox(context, "Attenzione", "Ordine già Fatturato / Bollettato!", JOptionPane.WARNING_MESSAGE);
		
	}
	
	/**
	 * Dispatches on the column: the order column opens the order for editing, the invoice/DDT
	 * column opens the generated document, and any other column, including -1, runs the fulfilment
	 * dialog under a database lock.
	 */
	private void azioneOrdine(final int rowIndex, final int colIndex) {
		
		// No valid row means no action.
		final MyHashMap row = table_orig_model.getRowAt(rowIndex);
		if (row == null)
			return;
		
		// estremi ordine
		if (colIndex == table_orig_model.getColIndex("estremiordine")) {
			
			// Order editor program: purchase side for suppliers, sales side otherwise.
			String progra = "ven0400";
			if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR)
				progra = "acq0400";
			
			// The six fixed keys identify one tesdoc record; for example code OC, number 12, empty
			// group, subject type 0 and subject 345 give
			// "...tesdoc_code=OC~tesdoc_date=...~tesdoc_num=12~tesdoc_group=~tesdoc_typesogg=0~tesdoc_cliforcode=345".
			String params = new StringBuilder()
								.append(Gest_Lancio.PAR_FIXKEYS).append("=").append("tesdoc_code").append("=").append(row.getString("tesdoc_code")).append("~")
															   .append("tesdoc_date").append("=").append(row.getDateDB("tesdoc_date")).append("~")
															   .append("tesdoc_num").append("=").append(row.getInt("tesdoc_num")).append("~")
															   .append("tesdoc_group").append("=").append(row.getString("tesdoc_group")).append("~")
															   .append("tesdoc_typesogg").append("=").append(row.getInt("tesdoc_typesogg")).append("~")
															   .append("tesdoc_cliforcode").append("=").append(row.getInt("tesdoc_cliforcode"))
								.toString();
			
			// Added after a space as a second launch parameter next to the fixed keys.
			params = params.concat(new StringBuilder()
		                               .append(" ").append(Gest_Lancio.PAR_CONFAPP).append("=").append("DEFTABINDEX=2")  // indice del tab selezionato di default
		                               .toString());
			
			// esegue edit del documento
			MyClassLoader.execPrg(context, progra, params, Gest_Lancio.VISMODE_DLG, true, true);

			// aggiorna la riga
			table_orig_model.updateRow(row);
			
		}
		// estremi fattura/ddt
		else if (colIndex == table_orig_model.getColIndex("estremifattddt")) {
			
			// Without a generated document there is nothing to open.
			if (row.getString("tesdoc_gendoccode").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Ordine non Fatturato / Bollettato!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			// The same program opens generated documents for both subject types; the key uses the
			// generated code, date, number and group together with the order's subject type and
			// code.
			String progra = "mag0100";
			String params = new StringBuilder()
				.append(Gest_Lancio.PAR_FIXKEYS).append("=").append("tesdoc_code").append("=").append(row.getString("tesdoc_gendoccode")).append("~")
			 								    .append("tesdoc_date").append("=").append(row.getDateDB("tesdoc_gendocdate")).append("~")
			 								    .append("tesdoc_num").append("=").append(row.getInt("tesdoc_gendocnum")).append("~")
			 								    .append("tesdoc_group").append("=").append(row.getString("tesdoc_gendocgroup")).append("~")
			 								    .append("tesdoc_typesogg").append("=").append(row.getInt("tesdoc_typesogg")).append("~")
			 								    .append("tesdoc_cliforcode").append("=").append(row.getInt("tesdoc_cliforcode"))
				.toString();
			params = params.concat(new StringBuilder()
		                               .append(" ").append(Gest_Lancio.PAR_CONFAPP).append("=").append("DEFTABINDEX=2")  // indice del tab selezionato di default
		                               .toString());
			
			// esegue edit del documento
			MyClassLoader.execPrg(context, progra, params, Gest_Lancio.VISMODE_DLG, true, true);

			// aggiorna la riga
			table_orig_model.updateRow(row);
			
		}
		else {

			// controllo record lockato
			String chiavelock = new StringBuilder()
										.append("tesdoc").append(row.getString("tesdoc_code"))
										.append(row.getDateDB("tesdoc_date")).append(row.getInt("tesdoc_num"))
										.append(row.getString("tesdoc_group")).append(row.getInt("tesdoc_typesogg"))
										.append(row.getInt("tesdoc_cliforcode"))
										.toString();
			// The lock key joins "tesdoc" and the six key values with no separator; code OC,
			// number 12, empty group, type 0 and subject 345 give "tesdocOC<date>120345".
			MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
			// Keeps asking while another session holds the lock; any answer other than "Riprova"
			// gives up without changing anything.
			while (lock != null) {
				String mex  = Lang.traduci("Il documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
				Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
				// "Riprova" is the default button, so Enter retries the check.
				int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
				if (retmsg != JOptionPane.YES_OPTION)
					return;
				lock = Globs.DB.isLockDB(conn, chiavelock);
			}
			
			// lancia programma
			Globs.DB.setLockDB(conn, gl.applic, chiavelock);
			// Zone mode uses the weight dialog for both subject types; pieces mode chooses the
			// customer or supplier dialog and passes the connected scale.
			if (cmb_vett.get("typeoper").getSelectedIndex() == 0)
				Popup_EvadOrdPeso.showDialog(conn, gl, Popup_EvadOrdPeso.MODEDLG_NORM, row);
			else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
				if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_CLI)
					Popup_EvadOrdCliPianeta.showDialog(conn, gl, gestbil, Popup_EvadOrdCliPianeta.MODEDLG_NORM, row);
				else if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR)
					Popup_EvadOrdForPianeta.showDialog(conn, gl, gestbil, Popup_EvadOrdForPianeta.MODEDLG_NORM, row);
			}
			// Released before the row refresh so the refresh query doesn't run while the record is
			// still locked.
			Globs.DB.freeLockDB(conn, chiavelock);
				
			// aggiorna la riga
			table_orig_model.updateRow(row);
		
		}
		
	}
	
	/**
	 * Wires the table keys and mouse, the list and search buttons, the lookup buttons and the
	 * combos; it runs once from the constructor, after the widgets exist.
	 */
	public void settaeventi() {
		
		baseform.setDatiFocus(focusListener);

		// F3 runs fulfilment, F2 acts like the view button and so depends on the selected column,
		// and F7 clicks the toolbar's external-program button; with no selected row or an empty
		// table every key press is consumed.
		table_orig.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				int rowIndex = table_orig.getSelectedRow();
				int colIndex = table_orig.getSelectedColumn();
				if (rowIndex == -1 || table_orig.getRowCount()==0) {
					e.consume();
					return;
				}
				if (e.getKeyCode()== KeyEvent.VK_F3) {
					e.consume();
					azioneOrdine(rowIndex, table_orig_model.getColIndex("estremievas"));
				}
				else if (e.getKeyCode()== KeyEvent.VK_F2) {
					e.consume();
					btn_orig_lis.doClick();
				}
				else if (e.getKeyCode()== KeyEvent.VK_F7) {
					e.consume();
					baseform.getToolBar().btntb_progext.doClick();
				}
			}
		});

		// A double click on any cell of an enabled table runs fulfilment, because the estremievas
		// column index is passed whatever column was clicked.
		table_orig.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				int rowIndex = table_orig.getSelectedRow();
				int colIndex = table_orig.getColumnModel().getColumnIndexAtX(e.getX());
				if (!table_orig.isEnabled() || rowIndex < 0)
					return;
				if (e.getClickCount() == 2) {  // doppio click
					azioneOrdine(rowIndex, table_orig_model.getColIndex("estremievas"));
					e.consume();
				}
			}
		});
		
		table_orig.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
              if (event.getValueIsAdjusting()) return;
				int rowIndex = table_orig.getSelectedRow();
				int colIndex = table_orig.getSelectedColumn();
				if (table_orig.getRowCount()==0 || rowIndex==-1)
					return;
			}
		});
		
		// Ends any cell edit first so a value being typed is stored before the table is cleared
		// and reloaded.
		btn_orig_find.addActionListener(new ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				if (table_orig.getCellEditor() != null)
					table_orig.getCellEditor().stopCellEditing();
				table_orig_model.getData();
			}
		});

		// gestione focus
		Set forwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		// Enter is removed from the search field's forward traversal keys so it reaches the key
		// listener below, which triggers a refresh instead of moving focus.
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = txt_orig_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);		
		// Shift+Enter is removed from the backward keys for the same reason.
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
		txt_orig_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		// gestione invio dati
		txt_orig_find.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()== KeyEvent.VK_ENTER)
					btn_orig_find.doClick();
			}
		});
		
		// Passes the selected column to azioneOrdine, so the view button opens the order, opens
		// the generated document, or runs fulfilment depending on which column is selected.
		btn_orig_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_orig.getCellEditor() != null)
					table_orig.getCellEditor().stopCellEditing();
				if (table_orig.getRowCount()==0 || table_orig.getSelectedRow()==-1)
					return;
				int rowIndex = table_orig.getSelectedRow();
				int colIndex = table_orig.getSelectedColumn();
				azioneOrdine(rowIndex, colIndex);
			}
		});
		
		// Always takes the fulfilment branch; a selected row of -1 ends in azioneOrdine's null-row
		// check.
		btn_orig_insord.addActionListener(new ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				if (table_orig.getCellEditor() != null)
					table_orig.getCellEditor().stopCellEditing();  // conferma input
				if (!table_orig.isEnabled())
					return;
				azioneOrdine(table_orig.getSelectedRow(), table_orig_model.getColIndex("estremievas"));
			}
		});

		// Generation works on the selected row only; a disabled table ignores the button.
		btn_orig_fattddt.addActionListener(new ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				if (table_orig.getCellEditor() != null)
					table_orig.getCellEditor().stopCellEditing();  // conferma input
				if (!table_orig.isEnabled())
					return;
				fattbollord(table_orig.getSelectedRow());
			}
		});	

		//TABDOC
		btn_vett.get("tesdoc_code").addActionListener(new ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				txt_vett.get("tesdoc_code").requestFocusInWindow();
				// The list shows only documents of type 1 whose causal subject type equals the
				// selected subject type index, and it needs the causmag join set on the next line;
				// the " @AND " pieces follow the same convention as the WHERE built in MyTask.
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = lp.WHERE + new StringBuilder()
											   .append(" @AND ").append("tabdoc_typedoc").append(" = ").append(1)
											   .append(" @AND ").append("causmag_typesogg").append(" = ").append(cmb_vett.get("clifor_codetype").getSelectedIndex())
								   .toString();
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				// An empty map means the list was closed without a choice.
				if (valoresel.size()!=0) {
					txt_vett.get("tesdoc_code").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("tesdoc_code"));
				}
			}
		});

		//TABZONE
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest"), txt_vett.get("zonadest"), null, null, lbl_vett.get("zonadest"));
		//TABVETT
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore"), txt_vett.get("vettore"), null, null, lbl_vett.get("vettore"));

		//BILANCE
		btn_vett.get("bilcode").addActionListener(new ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				HashMap<String,String> valoresel = Bilance.lista(gl.applic, "Lista", null);
				if (valoresel.size()!=0) {
					txt_vett.get("bilcode").setMyText(valoresel.get("bilance_code"));
					settaText(txt_vett.get("bilcode"));
					collega_bilancia();
				}
			}
		});
		
		//CLIFOR INIZ
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				// When an end code is set, the start list shows only codes up to it, in code
				// order, keeping the range valid; text and label are set straight from the chosen
				// entry.
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0)
					lp.WHERE = new StringBuilder()
												   .append(" @AND clifor_code <= ").append(txt_vett.get("clifor_fine").getInt())
									   .toString();
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_codetype").getSelectedIndex(), lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_vett.get("clifor_iniz").setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		//CLIFOR FINE
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				// Mirror of the start list: only codes from the start code upward when a start
				// code is set.
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0)
					lp.WHERE = new StringBuilder()
												   .append(" @AND clifor_code >= ").append(txt_vett.get("clifor_iniz").getInt())
									   .toString();
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_codetype").getSelectedIndex(), lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_vett.get("clifor_fine").setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		//COMBO TIPO SOGGETTO
		cmb_vett.get("clifor_codetype").addActionListener(new ActionListener() {
			// Changing the subject type only ends cell editing; the table is reloaded on the next
			// refresh.
			@Override
			public void actionPerformed(ActionEvent e) {
				if (table_orig.getCellEditor() != null)
					table_orig.getCellEditor().stopCellEditing();
			}
		});
		
		//COMBO ORDINA PER
		cmb_vett.get("orderby").addActionListener(new ActionListener() {
			// A new ordering choice reloads the whole table with the matching ORDER BY.
			@Override
			public void actionPerformed(ActionEvent e) {  //  actionEvent --> action su combobox
				if (table_orig.getCellEditor() != null)
					table_orig.getCellEditor().stopCellEditing();
				table_orig_model.getData();
			}
		});

		
		// Each lookup field is tied through Globs.gest_event to its list button and to the
		// toolbar's external-program button.
		Globs.gest_event(txt_vett.get("tesdoc_code"), btn_vett.get("tesdoc_code"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zonadest"), btn_vett.get("zonadest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore"), btn_vett.get("vettore"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("bilcode"), btn_vett.get("bilcode"), baseform.getToolBar().btntb_progext);
		
	}	

	/**
	 * Focus listener registered on the data fields through baseform.setDatiFocus; each focus loss
	 * refreshes the lookup label of the field just left.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(final FocusEvent evt) {
		}
		public void focusLost(final FocusEvent evt) {
			if (evt.getSource() instanceof MyTextField) {
				obj_lostfocus = (MyTextField)evt.getSource();
				// An empty scale code on focus loss runs collega_bilancia, which then disconnects
				// an active scale and clears parapps_layout.
				if (obj_lostfocus == txt_vett.get("bilcode") && txt_vett.get("bilcode").getText().isEmpty())
					collega_bilancia();
			} 
			// settaText compares this component with each lookup field, so fields without a lookup
			// cause no queries.
			settaText(evt.getComponent());
		}
	}

	/**
	 * Connects or disconnects the scale on a SwingWorker thread while a wait popup is shown, then
	 * saves the outcome in parapps_layout so settaPredef can reconnect at the next start.
	 */
	private void collega_bilancia() {
		
		Popup_Attesa attesa = new Popup_Attesa(null, null, "Attendere prego");  // finestra di attesa
		// The connection attempt cannot be aborted from the popup.
		attesa.setCancelEnabled(false);
		attesa.up_label.setText("Collegamento alla bilancia in corso...");
		// Local worker; the popup is passed in so Gest_Bil can use it during the connection.
		class MyTask extends SwingWorker<Object, Object> {
			private Popup_Attesa attesa = null;
			public MyTask(Popup_Attesa attesa) {
				super();
				this.attesa = attesa;
			}
			@Override
			protected String doInBackground() {
				if (!txt_vett.get("bilcode").getText().isEmpty()) {
					if (gestbil != null) {
						// The same scale, when still connected, is left alone. Otherwise the old
						// scale is disconnected first, then the new one is connected.
						if (gestbil.isActive() && gestbil.getBilCode().equalsIgnoreCase(txt_vett.get("bilcode").getText()))
							return Globs.RET_OK;
						// A different code, or an inactive connection, first closes the old scale
						// and then builds a new Gest_Bil for the current code.
						gestbil.disconnect();
						gestbil = new Gest_Bil(conn, attesa, txt_vett.get("bilcode").getText());
					}
					else
						gestbil = new Gest_Bil(conn, attesa, txt_vett.get("bilcode").getText());
					// Reached for both a new and a replacing Gest_Bil.
					gestbil.connect();
				}
				else if (gestbil != null && gestbil.isActive())
					gestbil.disconnect();
				// Every path returns RET_OK, so done always writes parapps_layout.
				return Globs.RET_OK;
			}
			@Override
			protected void done() {
				try {
					String ret = (String) get();
					if (ret.equals(Globs.RET_OK)) {
						// Only an active scale with a non-empty code is saved; otherwise an empty
						// code is written, so a failed connection is not retried at the next
						// start.
						if (gestbil != null && gestbil.isActive() && !gestbil.getBilCode().isEmpty()) {
							MyHashMap values = new MyHashMap();
							values.put("parapps_layout", gestbil.getBilCode());
							Parapps.setRecord(context, gl.applic, values);
						}
						else {
							MyHashMap values = new MyHashMap();
							values.put("parapps_layout", Globs.DEF_STRING);
							Parapps.setRecord(context, gl.applic, values);
						}
					}
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
				} finally {
					// The popup is disposed in finally so it closes even when get() throws.
					attesa.dispose();
				}
			}
		}
		final MyTask mytask = new MyTask(attesa);
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// execute is queued on the event thread before attesa.start is called below.
				mytask.execute();
			}
		});
		
		attesa.start(true);
		
	}
	
	/**
	 * Worker shared by full reloads (updtrow null) and single-row refreshes (updtrow set); it
	 * builds the SQL, runs it on a helper thread that the progress cancel button can abort, and
	 * turns each record into a row map with extra display columns.
	 */
	class MyTask extends SwingWorker<Object, Object> {

		private ResultSet rs = null;
		private DatabaseActions tab = null;
		private String query = "";
		/**
		 * Becomes RET_CANCEL only when the user confirms cancellation in the progress bar.
		 */
		private String ret = Globs.RET_OK;
		/**
		 * Selection saved before the load and restored in done; on a single-row refresh saverow is
		 * also the list index that gets replaced.
		 */
		private int saverow = Globs.DEF_INT;
		private int savecol = Globs.DEF_INT;
		/**
		 * Row whose key identifies the single order to refresh; null for a full reload.
		 */
		private MyHashMap updtrow = null;
		
		protected MyTask(final int saverow, final int savecol, final MyHashMap updtrow) {
			this.saverow = saverow;
			this.savecol = savecol;
			this.updtrow = updtrow;
		}

		@Override
		protected String doInBackground() {
			
			tab = new DatabaseActions(context, conn, "tesdoc", null);
	
			// Each condition is added as " @AND ..."; the first marker becomes WHERE further down.
			String WHERE = Globs.DEF_STRING;
			
			// Full reload: every visible, non-empty filter field adds a condition, and the text
			// filters double single quotes before being quoted.
			if (updtrow == null) {

				// tesdoc_code
				if (txt_vett.get("tesdoc_code").isVisible() && !txt_vett.get("tesdoc_code").getText().isEmpty())
					WHERE = WHERE.concat(" @AND tesdoc_code = '").concat(txt_vett.get("tesdoc_code").getText().replace("'", "''")).concat("'");
				// data documenti
				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty())
					WHERE = WHERE.concat(" @AND tesdoc_date >= '").concat(txt_vett.get("docdateiniz").getDateDB()).concat("'");
				// Both date bounds are inclusive and converted with getDateDB to database format.
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty())
					WHERE = WHERE.concat(" @AND tesdoc_date <= '").concat(txt_vett.get("docdatefine").getDateDB()).concat("'");
				// data consegna
				if (txt_vett.get("consdateiniz").isVisible() && !txt_vett.get("consdateiniz").getText().isEmpty())
					WHERE = WHERE.concat(" @AND tesdoc_dtcons_1 >= '").concat(txt_vett.get("consdateiniz").getDateDB()).concat("'");
				// The delivery date range filters on tesdoc_dtcons_1, the first delivery date.
				if (txt_vett.get("consdatefine").isVisible() && !txt_vett.get("consdatefine").getText().isEmpty())
					WHERE = WHERE.concat(" @AND tesdoc_dtcons_1 <= '").concat(txt_vett.get("consdatefine").getDateDB()).concat("'");
				//tipo documento = ORDINE
				WHERE = WHERE.concat(" @AND tabdoc_typedoc = 1");
				//tipo soggetto
				WHERE = WHERE.concat(" @AND tesdoc_typesogg = ").concat(Integer.toString(cmb_vett.get("clifor_codetype").getSelectedIndex()));
				// codice cliente iniziale
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0))
					WHERE = WHERE.concat(" @AND tesdoc_cliforcode >= ").concat(txt_vett.get("clifor_iniz").getInt().toString());
				// codice cliente finale
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0))
					WHERE = WHERE.concat(" @AND tesdoc_cliforcode <= ").concat(txt_vett.get("clifor_fine").getInt().toString());
				// visualizza anche fatture/ddt!
				if (!chk_vett.get("visordfattddt").isSelected())
					WHERE = WHERE.concat(" @AND tesdoc_gendoccode = ''");
				//evasione per pezzi --> solo ordini confermati
				if (cmb_vett.get("typeoper").getSelectedIndex() == 1)
					WHERE = WHERE.concat(" @AND tesdoc_dtconford <> '" + Globs.DEF_DATE + "'");
				//codice vettore
				if (txt_vett.get("vettore").isVisible() && !txt_vett.get("vettore").getText().isEmpty())
					WHERE = WHERE.concat(" @AND tesdoc_codvett_1 = '").concat(txt_vett.get("vettore").getText().replace("'", "''")).concat("'");
				//ricerca nella riga
				if (!txt_orig_find.getText().isEmpty()) {
					
					// gestione date (riconverte tipo data da dd/mm/yyyy a yyyy-mm-dd...)
					String txtricerca = txt_orig_find.getText();
					// Text shaped like dd/mm/yyyy (length 10 with '/' at positions 2 and 5) is
					// rewritten to yyyy-mm-dd to match stored dates; "ab/cd/efgh" becomes
					// "efgh-cd-ab".
					if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')
						txtricerca = txtricerca.substring(6)+"-"+txtricerca.substring(3, 5)+"-"+txtricerca.substring(0, 2);
					// gestisce apici
					txtricerca = txtricerca.replace("\\", "\\\\");
					// Backslashes are doubled first, then each single quote becomes two, so O'Neil
					// is searched as O''Neil.
					txtricerca = txtricerca.replaceAll("'", "\\'\\'");
			
					// compone query
					String[] ric_cols = new String[] { "tesdoc_cliforcode", "tesdoc_clifordesc",
							                           "varind_ragind", "varind_ragcap", "varind_ragcom", "varind_ragprv",
							                           "varind_telefono_1", "varind_telefono_2", "varind_telefono_3", "varind_telefono_4" };
					// All search columns are OR-ed inside one pair of parentheses, so the group
					// joins the other filters with AND; the varind columns are present because the
					// varind join is always added.
					WHERE += " @AND (";
					for (int x = 0; x<ric_cols.length; x++) {
						// The last column closes the parenthesis instead of adding " OR ".
						if (x == ric_cols.length-1) // ultimo
							WHERE = WHERE.concat(ric_cols[x]).concat(" LIKE '%").concat(txtricerca).concat("%')");
						else
							WHERE = WHERE.concat(ric_cols[x]).concat(" LIKE '%").concat(txtricerca).concat("%' OR ");
					}					

				}
				
			}
			else {
				// Single-row refresh: only the six key columns of the saved row are matched, and
				// every on-screen filter is ignored.
				WHERE = WHERE.concat(" @AND tesdoc_code = '").concat(updtrow.getString("tesdoc_code")).concat("'");
				WHERE = WHERE.concat(" @AND tesdoc_date = '").concat(updtrow.getDateDB("tesdoc_date")).concat("'");
				WHERE = WHERE.concat(" @AND tesdoc_num = ").concat(String.valueOf(updtrow.getInt("tesdoc_num")));
				WHERE = WHERE.concat(" @AND tesdoc_group = '").concat(updtrow.getString("tesdoc_group")).concat("'");
				WHERE = WHERE.concat(" @AND tesdoc_typesogg = ").concat(String.valueOf(updtrow.getInt("tesdoc_typesogg")));
				WHERE = WHERE.concat(" @AND tesdoc_cliforcode = ").concat(String.valueOf(updtrow.getInt("tesdoc_cliforcode")));
			}

			// The first marker becomes WHERE and the rest become AND, so " @AND a = 1 @AND b = 2"
			// turns into " WHERE a = 1 AND b = 2"; both branches always add at least one
			// condition.
			WHERE = WHERE.replaceFirst("@AND", "WHERE");
			WHERE = WHERE.replaceAll("@AND", "AND");

			// join
			String join = Globs.DEF_STRING;
			// clifor supplies subject phones and province; tabdoc is required by the
			// tabdoc_typedoc filter.
			join = " LEFT JOIN clifor ON clifor_codetype = tesdoc_typesogg AND clifor_code = tesdoc_cliforcode LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code";
			// Only pieces mode joins the carrier table from the general database, whose code and
			// description fill the Vettore column.
			if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
				join = join.concat(" LEFT JOIN ").concat(Database.DBGEN_NAME).concat(".").concat("tabvett")
								.concat(" ON ").concat("tabvett_code").concat(" = ").concat("tesdoc_codvett_1");
			}
			
			// zona destinazione
			int varind_type = 0;
			// Destination addresses are typed 1 for suppliers and 0 for anything else.
			if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR.intValue())
				varind_type = 1;
			// With a zone set, a RIGHT JOIN carrying the zone in its ON clause, together with the
			// WHERE conditions on tesdoc columns, keeps only orders whose first destination is in
			// that zone; without a zone a LEFT JOIN keeps orders that have no destination.
			if (txt_vett.get("zonadest").isVisible() && !txt_vett.get("zonadest").getText().isEmpty()) {
				join = join.concat(" RIGHT JOIN varind ON varind_type = ").concat(Integer.toString(varind_type)).concat(" AND ")
							   .concat("varind_cliforcode").concat(" = ").concat("tesdoc_cliforcode").concat(" AND ")
							   .concat("varind_code").concat(" = ").concat("tesdoc_coddes_1").concat(" AND ")
							   .concat("varind_zona").concat(" = '").concat(txt_vett.get("zonadest").getText().replace("'", "''")).concat("'");
			}
			else {
				join = join.concat(" LEFT JOIN varind ON varind_type = ").concat(Integer.toString(varind_type)).concat(" AND ")
					   		.concat("varind_cliforcode").concat(" = ").concat("tesdoc_cliforcode").concat(" AND ")
					   		.concat("varind_code").concat(" = ").concat("tesdoc_coddes_1");
			}
				
			/* order by */
			String orderby = Globs.DEF_STRING;
			// Ordering applies only to full reloads; a single-row query needs none.
			if (updtrow == null) {
				
				// Zone mode: indexes follow ORDERBY1_ITEMS, and the date-time sorts add the time
				// column and the number as tie-breakers.
				if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
					if (cmb_vett.get("orderby").getSelectedIndex() == 0)  // soggetto
						orderby = " ORDER BY tesdoc_clifordesc ASC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 1)  // data documento crescente
						orderby = " ORDER BY tesdoc_date ASC, tesdoc_num ASC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 2)  // data documento decrescente
						orderby = " ORDER BY tesdoc_date DESC, tesdoc_num DESC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 3)  // data e ora spedizione crescente
						orderby = " ORDER BY tesdoc_dttrasp ASC, tesdoc_timetrasp ASC,tesdoc_num ASC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 4)  // data e ora spedizione decrescente
						orderby = " ORDER BY tesdoc_dttrasp DESC, tesdoc_timetrasp DESC,tesdoc_num DESC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 5)  // data e ora ritiro merce crescente
						orderby = " ORDER BY tesdoc_dtritmerce ASC, tesdoc_timeritmerce ASC,tesdoc_num ASC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 6)  // data e ora ritiro merce decrescente
						orderby = " ORDER BY tesdoc_dtritmerce DESC, tesdoc_timeritmerce DESC,tesdoc_num DESC";
				}
				else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
					// Pieces mode: indexes follow ORDERBY2_ITEMS, sorting on departure or delivery
					// date with the number as tie-breaker.
					if (cmb_vett.get("orderby").getSelectedIndex() == 0)  // soggetto
						orderby = " ORDER BY tesdoc_clifordesc ASC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 1)  // data documento crescente
						orderby = " ORDER BY tesdoc_date ASC, tesdoc_num ASC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 2)  // data documento decrescente
						orderby = " ORDER BY tesdoc_date DESC, tesdoc_num DESC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 3)  // data partenza crescente
						orderby = " ORDER BY tesdoc_dttrasp ASC, tesdoc_num ASC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 4)  // data partenza decrescente
						orderby = " ORDER BY tesdoc_dttrasp DESC, tesdoc_num DESC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 5)  // data consegna crescente
						orderby = " ORDER BY tesdoc_dtcons_1 ASC, tesdoc_num ASC";
					else  if (cmb_vett.get("orderby").getSelectedIndex() == 6)  // data consegna decrescente
						orderby = " ORDER BY tesdoc_dtcons_1 DESC, tesdoc_num DESC";					
				}
				
			}

			// SELECT * over tesdoc and all joined tables, so each record carries the tesdoc,
			// clifor, tabdoc, varind and, in pieces mode, tabvett columns used below.
			query = new StringBuilder()
							.append("SELECT * FROM ").append("tesdoc")
							.append(join)  // include la join con 'varind'
							.append(WHERE)
							.append(orderby)  // include campo ORDER BY!
							.toString();
			setMessage(1, "Ricerca ordini da evadere...");

			// The query runs on its own thread while this worker waits in join, which leaves the
			// cancel listener free to abort the running statement in the meantime.
			Thread t = new Thread(new Runnable() {
				public void run() {
					rs = tab.selectQuery(query);
				}
			});
			
			// The progress cancel button is shared, so listeners left by earlier tasks are removed
			// before this task adds its own.
			for( ActionListener act : baseform.progress.btn_annulla.getActionListeners() ) // elimina listener già esistenti
				baseform.progress.btn_annulla.removeActionListener( act );
			baseform.progress.btn_annulla.addActionListener(new ActionListener() {
			    @Override
			    public void actionPerformed(ActionEvent e) {
			    	// Ignores clicks once cancellation is already set.
			    	if (baseform.progress.isCancel())
			    		return;
			    	Object[] opt = {"    Si    ", "    No    "};
			    	int retmsg = Globs.optbox(context,
			    							  "Attenzione",
			    							  "Confermi l'annullamento dell'operazione?",
			    							  JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
			    							  null, opt, opt[1]);
			    	if (retmsg != JOptionPane.YES_OPTION)
			    		return;
			    	// After confirmation the listener removes itself, sets the cancel flag and
			    	// cancels the running statement, so join returns and the flag check below ends
			    	// the task.
			    	baseform.progress.btn_annulla.removeActionListener(this);
			    	baseform.progress.setCancel(true);
					try {
						tab.ps_query.cancel();
						ret = Globs.RET_CANCEL;
					} catch (SQLException e1) {
						Globs.gest_errore(null, e1, true, false);
					}
			    }
			});
			
			t.start();
			try {
				t.join();
			} catch (InterruptedException e1) {
				// An interrupted wait is treated as a cancellation.
				return Globs.RET_CANCEL;
			}
			
			if (baseform.progress.isCancel())
				return Globs.RET_CANCEL;
			// A null result ends the task with RET_NODATA; done still runs and restores the form.
			if (rs == null)
				return Globs.RET_NODATA;
			
			try {
				MyHashMap values = null;
				// Moving to the last record and reading its number gives the record count, which
				// needs a scrollable result set; the cursor then goes back to the first record.
				rs.last();
				int totrecords = rs.getRow();
				// The progress bar is re-initialised with the real record count instead of the 0
				// to 100 range set by getData.
				baseform.progress.init(0, totrecords, 0, false);
				rs.first();
				while (!rs.isAfterLast()) {
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					baseform.progress.setval(rs.getRow());
					setMessage(1, "Elaborazione Record "+rs.getRow()+" di "+totrecords);
					// Integer percentage: record 3 of 12 gives 300 / 12 = "25 %".
					setMessage(2, rs.getRow()*100/totrecords+" %");
					values = new MyHashMap();
					// Copies every column of the current record into the new row map.
					values.putRowRS(rs, false);
					
					// crea stringa con estremi ordine
					String estremiordine = new StringBuilder()
											   .append("(").append(values.getString("tesdoc_code").toUpperCase()).append(")")
											   .append(" del ").append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("tesdoc_date")))
											   .append(" n. ").append(values.getInt("tesdoc_num"))
										   .toString();
					// Zone-mode reference, upper-cased code plus date, number and group: code oc,
					// number 12, group A give "(OC) del <date> n. 12/A".
					if (!values.getString("tesdoc_group").isEmpty())
						estremiordine = estremiordine.concat("/").concat(values.getString("tesdoc_group"));
					
					
					// evasione per pezzi: senza data, con gruppo (eventuale)
					if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
						// Pieces mode drops the date, giving "(OC) n. 12/A".
						estremiordine = new StringBuilder()
											   .append("(").append(values.getString("tesdoc_code").toUpperCase()).append(")")
											   .append(" n. ").append(values.getInt("tesdoc_num"))
										   .toString();
						if (!values.getString("tesdoc_group").isEmpty())
							estremiordine = estremiordine.concat("/").concat(values.getString("tesdoc_group"));		
					}
					values.put("estremiordine", estremiordine);
					
					// HTML wrapping lets the table's label renderer show "345 - Name" as HTML
					// text.
					String tmp_ragsoc = "<HTML>";
					tmp_ragsoc = tmp_ragsoc.concat(values.getInt("tesdoc_cliforcode") + " - " + values.getString("tesdoc_clifordesc"));
					tmp_ragsoc = tmp_ragsoc.concat("</HTML>");
					values.put("clifor_ragsoc_pers", tmp_ragsoc);

					// Only zone mode builds the Contatti and Indirizzo cells.
					if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
						
						// For each of the four phone slots the destination's number is used, else
						// the subject's; every slot after the first is prefixed with <BR>, so each
						// number shows on its own line.
						String tmp_telef = "<HTML>";
						if (!values.getString("varind_telefono_1").isEmpty()) tmp_telef = tmp_telef.concat(values.getString("varind_telefono_1"));
						else if (!values.getString("clifor_telefono_1").isEmpty()) tmp_telef = tmp_telef.concat(values.getString("clifor_telefono_1"));
						if (!values.getString("varind_telefono_2").isEmpty()) tmp_telef = tmp_telef.concat("<BR>").concat(values.getString("varind_telefono_2"));
						else if (!values.getString("clifor_telefono_2").isEmpty()) tmp_telef = tmp_telef.concat("<BR>").concat(values.getString("clifor_telefono_2"));
						if (!values.getString("varind_telefono_3").isEmpty()) tmp_telef = tmp_telef.concat("<BR>").concat(values.getString("varind_telefono_3"));
						else if (!values.getString("clifor_telefono_3").isEmpty()) tmp_telef = tmp_telef.concat("<BR>").concat(values.getString("clifor_telefono_3"));
						if (!values.getString("varind_telefono_4").isEmpty()) tmp_telef = tmp_telef.concat("<BR>").concat(values.getString("varind_telefono_4"));
						else if (!values.getString("clifor_telefono_4").isEmpty()) tmp_telef = tmp_telef.concat("<BR>").concat(values.getString("clifor_telefono_4"));
						tmp_telef = tmp_telef.concat("</HTML>");
						values.put("clifor_telefono_1_pers", tmp_telef);
						
						// Street and house number, then on a new line postcode and town when
						// either exists, then the province in brackets.
						String tmp_ragind = "<HTML>";
						tmp_ragind = tmp_ragind.concat(values.getString("varind_ragind")).concat(" ").concat(values.getString("varind_ragnum"));
						if (!values.getString("varind_ragcap").isEmpty() || !values.getString("varind_ragcom").isEmpty())
							tmp_ragind = tmp_ragind.concat("<BR>").concat(values.getString("varind_ragcap")).concat(" ").concat(values.getString("varind_ragcom"));
						if (!values.getString("varind_ragprv").isEmpty())
							tmp_ragind = tmp_ragind.concat(" (").concat(values.getString("varind_ragprv")).concat(")");
						tmp_ragind = tmp_ragind.concat("</HTML>");
						values.put("clifor_ragind_pers", tmp_ragind);

					}
					else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {

						// The destination's province overrides the subject's when present.
						String tmp_ragprv = values.getString("clifor_ragprv");
						if (!values.getString("varind_ragprv").isEmpty())
							tmp_ragprv = values.getString("varind_ragprv");
						values.put("clifor_ragprv_pers", tmp_ragprv);

						String tmp_vett1 = Globs.DEF_STRING;
						// The carrier join can return no carrier; the column value is then never
						// set and the cell shows nothing.
						if (values.getString("tabvett_code") != null && !values.getString("tabvett_code").isEmpty()) {
							tmp_vett1 = "<HTML>".concat(values.getString("tabvett_code")).concat(" - ").concat(values.getString("tabvett_descript")).concat("</HTML>"); 
							values.put("tesdoc_codvett_1_pers", tmp_vett1);
						}
							
						// For customers the Consegna cell stays blank when the delivery date
						// equals the document date; for suppliers the delivery date is always
						// shown.
						String tmp_dtcons1 = values.getString("tesdoc_dtcons_1");
						values.put("tesdoc_dtcons_1_pers", Globs.DEF_STRING);
						if (!tmp_dtcons1.equalsIgnoreCase(values.getString("tesdoc_date")))
							values.put("tesdoc_dtcons_1_pers", tmp_dtcons1);
						if (cmb_vett.get("clifor_codetype").getSelectedIndex() == Clifor.TYPE_FOR)
							values.put("tesdoc_dtcons_1_pers", tmp_dtcons1);
						
					}
					
					// "EVASO" in zone mode depends on tesdoc_dtconford, in pieces mode on
					// tesdoc_dtconfevas; otherwise the cell is empty.
					String estremievas = Globs.DEF_STRING;
					if (cmb_vett.get("typeoper").getSelectedIndex() == 0 && !Globs.checkNullEmptyDate(values.getString("tesdoc_dtconford")))
						estremievas = "EVASO";
					else if (cmb_vett.get("typeoper").getSelectedIndex() == 1 && !Globs.checkNullEmptyDate(values.getString("tesdoc_dtconfevas")))
						estremievas = "EVASO";
					values.put("estremievas", estremievas);

					// Built like the order reference from the generated-document fields, but the
					// code is not upper-cased; empty when the order has no generated document.
					String estremifattddt = Globs.DEF_STRING;
					if (!values.getString("tesdoc_gendoccode").isEmpty()) {
						estremifattddt = new StringBuilder()
												.append("(").append(values.getString("tesdoc_gendoccode")).append(")")
												.append(" del ").append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("tesdoc_gendocdate")))
												.append(" n. ").append(values.getInt("tesdoc_gendocnum"))
											.toString();
						if (!values.getString("tesdoc_gendocgroup").isEmpty())
							estremifattddt = estremifattddt.concat("/").concat(values.getString("tesdoc_gendocgroup"));
					}
					values.put("estremifattddt", estremifattddt);

					// A full reload appends each row; a refresh overwrites the entry at saverow,
					// the row selected when updateRow was called.
					if (values != null && !values.isEmpty()) {
						if (updtrow == null)
							table_orig_model.VETT.add(values);
						else
							table_orig_model.VETT.set(saverow, values);
					}
					rs.next();
					
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}

			return ret;
		}
		
		/**
		 * Runs after doInBackground: notifies the table, closes the progress bar, re-enables the
		 * fields, then either reports an empty full reload or restores the saved selection and
		 * updates the document count.
		 */
		protected void done() {
			if (updtrow == null)
				table_orig_model.fireTableDataChanged();
			else
				table_orig_model.fireTableRowsUpdated(saverow, saverow);
			setMessage(3, null);
			settacampi(Globs.MODE_NOPRINT, false);
			// An empty full reload moves focus to the table and stops before any selection is
			// restored.
			if (updtrow == null && table_orig.getRowCount() == 0) {
				if (!init)
					Globs.mexbox(context, "Informazione", "Nessun ordine da evadere!", JOptionPane.INFORMATION_MESSAGE);
				init = false;
				baseform.setFocus(table_orig);
				return;
			}
			// Out-of-range saved indexes, such as -1 when nothing was selected, are moved to row
			// or column 0 by setSelectedCell.
			table_orig_model.setSelectedCell(saverow, savecol, true);
			table_orig_model.check_update_totals();
		}
		
		/**
		 * Modes 0 to 2 set progress messages and mode 3 closes the progress bar.
		 */
		public void setMessage(final int mode, final String text) {
			switch (mode) {
				case 0:  // setta messaggio 1 e 2
					baseform.progress.setmex(0, text); break;
				case 1:  // setta messaggio 1
					baseform.progress.setmex(1, text); break;
				case 2:  // setta messaggio 2
					baseform.progress.setmex(2, text); break;
				case 3:  // chiude il progess bar
					baseform.progress.finish(); break;
			}
		}
		
	}
	
	/**
	 * Table model whose rows are the MyHashMap entries in VETT and whose columns come from the
	 * table's lp arrays; DATA_COLS[i] is the row key shown in column i, so NAME_COLS, DATA_COLS,
	 * LARGCOLS and ABIL_COLS must keep the same length and order.
	 */
	class MyTableOrigModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private MyTableOrigModel MODEL = this;
		private MyTableInputColumns MODEL_COL = null;
		private ArrayList<MyHashMap> VETT = null;
		/**
		 * Installs itself and a fresh MyTableInputColumns on the table, then builds the columns
		 * from this model and applies the widths.
		 */
		public MyTableOrigModel(MyTableInput table) {
			super();
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);  // setta il model di default
				MODEL_COL = new MyTableInputColumns();
				TABLE.setColumnModel(MODEL_COL);  // setta il model di default delle colonne
				TABLE.createDefaultColumnsFromModel();  // riinizializza il default delle colonne
				sizeColumns();
			}
	    }
		/**
		 * Each column gets LARGCOLS[x] as minimum, current and preferred width, so LARGCOLS needs
		 * an entry for every column.
		 */
		public void sizeColumns() {
			if (MODEL_COL == null) return;
			for (int x=0; x<MODEL_COL.getColumnCount(false); x++) {  // setta dimensione colonne
				MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);  
			}	
		}

		/**
		 * Full reload: with an empty search box the column layout is rebuilt for the current mode
		 * and subject type; with search text the current layout is kept. It then clears the rows,
		 * validates, and queues a MyTask.
		 */
		public void getData() {

			if (txt_orig_find.getText().isEmpty()) {
				
				if (cmb_vett.get("typeoper").getSelectedIndex() ==  0) {
					// Zone mode: six columns with Contatti and Indirizzo.
					TABLE.lp.LARGCOLS = new Integer[] { 180, 310, 120, 160, 90, 180 };
					TABLE.lp.NAME_COLS = new String[] { "Ordine", "Soggetto", "Contatti", "Indirizzo", "Evasione", "Estremi Fattura/D.d.T." };
					TABLE.lp.DATA_COLS = new String[] { "estremiordine",
														"clifor_ragsoc_pers",
														"clifor_telefono_1_pers",
														"clifor_ragind_pers",
														"estremievas",
														"estremifattddt" };
					TABLE.lp.ABIL_COLS = new Boolean[] { false, false, false, false, false, false };  // colonne non editabili
				}
				else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
					// Pieces mode for customers (index 0) has eight columns with Vettore and
					// Partenza; for suppliers (index 1) it has six, with the invoice/DDT column
					// before Consegna.
					if (cmb_vett.get("clifor_codetype").getSelectedIndex() == 0) {
						TABLE.lp.LARGCOLS = new Integer[] { 160, 310, 45, 200, 90, 90, 80, 180 };
						TABLE.lp.NAME_COLS = new String[] { "Ordine", "Soggetto", "Prov.", "Vettore", "Partenza", "Consegna", "Evasione", "Estremi Fattura/D.d.T." };
						TABLE.lp.DATA_COLS = new String[] { "estremiordine", "clifor_ragsoc_pers", "clifor_ragprv_pers", "tesdoc_codvett_1_pers", "tesdoc_dttrasp", "tesdoc_dtcons_1_pers", "estremievas", "estremifattddt" };
						TABLE.lp.ABIL_COLS = new Boolean[] { false, false, false, false, false, false, false, false };  // colonne non editabili
					}
					else if (cmb_vett.get("clifor_codetype").getSelectedIndex() == 1) {
						TABLE.lp.LARGCOLS = new Integer[] { 160, 310, 45, 200, 90, 80 };
						TABLE.lp.NAME_COLS = new String[] { "Ordine", "Soggetto", "Prov.", "Estremi Fattura/D.d.T.", "Consegna", "Evasione" };
						TABLE.lp.DATA_COLS = new String[] { "estremiordine", "clifor_ragsoc_pers", "clifor_ragprv_pers", "estremifattddt", "tesdoc_dtcons_1_pers", "estremievas" };
						TABLE.lp.ABIL_COLS = new Boolean[] { false, false, false, false, false, false };  // colonne non editabili
					}
				}
				
			}
			
			// Read before the rows are cleared and handed to MyTask, whose done restores them.
			final int saverow = TABLE.getSelectedRow();
			final int savecol = TABLE.getSelectedColumn();
			
			delAllRow(); // cancella tutto
			// A structure change makes the table rebuild its columns from the new NAME_COLS;
			// widths must be applied afterwards because the rebuilt columns start without them.
			super.fireTableStructureChanged();
			sizeColumns();
			
			// Validation runs after clearing, so a failed check leaves the table empty.
			if (!checkDati() || !check_list(true))
				return;
			
			settacampi(Globs.MODE_PRINT, false);
			// A null row means a full reload that appends every matching order.
			MyTask mytask = new MyTask(saverow, savecol, null);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					mytask.execute();
				}
			});
			// Called right after the task is queued; MyTask later sets the real range.
			baseform.progress.init(0, 100, 0, true);
			
		}
		
		/**
		 * Refreshes one order in place: no clearing, no layout change and no validation, and the
		 * task replaces the entry at the currently selected row index.
		 */
		public void updateRow(final MyHashMap oldrow) {

			final int saverow = TABLE.getSelectedRow();
			final int savecol = TABLE.getSelectedColumn();
			
			settacampi(Globs.MODE_PRINT, false);
			MyTask mytask = new MyTask(saverow, savecol, oldrow);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					mytask.execute();
				}
			});
			baseform.progress.init(0, 100, 0, true);
			
		}
		
		@Override
        public int getColumnCount() {
            // Zero columns until a layout is set.
            return TABLE.lp.NAME_COLS==null ? 0 : TABLE.lp.NAME_COLS.length;
        }
       
        @Override
        public int getRowCount() {
        	return VETT==null ? 0 : VETT.size();
        }
        
        /**
         * Linear search of DATA_COLS; returns -1 when the key is not a column of the current
         * layout, which sends azioneOrdine to its fulfilment branch.
         */
        public Integer getColIndex(String columnName) {
        	int columnIndex = -1;
        	for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
        		if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
        			columnIndex = x;
        			break;
        		}
        	}
        	return columnIndex;
        }
        
        /**
         * Empty string for indexes outside DATA_COLS.
         */
        public String getColName(int columnIndex) {
        	if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length)
        		return "";
        	return TABLE.lp.DATA_COLS[columnIndex];
        }
        
        @SuppressWarnings({ "unchecked", "rawtypes" })
		public Class getColumnClass(int columnIndex) {
        	if (VETT==null)
        		return Object.class;
        	if (VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
        		if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
        			return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
        		else
        			return Object.class;
        	}
        	else
        		return Object.class;
        }
       
        @Override
       	public String getColumnName(int columnIndex) {
        	// Header text comes straight from NAME_COLS.
        	return TABLE.lp.NAME_COLS[columnIndex];
        }
        
        /**
         * Invalid indexes fall back to 0: row 7 in a five-row table selects row 0; with no rows
         * only the focus request happens.
         */
        public void setSelectedCell(int row, int col, boolean focustable) {
    		
    		if (focustable)
    			TABLE.requestFocusInWindow();
    		
    		if (TABLE.getRowCount() <= 0)
    			return;
    		
    		if (row < 0 || row >= TABLE.getRowCount())
    			row = 0;
    		if (col < 0 || col >= TABLE.getColumnCount()) {
    			col = 0;
    		}
    	
    		TABLE.setRowSelectionInterval(row, row);  // seleziona la riga
    		TABLE.setColumnSelectionInterval(col, col);  // seleziona la colonna
    		TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));  // scrolla fino alla cella
    	
    	}
        
        /**
         * Searches the rows after the selected one for the text, wrapping at the end, and selects
         * the first matching cell; every row is checked once and the search stops silently when it
         * comes back to its start row.
         */
        public void searchText(String str) {
        	if (TABLE.getRowCount()==0) // nessun riga
        		return;
        	boolean trovato = false;
        	int rowIndex = TABLE.getSelectedRow();
        	// With nothing selected, the index becomes 0 and is then advanced, so the search
        	// starts at row 1 and checks row 0 last.
        	if (rowIndex == -1) // nessuna riga selezionata
        		rowIndex = 0;
        	if (rowIndex+1 < TABLE.getRowCount())
        		rowIndex++;
        	else
        		rowIndex = 0;
			int findrow = rowIndex, findcol = 0;
			while(!trovato) {
				for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
					// String.valueOf turns a null cell into the text "null", which is compared
					// like any other text.
					String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol));
					if (strtable != null) {
						// compara a prescindere al case del testo
						Pattern pattern = Pattern.compile(Pattern.quote(str), Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(strtable);
						if (matcher.find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato)
					break;
				findrow += 1;
				if (findrow == TABLE.getRowCount())
					findrow = 0;
				if (findrow == rowIndex)
					return;
			}
			// se trova una riga contenente il testo...
			setSelectedCell(findrow, findcol, false);

        }
                
        /**
         * Returns null for a missing list or an index out of range, including -1; callers rely on
         * this to ignore clicks with no selection.
         */
        public MyHashMap getRowAt(int rowIndex) {
        	if (VETT==null || rowIndex < 0 || rowIndex >= VETT.size())
        		return null;
            return VETT.get(rowIndex);
        }        
       
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
        	Integer val_integer = Globs.DEF_INT;
        	Double val_double = Globs.DEF_DOUBLE;
        	String val_string = Globs.DEF_STRING;
        	Object ret = null;
        	if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
            	Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
    			if (value != null) {
	    			if (value instanceof Integer) {
	    				val_integer = (Integer)value;
	    				val_string = val_integer.toString();
	    			}
	    			else if (value instanceof Double) {
	    				val_double = (Double)value;
	    				val_string = val_double.toString();
	    			}
	    			else if (value instanceof String) {
	    				val_string = (String)value;
	    				val_integer = Globs.chartoint(val_string);
	    			}
					ret = value;
    			}
        	}
            return ret;
        }
        
        @Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        	if (rowIndex < VETT.size())
        		VETT.get(rowIndex).put(getColName(columnIndex), aValue);
            super.fireTableRowsUpdated(rowIndex, rowIndex);
            check_update_totals();
        }
        
       	/**
       	 * A null index appends; an index past the end, a null row or a missing list is ignored.
       	 */
       	public void addRow(MyHashMap row, Integer index) {
			if (VETT==null || row==null || (index!=null && index>VETT.size()))
				return;
			if (index==null)
				index = VETT.size();
			VETT.add(index, row);
			super.fireTableRowsInserted(index, index);
			check_update_totals();
		}

		public void dupRow() {
		}

		/**
		 * Notifies the table of the single removed row and updates the count.
		 */
		public void delRow(int rowIndex) {
			VETT.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			check_update_totals();
		}

		/**
		 * Replaces the list rather than clearing it, then notifies the table and resets the count
		 * label.
		 */
		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
			check_update_totals();
		}
		
		/**
		 * Looks up an order with the selected document code and start date for the row's
		 * clifor_codetype and clifor_code, then writes its code, date, number, group and reference
		 * text into the row; it needs the code, the start date and a row.
		 */
		public void findTesdoc(MyHashMap row) {
			
			if (txt_vett.get("tesdoc_code").getText().isEmpty())
				return;
			if (txt_vett.get("docdateiniz").getText().isEmpty())
					return;
			if (row == null)
				return;
				
			DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, false, false, false);
			tab_tesdoc.where.put("tesdoc_code", txt_vett.get("tesdoc_code").getText());
			tab_tesdoc.where.put("tesdoc_date", txt_vett.get("docdateiniz").getDateDB());
			tab_tesdoc.where.put("tesdoc_typesogg", row.getInt("clifor_codetype"));
			tab_tesdoc.where.put("tesdoc_cliforcode", row.getInt("clifor_code"));
			ResultSet tesdoc = tab_tesdoc.select();
			if (tesdoc != null) {
				try {
					// ritorna valori di ordine esistente
					row.put("ordine_code", tesdoc.getString("tesdoc_code"));
					row.put("ordine_date", tesdoc.getString("tesdoc_date"));
					row.put("ordine_num", tesdoc.getInt("tesdoc_num"));
					row.put("ordine_group", tesdoc.getString("tesdoc_group"));
					// crea stringa con estremi ordine
					String estremiordine = new StringBuilder()
												 .append("(").append(tesdoc.getString("tesdoc_code")).append(")")
												 .append(" del ").append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date")))
												 .append(" n. ").append(tesdoc.getInt("tesdoc_num"))
											   .toString();
					if (!tesdoc.getString("tesdoc_group").isEmpty())
						estremiordine = estremiordine.concat("/").concat(tesdoc.getString("tesdoc_group"));
					tesdoc.close();
					row.put("estremiordine", estremiordine);
				} catch (SQLException err) {
					Globs.gest_errore(context, err, true, false);
				}
			}
			
		}
		
		/**
		 * Shows "00" when there are no rows, otherwise the row count.
		 */
		public void check_update_totals() {
			
			lbl_orig_totcount.setText("00");
			
			if (VETT == null || VETT.size() == 0)
				return;

			lbl_orig_totcount.setText(new StringBuilder()
												.append(VETT.size())
											.toString());
			
		}
		
		/**
		 * Every layout sets ABIL_COLS to false, so no cell is editable.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return TABLE.lp.ABIL_COLS[columnIndex];
		}
		
		/* ruota ciclicamente le righe comprese tra begin e stop */
		private int gcd(int i, int j) {
		  // Euclid's algorithm: gcd(6, 4) goes to gcd(4, 2), then gcd(2, 0), and returns 2.
		  return (j==0) ? i : gcd(j, i%j);
		}
		/**
		 * Rotates rows[begin, stop) to the right by shift with the cycle method; after shift
		 * becomes size - shift, each slot takes the row shift places before it. For begin 0, stop
		 * 4, shift 1 the order a,b,c,d becomes d,a,b,c; a negative shift rotates left.
		 */
		private void rotate(ArrayList<MyHashMap> rows, int begin, int stop, int shift) {
		  int size = stop - begin;
		  shift = size - shift;
		  int g = gcd(size, shift);
		  for(int i = 0; i < g; ++i) {
		    int to = i;
		    MyHashMap tmp = rows.get(begin + to);
		    for(int from = (to + shift) % size; from != i; from = (to + shift) % size) {
		      rows.set(begin + to, rows.get(begin + from));
		      to = from;
		    }
		    rows.set(begin + to, tmp);
		  }
		}
		/**
		 * Moves the block start..end so it begins at to by rotating the span that covers the block
		 * and its target: start 2, end 3, to 5 rotate rows 2 to 6 right by 3, putting the block at
		 * 5 and 6.
		 */
		public void moveRow(int start, int end, int to) {
			int shift = to-start;
			int first, last;
			if (shift < 0) {
				first = to;
				last = end;
			}
			else {
				first = start;
				last = to+(end-start);
			}
			rotate(VETT, first, last+1, shift);
			super.fireTableRowsUpdated(first, last);
		}
		
	}	
		
	/**
	 * Builds the form: baseform first, because every panel hangs off its body panel, then the
	 * filter panels, the scale panel, the order table with its toolbar and the summary area,
	 * registering each widget under the keys the rest of the class reads.
	 */
	public void initialize() {

		// setta componenti dlg
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		
		baseform.panel_corpo.add(Box.createVerticalStrut(20));
	
		pnl_vett.put("typeoper", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,2,2), null));
			lbl_vett.put("typeoper", new MyLabel(pnl_vett.get("typeoper"), 1, 0, "Tipo evasione", SwingConstants.LEFT, null));
			// The type selected here is read when the form starts, to fill the ordering list and
			// set focus, and again on every reload.
			cmb_vett.put("typeoper", new MyComboBox(pnl_vett.get("typeoper"), 25, TYPEOPER_ITEMS));
			
		// dati di testata
		pnl_vett.put("pnl_testata_1", new MyPanel(baseform.panel_corpo, null, "Dati ordine"));
		pnl_vett.get("pnl_testata_1").setLayout(new BoxLayout(pnl_vett.get("pnl_testata_1"), BoxLayout.PAGE_AXIS));  // in colonna
			
			// documento
			pnl_vett.put("tesdoc_code", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT,2,2), null));
				new MyLabel(pnl_vett.get("tesdoc_code"), 1, 15, "Codice", null, null);
				txt_vett.put("tesdoc_code", new MyTextField(pnl_vett.get("tesdoc_code"), 12, "W010", null));
				btn_vett.put("tesdoc_code", new MyButton(pnl_vett.get("tesdoc_code"), 0, 0, null, null, "Lista documenti", 5));
				lbl_vett.put("tesdoc_code", new MyLabel(pnl_vett.get("tesdoc_code"), 1, 40, "", null, Globs.LBL_BORD_1));
	
			// date
			pnl_vett.put("pnl_docdate", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT,2,2), null));
				new MyLabel(pnl_vett.get("pnl_docdate"), 1, 15, "Dalla data", SwingConstants.LEFT, null);
				txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("pnl_docdate"), 12, "date", null));
				new MyLabel(pnl_vett.get("pnl_docdate"), 1, 10, "Alla data", SwingConstants.RIGHT, null);
				txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("pnl_docdate"), 12, "date", null));
			
			// date consegna
			pnl_vett.put("pnl_datecons", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT,2,2), null));
				new MyLabel(pnl_vett.get("pnl_datecons"), 2, 15, "<HTML>Dalla data<BR>consegna</HTML>", SwingConstants.LEFT, null);
				txt_vett.put("consdateiniz", new MyTextField(pnl_vett.get("pnl_datecons"), 12, "date", null));
				new MyLabel(pnl_vett.get("pnl_datecons"), 2, 10, "<HTML>Alla data<BR>consegna</HTML>", SwingConstants.RIGHT, null);
				txt_vett.put("consdatefine", new MyTextField(pnl_vett.get("pnl_datecons"), 12, "date", null));
			
			// zona destinazione
			pnl_vett.put("pnl_zonadest", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT,2,2), null));
				new MyLabel(pnl_vett.get("pnl_zonadest"), 1, 15, "Zona destinazione", SwingConstants.LEFT, null);
				txt_vett.put("zonadest", new MyTextField(pnl_vett.get("pnl_zonadest"), 12, "W010", null));
				btn_vett.put("zonadest", new MyButton(pnl_vett.get("pnl_zonadest"), 0, 0, null, null, "Lista", 5));
				lbl_vett.put("zonadest", new MyLabel(pnl_vett.get("pnl_zonadest"), 1, 40, "", null, Globs.LBL_BORD_1));

			// vettore
			pnl_vett.put("pnl_vettore", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT,2,2), null));
				new MyLabel(pnl_vett.get("pnl_vettore"), 1, 15, "Vettore", SwingConstants.LEFT, null);
				txt_vett.put("vettore", new MyTextField(pnl_vett.get("pnl_vettore"), 12, "W010", null));
				btn_vett.put("vettore", new MyButton(pnl_vett.get("pnl_vettore"), 0, 0, null, null, "Lista", 5));
				lbl_vett.put("vettore", new MyLabel(pnl_vett.get("pnl_vettore"), 1, 40, "", null, Globs.LBL_BORD_1));

				// visualizza anche ordini già fatturati
				pnl_vett.put("visordfattddt", new MyPanel(pnl_vett.get("pnl_testata_1"), new FlowLayout(FlowLayout.LEFT,2,2), null));
					// Unchecked by default, which keeps orders with a generated document out of
					// the list.
					chk_vett.put("visordfattddt", new MyCheckBox(pnl_vett.get("visordfattddt"), 1, 0, "Visualizza anche gli ordini fatturati/bollettati", false));

		// dati di soggetto
		baseform.panel_corpo.add(Box.createVerticalStrut(5));
		MyPanel panel_filtrisogg = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,2,2), "Filtri Soggetto");
		panel_filtrisogg.setLayout(new BoxLayout(panel_filtrisogg, BoxLayout.PAGE_AXIS));  // in colonna
			
			//tipo soggetto
			pnl_vett.put("clifor_codetype", new MyPanel(panel_filtrisogg, new FlowLayout(FlowLayout.CENTER,2,2), null));
				lbl_vett.put("clifor_codetype", new MyLabel(pnl_vett.get("clifor_codetype"), 1, 0, "Tipo soggetto", SwingConstants.LEFT, null));
				// The selected index is used directly as tesdoc_typesogg and compared with
				// Clifor.TYPE_CLI and Clifor.TYPE_FOR.
				cmb_vett.put("clifor_codetype", new MyComboBox(pnl_vett.get("clifor_codetype"), 15, GlobsBase.CLIFOR_TYPE_ITEMS));
			
			//iniz
			pnl_vett.put("clifor_iniz", new MyPanel(panel_filtrisogg, new FlowLayout(FlowLayout.CENTER,2,2), null));
				new MyLabel(pnl_vett.get("clifor_iniz"), 1, 10, "Dal codice", SwingConstants.LEFT, null);
				txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
				btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti", 5));
				lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 50, "", null, Globs.LBL_BORD_1));
				
			//fine
			pnl_vett.put("clifor_fine", new MyPanel(panel_filtrisogg, new FlowLayout(FlowLayout.CENTER,2,2), null));
				new MyLabel(pnl_vett.get("clifor_fine"), 1, 10, "Al codice", SwingConstants.LEFT, null);
				txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
				btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti", 5));
				lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 50, "", null, Globs.LBL_BORD_1));
		
		/* collegamento bilancia */
		baseform.panel_corpo.add(Box.createVerticalStrut(5));
		MyPanel panel_bilancia = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,2,2), "Bilancia Collegata");
		panel_bilancia.setLayout(new BoxLayout(panel_bilancia, BoxLayout.PAGE_AXIS));  // in colonna
			pnl_vett.put("bilcode", new MyPanel(panel_bilancia, new FlowLayout(FlowLayout.LEFT,2,2), null));
				new MyLabel(pnl_vett.get("bilcode"), 1, 15, "Codice Bilancia", SwingConstants.LEFT, null);
				txt_vett.put("bilcode", new MyTextField(pnl_vett.get("bilcode"), 20, "W040", null));
					// Not editable: the scale code is set only from the list button or from
					// parapps_layout.
					txt_vett.get("bilcode").setEditable(false);
				btn_vett.put("bilcode", new MyButton(pnl_vett.get("bilcode"), 0, 0, null, null, "Lista Bilance", 5));
				lbl_vett.put("bilcode", new MyLabel(pnl_vett.get("bilcode"), 1, 50, "", null, Globs.LBL_BORD_1));
	
		// lista ordini da evadere
		baseform.panel_corpo.add(Box.createVerticalStrut(5));
		MyPanel panel_listaorig = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,2,2), "Elenco soggetti della zona selezionata");
		panel_listaorig.setLayout(new BoxLayout(panel_listaorig, BoxLayout.PAGE_AXIS));  // in colonna

			MyPanel panel_funzlistaorig = new MyPanel(panel_listaorig, new FlowLayout(FlowLayout.LEFT,2,2), null);
			panel_funzlistaorig.setLayout(new BoxLayout(panel_funzlistaorig, BoxLayout.LINE_AXIS));  //in riga
				
				// visualizza ordine / ricerca
				int btn_height = 18;
				int btn_width = 18;
				MyPanel panel_tastiorig_sx = new MyPanel(panel_funzlistaorig, new FlowLayout(FlowLayout.LEFT,2,2), null);
					// The table action buttons are not focusable, so clicking them leaves focus
					// and selection on the table.
					btn_orig_lis = new MyButton(panel_tastiorig_sx,
												btn_height, btn_width,
												"binocolo.png",
												null, "Visualizza / modifica l'ordine selezionato. (F2)", 30);
						btn_orig_lis.setFocusable(false);
					new MyLabel(panel_tastiorig_sx, 1, 0, "Ricerca riga", SwingConstants.RIGHT, null);
					txt_orig_find = new MyTextField(panel_tastiorig_sx, 25, "W060", "Ricerca il testo nelle righe");
					btn_orig_find = new MyButton(panel_tastiorig_sx,
												 1, 15,
												 "search_r.png", "Aggiorna",
												 "Aggiorna la lista con i parametri di ricerca impostati.", 0);
						btn_orig_find.setFocusable(false);
					
				// evasione / fatturazione
				MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlistaorig, new FlowLayout(FlowLayout.RIGHT,2,2), null);
					
					btn_orig_insord = new MyButton(panel_tastiorig_dx,
												   								  1, 13,
												   								  "toolbar" + Globs.PATH_SEP + "nuovo_blu.png", "Evasione",
												   								  "Evade l'ordine selezionato. (F3)", -60);
						btn_orig_insord.setFocusable(false);
					btn_orig_fattddt = new MyButton(panel_tastiorig_dx,
													1, 18,
													"toolbar" + Globs.PATH_SEP + "fattddt_blu2.png", "D.d.T / Fattura",
													"Genera il D.d.T. o la Fattura dell'ordine selezionato. (F4)", -60);			
						btn_orig_fattddt.setFocusable(false);

			// parametri tabella
			ListParams lp_orig = new ListParams(null);
			lp_orig.PRG_NAME = progname;
			lp_orig.LISTNAME = "table_orig";
			lp_orig.LARGCOLS = new Integer[] { 180, 310, 120, 160, 100, 180 };
			lp_orig.NAME_COLS = new String[] { "Ordine", "Soggetto", "Contatti", "Indirizzo", "Evasione", "Estremi Fattura/D.d.T." };
			lp_orig.DATA_COLS = new String[] { "estremiordine", "clifor_ragsoc_pers", "clifor_telefono_1_pers", "clifor_ragind_pers", "estremievas", "estremifattddt", };
			lp_orig.ABIL_COLS = new Boolean[] { false, false, false, false, false, false };  // colonne non editabili
			 
			table_orig = new MyTableInput(gl, gc, lp_orig);
			// Single selection keeps every action on one order and one saved row index.
			table_orig.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);  // selezione singola
			table_orig.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			
			// The model constructor installs itself and the column model on the table.
			table_orig_model = new MyTableOrigModel(table_orig);  // modello di dati
			
			JScrollPane scrollpane_listaorig = new JScrollPane(table_orig);
			scrollpane_listaorig.setPreferredSize(new Dimension(1200, 350));  // setta altezza tabella
			panel_listaorig.add(scrollpane_listaorig);
			
		// riepilogo dati
		MyPanel panel_orig_riepil = new MyPanel(panel_listaorig, new FlowLayout(FlowLayout.LEFT,2,2), null);
		panel_orig_riepil.setLayout(new BoxLayout(panel_orig_riepil, BoxLayout.LINE_AXIS));  // in riga
		
			// opzioni
			pnl_vett.put("pnl_orig_riep_1", new MyPanel(panel_orig_riepil, null, "Opzioni"));
			pnl_vett.get("pnl_orig_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orig_riep_1"), BoxLayout.PAGE_AXIS));  // in colonna
			
				MyPanel panel_orderby = new MyPanel(pnl_vett.get("pnl_orig_riep_1"), new FlowLayout(FlowLayout.CENTER,2,2), null);
					new MyLabel(panel_orderby, 1, 12, "Ordinamento per", SwingConstants.RIGHT, null);
					// Created empty; the constructor fills it according to the operation type.
					cmb_vett.put("orderby", new MyComboBox(panel_orderby, 30, null));
				
			// riepilogo
			pnl_vett.put("pnl_orig_riep_2", new MyPanel(panel_orig_riepil, null, "Riepilogo"));
			pnl_vett.get("pnl_orig_riep_2").setLayout(new BoxLayout(pnl_vett.get("pnl_orig_riep_2"), BoxLayout.PAGE_AXIS));  // in colonna
			
				// numero documenti
				MyPanel panel_orig_totcount = new MyPanel(pnl_vett.get("pnl_orig_riep_2"), new FlowLayout(FlowLayout.RIGHT,2,2), null);
					new MyLabel(panel_orig_totcount, 1, 15, "Numero documenti", SwingConstants.RIGHT, null);
					// Updated by check_update_totals with the number of loaded orders.
					lbl_orig_totcount = new MyLabel(panel_orig_totcount, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);

	}
	
	/**
	 * Acts only once the form exists and the toolbar exit button is enabled: it closes the dialog
	 * or removes the tab, disconnects the scale, finalises the table handler and toolbar, closes
	 * the connection and drops the references.
	 */
	public void finalize() {

		if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled())
			return;
		
		System.out.println("Uscita " + gl.applic);
		// A form opened as a dialog is disposed; otherwise it is removed from the main tab pane.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog)context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);

		// The scale is disconnected before the database connection is closed.
		if (gestbil != null)
			gestbil.disconnect();
		
		if (gest_table != null)
			gest_table.finalize();
		
		baseform.getToolBar().finalize();
		
		// Closing the connection comes after everything that might still use it.
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
		
	}

}
