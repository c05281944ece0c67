/*
 * Shows a modal dialog that lists animal records from the anacap table 100 at a time and hands the
 * rows the user picks back to the caller. Only records whose slaughter and death dates equal
 * Globs.DEF_DATE are listed. showDialog builds the dialog. The constructor lays out both panels,
 * wires the listeners and defers the first load until the modal loop runs. Every reload goes
 * through MyTableInputModel.addRows, which clears the rows and starts a MyTask worker. The worker
 * builds SQL from setta_filtri, the quick-search text, ORDERBY and ROW_POSITION, runs it on a
 * second thread and hands the rows to the model. Paging, sorting, searching and both lookups share
 * the fields ROW_POSITION, ORDERBY, ROW_TOTAL, tab_cols and the model's row list.
 */
package program.macellazione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import program.db.DatabaseActions;
import program.db.aziendali.Anacap;
import program.db.aziendali.Maccatspe;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyFocusPanelPolicy;
import program.globs.componenti.MyImageView;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class Popup_SelCapi extends JDialog 
{ 
	private static final long serialVersionUID = 1L;
	
	/**
	 * One background load of a single page. addRows creates a new instance for each load. init is
	 * true only for the first load: it fetches the table's column list and resets the sort order.
	 */
	class MyTask extends SwingWorker<Object,Object> 
	{
		/**
		 * Holds the finished SQL so the query thread can read it.
		 */
		private String query = "";
		private String ret = Globs.RET_OK;
		private DatabaseActions tab = null;
		/**
		 * Written by the query thread and read only after join(), and join() makes the write
		 * visible to this worker thread.
		 */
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
				// Mode 1 writes the text to the progress panel's second message line.
				setMessage(1, "Esecuzione query...");

				// join stays the default string, so the count subquery and the main query share
				// exactly the same FROM and WHERE.
				String join=Globs.DEF_STRING, where=Globs.DEF_STRING;
				where = where.concat(setta_filtri(null));
				
				// The column list is fetched only on the init load and then cached in tab_cols.
				// Later loads depend on that first load having run with init true, which
				// table_model.init guarantees.
				if(init) tab_cols = Globs.DB.getTableCols(conn, lp.TAB_NAME); 
				ArrayList<String> ric_cols = new ArrayList<String>();
				// Index 0 of cmb_ricerca is "Tutte le colonne" and the remaining items follow
				// NAME_COLS in order, so index i maps to DATA_COLS[i-1]. With the default list,
				// index 2 selects anacap_codcapo. Names missing from tab_cols are left out of the
				// search.
				if(cmb_ricerca.getSelectedIndex()<=0)
				{
					for(int x=0; x<lp.DATA_COLS.length; x++) 
					{
						if(tab_cols.contains(lp.DATA_COLS[x]))
						{
							ric_cols.add(lp.DATA_COLS[x]);
						}
					}
				}
				else
				{
					if(tab_cols.contains(lp.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]))
							ric_cols.add(lp.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
				}
				
				// Se la ricerca viene fatta per una data
				// allora va ricalcolata per evitare problemi.
				// Formato Italiano: dd/mm/aaaa
				// Formato Inglese: aaaa-mm-dd

				String RICERCA = "";
				// An empty search box adds no search clause, so only the filters apply.
				if(!txt_ricerca.getText().isEmpty())
				{
					String txtricerca = txt_ricerca.getText();
					// Text typed as dd/mm/yyyy is rewritten as yyyy-mm-dd so it matches stored
					// dates. substring(6) is the year, substring(3,5) the month and substring(0,2)
					// the day. Any other length or separator is searched exactly as typed.
					if(txtricerca.length()==10 && txtricerca.charAt(2)=='/' && txtricerca.charAt(5)=='/')
					{
						txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3,5) + "-" + txtricerca.substring(0,2);
					}
					// Doubles backslashes and single quotes so the text can sit inside a quoted
					// SQL literal.
					txtricerca = quotaTesto(txtricerca);
					// If none of the chosen columns exists in the table, the search text is
					// ignored.
					if(ric_cols!=null && ric_cols.size()>0)
					{
						// "Contiene" (index 0) puts % on both sides of the text; "Inizia per"
						// (index 1) puts it only at the end.
						String ricoper = " LIKE '%";
						if(cmb_ricoper.getSelectedIndex()==1)
						{
							ricoper = " LIKE '";
						}
						// For text ab over two columns this yields " @AND (c1 LIKE '%ab%' OR c2
						// LIKE '%ab%')". Afterwards the first @AND in the whole condition becomes
						// WHERE and every later one becomes AND.
						RICERCA += " @AND (";
						for(int x=0; x<ric_cols.size(); x++)
						{
							if(x==ric_cols.size()-1)
							{
								RICERCA += ric_cols.get(x) + ricoper + txtricerca + "%')";
							}
							else
							{
								RICERCA += ric_cols.get(x) + ricoper + txtricerca + "%' OR ";
							}
						}
					}
				}
				where = where.concat(RICERCA);
				
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				
				// The subquery repeats FROM and WHERE but has no LIMIT, so every returned row
				// carries the total number of matches in the column totcount.
				String count = ", (SELECT COUNT(*)"
							 + " FROM anacap"
							 + join
							 + where
							 + ") AS totcount";

				// Offset first, then row count. With ROW_POSITION 200 and ROW_LIMIT 100 this gives
				// " LIMIT 200,100", which is matches 201 to 300.
				String limit = " LIMIT ";
				limit += ROW_POSITION+","+ROW_LIMIT;
				// A fresh load always starts from the default order on anacap_dtmod4car, newest
				// first.
				if(init)
				{
					setOrderBy(false);
				}

				query = "SELECT * "
						+ count
						+ " FROM "
						+ "anacap"
						+ join 
						+ where
						+ ORDERBY
						+ limit;
				
				// A new DatabaseActions is made for each load, and the cancel handler below
				// cancels its ps_query.
				tab = new DatabaseActions(context, conn, "anacap", gl.applic);
				// The query runs on its own thread while this worker waits in join(). Cancelling
				// comes from the event thread through the statement, not by stopping either
				// thread.
				Thread t = new Thread(new Runnable() 
				{
					public void run() 
					{
						rs = tab.selectQuery(query);
					}
				});

				// Procedura di annullamento della query, azionabile premendo
				// il tasto "annulla" presente sulla barra di progresso.
				progress.btn_annulla.addActionListener(new ActionListener() 
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						// Ignores clicks once a cancel has already been confirmed.
						if(progress.isCancel()) return;
						// The listener removes itself while the confirmation box is open, so a
						// second click does nothing. It adds itself back if the user answers No.
						progress.btn_annulla.removeActionListener(this);
						
						Object[] opt = {"    Si    ", "    No    "};
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
						if(retmsg!=JOptionPane.YES_OPTION) { progress.btn_annulla.addActionListener(this); return; }
						// The flag is set before the statement is cancelled, so the worker returns
						// RET_CANCEL after join even when cancel() throws.
						progress.setCancel(true);
						try
						{
							// Cancels the statement that selectQuery is executing, which makes the
							// blocked query thread return.
							tab.ps_query.cancel();
							ret = Globs.RET_CANCEL;
						}
						catch(SQLException e1)
						{
							Globs.gest_errore(null, e1, true, false);
						}
					}
				});
				t.start();
				
				try 
				{
					// An interrupt while waiting counts as a cancel.
					t.join();
				} 
				catch (InterruptedException e1) 
				{	return Globs.RET_CANCEL;
				}

				// Cancellation is checked both after the query and after the rows are copied,
				// because the user can cancel in either phase.
				if(progress.isCancel()) 
				{	return Globs.RET_CANCEL;
				}				
				// With no result set the table stays empty, since addRows already cleared it.
				if(rs==null)
				{	return Globs.RET_NODATA;
				}
				// Read from the row the result set currently points at. Every row carries the same
				// total because the count subquery has no LIMIT.
				ROW_TOTAL = rs.getInt("totcount");
				// Replaces the model's rows off the event thread. The table is told about it only
				// in done().
				table_model.vett = DatabaseActions.getArrayListFromRS(rs, null, false);
				
				if(progress.isCancel()) 
				{	return Globs.RET_CANCEL;
				}
				if(table_model.vett==null) 
				{	return Globs.RET_NODATA;
				}
			}
			catch (SQLException e) 
			{
				// The error is reported and RET_ERROR is returned, so done() still closes the
				// progress bar.
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}
			return Globs.RET_OK;
		}

		/**
		 * Runs on the event thread after doInBackground, whatever its outcome. It closes the
		 * progress bar, refreshes the table, updates the page label and selects the first cell.
		 */
		@Override
		protected void done() 
		{
			setMessage(3, null);
			try 
			{
				// get() rethrows anything thrown by doInBackground as an ExecutionException, which
				// is reported below.
				String ret = (String) get();

				// Operazioni che devono essere eseguite 
				// una volta che il thread è terminato.
				
				table_model.fireTableDataChanged();
								
				// With ROW_POSITION 100, 100 rows loaded and 250 matches, the label reads "101 -
				// 200 di 250". With no rows at offset 0 it reads "1 - 0 di 0".
				lbltab_pages.setText((ROW_POSITION+1)+" - "+(ROW_POSITION + table.getRowCount())+" di "+ROW_TOTAL);
				
				// setSelectedCell ignores out-of-range cells, so an empty page selects nothing.
				table_model.setSelectedCell(0, 0, true);			
				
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
		 * Modes 0 to 2 write text to the matching progress line, mode 3 closes the bar, and any
		 * other mode does nothing.
		 */
		public void setMessage(int mode, String str)
		{
			switch(mode)
			{
			case 0: progress.setmex(0, str); break;
			case 1: progress.setmex(1, str); break;
			case 2: progress.setmex(2, str); break;
			case 3: progress.finish(); break;
			}
		}
	}
	
	// Variabili per determinare la direzione
	// dello scorrimento della tabella.
	private static int TABLE_FIRST = -2;
	private static int TABLE_PREV = -1;
	private static int TABLE_NEXT = 1;
	private static int TABLE_LAST = 2;
	
	/**
	 * TYPE_SEL shows the Ok and Uscita buttons. TYPE_VIS removes them in initialize.
	 */
	public static Integer TYPE_SEL = 0;
	public static Integer TYPE_VIS = 1;

	private Integer TYPE_OPT = TYPE_SEL;
	private String TITOLO = "Lista";
	/**
	 * SQL fragment with a leading space, appended as-is after WHERE. It is set by setOrderBy and
	 * by header clicks.
	 */
	private String ORDERBY = "";
	/**
	 * Row offset of the page shown. The paging buttons change it in steps of ROW_LIMIT, and every
	 * new search or sort resets it to 0.
	 */
	private int ROW_POSITION = 0;
	private int ROW_LIMIT = 100;
	/**
	 * Total matching rows, taken from totcount on each load.
	 */
	private int ROW_TOTAL = 0;
	
	/**
	 * Lets the anonymous listeners refer to the dialog.
	 */
	public JDialog context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;
	private ListParams lp = null;
	/**
	 * Optional starting values. The constructor reads the keys pardoc_modericprod and
	 * anacap_specie from it.
	 */
	private MyHashMap values = null;
	/**
	 * Saved settings for this dialog, looked up by the class simple name. They hold the default
	 * search column and the last dialog size.
	 */
	public MyHashMap parapps = null;

	/**
	 * The latest worker. addRows starts no new load while this one is still running.
	 */
	private MyTask tasklist = null;

	private MyPanel panel_total_search = null;
	private MyPanel panel_total_table = null;
	private MyPanel panel_ricerca = null;
	private MyButton btn_daticapo = null;
	private MyLabel lbl_ricerca = null;
	private MyComboBox cmb_ricoper = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyComboBox cmb_ricerca = null;
	/**
	 * Column names of the table, cached by the first load and used to drop search columns the
	 * table lacks.
	 */
	private ArrayList<String> tab_cols = null;
	private MyButton btn_search = null;
	private MyButton btn_undotable = null;
	private MyButton btn_table = null;
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	/**
	 * When true, releasing the mouse on the header copies the current column widths into
	 * lp.LARGCOLS.
	 */
	private boolean isColWidthChanged = false;
	/**
	 * View index of the column last used for sorting.
	 */
	private int ordercol = 0;
	
	public MyLabel lbltab_pages = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;
	
	private MyProgressPanel progress = null;

	private MyButton btn_esci = null;
	private MyButton btn_conferma = null;
	/**
	 * Set to true only when Ok confirms a selection.
	 */
	public boolean ret = false;
	
	private MyFocusListener focusListener = new MyFocusListener();
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
    /**
     * Static result list. showDialog creates it, Ok fills it, and Esc and Uscita set it to null,
     * so the caller gets null on cancel.
     */
    private static ArrayList<MyHashMap> valoresel = null;
	/**
	 * Filter widgets, keyed by the filter names that setta_filtri and the lookup buttons use.
	 */
	private HashMap<String,MyPanel> pnl_vett = new HashMap<String,MyPanel>();
	private HashMap<String,MyLabel> lbl_vett = new HashMap<String,MyLabel>();
	private HashMap<String,MyTextField> txt_vett = new HashMap<String,MyTextField>();
	private HashMap<String,MyPassField> txp_vett = new HashMap<String,MyPassField>();
	private HashMap<String,MyTextArea> txa_vett = new HashMap<String,MyTextArea>();
	private HashMap<String,MyButton> btn_vett = new HashMap<String,MyButton>();
	private HashMap<String,MyComboBox> cmb_vett = new HashMap<String,MyComboBox>();
	private HashMap<String,MyCheckBox> chk_vett = new HashMap<String,MyCheckBox>();
	private HashMap<String,MyRadioButton> rad_vett = new HashMap<String,MyRadioButton>();
	private HashMap<String,MyImageView> img_vett = new HashMap<String,MyImageView>();
	/**
	 * Shows the description of the category code entered, or "Tutte le categorie" when the field
	 * is empty.
	 */
	private MyLabel lbl_catspec_des = null;
	
	/**
	 * Index 0 searches anywhere in a value; index 1 searches only at its start.
	 */
	private static String[] OPER_ITEMS = 
	{
		"Contiene",
		"Inizia per"
	};
	
	private Gest_Color gc = null;
	
	/**
	 * The order of steps matters. initialize must build the components before colouring and event
	 * wiring. The saved search column is restored before settaeventi, so the cmb_ricerca listener
	 * does not fire a query or rewrite parapps. The other starting values are applied after the
	 * listeners are in place.
	 */
	private Popup_SelCapi(Connection conn, Gest_Lancio gl, String titolo, Integer opt, ListParams lp, MyHashMap values)
	{ 
		// Modal, owned by the application's main frame.
		super(Globs.MENUFRAME, true);
		
		this.conn = conn;
		this.gl = gl;

		this.TYPE_OPT = opt;

		this.lp = lp;
		this.values = values;		
		if(this.TYPE_OPT==null) this.TYPE_OPT = TYPE_VIS;
		this.parapps = Parapps.findrecord(context.getClass().getSimpleName());

		// Se è stato specificato un titolo, allora va sostituito
		if(titolo!=null && !titolo.isEmpty()) TITOLO = titolo;

		gc = new Gest_Color(gl.progname);
		
		initialize();
		gc.setComponents(this);
		// The filter panel is not in the content pane yet, so it is coloured separately.
		gc.setComponents(this.panel_total_search);
		
		// The saved index is used only if it is within the combo's item count.
		if(this.parapps!=null && this.parapps.getInt("parapps_defcolric")<cmb_ricerca.getItemCount())
		{
			cmb_ricerca.setSelectedIndex(this.parapps.getInt("parapps_defcolric"));
		}
		
		settaeventi(); // Eventi della finestra.
		// Pre-fills the quick search with the caller's initial text, so the first load is already
		// filtered by it.
		if(this.lp!=null && !this.lp.RICINIZ.isEmpty())
		{
			txt_ricerca.setText(this.lp.RICINIZ);
		}
		// Restores the search mode ("Contiene" or "Inizia per") from the caller's values.
		if(this.values!=null && this.values.containsKey("pardoc_modericprod"))
		{
			cmb_ricoper.setSelectedIndex(values.getInt("pardoc_modericprod"));
		}
		// Preselects the species filter by combo index.
		if(this.values!=null && this.values.containsKey("anacap_specie"))
		{
			cmb_vett.get("anacap_specie").setSelectedIndex(this.values.getInt("anacap_specie"));
		}

		// Necessario per impedire che 
		// vengano eseguite le azioni sulla 
		// dialog locale fino alla sua creazione/inizializzazione.
		SwingUtilities.invokeLater
		(
			new Runnable() 
			{
				public void run() 
				{
					// Deferred because setVisible below blocks on a modal dialog. The first load
					// then runs on the event thread inside the modal loop, after the dialog
					// exists.
					table_model.init();
				}
			}
		);
		
		// Blocks until the dialog is disposed, so showDialog reads valoresel only after the user
		// has finished.
		context.setVisible(true); // Rende visibile la dialog.
	}
	
	/**
	 * Returns null when gl or opt is null and no dialog is shown. Otherwise it returns the
	 * selected row maps, or null after Esc or Uscita. If the window is closed any other way, the
	 * empty list created here is returned.
	 */
	public static ArrayList<MyHashMap> showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt, ListParams lp, MyHashMap values)
	{
		if(gl==null || opt==null) return null;
		valoresel = new ArrayList<MyHashMap>();
		@SuppressWarnings("unused")
		Popup_SelCapi pop = new Popup_SelCapi(conn, gl, titolo, opt, lp, values);
		return valoresel;
	}
	
	/**
	 * Refreshes the category description. It acts when comp is null, or when comp is the category
	 * field and its text has changed; any other component leaves the label alone. An empty code
	 * shows "Tutte le categorie". A code not found for the selected species clears the field.
	 */
	public void settaText(Component comp)
	{
		try 
		{
			ResultSet maccatspe = null;
			
			if
			(
				comp==null || 
				((comp.equals(txt_vett.get("anacap_catspec")) && txt_vett.get("anacap_catspec").isTextChanged())) 
			)
			{
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				if(!txt_vett.get("anacap_catspec").getText().isEmpty())
				{
					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
					if(maccatspe!=null)
					{
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					}
					else
					{
						txt_vett.get("anacap_catspec").setText("");						
					}
				}
			}
			
			// Closes the lookup result once the description has been read.
			if(maccatspe!=null) maccatspe.close();
		} 
		catch (SQLException e) 
		{
			Globs.gest_errore(context, e, true, false);
		}
	}
	
	/**
	 * Always resets to the default order first. With inverso true it flips each comma-separated
	 * term: ASC becomes DESC, DESC becomes ASC, and a term with neither gets DESC. So " ORDER BY
	 * anacap_dtmod4car DESC" becomes " ORDER BY anacap_dtmod4car ASC".
	 */
	public void setOrderBy(boolean inverso)
	{
		ORDERBY = " ORDER BY anacap_dtmod4car DESC";
		if(!inverso) return;
		// The -1 limit keeps empty trailing pieces, so the rejoined string keeps every comma.
		String[] tmp_orderby = ORDERBY.split(",",-1);
		if(tmp_orderby==null) return;
		ORDERBY = "";
		for(int x=0; x<tmp_orderby.length; x++)
		{
			if(tmp_orderby[x].contains(" ASC"))
			{
				tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
			}
			else if(tmp_orderby[x].contains(" DESC"))
			{
				tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
			}
			else
			{
				tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
			}
			
			if(x==tmp_orderby.length-1)
			{
				ORDERBY = ORDERBY.concat(tmp_orderby[x]);						
			}
			else
			{
				ORDERBY = ORDERBY.concat(tmp_orderby[x] + ",");
			}
		}
	}
	
	public String setta_filtri(ArrayList<String> sel_filters)
	{  
		String ret_filters = Globs.DEF_STRING;
		String popfilter = null;

		if
		(
			cmb_vett.get("anacap_specie").getSelectedIndex() != 0 && 
			(sel_filters==null || sel_filters.contains("anacap_specie")) 
		)
		{
			// Index 0 is "TUTTE LE SPECIE" and adds no condition. Any other index compares
			// anacap_specie with the item text.
			ret_filters = ret_filters.concat(" @AND anacap_specie = '"+cmb_vett.get("anacap_specie").getSelectedItem().toString()+"'");
		}
		
		// Any of the three start fields enables the lower bound, and GlobsMac.getFiltroCapi builds
		// it with ">=". A caller's list enables it only through the name "codcapoiniz".
		if
		(
			(!txt_vett.get("codcapoiniz").getText().isEmpty() || !txt_vett.get("annoiniz").getText().isEmpty() || !txt_vett.get("numintiniz").getText().isEmpty()) &&
			(sel_filters==null || sel_filters.contains("codcapoiniz"))
		)
		{
			// Filtro per il codice capo.
			ret_filters = ret_filters.concat( GlobsMac.getFiltroCapi(txt_vett.get("codcapoiniz").getText(), txt_vett.get("annoiniz").getText(), txt_vett.get("numintiniz").getText(), ">=") );
		}
		
		// The upper bound, built the same way with "<=". A caller's list can enable it through any
		// of its three field names.
		if 
		(
			(!txt_vett.get("codcapofine").getText().isEmpty() ||  !txt_vett.get("annofine").getText().isEmpty() || !txt_vett.get("numintfine").getText().isEmpty()) && 
			(sel_filters==null || sel_filters.contains("codcapofine") || sel_filters.contains("annofine") || sel_filters.contains("numintfine")) 
		)
		{
			// Filtro per il codice capo.
			ret_filters = ret_filters.concat( GlobsMac.getFiltroCapi(txt_vett.get("codcapofine").getText(), txt_vett.get("annofine").getText(), txt_vett.get("numintfine").getText(), "<=") );			
		}
			
		// Used only while the category field is visible and filled.
		if 
		(
			txt_vett.get("anacap_catspec").isVisible() &&
			!txt_vett.get("anacap_catspec").getText().isEmpty() && 
			(sel_filters==null || sel_filters.contains("anacap_catspec")) 
		)
		{
			ret_filters = ret_filters.concat(" @AND anacap_catspec = '"+quotaTesto(txt_vett.get("anacap_catspec").getText())+"'");
		}

		// Index 0 means every sex, and index n is stored as n-1. For example, index 2 filters
		// anacap_sesso = 1.
		if 
		(
			cmb_vett.get("anacap_sesso").getSelectedIndex() != 0 && 
			(sel_filters==null || sel_filters.contains("anacap_sesso"))
		)
		{
			ret_filters = ret_filters.concat(" @AND anacap_sesso = "+(cmb_vett.get("anacap_sesso").getSelectedIndex()-1));
		}
		
		// Model 4 bounds are compared as quoted strings, so the order is the text order of the
		// column.
		if 
		(
			txt_vett.get("mod4cariniz").isVisible() &&
			!txt_vett.get("mod4cariniz").getText().isEmpty() && 
			(sel_filters==null || sel_filters.contains("mod4cariniz"))
		)
		{
			ret_filters = ret_filters.concat(" @AND anacap_mod4car >= '"+quotaTesto(txt_vett.get("mod4cariniz").getText())+"'");
		}
		
		if 
		(
			txt_vett.get("mod4carfine").isVisible() && 
			!txt_vett.get("mod4carfine").getText().isEmpty() && 
			(sel_filters==null || sel_filters.contains("mod4carfine"))
		)
		{
			ret_filters = ret_filters.concat(" @AND anacap_mod4car <= '"+quotaTesto(txt_vett.get("mod4carfine").getText())+"'");
		}
		
		// Selezionare solamente i capi non macellati.
		ret_filters = ret_filters.concat(" @AND anacap_dtmac = '"+Globs.DEF_DATE+"'");

		// Selezionare solamente i capi non morti.
		ret_filters = ret_filters.concat(" @AND anacap_dtmorte = '"+Globs.DEF_DATE+"'");
	
		// Because both date conditions are always added, the list and every lookup see only
		// records whose slaughter and death dates still equal Globs.DEF_DATE.
		return ret_filters;
	}

	/**
	 * Backslashes are doubled and single quotes doubled, so l'a\b becomes l''a\\b inside the SQL
	 * literal.
	 */
	private static String quotaTesto(String testo)
	{
		return testo.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Wires every listener. It must run after initialize, because it reads the components that
	 * initialize creates.
	 */
	public void settaeventi()
	{
		// Eventi della finestra.
		List<Component> vettFocus = Globs.getFocusComponents(this.panel_total_search);
		// The filter panel becomes its own focus cycle over its components in order. Each
		// component gets focusListener, so leaving the category field refreshes its description.
		this.panel_total_search.setFocusCycleRoot(true);
		this.panel_total_search.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
		for(int y=0;y<vettFocus.size();y++)
		{
			vettFocus.get(y).addFocusListener(this.focusListener);
		}
		// Aggiunge INVIO e SHIFT-INVIO ai tasti di spostamento del focus.
		Set forwardKeys = this.panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // The traversal key sets come back unmodifiable, so they are copied before Enter (forward)
        // and Shift+Enter (backward) are added.
        Set<KeyStroke> newForwardKeys = new HashSet<>(forwardKeys);
        newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        this.panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        Set backwardKeys = this.panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set<KeyStroke> newBackwardKeys = new HashSet<>(backwardKeys);
        newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
        this.panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

        // Chiusura alla pressione di ESC
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Esc anywhere in the window does the same as Uscita.
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW); 
		inputMap.put(stroke, "ESCAPE");
		this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() 
		{	
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) 
			{
				ret = false;
				valoresel = null;
				context.dispose();
			}
		});

		// Each resize is saved to parapps, and sizeDialog restores it next time. Events while the
		// dialog is hidden are ignored, so only sizes the user has seen are stored.
		this.context.addComponentListener
		(
			new ComponentAdapter() 	
			{
				@Override
				public void componentResized(ComponentEvent e) 
				{
					if(!context.isVisible()) return;
					Dimension dim = context.getSize();

					MyHashMap values = new MyHashMap();
					values.put("parapps_dlgdimw", dim.width);
					values.put("parapps_dlgdimh", dim.height);
					Parapps.setRecord(context, "Popup_SelCapi", values);
				}
			}
		);
		
		// Alla pressione del tasto invio conferma la selezione.
		Action enterNext = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				int row = table.getSelectedRow();
				btn_conferma.doClick();
			}
		};
		// Enter in the table confirms the selection. It is bound in both input maps so it works
		// whether the table itself or one of its children has focus.
		this.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		this.table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		this.table.getActionMap().put("enterNext", enterNext);
		
		// Page Up and Page Down change page. Up on the first row and Down on the last row move to
		// the adjacent page. The checks run on key release, after the table has moved its
		// selection.
		this.table.addKeyListener(new KeyAdapter() 
		{	
			@Override
			public void keyTyped(KeyEvent arg0) {
			}
			@Override
			public void keyReleased(KeyEvent arg0) {
				if(arg0.getKeyCode()==KeyEvent.VK_PAGE_UP)
				{
					btntab_prev.doClick();
					arg0.consume();
				}
				else if(arg0.getKeyCode()==KeyEvent.VK_PAGE_DOWN)
				{
					btntab_next.doClick();
					arg0.consume();
				}
				else if(arg0.getKeyCode()==KeyEvent.VK_UP)
				{
					if(table.getSelectedRow()==0)
					{
						btntab_prev.doClick();
						arg0.consume();
					}
				}
				else if(arg0.getKeyCode()==KeyEvent.VK_DOWN)
				{
					if(table.getSelectedRow()==table.getRowCount()-1)
					{
						btntab_next.doClick();
						arg0.consume();
					}
				}
			}
			@Override
			public void keyPressed(KeyEvent arg0) {
			}
		});
		
		this.table.getSelectionModel().addListSelectionListener
		(
			new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent event) 
				{
			        if (event.getValueIsAdjusting()) 
			        {
			            return;
			        }
			        int selectedRow = table.getSelectedRow();
					int selectedCol = table.getSelectedColumn();
			    }
			}
		);
		
		// Header tabella.
		table.getTableHeader().addMouseListener(new MouseAdapter() 
		{
			// Copies the widths into lp.LARGCOLS only when isColWidthChanged is set, then clears
			// the flag.
			public void mouseReleased(MouseEvent evt) 
            {
				if(isColWidthChanged) 
            	{
            		// Acquisisce le nuove larghezze delle colonne
            		// per la lista riferita all'utente loggato.
            		for(int x=0;x<table.getColumnModel().getColumnCount();x++)
            		{
            			lp.LARGCOLS[x] = table.getColumnModel().getColumn(x).getPreferredWidth();
            		}
            		isColWidthChanged = false;
	            }
            }
			
			// One click on a header sorts by that column. The column must be allowed either by
			// ORDER_COLS or, when that is absent, by an index on the main table or on a LEFT JOIN
			// table. Any text up to a dot is removed from the name before the index check.
			public void mouseClicked(MouseEvent evt)
			{
				if(evt.getClickCount()==1)
				{
					TableColumnModel colModel = ((JTableHeader)evt.getSource()).getTable().getColumnModel();
					int col = colModel.getColumnIndexAtX(evt.getX());
					String[] tempcols = lp.DATA_COLS;
					if(col>=tempcols.length) return;
					String colsel = tempcols[col];
					
					if (colsel.indexOf(".")!=-1) 
					{
						colsel = colsel.substring(colsel.indexOf(".")+1);
					}
					
			        if(lp.ORDER_COLS!=null) // Ordinamento tramite colonne da lista
					{
			        	if(col>=lp.ORDER_COLS.length) return;
			        	if(!lp.ORDER_COLS[col]) return;
					}
			        else // Ordinamento tramite indici del db
			        {
				        Boolean block = true;
						ArrayList<String> indexes = Globs.DB.getTableIndexes(lp.TAB_NAME);
						if (indexes.contains(colsel))
						{
							block = false;
						}
						if (!lp.JOIN.isEmpty())
						{
							// Controllo sulle tabelle che sono inserite in join.
							ArrayList<String> table_join = new ArrayList<String>();
							// 10 is the length of "LEFT JOIN ", so each table name runs from there
							// to the next " ON ". For " LEFT JOIN maccatspe ON ..." this collects
							// maccatspe.
							int start = lp.JOIN.toUpperCase().indexOf("LEFT JOIN ",0)+10;
							int end = lp.JOIN.toUpperCase().indexOf(" ON ", 0);
							while(end!=-1)
							{
								try
								{
									table_join.add(lp.JOIN.substring(start,end));
									start = lp.JOIN.toUpperCase().indexOf("LEFT JOIN ",end+1)+10;
									end = lp.JOIN.toUpperCase().indexOf(" ON ",end+1);
								}
								catch(StringIndexOutOfBoundsException e)
								{
									break;
								}
							}
							for(int x=0;x<table_join.size();x++)
							{
								indexes = Globs.DB.getTableIndexes(table_join.get(x));
								if (indexes.contains(colsel))
								{
									block = false;
								}
							}
						}
						if (block) return;
			        }
			        ordercol = col;
			        // Only the current direction is looked at, not the column: a DESC order gives
			        // the clicked column ASC, anything else gives DESC. From the default order,
			        // the first click on Codice sorts anacap_codcapo ASC.
			        if(ORDERBY.contains(" DESC"))
			        {
			        	ORDERBY = " ORDER BY "+tempcols[col]+" ASC";					
			        }
			        else if(ORDERBY.contains(" ASC"))
			        {						
			        	ORDERBY = " ORDER BY "+tempcols[col]+" DESC";
			        }
			        else
			        {
			        	ORDERBY = " ORDER BY "+tempcols[col]+" DESC";
			        }
			        // A new sort always starts again from the first page.
			        ROW_POSITION = 0;
			        table_model.addRows(false, 0);
				}
			}
		});
		table.addMouseListener(new MouseListener() 
		{	
			@Override
			public void mouseReleased(MouseEvent arg0) {
			}
			@Override
			public void mousePressed(MouseEvent arg0) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
			}
			@Override
			public void mouseEntered(MouseEvent e) {	
			}
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click confirms the selection; it does nothing when no row is selected.
				if(e.getClickCount()==2)
				{
					int rowsel = table.getSelectedRow();
					if(rowsel==-1) return;
					btn_conferma.doClick();
				}
			}
		});
		
		// Needs exactly one selected row. It passes that row's four key fields, joined by "~" as
		// key=value pairs after PAR_TMPKEYS, to program mac0100, opened as a dialog.
		btn_daticapo.addActionListener
		(	
			new ActionListener() 
			{	
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					int[] selrows = table.getSelectedRows();
					if(selrows.length==0 || selrows.length>1)
					{
						Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					MyHashMap row = table_model.getRowAt(selrows[0]);
					if(row==null) 
					{
						Globs.mexbox(context, "Attenzione", "Riga selezionata non valida!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					String param = Gest_Lancio.PAR_TMPKEYS+"="+"anacap_specie"+"="+row.getString("anacap_specie")+
																	"~"+"anacap_codcapo"+"="+row.getString("anacap_codcapo")+
																	"~"+"anacap_anno"+"="+row.getString("anacap_anno")+
																	"~"+"anacap_numint"+"="+row.getInt("anacap_numint");

					MyClassLoader.execPrg(context, "mac0100", param, Gest_Lancio.VISMODE_DLG);
				}
			}
		);
		
		// Restarts from the first page and keeps the current ORDERBY.
		btn_ricerca.addActionListener
		(	
			new ActionListener() 
			{	
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					ROW_POSITION = 0;
					table_model.addRows(false, 0);
				}
			}
		);
		
		txt_ricerca.addKeyListener
		(	
			new KeyAdapter() 
			{
				@Override
				public void keyTyped(KeyEvent e) {}
				@Override
				public void keyReleased(KeyEvent e) {}
				
				@Override
				public void keyPressed(KeyEvent e) 
				{
					// Enter in the quick-search box runs the search.
					if(e.getKeyCode()==KeyEvent.VK_ENTER)
					{
						btn_ricerca.doClick();		
					}					
				}
			}
		);
		
		// Changing the searched column reloads from the first page and saves the index as
		// parapps_defcolric, which the constructor restores next time.
		cmb_ricerca.addActionListener
		(	
			new ActionListener() 
			{	
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					ROW_POSITION = 0;
					table_model.addRows(false, 0);
					MyHashMap values = new MyHashMap();
					values.put("parapps_defcolric", cmb_ricerca.getSelectedIndex());
					Parapps.setRecord(context, "Popup_SelCapi", values, true);
				}
			}
		);
		
		// Swaps the content pane to the filter panel. After removeAll and add, repaint and
		// revalidate are needed for the change to show.
		btn_search.addActionListener
		(	new ActionListener() 
			{	
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					getContentPane().removeAll();
					getContentPane().add(panel_total_search);
					getContentPane().repaint();
					getContentPane().revalidate();
				}
			}
		);
		
		// Clears the quick-search text, so only the advanced filters apply, then returns to the
		// list and runs the query.
		btn_table.addActionListener
		(	new ActionListener() 
			{	
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					txt_ricerca.setText("");
					getContentPane().removeAll();
					getContentPane().add(panel_total_table);
					getContentPane().repaint();
					getContentPane().revalidate();
					btn_ricerca.doClick();					
				}
			}
		);
		
		// Returns to the list without a query. Edited filters take effect at the next load,
		// because setta_filtri reads the fields every time.
		btn_undotable.addActionListener
		(	
			new ActionListener() 
			{	
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					getContentPane().removeAll();
					getContentPane().add(panel_total_table);
					getContentPane().repaint();
					getContentPane().revalidate();
				}
			}
		);

		// Selects or clears every row of the loaded page only, not the other pages.
		chk_vett.get("allselect").addActionListener
		(	
			new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{					
					if(table.getRowCount()<=0) return;
					if(chk_vett.get("allselect").isSelected())
					{
						table.setRowSelectionInterval(0, table.getRowCount()-1);
					}
					else
					{
						table.clearSelection();
					}
				}
			}
		);
		
		// Goes back to the default newest-first order at offset 0.
		btntab_first.addActionListener
		(	
			new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{					
					setOrderBy(false);
					ROW_POSITION = 0;
					table_model.addRows(false,TABLE_FIRST);
				}
			}
		);

		// Only from an offset above 0. An offset of 200 becomes 100.
		btntab_prev.addActionListener
		(	
			new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					if(ROW_POSITION>0)
					{
						ROW_POSITION-=ROW_LIMIT;
						table_model.addRows(false,TABLE_PREV);
					}
				}
			}
		);

		// Only when the page is full, so a short page is treated as the last one. With 250
		// matches, the page at offset 200 holds 50 rows and Next does nothing.
		btntab_next.addActionListener
		(	
			new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					if(table.getRowCount()==ROW_LIMIT)
					{
						ROW_POSITION+=ROW_LIMIT;
						table_model.addRows(false,TABLE_NEXT);
					}
				}
			}
		);

		// Shows the end of the list by reversing the order and loading the first page. With the
		// default order this lists the oldest anacap_dtmod4car rows first, and the label reads "1
		// - 100 di 250" for 250 matches.
		btntab_last.addActionListener
		(	
			new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					setOrderBy(true);
					ROW_POSITION = 0;
					table_model.addRows(false,TABLE_LAST);
				}
			}
		);
		
		// Lists the categories of the selected species. Code and description are filled only when
		// a non-empty code comes back.
		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() 
		{	
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Maccatspe.lista(conn, gl.applic, null, cmb_vett.get("anacap_specie").getSelectedItem().toString(), null);
				if(valoresel.size()!=0 && !valoresel.get("maccatspe_codecatspe").isEmpty())
				{
					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}
			}
		});
		
		// Lists animals limited by species, category, sex and the end of the code range. The
		// chosen code, year and internal number fill the three start fields. The settaText calls
		// leave the category label unchanged, because none of them is the category field.
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() 
		{	
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie"); 
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri( sel_filters );
				lp.LISTNAME = "codcapoiniz";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if(valoresel.size()!=0 && !valoresel.get("anacap_specie").isEmpty())
				{
					txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
					settaText(txt_vett.get("codcapoiniz"));
					settaText(txt_vett.get("annoiniz"));
					settaText(txt_vett.get("numintiniz"));
				}
			}
		});
		
		// Mirrors the start-code lookup, using the start of the range as a filter and filling the
		// three end fields.
		btn_vett.get("codcapofine").addActionListener(new ActionListener() 
		{	
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				txt_vett.get("codcapofine").requestFocusInWindow();

				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie"); 
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_sesso");
				sel_filters.add("codcapoiniz");
				lp.WHERE = setta_filtri( sel_filters );
				lp.LISTNAME = "codcapofine";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
				if(valoresel.size()!=0 && !valoresel.get("anacap_specie").isEmpty())
				{
					txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
					settaText(txt_vett.get("codcapofine"));
					settaText(txt_vett.get("annofine"));
					settaText(txt_vett.get("numintfine"));
				}
			}
		});
		
		// Lists the distinct model 4 values (one grouped column) within the end bound. The order
		// is ascending when Globs.checkvisible reports the end field, otherwise descending.
		btn_vett.get("mod4cariniz").addActionListener(new ActionListener() 
		{	
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				txt_vett.get("mod4cariniz").requestFocusInWindow();
				
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("mod4carfine");
				lp.WHERE = setta_filtri( sel_filters );
				lp.LISTNAME = "mod4cariniz";
				lp.LARGCOLS = new Integer[] {200};
				lp.NAME_COLS = new String[] {"Modello 4"};
				lp.DB_COLS = new String[] {"anacap_mod4car"};
				if(Globs.checkvisible(txt_vett.get("mod4carfine")))
				{
					lp.ORDERBY = " ORDER BY anacap_mod4car ASC";
				}
				else
				{
					lp.ORDERBY = " ORDER BY anacap_mod4car DESC";					
				}
				lp.GROUPBY = " GROUP BY anacap_mod4car";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Modelli 4 di carico", lp);
				if(valoresel.size()!=0)
				{
					txt_vett.get("mod4cariniz").setText(valoresel.get("anacap_mod4car"));
				}
			}
		});

		// Lists distinct model 4 values within the start bound, in ascending order.
		btn_vett.get("mod4carfine").addActionListener(new ActionListener() 
		{	
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				txt_vett.get("mod4carfine").requestFocusInWindow();

				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("mod4cariniz");
				lp.WHERE = setta_filtri( sel_filters );
				lp.LISTNAME = "mod4carfine";
				lp.LARGCOLS = new Integer[] {200};
				lp.NAME_COLS = new String[] {"Modello 4"};
				lp.DB_COLS = new String[] {"anacap_mod4car"};
				lp.ORDERBY = " ORDER BY anacap_mod4car ASC";
				lp.GROUPBY = " GROUP BY anacap_mod4car";

				HashMap<String,String> valoresel = Anacap.lista(conn, gl.applic, "Lista Modelli 4 di carico", lp);
				if(valoresel.size()!=0)
				{
					txt_vett.get("mod4carfine").setText(valoresel.get("anacap_mod4car"));
				}
			}
		});
		
		// Adds the model's own row maps for each selected row to valoresel; rows outside the list
		// come back null and are skipped. In TYPE_VIS the button is not on screen, but Enter and
		// double-click still call its doClick.
		btn_conferma.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{ 
					int[] selrows = table.getSelectedRows();
					if(selrows.length==0)
					{
						Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					for(int x=0; x<selrows.length; x++)
					{
						MyHashMap row = table_model.getRowAt(selrows[x]);
						if(row==null) continue;
						valoresel.add(row);
					}
					ret = true;
					context.dispose();
				} 
			}
		);
		
		// Sets the result to null so the caller sees a cancel.
		btn_esci.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{ 
					valoresel = null;
					ret = false;
					context.dispose();
				} 
			}
		);
		
		// Pairs each filter field with its lookup button. The year and number fields have no entry
		// in btn_vett, so get returns null for them.
		Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"), null);
		Globs.gest_event(txt_vett.get("codcapoiniz"), btn_vett.get("codcapoiniz"), null);
		Globs.gest_event(txt_vett.get("annoiniz"), btn_vett.get("annoiniz"), null);
		Globs.gest_event(txt_vett.get("numintiniz"), btn_vett.get("numintiniz"), null);
		Globs.gest_event(txt_vett.get("codcapofine"), btn_vett.get("codcapofine"), null);
		Globs.gest_event(txt_vett.get("annofine"), btn_vett.get("annofine"), null);
		Globs.gest_event(txt_vett.get("numintfine"), btn_vett.get("numintfine"), null);
	}
	
	/**
	 * When a text field loses focus, settaText runs with it. Only the category field changes
	 * anything there.
	 */
	class MyFocusListener implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent arg0) 
		{
			if(!(arg0.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField) arg0.getSource();
		}
	
		@Override
		public void focusLost(FocusEvent arg0) 
		{
			if(!(arg0.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField) arg0.getSource();
			
			settaText(arg0.getComponent());
		}
	}
	
	/**
	 * Table model over a list of row maps keyed by DATA_COLS. Headers come from NAME_COLS, and
	 * both are read through the table's lp, which is the dialog's lp. The worker fills the list,
	 * and addRows and delAllRow replace it.
	 */
	class MyTableInputModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
		/**
		 * Null until init. After that it is replaced as a whole, never cleared in place.
		 */
		ArrayList<MyHashMap> vett = null;

		public MyTableInputModel(MyTableInput table)
		{
			this.TABLE = table;
			// Registers itself as the table's model.
			if(this.TABLE!=null) this.TABLE.setModel(this);
		}
		
		/**
		 * Creates an empty list so row counts work. Columns are sized before sizeDialog adds up
		 * their widths. The first load runs with init true.
		 */
		public void init()
		{
			this.vett = new ArrayList<MyHashMap>();
			sizeColumns();
			sizeDialog();			
			addRows(true, 0);
		}

		/**
		 * When LARGFORM is 0, the width is the sum of column widths plus 50; the default columns
		 * give 650 + 50 = 700. A width wider than the screen becomes 80% of it, so 2500 on a
		 * 1920-pixel screen becomes 1536. Height is half the screen. A saved size that fits the
		 * screen replaces both. The dialog is then centred.
		 */
		public void sizeDialog()
		{
			int fWidth = 500;
			int fHeight = 500;
			
			if(this.TABLE.lp.LARGFORM==0)
			{
				fWidth = 0;
				for(int x=0;x<table.getColumnModel().getColumnCount();x++)
				{
					fWidth += table.getColumnModel().getColumn(x).getWidth();	
				}
				fWidth += 50;
			}
			else
			{
				fWidth = this.TABLE.lp.LARGFORM;
			}
			
			if(fWidth>risoluzione.width) fWidth = risoluzione.width - ((risoluzione.width * 20) / 100);

			fHeight = risoluzione.height / 2;
			
			// Dimensioni lette da parapps.
			if
			(
				parapps!=null && 
				!parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT) &&
				!parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT) &&
				parapps.getInt("parapps_dlgdimw").compareTo(risoluzione.width) <= 0 &&
				parapps.getInt("parapps_dlgdimh").compareTo(risoluzione.height) <= 0 
			)
			{
				fWidth = parapps.getInt("parapps_dlgdimw");
				fHeight = parapps.getInt("parapps_dlgdimh");
			}
			
			int x = (risoluzione.width - fWidth)/2;
			int y = (risoluzione.height - fHeight)/2;
			context.setBounds(x, y, fWidth, fHeight);
		}
		
		/**
		 * Sets minimum, current and preferred width from LARGCOLS, which must have an entry for
		 * every column.
		 */
		public void sizeColumns()
		{
			for(int x=0;x<TABLE.getColumnModel().getColumnCount();x++)
			{
				TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}
		
		@Override
		public int getColumnCount() 
		{
			// NAME_COLS decides the column count. DATA_COLS and LARGCOLS are indexed in parallel
			// with it.
			return this.TABLE.lp.NAME_COLS==null ? 0 : this.TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() 
		{ 
			return vett==null ? 0 : vett.size();
		}
		
		/**
		 * Looks up a column by its header text, returning -1 when there is none.
		 */
		public Integer getColIndexModel(String columnName)
		{
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		
		/**
		 * Looks up a column by its DATA_COLS name, returning -1 when there is none.
		 */
		public Integer getColIndex(String columnName)
		{
			int columnIndex = -1;
			for(int x=0; x<this.TABLE.lp.DATA_COLS.length; x++)
			{
				if(this.TABLE.lp.DATA_COLS[x].equals(columnName))
				{
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		
		public String getColName(int columnIndex)
		{
			return this.TABLE.lp.DATA_COLS[columnIndex];
		}
		
		@SuppressWarnings("unchecked")
		@Override
	    public Class getColumnClass(int columnIndex) 
	    {
	    	if(vett==null) return Object.class;
	    	
	    	if
	    	( 
	    		vett.size()>0 &&
    			vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex]) 
	    	)
    		{
    			if(vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex])!=null)
    			{
    				return vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
    			}
    			else
    			{
    				return Object.class;
    			}
    		}
    		return Object.class;
	    }
    
	    @Override
		public String getColumnName(int columnIndex) 
		{
			return this.TABLE.lp.NAME_COLS[columnIndex];
		}
	    
	    /**
	     * Does nothing for a cell outside the table. Otherwise it selects that single cell and
	     * scrolls it into view.
	     */
	    public void setSelectedCell(int row, int col, boolean focustable)
	    {
	        if(row<0 || row>=this.TABLE.getRowCount()) return;
	        if(col<0 || col>=this.TABLE.getColumnCount()) return;
	        
	        if(focustable) 
	        {
	        	this.TABLE.requestFocusInWindow();
	        }
	        this.TABLE.setRowSelectionInterval(row, row);
	        this.TABLE.setColumnSelectionInterval(col, col); 
	        this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
	    }
	    
	    /**
	     * Looks for the text, ignoring case, starting after the selected row and wrapping around.
	     * The selected row is checked last. With 5 rows and row 2 selected, the order is 3, 4, 0,
	     * 1, 2. It stops at the first match, or when back at the start.
	     */
	    public void searchText(String text)
	    {
	        if(this.TABLE.getRowCount()==0) return;
	        
	        String strtable = null;
	        boolean trovato = false;
	        int rowIndex = this.TABLE.getSelectedRow();
	        if(rowIndex==-1) rowIndex = 0;

	        if(rowIndex+1<this.TABLE.getRowCount())
	        {
	        	rowIndex++;
	        }
	        else
	        {
	        	rowIndex = 0;
	        }        
	        
	        int findrow = rowIndex;
	        int findcol = 0;
	        
	        while(!trovato)
	        {
	        	for(findcol=0;findcol<this.TABLE.getColumnCount();findcol++)
	        	{
		        	strtable = String.valueOf(this.TABLE.getValueAt(findrow, findcol));
		        	if(strtable!=null)
		        	{
		        		// Pattern.quote makes the text match literally, so characters such as . or
		        		// * are not treated as regex syntax.
		        		Pattern p = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
		        		Matcher m = p.matcher(strtable);
		        		if(m.find())
		        		{
		        			trovato = true;
		        			break;
		        		}
		        	}
	        	}
	        	if(trovato)
	        	{
	            	setSelectedCell(findrow, findcol, false);
	            	return;
	        	}
	        	findrow++;
	        	if(findrow==this.TABLE.getRowCount())
	        	{
	        		findrow = 0;
	        	}
	        	if(findrow==rowIndex)
	        	{
	        		return;
	        	}
	        }
	    }
	    
		/**
		 * Returns null for an index outside the list.
		 */
		public MyHashMap getRowAt(int rowIndex)
		{
			if(vett!=null && rowIndex>=0 && rowIndex<vett.size())
			{
				return vett.get(rowIndex);
			}
			return null;
		}
		
		/**
		 * A row past the end gives "". A missing or null value gives null. Any other value comes
		 * back as the same object.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) 
	    {
			Object ret = null;

			if(rowIndex>=vett.size()) 
			{
				return "";
			}
			
			if(vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex]))
			{
				Object value = vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
	            Double double_val = Globs.DEF_DOUBLE;
	            String str_val = "";
	            if(value!=null)
	            {
	                ret = value;

	    	    	if(value instanceof Integer)
	                {
		        		int_val = (Integer)value;
		        		str_val = String.valueOf(int_val);
		        		ret = int_val;
	                }
	                else if(value instanceof Double)
	                {
		        		double_val = (Double)value;
		        		str_val = String.valueOf(double_val);
		        		ret = double_val;
	                }
	    	    	else if(value instanceof String)
	                {
		        		str_val = (String)value;
		        		ret = str_val;
	                }
	            }    		
			}
			return ret;
	    }
		
		/**
		 * Stores the value under the column's DATA_COLS name, refreshes the whole table, then
		 * reselects the edited cell.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
		{			
			if(rowIndex<vett.size())
			{
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableDataChanged();			
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}
		
		/**
		 * Ignored while a load is still running. The rows are cleared at once and the worker is
		 * started on a later event-thread turn. The progress bar is started here, so it shows
		 * before the worker does.
		 */
		public void addRows(boolean init, Integer dir)
		{
			if(tasklist!=null && !tasklist.isDone()) return;
			delAllRow();			
			tasklist = new MyTask(init, dir);
			SwingUtilities.invokeLater
			(
				new Runnable() 
				{
					public void run() 
					{
						tasklist.execute();
					}
				}
			);
			
			// Avvia la progress bar.
			progress.init(0,100,0, true);
		}

		/**
		 * Notifies the table of the deleted row even when the index is past the end of the list.
		 */
		public void delRow(int rowIndex)
	    {
			if(rowIndex<vett.size())
			{
				vett.remove(rowIndex);
			}			
			super.fireTableRowsDeleted(rowIndex, rowIndex);
	    }
		
		/**
		 * Replaces the list rather than clearing it, then refreshes the whole table.
		 */
		public void delAllRow()
	    {
			vett  = new ArrayList<MyHashMap>();
	    	super.fireTableDataChanged();
	    }
			    
	    /**
	     * A cell is editable only when its column has its own cell editor.
	     */
	    @Override
		public boolean isCellEditable(int rowIndex, int columnIndex) 
	    {
	    	if(rowIndex<0 || vett==null) return false;
	        
	        if(this.TABLE.getColumnModel().getColumn(columnIndex).getCellEditor()==null)
	        {	return false;
	        }
	        else
	        {	return true;
	        }
	    }
	}	
		
	/**
	 * Builds the list panel and the filter panel. Only the list panel goes into the content pane;
	 * the search buttons swap the two.
	 */
	public void initialize()
	{
		// Impostazioni prioritarie della interfaccia dialog
		// (da non modificare)
		// Modalità modale: è la modalità che blocca qualunque
		// azione della finestra da cui viene richiamata (la finestra chiamante),
		// tranne il focus delle finestre appartenenti al programma dialog.
		setTitle(Lang.traduci(TITOLO));
		setComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
		// TOOLKIT_MODAL blocks every window of the same toolkit while the dialog is open.
		setModalityType(ModalityType.TOOLKIT_MODAL); 

		panel_total_table = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total_table);

		// Header del pannello.
		MyPanel panel_north = new MyPanel(panel_total_table, BorderLayout.NORTH, null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		int btn_height = 18;
		int btn_width = 18;
		
		MyPanel panel_table = new MyPanel(panel_total_table, BorderLayout.CENTER, null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

		// Lista dei capi.
		MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
		
		// Pannello di ricerca
		panel_ricerca = new MyPanel(panel_funzlista, null, null, "");
		panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
		MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 3), null);
		btn_daticapo = new MyButton(panel_ricerca_1, btn_height, btn_width, "binocolo.png", null, "Visualizza dati", 10);
		lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", SwingConstants.LEFT, null);
		cmb_ricoper = new MyComboBox(panel_ricerca_1, 15, OPER_ITEMS);
		txt_ricerca = new MyTextField(panel_ricerca_1, 20, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
		txt_ricerca.setName("txt_ricerca");
		btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", KeyEvent.VK_UNDEFINED);
		panel_ricerca_1.add(Box.createHorizontalStrut(15));
		cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
		cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
		panel_ricerca_1.add(Box.createHorizontalStrut(15));
		btn_search = new MyButton(panel_ricerca_1, 1, 15, null, "Ricerca avanzata", "Visualizza i filtri per eseguire una ricerca avanzata", KeyEvent.VK_UNDEFINED);
		btn_search.setFocusable(false);
		MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.RIGHT, 5, 3), null);
		chk_vett.put("allselect", new MyCheckBox(panel_ricerca_2, 1, 0, "Seleziona tutti", false));

		// Parametri della lista.
		if(this.lp==null) // I parametri per la lista erano stati omessi
		{
			// Impostare i parametri di default.
			this.lp = new ListParams("anacap");
			this.lp.LARGCOLS = new Integer[]{120,    150,    100,    100,    90,    90};
			this.lp.NAME_COLS = new String[]{"Specie", "Codice",  "Anno", "N.Int.",    "Mod4 Carico",    "Data Mod4"};
			this.lp.DATA_COLS = new String[]{"anacap_specie", "anacap_codcapo", "anacap_anno", "anacap_numint", "anacap_mod4car", "anacap_dtmod4car"};
			this.lp.ORDER_COLS = new Boolean[]{true, true, true, true, true, true};
		}
		// This first item gives cmb_ricerca the one-place offset against DATA_COLS.
		cmb_ricerca.addItem("Tutte le colonne");
		for(int x=0;x<this.lp.NAME_COLS.length;x++)
		{
			cmb_ricerca.addItem(this.lp.NAME_COLS[x]);
		}
		
		// Tabella
		table = new MyTableInput(this.gl, this.gc, this.lp);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table_model = new MyTableInputModel(table);
		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(1000, 300));
		panel_table.add( panel_scroll );
		// The progress bar sits under the table, and MyTask drives it.
		progress = new MyProgressPanel(panel_table);

		MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER,5,5), null); 
		btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null, "Precedente", 0);
		lbltab_pages = new MyLabel(panel_controls,1,0,"",SwingConstants.CENTER,null);
		btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null, "Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null, "Ultimo", 0);

		// Pannello pulsanti
		MyPanel panel_tasti = new MyPanel(panel_total_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT,5,10), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10,"si.png","Ok",null,20);
		btn_esci = new MyButton(panel_tasti, 1, 10,"no.png","Uscita",null,0);
		
		// In view mode the Ok and Uscita panel is removed. Esc, Enter and double-click still work.
		if(TYPE_OPT.equals(TYPE_VIS))
		{
			panel_total_table.remove(panel_tasti);
		}

		// Not added to the content pane here. btn_search swaps it in.
		panel_total_search = new MyPanel(null, new BorderLayout(), null);
			
		// Header del pannello.
		MyPanel panel_north2 = new MyPanel(panel_total_search, BorderLayout.NORTH, null, null);
		panel_north2.setLayout(new BoxLayout(panel_north2, BoxLayout.PAGE_AXIS));
		MyPanel panel_info2 = new MyPanel(panel_north2, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btn_undotable = new MyButton(panel_info2, 1, 15, "toolbar"+Globs.PATH_SEP+"annulla3.png", "Torna alla lista", "Torna alla lista articoli senza eseguire la ricerca",KeyEvent.VK_UNDEFINED);
		btn_undotable.setFocusable(false);
		btn_table = new MyButton(panel_info2, 1, 15, null, "Ricerca", "Esegui ricerca",KeyEvent.VK_UNDEFINED);
		btn_table.setFocusable(false);

		MyPanel panel_center = new MyPanel(panel_total_search, BorderLayout.CENTER, null, "");
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));
		pnl_vett.put("filtriagg", new MyPanel(panel_center, null, "Selezioni"));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("anacap_specie", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_specie", new MyLabel(pnl_vett.get("anacap_specie"),1,20,"Specie Animale",null,null));
		cmb_vett.put("anacap_specie", new MyComboBox(pnl_vett.get("anacap_specie"), 25, null, false));
		// Index 0 stands for every species and is the value setta_filtri skips. When
		// setComboSpecie returns false, a warning is shown but the dialog is still built.
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		if(!GlobsMac.setComboSpecie(this.conn, this.cmb_vett.get("anacap_specie")))
		{
			Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
		}

		pnl_vett.put("anacap_catspec", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_catspec", new MyLabel(pnl_vett.get("anacap_catspec"),1,20,"Categoria",SwingConstants.LEFT,null));
		txt_vett.put("anacap_catspec", new MyTextField(pnl_vett.get("anacap_catspec"), 7, "W010", null));
		btn_vett.put("anacap_catspec", new MyButton(pnl_vett.get("anacap_catspec"),0,0,null,null,"Lista Categorie",10));
		// Bordered label for the category description, updated by settaText and by the category
		// lookup.
		lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1,25,null,null,Globs.LBL_BORD_1);

		pnl_vett.put("anacap_sesso", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_sesso", new MyLabel(pnl_vett.get("anacap_sesso"),1,20,"Sesso dei Capi",null,null));
		// Item 0 means every sex. The other items map to anacap_sesso values one lower than their
		// index.
		cmb_vett.put("anacap_sesso", new MyComboBox(pnl_vett.get("anacap_sesso"), 15, GlobsMac.SCSEX_ITEMS, false));

		// Code range: code, year and internal number for the start and for the end, each set
		// passed to GlobsMac.getFiltroCapi.
		pnl_vett.put("codcapo", new MyPanel(pnl_vett.get("filtriagg"), null, "Codice capo"));
		pnl_vett.get("codcapo").setLayout(new BoxLayout(pnl_vett.get("codcapo"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("codcapoiniz", new MyPanel(pnl_vett.get("codcapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codcapoiniz", new MyLabel(pnl_vett.get("codcapoiniz"),1,20,"Dal Codice Capo",null,null));
		txt_vett.put("codcapoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 15, "W014", null));
		new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"-",0,null);
		txt_vett.put("annoiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"/",0,null);
		txt_vett.put("numintiniz", new MyTextField(pnl_vett.get("codcapoiniz"), 10, "N009", "Numero Interno"));
		btn_vett.put("codcapoiniz", new MyButton(pnl_vett.get("codcapoiniz"),0,0,null,null,"Lista Capi",10));
		pnl_vett.put("codcapofine", new MyPanel(pnl_vett.get("codcapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codcapofine", new MyLabel(pnl_vett.get("codcapofine"),1,20,"Al Codice Capo",null,null));
		txt_vett.put("codcapofine", new MyTextField(pnl_vett.get("codcapofine"), 15, "W014", null));
		new MyLabel(pnl_vett.get("codcapofine"),1,2,"-",0,null);
		txt_vett.put("annofine", new MyTextField(pnl_vett.get("codcapofine"), 7, "Z004", "Anno"));
		new MyLabel(pnl_vett.get("codcapofine"),1,2,"/",0,null);
		txt_vett.put("numintfine", new MyTextField(pnl_vett.get("codcapofine"), 10, "N009", "Numero Interno"));
		btn_vett.put("codcapofine", new MyButton(pnl_vett.get("codcapofine"),0,0,null,null,"Lista Capi",10));

		// Model 4 range: start and end text fields, each with a lookup of distinct values.
		pnl_vett.put("mod4car", new MyPanel(pnl_vett.get("filtriagg"), null, "Modello 4 di carico"));
		pnl_vett.get("mod4car").setLayout(new BoxLayout(pnl_vett.get("mod4car"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("mod4cariniz", new MyPanel(pnl_vett.get("mod4car"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("mod4cariniz", new MyLabel(pnl_vett.get("mod4cariniz"),1,20,"Dal modello 4",null,null));
		txt_vett.put("mod4cariniz", new MyTextField(pnl_vett.get("mod4cariniz"), 12, "W012", null));
		btn_vett.put("mod4cariniz", new MyButton(pnl_vett.get("mod4cariniz"),0,0,null,null,"Lista modelli 4 di carico",10));
		pnl_vett.put("mod4carfine", new MyPanel(pnl_vett.get("mod4car"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("mod4carfine", new MyLabel(pnl_vett.get("mod4carfine"),1,20,"Al modello 4",null,null));
		txt_vett.put("mod4carfine", new MyTextField(pnl_vett.get("mod4carfine"), 12, "W012", null));
		btn_vett.put("mod4carfine", new MyButton(pnl_vett.get("mod4carfine"),0,0,null,null,"Lista modelli 4 di carico",10));
	}
}
