package program.commzinc;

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

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.commzinc.db.Cmzlav;
import program.commzinc.globs.GlobsCmz;
import program.db.Database;
import program.db.DatabaseActions;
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

public class cmz0300 extends Application {
	private static final long serialVersionUID = 1L;
	private String progname			= "cmz0300";		// Nome del Programma
	private String tablename		= "cmzlav";		// Tabella principale del Database
	public Connection conn    		= null;		// Connessione principale al Database

    private MyFocusListener focusListener = new MyFocusListener();
	public  Gest_Form baseform			= null;		// Form di Gestione per questo programma
	
/*
 * constructor
 * 
 * Apre la connessione, costruisce l'interfaccia e la imposta in visualizzazione.
 */	
	public cmz0300(Gest_Lancio gl, String context) { 
		// On a failed connection the constructor returns early, so baseform stays null and
		// settacampi and finalize must cope with an incomplete object.
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
	  	if (conn == null) {
    		Globs.mexbox(this.context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
    		return;
    	}
	  	this.gl = gl;
	  	this.gc = new Gest_Color(gl.applic);
	  	try {
	  		initialize();
		} catch (Exception ex) {
			Globs.gest_errore (this.context,ex,true,true);
			return;
		}
	  	// The colours are applied after initialize, because the components must already exist.
	  	gc.setComponents(this);
	  	settaeventi();
	  	settacampi(Globs.MODE_VIS,true);
  	}

    private String esempio() {
    	return null;
    }
/*
 * settaText
 * 
 * Richiamato al cambio del Focus; nessuna azione per questo programma
 */	
	public void settaText(Component comp) {
	}
/*
 * settaStato
 * 
 * Metodo per l'attivazione selettiva dei campi sull'Interfaccia,
 * normalmente usato per disattivare i campi chiave quando in modifica
 * e viceversa.
 */     
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled		(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// The key field follows stato_keys rather than stato_dati, so it can be edited while
			// searching or inserting but not while changing an existing record.
			if (entry.getKey().equalsIgnoreCase("cmzlav_lavcode")) { // nel caso di campo(i) chiave
				entry.getValue().setEnabled		(baseform.stato_keys);	
			}
			else
				entry.getValue().setEnabled		(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled		(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled    (baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled    (baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			// The key button stays enabled in every mode.
			if (entry.getKey().equalsIgnoreCase("cmzlav_lavcode"))	// nel caso di pulsante(i) chiave
				entry.getValue().setEnabled    (true);
			else
				entry.getValue().setEnabled    (baseform.stato_dati);				
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
/*
 * settacampi
 * 
 * Metodo per il caricamento dei dati da visualizzare sull'Interfaccia
 */		
	public void settacampi(int openmode,boolean settaval) {
	  	if(baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		// When setOpenMode returns false no data is loaded, but the enabled state of the fields is
		// still refreshed to match the new mode.
		if (!ret) {
			settaStato();
			return;
		}
		try {
			// If no row is selected, the row is null and the puli flag is forced on so every field
			// is cleared instead of read from the null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli=true;
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey())); 
				else
					entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The stored integer is used directly as the combo index, so it must fall within
				// the range of the combo items or setSelectedIndex throws and the catch below
				// reports it.
				if (baseform.puli == false)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey())); 
				else
					entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setSelected(row.getBoolean(entry.getKey())); 
				else
					entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey())); 
				else
					entry.getValue().setText("");
			}
			settaText(null);
			settaStato();
		} catch (Exception ex) {
			// The enabled state is refreshed before the error is shown, so the fields match the
			// mode even when loading fails partway.
			settaStato();
			Globs.gest_errore (context,ex,true,true);
		}
	}
/*
 * checkChiavi
 * 
 * Metodo che esegue il check dei campi chiave prima
 * di ricercare o scrivere i dati sul Database
 */		
	public Boolean checkChiavi() {
		String xtx = "Campo Obbligatorio";

		// Only the key is trimmed here; a code made only of spaces counts as missing.
		if (txt_vett.get("cmzlav_lavcode").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione", xtx, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("cmzlav_lavcode").requestFocusInWindow();
			return false;
		}
		else {
			ArrayList<String> val_keys = new ArrayList<String>();
			val_keys.add(txt_vett.get("cmzlav_lavcode").getText());
			// The key is passed as entered, not trimmed, while scriviDB writes the trimmed value.
			baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);			
		}
		return true;
	}
/*
 * checkDati
 * 
 * Metodo che controlla la validità delle informazioni
 * da scrivere su database.
 */		
	public Boolean checkDati () {
		String xtx = "Campo Obbligatorio";
		
		// Unlike the key, the description is not trimmed, so a value of only spaces passes this
		// check.
		if (txt_vett.get("cmzlav_descript").getText().isEmpty()) {
			Globs.mexbox(this.context,"Descrizione", xtx, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("cmzlav_descript").requestFocusInWindow();			
			return false;
		}
		return true;
	}
/*
 * scriviDB
 * 
 * Metodo per la scrittura dei dati sul Database
 */	
	public Boolean scriviDB() {
		boolean ret=false;
		DatabaseActions tab = null;
		tab = new DatabaseActions(context,conn,"cmzlav",this.progname);
	    tab.values.put("cmzlav_lavcode",txt_vett.get("cmzlav_lavcode").getText().trim());
	    tab.values.put("cmzlav_descript",txt_vett.get("cmzlav_descript").getText()); 
	    // The type is saved as the combo's position, the same value settacampi reads back as an
	    // index.
	    tab.values.put("cmzlav_typelav",cmb_vett.get("cmzlav_typelav").getSelectedIndex());
	    tab.values.put("cmzlav_note",txa_vett.get("cmzlav_note").getText());	
	    tab.where.put("cmzlav_lavcode",txt_vett.get("cmzlav_lavcode").getText().trim());
		// The where clause repeats the trimmed key as the record identifier used by
		// DatabaseActions.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
/*
 * TBListener
 * 
 * Privata per la gestione degli eventi dei pulsanti della ToolBar:
 * gli eventi non gestiti qui vengono lasciati alla ToolBar.
 */	
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// nessuna azione
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing runs only in view mode; in other modes the print button does nothing.
				if (baseform.getOpenMode()==Globs.MODE_VIS)
	    			MyClassLoader.execPrg(context,"cmz0350", "", Gest_Lancio.VISMODE_DLG);
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Cmzlav.lista (conn, gl.applic, "Lista Tipi di Porto",null);
				// An empty map means the list was closed without a choice; an empty code is
				// treated the same way, and the query is left unchanged.
				if (valoresel.size() == 0 || valoresel.get("cmzlav_lavcode").isEmpty()) return;
				// The selected code is embedded in a SQL filter string, so each single quote is
				// doubled; without it a code containing an apostrophe would break the query.
				gest_table.DB_FILTRO = " @AND cmzlav_lavcode = '"+valoresel.get("cmzlav_lavcode").replace("'", "''")+"'";
				gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
			} // ogni altro evento viene lasciato alla ToolBar 
			else {
			  	ArrayList<String> val_keys = null;
				// Eventuali keys per la modifica dati (!NULL!)
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("cmzlav_lavcode").getText());					
				}
				baseform.getToolBar().esegui(cmz0300.this,conn,(MyButton)event.getSource(),gest_table,val_keys);
			}
		}
	}
/*
 * settaeventi
 * 
 * Metodo per l'implementazione degli eventi sui componenti
 * prima dell'apertura del programma (listener)
 */		
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		txt_vett.get("cmzlav_lavcode").addFocusListener(focusListener);
	  	txt_vett.get("cmzlav_lavcode").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}
			public void keyTyped(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()== KeyEvent.VK_ENTER) 
					checkChiavi();
				}
		});		
	  }
/*
 * MyFocusListener
 * 
 * Privata per la gestione degli eventi dei campi
 * dell'interfaccia dati
 */	
	class MyFocusListener implements FocusListener  {
		public  void focusGained(FocusEvent event) {
		}
		public void focusLost (FocusEvent event){
			if(event.getSource() instanceof MyTextField) {
				// Only a change of this field makes the enabled state be recomputed when it loses
				// focus; every focus loss still reaches settaText.
				if ((MyTextField)event.getSource() == txt_vett.get("anacap_dtmac")) {
					cmz0300.this.settaStato();				
				}
			}
			cmz0300.this.settaText(event.getComponent());	
		}
	}
/*
 * initialize
 * 
 * Metodo per l'inizializzazione delle caratteristiche
 * dell'Interfaccia grafica del programma
 */	    
	public void initialize() {
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;                             // Nome del programma
		// The widths, titles and database columns are matched by position and must keep the same
		// length.
		lp.LARGCOLS = new Integer[] {100,300};   // grandezza delle colonne lista
		lp.NAME_COLS = new String[] {"Codice","Descrizione"};                        // Nome delle colonne lista
		lp.DB_COLS = new String[] {"cmzlav_lavcode","cmzlav_descript"};                  // Nome dei campi dati sul db
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY cmzlav_lavcode";                       // Order by

		gest_table = new Gest_Table(context,conn,gl,lp,true);                        // Lista		
		// The form needs the list already built, so gest_table is created first.
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);     // Form Dati
	
/* 
 * definire sempre i panel come locali per poterne agire sui particolari		
*/		
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
	/* col0 */	new MyLabel(panel_keys1, 1, 22, "Codice", 4, null);
	/* col1 */	txt_vett.put("cmzlav_lavcode",new MyTextField(panel_keys1,12,"W010",null));	

		baseform.panel_corpo.add(Box.createVerticalStrut(25));				
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,new GridLayout(3,1,0,0),"");

		MyPanel panel_descript = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,15),null);
	/* col0 */	new MyLabel(panel_descript, 1, 25, "Descrizione", null, null);
	/* col1 */	txt_vett.put("cmzlav_descript",new MyTextField(panel_descript,50,"W128",null));	
				txt_vett.get("cmzlav_descript").setControlloOrtografico(true);

		MyPanel panel_type = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
	/* col0 */	new MyLabel(panel_type, 1, 25, "Tipo di Lavorazione", null, null);
	/* col1 */	cmb_vett.put("cmzlav_typelav",new MyComboBox(panel_type,20,GlobsCmz.CMZLAV_TYPELAV_ITEMS));
								
		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
	/* col0 */	txa_vett.put("cmzlav_note",new MyTextArea(panel_note,60,4,60,4,""));
				txa_vett.get("cmzlav_note").setControlloOrtografico(true);

	/* 
	*  Posiziona il cursore sul campo chiave
	 */	
		baseform.setFirstKeyFocus(txt_vett.get("cmzlav_lavcode"));			
	}		
/*
 * finalize
 * 
 * Metodo eseguito alla chiusura del programma
 */		
	public void finalize() { 
	  	// Closing is allowed only when the form exists and the toolbar's exit button is enabled;
	  	// otherwise the window, connection and form stay open.
	  	if (baseform != null && baseform.getToolBar().btntb_exit.isEnabled())  {
		  	// When opened as a dialog the window is disposed; otherwise the program's tab is
		  	// removed from the main tab set.
		  	if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
		  	else
		  		Main.tabprog.remove(context);
			System.out.println("Uscita " + this.gl.applic );
			// The connection is released only after the window or tab has been closed.
			Globs.DB.disconnetti(conn,false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
