/*
 * Builds a single-record maintenance form for the cmzpar parameter table: two protocol codes, each
 * with a description label, plus connection settings for a remote server, laid out over a general
 * panel and two tabs. The constructor opens the database connection, builds the widgets and the
 * form in initialize, then wires events and shows the record in view mode. Widgets are kept in the
 * inherited name-keyed maps (txt_vett, btn_vett, lbl_vett, pnl_vett). settaText, settaStato,
 * settacampi and scriviDB all reach the widgets through these maps by column name, so a key must
 * match the column it loads and saves. Toolbar clicks go through TBListener to the shared toolbar
 * handler, and key validation runs when Enter is pressed on the code field.
 */
package program.commzinc;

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
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.commzinc.db.Cmzpar;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabprot;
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
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class cmz0050 extends Application
{
	private static final long serialVersionUID = 1L;

	/**
	 * Passed both to the list parameters and to DatabaseActions when saving.
	 */
	private String progname = "cmz0050";
	/**
	 * Table name handed to ListParams, which builds the record list query.
	 */
	private String tablename = "cmzpar";

	/**
	 * Opened by the constructor and stays open until finalize disconnects it.
	 */
	public Connection conn = null;

	/**
	 * One listener instance serves both the data fields (via setDatiFocus) and the key field, so
	 * every focus loss goes through settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Stays null until initialize runs, so settacampi checks it before doing anything.
	 */
	public Gest_Form baseform = null;

// ###################################
// ############# COSTRUTTORE #########
// ###################################

	public cmz0050(Gest_Lancio gestlanc, String nomeprog)
	{
		// If the connection fails the constructor shows an error and returns at once, leaving gl,
		// gc and baseform unset.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		gl = gestlanc;

		gc = new Gest_Color(gl.applic);

		// initialize must come before setComponents and settaeventi, because both work on widgets
		// and on the baseform it creates.
		initialize();

		gc.setComponents(this);

		Cmzpar.findrecord(conn);

		settaeventi();

		// Opens in view mode, and true asks setOpenMode to reset any previous message.
		settacampi(Globs.MODE_VIS,true);

		return;
	}

// ###################################
//	SETTELEMENTI
// ###################################

	public void settaText(Component comp)
	{
		// Because && binds tighter than ||, a null comp refreshes both description labels, while a
		// real component refreshes only its own label and only if its text changed. Example:
		// leaving cmzpar_protcomm unedited does no lookup; editing it and tabbing away runs
		// Tabprot.findrecord_obj for that field alone.
		if (comp == null || comp.equals(txt_vett.get("cmzpar_protcomm")) && txt_vett.get("cmzpar_protcomm").isTextChanged()) { Tabprot.findrecord_obj(conn, txt_vett.get("cmzpar_protcomm"), lbl_vett.get("cmzpar_protcomm"), Globs.DEF_STRING); }
		if (comp == null || comp.equals(txt_vett.get("cmzpar_protvernodl")) && txt_vett.get("cmzpar_protvernodl").isTextChanged()) { Tabprot.findrecord_obj(conn, txt_vett.get("cmzpar_protvernodl"), lbl_vett.get("cmzpar_protvernodl"), Globs.DEF_STRING); }
	}

//	Setta lo stato
//	--------------
	public void settaStato()
	{
		// The code field follows the form's key state and every other field follows the data
		// state, so the key can be typed only while stato_keys is true.
		for (Entry<String, MyTextField> entry : txt_vett.entrySet())
		{
			if (entry.getKey().equalsIgnoreCase("cmzpar_code")) entry.getValue().setEnabled(baseform.stato_keys == true);
			else
											entry.getValue().setEnabled(baseform.stato_dati == true);
		}
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati == true);
		}
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati == true);
		}
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati == true);
		}
		for (Entry<String, MyButton> entry : btn_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati == true);
		}
		// These toolbar buttons are disabled on every state change, whatever the mode, so the user
		// can only view and save the one record.
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		baseform.getToolBar().btntb_duplica.setEnabled(false);
		baseform.getToolBar().btntb_delete.setEnabled(false);
		baseform.getToolBar().btntb_findlist.setEnabled(false);
		baseform.getToolBar().btntb_viewmode.setEnabled(false);

		// Hands every widget map to the launcher after the enable flags are set, so it sees their
		// final state.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

//	Setta i campi delle varie schede
//	--------------------------------
	public void settacampi(int modo, boolean resetta_mex)
	{
		// Guards calls made before initialize has built the form, or after a failed connection.
		if (baseform == null) return;

		// When setOpenMode refuses the mode change, the field contents are left alone and only the
		// enable state is redrawn.
		boolean ret = baseform.setOpenMode(modo, resetta_mex);
		if (ret == false)
		{
			settaStato();
			return;
		}

		try
		{
			// The cursor is the row selected in the record list. With no row to read, puli is
			// forced true, so every branch below clears the widgets instead of reading a null
			// cursor.
			MyHashMap cursor = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			if (cursor == null) baseform.puli = true;

//			Settaggio Campi Testo
//			---------------------
			for (Entry<String, MyTextField> entry : txt_vett.entrySet())
			{
				if (baseform.puli == false) entry.getValue().setText(cursor.getString(entry.getKey()));
				else
										entry.getValue().setText("");
			}
//			Settaggio COmboBoxes
//			--------------------------
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			{
				// A combo's selected index is taken straight from the column's integer value, so
				// stored values must be valid positions in the combo's item list.
				if (baseform.puli == false) entry.getValue().setSelectedIndex(cursor.getInt(entry.getKey()));
				else
										entry.getValue().setSelectedIndex(0);
			}
//			Settaggio CheckBoxes
//			--------------------------
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			{
				if (baseform.puli == false) entry.getValue().setSelected(cursor.getBoolean(entry.getKey()));
				else
										entry.getValue().setSelected(false);
			}
//			Settaggio TextAreas
//			-------------------
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			{
				if (baseform.puli == false) entry.getValue().setText(cursor.getString(entry.getKey()));
				else
										entry.getValue().setText("");
			}


			// Labels are refreshed only after all text fields are loaded, so the lookups read the
			// new protocol codes.
			settaText(null);

			settaStato();
		}
		catch(Exception e1)
		{
			// Even on failure the enable state is redrawn before the error is reported, so the
			// form is not left half set.
			settaStato();
			Globs.gest_errore(context, e1, true, true);
			return;
		}
	}

//	Controllo CHIAVI
//	----------------
	public Boolean checkChiavi()
	{
		String msg = "Campo Obbligatorio";

		// An empty code stops validation, moves focus back to the code field and returns false
		// without asking the toolbar to run the checknew action.
		if (txt_vett.get("cmzpar_code").getText().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("cmzpar_code").requestFocusInWindow();
			return false;
		}

		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("cmzpar_code").getText());
		// The entered code is the only key passed to the checknew action. The method returns true
		// whatever that action finds.
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		
		return true;
	}

//	Controllo DATI
//	--------------
	public Boolean checkDati()
	{
		return true;
	}

//	Scrivi DB
// 	---------
	public Boolean scriviDB()
	{
		Boolean ret = false;

		// A new action object is built on each save. Each values entry is keyed by the column name
		// and holds the field's raw text, with no conversion, so the port is written as a string.
		DatabaseActions tab = new DatabaseActions(context, conn, "cmzpar", progname);
		
		tab.values.put("cmzpar_code", txt_vett.get("cmzpar_code").getText());
		tab.values.put("cmzpar_protcomm", txt_vett.get("cmzpar_protcomm").getText());
		tab.values.put("cmzpar_protvernodl", txt_vett.get("cmzpar_protvernodl").getText());
		tab.values.put("cmzpar_cospro_wsapi", txt_vett.get("cmzpar_cospro_wsapi").getText());
		tab.values.put("cmzpar_cospro_host", txt_vett.get("cmzpar_cospro_host").getText());
		tab.values.put("cmzpar_cospro_dbport", txt_vett.get("cmzpar_cospro_dbport").getText());
		tab.values.put("cmzpar_cospro_user", txt_vett.get("cmzpar_cospro_user").getText());
		tab.values.put("cmzpar_cospro_pass", txt_vett.get("cmzpar_cospro_pass").getText());
		tab.values.put("cmzpar_cospro_dbname", txt_vett.get("cmzpar_cospro_dbname").getText());

		// Sets the where entry for the same code that was just put in values.
		tab.where.put("cmzpar_code", txt_vett.get("cmzpar_code").getText());

		// The insert result is returned as is, so false from the database layer reaches the
		// caller.
		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

// ###################################
//	CLASSE TOOLBAR LISTENER x BOTTONI
// ###################################
	private class TBListener implements ActionListener
	{
//	'actionPerformed' è il GESTORE DEGLI EVENTI dei bottoni della Toolbar
//	---------------------------------------------------------------------
		public void actionPerformed(ActionEvent e)
		{
			// The external-program button opens ges2270 as a dialog only when focus is on one of
			// the two protocol fields. In every case focus is then returned to the component that
			// held it.
			if (e.getSource() == baseform.getToolBar().btntb_progext)
			{
				if (getCompFocus() == txt_vett.get("cmzpar_protcomm"))
				{
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				}
				else
				if (getCompFocus() == txt_vett.get("cmzpar_protvernodl"))
				{
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				}

				getCompFocus().requestFocusInWindow();
				return;
			}
			else
			if (e.getSource() == baseform.getToolBar().btntb_print)
			{
				// Print clicks are consumed here and never reach the shared toolbar handler.
				baseform.getOpenMode();
				return;
			}
			else
			if (e.getSource() == baseform.getToolBar().btntb_findlist)
			{
				// Find-list clicks are ignored here, and settaStato also keeps that button
				// disabled.
				return;
			}
			else
			{
				// Only save needs the record key, for its checknew step. Every other toolbar
				// button is passed a null key list.
				ArrayList<String> val_keys = null;
//				Riprendo le chiavi q.tab per il checknew
				if (e.getSource() == baseform.getToolBar().btntb_salva)
				{
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("cmzpar_code").getText());
				}
				
				baseform.getToolBar().esegui(context, conn, (MyButton)e.getSource(), gest_table, val_keys);
			}
		}
	}

// ##############################
// ############# EVENTI FRAME
// ##############################


//	SETTAEVENTI
//	-----------
	public void settaeventi()
	{
		// Registers the shared listener on the data fields, so leaving any of them triggers
		// settaText with that field.
		baseform.setDatiFocus(focusListener);

// ###########################################
//				BOTTONI

		Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("cmzpar_protcomm"), txt_vett.get("cmzpar_protcomm"), null, null, lbl_vett.get("cmzpar_protcomm"));
		// Links each list button to its text field and description label, so a pick from the
		// protocol list fills both.
		Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("cmzpar_protvernodl"), txt_vett.get("cmzpar_protvernodl"), null, null, lbl_vett.get("cmzpar_protvernodl"));

// ###########################################
//				CAMPI CHIAVE

		txt_vett.get("cmzpar_code").addFocusListener(focusListener);
		// Pressing Enter in the key field runs the mandatory-field check and the checknew action.
		txt_vett.get("cmzpar_code").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					checkChiavi();
				}
			}

			public void keyReleased(KeyEvent e) {};

			public void keyTyped(KeyEvent e) {};
		});

// ###########################################
//				CAMPI / BOTTONI

		Globs.gest_event((MyTextField)txt_vett.get("cmzpar_protcomm"), btn_vett.get("cmzpar_protcomm"), baseform.getToolBar().btntb_progext);
		// Links each protocol field and its list button to the toolbar's external-program button,
		// which TBListener handles by opening ges2270.
		Globs.gest_event((MyTextField)txt_vett.get("cmzpar_protvernodl"), btn_vett.get("cmzpar_protvernodl"), baseform.getToolBar().btntb_progext);
	}

// ###################################
// SettaText  CLASSE x LOST DI FOCUS
// ###################################
	class MyFocusListener implements FocusListener
	{
		/**
		 * Gaining focus needs no action. Only losing focus refreshes a label.
		 */
		public void focusGained(FocusEvent arg0)
		{
			return;
		}

		public void focusLost(FocusEvent arg0)
		{
			// Passes the component that lost focus, so settaText refreshes only that field's
			// label.
			settaText(arg0.getComponent());
		}
	}

// ######################################
// ############# INITALIZE CLASSE #######
// ######################################

	public void initialize()
	{
// *********************************************************************************************
// ***************************** TabbedPane PANEL_CORPO ********************************
// ***************************** TOOLBAR e TITOLO PROGRAMMA ********************************
// *********************************************************************************************

// ###################################
// PARAMETRI X LISTPARAMS
// ###################################

		ListParams lp = new ListParams(tablename);

		// The list shows one column, the code, 55 wide, read from cmzpar_code.
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[]  {55};
		lp.NAME_COLS = new String[]  {"Codice"};
		lp.DB_COLS = new  String[]   {"cmzpar_code"};
		lp.QUERY_COLS = "*";
		// Limits the list to the row whose code is '0', so the form handles one parameter record.
		lp.WHERE = " @AND cmzpar_code = '0'";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY cmzpar_code";

		// The table must exist before the form, because the form is built with it and TBListener
		// uses it too.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		
		// Creates the form panels (keys, data, body, tabs) and toolbar that the rest of initialize
		// fills. Toolbar events go to TBListener.
		baseform = new Gest_Form(context, conn,  new TBListener(), gest_table, gl);

// *********************************************************************************************
// ***************************** PANEL_KEYS *****************************
// ***************************** PANEL_KEYS *****************************
// *********************************************************************************************

		MyPanel panel_code = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		
		new MyLabel(  panel_code, 1,	0, "Codice Parametro", 4,  null);
		// The key field is still created and stored in txt_vett, because checkChiavi, scriviDB and
		// settaStato read it by name.
		txt_vett.put("cmzpar_code", new MyTextField(panel_code, 15, "W010",  null));

		// Hides the key row. The code then comes only from the loaded record.
		panel_code.setVisible(false);

		// The tabbed pane must exist before creapaneltabs, which adds the pages later reached
		// through panel_tabs.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", 1, false, false, false);

		// Page indexes 0 and 1 are the ones read back from panel_tabs below.
		baseform.creapaneltabs(0, null, "Sabbiatura / Verniciatura");
		baseform.creapaneltabs(1, null, "Zincatura");


// **************************************************************************************************
// ############################# PANEL_CORPO - DATI GENERALI #############################
// **************************************************************************************************

		baseform.panel_corpo.add(Box.createVerticalStrut(10));

		// The general panel sits in panel_corpo, above the tabs, and holds the commessa protocol
		// row.
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, "Dati Generali");
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));

		MyPanel panel_datigen_1 = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 2, 5), null);
		        new MyLabel(  panel_datigen_1, 1, 22, "Codice Protocollo Commessa", 			2, null);
		        // Field, list button and description label share the key cmzpar_protcomm, which is
		        // how settaText and settaeventi pair them.
		        txt_vett.put("cmzpar_protcomm", new MyTextField(panel_datigen_1, 10, "W010",null));
		        btn_vett.put("cmzpar_protcomm", new MyButton(  panel_datigen_1, 0, 0, null, null, "Lista protocolli", 0));
		        // The description label starts empty and is filled only by the protocol lookup.
		        lbl_vett.put("cmzpar_protcomm", new MyLabel(  panel_datigen_1, 1, 35, "", 			null, Globs.LBL_BORD_1));

// **************************************************************************************************
// ############################# PANEL_CORPO - TABS 1 #############################
// **************************************************************************************************

			MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(0), null, null);
			// Stacks the tab's sections vertically below a 20-pixel gap.
			panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
			panel_tab1.add(Box.createVerticalStrut(20));
			
				MyPanel panel_sabbvern = new MyPanel(panel_tab1, null, "Parametri Generali");
				panel_sabbvern.setLayout(new BoxLayout(panel_sabbvern, BoxLayout.PAGE_AXIS));
				
					// The row panel is stored under the field's name, and the caption label uses a
					// _desc suffix so it does not replace the description label stored under the
					// plain key.
					pnl_vett.put("cmzpar_protvernodl", new MyPanel(panel_sabbvern, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("cmzpar_protvernodl_desc", new MyLabel(  pnl_vett.get("cmzpar_protvernodl"), 1, 22, "Codice Protocollo per ODL", null, null));
					txt_vett.put("cmzpar_protvernodl", new MyTextField(pnl_vett.get("cmzpar_protvernodl"), 10, "W010", null));
					btn_vett.put("cmzpar_protvernodl", new MyButton(  pnl_vett.get("cmzpar_protvernodl"), 0, 0, null, null, "Lista protocolli", 0));
					lbl_vett.put("cmzpar_protvernodl", new MyLabel(  pnl_vett.get("cmzpar_protvernodl"), 1, 35, "", null, Globs.LBL_BORD_1));
			
				MyPanel panel_cospro = new MyPanel(panel_tab1, null, "Parametri Server COSPRO");
				panel_cospro.setLayout(new BoxLayout(panel_cospro, BoxLayout.PAGE_AXIS));
				
					// Each remote server setting gets its own row panel, caption and text field
					// under the same column-name key, matching the keys scriviDB reads.
					pnl_vett.put("cmzpar_cospro_wsapi", new MyPanel(panel_cospro, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("cmzpar_cospro_wsapi", new MyLabel(  pnl_vett.get("cmzpar_cospro_wsapi"), 1, 22, "URL WebServer API", null, null));
					txt_vett.put("cmzpar_cospro_wsapi", new MyTextField(pnl_vett.get("cmzpar_cospro_wsapi"), 50, null, null));

					pnl_vett.put("cmzpar_cospro_host", new MyPanel(panel_cospro, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("cmzpar_cospro_host", new MyLabel(  pnl_vett.get("cmzpar_cospro_host"), 1, 22, "Nome Host o IP del Server", null, null));
					txt_vett.put("cmzpar_cospro_host", new MyTextField(pnl_vett.get("cmzpar_cospro_host"), 50, "W100", null));

					pnl_vett.put("cmzpar_cospro_dbport", new MyPanel(panel_cospro, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					// The caption says an empty port means 3306. scriviDB still saves an empty
					// port as an empty string.
					lbl_vett.put("cmzpar_cospro_dbport", new MyLabel(  pnl_vett.get("cmzpar_cospro_dbport"), 1, 22, "Porta (se vuota sarà 3306)", null, null));
					txt_vett.put("cmzpar_cospro_dbport", new MyTextField(pnl_vett.get("cmzpar_cospro_dbport"), 50, "W020", null));

					pnl_vett.put("cmzpar_cospro_user", new MyPanel(panel_cospro, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("cmzpar_cospro_user", new MyLabel(  pnl_vett.get("cmzpar_cospro_user"), 1, 22, "Nome Utente", null, null));
					txt_vett.put("cmzpar_cospro_user", new MyTextField(pnl_vett.get("cmzpar_cospro_user"), 50, "W100", null));

					pnl_vett.put("cmzpar_cospro_pass", new MyPanel(panel_cospro, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("cmzpar_cospro_pass", new MyLabel(  pnl_vett.get("cmzpar_cospro_pass"), 1, 22, "Password", null, null));
					txt_vett.put("cmzpar_cospro_pass", new MyTextField(pnl_vett.get("cmzpar_cospro_pass"), 50, "W100", null));

					pnl_vett.put("cmzpar_cospro_dbname", new MyPanel(panel_cospro, new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					lbl_vett.put("cmzpar_cospro_dbname", new MyLabel(  pnl_vett.get("cmzpar_cospro_dbname"), 1, 22, "Nome Database", null, null));
					txt_vett.put("cmzpar_cospro_dbname", new MyTextField(pnl_vett.get("cmzpar_cospro_dbname"), 50, "W050", null));
					
// **************************************************************************************************
// ############################# PANEL_CORPO - TABS 2 #############################
// **************************************************************************************************

			MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(1), null, null);
			// The second tab gets only a spacer, with no fields.
			panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
			panel_tab2.add(Box.createVerticalStrut(20));

// ###################################
// PRIMO CAMPO FOCUS
// ###################################

		baseform.setFirstKeyFocus((MyTextField)txt_vett.get("cmzpar_code"));
	}

// ###################################
// ############# FINALIZE CLASSE #####
// ###################################

	public void finalize()
	{
		// Runs the exit steps only while the exit button is enabled.
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			// A form opened as a dialog disposes its window, otherwise its tab is removed from the
			// main tab container.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) ((JDialog)context.getTopLevelAncestor()).dispose();
			else
										Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			// Closes the connection opened in the constructor before the form itself is finalized.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) baseform.finalize();
		}
	}
}
