/*
 * Maintains the grpprod table as a Swing screen with a code key, a description and notes. The
 * constructor opens the company database, runs initialize to build the list table, the form and
 * the field widgets, colours them, wires events and loads the selected row in view mode. Widgets
 * live in inherited maps keyed by column name, which settacampi, settaStato, the checks and
 * scriviDB use to move values between the screen and the table. TBListener handles print and
 * search itself and sends every other toolbar button to the toolbar's esegui method.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.Dimension;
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

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Grpprod;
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
 * Inherits the widget maps, gest_table, gl, gc and context from Application; only the text and
 * text-area maps get entries here.
 */
public class ges2460 extends Application {
	private static final long serialVersionUID = 1L;
	private String progname = "ges2460";
	/**
	 * Used only for the list parameters; other methods write the grpprod names out in full.
	 */
	private String tablename = "grpprod";
	/**
	 * Left null when connetti fails, in which case the constructor returns early.
	 */
	public Connection conn = null;
	/* Dichiarazioni OGGETTII e COSTANTII */
	private MyFocusListener focusListener = new MyFocusListener();
	// panello base finestra -----------------------
	public Gest_Form baseform = null;

	// --------- ESEMPIO ---------
	private String esempio() {
		return null;
	}
	// ------------------------------------------------------------------

	// costruttore
	public ges2460(Gest_Lancio gl, String args) {
		// Connessione al DB
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection nothing after this point runs, so gl, gc and baseform stay unset.
		if (conn == null) {// non sono riuscito ad aprire il dbase
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Passaggio Variabili al programma
		this.gl = gl;
		// Needs gl, set on the line before, for the application name.
		this.gc = new Gest_Color(this.gl.applic);
		// Must come before the colour, event and field steps, since they all use baseform or the
		// widgets it creates.
		initialize();
		// impostoo i colori dopo che tutti i bottoni sono definiti
		gc.setComponents(this);
		// lego gli eventi ai comoponents
		this.settaeventi();
		// setta lo stato dei text-field in maniera speculare rispetto al pulsante premuto
		this.settacampi(Globs.MODE_VIS, true);
	}
	// --------------------------------------------------------------------------------
	@Override
	public void settaText(Component comp) {
		// Returns at once, so focus changes and field refreshes derive no extra text here.
		return;
	}

	// arbilita /disabilita
	@Override
	public void settaStato() {
		// disabilita label
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			// Labels are enabled or disabled together with the data fields.
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// disabilita text field
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Only the key field follows stato_keys; description and other text fields follow
			// stato_dati.
			if (entry.getKey().equalsIgnoreCase("grpprod_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		// disabilita CekBox
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// disabilita Combo Box
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// disabilita TextArea
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// disabilita Button
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			// A button stored under the key name is always enabled; others follow stato_dati.
			if (entry.getKey().equalsIgnoreCase("grpprod_code"))
				// uno specifico
				entry.getValue().setEnabled(true);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}

		// abilita/disabilita

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Sets the open mode, then fills the widgets from the selected row or clears them; a false
	 * result from setOpenMode skips the copy and only refreshes enabled states.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null)
			return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		}
		try {
			// prendo i dati dal DBase
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// No selected row means nothing to copy, so puli is forced and the fields are blanked
			// instead.
			if (row == null)
				baseform.puli = true;

			// rimetto i valori dopo la manipolazione
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				// Text fields are filled with setText from the row column named by their map key.
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			// No combo box is created in this class, so this loop and the checkbox loop run over
			// empty maps.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// States are still refreshed on failure before gest_errore reports the exception.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	//controlli
	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		// Trims before testing, so a code of only spaces is refused and focus goes back to the
		// code field.
		if (txt_vett.get("grpprod_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("grpprod_code").requestFocusInWindow();
			return false;
		}
		// controllo che la chiave esista oppure no
		ArrayList<String> val_keys = new ArrayList<>();
		val_keys.add(txt_vett.get("grpprod_code").getText());
		// Runs the toolbar's checknew action with the code as typed; true is returned whatever
		// that action finds.
		baseform.getToolBar().esegui(this, conn, this.baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		// No trim here, so a description of spaces alone passes the check.
		if (txt_vett.get("grpprod_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("grpprod_descript").requestFocusInWindow();
			return false;
		}
		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		// classe Supporto DbActions al DBase
		DatabaseActions tab = new DatabaseActions(context, conn, "grpprod", progname);
		// passagio al DBA
		// CHIAVI (primo parametro)/ VALORI
		tab.values.put("grpprod_code", txt_vett.get("grpprod_code").getText().trim());
		// Description and notes are written exactly as typed.
		tab.values.put("grpprod_descript", txt_vett.get("grpprod_descript").getText());
		tab.values.put("grpprod_note", txa_vett.get("grpprod_note").getText());
		tab.where.put("grpprod_code", txt_vett.get("grpprod_code").getText().trim());
		// A single insert call with DB_ALL; its result is returned unchanged.
		ret = tab.insert(Globs.DB_ALL);
		return ret;

	}

	/**
	 * Compares the event source with each toolbar button by identity to choose the action.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// nessuna azione
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// The lis2460 print program opens as a dialog, and only when the form is in view
				// mode.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context, "lis2460", "", Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// An empty map or a blank code from the lookup leaves the list unfiltered.
				HashMap<String, String> valoresel = Grpprod.lista(conn, gl.applic, "Lista Gruppi Clienti/Fornitori", null);
				if ((valoresel.size() != 0) && (!valoresel.get("grpprod_code").isEmpty())) {
					// selezione sulla tabella già impostata per includere filtro da lista
					gest_table.DB_FILTRO = " @AND grpprod_code = '" + valoresel.get("grpprod_code").replace("'", "''") + "'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				ArrayList<String> val_keys = null;
				// PARAMETRI AD HOC
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					// le key
					val_keys = new ArrayList<String>();
					// The key list is built only for save; other buttons pass null.
					val_keys.add(txt_vett.get("grpprod_code").getText());
				}
				// ges2460.this names the screen, since this inside the listener would be the
				// listener.
				baseform.getToolBar().esegui(ges2460.this,conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}
	// --------------------------------------------------------------------------------
	// eventi
	@Override
	public void settaeventi() {
		// componenti che passano il fuoco ad altre classi
		baseform.setDatiFocus(focusListener);
		// The key field receives the focus listener in addition to the data fields registered with
		// setDatiFocus.
		txt_vett.get("grpprod_code").addFocusListener(focusListener);
		txt_vett.get("grpprod_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter on the code field triggers the key check straight away.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) // se premuto INVIO
					checkChiavi();
			}
		});
	}

	// eventi legati al fuoco ------------------------------
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {
			// Hands the component that lost focus to settaText, which does nothing here.
			settaText(event.getComponent());
		}
	}

	// init
	@Override
	public void initialize() {
		// Column widths, headers and DB column names are index-aligned: 100 with Codice and
		// grpprod_code, 400 with Descrizione and grpprod_descript.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 100, 400 };
		lp.NAME_COLS = new String[] { "Codice", "Descrizione" };
		lp.DB_COLS = new String[] { "grpprod_code", "grpprod_descript" };
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY grpprod_code";
		// imposto la tabella
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		// Built after gest_table, which it receives along with TBListener.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		{
			new MyLabel(panel_keys1, 1, 22, "Codice Gruppo Prodotti", 4, null);
			// The key grpprod_code must match the names used in settacampi, checkChiavi and
			// scriviDB.
			txt_vett.put("grpprod_code", new MyTextField(panel_keys1, 12, "W010", null));
		}
		// ------------ Pannello CONTENENTE i dati
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		// A one-cell grid holds the description row, with 20-pixel rigid areas added above and
		// below it in panel_corpo.
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(1, 1, 0, 0), "");
		{
			MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 15, 15), null);
			{
				new MyLabel(panel_descript, 1, 25, "Descrizione *", null, null);
				txt_vett.put("grpprod_descript", new MyTextField(panel_descript, 50, "W128", null));
				// Spell checking is turned on for the description and for the notes area.
				txt_vett.get("grpprod_descript").setControlloOrtografico(true);
			}
		}
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		// ------------------- Note
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		{
			// Notes map to the grpprod_note column in both load and save.
			txa_vett.put("grpprod_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
			txa_vett.get("grpprod_note").setControlloOrtografico(true);
		}
		// Fuoco iniziale
		baseform.setFirstKeyFocus(txt_vett.get("grpprod_code"));
	} // initialize

	@Override
	public void finalize() {
		// Nothing is released unless the exit button is enabled.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// Only a host of exactly class JDialog is disposed; otherwise the panel is removed
			// from the main tabs.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) this.context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			// Disconnects the database before finalizing the form.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}

}
