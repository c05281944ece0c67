/*
 * Builds a horizontal Swing toolbar of record-maintenance buttons and handles each press in
 * esegui. esegui checks the permission flags in the Gest_Lancio object, drives a Gest_Table list
 * and takes and releases record locks in the database, then clicks a hidden "_pers" button so the
 * caller's ActionListener can run its own follow-up for that step. setOpenMode enables or disables
 * the visible buttons for a mode. openmode, check_nuovo, check_duplica and chiavelock carry state
 * from one press to the next, such as the lock key taken on edit and released on save or cancel.
 * Deletion runs in a SwingWorker that reports into the shared progress panel and reloads the list
 * when it ends; initialize must have run before setOpenMode or esegui, since it creates the
 * buttons they use.
 */
package program.globs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTable;

/**
 * The toolbar is both the visible component and the holder of the editing state; the caller hands
 * each pressed button back to esegui, which tells them apart by comparing references with the
 * fields below.
 */
public class Gest_Toolbar extends JToolBar
{
	private static final long serialVersionUID = 1L;
	/**
	 * Alias of this, used while building the toolbar and cleared by finalize.
	 */
	private Gest_Toolbar context = this;	

	/**
	 * Stored at construction; esegui and its delete worker use the connection passed to esegui
	 * instead.
	 */
	public Connection conn = null;
	
	/**
	 * Visible buttons, all created by initialize through addBtn, so each gets the shared
	 * ActionListener and the hover listener.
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
	public MyButton btntb_print = null;	
	public MyButton btntb_help = null;	
	public MyButton btntb_viewmode = null;
	public MyButton btntb_findlist = null;
	public MyButton btntb_import = null;
	public MyButton btntb_export = null;
	public MyButton btntb_ftelimp = null;
	
	/**
	 * Hidden buttons that are never added to the toolbar; doClick on one fires the ActionListener
	 * with that button as source, telling the listener which step of esegui has just finished.
	 * btntb_checknew gets no listener here and is only compared against in esegui.
	 */
	public MyButton btntb_checknew = null;
	public MyButton btntb_nuovo_pers = null;
	public MyButton btntb_modifica_pers = null;
	public MyButton btntb_duplica_pers = null;
	public MyButton btntb_salva_pers = null;
	public MyButton btntb_annulla_pers = null;

	public MyButton btntb_delete_pers = null;
	public MyButton btntb_delete_confmulti = null;
	public MyButton btntb_checknew_pers = null;

	/**
	 * Created in initialize before the first addBtn call, because addBtn attaches it only when it
	 * is non-null.
	 */
	private MyBtntbListener btntbListener = null;	
	/**
	 * Supplies the permission flags checked in esegui (inserimento, modifica, cancellazione,
	 * multicanc, importa, exporta) and the applic value stored with each lock.
	 */
	public Gest_Lancio gl = null;	
	public ActionListener al = null;
	
	public MyProgressPanel progress = null;
	
	/**
	 * Both are set to 18 in initialize and passed to every addBtn call.
	 */
	public int btn_width = 0;
	public int btn_height = 0;
	/**
	 * True from a "new" press until a successful save or a cancel; save reads it to filter the
	 * reloaded list on the new record's keys.
	 */
	public boolean check_nuovo = false;
	public boolean check_duplica = false;
	/**
	 * Mode of the last action started by esegui; save and cancel read it to pick the branch and to
	 * decide whether a lock must be released.
	 */
	public int openmode = Globs.MODE_VIS;
	/**
	 * Lock key: the table name followed by the key values joined without separators, e.g. table
	 * "art" with key values "A" and "7" gives "artA7". It is overwritten by each edit, checknew
	 * and deleted row.
	 */
	public String chiavelock = Globs.DEF_STRING;
	
	/**
	 * Errors thrown by initialize go to Globs.gest_errore instead of the caller, so the toolbar
	 * can still be built with some buttons left null.
	 */
	public Gest_Toolbar(Connection conn, Gest_Lancio gl, ActionListener al, MyProgressPanel progress)
	{
		this.conn = conn;
		this.gl = gl;
		this.al = al;
		this.progress = progress;
		try{
			initialize();		
		}catch (Exception e){
			Globs.gest_errore(null, e, true, true);
		}		
	}

	public Gest_Toolbar getToolBar(){
		return this;
	}

	/**
	 * Only toggles enabled state: the parameter shadows the openmode field, which is left
	 * unchanged. btntb_findlist and the hidden buttons are not touched, and a value matching none
	 * of the six modes changes nothing.
	 */
	public void setOpenMode(int openmode){
		// New, edit and duplicate give the same set: only save, cancel, external program, print
		// and help stay active, so the user can't navigate or leave with unsaved data.
		if (openmode == Globs.MODE_NEW){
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
			btntb_print.setEnabled(true);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(false);
			btntb_import.setEnabled(false);
			btntb_export.setEnabled(false);
			btntb_ftelimp.setEnabled(false);
		}else if (openmode == Globs.MODE_MOD){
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
			btntb_print.setEnabled(true);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(false);
			btntb_import.setEnabled(false);
			btntb_export.setEnabled(false);
			btntb_ftelimp.setEnabled(false);
		}else if (openmode == Globs.MODE_DUP){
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
			btntb_print.setEnabled(true);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(false);
			btntb_import.setEnabled(false);
			btntb_export.setEnabled(false);
			btntb_ftelimp.setEnabled(false);
		}else if (openmode == Globs.MODE_VIS){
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
			btntb_print.setEnabled(true);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(true);
			btntb_import.setEnabled(true);
			btntb_export.setEnabled(true);
			btntb_ftelimp.setEnabled(true);
		}else if (openmode == Globs.MODE_VIS_EMPTY){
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
			btntb_print.setEnabled(false);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(true);
			btntb_import.setEnabled(true);
			btntb_export.setEnabled(true);
			btntb_ftelimp.setEnabled(true);
		}
		else if (openmode == Globs.MODE_VIS_NULL){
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
			btntb_print.setEnabled(false);
			btntb_help.setEnabled(true);
			btntb_viewmode.setEnabled(true);
			btntb_import.setEnabled(false);
			btntb_export.setEnabled(false);
			btntb_ftelimp.setEnabled(false);
		}
	}
	
	/**
	 * Returns at once while the list refresh task is still running, so a press during a reload is
	 * dropped rather than acting on rows that are being replaced.
	 */
	public void esegui(Application app, Connection conn, JButton btn, Gest_Table panel_table, ArrayList<String> val_newkeys){
		if (panel_table!=null && panel_table.table_update!=null && !panel_table.table_update.isDone()){
			return;
		}
		final MyTable table = panel_table.getTable();		
		// Top-level window, used as the parent of every dialog shown below.
		Container context = app.getTopLevelAncestor();
		ArrayList<String> name_keys = null;
		try {			
			if (btn == btntb_exit){
				if (app != null) app.finalize();
			}else if (btn == btntb_nuovo){
				if (gl.inserimento == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The mode and flag are set before settacampi and the hidden click, so the
				// listener already sees MODE_NEW when it runs.
				openmode = Globs.MODE_NEW;
				check_nuovo = true;
				app.settacampi(Globs.MODE_NEW, true);
				btntb_nuovo_pers.doClick();
			}else if (btn == btntb_modifica){
				if (gl.modifica == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}								
				openmode = Globs.MODE_MOD;
				// With no selection the press is ignored silently; more than one selected row is
				// refused with a message.
				int[] selitems = table.getSelectedRows();				
				if (selitems.length<=0) return;
				if (selitems.length>1){
					Globs.mexbox(context, "Attenzione", "Selezionare solo un record per la modifica!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (gl.multimodif == false && selitems.length>1){
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}	
				MyHashMap row = panel_table.getModel().getRowAt(selitems[0]);
				if (row==null) return;
				// Builds chiavelock from the selected row's key columns in the order getTableKeys
				// returns them; the same key must be used later by freeLockDB.
				ArrayList<String> keys = Globs.DB.getTableKeys(panel_table.TAB_NAME);
				chiavelock = panel_table.TAB_NAME;
				for (int i = 0; i < keys.size(); i++){
					chiavelock = chiavelock.concat(row.getString(keys.get(i)));
				}
				// When setLockDB returns Database.LOCK_SI, isLockDB is consulted, and a lock
				// record found there stops the edit and shows its lockrec_mexinfo text.
				int errLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
				if (errLock == Database.LOCK_SI){
					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
					if (lock != null) {
						Globs.mexbox(context, Lang.traduci("Attenzione"), Lang.traduci("Il dato è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n", JOptionPane.WARNING_MESSAGE, false);
						return;
					}
				}				
				// getUpdateRecord reports whether the stored record differs from the row shown in
				// the list. If it does, the list is reloaded and edit mode is entered on the
				// stored values, so stale values are never edited; the lock stays for that edit.
				boolean diverso = Globs.DB.getUpdateRecord(conn, panel_table.TAB_NAME, keys, row);
				if (diverso == true) {
					Globs.mexbox(context, "Attenzione", "Il record, è stato modificato da un altro utente.\n\n Verranno visualizzati i dati aggiornati", JOptionPane.WARNING_MESSAGE);
					panel_table.execQuery(0, null, Globs.MODE_MOD, true, false);
					return;
				}				
				// Reached only when the shown row matches the stored one; the form enters edit
				// mode while the lock is held until save or cancel.
				app.settacampi(Globs.MODE_MOD, false);
				btntb_modifica_pers.doClick();				
			}else if (btn == btntb_duplica){
				if (gl.inserimento == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int[] selitems = table.getSelectedRows();
				if (selitems.length<=0) return;
				if (selitems.length>1){
					Globs.mexbox(context, "Attenzione", "Selezionare solo un record per la duplica!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Unlike edit, duplicating takes no lock, and only one selected row is accepted.
				openmode = Globs.MODE_DUP;
				check_duplica = true;
				app.settacampi(Globs.MODE_DUP, false);
				btntb_duplica_pers.doClick();				
			}else if (btn == btntb_first){
				// First and last differ only in the setOrderBy flag (false here, true for last).
				// Both clear the search text, reset ROW_POSITION, reload the list and resume the
				// background list updater if there is one.
				panel_table.txt_ricerca.setText("");
				panel_table.ROW_POSITION = 0;
				panel_table.setOrderBy(false);
				panel_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
				if (panel_table.task_updlist != null) panel_table.task_updlist.setPause(false);
			}else if (btn == btntb_prev){
				// Only moves when a row above row 0 is selected; with no selection getSelectedRow
				// is -1 and nothing happens.
				if (table.getSelectedRow()>0) {
					table.setRowSelectionInterval(table.getSelectedRow() - 1, table.getSelectedRow() - 1); // mettiamo in posizione il cursore
					table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true)); // scorriamo sulla riga
				}								
			}else if (btn == btntb_next){
				// With no selection and three rows, -1 < 2 holds and row -1 + 1 = 0 is selected;
				// with an empty table -1 < -1 fails and nothing happens.
				if (table.getSelectedRow()<table.getRowCount() - 1) {
					table.setRowSelectionInterval(table.getSelectedRow() + 1, table.getSelectedRow() + 1); // mettiamo in posizione il cursore
					table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true)); // scorriamo sulla riga
				}								
			}else if (btn == btntb_last){
				panel_table.txt_ricerca.setText("");
				panel_table.ROW_POSITION = 0;
				panel_table.setOrderBy(true);
				panel_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
				if (panel_table.task_updlist != null) panel_table.task_updlist.setPause(false);				
			}else if (btn == btntb_salva){				
				// For new and duplicate records only checkChiavi runs in this branch; the write
				// and list reload below are for edit mode.
				if (openmode == Globs.MODE_NEW || openmode == Globs.MODE_DUP) {
					app.checkChiavi();
				}else {	
					// Order matters: required fields first, then save is disabled before checkDati
					// and re-enabled only if checkDati fails, so it stays off through a successful
					// write.
					if (app.checkObblig(app.txt_vett, app.txa_vett, app.chk_vett, app.cmb_vett) == false) return;																				
					btntb_salva.setEnabled(false);
					if (app.checkDati() == false) {
						btntb_salva.setEnabled(true);
						return;
					}
					// A failed write returns the form to edit mode and returns early, so the lock
					// in chiavelock is still held.
					if (app.scriviDB() == false) {
						app.settacampi(Globs.MODE_MOD, false);
						return;
					}
					// The lock is released only after scriviDB succeeds.
					Globs.DB.freeLockDB(conn, chiavelock);
					// For each key with a non-null new value, appends " @AND name = 'value'" to
					// DB_FILTRO with single quotes doubled, e.g. key cod and value O'Neil give "
					// @AND cod = 'O''Neil'". val_newkeys must list values in the same order as the
					// table keys.
					if (check_nuovo == true || check_duplica == true){												
						if (panel_table.task_updlist != null) panel_table.task_updlist.setPause(true);
						name_keys = Globs.DB.getTableKeys(panel_table.TAB_NAME);
						for (int x=0; x<name_keys.size(); x++){
							if (val_newkeys != null && val_newkeys.get(x) != null){
								panel_table.DB_FILTRO = panel_table.DB_FILTRO.concat(" @AND " + name_keys.get(x) + " = " + "'" + val_newkeys.get(x).replace("'", "''") + "'");
							}
						}
						panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
					}else{
						panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
					}	
					// Both flags are cleared after any successful edit-mode save, whichever reload
					// branch ran.
					check_nuovo = false;
					check_duplica = false;
				}
				// Fired after either branch, including the new/duplicate path that only ran
				// checkChiavi.
				btntb_salva_pers.doClick();
			}else if (btn == btntb_annulla){
				Object[] opt = { "    Si    ", "    No    " };
				// The second option ("No") is the default; only index 0, the first option, goes on
				// with the cancel.
				int retmsg = Globs.optbox(context, "Attenzione", "Annullando l'operazione le modifiche non salvate verranno perse, annullare comunque?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;
				// Only edit mode holds a lock here; the checknew insert path also sets MODE_MOD
				// after locking, so its lock is released by this branch too.
				if (openmode == Globs.MODE_MOD) {
					Globs.DB.freeLockDB(conn, chiavelock);
				}
				check_nuovo = false;
				check_duplica = false;
				if (panel_table.task_updlist != null) panel_table.task_updlist.setPause(false);
				app.settacampi(Globs.MODE_VIS, true);
				btntb_annulla_pers.doClick(); 
			}else if (btn == btntb_progext){

			}else if (btn == btntb_delete || btn == btntb_delete_confmulti){
				// Checks run in this order: permission, a selection, permission for deleting
				// several rows, the extra confirmation popup for several rows or the confmulti
				// button, then the yes/no question.
				if (gl.cancellazione == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (table.getSelectedRow() == -1) return;				
				int[] selitems = table.getSelectedRows();
				if (selitems.length<=0) return;
				if (selitems.length >1 && gl.multicanc == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (btn == btntb_delete_confmulti || selitems.length>1){
					if (Popup_ConfMulti.showDialog(conn, gl.applic, null) == false) return;
				}
				Object[] opt = { "    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione dei dati selezionati?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;								

				// Worker that deletes the selected rows off the event thread; its fields hold the
				// arguments so the body does not depend on esegui's locals, which are cleared
				// after the call.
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
					@Override
					protected String doInBackground(){
						// The published text reaches process and is shown in the progress panel;
						// the list updater is paused so it cannot reload rows while they are being
						// deleted.
						publish("Eliminazione dati...");
						Check_Delete check_delete = new Check_Delete(context, conn, panel_table.TAB_NAME, panel_table.TAB_KEY1);
						if (panel_table.task_updlist != null) panel_table.task_updlist.setPause(true);
						ArrayList<String> name_keys = Globs.DB.getTableKeys(panel_table.TAB_NAME);
						for (int x=0; x<selitems.length; x++){															
							try {								
								// Row indices were captured before the worker started and are read
								// from the model as it stands now.
								MyHashMap row = panel_table.getModel().getRowAt(selitems[x]);
								DatabaseActions tab = new DatabaseActions(context, this.conn, panel_table.TAB_NAME, gl.program_2);									
								// For key values "A" and "7", name_record becomes "A - 7 - " and
								// the substring drops the trailing three characters to give "A -
								// 7"; chiavelock and tab.where get the same values.
								chiavelock = panel_table.TAB_NAME;
								String name_record = "";
								for (int i = 0; i < name_keys.size(); i++){
									name_record = name_record.concat(row.getString(name_keys.get(i)) + " - ");
									chiavelock = chiavelock.concat(row.getString(name_keys.get(i)));
									tab.where.put(name_keys.get(i), row.getString(name_keys.get(i)));									
								}
								name_record = name_record.substring(0, name_record.length() - 3);
								// Rows rejected by Check_Delete are skipped without locking or
								// deleting.
								if (check_delete.check(tab.where) == true){
									// A row locked by another session is reported and skipped;
									// otherwise it is locked for the length of its own delete.
									MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
									if (lock != null) {
										Globs.mexbox(context, Lang.traduci("Attenzione"), Lang.traduci("Il seguente Record: \n\n") + name_record + Lang.traduci("\n\n è occupato da un altro operatore!") + lock.getString("lockrec_mexinfo") + "\n\n", JOptionPane.WARNING_MESSAGE, false);
										continue;
									}
									Globs.DB.setLockDB(conn, gl.applic, chiavelock);
									if (tab.delete() == true){	
										// For a "coordi" row whose coordi_numprog is 0, a second
										// delete matches on coordi_code and coordi_progr alone.
										if (panel_table.TAB_NAME.equals("coordi") && tab.where.getInt("coordi_numprog") == 0){
											DatabaseActions tab_fixcic = new DatabaseActions(context, this.conn, "coordi", gl.applic);
											tab_fixcic.where.put("coordi_code", row.getString("coordi_code"));
											tab_fixcic.where.put("coordi_progr", row.getString("coordi_progr"));
											tab_fixcic.delete();
										}										
										// Clicked once for each row deleted, from the worker
										// thread.
										btntb_delete_pers.doClick();
									}
									Globs.DB.freeLockDB(conn, chiavelock);								
								}
							} catch (Exception e) {
								Globs.DB.freeLockDB(conn, chiavelock);								
								if (panel_table.task_updlist != null) panel_table.task_updlist.setPause(true);
								Globs.mexbox(context, "Attenzione", "Errore nella cancellazione del Record!", JOptionPane.ERROR_MESSAGE);
								Globs.gest_errore(context, e, true, false);										
							}
						}
						// The result is always RET_OK, so done reloads the list unless get throws.
						return Globs.RET_OK;
					}
					@Override
					protected void done(){
						progress.finish();
						try {
							if (this.get().equals(Globs.RET_OK)) {
								panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
								if (panel_table.task_updlist != null) panel_table.task_updlist.setPause(false);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}								
					}
					@Override
					protected void process(List<Object> messages){
						if (progress == null) return;
						try {
							for (int num=0; num<messages.size(); num++){
								progress.setmex(1, (String) messages.get(num));
							}
						} catch (Exception e) {
							Globs.gest_errore(context, e, true, false);										
						}
					}											
				}
				// execute is queued with invokeLater, so when esegui runs on the event thread,
				// progress.init for deleting several rows happens before the worker starts.
				final MyTask task = new MyTask(conn, context, panel_table, selitems);
				SwingUtilities.invokeLater(new Runnable() {public void run(){task.execute();}});
				if (btn == btntb_delete_confmulti || selitems.length>1) progress.init(0, 100, 0, true);
				
			}else if (btn == btntb_print){

			}else if (btn == btntb_help){
				// Opens help for the program identified by gl.applic.
				GuidaOnLine.apri_guida(context, gl.applic);
			}else if (btn == btntb_import){
				if (gl.importa == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The list updater is paused during the CSV import and resumed after it.
				if (panel_table.task_updlist != null) panel_table.task_updlist.setPause(true);
				DatabaseActions tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2, false, false, false);
				tab.importCSV(null);
				if (panel_table.task_updlist != null) panel_table.task_updlist.setPause(false);
			}else if (btn == btntb_export){
				if (gl.exporta == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				DatabaseActions tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2, false, true, false);
				tab.exportCSV();
			}else if (btn == btntb_checknew){					
				// A table without keys can't be checked, so the form just returns to view mode.
				name_keys = Globs.DB.getTableKeys(panel_table.TAB_NAME);
				if (name_keys==null || name_keys.size()==0) {
					app.settacampi(Globs.MODE_VIS, false);
					return;
				}
				// When a record with the entered key values exists, the list is filtered to it the
				// same way as after a save, using the " @AND" clauses.
				boolean trovato = Globs.DB.findTabRecord(conn, panel_table.TAB_NAME, val_newkeys);
				if (trovato == true){
					for (int x=0; x<name_keys.size(); x++){
						if (val_newkeys.get(x) != null){ 
							panel_table.DB_FILTRO = panel_table.DB_FILTRO.concat(" @AND " + name_keys.get(x) + " = " + "'" + val_newkeys.get(x).replace("'", "''") + "'");
						}
					}
					panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				} else{
					Object[] opt = { "    Si    ", "    No    " };
					int ret = Globs.optbox(context, "Attenzione", "Record inesistente, vuoi inserirlo?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (ret != 0) {
						// Declining the insert runs the cancel button, which asks its own
						// confirmation.
						btntb_annulla.doClick();
					} else {						
						// The lock key is built from the entered values, skipping null entries,
						// and must be free before the form enters edit mode for the insert.
						chiavelock = panel_table.TAB_NAME;
						for (int x=0; x<val_newkeys.size(); x++){
							if (val_newkeys.get(x) != null){
								chiavelock = chiavelock.concat(val_newkeys.get(x));
							}
						}
						MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
						if (lock != null){
							Globs.mexbox(context, Lang.traduci("Attenzione"), Lang.traduci("Il dato è occupato da un altro operatore!") + lock.getString("lockrec_mexinfo") + "\n\n", JOptionPane.WARNING_MESSAGE, false);
							return;							
						}
						Globs.DB.setLockDB(conn, gl.applic, chiavelock);
						openmode = Globs.MODE_MOD;
						app.settacampi(Globs.MODE_MOD, false);
						btntb_checknew_pers.doClick();
						// New-record defaults are applied only when the form was started through
						// the new button.
						if (check_nuovo == true){
							app.gl.setNewData(Gest_Lancio.OPT_NULL, app.lbl_vett, app.txt_vett, app.txa_vett, app.btn_vett, app.cmb_vett, app.chk_vett, app.rad_vett, app.pnl_vett);	
						}						
					}
				}									
			}
			// Clearing these affects only this call's parameters; the fields and the caller's
			// objects keep their references.
			app = null;
			conn = null;
			btn = null;			
			panel_table = null;
			val_newkeys = null;
		} catch (IllegalArgumentException e) {
			Globs.gest_errore(context, e, true, true);
		} catch (SecurityException e) {
			Globs.gest_errore(context, e, true, true);
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
		}
	}
	
	/**
	 * Each call adds a separator of width sep to the toolbar, gives the button an empty 2-pixel
	 * border, makes it transparent, and attaches the shared action and hover listeners when they
	 * exist.
	 */
	public MyButton addBtn(JComponent parent, int rows, int cols, String img, String text, String tooltip, int marginbox, int sep){
		final int borderwidth = 2;
		MyButton btn = new MyButton(parent, rows, cols, img, text, tooltip, marginbox);
		btn.setBorder(BorderFactory.createEmptyBorder(borderwidth, borderwidth, borderwidth, borderwidth));
		btn.setOpaque(false);
		context.addSeparator(new Dimension(sep, context.getHeight()));
		if (al != null) btn.addActionListener(al);
		if (btntbListener != null) btn.addMouseListener(btntbListener);
		return btn;
	}	
	
	/**
	 * Hover effect for toolbar buttons: an etched lowered border appears only over enabled
	 * buttons, and leaving puts back the same empty 2-pixel border that addBtn sets.
	 */
	class MyBtntbListener implements MouseListener {
		final static int borderwidth = 2;
		public void mouseClicked(MouseEvent arg0) {
		}
		public void mouseEntered(MouseEvent arg0) {
			if (((MyButton) arg0.getSource()).isEnabled()) {
				((MyButton) arg0.getSource()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				((MyButton) arg0.getSource()).setBorderPainted(true);
			}
		}
		public void mouseExited(MouseEvent arg0) {
			((MyButton) arg0.getSource()).setBorder(BorderFactory.createEmptyBorder(borderwidth, borderwidth, borderwidth, borderwidth));
			((MyButton) arg0.getSource()).setBorderPainted(true);
		}
		public void mousePressed(MouseEvent arg0) {
		}
		public void mouseReleased(MouseEvent arg0) {
		}
	}
	
	/**
	 * The order of addBtn calls is the left-to-right order on the toolbar; sep_large after a
	 * button sets the wider gap that ends each group.
	 */
	private void initialize(){				
		final int sep_small = 5;
		final int sep_large = 30;
		btn_width = 18;
		btn_height = 18;
		context.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		context.setFloatable(false);
        context.setBorder(null);
        context.setFocusable(false);
        btntbListener = new MyBtntbListener();
        context.add(Box.createHorizontalStrut(10));
		
		btntb_exit = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "exit.png", null, "Uscita", 0, sep_large);
		btntb_nuovo = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "nuovo_blu.png", null, "Nuovo (F3)", 0, sep_small);
		btntb_modifica = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP +"modifica_blu.png", null, "Modifica (F4)", 0, sep_small);
		btntb_duplica = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP +"duplica_blu.png", null, "Duplica (F5)", 0, sep_large);		
		btntb_first = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0, sep_small);
		btntb_prev = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0, sep_small);
		btntb_next = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0, sep_small);
		btntb_last = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0, sep_large);
		btntb_salva = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "ok_verde.png", null, "Salva (F10)", 0, sep_small);		
		btntb_annulla = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP +"annulla3.png", null, "Ripristina (ESC)", 0, sep_large);
		btntb_delete = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "delete_blu.png", null, "Cancella Record (CANC)", 0, sep_large);		
		btntb_progext = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "progext_blu.png", null, "Programma Esterno (F7)", 0, sep_large);		
		btntb_print = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_blu.png", null, "Stampa (F11)", 0, sep_large);		
		btntb_help = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "help_blu.png", null, "Guida (F1)", 0, sep_large);
		btntb_viewmode = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "listmode_blu.png", null, "Cambia la posizione della lista dati (F12)", 0, sep_large);
		btntb_findlist = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "search_blu.png", null, "Seleziona un elemento dalla lista", 0, sep_large);		
		btntb_import = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "importa_blu.png", null, "Importa dati da file di testo", 0, sep_small);		
		btntb_export = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "esporta_blu.png", null, "Esporta dati su file di testo", 0, sep_small);		
		btntb_ftelimp = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "xml_import.png", null, "Importa da Fatture Elettroniche", 0, sep_small);
		// Hidden at start, though setOpenMode still changes its enabled state.
		btntb_ftelimp.setVisible(false);
		
		// Zero-size panel placed after the buttons.
		MyPanel panel_temp = new MyPanel(context, null, null);		
		panel_temp.setPreferredSize(new Dimension(0, 0));
		
		// The hidden buttons are created here, after all visible ones, and each except
		// btntb_checknew is wired to the caller's ActionListener.
		btntb_checknew = new MyButton();
		btntb_nuovo_pers = new MyButton();
		btntb_nuovo_pers.addActionListener(al);
		btntb_modifica_pers = new MyButton();
		btntb_modifica_pers.addActionListener(al);
		btntb_duplica_pers = new MyButton();
		btntb_duplica_pers.addActionListener(al);
		btntb_salva_pers = new MyButton();
		btntb_salva_pers.addActionListener(al);
		btntb_annulla_pers = new MyButton();
		btntb_annulla_pers.addActionListener(al);
		btntb_delete_pers = new MyButton();
		btntb_delete_pers.addActionListener(al);		
		btntb_checknew_pers = new MyButton();
		btntb_checknew_pers.addActionListener(al);
		btntb_progext.setFocusable(false);
	}
			
	/**
	 * Drops references to the exit button, the listener, the launch object, the self-alias and the
	 * progress panel; the other buttons and the connection keep theirs.
	 */
	public void finalize(){
		btntb_exit = null;
		al = null;
		gl = null;
		context = null;
		progress = null;
	}
}
