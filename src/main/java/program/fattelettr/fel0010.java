/*
 * Maintains the fetabdoc table of document codes, each with a description, through a form that has
 * the code in its key panel and the description in its body. The constructor takes the shared
 * general connection, builds the list grid and the form in initialize, wires colours and events,
 * and then shows the selected row in view mode. settacampi copies the grid's selected row into the
 * fields, and settaStato enables the fields from the form's key and data flags. The toolbar
 * listener routes the buttons, checkChiavi runs the new-key check, and scriviDB writes the row.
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
import program.db.generali.Fetabdoc;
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
 * txt_vett, txa_vett and the other component maps are not declared here, so they come from
 * Application. Their keys are column names and must match the names used in ListParams and
 * scriviDB.
 */
public class fel0010 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * progname and tablename are passed to both ListParams and DatabaseActions, so tablename
	 * chooses both the rows that are listed and the table that is written.
	 */
	private String progname = "fel0010";
	private String tablename = "fetabdoc";

	/**
	 * Holds the shared general connection from Globs.DB; it is not opened here.
	 */
	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();

	public Gest_Form baseform = null;

	public fel0010(Gest_Lancio gl, String passaparms) {

		// If the shared connection is missing, the constructor stops after the message. baseform
		// then stays null, and settacampi returns at once.
		conn = Globs.DB.CONN_DBGEN;

		if (conn==null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		

		// gl must be set before initialize, because Gest_Table and Gest_Form receive it.
		// gc.setComponents can only run after initialize has created the components.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);

		initialize();

		gc.setComponents(this);

		// settaeventi reads txt_vett entries and baseform, so it must follow initialize.
		settaeventi();

		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * Empty body, but both settacampi and the focus listener call it, so logic that derives values
	 * from field contents belongs here.
	 */
	public void settaText(Component compon) {
	}

	@Override
	public void settaStato() {
		// Only the key field fetabdoc_code follows stato_keys, so it is editable while a key is
		// entered and is locked otherwise. Every other listed component follows stato_dati.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			if (entry.getKey().equalsIgnoreCase("fetabdoc_code")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// After the local enabling, every component map is handed to gl.setKeysData with
		// OPT_STATE.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform==null) return;
		
		// When setOpenMode returns false, no values are loaded and only the enabled states are
		// refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);

		if (!ret) {
			settaStato();
			return;
		}

		try {

			// A null row sets puli, so each loop below clears its components instead of reading
			// from row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			if (row == null) {
				baseform.puli = true;
			}

			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");

			// The column value is used as an index: a stored 2 selects the third entry. Clearing
			// selects index 0.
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


		// These two loops are still inside the try, so an exception while filling them also lands
		// in the catch below.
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
			// Enabled states are refreshed even on failure, and then the error is reported through
			// gest_errore.
			settaStato();
			Globs.gest_errore(this.context, e, true, true);
		}
	}

	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		// An empty code stops the check: a warning is shown, focus goes back to the code field,
		// and the method returns false.
		if (txt_vett.get("fetabdoc_code").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("fetabdoc_code"));
			return false;
		}

		ArrayList<String> val_keys = new ArrayList<>();
		val_keys.add(txt_vett.get("fetabdoc_code").getText());

		// Delegates the duplicate check to the toolbar's checknew action, with the code as the
		// only key value. The method returns true whatever that action finds.
		baseform.getToolBar().esegui(this.context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * No data field is mandatory, so this validation always passes.
	 */
	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		return true;
	}

	@Override
	public Boolean scriviDB() {

		boolean ret = false;

		String desc = txa_vett.get("fetabdoc_descript").getText();
			
		// The code goes into both values and where, and the description into values. The method
		// returns whatever insert reports for Globs.DB_ALL.
		DatabaseActions tab = new DatabaseActions(context,conn, tablename, progname);
			
		tab.values.put("fetabdoc_code", txt_vett.get("fetabdoc_code").getText());
		tab.values.put("fetabdoc_descript", desc);
			
		tab.where.put("fetabdoc_code", txt_vett.get("fetabdoc_code").getText());
			
		ret  = tab.insert(Globs.DB_ALL);

		return ret;
	}

	private class TBListener implements ActionListener {// Gestione pulsanti

		/**
		 * Buttons that match none of the earlier branches fall through to the toolbar's generic
		 * esegui.
		 */
		public void actionPerformed(ActionEvent event) {
		
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {

			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				
				int mode = baseform.getOpenMode();
				
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				
				// lista returns the chosen row as a map. An empty map or an empty code means
				// nothing was chosen, and the grid is left as it is.
				HashMap<String, String> valoresel = Fetabdoc.lista(gl.applic, "Codici documento per Fattura Elettronica", null);
				
				if ((valoresel.size() == 0) || valoresel.get("fetabdoc_code").isEmpty()) {
					return;
				}
				
				// apici raddoppiati per non spezzare il filtro SQL
				gest_table.DB_FILTRO = " @AND fetabdoc_code = '" + valoresel.get("fetabdoc_code").replace("'", "''") + "'";
				// Example: a chosen code A'1 becomes the filter fetabdoc_code = 'A''1'. The grid
				// is then requeried in view mode.
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);

			} else {
				
				ArrayList<String> val_keys = null;
				
				// Only salva receives a key list, which holds the code; every other button passes
				// null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<>();
					val_keys.add(txt_vett.get("fetabdoc_code").getText());
				}
				
				baseform.getToolBar().esegui(context, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	@Override
	public void settaeventi() {

    	baseform.setDatiFocus(focusListener);

		txt_vett.get("fetabdoc_code").addFocusListener(focusListener);
		txt_vett.get("fetabdoc_code").addKeyListener(new KeyAdapter() {

			@Override
			public void keyTyped(KeyEvent arg0) {}

			@Override
			public void keyReleased(KeyEvent arg0) {}

			@Override
			public void keyPressed(KeyEvent arg0) {
				// Enter in the code field runs checkChiavi only while the toolbar is in new or
				// duplicate mode; in other modes Enter is ignored here.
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
		 * Fires for the code field and for the data fields registered through setDatiFocus, and
		 * passes the component that lost focus.
		 */
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	@Override
	public void initialize() {

		ListParams lp = new ListParams(tablename);

		lp.PRG_NAME 	= progname;
		// The three arrays are matched by position: column 0 is Codice, 60 wide, from
		// fetabdoc_code; column 1 is Descrizione, 500 wide, from fetabdoc_descript.
		lp.LARGCOLS 	= new Integer[] { 	60,  		500 };
		lp.NAME_COLS 	= new String[ ] { 	"Codice",	"Descrizione" };
		lp.DB_COLS 		= new String[ ] { 	"fetabdoc_code",	"fetabdoc_descript" };
		lp.ORDERBY 		= " ORDER BY fetabdoc_code";

		// gest_table must exist before Gest_Form, which takes it together with the TBListener that
		// routes toolbar buttons.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context,conn, new TBListener(), gest_table, gl);

		
		MyPanel panel_keys1	= new MyPanel(baseform.panel_keys,	new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_keys1, 1, 0, "Codice", null, null);
		// The map key is the column name. settacampi reads row values by it, and settaStato tests
		// for it to pick the key field.
		txt_vett.put("fetabdoc_code", 	new MyTextField(panel_keys1,   	10,	"W010", null));
		
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, null);
		panel_datigen.setLayout(new BoxLayout(panel_datigen,BoxLayout.PAGE_AXIS));
		// Leaves a 50-pixel vertical gap above the description row in the form body.
		panel_datigen.add(Box.createVerticalStrut(50));
		
		MyPanel panel_fattel_1 = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		new MyLabel(panel_fattel_1, 1, 0, "Descrizione", null, null);
		txa_vett.put("fetabdoc_descript", new MyTextArea(panel_fattel_1, 60, 4, 512, null));
		
		baseform.setFirstKeyFocus(txt_vett.get("fetabdoc_code"));
	}

	@Override
	public void finalize() {
		// Cleanup runs only while the exit button is enabled; otherwise the call does nothing.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {

			// The host is compared by exact class, so only a plain JDialog is disposed. Any other
			// host has the panel removed from Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(this.context);
			}

			System.out.println("Uscita " + gl.applic);

			// The connection is passed to disconnetti before the form's own finalize runs.
			Globs.DB.disconnetti(conn, false);

			if (baseform != null)
				baseform.finalize();

		}

	}
}
