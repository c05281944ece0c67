/*
 * Builds a Swing maintenance screen for rows of the tabsped table on its own database connection,
 * pairing a Gest_Table list with a Gest_Form whose toolbar drives the editing cycle. The
 * constructor opens the connection, initialize creates the list, form and input widgets, and
 * settaeventi and settacampi then wire the listeners and fill the first view. The widgets are
 * stored by column name in the txt_vett, cmb_vett and txa_vett maps, and checkChiavi, checkDati,
 * scriviDB and settacampi all look them up by those names. Toolbar clicks reach TBListener, which
 * handles print and list lookup itself and passes any other button to the toolbar's esegui.
 */
package program.vendite;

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
import java.util.Map.Entry;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabsped;
import program.globs.Application;
import program.globs.ConvColumn;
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

public class ges3050 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Passed as the program name both to ListParams and to DatabaseActions in scriviDB.
	 */
	private String progname = "ges3050";
	private String tablename = "tabsped";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	public Gest_Form baseform = null;

	private String esempio() {return null;};

	/**
	 * On a failed connection the constructor returns before gl and baseform are set, and
	 * settacampi relies on its null check of baseform for that case; initialize has to run before
	 * gc.setComponents and settaeventi, because both need the widgets and the form it creates.
	 */
	public ges3050(Gest_Lancio gl, String args) {
		/**
		 * variabili conn
		 */
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if(conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		initialize();
		gc.setComponents(this);
		settaeventi();

		settacampi(Globs.MODE_VIS, true);
	}

	public void settaText(Component comp) {
	}

	/**
	 * The key field tabsped_code follows baseform.stato_keys, while every other field follows
	 * stato_dati; the button mapped as tabsped_code stays enabled in every mode, and the full set
	 * of maps is then handed to gl.setKeysData.
	 */
	public void settaStato() {
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if(entry.getKey().equalsIgnoreCase("tabsped_code")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			}else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if(entry.getKey().equalsIgnoreCase("tabsped_code")) {
				entry.getValue().setEnabled(true);
			}else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * When setOpenMode returns false, only the enabled state is refreshed; otherwise the fields
	 * are filled from the selected list row, or cleared when baseform.puli is set.
	 */
	public void settacampi(int openmode, boolean settaval) {
		boolean ret= false;
		if(baseform == null)return;
		
		ret = baseform.setOpenMode(openmode, settaval);
		if(!ret) {
			settaStato();
			return;
		}
		try {
			MyHashMap row = gest_table.getModel()
					.getRowAt(gest_table.getTable().getSelectedRow());
			// A null row forces clearing, so the loops below never read from a missing row.
			if(row==null)baseform.puli=true;
			
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if(!baseform.puli) 	entry.getValue().setText(row.getString(entry.getKey()));
				else                entry.getValue().setText("");
			}
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The stored integer is used directly as the combo index, matching scriviDB, which
				// saves getSelectedIndex; clearing selects index 0.
				if(!baseform.puli)	entry.getValue().setSelectedIndex((int) row.getInt(entry.getKey()));
				else                entry.getValue().setSelectedIndex(0);
			}
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if(!baseform.puli)	entry.getValue().setSelected((boolean) row.getBoolean(entry.getKey()));
				else                entry.getValue().setSelected(false);
			}
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if(!baseform.puli) 	entry.getValue().setText(row.getString(entry.getKey()));
				else                entry.getValue().setText("");
			}
			
			settaText(null);
			settaStato();
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * A code that is empty after trimming shows a warning, focuses the key field and returns
	 * false; otherwise the toolbar's btntb_checknew action runs with the code as its only key
	 * value, and the method returns true whatever that check finds.
	 */
	public Boolean checkChiavi() {
		// check campi obbligatori
		String msg = "Campo Obbligatorio";
		if( txt_vett.get("tabsped_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabsped_code").requestFocusInWindow();
			return false;
		}

		// check duplicati
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabsped_code").getText());
			
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * Only an empty description fails, since no trim is applied: a value of spaces passes.
	 */
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		if(txt_vett.get("tabsped_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("tabsped_descript").requestFocusInWindow();
			return false;
		}
		return true;
	}

	/**
	 * Builds a DatabaseActions on tabsped with all five columns, both combos stored as their
	 * selected index, and a where clause on the trimmed code; the result of insert with
	 * Globs.DB_ALL is returned as is.
	 */
	public Boolean scriviDB() {
		boolean ret= false;
		DatabaseActions tab = new DatabaseActions(context, conn, "tabsped", progname);
		tab.values.put("tabsped_code",  txt_vett.get("tabsped_code").getText().trim());
		tab.values.put("tabsped_descript",  txt_vett.get("tabsped_descript").getText());
		tab.values.put("tabsped_typetrasp",	cmb_vett.get("tabsped_typetrasp").getSelectedIndex());
		tab.values.put("tabsped_modotrasp",	cmb_vett.get("tabsped_modotrasp").getSelectedIndex());
		tab.values.put("tabsped_note", txa_vett.get("tabsped_note").getText());
		tab.where.put("tabsped_code",  txt_vett.get("tabsped_code").getText().trim());
		
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	/**
	 * Chooses the action by comparing the event source with the toolbar's buttons.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			if(arg0.getSource() == baseform.getToolBar().btntb_progext) {

			}else if(arg0.getSource() == baseform.getToolBar().btntb_print) {
				// Printing opens the lis3050 program as a dialog, and only in view mode.
				if(baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context, "lis3050", "", Gest_Lancio.VISMODE_DLG);
				}
			} else if(arg0.getSource() == baseform.getToolBar().btntb_findlist) {
				// codice x lista
				HashMap<String, String> valoresel = Tabsped.lista(conn, gl.applic, "Lista Tipi di Spedizione", null);
				if( valoresel.size()!=0 && valoresel.get("tabsped_code").isEmpty() == false) {
					// Single quotes are doubled for the SQL literal, so a code O'K becomes 'O''K';
					// the table is then queried again in view mode.
					gest_table.DB_FILTRO = " @AND tabsped_code = '"+valoresel.get("tabsped_code").replace("'", "''")+"'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				// Only the save button sends the key value; every other button reaches esegui with
				// null keys.
				ArrayList<String> val_keys = null;
				if(arg0.getSource() ==  baseform.getToolBar().btntb_salva)
					val_keys = new ArrayList<String>() {
						{
							add(txt_vett.get("tabsped_code").getText());
						}
					};
				
				baseform.getToolBar().esegui(ges3050.this, conn, (MyButton) arg0.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * The shared focus listener goes on the data fields through the form and on the key field
	 * directly; pressing Enter in the key field runs checkChiavi.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		txt_vett.get("tabsped_code").addFocusListener(focusListener);
		txt_vett.get("tabsped_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}
			public void keyTyped(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) 
					checkChiavi();
			}
		});
	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}

		/**
		 * The enabled state is refreshed only when the source is the text field mapped under
		 * anacap_dtmac; settaText is called on each focus loss and does nothing here.
		 */
		public void focusLost(FocusEvent event) {
			if(event.getSource() instanceof MyTextField==true) {
				if((MyTextField) event.getSource() == txt_vett.get("anacap_dtmac")) {
					settaStato();
				}
			}
			settaText(event.getComponent());
		}
	}

	/**
	 * The list column arrays line up by index, so 100 px, Codice and tabsped_code form the first
	 * column; the third column reads the alias that ConvColumn.convQueryCol builds from
	 * tabsped_typetrasp, added to every column through *.
	 */
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 100, 250, 200 };
		lp.NAME_COLS = new String[] { "Codice", "Descrizione","Tipo di Trasporto"};
		lp.DB_COLS = new String[] { "tabsped_code", "tabsped_descript","tabsped_typetrasp_desc"};
		lp.QUERY_COLS ="*, "+ ConvColumn.convQueryCol("tabsped_typetrasp","tabsped_typetrasp_desc");
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY tabsped_code";
		// The table is created first because Gest_Form receives it along with the toolbar
		// listener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn , new TBListener() , gest_table, gl);

		// Key widgets go into the form's panel_keys, and data widgets go into panel_corpo.
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15),null);
		new MyLabel(panel_keys1, 1, 22, "Codice Spedizione", 4, null);
		txt_vett.put("tabsped_code",new MyTextField(panel_keys1, 12, "W010", null));

		// The three-row grid stacks description, transport type and transport mode.
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(3, 1, 0, 0),"");
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 15),null);
		new MyLabel(panel_descript, 1, 25, "Descrizione *", null, null);
		txt_vett.put("tabsped_descript", new MyTextField(panel_descript, 50, "W128", null));
		txt_vett.get("tabsped_descript").setControlloOrtografico(true);
		
		MyPanel panel_typetrasp = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_typetrasp, 1, 25, "Tipo di Trasporto", null, null);
		cmb_vett.put("tabsped_typetrasp", new MyComboBox(panel_typetrasp, 30, GlobsBase.TABSPED_TYPETRASP_ITEMS));
		
		MyPanel panel_modotrasp = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_modotrasp, 1, 25, "Modo Trasporto", null, null);
		cmb_vett.put("tabsped_modotrasp", new MyComboBox(panel_modotrasp, 30, GlobsBase.TABSPED_MODOTRASP_ITEMS));
		
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5),"Annotazioni");
		txa_vett.put("tabsped_note",new MyTextArea(panel_note, 60, 4, 60, 4, ""));
		txa_vett.get("tabsped_note").setControlloOrtografico(true);
		
		// Sets the key code field as the form's first key focus.
		baseform.setFirstKeyFocus(txt_vett.get("tabsped_code"));
	}

	/**
	 * Nothing is released unless the exit button is enabled; the host is disposed only when its
	 * top-level ancestor is exactly JDialog, and in any other case the screen is removed from
	 * Main.tabprog before the connection and the form are closed.
	 */
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if(context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog)context.getTopLevelAncestor()).dispose();
			}else {
				Main.tabprog.remove(context);
			}

			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn, false);
			if(baseform != null)baseform.finalize();
		}
	}
}
