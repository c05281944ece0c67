/*
 * Maintains the rows of table tabvar, each keyed by package index, program name and variable name,
 * through a Gest_Form toolbar form over a Gest_Table list. The fields are kept in txt_vett,
 * txa_vett and cmb_vett under keys equal to the column names, so settacampi can copy the selected
 * row into them by key and scriviDB can read them back. Toolbar buttons go through TBListener to
 * the toolbar's esegui, which is given chiavi() on save and on the key check. After each load,
 * settaStato enables the key fields or the data fields according to the form's state.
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
import program.db.generali.Tabvar;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Le variabili dell'applicativo (tabvar), per package e programma (vuoti: tutti), che i layout di
 * stampa e i flussi usano come parametro.
 */
public class uti0160 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * progname and tablename are passed on to ListParams, Gest_Table and DatabaseActions, so the
	 * list, the form and the writes all work on the same table.
	 */
	private String progname = "uti0160",
				   tablename = "tabvar";
	// tabvar_type: Tabvar.TYPE_ENV, Tabvar.TYPE_OBJ
	private String[] type_items = { "Variabile di ambiente", "Oggetto del programma" };
	/**
	 * Comes from Globs.DB.CONN_DBGEN and is shared with the list, the toolbar and every write.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	public Gest_Form baseform = null;

	/**
	 * The order matters: initialize creates baseform and the fields that gc.setComponents,
	 * settaeventi and settacampi use. With no connection the constructor returns before
	 * initialize, so baseform stays null.
	 */
	public uti0160(Gest_Lancio gl,String args) {
		conn=Globs.DB.CONN_DBGEN;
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

	public void settaText(Component comp) { }

	/**
	 * Key fields (package combo, program, variable name) follow baseform.stato_keys and all the
	 * others follow stato_dati, so a saved row's keys can be locked while its data stays editable;
	 * gl.setKeysData runs last, after both flags are applied.
	 */
	public void settaStato() {
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// le chiavi seguono lo stato delle chiavi, gli altri campi quello dei dati
			if (entry.getKey().equals("tabvar_program") || entry.getKey().equals("tabvar_varname")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		cmb_vett.get("tabvar_package").setEnabled(baseform.stato_keys);
		cmb_vett.get("tabvar_type").setEnabled(baseform.stato_dati);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * When setOpenMode returns false, only the enabled state is refreshed and the fields keep
	 * their contents. Otherwise the fields are filled from the selected row, or cleared when
	 * baseform.puli is set.
	 */
	public void settacampi(int openmode,boolean settaval) {
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// With no selected row, puli is forced on, so every field is cleared and none is read
			// from the null row.
			if (row==null) baseform.puli=true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// The stored integer is used directly as the combo index, so the column must hold the
			// item's position; for example, tabvar_type 1 selects "Oggetto del programma", and on
			// clearing both combos go back to index 0.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
				entry.getValue().setSelectedIndex(baseform.puli ? 0 : row.getInt(entry.getKey()));
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// The state is refreshed before the error is shown, so the form stays usable even when
			// loading failed part way.
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}
	}

	/**
	 * The three key values in column order, with the package as its index in text form: package
	 * index 2, empty program and variable X give ["2", "", "X"].
	 */
	private ArrayList<String> chiavi() {
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(String.valueOf(cmb_vett.get("tabvar_package").getSelectedIndex()));
		val_keys.add(txt_vett.get("tabvar_program").getText());
		val_keys.add(txt_vett.get("tabvar_varname").getText());
		return val_keys;
	}

	public Boolean checkChiavi() {
		// il nome della variabile e' obbligatorio, package e programma vuoti valgono per tutti
		if (txt_vett.get("tabvar_varname").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Campo Obbligatorio", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabvar_varname").requestFocusInWindow();
			return false;
		}
		// Package and program may stay empty, so only the variable name is required before the
		// toolbar's new-key check runs; true is returned whatever that check finds.
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,chiavi());
		return true;
	}

	/**
	 * values holds every column and where holds the three key columns, so the row is matched by
	 * package index, program and variable name; the combos are stored by their index, as
	 * settacampi reads them back.
	 */
	public Boolean scriviDB() {
		DatabaseActions tab = new DatabaseActions(context,conn,tablename,progname);
		tab.values.put("tabvar_package", cmb_vett.get("tabvar_package").getSelectedIndex());
		tab.values.put("tabvar_program", txt_vett.get("tabvar_program").getText());
		tab.values.put("tabvar_varname", txt_vett.get("tabvar_varname").getText());
		tab.values.put("tabvar_type", cmb_vett.get("tabvar_type").getSelectedIndex());
		tab.values.put("tabvar_descript", txt_vett.get("tabvar_descript").getText());
		tab.values.put("tabvar_note", txa_vett.get("tabvar_note").getText());
		tab.where.put("tabvar_package", cmb_vett.get("tabvar_package").getSelectedIndex());
		tab.where.put("tabvar_program", txt_vett.get("tabvar_program").getText());
		tab.where.put("tabvar_varname", txt_vett.get("tabvar_varname").getText());
		return tab.insert(Globs.DB_ALL);
	}

	/**
	 * The exit button only moves focus, the list button filters the table to one chosen variable,
	 * and every other button goes to esegui, which gets the keys only for save.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			if (ev.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else if (ev.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String,String> valoresel = Tabvar.lista(gl.applic, "Lista Variabili di Sviluppo", null, null);
				// Nothing happens if the list was closed without a choice or the chosen row has no
				// variable name.
				if (valoresel.size()!=0 && !valoresel.get("tabvar_varname").isEmpty()) {
					// Single quotes are doubled so a name such as O'X becomes 'O''X' and stays one
					// SQL literal; the package goes in unquoted as an integer.
					gest_table.DB_FILTRO = " @AND tabvar_package = " + Globs.chartoint(valoresel.get("tabvar_package"))
							+ " @AND tabvar_program = '" + valoresel.get("tabvar_program").replace("'", "''") + "'"
							+ " @AND tabvar_varname = '" + valoresel.get("tabvar_varname").replace("'", "''") + "'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				baseform.getToolBar().esegui(uti0160.this,conn,(JButton)ev.getSource(),gest_table,ev.getSource() == baseform.getToolBar().btntb_salva ? chiavi() : null);
			}
		}
	}

	public void settaeventi() {
		// The data fields get focusListener, whose focus-lost handler calls settaText, which does
		// nothing in this class.
		baseform.setDatiFocus(focusListener);
		// Invio sul nome variabile controlla le chiavi
		txt_vett.get("tabvar_varname").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();
			}
		});
	}

	/**
	 * Only focus loss is handled, passing the component that lost focus to settaText.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	/**
	 * gest_table has to exist before Gest_Form, which takes it along with TBListener. Key fields
	 * go in baseform.panel_keys and data fields in panel_corpo, and settaStato enables each group
	 * separately.
	 */
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME=progname;
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		baseform = new Gest_Form(context,conn,(ActionListener)new TBListener(),gest_table,gl);

		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_keys1,1,20,"Package",SwingConstants.RIGHT,null);
		// The list of choices is Globs.PACKAGE_ITEMS, and the selected position is what gets saved
		// as tabvar_package.
		cmb_vett.put("tabvar_package",new MyComboBox(panel_keys1,20,Globs.PACKAGE_ITEMS));
		new MyLabel(panel_keys1,1,20,"Nome Programma",SwingConstants.RIGHT,null);
		txt_vett.put("tabvar_program",new MyTextField(panel_keys1,20,"W040","Vuoto per tutti i programmi del package"));
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_keys2,1,20,"Nome Variabile",SwingConstants.RIGHT,null);
		txt_vett.put("tabvar_varname",new MyTextField(panel_keys2,25,"W040",null));

		MyPanel panel_descript = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,15),"");
		new MyLabel(panel_descript,1,15,"Tipo",null,null);
		cmb_vett.put("tabvar_type",new MyComboBox(panel_descript,25,type_items));
		new MyLabel(panel_descript,1,15,"Descrizione",SwingConstants.RIGHT,null);
		txt_vett.put("tabvar_descript",new MyTextField(panel_descript,50,"W128",null));

		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		txa_vett.put("tabvar_note",new MyTextArea(panel_note,60,6,1024,""));
		// The package combo is the first key field to get focus when keys are entered.
		baseform.setFirstKeyFocus(cmb_vett.get("tabvar_package"));
	}

	/**
	 * Cleanup happens only while the exit button is enabled: the window is closed, either as a
	 * dialog or as a tab of Main.tabprog, the connection is released, and the form is finalized.
	 */
	public void finalize() {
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
