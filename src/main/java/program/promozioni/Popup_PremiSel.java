package program.promozioni;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import program.db.DatabaseActions;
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
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

/**
 * Modal dialog that lists the promopremi rows one page at a time and lets the user tick prizes and
 * set quantities. The result is handed back through the static valoresel list.
 */
public class Popup_PremiSel extends JDialog {
	private static final long serialVersionUID = 1L;

	// direzione di spostamento tra le pagine della tabella
	private static int TABLE_FIRST = -2;
	private static int TABLE_PREV = -1;
	private static int TABLE_NEXT = 1;
	private static int TABLE_LAST = 2;

	public static Integer TYPE_SEL = 0;
	public static Integer TYPE_VIS = 1;
	private Integer TYPE_OPT = TYPE_SEL;

	private String TITOLO = "Lista";
	private String ORDERBY = "";

	private int ROW_POSITION = 0;
	private int ROW_LIMIT = 100;
	private int ROW_TOTAL = 0;

	public JDialog context = this;
	private Connection conn = null;
	private Gest_Lancio gl = null;
	private ListParams lp = null;
	private MyHashMap values = null;
	public MyHashMap parapps = null;

	private MyTaskList tasklist = null;
	private ArrayList<String> tab_cols = null;

	private MyTableInput tableprod = null;
	private MyTableInputModel tableprod_model = null;
	private boolean isColWidthChanged = false;
	private int ordercol = -1;

	public MyLabel lbltab_pages = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;

	private MyProgressPanel progress = null;

	private MyButton btn_esci = null;
	private MyButton btn_conferma = null;

	public boolean ret = false;

	private boolean abilmexall = true;

	private MyFocusListener focusListener = new MyFocusListener();

	// valori selezionati
	private static ArrayList<MyHashMap> valoresel = null;

	// valori del form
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
	private static String[] OPER_ITEMS = { "Contiene", "Inizia per" };

	private Gest_Color gc = null;

	/**
	 * Loads one page of rows in the background. Only one instance runs at a time, because addRows
	 * ignores calls while the previous task is not done.
	 */
	class MyTaskList extends SwingWorker<Object, Object> {
		private String ret = Globs.RET_OK;

		private String query = Globs.DEF_STRING;
		private DatabaseActions tab = null;
		private ResultSet rs = null;

		private boolean init = false;
		private Integer DIR = 0;

		/**
		 * This runs on the calling thread before execute(). It empties the visible rows, but not
		 * vett_sel, so ticks survive page changes.
		 */
		public MyTaskList(boolean init, Integer dir) {
			this.init = init;
			this.DIR = dir;
			// cancella tutte le righe (mantiene le colonne)
			tableprod_model.delAllRow(false, true);
			// riazzera la progress bar
			progress.init(0, 100, 0, true);
		}

		protected String doInBackground() {
			try {
				setMessage(1, "Esecuzione query...");
				// When a card code is given, its record is reloaded on every page load. done() and
				// the confirm button read the points balance from promocard_vett.
				if (values != null
						&& !Globs.checkNullEmpty(values.getString("promocard")))
					values.put(
							"promocard_vett",
							DatabaseActions.getMyHashMapFromRS(Promocard
									.findrecord(conn,
											values.getString("promocard"), null,
											false), true));

				String join = Globs.DEF_STRING;
				String where = Globs.DEF_STRING;

				if (init)
					tab_cols = Globs.DB.getTableCols(conn, lp.TAB_NAME);

				ArrayList<String> ric_cols = new ArrayList<String>();
				// Index 0 of cmb_ricerca is "Tutte le colonne". The other items were added from
				// NAME_COLS[1..], so a selected index is also the matching DATA_COLS index.
				if (cmb_vett.get("cmb_ricerca").getSelectedIndex() <= 0) {
					// Starts at 1 to skip selprod_check. The tab_cols filter also drops
					// selprod_qta and any other name that is not a real table column.
					for (int x = 1; x < lp.DATA_COLS.length; x++)
						if (tab_cols.contains(lp.DATA_COLS[x]))
							ric_cols.add(lp.DATA_COLS[x]);
				} else
					if (tab_cols.contains(lp.DATA_COLS[cmb_vett.get("cmb_ricerca").getSelectedIndex()]))
						ric_cols.add(lp.DATA_COLS[cmb_vett.get("cmb_ricerca").getSelectedIndex()]);
				
				
				String RICERCA = "";

				if (!txt_vett.get("txt_ricerca").getText().isEmpty()) {
					String txtricerca = txt_vett.get("txt_ricerca").getText();
					// E' inutile cercare in tutte le colonne di testo una
					// stringa che inizia con le prime due cifre,
					// converte in data
					if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')
						txtricerca = txtricerca.substring(6) + "-"
								+ txtricerca.substring(3, 5) + "-"
								+ txtricerca.substring(0, 2);
					// fixa il backslash (\) e l'apostrofo singolo (') per stringhe SQL
					txtricerca = txtricerca.replace("\\", "\\\\").replace("'", "''");
					if (ric_cols != null && ric_cols.size() > 0) {
						// "Contiene" puts % on both sides of the text. "Inizia per" (index 1)
						// keeps only the trailing %.
						String ricoper = " LIKE '%";
						if (cmb_vett.get("cmb_ricoper").getSelectedIndex() == 1)
							ricoper = " LIKE '";
						// @AND is a placeholder. The first one becomes WHERE and any later ones
						// become AND, e.g. " @AND (a LIKE '%x%' OR b LIKE '%x%')" turns into "
						// WHERE (...)".
						RICERCA += " @AND (";
						for (int x = 0; x < ric_cols.size(); x++)
							if (x == ric_cols.size() - 1)
								RICERCA += ric_cols.get(x) + ricoper + txtricerca + "%')";
							else
								RICERCA += ric_cols.get(x) + ricoper + txtricerca + "%' OR ";
					}
				}
				
				where += RICERCA;
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");

				// calcola anche il numero tolale di record della query per poi
				// fare il calcolo delle pagine di record mostrati
				String count = ", (SELECT COUNT(*) FROM " + "promopremi" + join + where + ") AS totcount";
				// MySQL-style offset,count. With ROW_POSITION 200 and ROW_LIMIT 100 this fetches
				// matches 201 to 300.
				String limit = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;

				// Only the first load sets the default ordering. Later loads keep whatever a
				// header click or the first/last buttons set.
				if (init)
					setOrderBy(false);
				
				query = "SELECT * " + count + " FROM " + "promopremi" + join + where + ORDERBY + limit;

				tab = new DatabaseActions(context, conn, "promopremi", gl.applic);

				// utilizza una funzione a parte per lanciare la query
				Thread t = new Thread(new Runnable() {
					public void run() {
						rs = tab.selectQuery(query);
					}
				});

				// permette di annullare la query in esecuzione
				progress.btn_annulla.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (progress.isCancel())
							return;
						// rimuove subito il ActionListener per evitare di
						// lanciare nuovamente il dialog
						progress.btn_annulla.removeActionListener(this);
						Object[] opt = {"    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) {
							progress.btn_annulla.addActionListener(this);
							return;
						}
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
				// se la thread è stata interrotta
				if (progress.isCancel())
					return Globs.RET_CANCEL;

				if (rs == null)
					return Globs.RET_NODATA;

				// totcount is read before any next(). This relies on selectQuery returning the
				// result set already on its first row, and the loop below relies on the same
				// thing.
				ROW_TOTAL = rs.getInt("totcount");

				while (!rs.isAfterLast()) {
					MyHashMap row = new MyHashMap();
					row.putRowRS(rs, false);
					// aggiunge le colonne che servono per l'editing del
					// prodotto
					row.put("selprod_check", false);
					// Rows that were ticked earlier, on this or another page, come back ticked.
					// They are matched on promopremi_numoper.
					int index_sel = tableprod_model.findRowSel(row);
					if (index_sel != -1)
						row.put("selprod_check", true);
					// Every freshly loaded row starts at quantity 1, unless it was ticked earlier:
					// then the quantity is taken from the vett_sel copy.
					row.put("selprod_qta", 1);
					if (index_sel != -1)
						row.put("selprod_qta", tableprod_model.vett_sel.get(index_sel).get("selprod_qta"));
					tableprod_model.vett_std.add(row);
					rs.next();
				}
				// se la thread è stata interrotta
				if (progress.isCancel())
					return Globs.RET_CANCEL;

				if (tableprod_model.vett_std == null)
					return Globs.RET_NODATA;
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} finally {
				try {
					if (rs != null)
						rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return Globs.RET_OK;
		} // fine task.doInBackground()

		protected void done() {
			setMessage(3, null);
			try {
				String ret = (String) get();

				tableprod_model.fireTableDataChanged();
				
				// Example: ROW_POSITION 100 with 50 rows loaded shows "101 - 150 di N". With no
				// rows it shows "1 - 0 di 0".
				lbltab_pages.setText((ROW_POSITION + 1) + " - " + (ROW_POSITION + tableprod.getRowCount()) + " di " + ROW_TOTAL);
				tableprod_model.setSelectedCell(0, 0, true);
				
				tableprod_model.update_riep();
				
				String strinfo = Globs.DEF_STRING;
				if (values != null)
					if (values.getMyHashMap("promosel") != null) {
						MyHashMap promo = values.getMyHashMap("promosel");
						String strcard = Globs.DEF_STRING;
						if (values.getMyHashMap("promocard_vett") != null)
							strcard = "Carta: " + values.getMyHashMap("promocard_vett").getString("promocard_code") + " di " + values.getMyHashMap("promocard_vett").getString("promocard_denominazione");
						// A saldopunti passed in values takes precedence over the balance stored
						// on the card.
						if (values.containsKey("saldopunti"))
							strcard = strcard.concat(" - Saldo punti: " + Globs.convDouble(values.getDouble("saldopunti"), "###,##0.##", false));
						else if (values.getMyHashMap("promocard_vett") != null)
							strcard = strcard.concat(" - Saldo punti: " + Globs.convDouble(values.getMyHashMap("promocard_vett").getDouble("promocard_saldopunti"), "###,##0.##", false));
						strinfo = "<HTML><center><strong><font color=red>Promozione: " + promo.getString("promocamp_promocode") + " - " + promo.getString("promocamp_promodesc") + "</font></strong>" + "<BR>" + strcard + "</center>" + "</HTML>";
					}
				lbl_vett.get("lbl_info").setText(strinfo);
				
				
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}

		} // fine done()

		public void setMessage(int mode, String str) {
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
			}
		} // fine setMessaggio()

	} // fine MyTaskList

	// inizializza la finestra
	private Popup_PremiSel(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values) {
		// Modal dialog. The constructor does not return until the dialog is disposed, which is why
		// showDialog can return valoresel right after it.
		super(Globs.MENUFRAME, true); // modale
		this.conn = conn;
		this.gl = gl;
		this.TYPE_OPT = opt;
		this.values = values;
		// tipo di default: visualizzazione
		if (TYPE_OPT == null)
			TYPE_OPT = TYPE_VIS;

		parapps = Parapps.findrecord(context.getClass().getSimpleName());

		if (titolo != null && !titolo.isEmpty())
			TITOLO = titolo;

		gc = new Gest_Color(gl.applic);
		initialize(); // inizializza il layout
		gc.setComponents(this);

		// default campo di ricerca
		if (parapps != null && parapps.getInt("parapps_defcolric") < cmb_vett.get("cmb_ricerca").getItemCount())
			cmb_vett.get("cmb_ricerca").setSelectedIndex(parapps.getInt("parapps_defcolric"));

		settaeventi(); // setta i listener dei componenti

		// avvia la ricerca dopo che TUTTO è stato caricato
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tableprod_model.init(); // inizializza la tabella e lancia
										// la ricerca
			}
		});

		// lancia la finestra
		context.setVisible(true);

	} // fine del costruttore

	// ///////////////////////////////////////////////////////////////
	// fine Init + costruttore
	// ///////////////////////////////////////////////////////////////

	// ///////////////////////////////////////////////////////////////
	// lancio di una finestra personalizzata (sostituisce JOptionbox)
	// ///////////////////////////////////////////////////////////////
	public static ArrayList<MyHashMap> showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values) {

		// procedura in caso di errore del lancio
		if (gl == null || opt == null) {
			return null;
		}

		// Reset on every call because the field is static. Escape, "Uscita" or a failed confirm
		// leave it null, so callers get null when nothing was chosen.
		valoresel = new ArrayList<MyHashMap>();

		new Popup_PremiSel(conn, gl, titolo, opt, values);

		return valoresel;
	} // fine showDialog()

	// ///////////////////////////////////////////////////////////////
	// standard di automatizzazione
	// ///////////////////////////////////////////////////////////////

	public void settaText(Component comp) {
	} // fine settaText()

	// imposta l'ordinamento di default (inverso se richiesto)
	public void setOrderBy(boolean inverso) {

		// Default order: ascending by points. Every call rebuilds it from this base, so the
		// reversal never compounds.
		ORDERBY = " ORDER BY promopremi_punti";

		if (!inverso)
			return;

		// Reverses each comma-separated term and drops any selprod_check term. Example: " ORDER BY
		// promopremi_punti" becomes " ORDER BY promopremi_punti DESC".
		String[] tmp_orderby = ORDERBY.split(",", -1);
		if (tmp_orderby != null) {
			ORDERBY = "";
			for (int x = 0; x < tmp_orderby.length; x++) {
				if (tmp_orderby[x].contains("selprod_check"))
					continue;
				if (tmp_orderby[x].contains(" ASC"))
					tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
				else if (tmp_orderby[x].contains(" DESC"))
					tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
				else
					tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
				// aggiunge la virgola al tutto tranne all'ultimo elemento
				if (x == tmp_orderby.length - 1)
					ORDERBY += tmp_orderby[x];
				else
					ORDERBY += tmp_orderby[x] + ",";
			}
		}

	} // fine setOrderBy()

	// ///////////////////////////////////////////////////////////////
	// setta tutti gli eventi necessari al funzionamento del programma
	// ///////////////////////////////////////////////////////////////
	public void settaeventi() {

		// serve solo per il tasto TAB sui componenti non asociati ad un
		// componente
		List<Component> vettFocus = Globs.getFocusComponents(pnl_vett.get("panel_total"));
		pnl_vett.get("panel_total").setFocusCycleRoot(true);
		pnl_vett.get("panel_total").setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
		for (int y = 0; y < vettFocus.size(); y++)
			vettFocus.get(y).addFocusListener(focusListener);
		// imposta la pressione di tasto ENTER per muoversi tra i componenti
		// attaccati
		Set forwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet<Object>(forwardKeys);
		newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		Set backwardKeys = pnl_vett.get("panel_total").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet<Object>(backwardKeys);
		newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
		pnl_vett.get("panel_total").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

		// tasto esc per ignorare le modifiche
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		// Escape discards the selection exactly like "Uscita": valoresel becomes null.
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				valoresel = null;
				dispose();
			}
		});

		// Every resize is saved, and sizeDialog reuses the saved size the next time the dialog
		// opens.
		context.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// salva le dimensioni del forms
				MyHashMap values = new MyHashMap();
				values.put("parapps_dlgdimw", context.getSize().width);
				values.put("parapps_dlgdimh", context.getSize().height);
				Parapps.setRecord(context, context.getClass().getSimpleName(), values);
			}
		});

		// ENTER e SHIFT+ENTER spostano la selezione sulle celle editabili
		Action enterPrev = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int row, col;
				// se è in editing
				if (tableprod.getCellEditor() != null)
					tableprod.getCellEditor().stopCellEditing();
				row = tableprod.getSelectedRow();
				col = tableprod.getSelectedColumn();

				col--;
				while (true) {
					if (col >= 0) {
						if (!tableprod_model.isCellEditable(row, col)) {
							col--;
							continue;
						}
					} else if (row > 0) {
						row--;
						col = tableprod.getColumnCount() - 1;
						continue;
					} else
						col = 0;
					break;
				}

				tableprod_model.setSelectedCell(row, col, true);
			}
		};
		// Moves forward to the next editable cell. After the last column it goes to column 0 of
		// the next row, wrapping from the last row to the first.
		Action enterNext = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int row, col;
				// se è in editing
				if (tableprod.getCellEditor() != null)
					tableprod.getCellEditor().stopCellEditing();
				row = tableprod.getSelectedRow();
				col = tableprod.getSelectedColumn();
				col++;
				while (true) {
					if (col < tableprod.getColumnCount()) {
						if (!tableprod_model.isCellEditable(row, col))
							col++;
						else
							break;
					} else if (col == tableprod.getColumnCount()) {
						col = 0;
						if (row == tableprod.getRowCount() - 1)
							row = 0;
						else
							row++;
						break;
					}
				}
				tableprod_model.setSelectedCell(row, col, true);
			}
		};
		// Bound in both input maps so ENTER reaches these actions whether the table or one of its
		// cell editors has focus.
		tableprod.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableprod.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableprod.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableprod.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableprod.getActionMap().put("enterPrev", enterPrev);
		tableprod.getActionMap().put("enterNext", enterNext);

		tableprod.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e)

			{
				// PAGE UP PAGE DOWN

				// simula la pressione del tasto "prev" se è stato premuto il
				// tasto PAGE_UP
				if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
					btntab_prev.doClick();
					// evita il ritorno a capo
					e.consume();
				}
				// simula la pressione del tasto "next" se è stato premuto il
				// tasto PAGE_DOWN
				else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					btntab_next.doClick();
					// evita il ritorno a capo
					e.consume();
				}
				// freccia su
				else if (e.getKeyCode() == KeyEvent.VK_UP) {
					// se si è posizionato nella prima riga della tabella
					// (quindi è stata premuta la freccia "Su" per salire alla
					// pagina precedente)
					if (tableprod.getSelectedRow() == 0) {
						btntab_prev.doClick();
						e.consume();
					}
				}
				// freccia giu
				else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					// se si è posizionato nell'ultima riga della tabella
					// (quindi è stata premuta la freccia "Giu" per
					// scendere alla pagina successiva)
					if (tableprod.getSelectedRow() == tableprod.getRowCount() - 1) {
						btntab_next.doClick();
						e.consume();
					}
				}
				// ////////////////////////////////////////////
			}

			public void keyTyped(KeyEvent e) {
			}
		});

		// per avere l'inseguitore nella tabella
		tableprod.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				int numrow, numcol;

				// ignora l'evento se è in fase di aggiornamento
				if (event.getValueIsAdjusting())
					return;

				// determina le righe/colonne selezionate
				numrow = tableprod.getSelectedRow();
				numcol = tableprod.getSelectedColumn();
				MyHashMap row = tableprod_model.getRowAt(numrow, false);
				if(row == null) return;

			} // fine valueChanged()
		});

		// per ordinare i dati cliccando sull'intestazione
		tableprod.getTableHeader().addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt)

			{
				// A single click sorts by the clicked column. ORDER_COLS decides which columns may
				// be sorted.
				if (evt.getClickCount() == 1) {
					TableColumnModel colModel = ((JTableHeader) evt.getSource()).getTable().getColumnModel();
					int col = colModel.getColumnIndexAtX(evt.getX());
					String[] tempcols = lp.DATA_COLS;
					// The view index from getColumnIndexAtX is used directly as a DATA_COLS index.
					// This holds as long as columns are not reordered.
					if (col >= tempcols.length)
						return;
					String colsel = tempcols[col];
					if (colsel.indexOf(".") != -1)
						colsel = colsel.substring(colsel.indexOf(".") + 1);
					// la colonna del check non è ordinabile
					if (colsel.contains("selprod_check"))
						return;
					// se è definito l'array e non è attivo l'ordine in questa colonna
					if (lp.ORDER_COLS != null) {
						if (col >= lp.ORDER_COLS.length)
							return;
						if (!lp.ORDER_COLS[col])
							return;
					}
					// sistemo la colonna (devo vedere se la colonna cliccata è una pk o parte di una chiave)
					else {
						Boolean block = true;
						ArrayList<String> indexes = Globs.DB.getTableIndexes(lp.TAB_NAME);
						if (indexes.contains(colsel))
							block = false;
						// cerca sulle altre tabelle se necessario
						if (!lp.JOIN.isEmpty()) {
							ArrayList<String> table_join = new ArrayList<String>();
							// Table names are taken between each "LEFT JOIN " (10 characters) and
							// the following " ON ".
							int iniz = (lp.JOIN.toUpperCase().indexOf("LEFT JOIN ", 0) + 10);
							int fine = lp.JOIN.toUpperCase().indexOf(" ON ", 0);
							while (fine != -1) {
								try {
									table_join.add(lp.JOIN.substring(iniz, fine));
									iniz = (lp.JOIN.toUpperCase().indexOf("LEFT JOIN ", fine + 1) + 10);
									fine = lp.JOIN.toUpperCase().indexOf(" ON ", fine + 1);
								} catch (StringIndexOutOfBoundsException e) {
									break;
								}
							}
							for (int x = 0; x < table_join.size(); x++) {
								indexes = Globs.DB.getTableIndexes(table_join.get(x));
								if (indexes.contains(colsel))
									block = false;
							}
						}
						if (block)
							return;
					}
					
					ordercol = col;

					// Flips direction on each click. The default ordering has neither ASC nor
					// DESC, so the first click sorts descending.
					if (ORDERBY.contains(" DESC"))
						ORDERBY = " ORDER BY " + tempcols[col] + " ASC";
					else if (ORDERBY.contains(" ASC"))
						ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
					else
						ORDERBY = " ORDER BY " + tempcols[col] + " DESC";

					// riazzera le pagine
					ROW_POSITION = 0;
					// fa una chiamata a database
					tableprod_model.addRows(false, 0);

				} // fine if

			} // fine mouseClicked()

			public void mouseReleased(MouseEvent evt)

			{
				// salva le larghezze delle colonne ridimensionate
				if (isColWidthChanged) {
					for (int x = 0; x < tableprod.getColumnModel().getColumnCount(); x++)
						lp.LARGCOLS[x] = tableprod.getColumnModel().getColumn(x).getPreferredWidth();
					isColWidthChanged = false;
				}
			} // fine mouseReleased()

		});

		// /////////////////////////////////////////////////////////////////////////////
		// listener dei comandi
		// /////////////////////////////////////////////////////////////////////////////
		// toglie ENTER dai tasti di spostamento del campo di ricerca
		newForwardKeys = new HashSet<Object>(txt_vett.get("txt_ricerca").getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_vett.get("txt_ricerca").setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
		newBackwardKeys = new HashSet<Object>(txt_vett.get("txt_ricerca").getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
		txt_vett.get("txt_ricerca").setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
		// cerca premendo il tasto ricerca
		btn_vett.get("btn_ricerca").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ROW_POSITION = 0;
				tableprod_model.addRows(false, 0);
			}
		});
		// premi INVIO per cercare
		txt_vett.get("txt_ricerca").addKeyListener(new KeyAdapter(){

			public void keyReleased(KeyEvent e) {
			}
			
			public void keyPressed(KeyEvent e) {
				// avvia la ricerca premendo il tasto INVIO su txt_ricerca
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					btn_vett.get("btn_ricerca").doClick();
			}

			public void keyTyped(KeyEvent e) {
			}});
		// avvia la ricerca multipla
		cmb_vett.get("cmb_ricerca").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Changing the search column restarts from the first page and stores the index as
				// the default for the next opening.
				ROW_POSITION = 0;
				tableprod_model.addRows(false, 0);
				// salva la selezione come standard
				MyHashMap values = new MyHashMap();
				values.put("parapps_defcolric", cmb_vett.get("cmb_ricerca").getSelectedIndex());
				Parapps.setRecord(context, "Popup_PremiSel", values, true);
			}
		});
		// primo
		btntab_first.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Restores the default ascending order in case "Ultimo" reversed it.
				setOrderBy(false);
				ROW_POSITION = 0;
				tableprod_model.addRows(false, TABLE_FIRST);
			}
		});
		// precedente
		btntab_prev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// se la posizione è maggiore di 0
				if (ROW_POSITION > 0) {
					ROW_POSITION = ROW_POSITION - ROW_LIMIT;
					tableprod_model.addRows(false, TABLE_PREV);
				}
			}
		});
		// successivo
		btntab_next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// serve per non fare una chiamata al database (quindi non
				// eseguire la funzione addRows()) quando è stato caricato un
				// numero di righe minore del limite
				if (tableprod.getRowCount() == ROW_LIMIT) {
					ROW_POSITION = ROW_POSITION + ROW_LIMIT;
					tableprod_model.addRows(false, TABLE_NEXT);
				}
			}
		});
		// ultimo
		btntab_last.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// "Ultimo" does not jump to the final offset. It reverses the order and shows the
				// first page, so the last rows appear first, in reverse.
				setOrderBy(true);
				ROW_POSITION = 0;
				tableprod_model.addRows(false, TABLE_LAST);
			}
		});
		// conferma i premi selezionati
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = null;
				if (tableprod_model.vett_sel == null || tableprod_model.vett_sel.size() == 0) {
					Globs.mexbox(context, "Attenzione", "Nessun premio selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
				} else {
					// deve vedere se i punti disponibili
					// sono sufficienti
					Double premipun = Globs.DEF_DOUBLE;
					for (int x = 0; x < tableprod_model.vett_sel.size(); x++) {
						// A missing or default quantity counts as 1, the same rule update_riep
						// uses.
						Integer qta = 1;
						if (!tableprod_model.vett_sel.get(x).getDouble("selprod_qta").equals(Globs.DEF_DOUBLE))
							qta = tableprod_model.vett_sel.get(x).getInt("selprod_qta");
						if (!tableprod_model.vett_sel.get(x).getDouble("promopremi_punti").equals(Globs.DEF_DOUBLE))
							// aggiunge i punti per la quantità
							premipun = premipun + (tableprod_model.vett_sel.get(x).getDouble("promopremi_punti") * qta);
					}
					// With no values and no card the balance stays DEF_DOUBLE, and the requested
					// points are compared against that.
					Double saldopun = Globs.DEF_DOUBLE;
					if (values != null && values.containsKey("saldopunti"))
						saldopun = values.getDouble("saldopunti");
					else if (values != null && values.getMyHashMap("promocard_vett") != null)
						saldopun = values.getMyHashMap("promocard_vett").getDouble("promocard_saldopunti");
					if (premipun.compareTo(saldopun) > 0) {
						Globs.mexbox(context, "Attenzione", "I punti richiesti per il ritiro dei premi selezionati superano il saldo disponibile!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Returns the vett_sel copies, which carry the chosen quantities, not the rows
					// shown on the current page.
					valoresel = new ArrayList<MyHashMap>();
					valoresel.addAll(tableprod_model.vett_sel);
				}

				ret = true;
				dispose();
			}
		});
		// esci
		btn_esci.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valoresel = null;
				ret = false;
				dispose();
			}
		});
	} // fine setta eventi

	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
			if (!(event.getSource() instanceof MyTextField))
				return;

			MyTextField obj = (MyTextField) event.getSource();

		} // fine focusGained()

		public void focusLost(FocusEvent event) {
			if (!(event.getSource() instanceof MyTextField))
				return;

			MyTextField obj = (MyTextField) event.getSource();

			settaText(event.getComponent());
		} // fine focusLost()
	} // fine listener focus

	/* **********************************************/
	// ////////////////////////////////////////////////////////////////////////////////
	// modello della tabella
	/* **********************************************/
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private MyTableInput TABLE = null; // classe JTABLE dove è inserito
											// questo modello
		private ArrayList<MyHashMap> vett_std = null;
		private ArrayList<MyHashMap> vett_sel = null;

		public MyTableInputModel(MyTableInput table) {
			super();

			this.TABLE = table;
			if (TABLE != null)
				// collega l'origine dati alla tabella
				TABLE.setModel(this);
		}

		// inizializza e posiziona il cursore sulla prima colonna
		public void init() {
			vett_std = new ArrayList<MyHashMap>();
			vett_sel = new ArrayList<MyHashMap>();

			// Both modes use the same columns. Visualization hides the check column by giving it
			// width 0.
			if (TYPE_OPT.equals(TYPE_SEL)) {
				TABLE.lp.LARGCOLS = new Integer[] { 30, 350, 120, 100, 120, 120 };
				TABLE.lp.NAME_COLS = new String[] { "", "Premio", "Punti", "Quantità", "Tipo", "Valore" };
				TABLE.lp.DATA_COLS = new String[] { "selprod_check", "promopremi_descpremio", "promopremi_punti","selprod_qta", "promopremi_tipopremio", "promopremi_valorepremio" };
				TABLE.lp.ABIL_COLS = new Boolean[] { true, false, false, true, false, false };
			} else if (TYPE_OPT.equals(TYPE_VIS)) {
				TABLE.lp.LARGCOLS = new Integer[] { 0, 350, 120, 100, 120, 120 };
				TABLE.lp.NAME_COLS = new String[] { "", "Premio", "Punti", "Quantità", "Tipo", "Valore" };
				TABLE.lp.DATA_COLS = new String[] { "selprod_check", "promopremi_descpremio", "promopremi_punti","selprod_qta", "promopremi_tipopremio", "promopremi_valorepremio" };
				TABLE.lp.ABIL_COLS = new Boolean[] { true, false, false, true, false, false };
			}

			// 'update' delle righe ed aggiunta delle eventuali colonne
			super.fireTableStructureChanged();
			
			//imposta il check per all/none selected
			TABLE.getColumnModel().getColumn(getColIndex("selprod_check")).setHeaderRenderer(new CheckBoxHeader(getColIndex("selprod_check")));
			// imposta l'editor con l'InputVerifier per la quantità
			TABLE.getColumnModel().getColumn(getColIndex("selprod_qta")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N004", null)));
			
			sizeColumns();

			sizeDialog();

			// aggiunge le righe, deve essere messo dopo il settaggio delle
			// dimensioni della finestra
			addRows(true, 0);
		} // fine init()

		// ridimensiona il dialog
		public void sizeDialog() {
			// posizione e dimensioni iniziali del Jdialog con la funzione
			// setBound()

			// dimensioni minime
			int fWidth = 500;
			int fHeight = 500;

			// se il forms è quello di default
			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for (int x = 0; x < tableprod.getColumnModel().getColumnCount(); x++)
					fWidth += tableprod.getColumnModel().getColumn(x).getWidth();
				// ci aggiunge una larghezza di 50 per la barra a destra +
				// qualche altro pixel
				fWidth += 50;
			} else
				fWidth = TABLE.lp.LARGFORM;

			// Too wide a form is cut to 80% of the screen, e.g. 1536 on a 1920 screen.
			if (fWidth > Globs.SCREENRES.width)
				fWidth = (Globs.SCREENRES.width) - ((Globs.SCREENRES.width) * 20 / 100);

			fHeight = Globs.SCREENRES.height / 2;

			// adatta il valore SOLO se impostato
			if (parapps != null && !parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT) && !parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT)) {
				// verifica che <= alla risoluzione dello schermo
				// (serve nel caso che la precedente risoluzione è piu
				// alta dell'attuale)
				if (parapps.getInt("parapps_dlgdimw").compareTo(Globs.SCREENRES.width) <= 0 && parapps.getInt("parapps_dlgdimh").compareTo(Globs.SCREENRES.height) <= 0) {
					fWidth = parapps.getInt("parapps_dlgdimw");
					fHeight = parapps.getInt("parapps_dlgdimh");
				}
			}

			// posizione al Centro
			int x = (Globs.SCREENRES.width - fWidth) / 2;
			int y = (Globs.SCREENRES.height - fHeight) / 2;
			context.setBounds(x, y, fWidth, fHeight);
		} // fine sizeDialog

		// ridimensiona le colonne
		public void sizeColumns() {
			// assegna le dimensioni preferenziali ad ogni colonna
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		} // fine sizeColumns

		public int getColumnCount() {
			// ritorna il numero di colonne della tabella
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowSelCount() {
			return vett_sel == null ? 0 : vett_sel.size();
		}

		public int getRowCount() {
			// ritorna il numero di righe della tabella
			return vett_std == null ? 0 : vett_std.size();
		}

		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++)
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * The class comes from the first row's value, so a column's class can change from one page
		 * to the next.
		 */
		public Class getColumnClass(int columnIndex) {
			// ritorna la classe contenuta nella colonna
			if (vett_std == null)
				return Object.class;
			else if (vett_std.size() > 0 && vett_std.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]) && vett_std.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
				return vett_std.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
			else
				return Object.class;
		}

		// ///////////////////////////
		// altri metodi importanti
		// ///////////////////////////

		public String getColumnName(int columnIndex) {
			// ritorna il nome della colonna
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		// seleziona la (r,c) specificata
		public void setSelectedCell(int row, int col, boolean focustable) {
			// Out-of-range cells are ignored, which makes calls on an empty page harmless.
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;

			// dai il focus alla tabella prima
			if (focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false)); // scroll

		} // fine setSelectedCell

		// cerca una determinata stringa nella tabella
		// e la seleziona
		public void searchText(String text) {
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
			while (true) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					// ricerca una stringa senza tenere conto delle maiuscole
					// (CASE_INSENSITIVE == 2)
					if (strtable != null)
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				}

				findrow++;
				if (findrow == TABLE.getRowCount())
					findrow = 0; // resetta e continua
				if (findrow == rowIndex) {
					break; // non l'ha trovato
				}
			} // end while
		} // end searchText

		// ritorna la riga specificata del vettore standard o dei selezionati
		public MyHashMap getRowAt(int rowIndex, boolean vettsel) {
			ArrayList<MyHashMap> vett = null;
			if(vettsel)
				vett = vett_sel;
			else
				vett = vett_std;
			//
			// ritorna un array passato per riferimento (in modo da non duplicare
			// il valore
			// per risparmiare memoria conviene ritornare un cambiamento in tempo
			// reale
			if (vett != null && rowIndex >= 0 && rowIndex < vett.size())
				return vett.get(rowIndex);
			else
				return null;
		} // fine getRowAt

		// controlla se quella riga è gia presente in vett_sel
		public int findRowSel(MyHashMap values) {
			int index = -1;
			if (vett_sel == null)
				return index;
			for (int x = 0; x < vett_sel.size(); x++) {
				if (vett_sel.get(x) == null || vett_sel.get(x).isEmpty())
					continue;
				// Identity is promopremi_numoper compared as a string. The first matching entry
				// wins.
				if (vett_sel.get(x).getString("promopremi_numoper").equals(values.getString("promopremi_numoper"))) {
					index = x;
					break;
				}
			}
			return index;
		} // fine findRowSel

		
		
		// ritorna l'oggetto alla riga e colonna specificate
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			// Rows past the end return "" rather than throwing.
			if (rowIndex >= vett_std.size())
				return "";

			if (!vett_std.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex]))
				return ret;

			Object value = vett_std.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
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

				// tipopremio holds an integer that indexes PROMOPREMI_TIPOPREMIO_ITEMS. The label
				// is shown instead of the number.
				if (columnIndex == getColIndex("promopremi_tipopremio"))
					ret = Gest_Promo.PROMOPREMI_TIPOPREMIO_ITEMS[int_val];
				
			}

			return ret;
		} // fine getValueAt()

		// aggiorna il valore della cella e il vettore dei selezionati
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < 0 || rowIndex >= vett_std.size())
				return;

			// The new value is written to the page row first, so the copy added or merged below
			// includes it.
			vett_std.get(rowIndex).put(getColName(columnIndex), aValue);
			//cerca il record tra i selezionati e nel caso aggiunge al vettore dei selezionati
			int idxsel = findRowSel(vett_std.get(rowIndex));
			// Ticking adds a copy of the row unless one is already there. Unticking removes the
			// copy. Any other edit, e.g. quantity, is merged into the copy if the row is already
			// selected.
			if (getColName(columnIndex).equals("selprod_check")) {
				// rimuove record deselezionato
				if (!(Boolean) aValue) {
					if (idxsel != -1)
						vett_sel.remove(idxsel);
				// aggiunge il nuovo record selezionato
				} else {
					if (idxsel == -1) {
						MyHashMap tmp = new MyHashMap();
						tmp.putAll(vett_std.get(rowIndex));
						vett_sel.add(tmp);
					}
				}
			// aggiorna il record gia selezionato
			} else {
				if (idxsel != -1)
					vett_sel.get(idxsel).putAll(vett_std.get(rowIndex));
			}

			super.fireTableDataChanged();

			setSelectedCell(rowIndex, columnIndex, false);

			// dai il focus alla tabella prima
			TABLE.requestFocusInWindow();

			//aggiorna i relativi riepiloghi
			update_riep();
		} // fine setValueAt()

		// lancia il caricamento delle righe nel modello della tabella
		public void addRows(boolean init, Integer dir) {
			// Requests that arrive while a load is still running are dropped, not queued.
			if (tasklist != null && !tasklist.isDone())
				return;
			// lancia il task i caricamento
			tasklist = new MyTaskList(init, dir);

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tasklist.execute();
				}
			});

		} // fine addRows()

		// cancella le righe
		public void delAllRow(boolean vettsel, boolean update) {
			if(vettsel) {
				if (vett_sel != null)
					vett_sel.clear();
				else
					vett_sel = new ArrayList<MyHashMap>();
			}
			else {
				if (vett_std != null)
					vett_std.clear();
				else
					vett_std = new ArrayList<MyHashMap>();
			}
			if (update)
				super.fireTableDataChanged();
			
			update_riep();
		} // fine delAllRow()

		// per abilitare l'editing nelle celle della tabella
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// non è editabile la cella EXTRA e le colonne della tabella
			if (rowIndex < 0 || vett_std == null || columnIndex >= TABLE.lp.ABIL_COLS.length)
				return false;
			// determina se è editabile la cella oppure no (attraverso un vett
			// di boolean)
			return TABLE.lp.ABIL_COLS[columnIndex];
		} // fine isCellEditable()
		
		// aggiorna i due riepiloghi dei premi selezionati (quantità e punti complessivi)
		public void update_riep() {
			int premisel = Globs.DEF_INT;
			Double premipun = Globs.DEF_DOUBLE;
			if (vett_sel != null) {
				for (int x = 0; x < vett_sel.size(); x++) {
					//prendo i dati dai selezionati, non dalla quantità (nella tabella std)
					Integer qta = 1;
					if (!vett_sel.get(x).getDouble("selprod_qta").equals(Globs.DEF_DOUBLE))
						qta = vett_sel.get(x).getInt("selprod_qta");
					premisel = premisel + qta;
					if (!vett_sel.get(x).getDouble("promopremi_punti").equals(Globs.DEF_DOUBLE))
						// aggiunge i punti per la quantità
						premipun = premipun + (vett_sel.get(x).getDouble("promopremi_punti") * qta);
				}
			}
			lbl_vett.get("riep_premisel").setText(String.valueOf(premisel));
			lbl_vett.get("riep_premipun").setText(Globs.convDouble(premipun, "###,##0.##", false));
		}
		
	} // fine classe interna MyTableInputModel

	// ///////////////////////////////////////////////////////////////
	// fine dei componenti di personalizzazione della jdialog
	// ///////////////////////////////////////////////////////////////

	public void initialize() {
		setTitle(Lang.traduci(TITOLO));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		pnl_vett.put("panel_total", new MyPanel(null, new BorderLayout(), null));
		getContentPane().add(pnl_vett.get("panel_total"));
				
		//panel per il riepilogo
		MyPanel panel_north = new MyPanel(pnl_vett.get("panel_total"), BorderLayout.NORTH, null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		MyPanel panel_info = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_vett.put("lbl_info", new MyLabel(panel_info, 1, 0, "", SwingConstants.CENTER, null));

		// panel per la lista
		MyPanel panel_tableprod = new MyPanel(pnl_vett.get("panel_total"), BorderLayout.CENTER, null, "Lista premi");
		panel_tableprod.setLayout(new BoxLayout(panel_tableprod, BoxLayout.PAGE_AXIS));
		MyPanel panel_funzlista = new MyPanel(panel_tableprod, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
		pnl_vett.put("panel_ricerca", new MyPanel(panel_funzlista, null, null, null));
		pnl_vett.get("panel_ricerca").setLayout(new BoxLayout(pnl_vett.get("panel_ricerca"), BoxLayout.PAGE_AXIS));
		MyPanel panel_ricerca_1 = new MyPanel(pnl_vett.get("panel_ricerca"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_vett.put("lbl_ricerca", new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", SwingConstants.LEFT, null));
		cmb_vett.put("cmb_ricoper", new MyComboBox(panel_ricerca_1, 15, OPER_ITEMS));
		txt_vett.put("txt_ricerca", new MyTextField(panel_ricerca_1, 20, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")"));
		txt_vett.get("txt_ricerca").setName("txt_ricerca");
		btn_vett.put("btn_ricerca", new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0));
		panel_ricerca_1.add(Box.createHorizontalStrut(15));
		cmb_vett.put("cmb_ricerca", new MyComboBox(panel_ricerca_1, 25, null));
		cmb_vett.get("cmb_ricerca").setToolTipText("Ricerca solo nella colonna specificata.");
		panel_ricerca_1.add(Box.createHorizontalStrut(15));

		// The check column is 30 wide only in selection mode, so it is invisible in visualization.
		int dimcolsel = 0;
		if(TYPE_OPT.equals(TYPE_SEL)) dimcolsel = 30;
		// inizializza i ListParams **************
		lp = new ListParams("promopremi");
		lp.LARGCOLS = new Integer[] { dimcolsel, 350, 120, 100, 120, 120 };
		lp.NAME_COLS = new String[] { "", "Premio", "Punti", "Quantità", "Tipo", "Valore" };
		lp.DATA_COLS = new String[] { "selprod_check", "promopremi_descpremio", "promopremi_punti","selprod_qta", "promopremi_tipopremio", "promopremi_valorepremio" };
		// Check and quantity are not sortable. The header handler also refuses selprod_check
		// explicitly.
		lp.ORDER_COLS = new Boolean[] { false, true, true, false, true, true };
		lp.ABIL_COLS = new Boolean[] { true, false, false, true, false, false };
		// inizializza il componente combobox della searchlist
		cmb_vett.get("cmb_ricerca").addItem("Tutte le colonne");
		for (int x = 1; x < lp.NAME_COLS.length; x++)
			cmb_vett.get("cmb_ricerca").addItem(lp.NAME_COLS[x]);
		// *******************
		// inizializza la tabella
		tableprod = new MyTableInput(gl, gc, lp);
		tableprod_model = new MyTableInputModel(tableprod);
		JScrollPane panel_scroll = new JScrollPane(tableprod);
		panel_scroll.setPreferredSize(new Dimension(900, 300));
		panel_tableprod.add(panel_scroll);
		// imposta l'editor con l'InputVerifier per la quantità
		tableprod.getColumnModel().getColumn(tableprod_model.getColIndex("selprod_qta")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N004", null)));

		// progress bar
		progress = new MyProgressPanel(panel_tableprod);

		int btn_width = 18;
		int btn_height = 18;
		// controllo delle paginazioni
		MyPanel panel_controls = new MyPanel(panel_tableprod, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0);
		lbltab_pages = new MyLabel(panel_controls, 1, 0, "", SwingConstants.CENTER, null);
		btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0);

		// riepiloghi
		pnl_vett.put("pnl_tableprod_riep", new MyPanel(panel_tableprod, null, "Riepiloghi"));
		pnl_vett.get("pnl_tableprod_riep").setLayout(new BoxLayout(pnl_vett.get("pnl_tableprod_riep"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_tableprod_riep_sx", new MyPanel(pnl_vett.get("pnl_tableprod_riep"), new FlowLayout(FlowLayout.LEFT, 4, 4), null));
		lbl_vett.put("riep_premisel_desc", new MyLabel(pnl_vett.get("pnl_tableprod_riep_sx"), 1, 0, "Premi selezionati", SwingConstants.RIGHT, null));
		lbl_vett.put("riep_premisel", new MyLabel(pnl_vett.get("pnl_tableprod_riep_sx"), 1, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));
		pnl_vett.get("pnl_tableprod_riep_sx").add(Box.createHorizontalStrut(20));
		lbl_vett.put("riep_premipun_desc", new MyLabel(pnl_vett.get("pnl_tableprod_riep_sx"), 1, 0, "Punti richiesti", SwingConstants.RIGHT, null));
		lbl_vett.put("riep_premipun", new MyLabel(pnl_vett.get("pnl_tableprod_riep_sx"), 1, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));

		
		// tasti di conferma e uscita
		MyPanel panel_south = new MyPanel(pnl_vett.get("panel_total"), BorderLayout.SOUTH, null, null);
		panel_south.setLayout(new BoxLayout(panel_south, BoxLayout.PAGE_AXIS));
		MyPanel panel_tasti = new MyPanel(panel_south, null, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		btn_esci = new MyButton(panel_tasti, 1, 10, "no.png", "Uscita", null, 0);
	} // fine Initialize()

	/**
	 * Header checkbox that ticks or unticks every row of the current page. Rows on other pages are
	 * not touched.
	 */
	class CheckBoxHeader extends JCheckBox implements TableCellRenderer, MouseListener, ItemListener {
	    private static final long serialVersionUID = 1L;
	    protected CheckBoxHeader comp = null;
	    private int origCol = -1;
	    protected boolean mousePressed = false;

		public CheckBoxHeader(int origCol) {
			this.origCol = origCol;
	    	comp = this;
	        comp.addItemListener(this);
	    }

	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
	        if (table != null) {
	            JTableHeader header = table.getTableHeader();
	            if (header != null) {
	                comp.setHorizontalAlignment(CENTER);
	                comp.setForeground(header.getForeground());
	                comp.setBackground(header.getBackground());
	                comp.setFont(header.getFont());
	                // A listener is added to the header every time the header is painted.
	                header.addMouseListener(comp);
	            }
	        }
	        return comp;
	    }

	    public void itemStateChanged(ItemEvent e){
	        Object source = e.getSource();
	        if (!(source instanceof AbstractButton)) return;
	        if (origCol == -1) return;
	        boolean checked = e.getStateChange() == ItemEvent.SELECTED;
	        // imposta il check su tutte le righe della tabella
	        for(int x = 0; x < tableprod_model.getRowCount(); x++) {
	        	// Only rows whose state differs are changed, each through setValueAt, so vett_sel
	        	// stays in sync.
	        	if(checked != (Boolean)tableprod_model.getValueAt(x, origCol))
	        		tableprod_model.setValueAt(checked, x, origCol);
	        }
	    	abilmexall = true;
	    }

	    protected void handleClickEvent(MouseEvent e){
	        // A click counts only after a press was seen, and only on the column this checkbox was
	        // created for.
	        if (mousePressed){
	            mousePressed = false;
	            if (origCol == -1) return;
	            
	            JTableHeader header = (JTableHeader)(e.getSource());
	            JTable tableView = header.getTable();
	            TableColumnModel columnModel = tableView.getColumnModel();
	            int viewCol = columnModel.getColumnIndexAtX(e.getX());
	            int column = viewCol;
	            if (e.getClickCount() == 1 && column == origCol){
	               doClick();
	            }
	        }
	    }

	    public void mouseClicked(MouseEvent e){
	        handleClickEvent(e);
	        ((JTableHeader)e.getSource()).repaint();
	    }
	    public void mousePressed(MouseEvent e){
	        mousePressed = true;
	    }
	    public void mouseReleased(MouseEvent e){ }
	    public void mouseEntered(MouseEvent e){}
	    public void mouseExited(MouseEvent e){}

	}
} // FINE FORMS
