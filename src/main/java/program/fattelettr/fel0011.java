/*
 * Maintains the fetabpag table, which pairs a code with a description, through a form with the
 * code in the key panel and the description in the body. Construction takes the shared general
 * connection, builds grid and form in initialize, applies colours and events, and ends by showing
 * the selected row in view mode. Shown values flow from the grid's selected row into the fields
 * through settacampi, and settaStato sets which fields are editable from the form's flags. Toolbar
 * buttons go through TBListener, the key check through checkChiavi, and saving through scriviDB.
 */
package program.fattelettr;

import java.awt.Component;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.generali.Fetabpag;
import program.globs.Application;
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
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The component maps such as txt_vett and txa_vett are inherited from Application and keyed by
 * column name. These keys must match the names in ListParams and scriviDB.
 */
public class fel0011 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Both names reach ListParams and DatabaseActions, so tablename selects the rows that are
	 * listed and the table that is written.
	 */
	private String progname = "fel0011";
	private String tablename = "fetabpag";

	/**
	 * Refers to the shared general connection from Globs.DB rather than one opened here.
	 */
	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();

	public Gest_Form baseform = null;

	public fel0011(Gest_Lancio gl, String passaparms) {

		// Without a connection, construction ends after the error message with baseform still
		// null. settacampi checks for that null.
		conn = Globs.DB.CONN_DBGEN;

		if (conn==null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		

		// gl is needed by Gest_Table and Gest_Form inside initialize, so it is set first.
		// gc.setComponents needs the components that initialize creates.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);

		initialize();

		gc.setComponents(this);

		// Event wiring touches txt_vett and baseform, so it cannot come before initialize.
		settaeventi();

		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * Intentionally empty, yet called from settacampi and from focus loss; values derived from
	 * other fields would be computed here.
	 */
	public void settaText(Component compon) {
	}

	@Override
	public void settaStato() {
		// fetabpag_code alone is governed by stato_keys, so it is open only while a key is being
		// entered. All other listed components use stato_dati.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			if (entry.getKey().equalsIgnoreCase("fetabpag_code")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// Once the local states are set, gl.setKeysData receives every component map with
		// OPT_STATE.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform==null) return;
		
		// A false result from setOpenMode skips loading values and only refreshes enabled states.
		boolean ret = baseform.setOpenMode(openmode, settaval);

		if (!ret) {
			settaStato();
			return;
		}

		try {

			// If no row comes back, puli is set and the loops blank every component instead of
			// reading row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			if (row == null) {
				baseform.puli = true;
			}

			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");

			// The column's integer is used as the list position, so a stored 0 selects the first
			// entry; blanking also selects 0.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);

			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);

		// Still inside the try even though indented differently, so a failure here reaches the
		// catch.
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			if (!baseform.puli)
				entry.getValue().setText(row.getString(entry.getKey()));
			else
				entry.getValue().setText("");

		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			if (!baseform.puli)
				entry.getValue().setText(row.getString(entry.getKey()));
			else
				entry.getValue().setText("");

			settaText(null);

			settaStato();

		} catch (Exception e) {
			// States are refreshed before the error is shown, so enabling matches the mode even
			// after a failed load.
			settaStato();
			Globs.gest_errore(this.context, e, true, true);
		}
	}

	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		// A blank code triggers a warning, puts focus back on the code field and returns false.
		if (txt_vett.get("fetabpag_code").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("fetabpag_code"));
			return false;
		}

		ArrayList<String> val_keys = new ArrayList<>();
		val_keys.add(txt_vett.get("fetabpag_code").getText());

		// The duplicate test is left to the toolbar's checknew action, with the code as the single
		// key value. true is returned regardless of its outcome.
		baseform.getToolBar().esegui(this.context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * Always passes; no data field is required.
	 */
	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		return true;
	}

	@Override
	public Boolean scriviDB() {

		boolean ret = false;

		String desc = txa_vett.get("fetabpag_descript").getText();
			
		// values receives the code and description, and where receives the code. The method
		// returns the result of insert with Globs.DB_ALL.
		DatabaseActions tab = new DatabaseActions(context,conn, tablename, progname);
			
		tab.values.put("fetabpag_code", txt_vett.get("fetabpag_code").getText());
		tab.values.put("fetabpag_descript", desc);
			
		tab.where.put("fetabpag_code", txt_vett.get("fetabpag_code").getText());
			
		ret  = tab.insert(Globs.DB_ALL);

		return ret;
	}

	private class TBListener implements ActionListener {// Gestione pulsanti

		/**
		 * Any button that is not matched first falls through to esegui in the last branch.
		 */
		public void actionPerformed(ActionEvent event) {
		
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {

			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				
				int mode = baseform.getOpenMode();

			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {

				// The chosen row comes back as a map. No entries or a blank code means the
				// selection was cancelled, and nothing is requeried.
				HashMap<String, String> valoresel = Fetabpag.lista(gl.applic, "Codici documento per Fattura Elettronica", null);
				
				if ((valoresel.size() == 0) || valoresel.get("fetabpag_code").isEmpty()) {
					return;
				}
				
				// apici raddoppiati per non spezzare il filtro SQL
				gest_table.DB_FILTRO = " @AND fetabpag_code = '" + valoresel.get("fetabpag_code").replace("'", "''") + "'";
				// Example: choosing B'2 yields the filter fetabpag_code = 'B''2', and the grid
				// reloads in view mode.
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			
			} else {
				
				ArrayList<String> val_keys = null;
				
				// salva passes a one-element key list holding the code; other buttons pass null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<>();
					val_keys.add(txt_vett.get("fetabpag_code").getText());
				}
				
				baseform.getToolBar().esegui(context, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	@Override
	public void settaeventi() {

    	baseform.setDatiFocus(focusListener);

		txt_vett.get("fetabpag_code").addFocusListener(focusListener);
		txt_vett.get("fetabpag_code").addKeyListener(new KeyAdapter() {

			@Override
			public void keyTyped(KeyEvent arg0) {}

			@Override
			public void keyReleased(KeyEvent arg0) {}

			@Override
			public void keyPressed(KeyEvent arg0) {
				// Enter triggers checkChiavi only in new or duplicate mode; otherwise the key
				// press has no effect here.
				if (arg0.getKeyCode() == KeyEvent.VK_ENTER) {
					if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
						checkChiavi();
					}
				}
			}
		});

	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}

		/**
		 * Covers the code field and the data fields registered through setDatiFocus, passing the
		 * component that lost focus to settaText.
		 */
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	@Override
	public void initialize() {

		ListParams lp = new ListParams(tablename);

		lp.PRG_NAME 	= progname;
		// The arrays line up by index: Codice is 60 wide from fetabpag_code, and Descrizione is
		// 500 wide from fetabpag_descript.
		lp.LARGCOLS 	= new Integer[] { 	60, 		500 };
		lp.NAME_COLS 	= new String[ ] { 	"Codice",	"Descrizione" };
		lp.DB_COLS 		= new String[ ] { 	"fetabpag_code",	"fetabpag_descript" };
		lp.ORDERBY 		= " ORDER BY fetabpag_code";

		// Gest_Form needs the grid and the TBListener, so the grid is created first.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context,conn, new TBListener(), gest_table, gl);

		MyPanel panel_keys1	= new MyPanel(baseform.panel_keys,	new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_keys1, 1, 0, "Codice", null, null);
		// The key must equal the column name, because settacampi and settaStato look the field up
		// by it.
		txt_vett.put("fetabpag_code", new MyTextField(panel_keys1, 10, "W010", null));
		
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, null);
		panel_datigen.setLayout(new BoxLayout(panel_datigen,BoxLayout.PAGE_AXIS));
		// Places a 50-pixel vertical gap above the description row.
		panel_datigen.add(Box.createVerticalStrut(50));

		MyPanel panel_fattel_1 = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		new MyLabel(panel_fattel_1, 1, 0, "Descrizione", null, null);
		txa_vett.put("fetabpag_descript", new MyTextArea(panel_fattel_1, 60, 4, 512, null));

		baseform.setFirstKeyFocus(txt_vett.get("fetabpag_code"));
	}

	@Override
	public void finalize() {
		// Nothing happens unless the exit button is enabled.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {

			// Only an exact JDialog host is disposed; for any other host the panel is removed from
			// Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(this.context);
			}

			System.out.println("Uscita " + gl.applic);

			// The connection goes to disconnetti first, then baseform.finalize runs.
			Globs.DB.disconnetti(conn, false);

			if (baseform != null)
				baseform.finalize();

		}

	}
}
