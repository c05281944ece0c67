/*
 * Modal dialog that shows the change history of one archived document. It reads the rows of the
 * log table whose stored data carries the document's file ID and lists the date, user and a
 * description of each insert, update or delete. The constructor builds the layout and listeners,
 * then queues table_model.init, which sizes the columns and the window and starts the first
 * MyTask. Each MyTask builds a paged SQL query from the shared ROW_POSITION, ROW_LIMIT and ORDERBY
 * fields, runs it on a separate thread so the cancel button can stop the statement, and fills
 * table_model.vett. Paging buttons and keys change those shared fields and start a new task only
 * when the previous one is done.
 */
package program.archiviazione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.aziendali.Arcdocs;
import program.db.generali.Lang;
import program.db.generali.Log;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class Popup_ArcdocLog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Background loader for one page of log rows; a new instance is created for every load because
	 * a SwingWorker can run only once.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		private String ret = Globs.RET_OK;
		private String query = "";
		private DatabaseActions tab = null;
		private ResultSet rs = null;
		private boolean init = false;
		/**
		 * Direction code handed over by addRows: TABLE_FIRST, TABLE_PREV, TABLE_NEXT, TABLE_LAST,
		 * or 0 for the first load and for searches.
		 */
		private Integer DIR = 0;
		/**
		 * HTML header text for lbl_info, built only during the initial load.
		 */
		private String strinfo = Globs.DEF_STRING;
		
		/**
		 * Runs on the event thread before execute, resetting the progress bar and emptying the
		 * table so the old page disappears at once.
		 */
		public MyTask(boolean init,Integer dir) {
			this.init = init;
			this.DIR = dir;
			
			progress.init(0, 100, 0, true);
			table_model.delAllRow();			
		}
		
		@Override
        protected String doInBackground(){
		try {
			
			setMessage(1,"Esecuzione query...");
			
			// Only the first load looks up the document record, to put its name and ID in the
			// header; a missing record stops the load with an error message.
			if (init) {
				ResultSet arcdocs = Arcdocs.findrecord(conn, values.getInt("arcdocs_arcfileid"));
				if (arcdocs==null) {
					Globs.mexbox(context,"Errore","Errore ricerca documento!",JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}

				strinfo = new StringBuilder("<html><center>")
					.append("Documento: ")
					.append(arcdocs.getString("arcdocs_arcfilename"))
					.append(" (ID:")
					.append(arcdocs.getInt("arcdocs_arcfileid"))
					.append(")")
					.append("</center>")
					.append("<html>").toString();
				arcdocs.close();
			}
			
			String join = Globs.DEF_STRING;
			// Conditions are written with an @AND placeholder so that any of them can come first;
			// after concatenation the first @AND becomes WHERE and the rest become AND. The filter
			// keeps rows for the company database and the arcdocs table. In SQL, it also takes the
			// text of log_dati between the key arcdocs_arcfileid~ and the next ~ and compares it
			// with the document's ID. For log_dati
			// "arcdocs_arcfileid~42~arcdocs_arcfilename~a.pdf" that text is 42.
			String where = Globs.DEF_STRING;
			
			where = where.concat(new StringBuilder(" @AND log_dbname = '")
					.append(Globs.DB.DBAZI_NAME)
					.append("'").toString());
						
			where = where.concat(" @AND log_tablename = 'arcdocs'");
			
			where = where.concat(new StringBuilder(" @AND SUBSTRING_INDEX(SUBSTR(log_dati, LOCATE('arcdocs_arcfileid~', log_dati) + LENGTH('arcdocs_arcfileid~')), '~', 1) = ")
					.append(values.getInt("arcdocs_arcfileid"))
					.toString());
			
						
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			
			// MySQL LIMIT offset,count: with ROW_POSITION 200 and ROW_LIMIT 100 the clause is "
			// LIMIT 200,100", which returns the 201st to 300th matching rows.
			String limit = new StringBuilder(" LIMIT ")
					.append(ROW_POSITION)
					.append(",")
					.append(ROW_LIMIT)
					.toString();
			
			// Only the first load forces ascending date order; later loads keep whatever ORDERBY
			// the First or Last buttons set, so paging after Last continues in descending order.
			if (init) setOrderBy(false);
			
			query = new StringBuilder("SELECT * ")
					.append("FROM ")
					.append("log")
					.append(join)
					.append(where)
					.append(ORDERBY)
					.append(limit)
					.toString();
			
			// The log query runs on Globs.DB.CONN_DBGEN rather than on the conn field, which here
			// serves only the document lookup.
			tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "arcdocs", gl.applic);
			
			// The select runs on its own thread, so this worker waits with join while the cancel
			// listener, on the event thread, can still reach tab.ps_query and cancel the
			// statement.
			Thread t = new Thread(new Runnable() {
				public void run() {
					rs = tab.selectQuery(query);
				}
			});

			// A fresh listener is attached for every task. It detaches itself before asking for
			// confirmation so it cannot fire again while the question is open, and it reattaches
			// on No. On Yes it marks the progress panel cancelled, cancels the running statement
			// and records the cancel in the task's ret field.
			progress.btn_annulla.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (progress.isCancel()) return;
					progress.btn_annulla.removeActionListener(this);
					
					Object[] opt = { "    Si    ", "    No    " };
					int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
					if (retmsg != JOptionPane.YES_OPTION) { progress.btn_annulla.addActionListener(this); return; }
					
					progress.setCancel(true);
					try {
						tab.ps_query.cancel();
						ret = Globs.RET_CANCEL;
					} 
					catch (SQLException e1) {
						Globs.gest_errore(null, e1, true, false);
					}
				}
			});
			
			t.start();
			
			try {
				// Waits for the query thread; an interrupt while waiting is reported as a
				// cancellation.
				t.join();
			} catch (InterruptedException e2) {
				return Globs.RET_CANCEL;
			}
			
			// A cancel requested during the query wins over any result; a null result set, or one
			// with no first row, means no data.
			if (progress.isCancel()) return Globs.RET_CANCEL;
			if (rs == null) return Globs.RET_NODATA;
			if (!rs.first()) return Globs.RET_NODATA;
			
			// Walks the result set from the first row until past the last, checking for
			// cancellation on every row so a page can be abandoned midway.
			while (!rs.isAfterLast()) {
				if (progress.isCancel()) return Globs.RET_CANCEL;
				
				// Each row is keyed by the DATA_COLS names set in initialize, which is how
				// getValueAt finds the three columns.
				MyHashMap tmprow = new MyHashMap();
				
				tmprow.put("arcdoclog_date", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, rs.getString("log_periodo")));
				tmprow.put("arcdoclog_user", rs.getString("log_utente"));
				// Default description, kept for any log_type other than insert, update or delete;
				// the three recognised types name the file from the arcdocs_arcfilename entry of
				// log_dati.
				tmprow.put("arcdoclog_desc", Globs.DEF_STRING);
				
				if (rs.getInt("log_type") == Log.TYPE_INSERT) tmprow.put("arcdoclog_desc", new StringBuilder("Inserimento nuovo documento \"").append(getValueFromLog("arcdocs_arcfilename",rs.getString("log_dati"))).append("\"").toString());
				else if (rs.getInt("log_type") == Log.TYPE_UPDATE) tmprow.put("arcdoclog_desc", new StringBuilder("Modifica documento \"").append(getValueFromLog("arcdocs_arcfilename",rs.getString("log_dati"))).append("\"").toString());
				else if (rs.getInt("log_type") == Log.TYPE_DELETE) tmprow.put("arcdoclog_desc", new StringBuilder("Eliminazione documento \"").append(getValueFromLog("arcdocs_arcfilename",rs.getString("log_dati"))).append("\"").toString());
				
				// Rows go straight into the model list; the table is notified only once, in done.
				table_model.vett.add(tmprow);
				
				rs.next();
			}
		}
		catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);
			return Globs.RET_ERROR;
		}
		finally{
			init = false;
			try {
				// The result set is closed on every exit path, including cancellation and SQL
				// errors.
				if (rs!=null) rs.close();
			} 
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return Globs.RET_OK;
		}

		/**
		 * Reads one value from the log_dati format, where keys and values alternate separated by
		 * ~, and a » inside a value stands for a literal ~. The value at each odd index belongs to
		 * the key just before it, and the first key that matches col, ignoring case, wins. For
		 * "arcdocs_arcfileid~42~arcdocs_arcfilename~a»b.pdf" and col arcdocs_arcfilename, x
		 * reaches 3 and the result is "a~b.pdf". Null or empty data, or a missing key, give
		 * Globs.DEF_STRING.
		 */
		private String getValueFromLog(String col,String dati) {
			
			String value = Globs.DEF_STRING;
			
			if (!Globs.checkNullEmpty(dati)) {
				String[] values = dati.split("~");
		
				for (int x = 1; x < values.length; x++) {
					
					if ((x % 2) != 0) {
						
						if (values[(x-1)].equalsIgnoreCase(col)) {
							if (values[x].contains("»")) {
								values[x] = values[x].replaceAll("»", "~");
							}
							
							value = values[x];
							break;
						}
					}
				}
			}
			
			return value;
		}
		
		@Override
        protected void done(){
			// Runs on the event thread after doInBackground; the progress panel is closed first so
			// it goes away even if get throws.
			setMessage(3, null);
		try {
			String ret = (String) get();
			
			lbl_info.setText(strinfo);
			
			table_model.fireTableDataChanged();
			
			// ROW_TOTAL is the number of rows on the loaded page, so with ROW_POSITION 0 and 37
			// rows the label reads "1 - 37 di 37".
			ROW_TOTAL = table_model.vett.size();
			
			lbltab_pages.setText(new StringBuilder(String.valueOf(ROW_POSITION + 1))
					.append(" - ")
					.append((ROW_POSITION + table.getRowCount()))
					.append(" di ")
					.append(ROW_TOTAL).toString());
			
			// Selects and focuses the first cell; setSelectedCell ignores the call when the page
			// is empty.
			table_model.setSelectedCell(0, 0, true);
		}
		catch (InterruptedException ignore) {
			// An interrupt, or an exception thrown inside doInBackground and wrapped by get, is
			// reported here.
			Globs.gest_errore(context,ignore,true,false);
		} 
		catch (java.util.concurrent.ExecutionException e) {
			Globs.gest_errore(context,e,true,false);
		}
	}

	/**
	 * Modes 0 to 2 forward the text to the matching message slot of the progress panel, and mode 3
	 * closes the panel; any other mode does nothing.
	 */
	public void setMessage(int mode,String str) {
		switch (mode) {
			case 0 :
				progress.setmex(0, str);
				break;
			case 1 :
				progress.setmex(1, str);
				break;
			case 2 :
				progress.setmex(2, str);
				break;
			case 3 :
				progress.finish();
				break;
		}
	}
	}
	
	/**
	 * Direction codes passed to addRows by the paging buttons; they travel into MyTask as DIR.
	 */
	private static int TABLE_FIRST = -2;
	private static int TABLE_PREV  = -1;
	private static int TABLE_NEXT  =  1;
	private static int TABLE_LAST  =	 2;

	public static Integer TYPE_NORM       = 0x00;
	private Integer TYPE_OPT  = TYPE_NORM;
	
	private String TITOLO = "Storico Operazioni";
	/**
	 * ORDER BY clause appended to every query; setOrderBy fills it in.
	 */
	private String ORDERBY = "";

	/**
	 * Zero-based offset of the first loaded row, moved in steps of ROW_LIMIT by the paging buttons
	 * and used as the LIMIT offset.
	 */
	private int ROW_POSITION = 0;
	/**
	 * Page size; it is also the row count that tells btntab_next whether another page may exist.
	 */
	private int ROW_LIMIT = 100;
	/**
	 * Set in done to the number of rows on the current page.
	 */
	private int ROW_TOTAL = 0;

	private Double SAVE_IMP_PAGE = Globs.DEF_DOUBLE;
	private Double SAVE_IMP_PROG = Globs.DEF_DOUBLE;

	/**
	 * Self-reference used by the inner classes and listeners to reach the dialog; finalize clears
	 * it.
	 */
	public Popup_ArcdocLog context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;
	private ListParams LP = null;
	/**
	 * Launch parameters; arcdocs_arcfileid is read from them as the ID whose history is shown.
	 */
	private MyHashMap values = null;
	private MyTask tasklist = null; 
	
	private MyPanel panel_total = null;
	private MyLabel lbl_info = null;
	
	private MyPanel panel_ricerca = null;

	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	
	private MyComboBox cmb_ricerca = null;
	private ArrayList<String> tab_cols = null; 
	
	private MyButton btn_export = null;
	private MyButton btn_email = null;
	private MyButton btn_print = null;

	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	private MyTableInputColumns table_model_col = null;

	public MyLabel lbltab_pages = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;

	private MyLabel lbl_riepil_1 = null;

	private MyProgressPanel progress = null;
	
	private MyButton btn_conferma = null;	
	
	public boolean ret = false;
	
	/**
	 * Result handed back by showDialog. It is static so the blocking constructor can leave it for
	 * showDialog to return: an empty list after a normal close, null after Escape.
	 */
	private static ArrayList<MyHashMap> valoresel = null;
	
	private Gest_Color gc = null;
	
	/**
	 * Private, and reached through showDialog. It returns without showing anything when the
	 * license lacks the arcdocs package, or when values is null or empty. Because the dialog is
	 * modal, setVisible at the end blocks until the dialog is disposed. table_model.init is queued
	 * with invokeLater so it runs once the dialog is on screen, after initialize has created the
	 * table and settaeventi has attached the listeners.
	 */
	private Popup_ArcdocLog(Connection conn,Component context, Gest_Lancio gl,String titolo, Integer opt,MyHashMap values) {
		super(Globs.MENUFRAME, true);
		
		if (Globs.LIC_CHECK && (Globs.GESLIC.getLicVett()==null || Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_arcdocs") == false)) {
			Globs.mexbox(context,"Attenzione","Applicativo non abilitato nei moduli della licenza!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.conn = conn;
		this.gl = gl;
		this.TYPE_OPT = opt;
		this.values = values;
		
		if (values==null || values.isEmpty()) {
			Globs.mexbox(context,"Attenzione","Parametri non validi!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (titolo!=null && !(titolo.isEmpty())) this.TITOLO = titolo;
		
		this.gc = new Gest_Color(gl.progname);
		
		// Order matters: initialize creates the components that gc.setComponents colours and
		// settaeventi wires up.
		initialize();
		gc.setComponents(this);
		settaeventi();
		
		SwingUtilities.invokeLater(new Runnable() { public void run() { table_model.init(); } });
		
		this.context.setVisible(true);
	}
	
	/**
	 * Returns null at once when gl, opt or values is null; otherwise it blocks while the dialog is
	 * open and returns valoresel as the dialog left it.
	 */
	public static ArrayList<MyHashMap> showDialog(Connection conn,Component context, Gest_Lancio gl,String titolo, Integer opt,MyHashMap values) {
		if (gl==null || opt==null || values==null) return null;
		valoresel = new ArrayList<MyHashMap>();
		new Popup_ArcdocLog(conn,context, gl, titolo, opt, values);
		return valoresel;
	}
	
	/**
	 * @param inverso Significato: true = Ordina in modo inverso <-> false = Ordinamento normale
	 */
	public void setOrderBy(boolean inverso) {
		// Always starts from ascending date order. When inverso is true, each comma-separated term
		// has ASC and DESC swapped, or gets DESC if it has neither, and the terms are joined
		// again. With the single current term the result is " ORDER BY log_periodo DESC", newest
		// rows first.
		ORDERBY = " ORDER BY log_periodo ASC";
		if (!inverso) return;
		
		String[] tmp_orderby = ORDERBY.split(",",-1);
		if (tmp_orderby==null) return;
			
		ORDERBY = "";
		for (int x=0;x<tmp_orderby.length;x++) {
			if (tmp_orderby[x].contains(" ASC")) tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
			else if (tmp_orderby[x].contains(" DESC")) tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
			else tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
			if (x==tmp_orderby.length-1) ORDERBY = ORDERBY.concat(tmp_orderby[x]);
			else ORDERBY = ORDERBY.concat(new StringBuilder(tmp_orderby[x]).append(",").toString());
		}
	}
	
	public void settaeventi() {
		/** FUNZIONE ESCAPE */
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has focus; it closes the
		// dialog with ret false and a null result.
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				valoresel = null;
				context.dispose();
			}
		});
		
		/** EVENTI TABELLA */
		table.addKeyListener(new KeyAdapter() {
			// Page Up and Page Down turn the page through the buttons, so the same busy and
			// boundary checks apply.
			public void keyReleased(KeyEvent arg0) {
				if (arg0.getKeyCode()==KeyEvent.VK_PAGE_UP) {
					btntab_prev.doClick();
					arg0.consume();
				}
				else if (arg0.getKeyCode()==KeyEvent.VK_PAGE_DOWN) {
					btntab_next.doClick();
					arg0.consume();
				}
			}
			public void keyTyped(KeyEvent arg0) {}
			// Up on the first row, or Down on the last row, moves to the previous or next page
			// instead of stopping at the table edge.
			public void keyPressed(KeyEvent arg0) {
				if (arg0.getKeyCode()==KeyEvent.VK_UP) {
					if (table.getSelectedRow()==0) {
						btntab_prev.doClick();
						arg0.consume();
					}
				}
				else if (arg0.getKeyCode()==KeyEvent.VK_DOWN) {
					if (table.getSelectedRow()==(table.getRowCount()-1)) {
						btntab_next.doClick();
						arg0.consume();
					}
				}
			}
		});

		btn_ricerca.addActionListener(new ActionListener() {
			// With text in the field, it searches only among the loaded rows, starting after the
			// selection. With an empty field it reloads from the first page, keeping the current
			// order, unless a load is still running.
			public void actionPerformed(ActionEvent arg0) {
				if (!Globs.checkNullEmpty(txt_ricerca.getText())) {
					table_model.searchText(txt_ricerca.getText());
					return;
				}
				if (tasklist != null && !tasklist.isDone()) return;
				ROW_POSITION = 0;
				table_model.addRows(false,0);
			}
		});

		txt_ricerca.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			// Enter in the search field acts as the search button.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) btn_ricerca.doClick();
			}
		});

		cmb_ricerca.addActionListener(new ActionListener() {
			// Changing the column filter repeats the search, or reloads when the field is empty,
			// just like the search button.
			public void actionPerformed(ActionEvent arg0) {
				if (!Globs.checkNullEmpty(txt_ricerca.getText())) {
					table_model.searchText(txt_ricerca.getText());
					return;
				}
				if (tasklist != null && !tasklist.isDone()) return;
				ROW_POSITION = 0;
				table_model.addRows(false,0);
			}
		});
		
		btntab_first.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Every paging button is ignored while a load is running; First goes back to
				// ascending order at offset 0.
				if (!tasklist.isDone()) return; 
				
				setOrderBy(false);
				ROW_POSITION = 0;
				table_model.addRows(false,TABLE_FIRST);
			}
		});
		
		btntab_prev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Moves back one page only when not already at offset 0; from offset 100 it goes
				// to 0.
				if (!tasklist.isDone()) return; 
				
				if (ROW_POSITION>0) {
					ROW_POSITION -= ROW_LIMIT;
					table_model.addRows(false,TABLE_PREV);
				}
			}
		});

		btntab_next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (!tasklist.isDone()) return; 
				
				// A page shorter than ROW_LIMIT is taken as the last one, so Next then does
				// nothing; from a full page at offset 0 it moves to 100.
				if (table.getRowCount()==ROW_LIMIT) {
					ROW_POSITION += ROW_LIMIT;
					table_model.addRows(false,TABLE_NEXT);
				}
			}
		});
		
		btntab_last.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (!tasklist.isDone()) return; 
				
				// Last shows the newest rows by reversing the order and restarting at offset 0,
				// not by computing the final offset.
				setOrderBy(true);
				ROW_POSITION = 0;
				table_model.addRows(false,TABLE_LAST);
			}
		});	
		
		/** EVENTI ESPORTA,EMAIL,STAMPA */
		btn_export.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
			}
		});
		
		btn_email.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
			}
		});
		
		btn_print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermare la stampa?\n",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) return;
			}
		});
			
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing with Chiudi leaves valoresel as the empty list set by showDialog, and
				// ret unchanged.
				context.dispose();
			}
		});				
	}
	
	/**
	 * Table model over vett, a list of row maps keyed by the DATA_COLS names of the table's
	 * ListParams; the column count and headers come from that ListParams too.
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		ArrayList<MyHashMap> vett = null;
	
		public MyTableInputModel(MyTableInput table) {
			this.TABLE = table;
			if (this.TABLE!=null) this.TABLE.setModel(this);
		}
	
		/**
		 * Called from the constructor's queued task. Columns are sized before the window so
		 * sizeDialog can add up their widths, then the first load starts with init true.
		 */
		public void init() {
			vett = new ArrayList<MyHashMap>();
			
			sizeColumns();
			sizeDialog();
			addRows(true,0);
		}
	
		/**
		 * With LARGFORM 0 the width is the sum of the column widths plus 50, for example
		 * 150+150+500+50 = 850; a width larger than the screen is cut to 80% of the screen. Height
		 * is half the screen and the window is centred: on a 1920x1080 screen an 850-wide window
		 * gets x 535, y 270 and height 540.
		 */
		public void sizeDialog() {
			int fWidth = 500;
			int fHeight = 500;
	
			
			if (TABLE.lp.LARGFORM==0) {
				fWidth = 0;
				for (int x=0;x<table.getColumnModel().getColumnCount();x++) {
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50;
			}
			else 
				fWidth = TABLE.lp.LARGFORM;
			
			if (fWidth>Globs.SCREENRES.width)
				fWidth = Globs.SCREENRES.width-((Globs.SCREENRES.width*20)/100);
			
			/** Dimensioni e posizione della finestra */
			fHeight = (Globs.SCREENRES.height/2);
			int x = (Globs.SCREENRES.width-fWidth)/2;
			int y = (Globs.SCREENRES.height-fHeight)/2;
			
			context.setBounds(x, y, fWidth, fHeight);
		}
		
		/**
		 * Applies LARGCOLS by position, so LARGCOLS needs at least as many entries as there are
		 * columns.
		 */
		public void sizeColumns() {
			for (int x=0;x<table_model_col.getColumnCount(false);x++){
				table_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		public void aggiornaHeader() {
			for (int x=0;x<table_model_col.getColumnCount(false);x++){
				table_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
			}
			table.getTableHeader().repaint();
		}
	
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS==null ? 0 : TABLE.lp.NAME_COLS.length;
		}
	
		public int getRowCount() {
			return vett==null ? 0 : vett.size();
		}
		
		/**
		 * Model index found by header name, since findColumn compares with getColumnName;
		 * getColIndex instead matches the data key and returns -1 when nothing matches.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}
	
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0;x<TABLE.lp.DATA_COLS.length;x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		
		/**
		 * The class comes from the first row's value in that column; it is Object when there are
		 * no rows, no such key or a null value.
		 */
		public Class getColumnClass(int columnIndex) {
			if (vett==null) return Object.class;
			if (vett.size()>0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
				return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else return Object.class;
			}
			else
				return Object.class;
		}
		
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
	
		/**
		 * An out-of-range row or column is ignored, so callers can pass 0,0 on an empty page.
		 */
		public void setSelectedCell(int row, int col,boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
					
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));			
		}
		
		/**
		 * Looks for the text as a literal, case-insensitive, in each cell's string form, starting
		 * on the row after the selection and wrapping to the top, and stops after one full cycle.
		 * Combo index 0 searches all columns; index k searches only column k-1, matching the item
		 * order set in initialize. With no selection and more than one row, the scan starts on row
		 * 1 and checks row 0 last. The found cell is selected without taking focus.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount()==0) return;

			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			
			if (rowIndex==-1) rowIndex = 0;
			if ((rowIndex+1)<TABLE.getRowCount()) rowIndex++;
			else rowIndex = 0;
			
			int findrow = rowIndex;
			int findcol = 0;
			
			while (!trovato) {
				for (findcol=0;findcol<TABLE.getColumnCount();findcol++) {
					if (cmb_ricerca.getSelectedIndex()>0 && findcol!=(cmb_ricerca.getSelectedIndex()-1)) continue;
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable == null) continue;
					if (Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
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
					if (findrow == TABLE.getRowCount()) findrow = 0;
					if (findrow==rowIndex) break;
				}
			}
		}
		
		public MyHashMap getRowAt(int rowIndex) {
			if (vett==null || rowIndex<0 || rowIndex>=vett.size()) return null;
			return vett.get(rowIndex);
		}
	
		/**
		 * Returns "" for a row beyond the list, null when the row has no value for the column, and
		 * otherwise the stored object.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (rowIndex >= vett.size()) return "";
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
			
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				
				if (value!=null) {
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
				}
			}
			return ret;
		}
	
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size()) vett.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableDataChanged();
			setSelectedCell(rowIndex,columnIndex,false);
			TABLE.requestFocusInWindow();
		}
	
		/** Avvio il caricamento dei dati in background */
		public void addRows(boolean init, Integer dir) {
			// Empties the table, then queues execute on the event thread; tasklist is replaced at
			// once, so the paging buttons see the new, not yet done task.
			delAllRow();
			tasklist = new MyTask(init,dir);
			SwingUtilities.invokeLater(new Runnable() { public void run() {tasklist.execute();} });
		}
	
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}
		
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
	
		/** Editazione celle */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Editable only where the column has its own cell editor; a negative row or missing
			// data means not editable.
			if (rowIndex<0 || vett==null) return false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor()==null)
				return false;
			else
				return true;
		}
	}
	
	/**
	 * Builds the window from top to bottom: document header, search and action boxes, the
	 * scrolling table with the progress panel, paging controls, a hidden summary and the Close
	 * button.
	 */
	public void initialize() {
		this.setTitle(Lang.traduci(TITOLO));
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks input to the other top-level windows of the same toolkit while the
		// dialog is open.
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);
		
		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, "");
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));

		String text = Globs.DEF_STRING;
		
		MyPanel panel_info = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER,5,5),null);
		lbl_info = new MyLabel(panel_info, 1, 0, text, 0,null);

		MyPanel panel_table = new MyPanel(panel_total,BorderLayout.CENTER, null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

		/** PANNELLO FUNZIONI (Ricerca e Operazioni) */
		MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

		/** BOX PRINCIPALE (Ricerca) */
		panel_ricerca = new MyPanel(panel_funzlista,null,null,"Ricerca");
		panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));

		MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT,5,5), null);
		lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2,null);
		txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
		txt_ricerca.setName("txt_ricerca");
		btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0 );
		
		MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT,5,5), null);
		cmb_ricerca = new MyComboBox(panel_ricerca_2, 25, null);
		cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");		

		/** BOX PRINCIPALE (Operazioni) */
		MyPanel panel_actions = new MyPanel(panel_funzlista,null,null,"Operazioni");
		panel_actions.setLayout(new BoxLayout(panel_actions, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_azioni_1 = new MyPanel(panel_actions,new FlowLayout(FlowLayout.CENTER,5,5),null);

		btn_export = new MyButton(panel_azioni_1, 1, 16, "toolbar"+Globs.PATH_SEP+"espfile_verde.png", "Esporta", "Esporta i files selezionati in un percorso specifico.", 5);
		btn_email = new MyButton(panel_azioni_1, 1, 16, "toolbar"+Globs.PATH_SEP+"maildocs_giallo.png", "Invia per E-mail", "Invia i files selezionati per E-mail", 0);

		MyPanel panel_azioni_2 = new MyPanel(panel_actions,new FlowLayout(FlowLayout.CENTER,5,5),null);

		btn_print = new MyButton(panel_azioni_2, 1, 16, "toolbar"+Globs.PATH_SEP+"print_blu.png", "Stampa", "Stampa la lista delle operazioni", 0);
		
		// LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays holding the widths, headers and
		// row-map keys of the three columns, in order.
		LP = new ListParams("log");
		LP.LARGCOLS	= new Integer[] 	{ 150, 150,500};
		LP.NAME_COLS	= new String[] 		{ "Data operazione", "Utente","Descrizione operazione"};
		LP.DATA_COLS  	= new String[]  { "arcdoclog_date", "arcdoclog_user", "arcdoclog_desc"};
		
		// Item 0 means all columns, so column k sits at combo index k+1, which is the offset
		// searchText relies on.
		cmb_ricerca.addItem("Tutte le colonne");
		for (int x=0;x<LP.NAME_COLS.length;x++) {
			cmb_ricerca.addItem(LP.NAME_COLS[x]);
		}

		table = new MyTableInput(gl,gc,LP);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The model constructor installs itself on the table. The custom column model is then
		// filled from the model's columns, and only after that can sizeColumns reach them.
		table_model = new MyTableInputModel(table);
		table_model_col = new MyTableInputColumns();
		table.setColumnModel(table_model_col);
		table.createDefaultColumnsFromModel();
		
		table_model.sizeColumns();

		JScrollPane panel_scroll = new JScrollPane(table); panel_scroll.setPreferredSize(new Dimension(900, 300));
		panel_table.add(panel_scroll);
		
		// Progress panel whose cancel button each MyTask listens to.
		progress = new MyProgressPanel(panel_table);
		
		int btn_width = 18;
		int btn_height = 18;

		/** CONTROLLI TABELLA */
		MyPanel panel_controls = new MyPanel(panel_table,BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER,5,5),null);

		btntab_first = new MyButton(panel_controls, btn_width, btn_height,"toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png",null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height,"toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png",null, "Precedente", 0);		
		
		lbltab_pages = new MyLabel(panel_controls,1,0,"",0,null);		
		
		btntab_next = new MyButton(panel_controls, btn_width, btn_height,"toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png",null, "Successivo", 0);
		btntab_last= new MyButton(panel_controls, btn_width, btn_height,"toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png",null, "Ultimo", 0);

		MyPanel panel_riepil = new MyPanel(panel_table,null, null);
		panel_riepil.setLayout(new BoxLayout(panel_riepil, BoxLayout.PAGE_AXIS));

		MyPanel panel_riepil_1 = new MyPanel(panel_riepil,new FlowLayout(FlowLayout.LEFT,2,2),"Riepilogo");

		MyPanel panel_info1 = new MyPanel(panel_riepil,new FlowLayout(FlowLayout.CENTER,5,5),null);
		lbl_riepil_1 = new MyLabel(panel_info1, 1, 0, "", 0,null);
		panel_riepil_1.setVisible(false);
		
		MyPanel panel_tasti = new MyPanel(panel_table,new FlowLayout(FlowLayout.RIGHT,5,10),null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Chiudi", null, 20);
	}

	@Override
	protected void finalize() {
		context.setVisible(false);
		context.dispose();
		context = null;
	}
	
}
