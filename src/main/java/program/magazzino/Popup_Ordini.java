package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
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
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.generali.Lang;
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
import program.vari.Main;

/**
 * Modal picker listing confirmed orders (tabdoc_typedoc = 1) that still have rows to fulfil; on Ok
 * it hands back the order's warehouse rows, with quantities already reduced by what was fulfilled
 * elsewhere or is already in the current document.
 */
public class Popup_Ordini extends JDialog {

	private static final long serialVersionUID = 1L;

	// direzioni di navigazione tra le pagine della tabella
	private static int TABLE_FIRST = -2;
	private static int TABLE_PREV = -1;
	private static int TABLE_NEXT = 1;
	private static int TABLE_LAST = 2;

	// tipo di costruzione della maschera
	public static Integer TYPE_NORM = 0;

	// variabili globali
	private Integer TYPE_OPT = TYPE_NORM; // opzione di costruzione della maschera a seconda dei casi
	private String TITOLO = "Lista"; // titolo della finestra
	private String ORDERBY = ""; // ordinamento delle colonne
	/**
	 * Offset used in the LIMIT clause. It moves in steps of ROW_LIMIT and goes back to 0 on every
	 * new search, first page or last page.
	 */
	private int ROW_POSITION = 0; // riga di partenza della query
	private int ROW_LIMIT = 100; // limite di record per la query
	/**
	 * Set in done() to the number of rows loaded on the current page, not to the size of the whole
	 * result.
	 */
	private int ROW_TOTAL = 0; // totale record totali della query
	/**
	 * Total of tesdoc_impdoc for the page shown last. SAVE_IMP_PROG builds on it when paging.
	 */
	private Double SAVE_IMP_PAGE = Globs.DEF_DOUBLE; // totale ordini totali della pagina
	private Double SAVE_IMP_PROG = Globs.DEF_DOUBLE; // progressivo totale ordini

	// variabili componenti la maschera
	public JDialog context = this;
	private Connection conn = null; // connessione al database
	private Gest_Lancio GL = null; // gestione del lancio del programma
	private ListParams LP = null; // struttura dati per la lista
	private MyHashMap values = null; // struttura dati delle condizioni da passare
	private MyTask tasklist = null; // task di recupero elenco righe
	private MyPanel panel_total = null; // contenitore della maschera
	private MyPanel panel_ricerca = null; // contenitore dei controlli di ricerca
	private MyLabel lbl_ricerca = null; // label della ricerca
	private MyTextField txt_ricerca = null; // testo da cercare
	private MyButton btn_ricerca = null; // tasto di ricerca
	private MyComboBox cmb_ricerca = null; // i campi su cui eseguire la ricerca
	private ArrayList<String> tab_cols = null; // colonne della tabella joinata
	private MyTableInput table = null; // tabella
	private MyTableInputModel table_model = null; // model della tabella
	public MyLabel lbltab_pages = null; // label su cui viene indicata la pagina visualizzata
	public MyButton btntab_first = null; // tasto di posizionamento sulla prima riga
	public MyButton btntab_last = null; // tasto di posizionamento sull'ultima riga
	public MyButton btntab_prev = null; // tasto di posizionamento su riga precedente
	public MyButton btntab_next = null; // tasto di posizionamento su riga successiva
	private MyLabel lbl_impo = null; // label per l'importo totale dei documenti della lista
	private MyLabel lbl_info2 = null; // label informazioni testuali
	private MyProgressPanel progress = null; // barra di avanzamento
	private MyButton btn_conferma = null; // tasto di conferma
	private MyButton btn_annulla = null; // tasto per annullare
	public boolean ret = false; // booleano per decretare l'uscita dalla finestra o meno
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize(); // misura dello schermo

	// variabili per i valori restituiti
	private static ArrayList<MyHashMap> valoresel = null; // riga selezionata

	// variabili per la gestione dei colori e attributi componenti
	private Gest_Color gc; // variabile per la gestione dei colori componenti e degli attributi

	/**
	 * costruttore per la gestione di ricerca documenti
	 * 
	 * @param conn : variabile connessione al database
	 * @param gl : variabile di gestione del lancio del programma
	 * @param titolo : titolo della finestra
	 * @param opt : opzione di costruzione finestra
	 * @param values : cond extra
	 */
	private Popup_Ordini(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values) {
		// Modal dialog owned by the main frame, so the setVisible(true) at the end of this
		// constructor blocks until the window is disposed.
		super(Globs.MENUFRAME, true);
		this.conn = conn;
		this.GL = gl;
		this.TYPE_OPT = opt;
		this.values = values;
		if (!(titolo == null || titolo.isEmpty())) {
			TITOLO = titolo;
		}
		this.gc = new Gest_Color(gl.progname);
		// inizializzazione della maschera
		initialize();
		// inizzializzazione colori componenti e attributi
		this.gc.setComponents(this);
		// assegnazione degli eventi ai componenti
		settaeventi();
		// The rows are loaded after the dialog is on screen, because setVisible(true) below does
		// not return while the modal dialog is open.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				table_model.init(); // caricamento delle righe ed esecuzione query
			}
		});
		context.setVisible(true);
	}

	/**
	 * finestra di dialogo(statica)
	 * 
	 * @param conn : variabile connessione al database
	 * @param gl : variabile di gestione del lancio del programma
	 * @param titolo : titolo della finestra
	 * @param opt : opzione di costruzione finestra
	 * @param values : cond extra
	 * @return righe dell'ordine selezionato ancora da evadere
	 */
	public static ArrayList<MyHashMap> showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values) {
		// Missing launch data, option or conditions means no dialog opens and the caller gets null
		// rather than a list.
		if (gl == null || opt == null || values == null) {
			return null;
		}
		// Reset before each opening, so a previous result is never returned again.
		valoresel = new ArrayList<MyHashMap>();
		new Popup_Ordini(conn, gl, titolo, opt, values);
		return valoresel;
	}

	/**
	 * conferma dell'ordine selezionato e calcolo delle righe ancora da evadere
	 */
	private void conferma() {
		// controllo di correttezza dei parametri
		MyHashMap rowsel = this.table_model.getRowAt(this.table.getSelectedRow());
		// getRowAt returns null both for no selection (-1) and for an index outside the loaded
		// rows.
		if (rowsel == null) {
			Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// preparazione della query sulla tabella dei movimenti di magazzino delle righe del documento attuale
		String querycurr = "SELECT * FROM movmag" + 
			" WHERE " + "movmag_codemov" + " = ?" + 
			" AND " + "movmag_code" + " = ?" + 
			" AND " + "movmag_date" + " = ?" + 
			" AND " + "movmag_num" + " = ?" + 
			" AND " + "movmag_group" + " = ?" + 
			" AND " + "movmag_typesogg" + " = ?" + 
			" AND " + "movmag_cliforcode" + " = ?";
		// preparazione della query sulla tabella dei movimenti di magazzino che hanno evaso l'ordine selezionato in precedenza
		String queryevas = "SELECT * FROM movmag" +
			" WHERE " + "movmag_typesogg" + " = ?" +
			" AND " + "movmag_cliforcode" + " = ?" + 
			" AND " + "movmag_statusorder" + " <> " + "1" +
			" AND " + "movmag_codedocorder" + " = ?" + 
			" AND " + "movmag_dtdocorder" + " = ?" + 
			" AND " + "movmag_numdocorder" + " = ?" + 
			" AND " + "movmag_groupdocorder" + " = ?" +
			" AND " + "movmag_rigadocorder" + " > " + Globs.DEF_INT;
		// recupero dei movimenti di magazzino relativi all'ordine selezionato in precedenza
		ArrayList<MyHashMap> vett_ordcurr = selectMovimenti(querycurr, rowsel.getString("tesdoc_codmovmag"), rowsel.getString("tesdoc_code"),
			rowsel.getDateDB("tesdoc_date"), rowsel.getInt("tesdoc_num"), rowsel.getString("tesdoc_group"),
			rowsel.getInt("tesdoc_typesogg"), rowsel.getInt("tesdoc_cliforcode"));
		// selectMovimenti returns null after an SQL error. An order with no movements gives an
		// empty list, which passes this check.
		if (vett_ordcurr == null) {
			Globs.mexbox(context, "Attenzione", "Ordine senza movimentazione di magazzino!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// These references are what a later search matches through movmag_codedocorder,
		// movmag_dtdocorder, movmag_numdocorder, movmag_groupdocorder and movmag_rigadocorder.
		for (int x = 0; x < vett_ordcurr.size(); x++) {
			vett_ordcurr.get(x).put("movmag_statusorder", 3);
			vett_ordcurr.get(x).put("movmag_codedocorder", rowsel.getString("tesdoc_code"));
			vett_ordcurr.get(x).put("movmag_dtdocorder", rowsel.getDateDB("tesdoc_date"));
			vett_ordcurr.get(x).put("movmag_numdocorder", rowsel.getInt("tesdoc_num"));
			vett_ordcurr.get(x).put("movmag_groupdocorder", rowsel.getString("tesdoc_group"));
			vett_ordcurr.get(x).put("movmag_rigadocorder", vett_ordcurr.get(x).getInt("movmag_riga"));
			// The key is explicitly false, so the removal loops below keep the row unless a check
			// sets it to true.
			vett_ordcurr.get(x).put("delrow", false); // riga da mantenere
		}
		// righe d'ordine gia' inserite nel documento in corso, passate in input
		ArrayList<MyHashMap> vett_ordins = null;
		// Optional input: the rows of the document being edited that already come from orders.
		if (this.values.containsKey("vett_ordins")) {
			vett_ordins = (ArrayList<MyHashMap>) this.values.get("vett_ordins");
		}
		// scalo delle quantita' gia' inserite nel documento in corso
		if (vett_ordins != null && vett_ordins.size() > 0 ) {
			for (int x = 0; x < vett_ordcurr.size(); x++) {
				// Rows with movmag_typemov 1 are description rows. They have no quantity to
				// reduce, but they stay in the output.
				if (vett_ordcurr.get(x).getInt("movmag_typemov").equals(1)) {
					continue; // caso in cui la riga è una riga di descrizione
				}
				for (int y = 0; y < vett_ordins.size(); y++) {
					// A row matches only when code, date, number, group and row number of the
					// order all match. Strings are compared ignoring case.
					if (!vett_ordins.get(y).getString("movmag_codedocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code")) ||
							!vett_ordins.get(y).getDateDB("movmag_dtdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date")) || 
							!vett_ordins.get(y).getInt("movmag_numdocorder").equals(vett_ordcurr.get(x).getInt("movmag_num")) ||
							!vett_ordins.get(y).getString("movmag_groupdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group")) ||
							!vett_ordins.get(y).getInt("movmag_rigadocorder").equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
						continue;
					}
					// controllo dei campi delle stesse righe del documento
					if (vett_ordins.get(y).getInt("movmag_statusorder").equals(3)) {
						vett_ordcurr.get(x).put("delrow", true); // riga già evasa
						break;
					}
					// Used up: for example, ordered 10 and 10 or more already taken means the row
					// is removed.
					if (vett_ordins.get(y).getDouble("movmag_quantita").compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
						vett_ordcurr.get(x).put("delrow", true);
						break;
					}
					// calcolo della differenza di quantità restanti per l'ordine
					Double diff_qta = Globs.DoubleRound(vett_ordcurr.get(x).getDouble("movmag_quantita") - vett_ordins.get(y).getDouble("movmag_quantita"), 3);
					vett_ordcurr.get(x).put("movmag_quantita", diff_qta);
				}
			}
			// cancellazione delle righe non utili presenti nel controllo precedente
			for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
				if (vett_ordcurr.get(x).containsKey("delrow")) {
					if (vett_ordcurr.get(x).getBoolean("delrow")) {
						vett_ordcurr.remove(x);
					}
				}
			}
		}
		// recupero dei movimenti di magazzino evasi dall'ordine selezionato precedentemente
		ArrayList<MyHashMap> vett_ordevas = selectMovimenti(queryevas, rowsel.getInt("tesdoc_typesogg"), rowsel.getInt("tesdoc_cliforcode"),
			rowsel.getString("tesdoc_code"), rowsel.getDateDB("tesdoc_date"), rowsel.getInt("tesdoc_num"), rowsel.getString("tesdoc_group"));
		// scalo delle quantita' gia' evase da altri documenti
		if (vett_ordevas != null && vett_ordevas.size() > 0) {
			for (int x = 0; x < vett_ordcurr.size(); x++) {
				if (vett_ordcurr.get(x).getInt("movmag_typemov").equals(1)) {
					continue; // caso in cui la riga è una riga di descrizione
				}
				for (int y = 0; y < vett_ordevas.size(); y++) {
					// salta i movimenti appartenenti al documento in corso
					if (vett_ordins != null && vett_ordins.size() > 0 && vett_ordins.get(0).containsKey("movmag_code")) {
						boolean check_1 = false;
						for (int z = 0; z < vett_ordins.size(); z++) {
							if (vett_ordevas.get(y).getString("movmag_code").equalsIgnoreCase(vett_ordins.get(z).getString("movmag_code")) &&
									vett_ordevas.get(y).getDateDB("movmag_date").equalsIgnoreCase(vett_ordins.get(z).getDateDB("movmag_date")) &&
									vett_ordevas.get(y).getInt("movmag_num").equals(vett_ordins.get(z).getInt("movmag_num")) && 
									vett_ordevas.get(y).getString("movmag_group").equalsIgnoreCase(vett_ordins.get(z).getString("movmag_group"))) {
								check_1 = true;
								break;
							}
						}
						if (check_1) {
							continue;
						}
					}
					// controllo che il movimento evaso si riferisca alla riga d'ordine attuale
					if (!vett_ordevas.get(y).getString("movmag_codedocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code")) ||
							!vett_ordevas.get(y).getDateDB("movmag_dtdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date")) || 
							!vett_ordevas.get(y).getInt("movmag_numdocorder").equals(vett_ordcurr.get(x).getInt("movmag_num")) ||
							!vett_ordevas.get(y).getString("movmag_groupdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group")) ||
							!vett_ordevas.get(y).getInt("movmag_rigadocorder").equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
						continue;
					}
					// controllo dei campi delle stesse righe del documento
					if (vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)) {
						vett_ordcurr.get(x).put("delrow", true); // riga già evasa
						break;
					}
					if (vett_ordevas.get(y).getDouble("movmag_quantita").compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
						vett_ordcurr.get(x).put("delrow", true);
						break;
					}
					// calcolo della differenza di quantità restanti per l'ordine
					Double diff_qta = Globs.DoubleRound(vett_ordcurr.get(x).getDouble("movmag_quantita") - vett_ordevas.get(y).getDouble("movmag_quantita"), 3);
					vett_ordcurr.get(x).put("movmag_quantita", diff_qta);
				}
			}
			// cancellazione delle righe non utili presenti nel controllo precedente
			for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
				if (vett_ordcurr.get(x).containsKey("delrow")) {
					if (vett_ordcurr.get(x).getBoolean("delrow")) {
						vett_ordcurr.remove(x);
					}
				}
			}
		}
		// inizializzazione della variabile di output
		valoresel = vett_ordcurr;
		// uscita dalla finestra e disposizione componenti
		ret = true;
		// dispose() ends the modal wait, and showDialog returns valoresel.
		dispose();
	}

	/**
	 * esecuzione di una query sui movimenti di magazzino con parametri
	 * 
	 * @param query : testo della query con i segnaposto
	 * @param params : valori dei parametri nell'ordine dei segnaposto
	 * @return righe lette
	 */
	private ArrayList<MyHashMap> selectMovimenti(String query, Object... params) {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int x = 0; x < params.length; x++) {
				ps.setObject(x + 1, params[x]);
			}
			return DatabaseActions.getArrayListFromRS(ps.executeQuery(), null, true);
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);
			return null;
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					Globs.gest_errore(null, e, true, false);
				}
			}
		}
	}

	/**
	 * settaggio dell'ordinamento della tabella
	 * 
	 * @param inverso : tipo di ordinamento inverso rispetto all'ultimo
	 */
	public void setOrderBy(boolean inverso) {
		// Always starts again from the default order, so repeated inverse calls do not swap back
		// and forth.
		ORDERBY = " ORDER BY tesdoc_date DESC,tesdoc_num DESC";
		if (inverso == false) {
			return;
		}
		// Each comma-separated part has its direction swapped. " ORDER BY tesdoc_date
		// DESC,tesdoc_num DESC" becomes " ORDER BY tesdoc_date ASC,tesdoc_num ASC".
		String[] tmp_orderby = ORDERBY.split(",", -1);
		if (tmp_orderby != null) {
			ORDERBY = "";
			for (int x = 0; x < tmp_orderby.length; x++) {
				if (tmp_orderby[x].contains(" ASC")) {
					//vuol dire che si vuole prendere in ordine DESC
					tmp_orderby[x]=tmp_orderby[x].replace(" ASC"," DESC");
				} else if (tmp_orderby[x].contains(" DESC")) {
					tmp_orderby[x]=tmp_orderby[x].replace(" DESC"," ASC");
				} else {
					tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
				}
				if (x == (tmp_orderby.length - 1)) {
					ORDERBY = ORDERBY.concat(tmp_orderby[x]); // se è l'ultimo concatena la parola chiave non comprensiva della virgola di delimitazione
				} else {
					ORDERBY = ORDERBY.concat(tmp_orderby[x] + ","); //procede con il concatenamento compreso di virgola
				}
			}
		}
	}

	/**
	 * assegnazione eventi ai componenti
	 */
	public void settaeventi() {
		// tasto ESCAPE per la chiusura della finestra
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Bound at window level, so ESC closes the dialog whatever has the focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// ESC is a cancel: showDialog will return null.
				ret = false;
				valoresel = null;
				dispose();
			}
		});
		// eventi tastiera sulla tabella
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent event) {
			}

			@Override
			public void keyReleased(KeyEvent event) {
				// Page Up and Page Down change the page through the same buttons, so the checks
				// for a running task and page limits apply here too.
				if (event.getKeyCode() == KeyEvent.VK_PAGE_UP) {
					btntab_prev.doClick();
					event.consume();
				} else if (event.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					btntab_next.doClick();
					event.consume();
				}
			}

			@Override
			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_UP) {
					// Arrow up on the first row, or arrow down on the last row, moves to the
					// adjacent page instead of stopping.
					if (table.getSelectedRow() == 0) {
						btntab_prev.doClick(); // passa alla pagina precedente
						event.consume();
					}
				} else if (event.getKeyCode() == KeyEvent.VK_DOWN) {
					if (table.getSelectedRow() == table.getRowCount() - 1) {
						btntab_next.doClick(); // passa alla pagina successiva
						event.consume();
					}
				}
			}
		});
		// evento doppio click della tabella per la visualizzazione della riga in modalità dettaglio
		table.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent event) {
			}

			@Override
			public void mouseReleased(MouseEvent event) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int rowsel = table.getSelectedRow();
					if (rowsel == -1) {
						return;
					}
					MyHashMap row = table_model.getRowAt(rowsel);
					if (row == null) {
						return;
					}
					// richiesta di apertura programma documento ordine tramite parametri di identificazione univoca del documento in questione
					String param = " --tmpkeys=tesdoc_code=" + row.getString("tesdoc_code") +
								"~" + "tesdoc_date" + "=" + row.getDateDB("tesdoc_date") +
								"~" + "tesdoc_num" + "=" + row.getInt("tesdoc_num") +
								"~" + "tesdoc_group" + "=" + row.getString("tesdoc_group") +
								"~" + "tesdoc_typesogg" + "=" + row.getInt("tesdoc_typesogg") +
								"~" + "tesdoc_cliforcode" + "=" + row.getInt("tesdoc_cliforcode");
					MyClassLoader.execPrg(context, "mag0100", param, Gest_Lancio.VISMODE_DLG);
				}
			}
		});
		// evento azione sul tasto di ricerca
		btn_ricerca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// ricerca effettiva tramite formulazione di nuova query e reset delle variabili ROW_*
				ROW_POSITION = 0;
				// A new search goes back to the first page. The order set by the last page move
				// stays in use.
				table_model.addRows(false, 0);
			}
		});
		// evento keypressed sul campo di testo di ricerca
		txt_ricerca.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_ricerca.doClick(); // ricerca dopo ogni invio di testo
				}
			}
		});
		// evento cambio di colonna dove cercare il testo
		cmb_ricerca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// ricerca effettiva tramite formulazione di nuova query e reset delle variabili ROW_*
				ROW_POSITION = 0;
				table_model.addRows(false, 0);
			}
		});
		// evento azione sul tasto di posizionamento sulla prima riga
		btntab_first.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Ignored while a load is running, so two MyTask instances never fill the table at
				// the same time.
				if (!tasklist.isDone()) {
					return;
				}
				// reimpostazione dell'ordinamento e posizionamento sulla prima riga
				setOrderBy(false);
				ROW_POSITION = 0;
				// Default order from offset 0 gives the first page.
				table_model.addRows(false, TABLE_FIRST);
			}
		});
		// evento azione sul tasto di posizionamento sulla pagina precedente
		btntab_prev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (!tasklist.isDone()) {
					return;
				}
				// No previous page when already at offset 0.
				if (ROW_POSITION > 0) {
					// posizionamento sulla pagina precedente
					ROW_POSITION -= ROW_LIMIT;
					table_model.addRows(false, TABLE_PREV);
				}
			}
		});
		// evento azione sul tasto di posizionamento sulla pagina successiva
		btntab_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (!tasklist.isDone()) {
					return;
				}
				// A page with fewer than ROW_LIMIT rows counts as the last one. If
				// filtra_documenti dropped rows, an earlier page can also look like the last.
				if (table.getRowCount() == ROW_LIMIT) {
					// posizionamento sulla pagina successiva
					ROW_POSITION += ROW_LIMIT;
					table_model.addRows(false, TABLE_NEXT);
				}
			}
		});
		// evento azione sul tasto di posizionamento sull'ultima riga
		btntab_last.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (!tasklist.isDone()) {
					return;
				}
				// ordinamento inverso e posizionamento sulla prima riga
				setOrderBy(true);
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_LAST);
			}
		});
		// evento azione sul tasto di conferma
		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				conferma(); // avvio della procedura di assegnamento righe ordine
			}
		});
		// evento azione per l'annullamento dell'operazione che in caso di task in esecuzione richiede conferma esplicita
		btn_annulla.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// controllo se avvenuta esecuzione del task
				if (progress.isVisible() == false && tasklist.isDone()) {
					dispose(); // dispongo i componenti correttamente
					return;
				}
				// richiesta se continuare comunque con l'operazione
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) { // controllo se la risposta è NO
					return;
				}
				// Confirmed cancel stops the worker. The open query is cancelled by the listener
				// that MyTask adds to the progress panel.
				progress.setCancel(true);
				tasklist.cancel(true);
			}
		});

		// etichetta informativa sulle quantità da evadere
		String text2 = "<html><center><p>Per il corretto funzionamento delle giacenze<br>"+
		"nel caso la quantità da evadere sia superiore a quella dell'ordine,<br>"+
		"si consiglia di aggiungere una nuova riga per la differenza.</p></center><html>";
		
		lbl_info2.setText(text2);
		lbl_info2.setForeground(Color.RED);
	}

	/**
	 * classe per la gestione del MyTableInput model della tabella
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		// vettore righe
		ArrayList<MyHashMap> vett = null;

		// costruttore
		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
		}

		// inizializzazione
		public void init() {
			// Column structure is rebuilt before sizing, so widths apply to the new columns.
			vett = new ArrayList<MyHashMap>();
			super.fireTableStructureChanged();
			sizeColumns(); // impostazione larghezza colonne
			sizeDialog(); // imposta dimensione finestra dialogo
			addRows(true, 0);
		}

		// impostazione dimensione finestra dialogo
		public void sizeDialog() {
			// dimensioni di default
			int fWidth = 500;
			int fHeight = 500;
			// impostazione larghezza in base alle dimensioni delle colonne
			if (TABLE.lp.LARGFORM.intValue() == 0) {
				fWidth = 0;
				for (int x = 0; x < table.getColumnModel().getColumnCount(); x++) {
					fWidth += table.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50;
			} else {
				fWidth = TABLE.lp.LARGFORM;
			}
			// Too wide for the screen is cut to 80% of it. For example, 2000 on a 1920 screen
			// becomes 1920 - 384 = 1536.
			if (fWidth > risoluzione.width) {
				fWidth = risoluzione.width - (risoluzione.width * 20 / 100);
			}
			// bilanciamento altezza
			fHeight = risoluzione.height / 2;
			// calcolo del punto di collocamento della finestra
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;
			// impostazione dimensione maschera
			context.setBounds(x, y, fWidth, fHeight);
		}

		// impostazione larghezza colonne
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				// LARGCOLS needs one entry per column, or this reads past the array.
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		// ritorna il numero di colonne per la tabella
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		// ritorna il numero di righe per la tabella
		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		// ritorna l'indice della colonna value.
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		// ritorna l'indice della colonna value.
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		// nome della colonna alla posizione columnIndex
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		// classe dei valori della colonna
		@SuppressWarnings("unchecked")
		@Override
		public Class getColumnClass(int columnIndex) {
			// The column type comes from the value in the first row. With no rows, a missing key
			// or a null value it is Object.
			if (vett == null) {
				return Object.class;
			}
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		// nome della colonna alla posizione columnIndex
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		// procedura di settaggio della cella attuale di modo tale da non variare la modalità di editing
		public void setSelectedCell(int row, int col, boolean focustable) {
			// controllo dei parametri passati
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			if (focustable) {
				TABLE.requestFocusInWindow(); // focalizza la tabella
			}
			TABLE.setRowSelectionInterval(row, row); // seleziona la riga
			TABLE.setColumnSelectionInterval(col, col); // seleziona la colonna
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false)); // scorri la visualizzazione
		}

		// procedura di ricerca testo nella tabella
		public void searchText(String text) {
			// controllo se la tabella ha delle righe
			if (TABLE.getRowCount() == 0) {
				return;
			}
			// creazione delle variabili interessate
			int findcol = 0, findrow = 0;
			boolean trovato = false;
			// trovo la posizione di partenza e il numero di riga di partenza
			findrow = TABLE.getSelectedRow();
			if (findrow == -1) {
				findrow = 0;
			}
			// Starts after the selected row so that repeated searches move on to the next match.
			// After the last row it goes back to row 0.
			if (findrow + 1 < TABLE.getRowCount()) {
				findrow++;
			} else {
				findrow = 0;
			}
			int defrow = findrow;
			while (trovato == false) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					// controllo se la cella contiene una stringa con il testo parziale da cercare
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}
				// se trovato seleziono la cella
				if (trovato == true) {
					setSelectedCell(findrow, findcol, false);
					return;
				}
				findrow++;
				// impostazione riga su 0 per continuare la ricerca a partire dal primo elemento
				if (findrow == TABLE.getRowCount()) {
					findrow = 0;
				}
				if (findrow == defrow) {
					break;
				}
			}
		}

		// ritorna la riga di posizione rowIndex
		public MyHashMap getRowAt(int rowIndex) {
			if (vett == null) {
				return null;
			}
			if (rowIndex < 0 || rowIndex >= vett.size()) {
				return null;
			}
			return vett.get(rowIndex);
		}

		// ritorna il valore con posizione riga rowIndex e colonna columnIndex
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// controllo se l'indice di riga è valido
			if (rowIndex >= vett.size()) {
				return "";
			}
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = ((Integer) value);
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = ((Double) value);
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = ((String) value);
						ret = str_val;
					}
				}
			}
			return ret;
		}

		// procedura per il settaggio di un valore aValue nella cella di posizione rowIndex e colonna columnIndex
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes the value under the column's data key, then refreshes and keeps the same cell
			// selected.
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(this.getColName(columnIndex), aValue);
			}
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		// funzione per il caricamento delle righe
		public void addRows(boolean init, Integer dir) {
			// cancello le righe
			delAllRow();
			// definizioni esecuzione task
			tasklist = new MyTask(init, dir);
			// esecuzione task
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tasklist.execute();
				}
			});
			progress.init(0, 100, 0, true);
		}

		// funzione per la cancellazione della riga di posizione rowIndex
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		// funzione per la cancellazione di tutte le righe
		public void delAllRow() {
			// A new list, not clear(), so the task's results always go into a new list.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		// controllo della possibilità di modifica per una cella data la riga rowIndex e la colonna columnIndex
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Cells can be edited only where the column has a cell editor.
			if (rowIndex < 0 || vett == null) {
				return false; //niente riga
			}
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false; //colonna dove l'editor è null
			}
			return true;
		}
	}

	/**
	 * MyTask per il riempimento della tabella
	 */
	class MyTask extends SwingWorker<Object, Object> {
		// stringa query
		private String query = "";
		// risultato dell'elaborazione
		private String ret = Globs.RET_OK;
		// oggetto di richiesta query
		private DatabaseActions tab = null;
		// dichiarazione dati
		private ResultSet rs = null;
		// riempimento della tabella alla creazione della maschera
		private boolean init = false;
		// direzione di navigazione delle pagine
		private Integer DIR = 0;
		// statement della query dell'elenco
		private PreparedStatement ps_list = null;

		// costruttore
		public MyTask(boolean init, Integer dir) {
			this.init = init;
			this.DIR = dir;
		}

		// esecuzione di background
		@SuppressWarnings("rawtypes")
		@Override
		protected String doInBackground() {
			try {
				// query sul record di testata del documento
				setMessage(1, "Esecuzione query...");

				String join = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code";

				String where = "";
				final ArrayList<Object> params = new ArrayList<Object>();
				// Each condition is added with an "@AND" marker and its value goes into params in
				// the same order as its placeholder.
				if (values.containsKey("tesdoc_typesogg")) {
					where = where.concat(" @AND tesdoc_typesogg")+" = ?";
					params.add(values.getInt("tesdoc_typesogg"));
				}
				if (values.containsKey("tesdoc_cliforcode")) {
					where = where.concat(" @AND tesdoc_cliforcode")+" = ?";
					params.add(values.getInt("tesdoc_cliforcode"));
				}
				if (values.containsKey("tesdoc_date")) {
					where = where.concat(" @AND tesdoc_dtconford")+" <= ?";
					params.add(values.getDateDB("tesdoc_date"));
				}
				where = where.concat(" @AND tesdoc_dtconford")+" <> "+Globs.DEF_DATE;
				where = where.concat(" @AND tabdoc_typedoc")+" = "+1;
				// colonne disponibili per la ricerca
				if (init) {
					tab_cols = Globs.DB.getTableCols(conn, LP.TAB_NAME); // colonne della tabella tesdoc
					ArrayList<String> add_cols = Globs.DB.getTableCols(conn, "causcon");
					if (add_cols != null) {
						tab_cols.addAll(add_cols);
					}
				}
				// ricerca di una colonna solamente (oppure di tutte)
				ArrayList<String> ric_cols = new ArrayList<String>();
				// Index 0 is "Tutte le colonne", so item i of the combo is DATA_COLS[i-1]. Only
				// real table columns are searched. estremidoc is computed, so it is never
				// searched.
				if (cmb_ricerca.getSelectedIndex() <= 0) {
					for (int x = 0; x < LP.DATA_COLS.length; x++) {
						if (tab_cols.contains(LP.DATA_COLS[x])) {
							ric_cols.add(LP.DATA_COLS[x]);
						}
					}
				}else{
					if (tab_cols.contains(LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1])) {
						ric_cols.add(LP.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
					}
				}
				String RICERCA = "";
				if (!txt_ricerca.getText().isEmpty()) {
					String txtricerca = txt_ricerca.getText();
					// conversione della data dal formato gg/mm/aaaa al formato del database
					if (txtricerca.length()==10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/') {
						txtricerca = txtricerca.substring(6) + '-' + txtricerca.substring(3, 5) + '-' + txtricerca.substring(0, 2);
					}
					if (ric_cols != null && ric_cols.size() > 0) {
						RICERCA+=(" @AND (");
						for (int x = 0; x < ric_cols.size(); x++) {
							if (x == (ric_cols.size() - 1)) {
								RICERCA = RICERCA + ric_cols.get(x) + " LIKE ?)";//inizio e fine
							} else {
								RICERCA = RICERCA + ric_cols.get(x) + " LIKE ? OR ";//solo inizio
							}
							// One LIKE parameter per searched column, all with the same "%text%"
							// value.
							params.add("%" + txtricerca + "%");
						}
					}
				}
				where = where.concat(RICERCA);
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				// MySQL-style "LIMIT offset,count". For example, offset 200 with limit 100 reads
				// rows 201 to 300.
				String limit = " LIMIT " +ROW_POSITION+","+ROW_LIMIT;
				// preparazione query per la creazione della lista documenti
				if (init) {
					// Only the first load resets the order. Later loads keep the order chosen by
					// first page or last page.
					setOrderBy(false); // settaggio ordinamento
				}
				// estremidoc joins code, date as dd/mm/yyyy, number and group into the single text
				// shown in the first column.
				query = "SELECT *, CONCAT(tesdoc_code, ' - ', DATE_FORMAT(tesdoc_date, '%d/%m/%Y'), ' - ', tesdoc_num, ' ', tesdoc_group) AS estremidoc" +
						" FROM tesdoc" + join +
						where +
						ORDERBY +
						limit;
				// costruzione oggetto per la richiesta della query
				tab = new DatabaseActions(context, conn, "tesdoc", GL.applic); // richiesta query
				// esecuzione della query in un thread separato
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							ps_list = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
							for (int x = 0; x < params.size(); x++) {
								ps_list.setObject(x + 1, params.get(x));
							}
							rs = ps_list.executeQuery();
						} catch (SQLException e) {
							// An error caused by a user cancel is not reported.
							if (!progress.isCancel()) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					}
				});
				// A new listener is added for each load. It removes itself on the first click it
				// handles, and is added back when the answer is No.
				progress.btn_annulla.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (progress.isCancel()) {
							return;
						}
						progress.btn_annulla.removeActionListener(this);
						Object[] opt = {"    Si    ", "    No    "};
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != 0) { // controllo se la risposta è NO
							progress.btn_annulla.addActionListener(this);
							return;
						}
						progress.setCancel(true);
						try {
							if (ps_list != null) {
								ps_list.cancel();
							}
							ret=Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
						}
					}
				});
				t.start();
				try {
					// Waits for the query. rs stays null if it failed or was cancelled.
					t.join();
				} catch (InterruptedException e) {
					return Globs.RET_CANCEL;
				}
				// controllo scelta cancellazione esecuzione query
				if (progress.isCancel()) {
					return Globs.RET_CANCEL;
				}
				if (rs == null) {
					return Globs.RET_NODATA;
				}
				if (!rs.first()) {
					return Globs.RET_NODATA;
				}
				// Fills table_model.vett with the orders that have rows still to fulfil.
				ret=filtra_documenti();
				if (!ret.equals(Globs.RET_OK)) {
					return ret;
				}
				// calcolo dell'importo di tutti i documenti della sola pagina attuale
				Double impent = Globs.DEF_DOUBLE;
				if (table_model.vett != null) {
					// controllo del modo di calcolo dei progressivi
					if (!DIR.equals(TABLE_PREV)) {
						for (int x = 0; x < table_model.vett.size(); x++) {
							impent = impent + table_model.vett.get(x).getDouble("tesdoc_impdoc");
						}
					} else {
						// in questo caso le righe sono prese in senso inverso
						for (int x = table_model.vett.size() - 1; x >= 0; x--) {
							impent = impent + table_model.vett.get(x).getDouble("tesdoc_impdoc");
						}
					}
					// salvataggio del valore totale della pagina corrente dell'elenco
					if (!DIR.equals(TABLE_PREV)) {
						SAVE_IMP_PAGE = impent;
					}
					// sommatoria progressivo con il totale della pagina corrente dell'elenco riferito alla pagina precedente
					if (DIR.equals(TABLE_PREV)) {
						SAVE_IMP_PROG = SAVE_IMP_PROG - Globs.DoubleRound(SAVE_IMP_PAGE, Main.gv.decconto);
					} else if (DIR.equals(TABLE_NEXT)) {
						SAVE_IMP_PROG = SAVE_IMP_PROG + Globs.DoubleRound(SAVE_IMP_PAGE, Main.gv.decconto);
					} else {
						SAVE_IMP_PROG = SAVE_IMP_PAGE;
					}
					SAVE_IMP_PAGE = impent;
				}
				// controllo del blocco dell'operazione
				if (progress.isCancel()) {
					return Globs.RET_CANCEL;
				}
				// controllo se la tabella è vuota
				if (table_model.vett == null) {
					return Globs.RET_NODATA;
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}
			return Globs.RET_OK;
		}

		// aggiunta alla tabella
		private void add_order(ResultSet rs) {
			// aggiungo riga al vettore righe della tabella
			MyHashMap tmprow = new MyHashMap();
			tmprow.putRowRS(rs, false);
			table_model.vett.add(tmprow);
		}

		// filtraggio dei documenti, mantenendo solo gli ordini con righe ancora da evadere
		private String filtra_documenti() {
			// variabile di ritorno
			String ret = Globs.RET_OK;
			try {
				// The result is read again from its first row, because doInBackground already
				// moved it there.
				if (rs == null || !rs.first()) {
					table_model.vett = null;
					return Globs.RET_NODATA;
				}
				while (!rs.isAfterLast() == true) {
					if (progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					ArrayList<MyHashMap> vett_ordcurr = null; // vettore movimenti di magazzino relativi all'ordine attuale
					ArrayList<MyHashMap> vett_ordevas = null; // vettore movimenti di magazzino che hanno evaso l'ordine attuale
					// preparazione della query sulla tabella dei movimenti di magazzino delle righe del documento attuale
					String querycurr = "SELECT * FROM movmag" + 
						" WHERE " + "movmag_codemov" + " = ?" + 
						" AND " + "movmag_code" + " = ?" + 
						" AND " + "movmag_date" + " = ?" + 
						" AND " + "movmag_num" + " = ?" + 
						" AND " + "movmag_group" + " = ?" + 
						" AND " + "movmag_typesogg" + " = ?" + 
						" AND " + "movmag_cliforcode" + " = ?" + 
						" AND " + "movmag_typemov" + " <> " + "1";
					// preparazione della query sulla tabella dei movimenti di magazzino che hanno evaso l'ordine attuale
					String queryevas = "SELECT * FROM movmag" +
						" WHERE " + "movmag_typesogg" + " = ?" +
						" AND " + "movmag_cliforcode" + " = ?" + 
						" AND " + "movmag_statusorder" + " <> " + "0" +
						" AND " + "movmag_statusorder" + " <> " + "1" +
						" AND " + "movmag_codedocorder" + " = ?" + 
						" AND " + "movmag_dtdocorder" + " = ?" + 
						" AND " + "movmag_numdocorder" + " = ?" + 
						" AND " + "movmag_groupdocorder" + " = ?" +
						" AND " + "movmag_rigadocorder" + " > " + Globs.DEF_INT;
					// recupero dei movimenti di magazzino relativi all'ordine attuale
					vett_ordcurr = selectMovimenti(querycurr, rs.getString("tesdoc_codmovmag"), rs.getString("tesdoc_code"),
						rs.getString("tesdoc_date"), rs.getInt("tesdoc_num"), rs.getString("tesdoc_group"),
						rs.getInt("tesdoc_typesogg"), rs.getInt("tesdoc_cliforcode"));
					// selectMovimenti gives null also for an order without movements, which is skipped.
					if (vett_ordcurr == null || vett_ordcurr.size() == 0) {
						rs.next(); // esegui record successivo
						continue;
					}
					// righe d'ordine gia' inserite nel documento in corso, passate in input
					ArrayList<MyHashMap> vett_ordins = null;
					if (values.containsKey("vett_ordins")) {
						vett_ordins = (ArrayList<MyHashMap>) values.get("vett_ordins");
					}
					// scalo delle quantita' gia' inserite nel documento in corso
					if (vett_ordins != null && vett_ordins.size() > 0 ) {
						for (int x = 0; x < vett_ordcurr.size(); x++) {
							for (int y = 0; y < vett_ordins.size(); y++) {
								if (!vett_ordins.get(y).getString("movmag_codedocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code")) ||
										!vett_ordins.get(y).getDateDB("movmag_dtdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date")) || 
										!vett_ordins.get(y).getInt("movmag_numdocorder").equals(vett_ordcurr.get(x).getInt("movmag_num")) ||
										!vett_ordins.get(y).getString("movmag_groupdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group")) ||
										!vett_ordins.get(y).getInt("movmag_rigadocorder").equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
									continue;
								}
								// controllo dei campi delle stesse righe del documento
								if (vett_ordins.get(y).getInt("movmag_statusorder").equals(3)) {
									vett_ordcurr.get(x).put("delrow", true); // riga già evasa
									break;
								}
								if (vett_ordins.get(y).getDouble("movmag_quantita").compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
									vett_ordcurr.get(x).put("delrow", true);
									break;
								}
								// calcolo della differenza di quantità restanti per l'ordine
								Double diff_qta = Globs.DoubleRound(vett_ordcurr.get(x).getDouble("movmag_quantita") - vett_ordins.get(y).getDouble("movmag_quantita"), 3);
								vett_ordcurr.get(x).put("movmag_quantita", diff_qta);
							}
						}
						// cancellazione delle righe non utili presenti nel controllo precedente
						for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
							if (vett_ordcurr.get(x).containsKey("delrow")) {
								if (vett_ordcurr.get(x).getBoolean("delrow")) {
									vett_ordcurr.remove(x);
								}
							}
						}
					}
					// Fully used orders are skipped without querying their fulfilment movements.
					if (vett_ordcurr.size() == 0) {
						rs.next(); // esegui record successivo
						continue;
					}
					// recupero dei movimenti di magazzino che hanno evaso l'ordine attuale
					vett_ordevas = selectMovimenti(queryevas, rs.getInt("tesdoc_typesogg"), rs.getInt("tesdoc_cliforcode"),
						rs.getString("tesdoc_code"), rs.getString("tesdoc_date"), rs.getInt("tesdoc_num"), rs.getString("tesdoc_group"));
					// scalo delle quantita' gia' evase da altri documenti
					if (vett_ordevas != null && vett_ordevas.size() > 0) {
						for (int x = 0; x < vett_ordcurr.size(); x++) {
							for (int y = 0; y < vett_ordevas.size(); y++) {
								// salta i movimenti appartenenti al documento in corso
								if (vett_ordins != null && vett_ordins.size() > 0 && vett_ordins.get(0).containsKey("movmag_code")) {
									boolean check_1 = false;
									for (int z = 0; z < vett_ordins.size(); z++) {
										if (vett_ordevas.get(y).getString("movmag_code").equalsIgnoreCase(vett_ordins.get(z).getString("movmag_code")) &&
												vett_ordevas.get(y).getDateDB("movmag_date").equalsIgnoreCase(vett_ordins.get(z).getDateDB("movmag_date")) &&
												vett_ordevas.get(y).getInt("movmag_num").equals(vett_ordins.get(z).getInt("movmag_num")) && 
												vett_ordevas.get(y).getString("movmag_group").equalsIgnoreCase(vett_ordins.get(z).getString("movmag_group"))) {
											check_1 = true;
											break;
										}
									}
									if (check_1) {
										continue;
									}
								}
								// controllo che il movimento evaso si riferisca alla riga d'ordine attuale
								if (!vett_ordevas.get(y).getString("movmag_codedocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_code")) ||
										!vett_ordevas.get(y).getDateDB("movmag_dtdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getDateDB("movmag_date")) || 
										!vett_ordevas.get(y).getInt("movmag_numdocorder").equals(vett_ordcurr.get(x).getInt("movmag_num")) ||
										!vett_ordevas.get(y).getString("movmag_groupdocorder").equalsIgnoreCase(vett_ordcurr.get(x).getString("movmag_group")) ||
										!vett_ordevas.get(y).getInt("movmag_rigadocorder").equals(vett_ordcurr.get(x).getInt("movmag_riga"))) {
									continue;
								}
								// controllo dei campi delle stesse righe del documento
								if (vett_ordevas.get(y).getInt("movmag_statusorder").equals(3)) {
									vett_ordcurr.get(x).put("delrow", true); // riga già evasa
									break;
								}
								if (vett_ordevas.get(y).getDouble("movmag_quantita").compareTo(vett_ordcurr.get(x).getDouble("movmag_quantita")) >= 0) {
									vett_ordcurr.get(x).put("delrow", true);
									break;
								}
								// calcolo della differenza di quantità restanti per l'ordine
								Double diff_qta = Globs.DoubleRound(vett_ordcurr.get(x).getDouble("movmag_quantita") - vett_ordevas.get(y).getDouble("movmag_quantita"), 3);
								vett_ordcurr.get(x).put("movmag_quantita", diff_qta);
							}
						}
						// cancellazione delle righe non utili presenti nel controllo precedente
						for (int x = vett_ordcurr.size() - 1; x >= 0; x--) {
							if (vett_ordcurr.get(x).containsKey("delrow")) {
								if (vett_ordcurr.get(x).getBoolean("delrow")) {
									vett_ordcurr.remove(x);
								}
							}
						}
					}
					// Only orders with something left reach the table.
					if (vett_ordcurr.size() == 0) {
						rs.next(); // esegui record successivo
						continue;
					}
					add_order(rs); // aggiungi l'ordine alla tabella
					// esegui record successivo
					rs.next();
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}
			return ret;
		}

		// fine dell'esecuzione del task
		@Override
		protected void done() {
			// settaggio messaggio
			setMessage(3, null);
			// leggo il risultato del task
			try {
				@SuppressWarnings("unused")
				String ret = (String) get();
				// No orders left to show, on any load including a search, closes the dialog with a
				// warning.
				if (table_model.vett == null || table_model.vett.size() == 0) {
					Globs.mexbox(context, "Attenzione", "Nessun ordine da evadere per il soggetto selezionato!", JOptionPane.WARNING_MESSAGE);
					dispose();
					return;
				}
				// notifica l'aggiornamento della tabella
				table_model.fireTableDataChanged();
				// impostazione del totale importo della pagina
				lbl_impo.setText(Globs.convDouble(SAVE_IMP_PROG, "###,##0.00", true));
				// impostazione delle righe totali nella query
				ROW_TOTAL = table_model.vett.size();
				// impostazione del testo di pagina della tabella
				lbltab_pages.setText((ROW_POSITION + 1) + " - " + (ROW_POSITION + table.getRowCount()) + " di " + ROW_TOTAL);
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}

		// - gestione per l'impostazione del messaggio nella posizione scelta
		public void setMessage(int mode, String message) {
			switch (mode) {
				case 0: // imposta il valore di partenza
					progress.setmex(0, message);
					break;
				case 1: // imposta una nota sotto la barra
					progress.setmex(1, message);
					break;
				case 2: // imposta una nota sopra la barra
					progress.setmex(2, message);
					break;
				case 3: // nasconde tutti i messaggi
					progress.finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * inizializzazione dei componenti della maschera
	 */
	public void initialize() {
		// dimensioni della finestra
		setTitle(Lang.traduci(TITOLO));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Blocks input to every other window of the application while the picker is open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL); // finestra modale

		int btn_width = 18;
		int btn_height = 18;

		panel_total = new MyPanel(null, new BorderLayout(), null);
		this.getContentPane().add(panel_total);

		// PER QUANTO RIGUARDA IL NORD
		MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, "");
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
		{
			String text = "<html><center>Selezionare un documento dall'elenco e premere il tasto Ok.<br>Doppio click per visualizzare il documento</center><html>";
			MyPanel panel_info = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			new MyLabel(panel_info, 1, 0, text, 0, null);
		}

		// PER QUANTO RIGUARDA IL CENTRO
		MyPanel panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
		{
			// pannello contenitore delle funzioni della lista
			MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
			panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
			{
				// contenitore dei comandi di ricerca
				panel_ricerca = new MyPanel(panel_funzlista, null, null, "");
				panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
				{
					MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);
					txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
					txt_ricerca.setName("txt_ricerca");
					btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
					{
						MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
						cmb_ricerca = new MyComboBox(panel_ricerca_2, 25, null);
						cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
						{
							// LARGCOLS, NAME_COLS and DATA_COLS are matched by index. Change all
							// three together, and keep the combo items (filled below in the same
							// order) in step.
							LP = new ListParams("tesdoc");
							LP.LARGCOLS = new Integer[] {
								150,
								110,
								110,
								110,
								150
							};
							LP.NAME_COLS = new String[] {
								"Estremi ordine",
								"Data conferma",
								"Data consegna 1",
								"Data consegna 2",
								"Importo totale"
							};
							LP.DATA_COLS = new String[] {
								"estremidoc",
								"tesdoc_dtconford",
								"tesdoc_dtcons_1",
								"tesdoc_dtcons_2",
								"tesdoc_impdoc"
							};
							cmb_ricerca.addItem("Tutte le colonne");
							for (int x = 0; x < LP.NAME_COLS.length; x++) {
								cmb_ricerca.addItem(LP.NAME_COLS[x]);
							}
						}
					}
				}
			}
			// MyPanel della tabella
			table = new MyTableInput(GL, gc, LP);
			table_model = new MyTableInputModel(table);
			// JScrollPane per la tabella
			JScrollPane panel_scroll = new JScrollPane(table);
			panel_scroll.setPreferredSize(new Dimension(900, 300));
			panel_table.add(panel_scroll);
			// pannello per la barra di avanzamento
			progress = new MyProgressPanel(panel_table);
			// controlli di posizionamento in fondo alla tabella
			{
				MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
				// tasto di posizionamento sulla prima riga della tabella
				btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0);
				// tasto di posizionamento sulla pagina precedente della tabella
				btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0);
				// pagine
				lbltab_pages = new MyLabel(panel_controls, 1, 0, "", 0, null);
				// tasto di posizionamento sulla pagina successiva della tabella
				btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0);
				// tasto di posizionamento sull'ultima riga della tabella
				btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0);
			}
			// pannello delle informazioni di totali della pagina corrente
			{
				// contenitore principale
				MyPanel panel_riepil = new MyPanel(panel_table, null, null);
				panel_riepil.setLayout(new BoxLayout(panel_riepil, BoxLayout.PAGE_AXIS));
				{
					// contenitore dell'importo di tutti i documenti della lista
					MyPanel panel_riepil_1 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo");
					new MyLabel(panel_riepil_1, 1, 25, "Progressivo totale documenti", 2, null);
					lbl_impo = new MyLabel(panel_riepil_1, 1, 15, "", 4, Globs.LBL_BORD_1);
				}
				// contenitore delle informazioni
				{
					MyPanel panel_info2 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
					lbl_info2 = new MyLabel(panel_info2, 1, 0, "", 0, null);
				}
			}
			// PANNELLO CONTENITORE DEI TASTI Si e NO
			{
				MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
				btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
				btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0);
			}
		}
	}
}
