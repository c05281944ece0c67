/*
 * Maintains records of the maclocstaz table (code, description, BDN pasture code, area in
 * hectares, notes) in a Swing form built on Application. The constructor opens a connection,
 * builds the list table and base form in initialize, wires the key field's events and then loads
 * the selected row in view mode through settacampi. settacampi and settaStato work from the shared
 * component maps txt_vett and txa_vett, whose keys are the table's column names, and from
 * baseform's puli, stato_keys and stato_dati flags. Toolbar clicks reach TBListener, which filters
 * gest_table for list searches and otherwise hands the button and key values to the toolbar's
 * esegui, while scriviDB builds the insert from the current field values.
 */
package program.macellazione;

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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Maclocstaz;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class mac0700 extends Application {

	
  private static final long serialVersionUID = 1L;
  /**
   * Passed as PRG_NAME to the list parameters and as the program name to DatabaseActions in
   * scriviDB.
   */
  private String        progname    = "mac0700";
  /**
   * Used only for ListParams; scriviDB names the table with a literal, so the two must stay equal.
   */
  private String        tablename    = "maclocstaz";
  /**
   * Opened once in the constructor and shared by gest_table, baseform, the list lookup and
   * scriviDB; released in finalize.
   */
  public Connection     conn        = null;
  /**
   * One listener instance is registered on both the data area and the code field.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Stays null until initialize runs, which is why settacampi checks it first.
   */
  public Gest_Form baseform = null;
  
  
  private String esempio() {
	  return null;
  }
  
	//*******************************
	//* Costruttore
	//*******************************
	public mac0700(Gest_Lancio gl,String progargs) {
	    // When no connection is obtained the constructor returns after the message, so initialize
	    // never runs and no form is built.
	    conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
		    return;
		}
		// gl must be set before initialize, which passes it to Gest_Table and Gest_Form;
		// gc.setComponents runs after initialize so the components exist, and settaeventi needs
		// the code field created there.
		this.gl = gl;				
		this.gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);  
		settaeventi();
		// Last step: shows the currently selected row, if any, in view mode.
		settacampi(Globs.MODE_VIS,true);
	}
	//*******************************
	//* Setta il Testo dei componenti
	//*******************************
	public void settaText(Component comp) {}
	//*******************************
	//* Setta stato campi (OBBL. etc)
	//*******************************
    public void settaStato() {
    	
    	for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) { 
    		entry.getValue().setEnabled(baseform.stato_dati);
    	}
    	// The code field follows stato_keys so it can be edited only while keys are being entered;
    	// every other text field follows stato_dati.
    	for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
    		if (entry.getKey().equalsIgnoreCase("maclocstaz_code"))
    		  entry.getValue().setEnabled(baseform.stato_keys);
    		else 
    		  entry.getValue().setEnabled(baseform.stato_dati);
    	}
    	for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
    		entry.getValue().setEnabled(baseform.stato_dati);
    	}
    	// A button registered under the code key stays enabled in every state; other buttons
    	// follow stato_dati.
    	for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
    		if (entry.getKey().equalsIgnoreCase("maclocstaz_code"))
    		  entry.getValue().setEnabled(true);
    		else
      		  entry.getValue().setEnabled(baseform.stato_dati);
    	}
    	
    	// Runs after the enable loops, passing all eight component maps to gl.
    	gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett, pnl_vett);
    	
    }    
	//*******************************
    //* Setta i campi al primo ingresso
	//*******************************
    public void settacampi(int openmode,boolean settaval) {
    	// Covers the case where the constructor stopped before initialize.
    	if (baseform == null) return;
    	// When setOpenMode returns false only the enabled states are refreshed and the fields keep
    	// their contents.
    	boolean ret = baseform.setOpenMode(openmode,settaval);  // Set dello stato
    	if (!ret) {
    		settaStato();
    	    return;     // Esci
    	}
    	try {
    	    MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
    	    // With no selected row the form is treated as cleared, so the loops below never read
    	    // from a null row.
    	    if (row == null) baseform.puli = true;
    	    // Each map key is a column name, so row.getString("maclocstaz_descript") fills the
    	    // description field; when puli is set every field is emptied instead.
    	    for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
    	    	if (!baseform.puli) 
    	    		entry.getValue().setMyText(row.getString(entry.getKey()));
    	        else	
    	    		entry.getValue().setText("");
    	    }
    	    // A combo's selected index is the integer stored in its column; clearing resets it to
    	    // the first item.
    	    for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
    	    	if (!baseform.puli)
    	    	  entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
    	    	else
    	    	  entry.getValue().setSelectedIndex(0);
    	    }
    	    for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
    	    	if (!baseform.puli)
    	    	  entry.getValue().setSelected(row.getBoolean(entry.getKey()));
    	    	else
      	    	  entry.getValue().setSelected(false);
	    	}
    	    for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
    	    	if (!baseform.puli)
    	    	  entry.getValue().setText(row.getString(entry.getKey()));
    	    	else	 
      	    	  entry.getValue().setText("");
	    	}
    	    // settaText has an empty body here; settaStato then applies the enabled states for the
    	    // mode just set.
    	    settaText(null);
    	    settaStato();
    	}
    	catch (Exception e ) {
	   	    // The enabled states are still applied before the error is reported, so the form
	   	    // matches the mode even when loading failed.
	   	    settaStato();
    		Globs.gest_errore(this.context,e,true,true);
    	}
    }
	//*******************************
	//* Check chiavi
	//*******************************
	public Boolean checkChiavi() {
		// An empty code stops the check: warning shown, focus returned to the code field, no
		// archive lookup.
		if (txt_vett.get("maclocstaz_code").getText().isEmpty()) {
		    Globs.mexbox(context,"Attenzione","Il Codice  Località di Stazionamento non può essere vuoto",JOptionPane.WARNING_MESSAGE);
		    txt_vett.get("maclocstaz_code").requestFocusInWindow();
		    return false;
		}
		// Check se già esistente in archivio
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("maclocstaz_code").getText());
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
        return true;
	}    
	//*******************************
	//* Check Dati
	//*******************************
	public Boolean checkDati() {
		// No checks on the data fields; every input is accepted.
		return true;
	}		
	//*******************************
	//* Scrittura su DB
	//*******************************    
	public Boolean scriviDB() {
	    boolean ret = false;
	    // Predispone un oggetto tabella per effettuare l'insert
	    DatabaseActions tab = new DatabaseActions(context,conn,"maclocstaz",progname);
	    tab.values.put("maclocstaz_code",txt_vett.get("maclocstaz_code").getText()); 
	    tab.values.put("maclocstaz_descript",txt_vett.get("maclocstaz_descript").getText());
	    tab.values.put("maclocstaz_bdncode",txt_vett.get("maclocstaz_bdncode").getText());
	    tab.values.put("maclocstaz_ettari",txt_vett.get("maclocstaz_ettari").getDouble());
 	    tab.values.put("maclocstaz_note",txa_vett.get("maclocstaz_note").getText());
	    tab.where.put("maclocstaz_code",txt_vett.get("maclocstaz_code").getText());
		// The insert result is returned unchanged as the save outcome.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
    //*******************************
    //* Gestione Eventi dalla ToolBar
    //*******************************            
    private class TBListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
        	// Buttons are told apart by comparing the event source with the toolbar's button
        	// fields.
        	if (event.getSource() == baseform.getToolBar().btntb_progext)  // Torna al combo dei programmi esterni
        	   getCompFocus().requestFocusInWindow();  	        	
          	else if (event.getSource() == baseform.getToolBar().btntb_findlist) {  // Ricerca dalla lista
        	  HashMap<String,String> valoresel = Maclocstaz.lista(conn, gl.applic, "Lista Località di Stazionamento", null);
        	  // An empty result or empty code means nothing was chosen, so the table is left as it
        	  // was.
        	  if (valoresel.size() == 0 || valoresel.get("maclocstaz_code").isEmpty())
        		return;
        	  // Aggiunge un filtro sul codice selezionato alla variabile DB_FILTRO
        	  gest_table.DB_FILTRO = " @AND maclocstaz_code = '" + valoresel.get("maclocstaz_code").replace("'", "''") + "'";
  		      // Re-runs the query with the new filter in view mode and returns without calling
  		      // esegui.
  		      gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
  		      return;
        	}
          	else {
	          	// Every other button goes to esegui; only the save button gets the current code as
	          	// key value for the write check, the rest pass null.
	          	ArrayList<String> val_keys = null;  // Esegue il Comando
	        	if (event.getSource() == baseform.getToolBar().btntb_salva) {
	        		val_keys = new ArrayList<String>();  // Per il Check di scrittura			    		
	        		val_keys.add(txt_vett.get("maclocstaz_code").getText()); 		
	        	}
	        	baseform.getToolBar().esegui(mac0700.this,conn,(JButton)event.getSource(),gest_table,val_keys);
        	}
        }
    }        
	//*******************************
	//* Setta Eventi sui componenti del programma
	//*******************************
    public void settaeventi() {
	      // The shared focus listener goes on the data area through baseform and on the code field
	      // directly; Enter in the code field runs checkChiavi.
	      baseform.setDatiFocus(focusListener);  // Listener sull'area dati	 	             	
          txt_vett.get("maclocstaz_code").addFocusListener(focusListener);
          txt_vett.get("maclocstaz_code").addKeyListener(new KeyAdapter() {
    	            public void keyPressed(KeyEvent e) {
                          if (e.getKeyCode() == KeyEvent.VK_ENTER)
                        	  checkChiavi();  // Esegue check chiavi
    	                }
        	        public void keyReleased(KeyEvent e) { }
        	        public void keyTyped(KeyEvent e) {  }	                
       	  });       
    }
    /**
     * On focus loss settaText receives the component that lost focus; settaText does nothing in
     * this class.
     */
    class MyFocusListener implements FocusListener {
    	public void focusGained(FocusEvent arg0) { }
    	public void focusLost(FocusEvent arg0) { settaText(arg0.getComponent()); }
    }  
    //**************************    
    //* Inizializza tutti i componenti della finestra
    //**************************  
    public void initialize() {
	  //***********************************************  
	  // Costruisce la tabella sorgente e il form base
	  //***********************************************  
 	  ListParams lp = new ListParams(tablename);
 	  lp.PRG_NAME = progname;
      // LARGCOLS, NAME_COLS and DB_COLS are parallel: column 0 is the code, 100 wide, column 1 the
      // description, 250 wide.
      lp.LARGCOLS = new Integer[]{100,250};
      lp.NAME_COLS = new String[]{"Cod. Località","Descrizione"};
      lp.DB_COLS = new String[]{"maclocstaz_code","maclocstaz_descript"};
   	  // All columns are selected so the row read in settacampi also carries fields not shown in
   	  // the list, such as bdncode, ettari and note.
   	  lp.QUERY_COLS = "*";
  	  lp.GROUPBY = "";
  	  lp.ORDERBY = " ORDER BY maclocstaz_code";
      // Built before baseform, which takes gest_table as an argument.
      gest_table = new Gest_Table(context,conn,gl,lp,true); 
      // Crea un Form di base
      baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
  	  // ********************************************
      // - Pannello per le Chiavi
  	  //********************************************
      MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
      new MyLabel(panel_keys1,1,35,"Codice Località di Stazionamento",Integer.valueOf(4),null);
      // The map key is the column name; settaStato, settacampi, checkChiavi, scriviDB and
      // TBListener all look the field up by it.
      txt_vett.put("maclocstaz_code",new MyTextField(panel_keys1,12,"W010",null));
      //********************************************
      //     Panel1 dati
  	  //********************************************
      MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,new GridLayout(3,1,0,0),"");
	  MyPanel panel_descript  = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,15),null);
      new MyLabel(panel_descript,1,25,"Descrizione della Località",null,null);
      txt_vett.put("maclocstaz_descript",new MyTextField(panel_descript,60,"W128",null));
 	  MyPanel panel_bdncode  = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
      new MyLabel(panel_bdncode,1,25,"Codice Pascolo in BDN",null,null);
      txt_vett.put("maclocstaz_bdncode",new MyTextField(panel_bdncode,10,"W010",null));
 	  MyPanel panel_ettari  = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
      new MyLabel(panel_ettari,1,25,"Dimensione Area in Ettari",null,null);
      txt_vett.put("maclocstaz_ettari",new MyTextField(panel_ettari,10,"N006.N003",null));
 	  // Separatore
 	  baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,50)));
  	  //********************************************
       // - Annotazioni
       //********************************************
       MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
       // Notes go in txa_vett, so settacampi and settaStato handle them apart from the text
       // fields.
       txa_vett.put("maclocstaz_note",new MyTextArea(panel_note,60,4,60,4,""));
      
       // Cursor starts on the code field.
       baseform.setFirstKeyFocus(txt_vett.get("maclocstaz_code")); //campo su cui posizionare il cursore
  }
  //*******************************
  //* Finalizzazione del programma
  //*******************************  
  public void finalize() {
	  // Cleanup runs only while the exit button is enabled.
	  if (baseform.getToolBar().btntb_exit.isEnabled()) {
	      // The exact class is compared, so a JDialog subclass takes the tab-removal branch.
	      if (context.getTopLevelAncestor().getClass() == JDialog.class)
		    ((JDialog)context.getTopLevelAncestor()).dispose(); 
		  else {
		    Main.tabprog.remove(context);
		  }
	      System.out.println("Uscita "+gl.applic);
	      // The connection is released before the base form's own cleanup.
	      Globs.DB.disconnetti(conn,false); 
	      if (baseform != null) baseform.finalize();
	  }
  }	
  
}
