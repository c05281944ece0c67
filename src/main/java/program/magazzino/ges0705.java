/*
 * Maintains lot stock records (product, depot, lot number) in the company database through a Swing
 * form built on Gest_Form and Gest_Table. The constructor opens a connection and then builds the
 * widgets, wires events and shows the form in view mode, in that order, because each later step
 * reads the maps and baseform filled by initialize. The widget maps, keyed by column name, are
 * shared by every method. Moving the table selection fills them through settacampi, and saving
 * reads them back in scriviDB. Toolbar buttons go through TBListener, and most actions are handed
 * to the toolbar's esegui.
 */
package program.magazzino;

import java.awt.Component;
import java.awt.Dimension;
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
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Gialot;
import program.db.aziendali.Tabdepos;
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

public class ges0705 extends Application {
	private static final long serialVersionUID = 1L;
    /**
     * Program name passed to ListParams and DatabaseActions.
     */
    private String progname = "ges0705";
    /**
     * Table name that ListParams is built for in initialize.
     */
    private String tablename = "gialot";
    public Connection conn = null;
	/**
	 * One listener instance is shared by the three key fields and, through setDatiFocus, by the
	 * data fields, so any focus loss goes through settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
    public Gest_Form baseform = null;

    public ges0705(Gest_Lancio gl,String args){
    	// If the connection fails, the constructor returns before initialize, so baseform stays
    	// null; settacampi checks for that case and returns.
    	conn=Globs.DB.connetti(Database.DBAZI,Database.multiConn);
    	if (conn==null) {
    		Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
    		return;
    	}
    	this.gl = gl;
    	gc = new Gest_Color(gl.applic);
		initialize();
    	gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
    }
    
	/**
	 * Refreshes the description labels beside the product and depot codes. A null comp refreshes
	 * both, as settacampi does after loading a row. Otherwise only the label of the field that
	 * lost focus is refreshed, and only if its text changed.
	 */
	public void settaText(Component comp) {
        if (comp==null || (comp.equals(txt_vett.get("gialot_codepro"))&& txt_vett.get("gialot_codepro").isTextChanged())) {
			Anapro.findrecord_obj(conn,txt_vett.get("gialot_codepro"),lbl_vett.get("gialot_codepro"),null);
		}
        if (comp==null || (comp.equals(txt_vett.get("gialot_codedep"))&& txt_vett.get("gialot_codedep").isTextChanged())) {
			Tabdepos.findrecord_obj(conn,txt_vett.get("gialot_codedep"),lbl_vett.get("gialot_codedep"),null);
		}
	}

	/**
	 * Enables the three key fields when the form's key state allows it and every other input when
	 * its data state allows it, then passes all widget maps to gl.setKeysData.
	 */
	public void settaStato() {
		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
	        if (entry.getKey().equalsIgnoreCase("gialot_codepro")) {
	        	entry.getValue().setEnabled(baseform.stato_keys);
	        } else if (entry.getKey().equalsIgnoreCase("gialot_codedep")) {
	        	entry.getValue().setEnabled(baseform.stato_keys);
	        } else if (entry.getKey().equalsIgnoreCase("gialot_numlotto")) {
	        	entry.getValue().setEnabled(baseform.stato_keys);
	        } else {
	        	entry.getValue().setEnabled(baseform.stato_dati);
	        }
	    }
		for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
	    }
		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
	    }
		for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
	    }
		for(Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			// Only the product and depot lookup buttons belong to the key part; any other button
			// follows the data state.
			if (entry.getKey().equalsIgnoreCase("gialot_codepro")) {
	        	entry.getValue().setEnabled(baseform.stato_keys);
	        } else  if (entry.getKey().equalsIgnoreCase("gialot_codedep")) {
	        	entry.getValue().setEnabled(baseform.stato_keys);
	        } else {
	        	entry.getValue().setEnabled(baseform.stato_dati);
	        }
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/**
	 * Applies an open mode and, when settaval lets the form load values, copies the selected table
	 * row into the widgets or clears them. If setOpenMode returns false, only the enabled states
	 * are refreshed.
	 */
	public void settacampi(int openmode,boolean settaval) {
		if (baseform==null)
			return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (ret==false) {
			settaStato();
			return;
		}
		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// With no selected row, puli is forced on, so every widget is cleared instead of read
			// from a null row.
			if (row==null)
				baseform.puli=true;
			for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					// When clearing, each combo goes back to index 0 and each check box to
					// unselected.
					entry.getValue().setSelectedIndex(0);
				}
			}
			for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}
			for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			settaText(null);
			settaStato();
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}
	
	/**
	 * Validates the three key fields in order (product, depot, lot), then checks that both lookups
	 * found a record. It stops at the first failure, warns the user and moves focus there. When
	 * every check passes, the keys go to the toolbar's checknew action, and true is returned
	 * whatever that action decides.
	 */
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("gialot_codepro").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			txt_vett.get("gialot_codepro").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("gialot_codedep").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			txt_vett.get("gialot_codedep").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("gialot_numlotto").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			txt_vett.get("gialot_numlotto").requestFocusInWindow();
			return false;
		}
		// settaText writes Globs.STR_NODATA into the label when a code has no matching record, so
		// that text here means the code is unknown.
		if (lbl_vett.get("gialot_codepro").getText().equals(Globs.STR_NODATA)) {
			Globs.mexbox(context,"Attenzione","Record inesistente",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("gialot_codepro").requestFocusInWindow();
			return false;
		}
		if (lbl_vett.get("gialot_codedep").getText().equals(Globs.STR_NODATA)) {
			Globs.mexbox(context,"Attenzione","Record inesistente",JOptionPane.WARNING_MESSAGE);
			txt_vett.get("gialot_codedep").requestFocusInWindow();
			return false;
		}
		// The key values go in the same order used for saving in TBListener: product, depot, lot.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("gialot_codepro").getText());
		val_keys.add(txt_vett.get("gialot_codedep").getText());
		val_keys.add(txt_vett.get("gialot_numlotto").getText());
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		return true;
	}


    public Boolean checkDati() {
    	return true;
    }


	/**
	 * Builds one DatabaseActions request for the gialot table. Values hold every field, and the
	 * where map holds the three key columns that identify the row. Text fields are trimmed, except
	 * matricola, which is stored as typed. Dates go through getDateDB and quantities through
	 * getDouble. The result is whatever tab.insert returns for Globs.DB_ALL.
	 */
	public Boolean scriviDB() {
		boolean ret=false;
		DatabaseActions tab = new DatabaseActions(context, conn, "gialot", progname);
    	tab.values.put("gialot_codepro", txt_vett.get("gialot_codepro").getText().trim());
    	tab.values.put("gialot_codedep", txt_vett.get("gialot_codedep").getText().trim());
    	tab.values.put("gialot_numlotto", txt_vett.get("gialot_numlotto").getText().trim());
    	tab.values.put("gialot_ubicazione", txt_vett.get("gialot_ubicazione").getText().trim());
    	tab.values.put("gialot_scadenza", txt_vett.get("gialot_scadenza").getDateDB());
    	tab.values.put("gialot_matricola", txt_vett.get("gialot_matricola").getText());
    	tab.values.put("gialot_giaciniz", txt_vett.get("gialot_giaciniz").getDouble());
    	tab.values.put("gialot_giacatt", txt_vett.get("gialot_giacatt").getDouble());
    	tab.values.put("gialot_giacpeziniz", txt_vett.get("gialot_giacpeziniz").getDouble());
    	tab.values.put("gialot_giacpezatt", txt_vett.get("gialot_giacpezatt").getDouble());
    	tab.values.put("gialot_ultdtcar", txt_vett.get("gialot_ultdtcar").getDateDB());
    	tab.values.put("gialot_ultdtscar", txt_vett.get("gialot_ultdtscar").getDateDB());
    	tab.values.put("gialot_qtaentrata", txt_vett.get("gialot_qtaentrata").getDouble());
    	tab.values.put("gialot_qtauscita", txt_vett.get("gialot_qtauscita").getDouble());
    	tab.where.put("gialot_codepro", txt_vett.get("gialot_codepro").getText().trim());
    	tab.where.put("gialot_codedep", txt_vett.get("gialot_codedep").getText().trim());
    	tab.where.put("gialot_numlotto", txt_vett.get("gialot_numlotto").getText().trim());
    	ret = tab.insert(Globs.DB_ALL);
		return ret;
    }

	/**
	 * Doubles each single quote so a value can sit inside a quoted SQL string; for example, O'K
	 * becomes O''K. A null value stays null.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
    
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The external-program button opens the product program (ges0400) or the depot program
			// (ges2500) as a dialog, depending on which key field has focus. With any other field
			// focused it does nothing.
			if (event.getSource()==baseform.getToolBar().btntb_progext) {
				if (getCompFocus()==txt_vett.get("gialot_codepro")) {
					MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus()==txt_vett.get("gialot_codedep")) {
					MyClassLoader.execPrg(context,"ges2500","",Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource()==baseform.getToolBar().btntb_print) {
				// printing does nothing on this screen
				int openmode = baseform.getOpenMode();
				if (openmode==Globs.MODE_VIS) {
				}
			} else if (event.getSource()==baseform.getToolBar().btntb_findlist) {
				// The lot list returns the chosen row's key columns. An empty map, or one with an
				// empty product code, leaves the table untouched.
				HashMap<String,String> valoresel = Gialot.lista(conn,gl.applic,"Lista Giacenze Lotti",null,null,null,null);
				if (valoresel.size()!=0 && !valoresel.get("gialot_codepro").isEmpty()) {
					// Builds a filter on all three keys, each joined with an @AND marker and
					// quoted through sqlLiteral, then reloads the table in view mode.
					gest_table.DB_FILTRO = " @AND gialot_codepro = '"+sqlLiteral(valoresel.get("gialot_codepro"))+"'" + 
						      			   " @AND "+"gialot_codedep"+" = '"+sqlLiteral(valoresel.get("gialot_codedep"))+"'" +
						      			   " @AND "+"gialot_numlotto"+" = '"+sqlLiteral(valoresel.get("gialot_numlotto"))+"'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				// Only the save button sends the current key values; every other toolbar button is
				// passed to esegui with null keys.
				ArrayList<String> val_keys = null;
				if (event.getSource()==baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add((txt_vett.get("gialot_codepro")).getText());
					val_keys.add((txt_vett.get("gialot_codedep")).getText());
					val_keys.add((txt_vett.get("gialot_numlotto")).getText());
				}
				baseform.getToolBar().esegui(ges0705.this,conn,((MyButton)event.getSource()),gest_table,val_keys);
			}
		}
	}
	

	
	/**
	 * Wires the lookup buttons, the Enter-key chain through the key fields and the focus
	 * listeners; it needs the maps and baseform built by initialize.
	 */
	public void settaeventi(){
		baseform.setDatiFocus(focusListener);
		
		btn_vett.get("gialot_codepro").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("gialot_codepro").requestFocusInWindow();
		    	HashMap<String,String> valoresel = Anapro.lista(conn,gl.applic,"Lista Prodotti",null,null);
		    	// The product field is filled only when the list returned a non-empty product
		    	// code; settaText is then called directly, so the label updates without waiting
		    	// for a focus change.
		    	if (valoresel.size()!=0 && !valoresel.get("anapro_code").isEmpty()) {
		    		txt_vett.get("gialot_codepro").setMyText(valoresel.get("anapro_code"));
					settaText(txt_vett.get("gialot_codepro"));
		    	}
			}
		});
		
		btn_vett.get("gialot_codedep").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("gialot_codedep").requestFocusInWindow();
		    	HashMap<String,String> valoresel = Tabdepos.lista(conn,gl.applic,"Lista Depositi",null);
		    	// The depot choice is accepted when its description is non-empty, but the code
		    	// column is what goes into the field.
		    	if (valoresel.size()!=0 && !valoresel.get("tabdepos_descript").isEmpty()) {
		    		txt_vett.get("gialot_codedep").setMyText(valoresel.get("tabdepos_code"));
					settaText(txt_vett.get("gialot_codedep"));
		    	}
			}
		});
		
		txt_vett.get("gialot_codepro").addFocusListener(focusListener);
		// Enter moves from product code to depot code and then to lot number; Enter on the lot
		// number runs checkChiavi.
		txt_vett.get("gialot_codepro").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {};
			public void keyTyped(KeyEvent e) {};
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
					txt_vett.get("gialot_codedep").requestFocusInWindow();
			}
		});
		
		txt_vett.get("gialot_codedep").addFocusListener(focusListener);
		txt_vett.get("gialot_codedep").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {};
			public void keyTyped(KeyEvent e) {};
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
					txt_vett.get("gialot_numlotto").requestFocusInWindow();
			}
		});
		
		txt_vett.get("gialot_numlotto").addFocusListener(focusListener);
		txt_vett.get("gialot_numlotto").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {};
			public void keyTyped(KeyEvent e) {};
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
					checkChiavi();
			}
		});
		
		// Links each lookup field with its list button and the toolbar's external-program button.
		Globs.gest_event(txt_vett.get("gialot_codepro"),btn_vett.get("gialot_codepro"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gialot_codedep"),btn_vett.get("gialot_codedep"),baseform.getToolBar().btntb_progext);
	}

	/**
	 * Only focus loss matters: the component that lost focus is passed to settaText, which looks
	 * it up again only if its text changed.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
	

    /**
     * Defines the table columns and builds the form: three key rows in panel_keys and the data
     * fields in panel_corpo. gest_table must exist before Gest_Form, which receives it.
     */
    public void initialize() {
    	ListParams lp = new ListParams(tablename);
    	lp.PRG_NAME = progname;
    	// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of ten entries: width, header and
    	// source column for each grid column. Changing one means changing all three at the same
    	// index.
    	lp.LARGCOLS = new Integer[]{120,300,70,300,150,80,70,200,70,70};
    	lp.NAME_COLS = new String[]{"<html>Codice<br>Prodotto</html>","Descrizione Prodotto","Deposito ","Descrizione Deposito","Lotto","<html>Giacenza<br>Attuale</html>","Scadenza","Ubicazione","<html>Ultimo<br>Carico</html>","<html>Ultimo<br>Scarico</html>"};
    	lp.DB_COLS = new String[]{"gialot_codepro","anapro_descript","gialot_codedep","tabdepos_descript","gialot_numlotto","gialot_giacatt","gialot_scadenza","gialot_ubicazione","gialot_ultdtcar","gialot_ultdtscar"};
    	lp.QUERY_COLS = "*";
    	lp.GROUPBY    = "";
    	// Rows are sorted by product, then lot, then depot.
    	lp.ORDERBY    = " ORDER BY gialot_codepro ASC,gialot_numlotto ASC,gialot_codedep ASC";

		gest_table = new Gest_Table(context,conn,gl,lp,true);
	    baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);

	    // Each key row is a left-aligned flow panel. The product and depot rows add a list button
	    // and a bordered label that settaText fills with the looked-up description.
	    MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,10),null);
		new MyLabel(panel_keys1,1,(Integer)20,"Codice Prodotto",4,null);
		txt_vett.put("gialot_codepro",new MyTextField(panel_keys1,15,"W025",null));
		btn_vett.put("gialot_codepro", new MyButton(panel_keys1,0,(Integer)0,null,null,"Lista Prodotti",10));
		lbl_vett.put("gialot_codepro", new MyLabel(panel_keys1,1,50,null,null,Globs.LBL_BORD_1));
		
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,10),null);
		new MyLabel(panel_keys2,1,(Integer)20,"Codice Deposito",4,null);
		txt_vett.put("gialot_codedep",new MyTextField(panel_keys2,15,"W010",null));
		btn_vett.put("gialot_codedep", new MyButton(panel_keys2,0,(Integer)0,null,null,"Lista Depositi",10));
		lbl_vett.put("gialot_codedep", new MyLabel(panel_keys2,1,50,null,null,Globs.LBL_BORD_1));
		
		MyPanel panel_keys3 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,10),null);
		new MyLabel(panel_keys3,1,(Integer)20,"Numero Lotto  ",4,null);
		txt_vett.put("gialot_numlotto",new MyTextField(panel_keys3,20,"W020",null));
		
		

		MyPanel panel_tab1 = new MyPanel(baseform.panel_corpo,null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
		{
			panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
			
			MyPanel panel_ubicazione = new MyPanel(panel_tab1,new FlowLayout(FlowLayout.LEFT,5,5),"");
			new MyLabel(panel_ubicazione,1,25,"Ubicazione Merce",null,null);
			txt_vett.put("gialot_ubicazione",new MyTextField(panel_ubicazione,35,"W030",null));
			
			panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
			
			MyPanel panel_scadenza = new MyPanel(panel_tab1,new FlowLayout(FlowLayout.LEFT,5,5),"");
			new MyLabel(panel_scadenza,1,25,"Data Scadenza",null,null);
			txt_vett.put("gialot_scadenza",new MyTextField(panel_scadenza,12,"date",null));
			
			new MyPanel(panel_tab1,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_scadenza,1,25,"Numero Matricola",4,null);
			txt_vett.put("gialot_matricola",new MyTextField(panel_scadenza,20,"W020",null));
			
			panel_tab1.add(Box.createRigidArea(new Dimension(0,10)));

			MyPanel panel_date = new MyPanel(panel_tab1,null,"");
			panel_date.setLayout(new BoxLayout(panel_date,BoxLayout.PAGE_AXIS));
				MyPanel panel_dtcarscar = new MyPanel(panel_date,new FlowLayout(FlowLayout.LEFT,5,5),null);
				new MyLabel(panel_dtcarscar,1,25,"Data Ultimo Carico",null,null);
				txt_vett.put("gialot_ultdtcar",new MyTextField(panel_dtcarscar,12,"date",null));
				new MyLabel(panel_dtcarscar,1,28,"Data Ultimo Scarico",4,null);
				txt_vett.put("gialot_ultdtscar",new MyTextField(panel_dtcarscar,12,"date",null));
				
				MyPanel panel_giacinizatt = new MyPanel(panel_date,new FlowLayout(FlowLayout.LEFT,5,5),null);
				new MyLabel(panel_giacinizatt,1,25,"Giacenza Attuale",null,null);
				txt_vett.put("gialot_giacatt",new MyTextField(panel_giacinizatt,15,"-N010.N003",null));
				new MyLabel(panel_giacinizatt,1,25,"Giacenza Ultimo Inventario",4,null);
				txt_vett.put("gialot_giaciniz",new MyTextField(panel_giacinizatt,15,"-N008.N003",null));
				
				MyPanel panel_ultprez = new MyPanel(panel_date,new FlowLayout(FlowLayout.LEFT,5,5),null);
				new MyLabel(panel_ultprez,1,25,"Quantità Entrata",null,null);
				txt_vett.put("gialot_qtaentrata",new MyTextField(panel_ultprez,15,"-N007.N006",null));
				new MyLabel(panel_ultprez,1,25,"Quantità Uscita",4,null);
				txt_vett.put("gialot_qtauscita",new MyTextField(panel_ultprez,15,"-N007.N006",null));
				
				MyPanel panel_giacpez = new MyPanel(panel_date,new FlowLayout(FlowLayout.LEFT,5,5),"");
				new MyLabel(panel_giacpez,1,25,"Giacenza Pezzi Ultimo Inventario",null,null);
				txt_vett.put("gialot_giacpeziniz",new MyTextField(panel_giacpez,15,"-N008.N003",null));
				new MyLabel(panel_giacpez,1,25,"Giacenza Attuale Pezzi",4,null);
				txt_vett.put("gialot_giacpezatt",new MyTextField(panel_giacpez,15,"-N008.N003",null));
		}
				
	    // Sets the key field that receives focus first, the product code.
	    baseform.setFirstKeyFocus(txt_vett.get("gialot_codepro"));
	}
		
	/**
	 * Closes the screen only while the exit button is enabled: it disposes the dialog or removes
	 * the tab from Main.tabprog, then disconnects the database and releases the form.
	 */
	public void finalize(){
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass()==JDialog.class) {
				((JDialog)context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
	    	}
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform!=null) {
				baseform.finalize();
			}
		}
	}


}
