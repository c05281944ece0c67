/*
 * Maintenance form for the macsezioni table, where each record is keyed by a species code picked
 * from a combo box plus a section code typed in a text field. The constructor opens the company
 * database connection and builds the grid, toolbar and fields through initialize. It then wires
 * the focus and key handlers, fills the species combo, and either loads the grid or switches the
 * form to an empty view mode. Toolbar clicks go through TBListener to the toolbar's esegui with
 * the current key values. settaStato and settacampi drive the field maps, which are keyed by
 * column name and shared by every method here.
 */
package program.macellazione;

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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Macsezioni;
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

public class mac2800 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed as program name to ListParams and DatabaseActions, while tablename names the table
	 * both of them work on.
	 */
	private String progname = "mac2800";
	private String tablename = "macsezioni";
	public Connection conn = null;
	/**
	 * One listener instance is shared by every data field and both key fields, so focus loss
	 * anywhere ends in the same settaText call.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	public Gest_Form baseform = null;

	private String esempio() {
		return null;
	}

	/**
	 * When the connection fails the constructor returns before gl, gc and baseform are set, so
	 * baseform stays null and settacampi returns at once.
	 */
	public mac2800(Gest_Lancio gl, String percorso) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		} 
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		// If the species list cannot be filled the form is put in MODE_VIS_NULL without loading
		// values; otherwise the grid is queried in view mode.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("macsezioni_codespecie"))) {
			Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		} else {
			gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
		}
	}

	@Override
	public void settaStato() {
		// The section code is a key field and follows stato_keys, while every other text field
		// follows stato_dati.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("macsezioni_codesezione"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			// Likewise the species combo is a key and follows stato_keys; any other combo is a
			// data field.
			if (entry.getKey().equalsIgnoreCase("macsezioni_codespecie"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// After local enabling, all component maps go to the launcher with OPT_NULL so it can
		// apply its own key/data settings.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null)
			return;
		// A false result only refreshes enabled states; a true one also reloads every field from
		// the selected grid row or blanks it.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret)
			settaStato();
		else {
			try {
				MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
				// With no row available puli is forced on, so the loops below clear the fields
				// instead of reading a null row.
				if (row == null)
					baseform.puli = true;
				for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
					if (!baseform.puli)
						entry.getValue().setMyText(row.getString(entry.getKey()));
					else
						entry.getValue().setText("");
				// Combos other than species are set by index from an int column; species is reset
				// to index 0 here and chosen by text further down. When puli is set the combos
				// keep their selection.
				for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
					if (!baseform.puli)
						if (!entry.getKey().equalsIgnoreCase("macsezioni_codespecie"))
							entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
						else
							entry.getValue().setSelectedIndex(0);
				for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
					if (!baseform.puli)
						entry.getValue().setSelected(row.getBoolean(entry.getKey()));
					else
						entry.getValue().setSelected(false);
				for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
					if (!baseform.puli)
						entry.getValue().setText(row.getString(entry.getKey()));
					else
						entry.getValue().setText("");
				if (!baseform.puli) {
					// The species combo holds code strings, so it is matched by item text; an
					// empty stored code falls back to the first item.
					if (!row.getString("macsezioni_codespecie").isEmpty()) {
						cmb_vett.get("macsezioni_codespecie").setSelectedItem(row.getString("macsezioni_codespecie"));
					} else {
						cmb_vett.get("macsezioni_codespecie").setSelectedIndex(0);
					}
				}

				settaText(null);
				settaStato();

			} catch (Exception e) {
				settaStato();
				Globs.gest_errore(context, e, true, true);
			}
		}
	}

	@Override
	public void settaText(Component comp) {
	}

	@Override
	public Boolean checkChiavi() {
		// An empty section code stops the check and puts focus back on that field so the user can
		// type it.
		if (txt_vett.get("macsezioni_codesezione").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Il Codice  Sezione Carni non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("macsezioni_codesezione").requestFocusInWindow();
			return false;
		}
		// Keys go in the order species, section, the same order used for the save button and the
		// where clause in scriviDB.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(cmb_vett.get("macsezioni_codespecie").getSelectedItem().toString());
		val_keys.add(txt_vett.get("macsezioni_codesezione").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		// Returns true whenever the section code is filled, whatever esegui does with the checknew
		// request.
		return true;
	}

	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		// Only the description is mandatory; labels count, print flag and notes may stay empty.
		if (txt_vett.get("macsezioni_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione della Sezione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("macsezioni_descript").requestFocusInWindow();
			return false;
		}
		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		// values holds every column to write and where identifies the row by species and section
		// code; the result of insert with DB_ALL is returned as is.
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		tab.values.put("macsezioni_codespecie", cmb_vett.get("macsezioni_codespecie").getSelectedItem().toString());
		tab.values.put("macsezioni_codesezione", txt_vett.get("macsezioni_codesezione").getText());
		tab.values.put("macsezioni_descript", txt_vett.get("macsezioni_descript").getText());
		// The labels count is read as an int, not as text.
		tab.values.put("macsezioni_numetic", txt_vett.get("macsezioni_numetic").getInt());
		tab.values.put("macsezioni_grpstamp", chk_vett.get("macsezioni_grpstamp").isSelected());
		tab.values.put("macsezioni_note", txa_vett.get("macsezioni_note").getText());
		
		tab.where.put("macsezioni_codespecie", cmb_vett.get("macsezioni_codespecie").getSelectedItem().toString());
		tab.where.put("macsezioni_codesezione", txt_vett.get("macsezioni_codesezione").getText());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	// ------------ parte Listeners ---------------------------------
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// An empty map, or a result with an empty section code, means nothing was chosen
				// and the grid is left as it is.
				HashMap<String, String> valoresel = Macsezioni.lista(conn, gl.applic, "Lista Sezioni Carni", null, null);
				if (valoresel.size() != 0) {
					if (valoresel.get("macsezioni_codesezione").isEmpty())
						return;
					// For species BOV and section 01 the filter becomes " @AND
					// macsezioni_codespecie = 'BOV' @AND macsezioni_codesezione = '01'", and the
					// grid is re-queried with it.
					gest_table.DB_FILTRO = new StringBuilder(" @AND macsezioni_codespecie = '").append(valoresel.get("macsezioni_codespecie")).append("'").append(" @AND ")
							.append("macsezioni_codesezione").append(" = '").append(valoresel.get("macsezioni_codesezione")).append("'").toString();
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				// Only the save button sends the key values; every other toolbar button gets null
				// keys.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(cmb_vett.get("macsezioni_codespecie").getSelectedItem().toString());
					val_keys.add(txt_vett.get("macsezioni_codesezione").getText());
				}
				baseform.getToolBar().esegui(mac2800.this, conn, (JButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	@Override
	public void settaeventi() {
		// setDatiFocus attaches the listener to the data fields; the two key fields get it
		// explicitly below.
		baseform.setDatiFocus(focusListener);
		cmb_vett.get("macsezioni_codespecie").addFocusListener(focusListener);
		cmb_vett.get("macsezioni_codespecie").addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter on the species combo moves on to the section code, the next key.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("macsezioni_codesezione").requestFocusInWindow();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
		txt_vett.get("macsezioni_codesezione").addFocusListener(focusListener);
		txt_vett.get("macsezioni_codesezione").addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter on the section code runs the key check, which ends in the toolbar checknew
				// action.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
	}

	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	@Override
	public void initialize() {
		ListParams lp = new ListParams(this.tablename);
		lp.PRG_NAME = this.progname;

		// The four column arrays are matched by index, e.g. width 100 and header "Specie" for
		// macsezioni_codespecie.
		lp.LARGCOLS = new Integer[] { 100, 80, 250, 100 };
		lp.NAME_COLS = new String[] { "Specie", "Codice Sezione", "Descrizione", "Etichette" };
		lp.DB_COLS = new String[] { "macsezioni_codespecie", "macsezioni_codesezione", "macsezioni_descript", "macsezioni_numetic" };
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY macsezioni_codespecie";

		// The table must exist first because Gest_Form receives it in its constructor.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 15, "Specie Animale", 4, null);
		cmb_vett.put("macsezioni_codespecie", new MyComboBox(panel_keys1, 15, null, false));
		new MyLabel(panel_keys1, 1, 20, "Codice della Sezione", 4, null);
		txt_vett.put("macsezioni_codesezione", new MyTextField(panel_keys1, 12, "W010", null));

		// Grid of four single-column rows holding description, labels count and print flag; the
		// notes panel goes straight into panel_corpo, not into this grid.
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(4, 1, 0, 0), null);
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione della Sezione", null, null);
		txt_vett.put("macsezioni_descript", new MyTextField(panel_descript, 60, "W128", "*"));
		
		MyPanel panel_numetic = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_numetic, 1, 25, "Etichette da Stampare", null, null);
		txt_vett.put("macsezioni_numetic", new MyTextField(panel_numetic, 5, "N006", null));

		MyPanel panel_kitstamp = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		chk_vett.put("macsezioni_grpstamp", new MyCheckBox(panel_kitstamp, 1, 25, "Presente in Lista di Stampa", true));
		
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("macsezioni_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));

		// The species combo is the first key to receive focus, matching the Enter chain species
		// then section.
		baseform.setFirstKeyFocus(cmb_vett.get("macsezioni_codespecie"));
	}

	@Override
	public void finalize() {
		// Cleanup runs only while the exit button is enabled: it closes the hosting dialog or
		// removes the tab, logs the exit, then disconnects and finalizes the form.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (this.context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) (this.context.getTopLevelAncestor())).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println(new StringBuilder("Uscita ").append(gl.applic));
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
