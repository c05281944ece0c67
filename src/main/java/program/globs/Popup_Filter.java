/*
 * Shows a modal dialog for paging through, searching and picking rows of one database table, and
 * builds a second list of picked rows, each with an include/exclude flag in its first column.
 * MyTask builds the page query on a worker thread from LP.WHERE, the search text and the two
 * search combos. It adds a COUNT subquery for the total and a LIMIT for the current page, and runs
 * the statement on a further thread so the cancel button can stop it. ROW_POSITION, ROW_LIMIT and
 * ROW_TOTAL are shared by the paging buttons, the header-sort handler and the task. Double clicks
 * and the add buttons copy rows into the lower table after a column-by-column duplicate check.
 * Callers read getReturn and getFilterVett once the modal dialog has closed.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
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
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Both tables share one MyTableInputModel class, and one MyTask at a time loads the upper table;
 * settaeventi connects the user actions to them.
 */
public class Popup_Filter extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Loads one page of rows for the upper table. doInBackground fills the private rows list off
	 * the event thread, and done moves that list into table_model on the event thread.
	 */
	class MyTask extends SwingWorker<Object,Object> {
		private String   query  = Globs.DEF_STRING;
		private	String   ret    = Globs.RET_OK;

		/**
		 * Kept as a field so the cancel listener, which runs on the event thread, can reach
		 * tab.ps_query while the statement is running.
		 */
		private DatabaseActions tab = null;
		/**
		 * Written by the inner query thread and read only after t.join() returns, so this worker
		 * thread sees the finished value.
		 */
		private ResultSet        rs = null;
		private boolean          init = false;
		private Integer          DIR = 0;
		/**
		 * Filled entirely in the background, then handed to table_model in one assignment in done,
		 * so the visible model never sees a half-filled list.
		 */
		private ArrayList<MyHashMap> rows = new ArrayList<MyHashMap>();

		public MyTask(boolean init,Integer dir) {
			super();
			this.init = init;
			this.DIR = dir;
			// Resets the progress panel before each run; the first task is created in
			// table_model.init, after initialize has built progress.
			if (progress != null) {
				progress.init(0,100,0,true);
			}
		}

		@Override
		protected String doInBackground() {
			try {
				setMessage(1,"Esecuzione query...");

				// For the causcon table the authorization filter from Abilcaus is concatenated
				// onto LP.WHERE itself, not only onto the local copy taken below.
				if (LP.TAB_NAME.equalsIgnoreCase("causcon")) {
					String query_aut = Abilcaus.getAutQuery(Abilcaus.getCausAut(Globs.DEF_STRING),"causcon_code");
					if (!Globs.checkNullEmpty(query_aut)) {
					    LP.WHERE = LP.WHERE.concat(query_aut);
					 }
				}

				// Local copy: the search clause built next is added only here and never written
				// back to LP.WHERE.
				String where = LP.WHERE;

				String RICERCA = "";
				if (!txt_ricerca.getText().isEmpty()) {
					String txtricerca = txt_ricerca.getText();

					// A full date typed as dd/mm/yyyy (10 chars, slashes at positions 2 and 5) is
					// turned into yyyy-mm-dd before matching; e.g. "31/12/2020" becomes
					// "2020-12-31", while a partial date is searched as typed.
					if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/') {
						txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3,5) + "-" + txtricerca.substring(0,2);
					}
					// Backslashes are doubled, then each single quote becomes two quotes (the
					// regex replacement "\'\'" yields ''), so the text stays inside the quoted
					// LIKE literal.
					txtricerca = txtricerca.replace("\\", "\\\\");
					txtricerca = txtricerca.replaceAll("'","\\'\\'");

					// Combo index 0 is the extra "Tutte le colonne" item added in initialize, so
					// it searches every DB_COLS entry; index n searches only DB_COLS[n-1].
					String ric_cols [] = table.lp.DB_COLS;
					if (cmb_ricerca.getSelectedIndex() > 0)
						ric_cols = new String[] { ric_cols[cmb_ricerca.getSelectedIndex()-1] };

					if (ric_cols != null && ric_cols.length > 0) {
						// Index 0 of cmb_ricoper (OPER_ITEMS order) puts % on both sides, and
						// index 1 anchors at the start; e.g. "abc" on columns a,b gives " @AND (a
						// LIKE '%abc%' OR b LIKE '%abc%')".
						String ricoper = " LIKE '%";
						if (cmb_ricoper.getSelectedIndex() == 1)
							ricoper = " LIKE '";

						RICERCA = RICERCA + " @AND (";
						for (int x = 0; x < ric_cols.length; x ++) {
							if (x == ric_cols.length-1)
								RICERCA = RICERCA + ric_cols[x] + ricoper + txtricerca + "%')";
							else
								RICERCA = RICERCA + ric_cols[x] + ricoper + txtricerca + "%' OR ";
						}
					}
				}
				where = where.concat(RICERCA);

				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");

				// When the select list has a CASE WHEN THEN expression, the keyword WHERE is
				// swapped for HAVING in both the main query and the count subquery below.
				if (table.lp.QUERY_COLS.contains(" CASE ") && table.lp.QUERY_COLS.contains(" WHEN ") && table.lp.QUERY_COLS.contains(" THEN "))
					where = where.replace(" WHERE ", " HAVING ");

				// The total is fetched in the same statement as a scalar subquery with the same
				// join and filter but no LIMIT, so every returned row carries the full match
				// count.
				String count = ", (SELECT COUNT(*) FROM " + table.lp.TAB_NAME + table.lp.JOIN + where + ") AS totcount";
				// MySQL-style offset,count: with ROW_POSITION 200 and ROW_LIMIT 100 this is "
				// LIMIT 200,100", i.e. rows 201 to 300 of the ordered result.
				String limit = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;

				query = "SELECT " + table.lp.QUERY_COLS + count + " FROM " + table.lp.TAB_NAME + table.lp.JOIN + where + table.lp.ORDERBY + limit;

				/************************ INIZIO ESECUZIONE QUERY ***********************/
				tab = new DatabaseActions(context,conn,table.lp.TAB_NAME,null);

				// The statement runs on its own thread while this worker waits in join. That
				// leaves the cancel listener, on the event thread, free to call cancel on the
				// statement in progress.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						rs = tab.selectQuery(query);
					}
				});

				// The listener removes itself while the confirmation box is open and adds itself
				// back only when the answer is No. After a confirmed cancel it stays detached for
				// the rest of the run.
				progress.btn_annulla.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// A second click after a confirmed cancel does nothing.
						if (progress.isCancel()) return;

						progress.btn_annulla.removeActionListener(this);

						Object [] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) { progress.btn_annulla.addActionListener(this); return; }

						progress.setCancel(true);

						try {
							// Cancelling the running statement makes selectQuery return early,
							// which lets t.join() below finish.
							tab.ps_query.cancel();
							ret = Globs.RET_CANCEL;
						}
						catch (SQLException e1) {
							Globs.gest_errore(context,e1,true,false);
						}
					}
				});

				t.start();

				try {
					// Blocks this worker thread, never the event thread, until selectQuery has
					// returned normally or through cancellation.
					t.join();
				}
				catch (InterruptedException e1) {
					return Globs.RET_CANCEL;
				}
				/************************* FINE ESECUZIONE QUERY ************************/

				if (progress.isCancel()) {
					return Globs.RET_CANCEL;
				}

				// Returning here still leaves done to install the empty rows list, which clears
				// the upper table.
				if (rs == null) {
					return Globs.RET_NODATA;
				}

				// Reads totcount before any next(), like the loop below, which reads the current
				// row before advancing; both rely on selectQuery leaving rs on its first row.
				ROW_TOTAL = rs.getInt("totcount");

				// Copies every row into its own MyHashMap and adds four sel_email flags set to
				// false, until the cursor moves past the last row.
				while (!rs.isAfterLast()) {
					MyHashMap row = new MyHashMap();
					row.putRowRS(rs,false);
					row.put("sel_emailazi",false);
					row.put("sel_emailamm",false);
					row.put("sel_emailcom",false);
					row.put("sel_emaillog",false);
					rows.add(row);
					rs.next();
				}

				if (progress.isCancel()) {
					return Globs.RET_CANCEL;
				}

				if (table_model.vett == null) {
					return Globs.RET_NODATA;
				}
			}
			catch (SQLException e) {
				// SQL errors are reported through gest_errore and end the run with RET_ERROR; done
				// still runs afterwards and installs whatever rows were read.
				Globs.gest_errore(context,e,true,true);
				return Globs.RET_ERROR;
			}

			return Globs.RET_OK;
		}

		@Override
		protected void done() {
			// A task replaced by a newer search leaves the list to that one, but still hands over
			// the initial selection.
			if (this != tasklist) {
				if (init && init_rows != null)
					tablesel_model.addInitRows(init_rows);
				return;
			}
			// Closes the progress panel only for the current task, so a superseded task cannot end
			// the progress of the one that replaced it.
			setMessage(3,null);

			try {
				// get rethrows any exception from doInBackground as an ExecutionException, caught
				// below. The rows are installed only when get returns normally.
				String ret = (String) get();

				table_model.vett = rows;
				table_model.fireTableDataChanged();

				// init is true only for the first load started by table_model.init, so the
				// preselected rows reach the lower table once, after the first page.
				if (init && init_rows != null)
					tablesel_model.addInitRows(init_rows);

				// E.g. ROW_POSITION 100, 100 rows shown and total 250 gives "101 - 200 di 250"; an
				// empty result gives "1 - 0 di 0".
				lbltab_pages.setText((ROW_POSITION+1) + " - " + (ROW_POSITION+table.getRowCount()) + " di " + ROW_TOTAL);
			}
			catch (InterruptedException e) {
				Globs.gest_errore(context,e,true,false);
			}
			catch (ExecutionException e) {
				Globs.gest_errore(context,e,true,false);
			}

		}

		/**
		 * Modes 0 to 2 pass the text to progress.setmex with the same level, and mode 3 finishes
		 * the progress panel; any other mode is ignored.
		 */
		public void setMessage(int mode,String str) {
			switch (mode) {
				case 0:	progress.setmex(0,str);
						break;
				case 1: progress.setmex(1,str);
						break;
				case 2: progress.setmex(2,str);
						break;
				case 3: progress.finish();
						break;
			}
		}
	}

	/**
	 * Direction codes passed through addRows to MyTask.DIR. The page offset itself is already set
	 * in ROW_POSITION by the button handler before the call.
	 */
	private static int TABLE_FIRST=-2;
	private static int TABLE_PREV=-1;
	private static int TABLE_NEXT=1;
	private static int TABLE_LAST=2;

	public static Integer 	TYPE_NORM=0;

	private Integer	TYPE_OPT=TYPE_NORM;
	private	String  TITOLO = "Lista";

	/**
	 * Zero-based offset of the first row on the page, used as the LIMIT offset and in the page
	 * label.
	 */
	private int     ROW_POSITION = 0;
	/**
	 * Page size: the LIMIT count and the full-page test of the next button.
	 */
	private int     ROW_LIMIT    = 100;
	/**
	 * Total number of matching rows, read from the totcount column of the last load.
	 */
	private int     ROW_TOTAL    = 0;
	/**
	 * Refers to this dialog and is used from the inner and anonymous classes; finalize sets it to
	 * null.
	 */
	public	Popup_Filter context=this;
	private Connection	  conn=null;
	private	Gest_Lancio   gl			= null;
	public	ListParams	  LP			= null;
	/**
	 * Rows copied into the lower table after the first page loads; when null or empty the lower
	 * table starts empty.
	 */
	private	ArrayList<MyHashMap> init_rows = null;
	public	MyHashMap	  parapps			= null;

	/**
	 * The most recently created task. done compares itself with this field to decide whether its
	 * rows are still wanted, and the paging buttons do nothing until it is done.
	 */
	private	MyTask tasklist			= null;

	public static int     TYPECOL_STR		= 0;
	public static int     TYPECOL_INT		= 1;

	private MyPanel            panel_total_table        	= null;

	private	MyPanel		   panel_ricerca			= null;
	private MyLabel			  lbl_ricerca			= null;
	private MyComboBox		   cmb_ricoper			= null;
	private MyTextField        txt_ricerca              = null;
	private MyButton		   btn_ricerca			= null;
	private MyComboBox		   cmb_ricerca			= null;
	private	ArrayList<String>  tab_cols				= null;

	private	JScrollPane 	   panel_scrolltable             = null;
	private	MyTableInput       table                    = null;
	private MyTableInputModel  table_model				= null;
	private MyButton		   btn_table_addsel			= null;
	private MyButton		   btn_table_addall			= null;
	private	boolean			   isColWidthChanged		= false;
	private int				   ordercol					= -1;

	private	MyLabel			  lbltab_pages     			= null;
	private MyButton 	 	  btntab_first             	= null;
	private MyButton 	 	  btntab_last              	= null;
	private MyButton 	 	  btntab_prev              	= null;
	private MyButton 	 	  btntab_next              	= null;

	private	JScrollPane 	   panel_scrolltablesel         = null;
	private	MyTableInput 	   tablesel                 = null;
	private MyTableInputModel  tablesel_model			= null;
	private MyTextField        txt_tablesel_find        = null;
	private MyButton		   btn_tablesel_find		= null;
	private MyComboBox		   cmb_tablesel_setincesc	= null;
	private MyButton		   btn_tablesel_delall		= null;
	private MyButton		   btn_tablesel_delrow		= null;
	private	MyButton		   btn_tablesel_savelist	= null;
	private	MyButton		   btn_tablesel_openlist	= null;
	private MyLabel			  lbl_tablesel_riep        = null;
	private MyComboBox 		   cmb_tablesel_incesc		= null;

	private MyProgressPanel    progress					= null;

	private MyButton 	 	  btn_conferma         	= null;

  	private MyFocusListener    focusListener 		= new MyFocusListener();

  	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();

  	/**
  	 * Static, so the value is shared by every instance and survives from one dialog to the next;
  	 * OK sets it true and Escape sets it false.
  	 */
  	private static boolean valoresel = true;

  	/**
  	 * The order matters: MyTask treats index 1 as a prefix match and every other index as a
  	 * contains match.
  	 */
  	private static String [] OPER_ITEMS = { "Contiene" , "Inizia per" };
	private Gest_Color gc							= null;

	/**
	 * When conn is null the constructor keeps the arguments and returns without building any
	 * component. Otherwise the order is fixed: initialize creates the components, settaeventi
	 * wires them, and the two model init calls size the dialog and start the first load.
	 */
	public Popup_Filter(Connection conn,Gest_Lancio gl,String titolo, Integer opt,ListParams lp,
						ArrayList<MyHashMap> init_rows,boolean showdlg) {
		super(Globs.MENUFRAME,true);
		this.conn = conn;
		this.gl = gl;
		TYPE_OPT = opt;
		LP = lp;
		this.init_rows = init_rows;
		if (conn == null) return;

		if (titolo != null && !titolo.isEmpty()) TITOLO = titolo;

		// The stored dialog size is looked up under the class's simple name, the same key that the
		// resize listener writes with the literal "Popup_Filter".
		parapps = Parapps.findrecord(context.getClass().getSimpleName());

		gc = new Gest_Color(null);

		/****** INIZIO INIZIALIZZAZIONE COMPONENTI ******/
		initialize();
		gc.setComponents(this);
		panel_scrolltable.setBackground(gc.vettcol.getColor("tabcol_colbg_form"));
		panel_scrolltablesel.setBackground(gc.vettcol.getColor("tabcol_colbg_form"));
		/******* FINE INIZIALIZZAZIONE COMPONENTI *******/

		settaeventi();

		// Posted as a later event, so the focus request runs inside the modal event loop, once the
		// dialog is visible.
		SwingUtilities.invokeLater(new Runnable() {
		    @Override
		    public void run() {
		       txt_ricerca.requestFocusInWindow();
		    }
		});

		// table_model.init starts the first query through addRows(true,0). tablesel_model.init
		// only clears and sizes, because addRows starts a task only for the upper table.
		table_model.init();
		tablesel_model.init();

		// For a modal JDialog, setVisible(true) blocks until the dialog is disposed, so with
		// showdlg true the constructor returns only after the user has closed it.
		context.setVisible(showdlg);
	}

	/**
	 * Returns null without opening anything when opt or lp is null; otherwise it returns the
	 * instance after it has been closed, ready for getReturn and getFilterVett.
	 */
	public static Popup_Filter showDialog(Connection conn,Gest_Lancio gl,String titolo, Integer opt,ListParams lp,
										  ArrayList<MyHashMap> init_rows) {
		if (opt == null || lp == null) return null;
		return new Popup_Filter(conn,gl,titolo,opt,lp,init_rows,true);
	}

	/**
	 * True after OK and false after Escape; being static, it can also reflect an earlier dialog.
	 */
	public Boolean getReturn() {
		return valoresel;
	}

	/**
	 * Returns the lower model's own list, not a copy. delAllRow later replaces that list rather
	 * than emptying it, so a list obtained here keeps its rows.
	 */
	public ArrayList<MyHashMap> getFilterVett() {
		return tablesel_model.getVett();
	}

	public void clearFilterVett() {
		tablesel_model.delAllRow();
	}

	/**
	 * Replaces the base filter and empties both tables but starts no query; the next search, sort
	 * or page click loads with the new where clause.
	 */
	public void setFilterWhere(String where) {
		LP.WHERE = where;
		table_model.delAllRow();
		tablesel_model.delAllRow();
	}

	/**
	 * Uses the components built by initialize, so it must run after it.
	 */
	public void settaeventi() {
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE"); //$NON-NLS-1$
        // Bound with WHEN_IN_FOCUSED_WINDOW so Escape closes the dialog whichever child has focus,
        // marking the result as not confirmed.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke, "ESCAPE"); //$NON-NLS-1$
        rootPane.getActionMap().put("ESCAPE", new AbstractAction() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent actionEvent) {
				valoresel=false;
                dispose();
            }
        });

        // Every resize stores width and height through Parapps, and sizeDialog restores them the
        // next time the dialog opens, as long as they fit the screen.
        context.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				Dimension dim = context.getSize();

				MyHashMap values = new MyHashMap();
				values.put("parapps_dlgdimw", dim.width);
				values.put("parapps_dlgdimh", dim.height);
				Parapps.setRecord(context,"Popup_Filter",values);
			}
		});

		table.getTableHeader().addMouseListener(
			new MouseAdapter() {
			    @Override
				public void mouseReleased(MouseEvent evt) {
			    	// When a column drag has changed widths, the new preferred widths are copied
			    	// back into LP.LARGCOLS, which sizeColumns reads for the next dialog.
			    	if (isColWidthChanged) {
			    		for (int x = 0; x < table.getColumnModel().getColumnCount(); x ++)
				    		LP.LARGCOLS[x] = (Integer)table.getColumnModel().getColumn(x).getPreferredWidth();
			    		isColWidthChanged = false;
			    		return;
			    	}
			    }

				@Override
				public void mouseClicked(MouseEvent evt) {

					// A single header click sorts by that column only if it is allowed. When
					// LP.ORDER_COLS is set its flag decides; otherwise the column, without any
					// table prefix, must be an index of the main table or of a LEFT JOIN table.
					if (evt.getClickCount() == 1) {
						TableColumnModel colModel = ((JTableHeader)evt.getSource()).getTable().getColumnModel();
						int col = colModel.getColumnIndexAtX(evt.getX());
						String [] tempcols = LP.DB_COLS;
						if (col >= tempcols.length) return;

						String colsel = tempcols[col];
						// Strips a table prefix, e.g. "a.code" becomes "code", before comparing
						// with the index names.
						if (colsel.indexOf(".") != -1) colsel = colsel.substring(colsel.indexOf(".")+1);

						if (LP.ORDER_COLS != null) {
							if (col >= LP.ORDER_COLS.length) return;
							if (!LP.ORDER_COLS[col]) return;
						}
						else {
							Boolean block = true;
							ArrayList<String> indexes = Globs.DB.getTableIndexes(LP.TAB_NAME);
							if (indexes.contains(colsel))
								block = false;

							if (!LP.JOIN.isEmpty()) {
								ArrayList<String> table_join = new ArrayList<String>();
								// Collects each text between "LEFT JOIN " (10 chars, hence +10)
								// and the next " ON "; e.g. " LEFT JOIN clienti ON x=y" yields
								// "clienti". The loop ends when no further " ON " is found or a
								// substring goes out of range.
								int start = LP.JOIN.toUpperCase().indexOf("LEFT JOIN ",0) + 10;
								int end = LP.JOIN.toUpperCase().indexOf(" ON ",0);
								while (end != -1) {
									try {
										table_join.add(LP.JOIN.substring(start,end));
										start = LP.JOIN.toUpperCase().indexOf("LEFT JOIN ",end+1) + 10;
										end = LP.JOIN.toUpperCase().indexOf(" ON ",end+1);
									} catch(StringIndexOutOfBoundsException e) {
										break;
									}
								}

								for (int x = 0; x < table_join.size(); x ++) {
									indexes = Globs.DB.getTableIndexes(table_join.get(x));
									if (indexes.contains(colsel))
										block = false;
								}
							}

							if (block) return;
						}

						ordercol = col;

						// The direction flips according to the previous ORDERBY, whatever column
						// it held. " ORDER BY a DESC" and a click on b gives " ORDER BY b ASC"; an
						// ASC order or no order gives DESC.
						if (LP.ORDERBY.contains(" DESC"))
							LP.ORDERBY = " ORDER BY " + tempcols[col] + " ASC";
						else if (LP.ORDERBY.contains(" ASC"))
							LP.ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
						else
							LP.ORDERBY = " ORDER BY " + tempcols[col] + " DESC";

						// Sorting goes back to the first page; ROW_TOTAL holds ROW_LIMIT only
						// until the new task reads totcount.
						ROW_POSITION = 0;
						ROW_TOTAL = ROW_LIMIT;
						table_model.addRows(false,0);
					}
				}
			});

		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				// PageUp and PageDown act on key release and go to the previous or next page
				// through the paging buttons, so their guards apply.
				if (arg0.getKeyCode() == KeyEvent.VK_PAGE_UP) {
					btntab_prev.doClick();
					arg0.consume();
				}
				else if (arg0.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					btntab_next.doClick();
					arg0.consume();
				}
			}
			@Override
			public void keyTyped(KeyEvent arg0) {}
			@Override
			public void keyPressed(KeyEvent arg0) {
				// Up on the first row and Down on the last row move to the adjacent page instead
				// of stopping at the table edge.
				if (arg0.getKeyCode() == KeyEvent.VK_UP) {
					if (table.getSelectedRow() == 0) {
						btntab_prev.doClick();
						arg0.consume();
					}
				}
				else if (arg0.getKeyCode() == KeyEvent.VK_DOWN) {
					if (table.getSelectedRow() == table.getRowCount()-1) {
						btntab_next.doClick();
						arg0.consume();
					}
				}
			}
		});

		table.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent arg0) {}
			@Override
			public void mouseReleased(MouseEvent arg0) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {
				int rowsel = table.getSelectedRow();
				int colsel = table.getSelectedColumn();
				if (rowsel == -1) return;

				// A double click copies the row to the lower list unless an existing row matches
				// it in every DB_COLS value, ignoring case; in that case a warning is shown
				// instead.
				if (e.getClickCount() == 2) {
					MyHashMap row = table_model.getRowAt(rowsel);
					if (row == null) return;

					boolean check_ins = false;
					for (int x=0; x < tablesel.getRowCount(); x++) {
						MyHashMap tmprow = tablesel_model.getRowAt(x);
						boolean check_cols = true;
						for (int y=0; y < table.lp.DB_COLS.length; y++) {
							if (!row.getString(LP.DB_COLS[y]).equalsIgnoreCase(tmprow.getString(LP.DB_COLS[y]))) {
								check_cols = false;
								break;
							}
						}
						if (check_cols) {
							check_ins = true;
							break;
						}
					}
					if (check_ins) {
						Globs.mexbox(context, "Attenzione","Riga già inserita!", JOptionPane.WARNING_MESSAGE);
		        		return;
					}

					// The same MyHashMap instance then belongs to both models, and addRow puts the
					// flagincesc key into it.
					tablesel_model.addRow(row);
				}
			}
		});

		btn_ricerca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// A new search always restarts from the first page.
				ROW_POSITION = 0;
				table_model.addRows(false,0);
			}
		});

		txt_ricerca.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_ricerca.doClick();
				}
			}

		});


		// Picking a column reruns the search at once, from the first page.
		cmb_ricerca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				ROW_POSITION = 0;
				table_model.addRows(false,0);
			}
		});

		// Unlike a double click, duplicates are skipped without a message. A null row ends the
		// whole loop, not just that row.
		btn_table_addsel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (table.getRowCount() <= 0) return;
				int[] selrows = table.getSelectedRows();

				for (int x=0; x < selrows.length; x++) {
					MyHashMap row = table_model.getRowAt(selrows[x]);
					if (row == null) return;

					boolean check_ins = false;
					for (int y=0; y < tablesel.getRowCount(); y++) {
						MyHashMap tmprow = tablesel_model.getRowAt(y);
						boolean check_cols = true;
						for (int z=0; z < table.lp.DB_COLS.length; z++) {
							if (!row.getString(LP.DB_COLS[z]).equalsIgnoreCase(tmprow.getString(LP.DB_COLS[z]))) {
								check_cols = false;
								break;
							}
						}
						if (check_cols) {
							check_ins = true;
							break;
						}
					}
					if (!check_ins) {
						tablesel_model.addRow(row);
					}
				}
			}
		});

		// Adds only the rows of the page now shown, not every matching row in the database.
		btn_table_addall.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (table.getRowCount() <= 0) return;
				for (int x=0; x < table.getRowCount(); x++) {
					MyHashMap row = table_model.getRowAt(x);
					if (row == null) return;

					boolean check_ins = false;
					for (int y=0; y < tablesel.getRowCount(); y++) {
						MyHashMap tmprow = tablesel_model.getRowAt(y);
						boolean check_cols = true;
						for (int z=0; z < table.lp.DB_COLS.length; z++) {
							if (!row.getString(LP.DB_COLS[z]).equalsIgnoreCase(tmprow.getString(LP.DB_COLS[z]))) {
								check_cols = false;
								break;
							}
						}
						if (check_cols) {
							check_ins = true;
							break;
						}
					}
					if (!check_ins) {
						tablesel_model.addRow(row);
					}
				}
			}
		});

		btntab_first.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Paging is ignored while a load is running; tasklist is never null here, because
				// the constructor started the first task.
				if (!tasklist.isDone()) return;
				ROW_POSITION = 0;
				table_model.addRows(false,TABLE_FIRST);
			}
		});

		btntab_prev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (!tasklist.isDone()) return;
				if (ROW_POSITION > 0) {
					// E.g. position 150 becomes 50, and position 50 becomes 0; the button does
					// nothing when already at 0.
					ROW_POSITION = Math.max(0, ROW_POSITION-ROW_LIMIT);
					table_model.addRows(false,TABLE_PREV);
				}
			}
		});

		btntab_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (!tasklist.isDone()) return;
				// Moves on only when the current page is full; e.g. with 250 rows the page at
				// offset 200 shows 50, so Next does nothing.
				if (table.getRowCount() == ROW_LIMIT) {
					ROW_POSITION+=ROW_LIMIT;
					table_model.addRows(false,TABLE_NEXT);
				}
			}
		});

		btntab_last.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (!tasklist.isDone()) return;
				ROW_POSITION = 0;
				// The last page is the final ROW_LIMIT rows, not a multiple of the page size; e.g.
				// a total of 250 gives offset 150, rows 151 to 250.
				if (ROW_TOTAL > ROW_LIMIT)
					ROW_POSITION = ROW_TOTAL-ROW_LIMIT;

				table_model.addRows(false,TABLE_LAST);
			}
		});

		tablesel.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent arg0) {}
			@Override
			public void mouseReleased(MouseEvent arg0) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click removes the row, except in column 0, which holds the flag editor
				// and would otherwise be deleted while being edited.
				int rowsel = tablesel.getSelectedRow();
				int colsel = tablesel.getSelectedColumn();
				if (rowsel == -1) return;
				if (colsel == 0) return;

				if (e.getClickCount() == 2) {
					tablesel_model.delRow(rowsel);
				}
			}
		});

		btn_tablesel_find.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ends an open flag edit first, so the search sees the committed value.
				if (tablesel.isEditing() && tablesel.getCellEditor() != null) {
					tablesel.getCellEditor().stopCellEditing();
				}
				if (!txt_tablesel_find.getText().isEmpty())
					tablesel_model.searchText(txt_tablesel_find.getText());
			}
		});

		// Enter and Shift+Enter are removed from this field's traversal keys, if present, so Enter
		// reaches the key listener below instead of moving focus.
		@SuppressWarnings("rawtypes")
		Set forwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Set newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
		txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

		@SuppressWarnings("rawtypes")
		Set backwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Set newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,InputEvent.SHIFT_DOWN_MASK));
		txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

		txt_tablesel_find.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_tablesel_find.doClick();
				}
			}

		});

		// Writes the chosen index into column 0 of every row. Each setValueAt fires a full table
		// refresh and recounts the totals.
		cmb_tablesel_setincesc.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				for (int x=0;x<tablesel.getRowCount(); x++)
					tablesel_model.setValueAt(cmb_tablesel_setincesc.getSelectedIndex(), x, 0);
			}
		});

		btn_tablesel_delall.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				Object [] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe della lista?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;

				tablesel_model.delAllRow();
			}
		});

		btn_tablesel_delrow.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// With no row selected getSelectedRow is -1, which delRow ignores.
				tablesel_model.delRow(tablesel.getSelectedRow());
			}
		});

		btn_tablesel_savelist.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

			}
		});

		btn_tablesel_openlist.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

			}
		});

		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Stops an open flag edit so its value is stored before closing; dispose ends the
				// modal setVisible call in the constructor.
				if (tablesel.getCellEditor() != null) {
					tablesel.getCellEditor().stopCellEditing();
				}
				valoresel = true;
				context.dispose();
			}
		});
	}

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
			if (!(arg0.getSource() instanceof MyTextField)) return;
			@SuppressWarnings("unused")
			MyTextField obj = (MyTextField)arg0.getSource();
		}

		public void focusLost(FocusEvent arg0) {
			if (!(arg0.getSource() instanceof MyTextField)) return;

			@SuppressWarnings("unused")
			MyTextField obj = (MyTextField)arg0.getSource();
		}
	}

	/**
	 * One class serves both tables and tells them apart by comparing TABLE with table or tablesel.
	 * Only the upper one loads through MyTask; only the lower one has the flag column and totals.
	 * Rows are MyHashMaps keyed by DB_COLS names, and column index n maps to TABLE.lp.DB_COLS[n].
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null;

		ArrayList<MyHashMap> vett = null;

		public MyTableInputModel(MyTableInput table) {
			super();
			TABLE = table;
			// Installs itself as the table's model, so the table never needs setModel elsewhere.
			if (TABLE != null) TABLE.setModel(this);
		}

		/**
		 * The order matters: a list exists before any refresh, column widths are set before
		 * sizeDialog adds them up, and only then does addRows start loading.
		 */
		public void init() {
			vett = new ArrayList<MyHashMap>();
			sizeColumns();
			sizeDialog();
			addRows(true,0);
		}

		/**
		 * Width is LP.LARGFORM, or when that is 0 the sum of the column widths plus the lower
		 * scroll pane width plus 50. Anything wider than the screen is cut to 80% of it; e.g. 2100
		 * on a 1920 screen gives 1536. Height is half the screen, a stored size overrides both
		 * when it fits, and the result is centered.
		 */
		public void sizeDialog() {

			int fWidth=500;
			int fHeight=500;

			/* dimensioni forzate da LP */
			if (TABLE.lp.LARGFORM == 0) {
				/* dimensioni forzate per colonne tabella */
				fWidth = 0;
				for (int x=0; x < TABLE.getColumnModel().getColumnCount(); x++)
					fWidth += TABLE.getColumnModel().getColumn(x).getWidth();

				fWidth += panel_scrolltablesel.getPreferredSize().width;
				fWidth += 50;
			}
			else {
				fWidth = TABLE.lp.LARGFORM;
			}

			/* dimensioni massime */
			if (fWidth > risoluzione.width) {
				fWidth = risoluzione.width-((risoluzione.width*20)/100);
			}

			/* altezza */
			fHeight = risoluzione.height/2;

			/* dimensioni forzate per memorie dialog */
			if (parapps != null && !parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT)
				&& !parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT)
				&& parapps.getInt("parapps_dlgdimw").compareTo(risoluzione.width) <= 0
				&& parapps.getInt("parapps_dlgdimh").compareTo(risoluzione.height) <= 0) {

				fWidth = parapps.getInt("parapps_dlgdimw");
				fHeight = parapps.getInt("parapps_dlgdimh");
			}

			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;

			context.setBounds(x, y, fWidth, fHeight);
		}

		public void sizeColumns(){

			// Fixes minimum, current and preferred width of each column from LARGCOLS, which needs
			// at least as many entries as there are columns.
			for (int x=0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		/**
		 * findColumn matches the display names from getColumnName, i.e. NAME_COLS, and gives -1
		 * when none matches.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		/**
		 * Matches DB_COLS exactly and gives -1 when absent; for the upper table "flagincesc" is
		 * not a column, so getValueAt's flag mapping never applies to it.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;

			for (int x=0; x<TABLE.lp.DB_COLS.length; x++)
				if (TABLE.lp.DB_COLS[x].equals(columnName)) {
					columnIndex=x;
					break;
				}

			return columnIndex;
		}


		public String getColName(int columnIndex) {
			return TABLE.lp.DB_COLS[columnIndex];
		}

		/**
		 * The column class is taken from the value in the first row; an empty list, a missing key
		 * or a null value all give Object.
		 */
		@SuppressWarnings("rawtypes")
		public Class getColumnClass(final int columnIndex) {
			if (vett == null) return Object.class;

			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DB_COLS[columnIndex] )) {
				if (vett.get(0).get(TABLE.lp.DB_COLS[columnIndex]) != null)
					return vett.get(0).get(TABLE.lp.DB_COLS[columnIndex]).getClass();
				else
					return Object.class;
			}
			else
				return Object.class;
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Out-of-range row or column is a no-op, so callers may pass -1 after removing the last
		 * row.
		 */
		public void setSelectedCell(int row,int col,boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;

			if (focustable) TABLE.requestFocusInWindow();

			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);

			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		/**
		 * Starts one row after the selection, wrapping to 0, and checks every column of each row
		 * for a literal, case-insensitive substring (Pattern.quote). It stops after one full lap.
		 * With 5 rows and row 4 selected the scan starts at 0; with no selection it starts at 1
		 * and checks row 0 last.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) return;

			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) rowIndex = 0;

			if (rowIndex+1 < TABLE.getRowCount()) rowIndex ++;
			else rowIndex = 0;

			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow,findcol));
					if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}

				if (trovato) {
					setSelectedCell(findrow, findcol,false);
					break;
				}

				findrow ++;
				if (findrow == TABLE.getRowCount()) findrow = 0;
				if (findrow == rowIndex) break;
			}
		}

		public ArrayList<MyHashMap> getVett() {
			return vett;
		}

		public MyHashMap getRowAt(int rowIndex) {

			if (vett != null && rowIndex <= vett.size())
				return vett.get(rowIndex);

			return null;
		}

		/**
		 * Rows beyond the list show "" and missing keys show null; Integer, Double and String
		 * values are returned unchanged. In the flagincesc column the int becomes its INCESC_ITEMS
		 * label, and a non-Integer value maps to INCESC_ITEMS[0].
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			if (rowIndex >= vett.size()) return "";

			if (vett.get(rowIndex).containsKey(TABLE.lp.DB_COLS[columnIndex])) {

				Object value = vett.get(rowIndex).get(TABLE.lp.DB_COLS[columnIndex]);

				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";

				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					}
					else if (value instanceof Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					}
					else if (value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					}

					/*** CORREZIONE SPECIFICHE SINGOLI CAMPI ***/
					if (columnIndex == getColIndex("flagincesc"))
						ret = GlobsBase.INCESC_ITEMS[int_val];
				}
			}
			return ret;
		}

		/**
		 * Stores the value under the column's DB name, refreshes, reselects and refocuses the
		 * cell, then recounts totals; the set-all combo stores its selected index this way.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size())
				vett.get(rowIndex).put(getColName(columnIndex),aValue);

			super.fireTableDataChanged();
			setSelectedCell(rowIndex,columnIndex,false);
			TABLE.requestFocusInWindow();
			check_update_totals();
		}

		/**
		 * Null or empty rows are ignored. Rows added to the lower table get flagincesc set to
		 * DEF_INT, and the new last row is selected and the table focused.
		 */
		public void addRow(MyHashMap row) {
			if (row == null || row.isEmpty()) return;

			if (TABLE.equals(tablesel))
				row.put("flagincesc", Globs.DEF_INT);

			vett.add(row);

			super.fireTableRowsInserted(vett.size()-1,vett.size()-1);

			check_update_totals();

			setSelectedCell(vett.size()-1, 0,true);
		}

		/**
		 * Always clears first. For the upper table a new MyTask replaces tasklist and starts in a
		 * later event; a task still running then sees it is no longer tasklist in done and drops
		 * its rows.
		 */
		public void addRows(boolean init,Integer dir) {
			delAllRow();

			if (TABLE == table) {
				tasklist = new MyTask(init,dir);
				SwingUtilities.invokeLater(new Runnable() {
				    @Override
					public void run() {
						tasklist.execute();
				    }
				});
			}
		}

		/**
		 * The list is new, but it holds the same row objects as init_rows, so edits of the flag go
		 * into the caller's maps.
		 */
		public void addInitRows(ArrayList<MyHashMap> init_rows) {
			if (init_rows == null || init_rows.isEmpty()) return;

			vett = new ArrayList<MyHashMap>();

			for (int x=0; x<init_rows.size(); x++)
				vett.add(init_rows.get(x));

			super.fireTableDataChanged();
			setSelectedCell(0, 0,true);
			check_update_totals();
		}

		/**
		 * After removal the selection moves to the row now at that index, or to the one before it
		 * when the last row was removed.
		 */
		public void delRow(int rowIndex) {
			// nessuna riga selezionata
			if (rowIndex < 0) return;

			if (rowIndex < vett.size())
				vett.remove(rowIndex);

			super.fireTableRowsDeleted(rowIndex,rowIndex);
			check_update_totals();
			if (rowIndex >= vett.size())
				setSelectedCell(rowIndex-1, 0,true);
			else
				setSelectedCell(rowIndex, 0,true);
		}

		/**
		 * Replaces the list instead of clearing it, so a list handed out earlier by getVett keeps
		 * its contents.
		 */
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			check_update_totals();
		}

		/**
		 * Only column 0 of the lower table, the include/exclude flag, can be edited; the upper
		 * table is read-only.
		 */
		public boolean isCellEditable(final int rowIndex,final int columnIndex) {
			if (TABLE.equals(tablesel) && columnIndex == 0)
				return true;
			else
				return false;
		}

		/**
		 * Counts flag 0 as included and 1 as excluded; rows with any other flag value, such as a
		 * freshly added one, count only in the total.
		 */
		public void check_update_totals() {
			if (TABLE.equals(tablesel)) {
				int count_inc = 0;
				int count_esc = 0;

				for (int x=0; x < tablesel.getRowCount(); x++) {
					MyHashMap row = tablesel_model.getRowAt(x);
					if (row != null ) {
						if (row.getInt("flagincesc").equals(0))
							count_inc++;
						else if (row.getInt("flagincesc").equals(1))
							count_esc++;
					}
				}

				lbl_tablesel_riep.setText("Elementi totali: " + tablesel.getRowCount() + " - Inclusi: " + count_inc + " - Esclusi: " + count_esc);
			}
		}
	}

	public void initialize() {
		// Sets up the frame; must run before settaeventi and the model init calls, which use the
		// components it creates.
		setTitle(Lang.traduci(TITOLO));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		panel_total_table = new MyPanel(null,new BorderLayout(),null);
		getContentPane().add(panel_total_table);

		MyPanel panel_north = new MyPanel(panel_total_table,"North",null,null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		new MyPanel(panel_north,new FlowLayout(FlowLayout.CENTER,5,5),null);

		int btn_width = 18;
		int btn_height = 18;

		/****************** BLOCCO principale (CENTER) *******************/
		MyPanel panel_table        = new MyPanel(panel_total_table,"Center",null,null);
		panel_table.setLayout(new BoxLayout(panel_table,BoxLayout.PAGE_AXIS));

		/************* BLOCCO superiore (NORTH) ****************/
		MyPanel panel_table_orig = new MyPanel(panel_table,null,"Doppio click per selezionare una riga");
		panel_table_orig.setLayout(new BoxLayout(panel_table_orig,BoxLayout.PAGE_AXIS));

		MyPanel panel_funzlista = new MyPanel(panel_table_orig, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista,BoxLayout.LINE_AXIS));

		panel_ricerca			= new MyPanel(panel_funzlista,null,null,null);
		panel_ricerca.setLayout(new BoxLayout(panel_ricerca,BoxLayout.PAGE_AXIS));

		MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca,new FlowLayout(FlowLayout.LEFT,5,5),null);
		lbl_ricerca     		= new MyLabel(panel_ricerca_1, 	 0,0,"Ricerca",Integer.valueOf(2),null);
		cmb_ricoper 			= new MyComboBox(panel_ricerca_1,15,OPER_ITEMS);
		txt_ricerca 	    	= new MyTextField(panel_ricerca_1, 20, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
		txt_ricerca.setName("txt_ricerca");
		btn_ricerca	 	    	= new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);


		panel_ricerca_1.add(Box.createHorizontalStrut(15));
		cmb_ricerca 			= new MyComboBox(panel_ricerca_1,25,null);
		cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");

		panel_ricerca_1.add(Box.createHorizontalStrut(15));
		btn_table_addsel 	  	= new MyButton(panel_ricerca_1, 1, 18, "segno_piu.png", "Aggiungi selezionati", "Aggiunge tutti i record selezionati.", 0);
		btn_table_addsel.setFocusable(false);
		btn_table_addall 	  	= new MyButton(panel_ricerca_1, 1, 15, "segno_piuagg.png", "Aggiungi tutti", "Aggiunge tutti i record visualizzati nella pagina.", 0);
		btn_table_addall.setFocusable(false);
		cmb_ricerca.addItem("Tutte le colonne");
		// Item i+1 is NAME_COLS[i], matching the index-1 lookup in MyTask, because item 0 is the
		// all-columns choice.
		for (int x=0; x<LP.NAME_COLS.length; x++)
			cmb_ricerca.addItem(LP.NAME_COLS[x]);

		table = new MyTableInput(gl,gc,LP);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		table_model = new MyTableInputModel(table);

		panel_scrolltable = new JScrollPane(table);
		panel_scrolltable.setPreferredSize(new Dimension(400, 250));
		panel_table_orig.add(panel_scrolltable);

		MyPanel panel_controls = new MyPanel(panel_table_orig,null,new FlowLayout(FlowLayout.CENTER,5,5),null);

		btntab_first			= new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null , "Primo", 0);
		btntab_prev 			= new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null , "Precedente", 0);
		lbltab_pages  			= new MyLabel(panel_controls, 1,0,"",Integer.valueOf(0),null);
		btntab_next 			= new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0);
		btntab_last				= new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null , "Ultimo", 0);

		/************* BLOCCO inferiore (SOUTH) ****************/
		MyPanel panel_table_dest = new MyPanel(panel_table,null,"Elementi selezionati");
		panel_table_dest.setLayout(new BoxLayout(panel_table_dest,BoxLayout.PAGE_AXIS));

		MyPanel panel_funztablesel = new MyPanel(panel_table_dest, null, null);
		panel_funztablesel.setLayout(new BoxLayout(panel_funztablesel,BoxLayout.LINE_AXIS));

		MyPanel panel_funztablesel_sx 		= new MyPanel(panel_funztablesel,new FlowLayout(FlowLayout.LEFT,2,2),null);
		MyLabel lbl_tablesel_find    	 	= new MyLabel(panel_funztablesel_sx, 0, 0, "Ricerca", 2, null);
		txt_tablesel_find 					= new MyTextField(panel_funztablesel_sx, 30, "W060", "Ricerca il testo nelle righe della lista (F3 cerca il record successivo)");
		btn_tablesel_find					= new MyButton(panel_funztablesel_sx, 0, 0, null, null, "Cerca il record successivo", 0);
		btn_tablesel_find.setFocusable(false);

		MyPanel panel_funztablesel_cx 		= new MyPanel(panel_funztablesel,new FlowLayout(FlowLayout.CENTER,2,2),null);
		MyLabel lbl_tablesel_setincesc      = new MyLabel(panel_funztablesel_cx, 0, 0, "Imposta tutti come", 2, null);
		cmb_tablesel_setincesc				= new MyComboBox(panel_funztablesel_cx, 15, GlobsBase.INCESC3_ITEMS);

		MyPanel panel_funztablesel_cx2 		= new MyPanel(panel_funztablesel,new FlowLayout(FlowLayout.CENTER,2,2),null);
		btn_tablesel_savelist				= new  MyButton(panel_funztablesel_cx2, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "esporta_blu.png", null, "Salva la lista", 30);
		btn_tablesel_savelist.setFocusable(false);
		btn_tablesel_openlist				= new  MyButton(panel_funztablesel_cx2, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "search_blu.png", null, "Apri una lista salvata", 30);
		btn_tablesel_openlist.setFocusable(false);
		Globs.setPanelCompVisible(panel_funztablesel_cx2,false);		// IMPLEMENTARE CODICE

		MyPanel panel_funztablesel_dx 		= new MyPanel(panel_funztablesel,new FlowLayout(FlowLayout.RIGHT,2,2),null);
		btn_tablesel_delall					= new MyButton(panel_funztablesel_dx, btn_height, btn_width, "no.png", null, "Elimina tutte le righe", 30);
		btn_tablesel_delall.setFocusable(false);
		btn_tablesel_delrow					= new MyButton(panel_funztablesel_dx, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 30);
		btn_tablesel_delrow.setFocusable(false);

		// The lower table uses the upper columns shifted right by one, with a new first column
		// bound to flagincesc, width 50 and the only enabled one; e.g. [code, descr] becomes
		// [flagincesc, code, descr].
		ListParams lp2 = new ListParams(LP.TAB_NAME);
		lp2.LARGCOLS = new Integer[LP.LARGCOLS.length+1];
		lp2.NAME_COLS = new String[LP.NAME_COLS.length+1];
		lp2.DB_COLS = new String[LP.DB_COLS.length+1];
		lp2.ABIL_COLS = new Boolean[LP.DB_COLS.length+1];
		for (int x=0;x<lp2.LARGCOLS.length; x++) {
			if (x ==0) {
				lp2.LARGCOLS[x] = 50;
				lp2.NAME_COLS[x] = "Azione";
				lp2.DB_COLS[x] = "flagincesc";
				lp2.ABIL_COLS[x] = true;
			}
			else {
				lp2.LARGCOLS[x] = LP.LARGCOLS[x-1];
				lp2.NAME_COLS[x] = LP.NAME_COLS[x-1];
				lp2.DB_COLS[x] = LP.DB_COLS[x-1];
				lp2.ABIL_COLS[x] = false;
			}
		}

		tablesel = new MyTableInput(gl,gc,lp2);
		tablesel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tablesel.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		tablesel_model = new MyTableInputModel(tablesel);
		panel_scrolltablesel = new JScrollPane(tablesel);
		panel_scrolltablesel.setPreferredSize(new Dimension(400, 200));
		panel_table_dest.add(panel_scrolltablesel);

		MyPanel panel_tablesel_riep = new MyPanel(panel_table_dest,new FlowLayout(FlowLayout.LEFT,2,2),null);
		lbl_tablesel_riep = new MyLabel(panel_tablesel_riep, 0, 0, Globs.DEF_STRING, 2, null);

		cmb_tablesel_incesc   = new MyComboBox(null,10,GlobsBase.INCESC_ITEMS);
		// Gives the flag column its combo editor; the column is located by DB name through
		// getColIndex.
		tablesel.getColumnModel().getColumn(tablesel_model.getColIndex("flagincesc")).setCellEditor(new MyTableComboEditor(cmb_tablesel_incesc,MyTableComboEditor.RET_INDEX));
		/*************************** FINE tabella **************************/
		// Sud

		MyPanel panel_south = new MyPanel(panel_total_table,"South",null,null);
		panel_south.setLayout(new BoxLayout(panel_south,BoxLayout.PAGE_AXIS));

		// Created here and used by MyTask for messages and for its cancel button.
		progress = new MyProgressPanel(panel_south);

		MyPanel panel_tasti = new MyPanel(panel_south,new FlowLayout(FlowLayout.CENTER,5,10),null);
		btn_conferma         = new MyButton(panel_tasti,1,10,"si.png","Ok",null,20);
	}

	@Override
	protected void finalize(){
		context.setVisible(false);
		context.dispose();
		context = null;
	}
}
