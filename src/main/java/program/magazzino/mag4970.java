/*
 * Imports article rows from a file through a chosen import layout and turns them into warehouse
 * documents of one document type for one subject, then lets the user print them. The constructor
 * opens conn, setGestClass builds the Gest_* managers for TESDOC_CODE, initialize and settaeventi
 * build and wire the form, and settaPredef fills in defaults. gendoc checks the input with
 * checkDati and runs a SwingWorker that fills gestmag row by row, splits documents at
 * Gest_Mag.MAX_MOVMAG_ROWS and writes each one through temp_conn. stampa reads back the documents
 * listed in vett_tesdoc_print and numdocs and feeds them to Print_Export.
 */
package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Parapps;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.provvigioni.Gest_Provv;
import java.awt.Component;
import java.util.Calendar;
import program.base.GlobsBase;
import program.db.aziendali.Clifor;
import program.db.generali.Flussi;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdoc;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Anapro;
import program.db.aziendali.Giacen;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.globs.Popup_Password;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Effett;
import program.db.aziendali.Varind;
import program.globs.ConvColumn;
import program.globs.Popup_Export;
import program.vari.Main;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;

/**
 * Form that extends the shared Application base, whose txt_vett, btn_vett, cmb_vett, lbl_vett,
 * chk_vett and pnl_vett maps hold the named widgets that every method here looks up by key. Most
 * fields below are shared between the form thread and the two SwingWorker tasks built in gendoc
 * and stampa, so they are read and replaced from several places.
 */
public class mag4970 extends Application {

  private static final long serialVersionUID = 1L;

  /**
   * Program key passed to Lis_Form, to the price-list chooser and to Tabprot.getLastCurrProt when
   * reading the document protocol.
   */
  private String progname = "mag4970";

  /**
   * Company database connection opened in the constructor. It is used for lookups, protocol reads,
   * record locks and Tabprot updates, and is closed in finalize.
   */
  public Connection conn = null;
    /**
     * Connection that documents are written into and printed from. gendoc either opens a separate
     * root connection that holds temporary tables, when stampaprouff is at index 0, or points it
     * at conn, when stampaprouff is at index 1.
     */
    private Connection temp_conn = null;
  /**
   * Statement on temp_conn. During printing it is replaced by each PreparedStatement, so the
   * cancel button can call st.cancel on the query that is running.
   */
  private Statement st = null;

  /**
   * Registered on the data fields through baseform.setDatiFocus in settaeventi, so leaving a field
   * refreshes the dependent values.
   */
  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * Both lists are filled in the constructor from gl.confapp. When a list is null or empty,
   * setGestClass and the document list button apply no restriction of that kind.
   */
  private ArrayList<Integer> vett_docgen_typesogg = null; // tipi soggetto ammessi nella lista dei documenti destinazione
  private ArrayList<Integer> vett_docgen_typedoc = null; // tipi documento ammessi nella lista dei documenti destinazione

  private String WHERE = "";

  /**
   * Label text for the subject field, chosen in setGestClass from TESDOC_TYPE: "Fornitore" for 1,
   * "Cliente" for 0 and "Soggetto" otherwise.
   */
  private String DESC_CLIFOR = "Soggetto";

  /**
   * Code of the document type to generate. It stays empty until a code is accepted, and settaText
   * rebuilds the managers whenever it changes.
   */
  private String TESDOC_CODE = "";
  /**
   * Taken from causmag_typesogg in setGestClass. The value 2 means no subject: the subject field
   * is disabled and no subject record is read.
   */
  private Integer TESDOC_TYPE = 2; // type documento generato
  /**
   * Last document date seen by MyFocusListener, so the protocol numbers are recomputed only when
   * the date really changes.
   */
  private String save_dtdocdest = Globs.DEF_STRING;

  /**
   * One key map per document written by the last gendoc run, in write order. stampa walks it to
   * print each document.
   */
  private ArrayList<MyHashMap> vett_tesdoc_print = null;
  /**
   * Maps a document code to a row that holds the protocol code, the current number
   * (tabprot_lastprot) and the layout code and progressive. gendoc advances the number for each
   * split document, done saves it, freeLockProt derives lock keys from it and stampa reads the
   * layout from it.
   */
  private MyHashMap numdocs = null;
  /**
   * Import layout code. It is chosen with btn_flusso or restored from parapps in settaPredef, and
   * checkDati refuses to run while it is null or empty.
   */
  private String flussi_code = null;

  // Responsabile dell'apertura del Browser del file system
  private JFileChooser fc = new JFileChooser();

  // Componenti personalizzati
  private MyButton btntbpers_gendoc = null;
  /**
   * Opens the list of import layouts for this application, see settaeventi.
   */
  private MyButton btn_flusso = null;
  /**
   * Shows the chosen layout as "code - description".
   */
  private MyLabel lbl_flusso = null;
  /**
   * Opens the file chooser fc for the file to import.
   */
  private MyButton btn_sfoglia = null;
  /**
   * Holds the file path. checkDati requires it to be non-empty, and impDocAscii reads the file
   * from it.
   */
  private MyLabel lbl_pathfile = null;
  /**
   * Description of the accepted document type, cleared when the code is rejected.
   */
  private MyLabel lbl_codedocdest_des = null;
  private MyLabel lbl_cliforiniz_des = null;

	// componenti per il tab "Riferimento prezzi"
	private MyTableInput tablerifprez = null;
  /**
   * Moves the selected priority row up, which changes the order getValUnit tries the price sources
   * in.
   */
  private MyButton btn_rifprez_up = null;
  /**
   * Moves the selected priority row down.
   */
  private MyButton btn_rifprez_dw = null;

  /**
   * Choice index maps to a sort column in getOrderByCol: 0 none, 1 tesdoc_cliforcode, 2
   * clifor_ragsoc.
   */
  private String[] ORDERBY_ITEMS = {
			"Nessun Ordinamento",
			"Codice soggetto",
			"Ragione sociale"
	};

  /**
   * Standard form frame that owns the toolbar, progress bar, tabs and the stato_dati flag read by
   * settaStato and setPardocAbil.
   */
  public Lis_Form baseform = null;

  /**
   * Created anew on each stampa call and shared with its worker, which writes result sets and page
   * data into it.
   */
  private Print_Export export = null;

  // Classi di gestione usate per i documenti di magazzino
  public Gest_Mag gestmag = null;
  public Gest_Cont gestcon = null;
  public Gest_Eff gesteff = null;
  public Gest_Provv gestprovv = null;

    /**
     * Rebuilds the four managers for TESDOC_CODE and checks the document type against the
     * restriction lists. On a failed check it nulls every manager and returns, so callers must
     * test gestmag for null. Otherwise it sets the subject label and picks the print layout, then
     * applies the field rules in setPardocAbil.
     */
    private void setGestClass() {
        gesteff = new Gest_Eff(this.conn, this.context, this.gl.applic);
        gestprovv = new Gest_Provv(this.conn, this.context, this.gl.applic);
        gestcon = new Gest_Cont(this.conn, this.context, this.gl, TESDOC_CODE);
        gestmag = new Gest_Mag(this.conn, this.context, this.gl, TESDOC_CODE);
        // The layout chosen for the previous document type is cleared before a new one is picked,
        // so a rejected type leaves no stale layout in the toolbar.
        if (baseform != null && baseform.getToolBar() != null) {
            // Reset
            baseform.getToolBar().coordi_code = "";
            baseform.getToolBar().coordi_progr = "";
            baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
        }
        // A code was typed but no tabdoc record exists for it. Focus goes back to the code field
        // so the user can retype it.
        if (TESDOC_CODE != null && !TESDOC_CODE.isEmpty() && gestmag.tabdoc == null) {
      if (txt_vett.get("codedocdest") != null) {
        txt_vett.get("codedocdest").requestFocusInWindow();
      }
      Globs.mexbox(context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
      gesteff = null;
      gestprovv = null;
      gestcon = null;
      gestmag = null;
      return;
        }
        // Since && binds tighter than ||, the type is rejected when the document-type list is
        // non-empty and lacks tabdoc_typedoc, or when the subject-type list is non-empty and lacks
        // causmag_typesogg.
        if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0 && !vett_docgen_typedoc
                .contains(gestmag.tabdoc.getInt("tabdoc_typedoc")) || vett_docgen_typesogg != null && vett_docgen_typesogg
                .size() > 0 && !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg"))) {
      if (txt_vett.get("codedocdest") != null) {
        txt_vett.get("codedocdest").requestFocusInWindow();
      }
      Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
      gesteff = null;
      gestprovv = null;
      gestcon = null;
      gestmag = null;
      return;
    }
        // When causmag is missing, TESDOC_TYPE keeps its previous value, which starts at 2.
        if (gestmag.causmag != null) {
      TESDOC_TYPE = gestmag.causmag.getInt("causmag_typesogg");
    }
        if (TESDOC_TYPE == 1) {
      DESC_CLIFOR = "Fornitore";
        } else if (TESDOC_TYPE == 0) {
      DESC_CLIFOR = "Cliente";
    } else {
      DESC_CLIFOR = "Soggetto";
    }
        // The label exists only after initialize, and the constructor calls this method before
        // that.
        if (lbl_vett.get("cliforiniz") != null) {
      lbl_vett.get("cliforiniz").setText(DESC_CLIFOR);
    }
        if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc
                .getString("pardoc_coordilist").isEmpty()) {
            // pardoc_coordilist holds entries split on "~", each being "code-progr" with the
            // progressive optional. For example "AA-1~BB" gives the entries AA with progressive 1
            // and BB with none.
            String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
            if (vett_layouts != null && vett_layouts.length > 0) {
                boolean exist_parapps = false;
                String[] tmp_layouts_key = null;
                // The parapps record keyed by application plus "-" plus document code keeps the
                // last layout chosen for this document type, as TBListener saves it.
                MyHashMap parapps = Parapps.findrecord(this.gl.applic + "-" + txt_vett.get("codedocdest").getText());
                // A saved layout is used only when its code matches the code part of one of the
                // listed entries. If none matches, the values set just below are overwritten by
                // the first entry.
                if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
                    for (int x = 0; x < vett_layouts.length; x++) {
                        tmp_layouts_key = vett_layouts[x].split("-", -1);
                        if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
                            exist_parapps = true;
                            break;
                        }
                    }
                    baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
                    baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
                }
                // Fallback: the first listed entry, with its progressive when one is given after
                // the dash.
                if (!exist_parapps) {
                    tmp_layouts_key = vett_layouts[0].split("-", -1);
                    baseform.getToolBar().coordi_code = tmp_layouts_key[0];
                    baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
                    if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
                        baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
                    }
                }
                // The header is looked up with the progressive first. When that finds nothing, the
                // lookup is repeated with the layout code alone.
                ResultSet coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, baseform.getToolBar()
                        .coordi_progr);
                if (coordi == null) {
                    coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, null);
                }
                // Shown when no header is found, so the label never keeps a previous description.
                baseform.getToolBar().coordi_desc = Globs.STR_NODATA;
                if (coordi != null) {
                    try {
                        baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");
                        coordi.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform
                        .getToolBar().coordi_desc + "</html>");
            }
        }
        // Runs last because it needs tabdoc, pardoc and causmag of the managers just built.
        setPardocAbil();
    }

    /**
     * Maps each of three pardoc flags to the visibility and state of one panel: 0 is visible and
     * follows baseform.stato_dati, 1 is visible and locked, 2 is hidden. For any other value the
     * panel takes the visible and enabled values left by the previous flag, or true and true for
     * the first panel.
     */
    private void setPardocAbil() {
        if (gestmag.tabdoc != null && gestmag.pardoc != null && gestmag.causmag != null) {

            boolean visible = true;
            boolean enabled = true;

            if (gestmag.pardoc.getInt("pardoc_abilregcon") == 0) { // Abilitata la data di registrazione
                visible = true;
                enabled = baseform.stato_dati;
            } else if (gestmag.pardoc.getInt("pardoc_abilregcon") == 1) { // Bloccata la data di registrazione
                visible = true;
                enabled = false;
            } else if (gestmag.pardoc.getInt("pardoc_abilregcon") == 2) {// Nascondo la data di registrazione
                visible = false;
                enabled = true;
            }

            pnl_vett.get("dtregdocdest").setVisible(visible);
            Globs.setPanelCompEnabled(pnl_vett.get("dtregdocdest"), enabled);

            if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 0) { // Abilitata la data di competenza
                visible = true;
                enabled = baseform.stato_dati;
            } else if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 1) { // Bloccata la data di competenza
                visible = true;
                enabled = false;
            } else if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 2) {// Nascondo la data di competenza
                visible = false;
                enabled = true;
            }

            pnl_vett.get("dtcompetenza").setVisible(visible);
            Globs.setPanelCompEnabled(pnl_vett.get("dtcompetenza"), enabled);

            if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 0) { // Abilitata il protocollo iva
                visible = true;
                enabled = baseform.stato_dati;
            } else if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 1) { // Bloccata il protocollo iva
                visible = true;
                enabled = false;
            } else if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 2) {// Nascondo il protocollo iva
                visible = false;
                enabled = true;
            }

            pnl_vett.get("numivadocdest").setVisible(visible);
            Globs.setPanelCompEnabled(pnl_vett.get("numivadocdest"), enabled);

            // se ho la tab sulla sezione disabilitata mi sposto sulla prima enabilitata
            if (baseform.tabbedpane != null && !baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex())) {
                for (int count_tabs = 0; count_tabs < baseform.tabbedpane.getTabCount(); count_tabs++) {
                    if (baseform.tabbedpane.isEnabledAt(count_tabs)) {
                        baseform.tabbedpane.setSelectedIndex(count_tabs);
                        break;
                    }
                }
            }
        }
    }

    // Aggiorna il numero protocollo documento e il numero protocollo iva
    private void aggiorna_numprot() {
        // Proposes the next document number from the document protocol for the year of dtdocdest.
        // It then proposes the next VAT number from the VAT register linked through the accounting
        // causal, for the year of dtregdocdest. When accounting is off, or any link is missing,
        // the VAT field gets 1.
        if (gestmag != null && gestmag.tabdoc != null) {
            MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"),
                    Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
            // tabprot_typenum 2 leaves the number field as typed. The same value is skipped in
            // settaPredef and in the numbering check of checkDati.
            if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2) && txt_vett.get("numdocdest").isVisible()) {
                txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
            }
            // Default written when accounting is off or any lookup below fails.
            Integer numregiva = 1;
            if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
                MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString(
                        "tabdoc_codecauscon")));
                if (causcon != null) {
                    MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString(
                            "causcon_codregiva")));
                    if (tabregiva != null) {
                        String codregiva = causcon.getString("causcon_codregiva");
                        String protregiva = tabregiva.getString("tabregiva_protfatt");
                        // Document type 7 uses the register's tabregiva_protncred protocol instead
                        // of tabregiva_protfatt.
                        if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
                            protregiva = tabregiva.getString("tabregiva_protncred");
                        }
                        if (protregiva != null && !protregiva.isEmpty()) {
                            // The VAT protocol is read by the year of the registration date, not
                            // of the document date, and with the application key instead of
                            // progname.
                            tabprot = Tabprot.getLastCurrProt(context, conn, this.gl.applic, protregiva, Globs.getCampoData(
                                    1, txt_vett.get("dtregdocdest").getDateDB()), null);
                            if (tabprot != null) {
                                numregiva = tabprot.getInt("tabprot_currprotint");
                            }
                            // If the protocol number is already taken in the register, the number
                            // comes from Gest_Cont.getLastNumIvamov instead.
                            if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(),
                                    numregiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
                                numregiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(),
                                        gestmag.tabdoc.getInt("tabdoc_typedoc"));
                            }
                        } else {
                            // Each missing link only warns. The field still receives the default 1
                            // at the end.
                            Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verr\u00e0 eseguita nessuna " +
                                            "registrazione contabile.",
                                    JOptionPane.WARNING_MESSAGE);
                        }
                    } else {
                        Globs.mexbox(context, "Attenzione", "Tabella registri iva inesistente, non verr\u00e0 eseguita nessuna " +
                                        "registrazione contabile.",
                                JOptionPane.WARNING_MESSAGE);
                    }
                } else {
                    Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verr\u00e0 eseguita nessuna " +
                            "registrazione contabile.", JOptionPane.WARNING_MESSAGE);
                }
            }
            txt_vett.get("numivadocdest").setText(numregiva.toString());
        }
    }

    /**
     * At stampaprouff index 0, temp_conn is the separate root connection whose session owns the
     * temporary tables, so disconnecting it discards every document written to them. At index 1
     * nothing is undone here. done in both workers calls this, and so do the stampa error paths.
     */
    public void annulla_documenti()
  {
        if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
            Globs.DB.disconnetti(temp_conn, false);
    }
  }

    // Costruttore
    public mag4970(Gest_Lancio gl, String args) {
        // Richiede la connessione al database
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        // Without a connection the form is left unbuilt, and none of the later steps run.
        if (conn == null) {
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Setta i riferimenti globali
        this.gl = gl;
        // TESDOC_CODE is still empty here and the widgets do not exist yet, so this first call
        // only builds managers for no document. The real document is loaded when settaPredef
        // reaches settaText.
        setGestClass();
        // Istanzia la gestione dei colori
        gc = new Gest_Color(gl.applic);
        // Crea variabili e widget e gli attribuisce proprieta e caratteristiche
        initialize();
        // Colours are applied after initialize because they need the components that initialize
        // creates.
        gc.setComponents(this);
        // Attiva le ascolto su componenti
        settaeventi();

        // Runs before the restriction lists below are read, so the default document from
        // abildocs_docpredef is not checked against them at this point.
        settaPredef();

        if (gl.confapp != null) {
            // Each entry value is expected to be a list of String arrays whose first element is a
            // whole number. A non-numeric element throws NumberFormatException out of the
            // constructor.
            for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
                    vett_docgen_typedoc = new ArrayList<Integer>();
                    ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
                    for (int x = 0; x < tmp_vett.size(); x++) {
                        vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
                    }
                } else if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
                    vett_docgen_typesogg = new ArrayList<Integer>();
                    ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
                    for (int x = 0; x < tmp_vett.size(); x++) {
                        vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
                    }
                }
            }
        }
  }
    
    
    /**
     * Fills the defaults: the proposed number, today's date in the three date fields, index 1 of
     * stampaprouff, the last import layout and file path, and an unselected price-priority table.
     * It then loads the default document code through settacampi and refreshes the protocol
     * numbers.
     */
    @Override
    public void settaPredef()
    {
        
        // Starts at 1. It becomes the protocol's current number, or DEF_INT when tabprot_typenum
        // is 2, in which case the field is left untouched.
        Integer numdocdest = 1;
        MyHashMap tabprot = null;
        
        if (gestmag != null && gestmag.tabdoc != null)
        {
           tabprot = Tabprot.getLastCurrProt(
            context,
            conn,
            progname,
            gestmag.tabdoc.getString("tabdoc_codeprot"),
            Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
            gestmag.tabdoc.getString("tabdoc_code"));
           
           if (tabprot != null)
           {
               if (!tabprot.getInt("tabprot_typenum").equals(2))
               {
                   numdocdest = tabprot.getInt("tabprot_currprotint");
               }
               else numdocdest = Globs.DEF_INT;
           }
        }
        
        String datecur = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
        // Each visible date field gets today's date in display format. A field hidden by
        // setPardocAbil keeps its value.
        datecur = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

        if (txt_vett.get("dtdocdest").isVisible())
            txt_vett.get("dtdocdest").setMyText(datecur);

        if (txt_vett.get("numdocdest").isVisible())
        {
            if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2))
                txt_vett.get("numdocdest").setMyText(numdocdest.toString());
        }
        
        if (txt_vett.get("dtregdocdest").isVisible())
            txt_vett.get("dtregdocdest").setMyText(datecur);
        
        if (txt_vett.get("dtcompetenza").isVisible())
            txt_vett.get("dtcompetenza").setMyText(datecur);
        
        // Index 1 is the mode that writes into the company tables, updates stock and advances the
        // protocol. Index 0 writes only to temporary tables.
        if (cmb_vett.get("stampaprouff").isVisible())
            cmb_vett.get("stampaprouff").setSelectedIndex(1);
        
        // Restores the layout and file path that btn_flusso and btn_sfoglia saved in parapps under
        // the application key.
        if (gl != null && gl.parapps != null)
        {
            if (!gl.parapps.getString("parapps_layout").isEmpty())
            {
                MyHashMap flussi = DatabaseActions.getMyHashMapFromRS(Flussi.findrecord(gl.parapps.getString("parapps_layout"), gl.applic, 0, 0, 0));
                if (flussi != null)
                {
                    flussi_code = flussi.getString("flussi_code");
                    lbl_flusso.setText(flussi_code+" - "+flussi.getString("flussi_descript"));
                }
            }
            
            if (!gl.parapps.getString("parapps_pathfile").isEmpty())
                lbl_pathfile.setText(gl.parapps.getString("parapps_pathfile"));    
        }
        
        // The table is rebuilt with one row per GlobsBase.VALPREZZO_ITEMS entry, and rifprez_idx
        // keeps the original position. getValUnit reads indices 0 to 4 from stock data and 5 to 9
        // from a price list.
        tablerifprez.getStdModel().delAllRow();
        
        for (int x=0; x<GlobsBase.VALPREZZO_ITEMS.length; x++)
        {
            MyHashMap row = new MyHashMap();
            row.put("rifprez_idx", x);
            row.put("rifprez_sel", false);
            row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
            row.put("rifprez_codlis", Globs.DEF_STRING);
        
            tablerifprez.getStdModel().addRow(null, row);
        }
        
        // init is called once after all rows are added.
        tablerifprez.getStdModel().init();
            
        // Campi indispensabili per il check dei requisiti del documento
        if (gestmag != null && gestmag.abildocs_app != null)
            txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));        

        this.settacampi(Globs.MODE_NOPRINT, true);
        
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
        
        // Runs after settacampi so that it uses the managers of the default document.
        aggiorna_numprot();
    }
    
    
    /**
     * Returns the extra sort column for stampa, which appends it after movmag_riga. Choice 2 gives
     * "movmag_riga,clifor_ragsoc", and choice 0 gives an empty string, which leaves only
     * movmag_riga.
     */
    public String getOrderByCol()
    {
        String col = "";
        
        if (cmb_vett.get("printorder").getSelectedIndex() == 0)
        {
            col = "";
        }
        else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
        {
            col = "tesdoc_cliforcode";
        }
        else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
        {
            col = "clifor_ragsoc";
        }
        
        return col;
    }
    
    
    /**
     * Enables every text field, button and combo according to baseform.stato_dati, then forces the
     * subject field and its button off when TESDOC_TYPE is null or 2, since such documents take no
     * subject.
     */
    @Override
    public void settaStato()
    {
       
       // Abilitazione/disabilitazioni campi e bottoni
       for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
          entry.getValue().setEnabled(baseform.stato_dati);

       for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
          entry.getValue().setEnabled(baseform.stato_dati);
       
       for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
          entry.getValue().setEnabled(baseform.stato_dati);
       
        if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2)
        {
            txt_vett.get("cliforiniz").setEnabled(false);
            btn_vett.get("cliforiniz").setEnabled(false);               
        }
    }
    
    
    /**
     * Refreshes dependent values after a field changes. A null component means refresh everything,
     * which is how settacampi calls it.
     */
    @Override
    public void settaText(Component comp)
    {
        
        if (comp == null || (comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged()))
        {
            if (!txt_vett.get("codedocdest").getText().isEmpty())
            {
                // The managers are rebuilt only when the code differs from TESDOC_CODE, ignoring
                // case, so leaving the field unchanged costs no reload.
                if (TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText()))
                {
                    TESDOC_CODE = txt_vett.get("codedocdest").getText();

                    // The order matters: settaStato and aggiorna_numprot read TESDOC_TYPE and
                    // gestmag, which setGestClass has just replaced.
                    this.setGestClass();
                    this.settaStato();
                    this.aggiorna_numprot();

                    // gestmag is null when setGestClass rejected the code. Both that case and a
                    // failed requirement check clear the code, the field and the description.
                    if (gestmag != null && gestmag.checkRequisitiDoc(true))
                    {
                        txt_vett.get("codedocdest").setText(TESDOC_CODE);
                        lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
                    }
                    else
                    {
                        TESDOC_CODE = "";
                        txt_vett.get("codedocdest").setText("");
                        lbl_codedocdest_des.setText("");
                    }
                }
            }
            else
            {
                lbl_codedocdest_des.setText("");
            }
        }
        
        // Fills lbl_cliforiniz_des from the subject record that matches TESDOC_TYPE and the typed
        // code.
        if (comp == null || (comp.equals(txt_vett.get("cliforiniz")) && txt_vett.get("cliforiniz").isTextChanged()))
        {
           Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforiniz"), lbl_cliforiniz_des, null);
        }
    }
    
    /**
     * Applies the open mode through baseform.setOpenMode. The field states are always refreshed,
     * but the text refresh runs only when setOpenMode succeeds.
     */
    @Override
    public void settacampi(int openmode, boolean settaval)
    {
        if (baseform == null)
            return;
            
	boolean ret = baseform.setOpenMode(openmode, settaval);
		
        if (!ret)
        {
            settaStato(); 
            return;
        }
       
        settaStato();
        settaText(null);
    }
    
    
    /**
     * The form has no record key to check, so this always passes.
     */
    @Override
    public Boolean checkChiavi()
    {
        return true;
    }
    
    
    /**
     * Checks the input in order and stops at the first failure, showing a message and moving focus
     * to the field at fault. The checks are layout, file, document code and its requirements,
     * dates, business year, subject, numbering, and finally that the new document key is free.
     */
    @Override
    public Boolean checkDati()
    {
        
        if (Globs.checkNullEmpty(flussi_code))
        {
            Globs.mexbox(context, "Attenzione", "Selezionare un tracciato valido!", JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(btn_flusso);
            return false;
        } 
        
        if (lbl_pathfile.getText().isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Selezionare un file valido!", JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(btn_sfoglia);
            return false;
        } 

        if (txt_vett.get("codedocdest").getText().isEmpty())
        {
            Globs.mexbox(context, "Attenzione", "Codice documento da generare obbligatorio!", JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("codedocdest"));
            return false;
        }
        else if (!gestmag.checkRequisitiDoc(false))
        {
            baseform.setFocus(txt_vett.get("codedocdest"));
            return false;
        }
        else
        {
            // The registration date may equal the document date but not come before it.
            Calendar dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
            Calendar dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());
            if (dtdocdest.compareTo(dtregdocdest) > 0)
            {
                Globs.mexbox(context, "Data di registrazione contabile", "Data di registrazione contabile non può essere precedente a data documento da generare!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("dtregdocdest"));
                return false;
            }

            // Controllo se è consentito registrare con esercizi precedenti e successivi
            if (gestcon != null && gestcon.tabregiva != null && (!Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest"))))
            {
                if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1))
                {
                    Object[] opt =
                    {
                        "    Si    ",
                        "    No    "
                    };

                    int retmsg = Globs.optbox(context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);

                    if (retmsg != 0)
                    {
                        baseform.setFocus(txt_vett.get("dtregdocdest"));
                        return false;
                    }
                }

                else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2))
                {
                    Globs.mexbox(context, "Attenzione", "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
                    baseform.setFocus(txt_vett.get("dtregdocdest"));
                    return false;
                }
            }
            // Fine controllo per anni di esercizio precedente/successivo

            if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2) && txt_vett.get("cliforiniz").getInt().equals(0))
            {
                Globs.mexbox(context, "Attenzione", "Il codice "+DESC_CLIFOR+" non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
                baseform.setFocus(txt_vett.get("cliforiniz"));
                return false;
            }
            
            // Controllo per possibile doppia numerazione
            
            MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
                    
            // Without the document protocol, the numbering check and the later lock key cannot be
            // built, so the run stops.
            if (tabprot == null)
            {
               Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione documento di destinazione!", JOptionPane.ERROR_MESSAGE);
               return false;
            }

            // Protocol types 2 and 3 skip the comparison below.
            if (!tabprot.getInt("tabprot_typenum").equals(2) && !tabprot.getInt("tabprot_typenum").equals(3))
            {
                // DEF_INT marks the VAT number as not computed, so it takes no part in the
                // comparison.
                Integer checknumiva = Globs.DEF_INT;
                // The expected number is the last used plus one: with tabprot_lastprot 41, the
                // field should hold 42.
                Integer checknumdoc = tabprot.getInt("tabprot_lastprot")+1;
                
                // The VAT number is derived the same way aggiorna_numprot derives it, so the two
                // agree when nothing has changed in between.
                if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab"))
                {
                    MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));
                    if (causcon != null)
                    {
                        MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
                        if (tabregiva != null)
                        {
                            String codregiva = causcon.getString("causcon_codregiva");
                            String protregiva = tabregiva.getString("tabregiva_protfatt");
                            if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7))
                                protregiva = tabregiva.getString("tabregiva_protncred");
                            
                            if (protregiva != null && !protregiva.isEmpty())
                            {
                                tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
                                if (tabprot != null)
                                    checknumiva = tabprot.getInt("tabprot_currprotint");

                                if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), checknumiva, gestmag.tabdoc.getInt("tabdoc_typedoc")))
                                    checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
                                
                            }
                        }
                    }
                }
                
                
                // Asks the user only when the document number differs, or when a computed VAT
                // number differs from the typed one.
                if (!checknumdoc.equals(txt_vett.get("numdocdest").getInt()) || (!checknumiva.equals(Globs.DEF_INT) && !checknumiva.equals(txt_vett.get("numivadocdest").getInt())))
                {
                    String mex = "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n"+
                                  " Protocolli attuali: \n"+
                                  "   Protocollo documento: "+checknumdoc+" - "+
                                  "Protocollo iva: "+checknumiva+"\n\n"+
                                  " Protocolli impostati: \n"+  
                                  "   Protocollo documento: "+txt_vett.get("numdocdest").getInt()+" - "+
                                  "Protocollo iva: "+txt_vett.get("numivadocdest").getInt()+"\n\n"+
                                  "Selezionare l'azione da eseguire:\n";

                    Object[] opt = { "   Continua con i protocolli attuali   " , "   Continua con i protocolli impostati   ", "   Modifica   " };
                    // Choice 0 reloads the current numbers into the fields, choice 1 keeps the
                    // typed ones, and choice 2 stops the run so the fields can be edited.
                    int retmsg = Globs.optbox(context, "Attenzione", mex , JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[2]);            
                    if (retmsg == 2) 
                    {   
                        return false;
                    }
                    else if (retmsg == 0)
                    {
                        aggiorna_numprot();
                    }
                }
            }

            // Fine controllo per possibile doppia numerazione
            
            MyHashMap keys = new MyHashMap();
            // The same code, date, number and empty group are used later as the first document's
            // key, so check_newdoc tests the exact key that will be written.
            keys.put("tesdoc_code", txt_vett.get("codedocdest").getText());
            keys.put("tesdoc_date", txt_vett.get("dtdocdest").getDateDB());
            keys.put("tesdoc_num", txt_vett.get("numdocdest").getInt());
            keys.put("tesdoc_group", Globs.DEF_STRING);

            if (!gestmag.check_newdoc(keys))
            {
                baseform.setFocus(txt_vett.get("dtdocdest"));
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Builds WHERE from gl.fixkeys, one "column operator 'value'" term per entry. For document
     * type 7 with a subject it adds an OR on anapro_fornabit_1 and anapro_fornabit_2. For example
     * a fixed key anapro_code "=" X yields " WHERE anapro_code = 'X'". It returns ret_filters,
     * which stays empty.
     */
    public String setta_filtri(ArrayList<String> sel_filters)
    {
        String tmp_where = "";
        String ret_filters = "";
        WHERE = "";
            
        /**** fissi ****/
        if (gl.fixkeys != null)
        {
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet())
            {
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
                for (int x=0; x<tmp_vett.size(); x++)
                {
                    WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
                }
            }
        }
        
        // Applies only to document type 1 and only when a subject code is set.
        if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1) && !txt_vett.get("cliforiniz").getInt().equals(Globs.DEF_INT))
            WHERE += " @AND (anapro_fornabit_1 = "+txt_vett.get("cliforiniz").getInt()+" OR anapro_fornabit_2 = "+txt_vett.get("cliforiniz").getInt()+")";
        
        // Only the first placeholder becomes WHERE, so the clause stays valid whatever term comes
        // first.
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        
        return ret_filters;
    }

	/*********************************************
	 * Impostazione degli eventi
	 *********************************************/
	@Override
	public void settaeventi() {
		// Registers the shared focus listener on the data fields, which drives
		// MyFocusListener.focusLost.
		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) { // Activate listener for change of tab
					baseform.tabbedpane.getSelectedIndex();
				}
			});
		}

		// The table responds only while it is enabled. Rows with rifprez_idx below 5 are
		// stock-based and need nothing more than the checkbox.
		tablerifprez.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = tablerifprez.getSelectedRow();
				tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());

				if (!tablerifprez.isEnabled()) {
					return;
				}
				
				MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
				if (rowsel.getInt("rifprez_idx").compareTo(5) < 0) {
					return;
				}

				// A double click on a price-list row opens the price-list chooser. A choice ticks
				// the row, keeps the list code for getValUnit and rewrites the label as "Listino
				// code - description".
				if (e.getClickCount() == 2) { // doppio click: scelta del listino di riferimento
					HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
					if (valoresel.size() != 0 && !valoresel.get("listin_code").isEmpty()) {
						tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
						tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
						tablerifprez.getStdModel().setValueAt("Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"), row, "rifprez_campo");
					}
				}
			}
		});

		// sposta in alto il dettaglio selezionato
		btn_rifprez_up.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A pending checkbox edit is committed first, so the value lands in the row it was
				// typed in before that row moves.
				if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
					tablerifprez.getCellEditor().stopCellEditing();
				}

				// sposta la riga sopra nella griglia se c'è ancora posto
				int selrow = tablerifprez.getSelectedRow();
				// Moves the row and keeps it selected, so repeated clicks keep moving the same
				// row. On the top row or with no selection nothing moves.
				if (selrow > 0) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
					tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});

		// sposta in basso il dettaglio selezionato
		btn_rifprez_dw.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tablerifprez.isEditing() && tablerifprez.getCellEditor() != null) {
					tablerifprez.getCellEditor().stopCellEditing();
				}

				// sposta la riga sotto nella griglia se c'è ancora posto
				int selrow = tablerifprez.getSelectedRow();
				// -1 means no selection. The last row cannot move further down.
				if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount() - 1) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
					tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});

		btn_flusso.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Lists only layouts of this application with flussi_object 0. The choice is kept
				// in flussi_code and saved as parapps_layout under the application key, which
				// settaPredef reads back through gl.parapps.
				ListParams lp = new ListParams("flussi");
				lp.WHERE = " @AND " + "flussi_applic" + " = '" + gl.applic + "'" + " @AND " + "flussi_object" + " = " + 0;
				lp.LARGCOLS = new Integer[] { 120, 500, 80 };
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Predefinito" };
				lp.DB_COLS = new String[] { "flussi_code", "flussi_descript", "flussi_predefinito" };
				HashMap<String, String> valoresel = Flussi.lista(gl.applic, "Lista Moduli per " + gl.titolo, lp);
				if (valoresel.size() != 0) {
					flussi_code = valoresel.get("flussi_code");
					lbl_flusso.setText(flussi_code + " - " + valoresel.get("flussi_descript"));
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", flussi_code);
					Parapps.setRecord(context, gl.applic, values);
				}
			}
		});

		btn_sfoglia.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A cancelled chooser or no selected file leaves the previous path as it was.
				if (fc == null) {
					return;
				}

				if (fc.showOpenDialog(context) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
					return;
				}

				// The path is shown and saved as parapps_pathfile, so the next opening of the form
				// proposes it.
				lbl_pathfile.setText(fc.getSelectedFile().getPath());
				MyHashMap values = new MyHashMap();
				values.put("parapps_pathfile", fc.getSelectedFile().getPath());
				Parapps.setRecord(context, gl.applic, values);
			}
		});

		btn_vett.get("codedocdest").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("codedocdest").requestFocusInWindow();
				// With no restriction the list uses GlobsBase.TABDOC_WHERE_DOCUM. Otherwise it is
				// replaced by OR groups over the allowed values, for example types 1 and 4 give "
				// @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 4)".
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocdest";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					// The loop has no exit test of its own: it ends on the last index, which is
					// reached because the list was checked to be non-empty.
					for (int x = 0;; x++) {
						if (x == 0) {
							lp.WHERE = lp.WHERE + " @AND (";
						}
						lp.WHERE = lp.WHERE + ("tabdoc_typedoc" + " = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1) {
							lp.WHERE = lp.WHERE + ")";
							break;
						} else {
							lp.WHERE = lp.WHERE + " OR ";
						}
					}
				}

				// The subject-type group is appended to whatever filter the document-type step
				// left, including the default TABDOC_WHERE_DOCUM text.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0;; x++) {
						if (x == 0) {
							lp.WHERE = lp.WHERE + " @AND (";
						}
						lp.WHERE = lp.WHERE + ("causmag_typesogg" + " = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1) {
							lp.WHERE = lp.WHERE + ")";
							break;
						} else {
							lp.WHERE = lp.WHERE + " OR ";
						}
					}
				}
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("codedocdest").setMyText(valoresel.get("tabdoc_code"));
					// The chosen code goes through the same check and reload as a typed code.
					settaText((MyTextField) txt_vett.get("codedocdest"));
				}
			}
		});

		btn_vett.get("cliforiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("cliforiniz").requestFocusInWindow();
				// Subject type 2 has no subject, so the list is not opened at all.
				if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2)) {
					ListParams lp = new ListParams("clifor");
					lp.LISTNAME = "cliforiniz";
					lp.ORDERBY = " ORDER BY " + "clifor_code";
					HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
					if (valoresel.size() != 0) {
						txt_vett.get("cliforiniz").setText(valoresel.get("clifor_code"));
						lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
					}
				}
			}
		});

		// Each field is paired with its list button and the toolbar's btntb_progext. TBListener
		// answers that button by opening the table program that matches the field with focus.
		Globs.gest_event(((MyTextField) txt_vett.get("codedocdest")), (MyButton) btn_vett.get("codedocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(((MyTextField) txt_vett.get("numdocdest")), (MyButton) btn_vett.get("numdocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(((MyTextField) txt_vett.get("numivadocdest")), (MyButton) btn_vett.get("numivadocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(((MyTextField) txt_vett.get("cliforiniz")), (MyButton) btn_vett.get("cliforiniz"), baseform.getToolBar().btntb_progext);

	} // fine settaeventi
	

	
	
	/*
	 * Generazione documenti
	 */
	public boolean gendoc() 
	{
		// The managers are rebuilt first, because a previous generation or print leaves gestmag
		// set to the last document's state and row list.
		setGestClass();

		// All three rights are required: insert, modify and delete.
		if (!gl.inserimento || !gl.modifica || !gl.cancellazione) 
		{
			Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		/*
		 * Controllo dati
		 */
		if (!checkDati())
			return false;

		Object[] opt = {"    Si    ", "    No    "};
		int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione con i dati selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);

		// Declining is not an error, so gendoc still reports true.
		if (retmsg != 0) return true;

		/*
		 * Avvio elaborazione
		 */
		baseform.progress.init(0, 100, 0, true);
		
		// Background task that imports the file and writes the documents. doInBackground returns
		// one of the Globs.RET_* codes, and done reacts to it.
		class MyTask extends SwingWorker<Object, Object> 
		{
			/**
			 * Result code shared by doInBackground and its split-document writes.
			 */
			private String ret = Globs.RET_OK;
			/**
			 * Taken once, so every document of the run gets the same tesdoc_dtlastagg.
			 */
			private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);

			/**
			 * Kept as a field so that done can rename the imported file after a successful run.
			 */
			private impDocAscii importascii = null;
			
			@Override
			protected String doInBackground() 
			{
				try 
				{
					/*
					 * Legge i filtri immessi dall'utente
					 */
					setta_filtri(null);
					
					// Progress messages go through setMessage, which passes them to
					// baseform.progress.
					setMessage(1, "Avvio importazione...");

					/*
					 * Richiesta della password se necessario
					 */
					String userpass = Globs.UTENTE.getString("utenti_name");
					if (gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_password").equals(0)) 
					{
						if (gestmag.pardoc.getInt("pardoc_password").equals(1)) 
						{
							if (!Globs.UTENTE.getString("utenti_password").isEmpty()) 
							{
								String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere la password dell'utente corrente.", Popup_Password.OPT_PASSCHECK, null, null, false);
								if (password == null)
									return Globs.RET_CANCEL;
								if (!password.equals(Globs.UTENTE.getString("utenti_password"))) 
								{
									Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
									return Globs.RET_CANCEL;
								}
							}
						}
						else if (gestmag.pardoc.getInt("pardoc_password").equals(2)) 
						{
							userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere una password.", Popup_Password.OPT_PASSUTRET, null, null, false);
							if (Globs.checkNullEmpty(userpass)) 
							{
								Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_CANCEL;
							}
						}
					}					

					/*
					 * Rimozione vecchi listener cancel
					 */
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
					{
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					
					/*
					 * Listener chiamata cancel
					 */
					baseform.progress.btn_annulla.addActionListener(new ActionListener() 
					{
						@Override
						public void actionPerformed(ActionEvent e) 
						{
							if (baseform.progress.isCancel()) 
								return;

							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);

							if (retmsg != 0) 
								return;

							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
						}
					});

					/*
					 * Check Cancel
					 */
					if (baseform.progress.isCancel()) 
						return Globs.RET_CANCEL;

					
					/*
					 * Fase 1: Caricamento righe in tesdoc e movmag temporanee
					 */				
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) 
					{
						/*
						 * Apro la connessione che servirà come contenitore delle tabelle e ne creo gli statement
						 */
						temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
						if (temp_conn == null) 
							return Globs.RET_ERROR;
					
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					
						try 
						{
							st.executeUpdate(Anapro.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
							st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
							st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
						} 
						catch (SQLException e) 
						{
							Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
							Globs.gest_errore(context, e, true, false);
							return Globs.RET_ERROR;
						}
					}
					else 
					{
						/*
						 * Apro la connessione dove salvare o aggiornare la documentazione
						 */
						temp_conn = conn;
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					}
					
		
					/*
					 * Lock protocollo
					 */
					String chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
					if (lock != null) 
					{
						// Another operator holds the protocol. The user can retry until it is free
						// or cancel the run.
						while (lock != null) 
						{
							String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
							Object[] btn = { (Lang.traduci("    Riprova    ")), (Lang.traduci("    Annulla    ")) };
							int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
							if (retmsg != 0)
								return Globs.RET_CANCEL;
							
							lock = Globs.DB.isLockDB(conn, chiavelock);
						}
						/*
						 * Rileggi protocollo perchè potrebbe essere stato aggiornato!
						 */
						aggiorna_numprot();
					}
					// The lock is held until done or the error paths call freeLockProt.
					Globs.DB.setLockDB(conn, gl.applic, chiavelock);
					
					/*
					 * Procedo ad eseguire l'elaborazione
					 */
					vett_tesdoc_print = new ArrayList<MyHashMap>();
					MyHashMap new_tesdoc = null;
					MyHashMap spese = new MyHashMap();
					
					// Upper-cased so that it matches TESDOC_CODE as rebuilt after each split.
					String docdest_code = txt_vett.get("codedocdest").getText().toUpperCase();
					String docdest_date = txt_vett.get("dtdocdest").getDateDB();
					// The first document takes the number in the field, which checkDati may have
					// left as typed by the user.
					Integer docdest_num = txt_vett.get("numdocdest").getInt();
					String docdest_group = Globs.DEF_STRING;
					
					// numdocs gets a single entry for the target code. Its tabprot_lastprot holds
					// the number of the document being filled and goes up by one after each split
					// write.
					numdocs = new MyHashMap();
					MyHashMap tmprow = new MyHashMap();
					tmprow.put("tabprot_code", gestmag.tabdoc.getString("tabdoc_codeprot"));
					tmprow.put("tabprot_lastprot", docdest_num);
					tmprow.put("coordi_code", baseform.getToolBar().coordi_code);
					tmprow.put("coordi_progr", baseform.getToolBar().coordi_progr);
					numdocs.put(docdest_code, tmprow);
					
					/*
					 * Lettura anagrafica cliente/fornitore
					 */
					gestmag.vett_movmag = new ArrayList<MyHashMap>();
					MyHashMap clifor = new MyHashMap();
					if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2)) 
					{
						// A missing subject record ends the run with RET_ERROR.
						ResultSet rs_clifor = Clifor.findrecord(conn, TESDOC_TYPE, txt_vett.get("cliforiniz").getInt());
						clifor = DatabaseActions.getMyHashMapFromRS(rs_clifor);
						if (clifor == null)
							return Globs.RET_ERROR;
					}
					else 
					{
						// Without a subject the header values come from an empty map, and only the
						// number of copies is set to 1.
						clifor.put("clifor_copiedoc", Integer.valueOf(1));
					}
					
					/*
					 * Apertura file per importazione
					 */
					importascii = new impDocAscii(context, gl, flussi_code, gl.applic, lbl_pathfile.getText());
					// Cleared by "Ignora tutti", after which rows with incomplete new-article data
					// are skipped without asking.
					boolean check_artexist = true;
					MyHashMap valrow = null;
					while ((valrow = importascii.getRow()) != null)
					{
						/*
						 * Check Cancel
						 */
						if (baseform.progress.isCancel()) 
							return Globs.RET_CANCEL;
						 
						// A row without a product code stops the whole run, since it cannot be
						// matched or created.
						if (valrow.getString("movmag_codepro").isEmpty()) 
						{
							Globs.mexbox(context, "Errore", "Errore inserimento nuovo articolo della riga " + valrow.getInt("file_numrow") + " del file, codice articolo mancante!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						/*
						 * Lettura anagrafica prodotto
						 */
						ResultSet anapro = Anapro.findProBarcode(context, conn, gl.applic, valrow.getString("movmag_codepro"), null, null);
						if (anapro == null) 
						{
							/*
							 * Inserimento nuovo prodotto se non esiste
							 */
							if (valrow.getString("anapro_code").isEmpty() || valrow.getString("anapro_descript").isEmpty() || valrow.getString("anapro_iva").isEmpty()) 
							{
								if (!check_artexist) 
									continue;

								String mex = "Codice articolo non valido nella riga " + valrow.getInt("file_numrow") + " del file!" + "\n\n" 
									+ "Codice: " + valrow.getString("movmag_codepro") + "\n\n" 
									+ "Continuare senza inserire l'articolo corrente?" + "\n";
								Object[] btn = { (Lang.traduci("    Continua    ")), (Lang.traduci("    Ignora tutti    ")), (Lang.traduci("    Annulla    ")) };
								int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
								if (retmsg == 0 || retmsg == 1)
								{
									if (retmsg == 1)
										check_artexist = false;
									continue;
								}

								if (retmsg == 2)
									return Globs.RET_CANCEL;
							}
							else 
							{
								// The new article goes through temp_conn, so at index 0 it reaches
								// only the temporary anapro. A failed insert is fatal only at
								// index 1; otherwise the re-read below decides.
								DatabaseActions tab_anapro = new DatabaseActions(context, temp_conn, "anapro", progname, false, false, false);
								tab_anapro.values.put("anapro_code", valrow.getString("anapro_code"));
								tab_anapro.values.put("anapro_descript", valrow.getString("anapro_descript"));
								tab_anapro.values.put("anapro_unitamis", valrow.getString("anapro_unitamis"));
								// An empty unit of measure defaults to "NR".
								if (tab_anapro.values.getString("anapro_unitamis").isEmpty())
									tab_anapro.values.put("anapro_unitamis", "NR");
								tab_anapro.values.put("anapro_iva", valrow.getString("anapro_iva"));
								if (tab_anapro.values.getString("anapro_iva").isEmpty())
									tab_anapro.values.put("anapro_iva", "22");
								// Fixed starting values for every article created by the import.
								tab_anapro.values.put("anapro_riapprov", Integer.valueOf(30));
								tab_anapro.values.put("anapro_numcolli", Integer.valueOf(1));
								tab_anapro.values.put("anapro_numpezzi", Integer.valueOf(1));
								tab_anapro.values.put("anapro_coefmoltip", Integer.valueOf(1));
								tab_anapro.values.put("anapro_indicontab", Integer.valueOf(1));
								if (!tab_anapro.insert(Globs.DB_INS) && (cmb_vett.get("stampaprouff").getSelectedIndex() == 1)) 
								{
									Globs.mexbox(context, "Errore", "Errore inserimento nuovo articolo della riga " + valrow.getInt("file_numrow") + " del file!", JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
	
								// The article is read back so that add_movmag_row receives a
								// ResultSet, just as for an existing product.
								tab_anapro.where.put("anapro_code", tab_anapro.values.getString("anapro_code"));
								anapro = tab_anapro.select();
								if (anapro == null) 
								{
									Globs.mexbox(context, "Errore", "Errore inserimento nuovo articolo della riga " + valrow.getInt("file_numrow") + " del file!", JOptionPane.ERROR_MESSAGE);
									return Globs.RET_ERROR;
								}
							}
						}

						/*
						 * Aggiunge articoli
						 */
						MyHashMap values = new MyHashMap();
						// Every row carries the key of the document being filled. Quantity, size
						// and colour come from the file, and list, commission, discount and VAT
						// codes come from the subject record.
						values.put("movmag_code", docdest_code);
						values.put("movmag_date", docdest_date);
						values.put("movmag_num", docdest_num);
						values.put("movmag_cliforcode", txt_vett.get("cliforiniz").getInt());
						values.put("movmag_quantita", valrow.getDouble("movmag_quantita"));
						values.put("movmag_codelistin", clifor.getString("clifor_codlis"));
						values.put("movmag_tabprovvclf", clifor.getString("clifor_codprovvig"));
						values.put("movmag_tabscontoclf", clifor.getString("clifor_codsco"));
						values.put("movmag_sconto_1", clifor.getDouble("clifor_sconto_1"));
						values.put("movmag_sconto_2", clifor.getDouble("clifor_sconto_2"));
						values.put("movmag_sconto_3", clifor.getDouble("clifor_sconto_3"));
						values.put("movmag_codiva", clifor.getString("clifor_codesiva"));
						values.put("movmag_tabtaglia", valrow.getString("movmag_tabtaglia"));
						values.put("movmag_tabcolore", valrow.getString("movmag_tabcolore"));
						// add_movmag_row may return null, in which case the row just appended, the
						// last one, is used.
						Integer numrow = gestmag.add_movmag_row(false, null, 0, anapro, values);
						if (numrow == null)
							numrow = gestmag.vett_movmag.size() - 1;
							
						/*
						 * Setta prezzo manualmente
						 */
						Double prezzval = Globs.DEF_DOUBLE;
						if (!valrow.getDouble("movmag_preznettiva").equals(Globs.DEF_DOUBLE)) 
						{
							prezzval = valrow.getDouble("movmag_preznettiva");
						}
						else if (!valrow.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE)) 
						{
							prezzval = valrow.getDouble("movmag_prezlordiva");
						}
						
						// DEF_DOUBLE marks "no price found", and in that case the row keeps
						// whatever add_movmag_row set.
						if (prezzval.equals(Globs.DEF_DOUBLE)) 
						{
							prezzval = getValUnit(valrow.getString("movmag_codepro"), gestmag.vett_movmag.get(numrow).getString("movmag_codedep"), values.getString("movmag_tabtaglia"), values.getString("movmag_tabcolore"));
							if (!prezzval.equals(Globs.DEF_DOUBLE)) 
							{
								// The target field depends on which price key the file row
								// contains, trying net first: a row with only a gross key stores
								// the value as movmag_prezlordiva.
								if (valrow.containsKey("movmag_preznettiva"))
								{
									gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
								}
								else if (valrow.containsKey("movmag_prezlordiva")) 
								{
									gestmag.vett_movmag.get(numrow).put("movmag_prezlordiva", prezzval);
								}
								else
								{
									gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
								}
							}
						}
						else 
						{
							// Same choice of target field as above, applied to a price taken from
							// the file.
							if (valrow.containsKey("movmag_preznettiva"))
							{
								gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
							}
							else if (valrow.containsKey("movmag_prezlordiva")) 
							{
								gestmag.vett_movmag.get(numrow).put("movmag_prezlordiva", prezzval);
							}
							else
							{
								gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
							}
						}
						
						/*
						 * Calcola prezzo riga
						 */
						gestmag.calcola_prezzo(numrow, 0);
						
						/*
						 * Calcola importo riga
						 */
						gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
						
						/*
						 * Calcola iva riga
						 */
						gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);


						/*
						 * Controllo numero max righe e genera documenti suddivisi
						 */
						boolean check_maxrows = false;
						// Once the rows reach Gest_Mag.MAX_MOVMAG_ROWS, the document is written
						// and a new one with the next number is started. For example, with a limit
						// of N, row N closes document 10 and row N+1 opens document 11.
						if (gestmag.vett_movmag.size() >= Gest_Mag.MAX_MOVMAG_ROWS) 
			            {
							check_maxrows = true;
						}
						
						if (check_maxrows) 
						{
							/*
							 * Memoria testata documento
							 */
							new_tesdoc = new MyHashMap();
							// The header below matches the one built for the last document after
							// the loop. Any change must be made in both places.
							new_tesdoc.put("tesdoc_code", docdest_code);
							new_tesdoc.put("tesdoc_date", docdest_date);
							new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
							new_tesdoc.put("tesdoc_group", docdest_group);
							new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
							new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
							// Both delivery dates default to the document date.
							new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
							new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
							
							// paramazi_dtconforddoc decides whether the order confirmation date is
							// the document date or DEF_DATE.
							if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc")) 
								new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
							else 
								new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);
							
							// The reference fields point the document at its own key.
							new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
							new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
							new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
							new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
							new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
							new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
							new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
							
							// When accounting is active, the causal and competence date are set
							// and the registration fields are left null.
							if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) 
							{
								new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
								new_tesdoc.put("tesdoc_dtregcon", null);
								new_tesdoc.put("tesdoc_numregcon", null);
								new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
								new_tesdoc.put("tesdoc_codregiva", null);
							}
							
							new_tesdoc.put("tesdoc_codpag", clifor.getString("clifor_codpag"));
							new_tesdoc.put("tesdoc_addspedoc", clifor.getBoolean("clifor_addspe"));
							new_tesdoc.put("tesdoc_codpordoc", clifor.getString("clifor_codpor"));
							new_tesdoc.put("tesdoc_codspedoc", clifor.getString("clifor_codspe"));
							new_tesdoc.put("tesdoc_valutadoc", clifor.getString("clifor_valuta"));
							new_tesdoc.put("tesdoc_codvett_1", clifor.getString("clifor_codvet_1"));
							new_tesdoc.put("tesdoc_codvett_2", clifor.getString("clifor_codvet_2"));
							new_tesdoc.put("tesdoc_escpagdoc_1", clifor.getInt("clifor_escpag_1"));
							new_tesdoc.put("tesdoc_escpagdoc_2", clifor.getInt("clifor_escpag_2"));
							new_tesdoc.put("tesdoc_raggrddt", clifor.getInt("clifor_raggrddt"));
							new_tesdoc.put("tesdoc_dtdecpag", docdest_date);
							new_tesdoc.put("tesdoc_bancapp", clifor.getString("clifor_banca"));
							new_tesdoc.put("tesdoc_coddes_1", clifor.getString("clifor_coddes"));
							new_tesdoc.put("tesdoc_codage", clifor.getString("clifor_codage"));
							new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
							// A non-default pardoc_copiedoc overrides the subject's number of
							// copies.
							if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) 
								new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc")); 
							
							new_tesdoc.put("tesdoc_ivacompresa", false);
							// Price types 1 and 3 mark the document as VAT-inclusive.
							if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) 
								new_tesdoc.put("tesdoc_ivacompresa", true);
							
							new_tesdoc.put("tesdoc_scpiedegen", 1);
							new_tesdoc.put("tesdoc_utlastagg", userpass);
							new_tesdoc.put("tesdoc_dtlastagg", dtesec);
	
							// All expenses start at zero. scrivi_documento may fill the collection
							// expense from the payment method.
							spese = new MyHashMap();
							spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
							spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
							spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
							
							/*
							 * Scrive documento
							 */
							ret = scrivi_documento(new_tesdoc, spese);
							if (!ret.equals(Globs.RET_OK))
								return ret;
							
							/*
							 * rideclaro le classi necessarie
							 */
							docdest_code = TESDOC_CODE.toUpperCase();
							gesteff = new Gest_Eff(conn, context, gl.applic);
							gestprovv = new Gest_Provv(conn, context, gl.applic);
							gestcon = new Gest_Cont(conn, context, gl, docdest_code);
							gestmag = new Gest_Mag(conn, context, gl, docdest_code);


							/*
							 * Aggiorno il numero del documento in quello successivo
							 */
							tmprow = numdocs.getMyHashMap(docdest_code);
							tmprow.put("tabprot_lastprot", new_tesdoc.getInt("tesdoc_num") + 1);
							numdocs.put(docdest_code, tmprow);
						}
					}
					
					// When the rows filled the last split document exactly there is nothing left
					// to write; the protocol keeps the number of the last document written.
					if (gestmag.vett_movmag.size() == 0 && vett_tesdoc_print.size() > 0)
					{
						// The entry was already advanced past the last written document, for
						// example to 12 after writing 11, so it is set back to 11 before done
						// saves it.
						tmprow = numdocs.getMyHashMap(docdest_code);
						tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot") - 1);
						numdocs.put(docdest_code, tmprow);
						return ret;
					}
					
					/*
					 * Memoria testata documento
					 */
					new_tesdoc = new MyHashMap();
					new_tesdoc.put("tesdoc_code", docdest_code);
					new_tesdoc.put("tesdoc_date", docdest_date);
					new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
					new_tesdoc.put("tesdoc_group", docdest_group);
					new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
					new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
					new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
					new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
					
					if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc")) 
						new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
					else 
						new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);
					
					new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
					new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
					new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
					new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
					new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
					new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
					new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
					
					if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) 
					{
						new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
						new_tesdoc.put("tesdoc_dtregcon", null);
						new_tesdoc.put("tesdoc_numregcon", null);
						new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
						new_tesdoc.put("tesdoc_codregiva", null);
					}
					
					new_tesdoc.put("tesdoc_codpag", clifor.getString("clifor_codpag"));
					new_tesdoc.put("tesdoc_addspedoc", clifor.getBoolean("clifor_addspe"));
					new_tesdoc.put("tesdoc_codpordoc", clifor.getString("clifor_codpor"));
					new_tesdoc.put("tesdoc_codspedoc", clifor.getString("clifor_codspe"));
					new_tesdoc.put("tesdoc_valutadoc", clifor.getString("clifor_valuta"));
					new_tesdoc.put("tesdoc_codvett_1", clifor.getString("clifor_codvet_1"));
					new_tesdoc.put("tesdoc_codvett_2", clifor.getString("clifor_codvet_2"));
					new_tesdoc.put("tesdoc_escpagdoc_1", clifor.getInt("clifor_escpag_1"));
					new_tesdoc.put("tesdoc_escpagdoc_2", clifor.getInt("clifor_escpag_2"));
					new_tesdoc.put("tesdoc_raggrddt", clifor.getInt("clifor_raggrddt"));
					new_tesdoc.put("tesdoc_dtdecpag", docdest_date);
					new_tesdoc.put("tesdoc_bancapp", clifor.getString("clifor_banca"));
					new_tesdoc.put("tesdoc_coddes_1", clifor.getString("clifor_coddes"));
					new_tesdoc.put("tesdoc_codage", clifor.getString("clifor_codage"));
					new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
					if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) 
						new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc")); 
					
					new_tesdoc.put("tesdoc_ivacompresa", false);
					if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) 
						new_tesdoc.put("tesdoc_ivacompresa", true);
					
					new_tesdoc.put("tesdoc_scpiedegen", 1);
					new_tesdoc.put("tesdoc_utlastagg", userpass);
					new_tesdoc.put("tesdoc_dtlastagg", dtesec);

					spese = new MyHashMap();
					spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
					spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
					spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
					spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
					spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
					spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
					
					/*
					 * Scrive documento
					 */
					ret = scrivi_documento(new_tesdoc, spese);
					if (!ret.equals(Globs.RET_OK))
						return ret;
				} 
				catch (SQLException e) 
				{
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} 
				catch (Exception e) 
				{
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}

				return ret;
			}


			/*
			 * Scrive documento
			 */
			public String scrivi_documento(MyHashMap new_tesdoc, MyHashMap spese) 
			{
				// Writes one document from gestmag.vett_movmag: footer totals, instalments, then
				// the header and the warehouse movements. It returns RET_NODATA for an empty row
				// list, RET_ERROR on a failed write, and RET_OK otherwise.
				boolean ret = true;

				setMessage(1, "Generazione documento " + new_tesdoc.getString("tesdoc_code") + " numero " + new_tesdoc.getInt("tesdoc_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date")) + "...");

				/*
				 * Aggiornamento piede documento
				 */
				if (gestmag.vett_movmag.size() == 0)
					return Globs.RET_NODATA;

				// Footer totals are computed before expenses and taxes, which build on them.
				gestmag.calcola_piede_doc();

				/*
				 * in caso di spese di incasso legge le informazioni dall'anagrafica delle modalità di pagamento
				 */
				if (new_tesdoc.getBoolean("tesdoc_addspedoc")) 
				{
					ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag"));
					try 
					{
						if (tabpag != null && tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE) 
							spese.put("tesdoc_speseincasso", tabpag.getDouble("tabpag_spefisse"));
					} 
					catch (SQLException e1) 
					{
						e1.printStackTrace();
					}
				}

				/*
				 * Aggiornamento dei totali di piede
				 */
				gestmag.calcola_piede_spese(spese);
				Double impiva = gestmag.calcola_piede_totiva();
				Double imponibile = gestmag.calcola_piede_totimp(true);
				Double impdoc = gestmag.calcola_piede_netpag(true);

				/*
				 * Aggiornamento Effetti
				 */
				gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"), new_tesdoc.getString("tesdoc_codpag"), new_tesdoc.getDateDB("tesdoc_date"), imponibile, impiva);

				/*
				 * Aggiornamento Effetti con il totale documento
				 */
				Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
				// When the first VAT line has piede_typealiq 5, instalments are based on the
				// taxable amount instead of the document total.
				if (gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) 
					typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
				
				gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"), new_tesdoc.getInt("tesdoc_escpagdoc_2"), typeimptot, impdoc, imponibile, impiva);

				/*
				 * Calcola totali colli/pezzi/peso
				 */
				MyHashMap totali = gestmag.calcola_totali_tesdoc();

				/*
				 * Scrittura testata documento
				 */
				boolean logabil = true;
				// Change logging is turned off at index 0, where the writes go to temporary
				// tables.
				if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) 
				{
					logabil = false;
				}

				DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc", gl.applic, true, logabil, false);
				// values now refers to the same map as new_tesdoc, so the totals put below also
				// appear in the caller's header map.
				tab_tesdoc_new.values = new_tesdoc;
				tab_tesdoc_new.values.put("tesdoc_impiva", impiva);
				tab_tesdoc_new.values.put("tesdoc_impdoc", impdoc);
				tab_tesdoc_new.values.put("tesdoc_imppag", Globs.DEF_DOUBLE);
				tab_tesdoc_new.values.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
				tab_tesdoc_new.values.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE);
				tab_tesdoc_new.values.put("tesdoc_speseincasso", spese.getDouble("tesdoc_speseincasso"));
				tab_tesdoc_new.values.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp"));
				tab_tesdoc_new.values.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic"));
				tab_tesdoc_new.values.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl"));
				tab_tesdoc_new.values.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras"));
				tab_tesdoc_new.values.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie"));
				tab_tesdoc_new.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());

				if (totali != null) 
				{
					tab_tesdoc_new.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
					tab_tesdoc_new.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
					tab_tesdoc_new.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
					tab_tesdoc_new.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
				}

				// A failed header insert stops the run before any movement is written for this
				// document.
				ret = tab_tesdoc_new.insert(Globs.DB_INS);
				if (!ret) 
				{
					Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}

				// The key kept for printing matches the six columns that stampa filters on, plus
				// the movement causal and the payment code.
				MyHashMap tmp_tesdoc_print = new MyHashMap();
				tmp_tesdoc_print.put("tesdoc_code", tab_tesdoc_new.values.getString("tesdoc_code"));
				tmp_tesdoc_print.put("tesdoc_date", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
				tmp_tesdoc_print.put("tesdoc_num", tab_tesdoc_new.values.getInt("tesdoc_num"));
				tmp_tesdoc_print.put("tesdoc_group", tab_tesdoc_new.values.getString("tesdoc_group"));
				tmp_tesdoc_print.put("tesdoc_codmovmag", tab_tesdoc_new.values.getString("tesdoc_codmovmag"));
				tmp_tesdoc_print.put("tesdoc_typesogg", tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
				tmp_tesdoc_print.put("tesdoc_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
				tmp_tesdoc_print.put("tesdoc_clifordesc", tab_tesdoc_new.values.getString("tesdoc_clifordesc"));
				tmp_tesdoc_print.put("tesdoc_codpag", tab_tesdoc_new.values.getString("tesdoc_codpag"));
				vett_tesdoc_print.add(tmp_tesdoc_print);
				
				/*
				 * Scrive movimentazione
				 */
				boolean scrivi_giac = false;
				// Stock quantities are updated only at index 1.
				if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) 
				{
					scrivi_giac = true;
				}
				
				ret = gestmag.scrivi_magazzino(temp_conn, context, gl.applic, new_tesdoc, false, scrivi_giac);
				if (!ret)
					return Globs.RET_ERROR;

				return Globs.RET_OK;
			}

			
			/**
			 * Runs on the event thread once the import ends. A failure or cancel shows its
			 * message, releases the lock and undoes through annulla_documenti. Success at index 1
			 * renames the file, saves the protocol and offers printing.
			 */
			@Override
			protected void done() 
			{
				/*
				 * Termina progress
				 */
				baseform.progress.finish();

				try 
				{
					String ret = (String) get();
					
					// RET_NODATA is also shown with an error icon, which is the icon passed in
					// that branch.
					if (!ret.equals(Globs.RET_OK)) 
					{
						if (ret.equals(Globs.RET_CANCEL)) 
						{
							Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.", JOptionPane.INFORMATION_MESSAGE);
						}
						else if (ret.equals(Globs.RET_ERROR)) 
						{
							Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.", JOptionPane.ERROR_MESSAGE);
						}
						else if (ret.equals(Globs.RET_NODATA)) 
						{
							Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
						}

						/*
						 * Free Record Lock Protocollo
						 */
						freeLockProt();
						
						/*
						 * Annulla eventuali righe già processate
						 */
						annulla_documenti();

						return;
					}

					
					// Only index 1 renames the file and advances the protocol.
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) 
					{
						/*
						 * Rinomina il file importato
						 */
						if (chk_vett.get("renamefile").isSelected()) 
						{
							importascii.renameFile();
						}
							
						/*
						 * Aggiornamento della tabprot
						 */
						for (Map.Entry<String, Object> entry : numdocs.entrySet()) 
						{
							MyHashMap row = (MyHashMap) entry.getValue();
							// setLastProt returns false on failure. The number saved is the one
							// left in numdocs, for the year of dtdocdest.
							boolean err = Tabprot.setLastProt(context, conn, row.getString("tabprot_code"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), row.getInt("tabprot_lastprot"));
							if (!err) 
							{
								Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione per il documento " + entry.getKey() + "!", JOptionPane.ERROR_MESSAGE);
								freeLockProt();
								return;
							}
						}

						/*
						 * Aggiornamento campo Numprot
						 */
						aggiorna_numprot();
					}

					/*
					 * Free Record Lock Protocollo
					 */
					freeLockProt();
					
					/*
					 * Popup di richiesta per ulteriori stampe dei documenti generati
					 */
					
					Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
					if (valoresel != null) 
					{
						if (valoresel.equals(Popup_Savedoc.RET_PREVIEW)) 
						{
							baseform.getToolBar().btntb_preview.doClick();
						}
						else if (valoresel.equals(Popup_Savedoc.RET_PRINT)) 
						{
							/*
							 * Chiamata stampa
							 */
							baseform.getToolBar().btntb_print.doClick();
						}
						else if (valoresel.equals(Popup_Savedoc.RET_EXPORT))
						{
							baseform.getToolBar().btntb_export.doClick();
						}
						
						// temp_conn stays open here, since printing reads the documents through
						// it. The print worker's done calls annulla_documenti later.
						return;
					}

					/*
					 * Annulla i documenti generati
					 */
					annulla_documenti();
				} 
				catch (ExecutionException e) 
				{
					// An exception thrown by the task rolls back the main connection and releases
					// the lock.
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					
					/*
					 * Free Record Lock Protocollo
					 */
					freeLockProt();
				} 
				catch (CancellationException e) 
				{
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					
					/*
					 * Free Record Lock Protocollo
					 */
					freeLockProt();
				} 
				catch (InterruptedException e) 
				{
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					
					/*
					 * Free Record Lock Protocollo
					 */
					freeLockProt();
				}
			}
			

			/*
			 * Cerca valore unitario in base alla preferenza inmessa
			 */
			private Double getValUnit(String codepro, String codedep, String codetag, String codecol) 
			{
				// Walks the priority table from top to bottom, skips unticked rows, and returns
				// the first value found. Indices 0 to 4 read a column of the giacen record,
				// indices 5 to 9 read listin_prezatt from the row's price list, and DEF_DOUBLE
				// means nothing was found.
				Double tmp_valunit = Globs.DEF_DOUBLE;
				
				/*
				 * check dati di ricerca
				 */
				if (Globs.checkNullEmpty(codepro) || Globs.checkNullEmpty(codedep)) 
				{
					return tmp_valunit;
				}
				
				try 
				{
					for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) 
					{
						MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
						
						/*
						 * check se la riga di preferenza è selezionata
						 */
						if (!row.getBoolean("rifprez_sel")) 
							continue;

						if ((row.getInt("rifprez_idx").equals(Integer.valueOf(0)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(1))
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(2)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(3)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(4)))) 
						{
							/*
							 * Ricerca valore unitario nella tabella giacen
							 */
							ResultSet giacen = Giacen.findrecord(conn, codepro, codedep, codetag, codecol);
							// No stock record for this product, depot, size and colour: the next
							// ticked row is tried.
							if (giacen == null)
								continue;
							
							// Indices 0, 1 and 2 take giacen_ultprezacq, giacen_ultprezven and
							// giacen_costoiniz as stored.
							if (row.getInt("rifprez_idx").equals(Integer.valueOf(0))) 
							{
								tmp_valunit = giacen.getDouble("giacen_ultprezacq");
							}
							else if (row.getInt("rifprez_idx").equals(Integer.valueOf(1))) 
							{
								tmp_valunit = giacen.getDouble("giacen_ultprezven");
							}
							else if (row.getInt("rifprez_idx").equals(Integer.valueOf(2))) 
							{
								tmp_valunit = giacen.getDouble("giacen_costoiniz");
							}
							else if (row.getInt("rifprez_idx").equals(Integer.valueOf(3))) 
							{
								// Average cost is value divided by quantity, rounded to 7 decimal
								// places; for example 100 / 3 gives 33.3333333. A zero quantity
								// gives no value.
								if (giacen.getDouble("giacen_qtaacq") != 0)
									tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valacq") / giacen.getDouble("giacen_qtaacq"), 7);
							}
							else if (row.getInt("rifprez_idx").equals(Integer.valueOf(4))) 
							{
								// Same as the previous case with the sale columns: 250 / 4 gives
								// 62.5, and a zero quantity leaves DEF_DOUBLE so the next row is
								// tried.
								if (giacen.getDouble("giacen_qtaven") != 0)
									tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valven") / giacen.getDouble("giacen_qtaven"), 7);
							}
						}
						else if ((row.getInt("rifprez_idx").equals(Integer.valueOf(5))
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(6)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(7)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(8)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(9)))) 
						{
							// A price-list row that was never given a list code is passed over
							// even when ticked.
							if (row.getString("rifprez_codlis").isEmpty())
								continue;
							
							/*
							 * Ricerca valore unitario nella tabella listin
							 */
							ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, codepro);
							if (listin == null)
								continue;

							tmp_valunit = listin.getDouble("listin_prezatt");
						}
						
						// A value that was found ends the search. For example, with a ticked list
						// row above a ticked stock row, the stock row is used only when the list
						// has no price.
						if (!tmp_valunit.equals(Globs.DEF_DOUBLE))
							break;
					}
				} 
				catch (SQLException e) 
				{
					e.printStackTrace();
				}
				
				return tmp_valunit;
			}
			
			
			/*
			 * Rilascio lock protocollo
			 */
			private void freeLockProt() 
			{
				// Releases one lock per numdocs entry, rebuilding the key as "tabprot" plus the
				// protocol code plus the year of the current document date. It must match the key
				// set in doInBackground.
				if (numdocs == null)
					return;
				
				for (Map.Entry<String, Object> entry : numdocs.entrySet()) 
				{
					MyHashMap row = (MyHashMap) entry.getValue();
					String chiavelock = "tabprot" + row.getString("tabprot_code") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
					Globs.DB.freeLockDB(conn, chiavelock);
				}
			}
			
			/*
			 * Aggiornamento del messaggio di progress
			 */
			public void setMessage(int mode, String str) 
			{
				// Modes 0 to 2 write to the matching progress line, and mode 3 closes the progress
				// bar.
				switch (mode) 
				{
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
		// end MyTask
		final MyTask taskprint = new MyTask();

		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				taskprint.execute();
			}
		});

		return true;
	}
	

	/**
	 * Prints the documents of the last generation with the toolbar layout, or with the layout
	 * stored per code in numdocs. It returns at once while a worker produces the output, and
	 * returns false only when setting up the output fails.
	 */
	@Override
	public Boolean stampa(String destin) {
		
		this.export = new Print_Export(conn, this.context, this.gl);
		// 1 - Imposto tramite coordi_code, coordi_progr chiave di coordi e il path di stampa.
				
		if (!this.export.settaGenerali(this.baseform.getToolBar().coordi_code, this.baseform.getToolBar().coordi_progr, destin)) {
			annulla_documenti();
			return false;
		}
		
		// 2 - Imposto il tipo di stampa.
		if (!this.export.settaFile(null, Popup_Export.EXP_PDF, true, this.gestmag.pardoc.getInt("pardoc_flagarcdocs"), null, null)) {
			annulla_documenti();
			return false;
		}
			
		if (gestmag.pardoc != null) {
			// Copies are set only above 1.
			if (gestmag.pardoc.getInt("pardoc_copiedoc").intValue() > 1) {
				this.export.setCopies(this.gestmag.pardoc.getInt("pardoc_copiedoc"));			
			}
		}
		
		this.baseform.progress.init(0, 100, 0, true);

		// Print worker. The VARIND_* fields hold the address block that setta_var fills per
		// document, the MOVMAG_* fields hold the amount and price of the current row, and the
		// BANCAPP_* fields hold the bank data. setta_dati reads all of them.
		class MyTask extends SwingWorker<Object, Object> {
			private String query = Globs.DEF_STRING;
			private	String ret = Globs.RET_OK;
		
			private String VARIND_IDEM			= Globs.DEF_STRING;
			private String VARIND_RAGSOC		= Globs.DEF_STRING;
			private String VARIND_RAGIND		= Globs.DEF_STRING;
			private String VARIND_RAGNUM		= Globs.DEF_STRING;
			private String VARIND_RAGCAP		= Globs.DEF_STRING;
			private String VARIND_RAGCOM		= Globs.DEF_STRING;
			private String VARIND_RAGPRV		= Globs.DEF_STRING;
			private String VARIND_TELEFONO_1	= Globs.DEF_STRING;
			private String VARIND_TELEFONO_2	= Globs.DEF_STRING;
			private String VARIND_TELEFONO_3	= Globs.DEF_STRING;
			private String VARIND_TELEFONO_4	= Globs.DEF_STRING;
			private String VARIND_FAX_1			= Globs.DEF_STRING;
			private String VARIND_FAX_2			= Globs.DEF_STRING;
			private String VARIND_EMAIL			= Globs.DEF_STRING;
			
			private String MOVMAG_IMPORTO		= Globs.DEF_STRING;
			private String MOVMAG_PREZZO		= Globs.DEF_STRING;
			
			private String BANCAPP_DESCRIPT		= Globs.DEF_STRING;
			private String BANCAPP_IBAN			= Globs.DEF_STRING;
			private String BANCAPP_BIC			= Globs.DEF_STRING;
		
			@Override
			protected String doInBackground() {
				try {

					// With nothing generated, printing ends with RET_NODATA.
					if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0)
						return Globs.RET_NODATA;
					
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					
					this.setMessage(1, "Esecuzione query...");

					String coordi_code = baseform.getToolBar().coordi_code;
					String coordi_progr = baseform.getToolBar().coordi_progr;

					// Each document is printed in turn, and each one gets its own query, managers,
					// totals and pages.
					for (int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {
						
						final MyHashMap docrow = vett_tesdoc_print.get(idxrow);
						// Six placeholders, bound in this order by the query thread below: code,
						// date, number, group, subject type and subject code.
						WHERE = " @AND tesdoc_code = ?";
						WHERE = WHERE + " @AND " + "tesdoc_date" + " = ?";
						WHERE = WHERE + " @AND " + "tesdoc_num" + " = ?";
						WHERE = WHERE + " @AND " + "tesdoc_group" + " = ?";
						WHERE = WHERE + " @AND " + "tesdoc_typesogg" + " = ?";
						WHERE = WHERE + " @AND " + "tesdoc_cliforcode" + " = ?";
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
						
						String orderby = "movmag_riga";
						if (!getOrderByCol().isEmpty()) 
							orderby = orderby.concat("," + getOrderByCol());

						// A document code recorded in numdocs overrides the toolbar layout for
						// this document.
						if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
							MyHashMap tmprow = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
							coordi_code = tmprow.getString("coordi_code");
							coordi_progr = tmprow.getString("coordi_progr");
							export.settaGenerali(coordi_code, coordi_progr, destin);
						}
						
						// New managers for each document keep rows, VAT lines and instalments of
						// one document out of the next one's totals.
						gesteff = new Gest_Eff(conn, context, gl.applic);
						gestprovv = new Gest_Provv(conn, context, gl.applic);
						gestcon = new Gest_Cont(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
						gestmag = new Gest_Mag(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));

						query = Coordi.getQuery(conn, coordi_code, coordi_progr, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby, false);

						System.out.println(query);
						
						// Cancelling here also calls st.cancel, which stops the query that is
						// running.
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
							baseform.progress.btn_annulla.removeActionListener(act);
						}
						
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {

								if (baseform.progress.isCancel()){
									return ;
								}

								Object[] opt = {"    Si    ", "    No    "};
								int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != 0){
									return ;
								}

								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								
								try {
									st.cancel();
									ret = Globs.RET_CANCEL;
								}
								catch (SQLException err) {
									Globs.gest_errore(null, err, true, false);
								}
							}
						});
						
						// The query runs on its own thread and the worker waits on join. Storing
						// the PreparedStatement in st lets the cancel button reach it while it
						// runs.
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Reads through temp_conn, so at index 0 the query sees the
									// temporary tables.
									PreparedStatement ps = temp_conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
									ps.setObject(1, docrow.getString("tesdoc_code"));
									ps.setObject(2, docrow.getDateDB("tesdoc_date"));
									ps.setObject(3, docrow.getInt("tesdoc_num"));
									ps.setObject(4, docrow.getString("tesdoc_group"));
									ps.setObject(5, docrow.getInt("tesdoc_typesogg"));
									ps.setObject(6, docrow.getInt("tesdoc_cliforcode"));
									st = ps;
									export.rs_dati = ps.executeQuery();
								} catch (SQLException e2) {
									Globs.gest_errore(context, e2, true, true);
								}
							}
						});
						t.start();
						t.join();

						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						
						// A document with no result ends the whole print with RET_NODATA, and the
						// following documents are not printed.
						if (export.rs_dati == null){
							return Globs.RET_NODATA;
						}

						if (!export.rs_dati.first()){
							return Globs.RET_NODATA;
						}

						// The layout's five sections are read by types 2, 3, 4, 5 and 1. Three are
						// written around each row, one after the rows, and one before the fixed
						// parts.
						ResultSet coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_progr, 2, false, 1, 8);
						ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_progr, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_progr, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_progr, 5, false, 1, 8);
						ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_progr, 1, false, 1, 8);

						// The movements are reloaded from temp_conn into gestmag, so the footer
						// values match what was written.
						ResultSet tmp_movmag = Movmag.findrecord(
								temp_conn,
								vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
								vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
								vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"),
								null);

						gestmag.add_movmag_RS(tmp_movmag, true, true, false, null, null, null, null, null, null, null, false);
						
						gestmag.calcola_piede_doc();
						// The footer discount is taken from the stored header amount
						// tesdoc_scpiedeimpo.
						gestmag.calcola_piede_scontoperc( 0, export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
						
						if(gestmag.vett_aliqiva != null) {
							MyHashMap spese = new MyHashMap();
							spese.put("tesdoc_speseincasso", export.rs_dati.getDouble("tesdoc_speseincasso"));
							spese.put("tesdoc_spesetrasp", export.rs_dati.getDouble("tesdoc_spesetrasp"));
							spese.put("tesdoc_speseassic", export.rs_dati.getDouble("tesdoc_speseassic"));
							spese.put("tesdoc_speseescl", export.rs_dati.getDouble("tesdoc_speseescl"));
							spese.put("tesdoc_spesecontras", export.rs_dati.getDouble("tesdoc_spesecontras"));
							spese.put("tesdoc_spesevarie", export.rs_dati.getDouble("tesdoc_spesevarie"));						
							gestmag.calcola_piede_spese(spese);
						}					

						// Instalments saved for the document are loaded as they are. When none are
						// found, they are recomputed from the payment code and the current totals.
						ResultSet tmp_effett = Effett.findrecord(
							conn,
							vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
							vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"),
							vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),
								null,
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
							vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode")
						);
						
						if (tmp_effett != null) {
							gesteff.add_effett_RS(tmp_effett, true, null);
						}
						else {
							gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"),
								vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),
								gestmag.calcola_piede_totimp(true),
								gestmag.calcola_piede_totiva());
						}
						
						this.setta_var();
						if (coordi_ff != null) this.setta_dati(coordi_ff);
						
						// The first document starts the output with page numbering at 1. Later
						// ones open a new page with npagina_docs 0.
						if (idxrow == 0) {
							export.npagina_docs = 1;
							export.scrivi_fissi();
						}
						else {
							export.npagina_docs = 0;
							export.add_page(true);
						}
						
						// Rows are counted by moving to the last row, then the cursor goes back to
						// the first row for the loop.
						export.rs_dati.last();
						int totrecords = export.rs_dati.getRow();

						// The progress bar counts documents, not rows. For example, document 2 of
						// 4 shows 50 %.
						baseform.progress.init(0, vett_tesdoc_print.size(), 0, false);
						
						export.rs_dati.first();
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						while (!export.rs_dati.isAfterLast()) {
							
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							
							baseform.progress.setval((idxrow+1));
							this.setMessage(2, String.valueOf(((idxrow+1)*100)/(vett_tesdoc_print.size())) + " %");
							this.setMessage(1, "Elaborazione documento " + vett_tesdoc_print.get(idxrow).getString("tesdoc_code") + " numero " + vett_tesdoc_print.get(idxrow).getInt("tesdoc_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")) + " - Riga " + export.rs_dati.getRow() + " di " + totrecords + "...");
							
							// Text and HTML exports dump the raw columns instead of using the
							// layout. Columns run from 1 to count. The separator is left off only
							// after the last column.
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {

								// With expcolcsv, the column names are written once as a header
								// line before the first row.
								if (export.rs_dati.isFirst() && export.expcolcsv == true) {
									for(int x=1; x <= rsmd.getColumnCount() ;x++) {
										if (rsmd.getColumnName(x) != null)
											export.linetext.write(rsmd.getColumnName(x));
										if (x != rsmd.getColumnCount())
											export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
								for(int x=1; x <= rsmd.getColumnCount() ;x++) {
									if(export.rs_dati.getString(x) != null)
										export.linetext.write(export.rs_dati.getString(x));
									if (x != rsmd.getColumnCount())
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {

								// The HTML export writes one header row of column names before the
								// first data row.
								if (export.rs_dati.isFirst() == true) {
									export.linehtml.append("<tr>\n");
									for(int x=1; x <= rsmd.getColumnCount() ;x++) {
										if (rsmd.getColumnName(x) != null)
											export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
										else
											export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for(int x=1; x <= rsmd.getColumnCount() ;x++) {
									if(export.rs_dati.getString(x) != null)
										export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							else {
								// Layout output: the row-level sections are filled and written
								// around each row.
								if (coordi_ct != null) {
									this.setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								
								// Price types other than 0 and 3 print the gross columns, and 0
								// and 3 print the net ones.
								if (!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) && !gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
								}
								else {
									MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
									MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
								}
								
								// A 100% first discount or a free-gift row prints a text instead
								// of the amount. The discount text is checked first.
								if (export.rs_dati.getDouble("movmag_sconto_1") == 100) {
									MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
								}
								else if (export.rs_dati.getBoolean("movmag_omaggio") == true) {
									MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
								}

								if (coordi_cc != null) {
									this.setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								
								// This section is written once, after the last row.
								if (export.rs_dati.isLast() == true) {
									if (coordi_cr != null) {
										this.setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
									}
								}
							}
							export.rs_dati.next();
						}
						// Written after the rows of each document.
						if (coordi_cf != null)
						{
							this.setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}						
						
						// Ultima pagina: scrivo l'ultimo blocco
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
						
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				return ret;
			}

			/**
			 * Discards the temporary documents before closing the output with the result code. It
			 * then rebuilds the managers for the code in the form, since the loop left them on the
			 * last printed document.
			 */
			@Override
			protected void done() {
				baseform.progress.finish();
				
				try {
					
					annulla_documenti();
					
					String ret = (String) get();
					export.end_doc(ret);
					
					gesteff = new Gest_Eff(conn, context, gl.applic);
					gestprovv = new Gest_Provv(conn, context, gl.applic);
					gestcon = new Gest_Cont(conn, context, gl, txt_vett.get("codedocdest").getText());
					gestmag = new Gest_Mag(conn, context, gl, txt_vett.get("codedocdest").getText());
				
				}
				catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			} 

			/**
			 * Modes 0 to 2 write to the matching progress line, and mode 3 closes the progress
			 * bar.
			 */
			public void setMessage(int mode, String message){
				switch (mode) {
				case 0:
					baseform.progress.setmex(0, message);
					break;
				case 1:
					baseform.progress.setmex(1, message);
					break;
				case 2:
					baseform.progress.setmex(2, message);
					break;
				case 3:
					baseform.progress.finish();
					break;
				}
			}
			
			/**
			 * Fills the address block for the current document. For a document with a subject it
			 * starts from the subject's own address marked "I D E M". A destination code replaces
			 * it with the varind_ columns, and a free destination name keeps only that name.
			 * Otherwise, for document types 4, 7 and 8, a fiscal-domicile address replaces it when
			 * one is found. The bank fields follow.
			 */
			private void setta_var() {
				try {
					
					VARIND_IDEM			= Globs.DEF_STRING;
					VARIND_RAGSOC		= Globs.DEF_STRING;
					VARIND_RAGIND		= Globs.DEF_STRING;
					VARIND_RAGNUM		= Globs.DEF_STRING;
					VARIND_RAGCAP		= Globs.DEF_STRING;
					VARIND_RAGCOM		= Globs.DEF_STRING;
					VARIND_RAGPRV		= Globs.DEF_STRING;
					VARIND_TELEFONO_1	= Globs.DEF_STRING;
					VARIND_TELEFONO_2	= Globs.DEF_STRING;
					VARIND_TELEFONO_3	= Globs.DEF_STRING;
					VARIND_TELEFONO_4	= Globs.DEF_STRING;
					VARIND_FAX_1		= Globs.DEF_STRING;
					VARIND_FAX_2		= Globs.DEF_STRING;
					VARIND_EMAIL		= Globs.DEF_STRING;
					
					// Subject type 2 leaves every address field empty.
					if (export.rs_dati.getInt("tesdoc_typesogg") != 2) {

						VARIND_IDEM = "I D E M";
						VARIND_RAGSOC = export.rs_dati.getString("tesdoc_clifordesc");
						VARIND_RAGIND = export.rs_dati.getString("clifor_ragind");
						VARIND_RAGNUM = export.rs_dati.getString("clifor_ragnum");
						VARIND_RAGCAP = export.rs_dati.getString("clifor_ragcap");
						VARIND_RAGCOM = export.rs_dati.getString("clifor_ragcom");
						VARIND_RAGPRV = export.rs_dati.getString("clifor_ragprv");
						VARIND_TELEFONO_1 = export.rs_dati.getString("clifor_telefono_1");
						VARIND_TELEFONO_2 = export.rs_dati.getString("clifor_telefono_2");
						VARIND_TELEFONO_3 = export.rs_dati.getString("clifor_telefono_3");
						VARIND_TELEFONO_4 = export.rs_dati.getString("clifor_telefono_4");
						VARIND_FAX_1 = export.rs_dati.getString("clifor_fax_1");
						VARIND_FAX_2 = export.rs_dati.getString("clifor_fax_2");
						VARIND_EMAIL = export.rs_dati.getString("clifor_email_gen");
						
						// The destination code is checked before the free description, so a code
						// wins when both are present.
						if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
							
							VARIND_IDEM	  		= Globs.DEF_STRING;
							VARIND_RAGSOC 		= export.rs_dati.getString("varind_ragsoc");
							VARIND_RAGIND 		= export.rs_dati.getString("varind_ragind");
							VARIND_RAGNUM 		= export.rs_dati.getString("varind_ragnum");
							VARIND_RAGCAP 		= export.rs_dati.getString("varind_ragcap");
							VARIND_RAGCOM 		= export.rs_dati.getString("varind_ragcom");
							VARIND_RAGPRV 		= export.rs_dati.getString("varind_ragprv");
							VARIND_TELEFONO_1 	= export.rs_dati.getString("varind_telefono_1");
							VARIND_TELEFONO_2	= export.rs_dati.getString("varind_telefono_2");
							VARIND_TELEFONO_3	= export.rs_dati.getString("varind_telefono_3");
							VARIND_TELEFONO_4	= export.rs_dati.getString("varind_telefono_4");
							VARIND_FAX_1 		= export.rs_dati.getString("varind_fax_1");
							VARIND_FAX_2 		= export.rs_dati.getString("varind_fax_2");
							VARIND_EMAIL 		= export.rs_dati.getString("varind_email");
						}
						else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
							VARIND_IDEM	  = Globs.DEF_STRING;
							VARIND_RAGSOC = export.rs_dati.getString("tesdoc_descdes_1");
							VARIND_RAGIND = Globs.DEF_STRING;
							VARIND_RAGNUM = Globs.DEF_STRING;
							VARIND_RAGCAP = Globs.DEF_STRING;
							VARIND_RAGCOM = Globs.DEF_STRING;
							VARIND_RAGPRV = Globs.DEF_STRING;
							VARIND_TELEFONO_1 = Globs.DEF_STRING;
							VARIND_TELEFONO_2 = Globs.DEF_STRING;
							VARIND_TELEFONO_3 = Globs.DEF_STRING;
							VARIND_TELEFONO_4 = Globs.DEF_STRING;
							VARIND_FAX_1 = Globs.DEF_STRING;
							VARIND_FAX_2 = Globs.DEF_STRING;
							VARIND_EMAIL = Globs.DEF_STRING;
						}
						else {

							if (!export.rs_dati.getString("clifor_domfis").isEmpty()) {

								ResultSet tabdoc = Tabdoc.findrecord(conn, export.rs_dati.getString("tesdoc_code"));

								if (tabdoc != null) {
									if (tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7 || tabdoc.getInt("tabdoc_typedoc") == 8) {

										tabdoc.close();

										// The address record type is 2, or 3 when the subject type
										// is 1, and it is matched by subject code and
										// clifor_domfis.
										int varind_type = 2;
										if (export.rs_dati.getInt("tesdoc_typesogg") == 1) {
											varind_type = 3;
										}

										ResultSet domfis = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("clifor_domfis"));

										if (domfis != null) {

											VARIND_IDEM	  		= Globs.DEF_STRING;
											VARIND_RAGSOC 		= domfis.getString("varind_ragsoc");
											VARIND_RAGIND 		= domfis.getString("varind_ragind");
											VARIND_RAGNUM 		= domfis.getString("varind_ragnum");
											VARIND_RAGCAP 		= domfis.getString("varind_ragcap");
											VARIND_RAGCOM 		= domfis.getString("varind_ragcom");
											VARIND_RAGPRV 		= domfis.getString("varind_ragprv");
											VARIND_TELEFONO_1 	= domfis.getString("varind_telefono_1");
											VARIND_TELEFONO_2	= domfis.getString("varind_telefono_2");
											VARIND_TELEFONO_3	= domfis.getString("varind_telefono_3");
											VARIND_TELEFONO_4	= domfis.getString("varind_telefono_4");
											VARIND_FAX_1 		= domfis.getString("varind_fax_1");
											VARIND_FAX_2 		= domfis.getString("varind_fax_2");
											VARIND_EMAIL 		= domfis.getString("varind_email");
											
											domfis.close();
										}
									}
								}
							}
						}
					}
					
					BANCAPP_DESCRIPT	= Globs.DEF_STRING;
					BANCAPP_IBAN		= Globs.DEF_STRING;
					BANCAPP_BIC			= Globs.DEF_STRING;
					
					// Each bank field is copied only when non-empty, otherwise it keeps
					// DEF_STRING.
					if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
						ResultSet bancheap = Bancheap.findrecord(conn, export.rs_dati.getString("tesdoc_bancapp"));
						if (bancheap != null)
						{
							if (!bancheap.getString("bancheap_descript").isEmpty()) {
								BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
							}
							
							if (!bancheap.getString("bancheap_iban").isEmpty()) {
								BANCAPP_IBAN	= bancheap.getString("bancheap_iban");
							}

							if (!bancheap.getString("bancheap_bic").isEmpty()) {
								BANCAPP_BIC		= bancheap.getString("bancheap_bic");
							}
							
							bancheap.close();
						}
					}
					
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}

			/**
			 * Walks every row of a layout section. Rows with coordi_object 2 get a value computed
			 * from the parameter name, and rows with object 1 take the result column of the same
			 * name. Other object values are skipped. Values go to vettdf when coordi_type is 1 and
			 * to vettdc otherwise.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = "";
					String valore = "";
					
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");

							if (rs_coordi.getInt("coordi_object") == 2) {

								// The date-range parameters have no meaning here and print empty.
								if (param.equalsIgnoreCase("DATAINIZ")) {
									valore =  "";
								} else if (param.equalsIgnoreCase("DATAFINE")) {
									valore = "";
								} else if (param.equalsIgnoreCase("VARIND_TYPE")) {
									// There is no varind_type combo in this form, so this prints
									// empty.
									valore = cmb_vett.get("varind_type") == null ? "" : cmb_vett.get("varind_type").getSelectedItem().toString();
								} else if (param.equalsIgnoreCase("VARIND_IDEM")) {
									valore = VARIND_IDEM;
								} else if (param.equalsIgnoreCase("VARIND_RAGSOC")) {
									valore = VARIND_RAGSOC;
								} else if (param.equalsIgnoreCase("VARIND_RAGIND")) {
									valore = VARIND_RAGIND;
								} else if (param.equalsIgnoreCase("VARIND_RAGNUM")) {
									valore = VARIND_RAGNUM;
								} else if (param.equalsIgnoreCase("VARIND_RAGCAP")) {
									valore = VARIND_RAGCAP;
								} else if (param.equalsIgnoreCase("VARIND_RAGCOM")) {
									valore = VARIND_RAGCOM;
								} else if (param.equalsIgnoreCase("VARIND_RAGPRV")) {
									valore = VARIND_RAGPRV;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_1")) {
									valore = VARIND_TELEFONO_1;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_2")) {
									valore = VARIND_TELEFONO_2;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_3")) {
									valore = VARIND_TELEFONO_3;
								} else if (param.equalsIgnoreCase("VARIND_TELEFONO_4")) {
									valore = VARIND_TELEFONO_4;
								} else if (param.equalsIgnoreCase("VARIND_FAX_1")) {
									valore = VARIND_FAX_1;
								} else if (param.equalsIgnoreCase("VARIND_FAX_2")) {
									valore = VARIND_FAX_2;
								} else if (param.equalsIgnoreCase("VARIND_EMAIL")) {
									valore = VARIND_EMAIL;
								} else if (param.equalsIgnoreCase("PROVVIG_TOTMAT")) {
									valore = gestmag.calcola_provvig_maturate(0).toString();
								} else if (param.equalsIgnoreCase("TESDOC_IMPIMP")) {
									// Document total minus VAT minus free goods, rounded to the
									// accounting decimals: 122 − 22 − 10 gives 90.
									// TESDOC_IMPIMP_OMAG leaves the free goods in and gives 100.
									valore = String.valueOf(Globs.DoubleRound(Double.valueOf(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi")), Main.gv.decconto));
								} else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG")) {
									valore = String.valueOf(Globs.DoubleRound(Double.valueOf(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva")), Main.gv.decconto));
								} else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
									valore = Globs.DEF_STRING;
									if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
										valore = "-" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
									else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
										valore = "+" + String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
								} else if (param.equalsIgnoreCase("PIEDE_TOTSPESE")) {
									// The sum of the six expense columns stored in the header.
									valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") + export.rs_dati.getDouble("tesdoc_spesecontras") + export.rs_dati.getDouble("tesdoc_speseescl") + export.rs_dati.getDouble("tesdoc_speseincasso") + export.rs_dati.getDouble("tesdoc_spesetrasp") + export.rs_dati.getDouble("tesdoc_spesevarie"));
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
									// Parameters ending in _1 to _5 read that VAT line, counting
									// from 1. A document with fewer lines prints "0" for amounts
									// and "" for codes and descriptions: PIEDE_IMPOSTA_3 with two
									// VAT lines prints "0".
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
									if (gestmag.vett_aliqiva.size() > 0) {
										valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
									if (gestmag.vett_aliqiva.size() > 1) {
										valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
									if (gestmag.vett_aliqiva.size() > 2) {
										valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
									if (gestmag.vett_aliqiva.size() > 3) {
										valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
									if (gestmag.vett_aliqiva.size() > 4) {
										valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
									valore = BANCAPP_DESCRIPT;
								} else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
									valore = BANCAPP_IBAN;
								} else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
									valore = BANCAPP_BIC;

// EFFETT_DTSCADEN, EFFETT_IMPRATA
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) {
									// The instalment parameters ending in _1 to _12 work the same
									// way over gesteff.vett_effett: a missing instalment prints ""
									// for its due date and "0" for its amount.
									if (gesteff.vett_effett.size() > 0) {
										valore = gesteff.vett_effett.get(0).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) {
									if (gesteff.vett_effett.size() > 1) {
										valore = gesteff.vett_effett.get(1).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3")) {
									if (gesteff.vett_effett.size() > 2) {
										valore = gesteff.vett_effett.get(2).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) {
									if (gesteff.vett_effett.size() > 3) {
										valore = gesteff.vett_effett.get(3).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) {
									if (gesteff.vett_effett.size() > 4) {
										valore = gesteff.vett_effett.get(4).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) {
									if (gesteff.vett_effett.size() > 5) {
										valore = gesteff.vett_effett.get(5).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) {
									if (gesteff.vett_effett.size() > 6) {
										valore = gesteff.vett_effett.get(6).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) {
									if (gesteff.vett_effett.size() > 7) {
										valore = gesteff.vett_effett.get(7).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) {
									if (gesteff.vett_effett.size() > 8) {
										valore = gesteff.vett_effett.get(8).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) {
									if (gesteff.vett_effett.size() > 9) {
										valore = gesteff.vett_effett.get(9).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) {
									if (gesteff.vett_effett.size() > 10) {
										valore = gesteff.vett_effett.get(10).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) {
									if (gesteff.vett_effett.size() > 11) {
										valore = gesteff.vett_effett.get(11).getString("effett_dtscaden");
									}
									else {
										valore = "";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) {
									if (gesteff.vett_effett.size() > 0) {
										valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) {
									if (gesteff.vett_effett.size() > 1) {
										valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3")) {
									if (gesteff.vett_effett.size() > 2) {
										valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) {
									if (gesteff.vett_effett.size() > 3) {
										valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) {
									if (gesteff.vett_effett.size() > 4) {
										valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) {
									if (gesteff.vett_effett.size() > 5) {
										valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) {
									if (gesteff.vett_effett.size() > 6) {
										valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) {
									if (gesteff.vett_effett.size() > 7) {
										valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) {
									if (gesteff.vett_effett.size() > 8) {
										valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) {
									if (gesteff.vett_effett.size() > 9) {
										valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) {
									if (gesteff.vett_effett.size() > 10) {
										valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) {
									if (gesteff.vett_effett.size() > 11) {
										valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();
									}
									else {
										valore = "0";
									}
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									// The progressive row number is the cursor's row position.
									valore = String.valueOf(export.rs_dati.getRow());										
								} else if (param.equalsIgnoreCase("ANAPRO_RIFFORN")) {
															
									// Only movements of type 0 print a code: the product code,
									// replaced by anapro_riforn when the product has one.
									valore = Globs.DEF_STRING;
									if (export.rs_dati.getInt("movmag_typemov") == 0) {
										valore = export.rs_dati.getString("movmag_codepro");
										ResultSet anapro = Anapro.findrecord(conn, export.rs_dati.getString("movmag_codepro"));
										if (anapro != null) {
											if (!anapro.getString("anapro_riforn").isEmpty()) {
												valore = anapro.getString("anapro_riforn");
											}
										}
									}

								} else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
									// These two values come from the per-row choice made in
									// doInBackground before this section is filled.
									valore = this.MOVMAG_IMPORTO;								
								} else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
									valore = this.MOVMAG_PREZZO;
								} else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
									valore = gestmag.calcola_totimpscorig().toString();
								}								
								
							} else {
								// Object 1 rows print the result column named by the parameter,
								// passed through ConvColumn.convIntValues.
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}

							if (rs_coordi.getInt("coordi_type") == 1) {
								export.vettdf.put(param, valore);
							} else {
								export.vettdc.put(param, valore);
							}
						} // del if object

						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
			
		// Started on the event thread, while stampa returns true at once.
		MyTask taskprint = new MyTask();
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});

		return true;
	}

	public void initialize() {

		// TBListener receives the toolbar events. Preview, print and export are hidden and are
		// reached only through the Popup_Savedoc choice after a generation.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
		baseform.getToolBar().btntb_preview.setVisible(false);
		baseform.getToolBar().btntb_print.setVisible(false);
		baseform.getToolBar().btntb_export.setVisible(false);
		baseform.getToolBar().add(Box.createHorizontalStrut(25));
		// The "Genera" button is the entry point to gendoc, handled in TBListener.
		btntbpers_gendoc = baseform.getToolBar()
				.addBtn(baseform.getToolBar(), 2,20, "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
		btntbpers_gendoc.setEnabled(true);
		baseform.panel_corpo.add(Box.createVerticalStrut(30));

		MyPanel panel_dati_1 = new MyPanel(baseform.panel_corpo, null, null);
		panel_dati_1.setLayout(new BoxLayout(panel_dati_1, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_flusso = new MyPanel(panel_dati_1,  new FlowLayout(FlowLayout.CENTER, 5, 20), "Tracciato per importazione");
		btn_flusso = new MyButton(panel_flusso, 0, 0, null, null, "Ricerca il tracciato per l'importazione del file", 0);
		lbl_flusso = new MyLabel(panel_flusso, 1, 80, "", 2, Globs.LBL_BORD_1, false);
		
		MyPanel panel_cartella = new MyPanel(panel_dati_1,  new FlowLayout(FlowLayout.CENTER, 5, 20), "Percorso file da importare");
		btn_sfoglia = new MyButton(panel_cartella, 1, 12, "search_r.png", "Sfoglia...", null, 0);
		lbl_pathfile = new MyLabel(panel_cartella, 1, 70, "", 2, Globs.LBL_BORD_1, false);
		
		pnl_vett.put("datidocdest", new MyPanel(panel_dati_1, null, "Dati documento da generare"));
		pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS));        

		pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"), 1, 22, "Codice Documento", null, null));
		txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
		btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"), 
				0, 0, null, null, "Lista", 0));
		lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"), 1, 30, "", null, Globs.LBL_BORD_1);        

		pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 22, "Data documento", null, null));
		txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 12, "date", null));
		lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 15, "Numero", 4, null));
		txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 8, "N007", null));
		lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"), 1, 8, "Alfa", 4, null));
		txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));
		
		pnl_vett.put("dtregnumivadocdest", new MyPanel(pnl_vett.get("datidocdest"), 
				new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"), 1, 22, "Data registrazione", null, null));
		txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"), 12, "date", null));
		pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1, 15, "Protocollo iva", 4, null));
		txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 8, "N007", null));
		pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("datidocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"), 1, 22, "Data competenza", null, null));
		txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"), 12, "date", null));
		// Hidden until setPardocAbil shows them according to the pardoc flags of the chosen
		// document.
		pnl_vett.get("dtregdocdest").setVisible(false);
		pnl_vett.get("dtcompetenza").setVisible(false);
		pnl_vett.get("numivadocdest").setVisible(false);

		pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("datidocdest"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		// DESC_CLIFOR still holds "Soggetto" here. setGestClass updates this label once a document
		// type is known.
		lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"), 1, 22, DESC_CLIFOR, null, null));
		txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"), 10, "N008", null));
		btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"), 
				0, 0, null, null, "Lista soggetti", 10));
		lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"), 1, 40, "", null, Globs.LBL_BORD_1);        
       
		pnl_vett.put("pnl_rifprez", new MyPanel(panel_dati_1, null, "Priorità Prezzi da assegnare"));
		pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));        

		pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
		pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));        

		// Only the checkbox and the label are columns. rifprez_idx and rifprez_codlis live in the
		// row maps used by getValUnit.
		ListParams lp = new ListParams(null);
		lp.PRG_NAME = gl.applic;                                
		lp.LISTNAME = "table_rifprez";      
		lp.LARGCOLS = new Integer[] { 50, 300 };
		lp.NAME_COLS = new String[] {"", "Campo"};
		lp.DATA_COLS = new String[] {"rifprez_sel", "rifprez_campo"};
		lp.ABIL_COLS = new Boolean[] { true, false };
		tablerifprez = new MyTableInput(gl, gc, lp);
		tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		tablerifprez.setStdModel();
		// renderer cella/pulsante
		tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel"))
					.setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
		tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel"))
					.setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
		JScrollPane panel_scroll = new JScrollPane(tablerifprez);
		panel_scroll.setPreferredSize(new Dimension(200, 180));
		pnl_vett.get("panel_lista_orizz").add(panel_scroll);
		int btn_height = 18;
		int btn_width = 18;
		pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
		pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));        
		btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, 
				"toolbar"+Globs.PATH_SEP+"freccia_su_blu.png", null, null, 0);
		btn_rifprez_up.setFocusable(false);
		btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, 
				"toolbar"+Globs.PATH_SEP+"freccia_giu_blu.png", null, null, 0);
		btn_rifprez_dw.setFocusable(false);
		
		pnl_vett.put("paramstampa", new MyPanel(panel_dati_1, null, "Parametri stampa"));
		pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS));        
		pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("paramstampa1"), 1, 22, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("paramstampa1"), 30, ORDERBY_ITEMS, false));
		// The sort choice panel is hidden.
		pnl_vett.get("paramstampa1").setVisible(false);
		pnl_vett.put("paramstampa2", new MyPanel(pnl_vett.get("paramstampa"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa2"), 1, 22, "Tipo di Stampa", 2, null));
		// Index 0 writes to temporary tables only, and index 1 writes to the company tables. Every
		// mode test in this class reads this combo.
		cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa2"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
		pnl_vett.put("paramstampa3", new MyPanel(pnl_vett.get("paramstampa"), 
				new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("renamefile", new MyCheckBox(pnl_vett.get("paramstampa3"), 1, 0, 
				"Rinomina il file al termine dell'importazione", true));
		// The rename option is hidden, and done reads its checkbox at index 1.
		pnl_vett.get("paramstampa3").setVisible(false);

	} // fine di initialize


	public void finalize() {
		// Exit is skipped while the toolbar has its exit button disabled.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;

		System.out.println("Uscita " + gl.applic);

		//pulisce tutti gli oggetti

		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);

		baseform.getToolBar().finalize();

		// disconnette db

		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;

	}

	/**********************
	 * Azione sui pulsanti
	 **********************/
	private class TBListener implements ActionListener {

		/**
		 * Routes toolbar clicks. btntb_progext opens the table program for the field with focus,
		 * btntb_layout picks a print layout, and the "Genera" button runs gendoc. Everything else
		 * goes to the toolbar's own esegui.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == (MyTextField) txt_vett.get("codedocdest")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); // Tipi causale documenti magazzino
				} else if (getCompFocus() == ((MyTextField) txt_vett.get("numdocdest"))) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG); // Serie documenti magazzino
				} else if (getCompFocus() == ((MyTextField) txt_vett.get("numivadocdest"))) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG); // Serie documenti iva
				} else if (getCompFocus() == ((MyTextField) txt_vett.get("cliforiniz"))) {
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG); // Anagrafica Clienti/Fornitori
				}
				// Focus goes back to the field that had it before the external program opened.
				getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_layout) {
				// Layouts can be picked only from the list in the document's pardoc_coordilist.
				if (gestmag == null || gestmag.pardoc == null || gestmag.pardoc.getString("pardoc_coordilist") == null || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", JOptionPane.WARNING_MESSAGE);
					return;
				}

				MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));

				if (valoresel != null && valoresel.size() != 0) {
					baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
					baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
					baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
					baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");

					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", baseform.getToolBar().coordi_code);
					
					// The choice is saved under the application plus "-" plus the document code,
					// the key setGestClass reads to restore it.
					Parapps.setRecord(context, gl.applic + "-" + txt_vett.get("codedocdest").getText(), values);
				}

			} else if (event.getSource() == btntbpers_gendoc) {
				gendoc();
			} else {
				baseform.getToolBar().esegui(mag4970.this, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	/**
	 * On leaving a field, refreshes the values that depend on it.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			MyTextField comp = null;
			if(e.getSource() instanceof MyTextField) comp = (MyTextField) e.getSource();
			if(comp == (MyTextField) txt_vett.get("dtdocdest")) {
				// A changed document date reloads the protocol numbers for the new year and copies
				// the date into the registration and competence dates.
				if (!save_dtdocdest.equalsIgnoreCase(txt_vett.get("dtdocdest").getDateDB())) {
					save_dtdocdest = txt_vett.get("dtdocdest").getDateDB();
					aggiorna_numprot();
					String datecur = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, txt_vett.get("dtdocdest").getDateDB());
					txt_vett.get("dtregdocdest").setMyText(datecur);
					txt_vett.get("dtcompetenza").setMyText(datecur);
				}
			}
			// Every field that loses focus then goes through settaText, which reacts only to the
			// code and subject fields.
			settaText(e.getComponent());
		}
	}
}
