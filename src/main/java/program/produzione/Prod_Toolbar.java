/*
 * Builds a Swing toolbar for a production-lot screen and turns its button clicks into record
 * operations. The constructor lays out the visible buttons through addBtn, each wired to the
 * caller's ActionListener. It also creates hidden companion buttons that esegui clicks after its
 * own work, so the owning screen can add its handling at that point. setOpenMode switches which
 * buttons are enabled for each editing mode, while esegui dispatches on the pressed button, checks
 * permissions held in the Gest_Lancio object, takes record locks, and runs saves and deletions on
 * SwingWorker tasks that report through the shared progress panel. The fields openmode,
 * check_nuovo, check_duplica and chiavelock carry state from the start of an edit to the later
 * save or cancel.
 */
package program.produzione;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Prodfasi;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Check_Delete;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.GuidaOnLine;
import program.globs.Lis_Toolbar;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Password;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTable;
import program.magazzino.Gest_Mag;

public class Prod_Toolbar extends JToolBar {

	private static final long serialVersionUID = 1L;

	/**
	 * Alias of this, used by initialize and addBtn to add components and separators to the toolbar
	 * itself; finalize sets it to null.
	 */
	private Prod_Toolbar context = this;
	
	public Connection conn = null;
	/**
	 * Visible toolbar buttons, all created in initialize through addBtn, so each carries the
	 * shared ActionListener and the hover-border listener; esegui tells them apart by reference
	 * identity.
	 */
	public MyButton btntb_exit = null, btntb_first = null, btntb_last = null, btntb_prev = null, btntb_next = null;
	public MyButton btntb_nuovo = null, btntb_modifica = null, btntb_duplica = null, btntb_salva = null, btntb_annulla = null, btntb_progext = null, btntb_delete = null;
	public MyButton btntb_preview = null, btntb_print = null, btntb_genpdf = null;
	public MyButton btntb_help = null, btntb_viewmode = null, btntb_findlist = null;
	public MyButton btntb_import = null, btntb_export = null, btntb_fattddt = null;
	public MyLabel  lbltb_layout = null;
	public MyButton btntb_layout = null;
	
	public MyButton btntb_checknew = null;

	/**
	 * Hidden companion buttons, never placed on the toolbar but registered with the same
	 * ActionListener; esegui calls doClick on them after finishing its own part of an action, so
	 * the listener receives them as source and can add screen-specific steps.
	 */
	public MyButton btntb_exit_pers = null, btntb_nuovo_pers = null, btntb_modifica_pers = null, btntb_duplica_pers = null, btntb_salva_pers = null, btntb_salva_ok = null, btntb_annulla_pers = null, btntb_delete_pers = null;
	public MyButton btntb_checknew_pers = null;
	
	/**
	 * Created in initialize before the first addBtn call, so every button built there gets the
	 * hover behaviour.
	 */
	private MyBtntbListener btntbListener = null; //per cambiare il bordo del button
	/**
	 * Supplies the permission flags checked in esegui (inserimento, modifica, cancellazione,
	 * multicanc, importa, exporta, stampa), the program code applic and the parapps record read
	 * for the saved layout.
	 */
	public Gest_Lancio gl = null; //richiamo qui il gest_lancio x la toolbar
	public ActionListener al = null;
	/**
	 * Shared by the save and delete workers: esegui calls init just before scheduling a worker,
	 * the worker writes message lines, and done calls finish.
	 */
	public MyProgressPanel progress = null;
	
	public int btn_width, btn_height;
	/**
	 * Set by the new, modify and duplicate actions; the save worker's done reads them to decide
	 * whether to requery the list and then clears both, as does cancel.
	 */
	public boolean check_nuovo = false;
	public boolean check_duplica = false;
	
	/**
	 * Edit mode chosen by esegui for new, modify, duplicate and checknew; the save branch reads it
	 * to choose between key checking and a full data save. setOpenMode does not write this field.
	 */
	public int openmode;
	/**
	 * Lock key: table name followed by the record's key values. Set on modify, freed when a save
	 * succeeds or an edit is cancelled; the delete worker overwrites it for each row it processes.
	 */
	public String chiavelock = "";
	
	/**
	 * Current print layout, filled in initialize from the saved or predefined coordi record, or by
	 * the layout search button.
	 */
	public String coordi_code = "";
	public String coordi_progr = "";
	public String coordi_desc = "";
	public String coordi_tablegen = "";
	/**
	 * Black one-pixel line with two pixels of padding left and right, used for the layout label.
	 */
	private Border border = null;

	/**
	 * Stores the collaborators before initialize, which needs gl and al while building the
	 * buttons. Any exception from initialize is reported through Globs.gest_errore, so the
	 * constructor always returns; fields assigned after the failing step keep their null values.
	 */
	public Prod_Toolbar(Connection conn, ActionListener al, Gest_Lancio gl, MyProgressPanel progress) {
		super();

		this.conn = conn;
		this.gl = gl;
		this.al = al;
		this.progress = progress;
		
		// Built before initialize because lbltb_layout receives it when created there.
		border = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 1), BorderFactory.createEmptyBorder(0, 2, 0, 2));
		   
		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(null, e, true, true);
		}
	}
	
	public Prod_Toolbar getToolBar() {
		return this;
	}

	/**
	 * Enables or disables the twenty action buttons for one Globs mode; btntb_findlist and
	 * btntb_layout are left as they are, and a mode matching no branch changes nothing.
	 */
	public void setOpenMode(int openmode) {
		// New, modify and duplicate share one state: only save, cancel, external program and help
		// stay active, so navigation, delete, print and import/export are blocked until the user
		// saves or cancels.
		if (openmode==Globs.MODE_NEW) {
			btntb_exit.setEnabled(false);
			btntb_nuovo.setEnabled(false);
			btntb_modifica.setEnabled(false);
			btntb_duplica.setEnabled(false);
			btntb_first.setEnabled(false);
			btntb_prev.setEnabled(false);
			btntb_next.setEnabled(false);
			btntb_last.setEnabled(false);
			btntb_salva.setEnabled(true);
			btntb_annulla.setEnabled(true);
			btntb_progext.setEnabled(true);
			btntb_delete.setEnabled(false);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(false);
			btntb_import.setEnabled(false);
			btntb_export.setEnabled(false);
			btntb_fattddt.setEnabled(false);
			btntb_preview.setEnabled(false);
			btntb_print.setEnabled(false);
			btntb_genpdf.setEnabled(false);
			
		} else if (openmode==Globs.MODE_MOD) {
			btntb_exit.setEnabled(false);
			btntb_nuovo.setEnabled(false);
			btntb_modifica.setEnabled(false);
			btntb_duplica.setEnabled(false);
			btntb_first.setEnabled(false);
			btntb_prev.setEnabled(false);
			btntb_next.setEnabled(false);
			btntb_last.setEnabled(false);
			btntb_salva.setEnabled(true);
			btntb_annulla.setEnabled(true);
			btntb_progext.setEnabled(true);
			btntb_delete.setEnabled(false);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(false);
			btntb_import.setEnabled(false);
			btntb_export.setEnabled(false);
			btntb_fattddt.setEnabled(false);
			btntb_preview.setEnabled(false);
			btntb_print.setEnabled(false);
			btntb_genpdf.setEnabled(false);

		} else if (openmode==Globs.MODE_DUP) {
			btntb_exit.setEnabled(false);
			btntb_nuovo.setEnabled(false);
			btntb_modifica.setEnabled(false);
			btntb_duplica.setEnabled(false);
			btntb_first.setEnabled(false);
			btntb_prev.setEnabled(false);
			btntb_next.setEnabled(false);
			btntb_last.setEnabled(false);
			btntb_salva.setEnabled(true);
			btntb_annulla.setEnabled(true);
			btntb_progext.setEnabled(true);
			btntb_delete.setEnabled(false);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(false);
			btntb_import.setEnabled(false);
			btntb_export.setEnabled(false);
			btntb_fattddt.setEnabled(false);
			btntb_preview.setEnabled(false);
			btntb_print.setEnabled(false);
			btntb_genpdf.setEnabled(false);

		} else if (openmode==Globs.MODE_VIS) {
			btntb_exit.setEnabled(true);
			btntb_nuovo.setEnabled(true);
			btntb_modifica.setEnabled(true);
			btntb_duplica.setEnabled(true);
			btntb_first.setEnabled(true);
			btntb_prev.setEnabled(true);
			btntb_next.setEnabled(true);
			btntb_last.setEnabled(true);
			btntb_salva.setEnabled(false);
			btntb_annulla.setEnabled(false);
			btntb_progext.setEnabled(true);
			btntb_delete.setEnabled(true);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(true);
			btntb_import.setEnabled(true);
			btntb_export.setEnabled(true);
			btntb_fattddt.setEnabled(true);
			btntb_preview.setEnabled(true);
			btntb_print.setEnabled(true);
			btntb_genpdf.setEnabled(true);

		} else if (openmode==Globs.MODE_VIS_EMPTY) {
			btntb_exit.setEnabled(true);
			btntb_nuovo.setEnabled(true);
			btntb_modifica.setEnabled(false);
			btntb_duplica.setEnabled(false);
			btntb_first.setEnabled(false);
			btntb_prev.setEnabled(false);
			btntb_next.setEnabled(false);
			btntb_last.setEnabled(false);
			btntb_salva.setEnabled(false);
			btntb_annulla.setEnabled(false);
			btntb_progext.setEnabled(false);
			btntb_delete.setEnabled(false);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(true);
			btntb_import.setEnabled(true);
			btntb_export.setEnabled(true);
			btntb_fattddt.setEnabled(false);
			btntb_preview.setEnabled(false);
			btntb_print.setEnabled(false);
			btntb_genpdf.setEnabled(false);
			
		} else if (openmode==Globs.MODE_VIS_NULL) {
			btntb_exit.setEnabled(true);
			btntb_nuovo.setEnabled(false);
			btntb_modifica.setEnabled(false);
			btntb_duplica.setEnabled(false);
			btntb_first.setEnabled(false);
			btntb_prev.setEnabled(false);
			btntb_next.setEnabled(false);
			btntb_last.setEnabled(false);
			btntb_salva.setEnabled(false);
			btntb_annulla.setEnabled(false);
			btntb_progext.setEnabled(false);
			btntb_delete.setEnabled(false);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(true);
			btntb_import.setEnabled(false);
			btntb_export.setEnabled(false);
			btntb_fattddt.setEnabled(false);
			btntb_preview.setEnabled(false);
			btntb_print.setEnabled(false);
			btntb_genpdf.setEnabled(false);

		} else if (openmode==Globs.MODE_PRINT) {
			btntb_exit.setEnabled(true);
			btntb_nuovo.setEnabled(false);
			btntb_modifica.setEnabled(false);
			btntb_duplica.setEnabled(false);
			btntb_first.setEnabled(false);
			btntb_prev.setEnabled(false);
			btntb_next.setEnabled(false);
			btntb_last.setEnabled(false);
			btntb_salva.setEnabled(false);
			btntb_annulla.setEnabled(false);
			btntb_progext.setEnabled(false);
			btntb_delete.setEnabled(false);
			btntb_help.setEnabled(false);
			btntb_viewmode.setEnabled(false);
			btntb_import.setEnabled(false);
			btntb_export.setEnabled(false);
			btntb_fattddt.setEnabled(false);
			btntb_preview.setEnabled(false);
			btntb_print.setEnabled(false);
			btntb_genpdf.setEnabled(false);
			
		} else if (openmode==Globs.MODE_NOPRINT) {
			btntb_exit.setEnabled(true);
			btntb_nuovo.setEnabled(true);
			btntb_modifica.setEnabled(true);
			btntb_duplica.setEnabled(true);
			btntb_first.setEnabled(true);
			btntb_prev.setEnabled(true);
			btntb_next.setEnabled(true);
			btntb_last.setEnabled(true);
			btntb_salva.setEnabled(false);
			btntb_annulla.setEnabled(false);
			btntb_progext.setEnabled(true);
			btntb_delete.setEnabled(true);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(true);
			btntb_import.setEnabled(true);
			btntb_export.setEnabled(true);
			btntb_fattddt.setEnabled(true);
			btntb_preview.setEnabled(true);
			btntb_print.setEnabled(true);
			btntb_genpdf.setEnabled(true);
		}
	}
	
	/**
	 * Dispatches on which button was pressed by comparing btn to the toolbar's own buttons; an
	 * unmatched button does nothing. Permission failures show a dialog and return. Save and delete
	 * hand the database work to SwingWorker tasks and return at once. Only
	 * IllegalArgumentException and SecurityException are caught here and passed to
	 * Globs.gest_errore.
	 */
	public void esegui(final Application app, Connection conn, JButton btn, Gest_Table panel_table, ArrayList<String> val_newkeys) {
		int x = 0;
		final MyTable table = panel_table.getTable();
		// Local top-level container that shadows the field context and is the parent of every
		// dialog shown below.
		Container context = app.getTopLevelAncestor(); //x winmsg
		ArrayList<String> name_keys = null; //chiavi di una tabella
		
		try {
			if (btn == btntb_exit) {
				app.finalize();
			
			} else if (btn == btntb_nuovo) {
				if (!gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				openmode = Globs.MODE_NEW;
				check_nuovo = true;
				check_duplica = false;
				app.settacampi(Globs.MODE_NEW, true);
				btntb_nuovo_pers.doClick();
			
			} else if (btn == btntb_modifica) {
				if (!gl.modifica) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				openmode = Globs.MODE_MOD;
				check_nuovo = false;
				check_duplica = false;
				
				// Exactly one row must be selected; with none the method returns silently, with
				// several it warns.
				int[] selitems = table.getSelectedRows();
				if (selitems.length <= 0) return;
				if (selitems.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo un record per la modifica!", JOptionPane.WARNING_MESSAGE);
					return;
				}
	
				MyHashMap row = panel_table.getModel().getRowAt(selitems[0]);
				if (row == null) return;
	
				// Builds the lock key from the table name and each key column's value in
				// getTableKeys order; for table T with key values X and 7 the key becomes TX7.
				final ArrayList<String> keys = Globs.DB.getTableKeys(panel_table.TAB_NAME);
				chiavelock = panel_table.TAB_NAME;
				for (x = 0; x < keys.size(); x++) chiavelock = chiavelock.concat(row.getString(keys.get(x)));
				int errLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
				// When setLockDB reports LOCK_SI, isLockDB is queried; a non-null holder means
				// another operator owns the record and the edit stops with their info shown. Other
				// return codes let the edit continue.
				if (errLock == Database.LOCK_SI) {
					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
					if (lock != null) {
						Globs.mexbox(context, Lang.traduci("Attenzione"), 
								Lang.traduci("Il dato è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n", JOptionPane.WARNING_MESSAGE, false);
						return;
					}
				}
				// When getUpdateRecord returns true the list is requeried before the fields are
				// opened for editing.
				boolean diverso = Globs.DB.getUpdateRecord(conn, panel_table.TAB_NAME, keys, row);
				if (diverso) panel_table.execQuery(0, null, Globs.MODE_MOD, true, false);
				
				app.settacampi(Globs.MODE_MOD, false);
				btntb_modifica_pers.doClick();
	
			} else if (btn == btntb_duplica) {
				if (!gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				openmode = Globs.MODE_DUP;
				check_nuovo = false;
				check_duplica = true;
				app.settacampi(Globs.MODE_DUP, false);
				btntb_duplica_pers.doClick();
				
			} else if (btn == btntb_first) { //Solo il primo record da visualizzare
				panel_table.txt_ricerca.setText(""); //azzero qualsiasi cosa ci sia scritto sopra
				panel_table.ROW_TOTAL = panel_table.ROW_LIMIT;
				panel_table.ROW_POSITION = 0; //parto dall'inizio
				panel_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
			
			} else if (btn == btntb_prev) {
				// Moves up only when a row above the current one exists; with no selection
				// getSelectedRow is -1, so nothing happens.
				if (table.getSelectedRow() > 0) {
					table.setRowSelectionInterval(table.getSelectedRow() - 1, table.getSelectedRow() - 1);
					table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(),0, true));
				}
				
			} else if (btn == btntb_next) {
				// With no selection getSelectedRow is -1, so on a table of 5 rows -1 < 4 holds and
				// row 0 gets selected.
				if (table.getSelectedRow() < table.getRowCount() - 1) {
					table.setRowSelectionInterval(table.getSelectedRow() + 1, table.getSelectedRow() + 1);
					table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(),0, true));
				}

			} else if (btn == btntb_last) { //Solo ultima pagina
				panel_table.txt_ricerca.setText(""); //azzero qualsiasi cosa ci sia scritto sopra
				panel_table.ROW_TOTAL = panel_table.ROW_LIMIT;
				// Counts matching rows with the current WHERE. If they exceed one page, the
				// position jumps to count minus page size, e.g. 250 rows with a limit of 100 gives
				// position 150, the last 100 rows. Otherwise the last loaded row is selected and
				// scrolled into view.
				int tabcount = Globs.DB.countTab(conn, panel_table.TAB_NAME, panel_table.WHERE);
				if (tabcount > panel_table.ROW_LIMIT) {
					panel_table.ROW_POSITION = (tabcount - panel_table.ROW_LIMIT);
					panel_table.execQuery(1, null, Globs.MODE_VIS, true, false);
				} else {
					if (table.getRowCount() > 0) {
						table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
						table.scrollRectToVisible(table.getCellRect(table.getRowCount() - 1, 0, true));
					}
				}

			} else if (btn == btntb_salva) {
				// For new and duplicate only app.checkChiavi runs here and no worker is started;
				// for modify the data is validated, fields locked and the write done in the
				// background.
				if (openmode==Globs.MODE_NEW || openmode==Globs.MODE_DUP) {
					app.checkChiavi(); //controllo le chiavi
				} else {
					// A failed check returns before the button is disabled, and also skips the
					// companion click at the end of this branch.
					if (!app.checkDati()) return; //controllo i dati
					btntb_salva.setEnabled(false); //disabilito subito il tasto
				
					app.settacampi(Globs.MODE_PRINT, false); //disabilito i campi
					
					// Runs app.scriviDB off the event thread; done then handles the result back on
					// the event thread.
					class MyTask extends SwingWorker<Object, Object> {
						Application app = null;
						Connection conn = null;
						Gest_Table panel_table = null;
						ArrayList<String> val_newkeys = null;
						ArrayList<String> name_keys = null;
				
				        public MyTask(Application app, Connection conn, Gest_Table panel_table, ArrayList<String> val_newkeys, ArrayList<String> name_keys) {
							this.app = app;
							this.conn = conn;
							this.panel_table = panel_table;
							this.val_newkeys = val_newkeys;
							this.name_keys = name_keys;
				        }
				        
				        //Il metodo eseguito in background
				        @Override
				        protected String doInBackground() {
							setMessage(0, "Salvataggio movimenti...");
							try {						
								// A false result or IllegalArgumentException yields RET_ERROR; the
								// fields are put back into modify mode so the user can correct and
								// retry.
								if (!app.scriviDB()) {
									app.settacampi(Globs.MODE_MOD, false); 
									return Globs.RET_ERROR;
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								return Globs.RET_ERROR;
							}
							
							return Globs.RET_OK;
				        }
				        
				        @Override
				        protected void done() {
				        	// Always closes the progress panel and re-enables save. On RET_OK it
				        	// frees the lock, requeries the list only for a plain modify, clicks
				        	// the save-ok companion and clears both flags; any other result or an
				        	// exception from get returns the fields to modify mode.
				        	try {
								setMessage(1, null);
								btntb_salva.setEnabled(true);
								String ret = (String) get(); //legge il risultato di doInBackground
								
								if (ret.equals(Globs.RET_OK)) {
									Globs.DB.freeLockDB(conn, chiavelock);
									if (!check_nuovo && !check_duplica) panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
									btntb_salva_ok.doClick();
									check_nuovo = false;
									check_duplica = false;
								} else {
									app.settacampi(Globs.MODE_MOD, false);
								}
								
				        	} catch (InterruptedException e) {
				        		e.printStackTrace();
				        		app.settacampi(Globs.MODE_MOD, false);
							} catch (ExecutionException e) {
								e.printStackTrace();
								app.settacampi(Globs.MODE_MOD, false);
							}
				        }
				        
				        public void setMessage(int mode, String str) {
				        	switch (mode) {
							case 0:
								progress.setmex(1, str);
								break;
							case 1:
								progress.finish();
								break;
							}
				        }
					}
					
					final MyTask task = new MyTask(app, conn, panel_table, val_newkeys, name_keys);
	
					//Avvia il task nell'EDT.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							task.execute();
						}
					});
					progress.init(0, 100, 0, true);
				}
				
				// Clicked for new and duplicate too, and in modify mode while the worker may still
				// be writing.
				btntb_salva_pers.doClick(); //clicco sempre
				
			} else if (btn == btntb_annulla) {
				// Default answer is No; on Yes the flags are cleared, the lock freed and the
				// fields returned to browse mode before the companion click.
				Object[] options = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context,"Attenzione", "Annullando l'operazione le modifiche non salvate verranno perse, annullare comunque?\n", JOptionPane.WARNING_MESSAGE,
						JOptionPane.YES_NO_OPTION,null,options,options[1]);
				
				if (retmsg != JOptionPane.YES_OPTION) return;
				
				check_nuovo = false;
				check_duplica = false;
				
				Globs.DB.freeLockDB(conn, chiavelock);
				
				app.settacampi(Globs.MODE_VIS, true);
				btntb_annulla_pers.doClick();
			
			} else if (btn == btntb_progext) {
				
			} else if (btn == btntb_delete) {
				// Deletion needs delete permission, and more than one selected row also needs
				// multicanc.
				if (!gl.cancellazione) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (table.getSelectedRow() == -1) return;
				
				boolean ret = false;
				int[] selitems = table.getSelectedRows();
				if (selitems.length <= 0) return;
				if (selitems.length > 1 && !gl.multicanc) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// When the production settings name a responsible user or delegates, only those
				// users may delete, compared case-insensitively. Delegates are split on ~ with
				// limit -1, so u1~u2 gives two names and trailing empty entries are kept.
				MyHashMap prodfasi = Prodfasi.findrecord(conn);
				String responsab = prodfasi.getString("prodfasi_responsabile");
				String[] delegati = null;
				if (!prodfasi.getString("prodfasi_delegati").isEmpty()) delegati = prodfasi.getString("prodfasi_delegati").split("~", -1);
				if (!responsab.isEmpty() || delegati != null) {
					boolean lock = true;
					if (Globs.UTENTE.getString("utenti_name").equalsIgnoreCase(responsab)) lock = false;
					if (lock && delegati != null) for (x=0; x < delegati.length; x++) {
						if (Globs.UTENTE.getString("utenti_name").equalsIgnoreCase(delegati[x])) {
							lock = false;
							break;
						}
					}
					if (lock) {
						Globs.mexbox(context, "Attenzione", "L'utente corrente non è abilitato ad eseguire l'operazione selezionata.", JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
				
				Object[] options = {"    Si    ", "    No    "};
				String mex = "<html><strong><font color=red>Tale operazione esegue la cancellazione di tutte le fasi del ciclo di produzione del lotto,<BR>"
						+ "compresa la movimentazione di magazzino.</strong></font><BR><BR>Confermi comunque la cancellazione dei dati selezionati?</html>";
				int retmsg = Globs.optbox(context,"Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[1]);
				if (retmsg != JOptionPane.YES_OPTION) {
					return;
				}
				// When the settings require a password and the user has one, the typed password
				// must match; otherwise Popup_ConfMulti asks for confirmation. Cancelling either
				// dialog aborts.
				if (prodfasi!= null && prodfasi.getBoolean("prodfasi_f1_password") && !Globs.UTENTE.getString("utenti_password").isEmpty()) {
					String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", 
							"L'azione selezionata richiede di immettere la password dell'utente.", Popup_Password.OPT_PASSCHECK, null, null, false);
					if (password == null) return;
					if (!password.equals(Globs.UTENTE.getString("utenti_password"))) {
						Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
						return;
					}
				} else {
					if (!Popup_ConfMulti.showDialog(conn, gl.applic, null)) return; //Richiesta di password di riconferma dei dati
				}
	
						
				// Deletes the selected lots one by one in the background, pausing the list update
				// thread first; done resumes it only when the result is RET_OK.
				class MyTask extends SwingWorker<Object, Object> {
					Connection conn = null;
					Component context = null;
					Gest_Table panel_table = null;
					int[] selitems = null;
					
					public MyTask(Connection conn, Component context, Gest_Table panel_table, int[] selitems) {
						this.conn = conn;
						this.context = context;
						this.panel_table = panel_table;
						this.selitems = selitems;
					}
					
					//Il metodo eseguito in background
					@Override
					protected String doInBackground() {
						Check_Delete check_delete = new Check_Delete(context, conn, panel_table.TAB_NAME, panel_table.TAB_KEY1);
						panel_table.task_updlist.setPause(true);
						for (int x = 0; x < selitems.length; x++) {
							setMessage(1, "Eliminazione record " + (x + 1) + "...");
							
							try {
								MyHashMap row = panel_table.getModel().getRowAt(selitems[x]);
								// Readable lot label used in the lock-conflict dialog.
								String name_record = Lang.traduci("Lotto di Produzione (")+row.getString("prodtes_numlotto")+")"+
										Lang.traduci(" del ")+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, row.getString("prodtes_dtlottoapert"));
								
								// Targets the production header by lot opening date and lot
								// number, the two columns used as key throughout this loop.
								DatabaseActions tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2, true, true, false);
								tab.where.put("prodtes_dtlottoapert", row.getDateDB("prodtes_dtlottoapert"));
								tab.where.put("prodtes_numlotto", row.getString("prodtes_numlotto"));

								//Verifica cancellazione di riferimenti 
								chiavelock = panel_table.TAB_NAME + row.getString("prodtes_dtlottoapert") + row.getString("prodtes_numlotto");
								// Rows failing the reference check are skipped without further
								// action.
								if (check_delete.check(tab.where)) {
									//Controllo se è lockkato
									int retmsg = 0;
									// retmsg starts at 0, so an unlocked row goes straight to
									// deletion. For a locked row the loop rechecks the lock and
									// asks Retry, Skip or Cancel; Retry returns 0 and repeats
									// until the lock is gone, which exits with retmsg still 0.
									// Skip and Cancel return 1 and 2, matching NO_OPTION and
									// CANCEL_OPTION.
									MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
									if (lock != null) do {
										if (retmsg!=0) break;
										lock = Globs.DB.isLockDB(conn, chiavelock);
										if (lock == null) break;
										String mex = name_record + 
												Lang.traduci("\n occupato dal seguente operatore:")+
												lock.getString("lockrec_mexinfo")+"\n\n";
										Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Salta    "), Lang.traduci("    Annulla    ")};
										retmsg = Globs.optbox(context,
												Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, 
												JOptionPane.YES_NO_OPTION, null, btn, btn[0],
												false);
									} while (retmsg==0);
									if (retmsg == JOptionPane.YES_OPTION) {
										MyHashMap keys = new MyHashMap();
										keys.put("prodtes_dtlottoapert", tab.where.getDateDB("prodtes_dtlottoapert"));
										keys.put("prodtes_numlotto", tab.where.getString("prodtes_numlotto"));
										// The row is locked before any change and unlocked after
										// the companion click.
										Globs.DB.setLockDB(conn, gl.applic, chiavelock);
										
										boolean ret = true;

										//Annullamento movimenti di produzione
										ret = Gest_Prod.annulla_prodmov(conn, context, gl.applic, keys.getDateDB("prodtes_dtlottoapert"), 
												keys.getString("prodtes_numlotto"), null);
										
										if (ret) {
											// For a lot linked to a document, stock is recomputed,
											// warehouse movements are cancelled, and the
											// document's protocol counter is reset through its
											// tabdoc record.
											if (!row.getString("prodtes_doccode").isEmpty()) {
												MyHashMap tesdoc = new MyHashMap();
												tesdoc.put("tesdoc_code", row.getString("prodtes_doccode"));
												tesdoc.put("tesdoc_date", row.getDateDB("prodtes_docdate"));
												tesdoc.put("tesdoc_num", row.getInt("prodtes_docnum"));
												tesdoc.put("tesdoc_group", row.getString("prodtes_docgroup"));
												tesdoc.put("tesdoc_typesogg", null);
												tesdoc.put("tesdoc_cliforcode", Globs.DEF_INT);
												
												Gest_Mag.scrivi_giacenza(conn, context, gl.applic, tesdoc, true);
												
												MyHashMap keys_mag = new MyHashMap();
												keys_mag.put("movmag_code", row.getString("prodtes_doccode"));
												keys_mag.put("movmag_date", row.getDateDB("prodtes_docdate"));
												keys_mag.put("movmag_num", row.getInt("prodtes_docnum"));
												keys_mag.put("movmag_group", row.getString("prodtes_docgroup"));
												keys_mag.put("movmag_typesogg", null);
												keys_mag.put("movmag_cliforcode", Globs.DEF_INT);

												ret = Gest_Mag.annulla_magazzino(conn, context, gl.applic, keys_mag, true);
												
												//Ripristina numerazione tabdoc
												ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("prodtes_doccode"));
												if (tabdoc != null) {
													ret = Tabprot.setLastProt(context, conn, tabdoc.getString("tabdoc_codeprot"), 
															Globs.getCampoData(1, row.getDateDB("prodtes_docdate")), row.getInt("prodtes_docnum"));
													tabdoc.close();
												}
											}

											// The header is deleted only after the reversals
											// succeed; the lot protocol is then reset from the
											// last LEN_NUMPROT characters of the lot number, e.g.
											// with a length of 4 the lot AB0012 gives 0012, read
											// as 12. Lot numbers no longer than that length leave
											// the protocol unchanged.
											if (ret) {
												ret = tab.delete();
												if (ret) { //Ripristina numerazione del lotto
													if (prodfasi != null && !prodfasi.getString("prodfasi_codeprot").isEmpty()) {
														Integer numprot = null;
														String numlotto = keys.getString("prodtes_numlotto");
														if (numlotto.length() > Gest_Prod.LEN_NUMPROT) numprot = Globs.chartoint(numlotto.substring(numlotto.length() - Gest_Prod.LEN_NUMPROT));
														
														if (numprot != null) ret = Tabprot.setLastProt(context, conn, prodfasi.getString("prodfasi_codeprot"), 
																Globs.getCampoData(1, keys.getDateDB("prodtes_dtlottoapert")), numprot);
													}
												}
											}
										}
										// Clicked whenever the row reached the Retry branch,
										// whatever the outcome of the steps above.
										btntb_delete_pers.doClick();
										Globs.DB.freeLockDB(conn, chiavelock);
										
									} else if (retmsg == JOptionPane.NO_OPTION) {
										continue;
									} else if (retmsg == JOptionPane.CANCEL_OPTION) return Globs.RET_CANCEL;
								}
							} catch (Exception e) {
								Globs.DB.freeLockDB(conn, chiavelock);
								Globs.gest_errore(context, e, true, true);
							}
						}
						return Globs.RET_OK;
					}
					
					@Override
					protected void done() {
						try {							
							// On RET_OK the list is reloaded and the update thread resumed; the
							// progress panel is closed in every case.
							if (get().equals(Globs.RET_OK)) {
								panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
								panel_table.task_updlist.setPause(false); //*faccio ripartire il thread di aggiornamento
							}
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, true);
						}
			        	setMessage(3, null);
					}
					
					/**
					 * Modes 0 to 2 write str to the matching progress message line, mode 3 closes
					 * the panel.
					 */
					public void setMessage(int mode, String str) {
						switch (mode) {
						case 0:
							progress.setmex(0, str);
							break;
						case 1:
							progress.setmex(1, str);
							break;
						case 2:
							progress.setmex(2, str);
							break;
						case 3:
							progress.finish();
							break;
						}
					}
				}

				final MyTask task = new MyTask(conn, context, panel_table, selitems);

				//Avvia il task nell'EDT.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();
					}
				});
				progress.init(0, 100, 0, true);
			
			} else if (btn == btntb_help) {
				GuidaOnLine.apri_guida(context, gl.applic);
			
			} else if (btn == btntb_import) {
				if (!gl.importa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// The update thread, when present, is paused for the whole CSV import and resumed
				// afterwards.
				if (panel_table.task_updlist != null) panel_table.task_updlist.setPause(true);
				
				DatabaseActions tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2, false, false, false);
				tab.importCSV(null);
				
				if (panel_table.task_updlist != null) panel_table.task_updlist.setPause(false); //*faccio ripartire il thread di aggiornamento
	
			
			} else if (btn == btntb_export) {
				if (!gl.exporta) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				DatabaseActions tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2, false, false, false);
				tab.exportCSV();
			
			} else if (btn == btntb_layout) {
				// Lists layouts of type 0 for this program that belong to the current user or to
				// no user; sqlText doubles quotes in the user name. An empty result means nothing
				// was chosen. A selection updates the code, program and label and is saved to
				// parapps_layout so initialize finds it next time.
				ListParams lp = new ListParams("coordi");
				lp.WHERE = " @AND (coordi_utente = '"+sqlText(Globs.UTENTE.getString("utenti_name"))+"'"+
						" OR " + "coordi_utente" + " = '')" +
						" @AND coordi_progr = '"+gl.applic+"'" + 
						" @AND coordi_type = "+0;
				lp.LARGCOLS = new Integer[] {120, 700, 80};
				lp.NAME_COLS = new String[] {"Codice Layout", "Descrizione"};
				lp.DB_COLS = new String[] {"coordi_code", "coordi_descript"};
				HashMap<String, String >valoresel = Coordi.lista(null, gl.applic, "Lista Layout per " + gl.titolo, null, lp);
				if (valoresel.size() != 0) {
					coordi_code = valoresel.get("coordi_code");
					coordi_progr = valoresel.get("coordi_progr");
					lbltb_layout.setText(valoresel.get("coordi_code") + " - " + valoresel.get("coordi_descript"));
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", coordi_code);
					Parapps.setRecord(null, gl.applic, values);
				}

			} else if (btn == btntb_preview) {
				// Preview and print need print permission; PDF export needs export permission and
				// passes the literal EXPORT mode.
				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				app.stampa(Print_Export.EXP_PREVIEW);
			
			} else if (btn == btntb_print) {
				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				app.stampa(Print_Export.EXP_DIRETTA);
			
			} else if (btn == btntb_genpdf) {
				if (!gl.exporta) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				app.stampa("EXPORT");
			
			} else if (btn == btntb_checknew) {
				//Se il record con le nuove chiavi esiste lo filtro, altrimenti chiedo se inserirlo
				name_keys = Globs.DB.getTableKeys(panel_table.TAB_NAME);
				if (Globs.DB.findTabRecord(conn, panel_table.TAB_NAME, val_newkeys)) {
					//Aggiungo al WHERE le chiavi
					for (x = 0; x < name_keys.size(); x++) {
						if (val_newkeys.get(x) != null) panel_table.DB_FILTRO = panel_table.DB_FILTRO.concat(" @AND "+name_keys.get(x)+" = '" + sqlText(val_newkeys.get(x))+"'");
					}
					panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				
				} else {
					Object[] options = {"    Si    ", "    No    "};
					int ret = Globs.optbox(context, "Attenzione", "Record inesistente, vuoi inserirlo?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[1]);
					if (ret == JOptionPane.YES_OPTION) {
						openmode = Globs.MODE_MOD;
						app.settacampi(Globs.MODE_MOD, false);
						btntb_checknew_pers.doClick();
					} else btntb_annulla.doClick();
				}
			}
		} catch (IllegalArgumentException e) {
			Globs.gest_errore(context, e, true, true);
		} catch (SecurityException e) {
			Globs.gest_errore(context, e, true, true);
		}
	}
	
	/**
	 * Doubles single quotes for SQL literals, so l'anno becomes l''anno; null is returned
	 * unchanged.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Creates a button on parent with a two-pixel empty border matching the one the hover listener
	 * restores, hooks it to the shared ActionListener and hover listener, and adds a separator of
	 * width sep to the toolbar itself, even when parent is another panel.
	 */
	public MyButton addBtn(JComponent parent, int rows, int cols, String img, String text, String tooltip, int marginbox, int sep) {
		int borderwidth = 2; //dimensione bordo tooltip
		MyButton btn = new MyButton(parent, rows, cols, img, text, tooltip, marginbox);
		btn.setBorder(BorderFactory.createEmptyBorder(borderwidth, borderwidth, borderwidth, borderwidth));
		btn.setOpaque(false);
		btn.addActionListener(al);
		context.addSeparator(new Dimension(sep, context.getHeight()));
		if (btntbListener != null) btn.addMouseListener(btntbListener);
		return btn;
	}
	
	/**
	 * Shows a lowered etched border while the pointer is over an enabled button and restores the
	 * two-pixel empty border on exit. The source is cast to MyButton, so it may only be attached
	 * to MyButton instances.
	 */
	class MyBtntbListener implements MouseListener {
		final static int borderwidth = 2; //dimensione bordo tooltip
		
		@Override
		public void mouseClicked(MouseEvent arg0) {
		}

		@Override
		public void mouseEntered(MouseEvent arg0) {
			//Quando entro metto il bordo
			if (((MyButton)arg0.getSource()).isEnabled()) {
				((MyButton)arg0.getSource()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				((MyButton)arg0.getSource()).setBorderPainted(true);
			}
		}

		@Override
		public void mouseExited(MouseEvent arg0) {
			//Quando ritorno tolgo il bordo
			((MyButton)arg0.getSource()).setBorder(BorderFactory.createEmptyBorder(borderwidth, borderwidth, borderwidth, borderwidth));
			((MyButton)arg0.getSource()).setBorderPainted(true);
		}

		@Override
		public void mousePressed(MouseEvent arg0) {
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
		}
	
	}

	/**
	 * The hover listener must exist before the first addBtn call. Buttons are added in toolbar
	 * order, with separators of 5 or 30 pixels grouping them. Import and export are then hidden,
	 * the layout panel holds its search button and label, and the hidden companions are created
	 * last. Finally the layout is read from the saved parapps_layout, or, when none is saved, the
	 * predefined layout is loaded and saved back.
	 */
	private void initialize() {
		int sep_small = 5; //5
		int sep_large = 30; //30
		
		btn_width = 18;
		btn_height = 18;

		context.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		context.setFloatable(false);
		context.setBorder(null);
		context.setFocusable(false);
		
		btntbListener = new MyBtntbListener();
			
        btntb_exit = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "exit.png", null, "Uscita", 0, sep_large);
        btntb_nuovo = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "nuovo_blu.png", null, "Nuovo (F3)", 0, sep_small);
        btntb_modifica = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", null, "Modifica (F4)", 0, sep_small);
        btntb_duplica = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "duplica_blu.png", null, "Duplica (F5)", 0, sep_large);
        btntb_first = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0, sep_small);
        btntb_prev = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0, sep_small);
        btntb_next = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0, sep_small);
        btntb_last = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0, sep_large);
        btntb_salva = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "ok_verde.png", null, "Salva (F10)", 0, sep_small);
        btntb_annulla = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "annulla3.png", null, "Ripristina (ESC)", 0, sep_large);
        btntb_delete = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "delete_blu.png", null, "Cancella Record (CANC)", 0, sep_large);
        btntb_progext = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "progext_blu.png", null, "Programma Esterno (F7)", 0, sep_large);
        btntb_help = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "help_blu.png", null, "Guida (F1)", 0, sep_large);
        btntb_viewmode = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "listmode_blu.png", null, "Cambia la posizione della lista dati (F12)", 0, sep_small);
        btntb_findlist = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "search_blu.png", null, "Seleziona un elemento dalla lista", 0, sep_small);
        btntb_import = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "importa_blu.png", null, "Importa dati da file di testo", 0, 0);
        btntb_export = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "esporta_blu.png", null, "Esporta dati su file di testo", 0, sep_small);
        btntb_import.setVisible(false);
        btntb_export.setVisible(false);
        
        btntb_fattddt = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "fattddt_blu2.png", null, "Generazione automatica di un documento dal documento attuale", 0, sep_large);
        
        MyPanel panel_layout = new MyPanel(context, new FlowLayout(FlowLayout.CENTER, 2, 0), "Layout di Stampa");
        btntb_layout = addBtn(panel_layout, btn_height, btn_width, "search_r.png", null, "Ricerca Layout", 0, 0);
        lbltb_layout = new MyLabel(panel_layout, 2, 30, Lis_Toolbar.NO_LAYOUT, SwingConstants.LEFT, border);
        
        btntb_preview = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_preview_blu.png", null, "Anteprima di Stampa (F11)", 0, sep_small);
        btntb_print = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_blu.png", null, "Stampa", 0, sep_small);
        btntb_genpdf = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "espfile_blu.png", null, "Esporta in Pdf", 0, 0);

        new MyPanel(context, null, null);
        
        btntb_checknew = new MyButton();
        btntb_exit_pers = new MyButton(); btntb_exit_pers.addActionListener(al);
        btntb_nuovo_pers = new MyButton(); btntb_nuovo_pers.addActionListener(al);
        btntb_modifica_pers = new MyButton(); btntb_modifica_pers.addActionListener(al);
        btntb_duplica_pers = new MyButton(); btntb_duplica_pers.addActionListener(al);
        btntb_salva_pers = new MyButton(); btntb_salva_pers.addActionListener(al);
        btntb_salva_ok = new MyButton(); btntb_salva_ok.addActionListener(al);
        btntb_annulla_pers = new MyButton(); btntb_annulla_pers.addActionListener(al);
        btntb_delete_pers = new MyButton(); btntb_delete_pers.addActionListener(al);
        btntb_checknew_pers = new MyButton(); btntb_checknew_pers.addActionListener(al);

    	btntb_progext.setFocusable(false);
    	
    	//Cerco il layout se c'è
    	ResultSet coordi = null;
    	boolean updparapps = false;
    	
    	if (gl != null && gl.parapps != null && !gl.parapps.getString("parapps_layout").isEmpty()) {
    		coordi = Coordi.findtestata(null, gl.parapps.getString("parapps_layout"), gl.applic);
    	} else {
    		coordi = Coordi.findpredef(null, gl.applic);
    		updparapps = true; //in modo da aggiornare il layout dopo aver preso il primo layout predefinito trovato
    	}
    	
    	if (coordi != null) {
    		try {
				// Only the first row of the result is used.
				if (coordi.first()) {
					coordi_code = coordi.getString("coordi_code");
					coordi_progr = coordi.getString("coordi_progr");
					coordi_desc = coordi.getString("coordi_descript");
					coordi_tablegen = coordi.getString("coordi_tablegen");
					lbltb_layout.setText(coordi_code + " - " + coordi_desc);
					if (updparapps) {
						MyHashMap values = new MyHashMap();
						values.put("parapps_layout", coordi_code);
						Parapps.setRecord(null, gl.applic, values);
					}
				}
				coordi.close();
			} catch (SQLException e) {
				Globs.gest_errore(null, e, true, false);
			}
    	}
	}
	
	  @Override
	  protected void finalize() {
		  gl = null;
	      context = null;
	  }
}
