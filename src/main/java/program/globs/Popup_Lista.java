package program.globs;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import program.db.generali.Lang;
import program.db.generali.Parliste;
import program.db.generali.Tabtit;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;

public class Popup_Lista extends JDialog {

  private static final long serialVersionUID = 1L;
  private Connection          conn          = null;
  private Statement           stmt          = null;
  private ResultSet           rs_table      = null;
  //------------------------------------------------------------------------------------------------------//
  public Popup_Lista          context       = this;
  private ListParams          LP            = null;
  private String              TITOLO        = "";
  public String               PRG_NAME      = "";
  public String               TAB_NAME      = "";
  public String               LISTNAME      = Globs.DEF_STRING;
  public String               TAB_TYPE      = null;
  public String               TAB_KEY1      = null;
  public String               TAB_KEY2      = null;
  public String               TAB_KEY3      = null;
  public Integer[]            LARGCOLS      = null;
  public String[]             NAME_COLS     = null;
  public Boolean[]            ORDER_COLS    = null;
  public String[]             DB_COLS       = null;
  public String               QUERY_COLS    = "";
  public String               WHERE         = "";
  public String               DB_FILTRO     = "";
  public String               JOIN          = "";
  public String               GROUPBY       = "";
  public String               ORDERBY       = "";
  public String               QUERYUNION    = "";
  public String               QUERYPERS     = "";
  public int                  RICTYPE       = 0;
  public String               RICINIZ       = "";
  public int                  ROW_LIMIT     = 0;
  public int                  ROW_TOTAL     = 0;
  public int                  ROW_POSITION  = 0;
  public int                  LARGFORM      = 0;
  private MyPanel             panel_total   = null;
  private MyPanel             panel_ricerca = null;
  private MyLabel             lbl_ricerca   = null;
  private MyButton            btn_ricpuli   = null;
  private MyTextField         txt_ricerca   = null;
  private MyButton            btn_ricerca   = null;
  private MyComboBox          cmb_ricerca   = null;
  private MyProgressPanel     progress      = null;
  //------------------------------------------------------------------------------------------------------//
  private int                 totqueryrecords = 0;
  private boolean             isColWidthChanged = false;
  private int                 ordercol      = -1;
  private MyTable             table         = null;
  private FastTableModel      ftm           = null;
  private boolean             initPopup     = true;
  //------------------------------------------------------------------------------------------------------//
  private Dimension           risoluzione   = Toolkit.getDefaultToolkit().getScreenSize();
  private static HashMap<String,String> valoresel = null;
  //------------------------------------------------------------------------------------------------------//
  private                     Gest_Color gc = null;
  //------------------------------------------------------------------------------------------------------//

  /*------------------------------------------------------------------------------------------------------*/
  /* Costruttore                                                                                          */
  /*------------------------------------------------------------------------------------------------------*/
  private Popup_Lista(JFrame parent, Connection conn, String progname, String tabname, ListParams lp) {
    super(parent, true);
    // With no connection the dialog is never built or shown, and showDialog returns an empty map.
    if (conn == null) return;
    initPopup = true;

    // classe di dati che contiene i parametri della lista
    if (lp == null)
      LP = new ListParams(tabname);
    else
      LP = lp;

    this.conn   = conn;
    PRG_NAME    = progname;
    TAB_NAME    = tabname;
    LISTNAME    = LP.LISTNAME;
    TITOLO      = LP.TITOLO;
    TAB_KEY1    = LP.TAB_KEY1;
    TAB_KEY2    = LP.TAB_KEY2;
    LARGCOLS    = LP.LARGCOLS;
    NAME_COLS   = LP.NAME_COLS;
    DB_COLS     = LP.DB_COLS;
    QUERY_COLS  = LP.QUERY_COLS;
    ORDER_COLS  = LP.ORDER_COLS;
    WHERE       = LP.WHERE;
    DB_FILTRO   = LP.DB_FILTRO;
    JOIN        = LP.JOIN;
    GROUPBY     = LP.GROUPBY;
    ORDERBY     = LP.ORDERBY;
    QUERYUNION  = LP.QUERYUNION;
    QUERYPERS   = LP.QUERYPERS;
    RICTYPE     = LP.RICTYPE;
    RICINIZ     = LP.RICINIZ;
    ROW_LIMIT   = LP.ROW_LIMIT;
    ROW_TOTAL   = LP.ROW_TOTAL;
    ROW_POSITION= LP.ROW_POSITION;
    LARGFORM    = LP.LARGFORM;

    // reperisce i parametri di customizzazione per la lista
    this.setParliste();

    // assegna i colori e i caratteri ai componenti
    gc = new Gest_Color(progname);

    // inizializza l'oggetto
    this.initialize();

    // setta i colori e i caratteri
    gc.setComponents(this);

    // gestione degli eventi sui componenti
    this.settaeventi();

    // The initial search text is set before the first query so that execQuery(-1) already filters
    // on it.
    if (RICINIZ != null && !RICINIZ.isEmpty())
      this.txt_ricerca.setText(RICINIZ);

    // esegue la query
    this.execQuery(-1);

    // rende visibile l'oggetto
    context.setVisible(true);
  }

  /*------------------------------------------------------------------------------------------------------*/
  // Apre la lista con il parent frame indicato
  /*------------------------------------------------------------------------------------------------------*/
  public static HashMap<String, String> showDialog(JFrame parent, Connection conn, String progname,
      String tabname, ListParams lp) {

    // The map is static and shared, so only one list may be open at a time; a second call replaces
    // the map the first caller is still waiting on.
    valoresel = new HashMap<String, String>();
    // The constructor blocks until the modal dialog closes, so the map returned holds what
    // conferma() stored; it stays empty when the list is closed with ESC or without a selection.
    new Popup_Lista(parent, conn, progname, tabname, lp);
    return valoresel;
  }

  /*------------------------------------------------------------------------------------------------------*/
  // Apre la lista con il frame del menu come parent
  /*------------------------------------------------------------------------------------------------------*/
  public static HashMap<String, String> showDialog(Connection conn, String progname,
      String tabname, ListParams lp) {

    valoresel = new HashMap<String, String>();
    new Popup_Lista(Globs.MENUFRAME, conn, progname, tabname, lp);
    return valoresel;
  }
  
  /*------------------------------------------------------------------------------------------------------*/
  /* metodo che esegue la query di ricerca dati                                                           */
  /*------------------------------------------------------------------------------------------------------*/
  public void execQuery(int dir) {
    class MyTask extends SwingWorker<Object, Object> {
      int DIR = 0;
      StringBuffer QUERY = new StringBuffer();
      ArrayList<String> PARAMS = new ArrayList<String>();
      int savehscroll = 0;
      int saverow = 0;
      ResultSet rs = null;
      int totrecords = 0;

      /* costruttore ---------------------------------------------------------------*/
      public MyTask(int dir) {
        DIR = dir;
      }

      /* attività in background -----------------------------------------------------*/
      @Override
      protected String doInBackground() {
        String RICERCA = "";
        String LIMIT = "";

        savehscroll = table.scrollpane.getHorizontalScrollBar().getValue();
        saverow = table.getSelectedRow();

        // controlla se ci sono parametri supplementari (ad esempio, popolato dal programma chiamante)
        RICERCA = WHERE + DB_FILTRO;
        // the values of the "?" in the caller's conditions come first, before those of the search
        PARAMS.addAll(LP.WHERE_PARAMS);
        // devo sostituire nella ricerca la parola "WHERE" con "@AND"
        RICERCA = RICERCA.replaceAll("WHERE", "@AND");
        RICERCA = RICERCA.replaceAll("HAVING", "@AND");

        // se è stata impostata una ricerca
        if (!( txt_ricerca.getText().isEmpty())) {
          // in eccezione controllo se è stata passata una data nel formato europeo
          String txtricerca = txt_ricerca.getText();
          // A date typed as dd/mm/yyyy is rewritten as yyyy-mm-dd to match the stored format, e.g.
          // "05/03/2021" becomes "2021-03-05"; any other text is searched as typed.
          if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/')
            txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
          // array contenente le colonne su cui applicare le condizioni di ricerca
          String[] ric_cols = DB_COLS;
          // se ho selezionato una colonna specifica sulla quale fare la ricerca
          if (cmb_ricerca.getSelectedIndex() > 0) {
            // l'array contenente le colonne su cui applicare le condizioni di ricerca è composto da
            // una sola colonna ed è quella selezionata nella combo.
            ric_cols = new String[] {ric_cols[cmb_ricerca.getSelectedIndex() - 1]};
          }
          RICERCA += " @AND (";
          for (int x = 0; x < ric_cols.length; x++) {
            if (x == (ric_cols.length - 1))
              RICERCA += (ric_cols[x] + " LIKE ?)");
            else
              RICERCA += (ric_cols[x] + " LIKE ? OR ");
            // Every searched column gets its own bound parameter, so PARAMS holds one "%text%" per
            // LIKE placeholder, in the same order.
            PARAMS.add("%" + txtricerca + "%");
          }
        }
        // Only the first marker becomes WHERE; every later one becomes AND, e.g. "@AND a=1 @AND (x
        // LIKE ?)" gives "WHERE a=1 AND (x LIKE ?)".
        RICERCA = RICERCA.replaceFirst("@AND", "WHERE");
        RICERCA = RICERCA.replaceAll("@AND", "AND");
        
        // ROW_TOTAL of -1 means no paging; otherwise MySQL-style LIMIT offset,count is added, e.g.
        // " LIMIT 0,50".
        if (ROW_TOTAL != -1)
          LIMIT = " LIMIT " + ROW_POSITION + "," + ROW_TOTAL;

        try {
          setMessage(0, "Esecuzione Query...");

          // controlla se il programma chiamante ha una query personalizzata per la lista
          if (!QUERYPERS.isEmpty()) {
            QUERY.append(QUERYPERS);
            // A custom query is used as given, with no search clause, so the search parameters are
            // dropped to keep the placeholder count at zero.
            PARAMS.clear();
          }
          // controlla se il programma chiamante ha una query personalizzata per la UNION
          else if (!QUERYUNION.isEmpty()) {

            String db_cols = "";
            // With no column list the UNION subquery is read with "*".
            if (DB_COLS == null || DB_COLS.length == 0)
              db_cols = "*";

            for (int x = 0; DB_COLS != null && x < DB_COLS.length; x++) {
              if (x == (DB_COLS.length - 1))
                db_cols += DB_COLS[x];
              else
                db_cols += (DB_COLS[x] + ",");
            }

            QUERY.append("SELECT ");
            QUERY.append(db_cols);
            QUERY.append(" FROM (" + QUERYUNION + ") AS personalizz");
            QUERY.append(JOIN);
            QUERY.append(RICERCA);
            QUERY.append(GROUPBY);
            QUERY.append(ORDERBY);
            QUERY.append(LIMIT);
          }
          // controlla se sono presenti parametri CASE WHEN THEN
          else if (QUERY_COLS.contains(" CASE ") && QUERY_COLS.contains(" WHEN ") && QUERY_COLS.contains(" THEN ")) {
            // sostituisce la parola "WHERE" con la parola "HAVING"
            RICERCA = RICERCA.replace(" WHERE ", " HAVING ");
            QUERY.append("SELECT ");
            QUERY.append(QUERY_COLS);
            QUERY.append(" FROM " + TAB_NAME);
            QUERY.append(JOIN);
            QUERY.append(GROUPBY);
            QUERY.append(RICERCA);
            QUERY.append(ORDERBY);
            QUERY.append(LIMIT);

          }
          // applica la query standard
          else {
            QUERY.append("SELECT ");
            QUERY.append(QUERY_COLS);
            QUERY.append(" FROM " + TAB_NAME);
            QUERY.append(JOIN);
            QUERY.append(RICERCA);
            QUERY.append(GROUPBY);
            QUERY.append(ORDERBY);
            QUERY.append(LIMIT);

          }
          System.out.println("Popup_Lista Query = " + QUERY);

          // ricerca nel db dei valori specificati
          setMessage(1, "Ricerca elementi...");
          // A scrollable result set is required: the row count is read by moving to last(), and
          // conferma() jumps to a row with absolute().
          final PreparedStatement pstmt = conn.prepareStatement(QUERY.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          for (int p = 0; p < PARAMS.size(); p++)
            pstmt.setString(p + 1, PARAMS.get(p));
          stmt = pstmt;

          // thread che esegue la ricerca sul db senza interferire sulla grafica
          Thread t = new Thread(new Runnable() {
            public void run() {
              try {
                rs = pstmt.executeQuery();
              }
              catch (SQLException e) {
                Globs.gest_errore(context, e, true, true);
                dispose();
              }
            }
          });

          // se viene premuto il tasto annulla della progressbar viene interrotta l'esecuzione della query
          progress.btn_annulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              t.interrupt();
              try {
                pstmt.cancel();
              }
              catch (SQLException e1) {
                Globs.gest_errore(null, e1, true, false);
              }
              // The listener removes itself, because each execQuery adds a new one to the same
              // button.
              progress.btn_annulla.removeActionListener(this);
            }
          });

          // avvio il thread in background
          t.start();
          t.join();
          // ----- fine del thread in background -------------------

          // se è stata interrotta l'esecuzione del query
          if (progress.isCancel()) return Globs.RET_CANCEL;

          // se la query non ha trovato dati
          if (rs == null) return Globs.RET_NODATA;

          // il resultset della query risulta chiuso
          if (rs.isClosed()) return Globs.RET_ERROR;

          rs.last();
          // After last(), getRow() gives the number of rows fetched, which is at most ROW_TOTAL
          // when paging is on; the scroll handler compares against this count.
          totrecords = rs.getRow();

          // si posiziona sul primo record
          if (DIR == -1 || DIR == 0)
            rs.first();

          // va all'ultima riga della lista
          if (DIR == 1)
            rs.last();
        }
        // gestione degli errori -----------------------------------------------------------------------
        catch (SQLException e) {
          setMessage(3, null);
          Globs.gest_errore(context, e, true, true);
          return Globs.RET_ERROR;
        }
        catch (InterruptedException e) {
          setMessage(3, null);
          return Globs.RET_CANCEL;
        }
        // fine blocco degli errori --------------------------------------------------------------------
        return Globs.RET_OK;
      }

      /* attività finali ------------------------------------------------------------*/
      @Override
      protected void done() {
        setMessage(3, null);
        // The caller's extra filter applies only to the first query; later searches and sorts run
        // without it.
        DB_FILTRO = "";

        try {
          if (get().equals(Globs.RET_OK)) {
            // The list shows, and conferma() reads, this worker's own rows and count, even while
            // another search started by typing is still running.
            rs_table = rs;
            totqueryrecords = totrecords;
            // setta il model alla Jtable
            if (ftm == null) {
              // The model is created once; after that the same model gets the new result set and
              // fires a structure change, so the columns follow any change to NAME_COLS or
              // DB_COLS.
              ftm = new FastTableModel(NAME_COLS, DB_COLS, rs_table, totqueryrecords);
              table.setModel(ftm);
            }
            else {
              ftm.NAME_COLS = NAME_COLS;
              ftm.DB_COLS = DB_COLS;
              ftm.RS = rs_table;
              ftm.TOT_RECORDS = totqueryrecords;
              ftm.fireTableStructureChanged();
              ftm.fireTableDataChanged();
            }

            // indico le nuove dimensioni delle larghezze delle colonne
            for (int x = 0; x < table.getColumnModel().getColumnCount(); x++) {
              // LARGCOLS must have at least as many entries as the table has columns, or this
              // throws ArrayIndexOutOfBounds.
              table.getColumnModel().getColumn(x).setMinWidth(LARGCOLS[x]);
              table.getColumnModel().getColumn(x).setWidth(LARGCOLS[x]);
              table.getColumnModel().getColumn(x).setPreferredWidth(LARGCOLS[x]);
            }

            // se la riga precedentemente selezionata è valida
            if (saverow != -1 && saverow < table.getRowCount())
              table.setRowSelectionInterval(saverow, saverow);
            // altrimenti seleziona la prima riga
            else if (table.getRowCount() != 0)
              table.setRowSelectionInterval(0, 0);

            table.scrollpane.getHorizontalScrollBar().setValue (savehscroll);

            // se voglio andare sul primo record visualizzato
            if (DIR == -1) {
              if (table.getRowCount() > 0) {
                table.setColumnSelectionInterval(0, 0);
                table.setRowSelectionInterval(0, 0);
                // A cell rect for (-1,-1) lies at the top of the table, so the view scrolls back
                // to the first row.
                table.scrollRectToVisible(table.getCellRect(-1, -1, false));
              }
            }
            // se voglio andare sull'ultimo record visualizzato
            else if (DIR == 1) {
              if (table.getRowCount() > 0) {
                table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
                table.scrollRectToVisible(table.getCellRect(table.getRowCount() - 1, 0, true));
              }
            }
            // DIR -2 comes from the search field and the combo, and keeps focus in the search
            // field so typing can go on.
            if (DIR == -2)
              txt_ricerca.requestFocusInWindow();
            else
              table.requestFocusInWindow();

            // se è la prima volta che apro la lista
            if (initPopup) {
              initPopup = false;
              table.repaint();

              // valuto le dimensioni della tabella
              if (table.getRowCount() < 1) {
                context.finalize();
                return;
              }
              // imposto il fuoco sul campo di ricerca
              txt_ricerca.requestFocusInWindow();

              // definisco la larghezza della lista
              int fWidth = 500;
              // LARGFORM 0 means the width is computed: the sum of column widths plus 30, but
              // never narrower than the search row plus 40.
              if (LARGFORM == 0) {
                // calcolo la larghezza data dalla somma delle dimensioni delle colonne
                fWidth = 0;
                for (int x = 0; x < table.getColumnModel().getColumnCount(); x++)
                  fWidth += table.getColumnModel().getColumn(x).getWidth();
                fWidth += 30;
                // calcolo larghezza data dalla somma delle dimensioni dei componenti del pannello di ricerca
                int tmp_ricwidth = (lbl_ricerca.getWidth() +
                                    txt_ricerca.getWidth() +
                                    btn_ricerca.getWidth()) + 40;
                // devo controllare quale è più grande tra la larghezza della tabella e quella della ricerca
                if (fWidth < tmp_ricwidth)
                  fWidth = tmp_ricwidth;
              }
              else
                fWidth = LARGFORM;
              // controllo se la larghezza della lista non risulta superiore alla larghezza dello schermo
              if (fWidth >= risoluzione.width)
                fWidth = (risoluzione.width - (risoluzione.width * 20 / 100));

              // definisco l'altezza della lista
              int fHeight = 200;
              // The height starts at 200 for the search panel and borders, then adds the tallest
              // rendered cell of each row; the loop stops after 21 rows, so long lists scroll
              // instead of growing.
              for (int numrow = 0; numrow < table.getRowCount(); numrow++) {
                int rowHeight = table.getRowHeight(numrow);
                for (int numcol = 0; numcol < table.getColumnCount(); numcol++)
                  rowHeight = Math.max(rowHeight, table.prepareRenderer(table.getCellRenderer(numrow, numcol), numrow, numcol).getPreferredSize().height);

                fHeight += rowHeight;
                if (numrow >= 20)
                  break;
              }

              // controllo se l'altezza della lista non risulta superiore all'altezza dello schermo
              if (fHeight >= risoluzione.height)
                fHeight = (risoluzione.height - (risoluzione.height * 20 / 100));

              // centro la lista nella finestra
              int x = (risoluzione.width - fWidth) / 2;
              int y = (risoluzione.height - fHeight) / 2;

              // indico la posizione e dimensione della lista
              context.setBounds(x, y, fWidth, fHeight);
            }
          }
        }
        // gestione degli errori --------------------------------------------------------------------------------------
        catch (InterruptedException e) {
          Globs.gest_errore(context, e, true, false);
        }
        catch (ExecutionException e) {
          Globs.gest_errore(context, e, true, false);
        }
        // fine blocco degli errori -----------------------------------------------------------------------------------
      }

      /* imposta il messaggio di esecuzione per la progressbar --------------------*/
      public void setMessage(int mode, String message) {
        switch (mode) {
          case 0: // headline
            progress.setmex(0, message);
            break;
          case 1: // subheadline
            progress.setmex(1, message);
            break;
          case 2: // headline and subheadline
            progress.setmex(2, message);
            break;
          case 3:
            progress.finish();
            break;
        }
      }
    }
    // fine thread in background -------------------------------------------------
    // genero il thread e lo eseguo
    MyTask tasklist = new MyTask(dir);

    tasklist.execute();
    // The progress panel is set up after execute(); the worker's first setMessage may run before
    // it.
    progress.init(0, 100, 0, true);
  }
  
  /*------------------------------------------------------------------------------------------------------*/
  /** metodo che applica i parametri di customizzazione della lista                                       */
  /*------------------------------------------------------------------------------------------------------*/
  private void setParliste() {
    // traduco i nomi delle colonne
    for (int x = 0; x < NAME_COLS.length; x++)
      NAME_COLS[x] = Lang.traduci(NAME_COLS[x]);

    // se è stato indicato il programma di origine
    if (PRG_NAME != null) {
      // When a saved customization exists it replaces the caller's columns, widths, sorting rules,
      // join and paging.
      MyHashMap parliste = Parliste.findrecord(PRG_NAME, TAB_NAME, LISTNAME, 1, TAB_KEY1, TAB_KEY2);

      // ----------------------------------------------------------------------------
      // controllo se i parametri di personalizzazione sono stati impostati
      if (parliste != null) {
        // Names and sizes are required; without them, or when their counts differ at line 573, the
        // caller's settings are kept.
        if (parliste.getString("parliste_cols_name").isEmpty() ||
            parliste.getString("parliste_cols_size").isEmpty()) return;

        String[] cols_size = parliste.getString("parliste_cols_size").split("~");
        String[] cols_name = parliste.getString("parliste_cols_name").split("~");
        String[] cols_desc = parliste.getString("parliste_cols_desc").split("~");
        String[] cols_order = parliste.getString("parliste_cols_order").split("~");
        
        if (cols_size.length != cols_name.length) return;
        int numcols = cols_size.length;
        // assegno i valori gestiti al momento
        DB_COLS = new String[numcols];
        LARGCOLS = new Integer[numcols];
        NAME_COLS = new String[numcols];
        ORDER_COLS = new Boolean[numcols];
        MyHashMap titcols = null;

        // recupero l'elenco dei campi gestiti dalla lista
        for (int x = 0; x < numcols; x++) {
          // The table prefix, as in "t.col", is dropped only for the title lookup; DB_COLS keeps
          // the full name for SQL.
          String coldb = cols_name[x]; String tmp_coldb = coldb;
          if (tmp_coldb.indexOf(".") != -1)
            tmp_coldb = coldb.substring(coldb.indexOf(".") + 1);
          DB_COLS[x] = coldb;
          LARGCOLS[x] = Integer.valueOf(cols_size[x]);
          // cols_order is indexed like cols_size, so it needs at least as many "~" entries as
          // there are columns.
          ORDER_COLS[x] = Globs.chartobool(cols_order[x]);
          // recupero il titolo della cella
          String namecol = Globs.DEF_STRING;
          if (namecol.isEmpty() && cols_desc != null && x < cols_desc.length &&
              !cols_desc[x].isEmpty())
            namecol = Lang.traduci(cols_desc[x]);
          // The column title comes from the saved description, else the title table, else the raw
          // column name.
          if (namecol.isEmpty()) {
            // controllo se ho già recuperato le intestazioni della tabella dei titoli
            if (titcols == null)
              titcols = Tabtit.getTableColumns(parliste.getString("parliste_tabell"));
            if (titcols != null && titcols.containsKey(tmp_coldb))
              namecol = titcols.getString(tmp_coldb);
          }
          if (namecol.isEmpty())
            namecol = coldb;
          if (!( namecol.isEmpty()))
            NAME_COLS[x] = namecol;
        }

        // recupero il titolo della lista
        if (!( parliste.getString("parliste_titlist").isEmpty()))
          TITOLO = parliste.getString("parliste_titlist");
        JOIN = parliste.getString("parliste_joinpar");
        // recupero i valori per la gestione degli scroll della lista
        ROW_LIMIT = parliste.getInt("parliste_row_limit");
        ROW_TOTAL = parliste.getInt("parliste_row_total");
        // recupero i parametri gestione della ricerca nella lista
        RICTYPE = parliste.getInt("parliste_rictype");
        // recupero il parametro per la larghezza della lista
        LARGFORM = parliste.getInt("parliste_wlista");
      }
    }
  }

  /*------------------------------------------------------------------------------------------------------*/
  /* metodo da chiamare se è stato selezionato un record da inserire nel dbfield                          */
  /*------------------------------------------------------------------------------------------------------*/
  private void conferma() {
    // recupero i valori della riga
    int row = table.getSelectedRow() + 1;
    try {
      // ricerco il record selezionato
      rs_table.absolute(row);
      // ricavo l'elenco delle colonne
      ResultSetMetaData rsmd = rs_table.getMetaData();
      for (int x = 1; x <= rsmd.getColumnCount(); x++)
        valoresel.put(rsmd.getColumnName(x), rs_table.getString(x));
    }
    // gestione degli errori -------------------------------------------------------
    catch (SQLException e) {
      Globs.gest_errore(context, e, true, false);
    }
    // fine blocco degli errori ----------------------------------------------------
    this.finalize();
  }

  /* settaggio degli eventi su tutti i componenti ---------------------------------------------------------*/
  public void settaeventi() {

    // evento che premendo {ESC} chiude la lista
    KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");        
    // WHEN_IN_FOCUSED_WINDOW makes ESC close the list whether focus is in the table or in the
    // search field.
    InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(stroke, "ESCAPE");
    this.getRootPane().getActionMap().put("ESCAPE", new AbstractAction() {
      public void actionPerformed(ActionEvent actionEvent) {
        context.finalize();
      }
    });

    // cambia la larghezza della colonna della tabella ------------------------------------------------------
    table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

      @Override
      public void columnAdded(TableColumnModelEvent e) {
      }

      @Override
      public void columnRemoved(TableColumnModelEvent e) {
      }

      @Override
      public void columnMoved(TableColumnModelEvent e) {
      }

      @Override
      public void columnSelectionChanged(ListSelectionEvent e) {
      }

      // cambia la larghezza della colonna
      public void columnMarginChanged(ChangeEvent e) {
        // Only a flag is set here; widths are copied on mouse release so that one drag saves once.
        if (!isColWidthChanged)
          isColWidthChanged = true;
      }
    });

    // evento che salva le dimensioni delle colonne quando le cambio di dimensione -------------------------
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
        if (isColWidthChanged) {
          for (int x = 0; x < table.getColumnModel().getColumnCount(); x++)
            LARGCOLS[x] = table.getColumnModel().getColumn(x).getPreferredWidth();
          isColWidthChanged = false;
        }
      }

      // evento che da l'ordinamento ala tabella --------------------------------
      @Override
      public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 1) {
          TableColumnModel colModel = ((JTableHeader) evt.getSource()).getTable().getColumnModel();
          // The view index is used directly into DB_COLS, so it is only correct while columns keep
          // their original order.
          int col = colModel.getColumnIndexAtX(evt.getX());
          String[] tempcols = DB_COLS;
          if (col >= tempcols.length) return;
          String colsel = tempcols[col];
          // rimuove eventuale nome tabella dalla colonna selezionata
          if (colsel.indexOf(".") != -1) colsel = colsel.substring(colsel.indexOf(".") + 1);
          // se è stato specificato quale colonna si può permettere all'utente l'ordinamento
          if (ORDER_COLS != null) {
            // With explicit ORDER_COLS only flagged columns can be sorted; without them a column
            // can be sorted only if it is indexed in the main table or a LEFT JOIN table.
            if (col >= ORDER_COLS.length) return;
            if (!ORDER_COLS[col]) return;
          }
          // controllo se la colonna risulta essere indicizzata, altriementi non la si può ordinare
          else {
            Boolean block = true;
            // verifica se la colonna selezionata è presente negli indici della tabella principale
            ArrayList<String> indexes = Globs.DB.getTableIndexes(TAB_NAME);
            if (indexes.contains(colsel))
              block = false;
            // se esistono tabelle collegate ne cerco anche i campi indicizzati
            if (!JOIN.isEmpty()) {
              ArrayList<String> table_join = new ArrayList<String>();
              // Table names are read as the text between each "LEFT JOIN " and the next " ON "; a
              // join with an alias yields "name alias", which will not match an index lookup.
              int start = JOIN.toUpperCase().indexOf("LEFT JOIN ", 0) + 10;
              int end = JOIN.toUpperCase().indexOf(" ON ", 0);
              while (end != -1) {
                try {
                  table_join.add(JOIN.substring(start, end));
                  start = (JOIN.toUpperCase().indexOf("LEFT JOIN ", end + 1)) + 10;
                  end = JOIN.toUpperCase().indexOf(" ON ", end + 1);
                }
                catch (StringIndexOutOfBoundsException e) {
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
          // Clicking toggles direction: DESC becomes ASC, and anything else becomes DESC; the new
          // column always replaces the previous ORDER BY.
          if (ORDERBY.contains(" DESC"))
            ORDERBY = " ORDER BY " + tempcols[col] + " ASC";
          else if (ORDERBY.contains(" ASC"))
            ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
          else
            ORDERBY = " ORDER BY " + tempcols[col] + " DESC";
          // A new sort restarts paging from the first page.
          ROW_POSITION = 0;
          ROW_TOTAL = ROW_LIMIT;
          execQuery(0);
        }
      }
    });

    // evento al click del mouse sulla tabella --------------------------------------------------------------
    table.addMouseListener(new MouseListener() {
      @Override
      public void mousePressed(MouseEvent e) {
      }

      @Override
      public void mouseReleased(MouseEvent e) {
      }

      @Override
      public void mouseEntered(MouseEvent e) {
      }

      @Override
      public void mouseExited(MouseEvent e) {
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
          conferma();
      }
    });

    // gestione tastiera sulla tabella ----------------------------------------------------------------------
    table.addKeyListener(new KeyListener() {
      @Override
      public void keyTyped(KeyEvent e) {
      }

      @Override
      public void keyReleased(KeyEvent e) {
      }

      @Override
      public void keyPressed(KeyEvent e) {
        // Key code 10 is VK_ENTER.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          conferma();
      }
    });

    // eventi scroll bar verticale --------------------------------------------------------------------------
    table.scrollpane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent event) {
        JScrollBar sb = (JScrollBar) event.getSource();
        // se ci sono delle righe e l'utente non è ancora arrivato alla fine dello scroll allora non aggiorno il limit
        if (table.getRowCount() > 1 && ROW_TOTAL > 1 && table.isEnabled() && !event.getValueIsAdjusting()) {
          if (!progress.isVisible()) {
            // ottengo la posizione dello scroll e il massimo disponibile
            double value = sb.getValue();
            double max = sb.getMaximum() - sb.getVisibleAmount();
            // se ho raggiunto il fondo della verticale aumento il valore del limit
            if (value == max || value == (max - 1)) {
              ROW_TOTAL += ROW_LIMIT;
              // se il numero di record su cui devo applicare il limit è minore a quello totale
              if (totqueryrecords + ROW_LIMIT < ROW_TOTAL) {
                ROW_TOTAL -= ROW_LIMIT;
                return;
              }
              // indico la nuova posizione dello scroll
              sb.setValue(((int) max) - 5);
              // rilancio la query con più record
              execQuery(0);
            }
          }
        }
      }
    });

    // evento lista ricerca ---------------------------------------------------------------------------------
    if (RICTYPE == Globs.RICTYPE_NULL) {
      panel_ricerca.setVisible(false);
    }
    // ricerca con ENTER --------------------------------------------------------------------------------------
    else if (RICTYPE == Globs.RICTYPE_ENTER) {

      btn_ricpuli.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          txt_ricerca.setText(Globs.DEF_STRING);
          txt_ricerca.requestFocusInWindow();
          ROW_POSITION = 0;
          ROW_TOTAL = ROW_LIMIT;
          execQuery(-2);
        }
      });

      btn_ricerca.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          ROW_POSITION = 0;
          ROW_TOTAL = ROW_LIMIT;
          execQuery(0);
        }
      });
      // quando premo enter nella casella di ricerca
      txt_ricerca.addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {}

        public void keyTyped(KeyEvent e) {}

        public void keyPressed(KeyEvent e) {
          // ENTER
          if (e.getKeyCode() == KeyEvent.VK_ENTER)
            btn_ricerca.doClick();
        }
      });
      // evento nella combo box
      cmb_ricerca.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          ROW_POSITION = 0;
          ROW_TOTAL = ROW_LIMIT;
          execQuery(-2);
        }
      });
    }
    // ricerca ad ogni carattere digitato ----------------------------------------------------------------------
    else if (RICTYPE == Globs.RICTYPE_CHAR) {
      btn_ricerca.setVisible(false);
      btn_ricpuli.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          txt_ricerca.setText(Globs.DEF_STRING);
          txt_ricerca.requestFocusInWindow();
          ROW_POSITION = 0;
          ROW_TOTAL = ROW_LIMIT;
          execQuery(-2);
        }
      });
      txt_ricerca.addFocusListener(new FocusListener() {
        @Override
        public void focusLost(FocusEvent e) {}

        @Override
        public void focusGained(FocusEvent e) {
          ((MyTextField) e.getSource()).setCaretPosition(((MyTextField) e.getSource()).getText().length());
        }
      });
      // ad ogni tasto rilasciato nella casella di ricerca
      txt_ricerca.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent e) {}
        
        public void keyPressed(KeyEvent e) {}

        public void keyReleased(KeyEvent e)         
        {
          // Every keystroke restarts paging and runs a query; ENTER moves focus to the table,
          // other keys keep it in the field.
          ROW_POSITION = 0;
          ROW_TOTAL = ROW_LIMIT;

          // premo il pulsante "INVIO"
          if (e.getKeyCode() == KeyEvent.VK_ENTER)
            execQuery(0);
          else          
            execQuery(-2);
        }
      });
      // evento nella combo box
      cmb_ricerca.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          ROW_POSITION = 0;
          ROW_TOTAL = ROW_LIMIT;
          execQuery(-2);
        }
      });
    }
  }

  /*------------------------------------------------------------------------------------------------------*/
  /*                   @@@ M E T O D O   I N I Z I A L I Z Z A Z I O N E @@@                              */
  /*------------------------------------------------------------------------------------------------------*/
  public void initialize() {
    setTitle(Lang.traduci(TITOLO));
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // TOOLKIT_MODAL blocks every window of the application until the list closes, which is what
    // makes showDialog wait for the result.
    setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

    panel_total = new MyPanel(null, new BorderLayout(), null);
    getContentPane().add(panel_total);

    // pannello di ricerca ---------------------------------------------------------------------------
    panel_ricerca = new MyPanel(panel_total, BorderLayout.NORTH, null, "");
    panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
    {
      // primo pannello ---------------------------------------------------------------------------
      MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
      lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", SwingConstants.LEFT, null);
      btn_ricpuli = new MyButton(panel_ricerca_1, 12, 12, "no.png", null, "Annulla la ricerca corrente", 0);
      txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data \u00E8 necessario digitarla per intero Es.\"01/01/2000\")");
      txt_ricerca.setName("txt_ricerca");
      btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
      
      // secondo pannello --------------------------------------------------------------------------
      MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
      cmb_ricerca = new MyComboBox(panel_ricerca_2, 25, null);
      cmb_ricerca.addItem("Tutte le colonne");
      for (int x = 0; x < NAME_COLS.length; x++) {
        String tmp_namecols = NAME_COLS[x];
        // HTML tags and line breaks used in the column headers are removed, so the combo shows
        // plain text.
        tmp_namecols = tmp_namecols.replaceAll("<HTML>", "").replaceAll("<html>", "").replaceAll("</HTML>", "").replaceAll("</html>", "");
        tmp_namecols = tmp_namecols.replaceAll("<br>", " ").replaceAll("<BR>", " ");
        cmb_ricerca.addItem(tmp_namecols);
      }
      cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
    }
    table = new MyTable(panel_total, BorderLayout.CENTER, null, 0, 0, 0, 0);
    progress = new MyProgressPanel(null);
    panel_total.add(progress, BorderLayout.SOUTH);
  }

  /*------------------------------------------------------------------------------------------------------*/
  protected void finalize() {
    context.setVisible(false);
    context.dispose();
    context = null;
  }
}
