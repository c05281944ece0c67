/*
 * Edits rows of the macparti table, where each row is identified by six key values: species,
 * animal code, year, internal number, birth date and birth progressive. The constructor opens the
 * connection and then calls initialize, which builds the list and the form. Next it wires the
 * listeners in settaeventi, fills the species combo and finally loads the selected list row
 * through settacampi. Toolbar clicks go through TBListener to the form's toolbar. Saving goes
 * through checkChiavi and then scriviDB, which inserts the row with DatabaseActions. A separate
 * button runs a SwingWorker that walks anacap rows with a birth date and passes each one's keys to
 * GlobsMac.aggiorna_macparti.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Macparti;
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

/**
 * The field maps (cmb_vett, txt_vett, txa_vett, btn_vett and the rest) come from the superclass,
 * as do gest_table, gl, gc and context; initialize fills the maps, and every other method looks
 * components up by their column-name keys.
 */
public class mac0500 extends Application {

	private static final long serialVersionUID = 1L;

	// *****   descrizione del programma
    private String progname = "mac0500";						// nome del programma
    
	/**
	 * Used for the list definition and for findTabRecord in checkChiavi; scriviDB and the list
	 * filters name the table and its columns literally, so renaming the table means changing those
	 * strings too.
	 */
	private String tablename = "macparti";
	
	/**
	 * One connection shared by the list, the form, every DatabaseActions built here and the
	 * background task; finalize closes it.
	 */
	public Connection conn = null;
							
	// *****   oggetti per gestire l'applicazione
	private MyFocusListener focusListener = new MyFocusListener();		// Listener dei campi 
	
	// *****   Definizioni di variabili, bottoni, caselle di testo ecc..
	//         Altre istanze di classi
	private MyButton btn_genparti = null;

	/**
	 * Built in initialize; until then settacampi returns without touching any component.
	 */
	public Gest_Form baseform = null;
	
	private String esempio() {
		return null;
	}
	
	// raddoppia gli apici per l'uso del valore come stringa nel filtro
	private static String quoteValue(String value) {
		// Example: AB'12 becomes AB''12, so the value stays a single SQL string literal inside the
		// filter; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	// parametri chiamata programma  
	//   gl . . . . . classe con i dati di lancio del programma
	//   args . . . . stringa con tipo di operazione
	public mac0500(Gest_Lancio gl, String args) {

		// inizializza classi e variabili
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// controlla la connessione al DB
		if (conn == null) {
			// With no connection the constructor stops here, so gl, gc, the form and the listeners
			// are never set up.
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);

		// inizializza i dati
		initialize();
		// inizializza le classi per la programmazione visuale
		gc.setComponents(this);
		// setta eventi nei dati
		settaeventi();
		
		// The combo must already exist, so this runs after initialize; if it cannot be filled, the
		// form opens in MODE_VIS_NULL and settacampi is told not to load values.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("macparti_specie"))) {
			Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		} else {
			// come da lancio passa normalmente a utilizzare il programma
			settacampi(Globs.MODE_VIS, true);
		}
		
	}

	// *******  parte comune a tutti i programmi e componenti
	
	// setta la decodifica nei campi Text 
	@Override
	public void settaText(Component comp) {
	}

	// seleziona i comandi della toolbar 
	@Override
	public void settaStato() {
		// setta gli stati attivo-passivo
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			// Species is a key, so it follows stato_keys while every other combo follows
			// stato_dati.
			if (entry.getKey().equalsIgnoreCase("macparti_specie")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
			    entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// The five key text fields (code, year, internal number, birth date, progressive)
			// follow stato_keys; all other text fields, such as the number born, follow
			// stato_dati.
			if (entry.getKey().equalsIgnoreCase("macparti_codcapo")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("macparti_anno")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("macparti_numint")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("macparti_dtparto")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("macparti_numprogr")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
			    entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

	}

	// imposta i swing components coi valori 
	@Override
	public void settacampi(int openmode, boolean settaval) {

		// controlla se c'è la form
		if (baseform == null) {
			return;
		}
		
		// If setOpenMode refuses the mode, only the enable states are refreshed and the displayed
		// values stay as they were.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {
			
			// Values come from the row selected in the list; with no selection the row is null,
			// and setting puli makes every branch below clear fields instead of reading the row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			
			if (row == null) {
				baseform.puli = true;
			}

			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
	                entry.getValue().setMyText(row.getString(entry.getKey()));
				} else {
	                entry.getValue().setText("");
				}
			}

			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// Species is left out here because it is matched by its text further down, not by
				// index.
				if (!entry.getKey().equals("macparti_specie")) {
					if (!baseform.puli) {
			            // The other combos store their selected index as an integer column.
			            entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
					} else {
				        entry.getValue().setSelectedIndex(0);
					}
				}
			}

			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
			        entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}

			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
	                entry.getValue().setText(row.getString(entry.getKey()));
				} else {
	                entry.getValue().setText("");
				}
			}
			
			// When clearing, species is not reset, so a new entry keeps the species that was last
			// selected.
			if (!baseform.puli) {
				// An empty stored species falls back to the first combo entry.
				if (!row.getString("macparti_specie").isEmpty()) {
				    cmb_vett.get("macparti_specie").setSelectedItem(row.getString("macparti_specie"));
				} else {
				    cmb_vett.get("macparti_specie").setSelectedIndex(0);
				}
			}

			// Enable states are applied after the values, so the new mode acts on the freshly
			// loaded form.
			settaText(null);
			settaStato();

		} catch (Exception e) {
			// On any failure the enable states are still refreshed before the error is reported,
			// so the fields are not left in the previous mode.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	// controlla valori chiavi
	@Override
	public Boolean checkChiavi() {

		// For the bovine species, the animal code must pass checkIdentificativo; otherwise focus
		// goes back to the code field and the method returns false.
		if (cmb_vett.get("macparti_specie").getSelectedItem().toString().equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
			// se è una specie bovina controlla il codice identificativo del bovino
			if (!GlobsMac.checkIdentificativo(txt_vett.get("macparti_codcapo").getText())) {
				Globs.mexbox(context, "Attenzione", "Codice Individuale Capo Errato!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("macparti_codcapo").requestFocusInWindow();
				return false;
			}
		}
		
		// Other species need no valid code but must have a non-zero year and internal number.
		if (!cmb_vett.get("macparti_specie").getSelectedItem().toString().equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
			if (txt_vett.get("macparti_anno").getInt().equals(0)) {
				Globs.mexbox(context, "Attenzione", "Attenzione anno obbligatorio!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("macparti_anno").requestFocusInWindow();
				return false;
			}
			if (txt_vett.get("macparti_numint").getInt().equals(0)) {
				Globs.mexbox(context, "Attenzione", "Attenzione numero interno obbligatorio!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("macparti_numint").requestFocusInWindow();
				return false;
			}
		}
		
		// controlla se l'anno ha un valore valido
		if (txt_vett.get("macparti_anno").getInt().compareTo(0) > 0) {
			if (txt_vett.get("macparti_anno").getInt() < 1980) {
				Globs.mexbox(context, "Attenzione", "Attenzione anno non valido!", JOptionPane.WARNING_MESSAGE);
				txt_vett.get("macparti_anno").requestFocusInWindow();
				return false;
			}
		}
		   
		// Outside duplicate mode only species and code are filled; the four null slots keep year,
		// internal number, birth date and progressive out of both the lookup and the filter.
		if (baseform.getOpenMode() != Globs.MODE_DUP) {
	    	ArrayList<String> val_keys = new ArrayList<String>();
			val_keys.add(cmb_vett.get("macparti_specie").getSelectedItem().toString());
	    	val_keys.add(txt_vett.get("macparti_codcapo").getText());
	    	val_keys.add(null);
	    	val_keys.add(null);
	    	val_keys.add(null);
	    	val_keys.add(null);
		    // If a stored record matches, the list is filtered to it and shown in view mode, and
		    // the method returns true without running the new-record check.
		    if (Globs.DB.findTabRecord(conn, tablename, val_keys)) {
		        // trova record esistente sul DB: visualizza
		        ArrayList<String> name_keys = Globs.DB.getTableKeys(gest_table.TAB_NAME);
		        // name_keys and val_keys are paired by position, so the six values must be added
		        // in the same order as the table's key columns.
		        for (int x=0; x < name_keys.size(); x++) {
		        	if (val_keys.get(x) != null) {
		            // The filter is appended to DB_FILTRO, which Gest_Table empties after every
		            // query; values are passed through quoteValue so an apostrophe in a code
		            // doubles instead of ending the literal.
		            gest_table.DB_FILTRO = gest_table.DB_FILTRO.concat(
		            		" @AND " + name_keys.get(x) + " = '" + quoteValue(val_keys.get(x)) + "'");
		        	}
		        }
		        gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
		        return true;
		    }
		    // se non trova il record sul DB controlla se ce l'ha in memoria
		    baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		}
		else {
			// In duplicate mode all six keys are passed: the year as typed text, the birth date in
			// database format, and the two numbers as integers turned into text.
			ArrayList<String> val_keys = new ArrayList<String>();
			val_keys.add(cmb_vett.get("macparti_specie").getSelectedItem().toString());
	    	val_keys.add(txt_vett.get("macparti_codcapo").getText());
	    	val_keys.add(txt_vett.get("macparti_anno").getText());
	    	val_keys.add(txt_vett.get("macparti_numint").getInt().toString());
	    	val_keys.add(txt_vett.get("macparti_dtparto").getDateDB());
	    	val_keys.add(txt_vett.get("macparti_numprogr").getInt().toString());
		    baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		}

		// Every path that gets this far returns true; only the validation failures above return
		// false.
		return true;
		
	}

	// controllo congruenza dati 
	@Override
	public Boolean checkDati() {
	   // There are no cross-field checks, so every save continues past this step.
	   return true;
	}

	// scrittura dati sul database 
	@Override
	public Boolean scriviDB() {
	   boolean ret = false;
 	
       // Each save builds a new DatabaseActions bound to the shared connection.
       DatabaseActions tab = new DatabaseActions(context, conn, "macparti", progname);

       // values holds every column written, keys and data alike, while where holds only the six
       // key columns that identify the row.
       tab.values.put("macparti_specie", cmb_vett.get("macparti_specie").getSelectedItem().toString());
       tab.values.put("macparti_codcapo", txt_vett.get("macparti_codcapo").getText());
       // The year goes in as field text, while internal number, progressive and number born go in
       // as integers.
       tab.values.put("macparti_anno", txt_vett.get("macparti_anno").getText());
       tab.values.put("macparti_numint", txt_vett.get("macparti_numint").getInt());
       tab.values.put("macparti_dtparto", txt_vett.get("macparti_dtparto").getDateDB());
       tab.values.put("macparti_numprogr", txt_vett.get("macparti_numprogr").getInt());
       tab.values.put("macparti_numnati", txt_vett.get("macparti_numnati").getInt());
       tab.values.put("macparti_note", txa_vett.get("macparti_note").getText());

       tab.where.put("macparti_specie", cmb_vett.get("macparti_specie").getSelectedItem().toString());
       tab.where.put("macparti_codcapo", txt_vett.get("macparti_codcapo").getText());
       tab.where.put("macparti_anno", txt_vett.get("macparti_anno").getText());
       tab.where.put("macparti_numint", txt_vett.get("macparti_numint").getInt());
       tab.where.put("macparti_dtparto", txt_vett.get("macparti_dtparto").getDateDB());
       tab.where.put("macparti_numprogr", txt_vett.get("macparti_numprogr").getInt());

       // The result of insert with DB_ALL is passed back to the caller unchanged.
       ret = tab.insert(Globs.DB_ALL);

	   return ret;
	}
	
	// ****************** listeners ****************************
	
	// listener toolbar 
	private class TBListener implements ActionListener {
		/**
		 * Three routes: the external program button, the list search button, and every other
		 * button, which is handed to the toolbar's own esegui.
		 */
		public void actionPerformed(ActionEvent event) {
			// Whichever of the five key fields has focus, the same program mac0100 opens as a
			// dialog, and focus then returns to the focused component.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("macparti_codcapo")) { 
					 MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("macparti_anno")) { 
					 MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("macparti_numint")) { 
					 MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("macparti_dtparto")) { 
					 MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("macparti_numprogr")) { 
					 MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
				}
        		getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// The lookup list returns the chosen row's columns; an empty map means nothing was
				// chosen, and then the list is left as it is.
				HashMap<String, String> valoresel = Macparti.lista(conn, gl.applic, "Lista Movimentazione Parti", null, null, null, null, null); 
				if (valoresel.size() != 0) {
					// A chosen row with empty species is ignored; otherwise the filter pins all
					// six key columns to the chosen values, each quoted through quoteValue.
					if (!valoresel.get("macparti_specie").isEmpty()) {
	                    gest_table.DB_FILTRO = new StringBuilder()
	                    .append(" @AND macparti_specie = '").append(quoteValue(valoresel.get("macparti_specie"))).append("'")
	                    .append(" @AND ").append("macparti_codcapo").append(" = '").append(quoteValue(valoresel.get("macparti_codcapo"))).append("'")
	                    .append(" @AND ").append("macparti_anno").append(" = '").append(quoteValue(valoresel.get("macparti_anno"))).append("'")
	                    .append(" @AND ").append("macparti_numint").append(" = '").append(quoteValue(valoresel.get("macparti_numint"))).append("'")
	                    .append(" @AND ").append("macparti_dtparto").append(" = '").append(quoteValue(valoresel.get("macparti_dtparto"))).append("'")
	                    .append(" @AND ").append("macparti_numprogr").append(" = '").append(quoteValue(valoresel.get("macparti_numprogr"))).append("'").toString();
	            	    gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
					}
				}
			} else {
				// Only the save button sends key values; every other button passes null keys to
				// esegui.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(cmb_vett.get("macparti_specie").getSelectedItem().toString());
					val_keys.add(txt_vett.get("macparti_codcapo").getText());
					val_keys.add(txt_vett.get("macparti_anno").getText());
					val_keys.add(txt_vett.get("macparti_numint").getInt().toString());
					val_keys.add(txt_vett.get("macparti_dtparto").getDateDB());
					val_keys.add(txt_vett.get("macparti_numprogr").getInt().toString());
				}
				baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, val_keys);
			}
			
		}
	}
	
	// aggiorna le keyevent nei componenti 
	@Override
	public void settaeventi() {

        // Data fields get the focus listener through the form; the key fields are registered one
        // by one further down.
        baseform.setDatiFocus(focusListener);
        
        // Regenerates birth rows from anacap after a Yes/No box in which No is the preselected
        // choice.
        btn_genparti.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					
					Object[] opt = {"    Si    ", "    No    "};
				 	
					int ret = Globs.optbox(context, "Attenzione", "Vuoi procedere con l'elaborazione?",
				 		JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				 	// Anything other than Yes, including closing the box, cancels before any work
				 	// starts.
				 	if (ret != JOptionPane.YES_OPTION) return;
				 	
					// The bar is set to the range 0..100, but the task below only updates its
					// messages and closes it at the end.
					baseform.progress.init(0, 100, 0, true);
		    			 
		   			final class MyTask extends SwingWorker<Object, Object> {
		    					        
		   				/**
		   				 * The start time is taken when the task object is created, just before
		   				 * execute is scheduled.
		   				 */
		   				private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
		   				private String dt_end = Globs.DEF_STRING;
		   				/**
		   				 * Counts processed rows; doInBackground increments it and done reads it
		   				 * for the summary.
		   				 */
		   				private int count_agg = 0;
		           		
		   				// Task per operazioni in background.
		   				// Attenzione: I metodi che aggiornano la GUI andranno inseriti nel metodo done()!
		   				protected String doInBackground() {

		   					setMessage(1, "Elaborazione in corso...");
		   					
		   					// ferma il thread per l'aggiornamento della progress bar
		   					if (baseform.gest_table.task_updlist != null) {
		   	                    // The list refresh task is paused for the whole run and resumed in
		   	                    // done.
		   	                    baseform.gest_table.task_updlist.setPause(true);
		   					}

		   					// prende l'anagrafica capi
		   					DatabaseActions tab = new DatabaseActions(context, conn, "anacap", progname);
		   					
		   					// Only anacap rows whose anacap_dtparto differs from Globs.DEF_DATE
		   					// are taken.
		   					String query = new StringBuilder()
		   					.append("SELECT * FROM anacap WHERE anacap_dtparto <> '").append(Globs.DEF_DATE).append("'")
		    				.toString();
		   					
		    				try {
		    					ResultSet rs = tab.selectQuery(query);
		    					if (rs != null) {
			    					// Each pass reads the current row, sends its five key values
			    					// to aggiorna_macparti and then advances; the loop ends once
			    					// the cursor is past the last row, and a null result set skips
			    					// the loop entirely.
			    					while (!rs.isAfterLast()) {
			    						MyHashMap keys = new MyHashMap();
			    						keys.put("anacap_specie", rs.getString("anacap_specie"));
			    						keys.put("anacap_codcapo", rs.getString("anacap_codcapo"));
			    						keys.put("anacap_anno", rs.getString("anacap_anno"));
			    						keys.put("anacap_numint", rs.getInt("anacap_numint"));
			    						keys.put("anacap_dtparto", rs.getString("anacap_dtparto"));
			    						GlobsMac.aggiorna_macparti(conn, context, gl.applic, keys, true, true);
			    						count_agg++;
				   						setMessage(2, "Attendere...");
				    					// Example: after the third row the message reads
				    					// "Elaborazione record 3...".
				    					setMessage(1, new StringBuilder().append("Elaborazione record ").append(count_agg).append("...").toString());
			    						rs.next();
			    					}
		    					}
		    				} catch (SQLException e) {
		    					Globs.gest_errore(context, e, true, true);
		    					// An SQL failure stops the loop and returns RET_ERROR, so done
		    					// shows no summary.
		    					return Globs.RET_ERROR;
		    				}
		   					
		   					return Globs.RET_OK;
		   				}
		 	
		   				// Questo metodo può chiamare il metodo get
		   				// per ottenere il valore restituito dal metodo doInBackground
		   				// e può aggiornare i componenti della GUI.
		    			protected void done() {
		    				// Rimuove col tempo la barra di avanzamento
		   					setMessage(3, null);
		   					// The refresh task is resumed before get is called, so it restarts
		   					// even when the worker failed.
		   					try {
		       					// riattiva il thread per l'aggiornamento della progress bar
		   						if (baseform.gest_table.task_updlist != null) {
		   		                    baseform.gest_table.task_updlist.setPause(false);
		   						}

		   						// get returns the string from doInBackground; an exception thrown
		   						// by the worker arrives here as ExecutionException.
		   						String ret = (String)get();
		                        if (ret.equalsIgnoreCase(Globs.RET_OK)) {
		                        	// The end time is taken only on success, and the summary then
		                        	// shows start, end and the number of rows processed.
		                        	dt_end = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
		       			        	Globs.mexbox(context, "Informazione",
		       			        		new StringBuilder().append("Elaborazione terminata con successo!\n\n")
		       			        		.append("Inizio = ").append(dt_start).append("\n")
		       			        		.append("Fine = ").append(dt_end).append("\n\n")
		       			        		.append("Record elaborati = ").append(count_agg).append("\n").toString(),
		       			        		JOptionPane.INFORMATION_MESSAGE);
		                        }
		                    } catch (InterruptedException e) {
							   Globs.gest_errore(context, e, true, true);
		                    } catch (ExecutionException e) {
							   Globs.gest_errore(context, e, true, true);
		                    }
		                }
		    			
		    			/**
		    			 * Modes 0 to 2 write one of the bar's three message slots and mode 3
		    			 * closes the bar; any other mode does nothing.
		    			 */
		    			public void setMessage(int mode, String str) {
		    				switch (mode) {
		    				case 0:
		                        baseform.progress.setmex(0, str);
		    					break;
		    				case 1:
		                        baseform.progress.setmex(1, str);
		    					break;
		    				case 2:
		                        baseform.progress.setmex(2, str);
		    					break;
		    				case 3:
		                        baseform.progress.finish();
		    					break;
		    				}
		    			}
		    			
	                }
		        	
		   			final MyTask task = new MyTask();

	                // task.execute() verrà invocato sull'Event Dispatch Thread, per evitare Errori
		        	SwingUtilities.invokeLater(new Runnable() {
		                public void run() {
		                		task.execute();
		                }
		            });
						
				}
				
			}
		);

        // Enter moves through the keys in order: species, code, year, internal number, birth date,
        // progressive.
        cmb_vett.get("macparti_specie").addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
            	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("macparti_codcapo").requestFocusInWindow();
				}
            }
	    });

        // *****   per ogni gruppo di panel key & data
        txt_vett.get("macparti_codcapo").addFocusListener(focusListener);
        txt_vett.get("macparti_codcapo").addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
            	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("macparti_anno").requestFocusInWindow();
				}
            }
        });

        txt_vett.get("macparti_anno").addFocusListener(focusListener);
        txt_vett.get("macparti_anno").addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
            	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// If the internal number field is disabled, Enter on the year runs the key
					// check straight away.
					if (txt_vett.get("macparti_numint").isEnabled()) {
						txt_vett.get("macparti_numint").requestFocusInWindow();
					} else {
						checkChiavi();
					}
				}
            }
        });

        txt_vett.get("macparti_numint").addFocusListener(focusListener);
        txt_vett.get("macparti_numint").addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
            	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("macparti_dtparto").requestFocusInWindow();
				}
            }
        });

        txt_vett.get("macparti_dtparto").addFocusListener(focusListener);
        txt_vett.get("macparti_dtparto").addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
            	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("macparti_numprogr").requestFocusInWindow();
				}
            }
        });

        txt_vett.get("macparti_numprogr").addFocusListener(focusListener);
        txt_vett.get("macparti_numprogr").addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
            	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter on the last key runs checkChiavi; its result is not used here.
					checkChiavi();
				}
            }
        });

	}

	// FocusListener dati 
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}
		@Override
		public void focusLost(FocusEvent event) { 
	        // Leaving a field calls settaText, which is empty in this form, so focus changes
	        // decode nothing.
	        settaText(event.getComponent());
		}
	}

	// ******  parte specifica di ogni programma
	
	// inizializza oggetti e variabili 
	@Override
	public void initialize() {

		// definizioni per la lista
		// tablename, larghezza colonne, nomi colonne, nomi db colonne, campi query, orderby
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS must match in length and order; here all three have four
		// entries.
		lp.LARGCOLS = new Integer[]{60,150,100,300};
		lp.NAME_COLS = new String[]{"Specie","Codice Capo","Data Parto","Note"};
		lp.DB_COLS = new String[]{"macparti_specie","macparti_codcapo","macparti_dtparto","macparti_note"};
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";
		// Newest birth date first.
		lp.ORDERBY = " ORDER BY macparti_dtparto DESC"; // lasciare un blank all'inizio 

		// finestra di lista e toolbar di navigazione
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// *****    creazione e setup della baseform-window
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

		// ************   creazione dati key-ctrls
		
		// pannelli key
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		
		new MyLabel(panel_keys1, 1, 20, "Specie Animale", null, null);
		// Map keys equal the database column names; settacampi, scriviDB and the listeners find
		// components by these strings.
		cmb_vett.put("macparti_specie", new MyComboBox(panel_keys1, 15, null, false));

		new MyLabel(panel_keys1, 1, 23, "Codice Individuale Capo", Integer.valueOf(4), null);
		txt_vett.put("macparti_codcapo", new MyTextField(panel_keys1, 14, ">W014", null));
		
		new MyLabel(panel_keys2, 1, 37, "Numerazione Interna (anno/progressivo)", Integer.valueOf(4), null);
		txt_vett.put("macparti_anno", new MyTextField(panel_keys2, 7, "Z004", null));
		new MyLabel(panel_keys2, 1, 3, "/", Integer.valueOf(0), null);
		txt_vett.put("macparti_numint", new MyTextField(panel_keys2, 10, "N009", null));
		new MyLabel(panel_keys2, 1, 15, "Data Parto", Integer.valueOf(4), null);
		txt_vett.put("macparti_dtparto", new MyTextField(panel_keys2, 10, "date", null));
		new MyLabel(panel_keys2, 1, 15, "Progressivo Parto", Integer.valueOf(4), null);
		txt_vett.put("macparti_numprogr", new MyTextField(panel_keys2, 5, "N004", null));
        
        // ************   creazione dati panel_corpo
		
		// pannelli DATI e figli
        baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(1, 1, 0, 0), "");
		
		MyPanel panel_numnati = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 10, 10), null);
		new MyLabel(panel_numnati, 1, 25, "Numero Capi Nati", null, null);
		txt_vett.put("macparti_numnati", new MyTextField(panel_numnati, 6, "N005", null));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("macparti_note", new MyTextArea(panel_note, 60, 4, 128, "")); 
		
		// pannello BUTTONS 
		MyPanel panel_genparti = new MyPanel(baseform.panel_dati, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// Kept in a field, not in btn_vett, so settaeventi can attach the regeneration action;
		// initialize must therefore run before settaeventi.
		btn_genparti = new MyButton(panel_genparti, 1, 30, "sync.png", "Aggiorna parti da anagrafica capi", "Aggiorna parti da anagrafica capi.", 0);
		
		// Focus starts on the species combo.
		baseform.setFirstKeyFocus(cmb_vett.get("macparti_specie"));

 	}

	// chiusura oggetti e finestre 
	@Override
	public void finalize() {
	    
		// While the exit button is disabled, closing is refused and nothing is released.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
	    	return;
        }
		
        // esegue chiusura normale
        if (context.getTopLevelAncestor().getClass() == JDialog.class) {
        	((JDialog) context.getTopLevelAncestor()).dispose();
        }
        else {
            // rimuove tab dal tabbedpane padre
            Main.tabprog.remove(context);
        }
    	// The window or tab is removed first, then the connection is closed and the form is
    	// finalized last.
    	System.out.println("Uscita " + gl.applic);
        // chiude le connessioni
		Globs.DB.disconnetti(conn, false);
	    // procedure di chiusura per la form
        if (baseform != null) baseform.finalize();
		return;
    }
    
}
