/*
 * Swing maintenance screen for the cencoscat table, with a list of codes and descriptions, a key
 * field for the code, and a description and notes below. The constructor opens a connection,
 * builds the list and form in initialize, applies colours, wires events, then shows the selected
 * row in view mode. Toolbar clicks all reach one listener, which handles print and search itself
 * and passes other buttons to the toolbar's esegui. The inherited component maps are keyed by
 * column name, and settacampi, checkChiavi and scriviDB read fields through those keys.
 */
package program.base;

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
import program.db.aziendali.Cencoscat;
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

public class cos2865 extends Application {

	private static final long serialVersionUID = 1L;
	
	//Nome del programma
	private String progname="cos2865";
	//Nome tabella del programma
	private String tablename="cencoscat";
	
	
	/**
	 * Opened in the constructor and used for every query and write; finalize closes it.
	 */
	public  Connection	conn=null;
	
	
	/**
	 * One shared instance, registered on the form's data fields and on the key field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Stays null until initialize runs; settacampi returns at once while it is null.
	 */
	public Gest_Form baseform = null;

	
	private String esempio() {
		return null;
	}
		
	public cos2865(Gest_Lancio gl, String args) {
		
		// On failure the constructor returns before gl, colours and the form are set, so the
		// screen has no form.
		conn=Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if(conn==null){ 
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return; 
		}
		
		this.gl=gl;
		gc=new Gest_Color(gl.applic);		
		
		// Must come before setComponents and settaeventi, which use the components and baseform
		// that initialize creates.
		this.initialize();
		
		gc.setComponents(this);
		
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}

	@Override
	public void settaText(Component comp) {
		
	}

	/**
	 * Data fields follow baseform.stato_dati. The key field follows stato_keys instead, so the
	 * code is editable only when the form allows editing keys.
	 */
	@Override
	public void settaStato() {
		
		for(Map.Entry<String, MyLabel> k : lbl_vett.entrySet()) {
			k.getValue().setEnabled(baseform.stato_dati);
		}
				
		for(Map.Entry<String, MyTextField >k : txt_vett.entrySet()) {
			if(k.getKey().equalsIgnoreCase("cencoscat_code"))
				k.getValue().setEnabled(baseform.stato_keys);
			else
				k.getValue().setEnabled(baseform.stato_dati);
		}		
		for(Map.Entry<String, MyCheckBox>k : chk_vett.entrySet()) {
			k.getValue().setEnabled(baseform.stato_dati);
		}		
		for(Map.Entry<String, MyComboBox>k : cmb_vett.entrySet()) {
			k.getValue().setEnabled(baseform.stato_dati);
		}		
		for(Map.Entry<String, MyTextArea>k : txa_vett.entrySet()) {
			k.getValue().setEnabled(baseform.stato_dati);
		}		
		for(Map.Entry<String,MyButton>k : btn_vett.entrySet()) {
			// A button registered under the key's name stays enabled in every state.
			if(k.getKey().equalsIgnoreCase("cencoscat_code"))
				k.getValue().setEnabled(true);
			else
				k.getValue().setEnabled(baseform.stato_dati);
		}	
		gl.setKeysData(Gest_Lancio.OPT_NULL,
					   lbl_vett,txt_vett,txa_vett, btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);			
	}
	
	/**
	 * When setOpenMode returns false, only the enabled state is refreshed and field contents are
	 * left as they are.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		
		if(baseform == null)
			return;
		
		boolean ret = baseform.setOpenMode(openmode, settaval);
		
		if(!ret) {
			settaStato();
			return;
		}
		
		try {
			// If no row comes back for the selected index, puli is forced true so every field is
			// cleared rather than read from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			
			for(Map.Entry<String, MyTextField >k : txt_vett.entrySet()) {
				if(!baseform.puli)
					k.getValue().setText(row.getString(k.getKey()));
				else
					k.getValue().setText("");	
			}		
			for(Map.Entry<String, MyComboBox>k : cmb_vett.entrySet()) {
				// Each combo's index is the column's integer value; clearing selects index 0.
				if(!baseform.puli)
					k.getValue().setSelectedIndex(row.getInt(k.getKey()));
				else
					k.getValue().setSelectedIndex(0);	
			}		
			for(Map.Entry<String, MyCheckBox>k : chk_vett.entrySet()) {
				if(!baseform.puli)
					k.getValue().setSelected(row.getBoolean(k.getKey()));
				else
					k.getValue().setSelected(false);
			}		
			for(Map.Entry<String, MyTextArea>k : txa_vett.entrySet()) {
				if(!baseform.puli)
					k.getValue().setText(row.getString(k.getKey()));
				else
					k.getValue().setText("");
			}		
			settaText(null);
			
			settaStato();
			
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}
	
	@Override
	public Boolean checkChiavi() {
		//Esci se non ha messo chiavi
		String msg="Campo Obbligatorio";
		// Only this emptiness test trims the code; the value passed on to checknew is sent exactly
		// as typed.
		if(txt_vett.get("cencoscat_code").getText().trim().isEmpty()){
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("cencoscat_code").requestFocusInWindow();
			return false;
		}
		
		ArrayList<String> val_keys=new ArrayList<String>();		
		
		val_keys.add(txt_vett.get("cencoscat_code").getText());
		// The method returns true once the request is handed to esegui, whatever esegui does with
		// it.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}
	
	@Override
	public Boolean checkDati()  {
		
		String msg="Campo Obbligatorio";
		// The text is not trimmed, so only an empty field fails; a field of spaces passes.
		if(txt_vett.get("cencoscat_descript").getText().isEmpty()){
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("cencoscat_descript").requestFocusInWindow();
			return false;
		}
			
		return true;
	}
	
	/**
	 * values carries all three columns and where carries the trimmed code; the result of insert is
	 * returned unchanged.
	 */
	@Override
	public Boolean scriviDB(){
		boolean ret=false;
		
		DatabaseActions tab=new DatabaseActions(context, conn, "cencoscat",progname);				
		tab.values.put("cencoscat_code", txt_vett.get("cencoscat_code").getText().trim());
		tab.values.put("cencoscat_descript", txt_vett.get("cencoscat_descript").getText());		
		tab.values.put("cencoscat_note", txa_vett.get("cencoscat_note").getText());
		tab.where.put("cencoscat_code", txt_vett.get("cencoscat_code").getText().trim());		
			
		ret=tab.insert(Globs.DB_ALL);
				
		return ret;		
	}	
	/*
	 * Tutti gli eventi sono gestiti dallo stesso Listener
	 */
	private class TBListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent arg0) {
		
			// Actions are chosen by comparing the event source with each toolbar button.
			if(arg0.getSource() == baseform.getToolBar().btntb_progext){
				// nessuna azione
			}else if(arg0.getSource() == baseform.getToolBar().btntb_print){
			  
				// Printing is offered only in view mode, and it launches lis2865 as a dialog.
				if(baseform.getOpenMode() == Globs.MODE_VIS){
					MyClassLoader.execPrg(context,"lis2865", "", Gest_Lancio.VISMODE_DLG);
				}
			}else if(arg0.getSource() == baseform.getToolBar().btntb_findlist){
				//Lista da utilizzare nello stesso programma
				HashMap<String, String> valoresel=Cencoscat.lista(conn, gl.applic, "Lista Categorie Clienti/Fornitori", null);
				// Nothing is done if the list was closed without a choice or the chosen code is
				// empty.
				if(valoresel.size()==0 || valoresel.get("cencoscat_code").isEmpty())
					return;
				
				//sql filtro
				gest_table.DB_FILTRO=" @AND cencoscat_code = '"+valoresel.get("cencoscat_code").replace("'", "''")+"'";
				gest_table.execQuery(0, null ,Globs.MODE_VIS,true,false);
			}else {
				// Only the save button passes a key list, holding the current code; every other
				// button passes null.
				ArrayList<String> val_keys=null;
				if(arg0.getSource() == baseform.getToolBar().btntb_salva){
					val_keys=new ArrayList<String>();
					val_keys.add(txt_vett.get("cencoscat_code").getText());
				}
				baseform.getToolBar().esegui(cos2865.this, conn, (MyButton)arg0.getSource(), gest_table,val_keys);
			}
		}
	}
	@Override
	public void settaeventi() {
		
		// The key field sits outside the data fields, so it gets the same listener separately.
		baseform.setDatiFocus(focusListener);
		txt_vett.get("cencoscat_code").addFocusListener(focusListener);
		
		txt_vett.get("cencoscat_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the code field runs the same key check as the checknew path.
				if(e.getKeyCode() == KeyEvent.VK_ENTER){

					checkChiavi();
				}
			}
		});
	}

	class MyFocusListener implements FocusListener{

		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			if(arg0.getSource() instanceof MyTextField){
				if((MyTextField)arg0.getSource() == txt_vett.get("anacap_dtmac"))
					settaStato();
			}
			// Runs on every focus loss, with the component that lost focus.
			settaText(arg0.getComponent());
		}
		
	}

	@Override
	public void initialize() {
		
		// The column arrays below are read by position: column 0 is "Codice" from cencoscat_code
		// at 100 px, column 1 is "Descrizione" at 400 px.
		ListParams lp = new ListParams(tablename);
													
		lp.PRG_NAME = progname;
		/*
		 * -----------------------------------------
		 * L I S T A         R E P O R T
		 * -----------------------------------------
		 * Specifica la larghezza in pixel di ciascuna colonna ed il nome da considerare e la query da eseguire
		 */
		lp.LARGCOLS = new Integer[] {100,400};
		lp.NAME_COLS= new String[] {"Codice","Descrizione"};
		lp.DB_COLS= new String[] {"cencoscat_code","cencoscat_descript"};
		
		lp.GROUPBY= "";	
		lp.ORDERBY= " ORDER BY cencoscat_code";
		/*
		 * ---------------------------------------
		 * G E S T I O N E     F O R M
		 * --------------------------------------
		 */					

		gest_table = new Gest_Table(context,conn,gl,lp,true);//Table
		// gest_table must exist before the form, which takes it together with the toolbar listener
		// that receives every toolbar click.
		baseform = new Gest_Form(context,conn, new TBListener(),gest_table,gl );
		
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15),null);

		
		new MyLabel(panel_keys1,1,28,"Codice Categoria Centri di Costo",4,null);
		// The map key must match the column name, because scriviDB and settacampi look the field
		// up by it.
		txt_vett.put("cencoscat_code",new MyTextField(panel_keys1,12,"W010",null));
					
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(1, 1, 0, 0),"");
		
		MyPanel panel_descript = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT, 15, 15),null);
		
		new MyLabel(panel_descript,1,15,"Descrizione *",null,null);
		txt_vett.put("cencoscat_descript",new MyTextField(panel_descript,50,"W128",null));
		txt_vett.get("cencoscat_descript").setControlloOrtografico(true);
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		
		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER, 5, 5),"Annotazioni" );
	
		txa_vett.put("cencoscat_note",new MyTextArea(panel_note,60,4,60,4,""));
		txa_vett.get("cencoscat_note").setControlloOrtografico(true);
		
		// This field gets focus first when the form enters key entry.
		baseform.setFirstKeyFocus(txt_vett.get("cencoscat_code"));
	}
	
	/**
	 * Nothing happens while the exit button is disabled; otherwise the container is closed, then
	 * the connection and the form are released.
	 */
	@Override
	public void finalize(){
		
		//Controllo Uscita sia permessa
		if(baseform.getToolBar().btntb_exit.isEnabled()){
			// An exact class match: a JDialog subclass falls through to removing the tab from
			// Main.tabprog.
			if(context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			
			Globs.DB.disconnetti(conn,false);
			if(baseform!=null)
				baseform.finalize();
		
		}
	}	
}
