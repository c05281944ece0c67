/*
 * Builds the record toolbar for a maintenance program keyed by cmztes_commcode, and handles its
 * buttons in esegui. initialize creates the visible buttons and a set of unshown *_pers buttons
 * that share the caller's ActionListener. The constructor then queues MyTaskInit, which loads the
 * print layout from Coordi and Parapps off the event thread. setOpenMode switches button groups on
 * and off for each Globs mode. esegui dispatches on the clicked button, checks gl permission
 * flags, updates lock keys and paging fields, and runs saves and deletes in SwingWorker tasks,
 * clicking a matching *_pers button so the owner can add its own steps.
 */
package program.commzinc.globs;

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

import program.commzinc.Gest_Cmz;
import program.commzinc.db.Cmzpar;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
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

public class Cmz_Toolbar extends JToolBar {

	private static final long serialVersionUID = 1L;

	// task di ricerca del layout di stampa dell'applicazione
	class MyTaskInit extends SwingWorker<Object, Object> {
		Connection conn 	= null;
		Component context 	= null;

		/**
		 * The constructor runs on the calling thread, so the layout, preview, print and PDF
		 * buttons are disabled and the progress bar is reset before the worker is queued; done()
		 * turns them back on once the lookup ends, whether or not it found anything.
		 */
		public MyTaskInit(Connection conn, Component context) {
			this.conn 		= conn;
			this.context 	= context;

			btntb_layout.setEnabled(false);
			btntb_preview.setEnabled(false);
			btntb_print.setEnabled(false);
			btntb_genpdf.setEnabled(false);

			if (progress != null)
				progress.init(0, 100, 0, true);
		}

		/**
		 * Runs on the worker thread and writes the coordi_* fields of the toolbar, which done()
		 * later reads on the event thread. A stored parapps_layout wins; when it is missing or
		 * empty, the predefined layout for gl.applic is used and its code is written back to
		 * Parapps so the next start finds it. Errors go to Globs.gest_errore and the method still
		 * returns RET_OK.
		 */
		@Override
		protected String doInBackground() {

			ResultSet coordi = null;

			try {

				boolean updparapps = false;

				// layout memorizzato nella parametrica, altrimenti quello predefinito
				if (gl != null && gl.parapps != null && !gl.parapps.getString("parapps_layout").isEmpty()) {
					coordi = Coordi.findtestata(null, gl.parapps.getString("parapps_layout"), gl.applic);
				}
				else {
					coordi = Coordi.findpredef(null, gl.applic);
					updparapps = true;
				}

				// Only the first row is used; a null or empty result leaves coordi_code at its
				// empty starting value, which done() reports as no layout found.
				if (coordi != null) {
					if (coordi.first()) {
						coordi_code 	= coordi.getString("coordi_code");
						coordi_progr 	= coordi.getString("coordi_progr");
						coordi_desc 	= coordi.getString("coordi_descript");
						coordi_tablegen = coordi.getString("coordi_tablegen");

						//memorizzo la chiavelayout nella parametrica
						if (updparapps) {
							MyHashMap values = new MyHashMap();
							values.put("parapps_layout", coordi_code);
							Parapps.setRecord(null, gl.applic, values);
						}
					}
					coordi.close();
				}

			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
			}

			return Globs.RET_OK;
		}

		/**
		 * Runs on the event thread after doInBackground. The progress panel is closed only when
		 * one was supplied, and the label shows code and description joined, e.g. code L01 with
		 * description Base gives "L01 - Base".
		 */
		@Override
		protected void done() {

			if (progress != null)
				setMessage(3, null);

			btntb_layout.setEnabled(true);
			btntb_preview.setEnabled(true);
			btntb_print.setEnabled(true);
			btntb_genpdf.setEnabled(true);

			try {

				String ret = (String) get();
				ret.equals(Globs.RET_OK);

				if (Globs.checkNullEmpty(coordi_code))
					lbltb_layout.setText("Nessun layout di stampa trovato.");
				else
					lbltb_layout.setText(coordi_code+" - "+coordi_desc);

			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, true);
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
			}
		}

		/**
		 * Modes 0 to 2 write text into the matching progress message slot and mode 3 closes the
		 * panel; any other mode does nothing. It uses progress directly, so callers check it for
		 * null first.
		 */
		public void setMessage(int mode, String str) {
			switch(mode) {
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

	} // *** fine classe interna *** //

	/**
	 * Alias of this, used by initialize and addBtn as the toolbar container and by MyTaskInit as
	 * the parent for error dialogs; finalize clears it.
	 */
	private Cmz_Toolbar context = this;

	public Connection conn = null;

	/**
	 * Visible buttons, all created in initialize; esegui matches a click by comparing the button
	 * reference against these fields.
	 */
	public MyButton btntb_exit 			= null;
	public MyButton btntb_first			= null;
	public MyButton btntb_last 			= null;
	public MyButton btntb_prev 			= null;
	public MyButton btntb_next 			= null;

	public MyButton btntb_nuovo 		= null;
	public MyButton btntb_modifica 		= null;
	public MyButton btntb_duplica 		= null;
	public MyButton btntb_salva 		= null;
	public MyButton btntb_annulla 		= null;

	public MyButton btntb_progext 		= null;
	public MyButton btntb_delete 		= null;
	public MyButton btntb_preview 		= null;
	public MyButton btntb_print 		= null;
	public MyButton btntb_genpdf 		= null;
	public MyButton btntb_help 			= null;
	public MyButton btntb_viewmode 		= null;
	public MyButton btntb_findlist 		= null;

	public MyButton btntb_import 		= null;
	public MyButton btntb_export 		= null;

	public MyButton btntb_fattddt 		= null;
	
	public MyLabel lbltb_layout			= null;
	public MyButton btntb_layout		= null;

	public MyButton btntb_checknew		= null;

	// pulsanti personalizzati x attivazione nei programmi interni
	public MyButton btntb_exit_pers 	= null;
	public MyButton btntb_nuovo_pers 	= null;
	public MyButton btntb_modifica_pers = null;
	public MyButton btntb_duplica_pers 	= null;
	public MyButton btntb_salva_pers 	= null;
	/**
	 * btntb_salva_ok is clicked only after a background save returns RET_OK, while
	 * btntb_salva_pers is clicked as soon as the save has been started.
	 */
	public MyButton btntb_salva_ok 		= null;
	public MyButton btntb_annulla_pers 	= null;
	public MyButton btntb_delete_pers 	= null;

	public MyButton btntb_checknew_pers = null;

	// listener x i bottoni
	private MyBtntbListener btntbListener = null;

	/**
	 * Launch context: gives the program code (applic, program_2), the title used in the layout
	 * list and the permission flags that esegui checks before each action.
	 */
	public Gest_Lancio gl = null;

	/**
	 * Shared listener attached to every toolbar button and every *_pers button, so all their
	 * clicks reach the same handler.
	 */
	public ActionListener al = null;

	/**
	 * May be null; MyTaskInit checks for that, while the save and delete workers call it without a
	 * check.
	 */
	public MyProgressPanel progress = null;

	/**
	 * Both are 18 after initialize. addBtn receives them as rows and cols, and the layout button
	 * passes them in the other order, which gives the same result while they are equal.
	 */
	public int btn_width;
	public int btn_height;

	/**
	 * Set by the new and duplicate actions, reset by a successful save and by cancel; the save
	 * worker refreshes the list only when both are false.
	 */
	public boolean check_nuovo = false;
	public boolean check_duplica = false;

	/**
	 * Edit mode chosen by esegui (new, modify, duplicate, or MODE_MOD for checknew); save reads it
	 * to choose between checkChiavi and the background write. setOpenMode does not store its
	 * argument here.
	 */
	public int openmode;
	/**
	 * Lock key of the record being edited or deleted: the table name followed by its key values.
	 * Modify, save, cancel and delete all share it, so each acts on the key set most recently.
	 */
	public String chiavelock = "";
	// layout stampa x questo programma
	public String coordi_code = "";
	/**
	 * Filled by MyTaskInit or by the layout picker in esegui; all stay empty until one of them
	 * finds a layout.
	 */
	public String coordi_progr = "";
	public String coordi_desc = "";
	public String coordi_tablegen = "";

	/**
	 * Black one-pixel outline with two pixels of horizontal padding, used around the layout label.
	 */
	private Border border = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 1),
			BorderFactory.createEmptyBorder(0, 2, 0, 2));

	/**
	 * initialize must run first because the MyTaskInit constructor disables buttons that
	 * initialize creates. The worker is built here but started through invokeLater, so the lookup
	 * begins only after the current event-thread work has run.
	 */
	public Cmz_Toolbar(Connection conn, ActionListener al, Gest_Lancio gl, MyProgressPanel progress) {

		this.conn = conn;
		this.gl = gl;
		this.al = al;
		this.progress = progress;
		initialize();

		// ****** cerco il layout principale dell'app
		MyTaskInit task = new MyTaskInit(this.conn, context);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});

	}

	/**
	 * Hover feedback only: an enabled button gets a lowered etched border while the pointer is
	 * over it. An etched border is also 2 pixels on each side, so swapping it with the 2-pixel
	 * empty border from addBtn does not change the button's size.
	 */
	class MyBtntbListener implements MouseListener {

		final static int borderwidth = 2;

		@Override
		public void mouseClicked(MouseEvent arg0) {
		}

		@Override
		public void mouseEntered(MouseEvent arg0) {

			if( ((MyButton) arg0.getSource()).isEnabled() == true ) {
				((MyButton) arg0.getSource()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				((MyButton) arg0.getSource()).setBorderPainted(true);
			}

		}

		/**
		 * Runs whatever the enabled state, so a button that was disabled while the pointer was on
		 * it still loses its etched border.
		 */
		@Override
		public void mouseExited(MouseEvent arg0) {

			((MyButton) arg0.getSource()).setBorder(BorderFactory.createEmptyBorder(borderwidth, 
					borderwidth, borderwidth, borderwidth));
			((MyButton) arg0.getSource()).setBorderPainted(true);
		}

		@Override
		public void mousePressed(MouseEvent arg0) {
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
		}
	}// fine classe interna

	public Cmz_Toolbar getToolBar(){
		return this;
	}

	/**
	 * Sets the fixed buttons for one Globs mode. New, modify and duplicate share one pattern: only
	 * save, cancel, external program and help stay on, so the user must finish or cancel before
	 * navigating. MODE_VIS and MODE_NOPRINT enable all but save and cancel; MODE_VIS_EMPTY keeps
	 * exit, new, help, view mode, import and export; MODE_VIS_NULL keeps exit, help and view mode;
	 * MODE_PRINT keeps only exit. Any other value changes nothing, and the find-list, layout and
	 * checknew buttons are not touched here.
	 */
	public void setOpenMode(int openmode) {

		if(openmode == Globs.MODE_NEW) {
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
		}
		else if(openmode == Globs.MODE_MOD) {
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
		}
		else if(openmode == Globs.MODE_DUP) {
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
		}
		else if(openmode == Globs.MODE_VIS) {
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
		else if(openmode == Globs.MODE_VIS_EMPTY) {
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
		}
		else if(openmode == Globs.MODE_VIS_NULL) {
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
		}
		else if(openmode == Globs.MODE_PRINT) {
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
		}
		else if(openmode == Globs.MODE_NOPRINT) {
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
	 * Action dispatcher: the clicked button is compared by reference with each toolbar field and
	 * only the first match runs. Permission checks read the gl flags before any state changes, and
	 * most actions end by clicking the matching *_pers button. panel_table and app are used at
	 * once, so neither may be null; val_newkeys is read only by the checknew branch. Only
	 * IllegalArgumentException and SecurityException are caught here.
	 */
	public void esegui(final Application app, final Connection conn, final JButton btn, final Gest_Table panel_table, ArrayList<String> val_newkeys) {

		final MyTable table 			= panel_table.getTable();
		Container context 				= app.getTopLevelAncestor();
		ArrayList<String> name_keys 	= null;

		try {

			if (btn == btntb_exit) {
				app.finalize();
			}
			//
			// *** nuovo
			//
			else if(btn == btntb_nuovo) {

				if (!gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// The save branch reads these later: MODE_NEW sends it to checkChiavi, and
				// check_nuovo keeps the finished save from reloading the list.
				openmode = Globs.MODE_NEW;
				check_nuovo = true;
				check_duplica = false;

				app.settacampi(Globs.MODE_NEW,true);

				btntb_nuovo_pers.doClick();

			}
			//
			// *** modifica
			//
			else if(btn == btntb_modifica) {

				if (!gl.modifica) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				openmode = Globs.MODE_MOD;
				check_nuovo   = false;
				check_duplica = false;

				int[] selitems = null;
				selitems = table.getSelectedRows();

				// Modify needs exactly one selected row: none returns silently and more than one
				// shows a warning.
				if (selitems.length <= 0) return;
				if (selitems.length > 1) {
					Globs.mexbox(context,"Attenzione", "Selezionare solo un record per la modifica!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				MyHashMap row = panel_table.getModel().getRowAt(selitems[0]);
				if (row == null) return;

				// The lock key appends each primary-key value to the table name, e.g. table T with
				// key values A and 24 gives "TA24"; it stays set until save or cancel frees it.
				ArrayList<String> keys = Globs.DB.getTableKeys(panel_table.TAB_NAME);

				chiavelock = panel_table.TAB_NAME;
				for(int i=0; i<keys.size(); i++) {
					chiavelock = chiavelock.concat(row.getString(keys.get(i)));
				}

				// When setLockDB reports Database.LOCK_SI, isLockDB is queried, and a returned
				// lock record means another operator holds it: its lockrec_mexinfo is shown and
				// editing does not start. Any other result goes on to edit.
				int errLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
				if( errLock == Database.LOCK_SI) {
					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
					if(lock != null) {
						Globs.mexbox(context, Lang.traduci("Attenzione"), Lang.traduci("Il dato è occupato dal seguente operatore:")+
								lock.getString("lockrec_mexinfo")+"\n\n", JOptionPane.WARNING_MESSAGE, false);
						return;
					}
				}

				// getUpdateRecord compares the selected row with the stored record; when it
				// reports a difference the list is reloaded before the form switches to edit mode.
				boolean diverso = Globs.DB.getUpdateRecord(conn, panel_table.TAB_NAME, keys, row);
				if(diverso == true)
					panel_table.execQuery(0, null, Globs.MODE_MOD, true, false);

				app.settacampi(Globs.MODE_MOD, false);

				btntb_modifica_pers.doClick();

			}

			//
			// *** duplica
			//
			else if(btn == btntb_duplica) {

				// Duplicate uses the insert permission, like new, and sets check_duplica so the
				// save branch treats it as a new record.
				if (!gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				openmode = Globs.MODE_DUP;
				check_nuovo   = false;
				check_duplica = true;

				app.settacampi(Globs.MODE_DUP, false);

				btntb_duplica_pers.doClick();

			}
			//
			// *** primo record
			//
			else if(btn == btntb_first) {

				// Clears the search text and resets paging to the first block of ROW_LIMIT rows
				// before reloading from position 0.
				panel_table.txt_ricerca.setText("");

				//resetto automaticamente il numero di righe da visualizzare
				panel_table.ROW_TOTAL = panel_table.ROW_LIMIT;

				//resetto la posizione
				panel_table.ROW_POSITION = 0;

				panel_table.execQuery(-1, null, Globs.MODE_VIS, true, false);

			}
			//
			// *** precedente record
			//
			else if(btn == btntb_prev) {

				// Moves the selection up one row inside the loaded rows only; on row 0 or with no
				// selection (-1) nothing happens and no earlier page is fetched.
				if (table.getSelectedRow() > 0) {
					table.setRowSelectionInterval(table.getSelectedRow()-1, table.getSelectedRow()-1);
					table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
				}

			}
			//
			// *** successivo record
			//
			else if(btn == btntb_next) {

				// Moves down one row within the loaded rows; with no selection (-1) this selects
				// row 0, and on the last row nothing happens.
				if (table.getSelectedRow() < table.getRowCount()-1) {
					table.setRowSelectionInterval(table.getSelectedRow()+1, table.getSelectedRow()+1);
					table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
				}

			}
			//
			// *** ultimo record
			//
			else if(btn == btntb_last) {

				panel_table.txt_ricerca.setText("");

				//resetto il numero di righe da visualizzare
				panel_table.ROW_TOTAL = panel_table.ROW_LIMIT;

				// Counts the rows matching WHERE; if they exceed one page the window is moved to
				// the tail, e.g. 250 rows with ROW_LIMIT 100 gives ROW_POSITION 150, and execQuery
				// loads it. Otherwise every row is already loaded, so the last one is selected and
				// scrolled into view.
				int tabcount = Globs.DB.countTab(conn, panel_table.TAB_NAME, panel_table.WHERE);
				if(tabcount > panel_table.ROW_LIMIT) {

					panel_table.ROW_POSITION = tabcount-panel_table.ROW_LIMIT;

					panel_table.execQuery(1, null, Globs.MODE_VIS, true, false);

					return;
				}
				if (table.getRowCount() > 0) {
					table.setRowSelectionInterval(table.getRowCount()-1, table.getRowCount()-1);
					table.scrollRectToVisible(table.getCellRect(table.getRowCount()-1, 0, true));
				}

			}
			//
			// *** salva
			//
			else if(btn == btntb_salva) {

				// New and duplicate records only go through app.checkChiavi here and start no
				// worker; the background write below serves every other mode.
				if (openmode == Globs.MODE_NEW || openmode == Globs.MODE_DUP) {
					app.checkChiavi();
					
				} else {
					
					// checkDati gates the write; a false result returns and leaves the form as it
					// is.
					if(!app.checkDati()) return;
	
					// ***** faccio partire il task di aggiornamento del database
					class MyTask extends SwingWorker<Object, Object> {
						Application app  			= null;
						Connection conn  			= null;
						Gest_Table panel_table   	= null;
						ArrayList<String> val_newkeys = null;
						ArrayList<String> name_keys = null;
	
						public MyTask(Application app, Connection conn, Gest_Table panel_table, ArrayList<String> val_newkeys, ArrayList<String> name_keys) {
							this.app  					= app;
							this.conn  				= conn;
							this.panel_table   		= panel_table;
							this.val_newkeys 			= val_newkeys;
							this.name_keys 			= name_keys;
	
							btntb_salva.setEnabled(false);
	
							//blocco l'applicazione
							this.app.settacampi(Globs.MODE_PRINT, false);
	
							progress.init(0, 100, 0, true);
	
						}
	
						/**
						 * On RET_OK the record lock is freed, the list is reloaded unless a flag
						 * marks a new or duplicate record, btntb_salva_ok is clicked and both
						 * flags are cleared. Any other result or an exception puts the form back
						 * in MODE_MOD and keeps the lock, so the user can correct and save again.
						 */
						@Override
						protected void done() {
	
							try {
	
								setMessage(1, null);
	
								btntb_salva.setEnabled(true);
	
								String ret = (String) get();
	
								if (ret.equals(Globs.RET_OK)) {
	
									Globs.DB.freeLockDB(conn, chiavelock);		
	
									// aggiorno la tabella
									if (check_nuovo == false && check_duplica == false)
										panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
	
									btntb_salva_ok.doClick();
	
									check_nuovo   = false;
									check_duplica = false;
	
								}
								else {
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
	
						/**
						 * A false return from scriviDB and an IllegalArgumentException both give
						 * RET_ERROR; any other exception reaches done() as the ExecutionException
						 * thrown by get().
						 */
						@Override
						protected String doInBackground() throws NullPointerException {
	
							setMessage(0, "Salvataggio movimenti...");
	
							boolean ret = false;
	
							try {
								ret = app.scriviDB();
								if(ret == false) {
									app.settacampi(Globs.MODE_MOD,false);
									return Globs.RET_ERROR;
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								return Globs.RET_ERROR;
							}
	
							return Globs.RET_OK;
						}
	
						/**
						 * Mode 0 writes into progress slot 1 and mode 1 closes the panel; other
						 * modes are ignored.
						 */
						public void setMessage(int mode, String str) {
							switch(mode) {
							case 0:
								progress.setmex(1, str);
								break;
							case 1:
								progress.finish();
								break;
							}
						}
	
					} // *** fine classe interna *** //
	
	
					// *****  definisco un task x il salvataggio del database
					final MyTask task = new MyTask(app, conn, panel_table, val_newkeys, name_keys);
	
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							task.execute();
						}
					});
				}

				// Clicked right after checkChiavi or right after the worker is queued, so it fires
				// before a background write finishes; btntb_salva_ok is the signal that comes
				// after a successful save.
				btntb_salva_pers.doClick();

			}
			//
			// *** annulla
			//
			else if(btn == btntb_annulla) {

				// Only option index 0 ("Si") continues; "No" is the default and any other result
				// returns with nothing changed.
				Object[] opt = {"    Si    ","    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Annullando l'operazione le modifiche non salvate verranno perse, annullare comunque?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;

				check_nuovo   = false;
				check_duplica = false;

				// Releases the lock taken by modify before the form goes back to view mode.
				Globs.DB.freeLockDB(conn, chiavelock);

				app.settacampi(Globs.MODE_VIS, true);

				btntb_annulla_pers.doClick();

			}
			//
			// *** programma esterno
			//
			else if(btn == btntb_progext) {

			}
			//
			// *** elimina
			//
			else if(btn == btntb_delete) {

				// Delete needs the delete permission, a selection, and the multicanc flag when
				// more than one row is selected.
				if (!gl.cancellazione) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				if (table.getSelectedRow() == -1) return;

				boolean ret=false;

				int[] selitems = null;
				selitems = table.getSelectedRows();

				if (selitems.length <= 0) {
					return;
				}
				else if (selitems.length > 1 && gl.multicanc==false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// conferma
				Object[] opt = {"    Si    ","    No    "};
				// Two confirmations are needed: this dialog, where only option 0 continues, and
				// then Popup_ConfMulti for the application. Either refusal returns before any
				// worker exists.
				String mex ="<html><strong><font color=red>Tale operazione esegue la cancellazione di tutte le lavorazioni della commessa.</strong></font><BR><BR>Confermi comunque la cancellazione dei dati selezionati?</html>";
				int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;

				// *** verifica abilitazione utente
				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null)) return;


				// ***** faccio partire il task di aggiornamento del database
				class MyTask extends SwingWorker<Object, Object> {
					/**
					 * Delete worker: it keeps the selected row indexes taken when the user
					 * confirmed and reads the rows by those indexes in the background, after
					 * pausing the list's update task; done() resumes it only on RET_OK.
					 */
					private Connection conn 		= null;
					private Component context 		= null;
					private Gest_Table panel_table 	= null;
					private int[] selitems 			= null;

					public MyTask(Connection conn, Component context, Gest_Table panel_table, int[] selitems ) {
						this.conn  		 = conn;
						this.context  	 = context;
						this.panel_table = panel_table;
						this.selitems		 = selitems;

						progress.init(0, 100, 0, true);

					}

					/**
					 * Reloads the list and resumes task_updlist only on RET_OK; after RET_CANCEL
					 * the update task stays paused. The progress panel is closed in every case.
					 */
					@Override
					protected void done() {

						try {

							if (get().equals(Globs.RET_OK)) {

								panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);

								// riattivo il thread di aggiornamento
								panel_table.task_updlist.setPause(false);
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
					 * Handles each selected row on its own: integrity check, lock wait, movement
					 * cancellation, record delete and protocol update. A row that fails is skipped
					 * or reported and the loop goes on; only the "Annulla" choice stops early with
					 * RET_CANCEL.
					 */
					@Override
					protected String doInBackground() {

						// Parameter record whose cmzpar_protcomm, when present and non-empty, is
						// passed to Tabprot.setLastProt after each successful delete; a null
						// record skips that step.
						MyHashMap cmzpar = Cmzpar.findrecord(conn);

						Check_Delete check_delete = new Check_Delete(context, conn, panel_table.TAB_NAME, panel_table.TAB_KEY1);

						// *** stoppo il thread di aggiornamento della lista
						panel_table.task_updlist.setPause(true);


						String name_record = "";
						boolean ret = false;

						MyHashMap row = null;
						DatabaseActions tab = null;
						int retmsg = 0;
						MyHashMap lock = null;

						for (int x=0; x<selitems.length; x++) {

							setMessage(1, "Eliminazione record "+(x+1)+"...");

							try {

								ret = false;							
								row = panel_table.getModel().getRowAt(selitems[x]);
								
								name_record = Lang.traduci("Commessa num. ")+row.getString("cmztes_commcode")+
										Lang.traduci(" del ")+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, row.getString("cmztes_commdate"));

								// tab targets one record by cmztes_commcode alone, and the lock
								// key is the table name plus that code, e.g. code 24.15 gives
								// TAB_NAME followed by "24.15".
								tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2, true, true, false);
								tab.where.put("cmztes_commcode", row.getString("cmztes_commcode"));
								
								chiavelock = panel_table.TAB_NAME+row.getString("cmztes_commcode");

								// *** verifica integrità con altri moduli
								if ( !check_delete.check(tab.where) ) continue;

								// Lock wait: if the record is locked, the loop checks again before
								// each prompt and leaves as soon as the lock is gone. "Riprova"
								// (0) loops again, "Salta" (1) leaves retmsg at 1 so the row is
								// skipped, and "Annulla" (2) ends the run with RET_CANCEL. Without
								// a lock, retmsg stays 0 and deletion goes ahead.
								retmsg = 0;
								lock = Globs.DB.isLockDB(conn, chiavelock);
								if(lock != null)
									do {
										if(retmsg != 0) break;
										lock = Globs.DB.isLockDB(conn, chiavelock);
										if(lock == null) break;
										String mex = name_record+Lang.traduci("\n occupato dal seguente operatore:")+
												lock.getString("lockrec_mexinfo")+"\n\n";
										final Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Salta    "), Lang.traduci("    Annulla    ") };
										retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
									} while(retmsg == 0);

								if(retmsg == 0) {

									// The lock is held for this row only; it is freed after the
									// delete steps, and the catch below frees it as well when a
									// step throws.
									Globs.DB.setLockDB(conn, gl.applic, chiavelock);

									// *** elimino il record - con operazioni aggiuntive
									ret = true;
									
									// *** cancella movimenti
									ret = Gest_Cmz.annulla_cmzmov(conn, context, gl.applic, tab.where.getString("cmztes_commcode"));
									// The record is deleted only after its movements were
									// cancelled, and the protocol is updated only after a
									// successful delete; a false ret stops this chain but not the
									// loop.
									if (ret) {

										ret = tab.delete();

										//delete numero di protocollo
										if(ret && cmzpar != null && !cmzpar.getString("cmzpar_protcomm").isEmpty()) {

											// Only codes that contain a dot give a protocol
											// number: the text after the first dot, "15" for
											// "24.15", goes to Globs.chartoint. A code without a
											// dot leaves numprot null and skips Tabprot.
											Integer numprot = null;
											if(row.getString("cmztes_commcode").contains(".")) {
												numprot = Globs.chartoint(row.getString("cmztes_commcode").substring(row.getString("cmztes_commcode").indexOf(".")+1));
											}

											if (numprot != null) {
												ret = Tabprot.setLastProt(context,
														conn,
														cmzpar.getString("cmzpar_protcomm"), 
														Globs.getCampoData(1, row.getDateDB("cmztes_commdate")),
														numprot);
											}
										}
									}

									// Clicked for every row that reaches this point, whether or
									// not the delete steps succeeded.
									btntb_delete_pers.doClick();

									Globs.DB.freeLockDB(conn, chiavelock);
								}
								else if(retmsg == 2) return Globs.RET_CANCEL;

							} catch (Exception e) {
								Globs.DB.freeLockDB(conn, chiavelock);
								Globs.gest_errore(context, e, true, true);
							}

						} //ciclo x ogni selitem

						// Returned even when some rows were skipped or failed, so done() reloads
						// the list and resumes updates.
						return Globs.RET_OK;
					}

					/**
					 * Same mode mapping as MyTaskInit.setMessage, but without the null check on
					 * progress made by its callers there.
					 */
					public void setMessage(int mode, String str) {
						switch(mode) {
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

				} // *** fine classe interna *** //


				// *****  definisco un task x la cancellazione dei record
				final MyTask task = new MyTask(conn, context, panel_table, selitems);

				// The worker is created on the event thread, so the progress bar starts now, and
				// execute is deferred through invokeLater.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						task.execute();
					}
				});

			}
			//
			// *** HELP ###
			//
			else if(btn == btntb_help) {

				GuidaOnLine.apri_guida(context, gl.applic);

			}
			//
			// *** importacsv ###
			//
			else if(btn == btntb_import) {

				// Needs the import permission; when the table has an update task, it is paused
				// only around the synchronous importCSV call.
				if (!gl.importa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// stoppo l'aggiornamento della lista
				if(panel_table.task_updlist != null)
					panel_table.task_updlist.setPause(true);

				DatabaseActions tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2, false, false, false);
				tab.importCSV(null);

				// riattivo il thread di aggiornamento
				if(panel_table.task_updlist != null)
					panel_table.task_updlist.setPause(false);

			}
			//
			// *** esportacsv ###
			//
			else if(btn == btntb_export) {

				if (!gl.exporta) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				DatabaseActions tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2, false, false, false);
				tab.exportCSV();

			}
			//
			// *** coordi layout
			//
			else if(btn == btntb_layout) {

				// Lists print layouts for this program with coordi_type 0 that belong to the
				// current user or to no user; quotes in the user name are doubled inside the SQL
				// text.
				ListParams lp = new ListParams("coordi");
				lp.WHERE 	= " @AND "+"(coordi_utente = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'"+" OR "+"coordi_utente"+" = '')"+
						" @AND "+"coordi_progr"+" = '"+gl.applic+"'"+
						" @AND "+"coordi_type"+" = "+0;
				lp.LARGCOLS		= new Integer[] { 120, 700, 80 };
				lp.NAME_COLS	= new String[] { "Codice Layout", "Descrizione" };
				lp.DB_COLS		= new String[] { "coordi_code", "coordi_descript" };

				HashMap<String, String> valoresel = Coordi.lista(null, gl.applic, "Lista Layout per "+gl.titolo, null, lp);
				// An empty map means nothing was picked and the current layout stays. Otherwise
				// the choice is shown and saved to Parapps, the same record MyTaskInit reads at
				// start; coordi_desc and coordi_tablegen are not updated here.
				if (valoresel.size() == 0) return;

				coordi_code = valoresel.get("coordi_code");
				coordi_progr = valoresel.get("coordi_progr");
				lbltb_layout.setText(valoresel.get("coordi_code")+" - "+valoresel.get("coordi_descript"));

				//memorizzo la chiavelayout nella parametrica
				MyHashMap values = new MyHashMap();
				values.put("parapps_layout", coordi_code);
				Parapps.setRecord(null, gl.applic, values);

			}
			//
			// *** anteprima di stampa
			//
			else if(btn == btntb_preview) {

				// Preview and direct print both need the print flag and differ only in the
				// Print_Export mode handed to app.stampa.
				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				app.stampa(Print_Export.EXP_PREVIEW);

			}
			//
			// *** stampa su stampante
			//
			else if(btn == btntb_print) {

				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				app.stampa(Print_Export.EXP_DIRETTA);

			}
			//
			// *** trasforma in pdf
			//
			else if(btn == btntb_genpdf) {

				// PDF export is gated by the export flag rather than the print flag and passes the
				// literal mode "EXPORT".
				if (!gl.exporta) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				app.stampa("EXPORT");

			}
			//
			// *** ricerca del record #
			//
			else if(btn == btntb_checknew) {

				// val_newkeys must hold key values in the order that getTableKeys returns. If the
				// record exists, each non-null value appends a filter with quotes doubled, e.g.
				// key code with value O'K adds " @AND code = 'O''K'", and the list is reloaded.
				// DB_FILTRO is appended to, not reset.
				name_keys = Globs.DB.getTableKeys(panel_table.TAB_NAME);

				if(Globs.DB.findTabRecord(conn, panel_table.TAB_NAME, val_newkeys)) {

					for(int x=0; x<name_keys.size(); x++)
						if(val_newkeys.get(x) != null) {
							panel_table.DB_FILTRO = panel_table.DB_FILTRO.concat(" @AND "+name_keys.get(x)+" = '"+val_newkeys.get(x).replace("'", "''")+"'");
						}

					panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);

				}
				else {

					// If the user agrees to insert, the form switches to MODE_MOD and
					// btntb_checknew_pers lets the owner prepare it; declining clicks
					// btntb_annulla, which sends its event to the registered listener as a user
					// click would.
					Object[] opt = {"    Si    ","    No    "};
					int ret = Globs.optbox(context, "Attenzione", "Record inesistente, vuoi inserirlo?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if(ret == 0) {

						openmode = Globs.MODE_MOD;
						app.settacampi(Globs.MODE_MOD,false);

						btntb_checknew_pers.doClick();

					}
					else {
						btntb_annulla.doClick();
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
	 * Creates a button with a 2-pixel empty border, a transparent background and the shared
	 * ActionListener, then adds a separator of width sep to the toolbar itself, even when parent
	 * is another panel. The hover listener is attached only if it already exists, and initialize
	 * creates it before its first addBtn call.
	 */
	public MyButton addBtn(JComponent parent, int rows, int cols, String img, String text, String tooltip, int marginbox, int sep) {

		final int borderwidth = 2;

		MyButton btn = new MyButton(parent, rows, cols, img, text, tooltip, marginbox);
		btn.setBorder(BorderFactory.createEmptyBorder(borderwidth, borderwidth, borderwidth, borderwidth));
		btn.setOpaque(false);
		btn.addActionListener(al);
		context.addSeparator(new Dimension(sep, context.getHeight()));

		if(btntbListener != null) {
			btn.addMouseListener(btntbListener);
		}

		return btn;
	}


	/**
	 * Lays out the buttons left to right with no gaps, grouped by 5-pixel and 30-pixel separators.
	 * The layout chooser and its label sit in their own titled panel before the print buttons, and
	 * import and export are created but hidden.
	 */
	private void initialize() {

		int sep_small = 5, sep_large = 30;
		btn_width  = 18;
		btn_height = 18;

		context.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		context.setFloatable(false);
		context.setBorder(null);
		context.setFocusable(false);

		btntbListener = new MyBtntbListener();

		btntb_exit = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "exit.png", null, "Uscita", 0, sep_large);

		btntb_nuovo 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "nuovo_blu.png", null, "Nuovo (F3)", 0, sep_small);
		btntb_modifica 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", null, "Modifica (F4)", 0, sep_small);
		btntb_duplica 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "duplica_blu.png", null, "Duplica (F5)", 0, sep_large);

		btntb_first 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0, sep_small);//Evento selezione prima riga lista
		btntb_prev 			= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0, sep_small);//Evento selezione pre riga lista
		btntb_next 			= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0, sep_small);
		btntb_last 			= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0, sep_large);//Evento selezione ultima riga lista

		btntb_salva 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "ok_verde.png", null, "Salva (F10)", 0, sep_small);
		btntb_annulla 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "annulla3.png", null, "Ripristina (ESC)", 0, sep_large);

		btntb_delete 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "delete_blu.png", null, "Cancella Record (CANC)", 0, sep_large);
		btntb_progext 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "progext_blu.png", null, "Programma Esterno (F7)", 0, sep_large);
		btntb_help 			= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "help_blu.png", null, "Guida (F1)", 0, sep_large);
		btntb_viewmode 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "listmode_blu.png", null, "Cambia la posizione della lista dati (F12)", 0, sep_small);
		btntb_findlist 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "search_blu.png", null, "Seleziona un elemento dalla lista", 0, sep_small);

		btntb_import 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "importa_blu.png", null, "Importa dati da file di testo", 0, 0);
		btntb_export 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "esporta_blu.png", null, "Esporta dati su file di testo", 0, sep_small);
		btntb_import.setVisible(false);
		btntb_export.setVisible(false);

		btntb_fattddt 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "fattddt_blu2.png", null, "Generazione automatica di un documento dal documento attuale", 0, sep_large);

		MyPanel panel_layout = new MyPanel(context, new FlowLayout(FlowLayout.CENTER, 2, 0), "Layout di Stampa");
		{
			btntb_layout 	= addBtn(panel_layout, btn_height, btn_width, "search_r.png", null, "Ricerca Layout", 0, 0);
			// Starts with Lis_Toolbar.NO_LAYOUT and is replaced by MyTaskInit.done or by the
			// layout picker in esegui.
			lbltb_layout	= new MyLabel(panel_layout, 2, 30, Lis_Toolbar.NO_LAYOUT, 2, border);
		}

		btntb_preview 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_preview_blu.png", null, "Anteprima di Stampa (F11)", 0, sep_small);
		btntb_print 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_blu.png", null, "Stampa", 0, sep_small);
		btntb_genpdf 		= addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "espfile_blu.png", null, "Esporta in Pdf", 0, 0);

		new MyPanel(context, null, null);

		// Created without an ActionListener; esegui still handles it when a caller passes it in
		// directly.
		btntb_checknew = new MyButton();

		// aggiungo i listener x i bottoni personalizzati
		btntb_exit_pers 		= new MyButton();
		// The *_pers buttons use the no-argument constructor and do not go through addBtn; esegui
		// fires them with doClick so the shared listener sees each finished step. btntb_exit_pers
		// is not clicked anywhere in esegui.
		btntb_exit_pers.addActionListener(al);
		btntb_nuovo_pers 		= new MyButton();
		btntb_nuovo_pers.addActionListener(al);
		btntb_modifica_pers 	= new MyButton();
		btntb_modifica_pers.addActionListener(al);
		btntb_duplica_pers 		= new MyButton();
		btntb_duplica_pers.addActionListener(al);
		btntb_salva_pers 		= new MyButton();
		btntb_salva_pers.addActionListener(al);
		btntb_salva_ok 			= new MyButton();
		btntb_salva_ok.addActionListener(al);
		btntb_annulla_pers 		= new MyButton();
		btntb_annulla_pers.addActionListener(al);
		btntb_delete_pers 		= new MyButton();
		btntb_delete_pers.addActionListener(al);

		btntb_checknew_pers 	= new MyButton();
		btntb_checknew_pers.addActionListener(al);


		// impedisco che il bottone possa catturare il focus
		btntb_progext.setFocusable(false);
	}

	/**
	 * Clears gl and the self reference; the button fields and the connection stay set.
	 */
	@Override
	public void finalize() {
		gl 	= null;
		context = null;
	}

}
