/*
 * Swing maintenance form for the "tabmodello" table, which holds a code, a description and a note
 * per product model. The constructor opens a connection, builds a list table and a form around it,
 * wires the events, and starts in view mode. Toolbar clicks go through TBListener to the form
 * toolbar's esegui. That toolbar calls back into checkChiavi, checkDati and scriviDB and refreshes
 * the fields through settacampi. settacampi copies the selected list row into the component maps,
 * and settaStato enables each component from the form's key and data flags.
 */
package program.magazzino;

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
import program.db.aziendali.Tabmodello;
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

public class ges2490 extends Application
{
	private static final long serialVersionUID = 1L;
	/**
	 * Program name, passed to both ListParams and DatabaseActions; tablename below is only used to
	 * build ListParams.
	 */
	private String progname = "ges2490";
	private String tablename = "tabmodello";
	public  Connection conn = null;
	
	private MyFocusListener focusListener = new MyFocusListener();
	public Gest_Form baseform = null;
		
	private String esempio() {return null;}
	
	public ges2490(Gest_Lancio gl, String param)
	{
    	// If the connection fails the constructor returns at once, so gl, gc and baseform stay
    	// unset and no form is built.
    	conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if(conn==null)
		{
			Globs.mexbox(this.context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		else this.gl = gl;
		gc = new Gest_Color(gl.applic);
    	// The order matters: initialize creates gest_table and baseform, settaeventi and
    	// settacampi dereference baseform, and gc.setComponents needs the components to exist
    	// already.
    	initialize();
    	gc.setComponents(this);
		settaeventi();
    	this.settacampi(Globs.MODE_VIS,true);
	}

	/**
	 * Empty hook, called on every focus loss and after each row load.
	 */
	public void settaText(Component comp) 
	{
		/* PUO` SERVIRE PER RICHIAMARE IN UN TEXTFIELD LA DESCRIZIONE CHE CORRISPONDE */
	}
	
	/**
	 * The code text field follows stato_keys, so it stays editable only while a key is being
	 * entered, and every other component follows stato_dati. The button mapped to
	 * "tabmodello_code" stays enabled whatever the state. All component maps are then handed to
	 * gl.setKeysData.
	 */
	public void settaStato()
	{
		for (Map.Entry<String, MyLabel> entry: lbl_vett.entrySet()) 
		{entry.getValue().setEnabled(baseform.stato_dati);}
		for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet()) 
		{
			if(entry.getKey().equalsIgnoreCase("tabmodello_code")) entry.getValue().setEnabled(baseform.stato_keys);
			else											 entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry: chk_vett.entrySet()) 
		{entry.getValue().setEnabled(baseform.stato_dati);}
		for (Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet()) 
		{entry.getValue().setEnabled(baseform.stato_dati);}
		for (Map.Entry<String, MyTextArea> entry: txa_vett.entrySet()) 
		{entry.getValue().setEnabled(baseform.stato_dati);}
		for (Map.Entry<String, MyButton> entry: btn_vett.entrySet()) 
		{
			if(entry.getKey().equalsIgnoreCase("tabmodello_code")) entry.getValue().setEnabled(true);
			else											 entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	
	public void settacampi(int openmode, boolean settaval)
	{
		if(baseform==null) return;
		// When setOpenMode returns false, the fields are left as they are and only their enabled
		// state is refreshed.
		boolean ret = baseform.setOpenMode(openmode,settaval);
		// disabilito controlli in lettura
		if(!ret) {settaStato();return;}
   		MyHashMap row=null;
		try
		{
			// Each map key is also a column name of the row, so a new field only needs its map key
			// to match its column to be filled here.
			row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// With no row selected, puli forces the clearing branch below, so the null row is
			// never read.
			if(row==null) baseform.puli = true;
			
		    for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet()) 
			{
				if(!baseform.puli) entry.getValue().setText(row.getString(entry.getKey())); 
				else entry.getValue().setText("");
			}

			for (Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet()) 
			{
				// Combo boxes store the column value as an integer index, and a cleared combo goes
				// back to index 0.
				if(!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey())); 
				else entry.getValue().setSelectedIndex(0);
			}
		    
		    for (Map.Entry<String, MyCheckBox> entry: chk_vett.entrySet()) 
			{
				if(!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey())); 
				else entry.getValue().setSelected(false);
			}

		    for (Map.Entry<String, MyTextArea> entry: txa_vett.entrySet()) 
			{
				if(!baseform.puli) entry.getValue().setText(row.getString(entry.getKey())); 
				else entry.getValue().setText("");
			}
						
			this.settaText(null);
			
			this.settaStato();
	    }
		catch(Exception e) {this.settaStato();Globs.gest_errore(this.context,e,true,true);}
	}
	
	public Boolean checkChiavi()
	{
		String msg = "Campo Obbligatorio";
		// A blank or space-only code shows a warning, puts the focus back on the field and stops
		// here.
		if(txt_vett.get("tabmodello_code").getText().trim().isEmpty()) {Globs.mexbox(context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);txt_vett.get("tabmodello_code").requestFocusInWindow();return false;}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabmodello_code").getText());
		// The untrimmed code is passed as the single key value to the toolbar's checknew action;
		// true is returned once that call is made.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	public Boolean checkDati()
	{
		String msg = "Campo Obbligatorio";
		// The description is tested with isEmpty and is not trimmed first.
		if(txt_vett.get("tabmodello_descript").getText().isEmpty()) {Globs.mexbox(context,"Descrizione",msg,JOptionPane.ERROR_MESSAGE);txt_vett.get("tabmodello_descript").requestFocusInWindow();return false;}
		return true;
	}

	public Boolean scriviDB()
	{
   		boolean ret = false;
   		DatabaseActions tab = new DatabaseActions(context,conn,"tabmodello",progname);
	    // The code is trimmed both as a value and in the where clause, and the result of insert
	    // with DB_ALL becomes the method's result.
	    tab.values.put("tabmodello_code",txt_vett.get("tabmodello_code").getText().trim());  
   		tab.values.put("tabmodello_descript",txt_vett.get("tabmodello_descript").getText());
   		tab.values.put("tabmodello_note",txa_vett.get("tabmodello_note").getText());
   		tab.where.put("tabmodello_code",txt_vett.get("tabmodello_code").getText().trim());
   		ret = tab.insert(Globs.DB_ALL);
   		return ret;
	}

	// listener di toolbar
	private class TBListener implements ActionListener
	{
		/**
		 * Clicks on btntb_progext are ignored. Print opens lis2490 as a dialog, but only in view
		 * mode. Findlist opens a picker and filters the list to the chosen code. Every other
		 * button is forwarded to esegui, and only the save button passes the current code as its
		 * key list.
		 */
		public void actionPerformed(ActionEvent event)
		{
			if(event.getSource()!=baseform.getToolBar().btntb_progext)
			{
				if(event.getSource()==baseform.getToolBar().btntb_print)
				{
					if(baseform.getOpenMode()==Globs.MODE_VIS)
						MyClassLoader.execPrg(context,"lis2490","",Gest_Lancio.VISMODE_DLG);
				}
				else
				if(event.getSource()==baseform.getToolBar().btntb_findlist)
				{
			        HashMap<String,String> valoresel = Tabmodello.lista(conn,gl.applic,"Lista Modelli Prodotti",null);
			        // An empty map or an empty code means nothing was picked, and the list is left
			        // unfiltered.
			        if(valoresel.size()!=0 && !valoresel.get("tabmodello_code").isEmpty())
			        {
						// Single quotes are doubled before the code is placed in the SQL literal,
						// so A'B becomes 'A''B'.
						gest_table.DB_FILTRO = " @AND tabmodello_code = '"+valoresel.get("tabmodello_code").replace("'","''")+"'";
						gest_table.execQuery(0,null,Globs.MODE_VIS,true,false); 
					}
				}
				else
				{
					ArrayList<String> val_keys = null;
					if(event.getSource()==baseform.getToolBar().btntb_salva)
					{
						val_keys = new ArrayList<String>();
					    val_keys.add(txt_vett.get("tabmodello_code").getText());
					}
					baseform.getToolBar().esegui(ges2490.this, conn,(MyButton)event.getSource(),gest_table,val_keys);
				}
			}
		}
	}

	public void settaeventi()
	{
		// Pressing Enter in the code field runs the same key check as the toolbar, without waiting
		// for a button.
		baseform.setDatiFocus(focusListener);
		this.txt_vett.get("tabmodello_code").addFocusListener(focusListener);
		this.txt_vett.get("tabmodello_code").addKeyListener(new KeyAdapter() 
    	{
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) 
			{
				if (e.getKeyCode()==KeyEvent.VK_ENTER) ges2490.this.checkChiavi();
			}
		});
	}
	
    class MyFocusListener implements FocusListener
	{
	    public void focusGained(FocusEvent event) {}
	    /**
	     * Losing focus passes the component to settaText, so a description lookup could be hooked
	     * there.
	     */
	    public void focusLost(FocusEvent event) {ges2490.this.settaText(event.getComponent());}
	}

	
	public void initialize()
	{
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// The list shows two columns, code at 100 and description at 400, sorted by code.
		// gest_table must exist before Gest_Form, which receives it.
		lp.LARGCOLS  = new Integer[]  {100,400};
		lp.NAME_COLS = new String[]   {"Codice","Descrizione"};
		lp.DB_COLS   = new String[]   {"tabmodello_code","tabmodello_descript"};
		lp.GROUPBY 	 = "";
		lp.ORDERBY   = " ORDER BY tabmodello_code";
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
        //------ panel_keys
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
        new MyLabel(panel_keys1,1,22,"Codice Modello",Integer.valueOf(4),null);
	    txt_vett.put("tabmodello_code",new MyTextField(panel_keys1,12,"W010",null));
        // panel_corpo
	    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
	    MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,new GridLayout(1,1,0,0),"");
	    MyPanel panel_descript = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,15,15),null);
	    new MyLabel(panel_descript,1,10,"Descrizione *",null,null);
	    txt_vett.put("tabmodello_descript",new MyTextField(panel_descript,50,"W128",null));
	    txt_vett.get("tabmodello_descript").setControlloOrtografico(true);
	    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
	    MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
	    txa_vett.put("tabmodello_note",new MyTextArea(panel_note,60,4,60,4,""));
	    txa_vett.get("tabmodello_note").setControlloOrtografico(true);
	    // The code field gets the focus first whenever keys are entered.
	    baseform.setFirstKeyFocus(txt_vett.get("tabmodello_code"));
	}
	
	public void finalize()
	{
		// The window is closed only while the exit button is enabled. A dialog is disposed,
		// otherwise the tab is removed from Main.tabprog, and the connection is released
		// afterwards.
		if(baseform.getToolBar().btntb_exit.isEnabled()) // uscita solo se lecita
		{
			if(this.context.getTopLevelAncestor().getClass()==JDialog.class) ((JDialog)this.context.getTopLevelAncestor()).dispose(); else Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);		
			Globs.DB.disconnetti(conn,false);
			if(baseform!=null) baseform.finalize();
		}
	}

}
