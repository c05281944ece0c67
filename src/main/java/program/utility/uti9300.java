/*
 * Swing window that searches the general database's log table, pages through matching entries,
 * shows the logged field values of the selected entry, prints either view, and writes logged
 * records back into their table. The constructor builds the form through initialize, wires
 * listeners in settaeventi and fills default filters, but loads no rows. A refresh or paging click
 * calls MyTableLogModel.addRows, which starts a MyTaskList worker; the worker runs the query built
 * by settaFiltri(0) with a LIMIT taken from the shared tablelog.lp paging fields. Selecting a log
 * row makes MyTableDatModel split its log_dati text into one row per field. The restore button
 * starts a MyTaskRestore worker, which writes each record through scriviRecord and logs a restore
 * entry.
 */
package program.utility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.generali.Log;
import program.db.generali.Progra;
import program.db.generali.Tabdbs;
import program.db.generali.Tabtit;
import program.db.generali.Utenti;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.RicAvanz;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Screen components live in the inherited maps (txt_vett, lbl_vett, btn_vett, chk_vett, pnl_vett)
 * under the string keys given in initialize; listeners, filters and both workers look them up by
 * those same keys, so a renamed key must be changed at every lookup.
 */
public class uti9300 extends Application {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Program name handed to Pers_Form, to the toolbar's esegui and to the DatabaseActions that
	 * writes restored records.
	 */
	private String progname = "uti9300";
	/**
	 * Prefix for every log column name built in the queries and in settaFiltri, e.g. "log" +
	 * "_utente" gives log_utente.
	 */
	private String tablename = "log";
	
	/**
	 * General database connection; the list and restore queries on the log table run on it, and
	 * finalize disconnects it.
	 */
	public Connection conn = null;

	/**
	 * One listener is shared by the key and data fields; its focusLost clears the description
	 * labels of emptied filter fields through settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Latest list worker; addRows checks isDone on it and ignores new requests while a search is
	 * still running.
	 */
	private MyTaskList tasklist = null;
	
	//****************** Oggetti del pannello ****************************
	
	private MyTableInput tablelog = null;
	/**
	 * Model of the log list; holds one MyHashMap per log row of the current page and updates the
	 * page label.
	 */
	private MyTableLogModel tablelog_model = null;

	/**
	 * Shows the visible range and the total, e.g. "2001 - 4000 di 4500", as written by
	 * MyTableLogModel.check_update_totals.
	 */
	private MyLabel lbltab_pages 	= null;
	private MyButton btntab_first 	= null;
	private MyButton btntab_last 	= null;
	private MyButton btntab_prev 	= null;
	private MyButton btntab_next 	= null;
	
	/**
	 * Detail table: one row per field of the selected log entry, with its description, value and
	 * column name.
	 */
	private MyTableInput tabledat = null;
	private MyTableDatModel tabledat_model = null;
	/**
	 * Sorter of the detail table; the row filter set in settaEventi hangs on it and re-runs
	 * whenever the model fires a data change.
	 */
	private TableRowSorter tabledat_trs = null;
	
	/**
	 * Advanced search panel; when it has filter rows, settaFiltri appends its where clause with
	 * column names rewritten to read values out of log_dati.
	 */
	private RicAvanz ricavanz = null;
	
	// base form principale
	public Pers_Form baseform = null;
	
	//*****************************************************************
	
	public uti9300(Gest_Lancio gl, String args) {

		// Log data lives in the general database, so without this connection the window is left
		// unbuilt and the constructor returns.
		conn = Globs.DB.CONN_DBGEN;
		if (conn==null) {
			Globs.mexbox(context,"Errore", "Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		//********** INIZIALIZZA BASEFORM CON I PANNELLI (OBBLIGATORIO) *************
		
		initialize();

		//***************************************************************************

		gc.setComponents(this);
		
		// Printing is reached through the btn_print button set up in settaeventi instead of the
		// toolbar button.
		baseform.getToolBar().btntb_print.setVisible(false);
		
		// settaeventi must run after initialize, because it attaches listeners to components
		// created there; the model init calls then set up the row lists and paging fields that
		// addRows and getRowCount depend on.
		settaeventi();
		settaPredef();
		
		// init sets the page size to 2000 and resets position and total; no query runs here, so
		// the list stays empty until the refresh or a paging button is pressed.
		tablelog_model.init();
		tabledat_model.init();
		settacampi(Globs.MODE_VIS, true);
	}
	
	@Override
	public void settaPredef() {
		// imposta il database aziendale corrente e il periodo di ricerca
		if (
			txt_vett.get("log_dbname").isVisible() &&
			Globs.DB.DBAZI_NAME!=null
			) {
			// Defaults the database filter to the company database currently open, with the
			// company name as its description.
			txt_vett.get("log_dbname").setMyText(Globs.DB.DBAZI_NAME);
			lbl_vett.get("log_dbname").setText(Globs.AZIENDA.getString("azienda_ragsoc"));
		}
		// Start of the default period is day 1 of the current month at 00:00:00 and the end is
		// today at 23:59:59; e.g. on day 15 the search covers days 1 to 15.
		Calendar dateiniz = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
		dateiniz.set(Calendar.DAY_OF_MONTH,1);
		Calendar datefine = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
		if (txt_vett.get("periodo_iniz").isVisible())
			txt_vett.get("periodo_iniz").setMyText(
				Globs.calendartochar(dateiniz,Globs.DATE_VIS,Globs.TYPE_DATE) + " " + "00:00:00"
			);
		if (txt_vett.get("periodo_fine").isVisible())
			txt_vett.get("periodo_fine").setMyText(
				Globs.calendartochar(datefine,Globs.DATE_VIS,Globs.TYPE_DATE) + " " + "23:59:59"
			);
	}
	
	@Override
	public void settaText(Component comp) {
		// Clears the description label of each code field whose text is empty, so a label never
		// describes a code that was removed.
		if (txt_vett.get("log_dbname").getText().isEmpty())
			lbl_vett.get("log_dbname").setText(Globs.DEF_STRING);
		if (txt_vett.get("log_tablename").getText().isEmpty())
			lbl_vett.get("log_tablename").setText(Globs.DEF_STRING);
		if (txt_vett.get("log_utente").getText().isEmpty())
			lbl_vett.get("log_utente").setText(Globs.DEF_STRING);
		if (txt_vett.get("log_applic").getText().isEmpty())
			lbl_vett.get("log_applic").setText(Globs.DEF_STRING);
	}

	@Override
	public void settaStato() {
		// While the progress display is visible a worker is running, so every filter field,
		// button, checkbox and combo is disabled to stop filters changing or a second search
		// starting mid-query.
		boolean stato = true;
		if (baseform.progress.isVisible()) stato = false;
		
		// abilita o disabilita i campi in base alla visibilità della progress
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(stato);
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(stato);
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(stato);
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(stato);
		
		// The list panel, which holds the log table and the paging buttons, follows the same
		// enabled state.
		Globs.setPanelCompEnabled(pnl_vett.get("panel_listlog"),stato);
		
		// aggiorna lo stato dei componenti della finestra
		gl.setKeysData(
			Gest_Lancio.OPT_NULL,
			lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett
		);
		
	}
	
	@Override
	public void settacampi(int openmode, boolean settaval) {
	}
	
	@Override
	public Boolean checkChiavi() {
		// Both ends of the period must be filled; the message is followed by focus on the first
		// empty end. addRows and the restore button call this before doing any work.
		if (Globs.checkNullEmptyDateTime(txt_vett.get("periodo_iniz").getText()) ||
			Globs.checkNullEmptyDateTime(txt_vett.get("periodo_fine").getText())
		) {
			Globs.mexbox(context,"Attenzione", "Il periodo di ricerca non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
			if (Globs.checkNullEmptyDateTime(txt_vett.get("periodo_iniz").getText()))
				txt_vett.get("periodo_iniz").requestFocusInWindow();
			else
				txt_vett.get("periodo_fine").requestFocusInWindow();
			return false;
		}

		return true;
	}

	@Override
	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";
		
		return true;
	}

	@Override
	public Boolean scriviDB() {

		// No write happens here; restored records are written by MyTaskRestore.scriviRecord.
		return true;
	}
	
	class MyTaskList extends SwingWorker<Object,Object> {
		
		/**
		 * Result code returned by doInBackground; the cancel handler sets it to RET_CANCEL from
		 * the event thread.
		 */
		private String ret = Globs.RET_OK;
		/**
		 * Kept as fields so that the cancel handler can call st.cancel and the query thread can
		 * store rs where doInBackground reads it.
		 */
		private Statement st = null;
		private ResultSet rs = null;
		
		/**
		 * Runs on the calling thread before execute: resets the total, empties the list and starts
		 * the progress display, which settaStato reads to disable the form.
		 */
		protected MyTaskList() {
			tablelog.lp.ROW_TOTAL = Globs.DEF_INT;
			tablelog_model.delAllRow();
			baseform.progress.init(0,0,0,true);
		}
		
		@Override
		protected String doInBackground() {

			setMessage(1,"Ricerca tabelle...");
			
			try {
				// Scroll-insensitive so that rs.first and isAfterLast can be used to walk the
				// rows.
				st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				String JOIN = Globs.DEF_STRING;
				String WHERE = settaFiltri(0);
				// The subquery repeats the same WHERE without LIMIT, so every returned row carries
				// the count of all matching entries, not just those on this page.
				String COUNT = ", (SELECT COUNT(*) FROM " + tablename + JOIN + WHERE + ") AS totcount";
				// MySQL offset,count form; e.g. ROW_POSITION 2000 and ROW_LIMIT 2000 give " LIMIT
				// 2000,2000", rows 2001 to 4000 in log_id order.
				String LIMIT = " LIMIT " + tablelog.lp.ROW_POSITION + "," + tablelog.lp.ROW_LIMIT;
				final String query = "SELECT *" + COUNT + " FROM " + tablename + JOIN + WHERE + " ORDER BY "	+ tablename + "_id" + LIMIT;
				System.out.println("QUERY = " + query);

				// imposta l'annullamento dell'operazione
				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
					baseform.progress.btn_annulla.removeActionListener(act);
				// On confirmation the handler removes itself, marks the progress as cancelled and
				// cancels the running statement so the query thread can finish early.
				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Once cancelled, further clicks do nothing.
						if (baseform.progress.isCancel()) return;
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context,"Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
						// optbox returns the index of the chosen option; 0 is "Si", anything else
						// keeps the search running.
						if (retmsg!=0) return;
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try {
							if (st!=null) st.cancel();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
						ret = Globs.RET_CANCEL;
					}
				});
				
			    // The query runs on its own thread while the worker waits in join; an SQLException
			    // there is only printed, leaving rs null.
			    final Thread t = new Thread(new Runnable() {
			    	@Override
			    	public void run() {
			    		try {
				    		if (st!=null)
				    			rs = st.executeQuery(query);
			    		} catch (SQLException err) {
			    			err.printStackTrace();
						}
			    	}
			    });
			    t.start();
			    try {
			      t.join();
			    } catch (InterruptedException e) {
			    	return Globs.RET_CANCEL;
			    }
			    
			    // The cancel flag is checked after the query returns, so a cancelled search adds
			    // no rows even if the driver still delivered a result.
			    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
			    
			    // A null or empty result sets RET_NODATA, which done reports as "Nessun dato
			    // presente!".
			    if (rs!=null && rs.first()) {
			    	
					// totcount is the same on every row, so reading it from the first row gives
					// the total used by the paging buttons.
					tablelog.lp.ROW_TOTAL = rs.getInt("totcount");

					while (!rs.isAfterLast()) {
						// valorizza la riga con i dati del db
						MyHashMap row = new MyHashMap();
						row.putRowRS(rs,false);
						// The type description starts empty and is set only when log_type is a
						// valid index of LOG_LOGTYPE_ITEMS; e.g. with six items, 2 picks the third
						// item and 7 keeps it empty.
						row.put("log_type_desc",Globs.DEF_STRING);
						if (
							row.getInt("log_type").compareTo(0)>=0 &&
							row.getInt("log_type").compareTo(GlobsBase.LOG_LOGTYPE_ITEMS.length)<0
							)
							row.put("log_type_desc",GlobsBase.LOG_LOGTYPE_ITEMS[row.getInt("log_type")]);
						// Rows are added without refresh while off the event thread; done fires a
						// single data change for the whole page.
						tablelog_model.addRow(row,false);
						rs.next();
					}
					
				} else ret = Globs.RET_NODATA;
				
			} catch (SQLException e) {
				Globs.gest_errore(null,e,true,true);
			} finally {
				try {
					if (rs!=null) rs.close();
					if (st!=null) st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			return ret;
		}

		@Override
		protected void done() {
			// Mode 3 finishes the progress display before any message, so settaStato below can
			// re-enable the form.
			setMessage(3,null);
			String ret;
			try {
				ret = (String)get();
				if (ret.equals(Globs.RET_ERROR))
					Globs.mexbox(context,"Errore", "Errore aggiornamento lista!", JOptionPane.OK_OPTION);
				else if (ret.equals(Globs.RET_CANCEL))
					Globs.mexbox(context,"Attenzione", "Operazione interrotta!", JOptionPane.OK_OPTION);
				else if (ret.equals(Globs.RET_NODATA))
					Globs.mexbox(context,"Attenzione", "Nessun dato presente!", JOptionPane.OK_OPTION);
				// ricarica la lista a schermo
				tablelog_model.fireTableDataChanged();
				tablelog_model.check_update_totals();
				// Selecting the first cell triggers the list selection listener, so the detail
				// table shows the first entry of the page.
				tablelog_model.setSelectedCell(0,0,true);
				settaStato();
			} catch (InterruptedException err) {
				Globs.gest_errore(context,err,true,false);
			} catch (ExecutionException err) {
				Globs.gest_errore(context,err,true,false);
			}
		}
		
		/**
		 * Modes 0 to 2 write text into the matching progress slot (restore uses 0 for the
		 * percentage and 1 for the status line); mode 3 finishes the progress; other modes are
		 * ignored.
		 */
		public void setMessage(int mode,String str) {
			switch (mode) {
			case 0:
				baseform.progress.setmex(0,str);
				break;
			case 1:
				baseform.progress.setmex(1,str);
				break;
			case 2:
				baseform.progress.setmex(2,str);
				break;
			case 3:
				baseform.progress.finish();
			default:
				break;
			}
		}
	}
	
	//*****************************************************************
	// classe thread per ripristino dati su db
	//*****************************************************************
	class MyTaskRestore extends SwingWorker<Object,Object> {
		
		/**
		 * Background restore: result code of the run; each scriviRecord call overwrites it, and
		 * the cancel handler sets RET_CANCEL.
		 */
		private String ret = Globs.RET_OK;
		/**
		 * Connection to the database named in the filter field, opened at the start of
		 * doInBackground and closed in its finally block.
		 */
		private Connection conn_azi = null;
		private Statement st = null;
		private ResultSet rs = null;
		private ResultSetMetaData rsmd = null;
		/**
		 * Key columns of the table named in the filter field; scriviRecord copies the matching
		 * record values into the where map.
		 */
		private ArrayList<String> tablekeys = null;
		@SuppressWarnings("unused")
		private DatabaseActions tab_log = null;
		/**
		 * 0 restores every entry matching the filters, 1 only the selected list row; the value is
		 * the index returned by the restore choice dialog.
		 */
		private int type = 0;
		
		public MyTaskRestore(int type) {
			this.type = type;
			// Runs on the calling thread, so the progress display and disabled form are in place
			// before the worker starts.
			baseform.progress.init(0,100,0,true);
		}
		
		@Override
		protected String doInBackground() {

			setMessage(1,"Elaborazione in corso...");

			try {

				// connette al database di destinazione
				conn_azi = Globs.DB.connetti(txt_vett.get("log_dbname").getText(),null,null,true);
				if (conn_azi==null) {
					Globs.mexbox(context,"Errore", "Errore connessione database aziendale!", JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}

				// ricava l'array delle chiavi della tabella
				tablekeys = Globs.DB.getTableKeys(txt_vett.get("log_tablename").getText());
						
				if (type==0) {
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					
					String JOIN = Globs.DEF_STRING;
					// settaFiltri(1) limits the search to restorable types, and LIMIT stays empty
					// so every matching entry is processed, not just the page on screen.
					String WHERE = settaFiltri(1);
					String COUNT = ", (SELECT COUNT(*) FROM " + tablename + JOIN + WHERE + ") AS totcount";
					String LIMIT = Globs.DEF_STRING;
					final String query = "SELECT *" + COUNT + " FROM " + tablename + JOIN + WHERE + " ORDER BY "	+ tablename + "_id" + LIMIT;
					System.out.println("QUERY = " + query);
	
					// imposta l'annullamento dell'operazione
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg!=0) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								if (st!=null) st.cancel();
							} catch (SQLException e1) {
								e1.printStackTrace();
							}
							ret = Globs.RET_CANCEL;
						}
					});
					
				    final Thread t = new Thread(new Runnable() {
				    	@Override
				    	public void run() {
				    		try {
					    		if (st!=null)
					    			rs = st.executeQuery(query);
				    		} catch (SQLException err) {
				    			err.printStackTrace();
							}
				    	}
				    });
				    t.start();
				    try {
				      t.join();
				    } catch (InterruptedException e) {
				    	return Globs.RET_CANCEL;
				    }
				    
				    // Same cancellation check as in the list worker: a cancelled query writes
				    // nothing.
				    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
				    
				    if (rs!=null && rs.first()) {
				    	
				    	// The total is shown in a confirmation dialog before anything is written;
				    	// any answer other than "Si" ends with RET_CANCEL.
				    	int totrecords = rs.getInt("totcount");
				    	
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context,"Attenzione", new StringBuilder().append("Records trovati:  ").append(totrecords).append("\n\nConfermi l'elaborazione?\n").toString(), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
						if (retmsg!=0) return Globs.RET_CANCEL;

						while (!rs.isAfterLast()) {
				    		
							// getRow is 1-based, so the first record reads "1 di N"; the
							// percentage uses integer division, e.g. record 50 of 200 gives
							// 50*100/200 = 25 %.
							setMessage(1,new StringBuilder().append("Elaborazione Record ").append(rs.getRow()).append(" di ").append(totrecords).append("...").toString());
							setMessage(0,new StringBuilder().append(rs.getRow()*100/totrecords).append(" %").toString());
							
							// valorizza la riga con i dati del db
							MyHashMap row = new MyHashMap();
							row.putRowRS(rs,true);
							// Entries without logged data have nothing to restore and are skipped.
							if (
								row == null || row.isEmpty() ||
								row.getString("log_dati").isEmpty()
								) {
								rs.next();
								continue;
							}
							
							// Only RET_ERROR stops the loop; a record that scriviRecord reports as
							// RET_NODATA is followed by the next one.
							ret = scriviRecord(row);
							if (ret.equalsIgnoreCase(Globs.RET_ERROR)) return ret;

							rs.next();
							
						}
						return Globs.RET_OK;

					} else ret = Globs.RET_NODATA;
				}
				
				if (type==1) {

					// The selected row of the current page supplies the entry; with no selection
					// getRowAt returns null and the "Nessun dato selezionato!" branch runs.
					MyHashMap row = tablelog_model.getRowAt(tablelog.getSelectedRow());
					if (
						row == null || row.isEmpty() ||
						row.getString("log_dati").isEmpty()
						) {
						Globs.mexbox(context,"Errore", "Nessun dato selezionato!", JOptionPane.OK_OPTION);
						return Globs.RET_NODATA;
					}
					// Delete, error and print entries are refused, so only the remaining types
					// reach scriviRecord.
					if (
						row.getInt("log_type").equals(Log.TYPE_DELETE) ||
						row.getInt("log_type").equals(Log.TYPE_ERROR) ||
						row.getInt("log_type").equals(Log.TYPE_PRINT)
						) {
						Globs.mexbox(context,"Errore", "Non è possibile recuperare il dato dal record selezionato!", JOptionPane.OK_OPTION);
						return Globs.RET_ERROR;
					}
					
					ret = scriviRecord(row);
				}
				
			} catch (SQLException e) {
				Globs.gest_errore(context,e,true,true);
				return Globs.RET_ERROR;
			} finally {
				try {
					if (rs!=null) rs.close();
					if (st!=null) st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Runs on every exit path, including the early returns inside the try, so the
				// target connection is closed once per run.
				Globs.DB.disconnetti(conn_azi,false);
			}

			return ret;
		}

		@Override
		protected void done() {
			setMessage(3,null);
			String ret;
			try {
				ret = (String)get();
				if (ret.equalsIgnoreCase(Globs.RET_OK))
					Globs.mexbox(context,"Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
			} catch (InterruptedException err) {
				Globs.gest_errore(context,err,true,false);
			} catch (ExecutionException err) {
				Globs.gest_errore(context,err,true,false);
			}
		}
		
		/**
		 * Rebuilds a record from the entry's log_dati, writes it into the logged table and adds a
		 * restore entry to the log. Returns RET_OK on success, RET_NODATA when the data or the
		 * table structure is unusable or the insert fails.
		 */
		private String scriviRecord(MyHashMap row) {
			
			if (row==null || row.isEmpty()) return Globs.RET_OK;
			
			// Entries logged against the general database are written back there; every other
			// entry goes to the connection opened from the filter field.
			Connection tmpconn = Globs.DB.CONN_DBGEN;
			if (!row.getString("log_dbname").equalsIgnoreCase(Database.DBGEN_NAME))
				tmpconn = conn_azi;
			
    		MyHashMap record = null;
			if (!row.getString("log_dati").isEmpty()) {
				record = new MyHashMap();
				// log_dati alternates names and values separated by "~": "a~1~b~2" splits to
				// [a,1,b,2], and odd indices 1 and 3 give a=1 and b=2. String.split drops trailing
				// empty strings, so a last column with an empty value is absent from the record.
				String[] values = row.getString("log_dati").split("~");
				for (int x=1; x<values.length; x++) {
					if (x%2 !=0) {
						// ripristina le tilde del dato
						if (values[x].contains("»")) values[x] = values[x].replaceAll("»","~");
						record.put(values[x-1],values[x]);
					}
				}
			}

			if (record==null || record.isEmpty()) {
				Globs.mexbox(context,"Errore", "Dati del record di log non validi!", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_NODATA;
			}
			
			try {
				
				// memorizza la struttura della tabella corrente
				if (rsmd==null || !(rsmd!=null && rsmd.getTableName(1).equalsIgnoreCase(row.getString("log_tablename")))) {
					ResultSet rs = tmpconn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY)
						.executeQuery("SELECT * FROM " + row.getString("log_tablename") + " LIMIT 1");
					if (rs!=null) rsmd = rs.getMetaData();
				}
			
			} catch (SQLException err) {
				Globs.gest_errore(context,err,true,true);
				return Globs.RET_NODATA;
			}
			
			if (rsmd==null) {
				Globs.mexbox(context,"Errore", "Errore ricerca struttura tabella.", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_NODATA;
			}

			// Writes go through DatabaseActions on the chosen connection, to the table named by
			// the entry.
			DatabaseActions tab = new DatabaseActions(context, tmpconn, row.getString("log_tablename"), progname, true, false, false);
			
			// memorizza dati nella tabella
			for (Map.Entry<String, Object> val : record.entrySet()) {
				// Columns missing from the current table structure are skipped, and BIT columns
				// are converted from their logged text with chartobool; other values are passed on
				// as the logged strings.
				Integer coltype = getColType(val.getKey());
				if (coltype==null) continue;
				if (coltype.equals(Types.BIT))
					tab.values.put(val.getKey(),Globs.chartobool((String)val.getValue()));
				else 
					tab.values.put(val.getKey(),val.getValue());
			}
			
			// memorizza le chiavi per il record
			if (tablekeys!=null && tablekeys.size()>0) {
				for (Map.Entry<String, Object> val : record.entrySet()) {
					for (int y=0;y<tablekeys.size();y++) {
						if (tablekeys.get(y).equalsIgnoreCase(val.getKey())) {
							tab.where.put(tablekeys.get(y),val.getValue());
							break;
						}
					}
				}
			}
			
			// scrive i dati a db
			boolean ret = tab.insert(Globs.DB_ALL);
			if (!ret) {
				Globs.mexbox(context,"Errore", "Impossibile recuperare il dato!", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_NODATA;
			}
			
			// registra nel DB il log dell'operazione
			DatabaseActions tab_log = new DatabaseActions(null, Globs.DB.CONN_DBGEN, "log", gl.applic, false, false, false);
			tab_log.values.put("log_utente",Globs.UTENTE.getString("utenti_name"));
			tab_log.values.put("log_periodo",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
			tab_log.values.put("log_dbname",row.getString("log_dbname"));
			tab_log.values.put("log_tablename",row.getString("log_tablename"));
			tab_log.values.put("log_type",Log.TYPE_RESTORE);
			tab_log.values.put("log_applic",gl.applic);
			tab_log.values.put("log_dati",row.getString("log_dati"));
			tab_log.insert(Globs.DB_ALL);
			
			return Globs.RET_OK;
		}
		
	    /**
	     * Finds the JDBC type of a column in the cached metadata by a case-sensitive name match;
	     * returns null when the name is absent or the metadata cannot be read, which makes
	     * scriviRecord skip that column.
	     */
	    private Integer getColType(String colname) {
	        try {
	        	for (int i=1; i<=rsmd.getColumnCount(); i++) {
	        		if (rsmd.getColumnName(i).equals(colname))
	        			return rsmd.getColumnType(i);
	        	}
	        	return null;
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
	    }
		
		public void setMessage(int mode,String str) {
			switch (mode) {
			case 0:
				baseform.progress.setmex(0,str);
				break;
			case 1:
				baseform.progress.setmex(1,str);
				break;
			case 2:
				baseform.progress.setmex(2,str);
				break;
			case 3:
				baseform.progress.finish();
			default:
				break;
			}
		}
	}
	
	//*****************************************************************
	// gestione eventi specifici della finestra
	//*****************************************************************
	
	// gestione evento toolbar
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// The external-program button opens uti0550 for the database field or uti9410 for the
			// user field, passing the field's current text as a temporary key, then returns focus
			// to the field; all other toolbar buttons go to the toolbar's esegui.
			if (event.getSource()==baseform.getToolBar().btntb_progext) {
				if (getCompFocus()==txt_vett.get("log_dbname"))
					MyClassLoader.execPrg(context, "uti0550", Gest_Lancio.PAR_TMPKEYS+"="+"log_dbname"+"="+txt_vett.get("log_dbname").getText(), Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus()==txt_vett.get("log_utente"))
					MyClassLoader.execPrg(context, "uti9410", Gest_Lancio.PAR_TMPKEYS+"="+"log_utente"+"="+txt_vett.get("log_utente").getText(), Gest_Lancio.VISMODE_DLG);
				getCompFocus().requestFocusInWindow();
			} else
				baseform.getToolBar().esegui(context,conn,(JButton)event.getSource(),progname);
		}
	}
	
	@Override
	public void settaeventi() {

		baseform.setKeysFocus(focusListener);
		baseform.setDatiFocus(focusListener);
		
		//***************************************************************************
		// EVENTI SULLA TOOLBAR
		// settati in TBListener()
		//***************************************************************************
		
		// Carica lista dei DATABASE delle aziende
		btn_vett.get("log_dbname").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// An empty selection map or an empty database name means the list was closed
				// without a choice, so the field and label stay as they were.
				txt_vett.get("log_dbname").requestFocusInWindow();
				// carica lista record delle tabelle in funzione del record di ricerca
				HashMap<String, String> valoresel = Tabdbs.lista(gl.applic,"Lista dei Database Aziendali",null,null);
				if (valoresel.size()==0 || valoresel.get("tabdbs_name").isEmpty()) return;
				txt_vett.get("log_dbname").setText(valoresel.get("tabdbs_name"));
				lbl_vett.get("log_dbname").setText(valoresel.get("tabdbs_descript"));
			}
		});

		// Carica lista delle tabelle dalla tabella Tabtit
		btn_vett.get("log_tablename").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("log_tablename").requestFocusInWindow();
				// carica lista record delle tabelle in funzione del record di ricerca
				ListParams lp = new ListParams("tabtit");
				lp.TITOLO = "Lista Tabelle";
				lp.LARGCOLS = new Integer[] {120, 350};
				lp.NAME_COLS = new String[] {"Nome Tabella", "Descrizione"};
				lp.DB_COLS = new String[] {"tabtit_tabell", "tabtit_descript"};
				lp.ORDERBY = " ORDER BY tabtit_tabell,tabtit_namecol";
				HashMap<String, String> valoresel = Tabtit.lista_tabell(gl.applic,"Lista Tabelle",lp);
				if (valoresel.size()==0 || valoresel.get("tabtit_tabell").isEmpty()) return;
				txt_vett.get("log_tablename").setText(valoresel.get("tabtit_tabell"));
				lbl_vett.get("log_tablename").setText(valoresel.get("tabtit_descript"));
				// pre-imposta la tabella selezionata nella ricerca avanzata
				if (ricavanz!=null && !txt_vett.get("log_tablename").getText().isEmpty())
					ricavanz.setTabName(txt_vett.get("log_dbname").getText(),txt_vett.get("log_tablename").getText());
			}
		});
		
		// Carica lista UTENTI dalla tabella Utenti
		btn_vett.get("log_utente").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("log_utente").requestFocusInWindow();
				// carica lista record delle tabelle in funzione del record di ricerca
				ListParams lp = new ListParams("utenti");
				lp.LARGCOLS = new Integer[] {150,300,100};
				lp.NAME_COLS = new String[] {"Nome utente","Descrizione","Abilitato"};
				lp.DB_COLS = new String[] {"utenti_name","utenti_descript","utenti_abil"};
				lp.ORDERBY = " ORDER BY utenti_name";
				HashMap<String, String> valoresel = Utenti.lista(gl.applic,"Lista Utenti",lp);
				if (valoresel.size()==0 || valoresel.get("utenti_name").isEmpty()) return;
				txt_vett.get("log_utente").setText(valoresel.get("utenti_name"));
				lbl_vett.get("log_utente").setText(valoresel.get("utenti_descript"));
			}
		});
		
		// Carica lista APPLICAZIONI
		Progra.btnrecord_obj(gl.applic,0,btn_vett.get("log_applic"),txt_vett.get("log_applic"),null,null,lbl_vett.get("log_applic"));

		// *******************************************
		// gestione eventi componenti
		// *******************************************

		btn_vett.get("btn_agglist").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reloads the current page: ROW_POSITION is kept, so a refresh after paging stays
				// on the same range.
				tablelog_model.addRows();
			}
		});
		
		btn_vett.get("btn_print").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// optbox returns 0 for "Lista Record" (YES_OPTION) and 1 for "Dettagli Record"
				// (NO_OPTION); "Annulla" or closing the dialog returns something else and stops
				// here.
				Object[] opt = {"    Lista Record    ","    Dettagli Record    ","    Annulla    "};
				int retmsg = Globs.optbox(context,"Attenzione", "Si vuole stampare la lista dei records o i dettagli del record selezionato?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[2]);
				if (retmsg!=JOptionPane.YES_OPTION && retmsg!=JOptionPane.NO_OPTION) return;
				
				MyTableInput table = null;
				String title = null;
				if (retmsg==JOptionPane.YES_OPTION) {
					table = tablelog;
					title = new StringBuilder().append("Lista operazioni dal ").append(txt_vett.get("periodo_iniz").getText()).append(" al ").append(txt_vett.get("periodo_fine").getText()).toString();
				} else if (retmsg==JOptionPane.NO_OPTION) {
					// The details print needs a selected log row for its title; with none getRowAt
					// returns null and printing stops.
					MyHashMap row = tablelog_model.getRowAt(tablelog.getSelectedRow());
					if (row==null) {
						Globs.mexbox(context,"Attenzione", "Errore ricerca dati record!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					table = tabledat;
					title = new StringBuilder().append(GlobsBase.LOG_LOGTYPE_ITEMS[row.getInt("log_type")]).append(" - ").append(row.getString("log_utente")).append(" - ").append(Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATETIME,row.getString("log_periodo"))).toString();
				} else return;
				
				// stampa
				MessageFormat header = new MessageFormat(title);
				// JTable.print replaces {0} with the page number; the print date is fixed when the
				// footer is built.
				MessageFormat footer = new MessageFormat(new StringBuilder().append("Pagina {0,number,integer}                          Data stampa: ").append(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATETIME,false)).toString());
				PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
				aset.add(DialogTypeSelection.NATIVE);
				try {
					// Fits the table to the page width and shows the native print dialog before
					// printing.
					table.print(JTable.PrintMode.FIT_WIDTH,header,footer,true,aset,true);
				} catch (PrinterAbortException err) {
					Globs.gest_errore(context,err,true,true);
				} catch (PrinterException err) {
					Globs.gest_errore(context,err,true,true);
				}
			}
		});

		btn_vett.get("btn_restore").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// controlla i valori dei campi chiave
				if (!checkChiavi()) return;
				// Restore needs the target database and table, because doInBackground connects by
				// the database name and reads key columns from the table name.
				if (txt_vett.get("log_dbname").getText().isEmpty()) {
					Globs.mexbox(context,"Attenzione", "Per il ripristino dati il campo database non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("log_dbname").requestFocusInWindow();
					return;
				}
				if (txt_vett.get("log_tablename").getText().isEmpty()) {
					Globs.mexbox(context,"Attenzione", "Per il ripristino dati il campo tabella non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("log_tablename").requestFocusInWindow();
					return;
				}
				// When a user group is loaded, only group type 0 may restore.
				if (Globs.UTIGRP!=null && !Globs.UTIGRP.getInt("utigroup_type").equals(0)) {
					Globs.mexbox(context,"Attenzione", "Il ripristino dati può essere eseguito solo da utenti supervisori!", JOptionPane.WARNING_MESSAGE);
					txt_vett.get("log_dbname").requestFocusInWindow();
					return;
				}
				Object[] opt = {"    Tutti    ","    Selezionato    ","    Annulla    "};
				int retmsg = Globs.optbox(context,"Attenzione", "Procedere con il ripristino di tutti i record trovati o solo del record selezionato dalla tabella?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[2]);
				// optbox returns 0 for "Tutti" (YES_OPTION) and 1 for "Selezionato" (NO_OPTION);
				// these are passed as MyTaskRestore's type.
				if (retmsg!=JOptionPane.YES_OPTION && retmsg!=JOptionPane.NO_OPTION) return;

				if (retmsg==JOptionPane.YES_OPTION) {
					// controlla che non sia un periodo maggiore della data (solo 1 giorno)
					boolean check_periodo = true;
					// Holding Ctrl and Shift while clicking skips the one-day period check for a
					// full restore.
					if ((e.getModifiers() & KeyEvent.CTRL_MASK)!=0 && (e.getModifiers() & KeyEvent.SHIFT_MASK)!=0)
						check_periodo = false;
					if (check_periodo) {
						// The check compares the first nine characters of the two period texts;
						// differing prefixes block a full restore.
						String periodo_iniz = txt_vett.get("periodo_iniz").getText().substring(0,9);
						String periodo_fine = txt_vett.get("periodo_fine").getText().substring(0,9);
						if (!periodo_iniz.equals(periodo_fine)) {
							Globs.mexbox(context,"Attenzione", "Il ripristino dati non può essere eseguito per intervalli di tempo maggiori di un giorno!", JOptionPane.WARNING_MESSAGE);
							txt_vett.get("periodo_fine").requestFocusInWindow();
							return;
						}
					}
				}
				// Popup_ConfMulti.showDialog must return true before any restore starts.
				if (!Popup_ConfMulti.showDialog(conn,gl.applic,null)) return;

				// The worker is started through invokeLater, after this handler returns.
				final MyTaskRestore task = new MyTaskRestore(retmsg);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						task.execute();
					}
				});
			}
		});
		
		tablelog.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Ignores intermediate selection events, so the details are rebuilt once per final
				// selection.
				if (event.getValueIsAdjusting()) return;
				int row = tablelog.getSelectedRow();
				int col = tablelog.getSelectedColumn();
				MyHashMap rowlog = tablelog_model.getRowAt(row);
				// With no selected row getRowAt returns null and the detail table keeps its
				// previous contents.
				if (rowlog==null) return;
				tabledat_model.addRows(rowlog);
			}
		});

		btntab_first.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Jumps to the first page and reloads.
				tablelog.lp.ROW_POSITION = 0;
				tablelog_model.addRows();
			}
		});

		btntab_prev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Moves back one page, e.g. from 4000 to 2000, only when not already on the first
				// page.
				if (tablelog.lp.ROW_POSITION>0) {
					tablelog.lp.ROW_POSITION -= tablelog.lp.ROW_LIMIT;
					tablelog_model.addRows();
				}
			}
		});
		
		btntab_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Moves forward only while rows remain past the current page; e.g. position 0 with
				// 2000 rows shown and total 4500 goes to 2000.
				if (tablelog.lp.ROW_POSITION+tablelog.getRowCount()<tablelog.lp.ROW_TOTAL) {
					tablelog.lp.ROW_POSITION += tablelog.lp.ROW_LIMIT;
					tablelog_model.addRows();
				}
			}
		});

		btntab_last.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// When the total fits in one page nothing happens. With a remainder the last page
				// starts at limit times total/limit in integer division, e.g. total 4500 and limit
				// 2000 give 2 × 2000 = 4000; an exact multiple such as 4000 starts at 4000 − 2000
				// = 2000.
				if (tablelog.lp.ROW_LIMIT<tablelog.lp.ROW_TOTAL) {
					if (tablelog.lp.ROW_TOTAL%tablelog.lp.ROW_LIMIT !=0) {
						double div = 1; 
						if (tablelog.lp.ROW_TOTAL>tablelog.lp.ROW_LIMIT)
							div = tablelog.lp.ROW_TOTAL/tablelog.lp.ROW_LIMIT;
						tablelog.lp.ROW_POSITION = tablelog.lp.ROW_LIMIT*(int)div;
					} else
						tablelog.lp.ROW_POSITION = tablelog.lp.ROW_TOTAL-tablelog.lp.ROW_LIMIT;
					tablelog_model.addRows();
				}
			}
		});

		// filtro di ricerca 
		RowFilter<MyTableDatModel, Object> filter = new RowFilter<MyTableDatModel, Object>() {
			@Override
			public boolean include(Entry<? extends MyTableDatModel, ? extends Object> entry) {
				// The entry identifier is the model row index. An empty search text shows every
				// row; otherwise a row is kept when its column name, value or description contains
				// the text, ignoring case.
				MyHashMap row = entry.getModel().getRowAt((Integer)entry.getIdentifier());
				if (row==null) return false;
				if (txt_vett.get("tabledat_find").getText().isEmpty()) return true;
				if (
					(
					!Globs.checkNullEmpty(row.getString("log_colname")) &&
					row.getString("log_colname").toLowerCase().contains(txt_vett.get("tabledat_find").getText().toLowerCase())
					)
					||
					(
					!Globs.checkNullEmpty(row.getString("log_coldata")) &&
					row.getString("log_coldata").toLowerCase().contains(txt_vett.get("tabledat_find").getText().toLowerCase())
					)
					||
					(
					!Globs.checkNullEmpty(row.getString("log_coldesc")) &&
					row.getString("log_coldesc").toLowerCase().contains(txt_vett.get("tabledat_find").getText().toLowerCase())
					)
					) return true;
				return false;
		    }
		};
	    // The filter only re-runs on model data changes, which is why the search and clear buttons
	    // fire fireTableDataChanged.
	    tabledat_trs.setRowFilter(filter);
		tabledat.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent evt) {
			}
			@Override
			public void mouseReleased(MouseEvent evt) {
				
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
			}
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click on a row with a non-empty note shows the field description and
				// the note in an HTML dialog, with line breaks turned into <BR>.
				if (e.getClickCount()==2) {
					int rowsel = tabledat.getSelectedRow();
					if (rowsel==-1) return;
					MyHashMap row = tabledat_model.getRowAt(rowsel);
					if (row==null || row.getString("log_colnote").isEmpty()) return;
					String text = new StringBuilder().append("<HTML><BR><STRONG>Campo: </STRONG>").append(row.getString("log_coldesc")).append("<BR><BR>").append(row.getString("log_colnote").replaceAll("\n","<BR>")).append("</HTML>").toString();  
					Globs.mexbox(context,"Informazione", text, JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		// Enter is removed from the find field's forward traversal keys and Shift+Enter from its
		// backward keys, so both reach the key listener below instead of moving focus.
		Set forwardKeys = txt_vett.get("tabledat_find").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
		txt_vett.get("tabledat_find").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);

		Set backwardKeys = txt_vett.get("tabledat_find").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_DOWN_MASK));
		txt_vett.get("tabledat_find").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,newBackwardKeys);
		txt_vett.get("tabledat_find").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the find field acts as a click on the search button.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_vett.get("tabledat_find").doClick();
					return;
				}
			}						
		});

		btn_vett.get("tabledat_find").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Firing a data change makes the sorter re-apply the filter; the count label still
				// shows all fields of the entry, not only the matching ones.
				tabledat_model.fireTableDataChanged();
				tabledat_model.setSelectedCell(0,0,true);
				tabledat_model.check_update_totals();
			}
		});

		btn_vett.get("tabledat_clear").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Emptying the text makes the filter accept every row again once the data change
				// fires.
				txt_vett.get("tabledat_find").setText(Globs.DEF_STRING);
				tabledat_model.fireTableDataChanged();
				tabledat_model.setSelectedCell(0,0,true);
				tabledat_model.check_update_totals();
			}
		});

		Globs.gest_event(txt_vett.get("log_dbname"),btn_vett.get("log_dbname"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("log_utente"),btn_vett.get("log_utente"),baseform.getToolBar().btntb_progext);
	}
	
	// gestion degli eventi per i componenti
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent evt) {
		}
		@Override
		public void focusLost(FocusEvent evt) {
			// Refreshes the description labels when any watched field loses focus.
			settaText(evt.getComponent());
		}
	}
	
	//*****************************************************************
	//* restituisce la Stringa di Where in base ai campi specificati  *
	//*****************************************************************
	private String settaFiltri(int oper) {
		
		// Builds the WHERE clause with "@AND" placeholders: the first becomes WHERE and the rest
		// AND at the end. oper 0 serves the list, oper 1 the restore. Filter values are placed
		// inside quoted literals as typed, e.g. user u1 gives " log_utente = 'u1'".
		String where = Globs.DEF_STRING;
		
		if (!txt_vett.get("log_utente").getText().isEmpty())
			where = where.concat(" @AND " + tablename + "_utente = '" + txt_vett.get("log_utente").getText() + "'");
		// Period bounds use getMyText while the other fields use getText.
		if (!txt_vett.get("periodo_iniz").getText().isEmpty())
			where = where.concat(" @AND " + tablename + "_periodo >= '" + txt_vett.get("periodo_iniz").getMyText() +	"'");
		if (!txt_vett.get("periodo_fine").getText().isEmpty())
			where = where.concat(" @AND " + tablename + "_periodo <= '" + txt_vett.get("periodo_fine").getMyText() + "'");
		if (!txt_vett.get("log_dbname").getText().isEmpty())
			where = where.concat(" @AND " + tablename + "_dbname = '" + txt_vett.get("log_dbname").getText() + "'");
		if (!txt_vett.get("log_tablename").getText().isEmpty())
			where = where.concat(" @AND " + tablename + "_tablename = '" + txt_vett.get("log_tablename").getText() + "'");
		if (!txt_vett.get("log_applic").getText().isEmpty())
			where = where.concat(" @AND " + tablename + "_applic = '" + txt_vett.get("log_applic").getText() + "'");
		
		String where_type = Globs.DEF_STRING;
		// For the list, a type condition is added only when at least one type box is cleared,
		// since all six selected means no restriction; for restore the block is always entered.
		if (oper==1 || !(
			chk_vett.get("optype_insert").isSelected() &&
			chk_vett.get("optype_update").isSelected() &&
			chk_vett.get("optype_delete").isSelected() &&
			chk_vett.get("optype_print").isSelected() &&
			chk_vett.get("optype_error").isSelected() &&
			chk_vett.get("optype_restore").isSelected()
			)) {
			// In restore mode only the insert and update boxes can add conditions; the other four
			// types are never selected.
			if (chk_vett.get("optype_insert").isSelected())	
				where_type = where_type.concat(" @AND " + tablename + "_type = " + Log.TYPE_INSERT);
			if (chk_vett.get("optype_update").isSelected())	
				where_type = where_type.concat(" @AND " + tablename + "_type = " + Log.TYPE_UPDATE);
			if (oper==0 && chk_vett.get("optype_delete").isSelected())	
				where_type = where_type.concat(" @AND " + tablename + "_type = " + Log.TYPE_DELETE);
			if (oper==0 && chk_vett.get("optype_print").isSelected())	
				where_type = where_type.concat(" @AND " + tablename + "_type = " + Log.TYPE_PRINT);
			if (oper==0 && chk_vett.get("optype_error").isSelected())	
				where_type = where_type.concat(" @AND " + tablename + "_type = " + Log.TYPE_ERROR);
			if (oper==0 && chk_vett.get("optype_restore").isSelected())	
				where_type = where_type.concat(" @AND " + tablename + "_type = " + Log.TYPE_RESTORE);
			// Several type conditions become one OR group: " @AND log_type = I @AND log_type = U"
			// turns into " #AND log_type = I OR log_type = U", then " @AND (log_type = I OR
			// log_type = U", and the closing parenthesis is added. A single condition stays a
			// plain AND.
			if (!Globs.checkNullEmpty(where_type)) {
				int count = 0;
				int pos = where_type.indexOf("@AND");
				while (pos>=0) {
					count += 1;
					pos = where_type.indexOf("@AND",pos + 1);
				}
				if (count>1) {
					where_type = where_type.replaceFirst("@AND ","#AND ");		// sostituisce il primo @AND con #AND
					where_type = where_type.replaceAll("@AND" ,"OR");			// sostituisce tutti gli altri @AND con OR
					where_type = where_type.replaceAll("#AND ","@AND (");		// ripristina il primo @AND con parentesi
					where_type = where_type.concat(")");						// aggiunge la parentesi di chiusura
				}
				where = where.concat(where_type);
			} else if (oper==1) {
				// esclude le operazioni di tipo delete, print, error e restore
				where_type = where_type.concat(" @AND " + tablename + "_type <> " + Log.TYPE_DELETE);
				where_type = where_type.concat(" @AND " + tablename + "_type <> " + Log.TYPE_PRINT);
				where_type = where_type.concat(" @AND " + tablename + "_type <> " + Log.TYPE_ERROR);
				where_type = where_type.concat(" @AND " + tablename + "_type <> " + Log.TYPE_RESTORE);
				where = where.concat(where_type);
			}
		}
		
		// compone la query dalla finestra ricerca avanzata
		if (ricavanz!=null && ricavanz.getFilterRows()!=null && ricavanz.getFilterRows().size()>0) {
			String where_avanz = ricavanz.getWhere();
			if (!Globs.checkNullEmpty(where_avanz)) {
				for (int x=0; x<ricavanz.getFilterRows().size(); x++) {
					String col = ricavanz.getFilterRows().get(x).getString("tabtit_namecol");
					if (!Globs.checkNullEmpty(col)) {
						where_avanz = where_avanz.replaceAll(col, "SUBSTRING_INDEX(SUBSTR(log_dati, LOCATE('"+col+"~', "+tablename+"_dati) + LENGTH('"+col+"~')), '~', 1)");
					}
				}
				where = where.concat(where_avanz);
			}
		}
		// An empty result stays empty, so the query is built without WHERE.
		if (!Globs.checkNullEmpty(where)) {
			where = where.replaceFirst("@AND","WHERE");
			where = where.replaceAll("@AND","AND");
		}
		return where;
	}
	
	/**
	 * Table model over the page of log rows: headers come from lp.NAME_COLS and values from the
	 * row maps under the keys in lp.DATA_COLS, in the same column order.
	 */
	class MyTableLogModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Table bound to this model; the constructor installs the model on it and its lp carries
		 * both the column setup and the paging fields.
		 */
		private MyTableInput TABLE = null;
		
		/**
		 * Rows of the current page; delAllRow and init replace the list instead of clearing it.
		 */
		private ArrayList<MyHashMap> vett = null;
		
		public MyTableLogModel(MyTableInput table) {
			TABLE = table;
			if (TABLE!=null) TABLE.setModel(this);
		}

		public void init() {
			vett = new ArrayList<MyHashMap>();
			TABLE.lp.ROW_POSITION = Globs.DEF_INT;
			// Page size used by the LIMIT in MyTaskList and by the paging buttons.
			TABLE.lp.ROW_LIMIT = 2000;
			TABLE.lp.ROW_TOTAL = Globs.DEF_INT;
			sizeColumns();
		}

		public void sizeColumns() {
			// LARGCOLS needs at least one width per table column.
			for(int x=0;x<TABLE.getColumnModel().getColumnCount();x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS==null?0:TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett==null?0:vett.size();
		}
		
		// ritorna l'indice delle colonna (utilizzabile quando è stato riordinato la tabella)
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			// ritorna l'indice delle colonna (utilizzabile quando è stato riordinato la tabella)
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		// ritorna l'indice delle colonna (utilizzabile quando NON è stato riordinato la tabella)
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			// Returns the position of a data key in DATA_COLS, or -1 when absent.
			for(int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
				if (!TABLE.lp.DATA_COLS[x].equals(columnName)) continue;
				columnIndex = x;
				break;
			}
			return columnIndex;
		}
		
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		
		@Override
		public Class getColumnClass(int columnIndex) {
			// The class is taken from the first row's value; with no rows, a missing key or a null
			// value it is Object.
			if (vett==null) return Object.class;
			if (!(vett.size()>0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))) return Object.class;
			if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
				return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
			return Object.class;
		}
		
		@Override
	    public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
	    }
		
		public void setSelectedCell(int row,int col,boolean focustable) {
			// Out-of-range cells are ignored, so calling this on an empty table does nothing.
			if (row<0 || row>=TABLE.getRowCount()) return;
			if (col<0 || col>=TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
		}
		
		public void searchText(String text) {
			// Searches from the row after the selection, wrapping to the top, and checks the
			// selected row last: with 5 rows and row 1 selected the order is 2, 3, 4, 0, 1. The
			// text is matched literally and ignoring case; the first hit is selected.
			if (TABLE.getRowCount()==0) return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex==-1) rowIndex=0;
			if (rowIndex+1<TABLE.getRowCount()) rowIndex++;
			else rowIndex=0;
			int findrow = rowIndex;
			int findcol = 0;
			while(!trovato) {
				for (findcol=0;findcol<TABLE.getColumnCount();findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol));
					if (strtable==null) continue;
					if(Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}
				if (!trovato) {
					findrow++;
					if (findrow==TABLE.getRowCount()) findrow=0;
					if (findrow==rowIndex) break;
				} else {
					setSelectedCell(findrow, findcol,false);
					return;
				}
			}
		}
		
		public MyHashMap getRowAt(int rowIndex) {
			// Returns null for any index outside the list, including -1 when nothing is selected.
			if (vett==null || rowIndex<0 || rowIndex>=vett.size()) return null;
			return vett.get(rowIndex);
		}

		@Override
		public Object getValueAt(int rowIndex,int columnIndex) {
			Object ret = null;
			// Rows past the list give an empty string and missing keys give null; other values are
			// returned as stored, Integer, Double, String or any other object.
			if (rowIndex>=vett.size()) return "";
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value!=null) {
					ret = value; // per gli altri tipi tipo date
					if (value instanceof java.lang.Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof java.lang.Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof java.lang.String) {
						str_val = (String)value;
						ret = str_val;
					}
				}
			}
			return ret;
		}
		
		@Override
		public void setValueAt(Object aValue,int rowIndex,int columnIndex) {
			if(rowIndex<vett.size())
				vett.get(rowIndex).put(getColName(columnIndex),aValue);
			super.fireTableRowsUpdated(rowIndex,rowIndex);
			check_update_totals();
		}

		public void addRow(MyHashMap row,boolean refresh) {
			if (row==null) return;
			vett.add(row);
			// Callers adding many rows pass false and fire one change at the end.
			if (refresh) {
				super.fireTableDataChanged();
				check_update_totals();
			}
		}
		
		public void addRows() {
			// A request is ignored while the previous list worker is still running.
			if (tasklist!=null && !tasklist.isDone()) return;
			// Both tables are emptied before the period check, so a failed check leaves them
			// empty.
			delAllRow();
			tabledat_model.delAllRow();
			if (!checkChiavi()) return;
			tasklist = new MyTaskList();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The worker starts through invokeLater, after the constructor has already
					// reset the list and shown the progress.
					tasklist.execute();
				}
			});
		}
        
		public void delRow(int rowIndex) {
			if(rowIndex<vett.size())
				vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex,rowIndex);
		}

		/**
		 * Replaces the list and notifies the table, leaving paging fields unchanged.
		 */
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		
		public void check_update_totals() {
			if (TABLE.getRowCount()==0)
				lbltab_pages.setText("Nessun dato");
			else
				lbltab_pages.setText(
					(TABLE.lp.ROW_POSITION+1) + " - " + (TABLE.lp.ROW_POSITION+TABLE.getRowCount()) + " di " + TABLE.lp.ROW_TOTAL
				);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex<0 || vett==null) return false;
			// Only columns with a cell editor can be edited.
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor()==null)
				return false;
			return true;
		}
	}
	
	/**
	 * Table model of the detail view: rows of column name, description, value and note built from
	 * one log entry; no paging.
	 */
	class MyTableDatModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE = null;
		
		private ArrayList<MyHashMap> vett = null;
		
		public MyTableDatModel(MyTableInput table) {
			TABLE = table;
			if (TABLE!=null) TABLE.setModel(this);
		}

		/**
		 * Unlike the log model, no paging fields are set.
		 */
		public void init() {
			vett = new ArrayList<MyHashMap>();
			sizeColumns();
		}

		public void sizeColumns() {
			for(int x=0;x<TABLE.getColumnModel().getColumnCount();x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS==null?0:TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett==null?0:vett.size();
		}
		
		// ritorna l'indice delle colonna (utilizzabile quando è stato riordinato la tabella)
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			// ritorna l'indice delle colonna (utilizzabile quando è stato riordinato la tabella)
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		// ritorna l'indice delle colonna (utilizzabile quando NON è stato riordinato la tabella)
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for(int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
				if (!TABLE.lp.DATA_COLS[x].equals(columnName)) continue;
				columnIndex = x;
				break;
			}
			return columnIndex;
		}
		
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		
		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett==null) return Object.class;
			if (!(vett.size()>0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))) return Object.class;
			if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
				return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
			return Object.class;
		}
		
		@Override
	    public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
	    }
		
		public void setSelectedCell(int row,int col,boolean focustable) {
			if (row<0 || row>=TABLE.getRowCount()) return;
			if (col<0 || col>=TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
		}
		
		public void searchText(String text) {
			if (TABLE.getRowCount()==0) return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex==-1) rowIndex=0;
			if (rowIndex+1<TABLE.getRowCount()) rowIndex++;
			else rowIndex=0;
			int findrow = rowIndex;
			int findcol = 0;
			while(!trovato) {
				for (findcol=0;findcol<TABLE.getColumnCount();findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol));
					if (strtable==null) continue;
					if(Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}
				if (!trovato) {
					findrow++;
					if (findrow==TABLE.getRowCount()) findrow=0;
					if (findrow==rowIndex) break;
				} else {
					setSelectedCell(findrow, findcol,false);
					return;
				}
			}
		}
		
		public MyHashMap getRowAt(int rowIndex) {
			if (vett==null || rowIndex<0 || rowIndex>=vett.size()) return null;
			return vett.get(rowIndex);
		}

		@Override
		public Object getValueAt(int rowIndex,int columnIndex) {
			Object ret = null;
			if (rowIndex>=vett.size()) return "";
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value!=null) {
					ret = value; // per gli altri tipi tipo date
					if (value instanceof java.lang.Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof java.lang.Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof java.lang.String) {
						str_val = (String)value;
						ret = str_val;
					}
				}
			}
			return ret;
		}
		
		@Override
		public void setValueAt(Object aValue,int rowIndex,int columnIndex) {
			if(rowIndex<vett.size())
				vett.get(rowIndex).put(getColName(columnIndex),aValue);
			super.fireTableRowsUpdated(rowIndex,rowIndex);
			check_update_totals();
		}

		public void addRow(MyHashMap row,boolean refresh) {
			if (row==null) return;
			vett.add(row);
			if (refresh) {
				super.fireTableDataChanged();
				check_update_totals();
			}
		}
		
		/**
		 * Rebuilds the rows from one log entry, masking password columns and taking descriptions
		 * from the tabtit titles; the current selection is restored afterwards when it is still in
		 * range.
		 */
		public void addRows(MyHashMap rowlog) {
			int save_colsel = 0;
			// Only positive indices are saved; no selection or the first row both fall back to 0.
			if (TABLE.getSelectedColumn()>0) save_colsel = TABLE.getSelectedColumn();
			int save_rowsel = 0;
			if (TABLE.getSelectedRow()>0) save_rowsel = TABLE.getSelectedRow();
			delAllRow();
			check_update_totals();
			// An empty entry leaves the table empty with a blank count.
			if (rowlog==null || rowlog.isEmpty()) return;
			if (vett==null)	vett = new ArrayList<MyHashMap>();
			ResultSet tabtit = null;
			try {
			if (!rowlog.getString("log_dati").isEmpty()) {
				// recupera i dati della tabella dalla Tabtit
				tabtit = Tabtit.findtabtit(rowlog.getString("log_tablename"),null);
				String[] values = rowlog.getString("log_dati").split("~");
				if (values.length>0) {
					// aggiunge una riga ai dati per ogni dato
					for (int x=1; x<values.length; x++) {
						if (x%2 !=0) {
							// nasconde i valori dei campi password
							if ((
								values[x-1].equalsIgnoreCase("aziconf_smspass") ||
								values[x-1].equalsIgnoreCase("felparams_sdiftp_pass") ||
								values[x-1].equalsIgnoreCase("felparams_archftp_pass") ||
								values[x-1].equalsIgnoreCase("felparams_archws_pass") ||
								values[x-1].equalsIgnoreCase("progra_password") ||
								values[x-1].equalsIgnoreCase("tabmail_imappass") ||
								values[x-1].equalsIgnoreCase("tabmail_smtppass") ||
								values[x-1].equalsIgnoreCase("utenti_password")
								) && !Globs.checkNullEmpty(values[x])) 
								values[x] = Globs.justifyStr("*",'*',8,4);	// sostituisce la password con asterischi
							MyHashMap tmp = new MyHashMap();
							tmp.put("log_colname",values[x-1]);
							// The description defaults to the column name and is replaced when a
							// tabtit title with the same column name, ignoring case, is found;
							// that title's note also feeds the double-click dialog.
							tmp.put("log_coldesc",values[x-1]);
							tmp.put("log_coldata",values[x]);
							// recupera la descrizione e le note dall'array della tabtit
							if (tabtit!=null && tabtit.first()) {
								while (!tabtit.isAfterLast()) {
									if (tabtit.getString("tabtit_namecol").equalsIgnoreCase(tmp.getString("log_colname"))) {
										tmp.put("log_coldesc",tabtit.getString("tabtit_descript"));
										tmp.put("log_colnote",tabtit.getString("tabtit_note"));
										break;
									}
									tabtit.next();
								}
							}
							vett.add(tmp);
						}
					}
					// ordina l'array in base alla descrizione della colonna
					if (!vett.isEmpty()) {
						// Rows are ordered by description, ignoring case.
						Collections.sort(vett,new Comparator<MyHashMap>() {
							@Override
							public int compare(MyHashMap o1, MyHashMap o2) {
								return o1.getString("log_coldesc").toLowerCase().compareTo(o2.getString("log_coldesc").toLowerCase());
							}
						});
					}
				}
			}
			} catch (SQLException err) {
				Globs.gest_errore(context,err,true,false);
			} finally {
				try {
					if (tabtit!=null) tabtit.close();
				} catch (SQLException err) {
					Globs.gest_errore(context,err,false,false);
				}
				// Runs even after an SQL error, so the table always shows whatever rows were
				// built.
				super.fireTableDataChanged();
				setSelectedCell(save_rowsel,save_colsel,false);
				check_update_totals();
			}
		}
        
		public void delRow(int rowIndex) {
			if(rowIndex<vett.size())
				vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex,rowIndex);
		}

		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		
		public void check_update_totals() {
			// Shows the number of fields of the entry, blank when there are none.
			lbl_vett.get("lbl_tabledat_tottab").setText(Globs.DEF_STRING);
			if (vett==null || vett.size()==0) return;
			lbl_vett.get("lbl_tabledat_tottab").setText(String.valueOf(vett.size()));
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex<0 || vett==null) return false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor()==null)
				return false;
			return true;
		}
	}
	
	//*****************************************************************
	// crea i pannelli
	//*****************************************************************

	@Override
	public void initialize() {
		
		// inizializza la base del programma.
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
		
		//****************************************************************************************************************
		// Pannello dei Filtri di Ricerca
		//****************************************************************************************************************

		pnl_vett.put("panel_keys_orizz", new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,2),null));
		// Pers_Form supplies panel_keys for the filters and panel_corpo for the lists; the filter
		// area is a centered row with the plain filters on the left and the advanced search on the
		// right.
		pnl_vett.put("panel_keys_sx", new MyPanel(pnl_vett.get("panel_keys_orizz"),null,"Filtri di Ricerca Operazioni"));
		pnl_vett.get("panel_keys_sx").setLayout(new BoxLayout(pnl_vett.get("panel_keys_sx"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("panel_dbname", new MyPanel(pnl_vett.get("panel_keys_sx"), new FlowLayout(FlowLayout.CENTER,5,2),null));
		new MyLabel(pnl_vett.get("panel_dbname"), 1, 15, "Database",SwingConstants.RIGHT, null);
		txt_vett.put("log_dbname",new MyTextField(pnl_vett.get("panel_dbname"),15,"W040",null));
		// The code fields are read-only; they are filled through their list buttons and cleared
		// only in code.
		txt_vett.get("log_dbname").setEditable(false);
		btn_vett.put("log_dbname",new MyButton(pnl_vett.get("panel_dbname"),0,0,null,null,"Lista Database Aziende",0));
		lbl_vett.put("log_dbname", new MyLabel(pnl_vett.get("panel_dbname"),1,35,"",null,Globs.LBL_BORD_1));

		pnl_vett.put("panel_tablename", new MyPanel(pnl_vett.get("panel_keys_sx"), new FlowLayout(FlowLayout.CENTER,5,2),null));
		new MyLabel(pnl_vett.get("panel_tablename"), 1, 15, "Tabella",SwingConstants.RIGHT, null);
		txt_vett.put("log_tablename",new MyTextField(pnl_vett.get("panel_tablename"),15,"W040",null));
		txt_vett.get("log_tablename").setEditable(false);
		btn_vett.put("log_tablename",new MyButton(pnl_vett.get("panel_tablename"),0,0,null,null,"Lista Tabelle",0));
		lbl_vett.put("log_tablename", new MyLabel(pnl_vett.get("panel_tablename"),1,35,"",null,Globs.LBL_BORD_1));
		
		pnl_vett.put("panel_utente", new MyPanel(pnl_vett.get("panel_keys_sx"), new FlowLayout(FlowLayout.CENTER,5,2),null));
		new MyLabel(pnl_vett.get("panel_utente"), 1, 15, "Utente",SwingConstants.RIGHT, null);
		txt_vett.put("log_utente",new MyTextField(pnl_vett.get("panel_utente"),15,"W040",null));
		txt_vett.get("log_utente").setEditable(false);
		btn_vett.put("log_utente",new MyButton(pnl_vett.get("panel_utente"),0,0,null,null,"Lista Utenti",0));
		lbl_vett.put("log_utente", new MyLabel(pnl_vett.get("panel_utente"),1,35,"",null,Globs.LBL_BORD_1));

		pnl_vett.put("panel_applic", new MyPanel(pnl_vett.get("panel_keys_sx"), new FlowLayout(FlowLayout.CENTER,5,2),null));
		new MyLabel(pnl_vett.get("panel_applic"), 1, 15, "Applicazione",SwingConstants.RIGHT, null);
		txt_vett.put("log_applic",new MyTextField(pnl_vett.get("panel_applic"),15,"W040",null));
		txt_vett.get("log_applic").setEditable(false);
		btn_vett.put("log_applic",new MyButton(pnl_vett.get("panel_applic"),0,0,null,null,"Lista Applicazioni",0));
		lbl_vett.put("log_applic", new MyLabel(pnl_vett.get("panel_applic"),1,35,"",null,Globs.LBL_BORD_1));
	
		pnl_vett.put("panel_periodo", new MyPanel(pnl_vett.get("panel_keys_sx"), new FlowLayout(FlowLayout.CENTER,5,2),null));
		new MyLabel(pnl_vett.get("panel_periodo"), 1, 15, "Dal Periodo",SwingConstants.RIGHT, null);
		// Datetime fields; settaPredef fills them with the default period.
		txt_vett.put("periodo_iniz",new MyTextField(pnl_vett.get("panel_periodo"),20,"datetime",null));
		new MyLabel(pnl_vett.get("panel_periodo"), 1, 13, "Al Periodo",SwingConstants.RIGHT, null);
		txt_vett.put("periodo_fine",new MyTextField(pnl_vett.get("panel_periodo"),20,"datetime",null));
		
		pnl_vett.put("panel_optype", new MyPanel(pnl_vett.get("panel_keys_sx"), new FlowLayout(FlowLayout.CENTER,5,2),null));
		// All type boxes start selected, so by default list queries carry no type condition.
		chk_vett.put("optype_insert",new MyCheckBox(pnl_vett.get("panel_optype"),1,0,"Inserimento",true));
		chk_vett.put("optype_update",new MyCheckBox(pnl_vett.get("panel_optype"),1,0,"Modifica",true));
		chk_vett.put("optype_delete",new MyCheckBox(pnl_vett.get("panel_optype"),1,0,"Cancellazione",true));
		chk_vett.put("optype_print",new MyCheckBox(pnl_vett.get("panel_optype"),1,0,"Stampa",true));
		chk_vett.put("optype_error",new MyCheckBox(pnl_vett.get("panel_optype"),1,0,"Errore",true));
		chk_vett.put("optype_restore",new MyCheckBox(pnl_vett.get("panel_optype"),1,0,"Ripristino",true));
		
		pnl_vett.put("pnl_agglist",new MyPanel(pnl_vett.get("panel_keys_sx"),new FlowLayout(FlowLayout.CENTER,5,5),null));
		btn_vett.put("btn_agglist", new MyButton(pnl_vett.get("pnl_agglist"),1,16,"sync.png","Aggiorna Lista","Aggiorna la lista",0));
		
		//****************************************************************************************************************
		// Pannello dei Filtri di Ricerca Avanzata
		//****************************************************************************************************************
		
		pnl_vett.put("panel_keys_dx", new MyPanel(pnl_vett.get("panel_keys_orizz"),null,null));
		pnl_vett.get("panel_keys_dx").setLayout(new BoxLayout(pnl_vett.get("panel_keys_dx"), BoxLayout.PAGE_AXIS));

		// The advanced search panel is placed in the right-hand box of the filter area.
		ricavanz = new RicAvanz(context,gl,gc,null,null);
		ricavanz.setPanelTitle("Filtri di Ricerca su Dati LOG");
		ricavanz.setListSize(600,160);
		ricavanz.setPanelInfoVisible(false);
		pnl_vett.get("panel_keys_dx").add(ricavanz.getRootPanel());

		//****************************************************************************************************************
		// Pannello principale dei dati LOG
		//****************************************************************************************************************
		
		baseform.panel_corpo.add(Box.createVerticalStrut(25));

		pnl_vett.put("panel_dati_orizz", new MyPanel(baseform.panel_corpo,null,null));
		pnl_vett.get("panel_dati_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_dati_orizz"), BoxLayout.LINE_AXIS));

		//-------------------------------------------------------------------------------------------------------------------
		pnl_vett.put("panel_listlog", new MyPanel(pnl_vett.get("panel_dati_orizz"),null,"Lista Records"));
		pnl_vett.get("panel_listlog").setLayout(new BoxLayout(pnl_vett.get("panel_listlog"), BoxLayout.PAGE_AXIS));
		
		ListParams lp_log = new ListParams("log");
		lp_log.LARGCOLS = new Integer[] {80,160,90,90,90,150};
		lp_log.NAME_COLS = new String[] {"ID","Data e Ora Operazione","Utente","Applicazione","Tabella","Tipo Operazione"};
		// Data keys must match the row map keys; log_type_desc is not a table column but is added
		// by MyTaskList.
		lp_log.DATA_COLS = new String[] {"log_id","log_periodo","log_utente","log_applic","log_tablename","log_type_desc"};
		lp_log.ORDER_COLS = new Boolean[] {false,false,false,false,false,false};
		lp_log.ABIL_COLS = new Boolean[] {false,false,false,false,false,false};

		tablelog = new MyTableInput(gl,gc,lp_log);
		tablelog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablelog.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// The model constructor installs itself on tablelog.
		tablelog_model = new MyTableLogModel(tablelog);

		JScrollPane panel_scroll = new JScrollPane(tablelog);
		panel_scroll.setPreferredSize(new Dimension(700, 400)); // lunghezza lista
		pnl_vett.get("panel_listlog").add(panel_scroll);
		
		//-------------------------------------------------------------------------------------------------------------------
		// Riepilogo e navigazione della lista dei record
		//-------------------------------------------------------------------------------------------------------------------
		
		int btn_height = 18;
		// Paging buttons use 16×16 icons, two pixels smaller than these sizes.
		int btn_width = 18;
		MyPanel panel_orig_riepil = new MyPanel(pnl_vett.get("panel_listlog"),new FlowLayout(FlowLayout.LEFT,2,2),null);
		panel_orig_riepil.setLayout(new BoxLayout(panel_orig_riepil, BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_orig_riep_1",new MyPanel(panel_orig_riepil,new FlowLayout(FlowLayout.LEFT,2,2),"Riepilogo"));
		pnl_vett.get("pnl_orig_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_orig_riep_1"),BoxLayout.LINE_AXIS));
		MyPanel panel_riep1_cx = new MyPanel(pnl_vett.get("pnl_orig_riep_1"),new FlowLayout(FlowLayout.CENTER,5,5),null);
		// pulsanti navigazione
		btntab_first = new MyButton(panel_riep1_cx,btn_width-2,btn_height-2,"toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png",null,"Primo",0);
		btntab_prev = new MyButton(panel_riep1_cx,btn_width-2,btn_height-2,"toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png",null,"Precedente",0);
		// Page label sits between the back and forward buttons and is filled by
		// check_update_totals.
		lbltab_pages = new MyLabel(panel_riep1_cx,1,0,"",SwingConstants.CENTER,null);
		btntab_next = new MyButton(panel_riep1_cx,btn_width-2,btn_height-2,"toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png",null,"Successivo",0);
		btntab_last = new MyButton(panel_riep1_cx,btn_width-2,btn_height-2,"toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png",null,"Ultimo",0);

		//-------------------------------------------------------------------------------------------------------------------
		pnl_vett.put("panel_datilog", new MyPanel(pnl_vett.get("panel_dati_orizz"),null,"Dettagli LOG"));
		pnl_vett.get("panel_datilog").setLayout(new BoxLayout(pnl_vett.get("panel_datilog"), BoxLayout.PAGE_AXIS));

		ListParams lp_dat = new ListParams("log");
		lp_dat.LARGCOLS = new Integer[] {270,320,150};
		lp_dat.NAME_COLS = new String[] {"Descrizione Colonna","Contenuto Campo","Nome Colonna"};
		// Keys match those filled by MyTableDatModel.addRows.
		lp_dat.DATA_COLS = new String[] {"log_coldesc","log_coldata","log_colname"};
		lp_dat.ORDER_COLS = new Boolean[] {false,false,false};
		lp_dat.ABIL_COLS = new Boolean[] {false,false,false};
		
		tabledat = new MyTableInput(gl,gc,lp_dat);
		tabledat.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabledat_model = new MyTableDatModel(tabledat);

		// imposta il sorter su cui applicare il filtro di ricerca
		tabledat.setAutoCreateRowSorter(true);
		// An explicit sorter replaces the auto-created one so settaeventi can attach the search
		// filter to tabledat_trs.
		tabledat_trs = new TableRowSorter<MyTableDatModel>(tabledat_model);
		tabledat.setRowSorter(tabledat_trs);

		JScrollPane panel_scroll2 = new JScrollPane(tabledat);
		panel_scroll2.setPreferredSize(new Dimension(600, 400)); // lunghezza lista
		pnl_vett.get("panel_datilog").add(panel_scroll2);

		//-------------------------------------------------------------------------------------------------------------------
		// Ricerca e riepilogo dei dettagli del record
		//-------------------------------------------------------------------------------------------------------------------

		pnl_vett.put("pnl_tabledat_riep",new MyPanel(pnl_vett.get("panel_datilog"),null,null));
		pnl_vett.get("pnl_tabledat_riep").setLayout(new BoxLayout(pnl_vett.get("pnl_tabledat_riep"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_tabledat_riep_info",new MyPanel(pnl_vett.get("pnl_tabledat_riep"),new FlowLayout(FlowLayout.CENTER,2,2),null));
		// Hint for the double-click dialog that shows a field's note.
		lbl_vett.put("lbl_tabledat_riep_info", new MyLabel(pnl_vett.get("pnl_tabledat_riep_info"),1,0,"<HTML><SMALL>* Doppio click per visualizzare eventuali informazioni aggiuntive sul campo</SMALL></HTML>",SwingConstants.RIGHT,null));

		pnl_vett.put("pnl_tabledat_riep_1",new MyPanel(pnl_vett.get("pnl_tabledat_riep"),null,null));
		pnl_vett.get("pnl_tabledat_riep_1").setLayout(new BoxLayout(pnl_vett.get("pnl_tabledat_riep_1"),BoxLayout.LINE_AXIS));
		
		MyPanel panel_tabledat_riep_sx = new MyPanel(pnl_vett.get("pnl_tabledat_riep_1"),new FlowLayout(FlowLayout.CENTER,2,2),"Ricerca");
		// Search field read by the detail row filter.
		txt_vett.put("tabledat_find",new MyTextField(panel_tabledat_riep_sx,25,"W040","Inserisci il testo da ricercare"));
		btn_vett.put("tabledat_find",new MyButton(panel_tabledat_riep_sx,0,0,null,null,"Ricerca",5));
		btn_vett.put("tabledat_clear",new MyButton(panel_tabledat_riep_sx,14,14,"clean.png",null,"Cancella la ricerca",0));
		
		MyPanel panel_tabledat_riep_dx = new MyPanel(pnl_vett.get("pnl_tabledat_riep_1"),new FlowLayout(FlowLayout.RIGHT,2,2),"Riepilogo");
		new MyLabel(panel_tabledat_riep_dx,1,0,"Numero campi",SwingConstants.RIGHT,null);
		// Count label written by MyTableDatModel.check_update_totals.
		lbl_vett.put("lbl_tabledat_tottab", new MyLabel(panel_tabledat_riep_dx,1,11,"",SwingConstants.RIGHT,Globs.LBL_BORD_1));

		//*****************************************************************************************
		// operazioni utente
		//*****************************************************************************************

		pnl_vett.put("panel_operaz", new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,10),"Operazioni"));

		// aggiunge il pulsante per stampare i dati
		btn_vett.put("btn_print", new MyButton(pnl_vett.get("panel_operaz"),1,20,"toolbar"+Globs.PATH_SEP+"print_blu.png","Stampa dati","Stampa i dati dalle tabelle.",20));
		
		// Restore button; its checks and worker start are in settaeventi.
		btn_vett.put("btn_restore", new MyButton(pnl_vett.get("panel_operaz"),1,23,null,"Ripristina dati","Ripristina i dati dalla tabella LOG.",0));

	}
	
	@Override
	public void finalize() {
		// Nothing is released while the toolbar exit button is disabled. Otherwise the enclosing
		// dialog is disposed or the tab removed, the connection taken in the constructor is
		// disconnected and the form references are cleared.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			if (context.getTopLevelAncestor().getClass()==JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn,false);
			context = null;
			baseform = null;
		}
	}

}
