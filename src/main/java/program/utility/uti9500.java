/*
 * Maintains rows of the menu table in the general database through a form that pairs a Gest_Table
 * grid with a Gest_Form of key fields (menu_code, menu_parent, menu_name) and data fields
 * (progressive number and two flags). The constructor takes the connection, builds the widgets in
 * initialize, wires listeners in settaeventi, then calls settacampi to copy the selected grid row
 * into the widgets. Widgets live in maps whose keys equal column names, and settacampi reads the
 * row and scriviDB writes the record by those same keys. TBListener handles the list search and
 * linked-program buttons itself and hands every other toolbar button to the toolbar's esegui.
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
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.generali.Menu;
import program.db.generali.Progra;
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

public class uti9500 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Program name and table name are passed to ListParams and DatabaseActions, so both must stay
	 * in step with the database.
	 */
	private String progname = "uti9500";
	private String tablename = "menu";
	public Connection conn = null;
 	/**
 	 * One listener instance is shared by the three key fields and the data fields registered
 	 * through baseform; on focus loss it refreshes the lookup descriptions.
 	 */
 	private MyFocusListener focusListener = new MyFocusListener();
    /**
     * Built in initialize, so it stays null when the constructor stops on a missing connection.
     */
    public Gest_Form baseform = null;
    
	private String esempio(){
		return null;
    }
	
    // Routine di creazione videata
    public uti9500(Gest_Lancio gl,String args) {
    	conn = Globs.DB.CONN_DBGEN;
    	if (conn == null) {
    		Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
    		// Returning here skips initialize, leaving baseform null, which settacampi checks
    		// before doing anything.
    		return;
    	}
    	this.gl = gl;
    	gc = new Gest_Color(gl.applic);
    	initialize();
    	// Colors are applied after initialize because the components must already exist.
    	gc.setComponents(this);
    	// Must follow initialize, since it reads baseform and the widget maps that initialize
    	// fills.
    	settaeventi();
    	settacampi(Globs.MODE_VIS, true);
    }

    /*
     * Settaggio textbox e loro controlli
     */
    public void settaText(Component comp) {
    	// With comp null both lookup labels are refreshed; otherwise only the field that lost
    	// focus is looked up, and only when it reports changed text, so moving focus alone does
    	// not repeat the lookup.
    	if (comp == null || (comp.equals(txt_vett.get("menu_parent")) && txt_vett.get("menu_parent").isTextChanged() )) {
    		// The parent lookup passes 1 and the name lookup passes null as first argument, the
    		// same values used for the matching btnrecord_obj calls in settaeventi.
    		Progra.findrecord_obj(1,txt_vett.get("menu_parent"),lbl_vett.get("menu_parent"),null);
    	}
    	if (comp == null || (comp.equals(txt_vett.get("menu_name")) && txt_vett.get("menu_name").isTextChanged() )) {
    		Progra.findrecord_obj(null,txt_vett.get("menu_name"),lbl_vett.get("menu_name"),null);
    	}
     }

    /**
     * The key text fields and the two lookup buttons follow stato_keys, while every other widget
     * follows stato_dati, so keys and data can be locked independently.
     */
    public void settaStato() {
    	for (Entry<String,MyLabel> entry : lbl_vett.entrySet()) {
    		entry.getValue().setEnabled(baseform.stato_dati);
    	}
    	for (Entry<String,MyTextField> entry : txt_vett.entrySet()) {
    		if (entry.getKey().equalsIgnoreCase("menu_code")) {
    			entry.getValue().setEnabled(baseform.stato_keys);
    		} else if (entry.getKey().equalsIgnoreCase("menu_parent")) {
    			entry.getValue().setEnabled(baseform.stato_keys);
    		} else if (entry.getKey().equalsIgnoreCase("menu_name")) {
    			entry.getValue().setEnabled(baseform.stato_keys);
    		} else {
				entry.getValue().setEnabled(baseform.stato_dati);
    		}
    	}
    	
    	for (Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
    		entry.getValue().setEnabled(baseform.stato_dati);
    	}
    	
    	for (Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
    		entry.getValue().setEnabled(baseform.stato_dati);
    	}
    	
    	for (Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
    		entry.getValue().setEnabled(baseform.stato_dati);
    	}
    	
    	for (Entry<String,MyButton> entry : btn_vett.entrySet()) {
    		if (entry.getKey().equalsIgnoreCase("menu_parent")) {
    			entry.getValue().setEnabled(baseform.stato_keys);
    		} else if (entry.getKey().equalsIgnoreCase("menu_name")) {
    			entry.getValue().setEnabled(baseform.stato_keys);
    		} else {
				entry.getValue().setEnabled(baseform.stato_dati);
    		}
    	}
    	// The enabling state is set first and then all widget maps are handed to gl.
    	gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
    }
    
    public void settacampi(int openmode,boolean settaval) {
		if (baseform == null) return;
    	// When setOpenMode returns false nothing is loaded and only the enabling state is
    	// refreshed.
    	boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
	    	// When no row comes back, puli is forced on so every widget is cleared instead of read
	    	// from a null row.
	    	MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
	    	if (row == null) {
	    		baseform.puli = true;
	    	}
	    	for (Entry<String,MyTextField> entry : txt_vett.entrySet()) {
	    		if (! baseform.puli) {
	    			// The value is read with the map key as column name, so a key that is not a
	    			// column of the row breaks the loading.
	    			entry.getValue().setMyText(row.getString(entry.getKey()));
	    		} else {
	    			entry.getValue().setText("");
	    		}
	    	}
	    	for (Entry<String,MyLabel> entry : lbl_vett.entrySet()) {
	    		if (! baseform.puli) {
	    			// Lookup labels first receive the raw column value; the settaText(null) call
	    			// below replaces it with the looked-up description.
	    			entry.getValue().setText(row.getString(entry.getKey()));
	    		} else {
	    			entry.getValue().setText("");
	    		}
	    	}
	    	for (Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
	    		if (! baseform.puli) {
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
	    		} else {
	    			// Clearing selects index 0 rather than leaving the previous choice.
	    			entry.getValue().setSelectedIndex(0);
	    		}
	    	}
	    	for (Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
	    		if (! baseform.puli) {
	    			entry.getValue().setSelected(row.getBoolean(entry.getKey()));
	    		} else {
	    			entry.getValue().setSelected(false);
	    		}
	    	}
	    	for (Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
	    		if (! baseform.puli) {
	    			entry.getValue().setText(row.getString(entry.getKey()));
	    		} else {
	    			entry.getValue().setText("");
	    		}
	    	}
	    	// Only after all fields hold their values are both lookup descriptions resolved.
	    	settaText(null);
	    	settaStato();
	    } catch (Exception e) {
	    	settaStato();
	    	Globs.gest_errore(context,e,true,true);
	    }
    } // settacampi

	//-------------------------------------------------
	// Check chiavi come da dettaglio di toolbox
	//-------------------------------------------------
    public Boolean checkChiavi() {
		// Code and branch name must be non-blank, but the parent may be empty: code "A", parent
		// "", name "x" passes both checks.
		if (txt_vett.get("menu_code").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione","Il codice del menù non può essere vuoto!",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("menu_code").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("menu_name").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione","Il nome del ramo di menù non può essere vuoto!",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("menu_name").requestFocusInWindow();
			return false;
		}
		// Keys go in the order code, parent, name, the same order TBListener uses for save; they
		// are passed untrimmed while scriviDB trims them.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("menu_code").getText());
		val_keys.add(txt_vett.get("menu_parent").getText());
		val_keys.add(txt_vett.get("menu_name").getText());
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		return true;
    }
	
	//-------------------------------------------------
	// Check dati come da dettaglio di toolbox
	//-------------------------------------------------
    public Boolean checkDati() {
    	// Always returns true, so no data field is mandatory on this form.
    	String msg = "Campo Obbligatorio";
    	return true;
    }
    
	//-------------------------------------------------
	// Scrittura del record su database
	//-------------------------------------------------
    public Boolean scriviDB() {
    	// Values hold all six columns and the where map holds the three trimmed keys; the
    	// progressive is stored as an integer from getInt and the flags as booleans.
    	boolean ret = false;
    	DatabaseActions tab = new DatabaseActions(context,conn,tablename,progname);
    	tab.values.put("menu_code",txt_vett.get("menu_code").getText().trim());
    	tab.values.put("menu_parent",txt_vett.get("menu_parent").getText().trim());
    	tab.values.put("menu_name",txt_vett.get("menu_name").getText().trim());
    	tab.values.put("menu_progr",txt_vett.get("menu_progr").getInt());
    	tab.values.put("menu_abil",chk_vett.get("menu_abil").isSelected());
    	tab.values.put("menu_personalizz",chk_vett.get("menu_personalizz").isSelected());
    	tab.where.put("menu_code",txt_vett.get("menu_code").getText().trim());
    	tab.where.put("menu_parent",txt_vett.get("menu_parent").getText().trim());
    	tab.where.put("menu_name",txt_vett.get("menu_name").getText().trim());
		// Returns the outcome of the insert reported by DatabaseActions.
		ret = tab.insert(Globs.DB_ALL);
    	return ret;
    }

//gestione eventi su pulsanti e tastiere in genere ---
//------------------------------------------------------------------------
//-- Routine di gestione eventi su toolbox
//------------------------------------------------------------------------
	private class TBListener implements ActionListener {
		/**
		 * Three cases: the linked-program button, the list search, and every other button, which
		 * goes to the toolbar.
		 */
		public void actionPerformed(ActionEvent event) 	{
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Pulsante programmi collegati
				if (getCompFocus() == txt_vett.get("menu_name") || getCompFocus() == txt_vett.get("menu_parent")) MyClassLoader.execPrg(context,"uti0500","",Gest_Lancio.VISMODE_DLG);
				// The linked program opens only when the focus is on the name or parent field, but
				// the focus is given back in every case.
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String,String> valoresel = Menu.lista(gl.applic,"Lista",null);
				// An empty map means nothing was chosen, and the grid is left as it is.
				if (valoresel.size() != 0) {
					// Filters on all three keys; each value goes through sqlQuote, so a parent
					// "it's" becomes 'it''s' inside the literal.
					gest_table.DB_FILTRO = 
					" @AND menu_code = '"+sqlQuote(valoresel.get("menu_code"))+"'"+
					" @AND "+"menu_parent"+" = '"+sqlQuote(valoresel.get("menu_parent"))+"'"+
					" @AND "+"menu_name"+" = '"+sqlQuote(valoresel.get("menu_name"))+"'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false); // Ricarica la tabella
				}
			} else {
				// Only the save button gets the key list; all other buttons get null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("menu_code").getText());
					val_keys.add(txt_vett.get("menu_parent").getText());
					val_keys.add(txt_vett.get("menu_name").getText());
				}
				// uti9500.this is needed because this would be the listener inside the inner
				// class.
				baseform.getToolBar().esegui(uti9500.this,conn,(JButton)event.getSource(),gest_table,val_keys); // Delega alla toolbox per la gestione
			}
		}
	}

	// Raddoppia gli apici per l'uso in un letterale SQL
	private static String sqlQuote(String value) {
		// Doubles each apostrophe, so "d'a" gives "d''a"; a null value becomes the text "null"
		// because String.valueOf(Object) is used.
		return String.valueOf(value).replace("'", "''");
	}

	public void settaeventi() {
    	// Data fields registered on baseform share the same focus listener as the key fields.
    	baseform.setDatiFocus(focusListener);
    	// Eventi sul lookup
		Progra.btnrecord_obj(gl.applic,1  ,btn_vett.get("menu_parent"),txt_vett.get("menu_parent"),null,null,lbl_vett.get("menu_parent"));
		Progra.btnrecord_obj(gl.applic,null,btn_vett.get("menu_name"),txt_vett.get("menu_name"),null,null,lbl_vett.get("menu_name"));
    	// Eventi personalizzati -------------------------------
		txt_vett.get("menu_code").addFocusListener(focusListener);
		txt_vett.get("menu_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					baseform.setFocus(txt_vett.get("menu_parent"));
				}
			}
		});
		txt_vett.get("menu_parent").addFocusListener(focusListener);
		txt_vett.get("menu_parent").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					baseform.setFocus(txt_vett.get("menu_name"));
				}
			}
		});
		txt_vett.get("menu_name").addFocusListener(focusListener);
		txt_vett.get("menu_name").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// The result is ignored because checkChiavi itself warns and moves focus on a
					// blank key.
					checkChiavi();
				}
			}
		});
		// Es.premendo pulsante o tasto di lista abbinato alla procedura lkup
		Globs.gest_event(txt_vett.get("menu_parent"),btn_vett.get("menu_parent"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("menu_progr"),btn_vett.get("menu_progr"),baseform.getToolBar().btntb_progext);
	}	// SetEventi
	
 	/**
 	 * Only focus loss matters; it triggers the lookup refresh for the component that lost focus.
 	 */
 	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {}
	    public void focusLost(FocusEvent event) {
	    	settaText(event.getComponent());
	    }
	}
		    
//	--------------------------------------------------------	
//	 Routine di inizializzazione --------------------------	
//	--------------------------------------------------------	
	public void initialize() {
		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of seven entries, so a column added
		// to one must be added to all three.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] {80,80,80,70,90,300,70};
		lp.NAME_COLS = new String[] {"Codice","Nome padre","Nome ramo","Progressivo","Personalizzato","Descrizione","Abilitato"};
		lp.DB_COLS = new String[] {"menu_code","menu_parent","menu_name","menu_progr","menu_personalizz","progra_descript","menu_abil"};
		lp.QUERY_COLS = "*";
		lp.WHERE = "";
		// Because of the LEFT JOIN, menu rows without a matching progra row still appear, with no
		// description.
		lp.JOIN = " LEFT JOIN progra ON menu_name = progra_applic";
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY menu_code,menu_parent,menu_name";

		// The grid is created before baseform because Gest_Form receives it.
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,5), null);
			new MyLabel(panel_keys1,1,15,"Codice menù",null,null);
			// Map keys equal column names, since settacampi and scriviDB read and write values by
			// these keys.
			txt_vett.put("menu_code",  		new MyTextField(panel_keys1,10,"W020",null));
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,5),null); //
			new MyLabel(panel_keys2,1,15,"Ramo padre",null,null);
			txt_vett.put("menu_parent",  	new MyTextField(panel_keys2,10,"W040",null));
			btn_vett.put("menu_parent", 	new MyButton(panel_keys2, 0, 0, null, null, "Lista delle Cartelle", 10));
	        lbl_vett.put("menu_parent",     new MyLabel(panel_keys2,1,40,"",null,Globs.LBL_BORD_1));
		MyPanel panel_keys3 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,5),null); //
			new MyLabel(panel_keys3,1,15,"Nome ramo",null,null);
			txt_vett.put("menu_name",  	  	new MyTextField(panel_keys3,10,"W040",null));
			btn_vett.put("menu_name", 		new MyButton(panel_keys3, 0, 0, null, null, "Lista delle Applicazioni", 10));
	        lbl_vett.put("menu_name",       new MyLabel(panel_keys3,1,40,"",null,Globs.LBL_BORD_1));
    	// Adds vertical space between the key panel and the data body.
    	baseform.panel_corpo.add(Box.createVerticalStrut(30));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,null,"");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
			MyPanel panel_progr = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,20),null); //
				new MyLabel(panel_progr,1,20,"Progressivo ordinamento",null,null);
				txt_vett.put("menu_progr",  	new MyTextField(panel_progr,7,"N006",null));
				new MyLabel(panel_progr,1,5,"",null,null);
				chk_vett.put("menu_abil", 		new MyCheckBox(panel_progr,1, 20, "Ramo abilitato", true));
			MyPanel panel_personalizz = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,10),null); //
				new MyLabel(panel_personalizz,1,5,"",null,null);
				chk_vett.put("menu_personalizz",new MyCheckBox(panel_personalizz,1, 0, 
						"Ramo Personalizzato (non viene sovrascritto o cancellato durante l'aggiornamento della tabella)", true));
        // Sets which key field gets focus first.
        baseform.setFirstKeyFocus(txt_vett.get("menu_code"));
	}
	
 	/**
 	 * Cleanup runs only while the exit button is enabled; it closes the dialog or removes the tab,
 	 * then disconnects and finalizes the form.
 	 */
 	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass() == JDialog.class ) {
				((JDialog)context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita "+gl.applic);
			// Disconnects the connection taken from Globs.DB in the constructor, passing false.
			Globs.DB.disconnetti(conn,false);
			if (baseform != null) baseform.finalize();
		}
	}
 	
}
