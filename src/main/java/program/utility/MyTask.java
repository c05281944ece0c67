package program.utility;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;

/**
 * Imports the selected text file into the abicab table on a worker thread, and done() then commits
 * or rolls back the whole run.
 */
class MyTask extends SwingWorker<Object,Object> {

	final program.utility.import_abicab owner;
  
	private RandomAccessFile raf  = null; 
  
  private String dt_iniz = null;
	private String dt_fine = null;
	private Integer count_insert = Globs.DEF_INT;

	MyTask(program.utility.import_abicab owner) {
	  this.owner = owner;
	}
	
	@Override
	protected String doInBackground() {
           
    String SEP_COLSNAME = ";";
    String SEP_COLSDATA = ";";
           
    String strLine = "";
    int x = 0;

    this.dt_iniz = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
        
    try {
      
      // Old listeners are dropped first so one click on the cancel button asks for confirmation
      // only once.
      for (ActionListener act : owner.baseform.progress.btn_annulla.getActionListeners())
  	    owner.baseform.progress.btn_annulla.removeActionListener(act);
  	  
      owner.baseform.progress.btn_annulla.addActionListener(new ConfirmCancelListener(this));
      
      // Leggo il file selezionato per l'importazione
	  	File file = import_abicab._access$1(owner).getSelectedFile();
	  	this.raf = new RandomAccessFile(file, "r");
      
	  	// Carico il valore del file
      strLine = null;
      x = 0;
                
      DatabaseActions tab = new DatabaseActions(import_abicab._access$2(owner), Globs.DB.CONN_DBGEN, "abicab", import_abicab._access$0(owner), true, false, false);
                
      // Autocommit is turned off so that every insert of this run can be undone together in
      // done().
      Database.setCommit(Globs.DB.CONN_DBGEN, false);
      
      int action = -1;
      
	    while ((strLine = raf.readLine())!=null) {
      	     
        // Controllo CANCEL
	    	if (owner.baseform.progress.isCancel()) {
	    		// Leaving here without committing lets done() roll back every insert made so far.
	    		return Globs.RET_CANCEL;
	    	}
	    	                     
        if (strLine!=null && !strLine.isEmpty()) {
                             
        	setMessage(1,"Elaborazione Record  "+x);

        	// NUL bytes become newlines; the length of the line stays the same, so the fixed
        	// column offsets still apply.
        	strLine = strLine.replaceAll("\0", "\n");
                               
        	// Records are fixed width and typed by the first two characters. A line starting with
        	// 11 resets the value and key maps and keeps the name from columns 13 to 93.
        	if (strLine.startsWith("11")) {
            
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
            tab.values.put("abicab_codcab", strLine.substring(7, 12).trim());
            tab.values.put("abicab_ragind", strLine.substring(20, 60).trim());
            tab.values.put("abicab_ragcap", strLine.substring(180, 185).trim());
            tab.values.put("abicab_ragcom", strLine.substring(140, 180).trim());
            tab.values.put("abicab_ragprv", strLine.substring(185, 187).trim());
            tab.values.put("abicab_ragnaz", "IT");
            tab.values.put("abicab_dtagg", ((MyTextField) import_abicab._access$3(owner).get("abicab_dtagg")).getDateDB());
                
            // This reads the companion 31 line directly, so a line that follows and does not start
            // with 31 is skipped and never checked as a new record.
            strLine = raf.readLine();
            if (!Globs.checkNullEmpty(strLine)) {
            	if (strLine.startsWith("31")) {

            		x++;
            		setMessage(1,"Elaborazione Record  "+x);

            		tab.values.put("abicab_ragfil", strLine.substring(12, 52).trim());
            		tab.where.put("abicab_codabi", tab.values.getString("abicab_codabi"));
            		tab.where.put("abicab_codcab", tab.values.getString("abicab_codcab"));
                  
            		ResultSet rs = tab.select();
            		// Inserisco solo i record non ancora presenti
            		if (rs==null) {
            			// action is -1 until the first failure; 0 means ignore this one and ask
            			// again, 1 means ignore all (insert without checking), and 2 means cancel.
            			if (action==-1 || action==0) {
                  	boolean ret = tab.insert(Globs.DB_INS);
                  	if (!ret) {
                  		Object[] opt = { "  Ignora  ", "  Ignora Tutto  ", "  Annulla  "};
                  		action = Globs.optbox(
                  				import_abicab._access$2(owner),
                  				"Attenzione",
                  				"Errore inserimento record della riga "+x+" :\n\n Selezionare un azione da eseguire:\n", 2,
                  				0, null, opt, opt[1]);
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
	    Globs.gest_errore(import_abicab._access$2(owner), ex, true, true);
      return Globs.RET_ERROR; // uscita con messaggio di ERRORE
    }

    return Globs.RET_OK;
        
  }; // Fine doInBackground();

	@Override
	public void done() {
		// done runs on the event thread; the progress bar is closed before any result dialog
		// appears.
		setMessage(3,null); //Tolgo la ProgressBar
		this.dt_fine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
		String str_time = "Inizio = "+this.dt_iniz+"\n"+"Fine = "+this.dt_fine+"\n\n Records nuovi inseriti = "+this.count_insert;
		try {
			// get() returns the string from doInBackground, and a thrown exception reaches here as
			// an ExecutionException, which is rolled back.
			String ret = (String) get();
			if (ret.equals(Globs.RET_OK)) {
				Globs.mexbox(import_abicab._access$2(owner), "Informazione", "Operazione completata con successo!\n\n"+str_time, 1);
				Database.setCommit(Globs.DB.CONN_DBGEN, true);
      } else if (ret.equals(Globs.RET_CANCEL)) {
        Globs.mexbox(import_abicab._access$2(owner), "Informazione", "Operazione annullata dall'utente, pertanto non è stata effettuata nessuna modifica!\n\n"+str_time, 2);
      	Database.setRollback(Globs.DB.CONN_DBGEN);
      } else if (ret.equals(Globs.RET_ERROR)) {
				Globs.mexbox(import_abicab._access$2(owner), "Informazione", "Si sono verificati errori in fase di importazione, pertanto non è stata effettuata nessuna modifica!\n\n"+str_time, 0);
      	Database.setRollback(Globs.DB.CONN_DBGEN);
      }
			if (this.raf!=null) this.raf.close();
		} catch (InterruptedException e1) {
			Database.setRollback(Globs.DB.CONN_DBGEN);
			e1.printStackTrace();			
		} catch (ExecutionException e1) {
			Database.setRollback(Globs.DB.CONN_DBGEN);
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
