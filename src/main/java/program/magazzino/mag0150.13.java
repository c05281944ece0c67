package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag0150 extends Application {

	private String progname = "mag0150";
	public Connection conn = null;
	private Statement st = null;
	private MyTableInput tabescl = null;
	public Lis_Form baseform = null;
	public Gest_Mag gestmag = null;
	private Print_Export export = null;
	private MyTableEsclModel tabescl_model = null;

	/**
	 * Stampa o esportazione dei documenti
	 */
	@Override
	public Boolean stampa(String destin) {
		
		// Esportazione diretta o in file pdf
		export = new Print_Export(conn, context, gl);
		// When general settings cannot be loaded, the pending documents are cancelled and printing
		// is not started.
		if( export.settaGenerali(baseform.getToolBar().coordi_code,
				                 baseform.getToolBar().coordi_progr,
				                 destin) == false ) {
			annulla_documenti();
			return false;
		}
		// The copy count is set only above 1, so the printer default of one copy is left alone
		// otherwise.
		if( gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1 )
			export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
		if( gestmag.pardoc != null )
			export.setPrinter(gestmag.pardoc.getString("pardoc_printpredef"));
		
		// Stampa dotmatrix (aghi)
		if( export.dotmatrix == true ) {
			// Dot matrix output skips the PDF step and runs in its own worker; the progress bar
			// has no cancel button here.
			final MyTaskAghi task = new MyTaskAghi();
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					task.execute();
				}
			});
			// Returns true straight away; the print result is reported by the worker and not by
			// this method.
			baseform.progress.init(0, 100, 0, false);
			return true;
		}
		
	    // Passaggio per file pdf
		if( export.settaFile(null,Popup_Export.EXP_PDF,true,gestmag.pardoc.getInt("pardoc_flagarcdocs"),null,null) == false ) {
			annulla_documenti();
			return false;
		}
		
		// Esecuzione stampa
		baseform.progress.init(0, 100, 0, true);
		// The worker is started through invokeLater, so execute is called on the event thread
		// after the progress bar setup.
		final MyTaskPrint task = new MyTaskPrint(null);
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});
		return true;
	}

	/**
	 * Ripristina i documenti sospesi selezionati
	 */
	public Boolean ripristino_ddtsosp() {
		
		if( checkDati() == false )
			return false;
		
		// Inizializzazione progress
		baseform.progress.init(0, 100, 0, true);
		
		// Task di ripristino
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * ret starts as RET_OK and becomes RET_CANCEL only when the cancel listener stops the
			 * running statement; doInBackground returns it only after at least one document was
			 * updated.
			 */
			private String ret = Globs.RET_OK;
			/**
			 * Kept as a field so done() can free the last lock taken, even when the loop exits
			 * early with a return between setLockDB and freeLockDB.
			 */
			private String chiavelock = Globs.DEF_STRING;
			private int count_del = 0;			
			@Override
			protected String doInBackground() {

				// Setta il listener per il pulsante annulla per annullare l'elaborazione
				for( ActionListener act : baseform.progress.btn_annulla.getActionListeners() )
					baseform.progress.btn_annulla.removeActionListener(act);
				// Any previous listeners are removed first, so one press runs only this
				// confirmation and not handlers left by other tasks.
				baseform.progress.btn_annulla.addActionListener( new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if( baseform.progress.isCancel() == true )
							return;
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
												 JOptionPane.WARNING_MESSAGE,
												 JOptionPane.OK_OPTION,
												 null,opt,opt[1]);
						if( retmsg != JOptionPane.OK_OPTION )
							return;
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						setMessage(1,"Annullamento operazione in corso...");
						try {
							// Stopping the current statement on st lets a long query end at once
							// instead of waiting for the next isCancel check in the loop.
							st.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null,e,true,false);
						}
					}				
				});
				if( baseform.progress.isCancel() == true )
					return Globs.RET_CANCEL;
				
				// Controlla selezione righe esclusioni
				int[] selrows = tabescl.getSelectedRows();
				if( selrows.length == 0 )
					return Globs.RET_NODATA;
				
				// Inizializza progress
				baseform.progress.init(0, 0, 0, true);
				
				// Disabilita l'autocommit
				Database.setCommit(conn, false);
				
		  	    // Tabella tesdoc per aggiornamento
				DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, false, true, false);
				
				// Cicla la selezione con le righe esclusioni tesdoc da elaborare
				int actionerr = JOptionPane.CLOSED_OPTION;
				// The lock key is "tesdoc" followed by every key column value of the row in table
				// key order, so it names one document and matches the key other programs build for
				// the same record.
				ArrayList<String> name_keys = Globs.DB.getTableKeys("tesdoc");
				for( int x = 0; x < selrows.length; x++ ) {
					
					// Controlla annullamento operazione
					if( baseform.progress.isCancel() == true )
						return Globs.RET_CANCEL;
					
					// Legge la riga di esclusione
					MyHashMap rowsel = tabescl_model.getRowAt(selrows[x]);
					if( rowsel == null || rowsel.isEmpty() == true )
						continue;
					
					// Chiave di lock record
					chiavelock = "tesdoc";
					for( int i=0; i < name_keys.size(); i++ )
						chiavelock = chiavelock.concat(rowsel.getString(name_keys.get(i)));
					
					// Descrizione documento in elaborazione
					String name_record = rowsel.getString("tesdoc_code") + Lang.traduci(" del ") +
							              Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rowsel.getString("tesdoc_date")) + Lang.traduci(" numero ") +
							              rowsel.getInt("tesdoc_num");
					if( rowsel.getString("tesdoc_group").isEmpty() == false )
						name_record = name_record.concat(" " + rowsel.getString("tesdoc_group"));
					baseform.progress.setmex(1, "Attendere prego...");
					baseform.progress.setmex(1,"Elaborazione: " + name_record);
					
					// Controlla lock del record
					int retmsg = JOptionPane.OK_OPTION;
					MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
					// Retry keeps checking while the record stays locked; Skip leaves the loop
					// with NO_OPTION and the document is passed over, and Cancel stops the whole
					// run.
					while( retmsg == JOptionPane.OK_OPTION && lock != null ) {
						String mex = Lang.traduci("Il documento \n\n") + name_record + Lang.traduci("\n\n è occupato dal seguente operatore:") + 
								     lock.getString("lockrec_mexinfo") + "\n\n";
						Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Salta    "),Lang.traduci("    Annulla    ")};
						retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,
											  null,btn,btn[JOptionPane.OK_OPTION],false);
						if( retmsg == JOptionPane.NO_OPTION )
							break;
						if( retmsg == JOptionPane.CANCEL_OPTION )
							return Globs.RET_CANCEL;
						lock = Globs.DB.isLockDB(conn,chiavelock);
					}
					if( retmsg == JOptionPane.NO_OPTION )
						continue;
					
					// Setta lock del record
					Globs.DB.setLockDB(conn, gl.applic, chiavelock);
					
					// Prepara messaggio d'errore
					String strerr = Globs.DEF_STRING;
					
					// update   
					tab_tesdoc.values.put("tesdoc_raggrddt",0);
					// The where clause lists the full document key, so each update clears
					// tesdoc_raggrddt on one header only.
					tab_tesdoc.where.put("tesdoc_code",rowsel.getString("tesdoc_code"));
	     			tab_tesdoc.where.put("tesdoc_date",rowsel.getDateDB("tesdoc_date"));
	     			tab_tesdoc.where.put("tesdoc_num",rowsel.getInt("tesdoc_num"));
	     			tab_tesdoc.where.put("tesdoc_group",rowsel.getString("tesdoc_group"));
	     			tab_tesdoc.where.put("tesdoc_typesogg",rowsel.getInt("tesdoc_typesogg"));
	     			tab_tesdoc.where.put("tesdoc_cliforcode",rowsel.getInt("tesdoc_cliforcode"));
					if( tab_tesdoc.update() == false )
						strerr = "Errore riprisino D.d.T. sospeso!\n\n" + name_record;
					
					// Sblocca flag lock del record
					Globs.DB.freeLockDB(conn, chiavelock);
					
					// Gestione errore
					if( strerr.isEmpty() == true ) {
						count_del++;
						continue;
					}

					// Once the user chose "Si tutti" (OK_OPTION), later errors are passed over
					// without asking again.
					if( actionerr == JOptionPane.OK_OPTION )
						continue;
					Object[] opt = {"    Si tutti    ","    Si    ","    No    "};
					actionerr = Globs.optbox(context,"Attenzione",
											 strerr + "\n\nDesideri continuare l'elaborazione degli articoli successivi?\n",
											 JOptionPane.WARNING_MESSAGE,
											 JOptionPane.OK_OPTION,
											 null,opt,opt[1]);
					// "Si" (NO_OPTION) asks again on the next error; closing the dialog also
					// carries on to the next row.
					if( actionerr == JOptionPane.OK_OPTION )
						continue;
					if( actionerr == JOptionPane.CANCEL_OPTION )
						return Globs.RET_CANCEL;
				}
				// Se non ha modificato nessun documento
				if( count_del == 0 )
					return Globs.RET_NODATA;
				// Autocommit is off, so no update is saved until done() commits; a cancel or
				// no-data result rolls back every document, including those already updated.
				return ret;
			}
			@Override
			protected void done() {
				baseform.progress.finish();
				// Frees the last lock key again in case the loop ended through a return while that
				// document was still locked.
				Globs.DB.freeLockDB(conn, chiavelock);
				String ret = null;
				try {
					ret = (String) get();
					// Fine elaborazione con successo
					if( ret.equals(Globs.RET_OK) == true ) {
						// Commit happens only on RET_OK, so a partly completed run that was
						// cancelled leaves the database unchanged.
						Database.setCommit(conn, true);
						String tmpstr = "Documenti modificati = " + count_del + "\n";
						Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!\n\n" + tmpstr,
								     JOptionPane.INFORMATION_MESSAGE);
					} else
					// Dati non pronti per elaborazione
					if( ret.equals(Globs.RET_NODATA) == true ) {
						Database.setRollback(conn);
						Globs.mexbox(context, "Errore", "Nessun dato da elaborare!",
							         JOptionPane.INFORMATION_MESSAGE);
					}
					else
						Database.setRollback(conn);
					
					// Rinfresca la tabella
					tabescl_model.init(true);
				} catch (InterruptedException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				} catch (ExecutionException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				}
			}
			public void setMessage(int mode,String str) {
				switch(mode) {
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
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}	
}
