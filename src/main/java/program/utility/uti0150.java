/*
 * Maintenance form for tabtit rows, keyed by table name plus column name. The constructor needs
 * the general database connection; initialize then builds the table and the form with the key and
 * body fields, settaeventi wires the lookups, and settacampi opens in view mode. Toolbar clicks go
 * through TBListener, which handles print, search and focus itself and hands the rest to the
 * toolbar's esegui with this form. Field map keys equal the column names, which is how settacampi
 * reads a row and scriviDB writes one.
 */
package program.utility;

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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.DatabaseActions;
import program.db.generali.Tabtit;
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
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * I titoli delle colonne delle tabelle (tabtit): con il nome colonna vuoto, il titolo della tabella.
 */
public class uti0150 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * tablename names both the listed table and the table scriviDB writes to.
	 */
	private String progname = "uti0150",
				   tablename = "tabtit";
	public Connection conn = null;
	/**
	 * Passed to setDatiFocus and added to the table-name field; on focus loss it calls settaText
	 * with the field that lost focus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	public Gest_Form baseform = null;

	public uti0150(Gest_Lancio gl,String args) {
		conn=Globs.DB.CONN_DBGEN;
		// Without a connection the constructor stops here, before initialize, so baseform and all
		// fields stay unset.
		if (conn==null){
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl=gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}

	/**
	 * With a null component the label is always refreshed; otherwise only when the table-name
	 * field lost focus with changed text, since && binds tighter than ||. An empty name clears the
	 * label, any other is looked up with Tabtit.findrecord.
	 */
	public void settaText(Component comp) {
		// il titolo della tabella accanto al suo nome
		if (comp == null || comp.equals(txt_vett.get("tabtit_tabell")) && txt_vett.get("tabtit_tabell").isTextChanged())
			lbl_vett.get("tabtit_tabell").setText(txt_vett.get("tabtit_tabell").getText().isEmpty() ? "" : Tabtit.findrecord(txt_vett.get("tabtit_tabell").getText(), Globs.DEF_STRING));
	}

	public void settaStato() {
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// le chiavi seguono lo stato delle chiavi, gli altri campi quello dei dati
			if (entry.getKey().equals("tabtit_tabell") || entry.getKey().equals("tabtit_namecol")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		// The table list button follows the keys state, like the two key fields.
		btn_vett.get("tabtit_tabell").setEnabled(baseform.stato_keys);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	public void settacampi(int openmode,boolean settaval) {
		if (baseform == null) return;
		// When setOpenMode returns false the values are left as they are and only the enabled
		// states are refreshed.
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			// If getRowAt returns null, puli is set so every field is blanked rather than read
			// from the missing row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row==null) baseform.puli=true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// A null component forces the title label to follow the loaded table name.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// Enabled states are still updated before the error is reported.
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}
	}

	/**
	 * Key values in table-then-column order, the same pair scriviDB uses in its where clause.
	 */
	private ArrayList<String> chiavi() {
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabtit_tabell").getText());
		val_keys.add(txt_vett.get("tabtit_namecol").getText());
		return val_keys;
	}

	/**
	 * Only the table name is required; an empty column name is accepted and stands for the table
	 * title row. Once it is present, the toolbar's checknew step runs with the two keys and true
	 * is returned.
	 */
	public Boolean checkChiavi() {
		// il nome tabella e' obbligatorio, il nome colonna vuoto e' il titolo della tabella
		if (txt_vett.get("tabtit_tabell").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Campo Obbligatorio", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabtit_tabell").requestFocusInWindow();
			return false;
		}
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,chiavi());
		return true;
	}

	public Boolean scriviDB() {
		// Both keys go into values and where, so the row is identified by the pair; an empty
		// column name is written as an empty string.
		DatabaseActions tab = new DatabaseActions(context,conn,tablename,progname);
		tab.values.put("tabtit_tabell", txt_vett.get("tabtit_tabell").getText());
		tab.values.put("tabtit_namecol", txt_vett.get("tabtit_namecol").getText());
		tab.values.put("tabtit_descript", txt_vett.get("tabtit_descript").getText());
		tab.values.put("tabtit_note", txa_vett.get("tabtit_note").getText());
		tab.where.put("tabtit_tabell", txt_vett.get("tabtit_tabell").getText());
		tab.where.put("tabtit_namecol", txt_vett.get("tabtit_namecol").getText());
		return tab.insert(Globs.DB_ALL);
	}

	/**
	 * Routes toolbar clicks: progext, print and findlist are handled here, every other button goes
	 * to esegui, and only save receives the key values.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			if (ev.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else if (ev.getSource() == baseform.getToolBar().btntb_print) {
				// Printing runs only in view mode, opening uti0150_s as a dialog.
				if (baseform.getOpenMode() == Globs.MODE_VIS) MyClassLoader.execPrg(context, "uti0150_s", "", Gest_Lancio.VISMODE_DLG);
			} else if (ev.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String,String> valoresel = Tabtit.lista(gl.applic, "Lista Titoli Colonne", null, null);
				// An empty result or empty table name does nothing; an empty column name is kept
				// and filters on the table-title row.
				if (valoresel.size()!=0 && !valoresel.get("tabtit_tabell").isEmpty()) {
					// Single quotes are doubled for the SQL literal, so a name like ab'c becomes
					// 'ab''c'.
					gest_table.DB_FILTRO = " @AND tabtit_tabell = '" + valoresel.get("tabtit_tabell").replace("'", "''") + "'"
							+ " @AND tabtit_namecol = '" + valoresel.get("tabtit_namecol").replace("'", "''") + "'";
					// Reloads the list with the new filter in view mode.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				baseform.getToolBar().esegui(uti0150.this,conn,(JButton)ev.getSource(),gest_table,ev.getSource() == baseform.getToolBar().btntb_salva ? chiavi() : null);
			}
		}
	}

	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		txt_vett.get("tabtit_tabell").addFocusListener(focusListener);
		btn_vett.get("tabtit_tabell").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("tabtit_tabell").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabtit.lista_tabell(gl.applic, "Lista Tabelle", null);
				if (valoresel.size()!=0 && !valoresel.get("tabtit_tabell").isEmpty()) {
					// A pick fills both the name and its title label from the list row, so no
					// findrecord lookup is needed.
					txt_vett.get("tabtit_tabell").setText(valoresel.get("tabtit_tabell"));
					lbl_vett.get("tabtit_tabell").setText(valoresel.get("tabtit_descript"));
				}
			}
		});
		// Invio sul nome colonna controlla le chiavi
		txt_vett.get("tabtit_namecol").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();
			}
		});
	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME=progname;
		// Built before baseform, which takes it; the panels below hang on baseform's key and body
		// panels, so baseform must exist first.
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		baseform = new Gest_Form(context,conn,(ActionListener)new TBListener(),gest_table,gl);

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_keys1,1,20,"Nome Tabella",SwingConstants.RIGHT,null);
		txt_vett.put("tabtit_tabell",new MyTextField(panel_keys1,25,"W040",null));
		btn_vett.put("tabtit_tabell",new MyButton(panel_keys1,0,0,null,null,"Lista tabelle",10));
		lbl_vett.put("tabtit_tabell",new MyLabel(panel_keys1,1,40,"",null,Globs.LBL_BORD_1));
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_keys2,1,20,"Nome Colonna",SwingConstants.RIGHT,null);
		txt_vett.put("tabtit_namecol",new MyTextField(panel_keys2,25,"W060","Vuoto per il titolo della tabella"));

		MyPanel panel_descript = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,15),"");
		new MyLabel(panel_descript,1,15,"Titolo",null,null);
		txt_vett.put("tabtit_descript",new MyTextField(panel_descript,60,"W128",null));

		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		txa_vett.put("tabtit_note",new MyTextArea(panel_note,60,6,1024,""));
		baseform.setFirstKeyFocus(txt_vett.get("tabtit_tabell"));
	}

	public void finalize() {
		// Cleanup runs only while the exit button is enabled: a dialog host is disposed, otherwise
		// the tab is removed from Main.tabprog, then the connection and the form are released.
		if (baseform.getToolBar().btntb_exit.isEnabled()){
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog)context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn,false);
			if (baseform!=null) baseform.finalize();
		}
	}

}
