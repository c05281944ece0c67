/*
 * Shows a modal list of lots built from macmov movement rows, joined with anacap, maccatspe and
 * supplier data, and hands the rows the user confirms back to the caller. The static entry point
 * creates the dialog. Its constructor builds the widgets, restores the saved period and search
 * column, and wires the listeners, then blocks in setVisible until the dialog is disposed; the
 * result travels back through the static list valoresel. Every first load, search and sort goes
 * through the model's addRows, which clears the rows and starts a SwingWorker. The worker runs the
 * query on a helper thread, folds the movements into one row per lot with residual pieces and
 * weight, and drops lots with no weight left. The worker, the model and the listeners all share
 * the dialog's fields: the ORDER BY text, the searchable column list, the search widgets and the
 * progress panel.
 */
package program.macellazione;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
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

public class Popup_SelMacmov extends JDialog {
	
	private static final long serialVersionUID = 1L; 

	// Task di caricamento dei lotti di macellazione con le rimanenze
	class MyTask extends SwingWorker<Object, Object> {
		
		private String query = "";
		private String ret = Globs.RET_OK;
		private DatabaseActions tab = null;
		private ResultSet rs = null;
		
		/**
		 * True only on the first load, which also reads the searchable column names and resets
		 * ORDERBY to its default.
		 */
		private boolean init = false;
		private Integer DIR = 0;

		public MyTask(boolean init, Integer dir) {
			this.init = init;
			this.DIR = dir;
		}
		
		/**
		 * Builds the query from the filters and runs it on a helper thread so the cancel button
		 * can abort the statement, then folds the result set into table_model.vett. Returns
		 * RET_OK, RET_CANCEL, RET_NODATA or RET_ERROR.
		 */
		@Override
		protected String doInBackground() {

			try {
				
				setMessage(1, "Esecuzione query...");

				// Left Join
				String join = Globs.DEF_STRING;
				// Each movement is matched to its anacap record by species, code, year and
				// internal number. The category and supplier joins hang off anacap, so they only
				// match when that join does.
				join = join.concat(" LEFT JOIN anacap ON anacap_specie = macmov_specie AND anacap_codcapo = macmov_codcapo AND anacap_anno = macmov_anno AND anacap_numint = macmov_numint");
				join = join.concat(" LEFT JOIN maccatspe ON anacap_specie = maccatspe_codespecie AND anacap_catspec = maccatspe_codecatspe");
				// Only suppliers of type TYPE_FOR are joined; they supply clifor_ragsoc for the
				// Fornitore column.
				join = join.concat(" LEFT JOIN clifor ON clifor_code = anacap_allevnasc AND clifor_codetype = "+Clifor.TYPE_FOR);

				// Where
				int giorni = txt_periodo.getInt();
				// An empty or zero period falls back to 30 days and is written back to the field,
				// so the display and the saved value match what was queried.
				if(giorni == 0) {
					giorni = 30;
					txt_periodo.setText(String.valueOf(giorni));
				}
				
				Calendar c = Calendar.getInstance();
				// c becomes today minus the period, e.g. 30 days back; only rows whose
				// anacap_dtmac is on or after that date are kept.
				c.add(Calendar.DATE, -giorni);
				
				// Each condition is prefixed with the @AND placeholder; at the end the first
				// becomes WHERE and the rest AND. The date condition is always added, so a WHERE
				// is always present.
				String where = Globs.DEF_STRING;
				// Optional filters from the caller narrow the species and category; single quotes
				// are doubled so the value stays inside the SQL literal.
				if(values!=null && !values.isEmpty()) {
					if(!values.getString("anacap_specie").isEmpty())
						where = where.concat(" @AND anacap_specie = '"+values.getString("anacap_specie").replace("'", "''")+"'");
					if(!values.getString("anacap_catspec").isEmpty())
						where = where.concat(" @AND anacap_catspec = '"+values.getString("anacap_catspec").replace("'", "''")+"'");
				}
				where = where.concat(" @AND anacap_dtmac >= '"+Globs.calendartochar(c, Globs.DATE_DBS, Globs.TYPE_DATE)+"'");

				// Column names are read only on the first run: those of lp.TAB_NAME, then macmov
				// and maccatspe. Search columns are later limited to this list.
				if(init) {
					tab_cols = Globs.DB.getTableCols(conn, table.lp.TAB_NAME);
					if(tab_cols!=null) {
						ArrayList<String> macmov_cols = Globs.DB.getTableCols(conn, "macmov");
						if(macmov_cols!=null)
							tab_cols.addAll(macmov_cols);
						ArrayList<String> maccatspe_cols = Globs.DB.getTableCols(conn, "maccatspe");
						if(maccatspe_cols!=null)
							tab_cols.addAll(maccatspe_cols);
					}
				}
				
				// clifor_ragsoc comes from the clifor join, so it is added by name to make the
				// Fornitore column searchable.
				if(tab_cols!=null)
					tab_cols.add("clifor_ragsoc");

				ArrayList<String> ric_cols = new ArrayList<String>();
				// Combo index 0 is "Tutte le colonne", so index n maps to DATA_COLS[n-1]. With all
				// columns, only DATA_COLS found in tab_cols are searched, which leaves out the
				// computed respez and resqta.
				if(cmb_ricerca.getSelectedIndex()<=0) {
					for(int x=0; x<table.lp.DATA_COLS.length; x++) {
						if(tab_cols.contains(table.lp.DATA_COLS[x])) {
							ric_cols.add(table.lp.DATA_COLS[x]);
						}
					}
				} else if(tab_cols.contains(table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex()-1])) {
					ric_cols.add(table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
				}
				
				String RICERCA = "";
				if(!txt_ricerca.getText().isEmpty()) {

					String txtricerca = txt_ricerca.getText();
					
					// A full date typed as dd/mm/yyyy is put in year-month-day order, e.g.
					// 01/01/2000 becomes 2000-01-01, so it can match stored dates through LIKE.
					if((txtricerca.length()==10) && (txtricerca.charAt(2)=='/') && (txtricerca.charAt(5)=='/'))
						txtricerca = txtricerca.substring(6)+"-"+txtricerca.substring(3,5)+"-"+txtricerca.substring(0,2);
					// Backslashes are doubled and each single quote becomes two, since the text
					// goes inside a quoted LIKE pattern. In replaceAll the replacement \\'\\'
					// yields two plain quotes.
					txtricerca = txtricerca.replace("\\", "\\\\");
					txtricerca = txtricerca.replaceAll("'", "\\'\\'");
					
					if(ric_cols != null && ric_cols.size() > 0) {
						// Operator index 0 (Contiene) gives LIKE '%text%' and index 1 (Inizia per)
						// gives LIKE 'text%'. The chosen columns are ORed in one parenthesised
						// group, e.g. (a LIKE '%x%' OR b LIKE '%x%').
						String ricoper = " LIKE '%";
						if(cmb_ricoper.getSelectedIndex()==1)
							ricoper = " LIKE '";
						RICERCA = RICERCA + " @AND (";
						for(int x=0; x<ric_cols.size(); x++) {
							if(x==ric_cols.size()-1)
								RICERCA = RICERCA + ric_cols.get(x) + ricoper + txtricerca + "%')";
							else
								RICERCA = RICERCA + ric_cols.get(x) + ricoper + txtricerca + "%' OR ";
						}
					}
				}
				where = where.concat(RICERCA);
				
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				
				// The subquery repeats the same join and filter, so every returned row carries the
				// total match count as totcount.
				String count = ", (SELECT COUNT(*) FROM macmov" + join + where + ") AS totcount";
				
				// Only the first load resets ORDERBY; later runs keep the order chosen by a header
				// click.
				if(init)
					setOrderBy(false);
				
				query = "SELECT * "+count+" FROM " + "macmov" + join + where + ORDERBY;
				
				tab = new DatabaseActions(context, conn, "macmov", gl.applic);
				
				// The query runs on its own thread while this worker waits in join. That lets the
				// cancel handler call cancel on tab.ps_query from the event thread while the
				// statement is still executing.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						rs = tab.selectQuery(query);
					}
				});

				
		    	// Returns at once if already cancelled. It detaches itself while the confirmation
		    	// box is open and reattaches if the user answers No.
		    	progress.btn_annulla.addActionListener(new ActionListener() {
		    		@Override
		    		public void actionPerformed(ActionEvent e) {
		    			
		    			if(progress.isCancel()) return;
		    			
		    			progress.btn_annulla.removeActionListener(this);

		    			Object[] opt = { "    Si    ", "    No    " };
		    			
			    		int retmsg = Globs.optbox(context, "Attenzione","Confermi l'annullamento dell'operazione?", 
			    			JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);

			    		// optbox returns 0 for the first option, Si; No or closing the box keeps
			    		// the operation running.
			    		if(retmsg!=0) { progress.btn_annulla.addActionListener(this); return; }

		    			// The flag is set before the statement is cancelled, so the waiting worker
		    			// returns RET_CANCEL after join even if cancel throws.
		    			progress.setCancel(true);
		    			
		    			try {
							tab.ps_query.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
						}
		    		}
		    	});

		    	
		    	t.start();

		    	try {
					t.join();
				} catch (InterruptedException e1) {
					return Globs.RET_CANCEL;
				}
		    	
		    	if(progress.isCancel()) {
		    		return Globs.RET_CANCEL;
		    	}

		    	// A null result set from selectQuery ends the load as RET_NODATA with no rows
		    	// added.
		    	if(rs == null) return Globs.RET_NODATA;
		    	
				// Folds each movement into table_model.vett, keyed on macmov_lotmac compared
				// ignoring case, and polls the cancel flag on every row.
				while(!rs.isAfterLast()) {
					
					if(progress.isCancel()) {
			    		return Globs.RET_CANCEL;
			    	}
					
					MyHashMap row = new MyHashMap();
					row.putRowRS(rs, false);
					if(row.isEmpty()) continue;
					// macmov_numpezzi is put back through getInt, and both residual fields start
					// from the default values before the movement is applied.
					row.put("macmov_numpezzi", row.getInt("macmov_numpezzi"));
					row.put("resqta", Globs.DEF_DOUBLE);
					row.put("respez", Globs.DEF_INT);
					
					// Linear search for a row already holding the same lot, so the fold costs rows
					// times lots.
					int trovato = -1;
					for(int x=0; x<table_model.vett.size(); x++) {
						if(table_model.vett.get(x).getString("macmov_lotmac").equalsIgnoreCase(row.getString("macmov_lotmac"))) {
							trovato = x;
							break;
						}
					}
					// A new lot keeps this row, with the first movement's own pieces and weight as
					// its displayed values. That movement is applied to the residuals: type 0
					// subtracts, type 1 adds, and other types leave the defaults.
					if(trovato == -1) {
						if(row.getInt("macmov_type").equals(0)) {
							row.put("respez", row.getInt("respez") - row.getInt("macmov_numpezzi"));
							row.put("resqta", row.getDouble("resqta") - row.getDouble("macmov_quantita"));
						}
						else if(row.getInt("macmov_type").equals(1)) {
							row.put("respez", row.getInt("respez") + row.getInt("macmov_numpezzi") );
							row.put("resqta", row.getDouble("resqta") + row.getDouble("macmov_quantita"));
						}
						table_model.vett.add(row);
					} else {
						// For a lot already listed, type 0 only lowers the residuals, while type 1
						// raises the residuals and also the displayed pieces and weight. Example:
						// a type 1 row of 100 kg, then a type 0 row of 30 kg, leaves resqta at the
						// default plus 70 and macmov_quantita at 100.
						if(row.getInt("macmov_type").equals(0)) {
							table_model.vett.get(trovato).put("respez", table_model.vett.get(trovato).getInt("respez") - row.getInt("macmov_numpezzi"));
							table_model.vett.get(trovato).put("resqta", table_model.vett.get(trovato).getDouble("resqta") - row.getDouble("macmov_quantita"));
						}
						else if(row.getInt("macmov_type").equals(1)) {
							table_model.vett.get(trovato).put("respez", table_model.vett.get(trovato).getInt("respez") + row.getInt("macmov_numpezzi"));
							table_model.vett.get(trovato).put("resqta", table_model.vett.get(trovato).getDouble("resqta") + row.getDouble("macmov_quantita"));
							table_model.vett.get(trovato).put("macmov_numpezzi", table_model.vett.get(trovato).getInt("macmov_numpezzi") + row.getInt("macmov_numpezzi"));
							table_model.vett.get(trovato).put("macmov_quantita", table_model.vett.get(trovato).getDouble("macmov_quantita") + row.getDouble("macmov_quantita"));
						}
					}
					// Advances the cursor; the loop ends once it is past the last row.
					rs.next();
				}
				
				// Rimuovo i records che hanno quantita residua <= 0
				for(int x=table_model.vett.size()-1; x>=0; x--) 
					if(table_model.vett.get(x).getDouble("resqta").compareTo(Globs.DEF_DOUBLE) <= 0)
						table_model.vett.remove(x);

				// Checked again because a cancel may arrive during the removal pass.
				if(progress.isCancel())
					return Globs.RET_CANCEL;
				
				if(table_model.vett==null)
					return Globs.RET_NODATA;
				
			} catch (SQLException e) {

				// SQL errors are shown to the user and end the load with RET_ERROR; rows folded
				// before the error stay in the model and are displayed by done.
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}
				
			return Globs.RET_OK;
		}
	  
	 
		/**
		 * Runs on the event thread after doInBackground. It closes the progress display, repaints
		 * the table with the folded rows and shows the row count. It then selects the first cell,
		 * which setSelectedCell skips when the table is empty.
		 */
		@Override
		protected void done() {
			
			setMessage(3, null);
			try {
				String ret = (String) get();
												
				table_model.fireTableDataChanged();
				lbl_riep.setText(String.valueOf(table.getRowCount()));
				
				table_model.setSelectedCell(0, 0, true);
				
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
	    
		/**
		 * Modes 0 to 2 pass the text to the progress line of the same number, mode 3 finishes the
		 * progress display, and other modes do nothing.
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
	}


	// System
	public static Integer TYPE_SEL = 0; 
	/**
	 * TYPE_SEL keeps the Ok and Uscita buttons; TYPE_VIS makes initialize remove the button panel.
	 */
	public static Integer TYPE_VIS = 1; 
	private Integer TYPE_OPT = TYPE_SEL;
	private String TITOLO = "Lista";
	/**
	 * ORDER BY clause appended to the query. It is empty until the first load sets the default,
	 * and header clicks replace it.
	 */
	private String ORDERBY = "";
	public JDialog context = this;
	
	private Connection conn = null;
	private Gest_Lancio gl = null;
	/**
	 * Caller filters; anacap_specie, anacap_catspec and pardoc_modericprod are read when present.
	 */
	private MyHashMap values = null;
	public MyHashMap parapps = null;

	// Task Lista
	private MyTask tasklist = null;
	
	private MyPanel panel_total_table = null;
	private MyPanel panel_ricerca = null;
	
	// Ricerca
	private MyButton btn_daticapo = null;
	private MyLabel lbl_ricerca = null;	
	private MyComboBox cmb_ricoper = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyComboBox cmb_ricerca = null;
	private MyTextField txt_periodo = null;

	/**
	 * Names of columns that may appear in the LIKE search; filled on the first load.
	 */
	private ArrayList<String> tab_cols = null;
	private MyLabel lbl_riep = null;
	
	// Table
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	
	private boolean isColWidthChanged = false;
	
	private int ordercol = 0;			// Indice colonna che sta usando la lista per l'ordinamento;
	
	// Progress Bar
	private MyProgressPanel progress = null;
	
	// Bottoni
	private MyButton btn_esci = null;
	private MyButton btn_conferma = null;

	/**
	 * True only after Ok confirms a selection; Escape and Uscita set it false.
	 */
	public boolean ret = false;

	// Listener
	private MyFocusListener focusListener = new MyFocusListener();

	//Interfaccia Grafica
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	
	// RECORDS
	private static ArrayList<MyHashMap> valoresel = null;
	// Array per ComboBox delle Operazioni sui Valori
	private static String[] OPER_ITEMS = {"Contiene","Inizia per"};
	
	// Gestione Colori
	private Gest_Color gc = null;
	
	
	// COSTRUTTORE MASTER
	private Popup_SelMacmov(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values) {
		// Modal and owned by the main menu frame, so setVisible(true) at the end of the
		// constructor blocks until the dialog is disposed.
		super(Globs.MENUFRAME, true);

		this.conn = conn;
		this.gl = gl;
		this.TYPE_OPT = opt;
		this.values = values;
		
		if(TYPE_OPT==null)
			this.TYPE_OPT = TYPE_VIS;
		// Applic Params
		parapps = Parapps.findrecord(context.getClass().getSimpleName());
		
		// Titolo Lista
		if(titolo!=null && !titolo.isEmpty())
			TITOLO = titolo;
				
		// The table built in initialize takes gc, so gc must exist first; setComponents runs
		// afterwards, once the widgets exist.
		gc = new Gest_Color(gl.progname);
		
		initialize();
		gc.setComponents(this);
		
		// The period defaults to 30 days unless a saved parapps_apporder differs from the default.
		// The saved search column is used only if it is below the combo's item count.
		txt_periodo.setText("30");
        if(parapps!=null && !parapps.getInt("parapps_apporder").equals(Globs.DEF_INT))
        	txt_periodo.setText(parapps.getString("parapps_apporder"));
        if(parapps!=null && parapps.getInt("parapps_defcolric")<cmb_ricerca.getItemCount())
        	cmb_ricerca.setSelectedIndex(parapps.getInt("parapps_defcolric"));
		
		// Listeners are attached after the saved combo index is set, so restoring that index
		// neither fires a search nor saves it again.
		settaeventi();
		
		if(table.lp!=null && !table.lp.RICINIZ.isEmpty())
			txt_ricerca.setText(table.lp.RICINIZ);
		
		// pardoc_modericprod from the caller picks Contiene (0) or Inizia per (1).
		if(this.values!=null && this.values.containsKey("pardoc_modericprod"))
			cmb_ricoper.setSelectedIndex(values.getInt("pardoc_modericprod"));
		
		// The first load is queued on the event thread. Because the modal setVisible below keeps
		// dispatching events, it runs once the dialog is showing.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				table_model.init();
			}
		});
		
		context.setVisible(true);
	}

	/**
	 * Returns null if gl or opt is null, or if the user leaves with Escape or Uscita. After Ok it
	 * returns the confirmed rows. Closing from the title bar gives an empty list, since that path
	 * does not clear valoresel. valoresel is static, so each call replaces the previous result.
	 */
	public static ArrayList<MyHashMap> showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values) {

		if(gl==null || opt==null) return null;

		valoresel = new ArrayList<MyHashMap>();	
		
		new Popup_SelMacmov(conn,gl,titolo,opt,values);
		
		return valoresel;
	}

	public void settaText(Component comp) {
		
	}
	
	/**
	 * Always resets ORDERBY to newest anacap_dtmod4car first. With inverso true, each
	 * comma-separated term is flipped, so the default becomes " ORDER BY anacap_dtmod4car ASC"; a
	 * term with neither keyword gets DESC appended.
	 */
	public void setOrderBy(boolean inverso) {

		ORDERBY = " ORDER BY anacap_dtmod4car DESC";
		
		if(!inverso) return;
		
		String[] tmp_orderby = ORDERBY.split(",", -1);
		if(tmp_orderby!=null) {
			
			ORDERBY = "";
			for(int x=0; x<tmp_orderby.length; x++) {
				if(tmp_orderby[x].contains(" ASC"))
					tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
				else if(tmp_orderby[x].contains(" DESC"))
					tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
				else
					tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
				
				if(x==tmp_orderby.length-1)
					ORDERBY = ORDERBY.concat(tmp_orderby[x]);
				else
					ORDERBY = ORDERBY.concat(tmp_orderby[x]+",");
			}
		}
	}
	
	/**
	 * Wires the keyboard, window, table, header and button listeners. It is called once from the
	 * constructor after initialize, since every widget it touches must already exist.
	 */
	public void settaeventi() {
		
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		
		// Escape anywhere in the window cancels; valoresel becomes null, so showDialog returns
		// null.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	    inputMap.put(stroke, "ESCAPE");
	 
	    rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				valoresel = null;
				dispose();
			}
		});
		
    	// The search period is saved on both closing and closed, so it is stored whether the
    	// dialog ends through the title bar or through dispose.
    	context.addWindowListener(new WindowAdapter() {
    		@Override
    		public void windowClosing(WindowEvent e) {
            	
        		MyHashMap values = new MyHashMap();
    			values.put("parapps_apporder", txt_periodo.getInt());
    			Parapps.setRecord(context, "Popup_SelLotMac", values);
    		}
    		@Override
    		public void windowClosed(WindowEvent e) {

        		MyHashMap values = new MyHashMap();
    			values.put("parapps_apporder", txt_periodo.getInt());
    			Parapps.setRecord(context, "Popup_SelLotMac", values);
    		}
    	});
    	
    	context.addComponentListener(new ComponentAdapter() {
    		@Override
    		public void componentResized(ComponentEvent e) {
    			
    			// The size is saved only while the dialog is visible; sizeDialog reuses it on the
    			// next open if it fits the screen.
    			if(!context.isVisible()) return;

    			Dimension dim = context.getSize();
    			
    			MyHashMap values = new MyHashMap();
    			values.put("parapps_dlgdimw", dim.width);
    			values.put("parapps_dlgdimh", dim.height);
    			Parapps.setRecord(context, "Popup_SelLotMac", values);
    		}
    	});
		
		// Enter in the table presses Ok instead of moving to the next row. It is bound in both
		// input maps, so it works while the table or a component inside it has focus.
		Action enterNext = new AbstractAction()
		{
		    @Override
		    public void actionPerformed(ActionEvent e)
		    {
		    	table.getSelectedRow();
		    	btn_conferma.doClick();
		    }
		};

		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext"); 
		table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table.getActionMap().put("enterNext", enterNext);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
			    
				if(event.getValueIsAdjusting()) return;
			    
				int rowsel = table.getSelectedRow();
			    int colsel = table.getSelectedColumn();
			    
			}
		});
		
		// A header click re-sorts by that column with a new query. Releasing the mouse after a
		// resize copies the widths into lp.LARGCOLS when isColWidthChanged is set.
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseReleased(MouseEvent evt) {
				
				if(isColWidthChanged) {
					// Memorizza le nuove larghezze delle colonne
					for(int x=0; x<table.getColumnModel().getColumnCount(); x++) {
						table.lp.LARGCOLS[x] = table.getColumnModel().getColumn(x).getPreferredWidth();
					}
					isColWidthChanged = false;
				}
			}
			
			@Override
			public void mouseClicked(MouseEvent evt) {
				
				if(evt.getClickCount()==1) {
					
					TableColumnModel colModel = ((JTableHeader)evt.getSource()).getTable().getColumnModel();
			        int col = colModel.getColumnIndexAtX(evt.getX());
			        
					String[] tempcols = table.lp.DATA_COLS;
					
			        // Clicks beyond the last data column are ignored.
			        if(col>=tempcols.length) return;
			        
					String colsel = tempcols[col];
					// A qualified name such as t.col is reduced to col for the index lookup.
					if(colsel.indexOf(".")!=-1)
						colsel = colsel.substring(colsel.indexOf(".")+1);

					// When ORDER_COLS is null, a column is sortable only if it is indexed in
					// TAB_NAME or in a table named in lp.JOIN. Here ORDER_COLS is set with every
					// entry true, so the later branches decide.
					if(table.lp.ORDER_COLS==null) {

						Boolean block = true;
						ArrayList<String> indexes = Globs.DB.getTableIndexes(table.lp.TAB_NAME);
						if(indexes.contains(colsel))
							block = false;
						if(!table.lp.JOIN.isEmpty()) {
							ArrayList<String> table_join = new ArrayList<String>();
							String join = table.lp.JOIN;
							// Each table name is the text between "LEFT JOIN " (10 characters) and
							// the next " ON ", e.g. " LEFT JOIN clifor ON x" yields "clifor". The
							// loop stops when no " ON " remains or the indexes run off the string.
							int start = join.toUpperCase().indexOf("LEFT JOIN ", 0) + 10;
							int end = join.toUpperCase().indexOf(" ON ", 0);
							while(end!=-1) {
								try {
									table_join.add(join.substring(start, end));
									start = join.toUpperCase().indexOf("LEFT JOIN ", end + 1) + 10;
									end = join.toUpperCase().indexOf(" ON ", end + 1);
								} catch(StringIndexOutOfBoundsException e) {
									break;
								}
							}
							for(int x=0; x<table_join.size(); x++) {
								indexes = Globs.DB.getTableIndexes(table_join.get(x));
								if(indexes.contains(colsel))
									block = false;
							}
						}
						
						if(block)
							return;
						
					} else if(col>=table.lp.ORDER_COLS.length) {
						return;
					} else if(!table.lp.ORDER_COLS[col]) {
						return;
					}
					
					ordercol = col;
					
					// The direction toggles from the current clause: after the default DESC, the
					// first click sorts ascending and the next descending. It flips even when a
					// different column is clicked.
					if(ORDERBY.contains(" DESC"))
						ORDERBY = " ORDER BY " + tempcols[col] + " ASC";
					else if(ORDERBY.contains(" ASC"))
						ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
					else
						ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
					
					// Reloads with init false, so the new ORDERBY is kept rather than reset.
					table_model.addRows(false, 0);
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
				// A double-click on a selected row confirms it, the same as Ok.
				if(e.getClickCount() == 2){

					int rowsel = table.getSelectedRow();
					if(rowsel == -1) return;
					btn_conferma.doClick();
				}
			}

		});
				
		btn_daticapo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Showing details needs exactly one selected row.
				int[] selrows = table.getSelectedRows();
				if(selrows==null || selrows.length==0 || selrows.length>1) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				MyHashMap row = table_model.getRowAt(selrows[0]);
				if(row==null) {
					Globs.mexbox(context, "Attenzione", "Riga selezionata non valida!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// Key string for mac0100, e.g. species S, code C1, year Y and number 5 give
				// PAR_TMPKEYS=anacap_specie=S~anacap_codcapo=C1~anacap_anno=Y~anacap_numint=5.
				String param = Gest_Lancio.PAR_TMPKEYS + "="+
							"anacap_specie" + "=" + row.getString("anacap_specie") + "~" +
							"anacap_codcapo" + "=" + row.getString("anacap_codcapo") + "~" +
							"anacap_anno" + "=" + row.getString("anacap_anno") + "~" + 
							"anacap_numint" + "=" + row.getInt("anacap_numint");
				
				MyClassLoader.execPrg(context, "mac0100", param, Gest_Lancio.VISMODE_DLG);

			}
		});
		
		btn_ricerca.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				table_model.addRows(false, 0);
			}
		});
		
		txt_ricerca.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {

				// Enter in the search field runs the search through the button, with the current
				// filters.
				if(e.getKeyCode()==KeyEvent.VK_ENTER) {
					btn_ricerca.doClick();
				}
			}

			@Override
			public void keyReleased(KeyEvent arg0) {}
			@Override
			public void keyTyped(KeyEvent arg0) {}
		});
				
		cmb_ricerca.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				// Changing the search column reruns the search and saves the choice as
				// parapps_defcolric, which the constructor restores on the next open.
				table_model.addRows(false, 0);
				
				MyHashMap values = new MyHashMap();
				values.put("parapps_defcolric", cmb_ricerca.getSelectedIndex());
				Parapps.setRecord(context, "Popup_SelLotMac", values, true);
			}
		});
		
		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Collects the selected rows into valoresel. The table allows a single selection,
				// so at most one row is added; with nothing selected a warning is shown and the
				// dialog stays open.
				int[] selrows = table.getSelectedRows();
				if(selrows==null || selrows.length==0) {
					Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				for(int x=0; x<selrows.length; x++) {
				
					MyHashMap row = table_model.getRowAt(selrows[x]);
					if(row==null) continue;

					valoresel.add(row);
				}
				
				ret = true;
				dispose();
			}
		});

		btn_esci.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Uscita discards the selection, so showDialog returns null.
				valoresel = null;
				ret = false;
				dispose();
			}
		});
	}
	
	
	/**
	 * Reacts only to MyTextField sources; when one loses focus, the component is handed to
	 * settaText.
	 */
	class MyFocusListener implements FocusListener{
		
		@Override
		public void focusGained(FocusEvent arg0) {
			if(!(arg0.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField)arg0.getSource();
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			if(!(arg0.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField)arg0.getSource();
			settaText(arg0.getComponent());
		}
	}
	
    
    // TABLE MODEL
    class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
    	/**
    	 * The table whose ListParams supply the column keys, headers and widths.
    	 */
    	private MyTableInput TABLE;

		// Dati tabella
		ArrayList<MyHashMap> vett = null;  
    	
		/**
		 * Registers itself as the table's model when constructed.
		 */
		public MyTableInputModel(MyTableInput table) {
    		this.TABLE = table;
    		if(TABLE != null)
    			TABLE.setModel(this);
    	}

		/**
		 * Creates the row list, applies the column widths, sizes the dialog and starts the first
		 * load with init true. It must run before any other model call that reads vett, since
		 * getValueAt and setValueAt use the list directly.
		 */
		public void init() {

			vett = new ArrayList<MyHashMap>();

			sizeColumns();
			sizeDialog();
			
			addRows(true, 0);
		}
		
    	/**
    	 * With LARGFORM 0, the width is the sum of the column widths plus 50, e.g. 1200 gives
    	 * 1250. A width above the screen becomes 80% of the screen, e.g. on a 1024-wide screen it
    	 * becomes 820 (1024 - 204). The height is half the screen.
    	 */
    	public void sizeDialog() {

    		int fWidth = 500;
    		int fHeight = 500;

			if(TABLE.lp.LARGFORM==0) {
				fWidth = 0;
    			for(int x=0; x<table.getColumnModel().getColumnCount(); x++) {
    				fWidth += table.getColumnModel().getColumn(x).getWidth();
    			}
    			fWidth += 50;  
			} else {
				fWidth = TABLE.lp.LARGFORM;
			}

			// Verifica la risoluzione
			if(fWidth > risoluzione.width) 
				fWidth = risoluzione.width - ((risoluzione.width*20)/100);
			fHeight = risoluzione.height/2;

			// A saved size replaces both values only when both are set and both fit the screen;
			// the dialog is then centred.
			if(parapps != null && !parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT) && !parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT) &&
			   parapps.getInt("parapps_dlgdimw").compareTo(risoluzione.width) <= 0 && parapps.getInt("parapps_dlgdimh").compareTo(risoluzione.height) <= 0) {

				// Setto le ultime dimensioni memorizzate
				fWidth = parapps.getInt("parapps_dlgdimw");
				fHeight = parapps.getInt("parapps_dlgdimh");
			}
			int x = (risoluzione.width - fWidth)/2;
			int y = (risoluzione.height - fHeight)/2;
			context.setBounds(x, y, fWidth, fHeight);
    	}

    	/**
    	 * Sets the minimum, current and preferred width from LARGCOLS, so a column cannot be
    	 * dragged below its configured width. LARGCOLS needs at least one entry per column.
    	 */
    	public void sizeColumns() {
    		
    		for(int x=0; x<TABLE.getColumnModel().getColumnCount(); x++) {
    			TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
    			TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
    			TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
    		}
    	}
    	
    	public int getColumnCount() {
    		// The column count comes from NAME_COLS, so NAME_COLS, DATA_COLS and LARGCOLS must
    		// stay the same length.
    		return (TABLE.lp.NAME_COLS==null) ? 0 : TABLE.lp.NAME_COLS.length;
    	}
    	
    	public int getRowCount() {
    		return (vett==null) ? 0 : vett.size();
    	}

    	/**
    	 * findColumn compares against getColumnName, so this matches header text from NAME_COLS
    	 * and gives -1 when none match.
    	 */
    	public Integer getColIndexModel(String columnName) {

			int columnIndex = -1;
	
			columnIndex = findColumn(columnName);
	
			return columnIndex;
    	}
    	
    	/**
    	 * Matches row keys in DATA_COLS rather than headers; gives -1 when none match.
    	 */
    	public Integer getColIndex(String columnName) {

			int columnIndex = -1;
	
			for(int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
				if(TABLE.lp.DATA_COLS[x].equals(columnName)) {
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
		 * The type comes from the first row's value for the column. With no rows, a missing key or
		 * a null value it is Object.
		 */
		public Class getColumnClass(int columnIndex) {
    		
    		if(vett==null)
    			return Object.class;
    		else if(vett.size()>0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
    			if(vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null)
    				return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
    			else
    				return Object.class;
    		}
			return Object.class;
		}
		
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		/**
		 * Does nothing for an out-of-range row or column, so it can be called on an empty table.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) { 

			if(row<0 || row>=TABLE.getRowCount()) return;
			if(col<0 || col>=TABLE.getColumnCount()) return;

			if(focustable)
				TABLE.requestFocusInWindow();

			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);

			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		
		/**
		 * Finds the next cell whose shown text contains text, ignoring case, starting one row
		 * below the selection and wrapping to the top. Pattern.quote makes the text literal. The
		 * selected row is checked last, e.g. with 5 rows and row 4 selected the scan runs
		 * 0,1,2,3,4.
		 */
		public void searchText(String text) {
			
			if(TABLE.getRowCount() == 0) return;

			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if(rowIndex==-1)
				rowIndex = 0;
			
			if(rowIndex+1 < TABLE.getRowCount()) {
				rowIndex++;
			}
			else
				rowIndex = 0;
			
			int findrow = rowIndex;
			int findcol = 0;
			
			while(true) {
				
				for(findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if(strtable == null) continue;
					Matcher m = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable);
					if(m.find()) {
						trovato = true;
						break;
					}
				}

				if(trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				}

				findrow++;
				if(findrow==TABLE.getRowCount())
					findrow=0;
				if(findrow==rowIndex)
					break;
			}
		}    	

		/**
		 * Returns null before init or for any index outside the list.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if(vett==null)
				return null;
			if(rowIndex<0 || rowIndex>=vett.size()) return null;
			return vett.get(rowIndex);
		}
		
		/**
		 * Returns an empty string past the last row and null when the row lacks the column's key.
		 * Any other value is returned unchanged.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) { 
			
			Object ret = null;
	        if(rowIndex >= vett.size()) return "";

			if(vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
			
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				
				if(value!=null) {
					ret = value;
					if(value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if(value instanceof Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if(value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					}
				}
			}
			
			return ret;
		}
		
		/**
		 * Writes into the row under the DATA_COLS key, repaints the whole table and reselects the
		 * edited cell.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if(rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}
		
		/**
		 * Ignored while a load is still running, so repeated clicks do not start parallel queries.
		 * Otherwise it clears the rows at once, queues a new MyTask and resets the progress panel
		 * to 0 of 100.
		 */
		public void addRows(boolean init, Integer dir) {

			if(tasklist!=null && !tasklist.isDone()) return;
			
			delAllRow();

			tasklist = new MyTask(init, dir);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tasklist.execute();
				}
			});
			
			progress.init(0, 100, 0, true);
			return;
		}
		
		public void delRow(int rowIndex) {
			if(rowIndex <  vett.size()) 
				vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}
		
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(rowIndex>=0 && vett != null) {
				if(TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
				else return true;
			}
			return false;
		}	
    }
    

	/**
	 * Builds the widgets in order: the search row, the period row, the table with progress bar and
	 * row count, and the button bar. The constructor and settaeventi expect all these fields to be
	 * set.
	 */
	public void initialize() { 

		setTitle(Lang.traduci(TITOLO));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		panel_total_table = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total_table);
		
		MyPanel panel_north = new MyPanel(panel_total_table, BorderLayout.NORTH, null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));

 		int btn_height = 18;
 		int btn_width = 18;
		
		MyPanel panel_table = new MyPanel(panel_total_table, BorderLayout.CENTER, null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

		MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

		// PANEL RICERCA
		panel_ricerca = new MyPanel(panel_funzlista, null, null, "");
		panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT,5,3), null);
		btn_daticapo = new MyButton(panel_ricerca_1, btn_height, btn_width,"binocolo.png",null,"Visualizza dati",10);
		lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", SwingConstants.LEFT, null);
		cmb_ricoper = new MyComboBox(panel_ricerca_1, 15, OPER_ITEMS);
		txt_ricerca = new MyTextField(panel_ricerca_1, 20,"W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
		txt_ricerca.setName("txt_ricerca");
		btn_ricerca = new MyButton(panel_ricerca_1,0,0,"search_r.png",null,"Inizia Ricerca",0);
		panel_ricerca_1.add(Box.createHorizontalStrut(15));
		// Items are added further down, once the column headers are known.
		cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
		cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
		panel_ricerca_1.add(Box.createHorizontalStrut(15));

		MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.RIGHT,5,3), null);
		new MyLabel(panel_ricerca_2, 0, 0, "Periodo ricerca capi (Giorni dalla Macellazione)", SwingConstants.RIGHT, null);
		txt_periodo = new MyTextField(panel_ricerca_2, 5, "N003", "Periodo nel quale cercare la movimentazione dei capi di ogni lotto di macellazione (Espresso in Giorni)");

		// TABLE
		ListParams lp = new ListParams("anacap");
		// The four arrays are parallel, one entry per column: width, header, row key and sortable
		// flag. respez and resqta are computed by MyTask rather than read from a table.
		lp.LARGCOLS = new Integer[]{80,140,50,60,130,130,90,90,110,55,75,95,95};
		lp.NAME_COLS = new String[]{"Specie","Codice","Anno","N.Int.","Categoria","Fornitore","Data Nasc.","Data Mac.","Lotto","Pezzi","Peso","Disp. PZ","Disp. KG"}; 
		lp.DATA_COLS = new String[]{"anacap_specie","anacap_codcapo","anacap_anno","anacap_numint","maccatspe_descript","clifor_ragsoc","anacap_dtnasc","anacap_dtmac","macmov_lotmac","macmov_numpezzi","macmov_quantita","respez","resqta"}; 
		lp.ORDER_COLS = new Boolean[]{true,true,true,true,true,true,true,true,true,true,true,true,true};

		// Item 0 stands for all columns, which is why the search maps combo index n to
		// DATA_COLS[n-1].
		cmb_ricerca.addItem("Tutte le colonne");
		for(int x=0; x<lp.NAME_COLS.length; x++) {
			cmb_ricerca.addItem(lp.NAME_COLS[x]);
		}
		
		table = new MyTableInput(gl, gc, lp);
		// With single selection, Ok returns at most one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		table_model = new MyTableInputModel(table);
		JScrollPane panel_scroll = new JScrollPane(table); 
		panel_scroll.setPreferredSize(new Dimension(1000,300));
		panel_table.add(panel_scroll);

		// Barra Progresso
		progress = new MyProgressPanel(panel_table);
		
		// Panel Riepilogo
		MyPanel panel_riep = new MyPanel(panel_table, null, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
 		new MyLabel(panel_riep, 1, 10, "Numero records", SwingConstants.RIGHT, null);
 		lbl_riep = new MyLabel(panel_riep, 1, 10, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
		
		// PANEL TASTI
		MyPanel panel_tasti = new MyPanel(panel_total_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);

		btn_conferma = new MyButton(panel_tasti,1,10,"si.png","Ok",null,20);
		btn_esci = new MyButton(panel_tasti,1,10,"no.png","Uscita",null,0);
		
		// In view mode the Ok and Uscita panel is removed; Enter and double-click still call
		// doClick on btn_conferma.
		if(TYPE_OPT.equals(TYPE_VIS))
			panel_total_table.remove(panel_tasti);
	}

}
