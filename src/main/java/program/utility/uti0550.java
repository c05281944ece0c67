package program.utility;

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
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.generali.Tabdbs;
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

/**
 * Swing maintenance screen for the rows of the tabdbs table, combining a Gest_Table grid of saved
 * rows with a Gest_Form whose toolbar drives view, edit, check and save; the field maps txt_vett,
 * cmb_vett, chk_vett and the others are keyed by column name so loading and saving can look fields
 * up by the same strings.
 */
public class uti0550 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * progname identifies the screen to ListParams and DatabaseActions, while tablename names the
	 * table the grid lists.
	 */
	private String progname = "uti0550",
				   tablename = "tabdbs";
	public Connection conn = null;
	/**
	 * One listener instance is shared by every data field registered through baseform.setDatiFocus
	 * and by the name field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * The position of each entry matters: scriviDB saves the combo's selected index, settacampi
	 * restores it with setSelectedIndex, and setDbVersion compares the type index with
	 * Tabdbs.TYPE_AZI, so reordering these arrays changes the meaning of stored rows.
	 */
	private String[]  type_items   = { "Generale", "Aziendale" };
	private String[]  db_items     = { "MySQL","Oracle","Microsoft SQL","PostgreSQL","SQLite" };
	private String[]  dbcloud_items= { "Locale", "CLOUD" };
    public Gest_Form baseform = null;

   /**
    * When the general connection is null the constructor stops after the message, so initialize
    * never runs and baseform stays null; settacampi checks for that. Otherwise the order matters:
    * initialize builds the components, gc.setComponents colours them, settaeventi attaches
    * listeners to them, and settacampi loads the selected row in view mode.
    */
   public uti0550(Gest_Lancio gl,String args) {
    	
	   conn=Globs.DB.CONN_DBGEN;
	   if (conn==null){
		   Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
		   return;   		
	   }
	   this.gl=gl;
	   gc = new Gest_Color(gl.applic);

	   initialize();
	   gc.setComponents(this);              // deve essere dopo il metodo initialize
	   settaeventi();
	   settacampi(Globs.MODE_VIS,true);
   } // fine costruttore
   
   /**
    * Acts only in modify mode. It chooses DBGEN_VERSION unless the type combo is on
    * Tabdbs.TYPE_AZI, in which case it uses DBAZI_VERSION, and stamps the update date and time
    * with the current moment. For example, switching the type to "Aziendale" while editing fills
    * in the company schema version and today's date. It is triggered by the type combo and by the
    * checknew_pers toolbar button.
    */
   private void setDbVersion (){
	   if (baseform.getOpenMode()!=Globs.MODE_MOD) return;
	   Integer version=Database.DBGEN_VERSION;
	   if (cmb_vett.get("tabdbs_type").getSelectedIndex() == Tabdbs.TYPE_AZI ) version=Database.DBAZI_VERSION;
	   txt_vett.get("tabdbs_version").setMyText(version.toString());
	   txt_vett.get("dateagg_date").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,false));
	   txt_vett.get("dateagg_time").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_TIME,false));
   }

   /**
    * Empty here, so the focus-lost callback that reaches it has no effect on any field.
    */
   public void settaText(Component comp) { }
	
   /**
    * Enables every component by the form's data state, with two exceptions: the name field follows
    * stato_keys, so the key can be typed only when the form allows key entry, and the button keyed
    * tabdbs_name stays enabled in every state.
    */
   public void settaStato() {

	   for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
		   entry.getValue().setEnabled(baseform.stato_dati); 
	   }
	   for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
		   if (entry.getKey().equalsIgnoreCase("tabdbs_name")){
		       entry.getValue().setEnabled(baseform.stato_keys); 
		   } else { 
		       entry.getValue().setEnabled(baseform.stato_dati);  
		   }
	   }
	   for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
		   entry.getValue().setEnabled(baseform.stato_dati);
	   }
       for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
           entry.getValue().setEnabled(baseform.stato_dati);
       }
	   for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
		   entry.getValue().setEnabled(baseform.stato_dati); 
	   }
	   for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
		   if (entry.getKey().equalsIgnoreCase("tabdbs_name")){
		       entry.getValue().setEnabled(true);
		   } else {
		       entry.getValue().setEnabled(baseform.stato_dati);
		   }
	   }
	   // The backup date and time are disabled after the loops so they stay read-only in every
	   // mode; they are only filled from the stored row.
	   txt_vett.get("datebck_date").setEnabled(false);
	   txt_vett.get("datebck_time").setEnabled(false);
	   gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
   }
   
   /**
    * When setOpenMode reports false only the enable state is refreshed. Otherwise each field is
    * filled from the grid row that is currently selected, or cleared when puli is set.
    */
   public void settacampi(int openmode,boolean settaval) {
       
	   if (baseform == null) return;
       boolean ret = baseform.setOpenMode(openmode,settaval);
       if (!ret) {
	       settaStato();
    	   return;
       }

       try {
    	   	MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
	       	// With no selected row there is nothing to copy, so puli is forced on and every field
	       	// is cleared instead of being read from a null row.
	       	if (row==null) baseform.puli=true;		       	
		   	for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
		   		// These four keys are not table columns; they are filled below by splitting the
		   		// stored datetime columns.
		   		if (entry.getKey().equals("dateagg_date") ||
		   			entry.getKey().equals("dateagg_time") ||
		   			entry.getKey().equals("datebck_date") ||
		   			entry.getKey().equals("datebck_time")) { continue; }
			   	if (!baseform.puli){ entry.getValue().setMyText(row.getString(entry.getKey())); 
			   	} else 			 { entry.getValue().setText(""); }
		   	}
		   	for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
		   		if (!baseform.puli){ entry.getValue().setSelectedIndex(row.getInt(entry.getKey())); 
	   			} else 			   { entry.getValue().setSelectedIndex(0); }
		   	}
 	        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
                if (!baseform.puli){ entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                } else       { entry.getValue().setSelected(false); }
            }
		   	for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			   	if (!baseform.puli){ entry.getValue().setText(row.getString(entry.getKey())); 
			   	} else 			 { entry.getValue().setText(""); }
		   	}
		   	// The date and time fields are cleared first, so a null or empty stored datetime
		   	// leaves them blank rather than holding values from the previously shown row.
		   	txt_vett.get("dateagg_date").setText("");
		   	txt_vett.get("dateagg_time").setText("");
		   	txt_vett.get("datebck_date").setText("");
		   	txt_vett.get("datebck_time").setText("");
		   	if (!baseform.puli){
     	        if (!Globs.checkNullEmptyDateTime(row.getDatetimeDB("tabdbs_dateagg"))) {
        	    	// The first ten characters are taken as the date and characters 11 to 15 as
        	    	// the time, dropping the separator at position 10 and anything after the
        	    	// minutes.
        	    	String tmp_date = row.getDatetimeDB("tabdbs_dateagg").substring(0,10);
        	    	String tmp_time = row.getDatetimeDB("tabdbs_dateagg").substring(11,16);
        	        txt_vett.get("dateagg_date").setMyText(tmp_date);  
        	        txt_vett.get("dateagg_time").setMyText(tmp_time);  
     	        }
     	        if (!Globs.checkNullEmptyDateTime(row.getDatetimeDB("tabdbs_datebck"))) {
     	        	String tmp_date = row.getDatetimeDB("tabdbs_datebck").substring(0,10);
     	        	String tmp_time = row.getDatetimeDB("tabdbs_datebck").substring(11,16);
     	        	txt_vett.get("datebck_date").setMyText(tmp_date);  
     	        	txt_vett.get("datebck_time").setMyText(tmp_time);  
     	        }
		   	}
    	    settaText(null);
 	        settaStato();
     } catch (Exception e) {
    	 // The enable state is refreshed even on failure, so the form does not keep the settings
    	 // of the previous mode, and then the error is reported.
    	 settaStato();
         Globs.gest_errore(context,e,true,true);
     }
   }

   /**
    * An empty name gets a warning, regains focus and returns false. Otherwise the name is passed
    * as the only key value to the toolbar's checknew action, and the method returns true once that
    * call returns. Pressing Enter in the name field calls it.
    */
   public Boolean checkChiavi() {
	    if (txt_vett.get("tabdbs_name").getText().isEmpty()) {
		   	Globs.mexbox(context, "Attenzione", "Il Codice  Database non può essere vuoto", JOptionPane.WARNING_MESSAGE);
		   	txt_vett.get("tabdbs_name").requestFocusInWindow();
		   	return false;
	    }
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabdbs_name").getText());
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		return true;
   }

   /**
    * Description, version and both parts of the update timestamp are required; the first empty one
    * gets an error and the focus. Parameters and the backup timestamp may be left empty.
    */
   public Boolean checkDati() {
	   String msg="Campo Obbligatorio";
	   if (txt_vett.get("tabdbs_descript").getText().isEmpty()) {
		   Globs.mexbox(context, "Descrizione Database", msg, JOptionPane.ERROR_MESSAGE);
		   txt_vett.get("tabdbs_descript").requestFocusInWindow();
		   return false;
	   }
	   if (txt_vett.get("tabdbs_version").getText().isEmpty()) {
		   Globs.mexbox(context, "Versione database", msg, JOptionPane.ERROR_MESSAGE);
		   txt_vett.get("tabdbs_version").requestFocusInWindow();
		   return false;
	   }
	   if (txt_vett.get("dateagg_date").getText().isEmpty() ||
	       txt_vett.get("dateagg_time").getText().isEmpty()) {
		   Globs.mexbox(context, "Data Aggiornamento Database", msg, JOptionPane.ERROR_MESSAGE);
		   txt_vett.get("dateagg_date").requestFocusInWindow();
		   return false;
	   }
	   return true;
   }
         
   /**
    * Each timestamp is built from the date field in database form plus the time text, and stays
    * null when the date field is empty, so that column is written as null. Combos contribute their
    * selected index, the checkbox a boolean, and the name is also placed in the where map; the
    * method returns the result of tab.insert.
    */
   public Boolean scriviDB() {
	   boolean ret=false;
	   String dateagg = null; 
	   if (!txt_vett.get("dateagg_date").getText().isEmpty()) {
		   dateagg = txt_vett.get("dateagg_date").getDateDB()+" "+txt_vett.get("dateagg_time").getText();
	   }
       String datebck = null; 
       if (!txt_vett.get("datebck_date").getText().isEmpty()) {
         datebck = txt_vett.get("datebck_date").getDateDB()+" "+txt_vett.get("datebck_time").getText();
       }
	   DatabaseActions tab = new DatabaseActions(context,conn,"tabdbs",progname);
	   tab.values.put("tabdbs_name", txt_vett.get("tabdbs_name").getText());
	   tab.values.put("tabdbs_descript", txt_vett.get("tabdbs_descript").getText());
	   tab.values.put("tabdbs_type", cmb_vett.get("tabdbs_type").getSelectedIndex());
	   tab.values.put("tabdbs_dbms", cmb_vett.get("tabdbs_dbms").getSelectedIndex());
	   tab.values.put("tabdbs_dbcloud", cmb_vett.get("tabdbs_dbcloud").getSelectedIndex());
	   tab.values.put("tabdbs_params", txt_vett.get("tabdbs_params").getText());
       tab.values.put("tabdbs_abil", chk_vett.get("tabdbs_abil").isSelected());
	   tab.values.put("tabdbs_version", txt_vett.get("tabdbs_version").getText());
	   tab.values.put("tabdbs_dateagg", dateagg);
	   tab.values.put("tabdbs_datebck", datebck);
       tab.where.put("tabdbs_name", txt_vett.get("tabdbs_name").getText());	   
	   ret = tab.insert(Globs.DB_ALL);
	   return ret;
   }   

   /**
    * Routes toolbar clicks. progext puts focus back on the component returned by getCompFocus,
    * checknew_pers recomputes the version, findlist filters the grid to one chosen row, and every
    * other button goes to the toolbar's generic esegui.
    */
   private class TBListener implements ActionListener {
	   TBListener() {}
	   public void actionPerformed(ActionEvent ev) {
		   if (ev.getSource() == baseform.getToolBar().btntb_progext) {
			   getCompFocus().requestFocusInWindow();
		   } else if (ev.getSource() == baseform.getToolBar().btntb_checknew_pers) {
		       setDbVersion();
		   } else if (ev.getSource() == baseform.getToolBar().btntb_findlist) {
				HashMap<String,String> valoresel = Tabdbs.lista(gl.applic,"Lista Database",null,null);
				// An empty result or an empty name from the list leaves the grid filter unchanged.
				if (valoresel.size()!=0 && !valoresel.get("tabdbs_name").isEmpty()) {
				    // apici raddoppiati per non spezzare il filtro SQL
				    gest_table.DB_FILTRO = " @AND tabdbs_name = '" + valoresel.get("tabdbs_name").replace("'", "''") + "'";
				    // Reloads the grid in view mode with the new filter in place.
				    gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
		   } else {
			   // Key values are sent only for save, where the current name identifies the record;
			   // every other button gets null.
			   ArrayList<String> val_keys = null;
				if (ev.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tabdbs_name").getText());
				}
		       baseform.getToolBar().esegui(uti0550.this,conn,(JButton)ev.getSource(),gest_table,val_keys);
		   }
	   }
   }
   /**
    * Needs initialize to have run, since it reads baseform and the combo and name field from the
    * maps. Changing the schema type recomputes version and date, and Enter in the name field runs
    * the key check.
    */
   public void settaeventi() {
	   baseform.setDatiFocus((FocusListener)focusListener);
	   cmb_vett.get("tabdbs_type").addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent event) {
	          setDbVersion();
	      }
	   });
	   txt_vett.get("tabdbs_name").addFocusListener((FocusListener)focusListener);
	   txt_vett.get("tabdbs_name").addKeyListener(new KeyAdapter() {
		   public void keyPressed(KeyEvent e) { 
			   if (e.getKeyCode() == KeyEvent.VK_ENTER){ checkChiavi(); }
		   }
		   public void keyReleased(KeyEvent e) { }
		   public void keyTyped(KeyEvent e) { }
	   });
   } // fine gestione eventi
    
   /**
    * Forwards the component that lost focus to settaText; focus gain is ignored.
    */
   class MyFocusListener implements FocusListener {
      public void focusGained(FocusEvent event) {
      }
      public void focusLost(FocusEvent event) {
    	  settaText(event.getComponent());
      }
   }
    
   /**
    * The grid must be built before the form, because Gest_Form takes gest_table. Each field is
    * stored under its column name so that settacampi and scriviDB can find it, except the four
    * date and time fields, whose keys have no matching column.
    */
   public void initialize() {
       
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME=progname;

		// The grid shows the columns in DB_COLS with the headings in NAME_COLS, listed in name
		// order.
		lp.LARGCOLS=new Integer[] { 150,300,150,100,100,100};
		lp.NAME_COLS = new String[] { "Nome Database","Descrizione","Abilitato","Versione","Data Aggiornamento" };
		lp.DB_COLS   = new String[] { "tabdbs_name","tabdbs_descript","tabdbs_abil","tabdbs_version","tabdbs_dateagg"};
		lp.QUERY_COLS= "*";
		lp.WHERE     = "";
		lp.GROUPBY   = "";
		lp.ORDERBY   = " ORDER BY tabdbs_name";
		gest_table = new Gest_Table(context,conn,gl,lp,true);
	    baseform = new Gest_Form(context,conn,(ActionListener)new TBListener(),gest_table,gl);
	    
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
		new MyLabel(panel_keys1,1,20,"Nome Database",SwingConstants.RIGHT,null);
		// Its key matches the table's key column, which settaStato and checkChiavi handle apart
		// from the other fields.
		txt_vett.put("tabdbs_name",new MyTextField(panel_keys1,12,"W040",null));

   	    MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,new GridLayout(1,1,0,0),null); 
   	    
	    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
	    MyPanel panel_descript = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,15),"");
		new MyLabel(panel_descript,1,25,"Descrizione  *",null,null);
		txt_vett.put("tabdbs_descript",new MyTextField(panel_descript,60,"W128",null));
	    
	    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
	    MyPanel panel_abil = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,10),"");
        // The checkbox goes into a panel added straight to panel_corpo, outside panel_panel1.
        chk_vett.put("tabdbs_abil",new MyCheckBox(panel_abil,1,18,"Database Abilitato",false)); 
        
	    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,40)));
	    
	    // A page-axis BoxLayout stacks the rows below one above the other: schema type and engine,
	    // location, parameters, backup, and version with update date.
	    MyPanel panel_panel2 = new MyPanel(baseform.panel_corpo,null,""); 
	    panel_panel2.setLayout(new BoxLayout(panel_panel2,BoxLayout.PAGE_AXIS));

		MyPanel panel_type = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,8),null);
		new MyLabel(panel_type,1,25,"Tipo di Schema",null,null);
		cmb_vett.put("tabdbs_type",new MyComboBox(panel_type,15,type_items));

		new MyLabel(panel_type,1,20,"Modulo Database",SwingConstants.RIGHT,null);
		cmb_vett.put("tabdbs_dbms",new MyComboBox(panel_type,15,db_items));

		MyPanel panel_dbcloud = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,8),null);
		new MyLabel(panel_dbcloud,1,25,"Ubicazione Database",SwingConstants.LEFT,null);
		cmb_vett.put("tabdbs_dbcloud",new MyComboBox(panel_dbcloud,20,dbcloud_items));

		MyPanel panel_params = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,10),null);
		new MyLabel(panel_params,1,25,"Impostazione Parametri",null,null);
		txt_vett.put("tabdbs_params",new MyTextField(panel_params,60,"W128","Parametri Aggiuntivi di Esecuzione (Per utenti esperti)"));
		
		MyPanel panel_datebck = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,10),null);
        new MyLabel(panel_datebck,1,25,"Data ultimo backup",SwingConstants.LEFT,null);
        // Display-only pair filled from tabdbs_datebck and disabled in every mode by settaStato.
        txt_vett.put("datebck_date",new MyTextField(panel_datebck,10,"date",null));
        txt_vett.put("datebck_time",new MyTextField(panel_datebck, 5,"time",null));

		MyPanel panel_version = new MyPanel(panel_panel2,new FlowLayout(FlowLayout.LEFT,5,10),null);
        new MyLabel(panel_version,1,25,"Ultima Versione *",null,null);
        txt_vett.put("tabdbs_version",new MyTextField(panel_version,10,"N006",null));
        new MyLabel(panel_version,1,22,"Data di Aggiornamento *",SwingConstants.RIGHT,null);
        txt_vett.put("dateagg_date",new MyTextField(panel_version,10,"date",null));
        txt_vett.put("dateagg_time",new MyTextField(panel_version, 5,"time",null));
        
        // The name field is registered as the first key field for the form's focus handling.
        baseform.setFirstKeyFocus(txt_vett.get("tabdbs_name"));
   }

   /**
    * Does nothing while the exit button is disabled. Otherwise it disposes the host window if the
    * top-level ancestor's class is exactly JDialog, or else removes the screen from Main.tabprog,
    * then releases the connection and lets the form clean up.
    */
   public void finalize() {

		if (baseform.getToolBar().btntb_exit.isEnabled()){
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog)context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn,false);
			if (baseform!=null) baseform.finalize();
		}
   }
   
}
