/*
 * Lets an operator link one selected machine through a Modbus client, send it jobs, and keep a
 * per-day list of those jobs in table movpes. The constructor opens the database connection and
 * calls initialize to build the widgets and the table model. It then restores defaults, wires the
 * events and loads the list through MyTaskList. setBilListener runs the connect and disconnect
 * work in a SwingWorker; a successful connect starts a thread that polls holding registers into
 * the shared map values on the event thread. The send button writes lot, cycles and recipe to the
 * machine, then adds a row saved by MyTaskSave. Each machine reading that changes while the
 * machine is in state 2 updates and saves the matching job row.
 */
package program.utility.industria40.saccardo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.generali.Bilance;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.bilance.Gest_Bil;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.utility.modbus.client.ModbusClient;
import program.utility.modbus.exceptions.ModbusException;
import program.vari.Main;

/*****************************************************************************
 * Invio delle commesse al macchinario tramite Modbus e lista delle commesse
 * @Tables movpes
 *****************************************************************************/
public class sacc0100 extends Application {

	private static final long serialVersionUID = 1L; 
	
	/*****************************************************************************
	 * Gestisce thread per la query
	 *****************************************************************************/
	class MyTaskList extends SwingWorker<Object, Object> {
		
		/**
		 * Result handed back to done(); it stays RET_OK unless the cancel handler confirms an
		 * abort and sets RET_CANCEL, and it is returned only when the loading loop ends normally.
		 */
		private String ret = Globs.RET_OK;
		private String query = Globs.DEF_STRING;
		private DatabaseActions tab = null;
		/**
		 * Kept as a field so the cancel button listener, running on the event thread, can call
		 * cancel() on the same statement that the query thread is executing.
		 */
		private PreparedStatement ps = null;
		/**
		 * Set by the query thread only when the query returned at least one row, and left
		 * positioned on that first row; a null value means no data or a query error.
		 */
		private ResultSet rs = null;
		
		@Override
		protected String doInBackground() {
            // Builds the query, runs executeQuery on a separate plain thread, and joins it so the
            // Cancel button stays free to abort the statement. It then copies every result row
            // into tableins_model.vett and returns one of RET_OK, RET_NODATA, RET_CANCEL or
            // RET_ERROR.
            try {
                setMessage(1, "Esecuzione query...");
            	//---------------------------------------------------------------------------- 
            	// Esegue query (esco se ret != RET_OK)
            	//----------------------------------------------------------------------------
            	String join = Globs.DEF_STRING;
            	// Each condition is added with an @AND token; the first token becomes WHERE and
            	// the rest become AND. This yields " WHERE movpes_codebil = ? AND movpes_dtpesata
            	// >= ? AND movpes_dtpesata <= ?", so conditions can be added or removed without
            	// special-casing the first one.
            	String where = Globs.DEF_STRING;
                where = where.concat(" @AND movpes_codebil = ?");
                where = where.concat(" @AND movpes_dtpesata >= ?");
                where = where.concat(" @AND movpes_dtpesata <= ?");
                where = where.replaceFirst("@AND", "WHERE");
                where = where.replaceAll("@AND", "AND");
                // Newest first, so row 0 holds the most recent job; the send and disconnect
                // handlers read row 0 as the job currently on the machine.
                String orderby = " ORDER BY movpes_dtpesata DESC";
                query = "SELECT * FROM movpes" + join + where + orderby;
                //
    			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    			ps.setString(1, txt_vett.get("bilcode").getText());
    			// The two bounds cover the whole chosen day, from 00:00:00 to 23:59:59 on the date
    			// held in the commdate field.
    			ps.setString(2, txt_vett.get("commdate").getDateDB() + " 00:00:00");
    			ps.setString(3, txt_vett.get("commdate").getDateDB() + " 23:59:59");
    			// Runs the blocking executeQuery off this worker thread; next() moves to the first
    			// row, and an empty result is closed at once so rs stays null.
    			Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							ResultSet res = ps.executeQuery();
							if (res.next()) {
								rs = res;
							} else {
								res.close();
							}
						} catch (SQLException e) {
							// When the user cancels, ps.cancel() makes executeQuery throw, so the
							// error is reported only if no cancel is in progress.
							if (!baseform.progress.isCancel()) {
								Globs.gest_errore(context, e, true, false);
							}
						}
					}
    			});
                //
                // Rimuovo eventuali azioni precedenti
                for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) { 
                	baseform.progress.btn_annulla.removeActionListener(act); 
                }
                // Esco da modale con questa azione
                baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
            			//--------------------------------------------------------------
            			// Ricontrollo per velocizzare "rollback"
            			if (baseform.progress.isCancel()) {
                			return;
            			}
                        Object[] opt = {"    Si    ", "    No    "};
                        int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                        // Index 0 is the "Si" button; any other choice, including closing the
                        // dialog, keeps the query running.
                        if (retmsg != 0) {
                			return;
                        }
                        // The listener detaches itself so later clicks do not prompt again while
                        // the abort completes.
                        baseform.progress.btn_annulla.removeActionListener((ActionListener) this);
                        baseform.progress.setCancel(true);
                        try {
							// Aborts the statement running in thread t; that thread then gets an
							// SQLException, which it does not report because the cancel flag is
							// already set.
							ps.cancel();
                            ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
                            Globs.gest_errore(null, e1, true, false);
						}
                    }
                });
    			t.start();
    			try {
    		        // Blocks this background worker, not the event thread, until the query returns
    		        // or is aborted; the join also makes the rs written by t visible here.
    		        t.join();
    		    } catch (InterruptedException e) {
    	            // Sbatto fuori dal modale
    	            return Globs.RET_CANCEL;
    		    }
    			//--------------------------------------------------------------
    			// Se non continua
    			if (baseform.progress.isCancel()) {
        			// The cancel flag is checked before rs, so an aborted query is reported as a
        			// cancel rather than as missing data.
        			return Globs.RET_CANCEL;
    			}
                //----------------------------------------------------------------------------
                // Se errore o nessun dato
                //----------------------------------------------------------------------------
            	if (rs == null) {
            	    // Covers both an empty day and a failed query, since in both cases t leaves rs
            	    // null.
            	    return Globs.RET_NODATA;
            	}
        		// rs already sits on the first row because of the next() call in the query thread,
        		// so the loop reads first and advances at the end, stopping once past the last
        		// row.
        		while (!rs.isAfterLast()) {
    				MyHashMap row = new MyHashMap();
    				//----------------------------------------------------------------------------
    				// Inserisce i campi
    				//----------------------------------------------------------------------------
    				row.putRowRS(rs, false);
    				// Dati aggiuntivi
    				row.put("movpes_numpezzi", rs.getInt("movpes_numpezzi"));
    				row.put("movpes_numcolli", rs.getInt("movpes_numcolli"));
    				// Seeds the machine cycle counter with the planned cycles, so a job loaded
    				// from the database counts as finished in the row-0 checks of the send and
    				// disconnect handlers.
    				row.put("macch_cicli", rs.getInt("movpes_numpezzi"));
    				//----------------------------------------------------------------------------
    				// Inserisce la riga nel vettore
    				//----------------------------------------------------------------------------
    				tableins_model.vett.add(row);
    				rs.next();
    			} 
        		//--------------------------------------------------------------
        		// Se non continua
        		if (tableins_model.vett == null) {
        			return Globs.RET_NODATA;
        		}
    			if (baseform.progress.isCancel()) {
        			return Globs.RET_CANCEL;
    			}
    		} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
               	return Globs.RET_ERROR;
    		} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (ps != null) {
						ps.close();
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
			return ret;
		}

		@Override
		protected void done() {
			//--------------------------------------------------------------------------
			// Sblocca videata
			//--------------------------------------------------------------------------
            setMessage(3, null);
			try {
				String ret = (String) get();
				//--------------------------------------------------------------------------
				// Imposta i dati
				//--------------------------------------------------------------------------
				tableins_model.fireTableDataChanged();
                // On an empty list this does nothing, because setSelectedCell ignores out-of-range
                // rows.
                tableins_model.setSelectedCell(0,0,true);
			} catch (InterruptedException e) {
    			Globs.gest_errore(context, e, true, false);
    		} catch (ExecutionException e) {
    			Globs.gest_errore(context, e, true, false);
    		} finally {
    			tableins_model.update_row_totals();
    			// Must run after finish() has hidden the progress dialog; settaStato enables the
    			// widgets only while that dialog is not visible.
    			settaStato();
			}
		}

        /**
         * Modes 0 to 2 write the message into the progress dialog slot with the same index, mode 3
         * closes the dialog, and any other mode does nothing.
         */
        public void setMessage(int mode, String message) {
		    switch (mode) {
		    	case 0: //Init
    		        baseform.progress.setmex(0, message);
		    		break;
		    	case 1: //Query
    		        baseform.progress.setmex(1, message);
		    		break;
		    	case 2: //Sync
    		        baseform.progress.setmex(2, message);
		    		break;
		    	case 3: //Done
	                baseform.progress.finish();
		    		break;
		    	default: {
		    		//Non fa niente
		    	}
		    }
		}
		
	}
	
	/*****************************************************************************
	 * Gestisce thread per l'inserimento dei dati
	 *****************************************************************************/
	class MyTaskSave extends SwingWorker<Object, Object> {
		
		/**
		 * Operation codes passed by callers: NEW when a job is first added, MOD when an existing
		 * job row is written again.
		 */
		public static final int TYPEOPER_NEW = 0; 
		public static final int TYPEOPER_MOD = 1; 

		private String ret = Globs.RET_OK;
		private int typeoper = TYPEOPER_NEW;
		private MyHashMap rigapes = null;		
		private DatabaseActions tab = null;
		
		/**
		 * rigapes is the table row whose values are written, so the row's current note and
		 * counters are what get stored.
		 */
		public MyTaskSave(int typeoper, MyHashMap rigapes) {
			this.typeoper = typeoper;
			this.rigapes = rigapes;
		}
		
		@Override
		protected String doInBackground() {
            // Fills a DatabaseActions for movpes from the row and calls insert. It returns
            // RET_ERROR when insert reports false or throws, and otherwise returns the initial
            // RET_OK.
            try {
                setMessage(1, "Registrazione commessa...");
            	//---------------------------------------------------------------------------- 
            	// Scrivo i dati
            	//----------------------------------------------------------------------------
        		tab = new DatabaseActions(context, conn, "movpes", gl.applic, true, true, false);
        		tab.values.put("movpes_code", gl.applic);
        		// Keeps the first ten characters of the database datetime string, that is its date
        		// part, as the record date.
        		tab.values.put("movpes_date", rigapes.getDatetimeDB("movpes_dtpesata").substring(0, 10));
        		tab.values.put("movpes_num", Globs.DEF_INT);
        		// The job fields map onto weighing columns: lot goes to movpes_group, cycles to
        		// movpes_numpezzi and recipe to movpes_numcolli, matching how the send button
        		// fills the row.
        		tab.values.put("movpes_group", rigapes.getString("movpes_group"));
        		tab.values.put("movpes_clifortype", Globs.DEF_INT);
        		tab.values.put("movpes_cliforcode", Globs.DEF_INT);
        		tab.values.put("movpes_rigamov", Globs.DEF_INT);
        		tab.values.put("movpes_rigapes", Globs.DEF_INT);
        		// The machine code is read from the screen field at save time, not from the row.
        		tab.values.put("movpes_codebil", txt_vett.get("bilcode").getText());
        		tab.values.put("movpes_codepro", Globs.DEF_STRING);
        		tab.values.put("movpes_tara", Globs.DEF_DOUBLE);
        		tab.values.put("movpes_pesonetto", Globs.DEF_DOUBLE);
        		tab.values.put("movpes_pesolordo", Globs.DEF_DOUBLE);
        		tab.values.put("movpes_numpezzi", rigapes.getInt("movpes_numpezzi"));
        		tab.values.put("movpes_numcolli", rigapes.getInt("movpes_numcolli"));
        		tab.values.put("movpes_dtscaden", Globs.DEF_DATE);
        		tab.values.put("movpes_dtpesata", rigapes.getDatetimeDB("movpes_dtpesata"));
        		tab.values.put("movpes_note", rigapes.getString("movpes_note"));
        		// The where map repeats the key fields just placed in values, each read back with
        		// the getter for its type.
        		tab.where.put("movpes_code", tab.values.getString("movpes_code"));
        		tab.where.put("movpes_date", tab.values.getDateDB("movpes_date"));
        		tab.where.put("movpes_num", tab.values.getInt("movpes_num"));
        		tab.where.put("movpes_group", tab.values.getString("movpes_group"));
        		tab.where.put("movpes_clifortype", tab.values.getInt("movpes_clifortype"));
        		tab.where.put("movpes_cliforcode", tab.values.getInt("movpes_cliforcode"));
        		tab.where.put("movpes_rigamov", tab.values.getInt("movpes_rigamov"));
        		tab.where.put("movpes_rigapes", tab.values.getInt("movpes_rigapes"));
        		// The return value is treated as success, so false is turned into RET_ERROR and
        		// shown as a save error in done().
        		boolean err = tab.insert(Globs.DB_ALL);
        		if (!err) {
        			return Globs.RET_ERROR;
        		}
    		} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
               	return Globs.RET_ERROR;
    		} 
			return ret;
		}

		@Override
		protected void done() {
			//--------------------------------------------------------------------------
			// Sblocca videata
			//--------------------------------------------------------------------------
            setMessage(3, null);
            try {
				String ret = (String) get();
				//--------------------------------------------------------------------------
				// Segnala l'errore di salvataggio
				//--------------------------------------------------------------------------
    			if (ret.equals(Globs.RET_ERROR)) {
    	            Globs.mexbox(context, "Errore", "Errore salvataggio lavorazione nel Database!", JOptionPane.ERROR_MESSAGE);
                }
			} catch (InterruptedException e) {
    			Globs.gest_errore(context, e, true, false);
    		} catch (ExecutionException e) {
    			Globs.gest_errore(context, e, true, false);
    		} finally {
    			settaStato();
			}
		}
		
        public void setMessage(int mode, String message) {
		    switch (mode) {
		    	case 0: //Init
    		        baseform.progress.setmex(0, message);
		    		break;
		    	case 1: //Query
    		        baseform.progress.setmex(1, message);
		    		break;
		    	case 2: //Sync
    		        baseform.progress.setmex(2, message);
		    		break;
		    	case 3: //Done
	                baseform.progress.finish();
		    		break;
		    	default: {
		    		//Non fa niente
		    	}
		    }
		}
		
	}
	
	/**
	 * Program code passed to the form, the toolbar and the standard toolbar actions.
	 */
	private String progname = "sacc0100";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Timestamp prefix for each log line: day/month/year, then time with milliseconds.
	 */
	private SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss.SSS");
	/**
	 * Polling thread started after a successful connect; it is interrupted and cleared on
	 * disconnect.
	 */
	private Thread bilthread = null;
	/**
	 * Null until the first connect attempt; later checks test both for null and isConnected().
	 */
	private ModbusClient modbuscli = null;
	/**
	 * Latest register snapshot, written on the event thread by the polling thread. The send button
	 * reads macch_stato from it, and setRow reads lot, cycles, recipe, state and cycle count.
	 */
	private MyHashMap values = new MyHashMap();
	/**
	 * Index 0 is shown for any unknown state; a machine state s from 0 to 2 maps to index s+1, so
	 * state 1 shows "Macchinario in attesa di lavorazione".
	 */
	private String[] STATUS_ITEMS = {"Non disponibile", "Macchinario in emergenza", "Macchinario in attesa di lavorazione", "Macchinario in lavorazione"};
	private MyTableInput tableins = null;
	private MyTableInputModel tableins_model = null;
	public Pers_Form baseform = null;
	/**
	 * Parameters of the selected machine, loaded at connect time; finalize checks it together with
	 * modbuscli before allowing exit.
	 */
	private Gest_Bil gestbil = null;
	
	/**********************************************************************************************************************************
	 * Costruttore
	 **********************************************************************************************************************************/
	public sacc0100(Gest_Lancio gl, String args) {
		//-----------------------------------------------------------------------------
		// Inizializza database
		//-----------------------------------------------------------------------------	
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection nothing is built; finalize returns at once here because baseform is
		// still null.
		if (conn == null) {
		    Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
		    finalize();
		    return;
		}
		this.gl = gl;
		//
		gc = new Gest_Color(gl.applic);
		//
		initialize();
		//
        gc.setComponents(this);
        //
		settaPredef();
        // initialize must come first because the later calls look up widgets, tableins and
        // tableins_model in the maps it fills; init then loads the rows for the date set by
        // settaPredef.
        settaeventi();
        //
        tableins_model.init();
        //
        settacampi(Globs.MODE_VIS, true);
        // Setto il focus sul macchinario
        SwingUtilities.invokeLater(new Runnable() { 
        	public void run() { 
        		baseform.setFocus((Component) txt_vett.get("bilcode"));
        	}
        });
	}

	/*****************************************************************************
	 * Setta i valori predefiniti per l'utente
	 *****************************************************************************/
	public void settaPredef() {
		// Restores the machine chosen last time, which the list button and focus handler store in
		// parapps_layout, and looks up its description.
		if ((gl != null) && (gl.parapps != null) && !gl.parapps.getString("parapps_layout").isEmpty()) {
			// Imposto il layout predefinito selezionato
        	txt_vett.get("bilcode").setMyText(gl.parapps.getString("parapps_layout"));
        	settaText((Component) txt_vett.get("bilcode"));
		}
    	// Disabilito bottone "disconnetti"
    	btn_vett.get("bilcloseconn").setEnabled(false);
		// Font e colore dello stato connessione
	    lbl_vett.get("statoconn").setFont(lbl_vett.get("statoconn").getFont().deriveFont(lbl_vett.get("statoconn").getFont().getSize()+2f));
	    // Applied after the size change, so the label ends up two points larger and bold; the
	    // negative background marks the disconnected state.
	    lbl_vett.get("statoconn").setFont(lbl_vett.get("statoconn").getFont().deriveFont(Font.BOLD));
	    lbl_vett.get("statoconn").setBackground(gc.vettcol.getColor("tabcol_colbg_valneg"));
		// Data commessa
    	txt_vett.get("commdate").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
	}

	/*****************************************************************************
	 * Controlla la modifica del testo
	 *****************************************************************************/
	public void settaText(Component comp) {
		// A null component forces the machine lookup; otherwise the lookup runs only for the
		// machine field and only when its text changed.
		if ((comp == null) || (comp.equals(txt_vett.get("bilcode")) && txt_vett.get("bilcode").isTextChanged())) {
			Bilance.findrecord_obj(txt_vett.get("bilcode"), lbl_vett.get("bilcode"), Globs.DEF_STRING);
        }
	}
	
	/**********************************************************************************************************************************
	 * Setta lo stato campi
	 **********************************************************************************************************************************/
	public void settaStato() {
		//--------------------------------------------------------------------------------
		// Abilito/disabilito i campi
		//--------------------------------------------------------------------------------
		boolean stato = true;
		// While the progress dialog is visible, every text field, button, check box, combo and the
		// table panel is disabled; otherwise all of them are enabled.
		if (baseform.progress.isVisible()) {
			stato = false;
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}		
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(stato);
		}
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_table"), stato);
		//--------------------------------------------------------------------------------
		// Setto (se serve) i campi chiave 
		//--------------------------------------------------------------------------------
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/**********************************************************************************************************************************
	 * Nessuna impostazione dei campi
	 **********************************************************************************************************************************/
	public void settacampi(int openmode, boolean settaval) {
	}
	
	/**********************************************************************************************************************************
	 * Controlla i dati fondamentali 
	 **********************************************************************************************************************************/
	public Boolean checkChiavi() {
		// No key checks are made here; the method always returns true.
		return true;
	}

	/**********************************************************************************************************************************
	 * Controlla i dati per la registrazione
	 **********************************************************************************************************************************/
	public Boolean checkDati() {
		return true;
	}
	
	/**********************************************************************************************************************************
	 * Nessuna registrazione nel database
	 **********************************************************************************************************************************/
	public Boolean scriviDB() {
		// Nothing is written here; the method returns false, and saving is done by MyTaskSave.
		boolean ret = false;
        //
		return ret;
	}

	/**********************************************************************************************************************************
	 * Gestisce click su TOOLBAR
	 **********************************************************************************************************************************/
	private class TBListener implements ActionListener {
		/**
		 * Routes toolbar clicks: external program, print, or the toolbar's own standard handling.
		 */
		public void actionPerformed(ActionEvent event) {
            //--------------------------------------------------
			// Evento programma esterno
            //--------------------------------------------------
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// The machine management program opens only when focus is on the machine field;
				// focus is returned to the component afterwards in every case.
				if (getCompFocus() == txt_vett.get("bilcode")) {
			    	// Lancia la gestione bilance
			    	MyClassLoader.execPrg(context, "ges2950", "", Gest_Lancio.VISMODE_DLG);
				}
		    	getCompFocus().requestFocusInWindow();
			//--------------------------------------------------
			// Evento stampa, e' della toolbar ma la gestisce la classe
			//--------------------------------------------------
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
		    	// Lancia la stampa
		    	MyClassLoader.execPrg(context, "sacc1000", "", Gest_Lancio.VISMODE_DLG);
			//--------------------------------------------------
			// Eventi standard
			//--------------------------------------------------
			} else {
			    // Every other toolbar button gets the shared handling for this program code.
			    baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), progname);
			}
		}
	}

	/**********************************************************************************************************************************
	 * Gestione eventi sui componenti
	 **********************************************************************************************************************************/
	public void settaeventi() {
		//--------------------------------------------------------------------------------
		// Setta FocusListener sui componenti dati
		//--------------------------------------------------------------------------------
		baseform.setDatiFocus(focusListener);
		//--------------------------------------------------------------------------------
		// Setta KeyBinding solo sulla tabella
		//--------------------------------------------------------------------------------
		final Action enterPrev = new AbstractAction() {
			// Shift+Enter: commits any open edit, then moves left to the previous editable cell,
			// wrapping to the last column of the row above. For example, from row 2 column 0 with
			// no editable column anywhere, the scan runs back through rows 1 and 0 and stops at
			// (0,0).
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tableins.getCellEditor() != null) {
					tableins.getCellEditor().stopCellEditing();
				}
				// With no cell selected both indexes are -1; setSelectedCell then ignores the
				// result.
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				col--;
				// Cerca all'indietro la cella editabile, passando alle righe precedenti
				while (true) {
					if (col >= 0) {
						if (!tableins_model.isCellEditable(row, col)) {
							col--;
							continue;
						}
					} else if (row > 0) {
						row--;
						col = tableins.getColumnCount()-1;
						continue;
					} else {
						col = 0;
					}
					break;
				}
				tableins_model.setSelectedCell(row, col, true);
            }
		};
		// Enter: commits any open edit, then moves right to the next editable cell. Past the last
		// column it jumps to the first editable column of the next row; on the last row, newrow is
		// set and the selection stays where it is.
		final Action enterNext = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tableins.getCellEditor() != null) {
					tableins.getCellEditor().stopCellEditing();
				}
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				boolean newrow = false;
				col++;
				while (col < tableins.getColumnCount()) {
					if (tableins_model.isCellEditable(row, col)) {
						break;
					} else {
						col++;
					}
				}
				if (col == tableins.getColumnCount()) {
		            if (row == tableins.getRowCount() - 1) {
		                newrow = true;
		            }
					row++;
					col = 0;
					// If the new row has no editable column, col ends equal to the column count
					// and setSelectedCell rejects it.
					while ((col < tableins.getColumnCount()) && !tableins_model.isCellEditable(row, col)) {
						col++;
					}
				}
				if (!newrow) {
					tableins_model.setSelectedCell(row, col, true);
				}
			}
		};
		// The actions are bound both in the ancestor map and in the table's own focused map, so
		// Enter works whether focus is on the table or on a cell editor inside it.
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableins.getActionMap().put("enterPrev", enterPrev);
		tableins.getActionMap().put("enterNext", enterNext);
		//--------------------------------------------------------------------------------
		// Evento sui bottoni
		//--------------------------------------------------------------------------------
	    btn_vett.get("bilcode").addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
	            // An empty map means the user chose nothing, so the field and the stored choice
	            // stay unchanged.
	            HashMap<String, String> valoresel = Bilance.lista(gl.applic, "Lista", null);
				if (valoresel.size() != 0) {
                	txt_vett.get("bilcode").setMyText(valoresel.get("bilance_code"));
                	settaText((Component) txt_vett.get("bilcode"));
                	// Memorizzo in parapps
                	MyHashMap values = new MyHashMap();
                	values.put("parapps_layout", txt_vett.get("bilcode").getText());
                	// Stores the choice so settaPredef can restore it next time the screen opens.
                	Parapps.setRecord(context, gl.applic, values);
				}
	        }
	    });
	    btn_vett.get("bilopenconn").addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
				// Both connect and disconnect pass force = false, so disconnect always asks about
				// an unfinished job.
				setBilListener(true, false);
	        }
	    });
	    btn_vett.get("bilcloseconn").addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent event) {
				setBilListener(false, false);
	        }
	    });
	    btn_vett.get("sendcomm_invio").addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	    		//------------------------------------------------------------------------------------
	    		// Controlla se la commessa si puo' inviare
	    		//------------------------------------------------------------------------------------
	    		if (!values.getInt("macch_stato").equals(1)) {
			    	String mex = "La commessa non può essere inviata!\n\nStato Macchina: %s";
			    	// States 0 to 2 are named through STATUS_ITEMS[state+1], so state 2 gives
			    	// "Macchinario in lavorazione"; any other state, or no reading at all, gives
			    	// STATUS_ITEMS[0].
			    	if (values.containsKey("macch_stato") && (values.getInt("macch_stato").compareTo(0) >= 0) && (values.getInt("macch_stato").compareTo(2) <= 0)) {
		    			mex = String.format(mex, STATUS_ITEMS[values.getInt("macch_stato")+1]);
			    	} else {
		    			mex = String.format(mex, STATUS_ITEMS[0]);
			    	}
				    Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
				    return;
				}
	    		//----------------------------------------------------------------------------------------
	    		// Controlla i valori
	    		//----------------------------------------------------------------------------------------
	        	if (txt_vett.get("sendcomm_numlotto").getInt().equals(Globs.DEF_INT)) {
				    Globs.mexbox(context, "Attenzione", "Numero lotto non valido!", JOptionPane.WARNING_MESSAGE);
				    baseform.setFocus((Component) txt_vett.get("sendcomm_numlotto"));
				    return;
				}
	        	if (txt_vett.get("sendcomm_numcicli").getInt().equals(Globs.DEF_INT)) {
				    Globs.mexbox(context, "Attenzione", "Numero cicli non valido!", JOptionPane.WARNING_MESSAGE);
				    baseform.setFocus((Component) txt_vett.get("sendcomm_numcicli"));
				    return;
				}
	        	if (txt_vett.get("sendcomm_numricet").getInt().equals(Globs.DEF_INT)) {
				    Globs.mexbox(context, "Attenzione", "Numero ricetta non valido!", JOptionPane.WARNING_MESSAGE);
				    baseform.setFocus((Component) txt_vett.get("sendcomm_numricet"));
				    return;
				}
	    		//----------------------------------------------------------------------------------------
	    		// Se macchina connessa scrive i campi
	    		//----------------------------------------------------------------------------------------
	            if ((modbuscli != null) && modbuscli.isConnected()) {
	            	try {
	    	    		//------------------------------------------------------------------------------------
	    	    		// Se c'e' una commessa in esecuzione
	    	    		//------------------------------------------------------------------------------------
	            		if (tableins.getRowCount() > 0) {
	        	    		int rowlast = 0;
				    		MyHashMap commlast = tableins_model.getRowAt(rowlast);
				    		if (!commlast.getInt("macch_cicli").equals(commlast.getInt("movpes_numpezzi"))) {
			        	        Object[] opt = {"    Si    ", "    No    "};
			        	        int retmsg = Globs.optbox(context, "Attenzione", "La commessa corrente non è terminata, vuoi impostarla come terminata e inviare la nuova commessa?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			        	        if (retmsg != 0) {
			            			return;
			        	        }
				            	// Scrive nel vettore la commessa in esecuzione come interrotta
			            		tableins_model.setValueAt("Cicli eseguiti: " + commlast.getInt("macch_cicli") + " - (Interrotta)", rowlast, tableins_model.getColIndex("movpes_note"));
					    		//------------------------------------------------------------------------------------
				    	        // Thread per scrivere commessa interrotta
				    	        //------------------------------------------------------------------------------------
				    			final MyTaskSave mytask = new MyTaskSave(MyTaskSave.TYPEOPER_MOD, commlast);
				    	        SwingUtilities.invokeLater(new Runnable() {
				    	            public void run() {
				    	                // Invoco task asincrono per non bloccare interfaccia
				    	            	mytask.execute();
				    	            }
				    	        });
				    		}
	            		}
	            		//--------------------------------------------------------------------------------
		            	// Scrive i valori sugli holding registers
		            	//--------------------------------------------------------------------------------
	        			int codreg = 101;
	        			int[] regdata = new int[3];
	        			regdata[0] = txt_vett.get("sendcomm_numlotto").getInt();
	        			regdata[1] = txt_vett.get("sendcomm_numcicli").getInt();
	        			regdata[2] = txt_vett.get("sendcomm_numricet").getInt();
		            	modbuscli.WriteMultipleRegisters(codreg, regdata);
		            	String strdata = Globs.DEF_STRING;
		            	// Formats the values for the log; for example {12, 50, 3} becomes
		            	// "(12,50,3)".
		            	for (int x = 0; x < regdata.length; x++) {
		            		if (x == 0) {
		            			strdata = strdata.concat("(" + regdata[x]);
		            		} else if (x == (regdata.length - 1)) {
				            	strdata = strdata.concat("," + regdata[x] + ")");
		            		} else {
		            			strdata = strdata.concat("," + regdata[x]);
		            		}
		            	}
		    	        writeLog("WriteMultipleRegisters - Register: " + codreg + " - Values: " + strdata);
		    			//--------------------------------------------------------------------------------
		    			// Aggiungo la commessa al vettore
		    			//--------------------------------------------------------------------------------
		    			MyHashMap vettdata = new MyHashMap();
	        			// The new row takes the current time and the same lot, cycles and recipe,
	        			// so setRow can match it against later register readings.
	        			vettdata.put("movpes_dtpesata", Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
	        			vettdata.put("movpes_group", txt_vett.get("sendcomm_numlotto").getText());
	        			vettdata.put("movpes_numpezzi", txt_vett.get("sendcomm_numcicli").getInt());
	        			vettdata.put("movpes_numcolli", txt_vett.get("sendcomm_numricet").getInt());
	        			vettdata.put("movpes_note", "In attesa di lavorazione...");
	    				// A null position is replaced by DEF_INT inside addRow, which inserts the
	    				// row in the range 0..size, then selects it and saves it as a new record.
	    				tableins_model.addRow(null, vettdata);
					} catch (UnknownHostException e1) {
            			// Each communication error is both reported and written to the log; no row
            			// is added when the write fails.
            			Globs.gest_errore(context, e1, true, true);
	    		        writeLog(e1.getMessage());
					} catch (SocketException e1) {
            			Globs.gest_errore(context, e1, true, true);
	    		        writeLog(e1.getMessage());
					} catch (ModbusException e1) {
            			Globs.gest_errore(context, e1, true, true);
	    		        writeLog(e1.getMessage());
					} catch (IOException e1) {
            			Globs.gest_errore(context, e1, true, true);
	    		        writeLog(e1.getMessage());
					}
		    		//------------------------------------------------------------------------------------
		    		// Se macchina NON connessa
		    		//------------------------------------------------------------------------------------
	            } else {
				    Globs.mexbox(context, "Attenzione", "Macchinario non connesso, la commessa non può essere inviata!", JOptionPane.WARNING_MESSAGE);
				    baseform.setFocus((Component) txt_vett.get("sendcomm_numlotto"));
				}
	        }
	    });
	    btn_vett.get("commdate").addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
                Object[] opt = {"    Si    ", "    No    "};
                // Index 0 confirms the reload; addRows clears the list and queries jobs for the
                // date in commdate.
                int retmsg = Globs.optbox(context, "Attenzione", "Aggiornare la lista delle commesse?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) {
        			return;
                }
		    	tableins_model.addRows();
	        }
	    });
	    btn_vett.get("printlist").addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Stampare la lista delle commesse?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) {
        			return;
                }
    			MessageFormat header = new MessageFormat("Lista commesse in data " + Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false));
    			MessageFormat footer = new MessageFormat("Pagina {0,number,integer}");
                // The screen is hidden while the native print dialog and job run, then shown again
                // after success or a printer error.
                context.setVisible(false);
                //-------------------------------------------------------------------------------------------------------------------
    			PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
    			aset.add(DialogTypeSelection.NATIVE);
                //-------------------------------------------------------------------------------------------------------------------
    			try {
    			    // Prints the table scaled to the page width, with a header holding the current
    			    // date and time and a page-number footer.
    			    tableins.print(JTable.PrintMode.FIT_WIDTH, header, footer, true, aset, true);
    			} catch (PrinterAbortException err) {
                    Globs.gest_errore(context, err, true, true);
    			} catch (PrinterException err) {
                    Globs.gest_errore(context, err, true, true);
    			}
    			context.setVisible(true);
	        }
	    });
        //--------------------------------------------------------------------------------
		// Eventi standard
		//--------------------------------------------------------------------------------
	    Globs.gest_event(txt_vett.get("bilcode"), btn_vett.get("bilcode"), baseform.getToolBar().btntb_progext);
	}

	/**********************************************************************************************************************************
	 * Classe per la gestione evento FocusListener sui componenti dati
	 **********************************************************************************************************************************/
	class MyFocusListener implements FocusListener {
		
		public void focusGained(FocusEvent event) {
		}
	
		/**
		 * Every focus loss on the machine field stores its text in parapps, changed or not;
		 * settaText then looks up the description only if the text changed.
		 */
		public void focusLost(FocusEvent event) {
            if (event.getSource() instanceof MyTextField) {
            	MyTextField txt = (MyTextField) event.getSource();
            	if (txt == txt_vett.get("bilcode")) {
            		// Memorizzo in parapps
            		MyHashMap values = new MyHashMap();
            		values.put("parapps_layout", txt_vett.get("bilcode").getText());
                	Parapps.setRecord(context, gl.applic, values);
            	}
            }
        	settaText(event.getComponent());
		}
		
	}

	/*****************************************************************************
	 * Connette o disconnette il macchinario
	 *****************************************************************************/
	private void setBilListener(final boolean connect, final boolean force) {
		class MyTask extends SwingWorker<Object, Object> {
			
			boolean connect = true;
			
			/**
			 * The constructor runs on the thread that calls setBilListener, so the progress dialog
			 * is prepared and the log is written before the background work starts.
			 */
			public MyTask(boolean connect) {
				this.connect = connect;
				//
                if (baseform.progress != null) {
                	baseform.progress.init(0, 100, 0, true);
                	// Setto messaggio
                    baseform.progress.setmex(0, "Attendere...");
                }
                if (this.connect) {
                    if (baseform.progress != null) {
                        baseform.progress.setmex(1, "Connessione in corso...");
                    }
                    writeLog("Connessione in corso...");
					
				} else {
					if (baseform.progress != null) {
	                    baseform.progress.setmex(1, "Disconnessione in corso...");
                    }
					writeLog("Disconnessione in corso...");
				}
			}
			
			@Override
			protected String doInBackground() {
				try {
			    	if (this.connect) {
			    		// Verifico il macchinario
			    		if (txt_vett.get("bilcode").getText().isEmpty()) {
						    Globs.mexbox(context, "Attenzione", "Selezionare un macchinario!", JOptionPane.WARNING_MESSAGE);
						    baseform.setFocus((Component) txt_vett.get("bilcode"));
					    	return Globs.RET_ERROR;
			    		}
						// Carica i parametri del macchinario
			    	    gestbil = new Gest_Bil(conn, context, txt_vett.get("bilcode").getText());
			    	    if ((gestbil == null) || (gestbil.getBilParams() == null)) {
						    Globs.mexbox(context, "Attenzione", "Errore lettura tabella parametri macchinario!", JOptionPane.WARNING_MESSAGE);
					    	return Globs.RET_ERROR;
			    	    }
			    	    // Controllo il tipo di connessione (2 = Ethernet)
			    	    if (!gestbil.getBilParams().getInt("bilance_conntype").equals(2)) {
						    Globs.mexbox(context, "Errore", "Il parametro di connessione al macchinario deve essere impostato su \"Ethernet\"!", JOptionPane.WARNING_MESSAGE);
					    	return Globs.RET_ERROR;
			    	    }
			            // Definisco la connessione modbus
			    	    modbuscli = new ModbusClient(gestbil.getBilParams().getString("bilance_portname"), gestbil.getBilParams().getInt("bilance_velbauds"), gestbil.getBilParams().getInt("bilance_timeoutsend"));
			    	    // Controllo lo stato
			    	    if (!modbuscli.Available(gestbil.getBilParams().getInt("bilance_timeoutsend"))) {
						    Globs.mexbox(context, "Errore", "Indirizzo IP errato o porta non valida!", JOptionPane.WARNING_MESSAGE);
					    	return Globs.RET_ERROR;
			    	    }
			    	    // Connessione
			    	    modbuscli.Connect();
				        //--------------------------------------------------------------------------------------------------------
			    	    // Controllo stato di connessione
			    	    if (!modbuscli.isConnected()) {
			    	        writeLog("Errore connessione.");
						    Globs.mexbox(context, "Errore", "Errore di connessione al macchinario!", JOptionPane.WARNING_MESSAGE);
					    	return Globs.RET_ERROR;
			            }
			    	}
				} catch (IOException e) {
			        writeLog(e.getMessage());
					Globs.gest_errore(context, e, true, true);
				    return Globs.RET_ERROR;
				} 
			    return Globs.RET_OK;
			}
			
			@Override
			protected void done() {
				try {
					String ret = (String) get();
			    	if (connect) {
			    		// Non ha connesso
			    		if (!ret.equals(Globs.RET_OK)) {
			    			// The earlier step has already shown its own message, so nothing more
			    			// is done.
			    			return;
			    		}
				    	// Abilito/disabilito componenti
				    	txt_vett.get("bilcode").setEnabled(false);
				    	btn_vett.get("bilcode").setEnabled(false);
				    	btn_vett.get("bilopenconn").setEnabled(false);
				    	btn_vett.get("bilcloseconn").setEnabled(true);
			    		lbl_vett.get("statoconn").setBackground(gc.vettcol.getColor("tabcol_colbg_valpos"));
			    		lbl_vett.get("statoconn").setText("connesso");
			    		txt_vett.get("commdate").setEnabled(false);
			    		btn_vett.get("commdate").setEnabled(false);
				        writeLog("Connessione stabilita.");
				        //--------------------------------------------------------------------------------------------------------
				        // Definisco il thread
				        //--------------------------------------------------------------------------------------------------------
				        bilthread = new Thread(new Runnable() {
				        	
				        	// Copy of the last reading that was handled; it lets the handler log,
				        	// repaint and save only when something changed.
				        	private MyHashMap values_old = null;

				    		public void run() {
				    			values_old = new MyHashMap();
				    		    // Loops until the client reports disconnected, reading every 200
				    		    // ms.
				    		    while (modbuscli.isConnected()) {
				    		    	try {
				    	    			final int codreg = 101;
				    	    			final int numreg = 6;
				    	    			String strdata = Globs.DEF_STRING;
				    		            // Reads six registers from 101. Indexes 0 to 2 echo lot,
				    		            // cycles and recipe, index 4 is the machine state and
				    		            // index 5 the cycles done; index 3 is not used here.
				    		            final int[] regdata = modbuscli.ReadHoldingRegisters(codreg, numreg);
				    		            for (int x = 0; x < regdata.length; x++) {
				    		            	if (x == 0) {
				    		            		strdata = strdata.concat("(" + regdata[x]);
				    		            	} else if (x == (regdata.length - 1)) {
				    		            		strdata = strdata.concat("," + regdata[x] + ")");
				    		            	} else {
				    		            		strdata = strdata.concat("," + regdata[x]);
				    		            	}
				    		            }
				    		            
				    		            // These values are also read by the send button, so they are set on the
				    		            // event thread.
				    		            final String logdata = strdata;
				    		            // The map and widgets are changed on the event thread
				    		            // because the send button and the table model read them
				    		            // there.
				    		            SwingUtilities.invokeLater(new Runnable() {
				    		            	public void run() {
				    		            values.put("comm_lotto", regdata[0]);
				    		            values.put("comm_cicli", regdata[1]);
				    		            values.put("comm_ricet", regdata[2]);
				    		            values.put("macch_stato", regdata[4]);
				    		            values.put("macch_cicli", regdata[5]);
					    		        //----------------------------------------------------------------------------------------------------------
					    		        // Confronto se i valori provenienti da modbus sono cambiati
					    		        //----------------------------------------------------------------------------------------------------------
					    		        if (values_old.isEmpty() || !values_old.equals(values)) {
					    		        	values_old.putAll(values);
					    		            writeLog("ReadHoldingRegisters - Starting adress: " + codreg + " - quantity: " + numreg);
					    		            writeLog("ReadHoldingRegisters - Values: " + logdata);
						    		        //----------------------------------------------------------------------------------------------------------
						    		        // Cambia colore in base all'evento
						    		        //----------------------------------------------------------------------------------------------------------
							    	    	if ((values.getInt("macch_stato").compareTo(0) >= 0) && (values.getInt("macch_stato").compareTo(2) <= 0)) {
							    	    		if (values.getInt("macch_stato").equals(0)) {
							    		    		lbl_vett.get("macch_stato").setBackground(Color.decode("#FFC0B6"));
							    	    		} else if (values.getInt("macch_stato").equals(1)) {
							    		    		lbl_vett.get("macch_stato").setBackground(Color.decode("#C1FFD5"));
							    	    		} else if (values.getInt("macch_stato").equals(2)) {
							    		    		lbl_vett.get("macch_stato").setBackground(Color.decode("#F1F1B4"));
							    	    		}
								    			lbl_vett.get("macch_stato").setText("<HTML><H3><CENTER>" + STATUS_ITEMS[values.getInt("macch_stato")+1] + "</CENTER></H3></HTML>");
							    	    	} else {
						    		    		lbl_vett.get("macch_stato").setBackground(gc.vettcol.getColor("tabcol_colbg_label"));
								    			lbl_vett.get("macch_stato").setText("<HTML><H3><CENTER>" + STATUS_ITEMS[0] + "</CENTER></H3></HTML>");
							    	    	}
							    	    	// Only while the machine is running is the matching
							    	    	// job row updated and saved.
							    	    	if (values.getInt("macch_stato").equals(2) /* Macchinario in lavorazione */) {
								    			tableins_model.setRow(values);
							    	    	}
							    	    }
				    		            	}
				    		            });
				    		            //----------------------------------------------------------------------------------------------------------
				    		            // Attende
				    		            //----------------------------------------------------------------------------------------------------------
				    		            Thread.sleep(200);
									} catch (UnknownHostException e) {
				            			Globs.gest_errore(context, e, true, false);
                				        writeLog(e.getMessage());
		    			            } catch (SocketException e) {
				            			Globs.gest_errore(context, e, true, false);
                				        writeLog(e.getMessage());
		    			            } catch (ModbusException e) {
				            			Globs.gest_errore(context, e, true, false);
                				        writeLog(e.getMessage());
		    			            } catch (IOException e) {
				            			Globs.gest_errore(context, e, true, false);
                				        writeLog(e.getMessage());
		    			            } catch (InterruptedException e) {
			            				Globs.gest_errore(context, e, false, false);
								 	}
				    		    }
				    			//----------------------------------------------------------------------------------------------------------
				    			// Controlla stato di connessione
				    			//----------------------------------------------------------------------------------------------------------
					    	    if (!modbuscli.isConnected()) {
			    		    		txt_vett.get("bilcode").setEnabled(true);
			    		    		btn_vett.get("bilcode").setEnabled(true);
			    		    		btn_vett.get("bilopenconn").setEnabled(true);
			    		    		btn_vett.get("bilcloseconn").setEnabled(false);
			    		    		lbl_vett.get("statoconn").setBackground(gc.vettcol.getColor("tabcol_colbg_valneg"));
			    		    		lbl_vett.get("statoconn").setText("disconnesso");
			    		    		txt_vett.get("commdate").setEnabled(true);
					    	    	btn_vett.get("commdate").setEnabled(true);
				    		    }
				    		}
						});
				        //----------------------------------------------------------------------------------------
				        // Avvio il thread
				        //----------------------------------------------------------------------------------------
				        bilthread.start();
			    	} else {
			    		// If row 0's machine cycle count differs from its planned cycles, the user
			    		// must confirm. A "No" answer keeps the connection open.
			    		if (!force && (tableins.getRowCount() > 0)) {
				    		int rowlast = 0;
				    		MyHashMap commlast = tableins_model.getRowAt(rowlast);
				    		if (!commlast.getInt("macch_cicli").equals(commlast.getInt("movpes_numpezzi"))) {
			        	        Object[] opt = {"    Si    ", "    No    "};
			        	        int retmsg = Globs.optbox(context, "Attenzione", "La commessa corrente non è terminata, vuoi impostarla come terminata e disconnettere il macchinario?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			        	        if (retmsg != 0) {
			    			        writeLog("Disconnessione annullata.");
			            			return;
			        	        }
				            	// Scrive nel vettore la commessa in esecuzione come interrotta
			            		tableins_model.setValueAt("Cicli eseguiti: " + commlast.getInt("macch_cicli") + " - (Interrotta)", rowlast, tableins_model.getColIndex("movpes_note"));
					    		//------------------------------------------------------------------------------------
				    	        // Thread per scrivere commessa interrotta
				    	        //------------------------------------------------------------------------------------
				    			final MyTaskSave mytask = new MyTaskSave(MyTaskSave.TYPEOPER_MOD, commlast);
				    	        SwingUtilities.invokeLater(new Runnable() {
				    	            public void run() {
				    	                // Invoco task asincrono per non bloccare interfaccia
				    	            	mytask.execute();
				    	            }
				    	        });
				    		}
			    		}
			    		// Abilito/disabilito componenti
				    	txt_vett.get("bilcode").setEnabled(true);
				    	btn_vett.get("bilcode").setEnabled(true);
				    	btn_vett.get("bilopenconn").setEnabled(true);
				    	btn_vett.get("bilcloseconn").setEnabled(false);
			    		lbl_vett.get("statoconn").setBackground(gc.vettcol.getColor("tabcol_colbg_valneg"));
			    		lbl_vett.get("statoconn").setText("disconnesso");
			    		lbl_vett.get("macch_stato").setBackground(gc.vettcol.getColor("tabcol_colbg_label"));
			    		lbl_vett.get("macch_stato").setText("<HTML><H3><CENTER>" + STATUS_ITEMS[0] + "</CENTER></H3></HTML>");
			    		txt_vett.get("commdate").setEnabled(false);
			    		btn_vett.get("commdate").setEnabled(false);
				        writeLog("Disconnessione effettuata.");
		        		// The thread is interrupted first to cut its sleep short; Disconnect then
		        		// makes isConnected false, which ends the polling loop.
		        		if (bilthread != null) {
		        			bilthread.interrupt();
		        			bilthread = null;
		        		}
		                if (modbuscli != null) {
		    	            modbuscli.Disconnect();
		                }
			    	}
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
				} finally {
	                if (baseform.progress != null) {
	                	baseform.progress.finish();
	                }
				}
			}
			
		}
		//
		final MyTask mytask = new MyTask(connect);
        // Queued on the event thread so the constructor code above runs first and the worker
        // starts from Swing.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Invoco task asincrono per non bloccare interfaccia
            	mytask.execute();
            }
        });
	}
	
	/*************************************************************************************************
	 * Scrive nel log
	 *************************************************************************************************/
    private void writeLog(String text) {
    	// Nothing is recorded while the log check box is unticked, which is its initial state.
    	if (!chk_vett.get("logabil").isSelected()) {
    	   return;
    	}
    	// Appends a timestamped line and moves the caret to the end, so the text area shows the
    	// newest entry.
    	txa_vett.get("logtext").setText(txa_vett.get("logtext").getText() + sdfDate.format(new Date()) + " - " + text + "\n");
    	txa_vett.get("logtext").setCaretPosition(txa_vett.get("logtext").getText().length());
    }
    
	/**********************************************************************************************************************************
	 * Gestisce il modello della tabella
	 **********************************************************************************************************************************/
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;
		/**
		 * Last list loader; addRows starts no new load while this one has not finished.
		 */
		private MyTaskList tasklist = null;

		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			// Assegno il modello, necessario per l'evento setValueAt
			if (TABLE != null) {
				TABLE.setModel(this);
			}
		}

		public void init() {
			// vett must exist before addRows and before any count or value request.
			vett = new ArrayList<MyHashMap>();
			// Dimensiona le colonne
			sizeColumns();
			// Inserisce le righe
			addRows();
		}

		/**********************************************************************************************************************************
		 * Aggiusta la larghezza delle colonne
		 **********************************************************************************************************************************/
		public void sizeColumns() {
			// LARGCOLS is indexed in parallel with the columns, so it needs one width for each
			// column.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		/**********************************************************************************************************************************
		 * Numero di colonne in NAME_COLS
		 * 
		 * @return the columnCount
		 **********************************************************************************************************************************/
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
		}

		/**********************************************************************************************************************************
		 * Numero di righe del vettore
		 * 
		 * @return the rowCount
		 **********************************************************************************************************************************/
		public int getRowCount() {
			return (vett == null) ? 0 : vett.size();
		}

		/**********************************************************************************************************************************
		 * Ottiene l'index della colonna col nome del campo specificato: Modello colonna
		 * 
		 * @param columnName
		 *            the columnName to set
		 * @return the colIndexModel
		 **********************************************************************************************************************************/
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			// findColumn compares against the display names from getColumnName, so "Lotto" gives
			// 1; getColIndex is the variant that takes a data key.
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		/**********************************************************************************************************************************
		 * Ottiene l'index della colonna col nome del campo specificato: Colonna in vettore del dato
		 * 
		 * @param columnName
		 *            the columnName to set
		 * @return the colIndex
		 **********************************************************************************************************************************/
		public Integer getColIndex(String columnName) {
			// Searches the row keys, so "movpes_note" gives 4; -1 means no such key.
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		/**********************************************************************************************************************************
		 * Ottiene il nome della colonna con l'index specificato
		 * 
		 * @param columnIndex
		 *            the collIndex to get
		 * @return the collName
		 **********************************************************************************************************************************/
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**********************************************************************************************************************************
		 * Ritorna la classe di oggetto della colonna
		 **********************************************************************************************************************************/
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Class getColumnClass(int columnIndex) {
			// The column type comes from the first row's value. For example, an Integer in
			// movpes_numpezzi makes that column Integer; an empty list or a missing or null value
			// gives Object.
			if (vett == null) {
				return Object.class;
			}
			if ((vett.size() > 0) && (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}
				return Object.class;
			} else {
				return Object.class;
			}
		}

		/**********************************************************************************************************************************
		 * Ottiene il nome della colonna con l'index specificato (di visualizzazione)
		 * 
		 * @param columnIndex
		 *            the collIndex to get
		 * @return the collName
		 **********************************************************************************************************************************/
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**********************************************************************************************************************************
		 * Imposta la cella corrente
		 * 
		 * @param focustable
		 *            the cycle focus to set
		 **********************************************************************************************************************************/
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Out-of-range indexes are silently ignored, so callers can pass (0,0) on an empty
			// table or -1 from an empty selection.
			if ((row < 0) || (row >= TABLE.getRowCount())) {
				return;
			}
			if ((col < 0) || (col >= TABLE.getColumnCount())) {
				return;
			}
			if (focustable) {
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		/**********************************************************************************************************************************
		 * Cerca un testo nella tabella (parte dalla riga successiva a quella selezionata)
		 **********************************************************************************************************************************/
		public void searchText(String text) {
			// Non fa nulla se la tabella e' vuota
			if (TABLE.getRowCount() == 0) {
				return;
			}
			//
			boolean trovato = false;
			// The search starts on the row after the selection and wraps round, checking each row
			// once. With no selection it starts at row 1; with three rows and row 2 selected it
			// starts at row 0.
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			if (rowIndex+1 < TABLE.getRowCount()) {
				rowIndex = rowIndex+1;
			} else {
				rowIndex = 0;
			}
			//
			int findrow = rowIndex;
			int findcol = 0;
			//
			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					// String.valueOf turns a null cell into the text "null", so the null check
					// never skips a cell.
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						// Pattern.quote makes the text a literal, so characters such as "." or "("
						// match themselves, ignoring case.
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato) {
					this.setSelectedCell(findrow, findcol, false);
					return;
				} else {
					findrow++;
					if (findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
					if (findrow == rowIndex) {
						return;
					}
				}
			}
		}

		/**********************************************************************************************************************************
		 * Ritorna la riga
		 * 
		 * @param rowIndex
		 *            riga da leggere
		 * @return the row
		 **********************************************************************************************************************************/
		public MyHashMap getRowAt(int rowIndex) {
			// Returns null for an index outside the list instead of throwing.
			if ((vett != null) && (rowIndex >= 0) && (rowIndex < vett.size())) {
				return vett.get(rowIndex);
			}
			return null;
		}

		/**********************************************************************************************************************************
		 * Ritorna il valore del vettore
		 * 
		 * @param rowIndex
		 *            indice della riga
		 * @param columnIndex
		 *            indice della colonna
		 * @return the vett
		 **********************************************************************************************************************************/
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// Rows past the end give an empty string; a missing key gives null.
			if (rowIndex >= vett.size()) {
				return "";
			}
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				// Recupera il tipo di dato
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				//
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				//
				if (value != null) {
					ret = value;
					// Formatta il dato
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String) value;
						ret = str_val;
					}
				}
			}
			return ret;
		}

		/**********************************************************************************************************************************
		 * Setta il valore del vettore (e aggiorna l'oggetto tabella)
		 * 
		 * @param aValue
		 *            valore da impostare
		 * @param rowIndex
		 *            indice della riga
		 * @param columnIndex
		 *            indice della colonna
		 **********************************************************************************************************************************/
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// The value is stored under the row key for that column. Listeners are notified and
			// the row count refreshed even when the row index is out of range.
			if ((rowIndex >= 0) && (rowIndex < vett.size())) {
				vett.get(rowIndex).put(this.getColName(columnIndex), aValue);
			}
			// Notifica l'aggiornamento del modello
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			// Aggiorna i totali
			update_row_totals();
		}

		/**********************************************************************************************************************************
		 * Ricarica le righe della tabella dal database
		 **********************************************************************************************************************************/
		public void addRows() {
			// A click while a load is still running is ignored, so two workers never fill vett at
			// once.
			if ((tasklist != null) && !tasklist.isDone()) {
				return;
			}
			// Pulisce la tabella
			delAllRow();

			//
			tasklist = new MyTaskList();

			// The task runs through invokeLater; the progress dialog is set up here, right after
			// queuing it.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Invoco task asincrono per non bloccare interfaccia
					tasklist.execute();
				}
			});
			baseform.progress.init(0, 100, 0, true);
		}

		/**********************************************************************************************************************************
		 * Aggiunge una riga alla tabella e la salva nel database
		 * 
		 * @param pos
		 *            posizione inserimento riga
		 * @param row
		 *            oggetto con i dati
		 **********************************************************************************************************************************/
		public void addRow(Integer pos, MyHashMap row) {
			// A null or empty row is ignored, and a position outside 0..size inserts nothing and
			// saves nothing.
			if ((row == null) || row.isEmpty()) {
				return;
			}
			if (pos == null) {
				pos = Globs.DEF_INT;
			}
			// Controlla pos
			if ((pos.compareTo(0) >= 0) && (pos.compareTo(vett.size()) <= 0)) {
				// Aggiunge la riga
				vett.add(pos, row);
				super.fireTableRowsInserted(pos, pos);
				// Seleziona la riga
				setSelectedCell(pos, 0, true);
				// Aggiorna i totali
				update_row_totals();
				//------------------------------------------------------------------------------------------
    			final MyTaskSave mytask = new MyTaskSave(MyTaskSave.TYPEOPER_NEW, row);
    	        SwingUtilities.invokeLater(new Runnable() {
    	            public void run() {
    	                // Invoco task asincrono per non bloccare interfaccia
    	            	mytask.execute();
    	            }
    	        });
			}
		}

		/**********************************************************************************************************************************
		 * Aggiorna la riga della commessa con i valori letti dal macchinario
		 * 
		 * @param values
		 *            valori letti dal macchinario
		 **********************************************************************************************************************************/
		public void setRow(MyHashMap values) {
			// Finds the first row whose lot, cycles and recipe equal the values echoed by the
			// machine, then stores the machine state and cycle count. It rewrites the note, saves
			// the row, and does nothing when no row matches.
			if ((values == null) || values.isEmpty()) {
				return;
			}
			int trovato = -1;
			for (int x = 0; x < vett.size(); x++) {
				if (	values.getInt("comm_lotto").equals(vett.get(x).getInt("movpes_group")) &&
						values.getInt("comm_cicli").equals(vett.get(x).getInt("movpes_numpezzi")) &&
						values.getInt("comm_ricet").equals(vett.get(x).getInt("movpes_numcolli"))) {
					trovato = x;
					break;
				}
			}
			if (trovato != -1) {
				// Aggiorna i valori
				vett.get(trovato).put("macch_stato", values.getInt("macch_stato"));
				vett.get(trovato).put("macch_cicli", values.getInt("macch_cicli"));
				// State 1 shows the row as waiting and state 2 shows the cycles done. Reaching the
				// planned cycles overrides both; for example 50 of 50 gives "Cicli eseguiti: 50 -
				// (Terminata)".
				if (values.getInt("macch_stato").equals(1)) {
					vett.get(trovato).put("movpes_note", "In attesa di lavorazione...");
				} else if (values.getInt("macch_stato").equals(2)) {
					vett.get(trovato).put("movpes_note", "Cicli eseguiti: " + values.getInt("macch_cicli"));
				}
				if (values.getInt("macch_cicli").equals(vett.get(trovato).getInt("movpes_numpezzi"))) {
					vett.get(trovato).put("movpes_note", "Cicli eseguiti: " + values.getInt("macch_cicli") + " - (Terminata)");
				}
				// Notifica l'aggiornamento del modello
	        	super.fireTableRowsUpdated(trovato, trovato);
				// Seleziona la riga
				setSelectedCell(trovato, 0, false);
				// Aggiorna i totali
				update_row_totals();
				//------------------------------------------------------------------------------------------
				// Thread per salvare i dati a DB
				//------------------------------------------------------------------------------------------
    			final MyTaskSave mytask = new MyTaskSave(MyTaskSave.TYPEOPER_MOD, vett.get(trovato));
    	        SwingUtilities.invokeLater(new Runnable() {
    	            public void run() {
    	                // Invoco task asincrono per non bloccare interfaccia
    	            	mytask.execute();
    	            }
    	        });
	    	}
		}
		
		/**********************************************************************************************************************************
		 * Cancella riga
		 * 
		 * @param rowIndex
		 *            the row to del
		 **********************************************************************************************************************************/
		public void delRow(int rowIndex) {
			// The delete event and the count refresh run even when the index is past the end.
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			// Aggiorna i totali
			update_row_totals();
		}

		/**********************************************************************************************************************************
		 * Cancella tutte le righe
		 **********************************************************************************************************************************/
		public void delAllRow() {
			// A fresh list replaces the old one instead of clearing it.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			// Aggiorna i totali
			update_row_totals();
		}

		/**********************************************************************************************************************************
		 * Aggiorna i totali di riga
		 **********************************************************************************************************************************/
		public void update_row_totals() {
			// The count comes from the table view, so it reflects rows already notified to it.
			lbl_vett.get("numpesate").setText("Totale operazioni: " + String.valueOf(TABLE.getRowCount()));
		}

		/**********************************************************************************************************************************
		 * Ritorna true se la cella e' editabile
		 **********************************************************************************************************************************/
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Se la colonna non ha un editor ritorna FALSE
			if (rowIndex < 0) {
				// A cell is editable only for a non-negative row and when its column has a cell
				// editor; the Enter key actions rely on this to choose where to stop.
				return false;
			}
			if (vett == null) {
				return false;
			}
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			}
			return true;
		}
	}
	
	/**********************************************************************************************************************************
	 * Costruisce la videata
	 **********************************************************************************************************************************/
	public void initialize() {
		//--------------------------------------------------------------------------------
		// Baseform
		//--------------------------------------------------------------------------------
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		//--------------------------------------------------------------------------------
		// Intestazione
		//--------------------------------------------------------------------------------
		pnl_vett.put("panel_keys", new MyPanel(baseform.panel_keys, null, null));
		pnl_vett.get("panel_keys").setLayout(new BoxLayout(pnl_vett.get("panel_keys"), BoxLayout.PAGE_AXIS));
        //--------------------------------------------------------------------------------------
        pnl_vett.put("panel_keys_1", new MyPanel((MyPanel) pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		//----------------------------------------------------------------------------------
		// Scelta macchinario
		//----------------------------------------------------------------------------------
		pnl_vett.put("bilcode", new MyPanel((MyPanel) pnl_vett.get("panel_keys_1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		new MyLabel((MyPanel) pnl_vett.get("bilcode"), 1, 0, "Macchinario", JLabel.RIGHT, null);
		// Read-only; the machine code changes only through the list button or the stored default.
		txt_vett.put("bilcode", new MyTextField((MyPanel) pnl_vett.get("bilcode"), 10, "W040", null));
		txt_vett.get("bilcode").setEditable(false);
		btn_vett.put("bilcode", new MyButton((MyPanel) pnl_vett.get("bilcode"), 0, 0, null, null, "Lista Macchinari", 5));
		lbl_vett.put("bilcode", new MyLabel((MyPanel) pnl_vett.get("bilcode"), 1, 40, "", null, Globs.LBL_BORD_1));
		//----------------------------------------------------------------------------------
		// Riga secondaria con la connessione al macchinario
		//----------------------------------------------------------------------------------
		pnl_vett.put("panel_keys_2", new MyPanel((MyPanel) pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		// Pannello per connessione e stato di connessione
		MyPanel panel_connbil = new MyPanel((MyPanel) pnl_vett.get("panel_keys_2"), new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		// Connect and disconnect sit side by side; settaPredef starts with disconnect disabled.
		btn_vett.put("bilopenconn", new MyButton(panel_connbil, 2, 15, "bilancia1_verde.png", "Connetti", "Connessione al macchinario", 30));
		lbl_vett.put("statoconn", new MyLabel(panel_connbil, 2, 28, "disconnesso", JLabel.CENTER, null));
		btn_vett.put("bilcloseconn", new MyButton(panel_connbil, 2, 15, "bilancia1_rossa.png", "Disconnetti", "Disconnessione dal macchinario", -30));
		//
		baseform.panel_corpo.add(Box.createVerticalStrut(20));
		//----------------------------------------------------------------------------------
		// Intestazione commessa
		//----------------------------------------------------------------------------------
		pnl_vett.put("panel_dati", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("panel_dati").setLayout(new BoxLayout(pnl_vett.get("panel_dati"), BoxLayout.PAGE_AXIS));
		// Pannello per stato macchinario
		pnl_vett.put("macch_stato", new MyPanel((MyPanel) pnl_vett.get("panel_dati"), new FlowLayout(FlowLayout.CENTER, 5, 5), "Stato Macchinario"));
		pnl_vett.get("macch_stato").setLayout(new BoxLayout(pnl_vett.get("macch_stato"), BoxLayout.LINE_AXIS));
		((TitledBorder) pnl_vett.get("macch_stato").getBorder()).setTitlePosition(TitledBorder.TOP);
		((TitledBorder) pnl_vett.get("macch_stato").getBorder()).setTitleJustification(TitledBorder.CENTER);
	    	// Starts on STATUS_ITEMS[0] until the first machine reading arrives.
	    	lbl_vett.put("macch_stato", new MyLabel(pnl_vett.get("macch_stato"), 2, 0, "<HTML><H3><CENTER>" + STATUS_ITEMS[0] + "</CENTER></H3></HTML>", JLabel.CENTER, null));
		//
		pnl_vett.put("pnl_commesse", new MyPanel((MyPanel) pnl_vett.get("panel_dati"), null, null));
		pnl_vett.get("pnl_commesse").setLayout(new BoxLayout(pnl_vett.get("pnl_commesse"), BoxLayout.LINE_AXIS));
			pnl_vett.put("pnl_sendcomm", new MyPanel((MyPanel) pnl_vett.get("pnl_commesse"), "Center", null, "Invio Commesse"));
			pnl_vett.get("pnl_sendcomm").setLayout(new BoxLayout(pnl_vett.get("pnl_sendcomm"), BoxLayout.PAGE_AXIS));
			// Panel contenitore senza bordo e titolo
			pnl_vett.put("sendcomm_info", new MyPanel((MyPanel) pnl_vett.get("pnl_sendcomm"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
			lbl_vett.put("sendcomm_info", new MyLabel((MyPanel) pnl_vett.get("sendcomm_info"), 4, 0, "<HTML><H2><CENTER>Inserimento dati per <BR> invio nuove commesse</CENTER></H2></HTML>", JLabel.RIGHT, null));
			// Panel contenitore senza bordo e titolo
			pnl_vett.put("sendcomm_numlotto", new MyPanel((MyPanel) pnl_vett.get("pnl_sendcomm"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
			lbl_vett.put("sendcomm_numlotto", new MyLabel((MyPanel) pnl_vett.get("sendcomm_numlotto"), 1, 0, "Numero Lotto", JLabel.RIGHT, null));
			// Lot, cycles and recipe are numeric fields; the send handler reads them with getInt
			// and treats DEF_INT as empty.
			txt_vett.put("sendcomm_numlotto", new MyTextField((MyPanel) pnl_vett.get("sendcomm_numlotto"), 15, "N005", null));
			// Panel contenitore senza bordo e titolo
			pnl_vett.put("sendcomm_numcicli", new MyPanel((MyPanel) pnl_vett.get("pnl_sendcomm"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
			lbl_vett.put("sendcomm_numcicli", new MyLabel((MyPanel) pnl_vett.get("sendcomm_numcicli"), 1, 0, "Numero Cicli", JLabel.RIGHT, null));
			txt_vett.put("sendcomm_numcicli", new MyTextField((MyPanel) pnl_vett.get("sendcomm_numcicli"), 15, "N005", null));
			// Panel contenitore senza bordo e titolo
			pnl_vett.put("sendcomm_numricet", new MyPanel((MyPanel) pnl_vett.get("pnl_sendcomm"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
			lbl_vett.put("sendcomm_numricet", new MyLabel((MyPanel) pnl_vett.get("sendcomm_numricet"), 1, 0, "Numero Ricetta", JLabel.RIGHT, null));
			txt_vett.put("sendcomm_numricet", new MyTextField((MyPanel) pnl_vett.get("sendcomm_numricet"), 15, "N005", null));
			// Panel contenitore senza bordo e titolo
			pnl_vett.put("sendcomm_invio", new MyPanel((MyPanel) pnl_vett.get("pnl_sendcomm"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
			btn_vett.put("sendcomm_invio", new MyButton((MyPanel) pnl_vett.get("sendcomm_invio"), 1, 18, "segno_ins.png", "Invia commessa", "Invia la commessa al macchinario per la lavorazione", 0));
			//
			pnl_vett.put("pnl_table", new MyPanel((MyPanel) pnl_vett.get("pnl_commesse"), "Center", null, "Lista Commesse"));
			pnl_vett.get("pnl_table").setLayout(new BoxLayout(pnl_vett.get("pnl_table"), BoxLayout.PAGE_AXIS));
			//--------------------------------------------------------------------------------
			// Pannello per la visualizzazione della lista
			//--------------------------------------------------------------------------------
			MyPanel panel_funzlista = new MyPanel((MyPanel) pnl_vett.get("pnl_table"), null, null);
			panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
				//--------------------------------------------------------------------------------
				// Tabella input
				//--------------------------------------------------------------------------------
                // Imposta le colonne della lista
				ListParams lp = new ListParams(null);
				// The five arrays are read by index together: width, header, row key, order flag
				// and enable flag of each column. They must keep the same length and order.
				lp.LARGCOLS = new Integer[] { 220, 150, 120, 120, 350 };
				lp.NAME_COLS = new String[] {"Data e Ora Commessa", "Lotto", "Cicli", "Ricetta", "Dettagli"};
				lp.DATA_COLS = new String[] {"movpes_dtpesata", "movpes_group", "movpes_numpezzi", "movpes_numcolli", "movpes_note"};
				lp.ORDER_COLS = new Boolean[] {false, false, false, false, false};
				lp.ABIL_COLS = new Boolean[] {false, false, false, false, false};
				// Lista operazioni
				tableins = new MyTableInput(gl, gc, lp);
				// The model attaches itself to the table in its constructor; rows are loaded later
				// by init.
				tableins_model = new MyTableInputModel(tableins);
				// Pannello scroll
				JScrollPane panel_scroll = new JScrollPane(tableins);
				panel_scroll.setPreferredSize(new Dimension(800, 300));
				pnl_vett.get("pnl_table").add(panel_scroll);
			//--------------------------------------------------------------------------------
			// Pannello operazioni e riepilogo
			//--------------------------------------------------------------------------------
			pnl_vett.put("panel_riep_orizz", new MyPanel((MyPanel) pnl_vett.get("pnl_table"), "Center", null, null));
			pnl_vett.get("panel_riep_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_riep_orizz"), BoxLayout.LINE_AXIS));
				// Panel contenitore con bordo e titolo
				pnl_vett.put("panel_operaz", new MyPanel((MyPanel) pnl_vett.get("panel_riep_orizz"), null, "Operazioni"));
				pnl_vett.get("panel_operaz").setLayout(new BoxLayout(pnl_vett.get("panel_operaz"), BoxLayout.LINE_AXIS));
					// Panel contenitore senza bordo e titolo
					pnl_vett.put("panel_operaz_sx", new MyPanel((MyPanel) pnl_vett.get("panel_operaz"), new FlowLayout(FlowLayout.LEFT, 5, 15), null));
					lbl_vett.put("commdate", new MyLabel((MyPanel) pnl_vett.get("panel_operaz_sx"), 1, 0, "Data lavorazione", JLabel.LEFT, null));
					// Date that bounds the list query to one day; it is disabled while the machine
					// is connected.
					txt_vett.put("commdate", new MyTextField((MyPanel) pnl_vett.get("panel_operaz_sx"), 12, "date", null));
					btn_vett.put("commdate", new MyButton((MyPanel) pnl_vett.get("panel_operaz_sx"), 1, 12, "sync.png", "Aggiorna", null, 0));
					// Panel contenitore senza bordo e titolo
					pnl_vett.put("panel_operaz_dx", new MyPanel((MyPanel) pnl_vett.get("panel_operaz"), new FlowLayout(FlowLayout.RIGHT, 5, 15), null));
					btn_vett.put("printlist", new MyButton((MyPanel) pnl_vett.get("panel_operaz_dx"), 1, 16, "toolbar" + Globs.PATH_SEP + "print_blu.png", "Stampa lista", null, 0));
				// Panel contenitore con bordo e titolo
				pnl_vett.put("panel_riep", new MyPanel((MyPanel) pnl_vett.get("panel_riep_orizz"), null, "Riepilogo"));
				pnl_vett.get("panel_riep").setLayout(new BoxLayout(pnl_vett.get("panel_riep"), BoxLayout.LINE_AXIS));
					// Panel contenitore senza bordo e titolo
					pnl_vett.put("numpesate", new MyPanel((MyPanel) pnl_vett.get("panel_riep"), new FlowLayout(FlowLayout.CENTER, 5, 15), null));
					lbl_vett.put("numpesate", new MyLabel((MyPanel) pnl_vett.get("numpesate"), 1, 0, "", JLabel.CENTER, null));
		//----------------------------------------------------------------------------------------------------
		pnl_vett.put("panel_log", new MyPanel(baseform.panel_corpo, null, null, "Log"));
		pnl_vett.get("panel_log").setLayout(new BoxLayout(pnl_vett.get("panel_log"), BoxLayout.PAGE_AXIS));
			// Pannello per abilitazione del log
			pnl_vett.put("logabil", new MyPanel((MyPanel) pnl_vett.get("panel_log"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
			// Logging starts off, and writeLog discards messages until this box is ticked.
			chk_vett.put("logabil", new MyCheckBox((MyPanel) pnl_vett.get("logabil"), 1, 0, "Abilita LOG Operazioni", false));
			// Pannello per log susseguirsi operazioni
			pnl_vett.put("logtext", new MyPanel((MyPanel) pnl_vett.get("panel_log"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
			txa_vett.put("logtext", new MyTextArea((MyPanel) pnl_vett.get("logtext"), 150, 6, 0, ""));
    }

	/**********************************************************************************************************************************
	 * Uscita dalla videata
	 **********************************************************************************************************************************/
	public void finalize() {
		// Returns at once when the form was never built, as after a failed database connection, or
		// when the exit button is disabled.
		if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		// Exit is refused while the machine link is open, so the polling thread is never left
		// running after the screen closes.
		if ((gestbil != null) && (modbuscli != null) ) {
			if (modbuscli.isConnected()) {
			    Globs.mexbox(context, "Attenzione", "Connessione con il macchinario attiva. Disconnettere il macchinario e riprovare.", JOptionPane.WARNING_MESSAGE);
			    return;
			}
		}
		System.out.println("Uscita " + gl.applic);
        //
        if (context.getTopLevelAncestor() instanceof JDialog) {
            ((JDialog) context.getTopLevelAncestor()).dispose();
        } else {
    	    Main.tabprog.remove(context);
        }
        if (gest_table != null) {
            gest_table.finalize();
        }
		baseform.getToolBar().finalize();
	    // The database connection is released last, after the toolbar, and the references are
	    // cleared so later calls see a closed screen.
	    Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}
}
