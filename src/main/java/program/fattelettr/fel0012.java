/*
 * Maintains the naturaiva table (a code plus a description) through a list of rows and an edit
 * form built on the shared Application framework. The constructor takes the general database
 * connection, builds the table and form in initialize, wires the code field in settaeventi and
 * opens in view mode through settacampi. settacampi copies the selected row into the widget maps
 * by column name, and settaStato then enables the key field or the data fields. Toolbar clicks
 * reach TBListener, which either handles the button itself or forwards it to the toolbar's esegui;
 * scriviDB builds the insert of the current values.
 */
package program.fattelettr;

import java.awt.Component;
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

import program.db.DatabaseActions;
import program.db.generali.Naturaiva;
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

public class fel0012 extends Application {
	private static final long serialVersionUID = 1L;

	/**
	 * Passed to ListParams and to DatabaseActions as the program name; tablename is only handed to
	 * ListParams.
	 */
	private String progname = "fel0012";
	private String tablename = "naturaiva";
	/**
	 * Taken from the general database connection in the constructor, used by the table, the form
	 * and scriviDB, and disconnected in finalize.
	 */
	public Connection conn = null;

//	DEFINIZIONE CAMPI
	
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Stays null until initialize runs; settacampi checks for this and returns early.
	 */
	public Gest_Form baseform = null;

	/**
	 * When the general connection is missing, an error box is shown and the constructor returns
	 * before initialize, so no widgets or form are built.
	 */
	public fel0012(Gest_Lancio gl, String par){
		
		conn = Globs.DB.CONN_DBGEN;
		
		if (conn==null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;

		gc = new Gest_Color(gl.applic);

		initialize();
		
		// Runs after initialize, so the components created there already exist when they are
		// handed over through this.
		gc.setComponents(this);
		
		settaeventi();

		settacampi(Globs.MODE_VIS, true);

	}

	/**
	 * Left empty, so the focus-lost listener and settacampi call a no-op here.
	 */
	@Override
	public void settaText(Component c) {
	}

	@Override
	public void settaStato() {
		// Only the naturaiva_code field follows stato_keys; every other text field follows
		// stato_dati. The key match ignores case.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if ( !entry.getKey().equalsIgnoreCase("naturaiva_code"))
					entry.getValue().setEnabled(baseform.stato_dati);									
			else
				entry.getValue().setEnabled(baseform.stato_keys);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// After enabling or disabling, every widget map is passed to setKeysData with OPT_STATE.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

	}

	
	@Override
	public void settacampi(int openmode, boolean settaval) {
		
		if (baseform == null)
			return;

		// When setOpenMode returns false, only the enabled state is refreshed and the widget
		// values are left as they are.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		
		try {
			// Reads the row at the table's selected index; a null row forces puli to true, so
			// every widget below is cleared instead of filled.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			if (row==null) 
				baseform.puli = true;
			
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) 
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			
			// The stored integer is used directly as the combo's selection index, and clearing
			// selects index 0.
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) 
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) 
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) 
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			// Labels are filled by column name too, the same way as the text fields.
			for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
				if (!baseform.puli) 
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
				
			// settaText runs before settaStato, so enabling is applied after all values are in
			// place.
			settaText(null);			

			settaStato();
			
		} catch (Exception ecc) {
			settaStato();
			Globs.gest_errore(context, ecc, true, true);
		}
	}

	
	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		
	     // An empty code shows a warning, puts focus back on the field and returns false without
	     // running the check.
	     if (txt_vett.get("naturaiva_code").getText().isEmpty()) {
	     	Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
	    	baseform.setFocus(txt_vett.get("naturaiva_code"));
			return false;
	     }
	     
	     ArrayList<String> val_keys = new ArrayList<String>();
	     val_keys.add(txt_vett.get("naturaiva_code").getText());
	     		 
	     // A non-empty code is sent as the only key with the btntb_checknew button; the method
	     // returns true whatever esegui does with it.
	     baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
	     	     			
	 	return true;
	}

	/**
	 * Always returns true; msg is not read.
	 */
	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		
		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		String desc = txa_vett.get("naturaiva_descript").getText();
		
		DatabaseActions tab = new DatabaseActions(context, conn, "naturaiva", progname);
		
		tab.values.put("naturaiva_code", txt_vett.get("naturaiva_code").getText());
		tab.values.put("naturaiva_descript", desc);

		// The where map holds the same code as the values map; the call issued is insert with
		// DB_ALL, and its result is returned.
		tab.where.put("naturaiva_code", txt_vett.get("naturaiva_code").getText());

		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

    /**
     * Chooses the action by comparing the event source, by identity, with the toolbar's buttons.
     */
    private class TBListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        	
        	if (e.getSource() == baseform.getToolBar().btntb_progext) {
            	getCompFocus().requestFocusInWindow();
        	} else if (e.getSource() == baseform.getToolBar().btntb_checknew_pers) {
        		// This button is ignored.
        		return;
        	} else if (e.getSource() == baseform.getToolBar().btntb_print) {
        		// In view mode printing stops here; in any other mode this branch takes no further
        		// action either.
        		if (baseform.getOpenMode() == Globs.MODE_VIS)
        			return;
        	} else if (e.getSource() == baseform.getToolBar().btntb_findlist) {
        		// Opens a lookup list; an empty result or an empty code ends without a new query.
        		HashMap<String, String> valoresel = Naturaiva.lista(gl.applic, "Codici documento per Fattura Elettronica", null);
        		if (valoresel.size()==0 || valoresel.get("naturaiva_code").isEmpty())
    				return;
    			// Single quotes in the chosen code are doubled so it stays inside the quoted
    			// literal, e.g. A'B becomes 'A''B'. The table is then requeried in view mode.
    			gest_table.DB_FILTRO = " @AND naturaiva_code = '" + valoresel.get("naturaiva_code").replace("'", "''") + "'";
        		gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);	
        		return;
        	} else {
        		
            	// Every other button goes to esegui; only save gets a key list, holding the
            	// current code, and the others get null.
            	ArrayList<String> val_keys = null;

            	if (e.getSource() == baseform.getToolBar().btntb_salva) {
            		val_keys = new ArrayList<String>();

            		val_keys.add(txt_vett.get("naturaiva_code").getText());

            	}
            	baseform.getToolBar().esegui(context, conn, (MyButton) e.getSource(), gest_table, val_keys);
        	}
            	
        }
    }

	@Override
	public void settaeventi() {

		// The focus listener goes on the data fields and on the key field.
		baseform.setDatiFocus(focusListener);
		txt_vett.get("naturaiva_code").addFocusListener(focusListener);
		// Enter in the code field runs checkChiavi only while the toolbar is in new or duplicate
		// mode; otherwise it does nothing here.
		txt_vett.get("naturaiva_code").addKeyListener(new KeyAdapter() {
			@Override public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER){
					if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica)
						checkChiavi();
				}
			}			
			@Override public void keyTyped(KeyEvent evt) {}			
			@Override public void keyReleased(KeyEvent evt) {}
		});
		
	}
    
    /**
     * Calls settaText when a component loses focus, which is empty in this class.
     */
    class MyFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) { 	
        }
        public void focusLost(FocusEvent e) {
        	settaText(e.getComponent());
        } 
    }

	@Override
	public void initialize() {
     	
     	// The widths, headings and database columns are matched by position: the first column is
     	// 60 wide, headed Codice, and shows naturaiva_code.
     	ListParams lp = new ListParams(tablename);
     	lp.PRG_NAME = progname;
     	lp.LARGCOLS = new Integer[]{60, 500};
     	lp.NAME_COLS = new String[]{"Codice", "Descrizione"};
     	lp.DB_COLS = new String[]{"naturaiva_code", "naturaiva_descript"};
    	lp.ORDERBY = " ORDER BY naturaiva_code";
          	
     	// Created before baseform because Gest_Form receives gest_table.
     	gest_table = new Gest_Table(context, conn, gl, lp, true);
		
        baseform = new Gest_Form(context, conn, new TBListener(),  gest_table, gl);

    	MyPanel panel_keys1, panel_corpo;

/* chiavi */
    	panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    	new MyLabel(panel_keys1, 1, 0, "Codice", null, null);
        // The map key matches the database column, so settacampi and scriviDB find the field by
        // that name.
        txt_vett.put("naturaiva_code", new MyTextField(panel_keys1, 10, "W010", null));
	
/* dati generali */
    	panel_corpo = new MyPanel(baseform.panel_corpo, null, null);
    	// The body stacks its children vertically, with a 50-pixel strut above the description
    	// row.
    	panel_corpo.setLayout(new BoxLayout(panel_corpo, BoxLayout.PAGE_AXIS));
 
    	panel_corpo.add(Box.createVerticalStrut(50));
    	
    	MyPanel panel_fattel_1 = new MyPanel(panel_corpo, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
    	new MyLabel(panel_fattel_1, 1, 0, "Descrizione", null, null);
        txa_vett.put("naturaiva_descript", new MyTextArea(panel_fattel_1, 60, 4, 512, null));
    	    	
        // Gives the code field the first key focus in the form.
        baseform.setFirstKeyFocus(txt_vett.get("naturaiva_code"));
        
	}

	/**
	 * Runs only while the exit button is enabled. It then closes the window, disconnects and
	 * finalizes the form. Only an exact JDialog class is disposed; any other top-level ancestor
	 * has its tab removed from Main.tabprog instead.
	 */
	@Override
	public void finalize() {
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass()==JDialog.class) 
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform!=null)	baseform.finalize();
		}
	}
 	
}
