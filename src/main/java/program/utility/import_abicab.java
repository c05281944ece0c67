/*
 * Imports the ABI/CAB bank directory from a fixed-width text file into the abicab table of the
 * general database connection. The constructor builds the form in initialize, then wires the
 * events and sets the default update date. The user picks a .txt file with the shared chooser fc
 * and confirms. importazione then starts MyTask, which reads the file line by line on a worker
 * thread and inserts only keys not yet in the table. Autocommit is off for the whole run, so
 * done() either commits everything or rolls everything back on cancel or error.
 */
package program.utility;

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
import java.sql.ResultSet;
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
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Importazione dell'archivio ABI/CAB (tabella abicab del database generale) da un file di testo a
 * tracciato fisso.
 */
public class import_abicab extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed as the program identifier to Pers_Form, DatabaseActions and the toolbar's esegui.
	 */
	String progname = "import_abicab";
	/**
	 * The constructor leaves early when this is null, so no form is built and baseform stays null.
	 */
	public Connection conn = null;
	/**
	 * Created with the object but registered on the data fields only in settaeventi, through
	 * setDatiFocus.
	 */
	private MyFocusListener focusListener = new MyFocusListener(this);
	/**
	 * Shared state: BrowseFileListener stores the selection, checkDati requires it, and MyTask
	 * opens the selected file.
	 */
	JFileChooser fc = new JFileChooser();

	public MyButton btn_sfoglia = null;
	public MyLabel lbl_pathfile = null;

	/**
	 * Built in initialize; nearly every method and listener dereferences it, so initialize must
	 * run first.
	 */
	public Pers_Form baseform = null;

	public import_abicab(Gest_Lancio gl, String args) {
		conn = Globs.DB.CONN_DBGEN;
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// Order matters here: settaeventi and settaPredef look up components that exist only after
		// initialize has filled the maps.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
		settacampi(Globs.MODE_NOPRINT, true);
		// Hands every component map to the launcher so it can handle keys across the whole form.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Called from the constructor after initialize, because only then does the date field exist.
	 */
	@Override
	public void settaPredef() {
		// La data di aggiornamento scritta sui record importati parte da oggi.
		txt_vett.get("abicab_dtagg").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
	}

	@Override
	public void settaStato() {
		// Enables or disables everything in the maps from baseform.stato_dati; btn_sfoglia and
		// lbl_pathfile are not in any map, so this never touches them.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
	}

	/**
	 * No per-field processing: both settacampi and the focus listener call this, and neither has
	 * any effect.
	 */
	@Override
	public void settaText(Component comp) {
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Called from the constructor only after initialize; a null form means there is nothing to
		// set.
		if (baseform == null) return;
		// settaStato runs whatever setOpenMode returns; a false result only skips settaText.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}

	@Override
	public Boolean checkChiavi() {
		// The form has no key fields, so there is nothing to validate.
		return true;
	}

	@Override
	public Boolean checkDati() {
		// Both conditions are needed, because the label is updated only when the chooser dialog is
		// approved.
		if (fc.getSelectedFile() == null || lbl_pathfile.getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Selezionare il file da importare.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Only an empty value is rejected here; the date format is left to the field's getDateDB
		// when the import reads it.
		if (txt_vett.get("abicab_dtagg").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Inserire la data di aggiornamento.", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("abicab_dtagg").requestFocusInWindow();
			return false;
		}
		return true;
	}

	class TBListener implements ActionListener {
	
		final import_abicab owner;

		TBListener(import_abicab owner) {
		  this.owner = owner;
		}
	
		/**
		 * The progext button only moves focus; every other toolbar button is passed to the toolbar's
		 * esegui.
		 */
		public void actionPerformed(ActionEvent e) {
			// The sender is compared by reference with the toolbar's progext button.
			if (e.getSource()==owner.baseform.getToolBar().btntb_progext)
			owner.getCompFocus().requestFocusInWindow();
			else 
			owner.baseform.getToolBar().esegui(owner, owner.conn, (JButton)e.getSource(), owner.progname);
	
		}
	}

	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		btn_sfoglia.addActionListener(new BrowseFileListener(this));
		// The button stored under "elabora" in initialize starts the import flow.
		btn_vett.get("elabora").addActionListener(new StartImportListener(this));
	}

	class MyFocusListener implements FocusListener { 
	  
		final import_abicab owner;

		MyFocusListener(import_abicab owner) {
		  this.owner = owner;
		}
	
		/**
		 * Only focus loss matters for this form.
		 */
		public void focusGained(FocusEvent e) {
		}
	
		/**
		 * Every time a field loses focus, its text is handed back to the owner for processing.
		 */
		public void focusLost(FocusEvent e) {
			owner.settaText(e.getComponent());
		}

	}

	/**
	 * Returns true as soon as the worker is scheduled; this value never reflects the import
	 * outcome.
	 */
	public Boolean importazione() {
		baseform.progress.init(0, 100, 0, true);
		// A new worker is needed for each run, because a SwingWorker executes only once.
		final MyTask taskprint = new MyTask(this);
		// Il task parte più tardi sul thread degli eventi; l'esito arriva solo in done().
		SwingUtilities.invokeLater(new ExecuteTaskRunnable(this, taskprint));
		return true;
	}

	/**
	 * Imports the selected text file into the abicab table on a worker thread, and done() then commits
	 * or rolls back the whole run.
	 */
	class MyTask extends SwingWorker<Object,Object> {

		final import_abicab owner;
  
		/**
		 * Opened in doInBackground; it is closed in done only on the path where get() returns a
		 * status.
		 */
		private RandomAccessFile raf  = null; 
  
	  /**
	   * Start and end times are kept as display strings only for the closing summary message.
	   */
	  private String dt_iniz = null;
		private String dt_fine = null;
		/**
		 * Counts only inserts whose result was checked and succeeded.
		 */
		private Integer count_insert = Globs.DEF_INT;

		MyTask(import_abicab owner) {
		  this.owner = owner;
		}
	
		@Override
		protected String doInBackground() {
           
	    String SEP_COLSNAME = ";";
	    String SEP_COLSDATA = ";";
           
	    String strLine = "";
	    int x = 0;

	    // Taken on the worker thread when reading begins.
	    this.dt_iniz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
        
	    try {
      
	      // Old listeners are dropped first so one click on the cancel button asks for confirmation
	      // only once.
	      for (ActionListener act : owner.baseform.progress.btn_annulla.getActionListeners())
	  	    owner.baseform.progress.btn_annulla.removeActionListener(act);
  	  
	      owner.baseform.progress.btn_annulla.addActionListener(new ConfirmCancelListener(this));
      
	      // Leggo il file selezionato per l'importazione
		  	File file = owner.fc.getSelectedFile();
		  	// Throws FileNotFoundException, an IOException, if the file has vanished since it was
		  	// chosen; that ends the run with RET_ERROR.
		  	this.raf = new RandomAccessFile(file, "r");
      
		  	// Carico il valore del file
	      strLine = null;
	      x = 0;
                
	      // Bound to the same general connection whose autocommit is disabled just below, so its
	      // select and insert calls share one transaction.
	      DatabaseActions tab = new DatabaseActions(owner.context, Globs.DB.CONN_DBGEN, "abicab", owner.progname, true, false, false);
                
	      // Autocommit is turned off so that every insert of this run can be undone together in
	      // done().
	      Database.setCommit(Globs.DB.CONN_DBGEN, false);
      
	      int action = -1;
      
		    // RandomAccessFile.readLine turns each byte into one char, so the substring offsets
		    // below count bytes of the file.
		    while ((strLine = raf.readLine())!=null) {
      	     
	        // Controllo CANCEL
		    	if (owner.baseform.progress.isCancel()) {
		    		// Leaving here without committing lets done() roll back every insert made so far.
		    		return Globs.RET_CANCEL;
		    	}
	    	                     
	        // Empty lines are skipped without advancing x, so they do not affect the record
	        // numbers shown.
	        if (strLine!=null && !strLine.isEmpty()) {
                             
	        	// Slot 1 of the progress window shows the running line number.
	        	setMessage(1,"Elaborazione Record  "+x);

	        	// NUL bytes become newlines; the length of the line stays the same, so the fixed
	        	// column offsets still apply.
	        	strLine = strLine.replaceAll("\0", "\n");
                               
	        	// Records are fixed width and typed by the first two characters. A line starting with
	        	// 11 resets the value and key maps and keeps the name from columns 13 to 93.
	        	if (strLine.startsWith("11")) {
            
	        		// Fresh maps per 11 line mean no key or value from an earlier institution
	        		// survives into the next one.
	        		tab.values = new MyHashMap();
	            tab.where = new MyHashMap();
            
	            // Dati Principali
	            tab.values.put("abicab_ragsoc", strLine.substring(13, 93).trim());
            
	        	} else if (strLine.startsWith("21")) {
        	  
	            // Each field is cleared before it is filled, so values from the previous branch never
	            // carry over, and abicab_ragfil stays empty unless a 31 line follows.
	            tab.values.put("abicab_codabi", Globs.DEF_STRING);
	            tab.values.put("abicab_codcab", Globs.DEF_STRING);
	            tab.values.put("abicab_ragind", Globs.DEF_STRING);
	            tab.values.put("abicab_ragfil", Globs.DEF_STRING);
	            tab.values.put("abicab_ragcap", Globs.DEF_STRING);
	            tab.values.put("abicab_ragcom", Globs.DEF_STRING);
	            tab.values.put("abicab_ragprv", Globs.DEF_STRING);
	            tab.values.put("abicab_ragnaz", Globs.DEF_STRING);
	            tab.values.put("abicab_dtagg", Globs.DEF_STRING);

	            tab.where.put("abicab_codabi", Globs.DEF_STRING);
	            tab.where.put("abicab_codcab", Globs.DEF_STRING);

	        	  // substring throws StringIndexOutOfBoundsException if the line is shorter than 187
	        	  // characters, and only IOException is caught here.
	        	  tab.values.put("abicab_codabi", strLine.substring(2, 7).trim());
	            // Example: a line "21" + "12345" + "67890" + … gives codabi "12345" from columns
	            // 2–7 and codcab "67890" from columns 7–12; address, town, postcode and province
	            // come from 20–60, 140–180, 180–185 and 185–187.
	            tab.values.put("abicab_codcab", strLine.substring(7, 12).trim());
	            tab.values.put("abicab_ragind", strLine.substring(20, 60).trim());
	            tab.values.put("abicab_ragcap", strLine.substring(180, 185).trim());
	            tab.values.put("abicab_ragcom", strLine.substring(140, 180).trim());
	            tab.values.put("abicab_ragprv", strLine.substring(185, 187).trim());
	            // The nation is fixed, not read from the file.
	            tab.values.put("abicab_ragnaz", "IT");
	            // Read from the form field on the worker thread, in database format.
	            tab.values.put("abicab_dtagg", owner.txt_vett.get("abicab_dtagg").getDateDB());
                
	            // This reads the companion 31 line directly, so a line that follows and does not start
	            // with 31 is skipped and never checked as a new record.
	            strLine = raf.readLine();
	            // If the file ends right after a 21 line, that branch is never inserted.
	            if (!Globs.checkNullEmpty(strLine)) {
	            	if (strLine.startsWith("31")) {

	            		// The 31 line advances x here; the increment at the end of the outer block
	            		// covers the 21 line.
	            		x++;
	            		setMessage(1,"Elaborazione Record  "+x);

	            		// The branch name comes from columns 12–52 of the 31 line.
	            		tab.values.put("abicab_ragfil", strLine.substring(12, 52).trim());
	            		// The key is set only now, from the parsed values, so the lookup and
	            		// insert use this branch's ABI and CAB.
	            		tab.where.put("abicab_codabi", tab.values.getString("abicab_codabi"));
	            		tab.where.put("abicab_codcab", tab.values.getString("abicab_codcab"));
                  
	            		// Keys already in the table are left as they are; no update is ever
	            		// issued.
	            		ResultSet rs = tab.select();
	            		// Inserisco solo i record non ancora presenti
	            		if (rs==null) {
	            			// action is -1 until the first failure; 0 means ignore this one and ask
	            			// again, 1 means ignore all (insert without checking), and 2 means cancel.
	            			if (action==-1 || action==0) {
	                  	boolean ret = tab.insert(Globs.DB_INS);
	                  	if (!ret) {
	                  		// The index of the chosen button becomes action; the default button is
	                  		// "Ignora Tutto".
	                  		Object[] opt = { "  Ignora  ", "  Ignora Tutto  ", "  Annulla  "};
	                  		action = Globs.optbox(
	                  				owner.context,
	                  				"Attenzione",
	                  				"Errore inserimento record della riga "+x+" :\n\n Selezionare un azione da eseguire:\n", JOptionPane.WARNING_MESSAGE,
	                  				JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	                  		// Returning RET_CANCEL makes done() roll back the inserts already
	                  		// made.
	                  		if (action==2) return Globs.RET_CANCEL;
	                  	} else {
	                      this.count_insert = this.count_insert + 1;
	                  	}
	            			} else if (action==1) {
	          	     	  // After "Ignora Tutto" the result of insert is not checked, so failed rows
	          	     	  // are not counted in count_insert.
	          	     	  tab.insert(Globs.DB_INS);
	            			}
	            		}
	            	}
	            }
                          
	        	}
                          
	        // x counts lines read, so the record number shown in messages also counts the header and
	        // 31 lines.
	        x++;
        
		    } // Fine If
      	        
		    }; // Fine While
	    } catch (IOException ex) {
		    // The error is reported here, and the RET_ERROR status makes done() roll back.
		    Globs.gest_errore(owner.context, ex, true, true);
	      return Globs.RET_ERROR; // uscita con messaggio di ERRORE
	    }

	    // Reached only after the whole file has been read without cancel or IOException.
	    return Globs.RET_OK;
        
	  }; // Fine doInBackground();

		@Override
		public void done() {
			// done runs on the event thread; the progress bar is closed before any result dialog
			// appears.
			setMessage(3,null); //Tolgo la ProgressBar
			this.dt_fine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
			// The count is shown even after a cancel or an error, when its inserts are rolled
			// back.
			String str_time = "Inizio = "+this.dt_iniz+"\n"+"Fine = "+this.dt_fine+"\n\n Records nuovi inseriti = "+this.count_insert;
			try {
				// get() returns the string from doInBackground, and a thrown exception reaches here as
				// an ExecutionException, which is rolled back.
				String ret = (String) get();
				if (ret.equals(Globs.RET_OK)) {
					Globs.mexbox(owner.context, "Informazione", "Operazione completata con successo!\n\n"+str_time, JOptionPane.INFORMATION_MESSAGE);
					// Commit mode, turned off at the start of doInBackground, is restored only
					// after a fully successful run.
					Database.setCommit(Globs.DB.CONN_DBGEN, true);
	      } else if (ret.equals(Globs.RET_CANCEL)) {
	        Globs.mexbox(owner.context, "Informazione", "Operazione annullata dall'utente, pertanto non è stata effettuata nessuna modifica!\n\n"+str_time, JOptionPane.WARNING_MESSAGE);
	      	Database.setRollback(Globs.DB.CONN_DBGEN);
	      } else if (ret.equals(Globs.RET_ERROR)) {
					Globs.mexbox(owner.context, "Informazione", "Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!\n\n"+str_time, JOptionPane.ERROR_MESSAGE);
	      	Database.setRollback(Globs.DB.CONN_DBGEN);
	      }
				if (this.raf!=null) this.raf.close();
			} catch (InterruptedException e1) {
				// Every failure path ends in a rollback, so a partial import is never kept.
				Database.setRollback(Globs.DB.CONN_DBGEN);
				e1.printStackTrace();			
			} catch (ExecutionException e1) {
				// An unchecked exception from doInBackground, such as a line too short for its
				// substrings, arrives here.
				Database.setRollback(Globs.DB.CONN_DBGEN);
				Globs.mexbox(owner.context, "Informazione", "Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!\n\n"+str_time, JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();			
			} catch (IOException e) {
				Database.setRollback(Globs.DB.CONN_DBGEN);
				e.printStackTrace();			
			}
		};

		/**
		 * Modes 0 to 2 set the message in that slot of the progress bar; mode 3 closes it; any other
		 * value does nothing.
		 */
		public void setMessage(int mode, String str) {
			switch (mode) {
			case 0:
				owner.baseform.progress.setmex(0, str);
				break;
			case 1:
				owner.baseform.progress.setmex(1, str);
				break;
			case 2:
				owner.baseform.progress.setmex(2, str);
				break;
			case 3:
				owner.baseform.progress.finish();
		    break;
			}
		};
	
	} // Fine MyTask

	/**
	 * Asks for confirmation before raising the cancel flag, which the worker checks once per line it
	 * reads.
	 */
	class ConfirmCancelListener implements ActionListener {

		final MyTask task;

		ConfirmCancelListener(MyTask task) {
		  this.task = task;
		}
	
		public void actionPerformed(ActionEvent e) {
		
		  // Once cancellation has been confirmed, further clicks are ignored.
		  if (task.owner.baseform.progress.isCancel()) return;
	  
	    int retmsg;
	    Object[] opt = { "    Si    ", "    No    "};
	    retmsg = Globs.optbox(
	    		task.owner.context,
	    		"Attenzione",
	    		"Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,
	    		JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	    // Index 0 is "Si"; "No" or closing the dialog leaves the task running.
	    if (retmsg!=0) return;
		
	    // The listener removes itself after confirmation so that later clicks cannot open the dialog
	    // again.
	    task.owner.baseform.progress.btn_annulla.removeActionListener(this);

	    // The worker sees the flag at the start of its next line and returns RET_CANCEL.
	    task.owner.baseform.progress.setCancel(true);
		
		}
	
	}

	/**
	 * Handles the file chooser button: it shows only .txt files and copies the chosen path into the
	 * label.
	 */
	class BrowseFileListener implements ActionListener {

		final import_abicab owner;

		BrowseFileListener(import_abicab owner) {
		  this.owner = owner;
		}
	
		public void actionPerformed(ActionEvent ev) {
		
		  // With no chooser available there is nothing to open, so the click is ignored.
		  if (owner.fc==null) return;
	  
		  String[] extensions = {".txt"};
			// Hiding the accept-all filter leaves the .txt filter as the only choice.
			owner.fc.setAcceptAllFileFilterUsed(false);
			owner.fc.addChoosableFileFilter(new Globs.ExtensionFileFilter(extensions, "File di Testo (*.txt)"));
			// A cancelled dialog leaves the label with its previous path.
			if (owner.fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION || owner.fc.getSelectedFile()==null) return;		
			// The label now shows the path and so passes the non-empty check in checkDati.
			owner.lbl_pathfile.setText(owner.fc.getSelectedFile().getPath());
		
		}
	}

	/**
	 * Handles the start button: it checks the input, asks the user to confirm the selected file, then
	 * starts the import.
	 */
	class StartImportListener implements ActionListener {

		final import_abicab owner;

		StartImportListener(import_abicab owner) {
		  this.owner = owner;
		}
	
		public void actionPerformed(ActionEvent ev) {
		
			// checkDati runs first, so the dialog below assumes a file has been selected; otherwise
			// getSelectedFile() would be null.
			if (!owner.checkDati()) return;

	    int ret;
	    Object[] opt = { "    Si    ", "    No    "};
    
	    ret = Globs.optbox(
	    		owner.context,
	    		"Importazione archivi",
	    		"File Selezionato: "+owner.fc.getSelectedFile().getAbsolutePath()+"\n\n Procedere con l'importazione?", JOptionPane.WARNING_MESSAGE,
	    		JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	    // Only option 0 ("Si") continues; "No" or closing the dialog cancels.
	    if (ret!=0) return;

	    // The outcome is reported later by MyTask.done, not here.
	    owner.importazione();
    
		}
	}

	/**
	 * Wraps execute() in a Runnable so the worker can be started from any scheduler.
	 */
	class ExecuteTaskRunnable implements Runnable {

		final import_abicab owner;
	
		private final MyTask taskPrint;

		ExecuteTaskRunnable(import_abicab owner, MyTask task) {
		  this.owner = owner;
		  this.taskPrint = task;
		}
	
		public void run() {
			// execute runs doInBackground on a worker thread and later calls done on the event
			// thread.
			taskPrint.execute();
		}
	
	}

	@Override
	public void initialize() {
		// Created first because every panel below is added to its panel_corpo, and its toolbar
		// sends presses to TBListener.
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(this), gl, false);

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		MyPanel panel_file = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 20), "File ABI/CAB da importare");
		btn_sfoglia = new MyButton(panel_file, 1, 12, "search_r.png", "Sfoglia...", null, 0);
		// Shows the chosen path; it is not put in any map, so settaStato leaves it as it is.
		lbl_pathfile = new MyLabel(panel_file, 1, 70, "", Integer.valueOf(0), Globs.LBL_BORD_1, false);

		MyPanel panel_dtagg = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 20), null);
		lbl_vett.put("abicab_dtagg", new MyLabel(panel_dtagg, 1, 25, "Data aggiornamento", null, null));
		// The key "abicab_dtagg" is read by settaPredef, checkDati and the worker.
		txt_vett.put("abicab_dtagg", new MyTextField(panel_dtagg, 10, "date", "Data di aggiornamento dei record importati"));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		// Stored as "elabora" so that settaEventi can attach StartImportListener to it.
		btn_vett.put("elabora", new MyButton(baseform.panel_corpo, 1, 13, "toolbar" + Globs.PATH_SEP + "ok_verde.png", "Elabora", "Importa il file selezionato", 10));
	}

	@Override
	public void finalize() {
		// Exit goes ahead only while the toolbar's exit button is enabled.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita " + gl.applic);
		// The form is closed as a dialog or removed from the main tab panel, depending on where it
		// is hosted.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		// Releases the general connection taken in the constructor.
		Globs.DB.disconnetti(conn, false);
		// After this the form cannot be used again, because every method dereferences context or
		// baseform.
		context = null;
		baseform = null;
	}
}
