/*
 * Shows a modal dialog that pages through anapro rows whose anapro_obsoleto equals Globs.DEF_INT,
 * 100 at a time, and returns rows the user picks through the static showDialog. showDialog resets
 * the static valoresel list and runs the constructor. The constructor builds both content panels
 * in initialize, applies saved Parapps preferences, wires the listeners in settaeventi and queues
 * MyTableInputModel.init; because the dialog is modal, setVisible(true) blocks until Ok, Uscita or
 * Escape disposes it. Every reload goes through addRows, which runs one MyTaskList at a time to
 * build SQL from the search text, column choice, filter panel, document values, ORDERBY and
 * ROW_POSITION. Highlighting a row starts a MyTaskDati that fills the Giacenze and Prezzi tabs.
 * Ticked rows are kept as copies in vett_sel, matched by anapro_code, so they survive paging and
 * new searches and are copied into valoresel on Ok.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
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
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import program.db.DatabaseActions;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Giacen;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Umproconv;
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
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

//=====================================================================================
//=====================================================================================
//----- Classe Contenitrice Principale della dialog
//=====================================================================================
//=====================================================================================
public class Popup_RicercaProdCheck extends JDialog {

	// ------------------------------------------------------------------------------------
	// - Attributi Statici
	// ------------------------------------------------------------------------------------

	private static final long serialVersionUID = 1;

	/**
	 * Direction codes passed by the paging buttons to addRows; MyTaskList only stores them in DIR,
	 * while the page actually loaded is decided by ROW_POSITION and ORDERBY, which each button
	 * sets before calling addRows.
	 */
	private static int TABLE_FIRST = -2;
	private static int TABLE_PREV = -1;
	private static int TABLE_NEXT = 1;
	private static int TABLE_LAST = 2;

	/**
	 * Dialog modes checked with equals: with TYPE_SEL the check column is 30 pixels wide and
	 * editable and the Ok/Uscita bar stays; with TYPE_VIS the check column gets width 0, no cell
	 * is editable and initialize removes the button bar.
	 */
	public static Integer TYPE_SEL = 0;
	public static Integer TYPE_VIS = 1;

	// ------------------------------------------------------------------------------------
	// - Attributi di Classe
	// ------------------------------------------------------------------------------------

	private Integer TYPE_OPT = TYPE_SEL;
	/**
	 * Default title, kept when the caller passes a null or empty titolo; initialize passes it
	 * through Lang.traduci.
	 */
	private String TITOLO = "Lista";
	/**
	 * ORDER BY clause appended to every list query; setOrderBy(false) resets it to anapro_code on
	 * the first load and on "Primo", header clicks replace it with a single column and direction.
	 */
	private String ORDERBY = "";
	/**
	 * Offset of the first row of the current page, used as the first number of the LIMIT clause;
	 * for example the third page has ROW_POSITION 200 and produces "LIMIT 200,100".
	 */
	private int ROW_POSITION = 0;
	/**
	 * Page size; "Successivo" advances only when the table holds exactly this many rows, which is
	 * how a further page is assumed to exist.
	 */
	private int ROW_LIMIT = 100;
	/**
	 * Total number of matches for the current filters, read from the totcount column of the result
	 * and shown in the page label.
	 */
	private int ROW_TOTAL = 0;

	/**
	 * Shown in the price tab whenever MyTaskDati finds no price list for the highlighted row.
	 */
	private static String STR_NOLISTIN = "Articolo non presente su listino!";
	/**
	 * Baseline discount text; MyTaskDati keeps it when all four listin_scontoatt values equal
	 * Globs.DEF_DOUBLE.
	 */
	private static String STR_NOSCONTO = "<html><center>Nessuno<br>0.00 %</center></html>";

	// ------------------------------------------------------------------------------------
	// - Attributi di Istanza
	// ------------------------------------------------------------------------------------

	public JDialog context = this;
	// genericiRicerca
	private Connection conn = null;
	/**
	 * Source of gl.applic, needed by the colour manager, the lookup buttons, DatabaseActions and
	 * the stock list.
	 */
	private Gest_Lancio gl = null;
	/**
	 * Column definitions of the product table (names, data keys, widths, sortable and editable
	 * flags), built in initialize and read by the header listener and MyTaskList.
	 */
	private ListParams lp = null;
	/**
	 * Initial search text, copied into txt_ricerca before the first load so the first query
	 * already filters on it.
	 */
	private String riciniz = null;
	/**
	 * Tab to show at start; null becomes Globs.DEF_INT, and only values from 1 up to the tab count
	 * minus one change the selection.
	 */
	private Integer idxtab = null;
	/**
	 * Document context supplied by the caller, read for keys such as giacen_codedep, clifor_code,
	 * tesdoc_date and the pardoc_* flags; the constructor may add a "codlis" entry to this same
	 * map.
	 */
	private MyHashMap values = null;
	// Componenti
	public MyHashMap parapps = null;
	/**
	 * Worker loading the current page; addRows starts no new one while this one is not done.
	 */
	private MyTaskList tasklist = null;
	/**
	 * Worker loading the details of the highlighted row; it is replaced on every selection change
	 * and its done() acts only while it is still the one held here.
	 */
	private MyTaskDati taskdati = null;
	/**
	 * The filter panel and the table panel are alternative content panes: btn_search shows the
	 * filters, btn_table and btn_undotable bring the table back.
	 */
	private MyPanel panel_total_search = null;
	private MyPanel panel_total_table = null;
	private MyPanel panel_ricerca = null;
	private MyLabel lbl_ricerca = null;
	/**
	 * Match mode: index 0 ("Contiene") builds LIKE '%text%', index 1 ("Inizia per") builds LIKE
	 * 'text%'.
	 */
	private MyComboBox cmb_ricoper = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;
	/**
	 * Item 0 searches every column, item n searches DATA_COLS[n], because initialize adds the
	 * items from NAME_COLS starting at index 1.
	 */
	private MyComboBox cmb_ricerca = null;
	/**
	 * Real column names of anapro, read only on the initial load; the search keeps to names found
	 * here, which leaves selprod_check out.
	 */
	private ArrayList<String> tab_cols = null;
	private MyButton btn_search = null;
	private MyButton btn_undotable = null;
	private MyButton btn_table = null;
	private MyTableInput tableprod = null;
	private MyTableInputModel tableprod_model = null;
	/**
	 * When true, releasing the mouse on the header copies the current column widths into
	 * lp.LARGCOLS and clears the flag.
	 */
	private boolean isColWidthChanged = false;
	/**
	 * Index of the column last used for a header sort.
	 */
	private int ordercol = -1;
	private MyPanel panel_tabs = null;
	private MyTabbedPane tabbedpane = null;
	private MyLabel lbl_ubicazione = null;
	private MyLabel lbl_scortamin = null;
	private MyLabel lbl_lottoecon = null;
	private MyLabel lbl_giacatt = null;
	private MyLabel lbl_giacord = null;
	private MyLabel lbl_giacdis = null;
	private MyLabel lbl_giacimp = null;
	private MyButton btn_giacen = null;
	/**
	 * Stock and availability per unit of measure, one pair of lines per conversion row, filled in
	 * MyTaskDati.done.
	 */
	private DefaultListModel<String> giacumModel = null;
	private MyList giacumList = null;
	/**
	 * Price list helper, created on the first price lookup and reused by later MyTaskDati runs.
	 */
	private Gest_Listin gestlis = null;
	private JScrollPane scroll_prezum = null;
	/**
	 * Price per unit of measure, filled in MyTaskDati.done only when a price was computed.
	 */
	private DefaultListModel<String> prezumModel = null;
	private MyList prezumList = null;
	public MyLabel lbltab_pages = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;
	private MyProgressPanel progress = null;
	private MyButton btn_esci = null;
	private MyButton btn_conferma = null;
	/**
	 * True after Ok, false after Uscita or Escape.
	 */
	public boolean ret = false;
	private boolean abilmexall = true;
	/**
	 * Shared listener attached to every focusable component of the filter panel; on focus loss it
	 * refreshes that field's description label.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	// Valore di ritorno della dialog: in questo caso è un Vettore di tutti i
	// records selezionati nella lista della dialog
	private static ArrayList<MyHashMap> valoresel = null;

	// ------------------------------------------------------------------------------------
	// - Mappa Componenti della dialog
	// ------------------------------------------------------------------------------------

	private HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
	/**
	 * Components registered by key so the filter rows and price labels can be reached by name;
	 * lbl_vett also holds the price keys "desclistin", "prezzobase", "ricarico", "sconti",
	 * "prezzofin" and "prezzofin_desc".
	 */
	private HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	private HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	private HashMap<String, MyPassField> txp_vett = new HashMap<String, MyPassField>();
	private HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	private HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	private HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	private HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	private HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();
	private HashMap<String, MyImageView> img_vett = new HashMap<String, MyImageView>();

	// ----- lbl
	private MyLabel lbl_catpro_1_iniz_des = null;
	/**
	 * Description labels beside each filter field, filled by settaText from the code typed in the
	 * field.
	 */
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_marca_pro_iniz_des = null;
	private MyLabel lbl_modello_pro_iniz_des = null;

	// MyComboBox
	private static String[] OPER_ITEMS = { "Contiene", "Inizia per" };

	/**
	 * Colour manager built from gl.applic; it must exist before initialize because MyTableInput
	 * receives it.
	 */
	private Gest_Color gc = null;
	// =========================================================================
	// Metodo Costruttore
	// =========================================================================

	private Popup_RicercaProdCheck(Connection conn, Gest_Lancio gl, String titolo, Integer opt, String riciniz,
			Integer idxtab, MyHashMap values) {

		// Modal dialog on the main frame, so setVisible(true) at the end of the constructor blocks
		// until dispose; showDialog relies on this to read valoresel only after the user has
		// finished.
		super(Globs.MENUFRAME, true);
		this.conn = conn;
		this.gl = gl;
		this.TYPE_OPT = opt;
		this.riciniz = riciniz;
		this.idxtab = idxtab;
		this.values = values;
		// A null tab index becomes Globs.DEF_INT, which the tab check further down leaves on the
		// first tab.
		if (this.idxtab == null)
			this.idxtab = Globs.DEF_INT;
		if (this.TYPE_OPT == null)
			this.TYPE_OPT = TYPE_VIS;

		// Parapps.findrecord may give null, and every later use of parapps checks for that.
		this.parapps = Parapps.findrecord(context.getClass().getSimpleName());

		if (titolo != null && !titolo.isEmpty())
			this.TITOLO = titolo;

		// Needed before initialize, which hands gc to the table; setComponents can only run after
		// initialize has created the components.
		this.gc = new Gest_Color(gl.applic);
		// Costruisco la GUI
		initialize();

		// The filter panel is passed separately because at this point it is not inside the content
		// pane, which holds only the table panel.
		this.gc.setComponents(this);
		this.gc.setComponents(this.panel_total_search);

		// Setto la ricerca di default
		if (this.parapps != null
				&& this.parapps.getInt("parapps_defcolric").intValue() < this.cmb_ricerca.getItemCount()) {
			// The saved column is applied only if it is below the item count (12: "Tutte le
			// colonne" plus 11 headers). This runs before settaeventi, so the combo's action
			// listener, which reloads and saves, is not yet attached.
			this.cmb_ricerca.setSelectedIndex(this.parapps.getInt("parapps_defcolric"));
		}

		// Setto le check box
		if (this.parapps != null) {
			// The check box follows the saved mode: parapps_listmode 1 ticks it, any other value
			// clears it.
			this.chk_vett.get("progiacpos").setSelected(false);
			if (this.parapps.getInt("parapps_listmode").equals(1)) {
				this.chk_vett.get("progiacpos").setSelected(true);
			}
		}

		// Aggiungi eventi all'interfaccia
		settaeventi();

		// Riporto il testo di ricerca iniziale
		if (this.riciniz != null && !this.riciniz.isEmpty())
			this.txt_ricerca.setText(this.riciniz);

		// Index 1 selects the Prezzi tab; 0, negative values and values past the tab count leave
		// the Giacenze tab.
		if (this.idxtab > 0 && this.idxtab < this.tabbedpane.getTabCount())
			this.tabbedpane.setSelectedIndex(this.idxtab);

		// The document may choose the match mode through pardoc_modericprod, used as an index into
		// cmb_ricoper.
		if (this.values != null && this.values.containsKey("pardoc_modericprod"))
			this.cmb_ricoper.setSelectedIndex(values.getInt("pardoc_modericprod"));

		// Intercetto il listino del codice
		if (this.values != null && this.values.containsKey("pardoc_artlistin")
				&& this.values.getBoolean("pardoc_artlistin")) {

			// When the document accepts only products in its price list, the list code is resolved
			// once here and stored as "codlis" in the caller's map; MyTaskList then joins listin
			// on that code.
			String codlis = Gest_Listin.getListinDoc(context, conn, this.values.getString("tesdoc_code"),
					this.values.getInt("clifor_codetype"), this.values.getInt("clifor_code"));
			if (!Globs.checkNullEmpty(codlis))
				this.values.put("codlis", codlis);
		}

		// Inizializzo la tabella
		SwingUtilities.invokeLater(new Runnable() {
			// init runs from the event queue; because the modal setVisible(true) below keeps
			// dispatching events while it blocks, the table is set up and the first page loaded
			// while the dialog is already showing.
			public void run() {
				tableprod_model.init();
			}
		});

		// Blocks here until a handler disposes the dialog.
		context.setVisible(true);
	}

	// =========================================================================
	// Metodi Statici
	// =========================================================================

	public static ArrayList<MyHashMap> showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt,
			String riciniz, Integer idxtab, MyHashMap values) {

		// Without gl or a mode no dialog is created and the caller gets null.
		if (gl == null || opt == null)
			return null;
		// Reset before the dialog opens; handlers replace it with null on cancel or with the
		// chosen rows on Ok, and if the dialog closes without either handler, the empty list set
		// here is returned.
		Popup_RicercaProdCheck.valoresel = new ArrayList<MyHashMap>();
		// Returns only after the modal dialog has been disposed.
		new Popup_RicercaProdCheck(conn, gl, titolo, opt, riciniz, idxtab, values);
		// Null after Uscita or Escape, and after Ok when nothing is ticked and no row is
		// highlighted; otherwise the ticked rows, or the highlighted row alone when nothing is
		// ticked.
		return Popup_RicercaProdCheck.valoresel;
	}

	// =========================================================================
	// Metodi di Istanza
	// =========================================================================

	/**
	 * Setta la descrizione sul lbl indicato
	 */
	public void settaText(Component comp) {

		// With comp null every description is refreshed; otherwise only the field that matches
		// comp and whose text changed. && binds tighter than ||, so a null comp refreshes every
		// label regardless of isTextChanged.
		if (comp == null || comp.equals(this.txt_vett.get("catpro_1_iniz"))
				&& this.txt_vett.get("catpro_1_iniz").isTextChanged())
			Catprod.findrecord_obj(this.conn, this.txt_vett.get("catpro_1_iniz"), this.lbl_catpro_1_iniz_des,
					Globs.STR_TUTTE);
		if (comp == null || comp.equals(this.txt_vett.get("catpro_2_iniz"))
				&& this.txt_vett.get("catpro_2_iniz").isTextChanged())
			Catprod.findrecord_obj(this.conn, this.txt_vett.get("catpro_2_iniz"), this.lbl_catpro_2_iniz_des,
					Globs.STR_TUTTE);
		if (comp == null || comp.equals(this.txt_vett.get("catpro_3_iniz"))
				&& this.txt_vett.get("catpro_3_iniz").isTextChanged())
			Catprod.findrecord_obj(this.conn, this.txt_vett.get("catpro_3_iniz"), this.lbl_catpro_3_iniz_des,
					Globs.STR_TUTTE);
		if (comp == null || comp.equals(this.txt_vett.get("gruppo_pro_iniz"))
				&& this.txt_vett.get("gruppo_pro_iniz").isTextChanged())
			Grpprod.findrecord_obj(this.conn, this.txt_vett.get("gruppo_pro_iniz"), this.lbl_gruppo_pro_iniz_des,
					Globs.STR_TUTTI);
		if (comp == null || comp.equals(this.txt_vett.get("fornabit_1_iniz"))
				&& this.txt_vett.get("fornabit_1_iniz").isTextChanged())
			Clifor.findrecord_obj(this.conn, Clifor.TYPE_FOR, this.txt_vett.get("fornabit_1_iniz"),
					this.lbl_fornabit_1_iniz_des, Globs.STR_TUTTI);
		if (comp == null || comp.equals(this.txt_vett.get("fornabit_2_iniz"))
				&& this.txt_vett.get("fornabit_2_iniz").isTextChanged())
			Clifor.findrecord_obj(this.conn, Clifor.TYPE_FOR, this.txt_vett.get("fornabit_2_iniz"),
					this.lbl_fornabit_2_iniz_des, Globs.STR_TUTTI);
		if (comp == null || comp.equals(this.txt_vett.get("codiva_pro_iniz"))
				&& this.txt_vett.get("codiva_pro_iniz").isTextChanged())
			Tabiva.findrecord_obj(this.conn, this.txt_vett.get("codiva_pro_iniz"), this.lbl_codiva_pro_iniz_des,
					Globs.STR_TUTTE);
		if (comp == null
				|| comp.equals(this.txt_vett.get("marca_pro_iniz")) && this.txt_vett.get("marca_pro_iniz").isTextChanged())
			Tabmarca.findrecord_obj(this.conn, this.txt_vett.get("marca_pro_iniz"), this.lbl_marca_pro_iniz_des,
					Globs.STR_TUTTE);
		if (comp == null || comp.equals(this.txt_vett.get("modello_pro_iniz"))
				&& this.txt_vett.get("modello_pro_iniz").isTextChanged())
			Tabmodello.findrecord_obj(this.conn, this.txt_vett.get("modello_pro_iniz"), this.lbl_modello_pro_iniz_des,
					Globs.STR_TUTTI);
	}

	/**
	 * Prepares text for a single-quoted SQL literal by doubling backslashes and single quotes;
	 * null becomes the empty string. Example: a\b'c becomes a\\b''c.
	 */
	private static String sqlText(String text) {
		if (text == null)
			return "";
		return text.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Both the "Primo" and "Ultimo" buttons call this, so any header sort is discarded and the
	 * list falls back to anapro_code ascending or descending.
	 */
	public void setOrderBy(boolean inverso) {

		// Metto il default
		this.ORDERBY = " ORDER BY " + "anapro_code";

		// false keeps the default ascending order by code.
		if (!inverso)
			return;

		// Splitting keeps the code ready for clauses with several columns; with the default clause
		// there is a single piece, " ORDER BY anapro_code", which gains " DESC".
		String[] tmp_orderby = this.ORDERBY.split(",", -1);
		if (tmp_orderby != null) {
			this.ORDERBY = "";
		} else
			return;

		// Each piece flips direction: ASC becomes DESC, DESC becomes ASC, and a piece without a
		// direction gets DESC; pieces naming the check column are dropped.
		for (int x = 0; x < tmp_orderby.length; x++) {

			// La colonna di selezione non entra nell'ordinamento
			if (tmp_orderby[x].contains("selprod_check"))
				continue;

			if (tmp_orderby[x].contains(" ASC"))
				tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
			else if (tmp_orderby[x].contains(" DESC"))
				tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
			else
				tmp_orderby[x] = tmp_orderby[x].concat(" DESC");

			// Pieces are joined back with commas, the last one without a trailing comma.
			if (x == tmp_orderby.length - 1)
				this.ORDERBY = this.ORDERBY.concat(tmp_orderby[x]);
			else
				this.ORDERBY = this.ORDERBY.concat(tmp_orderby[x] + ",");
		}
	}

	/**
	 * Settaggio degli eventi
	 */
	public void settaeventi() {

		/*----------------------------------------------------------------------
		| Setto gli eventi sui componenti della dialog
		-----------------------------------------------------------------------*/
		List<Component> vettFocus = Globs.getFocusComponents(this.panel_total_search);
		// The filter panel becomes its own focus cycle, traversed in the order given by
		// MyFocusPanelPolicy over its focusable components.
		this.panel_total_search.setFocusCycleRoot(true);
		this.panel_total_search.setFocusTraversalPolicy(new MyFocusPanelPolicy(vettFocus));
		for (int y = 0; y < vettFocus.size(); y++)
			vettFocus.get(y).addFocusListener(this.focusListener);

		// Aggiungi evento ENTER al contentPane della form in modo che su ogni
		// componente abbia lo stesso stato
		Set forwardKeys = this.panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		// Enter is added as a forward focus key and Shift+Enter as a backward one; the sets are
		// copied first because getFocusTraversalKeys returns an unmodifiable set. This applies
		// only inside the filter panel.
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		this.panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

		Set backwardKeys = this.panel_total_search.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
		this.panel_total_search.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

		// Aggiungo keyevent escape
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Bound on the root pane with WHEN_IN_FOCUSED_WINDOW so Escape closes the dialog whichever
		// component has focus; valoresel becomes null, so showDialog returns null.
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				// valoresel=null e dispose() sono gli stessi di ret(value)=false
				Popup_RicercaProdCheck.this.ret = false;
				Popup_RicercaProdCheck.valoresel = null;
				Popup_RicercaProdCheck.this.dispose();
			}
		});

		// The description font is derived from the price label's original font before that font is
		// enlarged, giving +3 points for the description and +6 for the price.
		this.lbl_vett.get("prezzofin_desc").setFont(this.lbl_vett.get("prezzofin").getFont().deriveFont(
				(float) this.lbl_vett.get("prezzofin").getFont().getSize() + 3));
		this.lbl_vett.get("prezzofin").setFont(this.lbl_vett.get("prezzofin").getFont().deriveFont(
				(float) this.lbl_vett.get("prezzofin").getFont().getSize() + 6));

		this.lbl_vett.get("prezzofin").setBackground(Color.decode("#99FFD5"));
		this.lbl_vett.get("desclistin").setBackground(Color.decode("#FFEFCE"));

		this.context.addComponentListener(new ComponentAdapter() {

			// Every resize, including the setBounds done by sizeDialog, saves the size under this
			// class name; sizeDialog reads it back on the next opening if it fits the screen.
			public void componentResized(ComponentEvent e) {
				MyHashMap values = new MyHashMap();
				values.put("parapps_dlgdimw", context.getSize().width);
				values.put("parapps_dlgdimh", context.getSize().height);
				Parapps.setRecord(context, context.getClass().getSimpleName(), values);
			}
		});

		// Aggiungo un evento sulla tabella per la pressione invio
		Action enterNext = new AbstractAction() {
			// Enter in the table confirms through btn_conferma instead of moving to the next row.
			public void actionPerformed(ActionEvent e) {
				tableprod.getSelectedRow();
				btn_conferma.doClick();
			}
		};
		// Bound in both the ancestor and the focused input maps so Enter confirms whether the
		// table itself or a component inside it, such as a cell editor, has focus.
		this.tableprod.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		this.tableprod.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		this.tableprod.getActionMap().put("enterNext", enterNext);

		// Gestisco lo scorrimento delle pagine con i tasti pagina e frecce
		this.tableprod.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
			}

			// Paging reacts on key release, after the table has already moved the selection: Page
			// Up/Down change page, Up on the first row goes back a page and Down on the last row
			// goes forward, each guarded by the button's own checks.
			public void keyReleased(KeyEvent evt) {
				// Pagina Su
				if (evt.getKeyCode() == KeyEvent.VK_PAGE_UP) {
					btntab_prev.doClick();
					evt.consume();

					// Pagina GIU
				} else if (evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					btntab_next.doClick();
					evt.consume();

				} else if (evt.getKeyCode() == KeyEvent.VK_UP) {
					// Se è la prima riga
					if (tableprod.getSelectedRow() == 0) {
						btntab_prev.doClick();
						evt.consume();
					}

				} else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
					// Se è l'ultima riga
					if (tableprod.getSelectedRow() == tableprod.getRowCount() - 1) {
						btntab_next.doClick();
						evt.consume();
					}
				}
			}

			public void keyTyped(KeyEvent evt) {
			}
		});

		// Aggiunge l'evento sulla selezione di una riga della tabella
		this.tableprod.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// Loads the details of the newly highlighted row; intermediate events while the
			// selection is still adjusting are skipped.
			public void valueChanged(ListSelectionEvent event) {

				if (event.getValueIsAdjusting())
					return;

				int numrow = tableprod.getSelectedRow();
				tableprod.getSelectedColumn();

				// getRowAt gives null for -1, which happens when a reload clears the page and its
				// selection, so the detail panels keep the values reset by the last MyTaskDati.
				MyHashMap row = tableprod_model.getRowAt(numrow, false);
				if (row == null)
					return;

				// Caricamento dei dati dell'articolo selezionato
				if (taskdati != null && !taskdati.getState().equals(SwingWorker.StateValue.DONE))
					taskdati.cancel(true);
				// An unfinished detail task is cancelled first; its done() also checks it is still
				// the current task, so a slow old lookup cannot overwrite the labels of a newer
				// row.
				taskdati = new MyTaskDati(row);
				taskdati.execute();
			}
		});

		// Eventi sull'header della tabella
		this.tableprod.getTableHeader().addMouseListener(new MouseAdapter() {

			// Column widths are copied into lp.LARGCOLS only when isColWidthChanged has been set.
			public void mouseReleased(MouseEvent evt) {
				// Memorizzo le larghezze delle colonne se sono state modificate
				if (isColWidthChanged) {
					for (int x = 0; x < tableprod.getColumnModel().getColumnCount(); x++)
						lp.LARGCOLS[x] = tableprod.getColumnModel().getColumn(x).getPreferredWidth();
					isColWidthChanged = false;
				}
			}

			// A single header click sorts by that column when it is sortable: not the check
			// column, flagged in ORDER_COLS, or, when ORDER_COLS is null, indexed in anapro or a
			// LEFT JOIN table.
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 1) {
					// The header index is used directly as an index into DATA_COLS and ORDER_COLS.
					TableColumnModel colModel = ((JTableHeader) evt.getSource()).getTable().getColumnModel();
					int col = colModel.getColumnIndexAtX(evt.getX());

					// Test: è possibile ordinare la colonna?
					String[] tempcols = lp.DATA_COLS;
					if (col >= tempcols.length)
						return;
					String colsel = tempcols[col];
					if (colsel.indexOf(".") != -1)
						colsel = colsel.substring(colsel.indexOf(".") + 1); // colonna senza il nome della tabella
					if (colsel.contains("selprod_check"))
						return; // Colonna di selezione non ordinabile
					// initialize sets ORDER_COLS, so this branch decides; the index lookup below
					// runs only when ORDER_COLS is null.
					if (lp.ORDER_COLS != null) {
						if (col >= lp.ORDER_COLS.length)
							return;
						if (!lp.ORDER_COLS[col])
							return;
					} else {
						// Verifico se il campo è fra gli indici della tabella prima di cliccare
						Boolean block = true;
						// Without ORDER_COLS a column is sortable only if it appears in the
						// table's indexes, so sorting goes through an index.
						ArrayList<String> indexes = Globs.DB.getTableIndexes(lp.TAB_NAME);
						if (indexes.contains(colsel))
							block = false;

						if (!lp.JOIN.isEmpty()) {
							// Intercetto i campi per indici che provengono dal JOIN con tabelle
							ArrayList<String> table_join = new ArrayList<>();
							// Intercetto la posizione delle tabelle in modo che poi possa analizzare i
							// singoli campi
							int start = lp.JOIN.toUpperCase().indexOf("LEFT JOIN ", 0) + "LEFT JOIN ".length();
							// Table names are the text between each "LEFT JOIN " and the next " ON
							// ". For " LEFT JOIN giacen ON a=b LEFT JOIN tabiva ON c=d" this
							// yields "giacen" then "tabiva"; when no further " ON " exists, end
							// becomes -1 and the loop stops.
							int end = lp.JOIN.toUpperCase().indexOf(" ON ", 0);

							// The catch ends the scan if an inconsistent pair of positions makes
							// substring throw.
							while (end != -1) {
								try {
									table_join.add(lp.JOIN.substring(start, end));
									start = lp.JOIN.toUpperCase().indexOf("LEFT JOIN ", end + 1) + "LEFT JOIN ".length();
									end = lp.JOIN.toUpperCase().indexOf(" ON ", end + 1);
								} catch (StringIndexOutOfBoundsException e) {
									break; // Sono arrivato alla fine quindi ho trovato già tutte le tabelle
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

					// The direction toggles on the previous clause, not on the column: the default
					// clause has neither keyword so the first click gives DESC, e.g. " ORDER BY
					// anapro_descript DESC"; the next click on any column gives ASC.
					ordercol = col;
					if (ORDERBY.contains(" DESC"))
						ORDERBY = " ORDER BY " + tempcols[col] + " ASC";
					else if (ORDERBY.contains(" ASC"))
						ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
					else
						ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
					// A new order always restarts from the first page.
					ROW_POSITION = 0;
					tableprod_model.addRows(false, 0);
				}
			}
		});

		// Aggiungo un eventlistener per eseguire l'operazione di ok quando su una
		// tabella si clicca due volte
		this.tableprod.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent evt) {
			}

			public void mouseReleased(MouseEvent evt) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
				// The first click of a double click has already highlighted the row, so there is a
				// row to confirm.
				if (e.getClickCount() == 2) {
					int rowsel = tableprod.getSelectedRow();
					if (rowsel == -1)
						return;

					btn_conferma.doClick();
				}
			}
		});

		// Eventi di ricerca
		this.btn_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A new search restarts from offset 0, keeping the current order and filters.
				ROW_POSITION = 0;
				tableprod_model.addRows(false, 0);
			}
		});

		this.txt_ricerca.addKeyListener(new KeyAdapter() {
			// Enter in the search field runs the search.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_ricerca.doClick();
				}
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}
		});

		this.cmb_ricerca.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Changing the column reloads from the first page and saves the index under the
				// key "Popup_RicercaProd".
				ROW_POSITION = 0;
				tableprod_model.addRows(false, 0);

				MyHashMap values = new MyHashMap();
				values.put("parapps_defcolric", cmb_ricerca.getSelectedIndex());
				Parapps.setRecord(context, "Popup_RicercaProd", values, true);
			}
		});

		this.btn_search.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Swaps in the filter panel; the table panel, its page and the ticked rows stay in
				// memory.
				getContentPane().removeAll();
				getContentPane().add(panel_total_search);
				getContentPane().repaint();
				getContentPane().revalidate();
			}
		});

		this.btn_table.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Applying the filters clears the free-text search first, so only the filter
				// fields restrict the new query.
				txt_ricerca.setText("");
				getContentPane().removeAll();
				getContentPane().add(panel_total_table);
				getContentPane().repaint();
				getContentPane().revalidate();
				btn_ricerca.doClick();
			}
		});

		this.btn_undotable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Returns to the table without reloading, so the filters just edited take effect
				// only on the next search.
				getContentPane().removeAll();
				getContentPane().add(panel_total_table);
				getContentPane().repaint();
				getContentPane().revalidate();
			}
		});

		this.btntab_first.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Back to the default ascending order by code, from offset 0.
				setOrderBy(false);
				ROW_POSITION = 0;
				tableprod_model.addRows(false, TABLE_FIRST);
			}
		});

		this.btntab_prev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				// Only when not on the first page: from ROW_POSITION 200 the list reloads at 100.
				if (ROW_POSITION > 0) {
					ROW_POSITION = ROW_POSITION - ROW_LIMIT;
					tableprod_model.addRows(false, TABLE_PREV);
				}
			}
		});

		this.btntab_next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				// Only when the page is full: with 100 rows ROW_POSITION goes from 0 to 100; a
				// page of 40 rows is taken as the last one.
				if (tableprod.getRowCount() == ROW_LIMIT) {
					ROW_POSITION = ROW_POSITION + ROW_LIMIT;
					tableprod_model.addRows(false, TABLE_NEXT);
				}
			}
		});

		this.btntab_last.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The reversed order read from offset 0 shows the last codes first, in descending
				// order.
				setOrderBy(true);
				ROW_POSITION = 0;
				tableprod_model.addRows(false, TABLE_LAST);
			}
		});

		// Eventi sul tasto Giacenze depositi
		this.btn_giacen.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Opens the stock list of every deposit for the highlighted row's code; nothing
				// happens without a highlighted row or code.
				int selrow = tableprod.getSelectedRow();
				if (selrow == -1)
					return;
				String codepro = (String) tableprod_model.getValueAt(selrow,
						tableprod_model.getColIndex("anapro_code"));
				if (codepro == null || codepro.isEmpty())
					return;
				Giacen.lista(conn, gl.applic, "Lista giacenze di tutti i depositi", codepro, null, null);
			}
		});

		// Listener sui tasti lista dei filtri
		Catprod.btnrecord_obj(conn, gl.applic, this.btn_vett.get("catpro_1_iniz"), this.txt_vett.get("catpro_1_iniz"),
				this.txt_vett.get("catpro_1_fine"), 0, this.lbl_catpro_1_iniz_des);
		// Each filter's Lista button is wired with its start field and description label;
		// initialize registers only the "_iniz" keys, so the "_fine" lookups give null, as passed
		// explicitly for marca and modello.
		Catprod.btnrecord_obj(conn, gl.applic, this.btn_vett.get("catpro_2_iniz"), this.txt_vett.get("catpro_2_iniz"),
				this.txt_vett.get("catpro_2_fine"), 0, this.lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, this.btn_vett.get("catpro_3_iniz"), this.txt_vett.get("catpro_3_iniz"),
				this.txt_vett.get("catpro_3_fine"), 0, this.lbl_catpro_3_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, this.btn_vett.get("gruppo_pro_iniz"), this.txt_vett.get("gruppo_pro_iniz"),
				this.txt_vett.get("gruppo_pro_fine"), 0, this.lbl_gruppo_pro_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, this.btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, this.txt_vett.get("fornabit_1_iniz"),
				this.txt_vett.get("fornabit_1_fine"), 0, this.lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, this.btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, this.txt_vett.get("fornabit_2_iniz"),
				this.txt_vett.get("fornabit_2_fine"), 0, this.lbl_fornabit_2_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, this.btn_vett.get("codiva_pro_iniz"), this.txt_vett.get("codiva_pro_iniz"),
				this.txt_vett.get("codiva_pro_fine"), 0, this.lbl_codiva_pro_iniz_des);
		Tabmarca.btnrecord_obj(conn, gl.applic, this.btn_vett.get("marca_pro_iniz"), this.txt_vett.get("marca_pro_iniz"),
				null, 0, this.lbl_marca_pro_iniz_des);
		Tabmodello.btnrecord_obj(conn, gl.applic, this.btn_vett.get("modello_pro_iniz"), this.txt_vett.get("modello_pro_iniz"),
				null, 0, this.lbl_modello_pro_iniz_des);

		// Eventi sui componenti di tipo MyCheckBox
		chk_vett.get("progiacpos").addActionListener(new ActionListener() {
			// Saves the "only in stock" mode as 1 or Globs.DEF_INT under "Popup_RicercaProd"; the
			// list is not reloaded here, the next search applies the check box.
			public void actionPerformed(ActionEvent evt) {
				MyHashMap values = new MyHashMap();
				if (chk_vett.get("progiacpos").isSelected())
					values.put("parapps_listmode", new Integer(1));
				else
					values.put("parapps_listmode", new Integer(Globs.DEF_INT));
				Parapps.setRecord(context, "Popup_RicercaProd", values);
			}
		});

		// Eventi sul tasto Conferma
		this.btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Ticked rows take precedence over the highlighted row; if neither exists,
				// valoresel stays null.
				Popup_RicercaProdCheck.valoresel = null;
				if (tableprod_model.vett_sel == null || tableprod_model.vett_sel.size() <= 0) {
					// Se ha selezionato un record tramite il doppio click
					if (tableprod.getSelectedRow() != -1) {
						// Vettore dei risultati
						Popup_RicercaProdCheck.valoresel = new ArrayList<MyHashMap>();
						Popup_RicercaProdCheck.valoresel.add(tableprod_model.getRowAt(tableprod.getSelectedRow(), false));
					}
				} else {
					// A new list holding the same row maps as vett_sel, so later changes to
					// vett_sel do not change what showDialog returns.
					Popup_RicercaProdCheck.valoresel = new ArrayList<MyHashMap>();
					Popup_RicercaProdCheck.valoresel.addAll(tableprod_model.vett_sel);
				}
				Popup_RicercaProdCheck.this.ret = true;
				Popup_RicercaProdCheck.this.dispose();
			}
		});

		// Eventi sul tasto Esci
		this.btn_esci.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Cancelling makes showDialog return null.
				Popup_RicercaProdCheck.valoresel = null;
				Popup_RicercaProdCheck.this.ret = false;
				Popup_RicercaProdCheck.this.dispose();
			}
		});

		// Setta Evento Dialog in caso di cambiamento di testo in un text field e in
		// caso di pressione tasto ENTER
		Globs.gest_event(this.txt_vett.get("catpro_1_iniz"), this.btn_vett.get("catpro_1_iniz"), null);
		// Only the category, group and fornabit fields are linked to their buttons here; the iva,
		// marca and modello fields are not.
		Globs.gest_event(this.txt_vett.get("catpro_2_iniz"), this.btn_vett.get("catpro_2_iniz"), null);
		Globs.gest_event(this.txt_vett.get("catpro_3_iniz"), this.btn_vett.get("catpro_3_iniz"), null);
		Globs.gest_event(this.txt_vett.get("gruppo_pro_iniz"), this.btn_vett.get("gruppo_pro_iniz"), null);
		Globs.gest_event(this.txt_vett.get("fornabit_1_iniz"), this.btn_vett.get("fornabit_1_iniz"), null);
		Globs.gest_event(this.txt_vett.get("fornabit_2_iniz"), this.btn_vett.get("fornabit_2_iniz"), null);
	}

	// ------------------------------------------------------------------
	// - Ascoltatore per gestire i controlli con il mouse : OnFocus...
	// ------------------------------------------------------------------
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent evt) {

			if (!(evt.getSource() instanceof MyTextField))
				return;
			MyTextField obj = (MyTextField) evt.getSource();
		}

		/**
		 * Focus changes of components other than text fields are ignored.
		 */
		public void focusLost(FocusEvent evt) {

			if (!(evt.getSource() instanceof MyTextField))
				return;
			MyTextField obj = (MyTextField) evt.getSource();
			// settaText acts only if this field's text changed, so tabbing through unchanged
			// fields causes no lookups.
			settaText(evt.getComponent());
		}
	}

	// =========================================================================
	// - Class MyTableInputModel
	// =========================================================================
	class MyTableInputModel extends AbstractTableModel {

		private static final long serialVersionUID = 1;

		// - Dichiarazione Attributi Private di Classe
		private MyTableInput TABLE = null;

		/**
		 * vett_std holds only the rows of the current page, refilled on every load; vett_sel holds
		 * copies of the ticked rows from any page, matched by anapro_code.
		 */
		private ArrayList<MyHashMap> vett_std = null; // Vettore dei dati della lista, a differenza del vettore
														// sotto che è dei soli dati in selezione
		private ArrayList<MyHashMap> vett_sel = null; // Vettore raccolta dati di selezione

		/**
		 * The model installs itself on the table it is given, so the table reads rows and columns
		 * from here.
		 */
		public MyTableInputModel(MyTableInput table) {
			this.TABLE = table;

			if (this.TABLE != null)
				this.TABLE.setModel(this);
		}

		/**
		 * Allocates both buffers, sets the column arrays for the mode, fires a structure change so
		 * the table rebuilds its columns, then sets the check header, widths and dialog size
		 * before loading the first page with init true.
		 */
		public void init() {

			// Alloco il buffer di immagazzinamento.
			this.vett_std = new ArrayList<MyHashMap>();
			this.vett_sel = new ArrayList<MyHashMap>();

			// NON SONO IMPOSTABILI IN FASE DI DESIGN ---------
			if (TYPE_OPT.equals(TYPE_SEL)) {

				// LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS are parallel arrays of 12 entries;
				// index 0 is the check column in both modes.
				this.TABLE.lp.LARGCOLS = new Integer[] { 30, 150, 400, 120, 60, 50, 70, 70, 70, 70, 70, 70 };
				this.TABLE.lp.NAME_COLS = new String[] { "", "Codice", "Descrizione", "Riferim. Fornitore", "Um",
						"Iva", "Gruppo", "Cat. 1", "Cat. 2", "Cat. 3", "Forn. Abit. 1", "Forn. Abit. 2" };
				this.TABLE.lp.DATA_COLS = new String[] { "selprod_check", "anapro_code", "anapro_descript",
						"anapro_riforn", "anapro_unitamis", "anapro_iva", "anapro_gruppo", "anapro_categ_1",
						"anapro_categ_2", "anapro_categ_3", "anapro_fornabit_1", "anapro_fornabit_2" };

				// @formatter:off
				this.TABLE.lp.ABIL_COLS = new Boolean[] { true, false, false, false, false, false, false, false, false,
						false, false, false };
				// @formatter:on

			} else if (TYPE_OPT.equals(TYPE_VIS)) {

				// In view mode the check column stays in the model but with width 0, and no column
				// is editable.
				this.TABLE.lp.LARGCOLS = new Integer[] { 0, 150, 400, 120, 60, 50, 70, 70, 70, 70, 70, 70 };
				this.TABLE.lp.NAME_COLS = new String[] { "", "Codice", "Descrizione", "Riferim. Fornitore", "Um",
						"Iva", "Gruppo", "Cat. 1", "Cat. 2", "Cat. 3", "Forn. Abit. 1", "Forn. Abit. 2" };
				this.TABLE.lp.DATA_COLS = new String[] { "selprod_check", "anapro_code", "anapro_descript",
						"anapro_riforn", "anapro_unitamis", "anapro_iva", "anapro_gruppo", "anapro_categ_1",
						"anapro_categ_2", "anapro_categ_3", "anapro_fornabit_1", "anapro_fornabit_2" };

				// @formatter:off
				this.TABLE.lp.ABIL_COLS = new Boolean[] { false, false, false, false, false, false, false, false, false,
						false, false, false };
				// @formatter:on
			}

			// Must run before the header renderer and widths are set, because those address the
			// columns that the table creates from the new arrays.
			super.fireTableStructureChanged();

			// Setto i listener sull'header
			TABLE.getColumnModel().getColumn(getColIndex("selprod_check"))
					.setHeaderRenderer(new CheckBoxHeader(getColIndex("selprod_check")));

			// Widths are set first because sizeDialog sums them when LARGFORM is 0.
			this.sizeColumns(); // Setto la dimensione delle colonne
			this.sizeDialog(); // Setto la dimensione della dialog

			// init true makes MyTaskList read the table's column names and apply the default
			// order.
			this.addRows(true, 0);
		}

		/**
		 * Width is LARGFORM, or when that is 0 the sum of column widths plus 50; a width over the
		 * screen becomes 80% of it; height is half the screen; a saved size replaces both when it
		 * fits the screen; the dialog is then centred.
		 */
		public void sizeDialog() {

			// Setta la dimensione della dialog in base al campo LARGFORM e, se questo è
			// zero, in base alla dimensione delle colonne
			int fWidth = 500;
			int fHeight = 500;

			// Example in selection mode: 30+150+400+120+60+50+6*70 = 1230, plus 50 gives 1280.
			if (this.TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for (int x = 0; x < tableprod.getColumnModel().getColumnCount(); x++)
					fWidth += tableprod.getColumnModel().getColumn(x).getWidth();
				fWidth += 50;
			} else
				fWidth = this.TABLE.lp.LARGFORM;
			// On a screen 1024 pixels wide, 1280 becomes 1024 - (1024*20)/100 = 1024 - 204 = 820.
			if (fWidth > Globs.SCREENRES.width)
				fWidth = Globs.SCREENRES.width - ((Globs.SCREENRES.width * 20) / 100);
			fHeight = (Globs.SCREENRES.height) / 2;

			// A saved size is used only when both values differ from Globs.DEF_INT and neither
			// exceeds the screen.
			if (parapps != null && !parapps.getInt("parapps_dlgdimw").equals(Globs.DEF_INT)
					&& !parapps.getInt("parapps_dlgdimh").equals(Globs.DEF_INT)
					&& parapps.getInt("parapps_dlgdimw").compareTo(Globs.SCREENRES.width) <= 0
					&& parapps.getInt("parapps_dlgdimh").compareTo(Globs.SCREENRES.height) <= 0) {
				// Se è definito posso intercettare il valore
				fWidth = parapps.getInt("parapps_dlgdimw");
				fHeight = parapps.getInt("parapps_dlgdimh");
			}
			// Setto la posizione della dialog (in modo che sia centrata nello schermo)
			int x = (Globs.SCREENRES.width - fWidth) / 2;
			// Centre: on a 1024x768 screen with 820x384 the dialog sits at (102, 192).
			int y = (Globs.SCREENRES.height - fHeight) / 2;

			// Setto la dimensione della dialog
			Popup_RicercaProdCheck.this.context.setBounds(x, y, fWidth, fHeight);
		}

		public void sizeColumns() {

			// -------------------------------------------------------
			// - Setto la grandezza di ogni singola colonna
			// -------------------------------------------------------
			for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
				// Minimum, current and preferred width all take the same value, so a column cannot
				// be dragged narrower than its configured width.
				this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}

		/**
		 * The column count follows NAME_COLS; 0 before the arrays exist.
		 */
		public int getColumnCount() {
			return this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length;
		}

		/**
		 * Number of ticked rows across all pages.
		 */
		public int getRowSelCount() {
			return this.vett_sel == null ? 0 : this.vett_sel.size();
		}

		public int getRowCount() {
			return this.vett_std == null ? 0 : this.vett_std.size();
		}

		/**
		 * findColumn matches header captions (NAME_COLS), unlike getColIndex, which matches data
		 * keys.
		 */
		public Integer getColIndexModel(String columnName) {

			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		/**
		 * Finds a data key in DATA_COLS; -1 when absent.
		 */
		public Integer getColIndex(String columnName) {

			int columnIndex = -1;
			for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) {
				if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			return this.TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * The class of the whole column is taken from the first row's value, so selprod_check,
		 * stored as Boolean, is drawn as a check box; with no rows, or a missing or null value,
		 * Object is reported.
		 */
		public Class getColumnClass(int columnIndex) {

			if (this.vett_std == null)
				return Object.class;

			// Intercetto semplicemente il tipo per passarlo a tutta la colonna e poi
			// l'oggetto reale lo interpreto in base a quello richiesto
			if (this.vett_std.size() > 0 && this.vett_std.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
				if (this.vett_std.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null)
					return this.vett_std.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
				return Object.class;
			} else
				return Object.class;
		}

		public String getColumnName(int columnIndex) {
			return this.TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Rows and columns outside the table are ignored; otherwise the cell is selected and
		 * scrolled into view, with focus moved to the table only when focustable is true.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {

			if (row < 0 || row >= this.TABLE.getRowCount())
				return;
			if (col < 0 || col >= this.TABLE.getColumnCount())
				return;

			// Questo mi consente di riportare il focus sulla tabella mi posiziono sulla
			// tabella, seleziono la riga e visualizzo il rettangolo.
			if (focustable)
				this.TABLE.requestFocusInWindow();

			this.TABLE.setRowSelectionInterval(row, row);
			this.TABLE.setColumnSelectionInterval(col, col);

			// Scrollo fino al punto scelto
			this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));

		}

		/**
		 * Searches only the current page, case-insensitively and literally (Pattern.quote),
		 * starting at the row after the highlighted one and wrapping. With 5 rows and row 2
		 * highlighted the order is 3, 4, 0, 1, 2; the first matching cell is selected, and nothing
		 * changes when none matches.
		 */
		public void searchText(String text) {

			if (this.TABLE.getRowCount() == 0)
				return;

			Boolean trovato = false;
			int rowIndex = this.TABLE.getSelectedRow();
			if (rowIndex == -1)
				rowIndex = 0;
			// With no row highlighted, rowIndex becomes 0 and then 1, so row 0 is checked last.
			if ((rowIndex + 1) < this.TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;

			int findrow = rowIndex;
			int findcol = 0;
			// The loop ends on a match or when the scan returns to the starting row.
			while (!trovato) {
				for (findcol = 0; findcol < this.TABLE.getColumnCount(); findcol++) {

					String strtable = String.valueOf(this.TABLE.getValueAt(findrow, findcol));
					// String.valueOf turns a null cell into "null", which is matched as text.
					if (strtable != null)
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
				}
				if (trovato)
					break;

				findrow++;
				if (findrow == this.TABLE.getRowCount())
					findrow = 0;
				if (findrow == rowIndex)
					break;
			}

			if (trovato)
				this.setSelectedCell(findrow, findcol, false);
		}

		/**
		 * vettsel chooses between the ticked rows and the current page; indexes out of range or a
		 * missing buffer give null.
		 */
		public MyHashMap getRowAt(int rowIndex, boolean vettsel) {

			ArrayList<MyHashMap> vett = null;
			if (vettsel)
				vett = this.vett_sel;
			else
				vett = this.vett_std;

			if (vett == null || rowIndex < 0 || rowIndex >= vett.size())
				return null;
			return vett.get(rowIndex);
		}

		/**
		 * Linear scan of the ticked rows by anapro_code; null or empty entries are skipped; -1
		 * when not found or before init.
		 */
		public int findRowSel(MyHashMap values) {

			int index = -1;
			if (this.vett_sel == null)
				return index;
			for (int x = 0; x < this.vett_sel.size(); x++) {
				if (this.vett_sel.get(x) == null || this.vett_sel.get(x).isEmpty())
					continue;

				// Eseguo il controllo sulla chiave primaria
				if (this.vett_sel.get(x).getString("anapro_code").equals(values.getString("anapro_code"))) {
					index = x;
					break;
				}
			}
			return index;
		}

		/**
		 * Rows past the end give ""; a missing key or null value gives null; any other stored
		 * value is returned as it is.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {

			Object ret = null;
			if (rowIndex >= this.vett_std.size())
				return "";

			if (this.vett_std.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {

				Object value = this.vett_std.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";

				if (value != null) {

					// Ritorno subito l'oggetto se lo riconosco altrimenti lo considero stringa
					ret = value;

					// ----- Integer
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;

						// ----- Double
					} else if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;

						// ----- String
					} else if (value instanceof String) {
						str_val = (String) value;
						ret = str_val;
					}
				}
			}
			return ret;
		}

		/**
		 * Writes the value into the page row; for the check column it also keeps vett_sel in step:
		 * unticking removes the matching copy, ticking adds a copy unless the code is already
		 * there.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < 0 || rowIndex >= this.vett_std.size())
				return;

			// Aggiorno il vettore
			this.vett_std.get(rowIndex).put(this.getColName(columnIndex), aValue);

			// Controllo se a quella riga s'è accoppiato un valore nel vettore
			// di selezione
			int idxsel = this.findRowSel(this.vett_std.get(rowIndex));
			// --- Selezione di una riga
			if (this.getColName(columnIndex).equals("selprod_check")) {
				// The check column editor supplies Boolean values, and itemStateChanged passes a
				// boolean, so the cast holds for this column.
				if (!(Boolean) aValue) {
					// --- Deselezione di una riga
					if (idxsel != -1) // Se è dentro lo cancello
						this.vett_sel.remove(idxsel);
				} else {
					if (idxsel == -1) { // Se non è presente lo aggiungo

						// A copy taken at tick time is stored, so the row returned later does not
						// change when the page row is rebuilt by a reload.
						MyHashMap tmp = new MyHashMap();
						tmp.putAll(this.vett_std.get(rowIndex));
						this.vett_sel.add(tmp);
					}
				}
			}

			// Refresh della tabella
			super.fireTableDataChanged();
			// fireTableDataChanged clears the selection, so the edited cell is selected again and
			// focus brought back to the table.
			this.setSelectedCell(rowIndex, columnIndex, false);
			this.TABLE.requestFocusInWindow();
		}

		/**
		 * Calls made while a list task is still running are dropped; callers set ROW_POSITION and
		 * ORDERBY before calling.
		 */
		public void addRows(boolean init, Integer dir) {

			// Lanciare la query solamente se il task precedente è stato terminato
			if (tasklist != null && !tasklist.isDone())
				return;

			// The MyTaskList constructor runs now, on the calling thread, clearing the page and
			// starting the progress panel; execute is deferred to the event queue.
			tasklist = new MyTaskList(init, dir);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tasklist.execute();
				}
			});
		}

		/**
		 * vettsel picks the buffer to clear; a missing buffer is created empty; the table is
		 * refreshed only when update is true.
		 */
		public void delAllRow(boolean vettsel, boolean update) {

			if (vettsel) {
				if (this.vett_sel != null)
					this.vett_sel.clear();
				else
					this.vett_sel = new ArrayList<MyHashMap>();
			} else {
				if (this.vett_std != null)
					this.vett_std.clear();
				else
					this.vett_std = new ArrayList<MyHashMap>();
			}
			if (update)
				super.fireTableDataChanged();
		}

		/**
		 * Editability comes from ABIL_COLS, so only the check column in selection mode can be
		 * edited; column indexes beyond the array are never editable.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {

			if (rowIndex < 0 || this.vett_std == null || columnIndex >= this.TABLE.lp.ABIL_COLS.length)
				return false;

			// Abilitazione della colonna
			Boolean abilit = false;
			abilit = this.TABLE.lp.ABIL_COLS[columnIndex];

			return abilit;
		}

	} // End Class MyTableInputModel
		// -----------------------------------------------------------------------

	// =========================================================================
	// - Task per filtrare la lista dei dati
	// =========================================================================
	class MyTaskList extends SwingWorker<Object, Object> {

		/**
		 * Full SELECT text, kept in a field so the helper thread in doInBackground can read it.
		 */
		private String query = Globs.DEF_STRING;
		/**
		 * Set to Globs.RET_CANCEL by the cancel handler.
		 */
		private String ret = Globs.RET_OK;
		private DatabaseActions tab = null;
		private ResultSet rs = null;

		private boolean init = false;
		/**
		 * Paging direction stored for the task.
		 */
		private Integer DIR = 0;

		/**
		 * Emptying the page with a table refresh before the background work starts means rows from
		 * the previous page are never shown while the new ones arrive.
		 */
		public MyTaskList(boolean init, Integer dir) {

			this.init = init;
			DIR = dir;
			tableprod_model.delAllRow(false, true);
			progress.init(0, 100, 0, true);
		}

		/**
		 * Builds and runs the query for one page, converts each result row into a MyHashMap with
		 * its tick state, and returns a Globs result code.
		 */
		@Override
		protected String doInBackground() {

			try {
				// Recupero i val
				setMessage(1, "Esecuzione query...");

				// The "only in stock" filter needs both the check box and a non-empty deposit code
				// in values.
				Boolean check_giacpos = false;
				if (chk_vett.get("progiacpos").isSelected() && values != null && !values.isEmpty()
						&& !values.getString("giacen_codedep").isEmpty())
					check_giacpos = true;

				String join = Globs.DEF_STRING;
				// giacen is joined only on rows of the document's deposit, so giacen_giacatt
				// refers to that deposit.
				if (check_giacpos)
					join = join.concat(
							" LEFT JOIN giacen ON giacen_codepro = anapro_code AND giacen_codedep = '"
									+ sqlText(values.getString("giacen_codedep")) + "'");

				// Every condition is appended as " @AND ..."; the first @AND later becomes WHERE
				// and the rest AND. Because the anapro_obsoleto condition is always appended
				// first, the query always has a WHERE clause.
				String where = "";
				where = where.concat(" @AND anapro_obsoleto = " + Globs.DEF_INT);

				// A model code supplied by the caller restricts the list to that model.
				if (values != null && values.containsKey("anapro_modello"))
					where = where.concat(" @AND anapro_modello = '" + sqlText(values.getString("anapro_modello")) + "'");

				// Se il flag del documento è selezionato considero il prodotto solo se è
				// presente nel listino
				if (values != null && values.containsKey("pardoc_artlistin") && values.getBoolean("pardoc_artlistin")
						&& values.containsKey("codlis") && !Globs.checkNullEmpty(values.getString("codlis"))) {
					// With the price list flag and a resolved code, products come through a RIGHT
					// JOIN on listin, restricted to that list code and to rows with a product
					// code.
					join = join.concat(" RIGHT JOIN listin ON anapro_code = listin_pro");
					where = where.concat(" @AND listin_code = '" + sqlText(values.getString("codlis")) + "'");
					where = where.concat(" @AND listin_pro <> ''");
				}

				// With the mandante flag and a mandante code, only products whose
				// anapro_fornabit_1 or anapro_fornabit_2 equals that numeric code are kept.
				if (values != null && values.containsKey("pardoc_artmandante") && values.getBoolean("pardoc_artmandante") && !values.getInt("tesdoc_mandantecode").equals(Globs.DEF_INT)) {
					where = where.concat(" @AND (anapro_fornabit_1" + " = " + values.getInt("tesdoc_mandantecode") + " OR "
							+ "anapro_fornabit_2" + " = " + values.getInt("tesdoc_mandantecode") + ")");
				}

				// Column names are read only on the initial load; later loads reuse them.
				if (this.init) {
					tab_cols = Globs.DB.getTableCols(conn, lp.TAB_NAME);
				}

				// Intercetto la ricerca
				ArrayList<String> ric_cols = new ArrayList<String>();
				// Index 0 (or none) searches every DATA_COLS entry from 1 that is a real column;
				// any other index searches only DATA_COLS at that index, if it is a real column.
				if (cmb_ricerca.getSelectedIndex() <= 0) {
					for (int x = 1; x < lp.DATA_COLS.length; x++)
						if (tab_cols.contains(lp.DATA_COLS[x]))
							ric_cols.add(lp.DATA_COLS[x]);
				} else if (tab_cols.contains(lp.DATA_COLS[cmb_ricerca.getSelectedIndex()])) {
					ric_cols.add(lp.DATA_COLS[cmb_ricerca.getSelectedIndex()]);
				}

				String RICERCA = "";
				// An empty search text adds no condition.
				if (!txt_ricerca.getText().isEmpty()) {

					String txtricerca = txt_ricerca.getText();
					// Text of the form dd/mm/yyyy is rewritten as yyyy-mm-dd so it can match date
					// columns stored in that order.
					if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/') {
						txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-"
								+ txtricerca.substring(0, 2);
					}
					// Escaped after the date rewrite, so the rewritten text is escaped as well.
					txtricerca = sqlText(txtricerca); // Se mi trovo degli apostrofi devo forzarli.

					// Elementi della ricerca Nome Campi da cercare e il tipo di operazione eseguire
					// e il valore

					if (ric_cols != null && ric_cols.size() > 0) {
						// Example in "Contiene" mode with text vite over two columns: " @AND
						// (anapro_code LIKE '%vite%' OR anapro_descript LIKE '%vite%')"; "Inizia
						// per" drops the leading %.
						String ricoper = " LIKE '%";
						if (cmb_ricoper.getSelectedIndex() == 1)
							ricoper = " LIKE '";
						// The OR list is wrapped in parentheses so it combines as one condition
						// with the other ANDed conditions.
						RICERCA += " @AND (";
						for (int x = 0; x < ric_cols.size(); x++) {
							if (x == ric_cols.size() - 1)
								RICERCA += ric_cols.get(x) + ricoper + txtricerca + "%')";
							else
								RICERCA += ric_cols.get(x) + ricoper + txtricerca + "%' OR ";
						}
					}
				}
				where = where.concat(RICERCA);

				// Filtri
				if (!txt_vett.get("catpro_1_iniz").getText().isEmpty()) // ----- categ_1
					where = where.concat(" @AND anapro_categ_1 = '" + sqlText(txt_vett.get("catpro_1_iniz").getText()) + "'");
				// Each non-empty filter field adds an equality test on its anapro column, with the
				// text escaped by sqlText.
				if (!txt_vett.get("catpro_2_iniz").getText().isEmpty()) // ----- categ_2
					where = where.concat(" @AND anapro_categ_2 = '" + sqlText(txt_vett.get("catpro_2_iniz").getText()) + "'");
				if (!txt_vett.get("catpro_3_iniz").getText().isEmpty()) // ----- categ_3
					where = where.concat(" @AND anapro_categ_3 = '" + sqlText(txt_vett.get("catpro_3_iniz").getText()) + "'");
				if (!txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) // ----- gruppo
					where = where.concat(" @AND anapro_gruppo = '" + sqlText(txt_vett.get("gruppo_pro_iniz").getText()) + "'");
				// When the document restricts to a mandante, the two fornabit filter fields are
				// ignored.
				if (values == null || !values.containsKey("pardoc_artmandante") || !values.getBoolean("pardoc_artmandante")) // se è stato definito un mandante i dati sono presi solamente da quel mandante
				{
					if (!txt_vett.get("fornabit_1_iniz").getText().isEmpty()) // ----- fornabit_1
						where = where
								.concat(" @AND anapro_fornabit_1 = '" + sqlText(txt_vett.get("fornabit_1_iniz").getText()) + "'");
					if (!txt_vett.get("fornabit_2_iniz").getText().isEmpty()) // ----- fornabit_2
						where = where
								.concat(" @AND anapro_fornabit_2 = '" + sqlText(txt_vett.get("fornabit_2_iniz").getText()) + "'");
				}
				if (!txt_vett.get("codiva_pro_iniz").getText().isEmpty()) // ----- codiva
					where = where.concat(" @AND anapro_iva = '" + sqlText(txt_vett.get("codiva_pro_iniz").getText()) + "'");
				if (!txt_vett.get("marca_pro_iniz").getText().isEmpty()) // ----- marca
					where = where.concat(" @AND anapro_marca = '" + sqlText(txt_vett.get("marca_pro_iniz").getText()) + "'");
				if (!txt_vett.get("modello_pro_iniz").getText().isEmpty()) // ----- modello
					where = where.concat(" @AND anapro_modello = '" + sqlText(txt_vett.get("modello_pro_iniz").getText()) + "'");

				// Keeps only rows whose stock in the joined deposit is above Globs.DEF_DOUBLE.
				if (check_giacpos) // ----- solo_giacpos
					where = where.concat(" @AND giacen_giacatt > " + Globs.DEF_DOUBLE);

				// Metto a posto dove e l'operatore connect
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");

				// Adesso aggiungo la limitazione agli elementi recuperati
				String count = ", (SELECT COUNT(*) FROM anapro" + join + where + ") AS totcount";
				// The totcount subquery repeats the FROM, JOIN and WHERE without LIMIT, so every
				// row carries the full match count; "LIMIT 200,100" returns matches 201 to 300.
				String limit = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;
				// The initial load starts from the default order; later loads keep whatever
				// ORDERBY holds.
				if (this.init)
					setOrderBy(false);
				// Resulting shape: SELECT *, (count) AS totcount FROM anapro + join + where +
				// ORDER BY + LIMIT.
				this.query = "SELECT * " + count + " FROM anapro" + join + where + ORDERBY + limit;

				tab = new DatabaseActions(context, conn, "anapro", gl.applic);

				// Eseguo la query in un thread separato
				Thread t = new Thread(new Runnable() {
					// The query runs on its own thread while this worker waits on join, so the
					// Annulla handler can reach tab.ps_query and cancel the running statement.
					public void run() {
						rs = tab.selectQuery(query);
					}
				});

				// The handler detaches itself while the confirmation is open and reattaches if the
				// user does not confirm, so clicks meanwhile do not reach it.
				progress.btn_annulla.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (progress.isCancel())
							return;

						// Togliere l'event
						progress.btn_annulla.removeActionListener(this);
						Object[] opt = { "    Si    ", "    No    " };
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
								JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						// Only the first option ("Si", index 0) confirms; "No" or closing the
						// question keeps the query running.
						if (retmsg != 0) {
							progress.btn_annulla.addActionListener(this);
							return;
						}

						// The cancel flag is set before the statement is cancelled, so the checks
						// after join return Globs.RET_CANCEL even if rows arrive.
						progress.setCancel(true);
						try {
							tab.ps_query.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
						}
					}
				});

				// join blocks this worker, not the event thread, until selectQuery returns.
				t.start();
				try {
					t.join();
				} catch (InterruptedException e1) {
					return Globs.RET_CANCEL;
				}
				// Se ha cliccato su annulla ritorna
				if (progress.isCancel())
					return Globs.RET_CANCEL;
				// A null result set means no data, and the table stays empty.
				if (rs == null)
					return Globs.RET_NODATA;

				// Read before any call to next(), from the row the cursor stands on when
				// selectQuery returns; every row carries the same count.
				ROW_TOTAL = rs.getInt("totcount");

				// Each row becomes a MyHashMap, with selprod_check true when its code is among the
				// ticked rows, so ticks reappear after paging or a new search.
				while (!rs.isAfterLast()) {
					MyHashMap row = new MyHashMap();
					row.putRowRS(rs, false);

					row.put("selprod_check", false);
					int index_sel = tableprod_model.findRowSel(row);
					if (index_sel != -1)
						row.put("selprod_check", true);

					// Rows are added to vett_std from this worker thread; the table is told in
					// done(), on the event thread.
					tableprod_model.vett_std.add(row);
					rs.next();
				}
				if (progress.isCancel())
					return Globs.RET_CANCEL;
				if (tableprod_model.vett_std == null)
					return Globs.RET_NODATA;

			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			} finally {
				// The result set is closed on every exit path, including cancellation and errors.
				try {
					if (rs != null)
						rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return Globs.RET_OK;
		}

		/**
		 * On the event thread: hides the progress panel, refreshes the table, updates the page
		 * label and selects the first row with focus, which triggers the detail loading.
		 */
		@Override
		protected void done() {

			setMessage(3, null);
			try {
				// get() rethrows failures from doInBackground, which are reported below; the
				// returned code itself is not used.
				String ret = (String) get();

				tableprod_model.fireTableDataChanged();
				// Example: ROW_POSITION 100, 100 rows shown and 250 matches give "101 - 200 di
				// 250".
				lbltab_pages.setText((ROW_POSITION + 1) + " - " + (ROW_POSITION + tableprod.getRowCount()) + " di "
						+ ROW_TOTAL);
				tableprod_model.setSelectedCell(0, 0, true); // Seleziono la prima la riga della tabella

			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}

		/**
		 * Modes 0 to 2 write the top, middle or bottom message of the progress panel; 3 closes it.
		 */
		public void setMessage(int mode, String str) {

			switch (mode) {
			case 0:
				progress.setmex(0, str); // msgtop
				break;
			case 1:
				progress.setmex(1, str); // msg
				break;
			case 2:
				progress.setmex(2, str); // msgbot
				break;
			case 3:
				progress.finish();
				break;
			}
		}
	}

	// =========================================================================
	// - Task Caricamento dati
	// =========================================================================
	class MyTaskDati extends SwingWorker<Object, Object> {

		/**
		 * Row whose details are loaded, a copy reference taken from the page at selection time.
		 */
		private MyHashMap row = null;
		/**
		 * Stock record of the row for the document's deposit, tag and colour, or null.
		 */
		private MyHashMap giacen_vett = null;
		/**
		 * Price data computed by Gest_Listin.calcola_prezzo; null when no price applies.
		 */
		private MyHashMap listin_vett = null;
		/**
		 * Unit conversion rows for the product's unit, used for the per-unit lists.
		 */
		private ArrayList<MyHashMap> umproconv_vett = null;
		/**
		 * Set when done() starts, so the delayed timer does not show the progress panel after
		 * loading is over.
		 */
		private boolean checkfine = false;

		/**
		 * Clears every detail label and list on the event thread before loading, so data of the
		 * previously highlighted row disappears at once.
		 */
		public MyTaskDati(MyHashMap row) {
			this.row = row;

			// Setto i parametri iniziali
			lbl_ubicazione.setText(Globs.DEF_STRING);
			lbl_scortamin.setText("0.00");
			lbl_lottoecon.setText("0.00");
			lbl_giacatt.setText("0.00");
			lbl_giacord.setText("0.00");
			lbl_giacimp.setText("0.00");
			lbl_giacdis.setText("0.00");
			giacumModel.removeAllElements();
			lbl_vett.get("desclistin").setText(STR_NOLISTIN);
			lbl_vett.get("prezzobase").setText("0.00");
			lbl_vett.get("ricarico").setText("0.00");
			lbl_vett.get("sconti").setText(STR_NOSCONTO);
			lbl_vett.get("prezzofin_desc").setText("Prezzo Finale");
			lbl_vett.get("prezzofin").setText("0.00");
			prezumModel.removeAllElements();

			// Attivo il progressbar
			if (Globs.TYPEPROGRESS == 0 && progress != null) {
				// The progress panel appears only if loading takes longer than Globs.DELAYPROGRESS
				// milliseconds.
				Timer t = new Timer();
				t.schedule(new TimerTask() {
					public void run() {
						if (!checkfine)
							progress.init(0, 0, 0, true);
				}}, Globs.DELAYPROGRESS);
			}
		}

		@Override
		protected String doInBackground() {

			// Rows without a code need no lookup; done() then shows the cleared values.
			if (this.row == null || Globs.checkNullEmpty(this.row.getString("anapro_code")))
				return Globs.RET_OK;

			// Recupero i val
			if (Globs.TYPEPROGRESS == 0)
				this.publish("Caricamento dati...");

			ResultSet clifor = null;
			ResultSet listin = null;
			ResultSet tabsco = null;
			ResultSet umproconv = null;

			try {
				// Recupero a lista delle unità di misura disponibili per l'articolo
				umproconv = Umproconv.findrecord(conn, this.row.getString("anapro_code"), this.row.getString("anapro_unitamis"), null);
				// Conversions for the product's code and unit.
				if (umproconv != null)
					this.umproconv_vett = DatabaseActions.getArrayListFromRS(umproconv, null, true);

				// The deposit code is passed only when values has a non-empty one; otherwise null
				// is passed.
				String codedep = null;
				if (values != null && !values.isEmpty() && !values.getString("giacen_codedep").isEmpty())
					codedep = values.getString("giacen_codedep");

				// Tag and colour default to Globs.DEF_STRING when values is missing or empty.
				String codetag = Globs.DEF_STRING;
				String codecol = Globs.DEF_STRING;

				if (values != null && !values.isEmpty()) {
					codetag = values.getString("giacen_codetag");
					codecol = values.getString("giacen_codecol");
				}

				// Giacenze
				this.giacen_vett = DatabaseActions.getMyHashMapFromRS(
						Giacen.findrecord(conn, this.row.getString("anapro_code"), codedep, codetag, codecol));

				// Faccio un controllo sull'intestario documento in modo che non esegua mai la richiesta di attributi art/clifor se non serve
				boolean checkprezzo = true;
				// Prices are looked up only when values names a clifor code other than
				// Globs.DEF_INT and a clifor_codetype other than 2.
				if (values == null || values.isEmpty() || values.getInt("clifor_code").equals(Globs.DEF_INT) || values.getInt("clifor_codetype").equals(2))
					checkprezzo = false;

				// If this record is not found, no price is computed.
				clifor = Clifor.findrecord(conn, values.getInt("clifor_codetype"), values.getInt("clifor_code"));
				if (clifor == null)
					checkprezzo = false;

				if (checkprezzo) {
					// One helper is shared by all detail tasks of this dialog.
					if (gestlis == null)
						gestlis = new Gest_Listin(conn, 0);

					// Prices are computed at the document date when one is set, otherwise at the
					// current date.
					String daterif = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
					if (values.containsKey("tesdoc_date") && !Globs.checkNullEmptyDate(values.getDateDB("tesdoc_date")))
						daterif = values.getDateDB("tesdoc_date");

					// First the price list named in the clifor record; if it gives nothing, the
					// company default list chosen by clifor_codetype: azienda_codlisven for
					// TYPE_CLI, azienda_codlisacq for TYPE_FOR, azienda_codlisint otherwise.
					listin = gestlis.getDatiListin(clifor.getString("clifor_codlis"), clifor.getInt("clifor_codetype"), clifor.getInt("clifor_code"), this.row.getString("anapro_code"));
					if (listin == null) {
						// Applico il listino di default dell'azienda se il listino non viene trovato
						if (clifor.getInt("clifor_codetype") == Clifor.TYPE_CLI)
							listin = gestlis.getDatiListin(Globs.AZIENDA.getString("azienda_codlisven"), null, null, this.row.getString("anapro_code"));
						else if (clifor.getInt("clifor_codetype") == Clifor.TYPE_FOR)
							listin = gestlis.getDatiListin(Globs.AZIENDA.getString("azienda_codlisacq"), null, null, this.row.getString("anapro_code"));
						else
							listin = gestlis.getDatiListin(Globs.AZIENDA.getString("azienda_codlisint"), null, null, this.row.getString("anapro_code"));
					}

					// The first row of the price list result becomes the price input map.
					if (listin != null) {
						listin.first();

						MyHashMap listin_val = new MyHashMap();
						listin_val.putRowRS(listin, false);

						MyHashMap valtabsconti = null;
						// A discount table is read only when both the product's and the clifor
						// record's discount codes are set, for the reference date.
						if (!Globs.checkNullEmpty(this.row.getString("anapro_sconto")) && !Globs.checkNullEmpty(clifor.getString("clifor_codsco"))) {
							tabsco = Tabscon.findrecord(conn, this.row.getString("anapro_sconto"), clifor.getString("clifor_codsco"), daterif);
							if (tabsco != null) {
								valtabsconti = new MyHashMap();
								valtabsconti.putRowRS(tabsco, false);
							}
						}

						// The map computed here supplies every price field done() reads:
						// prezzobase, listin_prezatt, listin_ricaratt, listin_scontoatt_1 to 4,
						// listin_lordiva, checktabscon and desctabscon.
						listin_vett = Gest_Listin.calcola_prezzo(daterif, 1.0, listin_val, null, null, null, valtabsconti);
					}
				}

			} catch (SQLException e) {
				// Errors are reported and the task still completes, so done() shows whatever was
				// loaded before the failure.
				Globs.gest_errore(context, e, true, false);
			} finally {
				try {
					if (clifor != null)
						clifor.close();
					if (listin != null)
						listin.close();
					if (tabsco != null)
						tabsco.close();
					if (umproconv != null)
						umproconv.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// The same code is returned on every path; done() reads the loaded fields, not this
			// value.
			return Globs.RET_OK;
		}

		@Override
		protected void done() {

			// Set before the staleness check so this task's timer never opens the progress panel
			// late.
			this.checkfine = true;
			// A task cancelled or replaced by a newer row's (its done() still queued when the row
			// changed) leaves the labels and the lists to that one.
			if (this != taskdati || isCancelled())
				return;
			// Disattivo il progressbar
			if (Globs.TYPEPROGRESS == 0 && progress != null)
				progress.finish();

			// Aggiorno le giacenze
			Double giacen_giacatt = Globs.DEF_DOUBLE;
			Double giacen_giacord = Globs.DEF_DOUBLE;
			Double giacen_giacimp = Globs.DEF_DOUBLE;
			Double giacen_giacdis = Globs.DEF_DOUBLE;
			// Stock, ordered and committed quantities are rounded to 2 decimals; availability =
			// stock + ordered - |committed|, e.g. 10 + 5 - 3 = 12.
			if (this.giacen_vett != null) {
				giacen_giacatt = Globs.DoubleRound(this.giacen_vett.getDouble("giacen_giacatt"), 2);
				giacen_giacord = Globs.DoubleRound(this.giacen_vett.getDouble("giacen_qtaordfor"), 2);
				giacen_giacimp = Globs.DoubleRound(Math.abs(this.giacen_vett.getDouble("giacen_qtaimpcli")), 2);
				giacen_giacdis = (giacen_giacatt + giacen_giacord) - giacen_giacimp;

				lbl_ubicazione.setText(this.giacen_vett.getString("giacen_ubicazione"));
				lbl_scortamin.setText(Globs.convDouble(this.giacen_vett.getDouble("giacen_scortamin"), "###,##0.00", false));
				lbl_lottoecon.setText(Globs.convDouble(this.giacen_vett.getDouble("giacen_lottoecon"), "###,##0.00", false));
				lbl_giacatt.setText(Globs.convDouble(giacen_giacatt, "###,##0.00", false));
				lbl_giacord.setText(Globs.convDouble(giacen_giacord, "###,##0.00", false));
				lbl_giacimp.setText(Globs.convDouble(giacen_giacimp, "###,##0.00", false));
				lbl_giacdis.setText(Globs.convDouble(giacen_giacdis, "###,##0.00", false));
			}

			// Aggiorno l'interfaccia che riporta il listino
			String siglaval = Main.gv.sigconto;
			if (siglaval.isEmpty())
				siglaval = "\u20AC";

			// The final price caption names the product's unit, e.g. "Prezzo Finale (a PZ)".
			if (this.row != null && !this.row.getString("anapro_unitamis").isEmpty()) {
				lbl_vett.get("prezzofin_desc").setText("Prezzo Finale (a " + this.row.getString("anapro_unitamis") + ")");
			}
			// Price labels change only when a price was computed; otherwise the values reset by
			// the constructor stay.
			if (this.listin_vett != null) {
				lbl_vett.get("desclistin").setText("Listino:  " + this.listin_vett.getString("listin_code") + " - "
						+ this.listin_vett.getString("listin_descript"));

				String sconto_desc = Globs.DEF_STRING;
				if (this.listin_vett.getBoolean("checktabscon"))
					sconto_desc = "Scontistica per " + this.listin_vett.getString("desctabscon");
				else
					sconto_desc = "Scontistica da Listino";

				// Lists only the discounts that differ from Globs.DEF_DOUBLE, separated by " - ";
				// with list discounts 10 and 5 the label reads "Scontistica da Listino", then
				// "10.00 - 5.00 %".
				String str_sconti = Popup_RicercaProdCheck.STR_NOSCONTO;
				if (!this.listin_vett.getDouble("listin_scontoatt_1").equals(Globs.DEF_DOUBLE)
						|| !this.listin_vett.getDouble("listin_scontoatt_2").equals(Globs.DEF_DOUBLE)
						|| !this.listin_vett.getDouble("listin_scontoatt_3").equals(Globs.DEF_DOUBLE)
						|| !this.listin_vett.getDouble("listin_scontoatt_4").equals(Globs.DEF_DOUBLE)) {

					str_sconti = "<html><center>" + sconto_desc + "<br>";
					if (!this.listin_vett.getDouble("listin_scontoatt_1").equals(Globs.DEF_DOUBLE))
						str_sconti = str_sconti.concat(
								Globs.convDouble(this.listin_vett.getDouble("listin_scontoatt_1"), "#0.00", false));
					if (!this.listin_vett.getDouble("listin_scontoatt_2").equals(Globs.DEF_DOUBLE))
						str_sconti = str_sconti.concat(" - " + Globs
								.convDouble(this.listin_vett.getDouble("listin_scontoatt_2"), "#0.00", false));
					if (!this.listin_vett.getDouble("listin_scontoatt_3").equals(Globs.DEF_DOUBLE))
						str_sconti = str_sconti.concat(" - " + Globs
								.convDouble(this.listin_vett.getDouble("listin_scontoatt_3"), "#0.00", false));
					if (!this.listin_vett.getDouble("listin_scontoatt_4").equals(Globs.DEF_DOUBLE))
						str_sconti = str_sconti.concat(" - " + Globs
								.convDouble(this.listin_vett.getDouble("listin_scontoatt_4"), "#0.00", false));

					str_sconti = str_sconti.concat(" %</center></html>");
				}

				// The final price gets the currency sign and a note on whether the list price
				// includes VAT, from listin_lordiva.
				String descprez = " " + siglaval + "&nbsp;&nbsp;&nbsp;";
				if (!this.listin_vett.getBoolean("listin_lordiva")) {
					descprez = descprez.concat("<BR><p style=\"text-align:right;\"><small>IVA Esclusa</small></p>");
				} else {
					descprez = descprez.concat("<BR><p style=\"text-align:right;\"><small>IVA Compresa</small></p>");
				}

				lbl_vett.get("prezzobase")
						.setText(Globs.convDouble(this.listin_vett.getDouble("prezzobase"), "###,##0.00", false));
				lbl_vett.get("ricarico").setText(
						Globs.convDouble(this.listin_vett.getDouble("listin_ricaratt"), "#0.00", false));
				lbl_vett.get("sconti").setText(str_sconti);
				lbl_vett.get("prezzofin")
						.setText("<html>" + Globs.convDouble(this.listin_vett.getDouble("listin_prezatt"),
								"###,##0.00", false) + descprez + "</html>");
			}

			// Riempio il ListBox con le giacenze e i prezzi nelle varie unità di misura
			if (this.umproconv_vett != null) {

				// The currency sign is dropped from the unit lines when the list font cannot draw
				// it.
				if (!prezumList.getFont().canDisplay(siglaval.charAt(0)))
					siglaval = Globs.DEF_STRING;

				// For each conversion, stock and availability are divided by umproconv_rappconv_1
				// and the price is multiplied by it: with a factor of 12, stock 24 gives 2.00 and
				// a price of 1.50 gives 18.00.
				for (int x = 0; x < this.umproconv_vett.size(); x++) {

					MyHashMap val = this.umproconv_vett.get(x);
					if (val == null)
						continue;
					// Stock lines use the rounded values computed above and appear only when a
					// stock record exists.
					if (this.giacen_vett != null && giacumModel != null) {
						giacumModel.addElement("Giacenza in " + val.getString("umproconv_umpro_2").toUpperCase() + ":  "
								+ Globs.convDouble(
										Double.valueOf(
												giacen_giacatt.doubleValue() / val.getDouble("umproconv_rappconv_1")),
										"###,##0.00#", false));
						giacumModel
								.addElement("Disponibilità in " + val.getString("umproconv_umpro_2").toUpperCase()
										+ ":  "
										+ Globs.convDouble(
												Double.valueOf(
														giacen_giacdis.doubleValue()
																/ val.getDouble("umproconv_rappconv_1")),
												"###,##0.00#", false));
					}

					// Price lines appear only when a price was computed.
					if (this.listin_vett != null && prezumModel != null) {
						prezumModel
								.addElement("Prezzo per " + val.getString("umproconv_umpro_2").toUpperCase() + ":  "
										+ Globs.convDouble(
												Double.valueOf(
														this.listin_vett.getDouble("listin_prezatt").doubleValue()
																* val.getDouble("umproconv_rappconv_1")),
												"###,##0.00", false)
										+ siglaval);
					}

				}
			}
		}

		/**
		 * Shows the published "Caricamento dati..." text in the progress panel, only when
		 * Globs.TYPEPROGRESS is 0.
		 */
		@Override
		protected void process(List<Object> messages) {

			try {

				if (!(Globs.TYPEPROGRESS == 0))
					return;
				if (progress == null)
					return;
				for (int num = 0; num < messages.size(); num++) {
					progress.setmex(1, (String) messages.get(num));
				}

			} catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
	}

	// =========================================================================
	// - JDialog initialize
	// =========================================================================
	// * Inizializza il contenuto della Dialog
	// =========================================================================
	public void initialize() {

		// Builds both content panels, the table with its paging controls, the Giacenze and Prezzi
		// tabs, and the filter rows, registering components in the maps used by the listeners.
		this.setTitle(Lang.traduci(TITOLO));
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL widens the modality set by the constructor to every window of the toolkit.
		this.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		/*-------------------------------------
		 |	- panel_total
		 -------------------------------------*/
		this.panel_total_table = new MyPanel(null, new BorderLayout(), null);
		// The table panel is the initial content; the filter panel is built below but added only
		// when btn_search swaps it in.
		getContentPane().add(this.panel_total_table);

		// ------ panel_title
		MyPanel panel_north = new MyPanel(this.panel_total_table, BorderLayout.NORTH, null, null);
		panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));

		// ------ panel_tableprod
		MyPanel panel_tableprod = new MyPanel(this.panel_total_table, BorderLayout.CENTER, null, "");
		panel_tableprod.setLayout(new BoxLayout(panel_tableprod, BoxLayout.PAGE_AXIS));

		MyPanel panel_funzlista = new MyPanel(panel_tableprod, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

		this.panel_ricerca = new MyPanel(panel_funzlista, null, null, "");
		this.panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));

		// ------ panel_ricerca_1
		MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		this.lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", Integer.valueOf(SwingConstants.LEFT), null);

		this.cmb_ricoper = new MyComboBox(panel_ricerca_1, 15, OPER_ITEMS);
		this.txt_ricerca = new MyTextField(panel_ricerca_1, 20, "W030",
				"Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
		this.txt_ricerca.setName("txt_ricerca");
		this.btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", SwingConstants.CENTER);
		panel_ricerca_1.add(Box.createHorizontalStrut(15));
		this.cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
		this.cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
		panel_ricerca_1.add(Box.createHorizontalStrut(15));
		this.btn_search = new MyButton(panel_ricerca_1, 1, 15, null, "Ricerca avanzata",
				"Visualizza i filtri per eseguire una ricerca avanzata", 0);
		this.btn_search.setFocusable(false);

		// ------ tableprod
		int dimcolsel = 0;
		// The check column is visible only in selection mode.
		if (TYPE_OPT.equals(TYPE_SEL)) {
			dimcolsel = 30;
		}

		// MyTableInputModel.init rebuilds LARGCOLS, NAME_COLS, DATA_COLS and ABIL_COLS for the
		// mode; ORDER_COLS is set only here and keeps the check column unsortable.
		lp = new ListParams("anapro");
		lp.LARGCOLS = new Integer[] { dimcolsel, 150, 400, 120, 60, 50, 70, 70, 70, 70, 70, 70 };
		lp.NAME_COLS = new String[] { "", "Codice", "Descrizione", "Riferim. Fornitore", "Um", "Iva", "Gruppo",
				"Cat. 1", "Cat. 2", "Cat. 3", "Forn. Abit. 1", "Forn. Abit. 2" };
		lp.DATA_COLS = new String[] { "selprod_check", "anapro_code", "anapro_descript", "anapro_riforn",
				"anapro_unitamis", "anapro_iva", "anapro_gruppo", "anapro_categ_1", "anapro_categ_2", "anapro_categ_3",
				"anapro_fornabit_1", "anapro_fornabit_2" };
		lp.ORDER_COLS = new Boolean[] { false, true, true, true, true, true, true, true, true, true, true, true };
		lp.ABIL_COLS = new Boolean[] { true, false, false, false, false, false, false, false, false, false, false, false };

		// Items follow NAME_COLS from index 1, so combo index n matches DATA_COLS[n].
		this.cmb_ricerca.addItem("Tutte le colonne");
		for (int x = 1; x < lp.NAME_COLS.length; x++) {
			this.cmb_ricerca.addItem(lp.NAME_COLS[x]);
		}

		// The model installs itself on the table in its constructor.
		this.tableprod = new MyTableInput(gl, gc, lp);
		this.tableprod_model = new MyTableInputModel(this.tableprod);

		JScrollPane panel_scroll = new JScrollPane(this.tableprod);
		panel_scroll.setPreferredSize(new Dimension(900, 300));
		panel_tableprod.add(panel_scroll);

		// Progress panel shared by the list and detail tasks.
		this.progress = new MyProgressPanel(panel_tableprod);

		// ------ panel_controls
		int btn_width = 18;
		int btn_height = 18;
		MyPanel panel_controls = new MyPanel(panel_tableprod, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);

		this.btntab_first = new MyButton(panel_controls, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0);
		this.btntab_prev = new MyButton(panel_controls, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0);
		this.lbltab_pages = new MyLabel(panel_controls, 1, 0, "", Integer.valueOf(SwingConstants.CENTER), null);
		this.btntab_next = new MyButton(panel_controls, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0);
		this.btntab_last = new MyButton(panel_controls, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0);

		/*-------------------------------------
		 |	- panel_giacenze
		 -------------------------------------*/

		String str_riepgiac = "Riepilogo giacenze";
		// The stock tab title names the document's deposit, or notes that the code is not found.
		if (this.values != null && !this.values.isEmpty() && !this.values.getString("giacen_codedep").isEmpty()) {

			MyHashMap tabdepos = DatabaseActions
					.getMyHashMapFromRS(Tabdepos.findrecord(conn, values.getString("giacen_codedep")));

			if (tabdepos != null)
				str_riepgiac = str_riepgiac.concat(" deposito " + tabdepos.getString("tabdepos_code") + " - "
						+ tabdepos.getString("tabdepos_descript"));
			else
				str_riepgiac = str_riepgiac.concat(" (deposito inesistente)");
		}
		MyPanel panel_giacenze = new MyPanel(null, null, str_riepgiac);
		panel_giacenze.setLayout(new BoxLayout(panel_giacenze, BoxLayout.PAGE_AXIS));

		// panel_giacenze_oriz
		MyPanel panel_giacenze_oriz = new MyPanel(panel_giacenze, null, null);
		panel_giacenze_oriz.setLayout(new BoxLayout(panel_giacenze_oriz, BoxLayout.LINE_AXIS));

		MyPanel panel_giacenze1 = new MyPanel(panel_giacenze_oriz, null, null);
		panel_giacenze1.setLayout(new BoxLayout(panel_giacenze1, BoxLayout.PAGE_AXIS));

		MyPanel panel_corpo_totgiacen_1 = new MyPanel(panel_giacenze1, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_corpo_totgiacen_1, 1, 14, "Giacenza Attuale", Integer.valueOf(SwingConstants.RIGHT), null);
		this.lbl_giacatt = new MyLabel(panel_corpo_totgiacen_1, 1, 10, "", Integer.valueOf(SwingConstants.RIGHT), Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_1, 1, 14, "Lotto Economico", Integer.valueOf(SwingConstants.RIGHT), null);
		this.lbl_lottoecon = new MyLabel(panel_corpo_totgiacen_1, 1, 10, "", Integer.valueOf(SwingConstants.RIGHT), Globs.LBL_BORD_1);

		MyPanel panel_corpo_totgiacen_2 = new MyPanel(panel_giacenze1, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_corpo_totgiacen_2, 1, 14, "Ordinato", Integer.valueOf(SwingConstants.RIGHT), null);
		this.lbl_giacord = new MyLabel(panel_corpo_totgiacen_2, 1, 10, "", Integer.valueOf(SwingConstants.RIGHT), Globs.LBL_BORD_1);
		new MyLabel(panel_corpo_totgiacen_2, 1, 14, "Scorta minima", Integer.valueOf(SwingConstants.RIGHT), null);
		this.lbl_scortamin = new MyLabel(panel_corpo_totgiacen_2, 1, 10, "", Integer.valueOf(SwingConstants.RIGHT), Globs.LBL_BORD_1);
		
		
		MyPanel panel_corpo_totgiacen_3 = new MyPanel(panel_giacenze1, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_corpo_totgiacen_3, 1, 14, "Impegnato", Integer.valueOf(SwingConstants.RIGHT), null);
		this.lbl_giacimp = new MyLabel(panel_corpo_totgiacen_3, 1, 10, "", Integer.valueOf(SwingConstants.RIGHT), Globs.LBL_BORD_1);
		
		MyPanel panel_corpo_totgiacen_4 = new MyPanel(panel_giacenze1, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_corpo_totgiacen_4, 1, 14, "Disponibilità", Integer.valueOf(SwingConstants.RIGHT), null);
		this.lbl_giacdis = new MyLabel(panel_corpo_totgiacen_4, 1, 10, "", Integer.valueOf(SwingConstants.RIGHT), Globs.LBL_BORD_1);
		
		// Bottone per le giacenze di tutti i depositi
		this.btn_giacen = new MyButton(panel_corpo_totgiacen_4, 1, 17, null, "Giacenze depositi", "Visualizza le giacenze di tutti i depositi", -65);
		this.btn_giacen.setFocusable(false);
		
		MyPanel panel_corpo_ubicazione = new MyPanel(panel_giacenze1, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_corpo_ubicazione, 1, 14, "Ubicazione merce", Integer.valueOf(SwingConstants.RIGHT), null);
		this.lbl_ubicazione = new MyLabel(panel_corpo_ubicazione, 1, 33, "", Integer.valueOf(SwingConstants.LEFT), Globs.LBL_BORD_1);

		this.giacumModel = new DefaultListModel<String>();
		MyPanel panel_giacenze2 = new MyPanel(panel_giacenze_oriz, null, "Dettagli per Unità di Misura");
		panel_giacenze2.setLayout(new BoxLayout(panel_giacenze2, BoxLayout.PAGE_AXIS));
		// The list shows giacumModel, which MyTaskDati clears and refills for each row.
		this.giacumList = new MyList(panel_giacenze2, giacumModel, 8, 40, ListSelectionModel.SINGLE_SELECTION, 2);

		/*-------------------------------------
		 |	- panel_prezzi
		 -------------------------------------*/
		MyPanel panel_prezzi = new MyPanel(null, null, null);
		panel_prezzi.setLayout(new BoxLayout(panel_prezzi, BoxLayout.PAGE_AXIS));

		MyPanel panel_prelistin_oriz = new MyPanel(panel_prezzi, null, null);
		panel_prelistin_oriz.setLayout(new BoxLayout(panel_prelistin_oriz, BoxLayout.LINE_AXIS));

		MyPanel panel_prelistin1 = new MyPanel(panel_prelistin_oriz, null, null);
		panel_prelistin1.setLayout(new BoxLayout(panel_prelistin1, BoxLayout.PAGE_AXIS));

		// panel_desclistin
		MyPanel panel_desclistin = new MyPanel(panel_prelistin1, new FlowLayout(FlowLayout.LEFT, 2, 10), null);
		lbl_vett.put("desclistin", new MyLabel(panel_desclistin, 1, 60, STR_NOLISTIN, Integer.valueOf(SwingConstants.CENTER), Globs.LBL_BORD_1));

		// panel_prescoric
		MyPanel panel_prescoric = new MyPanel(panel_prelistin1, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		new MyLabel(panel_prescoric, 1, 20, "Prezzo Base", Integer.valueOf(SwingConstants.LEFT), null);
		lbl_vett.put("prezzobase", new MyLabel(panel_prescoric, 1, 16, "0.00", Integer.valueOf(SwingConstants.RIGHT), Globs.LBL_BORD_1));
		new MyLabel(panel_prescoric, 1, 10, "Ricarico", Integer.valueOf(SwingConstants.RIGHT), null);
		lbl_vett.put("ricarico", new MyLabel(panel_prescoric, 1, 13, "0.00", Integer.valueOf(SwingConstants.RIGHT), Globs.LBL_BORD_1));

		// panel_sconti
		MyPanel panel_sconti = new MyPanel(panel_prelistin1, new FlowLayout(FlowLayout.LEFT, 2, 4), null);
		new MyLabel(panel_sconti, 1, 20, "Sconti", Integer.valueOf(SwingConstants.LEFT), null);
		lbl_vett.put("sconti", new MyLabel(panel_sconti, 2, 40, STR_NOSCONTO, Integer.valueOf(SwingConstants.CENTER), Globs.LBL_BORD_1));

		// panel_prezzofin
		MyPanel panel_prezzofin = new MyPanel(panel_prelistin1, new FlowLayout(FlowLayout.LEFT, 2, 5), null);
		lbl_vett.put("prezzofin_desc", new MyLabel(panel_prezzofin, 1, 20, "Prezzo Finale", Integer.valueOf(SwingConstants.LEFT), null));
		lbl_vett.put("prezzofin", new MyLabel(panel_prezzofin, 2, 40, "0.00", Integer.valueOf(SwingConstants.RIGHT), Globs.LBL_BORD_1));

		pnl_vett.put("panel_prezum", new MyPanel(panel_prelistin_oriz, null, "Dettagli per Unità di Misura"));
		pnl_vett.get("panel_prezum").setLayout(new BoxLayout(pnl_vett.get("panel_prezum"), BoxLayout.PAGE_AXIS));
		this.prezumModel = new DefaultListModel<String>();
		// The list shows prezumModel, which MyTaskDati clears and refills for each row.
		this.prezumList = new MyList(pnl_vett.get("panel_prezum"), prezumModel, 8, 40, ListSelectionModel.SINGLE_SELECTION, 2);

		this.panel_tabs = new MyPanel(panel_tableprod, null, null);
		this.panel_tabs.setLayout(new BoxLayout(this.panel_tabs, BoxLayout.LINE_AXIS));

		// Tab 0 is Giacenze and tab 1 is Prezzi, the indexes used by idxtab in the constructor.
		this.tabbedpane = new MyTabbedPane(this.panel_tabs, null, 1, false, false, false);
		this.tabbedpane.aggiungiTab("Giacenze", panel_giacenze);
		this.tabbedpane.add("Prezzi", panel_prezzi);
		
		// ------ panel_tasti
		MyPanel panel_tasti = new MyPanel(this.panel_total_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		this.btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20);
		this.btn_esci = new MyButton(panel_tasti, 1, 10, "no.png", "Uscita", null, SwingConstants.CENTER);
		// In view mode the button bar is removed from the panel; Enter and double click still call
		// btn_conferma.doClick().
		if (TYPE_OPT.equals(TYPE_VIS))
			this.panel_total_table.remove(panel_tasti); // Elimino i tasti in caso di sola visualizzazione

		/*-------------------------------------
		 |	- panel_total_search
		 -------------------------------------*/
		this.panel_total_search = new MyPanel(null, new BorderLayout(), null);

		// ------ panel_title
		MyPanel panel_north2 = new MyPanel(this.panel_total_search, BorderLayout.NORTH, null, null);
		// The filter panel's top bar offers returning to the table with or without running the
		// search.
		panel_north2.setLayout(new BoxLayout(panel_north2, BoxLayout.PAGE_AXIS));

		MyPanel panel_info2 = new MyPanel(panel_north2, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		this.btn_undotable = new MyButton(panel_info2, 1, 15, "toolbar" + Globs.PATH_SEP + "annulla3.png",
				"Torna alla lista", "Torna alla lista articoli senza eseguire la ricerca", 0);
		this.btn_undotable.setFocusable(false);
		this.btn_table = new MyButton(panel_info2, 1, 15, null, "Ricerca", "Esegui ricerca", 0);
		this.btn_table.setFocusable(false);

		// ------ panel_center
		MyPanel panel_center = new MyPanel(this.panel_total_search, BorderLayout.CENTER, null, "");
		panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));
		// Each filter row holds a caption, a code field, a Lista button and a description label,
		// registered under the same key that settaText and MyTaskList use.
		this.pnl_vett.put("filtriprod", new MyPanel(panel_center, null, "Selezioni"));
		this.pnl_vett.get("filtriprod").setLayout(new BoxLayout(this.pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

		// ----- catpro_1_iniz
		this.pnl_vett.put("catpro_1_iniz", new MyPanel(this.pnl_vett.get("filtriprod"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		this.lbl_vett.put("catpro_1_iniz", new MyLabel(this.pnl_vett.get("catpro_1_iniz"), 1, 15, "Categoria 1", null, null));
		this.txt_vett.put("catpro_1_iniz", new MyTextField(this.pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
		this.btn_vett.put("catpro_1_iniz", new MyButton(this.pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
		this.lbl_catpro_1_iniz_des = new MyLabel(this.pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		// ----- catpro_2_iniz
		this.pnl_vett.put("catpro_2_iniz", new MyPanel(this.pnl_vett.get("filtriprod"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		this.lbl_vett.put("catpro_2_iniz", new MyLabel(this.pnl_vett.get("catpro_2_iniz"), 1, 15, "Categoria 2", null, null));
		this.txt_vett.put("catpro_2_iniz", new MyTextField(this.pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
		this.btn_vett.put("catpro_2_iniz", new MyButton(this.pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
		this.lbl_catpro_2_iniz_des = new MyLabel(this.pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		// ----- catpro_3_iniz
		this.pnl_vett.put("catpro_3_iniz", new MyPanel(this.pnl_vett.get("filtriprod"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		this.lbl_vett.put("catpro_3_iniz", new MyLabel(this.pnl_vett.get("catpro_3_iniz"), 1, 15, "Categoria 3", null, null));
		this.txt_vett.put("catpro_3_iniz", new MyTextField(this.pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
		this.btn_vett.put("catpro_3_iniz", new MyButton(this.pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
		this.lbl_catpro_3_iniz_des = new MyLabel(this.pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		// ----- gruppo_pro_iniz
		this.pnl_vett.put("gruppo_pro_iniz", new MyPanel(this.pnl_vett.get("filtriprod"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		this.lbl_vett.put("gruppo_pro_iniz", new MyLabel(this.pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Gruppo", null, null));
		this.txt_vett.put("gruppo_pro_iniz", new MyTextField(this.pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
		this.btn_vett.put("gruppo_pro_iniz", new MyButton(this.pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
		this.lbl_gruppo_pro_iniz_des = new MyLabel(this.pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		// ----- fornabit_1_iniz
		this.pnl_vett.put("fornabit_1_iniz", new MyPanel(this.pnl_vett.get("filtriprod"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		this.lbl_vett.put("fornabit_1_iniz",
				new MyLabel(this.pnl_vett.get("fornabit_1_iniz"), 1, 15, "Fornitore abituale 1", null, null));
		this.txt_vett.put("fornabit_1_iniz", new MyTextField(this.pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
		this.btn_vett.put("fornabit_1_iniz", new MyButton(this.pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
		this.lbl_fornabit_1_iniz_des = new MyLabel(this.pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		// ----- fornabit_2_iniz
		this.pnl_vett.put("fornabit_2_iniz", new MyPanel(this.pnl_vett.get("filtriprod"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		this.lbl_vett.put("fornabit_2_iniz",
				new MyLabel(this.pnl_vett.get("fornabit_2_iniz"), 1, 15, "Fornitore abituale 2", null, null));
		this.txt_vett.put("fornabit_2_iniz", new MyTextField(this.pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
		this.btn_vett.put("fornabit_2_iniz", new MyButton(this.pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
		this.lbl_fornabit_2_iniz_des = new MyLabel(this.pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		// ----- codiva_pro_iniz
		this.pnl_vett.put("codiva_pro_iniz", new MyPanel(this.pnl_vett.get("filtriprod"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		this.lbl_vett.put("codiva_pro_iniz", new MyLabel(this.pnl_vett.get("codiva_pro_iniz"), 1, 15, "Aliquota iva", null, null));
		this.txt_vett.put("codiva_pro_iniz", new MyTextField(this.pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
		this.btn_vett.put("codiva_pro_iniz", new MyButton(this.pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
		this.lbl_codiva_pro_iniz_des = new MyLabel(this.pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		// ----- marca_pro_iniz
		this.pnl_vett.put("marca_pro_iniz", new MyPanel(this.pnl_vett.get("filtriprod"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		this.lbl_vett.put("marca_pro_iniz", new MyLabel(this.pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
		this.txt_vett.put("marca_pro_iniz", new MyTextField(this.pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
		this.btn_vett.put("marca_pro_iniz", new MyButton(this.pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
		this.lbl_marca_pro_iniz_des = new MyLabel(this.pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		// ----- modello_pro_iniz
		this.pnl_vett.put("modello_pro_iniz", new MyPanel(this.pnl_vett.get("filtriprod"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		this.lbl_vett.put("modello_pro_iniz", new MyLabel(this.pnl_vett.get("modello_pro_iniz"), 1, 15, "Modello", null, null));
		this.txt_vett.put("modello_pro_iniz", new MyTextField(this.pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
		this.btn_vett.put("modello_pro_iniz", new MyButton(this.pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
		this.lbl_modello_pro_iniz_des = new MyLabel(this.pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		// ----- progiacpos
		this.chk_vett.put("progiacpos", new MyCheckBox(this.pnl_vett.get("filtriprod"), 1, 30, "Solo articoli in giacenza", false));
	}

	// ---------------------------------------------------------------
	// Classe CheckBoxHeader
	// ---------------------------------------------------------------
	@SuppressWarnings("unused")
	class CheckBoxHeader extends JCheckBox implements TableCellRenderer, MouseListener, ItemListener {
		// ---------------
		// Attributi
		private static final long serialVersionUID = 1;
		/**
		 * The renderer returns this same component for the header, so drawing state and the tick
		 * state are shared.
		 */
		protected CheckBoxHeader comp = null;
		/**
		 * Model index of the check column; -1 disables the click and item handling.
		 */
		private int origCol = -1;
		/**
		 * A click acts only after a press on the header, and the flag is cleared when the click is
		 * handled.
		 */
		protected boolean mousePressed = false;

		// ---------------
		// Costruttore
		public CheckBoxHeader(int origCol) {
			// Listens to its own item changes, so doClick from a header click ticks or unticks the
			// rows.
			super();

			this.origCol = origCol;
			this.comp = this;
			this.comp.addItemListener(this);
		}

		// ---------------
		// Metodi
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// Copies the header's colours and font so the check box matches the header, and
			// registers itself as a mouse listener on the header.
			if (table != null) {
				JTableHeader header = table.getTableHeader();
				if (header != null) {
					this.comp.setHorizontalAlignment(SwingConstants.CENTER);
					this.comp.setForeground(header.getForeground());
					this.comp.setBackground(header.getBackground());
					this.comp.setFont(header.getFont());
					header.addMouseListener(this.comp);
				}
			}
			return this.comp;
		}

		/**
		 * Sets every row of the current page to the new state through setValueAt, which also
		 * updates vett_sel; rows on other pages are not changed, and rows already in that state
		 * are skipped.
		 */
		public void itemStateChanged(ItemEvent e) {

			Object source = e.getSource();
			if (!(source instanceof AbstractButton))
				return;
			if (this.origCol == -1)
				return;

			boolean checked = e.getStateChange() == ItemEvent.SELECTED;
			for (int x = 0; x < tableprod_model.getRowCount(); x++) {
				if (checked != (boolean) (tableprod_model.getValueAt(x, this.origCol))) {
					tableprod_model.setValueAt(checked, x, this.origCol);
				}
			}
			abilmexall = true;
		}

		/**
		 * Only a single click on the view column equal to origCol toggles the check box.
		 */
		protected void handleClickEvent(MouseEvent e) {
			if (this.mousePressed) {
				this.mousePressed = false;
				if (this.origCol == -1)
					return;

				JTableHeader header = (JTableHeader) (e.getSource());
				JTable tableView = header.getTable();
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewCol = columnModel.getColumnIndexAtX(e.getX());
				if (e.getClickCount() == 1 && viewCol == this.origCol) {
					doClick();
				}
			}
		}

		// ---------------
		// Implementazione dei metodi MouseListener
		public void mouseClicked(MouseEvent e) {
			// The header is repainted so the check box state shows.
			handleClickEvent(e);
			((JTableHeader) e.getSource()).repaint();
		}

		public void mousePressed(MouseEvent e) {
			this.mousePressed = true;
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}
}
