/*
 * Maintains the geographic zone table (tabzone) through a form that pairs a results grid of code
 * and description with a key field for the zone code, a description field and a notes area. The
 * constructor connects to the company database, then builds the layout, applies colours, wires
 * events and opens in view mode. The inherited component maps, keyed by column name, are the
 * shared state: settacampi copies the selected grid row into them by key, and scriviDB reads them
 * back into insert values. Toolbar clicks go through TBListener, which handles print and list
 * search itself and passes the rest to the toolbar's generic esegui.
 */
package program.vendite;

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
import program.db.aziendali.Tabzone;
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

public class ges3500 extends Application {

private static final long serialVersionUID = 1L;
private String progname = "ges3500";
/**
 * Table name used both for the grid's ListParams and for the insert built in scriviDB.
 */
private String tablename = "tabzone";
/**
 * Opened in the constructor and released in finalize through Globs.DB.disconnetti.
 */
public Connection conn = null;
/**
 * One listener instance is shared by the form's data fields and the key field.
 */
private MyFocusListener focusListener = new MyFocusListener();
public Gest_Form baseform = null;

private String esempio(){
	return null;
}

public ges3500(Gest_Lancio gl, String arg_aggiuntivi) {

	conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
	// On failure the constructor returns before initialize, so baseform stays null and settacampi
	// returns at once.
	if (conn == null) {
		Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
		return;
	}
	this.gl = gl;
	this.gc = new Gest_Color( gl.applic );
	
	// imposto la grafica dei componenti
	initialize();
	// setto i colori dei componenti sulla base del Multi-Skin
	gc.setComponents(this);	
	// setto gli eventi sui componenti
	settaeventi();
	// setto lo stato di apertura della form
	settacampi(Globs.MODE_VIS, true);
	
}
@Override
public void settaText(Component arg0) {

}
@Override
public void settaStato() {

	// Labels and data fields follow stato_dati, while the code field follows stato_keys, so the
	// key is editable only when the form is in key-entry state.
	for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
		entry.getValue().setEnabled(baseform.stato_dati);
	}
	for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
		if (entry.getKey().equalsIgnoreCase("tabzone_code")) {
			entry.getValue().setEnabled(baseform.stato_keys);
		}else{
			entry.getValue().setEnabled(baseform.stato_dati);
		}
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
		// A button stored under the key name stays enabled whatever the state.
		if (entry.getKey().equalsIgnoreCase("tabzone_code")) {
			entry.getValue().setEnabled(true);
		}else{
			entry.getValue().setEnabled(baseform.stato_dati);
		}
	}
	// After enabling, every component map is handed to gl with OPT_NULL.
	gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett,this.chk_vett,this.rad_vett,this.pnl_vett);
}
@Override
public void settacampi(int openmode, boolean soloscrivi) {
	if (baseform == null) {
		return;
	}
	// When setOpenMode reports false, only the enabled state is refreshed and the field contents
	// are left as they are.
	boolean ret = baseform.setOpenMode(openmode , soloscrivi);
	if (ret == false) {
		settaStato();
		return;
	}
	try {
		// With no selected grid row, puli is forced true so every field is cleared instead of
		// being read from a null row.
		MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
		if (row == null) {
			baseform.puli=true;
		}

		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (!baseform.puli) {
				entry.getValue().setText(row.getString(entry.getKey()));
			} else {
				entry.getValue().setText("");
			}
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			if (!baseform.puli) {
				// The combo index is taken directly as an int from the row column of the same
				// name.
				entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
			} else {
				entry.getValue().setSelectedIndex(0);
			}
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			if (!baseform.puli) {
				entry.getValue().setSelected(row.getBoolean(entry.getKey()));
			} else {
				entry.getValue().setSelected(false);
			}
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			if (!baseform.puli) {
				entry.getValue().setText(row.getString(entry.getKey()));
			} else {
				entry.getValue().setText("");
			}
		}
		//Inizia a visualizzare la grafica!
		settaText(null);
		settaStato();

	} catch (Exception e) {
		settaStato();
		Globs.gest_errore(context, e, true, true);
	}

}
public Boolean checkChiavi(){

	String msg = "Campo Obbligatorio";

	// A blank or whitespace-only code shows a warning and returns focus to the key field.
	if (txt_vett.get("tabzone_code").getText().trim().isEmpty()) {
		Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
		txt_vett.get("tabzone_code").requestFocusInWindow();
		return false;
	}
	ArrayList<String> val_keys = new ArrayList<String>();
	val_keys.add(txt_vett.get("tabzone_code").getText());
	// The code is passed to the toolbar's btntb_checknew action; true is returned after that call
	// whatever it finds.
	baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
	
	return true;
}
public Boolean checkDati(){

	String msg3 = "Campo Obbligatorio";

	// No trim here, so a description of only spaces passes the check.
	if (txt_vett.get("tabzone_descript").getText().isEmpty()) {
		Globs.mexbox(context, "Descrizione", msg3, JOptionPane.ERROR_MESSAGE);
		txt_vett.get("tabzone_descript").requestFocusInWindow();
		return false;
	}
	
	return true;
}
public Boolean scriviDB() {
	boolean ret = false;
	DatabaseActions tab = null;

	tab = new DatabaseActions(context, conn, tablename, progname);

	// The code is trimmed both as value and in the where clause, while description and notes are
	// stored as typed.
	tab.values.put("tabzone_code", txt_vett.get("tabzone_code").getText().trim());
	tab.values.put("tabzone_descript", txt_vett.get("tabzone_descript").getText());
	tab.values.put("tabzone_note", txa_vett.get("tabzone_note").getText());

	tab.where.put("tabzone_code", txt_vett.get("tabzone_code").getText().trim());
	
	// The insert's own result is returned as the save outcome.
	ret = tab.insert(Globs.DB_ALL);
	
	return ret;
}
private class TBListener implements ActionListener {
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == baseform.getToolBar().btntb_progext) {
			// nessuna azione per il programma esterno
		} else if (event.getSource() == baseform.getToolBar().btntb_print) {
			// lancia una stampa specifica se sei in mode_view
			if (baseform.getOpenMode() == Globs.MODE_VIS) {
				// Printing happens only in view mode, and it opens lis3500 as a dialog.
				MyClassLoader.execPrg( context, "lis3500","",Gest_Lancio.VISMODE_DLG);
			}
		}
		else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
			HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, "Lista Zone Geografiche", null);
			// The grid is filtered only when the list returns a non-empty code; single quotes are
			// doubled, so A'1 becomes " @AND tabzone_code = 'A''1'".
			if (valoresel.size() != 0 && (!valoresel.get("tabzone_code").isEmpty())) {
				gest_table.DB_FILTRO = " @AND tabzone_code = '"+valoresel.get("tabzone_code").replace("'", "''")+"'";
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			}
			
		}else {
			// Only the save button passes the current code as key list; every other button gets
			// null.
			ArrayList<String> val_keys = null;
			if (event.getSource() == baseform.getToolBar().btntb_salva) {
				val_keys = new ArrayList<String>();
				val_keys.add(txt_vett.get("tabzone_code").getText());
			}
			// standard
			baseform.getToolBar().esegui(ges3500.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
		}
	}
}
@Override
public void settaeventi() {
	baseform.setDatiFocus(focusListener);

	txt_vett.get("tabzone_code").addFocusListener(focusListener);
	txt_vett.get("tabzone_code").addKeyListener(new KeyAdapter() {
		@Override
		public void keyReleased(KeyEvent e) {}
		@Override
		public void keyTyped(KeyEvent e) {}
		@Override
		public void keyPressed(KeyEvent e) {
			// Enter in the code field runs the key check immediately.
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				checkChiavi();
			}
		}
	});
}
class MyFocusListener implements FocusListener {	//	Questa gestisce il Focus
	@Override
	public void focusGained(FocusEvent arg0) {
	}
	//	uscita dal campo: aggiorna i testi
	@Override
	public void focusLost(FocusEvent arg0) {
		// Leaving a field calls settaText, which here does nothing.
		settaText( arg0.getComponent() );
	}
}
@SuppressWarnings("unused")
public void initialize() {

	ListParams lp = new ListParams(tablename);
	lp.PRG_NAME = progname;
	//	Larghezza colonne della griglia risultati
	lp.LARGCOLS = new Integer[] { 100,400 };
	lp.NAME_COLS = new String[] { "Codice", "Descrizione" };
	//	Colonne del popolamento griglia
	lp.DB_COLS = new String[] { "tabzone_code", "tabzone_descript" };

	lp.GROUPBY = "";
	// Grid rows are sorted by zone code.
	lp.ORDERBY = " ORDER BY tabzone_code";
	gest_table = new Gest_Table(context, conn, gl, lp, true);

	baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

	MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
	new MyLabel(panel_keys1,1, 22, "Codice Zona", Integer.valueOf(4), null);
	txt_vett.put("tabzone_code" , new MyTextField(panel_keys1, 12, "W010", null));

	//	CORPO
	baseform.panel_corpo.add( Box.createRigidArea(new Dimension(0, 20)) );	//	Massimo campo y  per allargamento grafico
	MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(1, 1, 0, 0), "");

	MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 15, 15), null);
	new MyLabel(panel_descript, 1, 25, "Descrizione *", null, null);
	txt_vett.put("tabzone_descript" , new MyTextField(panel_descript, 50, "W128", null));
	txt_vett.get("tabzone_descript").setControlloOrtografico(true);
	
	baseform.panel_corpo.add( Box.createRigidArea(new Dimension(0, 20)) );	//	Massimo campo y  per allargamento grafico
	MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5),"Annotazioni");
	txa_vett.put("tabzone_note" , new MyTextArea(panel_note, 60, 4, 60, 4, ""));
	txa_vett.get("tabzone_note").setControlloOrtografico(true);
	//	focus iniziale sul campo chiave
	baseform.setFirstKeyFocus(txt_vett.get("tabzone_code"));

}
@Override
public void finalize() {
	// Cleanup runs only while the exit button is enabled: it closes the hosting window or tab,
	// disconnects, then finalizes the form.
	if (baseform.getToolBar().btntb_exit.isEnabled()) {
		// The exact-class comparison means a JDialog subclass takes the tab-removal branch.
		if (this.context.getTopLevelAncestor().getClass() == JDialog.class) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		
		System.out.println("Uscita "+this.gl.applic);
		Globs.DB.disconnetti(this.conn,false);

		if (baseform != null) {
			baseform.finalize();
		}
	}
}

}
