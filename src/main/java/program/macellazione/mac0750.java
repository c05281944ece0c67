/*
 * Maintains records of the macfarmart table (code, description, default dose in ML with a dose
 * type, suspension days, notes) in a Swing form built on Application. The constructor connects,
 * builds the list table and base form in initialize, wires the code field and loads the selected
 * row in view mode through settacampi. Field values travel through txt_vett, cmb_vett and
 * txa_vett, keyed by column name, in both directions: settacampi copies a table row into them and
 * scriviDB copies them into an insert. TBListener routes toolbar clicks: list search filters
 * gest_table, print opens mac0760 as a dialog in view mode, and other buttons go to the toolbar's
 * esegui.
 */
package program.macellazione;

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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Macfarmart;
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

public class mac0750 extends Application {

	
  private static final long serialVersionUID = 1L;
  /**
   * Passed as PRG_NAME to the list parameters and as the program name to DatabaseActions.
   */
  private String        progname    = "mac0750";
  /**
   * Used only for ListParams; scriviDB repeats the table name as a literal, so both must match.
   */
  private String        tablename    = "macfarmart";
  /**
   * Opened in the constructor and shared by gest_table, baseform, the lookup list and scriviDB
   * until finalize releases it.
   */
  public Connection     conn        = null;
  /**
   * Single instance shared by the data area and the code field.
   */
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Null until initialize; settacampi returns early while it is null.
   */
  public Gest_Form baseform = null;
  
    
  private String esempio() {
	  return null;
  }
  
	//*******************************
	//* Costruttore
	//*******************************
	public mac0750(Gest_Lancio gl,String progargs) {
	    // Without a connection the constructor stops after the message and nothing else is built.
	    conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
		    return;
		}
		// gl is needed by initialize, gc.setComponents needs the components initialize creates,
		// and settaeventi needs the code field, so this order must hold.
		this.gl = gl;				
		this.gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);  
		settaeventi();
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
    	for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
    		// Only the code field follows stato_keys; the other text fields follow stato_dati.
    		if (entry.getKey().equalsIgnoreCase("macfarmart_code"))
    		  entry.getValue().setEnabled(baseform.stato_keys);
    		else 
    		  entry.getValue().setEnabled(baseform.stato_dati);
    	}
    	for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
    		entry.getValue().setEnabled(baseform.stato_dati);
    	}
    	// The dose type combo follows stato_dati like the other data fields.
    	for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
    		entry.getValue().setEnabled(baseform.stato_dati);
    	}
    	for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
    		// A button registered under the code key stays enabled in every state.
    		if (entry.getKey().equalsIgnoreCase("macfarmart_code"))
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
    	if (baseform == null) return;
    	// A false result skips loading; only the enabled states are refreshed.
    	boolean ret = baseform.setOpenMode(openmode,settaval);  // Set dello stato
    	if (!ret) {
    		settaStato();
    	    return;     // Esci
    	}
    	try {
    	    MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
    	    // No selected row forces the clear path, so row is never dereferenced when null.
    	    if (row == null) baseform.puli = true;
    	    // Keys are column names, so each field reads its own column from the row, or is
    	    // emptied when puli is set.
    	    for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
    	    	if (!baseform.puli) 
    	    		entry.getValue().setMyText(row.getString(entry.getKey()));
    	        else	
    	    		entry.getValue().setText("");
    	    }
    	    // The dose type combo selects the index stored in macfarmart_dosetype; clearing
    	    // selects the first item.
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
    	    // settaText is empty here; settaStato then applies the mode's enabled states.
    	    settaText(null);
    	    settaStato();
    	}
    	catch (Exception e ) {
	   	    // Enabled states are applied before the error report so the form still matches its
	   	    // mode.
	   	    settaStato();
    		Globs.gest_errore(this.context,e,true,true);
    	}
    }
	//*******************************
	//* Check chiavi
	//*******************************
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		// An empty code shows the generic mandatory-field warning, refocuses the field and skips
		// the lookup.
		if (txt_vett.get("macfarmart_code").getText().isEmpty()) {
		    Globs.mexbox(context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
		    txt_vett.get("macfarmart_code").requestFocusInWindow();
		    return false;
		}
		// Check se già esistente in archivio
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("macfarmart_code").getText());
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
        return true;
	}    
	//*******************************
	//* Check Dati
	//*******************************
	public Boolean checkDati() {
		// Data fields are not validated; the method always returns true.
		return true;
	}		
	//*******************************
	//* Scrittura su DB
	//*******************************    
	public Boolean scriviDB() {
	    boolean ret = false;
	    // Predispone un oggetto tabella per effettuare l'insert
	    DatabaseActions tab = new DatabaseActions(context,conn,"macfarmart",progname);
	    tab.values.put("macfarmart_code",txt_vett.get("macfarmart_code").getText()); 
	    tab.values.put("macfarmart_descript",txt_vett.get("macfarmart_descript").getText());
	    // Suspension days are read as an integer and the dose quantity as a double, matching their
	    // numeric masks.
	    tab.values.put("macfarmart_sospgior",txt_vett.get("macfarmart_sospgior").getInt());
	    tab.values.put("macfarmart_doseqta",txt_vett.get("macfarmart_doseqta").getDouble());
	    // The combo's index is stored, not its text; choosing the second item saves 1, and
	    // settacampi later restores it with setSelectedIndex(1).
	    tab.values.put("macfarmart_dosetype",cmb_vett.get("macfarmart_dosetype").getSelectedIndex());
 	    tab.values.put("macfarmart_note",txa_vett.get("macfarmart_note").getText());
	    // The code is the only where key for the write.
	    tab.where.put("macfarmart_code",txt_vett.get("macfarmart_code").getText());
		// The insert result is returned unchanged.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
    //*******************************
    //* Gestione Eventi dalla ToolBar
    //*******************************            
    private class TBListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
        	if (event.getSource() == baseform.getToolBar().btntb_progext)  // Torna al combo dei programmi esterni
        	   getCompFocus().requestFocusInWindow();  	        	
          	else if (event.getSource() == baseform.getToolBar().btntb_print) {
          		// Printing opens mac0760 only in view mode; in any other mode the click is
          		// ignored.
          		if (baseform.getOpenMode() == Globs.MODE_VIS)
                   MyClassLoader.execPrg(context, "mac0760", "", Gest_Lancio.VISMODE_DLG);		
         	}
          	else if (event.getSource() == baseform.getToolBar().btntb_findlist) {  // Ricerca dalla lista
        	  HashMap<String,String> valoresel = Macfarmart.lista(conn, gl.applic, "Lista dei Farmaci", null, null);
        	  // An empty result or empty code means nothing was picked, so nothing changes.
        	  if (valoresel.size() == 0 || valoresel.get("macfarmart_code").isEmpty())
        		return;
        	  // Aggiunge un filtro sul codice selezionato alla variabile DB_FILTRO
        	  gest_table.DB_FILTRO = " @AND macfarmart_code = '" + valoresel.get("macfarmart_code").replace("'", "''") + "'";
  		      // Reloads the table with the new filter in view mode and returns without calling
  		      // esegui.
  		      gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
  		      return;
        	}
          	else {
	          	// Only the save button carries the current code as key value for the write check;
	          	// other buttons pass null.
	          	ArrayList<String> val_keys = null;  // Esegue il Comando
	        	if (event.getSource() == baseform.getToolBar().btntb_salva) {
	        		val_keys = new ArrayList<String>();  // Per il Check di scrittura			    		
	        		val_keys.add(txt_vett.get("macfarmart_code").getText()); 		
	        	}
	        	baseform.getToolBar().esegui(mac0750.this,conn,(JButton)event.getSource(),gest_table,val_keys);
        	}
        }
    }        
	//*******************************
	//* Setta Eventi sui componenti del programma
	//*******************************
    public void settaeventi() {
	      // The focus listener goes on the data area through baseform and on the code field
	      // directly; Enter in the code field runs checkChiavi.
	      baseform.setDatiFocus(focusListener);  // Listener sull'area dati	 	             	
          txt_vett.get("macfarmart_code").addFocusListener(focusListener);
          txt_vett.get("macfarmart_code").addKeyListener(new KeyAdapter() {
    	            public void keyPressed(KeyEvent e) {
                          if (e.getKeyCode() == KeyEvent.VK_ENTER)
                        	  checkChiavi();  // Esegue check chiavi
    	                }
        	        public void keyReleased(KeyEvent e) { }
        	        public void keyTyped(KeyEvent e) {  }	                
       	  });       
    }
    /**
     * Focus loss forwards the component to settaText, which does nothing in this class.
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
      // LARGCOLS, NAME_COLS and DB_COLS are parallel: code 100 wide, description 250 wide.
      lp.LARGCOLS = new Integer[]{100,250};
      lp.NAME_COLS = new String[]{"Codice","Descrizione"};
      lp.DB_COLS = new String[]{"macfarmart_code","macfarmart_descript"};
   	  // All columns are selected so the row read in settacampi also holds the fields not listed,
   	  // such as dose, dose type, suspension days and notes.
   	  lp.QUERY_COLS = "*";
  	  lp.GROUPBY = "";
  	  lp.ORDERBY = " ORDER BY macfarmart_code";
      // Must exist before baseform, which takes it as an argument.
      gest_table = new Gest_Table(context,conn,gl,lp,true); 
      // Crea un Form di base
      baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
  	  // ********************************************
      // - Pannello per le Chiavi
  	  //********************************************
      MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
      new MyLabel(panel_keys1,1,35,"Codice Farmaco",Integer.valueOf(4),null);
      // The map key is the column name that settaStato, settacampi, checkChiavi, scriviDB and
      // TBListener use to find the field.
      txt_vett.put("macfarmart_code",new MyTextField(panel_keys1,20,"W025",null));
       // Separatore
      baseform.panel_corpo.add(Box.createVerticalStrut(25));
       //********************************************
      //     Panel1 dati
  	  //********************************************
      MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,new GridLayout(3,1,0,0),"");
	  MyPanel panel_descript  = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,15),null);
      new MyLabel(panel_descript,1,20,"Descrizione del Farmaco",null,null);
      txt_vett.put("macfarmart_descript",new MyTextField(panel_descript,60,"W128",null));
  	  MyPanel panel_doseqtatype  = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
      new MyLabel(panel_doseqtatype,1,20,"Dose Predefinita (ML)",null,null);
      // Quantity and type share one row, with a small gap added between them.
      txt_vett.put("macfarmart_doseqta",new MyTextField(panel_doseqtatype,10,"N005.N002",null));
      // Separatore
      panel_doseqtatype.add(Box.createHorizontalStrut(5));
      // The item order of GlobsMac.MACFARMART_DOSETYPE_ITEMS defines the stored values, so
      // reordering it changes the meaning of saved rows.
      cmb_vett.put("macfarmart_dosetype",new MyComboBox(panel_doseqtatype,15,GlobsMac.MACFARMART_DOSETYPE_ITEMS));
      MyPanel panel_sospgiorn  = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5),null);
      new MyLabel(panel_sospgiorn,1,20,"Giorni di Sospensione",null,null);
      txt_vett.put("macfarmart_sospgior",new MyTextField(panel_sospgiorn,10,"N004",null));
 
      // Separatore
      baseform.panel_corpo.add(Box.createVerticalStrut(25));
  	  //********************************************
       // - Annotazioni
       //********************************************
       MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
       // Notes go in txa_vett and are handled apart from the text fields.
       txa_vett.put("macfarmart_note",new MyTextArea(panel_note,60,4,60,4,""));
      
       // Cursor starts on the code field.
       baseform.setFirstKeyFocus(txt_vett.get("macfarmart_code")); //campo su cui posizionare il cursore
  }
  //*******************************
  //* Finalizzazione del programma
  //*******************************  
  public void finalize() {
	  // Cleanup runs only while the exit button is enabled.
	  if (baseform.getToolBar().btntb_exit.isEnabled()) {
	      // The exact class is compared, so a JDialog subclass is removed from the tabs instead of
	      // disposed.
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
