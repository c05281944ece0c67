/*
 * Shows a modal, paged list of electronic-invoice records from the arcfel table, joined to
 * fetabdoc, tabdoc and clifor, so the user can pick one to import, preview it as PDF or mark it as
 * already registered. showDialog creates the dialog. Its constructor lays out the widgets, sets
 * default filters, wires the events and queues table_model.init, which sets up the columns and
 * calls addRows. addRows starts a MyTask that builds the SQL from the filters and fills the model
 * rows. Paging, sorting and searching all change shared state (ROW_POSITION, ORDERBY) and rerun
 * addRows, and the chosen row travels back through the static valoresel.
 */
package program.fattelettr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.fattelettr.classi.fattsm.TipoDocumentoType;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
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

/**
 * Two operating modes, TYPE_CON and TYPE_MAG, passed in as opt, change only the WHERE clause of
 * the list query and whether the subject type combo can be changed; layout, paging, sorting and
 * the row actions are the same in both.
 */
public class Popup_FelDocImp extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Task di Ricerca-Aggiorna lista.
	 */
	class MyTask extends SwingWorker<Object, Object>
	{
		/**
		 * Result code of the run; the cancel button listener, which runs on the event thread while
		 * doInBackground waits on the query thread, sets it to Globs.RET_CANCEL.
		 */
		private String ret = Globs.RET_OK;
		private String query = Globs.DEF_STRING;
		/**
		 * Shared between doInBackground, the query thread that assigns rs, and the cancel
		 * listener, which calls tab.ps_query.cancel() to stop the statement while it runs.
		 */
		private DatabaseActions tab = null;
		private ResultSet rs = null;
		private boolean init = false;
		private Integer DIR = 0;
		
		/**
		 * init is true only for the first load started by MyTableInputModel.init; it triggers
		 * reading the table's column list, restoring the saved subject type in CON mode and
		 * resetting the sort order.
		 */
		public MyTask(boolean init, Integer dir) {
			this.init = init;
			this.DIR = dir;
		}

		@Override
		protected String doInBackground() {
			try
			{
				setMessage(1, "Esecuzione query...");
				
				// On the first load in CON mode, restores the subject type from the
				// parapps_listmode value that btn_conferma stores with Parapps under this class's
				// simple name.
				if (init && TYPE_OPT.equals(TYPE_CON)) {
					MyHashMap parapps = Parapps.findrecord(context.getClass().getSimpleName());
					if (parapps != null) {
						cmb_vett.get("clifor_type").setSelectedIndex(parapps.getInt("parapps_listmode"));
					}
				}
				
				// LEFT JOINs keep arcfel rows that have no matching type description, document
				// code or subject; the clifor join matches on both subject type and subject code.
				String join = " LEFT JOIN azienda.fetabdoc ON fetabdoc_code = arcfel_doctype" +
							  " LEFT JOIN tabdoc ON tabdoc_code = arcfel_doccode" +
							  " LEFT JOIN clifor ON clifor_codetype = arcfel_clifortype AND clifor_code = arcfel_cliforcode"; 
				
				// Every condition is appended with the @AND placeholder so they can be added in
				// any order; the first is later turned into WHERE and the rest into AND, e.g. "
				// @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2".
				String where = Globs.DEF_STRING;
				
				// CON mode: types TD_07, TD_08 and TD_09 are left out, the subject type must match
				// the combo, registration date and number must still equal Globs.DEF_DATE and
				// Globs.DEF_INT, and the linked tabdoc row, if any, must have tabdoc_ftelemitforn
				// unset or 0.
				if (TYPE_OPT.equals(TYPE_CON)) {
					where = where.concat(" @AND arcfel_doctype <> '" + TipoDocumentoType.TD_07.value() + "'");
					where = where.concat(" @AND arcfel_doctype <> '" + TipoDocumentoType.TD_08.value() + "'");
					where = where.concat(" @AND arcfel_doctype <> '" + TipoDocumentoType.TD_09.value() + "'");
					where = where.concat(" @AND arcfel_clifortype = " + cmb_vett.get("clifor_type").getSelectedIndex());
					where = where.concat(" @AND arcfel_regdate = '" + Globs.DEF_DATE + "'");
					where = where.concat(" @AND arcfel_regnum = " + Globs.DEF_INT);
					where = where.concat(" @AND (tabdoc_ftelemitforn IS NULL OR tabdoc_ftelemitforn = 0)");
				}
				else if (TYPE_OPT.equals(TYPE_MAG)) {
					// MAG mode for customers: a non-empty tabdoc_ftelcodedoc from the caller
					// narrows the list to that document type, otherwise the same three types as in
					// CON mode are excluded. In both MAG branches the subject type must then match
					// the combo and arcfel_regmagaz must equal Globs.DEF_BOOL.
					if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI) {
						if (values.containsKey("tabdoc_ftelcodedoc") && !Globs.checkNullEmpty(values.getString("tabdoc_ftelcodedoc"))) {
							where = where.concat(" @AND arcfel_doctype = '" + values.getString("tabdoc_ftelcodedoc") + "'");
						}
						else {
							where = where.concat(" @AND arcfel_doctype <> '" + TipoDocumentoType.TD_07.value() + "'");
							where = where.concat(" @AND arcfel_doctype <> '" + TipoDocumentoType.TD_08.value() + "'");
							where = where.concat(" @AND arcfel_doctype <> '" + TipoDocumentoType.TD_09.value() + "'");
						}
					}
					else {
						// MAG mode for suppliers uses the TipoDocumentoType of the fattura
						// package: tabdoc_typedoc 7 narrows the list to TD_04, any other value to
						// TD_01, TD_05, TD_24 or TD_25, and only rows whose arcfel_doccode equals
						// Globs.DEF_STRING pass.
						if (values.containsKey("tabdoc_typedoc") && values.getInt("tabdoc_typedoc").equals(7)) {
							where = where.concat(" @AND arcfel_doctype = '" + program.fattelettr.classi.fattura.TipoDocumentoType.TD_04.value() + "'");
						}
						else {
							where = where.concat(" @AND (" +
									  "arcfel_doctype = '" + program.fattelettr.classi.fattura.TipoDocumentoType.TD_01.value() + "'" + " OR " + "arcfel_doctype" + " = '" + program.fattelettr.classi.fattura.TipoDocumentoType.TD_05.value() + "'" + " OR " +
									  "arcfel_doctype" + " = '" + program.fattelettr.classi.fattura.TipoDocumentoType.TD_24.value() + "'" + " OR " + "arcfel_doctype" +  " = '" + program.fattelettr.classi.fattura.TipoDocumentoType.TD_25.value() + "')");
						}
						where = where.concat(" @AND arcfel_doccode = '" + Globs.DEF_STRING + "'");
					}
					where = where.concat(" @AND arcfel_clifortype = " + cmb_vett.get("clifor_type").getSelectedIndex());
					where = where.concat(" @AND arcfel_regmagaz = " + Globs.DEF_BOOL);
				}
				
				// The column list is read only on the first load and kept in tab_cols, so later
				// page loads reuse it for the select list.
				if (init)
					tab_cols = Globs.DB.getTableCols(conn, LP.TAB_NAME);

				// ric_cols holds the database columns the quick search text is matched against.
				// The three estremidoc_ keys are values computed per row in Java, so each is
				// replaced by the arcfel column it is built from.
				ArrayList<String> ric_cols = new ArrayList<String>();
				// Index 0 is "Tutte le colonne" and -1 means nothing selected; both search every
				// data column, and a plain column already in the list is not added twice.
				if (cmb_ricerca.getSelectedIndex() <= 0) {
					for(int x=0; x<LP.DATA_COLS.length; x++) {
						if (LP.DATA_COLS[x].equalsIgnoreCase("estremidoc_type"))
							ric_cols.add("arcfel_doctype");
						else if (LP.DATA_COLS[x].equalsIgnoreCase("estremidoc_date")) 
							ric_cols.add("arcfel_docdate");
						else if (LP.DATA_COLS[x].equalsIgnoreCase("estremidoc_num"))
							ric_cols.add("arcfel_docnum");
						else if (!ric_cols.contains(LP.DATA_COLS[x]))
							ric_cols.add(LP.DATA_COLS[x]);
					}
				}
				else if (tab_cols != null && cmb_ricerca.getSelectedIndex()-1 < LP.DATA_COLS.length) {
					// Combo items after the first follow LP.NAME_COLS in order, so index i maps to
					// LP.DATA_COLS[i-1]; e.g. "Data" at index 2 selects estremidoc_date and thus
					// arcfel_docdate. This branch also requires tab_cols to have been loaded.
					if (LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1].equalsIgnoreCase("estremidoc_type"))
						ric_cols.add("arcfel_doctype");
					else if (LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1].equalsIgnoreCase("estremidoc_date"))
						ric_cols.add("arcfel_docdate");
					else if (LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1].equalsIgnoreCase("estremidoc_num"))
						ric_cols.add("arcfel_docnum");
					else
						ric_cols.add(LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
				}

				String RICERCA = "";
				if (!txt_ricerca.getText().isEmpty()) {
					String txtricerca = txt_ricerca.getText();
					// A full dd/mm/yyyy date is rewritten as yyyy-mm-dd, e.g. "01/01/2000" becomes
					// "2000-01-01"; any other text, including partial dates, is searched as typed.
					if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')
						txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
					// Backslashes are doubled and each single quote becomes two, because the text
					// is placed inside quoted LIKE literals; in the replaceAll replacement string
					// \' stands for a literal quote, so l'ab becomes l''ab.
					txtricerca = txtricerca.replace("\\", "\\\\");
					txtricerca = txtricerca.replaceAll("'", "\\'\\'");

					// The matches are OR-ed inside one parenthesised group, e.g. with two columns
					// " @AND (a LIKE '%x%' OR b LIKE '%x%')", so the group as a whole is AND-ed
					// with the other filters.
					if (ric_cols != null && ric_cols.size() > 0) {
						RICERCA += " @AND (";
						for (int x=0; x<ric_cols.size(); x++) {
							if (x == ric_cols.size()-1) 
								RICERCA += ric_cols.get(x) + " LIKE '%" + txtricerca + "%')"; 
							else
								RICERCA += ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ";
						}
					}
				}
				where = where.concat(RICERCA);

				// Range filters from the advanced search panel apply only when their field is not
				// empty; dates are passed through getDateDB and numbers through getInt, and every
				// bound is inclusive.
				if (!txt_vett.get("docdate_iniz").getText().isEmpty())
					where = where.concat(" @AND arcfel_docdate >= '" + txt_vett.get("docdate_iniz").getDateDB() + "'");
				if (!txt_vett.get("docdate_fine").getText().isEmpty())
					where = where.concat(" @AND arcfel_docdate <= '" + txt_vett.get("docdate_fine").getDateDB() + "'");
				if (!txt_vett.get("docnum_iniz").getText().isEmpty())
					where = where.concat(" @AND arcfel_docnum >= " + txt_vett.get("docnum_iniz").getInt());
				if (!txt_vett.get("docnum_fine").getText().isEmpty())
					where = where.concat(" @AND arcfel_docnum <= " + txt_vett.get("docnum_fine").getInt());

				if (!txt_vett.get("clifor_iniz").getText().isEmpty())
					where = where.concat(" @AND arcfel_cliforcode >= " + txt_vett.get("clifor_iniz").getInt());
				if (!txt_vett.get("clifor_fine").getText().isEmpty())
					where = where.concat(" @AND arcfel_cliforcode <= " + txt_vett.get("clifor_fine").getInt());
				
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				
				// Explicit select list of the table's columns without the three file columns, so
				// those are never fetched for the list; arcfel.* is used when no column list is
				// available.
				String arcfel_cols = Globs.DEF_STRING;
				if (tab_cols != null && tab_cols.size() > 0) {
					for (int x=0; x<tab_cols.size(); x++) {
						if (tab_cols.get(x).equalsIgnoreCase("arcfel_xmlfile") || tab_cols.get(x).equalsIgnoreCase("arcfel_xmlfrmfile") || tab_cols.get(x).equalsIgnoreCase("arcfel_intmexfile"))
							continue;
						
						arcfel_cols = arcfel_cols.concat(tab_cols.get(x));
						if (x < tab_cols.size()-1)
							arcfel_cols = arcfel_cols.concat(",");
					}
				}
				
				if (Globs.checkNullEmpty(arcfel_cols))
					arcfel_cols = "arcfel.*";
				
				// totcount repeats the same join and filter without LIMIT, so every returned row
				// carries the total number of matching records, which feeds the "x - y di total"
				// label.
				String count = ", (SELECT COUNT(*) FROM " + "arcfel" +  join + where + ") AS totcount";
				// ROW_POSITION is the zero-based offset and ROW_LIMIT the page size, in the
				// offset,count form of LIMIT; at ROW_POSITION 200 this reads LIMIT 200,100, i.e.
				// records 201 to 300.
				String limit = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;
				
				// Must run before the query string is assembled because ORDERBY is read there; on
				// the first load it sets the default order described at setOrderBy.
				if (init)
					setOrderBy(null, null);
				
				query = "SELECT " + arcfel_cols + "," +
								   "fetabdoc" + ".*" + "," +
								   "tabdoc" + ".*" + "," +
								   "clifor" + ".*" +
						count + " FROM " + "arcfel" + join + where + 
						ORDERBY + limit;
				
				tab = new DatabaseActions(context, conn, "arcfel", gl.applic);

				// The query runs on its own thread so that this worker can wait on it with join,
				// while the cancel button on the event thread stops the statement through
				// tab.ps_query.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						rs = tab.selectQuery(query);
					}
				});

				// A new listener is added for each task run. It detaches itself while the
				// confirmation box is open so repeated clicks do not open more prompts, and
				// reattaches when the answer is anything other than option 0 ("Si").
				progress.btn_annulla.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						if (progress.isCancel()) return;

						progress.btn_annulla.removeActionListener(this);
					
						Object[] opt = {"    Si    ", "    No    "};
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) { progress.btn_annulla.addActionListener(this); return; }

						// The cancel flag is set before the statement is cancelled, so once join
						// returns doInBackground reports RET_CANCEL instead of reading the result.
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
				if (progress.isCancel())
					return Globs.RET_CANCEL;

				// A null result set is reported as RET_NODATA, which done() turns into the
				// empty-list message only on the first load.
				if (rs == null)
					return Globs.RET_NODATA;
					
				// The loop reads the current row before calling next and stops at isAfterLast, so
				// it relies on selectQuery returning the set already on its first row; totcount
				// has the same value on every row.
				ROW_TOTAL = rs.getInt("totcount");
				
				while (!rs.isAfterLast()) {
					// This local map shadows the dialog's values field, which holds the caller's
					// parameters, only inside the loop.
					MyHashMap values = new MyHashMap();
					values.putRowRS(rs, false);

					// The display type is the code plus the fetabdoc description, or the code plus
					// " - Documento" when the join found none; the date is converted to display
					// form and the number is formatted by Globs.getDocNum from number, group and
					// subject code.
					String estremidoc_type = rs.getString("arcfel_doctype") + " - " + "Documento";
					if (!Globs.checkNullEmpty(rs.getString("fetabdoc_descript")))
						estremidoc_type = rs.getString("arcfel_doctype") + " - " + rs.getString("fetabdoc_descript");
					values.put("estremidoc_type", estremidoc_type);
					values.put("estremidoc_date", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs.getString("arcfel_docdate")));
					values.put("estremidoc_num", Globs.getDocNum(rs.getInt("arcfel_docnum"), rs.getString("arcfel_docgroup"), rs.getInt("arcfel_cliforcode")));

					if (!values.isEmpty())
						table_model.vett.add(values);
					rs.next();
				}
				
				// Checked again because the cancel can be confirmed while rows are being copied.
				if (progress.isCancel())
					return Globs.RET_CANCEL;
				
				if (table_model.vett == null)
					return Globs.RET_NODATA;
				
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}
			
			return Globs.RET_OK;
		}
		
		@Override
		protected void done() {
			// Runs on the event thread: closes the progress panel, shows the empty-list message
			// only on the first load, then redraws the table and the page label. With ROW_POSITION
			// 100, 100 rows shown and totcount 250 the label reads "101 - 200 di 250".
			setMessage(3, null);
			try {
				String ret = (String) get();

				if (ret.equals(Globs.RET_NODATA) && init) {
					Globs.mexbox(context, "Informazione", "Non sono presenti documenti da registrare!", JOptionPane.INFORMATION_MESSAGE);					
				}
				
				table_model.fireTableDataChanged();
				
				lbltab_pages.setText((ROW_POSITION+1) + " - " + (ROW_POSITION + table.getRowCount()) + " di " + ROW_TOTAL);
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}

		/**
		 * Modes 0 to 2 forward the text to the matching progress line and mode 3 closes the
		 * progress panel; any other mode does nothing.
		 */
		public void setMessage(int mode, String message) {
			switch(mode) {
			case 0:
				progress.setmex(0, message);
				break;
			case 1:
				progress.setmex(1, message);
				break;
			case 2:
				progress.setmex(2, message);
				break;
			case 3:
				progress.finish();
				break;
			}
		}
	}
	
	/**
	 * Direction codes handed to addRows as dir; the page actually loaded is decided by
	 * ROW_POSITION and ORDERBY, which the buttons set before calling it.
	 */
	private static int TABLE_FIRST = -2;
	private static int TABLE_PREV = -1;
	private static int TABLE_NEXT = 1;
	private static int TABLE_LAST = 2;

	/**
	 * Values for the opt argument; they are Integer objects, so the code compares them with
	 * equals.
	 */
	public static Integer TYPE_CON = 0;
	public static Integer TYPE_MAG = 1;
	private Integer TYPE_OPT = TYPE_CON;

	private String TITOLO = "Lista";
	
	/**
	 * Paging and sort state shared by the buttons, the header listener and MyTask: ORDERBY is the
	 * ready ORDER BY clause, ROW_POSITION the zero-based offset of the current page, ROW_LIMIT the
	 * page size and ROW_TOTAL the last totcount read. orderbycol remembers the current column and
	 * direction for setOrderBy.
	 */
	private String ORDERBY = "";
	private int ROW_POSITION = 0;
	private int ROW_LIMIT = 100;
	private int ROW_TOTAL = 0;
	private MyHashMap orderbycol = null;
	
	// interfaccia :
	public JDialog context = this;
	
	private Connection conn = null;
	private Gest_Lancio gl = null;

	private ListParams LP = null;
	/**
	 * Caller's parameters: MyTask reads tabdoc_ftelcodedoc and tabdoc_typedoc from it, the
	 * constructor reads arcfel_clifortype and causmag_typesogg. The constructor replaces null with
	 * an empty map.
	 */
	private MyHashMap values = null;

	/**
	 * The task loading the current page; the paging buttons ignore clicks until it is done.
	 */
	private MyTask tasklist = null;
	
	private MyPanel panel_total_search = null;
	private MyPanel panel_total_table = null;

	// Prima riga area ricerca in TABELLA
	private MyPanel panel_ricerca = null;
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	private MyComboBox cmb_ricerca = null;
	/**
	 * Column names of LP.TAB_NAME, loaded by MyTask on the first load and used to build the select
	 * list.
	 */
	private ArrayList<String> tab_cols = null;
	private MyButton btn_search = null;
	
	// Prima riga area ricerca nello stringone
	private MyButton btn_undotable = null;
	private MyButton btn_table = null;
	
	// Area della tabella
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	
	// Area Controlli DX
	public MyLabel lbltab_pages = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;
	
	private MyButton btn_escdoc = null;
	private MyButton btn_visdoc = null;

	private MyProgressPanel progress = null;

	// Area dei bottoni
	private MyButton btn_conferma = null;
	private MyButton btn_esci = null;
	
	/**
	 * Set true only by Ok; Esc and Uscita set it false.
	 */
	public boolean ret = false ;
	
	private MyFocusListener focusListener = new MyFocusListener();
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();

	/**
	 * Static result read by showDialog after the modal dialog closes: the selected row on Ok, null
	 * on Esc or Uscita. Being static, it is shared by all instances and reset by each showDialog
	 * call.
	 */
	private static MyHashMap valoresel = null;

	// Area dei filtri
	private HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>(); 
	private HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>(); 
	/**
	 * Filter widgets keyed by name; MyTask and the constructor look up docdate_iniz, docdate_fine,
	 * docnum_iniz, docnum_fine, clifor_iniz, clifor_fine and the clifor_type combo, so those keys
	 * must match the ones created in initialize.
	 */
	private HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	private HashMap<String, MyPassField> txp_vett = new HashMap<String, MyPassField>();
	private HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	private HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	private HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	private HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	private HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();
	private HashMap<String, MyImageView> img_vett = new HashMap<String, MyImageView>();

	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	
	private static String[] OPER_ITEMS = {"Contiene", "Inizia per"};

	private ArrayList<MyHashMap> abildocs_doc = null;

	private Gest_Color gc;
	
	/**
	 * Costruttore
	 */
	private Popup_FelDocImp(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values)
	{
		// Modal on the main menu frame, so setVisible(true) at the end of the constructor blocks
		// until the dialog is disposed.
		super(Globs.MENUFRAME, true);
		
		this.conn = conn;
		this.gl = gl;
		
		this.TYPE_OPT = opt;
		this.values = values;
		if (!(titolo == null || titolo.isEmpty())) TITOLO = titolo;

		// A null map is replaced with an empty one so the later containsKey checks need no null
		// guard.
		if (this.values == null)
			this.values = new MyHashMap();

		gc = new Gest_Color(gl.progname);
		
		// If building the widgets fails, the error is reported and the dialog is never shown;
		// showDialog then returns the empty map it created.
		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
			return;
		}

		gc.setComponents(this);
		gc.setComponents(panel_total_search);
		
		// Imposto Tipo Clifor di default
		cmb_vett.get("clifor_type").setSelectedIndex(Clifor.TYPE_FOR);
		if (TYPE_OPT.equals(TYPE_CON)) {
			if ((this.values != null && this.values.containsKey("arcfel_clifortype")) && this.values.getInt("arcfel_clifortype").equals(Clifor.TYPE_CLI))
				cmb_vett.get("clifor_type").setSelectedIndex(Clifor.TYPE_CLI);
		}
		else if (TYPE_OPT.equals(TYPE_MAG)) {
			if ((this.values != null && this.values.containsKey("causmag_typesogg")) && this.values.getInt("causmag_typesogg").equals(0))
				cmb_vett.get("clifor_type").setSelectedIndex(Clifor.TYPE_CLI);
			cmb_vett.get("clifor_type").setEnabled(false);
		}
		
		// Imposto Filtri di Default
		Calendar curdate = Calendar.getInstance();
		txt_vett.get("docdate_fine").setText(Globs.calendartochar(curdate, Globs.DATE_VIS, Globs.TYPE_DATE));
		curdate.add(Calendar.YEAR, -1);
		txt_vett.get("docdate_iniz").setText(Globs.calendartochar(curdate, Globs.DATE_VIS, Globs.TYPE_DATE));
		
		settaeventi();

		// The first load is queued with invokeLater, so it runs on the modal dialog's event loop
		// after setVisible below has started blocking.
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run()
			{
				table_model.init();
			}
		});	
		
		context.setVisible(true);
	}

	/**
	 * Aggiorna le descrizioni dei soggetti in base ai codici inseriti
	 */
	public void settaText(Component comp)
	{
		// With comp null both names are refreshed; otherwise only the field passed in, and only if
		// its text changed. Both lookups pass Clifor.TYPE_FOR.
		if (comp == null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())
		Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
		
		if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())
		Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
	}

	/**
	 * Funzione statica per la chiamata, definisce se la finestra si può aprire e ritorna i dati in uscita
	 */
    public static MyHashMap showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values)
    {
    	// Returns null without opening anything when gl or opt is missing. Otherwise the
    	// constructor blocks until the dialog closes, so the result is whatever valoresel holds
    	// then: the chosen row, null, or the fresh empty map if the window was closed from its
    	// title bar.
    	if (gl == null || opt == null)
    		return null;
    	
    	valoresel = new MyHashMap();
    	new Popup_FelDocImp(conn, gl, titolo, opt, values);
		return valoresel;
    }
    
	/**
	 * Builds ORDERBY from the remembered column and direction. A null colname keeps the current
	 * column (arcfel_sdixmldate by default) and uses colorder, else the remembered direction, else
	 * ASC. A named column equal to the current one flips the direction, ignoring colorder; a
	 * different column keeps the remembered direction. E.g. the first load gives
	 * "arcfel_sdixmldate ASC", a click on the Data header "arcfel_docdate ASC", a second click
	 * "arcfel_docdate DESC".
	 */
	public void setOrderBy(String colname, String colorder)
	{
		if  (orderbycol == null)
			orderbycol = new MyHashMap();

		if (Globs.checkNullEmpty(colorder))
			colorder = orderbycol.getString("colorder");
		if (Globs.checkNullEmpty(colorder))
			colorder = "ASC";         

		if (colname == null) {
			if (Globs.checkNullEmpty(colname))
				colname = orderbycol.getString("colname");
			if (Globs.checkNullEmpty(colname))
				colname = "arcfel_sdixmldate";
		}
		else {
			if (Globs.checkNullEmpty(colname))
				colname = orderbycol.getString("colname"); 
 			if (Globs.checkNullEmpty(colname))
 				colname = "arcfel_sdixmldate";
 			
			if (colname.equalsIgnoreCase(orderbycol.getString("colname")))
			{
				if (!Globs.checkNullEmpty(orderbycol.getString("colorder"))) {
					if (orderbycol.getString("colorder").equalsIgnoreCase("ASC"))
						colorder = "DESC";
					else if (orderbycol.getString("colorder").equalsIgnoreCase("DESC"))
						colorder = "ASC";
				}
				else
					colorder = "ASC";
			}
		}

		orderbycol.put("colname", colname);
		orderbycol.put("colorder", colorder);
		ORDERBY = " ORDER BY " + orderbycol.getString("colname") + " " + orderbycol.getString("colorder");
	}
	
	/**
	 * Eventi
	 */
	public void settaeventi()
	{
		// Gestione ENTER e SHIFT+ENTER su tutti i componenti del panel totale
		List<Component> vettFocus = Globs.getFocusComponents(panel_total_search);
		// Enter and Shift+Enter are added to the usual forward and backward focus keys of the
		// filter panel, whose order comes from MyFocusPanelPolicy over its focusable components;
		// each of those components also gets focusListener.
		panel_total_search.setFocusCycleRoot(true);
		panel_total_search.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
		
		for (int y = 0; y < vettFocus.size(); y++)
			vettFocus.get(y).addFocusListener(focusListener);
		
		Set forwardKeys = panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
		panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		
		// Esc anywhere in the dialog closes it with valoresel null, just like Uscita.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				valoresel = null;  
				dispose();
			} 
		});
		
		// Cambio Selezione nella tabella
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent event)
			{
				if (event.getValueIsAdjusting()) 
					return;
				
				int rowsel = table.getSelectedRow();
				int colsel = table.getSelectedColumn();
			}
		});
		
		// Gestione Freccie Precedent/Successivo
		table.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent keyEvent)
			{
				// Page Up and Page Down on the table go through the previous and next buttons, so
				// the same loading and boundary checks apply.
				if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_UP) {
					btntab_prev.doClick();
					keyEvent.consume();
				}
				else if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					btntab_next.doClick();
					keyEvent.consume();
				}
			}

			public void keyTyped(KeyEvent keyEvent) { }
			
			public void keyPressed(KeyEvent keyEvent)
			{
				// Up on the first row or Down on the last row loads the neighbouring page instead
				// of moving the selection; the event is consumed so the table does not also handle
				// it.
				if (keyEvent.getKeyCode() == KeyEvent.VK_UP)
				{
					if (table.getSelectedRow() == 0) {
						btntab_prev.doClick();
						keyEvent.consume();
					}
				}
				else if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
					if (table.getSelectedRow() == (table.getRowCount()-1)) {
						btntab_next.doClick();
						keyEvent.consume();
					}
				}
			}
		});

		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click on a row acts as Ok.
				if (e.getClickCount() == 2) {
					int rowsel = table.getSelectedRow();
					if (rowsel == -1)								
						return;

					MyHashMap row = table_model.getRowAt(rowsel);
					if (row == null)
						return;
					
					btn_conferma.doClick();
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
		});
		
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e) 
			{
				// Header clicks sort in the database query, not just the visible rows. The three
				// computed estremidoc_ columns map to the arcfel columns they are built from, a
				// repeated click on the same column flips the direction (see setOrderBy), and
				// paging restarts from the first page.
				int col = table.columnAtPoint(e.getPoint());

				String colname = null;
				if (table_model.getColName(col).equalsIgnoreCase("estremidoc_type"))
					colname = "arcfel_doctype";
				else if (table_model.getColName(col).equalsIgnoreCase("estremidoc_date"))
					colname = "arcfel_docdate";
				else if (table_model.getColName(col).equalsIgnoreCase("estremidoc_num"))
					colname = "arcfel_docnum";
				else
					colname = table_model.getColName(col);
				
				setOrderBy(colname, null);
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
			}
		});
		
		// Ricerca presente nella riga sopra la tabella
		btn_ricerca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// A new quick search, or a change of search column below, always restarts from the
				// first page.
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
			}
		});
		
		txt_ricerca.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btn_ricerca.doClick();
			}

			@Override
			public void keyReleased(KeyEvent e) {}

			@Override
			public void keyTyped(KeyEvent e) {}
		});

		cmb_ricerca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
			}
		});
		
		// Bottoni per ricerca avanzata
		btn_search.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// The dialog has two views, the list and the filter panel; switching replaces the
				// content pane's only child and then repaints and revalidates.
				getContentPane().removeAll();
				getContentPane().add(panel_total_search);
				getContentPane().repaint();
				getContentPane().revalidate();
			}
		});
		
		btn_table.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Running the advanced search clears the quick search text so only the filters
				// apply, then reloads through btn_ricerca, which also resets to page one.
				txt_ricerca.setText("");
				getContentPane().removeAll();
				getContentPane().add(panel_total_table);
				getContentPane().repaint();
				getContentPane().revalidate();
				
				btn_ricerca.doClick();
			}
		});
		
		btn_undotable.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Returns to the list as it was, without reloading.
				getContentPane().removeAll();
				getContentPane().add(panel_total_table);
				getContentPane().repaint();
				getContentPane().revalidate();
			}
		});
		
		// Bottoni per scorrere la tabella
		btntab_first.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Clicks are ignored while a page is still loading; the same check guards all four
				// paging buttons.
				if (!tasklist.isDone())
					return;

				// First and Last do not compute an offset from ROW_TOTAL: they reload page one in
				// ascending or descending order of the current column, so Last shows the final
				// records in reverse order.
				setOrderBy(null, "ASC");
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_FIRST);
			}
		});
		btntab_prev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				if (!tasklist.isDone())
					return;

				// Previous steps back one page only when not already on the first, e.g. from
				// offset 200 to 100.
				if (ROW_POSITION > 0) {
					ROW_POSITION -= ROW_LIMIT;
					table_model.addRows(false, TABLE_PREV);
				}
			}
		});
		btntab_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				if (!tasklist.isDone())
					return;

				// Next moves on only when the current page is full (ROW_LIMIT rows), since a
				// shorter page means there are no more matching records after it.
				if (table.getRowCount() == ROW_LIMIT) {
					ROW_POSITION += ROW_LIMIT;
					table_model.addRows(false, TABLE_NEXT);
				}
			}
		});
		btntab_last.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				if (!tasklist.isDone())
					return;

				setOrderBy(null, "DESC");
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_LAST);
			}
		});
		
		// Vis. Documento
		btn_visdoc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// Both document actions require the licence flag licenze_pkg_fattel whenever
				// Globs.LIC_CHECK is on.
				if (Globs.LIC_CHECK && (Globs.GESLIC.getLicVett() == null || !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_fattel"))) {
					Globs.mexbox(context, "Attenzione", "Licenza per fatture elettroniche non abilitata!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// Local worker that wraps the selected row in a one-element list for
				// Fattel.visExpXmlPdf. The button stays disabled from the worker's construction
				// until done() runs, so a second preview cannot start meanwhile, and a -1 result
				// is reported as an error.
				class MyTask extends SwingWorker<Object, Object>
				{
					public MyTask() {
						btn_visdoc.setEnabled(false);
					}
					
					@Override
					protected String doInBackground() {

						MyHashMap row = table_model.getRowAt(table.getSelectedRow());
						if (row != null && !row.isEmpty()) {
							ArrayList<MyHashMap> vettsel = new ArrayList<MyHashMap>();
							vettsel.add(row);
							
							Fattel fattel = new Fattel(context, conn, gl);
							int ret = fattel.visExpXmlPdf(null, vettsel, 0, progress);
							if (ret == -1)
								return Globs.RET_ERROR;
							
							return Globs.RET_OK;
						}
						return Globs.RET_NODATA;						
					}

					@Override
					protected void done() {
						setMessage(3, null);
						try {
							String ret = (String) get();
							if (ret.equals(Globs.RET_ERROR))
								Globs.mexbox(context, "Errore", "Errore nella generazione del PDF della fattura elettronica!", JOptionPane.ERROR_MESSAGE);
							else if (ret.equals(Globs.RET_NODATA))
								Globs.mexbox(context, "Errore", "Nessun documento selezionato!", JOptionPane.ERROR_MESSAGE);
							
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
						} finally {
							btn_visdoc.setEnabled(true);
						}
					}

					public void setMessage(int mode, String message) {
						switch(mode) {
						case 0:
							progress.setmex(0, message);
							break;
						case 1:
							progress.setmex(1, message);
							break;
						case 2:
							progress.setmex(2, message);
							break;
						case 3:
							progress.finish();
							break;
						}
					}
				}

				MyTask task = new MyTask();
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						task.execute();
					}
				});
			}
		});
		
		// Escludi Documento
		btn_escdoc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				if (Globs.LIC_CHECK && (Globs.GESLIC.getLicVett() == null || !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_fattel"))) {
					Globs.mexbox(context, "Attenzione", "Licenza per fatture elettroniche non abilitata!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// A selected row and an explicit "Si" (option 0) are both needed before the record
				// is changed.
				if (table.getSelectedRow() == -1) {
					Globs.mexbox(context, "Errore", "Nessun documento selezionato!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Vuoi impostare il documento selezionato come già registrato?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;

				class MyTask extends SwingWorker<Object, Object>
				{
					public MyTask() {
						btn_escdoc.setEnabled(false);
					}
					
					@Override
					protected String doInBackground() {
						
						MyHashMap docrow = table_model.getRowAt(table.getSelectedRow());
						if (docrow != null && !docrow.isEmpty()) {
							// Marks the record as registered without importing it: the
							// registration date becomes the document date and the registration
							// number -1, on the record matched by the seven fields copied from the
							// selected row.
							DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);
							tab_arcfel.values.put("arcfel_regdate", docrow.getDateDB("arcfel_docdate"));
							tab_arcfel.values.put("arcfel_regnum", -1);  

							tab_arcfel.where.put("arcfel_doctype", docrow.getString("arcfel_doctype"));
							tab_arcfel.where.put("arcfel_doccode", docrow.getString("arcfel_doccode"));
							tab_arcfel.where.put("arcfel_docdate", docrow.getDateDB("arcfel_docdate"));
							tab_arcfel.where.put("arcfel_docnum", docrow.getInt("arcfel_docnum"));
							tab_arcfel.where.put("arcfel_docgroup", docrow.getString("arcfel_docgroup"));
							tab_arcfel.where.put("arcfel_clifortype", docrow.getInt("arcfel_clifortype"));
							tab_arcfel.where.put("arcfel_cliforcode", docrow.getInt("arcfel_cliforcode"));

							// Aggiornamento record
							boolean err = tab_arcfel.update();
							// A false result from update() is reported as an error; on success the
							// list reloads from page one.
							if (!err)
								return Globs.RET_ERROR;
							
							return Globs.RET_OK;
						}
						return Globs.RET_NODATA;
					}

					@Override
					protected void done() {
						setMessage(3, null);
						try {
							String ret = (String) get();
							if (ret.equals(Globs.RET_OK)) {
								ROW_POSITION = 0;
								table_model.addRows(false, 0);
							} 
							else if (ret.equals(Globs.RET_NODATA))
								Globs.mexbox(context, "Errore", "Nessun documento selezionato!", JOptionPane.ERROR_MESSAGE);
							else if (ret.equals(Globs.RET_ERROR))
								Globs.mexbox(context, "Errore", "Errore in aggiornamento flag di documento già registrato!", JOptionPane.ERROR_MESSAGE);
							
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
						} finally {
							btn_escdoc.setEnabled(true);
						}
					}

					public void setMessage(int mode, String message) {
						switch(mode) {
						case 0:
							progress.setmex(0, message);
							break;
						case 1:
							progress.setmex(1, message);
							break;
						case 2:
							progress.setmex(2, message);
							break;
						case 3:
							progress.finish();
							break;
						}
					}
				}

				MyTask task = new MyTask();
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						task.execute();
					}
				});
			}
		});
		
		// Pulsanti per lista soggetti
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				// Opens the subject list for the start code, limited to codes up to the end code
				// when that is filled in, so the range stays ordered. A non-empty choice fills
				// both code and name. The local valoresel here shadows the static result field.
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_fine").isVisible() && !(txt_vett.get("clifor_fine").getInt().equals(Globs.DEF_INT)))
					lp.WHERE = " @AND clifor_code <= " + (txt_vett.get("clifor_fine").getInt());
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", Clifor.TYPE_FOR, lp);
					
				if (valoresel.size() != 0)
				{
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("clifor_fine").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				// Mirror of the start-code list: limited to codes from the start code upward when
				// that is filled in.
				txt_vett.get("clifor_fine").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible() && !(txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT)))
					lp.WHERE = " @AND clifor_code >= " + (txt_vett.get("clifor_iniz").getInt());
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", Clifor.TYPE_FOR, lp);
					
				if (valoresel.size() != 0)
				{
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		// Bottoni
		btn_conferma.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The selected row goes straight into valoresel; with no selection getRowAt(-1)
				// returns null and the dialog stays open.
				valoresel = table_model.getRowAt(table.getSelectedRow());
				
				if (valoresel == null) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// In CON mode the current subject type is passed to Parapps.setRecord under the
				// same name that MyTask passes to Parapps.findrecord on the first load, so the
				// next opening starts with it.
				if (TYPE_OPT.equals(TYPE_CON)) {
					MyHashMap values = new MyHashMap();
					values.put("parapps_listmode", cmb_vett.get("clifor_type").getSelectedIndex());
					Parapps.setRecord(context, context.getClass().getSimpleName(), values, true);
				}

				ret = true;
				dispose();
			}
		});
		
		btn_esci.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				valoresel = null;  
				ret = false ;
				dispose();
			}
		});

		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), null);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), null);
	}
	
	class MyFocusListener implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent focusEvent) {
		    if (!(focusEvent.getSource() instanceof MyTextField)) return;
		    MyTextField obj = (MyTextField)focusEvent.getSource();
		}
		@Override
		public void focusLost(FocusEvent focusEvent) {
		    if (!(focusEvent.getSource() instanceof MyTextField)) return;
		    MyTextField obj = (MyTextField)focusEvent.getSource();

			// Leaving any text field refreshes the subject names; settaText checks whether the
			// field is one of the two subject codes.
			settaText(focusEvent.getComponent());
		}
	}
	
	/**
	 * Gestione completa della tabella
	 */
	class MyTableInputModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE;
		/**
		 * One map per displayed row, keyed by database column names plus the computed estremidoc_
		 * keys; MyTask fills it and delAllRow replaces it with a new list instead of clearing it.
		 */
		ArrayList<MyHashMap> vett = null;
		
		public MyTableInputModel(MyTableInput table) {
			// Registers itself as the table's model, so the table queries this class for columns
			// and values.
			this.TABLE = table;
			if (TABLE != null)
				TABLE.setModel(MyTableInputModel.this);
		}

		/**
		 * Sets the column layout, then fires a structure change so the table rebuilds its columns
		 * before sizeColumns reads them, sizes the dialog and starts the first load with init
		 * true.
		 */
		public void init()
		{
			vett = new ArrayList<MyHashMap>();

			// Inizializzazione Campi della Tabella
			TABLE.lp.LARGCOLS    = new Integer[] {170, 120, 150, 100, 70, 280, 170};
			TABLE.lp.NAME_COLS   = new String[] {"Documento", "Data", "Numero", "Totale Doc.", "Soggetto", "Denominazione", "Data e Ora Ricezione"}; 
			TABLE.lp.DATA_COLS   = new String[] {"estremidoc_type", "estremidoc_date", "estremidoc_num", "arcfel_imptotdoc", "arcfel_cliforcode", "clifor_ragsoc", "arcfel_sdixmldate"};
			TABLE.lp.ORDER_COLS  = new Boolean[] {true, true, true, true, true, true, true};
			
			super.fireTableStructureChanged();
			sizeColumns();
			sizeDialog();

			addRows(true, 0);
		}

		public void sizeDialog() {
			int fWidth = 500;
			int fHeight = 500;

			// LARGFORM 0 means the width follows the columns: with the widths set in init,
			// 170+120+150+100+70+280+170 = 1060, plus 50 gives 1110. A width beyond the screen is
			// cut to 80% of it, and the height is half the screen.
			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for(int x=0; x<table.getColumnModel().getColumnCount(); x++)
				{
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50;
			} else {
				fWidth = TABLE.lp.LARGFORM;
			}
			
			if (fWidth > risoluzione.width) {
				fWidth = (risoluzione.width - ((risoluzione.width * 20) / 100));
			}
			
			fHeight = (risoluzione.height / 2);
			      
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;

			// pack() after setBounds resizes the dialog to its preferred size, and
			// setLocationRelativeTo(null) centres it on the screen.
			context.setBounds(x, y, fWidth, fHeight);
			context.pack();
			context.setLocationRelativeTo(null);
		}
		
		public void sizeColumns()
		{
			// LARGCOLS needs an entry for every column, because each entry is used as minimum,
			// current and preferred width.
			for(int x=0; x<TABLE.getColumnModel().getColumnCount(); x++)
			{
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}			
		}
		
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		/**
		 * Looks the column up by header text, since findColumn compares against getColumnName; -1
		 * when no header matches.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		
		/**
		 * Looks the column up by data key in DATA_COLS instead; -1 when absent.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			// columnIndex indexes DATA_COLS, so the result is that column's key in each row map.
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * The class of the first row's value decides the renderer for the whole column; an empty
		 * list, a missing key or a null value gives Object.
		 */
		public Class getColumnClass(int columnIndex) {
			if (vett == null) 
				return Object.class;
			
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else 
					return Object.class;
					
			}
			else
				return Object.class;
		}
		
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		public void setSelectedCell(int row, int col, boolean focustable)
		{
			// Rows or columns out of range are ignored; otherwise the cell is selected and
			// scrolled into view, taking focus first if asked.
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			
			if (col < 0 || col >= TABLE.getColumnCount())
				return;
			
			// Gestione Scroll
			if (focustable) {
				TABLE.requestFocusInWindow();
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0)
				return;
			
			boolean trovato = false;

			// Searches from the row after the selection, wrapping to row 0; with no selection the
			// scan starts at row 1. The text is matched literally (Pattern.quote) and
			// case-insensitively in each cell's string form. For 5 rows with row 4 selected the
			// order is 0,1,2,3,4, and on returning to the start row without a match nothing is
			// selected.
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;

			if ((rowIndex+1) < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;
			
			int findrow = rowIndex;
			int findcol = 0;
			
			while (!trovato)
			{
				for (findcol=0; findcol<TABLE.getColumnCount(); findcol++)
				{
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					
					if (strtable != null)
					{
						Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(strtable);
						
						if (matcher.find())
						{
							trovato = true;
							break;
						}
					}
				}
				
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					return;
				}
				else
				{
					findrow++;
					if (findrow == TABLE.getRowCount())
						findrow = 0;
					if (findrow == rowIndex) 
						return;
				}
			}
		}

		public MyHashMap getRowAt(int rowIndex)
		{
			// Returns null for a negative index, such as -1 from an empty selection, and before
			// vett exists.
			if (vett != null && (rowIndex >= 0 && rowIndex <= vett.size()))
				return vett.get(rowIndex);

			return null;
		}
		
		/**
		 * Returns the row map's value for the column key as stored, whether Integer, Double,
		 * String or another type; a missing key gives null and a row past the end of the list an
		 * empty string.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			if (rowIndex >= vett.size())
				return "";

			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";

				if (value != null) {					
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String) value;
						ret = str_val;
					}
				}
			}
			
			return ret;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			// Writes into the row map under the column's data key, then redraws the whole table
			// and reselects the edited cell.
			if (rowIndex < vett.size())
				vett.get(rowIndex).put(getColName(columnIndex), aValue);

			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}
		
		/**
		 * Every reload goes through here: the rows are cleared at once, a fresh MyTask replaces
		 * tasklist and is queued on the event thread, and the progress panel is started. Callers
		 * set ROW_POSITION and the sort order first, because the task reads them when it runs.
		 */
		public void addRows(boolean init, Integer dir)
		{
			delAllRow();
			tasklist = new MyTask(init, dir);

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tasklist.execute();
				}
			});

			progress.init(0, 100, 0, true);
		}

		public void delRow(int rowIndex) {  
			if (rowIndex < vett.size())
				vett.remove(rowIndex);

			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		public void delAllRow() {
			// Replaces the list with a new empty one and redraws, so the table shows no rows while
			// the next page loads.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Only columns with a cell editor set are editable; a negative row or a missing row
			// list gives false.
			if (rowIndex < 0 || vett == null)
				return false;
			else if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
				return false;
			
			return true;
		}
	}
	
	/**
	 * Inizializza
	 */
	public void initialize()
	{
		setTitle(Lang.traduci(TITOLO));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks the other windows of the same toolkit. Closing from the title bar
		// disposes the dialog without touching valoresel or ret.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		// There are two root panels: panel_total_table, the list shown first, and
		// panel_total_search, the filter view built further down and swapped in by btn_search.
		panel_total_table = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total_table);

		MyPanel panel_north = new MyPanel(panel_total_table, BorderLayout.NORTH, null, "");
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		
		String text = "<html><center>" + "Selezionare il documento da importare." + "<br>"+  "</center><html>"; 
		MyPanel panel_info = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		MyLabel lbl_info = new MyLabel(panel_info, 1, 0, text, JLabel.CENTER, null);
		
		MyPanel panel_table = new MyPanel(panel_total_table, BorderLayout.CENTER, null, "");		
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
		
		panel_ricerca = new MyPanel(panel_funzlista, null, null, null);
		panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
        lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", JLabel.LEFT, null);
        txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
        txt_ricerca.setName("txt_ricerca");
        btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 5);
        cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
        cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");

        btn_search = new MyButton(panel_ricerca_1, 1, 15, null, "Ricerca avanzata", "Visualizza i filtri per eseguire una ricerca avanzata", -10);
        btn_search.setFocusable(false);
        
        MyPanel panel_funz_dx = new MyPanel(panel_funzlista, null, null, null);
        panel_funz_dx.setLayout(new BoxLayout(panel_funz_dx, BoxLayout.PAGE_AXIS));
        	
        MyPanel panel_dx1 = new MyPanel(panel_funz_dx, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
        btn_escdoc = new MyButton(panel_dx1, 1, 20, "toolbar" + Globs.PATH_SEP + "delete2_verde.png", "Escludi Documento", "Escludi il documento dalla lista dei documenti da registrare", -40);
        btn_visdoc = new MyButton(panel_dx1, 1, 20, "toolbar" + Globs.PATH_SEP + "search_verde.png", "Anteprima Documento", "Visualizza l'anteprima del documento in PDF", -20);
        
		// NAME_COLS and DATA_COLS are parallel, so entry i is the header and the row-map key of
		// column i. cmb_ricerca lists the headers after "Tutte le colonne" in the same order,
		// which MyTask relies on to map the combo index back to a key.
		LP = new ListParams("arcfel");
		LP.LARGCOLS    = new Integer[] {170, 120, 150, 100, 70, 280, 170};
		LP.NAME_COLS   = new String[] {"Documento", "Data", "Numero", "Totale Doc.", "Soggetto", "Denominazione", "Data e Ora Ricezione"}; 
		LP.DATA_COLS   = new String[] {"estremidoc_type", "estremidoc_date", "estremidoc_num", "arcfel_imptotdoc", "arcfel_cliforcode", "clifor_ragsoc", "arcfel_sdixmldate"};
		LP.ORDER_COLS  = new Boolean[] {true, true, true, true, true, true, true};
		
        cmb_ricerca.addItem("Tutte le colonne");  
        for (int x=0; x<LP.NAME_COLS.length; x++) {
        	cmb_ricerca.addItem(LP.NAME_COLS[x]);
        }

		table = new MyTableInput(gl, gc, LP);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		// The model attaches itself to the table; its columns stay empty until init runs from the
		// constructor's invokeLater.
		table_model = new MyTableInputModel(table);
		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(1120, 400));
		panel_table.add(panel_scroll);

		// Progress panel shared by the list task and the preview and exclude workers; MyTask
		// watches its cancel button.
		progress = new MyProgressPanel(panel_table);
		
		int btn_width = 18;
		int btn_height = 18;
		// Paging controls; lbltab_pages shows the range text written by MyTask.done.
		MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0);
		lbltab_pages = new MyLabel(panel_controls, 1, 0, "", JLabel.CENTER, null);
		btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0);
		
		MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
        btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
        btn_esci = new MyButton(panel_tasti, 1, 10, "no.png", "Uscita", null, 0);

        // Forma di ricerca
        panel_total_search = new MyPanel(null, new BorderLayout(), null);

  		MyPanel panel_north2 = new MyPanel(panel_total_search, BorderLayout.NORTH, null, null);
  		panel_north2.setLayout(new BoxLayout(panel_north2, BoxLayout.PAGE_AXIS));
  		
  		MyPanel panel_info2 = new MyPanel(panel_north2, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
        btn_undotable = new MyButton(panel_info2, 1, 15, "toolbar" + Globs.PATH_SEP + "annulla3.png", "Torna alla lista", "Torna alla lista articoli senza eseguire la ricerca", 0);
        btn_undotable.setFocusable(false);
        
        btn_table = new MyButton(panel_info2, 1, 15, null, "Ricerca", "Esegui ricerca", 0);
        btn_table.setFocusable(false);
		
		MyPanel panel_center = new MyPanel(panel_total_search, BorderLayout.CENTER, null, "");
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));

		// Advanced filters, one row panel each, registered in the *_vett maps under the keys
		// MyTask reads; the two subject rows add a list button and a label for the subject name,
		// filled by settaText or by the list.
		pnl_vett.put("filtriagg", new MyPanel(panel_center, null, "Selezioni"));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

		// Filtri doc. estremi
		pnl_vett.put("docdate_iniz", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docdate_iniz", new MyLabel(pnl_vett.get("docdate_iniz"), 1, 15, "Dalla data", null, null));			
		txt_vett.put("docdate_iniz", new MyTextField(pnl_vett.get("docdate_iniz"), 10, "date", null));
		lbl_vett.put("docnum_iniz", new MyLabel(pnl_vett.get("docdate_iniz"), 1, 10, "numero", JLabel.RIGHT, null));			
		txt_vett.put("docnum_iniz", new MyTextField(pnl_vett.get("docdate_iniz"), 9, "N009", null));

		pnl_vett.put("docdate_fine", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docdate_fine", new MyLabel(pnl_vett.get("docdate_fine"), 1, 15, "alla data", null, null));			
		txt_vett.put("docdate_fine", new MyTextField(pnl_vett.get("docdate_fine"), 10, "date", null));
		lbl_vett.put("docnum_fine", new MyLabel(pnl_vett.get("docdate_fine"), 1, 10, "numero", JLabel.RIGHT, null));			
		txt_vett.put("docnum_fine", new MyTextField(pnl_vett.get("docdate_fine"), 9, "N009", null));
		
		pnl_vett.put("clifor_type", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("clifor_type", new MyLabel(pnl_vett.get("clifor_type"), 1, 15, "Tipi di soggetto", JLabel.LEFT, null));			
		// The selected index of this combo goes straight into the query as arcfel_clifortype and
		// is compared with Clifor.TYPE_CLI and Clifor.TYPE_FOR, so the item order of
		// GlobsBase.CLIFOR_TYPE_ITEMS must follow those codes.
		cmb_vett.put("clifor_type", new MyComboBox(pnl_vett.get("clifor_type"), 15, GlobsBase.CLIFOR_TYPE_ITEMS, false));
		
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 15, "dal soggetto", null, null));			
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "W010", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);	

		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("filtriagg"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 15, "al soggetto", null, null));			
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "W010", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista", 10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 30, "", null, Globs.LBL_BORD_1);	
	}
}
