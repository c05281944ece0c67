/*
 * Maintains rows of the mansioni table through a form with a code key field, a description field
 * and a note area, shown above a list table. The constructor takes the general database
 * connection, builds the table and form, wires events and opens in view mode. settacampi copies
 * the selected table row into the fields or clears them, and settaStato enables widgets from the
 * form's key and data flags. Toolbar clicks reach TBListener, which handles print and list search
 * itself and passes other buttons to the toolbar's esegui, with checkChiavi, checkDati and
 * scriviDB doing validation and the write.
 */
package program.base;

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

import program.db.DatabaseActions;
import program.db.generali.Mansioni;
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

public class ges3600 extends Application
{
private static final long serialVersionUID = 1L;
/**
 * Passed both to ListParams and to DatabaseActions, so list settings and writes are tagged with
 * the same program name.
 */
private String progname = "ges3600";

private String tablename = "mansioni";

	public Connection conn = null;
	/**
	 * Built at field initialisation so it already exists when settaeventi registers it on the
	 * fields.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	//VARIABILI OGGETTI SWING
	public Gest_Form baseform = null;

	//ALTRO
	private String esempio(){
		return null;
	}

	public ges3600(Gest_Lancio agl, String file)
	{
		// On a missing connection the constructor returns before initialize, leaving baseform
		// null; settacampi checks for that null before using the form.
		conn = Globs.DB.CONN_DBGEN;
		if (conn==null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = agl;
		gc = new Gest_Color(gl.applic);
		// initialize must run before setComponents and settaeventi, because both work on widgets
		// and map entries such as mansioni_code that initialize creates.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}

	/**
	 * Empty hook, called after fields are loaded and whenever a field loses focus.
	 */
	public void settaText(Component comp)
	{
	}

	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
		{
			// Only the code field follows stato_keys, so the key can be typed while data fields
			// are locked and locked while data is edited.
			if (entry.getKey().equalsIgnoreCase("mansioni_code")){
				entry.getValue().setEnabled(baseform.stato_keys);
				}else entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
		{
			// A button stored under the code key stays enabled in every state; all other buttons
			// follow stato_dati.
			if (entry.getKey().equalsIgnoreCase("mansioni_code")) entry.getValue().setEnabled(true);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}


	public void settacampi(int openmode,boolean settaval) {
		if (baseform==null) return;
		// When setOpenMode returns false the fields are not reloaded; only their enabled state is
		// refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret==false) {
			settaStato();
			return;
		}

		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// With no selected row, getRowAt gives null and puli is forced true so every loop
			// below clears fields instead of reading from the null row.
			if (row==null) baseform.puli = true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// Combos are set by the row's integer as an index; on clearing they go to index 0.
				if (!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			settaText(null);
			settaStato();
		} catch (Exception ex) {
			// Enabled states are refreshed even on failure so the widgets still match the mode
			// before the error is reported.
			settaStato();
			Globs.gest_errore(context,ex,true,true);
		}
	}


	//******************** CHECK E SCRITTURA DATI ********************

	public Boolean checkChiavi()
	{
		String msg = "Campo Obbligatorio";
		// An empty code stops with a warning and focus back on the field; otherwise the code goes
		// to esegui with the checknew button and true is returned whatever esegui decides.
		if (txt_vett.get("mansioni_code").getText().isEmpty()) {
			Globs.mexbox(context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			txt_vett.get("mansioni_code").requestFocusInWindow();
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("mansioni_code").getText());
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		return true;
	}


	public Boolean checkDati()
	{
		String msg = "Campo Obbligatorio";
		// Only the description is required; the note may stay empty.
		if (txt_vett.get("mansioni_descript").getText().isEmpty()) {
			Globs.mexbox(context,"Descrizione",msg,JOptionPane.ERROR_MESSAGE);
			txt_vett.get("mansioni_descript").requestFocusInWindow();
			return false;
		}

		return true;
	}

	public Boolean scriviDB()
	{
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context,conn,"mansioni",progname);

		// The code is trimmed here and in the where map, so both hold the same key; the
		// description and note are written as typed.
		tab.values.put("mansioni_code",txt_vett.get("mansioni_code").getText().trim());
		tab.values.put("mansioni_descript",txt_vett.get("mansioni_descript").getText());
		tab.values.put("mansioni_note",txa_vett.get("mansioni_note").getText());


		//keys
		tab.where.put("mansioni_code",txt_vett.get("mansioni_code").getText().trim());

		// Returns the result of the insert call made with Globs.DB_ALL.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}


	//******************** CLASSI INTERNE ********************

	// Dichiarazioni di classi Listener di eventi.
	private class TBListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// The progext button has an empty branch, so its clicks do nothing.
			if (event.getSource() == baseform.getToolBar().btntb_progext);
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing launches lis3500 as a dialog, and only while the form is in view mode.
				if (baseform.getOpenMode() == Globs.MODE_VIS ) MyClassLoader.execPrg(context,"lis3500","",Gest_Lancio.VISMODE_DLG);
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String,String> valoresel = Mansioni.lista(gl.applic,"Lista Mansioni",null);
				// An empty map or an empty code means nothing was chosen, so the table is left as
				// it was.
				if (valoresel.size()!=0) {
					if (valoresel.get("mansioni_code").isEmpty()) return;
					// apici raddoppiati per il letterale SQL
					gest_table.DB_FILTRO = " @AND mansioni_code = '"+valoresel.get("mansioni_code").replace("'", "''")+"'";
					// Reloads the table with the filter; for example a code O'K becomes the
					// literal 'O''K'.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}
			else {
				ArrayList<String> val_keys = null;
				// Only save passes the code as key list; every other button gets null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("mansioni_code").getText());
				}
				baseform.getToolBar().esegui(ges3600.this,conn,(MyButton)event.getSource(),gest_table,val_keys);
			}
		}
	}

	public void settaeventi()
	{
		baseform.setDatiFocus(focusListener);
		txt_vett.get("mansioni_code").addFocusListener(focusListener);

		txt_vett.get("mansioni_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}
			public void keyTyped(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the code field runs the same key check as the checknew step.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();
			}
		});

	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			// Each focus loss hands the component to settaText.
			settaText(arg0.getComponent());
		}
	}


	//******************** INIZIALIZE/FINALIZE ********************

	public void initialize()
	{
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Widths, headers and DB_COLS line up by position: code 100 wide, description 400.
		lp.LARGCOLS = new Integer[]{100,400};
		lp.NAME_COLS = new String[]{"Codice","Descrizione"};
		lp.DB_COLS = new String[]{"mansioni_code","mansioni_descript"};
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY mansioni_code";

		// The table is built first because Gest_Form takes it as an argument.
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);

		//keys panel
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER, 5, 15),null);
		new MyLabel(panel_keys1,1,22,"Codice Mansione",Integer.valueOf(4),null);
		txt_vett.put("mansioni_code",new MyTextField(panel_keys1,12,"W010",null));

		//dati panel
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,new GridLayout(1, 1, 0, 0),"");
		//righe dati
		MyPanel panel_descript = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT, 15, 15),null);
		new MyLabel(panel_descript,1,25,"Descrizione *",null,null);
		txt_vett.put("mansioni_descript",new MyTextField(panel_descript,50,"W128",null));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER, 5, 5),"Annotazioni");
		txa_vett.put("mansioni_note",new MyTextArea(panel_note,60,4,255,""));



		// The code field gets focus first whenever the form asks for the key.
		baseform.setFirstKeyFocus(txt_vett.get("mansioni_code"));
	}


	public void finalize()
	{
		// Closing happens only while the exit button is enabled: a dialog host is disposed,
		// otherwise the panel is removed from the main tabs, then the connection is released and
		// the form finalised.
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			if (context.getTopLevelAncestor().getClass() == JDialog.class ) ((JDialog)context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn,false);
			if (baseform!=null) baseform.finalize();
		}
	}



}
