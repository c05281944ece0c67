/*
 * Shows a modal list of anacap rows, joined with maccatspe and clifor, whose anacap_dtmac falls
 * within the last N days and whose residual quantity is still positive, and returns the rows the
 * user confirms. showDialog creates the dialog, and the constructor blocks in setVisible until
 * dispose. Every search goes through MyTableInputModel.addRows, which starts a MyTask worker. The
 * worker builds the SQL from the search text, column, operator and period, then runs it on its own
 * thread, subtracts the matching macmov quantities from each row and fills the model's vett. The
 * period, the chosen search column and the dialog size are saved with Parapps under the key
 * "Popup_SelLotMac", which is also the simple class name used to read them back.
 */
package program.macellazione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;
import program.db.generali.Parapps;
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
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

@SuppressWarnings("serial")
public class Popup_SelLotMac extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * TYPE_SEL keeps the Ok/Uscita panel and TYPE_VIS removes it in initialize; TYPE_OPT is
	 * compared with equals, so the boxed values are what count.
	 */
	public static Integer TYPE_SEL = 0;
	public static Integer TYPE_VIS = 1;
	private Integer TYPE_OPT = Popup_SelLotMac.TYPE_SEL;
	private String TITOLO = "Lista";
	/**
	 * ORDER BY clause appended to every query; the first run sets it through setOrderBy(false),
	 * and header clicks replace it after that.
	 */
	private String ORDERBY = "";

	public JDialog context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;
	/**
	 * Optional caller filters: anacap_specie and anacap_catspec narrow the WHERE clause, and
	 * pardoc_modericprod selects the initial search operator.
	 */
	private MyHashMap values = null;
	/**
	 * Saved settings read in the constructor; when this is null, every default is kept.
	 */
	public MyHashMap parapps = null;
	
	/**
	 * Worker of the current or last search; addRows ignores new requests while this one is not
	 * done.
	 */
	private MyTask tasklist = null;
		
	private MyPanel panel_total_table = null;
	private MyPanel panel_ricerca = null;
	
	private MyButton btn_daticapo = null;
	private MyLabel lbl_ricerca = null;
	private MyComboBox cmb_ricoper = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyComboBox cmb_ricerca = null;
	private MyTextField txt_periodo = null;
	/**
	 * Columns of lp.TAB_NAME, read only on the first run, with clifor_ragsoc added on each run; a
	 * DATA_COLS entry is searched only if it appears in this list.
	 */
	private ArrayList<String> tab_cols = null;

	private MyLabel lbl_riep = null;
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	/**
	 * When set, releasing the mouse on the header copies the current column widths into
	 * lp.LARGCOLS.
	 */
	private boolean isColWidthChanged = false;
	@SuppressWarnings("unused")
	private int ordercol = 0;

	private MyProgressPanel progress = null;
	
	private MyButton btn_esci = null;
	private MyButton btn_conferma = null;

	/**
	 * Set to true only by the confirm button; Esc and Uscita set it back to false.
	 */
	public boolean ret = false;
	
	private MyFocusListener focusListener = new MyFocusListener();
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Shared between the static showDialog and the dialog instance. showDialog resets it to an
	 * empty list, confirm adds rows to it, and Esc or Uscita set it to null. Closing through the
	 * window frame leaves it as the empty list.
	 */
	private static ArrayList<MyHashMap> valoresel = null; 
	/**
	 * Index 0 searches with LIKE '%text%' and index 1 with LIKE 'text%'; MyTask reads only the
	 * selected index.
	 */
	private static String[] OPER_ITEMS = {
		"Contiene", 
		"Inizia per"
	};
	private Gest_Color gc = null;

	/**
	 * The order of steps matters. initialize must create the components before Gest_Color styles
	 * them and before the saved settings are applied. settaeventi runs after the saved search
	 * column is restored, so restoring it neither starts a search nor saves the index again.
	 */
	private Popup_SelLotMac(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values)
	{
		super(Globs.MENUFRAME, true);
		this.conn = conn;
		this.gl = gl;
		this.TYPE_OPT = opt;
		this.values = values;

		if (this.TYPE_OPT == null)
			this.TYPE_OPT = Popup_SelLotMac.TYPE_VIS;

		// Carica i parametri del programma
		this.parapps = Parapps.findrecord(this.context.getClass().getSimpleName());
		if (titolo != null && !titolo.isEmpty())
			this.TITOLO = titolo;

		// Inizializza componenti Grafiche
		this.gc = new Gest_Color(gl.progname);
		this.initialize();
		this.gc.setComponents(this);
		
		// The period defaults to 30 days; a saved parapps_apporder replaces it unless it equals
		// Globs.DEF_INT.
		this.txt_periodo.setText("30");
		if ( this.parapps != null && !this.parapps.getInt("parapps_apporder").equals(Globs.DEF_INT) )
			this.txt_periodo.setText( this.parapps.getString("parapps_apporder") );
		// cmb_ricerca holds "Tutte le colonne" plus 13 column names, so a saved index of 14 or
		// more is ignored.
		if ( this.parapps != null && this.parapps.getInt("parapps_defcolric") < this.cmb_ricerca.getItemCount() )
			this.cmb_ricerca.setSelectedIndex( this.parapps.getInt("parapps_defcolric") );
		
		// Introduce le azioni dei tasti
		this.settaeventi();
		// Pre-fills the search text from lp.RICINIZ, which the first query then uses as a filter.
		if ( this.table.lp != null && !this.table.lp.RICINIZ.isEmpty() )
			this.txt_ricerca.setText( this.table.lp.RICINIZ );
		// Index 0 or 1 of OPER_ITEMS, taken as is from the caller's value.
		if ( this.values != null && this.values.containsKey("pardoc_modericprod") )
			this.cmb_ricoper.setSelectedIndex( values.getInt("pardoc_modericprod") );
		
		// Queued instead of called directly because the modal setVisible below does not return
		// until dispose; the queued init runs while the dialog is already on screen.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				table_model.init();
			}
		});
		// Blocks here until a button, Esc or the frame closes the dialog, and only then does
		// showDialog read valoresel.
		this.context.setVisible(true);
	}

	/**
	 * Returns null when gl or opt is null or when the user leaves with Esc/Uscita. Otherwise it
	 * returns the confirmed rows, at most one because the table allows single selection, or an
	 * empty list if the window frame was closed.
	 */
	public static ArrayList<MyHashMap> showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values)
	{
		if (gl == null || opt == null)
			return null;
		Popup_SelLotMac.valoresel = new ArrayList<MyHashMap>();
		new Popup_SelLotMac(conn, gl, titolo, opt, values);
		return Popup_SelLotMac.valoresel;
	}

	public void settaText(Component comp)
	{
	}

	/**
	 * Doubles each single quote for use in an SQL literal, e.g. O'Brien becomes O''Brien; null is
	 * returned unchanged.
	 */
	private static String quoteText(String value)
	{
		if (value == null)
			return value;
		return value.replace("'", "''");
	}
	
	/**
	 * Always restarts from the default " ORDER BY anacap_dtmod4car DESC". With inverso true, each
	 * comma-separated term flips direction, so the result is " ORDER BY anacap_dtmod4car ASC".
	 */
	public void setOrderBy(boolean inverso)
	{
		this.ORDERBY = " ORDER BY anacap_dtmod4car DESC";
		
		if (inverso == false)
			return;
				
		// The split keeps empty trailing terms (limit -1). A term with neither ASC nor DESC gets "
		// DESC" appended, and the terms are joined again with commas, with none after the last.
		String [] tmp_orderby = this.ORDERBY.split(",", -1);
		if (tmp_orderby == null) return;
		this.ORDERBY = "";
		for ( int x = 0 ; x < tmp_orderby.length ; x++)
		{
		  if (tmp_orderby[x].contains(" ASC"))
		    tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
		  else if (tmp_orderby[x].contains(" DESC"))
		    tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
		  else
		    tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
		  if (x == tmp_orderby.length - 1)
		    this.ORDERBY = this.ORDERBY.concat(tmp_orderby[x]);
		  else
		    this.ORDERBY = this.ORDERBY.concat(tmp_orderby[x] + ",");
		}
	}
	
	public void settaeventi()
	{
		// Esc anywhere in the window cancels: valoresel becomes null, so showDialog returns null.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke,"ESCAPE");
		this.rootPane.getActionMap().put("ESCAPE", new AbstractAction()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				ret = false;
				Popup_SelLotMac.valoresel = null;
				dispose();
			}
		});

		// Chiusura Popup
		this.context.addWindowListener(new WindowAdapter()
		{
			// Both handlers save the period. dispose from a button fires only windowClosed, while
			// the frame's close button fires windowClosing first, so the value is stored either
			// way.
			@Override
			public void windowClosing(WindowEvent e)
			{
				MyHashMap values = new MyHashMap();
				values.put("parapps_apporder", Popup_SelLotMac.this.txt_periodo.getInt());
				Parapps.setRecord(Popup_SelLotMac.this.context, "Popup_SelLotMac", values);
			}
			@Override
			public void windowClosed(WindowEvent e)
			{
				MyHashMap values = new MyHashMap();
				values.put("parapps_apporder", Popup_SelLotMac.this.txt_periodo.getInt());
				Parapps.setRecord(Popup_SelLotMac.this.context, "Popup_SelLotMac", values);
			}
		});
		
		// Modifica la dimensione del Popup
		this.context.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				// setBounds in sizeDialog runs before the dialog is visible; skipping hidden
				// resizes means only sizes the user sets are stored and reused by sizeDialog.
				if (!Popup_SelLotMac.this.context.isVisible())
					return;
				Dimension dim = Popup_SelLotMac.this.context.getSize();
				MyHashMap values = new MyHashMap();
				values.put("parapps_dlgdimw", dim.width);
				values.put("parapps_dlgdimh", dim.height);
				Parapps.setRecord(Popup_SelLotMac.this.context, "Popup_SelLotMac", values);
			}			
		});			

		// Inserisce le azioni da eseguire quando viene cambiata cella nella tabella dei dati
		Action enterNext = new AbstractAction()
		{
		  // ENTER on the table confirms the selected row through the same path as the Ok button.
		  public void actionPerformed(ActionEvent e)
		  {
		    Popup_SelLotMac.this.table.getSelectedRow();
		    Popup_SelLotMac.this.btn_conferma.doClick();
		  }
		};
		// Bound in both input maps so this binding, not JTable's default ENTER move to the next
		// row, handles the key whether the table or one of its children has focus.
		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		this.table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		this.table.getActionMap().put("enterNext", enterNext);
		this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
		  public void valueChanged(ListSelectionEvent event)
		  {
		    if (event.getValueIsAdjusting())
		      return;
		    Popup_SelLotMac.this.table.getSelectedRow();
		    Popup_SelLotMac.this.table.getSelectedColumn();
		  }
		});
		
		// The header listener handles two things: saving widths after a drag, and choosing the
		// sort column with a single click.
		this.table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent evt)
			{
				if (!Popup_SelLotMac.this.isColWidthChanged)
					return;
                // Copies the widths by view position into LARGCOLS, the same array sizeColumns
                // reads on the next init.
                for (int x = 0; x < Popup_SelLotMac.this.table.getColumnModel().getColumnCount(); ++x) 
                	Popup_SelLotMac.this.table.lp.LARGCOLS[x] = Popup_SelLotMac.this.table.getColumnModel().getColumn(x).getPreferredWidth();
				Popup_SelLotMac.this.isColWidthChanged = false;
			}
			  
			@Override
			public void mouseClicked(MouseEvent evt)
		    {
				// Only single clicks sort; double clicks on the header are ignored.
				if (evt.getClickCount() != 1)
				{
					return;
				}					
				else
				{
					Boolean block = false;
		            TableColumnModel colModel = ((JTableHeader)evt.getSource()).getTable().getColumnModel();
		            int col = colModel.getColumnIndexAtX(evt.getX());
		            String tempcols[] = Popup_SelLotMac.this.table.lp.DATA_COLS;
		            // Column position from the click's x coordinate; clicks past the DATA_COLS
		            // length do nothing, and a table prefix such as "t.col" is stripped before any
		            // index lookup.
		            if (col >= tempcols.length) return;
		            String colsel = tempcols[col];
		            if (colsel.indexOf(".") != -1) colsel = colsel.substring(colsel.indexOf(".") + 1);
		            // With ORDER_COLS set, as initialize does for all 13 columns, the flag alone
		            // decides. Without it, a column can be sorted only if it is indexed in
		            // TAB_NAME or in a LEFT JOIN table.
		            if (Popup_SelLotMac.this.table.lp.ORDER_COLS != null)
		            {
		              if (col >= Popup_SelLotMac.this.table.lp.ORDER_COLS.length) return;
		              if (!Popup_SelLotMac.this.table.lp.ORDER_COLS[col]) return;
		            }
		            else
		            {
		            	block = true;
		            	ArrayList<String> indexes = Globs.DB.getTableIndexes(Popup_SelLotMac.this.table.lp.TAB_NAME);
		            	if (indexes.contains(colsel)) block = false;
		            	if (!Popup_SelLotMac.this.table.lp.JOIN.isEmpty())
		            	{
		            		ArrayList<String> table_join = new ArrayList<String>();
		            		// Extracts the table names between "LEFT JOIN " and " ON ". For
		            		// example, "LEFT JOIN a ON x=y" gives start 10 and end 11, so "a" is
		            		// collected; the loop stops when no " ON " remains or a substring goes
		            		// out of range.
		            		int start = Popup_SelLotMac.this.table.lp.JOIN.toUpperCase().indexOf("LEFT JOIN ", 0) + 10;
		            		int end = Popup_SelLotMac.this.table.lp.JOIN.toUpperCase().indexOf(" ON ", 0);
		            		while (end != -1)
		            		{
		            			try {
		            				table_join.add(Popup_SelLotMac.this.table.lp.JOIN.substring(start, end));
		            				start = Popup_SelLotMac.this.table.lp.JOIN.toUpperCase().indexOf("LEFT JOIN ", end + 1) + 10;
		            				end =  Popup_SelLotMac.this.table.lp.JOIN.toUpperCase().indexOf(" ON ", end + 1);  
		            			} catch (StringIndexOutOfBoundsException e) { break; }
		            		}
		            		for (int x = 0; x < table_join.size(); x++)
		            		{
				            	indexes = Globs.DB.getTableIndexes(table_join.get(x));
				            	if (indexes.contains(colsel)) block = false;
		            		}
		            	}
		            	if (block) return;
		            }
		            Popup_SelLotMac.this.ordercol = col;
		            // The direction toggles on every click whatever column was sorted before. The
		            // initial DESC order becomes ASC, so a first click on Lotto gives " ORDER BY
		            // anacap_lotmac ASC", and a second click gives DESC.
		            if (Popup_SelLotMac.this.ORDERBY.contains(" DESC"))
		              Popup_SelLotMac.this.ORDERBY = " ORDER BY " + tempcols[col] + " ASC";
		            else if (Popup_SelLotMac.this.ORDERBY.contains(" ASC"))
		              Popup_SelLotMac.this.ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
		            else
		              Popup_SelLotMac.this.ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
		            // Reruns the query with init false, so the new ORDERBY is kept rather than
		            // reset by setOrderBy.
		            Popup_SelLotMac.this.table_model.addRows(false, 0);
		            return;
		          }
		        }
		      });
		      this.table.addMouseListener(new MouseListener()
		      {
		        public void mousePressed(MouseEvent arg0) {}
		  
		        public void mouseReleased(MouseEvent arg0) {}
		  
		        public void mouseEntered(MouseEvent e) {}
		  
		        public void mouseExited(MouseEvent e) {}
		  
		        public void mouseClicked(MouseEvent e)
		        {
		          // Double-clicking a selected row confirms it like the Ok button; a double-click
		          // with nothing selected does nothing.
		          if (e.getClickCount() == 2)
		          {  
		            int rowsel = Popup_SelLotMac.this.table.getSelectedRow();
		            if (rowsel == -1) return;
		            Popup_SelLotMac.this.btn_conferma.doClick();
		          }
		        	
		        }
		      });
		      // Visualizza dati collegati al Capo
		      this.btn_daticapo.addActionListener(new ActionListener()
		      {
		        public void actionPerformed(ActionEvent arg0)
		        {
		          int[] selrows = Popup_SelLotMac.this.table.getSelectedRows();
		          // Opening the detail program needs exactly one selected row.
		          if ((selrows.length == 0) || (selrows.length > 1)) 
		          {
		            Globs.mexbox(Popup_SelLotMac.this.context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
		            return;
		          }
		          
		          MyHashMap row = Popup_SelLotMac.this.table_model.getRowAt(selrows[0]);
		          if (row == null)
		          {
		            Globs.mexbox(Popup_SelLotMac.this.context, "Attenzione", "Riga selezionata non valida!", JOptionPane.WARNING_MESSAGE);
		            return;
		          }
		          
		          // Builds a key string such as
		          // PAR_TMPKEYS=anacap_specie=S~anacap_codcapo=C~anacap_anno=A~anacap_numint=N,
		          // using "~" between pairs, and opens mac0100 in dialog mode with it.
		          String param = Gest_Lancio.PAR_TMPKEYS + "=";
		          param = param + "anacap_specie" + "=" + row.getString("anacap_specie") + "~";
		          param = param + "anacap_codcapo" + "=" + row.getString("anacap_codcapo") + "~";
		          param = param + "anacap_anno" + "=" + row.getString("anacap_anno") + "~";
		          param = param + "anacap_numint" + "=" + row.getInt("anacap_numint");
		          MyClassLoader.execPrg(Popup_SelLotMac.this.context, "mac0100", param, Gest_Lancio.VISMODE_DLG);
		        }
		      });
		      // Inizio ricerca dati
		      this.btn_ricerca.addActionListener(new ActionListener()
		      {
		        public void actionPerformed(ActionEvent arg0)
		        {
		          // A new search clears the rows and keeps the current ORDERBY.
		          Popup_SelLotMac.this.table_model.addRows(false, 0);
		        }
		      });
		      // Avvia la ricerca alla pressione di Invio
		      this.txt_ricerca.addKeyListener(new KeyAdapter()
		      {
		        public void keyReleased(KeyEvent e) {}
		  
		        public void keyTyped(KeyEvent e) {}
		  
		        public void keyPressed(KeyEvent e)
		        {
		          // ENTER in the search field runs the search through the button, so both paths
		          // share one listener.
		          if (e.getKeyCode() == KeyEvent.VK_ENTER)
		            Popup_SelLotMac.this.btn_ricerca.doClick();
		        }
		      });
		      this.cmb_ricerca.addActionListener(new ActionListener()
		      {
		        public void actionPerformed(ActionEvent arg0)
		        {
		          // Changing the column reruns the search at once and saves the chosen index,
		          // which the constructor restores next time.
		          Popup_SelLotMac.this.table_model.addRows(false, 0);
		          MyHashMap values = new MyHashMap();
		          values.put("parapps_defcolric", Popup_SelLotMac.this.cmb_ricerca.getSelectedIndex());
		          Parapps.setRecord(Popup_SelLotMac.this.context, "Popup_SelLotMac", values, true);
		        }
		      });
		      // Conferma le righe selezionate
		      this.btn_conferma.addActionListener(new ActionListener()
		      {
		        public void actionPerformed(ActionEvent e)
		        {
		          // Adds each selected row from the model to valoresel, skipping indexes the model
		          // cannot resolve; an empty selection only warns and keeps the dialog open.
		          int[] selrows = Popup_SelLotMac.this.table.getSelectedRows();
		          if (selrows.length == 0)
		          {
		            Globs.mexbox(Popup_SelLotMac.this.context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
		            return;
		          }
		          
		          for (int x = 0; x < selrows.length; x++)
		          {
		            MyHashMap row = Popup_SelLotMac.this.table_model.getRowAt(selrows[x]);
		            if (row != null) Popup_SelLotMac.valoresel.add(row);
		          }
		          
		          Popup_SelLotMac.this.ret = true;
		          Popup_SelLotMac.this.dispose();
		        }
		      });
		      // Esce dalla finestra dell'operazione
		      this.btn_esci.addActionListener(new ActionListener()
		      {
		        public void actionPerformed(ActionEvent e)
		        {
		          // Uscita cancels like Esc: showDialog will return null.
		          Popup_SelLotMac.valoresel = null;
		          Popup_SelLotMac.this.ret = false;
		          Popup_SelLotMac.this.dispose();
		        }
		      });
		    }
	
	/**
	 * On focus loss of a MyTextField it hands the component to settaText; events from any other
	 * source are ignored.
	 */
	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent arg0)
		{
			if ( !(arg0.getSource() instanceof MyTextField) )
				return;
			MyTextField obj = (MyTextField) arg0.getSource();
		}
	  
		public void focusLost(FocusEvent arg0)
		{
			if ( !(arg0.getSource() instanceof MyTextField) )
				return;
			MyTextField obj = (MyTextField) arg0.getSource();
			Popup_SelLotMac.this.settaText(arg0.getComponent());
		}
	}
	
	/**
	 * Runs one search. doInBackground fills table_model.vett off the event thread, and done later
	 * refreshes the table on the event thread, so the table learns of new rows only in done.
	 */
	class MyTask extends SwingWorker<Object, Object> 
	{
		private String query = "";
	    private String ret = Globs.RET_OK;
	    private DatabaseActions tab = null;
	    private ResultSet rs = null;
	    private boolean init = false;
	    private Integer DIR = 0;
	    
	    public MyTask(boolean init, Integer dir)
	    {
	    	this.init = init;
	    	this.DIR = dir;
	    }

		@Override
		protected String doInBackground()
	    {
	    	try
	    	{
	    		setMessage(1, "Esecuzione query...");
         
	    		// maccatspe supplies maccatspe_descript and clifor supplies clifor_ragsoc; the
	    		// customer join is limited to Clifor.TYPE_CLI codes.
	    		String join = " LEFT JOIN maccatspe ON anacap_specie = maccatspe_codespecie AND anacap_catspec = maccatspe_codecatspe"
	    				+ " LEFT JOIN clifor ON clifor_code = anacap_clivivo AND clifor_codetype = " + Clifor.TYPE_CLI;
	    		
	    		// A period of 0 falls back to 30 days and is written back into the field, so the
	    		// stored value also becomes 30.
	    		int giorni = Popup_SelLotMac.this.txt_periodo.getInt();
	    		if ( giorni == 0 )
	    		{
	    			giorni = 30;
	    			Popup_SelLotMac.this.txt_periodo.setText( String.valueOf(giorni) );
	    		}	    		
	    		
	    		// Cut-off is today minus the period. For 30 days, only rows whose anacap_dtmac is
	    		// on or after that date, formatted by calendartochar, are read.
	    		Calendar c = Calendar.getInstance();
	    		c.add(Calendar.DATE, -giorni);
	    		
	    		String where = Globs.DEF_STRING;
	    		// The caller's species and category filters are added only when present, with
	    		// their values escaped through quoteText.
	    		if ( values != null && !values.isEmpty() )
	    		{
	    			if ( !values.getString("anacap_specie").isEmpty() )
	    				where = where.concat(" @AND anacap_specie = '" + quoteText(values.getString("anacap_specie")) + "'");
	    			if ( !values.getString("anacap_catspec").isEmpty() )
	    				where = where.concat(" @AND anacap_catspec = '" + quoteText(values.getString("anacap_catspec")) + "'");
	    		}
	    		where = where.concat(" @AND anacap_dtmac >= '" + Globs.calendartochar(c, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
	    		
	    		// tab_cols is loaded only on the init run, so later searches reuse the first list.
	    		if (init == true)
	    		  Popup_SelLotMac.this.tab_cols = Globs.DB.getTableCols(Popup_SelLotMac.this.conn, Popup_SelLotMac.this.table.lp.TAB_NAME); // Cerchiamo le colonne effettive								
	    		if (Popup_SelLotMac.this.tab_cols != null)
	    		  Popup_SelLotMac.this.tab_cols.add("clifor_ragsoc");
	    		
	    		ArrayList<String> ric_cols = new ArrayList<String>();
	    		
	    		// Index 0 ("Tutte le colonne") searches every DATA_COLS entry found in tab_cols;
	    		// index k searches only DATA_COLS[k-1]. If that column is not in tab_cols,
	    		// ric_cols stays empty and the text adds no condition.
	    		if (Popup_SelLotMac.this.cmb_ricerca.getSelectedIndex() <= 0)
	    		{
	    			for (int x = 0 ; x < Popup_SelLotMac.this.table.lp.DATA_COLS.length; x++)
	    			{
	    				if (Popup_SelLotMac.this.tab_cols.contains(Popup_SelLotMac.this.table.lp.DATA_COLS[x]))
	    					ric_cols.add(Popup_SelLotMac.this.table.lp.DATA_COLS[x]);
	    			}
	    		}
	    		else if (Popup_SelLotMac.this.tab_cols.contains(Popup_SelLotMac.this.table.lp.DATA_COLS[Popup_SelLotMac.this.cmb_ricerca.getSelectedIndex() - 1]))
	    			ric_cols.add(Popup_SelLotMac.this.table.lp.DATA_COLS[Popup_SelLotMac.this.cmb_ricerca.getSelectedIndex() - 1]);

	    		String RICERCA = "";
	    		if (!Popup_SelLotMac.this.txt_ricerca.getText().isEmpty())
	    		{	
	    			String txtricerca = Popup_SelLotMac.this.txt_ricerca.getText();
	    			// A full dd/mm/yyyy date is turned into yyyy-mm-dd, e.g. "01/01/2000" becomes
	    			// "2000-01-01"; partial dates are searched as typed.
	    			if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')
	    			{
	    				txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
	    			}
	    			// Backslashes are doubled first, then each quote becomes two quotes; the
	    			// replacement "\\'\\'" yields '' because the backslash escapes in replaceAll.
	    			txtricerca = txtricerca.replace("\\", "\\\\");
	    			txtricerca = txtricerca.replaceAll("'", "\\'\\'");
	    			if (ric_cols != null && ric_cols.size() > 0)
	    			{
	    				String ricoper = " LIKE '%";
	    				if ( Popup_SelLotMac.this.cmb_ricoper.getSelectedIndex() == 1 )
	    					ricoper = " LIKE '";
	    				// For text abc on two columns with "Contiene" this builds " @AND
	    				// (anacap_specie LIKE '%abc%' OR anacap_codcapo LIKE '%abc%')".
	    				RICERCA += " @AND (";
	    				for (int x = 0 ; x < ric_cols.size() ; x++)
	    				{	
	    					if (x == ric_cols.size() - 1)
	    						RICERCA += ric_cols.get(x) + ricoper + txtricerca + "%')";
	    					else
	    						RICERCA += ric_cols.get(x) + ricoper + txtricerca + "%' OR ";
	    				}
	    			}
	    		}
	    		
	    		where = where.concat(RICERCA);
	    		
	    		where = where.replaceFirst("@AND", "WHERE");
	    		where = where.replaceAll("@AND", "AND");
	    		  
	    		// The subquery uses the same join and filters, so every row carries the total
	    		// number of matches as totcount.
	    		String count = ", (SELECT COUNT(*) FROM anacap" + join + where + ") AS totcount";
	 
	    		// Only the first run sets the default order; later runs keep whatever the header
	    		// chose.
	    		if (init == true) setOrderBy(false);
	    		  
            	query = "SELECT * " + count + " FROM " + "anacap" + join + where + Popup_SelLotMac.this.ORDERBY; 
            	            	
	    		tab = new DatabaseActions(context, conn, "anacap", Popup_SelLotMac.this.gl.applic);
	    		// The query runs on its own thread so that the cancel button can call cancel on
	    		// the running statement while this worker waits in join.
	    		Thread t = new Thread(new Runnable()
	    		{
	    			public void run()
	    			{
	    				rs = tab.selectQuery(query);
	    			}
	    		}); 
	    		// A new listener is added on every run; it removes itself while the confirmation
	    		// box is open and adds itself back if the user answers No.
	    		Popup_SelLotMac.this.progress.btn_annulla.addActionListener(new ActionListener()
	    		{
	    			public void actionPerformed(ActionEvent e)
	    			{
	    				if (Popup_SelLotMac.this.progress.isCancel())
	    					return;
	    				Popup_SelLotMac.this.progress.btn_annulla.removeActionListener(this);
	    				Object[] opt =
	    				{
	    					"    Si    ", "    No    "
	    				};
	    				// opt[1] ("No") is the default, and only a return value of 0 ("Si") goes
	    				// on to cancel.
	    				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	    				if (retmsg != 0) {
	    					Popup_SelLotMac.this.progress.btn_annulla.addActionListener(this);
	    					return;
	    				}
	    				Popup_SelLotMac.this.progress.setCancel(true);
	    				try
	    				{
	    					// Stops the running statement. The run is then reported as cancelled
	    					// through progress.isCancel, checked after join and in the row loop.
	    					tab.ps_query.cancel();
	    					ret = Globs.RET_CANCEL;
	    				}
	    				catch (SQLException e1)
	    				{
	    					Globs.gest_errore(null, e1, true, false);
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
	    			return Globs.RET_CANCEL;
	    		}
	    		if (Popup_SelLotMac.this.progress.isCancel())
	    			return Globs.RET_CANCEL;
	    		// A null result set from selectQuery is reported as no data.
	    		if (rs == null)
	    			return Globs.RET_NODATA;
	    		// Reads the current row, computes its residual and advances with next until
	    		// isAfterLast; the cancel flag is checked on every row.
	    		while (!rs.isAfterLast())
	    		{
	    			if (Popup_SelLotMac.this.progress.isCancel())
	    				return Globs.RET_CANCEL;
	    			MyHashMap row = new MyHashMap();
	    			row.putRowRS(rs, false);
	    			if (row.isEmpty())
	    				continue;
	    			
	    			// Quantità residua: peso del capo meno i movimenti registrati sul lotto
	    			row.put("resqta", row.getDouble("anacap_carcpeso"));
	    			
	    			// The movements must match the row on species, capo code, year, internal
	    			// number and lot; numint is numeric and the other fields are quoted.
	    			String where_macmov = Globs.DEF_STRING;
	    			where_macmov = where_macmov.concat(" @AND macmov_specie = '" + quoteText(row.getString("anacap_specie")) + "'");
	    			where_macmov = where_macmov.concat(" @AND macmov_codcapo = '" + quoteText(row.getString("anacap_codcapo")) + "'");
	    			where_macmov = where_macmov.concat(" @AND macmov_anno = '" + quoteText(row.getString("anacap_anno")) + "'");
	    			where_macmov = where_macmov.concat(" @AND macmov_numint = " + row.getInt("anacap_numint"));
	    			where_macmov = where_macmov.concat(" @AND macmov_lotmac = '" + quoteText(row.getString("anacap_lotmac")) + "'");
	    					    			
	    			where_macmov = where_macmov.replaceFirst("@AND", "WHERE");
	    			where_macmov = where_macmov.replaceAll("@AND", "AND");
	    			
	    			// One extra macmov query per anacap row, using a separate DatabaseActions with
	    			// three false flags.
	    			ResultSet macmov = new DatabaseActions(context, conn, "macmov", Popup_SelLotMac.this.gl.applic, false, false, false).selectQuery(
	    					"SELECT * FROM macmov" + where_macmov);
	    			
	    			if ( macmov != null )
	    			{
	    				while (!macmov.isAfterLast())
	    				{
	    					// Residual = anacap_carcpeso minus the sum of macmov_quantita. For
	    					// example, 250.0 - 100.0 - 120.5 gives 29.5.
	    					row.put("resqta", row.getDouble("resqta") - macmov.getDouble("macmov_quantita"));
	    					macmov.next();
	    				}
	    				// Rounded to two decimals before the comparison below.
	    				row.put("resqta", Globs.DoubleRound(row.getDouble("resqta"), 2));
	    				macmov.close();
	    			}

	    			// Only rows whose residual is above Globs.DEF_DOUBLE are listed; the others
	    			// are read but dropped.
	    			if ( row.getDouble("resqta").compareTo(Globs.DEF_DOUBLE) > 0 )
	    				Popup_SelLotMac.this.table_model.vett.add(row);
	    			
	    			rs.next();
	    		}
	    		if (Popup_SelLotMac.this.progress.isCancel())
	    			return Globs.RET_CANCEL;
	    		if (Popup_SelLotMac.this.table_model.vett == null)
	    			return Globs.RET_NODATA;
	    	}
	    	catch (SQLException e)
	    	{
	    		// SQL errors are reported against the dialog and the run ends with RET_ERROR; done
	    		// still refreshes the table with whatever rows were added.
	    		Globs.gest_errore(context, e, true, true);
	    		return Globs.RET_ERROR;
	    	}
	    	return Globs.RET_OK;
	    }
	    
		/**
		 * get is called to surface an interrupt or an execution exception; on success the table is
		 * refreshed, the count label shows the row count and the first cell is selected and
		 * focused.
		 */
		protected void done()
	    {
	      setMessage(3, null);
	      try
	      {
	        String ret = (String)get();
	        
	    	Popup_SelLotMac.this.table_model.fireTableDataChanged();
	    	Popup_SelLotMac.this.lbl_riep.setText(String.valueOf(Popup_SelLotMac.this.table.getRowCount()));
	    	Popup_SelLotMac.this.table_model.setSelectedCell(0, 0, true);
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
	    
	    /**
	     * Modes 0 to 2 forward the text to the matching progress message line, mode 3 closes the
	     * progress panel, and other modes do nothing.
	     */
	    public void setMessage(int mode, String str)
	    {
	      switch (mode)
	      {
	      case 0: 
	    	Popup_SelLotMac.this.progress.setmex(0, str);
	    	break;
	      case 1: 
	    	Popup_SelLotMac.this.progress.setmex(1, str);
	    	break;
	      case 2: 
	    	Popup_SelLotMac.this.progress.setmex(2, str);
	    	break;
	      case 3: 
		    Popup_SelLotMac.this.progress.finish();
		    break;
	      }
	    }
	}

	/**
	 * Serves vett to the table. DATA_COLS gives the map key for each column, NAME_COLS the headers
	 * and LARGCOLS the widths, and all three are indexed by the same column number.
	 */
	class MyTableInputModel extends AbstractTableModel
	{ 
	  private static final long serialVersionUID = 1L;
	  private MyTableInput TABLE = null;
	  /**
	   * Rows shown in the table; addRows replaces the list before each search, and MyTask fills
	   * it.
	   */
	  ArrayList<MyHashMap> vett = null;

	  public MyTableInputModel(MyTableInput table)
	  {
	    this.TABLE = table;
	    if (this.TABLE != null)
	    	this.TABLE.setModel(this);
	  }

	  /**
	   * Must run before any search: it creates vett, applies the widths and bounds, and starts the
	   * first search with init true, which loads tab_cols and the default order.
	   */
	  public void init()
	  {
	    this.vett = new ArrayList<MyHashMap>();
	    sizeColumns();
	    sizeDialog();
	    addRows(true, 0);
	  }
	  
	  public void sizeDialog()
	  {
		  int fWidth = 500, fHeight = 500;
		  
		  // When LARGFORM is 0, the width is the sum of the column widths plus 50. With the widths
		  // set by sizeColumns this is 1150 + 50 = 1200.
		  if ( this.TABLE.lp.LARGFORM == 0 )
		  {
			  fWidth = 0;
			  for ( int x = 0 ; x < Popup_SelLotMac.this.table.getColumnModel().getColumnCount() ; x++ )
				  fWidth += Popup_SelLotMac.this.table.getColumnModel().getColumn(x).getWidth();
			  fWidth += 50;
		  }
		  else
			  fWidth = this.TABLE.lp.LARGFORM;
		  
		  // Only a width over the screen width is reduced, to 80% of the screen. For example, 1200
		  // on a 1024-pixel screen gives 1024 - 204 = 820.
		  if ( fWidth > Popup_SelLotMac.this.risoluzione.width)
			  fWidth = Popup_SelLotMac.this.risoluzione.width - ((Popup_SelLotMac.this.risoluzione.width * 20) / 100);

		  fHeight = Popup_SelLotMac.this.risoluzione.height / 2;

		  // A saved size replaces the computed one only when both values are set and neither is
		  // larger than the screen.
		  if ( Popup_SelLotMac.this.parapps != null
			&& !Popup_SelLotMac.this.parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT)
		    && !Popup_SelLotMac.this.parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT)
		    && Popup_SelLotMac.this.parapps.getInt("parapps_dlgdimw").compareTo(Popup_SelLotMac.this.risoluzione.width) <= 0
		    && Popup_SelLotMac.this.parapps.getInt("parapps_dlgdimh").compareTo(Popup_SelLotMac.this.risoluzione.height) <= 0   )
		  {
				fWidth = Popup_SelLotMac.this.parapps.getInt("parapps_dlgdimw");
				fHeight = Popup_SelLotMac.this.parapps.getInt("parapps_dlgdimh");
		  }
		    // Centres the dialog; for example, 1200 wide on a 1920 screen gives x = 360.
		    int x = (Popup_SelLotMac.this.risoluzione.width - fWidth) / 2;
		    int y = (Popup_SelLotMac.this.risoluzione.height - fHeight) / 2;
		    Popup_SelLotMac.this.context.setBounds(x, y, fWidth, fHeight);
	  }
	  
	  /**
	   * Sets min, current and preferred width from LARGCOLS, indexed by view position, so columns
	   * cannot be shrunk below their configured width.
	   */
	  public void sizeColumns()
	  {
		  for ( int x = 0 ; x < this.TABLE.getColumnModel().getColumnCount() ; x++ )
		  {
			  this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
			  this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
			  this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
		  }
	  }

	  public int getColumnCount()
	  {
		  return (this.TABLE.lp.NAME_COLS == null) ? 0 : this.TABLE.lp.NAME_COLS.length;
	  }

	  public int getRowCount()
	  {
		  return (this.vett == null) ? 0 : this.vett.size();
	  }
 
	  /**
	   * Finds a column by its header text (NAME_COLS) through AbstractTableModel.findColumn,
	   * returning -1 when none matches; getColIndex below searches by data key instead.
	   */
	  public Integer getColIndexModel(String columnName)
	  {
		  int columnIndex = -1;
		  columnIndex = super.findColumn(columnName);
		  return columnIndex;
	  } 
	  
	  /**
	   * Returns the position of the first DATA_COLS entry equal to columnName, or -1.
	   */
	  public Integer getColIndex(String columnName)
	  {
		  int columnIndex = -1;
		  for ( int x = 0 ; x < this.TABLE.lp.DATA_COLS.length ; x++ )
			  if ( this.TABLE.lp.DATA_COLS[x].equals(columnName) )
			  {
				  columnIndex = x;
				  break;
			  }
		  return columnIndex;
	  }
	  
	  public String getColName(int columnIndex)
	  {
		  return this.TABLE.lp.DATA_COLS[columnIndex];
	  }
	  
	  /**
	   * The class comes from the value in the first row, so all rows of a column are treated as
	   * that type; with no rows, or a missing or null value, it is Object.
	   */
	  @SuppressWarnings({
	    "rawtypes", "unchecked"
	})
	public Class getColumnClass(int columnIndex)
	  {
		  if (this.vett == null)
			  return Object.class;
		  if ( this.vett.size() > 0 && this.vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex]) )
		  {
			  if ( this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null )
				  return this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
			  else
				  return Object.class;
		  }
		  else
			  return Object.class;
	  }
	  
	  public String getColumnName(int columnIndex)
	  {
	    return this.TABLE.lp.NAME_COLS[columnIndex];
	  }
	  
	  /**
	   * Out-of-range rows or columns are ignored, so calling this on an empty table, as done does
	   * after a search with no rows, has no effect.
	   */
	  public void setSelectedCell(int row, int col, boolean focustable)
	  {
	    if ((row < 0) || (row >= this.TABLE.getRowCount()))
	      return;
	    if ((col < 0) || (col >= this.TABLE.getColumnCount()))
	      return;
	    if (focustable)
	      this.TABLE.requestFocusInWindow();
	    this.TABLE.setRowSelectionInterval(row, row);
	    this.TABLE.setColumnSelectionInterval(col, col);
	    this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
	  }
	  
	  /**
	   * Searches from the row after the selection, wrapping to row 0, for a case-insensitive
	   * literal match (flag 2 is Pattern.CASE_INSENSITIVE). With 5 rows and row 2 selected it
	   * checks rows 3, 4, 0, 1, 2 and stops on returning to 3.
	   */
	  @SuppressWarnings("unused")
	public void searchText(String text)
	  {
	    if (this.TABLE.getRowCount() == 0) return;
	    boolean trovato = false;
	    int rowIndex = this.TABLE.getSelectedRow();
	    if (rowIndex == -1) rowIndex = 0;
	    if (rowIndex + 1 < this.TABLE.getRowCount())
	      ++rowIndex;
	    else
	      rowIndex = 0;
	    int findrow = rowIndex;
	    int findcol = 0;
	    while (!trovato)
	    {
	      for (findcol = 0; findcol < this.TABLE.getColumnCount(); findcol++)
	      {
	        String strtable = String.valueOf(this.TABLE.getValueAt(findrow, findcol));
	        if ((strtable != null) && (Pattern.compile(Pattern.quote(text), 2).matcher(strtable).find()))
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
	      ++findrow;
	      if (findrow == this.TABLE.getRowCount())
	        findrow = 0;
	      if (findrow == rowIndex) break;
	    }
	  }
	  /**
	   * Returns null for a missing list or an index outside it, which the button handlers check
	   * before using the row.
	   */
	  public MyHashMap getRowAt(int rowIndex)
	  {
		  if (this.vett == null || rowIndex < 0 || rowIndex >= this.vett.size())
			  return null;
		  else
			  return this.vett.get(rowIndex);
	  }
		  
	  /**
	   * Past the end it returns "", and for a missing key or a null value it returns null.
	   * Integer, Double and String values are returned as they are, and any other type is returned
	   * unchanged.
	   */
	  public Object getValueAt(int rowIndex, int columnIndex)
	  {
		Object ret = null;
		if ( rowIndex >= this.vett.size())
			return "";
		if (this.vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex]))
		{
		  Object value = this.vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
		  Integer int_val = 0;
		  Double double_val = Globs.DEF_DOUBLE;
		  String str_val = "";
		  if (value != null)
		  {
		    ret = value;
		    if (value instanceof Integer)
		    {
		      int_val = (Integer)value;
		      str_val = String.valueOf(int_val);
		      ret = int_val;
		    }
		    else if (value instanceof Double)
		    {
		      double_val = (Double)value;
		      str_val = String.valueOf(double_val);
		      ret = double_val;
		    }
		    else if (value instanceof String)
		    {
		      str_val = (String)value;
		      ret = str_val;
		    }
		  }
		}
		return ret;
	  }
	
	  /**
	   * Stores the value under the column's DATA_COLS key, then refreshes the table and reselects
	   * the edited cell.
	   */
	  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	  {
		  if (rowIndex < this.vett.size())
			  this.vett.get(rowIndex).put(getColName(columnIndex), aValue);
		  super.fireTableDataChanged();
		  this.setSelectedCell(rowIndex, columnIndex, false);
		  this.TABLE.requestFocusInWindow();
	  }
	  
	  /**
	   * Does nothing while a search is still running. Otherwise it clears the rows at once, queues
	   * a new worker on the event thread and starts the progress bar from 0 to 100.
	   */
	  public void addRows(boolean init, Integer dir)
	  {
	    if ((Popup_SelLotMac.this.tasklist != null) && (!Popup_SelLotMac.this.tasklist.isDone())) return;
	    delAllRow();
	    Popup_SelLotMac.this.tasklist = new MyTask(init, dir);
	    SwingUtilities.invokeLater(new Runnable()
	    {
	      public void run() {
	    	  Popup_SelLotMac.this.tasklist.execute();
	      }
	    });
	    Popup_SelLotMac.this.progress.init(0, 100, 0, true);
	  }
	  
	  public void delRow(int rowIndex)
	  {
		  if (rowIndex < this.vett.size())
			  this.vett.remove(rowIndex);
		  super.fireTableRowsDeleted(rowIndex, rowIndex);
	  }
	  
	  /**
	   * Replaces vett with a new list instead of clearing it in place.
	   */
	  public void delAllRow()
	  {
		  this.vett = new ArrayList<MyHashMap>();
		  super.fireTableDataChanged();
	  }
	  
	  /**
	   * A cell is editable only if its column has a cell editor; no editor is set here, so all
	   * cells are read-only.
	   */
	  public boolean isCellEditable(int rowIndex, int columnIndex)
	  {
	    if ((rowIndex < 0) || (this.vett == null))
	      return false;
	    if (this.TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) 
	      return false;
	    return true;
	  }
	}
	
	/**
	 * Builds the layout: the search bar and period field above the table, the progress panel and
	 * record count below it, and the Ok/Uscita buttons at the bottom. It also defines the
	 * ListParams that the model and MyTask depend on.
	 */
	public void initialize()
	{
		this.setTitle(Lang.traduci(this.TITOLO));
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Blocks input to all other windows of the toolkit while the dialog is open, not just its
		// owner.
		this.setModalityType(ModalityType.TOOLKIT_MODAL);

		// Pannello Totale
		this.panel_total_table = new MyPanel(null, new BorderLayout(), null);
		this.getContentPane().add(this.panel_total_table);
		
		// Pannello nord
		MyPanel panel_north = new MyPanel(this.panel_total_table, BorderLayout.NORTH, null, null);
		panel_north.setLayout(  new BoxLayout(panel_north, BoxLayout.PAGE_AXIS) );

		// Pannello Ricerca
		int btn_height = 18;
		int btn_width = 18;
	
		MyPanel panel_table = new MyPanel(this.panel_total_table, BorderLayout.CENTER, null, "");
		panel_table.setLayout(  new BoxLayout(panel_table, BoxLayout.PAGE_AXIS) );
		
		MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
		panel_funzlista.setLayout( new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS) );

		this.panel_ricerca = new MyPanel(panel_funzlista, null, null, "");
		this.panel_ricerca.setLayout( new BoxLayout(this.panel_ricerca, BoxLayout.PAGE_AXIS) );
		
		MyPanel panel_ricerca_1 = new MyPanel(this.panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 3), null);
		
		this.btn_daticapo = new MyButton(panel_ricerca_1, btn_height, btn_width, "binocolo.png", null, "Visualizza dati", 10);
		this.lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);
		this.cmb_ricoper = new MyComboBox(panel_ricerca_1, 15, Popup_SelLotMac.OPER_ITEMS);
		this.txt_ricerca = new MyTextField(panel_ricerca_1, 20, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
		this.txt_ricerca.setName("txt_ricerca");
		this.btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
		panel_ricerca_1.add( Box.createHorizontalStrut(15) );
		this.cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
		this.cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
		panel_ricerca_1.add( Box.createHorizontalStrut(15) );
		
		MyPanel panel_ricerca_2 = new MyPanel(this.panel_ricerca, new FlowLayout(FlowLayout.RIGHT, 5, 3), null);
		
		new MyLabel(panel_ricerca_2, 0, 0, "Periodo ricerca capi (Giorni dalla Macellazione)", 4, null);
		this.txt_periodo = new MyTextField(panel_ricerca_2, 5, "N003", "Periodo nel quale cercare la movimentazione dei capi di ogni lotto di macellazione (Espresso in Giorni)");

		// Tabella
		ListParams lp = new ListParams("anacap");
		// The four arrays run in parallel over 13 columns. "resqta" (Disponibilità) is not read
		// from the database but computed in MyTask, and maccatspe_descript and clifor_ragsoc come
		// from the joins.
		lp.LARGCOLS = new Integer[] { 80, 140, 50, 60, 130, 60, 90, 130, 90, 90, 55, 75, 100 };
		lp.NAME_COLS = new String[] { "Specie", "Codice", "Anno", "N.Int.", "Categoria", "Mod4", "Data Mod4", "Cliente", "Data Mac.", "Lotto", "N.Capi", "Peso", "Disponibilità" };
		lp.DATA_COLS = new String[] { "anacap_specie", "anacap_codcapo", "anacap_anno", "anacap_numint", "maccatspe_descript",
				"anacap_mod4car", "anacap_dtmod4car", "clifor_ragsoc", "anacap_dtmac", "anacap_lotmac", "anacap_numcapi", "anacap_carcpeso", "resqta" };
		lp.ORDER_COLS = new Boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true };
        // Item 0 is the "all columns" entry, so item k stands for DATA_COLS[k-1], the mapping
        // MyTask relies on.
        this.cmb_ricerca.addItem("Tutte le colonne");
        for (int x = 0 ; x < lp.NAME_COLS.length ; x++)
          this.cmb_ricerca.addItem(lp.NAME_COLS[x]);
		this.table = new MyTableInput(gl, this.gc, lp);
		// Single selection means confirm and the detail button always work on at most one row.
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		this.table_model = new MyTableInputModel(this.table);
				
		JScrollPane panel_scroll = new JScrollPane(this.table);
		panel_scroll.setPreferredSize(new Dimension(1000, 300));
		panel_table.add(panel_scroll);
		
		this.progress = new MyProgressPanel(panel_table);

		MyPanel panel_riep = new MyPanel(panel_table, null, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		new MyLabel(panel_riep, 1, 10, "Numero records", 4, null);
		this.lbl_riep = new MyLabel(panel_riep, 1, 10, "", 4, Globs.LBL_BORD_1);
		
		// Sud Panel
		MyPanel panel_tasti = new MyPanel(this.panel_total_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		this.btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		this.btn_esci = new MyButton(panel_tasti, 1, 10, "no.png", "Uscita", null, 0);
		// In view mode the Ok button is not on screen; rows can then only be inspected, or
		// confirmed with ENTER or a double-click, which still call doClick on it.
		if (this.TYPE_OPT.equals(Popup_SelLotMac.TYPE_VIS))
			this.panel_total_table.remove(panel_tasti);		
	}
	
}
