/*
 * Shows the home appointment view: a month calendar on the west, a paged, searchable list of the
 * selected day's appointments in the center, an optional news panel on the east and the list's
 * progress bar at the bottom. The shared calendar field holds the selected date. CalendarApp
 * rewrites it whenever the day, month or year changes and then clicks the list's refresh button.
 * MyTask then queries the appointments that span that date and are visible to the current user,
 * while MyTaskDays marks the grid days that have appointments. CalendarApp must exist before
 * ListaApp, because the list's first load reads calendar.
 */
package program.utility.home;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPanelWait;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Not itself a component: it builds its panel inside the given parent and exposes the list,
 * calendar and notification popup through getters.
 */
public class ListaAppunt
{
	private static final long serialVersionUID = 1L;

	// GESTIONE LANCIO
	private JComponent context = null;
	/**
	 * Company connection used for the tesdoc link reset and handed to the news panel; appointment
	 * reads and deletes go through Globs.DB.CONN_DBGEN instead.
	 */
	private Connection conn = null;
	private Gest_Lancio gl = null;

	private MyPanel panel_total = null;

	private ListaApp listaApp = null;
	private CalendarApp calendarApp = null;
	private Popup_AppNotif popnotif = null;
	
	/**
	 * Selected date shared by the calendar, the list query, the day-marking task and the dialog
	 * handlers. CalendarApp creates it and replaces it with a modified clone on every chooser
	 * change, so a reference kept elsewhere can go stale.
	 */
	private Calendar calendar = null;
	
	private Gest_Color gc = null;

	/**
	 * class constructor
	 */
	public ListaAppunt(JComponent parent, Connection conn, Gest_Lancio lancio)
	{
		context = parent;
		this.conn = conn;
		this.gl = lancio;
		// Colour manager for the application; it is applied to the whole panel tree once that tree
		// is built.
		gc = new Gest_Color(lancio.applic);
		
        // If building the view fails, the error is reported and the constructor returns at once,
        // so no colours are applied and the calendar fonts keep their defaults.
        try { initialize(); }
        catch (Exception e)
        {
        	Globs.gest_errore(context, e, true, true);
        	return;
        }
        
		gc.setComponents(panel_total);
		// Enlarges the month combo and the year spinner to 28 points and the date label to 16
		// points, after the colours have been applied.
		if(calendarApp != null)
		{
			calendarApp.monthChooser.getCombo().setFont(calendarApp.monthChooser.getCombo().getFont().deriveFont(28.0f));
			calendarApp.yearChooser.setFont(calendarApp.yearChooser.getFont().deriveFont(28.0f));
			calendarApp.lbl_date.setFont(calendarApp.lbl_date.getFont().deriveFont(16.0f));
		}
	}
	
	/**
	 * Initialize the contents of the frame
	 * @throws ParseException 
	 */
    private void initialize() throws ParseException
	{
		// PANNELLO TOTALE
		panel_total = new MyPanel(null, new BorderLayout(), null);
		// The outer panel is attached to the parent first; each part then adds itself to it in a
		// BorderLayout slot.
		context.add(panel_total);
		
		// Built before the list because its constructor creates calendar, which the list's first
		// background load reads when it runs.
		calendarApp = new CalendarApp(panel_total);
		listaApp = new ListaApp(panel_total);

		// The news panel is added only when the company parameters exist and enable home news.
		if(Globs.PARAMAZI != null &&
		   Globs.PARAMAZI.getBoolean("paramazi_abilhomenews"))
		{
			MyPanel newspanel = new NewsPanel(null, conn, gl, null);
			panel_total.add(newspanel, BorderLayout.EAST);
		}
		// PANNELLO NOTIFICHE
		popnotif = new Popup_AppNotif(gl);

		// AGGIUNTA PANELLO PROGRESS
		panel_total.add(listaApp.progress, BorderLayout.SOUTH);
	}
    
	/**
	 * Returns the outer BorderLayout panel holding every part, not the component passed to the
	 * constructor.
	 */
	public MyPanel getParent()
	{
		return panel_total;
	}
	
	public ListaApp getListApp()
	{
		return listaApp;
	}
	
	public CalendarApp getCalendarApp()
	{
		return calendarApp;
	}
	
	public Popup_AppNotif getPopNotif()
	{
		return popnotif;
	}
	
	/**
	 * Releases the notification popup through the list's finalize.
	 */
	@Override
	protected void finalize()
	{
		if (listaApp != null) listaApp.finalize();
	}
	
	/**
	 * Paged list of appointments for the selected date: a toolbar, a search row, a one-column
	 * table whose cells render each appointment as HTML, paging buttons, and a progress panel that
	 * the outer class places at the bottom. Every reload goes through table_model.addRows, which
	 * empties the table and starts a fresh MyTask.
	 */
	class ListaApp
	{
		/**
		 * Direction codes passed as the dir argument of addRows. The row offset itself is always
		 * moved by the button handlers before the reload; for example, Next adds ROW_LIMIT to
		 * ROW_POSITION.
		 */
		private int TABLE_FIRST = -2;
		private int TABLE_PREV	= -1;
		private int TABLE_INIT  =  0;
		private int TABLE_NEXT  =  1;
		private int TABLE_LAST  =  2;
		
		/**
		 * Most recent load; the paging buttons ignore clicks until it reports done. It is replaced
		 * on every addRows, so the guard always refers to the latest load.
		 */
		private MyTask tasklist = null;
		private MyPanel panel_total = null;
		private MyPanel panel_ricerca = null;
		private MyLabel lbl_ricerca = null;
		private MyButton btn_ricpuli = null;
		private MyTextField txt_ricerca = null;
		private MyButton btn_ricerca = null;		
		private MyComboBox cmb_ricerca = null;
		/**
		 * Column names of the appuntamenti table, read only on the first load (init true); the
		 * search columns are filtered against this list.
		 */
		private ArrayList<String> tab_cols = null;
		private MyButton btn_aggiorna = null;
		private MyTableInput table = null;
		private MyTableInputModel table_model = null;
		private ListParams lp = null;
		private int ordercol = -1;
		private boolean isColWidthChanged = false;
		/**
		 * Offset of the first shown row in the LIMIT clause, always a multiple of ROW_LIMIT. With
		 * 100 rows per page, the third page has ROW_POSITION 200 and shows rows 201 to 300.
		 */
		private int ROW_POSITION = 0;
		private int ROW_LIMIT = 100;
		/**
		 * Count of all matching rows, taken from the totcount column of the last query and shown
		 * in the page label.
		 */
		private int ROW_TOTAL = 0;
		private MyButton btn_sta = null;
		private MyButton btn_new = null;
		private MyButton btn_mod = null;
		private MyButton btn_del = null;
		private MyLabel lbltab_pages = null;
		private MyButton btntab_first = null;
		private MyButton btntab_last = null;
		private MyButton btntab_prev = null;
		private MyButton btntab_next = null;
		private MyProgressPanel progress = null;

		public ListaApp(MyPanel parent)
		{
			// PANNELLO TOTALE
	        MyPanel panel_total = new MyPanel(null, new BorderLayout(), "Appuntamenti");
	        // A null parent leaves the list unattached.
	        if(parent != null) parent.add(panel_total, BorderLayout.CENTER);
	        
	        // top panel
	        MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
	        panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
	        
	        int btn_width = 20, btn_height = 20; 
	        
	        // PANNELLO FORM
	        MyPanel panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
	        panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
	        
	        // PANNELLO PER LE AZIONI SULLA TABELLA
	        MyPanel panel_actions = new MyPanel(panel_table, null, null, null);
	        panel_actions.setLayout(new BoxLayout(panel_actions, BoxLayout.LINE_AXIS));
			MyPanel panel_left = new MyPanel(panel_actions, null, new FlowLayout(FlowLayout.LEFT,5,5), null);
			btn_new = new MyButton(new MyPanel(panel_left, null, null), btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "nuovo_blu.png", null, "Nuovo Appuntamento", 0);
			btn_mod = new MyButton(new MyPanel(panel_left, null, null), btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", null, "Modifica Appuntamento", 0);
			btn_del = new MyButton(new MyPanel(panel_left, null, null), btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "delete_blu.png", null, "Elimina Appuntamento", 0);
			MyPanel panel_center = new MyPanel(panel_actions, null, new FlowLayout(FlowLayout.CENTER,5,5), null);
			MyPanel panel_right = new MyPanel(panel_actions, null, new FlowLayout(FlowLayout.RIGHT,5,5), null);
			btn_sta = new MyButton(new MyPanel(panel_right, null, null), btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_blu.png", null, "Lista Appuntamenti", 0);
	        
			// PANNELLO PER LA LISTA
			MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
			panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
			
	        MyPanel panel_ricerca = new MyPanel(panel_funzlista, null, null, null);
	        panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
	        MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT,5,5), null);
			lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);
			btn_ricpuli = new MyButton(panel_ricerca_1, 12, 12, "no.png", null, "Annulla la ricerca corrente", 0);
			txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
			txt_ricerca.setName("txt_ricerca");
			btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 30);
			cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
			cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
			// Hidden: with a single column the choice stays at index 0, meaning all columns.
			cmb_ricerca.setVisible(false);
			
			MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT,5,5), null);
			btn_aggiorna = new MyButton(panel_tastiorig_dx, 1, 13, "sync.png", "Aggiorna lista", "Aggiorna i dati della lista", 0);
			
			// Preparo dati ListParams
			lp = new ListParams("appuntamenti");
	
			// Tabella
			lp.LARGCOLS = new Integer[] {
					// LARGHEZZA COLONNE IN PIXEL
					200
			};
			lp.NAME_COLS = new String[] {
					// NOME DESCRITTIVO COLONNE
					"Appuntamenti",
			};
			lp.DATA_COLS = new String[] {
					// NOME COMPLETO COLONNE FORMATO <tabella>.<campo>
					"appuntamenti_descript",
			};
			lp.ABIL_COLS = new Boolean[] {
					// ABILITAZIONE COLONNE
					false,
			};
			lp.ORDER_COLS = new Boolean[] {
					// ABILITAZIONE ORDINE PER COLONNA
					false,
			};
			// Appended to every list query, so each page is ordered by start date and then start
			// time before LIMIT is applied.
			lp.ORDERBY = " ORDER BY appuntamenti_inizdate,appuntamenti_iniztime";
			
			// Compilo combo ricerca
			cmb_ricerca.addItem("Tutte le colonne");
			// Combo index 0 means all columns; index n maps to DATA_COLS[n - 1] when MyTask builds
			// the search.
			for(int x = 0; x < lp.NAME_COLS.length; x++) cmb_ricerca.addItem(lp.NAME_COLS[x]);
	
			// Costruisco tabella
			table = new MyTableInput(gl, gc, lp);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			// No header is shown: the single column carries a full HTML card per row.
			table.setTableHeader(null);
			
			// Costruisco la lista con dati
			table_model = new MyTableInputModel(table);
			JScrollPane panel_scroll = new JScrollPane(table); // contain Table
	        panel_scroll.setPreferredSize(new Dimension(500, 500));
		    panel_table.add(panel_scroll);
	        
		    // Not added here: the outer class places it at the bottom of its own panel.
		    progress = new MyProgressPanel(null);

		    // PANNELLO PER I CONTROLLI DI PAGINAZIONE
	        MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER,5,5), null);
	        btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0);
	        btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0);
    		lbltab_pages = new MyLabel(panel_controls, 1, 0, "", 0, null);
	        btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0);
	        btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0);

			// Search, clear, column choice and refresh all restart from the first page. Unlike the
			// paging buttons, they do not wait for a running load to finish.
			btn_ricerca.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					ROW_POSITION = 0;
					table_model.addRows(false, TABLE_INIT);
				}
			});

			// Enter in the search field runs the same code as the search button.
			txt_ricerca.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyReleased(KeyEvent arg0)
				{
				}
				@Override
				public void keyTyped(KeyEvent arg0)
				{
				}
				@Override
				public void keyPressed(KeyEvent event)
				{
					if(event.getKeyCode() == KeyEvent.VK_ENTER)
					{
						btn_ricerca.doClick();
					}
				}
			});

			btn_ricpuli.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					// Empties the search, so the reload applies only the date and visibility
					// filters.
					txt_ricerca.setText(Globs.DEF_STRING);
					txt_ricerca.requestFocusInWindow();
					ROW_POSITION = 0;
					table_model.addRows(false, TABLE_FIRST);
				}
			});
			
			cmb_ricerca.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					ROW_POSITION = 0;
					table_model.addRows(false, TABLE_INIT);
				}
			});
			
			btn_aggiorna.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					ROW_POSITION = 0;
					table_model.addRows(false, TABLE_INIT);
				}
			});
			
			btntab_first.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Ignores the click while a load runs, so ROW_POSITION is not moved under it.
					if(!tasklist.isDone()) return;
					ROW_POSITION = 0;
					table_model.addRows(false, TABLE_FIRST);
				}
			});
			
			btntab_prev.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(!tasklist.isDone()) return;
					// On the first page Previous does nothing; otherwise the offset steps back one
					// page, for example from 200 to 100.
					if(ROW_POSITION > 0)
					{
						ROW_POSITION = ROW_POSITION - ROW_LIMIT;
						table_model.addRows(false, TABLE_PREV);
					}
				}
			});

			btntab_next.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(!tasklist.isDone()) return;
					// Next is offered only when the current page is full (100 rows); a shorter
					// page means the last rows are already shown. ROW_TOTAL is not consulted.
					if (table.getRowCount() == ROW_LIMIT)
					{
						ROW_POSITION = ROW_POSITION + ROW_LIMIT;
						table_model.addRows(false, TABLE_NEXT);
					}
				}
			});
			
			// Used for columns whose getColumnClass is String, which the model reports when the
			// first row's appuntamenti_descript value is a String.
			table.setDefaultRenderer(String.class, new CustomRenderer());

			btn_sta.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
		            // Opens the app0100 program as a dialog.
		            MyClassLoader.execPrg(context, "app0100", null, Gest_Lancio.VISMODE_DLG);
				}
			});
			
			btn_new.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					// Opens the new-appointment dialog preset to the selected date; a null result
					// means the dialog was cancelled.
					MyHashMap ret = Popup_Appunt.showDialog(null, gl.applic, Popup_Appunt.NEWAPP, null, calendar);
					if(ret != null)
					{						
						// Moves the selected date to the saved appointment's start day by changing
						// the shared calendar in place, then pushes it into the year, month and
						// day choosers. Each chooser change can trigger a reload of its own before
						// the explicit refresh below.
						Calendar inizdate = Globs.chartocalendar(ret.getDateDB("appuntamenti_inizdate"));
						if(inizdate != null)
						{
							calendar.set(Calendar.DAY_OF_MONTH, inizdate.get(Calendar.DAY_OF_MONTH));
							calendar.set(Calendar.MONTH, inizdate.get(Calendar.MONTH));
							calendar.set(Calendar.YEAR, inizdate.get(Calendar.YEAR));
							if(calendarApp != null) calendarApp.setCalendar(calendar, true);						
						}
						
						btn_aggiorna.doClick();
					}
				}
			});

			btn_mod.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					// getRowAt returns null when no row is selected (-1), so Modify does nothing
					// without a selection.
					MyHashMap keys = table_model.getRowAt(table.getSelectedRow());
					if(keys != null)
					{
						MyHashMap ret = Popup_Appunt.showDialog(null, gl.applic, Popup_Appunt.MODAPP, keys, null);			
						if(ret != null)
						{
							Calendar inizdate = Globs.chartocalendar(ret.getDateDB("appuntamenti_inizdate"));
							if(inizdate != null)
							{
								calendar.set(Calendar.DAY_OF_MONTH, inizdate.get(Calendar.DAY_OF_MONTH));
								calendar.set(Calendar.MONTH, inizdate.get(Calendar.MONTH));
								calendar.set(Calendar.YEAR, inizdate.get(Calendar.YEAR));
								if(calendarApp != null) calendarApp.setCalendar(calendar, true);						
							}
							
							btn_aggiorna.doClick();
						}
					}
				}
			});

			btn_del.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					int retmsg;
					MyHashMap keys = table_model.getRowAt(table.getSelectedRow());
					if(keys == null) return;
					
					// An appointment with an author can be deleted only by that author, compared
					// ignoring case. One with an empty author skips this check and goes straight
					// to confirmation.
					if(!keys.getString("appuntamenti_utente").isEmpty() && !keys.getString("appuntamenti_utente").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name")))
					{
						Globs.mexbox(context, "Attenzione", "L'appuntamento può essere eliminato solo dall'utente che l'ha registrato!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					else
					{
						// CHIEDO CONFERMA
						Object[] opt = {"    Si    ", "    No    "};
						// The default button is No; any answer other than Yes, including closing
						// the dialog, cancels the delete.
						retmsg = Globs.optbox(context, "Attenzione", "Confermi l'eliminazione dell'appuntamento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if(retmsg != JOptionPane.YES_OPTION) return;
					}
					// Deletes by id, author and registration timestamp together, on the general
					// database connection.
					DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "appuntamenti", gl.applic);
		  			tab.where.put("appuntamenti_id", keys.getInt("appuntamenti_id"));
		  			tab.where.put("appuntamenti_utente", keys.getString("appuntamenti_utente"));
		  			tab.where.put("appuntamenti_dtregapp", keys.getDatetimeDB("appuntamenti_dtregapp"));
		  			boolean ret = tab.delete();
		  			if(ret == true)
		  			{		  				
		  				// After a successful delete, every tesdoc row on the company connection
		  				// that pointed at this appointment id has its link reset to Globs.DEF_INT.
		  				DatabaseActions tab2 = new DatabaseActions(context, conn, "tesdoc", gl.applic, false, false, false);					
						tab2.values.put("tesdoc_appuntamid", Globs.DEF_INT);
						tab2.where.put("tesdoc_appuntamid", keys.getInt("appuntamenti_id"));
						tab2.update();
						
		  				// Reloads the list, then moves the calendar to the deleted appointment's
		  				// start date, which can reload it again.
		  				btn_aggiorna.doClick();
		  				Calendar inizdate = Globs.chartocalendar(keys.getDateDB("appuntamenti_inizdate"));
						if(inizdate != null)
						{
							calendar.set(Calendar.DAY_OF_MONTH, inizdate.get(Calendar.DAY_OF_MONTH));
							calendar.set(Calendar.MONTH, inizdate.get(Calendar.MONTH));
							calendar.set(Calendar.YEAR, inizdate.get(Calendar.YEAR));
							if(calendarApp != null) calendarApp.setCalendar(calendar, true);						
						}
		  			}
				}
			});
						
			table.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					int rowselected = table.getSelectedRow();					
					int col = table.getColumnModel().getColumnIndexAtX(e.getX());
					// While the table is disabled, clicks are swallowed.
					if(table.isEnabled() == false)
					{
						e.consume();
						return;
					}
					
					// DOPPIO CLICK APRE LA MODIFICA
					if(e.getClickCount() == 2)
					{
						// A double click opens the selected row in the modify dialog.
						btn_mod.doClick();
					}
				}
			});

	        // Sets up the column and starts the first load with init true, which also reads the
	        // table's column list.
	        table_model.init();
		}

		/**
		 * Draws each row's whole appointment map as an HTML card on the category colour: the
		 * description as heading, timing and client or supplier in the footer, and visibility and
		 * author in the body.
		 */
		class CustomRenderer extends DefaultTableCellRenderer
		{
			private static final long serialVersionUID = 1L;
			/**
			 * Both borders are 5 pixels wide on every side, so selecting a row changes only the
			 * colour of the frame and not the position of the text.
			 */
			private Border border_std = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3), BorderFactory.createEmptyBorder(2, 2, 2, 2));
			private Border border_sel = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.GREEN), BorderFactory.createEmptyBorder(2, 2, 2, 2));
			
			@Override
			public Component getTableCellRendererComponent(JTable table, final Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				final JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				// The value is null when the model's row index is out of range; the plain label is
				// then returned.
				if(value == null) return cell;

				String iniz_fine_clifor = Globs.DEF_STRING;
				// Timing text: with no end date only the start is shown. When start and end fall
				// on the same day, the text reads whole day, a single time, or from-to. When they
				// fall on different days, both dates and times are shown.
				if(!Globs.checkNullEmptyDate(((MyHashMap) value).getDateDB("appuntamenti_finedate")))
				{
					if(((MyHashMap) value).getDateDB("appuntamenti_inizdate").equalsIgnoreCase(((MyHashMap) value).getDateDB("appuntamenti_finedate")))
					{ // Stesso giorno.
						// A same-day appointment from 00:00:00 to 23:59:59, or from 00:00 to 23:59
						// when times come without seconds, is shown as taking the whole day.
						if(((MyHashMap) value).getTimeDB("appuntamenti_iniztime").equalsIgnoreCase("00:00:00") && ((MyHashMap) value).getTimeDB("appuntamenti_finetime").equalsIgnoreCase("23:59:59"))
						{
							iniz_fine_clifor = iniz_fine_clifor.concat("Data: " + ((MyHashMap) value).getDateVIS("appuntamenti_inizdate") + " - Tutto il Giorno");
						}
						else if(((MyHashMap) value).getTimeDB("appuntamenti_iniztime").equalsIgnoreCase("00:00") && ((MyHashMap) value).getTimeDB("appuntamenti_finetime").equalsIgnoreCase("23:59"))
						{
							iniz_fine_clifor = iniz_fine_clifor.concat("Data: " + ((MyHashMap) value).getDateVIS("appuntamenti_inizdate") + " - Tutto il Giorno");
						}
						else if(((MyHashMap) value).getTimeDB("appuntamenti_iniztime").equalsIgnoreCase(((MyHashMap) value).getTimeDB("appuntamenti_finetime")))
						{
							iniz_fine_clifor = iniz_fine_clifor.concat("Data: " + ((MyHashMap) value).getDateVIS("appuntamenti_inizdate") + " Ora: " + ((MyHashMap) value).getTimeDB("appuntamenti_iniztime"));
						}
						else
						{
							iniz_fine_clifor = iniz_fine_clifor.concat("Data: " + ((MyHashMap) value).getDateVIS("appuntamenti_inizdate") + " dalle ore " + ((MyHashMap) value).getTimeDB("appuntamenti_iniztime") + " alle " + ((MyHashMap) value).getTimeDB("appuntamenti_finetime"));
						}
					}
					else
					{ // Più giorni.
						iniz_fine_clifor = iniz_fine_clifor.concat("Inizio: " + ((MyHashMap) value).getDateVIS("appuntamenti_inizdate") + " - " + ((MyHashMap) value).getTimeDB("appuntamenti_iniztime") + " - Fine: " + ((MyHashMap) value).getDateVIS("appuntamenti_finedate") + " - " + ((MyHashMap) value).getTimeDB("appuntamenti_finetime"));
					}
				}
				else
				{
					iniz_fine_clifor = iniz_fine_clifor.concat("Inizio: " + ((MyHashMap) value).getDateVIS("appuntamenti_inizdate") + " - " + ((MyHashMap) value).getTimeDB("appuntamenti_iniztime"));
				}
				// The client or supplier line appears only when a type other than -1 and a code
				// other than Globs.DEF_INT are set. clifor_ragsoc comes from the clifor join in
				// MyTask's query.
				if(((MyHashMap) value).getInt("appuntamenti_clifortype").equals(-1) == false && ((MyHashMap) value).getInt("appuntamenti_cliforcode").equals(Globs.DEF_INT) == false)
				{					
					if(((MyHashMap) value).getInt("appuntamenti_clifortype").equals(Clifor.TYPE_CLI))
					{
						iniz_fine_clifor = iniz_fine_clifor.concat("<BR>Cliente: " + ((MyHashMap) value).getInt("appuntamenti_cliforcode") + " - " + ((MyHashMap) value).getString("clifor_ragsoc"));
					}				
					else if(((MyHashMap) value).getInt("appuntamenti_clifortype").equals(Clifor.TYPE_FOR))
					{
						iniz_fine_clifor = iniz_fine_clifor.concat("<BR>Fornitore: " + ((MyHashMap) value).getInt("appuntamenti_cliforcode") + " - " + ((MyHashMap) value).getString("clifor_ragsoc"));
					}
				}
				String text = "";
				text = text.concat("<html>");
					text = text.concat("<head><title>HTML Table</title></head>");
					text = text.concat("<body>");
						// The HTML table width follows the JTable's current width less 14, so a
						// resized table re-wraps the text on its next paint.
						text = text.concat("<table border=\"1\" width=\"" + (table.getSize().width - 14) + "pt\">");
								
							text = text.concat("<thead>");
								text = text.concat("<tr>");
								text = text.concat("<td colspan=\"2\"><h2><b>" + ((MyHashMap) value).getString("appuntamenti_descript") + "</b></h2></td>");
								text = text.concat("</tr>");
							text = text.concat("</thead>");
							
							text = text.concat("<tfoot>");
								text = text.concat("<tr>");
								text = text.concat("<td colspan=\"2\">" + iniz_fine_clifor + "</td>");
								text = text.concat("</tr>");
							text = text.concat("</tfoot>");
								
							text = text.concat("<tbody>");
								text = text.concat("<tr>");
									// Visibility and category values index the label and colour
									// arrays in GlobsBase, so they must lie within those arrays.
									text = text.concat("<td>" + "Visibilità: " + GlobsBase.APPUNTAMENTI_TYPEVIS_ITEMS[((MyHashMap) value).getInt("appuntamenti_typevis")] + "</td>");
									text = text.concat("<td>" + "Registrato da: " + ((MyHashMap) value).getString("appuntamenti_utente") + "</td>");
								text = text.concat("</tr>");
							text = text.concat("</tbody>");
							
						text = text.concat("</table>");
					text = text.concat("</body>");
				text = text.concat("</html>");

				cell.setText(text);

				// The category colour string is decoded into the cell background.
				setBackground(Color.decode(GlobsBase.APPUNTAMENTI_CATEGCOL_ITEMS[((MyHashMap) value).getInt("appuntamenti_categcol")]));
				if(isSelected) setBorder(border_sel);
				else setBorder(border_std);
				// Each row height follows its rendered HTML, so rows with a client line or long
				// text grow. The height is set only when it differs, which limits extra layout
				// passes.
				if (table.getRowHeight(row) != cell.getPreferredSize().height) table.setRowHeight(row, cell.getPreferredSize().height);
				return cell;
			}
		}
	
		/**
		 * Model with one visible column, where every cell value is the whole row MyHashMap. vett
		 * holds the current page and is replaced, not cleared, by each load.
		 */
		class MyTableInputModel extends AbstractTableModel
		{
			private static final long serialVersionUID = 1L;
	
			// Attributi
			private MyTableInput TABLE;
	
			// Attributi public
			ArrayList<MyHashMap> vett = null;
	
			/**
			 * Registers itself as the table's model immediately.
			 */
			public MyTableInputModel(MyTableInput table)
			{
				TABLE = table;
				if(TABLE != null) TABLE.setModel(this);
			}
			
			/**
			 * Also resets the column layout on the table's ListParams and fires a structure change
			 * before starting the first load.
			 */
			public void init()
			{
				vett = new ArrayList<MyHashMap>();
				
				TABLE.lp.LARGCOLS = new Integer[]
				{	// LARGHEZZA COLONNE IN PIXEL
					200,
				};
				TABLE.lp.NAME_COLS = new String[]
				{	// NOME DESCRITTIVO COLONNE
					"Appuntamenti",
				};
				TABLE.lp.DATA_COLS = new String[]
				{	// NOME COMPLETO COLONNE FORMATO <tabella>.<campo>
					"appuntamenti_descript",
				};
				TABLE.lp.ABIL_COLS = new Boolean[]
				{	// ABILITAZIONE COLONNE
					false,
				};
				TABLE.lp.ORDER_COLS = new Boolean[]
				{	// ABILITAZIONE ORDINE PER COLONNA
					false,
				};
				super.fireTableStructureChanged();
				
				addRows(true, TABLE_INIT);
			}
			
			/**
			 * Applies the LARGCOLS widths as minimum, current and preferred width; LARGCOLS needs
			 * an entry for every column.
			 */
			public void sizeColumns()
			{
				for(int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++)
				{
					TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
				}
			}
	
			@Override
			public int getColumnCount()
			{
				return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
			}
	
			@Override
			public int getRowCount()
			{
				return (vett == null ? 0 : vett.size());
			}
	
			/**
			 * Looks up a column by display name through AbstractTableModel.findColumn, unlike
			 * getColIndex, which matches DATA_COLS. Both return -1 when the name is absent.
			 */
			public Integer getColIndexModel(String columnName)
			{
				int columnIndex = -1;
				columnIndex = this.findColumn(columnName);
				return columnIndex;
			}
	
			public Integer getColIndex(String columnName)
			{
				int x;
				int columnIndex = -1;
				for(x = 0; x < TABLE.lp.DATA_COLS.length; x++)
				{
					if(TABLE.lp.DATA_COLS[x].equals(columnName))
					{
						columnIndex = x;
						break;
					}
				}
				return columnIndex;
			}
	
			public String getColName(int columnIndex)
			{
				return TABLE.lp.DATA_COLS[columnIndex];
			}
	
			/**
			 * Class taken from the first row's value for the column's data name. With no rows, a
			 * missing key or a null value, it is Object.
			 */
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public Class getColumnClass(int columnIndex)
			{
				if(vett == null) return Object.class;
				else if(vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
				{
					if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					else return Object.class;
				}
				else return Object.class;
			}
	
			@Override
			public String getColumnName(int columnIndex)
			{
				return TABLE.lp.NAME_COLS[columnIndex];
			}
	
			/**
			 * An out-of-range row or column is ignored, so selecting cell 0,0 on an empty page
			 * does nothing.
			 */
			public void setSelectedCell(int row, int col, boolean focustable)
			{
				if(row < 0 || row >= TABLE.getRowCount()) return;
				if(col < 0 || col >= TABLE.getColumnCount()) return;
	
				if(focustable) TABLE.requestFocusInWindow();
				TABLE.setRowSelectionInterval(row, row);
				TABLE.setColumnSelectionInterval(col, col);
				TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
			}
	
			/**
			 * Cyclic search starting after the selected row and wrapping to row 0; it stops after
			 * one full lap. With five rows and row 4 selected, it checks rows 0 to 4. With no
			 * selection it starts at row 1 and reaches row 0 last. Cells are compared by their
			 * string form, here the row map's text, case-insensitively and with the search text
			 * quoted as a literal.
			 */
			public void searchText(String text)
			{
				if(TABLE.getRowCount() == 0) return;
	
				int findcol = 0;
				int findrow = 0;
				int rowIndex = 0;
				int columnIndex = 0;
				boolean trovato = false;
	
				// CERCA LA POSIZIONE SEMPRE A PARTIRE DALLA SELEZIONE CORRENTE NELLA TABELLA
				rowIndex = TABLE.getSelectedRow();
				if(rowIndex == -1) rowIndex = 0;
				if(rowIndex + 1 < TABLE.getRowCount()) rowIndex = rowIndex + 1;
				else rowIndex = 0;
	
				findrow = rowIndex;
				// RICERCA DAL PUNTO CORRENTE IN POI
				while(trovato == false)
				{
					for(findcol = 0; findcol < TABLE.getColumnCount(); findcol++)
					{
						String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
						if(strtable != null)
						{
							if(Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find() == true)
							{
								trovato = true;
								break;
							}
						}
					}
					// Advances to the next row, wrapping at the end; reaching the start row again
					// ends the search without a match.
					if(trovato == false)
					{
						findrow = findrow + 1;
						if(findrow == TABLE.getRowCount()) findrow = 0;
						if(findrow != rowIndex) continue;
						break;
					}
					else break;
				}
				if(trovato == true)
				{
					rowIndex = findrow;
					columnIndex = findcol;
				}
				else return;
	
				setSelectedCell(rowIndex, columnIndex, false);
			}
			
			/**
			 * Returns null for -1 or any index outside the page, which the modify and delete
			 * handlers rely on.
			 */
			public MyHashMap getRowAt(int rowIndex)
			{
				if(vett != null && rowIndex >= 0 && rowIndex < vett.size()) return vett.get(rowIndex);
				else return null;
			}
	
			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				MyHashMap ret = null;
				if(rowIndex < 0 || rowIndex >= vett.size()) return ret;
				ret = vett.get(rowIndex);
				return ret;
			}
	
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				// A cell is editable only where its column has its own cell editor.
				if(rowIndex < 0 || vett == null) return false;
				else if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
				else return true;
			}
	
			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex)
			{
				// Stores the value under the column's data name, then repaints the whole table and
				// reselects the edited cell.
				if(rowIndex < vett.size()) vett.get(rowIndex).put(getColName(columnIndex), aValue);
				// RINFRESCA LA RIGA
				super.fireTableDataChanged();
				setSelectedCell(rowIndex, columnIndex, false);
				TABLE.requestFocusInWindow();
			}
			
			/**
			 * Empties the table immediately, then starts a new MyTask on a later event-queue turn.
			 * Callers set ROW_POSITION first, because the task reads it when building LIMIT.
			 */
			public void addRows(final boolean init, final Integer dir)
			{
				delAllRow();
				tasklist = new MyTask(init, dir);
	            SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						tasklist.execute();
					}
				});
			}
			
			public void delRow(int rowIndex)
			{
				if(rowIndex < vett.size()) vett.remove(rowIndex);
				super.fireTableRowsDeleted(rowIndex, rowIndex);
			}
			
			public void delAllRow()
			{
				vett = new ArrayList<MyHashMap>();
				super.fireTableDataChanged();
			}
		}
		
		/**
		 * Background load of one page. It builds the query from the shared calendar, the search
		 * field and the paging fields, then runs it on a helper thread so the progress panel's
		 * cancel button can stop it. The rows go into table_model.vett, and done then refreshes
		 * the table and the page label on the event thread.
		 */
		class MyTask extends SwingWorker<Object, Object>
		{
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private DatabaseActions tab = null;
			private ResultSet rs = null;
			private boolean init = false;
			private Integer DIR = 0;
			private ActionListener annulla = null;
			public MyTask(boolean init, Integer dir)
			{
				this.init = init;
				DIR = dir;
				// Resets the progress panel when the task is created, before it is scheduled.
				progress.init(0, 0, 0, true);
			}

			@Override
			protected String doInBackground()
			{
				try
				{
					// TESTO COMUNE PROGRESSO OPERAZIONE
					publish("Aggiornamento lista appuntamenti...");
					ROW_TOTAL = Globs.DEF_INT;
					
					String ricerca, where, limit, count, join;

			        // Joins utenti for the author's group, used by the visibility filter, and the
			        // company database's clifor table for the client or supplier name the renderer
			        // shows.
			        join = " LEFT JOIN utenti ON utenti_name = appuntamenti_utente";
			        // The WHERE built next keeps appointments that start on or before the selected
			        // day and end on or after it, so a multi-day appointment appears on each day
			        // it spans. Visibility rules: typevis 1 is shown to everyone, 0 only to its
			        // author, and 2 to users in the same group as the current user.
			        join = join.concat(" LEFT JOIN " + Globs.DB.DBAZI_NAME + "." + "clifor" + " ON " + "clifor_codetype" + " = " + "appuntamenti_clifortype" + " AND " + "clifor_code" + " = " + "appuntamenti_cliforcode");

					// Preparo where
					where = Globs.DEF_STRING;
					where = where.concat(" @AND appuntamenti_inizdate <= '" + Globs.calendartochar(calendar, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
					where = where.concat(" @AND appuntamenti_finedate >= '" + Globs.calendartochar(calendar, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
					where = where.concat(" @AND ((appuntamenti_typevis = 1) OR (appuntamenti_typevis = 0 @AND appuntamenti_utente = '" + Globs.UTENTE.getString("utenti_name").replace("'", "''") + "')" + " OR (" + "appuntamenti_typevis" + " = " + 2 + " @AND " + "utenti_gruppo" + " = '" + Globs.UTENTE.getString("utenti_gruppo") + "'))");

			        // The table's column list is read only on the first load and kept in tab_cols
			        // for later loads.
			        if(init == true)
			        {
						// Prendo elenco colonne della tabella.
						tab_cols = Globs.DB.getTableCols(Globs.DB.CONN_DBGEN, lp.TAB_NAME);
			        }

			        // Preparo elenco colonne per la ricerca.
					ArrayList<String> ric_cols = new ArrayList<String>();

					// Index 0, or no choice, searches every listed column that exists in the
					// table; otherwise only the chosen column is searched, mapped back by index -
					// 1.
					if(cmb_ricerca.getSelectedIndex() <= 0)
					{
						for(int x = 0; x < lp.DATA_COLS.length; x++) if(tab_cols != null && tab_cols.contains(lp.DATA_COLS[x])) ric_cols.add(lp.DATA_COLS[x]);
					}
					else
					{
						if(tab_cols.contains(lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1])) ric_cols.add(lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1]);
					}

					// Preparo le colonne per la ricerca
					ricerca = "";
					// A non-empty search adds one parenthesised OR of LIKE tests, one per search
					// column, for example (appuntamenti_descript LIKE '%text%').
					if(!txt_ricerca.getText().isEmpty())
					{
						// A ten-character dd/mm/yyyy entry is rewritten as yyyy-mm-dd so it
						// matches the stored date text.
						String txtricerca = txt_ricerca.getText();
						// Preparo data di ricerca nel formato di DB se la ricerca è una data.
						if(txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')
					    {
							txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
					    }
						
						// Backslashes are doubled and each single quote becomes two, so these
						// characters are matched literally inside the quoted LIKE string.
						txtricerca = txtricerca.replace("\\", "\\\\");
						txtricerca = txtricerca.replaceAll("'", "\\'\\'");						
						if(ric_cols != null && ric_cols.size() > 0)
						{
							ricerca = ricerca + " @AND (";
							for(int x = 0; x < ric_cols.size(); x++)
							{
								if(x == ric_cols.size() - 1) ricerca = ricerca + ric_cols.get(x) + " LIKE '%" + txtricerca + "%')";
								else ricerca = ricerca + ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ";
							}
						}
					}
					where = where.concat(ricerca);
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");

					// Preparo count
					count = ", (SELECT COUNT(*) FROM " + "appuntamenti" + join + where + ") AS totcount";

					// Preparo limit
					limit = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;

					// Preparo query
					query = "SELECT * " + count + " FROM " + "appuntamenti" + join + where + lp.ORDERBY + limit;
					
		        	// By now the first @AND placeholder has become WHERE and the rest AND, so
		        	// every clause can be appended the same way: " @AND a @AND b" becomes " WHERE
		        	// a AND b". The count subquery repeats the same FROM, joins and WHERE without
		        	// LIMIT, so every returned row carries the total in totcount. LIMIT
		        	// ROW_POSITION,ROW_LIMIT picks the page, for example LIMIT 200,100.
		        	tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "appuntamenti", gl.applic, true, false, false);
		        	// The query runs on its own thread while this worker waits on join, so the
		        	// cancel listener below can cancel the statement from the event thread while
		        	// rs is still being filled.
		        	Thread t = new Thread(new Runnable() { public void run() { rs = tab.selectQuery(query); } });
	
					// The listener removes itself while the confirmation dialog is open, so extra
					// clicks do not open more dialogs, and adds itself back if the user answers
					// No.
					progress.btn_annulla.addActionListener(annulla = new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							// Clicks after a cancel has already been recorded are ignored.
							if(progress.isCancel() == true) return;

							progress.btn_annulla.removeActionListener(this);
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if(retmsg != JOptionPane.YES_OPTION) { progress.btn_annulla.addActionListener(this); return; }
							
							progress.setCancel(true);
	
							try
							{
								// Cancels the running statement; the query thread then returns,
								// and the worker sees isCancel after join.
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							}
							catch (SQLException e1)
							{
								Globs.gest_errore(null, e1, true, false);
								return;
							}
						}
					});				
					
					t.start();
					try
					{
						t.join();
					}
					catch (InterruptedException e1)
					{
						// An interrupted wait is treated as a cancel.
						return Globs.RET_CANCEL;
					}
					
					// VERIFICO SE ANNULLATO
					if(progress.isCancel() == true) return Globs.RET_CANCEL;
					// RECORD TROVATI?
					if(rs == null) return Globs.RET_NODATA;
					// totcount is read from the result set's current row before the rows are
					// copied into a list.
					ROW_TOTAL = rs.getInt("totcount");
					// Replaces the model's list from the worker thread; the table learns of the
					// new rows only in done.
					table_model.vett = DatabaseActions.getArrayListFromRS(rs, null, false);
					// VERIFICO SE ANNULLATO
					if(progress.isCancel() == true) return Globs.RET_CANCEL;
					// RECORD TROVATI?
					if(table_model.vett == null) return Globs.RET_NODATA;
				}
				catch (SQLException e)
				{
					// A failed query is reported here and the task returns RET_ERROR; done still
					// refreshes the emptied table.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}

				return Globs.RET_OK;
			}

			// Esecuzione al termine del doInBackground
			@Override
			protected void done()
			{
				// The progress panel is finished and the cancel listener detached whatever the
				// result, so listeners do not pile up across loads.
				if(progress != null) progress.finish();
				if(progress != null && annulla != null) progress.btn_annulla.removeActionListener(annulla);
				try
				{
					// get rethrows any exception from doInBackground as an ExecutionException,
					// which is reported below.
					String ret = (String) get();
					table_model.fireTableDataChanged();
					// Selects the first card and focuses the table; on an empty page the call does
					// nothing.
					table_model.setSelectedCell(0, 0, true);
					// Page label: with ROW_POSITION 100, 42 rows on the page and a total of 142,
					// it reads 101 - 142 di 142.
					lbltab_pages.setText((ROW_POSITION + 1) + " - " + (ROW_POSITION + table.getRowCount()) + " di " + ROW_TOTAL);
				}
				catch (InterruptedException e)
				{
					Globs.gest_errore(context, e, true, false);
				}
				catch (ExecutionException e)
				{
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			// Esecuzione durante il doInBackground
			@Override
			protected void process(List<Object> messages)
			{
				// Shows each published message in the progress panel on the event thread.
				if(progress == null) return;
				try
				{
					for(int num = 0; num < messages.size(); num++)
					{
						progress.setmex(1, ((String) messages.get(num)));
					}
				}
				catch (Exception e)
				{
					Globs.gest_errore(context, e, true, false);
					return;
				}
			}
		}
		
		/**
		 * Releases the notification popup; called from the outer class's finalize.
		 */
		@Override
		protected void finalize()
		{
			if(popnotif != null) popnotif.finalize();
			popnotif = null;
		}
	}
	
	/**
	 * Month calendar made of a day grid, a month combo and a year spinner, linked so that a month
	 * or year change redraws the days. It listens to all three and turns their day, month and year
	 * events into a new shared calendar, a refreshed list and a new date label.
	 */
	public class CalendarApp implements PropertyChangeListener
	{
		private AppYearChooser yearChooser = null;
		private AppMonthChooser monthChooser = null;
		private AppDayChooser dayChooser = null;

		private MyLabel lbl_date = null;
		private MyPanel panel_calendar = null;
		private MyPanelWait panel_day = null;
		
		public CalendarApp(MyPanel parent)
		{
			// Creates the shared calendar set to now; the choosers start from its fields.
			calendar = Calendar.getInstance(); 
			dayChooser = new AppDayChooser(calendar.get(Calendar.DAY_OF_MONTH));
			monthChooser = new AppMonthChooser(calendar.get(Calendar.MONTH));
			yearChooser = new AppYearChooser(calendar.get(Calendar.YEAR));
			
			// PANNELLO TOTALE
			panel_calendar = new MyPanel(parent, BorderLayout.WEST, null, null);
			panel_calendar.setLayout(new BoxLayout(panel_calendar, BoxLayout.PAGE_AXIS));

			// PANNELLO CON DATA INTERA
			MyPanel panel_date = new MyPanel(panel_calendar, new FlowLayout(FlowLayout.CENTER,0,10), "Data");
			lbl_date = new MyLabel(panel_date, 1, 20, "", 0, null);
			lbl_date.setText(Globs.DEF_STRING);
			panel_date.add(lbl_date);
			panel_day = new MyPanelWait(panel_calendar, new FlowLayout(FlowLayout.CENTER,0,10), "Giorno");
			panel_day.add(dayChooser);
			MyPanel panel_month = new MyPanel(panel_calendar, new FlowLayout(FlowLayout.CENTER,0,10), "Mese");			
			panel_month.add(monthChooser);
			MyPanel panel_year = new MyPanel(panel_calendar, new FlowLayout(FlowLayout.CENTER,0,10), "Anno");
			panel_year.add(yearChooser);
			// The links are set only after all three choosers exist, so events fired while the
			// choosers build themselves reach neither the other choosers nor this listener.
			monthChooser.setYearChooser(yearChooser);
			monthChooser.setDayChooser(dayChooser);
			yearChooser.setDayChooser(dayChooser);
			// Listeners are added last, so the date label keeps its initial text until the first
			// chooser event.
			dayChooser.addPropertyChangeListener(this);
			monthChooser.addPropertyChangeListener(this);
			yearChooser.addPropertyChangeListener(this);
		}
		
		/**
		 * Replaces the shared calendar with date. With set true it also drives the year, month and
		 * day choosers in that order, and each of them fires its own event back into
		 * propertyChange.
		 */
		public void setCalendar(Calendar date, boolean set)
		{
			calendar = date;
			if(set == true)
			{
				yearChooser.setYear(date.get(Calendar.YEAR));
				monthChooser.setMonth(date.get(Calendar.MONTH));
				dayChooser.setDay(date.get(Calendar.DAY_OF_MONTH));
			}
		}
		
		public void setCalendar(Calendar date)
		{
			setCalendar(date, true);
		}
		
		public Calendar getCalendar()
		{
			return calendar;
		}
		
		/**
		 * Applies only to the panel and the three choosers; the date label keeps its own font.
		 */
		public void setFont(Font font)
		{
			panel_calendar.setFont(font);
			if(dayChooser != null)
			{
				dayChooser.setFont(font);
				monthChooser.setFont(font);
				yearChooser.setFont(font);
			}
		}
		
		public void setForeground(Color color)
		{
			panel_calendar.setForeground(color);
			if(dayChooser != null)
			{
				dayChooser.setForeground(color);
				monthChooser.setForeground(color);
				yearChooser.setForeground(color);
			}
		}
		
		/**
		 * Only the day grid takes the background; the month and year choosers keep theirs.
		 */
		public void setBackground(Color color)
		{
			panel_calendar.setBackground(color);
			if(dayChooser != null)
			{
				dayChooser.setBackground(color);
			}
		}
		
		public void setEnabled(boolean enabled)
		{
			panel_calendar.setEnabled(enabled);
			if(dayChooser != null)
			{
				dayChooser.setEnabled(enabled);
				monthChooser.setEnabled(enabled);
				yearChooser.setEnabled(enabled);
			}
		}
		
		public AppDayChooser getDayChooser()
		{
			return dayChooser;
		}
		
		public AppMonthChooser getMonthChooser()
		{
			return monthChooser;
		}
		
		public AppYearChooser getYearChooser()
		{
			return yearChooser;
		}
	
		/**
		 * Works on a clone of the shared calendar, changes one field and installs the clone, so
		 * holders of the previous object are unaffected. Day, month and year changes reload the
		 * list; a time change only updates the date. The label then shows weekday, day, month and
		 * year in the default locale, with the weekday and month names capitalised.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			if(calendar != null)
			{
				Calendar cDate = (Calendar) calendar.clone();
				if(event.getPropertyName().equals("day"))
				{
					cDate.set(Calendar.DATE, ((Integer) event.getNewValue()).intValue());
					setCalendar(cDate, false);
					listaApp.btn_aggiorna.doClick();
				}
				else if(event.getPropertyName().equals("month"))
				{
					cDate.set(Calendar.MONTH, ((Integer) event.getNewValue()).intValue());
					setCalendar(cDate, false);
					listaApp.btn_aggiorna.doClick();
				}
				else if(event.getPropertyName().equals("year"))
				{
					cDate.set(Calendar.YEAR, ((Integer) event.getNewValue()).intValue());
					setCalendar(cDate, false);
					listaApp.btn_aggiorna.doClick();
				}
				else if(event.getPropertyName().equals("time"))
				{
					cDate.setTime((Date) event.getNewValue());
					setCalendar(cDate, false);
				}
				
				String nomegiorno = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());				
				nomegiorno = nomegiorno.substring(0, 1).toUpperCase() + nomegiorno.substring(1);				
				String nomemese = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
				nomemese = nomemese.substring(0, 1).toUpperCase() + nomemese.substring(1);				
				lbl_date.setText(nomegiorno + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + nomemese + " " + calendar.get(Calendar.YEAR));
			}
		}
		
		// Marca i giorni del mese corrente che hanno appuntamenti
		class MyTaskDays extends SwingWorker<Object, Object>
		{
			private String ret = Globs.RET_OK;

			/**
			 * Created on the event thread inside drawDays. During the first drawDays, while the
			 * day grid is still being built, panel_day is null and no progress is shown.
			 */
			public MyTaskDays()
			{
				if(panel_day != null)
				{
					panel_day.showProgress(gc, 30, 50, null, false, false, true);
				}
			}
		
			@Override
			protected String doInBackground()
			{				
				ResultSet rs = null;
				try
				{
					// Loads the appointments visible to the current user whose start or end falls
					// within the month of the shared calendar, then marks the grid days each one
					// covers. The query runs when the worker does, so it sees the calendar as
					// updated by the event that caused the redraw.
					String join = " LEFT JOIN utenti ON utenti_name = appuntamenti_utente";

					String where = Globs.DEF_STRING;
					// Month bounds as yyyy-MM-dd text, from the first to the last actual day; for
					// a 30-day month the days are 01 and 30.
					String inizdate = String.format("%04d", calendar.get(Calendar.YEAR)) + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
					String finedate = String.format("%04d", calendar.get(Calendar.YEAR)) + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

					where = where.concat(" @AND ((appuntamenti_inizdate >= '" + inizdate + "'");
					where = where.concat(" @AND appuntamenti_inizdate <= '" + finedate + "')");
					where = where.concat(" OR (appuntamenti_finedate >= '" + inizdate + "'");
					where = where.concat(" @AND appuntamenti_finedate <= '" + finedate + "'))");
									
					where = where.concat(" @AND ((appuntamenti_typevis = 1) OR (appuntamenti_typevis = 0 @AND appuntamenti_utente = '" + Globs.UTENTE.getString("utenti_name").replace("'", "''") + "')" + " OR (" + "appuntamenti_typevis" + " = " + 2 + " @AND " + "utenti_gruppo" + " = '" + Globs.UTENTE.getString("utenti_gruppo") + "'))");
									
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
			        				
					String query = "SELECT * FROM appuntamenti" + join + where + " ORDER BY " + "appuntamenti_inizdate";

					DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "appuntamenti", gl.applic, true, false, false);
					rs = tab.selectQuery(query);		
					// No rows ends the task with nothing marked, since drawDays has already
					// cleared every mark.
					if(rs == null || rs.first() == false) return Globs.RET_NODATA;							
					
					int gioiniz, giofine;
					AppDayChooser.AppuntButton[] days = dayChooser.getDays();
					while(rs.isAfterLast() == false)
					{
						// Start and end months, as text, are compared with the shown month's
						// yyyyMM. One starting in an earlier month is marked from day 1 to its end
						// day, one ending in a later month from its start day to the month's last
						// day, and any other from its start day to its end day. For example, an
						// appointment from the 28th of the previous month to the 3rd marks days 1
						// to 3.
						String meseiniz = Globs.getCampoData(Calendar.YEAR, rs.getString("appuntamenti_inizdate")) + Globs.getCampoData(Calendar.MONTH, rs.getString("appuntamenti_inizdate"));
						String mesefine = Globs.getCampoData(Calendar.YEAR, rs.getString("appuntamenti_finedate")) + Globs.getCampoData(Calendar.MONTH, rs.getString("appuntamenti_finedate"));
						gioiniz = 0;
						giofine = 0;
						if(meseiniz.compareTo(String.format("%04d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)) < 0)
						{
							gioiniz = 1;
							giofine = Globs.chartoint(Globs.getCampoData(Calendar.DATE, rs.getString("appuntamenti_finedate")));
						}
						else if(mesefine.compareTo(String.format("%04d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)) > 0)
						{
							gioiniz = Globs.chartoint(Globs.getCampoData(Calendar.DATE, rs.getString("appuntamenti_inizdate")));
							giofine = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
						}
						else
						{
							gioiniz = Globs.chartoint(Globs.getCampoData(Calendar.DATE, rs.getString("appuntamenti_inizdate")));
							giofine = Globs.chartoint(Globs.getCampoData(Calendar.DATE, rs.getString("appuntamenti_finedate")));
						}
						for(int x = 0; x < days.length; x++)
						{
							// Days are matched by the button's text, so only cells showing a day
							// number within the range get the dot.
							int numDay = Globs.chartoint(days[x].getText());
							if(numDay >= gioiniz && numDay <= giofine)
							{
								days[x].setAppunt(true);
							}
						}
						rs.next();
					}
				}
				catch(Exception e)
				{
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				finally
				{
					try 
					{
						// The result set is closed on every path.
						if(rs != null) rs.close();
					}
					catch (SQLException e) 
					{
						e.printStackTrace();
					}
				}

				return Globs.RET_OK;
			}

			// Esecuzione al termine del doInBackground
			@Override
			protected void done()
			{
				// Calls showProgress again with its last flag false once the marking ends,
				// whatever the result.
				if(panel_day != null)
				{
					panel_day.showProgress(gc, 80, 50, null, false, false, false);
				}					
				try
				{
					String ret = (String) get();
					ret.equals(Globs.RET_OK);
				}
				catch (InterruptedException e)
				{
					Globs.gest_errore(context, e, true, false);
				}
				catch (ExecutionException e)
				{
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			// Esecuzione durante il doInBackground
			@Override
			protected void process(List<Object> messages)
			{
				if(panel_day == null) return;
				try
				{
					for(int num = 0; num < messages.size(); num++)
					{
						panel_day.setMessage((String) messages.get(num));
					}
				}
				catch (Exception e)
				{
					Globs.gest_errore(context, e, true, false);
					return;
				}
			}
		}
		
		/**
		 * A 7 by 7 grid of buttons: row 0 holds weekday names and rows 1 to 6 hold the month's
		 * days, with unused cells hidden. It keeps its own calendar for the shown month, separate
		 * from the shared one, and fires a day property change when the selected day changes.
		 */
		class AppDayChooser extends MyPanel implements ActionListener, KeyListener, FocusListener
		{
			private final DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
			private final String[] DAYS = dfs.getWeekdays();
	
			private final Color COL_HEADER = new Color(180, 180, 200);
			private final Color COL_FESTIVI = new Color(164, 0, 0);
			private final Color COL_FERIALI = new Color(0, 0, 164);
			private final Color COL_ALLDAY = null;
			private final Color COL_TODAY = new Color(164, 0, 0);
			private final Color COL_SELDAY = Color.GREEN;
	
			/**
			 * 49 cells: indexes 0 to 6 are headers and 7 to 48 are day cells. Six rows are enough,
			 * since the first day is offset by at most 6 and a month has at most 31 days, which
			 * fills 37 cells.
			 */
			private AppuntButton[] days = new AppuntButton[49];
			private AppuntButton selDay = null;
			private int day = 0;
			/**
			 * today marks the current date in bold with COL_TODAY; it is fixed at construction.
			 */
			private Calendar today;
			private Calendar calendar = null;
	
			public AppDayChooser()
			{
				this(Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_MONTH));
			}
	
			public AppDayChooser(int iDay)
			{
				today = Calendar.getInstance(Locale.getDefault());
				calendar = (Calendar) today.clone();
		
				setLayout(new GridLayout(7, 7));
				setBackground(COL_ALLDAY);
		
				for(int i = 0; i < 7; i++)
				{
					for(int j = 0; j < 7; j++)
					{
						int idx = j + 7 * i;
						days[idx] = new AppuntButton(false);
						days[idx].setOpaque(true);
						days[idx].setFocusPainted(false);
						days[idx].setContentAreaFilled(false);
						days[idx].setBackground(COL_ALLDAY);
						days[idx].setPreferredSize(new Dimension(50, 50));
						days[idx].setMargin(new Insets(0, 0, 0, 0));
						days[idx].setFocusable(false);
						// Header cells get no listeners and no border, so they never select a day.
						if(i == 0)
						{
							days[idx].setFont(days[idx].getFont().deriveFont(22.0f));
							days[idx].setFocusable(false);
						}
						else
						{
							days[idx].setFont(days[idx].getFont().deriveFont(24.0f));
							days[idx].setBorder(BorderFactory.createEtchedBorder());
							days[idx].addActionListener(this);
							days[idx].addKeyListener(this);
							days[idx].addFocusListener(this);
						}
						add(days[idx]);
					}
				}
		
				// Drawn before selecting, because setDay finds the cell to highlight by its text.
				drawDays();
		
				setDay(iDay);
			}
	
			protected void drawDays()
			{
				int offset, firstDayOfWeek, firstDay;
				Calendar tmpCalendar;
				Date firstDayInNextMonth, dayDate;
				Color foregroundColor;
		
				// Clears all appointment dots; the MyTaskDays scheduled at the end sets them again
				// for the shown month.
				for(int x = 0; x < days.length; x++) days[x].setAppunt(false);
				
				// Set the days of week
				firstDayOfWeek = calendar.getFirstDayOfWeek();
				for(int i = 0; i < 7; i++)
				{
					// DateFormatSymbols weekdays are indexed from SUNDAY (1) to SATURDAY (7). The
					// counter wraps from 7 back to 1, and each name is cut to three letters and
					// capitalised. Sunday gets the holiday colour.
					String strDay = DAYS[firstDayOfWeek].substring(0, 3);
					strDay = strDay.substring(0, 1).toUpperCase() + strDay.substring(1);
					days[i].setText(strDay);
					days[i].setBackground(COL_ALLDAY);
					if(firstDayOfWeek == Calendar.SUNDAY) days[i].setForeground(COL_FESTIVI);
					else days[i].setForeground(COL_FERIALI);
					if(firstDayOfWeek < 7) ++firstDayOfWeek;
					else firstDayOfWeek = firstDayOfWeek - 6;
				}
		
				// Calculate where the first day of month should be placed
				tmpCalendar = (Calendar) calendar.clone();
				tmpCalendar.set(Calendar.DAY_OF_MONTH, 1);
				firstDayOfWeek = calendar.getFirstDayOfWeek();
				// Cells to skip before day 1: its weekday minus the first day of the week, wrapped
				// into 0..6. With Monday (2) first and the month starting on Thursday (5), that is
				// 3, so day 1 lands at index 10.
				firstDay = tmpCalendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
				if(firstDay < 0) firstDay += 7;
		
				// Clear the cells before the first day of the month
				for(int i = 0; i < firstDay; i++)
				{
					days[i + 7].setVisible(false);
					days[i + 7].setText("");
				}
				// Moves forward a month and back again to get the first day of next month as the
				// loop's end, leaving tmpCalendar on day 1.
				tmpCalendar.add(Calendar.MONTH, 1);
				firstDayInNextMonth = tmpCalendar.getTime();
				tmpCalendar.add(Calendar.MONTH, -1);
				dayDate = tmpCalendar.getTime();
		
				offset = 0;
				foregroundColor = getForeground();
				while(dayDate.before(firstDayInNextMonth))
				{
					days[firstDay + offset + 7].setText(Integer.toString(offset + 1));
					days[firstDay + offset + 7].setVisible(true);
					// Today is bold in COL_TODAY and other days are plain in the panel's
					// foreground; the selected day gets the green background.
					if(tmpCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) && tmpCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR))
					{
						days[firstDay + offset + 7].setFont(days[firstDay + offset + 7].getFont().deriveFont(Font.BOLD));
						days[firstDay + offset + 7].setForeground(COL_TODAY);
					}
					else
					{
						days[firstDay + offset + 7].setFont(days[firstDay + offset + 7].getFont().deriveFont(Font.PLAIN));
						days[firstDay + offset + 7].setForeground(foregroundColor);
					}
					if(offset + 1 == day) days[firstDay + offset + 7].setBackground(COL_SELDAY);
					else days[firstDay + offset + 7].setBackground(COL_ALLDAY);
					++offset;
					tmpCalendar.add(Calendar.DATE, 1);
					dayDate = tmpCalendar.getTime();
				}
		
				// Clear empty final row
				for(int i = firstDay + offset + 7; i < 49; i++)
				{
					// Cells after the last day are hidden and emptied, so setDay and the marking
					// loop never match them.
					days[i].setVisible(false);
					days[i].setText("");
				}
				
				// Marking runs later, through invokeLater and then on a worker thread, after the
				// current event has finished updating the shared calendar.
				MyTaskDays task = new MyTaskDays();
	            SwingUtilities.invokeLater(new Runnable() { public void run() { task.execute(); } });
			}
	
			public void setDay(int iDay)
			{
				int oldDay;
				int i;
		
				// Clamps the day to between 1 and the last day of the grid's month. The last day
				// is found by going to day 1, adding a month and stepping back one day, so 31 in a
				// 30-day month becomes 30.
				if(iDay < 1) iDay = 1;
				Calendar cDate = (Calendar) calendar.clone();
				cDate.set(Calendar.DAY_OF_MONTH, 1);
				cDate.add(Calendar.MONTH, 1);
				cDate.add(Calendar.DATE, -1);
				int lastDay = cDate.get(Calendar.DAY_OF_MONTH);
				if(iDay > lastDay) iDay = lastDay;
		
				oldDay = day;
				day = iDay;
				for(i = 7; i < 49; i++)
				{
					if(days[i].getText().equals(Integer.toString(day)))
					{
						selDay = days[i];
						selDay.setBackground(COL_SELDAY);
					} 
					else
					{
						days[i].setBackground(COL_ALLDAY);
					}
				}
		
				// Property change events are suppressed when the old and new values are equal, so
				// reselecting the same day does not reload the list.
				firePropertyChange("day", oldDay, day);
			}
			
			public AppuntButton[] getDays()
			{
				return days;
			}
	
			public int getDay()
			{
				return day;
			}
	
			/**
			 * A month change clamps the current day first, so the selected day stays valid, and
			 * then redraws.
			 */
			public void setMonth(int month)
			{
				calendar.set(Calendar.MONTH, month);
				setDay(day);
				drawDays();
			}
	
			/**
			 * Unlike setMonth, the selected day is not re-clamped here before the redraw.
			 */
			public void setYear(int year)
			{
				calendar.set(Calendar.YEAR, year);
				drawDays();
			}
	
			public void setCalendar(Calendar cDate)
			{
				calendar = cDate;
				drawDays();
			}
	
			@Override
			public void setFont(Font font)
			{
				if(days != null)
					for(int i = 0; i < 49; i++)
					{
						days[i].setFont(font);
					}
				else return;
			}
	
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JButton button = (JButton) e.getSource();
				String text = button.getText();
				if(text.isEmpty() == false)
				{
					// Only day cells have this listener, and every visible one shows a number.
					int dayNum = new Integer(text).intValue();
					setDay(dayNum);
				}
			}
	
			@Override
			public void keyPressed(KeyEvent event)
			{
				// Arrow keys move by a week (7) or a day (1); other keys are ignored.
				byte step = 0;
		
				if(event.getKeyCode() == KeyEvent.VK_UP) step = -7;
				else if(event.getKeyCode() == KeyEvent.VK_DOWN) step = 7;
				else if(event.getKeyCode() == KeyEvent.VK_LEFT) step = -1;
				else if(event.getKeyCode() == KeyEvent.VK_RIGHT) step = 1;
				else return;
		
				// Finds the selected cell's index among the children, which are the 49 buttons in
				// grid order. It focuses the target only when that index is above 7, inside the
				// grid and visible, and focusGained then selects it.
				for(int i = getComponentCount() - 1; i >= 0; i--)
				{
					if(getComponent(i) == selDay)
					{
						i += step;
						if(i > 7 && i < days.length && days[i].isVisible()) days[i].requestFocus();
						break;
					}
				}
			}
	
			@Override
			public void keyTyped(KeyEvent event)
			{
			}
			@Override
			public void keyReleased(KeyEvent event)
			{
			}
	
			@Override
			public void focusGained(FocusEvent event)
			{
				// Gaining focus on a numbered cell selects that day, as a click would.
				JButton button = (JButton) event.getSource();
				String text = button.getText();
				if(text != null && text.equals("") == false) actionPerformed(new ActionEvent(event.getSource(), 0, null));
			}
			@Override
			public void focusLost(FocusEvent event)
			{
			}
			
			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				for(short i = 0; i < days.length; i++)
				{
					if(days[i] != null)
					{
						days[i].setEnabled(enabled);
					}
				}
			}
			/**
			 * Day button that can carry a dot for days with appointments.
			 */
			public class AppuntButton extends JButton
			{ 
				private static final long serialVersionUID = 1L;
	
				boolean appunt=false;
				/**
				 * Dot geometry: a 10-pixel circle at 2,2, in the top-left corner.
				 */
				Ellipse2D.Double circle = new Ellipse2D.Double(2, 2, 10, 10);
				
				public AppuntButton(boolean appunt)
				{
				  this.appunt=appunt;
				}
	
				public void setAppunt(boolean appunt)
				{
				  this.appunt=appunt;
				}
				
				public boolean getAppunt()
				{
					return appunt;
				}
	
				@Override
				protected void paintComponent(Graphics g)
				{
					// The dot is painted before the normal button painting.
					if(appunt)
					{
						((Graphics2D) g).setColor(Color.decode("#52A6F5"));
						((Graphics2D) g).fill(circle);
					}
					super.paintComponent(g);
				}
			}
		}
	
		/**
		 * Month combo. Selecting or setting a month clamps it to 0..11, forwards it to the day
		 * grid and fires a month property change.
		 */
		class AppMonthChooser extends MyComboBox implements ActionListener, AdjustmentListener
		{
			private static final long serialVersionUID = 1L;
			
			private final DateFormatSymbols dfs = new DateFormatSymbols();
			/**
			 * getMonths returns 13 entries, the last one empty for a 12-month calendar, so the
			 * loop adds only the first 12.
			 */
			private final String[] MONTHS = dfs.getMonths();
	
			private int oldBarValue = 0;
			private int month = 0;
			private AppDayChooser dayChooser = null;
			private AppYearChooser yearChooser = null;
	
			private MyComboBox comboBox = this;
	
			public AppMonthChooser()
			{
				this(Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH));
			}
	
			public AppMonthChooser(int month)
			{
				super(null, 13, null);
				dayChooser = null;
				yearChooser = null;
		
				// SET COMBO ITEMS
				for(int i = 0; i < MONTHS.length - 1; i++)
				{									
					comboBox.addItem(MONTHS[i]);
				}
		
				// SET COMBO OPTIONS
				comboBox.addActionListener(this);
				((JLabel) comboBox.getRenderer()).setHorizontalAlignment(JLabel.CENTER);

				// SET COMBO VALUE
				setMonth(month, true);
			}
	
			@Override
			public void actionPerformed(ActionEvent e)
			{		
				int index = comboBox.getSelectedIndex();
				if(index >= 0) setMonth(index, false);
			}
			
			/**
			 * Scrolling so that the value grows steps back a month, and the opposite direction
			 * steps forward. Wrapping past December or January moves the linked year by one.
			 */
			@Override
			public void adjustmentValueChanged(AdjustmentEvent event)
			{
				boolean flag = true;
				int newBarValue = event.getValue();
		
				if(newBarValue > oldBarValue) flag = false;
		
				oldBarValue = newBarValue;
		
				int newMonth = getMonth();
				if(flag)
				{
					if(++newMonth == 12)
					{
						newMonth = 0;
						if(yearChooser != null) yearChooser.setYear(yearChooser.getYear() + 1);
					}
				} 
				else if(--newMonth == -1)
				{
					newMonth = 11;
					if(yearChooser != null) yearChooser.setYear(yearChooser.getYear() - 1);
				}
				setMonth(newMonth);
			}
	
			/**
			 * With bCombo true it also selects the combo item, which raises actionPerformed and a
			 * nested setMonth(index, false). The nested call sees no change and fires nothing, so
			 * this outer call fires the single real month event. The day grid can be told about
			 * the month twice.
			 */
			private void setMonth(int month, boolean bCombo)
			{
				int oldMonth = this.month;
				if(month < 0) this.month = 0;
				else if(month > 11) this.month = 11;
				else this.month = month;
		
				if(bCombo == true) comboBox.setSelectedIndex(this.month);
				if(dayChooser != null) dayChooser.setMonth(this.month);
		
				firePropertyChange("month", oldMonth, this.month);
			}
	
			public void setMonth(int month)
			{
				setMonth(month, true);
			}
	
			public int getMonth()
			{
				return month;
			}
	
			public void setDayChooser(AppDayChooser chooser)
			{
				dayChooser = chooser;
			}
	
			public void setYearChooser(AppYearChooser chooser)
			{
				yearChooser = chooser;
			}
			
			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
			}
	
			public MyComboBox getCombo()
			{
				return comboBox;
			}
		} 
	
		/**
		 * Year spinner from 1900 to 9999 in steps of 1. Spinner edits reach setYear through
		 * stateChanged, which updates the day grid and fires a year property change.
		 */
		class AppYearChooser extends JSpinner implements ChangeListener
		{
			private static final long serialVersionUID = 1L;
			private AppDayChooser dayChooser = null;
			private int year = 0;
	
			public AppYearChooser(int year)
			{
				super(new SpinnerNumberModel(year, 1900, 9999, 1));
		
				// A plain # pattern, so the year shows with no grouping separator.
				NumberEditor editor = new JSpinner.NumberEditor(this, "#");
				editor.getTextField().setHorizontalAlignment(JLabel.CENTER);
				setEditor(editor);
		
				addChangeListener(this);
			}
	
			public void setValue(int year)
			{
				setYear(year);
			}
	
			/**
			 * Stores the year only in the year field; the spinner's own value is not changed here.
			 * Negative values become 1900, values above 9999 become 9999, and others are kept as
			 * given.
			 */
			public void setYear(int year)
			{
				int oldYear = this.year;
				if(year < 0)
				{
					this.year = 1900;
				} 
				else if(year > 9999)
				{
					this.year = 9999;
				} 
				else
				{
					this.year = year;
				}
				if(dayChooser != null) dayChooser.setYear(this.year);
		
				firePropertyChange("year", oldYear, this.year);
			}
	
			/**
			 * Reads the spinner's value, not the year field.
			 */
			public int getYear()
			{
				return Globs.chartoint(getValue().toString());
			}
	
			public void setDayChooser(AppDayChooser chooser)
			{
				dayChooser = chooser;
			}
	
			@Override
			public void stateChanged(ChangeEvent e)
			{
				setYear(getYear());
			}
		}
	}
}
