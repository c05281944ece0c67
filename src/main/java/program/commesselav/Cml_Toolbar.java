/*
 * Builds the icon toolbar for the job-work document screen and carries out each button's action
 * against the list table, the database and the owning Application. Every visible button sends its
 * clicks to the ActionListener given to the constructor, and that listener is expected to call
 * esegui with the clicked button, which picks the action by object identity. After most actions
 * esegui calls doClick on an unshown "_pers" button, which fires the same listener again so the
 * screen can run its own follow-up step. Modify takes one database lock per selected row and keeps
 * the keys in shared state until save or cancel frees them. Save and delete run in SwingWorkers
 * that report through the shared progress panel, and the print layout is loaded at startup and can
 * be changed from the layout button.
 */
package program.commesselav;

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
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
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
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTable;
import program.magazzino.Gest_Mag;

/**
 * Button fields are public, and esegui compares the clicked button against them with ==, so a
 * field that is reassigned after construction no longer matches clicks from the button that is
 * actually on the toolbar.
 */
public class Cml_Toolbar extends JToolBar {

	private static final long serialVersionUID = 1L;			
	/**
	 * Alias of this used as the target of setLayout, addSeparator and the other setup calls in
	 * initialize and addBtn; finalize sets it to null.
	 */
	private Cml_Toolbar context = this;
	public Connection conn = null;

	/**
	 * Visible buttons, each built by addBtn in initialize, so each carries the shared
	 * ActionListener and the hover border listener.
	 */
	public MyButton btntb_exit = null;   
	public MyButton btntb_first = null;			
	public MyButton btntb_last = null;      		
	public MyButton btntb_prev = null;      		
	public MyButton btntb_next = null;      		
	public MyButton btntb_nuovo = null;    		
	public MyButton btntb_modifica = null; 		
	public MyButton btntb_duplica = null;  		
	public MyButton btntb_salva = null;    		
	public MyButton btntb_annulla = null;  		
	public MyButton btntb_progext = null;   		
	public MyButton btntb_delete = null;  			
	public MyButton btntb_preview = null;  		
	public MyButton btntb_print = null;  		
	public MyButton btntb_genpdf = null;  			
	public MyButton btntb_help = null;  			
	public MyButton btntb_viewmode = null;  		
	public MyButton btntb_findlist = null;
	public MyButton btntb_import = null;
	public MyButton btntb_export = null;
	public MyButton btntb_fattddt = null;  			
	/**
	 * Shows the current print layout as "code - description"; it is set at startup and again when
	 * a layout is picked from the list.
	 */
	public MyLabel lbltb_layout = null;
	public MyButton btntb_layout = null;
	public MyButton btntb_checknew = null;  			

	/**
	 * Buttons that are never added to any container; each gets only the shared ActionListener and
	 * is fired with doClick from esegui to tell the listener which step just finished.
	 * btntb_salva_ok fires only from the save worker after a successful write.
	 */
	public MyButton btntb_exit_pers = null;   
	public MyButton btntb_nuovo_pers = null;    		
	public MyButton btntb_modifica_pers = null; 		
	public MyButton btntb_duplica_pers = null;  		
	public MyButton btntb_salva_pers = null;    		
	public MyButton btntb_salva_ok = null;    		
	public MyButton btntb_annulla_pers = null;  		
	public MyButton btntb_delete_pers = null;  		
	public MyButton btntb_checknew_pers = null;  		

	/**
	 * Must exist before the first addBtn call, because addBtn attaches the hover listener only
	 * when this field is non-null.
	 */
	private MyBtntbListener btntbListener = null;

	public Gest_Lancio gl = null;
	public ActionListener al = null;		
	public MyProgressPanel progress = null;

	/**
	 * Both are set to 18 in initialize and passed to MyButton as its rows and cols arguments; the
	 * layout button passes them in the opposite order, which gives the same result while both
	 * equal 18.
	 */
	public int btn_width;
	public int btn_height;
	/**
	 * Both flags are cleared by cancel and by a successful save; while either is set, the save
	 * worker skips the list refresh.
	 */
	public boolean check_nuovo = false;		// Nuovo record creato via Toolbar
	public boolean check_duplica = false;	// Duplica record creato via Toolbar

	/**
	 * Set by esegui to MODE_NEW, MODE_MOD or MODE_DUP; save reads it to choose between the
	 * background write and app.checkChiavi. setOpenMode does not write it, because its parameter
	 * has the same name.
	 */
	public int openmode;
	/**
	 * Lock key made of the table name followed by each key value with no separator, so table "T"
	 * with key values "DDT" and "12" gives "TDDT12". Modify, save, cancel and the delete worker
	 * all write or read this one field.
	 */
	public String chiavelock = "";
	/**
	 * Every lock key taken by modify; freeLocks releases them all and empties the list.
	 */
	private ArrayList<String> chiavilock = new ArrayList<String>();
	
	/**
	 * Current print layout; code and progr are set at startup and on every layout pick, while desc
	 * and tablegen are set only at startup.
	 */
	public String coordi_code = "";
	public String coordi_progr = "";
	public String coordi_desc = "";
	public String coordi_tablegen = "";
	/**
	 * One-pixel black line with two pixels of padding on the left and right, used as the frame of
	 * the layout label.
	 */
	private Border border = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK,1), BorderFactory.createEmptyBorder(0,2,0,2));

	/**
	 * Costruttore
	 */
	public Cml_Toolbar(Connection conn, ActionListener al, Gest_Lancio gl, MyProgressPanel progress) {
		// The fields are assigned before initialize because addBtn attaches al to every button and
		// initialize reads gl when it loads the layout.
		super();	
		this.conn = conn;
		this.gl = gl;
		this.al = al;
		this.progress = progress;
		initialize(); 
	}

	/**
	 * getToolBar
	 */
	public Cml_Toolbar getToolBar() {
		// Returns this same instance, not a copy.
		return this;
	}

	/**
	 * Setta i tasti della Barra degli strumenti 
	 */
	public void setOpenMode(int openmode) {
		// NEW, MOD and DUP produce the same state: only save, cancel, external program and help
		// stay enabled, so exit, navigation and the other actions are blocked while a record is
		// being edited. A mode value matching no branch leaves every button as it was, and
		// btntb_findlist and btntb_layout are not touched in any branch.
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
			// Browse state: everything is enabled except save and cancel; MODE_NOPRINT below sets
			// exactly the same states.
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
			// An empty list only allows exit, new, view mode, import, export and help; save and
			// cancel are not set in this branch and keep whatever state they had.
			btntb_exit.setEnabled(true);
			btntb_nuovo.setEnabled(true);
			btntb_modifica.setEnabled(false);
			btntb_duplica.setEnabled(false);
			btntb_first.setEnabled(false);  
			btntb_prev.setEnabled(false);  
			btntb_next.setEnabled(false);   
			btntb_last.setEnabled(false);   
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
			// A null list leaves only exit, help and view mode usable.
			btntb_exit.setEnabled(true);
			btntb_nuovo.setEnabled(false);
			btntb_modifica.setEnabled(false);
			btntb_duplica.setEnabled(false);
			btntb_first.setEnabled(false);  
			btntb_prev.setEnabled(false);  
			btntb_next.setEnabled(false);   
			btntb_last.setEnabled(false);   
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
		} else if (openmode==Globs.MODE_PRINT) {	// Abilito solo l'uscita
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
			// Same states as MODE_VIS, button for button.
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
	 * Routine principale
	 */
	public void esegui(Application app, Connection conn, JButton btn, Gest_Table panel_table, ArrayList<String> val_newkeys) {
		// Dispatches on the identity of btn, and each branch returns once it finishes. panel_table
		// and app are dereferenced here before any branch runs, so both must be present for every
		// button. The local context is the screen's top-level container and serves as the parent
		// of every dialog.
		MyTable table = panel_table.getTable(); 
		Container context = app.getTopLevelAncestor();
		// Only the check-new branch fills this; the save task is always built with the null value.
		ArrayList<String> name_keys = null;

		try {
			/**
			 *  USCITA
			 */
			if (btn == btntb_exit) {
				// Exit calls the Application's finalize directly and returns; nothing else on the
				// toolbar changes.
				if (app != null) app.finalize();
				return;
			/**
			 *  NUOVO  
			 */
			} else if (btn == btntb_nuovo) {
				// When gl.inserimento is false, an access-denied box is shown and nothing changes;
				// the same check pattern guards modify, duplicate, delete, import, export and
				// printing with their own flags.
				if (!gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.CANCEL_OPTION);
					return;
				}
				// The field is put into insert mode and the mode is recorded before the listener
				// is notified through btntb_nuovo_pers, so the listener already sees MODE_NEW in
				// openmode.
				openmode = Globs.MODE_NEW;
				this.check_nuovo = true;
				this.check_duplica = false;
				app.settacampi(Globs.MODE_NEW, true);
				btntb_nuovo_pers.doClick();
				return;
			/**
			 *  MODIFICA  
			 */
			} else if (btn == btntb_modifica) {
				if (!gl.modifica) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.CANCEL_OPTION);
					return;
				}
				openmode = Globs.MODE_MOD;
				this.check_nuovo = false;	
				this.check_duplica = false;
				
				// With no rows selected, modify returns after openmode and the flags have already
				// been changed, but before the fields or locks are touched.
				int[] selitems = table.getSelectedRows();  // Prendo i records selezionati
				if (selitems.length<=0) return;
				
				// Names of the table's key columns; their values, taken in this order, build each
				// row's lock key.
				ArrayList<String> keys = Globs.DB.getTableKeys(panel_table.TAB_NAME);  
				MyHashMap row;
				MyHashMap lock;
				// First pass only checks for locks: if any selected row is already locked, the
				// operator is shown and the method returns before any lock is taken, so one busy
				// row leaves all rows unlocked.
				for (int x=0; x<selitems.length; x++) {
					row = panel_table.getModel().getRowAt(selitems[x]);
					chiavelock = panel_table.TAB_NAME;
					for (int i=0; i<keys.size(); i++) {
						chiavelock += row.getString(keys.get(i));					
					}
					lock = Globs.DB.isLockDB(conn, chiavelock);
					if (lock!=null) {
						Globs.mexbox(context, Lang.traduci("Attenzione"), Lang.traduci("Il dato è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n", JOptionPane.WARNING_MESSAGE, false);
						return;
					}
				}
				
				boolean diverso = false; 
				// Second pass reloads each row with getUpdateRecord, then locks it and records the
				// key. diverso is overwritten on each pass, so the list refresh below depends only
				// on the last selected row's result.
				for (int x=0; x<selitems.length; x++) {
					row = panel_table.getModel().getRowAt(selitems[x]);
					chiavelock = panel_table.TAB_NAME;
					for (int i=0; i<keys.size(); i++) {
						chiavelock += row.getString(keys.get(i));					
					}
					diverso = Globs.DB.getUpdateRecord(conn, panel_table.TAB_NAME, keys, row);
					// chiavelock is left holding the key of the last selected row only; every key
					// taken here is kept in chiavilock and freed on save or cancel.
					Globs.DB.setLockDB(conn, gl.applic, chiavelock);
					chiavilock.add(chiavelock);
				}
				// The list is re-queried only when getUpdateRecord reported a difference, so the
				// screen shows current data before editing starts.
				if (diverso) panel_table.execQuery(0, null, Globs.MODE_MOD, true, false);
				app.settacampi(Globs.MODE_MOD, false);
				btntb_modifica_pers.doClick();
				return;
				
			/**
			 *  DUPLICA  
			 */
			} else if (btn == btntb_duplica) {
				if (!gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.CANCEL_OPTION);
					return;
				}
				// Duplicate sets only check_duplica, so the save worker will skip its list refresh
				// just as it does for a new record.
				openmode = Globs.MODE_DUP;
				this.check_nuovo = false;	
				this.check_duplica = true;
				app.settacampi(Globs.MODE_DUP, false);
				btntb_duplica_pers.doClick();
				return;
			/**
			 * Primo
			 */
			} else if (btn == btntb_first) { 
				// Azzera ricerca rapida e limiti
				panel_table.txt_ricerca.setText("");
				// Clears the quick search and moves the row window back to the start: ROW_TOTAL
				// returns to one page of ROW_LIMIT rows and ROW_POSITION to 0 before the query
				// runs.
				panel_table.ROW_TOTAL = panel_table.ROW_LIMIT;
				panel_table.ROW_POSITION = 0;
				panel_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
				return;  
 			/**
			 * Precedente  
			 */
			} else if (btn == btntb_prev) { 
				// With no selection getSelectedRow returns -1, so nothing happens; the scroll uses
				// the index read after the selection moved, which makes the new row visible.
				if (table.getSelectedRow()>0) { 
					table.setRowSelectionInterval(table.getSelectedRow()-1, table.getSelectedRow()-1);
					table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
				}
				return; 	
 			/**
			 * Successivo 
			 */
			} else if (btn == btntb_next) {
				// With no selection and three rows, -1 < 2 holds, so row -1+1 = 0 is selected;
				// with an empty table -1 < -1 fails and nothing happens.
				if (table.getSelectedRow()<table.getRowCount()-1) { 
					table.setRowSelectionInterval(table.getSelectedRow()+1, table.getSelectedRow()+1);
					table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
				}
				return; 	
 			/**
			 * Ultimo
			 */
			} else if (btn == btntb_last) {	
				// Azzera ricerca rapida e limiti
				panel_table.txt_ricerca.setText("");
				panel_table.ROW_TOTAL = panel_table.ROW_LIMIT;
				// Counts all rows that match the list's WHERE to position the last page. For 250
				// rows and ROW_LIMIT 100, ROW_POSITION becomes 150 and the final 100 rows are
				// loaded; with 100 rows or fewer the last loaded row is selected instead.
				int tabcount = Globs.DB.countTab(conn, panel_table.TAB_NAME, panel_table.WHERE);
				if (tabcount>panel_table.ROW_LIMIT) {
					panel_table.ROW_POSITION = (tabcount - panel_table.ROW_LIMIT);
					panel_table.execQuery(1, null, Globs.MODE_VIS, true, false);
				} else {
					if (table.getRowCount()>0) { 
						table.setRowSelectionInterval(table.getRowCount()-1, table.getRowCount()-1);
						table.scrollRectToVisible(table.getCellRect((table.getRowCount()-1), 0, true));
						
					}
				}
				return; 
			/**
			 *  SALVA  
			 */
			} else if (btn==btntb_salva) {
				// For a modify, the data is checked, the fields are put into MODE_PRINT and a
				// background write starts. For MODE_NEW and MODE_DUP only app.checkChiavi is
				// called here and no worker is started.
				if (openmode!=Globs.MODE_NEW && openmode!=Globs.MODE_DUP) {
					if (!app.checkDati()) return;
					app.settacampi(Globs.MODE_PRINT, false);

					// The constructor runs on the calling thread and disables save and cancel at
					// once, so neither can be clicked again while the write is in progress.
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
							btntb_annulla.setEnabled(false);
							btntb_salva.setEnabled(false);
						}
						@Override
						protected String doInBackground() {
							setMessage(0, "Salvataggio movimenti...");
							try {
								if (!this.app.scriviDB()) {
									this.app.settacampi(Globs.MODE_MOD, false);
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
							// Runs on the event thread. On RET_OK it frees the single key and then
							// every modify lock, refreshes the list only for a plain modify, fires
							// btntb_salva_ok and clears both flags. On any other result, save and
							// cancel are enabled again so the user can retry or abandon.
							try {
								setMessage(1, null);
								String ret = (String) get();
								if (ret.equals(Globs.RET_OK)) {
									Globs.DB.freeLockDB(conn, chiavelock);
									freeLocks(conn);
									if (!check_nuovo && !check_duplica) panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
									btntb_salva_ok.doClick();
									check_nuovo = false;
									check_duplica = false;
								} else {
									SwingUtilities.invokeLater(
											new Runnable() {
					                        public void run() {
												btntb_annulla.setEnabled(true);
												btntb_salva.setEnabled(true);
					                        }
									});
								}
								
							} catch (InterruptedException e) { 
								e.printStackTrace();
								this.app.settacampi(Globs.MODE_MOD, false);
							} catch (ExecutionException e) { 
								e.printStackTrace();
								this.app.settacampi(Globs.MODE_MOD, false);
						  	}
						}
						
						/**
						 * Mode 0 writes the text on row 1 of the progress panel, mode 1 closes the
						 * panel, and any other value does nothing.
						 */
						public void setMessage(int mode, String str) {
							switch (mode) {
							case 0:
								progress.setmex(1, str);
								break;
							case 1:
								progress.finish();
								break;
							default:
								break;
							}
						}
					}

					// progress.init runs now, while task.execute is only queued on the event
					// thread, so the panel is set up before the worker posts its first message.
					final MyTask task = new MyTask(app, conn, panel_table, val_newkeys, name_keys);
					SwingUtilities.invokeLater(
							new Runnable() {
							@Override
						    public void run() {
						    	task.execute();
						    }
					});				
					progress.init(0, 100, 0, true);
				} else {
					app.checkChiavi();
				}
				
				// Fires in both branches as soon as the save is scheduled or checked, without
				// waiting for the background write; only btntb_salva_ok signals that the write
				// succeeded.
				btntb_salva_pers.doClick();
				return;
			/**
			 *  ANNULLA
			 */
			} else if (btn==btntb_annulla) {
				Object[] opt = {"    Si    ", "    No    "};
				// The default choice is No, and any answer other than Yes, including closing the
				// dialog, keeps the edit open.
				int retmsg = Globs.optbox(context, "Attenzione", "Annullando l'operazione le modifiche non salvate verranno perse, annullare comunque?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) return;
				check_nuovo = false;	
				check_duplica = false;
				// Frees the last lock key and then every key taken by modify before the fields
				// return to browse mode.
				Globs.DB.freeLockDB(conn, chiavelock);
				freeLocks(conn);
				app.settacampi(Globs.MODE_VIS, true);
				btntb_annulla_pers.doClick();
				return;
			/**
			 * Programma esterno
			 */
			} else if (btn == btntb_progext) {
				// No action is taken here for the external program button.
				return;
			/**
			 * Cancellazione
			 */
			} else if (btn == btntb_delete) {
				if (!gl.cancellazione) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.CANCEL_OPTION);
					return;
				}

				// Returns when nothing is selected; more than one row also needs gl.multicanc.
				if (table.getSelectedRow()==-1) return;
				boolean ret = false;
				
				int[] selitems = table.getSelectedRows();  // Prendo i records selezionati
				if (selitems.length<=0) return;
				if (selitems.length>1 && !gl.multicanc) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.CANCEL_OPTION);
					return;
				}
				
				Object[] opt = {"    Si    ", "    No    "};
				String mex = "<html><strong><font color=red>CANCELLAZIONE DATI COMMESSSA</strong></font><BR><BR>Confermi la cancellazione del documento selezionato?</html>";
				// Two confirmations are needed: this Yes/No box, defaulting to No, and then
				// Popup_ConfMulti, which must return true.
				int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) return;

				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null)) return;
				
				class MyTask extends SwingWorker<Object, Object> {
					Connection conn = null;
					/**
					 * Deletion runs on a worker thread; the list refresh task is paused during it
					 * and resumed in done() however the worker ends.
					 */
					Component context = null;
					Gest_Table panel_table = null;						
					int[] selitems = null;
					
					public MyTask(Connection conn, Component context, Gest_Table panel_table, int[] selitems) {
						this.conn = conn;
						this.context = context;
						this.panel_table = panel_table;
						this.selitems = selitems;
					}
					
					@Override
					protected String doInBackground() {
						MyHashMap row = null;
						DatabaseActions tab = null;
						boolean ret = true;	
						String name_record = "";
						Check_Delete check_delete = new Check_Delete(context, conn, panel_table.TAB_NAME, panel_table.TAB_KEY1);
						
						panel_table.task_updlist.setPause(true);
						for (int x=0; x<selitems.length; x++) {
							setMessage(1, "Eliminazione record " + (x+1) + "...");
							try {
								row = panel_table.getModel().getRowAt(selitems[x]);
								// Readable document label used only in the lock dialog text.
								name_record = Lang.traduci("Documento (") + row.getString("comlavtes_doccode") + ")" + Lang.traduci(" del ") + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, row.getString("comlavtes_docdate") + " num. " + row.getInt("comlavtes_docnum"));
								// Header delete is scoped by document code, date and number; the
								// same three values, appended to the table name, form the lock
								// key.
								tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2, true, true, false);
								tab.where.put("comlavtes_doccode", row.getString("comlavtes_doccode"));
								tab.where.put("comlavtes_docdate", row.getDateDB("comlavtes_docdate"));
								tab.where.put("comlavtes_docnum", row.getInt("comlavtes_docnum"));
								// This assignment overwrites the toolbar's shared chiavelock field
								// for every row processed.
								chiavelock = panel_table.TAB_NAME + row.getString("comlavtes_doccode") + row.getDateDB("comlavtes_docdate") + row.getInt("comlavtes_docnum");
								
								// A row that fails the dependency check is skipped without a
								// message, and the loop moves on to the next row.
								ret = check_delete.check(tab.where);
								if (!ret) continue;
								
								// 0 = Riprova, 1 = Salta, 2 = Annulla
								int retmsg = 0;
								// The loop re-reads the lock before each prompt: once the lock is
								// gone it exits with retmsg 0 and the row is deleted. Skip (1)
								// leaves the row alone, and Cancel (2) ends the whole run.
								MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
								while (lock!=null && retmsg==0) {
									lock = Globs.DB.isLockDB(conn, chiavelock);
									if (lock==null) {
										break;
									}
									String mex = name_record + Lang.traduci("\n occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n"; 
									Object[] btn = {  Lang.traduci("    Riprova    "),
	                                				  Lang.traduci("    Salta    "),
	                                				  Lang.traduci("    Annulla    ") };
									retmsg = Globs.optbox(this.context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
								}
								// Deletes in a fixed order: movements, details, a stock
								// recalculation, warehouse movements, attachments, the header row,
								// and finally the document type's protocol number. Each step after
								// the recalculation runs only if the previous one returned true,
								// and the recalculation's result is not checked.
								if (retmsg==0) {
									Globs.DB.setLockDB(conn, gl.applic, chiavelock);
									
	                    	    	ret = true;
									ret = Gest_Cml.annulla_comlavmov(this.conn, this.context, gl.applic, row.getString("comlavtes_doccode"), row.getDateDB("comlavtes_docdate"), row.getInt("comlavtes_docnum"));  
									if (ret) {
										ret = Gest_Cml.annulla_comlavdet(this.conn, this.context, gl.applic, row.getString("comlavtes_doccode"), row.getDateDB("comlavtes_docdate"), row.getInt("comlavtes_docnum"));  
										
										if (ret) {
										// Both key maps use the default group and subject type 0,
										// plus the row's customer or supplier code, to find the
										// warehouse data created by this document.
										MyHashMap tesdoc = new MyHashMap();
										tesdoc.put("tesdoc_code", row.getString("comlavtes_doccode"));
										tesdoc.put("tesdoc_date", row.getDateDB("comlavtes_docdate"));
										tesdoc.put("tesdoc_num", row.getInt("comlavtes_docnum"));
										tesdoc.put("tesdoc_group", Globs.DEF_STRING);
										tesdoc.put("tesdoc_typesogg", 0);
										tesdoc.put("tesdoc_cliforcode", row.getInt("comlavtes_cliforcode"));
										Gest_Mag.scrivi_giacenza(this.conn, this.context, gl.applic, tesdoc, true);
										
										MyHashMap keys = new MyHashMap();
										keys.put("movmag_code", row.getString("comlavtes_doccode"));
										keys.put("movmag_date", row.getDateDB("comlavtes_docdate"));
										keys.put("movmag_num", row.getInt("comlavtes_docnum"));
										keys.put("movmag_group", Globs.DEF_STRING);
										keys.put("movmag_typesogg", 0);
										keys.put("movmag_cliforcode", row.getInt("comlavtes_cliforcode"));
										ret = Gest_Mag.annulla_magazzino(this.conn, this.context, gl.applic, keys, true); 
										if (ret) {
											ret = Gest_Cml.annulla_comlavalleg(this.conn, this.context, gl.applic, row.getString("comlavtes_doccode"), row.getDateDB("comlavtes_docdate"), row.getInt("comlavtes_docnum"));  
											
											if (ret) {
												ret = tab.delete();
												if (ret) {
													// After the header is removed, the document type row
													// gives the protocol code, which is passed to
													// Tabprot.setLastProt together with the year part of
													// the date and the deleted document number.
													ResultSet tabdoc = Tabdoc.findrecord(this.conn, row.getString("comlavtes_doccode"));
													if (tabdoc!=null) {
														ret = Tabprot.setLastProt(this.context, this.conn, tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, row.getDateDB("comlavtes_docdate")), row.getInt("comlavtes_docnum"));
														tabdoc.close();
													}
												}													
											}
										}
										}
									}
									// The listener is notified and the lock freed for every row
									// that got this far, even when one of the delete steps
									// returned false.
									btntb_delete_pers.doClick();
									Globs.DB.freeLockDB(this.conn, chiavelock);
								} else if (retmsg==2) {
									// Returning here stops the loop; rows already processed stay
									// deleted, and done still refreshes the list for RET_CANCEL.
									return Globs.RET_CANCEL;
								}
								
							} catch (Exception e) {
								// On any exception the row's lock is freed and the error reported,
								// then the loop continues with the next row.
								Globs.DB.freeLockDB(this.conn, chiavelock);
								Globs.gest_errore(this.context, e, true, true);
							}
						}
						return Globs.RET_OK;
					}
					
					@Override
					protected void done() { 
						try {
							// The list is refreshed after a normal end or a cancel. The update
							// task is resumed and the progress panel closed on every path,
							// including when get throws.
							if (get().equals(Globs.RET_OK) || get().equals(Globs.RET_CANCEL)) {
								panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
							}
						} catch (InterruptedException e) {
							Globs.gest_errore(this.context, e, true, false);
						} catch (ExecutionException e) {
							Globs.gest_errore(this.context, e, true, true);
						} catch (Exception e) {
							Globs.gest_errore(this.context, e, true, true);
						} 
						panel_table.task_updlist.setPause(false);
						setMessage(3, null);
					}

					/**
					 * Mode 0 to 2 write the text on the progress row with that number, mode 3
					 * closes the panel, and any other value does nothing.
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
						default:
							break;
						}
					}
				}
				// As with save, the progress panel is set up before the queued execute starts the
				// worker.
				final MyTask task = new MyTask(conn, context, panel_table,  selitems);
				SwingUtilities.invokeLater(
						new Runnable() {
							@Override
						    public void run() {
						    	task.execute();
						    }
				});
				progress.init(0, 100, 0, true);
				return;
			/**
			 * Aiuto
			 */
			} else if (btn == btntb_help) {
				// Opens the online guide for gl.applic, with the screen as parent.
				GuidaOnLine.apri_guida(context, gl.applic);
				return;
 			/**
			 * Importazione dati
			 */
			} else if (btn == btntb_import) {
				if (!gl.importa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.CANCEL_OPTION);
					return;
				}
				
				// The update task is paused only when one exists and is resumed after importCSV
				// returns.
				if (panel_table.task_updlist!=null) panel_table.task_updlist.setPause(true);
				DatabaseActions tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2, false, false, false);
				tab.importCSV(null);
				if (panel_table.task_updlist!=null) panel_table.task_updlist.setPause(false);
				return;
 			/**
			 * Esportazione dati
			 */
			} else if (btn == btntb_export) {
				if (!gl.exporta) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.CANCEL_OPTION);
					return;
				}
				// Export uses the same DatabaseActions setup as import but does not pause the
				// update task.
				DatabaseActions tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2, false, false, false);
				tab.exportCSV();
				return;
 			/**
			 * findlayout 
			 */
			} else if (btn == btntb_layout) {
				// The list shows type 0 layouts for this program that belong to the current user
				// or have an empty user. Quotes in the user name and program code are doubled by
				// escapeSql, and "@AND" is the marker the list code uses for its conditions.
				ListParams lp = new ListParams("coordi");
				lp.WHERE = " @AND (coordi_utente = '" + escapeSql(Globs.UTENTE.getString("utenti_name")) + "'" + " OR " + "coordi_utente" + " = '')" +
							 " @AND " + "coordi_progr" + " = '" + escapeSql(gl.applic) + "'" +
							 " @AND " + "coordi_type" + " = " + 0;
				lp.LARGCOLS = new Integer[] {120, 700, 80};
				lp.NAME_COLS = new String[] {"Codice Layout", "Descrizione"};
				lp.DB_COLS = new String[] {"coordi_code", "coordi_descript"}; 
				HashMap<String, String> valoresel = Coordi.lista(null, gl.applic, "Lista Layout per " + gl.titolo, null, lp);
				// An empty map means nothing was picked and nothing changes. Otherwise the choice
				// is shown on the label and saved as parapps_layout so it is loaded again at the
				// next startup.
				if (valoresel.size()!=0) {
					this.coordi_code = valoresel.get("coordi_code");
					this.coordi_progr = valoresel.get("coordi_progr");
					lbltb_layout.setText(valoresel.get("coordi_code") + " - " + valoresel.get("coordi_descript"));
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", coordi_code);
					Parapps.setRecord(null, gl.applic, values);
				}
				return;
 			/**
			 * Anteprima    
			 */
			} else if (btn == btntb_preview) {
				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.CANCEL_OPTION);
					return;
				}
				// Preview and print call the same stampa method with different export constants;
				// the PDF button passes the literal "EXPORT".
				app.stampa(Print_Export.EXP_PREVIEW);
				return;
 			/**
			 * Stampa    
			 */
			} else if (btn == btntb_print) {
				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.CANCEL_OPTION);
					return;
				}
				app.stampa(Print_Export.EXP_DIRETTA);
				return;
 			/**
			 * Esporta    
			 */
			} else if (btn == btntb_genpdf) {
				if (!gl.exporta) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.CANCEL_OPTION);
					return;
				}
				app.stampa("EXPORT");
				return;
 			/**
			 * checknuovo    
			 */
			} else if (btn == btntb_checknew) {
				// val_newkeys must list values in the same order as the key names. With key names
				// [code, num] and values ["A", null], only " @AND code = 'A'" is appended;
				// DB_FILTRO is not reset, so repeated calls add more conditions.
				name_keys = Globs.DB.getTableKeys(panel_table.TAB_NAME);
				if (Globs.DB.findTabRecord(conn, panel_table.TAB_NAME, val_newkeys)) {
					for (int x=0; x<name_keys.size(); x++) {
						if (val_newkeys.get(x)!=null) panel_table.DB_FILTRO += " @AND " + name_keys.get(x) + " = '" + escapeSql(val_newkeys.get(x)) + "'";
					}
					panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
					return;
				} else {
					// Answering Yes opens the fields in MODE_MOD rather than MODE_NEW; No clicks
					// btntb_annulla, which asks its own confirmation before returning to browse
					// mode.
					Object[] opt = {"    Si    ", "    No    "};
					int ret = Globs.optbox(context, "Attenzione", "Record inesistente, vuoi inserirlo?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (ret == JOptionPane.YES_OPTION) {
						openmode = Globs.MODE_MOD;
						app.settacampi(Globs.MODE_MOD, false);
						btntb_checknew_pers.doClick();
						return;
					} else {
						btntb_annulla.doClick();
						return;
					}
				}
			}
		} catch (IllegalArgumentException e) {
			Globs.gest_errore(context, e, true, true);
		} catch (SecurityException e) {
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * Raddoppia gli apici di un valore da inserire in una stringa SQL
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote, so it's becomes it''s; a null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Libera tutti i lock presi in modifica
	 */
	private void freeLocks(Connection conn) {
		// The list is cleared after release, so a second call frees nothing twice.
		for (String key : chiavilock) Globs.DB.freeLockDB(conn, key);
		chiavilock.clear();
	}

	/**
	 * Aggiungi un pulsantino alla barra
	 */
	public MyButton addBtn(JComponent parent, int rows, int cols, String img, String text, String tooltip, int marginbox, int sep) {
		// The two-pixel empty border matches the one restored on mouse exit, and an etched border
		// also takes two pixels per side, so hovering does not shift the layout. The separator is
		// always added to the toolbar, even when parent is a panel, and its height comes from the
		// toolbar's current height, which is 0 before it is laid out.
		int borderwidth = 2;
		MyButton btn = new MyButton(parent, rows, cols, img, text, tooltip, marginbox);
		btn.setBorder(BorderFactory.createEmptyBorder(borderwidth,borderwidth,borderwidth,borderwidth));
		btn.setOpaque(false);
		btn.addActionListener(al);
		context.addSeparator(new Dimension(sep, context.getHeight()));
		if (btntbListener!=null) btn.addMouseListener(btntbListener);	
		return btn;
	}
	
	/**
	 * Hover shows a lowered etched border only on enabled buttons, while exit always restores the
	 * empty border, so disabled buttons never display the hover frame.
	 */
	class MyBtntbListener implements MouseListener {
		final static int borderwidth = 2;
		public void mouseClicked(MouseEvent event) { }
		public void mouseEntered(MouseEvent event) {
			if (((MyButton)event.getSource()).isEnabled()) {
				((MyButton)event.getSource()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				((MyButton)event.getSource()).setBorderPainted(true);
			}
		}
		public void mouseExited(MouseEvent event)  {
			((MyButton)event.getSource()).setBorder(BorderFactory.createEmptyBorder(borderwidth,borderwidth,borderwidth,borderwidth));
			((MyButton)event.getSource()).setBorderPainted(true);
		}
		public void mousePressed(MouseEvent event) { }
        public void mouseReleased(MouseEvent event) { }
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
		// The order of the addBtn calls sets the left-to-right order on the toolbar; sep_large
		// values after exit, duplicate, last, cancel and similar buttons separate the groups.
		int sep_small = 5;
		int sep_large = 30;
		btn_width=18;
		btn_height=18;
		context.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		context.setFloatable( false );
		context.setBorder(null);
		context.setFocusable(false);
		
		// Created before the first button so that addBtn attaches it to every visible button.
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
		
		// Import/Export dei dati non visibili
		btntb_import.setVisible(false);
		// Import and export are built and wired like the others but hidden; setOpenMode still
		// changes their enabled state.
		btntb_export.setVisible(false);
		btntb_fattddt = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "fattddt_blu2.png", null, "Generazione automatica di un documento dal documento attuale", 0, sep_large);

		// The layout button and its label sit together in a titled panel, and the label starts
		// with Lis_Toolbar.NO_LAYOUT until a layout is found.
		MyPanel panel_layout = new MyPanel(context, new FlowLayout(FlowLayout.CENTER, 2, 0), "Layout di Stampa");
		btntb_layout = addBtn(panel_layout, btn_height, btn_width, "search_r.png", null, "Ricerca Layout", 0, 0);
		lbltb_layout = new MyLabel(panel_layout, 2, 30, Lis_Toolbar.NO_LAYOUT, 2, border);

		btntb_preview = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_preview_blu.png", null, "Anteprima di Stampa (F11)", 0, sep_small);
		btntb_print = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_blu.png", null, "Stampa", 0, sep_small);
		btntb_genpdf = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "espfile_blu.png", null, "Esporta in Pdf", 0, 0);

		new MyPanel(context, null, null);
		        
		// No listener is attached to this button, so its clicks never reach esegui on their own;
		// the check-new branch runs only when a caller passes this object in.
		btntb_checknew = new MyButton();
		
		// Each hidden button gets only the shared ActionListener, without the hover listener or
		// any icon.
		btntb_exit_pers = new MyButton();
		btntb_exit_pers.addActionListener(al);
		btntb_nuovo_pers = new MyButton();
		btntb_nuovo_pers.addActionListener(al);
		btntb_modifica_pers = new MyButton();
		btntb_modifica_pers.addActionListener(al);
		btntb_duplica_pers = new MyButton();
		btntb_duplica_pers.addActionListener(al);
		btntb_salva_pers = new MyButton();
		btntb_salva_pers.addActionListener(al);
		btntb_salva_ok = new MyButton();
		btntb_salva_ok.addActionListener(al);
		btntb_annulla_pers = new MyButton();
		btntb_annulla_pers.addActionListener(al);
		btntb_delete_pers = new MyButton();
		btntb_delete_pers.addActionListener(al);
		btntb_checknew_pers = new MyButton();
		btntb_checknew_pers.addActionListener(al);
		
		btntb_progext.setFocusable(false);
		
		// When parapps already names a layout, that layout header is looked up. Otherwise the
		// program's predefined layout is used and its code is written back to parapps. Only the
		// first row of the result is read, and an SQLException is reported without a parent
		// window.
		ResultSet coordi = null;
		boolean updparapps = false;
		if (gl!=null && gl.parapps!=null && !gl.parapps.getString("parapps_layout").isEmpty()) {
			coordi = Coordi.findtestata(null, gl.parapps.getString("parapps_layout"), gl.applic);
		} else {
			coordi = Coordi.findpredef(null, gl.applic);
			updparapps = true;
		}
		if (coordi!=null) {
			try {
				if (coordi.first()) {
					this.coordi_code = coordi.getString("coordi_code");
					this.coordi_progr = coordi.getString("coordi_progr");
					this.coordi_desc = coordi.getString("coordi_descript");
					this.coordi_tablegen = coordi.getString("coordi_tablegen");
					lbltb_layout.setText(this.coordi_code + " - " + this.coordi_desc);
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
	/**
	 * Drops the references to gl and the self alias; addBtn and initialize use context, so neither
	 * can run after this.
	 */
	@Override
	protected void finalize() {
		gl = null;
		context = null;
	}
	
}
