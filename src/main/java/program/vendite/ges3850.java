/*
 * Maintains the tabaspet table, whose rows hold a code, a description and a note, through a grid
 * and an edit form. The constructor connects, builds grid and form in initialize, sets colours and
 * events, and finally shows the selected row in view mode via settacampi. Toolbar clicks go to
 * TBListener, which starts the print program, opens the search list or passes the button to the
 * toolbar's esegui. settacampi loads the selected row into the field maps, settaStato enables
 * controls from the form's key and data flags, and scriviDB writes the three fields keyed on the
 * trimmed code.
 */
package program.vendite;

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

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabaspet;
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

public class ges3850 extends Application {

	private static final long   serialVersionUID = 1L;
	
	private String   progname 	            = "ges3850";
	private String   tablename 				= "tabaspet";
	/**
	 * Used by the grid, the form, the toolbar, the search list and scriviDB; it remains null if
	 * connecting fails.
	 */
	public  Connection   conn = null;
	
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Stays null until initialize, so settacampi checks it before doing anything.
	 */
	public Gest_Form baseform = null;
		
	private String esempio() {
		return null;
	}

	public ges3850(Gest_Lancio gl, String args) {
		
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// If connecting fails the constructor ends here, leaving gl, gc, the grid and the form
		// unset.
		if (conn==null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// initialize has to run before gc.setComponents, settaeventi and settacampi, which all
		// depend on the grid, the form and the field maps it creates.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}

	//------------------------------------------------------------------------------------------------
	
	public void settaText(Component comp) {
	}
	
	/**
	 * Key fields take stato_keys and all other controls take stato_dati, so the code is editable
	 * only when the form accepts a new key. A button stored under tabaspet_code is enabled in
	 * every state. The maps are finally passed to gl.
	 */
	public void settaStato() {	
		
		// tutte le labels	
		for (Map.Entry<String, MyLabel> entry_lbl : lbl_vett.entrySet()) 
			entry_lbl.getValue().setEnabled(baseform.stato_dati);
		// tutti i campi di testo
		for (Map.Entry<String, MyTextField> entry_txt : txt_vett.entrySet()) 
			if (entry_txt.getKey().equalsIgnoreCase("tabaspet_code"))
				entry_txt.getValue().setEnabled(baseform.stato_keys);
			else
				entry_txt.getValue().setEnabled(baseform.stato_dati);		
		// tutte le check-boxes
		for (Map.Entry<String, MyCheckBox> entry_chk : chk_vett.entrySet()) 
			entry_chk.getValue().setEnabled(baseform.stato_dati);
		// tutte le combo box
		for (Map.Entry<String, MyComboBox> entry_cmb : cmb_vett.entrySet()) 
			entry_cmb.getValue().setEnabled(baseform.stato_dati);
		// tutte le areetesto
		for (Map.Entry<String, MyTextArea> entry_txa : txa_vett.entrySet()) 
			entry_txa.getValue().setEnabled(baseform.stato_dati);
		// tutti i bottoni
		for (Map.Entry<String, MyButton> entry_btn : btn_vett.entrySet()) 
			if (entry_btn.getKey().equalsIgnoreCase("tabaspet_code"))
				entry_btn.getValue().setEnabled(true);
			else
				entry_btn.getValue().setEnabled(baseform.stato_dati);

		// salva gli oggetti attivi
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);

	}
	
	public void settacampi(int openmode,boolean settaval) {
	
		if (baseform==null)
			return;
		// A false result from setOpenMode leaves field contents untouched and only refreshes
		// enabled states.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret==false) {
			settaStato();
			return;
		}
		// setta il recordset per i campi
		try {
			// With no row puli is set, so fields are blanked rather than read from null; blanking
			// puts combos at index 0 and clears check-boxes. A puli already true also blanks
			// fields even when a row is present.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());						
			if (row==null)
				baseform.puli = true;
			// riempie i campi di testo
			for (Map.Entry<String, MyTextField> entry_txt : txt_vett.entrySet()) 
				if (baseform.puli==false)
					entry_txt.getValue().setText(row.getString(entry_txt.getKey()));
				else
					entry_txt.getValue().setText("");
			// riempie i campi combo box
			for (Map.Entry<String, MyComboBox> entry_cmb : cmb_vett.entrySet()) 
				if (baseform.puli==false)
					entry_cmb.getValue().setSelectedIndex(row.getInt(entry_cmb.getKey()));
				else
					entry_cmb.getValue().setSelectedIndex(0);
			// riempie i campi check-boxes
			for (Map.Entry<String, MyCheckBox> entry_chk : chk_vett.entrySet()) 
				if (baseform.puli==false)
					entry_chk.getValue().setSelected(row.getBoolean(entry_chk.getKey()));
				else
					entry_chk.getValue().setSelected(false);
			// riempie i campi area di testo
			for (Map.Entry<String, MyTextArea> entry_txa : txa_vett.entrySet()) 
				if (baseform.puli==false)
					entry_txa.getValue().setText(row.getString(entry_txa.getKey()));
				else
					entry_txa.getValue().setText("");
			// settaText receives null before states are applied; in this screen it has no body.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// A failure during filling still refreshes the enabled state before the error goes to
			// gest_errore.
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}
	}

	/**
	 * A code that is blank after trimming, such as "  ", gives a warning, refocus and false.
	 * Otherwise the text as typed is the single key passed to esegui with btntb_checknew, and true
	 * is returned regardless of that check's outcome.
	 */
	public Boolean checkChiavi() {
		
		String msg = "Campo Obbligatorio";
		// codice  
		if (txt_vett.get("tabaspet_code").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione",msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabaspet_code").requestFocusInWindow();
			return false;
		}
		// check esistenza in db
		ArrayList<String> val_keys =new ArrayList<String>();
		val_keys.add(txt_vett.get("tabaspet_code").getText());
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		return true;
	}
	
	/**
	 * Only a completely empty description fails, because the text is not trimmed; focus then
	 * returns to that field.
	 */
	public Boolean checkDati() {

		String msg="Campo Obbligatorio";			
		// controllo descrizione
		if (txt_vett.get("tabaspet_descript").getText().isEmpty()) {
			Globs.mexbox(context,"Descrizione",msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("tabaspet_descript").requestFocusInWindow();
			return false;
		}				
		return true;
	}
	
	/**
	 * Value and where key both use the trimmed code, so " B2 " is written and matched as "B2",
	 * while description and note are taken as typed. insert with Globs.DB_ALL decides the returned
	 * result.
	 */
	public Boolean scriviDB() {
		
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context,conn,"tabaspet",progname);
		tab.values.put("tabaspet_code", txt_vett.get("tabaspet_code").getText().trim());
		tab.values.put("tabaspet_descript", txt_vett.get("tabaspet_descript").getText());
		tab.values.put("tabaspet_note", txa_vett.get("tabaspet_note").getText());
		// where fisso
		tab.where.put("tabaspet_code", txt_vett.get("tabaspet_code").getText().trim());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	
	//--------------------------------------------------------------------
	
	// classe interna ActionListener toolbar
	private class TBListener implements ActionListener {
		/**
		 * btntb_progext clicks are skipped completely.
		 */
		public void actionPerformed(ActionEvent e) {
			// pulsanti tool bar
			if ((e.getSource()!=baseform.getToolBar().btntb_progext)) {
				// lis3850 is launched as a dialog only while the form is in view mode.
				if (e.getSource()==baseform.getToolBar().btntb_print)
					{ if (baseform.getOpenMode()==Globs.MODE_VIS) MyClassLoader.execPrg(context,"lis3850","",Gest_Lancio.VISMODE_DLG); }
				else if (e.getSource()==baseform.getToolBar().btntb_findlist) {
					// chiama finestra di ricerca 
					HashMap<String,String> valoresel =
						Tabaspet.lista(conn,gl.applic,"Lista Aspetto Esteriore dei Beni",null);
					// Nothing changes when the list returns an empty map or an empty code.
					if (!(valoresel.size()==0) && !valoresel.get("tabaspet_code").isEmpty()) {
						// Quotes in the code are doubled, so O'K appears as 'O''K' inside the
						// filter.
						gest_table.DB_FILTRO =" @AND tabaspet_code = '" + valoresel.get("tabaspet_code").replace("'", "''")+"'"; 
						gest_table.execQuery(0, null, Globs.MODE_VIS,true,false);
					}
				}
				else {
					// The typed code is sent as key list only for save; other buttons pass null.
					ArrayList<String> val_keys = null;
					if (e.getSource()==baseform.getToolBar().btntb_salva) {
						val_keys =new ArrayList<String>();
						val_keys.add(txt_vett.get("tabaspet_code").getText());
					}
					baseform.getToolBar().esegui(ges3850.this,conn,(MyButton)e.getSource(),gest_table,val_keys);
				}
			}
		}
	}
		
	/**
	 * Runs after initialize because it needs the code field in txt_vett and the form in baseform.
	 */
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);
		// eventi campi
		txt_vett.get("tabaspet_code").addFocusListener(focusListener);
		txt_vett.get("tabaspet_code").addKeyListener(new KeyAdapter() {
			// Pressing Enter in the code field checks the key immediately.
			public void keyPressed(KeyEvent e){  if (e.getKeyCode()==KeyEvent.VK_ENTER) checkChiavi(); }
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
		});
	}
	
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent e){ }
		public void focusLost(FocusEvent e) 
			{ settaText(e.getComponent()); }
	}	
	
	//------------------------
			
	public void initialize() {

		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Widths, headings and DB_COLS pair up by position: 100 for the code, 400 for the
		// description.
		lp.LARGCOLS = new Integer[]{100,400};	
		lp.NAME_COLS = new String  []{"Codice","Descrizione"};	
		lp.DB_COLS = new String[]{"tabaspet_code","tabaspet_descript"};
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY tabaspet_code";
		
		// crea la gestione della tabella (inclusa toolbar)
		this.gest_table = new Gest_Table(context,conn,gl,lp,true);
		this.baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);		
		
		// crea il pannello chiavi 
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
		new MyLabel(panel_keys1,1,22,"Codice Aspetto Esteriore Beni",4,null);
		// The map key is the column name: settacampi reads row values by it and settaStato
		// recognises the key field by it.
		txt_vett.put("tabaspet_code", new MyTextField(panel_keys1,12,"W010",null));
				
		// crea il pannello  
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,new GridLayout(1,1,0,0),"");
		MyPanel panel_descript = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,15,15),null);
		new MyLabel(panel_descript,1,25,"Descrizione *",null,null);
		txt_vett.put("tabaspet_descript", new MyTextField(panel_descript,50,"W128",null));
		txt_vett.get("tabaspet_descript").setControlloOrtografico(true);
		
		// area annotazioni 
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		// The note is kept in txa_vett, where settacampi fills it and scriviDB reads it.
		txa_vett.put("tabaspet_note", new MyTextArea(panel_note,60,4,60,4,""));	
		txa_vett.get("tabaspet_note").setControlloOrtografico(true);

		baseform.setFirstKeyFocus(txt_vett.get("tabaspet_code"));
	}

	public void finalize() {
		// Nothing is closed unless the exit button is enabled.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// esce dal programma
			if (context.getTopLevelAncestor().getClass()==JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			// disconnette db
			Globs.DB.disconnetti(conn, false);
			if (baseform!=null)
				baseform.finalize();		
		}
	}
	
}
