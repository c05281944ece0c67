/*
 * Imports records from a folder of semicolon-separated CSV exports into the company database, one
 * archive file per run. The browse button accepts a folder only if it holds ANACF.CSV, stores its
 * path in lbl_pathfile and fills the "imparc" combo with the archive files found there. The
 * Elabora button validates, asks for confirmation and calls importazione, which starts a
 * SwingWorker. The worker reads the chosen file line by line and maps each row into a clifor or
 * anapro record through DatabaseActions, with autocommit off. done() then commits or rolls back
 * the whole run. The constructor must open conn first, then build baseform and the widgets, before
 * settaeventi attaches listeners to them.
 */
package program.utility.convzucchetti;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.utility.convzucchetti.tracciati.ANACF;
import program.utility.convzucchetti.tracciati.ARTICOLI;
import program.vari.Main;

/**
 * Screen started by Gest_Lancio; its widgets live in the inherited maps lbl_vett, txt_vett,
 * btn_vett and cmb_vett, looked up by key.
 */
public class zucc_import extends Application {

	private static final long serialVersionUID = 1L;

	private void esempio() {
		
	}

	/**
	 * Name passed to Pers_Form, to the toolbar's esegui and to DatabaseActions to identify this
	 * program.
	 */
	private String progname = "zucc_import";
	private MyFocusListener focusListener = new MyFocusListener();
	public Connection conn = null;

	/**
	 * A single chooser instance is reused, so each browse reopens in the directory left by the
	 * previous one.
	 */
	private JFileChooser fc = new JFileChooser();
	public MyButton btn_sfoglia = null;
	public MyLabel lbl_pathfile = null;
	
	/**
	 * Created in initialize; until then it is null, and settacampi returns early in that case.
	 */
	public Pers_Form baseform = null;

	public zucc_import(Gest_Lancio gl, String args) {
	
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection nothing is built: initialize and settaeventi are skipped and
		// baseform stays null.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
		settacampi(Globs.MODE_NOPRINT, true);
		
		// Registers every component map with the launcher, so it can reach the screen's fields by
		// key.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,pnl_vett);

	}

	@Override
	public void settaPredef() {
	}

	/**
	 * Only labels, text fields, buttons and combos follow baseform.stato_dati; text areas,
	 * checkboxes, radios and panels are left as they are.
	 */
	@Override
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);
		
	}
	
	@Override
	public void settaText(Component comp) {

	}

	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform == null)
			return;
		// Operazioni varie preliminari per tutti i campi!
		Boolean ret = baseform.setOpenMode(openmode, settaval);
		// If setOpenMode fails, the enabled state is still refreshed, but settaText is skipped.
		if (!ret)
			{
			settaStato();
			return;
			}
		
		settaStato();
		settaText(null);
	}

	@Override
	public Boolean checkChiavi() {
		return true;
	}

	@Override
	public Boolean checkDati() {
		
		// The label stays empty until a folder passes the ANACF.CSV check, so this also blocks
		// importing while the combo still shows its placeholder item.
		if (lbl_pathfile.getText().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", "Selezionare la cartella degli archivi.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
	}
		
	// ///////////////////////////////////////////////////////////////////
	// ACTION TOOLBAR
	// ///////////////////////////////////////////////////////////////////
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			
			// The progext button only gives focus back to the component that raised the event;
			// every other toolbar button is handed to the toolbar's own esegui.
			if (event.getSource() == baseform.getToolBar().btntb_progext)  {
				getCompFocus().requestFocusInWindow(); // Applica il focus al componente che ha generato l'evento
				return;
			}
			
			baseform.getToolBar().esegui(zucc_import.this, conn, (JButton) event.getSource(), progname);
		}
	}

	@Override
	public void settaeventi() {

		// Attaches the focus listener to the data fields, so leaving a field runs settaText on it.
		baseform.setDatiFocus(focusListener);
		
		// Combobox archivi
		cmb_vett.get("imparc").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
			}
		});
		
		btn_sfoglia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (fc == null)
					return;
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null)
					return;
				
				// Controllo che sia la cartella giusta
				File check_files = new File(fc.getSelectedFile().getPath()+Globs.PATH_SEP+"ANACF.CSV");  
				// ANACF.CSV is the marker for a valid folder; a folder holding only ARTICOLI.CSV
				// is rejected.
				if (check_files == null || !check_files.exists())
				{
					Globs.mexbox(context, "Attenzione", "La cartella selezionata non contiene archivi dell'applicativo Zucchetti.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				lbl_pathfile.setText(fc.getSelectedFile().getPath());
				
				// Riempo il combo degli archivi trovati
				cmb_vett.get("imparc").removeAllItems();
				if (check_files != null && check_files.exists())
					cmb_vett.get("imparc").addItem("ANACF.CSV - Clienti/Fornitori");
				
				check_files = new File(fc.getSelectedFile().getPath()+Globs.PATH_SEP+"ARTICOLI.CSV");
				if (check_files != null && check_files.exists())
					cmb_vett.get("imparc").addItem("ARTICOLI.CSV - Articoli");

				
			}
		});
		
		btn_vett.get("imparc").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				if (!checkDati())
					return;
				
				// The default button is options[1] ("No"); only a return of 0, the "Si" button,
				// goes on.
				Object options[] = {"    Si    ", "    No    "};
		        int ret = Globs.optbox(context, "Importazione archivi", 
		        		"Archivio Selezionato: " + cmb_vett.get("imparc").getSelectedItem().toString() + ".\n\n Procedere con l'importazione?", 
		        		JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[1]);
		        if (ret != 0)
		        	return;
		        
		        // Avvia l'importazione
		        importazione();
			}
		});
		
	}
	
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {

		}

		@Override
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent()); // Correggi i dati
		}
	}
	
	
	/**
	 * Returns true as soon as the worker is scheduled; the real outcome is reported later in
	 * done().
	 */
	public  Boolean importazione() {

		baseform.progress.init(0,100,0,true);
		
		class MyTask extends SwingWorker<Object,Object> {
			
			/**
			 * Kept as a field, not a local, so done() can close the file once the worker has
			 * finished.
			 */
			private RandomAccessFile raf = null;
			private String dt_iniz = null;
			private String dt_fine = null;
			
	        @Override
	        protected String doInBackground() {
	        	
	        	String SEP_COLSNAME = ";";
	        	String SEP_COLSDATA = ";";
	        	
	        	dt_iniz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);

	        	try {
	        		
	        		// Setto il comando per l'interruzione della procedura
	        		for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
	        			baseform.progress.btn_annulla.removeActionListener(act);

	        		baseform.progress.btn_annulla.addActionListener(new ActionListener() {
	        			public void actionPerformed(ActionEvent e) {
	        				if (baseform.progress.isCancel())
	        					return;
	        				Object options[] = {"    Si    ", "    No    "};
	        				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,
	        						JOptionPane.YES_NO_OPTION, null, options, options[1]);
	        				if (retmsg != JOptionPane.OK_OPTION)
	        					return;
	        				// Aggiorno allora il campo di cancel
	        				baseform.progress.btn_annulla.removeActionListener(this);
	        				baseform.progress.setCancel(true);
	        			}
	        		});
	        		// Compone il percorso del file nella cartella selezionata
	        		String filename = cmb_vett.get("imparc").getSelectedItem().toString();
	        		// Example: "ARTICOLI.CSV - Articoli" becomes "ARTICOLI.CSV", which also
	        		// chooses the mapping branch below.
	        		filename = filename.substring(0,filename.indexOf(" - "));
	        		File file = new File(lbl_pathfile.getText() + Globs.PATH_SEP + filename);

	        		// LETTURA in RandomAccessFile
	        		raf = new RandomAccessFile(file, "r");
	        		
	        		String strLine = null;
	        		String[] campi = null;
	        		String[] csv_intest =  null;
	        		int x = 0;
	        		
	        		// One DatabaseActions object serves every row; each row puts the same keys
	        		// into values and where again, replacing the previous row's values.
	        		DatabaseActions tab = new DatabaseActions(context, conn, null, progname, true, false, false);

	        		// DISABILITA IL COMMIT AUTOMATICO
	        		Database.setCommit(conn, false);
	        		
	        		Integer codetype = null;
	        		
	        		// Scelta sui record esistenti: 0 Sostituisci, 1 Sostituisci Tutto, 2 Ignora, 3 Ignora Tutto, 4 Annulla
	        		int action = -1;
	        		
	        		
	        		// RandomAccessFile.readLine turns each byte into one char without charset
	        		// decoding, so non-ASCII bytes come through as single Latin-1 characters.
	        		while ((strLine = raf.readLine()) != null)   {
	        			
		        		// Controlla se devo uscire dall'elaborazione!
		        		if (baseform.progress.isCancel())
		        			return Globs.RET_CANCEL;
	        			
	        			// Blank lines are skipped before the counter moves, so they neither count
	        			// as the header nor take a record number.
	        			if (strLine.isEmpty())
	        				continue;

	        			// Salta la riga di intestazione
	        			if (x == 0) {
	        				x++;
	        				continue;
	        			}
	        			
	        			setMessage(1,"Elaborazione Record  " + x);
	        		
	        			// NUL characters inside a line are turned into newlines before the split.
	        			strLine = strLine.replaceAll("\0", "\n");
	        			// Suddivide la riga nei campi
	        			campi =  strLine.split(SEP_COLSDATA,-1);
	        			
						if (filename.equalsIgnoreCase("ANACF.CSV")) {

								tab.TABNAME = "clifor";
								
	
								// A row is a customer unless its CLFR column equals "F", compared
								// ignoring case.
								codetype = Clifor.TYPE_CLI;
								if (campi[ANACF.CLFR].equalsIgnoreCase("F"))
									codetype  = Clifor.TYPE_FOR;
								
								tab.values.put("clifor_codetype", codetype);
								tab.values.put("clifor_code", Globs.chartoint(campi[ANACF.CODCF]));
								tab.values.put("clifor_ragsoc", campi[ANACF.RAGSOC]);
								tab.values.put("clifor_ragind", campi[ANACF.INDIR]);
								tab.values.put("clifor_ragcap", campi[ANACF.CAP]);
								tab.values.put("clifor_ragcom", campi[ANACF.LOCAL]);
								tab.values.put("clifor_ragprv", campi[ANACF.PROV]);
								tab.values.put("clifor_ragcf", campi[ANACF.CODFISC]);
								tab.values.put("clifor_ragpiva", campi[ANACF.PARTIVA]);
								tab.values.put("clifor_banca", campi[ANACF.BANCA]);
								tab.values.put("clifor_codpag", campi[ANACF.CODPAG]);
								tab.values.put("clifor_codesiva", campi[ANACF.IVA]);
								tab.values.put("clifor_sconto_1", Globs.chartodouble(campi[ANACF.SCONTO1]));
								tab.values.put("clifor_sconto_2", Globs.chartodouble(campi[ANACF.SCONTO2]));
								tab.values.put("clifor_raggrddt", Globs.chartobool(campi[ANACF.BOLLE]));
								tab.values.put("clifor_codage", campi[ANACF.CODAGE]);
								tab.values.put("clifor_telefono_1", campi[ANACF.TEL]);
								tab.values.put("clifor_telefono_2", campi[ANACF.TEL2]);
								tab.values.put("clifor_fax_1", campi[ANACF.FAX]);
								tab.values.put("clifor_email_gen", campi[ANACF.EMAIL]);
								tab.values.put("clifor_codlis", campi[ANACF.LISART]);
								tab.values.put("clifor_codpor", campi[ANACF.CODPOR]);
								tab.values.put("clifor_codspe", campi[ANACF.CODTRA]);
								tab.values.put("clifor_codvet_1", campi[ANACF.CODVET]);
								tab.values.put("clifor_zona", campi[ANACF.ZONA]);
								tab.values.put("clifor_nome", campi[ANACF.NOME_PF]);
								tab.values.put("clifor_cognome", campi[ANACF.COGN_PF]);
								tab.values.put("clifor_dtnasc", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, campi[ANACF.DTNASCPF]));
								tab.values.put("clifor_web", campi[ANACF.SITOWEB]);
								tab.values.put("clifor_alliva", true);
								
								// Mastro e conto predefiniti per clienti e fornitori
								if (codetype.equals(Clifor.TYPE_CLI)) {
									tab.values.put("clifor_mastro", new Integer(14));
									tab.values.put("clifor_conto", new Integer(1));
								} else {
									tab.values.put("clifor_mastro", new Integer(23));
									tab.values.put("clifor_conto", new Integer(1));
								} 	
								
								// The key is type plus code, so the same number can exist once as
								// a customer and once as a supplier.
								tab.where.put("clifor_codetype", tab.values.getInt("clifor_codetype"));
								tab.where.put("clifor_code", tab.values.getInt("clifor_code"));

								
							} // FINE ANACF.CSV
	        			
	        				else if (filename.equalsIgnoreCase("ARTICOLI.CSV")) {
	        					tab.TABNAME = "anapro";
	        					
	        					tab.values.put("anapro_code", campi[ARTICOLI.CODART]);
								tab.values.put("anapro_descript", campi[ARTICOLI.DESART]);
								
								tab.values.put("anapro_unitamis", campi[ARTICOLI.UNMIS]);
								
								tab.values.put("anapro_iva", campi[ARTICOLI.ALIVA]);
								
								tab.values.put("anapro_sconto_1", Globs.chartodouble(campi[ARTICOLI.SCONTO]));
								tab.values.put("anapro_sconto_2", Globs.chartodouble(campi[ARTICOLI.SCONTO2]));
								tab.values.put("anapro_sconto_3", Globs.chartodouble(campi[ARTICOLI.SCONTO3]));
								
								tab.values.put("anapro_equival", campi[ARTICOLI.ARTALTERN]);

								tab.values.put("anapro_fornabit_1", Globs.chartoint(campi[ARTICOLI.CODFOR]));
								tab.values.put("anapro_dtcreaz", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, campi[ARTICOLI.DATINS]));
								tab.values.put("anapro_numpezzi", Globs.chartodouble(campi[ARTICOLI.PEZCON])); 
								tab.values.put("anapro_pesonetto", Globs.chartodouble(campi[ARTICOLI.PESUNI])); 
								tab.values.put("anapro_pesolordo", Globs.chartodouble(campi[ARTICOLI.PESCON])); 
	
								tab.values.put("anapro_volume", Globs.chartodouble(campi[ARTICOLI.VOLUME]));
								tab.values.put("anapro_categ_1", campi[ARTICOLI.CATEGANA]); 
	
								tab.values.put("anapro_obsoleto", Globs.chartobool(campi[ARTICOLI.OBSOLE]));

								tab.values.put("anapro_note", campi[ARTICOLI.DESART2]);
	
								tab.values.put("anapro_coefmoltip", Globs.chartodouble(campi[ARTICOLI.MOLTIPL]));
								
								tab.values.put("anapro_note", campi[ARTICOLI.DESART2]);
								
								tab.values.put("anapro_note", campi[ARTICOLI.DESART2]);
	
								// Articles are keyed by their code alone.
								tab.where.put("anapro_code", tab.values.getString("anapro_code"));
	        					
	        				}
	        							
	        				
	        			// Chiedi senno memorizza direttamente
	        			if (action == -1 || action == 0 || action == 2) {
		        			if (!tab.insert(Globs.DB_INS)) { 
			    				Object options[] = {"  Sostituisci  ", "  Sostituisci Tutto  ", "  Ignora  ", "  Ignora Tutto  ", "  Annulla  "};    
			    				action = Globs.optbox(context, "Attenzione", 
			    						"Record della riga " + x + " già esistente:\n\n Selezionare un azione da eseguire:\n", JOptionPane.WARNING_MESSAGE,
			    						JOptionPane.YES_NO_OPTION, null, options, options[1]);
			    				if (action == 0 || action == 1)
			    					tab.insert(Globs.DB_ALL);
			    				else if (action == 4)
			    					return Globs.RET_CANCEL;
		        			}
	        			}
						else if (action == 1) 
							tab.insert(Globs.DB_ALL);
						else if (action == 3) 
							tab.insert(Globs.DB_INS);
						else if (action == 4)
							return Globs.RET_CANCEL;
	        					
	        			
	        			// Advanced only for processed data rows, so it matches the record number
	        			// shown to the user.
	        			x++;
	        		}
					
	        	} catch (IOException e) {
	        		Globs.gest_errore(context, e, true, true);
	        		// A read failure ends the worker with RET_ERROR, and done() then rolls back
	        		// everything inserted so far.
	        		return Globs.RET_ERROR;
	        	}
	        		
				return Globs.RET_OK;
	        }

	        @Override
	        public void done() {
	        	
	        	// Mode 3 closes the progress panel before the result dialog is shown.
	        	setMessage(3,null);

	        	dt_fine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
	        	// Prima parte il tempo
	        	String str_time = "Inizio = " + dt_iniz + "\n" + "Fine = " + dt_fine;
	        	
	        	try {
					// get() returns the String given back by doInBackground. An exception not
					// caught there reaches this point as ExecutionException, which is reported
					// and rolled back in the catch below.
					String ret = (String) get();
					// Only RET_OK commits. Cancel and error both roll back, so a partial import
					// never stays in the database.
					if (ret.equals(Globs.RET_OK)) {
						Globs.mexbox(context, "Informazione","Operazione completata con successo!\n\n" + str_time, JOptionPane.INFORMATION_MESSAGE);
						Database.setCommit(conn, true);
					}
					else if (ret.equals(Globs.RET_CANCEL)) {
						Globs.mexbox(context, "Informazione","Operazione annullata dall'utente, pertanto non \u00e8 stata effettuata nessuna modifica!\n\n" + str_time, JOptionPane.WARNING_MESSAGE);
						Database.setRollback(conn);
					}
					else if (ret.equals(Globs.RET_ERROR)) {
						Globs.mexbox(context, "Informazione","Si sono verificati errori in fase di importazione, pertanto non \u00e8 stata effettuata nessuna modifica!\n\n" + str_time, JOptionPane.ERROR_MESSAGE);
						Database.setRollback(conn);
					}
					// The file is closed here, after the outcome has been handled.
					if (raf != null)
						raf.close();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (ExecutionException e1) {
					e1.printStackTrace();
					Globs.mexbox(context, "Informazione","Si sono verificati errori in fase di importazione, pertanto non \u00e8 stata effettuata nessuna modifica!\n\n" + str_time, JOptionPane.ERROR_MESSAGE);
					Database.setRollback(conn);
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	        
	        /**
	         * Modes 0 to 2 write into the progress panel's matching message slot, mode 3 finishes
	         * the panel, and any other value does nothing.
	         */
	        public void setMessage(int mode, String message) {
	        	switch (mode) {
	        		case 0:
	        			baseform.progress.setmex(0, message);
	    	  			break;
	        		case 1:
	        			baseform.progress.setmex(1, message);
	    	  			break;
	        		case 2:
	        			baseform.progress.setmex(2, message);
	    	  			break;
	        		case 3:
	        			baseform.progress.finish();
	    	  			break;
	        	}	
	        }
	        
		}
		
		final MyTask taskprint = new MyTask();

		// The worker is started from the event thread; doInBackground then runs on a worker thread
		// and done() comes back on the event thread.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				taskprint.execute();
			}
		});
		

	   	return true;
	}

	
	@Override
	public void initialize() {

		// baseform must exist first, because every panel below is added to its panel_corpo.
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		
		// ****************************
		// *** PANNELLO CARTELLA *** //
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));

		MyPanel panel_cartella = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 20), "Percorso archivi");
		// Pulsante sfoglia
		btn_sfoglia = new MyButton(panel_cartella, 1, 12, "search_r.png", "Sfoglia...", null, 0);
		// Path
		lbl_pathfile = new MyLabel(panel_cartella, 1, 70, "", 0, Globs.LBL_BORD_1, false);

		
		// ********************************
		// *** PANNELLO ARCHIVI DA SCEGLIERE *** //
		
		MyPanel panel_archivio = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 20), "Scelta archivio");
		// The label, combo and button all share the key "imparc" in their separate maps;
		// settaeventi and importazione look them up by that key.
		lbl_vett.put("imparc", new MyLabel (panel_archivio, 1, 25, "Archivi da esportare", null, null));
		// The placeholder item stays until a folder passes the check and the combo is rebuilt.
		cmb_vett.put("imparc", new MyComboBox (panel_archivio, 35, new String[] {"Seleziona una cartella"}, false));

		// ******************************** //
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		
		btn_vett.put("imparc", new MyButton(baseform.panel_corpo, 1, 13, "toolbar\\ok_verde.png","Elabora", "Esporta gli archivi selezionati", 10));


	}

	@Override
	public void finalize() {

		// When the toolbar's exit button is disabled, shutdown is refused and nothing is released.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		
		System.out.println("Uscita " + this.gl.applic);
		
		// A screen hosted in a JDialog closes its dialog; otherwise its tab is removed from
		// Main.tabprog. The table helper, the toolbar and the connection are then released, and
		// context and baseform are cleared.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else
			Main.tabprog.remove(context);
		if (gest_table != null)
			gest_table.finalize();
		baseform.getToolBar().finalize(); 
		Globs.DB.disconnetti(conn, false); // Disconnetti dal database e chiudi
												// la connessione
		context = null;
		baseform = null;

	}

}
