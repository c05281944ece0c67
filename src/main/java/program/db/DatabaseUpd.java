/*
 * Brings the general database and the current company's database up to the structure the program
 * expects, either through this modal dialog or through the static methods alone. check_agg
 * compares the versions stored in tabdbs with Database.DBGEN_VERSION and DBAZI_VERSION. aggiorna
 * runs aggiornaDB on each outdated database, which creates the missing tables, adds the missing
 * columns table by table and only then records the new version. For the column step, each table's
 * class is found by reflection in TABLE_PACKAGES, its CREATE_TABLE is built as a temporary table,
 * and the columns the real table lacks are copied over. In the dialog, the Aggiorna button runs
 * the same aggiorna on a SwingWorker, and the outcome reaches showDialog through the static
 * ret_agg once the dialog is disposed.
 */
package program.db;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import program.db.generali.Tabdbs;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextArea;

/**
 * Aggiornamento della struttura dei database (generale e azienda corrente) alla versione del
 * programma (Database.DBGEN_VERSION e DBAZI_VERSION, confrontate con tabdbs_version): crea le
 * tabelle mancanti con Database.creaTabelle, aggiunge le colonne che le classi delle tabelle
 * hanno in piu' e registra la nuova versione in tabdbs.
 */
public class DatabaseUpd extends JDialog
{
  private static final long serialVersionUID = 1L;
  /**
   * Kept so the anonymous listeners can pass the dialog itself to Globs.mexbox, because inside a
   * listener this refers to the listener.
   */
  private JDialog           context          = this;
  public String             progname         = "DatabaseUpd";
  private MyPanel           panel_total      = null;
  private MyButton          btn_aggiorna     = null;
  private MyButton          btn_annulla      = null;
  private MyTextArea        txa_log          = null;
  private MyProgressPanel   progress         = null;
  /**
   * Static so that showDialog can read the outcome after the constructor has returned and the
   * dialog is gone. The constructor resets it, so a result from an earlier dialog does not carry
   * over.
   */
  private static boolean    ret_agg          = false;
  /**
   * Set when Aggiorna is pressed. It only decides whether Esci shows the warning that the update
   * is mandatory.
   */
  private boolean           start_agg        = false;

  // pacchetti delle classi delle tabelle, nell'ordine di ricerca
  private static final String[] TABLE_PACKAGES = { "program.db.generali.", "program.db.aziendali.",
                                                   "program.commzinc.db.", "program.trasporti.db." };

// ********************************************************************************************
//
// Costruttore della classe
// ********************************************************************************************
  public DatabaseUpd(JFrame owner)
  {
    // Modal, so the setVisible(true) at the end blocks until dispose is called. That is what lets
    // showDialog read ret_agg straight after construction.
    super(owner, "Aggiornamento database", true);
    ret_agg = false;
    start_agg = false;

    // initialize must run before settaeventi and before txa_log is filled, because it creates the
    // buttons and the text area they use.
    initialize();
    settaeventi();
    // A database with no tabdbs row shows Globs.DEF_INT here, the value getVersion returns in that
    // case.
    txa_log.setText("Versione database generale: "+getVersion(Database.DBGEN_NAME)+" - richiesta: "+Database.DBGEN_VERSION+Globs.LINEFEED+
                    "Versione database azienda "+Globs.DB.DBAZI_NAME+": "+getVersion(Globs.DB.DBAZI_NAME)+" - richiesta: "+Database.DBAZI_VERSION+Globs.LINEFEED);

    // Centres the dialog on the screen: on a 1920x1080 screen it is placed at x=(1920-700)/2=610
    // and y=(1080-450)/2=315.
    Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
    int fWidth = 700;
    int fHeight = 450;
    setBounds((risoluzione.width-fWidth)/2, (risoluzione.height-fHeight)/2, fWidth, fHeight);
    setVisible(true);
  }

// ********************************************************************************************
//
// Ritorno TRUE se i database sono aggiornati, FALSE se l'aggiornamento non e' stato eseguito
// ********************************************************************************************
  public static boolean showDialog(JFrame owner)
  {
    // The constructor returns only once the dialog has been disposed by Esci, so ret_agg already
    // holds the outcome. It is false when the user left without updating or when the update
    // failed.
    new DatabaseUpd(owner);
    return ret_agg;
  }

// ********************************************************************************************
//
// TRUE se il database generale o quello dell'azienda corrente hanno una versione inferiore
// a quella del programma (o non sono registrati in tabdbs)
// ********************************************************************************************
  public static boolean check_agg()
  {
    // A database with no tabdbs row is compared using Globs.DEF_INT as its version.
    if (getVersion(Database.DBGEN_NAME) < Database.DBGEN_VERSION) return true;
    // The company database is checked only when one is selected, that is, when Globs.DB.DBAZI_NAME
    // is neither null nor empty.
    if (!Globs.checkNullEmpty(Globs.DB.DBAZI_NAME) && getVersion(Globs.DB.DBAZI_NAME) < Database.DBAZI_VERSION) return true;
    return false;
  }

  private static int getVersion(String dbname)
  {
    // Null means tabdbs holds no version for dbname.
    Integer version = Tabdbs.getDbVersion(dbname);
    if (version == null) return Globs.DEF_INT;
    return version;
  }

// ********************************************************************************************
//
// Aggiorna i database non aggiornati; le righe del log vanno in log. TRUE se tutto e' andato bene.
// ********************************************************************************************
  public static boolean aggiorna(ArrayList<String> log)
  {
    // Starts true, so when nothing is outdated the method reports success without touching either
    // database.
    boolean ret = true;
    if (getVersion(Database.DBGEN_NAME) < Database.DBGEN_VERSION)
    {
      ret = aggiornaDB(Database.DBGEN_NAME, Tabdbs.TYPE_GEN, Database.DBGEN_VERSION, log);
    }
    // The company database is updated only if the general one did not fail. Example: with the
    // general database stored at 3 and 4 required, and the company database at 5 with 5 required,
    // only the general one is updated and the result is that of its aggiornaDB.
    if (ret && !Globs.checkNullEmpty(Globs.DB.DBAZI_NAME) && getVersion(Globs.DB.DBAZI_NAME) < Database.DBAZI_VERSION)
    {
      ret = aggiornaDB(Globs.DB.DBAZI_NAME, Tabdbs.TYPE_AZI, Database.DBAZI_VERSION, log);
    }
    return ret;
  }

  private static boolean aggiornaDB(String dbname, int type, int version, ArrayList<String> log)
  {
    // The steps run in order: missing tables, then missing columns, then the version row. The
    // version is written only when the first two succeeded, so a failed run keeps the old version
    // and check_agg asks for the update again.
    log.add("Aggiornamento database "+dbname+" alla versione "+version);
    // tabelle mancanti
    try
    {
      // Either a false result or an SQLException from creaTabelle stops this database before any
      // column is touched.
      if (!Globs.DB.creaTabelle(dbname, null))
      {
        log.add("Errore: creazione delle tabelle del database "+dbname+" non riuscita.");
        return false;
      }
    }
    catch (SQLException e)
    {
      log.add("Errore: "+e.getMessage());
      return false;
    }

    // colonne mancanti
    Connection conn = Globs.DB.connetti(dbname, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
    // Columns are added over a separate root connection, which is opened here and closed right
    // after the table loop.
    if (conn == null)
    {
      log.add("Errore: connessione al database "+dbname+" non riuscita.");
      return false;
    }
    boolean ret = true;
    // Every table found in dbname is processed. A table with no class or no CREATE_TABLE string is
    // left untouched, and a failing table sets the result to false without stopping the others.
    ArrayList<String> tables = Globs.DB.getTablesFromDB(dbname);
    if (tables != null)
    {
      for (int x = 0; x < tables.size(); x++)
      {
        String create = getCreateTable(tables.get(x));
        if (create == null) continue;
        if (!aggiornaColonne(conn, tables.get(x), create, log)) ret = false;
      }
    }
    // Closed before the failure check, so the root connection is released on both paths.
    Globs.DB.disconnetti(conn, true);
    if (!ret) return false;

    // nuova versione del database
    DatabaseActions tab = new DatabaseActions(null, Globs.DB.CONN_DBGEN, Tabdbs.TABLE, "DatabaseUpd", true, false, false);
    tab.values.put(Tabdbs.NAME, dbname);
    tab.values.put(Tabdbs.TYPE, type);
    tab.values.put(Tabdbs.VERSION, version);
    tab.values.put(Tabdbs.DATEAGG, Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
    tab.where.put(Tabdbs.NAME, dbname);
    if (!tab.insert(Globs.DB_ALL))
    {
      log.add("Errore: registrazione della versione del database "+dbname+" non riuscita.");
      return false;
    }
    log.add("Database "+dbname+" aggiornato alla versione "+version);
    return true;
  }

  // CREATE_TABLE della classe della tabella, o null quando la tabella non ne ha una
  private static String getCreateTable(String tabname)
  {
    // A null or empty name gives null, which aggiornaDB treats as a table to skip.
    if (Globs.checkNullEmpty(tabname)) return null;
    // Only the first letter is raised, so the rest of the table name must match the class name
    // exactly: tabdoc becomes Tabdoc.
    String clsname = tabname.substring(0, 1).toUpperCase() + tabname.substring(1);
    for (int x = 0; x < TABLE_PACKAGES.length; x++)
    {
      try
      {
        // Packages are tried in order and the first class whose static CREATE_TABLE is a String
        // wins. For prodcosti, the lookup fails in program.db.generali and succeeds with
        // program.db.aziendali.Prodcosti. A missing class or field simply moves the search on to
        // the next package.
        Object create = Class.forName(TABLE_PACKAGES[x]+clsname).getField("CREATE_TABLE").get(null);
        if (create instanceof String) return (String) create;
      }
      catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {}
    }
    return null;
  }

  /*
   * Crea in una tabella temporanea dello stesso nome (che per la sessione nasconde quella reale)
   * la struttura attesa e aggiunge alla tabella reale le colonne che le mancano.
   */
  private static boolean aggiornaColonne(Connection conn, String tabname, String create, ArrayList<String> log)
  {
    // The anchored, case-insensitive pattern turns a leading CREATE TABLE IF NOT EXISTS prodcosti
    // ( into CREATE TEMPORARY TABLE prodcosti ( and leaves the rest of the statement unchanged.
    String createtmp = create.trim().replaceFirst("(?i)^CREATE TABLE( IF NOT EXISTS)?", "CREATE TEMPORARY TABLE");
    ArrayList<String> newcols = new ArrayList<String>();
    ArrayList<String> newdefs = new ArrayList<String>();
    Statement st = null;
    try
    {
      st = conn.createStatement();
      // On MySQL, a temporary table hides the real table of the same name for this session. SHOW
      // CREATE TABLE therefore returns the expected structure as the server writes it, with one
      // backtick-quoted column per line in column 2 of the result.
      st.executeUpdate(createtmp);
      ResultSet rs = st.executeQuery("SHOW CREATE TABLE `"+tabname+"`");
      String def = rs.next() ? rs.getString(2) : Globs.DEF_STRING;
      rs.close();
      // Dropped before the real columns are read and altered; otherwise getTableCols and ALTER
      // TABLE would act on the temporary table.
      st.executeUpdate("DROP TEMPORARY TABLE `"+tabname+"`");
      String[] lines = def.split("\n");
      for (int x = 0; x < lines.length; x++)
      {
        String line = lines[x].trim();
        // Only column lines start with a backtick. PRIMARY KEY, KEY and the closing engine line
        // are skipped, so indexes are never compared or added.
        if (!line.startsWith("`")) continue;
        if (line.endsWith(",")) line = line.substring(0, line.length()-1);
        // Example: the line `prodcosti_note` varchar(256) DEFAULT '', gives the name
        // prodcosti_note and a definition without the trailing comma.
        newcols.add(line.substring(1, line.indexOf('`', 1)));
        newdefs.add(line);
      }
      ArrayList<String> cols = Globs.DB.getTableCols(conn, tabname);
      // With no column list for the real table, nothing is added and the table counts as done.
      if (cols == null) return true;
      for (int x = 0; x < newcols.size(); x++)
      {
        boolean trovata = false;
        for (int y = 0; y < cols.size(); y++)
        {
          // Names are compared ignoring case. A column that already exists is never altered, even
          // if its type differs from the expected one.
          if (cols.get(y).equalsIgnoreCase(newcols.get(x))) { trovata = true; break; }
        }
        if (trovata) continue;
        // Each missing column is added with the server's own definition text. Columns added before
        // a later failure stay in the table.
        st.executeUpdate("ALTER TABLE `"+tabname+"` ADD COLUMN "+newdefs.get(x));
        log.add("Tabella "+tabname+": aggiunta la colonna "+newcols.get(x));
      }
    }
    catch (SQLException e)
    {
      // An SQL error stops only this table and returns false, which makes aggiornaDB withhold the
      // new version.
      log.add("Errore tabella "+tabname+": "+e.getMessage());
      return false;
    }
    finally
    {
      // A failure while closing the statement is only printed and does not change the result.
      try { if (st != null) st.close(); } catch (SQLException e) { e.printStackTrace(); }
    }
    return true;
  }

// ********************************************************************************************
//
// Settaggio degli eventi per la gestione della form
// ********************************************************************************************
  public void settaeventi()
  {
    // The update runs at most once per dialog: Aggiorna is never re-enabled. Esci stays disabled
    // until the worker finishes, which together with DO_NOTHING_ON_CLOSE keeps the dialog open
    // during the update.
    btn_aggiorna.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // From here on, Esci closes the dialog without the mandatory-update warning.
        start_agg = true;
        btn_annulla.setEnabled(false);
        btn_aggiorna.setEnabled(false);
        progress.setmex(1, "Aggiornamento database in corso...");
        // aggiorna runs off the event thread so the dialog keeps painting. Its log lines are
        // published only after it returns, so they all appear together at the end.
        new SwingWorker<Boolean, String>()
        {
          @Override
          protected Boolean doInBackground()
          {
            ArrayList<String> log = new ArrayList<String>();
            boolean ret = aggiorna(log);
            for (int x = 0; x < log.size(); x++) publish(log.get(x));
            return ret;
          }
          @Override
          protected void process(java.util.List<String> rows)
          {
            // Runs on the event thread and may receive several published lines in one call.
            for (int x = 0; x < rows.size(); x++) txa_log.append(rows.get(x)+Globs.LINEFEED);
          }
          @Override
          protected void done()
          {
            // An exception from the background work counts as a failed update.
            try { ret_agg = get(); }
            catch (InterruptedException | ExecutionException ex) { ret_agg = false; }
            progress.setmex(1, ret_agg ? "Aggiornamento completato." : "Aggiornamento non riuscito.");
            btn_annulla.setEnabled(true);
          }
        }.execute();
      }
    });

    btn_annulla.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Leaving without pressing Aggiorna shows the warning and then closes anyway, with ret_agg
        // still false.
        if (!start_agg)
        {
          Globs.mexbox(context, "Errore", "Aggiornamento del database obbligatorio.\n\nFinche' non viene eseguito, non sara' possibile utilizzare le procedure.", JOptionPane.ERROR_MESSAGE);
        }
        dispose();
      }
    });
  }

// ********************************************************************************************
//
// Inizializzazione della form
// ********************************************************************************************
  public void initialize()
  {
    setResizable(true);
    // TOOLKIT_MODAL blocks every window of the application, not only the owner.
    setModalityType(java.awt.Dialog.ModalityType.TOOLKIT_MODAL);
    // The window's close button does nothing, so Esci is the only way out.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    panel_total = new MyPanel(null, new BorderLayout(), null);
    getContentPane().add(panel_total);

    // nord
    MyPanel panel_north = new MyPanel(panel_total, BorderLayout.NORTH, null, null);
    panel_north.setLayout(new BoxLayout(panel_north, BoxLayout.PAGE_AXIS));
    String message = "<HTML><FONT COLOR=RED><B>La struttura del database non corrisponde alla versione del programma,<br>";
    message += "per procedere con l'aggiornamento premere il bottone aggiorna.</B></FONT></html>";
    MyPanel panel_message = new MyPanel(panel_north, new FlowLayout(FlowLayout.LEFT,5,5), null);
    new MyLabel(panel_message, 0, 0, message, Integer.valueOf(javax.swing.SwingConstants.LEFT), null);

    progress = new MyProgressPanel(panel_north);

    // centro
    MyPanel panel_center = new MyPanel(panel_total, BorderLayout.CENTER, null, "Log aggiornamento");
    panel_center.setLayout(new BoxLayout(panel_center, BoxLayout.PAGE_AXIS));
    txa_log = new MyTextArea(panel_center, 100, 10, 0, "");
    txa_log.setLineWrap(false);

    // sud
    MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.RIGHT,5,5), null);
    btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Esci", null, 20);
    btn_aggiorna = new MyButton(panel_tasti, 1, 15, "sync.png", "Aggiorna", null, 0);
  }
}
