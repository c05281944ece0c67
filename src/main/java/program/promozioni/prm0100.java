/*
 * Maintains loyalty card records in the promocard table through a Swing form: initialize builds
 * the result table, the form and every input component, registering each in a map under its column
 * name, and settaeventi then wires the lookup, import, print and movement buttons onto those
 * components. Opening a record runs through settacampi, which copies the selected table row into
 * the components and then lets settaStato decide which ones are editable. Toolbar actions arrive
 * in TBListener. On a save, checkChiavi and checkDati validate the input and scriviDB writes it
 * through DatabaseActions. New and duplicate start MyTaskCardCode, which reads the next protocol
 * string in the background and places it in the code field. The connection opened by the
 * constructor is shared by every lookup and query and is closed in finalize.
 */
package program.promozioni;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Promocard;
import program.db.aziendali.Tabprot;
import program.db.generali.Paesi;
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

public class prm0100 extends Application {

	private static final long serialVersionUID = 1L;
	
	// Task per estrarre il codice incrementale della carta fedeltà
	class MyTaskCardCode extends SwingWorker<Object, Object> {
		 
		/**
		 * Written by doInBackground on the worker thread and read by done on the event thread; it
		 * keeps Globs.DEF_STRING whenever no protocol row is returned.
		 */
		private String code = Globs.DEF_STRING;
		
		public MyTaskCardCode() {
		}
		/**
		 * Returns RET_CANCEL without any database access when there is no company configuration or
		 * its protocol setting is empty, so the code field is left untouched. Otherwise it asks
		 * Tabprot for the last current protocol of that code, passing today's date converted by
		 * getCampoData(1, ...). A null result shows a warning and returns RET_ERROR.
		 */
		@Override 
		protected String doInBackground() {
			if (Globs.AZICONF == null || Globs.AZICONF.getString("aziconf_promocardprot").isEmpty())
				return Globs.RET_CANCEL;
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, Globs.AZICONF.getString("aziconf_promocardprot"), Globs.getCampoData(1, Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false)), null);
			if (tabprot == null) {
				Globs.mexbox(context, "Attenzione", "Codice protocollo per la generazione del codice carta fedeltà errato!", JOptionPane.WARNING_MESSAGE);
				return Globs.RET_ERROR;
			}
			// Only the string form of the current protocol is kept; done copies it into the code
			// field.
			code = tabprot.getString("tabprot_currprotstr");
			return Globs.RET_OK;
		}
 
        @Override 
        protected void done() {
        	// get() returns the string from doInBackground. The field is filled only for RET_OK
        	// with a non-empty code, so cancel, error and an empty protocol all leave whatever the
        	// user typed.
        	try {
        		String ret = (String) get();
				if (ret.equals(Globs.RET_OK) && !Globs.checkNullEmpty(code))
					txt_vett.get("promocard_code").setText(code);
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
        }
    }
	
	/**
	 * Program name passed to the protocol lookup, to the list parameters of the table and to the
	 * DatabaseActions that writes the record.
	 */
	private String progname = "prm0100";
	/**
	 * Prefix for the column names built in scriviDB, checkDati and the list order. For example,
	 * tablename plus "_code" gives the key column promocard_code.
	 */
	private String tablename = "promocard";
	
	/**
	 * Opened in the constructor and closed in finalize. Every lookup, validation query, list and
	 * write in this form uses it.
	 */
	public Connection conn = null;
	/**
	 * A single instance, registered on the data fields through baseform and on the code field, so
	 * any focus loss there refreshes the lookup labels.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Created in initialize. It stays null if the connection fails, and settacampi then returns at
	 * once.
	 */
	public Gest_Form baseform = null;

	/********************************************************************
	 * 
	 * Parametri
	 *
	 ********************************************************************/

	public prm0100(Gest_Lancio gl, String args) {

		// Inizializzo il database
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor returns before initialize, so no table, form,
		// components or listeners exist for this instance.
		if (conn == null) {
			Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// initialize must come before settaeventi because it creates baseform and fills the
		// component maps that settaeventi reads by key; a key missing from the maps would make get
		// return null and the listener setup would throw.
		initialize();
		gc.setComponents(this);
		
		// Listeners are attached before the form opens in view mode, so the first load from the
		// selected row already runs with them in place.
		settaeventi();

		// Setto i campi del form
		settacampi(Globs.MODE_VIS, true);
	}

	/********************************************************************
	 * 
	 * Gestioni Eventi sui campi
	 *
	 *******************************************************************/

	public void settaText(Component comp) {
		// A null component refreshes all three lookup labels, which is what settacampi does after
		// loading a row. Otherwise only the field that lost focus is looked up again, and only if
		// it reports changed text. Because && binds tighter than ||, a null component alone is
		// enough to run each lookup.
		if (comp == null || comp.equals(txt_vett.get("promocard_naznasc")) && txt_vett.get("promocard_naznasc").isTextChanged())
			Paesi.findrecord_obj(conn, 0, txt_vett.get("promocard_naznasc"), null, null, null, lbl_vett.get("promocard_naznasc"), null);
		
		if (comp == null || comp.equals(txt_vett.get("promocard_nazres")) && txt_vett.get("promocard_nazres").isTextChanged()) 
			Paesi.findrecord_obj(conn, 0, txt_vett.get("promocard_nazres"), null, null, null, lbl_vett.get("promocard_nazres"), null);
			
		// The group code is resolved through Grpclifor instead of Paesi, and its description goes
		// into the label stored under the same key.
		if (comp == null || comp.equals(txt_vett.get("promocard_gruppocard")) && txt_vett.get("promocard_gruppocard").isTextChanged())
			Grpclifor.findrecord_obj(conn, txt_vett.get("promocard_gruppocard"), lbl_vett.get("promocard_gruppocard"), null);
	}

	/**
	 * Enables components from the two flags in baseform, stato_keys for the card code and
	 * stato_dati for everything else, then overrides a few of them. The final call stores the
	 * resulting edit state of all maps through setKeysData.
	 */
	public void settaStato() {
		// Abilito in base al flag sui campi
		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Only the code key field follows stato_keys; every other text field follows
			// stato_dati.
			if (entry.getKey().equalsIgnoreCase("promocard_code"))
				entry.getValue().setEnabled(baseform.stato_keys); // Tranne il campo Codice
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// Set Campi Non Modificabili
		if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica)
			txt_vett.get("promocard_dtattiv").setEnabled(false);
		// The activation date stays editable only during new or duplicate, where TBListener also
		// pre-fills it. The points balance and its update time are never editable here, and
		// scriviDB does not write them either.
		txt_vett.get("promocard_saldopunti").setEnabled(false);
		txt_vett.get("promocard_saldopuntidt").setEnabled(false);
		
		// Set Pulsanti
		if (baseform.getOpenMode() == Globs.MODE_MOD) {
			// In edit mode the print and movements buttons are disabled even though stato_dati
			// enabled them above. In every other mode they are enabled, whatever stato_dati says.
			btn_vett.get("printcard").setEnabled(false);
			btn_vett.get("gestcardmov").setEnabled(false);
		}
		else {
			btn_vett.get("printcard").setEnabled(true);
			btn_vett.get("gestcardmov").setEnabled(true);
		}
		
		// Setta lo stato di modifica dei campi in memoria
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * setOpenMode decides whether values must be reloaded. When it returns false, only the enable
	 * state is refreshed. Otherwise the selected row is copied into every text field, combo,
	 * checkbox and text area by matching each map key to the row column of the same name, or all
	 * of them are cleared when puli is set.
	 */
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null)
			return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {
			// When getRowAt returns null, puli is forced to true, so the loops below clear the
			// fields instead of reading from the null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;

			// Settaggio campi
			for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// Combos hold a stored integer used directly as the selected index, the same value
			// scriviDB saves. Clearing selects index 0.
			for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else entry.getValue().setSelectedIndex(0);
			}
			for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			}
			for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}

			// Runs after the text fields are filled, so the country and group labels describe the
			// codes just loaded.
			settaText(null);

			settaStato();
		} catch (Exception e) {
			// On any failure the enable state is still applied before the error is reported.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/********************************************************************
	 * 
	 * Eventi di Baseform
	 *
	 *******************************************************************/	
	
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		// An all-blank code is rejected with focus sent back to it. Surrounding spaces are
		// otherwise kept here and trimmed only when scriviDB writes the code.
		if (txt_vett.get("promocard_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("promocard_code").requestFocusInWindow();
			return false;
		}

		// Controllo se il campo chiave è già presente
		ArrayList<String> val_keys = new ArrayList<String>();
		// The code is passed untrimmed, as the only key, to the toolbar's checknew action together
		// with the table and the connection. The outcome of esegui is not read, so true is
		// returned once the field is non-blank. Pressing Enter in the code field also runs this
		// method.
		val_keys.add(txt_vett.get("promocard_code").getText());
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		
		return true;
	}
	
	/**
	 * Runs its checks in order and stops at the first failure, returning false with focus on the
	 * related field. The checks are: required name and tax code, date order, the tax code already
	 * used by another card, and the tax code matching a customer. The last two can be accepted by
	 * the user.
	 */
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";

		// The name and tax code checks use isEmpty without trim, so a value made only of spaces
		// passes.
		if (txt_vett.get("promocard_denominazione").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("promocard_denominazione").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("promocard_pivacodfisc").getText().isEmpty()) {
			Globs.mexbox(context, "Codice Fiscale/Partita Iva", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("promocard_pivacodfisc").requestFocusInWindow();
			return false;
		}

		// The check runs only when both dates are set. The getDateDB values are compared with
		// compareTo, and a negative result blocks the save, while equal dates pass.
		if (!Globs.checkNullEmptyDate(txt_vett.get("promocard_dtattiv").getDateDB()) && !Globs.checkNullEmptyDate(txt_vett.get("promocard_dtscaden").getDateDB()) && 
				txt_vett.get("promocard_dtscaden").getDateDB().compareTo(txt_vett.get("promocard_dtattiv").getDateDB()) < 0) {
			Globs.mexbox(context, "Attenzione", "La data di scadenza non può essere antecedente alla data di attivazione della carta!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("promocard_dtscaden"));
			return false;
		}
		// Single quotes in the typed values are doubled inside the SQL literals, so AB'C becomes
		// AB''C. Excluding the current code stops a card being edited from matching itself.
		String query = "SELECT * FROM " + tablename + " WHERE promocard_pivacodfisc = '" + txt_vett.get("promocard_pivacodfisc").getText().replace("'", "''") + "'" +
				" AND " + tablename + "_code <> '" + txt_vett.get("promocard_code").getText().replace("'", "''") + "'";
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, gl.applic);
		// getMyHashMapFromRS yields a single row map or null, so the warning below describes one
		// card.
		MyHashMap promocard = DatabaseActions.getMyHashMapFromRS(tab.selectQuery(query));
		if (promocard != null) {
			// Address parts are appended after <BR> only when non-empty. For example, postcode
			// 00100, city Roma and province RM give "<BR>00100 Roma (RM)", and the postcode and
			// province are skipped when missing.
			String ragind = Globs.DEF_STRING;
			if (!promocard.getString("promocard_indres").isEmpty()) {
				ragind = ragind.concat("<BR>");
				ragind = ragind.concat(promocard.getString("promocard_indres"));
			}
			if (!promocard.getString("promocard_citres").isEmpty()) {
				ragind = ragind.concat("<BR>");
				if (!promocard.getString("promocard_capres").isEmpty())
					ragind = ragind.concat(promocard.getString("promocard_capres") + " ");
				ragind = ragind.concat(promocard.getString("promocard_citres"));
				if (!promocard.getString("promocard_pvres").isEmpty())
					ragind = ragind.concat(" (" + promocard.getString("promocard_pvres") + ")");
			}
			String strinfo = "<HTML><center><strong><font color=red>ATTENZIONE</font></strong></center><BR> Il codice fiscale / partita IVA è già assegnato alla carta seguente: <BR><BR>" + 
					"Codice carta: " + promocard.getString("promocard_code") + "<BR>" + 
					"Intestatario: " + promocard.getString("promocard_denominazione") + "<BR>" + 
					"Data di Nascita: " + promocard.getDateVIS("promocard_dtnasc") + 
					ragind + "<BR><BR>" +
					"Fare click su \"OK\" per confermare o \"Annulla\" per modificare i dati." + 
					"</HTML>";
			// The default button is opt[1], Annulla. Only a result equal to YES_OPTION lets
			// validation continue; any other result, closing the dialog included, returns false.
			Object[] opt = {"    Ok    ", "    Annulla    "};
			int retmsg = Globs.optbox(context, "Attenzione", strinfo, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
			if (retmsg != JOptionPane.YES_OPTION) {
				baseform.setFocus(txt_vett.get("promocard_pivacodfisc"));
				return false;
			}
		}
		// The customer check runs for new and duplicated cards. On edit it runs only when the
		// typed tax code differs, ignoring case, from the one in the selected row, so saving an
		// unchanged code skips it.
		if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica || 
				(gest_table != null && gest_table.getSelected() != null && !gest_table.getSelected().getString("promocard_pivacodfisc").equalsIgnoreCase(txt_vett.get("promocard_pivacodfisc").getText()))) {
			// The single typed value is tested against both the VAT number and the fiscal code
			// columns of clifor.
			query = "SELECT * FROM clifor WHERE (clifor_ragpiva = '" + txt_vett.get("promocard_pivacodfisc").getText().replace("'", "''") + "'" +
					" OR clifor_ragcf = '" + txt_vett.get("promocard_pivacodfisc").getText().replace("'", "''") + "')";
			tab = new DatabaseActions(context, conn, "clifor", gl.applic);
			MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(tab.selectQuery(query));
			if (clifor != null) {
				String ragind = Globs.DEF_STRING;
				if (!clifor.getString("clifor_ragind").isEmpty()) {
					ragind = ragind.concat("<BR>");
					ragind = ragind.concat(clifor.getString("clifor_ragind"));
					// The house number is appended after a comma unless the street text already
					// ends with it. For example, "Via Roma" with number 5 becomes "Via Roma, 5",
					// while "Via Roma 5" stays unchanged.
					if (!clifor.getString("clifor_ragnum").isEmpty() && !ragind.endsWith(clifor.getString("clifor_ragnum")))
						ragind = ragind.concat(", " + clifor.getString("clifor_ragnum"));
				}
				if (!clifor.getString("clifor_ragcom").isEmpty()) {
					ragind = ragind.concat("<BR>");
					if (!clifor.getString("clifor_ragcap").isEmpty())
						ragind = ragind.concat(clifor.getString("clifor_ragcap") + " ");
					ragind = ragind.concat(clifor.getString("clifor_ragcom"));
					if (!clifor.getString("clifor_ragprv").isEmpty())
						ragind = ragind.concat(" (" + clifor.getString("clifor_ragprv") + ")");
				}
				String strinfo = "<HTML><center><strong><font color=red>ATTENZIONE</font></strong></center><BR> Il codice fiscale / partita IVA corrisponde al cliente seguente: <BR><BR>" + 
						clifor.getString("clifor_ragsoc") + 
						ragind + "<BR><BR>" +
						"Fare click su \"OK\" per confermare o \"Annulla\" per modificare i dati." + 
						"</HTML>";
				Object[] opt = {"    Ok    ", "    Annulla    "};
				int retmsg = Globs.optbox(context, "Attenzione", strinfo, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) {
					baseform.setFocus(txt_vett.get("promocard_pivacodfisc"));
					return false;
				}
				// After Ok, a second confirmation through Popup_ConfMulti must also return true;
				// otherwise the save is aborted with focus on the tax code.
				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null)) {
					baseform.setFocus(txt_vett.get("promocard_pivacodfisc"));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fills tab.values with every editable field under the column named tablename plus its suffix,
	 * and passes the trimmed code as the where key to insert with Globs.DB_ALL. The boolean from
	 * insert is the result. The points balance fields and anything not listed here are not
	 * written.
	 */
	public Boolean scriviDB() {
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

		// Il campo chiave trimmato
		tab.values.put(tablename + "_code", txt_vett.get("promocard_code").getText().trim());

		// Scrivo il database
		tab.values.put(tablename + "_denominazione", txt_vett.get("promocard_denominazione").getText());
		// Sex is stored as the combo index, the same integer settacampi later passes back to
		// setSelectedIndex.
		tab.values.put(tablename + "_sesso", cmb_vett.get("promocard_sesso").getSelectedIndex());
		// Date fields go through getDateDB instead of getText, so the stored value is the database
		// form rather than the displayed text.
		tab.values.put(tablename + "_dtnasc", txt_vett.get("promocard_dtnasc").getDateDB());
		tab.values.put(tablename + "_capnasc", txt_vett.get("promocard_capnasc").getText());
		tab.values.put(tablename + "_citnasc", txt_vett.get("promocard_citnasc").getText());
		tab.values.put(tablename + "_pvnasc", txt_vett.get("promocard_pvnasc").getText());
		tab.values.put(tablename + "_naznasc", txt_vett.get("promocard_naznasc").getText());
		tab.values.put(tablename + "_indres", txt_vett.get("promocard_indres").getText());
		tab.values.put(tablename + "_capres", txt_vett.get("promocard_capres").getText());
		tab.values.put(tablename + "_citres", txt_vett.get("promocard_citres").getText());
		tab.values.put(tablename + "_pvres", txt_vett.get("promocard_pvres").getText());
		tab.values.put(tablename + "_nazres", txt_vett.get("promocard_nazres").getText());
		tab.values.put(tablename + "_pivacodfisc", txt_vett.get("promocard_pivacodfisc").getText());
		tab.values.put(tablename + "_telefono_1", txt_vett.get("promocard_telefono_1").getText());
		tab.values.put(tablename + "_telefono_2", txt_vett.get("promocard_telefono_2").getText());
		// Code, e-mails and group code are trimmed; every other text field is stored exactly as
		// typed.
		tab.values.put(tablename + "_email_1", txt_vett.get("promocard_email_1").getText().trim());
		tab.values.put(tablename + "_email_2", txt_vett.get("promocard_email_2").getText().trim());
		tab.values.put(tablename + "_dtattiv", txt_vett.get("promocard_dtattiv").getDateDB());
		tab.values.put(tablename + "_dtscaden", txt_vett.get("promocard_dtscaden").getDateDB());
		tab.values.put(tablename + "_cardsosp", chk_vett.get("promocard_cardsosp").isSelected());
		tab.values.put(tablename + "_gruppocard", txt_vett.get("promocard_gruppocard").getText().trim());
		tab.values.put(tablename + "_note", txa_vett.get("promocard_note").getText());

		// The same trimmed code written to the key column is also the where value handed to
		// insert.
		tab.where.put(tablename + "_code",  txt_vett.get("promocard_code").getText().trim());
		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

	/**
	 * Receives every toolbar event of baseform. New, duplicate, checknew, external program, print
	 * and list are handled here. Any other source is cast to MyButton and forwarded to the
	 * toolbar's esegui, which relies on every toolbar source being a MyButton.
	 */
	private class TBListener implements ActionListener {
		
		public void actionPerformed(ActionEvent event) {
			// New and duplicate schedule MyTaskCardCode on the event queue. Its protocol lookup
			// then runs off the event thread, and done writes the code into the field afterwards.
			if ((event.getSource() == baseform.getToolBar().btntb_nuovo_pers) || (event.getSource() == baseform.getToolBar().btntb_duplica_pers)) {
				final MyTaskCardCode task = new MyTaskCardCode();
				SwingUtilities.invokeLater(new Runnable() {
		             public void run() {
		            	 task.execute();
			         }
				});
			} else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
				// After the key check during new or duplicate, the activation date is set to the
				// current date in display format. This is the only way it gets a value, since
				// settaStato keeps it locked outside those modes.
				if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica)
					txt_vett.get("promocard_dtattiv").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
			} else if (event.getSource() == baseform.getToolBar().btntb_delete_pers) {
			}
			else if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// The group maintenance program opens only when the group code field has focus;
				// with focus elsewhere this button does nothing in this form.
				if (getCompFocus() == txt_vett.get("promocard_gruppocard")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG);
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing from the toolbar is allowed only in view mode; in the other modes the
				// click is ignored.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context, "prm5000", "", Gest_Lancio.VISMODE_DLG);
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// An empty selection or an empty code returns without changing the table.
				// Otherwise the table filter is set to the chosen code, with quotes doubled, and
				// the table reloads in view mode.
				HashMap<String, String> valoresel = Promocard.lista(conn, gl.applic, "Lista Carte Fidelity", null);
				if (valoresel.size() == 0 || valoresel.get("promocard_code").isEmpty())
					return;
				gest_table.DB_FILTRO = " @AND promocard_code = '" + valoresel.get("promocard_code").replace("'", "''") + "'";
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			} 
			else {
				ArrayList<String> val_keys = null;
				// Only save passes the current code as a key list; every other forwarded button
				// gets null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>(); 
					val_keys.add(txt_vett.get("promocard_code").getText());
				}
				baseform.getToolBar().esegui(context, conn, (MyButton)event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * Attaches listeners to components created by initialize. Each lookup here must use the same
	 * key as the put that created the component there.
	 */
	public void settaeventi() {

		/*******************************
		 *   Setto i Listener
		 *******************************/

		baseform.setDatiFocus(focusListener);

		/*******************************
		 *   Setto i Bottoni
		 *******************************/

		btn_vett.get("promocard_naznasc").addActionListener(new ActionListener() {
			// An empty selection or an empty description leaves both the country code and its
			// label unchanged. Otherwise the code and the description are written directly,
			// without a new lookup.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("promocard_naznasc").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
				if (valoresel.size() == 0 || valoresel.get("paesi_descript").isEmpty())
					return;

				txt_vett.get("promocard_naznasc").setText(valoresel.get("paesi_codnaz"));
				lbl_vett.get("promocard_naznasc").setText(valoresel.get("paesi_descript"));
			}
		});

		btn_vett.get("promocard_citnasc").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("promocard_citnasc").requestFocusInWindow();
				// Picking a municipality fills the postcode, city, province and country. settaText
				// is then called for the country field to refresh its label, and it does so only
				// if that field reports changed text.
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
				if (valoresel.size() == 0 || valoresel.get("paesi_descript").isEmpty())
					return;

				txt_vett.get("promocard_capnasc").setText(valoresel.get("paesi_codcap"));
				txt_vett.get("promocard_citnasc").setText(valoresel.get("paesi_descript"));
				txt_vett.get("promocard_pvnasc").setText(valoresel.get("paesi_codprv"));
				txt_vett.get("promocard_naznasc").setMyText(valoresel.get("paesi_codnaz"));
				settaText(txt_vett.get("promocard_naznasc"));
			}
		});

		btn_vett.get("promocard_nazres").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("promocard_nazres").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
				if (valoresel.size() == 0 || valoresel.get("paesi_descript").isEmpty())
					return;

				txt_vett.get("promocard_nazres").setText(valoresel.get("paesi_codnaz"));
				lbl_vett.get("promocard_nazres").setText(valoresel.get("paesi_descript"));
			}
		});

		btn_vett.get("promocard_citres").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("promocard_citres").requestFocusInWindow();
				// Same flow as the birth place picker, applied to the residence fields and the
				// residence country label.
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
				if (valoresel.size() == 0 || valoresel.get("paesi_descript").isEmpty())
					return;

				txt_vett.get("promocard_capres").setText(valoresel.get("paesi_codcap"));
				txt_vett.get("promocard_citres").setText(valoresel.get("paesi_descript"));
				txt_vett.get("promocard_pvres").setText(valoresel.get("paesi_codprv"));
				txt_vett.get("promocard_nazres").setMyText(valoresel.get("paesi_codnaz"));
				settaText(txt_vett.get("promocard_nazres"));
			}
		});

		btn_vett.get("impclifor").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Only customers are listed. If any personal or address field already holds text,
				// an overwrite confirmation is shown with No as default, and anything but Si stops
				// the import.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", Clifor.TYPE_CLI, null);
				if (valoresel.size() ==  0)
					return;

				if (!txt_vett.get("promocard_denominazione").getText().isEmpty() || 
						!txt_vett.get("promocard_dtnasc").getText().isEmpty() || !txt_vett.get("promocard_capnasc").getText().isEmpty() ||
						!txt_vett.get("promocard_citnasc").getText().isEmpty() || !txt_vett.get("promocard_pvnasc").getText().isEmpty() ||
						!txt_vett.get("promocard_naznasc").getText().isEmpty() || !txt_vett.get("promocard_indres").getText().isEmpty() ||
						!txt_vett.get("promocard_capres").getText().isEmpty() || !txt_vett.get("promocard_citres").getText().isEmpty() ||
						!txt_vett.get("promocard_pvres").getText().isEmpty() || !txt_vett.get("promocard_nazres").getText().isEmpty() ||
						!txt_vett.get("promocard_pivacodfisc").getText().isEmpty()) 
				{
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(context, "Attenzione", "Alcuni campi risultano già compilati, se si procede saranno sostituiti.\n\nContinuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
					if (retmsg != JOptionPane.YES_OPTION)
						return; 
				}

				txt_vett.get("promocard_denominazione").setText(valoresel.get("clifor_ragsoc"));
				cmb_vett.get("promocard_sesso").setSelectedIndex(Globs.chartoint(valoresel.get("clifor_sesso")));
				txt_vett.get("promocard_dtnasc").setMyText(valoresel.get("clifor_dtnasc"));
				txt_vett.get("promocard_capnasc").setMyText(valoresel.get("clifor_capnasc"));
				txt_vett.get("promocard_citnasc").setMyText(valoresel.get("clifor_citnasc"));
				txt_vett.get("promocard_pvnasc").setMyText(valoresel.get("clifor_pvnasc"));
				txt_vett.get("promocard_naznasc").setMyText(valoresel.get("clifor_naznasc"));
				txt_vett.get("promocard_indres").setText(valoresel.get("clifor_ragind"));
				txt_vett.get("promocard_capres").setText(valoresel.get("clifor_ragcap"));
				txt_vett.get("promocard_citres").setText(valoresel.get("clifor_ragcom"));
				txt_vett.get("promocard_pvres").setText(valoresel.get("clifor_ragprv"));
				txt_vett.get("promocard_nazres").setText(valoresel.get("clifor_ragnaz"));
				// The VAT number takes precedence over the fiscal code. When both are empty, the
				// tax code already on the card is kept.
				if (!Globs.checkNullEmpty(valoresel.get("clifor_ragpiva")))
					txt_vett.get("promocard_pivacodfisc").setText(valoresel.get("clifor_ragpiva"));
				else if (!Globs.checkNullEmpty(valoresel.get("clifor_ragcf")))
					txt_vett.get("promocard_pivacodfisc").setText(valoresel.get("clifor_ragcf"));

				// Phone 1 takes customer phone 1, or else phone 2. Phone 2 takes customer phone 3,
				// or else phone 4. When both candidates are empty, the card field keeps its value.
				if (!Globs.checkNullEmpty(valoresel.get("clifor_telefono_1")))
					txt_vett.get("promocard_telefono_1").setText(valoresel.get("clifor_telefono_1"));
				else if (!Globs.checkNullEmpty(valoresel.get("clifor_telefono_2")))
					txt_vett.get("promocard_telefono_1").setText(valoresel.get("clifor_telefono_2"));
					
				if (!Globs.checkNullEmpty(valoresel.get("clifor_telefono_3")))
					txt_vett.get("promocard_telefono_2").setText(valoresel.get("clifor_telefono_3"));
				else if (!Globs.checkNullEmpty(valoresel.get("clifor_telefono_4")))
					txt_vett.get("promocard_telefono_2").setText(valoresel.get("clifor_telefono_4"));

				// E-mail 1 takes the first non-empty customer address from the chain below and
				// keeps its value if all are empty, while e-mail 2 is always overwritten with the
				// certified address, even when that is empty.
				if (!Globs.checkNullEmpty(valoresel.get("clifor_email_gen")))
					txt_vett.get("promocard_email_1").setText(valoresel.get("clifor_email_gen"));
				else if (!Globs.checkNullEmpty(valoresel.get("clifor_email_fat")))
					txt_vett.get("promocard_email_1").setText(valoresel.get("clifor_email_fat"));
				else if (!Globs.checkNullEmpty(valoresel.get("clifor_email_sol")))
					txt_vett.get("promocard_email_1").setText(valoresel.get("clifor_email_sol"));
				else if (!Globs.checkNullEmpty(valoresel.get("clifor_email_ord")))
					txt_vett.get("promocard_email_1").setText(valoresel.get("clifor_email_ord"));
				else if (!Globs.checkNullEmpty(valoresel.get("clifor_email_prv")))
					txt_vett.get("promocard_email_1").setText(valoresel.get("clifor_email_prv"));
				else if (!Globs.checkNullEmpty(valoresel.get("clifor_email_sol")))
					txt_vett.get("promocard_email_1").setText(valoresel.get("clifor_email_sol"));
				txt_vett.get("promocard_email_2").setText(valoresel.get("clifor_email_pec"));
			}
		});  

		btn_vett.get("printcard").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String param = Globs.DEF_STRING;
				// With a non-blank code, the print program receives this card as both start and
				// end code, joined by "~". With a blank code it receives an empty parameter
				// string.
				if (!txt_vett.get("promocard_code").getText().trim().isEmpty()) 
					param = Gest_Lancio.PAR_TMPDATA + "=" + "card_code_iniz=" + txt_vett.get("promocard_code").getText() + "|#EDITABLE#" + "~" + 
							"card_code_fine=" + txt_vett.get("promocard_code").getText() + "|#EDITABLE#";
				MyClassLoader.execPrg(context, "prm5500", param, Gest_Lancio.VISMODE_DLG);
			}
		});  

		btn_vett.get("gestcardmov").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				MyHashMap params = new MyHashMap();
				// The card code is the only parameter of the movements dialog. The table is
				// reloaded in view mode after the dialog returns.
				params.put("promocardmov_code", txt_vett.get("promocard_code").getText());
				Popup_Cardmov.showDialog(conn, gl, "Scelta Premi", Popup_Cardmov.TYPE_SEL, params);
				if (gest_table != null)
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false); 
			}
		});

		/*******************************
		 *   Setto i Popup
		 *******************************/

		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("promocard_gruppocard"), txt_vett.get("promocard_gruppocard"), null, null, lbl_vett.get("promocard_gruppocard"));

		
		/*******************************
		 *   Setto altri eventi
		 *******************************/

		txt_vett.get("promocard_code").addFocusListener(focusListener);
		// Pressing Enter in the code field runs checkChiavi directly, outside the toolbar flow.
		txt_vett.get("promocard_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					prm0100.this.checkChiavi();
			}
		});
		Globs.gest_event(txt_vett.get("promocard_gruppocard"),  btn_vett.get("promocard_gruppocard"), baseform.getToolBar().btntb_progext);
	}

	/********************************************************************
	 * 
	 * Listener JTextField
	 *
	 ********************************************************************/

	class MyFocusListener implements FocusListener {
		/**
		 * Invoked when a component gains the keyboard focus.
		 */
		public void focusGained(FocusEvent arg0) {
		}

		/**
		 * Invoked when a component loses the keyboard focus.
		 */
		public void focusLost(FocusEvent arg0) {
			// Every focus loss hands its component to settaText, which ignores components other
			// than the three lookup fields.
			settaText(arg0.getComponent());
		}
	}

	/**
	 * Builds the table from the list parameters and the form with TBListener as its toolbar
	 * listener. It then creates every component and registers each in the map for its kind, under
	 * the column name it reads and writes, and finally sets the code field as the first key focus.
	 */
	@Override
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of seven entries each, so changing a
		// column means editing the same position in all three.
		lp.LARGCOLS = new Integer[] {100,300,200,100,90,80,100};
		lp.NAME_COLS = new String[] {"Codice Carta", "Denominazione", "Città Residenza", "Codice Fiscale", "Data Nascita", "Telefono", "Mail"}; 
		lp.DB_COLS = new String[] {"promocard_code", "promocard_denominazione", "promocard_citres", "promocard_pivacodfisc", "promocard_dtnasc", "promocard_telefono_1", "promocard_email_1"};
		// Every column is selected, so settacampi can find a value for each component key, not
		// only for the seven listed columns.
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY " + tablename + "_code";
		
		gest_table = new Gest_Table(context,conn, gl, lp, true);

		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		/**************************************************************
		 * 
		 * Setto i campi del pannello chiave
		 * 
		 **************************************************************/
		
		final int hgap = 3, vgap = 2;
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null); 
		new MyLabel(panel_keys1, 1, 15, "Codice Carta", SwingConstants.RIGHT, null);
		// Map keys equal column names; settacampi and scriviDB rely on that match to move values
		// between row and components.
		txt_vett.put("promocard_code", new MyTextField(panel_keys1, 20, "W040", null));  // Codice Carta

		/**************************************************************
		 * 
		 * Setto i campi del pannello dati
		 * 
		 **************************************************************/
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10))); // Spazio tra i due pannelli
		MyPanel panel_anagraf = new MyPanel(baseform.panel_corpo, null, "Dati Anagrafici");
		panel_anagraf.setLayout(new BoxLayout(panel_anagraf, BoxLayout.PAGE_AXIS));
		MyPanel panel_denominazione = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_denominazione, 1, 20, "Denominazione *", null, null);
		txt_vett.put("promocard_denominazione", new MyTextField(panel_denominazione, 50, "W200", null));  		 // Denominazione
		btn_vett.put("impclifor", new MyButton(panel_denominazione, 1, 18, "import2.png", "Importa dati cliente", "Importa i dati dall'anagrafica del cliente selezionato", -100));  
		MyPanel panel_pivacodfisc = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_pivacodfisc, 1, 20, "Codice Fiscale/Partita Iva *", null, null);
		txt_vett.put("promocard_pivacodfisc", new MyTextField(panel_pivacodfisc, 25, ">W028", null));  		 // Codice Fiscale
		new MyLabel(panel_pivacodfisc, 1, 8, "Sesso", SwingConstants.RIGHT, null);
		// The combo items come from GlobsBase.SESSO_ITEMS, and the selected index, not the text,
		// is what gets stored.
		cmb_vett.put("promocard_sesso", new MyComboBox(panel_pivacodfisc, 14, GlobsBase.SESSO_ITEMS));
		MyPanel panel_datinasc1 = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_datinasc1, 1, 20, "Data di Nascita", SwingConstants.LEFT, null);
		txt_vett.put("promocard_dtnasc", new MyTextField(panel_datinasc1, 10, "date", null));  		 // Data di nascita
		new MyLabel(panel_datinasc1, 1, 9, "Stato", SwingConstants.RIGHT, null);
		txt_vett.put("promocard_naznasc", new MyTextField(panel_datinasc1, 5, ">W002", null));  				 // Naz di nascita
		btn_vett.put("promocard_naznasc", new MyButton(panel_datinasc1, 0, 0, null, null, "Lista Nazioni", 0)); 
		// Description labels are kept in lbl_vett under the same key as their code field, which is
		// how settaText and the pickers find them.
		lbl_vett.put("promocard_naznasc", new MyLabel(panel_datinasc1, 1, 20, "", null, Globs.LBL_BORD_1));
		MyPanel panel_datinasc2 = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_datinasc2, 1, 20, "Cap Nascita", null, null);
		txt_vett.put("promocard_capnasc", new MyTextField(panel_datinasc2, 5, "L005", null));  		 // Cap di nascita
		new MyLabel(panel_datinasc2, 1, 0, "Città", SwingConstants.RIGHT, null);
		txt_vett.put("promocard_citnasc", new MyTextField(panel_datinasc2, 30, "W060", null));  		 // Comune di nascita
		btn_vett.put("promocard_citnasc", new MyButton(panel_datinasc2, 0, 0, null, null, "Lista Comuni", 0)); 
		new MyLabel(panel_datinasc2, 1, 0, "Provincia", SwingConstants.RIGHT, null); 
		txt_vett.put("promocard_pvnasc", new MyTextField(panel_datinasc2, 5, ">W002", null)); 			 // Provincia di nascita
		btn_vett.put("printcard", new MyButton(panel_datinasc2, 1, 18, "stampa.png", "Stampa Modulo Adesione", "Stampa il modulo di adesione alla carta fedeltà", -60));  

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10))); // Spazio tra i due pannelli
		MyPanel panel_datiresidenza = new MyPanel(baseform.panel_corpo, null, "Residenza");
		panel_datiresidenza.setLayout(new BoxLayout(panel_datiresidenza, BoxLayout.PAGE_AXIS));
		MyPanel panel_indres = new MyPanel(panel_datiresidenza, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_indres, 1, 20, "Indirizzo Residenza", null, null);
		txt_vett.put("promocard_indres", new MyTextField(panel_indres, 50, "W060", null)); // Indirizzo residenza
		MyPanel panel_capres = new MyPanel(panel_datiresidenza, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_capres, 1, 20, "Cap Residenza", null, null);
		txt_vett.put("promocard_capres", new MyTextField(panel_capres, 5, "L005", null)); // Cap residenza
		new MyLabel(panel_capres, 1, 0, "Città", SwingConstants.RIGHT, null);
		txt_vett.put("promocard_citres", new MyTextField(panel_capres, 30, "W060", null)); // Comune residenza
		btn_vett.put("promocard_citres", new MyButton(panel_capres, 0, 0, null, null, "Lista Comuni", 0)); 
		new MyLabel(panel_capres, 1, 0, "Provincia", SwingConstants.RIGHT, null); 
		txt_vett.put("promocard_pvres", new MyTextField(panel_capres, 5, ">W002", null)); // Provincia residenza
		MyPanel panel_nazres = new MyPanel(panel_datiresidenza, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_nazres, 1, 20, "Stato", SwingConstants.LEFT, null);
		txt_vett.put("promocard_nazres", new MyTextField(panel_nazres, 5, ">W002", null)); 		  	 // Naz di residenza
		btn_vett.put("promocard_nazres", new MyButton(panel_nazres, 0, 0, null, null, "Lista Nazioni", 0));  
		lbl_vett.put("promocard_nazres", new MyLabel(panel_nazres, 1, 20, "", null, Globs.LBL_BORD_1));

		/**************************************************************
		 * 
		 * Setto i campi del pannello contatti
		 * 
		 **************************************************************/
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10))); // Spazio tra i due pannelli
		MyPanel panel_telefoni = new MyPanel(baseform.panel_corpo, null, "Contatti");
		panel_telefoni.setLayout(new BoxLayout(panel_telefoni, BoxLayout.PAGE_AXIS));
		MyPanel panel_telefono = new MyPanel(panel_telefoni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_telefono, 1, 20, "Telefoni", null, null);
		txt_vett.put("promocard_telefono_1", new MyTextField(panel_telefono, 35, "W060", null));
		new MyLabel(panel_telefono, 1, 0, " - ", null, null);
		txt_vett.put("promocard_telefono_2", new MyTextField(panel_telefono, 35, "W060", null));
		MyPanel panel_email = new MyPanel(panel_telefoni, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_email, 1, 20, "E-mail", null, null);
		txt_vett.put("promocard_email_1", new MyTextField(panel_email, 35, "W060", null));
		new MyLabel(panel_email, 1, 0, " - ", null, null);
		txt_vett.put("promocard_email_2", new MyTextField(panel_email, 35, "W060", null));

		/**************************************************************
		 * 
		 * Setto i campi del pannello dati carta
		 * 
		 **************************************************************/
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10))); // Spazio tra i due pannelli
		MyPanel panel_daticarta = new MyPanel(baseform.panel_corpo, null, "Dati Carta");
		panel_daticarta.setLayout(new BoxLayout(panel_daticarta, BoxLayout.PAGE_AXIS));
		MyPanel panel_daticarta_1 = new MyPanel(panel_daticarta, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null); 
		new MyLabel(panel_daticarta_1, 1, 20, "Data di Attivazione", SwingConstants.LEFT, null);
		txt_vett.put("promocard_dtattiv", new MyTextField(panel_daticarta_1, 10, "date", null));
		new MyLabel(panel_daticarta_1, 1, 20, "Data di Scadenza", SwingConstants.RIGHT, null);
		txt_vett.put("promocard_dtscaden", new MyTextField(panel_daticarta_1, 10, "date", null));
		panel_daticarta_1.add(Box.createHorizontalStrut(60));
		chk_vett.put("promocard_cardsosp", new MyCheckBox(panel_daticarta_1, 1, 0, "Carta Sospesa", false));
		MyPanel panel_daticarta_2 = new MyPanel(panel_daticarta, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_daticarta_2, 1, 20, "Saldo Punti", SwingConstants.LEFT, null);
		// The balance and its update time are loaded from the row but never saved by scriviDB.
		txt_vett.put("promocard_saldopunti", new MyTextField(panel_daticarta_2, 10, "-N011.N002", null)); 		 
		new MyLabel(panel_daticarta_2, 1, 20, "Data Aggiornamento", SwingConstants.RIGHT, null);
		txt_vett.put("promocard_saldopuntidt", new MyTextField(panel_daticarta_2, 15, "datetime", null));
		panel_daticarta_2.add(Box.createHorizontalStrut(30));
		btn_vett.put("gestcardmov", new MyButton(panel_daticarta_2, 1, 16, "search_r.png", "Movimenti Carta", "Visualizza la lista dei movimenti della carta fedeltà", 0));
		MyPanel panel_daticarta_3 = new MyPanel(panel_daticarta, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_daticarta_3, 1, 20, "Gruppo Card", SwingConstants.LEFT, null);
		txt_vett.put("promocard_gruppocard", new MyTextField(panel_daticarta_3, 10, "W010", null));		 	 // Gruppo Card
		btn_vett.put("promocard_gruppocard", new MyButton(panel_daticarta_3, 0, 0, null, null, "Lista Gruppi Fidelity Card", 0));   
		lbl_vett.put("promocard_gruppocard", new MyLabel(panel_daticarta_3, 1, 40, "", null, Globs.LBL_BORD_1));
		
		/**************************************************************
		 * 
		 * Setto i campi del pannello annotazioni
		 * 
		 **************************************************************/

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10))); // Spazio tra i due pannelli
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("promocard_note", new MyTextArea(panel_note, 115, 3, 255, ""));
		txa_vett.get("promocard_note").setControlloOrtografico(true);

		
		/***********************************
		 * 
		 * Fine dichiarazione componenti 
		 * 
		 ***********************************/

		baseform.setFirstKeyFocus(txt_vett.get("promocard_code"));
	}

	@Override
	public void finalize() {
		// Teardown runs only while the toolbar exit button is enabled; otherwise nothing is
		// closed.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// A form hosted in a JDialog disposes that dialog; otherwise its panel is removed from
			// Main.tabprog. The connection is closed and baseform is finalized afterwards.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)(context.getTopLevelAncestor())).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn,false);
			if (baseform != null)
				baseform.finalize();
		}
	}

}
