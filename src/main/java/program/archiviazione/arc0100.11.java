package program.archiviazione;

import java.io.File;
import java.sql.Connection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Pers_Form;
import program.vari.Main;

@SuppressWarnings("serial")
public class arc0100 extends Application {

	private String progname = "arc0100";
	public Connection conn = null;
	private JTree tree = null;
	private ListaDati listaDati = null;
	public Pers_Form baseform = null;
	
	/**
	 * Chiamata per la selezione di uno o più files in importazione
	 */
	private void importaFiles(List<File> vettfiles)	{
		
		/**
		 * Controllo: singola o multipla si possono importare max 20 files (salvo diversa configurazione Azienda)
		 */
		int maxfiles = 20;
		// The company setting replaces the default of 20 only when it is present and differs from
		// Globs.DEF_INT, which marks an unset value.
		if (Globs.AZICONF != null && !Globs.AZICONF.getInt("aziconf_arcdocsmaxfiles").equals(Globs.DEF_INT)){
		    maxfiles = Globs.AZICONF.getInt("aziconf_arcdocsmaxfiles");
		}
		
		if (vettfiles.size() > maxfiles){
			
			Globs.mexbox(context, "Attenzione", "Non \u00e8 possibile importare pi\u00f9 di " + maxfiles + " files alla volta!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		Object[] opt = {"    Si    ", "    No    "};
		int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'importazione dei files selezionati? ("+vettfiles.size()+")", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
		// Any answer other than the first option "Si", including closing the box, cancels the
		// import.
		if (retmsg != 0) return;
		
		/**
		 * Task x importazione file in singolo e/o in multipla
		 */
		class MyTask extends SwingWorker<Object, Object> {
			
		    public MyTask(){
		        
		        // The constructor runs on the thread that calls importaFiles, before execute(), so
		        // the progress bar is set up before the background work starts.
		        baseform.progress.init(0, 100, 0, true);
		        settaStato();
		    }
		    
			@Override
			protected String doInBackground() {
				
				/**
				 * Ritorno default = OK
				 */
				String ret = Globs.RET_OK;
								
			    try {
			        
			        setMessage(2, "Attendere...");
			        setMessage(1, "Importazione files in corso...");
			        
					/**
					 * Cartella selezionata nell'albero
					 */
					MyTreeNode selnode = null;
					if (tree.getSelectionPath() != null) selnode = (MyTreeNode) tree.getSelectionPath().getLastPathComponent();
					
		            // Leaving doInBackground with RET_ERROR means done() shows the generic import
		            // error message after this warning.
		            if (selnode == null || selnode.getArcFolder() == null){
		                
		                Globs.mexbox(context, "Attenzione", "Selezionare una cartella nella quale importare i files!", JOptionPane.WARNING_MESSAGE);
		                return Globs.RET_ERROR;
		            }
		            
		            /**
		             * Cartella non ammessa per l'importazione
		             */
		            if (selnode.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)){
		                
		                Globs.mexbox(context, "Attenzione", "Non \u00e8 possibile importare i files in questa posizione. Selezionare una cartella diversa.", JOptionPane.WARNING_MESSAGE);
	                    return Globs.RET_ERROR;
		            }
		            
		            // One timestamp is taken before the loop and shared by all files in this
		            // batch, as both the import date and the last-modified date.
		            String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
		            
		            /**
		             * Recupero HashMap valori da inserire
		             */
					DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", progname);
		            				
		            /**
			         * Esecuzione importazione file
					 */
			        for (int numfile=0; numfile<vettfiles.size(); numfile++){
			            
			            setMessage(1, new StringBuilder("Importazione file ").append(numfile+1).append(" di ").append(vettfiles.size()).append(" in corso...").toString());
			            		            
			            /**
			             * Max dimensione file da configurazione Azienda
			             */
			            int maxdim = 15000;
		                // The same override rule as for the file count applies here: Globs.DEF_INT
		                // in the setting keeps the default of 15000 Kb.
		                if (Globs.AZICONF != null && !Globs.AZICONF.getInt("aziconf_arcdocsdimmax").equals(Globs.DEF_INT)){
		                    maxdim = Globs.AZICONF.getInt("aziconf_arcdocsdimmax");
		                }
		                
		                /**
		                 * max dimensione in Kb: dim file
		                 */
		                long fdim = vettfiles.get(numfile).length();
		                // A size equal to Globs.DEF_LONG is left as is and not turned into Kb, so
		                // the limit check below compares that raw value against maxdim.
		                if (fdim != Globs.DEF_LONG){
		                    
		                    /**
		                     * Trasformo in Kb
		                     */
		                    fdim = fdim/1024;
		                }
		                
		                if (fdim > maxdim){
		                    
		                    Globs.mexbox(context, "Attenzione", "File: "+vettfiles.get(numfile).getPath()+"\n\nLa dimensione del file da archiviare (" + fdim + " Kb) non pu\u00f2 essere maggiore di quella consentita (" + maxdim + " Kb)", JOptionPane.WARNING_MESSAGE);
		                    // An oversized file is skipped with a warning and does not change ret,
		                    // so the final message can still report success.
		                    continue;   //Al successivo
		                }

			            /**
			             * Nome del file
			             */
			            String filename = vettfiles.get(numfile).getName();
			            
			            /**
			             * Controllo nome file max 60 caratteri
			             */
	                    if (filename.length() > 60){
	                        
	                        String filename1 = Globs.DEF_STRING;
	                        String filename2 = Globs.DEF_STRING;
	                        
	                        if (filename.lastIndexOf(".") != -1){
	                            
	                            // The substring stops one character before the dot, so the last
	                            // character of the base name is dropped as well as being
	                            // truncated; for example "report.pdf" gives the base "repor"
	                            // before trimming.
	                            filename1 = filename.substring(0, filename.lastIndexOf(".")-1);
	                            filename2 = filename.substring(filename.lastIndexOf("."));
	                        }
	                        else{
	                            
	                            filename1 = filename;
	                        }
	                        
	                        // The base keeps 60 minus the extension length characters, so base
	                        // plus extension is exactly 60; for example, with the extension ".pdf"
	                        // the base keeps 56 characters.
	                        filename1 = filename1.substring(0, 60-filename2.length());
	                        filename = filename1.concat(filename2);
	                    }
			            
			            // The same DatabaseActions values map is refilled for every file, so each
			            // key must be put on every pass or it would carry over the previous file's
			            // value.
			            tab.values.put("arcdocs_arcfileid", null);                                  //ID                                       (null = ins automatico)
			            tab.values.put("arcdocs_arcfilename", filename);                            //Nome del file                            (non può essere nullo)
			            tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(vettfiles.get(numfile)));           //File                                     (non può essere nullo)
			            tab.values.put("arcdocs_arcfiledesc", "Importazione massiva");              //Descrizione del file                     (può essere nulla)
			            tab.values.put("arcdocs_arcfiledate", currdate);                            //Data importazione del file               (non può essere nulla)
			            tab.values.put("arcdocs_arcapplic", gl.applic);                     		//Chiave monitor                           (non può essere nullo)
			            tab.values.put("arcdocs_arcutente", Globs.UTENTE.getString("utenti_name"));   //Utente                                   (non può essere nullo)
			            tab.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));   //Utente ultima modifica
	                    tab.values.put("arcdocs_dtlastmod", currdate);              			    //Data ultima modifica
			            tab.values.put("arcdocs_folderid", selnode.getArcFolder().getInt("arcdirs_idfolder"));  //ID cartella dove creare il file  (non può essere null)

			            boolean err = tab.insert(Globs.DB_INS);
			            // insert returns false on failure; a failed file gets its own message but
			            // does not set ret to RET_ERROR, and the loop goes on with the next file.
			            if (!err) Globs.mexbox(context, "Errore", "File: "+vettfiles.get(numfile).getPath()+"\n\nErrore creazione del file nella cartella \"" + selnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + selnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
			            
			        }		        
			        			        
			    } catch (Exception e) {Globs.gest_errore(context, e, true, true);	ret = Globs.RET_ERROR;}
			    
			    return ret;
			}
			
			@Override
			protected void done() {
			                        
			    baseform.progress.finish();
			    
			    try {
                    
			        String ret = (String) get();
                    // get() rethrows any exception from doInBackground; the catches below handle
                    // it, and the finally block still reloads the table.
                    if (!ret.equals(Globs.RET_OK)){
                        Globs.mexbox(context, "Errore", "Si sono verificati degli errori in importazione dei files!", JOptionPane.ERROR_MESSAGE);
                    }
                    else if (ret.equals(Globs.RET_OK)){
                        Globs.mexbox(context, "Informazione", "Files importati con successo!", JOptionPane.INFORMATION_MESSAGE);
                    }
                    
                } catch (ExecutionException e)      {Globs.gest_errore(context, e, true, true);}
                  catch (InterruptedException e)    {Globs.gest_errore(context, e, true, true);}
                  catch (Exception e)               {Globs.gest_errore(context, e, true, true);}
			    finally {listaDati.table_model.addRows(false, 0);}
			    
			    settaStato();
          	}
			
			/**
			 * Wrapper
			 * @params
			 * mode		0, 1, 2 = riga della barra da aggiornare, 3 = fine task
			 * str		Stringa da stampare per quella barra
			 */
			public void setMessage(int mode, String str){
			    
			    switch (mode)
			    {
			        case 0 :
			            baseform.progress.setmex(0, str);
			            break;
			            
			        case 1 :
	                    baseform.progress.setmex(1, str);
	                    break;
	                    
			        case 2 :
	                    baseform.progress.setmex(2, str);
	                    break;
	                    
			        case 3 :
			            baseform.progress.finish();
			            break;
			    }
			}
		}
			
		/**
		 * Esecuzione importazione file
		 */
        final MyTask task = new MyTask();
        // execute() is deferred to the event dispatch thread queue, after the pending UI updates
        // from the constructor.
        SwingUtilities.invokeLater(new Runnable() {
            public void run(){task.execute();}
        });
	}
	
	@Override
	public void finalize(){
        
        // While the exit button is disabled, closing does nothing; this keeps the form open during
        // work that has turned it off.
        if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
        
		if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);
		System.out.println("Uscita "+gl.applic);

		// The grid is released before the toolbar buttons, and the connection is closed last.
		if (gest_table != null) gest_table.finalize(); //Prima la griglia
		baseform.getToolBar().finalize();             //e poi i pulsanti
	    Globs.DB.disconnetti(conn, false);

	    // Clearing context and baseform means any later call on this instance that uses them will
	    // fail.
	    context = null;
	    baseform = null;
	}
}
