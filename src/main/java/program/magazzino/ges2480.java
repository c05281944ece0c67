/*
 * Provides a Swing screen for viewing, looking up and saving rows of the tabmarca table of product
 * brands, with a key field tabmarca_code, a description and a note. The constructor opens one
 * database connection, builds the list and form, wires listeners, and shows the data in view mode.
 * settacampi moves the selected list row into the controls or clears them, then settaStato enables
 * the controls from the form's key and data flags. TBListener handles print and lookup itself and
 * passes every other toolbar button to the toolbar's esegui. initialize has to run before
 * settaeventi and settacampi, since both read the controls it registers.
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
import program.db.aziendali.Tabmarca;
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

public class ges2480 extends Application {
	private static final long serialVersionUID = 1L;
	private String progname = "ges2480";
	private String tablename = "tabmarca";
	/**
	 * One connection, opened in the constructor and released in finalize, serves the list, form,
	 * lookup and writer.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Left null when connecting fails, because the constructor returns early; settacampi checks
	 * for that.
	 */
	public Gest_Form  baseform = null;
	private String esempio() {
		return null;}
	
	public ges2480(Gest_Lancio gl,String args) {
    	/* Connessione al DataBase */
    	conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    	if (conn == null) {
			Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		/* Setto i riferimenti locali */
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// Has to run first: the calls after it read gest_table, baseform and the field maps it
		// fills.
		initialize();
		gc.setComponents(this);
		settaeventi();
	   	settacampi(Globs.MODE_VIS, true);
	}
	/**
	 * Receives the component that lost focus, or null after a reload; with an empty body neither
	 * call has any effect.
	 */
	public void settaText(Component comp) {
		
	}
	/**
	 * The tabmarca_code text field follows stato_keys, a button registered under that key stays
	 * enabled, and every other control follows stato_dati. All maps are then passed to
	 * gl.setKeysData.
	 */
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("tabmarca_code")) 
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
			if (entry.getKey().equalsIgnoreCase("tabmarca_code")) 
				 entry.getValue().setEnabled(true);
			 else entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);

	}
	/**
	 * A false result from setOpenMode only refreshes enabled state and leaves field contents
	 * unchanged.
	 */
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) return;
		/* Se i campi non sono stati caricati esco subito */
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {settaStato(); return;}
		
		try {
			// Without a model row, puli is set so that fields are blanked rather than read from
			// null.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			
			// Each control is filled from the row column named by its map key.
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
			// Enabled state is still refreshed before the error is shown.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
		
	}
	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("tabmarca_code").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabmarca_code").requestFocusInWindow();
			return false;
		}
		ArrayList<String>val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabmarca_code").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}
	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("tabmarca_descript").getText().isEmpty()) {
			Globs.mexbox(context,"Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("tabmarca_descript").requestFocusInWindow();
			return false;
		}
		return true;
	}
	/**
	 * Trims the code for both values and the where key ("AB " becomes "AB"), keeps description and
	 * note as typed, and returns tab.insert(Globs.DB_ALL).
	 */
	public Boolean scriviDB() {
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, "tabmarca", progname);
		tab.values.put("tabmarca_code", txt_vett.get("tabmarca_code").getText().trim());
		tab.values.put("tabmarca_descript", txt_vett.get("tabmarca_descript").getText());
		tab.values.put("tabmarca_note", txa_vett.get("tabmarca_note").getText());
		tab.where.put("tabmarca_code",  txt_vett.get("tabmarca_code").getText().trim());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The external-program button does nothing on this screen.
			if (event.getSource() == baseform.getToolBar().btntb_progext) 
				return;
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// The lis2480 print program opens as a dialog only in view mode.
				if (baseform.getOpenMode() == Globs.MODE_VIS) 
					MyClassLoader.execPrg(context,"lis2480","", Gest_Lancio.VISMODE_DLG);
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Tabmarca.lista(conn, gl.applic, "Lista Marche Prodotti", null);
				// Checking size first keeps an empty lookup result from reaching isEmpty on null.
				if (valoresel.size() != 0 && !valoresel.get("tabmarca_code").isEmpty()) {
					// The chosen code goes into the filter between single quotes, with any quote in
					// the code doubled.
					gest_table.DB_FILTRO = " @AND tabmarca_code = '"+valoresel.get("tabmarca_code").replace("'", "''")+"'";
					// Requeries from row 0 in view mode with the chosen code as the filter.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}
			else {
				ArrayList<String>val_keys = null;
				// The key list is built only for save; every other forwarded button receives null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tabmarca_code").getText());
				}
				// The outer instance is passed explicitly, since a bare this refers to the
				// listener.
				baseform.getToolBar().esegui(ges2480.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}
	/**
	 * Attaches the focus listener to data fields through the form and to the key field directly;
	 * Enter in the key field triggers checkChiavi.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		txt_vett.get("tabmarca_code").addFocusListener(focusListener);
		/* Key Listener */
		txt_vett.get("tabmarca_code").addKeyListener(new KeyAdapter(){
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
	 * Passes the component losing focus to settaText.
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
		// Widths, headings and columns pair by index: Codice with tabmarca_code and Descrizione
		// with tabmarca_descript, ordered by code.
		lp.LARGCOLS = new Integer[] {100,400};
		lp.NAME_COLS = new String[] {"Codice","Descrizione"};
		lp.DB_COLS = new String[] {"tabmarca_code","tabmarca_descript"};
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY tabmarca_code";
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		// This is where TBListener is attached to the form's toolbar.
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_keys1, 1, 22, "Codice Marca", Integer.valueOf(4), null);
		// Registered under the column name that settacampi, settaStato, checkChiavi and scriviDB
		// use to look it up.
		txt_vett.put("tabmarca_code",new MyTextField(panel_keys1, 12, "W010", null));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(1, 1, 0, 0), "");
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 15, 15), null);
		new MyLabel(panel_descript, 1, 10, "Descrizione *", null, null);
		txt_vett.put("tabmarca_descript",new MyTextField(panel_descript, 50, "W128", null));
        txt_vett.get("tabmarca_descript").setControlloOrtografico(true);
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("tabmarca_note", new MyTextArea(panel_note,60,4,60,4,""));
        txa_vett.get("tabmarca_note").setControlloOrtografico(true);
		
        // Sets the code field as the first field for key entry.
        baseform.setFirstKeyFocus(txt_vett.get("tabmarca_code"));
        
	}
	/**
	 * Acts only while the exit button is enabled: it disposes the window if its top ancestor is
	 * exactly a JDialog, otherwise removes the tab, then disconnects and finalizes the form.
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
