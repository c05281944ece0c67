/*
 * A Swing maintenance screen for the maccatspe table, whose records are keyed by a species code
 * plus a category code. The constructor opens a company-database connection and builds a grid and
 * form in initialize. It then wires key, focus and toolbar events in settaeventi and fills the
 * species combo, which decides whether the form opens in view mode or stays empty. When the grid
 * selection is shown, settacampi copies the selected row into the components, settaText refreshes
 * the depot and item labels, and settaStato enables each component from the form's key and data
 * flags. Toolbar clicks go through TBListener, which either handles them locally or hands them to
 * the toolbar's esegui together with the key values.
 */
package program.macellazione;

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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Tabdepos;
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

public class mac0800 extends Application
{
	  
	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to the grid parameters and to DatabaseActions.
	 */
	private String progname = "mac0800";
	/**
	 * Table name used as the prefix of every column name and every key in the component maps, so a
	 * map key such as "maccatspe_descript" is also the column that the field reads from and writes
	 * to.
	 */
	private String tablename = "maccatspe";
	
	/**
	 * Opened in the constructor and released in finalize through Globs.DB.disconnetti; every
	 * lookup and write on this screen uses it.
	 */
	public Connection conn = null;
	
	/**
	 * One shared listener instance, so any component that loses focus refreshes its lookup label
	 * through settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Created in initialize; it stays null if the constructor returns early on a failed
	 * connection.
	 */
	public Gest_Form baseform = null;

	
	private String esempio() {return null;}

	/**
	 * Escapes text for use inside a single-quoted SQL literal by doubling each quote, so O'Neil
	 * becomes O''Neil; null gives an empty string.
	 */
	private static String sqlLiteral(String value)
	{
		return value == null ? "" : value.replace("'", "''");
	}

/****************************************************************************************************/
/******************* COSTRUTTORE *******************************************************************/
/****************************************************************************************************/

	public mac0800(Gest_Lancio gl_in, String in_findkey)
	{

        /*
         * Connessione al database e controllo connessione effettuata.
         */
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

		// Without a connection the constructor stops here, before gl, gc and the components are
		// set, so none of the later steps run.
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// gl must be set before initialize, because Gest_Table and Gest_Form both receive it
		// there.
		gl = gl_in;
		gc = new Gest_Color(gl.applic);
		initialize();

		// Colours are applied only after initialize has created the components they are applied
		// to.
		gc.setComponents(this);

		// Runs after initialize, because it looks up components in the maps that initialize fills.
		settaeventi();

		// If the species combo cannot be filled, the form opens in MODE_VIS_NULL with editing
		// disabled; otherwise it opens in view mode on the grid selection.
		if (GlobsMac.setComboSpecie(conn, cmb_vett.get(tablename+"_codespecie")) == false)
		{
		    Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		}
		else
			settacampi(Globs.MODE_VIS, true);
		
		
	}

/****************************************************************************************************/
/******************* AZIONI FOCUS ******************************************************************/
/****************************************************************************************************/

	public void settaText(Component comp_in) {

		// A null component refreshes both labels; otherwise only the field that lost focus is
		// looked up, and only if its text changed, so a plain tab through an unchanged field makes
		// no query.
		if (comp_in == null || (comp_in.equals(txt_vett.get(tablename+"_movcapidep")) && txt_vett.get(tablename+"_movcapidep").isTextChanged()))
		{
			// Passes the depot code field and its paired bordered label to the depot lookup.
			Tabdepos.findrecord_obj(conn, txt_vett.get(tablename+"_movcapidep"), lbl_vett.get(tablename+"_movcapidep"), null);
		}
		/********************************************************************************************/
		if (comp_in == null || (comp_in.equals(txt_vett.get(tablename+"_movcapiart")) && txt_vett.get(tablename+"_movcapiart").isTextChanged()))
		{
			// Same lookup pattern for the item code field and its label.
			Anapro.findrecord_obj(conn, txt_vett.get(tablename+"_movcapiart"), lbl_vett.get(tablename+"_movcapiart"), null);
		}
	}

	
	/**
	 * Enables each component from the form's flags: the two key components follow stato_keys and
	 * everything else follows stato_dati. The result is then handed to gl.setKeysData.
	 */
	public void settaStato() 
	{
		/***************************************************/
		for (Entry<String, MyLabel> lbl_entry : lbl_vett.entrySet())
			lbl_entry.getValue().setEnabled(baseform.stato_dati);

		/***************************************************/
		for (Entry<String, MyTextField> txt_entry : txt_vett.entrySet())
		{
			// The category code is part of the record key, so it stays editable only while keys
			// are editable.
			if (txt_entry.getKey().equalsIgnoreCase(tablename+"_codecatspe"))
				txt_entry.getValue().setEnabled(baseform.stato_keys);
			else
				txt_entry.getValue().setEnabled(baseform.stato_dati);
		}
		/***************************************************/
		for (Entry<String, MyComboBox> cmb_entry : cmb_vett.entrySet())
		{
			// The species combo is the other half of the key and follows the same flag.
			if (cmb_entry.getKey().equalsIgnoreCase(tablename+"_codespecie"))
				cmb_entry.getValue().setEnabled(baseform.stato_keys);
			else
				cmb_entry.getValue().setEnabled(baseform.stato_dati);
		}
		/***************************************************/
		for (Entry<String, MyCheckBox> chk_entry : chk_vett.entrySet())
			chk_entry.getValue().setEnabled(baseform.stato_dati);

		/***************************************************/
		for (Entry<String, MyTextArea> txa_entry : txa_vett.entrySet())
			txa_entry.getValue().setEnabled(baseform.stato_dati);

		/***************************************************/
		for (Entry<String, MyButton> btn_entry : btn_vett.entrySet())
		{
			// Buttons registered under either key name stay enabled whatever the state; all other
			// buttons follow stato_dati.
			if (btn_entry.getKey().equalsIgnoreCase(tablename+"_codespecie"))
				btn_entry.getValue().setEnabled(true);
			else if (btn_entry.getKey().equalsIgnoreCase(tablename+"_codecatspe"))
				btn_entry.getValue().setEnabled(true);
			else
				btn_entry.getValue().setEnabled(baseform.stato_dati);
		}

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	

	 /*
	 * 
	 * Stabilisce lo stato di editazione assegnato come parametro.
	 */
	public void settacampi(int nuovostato, boolean abilita) {

		// Guards calls made before initialize has created the form.
		if (baseform == null)
			return;

		// setOpenMode reports whether the fields must be reloaded; when it returns false, only the
		// enable state is refreshed.
		boolean ret = baseform.setOpenMode(nuovostato, abilita);
		
		if (ret == false) {
			settaStato();
			return;
		}
		/**************/
		try
		{
			/* Estrae i valori della riga selezionata e li setta nei componenti della form.
			 */
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			/*
			 * Senza riga selezionata i campi vengono puliti.
			 */
			if (row == null)
				baseform.puli = true;
			
			// Each text field is filled from the row, or cleared when puli is set, which includes
			// the case where no row is selected.
			for (Entry<String, MyTextField> txt_entry : txt_vett.entrySet())
			{
			    if (! baseform.puli)
			        txt_entry.getValue().setMyText(row.getString(txt_entry.getKey()));
			    else
			        txt_entry.getValue().setText("");
			}
			
			/********************************************************************************************/
			for (Entry<String, MyComboBox> cmb_entry : cmb_vett.entrySet())
			{
			    // When puli is set, combos keep their current selection instead of being reset.
			    if (! baseform.puli)
			    {
				    // The species combo is reset to its first item here and set to the row's
				    // stored text further down; the other combos hold the stored value as an item
				    // index.
				    if (cmb_entry.getKey().equalsIgnoreCase(tablename+"_codespecie"))
				        cmb_entry.getValue().setSelectedIndex(0);
				    else
				    	cmb_entry.getValue().setSelectedIndex(row.getInt(cmb_entry.getKey()));
			    }
			}
			
			/********************************************************************************************/
			for (Entry<String, MyCheckBox> chk_entry : chk_vett.entrySet())
			{
			    // Check boxes read a boolean column, or are unchecked when clearing.
			    if (! baseform.puli)
			        chk_entry.getValue().setSelected(row.getBoolean(chk_entry.getKey()));
			    else
			        chk_entry.getValue().setSelected(false);
			}

			/********************************************************************************************/
			for (Entry<String, MyTextArea> txa_entry : txa_vett.entrySet())
			{
			    // Text areas follow the same rule as the text fields.
			    if (! baseform.puli)
			        txa_entry.getValue().setText(row.getString(txa_entry.getKey()));
			    else
			        txa_entry.getValue().setText("");
			}
			
			/********************************************************************************************/
			 if (! baseform.puli)
			 {
			     // The species is stored as the item text, so it is selected by value; an empty
			     // stored species falls back to the first item.
			     if (! row.getString(tablename+"_codespecie").isEmpty())
			         cmb_vett.get(tablename+"_codespecie").setSelectedItem(row.getString(tablename+"_codespecie"));
			     else
				 cmb_vett.get(tablename+"_codespecie").setSelectedIndex(0);
			 }
				
			/******************************************************************************/
            settaText(null);

			// Enable state is applied last, after every value is in place.
			settaStato();
		}
		/**************/
		catch (Exception Err) {
			// On any failure the enable state is still refreshed before the error is shown, so the
			// form does not keep its earlier state.
			settaStato();
			Globs.gest_errore(context, Err, true, true);
		};
		
	}

/****************************************************************************************************/
/******************* CHECK[KEYS|DATI] **************************************************************/
/****************************************************************************************************/
	
	public Boolean checkChiavi() {
		
		// An empty category code is rejected with a warning, and focus goes back to the field so
		// the user can type it.
		if (txt_vett.get(tablename+"_codecatspe").getText().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", "Il Codice  Categoria Animale non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			txt_vett.get(tablename+"_codecatspe").requestFocusInWindow();
			return false;
		}
		
		// The key list holds the species first and the category second; the save branch of
		// TBListener and the where clause of scriviDB use the same order.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(cmb_vett.get(tablename+"_codespecie").getSelectedItem().toString());
		val_keys.add(txt_vett.get(tablename+"_codecatspe").getText());
		
		// Runs the toolbar's new-record check with these keys; the method returns true whatever
		// that check finds.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}
	
	/**
	 * No field is validated, so data checks always pass.
	 */
	public Boolean checkDati() {

		/*
		 * Tutto ok 
		 */
		return true;
	}

	/****************************************************************************************/
	/**************************** scriviDB **************************************************/
	/****************************************************************************************/

	public Boolean scriviDB() {

		// Column values come straight from the components: the species combo as item text, the
		// other three combos as selected indexes, the numeric fields as int or double, and the
		// rest as text.
		boolean ret = false;
		
		// Built per call with this screen's connection, table and program name.
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		tab.values.put(tablename+"_codespecie",         cmb_vett.get(tablename+"_codespecie").getSelectedItem().toString());
		tab.values.put(tablename+"_codecatspe",         txt_vett.get(tablename+"_codecatspe").getText());
		tab.values.put(tablename+"_descript",           txt_vett.get(tablename+"_descript").getText());
		tab.values.put(tablename+"_bdncode",            txt_vett.get(tablename+"_bdncode").getText());
		tab.values.put(tablename+"_numetich_mac",       txt_vett.get(tablename+"_numetich_mac").getInt());
		tab.values.put(tablename+"_certprint",          chk_vett.get(tablename+"_certprint").isSelected());
		
		tab.values.put(tablename+"_movcapidep",         txt_vett.get(tablename+"_movcapidep").getText());
		tab.values.put(tablename+"_movcapiart",         txt_vett.get(tablename+"_movcapiart").getText());
		tab.values.put(tablename+"_giactypecheck",      cmb_vett.get(tablename+"_giactypecheck").getSelectedIndex());
		tab.values.put(tablename+"_giacperctoller",     txt_vett.get(tablename+"_giacperctoller").getDouble());
		tab.values.put(tablename+"_lotmacmode",         cmb_vett.get(tablename+"_lotmacmode").getSelectedIndex());
		tab.values.put(tablename+"_lotmacsigla",        txt_vett.get(tablename+"_lotmacsigla").getText());
		tab.values.put(tablename+"_lotmacsiglapos",     cmb_vett.get(tablename+"_lotmacsiglapos").getSelectedIndex());
		tab.values.put(tablename+"_note",               txa_vett.get(tablename+"_note").getText());
		
		// The where map holds the two key columns, species and category, that identify the record.
		tab.where.put(tablename+"_codespecie",          cmb_vett.get(tablename+"_codespecie").getSelectedItem().toString());
		tab.where.put(tablename+"_codecatspe",          txt_vett.get(tablename+"_codecatspe").getText());
		
		// The outcome of insert with DB_ALL is what the caller receives.
		ret = tab.insert(Globs.DB_ALL);
		
		return ret;
	}
	
/****************************************************************************************************/
/****************************  SETTAEVENTI **********************************************************/
/****************************************************************************************************/

	 private class TBListener implements ActionListener {

			/**
			 * Handles the external-program button and the list button here; every other toolbar
			 * button goes to the toolbar's esegui.
			 */
			public void actionPerformed(ActionEvent ev) 
			{
				// Depends on which field has focus: the depot field opens ges2500 and the item
				// field opens ges0400, each as a dialog.
				if (ev.getSource() == baseform.getToolBar().btntb_progext)
				{
					if (getCompFocus() == txt_vett.get(tablename+"_movcapidep"))
						MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
					else if (getCompFocus() == txt_vett.get(tablename+"_movcapiart"))
						MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
					
	                // Focus returns to the same field even when neither program was opened.
	                getCompFocus().requestFocusInWindow();
				}
				/**************************/

				else if (ev.getSource() == baseform.getToolBar().btntb_findlist)
				{
					// Opens the category list; the returned map is empty when nothing was chosen.
					HashMap<String, String> valoresel = Maccatspe.lista(conn, gl.applic, "Lista Categorie Animali", null, null);
					// A query runs only if a row came back and its category code is not empty.
					if ((valoresel.size() != 0) && (! valoresel.get(tablename+"_codecatspe").isEmpty()))
					{
						// Filters the grid to the chosen record with escaped values; for species
						// BOV and category 01 this yields " @AND maccatspe_codespecie = 'BOV' @AND
						// maccatspe_codecatspe = '01'".
						gest_table.DB_FILTRO = " @AND "+tablename+"_codespecie = '"+sqlLiteral(valoresel.get(tablename+"_codespecie"))+"'" + " @AND "+tablename+"_codecatspe = '"+sqlLiteral(valoresel.get(tablename+"_codecatspe"))+"'";
						gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
					}
				}
				
				/**************************/

				else
				{
					// Only the save button passes the key list; every other button gets null keys.
					ArrayList<String> val_keys = null;
					if (ev.getSource() == baseform.getToolBar().btntb_salva)
					{
						val_keys = new ArrayList<String>();
						val_keys.add(cmb_vett.get(tablename+"_codespecie").getSelectedItem().toString());
						val_keys.add(txt_vett.get(tablename+"_codecatspe").getText());
					}
					// mac0800.this is the outer screen, because this here is the listener.
					baseform.getToolBar().esegui(mac0800.this, conn, (JButton) ev.getSource(), gest_table, val_keys);
				}
			}
		}
	
	/**
	 * Must run after initialize, since every component and the form are fetched from what it
	 * built.
	 */
	public void settaeventi() {

		// Installs the shared listener on the form's data fields; the two key components get it
		// separately below.
		baseform.setDatiFocus(focusListener);
		
		// Links the depot Lista button to its field and label for the depot lookup.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get(tablename+"_movcapidep"), txt_vett.get(tablename+"_movcapidep"), null, null, lbl_vett.get(tablename+"_movcapidep"));
		// Same wiring for the item Lista button.
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get(tablename+"_movcapiart"), txt_vett.get(tablename+"_movcapiart"), null, null, lbl_vett.get(tablename+"_movcapiart"));

		cmb_vett.get(tablename+"_codespecie").addFocusListener(focusListener);
		cmb_vett.get(tablename+"_codespecie").addKeyListener(new KeyAdapter() {
			// Enter on the species combo moves focus to the category code, the second key.
			public void keyPressed(KeyEvent ev) {
                if (ev.getKeyCode() == KeyEvent.VK_ENTER)
                	txt_vett.get(tablename+"_codecatspe").requestFocusInWindow();
			}
			public void keyReleased(KeyEvent ev) {}
			public void keyTyped(KeyEvent ev) {}
		});
		
		txt_vett.get(tablename+"_codecatspe").addFocusListener(focusListener);
		txt_vett.get(tablename+"_codecatspe").addKeyListener(new KeyAdapter() {
			// Enter on the category code runs the key check, which can lead to the new-record
			// check.
			public void keyPressed(KeyEvent ev) {
                if (ev.getKeyCode() == KeyEvent.VK_ENTER)
                	checkChiavi();
			}
			public void keyReleased(KeyEvent ev) {}
			public void keyTyped(KeyEvent ev) {}
		});
		
		// Connects the depot field and its button to the external-program toolbar button.
		Globs.gest_event(txt_vett.get(tablename+"_movcapidep"), btn_vett.get(tablename+"_movcapidep"), baseform.getToolBar().btntb_progext);
		// Same connection for the item field.
		Globs.gest_event(txt_vett.get(tablename+"_movcapiart"), btn_vett.get(tablename+"_movcapiart"), baseform.getToolBar().btntb_progext);
	}
	
	class MyFocusListener implements FocusListener {
		
		public void focusGained(FocusEvent ev) { }
		
		/**
		 * settaText ignores any component other than the depot and item fields.
		 */
		public void focusLost(FocusEvent ev) {
			settaText(ev.getComponent());
		}
	}


/****************************************************************************************************/
/******************* INITIALIZE ********************************************************************/
/****************************************************************************************************/

    public void initialize()
	{
		
		// Grid parameters: the widths, headers and database columns are parallel arrays of three
		// entries each, one per grid column.
		ListParams lp = new ListParams(tablename); 
		
		lp.PRG_NAME = progname;
		
		lp.LARGCOLS   = new Integer[] {100,              100,              250              };
		lp.NAME_COLS  = new String[]  {"Specie",         "Cod. Categoria", "Descrizione"    };
		lp.DB_COLS    = new String[]  {tablename+"_codespecie", tablename+"_codecatspe", tablename+"_descript"};
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		// Grid rows are ordered by species only.
		lp.ORDERBY = " ORDER BY "+tablename+"_codespecie";
	
		// The grid is built first because Gest_Form takes it as an argument.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		
        /**********************************************************************************************************/

		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		
        // The key panel holds only the species combo and the category code, the two components
        // that settaStato ties to stato_keys.
        MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,15), null);
		
        new MyLabel(panel_keys1, 1, 15, "Specie Animale", Integer.valueOf(4), null);
        cmb_vett.put(tablename+"_codespecie", new MyComboBox(panel_keys1, 15, null, false));

        new MyLabel(panel_keys1, 1, 18, "Codice Categoria", Integer.valueOf(4), null);
        txt_vett.put(tablename+"_codecatspe", new MyTextField(panel_keys1, 12, "W010", null));

		/**********************************************************************************************************/

		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		
		// Panels below are stacked vertically inside the form body, separated by the fixed struts.
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "Dati Generali");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));


		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,10), null);
		new MyLabel(panel_descript, 1, 22, "Descrizione Categoria", null, null);
		txt_vett.put(tablename+"_descript", new MyTextField(panel_descript, 66, "W128", null));
		
		/**********************************************************************************************************/

		MyPanel panel_ultprot = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_ultprot, 1, 22, "Codice Categoria in BDN", null, null);
		txt_vett.put(tablename+"_bdncode", new MyTextField(panel_ultprot, 10, "W010", null));
		
		/**********************************************************************************************************/

		MyPanel panel_print = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_print, 1, 22, "Numero Etichette (Macellazione)", null, null);
		txt_vett.put(tablename+"_numetich_mac", new MyTextField(panel_print, 10, "N002", null));
		
	    panel_print.add(Box.createHorizontalStrut(25));

		chk_vett.put(tablename+"_certprint", new MyCheckBox(panel_print, 1, 0, "Stampa del cerificato", false));
		
		/**********************************************************************************************************/

		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		
		MyPanel panel_movcapi = new MyPanel(baseform.panel_corpo, null, "Gestione Movimentazione di Magazzino dei Capi Macellati");
		panel_movcapi.setLayout(new BoxLayout(panel_movcapi, BoxLayout.PAGE_AXIS));


		MyPanel panel_movcapi_1 = new MyPanel(panel_movcapi, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_movcapi_1, 1, 22, "Codice Deposito (Cella)", null, null);
		txt_vett.put(tablename+"_movcapidep", new MyTextField(panel_movcapi_1, 10, "W010", null));
        btn_vett.put(tablename+"_movcapidep", new MyButton(panel_movcapi_1, 0, 0, null, null, "Lista", 0));
        // Bordered label that settaText fills from the depot lookup.
        lbl_vett.put(tablename+"_movcapidep", new MyLabel(panel_movcapi_1, 1, 43, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_movcapi_2 = new MyPanel(panel_movcapi, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_movcapi_2, 1, 22, "Codice Articolo", null, null);
		txt_vett.put(tablename+"_movcapiart", new MyTextField(panel_movcapi_2, 20, "W025", null));
        btn_vett.put(tablename+"_movcapiart", new MyButton(panel_movcapi_2, 0, 0, null, null, "Lista", 0));
        // Bordered label that settaText fills from the item lookup.
        lbl_vett.put(tablename+"_movcapiart", new MyLabel(panel_movcapi_2, 1, 35, "", null, Globs.LBL_BORD_1));

        MyPanel panel_movcapi_3 = new MyPanel(panel_movcapi, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_movcapi_3, 1, 22, "Tipo controllo giacenza", null, null);
		// The combo's items come from GlobsMac; scriviDB stores the selected index.
		cmb_vett.put(tablename+"_giactypecheck", new MyComboBox(panel_movcapi_3, 30, GlobsMac.GIACTYPECHECK_ITEMS));

		new MyLabel(panel_movcapi_3, 1, 20, "Tolleranza Quantità %", Integer.valueOf(4), null);
		txt_vett.put(tablename+"_giacperctoller", new MyTextField(panel_movcapi_3, 7, "N002.N002", null));
			
		/**********************************************************************************************************/

		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		
		// Holds the per-category lot settings; the title says that when these are not set, the
		// species table supplies them.
		MyPanel panel_geslott = new MyPanel(baseform.panel_corpo, null, "Gestione Lotto di Macellazione per Categoria (se non è impostato viene gestito dalla tabella Specie Animali)");
		panel_geslott.setLayout(new BoxLayout(panel_geslott, BoxLayout.PAGE_AXIS));

		
		MyPanel panel_lotmacmode = new MyPanel(panel_geslott, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_lotmacmode, 1, 22, "Metodo di Impostazione Lotto", null, null);
		cmb_vett.put(tablename+"_lotmacmode", new MyComboBox(panel_lotmacmode, 48, GlobsMac.LOTMACMODE_ITEMS));
	
		MyPanel panel_lotmacsigla = new MyPanel(panel_geslott, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_lotmacsigla, 1, 22, "Eventuale Sigla da Abbinare", null, null);
		txt_vett.put(tablename+"_lotmacsigla", new MyTextField(panel_lotmacsigla, 10, "W020", null));
		
	    panel_lotmacsigla.add(Box.createHorizontalStrut(20));

		// The position combo's index is what scriviDB stores.
		cmb_vett.put(tablename+"_lotmacsiglapos", new MyComboBox(panel_lotmacsigla, 15, GlobsMac.LOTMACSIGLAPOS_ITEMS));

		/**********************************************************************************************************/

		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), "Annotazioni");
		
		// Notes area; its text is saved to the note column.
		txa_vett.put(tablename+"_note", new MyTextArea(panel_note, 60, 4, 255, Globs.DEF_STRING));

        /**********************************************************************************************************/
        /**********************************************************************************************************/
        
		baseform.setFirstKeyFocus(cmb_vett.get(tablename+"_codespecie"));

	}
	
	
/****************************************************************************************************/
/******************* FINALIZE **********************************************************************/
/****************************************************************************************************/

	public void finalize() {
		/*
		 * Chiudo il DLG di dettaglio se il programma era stato aperto
		 * in modalità DLG_, oppure il suo TAB se il programma era stato
		 * aperto in modalità TAB_ 
		 */
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			// The exact class is compared, so only a plain JDialog is disposed; any other
			// top-level container has its tab removed from the main tab pane instead.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) (context.getTopLevelAncestor())).dispose();
			else
				Main.tabprog.remove(context);

			System.out.println("Uscita " + gl.applic);

			// Releases the connection opened in the constructor.
			Globs.DB.disconnetti(conn, false);

			// The form is finalized after the connection is released.
			if (baseform != null)
				baseform.finalize();
			
		}
	}


}
