/*
 * Runs a Swing maintenance screen for rows of the cmzcicliver table, each keyed by a code and
 * holding a description and notes. The constructor opens a connection, then initialize builds the
 * list table and form, settaeventi wires events, and the form opens in view mode. settacampi
 * copies the selected list row into every input map or blanks them, and settaStato then enables
 * each control from the form's key and data flags. Toolbar clicks reach TBListener, which handles
 * print and lookup itself and passes other buttons to the toolbar's esegui, backed by checkChiavi,
 * checkDati and scriviDB.
 */
package program.commzinc;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.commzinc.db.Cmzcicliver;
import program.db.Database;
import program.db.DatabaseActions;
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

public class cmz0500 extends Application {

	private static final long serialVersionUID = 1L;

	private String progname = "cmz0500";
	private String tablename = "cmzcicliver";

	/**
	 * Opened in the constructor and shared by the list table, the form, toolbar actions and
	 * DatabaseActions; it is closed in finalize.
	 */
	public Connection conn = null;

	/**
	 * One listener instance serves both the form's data fields and the code field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Stays null until initialize succeeds, which is why settacampi returns early when it is null.
	 */
	public Gest_Form baseform = null;

	private String esempio(){
		return null;
	}

	public cmz0500(Gest_Lancio gl, String param) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor returns before gl, gc and baseform are set, so
		// nothing is built or wired.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;

		gc = new Gest_Color(gl.applic);

		try {
			// Must come before gc.setComponents and settaeventi, which use the components and
			// baseform created here; if it throws, the error is reported and the rest of the setup
			// is skipped.
			initialize();
		}
		catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
			return;
		}

		gc.setComponents(this);

		settaeventi();

		settacampi(Globs.MODE_VIS, true);
	}

	@Override
	public void settaText(Component comp){
	}

	/**
	 * Only the code field follows stato_keys, so it can be edited while the data fields are
	 * locked; a button under the same key always stays enabled, and everything else follows
	 * stato_dati.
	 */
	@Override
	public void settaStato() {

		for (@SuppressWarnings("rawtypes") Map.Entry entry : lbl_vett.entrySet()) {
			((MyLabel)entry.getValue()).setEnabled(baseform.stato_dati);
		}

		for (@SuppressWarnings("rawtypes") Map.Entry entry : txt_vett.entrySet()) {

			if (((String)entry.getKey()).equalsIgnoreCase("cmzcicliver_code"))
				((MyTextField)entry.getValue()).setEnabled(baseform.stato_keys);
			else
				((MyTextField)entry.getValue()).setEnabled(baseform.stato_dati);
		}

		for (@SuppressWarnings("rawtypes") Map.Entry entry : chk_vett.entrySet()) {
			((MyCheckBox)entry.getValue()).setEnabled(baseform.stato_dati);
		}

		for (@SuppressWarnings("rawtypes") Map.Entry entry : cmb_vett.entrySet()) {
			((MyComboBox)entry.getValue()).setEnabled(baseform.stato_dati);
		}

		for (@SuppressWarnings("rawtypes") Map.Entry entry : txa_vett.entrySet()) {
			((MyTextArea)entry.getValue()).setEnabled(baseform.stato_dati);
		}

		for (@SuppressWarnings("rawtypes") Map.Entry entry : btn_vett.entrySet()) {
			if (((String)entry.getKey()).equalsIgnoreCase("cmzcicliver_code"))
				((MyButton)entry.getValue()).setEnabled(true);
			else
				((MyButton)entry.getValue()).setEnabled(baseform.stato_dati);
		}

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * When setOpenMode returns false, the fields keep their values and only their enabled state is
	 * refreshed.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null)
			return;

		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (! ret) {
			settaStato();
			return;
		}

		try {
			// A null row forces puli, so every field is blanked rather than read from a missing
			// row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;

			for (@SuppressWarnings("rawtypes") Map.Entry entry : txt_vett.entrySet()) {
				if (! baseform.puli)
					((MyTextField)entry.getValue()).setText(row.getString((String)entry.getKey()));
				else
					((MyTextField)entry.getValue()).setText("");
			}

			// Combos select by the stored integer used as an index; when cleared they fall back to
			// index 0.
			for (@SuppressWarnings({ "rawtypes" }) Map.Entry entry : cmb_vett.entrySet()) {
				if (! baseform.puli)
					((MyComboBox)entry.getValue()).setSelectedIndex(row.getInt((String)entry.getKey()));
				else
					((MyComboBox)entry.getValue()).setSelectedIndex(0);
			}

			for (@SuppressWarnings({ "rawtypes" }) Map.Entry entry : chk_vett.entrySet()) {
				if (! baseform.puli)
					((MyCheckBox)entry.getValue()).setSelected(row.getBoolean((String)entry.getKey()));
				else
					((MyCheckBox)entry.getValue()).setSelected(false);
			}

			for (@SuppressWarnings({ "rawtypes" }) Map.Entry entry : txa_vett.entrySet()) {
				if (! baseform.puli)
					((MyTextArea)entry.getValue()).setText(row.getString((String)entry.getKey()));
				else
					((MyTextArea)entry.getValue()).setText("");
			}

			settaText(null);
			settaStato();
		}
		catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * The code is checked trimmed, but the untrimmed text is what esegui receives as the single
	 * key.
	 */
	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get("cmzcicliver_code").getText().trim().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("cmzcicliver_code").requestFocusInWindow();
			return false;
		}

		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("cmzcicliver_code").getText());

		// Returns true once the check-new action has been dispatched; the outcome of esegui does
		// not change this result.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";

		// Unlike the code, the description is tested without trimming, so text made only of spaces
		// passes.
		if (txt_vett.get("cmzcicliver_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("cmzcicliver_descript").requestFocusInWindow();
			return false;
		}

		return true;
	}

	/**
	 * Code is trimmed in both the values and the where map; description and notes are written as
	 * typed, and the result of insert is returned.
	 */
	@Override
	public Boolean scriviDB() {
		boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, "cmzcicliver", progname);
		tab.values.put("cmzcicliver_code", txt_vett.get("cmzcicliver_code").getText().trim());
		tab.values.put("cmzcicliver_descript", txt_vett.get("cmzcicliver_descript").getText());
		tab.values.put("cmzcicliver_note", txa_vett.get("cmzcicliver_note").getText());

		tab.where.put("cmzcicliver_code", txt_vett.get("cmzcicliver_code").getText().trim());

		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

	/**
	 * Tells buttons apart by event source; the progext branch does nothing.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext)
			{
			}
			else
			if (event.getSource() == baseform.getToolBar().btntb_print)
			{
				// Print launches cmz0550 as a dialog, but only in view mode; in any other mode the
				// click is ignored.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "cmz0550", "", Gest_Lancio.VISMODE_DLG);
			}
			else
			if (event.getSource() == baseform.getToolBar().btntb_findlist)
			{
				HashMap<String, String> valoresel = Cmzcicliver.lista(conn, gl.applic, "Lista Cicli Verniciatura", null);
				// An empty map or an empty code means nothing was picked, so the current filter is
				// kept.
				if (valoresel.size() == 0)
					return;

				if (valoresel.get("cmzcicliver_code").isEmpty())
					return;

				// Single quotes are doubled for SQL, so a picked code A'B becomes the filter
				// cmzcicliver_code = 'A''B'; the list is then reloaded in view mode.
				gest_table.DB_FILTRO = " @AND cmzcicliver_code = '" + valoresel.get("cmzcicliver_code").replace("'", "''") + "'";
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			}
			else
			{
				// Only save sends the code as key; every other button gets null keys.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("cmzcicliver_code").getText());
				}
				
				// cmz0500.this is needed because plain this here would be the listener, not the
				// screen.
				baseform.getToolBar().esegui(cmz0500.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
			}
		}
	}

	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		txt_vett.get("cmzcicliver_code").addFocusListener(focusListener);

		txt_vett.get("cmzcicliver_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) { }

			public void keyTyped(KeyEvent e) { }

			// Pressing Enter in the code field runs the same key check as the toolbar, which then
			// dispatches check-new.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}
		});
	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		/**
		 * settaText is called on every focus loss even though it is empty here; settaStato runs
		 * only for the field stored under anacap_dtmac.
		 */
		public void focusLost(FocusEvent arg0) {
			if (arg0.getSource() instanceof MyTextField)
			{
				if ((MyTextField)arg0.getSource() == txt_vett.get("anacap_dtmac"))
					settaStato();
			}

			settaText(arg0. getComponent());
		}
	}

	@Override
	public void initialize(){
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;

		// Widths, headers and DB_COLS are matched by position, so the three arrays must keep the
		// same length and order.
		lp.LARGCOLS = new Integer[] { 100, 300};
		lp.NAME_COLS = new String[] {"Codice", "Descrizione" };
		lp.DB_COLS = new String[] { "cmzcicliver_code", "cmzcicliver_descript" };

		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY cmzcicliver_code";

		gest_table = new Gest_Table(context, conn, gl, lp, true);
		
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// The code field sits in the form's key panel so settaStato can lock it apart from the
		// body fields.
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(1,5,15), null);
		new MyLabel(panel_keys1, 1, 22, "Codice", Integer.valueOf(4), null);
		txt_vett.put("cmzcicliver_code", new MyTextField(panel_keys1, 12, "N003", null));

		baseform.panel_corpo.add(Box.createVerticalStrut(25));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(3,1,0,0), "");

		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(0,5,15), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione", null, null);
		txt_vett.put("cmzcicliver_descript", new MyTextField(panel_descript, 50, "W128", null));
		txt_vett.get("cmzcicliver_descript").setControlloOrtografico(true);

		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(1,5,5), "Annotazioni");
		txa_vett.put("cmzcicliver_note", new MyTextArea(panel_note, 60, 4, 60,4, ""));
		txa_vett.get("cmzcicliver_note").setControlloOrtografico(true);

		// Marks the code field as the first key field to receive focus.
		baseform.setFirstKeyFocus(txt_vett.get("cmzcicliver_code"));
	}

	@Override
	public void finalize(){
		// Teardown happens only while the exit button is enabled; otherwise the call leaves the
		// screen open.
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			// A screen opened as a dialog is disposed, while one opened as a tab is removed from
			// Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);

			System.out.println(new StringBuilder("Uscita ").append(gl.applic).toString());
			// The connection is released before baseform is finalized.
			Globs.DB.disconnetti(conn, false);

			if (baseform != null)
				baseform.finalize();
		}
	}
}
