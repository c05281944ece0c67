/*
 * Maintains promotion campaigns: a header record in promocamp plus three grids for enabled
 * documents, filters (promofiltri) and prizes (promopremi). The constructor connects, initialize
 * builds the form and the three table models, settaeventi wires keys and buttons, and settacampi
 * copies the selected list row into the header fields before starting a MyTaskDati that reads
 * filters and prizes off the event thread. Only the task started last may install its rows, which
 * done() hands to the models. scriviDB writes the header first and, only if that succeeds, passes
 * the grids' row lists to Gest_Promo.
 */
package program.promozioni;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Promocamp;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabport;
import program.db.aziendali.Tabum;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Taggrp;
import program.db.generali.Tabtit;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * Application subclass whose hooks (settaText, settaStato, settacampi, checkChiavi, checkDati,
 * scriviDB) are handed to the toolbar's esegui together with this form. The component maps
 * txt_vett, chk_vett, txa_vett, btn_vett, lbl_vett and pnl_vett are inherited, filled in
 * initialize and looked up by string key everywhere else, so a key renamed in one place must be
 * renamed in all.
 */
public class prm0200 extends Application 
{
	/**
	 * Loads the filter and prize rows of one campaign. The constructor runs on the calling thread
	 * and empties the three grids; doInBackground runs the two queries into private lists; done()
	 * runs on the event thread and installs those lists only if this task is still the one stored
	 * in taskDati, so an older, slower load can never overwrite a newer one.
	 */
	class MyTaskDati extends SwingWorker<Object, Object>
	{
		/**
		 * Set to Globs.RET_CANCEL by the cancel button handler installed in doInBackground.
		 */
		private String ret = Globs.RET_OK;		
		/**
		 * The selected promocamp row captured at creation; its promocamp_promocode is the
		 * parameter of both queries and its promocamp_docsabil rebuilds the documents grid. Null
		 * when no list row was selected.
		 */
		private MyHashMap row = null;
		private int openmode = Globs.MODE_VIS;
		/**
		 * Passed on from settacampi; done() uses it with openmode to decide whether to press
		 * btntb_modifica after loading.
		 */
		private boolean settaval = false;
		/**
		 * Set true in done() and read by the delayed TimerTask: when the load has already ended
		 * before the delay expires, the progress dialog is never initialised, so short loads do
		 * not flash it.
		 */
		private boolean checkfine = false;
		/**
		 * Created in doInBackground; the cancel handler cancels its ps_query, while the two
		 * queries themselves run through ps in selectByCode.
		 */
		private DatabaseActions tab = null;
		private String query = Globs.DEF_STRING;
		/**
		 * Written by the short-lived query thread and read by the worker after join(); the
		 * thread's end happens-before join() returns, so the worker sees the value that thread
		 * stored.
		 */
		private ResultSet rs = null;
		/**
		 * Statement behind rs; selectByCode closes the previous one before preparing the next, and
		 * the finally block of doInBackground closes the last one.
		 */
		private PreparedStatement ps = null;
		/**
		 * The query thread currently running; the worker blocks on it with join() and the cancel
		 * handler interrupts it.
		 */
		private Thread thread = null;
		// The rows are gathered here and handed to the tables in done(), on the EDT.
		private ArrayList<MyHashMap> rowsfilt = new ArrayList<MyHashMap>();
		private ArrayList<MyHashMap> rowsprem = new ArrayList<MyHashMap>();
		
		/**
		 * Runs sql with code bound to its single parameter and returns the result already
		 * positioned on its first row, or null when there are no rows. Callers therefore loop with
		 * isAfterLast() and next() at the end of each pass; the scroll-insensitive type is
		 * requested because JDBC makes isAfterLast() optional on forward-only result sets.
		 */
		private ResultSet selectByCode(String sql, String code) throws SQLException
		{
			// Closing the earlier statement also closes any result set still open on it.
			if (ps != null)
				ps.close();
			ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, code);
			ResultSet res = ps.executeQuery();
			// Moving to the first row both tests for an empty result and leaves the cursor where
			// the callers' loops expect it.
			if (!res.next())
			{
				res.close();
				return null;
			}
			return res;
		}
				
		/**
		 * Runs on the thread that calls settacampi, before execute(), so the grids are emptied at
		 * once and the previous campaign's rows are never shown beside the new header fields while
		 * the queries run.
		 */
		public MyTaskDati(MyHashMap row1, int openmode1, boolean settaval1)
		{
			row = row1;
			openmode = openmode1;
			settaval = settaval1;

			// Without a progress dialog no timer is scheduled at all.
			if (baseform.progress != null)
			{
				// One-shot timer: the dialog is prepared only if the load is still running after
				// Globs.DELAYPROGRESS milliseconds, the delay unit of Timer.schedule.
				Timer timer = new Timer();
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						if (!checkfine)
						{
							baseform.progress.init(0, 100, 0, true);
							baseform.progress.setmex(2, "Attendere...");
							baseform.progress.setmex(1, "Caricamento dati documento...");
						}
					}
				}, Globs.DELAYPROGRESS);
			}
			
			// Each delAllRow replaces the model's list with a new empty one and rewrites its count
			// label, so all three counts read zero while loading.
			tabledocs_model.delAllRow();
			
			tablefilt_model.delAllRow();
			
			tableprem_model.delAllRow();
		}
		
	    /**
	     * Returns Globs.RET_CANCEL when there is nothing to load (no row or a cleared form), when
	     * a cancel is seen inside a row loop, or when this worker is interrupted while waiting for
	     * a query; otherwise Globs.RET_OK, also after a reported error. done() decides what to
	     * show from taskDati and isCancelled(), not from this value.
	     */
	    @SuppressWarnings("unused")
		@Override
		protected String doInBackground()
	    {
			// publish() hands the text to process(), which writes it to the progress dialog from
			// the event thread.
			publish("Aggiornamento dati...");			
			try
			{
				// settacampi sets baseform.puli whenever no list row is selected, so both tests
				// skip the same case; done() still runs and then empties the documents grid.
				if (row != null && !baseform.puli)
				{
					// The progress dialog's cancel button outlives each load, so listeners left by
					// earlier tasks are removed first; otherwise one press would run several stale
					// handlers, each with its own confirmation.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
				        public void actionPerformed(ActionEvent e)
				        {
				        	// A press after the cancel flag is already set does nothing.
				        	if (baseform.progress.isCancel())
				        		return;
				    		
				    		// opt[1] ("No") is the dialog's initial choice; only answer 0 ("Si")
				    		// goes on to cancel.
				    		Object[] opt = {"    Si    ", "    No    "};
				    		int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				    		if (retmsg != 0)
				    			return;
				    		
				    		// Removing this listener before cancelling keeps a later press from
				    		// asking a second time.
				    		baseform.progress.btn_annulla.removeActionListener(this);

							// The flag is what the row loops test. Cancelling the statements lets
							// a long query end early, interrupting the query thread reaches it if
							// it is blocked, and the worker's join() then returns so the loop can
							// see the flag.
							baseform.progress.setCancel(true);							
							try
							{
								if (tab.ps_query != null)
									tab.ps_query.cancel();
								
								if (ps != null)
									ps.cancel();
								
								if (thread != null)
									thread.interrupt();
								
								ret = Globs.RET_CANCEL;
							} catch (Exception e1) { Globs.gest_errore(null, e1, true, false);}				        	
				        }
					});
					
					// Built here so the cancel handler has a tab to read; the queries below go
					// through selectByCode and ps.
					tab = new DatabaseActions(context, conn, null, gl.applic);
					
					// The @AND placeholder lets conditions be chained: replaceFirst turns the
					// first one into WHERE and replaceAll turns any later ones into AND. With the
					// single condition here the clause becomes WHERE promofiltri_promocode = ?.
					String where = Globs.DEF_STRING;
					where = where.concat(" @AND promofiltri_promocode = ?");
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
					// The LEFT JOIN against tabtit in the database named by Database.DBGEN_NAME
					// brings in tabtit_descript, shown in the filter grid's Descrizione column; a
					// filter whose column has no tabtit entry still loads, just without a
					// description. Ordering by promofiltri_filterord keeps the saved row order.
					query = "SELECT * FROM promofiltri LEFT JOIN ".concat(Database.DBGEN_NAME).concat(".").concat("tabtit").concat(" ON ").concat("tabtit_namecol").concat(" = ").concat("promofiltri_filtercol").concat(where);
					query = query.concat(" ORDER BY ".concat("promofiltri_filterord").concat(" ASC"));
					// The query runs on its own thread while this worker waits in join(): when
					// settacampi cancels the task with cancel(true), the interrupt breaks join()
					// at once and the task ends with RET_CANCEL, even if the query thread is still
					// running.
					thread = new Thread(new Runnable()
					{
				        public void run()
				        {
				        	try
				        	{
				        		// row is this task's own field, so a later change of list
				        		// selection does not change which campaign is queried.
				        		rs = selectByCode(query, row.getString("promocamp_promocode"));
				        	} catch (SQLException e)
				        	{
				        		// A failed query is reported here and rs keeps the value it
				        		// already had.
				        		Globs.gest_errore(context, e, true, false);
				        	}
				        }
					});
					// Started and immediately joined: the worker does not go on until the query
					// has returned or the worker is interrupted.
					thread.start();
					try
					{
						thread.join();
					} catch (InterruptedException e)
					{
						return Globs.RET_CANCEL;
					}
					// rs is null when selectByCode found no rows or when the first query failed
					// before returning.
					if (rs != null)
					{
						// selectByCode already stands on the first row, so each pass reads the
						// current row and advances at the end.
						while (!rs.isAfterLast())
						{
							// Tested on every row so a cancel stops a long result promptly; the
							// finally block still closes rs and ps.
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;

							MyHashMap values = new MyHashMap();
							// Copies the current row's columns into the map, which becomes one
							// grid row.
							values.putRowRS(rs, false);

							// The grid edits a single column, promofiltri_valpers, while the table
							// keeps a decimal and a string variant. A decimal different from
							// Globs.DEF_DOUBLE wins, then a non-empty string, and otherwise the
							// default that matches the type: a string for promotype 2, a decimal
							// for every other type. So promoval_dec 15.0 shows 15.0, and a default
							// decimal with promoval_str "X" shows "X".
							if (rs.getDouble("promofiltri_promoval_dec") != Globs.DEF_DOUBLE)
								values.put("promofiltri_valpers", rs.getDouble("promofiltri_promoval_dec"));
							else if (!Globs.checkNullEmpty(rs.getString("promofiltri_promoval_str")))
								values.put("promofiltri_valpers", rs.getString("promofiltri_promoval_str"));
							else if (rs.getInt("promofiltri_promotype") == 2)
								values.put("promofiltri_valpers", Globs.DEF_STRING);
							else
								values.put("promofiltri_valpers", Globs.DEF_DOUBLE);								
					
							rowsfilt.add(values);
							
							// After the last row next() leaves the cursor after the end, which
							// ends the loop.
							rs.next();
						}
						rs.close();
					}								

					where = Globs.DEF_STRING;
					where = where.concat(" @AND promopremi_promocode = ?");
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
					// Same WHERE pattern for the prize rows, ordered by promopremi_numoper so the
					// grid shows them in their saved sequence.
					query = "SELECT * FROM promopremi".concat(where);
					query = query.concat(" ORDER BY ".concat("promopremi_numoper").concat(" ASC"));							
					// A fresh query thread gives the second query the same interrupt behaviour as
					// the first; selectByCode closes the filters statement before preparing this
					// one.
					thread = new Thread(new Runnable()
					{
				        public void run()
				        {
				        	try
				        	{
				        		rs = selectByCode(query, row.getString("promocamp_promocode"));
				        	} catch (SQLException e)
				        	{
				        		Globs.gest_errore(context, e, true, false);
				        	}
				        }
					});
					// The first result set was closed after its loop, so reusing rs and ps here
					// loses nothing.
					thread.start();
					try
					{
						thread.join();
					} catch (InterruptedException e)
					{
						return Globs.RET_CANCEL;
					}
					if (rs != null)
					{
						while (!rs.isAfterLast())
						{
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;

							MyHashMap values = new MyHashMap();
							values.putRowRS(rs, false);
					
							rowsprem.add(values);
							
							rs.next();
						}
						rs.close();
					}								
				}
				else 
					return Globs.RET_CANCEL;
			} catch (Exception e)
			{
				// Any other failure is reported and the method still returns RET_OK, so done()
				// shows whatever rows were collected before the error.
				Globs.gest_errore(context, e, true, false);
			} finally
			{
				// Runs on every exit, including the RET_CANCEL returns inside the loops, so no
				// statement or result set outlives the task; closing an already closed result set
				// has no effect in JDBC.
				try
				{
					if (rs != null)
						rs.close();
					if (ps != null)
						ps.close();
				} catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
			
			return Globs.RET_OK;
	    }

	    /**
	     * Runs on the event thread after doInBackground ends or after the task is cancelled. For
	     * the current task it closes the progress dialog, rebuilds the documents grid from the
	     * header's packed string, installs the collected lists as the filter and prize data, and
	     * finally refreshes field state.
	     */
	    @Override
	    protected void done()
	    {
	    	// A load cancelled or replaced by a newer one leaves the tables and the form to that one.
	    	if (this != taskDati || isCancelled())
	    	{
	    		// Set even on this path so the pending timer does not open a progress dialog for a
	    		// load whose rows will never be shown; the newer task refreshes the form itself.
	    		checkfine = true;
	    		return;
	    	}
	        try
	        {
	        	checkfine = true;
	    		
	    		// Closes the dialog whether or not the timer ever opened it.
	    		if (baseform.progress != null)
	    			baseform.progress.finish();

	    		// A cleared form empties the documents grid; otherwise the grid is parsed from the
	    		// loaded row's promocamp_docsabil.
	    		if (!baseform.puli)
	            {
	            	if (row != null)
	            		tabledocs_model.init(row.getString("promocamp_docsabil"));
	            }
	    		else
	    			tabledocs_model.init(null);
	    			    		
				// The models take the background lists directly; from here on edits in the grid
				// change these same lists, which scriviDB later passes to Gest_Promo.
				tablefilt_model.VETT = rowsfilt;
				tablefilt_model.fireTableDataChanged();
				// setSelectedCell ignores cells out of range, so an empty result leaves the grid
				// without a selection.
				tablefilt_model.setSelectedCell(0, 0, false);
				// The direct list swap bypasses the models' own update paths, so the count label
				// is refreshed explicitly.
				tablefilt_model.check_update_totals();

				// Same installation for the prize grid.
				tableprem_model.VETT = rowsprem;
				tableprem_model.fireTableDataChanged();
				tableprem_model.setSelectedCell(0, 0, false);
				tableprem_model.check_update_totals();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        } finally
	        {
	        	// In finally so field state is refreshed even when installing the rows throws.
	        	// With MODE_MOD and settaval, btntb_modifica is clicked programmatically so the
	        	// form enters that mode only after the grids hold the loaded rows.
	        	if (openmode == Globs.MODE_MOD && settaval == true)
	        	{
	        		settaText(null);
	    			settaStato();
		            baseform.getToolBar().btntb_modifica.doClick();
	            }
	        	else
	        	{
	        		settaText(null);
	        		settaStato();
	        	}
	        }
	    }

	    @Override
	    protected void process(List<Object> messages)
	    {	
	    	// The form or its dialog may not exist when messages arrive; they are then dropped.
	    	if (baseform == null || baseform.progress == null)
	    		return;
	    	
	    	try
	    	{
	    		for (int num = 0; num < messages.size(); num++)
	    		{
	    			baseform.progress.setmex(1, (String) messages.get(num));
	    		}
	    	} catch (Exception e)
	    	{
	    		Globs.gest_errore(context, e, true, false);
	    	}
	    }
	    
	}	
	
	/**
	 * Serialization id required for the Swing component hierarchy this class belongs to.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to DatabaseActions and ListParams.
	 */
	private String progname = "prm0200";
	private String tablename = "promocamp";
	/**
	 * Opened in the constructor with Database.DBAZI and released in finalize(); every query, pick
	 * list and DatabaseActions here shares it, including the worker's queries from background
	 * threads.
	 */
	public Connection conn = null;
	
	/**
	 * One listener instance shared between baseform.setDatiFocus and the campaign code field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * The load started last. settacampi replaces it before the new task executes, and done()
	 * compares itself with it to drop stale results.
	 */
	private MyTaskDati taskDati = null;

	/**
	 * Each grid pairs a MyTableInput with its model; a model's constructor installs itself on its
	 * table, so the table must be created first.
	 */
	private MyTableInput tabledocs = null;
	private MyTableDocsModel tabledocs_model = null;

	private MyTableInput tablefilt = null;
	private MyTableFiltModel tablefilt_model = null;
	
	private MyTableInput tableprem = null;
	private MyTablePremModel tableprem_model = null;
	
	/**
	 * Created in initialize(); its open mode and its puli, stato_keys and stato_dati flags decide
	 * which fields are enabled and whether the grids accept edits.
	 */
	public Gest_Form baseform = null;

	/**
	 * Order matters: gc must exist before initialize builds the grids with it, gc.setComponents
	 * needs the components initialize created, settaeventi looks up buttons and tables initialize
	 * stored in the maps, and settacampi loads the first selection last. When the connection fails
	 * the method returns before any of this, leaving the form without components.
	 */
	public prm0200(Gest_Lancio gl1, String contesto1)
	{
		// The connection must be ready before initialize, since Gest_Table and Gest_Form both
		// receive it.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}		
		gl = gl1;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}
	
	/**
	 * Has no body in this form, so the focus-lost hook and the calls from done() change nothing
	 * here.
	 */
	@Override
	public void settaText(Component comp)
	{
	}

	/**
	 * Only the campaign code follows baseform.stato_keys; every other text field (the two grid
	 * search fields included), and all checkboxes, combos, text areas and buttons, follow
	 * baseform.stato_dati, so the grid buttons are enabled exactly when the header data are.
	 */
	@Override
	public void settaStato()
	{
		// Imposta lo stato dei campi
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
		{
			if (entry.getKey().equalsIgnoreCase("promocamp_promocode"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		// Called after the enable loops, receiving every component map of the form with
		// Gest_Lancio.OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Switches the form to openmode1 through baseform.setOpenMode; if that returns false only
	 * field state is refreshed. Otherwise the selected list row is copied into the header fields,
	 * or the fields are blanked when no row is selected, and a new MyTaskDati is started for the
	 * grids.
	 */
	@Override
	public void settacampi(int openmode1, boolean settaval)
	{
		// baseform is created in initialize(), so there is nothing to set before that has run.
		if (baseform == null)
			return;
		
		boolean ret = baseform.setOpenMode(openmode1, settaval);
		if (!ret)
		{
			settaStato();
			return;
		}
		
		try
		{
			// A null row marks the form as cleared through baseform.puli, which both the loops
			// below and the loader test.
			MyHashMap row = gest_table.getModel().getRowAt((gest_table.getTable().getSelectedRow()));
			if (row == null)
				baseform.puli = true;

			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			{
				// setMyText receives the raw column string; on a cleared form the text is emptied
				// directly.
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			{
				// Combos take the column's integer as their selected index; a cleared form selects
				// the first entry.
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			// A load still running is cancelled with interruption before the field is replaced;
			// assigning taskDati now, before execute(), is what makes the old task's done()
			// recognise itself as stale.
			if (taskDati != null && !taskDati.isDone())
				taskDati.cancel(true);
			taskDati = new MyTaskDati(row, openmode1, settaval);
			// execute() is deferred until the current event has finished; the new task's
			// constructor has already emptied the grids. The runnable reads the field when it
			// runs, so it starts whichever task is current at that moment.
			SwingUtilities.invokeLater(new Runnable()
			{
			    public void run()
			    {
			    	taskDati.execute();
			    }
			});						
		} catch (Exception e)
		{
			settaStato();
			Globs.gest_errore(context, e, true, true);	
		}
	}

	/**
	 * Key check for a new campaign, also run on Enter in the code field.
	 */
	@Override
	public Boolean checkChiavi()
	{
		String msg = "Campo Obbligatorio";
		// The code is trimmed only for this emptiness test; the untrimmed text goes to the toolbar
		// check, while scriviDB saves the trimmed code.
		if (txt_vett.get("promocamp_promocode").getText().trim().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("promocamp_promocode").requestFocusInWindow();
			return false;
		}		
		
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("promocamp_promocode").getText());
		// btntb_checknew is passed to esegui with the code as the only key; this method returns
		// true once the code is non-empty, whatever esegui then does.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	@Override
	public Boolean checkDati()
	{
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("promocamp_dtvalidiniz").getText().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("promocamp_dtvalidiniz").requestFocusInWindow();
			return false;
		}
		
		if (txt_vett.get("promocamp_dtvalidfine").getText().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("promocamp_dtvalidfine").requestFocusInWindow();
			return false;
		}
		
		return true;		
	}
	
	/**
	 * Writes the header and, only after it succeeds, the filter and prize rows; returns the header
	 * insert's outcome.
	 */
	@Override
	public Boolean scriviDB()
	{
		boolean ret = false;
		
		String docsabil = Globs.DEF_STRING;
		// Packs the documents grid into one string: each row becomes its code plus "+" when
		// docsabil_gest is 0 or "-" otherwise, with "~" between rows and none after the last. Rows
		// (A, 0) and (B, 1) append "A+~B-" to Globs.DEF_STRING. MyTableDocsModel.init parses the
		// same format back.
		for (int count = 0; count < tabledocs_model.getRowCount(); count++)
		{
			docsabil = docsabil.concat(tabledocs_model.getRowAt(count).getString("docsabil_code"));
			if (tabledocs_model.getRowAt(count).getInt("docsabil_gest").equals(0))
				docsabil = docsabil.concat("+");
			else
				docsabil = docsabil.concat("-");
			if (count < (tabledocs_model.getRowCount() - 1))
				docsabil = docsabil.concat("~");
		}
		
		DatabaseActions tab = new DatabaseActions(context, conn, "promocamp", progname);
			
		// Code and description are saved trimmed; the note is saved as typed.
		tab.values.put("promocamp_promocode", txt_vett.get("promocamp_promocode").getText().trim());
		
		tab.values.put("promocamp_promodesc", txt_vett.get("promocamp_promodesc").getText().trim());

		// Dates go through getDateDB, the field's database form of its text.
		tab.values.put("promocamp_dtvalidiniz", txt_vett.get("promocamp_dtvalidiniz").getDateDB());
		tab.values.put("promocamp_dtvalidfine", txt_vett.get("promocamp_dtvalidfine").getDateDB());

		// Checkboxes are stored as booleans, one per weekday flag.
		tab.values.put("promocamp_flagsospesa", chk_vett.get("promocamp_flagsospesa").isSelected());

		tab.values.put("promocamp_flagval_lun", chk_vett.get("promocamp_flagval_lun").isSelected());
		tab.values.put("promocamp_flagval_mar", chk_vett.get("promocamp_flagval_mar").isSelected());
		tab.values.put("promocamp_flagval_mer", chk_vett.get("promocamp_flagval_mer").isSelected());
		tab.values.put("promocamp_flagval_gio", chk_vett.get("promocamp_flagval_gio").isSelected());
		tab.values.put("promocamp_flagval_ven", chk_vett.get("promocamp_flagval_ven").isSelected());
		tab.values.put("promocamp_flagval_sab", chk_vett.get("promocamp_flagval_sab").isSelected());
		tab.values.put("promocamp_flagval_dom", chk_vett.get("promocamp_flagval_dom").isSelected());

		tab.values.put("promocamp_dtritpreminiz", txt_vett.get("promocamp_dtritpreminiz").getDateDB());
		tab.values.put("promocamp_dtritpremfine", txt_vett.get("promocamp_dtritpremfine").getDateDB());

		tab.values.put("promocamp_docsabil", docsabil);
		
		tab.values.put("promocamp_note", txa_vett.get("promocamp_note").getText());
		
		// The key goes into where as well as into values; tab.insert receives both with
		// Globs.DB_ALL.
		tab.where.put("promocamp_promocode", tab.values.getString("promocamp_promocode"));

		// The child rows are written from the grids' current lists only when the header insert
		// reports success, so a failed header save leaves the stored filters and prizes untouched
		// by this call.
		ret = tab.insert(Globs.DB_ALL);
		
		if (ret)
		{
			Gest_Promo.scrivi_filtri(conn, context, gl.applic, tab.values.getString("promocamp_promocode"), tablefilt_model.VETT);
			Gest_Promo.scrivi_premi(conn, context, gl.applic, tab.values.getString("promocamp_promocode"), tableprem_model.VETT);
		}

		return ret;
	}

	//***************************** INIZIO IMPOSTAZIONE AZIONI / LISTENERS / EVENTI *****************************
	
	private class TBListener implements ActionListener
	{
		/**
		 * Handles the buttons of baseform's toolbar. Open cell editors in all three grids are
		 * stopped first, so a save or any other action works on values typed but not yet
		 * confirmed. btntb_delete_pers removes the campaign's filter and prize rows, btntb_print
		 * and btntb_findlist have their own branches, and the rest go to the toolbar's esegui.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			// stopCellEditing writes the editor's value through the model's setValueAt, where the
			// range checks on percentages apply.
			if (tabledocs.isEditing())
			{
				if (tabledocs.getCellEditor() != null)
					tabledocs.getCellEditor().stopCellEditing();			
			}
			
			if (tablefilt.isEditing())
			{
				if (tablefilt.getCellEditor() != null)
					tablefilt.getCellEditor().stopCellEditing();			
			}
			
			if (tableprem.isEditing())
			{
				if (tableprem.getCellEditor() != null)
					tableprem.getCellEditor().stopCellEditing();			
			}
			
			// Both child tables are deleted by the code of the row selected in the list; a failure
			// on the first is reported and the second is still attempted.
			if (ae.getSource() == baseform.getToolBar().btntb_delete_pers)
			{
				DatabaseActions tab = new DatabaseActions(context, conn, "promofiltri", progname);
				tab.where.put("promofiltri_promocode", gest_table.getSelected().getString("promocamp_promocode"));
				if (!tab.delete())
					Globs.mexbox(context, "Attenzione", "Errore eliminazione filtri associati alla promozione \"".concat(gest_table.getSelected().getString("promocamp_promocode").concat("\"!")), JOptionPane.WARNING_MESSAGE);
				
				tab = new DatabaseActions(context, conn, "promopremi", progname);
				tab.where.put("promopremi_promocode", gest_table.getSelected().getString("promocamp_promocode"));
				if (!tab.delete())
					Globs.mexbox(context, "Attenzione", "Errore eliminazione premi associati alla promozione \"".concat(gest_table.getSelected().getString("promocamp_promocode").concat("\"!")), JOptionPane.WARNING_MESSAGE);
			}
			else if (ae.getSource() == baseform.getToolBar().btntb_progext)
				return;
			else if (ae.getSource() == baseform.getToolBar().btntb_print)
			{
				// Launches prm5700 as a dialog, and only in MODE_VIS; in other modes the button
				// does nothing here.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "prm5700", "", Gest_Lancio.VISMODE_DLG);
			}
			else if (ae.getSource() == baseform.getToolBar().btntb_findlist)
			{
				// Campaign pick list; closing it without a choice leaves the list as it was.
				HashMap<String, String> valoresel = Promocamp.lista(conn, gl.applic, "Lista Campagne", "promocamp_promocode", null, null);
				if (valoresel.size() == 0 || valoresel.get("promocamp_promocode").isEmpty())
					return;
				// The chosen code is placed between quotes in gest_table.DB_FILTRO and the list is
				// queried again, so it then holds that campaign only.
				gest_table.DB_FILTRO = " @AND promocamp_promocode = '".concat(valoresel.get("promocamp_promocode").concat("'"));
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			}
			else
			{
				// On save the typed campaign code is passed as the key; other buttons pass no
				// keys.
				ArrayList<String> val_keys = null;
				if (ae.getSource() == baseform.getToolBar().btntb_salva)
				{
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("promocamp_promocode").getText());				
				}
				baseform.getToolBar().esegui(prm0200.this, conn, (MyButton)ae.getSource(), gest_table, val_keys);
			}
		}
	}

	//***************************** FINE IMPOSTAZIONE AZIONI / LISTENERS / EVENTI *****************************

	public void settaeventi()
	{
		// Imposta l'azione del FocusListener
		baseform.setDatiFocus(focusListener);
		
		//***************************** INIZIO PANNELLO documenti abilitati  *****************************
		Action enterPrev = new AbstractAction()
		{
			// Shift+Enter moves left to the previous editable cell, wrapping to the last column of
			// the row above; on row 0 it stops at column 0 whether or not that cell is editable.
			// With Documento read-only and Gestione Punti editable, from (2,1) it tests (2,0),
			// wraps to (1,1) and stops; from (0,1) it ends on (0,0). Outside MODE_MOD no cell is
			// editable, so it always walks back to (0,0).
			public void actionPerformed(ActionEvent e)
			{
				// Stopping the open editor first keeps the typed value from being lost when the
				// selection moves.
				if (tabledocs.getCellEditor() != null)
					tabledocs.getCellEditor().stopCellEditing();
					
				int row = tabledocs.getSelectedRow();
				int col = tabledocs.getSelectedColumn();
				col--;
				for (;;)
				{
					if (col < 0)
					{
						if (row > 0)
						{
							row--;
							col = tabledocs.getColumnCount() - 1;
							continue;
						}
						col = 0;
					}
					else if (!tabledocs_model.isCellEditable(row, col))
					{
						col--;
						continue;
					}
					break;
				}
				// setSelectedCell with focus true also returns the keyboard focus to the grid.
				tabledocs_model.setSelectedCell(row, col, true);				
			}
		};
		
		Action enterNext = new AbstractAction()
		{
			// Enter moves right to the next editable cell; past the last column it wraps to column
			// 0 of the next row, or of row 0 after the last row, and stops there without testing
			// that cell. In the documents grid under MODE_MOD, from (0,1) it goes to (1,0);
			// outside MODE_MOD every press moves to column 0 of the following row.
			public void actionPerformed(ActionEvent e)
			{
				if (tabledocs.getCellEditor() != null)
					tabledocs.getCellEditor().stopCellEditing();
					
				int row = tabledocs.getSelectedRow();
				int col = tabledocs.getSelectedColumn();
				col++;
				for (;;)
				{
					if (col < tabledocs.getColumnCount())
					{
						if (!tabledocs_model.isCellEditable(row, col))
						{
							col++;
							continue;
						}
						break;
					}
					else if (col == tabledocs.getColumnCount())
					{
						col = 0;
						if (row == tabledocs.getRowCount() - 1)
							row = 0;
						else
							row++;
					}
					break;
				}
				tabledocs_model.setSelectedCell(row, col, true);				
			}
		};
		
		// Bound both in the ancestor map and in the table's focused map, so Enter and Shift+Enter
		// run these actions whether the table itself or a component inside it, such as an active
		// cell editor, has the focus, replacing JTable's own Enter handling.
		tabledocs.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tabledocs.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		
		tabledocs.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tabledocs.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		
		tabledocs.getActionMap().put("enterPrev", enterPrev);
		tabledocs.getActionMap().put("enterNext", enterNext);
						
		// Offers documents filtered by GlobsBase.TABDOC_WHERE_DOCUM; an empty selection adds
		// nothing.
		btn_vett.get("btn_tabdocs_add").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if (tabledocs.getCellEditor() != null)
					tabledocs.getCellEditor().stopCellEditing();
				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_tesdoc_code";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);								
				if (valoresel.size() == 0)
					return;
		        
				MyHashMap vettdoc = new MyHashMap();
				// New rows start with docsabil_gest at Globs.DEF_INT; addRow refuses a code
				// already in the grid, ignoring case.
				vettdoc.put("docsabil_code", valoresel.get("tabdoc_code"));
				vettdoc.put("docsabil_gest", Globs.DEF_INT);
				tabledocs_model.addRow(vettdoc, null, true);
			}
		});
		
		// Asks for confirmation, with "No" as the initial choice, then removes the selected rows
		// through delRows.
		btn_vett.get("btn_tabdocs_del").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if (tabledocs.getCellEditor() != null)
					tabledocs.getCellEditor().stopCellEditing();
				
		        // With no selected rows a warning is shown and nothing is asked.
		        int[] selrows = tabledocs.getSelectedRows();
		        if (selrows.length == 0)
		        {
		        	Globs.mexbox(context, "Attenzione", "Selezionare una o più righe da eliminare!", JOptionPane.WARNING_MESSAGE);
		        	return;
		        }
		        
		        Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione dei documenti selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
		        if (retmsg != 0) return;
				
		        tabledocs_model.delRows(selrows);				
			}
		});				
		//***************************** FINE PANNELLO documenti abilitati  *****************************

		//***************************** INIZIO PANNELLO filtri articoli / clienti  *****************************
		enterPrev = new AbstractAction()
		{
			// Same navigation over the filter grid; its only read-only column is Descrizione
			// (index 1), which Shift+Enter skips.
			public void actionPerformed(ActionEvent e)
			{
				if (tablefilt.getCellEditor() != null)
					tablefilt.getCellEditor().stopCellEditing();
					
				int row = tablefilt.getSelectedRow();
				int col = tablefilt.getSelectedColumn();
				col--;
				for (;;)
				{
					if (col < 0)
					{
						if (row > 0)
						{
							row--;
							col = tablefilt.getColumnCount() - 1;
							continue;
						}
						col = 0;
					}
					else if (!tablefilt_model.isCellEditable(row, col))
					{
						col--;
						continue;
					}
					break;
				}
				tablefilt_model.setSelectedCell(row, col, true);				
			}
		};
		
		enterNext = new AbstractAction()
		{
			// Same forward navigation; after wrapping it lands on Tabella, which is editable here.
			public void actionPerformed(ActionEvent e)
			{
				if (tablefilt.getCellEditor() != null)
					tablefilt.getCellEditor().stopCellEditing();
					
				int row = tablefilt.getSelectedRow();
				int col = tablefilt.getSelectedColumn();
				col++;
				for (;;)
				{
					if (col < tablefilt.getColumnCount())
					{
						if (!tablefilt_model.isCellEditable(row, col))
						{
							col++;
							continue;
						}
						break;
					}
					else if (col == tablefilt.getColumnCount())
					{
						col = 0;
						if (row == tablefilt.getRowCount() - 1)
							row = 0;
						else
							row++;
					}
					break;
				}
				tablefilt_model.setSelectedCell(row, col, true);				
			}
		};
		
		tablefilt.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tablefilt.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		
		tablefilt.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tablefilt.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		
		tablefilt.getActionMap().put("enterPrev", enterPrev);
		tablefilt.getActionMap().put("enterNext", enterNext);

		// F2 opens the lookup for the selected cell and Delete removes the selected filters, both
		// by clicking the grid's buttons so the same checks and confirmations run; consume() stops
		// the table from processing the key further.
		tablefilt.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent arg0)
			{
				if (arg0.getKeyCode() == KeyEvent.VK_F2)
				{
					btn_vett.get("btn_tabfilt_lis").doClick();
					arg0.consume();
				}
				else if (arg0.getKeyCode() == KeyEvent.VK_DELETE)
				{
					btn_vett.get("btn_tabfilt_del").doClick();
					arg0.consume();												
				}
			}
			
			public void keyTyped(KeyEvent arg0)
			{
			}
			
			public void keyReleased(KeyEvent arg0)
			{
			}						
		});
		
		// A new filter starts on table 0 with no column or value, promotype 0 and default amounts;
		// promofiltri_valpers starts as a decimal to match promotype 0, and the promocode is taken
		// from the header field as typed.
		btn_vett.get("btn_tabfilt_add").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if (tablefilt.getCellEditor() != null)
					tablefilt.getCellEditor().stopCellEditing();
				
				MyHashMap values = new MyHashMap();
		        values.put("promofiltri_promocode", txt_vett.get("promocamp_promocode").getText());
		        
		        values.put("promofiltri_filtertab", 0);
		        values.put("promofiltri_filtercol", Globs.DEF_STRING);
		        values.put("promofiltri_filtermod", Globs.DEF_INT);
		        values.put("promofiltri_filterval", Globs.DEF_STRING);

		        values.put("promofiltri_promotype", 0);
		        values.put("promofiltri_valpers", Globs.DEF_DOUBLE);		        
		        values.put("promofiltri_promoval_str", Globs.DEF_STRING);
		        values.put("promofiltri_promoval_dec", Globs.DEF_DOUBLE);

				values.put("promofiltri_promopun_num", Globs.DEF_DOUBLE);
				values.put("promofiltri_promopun_imp", Globs.DEF_DOUBLE);
		        
				tablefilt_model.addRow(values, null, true);				
			}
		});
		
		// Same confirmation and bottom-up removal as the documents grid.
		btn_vett.get("btn_tabfilt_del").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if (tablefilt.getCellEditor() != null)
					tablefilt.getCellEditor().stopCellEditing();
				
		        int[] selrows = tablefilt.getSelectedRows();
		        if (selrows.length == 0)
		        {
		        	Globs.mexbox(context, "Attenzione", "Selezionare una o più righe da eliminare!", JOptionPane.WARNING_MESSAGE);
		        	return;
		        }
		        
		        Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione dei filtri selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
		        if (retmsg != 0) return;
		        
		        tablefilt_model.delRows(selrows);
			}
		});				
		
		// Lookup for the selected filter cell. It acts only with a selected cell and when the
		// focused component is a MyTableInput; the grid buttons are not focusable, so clicking one
		// leaves the focus in the grid.
		btn_vett.get("btn_tabfilt_lis").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if (tablefilt.getCellEditor() != null)
					tablefilt.getCellEditor().stopCellEditing();
				
				int selrow = tablefilt.getSelectedRow();
		    	if (selrow < 0 || selrow >= tablefilt.getRowCount())
		    		return;
		    	
		    	int selcol = tablefilt.getSelectedColumn();
		    	if (selcol < 0 || selcol >= tablefilt.getColumnCount())
		    		return;

		    	// On Descrizione it lists the columns of the table chosen in Tabella: 0 anapro, 1
		    	// clifor, 2 promocard, with any other value falling back to anapro.
		    	if ((getCompFocus().getClass() == MyTableInput.class) && ((tablefilt_model.getColName(selcol).equals("promofiltri_filtercol")) || (tablefilt_model.getColName(selcol).equals("tabtit_descript"))))
		    	{
		    		String taborig = "anapro";
		    		if (tablefilt_model.getRowAt(selrow).getInt("promofiltri_filtertab").equals(1))
		    			taborig = "clifor";
		    		else if (tablefilt_model.getRowAt(selrow).getInt("promofiltri_filtertab").equals(2))
		    			taborig = "promocard";
		        	
					ListParams lp = new ListParams("tabtit");
					lp.LARGCOLS			= new Integer[]	{80, 150, 300};
					lp.NAME_COLS 	= new String [] {"Tabella", "Nome Colonna", "Descrizione Colonna"};
					lp.DB_COLS 		= new String [] {"tabtit_tabell", "tabtit_namecol", "tabtit_descript"};
					
					// Restricts the tabtit list to rows whose tabtit_tabell is the chosen table,
					// appended to the list's own WHERE with the @AND placeholder.
					lp.WHERE = lp.WHERE + " @AND " + "tabtit_tabell" + " = '" + taborig + "'";

					HashMap<String, String> valoresel = Tabtit.lista(null, "Lista Campi", null, lp);
					
					if (valoresel == null || valoresel.size() == 0)
						return;
					// clifor_coddes may not be used as a filter column; the row stays unchanged.
					if (valoresel.get("tabtit_namecol").equals("clifor_coddes"))
					{
						Globs.mexbox(context, "Attenzione", "Non è possibile filtrare per questo campo!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					// The column name is put straight into the row map, which fires no event; the
					// setValueAt that follows for the description fires the row update that
					// repaints both.
					tablefilt_model.VETT.get(selrow).put("promofiltri_filtercol", valoresel.get("tabtit_namecol"));
					tablefilt_model.setValueAt(valoresel.get("tabtit_descript"), selrow, tablefilt_model.getColIndex("tabtit_descript"));
				}
				else if ((getCompFocus().getClass() == MyTableInput.class) && (tablefilt_model.getColName(selcol).equals("promofiltri_filterval")))
				{
					// On Valore Campo the pick list depends on both the table and the column
					// chosen for the row, and coltab names the field read from the picked record.
					// Table 0 with anapro_iva, for example, opens the Tabiva list and writes its
					// tabiva_code. Columns without a list here leave valoresel null, so their
					// value must be typed.
					String coltab = Globs.DEF_STRING;
					HashMap<String, String> valoresel = null;
					
					if (tablefilt_model.getRowAt(selrow).getInt("promofiltri_filtertab").equals(0))
					{
						if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_categ_1") || tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_categ_2") || tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_categ_3"))
						{
							valoresel = Catprod.lista(conn, gl.applic, null, null);
							coltab = "catprod_code";
						}
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_code") || tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_equival") || tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_vuoti"))
						{
							valoresel = Anapro.lista(conn, gl.applic, null, null, null);
							coltab = "anapro_code";
						}
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_fornabit_1") || tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_fornabit_2"))
						{
							valoresel = Clifor.lista(conn, gl.applic, null, Clifor.TYPE_FOR, null);
							coltab = "clifor_code";
						}											
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_gruppo"))
						{
							valoresel = Grpprod.lista(conn, gl.applic, null, null);
							coltab = "grpprod_code";
						}											
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_iva"))
						{
							valoresel = Tabiva.lista(conn, gl.applic, null, null);
							coltab = "tabiva_code";
						}											
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_marca"))
						{
							valoresel = Tabmarca.lista(conn, gl.applic, null, null);
							coltab = "tabmarca_code";
						}											
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_modello"))
						{
							valoresel = Tabmodello.lista(conn, gl.applic, null, null);
							coltab = "tabmodello_code";
						}
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_riforn"))
						{
							valoresel = Anapro.lista(conn, gl.applic, null, null, null);
							coltab = "anapro_riforn";
						}
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_tabcolore"))
						{
							valoresel = Colgrp.lista(conn, gl.applic, null, null);
							coltab = "colgrp_code";
						}
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_tabtaglia"))
						{
							valoresel = Taggrp.lista(conn, gl.applic, null, null);
							coltab = "taggrp_code";
						}
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_umacq") || tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_umven") || tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("anapro_unitamis"))
						{
							valoresel = Tabum.lista(conn, gl.applic, null, null);
							coltab = "tabum_code";
						}											
					}
					else if (tablefilt_model.getRowAt(selrow).getInt("promofiltri_filtertab").equals(1))
					{
						if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_banca"))
						{
							valoresel = Bancheap.lista(conn, gl.applic, null, null);
							coltab = "bancheap_code";
						}											
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_categ_1") || tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_categ_2"))
						{
							valoresel = Catclifor.lista(conn, gl.applic, null, null);
							coltab = "catclifor_code";
						}
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_codage"))
						{
							valoresel = Tabage.lista(conn, gl.applic, null, null);
							coltab = "tabage_code";
						}
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_code"))
						{
							valoresel = Clifor.lista(conn, gl.applic, null, Clifor.TYPE_CLI, null);
							coltab = "clifor_code";
						}
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_codesiva"))
						{
							valoresel = Tabiva.lista(conn, gl.applic, null, null);
							coltab = "tabiva_code";
						}											
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_codlis"))
						{
							valoresel = Listin.lista(conn, gl.applic, null, null, Globs.DEF_STRING, null);
							coltab = "listin_code";
						}											
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_codpag"))
						{
							valoresel = Tabpag.lista(conn, gl.applic, null, null);
							coltab = "tabpag_code";
						}											
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_codpor"))
						{
							valoresel = Tabport.lista(conn, gl.applic, null, null);
							coltab = "tabport_code";
						}
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_codvet_1") || tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_codvet_2"))
						{
							valoresel = Tabvett.lista(gl.applic, null, null);
							coltab = "tabvett_code";
						}
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_gruppo_1") || tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_gruppo_2"))
						{
							valoresel = Grpclifor.lista(conn, gl.applic, null, null);
							coltab = "grpclifor_code";
						}											
						else if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_zona") || tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("clifor_zonasub"))
						{
							valoresel = Tabzone.lista(conn, gl.applic, null, null);
							coltab = "tabzone_code";
						}										
					}
					else if (tablefilt_model.getRowAt(selrow).getInt("promofiltri_filtertab").equals(2))
					{
						if (tablefilt_model.getRowAt(selrow).getString("promofiltri_filtercol").equals("promocard_gruppocard"))
						{
							valoresel = Grpclifor.lista(conn, gl.applic, null, null);
							coltab = "grpclifor_code";
						}
					}
				
					if (valoresel == null || valoresel.size() == 0)
						return;
					// Written through setValueAt so the row repaints and the count label
					// refreshes.
					tablefilt_model.setValueAt(valoresel.get(coltab), selrow, tablefilt_model.getColIndex("promofiltri_filterval"));
					return;
				}
		  	}
		});

		// Moves the selected filter one place up and keeps the selection on it; row 0 cannot move.
		// The grid's order is the order of its VETT list.
		btn_vett.get("btn_tabfilt_up").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (tablefilt.isEditing())
				{
					if (tablefilt.getCellEditor() != null)
						tablefilt.getCellEditor().stopCellEditing();			
				}
				
				int selrow = tablefilt.getSelectedRow();
				if (selrow > 0)
				{
					// A one-row block moved by one place amounts to swapping two neighbouring
					// rows.
					tablefilt_model.moveRow(selrow, selrow, selrow - 1);
					tablefilt_model.setSelectedCell(selrow - 1, tablefilt.getSelectedColumn(), true);
				}
			}
		});
		
		// Moves the selected filter one place down; the last row, or no selection, leaves the grid
		// unchanged.
		btn_vett.get("btn_tabfilt_dw").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (tablefilt.isEditing())
				{
					if (tablefilt.getCellEditor() != null)
						tablefilt.getCellEditor().stopCellEditing();			
				}
				
				int selrow = tablefilt.getSelectedRow();
				if (selrow != -1 && selrow < tablefilt_model.getRowCount()-1)
				{
					tablefilt_model.moveRow(selrow, selrow, selrow + 1);
					tablefilt_model.setSelectedCell(selrow + 1, tablefilt.getSelectedColumn(), true);
				}
			}
		});
		//***************************** FINE PANNELLO filtri articoli / clienti  *****************************
						
		//***************************** INIZIO PANNELLO premi  *****************************
		enterPrev = new AbstractAction()
		{
			// Prize grid: every column is editable, so under MODE_MOD Shift+Enter steps one cell
			// left, wrapping to the previous row's last column.
			public void actionPerformed(ActionEvent e)
			{
				if (tableprem.getCellEditor() != null)
					tableprem.getCellEditor().stopCellEditing();
					
				int row = tableprem.getSelectedRow();
				int col = tableprem.getSelectedColumn();
				col--;
				for (;;)
				{
					if (col < 0)
					{
						if (row > 0)
						{
							row--;
							col = tableprem.getColumnCount() - 1;
							continue;
						}
						col = 0;
					}
					else if (!tableprem_model.isCellEditable(row, col))
					{
						col--;
						continue;
					}
					break;
				}
				tableprem_model.setSelectedCell(row, col, true);				
			}
		};
		
		enterNext = new AbstractAction()
		{
			// Likewise Enter steps one cell right, wrapping to column 0 of the next row or back to
			// row 0.
			public void actionPerformed(ActionEvent e)
			{
				if (tableprem.getCellEditor() != null)
					tableprem.getCellEditor().stopCellEditing();
					
				int row = tableprem.getSelectedRow();
				int col = tableprem.getSelectedColumn();
				col++;
				for (;;)
				{
					if (col < tableprem.getColumnCount())
					{
						if (!tableprem_model.isCellEditable(row, col))
						{
							col++;
							continue;
						}
						break;
					}
					else if (col == tableprem.getColumnCount())
					{
						col = 0;
						if (row == tableprem.getRowCount() - 1)
							row = 0;
						else
							row++;
					}
					break;
				}
				tableprem_model.setSelectedCell(row, col, true);				
			}
		};
		
		tableprem.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableprem.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		
		tableprem.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableprem.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		
		tableprem.getActionMap().put("enterPrev", enterPrev);
		tableprem.getActionMap().put("enterNext", enterNext);

		// Only F2 is handled here; the prize grid has no Delete shortcut.
		tableprem.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent arg0)
			{
				if (arg0.getKeyCode() == KeyEvent.VK_F2)
				{
					btn_vett.get("btn_tabprem_lis").doClick();
					arg0.consume();
				}
			}
			
			public void keyTyped(KeyEvent arg0)
			{
			}
			
			public void keyReleased(KeyEvent arg0)
			{
			}						
		});
		
		// Only Codice Art. has a lookup: the picked article's code goes into that cell and its
		// description into Descrizione Premio, replacing whatever was typed there.
		btn_vett.get("btn_tabprem_lis").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if (tableprem.getCellEditor() != null)
					tableprem.getCellEditor().stopCellEditing();
								
				int selrow = tableprem.getSelectedRow();
		    	if (selrow < 0 || selrow >= tableprem.getRowCount())
		    		return;
		    	
		    	int selcol = tableprem.getSelectedColumn();
		    	if (selcol < 0 || selcol >= tableprem.getColumnCount())
		    		return;

		    	if ((getCompFocus().getClass() == MyTableInput.class) && (tableprem_model.getColName(selcol).equals("promopremi_codepro")))
				{
	        		HashMap<String, String> valoresel = null;
					valoresel = Anapro.lista(conn, gl.applic, null, null, null);
					
					if (valoresel == null || valoresel.size() == 0)
						return;
									
					tableprem_model.setValueAt(valoresel.get("anapro_code"), selrow, selcol);
					tableprem_model.setValueAt(valoresel.get("anapro_descript"), selrow, tableprem_model.getColIndex("promopremi_descpremio"));					
				}
		  	}
		});

		// New prizes start with tiporiga 2 and tipopremio 0 and default amounts.
		btn_vett.get("btn_tabprem_add").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if (tableprem.getCellEditor() != null)
					tableprem.getCellEditor().stopCellEditing();
				
				MyHashMap values = new MyHashMap();
		        values.put("promopremi_promocode", txt_vett.get("promocamp_promocode").getText());
		        values.put("promopremi_tiporiga", 2);
		        values.put("promopremi_codepro", Globs.DEF_STRING);
		        values.put("promopremi_descpremio", Globs.DEF_STRING);
		        values.put("promopremi_punti", Globs.DEF_DOUBLE);
		        values.put("promopremi_tipopremio", 0);
		        values.put("promopremi_valorepremio", Globs.DEF_DOUBLE);
		        
				tableprem_model.addRow(values, null, true);
				// addRow selected column 0; the selection then moves to Descrizione Premio and
				// editing starts there. editCellAt does nothing unless the cell is editable, so
				// outside MODE_MOD only the selection moves.
				tableprem_model.setSelectedCell(tableprem_model.getRowCount() - 1, tableprem_model.getColIndex("promopremi_descpremio"), true);
				tableprem.editCellAt(tableprem_model.getRowCount() - 1, tableprem_model.getColIndex("promopremi_descpremio"));
			}
		});
		
		// Same confirmation and removal as the other grids.
		btn_vett.get("btn_tabprem_del").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if (tableprem.getCellEditor() != null)
					tableprem.getCellEditor().stopCellEditing();
				
		        int[] selrows = tableprem.getSelectedRows();
		        if (selrows.length == 0)
		        {
		        	Globs.mexbox(context, "Attenzione", "Selezionare una o più righe da eliminare!", JOptionPane.WARNING_MESSAGE);
		        	return;
		        }
		        
		        Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione dei premi selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
		        if (retmsg != 0) return;
		        
		        tableprem_model.delRows(selrows);
			}
		});				
		
		// Moves the selected prize one place up and keeps the selection on it.
		btn_vett.get("btn_tabprem_up").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (tableprem.isEditing())
				{
					if (tableprem.getCellEditor() != null)
						tableprem.getCellEditor().stopCellEditing();			
				}
				
				int selrow = tableprem.getSelectedRow();
				if (selrow > 0)
				{
					tableprem_model.moveRow(selrow, selrow, selrow - 1);
					tableprem_model.setSelectedCell(selrow - 1, tableprem.getSelectedColumn(), true);
				}
			}
		});
		
		// Moves the selected prize one place down unless it is already last.
		btn_vett.get("btn_tabprem_dw").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (tableprem.isEditing())
				{
					if (tableprem.getCellEditor() != null)
						tableprem.getCellEditor().stopCellEditing();			
				}
				
				int selrow = tableprem.getSelectedRow();
				if (selrow != -1 && selrow < tableprem_model.getRowCount()-1)
				{
					tableprem_model.moveRow(selrow, selrow, selrow + 1);
					tableprem_model.setSelectedCell(selrow + 1, tableprem.getSelectedColumn(), true);
				}
			}
		});
		//***************************** FINE PANNELLO premi  *****************************

		txt_vett.get("promocamp_promocode").addFocusListener(focusListener);
		// Enter in the campaign code field runs the key check at once.
		txt_vett.get("promocamp_promocode").addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent arg0)
			{
				if (arg0.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}

			public void keyTyped(KeyEvent arg0)
			{
			}

			public void keyReleased(KeyEvent arg0)
			{
			}
		});		
		
		return;
	}

	/**
	 * Passes the component that lost focus to settaText.
	 */
	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent arg0)
		{
		}

		public void focusLost(FocusEvent arg0)
		{
			settaText(arg0.getComponent());
		}
	}

	/**
	 * Model of the enabled-documents grid. Its rows come from init(), which parses the header's
	 * packed promocamp_docsabil string, and from the add button; column titles, data keys, widths
	 * and editability all come from the ListParams held by the table (TABLE.lp).
	 */
	class MyTableDocsModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
				
		private MyTableInput TABLE = null;
		private MyTableInputColumns MODEL_COL=null;
		
		/**
		 * One map per row, keyed by the names in TABLE.lp.DATA_COLS; init and delAllRow replace
		 * the list, the other methods change it in place.
		 */
		private ArrayList<MyHashMap> VETT=null;

		/**
		 * Installing this model and a new MyTableInputColumns, then creating columns from the
		 * model, means the table's columns exist only after this constructor; initialize relies on
		 * that when it sets cell editors.
		 */
		public MyTableDocsModel(MyTableInput table1)
		{
			VETT = new ArrayList<MyHashMap>();
			TABLE = table1;
			if (TABLE == null)
				return;
			
			TABLE.setModel(this);
			
			MODEL_COL = new MyTableInputColumns();
			TABLE.setColumnModel(MODEL_COL);
			TABLE.createDefaultColumnsFromModel();
			
			sizeColumns();
		}

		/**
		 * Parses the string scriviDB builds: split on "~", the last character of each piece is the
		 * flag and the rest the code, with "-" giving docsabil_gest 1 and any other character
		 * Globs.DEF_INT. "A+~B-" becomes rows (A, DEF_INT) and (B, 1). Rows are added without
		 * events and announced once by fireTableDataChanged.
		 */
		public void init(String docsabil)
		{
			VETT = new ArrayList<MyHashMap>();
			
			if (!Globs.checkNullEmpty(docsabil))
			{
				// A negative limit keeps trailing empty pieces instead of dropping them.
				String[] tmpvett = docsabil.split("~", -2);
				for (int count = 0; count < tmpvett.length; count++)
				{
					MyHashMap valdoc = new MyHashMap();
					valdoc.put("docsabil_code", tmpvett[count].substring(0, tmpvett[count].length() - 1));
					valdoc.put("docsabil_gest", Globs.DEF_INT);
					if (tmpvett[count].substring(tmpvett[count].length() - 1).equals("-"))
						valdoc.put("docsabil_gest", 1);
					
					// addRow still refuses a code repeated in the string, with a warning.
					addRow(valdoc, null, false);
				}
			}
			super.fireTableDataChanged();

			setSelectedCell(0, 0, false);
			
			check_update_totals();
		}
		
		/**
		 * Applies TABLE.lp.LARGCOLS as minimum, current and preferred width, one entry per column,
		 * so LARGCOLS must be at least as long as the column list.
		 */
		public void sizeColumns()
		{
			if (MODEL_COL == null) return;

			for (int x=0; x<MODEL_COL.getColumnCount(false); x++)
			{
				MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount()
		{
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount()
		{
			return VETT == null ? 0 : VETT.size();
		}

		/**
		 * Linear search of TABLE.lp.DATA_COLS; returns -1 for a name that is not a grid column.
		 */
		public Integer getColIndex(String columnName)
		{
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++)
			{
				if (TABLE.lp.DATA_COLS[x].equals(columnName))
				{
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		/**
		 * Returns an empty string for an index outside DATA_COLS, so callers comparing names get
		 * no match instead of an exception.
		 */
		public String getColName(int columnIndex)
		{
			if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length)
				return "";
			
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * Takes each column's class from the value in row 0, so rendering follows the type row 0
		 * holds; with no rows, or a missing or null value, Object is used.
		 */
		@SuppressWarnings("unchecked")
		public Class getColumnClass(int columnIndex)
		{
			if (VETT == null)
				return Object.class;
			
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();				
				return Object.class;
			}
			return Object.class;			
		}
		
		public String getColumnName(int columnIndex)
		{
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Selects exactly one cell and scrolls it into view, optionally taking the focus first;
		 * rows or columns out of range are ignored, so on an empty grid the call does nothing.
		 */
		public void setSelectedCell(int row, int col, boolean focustable)
		{
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			
			if (col < 0 || col >= TABLE.getColumnCount())
				return;

			if (focustable)
				TABLE.requestFocusInWindow();
			
			TABLE.setRowSelectionInterval(row, row);		// seleziona la riga
			TABLE.setColumnSelectionInterval(col, col);  // seleziona la colonna
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));				
		}
		
		/**
		 * Case-insensitive search for text as a literal, starting from the row after the selection
		 * and wrapping around; the first matching cell is selected without moving the focus. With
		 * three rows and row 1 selected the rows are tried 2, 0, 1. With no selection the search
		 * starts at row 1 (row 0 when there is only one row), so row 0 is tried last.
		 */
		public void searchText(String text)
		{
			if (TABLE.getRowCount() == 0)
				return;

			boolean trovato = false;			
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;
			
			if (rowIndex + 1 < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;

			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato)
			{
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++)
				{
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable == null)
						continue;
					// Pattern.quote keeps characters such as "." or "*" in the search text
					// literal; the pattern is compiled again for each cell.
					Pattern patter = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
					Matcher matcher = patter.matcher(strtable);
					if (matcher.find())
					{
						trovato = true;
						break;
					}					
				}
				if (trovato)
				{
					setSelectedCell(findrow, findcol, false);
					break;
				}
				findrow++;
				if (findrow == TABLE.getRowCount())
					findrow = 0;
				// Coming back to the start row means every row has been tried without a match.
				if (findrow == rowIndex)
					break;
			}				
		}

		/**
		 * Returns the row's own map, so changes made through it alter the grid data without firing
		 * any event.
		 */
		public MyHashMap getRowAt(int rowIndex)
		{
			if (VETT == null || rowIndex > VETT.size())
				return null;
			return VETT.get(rowIndex);
		}

		/**
		 * Returns the stored value, except that docsabil_gest is shown as the label at its index
		 * in Gest_Promo.PROMOCAMP_DOCGEST_ITEMS. The index is taken from an Integer directly or
		 * from a String through Globs.chartoint; a Double leaves it at Globs.DEF_INT. A key
		 * missing from the row, or a null value, shows as null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object ret=null;

			if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
				Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer val_integer = Globs.DEF_INT;
				Double val_double = Globs.DEF_DOUBLE;
				String val_string = Globs.DEF_STRING;
				
				if (value != null)
				{
					if (value instanceof Integer)
					{
						val_integer = (Integer) value;
						val_string = String.valueOf(val_integer);
					}
					else if (value instanceof Double)
					{
						val_double = (Double) value;
						val_string = String.valueOf(val_double);
					}
					else if (value instanceof String)
					{
						val_string = (String) value;
						val_integer = Globs.chartoint(val_string);
					}
					
					if (columnIndex == getColIndex("docsabil_gest"))
						value = Gest_Promo.PROMOCAMP_DOCGEST_ITEMS[val_integer];
					
					ret = value;
				}
			}
			
			return ret;
		}

		/**
		 * Stores aValue under the column's key unchanged; the Gestione Punti editor is created
		 * with MyTableComboEditor.RET_INDEX, and getValueAt turns the stored index back into a
		 * label. A row past the end is not written, but the update event and count refresh still
		 * run.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			if (rowIndex < VETT.size()) 
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);				
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			check_update_totals();			
		}

		/**
		 * Inserts at index, or appends when index is null; a null row or an index beyond the end
		 * is ignored. With udpate true the insertion is announced, the new row selected with focus
		 * and the count refreshed; init passes false and fires one data-changed event at the end
		 * instead.
		 */
		public void addRow(MyHashMap row, Integer index, boolean udpate)
		{
			if (VETT == null || row == null)
				return;			
			if (index != null && index > VETT.size())
				return;
			
			if (index == null)
				index = VETT.size();

			for (int x = 0; x < VETT.size(); x++)
			{
				// A document code already present, compared ignoring case, is refused with a
				// warning, so each document appears at most once in the packed string.
				if (VETT.get(x).getString("docsabil_code").equalsIgnoreCase(row.getString("docsabil_code")))
				{
		        	Globs.mexbox(context, "Attenzione", "Il documento risulta già inserito!", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			
			VETT.add(index.intValue(), row);

			if (udpate)
			{
				super.fireTableRowsInserted(index, index);
				setSelectedCell(index, 0, true);
				check_update_totals();
			}
		}
		
		public void dupRow()
		{
		}

		/**
		 * Removes one row by index and announces just that row.
		 */
		public void delRow(int rowIndex)
		{
			VETT.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);			
			check_update_totals();			
		}
		
		/**
		 * Removes from the last index to the first, so earlier removals do not shift indexes still
		 * waiting; JTable.getSelectedRows lists them in increasing order. For selected rows 1 and
		 * 3, row 3 goes first, then row 1. Indexes past the end are skipped.
		 */
		public void delRows(int[] vettIndex)
		{
			if (vettIndex == null || vettIndex.length == 0)
				return;

			int selcol = TABLE.getSelectedColumn();
			if (selcol < 0)
				selcol = 0;
			
			for (int x = vettIndex.length - 1; x >= 0; x--)
			{
				if (vettIndex[x] < VETT.size())
					VETT.remove(vettIndex[x]);
			}
			// One data-changed event covers any number of removed rows.
			super.fireTableDataChanged();			
			check_update_totals();			
		}

		/**
		 * Replaces the list rather than clearing it, announces the change and zeroes the count
		 * label.
		 */
		public void delAllRow()
		{
			VETT = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			check_update_totals();
		}

		/**
		 * Only the row count is shown, in lbl_riep1_numdocs; every change path calls this so the
		 * label follows the grid.
		 */
		public void check_update_totals()
		{
			int numdocs = Globs.DEF_INT;

			Double totpun = Globs.DEF_DOUBLE;
			Double totimp = Globs.DEF_DOUBLE;
			
			if (VETT != null)
			{
				numdocs = VETT.size();
			}
			
			lbl_vett.get("lbl_riep1_numdocs").setText(String.valueOf(numdocs));
		}

		/**
		 * Cells are editable only in Globs.MODE_MOD, and then per column from TABLE.lp.ABIL_COLS;
		 * here that is only Gestione Punti.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			boolean abilcel = false;

			if (baseform.getOpenMode() != Globs.MODE_MOD)
				return false;

			abilcel = TABLE.lp.ABIL_COLS[columnIndex];
			
			return abilcel;
		}

		/**
		 * Euclid's algorithm; rotate uses it to count the separate cycles of a rotation.
		 */
		private int gcd(int i, int j) 
		{
		    return (j == 0) ? i : gcd(j, i%j);
		} 

		/**
		 * Rotates v[a..b) in place by shift positions by following cycles: each of the gcd(size,
		 * r) cycles saves its first element, pulls in the element r places ahead (modulo size)
		 * until the cycle closes, then stores the saved one in the last free slot. Each element
		 * ends shift places further on, modulo size. For a=1, b=3, shift=-1: size 2, r 3, one
		 * cycle, and rows 1 and 2 swap.
		 */
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) 
		{
		    int size = b - a;
		    int r = size - shift;
		    int g = gcd(size, r);
		    for(int i = 0; i < g; i++) 
		    {
		        int to = i;
		        MyHashMap tmp = v.get(a + to);
		        for(int from = (to + r) % size; from != i; from = (to + r) % size) 
		        {
		            v.set(a + to, v.get(a + from));
		            to = from;
		        }
		        v.set(a + to, tmp);
		    }
		}				
		
		/**
		 * Moves the block start..end so that it begins at to, by rotating the span that covers
		 * both old and new positions: moving up rotates [to, end] by the negative shift, moving
		 * down rotates [start, end + shift]. moveRow(2, 2, 1) rotates rows 1..2 by -1, swapping
		 * them. The row count is unchanged, so one update event over the span is enough.
		 */
		public void moveRow(int start, int end, int to)
		{
			int shift = to - start;
		    int first;
		    int last;
		    if (shift < 0)
		    {
		        first = to;
		        last = end;
		    } 
		    else
		    {
		        first = start;
		        last = (to + end) - start;
		    }
		    rotate(VETT, first, last + 1, shift);
		    super.fireTableRowsUpdated(first, last);
		}			
	}

	/**
	 * Model of the filter grid, built like the documents model but with no duplicate check, three
	 * coded columns shown as labels and a check on the promotion value in setValueAt. done()
	 * replaces its VETT with the rows read in the background.
	 */
	class MyTableFiltModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE = null;
		private MyTableInputColumns MODEL_COL=null;
		
		/**
		 * Rows also carry keys that are not grid columns, such as promofiltri_filtercol,
		 * promoval_str and promoval_dec; the lookup button writes filtercol straight into the map.
		 */
		private ArrayList<MyHashMap> VETT=null;

		/**
		 * Same installation as the documents model: the table's columns exist only after this
		 * constructor.
		 */
		public MyTableFiltModel(MyTableInput table1)
		{
			VETT = new ArrayList<MyHashMap>();
			TABLE = table1;
			if (TABLE == null)
				return;
			
			TABLE.setModel(this);
			
			MODEL_COL = new MyTableInputColumns();
			TABLE.setColumnModel(MODEL_COL);
			TABLE.createDefaultColumnsFromModel();
			
			sizeColumns();
		}

		public void sizeColumns()
		{
			if (MODEL_COL == null) return;

			for (int x=0; x<MODEL_COL.getColumnCount(false); x++)
			{
				MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}		
		
		public int getColumnCount()
		{
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount()
		{
			return VETT == null ? 0 : VETT.size();
		}

		public Integer getColIndex(String columnName)
		{
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++)
			{
				if (TABLE.lp.DATA_COLS[x].equals(columnName))
				{
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex)
		{
			if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length)
				return "";
			
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		@SuppressWarnings("unchecked")
		public Class getColumnClass(int columnIndex)
		{
			if (VETT == null)
				return Object.class;
			
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();				
				return Object.class;
			}
			return Object.class;			
		}

		public String getColumnName(int columnIndex)
		{
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable)
		{
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			
			if (col < 0 || col >= TABLE.getColumnCount())
				return;

			if (focustable)
				TABLE.requestFocusInWindow();
			
			TABLE.setRowSelectionInterval(row, row);		// seleziona la riga
			TABLE.setColumnSelectionInterval(col, col);  // seleziona la colonna
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));				
		}
		
		/**
		 * Same wrap-around search as the documents grid; since it matches on getValueAt output,
		 * Tabella, Operatore and Tipo Promo are found by their labels, not by their stored
		 * indexes.
		 */
		public void searchText(String text)
		{
			if (TABLE.getRowCount() == 0)
				return;

			boolean trovato = false;			
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;
			
			if (rowIndex + 1 < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;

			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato)
			{
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++)
				{
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable == null)
						continue;
					Pattern patter = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
					Matcher matcher = patter.matcher(strtable);
					if (matcher.find())
					{
						trovato = true;
						break;
					}					
				}
				if (trovato)
				{
					setSelectedCell(findrow, findcol, false);
					break;
				}
				findrow++;
				if (findrow == TABLE.getRowCount())
					findrow = 0;
				if (findrow == rowIndex)
					break;
			}				
		}

		public MyHashMap getRowAt(int rowIndex)
		{
			if (VETT == null || rowIndex > VETT.size())
				return null;
			return VETT.get(rowIndex);
		}

		/**
		 * Three columns are stored as indexes and shown as labels: Tabella through
		 * Gest_Promo.PROMOFILTRI_FILTERTAB_ITEMS, Operatore through GlobsBase.OPERFILTER_ITEMS and
		 * Tipo Promo through Gest_Promo.PROMOFILTRI_PROMOTYPE_ITEMS. A filtertab of 1, for
		 * example, shows entry 1 of the first array.
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object ret=null;

			if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
				Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer val_integer = Globs.DEF_INT;
				Double val_double = Globs.DEF_DOUBLE;
				String val_string = Globs.DEF_STRING;
				
				if (value != null)
				{
					if (value instanceof Integer)
					{
						val_integer = (Integer) value;
						val_string = String.valueOf(val_integer);
					}
					else if (value instanceof Double)
					{
						val_double = (Double) value;
						val_string = String.valueOf(val_double);
					}
					else if (value instanceof String)
					{
						val_string = (String) value;
						val_integer = Globs.chartoint(val_string);
					}
					
					if (columnIndex == getColIndex("promofiltri_filtertab"))
						value = Gest_Promo.PROMOFILTRI_FILTERTAB_ITEMS[val_integer];
					else if (columnIndex == getColIndex("promofiltri_filtermod"))
						value = GlobsBase.OPERFILTER_ITEMS[val_integer];
					else if (columnIndex == getColIndex("promofiltri_promotype"))
						value = Gest_Promo.PROMOFILTRI_PROMOTYPE_ITEMS[val_integer];
					
					ret = value;
				}					
			}
			
			return ret;
		}

		/**
		 * Rows out of range are ignored. Valore Promo arrives as editor text: unless the row's
		 * promotype is 2 it is converted with Globs.chartodouble, and for promotype 0 a value
		 * above 100 is refused with a warning, keeping the old value. With promotype 0 "120" is
		 * refused, with promotype 1 it is stored as 120.0, with promotype 2 the text is kept.
		 * Changing Tipo Promo does not convert an existing Valore Promo.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			if (rowIndex < 0 || rowIndex >= VETT.size())
				return;
			
			if (getColName(columnIndex).equals("promofiltri_valpers"))
			{
				if (!VETT.get(rowIndex).getInt("promofiltri_promotype").equals(2))				
					aValue = Globs.chartodouble((String) aValue); 
				else
					aValue = (String) aValue; 
				
				if (VETT.get(rowIndex).getInt("promofiltri_promotype").equals(0))
				{
					Double perc = (Double) aValue; 
					if (perc.compareTo(Double.valueOf(100.0)) > 0)
					{
			        	Globs.mexbox(context, "Attenzione", "La percentuale di sconto non può superare il 100%!", JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
			}
					
			VETT.get(rowIndex).put(getColName(columnIndex), aValue);							
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			check_update_totals();			
		}

		/**
		 * Like the documents model's addRow but duplicate filters are accepted.
		 */
		public void addRow(MyHashMap row, Integer index, boolean udpate)
		{
			if (VETT == null || row == null)
				return;			
			if (index != null && index > VETT.size())
				return;
			
			if (index == null)
				index = VETT.size();

			VETT.add(index.intValue(), row);

			if (udpate)
			{
				super.fireTableRowsInserted(index, index);
				setSelectedCell(index, 0, true);
				check_update_totals();
			}
		}
		
		public void dupRow()
		{
		}

		public void delRow(int rowIndex)
		{
			VETT.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);			
			check_update_totals();			
		}
		
		public void delRows(int[] vettIndex)
		{
			if (vettIndex == null || vettIndex.length == 0)
				return;

			int selcol = TABLE.getSelectedColumn();
			if (selcol < 0)
				selcol = 0;
			
			for (int x = vettIndex.length - 1; x >= 0; x--)
			{
				if (vettIndex[x] < VETT.size())
					VETT.remove(vettIndex[x]);
			}
			super.fireTableDataChanged();			
			check_update_totals();			
		}

		/**
		 * Replaces the list rather than clearing it, so a list installed by an earlier done() is
		 * left as it was; the MyTaskDati constructor calls this before each load.
		 */
		public void delAllRow()
		{
			VETT = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			check_update_totals();
		}

		/**
		 * Shows the filter count in lbl_riep1_numfilt.
		 */
		public void check_update_totals()
		{
			int numfilt = Globs.DEF_INT;
						
			if (VETT != null)
			{
				numfilt = VETT.size();
			}
			
			lbl_vett.get("lbl_riep1_numfilt").setText(String.valueOf(numfilt));							
		}

		/**
		 * Under MODE_MOD every filter column except Descrizione is editable; Descrizione changes
		 * only through the lookup.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			boolean abilcel = false;

			if (baseform.getOpenMode() != Globs.MODE_MOD)
				return false;

			abilcel = TABLE.lp.ABIL_COLS[columnIndex];
			
			return abilcel;
		}

		private int gcd(int i, int j) 
		{
		    return (j == 0) ? i : gcd(j, i%j);
		} 

		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) 
		{
		    int size = b - a;
		    int r = size - shift;
		    int g = gcd(size, r);
		    for(int i = 0; i < g; i++) 
		    {
		        int to = i;
		        MyHashMap tmp = v.get(a + to);
		        for(int from = (to + r) % size; from != i; from = (to + r) % size) 
		        {
		            v.set(a + to, v.get(a + from));
		            to = from;
		        }
		        v.set(a + to, tmp);
		    }
		}				
		
		/**
		 * Called by the up and down buttons with a one-row block, which always swaps two
		 * neighbouring rows.
		 */
		public void moveRow(int start, int end, int to)
		{
			int shift = to - start;
		    int first;
		    int last;
		    if (shift < 0)
		    {
		        first = to;
		        last = end;
		    } 
		    else
		    {
		        first = start;
		        last = (to + end) - start;
		    }
		    rotate(VETT, first, last + 1, shift);
		    super.fireTableRowsUpdated(first, last);
		}			
	}

	/**
	 * Model of the prize grid; like the filter model it accepts any rows and done() installs its
	 * list. Tipo premio is shown as a label, and setValueAt bounds the value of rows whose
	 * tipopremio is 1.
	 */
	class MyTablePremModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
				
		private MyTableInput TABLE = null;
		private MyTableInputColumns MODEL_COL=null;
		
		private ArrayList<MyHashMap> VETT=null;

		public MyTablePremModel(MyTableInput table1)
		{
			VETT = new ArrayList<MyHashMap>();
			TABLE = table1;
			if (TABLE == null)
				return;
			
			TABLE.setModel(this);
			
			MODEL_COL = new MyTableInputColumns();
			TABLE.setColumnModel(MODEL_COL);
			TABLE.createDefaultColumnsFromModel();
			
			sizeColumns();
		}

		public void sizeColumns()
		{
			if (MODEL_COL == null) return;

			for (int x=0; x<MODEL_COL.getColumnCount(false); x++)
			{
				MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}		
		
		public int getColumnCount()
		{
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount()
		{
			return VETT == null ? 0 : VETT.size();
		}

		public Integer getColIndex(String columnName)
		{
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++)
			{
				if (TABLE.lp.DATA_COLS[x].equals(columnName))
				{
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex)
		{
			if (columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length)
				return "";
			
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		@SuppressWarnings("unchecked")
		public Class getColumnClass(int columnIndex)
		{
			if (VETT == null)
				return Object.class;
			
			if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();				
				return Object.class;
			}
			return Object.class;			
		}
		
		public String getColumnName(int columnIndex)
		{
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable)
		{
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			
			if (col < 0 || col >= TABLE.getColumnCount())
				return;

			if (focustable)
				TABLE.requestFocusInWindow();
			
			TABLE.setRowSelectionInterval(row, row);		// seleziona la riga
			TABLE.setColumnSelectionInterval(col, col);  // seleziona la colonna
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));				
		}
		
		public void searchText(String text)
		{
			if (TABLE.getRowCount() == 0)
				return;

			boolean trovato = false;			
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;
			
			if (rowIndex + 1 < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;

			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato)
			{
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++)
				{
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable == null)
						continue;
					Pattern patter = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
					Matcher matcher = patter.matcher(strtable);
					if (matcher.find())
					{
						trovato = true;
						break;
					}					
				}
				if (trovato)
				{
					setSelectedCell(findrow, findcol, false);
					break;
				}
				findrow++;
				if (findrow == TABLE.getRowCount())
					findrow = 0;
				if (findrow == rowIndex)
					break;
			}				
		}

		public MyHashMap getRowAt(int rowIndex)
		{
			if (VETT == null || rowIndex > VETT.size())
				return null;
			return VETT.get(rowIndex);
		}

		/**
		 * Tipo premio is stored as an index into Gest_Promo.PROMOPREMI_TIPOPREMIO_ITEMS and shown
		 * as that label; other columns are returned as stored.
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object ret=null;

			if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
				Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer val_integer = Globs.DEF_INT;
				Double val_double = Globs.DEF_DOUBLE;
				String val_string = Globs.DEF_STRING;
				
				if (value != null)
				{
					if (value instanceof Integer)
					{
						val_integer = (Integer) value;
						val_string = String.valueOf(val_integer);
					}
					else if (value instanceof Double)
					{
						val_double = (Double) value;
						val_string = String.valueOf(val_double);
					}
					else if (value instanceof String)
					{
						val_string = (String) value;
						val_integer = Globs.chartoint(val_string);
					}
					
					if (columnIndex == getColIndex("promopremi_tipopremio"))
						value = Gest_Promo.PROMOPREMI_TIPOPREMIO_ITEMS[val_integer];
					
					ret = value;
				}
			}
			
			return ret;
		}

		/**
		 * For a row whose tipopremio is 1, a Valore above 100 is refused with a warning and the
		 * old value kept: 150.0 is refused, 100.0 accepted. The value is not converted here, so it
		 * is cast to Double as the editor delivers it.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			if (rowIndex < 0 || rowIndex >= VETT.size())
				return;
			
			if (getColName(columnIndex).equals("promopremi_valorepremio") && VETT.get(rowIndex).getInt("promopremi_tipopremio").equals(1))
			{
				Double perc = (Double) aValue; 
				if (perc.compareTo(Double.valueOf(100.0)) > 0)
				{
		        	Globs.mexbox(context, "Attenzione", "La percentuale di sconto non può superare il 100%!", JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
					
			VETT.get(rowIndex).put(getColName(columnIndex), aValue);							
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			check_update_totals();			
		}

		public void addRow(MyHashMap row, Integer index, boolean udpate)
		{
			if (VETT == null || row == null)
				return;			
			if (index != null && index > VETT.size())
				return;
			
			if (index == null)
				index = VETT.size();

			VETT.add(index.intValue(), row);

			if (udpate)
			{
				super.fireTableRowsInserted(index, index);
				setSelectedCell(index, 0, true);
				check_update_totals();
			}
		}
		
		public void dupRow()
		{
		}

		public void delRow(int rowIndex)
		{
			VETT.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);			
			check_update_totals();			
		}
		
		public void delRows(int[] vettIndex)
		{
			if (vettIndex == null || vettIndex.length == 0)
				return;

			int selcol = TABLE.getSelectedColumn();
			if (selcol < 0)
				selcol = 0;
			
			for (int x = vettIndex.length - 1; x >= 0; x--)
			{
				if (vettIndex[x] < VETT.size())
					VETT.remove(vettIndex[x]);
			}
			super.fireTableDataChanged();			
			check_update_totals();			
		}

		public void delAllRow()
		{
			VETT = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			check_update_totals();
		}

		/**
		 * Shows the prize count in lbl_riep1_numprem.
		 */
		public void check_update_totals()
		{
			int numprem = Globs.DEF_INT;

			Double totpun = Globs.DEF_DOUBLE;
			Double totimp = Globs.DEF_DOUBLE;
			
			if (VETT != null)
			{
				numprem = VETT.size();
			}
			
			lbl_vett.get("lbl_riep1_numprem").setText(String.valueOf(numprem));							
		}

		/**
		 * Every prize column is editable, but only in Globs.MODE_MOD.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			boolean abilcel = false;

			if (baseform.getOpenMode() != Globs.MODE_MOD)
				return false;

			abilcel = TABLE.lp.ABIL_COLS[columnIndex];
			
			return abilcel;
		}

		private int gcd(int i, int j) 
		{
		    return (j == 0) ? i : gcd(j, i%j);
		} 

		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) 
		{
		    int size = b - a;
		    int r = size - shift;
		    int g = gcd(size, r);
		    for(int i = 0; i < g; i++) 
		    {
		        int to = i;
		        MyHashMap tmp = v.get(a + to);
		        for(int from = (to + r) % size; from != i; from = (to + r) % size) 
		        {
		            v.set(a + to, v.get(a + from));
		            to = from;
		        }
		        v.set(a + to, tmp);
		    }
		}				
		
		/**
		 * Same block move as in the other two models.
		 */
		public void moveRow(int start, int end, int to)
		{
			int shift = to - start;
		    int first;
		    int last;
		    if (shift < 0)
		    {
		        first = to;
		        last = end;
		    } 
		    else
		    {
		        first = start;
		        last = (to + end) - start;
		    }
		    rotate(VETT, first, last + 1, shift);
		    super.fireTableRowsUpdated(first, last);
		}			
	}
	
	//** INIZIA CREAZIONE COMPONENTI NELLA FINESTRA
	public void initialize()
	{		
		// Builds everything the other methods look up by key: the campaign list (gest_table) over
		// promocamp with six columns ordered by code, the Gest_Form with TBListener for its
		// toolbar, the key and data panels, and three tabs each holding a grid, its buttons and a
		// count label. The maps filled here are the only path by which settaeventi, settaStato and
		// scriviDB reach the components.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		
		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays and must keep the same length and
		// order.
		lp.LARGCOLS 	= new Integer[]	{100, 300, 100, 100, 100, 100};
		lp.NAME_COLS 	= new String [] {"Codice Campagna", "Denominazione", "Data Inizio", "Data Fine", "Inizio Ritiro", "Fine Rritiro"};
		lp.DB_COLS 		= new String [] {"promocamp_promocode", "promocamp_promodesc", "promocamp_dtvalidiniz", "promocamp_dtvalidfine", "promocamp_dtritpreminiz", "promocamp_dtritpremfine"};
		lp.QUERY_COLS 	= "*";
		lp.GROUPBY 		= "";
		lp.ORDERBY 		= " ORDER BY promocamp_promocode";
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		
		// Creo il baseform, una struttura di partenza di ogni programma
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		
		// Inizio PANNELLO di selezione (chiavi)
		int vgap = 4;
		int hgap = 4;
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		
		new MyLabel(panel_keys1, 1, 15, "Codice Promozione", 4, null);
		// The only key field; settaStato enables it from stato_keys while every other field
		// follows stato_dati.
		txt_vett.put("promocamp_promocode", new MyTextField(panel_keys1, 25, "W020", null));
		// Fine PANNELLO di selezione

		// Inizio PANNELLO superiore centrale (dati)
		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		
		MyPanel panel_dati = new MyPanel(baseform.panel_corpo, null, "Dati Generali");
		panel_dati.setLayout(new BoxLayout(panel_dati, BoxLayout.PAGE_AXIS));

		MyPanel panel_descrizione = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_descrizione, 1, 20, "Descrizione *", null, null);
		txt_vett.put("promocamp_promodesc", new MyTextField(panel_descrizione, 70, "W200", null));
		
		MyPanel panel_dtvalid = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_dtvalid, 1, 20, "Valida dalla Data", 2, null);
		txt_vett.put("promocamp_dtvalidiniz", new MyTextField(panel_dtvalid, 10, "date", null));
		new MyLabel(panel_dtvalid, 1, 16, "Alla Data", 4, null);
		txt_vett.put("promocamp_dtvalidfine", new MyTextField(panel_dtvalid, 10, "date", null));
		panel_dtvalid.add(Box.createHorizontalStrut(20));
		chk_vett.put("promocamp_flagsospesa", new MyCheckBox(panel_dtvalid, 1, 0, "Promozione Sospesa", false));

		MyPanel panel_giovalid = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);		
		new MyLabel(panel_giovalid, 1, 20, "Giorni di Validità", 2, null);
		chk_vett.put("promocamp_flagval_lun", new MyCheckBox(panel_giovalid, 1, 0, "Lunedì", false));
		chk_vett.put("promocamp_flagval_mar", new MyCheckBox(panel_giovalid, 1, 0, "Martedì", false));
		chk_vett.put("promocamp_flagval_mer", new MyCheckBox(panel_giovalid, 1, 0, "Mercoledì", false));
		chk_vett.put("promocamp_flagval_gio", new MyCheckBox(panel_giovalid, 1, 0, "Giovedì", false));
		chk_vett.put("promocamp_flagval_ven", new MyCheckBox(panel_giovalid, 1, 0, "Venerdì", false));
		chk_vett.put("promocamp_flagval_sab", new MyCheckBox(panel_giovalid, 1, 0, "Sabato", false));
		chk_vett.put("promocamp_flagval_dom", new MyCheckBox(panel_giovalid, 1, 0, "Domenica", false));
		
		MyPanel panel_dtritpreminiz = new MyPanel(panel_dati, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null);
		new MyLabel(panel_dtritpreminiz, 1, 20, "Ritiro Premi dal", 2, null);
		txt_vett.put("promocamp_dtritpreminiz", new MyTextField(panel_dtritpreminiz, 10, "date", null));
		new MyLabel(panel_dtritpreminiz, 1, 16, "Alla Data", 4, null);
		txt_vett.put("promocamp_dtritpremfine", new MyTextField(panel_dtritpreminiz, 10, "date", null));

		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		txa_vett.put("promocamp_note", new MyTextArea(panel_note, 115, 3, 255, ""));
		txa_vett.get("promocamp_note").setControlloOrtografico(true);
		// Fine PANNELLO superiore centrale (dati)

		baseform.setFirstKeyFocus(txt_vett.get("promocamp_promocode"));

		// Inizio creo il JTabbedPane
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_corpo, null, JTabbedPane.TOP, false, false, false);
		// Termino creo il JTabbedPane
		
		baseform.creapaneltabs(0, null, "Documenti Abilitati");
		// Tab indexes 0, 1 and 2 are fixed: panel_tabs, setEnabledAt and the DEFTABINDEX setting
		// all address the tabs by position.
		baseform.creapaneltabs(1, null, "Filtri Articoli / Clienti");
		baseform.creapaneltabs(2, null, "Gestione Premi");
		
		pnl_vett.put("pnl_tab0", new MyPanel(null, null, null));
		pnl_vett.get("pnl_tab0").setLayout(new BoxLayout(pnl_vett.get("pnl_tab0"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_tab1", new MyPanel(null, null, null));
		pnl_vett.get("pnl_tab1").setLayout(new BoxLayout(pnl_vett.get("pnl_tab1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_tab2", new MyPanel(null, null, null));
		pnl_vett.get("pnl_tab2").setLayout(new BoxLayout(pnl_vett.get("pnl_tab2"), BoxLayout.PAGE_AXIS));

		baseform.panel_tabs.get(0).add(pnl_vett.get("pnl_tab0"));
		baseform.panel_tabs.get(1).add(pnl_vett.get("pnl_tab1"));
		baseform.panel_tabs.get(2).add(pnl_vett.get("pnl_tab2"));

		// A tab is disabled when the launch's fixed data give its panel name the state
		// #INEDITABLE#.
		String stato = Gest_Lancio.getTmpFixValue(gl.fixdata, "pnl_tab0", Gest_Lancio.PAR_STATE);
		if (stato != null && stato.equals("#INEDITABLE#"))
			baseform.tabbedpane.setEnabledAt(0, false);
		
		stato = Gest_Lancio.getTmpFixValue(gl.fixdata, "pnl_tab1", Gest_Lancio.PAR_STATE);
		if (stato != null && stato.equals("#INEDITABLE#"))
			baseform.tabbedpane.setEnabledAt(1, false);

		stato = Gest_Lancio.getTmpFixValue(gl.fixdata, "pnl_tab2", Gest_Lancio.PAR_STATE);
		if (stato != null && stato.equals("#INEDITABLE#"))
			baseform.tabbedpane.setEnabledAt(2, false);

		// Imposto il numero di TAB di default Start
		int tabindex = Globs.chartoint(Gest_Lancio.getTmpFixValue(gl.confapp, "DEFTABINDEX", Gest_Lancio.PAR_VALUE));
		// DEFTABINDEX from the application configuration selects the starting tab after chartoint;
		// a value not below the tab count is ignored.
		if (tabindex < baseform.tabbedpane.getTabCount())
			baseform.tabbedpane.setSelectedIndex(tabindex);
		// Imposto il numero di TAB di default End
		
		int btn_height = 18;
		int btn_width = 18;
		
		//***************************** INIZIO PANNELLO documenti abilitati *****************************
		pnl_vett.put("pnl_tabdocs", new MyPanel(pnl_vett.get("pnl_tab0"), null, null));
		pnl_vett.get("pnl_tabdocs").setLayout(new BoxLayout(pnl_vett.get("pnl_tabdocs"), BoxLayout.PAGE_AXIS));
		
		//******************** INIZIO pannello operazioni figlio ********************
		pnl_vett.put("pnl_tabdocs_oper", new MyPanel(pnl_vett.get("pnl_tabdocs"), null, null));
		pnl_vett.get("pnl_tabdocs_oper").setLayout(new BoxLayout(pnl_vett.get("pnl_tabdocs_oper"), BoxLayout.LINE_AXIS));
		// *********** INIZIO pannello figlio (oper_sx) ***********
		pnl_vett.put("pnl_tabdocs_oper_sx", new MyPanel(pnl_vett.get("pnl_tabdocs_oper"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		// Grid buttons are made non-focusable so that clicking them leaves the focus in the grid,
		// which the lookup handlers test before acting.
		btn_vett.put("btn_tabdocs_add", new MyButton(pnl_vett.get("pnl_tabdocs_oper_sx"), btn_height, btn_width, "segno_piu.png", null, "Aggiunge un nuovo documento", 20));
		btn_vett.get("btn_tabdocs_add").setFocusable(false);
		btn_vett.put("btn_tabdocs_del", new MyButton(pnl_vett.get("pnl_tabdocs_oper_sx"), btn_height, btn_width, "segno_meno.png", null, "Elimina i documento selezionati", 30));
		btn_vett.get("btn_tabdocs_del").setFocusable(false);
		// *********** FINE pannello figlio (oper_sx) ***********

		// *********** INIZIO pannello figlio (oper_cx) ***********
		// per ora vuoto
		pnl_vett.put("pnl_tabdocs_oper_cx", new MyPanel(pnl_vett.get("pnl_tabdocs_oper"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		// *********** FINE pannello figlio (oper_cx) ***********
		
		// *********** INIZIO pannello figlio (oper_dx) ***********
		// per ora vuoto
		pnl_vett.put("pnl_tabdocs_oper_dx", new MyPanel(pnl_vett.get("pnl_tabdocs_oper"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		// *********** FINE pannello figlio (oper_dx) ***********
		//******************** FINE pannello operazioni figlio ********************

		//******************** INIZIO tabella documenti ********************
		lp = new ListParams(null);
		lp.PRG_NAME = progname;

		lp.LISTNAME = "tablepromodocs";

		// Two columns: the document code, read-only, and Gestione Punti, editable through a combo
		// of Gest_Promo.PROMOCAMP_DOCGEST_ITEMS.
		lp.LARGCOLS = new Integer[] {250, 150};
		lp.NAME_COLS = new String[] {"Documento", "Gestione Punti"};
		lp.DATA_COLS = new String[] {"docsabil_code", "docsabil_gest"};
		lp.ABIL_COLS = new Boolean[] {false, true};

		tabledocs = new MyTableInput(gl, gc, lp);
		tabledocs.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tabledocs.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// The model must be created before the editor setup below, because its constructor creates
		// the table's columns.
		tabledocs_model = new MyTableDocsModel(tabledocs);
		tabledocs.setFillsViewportHeight(true);

		final JScrollPane scrollpane_lista = new JScrollPane(tabledocs);
		scrollpane_lista.setPreferredSize(new Dimension(450, 200));
		pnl_vett.get("pnl_tabdocs").add(scrollpane_lista);

		// The combo editor uses RET_INDEX for a column that stores an index and shows a label.
		tabledocs.getColumnModel().getColumn(tabledocs_model.getColIndex("docsabil_gest")).setCellEditor(new MyTableComboEditor(new MyComboBox(null, 10, Gest_Promo.PROMOCAMP_DOCGEST_ITEMS), MyTableComboEditor.RET_INDEX));

		pnl_vett.put("pnl_tabdocs_riep", new MyPanel(pnl_vett.get("pnl_tabdocs"), null, "Riepilogo"));
		pnl_vett.get("pnl_tabdocs_riep").setLayout(new BoxLayout(pnl_vett.get("pnl_tabdocs_riep"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_tabdocs_riep1", new MyPanel(pnl_vett.get("pnl_tabdocs_riep"), null, null));
		pnl_vett.get("pnl_tabdocs_riep1").setLayout(new BoxLayout(pnl_vett.get("pnl_tabdocs_riep1"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_tabdocs_riep1_sx", new MyPanel(pnl_vett.get("pnl_tabdocs_riep1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		lbl_vett.put("lbl_riep1_numdocs_desc", new MyLabel(pnl_vett.get("pnl_tabdocs_riep1_sx"), 1, 0, "Numero documenti abilitati", 2, null));
		// Rewritten by MyTableDocsModel.check_update_totals on every change to the grid.
		lbl_vett.put("lbl_riep1_numdocs", new MyLabel(pnl_vett.get("pnl_tabdocs_riep1_sx"), 1, 7, "", 4, Globs.LBL_BORD_1));
		pnl_vett.put("pnl_tabdocs_riep1_cx", new MyPanel(pnl_vett.get("pnl_tabdocs_riep1"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));

		pnl_vett.put("pnl_tabdocs_riep1_dx", new MyPanel(pnl_vett.get("pnl_tabdocs_riep1"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		//******************** FINE tabella documenti ********************
		//***************************** FINE PANNELLO documenti abilitati  *****************************
		
		//***************************** INIZIO PANNELLO filtri articoli / clienti *****************************
		pnl_vett.put("pnl_tabfilt", new MyPanel(pnl_vett.get("pnl_tab1"), null, null));
		pnl_vett.get("pnl_tabfilt").setLayout(new BoxLayout(pnl_vett.get("pnl_tabfilt"), BoxLayout.PAGE_AXIS));
		
		//******************** INIZIO pannello operazioni figlio ********************
		pnl_vett.put("pnl_tabfilt_oper", new MyPanel(pnl_vett.get("pnl_tabfilt"), null, null));
		pnl_vett.get("pnl_tabfilt_oper").setLayout(new BoxLayout(pnl_vett.get("pnl_tabfilt_oper"), BoxLayout.LINE_AXIS));
		// *********** INIZIO pannello figlio (oper_sx) ***********
		pnl_vett.put("pnl_tabfilt_oper_sx", new MyPanel(pnl_vett.get("pnl_tabfilt_oper"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		lbl_vett.put("lbl_tabfilt_ric", new MyLabel(pnl_vett.get("pnl_tabfilt_oper_sx"), 0, 0, "Ricerca", 2, null));
		txt_vett.put("txt_tabfilt_ric", new MyTextField(pnl_vett.get("pnl_tabfilt_oper_sx"), 20, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")"));
		txt_vett.get("txt_tabfilt_ric").setName("txt_ricerca");
		btn_vett.put("btn_tabfilt_ric", new MyButton(pnl_vett.get("pnl_tabfilt_oper_sx"), 0, 0, "search_r.png", null, "Inizia Ricerca", 0));
		// *********** FINE pannello figlio (oper_sx) ***********

		// *********** INIZIO pannello figlio (oper_cx) ***********
		// per ora vuoto
		pnl_vett.put("pnl_tabfilt_oper_cx", new MyPanel(pnl_vett.get("pnl_tabfilt_oper"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		// *********** FINE pannello figlio (oper_cx) ***********

		// *********** INIZIO pannello figlio (oper_dx) ***********
		pnl_vett.put("pnl_tabfilt_oper_dx", new MyPanel(pnl_vett.get("pnl_tabfilt_oper"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		btn_vett.put("btn_tabfilt_add", new MyButton(pnl_vett.get("pnl_tabfilt_oper_dx"), btn_height, btn_width, "segno_piu.png", null, "Aggiunge un nuovo documento", 20));
		btn_vett.get("btn_tabfilt_add").setFocusable(false);
		btn_vett.put("btn_tabfilt_del", new MyButton(pnl_vett.get("pnl_tabfilt_oper_dx"), btn_height, btn_width, "segno_meno.png", null, "Elimina i documento selezionati", 30));
		btn_vett.get("btn_tabfilt_del").setFocusable(false);
		btn_vett.put("btn_tabfilt_lis", new MyButton(pnl_vett.get("pnl_tabfilt_oper_dx"), btn_height, btn_width, "binocolo.png", null, "Visualizza la lista dei record del dato selezionato", 50));
		btn_vett.get("btn_tabfilt_lis").setFocusable(false);
		btn_vett.put("btn_tabfilt_up", new MyButton(pnl_vett.get("pnl_tabfilt_oper_dx"), btn_height, btn_width, "arrow_up.png", null, "Sposta la riga in alto", 10));
		btn_vett.get("btn_tabfilt_up").setFocusable(false);
		btn_vett.put("btn_tabfilt_dw", new MyButton(pnl_vett.get("pnl_tabfilt_oper_dx"), btn_height, btn_width, "arrow_dw.png", null, "Sposta la riga in basso", 0));
		btn_vett.get("btn_tabfilt_dw").setFocusable(false);
		// *********** FINE pannello figlio (oper_dx) ***********
		//******************** FINE pannello operazioni figlio ********************

		//******************** INIZIO tabella filtri ********************
		lp = new ListParams("promofiltri");
		lp.PRG_NAME = progname;

		lp.LISTNAME = "tablepromofilt";
		
		// Eight parallel column arrays that must keep the same length and order. Descrizione shows
		// tabtit_descript, filled by the loading join or the lookup, and is the one read-only
		// column.
		lp.LARGCOLS = new Integer[] {65, 200, 80, 80, 80, 80, 80, 80};
		lp.NAME_COLS = new String[] {"Tabella", "Descrizione", "Operatore", "Valore Campo", "Tipo Promo", "Valore Promo", "Numero Punti", "per Importo"};
		lp.DATA_COLS = new String[] {"promofiltri_filtertab", "tabtit_descript", "promofiltri_filtermod", "promofiltri_filterval", "promofiltri_promotype", "promofiltri_valpers", "promofiltri_promopun_num", "promofiltri_promopun_imp"};
		lp.ORDER_COLS = new Boolean[] {true, true, true, true, true, true, true, true};
		lp.ABIL_COLS = new Boolean[] {true, false, true, true, true, true, true, true};

		tablefilt = new MyTableInput(gl, gc, lp);
		
		tablefilt_model = new MyTableFiltModel(tablefilt);
		final JScrollPane pnl_tabfilt_scroll = new JScrollPane(tablefilt);
		pnl_tabfilt_scroll.setPreferredSize(new Dimension(1200, 300));
		pnl_vett.get("pnl_tabfilt").add(pnl_tabfilt_scroll);
		
		// Tabella, Operatore and Tipo Promo use index-returning combos over the same arrays
		// getValueAt uses for their labels, so stored index and shown label stay in step.
		tablefilt.getColumnModel().getColumn(tablefilt_model.getColIndex("promofiltri_filtertab")).setCellEditor(new MyTableComboEditor(new MyComboBox(null, 10, Gest_Promo.PROMOFILTRI_FILTERTAB_ITEMS), MyTableComboEditor.RET_INDEX));
		tablefilt.getColumnModel().getColumn(tablefilt_model.getColIndex("promofiltri_filtermod")).setCellEditor(new MyTableComboEditor(new MyComboBox(null, 10, GlobsBase.OPERFILTER_ITEMS), MyTableComboEditor.RET_INDEX));
		tablefilt.getColumnModel().getColumn(tablefilt_model.getColIndex("promofiltri_filterval")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W500", null)));
		tablefilt.getColumnModel().getColumn(tablefilt_model.getColIndex("promofiltri_promotype")).setCellEditor(new MyTableComboEditor(new MyComboBox(null, 10, Gest_Promo.PROMOFILTRI_PROMOTYPE_ITEMS), MyTableComboEditor.RET_INDEX));
		// Valore Promo is edited as text; setValueAt converts it according to the row's promotype.
		tablefilt.getColumnModel().getColumn(tablefilt_model.getColIndex("promofiltri_valpers")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W050", null)));
		tablefilt.getColumnModel().getColumn(tablefilt_model.getColIndex("promofiltri_promopun_num")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N004.N002", null)));
		tablefilt.getColumnModel().getColumn(tablefilt_model.getColIndex("promofiltri_promopun_imp")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N004.N002", null)));
		
		pnl_vett.put("pnl_tabfilt_riep", new MyPanel(pnl_vett.get("pnl_tabfilt"), null, "Riepilogo"));
		pnl_vett.get("pnl_tabfilt_riep").setLayout(new BoxLayout(pnl_vett.get("pnl_tabfilt_riep"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_tabfilt_riep1", new MyPanel(pnl_vett.get("pnl_tabfilt_riep"), null, null));
		pnl_vett.get("pnl_tabfilt_riep1").setLayout(new BoxLayout(pnl_vett.get("pnl_tabfilt_riep1"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_tabfilt_riep1_sx", new MyPanel(pnl_vett.get("pnl_tabfilt_riep1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		lbl_vett.put("lbl_riep1_numfilt_desc", new MyLabel(pnl_vett.get("pnl_tabfilt_riep1_sx"), 1, 0, "Numero filtri", 2, null));
		lbl_vett.put("lbl_riep1_numfilt", new MyLabel(pnl_vett.get("pnl_tabfilt_riep1_sx"), 1, 7, "", 4, Globs.LBL_BORD_1));
		pnl_vett.put("pnl_tabfilt_riep1_cx", new MyPanel(pnl_vett.get("pnl_tabfilt_riep1"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));

		pnl_vett.put("pnl_tabfilt_riep1_dx", new MyPanel(pnl_vett.get("pnl_tabfilt_riep1"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		//******************** FINE tabella filtri ********************
		//***************************** FINE PANNELLO filtri articoli / clienti *****************************
		
		//***************************** INIZIO PANNELLO premi *****************************
		pnl_vett.put("pnl_tabprem", new MyPanel(pnl_vett.get("pnl_tab2"), null, null));
		pnl_vett.get("pnl_tabprem").setLayout(new BoxLayout(pnl_vett.get("pnl_tabprem"), BoxLayout.PAGE_AXIS));
		
		//******************** INIZIO pannello operazioni figlio ********************
		pnl_vett.put("pnl_tabprem_oper", new MyPanel(pnl_vett.get("pnl_tabprem"), null, null));
		pnl_vett.get("pnl_tabprem_oper").setLayout(new BoxLayout(pnl_vett.get("pnl_tabprem_oper"), BoxLayout.LINE_AXIS));
		// *********** INIZIO pannello figlio (oper_sx) ***********
		pnl_vett.put("pnl_tabprem_oper_sx", new MyPanel(pnl_vett.get("pnl_tabprem_oper"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		lbl_vett.put("lbl_tabprem_ric", new MyLabel(pnl_vett.get("pnl_tabprem_oper_sx"), 0, 0, "Ricerca", 2, null));
		txt_vett.put("txt_tabprem_ric", new MyTextField(pnl_vett.get("pnl_tabprem_oper_sx"), 20, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")"));
		txt_vett.get("txt_tabprem_ric").setName("txt_ricerca");
		btn_vett.put("btn_tabprem_ric", new MyButton(pnl_vett.get("pnl_tabprem_oper_sx"), 0, 0, "search_r.png", null, "Inizia Ricerca", 0));
		// *********** FINE pannello figlio (oper_sx) ***********

		// *********** INIZIO pannello figlio (oper_cx) ***********
		// per ora vuoto
		pnl_vett.put("pnl_tabprem_oper_cx", new MyPanel(pnl_vett.get("pnl_tabprem_oper"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		// *********** FINE pannello figlio (oper_cx) ***********

		// *********** INIZIO pannello figlio (oper_dx) ***********
		pnl_vett.put("pnl_tabprem_oper_dx", new MyPanel(pnl_vett.get("pnl_tabprem_oper"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		btn_vett.put("btn_tabprem_add", new MyButton(pnl_vett.get("pnl_tabprem_oper_dx"), btn_height, btn_width, "segno_piu.png", null, "Aggiunge un nuovo documento", 20));
		btn_vett.get("btn_tabprem_add").setFocusable(false);
		btn_vett.put("btn_tabprem_del", new MyButton(pnl_vett.get("pnl_tabprem_oper_dx"), btn_height, btn_width, "segno_meno.png", null, "Elimina i documento selezionati", 30));
		btn_vett.get("btn_tabprem_del").setFocusable(false);
		btn_vett.put("btn_tabprem_lis", new MyButton(pnl_vett.get("pnl_tabprem_oper_dx"), btn_height, btn_width, "binocolo.png", null, "Visualizza la lista dei record del dato selezionato", 50));
		btn_vett.get("btn_tabprem_lis").setFocusable(false);
		btn_vett.put("btn_tabprem_up", new MyButton(pnl_vett.get("pnl_tabprem_oper_dx"), btn_height, btn_width, "arrow_up.png", null, "Sposta la riga in alto", 10));
		btn_vett.get("btn_tabprem_up").setFocusable(false);
		btn_vett.put("btn_tabprem_dw", new MyButton(pnl_vett.get("pnl_tabprem_oper_dx"), btn_height, btn_width, "arrow_dw.png", null, "Sposta la riga in basso", 0));
		btn_vett.get("btn_tabprem_dw").setFocusable(false);
		// *********** FINE pannello figlio (oper_dx) ***********
		//******************** FINE pannello operazioni figlio ********************

		//******************** INIZIO tabella premi ********************
		lp = new ListParams("promopremi");
		lp.PRG_NAME = progname;

		lp.LISTNAME = "tablepromoprem";

		// Five columns, all editable under MODE_MOD.
		lp.LARGCOLS = new Integer[] {80, 300, 110, 80, 80};
		lp.NAME_COLS = new String[] {"Tipo premio", "Descrizione Premio", "Codice Art.", "Punti", "Valore"};
		lp.DATA_COLS = new String[] {"promopremi_tipopremio", "promopremi_descpremio", "promopremi_codepro", "promopremi_punti", "promopremi_valorepremio"};
		lp.ORDER_COLS = new Boolean[] {true, true, true, true, true};
		lp.ABIL_COLS = new Boolean[] {true, true, true, true, true};

		tableprem = new MyTableInput(gl, gc, lp);
		tableprem_model = new MyTablePremModel(tableprem);
		final JScrollPane pnl_tabprem_scroll = new JScrollPane(tableprem);
		pnl_tabprem_scroll.setPreferredSize(new Dimension(1100, 300));
		pnl_vett.get("pnl_tabprem").add(pnl_tabprem_scroll);

		// Tipo premio uses an index-returning combo over the array getValueAt uses for its label.
		tableprem.getColumnModel().getColumn(tableprem_model.getColIndex("promopremi_tipopremio")).setCellEditor(new MyTableComboEditor(new MyComboBox(null, 10, Gest_Promo.PROMOPREMI_TIPOPREMIO_ITEMS), MyTableComboEditor.RET_INDEX));
		tableprem.getColumnModel().getColumn(tableprem_model.getColIndex("promopremi_descpremio")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W200", null)));
		tableprem.getColumnModel().getColumn(tableprem_model.getColIndex("promopremi_codepro")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W025", null)));
		tableprem.getColumnModel().getColumn(tableprem_model.getColIndex("promopremi_punti")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N005.N002", null)));
		tableprem.getColumnModel().getColumn(tableprem_model.getColIndex("promopremi_valorepremio")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N007.N002", null)));

		pnl_vett.put("pnl_tabprem_riep", new MyPanel(pnl_vett.get("pnl_tabprem"), null, "Riepilogo"));
		pnl_vett.get("pnl_tabprem_riep").setLayout(new BoxLayout(pnl_vett.get("pnl_tabprem_riep"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_tabprem_riep1", new MyPanel(pnl_vett.get("pnl_tabprem_riep"), null, null));
		pnl_vett.get("pnl_tabprem_riep1").setLayout(new BoxLayout(pnl_vett.get("pnl_tabprem_riep1"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_tabprem_riep1_sx", new MyPanel(pnl_vett.get("pnl_tabprem_riep1"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		lbl_vett.put("lbl_riep1_numprem_desc", new MyLabel(pnl_vett.get("pnl_tabprem_riep1_sx"), 1, 0, "Numero premi", 2, null));
		lbl_vett.put("lbl_riep1_numprem", new MyLabel(pnl_vett.get("pnl_tabprem_riep1_sx"), 1, 7, "", 4, Globs.LBL_BORD_1));
		pnl_vett.put("pnl_tabprem_riep1_cx", new MyPanel(pnl_vett.get("pnl_tabprem_riep1"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
		
		pnl_vett.put("pnl_tabprem_riep1_dx", new MyPanel(pnl_vett.get("pnl_tabprem_riep1"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		//******************** FINE tabella premi ********************
		//***************************** FINE PANNELLO premi *****************************
	}		
	
	/**
	 * Closes the program only while the toolbar's btntb_exit is enabled; the host window is
	 * closed, the connection released and the base form finalised, in that order.
	 */
	public void finalize()
	{
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			// A JDialog host is disposed; any other host is treated as a tab and removed from
			// Main.tabprog.
			if(context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) baseform.finalize();
		}
	}
}
