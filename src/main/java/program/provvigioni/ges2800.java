/*
 * Maintains rows of the tabprovv table, where each row holds ten commission percentages and ten
 * maximum-discount limits for one combination of product code, customer code, validity start date
 * and validity end date. The constructor opens a company-database connection. It builds the grid
 * (gest_table) and the form (baseform) with its input fields, wires Enter-key and focus handlers,
 * and then shows the form in view mode. Toolbar clicks reach TBListener, which handles print and
 * lookup itself and passes every other button to the toolbar's esegui together with this instance.
 * The form framework then calls back checkChiavi and scriviDB. settacampi copies the selected grid
 * row into the fields, and settaStato then enables key fields or data fields according to the
 * form's current state flags.
 */
package program.provvigioni;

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
import java.util.Map.Entry;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabprovv;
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
 * Screen class: input fields live in the inherited maps (txt_vett, lbl_vett, and so on) keyed by
 * database column name, and every method finds components through those keys.
 */
public class ges2800 extends Application {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * PROGNAME goes to ListParams and DatabaseActions, and TABLENAME to ListParams; scriviDB
	 * spells the table name as a literal instead.
	 */
	private String PROGNAME = "ges2800", TABLENAME = "tabprovv";
	
	/**
	 * Shared by the grid, the form, the toolbar actions and the lookup list, and released in
	 * finalize.
	 */
	public Connection conn = null;
	
	/**
	 * One listener instance is added to the four key fields and passed to baseform for the data
	 * fields.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Stays null until initialize runs, and initialize is skipped when the connection fails, which
	 * is why settacampi checks it.
	 */
	public Gest_Form baseform = null;

	private String esempio() {
		return null;
	}
	
	/**
	 * Steps run in a fixed order: connect, build the components, apply colours, attach events,
	 * then load the first display.
	 */
	public ges2800(Gest_Lancio gl, String args) {

		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On failure the constructor returns before gl, gc and baseform are assigned, so the
		// object cannot be used as a form.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(this.gl.applic);
		
		// Must come before settaeventi and settacampi, because it fills txt_vett and creates
		// baseform, which both of them use.
		initialize();
		
		gc.setComponents(this); // chiama i metodi per settare i jcomponenti che si aprono in dialog
		
		settaeventi();
		
		// Opens in view mode, and settaval true asks setOpenMode to load values too.
		settacampi(Globs.MODE_VIS, true);
		
	}
	// ------------------------------------------------------------------------------
	public void settaText(Component comp) {
	}
	
	// ------------------------------------------------------------------------------
	public void settaStato() {
		// Labels follow the data state, not the key state, even when they sit next to key fields.
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);	
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// The four primary-key fields follow stato_keys and every other text field follows
			// stato_dati, so keys can be locked while data is editable or the reverse.
			if(entry.getKey().equalsIgnoreCase("tabprovv_codepro")) entry.getValue().setEnabled(baseform.stato_keys);
			else if(entry.getKey().equalsIgnoreCase("tabprovv_codecli")) entry.getValue().setEnabled(baseform.stato_keys);
			else if(entry.getKey().equalsIgnoreCase("tabprovv_dtinizval")) entry.getValue().setEnabled(baseform.stato_keys);
			else if(entry.getKey().equalsIgnoreCase("tabprovv_dtfineval")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		// tabprovv_limsconto_10 sempre nascosto
		lbl_vett.get("tabprovv_limsconto_10").setVisible(false);
		// Runs after the enable loops, so the last sconto field stays hidden in every mode; the
		// label is reachable because initialize stores only that one label in lbl_vett.
		txt_vett.get("tabprovv_limsconto_10").setVisible(false);

	    // Passes every component map to the launcher after their states are set.
	    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett,cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	// ------------------------------------------------------------------------------
	public void settacampi(int openmode, boolean settaval) {

		// Covers the case where the constructor returned early without building the form.
		if (baseform == null) return;
		
		// When setOpenMode returns false the field values are left as they are, and only the
		// enabled/disabled state is refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		}

		try {
			// With no selection the JTable index is -1; when the model yields null for that, puli
			// is forced to true and every field is cleared instead of being read from a missing
			// row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) baseform.puli = true;

			// campi di testo{
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				// Each field is read from the row column that has the same name as its map key, so
				// map keys must match the column names exactly.
				if (!baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// }

			// campi combobox{
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// Combo values are stored as the selected index, and clearing resets them to index
				// 0.
				if (!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else entry.getValue().setSelectedIndex(0);
			}
			// }
			
			// checkboxs{
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			}
			// }
			
			// textareas{
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				}
				else entry.getValue().setText("");
			}
			// }
			
			// extra {
			settaText(null);
			// settaStato deve essere dopo tutto perchè abilita/disabilita i campi
			// }
			settaStato();
		} catch (Exception er) {
			// The state is still refreshed before the error is reported, so enablement matches the
			// mode even if loading stopped partway through.
			settaStato();
			Globs.gest_errore(context, er, true, true);
		}
	}
	
	// ------------------------------------------------------------------------------
	@Override
	public Boolean checkChiavi() {
		// Only the product and customer codes are required, and a value of only spaces counts as
		// empty because of trim; the two dates are not checked here.
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("tabprovv_codepro").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabprovv_codepro").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("tabprovv_codecli").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabprovv_codecli").requestFocusInWindow();
			return false;
		}
		
		// Key order here (product, customer, start, end) is the same as the ORDER BY and the where
		// clause in scriviDB.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabprovv_codepro").getText());
		val_keys.add(txt_vett.get("tabprovv_codecli").getText());
		val_keys.add(txt_vett.get("tabprovv_dtinizval").getDateDB());
		val_keys.add(txt_vett.get("tabprovv_dtfineval").getDateDB());
		// Runs the toolbar's new-key check with the entered keys; the method returns true whatever
		// that check finds, so only the two empty-field tests can return false.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew,gest_table, val_keys);
		return true;
	}

	@Override
	public Boolean checkDati() {
		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		// A new DatabaseActions object is filled with two maps: values for the columns to write
		// and where for the row key.
		DatabaseActions tab = new DatabaseActions(context, conn, "tabprovv" ,PROGNAME);

		// Codes are trimmed before storage, so "A1 " and "A1" are the same key; descriptions are
		// stored untrimmed.
		tab.values.put("tabprovv_codepro",txt_vett.get("tabprovv_codepro").getText().trim());
		tab.values.put("tabprovv_codecli",txt_vett.get("tabprovv_codecli").getText().trim());
		// Dates are read through getDateDB, the same conversion used for the keys in checkChiavi
		// and the save button.
		tab.values.put("tabprovv_dtinizval",txt_vett.get("tabprovv_dtinizval").getDateDB());
		tab.values.put("tabprovv_dtfineval",txt_vett.get("tabprovv_dtfineval").getDateDB());
		tab.values.put("tabprovv_descpro",txt_vett.get("tabprovv_descpro").getText());
		tab.values.put("tabprovv_desccli",txt_vett.get("tabprovv_desccli").getText());
		// Percentages and discount limits are read as doubles from the numeric text fields.
		tab.values.put("tabprovv_percprovv_1",txt_vett.get("tabprovv_percprovv_1").getDouble());
		tab.values.put("tabprovv_percprovv_2",txt_vett.get("tabprovv_percprovv_2").getDouble());
		tab.values.put("tabprovv_percprovv_3",txt_vett.get("tabprovv_percprovv_3").getDouble());
		tab.values.put("tabprovv_percprovv_4",txt_vett.get("tabprovv_percprovv_4").getDouble());
		tab.values.put("tabprovv_percprovv_5",txt_vett.get("tabprovv_percprovv_5").getDouble());
		tab.values.put("tabprovv_percprovv_6",txt_vett.get("tabprovv_percprovv_6").getDouble());
		tab.values.put("tabprovv_percprovv_7",txt_vett.get("tabprovv_percprovv_7").getDouble());
		tab.values.put("tabprovv_percprovv_8",txt_vett.get("tabprovv_percprovv_8").getDouble());
		tab.values.put("tabprovv_percprovv_9",txt_vett.get("tabprovv_percprovv_9").getDouble());
		tab.values.put("tabprovv_percprovv_10",txt_vett.get("tabprovv_percprovv_10").getDouble());
		tab.values.put("tabprovv_limsconto_1",txt_vett.get("tabprovv_limsconto_1").getDouble());
		tab.values.put("tabprovv_limsconto_2",txt_vett.get("tabprovv_limsconto_2").getDouble());
		tab.values.put("tabprovv_limsconto_3",txt_vett.get("tabprovv_limsconto_3").getDouble());
		tab.values.put("tabprovv_limsconto_4",txt_vett.get("tabprovv_limsconto_4").getDouble());
		tab.values.put("tabprovv_limsconto_5",txt_vett.get("tabprovv_limsconto_5").getDouble());
		tab.values.put("tabprovv_limsconto_6",txt_vett.get("tabprovv_limsconto_6").getDouble());
		tab.values.put("tabprovv_limsconto_7",txt_vett.get("tabprovv_limsconto_7").getDouble());
		tab.values.put("tabprovv_limsconto_8",txt_vett.get("tabprovv_limsconto_8").getDouble());
		tab.values.put("tabprovv_limsconto_9",txt_vett.get("tabprovv_limsconto_9").getDouble());
		// Written like the other limits even though its field is always hidden, so it keeps
		// whatever value settacampi loaded or cleared.
		tab.values.put("tabprovv_limsconto_10",txt_vett.get("tabprovv_limsconto_10").getDouble());

		// The where map repeats the four key values, so the row is identified by the same trimmed
		// codes and DB-format dates that are written.
		tab.where.put("tabprovv_codepro", txt_vett.get("tabprovv_codepro").getText().trim());
		tab.where.put("tabprovv_codecli", txt_vett.get("tabprovv_codecli").getText().trim());
		tab.where.put("tabprovv_dtinizval", txt_vett.get("tabprovv_dtinizval").getDateDB());
		tab.where.put("tabprovv_dtfineval", txt_vett.get("tabprovv_dtfineval").getDateDB());

		// The boolean result of insert with Globs.DB_ALL is passed straight back to the caller.
		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

	/**
	 * Toolbar handler: print and lookup are handled here, and every other button is forwarded to
	 * the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing starts only in view mode; it launches the lis2800 program as a dialog.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context, "lis2800", "", Gest_Lancio.VISMODE_DLG);
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Opens the lookup list; an empty map, or an empty product code, means nothing was
				// chosen and the grid is left as it is.
				HashMap<String, String> valoresel = Tabprovv.lista(conn, gl.applic,"Lista Tabella Provvigioni", null);
				
				if (valoresel.size() == 0) return;
				if (valoresel.get("tabprovv_codepro").isEmpty()) return;
				
				// apici raddoppiati per non spezzare il filtro SQL
				gest_table.DB_FILTRO = " @AND tabprovv_codepro = '"+valoresel.get("tabprovv_codepro").replace("'", "''")+"'"+
				" @AND "+"tabprovv_codecli"+" = '"+String.valueOf(valoresel.get("tabprovv_codecli")).replace("'", "''")+"'"+
				" @AND "+"tabprovv_dtinizval"+" = '"+valoresel.get("tabprovv_dtinizval")+"'"+
				" @AND "+"tabprovv_dtfineval"+" = '"+valoresel.get("tabprovv_dtfineval")+"'";
				// DB_FILTRO was set to the four key values of the chosen row just above, with
				// single quotes doubled in the two codes; the grid is then reloaded in view mode,
				// and the filter stays on gest_table afterwards.
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				
			}
			else {
				// Only the save button passes the current key values; every other forwarded button
				// gets null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tabprovv_codepro").getText());
					val_keys.add(txt_vett.get("tabprovv_codecli").getText());
					val_keys.add(txt_vett.get("tabprovv_dtinizval").getDateDB());
					val_keys.add(txt_vett.get("tabprovv_dtfineval").getDateDB());
				}
				// The outer instance is passed so the toolbar can call back checkChiavi, scriviDB
				// and settacampi on this form.
				baseform.getToolBar().esegui(ges2800.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}
	
	/**
	 * Enter moves through the key fields in order (product code, customer code, start date, end
	 * date) and every key field also shares the focus listener.
	 */
	public void settaeventi() {

		// Focus
		baseform.setDatiFocus(focusListener);
		
		
		// tabprovv_codepro
		txt_vett.get("tabprovv_codepro").addFocusListener(focusListener);
		// Only keyPressed reacts; the released and typed handlers do nothing.
		txt_vett.get("tabprovv_codepro").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("tabprovv_codecli").requestFocusInWindow();
				}
			}
		});		

		// tabprovv_codecli
		txt_vett.get("tabprovv_codecli").addFocusListener(focusListener);
		txt_vett.get("tabprovv_codecli").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("tabprovv_dtinizval").requestFocusInWindow();
				}
			}
		});		

		// tabprovv_dtinizval
		txt_vett.get("tabprovv_dtinizval").addFocusListener(focusListener);
		txt_vett.get("tabprovv_dtinizval").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("tabprovv_dtfineval").requestFocusInWindow();
				}
			}
		});		

		// tabprovv_dtfineval
		txt_vett.get("tabprovv_dtfineval").addFocusListener(focusListener);
		// The last key field ends the sequence: Enter sends focus back to the start date and runs
		// checkChiavi.
		txt_vett.get("tabprovv_dtfineval").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("tabprovv_dtinizval").requestFocusInWindow();
					// Key validation and the toolbar's new-key check run here from the keyboard,
					// as well as through the toolbar.
					checkChiavi();					
				}
			}
		});		
		
	}

	// alla perdita del focus richiama settaText sul componente
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) { }
		/**
		 * Passes the component that lost focus to settaText, which has an empty body in this
		 * class.
		 */
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}
	
	public void initialize() {
		
		// Builds one description column for the grid. For example, descpro '' and desccli 'X' give
		// 'X'; 'A' and '' give 'A'; 'A' and 'B' give 'A - B'.
		String col_descript = "CASE WHEN tabprovv_descpro = '' THEN tabprovv_desccli "+
				"WHEN tabprovv_descpro <> '' AND tabprovv_desccli = '' THEN tabprovv_descpro "+
				"WHEN tabprovv_descpro <> '' AND tabprovv_desccli <> '' THEN CONCAT (tabprovv_descpro,' - ',tabprovv_desccli) "+
				"END AS 'tabprovv_descpro_desc'";
		
		ListParams lp = new ListParams(TABLENAME);
		
		lp.PRG_NAME = PROGNAME;
		// NAME_COLS and DB_COLS match one to one; the grid shows only the first six commission
		// percentages.
		lp.LARGCOLS = new Integer[] {60,60,80,80,200,80,80,80,80,80,80,80};
		lp.NAME_COLS = new String[] {"<html>Tabella<br>Prodotto</html>", "<html>Tabella<br>Cliente</html>", "<html>Data Inizio<br>Validità</html>", "<html>Data Fine<br>Validità</html>","Descrizione","% Provvig. 1","% Provvig. 2","% Provvig. 3","% Provvig. 4","% Provvig. 5","% Provvig. 6"};
		lp.DB_COLS = new String[] {"tabprovv_codepro", "tabprovv_codecli", "tabprovv_dtinizval", "tabprovv_dtfineval", "tabprovv_descpro_desc","tabprovv_percprovv_1","tabprovv_percprovv_2","tabprovv_percprovv_3","tabprovv_percprovv_4","tabprovv_percprovv_5","tabprovv_percprovv_6"};
		// Selects every column plus the computed alias tabprovv_descpro_desc, which DB_COLS lists
		// as the description column.
		lp.QUERY_COLS = "*, "+col_descript;
		// Sorts by the same four key columns used in every key list in this class.
		lp.ORDERBY = " ORDER BY tabprovv_codepro,tabprovv_codecli,tabprovv_dtinizval,tabprovv_dtfineval";
		
		// The grid must exist before Gest_Form, because the form receives it along with the
		// toolbar listener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		
		// Each key row is a centred flow panel added to the form's key area, with a code field
		// followed by its description field.
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,10), null);
		new MyLabel(panel_keys1, 1, 22, "Codice Provvigione Prodotto", SwingConstants.LEFT, null);
		txt_vett.put("tabprovv_codepro", new MyTextField(panel_keys1, 12, "W010", null));
		txt_vett.put("tabprovv_descpro", new MyTextField(panel_keys1, 40, "W080", null));
		// Spell checking is turned on for both description fields.
		txt_vett.get("tabprovv_descpro").setControlloOrtografico(true);
		
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,10), null);
		new MyLabel(panel_keys2, 1, 22, "Codice Provvigione Cliente", SwingConstants.LEFT, null);
		txt_vett.put("tabprovv_codecli", new MyTextField(panel_keys2, 12, "W010", null));
		txt_vett.put("tabprovv_desccli", new MyTextField(panel_keys2, 40, "W080", null));
		txt_vett.get("tabprovv_desccli").setControlloOrtografico(true);
		
		MyPanel panel_keys3 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,10), null);
		new MyLabel(panel_keys3, 1, 22, "Data Inizio Validità", SwingConstants.LEFT, null);
		txt_vett.put("tabprovv_dtinizval", new MyTextField(panel_keys3, 12, "date", null));
		new MyLabel(panel_keys3, 1, 22, "Data Fine Validità", SwingConstants.RIGHT, null);
		txt_vett.put("tabprovv_dtfineval", new MyTextField(panel_keys3, 12, "date", null));
		
		// The body panel stacks one row per commission level from top to bottom.
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "Aliquote e Sconti");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
		
			// Each row puts a commission percentage next to its maximum-discount limit, and both
			// fields use the same numeric format.
			MyPanel panel_percprovv_1 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
			new MyLabel(panel_percprovv_1, 1, 15, " 1° Provvigione", null, null);
			txt_vett.put("tabprovv_percprovv_1", new MyTextField(panel_percprovv_1, 10, "N002.N002", null));
			new MyLabel(panel_percprovv_1, 1, 15, "Sconto Massimo", SwingConstants.RIGHT, null);
			txt_vett.put("tabprovv_limsconto_1", new MyTextField(panel_percprovv_1, 10, "N002.N002", null));

			MyPanel panel_percprovv_2 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
			new MyLabel(panel_percprovv_2, 1, 15, " 2° Provvigione", null, null);
			txt_vett.put("tabprovv_percprovv_2", new MyTextField(panel_percprovv_2, 10, "N002.N002", null));
			new MyLabel(panel_percprovv_2, 2, 15, "Sconto Massimo", SwingConstants.RIGHT, null);
			txt_vett.put("tabprovv_limsconto_2", new MyTextField(panel_percprovv_2, 10, "N002.N002", null));

			MyPanel panel_percprovv_3 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
			new MyLabel(panel_percprovv_3, 1, 15, " 3° Provvigione", null, null);
			txt_vett.put("tabprovv_percprovv_3", new MyTextField(panel_percprovv_3, 10, "N002.N002", null));
			new MyLabel(panel_percprovv_3, 2, 15, "Sconto Massimo", SwingConstants.RIGHT, null);
			txt_vett.put("tabprovv_limsconto_3", new MyTextField(panel_percprovv_3, 10, "N002.N002", null));

			MyPanel panel_percprovv_4 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
			new MyLabel(panel_percprovv_4, 1, 15, " 4° Provvigione", null, null);
			txt_vett.put("tabprovv_percprovv_4", new MyTextField(panel_percprovv_4, 10, "N002.N002", null));
			new MyLabel(panel_percprovv_4, 2, 15, "Sconto Massimo", SwingConstants.RIGHT, null);
			txt_vett.put("tabprovv_limsconto_4", new MyTextField(panel_percprovv_4, 10, "N002.N002", null));

			MyPanel panel_percprovv_5 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
			new MyLabel(panel_percprovv_5, 1, 15, " 5° Provvigione", null, null);
			txt_vett.put("tabprovv_percprovv_5", new MyTextField(panel_percprovv_5, 10, "N002.N002", null));
			new MyLabel(panel_percprovv_5, 2, 15, "Sconto Massimo", SwingConstants.RIGHT, null);
			txt_vett.put("tabprovv_limsconto_5", new MyTextField(panel_percprovv_5, 10, "N002.N002", null));

			MyPanel panel_percprovv_6 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
			new MyLabel(panel_percprovv_6, 1, 15, " 6° Provvigione", null, null);
			txt_vett.put("tabprovv_percprovv_6", new MyTextField(panel_percprovv_6, 10, "N002.N002", null));
			new MyLabel(panel_percprovv_6, 2, 15, "Sconto Massimo", SwingConstants.RIGHT, null);
			txt_vett.put("tabprovv_limsconto_6", new MyTextField(panel_percprovv_6, 10, "N002.N002", null));
						
			MyPanel panel_percprovv_7 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
			new MyLabel(panel_percprovv_7, 1, 15, " 7° Provvigione", null, null);
			txt_vett.put("tabprovv_percprovv_7", new MyTextField(panel_percprovv_7, 10, "N002.N002", null));
			new MyLabel(panel_percprovv_7, 2, 15, "Sconto Massimo", SwingConstants.RIGHT, null);
			txt_vett.put("tabprovv_limsconto_7", new MyTextField(panel_percprovv_7, 10, "N002.N002", null));

			MyPanel panel_percprovv_8 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
			new MyLabel(panel_percprovv_8, 1, 15, " 8° Provvigione", null, null);
			txt_vett.put("tabprovv_percprovv_8", new MyTextField(panel_percprovv_8, 10, "N002.N002", null));
			new MyLabel(panel_percprovv_8, 2, 15, "Sconto Massimo", SwingConstants.RIGHT, null);
			txt_vett.put("tabprovv_limsconto_8", new MyTextField(panel_percprovv_8, 10, "N002.N002", null));

			MyPanel panel_percprovv_9 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
			new MyLabel(panel_percprovv_9, 1, 15, " 9° Provvigione", null, null);
			txt_vett.put("tabprovv_percprovv_9", new MyTextField(panel_percprovv_9, 10, "N002.N002", null));
			new MyLabel(panel_percprovv_9, 2, 15, "Sconto Massimo", SwingConstants.RIGHT, null);
			txt_vett.put("tabprovv_limsconto_9", new MyTextField(panel_percprovv_9, 10, "N002.N002", null));

			MyPanel panel_percprovv_10 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
			// The tenth row has a different label from rows one to nine, but it is stored under
			// the same key pattern.
			new MyLabel(panel_percprovv_10, 1, 15, "Provvigione Capo Area", null, null);
			txt_vett.put("tabprovv_percprovv_10", new MyTextField(panel_percprovv_10, 10, "N002.N002", null));
			
			// Only this label is kept in lbl_vett, which lets settaStato hide it together with its
			// field.
			lbl_vett.put("tabprovv_limsconto_10",new MyLabel(panel_percprovv_10, 2, 15, "Sconto Massimo", SwingConstants.RIGHT, null));
			txt_vett.put("tabprovv_limsconto_10", new MyTextField(panel_percprovv_10, 10, "N002.N002", null));
						
			// Sets the product code as the first key field to receive focus.
			baseform.setFirstKeyFocus(txt_vett.get("tabprovv_codepro"));
	}

	/**
	 * Cleanup runs only while the exit button is enabled: it closes the container, releases the
	 * connection, then finalizes the form.
	 */
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// Compares the exact class, so a subclass of JDialog takes the else branch and is
			// removed from Main.tabprog.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			// The connection is closed before baseform.finalize is called.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) baseform.finalize();
		}
	}
	
}
