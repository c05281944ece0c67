/*
 * Provides a Swing screen for viewing, looking up and saving rows of the tabum table, which has a
 * key field tabum_code, a description and a note. The constructor opens one database connection,
 * builds the list and form, wires listeners, then fills the fields in view mode. settacampi copies
 * the list's selected row into the controls, or clears them, and settaStato then enables those
 * controls from the form's key and data flags. Toolbar clicks pass through TBListener, which
 * handles print and lookup itself and forwards every other button to the toolbar's esegui.
 * initialize must run before settaeventi and settacampi, because both read the controls it
 * registers.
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
import program.db.aziendali.Tabum;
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

public class ges2470 extends Application {
	private static final long serialVersionUID = 1L;
	private String progname = "ges2470";
	private String tablename = "tabum";
	/**
	 * Opened in the constructor and closed in finalize; the list, form, lookup and writer all
	 * share this one connection.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Stays null when the connection fails, because the constructor returns before initialize;
	 * settacampi tests for that.
	 */
	public Gest_Form  baseform = null;
	private String esempio() {
		return null;}
	
	public ges2470(Gest_Lancio gl,String args) {
    	/* Connessione al DataBase */
    	conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    	if (conn == null) {
			Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		/* Setto i riferimenti locali */
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// Must come first: it creates gest_table, baseform and the txt_vett and txa_vett entries
		// that the next three calls read.
		initialize();
		gc.setComponents(this);
		settaeventi();
	   	settacampi(Globs.MODE_VIS, true);
	}
	/**
	 * Called with the component that lost focus, or with null after a reload; the body is empty,
	 * so both calls change nothing.
	 */
	public void settaText(Component comp) {
		
	}
	/**
	 * Every registered control follows baseform.stato_dati, except the tabum_code text field,
	 * which follows stato_keys, and a button registered under that key, which stays enabled. All
	 * maps then go to gl.setKeysData.
	 */
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("tabum_code")) 
				 entry.getValue().setEnabled(baseform.stato_keys);
			 else entry.getValue().setEnabled(baseform.stato_dati);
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
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("tabum_code")) 
				 entry.getValue().setEnabled(true);
			 else entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);

	}
	/**
	 * When setOpenMode returns false, only the enabled state is refreshed and the field contents
	 * are left as they are.
	 */
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) return;
		/* Se i campi non sono stati caricati esco subito */
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {settaStato(); return;}
		
		try {
			// When the model returns no row, puli is forced true, so each field is cleared instead
			// of being read from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			
			// Map keys double as column names, so each control shows the row column with its own
			// key.
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (baseform.puli==false) 
					 entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (baseform.puli==false) 
					 entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli==false) 
					 entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli==false) 
					 entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			settaText(null);
			settaStato();
			return;
		} catch (Exception e) {
			// Enabled state is refreshed even after a failure, before the error is reported.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
		
	}
	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("tabum_code").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabum_code").requestFocusInWindow();
			return false;
		}
		ArrayList<String>val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabum_code").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}
	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("tabum_descript").getText().isEmpty()) {
			Globs.mexbox(context,"Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("tabum_descript").requestFocusInWindow();
			return false;
		}
		return true;
	}
	/**
	 * The code is trimmed in both the values and the where key, so "KG " is stored as "KG".
	 * Description and note are stored as typed. The result is that of tab.insert with
	 * Globs.DB_ALL.
	 */
	public Boolean scriviDB() {
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, "tabum", progname);
		tab.values.put("tabum_code", txt_vett.get("tabum_code").getText().trim());
		tab.values.put("tabum_descript", txt_vett.get("tabum_descript").getText());
		tab.values.put("tabum_note", txa_vett.get("tabum_note").getText());
		tab.where.put("tabum_code",  txt_vett.get("tabum_code").getText().trim());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The external-program button is ignored here.
			if (event.getSource() == baseform.getToolBar().btntb_progext) 
				return;
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing launches lis2470 as a dialog, and only in view mode.
				if (baseform.getOpenMode() == Globs.MODE_VIS) 
					MyClassLoader.execPrg(context,"lis2470","", Gest_Lancio.VISMODE_DLG);
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Tabum.lista(conn, gl.applic, "Lista Unità di Misura", null);
				// Testing size first keeps an empty result from reaching isEmpty on a null lookup.
				if (valoresel.size() != 0 && !valoresel.get("tabum_code").isEmpty()) {
					// The filter is built by splicing the chosen code between single quotes, with
					// any quote in the code doubled.
					gest_table.DB_FILTRO = " @AND tabum_code = '"+valoresel.get("tabum_code").replace("'", "''")+"'";
					// Reloads the list from row 0 in view mode with the new filter.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}
			else {
				ArrayList<String>val_keys = null;
				// Only save carries the key value; any other forwarded button gets null keys.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tabum_code").getText());
				}
				// ges2470.this is needed because a bare this here is the listener.
				baseform.getToolBar().esegui(ges2470.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}
	/**
	 * Data fields get the focus listener through the form; the key field gets it separately, and
	 * pressing Enter in the key field runs checkChiavi.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		txt_vett.get("tabum_code").addFocusListener(focusListener);
		/* Key Listener */
		txt_vett.get("tabum_code").addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) 
					checkChiavi();
			}
			@Override
			public void keyReleased(KeyEvent arg0) {}
			@Override
			public void keyTyped(KeyEvent arg0) {}
		});

	}
	/**
	 * Forwards the component losing focus to settaText.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Each width pairs with the heading and column at the same index, so Codice shows
		// tabum_code and Descrizione shows tabum_descript, sorted by code.
		lp.LARGCOLS = new Integer[] {100,400};
		lp.NAME_COLS = new String[] {"Codice","Descrizione"};
		lp.DB_COLS = new String[] {"tabum_code","tabum_descript"};
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY tabum_code";
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		// TBListener is handed to the form here, so it receives the toolbar's button events.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 22, "Codice Unità di Misura", Integer.valueOf(4), null);
		// The key "tabum_code" must match the column name, because settacampi, settaStato,
		// checkChiavi and scriviDB all look the field up by it.
		txt_vett.put("tabum_code",new MyTextField(panel_keys1, 12, "W010", null));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(1, 1, 0, 0), "");
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 15, 15), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione *", null, null);
		txt_vett.put("tabum_descript",new MyTextField(panel_descript, 50, "W128", null));
        txt_vett.get("tabum_descript").setControlloOrtografico(true);
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("tabum_note", new MyTextArea(panel_note,60,4,60,4,""));
        txa_vett.get("tabum_note").setControlloOrtografico(true);
		
        // Marks the code field as the first field for key entry.
        baseform.setFirstKeyFocus(txt_vett.get("tabum_code"));
        
	}
	/**
	 * Tears the screen down only while the exit button is enabled: it disposes the window when its
	 * top ancestor is exactly a JDialog, removes the tab otherwise, then closes the connection and
	 * the form.
	 */
	public void finalize(){
		if (baseform.getToolBar().btntb_exit.isEnabled()){
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				 ((JDialog) context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn,false);
			if (baseform != null) baseform.finalize();
        }
		
	}
}
