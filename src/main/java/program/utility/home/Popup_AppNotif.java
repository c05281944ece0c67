/*
 * Shows a frame of appointment reminders that are due and refreshes it on a timer. A
 * java.util.Timer ticks TTaskNotif, which starts a new TaskNotif worker only when the previous one
 * has finished. The worker queries the appointments whose notification time has passed and that
 * belong to the current user or their group. It merges the result into the table model on the
 * event dispatch thread and marks the fetched rows as checked, and done() updates the label and
 * shows the frame. The buttons delete appointments, clear their notification or postpone it, and
 * then reset the model and call aggiorna() so the list is rebuilt from a fresh query.
 */
package program.utility.home;

import static program.globs.Globs.*;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class Popup_AppNotif extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Self reference used by the inner classes and listeners as the parent for dialogs, errors and
	 * database actions; finalize sets it to null.
	 */
	private JFrame context = this;
	/**
	 * One connection shared by the worker's query, the notifcheck updates and the button handlers.
	 */
	private Connection conn = Globs.DB.CONN_DBGEN;

	/**
	 * Screen size read once at construction; sizeDialog uses it to cap the width and centre the
	 * frame.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();

	private MyPanel panel_root = null;
	private MyLabel lbl_message = null;

	private MyButton btn_posponi = null;
	private MyButton btn_delappun = null;
	private MyButton btn_delnotif = null;
	private MyComboBox cmb_posponi = null;
	private MyButton btn_uscita = null;

	private MyPanel panel_table = null;
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;

	private MyPanel panel_ricerca = null;
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;

	private MyCheckBox chk_selall = null;
	private MyButton btn_printapp = null;

	private MyProgressPanel progress = null;

	/**
	 * task_notif is replaced by a new worker on each refresh, and the timer task and aggiorna()
	 * read and reassign it. ttask_notif and timer_notif keep the periodic trigger so finalize can
	 * cancel it.
	 */
	private TaskNotif task_notif = null;
	private TTaskNotif ttask_notif = null;
	private Timer timer_notif = null;

	/**
	 * Labels for the postpone combo, index-aligned with FIELDAMOUNTS_ITEMS; both arrays have 26
	 * entries.
	 */
	public static String[] PERIODO_ITEMS = {"5 minuti", "10 minuti", "15 minuti", "30 minuti", "45 minuti", "1 ora", "2 ore", "3 ore", "4 ore", "5 ore", "6 ore", "7 ore", "8 ore", "9 ore", "10 ore", "11 ore", "12 ore", "18 ore", "1 giorno", "2 giorni", "3 giorni", "4 giorni", "1 settimana", "2 settimane", "3 settimane", "1 mese"};
	/**
	 * Each entry is a Calendar field and an amount for the matching PERIODO_ITEMS label. Minutes
	 * take indices 0 to 4, hours 5 to 17, days 18 to 21, weeks 22 to 24 and the month 25;
	 * setTimePosp relies on these ranges.
	 */
	public static int[][] FIELDAMOUNTS_ITEMS = {{Calendar.MINUTE,5}, {Calendar.MINUTE, 10}, {Calendar.MINUTE, 15}, {Calendar.MINUTE, 30}, {Calendar.MINUTE, 45}, {Calendar.HOUR_OF_DAY, 1}, {Calendar.HOUR_OF_DAY, 2}, {Calendar.HOUR_OF_DAY, 3}, {Calendar.HOUR_OF_DAY, 4}, {Calendar.HOUR_OF_DAY, 5}, {Calendar.HOUR_OF_DAY, 6}, {Calendar.HOUR_OF_DAY, 7}, {Calendar.HOUR_OF_DAY, 8}, {Calendar.HOUR_OF_DAY, 9}, {Calendar.HOUR_OF_DAY, 10}, {Calendar.HOUR_OF_DAY, 11}, {Calendar.HOUR_OF_DAY, 12}, {Calendar.HOUR_OF_DAY, 18}, {Calendar.DAY_OF_MONTH, 1}, {Calendar.DAY_OF_MONTH, 2}, {Calendar.DAY_OF_MONTH, 3}, {Calendar.DAY_OF_MONTH, 4}, {Calendar.WEEK_OF_MONTH, 1}, {Calendar.WEEK_OF_MONTH, 2}, {Calendar.WEEK_OF_MONTH, 3}, {Calendar.MONTH, 1}};

	private Gest_Color gc = null;
	private Gest_Lancio gl = null;


	/**
	 * Builds the components first and only then wires listeners and starts the timer, because
	 * settaeventi uses the fields that initialize creates.
	 */
	public Popup_AppNotif(Gest_Lancio gl) {
		this.gl = gl;
        gc = new Gest_Color("Popup_AppNotif");
		try {
			initialize();
		} catch (Exception e) {
			// If building the UI fails, the error is reported and the constructor returns before
			// settaeventi, so no listeners, worker or timer are started.
			Globs.gest_errore(context, e, true, true);
        	return;	
		}
        gc.setComponents(this);
		settaeventi();
	}


//#############################################################################################################
	class TaskNotif extends SwingWorker<Object, Object> {

	    /**
	     * The query is kept in a field because the helper thread in doInBackground reads it.
	     */
	    private String query =  DEF_STRING;
	    private String ret = RET_OK;
	    private DatabaseActions tab = null;
	    /**
	     * Written by the helper thread and read by the worker only after join, so the worker sees
	     * the finished result.
	     */
	    private ResultSet rs = null;
	    private Calendar dtcurr = null;

	    @Override
	    protected String doInBackground() {
	        try {
	        	// Current time, used as the upper bound of the due notifications.
	        	dtcurr = Calendar.getInstance();

	        	// The join brings in utenti columns so the group-visibility case can test
	        	// utenti_gruppo.
	        	String join = " LEFT JOIN utenti ON utenti_name = appuntamenti_utente";
	        	String where = DEF_STRING;
	        	where += " @AND appuntamenti_notiftype = " + 1;
	        	where += " @AND appuntamenti_notifdate >= '2022-01-01 00:00:00'";
	        	where += " @AND appuntamenti_notifdate <= '" + Globs.calendartochar(dtcurr, Globs.DATE_DBS, Globs.TYPE_DATETIME) + "'";
	        	where += " @AND ((appuntamenti_typevis = " + 1 + " @AND appuntamenti_utente = '" + Globs.UTENTE.getString("utenti_name").replace("'", "''") + "')"
	        	        			+ " OR (" + "appuntamenti_typevis" + " = " + 0 + " @AND " + "appuntamenti_utente" + " = '" + Globs.UTENTE.getString("utenti_name").replace("'", "''") + "')"
	        	        			+ " OR (" + "appuntamenti_typevis" + " = " + 2 + " @AND " + "utenti_gruppo" + " = '" + Globs.UTENTE.getString("utenti_gruppo") + "')" + ")";
	        	where = where.replaceFirst("@AND", "WHERE");
	        	where = where.replaceAll("@AND", "AND");

	        	// Adds a column totcount holding the number of all matching rows, counted with the
	        	// same join and filter but without the LIMIT.
	        	String count = ", (SELECT COUNT(*) FROM appuntamenti" + join + where + ") AS totcount";
	        	String orderby = " ORDER BY appuntamenti_notifdate ASC";
	        	// At most 200 reminders are fetched, the oldest notification dates first.
	        	String limit = " LIMIT 200";

	        	// Besides all columns, the two CONCAT expressions give the start and end as
	        	// dd/mm/yyyy plus time. Their text is the same as two DATA_COLS entries, which is
	        	// how the table finds those values by key.
	        	query = "SELECT *"
	        	+ ", CONCAT(DATE_FORMAT(appuntamenti_inizdate, '%d/%m/%Y'), ' ', appuntamenti_iniztime)"
	        	+ ", CONCAT(DATE_FORMAT(appuntamenti_finedate, '%d/%m/%Y'), ' ', appuntamenti_finetime)"
	        	+ count
	        	+ " FROM " + "appuntamenti"
	        	+ join
	        	+ where
	        	+ orderby
	        	+ limit;

	        	// selectQuery runs on a separate thread that the worker joins at once. The worker
	        	// blocks until the query returns, and an interrupt of the worker ends the refresh
	        	// with RET_CANCEL.
	        	tab = new DatabaseActions(context, conn, "appuntamenti", gl.applic, false, false, false);
				Thread t = new Thread(new Runnable() {
					public void run() {
						rs = tab.selectQuery(query);
					}
				});
				t.start();
				try {
					t.join();
				} catch (InterruptedException e) {
					return RET_CANCEL;
				}

				// If the user cancelled through the progress panel while the query ran, the result
				// is dropped.
				if (progress.isCancel()) {
					return RET_CANCEL;
				}

				// A null result set yields RET_NODATA, and done() then still updates the label
				// from the current model.
				if (rs == null) {
					return RET_NODATA;
				}

	        	// The result set is turned into a list with one map per row, keyed by column name
	        	// or expression text.
	        	final ArrayList<MyHashMap> tmpvett = DatabaseActions.getArrayListFromRS(rs, null, false);
	        	final ArrayList<MyHashMap> snapvett = new ArrayList<MyHashMap>();
	        	// A one-element array lets the event dispatch thread runnable pass a status back
	        	// to the worker.
	        	final String[] merged = {RET_OK};
	        	// The merge runs on the event dispatch thread, which owns the model's row list.
	        	EventQueue.invokeAndWait(new Runnable() {
	        		public void run() {
	        	if (tmpvett != null) {
		        	// When the new result has the same number of rows as the model, nothing is
		        	// merged and the refresh ends as RET_CANCEL, so done() leaves the table and
		        	// label alone. After delAllRow the model is empty, so any non-empty result
		        	// gets past this check.
		        	if (tmpvett.size() == table_model.vett.size()) {
			     		merged[0] = RET_CANCEL;
			     		return;
		        	}
		        	else if (table_model.vett.size() > 0) {
		        		// With rows already shown, each fetched row replaces the model row with
		        		// the same key or is appended. Model rows absent from the new result stay
		        		// in the list. For example, with A and B shown and A and C fetched, the
		        		// model becomes A (updated), B and C.
		        		for (int x=0; x<tmpvett.size(); x++) {
		        			int trovato = -1;
		        			for (int y=0; y<table_model.vett.size(); y++) {
		        				// A row is identified by the three columns appuntamenti_id,
		        				// appuntamenti_utente and appuntamenti_dtregapp; the button
		        				// handlers use the same triple as the update or delete key.
		        				if (table_model.vett.get(y).getInt("appuntamenti_id").equals(tmpvett.get(x).getInt("appuntamenti_id"))
		        				 && table_model.vett.get(y).getString("appuntamenti_utente").equals(tmpvett.get(x).getString("appuntamenti_utente"))
		        				 && table_model.vett.get(y).getDatetimeDB("appuntamenti_dtregapp").equals(tmpvett.get(x).getDatetimeDB("appuntamenti_dtregapp"))) {
		        					trovato = y;
		        					break;
		        				}
		        			}
		        			if (trovato != -1) {
		        				table_model.vett.set(trovato, tmpvett.get(x));
		        			}
		        			else {
		        				table_model.vett.add(tmpvett.get(x));
		        			}
		        		}
		        	}
		        	else {
		        		// An empty model takes the whole result as it is.
		        		table_model.vett.addAll(tmpvett);
		        	}
	        	}
	        	// A copy is taken on the event dispatch thread so the worker can loop over the
	        	// rows without touching the model's list.
	        	snapvett.addAll(table_model.vett);
	        		}
	        	});
	        	// Stops here on the unchanged-size case, so no notifcheck updates are run.
	        	if (!merged[0].equals(RET_OK)) {
	        		return merged[0];
	        	}

	        	// Sets appuntamenti_notifcheck to true in the database for each row whose loaded
	        	// flag is false, keyed by the row's three-column key. One DatabaseActions object
	        	// is reused for all these updates.
	        	if (snapvett.size() > 0) {
	        		DatabaseActions tab = new DatabaseActions(context, conn, "appuntamenti", gl.applic, false, false, false);
		        	for (int x=0; x<snapvett.size(); x++) {
		        		MyHashMap row = snapvett.get(x);
		        		if (row != null) {
		        			if (row.getBoolean("appuntamenti_notifcheck") == false) {
		        				tab.values.put("appuntamenti_notifcheck", true);
			        	   		tab.where.put("appuntamenti_id", row.getInt("appuntamenti_id"));
			        	   		tab.where.put("appuntamenti_utente", row.getString("appuntamenti_utente"));
			        	   		tab.where.put("appuntamenti_dtregapp", row.getDatetimeDB("appuntamenti_dtregapp"));
			        	   		tab.update();
		        			}
		        		}
		        	}
	        	}
	        }
	        catch (Exception e) {
	        	// Any failure during query, merge or update is reported and ends as RET_ERROR;
	        	// done() then refreshes the label but does not bring the frame forward.
	        	Globs.gest_errore(context, e, true, true);
	        	return RET_ERROR;	
	        }
	    	return RET_OK;
	    }

	    // Executed in event dispatching thread
	    @Override
	    protected void done() {
	        try {
	        	// The worker's status decides the rest: RET_CANCEL leaves the UI untouched, and
	        	// every other status updates the table and label.
	        	String ret = (String) get();
	        	if (ret.equals(RET_CANCEL)) {
	        		return;
	        	}

	        	// Only this full-data notification tells the JTable about rows the merge added or
	        	// replaced.
	        	table_model.fireTableDataChanged();

	        	// With no reminders the combo goes back to its first entry and the frame is
	        	// disposed. The timer keeps running, so a later refresh can show the frame again.
	        	if (table_model.vett == null || table_model.getRowCount() == 0) {
	        		lbl_message.setText("Nessun promemoria!");
		        	cmb_posponi.setSelectedIndex(0);
		        	dispose();
	        	}
	        	else {
	        		lbl_message.setText("Hai " + table_model.getRowCount() + " promemoria!");
	        		// Selects and focuses the first cell, which through the selection listener
	        		// also sets the postpone combo from that row.
	        		table_model.setSelectedCell(0, 0, true);
	        	}

				// Only a fresh, successful merge raises the frame. It is made visible and brought
				// to the front on a later event-queue turn.
				if (ret.equals(RET_OK)) {
					// SHOW POPUP
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							context.setVisible(true);
							context.toFront();
							context.repaint();
						}
					});
	            }
        	}
	        catch (InterruptedException ex) {
	        	Globs.gest_errore(context, ex, true, false);
	        }
        	catch (ExecutionException ex) {
	        	Globs.gest_errore(context, ex, true, false);
	        }
	    }
	}


//#############################################################################################################
	public class TTaskNotif extends TimerTask {

		/**
		 * When true, the ticks do nothing; setPause changes it.
		 */
		private boolean pause = false;

		public void run() {
			// Runs on the timer thread. A tick starts a new worker only if the current one exists
			// and has finished, so refreshes never overlap. Ticks that find the worker still
			// pending or running are skipped.
			if (!pause && task_notif != null && task_notif.isDone()) {
				task_notif = new TaskNotif();
				task_notif.execute();
			}
		}

		public void setPause(boolean pause) {
			this.pause = pause;
		}
	};


//#############################################################################################################
	public void settaeventi() {


		// Skips the intermediate events of a drag and acts only once the selection is settled.
		// Then the postpone combo is set to match the selected row.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				if (event.getValueIsAdjusting()) {
					return;
				}

				int numrow = table.getSelectedRow();
				int numcol = table.getSelectedColumn();
				table_model.setTimePosp(numrow);
			}
		});


//#############################################################################################################
		table.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent arg0) {}
			public void mouseReleased(MouseEvent arg0) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				// A double click opens the selected appointment in Popup_Appunt in view mode.
				// Clicks that resolve to no row are ignored.
				if (e.getClickCount() == 2) {
					int rowsel = table.getSelectedRow();
					MyHashMap row = table_model.getRowAt(rowsel);
					if (row == null) {
						return;
					}
					Popup_Appunt.showDialog(context, gl.applic, Popup_Appunt.VISAPP, row, null);
				}
			}
		});


//#############################################################################################################
		table.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {}
		});


//#############################################################################################################
		btn_ricerca.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
				// Commits any open cell edit so the search reads the current values.
				if (table.isEditing() == true) {
					if (table.getCellEditor() != null) {
						table.getCellEditor().stopCellEditing();
					}
				}
	        	// An empty search text does nothing; otherwise the search moves to the next
	        	// matching row.
	        	if (txt_ricerca.getText().isEmpty() == false) {
	        		table_model.searchText(txt_ricerca.getText());
	        	}
	        }
	    });


//#############################################################################################################
		txt_ricerca.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// F3 in the search field repeats the search through the button, so each press
				// moves to the next match.
				if (e.getKeyCode() == KeyEvent.VK_F3) {
					btn_ricerca.doClick();
				}
			}
		});


//#############################################################################################################
		btn_printapp.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	// Prints the table fitted to page width with a dated header and a page number
	        	// footer, asking for the native print dialog. An empty table shows a warning
	        	// instead.
	        	if (table != null && table.getRowCount() != 0) {
	        		MessageFormat header = new MessageFormat("Lista appuntamenti in data " + getCurrDateTime(DATE_VIS, TYPE_DATETIME, false));
	        		MessageFormat footer = new MessageFormat("Pagina {0,number,integer}");
	        		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
	        		aset.add(DialogTypeSelection.NATIVE);
		        	try {
						table.print(JTable.PrintMode.FIT_WIDTH, header, footer, true, aset, false);
					} catch (PrinterAbortException err) {
			        	Globs.gest_errore(context, err, true, true);
					} catch (PrinterException err) {
			        	Globs.gest_errore(context, err, true, true);
					}
	        	}
	        	else {
					mexbox(context, "Attenzione", "Nessun dato da stampare!", JOptionPane.WARNING_MESSAGE);
	        	}

	        }
	    });


//#############################################################################################################
		chk_selall.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	if (chk_selall.isSelected()) {
	        		// Selects every row. On an empty table the interval ends at -1; the other
	        		// branch goes back to selecting only the first cell.
	        		table.setRowSelectionInterval(0, table.getRowCount()-1);
	        		table.requestFocusInWindow();
	        	}
	        	else {
	        		table_model.setSelectedCell(0, 0, true);
	        	}
	        }
	    });


//#############################################################################################################
		btn_delappun.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	// Selected view rows are used as model indices directly. getRowAt returns null for
	        	// indices outside the list, and the loop skips those.
	        	int[] selrows = table.getSelectedRows();
	        	if (selrows.length == 0) {
					mexbox(context, "Attenzione", "Nessun appuntamento selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
	        	}

	        	Object[] opt = {"    Si    ", "    No    "};
	        	// The dialog's default is No, so only an explicit Yes goes on.
	        	int retmsg = optbox(context, "Attenzione", "Confermi l'eliminazione degli appuntamenti selezionati?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	        	if (retmsg != JOptionPane.YES_OPTION) {
	        		return;
	        	}
	        	
	        	// The appointments are deleted one by one with the three-column key of each row.
	        	DatabaseActions tab = new DatabaseActions(context, conn, "appuntamenti", gl.applic);

		    	for (int x=0; x<selrows.length; x++) {
		    		int idx = selrows[x];
		    		MyHashMap row = table_model.getRowAt(idx);
		    		if (row != null) {
		    			// Clears the key left from the previous row so each delete matches only
		    			// the current appointment.
		    			tab.where.clear();
						tab.where.put("appuntamenti_id", row.getInt("appuntamenti_id"));
						tab.where.put("appuntamenti_utente", row.getString("appuntamenti_utente"));
						tab.where.put("appuntamenti_dtregapp", row.getDatetimeDB("appuntamenti_dtregapp"));
						tab.delete();
		    		}
		    	}

		    	// Emptying the model makes the next refresh rebuild the list from the query
		    	// instead of merging. aggiorna starts it only if no worker is running.
		    	table_model.delAllRow();
		    	table_model.aggiorna();
	        }
	    });


//#############################################################################################################
		btn_delnotif.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	int[] selrows = table.getSelectedRows();
	        	if (selrows.length == 0) {
					mexbox(context, "Attenzione", "Nessun appuntamento selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
	        	}

	        	Object[] opt = {"    Si    ", "    No    "};
	        	int retmsg = optbox(context, "Attenzione", "Confermi l'eliminazione della notifica dagli appuntamenti selezionati?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	        	if (retmsg != JOptionPane.YES_OPTION) {
	        		return;
	        	}

	        	DatabaseActions tab = new DatabaseActions(context, conn, "appuntamenti", gl.applic);

		    	for (int x=0; x<selrows.length; x++) {
		    		int idx = selrows[x];
		    		MyHashMap row = table_model.getRowAt(idx);
		    		if (row != null) {
		    			// Clearing the notification fields and setting notiftype to 0 takes these
		    			// appointments out of the worker's query, which wants notiftype = 1.
		    			tab.values.put("appuntamenti_notiftemp", DEF_INT);
						tab.values.put("appuntamenti_notifdiv", 0);
						tab.values.put("appuntamenti_notifdate", DEF_DATETIME);
						tab.values.put("appuntamenti_notiftype", 0);
						tab.where.put("appuntamenti_id", row.getInt("appuntamenti_id"));
						tab.where.put("appuntamenti_utente", row.getString("appuntamenti_utente"));
						tab.where.put("appuntamenti_dtregapp", row.getDatetimeDB("appuntamenti_dtregapp"));
						tab.update();
		    		}
		    	}

		    	// The list is reset and reloaded without the rows whose notification was removed.
		    	table_model.delAllRow();
		    	table_model.aggiorna();
	        }
	    });


//#############################################################################################################
		btn_posponi.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	int[] selrows = table.getSelectedRows();
	        	if (selrows.length == 0) {
					mexbox(context, "Attenzione", "Nessun appuntamento selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
	        	}

	        	// The new notification time is now plus the combo's period. For example, index 6
	        	// gives HOUR_OF_DAY and 2, so the reminder returns two hours from now.
	        	Calendar dtcurr = Calendar.getInstance();
				int field = Calendar.MINUTE;
				int amount = 5;
	        	// Index 0 keeps the default of 5 minutes, which is also what FIELDAMOUNTS_ITEMS[0]
	        	// holds.
	        	if (cmb_posponi.getSelectedIndex() > 0) {
	        		field = FIELDAMOUNTS_ITEMS[cmb_posponi.getSelectedIndex()][0];
	        		amount = FIELDAMOUNTS_ITEMS[cmb_posponi.getSelectedIndex()][1];
	        	}
	        	dtcurr.add(field, amount);
	        	
	        	String strdate = Globs.calendartochar(dtcurr, Globs.DATE_DBS, Globs.TYPE_DATETIME);
	        	// If formatting the new date yields nothing, the user is told and nothing is
	        	// saved.
	        	if (checkNullEmpty(strdate)) {
					mexbox(context, "Attenzione", "Si sono verificati degli errori nell'esecuzione della richiesta!", JOptionPane.ERROR_MESSAGE);
					return;
	        	}

	        	DatabaseActions tab = new DatabaseActions(context, conn, "appuntamenti", gl.applic);

				// The unit is saved as a code: 0 for minutes, 1 for hours, 2 for days, 3 for weeks
				// and 4 for months. setTimePosp reads it back to pick the combo range; for the
				// two-hour example, notiftemp 2 and notifdiv 1 lead back to index 6.
				int notifdiv = 0;
				if (field == Calendar.HOUR_OF_DAY) {
					notifdiv = 1;
				}
				else if (field == Calendar.DAY_OF_MONTH) {
					notifdiv = 2;
				}
				else if (field == Calendar.WEEK_OF_MONTH) {
					notifdiv = 3;
				}
				else if (field == Calendar.MONTH) {
					notifdiv = 4;
				}
				
		    	for (int x=0; x<selrows.length; x++) {
		    		int idx = selrows[x];
		    		MyHashMap row = table_model.getRowAt(idx);
		    		if (row != null) {
		    			// A notification date in the future keeps these rows out of the query's
		    			// notifdate <= now test until the chosen time. notifcheck is set to true
		    			// together with it.
		    			tab.values.put("appuntamenti_notiftemp", amount);
						tab.values.put("appuntamenti_notifdiv", notifdiv);
						tab.values.put("appuntamenti_notifdate", strdate);
						tab.values.put("appuntamenti_notifcheck", true);
						tab.where.put("appuntamenti_id", row.getInt("appuntamenti_id"));
						tab.where.put("appuntamenti_utente", row.getString("appuntamenti_utente"));
						tab.where.put("appuntamenti_dtregapp", row.getDatetimeDB("appuntamenti_dtregapp"));
						tab.update();
		    		}
		    	}

		    	// Reloads the list, which drops the rows just postponed.
		    	table_model.delAllRow();
		    	table_model.aggiorna();
	        }
	    });


//#############################################################################################################
		btn_uscita.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	// Closing hides and releases the frame, but the timer keeps running.
	        	dispose();
	        }
	    });


//#############################################################################################################
		task_notif = new TaskNotif();
		ttask_notif = new TTaskNotif();
		timer_notif = new Timer();
		// The timer's first tick comes at once and then repeats every Globs.FREQAGGAPPU
		// milliseconds. The worker created just above is still pending, so early ticks are skipped
		// until the first worker has finished.
		timer_notif.schedule(ttask_notif, 0, Globs.FREQAGGAPPU);
		// Starts the first refresh directly.
		task_notif.execute();


	}


//#############################################################################################################
	private void initialize() {

		// Builds the layout: message at the top, search, select-all and print controls above the
		// table, action buttons and postpone combo below it, and the exit button at the bottom.
		setTitle("Promemoria");
		setResizable(true);
		setBounds(100, 100, 500, 500);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Closing through the window frame disposes it, like the exit button.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		panel_root = new MyPanel(null, new BorderLayout(), null);
    	getContentPane().add(panel_root);

		MyPanel panel_north = new MyPanel(panel_root, BorderLayout.NORTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    	lbl_message = new MyLabel(panel_north, 1, 0, "Nessun promemoria!", SwingConstants.CENTER, null);
		
		panel_table = new MyPanel(panel_root, BorderLayout.CENTER, null, "");
		BoxLayout bl_panel_table = new BoxLayout(panel_table, BoxLayout.PAGE_AXIS);
		panel_table.setLayout(bl_panel_table);

		MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
		BoxLayout bl_panel_funzlista = new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS);
		panel_funzlista.setLayout(bl_panel_funzlista);
		
		// This local panel hides the field of the same name, so the field stays null. The local
		// panel is hidden below, which hides the search controls.
		MyPanel panel_ricerca = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    	lbl_ricerca = new MyLabel(panel_ricerca, 1, 0, "Ricerca riga", SwingConstants.RIGHT, null);
    	txt_ricerca = new MyTextField(panel_ricerca, 30, "W060", "Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
    	btn_ricerca = new MyButton(panel_ricerca, 0, 0, null, null, "Cerca il record successivo", 0);
    	btn_ricerca.setFocusable(false);
		panel_ricerca.setVisible(false);

		MyPanel panel_selezione = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		chk_selall = new MyCheckBox(panel_selezione, 1, 20, "Seleziona tutti", false);

		MyPanel panel_stampa = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		btn_printapp = new MyButton(panel_stampa, 1, 15, "toolbar" + PATH_SEP + "print_blu.png", "Stampa", "Stampa lista appuntamenti", 30);

		// Column headings, widths and data keys for the table. DATA_COLS holds the keys looked up
		// in each row map, index-aligned with NAME_COLS and LARGCOLS.
		ListParams lp = new ListParams(null);
        lp.PRG_NAME = context.getClass().getSimpleName();
        lp.LISTNAME = "table_appnotif";
        lp.LARGCOLS = new Integer[] {200,130,130,130,130};
        lp.NAME_COLS = new String[] {"Descrizione", "Scadenza Notifica", "Data e Ora Inizio", "Data e Ora Fine", "Luogo"};
        // The third and fourth keys are the CONCAT expressions from the worker's SELECT, because
        // the result maps use the expression text as their key.
        lp.DATA_COLS = new String[] {"appuntamenti_descript", "appuntamenti_notifdate", "CONCAT(DATE_FORMAT(appuntamenti_inizdate, '%d/%m/%Y'), ' ', appuntamenti_iniztime)", "CONCAT(DATE_FORMAT(appuntamenti_finedate, '%d/%m/%Y'), ' ', appuntamenti_finetime)", "appuntamenti_luogo"};
        
		table = new MyTableInput(gl, gc, lp);
		// The model installs itself on the table; init below creates the empty row list and sizes
		// columns and frame.
		table_model = new MyTableInputModel(table);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(900, 300));
		panel_table.add(panel_scroll);
		
		
		MyPanel panel_tastilista = new MyPanel(panel_table, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btn_delappun = new MyButton(panel_tastilista, 1, 15, "toolbar" + PATH_SEP + "delete_blu.png", "Elimina", "Elimina dall'archivio gli appuntamenti selezionati", 30);
		btn_delnotif = new MyButton(panel_tastilista, 1, 20, "notifica_del.png", "Rimuovi notifica", "Rimuovi la notifica dagli appuntamenti selezionati", 30);
		btn_posponi = new MyButton(panel_tastilista, 1, 15, "export2.png", "Posponi", "Posponi gli appuntamenti selezionati", 5);
		cmb_posponi = new MyComboBox(panel_tastilista, 20, PERIODO_ITEMS);
		
		// The progress panel's cancel flag is checked by the worker after each query.
		progress = new MyProgressPanel(panel_table);

		MyPanel panel_tasti = new MyPanel(panel_root, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
    	btn_uscita = new MyButton(panel_tasti, 1, 10, "close_tab.png", "Esci", null, 20);


//#############################################################################################################
    	table_model.init();

    	// Packs and then centres the frame, which is not shown here; it becomes visible only when
    	// a refresh brings reminders.
    	pack();
    	
    	panel_root.revalidate();
		centerWindow(context);
    	context.setExtendedState(JFrame.NORMAL);


	}


//#############################################################################################################
	class MyTableInputModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * vett is the list of row maps behind the table. It is replaced by init and delAllRow and
		 * merged into by the worker on the event dispatch thread.
		 */
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;
		

//#############################################################################################################
		public MyTableInputModel(MyTableInput table) {
			super();
			TABLE = table;
			if (TABLE != null) {
				// Registering as the table's model on construction is what connects this model to
				// the JTable.
				TABLE.setModel(this);
			}
		}


//#############################################################################################################
		public void init() {

			// The list starts empty, so the column and size computations run on a table with no
			// rows.
			vett = new ArrayList<MyHashMap>();
			sizeColumns();
			sizeDialog();


		}


//#############################################################################################################
		public void sizeDialog() {
			// With no fixed width in the list parameters, the width is the sum of the column
			// widths plus 50, so 200 + 4 × 130 + 50 = 770 for this table. A width wider than the
			// screen becomes 80% of the screen width.
			int fWidth = 500;
			int fHeight  = 500;
			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for (int x=0; x<table.getColumnModel().getColumnCount(); x++) {
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50;
			}
			else {
				fWidth = TABLE.lp.LARGFORM;
			}
			if (fWidth > risoluzione.width) {
				fWidth = risoluzione.width - (risoluzione.width * 20 / 100);
			}
			int tmp_fixheight = 350;
			// Below 20 rows the height is 350 plus one row height per row and one more; an empty
			// table counts as 4 rows. With rows 16 pixels high and 3 rows this gives 350 + 64 =
			// 414. Twenty rows or more keep 500.
			if (table.getRowCount() < 20) {
				if (table.getRowCount() == 0) {
					fHeight = tmp_fixheight + (table.getRowHeight() * 4);
				}
				else {
					fHeight = tmp_fixheight + (table.getRowHeight() * (table.getRowCount() + 1));
				}
			}

			// Centres the frame on the screen captured at construction.
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;

			context.setBounds(x, y, fWidth, fHeight);
		}


//#############################################################################################################
		public void sizeColumns() {

			// Each column gets the width from LARGCOLS as its minimum, current and preferred
			// width, so columns cannot be shrunk below it.
			for (int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}


		}


//#############################################################################################################
		public int getColumnCount() {
			// The column count follows NAME_COLS, 5 here.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}


//#############################################################################################################
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}


//#############################################################################################################
		public MyHashMap getRowAt(int index) {
			// Out-of-range indices, including -1 for no selection, give null rather than an
			// exception.
			if (index >= 0 && index < vett.size()) {
				return vett.get(index);
			}
			return null;
		}


//#############################################################################################################
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			// findColumn matches on the heading text returned by getColumnName, so this takes
			// display names; getColIndex below takes data keys.
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		
		
//#############################################################################################################
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			// Returns -1 when no DATA_COLS entry equals the name.
			for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}


//#############################################################################################################
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}


//#############################################################################################################
		public Class getColumnClass(int columnIndex) {
			// The class of a column is taken from the first row's value. An empty list, a missing
			// key or a null value give Object.
			if (vett == null) {
				return Object.class;
			}

			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}
				else {
					return Object.class;
				}
			}
			else {
				return Object.class;
			}
		}



//#############################################################################################################
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}


//#############################################################################################################
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Does nothing for a row or column outside the table. Otherwise it selects that single
			// cell, scrolls to it and can focus the table.
			if (row >= 0 && row < TABLE.getRowCount()) {
				if (col >= 0 && col < TABLE.getColumnCount()) {
					if (focustable) {
						TABLE.requestFocusInWindow();
					}
					TABLE.setRowSelectionInterval(row, row);
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
				}
			}
		}
		
		
//#############################################################################################################
		public void setTimePosp(int numrow) {
			
			// Maps the row's stored unit code to its index range in FIELDAMOUNTS_ITEMS, covering
			// codes 0 to 4.
			MyHashMap val = table_model.getRowAt(numrow);
			if (val != null) {
				int iniz = -1;
				int fine = -1;
				if (val.getInt("appuntamenti_notifdiv").equals(0)) {			// MINUTI
					iniz = 0;
					fine = 4;
				}
				else if (val.getInt("appuntamenti_notifdiv").equals(1)) {		// ORE
					iniz = 5;
					fine = 17;
				}
				else if (val.getInt("appuntamenti_notifdiv").equals(2)) {		// GIORNI
					iniz = 18;
					fine = 21;
				}
				else if (val.getInt("appuntamenti_notifdiv").equals(3)) {		// SETTIMANE
					iniz = 22;
					fine = 24;
				}
				else if (val.getInt("appuntamenti_notifdiv").equals(4)) {		// MESI
					iniz = 25;
					fine = 25;
				}
				
				// Picks the first index in that range whose amount equals the stored notiftemp. If
				// none matches, the combo keeps its current choice; for example, 18 hours is code
				// 1 and amount 18, which gives index 17.
				for (int x=iniz; x<=fine; x++) {
					if (val.getInt("appuntamenti_notiftemp").equals(FIELDAMOUNTS_ITEMS[x][1])) {
						cmb_posponi.setSelectedIndex(x);
						break;
					}
				}
			}
		}


//#############################################################################################################
		public void searchText(String text) {
			// The search starts on the row after the selection, or on row 1 when nothing is
			// selected, and wraps to row 0 after the last row. For 3 rows with row 2 selected it
			// starts at row 0.
			if (TABLE.getRowCount() == 0) {
				return;
			}

			boolean trovato = false;

			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			if (rowIndex +1 < TABLE.getRowCount()) {
				rowIndex++;
			}
			else {
				rowIndex = 0;
			}

			int findrow = rowIndex;
			int findcol = 0;
			while (trovato == false) {

				for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					// Each cell's text is matched case-insensitively with the search text taken
					// literally, so regex characters in it have no special meaning. A null value
					// is turned into the text "null".
					if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}

				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				}
				else {
					findrow++;
					if (findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
					// Stops after one full pass that returns to the start row without a match; the
					// selection is then left as it was.
					if (findrow == rowIndex) { //--------------------------------------------- la cerca completata
						break;
					}
				}

			} //while


		}


//#############################################################################################################
		public Object getValueAt(int rowIndex, int columnIndex) {

			Object ret = null;
			// A row index past the list gives an empty string, a missing key or a null value gives
			// null, and other values are returned unchanged.
			if (rowIndex >= vett.size()) {
				return "";
			}

			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

				Integer int_val = 0;
				Double double_val = DEF_DOUBLE; 
				String str_val = "";
				
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					}
					else if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					}
					else if (value instanceof String) {
						str_val = (String) value;
						ret = str_val;
					}
				}
			}

			return ret;
		}


//#############################################################################################################
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

	    	// The value is stored in the row map under the column's data key, not in the database.
	    	// The full-change event then makes the cell selection and focus need to be restored.
	    	if (rowIndex < vett.size()) {
	    		vett.get(rowIndex).put(getColName(columnIndex), aValue);
	    	}

			super.fireTableDataChanged();

			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();

		}


//#############################################################################################################
		public void aggiorna() {

	        // A refresh runs only when the last worker has finished; a call while one is running
	        // does nothing.
	        if (task_notif != null && task_notif.isDone()) {
				task_notif = new TaskNotif();
				task_notif.execute();
	        }

		}


//#############################################################################################################
		public void addRow() {
			// Announces rows 0 to size, then selects the last row.
			super.fireTableRowsInserted(0, vett.size());
			setSelectedCell(TABLE.getRowCount()-1, 0, false);
			TABLE.requestFocusInWindow();
		}

		
//#############################################################################################################
		public void delRow(int rowIndex) {

	    	// The removal happens only for an index below the size, but the delete event is fired
	    	// either way.
	    	if (rowIndex < vett.size()) {
	    		vett.remove(rowIndex);
	    	}
	    	super.fireTableRowsDeleted(rowIndex, rowIndex);

		}


//#############################################################################################################
		public void delAllRow() {

			// A new empty list replaces the old one, so earlier snapshots of the rows are not
			// changed.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();

		}


//#############################################################################################################
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
			// A cell counts as editable only when its column has a cell editor set; no row can be
			// edited while the list is null.
			if (rowIndex < 0 || vett == null) {
				return false;
			}
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			}

	        return true;
	    }



	} //MyTableInputModel ------- END


//#############################################################################################################
	protected void finalize() {
		// Called when the frame is collected. It disposes the frame and cancels the timer and its
		// task so no more refreshes start, then drops the references.
		dispose();
		if (timer_notif != null) {
			timer_notif.cancel();
		}
		if (ttask_notif != null) {
			ttask_notif.cancel();
		}
		timer_notif = null;
		ttask_notif = null;
		task_notif = null;
		context = null;
	}

} //Popup_AppNotif
