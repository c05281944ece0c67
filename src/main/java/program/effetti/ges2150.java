/*
 * Maintains the records of the bancheap table through a list table and an edit form with a key
 * field, detail fields, a notes area and a toolbar. The constructor opens the connection, then
 * initialize builds the table, the form and the component maps keyed by column name. Then
 * settaeventi attaches the listeners, and settacampi shows the selected row in view mode. The maps
 * are shared by loading (settacampi), checking (checkChiavi, checkDati) and saving (scriviDB).
 * Changes to ABI/CAB refresh a description label through settaText, and a button checks or builds
 * the IBAN.
 */
package program.effetti;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Bancheap;
import program.db.generali.Abicab;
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
import fr.marcwrobel.jbanking.IsoCountry;
import program.globs.jbanking.cin.Cin;
import fr.marcwrobel.jbanking.iban.Iban;
import program.vari.Main;

public class ges2150 extends Application {
    private static final long serialVersionUID = 1L;

    private String progname  = "ges2150";
    /**
     * Used as the prefix for map keys such as tablename+"_code", so it must match the literal
     * "bancheap_..." keys put into the maps in initialize and read in scriviDB.
     */
    private String tablename = "bancheap";
	private String esempio() { return null; }


	public Connection conn = null; 


	// Campi
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Filled by the Abicab lookup in settaText with the description of the current ABI/CAB pair.
	 */
	private MyLabel            lbl_abicab_desc;
	
	/**
	 * Stays null until initialize runs, so settacampi returns early when the connection failed and
	 * nothing was built.
	 */
	public Gest_Form baseform = null;

/**
 * The connection must come first because Gest_Table and Gest_Form receive conn, and initialize
 * must run before settaeventi because the listeners are attached to components put into the maps
 * there.
 */
public ges2150(Gest_Lancio gl, String args) {
  conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn); 
  if (conn == null) {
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
	  // The lookup runs for a full refresh (comp null, as after loading a row) or when focus
	  // leaves ABI or CAB with changed text; focus loss on any other field does nothing.
	  if (  comp == null || 
			 (comp.equals(txt_vett.get(tablename+"_abi")) && txt_vett.get(tablename+"_abi").isTextChanged()) ||
			 (comp.equals(txt_vett.get(tablename+"_cab")) && txt_vett.get(tablename+"_cab").isTextChanged())
		 ) {
  		Abicab.findrecord_obj(txt_vett.get(tablename+"_abi"), txt_vett.get(tablename+"_cab"), lbl_abicab_desc, null);
	 }
  }
  public void settaStato() {
	// Abilita i componenti in base allo stato del form
	for (Entry<String, MyLabel> entry : lbl_vett.entrySet())
		entry.getValue().setEnabled(baseform.stato_dati);
	for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
		// Only the key field follows stato_keys, so the code can be edited only in the states
		// where the form opens the keys, while every other field follows stato_dati.
		if (entry.getKey().equalsIgnoreCase(tablename+"_code")) {
			entry.getValue().setEnabled(baseform.stato_keys);
		} else {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
	}
	for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
		entry.getValue().setEnabled(baseform.stato_dati);
	for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
		entry.getValue().setEnabled(baseform.stato_dati);
	for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
		entry.getValue().setEnabled(baseform.stato_dati);
	for (Entry<String, MyButton> entry : btn_vett.entrySet())
		if (entry.getKey().equalsIgnoreCase(tablename+"_code")) {
			entry.getValue().setEnabled(true);
		} else {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
	gl.setKeysData((Gest_Lancio.OPT_NULL), lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }
  public void settacampi(int openmode, boolean settaval) {
  	if (baseform == null) return;
  	// When setOpenMode reports false, only the enabled states are refreshed and no values are
  	// loaded.
  	boolean ret = baseform.setOpenMode(openmode, settaval);
  	if (ret == false) {
  		settaStato();
  		return;
  	}
    try {
	  	MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
	  	// With no selected row, puli is forced to true so every field is cleared instead of
	  	// reading from a null row.
	  	if (row == null) baseform.puli = true;
	  	// Setta i Valori
    	for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (baseform.puli==false) {
				entry.getValue().setMyText(row.getString(entry.getKey()));
	    	} else {
	    		entry.getValue().setText("");
	    	}
    	}
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			if (baseform.puli==false) {
				entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
			} else {
				entry.getValue().setSelectedIndex(0);
			}
		}
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			if (baseform.puli==false) {
				entry.getValue().setSelected(row.getBoolean(entry.getKey()));
	    	} else {
	    		entry.getValue().setSelected(false);
	    	}
    	}
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			if (baseform.puli==false) {
				entry.getValue().setText(row.getString(entry.getKey()));
	    	} else {
				entry.getValue().setText("");
	    	}
    	}
		// Called after all values are set so the ABI/CAB description matches the loaded codes, and
		// before settaStato.
		settaText(null);
	 	settaStato();
    } catch (Exception e) {
	  	// Enabled states are refreshed even on failure so the form is not left in a mixed state
	  	// before the error is shown.
	  	settaStato();
	    Globs.gest_errore(context, e, true, true);
    }
  }
  public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		// The trim makes a code of only spaces count as empty; the description check in checkDati
		// has no trim, so a blank-looking description passes.
		if (txt_vett.get(tablename+"_code").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get(tablename+"_code").requestFocusInWindow();
			return false;
		}
		// Controlla se aggiunge o è in modifica
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get(tablename+"_code").getText());
		// The toolbar's checknew action receives the key list to decide between adding and
		// editing; this method returns true whatever that action finds.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);	
		return true;
  }
  public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get(tablename+"_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get(tablename+"_descript").requestFocusInWindow();
			return false;
		}
		return true;
  }
  public Boolean scriviDB() {
	   boolean ret = false;
	   // Every field is trimmed except description and notes, and the where clause uses the same
	   // trimmed code as the value, so the record is matched by its key.
	   DatabaseActions tab = new DatabaseActions(context, conn,"bancheap",progname);  
	   tab.values.put("bancheap_code", txt_vett.get("bancheap_code").getText().trim());
	   tab.values.put("bancheap_descript", txt_vett.get("bancheap_descript").getText());
	   tab.values.put("bancheap_numconto", txt_vett.get("bancheap_numconto").getText().trim());
	   tab.values.put("bancheap_abi", txt_vett.get("bancheap_abi").getText().trim());
	   tab.values.put("bancheap_cab", txt_vett.get("bancheap_cab").getText().trim());
	   tab.values.put("bancheap_iban", txt_vett.get("bancheap_iban").getText().trim());
	   tab.values.put("bancheap_bic", txt_vett.get("bancheap_bic").getText().trim());
	   tab.values.put("bancheap_note", txa_vett.get("bancheap_note").getText());
	   tab.where.put("bancheap_code", txt_vett.get("bancheap_code").getText().trim());
	   ret = tab.insert(Globs.DB_ALL);
	   return ret;	
	}
  
  private class TBListener implements ActionListener {
/**
 * Dispatches in order: extended program, print, find list, and otherwise the generic toolbar
 * action; only the save button passes a key list, all other buttons pass null.
 */
public void actionPerformed(ActionEvent event) {
  // Extended ToolBar
  if (event.getSource() == baseform.getToolBar().btntb_progext) {
  	// ABI and CAB both open the same ABI/CAB program as a dialog; focus on any other field opens
  	// nothing.
  	if (getCompFocus() == txt_vett.get(tablename+"_abi")) {
  		program.globs.MyClassLoader.execPrg(context, "ges2130", "", Gest_Lancio.VISMODE_DLG);
  	}
  	if (getCompFocus() == txt_vett.get(tablename+"_cab")) {
  		program.globs.MyClassLoader.execPrg(context, "ges2130", "", Gest_Lancio.VISMODE_DLG);
  	}
	  } else
  	// Stampe
  	if (event.getSource() == baseform.getToolBar().btntb_print) {
  		// Printing runs only in view mode and is ignored while editing.
  		if (baseform.getOpenMode()==Globs.MODE_VIS)
  			program.globs.MyClassLoader.execPrg(context, "lis2150", "", Gest_Lancio.VISMODE_DLG);
  	} else
	// FindList
    if (event.getSource() == baseform.getToolBar().btntb_findlist ) {
		HashMap<String, String> valoresel = Bancheap.lista(conn, gl.applic, "Lista Banche d'Appoggio", null);
        if (valoresel.size() != 0 && !valoresel.get(tablename+"_code").isEmpty()) {
  			// Single quotes are doubled before building the filter, so a code A'B becomes 'A''B'
  			// in the SQL text; the query then reloads the table in view mode starting at row 0.
  			gest_table.DB_FILTRO = " @AND "+tablename+"_code = '"+valoresel.get(tablename+"_code").replace("'", "''")+"'";
  			gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
  		}
    } else {
    	ArrayList<String> val_keys = null;
  		if (event.getSource() == baseform.getToolBar().btntb_salva) {
	  		val_keys = new ArrayList<String>();
	  		val_keys.add(txt_vett.get("bancheap_code").getText());
  		}
  		baseform.getToolBar().esegui(ges2150.this, ges2150.this.conn, (MyButton) event.getSource(), ges2150.this.gest_table, val_keys);	
    }
}
}

public void settaeventi() {  
   // The form's data fields share the focus listener, so leaving ABI or CAB after an edit triggers
   // settaText.
   baseform.setDatiFocus(focusListener);
   
   btn_vett.get("bancheap_iban").addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent arg0) {
	// crea o verifica codice Iban
	txt_vett.get(tablename+"_iban").requestFocusInWindow();
	// A filled IBAN field is only checked and the method returns, so an existing value is never
	// overwritten; generation happens only when the field is empty.
	if (!txt_vett.get(tablename+"_iban").getText().isEmpty()) {
		if ( ! Iban.isValid(txt_vett.get("bancheap_iban").getText())) {
			Globs.mexbox(context, "Codice IBAN", "Il codice IBAN non è corretto!", JOptionPane.WARNING_MESSAGE);
		} else {
			Globs.mexbox(context, "Codice IBAN", "Il codice IBAN è corretto!", JOptionPane.INFORMATION_MESSAGE);
		}
		return;
	}
	try {	
		// Cin combines ABI, CAB and account number into the BBAN; the Iban constructor then adds
		// the Italian country code and check digits. Bad input throws IllegalArgumentException,
		// whose message is shown below.
		Cin ncin = new Cin(txt_vett.get(tablename+"_abi").getText(),txt_vett.get(tablename+"_cab").getText(),txt_vett.get(tablename+"_numconto").getText());
		Iban newiban = new Iban(IsoCountry.ITALY, ncin.getBBAN());
		if (newiban.toString() == null) {
			Globs.mexbox(context, "Codice IBAN", "Errore generazione codice IBAN!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		txt_vett.get("bancheap_iban").setText(newiban.toString());	
	} catch (IllegalArgumentException e) {
		Globs.mexbox(context, "Codice IBAN", "Errore generazione codice IBAN!\n - "+e.getMessage(), JOptionPane.ERROR_MESSAGE);
		return;
	}					
		} // fine listen	
	});

   btn_vett.get("bancheap_abi").addActionListener(new ActionListener() {
public void actionPerformed(ActionEvent arg0) {
       txt_vett.get(tablename+"_abi").requestFocusInWindow();
	   String codabi = null;
	   // The list is pre-filtered on ABI only when ABI is filled and CAB is empty; for example ABI
	   // filled and CAB blank gives a filtered list, while both filled or ABI empty gives the full
	   // list.
	   if ( ! txt_vett.get(tablename+"_abi").getText().isEmpty() && txt_vett.get(tablename+"_cab").getText().isEmpty()) {
		   codabi = txt_vett.get(tablename+"_abi").getText();
	   }
	   HashMap<String, String> valoresel = Abicab.lista(gl.applic, "Lista Abi/Cab", codabi, null);
       // The result is used only when a non-empty ABI code was chosen; CAB is copied with it and
       // settaText is called for both fields to refresh the description.
       if (valoresel.size() != 0 && !valoresel.get("abicab_codabi").isEmpty()) {
			txt_vett.get("bancheap_abi").setMyText(valoresel.get("abicab_codabi"));
			txt_vett.get("bancheap_cab").setMyText(valoresel.get("abicab_codcab"));
	    	// Abbinamento al campo
			settaText((Component) txt_vett.get(tablename+"_abi"));
			settaText((Component) txt_vett.get(tablename+"_cab"));
		}
		} // fine listen	
	});

   // The code field gets the focus listener too, but settaText ignores it; Enter in this field
   // runs the key check at once.
   txt_vett.get("bancheap_code").addFocusListener(focusListener);
   txt_vett.get("bancheap_code").addKeyListener(new java.awt.event.KeyAdapter() {
public void keyPressed(KeyEvent e) {
	  if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		  checkChiavi();
	  }
	}
public void keyReleased(KeyEvent e)	{}
public void keyTyped(KeyEvent e) {}	
    });
   // Eventi sui bottoni Base per chiamate ad altri programmi
   Globs.gest_event(txt_vett.get(tablename+"_abi"), btn_vett.get("bancheap_abi"), baseform.getToolBar().btntb_progext);
   // ABI and CAB are tied to the same list button and to the extended-program button, matching the
   // TBListener branch that handles both fields alike.
   Globs.gest_event(txt_vett.get(tablename+"_cab"), btn_vett.get("bancheap_abi"), baseform.getToolBar().btntb_progext);
   }
class MyFocusListener implements FocusListener {
public void focusGained(FocusEvent arg0) {}
/**
 * Every focus loss goes through settaText, which decides whether a lookup is needed.
 */
public void focusLost(FocusEvent arg0) {
	ges2150.this.settaText(arg0.getComponent());
	}
}

public void initialize() {
    ListParams lp = new ListParams(tablename);
    lp.PRG_NAME = progname;
    // The three column arrays are parallel, six entries each, one index per list column; account
    // number and BIC are edited in the form but not shown in the list.
    lp.LARGCOLS = new Integer[] {100, 300, 100, 100, 200, 300};
    lp.NAME_COLS = new String[] {"Codice ", "Descrizione", "Abi", "Cab", "Iban", "Note"};
    lp.DB_COLS = new String[] {"bancheap_code", "bancheap_descript", "bancheap_abi", "bancheap_cab", "bancheap_iban", "bancheap_note"};
    lp.GROUPBY = ""; lp.ORDERBY = " ORDER BY bancheap_code";
    gest_table = new Gest_Table(context, conn, gl, lp, true);
	baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
			
	// The key panel holds only the code field, so it is the one field whose enabled state follows
	// stato_keys.
	MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,15), null);
          		new MyLabel(panel_keys1, 1, 22, "Codice Banca", 4, null);
    txt_vett.put("bancheap_code", new MyTextField(panel_keys1, 12, "W010", null));
    
	MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "");
	panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));

	MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,15), null);
		new MyLabel(panel_descript, 1,20, "Descrizione", null, null);
    txt_vett.put("bancheap_descript", new MyTextField(panel_descript, 50, "W128", null));
    txt_vett.get("bancheap_descript").setControlloOrtografico(true);
 
	MyPanel panel_numconto = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,15), null);
		new MyLabel(panel_numconto, 1,20, "Numero Conto Corrente", null, null);
    txt_vett.put("bancheap_numconto", new MyTextField(panel_numconto, 32, "W030", null));

	MyPanel panel_abicab = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_abicab, 1,20, "ABI / CAB", null, null);
	txt_vett.put("bancheap_abi", new MyTextField(panel_abicab, 7, "W005", null)); 
		new MyLabel(panel_abicab, 1,0, " / ", null, null);
	txt_vett.put("bancheap_cab", new MyTextField(panel_abicab, 7, "W005", null));
    btn_vett.put("bancheap_abi", new MyButton(panel_abicab, 0, 0, null, null, "Lista Codici ABI", 0));
    lbl_abicab_desc = new MyLabel(panel_abicab, 1, 60, "", null, Globs.LBL_BORD_1); 
    
	MyPanel panel_iban = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,15), null);
    	new MyLabel(panel_iban, 1, 20, "Codice IBAN", null, null);
    txt_vett.put("bancheap_iban", new MyTextField(panel_iban, 30, "W027", null));
    // A single button serves both for generating the IBAN from ABI/CAB/account and for checking
    // it, depending on whether the field is empty.
    btn_vett.put("bancheap_iban", new MyButton(panel_iban, 1, 12, "", "Controllo Iban", "Se il campo è vuoto genera il codice Iban in base ai campi abi/cab/conto corrente, altrimenti ne verifica la correttezza", 0));
    
    	new MyLabel(panel_iban, 1, 20, "Codice Swift (BIC)", 4, null);
    txt_vett.put("bancheap_bic", new MyTextField(panel_iban, 10, "W011", null));

	MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), "Annotazioni");
		txa_vett.put("bancheap_note", new MyTextArea(panel_note, 60, 4, 60, 4, ""));
	txa_vett.get("bancheap_note").setControlloOrtografico(true);
    
    // Focus goes to the code field when the form opens for entering keys.
    baseform.setFirstKeyFocus(txt_vett.get(tablename+"_code"));
}
public void finalize() {
// Cleanup runs only while the exit button is enabled: the container is closed (the dialog is
// disposed or the tab is removed from Main.tabprog), then the connection is closed and the form is
// finalized.
if (baseform.getToolBar().btntb_exit.isEnabled()) {
  if (this.context.getTopLevelAncestor().getClass() == JDialog.class)  {
	  ((JDialog) this.context.getTopLevelAncestor()).dispose();
  } else {
	  Main.tabprog.remove(this.context);
  }
  System.out.println("Uscita "+this.gl.applic);
  Globs.DB.disconnetti(conn, false);
  if (baseform != null) baseform.finalize();
  }
 }
}
