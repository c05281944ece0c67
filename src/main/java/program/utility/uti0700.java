/*
 * Lists rows of the lockrec table in a Gest_Table grid and shows the selected row in a detail form
 * built by Gest_Form, with key fields for database and lock key and data fields for user, device,
 * lock date, application and a remote-user flag. The constructor takes the shared DBGEN
 * connection, builds the components in initialize, wires events in settaeventi, then loads the
 * form in view mode through settacampi, which ends by calling settaText and settaStato. Toolbar
 * clicks go through TBListener to the toolbar's esegui, with the database and lock key texts
 * passed as key values for save and check-new. settaStato disables the new, modify, duplicate and
 * delete buttons on every call, and scriviDB returns true without writing anything.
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
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import program.db.generali.Progra;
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

public class uti0700 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * progname is passed to ListParams as PRG_NAME; tablename selects the table whose columns are
	 * listed in initialize.
	 */
	private String progname = "uti0700";
	private String tablename = "lockrec";
	/**
	 * Taken from Globs.DB.CONN_DBGEN and shared with Gest_Table, Gest_Form and the toolbar's
	 * esegui; finalize disconnects it.
	 */
	public Connection conn = null;
	/**
	 * One listener instance is registered on both key fields and handed to baseform.setDatiFocus,
	 * so leaving any of these fields reaches settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	private MyButton btn_reinvia = null;
	private MyButton btn_alleg = null;
	private DefaultListModel allegModel = null;
	private JList allegList = null;

	/**
	 * Created in initialize; settacampi returns at once while it is still null.
	 */
	public Gest_Form baseform = null;

	public uti0700(Gest_Lancio gl, String dati) {
		conn = Globs.DB.CONN_DBGEN;
		// When there is no connection the constructor stops here, so gl, gc and baseform stay
		// unset and no components are built.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		// Order matters: gc.setComponents needs the components built by initialize, settaeventi
		// needs baseform and the txt_vett entries, and settacampi needs both.
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

// -----------------------------------------------------------------------
// SETTA TESTI DA CODICE COLLEGATI A VALORI RECORD
// -----------------------------------------------------------------------

	@Override
	public void settaText(Component comp) {
		// Because && binds tighter than ||, this is true for a null component (refresh everything)
		// or when the application field itself lost focus with changed text.
		if (comp == null
				|| comp.equals(txt_vett.get("lockrec_applic"))
				&& txt_vett.get("lockrec_applic").isTextChanged()) {
			// Reads the code typed in the application field and fills the bordered description
			// label created beside it in initialize.
			Progra.findrecord_obj(0, txt_vett.get("lockrec_applic"), lbl_vett.get("lockrec_applic"), null);
		}
	}

// -----------------------------------------------------------------------
// SETTA STATO DEI CAMPI
// -----------------------------------------------------------------------

	@Override
	public void settaStato() {
		// The two key fields follow stato_keys while every other text field follows stato_dati.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("lockrec_database")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("lockrec_chiavelock")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// The user lookup button is tied to stato_keys rather than stato_dati, unlike the user
		// text field it sits next to.
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("lockrec_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		// NUOVO | MODIFICA | DUPLICA | CANCELLA
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		// These stay disabled on every state refresh, so records can only be viewed and searched
		// from this form.
		baseform.getToolBar().btntb_modifica.setEnabled(false);
		baseform.getToolBar().btntb_duplica.setEnabled(false);
		baseform.getToolBar().btntb_delete.setEnabled(false);

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

// -----------------------------------------------------------------------
// SETTA VALORI DEI CAMPI
// -----------------------------------------------------------------------

	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) {
			return;
		}
		boolean ret;
		// When setOpenMode reports false, only the enabled states are refreshed and no row values
		// are loaded.
		ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {
			// The selected grid row is the source of every field; when no row comes back, puli is
			// set and all fields are cleared instead.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) {
				baseform.puli = true;
			}
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					// Each map key is also the row's column name, e.g. "lockrec_utente" reads the
					// user name column.
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// Combo boxes are positioned by an int stored in the row; clearing resets them
					// to index 0.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			// Passing null makes settaText refresh the application description for the value just
			// loaded.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// State is refreshed even on failure so the controls match the open mode before the
			// error is shown.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

// -----------------------------------------------------------------------
// CONTROLLA CHIAVI
// -----------------------------------------------------------------------

	@Override
	public Boolean checkChiavi() {

		String msg = "Campo Obbligatorio";

		// The check is on raw text, so a field holding only spaces passes as filled.
		if (txt_vett.get("lockrec_database").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("lockrec_database").requestFocusInWindow();
			return false;
		}

		if (txt_vett.get("lockrec_chiavelock").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("lockrec_chiavelock").requestFocusInWindow();
			return false;
		}

		// Key order is database then lock key; the save branch in TBListener builds the same list
		// in the same order.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("lockrec_database").getText());
		val_keys.add(txt_vett.get("lockrec_chiavelock").getText());
		// Hands the keys to the toolbar's check-new action and returns true no matter what that
		// call finds.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

// -----------------------------------------------------------------------
// CONTROLLA DATI
// -----------------------------------------------------------------------

	@Override
	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";

		// The user name is the only field that checkDati requires.
		if (txt_vett.get("lockrec_utente").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("lockrec_utente").requestFocusInWindow();
			return false;
		}

		return true;
	}

// -----------------------------------------------------------------------
// SCRIVI SU DATABASE
// -----------------------------------------------------------------------

	@Override
	public Boolean scriviDB() {
		// Reports success without any write, so a save through the toolbar stores nothing from
		// this method.
		return true;
	}

// -----------------------------------------------------------------------
// LISTENER PER TOOLBAR
// -----------------------------------------------------------------------
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {

			// The external-program button opens uti9410 as a dialog only while the user field has
			// focus; otherwise the click does nothing.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("lockrec_utente")) {
					MyClassLoader.execPrg(context, "uti9410", "", Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing through lis0700 is offered only in view mode.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context, "lis0700", "", Gest_Lancio.VISMODE_DLG);
				}
			} else
				// ROLLBACK-COMMIT-CONFERMA
			if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// The find-list button is ignored here.
				return;
			} else {
				// Only save passes key values; every other toolbar button reaches esegui with null
				// keys.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("lockrec_database").getText());
					val_keys.add(txt_vett.get("lockrec_chiavelock").getText());
				}
				baseform.getToolBar().esegui(uti0700.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

// -----------------------------------------------------------------------
// ASSOCIA GLI EVENTI A TASTIERA E MOUSE AI VARI OGGETTI
// -----------------------------------------------------------------------

	@Override
	public void settaeventi() {
		// Registers the shared focus listener with the form's data fields.
		baseform.setDatiFocus(focusListener);

		txt_vett.get("lockrec_database").addFocusListener(focusListener);
		txt_vett.get("lockrec_database").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the database field moves focus to the lock key field.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("lockrec_chiavelock").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("lockrec_chiavelock").addFocusListener(focusListener);
		txt_vett.get("lockrec_chiavelock").addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter in the lock key field runs the key check; its return value is ignored,
					// and a missing field just gets focus back with a warning.
					checkChiavi();
				}
			}
		});

		// RICERCA UTENTE CON LA PRESSIONE DEL TASTO
		Globs.gest_event(txt_vett.get("lockrec_utente"), btn_vett.get("lockrec_utente"),
				baseform.getToolBar().btntb_progext);
	}

// -----------------------------------------------------------------------
// LISTENER PER FOCUS
// -----------------------------------------------------------------------

	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {
			// Passes the component that lost focus so settaText can tell whether it was the
			// application field.
			settaText(event.getComponent());
		}
	}

// -----------------------------------------------------------------------
// INIZIALIZZAZIONI OGGETTI
// -----------------------------------------------------------------------

	@Override
	public void initialize() {

		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;

		// The widths, headings and DB columns are matched by index, e.g. column 0 is "Database",
		// 80 wide, read from lockrec_database; all three arrays have six entries.
		lp.LARGCOLS = new Integer[] { 80, 100, 150, 150, 100, 200 };

		String[] colonna = new String[] {
 "Database", "Nome Utente", "Data Blocco", "Chiave",
				"Applicazione", "Nome Dispositivo" };
		lp.NAME_COLS = colonna;

		String[] dbcolonna = new String[] { "lockrec_database", "lockrec_utente", "lockrec_dtlock",
				"lockrec_chiavelock", "lockrec_applic", "lockrec_namepc" };
		lp.DB_COLS = dbcolonna;

		/*
		 * Setto i campi di DB per l'order by
		 */
		lp.ORDERBY = " ORDER BY lockrec_utente, lockrec_dtlock";
		// Sets the list search type to Globs.RICTYPE_ENTER.
		lp.RICTYPE = Globs.RICTYPE_ENTER;

		// SETTA LA TABELLA DEI PARAMETRI
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// SETTA IL FORM
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		/*
		 * CHIAVI
		 */
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 15, 15), null);
		@SuppressWarnings("unused")
		MyLabel lbl_database = new MyLabel(panel_keys1, 1, 15, "Nome Database", JLabel.LEFT, null);
		// txt_vett keys double as column names, which settacampi relies on when reading each value
		// from the row.
		txt_vett.put("lockrec_database", new MyTextField(panel_keys1, 15, "W040", null));

		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 15, 15), null);
		@SuppressWarnings("unused")
		MyLabel lbl_chiave = new MyLabel(panel_keys2, 1, 15, "Chiave Blocco", JLabel.LEFT, null);
		txt_vett.put("lockrec_chiavelock", new MyTextField(panel_keys2, 30, "W256", null));

		// ///// separatore complessivo tra toolbar DB e corpo form
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 120)));
		/*
		 * DATI BLOCCO
		 */
		pnl_vett.put("pnl_dati", new MyPanel(baseform.panel_corpo, null, "Dati Blocchi"));
		// Stacks the data rows vertically inside the titled data panel.
		pnl_vett.get("pnl_dati").setLayout(new BoxLayout(pnl_vett.get("pnl_dati"), BoxLayout.PAGE_AXIS));
		{
			MyPanel panel_utente = new MyPanel(pnl_vett.get("pnl_dati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			MyLabel lbl_nome = new MyLabel(panel_utente, 1, 15, "Nome Utente", JLabel.LEFT, null);
			txt_vett.put("lockrec_utente", new MyTextField(panel_utente, 20, "W040", null));
			MyLabel lbl_namepc = new MyLabel(panel_utente, 1, 15, "Nome Dispositivo", JLabel.RIGHT, null);
			txt_vett.put("lockrec_namepc", new MyTextField(panel_utente, 20, "W080", null));
		}
		{
			MyPanel panel_dtlock = new MyPanel(pnl_vett.get("pnl_dati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			@SuppressWarnings("unused")
			MyLabel lbl_clifor = new MyLabel(panel_dtlock, 1, 15, "Data inizio Blocco", JLabel.LEFT, null);
			// The lock date field uses the "datetime" format instead of a W-prefixed one.
			txt_vett.put("lockrec_dtlock", new MyTextField(panel_dtlock, 20, "datetime", null));

		}
		{
			MyPanel panel_applic = new MyPanel(pnl_vett.get("pnl_dati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			MyLabel label_vc = new MyLabel(panel_applic, 1, 15, "Nome Applicazione", JLabel.LEFT, null);
			txt_vett.put("lockrec_applic", new MyTextField(panel_applic, 20, "W040", null));
			// Empty description label that settaText fills from the application code.
			lbl_vett.put("lockrec_applic", new MyLabel(panel_applic, 1, 40, "", null, Globs.LBL_BORD_1));

		}
		{
			MyPanel panel_tsuser = new MyPanel(pnl_vett.get("pnl_dati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			@SuppressWarnings("unused")
			MyLabel label_20 = new MyLabel(panel_tsuser, 1, 15, "", JLabel.LEFT, null);
			// Loaded from the row's boolean column in settacampi and cleared to unchecked when
			// puli is set.
			chk_vett.put("lockrec_tsuser",

			new MyCheckBox(panel_tsuser, 1, 25, "Utente Remoto", false));
		}

		// Focus goes first to the database key field.
		baseform.setFirstKeyFocus(txt_vett.get("lockrec_database"));

	}

// -----------------------------------------------------------------------
// ELIMINAZIONI OGGETTI
// -----------------------------------------------------------------------

	@Override
	public void finalize() {
		// Tear-down runs only while the exit button is enabled.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// Closes the enclosing dialog when the form was opened as one; otherwise removes it
			// from the main tab pane.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita " + gl.applic);
			// Releases the connection taken in the constructor before the form's own finalize
			// runs.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) {
				baseform.finalize();
			}
		}
	}

}
