/*
 * Swing screen over a document archive: a folder tree of the arcdirs rows the user may see, a
 * paged list of arcdocs rows for the selected folder, and detail tabs for the selected document.
 * Selecting a node runs setDatiNodo, which clears the search and calls addRows; its MyTaskList
 * worker builds one SQL query, fills the table model and calls settacampi to copy the selected row
 * into the fields. Folder id -1000 is the trash: items moved there keep their previous folder and
 * return through MyTaskTreeRestore. Long database work runs in SwingWorkers that start
 * baseform.progress and call settaStato, which blocks editing while progress shows.
 */
package program.archiviazione;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.ExecutionException;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import program.db.aziendali.Arcdocs;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tesdoc;
import program.globs.Gest_Lancio;
import program.globs.MyClassLoader;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;
import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeModel;
import program.globs.ListParams;
import program.globs.MyImages;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import program.db.Database;
import program.globs.Gest_Color;
import java.awt.Component;
import java.sql.Statement;
import program.db.aziendali.Arcdirs;
import program.db.generali.Paesi;
import program.db.generali.Progra;
import program.globs.componenti.MyCheckBox;
import java.util.HashMap;
import javax.swing.JButton;
import program.db.aziendali.Coordi;
import program.db.generali.Parapps;
import program.globs.anteprima.Print_Export;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import program.base.GlobsBase;
import program.globs.Popup_ConfMulti;
import java.awt.Color;
import java.awt.MediaTracker;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeCellRenderer;
import java.awt.Dimension;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DropMode;
import javax.swing.SwingConstants;
import program.globs.Lis_Toolbar;
import program.globs.componenti.MyTabbedPane;
import javax.swing.JDialog;
import program.vari.Main;


/**
 * The constructor opens the company connection, then runs initialize to build every component and
 * settaeventi to attach listeners, in that order, because the listeners are added to components
 * that initialize creates. The field maps txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett,
 * lbl_vett and pnl_vett are keyed by column or panel names, and settacampi, settaStato and
 * scriviDB walk them by those keys.
 */
@SuppressWarnings("serial")
public class arc0100 extends Application {

	/* PARAMETRI - variabili generali */
	///////////////
	////
	//// 2 Gestione delle variabili globali ai metodi ma proprie all'istanza
	////
	///////////////
	public Connection conn = null;

    //////////////////////
    ////
    //// 3 Gestione Pannello con albero delle cartelle
    ////
    //////////////////////
    /*
	 * END SALVATAGGIO
     */
    ////////////////////////////////////////////////////////////////////////////
    //BOTTONI E PANEL
    ////////////////////////////////////////////////////////////////////////////
    private JTree tree = null;
	/**
	 * Created in initialize and read by settaStato, settacampi, scriviDB and every worker for its
	 * progress bar, split pane, tabs and open mode; finalize sets it back to null.
	 */
	public Pers_Form baseform = null; // Form (tab) di riferimento

	private static final long serialVersionUID = 1L;

//////////////////////////////////////////////////////////////////////////////////////////////
////                                                                                        //// 
//// 1 Gestione dei componenti di Base                                                      //// 
////                                                                                        ////
//////////////////////////////////////////////////////////////////////////////////////////////
    private String progname = "arc0100"; //nome del programma
	/**
	 * One chooser serves both the export (single directory) and the mass import (several files);
	 * each use sets the selection mode and resets the filters first, because the chooser keeps the
	 * settings of the previous use.
	 */
	private JFileChooser fc = new JFileChooser();
	/**
	 * Assigned in initialize right after the panel is built; settacampi, settaText, scriviDB,
	 * setDatiNodo and the restore and delete workers reach its table and model directly, so none
	 * of them may run before initialize has finished.
	 */
	private ListaDati listaDati = null;
	private JTextArea text = null;
	/**
	 * Read by MyTaskTree: when false the trash row is dropped from the tree; when true the trash
	 * is kept but folders that other users put directly into it are hidden.
	 */
	private boolean abil_cestino = true; //abilita il cestino
    /**
     * Installed on the data fields through baseform.setDatiFocus; on focus loss it calls settaText
     * with the field that lost focus, so only the lookup tied to that field is refreshed.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    /**
     * Path of a local file waiting to be stored by the next save; set by the add menu, by the
     * change-file button in edit modes and by the new blank document items, read by scriviDB, and
     * cleared by the modify, duplicate, cancel and add actions and after a successful save.
     */
    private String newfilepath = null;
    /**
     * Popup for ordinary folders (new, rename, delete, properties); the tree mouse handler picks
     * between this, tree_menu_cest for the trash node and tree_menu_cest2 for folders lying
     * directly inside the trash.
     */
    private JPopupMenu tree_menu = null;
    private JMenuItem treemenu_add = null;
    private JMenuItem treemenu_ren = null;
    private JMenuItem treemenu_del = null;
    private JMenuItem treemenu_aut = null;
    /**
     * Popup shown on the trash node itself; its single item empties the trash through
     * MyTaskTreeDelete with forced deletion.
     */
    private JPopupMenu tree_menu_cest = null;
    private JMenuItem treemenucest_del = null;
    /**
     * Popup shown on a folder whose parent is the trash, offering restore through
     * MyTaskTreeRestore or permanent deletion.
     */
    private JPopupMenu tree_menu_cest2 = null;
    private JMenuItem treemenucest2_res = null;
    private JMenuItem treemenucest2_del = null;

    //////////////////////
    ////
    //// 4 Gestione Pannello con la lista Dati
    ////
    //////////////////////
    private MyButton btn_add = null;
    private MyButton btn_mod = null;
    private MyButton btn_dup = null;
    private MyButton btn_del = null;
    private MyButton btn_sav = null;
    private MyButton btn_ret = null;
    /**
     * Popup shown on mouse press over btn_add; its four items share addmenulistener, which tells
     * them apart by comparing the event source with each item.
     */
    private JPopupMenu add_menu = null;
    private JMenuItem addmenu_arc = null;
    private JMenuItem addmenu_imp = null;
    private JMenuItem addmenu_doc = null;
    private JMenuItem addmenu_xls = null;
    private AddMenuListener addmenulistener = new AddMenuListener();
    /**
     * Code of the print layout, loaded in initialize from the saved parapps layout or the default
     * layout, replaced when the user picks one from the layout list, and saved back with
     * Parapps.setRecord.
     */
    private String coordi_code = Globs.DEF_STRING;				// codice layout
    private String coordi_progr = Globs.DEF_STRING;				// programma del layout

    //////////////////////
    ////
    //// 5 Gestione Pannello della barra dei layout di stampa
    ////
    //////////////////////
    private MyPanel panel_tblayout = null;
    /**
     * Panel of layout controls on the toolbar; initialize hides it with Globs.setPanelCompVisible
     * and settaStato enables or disables its components together with the tree refresh button.
     */
    private MyLabel lbltb_layout = null;
    private MyButton btntb_layout = null;		// elenca layout
    private MyButton btntb_preview = null;
    private MyButton btntb_print2 = null;
    private MyButton btntb_genpdf = null;

	/* ************************************************************************************************ */

	/* ListaDati */
	// ------------------------------------------------------------------------
	// pannello lista dei documenti
	// ------------------------------------------------------------------------
	class ListaDati extends MyPanel {

		/**
		 * Worker that loads one page of documents. The constructor runs on the calling thread and
		 * empties the table at once (and rebuilds the columns when asked); doInBackground builds
		 * and runs the query and fills table_model.vett; done repaints the table, updates the page
		 * label and selects the first row.
		 */
		class MyTaskList extends SwingWorker<Object, Object> {

			/* PARAMETRI - variabili locali/globali */
			private String ret    = Globs.RET_OK;
			/**
			 * The query string is written here by the worker and read by the helper thread that
			 * runs it; rs is set by that helper thread and read by the worker after the join.
			 */
			private String query  = "";
			private DatabaseActions tab = null;
			private ResultSet rs = null;
			private Integer DIR = 0;

			/* MyTaskList() */
			public MyTaskList(boolean aggcols, Integer dir) {

				DIR = dir;

				/* INIZIALIZZAZIONE TABELLA ARCHIVIO */
				baseform.progress.init(0, 100, 0, true);

				/* PULITURA DATI E STRUTTURA TABELLA ARCHIVIO */

				// Pulitura tabella
				table_model.delAllRow();

				// Struttura tabella
				if (aggcols) {

					// Settaggio
					setOrderBy(false);
					// These arrays replace the ones set in initialize when aggcols is true; here
					// the fourth width becomes 200 instead of 180. The three arrays must keep the
					// same length and order, because getColName, getColIndex and the search combo
					// all index DATA_COLS by column position.
					table.lp.LARGCOLS     = new Integer[]{300, 200, 140, 200, 180, 250, 90, 140};
					table.lp.NAME_COLS   = new String[]{"Descrizione", "Nome File", "Ultima modifica", "Documento di Riferimento", "Prima Nota di Riferimento", "Soggetto", "Utente", "Data Archiviazione"};
					table.lp.DATA_COLS    = new String[]{"arcdocs_arcfiledesc", "arcdocs_arcfilename", "arcdocs_dtlastmod", "estremidoc", "estremireg", "estremisog", "arcdocs_arcutente", "arcdocs_arcfiledate"};

					// Aggiunta campi alla Combo ("Ricerca per:")
					if (cmb_ricerca != null) {
						cmb_ricerca.removeAllItems();
						// Item 0 stands for all columns; item i maps to DATA_COLS[i - 1] when
						// doInBackground builds the search condition.
						cmb_ricerca.addItem("Tutte le colonne");
						for (int x = 0; x < table.lp.NAME_COLS.length; x++)
							cmb_ricerca.addItem(table.lp.NAME_COLS[x]);
					}

					// Inizializzazione tabella/formattazione (...)
					table_model.fireTableStructureChanged();

					// Metto la dimensione delle colonne come da "LARGCOLS"
					table_model.sizeColumns();

					// Setto JTextArea alla colonna descrizione
					MyTextArea cel_arcfiledesc = new MyTextArea(null, 10,10,511, "");
					// The column is looked up by its data name, so the editor follows the
					// description column even if the order of DATA_COLS changes.
					table.getColumnModel().getColumn(table_model.getColIndex("arcdocs_arcfiledesc")).setCellEditor(new MyTableTextAreaEditor(cel_arcfiledesc));

				}

			}

			/* DOINBACKGROUND */
			@Override
			protected String doInBackground() {
				// Returns a Globs status string: RET_OK, RET_NODATA when the query gives no usable
				// rows, RET_CANCEL when the user stops it or the thread is interrupted, RET_ERROR
				// on exceptions; done reads it through get.
				try {

					/* ESECUZIONE QUERY */
					setMessage(1, "Esecuzione query...");

					/* 1) Dati principali */
					// Settaggio variabili iniziali
					ROW_TOTAL = Globs.DEF_INT;

					// Parametri per SQL
					String join     = " LEFT JOIN clifor ON clifor_codetype = arcdocs_clifortype AND clifor_code = arcdocs_cliforcode LEFT JOIN arcdirs ON arcdirs_idfolder = arcdocs_folderid LEFT JOIN arcdirsauth ON arcdirsauth_utente = '" + Globs.UTENTE.getString("utenti_name").replace("'", "''") + "'" + " AND " + "arcdirsauth_gruppo" + " = '" + Globs.UTENTE.getString("utenti_gruppo") + "'" + " AND " + "arcdirsauth_idfolder" + " = " + "arcdirs_idfolder";
					// Every condition is appended with the placeholder "@AND"; later the first
					// placeholder becomes HAVING and the rest AND, so no condition needs to know
					// whether it comes first. For example " @AND a = 1 @AND b = 2" ends as "
					// HAVING a = 1 AND b = 2". HAVING lets the search compare the computed aliases
					// estremidoc, estremireg and estremisog.
					String where    = Globs.DEF_STRING;

					// Nodo selezionato
					MyTreeNode selnode = getDatiNodo();
					// With no tree selection the table stays empty and the worker still reports
					// success.
					if (selnode == null)
						return Globs.RET_OK;

					// Setto variabile "idfolder"
					int idfolder = 0;
					// idfolder starts at 0 and takes the folder id of the selected node; the root
					// node carries DEF_INT. When "Tutto l'archivio" is chosen and search text is
					// present, the folder filter is replaced by a permission filter over all
					// folders except the trash: open folders (typeauth 0) pass unless an
					// arcdirsauth row for the user denies view, restricted ones (typeauth 1) pass
					// for their creator or with an explicit view grant.
					if (selnode.getArcFolder() != null) {
						idfolder = selnode.getArcFolder().getInt("arcdirs_idfolder");
					}

					// Ricerca su tutto l'archivio: escludo il cestino e filtro per permessi; altrimenti solo la cartella corrente
					if (cmb_ricfold.getSelectedIndex() != 0 && !txt_ricerca.getText().isEmpty()) {
						where = where.concat(" @AND arcdocs_folderid <> -1000");
						where = where.concat(" @AND ((arcdirs_typeauth = 0" + " " +	/* aperta */
												" AND (arcdirsauth_auth_v IS NULL" + " " + /* non ho alcun permesso (...) */
												" OR " +
												"arcdirsauth_auth_v" + " = 1)" + ") OR " +

												"(arcdirs_typeauth = 1" + " " +		/* ristretta */
												" AND (arcdirs_utcreaz = '" + Globs.UTENTE.getString("utenti_name").replace("'", "''") + "'" + " OR " +
												"arcdirsauth_auth_v" + " = 1)" + ")" +
												")");
					} else {
						where = where.concat(" @AND arcdocs_folderid = " + idfolder);
						// In the trash folder the list shows only documents whose
						// arcdocs_utcestino is the current user, with quotes in the name doubled
						// for the SQL literal.
						if (idfolder == -1000)
							where = where.concat(" @AND arcdocs_utcestino = '" + Globs.UTENTE.getString("utenti_name").replace("'", "''") + "'");
					}


					// ESTREMI REGISTRAZIONE
					String estremireg = ", " + "CASE WHEN " + "arcdocs_regdate" + " = '" + Globs.DEF_DATE + "'" + " THEN ''" + " ELSE" +
										" CONCAT(" + "DATE_FORMAT(" + "arcdocs_regdate" + ", '%d/%m/%Y'), ' - ', " + "arcdocs_regnum" + ")" + " END AS estremireg";

					// estremireg, estremidoc and estremisog are computed columns that are both
					// displayed and searchable. estremidoc is empty when arcdocs_doccode equals
					// DEF_STRING, otherwise "code - dd/mm/yyyy - number group", e.g. code FT,
					// number 12, group A gives "FT - dd/mm/yyyy - 12 A"; estremireg likewise is
					// empty for the DEF_DATE date and otherwise "dd/mm/yyyy - number".
					String estremidoc = ", " + "CASE WHEN " + "arcdocs_doccode" + " = '" + Globs.DEF_STRING+ "'" + " THEN ''" + " ELSE" +
										" CONCAT(" + "arcdocs_doccode" + ", ' - ', " + "DATE_FORMAT(" + "arcdocs_docdate" + ", '%d/%m/%Y')" + ", ' - ', " + "arcdocs_docnum" + ", ' ', " + "arcdocs_docgroup" + ")" + " END AS estremidoc";

					// Empty when the subject code equals DEF_INT; otherwise code and company name
					// from the clifor join, e.g. code 105 gives "105 - " followed by
					// clifor_ragsoc.
					String estremisog = ", " + "CASE WHEN " + "arcdocs_cliforcode" + " = " + Globs.DEF_INT + " THEN ''" + " ELSE" +
										" CONCAT(" + "arcdocs_cliforcode" + ", ' - ', " + "clifor_ragsoc" + ")" + " END AS estremisog";

					// Ricerche?
					ArrayList<String> ric_cols = new ArrayList<String>();

					// Nessun filtro "Ricerca per:" (una vale tutto, ne prendo i campi)
					if (cmb_ricerca.getSelectedIndex() <= 0) {
						// With "Tutte le colonne" every data column, the three computed aliases
						// included, becomes a search column; each branch adds the same name it
						// tests.
						for (int x = 0; x < table.lp.DATA_COLS.length; x++) {
							if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremidoc"))
								ric_cols.add("estremidoc");
							else if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremireg"))
								ric_cols.add("estremireg");
							else if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremisog"))
								ric_cols.add("estremisog");
							else ric_cols.add(table.lp.DATA_COLS[x]);
						}
					}

					// Filtro "Ricerca per:" scelto
					else {
						// The combo index is shifted by one because item 0 is "Tutte le colonne";
						// index 3, for example, selects DATA_COLS[2], arcdocs_dtlastmod.
						if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremidoc"))
							ric_cols.add("estremidoc");
						else if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremireg"))
							ric_cols.add("estremireg");
						else if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremisog"))
							ric_cols.add("estremisog");
						else
							ric_cols.add(table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1]);
					}

					// Ricerche
					String RICERCA = Globs.DEF_STRING;
					// Without search text no LIKE condition is added and the query only filters by
					// folder or trash owner.
					if (!txt_ricerca.getText().isEmpty()) {

						// Modifica data (se necessario)
						String txtricerca = txt_ricerca.getText();
						// A typed date "dd/mm/yyyy" (10 characters with slashes at positions 2 and
						// 5) is rewritten as "yyyy-mm-dd" so that LIKE can match the stored date
						// text; any other text is used as typed.
						if (txtricerca.length() == 10
									&& txtricerca.charAt(2) == '/'
									&& txtricerca.charAt(5) == '/') {
							txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
						}

						// Backslashes are doubled before quotes are handled; in replaceAll the
						// replacement "\\'\\'" is read with backslash as an escape, so each quote
						// becomes two quotes, e.g. l'anno becomes l''anno.
						txtricerca = txtricerca.replace("\\", "\\\\");							// Eventuali "\" in "\\"
						txtricerca = txtricerca.replaceAll("'", "\\'\\'");						// Eventuali "'" in "''"

						// RICERCA - (...)
						if (ric_cols != null && ric_cols.size() > 0) {
							// Builds one parenthesised OR group; with two columns a and b and text
							// t the result is " @AND (a LIKE '%t%' OR b LIKE '%t%')", the closing
							// parenthesis being added by the last column.
							RICERCA = RICERCA.concat(" @AND (");
								for (int x = 0; x < ric_cols.size(); x++) {
									if (x == ric_cols.size() - 1)
										RICERCA = RICERCA.concat(ric_cols.get(x) + " LIKE '%" + txtricerca + "%')");
									else
										RICERCA = RICERCA.concat(ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ");
								}
						}

					}

					// Filtro query
					where = where.concat(RICERCA);
					where = where.replaceFirst("@AND", "HAVING");
					where = where.replaceAll("@AND", "AND");

					// COUNT per ottenere il numero totale di righe
					String count = ", (" + "SELECT COUNT(*) FROM arcdocs" + join + where.replace("HAVING", "WHERE") + ") AS totcount";

					// LIMIT
					String limit = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;

					// Prendo tutti i campi della tabella "arcdocs" tranne il campo blob
					String arcdocs_cols = Globs.DEF_STRING;
					// The column list omits arcdocs_arcfileblob so that listing a page does not
					// transfer file contents; the blob is read later, per document, through
					// Arcdocs.findrecord. When no column names come back, "arcdocs.*" is used
					// instead.
					ArrayList<String> vett = Globs.DB.getTableCols(conn, "arcdocs");
					if (vett != null && vett.size() > 0) {
						for (int x = 0; x < vett.size(); x++) {
							if (!vett.get(x).equalsIgnoreCase("arcdocs_arcfileblob")) {
								arcdocs_cols = arcdocs_cols.concat(vett.get(x));
								if (x < vett.size() - 1)
									arcdocs_cols = arcdocs_cols.concat(",");
							}
						}
					}
					// Se non si ottengono i campi, li prendo tutti
					if (Globs.checkNullEmpty(arcdocs_cols)) arcdocs_cols = "arcdocs.*";

					// Selezione campi
					String select_cols = Globs.DEF_STRING;

					// arcdocs
					select_cols = select_cols.concat(arcdocs_cols);

					// clifor
					select_cols = select_cols.concat(", " + "clifor.*");

					// arcdirs/arcdirsauth
					select_cols = select_cols.concat(", " + "arcdirs.*");
					// clifor, arcdirs and arcdirsauth come through LEFT JOINs, so a document with
					// no subject, folder row or authorisation row still appears, with NULLs in
					// those columns. The totcount subquery repeats the same joins and filter to
					// count every matching row, and LIMIT ROW_POSITION,ROW_LIMIT then cuts one
					// page, e.g. "LIMIT 200,100" returns rows 201 to 300.
					select_cols = select_cols.concat(", " + "arcdirsauth.*");

					// Query completa
					query = "SELECT " + select_cols + estremireg + estremidoc + estremisog + count +
								" FROM " + "arcdocs" + join + where + ORDERBY + limit;

					// Connessione
					tab = new DatabaseActions(context, conn, "arcdocs", gl.applic);

					/* 2) Esecuzione query */
					Thread t = new Thread(new Runnable() {
						// The query runs on its own thread while this worker waits in join;
						// meanwhile the cancel listener, running on the event thread, can call
						// tab.ps_query.cancel on the statement in progress.
						public void run() {
							rs = tab.selectQuery(query);
						}
					});

					// Pulisco listener
					for (ActionListener act: baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);

					// Setto listener
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						// Listeners left on the shared cancel button by earlier tasks are removed
						// first so that one press only affects this task. The handler asks for
						// confirmation, where index 0 is "Si", then removes itself, marks the
						// progress as cancelled and cancels the running statement.
						@Override
						public void actionPerformed(ActionEvent e) {
							// Once the progress is marked cancelled, further presses do nothing.
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) return;

							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// JDBC Statement.cancel asks the driver to stop the statement in
								// progress; the helper thread then returns and the checks after
								// the join see the cancel flag.
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) { Globs.gest_errore(null, e1, true, false); }
						}
					});

					// Run
					t.start();
					try {
						// The join also makes rs, written by the helper thread, visible here once
						// that thread ends.
						t.join();
					} catch (InterruptedException e) {
						// An interrupt while waiting is reported like a user cancel.
						return Globs.RET_CANCEL;
					}

					/* 3) CASI POSSIBILI */
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					// A null result, which is what a cancelled query also leaves, is reported as
					// no data.
					if (rs == null)
						return Globs.RET_NODATA;

					// 3.1) Posiziono cursore sulla prima riga per prendere il dato del totale
					if (!rs.first()) return Globs.RET_NODATA;
					// totcount has the same value on every row, so reading it from the first row
					// gives the total for the whole filter, before filtra_documenti removes rows.
					ROW_TOTAL = rs.getInt("totcount");

					// 3.2) Filtro dati (e li inserisco in tabella)
					ret = filtra_documenti();
					// filtra_documenti may lower ROW_TOTAL for rows whose folder is not in the
					// tree, and a cancel during filtering is honoured right after.
					if (!ret.equals(Globs.RET_OK)) return ret;
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;

					// 3.3) Altro
					if (table_model.vett == null)
						return Globs.RET_NODATA;

				} catch (SQLException e) {
					// Errors go through Globs.gest_errore and the worker reports RET_ERROR, which
					// done still treats as finished.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} finally {
					try {
						// The finally runs for every return after rs was assigned, the early
						// returns included, so the result set is closed in each case.
						if (rs != null) rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				return Globs.RET_OK;

			}

			/* FILTRA_DOCUMENTI */
			private String filtra_documenti() {

				// Copies each result row into table_model.vett, keeping a row only when its folder
				// id matches a node of the current tree, and lowers ROW_TOTAL for each row dropped
				// so the page label stays consistent. Example: 100 rows fetched, 3 of them in
				// folders missing from the tree, gives 97 rows and a total reduced by 3. With no
				// rows vett becomes null and RET_NODATA is returned.
				String ret = Globs.RET_OK;

				try {

					// Controlli
					if (rs == null || !rs.first() ) {
						table_model.vett = null;
						return Globs.RET_NODATA;
					}

					// The cursor was placed on the first row by rs.first, so the loop reads
					// forward until it passes the last row.
					while (!rs.isAfterLast()) {

						// Step 0: riga corrente
						MyHashMap tmprow = new MyHashMap();
						tmprow.putRowRS(rs, false);

						// Step 00: pre-controllo - il documento è in una cartella facente parte di quelle abilitate?
						MyTreeNode rootnode = (MyTreeNode) tree.getModel().getRoot();
						boolean trovato = false;
						Enumeration en = rootnode.preorderEnumeration();
						while (en.hasMoreElements()) {
							MyTreeNode currnode = (MyTreeNode) en.nextElement();
							if (currnode != null) {
								if (currnode.getArcFolder().getInt("arcdirs_idfolder").equals(tmprow.getInt("arcdocs_folderid"))) {
									trovato = true;
									break;
								}
							}
						}
						if (trovato)
							table_model.vett.add(tmprow);
						else
							ROW_TOTAL--;	// Documento non valido

						// Advancing at the end of the body keeps the loop condition in step: after
						// the last row isAfterLast becomes true.
						rs.next();

					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				return ret;

			}

			/* DONE */
			@Override
			protected void done() {

				// Chiusura della barra di avanzamento
				setMessage(3, null);

				// Eseguito!
				try {
					// get rethrows any exception from doInBackground as ExecutionException. The
					// page label then shows first row, last row and total, e.g. ROW_POSITION 100
					// with 37 rows and total 137 gives "101 - 137 di 137".
					String ret = (String) get();
					if (table_model.vett != null) {
						// The repaint is skipped when no rows came back; the table was already
						// emptied by the constructor.
						table_model.fireTableDataChanged();
					}

					/* PAGINE CONTEGGIO/TOT. DOCUMENTI */
					lbltab_pages.setText("" + (ROW_POSITION + 1) + " - " + (ROW_POSITION + table.getRowCount()) + " di " + ROW_TOTAL);

					/* SELEZIONO PRIMA RIGA DELLA TABELLA */
					table_model.setSelectedCell(0, 0, true);
					// Copies the selected row into the detail fields, or clears them when the
					// table is empty, and through settaStato sets which buttons are enabled.
					settacampi(Globs.MODE_VIS, true);

				} catch (InterruptedException e) { Globs.gest_errore(context, e, true, false); }
				  catch (ExecutionException e) { Globs.gest_errore(context, e, true, false); }

			}

			/* SETMESSAGE */
			public void setMessage(int mode, String str) {

				// Modes 0 to 2 write text on the progress line with that index; mode 3 closes the
				// progress, which settaStato then sees as not visible.
				switch(mode) {
					case 0:
						baseform.progress.setmex(0, str);
						break;
					case 1:
						baseform.progress.setmex(1, str);
						break;
					case 2:
						baseform.progress.setmex(2, str);
						break;
					case 3:
						baseform.progress.finish();
						break;
				}

			}

		}

		// Costanti PAGINAZIONE
		public static final int TABLE_FIRST =	-2;
		/**
		 * The paging handlers pass these values as plain numbers to addRows: -2 first page, -1
		 * previous, 1 next, 2 last; reloads use 0. MyTaskList only stores the value.
		 */
		public static final int TABLE_PREV =	-1;
		public static final int TABLE_NEXT =	 1;
		public static final int TABLE_LAST =	 2;

		private static final long serialVersionUID = 1L;

		// Parametri
		private String ORDERBY = "";

		/* ROW_POSITION = riga di partenza; i risultati sono presi a blocchi di ROW_LIMIT righe */
		public int ROW_POSITION = 0;
		/**
		 * Page size used in the LIMIT clause and by the next-page handler, which moves forward
		 * only when the current page holds exactly this many rows.
		 */
		private int ROW_LIMIT = 100;
		/**
		 * Total of matching documents taken from totcount, minus the rows filtra_documenti drops;
		 * shown after "di" in the page label.
		 */
		private int ROW_TOTAL = 0;

		// Task (background)
		private MyTaskList tasklist = null;

		// Ricerca
		private MyLabel lbl_ricerca = null;
		private MyButton btn_ricpuli = null;
		public MyTextField txt_ricerca = null;
		public MyButton btn_ricerca = null;
		private MyComboBox cmb_ricerca = null;
		/**
		 * Index 0 searches the current folder, index 1 the whole archive; the whole-archive scope
		 * only takes effect when the search field has text.
		 */
		private MyComboBox cmb_ricfold = null;
		private MyButton btn_visdoc = null;
		// JPopupMenu (List Menu)
		private JPopupMenu list_menu = null;
		private JMenuItem listmenu_dett = null;
		private JMenuItem listmenu_move = null;
		private JMenuItem listmenu_mail = null;
		private JMenuItem listmenu_expo = null;
		private JMenuItem listmenu_stor = null;
		private JMenuItem listmenu_rest = null;
		/**
		 * One listener serves all six menu items and branches on the source item; it checks the
		 * folder selection and read permission before any branch.
		 */
		private ListMenuListener listmenulistener = new ListMenuListener();
		// JTable
		private MyTableInput table = null;
		private MyTableInputModel table_model = null;
		public MyLabel lbltab_pages = null;
		public MyButton btntab_first = null;
		public MyButton btntab_last = null;
		public MyButton btntab_prev = null;
		public MyButton btntab_next = null;

		// Array risorse
		private final String[] RICFOLD_ITEMS = { "Cartella Corrente", "Tutto l'archivio" };

		/* COSTRUTTORE */
		private ListaDati() {

			// The panel uses a BorderLayout: search and operations on top, table in the centre,
			// paging controls at the bottom.
			super(null, new BorderLayout(), null);

			// initialize creates the components that settaeventi attaches listeners to, so it has
			// to run first.
			initialize();
			settaeventi();

			// INVOKELATER
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Deferring init to the event queue lets the outer initialize store this panel
					// in listaDati before the first load, since settacampi and setDatiNodo reach
					// the table through that field.
					table_model.init();
				}
			});

		}

		/* ORDERBY */
		public void setOrderBy(boolean inverso) {

			// The list is sorted newest change first; with inverso each comma-separated part flips
			// direction, so " ORDER BY arcdocs_dtlastmod DESC" becomes " ORDER BY
			// arcdocs_dtlastmod ASC", and a part with no direction gets " DESC" appended.
			ORDERBY = " ORDER BY arcdocs_dtlastmod DESC";
			if (!inverso)
				return;

			// Inverso
			String[] tmp_orderby = ORDERBY.split(",", -1);
			if (tmp_orderby != null) {
				ORDERBY = "";
				for (int x = 0; x < tmp_orderby.length; x++) {
					if (tmp_orderby[x].contains(" ASC"))
						tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
					else if (tmp_orderby[x].contains(" DESC"))
						tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
					else
						tmp_orderby[x] = tmp_orderby[x].concat(" DESC");

					// Separatore tra i campi
					if (x == tmp_orderby.length - 1)
						ORDERBY = ORDERBY.concat(tmp_orderby[x]);
					else
						ORDERBY = ORDERBY.concat(tmp_orderby[x] + ",");
				}

			}

		}
		
		// ----------------------------------------------------------------------------
		// gestione degli eventi
		// ----------------------------------------------------------------------------
		public void settaeventi() {
	
			// Page Up and Page Down on the table press the previous and next page buttons, so
			// paging obeys the same busy and limit checks as the buttons.
			table.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
						btntab_prev.doClick();
						e.consume();
						return;
					}
					if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
						btntab_next.doClick();
						e.consume();
						return;
					}
				}
				public void keyTyped(KeyEvent e) {}
				// Up on the first row and Down on the last row turn the page instead; consuming
				// the event in keyPressed keeps the table's own key bindings from moving the
				// selection as well, since Swing runs key bindings only for events not consumed by
				// listeners.
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_UP) {
						if (table.getSelectedRow() == 0) {
							btntab_prev.doClick();
							e.consume();
						}
						return;
					}
					if (e.getKeyCode() == KeyEvent.VK_DOWN) {
						if (table.getSelectedRow() == table.getRowCount() - 1) {
							btntab_next.doClick();
							e.consume();
						}
						return;
					}
				}
			});

			// A left double-click on a selected row runs the "Dettagli campo" item, which acts on
			// the column that was clicked.
			table.addMouseListener(new MouseListener() {
				public void mousePressed(MouseEvent e) {}
				public void mouseReleased(MouseEvent e) {}
				public void mouseEntered(MouseEvent e) {}
				public void mouseExited(MouseEvent e) {}
				public void mouseClicked(MouseEvent e) {
					if (table.isEnabled() == false) {
						return;
					}
					int rowsel = table.getSelectedRow();
					if (rowsel == -1) {
						return;
					}
					if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
						listmenu_dett.doClick();
					}
				}
			});
			
			// Events sent while the selection is still being adjusted are ignored, so a drag
			// selection refreshes the fields once, when it ends.
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
					if (event.getValueIsAdjusting()) {
						return;
					}
					table.getSelectedRow();
					table.getSelectedColumn();
					settacampi(Globs.MODE_VIS, true);
				}
			});

			// Enter is removed from the forward traversal keys (and Shift+Enter from the backward
			// ones) so that Enter reaches the keyPressed listener below and starts a search
			// instead of moving focus.
			Set forwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			Set newForwardKeys = new HashSet(forwardKeys);
			newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

			Set backwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
			Set newBackwardKeys = new HashSet(backwardKeys);
			newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK));
			txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

			txt_ricerca.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {}
				public void keyTyped(KeyEvent e) {}
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						btn_ricerca.doClick();
					}
				}
			});
			
			// Clearing the search empties the text and reloads from the first row.
			btn_ricpuli.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					txt_ricerca.setText(Globs.DEF_STRING);
					txt_ricerca.requestFocusInWindow();
					ROW_POSITION = 0;
					table_model.addRows(false,-2);
				}
			});
			
			// A new search always starts from the first page, since the previous ROW_POSITION may
			// lie beyond the new result.
			btn_ricerca.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ROW_POSITION = 0;
					table_model.addRows(false,0);
				}
			});

			// Changing the search column also reloads from the first page.
			cmb_ricerca.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ROW_POSITION = 0;
					table_model.addRows(false,0);
				}
			});
			
			// The menu is shown on mouse press at the pointer. In the trash folder only
			// "Ripristina documento" is visible; elsewhere every item except restore is visible.
			btn_visdoc.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (e.getComponent().isEnabled() == false) {
						return;
					}
					TreePath selPath = tree.getSelectionPath();
					if (selPath == null) {
						return;
					}
					MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
					if (selnode == null) {
						return;
					}
					if (selnode.getArcFolder().getInt("arcdirs_idfolder").equals(Integer.valueOf(-1000))) {
						listmenu_dett.setVisible(false);
						listmenu_move.setVisible(false);
						listmenu_mail.setVisible(false);
						listmenu_expo.setVisible(false);
						listmenu_stor.setVisible(false);
						listmenu_rest.setVisible(true);
					}
					else {
						listmenu_dett.setVisible(true);
						listmenu_move.setVisible(true);
						listmenu_mail.setVisible(true);
						listmenu_expo.setVisible(true);
						listmenu_stor.setVisible(true);
						listmenu_rest.setVisible(false);
					}
					list_menu.show(e.getComponent(), e.getX(), e.getY());
				}
			});

			// Paging requests are ignored while a load is running. First page restores the
			// newest-first order and starts from row 0.
			btntab_first.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (tasklist != null && tasklist.isDone() == false) {
						return;
					}
					setOrderBy(false);
					ROW_POSITION = 0;
					table_model.addRows(false,-2);
				}
			});
			
			// Moves back one page, e.g. from 200 to 100; nothing happens on the first page.
			btntab_prev.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (tasklist != null && tasklist.isDone() == false) {
						return;
					}
					if (ROW_POSITION > 0) {
						ROW_POSITION-= ROW_LIMIT;
						table_model.addRows(false,-1);
					}
				}
			});

			// A page with fewer than ROW_LIMIT rows is taken as the last one, so only a full page
			// lets the position move forward, e.g. from 0 to 100.
			btntab_next.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (tasklist != null && tasklist.isDone() == false) {
						return;
					}
					if (table.getRowCount() == ROW_LIMIT) {
						ROW_POSITION+= ROW_LIMIT;
						table_model.addRows(false,1);
					}
				}
			});

			// Last page reverses the order and starts from row 0, so the page shown holds the
			// oldest documents, oldest first.
			btntab_last.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (tasklist != null && tasklist.isDone() == false) {
						return;
					}
					setOrderBy(true);
					ROW_POSITION = 0;
					table_model.addRows(false,2);
				}
			});

		}

	    /**
	     * Dispatches the operations popup of the document list; every item first needs a selected
	     * folder and read permission on it, and move also needs write permission.
	     */
	    private class ListMenuListener implements ActionListener {
			
			public void actionPerformed(ActionEvent event) {
				
				if (!(event.getSource() instanceof JMenuItem)) {
					return;
				}

				TreePath selPath = tree.getSelectionPath();
				if (selPath==null) {
					return;
				}
								
				MyTreeNode selnode = (MyTreeNode) selPath.getLastPathComponent();
				if (selnode==null) {
					return;
				}
				
				//controllo solo AUTH_R
				if (!selnode.getFolderAuth("arcdirsauth_auth_r")) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// Safe to cast: the check at the top returned for any other source.
				JMenuItem menuItem = (JMenuItem) event.getSource();
				
				//Menu dettaglio
				if (menuItem == listmenu_dett) {
										
					// Details act on exactly one selected document; more or fewer gives a warning.
					int[] selrows = listaDati.table.getSelectedRows();
					if (selrows.length==0) {
						Globs.mexbox(context, "Attenzione", "Nessun documento selezionato!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					if (selrows.length>1) {
						Globs.mexbox(context, "Attenzione", "Selezionare un solo documento!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					// The clicked column decides the action: file name opens the file, document
					// reference opens the document, registration opens the accounting entry,
					// subject opens the customer or supplier.
					int colsel = table.getSelectedColumn();
					if (colsel==-1) {
						return;
					}
					
					MyHashMap row = table_model.getRowAt(selrows[0]);
					if (row==null) {
						return;
					}
										
					//in base alla colonna cliccata apro il file o la relativa form
					String applic = Globs.DEF_STRING;
					String params = Globs.DEF_STRING;
					
					// The blob is written to Globs.PATH_STAMPE under the stored file name, opened,
					// and after the user answers the file is stored back if its modification time
					// moved forward.
					if (table_model.getColName(colsel).equalsIgnoreCase("arcdocs_arcfilename")) {
						
						ResultSet rs = Arcdocs.findrecord(conn, row.getInt("arcdocs_arcfileid"));
						if (rs!=null) {
							//salvo il file nella cartella delle stampe
							FileOutputStream fos=null;
							File file = null;
							try {
								// A blob that is missing or at most one byte long is treated as no
								// document.
								if ((rs.getBytes("arcdocs_arcfileblob")==null) || (rs.getBytes("arcdocs_arcfileblob").length<=1))	{
									Globs.mexbox(context, "Informazione", "Documento non valido!", JOptionPane.INFORMATION_MESSAGE);
									return;
								}
	
								fos = new FileOutputStream(new File(Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename")));
								fos.write(rs.getBytes("arcdocs_arcfileblob"));
								fos.close();
	
								file = new File(Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename"));
								if (file!=null)	{
									if (file.exists()) {
										
										//rilevo la data di modifica del file salvato
										long lastmod = file.lastModified();
										
										//visualizzo il file
										Globs.apriFile(file);
										// The copy is removed at JVM exit rather than now; it is
										// read again below if the user asks to store it back.
										file.deleteOnExit();
										
										//chiedo se ricaricare il file nell'archivio
										Object[] opt = { "    Si    ", "    No    " };
										// The dialog blocks until answered, so the modification
										// check below sees whatever the user saved in the
										// meantime; index 0 is "Si".
										int retmsg = Globs.optbox(	context, "Ricarica documento", 
																	"Si desidera ricaricare il file aggiornato nell'archivio documenti?", 
																	JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
										if (retmsg!=0) {
											return;
										} else {
											file = new File(Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename"));
											// The file is stored back only when its modification
											// time is later than the one read right after writing
											// it; an untouched file gives a warning instead.
											if (file.lastModified() > lastmod) {
												DatabaseActions tab = new DatabaseActions(	context, conn, "arcdocs", progname, true, true,false);
												tab.values.put("arcdocs_arcfilename", rs.getString("arcdocs_arcfilename"));
												tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(file));
												tab.values.put("arcdocs_dtlastmod",Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
												tab.where.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));
												boolean ret = tab.update();
												if (ret) {
													//RINFRESCO LA TAVOLA
													table_model.addRows(false, 0);
													Globs.mexbox(context, "Informazione", "Documento salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
												}
											} else {
												Globs.mexbox(context, "Attenzione", "Il documento non ha subito alcuna modifica!", JOptionPane.WARNING_MESSAGE);
											}
										}
	
									}
								}
							} catch (FileNotFoundException err) {
								Globs.gest_errore(context, err, true, true);
							} catch (IOException err) {
								Globs.gest_errore(context, err, true, true);
							} catch (SQLException err) {
								Globs.gest_errore(context, err, true, true);
							} finally {
								try {
									// The finally also runs for the early returns inside the try,
									// so the record is closed on those paths too.
									rs.close();
	 							} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}

					} else if (table_model.getColName(colsel).equalsIgnoreCase("estremidoc")) {
						
						// A document without a code has no reference, so the click does nothing.
						if (row.getString("arcdocs_doccode").isEmpty()) {
							return;
						}
						
						// The referenced document is looked up first and nothing is opened when it
						// no longer exists.
						ResultSet tesdoc = Tesdoc.findrecord(conn, row.getString("arcdocs_doccode"), 
																			row.getDateDB("arcdocs_docdate"), 
																			row.getInt("arcdocs_docnum"), 
																			row.getString("arcdocs_docgroup"),
																			row.getInt("arcdocs_clifortype"),
																			row.getInt("arcdocs_cliforcode"));
						if (tesdoc==null) {
							return;
						}
						// Parameters use the form PAR_TMPKEYS=key=value~key=value, one pair per
						// key field of tesdoc, here code, date, number, group, subject type and
						// subject code.
						applic = "mag0100";
						params = Gest_Lancio.PAR_TMPKEYS + "=" + "tesdoc_code"+ "=" + row.getString("arcdocs_doccode")+"~"+
																	   "tesdoc_date"+ "=" + row.getDateDB("arcdocs_docdate")+"~"+
																	   "tesdoc_num"+ "=" + row.getInt("arcdocs_docnum")+"~"+
																	   "tesdoc_group"+ "=" + row.getString("arcdocs_docgroup")+"~"+
																	   "tesdoc_typesogg"+ "=" + row.getInt("arcdocs_clifortype")+"~"+
																	   "tesdoc_cliforcode"+ "=" + row.getInt("arcdocs_cliforcode");
						
						try {
							tesdoc.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}

					} else if (table_model.getColName(colsel).equalsIgnoreCase("estremireg")) {

						// With an empty registration date there is no entry to open.
						if (Globs.checkNullEmptyDate(row.getDateDB("arcdocs_regdate"))) {
							return;
						}

						applic = "con0000";
						params = Gest_Lancio.PAR_TMPKEYS + "=" + "regcon_date"+ "=" + row.getDateDB("arcdocs_regdate")+"~"+
																	   "regcon_num"+ "=" + row.getInt("arcdocs_regnum");
						
					} else if (table_model.getColName(colsel).equalsIgnoreCase("estremisog")) {
						
						// A subject code equal to DEF_INT means no subject is attached.
						if (row.getInt("arcdocs_cliforcode").equals(Globs.DEF_INT)) {
							return;
						}
						
						// The subject type chooses the program: ges0200 for TYPE_CLI, ges0300 for
						// any other type.
						if (row.getInt("arcdocs_clifortype").equals(Clifor.TYPE_CLI)) {
							applic = "ges0200";
						} else {
							applic = "ges0300";  
						}
						params = Gest_Lancio.PAR_TMPKEYS + "=" + "clifor_code"+ "=" + row.getInt("arcdocs_cliforcode");
						
					}

					// applic stays empty when the column has no action, so nothing is launched.
					if (!applic.isEmpty()) {
						MyClassLoader.execPrg(context, applic, params, Gest_Lancio.VISMODE_DLG);
					}
										
				//Menu sposta documento
				} else if (menuItem == listmenu_move) {


					// Moving requires write permission on the source folder here and on the
					// destination inside the worker.
					if (!selnode.getFolderAuth("arcdirsauth_auth_w")) {
						Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					//chiedo in quale cartella spostare i dati
					MyHashMap seldir = Popup_SelDir.showDialog(conn, context, gl, null);
					if (seldir == null) {
						return;
					}
					
					//messaggio conferma
					Object[] opt = { "    Si    ", "    No    " };
					// Index 0 is "Si"; any other answer stops the move.
					int retmsg = Globs.optbox(	context, "Attenzione", 
												"Confermi lo spostamento dei documenti selezionati nella cartella \""+
			                                		seldir.getString("arcdirs_name")+"\"?",  
												JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg!=0) {
						return;
					}
					
					//MYSWINGWORKER DI SPOSTAMENTO BLOB
					class MyTask extends SwingWorker<Object, Object> {

						/**
						 * Local worker that moves the selected documents to seldir; the
						 * constructor, running on the event thread, starts the progress and locks
						 * the fields through settaStato.
						 */
						private String ret = Globs.RET_OK;
						private MyHashMap seldir = null;
						
						public MyTask(MyHashMap seldir) {
							this.seldir = seldir; 
							baseform.progress.init(0, 100, 0, true);
							settaStato();
						}
						
						@Override
						/** crea il background dell'elaborazione in parallelo */
						protected String doInBackground() {
 
							// Unlike the menu checks, this one runs in the background, before any
							// row is read.
							if (this.seldir == null) {
								Globs.mexbox(context, "Attenzione", "Cartella selezionata non valida!", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							//controllo l'AUTH_W sulla cartella di destinazione
							boolean auth = Gest_Arcdocs.getFolderAuth(conn, context, seldir.getInt("arcdirs_idfolder"), "arcdirsauth_auth_w");
							if (!auth) {
								Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							
							// Rows are read from the table when the worker runs, so the selection
							// current at that moment is the one moved.
							int[] selrows = table.getSelectedRows();
							
							if ((selrows==null) || (selrows.length==0)) {
								Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							DatabaseActions tab = null;
								
							//scorro le righe selezionate
							MyHashMap row = null;
							for (int x=0; x < selrows.length; x++) {
								
								setMessage(1, "Spostamento dei files ("+(x+1)+" di "+selrows.length+") ...");
								
								row = table_model.getRowAt(selrows[x]);
								if (row==null) {
									continue;
								}
								
								//eseguo l'update del folderid
								if (tab==null) {
									tab = new DatabaseActions(context, conn, "arcdocs", gl.applic, false, true, false);
								}
								tab.values.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));	
								tab.values.put("arcdocs_folderid", seldir.getInt("arcdirs_idfolder"));								
								// The current folder is saved in arcdocs_oldfolder so the restore
								// can send the document back there.
								tab.values.put("arcdocs_oldfolder", row.getInt("arcdocs_folderid"));
								tab.values.put("arcdocs_utcestino", Globs.DEF_STRING);
								
								//eccezione per il cestino utenti
								if (seldir.getInt("arcdirs_idfolder").equals(-1000)) {
									tab.values.put("arcdocs_utcestino", Globs.UTENTE.getString("utenti_name"));
								}
								
								tab.where.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));
								tab.update();
														
							}
							
							return Globs.RET_OK;
						}
						
						/** termina il processo in background */
						protected void done() {
							
							setMessage(3, null);
							
							String ret;
							// On success the destination folder is selected, which makes the tree
							// listener reload the list for that folder.
							try {
								ret = (String) get();
								if (ret.equals(Globs.RET_OK)) {
									if ((seldir!=null) && (seldir.containsKey("arcdirs_idfolder"))) {
										MyTreeNode currnode  = getNodoFromID(seldir.getInt("arcdirs_idfolder"));
							        	if (currnode != null) {
							        		tree.setSelectionPath(new TreePath(currnode.getPath()));
							        	}							
									}
									Globs.mexbox(context, "Informazione", "Spostamento completato!", JOptionPane.INFORMATION_MESSAGE);
								}
							} catch (InterruptedException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} catch (ExecutionException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} finally {
								//sblocco la finestra base
								settaStato();
							}
						}
						
				        public void setMessage(int mode, String str) {
				            switch (mode) {
				                case 0: baseform.progress.setmex(0, str); break; 
				                case 1: baseform.progress.setmex(1, str); break; 
				                case 2: baseform.progress.setmex(2, str); break; 
				                case 3: baseform.progress.finish(); break; 
				            }
				        }
						
					}
					
					//creo l'istanza del myswingworker da job
					final MyTask task = new MyTask(seldir);
					
					//mando in esecuzione il processo in background
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							task.execute();
						}
					});
					
					
				//Menu invia per e-mail
				} else if (menuItem == listmenu_mail) {
										
					//MYSWINGWORKER DI INVIO MAIL
					class MyTask extends SwingWorker<Object, Object> {

						/**
						 * Local worker that sends each selected document as an attachment of its
						 * own message; the mail dialog is shown once and its values are reused for
						 * every document.
						 */
						private String ret = Globs.RET_OK;
						private SendEmail sm = null;
						
						/**
						 * The constructor does nothing; the progress init and settaStato after the
						 * invokeLater still run before execute, because execute is only queued.
						 */
						public MyTask() {
						}
						
						@Override
						/** crea il background dell'elaborazione in parallelo */
						protected String doInBackground() {
 
							int[] selrows = table.getSelectedRows();
							
							if ((selrows==null) || (selrows.length==0)) {
								Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							// Created on the first file written, so a selection whose files cannot
							// be written never shows the dialog.
							Popup_Mail pop_mail = null;
							
							//scorro le righe selezionate
							MyHashMap row = null;
							for (int x=0; x < selrows.length; x++) {

								setMessage(1, "Invio per e-mail del file ("+(x+1)+" di "+selrows.length+") ...");
								
								int numrow = (selrows[x]);
																
								row = table_model.getRowAt(numrow);
								if (row==null) {
									continue;
								}
								
								ResultSet rs = Arcdocs.findrecord(conn, row.getInt("arcdocs_arcfileid"));
								if (rs==null) {
									continue;
								}
								
								//salvo il file nella cartella delle stampe
								FileOutputStream fos=null;
								File file = null;
								try {
									// The document is written to Globs.PATH_STAMPE under its
									// stored name; a file of that name already there is
									// overwritten.
									fos = new FileOutputStream(new File(Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename")));
									fos.write(rs.getBytes("arcdocs_arcfileblob"));
									fos.close();

									file = new File(Globs.PATH_STAMPE+rs.getString("arcdocs_arcfilename"));
									if (file!=null)	{
										if (file.exists()) {
											
											if (pop_mail==null) {
												
												//popolo i dati di default
												MyHashMap mailvalues = new MyHashMap();
												mailvalues.put(SendEmail.OGGETTO, "Invio documento");
												mailvalues.put(SendEmail.TESTO, "In allegato il documento richiesto.");

												//apro il popup mail
												pop_mail = Popup_Mail.showDialog("Invio documenti", mailvalues);

												if (pop_mail!=null) {
													// ret false means the user closed the dialog without
													// sending, reported as a cancel.
													if (pop_mail.ret==false) {
														return Globs.RET_CANCEL;
													}
												} else {
													return Globs.RET_ERROR;
												}
												
												//controllo che siano stati forniti i dati necessari
												if (pop_mail.mailvalues==null) {
													return Globs.RET_ERROR;
												}
											}											
											
											//apro il send mail caricandolo con i dati raccolti dal popup
											if (sm == null) {
												// SendEmail is built once; it must come with a
												// non-empty default account, then the account chosen
												// in the dialog replaces it and recipients, subject
												// and body are copied over.
												sm = new SendEmail(gl);
												if ((sm==null) || (sm.mailvalues==null) || (sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty())) {
													return Globs.RET_ERROR;
												}
												
												if (!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
													return Globs.RET_ERROR;
												}
												sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
												sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
												sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
												sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
												sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));												
											}
											
											if (sm!=null) {
												// Only the attachment path changes between
												// documents, so each document leaves as a separate
												// message with the same recipients and text, and the
												// copy is deleted after sending.
												sm.mailvalues.put(SendEmail.ALLEGNAME, file.getAbsolutePath());
												//invio la mail
												sm.sendMessage();
											}
											
											//cancello il file creato
											file.delete();
											
										} else {
											//messaggio di errore
											Globs.mexbox(context, "Attenzione", "Errore, impossibile trovare il file "+rs.getString("arcdocs_arcfilename")+"!", JOptionPane.WARNING_MESSAGE);
										}
									}	
									rs.close();
								} catch (FileNotFoundException err) {
									Globs.gest_errore(context, err, true, true);
								} catch (IOException err) {
									Globs.gest_errore(context, err, true, true);
								} catch (SQLException err) {
									Globs.gest_errore(context, err, true, true);
								}

							}
							return Globs.RET_OK;
						}
						
						/** termina il processo in background */
						protected void done() {
							
							setMessage(3, null);
							
							String ret;
							try {
								ret = (String) get();
								// RET_OK reports success; RET_ERROR with no SendEmail means setup
								// failed before any sending, otherwise some messages went out; a
								// cancel shows nothing.
								if (ret.equals(Globs.RET_OK)) {
									Globs.mexbox(context, "Informazione", "Operazione completata con successo, premere ok per visualizzare il report!", JOptionPane.INFORMATION_MESSAGE);
								} else if (ret.equals(Globs.RET_ERROR)) {
									//messaggio di errore solo se l'utente non ha annullato il send mail
									if (sm==null) {
										Globs.mexbox(context, "Attenzione", "Si sono verificati degli errori durante l'esecuzione dell'operazione richiesta!", JOptionPane.ERROR_MESSAGE);
									} else {
										Globs.mexbox(context, "Attenzione", "Operazione completata con errori, premere ok per visualizzare il report!", JOptionPane.WARNING_MESSAGE);
									}
								}
								
								//visualizzo il log di send mail
								if (sm!=null) {
									// The sending log is shown whenever a SendEmail was created,
									// including after errors.
									sm.report();
								}
								
							} catch (InterruptedException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} catch (ExecutionException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} finally {
								//sblocco la finestra base
								settaStato();
							}
						}
						
				        public void setMessage(int mode, String str) {
				            switch (mode) {
				                case 0: baseform.progress.setmex(0, str); break; 
				                case 1: baseform.progress.setmex(1, str); break; 
				                case 2: baseform.progress.setmex(2, str); break; 
				                case 3: baseform.progress.finish(); break; 
				            }
				        }
						
					}
					
					//creo l'istanza del myswingworker da job
					final MyTask task = new MyTask();
					
					//mando in esecuzione il processo in background
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							task.execute();
						}
					});
					// This runs before the queued execute, so the progress is ready and the fields
					// locked when the worker starts.
					baseform.progress.init(0, 100, 0, true);
					settaStato();
					
				//Menu esporta
				} else if (menuItem == listmenu_expo) {

					// Export asks for one target directory; these settings also undo the
					// multi-file mode left by a previous import.
					fc.setMultiSelectionEnabled(false);
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fc.resetChoosableFileFilters();
					
					// Any answer other than approve, closing included, cancels the export.
					int retsel = fc.showSaveDialog(context);
					if (retsel != JFileChooser.APPROVE_OPTION) {
						return;
					}
					
					if (fc.getSelectedFile()==null) {
						return;
					}
										
					//MYSWINGWORKER DI ESPORTAZIONE
					class MyTask extends SwingWorker<Object, Object> {

						/**
						 * Local worker that writes each selected document into the chosen
						 * directory; its constructor starts the progress and locks the fields.
						 */
						private String ret = Globs.RET_OK;
						
						public MyTask() {
							baseform.progress.init(0, 100, 0, true);
							settaStato();
						}
						
						@Override
						/** crea il background dell'elaborazione in parallelo */
						protected String doInBackground() {
 
							int[] selrows = table.getSelectedRows();
							
							if ((selrows==null) || (selrows.length==0)) {
								Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_ERROR;
							}
							
							//scorro le righe selezionate
							MyHashMap row = null;
							for (int x=0; x < selrows.length; x++) {

								setMessage(1, "Esportazione dei files ("+(x+1)+" di "+selrows.length+") ...");
								
								int numrow = (selrows[x]);
																
								row = table_model.getRowAt(numrow);
								if (row==null) {
									continue;
								}
								
								ResultSet rs = Arcdocs.findrecord(conn, row.getInt("arcdocs_arcfileid"));
								if (rs==null) {
									continue;
								}

								//salvo il file nella cartella scelta
								FileOutputStream fos=null;
								File file = null;
								try {
									// The target is the chosen directory plus Globs.PATH_SEP plus
									// the stored file name; an existing file of that name is
									// overwritten.
									fos = new FileOutputStream(new File(fc.getSelectedFile().getAbsolutePath()+Globs.PATH_SEP+rs.getString("arcdocs_arcfilename")));
									fos.write(rs.getBytes("arcdocs_arcfileblob"));
									fos.close();

									file = new File(fc.getSelectedFile().getAbsolutePath()+Globs.PATH_SEP+rs.getString("arcdocs_arcfilename"));
									if (file!=null)	{
										// The file's existence is checked after writing; a missing
										// file gives a warning and the loop goes on to the next
										// document.
										if (!file.exists()) {
											//messaggio di errore
											Globs.mexbox(context, "Attenzione", "Errore esportazione del file "+rs.getString("arcdocs_arcfilename")+"!", JOptionPane.WARNING_MESSAGE);
										}
									}	
									rs.close();
								} catch (FileNotFoundException err) {
									Globs.gest_errore(context, err, true, true);
								} catch (IOException err) {
									Globs.gest_errore(context, err, true, true);
								} catch (SQLException err) {
									Globs.gest_errore(context, err, true, true);
								}

							}
							return Globs.RET_OK;
						}
						
						/** termina il processo in background */
						protected void done() {
							
							setMessage(3, null);
							
							String ret;
							try {
								ret = (String) get();
								if (ret.equals(Globs.RET_OK)) {
									// Shown only when the worker returned RET_OK; an empty
									// selection returns RET_ERROR and shows no message here.
									Globs.mexbox(context, "Informazione", "Esportazione completata!", JOptionPane.WARNING_MESSAGE);
								}
							} catch (InterruptedException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} catch (ExecutionException e) {
								Globs.gest_errore(context, e, true, false);
								return;
							} finally {
								//sblocco la finestra base
								settaStato();
							}
						}
						
				        public void setMessage(int mode, String str) {
				            switch (mode) {
				                case 0: baseform.progress.setmex(0, str); break; 
				                case 1: baseform.progress.setmex(1, str); break; 
				                case 2: baseform.progress.setmex(2, str); break; 
				                case 3: baseform.progress.finish(); break; 
				            }
				        }
						
					}
					
					//creo l'istanza del myswingworker da job
					final MyTask task = new MyTask();
					
					//mando in esecuzione il processo in background
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							task.execute();
						}
					});


				//Menu Log
				} else if (menuItem == listmenu_stor) {
				
					// The history dialog shows one document, so exactly one row must be selected.
					int[] selrows = table.getSelectedRows();
					if ((selrows==null) || (selrows.length==0)){
						Globs.mexbox(context, "Attenzione", "Nessun documento selezionato!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					if (selrows.length>1) {
						Globs.mexbox(context, "Attenzione", "Selezionare solo un documento!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					MyHashMap row = table_model.getRowAt(selrows[0]);
					if (row==null) {
						return;
					}
		
					MyHashMap params = new MyHashMap();
					// The history popup receives only the document id.
					params.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));
					
					//apro il popup del log
					Popup_ArcdocLog.showDialog(conn, context, gl, null, Popup_ArcdocLog.TYPE_NORM, params);
					
				//Ripristina
				} else if (menuItem == listmenu_rest) {
					
					// Passing a null node and the selected row indexes makes MyTaskTreeRestore
					// take its document branch.
					int[] seldocs = table.getSelectedRows();
					
					if ((seldocs==null) || (seldocs.length==0)){
						Globs.mexbox(context, "Attenzione", "Nessun documento selezionato!", JOptionPane.WARNING_MESSAGE);
						return;
					}

					//chiedo conferma all'utente
					String mex = "Confermi il ripristino dei documenti selezionati?";
					Object[] opt = { "    Si    ", "    No    " };
					int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg!=0) {
						return;
					}
					
					//creo l'istanza del myswingworker da job
					final MyTaskTreeRestore task = new MyTaskTreeRestore(null, seldocs);
					
					//mando in esecuzione il processo in background
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							task.execute();
						}
					});
						
				}
				
			}
	    	
	    } 
		
		/**
		 * Table model over vett, a list of row maps keyed by column name; the columns come from
		 * TABLE.lp, where NAME_COLS gives headers and DATA_COLS the keys read from each map.
		 */
		class MyTableInputModel extends AbstractTableModel {
			
			private static final long serialVersionUID = 1L;
			/**
			 * The table this model serves; the constructor installs the model on it.
			 */
			private MyTableInput TABLE = null;
			/**
			 * Rows of the current page, filled by filtra_documenti; null before init and after a
			 * query with no rows.
			 */
			ArrayList<MyHashMap> vett = null;
					
			public MyTableInputModel(MyTableInput table) {
				TABLE = table;
				// aggancia il modello alla tabella
				if (TABLE != null) {
					TABLE.setModel(this);
				}
			}
			
			/**
			 * First load: creates the list, sizes the columns and loads with aggcols true, which
			 * rebuilds the column arrays and the search combo.
			 */
			public void init() {
				vett = new ArrayList<MyHashMap>();
				sizeColumns();
				addRows(true, 0);
			}
			
			/**
			 * Widths come from LARGCOLS by column position, so LARGCOLS needs at least as many
			 * entries as the table has columns.
			 */
			public void sizeColumns() {
				int x; 
				// Ridimensioniamo le colonne in base alle larghezze impostate
				for (x = 0; x < TABLE.getColumnModel().getColumnCount(); x++){
					TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
					TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
				}
			}
			
			@Override
			public int getColumnCount() {
				// With NAME_COLS null the table has no columns.
				return (TABLE.lp.NAME_COLS == null? 0 : TABLE.lp.NAME_COLS.length);
			}
			
			@Override
			public int getRowCount() {
				// getRowCount reports 0 while vett is null, so the table shows nothing rather than
				// reading missing rows.
				return (vett == null ? 0 : vett.size());
			}
			
			/**
			 * AbstractTableModel.findColumn compares against getColumnName, that is the header
			 * text: "Descrizione" gives 0, while a data name such as "arcdocs_arcfiledesc" gives
			 * -1.
			 */
			public Integer getColIndexModel(String columnName) {
				int columnIndex = -1;
		        columnIndex = findColumn(columnName); // E' gia indicizzato ovvero se ho 20 colonne ho indici da 0 a 19
		        return columnIndex;
			}
			
			/**
			 * Matches data names instead: "arcdocs_arcfilename" gives 1; an unknown name gives -1.
			 */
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
			
			public String getColName(int columnIndex) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}

			/**
			 * The class is taken from the value in the first row; with no rows, a missing key or a
			 * null value the column is reported as Object.
			 */
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public Class getColumnClass(int columnIndex) {
				
				if (vett == null)
					return Object.class;
				
				if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
						return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					else
						return Object.class;
				} else
					return Object.class;
			}
			
			@Override
			public String getColumnName(int columnIndex) {
				return TABLE.lp.NAME_COLS[columnIndex];
			}
			
			/**
			 * Out-of-range coordinates are ignored; otherwise the cell is selected and scrolled
			 * into view, with focus moved to the table only when asked.
			 */
			public void setSelectedCell(int row, int col, boolean focustable) {
								
				if (row < 0 || row >= TABLE.getRowCount()) return;
				if (col < 0 || col >= TABLE.getColumnCount()) return;
				
				if (focustable)
				  TABLE.requestFocusInWindow();				
				TABLE.setRowSelectionInterval(row, row); // Seleziona la riga corrente
				TABLE.setColumnSelectionInterval(col, col);
				TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));				
			}
			
			/**
			 * Ricerca a partire dalla prossimita del puntatore di una stringa e seleziona la prossima incidenza
			 * @param text
			 */
			public void searchText(String text) {
				
				// Searches forward from the row after the selection, wrapping at the end, for the
				// first cell whose text contains the given text, ignoring case; Pattern.quote
				// makes the text literal. Example: with 5 rows and row 4 selected the scan starts
				// at row 0; with no selection it starts at row 1. Each row is visited once before
				// the scan gives up.
				if (TABLE.getRowCount() == 0) return;
				
				boolean trovato = false;
				int findrow = 0, findcol = 0;
				int rowIndex = TABLE.getSelectedRow(); // Non usa l'indice del Tableinput ma quella della JTable originale
				String strtable = null;
				
				if (rowIndex == -1) rowIndex = 0;
				
				// Avanza nella ricerca
				if ( rowIndex + 1 < TABLE.getRowCount())
				  rowIndex++;
				else
				  rowIndex = 0;
				
				findrow = rowIndex;
				while (!trovato) {
					for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
						strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
						if (strtable != null && Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
					if (trovato)
						break;					
					// Avanza di una riga
					findrow++;
					if (findrow == TABLE.getRowCount())
						findrow = 0;
					// Controlla se ha già fatto il giro
					if (findrow == rowIndex)
						break;
				}
				if (trovato)
				  setSelectedCell(findrow, findcol, false);
			}

			/**
			 * Returns null for negative or too-large indexes, so callers can pass getSelectedRow
			 * directly: -1 with no selection gives null.
			 */
			public MyHashMap getRowAt(int rowIndex) {
				if (vett == null || rowIndex < 0 || rowIndex >= vett.size())
					return null;				
				return vett.get(rowIndex);
			}
			
			/**
			 * Rows past the end give an empty string; a missing key gives null. Integer, Double
			 * and String values are returned unchanged and any other type is returned as stored.
			 */
			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				
				Object ret = null;
				
				if ( rowIndex >= vett.size() ) {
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
							int_val = (Integer)value;
	    					str_val = String.valueOf(int_val);
	    					ret = int_val;
						} else if (value instanceof Double) {
							double_val = (Double)value;
	    					str_val = String.valueOf(double_val);
	    					ret = double_val;
	    				} else if (value instanceof String) {
	    					str_val = (String)value;
	    					ret = str_val;
	    				}
					}
				}
				return ret;
			}
			
			/**
			 * Esegue l'inserimento di un dato
			 */
			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				
				// The value is stored under the column's data name, the whole table is repainted
				// and the edited cell is selected again.
				if (rowIndex < vett.size())
					vett.get(rowIndex).put(getColName(columnIndex), aValue);
				
				super.fireTableDataChanged();
				
				setSelectedCell(rowIndex, columnIndex, false);
				TABLE.requestFocusInWindow();
			}
			
		    /**
		     * Carica la query principale, quella visualizzata
		     */
			public void addRows(final boolean aggcols, final Integer dir) {
				
				// A request made while a load is running is dropped, e.g. a second quick search
				// press. The constructor runs at once on the calling thread and clears the table;
				// execute is queued on the event thread.
				if ( tasklist != null && !tasklist.isDone())
					return;
				
				tasklist = new MyTaskList(aggcols, dir);
				SwingUtilities.invokeLater(new Runnable() {
		              @Override
		              public void run() {
		              tasklist.execute();
		              }
		            });
				
			}
			
			/**
			 * Notifies a deletion of that index even when the index was past the end and nothing
			 * was removed.
			 */
			public void delRow(int rowIndex) {
				
				if (rowIndex < vett.size())
				  vett.remove(rowIndex);
				// Notify listeners that the rows were deleted
				super.fireTableRowsDeleted(rowIndex, rowIndex);
			}
			
			/**
			 * Replacing the list rather than clearing it means no caller holds a list that changes
			 * under it.
			 */
			public void delAllRow() {
				vett = new ArrayList<MyHashMap>();
				// Notify listeners that the rows were deleted
				super.fireTableDataChanged();
			}
			
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// The result is the ABIL_COLS entry for the column; initialize sets every entry to
				// false.
				boolean abil = true;
				if ( rowIndex < 0 || vett == null ) {
					abil = false;
				}
				abil = TABLE.lp.ABIL_COLS[columnIndex];
				return abil;
			}
			
		}
	    
		/**
		 * Costruisce il pannello con ricerca, menu delle operazioni, tabella dati e controlli pagine
		 */
		public void initialize() 
		{
			
			// Builds the top bar: a left group with search text, search column and scope, and a
			// right group with the operations button.
			MyPanel panel_funzlista = new MyPanel(this, BorderLayout.NORTH, null, null);
			panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
			MyPanel panel_ricerca = new MyPanel(panel_funzlista, null, null, null);
			panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.LINE_AXIS));
			int btn_height = 18, btn_width = 18;
			MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
			lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);
			btn_ricpuli = new MyButton(panel_ricerca_1, 12, 12, "no.png", null, "Annulla la ricerca corrente", 0);
			// The tooltip asks for full dates because the search only converts text of exactly 10
			// characters with slashes at positions 2 and 5.
			txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data \u00e8 necessario digitarla per intero Es.\"01/01/2000\")");
			txt_ricerca.setName("txt_ricerca");
			btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
			cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
			cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
			new MyLabel(panel_ricerca_1, 0, 0, "Posizione", 2, null);
			// Item order matters: index 0 is the current folder, index 1 the whole archive, as
			// tested in doInBackground.
			cmb_ricfold = new MyComboBox(panel_ricerca_1, 20, RICFOLD_ITEMS);
			cmb_ricfold.setToolTipText("Specifica se eseguire la ricerca in tutto l'archivio o solo nella cartella corrente.");
			// ------------------------------------
			// Pannello delle operazioni sui documenti
			// ------------------------------------
			MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
			// The operations menu is shown from a mouse listener on this button; it is not
			// focusable so that focus stays in the table.
			btn_visdoc = new MyButton(panel_ricerca_2, 1, 18, "toolbar"+Globs.PATH_SEP+"importa_blu.png", "Operazioni", "Visualizza un men\u00f9 con le operazioni disponibili per i documenti selezionati.", 0);
			btn_visdoc.setFocusable(false);
			// The six items go in this order; the button handler shows or hides them according to
			// whether the trash is selected.
			list_menu = new JPopupMenu();
			listmenu_dett = new JMenuItem("Dettagli campo");
			listmenu_dett.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"progext_blu.png", 18, 18));
			listmenu_dett.addActionListener(listmenulistener);
			list_menu.add(listmenu_dett);
			listmenu_move = new JMenuItem("Sposta...");
			listmenu_move.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"arrow_1_dx_blu.png", 18, 18));
			listmenu_move.addActionListener(listmenulistener);
			list_menu.add(listmenu_move);
			listmenu_mail = new JMenuItem("Invia per E-mail");
			listmenu_mail.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"maildocs_blu.png", 18, 18));
			listmenu_mail.addActionListener(listmenulistener);
			list_menu.add(listmenu_mail);
			listmenu_expo = new JMenuItem("Esporta...");
			listmenu_expo.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"espfile_blu.png", 18, 18));
			listmenu_expo.addActionListener(listmenulistener);
			list_menu.add(listmenu_expo);
			listmenu_stor = new JMenuItem("Storico operazioni");
			listmenu_stor.setIcon(MyImages.getImage("listmulti.png", 18, 18));
			listmenu_stor.addActionListener(listmenulistener);
			list_menu.add(listmenu_stor);
			listmenu_rest = new JMenuItem("Ripristina documento");
			listmenu_rest.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"importa_blu.png", 18, 18));
			listmenu_rest.addActionListener(listmenulistener);
			list_menu.add(listmenu_rest);
			// -----------------------------------
			// Tabella dati
			// -----------------------------------
			ListParams lp = new ListParams("arcdocs");
			// Initial widths; the first load with aggcols true sets its own widths.
			lp.LARGCOLS = new Integer[] { 300, 200, 140, 180, 180, 250, 90, 140 };				  
			lp.NAME_COLS = new String[] {"Descrizione", "Nome File", "Ultima modifica", "Documento di Riferimento", "Prima Nota di Riferimento", "Soggetto", "Utente", "Data Archiviazione"};
		    lp.DATA_COLS = new String[] {"arcdocs_arcfiledesc", "arcdocs_arcfilename", "arcdocs_dtlastmod", "estremidoc", "estremireg", "estremisog", "arcdocs_arcutente", "arcdocs_arcfiledate"};
		    // Every column is read-only; editing happens in the tabs below.
		    lp.ABIL_COLS = new Boolean[] { false, false, false, false, false, false, false, false };
				  		      
		    // Imposta manualmente i parametri di interesse per la tabella
		    table = new MyTableInput(arc0100.this.gl, arc0100.this.gc, lp);
			table.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
			// Several rows can be selected, which move, mail, export, restore and delete use;
			// details, history, modify and duplicate require exactly one.
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table.setFillsViewportHeight(true);
			
			
			// Crea il Model per la tabella
			table_model = new MyTableInputModel(table);
			
			// Crea lo scroll per la lista e lo posiziona al centro
			JScrollPane panel_scroll = new JScrollPane(table);
			// The scroll pane holds the table in the centre of the panel's BorderLayout.
			add(panel_scroll, BorderLayout.CENTER);
			
			// ---------------------------------
			// Pannello per i controlli pagine
			// ---------------------------------
			MyPanel panel_controls = new MyPanel(this, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			// Paging buttons and the page label; their listeners are added in settaeventi.
			btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_primo_blu.png", null, "Prima Pagina", 0);
		    btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_indietro_blu.png", null, "Pagina Precedente", 0);
		    lbltab_pages = new MyLabel(panel_controls, 1, 0, "", 0, null);
		    btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_avanti_blu.png", null, "Pagina Successiva", 0);
			btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar"+Globs.PATH_SEP+"freccia_ultimo_blu.png", null, "Ultima Pagina", 0);
		}

	}

	/**
	 * Task per il caricamento del tree
	 */
	class MyTaskTree extends SwingWorker<Object, Object> {
		
		/**
		 * Worker that rebuilds the folder tree from the database: it empties the root, makes sure
		 * the trash folder exists, reads the folders visible to the user and hands them to
		 * Gest_Arcdocs.creatree.
		 */
		private String ret = Globs.RET_OK;
		private MyTreeNode rootnode = null, selnode = null;
		private TreePath selpath = null;
		
		/**
		 * The constructor runs on the event thread: it starts the progress and locks the fields
		 * through settaStato before the worker is queued.
		 */
		public MyTaskTree(MyTreeNode selnode, TreePath selpath) {
			
			this.selnode = selnode;
			this.selpath = selpath;
			
			baseform.progress.init(0, 100, 0, true);
			settaStato();
		}
		
		@Override
		protected String doInBackground() {
			
			DatabaseActions tab = null; // Collegamento al database
			ResultSet rs = null;
			ArrayList<MyHashMap> vett = null;
			
			try { 

				setMessage(2, "Attendere...");
				setMessage(1, "Aggiornamento in corso...");

				// Only the children are removed, so the root node and its permission values
				// survive every reload.
				rootnode = (MyTreeNode) ((DefaultTreeModel)tree.getModel()).getRoot();
				if ( rootnode == null )
					return Globs.RET_ERROR;
				
        		// Ripulisce il tree da ogni dato
				rootnode.removeAllChildren();
				
	    	// Controlla l'esistenza della cartella Cestino
        	tab = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, false, false);
        	// Prepara la query selezionando la cartella Cestino
        	String query = Globs.DEF_STRING;
	    	// The trash is folder id -1000 under parent 0; a null result is taken to mean the row
	    	// is missing, and it is inserted before the folder list is read.
	    	query = "SELECT * FROM arcdirs WHERE arcdirs_idparent = 0 AND arcdirs_idfolder = -1000";
	    	rs = tab.selectQuery(query);
	    	if (rs == null) {
	    		tab.values.put("arcdirs_idparent", Globs.DEF_INT);
	    		tab.values.put("arcdirs_idfolder", -1000);
	    		tab.values.put("arcdirs_name", "Cestino");
	    		tab.values.put("arcdirs_order", Globs.DEF_INT);
	    		tab.values.put("arcdirs_dtcreaz", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
	    		tab.values.put("arcdirs_utcreaz", Globs.UTENTE.getString("utenti_name"));
	    		// typeauth 0 is the open type, so the trash is visible to every user unless an
	    		// arcdirsauth row says otherwise.
	    		tab.values.put("arcdirs_typeauth", 0); // Abilita automaticamente per tutti gli utenti una cartella di cui non si specificano i permessi
	    		tab.values.put("arcdirs_note", "Contiene le cartelle e i documenti eliminati.");
	    		tab.insert(Globs.DB_INS);
	    	} else {
	      	rs.close();
	    	}
	    	// Raddoppia gli apici di utente e gruppo per non alterare la query
	    	String utente_sql = Globs.UTENTE.getString("utenti_name");
	    	if (utente_sql != null)
	    		utente_sql = utente_sql.replace("'", "''");
	    	String gruppo_sql = Globs.UTENTE.getString("utenti_gruppo");
	    	if (gruppo_sql != null)
	    		gruppo_sql = gruppo_sql.replace("'", "''");
	    	// Seleziona le cartelle visibili all'utente
	    	query = "SELECT * FROM arcdirs "+
        		    "LEFT JOIN arcdirsauth ON arcdirsauth_utente = '"+utente_sql+"'"+
        			" AND arcdirsauth_gruppo = '"+gruppo_sql+"'"+
        			" AND arcdirsauth_idfolder = arcdirs_idfolder"+
        			" WHERE (arcdirs_typeauth = 0 "+
        			" AND (arcdirsauth_auth_v IS NULL "+
        			" OR arcdirsauth_auth_v = 1))"+
        			" OR (arcdirs_typeauth = 1 "+
        			" AND (arcdirs_utcreaz = '" +utente_sql+"'"+
        			" OR arcdirsauth_auth_v = 1))"+
        			" ORDER BY arcdirs_order";
	    	// Visible folders: open ones (typeauth 0) unless the user's arcdirsauth row denies
	    	// view, and restricted ones (typeauth 1) for their creator or with an explicit view
	    	// grant. Ordering by arcdirs_order lets creatree add siblings in the saved order.
	    	rs = tab.selectQuery(query);
	    	if ( rs != null ) {
	    		vett = new ArrayList<MyHashMap>();
	    		while (!rs.isAfterLast()) {
	    			// Se non si è scelto di vedere il cestino lo salta
	    			if (!abil_cestino) {
	    				// Without the trash option the trash row itself is dropped.
	    				if (rs.getInt("arcdirs_idfolder") == -1000) {
	    					rs.next();
	    					continue;
	    				}
	    			} else { // Se si è scelto di vedere il cestino salta gli elementi cestinati da altri utenti
		    		// With the trash shown, folders lying directly in the trash are dropped when
		    		// another user put them there; deeper folders are not tested here.
		    		if (rs.getInt("arcdirs_idparent") == -1000 &&
		    			!Globs.checkNullEmpty(rs.getString("arcdirs_utcestino")) &&
		    			!rs.getString("arcdirs_utcestino").equalsIgnoreCase(Globs.UTENTE.getString("utenti_name"))) {
		    			rs.next();
		    			continue;
		    		}
	    			}
	    			// Prepara una riga vuota per contenere un record
	    			MyHashMap valrow = new MyHashMap();
	    			// Carica un vettore di record dalla query RS (con i dettagli di ogni campo)
	    			valrow.putRowRS(rs, false);
	    			// With no arcdirsauth row for the user the LEFT JOIN gives nulls, and every
	    			// arcdirsauth key is removed from the map. MyTaskTreeDelete checks write
	    			// permission only on nodes that still hold arcdirsauth_utente, and the
	    			// renderer shows the private icon only when that key has a value.
	    			if (rs.getString("arcdirsauth_utente") == null) {
	    				Iterator<Map.Entry<String, Object>> it = valrow.entrySet().iterator();
	    				while (it.hasNext()) {
	    					Map.Entry<String, Object> mapentry = it.next();
	    					if (mapentry.getKey().startsWith("arcdirsauth")) {
	    						it.remove();
	    					}
	    				}
	    			}
	    			vett.add(valrow);
	    			rs.next();
		      	}
	    	}
			  // The folder rows are attached under the root starting from parent id DEF_INT.
			  Gest_Arcdocs.creatree(context, gl.applic, vett, Globs.DEF_INT, rootnode);
            
		    
			} catch (Exception e) {
			  Globs.gest_errore(context, e, true, true);
			  return Globs.RET_ERROR;
		  } finally {
		  	// Result set and DatabaseActions are closed on every path, errors included.
		  	try {
			  	if (rs != null)
		  	    rs.close();
		  	  if (tab != null)
		  	    tab.close();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
				}
		  }
		  
			return ret;
		}
	
		/**
		 * Aggiorna il tree al termine del caricamento e seleziona la radice
		 */
		@Override
		protected void done() 
		{			
			baseform.progress.finish();
			
			try {
        // get rethrows worker exceptions. After the model is told that the structure under the
        // root changed, the root is selected, and the selection listener reloads the document list
        // when the selection has changed.
        String ret = (String) get();
        // notifica al JTree le modifiche della struttura a partire dalla radice
        ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(rootnode);
        if (rootnode != null) {
    			tree.setSelectionPath(new TreePath(rootnode.getPath()));
        }
			} catch (ExecutionException ex) {
				Globs.gest_errore(context, ex, true, true);
			} catch (InterruptedException iex) {
				Globs.gest_errore(context, iex, true, true);
			} catch (Exception exe) {
		  Globs.gest_errore(context, exe, true, true);
			}
			
			// Unlocks the fields once the progress is closed.
			settaStato();
		}
		
		/**
		 * Gestisce l'interfaccia utente con i vari messaggi in uscita dal task
		 */
		public void setMessage(int mode, String str) {
			
			switch (mode) {
			
			  case 0: {
			  	baseform.progress.setmex(0, str);
  				break;
		    }
			  case 1: {
       	baseform.progress.setmex(1, str);
  			break;
	      }
			  case 2: {
        	baseform.progress.setmex(2, str);
  			break;
	      }
			  
			  case 3: {
        	baseform.progress.finish();
  			break;
	      }
			}
			
		}
		
	}

    //////////////////////
    ////
    //// METODO COSTRUTTORE
    ////
    //////////////////////
    public arc0100(Gest_Lancio gl, String args) {

        // Without a connection the screen is not built: finalize returns at once because baseform
        // is still null.
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        if (conn == null) {
            Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            finalize();
            return;
        }

        // initialize comes before gc.setComponents and settaeventi because both work on the
        // components it creates.
        this.gl = gl;
        gc = new Gest_Color(gl.applic);
        initialize();
        gc.setComponents(this);
        panel_tblayout.setBackground(gc.vettcol.getColor("tabcol_colbg_tbar"));
        settaeventi();
        // With a null node setDatiNodo only shows the root name; the list is loaded later by the
        // table model's deferred init.
        setDatiNodo(null);

        // The left side gets a quarter of any extra space when the window resizes.
        baseform.panel_split.setResizeWeight(0.25);

        // The divider goes to the saved position in pixels, or to a quarter of the width when
        // nothing is saved.
        if (gl.parapps == null || gl.parapps.getInt("parapps_dividerpos").equals(Globs.DEF_INT)) {
            baseform.panel_split.setDividerLocation(0.25);
        } else {
            baseform.panel_split.setDividerLocation(gl.parapps.getInt("parapps_dividerpos").intValue());
        }

        // The tree is loaded on the event queue after the constructor finishes, once every
        // listener is in place.
        final MyTaskTree task = new MyTaskTree(null, tree.getSelectionPath());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                task.execute();
            }
        });

        // Starts in view mode with fields filled from the selected row, or empty when no row is
        // selected yet.
        settacampi(Globs.MODE_VIS, true);

    }

//////////////////////
////
//// classe MyFocusListener
//// - gestione eventi che scaturiscono da operazioni sul Campo di Testo
////
////////////////////// 
    class MyFocusListener implements FocusListener {

        private String oldvalue = Globs.DEF_STRING;

        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            // Passing the component lets settaText refresh only the lookup tied to that field, and
            // only if its text changed.
            settaText(e.getComponent());
        } //end method focusLost
    }

//////////////////////
////
//// classe MyTaskTreeDelete
//// - task per l'eliminazione o spostamento nel cestino delle cartelle dell'archivio
////
//////////////////////
    class MyTaskTreeDelete extends SwingWorker<Object, Object> {

        /**
         * selnode is the folder being deleted or moved; parent is remembered so done can refresh
         * it; cestino holds the trash node when moving, and stays null for permanent deletion.
         */
        private MyTreeNode selnode = null;
        private MyTreeNode parent = null;
        private MyTreeNode cestino = null;
        private boolean forcedel = false;

        /**
         * forcedel true deletes the folder permanently; false moves it into the trash.
         */
        public MyTaskTreeDelete(MyTreeNode selnode, boolean forcedel) {

            this.selnode = selnode;
            this.forcedel = forcedel;
            baseform.progress.init(0, 100, 0, true);
            settaStato();

        }

        @Override
        protected String doInBackground() {
            String ret = Globs.RET_OK;
            try {

                setMessage(2, "Attendere...");

                if (forcedel) {
                    setMessage(1, "Eliminazione in corso...");
                } else {
                    setMessage(1, "Spostamento nel cestino in corso...");
                }

                // A null node is reported as a cancel, and done then leaves the tree untouched.
                if (selnode == null) {
                    return (Globs.RET_CANCEL);
                }

                parent = (MyTreeNode) selnode.getParent();

                if (!forcedel) {
                    // The trash node is looked up by id -1000 in the loaded tree.
                    cestino = getNodoFromID(-1000);
                }

                //Controllo le autorizzazioni di scrittura sulla cartella del nodo in esame e per tutte le sue sottocartelle
                //e ne blocco l'eliminazione o lo spostamento nel cestino se anche una sola non è autorizzata!
                if (!selnode.getFolderAuth("arcdirsauth_auth_w")) {
                    Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                    return (Globs.RET_CANCEL);
                }

                // Every node in the subtree carrying its own arcdirsauth row must allow writing;
                // the first folder that does not stops the whole operation and is named in the
                // message.
                Enumeration en = selnode.preorderEnumeration();
                while (en.hasMoreElements()) {
                    MyTreeNode currnode = (MyTreeNode) en.nextElement();
                    if (currnode != null && currnode.getArcFolder().containsKey("arcdirsauth_utente")) {
                        if (!currnode.getArcFolder().getBoolean("arcdirsauth_auth_w")) {
                            Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.\n\nAccesso negato alla seguente cartella:\n\n" + currnode.getArcFolder().getString("arcdirs_name"), JOptionPane.WARNING_MESSAGE);
                            return (Globs.RET_CANCEL);
                        }
                    }
                }

                //Entra solo se si tratta di cancellare definitivamente
                if (forcedel) {

                    // Three tables are cleared per folder: documents, the folder row and its
                    // authorisation rows.
                    DatabaseActions tab_arcdocs = new DatabaseActions(context, conn, "arcdocs", gl.applic, true, false, false);
                    DatabaseActions tab_arcdirs = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, true, false);
                    DatabaseActions tab_arcdirsauth = new DatabaseActions(context, conn, "arcdirsauth", gl.applic, true, false, false);

                    // The preorder enumeration is copied into a list first because nodes are
                    // removed from the tree inside the loop, and a live enumeration of
                    // DefaultMutableTreeNode does not survive such changes.
                    en = Collections.enumeration(Collections.list(selnode.preorderEnumeration()));
                    while (en.hasMoreElements()) {
                        MyTreeNode currnode = (MyTreeNode) en.nextElement();
                        if (currnode == null) {
                            continue;
                        }

                        // The test is on selnode, so the whole subtree takes the same branch: an
                        // ordinary folder, or the trash being emptied. A true result from delete
                        // is taken as success.
                        if (!selnode.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) {

                            tab_arcdocs.where.put("arcdocs_folderid", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                            boolean err = tab_arcdocs.delete();
                            if (err) {

                                // The folder row is deleted only after its documents, and the node
                                // leaves the tree only after both deletions succeed; a failure
                                // stops the loop with RET_ERROR and leaves the remaining folders
                                // in place.
                                tab_arcdirs.where.put("arcdirs_idfolder", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                                err = tab_arcdirs.delete();
                                if (err) {

                                    tab_arcdirsauth.where.put("arcdirsauth_idfolder", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                                    if (!tab_arcdirsauth.delete()) {
                                        Globs.mexbox(context, "Errore", "Errore eliminazione autorizzazioni della cartella \"" + currnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + currnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                                    }

                                    MyTreeNode parent = (MyTreeNode) currnode.getParent();
                                    if (parent != null) {
                                        parent.remove(currnode);
                                    }

                                } else {
                                    Globs.mexbox(context, "Errore", "Errore eliminazione della cartella \"" + currnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + currnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                                    return Globs.RET_ERROR;
                                }
                            } else {
                                Globs.mexbox(context, "Errore", "Errore eliminazione dei files della cartella \"" + currnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + currnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                                return Globs.RET_ERROR;
                            }

                        } else {

                            // Emptying the trash: documents filed under each node are deleted, the
                            // trash node included.
                            tab_arcdocs.where.put("arcdocs_folderid", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                            boolean err = tab_arcdocs.delete();
                            if (!err) {
                                Globs.mexbox(context, "Errore", "Errore eliminazione dei files dal Cestino!", JOptionPane.ERROR_MESSAGE);
                                return Globs.RET_ERROR;
                            }

                            // Every folder below the trash is deleted with its authorisations, but
                            // the trash row and node are kept.
                            if (!currnode.getArcFolder().getInt("arcdirs_idfolder").equals(selnode.getArcFolder().getInt("arcdirs_idfolder"))) {

                                tab_arcdirs.where.put("arcdirs_idfolder", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                                err = tab_arcdirs.delete();
                                if (err) {

                                    tab_arcdirsauth.where.put("arcdirsauth_idfolder", currnode.getArcFolder().getInt("arcdirs_idfolder"));
                                    if (!tab_arcdirsauth.delete()) {
                                        Globs.mexbox(context, "Errore", "Errore eliminazione autorizzazioni della cartella \"" + currnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + currnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                                    }

                                    MyTreeNode parent = (MyTreeNode) currnode.getParent();
                                    if (parent != null) {
                                        parent.remove(currnode);
                                    }

                                } else {
                                    Globs.mexbox(context, "Errore", "Errore eliminazione della cartella \"" + currnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + currnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                                    return Globs.RET_ERROR;
                                }
                            }
                        }
                    }

                } else { //Entra se si tratta di spostare nel cestino

                    // Only the selected folder row changes: its parent becomes -1000, its old
                    // parent is kept in arcdirs_oldfolder and the current user in
                    // arcdirs_utcestino; subfolders stay under it and go along.
                    DatabaseActions tab_arcdirs = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, true, false);

                    tab_arcdirs.values.put("arcdirs_idparent", -1000);
                    tab_arcdirs.values.put("arcdirs_oldfolder", selnode.getArcFolder().getInt("arcdirs_idparent"));
                    tab_arcdirs.values.put("arcdirs_utcestino", Globs.UTENTE.getString("utenti_name"));

                    tab_arcdirs.where.put("arcdirs_idfolder", selnode.getArcFolder().getInt("arcdirs_idfolder"));
                    boolean err = tab_arcdirs.update();
                    // After the update succeeds the node map gets the same three values, and
                    // insertNodeInto moves the node under the trash; the old parent loses the
                    // child without an event, which is why done calls nodeStructureChanged on it.
                    if (err) {

                        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                        if (cestino != null) {

                            selnode.getArcFolder().put("arcdirs_idparent", tab_arcdirs.values.getInt("arcdirs_idparent"));
                            selnode.getArcFolder().put("arcdirs_oldfolder", tab_arcdirs.values.getInt("arcdirs_oldfolder"));
                            selnode.getArcFolder().put("arcdirs_utcestino", tab_arcdirs.values.getString("arcdirs_utcestino"));
                            model.insertNodeInto(selnode, cestino, model.getChildCount(cestino));
                        }

                    } else {
                        Globs.mexbox(context, "Errore", "Errore spostamento nel cestino della cartella \"" + selnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + selnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_ERROR;
                    }

                }

            } catch (Exception e) {
                Globs.gest_errore(context, e, true, true);
                return Globs.RET_ERROR;
            }

            return ret;
        } //end method doInBackground

        @Override
        protected void done() {

            baseform.progress.finish();
            try {

                String ret = (String) get();
                // Unless cancelled, the old parent is refreshed and the trash (when moving) or the
                // old parent (when deleting) is selected and expanded, which reloads the document
                // list.
                if (!ret.equals(Globs.RET_CANCEL)) {

                    if (parent != null) {
                        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(parent);
                    }

                    if (cestino != null) {
                        tree.setSelectionPath(new TreePath(cestino.getPath()));
                        tree.expandPath(tree.getSelectionPath());
                    } else {
                        tree.setSelectionPath(new TreePath(parent.getPath()));
                        tree.expandPath(tree.getSelectionPath());
                    }
                }

            } catch (ExecutionException e) {
                Globs.gest_errore(context, e, true, true);
            } catch (InterruptedException e) {
                Globs.gest_errore(context, e, true, true);
            } catch (Exception e) {
                Globs.gest_errore(context, e, true, true);
            }

            settaStato();

        } //end method done

        public void setMessage(int mode, String str) {

            switch (mode) {
                case 0:
                    baseform.progress.setmex(0, str);
                    break;
                case 1:
                    baseform.progress.setmex(1, str);
                    break;
                case 2:
                    baseform.progress.setmex(2, str);
                    break;
                case 3:
                    baseform.progress.finish();
                    break;
            } //end switch
        } //end method setMessage
    } //end class MyTaskTreeDelete

//////////////////////
////
//// classe MyTaskTreeRestore
//// - task per il ripristino dei files e cartelle dal cestino dell'archivio
////
////////////////////// 
    class MyTaskTreeRestore extends SwingWorker<Object, Object> {

        /**
         * selnode is set for a folder restore, seldocs for a document restore; parent is the node
         * receiving the folder and stays null for documents.
         */
        private MyTreeNode selnode = null;
        private int[] seldocs = null;
        private MyTreeNode parent = null;

        /**
         * The constructor runs on the event thread, starts the progress and locks the fields.
         */
        public MyTaskTreeRestore(MyTreeNode selnode, int[] seldocs) {
            this.selnode = selnode;
            this.seldocs = seldocs;

            baseform.progress.init(0, 100, 0, true);
            settaStato();
        }

        @Override
        protected String doInBackground() {
            String ret = Globs.RET_OK;

            try {

                setMessage(2, "Attendere...");

                if (selnode != null && seldocs == null) { //ripristina la cartella

                    setMessage(1, "Ripristino cartelle in corso...");

                    if (selnode == null) {
                        return (Globs.RET_CANCEL);
                    }
                    // The original parent comes from arcdirs_oldfolder; when that folder is no
                    // longer in the tree the folder goes to the root.
                    parent = getNodoFromID(selnode.getArcFolder().getInt("arcdirs_oldfolder"));
                    if (parent == null) {
                        Globs.mexbox(context, "Attenzione", "Non è stato trovato il percorso originario della cartella, pertanto sarà ripristinata nella cartella principale!", JOptionPane.WARNING_MESSAGE);
                        parent = (MyTreeNode) tree.getModel().getRoot();
                    }

                    DatabaseActions tab_arcdirs = new DatabaseActions(context, conn, "arcdirs", gl.applic, true, true, false);

                    // The database gets the same parent as the tree, including the root fallback
                    // above.
                    tab_arcdirs.values.put("arcdirs_idparent", parent.getArcFolder().getInt("arcdirs_idfolder"));
                    // After a restore arcdirs_oldfolder becomes -1000 and the trash owner is
                    // cleared.
                    tab_arcdirs.values.put("arcdirs_oldfolder", -1000);
                    tab_arcdirs.values.put("arcdirs_utcestino", Globs.DEF_STRING);

                    tab_arcdirs.where.put("arcdirs_idfolder", selnode.getArcFolder().getInt("arcdirs_idfolder"));
                    boolean err = tab_arcdirs.update();
                    if (err) {

                        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                        if (parent != null) {

                            // arcdirs_order is 1-based, so the child index is order minus one,
                            // capped at the number of children; e.g. order 5 under a parent with 2
                            // children gives index 2, the end. An order equal to DEF_INT gives
                            // index 0.
                            int order = 0;
                            if (!selnode.getArcFolder().getInt("arcdirs_order").equals(Globs.DEF_INT)) {
                                order = selnode.getArcFolder().getInt("arcdirs_order") - 1;
                            }
                            if (order > parent.getChildCount()) {
                                order = parent.getChildCount();
                            }

                            selnode.getArcFolder().put("arcdirs_idparent", tab_arcdirs.values.getInt("arcdirs_idparent"));
                            selnode.getArcFolder().put("arcdirs_oldfolder", tab_arcdirs.values.getInt("arcdirs_oldfolder"));
                            selnode.getArcFolder().put("arcdirs_utcestino", tab_arcdirs.values.getString("arcdirs_utcestino"));
                            // insertNodeInto moves the node from the trash to its parent; the
                            // document list reloads when done selects it.
                            model.insertNodeInto(selnode, parent, order);
                        }

                    } else {
                        Globs.mexbox(context, "Errore", "Errore ripristino della cartella \"" + selnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + selnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
                        return Globs.RET_ERROR;
                    }

                } else if (selnode == null && seldocs != null) { //ripristina il file

                    setMessage(1, "Ripristino documenti in corso...");

                    DatabaseActions tab_arcdocs = null;

                    // Each selected row is restored to the folder in its arcdocs_oldfolder, or to
                    // the root folder id when that folder is not in the tree; a failed update is
                    // reported and the loop goes on.
                    for (int numdoc = 0; numdoc < seldocs.length; numdoc++) {

                        MyHashMap row = listaDati.table_model.getRowAt(seldocs[numdoc]);
                        if (row != null) {

                            // This local parent hides the field, so the field stays null for
                            // documents and done does not touch the tree.
                            MyTreeNode parent = getNodoFromID(row.getInt("arcdocs_oldfolder"));
                            if (parent == null) {
                                Globs.mexbox(context, "Attenzione", "Non è stato trovato il percorso originario del documento, pertanto sarà ripristinato nella cartella principale!", JOptionPane.WARNING_MESSAGE);
                                parent = (MyTreeNode) tree.getModel().getRoot();
                            }

                            if (tab_arcdocs == null) {
                                tab_arcdocs = new DatabaseActions(context, conn, "arcdocs", gl.applic, true, true, false);
                            }

                            // The restored document goes to the found folder's id, DEF_INT when it
                            // falls back to the root.
                            tab_arcdocs.values.put("arcdocs_folderid", parent.getArcFolder().getInt("arcdirs_idfolder"));
                            tab_arcdocs.values.put("arcdocs_oldfolder", -1000);
                            tab_arcdocs.values.put("arcdocs_utcestino", Globs.DEF_STRING);

                            tab_arcdocs.where.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));
                            boolean err = tab_arcdocs.update();
                            if (!err) {
                                Globs.mexbox(context, "Attenzione", "Errore ripristino del documento!\n\nID = " + row.getInt("arcdocs_arcfileid") + " - " + row.getString("arcdocs_arcfilename") + "\n\n", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                Globs.gest_errore(context, e, true, true);
                return Globs.RET_ERROR;
            }

            return ret;
        } //end method doInBackground

        @Override
        protected void done() {

            baseform.progress.finish();
            try {

                String ret = (String) get();
                // A folder restore refreshes the receiving parent and selects the restored node; a
                // document restore only reloads the list.
                if (!ret.equals(Globs.RET_CANCEL)) {

                    if (parent != null) {

                        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(parent);

                        tree.setSelectionPath(new TreePath(selnode.getPath()));
                        tree.expandPath(tree.getSelectionPath());

                    }
                    if (selnode == null && seldocs != null) { //ripristinato il file

                        listaDati.table_model.addRows(false, 0); //esegue il refresh
                    }
                }

            } catch (ExecutionException e) {
                Globs.gest_errore(context, e, true, true);
            } catch (InterruptedException e) {
                Globs.gest_errore(context, e, true, true);
            } catch (Exception e) {
                Globs.gest_errore(context, e, true, true);
            }

            settaStato();

        } //end method done

        public void setMessage(int mode, String str) {

            switch (mode) {
                case 0:
                    baseform.progress.setmex(0, str);
                    break;
                case 1:
                    baseform.progress.setmex(1, str);
                    break;
                case 2:
                    baseform.progress.setmex(2, str);
                    break;
                case 3:
                    baseform.progress.finish();
                    break;
            } //end switch
        } //end method setMessage
    } //end class MyTaskTreeRestore

    /**
     * Refreshes lookup labels: with a null component every lookup runs; otherwise only the lookup
     * of the field that lost focus, and only if its text changed. It then fills the information
     * labels for the selected document.
     */
    @Override
    public void settaText(Component comp) {
        
        //cerco la descrizione dell'applicazione
        if (comp == null || comp.equals(txt_vett.get("arcdocs_arcapplic")) && txt_vett.get("arcdocs_arcapplic").isTextChanged()) {
            Progra.findrecord_obj(0, txt_vett.get("arcdocs_arcapplic"), lbl_vett.get("arcdocs_arcapplic"), null);
        }
        
        // The combo index TYPE_FOR selects suppliers; any other index is looked up as a customer.
        int clifortype = Clifor.TYPE_CLI;
        if (cmb_vett.get("arcdocs_clifortype").getSelectedIndex() == Clifor.TYPE_FOR) {
            clifortype = Clifor.TYPE_FOR;
        }
    
        try {
            //cerco le descrizioni del cliente
            ResultSet clifor = null;
            // The subject labels are cleared first, so a code that finds nothing leaves only the
            // STR_NODATA marker.
            if (comp == null || comp.equals(txt_vett.get("arcdocs_cliforcode")) && txt_vett.get("arcdocs_cliforcode").isTextChanged()) {
                //pulisco
                lbl_vett.get("soggragsoc").setText(Globs.DEF_STRING);
                lbl_vett.get("soggragind").setText(Globs.DEF_STRING);
                lbl_vett.get("soggragcom").setText(Globs.DEF_STRING);
                lbl_vett.get("soggragpiva").setText(Globs.DEF_STRING);
                lbl_vett.get("soggragcf").setText(Globs.DEF_STRING);

                // A code equal to DEF_INT means no subject, and the labels stay empty.
                if (!txt_vett.get("arcdocs_cliforcode").getInt().equals(Globs.DEF_INT)) {
                    clifor = Clifor.findrecord(conn, clifortype, txt_vett.get("arcdocs_cliforcode").getInt());
                    lbl_vett.get("soggragsoc").setText(Globs.STR_NODATA);
                    if (clifor != null) {
                        String ragprv_desc = Globs.DEF_STRING;
                        // The province is added in brackets and the nation by its description from
                        // Paesi, giving "cap town (province) nation"; each part is left out when
                        // empty.
                        if (!clifor.getString("clifor_ragprv").isEmpty()) {
                            ragprv_desc = new StringBuilder(" (").append(clifor.getString("clifor_ragprv")).append(")").toString();
                        }
                        String ragnaz_desc = Globs.DEF_STRING;
                        if (!clifor.getString("clifor_ragnaz").isEmpty()) {
                            ResultSet paesi = Paesi.findrecord(clifor.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
                            if (paesi != null) {
                                ragnaz_desc = new StringBuilder(" ").append(paesi.getString("paesi_descript")).toString();
                                paesi.close();
                            }
                        }
                        lbl_vett.get("soggragsoc").setText(clifor.getString("clifor_ragsoc"));
                        lbl_vett.get("soggragind").setText(clifor.getString("clifor_ragind"));
                        lbl_vett.get("soggragcom").setText(new StringBuilder(String.valueOf(clifor.getString("clifor_ragcap"))).append(" ").append(clifor.getString("clifor_ragcom")).append(ragprv_desc).append(ragnaz_desc).toString());
                        lbl_vett.get("soggragpiva").setText(clifor.getString("clifor_ragpiva"));
                        lbl_vett.get("soggragcf").setText(clifor.getString("clifor_ragcf"));
                    }
                }
            }
            // The subject result set is closed here, after any of the branches above used it.
            if (clifor != null) {
                clifor.close();
            }

            // In every mode except new, with a document selected, a separate thread looks up the
            // folder name and the stored file size and then writes the three information labels.
            MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
            if (baseform.getOpenMode() != Globs.MODE_NEW && row != null) {
                //thread per serie di select lunghe
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Statement st = null;
                        ResultSet rs = null;
                        // A document in the trash shows the folder it came from, taken from
                        // arcdocs_oldfolder.
                        Integer folderid = row.getInt("arcdocs_folderid");
                        if (row.getInt("arcdocs_folderid").equals(-1000)) {//cartella speciale: uso la cartella di origine
                            folderid = row.getInt("arcdocs_oldfolder");
                        }
                        // The path label reads "id - folder name", "id - Cartella non valida."
                        // when the folder row is missing, or "id - " plus Gest_Arcdocs.ROOTNAME
                        // for documents at the root.
                        String filepath = String.valueOf(folderid);
                        try {
                            if (!folderid.equals(Globs.DEF_INT)) {
                                rs = Arcdirs.findrecord(conn, null, folderid);
                                if (rs != null) {
                                    filepath = filepath.concat(new StringBuilder(" - ").append(rs.getString("arcdirs_name")).toString());
                                } else {
                                    filepath = filepath.concat(" - Cartella non valida.");
                                }
                            } else {
                                filepath = filepath.concat(new StringBuilder(" - ").append(Gest_Arcdocs.ROOTNAME).toString());
                            }
                        } catch (SQLException ex) {
                            Globs.gest_errore(context, ex, true, false);
                        } finally {
                            try {
                                if (rs != null) {
                                    rs.close();
                                }
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                        String filesize = "0 KB";
                        try {
                            st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                            // LENGTH is computed by the database, so the size is known without
                            // reading the blob.
                            rs = st.executeQuery(new StringBuilder("SELECT LENGTH(arcdocs_arcfileblob) FROM arcdocs WHERE arcdocs_arcfileid = ").append(row.getInt("arcdocs_arcfileid")).toString());
                            if (rs.first()) {
                                long bytes = rs.getLong("LENGTH(arcdocs_arcfileblob)");
                                double kbytes = 0;
                                if (bytes > 0) {
                                    // Sizes below 1 MiB show in KB, with two decimals when under 1
                                    // KB; larger ones show in MB with two decimals. Examples: 512
                                    // bytes gives 0.50 KB, 300000 bytes about 293 KB, 2097152
                                    // bytes 2.00 MB; an empty or missing blob keeps "0 KB".
                                    if (bytes < 1048576) {//se è sotto 1 mb
                                        kbytes = bytes / (double) 1024;
                                        if (kbytes < 1) {
                                            filesize = new StringBuilder(String.valueOf(Globs.convDouble(kbytes, "###,##0.00", false))).append(" KB").toString();
                                        } else {
                                            filesize = new StringBuilder(String.valueOf(Globs.convDouble(kbytes, "###,##0", false))).append(" KB").toString();
                                        }
                                    } else {//se è di più di 1024 kb, lo porto in MB
                                        kbytes = bytes / (double) 1048576;
                                        filesize = new StringBuilder(String.valueOf(Globs.convDouble(kbytes, "###,##0.00", false))).append(" MB").toString();
                                    }
                                }
                            }
                        } catch (SQLException ex) {
                            Globs.gest_errore(context, ex, true, false);
                        } finally {
                            try {
                                if (rs != null) {
                                    rs.close();
                                }
                                if (st != null) {
                                    st.close();
                                }
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                        //set
                        lbl_vett.get("info_filepath").setText(filepath);
                        lbl_vett.get("info_filesize").setText(filesize);
                        lbl_vett.get("info_fileid").setText(row.getString("arcdocs_arcfileid"));
                    }
                });
                t.start();
            } else {
                // With no selected document, or in new mode, the path and id labels are cleared.
                lbl_vett.get("info_filepath").setText(Globs.DEF_STRING);
                lbl_vett.get("info_fileid").setText(Globs.DEF_STRING);
            }
        } catch (SQLException ex) {
            Globs.gest_errore(context, ex, true, false);
        }
    }

    /**
     * Fields are editable only while the progress bar is hidden and the mode is new, modify or
     * duplicate; while a worker shows progress everything is locked.
     */
    @Override
    public void settaStato() {

        boolean stato = false;
        if (!baseform.progress.isVisible()) {
            if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_MOD || baseform.getOpenMode() == Globs.MODE_DUP) {
                stato = true;
            }
        } else {
            stato = false;
        }

        // Every text field, text area, button, combo and check box registered in the maps follows
        // the same state.
        for (Iterator it = txt_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyTextField> entry = (Map.Entry) it.next();
            entry.getValue().setEnabled(stato);
        }

        for (Iterator it = txa_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyTextArea> entry = (Map.Entry) it.next();
            entry.getValue().setEnabled(stato);
        }

        for (Iterator it = btn_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyButton> entry = (Map.Entry) it.next();
            entry.getValue().setEnabled(stato);
        }

        for (Iterator it = cmb_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyComboBox> entry = (Map.Entry) it.next();
            entry.getValue().setEnabled(stato);
        }

        for (Iterator it = chk_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyCheckBox> entry = (Map.Entry) it.next();
            entry.getValue().setEnabled(stato);
        }

        // The document list panel is re-enabled each time, so the table stays usable in every
        // mode.
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_table"), true);

        //menu laterale
        if (!baseform.progress.isVisible()) {
            // With no progress showing, the layout toolbar and the tree refresh button are enabled
            // in view mode and disabled while editing; during progress both are disabled.
            Globs.setPanelCompEnabled(panel_tblayout, !stato);
            btn_vett.get("tree_aggiorna").setEnabled(!stato);
        } else {
            Globs.setPanelCompEnabled(panel_tblayout, stato);
            btn_vett.get("tree_aggiorna").setEnabled(stato);
        }

        // In view mode new, modify and duplicate are disabled inside the trash subtree, delete
        // stays available and save and cancel are off; in edit modes this flips.
        if (baseform.getOpenMode() != Globs.MODE_NEW && baseform.getOpenMode() != Globs.MODE_MOD && baseform.getOpenMode() != Globs.MODE_DUP) {
            MyTreeNode selnode = null;
            TreePath selPath = tree.getSelectionPath();//getting selected path
            if (selPath != null) {
                selnode = (MyTreeNode) selPath.getLastPathComponent();//getting selected node
            }
            boolean trash = isFolderInTrash(selnode);
            btn_add.setEnabled(!trash);
            btn_mod.setEnabled(!trash);
            btn_dup.setEnabled(!trash);
            btn_del.setEnabled(true);
            btn_ret.setEnabled(false);
            btn_sav.setEnabled(false);
        } else {
            btn_add.setEnabled(false);
            btn_mod.setEnabled(false);
            btn_dup.setEnabled(false);
            btn_del.setEnabled(false);
            btn_ret.setEnabled(true);
            btn_sav.setEnabled(true);
        }

        //forzo abilitato
        btn_vett.get("btn_changefile").setEnabled(true);

        //registra i valori
        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    }

    @Override
    public void settacampi(int openmode, boolean settaval) {

        // The open mode is set first, because settaStato and the row-clearing test below read it.
        baseform.setOpenMode(openmode, settaval);

        // The modify and duplicate buttons pass false, so the values already on screen stay and
        // only the enabled state changes.
        if (!settaval) { //se è da mettere nello stato solo abilitati, lo faccio
            settaStato();
            settaText(null);
            return;
        }

        // Fields are cleared when no row is selected or the mode is new; otherwise each field
        // takes the row value stored under its own key.
        boolean puli = false;
        MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
        if (row == null) {
            puli = true;
        }
        if (baseform.getOpenMode() == Globs.MODE_NEW) {
            puli = true;
        }

        for (Iterator it = txt_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyTextField> entry = (Map.Entry) it.next();
            if (!puli) {
                entry.getValue().setMyText(row.getString(entry.getKey()));
            } else {
                entry.getValue().setText(Globs.DEF_STRING);
            }
        }

        for (Iterator it = cmb_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyComboBox> entry = (Map.Entry) it.next();
            if (!puli) {
                // Combo indexes are stored as the integer column value; clearing selects index
                // DEF_INT.
                entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
            } else {
                entry.getValue().setSelectedIndex(Globs.DEF_INT);
            }
        }

        for (Iterator it = chk_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyCheckBox> entry = (Map.Entry) it.next();
            if (!puli) {
                entry.getValue().setSelected(row.getBoolean(entry.getKey()));
            } else {
                entry.getValue().setSelected(false);
            }
        }

        for (Iterator it = txa_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyTextArea> entry = (Map.Entry) it.next();
            if (!puli) {
                entry.getValue().setText(row.getString(entry.getKey()));
            } else {
                entry.getValue().setText(Globs.DEF_STRING);
            }
        }

        for (Iterator it = lbl_vett.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, MyLabel> entry = (Map.Entry) it.next();
            // The two fixed labels are skipped, and other labels change only when the row has a
            // key of the same name, so the information labels keep their text until settaText
            // rewrites them.
            if (!entry.getKey().equalsIgnoreCase("label_descript") && !entry.getKey().equalsIgnoreCase("label_dndfiles")) {
                if (!puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setText(row.getString(entry.getKey()));
                    }
                } else {
                    entry.getValue().setText(Globs.DEF_STRING);
                }
            }
        }

        // Lookups are refreshed before the state, so descriptions are correct when the fields
        // become editable.
        settaText(null);
        settaStato();
    }

    @Override
    public Boolean checkChiavi() {
        // No key check is made, so saving goes straight on to checkDati.
        return true;
    }

    @Override
    public Boolean checkDati() {
        // No data check is made, so btn_sav always proceeds to scriviDB.
        return true;
    }

    @Override
    public Boolean scriviDB() {

        //crea l'oggetto per il salvataggio
        boolean ret = false;
        // The row selected in the list is the record being modified or duplicated; in modify mode
        // nothing is saved without one.
        MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
        if (baseform.getOpenMode() == Globs.MODE_MOD && row == null) {
            return ret;
        }

        File arcfile = null;
        // A pending new file must still exist on disk; otherwise the screen returns to view mode
        // and nothing is saved.
        if (!Globs.checkNullEmpty(newfilepath)) {
            arcfile = new File(newfilepath);
            if (arcfile == null || !arcfile.exists()) {
                Globs.mexbox(context, "Attenzione", "Il file da archiviare non è valido!", JOptionPane.WARNING_MESSAGE);
                this.settacampi(Globs.MODE_VIS, true);
                return false;
            }
        }

        byte[] arcblob = null;
        // Duplicating without choosing a new file copies the blob of the original record; a blob
        // of one byte or less is not copied.
        if (baseform.getOpenMode() == Globs.MODE_DUP && row != null && arcfile == null) {
            ResultSet rs = Arcdocs.findrecord(conn, row.getInt("arcdocs_arcfileid"));
            if (rs != null) {
                try {
                    if (rs.getBytes("arcdocs_arcfileblob") != null && rs.getBytes("arcdocs_arcfileblob").length > 1) {
                        arcblob = rs.getBytes("arcdocs_arcfileblob");
                    }
                } catch (SQLException err) {
                    Globs.gest_errore(context, err, true, true);
                } finally {
                    try {
                        rs.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        //dimensione file se presente
        if (arcfile != null) {
            // The size limit defaults to 15000 KB unless the company configuration gives another
            // value. Sizes are in whole KB by integer division: 15360000 bytes is 15000 KB and
            // passes, 15361024 bytes is 15001 KB and is refused.
            int maxdim = 15000;

            if (Globs.AZICONF != null) {
                if (!Globs.AZICONF.getInt("aziconf_arcdocsdimmax").equals(Globs.DEF_INT)) {
                    maxdim = Globs.AZICONF.getInt("aziconf_arcdocsdimmax");
                }
            }

            long fdim = arcfile.length();

            if (fdim != Globs.DEF_LONG) {
                fdim = fdim / 1024; //lo metto in Kb
            }

            if (fdim > maxdim) {
                Globs.mexbox(context, "Attenzione", "La dimensione del file da archiviare (" + fdim + " Kb) non può essere maggiore di quella consentita (" + maxdim + " Kb)", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        //salvataggio db
        DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", progname);
        // New and duplicate records put a null id so the database assigns one; modify keeps the id
        // of the selected row.
        if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_DUP) {
            tab.values.put("arcdocs_arcfileid", null);
        } else if (baseform.getOpenMode() == Globs.MODE_MOD) {
            tab.values.put("arcdocs_arcfileid", row.getInt("arcdocs_arcfileid"));
        }

        tab.values.put("arcdocs_arcfilename", txt_vett.get("arcdocs_arcfilename").getText());
        // The blob goes into the record only when there is a new file or a copied blob; otherwise
        // no blob value is put.
        if (arcfile != null) {
            tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(arcfile));
        } else if (arcblob != null) {
            tab.values.put("arcdocs_arcfileblob", arcblob);
        }

        tab.values.put("arcdocs_arcfiledesc", txa_vett.get("arcdocs_arcfiledesc").getText());
        // New and duplicate records take the current time, the program name (replaced by the
        // applic field when that is filled) and the current user; a modify keeps the original date
        // and user.
        if (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_DUP) {
            tab.values.put("arcdocs_arcfiledate", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
            tab.values.put("arcdocs_arcapplic", gl.applic);
            //si può cambiare
            if (!txt_vett.get("arcdocs_arcapplic").getText().isEmpty()) {
                tab.values.put("arcdocs_arcapplic", txt_vett.get("arcdocs_arcapplic").getText());
            }
            tab.values.put("arcdocs_arcutente", Globs.UTENTE.getString("utenti_name"));
        } else if (baseform.getOpenMode() == Globs.MODE_MOD) {
            tab.values.put("arcdocs_arcfiledate", row.getDatetimeDB("arcdocs_arcfiledate"));
            tab.values.put("arcdocs_arcapplic", txt_vett.get("arcdocs_arcapplic").getText());
            tab.values.put("arcdocs_arcutente", row.getString("arcdocs_arcutente"));
        }

        //ultima modifica
        if (row != null && baseform.getOpenMode() == Globs.MODE_MOD) {
            //se è una modifica, aggiorno solo se sono cambiati il file, il nome o la descrizione
            if (!Globs.checkNullEmpty(newfilepath) || !tab.values.getString("arcdocs_arcfilename").equals(row.getString("arcdocs_arcfilename")) || !tab.values.getString("arcdocs_arcfiledesc").equals(row.getString("arcdocs_arcfiledesc"))) {
                // In modify mode the last-change user and time move only when the file, the name
                // or the description changed; new and duplicate records always set them.
                tab.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));
                tab.values.put("arcdocs_dtlastmod", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
            }
        } else {
            tab.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));
            tab.values.put("arcdocs_dtlastmod", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
        }

        // Reference fields are stored as typed: registration, document keys and subject type and
        // code.
        tab.values.put("arcdocs_regdate", txt_vett.get("arcdocs_regdate").getDateDB());
        tab.values.put("arcdocs_regnum", txt_vett.get("arcdocs_regnum").getInt());
        tab.values.put("arcdocs_doccode", txt_vett.get("arcdocs_doccode").getText());
        tab.values.put("arcdocs_docdate", txt_vett.get("arcdocs_docdate").getDateDB());
        tab.values.put("arcdocs_docnum", txt_vett.get("arcdocs_docnum").getInt());
        tab.values.put("arcdocs_docgroup", txt_vett.get("arcdocs_docgroup").getText());
        tab.values.put("arcdocs_clifortype", cmb_vett.get("arcdocs_clifortype").getSelectedIndex());
        tab.values.put("arcdocs_cliforcode", txt_vett.get("arcdocs_cliforcode").getInt());

        //nodo selezionato
        TreePath selPath = tree.getSelectionPath();//getting selected path
        // The record goes to the selected folder, or to folder DEF_INT when nothing usable is
        // selected.
        if (selPath != null) {
            MyTreeNode selnode = (MyTreeNode) selPath.getLastPathComponent();//getting selected node
            if (selnode != null && selnode.getArcFolder() != null) {
                tab.values.put("arcdocs_folderid", selnode.getArcFolder().getInt("arcdirs_idfolder"));
            } else {
                tab.values.put("arcdocs_folderid", Globs.DEF_INT);
            }
        } else {
            tab.values.put("arcdocs_folderid", Globs.DEF_INT);
        }

        tab.where.put("arcdocs_arcfileid", tab.values.getInt("arcdocs_arcfileid"));
        // The same insert call with Globs.DB_ALL is used for new, duplicated and modified records,
        // with the id as key.
        ret = tab.insert(Globs.DB_ALL);
        if (ret) {
            // Clearing the path keeps a later save from storing the same file again.
            newfilepath = null; //resetto il path cosi da non confonderlo nelle altre chiamate
            Globs.mexbox(context, "Informazione", "Salvataggio eseguito correttamente!", JOptionPane.INFORMATION_MESSAGE);
        }
        return ret;
    }
	
	
//	Gestione eventi Toolbar
	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			// The external-program button opens the subject program only while the subject code
			// has focus, pre-filled with the fixed type and the code when one is typed; focus then
			// returns to the same component.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("arcdocs_cliforcode")) { 
					String param = Globs.DEF_STRING;
					if (!txt_vett.get("arcdocs_cliforcode").getInt().equals(Globs.DEF_INT)) {
						param = Gest_Lancio.PAR_FIXKEYS+"="+"clifor_codetype"+"="+cmb_vett.get("arcdocs_clifortype").getSelectedIndex()+" "+
								Gest_Lancio.PAR_TMPKEYS+"="+"clifor_code"+"="+txt_vett.get("arcdocs_cliforcode").getText();
					}
					if (cmb_vett.get("arcdocs_clifortype").getSelectedIndex() == Clifor.TYPE_CLI) {
						MyClassLoader.execPrg(context, "ges0200", param, Gest_Lancio.VISMODE_DLG);
					} else {
						MyClassLoader.execPrg(context, "ges0300", param, Gest_Lancio.VISMODE_DLG);
					}
				}
				getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Each print-type button checks the print permission first; PDF export checks the
				// export permission instead.
				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}

			} else if (event.getSource() == btntb_preview) {
				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				stampa(Print_Export.EXP_PREVIEW);

			} else if (event.getSource() == btntb_print2) {
				if (!gl.stampa) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				stampa(Print_Export.EXP_DIRETTA);

			} else if (event.getSource() == btntb_genpdf) {
				if (!gl.exporta) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				stampa("EXPORT");

			} else if (event.getSource() == btntb_layout) {
				
				// The layout list uses the same @AND placeholders: layouts of the current user or
				// with an empty user, for this program, of type 0.
				ListParams lp = new ListParams("coordi");
				lp.WHERE = " @AND (coordi_utente = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'"+
						   " OR "+"coordi_utente" +" = '')"+
				           " @AND "+"coordi_progr" +" = '"+gl.applic+"'"+
						   " @AND "+"coordi_type"  +" = "+0;
				lp.LARGCOLS = new Integer[] {100, 500, 80};
				lp.NAME_COLS= new String[] {"Codice Layout","Descrizione"};
				lp.DB_COLS   = new String[] {"coordi_code","coordi_descript"};
				
				HashMap<String,String> valoresel = Coordi.lista(null, gl.applic,"Lista Layout per "+gl.titolo,null,lp);
				// An empty map means no choice; otherwise the chosen layout becomes current, is
				// shown in the label and is saved as the program's layout.
				if(valoresel.size() != 0 ) {
					coordi_code = valoresel.get("coordi_code");
					coordi_progr = valoresel.get("coordi_progr");
					lbltb_layout.setText(valoresel.get("coordi_code")+" - "+valoresel.get("coordi_descript"));
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout",coordi_code);
					Parapps.setRecord(null, gl.applic, values);
				}

			} else {
				// Any other toolbar button is handled by the toolbar itself.
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
			}
		}

	}

  // -------------------------------------------------------------------------
  // -------------------------------------------------------------------------
  // EVENTI JAVA
  // -------------------------------------------------------------------------
  // -------------------------------------------------------------------------

  @Override
  public void settaeventi() {

    // Every data field gets the focus listener, so leaving a field refreshes its lookup through
    // settaText.
    baseform.setDatiFocus(focusListener);

    if (baseform.panel_split!=null) {
      // The divider position is saved on each change, including every step of a drag, and is
      // reused by the constructor.
      baseform.panel_split.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
	public void propertyChange(PropertyChangeEvent pce) {
          MyHashMap values = new MyHashMap();
          values.put("parapps_dividerpos",baseform.panel_split.getDividerLocation());
          Parapps.setRecord(context,gl.applic,values);
	}
      });
    }

    // *************************************************************************
    // EVENTI TREE
    // *************************************************************************

    tree.setCellRenderer(new MyTreeCellRenderer());

    // Handles right-clicks on the tree: the row under the pointer is selected first, then the
    // popup is chosen by node.
    tree.addMouseListener(new MouseListener() {
      public void mousePressed(MouseEvent e) {}
      public void mouseReleased(MouseEvent e) {}
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
      public void mouseClicked(MouseEvent e) {

        if (!tree.isEnabled()) {return;}

        int selRow = tree.getRowForLocation(e.getX(),e.getY());
        TreePath selPathClick = tree.getPathForLocation(e.getX(),e.getY());

        if (selPathClick==null) {return;}

        // Selecting the row fires the selection listener, which reloads the document list.
        if (selRow>-1) {tree.setSelectionRow(selRow);}
        TreePath selPathReal = tree.getSelectionPath();

        if (selPathReal==null) {return;}

        if (e.getButton()==MouseEvent.BUTTON3) {

          // When the clicked path still differs from the selection, the node data is loaded
          // directly.
          if (!selPathClick.equals(selPathReal))
            setDatiNodo((MyTreeNode)selPathClick.getLastPathComponent());

          MyTreeNode selnode = (MyTreeNode)selPathClick.getLastPathComponent();
          if (selnode==null) {return;}

          // The trash node gets its own menu; folders inside the trash get the restore menu only
          // when their direct parent is the trash, and deeper ones get no menu.
          if (selnode.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) {
            tree_menu_cest.show(e.getComponent(),e.getX(),e.getY());
          }
          else if (isFolderInTrash(selnode)) {
            if (selnode.getArcFolder().getInt("arcdirs_idparent").equals(-1000))
              tree_menu_cest2.show(e.getComponent(),e.getX(),e.getY());
          }
          else
            tree_menu.show(e.getComponent(),e.getX(),e.getY());

        }
      }
    });

    // *************************************************************************

    tree.addTreeSelectionListener(new TreeSelectionListener() {
      // The list reloads only when the lead selection really changes, so selecting the same path
      // again does nothing.
      public void valueChanged(TreeSelectionEvent evt) {

        TreePath selPath = evt.getNewLeadSelectionPath();
        if (selPath==null) {return;}

        if (evt.getOldLeadSelectionPath()==null ||
            !evt.getOldLeadSelectionPath().equals(selPath)) {
          setDatiNodo((MyTreeNode)selPath.getLastPathComponent());
        }
      }
    });

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    // MENU ALBERO
    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------

    // *************************************************************************
    // CREA CARTELLA
    // *************************************************************************

    treemenu_add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        // Creating a folder needs the arcfoldinsert flag and write permission on the selected
        // folder, which becomes the parent.
        if (!gl.arcfoldinsert) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        if (!selnode.getFolderAuth("arcdirsauth_auth_w")) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        // The dialog body has a name field and an access-type combo whose index is stored as
        // arcdirs_typeauth.
        MyPanel panel_dati = new MyPanel(null,null,null);
        panel_dati.setLayout(new BoxLayout(panel_dati,BoxLayout.PAGE_AXIS));

          MyPanel panel_foldername = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
            new MyLabel(panel_foldername,1,14,"Nome Cartella",null,null);
            MyTextField txt_foldername = new MyTextField(panel_foldername,30,"W060",null);

          MyPanel panel_folderauth = new MyPanel(panel_dati,new FlowLayout(FlowLayout.LEFT,5,5),null);
            new MyLabel(panel_folderauth,1,14,"Tipo accesso",null,null);
            MyComboBox cmb_folderauth = new MyComboBox(panel_folderauth,14,GlobsBase.ARCDIRS_TYPEAUTH_ITEMS);

        gc.setComponents(panel_dati);

        // Porta il focus sul nome cartella all'apertura della finestra
        txt_foldername.addAncestorListener(new AncestorListener() {
          @Override
          public void ancestorRemoved(AncestorEvent event) {}
          @Override
          public void ancestorMoved(AncestorEvent event) {}
          @Override
          public void ancestorAdded(AncestorEvent event) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                event.getComponent().requestFocusInWindow();
                event.getComponent().removeAncestorListener(txt_foldername.getAncestorListeners()[txt_foldername.getAncestorListeners().length-1]);
              }
            });
          }
        });

        // The UIManager backgrounds are swapped for the form color only around this dialog and
        // restored right after it closes.
        Object paneBG = UIManager.get("OptionPane.background");
        Object panelBG = UIManager.get("Panel.background");
        UIManager.put("OptionPane.background",gc.vettcol.getColor("tabcol_colbg_form"));
        UIManager.put("Panel.background",gc.vettcol.getColor("tabcol_colbg_form"));
        int result = JOptionPane.showConfirmDialog(context,panel_dati,"Creazione Nuova Cartella",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);
        UIManager.put("OptionPane.background",paneBG);
        UIManager.put("Panel.background",panelBG);
        if (result!=JOptionPane.OK_OPTION) {return;}
        // Cancel or an empty name stops before anything is written.
        if (Globs.checkNullEmpty(txt_foldername.getText()))  {
          Globs.mexbox(context,"Attenzione","Il nome specificato non è valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        DatabaseActions tab = new DatabaseActions(context,conn,"arcdirs",gl.applic,true,true,false);

        // The new folder is saved under the selected node, with the current date, user and chosen
        // access type.
        tab.values.put("arcdirs_idparent",selnode.getArcFolder().getInt("arcdirs_idfolder"));
        tab.values.put("arcdirs_name",txt_foldername.getText());
        tab.values.put("arcdirs_order",Arcdirs.getLastOrder(context,conn,selnode.getArcFolder().getInt("arcdirs_idparent"))+1);
        tab.values.put("arcdirs_dtcreaz",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));
        tab.values.put("arcdirs_utcreaz",Globs.UTENTE.getString("utenti_name"));
        tab.values.put("arcdirs_typeauth",cmb_folderauth.getSelectedIndex());
        tab.values.put("arcdirs_note",Globs.DEF_STRING);

        boolean ret = tab.insert(Globs.DB_INS);
        if (ret) {

          Integer lastid = Globs.DEF_INT;
          // LAST_INSERT_ID reads the id generated on this connection by the insert just made.
          ResultSet rs = tab.selectQuery("SELECT LAST_INSERT_ID()");
          if (rs != null) {
            try {
              lastid = rs.getInt(1);
              rs.close();
            }
            catch (SQLException e) {
              e.printStackTrace();
            }
          }

          // With its id stored, the new node's map matches the saved row; the node is added and
          // selected, which loads its empty document list.
          tab.values.put("arcdirs_idfolder",lastid);

          MyTreeNode newnode = new MyTreeNode(tab.values.getString("arcdirs_name"),tab.values);
          selnode.add(newnode);
          ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(selnode);
          tree.setSelectionPath(new TreePath(newnode.getPath()));
        }

      }
    });

    // *************************************************************************
    // RINOMINA CARTELLA
    // *************************************************************************

    treemenu_ren.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        // Renaming needs the arcfoldrename flag and write permission on the folder.
        if (!gl.arcfoldrename) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        if (!selnode.getFolderAuth("arcdirsauth_auth_w")) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        // A closed dialog gives null and an empty answer gives "", and both leave the name
        // unchanged.
        String s = JOptionPane.showInputDialog(context,"Inserisci il nuovo nome della cartella");
        if ((s==null) || (s.isEmpty())) { return;}

        DatabaseActions tab = new DatabaseActions(context,conn,"arcdirs",gl.applic,true,true,false);

        tab.values.put("arcdirs_name",s);

        tab.where.put("arcdirs_idfolder",selnode.getArcFolder().getInt("arcdirs_idfolder"));

        boolean ret = tab.update();
        if (ret) {
          // The node label and its stored name change only after the database update succeeds.
          selnode.setUserObject(s);
          selnode.setFolderValue(tree,"arcdirs_name",s);
        }

      }
    });

    // *************************************************************************
    // ELIMINA CARTELLA
    // *************************************************************************

    treemenu_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        // Deleting needs the arcfolddelete flag; the root is refused.
        if (!gl.arcfolddelete) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        if (selnode.isRoot()) {
          Globs.mexbox(context,"Attenzione","La cartella selezionata non può essere eliminata!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        boolean forcedel = false;
        // Holding Shift while choosing the item deletes permanently; otherwise the folder goes to
        // the trash.
        if ((actionEvent.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
          forcedel = true;

        String mex = "Confermi lo spostamento della cartella e di tutto il suo contenuto nel cestino?";
        if (forcedel)
          mex = "Confermi la cancellazione DEFINITIVA della cartella e di tutto il suo contenuto?";
        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        // YES_OPTION is 0, the index of the first button, "Si".
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        if (forcedel) {
          // Permanent deletion asks for a second confirmation through Popup_ConfMulti.
          if (!Popup_ConfMulti.showDialog(conn,gl.applic,null)) {
            return;
          }
        }

        // The worker starts its progress and locks the fields as soon as it is built, before it
        // runs.
        MyTaskTreeDelete task = new MyTaskTreeDelete(selnode,forcedel);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });
      }
    });

    // *************************************************************************
    // AUTORIZZAZIONI
    // *************************************************************************

    treemenu_aut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        // The properties popup edits arcfolder in place; the clone taken before lets changed
        // values be pushed to the node through setFolderValue.
        MyHashMap arcfolder = selnode.getArcFolder();
        MyHashMap arcfolder_save = (MyHashMap)arcfolder.clone();

        // Lanciare popup di modifica arcdirsauth con type_normal
        Popup_Arcdirsauth.showDialog(conn,context,gl,"Proprietà Cartella",Popup_Arcdirsauth.TYPE_NORM,arcfolder);

        // Aggiornare dati arcfolder nel nodo
        if (!arcfolder.getString("arcdirs_utcreaz").equalsIgnoreCase(arcfolder_save.getString("arcdirs_utcreaz")))
          selnode.setFolderValue(tree,"arcdirs_utcreaz",arcfolder.getString("arcdirs_utcreaz"));
        if (!arcfolder.getInt("arcdirs_typeauth").equals(arcfolder_save.getInt("arcdirs_typeauth")))
          selnode.setFolderValue(tree,"arcdirs_typeauth",arcfolder.getInt("arcdirs_typeauth"));

      }
    });

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    // MENU CESTINO
    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------

    // *************************************************************************
    // SVUOTA CESTINO
    // *************************************************************************

    treemenucest_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        // Emptying the trash needs the delete flag and two confirmations, then deletes permanently
        // from the selected node, which is the trash when this menu is shown.
        if (!gl.arcfolddelete) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        String mex = "Confermi la cancellazione definitiva di tutto il contenuto del cestino?";
        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        if (!Popup_ConfMulti.showDialog(conn,gl.applic,null)) {
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        MyTaskTreeDelete task = new MyTaskTreeDelete(selnode,true);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });
      }
    });

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    // MENU CESTINO 2
    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------

    // *************************************************************************
    // RIPRISTINA CARTELLA
    // *************************************************************************

    treemenucest2_res.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        // Restores the selected folder from the trash with its whole subtree.
        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        String mex = "Confermi il ripristino della cartella e di tutto il suo contenuto?";
        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        MyTaskTreeRestore task = new MyTaskTreeRestore(selnode,null);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });
      }
    });

    // *************************************************************************
    // ELIMINA CARTELLA
    // *************************************************************************

    treemenucest2_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        // Deletes a folder from the trash permanently, after the same two confirmations.
        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {return;}

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {return;}

        String mex = "Confermi la cancellazione DEFINITIVA della cartella e di tutto il suo contenuto?";
        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        if (!Popup_ConfMulti.showDialog(conn,gl.applic,null)) {
          return;
        }

        MyTaskTreeDelete task = new MyTaskTreeDelete(selnode,true);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });
      }
    });

    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------
    // BOTTONI
    // -------------------------------------------------------------------------
    // -------------------------------------------------------------------------

    // *************************************************************************
    // AGGIORNA ALBERO
    // *************************************************************************

    btn_vett.get("tree_aggiorna").addActionListener(new ActionListener() {
      // Rebuilds the whole tree; the current node and path are handed to the worker.
      public void actionPerformed(ActionEvent actionEvent)
      {

        MyTreeNode selnode = null;
        if (tree.getSelectionPath()!=null)
          selnode = (MyTreeNode)tree.getSelectionPath().getLastPathComponent();

        MyTaskTree task = new MyTaskTree(selnode,tree.getSelectionPath());
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });
      }
    });

    // *************************************************************************
    // SCEGLI FILE
    // *************************************************************************

    btn_vett.get("btn_changefile").addActionListener(new ActionListener() {
      // Picks a file for the current document. folderid stays -1 only with no selection; the trash
      // is refused. In view mode the selected document's file is replaced in the database right
      // away; in edit modes the path is kept in newfilepath for scriviDB.
      public void actionPerformed(ActionEvent actionEvent)
      {

        int folderid = -1;
        MyTreeNode selnode = null;

        TreePath selPath = tree.getSelectionPath();
        if (selPath!=null) {
          selnode = (MyTreeNode)selPath.getLastPathComponent();
          if (selnode!=null && selnode.getArcFolder()!=null)
            folderid = selnode.getArcFolder().getInt("arcdirs_idfolder");
          else
            folderid = Globs.DEF_INT;
        }
        if (folderid==-1) {
          Globs.mexbox(context,"Attenzione","Nessuna cartella selezionata!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        if (selnode!=null && selnode.getArcFolder()!=null && selnode.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) {
          Globs.mexbox(context,"Attenzione","Operazione non consentita per i documenti nel cestino!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyHashMap row = null;
        if (baseform.getOpenMode()==Globs.MODE_VIS) {
          row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
          if (row==null) {
            Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
            return;
          }
        }

        MyHashMap params = new MyHashMap();
        params.put("POPUP_TYPE",Popup_Arcdoc.POPTYPE_RETPATH);
        params.put("arcdocs_folderid",folderid);
        params.put("noviewarcfolder",true);

        MyHashMap ret = Popup_Arcdoc.showDialog(context,gl,params);
        if (ret==null || ret.getString("arcdocs_filepath").isEmpty()) {return;}

        if (baseform.getOpenMode()==Globs.MODE_VIS) {

          DatabaseActions tab = new DatabaseActions(context,conn,"arcdocs",progname);

          // The stored name is the part after the last Globs.PATH_SEP, e.g. a path ending in "dir"
          // + separator + "report.pdf" gives "report.pdf".
          tab.values.put("arcdocs_arcfilename",ret.getString("arcdocs_filepath").substring(ret.getString("arcdocs_filepath").lastIndexOf(Globs.PATH_SEP)+1));
          tab.values.put("arcdocs_arcfileblob",Globs.filetoblob(new File(ret.getString("arcdocs_filepath"))));
          tab.values.put("arcdocs_dtlastmod",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
          tab.where.put("arcdocs_arcfileid",row.getInt("arcdocs_arcfileid"));

          if (tab.update()) {
            listaDati.table_model.addRows(false,0);
            Globs.mexbox(context,"Informazione","Documento salvato correttamente!",JOptionPane.INFORMATION_MESSAGE);
          }

        }
        else {
          newfilepath = ret.getString("arcdocs_filepath");
          txt_vett.get("arcdocs_arcfilename").setText(newfilepath.substring(newfilepath.lastIndexOf(Globs.PATH_SEP)+1));
        }

      }
    });

    // *************************************************************************
    // SCEGLI CLIFOR
    // *************************************************************************

    btn_vett.get("arcdocs_cliforcode").addActionListener(new ActionListener() {
      // Focus goes to the code field before the list opens; the list leaves out subjects with
      // status STATUS_NONATT and filters by the current type.
      public void actionPerformed(ActionEvent actionEvent)
      {

        txt_vett.get("arcdocs_cliforcode").requestFocusInWindow();

        ListParams lp = new ListParams("clifor");
        lp.WHERE += " @AND "+"clifor_status"+" <> "+Clifor.STATUS_NONATT;

        HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista Soggetti",
                  cmb_vett.get("arcdocs_clifortype").getSelectedIndex(),lp);
        // An empty map or an empty code means the user chose nothing.
        if (valoresel.size()==0 || valoresel.get("clifor_code").isEmpty()) {return;}

        txt_vett.get("arcdocs_cliforcode").setMyText(valoresel.get("clifor_code"));

        // The chosen code is shown and the subject labels are refreshed for that field.
        settaText((Component)txt_vett.get("arcdocs_cliforcode"));

      }
    });

    // *************************************************************************
    // BOTTONE DEFINITO
    // *************************************************************************

    Progra.btnrecord_obj(gl.applic,0,btn_vett.get("arcdocs_arcapplic"),txt_vett.get("arcdocs_arcapplic"),null,null,lbl_vett.get("arcdocs_arcapplic"));

    // *************************************************************************
    // DRAG AND DROP
    // *************************************************************************

    DropTargetListener dropListener = new DropTargetListener() {

      @Override
      public void dragEnter(DropTargetDragEvent dtde) {}

      @Override
      public void dragOver(DropTargetDragEvent dtde) {}

      @Override
      public void dropActionChanged(DropTargetDragEvent dtde) {}

      @Override
      public void dragExit(DropTargetEvent dte) {}

      @SuppressWarnings("unchecked")
      @Override
      public void drop(DropTargetDropEvent dtde) {
        // A drop is refused when the user may not insert documents or write to the selected
        // folder.
        TreePath selPath = tree.getSelectionPath();
        if (!gl.inserimento || !gl.arcdocinsert || (selPath!=null && !((MyTreeNode)selPath.getLastPathComponent()).getFolderAuth("arcdirsauth_auth_w"))) {
          dtde.rejectDrop();
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }
        // An allowed drop is always accepted as a copy and always reported complete, even when no
        // file-list flavor is present or the import throws.
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        // Every flavor offered is tried, and the import runs for each one that is a Java file
        // list.
        Transferable transferable = dtde.getTransferable();
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        for (DataFlavor flavor : flavors) {
          try {
            if (flavor.isFlavorJavaFileListType()) {
              List<File> files = (List<File>) transferable.getTransferData(flavor);
              if (files!=null && files.size()>0) {
                importaFiles(files);
              }
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        dtde.dropComplete(true);
      }

    };

    // Files can be dropped on the document list table.
    new DropTarget(listaDati.table, dropListener);

    // *************************************************************************
    // BOTTONI
    // *************************************************************************

    btn_add.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Mouse listeners still fire on a disabled button, so the popup opens only when the button
        // is enabled.
        if (e.getComponent().isEnabled()) {
          add_menu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });

    // *************************************************************************
    // BOTTONE MODIFICA
    // *************************************************************************

    btn_mod.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        // Modifying needs the modifica flag, exactly one selected document and write permission on
        // the selected folder.
        if (!gl.modifica) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        int[] selrows = listaDati.table.getSelectedRows();
        if (selrows.length==0) {
          Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (selrows.length>1) {
          Globs.mexbox(context,"Attenzione","Per la modifica selezionare un solo documento!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyHashMap row = listaDati.table_model.getRowAt(selrows[0]);
        if (row==null) {
          Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        if (selnode!=null && !selnode.getFolderAuth("arcdirsauth_auth_w")) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        // Any pending file is dropped, and settacampi with false keeps the row values on screen
        // while unlocking the fields.
        newfilepath = null;
        settacampi(Globs.MODE_MOD,false);

        // Focus goes to the first component of the tab currently shown.
        if (baseform.panel_tabs!=null) {
          MyPanel selpanel = baseform.panel_tabs.get(baseform.tabbedpane.getSelectedIndex());
          if (selpanel != null) {
            if (selpanel.getFocusTraversalPolicy()!=null) {
              selpanel.getFocusTraversalPolicy().getFirstComponent(selpanel).requestFocusInWindow();
            }
          }
        }
      }
    });

    // *************************************************************************
    // BOTTONE DUPLICA
    // *************************************************************************

    btn_dup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        // Duplicating needs the inserimento flag and the same single-row and write checks as
        // modify.
        if (!gl.inserimento) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        int[] selrows = listaDati.table.getSelectedRows();
        if (selrows.length==0) {
          Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
          return;
        }
        if (selrows.length>1) {
          Globs.mexbox(context,"Attenzione","Per la duplica selezionare un solo documento!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyHashMap row = listaDati.table_model.getRowAt(selrows[0]);
        if (row==null) {
          Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        if (selnode!=null && !selnode.getFolderAuth("arcdirsauth_auth_w")) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        newfilepath = null;
        // Duplicate mode keeps the values on screen; scriviDB then saves them as a new record.
        settacampi(Globs.MODE_DUP,false);

        if (baseform.panel_tabs!=null) {
          MyPanel selpanel = baseform.panel_tabs.get(baseform.tabbedpane.getSelectedIndex());
          if (selpanel != null) {
            if (selpanel.getFocusTraversalPolicy()!=null) {
              selpanel.getFocusTraversalPolicy().getFirstComponent(selpanel).requestFocusInWindow();
            }
          }
        }
      }
    });

    // *************************************************************************
    // BOTTONE SALVA
    // *************************************************************************

    btn_sav.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        //------------------------------
        // CONTROLLO DEI DATI
        //------------------------------

        boolean ret = checkDati();
        // checkDati always returns true, so saving continues straight to scriviDB.
        if (!ret) {return;}

        //------------------------------
        // SCRIVO I DATI NEL DB
        //------------------------------

        ret = scriviDB();
        // The list reloads only after a successful save.
        if (!ret) {return;}

        //------------------------------
        // AGGIORNO LA LISTA
        //------------------------------

        listaDati.table_model.addRows(false,0);

      }
    });

    // *************************************************************************
    // BOTTONE ANNULLA
    // *************************************************************************

    btn_ret.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        //------------------------------
        // ANNULLAMENTO RICHIESTA
        //------------------------------

        Object[] opt = {"    Si    ","    No    "};
        // Cancelling asks for confirmation, drops any pending file and refills the fields from the
        // selected row in view mode.
        int retmsg = Globs.optbox(context,"Attenzione","Annullando l'operazione le modifiche non salvate verranno perse, annullare comunque?\n",JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        //------------------------------
        // RITORNO IN VISUALIZZAZIONE
        //------------------------------

        newfilepath = null;

        settacampi(Globs.MODE_VIS,true);

      }
    });

    // *************************************************************************
    // BOTTONE ELIMINA
    // *************************************************************************

    btn_del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent)
      {

        // Deleting needs the cancellazione flag, write permission on the folder and at least one
        // selected row.
        if (!gl.cancellazione) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        TreePath selPath = tree.getSelectionPath();
        if (selPath==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        MyTreeNode selnode = (MyTreeNode)selPath.getLastPathComponent();
        if (selnode==null) {
          Globs.mexbox(context,"Attenzione","Percorso file non valido!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        if (selnode!=null && !selnode.getFolderAuth("arcdirsauth_auth_w")) {
          Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
          return;
        }

        int[] selrows = listaDati.table.getSelectedRows();
        if (selrows.length==0) {
          Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
          return;
        }

        boolean forcedel = false;
        // Documents go to the trash unless Shift is held or the folder is already inside the
        // trash, in which case deletion is permanent.
        if ((actionEvent.getModifiers() & ActionEvent.SHIFT_MASK) != 0 || isFolderInTrash(selnode))
          forcedel = true;

        String mex = "Confermi lo spostamento del documento nel cestino?";
        if (forcedel)
          mex = "Confermi la cancellazione DEFINITIVA del documento?";
        Object[] opt = {"    Si    ","    No    "};
        int retmsg = Globs.optbox(context,"Attenzione",mex,JOptionPane.WARNING_MESSAGE,
                                  JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
        if (retmsg!=JOptionPane.YES_OPTION) {return;}

        if (forcedel) {
          // Permanent deletion also needs the Popup_ConfMulti confirmation.
          if (!Popup_ConfMulti.showDialog(conn,gl.applic,null)) {
            return;
          }
        }

        // Local worker that deletes or trashes the selected documents; the constructor starts the
        // progress, and done reloads the list and returns to view mode whatever the outcome.
        class MyTaskFileDelete extends SwingWorker<Object,Object> {

          private boolean forcedel = false;

          public MyTaskFileDelete(boolean forcedel) {
            this.forcedel = forcedel;
            baseform.progress.init(0,100,0,true);
          }

          @Override
          protected String doInBackground() {

            setMessage(2,"Attendere...");

            // The selection is read again in the background, so rows selected when the worker runs
            // are the ones processed.
            int[] selrows = listaDati.table.getSelectedRows();
            if (selrows.length==0) {
              Globs.mexbox(context,"Attenzione","Nessun documento selezionato!",JOptionPane.WARNING_MESSAGE);
              return Globs.RET_ERROR;
            }

            String ret = Globs.RET_OK;
            try {

              DatabaseActions tab_arcdocs = null;
              
              DatabaseActions tabdf = null;              
              
              // Evitare di cambiare l'ordine di cancellazione dei files
              for (int x=selrows.length-1; x>=0; x--) {

                MyHashMap row = listaDati.table_model.getRowAt(selrows[x]);
                if (row==null) {continue;}

                if (this.forcedel)
                  setMessage(1,"Eliminazione documento "+row.getString("arcdocs_arcfilename")+" ("+row.getInt("arcdocs_arcfileid")+")...");
                else
                  setMessage(1,"Spostamento nel cestino del documento "+row.getString("arcdocs_arcfilename")+" ("+row.getInt("arcdocs_arcfileid")+")...");

                if (this.forcedel) {
                  
                  if (tab_arcdocs==null) {
                    tab_arcdocs = new DatabaseActions(context,conn,"arcdocs",gl.applic,true,true,false);
                  }

                  tab_arcdocs.where.put("arcdocs_arcfileid",row.getInt("arcdocs_arcfileid"));

                  // A true result from delete is taken as success; only then are the tax-data
                  // references cleared.
                  boolean err = tab_arcdocs.delete();
                  if (err) {

                    // Se è cancellazione fisica e il documento appartiene a con0550
                    // controllare se per caso è un pdf o xml di una fattura/ordine e agire di conseguenza...
                    if (row.getString("arcdocs_arcapplic").equalsIgnoreCase("con0550")) {

                      if (tabdf==null) {
                        tabdf = new DatabaseActions(context,conn,"tabdatifatt",gl.applic,true,false,false);
                      }
                      
                      ResultSet df = tabdf.selectQuery("SELECT * FROM tabdatifatt");
                      if (df!=null) {
                        while (!df.isAfterLast()) {
                          // Three kinds (dte, dtr, ann) by four periods by two extensions give 24
                          // columns per row, e.g. "tabdatifatt_dtr_pdffileid_3".
                          for (int t=0; t<=2; t++) {
                            String typedtf = null;
                            if (t==0) {typedtf = "dte";}
                            else if (t==1) {typedtf = "dtr";}
                            else if (t==2) {typedtf = "ann";}
                            for (int trim=1; trim<=4; trim++) {
                              for (int ext=0; ext<=1; ext++) {
                                String col = "tabdatifatt_"+typedtf+"_xmlfileid_"+trim;
                                if (ext==1) {col = "tabdatifatt_"+typedtf+"_pdffileid_"+trim;}
                                if (df.getInt(col)==row.getInt("arcdocs_arcfileid")) {
                                  // A fresh DatabaseActions per match means values and where carry
                                  // only this column and year; the column is reset to DEF_INT.
                                  tabdf = new DatabaseActions(context,conn,"tabdatifatt",gl.applic,true,false,false);
                                  tabdf.values.put(col,Globs.DEF_INT);
                                  tabdf.where.put("tabdatifatt_anno",df.getInt("tabdatifatt_anno"));
                                  tabdf.where.put(col,df.getInt(col));
                                  tabdf.update();
                                }
                              }
                            }
                          }
                          df.next();
                        }
                        df.close();
                      }

                    } // Fine cancellazione fisica di file con0550
                    
                  }
                  else {
                    Globs.mexbox(context,"Attenzione","Errore eliminazione documento!\n\n"+
                    "ID = "+row.getInt("arcdocs_arcfileid")+" - "+row.getString("arcdocs_arcfilename")+"\n\n",JOptionPane.ERROR_MESSAGE);
                  }
                }
                else {

                  if (tab_arcdocs==null) {
                    tab_arcdocs = new DatabaseActions(context,conn,"arcdocs",gl.applic,true,true,false);
                  }

                  // Spostare nel cestino impostando arcdocs_folderid a -1000
                  tab_arcdocs.values.put("arcdocs_folderid",-1000);
                  // Aggiornare anche arcdocs_oldfolder e arcdocs_utcestino
                  tab_arcdocs.values.put("arcdocs_oldfolder",row.getInt("arcdocs_folderid"));
                  tab_arcdocs.values.put("arcdocs_utcestino",Globs.UTENTE.getString("utenti_name"));

                  tab_arcdocs.where.put("arcdocs_arcfileid",row.getInt("arcdocs_arcfileid"));

                  boolean err = tab_arcdocs.update();
                  if (!err) {
                    Globs.mexbox(context,"Attenzione","Errore spostamento nel cestino del documento!\n\n"+
                    "ID = "+row.getInt("arcdocs_arcfileid")+" - "+row.getString("arcdocs_arcfilename")+"\n\n",JOptionPane.ERROR_MESSAGE);
                  }
                }
              }

            }
            catch(SQLException e) {
              Globs.gest_errore(context,e,true,true);
              ret = Globs.RET_ERROR;
            }
            catch(Exception e) {
              Globs.gest_errore(context,e,true,true);
              ret = Globs.RET_ERROR;
            }

            return ret;
          }

          @Override
          protected void done() {
            // The progress is closed first; the finally then reloads the list and refills the
            // fields even after an error.
            setMessage(3,null);
            try {
              String s = (String)get();
            }
            catch (InterruptedException e) {
              Globs.gest_errore(context, e, true, false);
            }
            catch (ExecutionException e) {
              Globs.gest_errore(context, e, true, false);
            }
            finally {
              // Aggiornare la tabella lista documenti
              listaDati.table_model.addRows(false,0);
              settacampi(Globs.MODE_VIS,true);
            }
          }

          public void setMessage (int mode, String message) {
            switch (mode) {
              case 0: baseform.progress.setmex(0,message); break;
              case 1: baseform.progress.setmex(1,message); break;
              case 2: baseform.progress.setmex(2,message); break;
              case 3: baseform.progress.finish(); break;
            }
          }

        }

        MyTaskFileDelete task = new MyTaskFileDelete(forcedel);
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            task.execute();
          }
        });

      }
    });

  }
	

	
	
	@Override
	public Boolean stampa(String destin) {
		return true;
	}
	
	
	
	
	
	/**
	 * Walks up from the node by arcdirs_idparent through getNodoFromID until it reaches the trash
	 * id -1000, the root id DEF_INT or a missing node. Example: folder 42 under folder 7 under the
	 * trash gives true. The walk reads the ids in the node maps, not the tree links.
	 */
	private boolean isFolderInTrash(MyTreeNode node) {
		if(node==null) return false;
		if(node.getArcFolder()==null) return false;
		boolean isTrash = false;
		while(node!=null && node.getArcFolder()!=null && !node.getArcFolder().getInt("arcdirs_idfolder").equals(Globs.DEF_INT)) {
			if(node.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) {
				isTrash = true;
				break;
			}
			node = getNodoFromID(node.getArcFolder().getInt("arcdirs_idparent"));
		}
		return isTrash;
	}	
	
	
	/**
	 * Preorder search of the whole tree for the first node whose folder id equals id; null when
	 * none matches or id is null.
	 */
	private MyTreeNode getNodoFromID(Integer id) {
		if(id==null) return null;
		MyTreeNode currnode = null;
		//cerca il nodo in base all'id della cartella
		MyTreeNode rootnode = (MyTreeNode) tree.getModel().getRoot(); 
		if(rootnode!=null) {
			Enumeration en = rootnode.preorderEnumeration();
			while (en.hasMoreElements()) {
				currnode = (MyTreeNode) en.nextElement();
				if(currnode==null) continue;
				if(currnode.getArcFolder().getInt("arcdirs_idfolder").equals(id)) return currnode;
			}
		}
		return null;
	}

	
	
	/**
	 * Returns the selected node, or null when the tree is not built yet or nothing is selected.
	 */
	private MyTreeNode getDatiNodo() {
		if(tree==null) return null;
		if(tree.getSelectionPath()!=null) {
			return (MyTreeNode) tree.getSelectionPath().getLastPathComponent();
		}
		return null;
	}
	
	
	
	/**
	 * Shows the folder path and reloads the document list for the node. The path is built from the
	 * node up to the level below the root, e.g. root, then Clienti, then Contratti gives
	 * "Percorso: Clienti - Contratti"; the root shows Gest_Arcdocs.ROOTNAME.
	 */
	private void setDatiNodo(MyTreeNode selnode) {
		
		//aggiorno label_descript
		lbl_vett.get("label_descript").setText(Gest_Arcdocs.ROOTNAME);
		
		// With a null node only the label is set and the list is not reloaded.
		if(selnode==null) return;
		
		//verifico se il nodo selezionato è un sottoalbero o l'intero albero
		boolean isSubTree = false;
		if(!selnode.isRoot()) isSubTree = true;
		
		//ricostruisco albero percorso nodo
		
		MyTreeNode currnode = selnode;
		if(isSubTree) { //sottoalbero
			
			//inserisco percorso complessivo
			StringBuffer path = new StringBuffer(selnode.getArcFolder().getString("arcdirs_name"));
			currnode = (MyTreeNode)selnode.getParent();
			while(currnode!=null && !currnode.isRoot()) {
				path.insert(0, currnode.getArcFolder().getString("arcdirs_name")+ " - ");
				currnode = (MyTreeNode)currnode.getParent();
			}
			lbl_vett.get("label_descript").setText("Percorso: " +path.toString());
			
		} else { //intero albero
			
			lbl_vett.get("label_descript").setText(Gest_Arcdocs.ROOTNAME);
			
		}

		
		//carico documenti visibili dal sottoalbero selezionato
		listaDati.txt_ricerca.setText(Globs.DEF_STRING);
		listaDati.ROW_POSITION = 0;
		// The search text is cleared and the position reset, so the new folder opens on its first
		// page with no filter.
		listaDati.table_model.addRows(false, 0);
		
		
	}

	
	
	
	
	
	/**
	 * Lets the user drag a folder, with its subfolders, to another place in the tree, saving the
	 * new parent and the sibling order.
	 */
	class MyTreeTransferHandler extends TransferHandler {
		DataFlavor nodesFlavor;
		DataFlavor[] flavors = new DataFlavor[1];
		MyTreeNode[] nodesToRemove;

		public MyTreeTransferHandler() {
			try {
				// A JVM-local flavor carries the MyTreeNode array itself between drag and drop
				// inside this program.
				String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + MyTreeNode[].class.getName() + "\"";
				nodesFlavor = new DataFlavor(mimeType);
				flavors[0] = nodesFlavor;
			} catch (ClassNotFoundException e) {
				System.out.println("ClassNotFound: " + e.getMessage());
			}
		}

		/**
		 * Refuses non-drop transfers, other flavors, a drop onto a selected row, and moving a
		 * folder that has children to a deeper level than its own.
		 */
		public boolean canImport(TransferHandler.TransferSupport support) {
			
			if (!support.isDrop()) { return false; }
			
			support.setShowDropLocation(true);
			if (!support.isDataFlavorSupported(nodesFlavor)) { return false; }
			
			// Do not allow a drop on a selected row, nor a non-leaf node to be dropped deeper than its source level
			JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
			JTree tree = (JTree) support.getComponent();
			int dropRow = tree.getRowForPath(dl.getPath());
			int[] selRows = tree.getSelectionRows();
			
			for (int i = 0; i < selRows.length; i++) {
				if (selRows[i] == dropRow) { return false; }
			}
			
			MyTreeNode target = (MyTreeNode) dl.getPath().getLastPathComponent();
			MyTreeNode select = (MyTreeNode) tree.getPathForRow(selRows[0]).getLastPathComponent();
			// Example: a level-1 folder with subfolders cannot be dropped on a level-2 node; a
			// folder with no children can go anywhere.
			if (select.getChildCount() > 0 && target.getLevel() > select.getLevel()) { return false; }
			
			return true;
		}

		
		/**
		 * Only the first selected path is dragged; the root and the trash are refused, and
		 * returning null cancels the drag.
		 */
		protected Transferable createTransferable(JComponent c) {
			JTree tree = (JTree) c;
			TreePath[] paths = tree.getSelectionPaths();
			if (paths != null) {
				List<MyTreeNode> copies = new ArrayList<MyTreeNode>();
				List<MyTreeNode> toRemove = new ArrayList<MyTreeNode>();
				MyTreeNode node = (MyTreeNode) paths[0].getLastPathComponent();
				if(node.isRoot() || node.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) return null;
				// The dragged node and each of its descendants are cloned in preorder; importData
				// rebuilds the links between the copies from arcdirs_idparent, so parents always
				// come before children.
				MyTreeNode copy = copy(node);
				copies.add(copy);
				toRemove.add(node);
				Enumeration en = node.preorderEnumeration();
				while (en.hasMoreElements()) {
					MyTreeNode currnode = (MyTreeNode) en.nextElement();
					if(currnode==null) continue;
					if(!currnode.equals(node)) copies.add(copy(currnode));
				}
				MyTreeNode[] nodes = copies.toArray(new MyTreeNode[copies.size()]);
				// Only the dragged node is recorded for removal; its subtree leaves the tree with
				// it.
				nodesToRemove = toRemove.toArray(new MyTreeNode[toRemove.size()]);
				return new NodesTransferable(nodes);
			}

			return null;
		}

		/** Defensive copy used in createTransferable. */
		private MyTreeNode copy(MyTreeNode node) {
			return (MyTreeNode)node.clone();
		}

		/**
		 * On a move the original node is removed after the drop has inserted the copies.
		 */
		protected void exportDone(JComponent source, Transferable data, int action) {
			if ((action & MOVE) == MOVE) {
				JTree tree = (JTree) source;
				DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
				// Remove nodes saved in nodesToRemove in createTransferable.
				for (int i = 0; i < nodesToRemove.length; i++) {
					model.removeNodeFromParent(nodesToRemove[i]);
				}
			}
		}

		/**
		 * Both copy and move are offered; exportDone removes the original only when the action was
		 * a move.
		 */
		public int getSourceActions(JComponent c) {
			return COPY_OR_MOVE;
		}

		/**
		 * The first node is the dragged folder: it gets the new parent in the database and in its
		 * map, is inserted at the drop index, and the parent's children are renumbered. The other
		 * nodes are re-attached under their copied parents.
		 */
		public boolean importData(TransferHandler.TransferSupport support) {
			if (!canImport(support)) { return false; }
			
			// Extract transfer data.
			MyTreeNode[] nodes = null;
			try {
				Transferable t = support.getTransferable();
				nodes = (MyTreeNode[]) t.getTransferData(nodesFlavor);
			} catch (UnsupportedFlavorException ufe) {
				System.out.println("UnsupportedFlavor: " + ufe.getMessage());
			} catch (java.io.IOException ioe) {
				System.out.println("I/O error: " + ioe.getMessage());
			}
			
			// Get drop location info.
			JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
			int childIndex = dl.getChildIndex();
			
			MyTreeNode parent = (MyTreeNode) dl.getPath().getLastPathComponent();
			JTree tree = (JTree) support.getComponent();
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			// Configure for drop mode.
			int index = childIndex; // DropMode.INSERT
			// childIndex -1 means the drop landed on the node itself, so the folder is appended as
			// its last child.
			if (childIndex == -1) { 
				index = parent.getChildCount();
			}
			// Add data to model.
			
			for (int i = 0; i < nodes.length; i++) {
				
				if(i==0) {
					
					// The update stores the new parent, the old parent in arcdirs_oldfolder and
					// the current user in arcdirs_utcestino.
					DatabaseActions tab = new DatabaseActions(context, conn, "arcdirs", gl.applic, true,false, false);
					tab.values.put("arcdirs_idparent", parent.getArcFolder().getInt("arcdirs_idfolder"));
					tab.values.put("arcdirs_oldfolder", nodes[i].getArcFolder().getInt("arcdirs_idparent"));
					tab.values.put("arcdirs_utcestino", Globs.UTENTE.getString("utenti_name"));
					tab.where.put("arcdirs_idfolder", nodes[i].getArcFolder().getInt("arcdirs_idfolder"));
					tab.update();
					
					//aggiorno node
					nodes[i].getArcFolder().put("arcdirs_idparent", parent.getArcFolder().getInt("arcdirs_idfolder"));
					model.insertNodeInto(nodes[i], parent, index++);
					
					tab = new DatabaseActions(context, conn, "arcdirs", gl.applic, true,false, false);
					// Each child of the new parent gets order = position + 1; the original node,
					// still present until exportDone, is skipped, so its slot leaves a gap in the
					// numbering.
					for(int x=0; x<parent.getChildCount(); x++) {
						MyTreeNode node = (MyTreeNode) parent.getChildAt(x);
						boolean check = false;
						for(int y=0; y<nodesToRemove.length; y++)  {
							if(nodesToRemove[y]==node) {
								check = true;
								break;
							}
						}
						if(!check) {
							String query = "UPDATE arcdirs SET arcdirs_order = "+(x+1)+" WHERE "+"arcdirs_idfolder"+" = "+node.getArcFolder().getInt("arcdirs_idfolder")+";";
							tab.insupddelQuery(query);
						}
					}
					
					
				} else {
					// Folder ids do not change, so a descendant's parent is found among the copies
					// by its stored arcdirs_idparent.
					MyTreeNode newparent = null;
					if(nodes[i].getArcFolder()!=null) newparent = getNodeFromIDFolder(nodes, nodes[i].getArcFolder().getInt("arcdirs_idparent"));
					nodes[i].getArcFolder().put("arcdirs_idparent", newparent.getArcFolder().getInt("arcdirs_idfolder"));
					model.insertNodeInto(nodes[i], newparent, newparent.getChildCount());
				}//if
			}//for
			return true;
		}
			
		
		
		/**
		 * Linear scan of the array for the first node with that folder id; null when none.
		 */
		public MyTreeNode getNodeFromIDFolder(MyTreeNode[] nodes, int idfolder) {
			if(nodes==null || nodes.length==0) return null;
			MyTreeNode node = null;
			for(int x=0; x<nodes.length; x++) {
				if(nodes[x].getArcFolder()!=null && nodes[x].getArcFolder().getInt("arcdirs_idfolder").equals(idfolder)) {
					node = nodes[x];
					break;
				}
			}
			return node;
		}
		
		
		
		public String toString() {
			return getClass().getName();
		}

		/**
		 * Hands out the array it was built with, for its single flavor.
		 */
		public class NodesTransferable implements Transferable {
			MyTreeNode[] nodes;

			public NodesTransferable(MyTreeNode[] nodes) {
				this.nodes = nodes;
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) { throw new UnsupportedFlavorException(flavor); }
				return nodes;
			}

			public DataFlavor[] getTransferDataFlavors() {
				return flavors;
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return nodesFlavor.equals(flavor);
			}
		}
	}	
	
	
	
	
	/**
	 * Draws folders with icons sized to the tree's row height: trash, restricted, folders with the
	 * user's own authorisation row, then open or closed.
	 */
	private class MyTreeCellRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;
		ImageIcon fold_open = null;
		ImageIcon fold_clos = null;
		ImageIcon fold_priv = null;
		ImageIcon fold_lock = null;
		ImageIcon fold_user = null;
		ImageIcon fold_cest = null;
		ImageIcon fold_pref = null;

		public MyTreeCellRenderer() {
			
			// The look-and-feel closed-folder icon is the fallback for every state until the
			// custom images are ready.
			setIcon(UIManager.getIcon("Tree.closedIcon"));
			setOpenIcon(UIManager.getIcon("Tree.closedIcon"));
			setClosedIcon(UIManager.getIcon("Tree.closedIcon"));
			setDisabledIcon(UIManager.getIcon("Tree.closedIcon"));
			setLeafIcon(UIManager.getIcon("Tree.closedIcon"));
			String imgcol_fold = "verde";
			String imgcol_cest = "rossa";
			String imgcol_pref = "gialla";
			
			fold_open = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_fold +"_opened.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_clos = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_fold +"_closed.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_priv = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_fold +"_private.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_lock = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_fold +"_locked.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_user = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_fold +"_user.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_cest = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_cest +"_trash.png", tree.getRowHeight(), tree.getRowHeight()));
			fold_pref = new ImageIcon(MyImages.getAwtImage("tree_"	+ imgcol_pref +"_prefer.png", tree.getRowHeight(), tree.getRowHeight()));
			
			setFont(gc.vettcol.getFont("tabcol_fontname_tree"));
			setBackground(gc.vettcol.getColor("tabcol_colbg_tree"));
			setForeground(gc.vettcol.getColor("tabcol_colfg_tree"));
			setBackgroundSelectionColor(Color.cyan);
			setBackgroundNonSelectionColor(gc.vettcol.getColor("tabcol_colbg_tree"));
			setTextSelectionColor(gc.vettcol.getColor("tabcol_colfg_tree"));
			setTextNonSelectionColor(gc.vettcol.getColor("tabcol_colfg_tree"));
			
		}
		
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			
			JLabel node = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Custom icons are used only when the closed image has completely loaded; otherwise
			// the default icon stays.
			if(fold_clos!=null && fold_clos.getImageLoadStatus()==MediaTracker.COMPLETE) {
				
				node.setIcon(fold_clos);
				
				if(expanded){ 
					node.setIcon(fold_open);
				};
				
				MyTreeNode treenode = (MyTreeNode)value;
				
				if(treenode!=null && !treenode.isRoot()) {
					// The order of the tests sets precedence: trash first, then typeauth 1, then a
					// non-empty arcdirsauth_utente.
					if(treenode.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)) {
						node.setIcon(fold_cest);
					} else if(treenode.getArcFolder().getInt("arcdirs_typeauth").equals(1)) {
						node.setIcon(fold_lock);
					} else if(!Globs.checkNullEmpty(treenode.getArcFolder().getString("arcdirsauth_utente"))) {
						node.setIcon(fold_priv);
					}
				}
				
			}//if
			
			return node;
		}//getTreeCellRendererComponent

	}//private class MyTreeCellRenderer extends DefaultTreeCellRenderer
	
	
	
	//menu add
		private class AddMenuListener implements ActionListener {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				// Every item first needs a selected folder, the inserimento flag and write
				// permission on that folder, then switches to new mode with empty fields before
				// the chosen source is used.
				if(!(event.getSource() instanceof JMenuItem)) return;
				TreePath selPath =  tree.getSelectionPath();
				if(selPath==null){
					Globs.mexbox(context, "Attenzione", "Nessuna cartella selezionata!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				MyTreeNode selnode = (MyTreeNode) selPath.getLastPathComponent();
				if(selnode==null){
					Globs.mexbox(context, "Attenzione", "Cartella selezionata non valida!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				newfilepath = null;
				if( ! gl.inserimento) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int folderid = -1;
				if(selnode!=null && selnode.getArcFolder()!=null) {
					folderid = selnode.getArcFolder().getInt("arcdirs_idfolder");
				} else {
					folderid = Globs.DEF_INT;
				}
				if(folderid==-1) {
					Globs.mexbox(context, "Attenzione", "Nessuna cartella selezionata!", JOptionPane.WARNING_MESSAGE);
					return;					
				}
				if(selnode!=null && ! selnode.getFolderAuth("arcdirsauth_auth_w")) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// New mode empties the fields, so the file name and description below start blank.
				settacampi(Globs.MODE_NEW,true);
				if(baseform.panel_tabs !=null) {
					MyPanel selpanel = baseform.panel_tabs.get(baseform.tabbedpane.getSelectedIndex());
					if(selpanel!=null)
						if(selpanel!=null && selpanel.getFocusTraversalPolicy()!=null) 
							selpanel.getFocusTraversalPolicy().getFirstComponent(selpanel).requestFocusInWindow();
				}
				
				JMenuItem menuItem = (JMenuItem) event.getSource();
				// Single document: a chosen path is kept for scriviDB and the description gets
				// focus; no choice goes back to view mode.
				if(menuItem==addmenu_arc) {
					
					MyHashMap params = new MyHashMap();
					params.put("POPUP_TYPE", Popup_Arcdoc.POPTYPE_RETPATH);
					params.put("arcdocs_folderid", folderid);
					params.put("noviewarcfolder", true);
					MyHashMap ret = Popup_Arcdoc.showDialog(context, gl, params);
					if(ret!=null && !ret.getString("arcdocs_filepath").isEmpty()) {
						newfilepath = ret.getString("arcdocs_filepath");
						//carica file name e init
						txt_vett.get("arcdocs_arcfilename").setText(newfilepath.substring(newfilepath.lastIndexOf(Globs.PATH_SEP)+1));
						baseform.setFocus((Component) txa_vett.get("arcdocs_arcfiledesc"));
					} else {
						settacampi(Globs.MODE_VIS,true);
					}
					
				} else if(menuItem==addmenu_imp) {

					// Mass import also needs the arcdocinsert flag.
					if( ! gl.inserimento) {
						Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
						return;
					}
					if( ! gl.arcdocinsert) {
						Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					//apre form di scelta percorso e file
					fc.setMultiSelectionEnabled(true);
					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fc.resetChoosableFileFilters();
					int scelta = fc.showOpenDialog(context);
					// 0 is JFileChooser.APPROVE_OPTION; any other answer stops here.
					if(scelta!=0) return;
					if(fc.getSelectedFiles()==null || fc.getSelectedFiles().length==0) return;

					List<File> vettfiles =  Arrays.asList(fc.getSelectedFiles());
					if(vettfiles!=null && vettfiles.size()>0) 
						importaFiles(vettfiles);

					
				} else if(menuItem==addmenu_doc || menuItem==addmenu_xls) {
					// The document item creates an empty .docx file, the spreadsheet item an empty .xlsx file.
					String extension = menuItem==addmenu_xls ? ".xlsx" : ".docx";
					// The new blank file is "temp_" plus a timestamp plus the extension inside
					// Globs.PATH_STAMPE; it is opened at once and saved like any other new
					// document.
					File file = null;
					try {
						newfilepath = Globs.PATH_STAMPE+"temp_"+Globs.getCurrDateTime(Globs.DATE_FILE, Globs.TYPE_DATETIME, false)+extension;
						file = new File(newfilepath);
						// createNewFile returns false when the name already exists, and the screen
						// then goes back to view mode.
						if (file.createNewFile()) {
							//apre il nuovo file
							Globs.apriFile(file);
							//carica file name e init
							txt_vett.get("arcdocs_arcfilename").setText(newfilepath.substring(newfilepath.lastIndexOf(Globs.PATH_SEP)+1));
							baseform.setFocus((Component) txa_vett.get("arcdocs_arcfiledesc"));
						} else {
							newfilepath = null;
							settacampi(Globs.MODE_VIS,true);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} //if menuItem
				
			}//actionPerformed
		}//AddMenuListener

  @Override
  public void initialize ()
  {
    // creazione maschera principale dell'applicazione
    baseform = new Pers_Form(context,conn,progname,this,new TBListener(),gl,true);

    // 05 is an octal literal, value 5.
    final int sep_small   = 05;
    final int sep_large   = 30;

    final int btn_width   = 18;
    final int btn_height  = 18;

    // toolbar - gestione dei formati di stampa del programma
    panel_tblayout  = new MyPanel(baseform.getToolBar(),new FlowLayout(FlowLayout.CENTER,2,2),"Layout di Stampa");
    // The layout controls are placed on the toolbar and then hidden.
    btntb_layout = baseform.getToolBar().addBtn(panel_tblayout,0,0,"search_r.png",null,"Ricerca Layout",5,0);
    lbltb_layout = new MyLabel(panel_tblayout,1,40,Lis_Toolbar.NO_LAYOUT,SwingConstants.LEFT,
                               BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK,1),
                                                                  BorderFactory.createEmptyBorder(0,2,0,2)));
    btntb_preview = baseform.getToolBar().addBtn(panel_tblayout,btn_width,btn_height,"toolbar"+Globs.PATH_SEP+"print_preview_blu.png",null,"Anteprima di Stampa (F11)",0,sep_small);
    btntb_print2  = baseform.getToolBar().addBtn(panel_tblayout,btn_width,btn_height,"toolbar"+Globs.PATH_SEP+"print_blu.png",null,"Stampa",0,sep_small);
    btntb_genpdf  = baseform.getToolBar().addBtn(panel_tblayout,btn_width,btn_height,"toolbar"+Globs.PATH_SEP+"espfile_blu.png",null,"Esporta in Pdf",0,0);
    Globs.setPanelCompVisible(panel_tblayout,false); // nasconde il pannello dei layout di stampa

    // gestione layout di stampa predefinito
    java.sql.ResultSet coordi = null;
    boolean updparapps = false;

    // A layout saved for the program is looked up by code; otherwise the default one is taken and
    // written back as the program's layout.
    if (gl.parapps != null && ! gl.parapps.getString("parapps_layout").isEmpty())
    {
      // cerca il layout per codice
      coordi = Coordi.findtestata(null,gl.parapps.getString("parapps_layout"),gl.applic);
    }
    else
    {
      coordi = Coordi.findpredef(null,gl.applic); // cerca il layout predefinito
      updparapps = true;
    }

    if (coordi != null)
    {
      try
      {
        if (coordi.first())
        {
          coordi_code  = coordi.getString("coordi_code");
          coordi_progr = coordi.getString("coordi_progr");
          lbltb_layout.setText(coordi_code+" - "+coordi.getString("coordi_descript"));

          if (updparapps == true) // setta il layout predefinito all'interno del personalizzato
          {
            MyHashMap values = new MyHashMap();
            values.put("parapps_layout",coordi_code);
            Parapps.setRecord(null,gl.applic,values);
          }
        }
        // The layout result set is closed whether or not it had a first row.
        coordi.close();
      }
      catch (SQLException e)
      {
        Globs.gest_errore(null,e,true,false);
      }
    }

    // crea albero Jtree dei documenti
    MyHashMap values = new MyHashMap();
    // The root carries folder id and parent DEF_INT and view, read and write flags set true for
    // the current user; MyTaskTree reloads keep it, since only its children are removed.
    values.put("arcdirs_idfolder",Globs.DEF_INT);
    values.put("arcdirs_idparent",Globs.DEF_INT);
    values.put("arcdirs_name",Gest_Arcdocs.ROOTNAME);
    values.put("arcdirsauth_utente",Globs.UTENTE.getString("utenti_name"));
    values.put("arcdirsauth_gruppo",Globs.UTENTE.getString("utenti_gruppo"));
    values.put("arcdirsauth_idfolder",Globs.DEF_INT);
    values.put("arcdirsauth_auth_v",true);
    values.put("arcdirsauth_auth_r",true);
    values.put("arcdirsauth_auth_w",true);
    MyTreeNode root = new MyTreeNode(Gest_Arcdocs.ROOTNAME,values);

    tree = new JTree(root);
    JScrollPane scrollpane_tree = new JScrollPane(tree);
    scrollpane_tree.getVerticalScrollBar().setUnitIncrement(16);
    tree.setRootVisible(true);
    tree.setMinimumSize(new Dimension(300,300));
    // Dragging is on and ON_OR_INSERT allows drops onto a node or between nodes, which importData
    // tells apart by the child index.
    tree.setDragEnabled(true); // rendo il tree trascinabile
    tree.setDropMode(DropMode.ON_OR_INSERT);
    tree.setTransferHandler(new MyTreeTransferHandler());
    // The root is selected before settaeventi adds the selection listener, so no load starts here.
    tree.setSelectionPath(new TreePath(root.getPath()));
    tree.expandPath(new TreePath(root.getPath()));

    // menu' dinamico delle cartelle (destro sull'albero)
    tree_menu = new JPopupMenu();

    treemenu_add = new JMenuItem("Nuova Cartella");
    treemenu_add.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"nuovo2_giallo.png",18,18));
    tree_menu.add(treemenu_add);

    treemenu_ren = new JMenuItem("Rinomina Cartella");
    treemenu_ren.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"modifica_giallo.png",18,18));
    tree_menu.add(treemenu_ren);

    treemenu_del = new JMenuItem("Elimina Cartella");
    treemenu_del.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"delete2_giallo.png",18,18));
    tree_menu.add(treemenu_del);

    treemenu_aut = new JMenuItem("Propriet\u00e0");
    treemenu_aut.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"importa_blu.png",18,18));
    tree_menu.add(treemenu_aut);

    // menu' dinamico sul nodo del cestino
    tree_menu_cest = new JPopupMenu();

    treemenucest_del = new JMenuItem("Svuota Cestino");
    treemenucest_del.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"delete2_giallo.png",18,18));
    tree_menu_cest.add(treemenucest_del);

    // menu' dinamico dei files eliminati (cestino)
    tree_menu_cest2 = new JPopupMenu();

    treemenucest2_res = new JMenuItem("Ripristina");
    treemenucest2_res.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"importa_blu.png",18,18));
    tree_menu_cest2.add(treemenucest2_res);

    treemenucest2_del = new JMenuItem("Elimina");
    treemenucest2_del.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"delete2_giallo.png",18,18));
    tree_menu_cest2.add(treemenucest2_del);

    // ---------------------------------------------------------------------------------
    // tasti funzione sull'albero
    // ---------------------------------------------------------------------------------

    MyPanel panel_treeactions = new MyPanel(null,new FlowLayout(FlowLayout.CENTER,5,5),null);
    // The refresh button is registered in btn_vett, where settaStato and settaeventi find it by
    // key.
    btn_vett.put("tree_aggiorna",new MyButton(panel_treeactions,btn_height,btn_width,"sync.png",null,null,5));
    btn_vett.get("tree_aggiorna").setFocusable(false);

    MyPanel panel_tree = new MyPanel(null,new BorderLayout(),null);
    panel_tree.add(scrollpane_tree,BorderLayout.CENTER);
    panel_tree.add(panel_treeactions,BorderLayout.SOUTH);
    // The tree and its button panel form the left side of the split pane.
    baseform.panel_split.setLeftComponent(panel_tree);

    // ---------------------------------------------
    // campi testata
    // ---------------------------------------------

    pnl_vett.put("panel_titolo",new MyPanel(baseform.panel_keys,null,null));
    // The header holds the folder path label and the information and document button panels.
    pnl_vett.get("panel_titolo").setLayout(new BoxLayout(pnl_vett.get("panel_titolo"),BoxLayout.PAGE_AXIS));
    pnl_vett.put("panel_descript",new MyPanel(pnl_vett.get("panel_titolo"),new FlowLayout(FlowLayout.CENTER,0,5),""));
    lbl_vett.put("label_descript",new MyLabel(pnl_vett.get("panel_descript"),1,0,"",SwingConstants.LEFT,null,false));

    pnl_vett.put("panel_tasti_orizz",new MyPanel(pnl_vett.get("panel_titolo"),null,null));
    pnl_vett.get("panel_tasti_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_tasti_orizz"),BoxLayout.LINE_AXIS));
    pnl_vett.put("panel_tasti_sx",new MyPanel(pnl_vett.get("panel_tasti_orizz"),new FlowLayout(FlowLayout.CENTER,2,2),"Informazioni"));
    lbl_vett.put("label_dndfiles",new MyLabel(pnl_vett.get("panel_tasti_sx"),2,40,"Per importare i files nella cartella corrente fare click sul tasto \"+\" o trascinare i files esterni all'interno della lista documenti.",SwingConstants.LEFT,null,false));
    pnl_vett.put("panel_tasti_dx",new MyPanel(pnl_vett.get("panel_tasti_orizz"),new FlowLayout(FlowLayout.RIGHT,2,2),"Operazioni sui Documenti"));
    
    // The document buttons are not focusable, so focus stays in the fields or the table.
    btn_add = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"nuovo_blu.png",null,"Nuovo documento",5);
    btn_add.setFocusable(false);
    btn_add.setContentAreaFilled(false);
    btn_add.addMouseListener(baseform.getToolBar().getbtntbListener());
    btn_mod = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"modifica_blu.png",null,"Modifica documento",5);
    btn_mod.setFocusable(false);
    btn_mod.setContentAreaFilled(false);
    btn_mod.addMouseListener(baseform.getToolBar().getbtntbListener());
    btn_dup = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"duplica_blu.png",null,"Duplica documento",20);
    btn_dup.setFocusable(false);
    btn_dup.setContentAreaFilled(false);
    btn_dup.addMouseListener(baseform.getToolBar().getbtntbListener());
    btn_del = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"delete_blu.png",null,"Elimina documenti selezionati",15);
    btn_del.setFocusable(false);
    btn_del.setContentAreaFilled(false);
    btn_del.addMouseListener(baseform.getToolBar().getbtntbListener());
    btn_sav = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"ok_verde.png",null,"Salva modifiche",5);
    btn_sav.setFocusable(false);
    btn_sav.setContentAreaFilled(false);
    btn_sav.addMouseListener(baseform.getToolBar().getbtntbListener());
    // Save and cancel start disabled; settaStato turns them on in edit modes.
    btn_sav.setEnabled(false);
    btn_ret = new MyButton(pnl_vett.get("panel_tasti_dx"),btn_height,btn_width,"toolbar"+Globs.PATH_SEP+"annulla3.png",null,"Ignora modifiche",15);
    btn_ret.setFocusable(false);
    btn_ret.setEnabled(false);
    btn_ret.setContentAreaFilled(false);
    btn_ret.addMouseListener(baseform.getToolBar().getbtntbListener());

    // menu' dinamico del tasto Add (popup)
    add_menu = new JPopupMenu();

    addmenu_arc = new JMenuItem("Archivia singolo documento");
    addmenu_arc.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"nuovo_blu.png",18,18));
    addmenu_arc.addActionListener(addmenulistener);
    add_menu.add(addmenu_arc);

    addmenu_imp = new JMenuItem("Importazione massiva documenti");
    addmenu_imp.setIcon(MyImages.getImage("toolbar"+Globs.PATH_SEP+"importa_blu.png",18,18));
    addmenu_imp.addActionListener(addmenulistener);
    add_menu.add(addmenu_imp);

    addmenu_doc = new JMenuItem("Nuovo documento Word");
    addmenu_doc.setIcon(MyImages.getImage("office_word.png",18,18));
    addmenu_doc.addActionListener(addmenulistener);
    add_menu.add(addmenu_doc);

    addmenu_xls = new JMenuItem("Nuovo documento Excel");
    addmenu_xls.setIcon(MyImages.getImage("office_excel.png",18,18));
    addmenu_xls.addActionListener(addmenulistener);
    add_menu.add(addmenu_xls);

    // ---------------------------------------------------------------------------------
    // pannello con lista documenti (top)
    // ---------------------------------------------------------------------------------
    
    pnl_vett.put("pnl_table",new MyPanel(baseform.panel_dati,null,"Lista Documenti"));
    pnl_vett.get("pnl_table").setLayout(new BoxLayout(pnl_vett.get("pnl_table"),BoxLayout.PAGE_AXIS));
    // The panel's constructor defers the first load, which runs after this assignment.
    listaDati = new ListaDati();
    pnl_vett.get("pnl_table").add(listaDati);
    
    // ---------------------------------------------------------------------------------
    // pannello con tabs (bottom)
    // ---------------------------------------------------------------------------------

    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,BorderLayout.CENTER,1,false,false,false);

    // Four tabs are created; baseform.panel_tabs indexes 0 to 3 are filled below.
    baseform.creapaneltabs(0,null,"Propriet\u00e0 Documento");    // proprietà documento
    baseform.creapaneltabs(1,null,"Soggetto di Riferimento");   // soggetto di riferimento
    baseform.creapaneltabs(2,null,"Reg. Contabile / Documento");        // registrazione contabile/documento
    baseform.creapaneltabs(3,null,"Archiviazione Sostitutiva");        // archiviazione sostitutiva

    // ---------------------------------------------------------------------------------
    // tab proprietà documento (tabs[0])
    // ---------------------------------------------------------------------------------

    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));
    panel_tab0.add(Box.createVerticalStrut(10));

    MyPanel panel_orizz = new MyPanel(panel_tab0,null,null);
    panel_orizz.setLayout(new BoxLayout(panel_orizz,BoxLayout.LINE_AXIS));
    
    // info generali
    MyPanel panel_vert1 = new MyPanel(panel_orizz,null,"Informazioni generali");
    panel_vert1.setLayout(new BoxLayout(panel_vert1,BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pnl_filepath",new MyPanel(panel_vert1,new FlowLayout(FlowLayout.LEFT,5,2),null));
    new MyLabel(pnl_vett.get("pnl_filepath"),1,17,"<HTML><font color=gray>Cartella Archivio:</font></HTML>",SwingConstants.LEFT,null);
    // Filled by the lookup thread in settaText.
    lbl_vett.put("info_filepath",new MyLabel(pnl_vett.get("pnl_filepath"),1,44,null,null,Globs.LBL_BORD_1));

    pnl_vett.put("pnl_arcapplic",new MyPanel(panel_vert1,new FlowLayout(FlowLayout.LEFT,5,2),null));
    new MyLabel(pnl_vett.get("pnl_arcapplic"),1,17,"<HTML><font color=gray>Applicazione Proprietaria:</font></HTML>",SwingConstants.LEFT,null);
    // Read-only; the application is chosen with the button beside it.
    txt_vett.put("arcdocs_arcapplic",new MyTextField(pnl_vett.get("pnl_arcapplic"),12,"W040",null));
    txt_vett.get("arcdocs_arcapplic").setEditable(false);
    btn_vett.put("arcdocs_arcapplic",new MyButton(pnl_vett.get("pnl_arcapplic"),0,0,null,null,"Lista delle Applicazioni",0));
    lbl_vett.put("arcdocs_arcapplic",new MyLabel(pnl_vett.get("pnl_arcapplic"),1,31,null,null,Globs.LBL_BORD_1));

    pnl_vett.put("pnl_filename",new MyPanel(panel_vert1,new FlowLayout(FlowLayout.LEFT,5,2),null));
    new MyLabel(pnl_vett.get("pnl_filename"),1,17,"<HTML><font color=gray>Nome file:</font></HTML>",SwingConstants.LEFT,null);
    txt_vett.put("arcdocs_arcfilename",new MyTextField(pnl_vett.get("pnl_filename"),31,"W060",null));
    // The change-file button; settaStato enables it in every mode.
    btn_vett.put("btn_changefile",new MyButton(pnl_vett.get("pnl_filename"),1,18,"toolbar"+Globs.PATH_SEP+"importa_blu.png","Carica Documento","Permette di inserire / sostituire un flie in archiviazione documentale.",0));

    pnl_vett.put("pnl_filesize",new MyPanel(panel_vert1,new FlowLayout(FlowLayout.LEFT,5,2),null));
    new MyLabel(pnl_vett.get("pnl_filesize"),1,17,"<HTML><font color=gray>Dimensioni:</font></HTML>",SwingConstants.LEFT,null);
    // Size and id are filled by the lookup thread in settaText.
    lbl_vett.put("info_filesize",new MyLabel(pnl_vett.get("pnl_filesize"),1,15,null,null,null));
    
    new MyLabel(pnl_vett.get("pnl_filesize"),1,0,"<HTML><font color=gray>ID Archiviazione:</font></HTML>",SwingConstants.LEFT,null);
    lbl_vett.put("info_fileid",new MyLabel(pnl_vett.get("pnl_filesize"),1,10,null,null,null));

    // Descrizione Personalizzata
    MyPanel panel_vert2 = new MyPanel(panel_orizz,null,"Descrizione Personalizzata");
    panel_vert2.setLayout(new BoxLayout(panel_vert2,BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pnl_filedesc",new MyPanel(panel_vert2,new FlowLayout(FlowLayout.LEFT,5,5),null));
    txa_vett.put("arcdocs_arcfiledesc",new MyTextArea(pnl_vett.get("pnl_filedesc"),48,5,511,""));
    txa_vett.get("arcdocs_arcfiledesc").setControlloOrtografico(true);

    // ---------------------------------------------------------------------------------
    // tab soggetto di riferimento (tabs[1])
    // ---------------------------------------------------------------------------------

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));
    panel_tab1.add(Box.createVerticalStrut(20));

    // Soggetto
    pnl_vett.put("pnl_soggetto",new MyPanel(panel_tab1,new FlowLayout(FlowLayout.LEFT,5,15),"Soggetto"));
    MyPanel panel_cliforcode = new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,2,0),null);
    // The combo index is the subject type; settaText and scriviDB use getSelectedIndex as the
    // stored type.
    cmb_vett.put("arcdocs_clifortype",new MyComboBox(panel_cliforcode,10,GlobsBase.CLIFOR_TYPE_ITEMS));
    txt_vett.put("arcdocs_cliforcode",new MyTextField(panel_cliforcode,10,"N007",null));
    btn_vett.put("arcdocs_cliforcode",new MyButton(panel_cliforcode,0,0,null,null,"Lista",0));

    // info soggetto
    MyPanel panel_desc_clifor = new MyPanel(pnl_vett.get("pnl_soggetto"),new GridLayout(4,1,0,0),"");
    lbl_vett.put("soggragsoc",new MyLabel(panel_desc_clifor,1,60,null,null,null));
    lbl_vett.put("soggragind",new MyLabel(panel_desc_clifor,1,60,null,null,null));
    lbl_vett.put("soggragcom",new MyLabel(panel_desc_clifor,1,60,null,null,null));
    MyPanel panel_pivacf = new MyPanel(panel_desc_clifor,new FlowLayout(FlowLayout.LEFT,0,0),null);
    lbl_vett.put("soggragpiva",new MyLabel(panel_pivacf,1,15,null,null,null));
    lbl_vett.put("soggragcf",new MyLabel(panel_pivacf,1,20,null,null,null));

    panel_tab1.add(Box.createVerticalStrut(20));

    // ---------------------------------------------------------------------------------
    // tab registrazione contabile/documento (tabs[2])
    // ---------------------------------------------------------------------------------

    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));
    panel_tab2.add(Box.createVerticalStrut(20));

    pnl_vett.put("pnl_documento",new MyPanel(panel_tab2,null,null));
    pnl_vett.get("pnl_documento").setLayout(new BoxLayout(pnl_vett.get("pnl_documento"),BoxLayout.PAGE_AXIS));

    // documento
    pnl_vett.put("pnl_doc_1",new MyPanel(pnl_vett.get("pnl_documento"),new FlowLayout(FlowLayout.LEFT,2,2),"Documento"));
    pnl_vett.put("arcdocs_doccode",new MyPanel(pnl_vett.get("pnl_doc_1"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    new MyLabel(pnl_vett.get("arcdocs_doccode"),1,16,"Codice documento",SwingConstants.LEFT,null);
    txt_vett.put("arcdocs_doccode",new MyTextField(pnl_vett.get("arcdocs_doccode"),12,"W010",null));

    pnl_vett.put("arcdocs_docdate",new MyPanel(pnl_vett.get("pnl_doc_1"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    new MyLabel(pnl_vett.get("arcdocs_docdate"),1,16,"Data documento",SwingConstants.RIGHT,null);
    txt_vett.put("arcdocs_docdate",new MyTextField(pnl_vett.get("arcdocs_docdate"),12,"date",null));

    pnl_vett.put("arcdocs_docnum",new MyPanel(pnl_vett.get("pnl_doc_1"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    new MyLabel(pnl_vett.get("arcdocs_docnum"),1,10,"Numero",SwingConstants.RIGHT,null);
    txt_vett.put("arcdocs_docnum",new MyTextField(pnl_vett.get("arcdocs_docnum"),10,"N009",null));
    new MyLabel(pnl_vett.get("arcdocs_docnum"),1,0," / ",null,null);
    txt_vett.put("arcdocs_docgroup",new MyTextField(pnl_vett.get("arcdocs_docnum"),12,"W025",null));
    btn_vett.put("arcdocs_docgroup",new MyButton(pnl_vett.get("arcdocs_docnum"),0,0,null,null,"Lista documenti",0));

    // registrazione
    pnl_vett.put("pnl_registrazione",new MyPanel(panel_tab2,new FlowLayout(FlowLayout.LEFT,2,2),"Registrazione"));
    pnl_vett.put("arcdocs_regdate",new MyPanel(pnl_vett.get("pnl_registrazione"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    new MyLabel(pnl_vett.get("arcdocs_regdate"),1,16,"Data registrazione",null,null);
    txt_vett.put("arcdocs_regdate",new MyTextField(pnl_vett.get("arcdocs_regdate"),12,"date",null));
    pnl_vett.put("arcdocs_regnum",new MyPanel(pnl_vett.get("pnl_registrazione"),new FlowLayout(FlowLayout.LEFT,0,0),null));
    new MyLabel(pnl_vett.get("arcdocs_regnum"),1,8,"Numero",SwingConstants.RIGHT,null);
    txt_vett.put("arcdocs_regnum",new MyTextField(pnl_vett.get("arcdocs_regnum"),9,"N007",null));

    panel_tab2.add(Box.createVerticalStrut(20));

  }
	
	/**
	 * Chiamata per la selezione di uno o più files in importazione
	 */
	private void importaFiles(List<File> vettfiles)	{
		
		/**
		 * Controllo: singola o multipla si possono importare max 20 files (salvo diversa configurazione Azienda)
		 */
		int maxfiles = 20;
		// At most 20 files per import unless the company configuration gives another number; 25
		// files against 20 are refused as a whole.
		if (Globs.AZICONF != null && !Globs.AZICONF.getInt("aziconf_arcdocsmaxfiles").equals(Globs.DEF_INT)){
		    maxfiles = Globs.AZICONF.getInt("aziconf_arcdocsmaxfiles");
		}
		
		if (vettfiles.size() > maxfiles){
			
			Globs.mexbox(context, "Attenzione", "Non \u00e8 possibile importare pi\u00f9 di " + maxfiles + " files alla volta!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		Object[] opt = {"    Si    ", "    No    "};
		int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'importazione dei files selezionati? ("+vettfiles.size()+")", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
		// Index 0 is "Si"; any other answer stops the import.
		if (retmsg != 0) return;
		
		/**
		 * Task x importazione file in singolo e/o in multipla
		 */
		class MyTask extends SwingWorker<Object, Object> {
			
		    /**
		     * The constructor runs on the event thread: it starts the progress and locks the
		     * fields.
		     */
		    public MyTask(){
		        
		        baseform.progress.init(0, 100, 0, true);
		        settaStato();
		    }
		    
			@Override
			protected String doInBackground() {
				
				/**
				 * Ritorno default = OK
				 */
				String ret = Globs.RET_OK;
								
			    try {
			        
			        setMessage(2, "Attendere...");
			        setMessage(1, "Importazione files in corso...");
			        
					/**
					 * Cartella selezionata nell'albero
					 */
					MyTreeNode selnode = null;
					// The target folder is the tree selection at the time the worker runs.
					if (tree.getSelectionPath() != null) selnode = (MyTreeNode) tree.getSelectionPath().getLastPathComponent();
					
		            if (selnode == null || selnode.getArcFolder() == null){
		                
		                Globs.mexbox(context, "Attenzione", "Selezionare una cartella nella quale importare i files!", JOptionPane.WARNING_MESSAGE);
		                return Globs.RET_ERROR;
		            }
		            
		            /**
		             * Cartella non ammessa per l'importazione
		             */
		            if (selnode.getArcFolder().getInt("arcdirs_idfolder").equals(-1000)){
		                
		                // Importing into the trash is refused.
		                Globs.mexbox(context, "Attenzione", "Non \u00e8 possibile importare i files in questa posizione. Selezionare una cartella diversa.", JOptionPane.WARNING_MESSAGE);
	                    return Globs.RET_ERROR;
		            }
		            
		            // One timestamp is shared by every file of the batch, as import date and
		            // last-change date.
		            String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
		            
		            /**
		             * Recupero HashMap valori da inserire
		             */
					DatabaseActions tab = new DatabaseActions(context, conn, "arcdocs", progname);
		            				
		            /**
			         * Esecuzione importazione file
					 */
			        for (int numfile=0; numfile<vettfiles.size(); numfile++){
			            
			            setMessage(1, new StringBuilder("Importazione file ").append(numfile+1).append(" di ").append(vettfiles.size()).append(" in corso...").toString());
			            		            
			            /**
			             * Max dimensione file da configurazione Azienda
			             */
			            int maxdim = 15000;
		                // Each file is checked against the size limit in whole KB; an oversized
		                // file is reported and skipped while the rest are still imported.
		                if (Globs.AZICONF != null && !Globs.AZICONF.getInt("aziconf_arcdocsdimmax").equals(Globs.DEF_INT)){
		                    maxdim = Globs.AZICONF.getInt("aziconf_arcdocsdimmax");
		                }
		                
		                /**
		                 * max dimensione in Kb: dim file
		                 */
		                long fdim = vettfiles.get(numfile).length();
		                if (fdim != Globs.DEF_LONG){
		                    
		                    /**
		                     * Trasformo in Kb
		                     */
		                    fdim = fdim/1024;
		                }
		                
		                if (fdim > maxdim){
		                    
		                    Globs.mexbox(context, "Attenzione", "File: "+vettfiles.get(numfile).getPath()+"\n\nLa dimensione del file da archiviare (" + fdim + " Kb) non pu\u00f2 essere maggiore di quella consentita (" + maxdim + " Kb)", JOptionPane.WARNING_MESSAGE);
		                    continue;   //Al successivo
		                }

			            /**
			             * Nome del file
			             */
			            String filename = vettfiles.get(numfile).getName();
			            
			            /**
			             * Controllo nome file max 60 caratteri
			             */
	                    if (filename.length() > 60){
	                        
	                        // Names over 60 characters are shortened keeping the extension: the
	                        // stem before the character preceding the last dot is cut to 60 minus
	                        // the extension length. Example: a 70-character name ending in ".pdf"
	                        // becomes its first 56 characters plus ".pdf"; a name with no dot
	                        // keeps its first 60 characters.
	                        String filename1 = Globs.DEF_STRING;
	                        String filename2 = Globs.DEF_STRING;
	                        
	                        if (filename.lastIndexOf(".") != -1){
	                            
	                            filename1 = filename.substring(0, filename.lastIndexOf(".")-1);
	                            filename2 = filename.substring(filename.lastIndexOf("."));
	                        }
	                        else{
	                            
	                            filename1 = filename;
	                        }
	                        
	                        filename1 = filename1.substring(0, 60-filename2.length());
	                        filename = filename1.concat(filename2);
	                    }
			            
			            tab.values.put("arcdocs_arcfileid", null);                                  //ID                                       (null = ins automatico)
			            tab.values.put("arcdocs_arcfilename", filename);                            //Nome del file                            (non può essere nullo)
			            tab.values.put("arcdocs_arcfileblob", Globs.filetoblob(vettfiles.get(numfile)));           //File                                     (non può essere nullo)
			            tab.values.put("arcdocs_arcfiledesc", "Importazione massiva");              //Descrizione del file                     (può essere nulla)
			            tab.values.put("arcdocs_arcfiledate", currdate);                            //Data importazione del file               (non può essere nulla)
			            tab.values.put("arcdocs_arcapplic", gl.applic);                     		//Chiave monitor                           (non può essere nullo)
			            tab.values.put("arcdocs_arcutente", Globs.UTENTE.getString("utenti_name"));   //Utente                                   (non può essere nullo)
			            tab.values.put("arcdocs_utlastmod", Globs.UTENTE.getString("utenti_name"));   //Utente ultima modifica
	                    tab.values.put("arcdocs_dtlastmod", currdate);              			    //Data ultima modifica
			            tab.values.put("arcdocs_folderid", selnode.getArcFolder().getInt("arcdirs_idfolder"));  //ID cartella dove creare il file  (non può essere null)

			            // A failed insert is reported with the file path and the loop goes on.
			            boolean err = tab.insert(Globs.DB_INS);
			            if (!err) Globs.mexbox(context, "Errore", "File: "+vettfiles.get(numfile).getPath()+"\n\nErrore creazione del file nella cartella \"" + selnode.getArcFolder().getInt("arcdirs_idfolder") + " - " + selnode.getArcFolder().getString("arcdirs_name") + "\"", JOptionPane.ERROR_MESSAGE);
			            
			        }		        
			        			        
			    } catch (Exception e) {Globs.gest_errore(context, e, true, true);	ret = Globs.RET_ERROR;}
			    
			    return ret;
			}
			
			@Override
			protected void done() {
			                        
			    baseform.progress.finish();
			    
			    try {
                    
			        // The list is reloaded in the finally whatever the result, then the fields are
			        // unlocked.
			        String ret = (String) get();
                    if (!ret.equals(Globs.RET_OK)){
                        Globs.mexbox(context, "Errore", "Si sono verificati degli errori in importazione dei files!", JOptionPane.ERROR_MESSAGE);
                    }
                    else if (ret.equals(Globs.RET_OK)){
                        Globs.mexbox(context, "Informazione", "Files importati con successo!", JOptionPane.INFORMATION_MESSAGE);
                    }
                    
                } catch (ExecutionException e)      {Globs.gest_errore(context, e, true, true);}
                  catch (InterruptedException e)    {Globs.gest_errore(context, e, true, true);}
                  catch (Exception e)               {Globs.gest_errore(context, e, true, true);}
			    finally {listaDati.table_model.addRows(false, 0);}
			    
			    settaStato();
          	}
			
			/**
			 * Wrapper
			 * @params
			 * mode		0, 1, 2 = riga della barra da aggiornare, 3 = fine task
			 * str		Stringa da stampare per quella barra
			 */
			public void setMessage(int mode, String str){
			    
			    switch (mode)
			    {
			        case 0 :
			            baseform.progress.setmex(0, str);
			            break;
			            
			        case 1 :
	                    baseform.progress.setmex(1, str);
	                    break;
	                    
			        case 2 :
	                    baseform.progress.setmex(2, str);
	                    break;
	                    
			        case 3 :
			            baseform.progress.finish();
			            break;
			    }
			}
		}
			
		/**
		 * Esecuzione importazione file
		 */
        final MyTask task = new MyTask();
        SwingUtilities.invokeLater(new Runnable() {
            public void run(){task.execute();}
        });
	}
	
	@Override
	public void finalize(){
        
        // Returns when the form was never built, as after a failed connection, or when the exit
        // button is disabled.
        if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled()) return;
        
		// Inside a dialog the dialog is disposed; otherwise the screen's tab is removed from
		// Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);
		System.out.println("Uscita "+gl.applic);

		// The grid is finalised first, then the toolbar, then the connection is closed and the
		// references cleared.
		if (gest_table != null) gest_table.finalize(); //Prima la griglia
		baseform.getToolBar().finalize();             //e poi i pulsanti
	    Globs.DB.disconnetti(conn, false);

	    context = null;
	    baseform = null;
	}

	/* ************************************************************************************************ */

} //end Class
