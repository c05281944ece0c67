/*
 * Maintains discount rows in the tabscon table, each keyed by product discount code, customer
 * discount code and validity start and end dates, and holding up to six percentages plus an
 * effective discount. The constructor opens the company database connection, builds the list
 * (Gest_Table) and the form (Gest_Form) in initialize, wires the key-field events, and then fills
 * the form in view mode from the selected list row. Toolbar clicks go to TBListener, which handles
 * print and lookup itself and passes every other button to the toolbar's esegui, with the four key
 * values when saving. Leaving any percentage field recomputes the effective discount. All fields
 * are reached through the inherited maps txt_vett and txa_vett, keyed by column name, so every
 * other method relies on initialize having filled them.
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
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabscon;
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
import program.magazzino.GlobsMag;
import program.vari.Main;

public class ges2900 extends Application {
	// ############ Attributi Classe Gestione  ############ 
	private static final long serialVersionUID = 1L;

	// COSTANTI
	private String progname = "ges2900";     // Nome gestione
	/**
	 * Used as the table name in ListParams; the SQL built in this class spells the name out
	 * instead of reading this field.
	 */
	private String tablename = "tabscon";    // Nome tabella Archivio 
	/**
	 * Opened in the constructor and shared by the list, the form, the toolbar actions and
	 * DatabaseActions; finalize releases it.
	 */
	public  Connection conn = null;           // Valore col connessione
	// GESTIONE DATI Tabella e videata
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Stays null until initialize runs, which is why settacampi checks it first.
	 */
	public Gest_Form baseform = null;

	private String esempio() {
		return null;
	}

	/**
	 * Wraps a value in single quotes for the lookup filter, doubling backslashes and single
	 * quotes, and turns null into an empty quoted string; for example O'Neil becomes 'O''Neil' and
	 * a\b becomes 'a\\b'.
	 */
	private static String quoteSql(String value) {
		if (value == null) value = "";
		return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
	}
	
	// COSTRUTTORE
	public ges2900(Gest_Lancio gl,String args ){
		// If the connection fails, the constructor returns after the message, so gl, gc and
		// baseform stay unset and no form is built.
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if(conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc      = new Gest_Color(gl.applic);  // Settaggio Colori
		// initialize must run before the next two calls, because gc.setComponents colours the
		// components it creates and settaeventi reads the key fields from txt_vett.
		initialize();                         // Inizializzazioni
		gc.setComponents(this);
		settaeventi();
		// Runs last so that the form opens in view mode, filled from the currently selected list
		// row.
		settacampi(Globs.MODE_VIS,true);
	}

	// GESTIONE TESTI
	public void settaText(Component comp) {
		// Does nothing; focusLost and settacampi both call it, so text refresh logic added here
		// would run on every focus loss and every mode change.
		return;
	}
	
	// GESTIONE ABILITAZIONE CAMPI
	public void settaStato() {
		// Enables labels and all non-key components according to the form's data state; the four
		// key fields follow the separate key state, so keys can be locked while data stays
		// editable.
		for (Map.Entry<String,MyLabel> entry    : lbl_vett.entrySet())    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String,MyTextField> entry: txt_vett.entrySet())   {	
			// The four composite-key columns, matched case-insensitively against the map keys.
			if      (entry.getKey().equalsIgnoreCase("tabscon_codepro"))  entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("tabscon_codecli"))  entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("tabscon_dtinizval")) entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("tabscon_dtfineval")) entry.getValue().setEnabled(baseform.stato_keys);
			else 															entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyCheckBox> entry: chk_vett.entrySet())    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())   entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String,MyTextArea> entry: txa_vett.entrySet())    entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String,MyButton> entry   : btn_vett.entrySet())   entry.getValue().setEnabled(baseform.stato_dati);
		// After enabling, every component map is handed to the launcher with OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	// ROUTINE DI CONTROLLO "VISIBILITA'" SOGGETTI
	public 	void settacampi(int openmode, boolean settaval) {
	    // Returns when the form has not been built yet.
	    if(baseform == null) return;
		
		// When setOpenMode returns false the field values are left as they are and only the
		// enabled state is refreshed.
		boolean ret = baseform.setOpenMode(openmode,settaval);  // Controllo visibilità
		if(ret == false) {
			settaStato();
			return;
		}
		
		try {
			// Reads the model row under the table selection; if no row comes back, puli is forced
			// on so that every field is cleared instead of filled.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if(row==null) baseform.puli=true;
			
			for(Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
				// Text fields go through setMyText when filling from the row, but through plain
				// setText when clearing.
				if (!baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			for(Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
				// Combo boxes take their selected index straight from the integer column and reset
				// to index 0 when clearing.
				if (!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else entry.getValue().setSelectedIndex(0);
			}
			for(Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			}
			for(Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// attento ai componenti da settare
			settaText(null);
			settaStato();
			// attento ai componenti da settare
		}
		catch (Exception e) {
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}
	}

	// ROUTINE DI CONTROLLO CHIAVI
	public Boolean checkChiavi() {
		// METTERE IN SEQUENZA I CAMPI D'INSERIMENTO CHIAVI
		String msg = "Campo Obbligatorio";
		
		// controllo primo campo chiave
		if (txt_vett.get("tabscon_codepro").getText().trim().isEmpty()) {
			// Only the product and customer codes are mandatory; both date keys may be empty here.
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			// Focus returns to the field that failed so the user can correct it at once.
			txt_vett.get("tabscon_codepro").requestFocusInWindow();
			return false;
		}
		
		// controllo secondo campo chiave
		if (txt_vett.get("tabscon_codecli").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabscon_codecli").requestFocusInWindow();
			return false;
		}
		
		// Check coi valori passati in val_keys i valori delle chiavi dato un fill
	    ArrayList<String> val_keys = new ArrayList<String>();	
	    // Key values go in column order (product, customer, start date, end date); the dates use
	    // getDateDB, the database form of the date.
	    val_keys.add(txt_vett.get("tabscon_codepro").getText());
	    val_keys.add(txt_vett.get("tabscon_codecli").getText());
	    val_keys.add(txt_vett.get("tabscon_dtinizval").getDateDB());
	    val_keys.add(txt_vett.get("tabscon_dtfineval").getDateDB());
	    // Asks the toolbar to check the new key set against gest_table by running its checknew
	    // action.
	    baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
	    // Returns true once both codes are present, whatever the check run by esegui found.
	    return true;
	}
					
	// ROUTINE DI CONTROLLO CAMPI	
	public Boolean checkDati() {
		// Inserire eventuali controlli campi prima del salvataggio su DB
		return true;
	}
	
	// SCRITTURA SU DATA BASE
	public Boolean  scriviDB() {
		boolean ret=false;
		// Builds the write for tabscon, tagged with progname.
		DatabaseActions tab = new DatabaseActions(context,conn,"tabscon",progname);
		// Codes are trimmed before storing, while the descriptions below are stored as typed.
		tab.values.put("tabscon_codepro",txt_vett.get("tabscon_codepro").getText().trim());
		tab.values.put("tabscon_codecli",txt_vett.get("tabscon_codecli").getText().trim());
		tab.values.put("tabscon_dtinizval",txt_vett.get("tabscon_dtinizval").getDateDB());
		tab.values.put("tabscon_dtfineval",txt_vett.get("tabscon_dtfineval").getDateDB());
		tab.values.put("tabscon_descpro",txt_vett.get("tabscon_descpro").getText());
		tab.values.put("tabscon_desccli",txt_vett.get("tabscon_desccli").getText());
		// Percentages are stored as numbers read with getDouble.
		tab.values.put("tabscon_percscont_1", txt_vett.get("tabscon_percscont_1").getDouble());
		tab.values.put("tabscon_percscont_2", txt_vett.get("tabscon_percscont_2").getDouble());
		tab.values.put("tabscon_percscont_3", txt_vett.get("tabscon_percscont_3").getDouble());
		tab.values.put("tabscon_percscont_4", txt_vett.get("tabscon_percscont_4").getDouble());
		tab.values.put("tabscon_percscont_5", txt_vett.get("tabscon_percscont_5").getDouble());
		tab.values.put("tabscon_percscont_6", txt_vett.get("tabscon_percscont_6").getDouble());
		// Stores the value that MyFocusListener last computed into the effective discount field.
		tab.values.put("tabscon_sconteffet",txt_vett.get("tabscon_sconteffet").getDouble());
		tab.values.put("tabscon_note",txa_vett.get("tabscon_note").getText());
		// The where map repeats the same four key values.
		tab.where.put("tabscon_codepro",txt_vett.get("tabscon_codepro").getText().trim());
		tab.where.put("tabscon_codecli",txt_vett.get("tabscon_codecli").getText().trim());
		tab.where.put("tabscon_dtinizval",txt_vett.get("tabscon_dtinizval").getDateDB());
		tab.where.put("tabscon_dtfineval",txt_vett.get("tabscon_dtfineval").getDateDB());
		// Performs the insert with Globs.DB_ALL and returns its outcome to the caller.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	
	/**
	 * Routes toolbar clicks: print and lookup are handled here, and every other button goes to the
	 * toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The external-program button is deliberately ignored.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// nessuna azione
			} 
			else if (event.getSource() ==  baseform.getToolBar().btntb_print) {
				// Printing launches lis2900 as a dialog, and only while the form is in view mode.
				if (baseform.getOpenMode() == Globs.MODE_VIS) MyClassLoader.execPrg(context,"lis2900","",Gest_Lancio.VISMODE_DLG);					
			}
			
			// Ricerca in tabella sconti
			else if (event.getSource() == baseform.getToolBar().btntb_findlist)  {	
				// Tabella = tabscon -  Chiavi = tabscon_codepro - tabscon_codecli
				HashMap<String, String> valoresel = 
					Tabscon.lista(conn, gl.applic, "Lista Tabella Sconti", null,null,null);
				// Returns without changing the filter when the lookup returns no selection or an
				// empty product code.
				if (valoresel.size() == 0 || valoresel.get("tabscon_codepro").isEmpty()) return;
				// Builds the filter from the four selected key values, each quoted by quoteSql;
				// for example product A1 and customer C'1 give " @AND tabscon_codepro = 'A1' @AND
				// tabscon_codecli = 'C''1'", followed by the two date conditions.
				gest_table.DB_FILTRO = " @AND "+ "tabscon_codepro" + " = " + quoteSql(valoresel.get("tabscon_codepro"))+
									   " @AND "+ "tabscon_codecli" + " = " + quoteSql(valoresel.get("tabscon_codecli"))+
									   " @AND "+ "tabscon_dtinizval" + " = " + quoteSql(valoresel.get("tabscon_dtinizval"))+
									   " @AND "+ "tabscon_dtfineval" + " = " + quoteSql(valoresel.get("tabscon_dtfineval"));
				// Reloads the list in view mode so that it shows only the row matching the filter.
				gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
			}
		    else {
		    	// val_keys stays null for every button except save, which sends the four key
		    	// values in the same order as checkChiavi.
		    	ArrayList<String> val_keys = null;
			    if (event.getSource() == baseform.getToolBar().btntb_salva) { 
					 val_keys = new ArrayList<String>();
		 		     val_keys.add(txt_vett.get("tabscon_codepro").getText());
				     val_keys.add(txt_vett.get("tabscon_codecli").getText());
				     val_keys.add(txt_vett.get("tabscon_dtinizval").getDateDB());
				     val_keys.add(txt_vett.get("tabscon_dtfineval").getDateDB());
			 	}
		 		// The event source is cast to MyButton, so this branch expects only toolbar
		 		// buttons to reach it.
		 		baseform.getToolBar().esegui(ges2900.this,conn,(MyButton)event.getSource() ,gest_table,val_keys);
			}
		}	
	}
	
	// SETTAGGIO EVENTI VARI per lost focus e tasto invio sui campi chiave
    public void settaeventi() {
    	// Hands the shared focus listener to the form, which uses it for the data fields.
    	baseform.setDatiFocus(focusListener);
    	txt_vett.get("tabscon_codepro").addFocusListener(focusListener);
    	// Enter moves focus along the keys: product code, customer code, start date, end date.
    	txt_vett.get("tabscon_codepro").addKeyListener(new KeyAdapter() {
    		public void keyPressed(KeyEvent e) {
    			if (e.getKeyCode()==KeyEvent.VK_ENTER) {
    				txt_vett.get("tabscon_codecli").requestFocusInWindow();
    			}
    		}
    		public void keyReleased(KeyEvent e) {}
    		public void keyTyped(KeyEvent e) {}
    	});
    	
    	txt_vett.get("tabscon_codecli").addFocusListener(focusListener);
    	txt_vett.get("tabscon_codecli").addKeyListener(new KeyAdapter() {
    		public void keyPressed(KeyEvent e) {
    			if (e.getKeyCode()==KeyEvent.VK_ENTER) {
    				txt_vett.get("tabscon_dtinizval").requestFocusInWindow();
    			}
    		}
    		public void keyReleased(KeyEvent e) {}
    		public void keyTyped(KeyEvent e) {}
    	});
    	
    	txt_vett.get("tabscon_dtinizval").addFocusListener(focusListener);
    	txt_vett.get("tabscon_dtinizval").addKeyListener(new KeyAdapter() {
    		public void keyPressed(KeyEvent e) {
    			if (e.getKeyCode()==KeyEvent.VK_ENTER) {
    				txt_vett.get("tabscon_dtfineval").requestFocusInWindow();
    			}
    		}
    		public void keyReleased(KeyEvent e) {}
    		public void keyTyped(KeyEvent e) {}
    	});
    	
    	txt_vett.get("tabscon_dtfineval").addFocusListener(focusListener);
    	txt_vett.get("tabscon_dtfineval").addKeyListener(new KeyAdapter() {
    		public void keyPressed(KeyEvent e) {
    			if (e.getKeyCode()==KeyEvent.VK_ENTER) {
    				// Enter on the end date sends focus back to the start date and then validates
    				// the keys through checkChiavi.
    				txt_vett.get("tabscon_dtinizval").requestFocusInWindow();
    				checkChiavi();
    			}
    		}
    		public void keyReleased(KeyEvent e) {}
    		public void keyTyped(KeyEvent e) {}
    	});
    }
    
    /**
     * Recomputes the effective discount when a percentage field loses focus, then calls settaText
     * for the component that lost focus.
     */
    class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}
		
		public void focusLost(FocusEvent event) {
			// Only text fields trigger the recalculation; other components go straight to
			// settaText.
			if (event.getSource() instanceof MyTextField) {
				MyTextField txt = (MyTextField)event.getSource();
				// Ricalcolo dello sconto effettivo all'uscita da una percentuale
				if (txt==txt_vett.get("tabscon_percscont_1") || txt==txt_vett.get("tabscon_percscont_2")
						|| txt==txt_vett.get("tabscon_percscont_3") || txt==txt_vett.get("tabscon_percscont_4")
						|| txt==txt_vett.get("tabscon_percscont_5") || txt==txt_vett.get("tabscon_percscont_6"))
				{
					// The six percentages are collected in order 1 to 6, the order in which
					// calcola_scoeff receives them.
					ArrayList<Double> vett_sconti = new ArrayList<Double>();
					vett_sconti.add(txt_vett.get("tabscon_percscont_1").getDouble());
					vett_sconti.add(txt_vett.get("tabscon_percscont_2").getDouble());
					vett_sconti.add(txt_vett.get("tabscon_percscont_3").getDouble());
					vett_sconti.add(txt_vett.get("tabscon_percscont_4").getDouble());
					vett_sconti.add(txt_vett.get("tabscon_percscont_5").getDouble());
					vett_sconti.add(txt_vett.get("tabscon_percscont_6").getDouble());
					// The result is written into the effective discount field as text, and
					// scriviDB later reads it back with getDouble.
					txt_vett.get("tabscon_sconteffet").setMyText(GlobsMag.calcola_scoeff(vett_sconti).toString());
				}
			}
		
			// Runs for every focus loss, including focus loss on the key fields.
			settaText(event.getComponent());
		}
    }
	
	// INIZIALIZZAZIONI
    public void initialize() {
		// Settaggio campi per la lista
    	String col_descript="CASE WHEN "+ "tabscon_descpro" + " = '' THEN " + "tabscon_desccli" + " " + 
				"WHEN " + "tabscon_descpro" + " <> '' AND " + "tabscon_desccli" + " = '' THEN " + "tabscon_descpro" + " " + 
				"WHEN " + "tabscon_descpro" + " <> '' AND " + "tabscon_desccli" + " <> '' THEN " + "CONCAT (" + "tabscon_descpro" + ",' - ',"+ "tabscon_desccli" + ") END AS '"+"tabscon_descpro_desc"+"'";
 		// The list selects every column plus a computed description: the customer description when
 		// the product one is empty, the product description when only the customer one is empty,
 		// and otherwise both joined, so "Viti" and "Rossi" give "Viti - Rossi".
 		ListParams lp = new ListParams(tablename);
 		lp.PRG_NAME  = progname;
 		// The 12 widths, 12 headers and 12 DB_COLS entries correspond by position; changing a
 		// column means editing all three arrays.
 		lp.LARGCOLS=new Integer[] { 60,60,80,80,200,70,70,70,70,70,70,70 };
 		lp.NAME_COLS=new String[] { "<html>Tabella<br>Prodotto</html>","<html>Tabella<br>Cliente</html>","<html>Data Inizio<br>Validit\u00E0</html>","<html>Data Fine<br>Validit\u00E0</html>","Descrizione","% Sconto 1","% Sconto 2","% Sconto 3","% Sconto 4","% Sconto 5","% Sconto 6",
 				                             "<html>% Sconto<br>Effettivo</html>"};
 		lp.DB_COLS=new String[] { "tabscon_codepro","tabscon_codecli","tabscon_dtinizval","tabscon_dtfineval","tabscon_descpro_desc","tabscon_percscont_1","tabscon_percscont_2","tabscon_percscont_3","tabscon_percscont_4","tabscon_percscont_5","tabscon_percscont_6","tabscon_sconteffet" };
    	// The alias tabscon_descpro_desc produced by this query is the fifth entry of DB_COLS.
    	lp.QUERY_COLS=new StringBuilder("*, ").append(col_descript).toString(); 
 		// Rows are sorted by the four key columns, the same order used for val_keys.
 		lp.ORDERBY=" ORDER BY tabscon_codepro,tabscon_codecli,tabscon_dtinizval,tabscon_dtfineval";
 		// gest_table has to exist before the form, because Gest_Form takes it together with the
 		// toolbar listener.
 		gest_table = new Gest_Table(context,conn,gl,lp,true);
  	    baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
				
		// Zona contenente i dati Chiavi  	    
		MyPanel panel_keys1=new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER, 5, 10),null);
			new MyLabel(panel_keys1,1,22,"Codice Sconto Prodotto",JLabel.LEFT,null);
			txt_vett.put("tabscon_codepro", new MyTextField(panel_keys1,12,"W010",null));
			txt_vett.put("tabscon_descpro", new MyTextField(panel_keys1,40,"W080",null));
			  // The product description field has spell checking turned on, as do the customer
			  // description and the note below.
			  txt_vett.get("tabscon_descpro").setControlloOrtografico(true);
		    
		MyPanel panel_keys2=new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER, 5, 10),null);
			new MyLabel(panel_keys2,1,22,"Codice Sconto Cliente",JLabel.LEFT,null);
			txt_vett.put("tabscon_codecli", new MyTextField(panel_keys2,12,"W010",null));
			txt_vett.put("tabscon_desccli", new MyTextField(panel_keys2,40,"W080",null));
			  txt_vett.get("tabscon_desccli").setControlloOrtografico(true);
			
		MyPanel panel_keys3=new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER, 5, 10),null);
		   	new MyLabel(panel_keys3,1,22,"Data Inizio Validit\u00E0",JLabel.LEFT,null);
		   	txt_vett.put("tabscon_dtinizval",new MyTextField(panel_keys3,12,"date",null));
		   	new MyLabel(panel_keys3,1,22,"Data Fine Validit\u00E0",JLabel.RIGHT,null);
		   	txt_vett.put("tabscon_dtfineval",new MyTextField(panel_keys3,12,"date",null));
		    
		// Zona contenente i campi
	    MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,new GridLayout(7, 1, 0, 0), "Aliquote Sconto");
			MyPanel panel_percscon_1 = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_percscon_1,1,15," 1\u00B0  Sconto",null,null);
			txt_vett.put("tabscon_percscont_1", new MyTextField(panel_percscon_1,10,"N002.N002",null));
			
			MyPanel panel_percscon_2 = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_percscon_2,1,15," 2\u00B0  Sconto",null,null);
			txt_vett.put("tabscon_percscont_2", new MyTextField(panel_percscon_2,10,"N002.N002",null));

			MyPanel panel_percscon_3 = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_percscon_3,1,15," 3\u00B0  Sconto",null,null);
			txt_vett.put("tabscon_percscont_3", new MyTextField(panel_percscon_3,10,"N002.N002",null));

			MyPanel panel_percscon_4 = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_percscon_4,1,15," 4\u00B0  Sconto",null,null);
			txt_vett.put("tabscon_percscont_4", new MyTextField(panel_percscon_4,10,"N002.N002",null));
			
			MyPanel panel_percscon_5 = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_percscon_5,1,15," 5\u00B0  Sconto",null,null);
			txt_vett.put("tabscon_percscont_5", new MyTextField(panel_percscon_5,10,"N002.N002",null));
					
			MyPanel panel_percscon_6 = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_percscon_6,1,15," 6\u00B0  Sconto",null,null);
			txt_vett.put("tabscon_percscont_6", new MyTextField(panel_percscon_6,10,"N002.N002",null));
					
			MyPanel panel_sconteffet = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,15),null);
			new MyLabel(panel_sconteffet,1,15,"Sconto Effettivo",null,null);
			txt_vett.put("tabscon_sconteffet", new MyTextField(panel_sconteffet,10,"N002.N002",null));
			// Starts disabled because its value is filled by MyFocusListener from the six
			// percentages.
			txt_vett.get("tabscon_sconteffet").setEnabled(false);
					
		// Zona contenente i dati annotazioni
		MyPanel panel_note=new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
			// The single text area; scriviDB reads it as tabscon_note.
			txa_vett.put("tabscon_note",new MyTextArea(panel_note,60,4,60,4,""));
			  txa_vett.get("tabscon_note").setControlloOrtografico(true);

	    // Settaggio focus iniziale
	    baseform.setFirstKeyFocus(txt_vett.get("tabscon_codepro"));
	}

	// FINALIZE
    public void finalize() {
    	// Cleanup runs only while the exit button is enabled: the window is closed (a dialog is
    	// disposed, otherwise the tab is removed from Main.tabprog), the connection is released,
    	// and then the form is finalized.
    	if (baseform.getToolBar().btntb_exit.isEnabled()) {
    		if(context.getTopLevelAncestor().getClass()==JDialog.class)
    		     ((JDialog)context.getTopLevelAncestor()).dispose();
    		else Main.tabprog.remove(context);
    		System.out.println("Uscita " + gl.applic);
    		Globs.DB.disconnetti(conn,false);
    		if(baseform!=null) baseform.finalize();
    	}
	}
	
}
