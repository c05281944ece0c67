/*
 * Maintains bank branch records (ABI/CAB codes, bank and branch names, address, nation, status,
 * alternate ABI, update date) in the "abicab" table. initialize builds a Gest_Table listing and a
 * Gest_Form, then puts each input under its database column name in the inherited maps (txt_vett,
 * cmb_vett, btn_vett, lbl_vett). settacampi copies the selected row into those inputs. scriviDB
 * reads them back into a DatabaseActions under the same names, so field names and columns must
 * stay in step. Toolbar presses reach TBListener, which handles print and find-list itself and
 * passes every other button to the toolbar's esegui. settaText resolves the nation code into a
 * description label.
 */
package program.effetti;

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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.generali.Abicab;
import program.db.generali.Paesi;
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

public class ges2130 extends Application {

	private static final long serialVersionUID = 1L;
    /**
     * Program name, passed to ListParams and to DatabaseActions.
     */
    private String progname = "ges2130";
	/**
	 * Table used both for the listing and for writes.
	 */
	private String tablename = "abicab";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private String[] auth_items = new String[]{"Nessuna", "SSL", "TLS"};
	public Gest_Form baseform = null;

	
	private String esempio() {
		return null;
	}	
	
	/**
	 * When no connection is available the error is shown and the constructor returns early, so
	 * initialize never runs and baseform stays null. The order matters: initialize creates the
	 * components, and both the color pass and settaeventi work on them.
	 */
	public ges2130(Gest_Lancio lanc, String user) {
		conn = Globs.DB.CONN_DBGEN;
		if (conn == null){
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = lanc;
	    gc = new Gest_Color(lanc.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}
	
	
    @Override
    public void settaText(Component comp1) {
        // Runs for a full refresh (null) or when the nation field is the component and its text
        // changed. It looks up the nation in Paesi and writes the description into the nation
        // label. Any other component is ignored.
        if ((comp1 == null) || (comp1 == (MyTextField) txt_vett.get("abicab_ragnaz") && txt_vett.get("abicab_ragnaz").isTextChanged())) {
			Paesi.findrecord_obj(conn, 0, txt_vett.get("abicab_ragnaz"), null, null, null, lbl_vett.get("abicab_ragnaz"), null);
        }
    }	
	
	
	@Override
	public void settaStato() {
		
		// Labels, combos, check boxes, text areas, buttons and data fields follow stato_dati. Only
		// the two key fields follow stato_keys, so the keys can be locked while the data stays
		// editable, or the reverse.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
		    entry.getValue().setEnabled(baseform.stato_dati);
		}				
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("abicab_codabi")) {
			    entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("abicab_codcab")) {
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
		    entry.getValue().setEnabled(baseform.stato_dati);
		}												
		
		// After the enabled states are set, the full set of component maps goes to the launch
		// context with OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		
	}	

	

	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Guards calls made before initialize has created baseform.
		if (baseform == null) { return; }
			
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When setOpenMode reports no reload, only the enabled states are refreshed and the field
		// contents are left as they are.
		if (ret == false) {
			settaStato();
			return;
		} 
			
		try {

			// The row comes from the table's current selection.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
    		// With no row, puli is forced on, so the fields are cleared instead of read from a
    		// null row.
    		if (row == null) {
    		    baseform.puli = true;
    		}
	   		
    		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {    					
    			if (baseform.puli == false) {
		   			// Each map key is the column name, so the value is read from the row under the
		   			// same name the field was registered with.
		   			entry.getValue().setMyText(row.getString(entry.getKey())); 
    			} else {
		   			entry.getValue().setText("");
    			}
    		}
    	   			
    		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {    					
    			if (baseform.puli == false) {
		   			// The stored integer is used directly as the combo index, matching scriviDB,
		   			// which saves getSelectedIndex. A stored 2 selects the third
		   			// ABICAB_STATUS_ITEMS entry.
		   			entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
    			} else {
		   			entry.getValue().setSelectedIndex(0);
    			}   				
    		}
					
    		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {    					
    			if (baseform.puli == false) {
    				entry.getValue().setSelected(row.getBoolean(entry.getKey()));
    			} else {
    				entry.getValue().setSelected(false);
    			}   				
    		}
					
    		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {    					
    			if (baseform.puli == false) {
		   			entry.getValue().setText(row.getString(entry.getKey()));
    			} else {
		   			entry.getValue().setText("");
    			}
    		}
	   				
    		// Called after the fields are loaded, so the nation label describes the code just
    		// placed in the field.
    		settaText(null);
				
			settaStato();
	    	
		} catch (Exception err) {
			// On failure the enabled states are still refreshed before the error is reported.
			settaStato();
			Globs.gest_errore(context, err, true, true);
		}
			
		return;
	}
	

	//------- CONTROLLI PRE-SCRITTURA -------//

	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		
		// Trimmed, so a key of only spaces counts as missing; focus moves to the offending field.
		if (txt_vett.get("abicab_codabi").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
            txt_vett.get("abicab_codabi").requestFocusInWindow();
            return false;				
		}
		
		if (txt_vett.get("abicab_codcab").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
            txt_vett.get("abicab_codcab").requestFocusInWindow();
            return false;								
		}
		
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("abicab_codabi").getText());
		val_keys.add(txt_vett.get("abicab_codcab").getText());
		// Once both keys are non-blank, the untrimmed ABI and CAB texts go to the toolbar's
		// check-new action.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
		
	}	

	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		
		// Not trimmed here: only a fully empty name fails. The message title names the missing
		// field.
		if (txt_vett.get("abicab_ragsoc").getText().isEmpty()) {
			Globs.mexbox(context, "Ragione Sociale Banca", msg, JOptionPane.ERROR_MESSAGE);
            txt_vett.get("abicab_ragsoc").requestFocusInWindow();
            return false;				
		}
		
		if (txt_vett.get("abicab_ragfil").getText().isEmpty()) {
			Globs.mexbox(context, "Ragione Sociale Filiale", msg, JOptionPane.ERROR_MESSAGE);
            txt_vett.get("abicab_ragfil").requestFocusInWindow();
            return false;								
		}
		
		return true;		
	}
	
	
	//------- SCRITTURA DATI SU DB -------//

	@Override
	public Boolean scriviDB() {

		boolean ret = false;

		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);

		// Keys, nation and alternate ABI are trimmed; the descriptive texts are stored exactly as
		// typed.
		tab.values.put("abicab_codabi", txt_vett.get("abicab_codabi").getText().trim());
		tab.values.put("abicab_codcab", txt_vett.get("abicab_codcab").getText().trim());
		tab.values.put("abicab_ragsoc", txt_vett.get("abicab_ragsoc").getText());    
		tab.values.put("abicab_ragfil", txt_vett.get("abicab_ragfil").getText());    
		tab.values.put("abicab_ragind", txt_vett.get("abicab_ragind").getText());    
		tab.values.put("abicab_ragcap", txt_vett.get("abicab_ragcap").getText());    
		tab.values.put("abicab_ragcom", txt_vett.get("abicab_ragcom").getText());    
		tab.values.put("abicab_ragprv", txt_vett.get("abicab_ragprv").getText());    
		tab.values.put("abicab_ragnaz", txt_vett.get("abicab_ragnaz").getText().trim());    
		// Status is saved as the combo index, the form settacampi reads back.
		tab.values.put("abicab_status", cmb_vett.get("abicab_status").getSelectedIndex());
		tab.values.put("abicab_abialt", txt_vett.get("abicab_abialt").getText().trim());    		
		// The date field is converted with getDateDB, not read as text.
		tab.values.put("abicab_dtagg", txt_vett.get("abicab_dtagg").getDateDB());	

		// The where map identifies the record by the trimmed ABI/CAB pair, the same values written
		// into the key columns.
		tab.where.put("abicab_codabi", txt_vett.get("abicab_codabi").getText().trim());
		tab.where.put("abicab_codcab", txt_vett.get("abicab_codcab").getText().trim());

		// The outcome of insert with DB_ALL is returned unchanged as the result of the write.
		ret = tab.insert(Globs.DB_ALL);
        
		return ret;
        
	}


 	//------- ACTIONLISTENER -------//
	
		private class TBListener implements ActionListener {
	
			@Override
			public void actionPerformed(ActionEvent event) {
				
				// The external-program button is not handled here; every other toolbar button goes
				// through one of the branches below.
				if (event.getSource() != baseform.getToolBar().btntb_progext) {

					if (event.getSource() == baseform.getToolBar().btntb_print) {
						// Printing launches "lis2130" as a dialog, but only while the form is in
						// view mode; otherwise the press does nothing.
						if (baseform.getOpenMode() == Globs.MODE_VIS) {
							MyClassLoader.execPrg(context, "lis2130", "", Gest_Lancio.VISMODE_DLG);
						}
					} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
						HashMap<String, String> valoresel = Abicab.lista(gl.applic, "Lista Abi/Cab", null, null);
						// An empty map means nothing was chosen. Otherwise the listing is filtered
						// to the chosen pair and re-queried in view mode. For ABI 03069 and CAB
						// 01600 the filter is " @AND abicab_codabi = '03069' @AND abicab_codcab =
						// '01600'".
						if (valoresel.size() != 0) {
							gest_table.DB_FILTRO = " @AND abicab_codabi = '" + valoresel.get("abicab_codabi") + "'" +
								   " @AND " + "abicab_codcab" + " = '" + valoresel.get("abicab_codcab") + "'";
							gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
						}
					} else {
						ArrayList<String> val_keys = null;
						// Only Save hands the current key pair to esegui; every other button
						// passes null keys.
						if (event.getSource() == baseform.getToolBar().btntb_salva) {
							val_keys = new ArrayList<String>();
							val_keys.add(txt_vett.get("abicab_codabi").getText());
							val_keys.add(txt_vett.get("abicab_codcab").getText());
						}									
						baseform.getToolBar().esegui(ges2130.this, conn, (JButton) event.getSource(), gest_table, val_keys);
					}
					
				}				
				
			}
	
		}


		@Override
		public void settaeventi() {

			// Registers the shared focus listener on the form's data fields, so losing focus there
			// goes through settaText.
			baseform.setDatiFocus(focusListener);
			
		    // SCELTA NAZIONE SU LISTA PAESI ........................................................................................
		    btn_vett.get("abicab_ragnaz").addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent arg0) {
		           // Focus moves to the field first, so it is current when the choice is written
		           // in.
		           txt_vett.get("abicab_ragnaz").requestFocusInWindow();
		           HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
		           // A choice is accepted only if the map is non-empty and has a description. The
		           // code goes into the field and the description straight into the label, without
		           // a lookup.
		           if (valoresel.size() != 0 && valoresel.get("paesi_descript").isEmpty() == false) {
		               txt_vett.get("abicab_ragnaz").setText(valoresel.get("paesi_codnaz"));
		       	       lbl_vett.get("abicab_ragnaz").setText(valoresel.get("paesi_descript"));
		           }
		      }
		    });
		    // SCELTA COMUNE SU LISTA PAESI .........................................................................................
		    btn_vett.get("abicab_ragcom").addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent arg0) {
		           txt_vett.get("abicab_ragcom").requestFocusInWindow();
		           // Mode 3 lists municipalities. One choice fills CAP, city, province and nation
		           // together.
		           HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
		           if (valoresel.size() != 0 && valoresel.get("paesi_descript").isEmpty() == false) {
		               txt_vett.get("abicab_ragcap").setMyText(valoresel.get("paesi_codcap"));
		               txt_vett.get("abicab_ragcom").setMyText(valoresel.get("paesi_descript"));
		               txt_vett.get("abicab_ragprv").setMyText(valoresel.get("paesi_codprv"));
		               txt_vett.get("abicab_ragnaz").setMyText(valoresel.get("paesi_codnaz"));
		               // settaText acts only on the nation field, so of these four calls only the
		               // last can refresh the nation label.
		               settaText(txt_vett.get("abicab_ragcap"));
		               settaText(txt_vett.get("abicab_ragcom"));
		               settaText(txt_vett.get("abicab_ragprv"));
		               settaText(txt_vett.get("abicab_ragnaz"));
		           }
		      }
		    });		    

			// The key fields also report focus loss, but settaText ignores them.
			txt_vett.get("abicab_codabi").addFocusListener(focusListener);
			txt_vett.get("abicab_codabi").addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {}
				public void keyTyped(KeyEvent e) {}
				public void keyPressed(KeyEvent e) {
					// Enter in the ABI field moves on to CAB.
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {						
						txt_vett.get("abicab_codcab").requestFocusInWindow();						
					}
				}
			});
			txt_vett.get("abicab_codcab").addFocusListener(focusListener);
			txt_vett.get("abicab_codcab").addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {}
				public void keyTyped(KeyEvent e) {}
				public void keyPressed(KeyEvent e) {
					// Enter in the CAB field runs the key check, including the toolbar's check-new
					// step.
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						checkChiavi();
					}
				}
			});

		    Globs.gest_event(txt_vett.get("abicab_ragprv"), btn_vett.get("abicab_ragcom"), baseform.getToolBar().btntb_progext);
		    Globs.gest_event(txt_vett.get("abicab_ragnaz"), btn_vett.get("abicab_ragnaz"), baseform.getToolBar().btntb_progext);
			
		}
		
		class MyFocusListener implements FocusListener {

			public void focusGained(FocusEvent arg0) {}
			
			/**
			 * Focus loss passes the component to settaText; gaining focus does nothing.
			 */
			public void focusLost(FocusEvent arg0) {
				settaText(arg0.getComponent());
			}
		}


		@Override
		public void initialize() {
			
		    MyPanel panel_keys1 = null;
		    MyPanel panel_filiale = null;
		    MyPanel panel_ragsoc = null;
		    MyPanel panel_ragfil = null;
		    MyPanel panel_ragind = null;
		    MyPanel panel_ragcap = null;
		    MyPanel panel_ragnaz = null;
		    MyPanel panel_status = null;
		    MyPanel panel_dtagg = null;

			ListParams lp = new ListParams(tablename);
			lp.PRG_NAME = progname;
			// LARGCOLS, NAME_COLS and DB_COLS are parallel six-entry arrays: entry i pairs width,
			// header and column. Entry 2 gives a 250-pixel "Banca" column showing abicab_ragsoc.
			lp.LARGCOLS = new Integer[]{80,80,250,250,200,200};
			lp.NAME_COLS = new String[]{"ABI" , "CAB" , "Banca" , "Filiale" , "Indirizzo" , "Comune"};
			lp.DB_COLS   = new String[]{"abicab_codabi","abicab_codcab","abicab_ragsoc","abicab_ragfil","abicab_ragind","abicab_ragcom"};
			// Every column is selected, so settacampi can fill fields that the listing does not
			// show, such as CAP or status.
			lp.QUERY_COLS = "*";
			lp.WHERE = "";

			gest_table = new Gest_Table(context, conn, gl, lp, true);
			// The table is created first because Gest_Form takes it. TBListener reads baseform
			// only when a button is pressed, after this assignment.
			baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
			
	        // CHIAVI GENERALI .................................................................................................................
	        panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
	
				new MyLabel(panel_keys1, 1, 15, "Codice ABI", Integer.valueOf(4), null);
				// Key fields go into the keys panel, and their map names are the ones settaStato
				// checks to tie them to stato_keys.
				txt_vett.put("abicab_codabi", new MyTextField(panel_keys1, 10, "W010", null));
	
				new MyLabel(panel_keys1, 1, 15, "Codice CAB", Integer.valueOf(4), null);
				txt_vett.put("abicab_codcab", new MyTextField(panel_keys1, 10, "W010", null));
				
			
			MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, null);
				panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
	
				panel_panel1.add(Box.createRigidArea(new Dimension(0, 10)));
				
				panel_ragsoc = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 15), "");
					new MyLabel(panel_ragsoc, 1, 25, "Denominazione Banca *", null, null);
					txt_vett.put("abicab_ragsoc", new MyTextField(panel_ragsoc, 50, "W100", null));
	
			panel_filiale = new MyPanel(baseform.panel_corpo, null, "Dati Agenzia");
				panel_filiale.setLayout(new BoxLayout(panel_filiale, BoxLayout.PAGE_AXIS));
	
				panel_ragfil = new MyPanel(panel_filiale, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_ragfil, 1, 25, "Denominazione *", null, null);
					txt_vett.put("abicab_ragfil", new MyTextField(panel_ragfil, 50, "W100", null));
				
				panel_panel1.add(Box.createRigidArea(new Dimension(0, 10)));

				panel_ragind = new MyPanel(panel_filiale, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_ragind, 1, 25, "Indirizzo ", null, null);
					txt_vett.put("abicab_ragind", new MyTextField(panel_ragind, 45, "W060", null));
	
				panel_ragcap = new MyPanel(panel_filiale, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
					new MyLabel(panel_ragcap, 1, 25, "Cap", null, null);
					txt_vett.put("abicab_ragcap", new MyTextField(panel_ragcap, 5, "L005", null));
	
					new MyLabel(panel_ragcap, 1, 0, "Citt\u00e0", Integer.valueOf(4), null);
					txt_vett.put("abicab_ragcom", new MyTextField(panel_ragcap, 45, "W060", null));
	
					new MyLabel(panel_ragcap, 1, 0, "Provincia", Integer.valueOf(4), null);
					txt_vett.put("abicab_ragprv", new MyTextField(panel_ragcap, 4, "W002", null));
	
					// The button shares its map name with the city field; settaStato enables it
					// with the data fields.
					btn_vett.put("abicab_ragcom", new MyButton(panel_ragcap, 0, 0, null, null, "Lista Comuni", 0));

				panel_ragnaz = new MyPanel(panel_filiale, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_ragnaz, 1, 25, "Nazione", Integer.valueOf(2), null);
					txt_vett.put("abicab_ragnaz", new MyTextField(panel_ragnaz, 5, ">W002", null));
					btn_vett.put("abicab_ragnaz", new MyButton(panel_ragnaz, 0, 0, null, null, "Lista Nazioni", 0));
					// Bordered label holding the nation description, written by settaText and by
					// the nation list button.
					lbl_vett.put("abicab_ragnaz", new MyLabel(panel_ragnaz, 1, 40, "", null, Globs.LBL_BORD_1));

				panel_status = new MyPanel(panel_filiale, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_status, 1, 25, "Stato di funzionamento", null, null);
					// Items come from ABICAB_STATUS_ITEMS; their order fixes the meaning of the
					// index stored in abicab_status.
					cmb_vett.put("abicab_status", new MyComboBox(panel_status, 15, GlobsBase.ABICAB_STATUS_ITEMS));
	
					new MyLabel(panel_status, 1, 20, "Codice Abi alternativo", Integer.valueOf(4), null);
					txt_vett.put("abicab_abialt", new MyTextField(panel_status, 10, "W010", null));
					
				panel_dtagg = new MyPanel(panel_filiale, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_dtagg, 1, 25, "Data Ultimo Aggiornamento", null, null);
					// Uses the "date" format that scriviDB converts with getDateDB.
					txt_vett.put("abicab_dtagg", new MyTextField(panel_dtagg, 12, "date", null));
										
			// The ABI field is the first key the form focuses.
			baseform.setFirstKeyFocus(txt_vett.get("abicab_codabi"));
			
		}

		@Override
		public void finalize() {
			// Cleanup happens only while the exit button is enabled; otherwise the call does
			// nothing.
			if (baseform.getToolBar().btntb_exit.isEnabled()) {
				
				// A program hosted in a plain JDialog closes that dialog; otherwise it is removed
				// from the main tab container.
				if (context.getTopLevelAncestor().getClass() == JDialog.class) {
					((JDialog) context.getTopLevelAncestor()).dispose();
				} else {
					Main.tabprog.remove(context);
				}

				System.out.println("Uscita "+gl.applic);

				// The connection is disconnected before the form's own finalize runs.
				Globs.DB.disconnetti(conn, false);	
				
				if (baseform != null) {
				    baseform.finalize();
				}
			}
		}

}
