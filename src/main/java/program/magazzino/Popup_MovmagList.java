/*
 * Shows a modal, paged list of rows from the movmag table, joined to tesdoc, tabdepos and causmag,
 * in one of three column layouts chosen by TYPE_CLIFOR, TYPE_ANAPRO or TYPE_VUOTI, with running
 * totals of quantities and amounts. The dialog is opened by showDialog; its constructor builds the
 * components, loads the authorized document codes, wires the listeners and then blocks in
 * setVisible until the dialog is disposed. Every load goes through MyTableInputModel.addRows,
 * which clears the rows and starts a MyTask. That task builds the SQL from the caller's filters,
 * the search box and the paging fields, fills the model's rows and updates the SAVE_* totals,
 * which done() then writes into the summary labels. The paging state (ROW_POSITION, ORDERBY,
 * SAVE_*) is shared by the button handlers and the task, and the paging and search handlers ignore
 * a new load while the previous task is still running.
 */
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.generali.Lang;
import program.globs.ConvColumn;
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

public class Popup_MovmagList extends JDialog {
  private static final long serialVersionUID = 1L;
  /**
   * Direction codes passed to MyTask through addRows. MyTask uses TABLE_PREV and TABLE_NEXT to
   * subtract or add page totals to the running totals, while any other value, including 0 for a
   * first load or a search, restarts the totals from the page just loaded.
   */
  private static int TABLE_FIRST = -2;
  private static int TABLE_PREV = -1;
  private static int TABLE_NEXT = 1;
  private static int TABLE_LAST = 2;

  /**
   * Layout options accepted by showDialog. Each option picks its own columns in
   * MyTableInputModel.init and its own SELECT list in MyTask; TYPE_VUOTI also has its own totals
   * formula and summary captions.
   */
  public static Integer TYPE_CLIFOR = 0;
  public static Integer TYPE_ANAPRO = 1;
  public static Integer TYPE_VUOTI = 2;
  /**
   * Option chosen for this dialog; the constructor falls back to TYPE_CLIFOR when the caller
   * passes null.
   */
  private Integer TYPE_OPT = TYPE_CLIFOR;
  private String TITOLO = "Lista";
  /**
   * ORDER BY clause appended to every query and rewritten by setOrderBy. Its direction survives
   * Next, Previous and searches, and changes only when First, Last or a first load calls
   * setOrderBy again.
   */
  private String ORDERBY = Globs.DEF_STRING;
  /**
   * Offset of the first row of the page on screen, used in the LIMIT clause. It moves in steps of
   * ROW_LIMIT and is reset to 0 by a search, by First and by Last.
   */
  private int ROW_POSITION = 0;
  private int ROW_LIMIT = 100;
  /**
   * Number of rows matching the current filters over all pages, read from the totcount column of
   * the last query.
   */
  private int ROW_TOTAL = 0;
  /**
   * Totals kept between loads. The *_PAGE fields hold the entries, exits and opening balance of
   * the page on screen, and the *_PROG fields hold the running sums up to and including that page;
   * MyTask updates both and done() shows the *_PROG values.
   */
  private Double SAVE_IMPENT_PAGE = Globs.DEF_DOUBLE;
  private Double SAVE_IMPUSC_PAGE = Globs.DEF_DOUBLE;
  private Double SAVE_IMPENT_PROG = Globs.DEF_DOUBLE;
  private Double SAVE_IMPUSC_PROG = Globs.DEF_DOUBLE;
  private Double SAVE_IMPSAL_PAGE = Globs.DEF_DOUBLE;
  private Double SAVE_IMPSAL_PROG = Globs.DEF_DOUBLE;
  private Double SAVE_QTAENT_PAGE = Globs.DEF_DOUBLE;
  private Double SAVE_QTAUSC_PAGE = Globs.DEF_DOUBLE;
  private Double SAVE_QTAENT_PROG = Globs.DEF_DOUBLE;
  private Double SAVE_QTAUSC_PROG = Globs.DEF_DOUBLE;
  private Double SAVE_QTASAL_PAGE = Globs.DEF_DOUBLE;
  private Double SAVE_QTASAL_PROG = Globs.DEF_DOUBLE;

  /**
   * Reference to the dialog itself, used from inside the anonymous listeners as the parent of
   * message boxes and of the launched program.
   */
  public JDialog context = this;
  private Connection conn = null;
  private Gest_Lancio GL = null;
  private ListParams LP = null;
  /**
   * Filters given by the caller. MyTask reads movmag_vuoticode, movmag_codepro, movmag_typesogg,
   * movmag_cliforcode and movmag_codedep from this map when they are present.
   */
  private MyHashMap values = null;
  /**
   * Task of the latest load. The handlers check isDone on it so that only one load runs at a time.
   */
  private MyTask tasklist = null;
  // Componenti
  private MyPanel panel_total = null;
  private MyPanel panel_ricerca = null;
  private MyLabel lbl_ricerca = null;
  private MyTextField txt_ricerca = null;
  private MyButton btn_ricerca = null;
  private MyComboBox cmb_ricerca = null;

  /**
   * Real column names of the list table plus the CONCAT expressions, filled on the first load;
   * only DATA_COLS entries found here are searched.
   */
  private ArrayList<String> tab_cols = null;

  private MyTableInput table = null;
  private MyTableInputModel table_model = null;
  public MyLabel lbltab_pages = null;
  public MyButton btntab_first = null;
  public MyButton btntab_last = null;
  public MyButton btntab_prev = null;
  public MyButton btntab_next = null;
  private MyLabel lbl_impent = null;
  private MyLabel lbl_impusc = null;
  private MyLabel lbl_impsal = null;
  private MyLabel lbl_qtaent = null;
  private MyLabel lbl_qtausc = null;
  private MyLabel lbl_qtasal = null;

  private MyProgressPanel progress = null;

  private MyButton btn_esci = null;

  /**
   * Set true by conferma when a row is selected, and set false by the Escape action.
   */
  public boolean ret = false;
  private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
  /**
   * Static result handed back by showDialog. It is created fresh on each call and set to null by
   * the Escape action, so in that case the caller receives null.
   */
  private static MyHashMap valoresel = null;
  /**
   * Authorized documents returned by Abildocs.getDocAut. When the list is not empty, MyTask
   * restricts movmag_code to their abildocs_docaut_code values.
   */
  private ArrayList<MyHashMap> abildocs_doc = null;
  private Gest_Color gc = null;

  /**
   * Builds and shows the dialog. Because the dialog is modal, setVisible at the end blocks until
   * dispose is called, so showDialog regains control only after the user closes it. gl must not be
   * null, because its applic is read for Gest_Color before any check.
   */
  private Popup_MovmagList(Connection conn, Gest_Lancio gl, String titolo, Integer opt, MyHashMap values) {
    super(Globs.MENUFRAME, true);

    this.conn = conn;
    this.GL = gl;
    this.TYPE_OPT = opt;
    this.values = values;

    // A null or empty title keeps the default value of TITOLO.
    if (titolo != null && !titolo.isEmpty())
      this.TITOLO = titolo;
    if (TYPE_OPT == null)
      TYPE_OPT = TYPE_CLIFOR;
    this.gc = new Gest_Color(gl.applic);

    // Components must exist before the colors are applied and before settaeventi attaches its
    // listeners to them.
    initialize();

    gc.setComponents(this);

    String applic = null;
    if (GL != null)
      applic = this.GL.applic;
    // Loaded before the first query runs, since MyTask reads this list when building the WHERE
    // clause.
    abildocs_doc = Abildocs.getDocAut(conn, applic);

    settaeventi();

    // The first load is queued on the event thread. It runs once the modal loop started by
    // setVisible below is processing events, so the dialog appears before the data arrives.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        table_model.init();
      }
    });

    context.setVisible(true);
  }

  /**
   * Entry point. It returns null at once when gl, opt or values is null. Otherwise it opens the
   * dialog, waits for it to close and returns valoresel, which is the map created here unless
   * Escape has set it to null.
   */
  public static MyHashMap showDialog(Connection conn, Gest_Lancio gl, String titolo, Integer opt,
      MyHashMap values) {
    if (gl == null || opt == null || values == null)
      return null;

    valoresel = new MyHashMap();
    new Popup_MovmagList(conn, gl, titolo, opt, values);
    return valoresel;
  }

  /**
   * Accepts the current selection. With no row selected it shows a warning and leaves ret
   * unchanged.
   */
  private void conferma() {
    int rowIndex = table.getSelectedRow();

    if (rowIndex < 0) {
      Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
      return;
    }

    ret = true;
  }

  // Raddoppia barre rovesciate e apici per l'inserimento in una stringa SQL
  private static String escapeSql(String text) {
    // For example, a\b'c becomes a\\b''c, and a null text is returned as null.
    if (text == null)
      return null;
    return text.replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Sets ORDERBY to descending date, number and row; with inverso true, each of the three terms
   * flips direction. Trace: splitting on commas gives ' ORDER BY movmag_date DESC', 'movmag_num
   * DESC' and 'movmag_riga DESC'. Each part has ' DESC' turned into ' ASC', and the parts are
   * joined back with commas, giving ' ORDER BY movmag_date ASC,movmag_num ASC,movmag_riga ASC'.
   */
  public void setOrderBy(boolean inverso) {
    this.ORDERBY = " ORDER BY movmag_date DESC,movmag_num DESC,movmag_riga DESC";
    if (!inverso)
      return;

    String[] tmp_orderby = this.ORDERBY.split(",", -1);
    if (tmp_orderby == null)
      return;
    this.ORDERBY = "";
    for (int x = 0; x < tmp_orderby.length; x++) {
      // A term with ASC becomes DESC, a term with DESC becomes ASC, and a term with neither gets
      // DESC appended.
      if (tmp_orderby[x].contains(" ASC"))
        tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
      else if (tmp_orderby[x].contains(" DESC"))
        tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
      else
        tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
      // No comma is added after the last term.
      if (x == tmp_orderby.length - 1)
        this.ORDERBY = this.ORDERBY.concat(tmp_orderby[x]);
      else
        this.ORDERBY = this.ORDERBY.concat(tmp_orderby[x] + ",");
    }
  }

  /**
   * Wires keyboard and mouse handling. It must run after initialize, since every component it
   * touches is created there.
   */
  public void settaeventi() {
    // Escape is bound on the root pane for the whole focused window, so it closes the dialog from
    // any component. It also clears valoresel, so showDialog returns null.
    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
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

    // PageUp and PageDown act on key release, while Up and Down at the edges of the page act on
    // key press; each one clicks the matching paging button and then consumes the event.
    table.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent keyEvent) {
        // Pagina precedente con Pag SU
        if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_UP) {
          btntab_prev.doClick();
          keyEvent.consume();
        }
        // Pagina successiva con Pag GIU
        else if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
          btntab_next.doClick();
          keyEvent.consume();
        }
      }

      public void keyTyped(KeyEvent keyEvent) {
      }

      public void keyPressed(KeyEvent keyEvent) {
        // Pagina precedente con su dalla prima riga
        if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
          // Only from the first row does Up change page; from any other row it moves the selection
          // as usual.
          if (table.getSelectedRow() == 0) {
            btntab_prev.doClick();
            keyEvent.consume();
          }
        }
        // Pagina successiva con giù dall'ultima riga
        else if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
          // Only from the last row of the page does Down change page.
          if (table.getSelectedRow() == table.getRowCount() - 1) {
            btntab_next.doClick();
            keyEvent.consume();
          }
        }
      }
    });

    table.addMouseListener(new MouseListener() {

      @Override
      public void mouseReleased(MouseEvent mouseEvent) {
      }

      @Override
      public void mousePressed(MouseEvent mouseEvent) {
      }

      @Override
      public void mouseExited(MouseEvent e) {
      }

      @Override
      public void mouseEntered(MouseEvent e) {
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        // A double-click opens program mag0100 in dialog mode for the document that owns the
        // selected row; with no selection or no row data nothing happens.
        if (e.getClickCount() == 2) {
          int rowsel = table.getSelectedRow();
          if (rowsel == -1)
            return;
          MyHashMap row = table_model.getRowAt(rowsel);
          if (row == null)
            return;

          // The parameter maps the row's movmag key fields onto the matching tesdoc key names, as
          // name=value pairs joined by '~'. For a row with movmag_code FT and movmag_num 5, it
          // starts ' --tmpkeys=tesdoc_code=FT~tesdoc_date=', then the date, then '~tesdoc_num=5'.
          String param = " --tmpkeys=" + "tesdoc_code" + "=" + row.getString("movmag_code")
              + "~" + "tesdoc_date" + "=" + row.getDateDB("movmag_date")
              + "~" + "tesdoc_num" + "=" + row.getInt("movmag_num")
              + "~" + "tesdoc_group" + "=" + row.getString("movmag_group")
              + "~" + "tesdoc_typesogg" + "=" + row.getInt("movmag_typesogg")
              + "~" + "tesdoc_cliforcode" + "=" + row.getInt("movmag_cliforcode");
          MyClassLoader.execPrg(context, "mag0100", param, Gest_Lancio.VISMODE_DLG);
        }
      }
    });

    // A search is ignored while a load runs. Otherwise it restarts at offset 0 with direction 0,
    // so the running totals restart from that page, while ORDERBY is left as it is.
    btn_ricerca.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (tasklist != null && !tasklist.isDone())
          return;
        ROW_POSITION = 0;
        table_model.addRows(false, 0);
      }
    });

    txt_ricerca.addKeyListener(new KeyAdapter() {

      @Override
      public void keyReleased(KeyEvent e) {
      }

      @Override
      public void keyTyped(KeyEvent e) {
      }

      @Override
      public void keyPressed(KeyEvent e) {
        // Enter in the search box runs the same search as the button.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          btn_ricerca.doClick();
        }
      }
    });

    // Choosing a search column reloads at once, with the same rules as the search button.
    cmb_ricerca.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (tasklist != null && !tasklist.isDone())
          return;
        ROW_POSITION = 0;
        table_model.addRows(false, 0);
      }
    });

    // First uses the default descending order from offset 0. TABLE_FIRST is neither PREV nor NEXT,
    // so the running totals restart from that page.
    btntab_first.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (!tasklist.isDone())
          return;
        setOrderBy(false);
        ROW_POSITION = 0;
        table_model.addRows(false, TABLE_FIRST);
      }
    });

    btntab_prev.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        if (!tasklist.isDone())
          return;
        // This guard keeps the offset from going below 0; for example, from offset 200 Previous
        // goes to 100 and subtracts the page being left from the running totals.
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
        // A full page of ROW_LIMIT rows is taken as a sign that more rows may follow; a shorter
        // page means the end has been reached, so Next does nothing.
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

        // Last is done by reversing the order and reading from offset 0, so the page shows the
        // rows that come last in the default order. The order stays reversed for Next and Previous
        // until First or a first load restores it.
        setOrderBy(true);
        ROW_POSITION = 0;
        table_model.addRows(false, TABLE_LAST);
      }
    });

    // Closing with the exit button leaves valoresel as it was created, unlike Escape, which clears
    // it.
    btn_esci.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
  }

  /**
   * Table model backed by vett, a list of row maps keyed by the strings in DATA_COLS. LARGCOLS,
   * NAME_COLS and DATA_COLS of the table's ListParams must have the same length and order, since
   * sizeColumns, getColumnName and getValueAt all index them by the same column number.
   */
  class MyTableInputModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private MyTableInput TABLE;

    ArrayList<MyHashMap> vett = null;

    /**
     * Binds itself as the model of the given table; with a null table nothing is bound.
     */
    public MyTableInputModel(MyTableInput table) {
      this.TABLE = table;
      if (TABLE != null)
        TABLE.setModel(this);
    }

    // Inizializzazione
    public void init() {
      this.vett = new ArrayList<MyHashMap>();
      // CLIFOR
      if (TYPE_OPT.equals(TYPE_CLIFOR)) {
        if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
          this.TABLE.lp.LARGCOLS = new Integer[]{90, 90, 90, 90, 200, 150, 70, 70, 50, 90, 90, 80, 80, 80, 80, 100};
          this.TABLE.lp.NAME_COLS = new String[]{"Documento", "Data", "Numero", "Tipo", "Denominazione", "Deposito", "Taglia", "Colore", "UM", "Quantità", "Prezzo", "Sconto 1", "Sconto 2", "Sconto 3", "Sconto 4", "Importo totale"};
          // The CONCAT texts serve as keys as they stand: the query selects the same expressions,
          // and MyTask adds them to tab_cols so they can be searched.
          this.TABLE.lp.DATA_COLS = new String[]{"movmag_code", "movmag_date", "movmag_num", "movmag_typesogg_desc", "CONCAT(tesdoc_cliforcode, ' - ', tesdoc_clifordesc)", "CONCAT(movmag_codedep, ' - ', tabdepos_descript)", "movmag_tabtaglia", "movmag_tabcolore", "movmag_unitamis", "movmag_quantita", "movmag_preznettiva", "movmag_sconto_1", "movmag_sconto_2", "movmag_sconto_3", "movmag_sconto_4", "movmag_imponettiva"};
        } else {
          this.TABLE.lp.LARGCOLS = new Integer[]{90, 90, 90, 90, 200, 150, 50, 90, 90, 80, 80, 80, 80, 100};
          this.TABLE.lp.NAME_COLS = new String[]{"Documento", "Data", "Numero", "Tipo", "Denominazione", "Deposito", "UM", "Quantità", "Prezzo", "Sconto 1", "Sconto 2", "Sconto 3", "Sconto 4", "Importo totale"};
          this.TABLE.lp.DATA_COLS = new String[]{"movmag_code", "movmag_date", "movmag_num", "movmag_typesogg_desc", "CONCAT(tesdoc_cliforcode, ' - ', tesdoc_clifordesc)", "CONCAT(movmag_codedep, ' - ', tabdepos_descript)", "movmag_unitamis", "movmag_quantita", "movmag_preznettiva", "movmag_sconto_1", "movmag_sconto_2", "movmag_sconto_3", "movmag_sconto_4", "movmag_imponettiva"};
        }
      }
      // ANAPRO
      else if (TYPE_OPT.equals(TYPE_ANAPRO)) {
        if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
          this.TABLE.lp.LARGCOLS = new Integer[]{90, 90, 90, 100, 220, 70, 70, 150, 50, 90, 90, 80, 80, 80, 80, 100};
          this.TABLE.lp.NAME_COLS = new String[]{"Documento", "Data", "Numero", "Articolo", "Descrizione", "Taglia", "Colore", "Deposito", "UM", "Quantità", "Prezzo", "Sconto 1", "Sconto 2", "Sconto 3", "Sconto 4", "Importo totale"};
          this.TABLE.lp.DATA_COLS = new String[]{"movmag_code", "movmag_date", "movmag_num", "movmag_codepro", "movmag_descpro", "movmag_tabtaglia", "movmag_tabcolore", "CONCAT(movmag_codedep, ' - ', tabdepos_descript)", "movmag_unitamis", "movmag_quantita", "movmag_preznettiva", "movmag_sconto_1", "movmag_sconto_2", "movmag_sconto_3", "movmag_sconto_4", "movmag_imponettiva"};
        } else {
          this.TABLE.lp.LARGCOLS = new Integer[]{90, 90, 90, 100, 220, 150, 50, 90, 90, 80, 80, 80, 80, 100};
          this.TABLE.lp.NAME_COLS = new String[]{"Documento", "Data", "Numero", "Articolo", "Descrizione", "Deposito", "UM", "Quantità", "Prezzo", "Sconto 1", "Sconto 2", "Sconto 3", "Sconto 4", "Importo totale"};
          this.TABLE.lp.DATA_COLS = new String[]{"movmag_code", "movmag_date", "movmag_num", "movmag_codepro", "movmag_descpro", "CONCAT(movmag_codedep, ' - ', tabdepos_descript)", "movmag_unitamis", "movmag_quantita", "movmag_preznettiva", "movmag_sconto_1", "movmag_sconto_2", "movmag_sconto_3", "movmag_sconto_4", "movmag_imponettiva"};
        }
      }
      // VUOTI
      else if (TYPE_OPT.equals(TYPE_VUOTI)) {
        this.TABLE.lp.LARGCOLS = new Integer[]{90, 90, 90, 100, 220, 150, 90, 90, 90, 90};
        this.TABLE.lp.NAME_COLS = new String[]{"Documento", "Data", "Numero", "Articolo", "Descrizione", "Deposito", "Cons.", "Valore Cons.", "Reso", "Valore Reso"};
        this.TABLE.lp.DATA_COLS = new String[]{"movmag_code", "movmag_date", "movmag_num", "movmag_vuoticode", "movmag_descpro", "CONCAT(movmag_codedep, ' - ', tabdepos_descript)", "movmag_vuoticons", "movmag_impvuoticons", "movmag_vuotiresi", "movmag_impvuotiresi"};
      }

      // The structure change rebuilds the columns from getColumnCount and getColumnName, so the
      // widths must be set after it, in sizeColumns.
      super.fireTableStructureChanged();
      cmb_ricerca.removeAllItems();
      // Combo index 0 means all columns, and index i refers to DATA_COLS[i-1]; MyTask relies on
      // this offset of one.
      cmb_ricerca.addItem("Tutte le colonne");
      for (int x = 0; x < this.TABLE.lp.NAME_COLS.length; x++)
        cmb_ricerca.addItem(this.TABLE.lp.NAME_COLS[x]);
      sizeColumns();
      sizeDialog();
      // init=true makes MyTask load tab_cols and set the default order.
      addRows(true, 0);
    }

    // Settaggio dimensioni della finestra
    public void sizeDialog() {
      // Width is the sum of the column widths plus 50, unless LARGFORM is set. A width larger than
      // the screen becomes 80% of the screen: on a 1920-pixel screen, columns totalling 2000 give
      // 2050, which becomes 1920 - 384 = 1536. Height is half the screen, and the dialog is
      // centred.
      int fWidth = 500;
      int fHeight = 500;

      // Imposta larghezza finestra
      if (TABLE.lp.LARGFORM == 0) {
        fWidth = 0;
        for (int x = 0; x < table.getColumnModel().getColumnCount(); x++)
          fWidth += table.getColumnModel().getColumn(x).getWidth();
        fWidth += 50;
      } else
        fWidth = TABLE.lp.LARGFORM;
      if (fWidth > risoluzione.width)
        fWidth = risoluzione.width - (risoluzione.width * 20 / 100);
      // Imposta altezza finestra
      fHeight = risoluzione.height / 2;

      // Posiziona il dialog al centro dello schermo
      int x = (risoluzione.width - fWidth) / 2;
      int y = (risoluzione.height - fHeight) / 2;
      context.setBounds(x, y, fWidth, fHeight);
    }

    // Settaggio larghezza colonne
    public void sizeColumns() {
      // Sets the minimum, current and preferred width of each column from LARGCOLS, so LARGCOLS
      // needs at least as many entries as the table has columns.
      for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
        TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
        TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
      }
    }

    // Ritorna numero colonne della tabella
    public int getColumnCount() {
      // With NAME_COLS null the table has no columns.
      return (this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length);
    }

    // Ritorna numero righe della tabella
    public int getRowCount() {
      return this.vett == null ? 0 : vett.size();
    }

    // Ritorna indice nel modello della colonna
    public Integer getColIndexModel(String columnName) {
      int columnIndex = -1;

      // AbstractTableModel.findColumn compares against the header names from getColumnName and
      // returns -1 when none matches.
      columnIndex = findColumn(columnName);

      return columnIndex;
    }

    // Ritorna indice di colonna
    public Integer getColIndex(String columnName) {
      int columnIndex = -1;

      // Searches DATA_COLS rather than the header names and returns -1 when the name is absent.
      for (int x = 0; x < this.TABLE.lp.DATA_COLS.length; x++) {
        if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) {
          columnIndex = x;
          break;
        }
      }

      return columnIndex;
    }

    // Ritorna nome colonna dati
    public String getColName(int columnIndex) {
      return this.TABLE.lp.DATA_COLS[columnIndex];
    }

    // Ritorna classe colonna tabella
    public Class getColumnClass(int columnIndex) {
      // The column class comes from the value in the first row. With no rows, a missing key or a
      // null value, the class is Object.
      if (this.vett == null)
        return Object.class;

      if (this.vett.size() > 0 && this.vett.get(0).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
        if (this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null) {
          return this.vett.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
        } else
          return Object.class;
      } else
        return Object.class;
    }

    // Ritorna nome colonna tabella
    public String getColumnName(int columnIndex) {
      String ret = null;

      ret = this.TABLE.lp.NAME_COLS[columnIndex];

      return ret;
    }

    // Seleziona cella
    public void setSelectedCell(int row, int col, boolean focustable) {
      // An out-of-range row or column is ignored.
      if (row < 0 || row >= this.TABLE.getRowCount())
        return;
      if (col < 0 || col >= this.TABLE.getColumnCount())
        return;
      if (focustable)
        this.TABLE.requestFocusInWindow();
      this.TABLE.setRowSelectionInterval(row, row);
      this.TABLE.setColumnSelectionInterval(col, col);
      this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
    }

    /**
     * Looks for the text, case-insensitively and as a literal because of Pattern.quote, in every
     * cell, starting from the row after the selection and wrapping around; the first matching cell
     * is selected. With 5 rows and row 4 selected, the scan runs from row 0 to row 4. With no
     * selection it starts at row 1 and checks row 0 last.
     */
    public void searchText(String text) {
      if (this.TABLE.getRowCount() == 0)
        return;

      boolean trovato = false;
      int rowIndex = this.TABLE.getSelectedRow();
      if (rowIndex == -1)
        rowIndex = 0;
      if (rowIndex + 1 < this.TABLE.getRowCount())
        rowIndex += 1;
      else
        rowIndex = 0;
      int findrow = rowIndex;
      int findcol = 0;
      while (true) {
        for (findcol = 0; findcol < this.TABLE.getColumnCount(); findcol++) {
          // String.valueOf gives a text for any cell value, including null.
          String strtable = String.valueOf(this.TABLE.getValueAt(findrow, findcol));
          if (strtable != null) {
            if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
              trovato = true;
              break;
            }
          }
        }

        if (trovato) {
          setSelectedCell(findrow, findcol, false);
          break;
        }

        findrow++;
        if (findrow == this.TABLE.getRowCount())
          findrow = 0;
        // The scan stops after one full cycle back to its starting row when nothing matches.
        if (findrow == rowIndex)
          break;
      }
    }

    // Ritorna una riga della tabella
    public MyHashMap getRowAt(int rowIndex) {
      MyHashMap ret = null;

      // A row index at or past the end of vett gives null.
      if (vett != null && rowIndex < vett.size())
        ret = this.vett.get(rowIndex);

      return ret;
    }

    // Ritorna il valore dell'elemento definito dalla riga e colonna
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object ret = null;

      // Rows past the end show as empty strings, a missing key or a null value gives null, and any
      // other value is returned unchanged.
      if (rowIndex >= vett.size())
        return "";

      if (this.vett.get(rowIndex).containsKey(this.TABLE.lp.DATA_COLS[columnIndex])) {
        Object value = this.vett.get(rowIndex).get(this.TABLE.lp.DATA_COLS[columnIndex]);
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

    // Sostituisce il valore dell'elemento definito dalla riga e colonna con il nuovo valore
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Stores the value under the column's DATA_COLS key, refreshes all rows and reselects the
      // edited cell with focus on the table.
      if (rowIndex < vett.size())
        vett.get(rowIndex).put(getColName(columnIndex), aValue);
      super.fireTableDataChanged();
      setSelectedCell(rowIndex, columnIndex, false);
      TABLE.requestFocusInWindow();
    }

    // Aggiunge righe nella tabella
    public void addRows(boolean init, Integer dir) {
      // The rows are cleared before the task starts, so the table stays empty until done() fires
      // the data change.
      delAllRow();

      // Lancia il task
      tasklist = new MyTask(init, dir);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          tasklist.execute();
        }
      });
      // The progress panel is initialized right after the task is queued, before the task runs.
      progress.init(0, 100, 0, true);
    }

    // Elimina riga nella tabella
    public void delRow(int rowIndex) {
      if (rowIndex < vett.size())
        vett.remove(rowIndex);
      super.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    // Cancella tutte le righe nella tabella
    public void delAllRow() {
      this.vett = new ArrayList<MyHashMap>();
      super.fireTableDataChanged();
    }

    // Ritorna se la cella della tabella è editabile
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // A cell is editable only when its column has a cell editor; negative rows, and any row
      // before data exists, are never editable.
      if (rowIndex < 0 || vett == null)
        return false;
      if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
        return false;
      else
        return true;
    }
  }

  /**
   * Background load for one page. doInBackground builds and runs the query and computes the totals
   * off the event thread, then done() updates the table and the labels on the event thread.
   */
  class MyTask extends SwingWorker<Object, Object> {
    private String query = "";
    /**
     * Set to RET_CANCEL by the cancel listener.
     */
    private String ret = Globs.RET_OK;
    private DatabaseActions tab = null;
    private ResultSet rs = null;
    /**
     * True only for the load started by init.
     */
    private boolean init = false;
    /**
     * Direction code of the handler that started this load.
     */
    private Integer DIR = 0;

    public MyTask(boolean init, Integer dir) {
      this.init = init;
      DIR = dir;
    }

    @SuppressWarnings("hiding")
    @Override
    protected String doInBackground() {
      try {
        setMessage(1, "Esecuzione query...");

        // Crea la query
        String join = " LEFT JOIN tesdoc ON tesdoc_code = movmag_code AND tesdoc_date = movmag_date AND tesdoc_num = movmag_num AND tesdoc_group = movmag_group AND tesdoc_typesogg = movmag_typesogg AND tesdoc_cliforcode = movmag_cliforcode" +
            " LEFT JOIN tabdepos ON tabdepos_code = movmag_codedep" +
            " LEFT JOIN causmag ON causmag_code = movmag_codemov";
        // Each condition is added with an '@AND' prefix; afterwards the first prefix becomes WHERE
        // and the rest become AND, so no condition needs to know whether it comes first.
        // Authorized codes A and B give ' @AND (movmag_code = 'A' OR movmag_code = 'B')', which
        // then opens the WHERE clause.
        String where = "";
        // Controllo abilitazioni
        if (abildocs_doc != null && abildocs_doc.size() > 0) {
          for (int x = 0; x < abildocs_doc.size(); x++) {
            // The parenthesis opens on the first code and closes on the last, so the ORs stay
            // grouped against the other AND conditions.
            if (x == 0)
              where = where.concat(" @AND (movmag_code = '" + escapeSql(abildocs_doc.get(x).getString("abildocs_docaut_code")) + "'");
            else
              where = where.concat(" OR movmag_code = '" + escapeSql(abildocs_doc.get(x).getString("abildocs_docaut_code")) + "'");

            if (x == abildocs_doc.size() - 1)
              where = where.concat(")");
          }
        }

        // Aggiunge i filtri passati dal chiamante
        if (TYPE_OPT.equals(TYPE_VUOTI)) {
          // An empty or missing movmag_vuoticode filter selects every row with a non-empty
          // movmag_vuoticode.
          if (values.containsKey("movmag_vuoticode") && !values.getString("movmag_vuoticode").isEmpty())
            where = where.concat(" @AND movmag_vuoticode = '" + escapeSql(values.getString("movmag_vuoticode")) + "'");
          else
            where = where.concat(" @AND movmag_vuoticode <> ''");
        } else {
          // In the other layouts, rows are filtered by movmag_codepro only when the caller passed
          // that key.
          if (values.containsKey("movmag_codepro"))
            where = where.concat(" @AND movmag_codepro = '" + escapeSql(values.getString("movmag_codepro")) + "'");
        }
        // Numeric keys are inserted without quotes, through getInt.
        if (values.containsKey("movmag_typesogg"))
          where = where.concat(" @AND movmag_typesogg = " + values.getInt("movmag_typesogg"));
        if (values.containsKey("movmag_cliforcode"))
          where = where.concat(" @AND movmag_cliforcode = " + values.getInt("movmag_cliforcode"));
        if (values.containsKey("movmag_codedep"))
          where = where.concat(" @AND movmag_codedep = '" + escapeSql(values.getString("movmag_codedep")) + "'");

        // Solo i movimenti con movmag_typemov = 0
        where = where.concat(" @AND movmag_typemov = 0");

        // Controlla se sono le prime righe
        if (init) {
          // Ottiene le colonne reali della tabella movmag per la ricerca
          tab_cols = Globs.DB.getTableCols(conn, table.lp.TAB_NAME);
          // Aggiunge colonne di unione tabelle
          if (TYPE_OPT.equals(TYPE_CLIFOR))
            tab_cols.add("CONCAT(tesdoc_cliforcode, ' - ', tesdoc_clifordesc)");
          // The depot CONCAT is added for every layout and the tesdoc CONCAT only for CLIFOR,
          // matching the expressions each query selects.
          tab_cols.add("CONCAT(movmag_codedep, ' - ', tabdepos_descript)");
        }

        // Definisce la colonna di ricerca
        ArrayList<String> ric_cols = new ArrayList<String>();

        // Controlla che una colonna sia stata selezionata per la ricerca
        if (cmb_ricerca.getSelectedIndex() <= 0) {
          // Le ricerca viene effettuata su tutte le colonne presenti
          for (int x = 0; x < table.lp.DATA_COLS.length; x++) {
            // Only DATA_COLS entries present in tab_cols are searched, so a column that only the
            // query computes is skipped.
            if (tab_cols.contains(table.lp.DATA_COLS[x]))
              ric_cols.add(table.lp.DATA_COLS[x]);
          }
        }
        // Imposta la colonna selezionata
        else {
          // Controlla l'esistenza della colonna nella tabella
          if (tab_cols != null && tab_cols.contains(table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1]))
            ric_cols.add(table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1]);
        }

        // When the selected column is missing from tab_cols, ric_cols stays empty and the search
        // text adds no condition.
        String RICERCA = "";
        // Controlla se c'è una ricerca
        if (!txt_ricerca.getText().isEmpty()) {
          // Se la ricerca è di una data bisogna cambiarla per poterla ricercare nel DB
          String txtricerca = txt_ricerca.getText();
          // A dd/mm/yyyy date becomes yyyy-mm-dd, so 01/01/2000 becomes 2000-01-01. Any
          // 10-character text with '/' at positions 2 and 5 is treated this way.
          if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')
            txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);

          // Prima di eseguire la ricerca bisogna raddoppiare apici e barre rovesciate (necessario per il DB)
          txtricerca = escapeSql(txtricerca);

          // Builds one LIKE per column inside one parenthesis: text abc on columns a and b gives '
          // @AND (a LIKE '%abc%' OR b LIKE '%abc%')'.
          if (ric_cols != null && ric_cols.size() > 0) {
            // Inizializza la RICERCA
            RICERCA = RICERCA + " @AND (";
            for (int x = 0; x < ric_cols.size(); x++) {

              // Se è l'ultima colonna chiude la parentesi
              if (x == ric_cols.size() - 1)
                RICERCA = RICERCA + ric_cols.get(x) + " LIKE '%" + txtricerca + "%')";
              else
                RICERCA = RICERCA + ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ";
            }
          }
        }
        // Aggiunge la ricerca alla query
        where = where.concat(RICERCA);

        // Converte la prima "@AND" in WHERE
        where = where.replaceFirst("@AND", "WHERE");
        // Converte il resto delle @AND in AND
        where = where.replaceAll("@AND", "AND");

        // Aggiunge una colonna con il totale del count della query
        String count = ", (SELECT COUNT(*) FROM " + "movmag" + join + where + ") AS totcount";

        // Crea la limitazione alla pagina corrente
        String limit = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;

        // The totcount subquery uses the same join and WHERE, so every row carries the count of
        // all matching rows regardless of LIMIT, and LIMIT ROW_POSITION,ROW_LIMIT picks the page,
        // for example ' LIMIT 200,100' for rows 201 to 300. A first load also forces the default
        // descending order.
        if (init)
          setOrderBy(false);

        // CLIFOR
        if (TYPE_OPT.equals(TYPE_CLIFOR))
          query = "SELECT *, CONCAT(tesdoc_cliforcode, ' - ', tesdoc_clifordesc), CONCAT(movmag_codedep, ' - ', tabdepos_descript), " + ConvColumn.convQueryCol("movmag_typesogg", "movmag_typesogg_desc") + count + " FROM " + "movmag" + join + where + ORDERBY + limit;
        // ANAPRO && VUOTI
        else if (TYPE_OPT.equals(TYPE_ANAPRO) || TYPE_OPT.equals(TYPE_VUOTI))
          query = "SELECT *, CONCAT(movmag_codedep, ' - ', tabdepos_descript)" + count + " FROM " + "movmag" + join + where + ORDERBY + limit;

        // The statement runs on its own thread while this worker waits in join, so that the cancel
        // listener can call cancel on tab.ps_query in the meantime.
        tab = new DatabaseActions(context, conn, "movmag", GL.applic);
        // Esegue la query in un thread separato per poterla annullare
        Thread t = new Thread(new Runnable() {
          @Override
          public void run() {
            rs = tab.selectQuery(query);
          }
        });
        // The cancel listener asks for confirmation; on Si it marks the progress panel as
        // cancelled and cancels the running statement, and on any other answer it does nothing.
        progress.btn_annulla.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            if (progress.isCancel())
              return;
            // The listener removes itself at the first press, so the confirmation box is shown
            // once at a time; it is added back when the answer is No.
            progress.btn_annulla.removeActionListener(this);

            Object[] opt = {"    Si    ", "    No    "};
            int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
            if (retmsg != JOptionPane.YES_OPTION) {
              progress.btn_annulla.addActionListener(this);
              return;
            }

            // The cancel flag is set before the statement is cancelled, so the checks after join
            // see it.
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
          // An interrupt while waiting ends the load with RET_CANCEL.
          t.join();
        } catch (InterruptedException e1) {
          return Globs.RET_CANCEL;
        }

        // A cancelled load or a null result leaves the rows as addRows cleared them, and the
        // totals unchanged.
        if (progress.isCancel())
          return Globs.RET_CANCEL;
        if (rs == null)
          return Globs.RET_NODATA;

        // Inizializza il totale di righe estratte dalla query
        ROW_TOTAL = rs.getInt("totcount");

        // Trasforma il resultset nell'arraylist
        table_model.vett = DatabaseActions.getArrayListFromRS(rs, null, false);

        // Page sums of entry and exit amounts and quantities, built from the rows of this page
        // only.
        Double impent = Globs.DEF_DOUBLE;
        Double impusc = Globs.DEF_DOUBLE;
        Double impsal = Globs.DEF_DOUBLE;
        Double qtaent = Globs.DEF_DOUBLE;
        Double qtausc = Globs.DEF_DOUBLE;
        Double qtasal = Globs.DEF_DOUBLE;
        if (table_model.vett != null) {
          // VUOTI
          if (TYPE_OPT.equals(TYPE_VUOTI)) {
            // Pagina iniziale o successiva
            if (!DIR.equals(TABLE_PREV)) {
              // In VUOTI, consigned containers count as entries and returned ones as exits, and
              // each amount is unit value times count: 3 consigned at 2.00 add 6.00 to impent and
              // 3 to qtaent.
              for (int x = 0; x < table_model.vett.size(); x++) {
                impent += table_model.vett.get(x).getDouble("movmag_impvuoticons") * table_model.vett.get(x).getDouble("movmag_vuoticons");
                qtaent += table_model.vett.get(x).getDouble("movmag_vuoticons");
                impusc += table_model.vett.get(x).getDouble("movmag_impvuotiresi") * table_model.vett.get(x).getDouble("movmag_vuotiresi");
                qtausc += table_model.vett.get(x).getDouble("movmag_vuotiresi");
                if (DIR.equals(TABLE_NEXT)) {
                  impsal = SAVE_IMPSAL_PROG + Globs.DoubleRound(impusc - impent, Main.gv.decconto);
                  qtasal = SAVE_QTASAL_PROG + Globs.DoubleRound(qtausc - qtaent, Main.gv.decconto);
                } else {
                  impsal = Globs.DoubleRound(impusc - impent, Main.gv.decconto);
                  qtasal = Globs.DoubleRound(qtausc - qtaent, Main.gv.decconto);
                }
              }
            }
            // Pagina precedente
            else {
              // For Previous the same sums are built reading the rows from last to first.
              for (int x = table_model.vett.size() - 1; x >= 0; x--) {
                impsal = SAVE_IMPSAL_PAGE - Globs.DoubleRound(impusc - impent, Main.gv.decconto);
                qtasal = SAVE_QTASAL_PAGE - Globs.DoubleRound(qtausc - qtaent, Main.gv.decconto);
                impent += table_model.vett.get(x).getDouble("movmag_impvuoticons") * table_model.vett.get(x).getDouble("movmag_vuoticons");
                qtaent += table_model.vett.get(x).getDouble("movmag_vuoticons");
                impusc += table_model.vett.get(x).getDouble("movmag_impvuotiresi") * table_model.vett.get(x).getDouble("movmag_vuotiresi");
                qtausc += table_model.vett.get(x).getDouble("movmag_vuotiresi");
              }
            }
          }
          // Altri (causmag_typemov: 1 = entrata, 2 = uscita)
          else {
            // Pagina iniziale o successiva
            if (!DIR.equals(TABLE_PREV)) {
              // In the other layouts, causmag_typemov 1 adds to entries and 2 to exits; rows with
              // any other value add to neither.
              for (int x = 0; x < table_model.vett.size(); x++) {
                if (table_model.vett.get(x).getInt("causmag_typemov").equals(1)) {
                  impent += table_model.vett.get(x).getDouble("movmag_imponettiva");
                  qtaent += table_model.vett.get(x).getDouble("movmag_quantita");
                } else if (table_model.vett.get(x).getInt("causmag_typemov").equals(2)) {
                  impusc += table_model.vett.get(x).getDouble("movmag_imponettiva");
                  qtausc += table_model.vett.get(x).getDouble("movmag_quantita");
                }
                if (DIR.equals(TABLE_NEXT)) {
                  impsal = SAVE_IMPSAL_PROG + Globs.DoubleRound(impusc - impent, Main.gv.decconto);
                  qtasal = SAVE_QTASAL_PROG + Globs.DoubleRound(qtausc - qtaent, Main.gv.decconto);
                } else {
                  impsal = Globs.DoubleRound(impusc - impent, Main.gv.decconto);
                  qtasal = Globs.DoubleRound(qtausc - qtaent, Main.gv.decconto);
                }
              }
            }
            // Pagina precedente
            else {
              for (int x = table_model.vett.size() - 1; x >= 0; x--) {
                impsal = SAVE_IMPSAL_PAGE - Globs.DoubleRound(impusc - impent, Main.gv.decconto);
                qtasal = SAVE_QTASAL_PAGE - Globs.DoubleRound(qtausc - qtaent, Main.gv.decconto);
                if (table_model.vett.get(x).getInt("causmag_typemov").equals(1)) {
                  impent += table_model.vett.get(x).getDouble("movmag_imponettiva");
                  qtaent += table_model.vett.get(x).getDouble("movmag_quantita");
                } else if (table_model.vett.get(x).getInt("causmag_typemov").equals(2)) {
                  impusc += table_model.vett.get(x).getDouble("movmag_imponettiva");
                  qtausc += table_model.vett.get(x).getDouble("movmag_quantita");
                }
              }
            }
          }

          // Imposta totali di pagina
          if (!DIR.equals(TABLE_PREV)) {
            // Salva i totali della pagina corrente
            SAVE_IMPENT_PAGE = impent;
            SAVE_IMPUSC_PAGE = impusc;
            SAVE_QTAENT_PAGE = qtaent;
            SAVE_QTAUSC_PAGE = qtausc;
          }

          // Imposta progressiva
          if (DIR.equals(TABLE_PREV)) {
            SAVE_IMPENT_PROG -= Globs.DoubleRound(SAVE_IMPENT_PAGE, Main.gv.decconto);
            SAVE_IMPUSC_PROG -= Globs.DoubleRound(SAVE_IMPUSC_PAGE, Main.gv.decconto);
            SAVE_QTAENT_PROG -= Globs.DoubleRound(SAVE_QTAENT_PAGE, Main.gv.decconto);
            SAVE_QTAUSC_PROG -= Globs.DoubleRound(SAVE_QTAUSC_PAGE, Main.gv.decconto);
          } else if (DIR.equals(TABLE_NEXT)) {
            SAVE_IMPENT_PROG += Globs.DoubleRound(SAVE_IMPENT_PAGE, Main.gv.decconto);
            SAVE_IMPUSC_PROG += Globs.DoubleRound(SAVE_IMPUSC_PAGE, Main.gv.decconto);
            SAVE_QTAENT_PROG += Globs.DoubleRound(SAVE_QTAENT_PAGE, Main.gv.decconto);
            SAVE_QTAUSC_PROG += Globs.DoubleRound(SAVE_QTAUSC_PAGE, Main.gv.decconto);
          } else {
            SAVE_IMPENT_PROG = SAVE_IMPENT_PAGE;
            SAVE_IMPUSC_PROG = SAVE_IMPUSC_PAGE;
            SAVE_QTAENT_PROG = SAVE_QTAENT_PAGE;
            SAVE_QTAUSC_PROG = SAVE_QTAUSC_PAGE;
          }

          // From here on, the page fields describe the page on screen for every direction.
          SAVE_IMPENT_PAGE = impent;
          SAVE_IMPUSC_PAGE = impusc;
          // Opening balance of the page: the running exits minus entries, less this page's exits
          // minus entries. Continuing the example, after Next the running 15/11 and the page 5/7
          // give 11 - 15 - (7 - 5) = -6, while the running balance is 11 - 15 = -4.
          SAVE_IMPSAL_PAGE = Globs.DoubleRound(SAVE_IMPUSC_PROG - SAVE_IMPENT_PROG - (SAVE_IMPUSC_PAGE - SAVE_IMPENT_PAGE), Main.gv.decconto);
          SAVE_IMPSAL_PROG = Globs.DoubleRound(SAVE_IMPUSC_PROG - SAVE_IMPENT_PROG, Main.gv.decconto);

          SAVE_QTAENT_PAGE = qtaent;
          SAVE_QTAUSC_PAGE = qtausc;
          SAVE_QTASAL_PAGE = Globs.DoubleRound(SAVE_QTAUSC_PROG - SAVE_QTAENT_PROG - (SAVE_QTAUSC_PAGE - SAVE_QTAENT_PAGE), Main.gv.decconto);
          SAVE_QTASAL_PROG = Globs.DoubleRound(SAVE_QTAUSC_PROG - SAVE_QTAENT_PROG, Main.gv.decconto);
        }

        // Cancellation is checked again, since it may arrive while the rows are being converted
        // and summed.
        if (progress.isCancel())
          return Globs.RET_CANCEL;
        if (table_model.vett == null)
          return Globs.RET_NODATA;

      } catch (SQLException e) {
        // SQL errors are reported through Globs.gest_errore and end the load with RET_ERROR.
        Globs.gest_errore(context, e, true, true);
        return Globs.RET_ERROR;
      }

      return Globs.RET_OK;
    }

    @Override
    protected void done() {
      // The progress panel is closed first, whatever the outcome of the load.
      setMessage(3, null);
      try {
        // get rethrows a failure of doInBackground as ExecutionException, which skips all label
        // updates below.
        @SuppressWarnings("unused")
        String ret = (String) get();

        table_model.fireTableDataChanged();
        // The labels show the running totals, not the page totals, formatted with two decimals and
        // grouping.
        lbl_qtaent.setText(Globs.convDouble(SAVE_QTAENT_PROG, "###,##0.00", true));
        lbl_qtausc.setText(Globs.convDouble(SAVE_QTAUSC_PROG, "###,##0.00", true));
        lbl_qtasal.setText(Globs.convDouble(SAVE_QTASAL_PROG, "###,##0.00", true));
        // The balance label gets one background, and a different one when the balance is below
        // Globs.DEF_DOUBLE.
        lbl_qtasal.setBackground(Color.decode("#99FFD5"));
        if (SAVE_QTASAL_PROG.compareTo(Globs.DEF_DOUBLE) < 0)
          lbl_qtasal.setBackground(Color.decode("#FF9999"));

        lbl_impent.setText(Globs.convDouble(SAVE_IMPENT_PROG, "###,##0.00", true));
        lbl_impusc.setText(Globs.convDouble(SAVE_IMPUSC_PROG, "###,##0.00", true));
        lbl_impsal.setText(Globs.convDouble(SAVE_IMPSAL_PROG, "###,##0.00", true));
        lbl_impsal.setBackground(Color.decode("#99FFD5"));
        if (SAVE_IMPSAL_PROG.compareTo(Globs.DEF_DOUBLE) < 0)
          lbl_impsal.setBackground(Color.decode("#FF9999"));

        // Shows the range and the total: offset 200, a full page and 950 matching rows give '201 -
        // 300 di 950'.
        lbltab_pages.setText((ROW_POSITION + 1) + " - " + (ROW_POSITION + table.getRowCount()) + " di " + ROW_TOTAL);

      } catch (InterruptedException e) {
        Globs.gest_errore(context, e, true, false);
        return;
      } catch (ExecutionException e) {
        Globs.gest_errore(context, e, true, false);
        return;
      }
    }

    // Aggiorna il pannello di avanzamento
    public void setMessage(int mode, String message) {
      // Modes 0 to 2 pass the message to the progress panel with the same mode, mode 3 closes the
      // panel, and any other mode does nothing.
      switch (mode) {
        case 0:
          progress.setmex(0, message);
          break;
        case 1:
          progress.setmex(1, message);
          break;
        case 2:
          progress.setmex(2, message);
          break;
        // Chiude la barra di avanzamento
        case 3:
          progress.finish();
          break;
      }
    }
  }

  // Inizializza componenti
  public void initialize() {
    // Runs from the constructor after TYPE_OPT is set, so the VUOTI captions chosen below apply.
    setTitle(Lang.traduci(this.TITOLO));
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // TOOLKIT_MODAL blocks input to the application's other windows while the dialog is shown.
    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

    panel_total = new MyPanel(null, new BorderLayout(), null);
    getContentPane().add(panel_total);

    MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, "");
    panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));

    // Titolo
    MyPanel panel_info = new MyPanel(panel_north, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    // Titolo finestra
    new MyLabel(panel_info, 1, 0, "Scheda di magazzino", SwingConstants.CENTER, null);

    MyPanel panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
    panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

    // Ricerca
    MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
    panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
    panel_ricerca = new MyPanel(panel_funzlista, null, null, "");
    panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
    // Prima riga
    MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", SwingConstants.LEFT, null);
    // Free-text search box; its tooltip tells the user to type dates in full so that MyTask can
    // convert them.
    txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
    txt_ricerca.setName("txt_ricerca");
    btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
    // Seconda riga
    MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
    cmb_ricerca = new MyComboBox(panel_ricerca_2, 25, null);
    cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");

    // Intestazione tabella
    this.LP = new ListParams("movmag");
    // The starting columns match the CLIFOR layout without the Taglia and Colore columns;
    // MyTableInputModel.init replaces them and the combo items when the first load starts.
    this.LP.LARGCOLS = new Integer[]{90, 90, 90, 90, 200, 150, 50, 90, 90, 80, 80, 80, 80, 100};
    this.LP.NAME_COLS = new String[]{"Documento", "Data", "Numero", "Tipo", "Denominazione", "Deposito", "UM", "Quantità", "Prezzo", "Sconto 1", "Sconto 2", "Sconto 3", "Sconto 4", "Importo totale"};
    this.LP.DATA_COLS = new String[]{"movmag_code", "movmag_date", "movmag_num", "movmag_typesogg_desc", "CONCAT(tesdoc_cliforcode, ' - ', tesdoc_clifordesc)", "CONCAT(movmag_codedep, ' - ', tabdepos_descript)", "movmag_unitamis", "movmag_quantita", "movmag_preznettiva", "movmag_sconto_1", "movmag_sconto_2", "movmag_sconto_3", "movmag_sconto_4", "movmag_imponettiva"};

    cmb_ricerca.addItem("Tutte le colonne");
    for (int x = 0; x < this.LP.NAME_COLS.length; x++)
      cmb_ricerca.addItem(this.LP.NAME_COLS[x]);

    // Tabella
    table = new MyTableInput(this.GL, gc, this.LP);
    // The model binds itself to the table in its constructor.
    table_model = new MyTableInputModel(table);
    JScrollPane panel_scroll = new JScrollPane(table);
    panel_scroll.setPreferredSize(new Dimension(900, 300));
    panel_table.add(panel_scroll);

    // Progresspanel di Caricamento
    progress = new MyProgressPanel(panel_table);

    // Bottoni di selezione Pag.
    int btn_width = 18;
    int btn_height = 18;
    // Paging row: the label between the arrows receives the range text from done().
    MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
    btntab_first = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null, "Primo", 0);
    btntab_prev = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", null, "Precedente", 0);
    lbltab_pages = new MyLabel(panel_controls, 1, 0, "", SwingConstants.CENTER, null);
    btntab_next = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null, "Successivo", 0);
    btntab_last = new MyButton(panel_controls, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", null, "Ultimo", 0);

    // Riepilogo
    MyPanel panel_riepil = new MyPanel(panel_table, null, null);
    panel_riepil.setLayout(new BoxLayout(panel_riepil, BoxLayout.PAGE_AXIS));

    String prog_ent = "Progressivo entrate";
    String prog_usc = "Progressivo uscite";
    // The VUOTI layout renames the entry and exit captions to match consigned and returned
    // containers.
    if (TYPE_OPT.equals(TYPE_VUOTI)) {
      prog_ent = "Progressivo consegnati";
      prog_usc = "Progressivo resi";
    }
    // Riepilogo quantità
    MyPanel panel_riepil_1 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo quantità");
    // Riga 1
    new MyLabel(panel_riepil_1, 1, 15, prog_ent, SwingConstants.RIGHT, null);
    // Filled by MyTask.done with the running quantity totals.
    lbl_qtaent = new MyLabel(panel_riepil_1, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
    // Riga 2
    new MyLabel(panel_riepil_1, 1, 15, prog_usc, SwingConstants.RIGHT, null);
    lbl_qtausc = new MyLabel(panel_riepil_1, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
    // Riga 3
    new MyLabel(panel_riepil_1, 1, 15, "Saldo progressivo", SwingConstants.RIGHT, null);
    lbl_qtasal = new MyLabel(panel_riepil_1, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);

    // Riepilogo importi
    MyPanel panel_riepil_2 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.LEFT, 2, 2), "Riepilogo importi");
    // Riga 1
    new MyLabel(panel_riepil_2, 1, 15, prog_ent, SwingConstants.RIGHT, null);
    // Filled by MyTask.done with the running amount totals.
    lbl_impent = new MyLabel(panel_riepil_2, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
    // Riga 2
    new MyLabel(panel_riepil_2, 1, 15, prog_usc, SwingConstants.RIGHT, null);
    lbl_impusc = new MyLabel(panel_riepil_2, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);
    // Riga 3
    new MyLabel(panel_riepil_2, 1, 15, "Saldo progressivo", SwingConstants.RIGHT, null);
    lbl_impsal = new MyLabel(panel_riepil_2, 1, 15, "", SwingConstants.RIGHT, Globs.LBL_BORD_1);

    // Pulsantiera
    MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
    // Exit button; its listener in settaeventi only disposes the dialog.
    btn_esci = new MyButton(panel_tasti, 1, 10, "no.png", "Uscita", null, 0);
  }
}
