/*
 * A modal dialog that lists the movements of one loyalty card, one page at a time, filtered by
 * values' promocardmov_code, and lets the user search, sort, page, add, delete and edit those
 * movements. showDialog builds the dialog, whose constructor blocks until it is closed. Every
 * load, add and delete runs through a MyTaskList worker, and only one can run at a time because
 * each starter checks tasklist.isDone(). A load builds one SQL string from the card code, the
 * search box, ORDERBY and the ROW_POSITION/ROW_LIMIT window, then fills MyTableInputModel.VETT,
 * and done() refreshes the table, the card header, the totals and the page label. Edits to the
 * promocode, description and points columns go straight to the database through updateColDB, and
 * points edits also move the card's point balance.
 */
package program.promozioni;

import static program.globs.Globs.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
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
import program.db.aziendali.Promocamp;
import program.db.aziendali.Promocard;
import program.db.generali.Lang;
import program.db.generali.Parapps;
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
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

/**
 * After any close, showDialog returns the static valoresel: null after Ok, Uscita or Esc, and the
 * empty list it created when the dialog is closed another way or when values is null.
 */
public class Popup_Cardmov extends JDialog{

	private static final long serialVersionUID = 1L;

	@SuppressWarnings({ "rawtypes", "unchecked"	})
	class MyTaskList extends SwingWorker
	{
		// Starts as RET_OK; the cancel button listener sets it to RET_CANCEL once the query has
		// been cancelled.
		private String ret = RET_OK;

		public static final int OPER_LIS = 0;
		public static final int OPER_ADD = 1;
		public static final int OPER_DEL = 2;
		private int oper = OPER_LIS;
		private int dir = 0;

		private MyHashMap params = null;
		private DatabaseActions tab = null;
		private String query = Globs.DEF_STRING;
		private ResultSet rs = null;
		private int[] selRows = null;

		public MyTaskList(int oper, int dir, MyHashMap params)
		{
			this.oper = oper;
			this.dir = dir;
			this.params = params;

			// For a list operation delAllRow swaps in a new empty VETT, and doInBackground then
			// appends the fetched rows to it.
			if (oper == OPER_LIS) table_model.delAllRow();
			if (progress != null) progress.init(0, 100, 0, true);
		}

		@Override
		protected Object doInBackground()
		{
			try
			{
				if (oper == OPER_LIS)
				{
					setMessage(1, "Esecuzione query...");

					// The card record is fetched once and cached in values under promocard_vett,
					// so later reloads skip this lookup; done() reads it to build the header line.
					if ((values != null) && !Globs.checkNullEmpty(values.getString("promocardmov_code")) && !values.containsKey("promocard_vett"))
					{
						values.put("promocard_vett", DatabaseActions.getMyHashMapFromRS(Promocard.findrecord(conn, values.getString("promocardmov_code"), null, false), true));
					}

					// The join supplies promopvend_descript, the value shown in the "Punto
					// Vendita" column, and both the count subquery and the main query use it.
					String join = " LEFT JOIN promopvend ON promopvend_code = promocardmov_codepv";
					String where = Globs.DEF_STRING;

					// Each condition is prefixed with the @AND marker; later the first marker
					// becomes WHERE and the rest become AND. For example " @AND a = 'x' @AND (b
					// LIKE '%y%')" becomes " WHERE a = 'x' AND (b LIKE '%y%')".
					if (values != null)
						where = where.concat(" @AND promocardmov_code = '"+escapeSqlString(values.getString("promocardmov_code"))+"'");

					//Creo tutta la query contenente WHERE, ORDER BY/GROUP BY, LIMIT OFFSET
					ArrayList<String> ric_cols = new ArrayList<String>();
					// cmb_ricerca has "Tutte le colonne" at index 0 and then one item per
					// NAME_COLS entry, so index i > 0 maps to DATA_COLS[i-1]. For example index 3
					// gives DATA_COLS[2], promocardmov_rifdoccode_desc, which expands into its
					// four source columns.
					if (cmb_vett.get("cmb_ricerca").getSelectedIndex() <= 0)
					{
						for (int x=0; x<lp.DATA_COLS.length; x++)
						{
							// promocardmov_rifdoccode_desc is not a database column; it is built
							// in Java from the four rif fields, so the search is run against those
							// fields.
							if (lp.DATA_COLS[x].equals("promocardmov_rifdoccode_desc"))
							{
								//Sulla colonna virtuale "promocardmov_rifdoccode_desc" effettuo la ricerca su tutti i campi che la compongono
								ric_cols.add("promocardmov_rifdoccode");
								ric_cols.add("promocardmov_rifdocdate");
								ric_cols.add("promocardmov_rifdocnum");
								ric_cols.add("promocardmov_rifdocgroup");
							}
							else ric_cols.add(lp.DATA_COLS[x]);
						}
					}
					else
					{
						if (lp.DATA_COLS[cmb_vett.get("cmb_ricerca").getSelectedIndex()-1].equals("promocardmov_rifdoccode_desc"))
						{
							//Sulla colonna virtuale "promocardmov_rifdoccode_desc" effettuo la ricerca su tutti i campi che la compongono
							ric_cols.add("promocardmov_rifdoccode");
							ric_cols.add("promocardmov_rifdocdate");
							ric_cols.add("promocardmov_rifdocnum");
							ric_cols.add("promocardmov_rifdocgroup");
						}
						else ric_cols.add(lp.DATA_COLS[cmb_vett.get("cmb_ricerca").getSelectedIndex()-1]);
					}

					String RICERCA = "";
					if (!txt_vett.get("txt_ricerca").getText().isEmpty())
					{
						String txtricerca = txt_vett.get("txt_ricerca").getText();
						// A full dd/mm/yyyy date is rewritten as yyyy-mm-dd to match how dates are
						// stored: "01/01/2000" becomes "2000-01-01". Any text that is not exactly
						// ten characters with slashes at positions 2 and 5 is searched as typed.
						if ((txtricerca.length() == 10) && (txtricerca.charAt(2) == '/') && (txtricerca.charAt(5) == '/'))
								txtricerca = txtricerca.substring(6)+"-"+txtricerca.substring(3,5)+"-"+txtricerca.substring(0,2);

						txtricerca = escapeSqlString(txtricerca);

						if (ric_cols != null)
						{
							if (ric_cols.size() > 0)
							{
								// "Contiene" (index 0) builds '%text%' and "Inizia per" (index 1)
								// builds 'text%'. With two columns and "abc" the clause is " @AND
								// (c1 LIKE '%abc%' OR c2 LIKE '%abc%')", so a row matches when any
								// one column matches.
								String ricoper = " LIKE '%";
								if (cmb_vett.get("cmb_ricoper").getSelectedIndex() == 1)
									ricoper = " LIKE '";  //Inizia per

								RICERCA = RICERCA + " @AND (";
								for (int x=0; x<ric_cols.size(); x++)
								{
									if (x == ric_cols.size()-1)
										RICERCA = RICERCA + ric_cols.get(x) + ricoper + txtricerca + "%')";
									else
										RICERCA = RICERCA + ric_cols.get(x) + ricoper + txtricerca + "%' OR ";
								}
							}
						}
					}
					where = where.concat(RICERCA);

					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");

					// The count subquery repeats the join and the WHERE but has no LIMIT, so every
					// returned row carries the total number of matches for the page label.
					String count = ", (SELECT COUNT(*) FROM promocardmov"+join+where+") AS totcount";
					// The LIMIT uses the offset,count form: with ROW_POSITION 200 and ROW_LIMIT
					// 100 the query returns rows 201 to 300 of the ordered result.
					String limit = " LIMIT "+ROW_POSITION+","+ROW_LIMIT;
					query = "SELECT *"+count+" FROM "+"promocardmov"+join+where+ORDERBY+limit;

					tab = new DatabaseActions(context, conn, "promocardmov", gl.applic);
					// selectQuery runs on its own thread while this worker waits in join;
					// meanwhile the cancel button's handler, on the event thread, can call cancel
					// on tab.ps_query to stop the running statement.
					final Thread t = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							rs = tab.selectQuery(query);
						}
					});

					// The handler removes itself while the confirm box is open, so further clicks
					// do nothing, and re-attaches itself if the user answers No. The isCancel
					// check ignores clicks once cancellation has been confirmed.
					progress.btn_annulla.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							if (progress.isCancel()) return;
							progress.btn_annulla.removeActionListener(this);
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) { progress.btn_annulla.addActionListener(this); return; }
							progress.setCancel(true);
							try
							{
								tab.ps_query.cancel();
								ret = RET_CANCEL;
							}
							catch (SQLException e1) { Globs.gest_errore(null, e1, true, false); }
						}
					});
					t.start();
					try
					{
						t.join();
					}
					catch (InterruptedException e1)
					{
						return RET_CANCEL;
					}
					// After the query thread ends, a confirmed cancel still wins even if rs was
					// filled, and the rows are not loaded.
					if (progress.isCancel()) return RET_CANCEL;

					// RET_NODATA skips the table refresh in done(), but the header, totals and
					// page label are still updated there.
					if (rs == null) return RET_NODATA;

					// totcount is read before next() is ever called, so the result set is used as
					// already positioned on its first row, and the loop reads the current row
					// before advancing.
					ROW_TOTAL = rs.getInt("totcount");   //Valorizzo in totcount il totale dei record senza clausola LIMIT

					//Inserisco i dati nella tabella
					while (!rs.isAfterLast())
					{
						MyHashMap row = new MyHashMap();
						row.putRowRS(rs, false);

						// The key is always present, empty by default, and is filled only when the
						// movement has a document date, so getValueAt and getColumnClass find it
						// on every row.
						row.put("promocardmov_rifdoccode_desc", Globs.DEF_STRING);
						if (!(Globs.checkNullEmptyDate(row.getDateDB("promocardmov_rifdocdate"))))
							row.put("promocardmov_rifdoccode_desc", Globs.getDocDesc(row.getString("promocardmov_rifdoccode"), row.getDateDB("promocardmov_rifdocdate"), row.getInt("promocardmov_rifdocnum"), row.getString("promocardmov_rifdocgroup"), null));

						if (table_model.VETT == null) table_model.VETT = new ArrayList<MyHashMap>();
						table_model.VETT.add(row);
						rs.next();
					}
				}
				else if (oper == OPER_ADD)
				{
					// A manual movement starts with empty document fields, so isCellEditable
					// leaves its description and points editable. The user name and the current
					// date-time are stamped in.
					MyHashMap row = new MyHashMap();
					row.put("promocardmov_code", values.getString("promocardmov_code"));
					row.put("promocardmov_promocode", DEF_STRING);
					row.put("promocardmov_utenteoper", UTENTE.getString("utenti_name"));
					row.put("promocardmov_dtoper", Globs.getCurrDateTime(DATE_DBS, TYPE_DATETIME, false));
					row.put("promocardmov_descoper", "Operazione Manuale");
					row.put("promocardmov_rifdoccode", DEF_STRING);
					row.put("promocardmov_rifdocdate", DEF_DATE);
					row.put("promocardmov_rifdocnum", DEF_INT);
					row.put("promocardmov_rifdocgroup", DEF_STRING);
					row.put("promocardmov_importocalc", DEF_DOUBLE);
					row.put("promocardmov_punti", DEF_DOUBLE);
					// Despite its name, err holds the success result: a false return shows the
					// error box and ends the operation.
					boolean err = Gest_Promo.scrivi_cardmov(conn, context, gl.applic, row);
					if (!err)
					{
						Globs.mexbox(context, "Attenzione", "Errore inserimento del nuovo movimento su carta fedelt\u00e0!", JOptionPane.ERROR_MESSAGE);
						return ret;
					}
				}
				else if (oper == OPER_DEL)
				{
					// Rows tied to a sales document (non-empty rifdocdate) are skipped with a
					// warning, and the rest are annulled one at a time. The first failed annulment
					// stops the loop, and the movements annulled before it stay annulled.
					int[] selrows = table.getSelectedRows();
					if (selrows.length == 0) return RET_ERROR;
					boolean checkrif = false;

					//Ciclo su tutte le righe selezionate ed effettuo il controllo
					for (int x=0; x<selrows.length; x++)
					{
						MyHashMap row = table_model.getRowAt(selrows[x]);
						if (row == null) continue;

						if (!(Globs.checkNullEmptyDate(row.getDateDB("promocardmov_rifdocdate"))))
						{
							if (!checkrif)
							{
								JCheckBox checkbox = new JCheckBox("Non visualizzare per i successivi");
								Object[] opt = { "    Ok    ", checkbox };
								Globs.optbox(context, "Attenzione", "Non \u00e8 possibile eliminare i movimenti generati da un documento di vendita!"+
																	"\n\nOperazione numero: "+row.getInt("promocardmov_numoper"),
																		JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
								// Ticking the checkbox hides the warning for the remaining
								// document-linked rows of this same delete; the rows are still
								// skipped.
								if (checkbox.isSelected()) checkrif = true;
							}
							continue;
						}
						else
						{
							// A movement is identified by the card code from values together with
							// its promocardmov_numoper.
							boolean err = Gest_Promo.annulla_cardmov(conn, context, gl.applic, values.getString("promocardmov_code"), row.getInt("promocardmov_numoper"), null, null, null, null);
							if (!err)
							{
								Globs.mexbox(context, "Attenzione", "Errore cancellazione movimento su carta fedelt\u00e0!"+
																	"\n\nNumero operazione: "+row.getInt("promocardmov_numoper"),
																		JOptionPane.ERROR_MESSAGE);
								return RET_ERROR;
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				// Any exception, including SQL errors while reading rows, is reported and turned
				// into RET_ERROR, so done() does not refresh the table.
				Globs.gest_errore(context, e, true, true);
				return RET_ERROR;
			}
			return RET_OK;
		}

		@Override
		protected void done() {
			// The progress panel is closed before the result is checked, so it closes on every
			// outcome, including cancel and error.
			setMessage(3, null);
			try
			{
				String ret = (String)get();
				if (ret.equals(RET_OK))
				{
					// SwingWorker already reports isDone() as true when done() runs, so the
					// addRows calls below are not blocked by the busy guard.
					if (oper == OPER_LIS)
					{
						table_model.fireTableDataChanged(); //Notifico alla tabella che la popolazione e' terminata
						table_model.setSelectedCell(0, 0, true);
					}
					else if (oper == OPER_ADD)
					{
						// After an add, the default newest-first order and the first page are
						// restored, so the new movement, stamped with the current time, normally
						// shows in the first row.
						setOrderBy(false);
						ROW_POSITION = 0;
						table_model.addRows(TABLE_FIRST);
						table_model.setSelectedCell(0, 0, true);
					}
					else if (oper == OPER_DEL)
					{
						// After a delete, the current page is reloaded with the same ORDERBY and
						// ROW_POSITION.
						table_model.addRows(0);
					}
				}

				String strinfo = Globs.DEF_STRING;
				// The header is built only when the card record was cached. A saldopunti value
				// passed by the caller takes priority over the card's stored promocard_saldopunti.
				if ((values != null) && (values.getMyHashMap("promocard_vett") != null))
				{
					String strcard = DEF_STRING;
					if (values.getMyHashMap("promocard_vett") != null)  //Carta fedelta'
					{
						strcard = "<strong><font color=red>"+"Carta: "+"</font></strong>"+values.getMyHashMap("promocard_vett").getString("promocard_code")+
								  " di "+values.getMyHashMap("promocard_vett").getString("promocard_denominazione");
					}
					if (values.containsKey("saldopunti"))
						strcard = strcard + " - Saldo punti: "+convDouble(values.getDouble("saldopunti"), "###,##0.##", false);
					else
						strcard = strcard + " - Saldo punti: "+convDouble(values.getMyHashMap("promocard_vett").getDouble("promocard_saldopunti"), "###,##0.##", false);

					strinfo = "<HTML><center>"+strcard+"</center>"+"</HTML>";
				}
				lbl_vett.get("lbl_info").setText(strinfo);
				table_model.check_update_totals();

				// Shows the first shown row, the last shown row and the total. For example
				// ROW_POSITION 100 with 37 rows loaded and ROW_TOTAL 137 gives "101 - 137 di 137",
				// and an empty result gives "1 - 0 di 0".
				lbltab_pages.setText((ROW_POSITION+1)+" - "+(ROW_POSITION+table.getRowCount())+" di "+ROW_TOTAL);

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

		// Modes 0 to 2 pass the text to the matching progress message slot, mode 3 closes the
		// panel, and any other mode does nothing.
		public void setMessage(int mode, String str)
		{
			switch (mode) {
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
			default:
				break;
			}
		}
	}

	/**
	 * Direction codes passed to addRows. The page actually loaded depends on ROW_POSITION and
	 * ORDERBY, which the navigation handlers set before calling addRows.
	 */
	private static int TABLE_FIRST = -2;
	private static int TABLE_PREV = -1;
	private static int TABLE_NEXT = 1;
	private static int TABLE_LAST = 2;

	public static Integer TYPE_SEL = 0;  //Selezione
	public static Integer TYPE_VIS = 1;  //Visualizzazione
	private Integer TYPE_OPT = TYPE_SEL;
	private String TITOLO = "Lista";
	/**
	 * Appended as-is to the list query; it stays empty until init calls setOrderBy, and it is
	 * replaced by header clicks and by the first and last buttons.
	 */
	private String ORDERBY = "";

	private int ROW_POSITION = 0; //Indica la posizione corrente della tabella, ovvero in quale record del database si deve partire
	private int ROW_LIMIT = 100;  //Indica il numero di record da visualizzare
	private int ROW_TOTAL = 0;    //Indica il numero totale dei record estratti dalla query senza la clausola LIMIT

	/**
	 * Refers to the dialog from inside anonymous listeners and the inner classes, where this means
	 * the listener.
	 */
	public JDialog context = this;
	private Connection conn =  null;
	private Gest_Lancio gl = null;
	private ListParams lp = null;
	private MyHashMap values = null;
	public MyHashMap parapps = null;  //Salvataggio dimensione finestra
	/**
	 * The one slot for the running worker; list, add, delete and database-backed cell edits are
	 * all ignored while it is not done.
	 */
	private MyTaskList tasklist = null;

	//============================================================================
	private MyTableInput table = null;
	private MyTableInputModel table_model = null;
	private boolean isColWidthChanged = false;
	private int ordercol = -1;
	public MyLabel lbltab_pages = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;
	//============================================================================

	private MyProgressPanel progress = null;

	private MyButton btn_uscita = null;
	private MyButton btn_conferma = null;
	/**
	 * Set true only by the Ok button, and false by Uscita and Esc.
	 */
	public boolean ret = false;

	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Static, so it is shared by every instance; showDialog replaces it with a new empty list
	 * before each dialog is built.
	 */
	private static ArrayList<MyHashMap> valoresel = null;

	//Componenti
	private HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
	private HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	private HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	private HashMap<String, MyPassField> txp_vett = new HashMap<String, MyPassField>();
	private HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	private HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	private HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	private HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	private HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();
	private HashMap<String, MyImageView> img_vett = new HashMap<String, MyImageView>();
	//-----------------------------------------------------------------------------------
	private static String OPER_ITEMS[] = { "Contiene","Inizia per" };

	private Gest_Color gc = null;

	//Metodo Start
	public static ArrayList<MyHashMap> showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values)
	{
		if ((gl == null) || (opt == null)) return null;
		valoresel = new ArrayList<MyHashMap>();
		new Popup_Cardmov(conn, gl, titolo, opt, values);
		return valoresel;
	}

	//Costruttore
	private Popup_Cardmov(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values)
	{
		// The dialog is owned by MENUFRAME and is modal, so setVisible(true) at the end of the
		// constructor blocks until dispose.
		super(MENUFRAME, true);
		this.conn = conn;
		this.gl = gl;
		this.TYPE_OPT = opt;
		this.values = values;

		// Without values there is no card to filter on, so the warning is shown and the dialog is
		// never built or shown.
		if (values == null)
		{
			Globs.mexbox(context, "Attenzione", "Parametri non validi!", JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (TYPE_OPT == null) TYPE_OPT = TYPE_VIS;

		//Recupero i dati storicizzati nella tabella dei paramatri applicazione
		parapps = Parapps.findrecord(context.getClass().getSimpleName());

		if ((titolo != null) && !titolo.isEmpty()) TITOLO = titolo;
		gc = new Gest_Color(gl.applic);
		// initialize must come first because settaeventi looks up panels, buttons and the table by
		// key and field, and would fail on a component that does not exist yet.
		initialize();
		gc.setComponents(this);
		settaeventi();

		// setVisible on a modal dialog blocks, so init is queued to run from the dialog's own
		// event loop once it is showing; code placed after setVisible would run only after the
		// dialog closed.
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
	 * Doubles each backslash and each single quote so the text stays inside a quoted SQL literal:
	 * it's becomes it''s and a\b becomes a\\b. A null input is returned as null.
	 */
	private static String escapeSqlString(String str)
	{
		if (str == null) return str;
		return str.replace("\\", "\\\\").replace("'", "''");
	}

	public void settaText(Component comp)
	{

	}

	/**
	 * Always resets to newest operation first. With inverso true each comma part has its direction
	 * flipped, so " ORDER BY promocardmov_dtoper DESC" becomes " ORDER BY promocardmov_dtoper
	 * ASC"; a part with no direction gets " DESC".
	 */
	public void setOrderBy(boolean inverso)
	{
		ORDERBY = " ORDER BY promocardmov_dtoper DESC";
		if (!inverso) return;

		String tmp_orderby[] = ORDERBY.split(",", -1);
		if (tmp_orderby != null)
		{
			ORDERBY = "";
			for (int x=0; x<tmp_orderby.length; x++)
			{
				if (tmp_orderby[x].contains(" ASC"))
					tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
				else if (tmp_orderby[x].contains(" DESC"))
					tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
				else
					tmp_orderby[x] = tmp_orderby[x]+" DESC";
				if (x == tmp_orderby.length-1)
					ORDERBY = ORDERBY + tmp_orderby[x];
				else
					ORDERBY = ORDERBY + tmp_orderby[x]+",";
			}
		}
	}

	public void settaeventi()
	{
		// The focus order covers the components found under panel_total, and each of them gets the
		// shared focus listener.
		List<Component> vettFocus = Globs.getFocusComponents(pnl_vett.get("panel_total"));
		pnl_vett.get("panel_total").setFocusCycleRoot(true);
		pnl_vett.get("panel_total").setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
		for (int y=0; y<vettFocus.size(); y++)
			vettFocus.get(y).addFocusListener(focusListener);
		//-----------------------------------------------------------------------------------------------------------------------------

		//Imposto il tasto INVIO per passare da un campo all'altro
		Set forwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(forwardKeys);
		newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

		Set backwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(backwardKeys);
		newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
		pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		//-----------------------------------------------------------------------------------------------------------------------------

		//Esc per uscire chiudendo il popup
	    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
	    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	    inputMap.put(stroke, "ESCAPE");
	    rootPane.getActionMap().put("ESCAPE", new AbstractAction()
	    {
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				ret = false;
				valoresel = null;
				dispose();
			}
	    });

		//Aggiorno le dimensioni della finestra nei parametri applicativo
		context.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				MyHashMap values = new MyHashMap();
				values.put("parapps_dlgdimw", context.getSize().width);
				values.put("parapps_dlgdimh", context.getSize().height);
				Parapps.setRecord(context, context.getClass().getSimpleName(), values);
			}
		});

	    //Converto l'enter in tabulazione sulla tabella
		//========================================================================================================================
		Action enterPrev = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();

				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();

				//Sposto il focus sulla cella precedente
				col = col-1;
				while (true)
				{
					if (col >= 0)
					{
						if (!table_model.isCellEditable(row, col))
						{
							col--;
							continue;
						}
					}
					else
					{
						if (row > 0)
						{
							row = row-1;
							col = table.getColumnCount()-1;
							continue;
						}
						col = 0;
					}
					break;
				}

				table_model.setSelectedCell(row, col, true);
			}
		};

		// Moves right past non-editable cells: from (1,5) column 6 is skipped and it lands on
		// (1,7). Past the last column it goes to column 0 of the next row, wrapping from the last
		// row to row 0, and column 0 is selected without an editability check.
		Action enterNext = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();

				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();

				//Sposto il focus sulla cella successiva
				col = col+1;
				while (true)
				{
					if (col < table.getColumnCount())
					{
						if (!table_model.isCellEditable(row, col))
						{
							col++;
							continue;
						}
					}
					else
					{
						if (col != table.getColumnCount()) continue;
						col = 0;
						if (row == table.getRowCount()-1)
							row = 0;
						else
							row = row+1;
					}
					break;
				}
				table_model.setSelectedCell(row, col, true);
			}
		};

		// The keys are bound in both the ancestor map and the table's own map, so Enter reaches
		// these actions both when the table has focus and when a cell editor inside it does.
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");

	    table.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
	    table.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");


	    table.getActionMap().put("enterPrev", enterPrev);
	    table.getActionMap().put("enterNext", enterNext);
		//--------------------------------------------------------------------------------------------------------

		//Tastiera della tabella
		table.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent arg0) {}

			@Override
			public void keyReleased(KeyEvent arg0)
			{
				if (arg0.getKeyCode() == KeyEvent.VK_PAGE_UP)
				{
					//Pagina Precedente
					btntab_prev.doClick();
					arg0.consume();
				}
				else if (arg0.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
				{
					//Pagina Successiva
					btntab_next.doClick();
					arg0.consume();
				}
				else if (arg0.getKeyCode() == KeyEvent.VK_UP)
				{
					int rigasel = table.getSelectedRow();
					if (rigasel == 0)
					{
						//Pagina Precedente
						btntab_prev.doClick();
						arg0.consume();
					}
				}
				else if (arg0.getKeyCode() == KeyEvent.VK_DOWN)
				{
					int rigasel = table.getSelectedRow();
					if (rigasel == table.getRowCount()-1)
					{
						//Pagina Successiva
						btntab_next.doClick();
						arg0.consume();
					}
				}
				else if (arg0.getKeyCode() == KeyEvent.VK_F2)
				{
					int rowsel = table.getSelectedRow();
					if (rowsel == -1) return;
					int colsel = table.getSelectedColumn();

					if (table_model.getColName(colsel).equals("promocardmov_promocode"))
					{
						//Promocode (lista promozioni)
						HashMap<String, String> valoresel = Promocamp.lista(conn, gl.applic, "Lista promozioni", null, null, null);
						// An empty map means nothing was picked. Otherwise the chosen code goes
						// through setValueAt, which writes it to the database at once.
						if (valoresel.size() == 0) return;
						table_model.setValueAt(valoresel.get("promocamp_promocode"), rowsel, colsel);
					}
				}
			}

			@Override
			public void keyTyped(KeyEvent arg0) {}
		});

		//Aggiornamento riga selezionata della tabella
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				if (event.getValueIsAdjusting()) return;

				int numrow = table.getSelectedRow();
				int numcol = table.getSelectedColumn();
				MyHashMap row = table_model.getRowAt(numrow);
				if (row == null) return;
			}
        });

		//Listener click (doppio click per colonne specifiche)
		table.addMouseListener(new MouseListener()
		{
			@Override
			public void mousePressed(MouseEvent arg0)
			{

			}

			@Override
			public void mouseReleased(MouseEvent arg0)
			{

			}

			@Override
			public void mouseEntered(MouseEvent e)
			{

			}

			@Override
			public void mouseExited(MouseEvent e)
			{

			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				//Doppio click con il mouse
				if (e.getClickCount() == 2)
				{
					int rowsel = table.getSelectedRow();
					if (rowsel == -1) return;
					int colsel = table.getSelectedColumn();

					if (table_model.getColName(colsel).equals("promocardmov_promocode"))
					{
						//Promocode (lista promozioni)
						HashMap<String, String> valoresel = Promocamp.lista(conn, gl.applic, "Lista promozioni", null, null, null);
						if (valoresel.size() == 0) return;
						table_model.setValueAt(valoresel.get("promocamp_promocode"), rowsel, colsel);
					}
				}
			}
        });

		//Listener click per ordinamento di tutte le colonne
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
		    // When the width flag is set, the header release copies the current preferred widths
		    // into lp.LARGCOLS and skips any other handling.
		    public void mouseReleased(MouseEvent evt)
		    {
				if (isColWidthChanged)
				{
					for (int x=0; x<table.getColumnModel().getColumnCount(); x++)
						lp.LARGCOLS[x] = table.getColumnModel().getColumn(x).getPreferredWidth();

					isColWidthChanged = false;
					return;
				}
			}

		    // A single click sorts by that column if allowed. lp.ORDER_COLS decides this when
		    // present; otherwise the column, stripped of any "table." prefix, must be an index of
		    // lp.TAB_NAME or of any LEFT JOIN table.
		    public void mouseClicked(MouseEvent evt)
		    {
		    	if (evt.getClickCount() == 1)
		    	{
			        TableColumnModel colModel = ((JTableHeader)evt.getSource()).getTable().getColumnModel();
			        int col = colModel.getColumnIndexAtX(evt.getX());

			        String[] tempcols = lp.DATA_COLS;
					if (col >= tempcols.length) return;
					String colsel = tempcols[col];

					if (colsel.indexOf(".") != -1) colsel = colsel.substring(colsel.indexOf(".")+1);

					if (lp.ORDER_COLS != null)
					{
						//Controllo se l'ordinamento e' permesso sulla colonna scelta
						if (col >= lp.ORDER_COLS.length) return;
						else if (!lp.ORDER_COLS[col]) return;
					}
					else
					{
						//Controllo se l'ordinamento di default e' permesso sulla colonna scelta
						Boolean block = true;
						ArrayList<String> indexes = Globs.DB.getTableIndexes(lp.TAB_NAME);
						if (indexes.contains(colsel)) block = false;
						if (!lp.JOIN.isEmpty())
						{
							ArrayList<String> table_join = new ArrayList<String>();
							// Takes each table name between "LEFT JOIN " (10 characters, hence the
							// +10) and the next " ON ": " LEFT JOIN promopvend ON ..." yields
							// "promopvend".
							int iniz = lp.JOIN.toUpperCase().indexOf("LEFT JOIN ",0)+10;
							int fine = lp.JOIN.toUpperCase().indexOf(" ON ",0);
							while (fine != -1)
							{
								try
								{
									table_join.add(lp.JOIN.substring(iniz,fine));
									iniz = lp.JOIN.toUpperCase().indexOf("LEFT JOIN ",fine+1)+10;
									fine = lp.JOIN.toUpperCase().indexOf(" ON ",fine+1);
								}
								catch(StringIndexOutOfBoundsException e){ break;}
							}
							for (int x=0; x<table_join.size(); x++)
							{
								indexes = Globs.DB.getTableIndexes(table_join.get(x));
								if (indexes.contains(colsel)) block = false;
							}
						}
						if (block) return; //La colonna non e' tra gli indici disponibili nelle tabella proncipale o nelle join
					}
					ordercol = col;

			        // The new direction depends only on the old direction, not on which column was
			        // sorted before: from the default dtoper DESC, a click on "Numero" gives "
			        // ORDER BY promocardmov_numoper ASC".
			        if (ORDERBY.contains(" DESC"))
			        {
			        	//Se l'ordine e' decrescente, dispongo la tabella in maniera crescente
			        	ORDERBY = " ORDER BY "+tempcols[col]+" ASC";
			        }
			        else if (ORDERBY.contains(" ASC"))
			        {
			        	//Se l'ordine e' crescente, dispongo la tabella in maniera decrescente
			        	ORDERBY = " ORDER BY "+tempcols[col]+" DESC";
			        }
			        else
			        {
			        	//Se non ho gia eseguito un'ordinamento, lo faccio per colonna decrescente
			        	ORDERBY = " ORDER BY "+tempcols[col]+" DESC";
			        }
					// A new sort order restarts from the first page.
					ROW_POSITION = 0;
					table_model.addRows(0);
		    	}
			}
		});
		//--------------------------------------------------------------------------------------------------------

		//Effettuo la ricerca
		Set<KeyStroke> newForwardKeys0 = new HashSet(txt_vett.get("txt_ricerca").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		newForwardKeys0.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_vett.get("txt_ricerca").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys0);

		Set<KeyStroke> newBackwardKeys0 = new HashSet(txt_vett.get("txt_ricerca").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		newBackwardKeys0.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
		txt_vett.get("txt_ricerca").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys0);

		btn_vett.get("btn_ricerca").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				ROW_POSITION = 0;
				table_model.addRows(0);
			}
		});

		//Effettuo la ricerca premendo invio in un textfield di ricerca
		txt_vett.get("txt_ricerca").addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{

			}

			@Override
			public void keyTyped(KeyEvent e)
			{

			}

			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btn_vett.get("btn_ricerca").doClick();
			}
		});
		//--------------------------------------------------------------------------------------------------

		//Effettuo la ricerca alla selezione della COLONNA per cui effettuare la ricerca
		cmb_vett.get("cmb_ricerca").addActionListener(new ActionListener()
		{
			// Changing the search column reloads from the first page; changing cmb_ricoper does
			// not, and takes effect on the next search.
			public void actionPerformed(ActionEvent arg0)
			{
				ROW_POSITION = 0;
				table_model.addRows(0);
			}
		});
		//--------------------------------------------------------------------------------------------------

		//Navigazione dei record sulla TABELLA
		//--------------------------------------------------------------------------------------------------
	  	btntab_first.addActionListener(new ActionListener()
	  	{
			public void actionPerformed(ActionEvent arg0)
			{
				// Restores newest-first order at offset 0.
				setOrderBy(false);
				ROW_POSITION = 0;
				table_model.addRows(TABLE_FIRST);
			}
		});

		btntab_prev.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Moves back one page only when not already at offset 0: 200 becomes 100.
				if (ROW_POSITION > 0)
				{
					ROW_POSITION = ROW_POSITION-ROW_LIMIT;
					table_model.addRows(TABLE_PREV);
				}
			}
		});

		btntab_next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Moves forward only when the current page is full (ROW_LIMIT rows). When the
				// total is an exact multiple of ROW_LIMIT, the page after the last full one loads
				// empty.
				if (table.getRowCount() == ROW_LIMIT)
				{
					ROW_POSITION = ROW_POSITION+ROW_LIMIT;
					table_model.addRows(TABLE_NEXT);
				}
			}
		});

		btntab_last.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Shows the last movements by flipping to oldest-first and loading offset 0, not
				// by jumping to the end of the newest-first list.
				setOrderBy(true);
				ROW_POSITION = 0;
				table_model.addRows(TABLE_LAST);
			}
		});

		//Aggiunge una riga alla cartafedelta'
		//--------------------------------------------------------------------------------------------------
		btn_vett.get("btn_rif_add").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Commits any open cell edit before the add, and does nothing while another task
				// is running.
				if (table.getCellEditor() != null) table.getCellEditor().stopCellEditing();
				if ((tasklist != null) && !tasklist.isDone()) return;

				MyHashMap params = new MyHashMap();
				tasklist = new MyTaskList(MyTaskList.OPER_ADD, 0, params);
				SwingUtilities.invokeLater(new Runnable()
				{
				    public void run()
				    {
				        tasklist.execute();
				    }
				});
			}
		});
		//--------------------------------------------------------------------------------------------------

		//Elimina la riga dalla cartafedelta'
		//--------------------------------------------------------------------------------------------------
		btn_vett.get("btn_rif_del").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				if (table.getCellEditor() != null) table.getCellEditor().stopCellEditing();

				// Checks for a selection and asks for confirmation before the busy check, so a
				// confirmed delete is dropped if a task is still running.
				int[] selrows = table.getSelectedRows();
				if (selrows.length == 0)
				{
					mexbox(context, "Attenzione", "Selezionare una o pi\u00f9 righe da eliminare!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Object[] opt = { "    Si    ", "    No    "};
				int retmsg = optbox(context, "Attenzione", "Confermi la cancellazione dei movimenti selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;

				if ((tasklist != null) && !tasklist.isDone()) return;

				MyHashMap params = new MyHashMap();
				tasklist = new MyTaskList(MyTaskList.OPER_DEL, 0, params);
				SwingUtilities.invokeLater(new Runnable()
				{
				    public void run()
				    {
				        tasklist.execute();
				    }
				});
			}
		});
		//--------------------------------------------------------------------------------------------------

		btn_conferma.addActionListener(new ActionListener()
		{
			// Ok is hidden by initialize; when it is used, ret becomes true and valoresel null.
			public void actionPerformed(ActionEvent e)
			{
				valoresel = null;
				ret = true;
				context.dispose();
			}
		});

		btn_uscita.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				valoresel = null;
				ret = false;
				context.dispose();
			}
		});
	}

	/**
	 * Reacts only to MyTextField sources; on focus loss it passes the component to settaText.
	 */
	class MyFocusListener implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent arg0)
		{
			if (!(arg0.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField)arg0.getSource(); //Recupera l'oggetto che ha scatenato l'evento
		}

		@Override
		public void focusLost(FocusEvent arg0)
		{
			if (!(arg0.getSource() instanceof MyTextField)) return;
			MyTextField obj = (MyTextField)arg0.getSource(); //Recupera l'oggetto che ha scatenato l'evento
			settaText(arg0.getComponent());
		}
	}

	//Classe Jtable personalizzata
	//==========================================================================================
	class MyTableInputModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null;
		private MyTableInputModel MODEL = this;
		private MyTableInputColumns MODEL_COL = null;
		private ArrayList<MyHashMap> VETT = null;
		private Statement updst = null;

		/**
		 * setModel must come before createDefaultColumnsFromModel, which creates one column per
		 * NAME_COLS entry in the new column model; sizeColumns then applies LARGCOLS.
		 */
		public MyTableInputModel(MyTableInput table)
		{
			VETT = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null) //Se e' stata passata la tabella dal designer
			{
				TABLE.setModel(this);

				MODEL_COL = new MyTableInputColumns();
				TABLE.setColumnModel(MODEL_COL);
				TABLE.createDefaultColumnsFromModel();

				sizeColumns();
			}
		}

		/**
		 * Queued by the constructor: sizes the columns and the dialog, sets the default order and
		 * starts the first load.
		 */
		public void init()
		{
			//Inizializzazione (prima popolazione tabella con ordine di default)
			sizeColumns();
			sizeDialog();
			setOrderBy(false);
			addRows(0);
		}

		/**
		 * Width is the sum of column widths plus 50 when LARGFORM is 0: the LARGCOLS sum 1040
		 * gives 1090. A width wider than the screen is cut to 80%, so 1090 on a 1024-pixel screen
		 * becomes 1024 - 204 = 820. Height is half the screen. A saved size wins when both values
		 * are set and fit the screen, and the window is centred.
		 */
		public void sizeDialog()
		{
			int fWidth = 500;
			int fHeight = 500;

			//Recupero la larghezza da visualizzare in base al form
			if (TABLE.lp.LARGFORM == 0)
			{
				fWidth = 0;
				for (int x=0; x<table.getColumnModel().getColumnCount(); x++)
					fWidth = fWidth+table.getColumnModel().getColumn(x).getWidth();
				fWidth = fWidth+50;
			}
			else
				fWidth = TABLE.lp.LARGFORM;
			if (fWidth > SCREENRES.width) fWidth = SCREENRES.width-((SCREENRES.width*20)/100);

			fHeight = SCREENRES.height/2;

			//Recupero la larghezza da visualizzare in base ai parametri applicativo storicizzati (se presenti)
			if ((parapps != null) && !parapps.getInt("parapps_dlgdimw").equals(DEF_INT) && !parapps.getInt("parapps_dlgdimh").equals(DEF_INT))
			{
				if ((parapps.getInt("parapps_dlgdimw").compareTo(SCREENRES.width) <= 0) && (parapps.getInt("parapps_dlgdimh").compareTo(SCREENRES.height) <= 0))
				{
					fWidth = parapps.getInt("parapps_dlgdimw");
					fHeight = parapps.getInt("parapps_dlgdimh");
				}
			}
			int x = (SCREENRES.width-fWidth)/2;
			int y = (SCREENRES.height-fHeight)/2;

			context.setBounds(x, y, fWidth, fHeight);  //Dimensiona finestra
		}

		public void sizeColumns()
		{
			// Setting minimum, current and preferred width to the same LARGCOLS value keeps a
			// column from being narrowed below its configured size.
			if (MODEL_COL == null) return;
			for (int x=0; x<MODEL_COL.getColumnCount(false); x++)
			{
				//Dimensione delle colonne della Tabella
				MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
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
			return (VETT == null ? 0 : VETT.size());
		}

		public Integer getColIndex(String columnName)
		{
			// Returns -1 when the name is not in DATA_COLS.
			int columnIndex = -1;
			for (int x=0; x<TABLE.lp.DATA_COLS.length; x++)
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
			if ((columnIndex < 0) || (columnIndex >= TABLE.lp.DATA_COLS.length)) return "";
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * The class is taken from the first row's value for that column; with no rows, a missing
		 * key or a null value it is Object, so every row's rendering follows row 0.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public Class getColumnClass(int columnIndex)
		{
			//Individuo la Classe dell'oggetto di una colonna
			return (VETT == null ? Object.class : ((VETT.size() > 0) && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]) ? (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null ? VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass() : Object.class) : Object.class));
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(final int row, final int col, boolean focustable)
		{
			// Out-of-range rows or columns are ignored, so callers can pass (0,0) on an empty
			// table.
			if ((row < 0) || (row >= TABLE.getRowCount())) return;
			if ((col < 0) || (col >= TABLE.getColumnCount())) return;

			if (focustable) TABLE.requestFocusInWindow();  //Setto il focus sulla tabella
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));  //Scorro la tabella fino alla cella selezionata
		}

		/**
		 * Starts at the row after the selection (or row 1 with none), wrapping to 0, and looks for
		 * the text as a literal, case-insensitive substring of each cell's string form. It stops
		 * at the first hit, or when it comes back to the starting row after every row has been
		 * checked once.
		 */
		public void searchText(String text)
		{
			if (TABLE.getRowCount() == 0) return;
			boolean trovato = false;

			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) rowIndex = 0;

			if (rowIndex+1 < TABLE.getRowCount())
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
				        if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find())
				        {
				        	trovato = true;
				        	break;
				        }
		            }
				}
				if (trovato)
				{
					setSelectedCell(findrow, findcol, false);
					return;
				}

				//Se non e' stato trovato nessun risultato, ricomincio dall'inizio della tabella
				findrow++;
				if (findrow == TABLE.getRowCount()) findrow = 0;
				if (findrow == rowIndex) return;  //Se arrivo sull'indice di partenza, vuol dire che ho gia ciclato su tutta la tabella
			}
		}

		public MyHashMap getRowAt(int rowIndex)
		{
			if (VETT == null) return null;
			if ((rowIndex < 0) || (rowIndex > VETT.size())) return null;
			return VETT.get(rowIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Returns the stored object unchanged, or null when the row has no such key or the
			// value is null.
			Object ret = null;
			if (VETT.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
			{
				Object value = VETT.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer val_integer = DEF_INT;
				Double val_double = DEF_DOUBLE;
				String val_string = DEF_STRING;
				if (value != null)
				{
					if (value instanceof Integer)
					{
						val_integer = (Integer)value;
						val_string = String.valueOf(val_integer);
					}
					else if (value instanceof Double)
					{
						val_double = (Double)value;
						val_string = String.valueOf(val_double);
					}
					else if (value instanceof String)
					{
						val_string = (String)value;
						val_integer = Globs.chartoint(val_string);
					}
					ret = value;
				}
			}
			return ret;
		}

		//Aggiorna solo la colonna selezionata sul database
		public boolean updateColDB(String cols, MyHashMap keys)
		{
			try
			{
				if (updst == null) updst = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				String query_upd = "UPDATE promocardmov SET "+cols+
								   " WHERE promocardmov_code = '"+escapeSqlString(values.getString("promocardmov_code"))+"'"+
								   " AND promocardmov_numoper = "+keys.getInt("promocardmov_numoper");

				int countagg = updst.executeUpdate(query_upd);
				if (countagg == 0)
				{
					Globs.mexbox(context, "Errore", "Errore aggioramento campo su database!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			catch (SQLException e)
			{
				Globs.gest_errore(context, e, true, true);
				return false;
			}
			return true;
		}

		//Per modificare il valore, e rendere le modifiche immediate sia sulla tabella che sul database
		//I campi seguenti vengono aggiornati anche sul database:
		//promocardmov_promocode
		//promocardmov_descoper
		//promocardmov_punti
		@Override
		public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex)
		{
			if ((rowIndex < 0) || (rowIndex >= VETT.size())) return;
			if (!getColName(columnIndex).equals("promocardmov_promocode") &&
				!getColName(columnIndex).equals("promocardmov_descoper") &&
				!getColName(columnIndex).equals("promocardmov_punti"))
			{
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
				super.fireTableRowsUpdated(rowIndex, rowIndex);  //Notifico alla tabella che la riga e' stata aggiornata
				check_update_totals();
			}
			else
			{
				// While a task is running, an edit to a database-backed column is dropped without
				// a message.
				if ((tasklist != null) && !tasklist.isDone()) return;
				// The database write runs on the calling thread; the row and the totals are changed
				// after the write succeeds.
				Runnable t = new Runnable()
				{
					@Override
					public void run()
					{
						//Aggiorno sul database la colonna selezionata
						boolean ret = updateColDB(getColName(columnIndex)+" = '"+escapeSqlString(String.valueOf(aValue))+"'", VETT.get(rowIndex));
						if (!ret) return;
						
						// The balance moves by the difference new minus old: editing points from
						// 10 to 15 adds 5. puntiold is read before the row is overwritten, and
						// when the balance update fails the column is written back to the old
						// value and the row is left unchanged.
						if (getColName(columnIndex).equals("promocardmov_punti"))
						{
							//Ricalcola il saldo punti della cartafedelta'
							Double puntiold = VETT.get(rowIndex).getDouble("promocardmov_punti");
							Double puntinew = (Double)aValue;
							Double puntisal = puntinew-puntiold;
							if (!puntisal.equals(DEF_DOUBLE))
							{
								MyHashMap val = new MyHashMap();
								val.put("promocardmov_code", values.getString("promocardmov_code"));
								val.put("promocardmov_punti", puntisal);
								ret = Gest_Promo.aggiornaSaldoPunti(conn, context, gl.applic, val, false);
								if (!ret)
								{
									updateColDB(getColName(columnIndex)+" = '"+escapeSqlString(String.valueOf(puntiold))+"'", VETT.get(rowIndex));
									return;
								}
							}
						}
						
						//Aggiornamento DB ok, propago la modifica anche sulla tabella
						VETT.get(rowIndex).put(getColName(columnIndex), aValue);
						fireTableRowsUpdated(rowIndex, rowIndex);  //Notifico alla tabella che la riga e' stata aggiornata
						check_update_totals();
					}
				};
				t.run();
			}
		}

		/**
		 * A null index appends, and an index past the end is ignored; the new row is then selected
		 * at column 0.
		 */
		public void addRow(MyHashMap row, Integer index)
		{
			if ((VETT == null) || (row == null)) return;
			if ((index != null) && (index > VETT.size())) return;
			if (index == null) index = VETT.size();
			VETT.add(index, row);
			super.fireTableRowsInserted(index, index);  //Notifico alla tabella che e' stata inserita una riga
			check_update_totals();
			setSelectedCell(index, 0, true);
		}

		/**
		 * Every reload goes through a new list worker and is ignored while another task is
		 * running; dir is passed along to it.
		 */
		public void addRows(Integer dir)
		{
			if ((tasklist != null) && !tasklist.isDone()) return;
			tasklist = new MyTaskList(MyTaskList.OPER_LIS, dir, null);
			SwingUtilities.invokeLater(new Runnable()
			{
			    public void run(){ tasklist.execute(); }
			});
		}

		public void dupRow()
		{

		}

		public void delRow(int rowIndex)
		{
			VETT.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex); //Notifico alla tabella che e' stata eliminata una riga
			check_update_totals();
		}

		/**
		 * Rows are removed from the last index to the first, so with ascending indexes, as
		 * getSelectedRows gives, each removal leaves the indexes still to be removed unchanged.
		 */
		public void delRows(int[] vettIndex)
		{
			if ((vettIndex == null) || (vettIndex.length == 0)) return;
			int selcol = TABLE.getSelectedColumn();
			if (selcol < 0) selcol = 0;

			for (int x=vettIndex.length-1; x>=0; x--)
				if (vettIndex[x] < VETT.size()) VETT.remove(vettIndex[x]);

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
		 * Sums only the rows of the loaded page, matching the "(pag.)" labels: points 10 and -3
		 * show as 7,00 in the points total.
		 */
		public void check_update_totals()
		{
			Double totpun = DEF_DOUBLE;
			Double totimp = DEF_DOUBLE;
			if (VETT != null)
			{
				for (int x=0; x<VETT.size(); x++)
				{
					totpun = totpun+VETT.get(x).getDouble("promocardmov_punti");
					totimp = totimp+VETT.get(x).getDouble("promocardmov_importocalc");
				}
			}
			lbl_vett.get("lbl_riep1_totimp").setText(convDouble(totimp, "###,##0.00", true));
			lbl_vett.get("lbl_riep1_totpun").setText(convDouble(totpun, "###,##0.00", true));
		}

		/**
		 * A movement with a document date has no editable cells. Other rows can edit descoper and
		 * punti, plus any column ABIL_COLS allows; promocode is not typed in and changes only
		 * through F2 or a double-click.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			boolean abilcel = false;

			abilcel = TABLE.lp.ABIL_COLS[columnIndex];

			MyHashMap row = getRowAt(rowIndex);
			if ((row != null) && !Globs.checkNullEmptyDate(row.getDateDB("promocardmov_rifdocdate")))
			{
				//Se il riferimento al documento e' presente, i movimenti sulla cartafedelta' non possono essere modificati (solo cancellati!)
				abilcel = false;
			}
			else if ((columnIndex == getColIndex("promocardmov_descoper")) ||
					 (columnIndex == getColIndex("promocardmov_punti")))
			{
				abilcel = true;
			}
			return abilcel;
		}

		//Sposta una o piu' righe tramite rotazione del vettore
		//------------------------------------------------------------
		private int gcd(int i, int j)
		{
			return (j == 0) ? i : gcd(j, i % j);
		}

		/**
		 * Rotates v[a,b) right by shift with gcd(size, r) cycles, each element coming from (to +
		 * r) % size. For a=0, b=5, shift=2, [v0..v4] becomes [v3,v4,v0,v1,v2].
		 */
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift)
		{
			int size = b-a;
			int r = size-shift;
			int g = gcd(size, r);
			for (int i=0; i<g; i++)
			{
				int to = i;
				MyHashMap tmp = v.get(a+to);
				for (int from=(to+r)%size; from != i; from=(to+r)%size)
				{
					v.set(a+to, v.get(a+from));
					to = from;
				}
				v.set(a+to, tmp);
			}
		}

		/**
		 * Moves the block [start,end] so that it begins at to, by rotating the span it crosses.
		 * Moving row 3 to 1 rotates [1,3] so [a,b,c] becomes [c,a,b]; moving row 1 to 3 turns
		 * [a,b,c] into [b,c,a].
		 */
		public void moveRow(int start, int end, int to)
		{
			int shift = to-start;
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
				last = to+end-start;
			}
			rotate(VETT, first, last+1, shift);
			super.fireTableRowsUpdated(first, last);
		}
	}
	//====================================================================================================================================

	public void initialize()
	{
		//Caratteristiche della finestra
		setTitle(Lang.traduci(TITOLO));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit-modal, so the dialog blocks input to every other window of the application while
		// it is open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		//Pannelli******************************************
		pnl_vett.put("panel_total", new MyPanel(null, new BorderLayout(), null));

		getContentPane().add(pnl_vett.get("panel_total"));
		pnl_vett.put("pnl_north", new MyPanel(pnl_vett.get("panel_total"), BorderLayout.NORTH, null, null));
		pnl_vett.get("pnl_north").setLayout(new BoxLayout(pnl_vett.get("pnl_north"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_info", new MyPanel(pnl_vett.get("pnl_north"), new FlowLayout(FlowLayout.CENTER,5,5), null));
		lbl_vett.put("lbl_info", new MyLabel(pnl_vett.get("pnl_info"), Label.CENTER, 0, "", SwingConstants.CENTER, null));

		pnl_vett.put("pnl_center", new MyPanel(pnl_vett.get("panel_total"), BorderLayout.CENTER, null, null));
		pnl_vett.get("pnl_center").setLayout(new BoxLayout(pnl_vett.get("pnl_center"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_tablerif", new MyPanel(pnl_vett.get("pnl_center"), null, "Dettaglio Movimenti"));
		pnl_vett.get("pnl_tablerif").setLayout(new BoxLayout(pnl_vett.get("pnl_tablerif"), BoxLayout.PAGE_AXIS));

		int btn_height = 18;
		int btn_width = 18;

		pnl_vett.put("pnl_tablerif_oper", new MyPanel(pnl_vett.get("pnl_tablerif"), null, null));
		pnl_vett.get("pnl_tablerif_oper").setLayout(new BoxLayout(pnl_vett.get("pnl_tablerif_oper"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_tablerif_oper_sx", new MyPanel(pnl_vett.get("pnl_tablerif_oper"), new FlowLayout(FlowLayout.LEFT,2,2), null));
		pnl_vett.put("pnl_ricerca", new MyPanel(pnl_vett.get("pnl_tablerif_oper_sx"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("lbl_ricerca", new MyLabel(pnl_vett.get("pnl_ricerca"), Label.LEFT, 0, "Ricerca", SwingConstants.LEFT, null));
		cmb_vett.put("cmb_ricoper", new MyComboBox(pnl_vett.get("pnl_ricerca"), 15, OPER_ITEMS));
		txt_vett.put("txt_ricerca", new MyTextField(pnl_vett.get("pnl_ricerca"), 20, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data \u00e8 necessario digitarla per intero Es.\"01/01/2000\")"));
		txt_vett.get("txt_ricerca").setName("txt_ricerca");
		btn_vett.put("btn_ricerca", new MyButton(pnl_vett.get("pnl_ricerca"), 0, 0, "search_r.png", null, "Inizia Ricerca", 0));

		pnl_vett.get("pnl_ricerca").add(Box.createHorizontalStrut(15)); //Simula uno spazio di 15px
		cmb_vett.put("cmb_ricerca", new MyComboBox(pnl_vett.get("pnl_ricerca"), 25, null));
		cmb_vett.get("cmb_ricerca").setToolTipText("Ricerca solo nella colonna specificata.");

		pnl_vett.put("pnl_tablerif_oper_cx", new MyPanel(pnl_vett.get("pnl_tablerif_oper"), new FlowLayout(FlowLayout.LEFT,2,2), null));

		pnl_vett.put("pnl_tablerif_oper_dx", new MyPanel(pnl_vett.get("pnl_tablerif_oper"), new FlowLayout(FlowLayout.LEFT,2,2), null));
		btn_vett.put("btn_rif_add", new MyButton(pnl_vett.get("pnl_tablerif_oper_dx"), btn_height, btn_width, "segno_piu.png", null, "Aggiunge un nuovo documento di riferimento alla carta", 20));
		btn_vett.get("btn_rif_add").setFocusable(false);
		btn_vett.put("btn_rif_del", new MyButton(pnl_vett.get("pnl_tablerif_oper_dx"), btn_height, btn_width, "segno_meno.png", null, "Elimina il documento di riferimento selezionato", 30));
		btn_vett.get("btn_rif_del").setFocusable(false);

		//TABELLA MOVIMENTI SU CARTAFEDELTA'
		//===============================================================================================================================
		lp = new ListParams("promocardmov");
		lp.PRG_NAME = gl.applic;
		lp.LISTNAME = "tablepromocardmov";
		
		// The four arrays are parallel, eight entries each, and are indexed by the same column
		// number throughout the model, the worker and the header handler.
		lp.LARGCOLS = new Integer[] { 100,		  40,			180,			  180, 		    120, 			    300,					   80,					   40 };
		lp.NAME_COLS = new String[] { "Data Operazione", 	"Numero", 		"Documento",	"Punto Vendita", "Promozione", "Descrizione Operazione",  "Importo", 				"Punti" };
		lp.DATA_COLS = new String[] { "promocardmov_dtoper", "promocardmov_numoper", "promocardmov_rifdoccode_desc", "promopvend_descript",  "promocardmov_promocode", "promocardmov_descoper", "promocardmov_importocalc", "promocardmov_punti" };
		lp.ABIL_COLS = new Boolean[] { false,				 false, 			     false, 		     false, 		   false, 		      true,                    false,                  true };
		
		
		// "Tutte le colonne" is added before the column names, which gives the worker its index
		// offset of one.
		cmb_vett.get("cmb_ricerca").addItem("Tutte le colonne");
		for (int x=0; x<lp.NAME_COLS.length; x++)
			cmb_vett.get("cmb_ricerca").addItem(lp.NAME_COLS[x]);

		table = new MyTableInput(gl, gc, lp);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);  //La selezione e'simile a quella di Excel
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table_model = new MyTableInputModel(table);

		table.setFillsViewportHeight(true);
		JScrollPane scrollpane_lista = new JScrollPane(table);
		scrollpane_lista.setPreferredSize(new Dimension(600, 200));
		pnl_vett.get("pnl_tablerif").add(scrollpane_lista);

		// Custom editors for the two columns isCellEditable can open; the format strings are
		// passed as given to MyTextField.
		table.getColumnModel().getColumn(table_model.getColIndex("promocardmov_descoper")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W200", null)));
		table.getColumnModel().getColumn(table_model.getColIndex("promocardmov_punti")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "-N005.N002", null)));

		// The worker drives this panel: it is reset in the worker's constructor, its cancel button
		// stops a query, and it is closed in done().
		progress = new MyProgressPanel(pnl_vett.get("pnl_tablerif"));
		//===============================================================================================================================

		pnl_vett.put("pnl_tablerif_riep", new MyPanel(pnl_vett.get("pnl_center"), null, "Riepilogo"));
		pnl_vett.get("pnl_tablerif_riep").setLayout(new BoxLayout(pnl_vett.get("pnl_tablerif_riep"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_tablerif_riep1", new MyPanel(pnl_vett.get("pnl_tablerif_riep"), null, null));
		pnl_vett.get("pnl_tablerif_riep1").setLayout(new BoxLayout(pnl_vett.get("pnl_tablerif_riep1"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_tablerif_riep1_sx", new MyPanel(pnl_vett.get("pnl_tablerif_riep1"), new FlowLayout(FlowLayout.LEFT,2,2), null));
		pnl_vett.put("pnl_tablerif_riep1_cx", new MyPanel(pnl_vett.get("pnl_tablerif_riep1"), new FlowLayout(FlowLayout.CENTER,2,2), null));
		pnl_vett.put("pnl_tablerif_riep1_dx", new MyPanel(pnl_vett.get("pnl_tablerif_riep1"), new FlowLayout(FlowLayout.RIGHT,2,2), null));

		lbl_vett.put("lbl_riep1_totimp_desc", new MyLabel(pnl_vett.get("pnl_tablerif_riep1_dx"), Label.CENTER, 15, "Totale importi (pag.)", SwingConstants.RIGHT, null));
		// check_update_totals writes the page totals into these two labels.
		lbl_vett.put("lbl_riep1_totimp", new MyLabel(pnl_vett.get("pnl_tablerif_riep1_dx"), Label.CENTER, 12, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));
		lbl_vett.put("lbl_riep1_totpun_desc", new MyLabel(pnl_vett.get("pnl_tablerif_riep1_dx"), Label.CENTER, 15, "Totale punti (pag.)", SwingConstants.RIGHT, null));
		lbl_vett.put("lbl_riep1_totpun", new MyLabel(pnl_vett.get("pnl_tablerif_riep1_dx"), Label.CENTER, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));

		MyPanel panel_controls = new MyPanel(pnl_vett.get("pnl_center"), BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER,5,5), null);
		btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null, "Precedente", 0);
		// Filled by done() with the shown range and the total number of rows.
		lbltab_pages = new MyLabel(panel_controls, Label.CENTER, 0, "", SwingConstants.CENTER, null);
		btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null, "Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null, "Ultimo", 0);

		pnl_vett.put("pnl_south", new MyPanel(pnl_vett.get("panel_total"), BorderLayout.SOUTH, null, null));
		pnl_vett.get("pnl_south").setLayout(new BoxLayout(pnl_vett.get("pnl_south"), BoxLayout.PAGE_AXIS));

		MyPanel panel_tasti = new MyPanel(pnl_vett.get("pnl_south"), null, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		btn_uscita = new MyButton(panel_tasti, 1, 10, "no.png", "Uscita", null, JComponent.WHEN_FOCUSED);

		// Ok stays hidden, so the visible ways to close are Uscita and Esc.
		btn_conferma.setVisible(false);
	}
}
