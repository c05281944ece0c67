/*
 * Edits the rows of the cespgrpfisc table, each keyed by a single code, through a list with a form
 * below it. The constructor opens a company database connection. initialize then builds the
 * Gest_Table list and the Gest_Form around it, with one key field, a description and a note area.
 * After that, events are wired and the form opens in view mode. Field values live in the inherited
 * maps keyed by column name: settacampi fills them from the selected list row, settaStato enables
 * them by form state, and scriviDB copies them into an insert. Toolbar clicks go through
 * TBListener, which hands most buttons to the toolbar's esegui.
 */
package program.cespiti;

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
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cespgrpfisc;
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

public class ges0600 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Used as the program name for ListParams and DatabaseActions; tablename below names the table
	 * that both the list reads and scriviDB writes.
	 */
	private String progname = "ges0600";
	private String tablename = "cespgrpfisc";

	public Connection conn = null;

	/**
	 * One listener is shared by the data fields, through setDatiFocus, and by the key field; it
	 * only forwards focus loss to settaText.
	 */
	private MyFocusListener fl = new MyFocusListener();

	public Gest_Form baseform = null;

	private String esempio() {
		
		return null;
	}
	
	public ges0600(Gest_Lancio gl, String param) {

		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

		// On a failed connection the constructor returns before initialize, so baseform stays null
		// and any later settacampi call returns at once.
		if (conn==null) {

			Globs.mexbox(context, "Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;

		}

		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);

		// Order matters: settaeventi looks up the key field in txt_vett and uses baseform, and
		// settacampi needs gest_table, and initialize creates all of these.
		this.initialize();
		this.gc.setComponents(this);
		this.settaeventi();
		this.settacampi(Globs.MODE_VIS, true);

	}

	/**
	 * Called on every focus loss and after settacampi loads a row; with an empty body neither call
	 * changes anything here.
	 */
	public void settaText(Component component) {
				
	}

	public void settaStato() {

		// Every map follows baseform.stato_dati except the key field, which follows stato_keys, so
		// in a state where only keys are open the user can type just the code.
		if (lbl_vett.size()>0) lbl_vett.entrySet()
				.forEach( l -> {
					l.getValue().setEnabled(baseform.stato_dati);
				});
			
		// la chiave segue lo stato delle chiavi, il resto quello dei dati..
		if (txt_vett.size()>0) txt_vett.entrySet()
				.forEach( t -> {
					if (t.getKey().equalsIgnoreCase("cespgrpfisc_code")) {
						t.getValue().setEnabled(baseform.stato_keys);
					} else {
						t.getValue().setEnabled(baseform.stato_dati);
					}
				});
			
		if (chk_vett.size()>0) chk_vett.entrySet()
				.forEach( chk -> {
					chk.getValue().setEnabled(baseform.stato_dati);
				});
			
		if (cmb_vett.size()>0) cmb_vett.entrySet()
				.forEach( cmb -> {
					cmb.getValue().setEnabled(baseform.stato_dati);
				});
			
		if (txa_vett.size()>0) txa_vett.entrySet()
				.forEach( txa -> {
					txa.getValue().setEnabled(baseform.stato_dati);
				});
			
		// cespgrpfisc_code sempre attivo..
		if (btn_vett.size()>0) btn_vett.entrySet()
				.forEach( btn -> {
					// A button registered under the key column name stays enabled in every state;
					// all others follow stato_dati.
					if (btn.getKey().equalsIgnoreCase("cespgrpfisc_code")) {
						btn.getValue().setEnabled(true);
					} else {
						btn.getValue().setEnabled(baseform.stato_dati);
					}
				});
			
		this.gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Switches the form to mode and, when setOpenMode accepts it, copies the selected list row
	 * into the fields, using each map key as the column name; when it refuses, only the enable
	 * states are refreshed.
	 */
	public void settacampi(int mode, boolean clear) {

		if (baseform==null) return;

		boolean ret = baseform.setOpenMode(mode, clear);
		if (!ret) {
			this.settaStato();
			return;
		}

		MyHashMap row;

		try {

			row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			// Setting puli makes every loop below clear its field instead of reading, so a null
			// row is never dereferenced.
			if (row==null) { baseform.puli=true; } // caso in cui non e' ancora popolata la tabella..

			if (txt_vett.size()>0) txt_vett.entrySet()
					.forEach( txt -> {
						if (baseform.puli) {
							txt.getValue().setText("");
						} else {
							txt.getValue().setText( row.getString(txt.getKey()) );
						}
					});
				
			if (cmb_vett.size()>0) cmb_vett.entrySet()
					.forEach( cmb -> {
						if (baseform.puli) {
							cmb.getValue().setSelectedIndex(0);
						} else {
							// The stored integer is used directly as the index, so a stored 2
							// selects the third entry.
							cmb.getValue().setSelectedIndex( row.getInt(cmb.getKey()) );
						}
					});
			
			if (chk_vett.size()>0) chk_vett.entrySet()
					.forEach( chk -> {
						if (baseform.puli) {
							chk.getValue().setSelected(false);
						} else {
							chk.getValue().setSelected( row.getBoolean(chk.getKey()) );
						}
					});
				
			if (txa_vett.size()>0) txa_vett.entrySet()
					.forEach( txa -> {
						if (baseform.puli) {
							txa.getValue().setText("");
						} else {
							txa.getValue().setText( row.getString(txa.getKey()) );
						}
					});

			settaText(null);
			settaStato();

		} catch (Exception e) {

			// A failure while reading the row still refreshes the enable states before the error
			// is reported.
			this.settaStato();
			Globs.gest_errore(context, e, true, true);

		}
	}



	/**
	 * The blank test trims, so a code made only of spaces is refused, but the value passed to the
	 * check is the untrimmed text, while scriviDB trims it. A true result means only that the code
	 * was not blank and the check was started.
	 */
	public Boolean checkChiavi() {

		String msg = "Campo Obbligatorio";

		if (txt_vett.get("cespgrpfisc_code").getText().trim().isEmpty()) {

			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("cespgrpfisc_code").requestFocusInWindow();
			return false;

		}

		// scatena la verifica del CheckNew sul DB ..
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("cespgrpfisc_code").getText());

		// Runs the toolbar's check-new action as if its button were pressed, with the code as the
		// only key value.
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;

	}

	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";

		// Only the description is required, and the test does not trim: a description of three
		// spaces passes, while an empty one shows an error and takes focus.
		if (txt_vett.get("cespgrpfisc_descript").getText().isEmpty()) {

			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("cespgrpfisc_descript").requestFocusInWindow();
			return false;

		}

		return true;

	}


	public Boolean scriviDB() {

		boolean ret = false;

		// One DatabaseActions carries column values plus a where on the trimmed code; insert with
		// Globs.DB_ALL does the write, and its result is returned as is.
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

		tab.values.put("cespgrpfisc_code", txt_vett.get("cespgrpfisc_code").getText().trim());
		tab.values.put("cespgrpfisc_descript", txt_vett.get("cespgrpfisc_descript").getText());
		// The note is read from the text area map, not from txt_vett.
		tab.values.put("cespgrpfisc_note", txa_vett.get("cespgrpfisc_note").getText());

		tab.where.put("cespgrpfisc_code", txt_vett.get("cespgrpfisc_code").getText().trim());

		ret = tab.insert(Globs.DB_ALL);
		return ret;

	}

	/**
	 * Routes toolbar clicks. progext does nothing, while print and findlist are handled here.
	 * Every other button goes to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {

		public void actionPerformed(ActionEvent ev) {

			if (ev.getSource() == baseform.getToolBar().btntb_progext) {

				// nessuna azione..

			} else if (ev.getSource() == baseform.getToolBar().btntb_print) {

				// Printing starts lis0600 as a dialog only while the form is in view mode; in
				// other modes the click is ignored.
				if (baseform.getOpenMode()==Globs.MODE_VIS) {

					MyClassLoader.execPrg(context, "lis0600", "", Gest_Lancio.VISMODE_DLG);

				}

			} else if (ev.getSource() == baseform.getToolBar().btntb_findlist) {
				
				HashMap<String, String> valoresel = Cespgrpfisc.lista(conn, gl.applic, "Lista Gruppi Fiscali dei Cespiti", null);
				// Returns when the list closes with nothing chosen or with an empty code, leaving
				// the current filter unchanged.
				if (valoresel.size()==0 || valoresel.get("cespgrpfisc_code").isEmpty()) return;
				
				// Single quotes are doubled so the code stays one SQL literal: AB'1 becomes
				// 'AB''1'. The list then reloads in view mode with this filter.
				gest_table.DB_FILTRO = " @AND cespgrpfisc_code = '" + valoresel.get("cespgrpfisc_code").replace("'", "''") + "'";
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				
			} else {

				ArrayList<String> val_keys = null;

				// scatena la verifica del CheckNew sul DB ..
				if (ev.getSource() == baseform.getToolBar().btntb_salva) {

					// Only the save button carries the key, so the toolbar can check it against
					// existing records; other buttons pass null.
					val_keys = new ArrayList<String>();
					val_keys.add( txt_vett.get("cespgrpfisc_code").getText() );

				}

				baseform.getToolBar().esegui(context, conn, (MyButton) ev.getSource(), gest_table, val_keys);

			}

		}

	}

	public void settaeventi() {

		baseform.setDatiFocus(fl);

		txt_vett.get("cespgrpfisc_code").addFocusListener(fl);

		txt_vett.get("cespgrpfisc_code").addKeyListener( new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter in the key field runs checkChiavi at once, the same check-new action that
				// the save path triggers.
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {

					ges0600.this.checkChiavi();

				}
			}
		});

	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	/**
	 * LARGCOLS, NAME_COLS and DB_COLS are parallel, one entry per list column, so all three must
	 * change together; gest_table is built before baseform because Gest_Form receives it.
	 */
	@SuppressWarnings("deprecation")
	public void initialize() { 

		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 100,400 };
		lp.NAME_COLS = new String[] { "Codice","Descrizione" };
		lp.DB_COLS = new String[] { "cespgrpfisc_code","cespgrpfisc_descript" };
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY cespgrpfisc_code";
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys , new FlowLayout(FlowLayout.CENTER,5,15), null);
		new MyLabel(panel_keys1, 1, 22, "Codice Gruppo Fiscale",  SwingConstants.RIGHT, null);
		// The map key is the column name used by settacampi, settaStato and scriviDB, so it must
		// match the database column.
		txt_vett.put("cespgrpfisc_code", new MyTextField(panel_keys1, 12 , "W010", null ));
	
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(1,1,0,0), "");

		MyPanel panel_descript = new MyPanel(panel_panel1 , new FlowLayout(FlowLayout.LEFT, 15, 15), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione *",  null, null);
		txt_vett.put("cespgrpfisc_descript", new MyTextField(panel_descript, 50 , "W128", null ));
		txt_vett.get("cespgrpfisc_descript").setControlloOrtografico(true);

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));

		MyPanel panel_note = new MyPanel(baseform.panel_corpo , new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("cespgrpfisc_note", new MyTextArea(panel_note, 60 , 4, 255, "") );
		txa_vett.get("cespgrpfisc_note").setControlloOrtografico(true);

		baseform.setFirstKeyFocus(txt_vett.get("cespgrpfisc_code"));

	}

	/**
	 * Teardown happens only while the exit button is enabled. The check on the top-level container
	 * uses exact class equality, so a JDialog subclass falls through to removal from Main.tabprog.
	 */
	public void finalize() {

		if (baseform.getToolBar().btntb_exit.isEnabled()) {

			// only for real deinit of prg and dispose frame ..
			if (context.getTopLevelAncestor().getClass()==JDialog.class) {

				((JDialog) context.getTopLevelAncestor()).dispose();

			} else {

				Main.tabprog.remove(context);

			}

			System.out.println("Uscita " + gl.applic);
			// The connection is released before the form's own finalize runs.
			Globs.DB.disconnetti(conn, false);
			if (baseform!=null) baseform.finalize();

		}

	}
}
