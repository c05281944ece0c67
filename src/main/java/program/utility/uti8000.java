/*
 * Provides a Swing data-entry form for the regcon table, where each record is identified by a
 * registration date plus a number, with a browsable list (Gest_Table) above a detail form
 * (Gest_Form) whose toolbar drives every action. The constructor opens a database connection,
 * builds the list and all components in initialize, wires listeners in settaeventi, then fills the
 * form from the selected list row through settacampi in view mode. The maps txt_vett, lbl_vett,
 * btn_vett and txa_vett are keyed by regcon column names and shared by every method. Focus loss
 * refreshes description labels through settaText, and saving gathers the fields in scriviDB.
 * initialize must run before settaeventi, because settaeventi uses the baseform and components
 * that initialize creates.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Regcon;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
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
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The component maps used throughout (txt_vett, lbl_vett, btn_vett, cmb_vett, chk_vett, txa_vett)
 * are inherited from Application and are filled only in initialize, under the same column-name
 * keys that scriviDB writes, so a mismatched key makes a lookup return null.
 */
public class uti8000 extends Application {
	private static final long serialVersionUID = 1L;

	/**
	 * Passed to ListParams as PRG_NAME so the list is tied to this program name.
	 */
	private String progname = "uti8000";
	/**
	 * Table whose rows the list shows; scriviDB names the same table literally.
	 */
	private String tablename = "regcon";

	/**
	 * Single connection shared by the list, every lookup, the toolbar actions and scriviDB; it is
	 * opened in the constructor and released in finalize.
	 */
	public Connection conn = null;
	/**
	 * One listener instance serves all data fields and both key fields, so every focus loss goes
	 * through the same settaText dispatch.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Button beside the key fields that opens the registration detail program for the current date
	 * and number; it is created in initialize and wired in settaeventi.
	 */
	private MyButton btn_reg_lis = null;

	// BASE-FORM
	public Gest_Form baseform = null;

	/**
	 * Each step depends on the one before it: initialize creates baseform and the components that
	 * gc.setComponents and settaeventi use, and settacampi(MODE_VIS, true) then loads the selected
	 * row into those components.
	 */
	public uti8000(Gest_Lancio gl, String args) {

		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// If the connection fails, the constructor returns after the message, before gl is stored
		// or any component exists, so baseform stays null.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize(); // inizializza prg
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	private String esempio() {
		return null;
	}

	/**
	 * Passing null refreshes every description label, as settacampi does after loading a row. A
	 * component refreshes only its own label, and only when its text changed, so tabbing through
	 * unchanged fields costs no queries. Example: typing a new code in regcon_doccode and leaving
	 * it runs only Tabdoc.findrecord_obj for that field and its label. Fields without an entry
	 * here, such as the key fields, change nothing. Valute is queried without the connection.
	 */
	public void settaText(Component com) {
		if (com == null || (com.equals(txt_vett.get("regcon_causconta")) && txt_vett.get("regcon_causconta").isTextChanged()))
			Causcon.findrecord_obj(conn, txt_vett.get("regcon_causconta"), lbl_vett.get("regcon_causconta"), null);
		if (com == null || (com.equals(txt_vett.get("regcon_doccode")) && txt_vett.get("regcon_doccode").isTextChanged()))
			Tabdoc.findrecord_obj(conn, txt_vett.get("regcon_doccode"), lbl_vett.get("regcon_doccode"), null);
		if (com == null || (com.equals(txt_vett.get("regcon_rifdoccode")) && txt_vett.get("regcon_rifdoccode").isTextChanged()))
			Tabdoc.findrecord_obj(conn, txt_vett.get("regcon_rifdoccode"), lbl_vett.get("regcon_rifdoccode"), null);
		if (com == null || (com.equals(txt_vett.get("regcon_codregiva")) && txt_vett.get("regcon_codregiva").isTextChanged()))
			Tabregiva.findrecord_obj(conn, txt_vett.get("regcon_codregiva"), lbl_vett.get("regcon_codregiva"), null);
		if (com == null || (com.equals(txt_vett.get("regcon_protregiva")) && txt_vett.get("regcon_protregiva").isTextChanged()))
			Tabprot.findrecord_obj(conn, txt_vett.get("regcon_protregiva"), lbl_vett.get("regcon_protregiva"), null);
		if (com == null || (com.equals(txt_vett.get("regcon_codregivacomp")) && txt_vett.get("regcon_codregivacomp").isTextChanged()))
			Tabregiva.findrecord_obj(conn, txt_vett.get("regcon_codregivacomp"), lbl_vett.get("regcon_codregivacomp"), null);
		if (com == null || (com.equals(txt_vett.get("regcon_protregivacomp")) && txt_vett.get("regcon_protregivacomp").isTextChanged()))
			Tabprot.findrecord_obj(conn, txt_vett.get("regcon_protregivacomp"), lbl_vett.get("regcon_protregivacomp"), null);
		if (com == null || (com.equals(txt_vett.get("regcon_valutadoc")) && txt_vett.get("regcon_valutadoc").isTextChanged()))
			Valute.findrecord_obj(txt_vett.get("regcon_valutadoc"), lbl_vett.get("regcon_valutadoc"), null, null);
	}

	/**
	 * Applies the form's current enable state. The two key fields follow baseform.stato_keys,
	 * while labels, the other fields, checkboxes, combos, text areas and buttons follow
	 * baseform.stato_dati, so keys and data can be editable independently.
	 */
	public void settaStato() {

		// Labels
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// TextFields
		for (Entry<String, MyTextField> entry : txt_vett.entrySet())
			if (entry.getKey().equalsIgnoreCase("regcon_date")) 
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("regcon_num"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);

		// Checkbox
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// ComboBox
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// TextArea
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		// Button
		for (Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		
		// These two run after the loop so the audit fields stay disabled whatever stato_dati is;
		// their values come from the row or from scriviDB, never from typing.
		txt_vett.get("regcon_utlastagg").setEnabled(false);
		txt_vett.get("regcon_dtlastagg").setEnabled(false);
		
		// Gestione Keys in Gest_Lancio
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Sets the open mode and, when baseform.setOpenMode reports true, copies the selected row into
	 * every field, or clears them all when baseform.puli is set. When it reports false, only the
	 * enable state is refreshed and field contents are left as they are. It does nothing before
	 * initialize has created baseform.
	 */
	public void settacampi(int openmode, boolean settaval) {
		// Settaggio campi in scheda
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato(); return;
		}
		try {
			// JTable.getSelectedRow gives -1 when nothing is selected; the row is read from the
			// table model by that index.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// A missing row forces the clearing branch, so the loops below never read from a null
			// row.
			if (row == null)
				baseform.puli = true;
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// Combos use the stored integer directly as the selected index, and clearing selects
			// index 0.
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// Labels are refreshed only after all codes are loaded so each description matches its
			// code, and the enable state is applied last.
			settaText(null);
			settaStato();
		} catch (Exception ex) {
			settaStato();
			Globs.gest_errore(context, ex, true, true);
		}
	}

	/**
	 * Validates the two key fields in order and stops at the first gap. An empty date or a number
	 * of 0 shows a warning, moves focus there and returns false. Otherwise it passes the key pair
	 * [date in DB format, number text] to the toolbar's btntb_checknew action. It returns true
	 * whatever that action decides.
	 */
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("regcon_date").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("regcon_date").requestFocusInWindow();
			return false;
		}
		// Here a number of 0 counts as missing; btn_reg_lis instead compares against
		// Globs.DEF_INT.
		if (txt_vett.get("regcon_num").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("regcon_num").requestFocusInWindow();
			return false;
		}
		// Same order, date then number, as the keys built for btntb_salva in TBListener.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("regcon_date").getDateDB());
		val_keys.add(txt_vett.get("regcon_num").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * Only the accounting reason code is mandatory among the data fields; the message box is
	 * titled with the field's name so the user knows which one is empty.
	 */
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("regcon_causconta").getText().isEmpty()) {
			Globs.mexbox(context, "Causale Contabile", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("regcon_causconta").requestFocusInWindow();
			return false;
		}
		return true;
	}

	/**
	 * Copies every form field into the values of a DatabaseActions for regcon and returns the
	 * result of insert(Globs.DB_ALL). Code fields are trimmed, while the free-text group fields
	 * and the note are stored as typed. Dates go through getDateDB and numbers through getInt or
	 * getDouble, so each column receives the type the field mask produces.
	 */
	public Boolean scriviDB() {
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, "regcon", gl.applic);

		tab.values.put("regcon_date", txt_vett.get("regcon_date").getDateDB());
		tab.values.put("regcon_num", txt_vett.get("regcon_num").getInt());
		tab.values.put("regcon_dtcompetenza", txt_vett.get("regcon_dtcompetenza").getDateDB());
		tab.values.put("regcon_causconta", txt_vett.get("regcon_causconta").getText().trim());
		tab.values.put("regcon_doccode", txt_vett.get("regcon_doccode").getText().trim());
		tab.values.put("regcon_docdate", txt_vett.get("regcon_docdate").getDateDB());
		tab.values.put("regcon_docnum", txt_vett.get("regcon_docnum").getInt());
		tab.values.put("regcon_docgroup", txt_vett.get("regcon_docgroup").getText());
		tab.values.put("regcon_rifdoccode", txt_vett.get("regcon_rifdoccode").getText().trim());
		tab.values.put("regcon_rifdocdate", txt_vett.get("regcon_rifdocdate").getDateDB());
		tab.values.put("regcon_rifdocnum", txt_vett.get("regcon_rifdocnum").getInt());
		tab.values.put("regcon_rifdocgroup", txt_vett.get("regcon_rifdocgroup").getText());
		tab.values.put("regcon_codregiva", txt_vett.get("regcon_codregiva").getText().trim());
		tab.values.put("regcon_protregiva", txt_vett.get("regcon_protregiva").getText().trim());
		tab.values.put("regcon_numregiva", txt_vett.get("regcon_numregiva").getInt());
		tab.values.put("regcon_codregivacomp", txt_vett.get("regcon_codregivacomp").getText().trim());
		tab.values.put("regcon_protregivacomp", txt_vett.get("regcon_protregivacomp").getText().trim());
		tab.values.put("regcon_numregivacomp", txt_vett.get("regcon_numregivacomp").getInt());
		tab.values.put("regcon_valutadoc", txt_vett.get("regcon_valutadoc").getText().trim());
		tab.values.put("regcon_valcambiodoc", txt_vett.get("regcon_valcambiodoc").getDouble());
		tab.values.put("regcon_dtvalutadoc", txt_vett.get("regcon_dtvalutadoc").getDateDB());
		tab.values.put("regcon_note", txa_vett.get("regcon_note").getText());

		// The user name and timestamp are taken from the logged-in user and the clock at save
		// time, not from the disabled fields on screen.
		tab.values.put("regcon_utlastagg", Globs.UTENTE.getString("utenti_name"));
		tab.values.put("regcon_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

		// The where map holds the composite key, the same date and number pair that identifies the
		// record in checkChiavi and btntb_salva.
		tab.where.put("regcon_date", txt_vett.get("regcon_date").getDateDB());
		tab.where.put("regcon_num", txt_vett.get("regcon_num").getInt());
		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}


	/**
	 * Routes toolbar clicks. btntb_progext opens the maintenance program that matches the focused
	 * lookup field. btntb_findlist lets the user pick a record from a list and filters the table
	 * to it. btntb_print is examined only in view mode. Every other button goes to the toolbar's
	 * generic esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The program is chosen by the component that had focus. Example: focus in
			// regcon_rifdoccode opens ges2260, the same program as regcon_doccode, because both
			// fields look up document codes through Tabdoc.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
			  if (getCompFocus() == txt_vett.get("regcon_causconta"))
			    MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("regcon_doccode"))
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("regcon_rifdoccode"))
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("regcon_codregiva"))
          MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("regcon_protregiva"))
          MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        else if (getCompFocus() == txt_vett.get("regcon_valutadoc"))
          MyClassLoader.execPrg(context, "ges2280", "", Gest_Lancio.VISMODE_DLG);

			  // Focus goes back to the field the user was on, whether or not a program was opened.
			  getCompFocus().requestFocusInWindow(); // (riimposta l'ultimo componente in focus)
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				int sel = baseform.getOpenMode(); 
				if (sel == Globs.MODE_VIS) {
					//inserire qui script di stampa
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// An empty map means the user closed the list without choosing, so the table
				// filter is left unchanged.
				HashMap<String, String> valoresel = Regcon.lista(conn, gl.applic, "Lista Testate Contabili", null, null, null);
				if (valoresel.size() != 0) { // c'e' selezione!!!
				// The filter uses @AND tokens; the date is quoted and the number is not. Example:
				// a choice with number 15 ends the filter with " @AND regcon_num = 15". The table
				// is then re-queried in view mode.
				gest_table.DB_FILTRO = " @AND regcon_date = '"+valoresel.get("regcon_date")+"'"+" @AND "+"regcon_num"+" = "+valoresel.get("regcon_num");
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
			// Keys are sent only for btntb_salva, as the date in DB format plus the number text;
			// all other buttons get null.
			ArrayList<String> val_keys = null;
			if (event.getSource() == baseform.getToolBar().btntb_salva) {
				val_keys = new ArrayList<String>();
				val_keys.add(txt_vett.get("regcon_date").getDateDB());
				val_keys.add(txt_vett.get("regcon_num").getText());
			}
				// uti8000.this passes the form itself rather than the listener, so esegui acts on
				// this program instance.
				baseform.getToolBar().esegui(uti8000.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * Wires all listeners; it needs the baseform and components created by initialize. The steps
	 * are, in order: lookup buttons, the detail button, Enter navigation on the keys, and links to
	 * btntb_progext.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		// Each call ties a lookup button to its text field and description label for one code
		// table; Valute is wired without the connection, as in settaText.
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("regcon_causconta"), txt_vett.get("regcon_causconta"), null,null, lbl_vett.get("regcon_causconta"));
    Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("regcon_doccode"), txt_vett.get("regcon_doccode"), null,null, lbl_vett.get("regcon_doccode"));
    Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("regcon_rifdoccode"), txt_vett.get("regcon_rifdoccode"), null,null, lbl_vett.get("regcon_rifdoccode"));
    Tabregiva.btnrecord_obj(conn, gl.applic, btn_vett.get("regcon_codregiva"), txt_vett.get("regcon_codregiva"), null,null, lbl_vett.get("regcon_codregiva"));
    Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("regcon_protregiva"), txt_vett.get("regcon_protregiva"), null,null, lbl_vett.get("regcon_protregiva"));
    Tabregiva.btnrecord_obj(conn, gl.applic, btn_vett.get("regcon_codregivacomp"), txt_vett.get("regcon_codregivacomp"), null,null, lbl_vett.get("regcon_codregivacomp"));
    Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("regcon_protregivacomp"), txt_vett.get("regcon_protregivacomp"), null,null, lbl_vett.get("regcon_protregivacomp"));
    Valute.btnrecord_obj(gl.applic, btn_vett.get("regcon_valutadoc"), txt_vett.get("regcon_valutadoc"), null, null, lbl_vett.get("regcon_valutadoc"));

		// Opens con0000 as a dialog only when both keys are filled. The parameter is PAR_FIXKEYS
		// followed by "=regcon_date=<date>~regcon_num=<n>"; for example, number 15 ends it with
		// "~regcon_num=15".
		btn_reg_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (txt_vett.get("regcon_date").getText().isEmpty() || txt_vett.get("regcon_num").getInt().equals(Globs.DEF_INT) )
					return;
				String param = Gest_Lancio.PAR_FIXKEYS+"="+"regcon_date"+"="+txt_vett.get("regcon_date").getDateDB()+
							   "~"+"regcon_num"+"="+txt_vett.get("regcon_num").getInt();
				MyClassLoader.execPrg(context, "con0000", param, Gest_Lancio.VISMODE_DLG);
			}
		});

		// Added directly to the key fields as well; since settaText has no branch for them,
		// leaving a key field refreshes no label.
		txt_vett.get("regcon_date").addFocusListener(focusListener);
		txt_vett.get("regcon_date").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			// Enter on the date moves to the number, and Enter on the number runs checkChiavi, so
			// keys are entered as date, Enter, number, Enter.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("regcon_num").requestFocusInWindow();
			}
		});

		txt_vett.get("regcon_num").addFocusListener(focusListener);
		txt_vett.get("regcon_num").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}
		});


		// Links each lookup field and its button to btntb_progext, whose handler in TBListener
		// picks the program from the focused field.
		Globs.gest_event(txt_vett.get("regcon_causconta"), btn_vett.get("regcon_causconta"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regcon_doccode"), btn_vett.get("regcon_doccode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regcon_rifdoccode"), btn_vett.get("regcon_rifdoccode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regcon_codregiva"), btn_vett.get("regcon_codregiva"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regcon_protregiva"), btn_vett.get("regcon_protregiva"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regcon_valutadoc"), btn_vett.get("regcon_valutadoc"), baseform.getToolBar().btntb_progext);


	}

	/**
	 * Only focus loss matters: it hands the component to settaText, which refreshes that field's
	 * label if its text changed.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	/**
	 * Sets up the list, creates the table and form, then builds the key panel and the body panels.
	 * Each input is stored in txt_vett or txa_vett under its regcon column name, and each lookup
	 * field's button and label use that same key in btn_vett and lbl_vett.
	 */
	public void initialize() {

		// BASELIST
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel, 13 entries each; for example, index 3
		// gives width 60, heading "Causale" and column regcon_causconta.
		lp.LARGCOLS = new Integer[]{100,60,100,60,60,100,80,60,100,80,60,100,100};
		lp.NAME_COLS = new String[]{"Data", "Numero", "Competenza", "Causale", "Documento", "Data Doc.", "Num. Doc.", "Doc. Rif", "Data Rif.", "Num Rif.", "Reg.Iva", "Cod.Prot.Iva", "Num.Prot.Iva"};
		lp.DB_COLS = new String[]{"regcon_date", "regcon_num", "regcon_dtcompetenza", "regcon_causconta", "regcon_doccode", "regcon_docdate", "regcon_docnum", "regcon_rifdoccode", "regcon_rifdocdate", "regcon_rifdocnum", "regcon_codregiva", "regcon_protregiva", "regcon_numregiva"};
	  lp.GROUPBY = "";
		// Newest registration date first, and within one date the highest number first.
		lp.ORDERBY = " ORDER BY regcon_date DESC,regcon_num DESC";

		// The table must exist before Gest_Form, which receives it together with the TBListener
		// that handles its toolbar.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// BASE-FORM
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		
		// The key fields go in baseform.panel_keys, so settaStato can enable them through
		// stato_keys independently of the body.
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
		new MyLabel(panel_keys1, 1, 0, "Data Registrazione Contabile", 4, null);
		txt_vett.put("regcon_date", new MyTextField(panel_keys1, 12, "date",null));
		new MyLabel(panel_keys1, 1, 0, "Numero Prima Nota", 4, null);
		txt_vett.put("regcon_num", new MyTextField(panel_keys1, 12, "N007",null));
		btn_reg_lis = new MyButton(panel_keys1, 1, 20, "", "Visualizza registrazione", "Visualizza la registrazione contabile", -40);

		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,null,"");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
		panel_panel1.add(Box.createRigidArea(new Dimension(0,10)));  //Spazio Verticale

		MyPanel panel_panel2 = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_panel2, 1, 20, "Data di competenza", 2, null);
		txt_vett.put("regcon_dtcompetenza", new MyTextField(panel_panel2, 12, "date",null));
		new MyLabel(panel_panel2, 1, 15, "Causale contabile", 4, null);
		// A lookup field's text field, button and label share one key; settaText, settaeventi and
		// settaStato all find the three by that key.
		txt_vett.put("regcon_causconta",new MyTextField(panel_panel2, 12, "W010",null)); // al max 10 W...
		btn_vett.put("regcon_causconta",new MyButton(panel_panel2, 0, 0, null, null, "Lista Causali Contabili", 0));
		lbl_vett.put("regcon_causconta",new MyLabel(panel_panel2, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_doc = new MyPanel(panel_panel1,null,"Documento");
		panel_doc.setLayout(new BoxLayout(panel_doc, BoxLayout.PAGE_AXIS));

		MyPanel panel_doc1 = new MyPanel(panel_doc,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_doc1, 1, 20, "Codice", null, null);
		txt_vett.put("regcon_doccode", new MyTextField(panel_doc1, 12, "W010",null));
		btn_vett.put("regcon_doccode",new MyButton(panel_doc1, 0, 0, null, null, "Lista Tabella Documenti",0));
		lbl_vett.put("regcon_doccode",new MyLabel(panel_doc1, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_doc2 = new MyPanel(panel_doc,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_doc2, 1, 20, "Data", null, null);
		txt_vett.put("regcon_docdate", new MyTextField(panel_doc2, 12, "date",null));
		new MyLabel(panel_doc2, 1, 15, "Numero", 4, null);
		txt_vett.put("regcon_docnum", new MyTextField(panel_doc2, 10, "N009",null)); //al massimo 999999999
		new MyLabel(panel_doc2, 1, 15, "Alfa", 4, null);
		txt_vett.put("regcon_docgroup", new MyTextField(panel_doc2, 15, "W025",null));

		MyPanel panel_rif = new MyPanel(panel_panel1,null,"Documento di riferimento");
		panel_rif.setLayout(new BoxLayout(panel_rif, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_rif1 = new MyPanel(panel_rif,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_rif1, 1, 20, "Codice", null, null);
		txt_vett.put("regcon_rifdoccode", new MyTextField(panel_rif1, 12, "W010",null));
		btn_vett.put("regcon_rifdoccode",new MyButton(panel_rif1, 0, 0, null, null, "Lista Tabella Documenti",0));
		lbl_vett.put("regcon_rifdoccode",new MyLabel(panel_rif1, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_rif2 = new MyPanel(panel_rif,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_rif2, 1, 20, "Data", null, null);
		txt_vett.put("regcon_rifdocdate", new MyTextField(panel_rif2, 12, "date",null));
		new MyLabel(panel_rif2, 1, 15, "Numero", 4, null);
		txt_vett.put("regcon_rifdocnum", new MyTextField(panel_rif2, 10, "N009",null)); //al massimo 999999999
		new MyLabel(panel_rif2, 1, 15, "Alfa", 4, null);
		txt_vett.put("regcon_rifdocgroup", new MyTextField(panel_rif2, 15, "W025",null));

		MyPanel panel_regiva = new MyPanel(panel_panel1,null,"Registro Iva");
		panel_regiva.setLayout(new BoxLayout(panel_regiva, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_reg1 = new MyPanel(panel_regiva,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_reg1, 1, 20, "Codice registro iva", 2, null);
		txt_vett.put("regcon_codregiva", new MyTextField(panel_reg1, 12, "W010",null));
		btn_vett.put("regcon_codregiva",new MyButton(panel_reg1, 0, 0, null, null, "Lista Tabella Registri Iva",0));
		lbl_vett.put("regcon_codregiva",new MyLabel(panel_reg1, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_reg2 = new MyPanel(panel_regiva,new FlowLayout(FlowLayout.LEFT,5,5),null);
    new MyLabel(panel_reg2, 1, 20, "Codice protocollo registro iva", null, null);
		txt_vett.put("regcon_protregiva", new MyTextField(panel_reg2, 12, "W010",null));
		btn_vett.put("regcon_protregiva",new MyButton(panel_reg2, 0, 0, null, null, "Lista Tabella Protocolli",0));
		lbl_vett.put("regcon_protregiva",new MyLabel(panel_reg2, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_reg3 = new MyPanel(panel_regiva,new FlowLayout(FlowLayout.LEFT,5,5),null);
    new MyLabel(panel_reg3, 1, 20, "Numero protocollo iva", null, null);
		txt_vett.put("regcon_numregiva", new MyTextField(panel_reg3, 9, "N007",null));

		MyPanel panel_regivacomp = new MyPanel(panel_panel1,null,"Registro Iva di compensazione");
    panel_regivacomp.setLayout(new BoxLayout(panel_regivacomp, BoxLayout.PAGE_AXIS));
    
    MyPanel panel_regivacomp1 = new MyPanel(panel_regivacomp,new FlowLayout(FlowLayout.LEFT,5,5),null);
    new MyLabel(panel_regivacomp1, 1, 20, "Codice registro iva", 2, null);
    txt_vett.put("regcon_codregivacomp", new MyTextField(panel_regivacomp1, 12, "W010",null));
    btn_vett.put("regcon_codregivacomp",new MyButton(panel_regivacomp1, 0, 0, null, null, "Lista Tabella Registri Iva",0));
    lbl_vett.put("regcon_codregivacomp",new MyLabel(panel_regivacomp1, 1, 50, "", null, Globs.LBL_BORD_1));

    MyPanel panel_regivacomp2 = new MyPanel(panel_regivacomp,new FlowLayout(FlowLayout.LEFT,5,5),null);
    new MyLabel(panel_regivacomp2, 1, 20, "Codice protocollo registro iva", null, null);
    txt_vett.put("regcon_protregivacomp", new MyTextField(panel_regivacomp2, 12, "W010",null));
    btn_vett.put("regcon_protregivacomp",new MyButton(panel_regivacomp2, 0, 0, null, null, "Lista Tabella Protocolli",0));
    lbl_vett.put("regcon_protregivacomp",new MyLabel(panel_regivacomp2, 1, 50, "", null, Globs.LBL_BORD_1));

    MyPanel panel_regivacomp3 = new MyPanel(panel_regivacomp,new FlowLayout(FlowLayout.LEFT,5,5),null);
    new MyLabel(panel_regivacomp3, 1, 20, "Numero protocollo iva", null, null);
    txt_vett.put("regcon_numregivacomp", new MyTextField(panel_regivacomp3, 9, "N007",null));
    
    MyPanel panel_val = new MyPanel(panel_panel1,null,"Valuta");
    panel_val.setLayout(new BoxLayout(panel_val, BoxLayout.PAGE_AXIS));
    
    MyPanel panel_val1 = new MyPanel(panel_val,new FlowLayout(FlowLayout.LEFT,5,5),null);
    new MyLabel(panel_val1, 1, 20, "Codice valuta", 2, null);
    txt_vett.put("regcon_valutadoc", new MyTextField(panel_val1, 12, "W010",null));
    btn_vett.put("regcon_valutadoc",new MyButton(panel_val1, 0, 0, null, null, "Lista Tabella delle Valute",0));
    lbl_vett.put("regcon_valutadoc",new MyLabel(panel_val1, 1, 50, "", null, Globs.LBL_BORD_1));

    MyPanel panel_val2 = new MyPanel(panel_val,new FlowLayout(FlowLayout.LEFT,5,5),null);
    new MyLabel(panel_val2, 1, 20, "Valore di cambio", null, null);
    txt_vett.put("regcon_valcambiodoc", new MyTextField(panel_val2, 12, "N005.N005",null));
    new MyLabel(panel_val2, 1, 15, "Data valuta", 4, null);
    txt_vett.put("regcon_dtvalutadoc", new MyTextField(panel_val2, 9, "date",null));

		MyPanel panel_note = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		// The only text area; scriviDB reads it as regcon_note and settacampi fills it from the
		// row.
		txa_vett.put("regcon_note", new MyTextArea(panel_note, 60, 4, 128, ""));

		MyPanel panel_utente = new MyPanel(panel_panel1,null,"Ultimo aggioramento del record");
		panel_utente.setLayout(new BoxLayout(panel_utente, BoxLayout.PAGE_AXIS));

		MyPanel panel_utlastagg = new MyPanel(panel_utente,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_utlastagg, 1, 20, "Nome Utente", 2, null);
		// Audit fields are shown here but kept disabled by settaStato and overwritten by scriviDB
		// on save.
		txt_vett.put("regcon_utlastagg", new MyTextField(panel_utlastagg, 12, "W010",null));
		new MyLabel(panel_utlastagg, 1, 20, "Data e Ora", 4, null);
		txt_vett.put("regcon_dtlastagg", new MyTextField(panel_utlastagg, 15, "datetime",null));

		// Imposta primo FOCUS
		baseform.setFirstKeyFocus(txt_vett.get("regcon_date")); // Campo di partenza al primo accesso

	}

	/**
	 * Does nothing unless the exit button is enabled. Otherwise it closes the hosting window,
	 * releases the shared connection and finalizes the base form.
	 */
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The check compares the exact class, so only a plain JDialog is disposed; any other
			// top-level container leads to the form being removed from Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}

}
