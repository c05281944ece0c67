package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Flussi;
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
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdepos;
import program.globs.Popup_Filter;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import java.awt.Container;
import java.awt.Cursor;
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
import program.globs.componenti.MyCheckBox;
import java.sql.PreparedStatement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Giacen;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.globs.Popup_Password;
import java.io.IOException;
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
import program.globs.componenti.MyPanel;

/**
 * Batch document generator panel. The component maps txt_vett, lbl_vett, btn_vett, cmb_vett,
 * chk_vett and pnl_vett, plus context, gl and gc, are used here but not declared here, so they
 * come from Application. Most methods find their widgets in those maps by string keys, such as
 * "codedocdest" or "dtdocdest", that initialize registers.
 */
public class mag4850 extends Application {
  
  private static final long   serialVersionUID     = 1L;
  
  /**
   * Program key passed to Tabprot.getLastCurrProt when the document protocol is read, and to the
   * list and lookup helpers. Changing it changes which protocol counters the panel reads.
   */
  private String              progname             = "mag4850";

  /**
   * Main company database connection. It is opened in the constructor, used for lookups, locks and
   * permanent writes, and closed in finalize.
   */
  public Connection   conn		= null;              // Oggetto connessione al database
  /**
   * Connection that receives the generated headers and rows. gendoc sets it either to a fresh root
   * connection holding temporary tesdoc and movmag tables (stampaprouff index 0) or to conn itself
   * (index 1). stampa reads the movement rows back through it.
   */
  private Connection  temp_conn		= null;              // Oggetto connessione al database
  /**
   * Scrollable statement on temp_conn, created by gendoc. stampa runs its layout queries through
   * it and cancels it from the progress cancel button, so stampa can only work after a gendoc run
   * has set it.
   */
  private Statement           st                   = null;

  /**
   * Watches the date field so the document and VAT numbers are recalculated whenever the document
   * date changes.
   */
  private MyFocusListener     focusListener        = new MyFocusListener();
  
  private JFileChooser        fc                   = new JFileChooser();
  
  /**
   * Code of the ASCII import layout. It is restored from parapps_layout in settaPredef or picked
   * with the flow button, and it is passed to impDocAscii when the import runs.
   */
  private String              flussi_code          = null;
  
  // filtri sui tipi soggetto e sui tipi documento per la lista dei documenti destinazione
  private ArrayList<Integer>  vett_docgen_typesogg = null;
  /**
   * Allowed tabdoc_typedoc values, read from the docgen_typedoc entry of gl.confapp in the
   * constructor. When null or empty, no type filter is applied, both in setGestClass and in the
   * document list.
   */
  private ArrayList<Integer>  vett_docgen_typedoc  = null;
  
  private String      WHERE		= "";                // Condizioni SQL

  /**
   * Caption of the customer/supplier field. setGestClass sets it from TESDOC_TYPE, and checkDati
   * uses it in its error text.
   */
  private String              DESC_CLIFOR          = "Soggetto";

  /**
   * Destination document code that the helper objects were last built for. settaText compares it,
   * ignoring case, with the code field to decide whether setGestClass must run again.
   */
  private String              TESDOC_CODE          = "";
  /**
   * Subject type of the documents to generate, copied from causmag_typesogg. Value 1 labels the
   * field Fornitore and 0 labels it Cliente. Value 2 disables the customer/supplier field, skips
   * the customer lookup and removes the requirement for a code.
   */
  private Integer TESDOC_TYPE = 2;           // *** Tipo documento generale ***

  /**
   * Last document date the focus listener acted on. Protocol numbers are reloaded only when the
   * field holds a different date.
   */
  private String              save_dtdocdest       = Globs.DEF_STRING;
  
  /**
   * One entry per header written in the last gendoc run, holding the key fields and codes stampa
   * needs. It is reset at the start of every generation.
   */
  private ArrayList<MyHashMap> vett_tesdoc_print   = null;
  /**
   * Map from document code to a row holding tabprot_code, the number of the next document to write
   * (tabprot_lastprot) and the layout code and progr. gendoc uses it to number split documents,
   * done uses it to save the protocol and free locks, and stampa uses it to pick the layout.
   */
  private MyHashMap           numdocs              = null;
  
  private MyButton            btntbpers_gendoc     = null;

  private MyLabel             lbl_codedocdest_des  = null;

  private MyLabel             lbl_cliforiniz_des   = null;
  private MyLabel             lbl_codedep_iniz_des = null;
  
  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;

  /**
   * Ordered list of price sources. getValUnit walks the rows top to bottom and keeps the first
   * checked source that gives a value, so moving a row with the arrow buttons changes the
   * priority.
   */
  private MyTableInput        tablerifprez         = null;
  private MyButton            btn_rifprez_up       = null;
  private MyButton            btn_rifprez_dw       = null;
  
  /**
   * Items for the typedatfin combo. Index 0 takes quantities from the datfinmag diff fields, and
   * index 1 takes them from the real fields.
   */
  private String[]            TYPEDATFIN_ITEMS     = new String[] {"Rettifiche", "Giacenze Reali"};

  /**
   * Items for the printorder combo. getOrderByCol maps index 1 to tesdoc_cliforcode and index 2 to
   * clifor_ragsoc, and index 0 adds no column.
   */
  private String[]            ORDERBY_ITEMS        = new String[] {"Nessun Ordinamento", "Codice soggetto", "Ragione sociale"};
  
  public Lis_Form             baseform             = null;  
  private Print_Export        export               = null;
  
  /**
   * Document helpers shared by every method. setGestClass builds them again for the chosen code
   * and sets them to null when validation fails. The gendoc worker rebuilds them after each split
   * document, and stampa rebuilds them for each printed document and once more when it finishes.
   */
  public Gest_Mag             gestmag              = null;
  public Gest_Cont            gestcon              = null;
  public Gest_Eff             gesteff              = null;
  public Gest_Provv           gestprovv            = null;
  
  /**
   * Builds the helper objects for TESDOC_CODE and checks the document against the configured
   * filters. On any failure it warns, moves focus to the code field, sets every helper to null and
   * returns, so later callers must test gestmag for null. On success it derives TESDOC_TYPE and
   * the caption, chooses the print layout from pardoc_coordilist, and applies the field rules
   * through setPardocAbil.
   */
  private void setGestClass() {
    //
    gesteff   = new Gest_Eff(conn, context, gl.applic);
    gestprovv = new Gest_Provv(conn, context, gl.applic);
    //
    gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
    gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
    //
    if (baseform != null && baseform.getToolBar() != null) {
      // Clears the previous layout first, so a document without a layout list does not keep the
      // layout of the document chosen before it.
      baseform.getToolBar().coordi_code = "";
      baseform.getToolBar().coordi_progr = "";
      baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
    }
    //
    if (TESDOC_CODE != null && !TESDOC_CODE.isEmpty() && gestmag.tabdoc == null) {
      if (txt_vett.get("codedocdest") != null)
        txt_vett.get("codedocdest").requestFocusInWindow();
      Globs.mexbox(context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
      gesteff = null;
      gestprovv = null;
      gestcon = null;
      gestmag = null;
      return;
    }
    // Rejects a document whose tabdoc_typedoc is not in the configured list, for example type 5
    // when the list holds only 1 and 3.
    if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0 &&
        !vett_docgen_typedoc.contains(gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
      if (txt_vett.get("codedocdest") != null)
        txt_vett.get("codedocdest").requestFocusInWindow();
      Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
      gesteff = null;
      gestprovv = null;
      gestcon = null;
      gestmag = null;
      return;
    }
    // Same filter, applied to the subject type of the document's stock movement cause
    // (causmag_typesogg).
    if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0 &&
        !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg"))) {
      if (txt_vett.get("codedocdest") != null)
        txt_vett.get("codedocdest").requestFocusInWindow();
      Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
      gesteff = null;
      gestprovv = null;
      gestcon = null;
      gestmag = null;
      return;
    }
    //
    if (gestmag.causmag != null) {
      // When causmag is missing, TESDOC_TYPE keeps its earlier value, which starts as 2.
      TESDOC_TYPE = gestmag.causmag.getInt("causmag_typesogg");
    }
    //
    if (TESDOC_TYPE.intValue() == 1) {
      DESC_CLIFOR = "Fornitore";
    }
    else
    if (TESDOC_TYPE.intValue() == 0) {
      DESC_CLIFOR = "Cliente";
    }
    else {
      DESC_CLIFOR = "Soggetto";
    }
    if (lbl_vett.get("cliforiniz") != null)
      lbl_vett.get("cliforiniz").setText(DESC_CLIFOR);
    //
    if (gestmag                              != null &&
        gestmag.pardoc                       != null &&
        gestmag.pardoc.getString("pardoc_coordilist") != null &&
        !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
      //
      String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
      if (vett_layouts != null && vett_layouts.length > 0) {
        //
        boolean exist_parapps = false;
        // Layouts saved by the layout button use the key applic-doccode, so each destination code
        // remembers its own layout.
        MyHashMap parapps = Parapps.findrecord(gl.applic+"-"+txt_vett.get("codedocdest").getText());
        // A saved layout is only kept when its code matches an entry in the list, and then progr
        // stays empty. Otherwise the block below overwrites it with the first entry.
        if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
          for (int x=0; x<vett_layouts.length; x++) {
            String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
            if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
              exist_parapps = true;
              break;
            }
          }
          baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
          baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
        }
        //
        if (!exist_parapps) {
          String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
          baseform.getToolBar().coordi_code = tmp_layouts_key[0];
          baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
          if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
            baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
          }
        }
        //
        ResultSet coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr);
        if (coordi == null)
          coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, null);
        // When no header is found, STR_NODATA stays as the description shown on the toolbar label.
        baseform.getToolBar().coordi_desc = Globs.STR_NODATA;
        if (coordi != null) {
          try {
            baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");
            coordi.close();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }
        baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");
      }
    }
    //
    setPardocAbil();
  }
  
  /**
   * Applies three pardoc flags to the registration date, competence date and VAT number panels.
   * Value 0 shows the panel and lets the form state decide whether it is enabled, 1 shows it
   * disabled, and 2 hides it. Any other value leaves visible and enabled as the previous block set
   * them, because the two variables are shared by all three blocks.
   */
  private void setPardocAbil() {
    if (gestmag.tabdoc != null &&
        gestmag.pardoc != null && gestmag.causmag != null) {
      //
      boolean visible = true;
      boolean enabled = true;
      // 0 = editable, 1 = shown read-only, 2 = hidden
      if (gestmag.pardoc.getInt("pardoc_abilregcon").intValue() == 0) {
        visible = true;
        enabled = baseform.stato_dati;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abilregcon").intValue() == 1) {
        visible = true;
        enabled = false;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abilregcon").intValue() == 2) {
        visible = false;
        enabled = true;
      }
      //
      pnl_vett.get("dtregdocdest").setVisible(visible);
      Globs.setPanelCompEnabled(pnl_vett.get("dtregdocdest"), enabled);
      //
      if (gestmag.pardoc.getInt("pardoc_abildtcompetenza").intValue() == 0) {
        visible = true;
        enabled = baseform.stato_dati;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abildtcompetenza").intValue() == 1) {
        visible = true;
        enabled = false;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abildtcompetenza").intValue() == 2) {
        visible = false;
        enabled = true;
      }
      //
      pnl_vett.get("dtcompetenza").setVisible(visible);
      Globs.setPanelCompEnabled(pnl_vett.get("dtcompetenza"), enabled);
      //
      if (gestmag.pardoc.getInt("pardoc_abilprotiva").intValue() == 0) {
        visible = true;
        enabled = baseform.stato_dati;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abilprotiva").intValue() == 1) {
        visible = true;
        enabled = false;
      }
      else
      if (gestmag.pardoc.getInt("pardoc_abilprotiva").intValue() == 2) {
        visible = false;
        enabled = true;
      }
      //
      pnl_vett.get("numivadocdest").setVisible(visible);
      Globs.setPanelCompEnabled(pnl_vett.get("numivadocdest"), enabled);
      //
      if (baseform.tabbedpane != null && !baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex())) {
        for (int count_tabs=0; count_tabs<baseform.tabbedpane.getTabCount(); count_tabs++) {
          if (baseform.tabbedpane.isEnabledAt(count_tabs)) {
            baseform.tabbedpane.setSelectedIndex(count_tabs);
            break;
          }
        }
      }
    }
  }
  
  /**
   * Fills the number fields with the next free values. The document number comes from the protocol
   * named by tabdoc_codeprot for the year of the document date. When the document posts to
   * accounting, the VAT number follows the chain causale contabile, then VAT register, then that
   * register's invoice protocol (or the credit-note protocol for typedoc 7) for the year of the
   * registration date. If that number is already taken, Gest_Cont.getLastNumIvamov supplies the
   * replacement.
   */
  private void aggiorna_numprot() {
    if (gestmag != null && gestmag.tabdoc != null) {
      //
      MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
      if (tabprot != null) {
        // Protocols of typenum 2 never overwrite the document number field, so the user's value
        // stays.
        if (!tabprot.getInt("tabprot_typenum").equals(2))
          if (txt_vett.get("numdocdest").isVisible())
            txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
      }
      //
      Integer numregiva = 1;
      //
      if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
        MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));
        if (causcon != null) {
          MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
          if (tabregiva != null) {
            //
            String codregiva = causcon.getString("causcon_codregiva");
            //
            String protregiva = tabregiva.getString("tabregiva_protfatt");
            // Document type 7 takes its VAT number from tabregiva_protncred instead of
            // tabregiva_protfatt.
            if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7))
              protregiva = tabregiva.getString("tabregiva_protncred");
            if (protregiva != null && !protregiva.isEmpty()) {
              tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
              if (tabprot != null)
                numregiva = tabprot.getInt("tabprot_currprotint");
              // The free-number check uses the document date, while the protocol above was read
              // for the registration date's year.
              if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), numregiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
                numregiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
              }
            }
            else
              Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
          }
          else
            Globs.mexbox(context, "Attenzione", "Tabella registri iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
        }
        else
          Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
      }
      txt_vett.get("numivadocdest").setText(numregiva.toString());
      //
    }
  }
  
  /**
   * Discards the generated documents of a temporary run. With stampaprouff at index 0 the headers
   * and rows live in temporary tables on temp_conn, and closing that connection removes them,
   * because temporary tables last only as long as their session. At index 1 nothing is closed.
   */
  public void annulla_documenti() {
    //
    if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
      Globs.DB.disconnetti(temp_conn, false);
    //
  }
  
  /**
   * Constructor. The order matters. setGestClass runs before initialize so that DESC_CLIFOR is set
   * when the caption label is built, and it tolerates the missing widgets. settaeventi and
   * settaPredef need the widgets that initialize creates. The type filters from gl.confapp are
   * loaded last, so the first setGestClass call runs without them.
   */
  public mag4850(Gest_Lancio gl, String args) {
    //
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);        
    if (conn == null) {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      // Without a connection the object is left without a form, and none of the later setup runs.
      return;
    }
    //
    this.gl = gl;
    // before initialize()
    setGestClass();
    gc = new Gest_Color(gl.applic);
    // after setGestClass()
    initialize();
    gc.setComponents(this);
    settaeventi();
    settaPredef();
    //
    if (gl.confapp != null) {
      // Each configuration entry holds a list of String arrays, and only element 0 of each array
      // is used, parsed as an Integer. A non-numeric value throws NumberFormatException here.
      for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
        if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
          vett_docgen_typedoc = new ArrayList<Integer>();
          ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
          for (int x=0; x<tmp_vett.size(); x++) {
            vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
          }
        }
        else
        if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
          vett_docgen_typesogg = new ArrayList<Integer>();
          ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
          for (int x=0; x<tmp_vett.size(); x++) {
            vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
          }
        }
      }
    }
    //
  }

  /**
   * Loads the default values. It fills today's date into the date fields, proposes the next
   * protocol number, shows or hides the ASCII panels, restores the saved import layout and file
   * path, rebuilds the price-source table, and proposes the default document code. It then runs
   * settacampi so the field states and descriptions are applied, and finally aggiorna_numprot to
   * recompute both numbers.
   */
  @Override
  public void settaPredef() {
    //
    Integer numdocdest = 1;
    //
    MyHashMap tabprot = null;
    if (gestmag != null && gestmag.tabdoc != null) {
      tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
      if (tabprot != null) {
        // A typenum 2 protocol proposes no number. numdocdest then becomes Globs.DEF_INT and the
        // field is not filled below.
        if (!tabprot.getInt("tabprot_typenum").equals(2))
          numdocdest = tabprot.getInt("tabprot_currprotint");
        else
          numdocdest = Globs.DEF_INT;
      }
    }
    String datemin = Globs.AZIENDA.getString("azienda_annogest") + "-01-01" ;
    String datecur = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    //
    Globs.setPanelCompVisible(pnl_vett.get("ascii_flusso"), chk_vett.get("ascii_abil").isSelected());
    Globs.setPanelCompVisible(pnl_vett.get("ascii_pathfile"), chk_vett.get("ascii_abil").isSelected());
    Globs.setPanelCompVisible(pnl_vett.get("typedatfin"), !chk_vett.get("ascii_abil").isSelected());
    //
    if (txt_vett.get("dtdocdest").isVisible())
      txt_vett.get("dtdocdest").setMyText(datecur);
    if (txt_vett.get("numdocdest").isVisible())
      if (tabprot != null)
        if (!tabprot.getInt("tabprot_typenum").equals(2))
          txt_vett.get("numdocdest").setMyText(numdocdest.toString());
    if (txt_vett.get("dtregdocdest").isVisible())
      txt_vett.get("dtregdocdest").setMyText(datecur);
    if (txt_vett.get("dtcompetenza").isVisible())
      txt_vett.get("dtcompetenza").setMyText(datecur);
    // The stampaprouff combo sits in the hidden print panel, so index 1 set here is the value
    // gendoc normally sees.
    cmb_vett.get("stampaprouff").setSelectedIndex(1);
    // Proposes the largest allowed number of rows per document. gendoc accepts only smaller
    // values.
    if (txt_vett.get("sepdocrows").isVisible())
      txt_vett.get("sepdocrows").setText(String.valueOf(Gest_Mag.MAX_MOVMAG_ROWS));
    //
    if (gl != null && gl.parapps != null) {
      if (!gl.parapps.getString("parapps_layout").isEmpty()) {
        MyHashMap flussi = DatabaseActions.getMyHashMapFromRS(Flussi.findrecord(gl.parapps.getString("parapps_layout"), gl.applic, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)));
        if (flussi != null) {
          flussi_code = flussi.getString("flussi_code");
          lbl_vett.get("ascii_flusso").setText(flussi_code + " - " + flussi.getString("flussi_descript"));
        }
      }
      if (!gl.parapps.getString("parapps_pathfile").isEmpty()) {
        lbl_vett.get("ascii_pathfile").setText(gl.parapps.getString("parapps_pathfile"));
      }
    }
    //
    tablerifprez.getStdModel().delAllRow();
    // Rows are rebuilt unticked from GlobsBase.VALPREZZO_ITEMS. rifprez_idx stores each item's
    // original position, so getValUnit still knows the source after rows are moved. Index 3 is
    // always index 3 wherever it sits in the list.
    for (int x=0; x<GlobsBase.VALPREZZO_ITEMS.length; x++) {
      MyHashMap row = new MyHashMap();
      row.put("rifprez_idx", Integer.valueOf(x));
      row.put("rifprez_sel", Boolean.valueOf(false));
      row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
      row.put("rifprez_codlis", Globs.DEF_STRING);
      tablerifprez.getStdModel().addRow(null, row);
    }
    // init() is called after the rows are added, so the model starts from the fresh list.
    tablerifprez.getStdModel().init();
    //
    if (gestmag != null && gestmag.abildocs_app != null) {
      // The default code is placed without a lookup. settacampi below reaches settaText(null),
      // which treats the code as new and builds the helpers for it.
      txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));
    }
    //
    settacampi(Globs.MODE_NOPRINT, true);
    // Registers every widget map with the launcher using OPT_NULL. settaStato makes the same call
    // with OPT_STATE.
    gl.setKeysData(Gest_Lancio.OPT_NULL,
        lbl_vett,
        txt_vett,
        txa_vett,
        btn_vett,
        cmb_vett,
        chk_vett,
        rad_vett,
        pnl_vett);
    //
    aggiorna_numprot();
    //
  }
	
	/**
	 * Returns the extra sort column for stampa. For example, index 2 gives "clifor_ragsoc", and
	 * stampa turns that into "movmag_riga,clifor_ragsoc". An empty string adds nothing.
	 */
	public String getOrderByCol() {

		String col="";
		if (cmb_vett.get("printorder").getSelectedIndex()==0 ) {
			col = "";
		}  
		else if (cmb_vett.get("printorder").getSelectedIndex()==1) {
			col = "tesdoc_cliforcode";					
		}  
		else if (cmb_vett.get("printorder").getSelectedIndex()==2) {
			col = "clifor_ragsoc";					
		}

		return col;
	}
	
	/**
	 * Enables every text field, button and combo according to baseform.stato_dati. For subject
	 * type 2, or when the type is unknown, it then disables the customer/supplier field and its
	 * button, because such documents carry no customer code.
	 */
	@Override
	public void settaStato() {
		// Tutti i campi di testo
		for ( Map.Entry<String, MyTextField> entry : txt_vett.entrySet() ){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Tutti i bottoni
		for ( Map.Entry<String, MyButton> entry : btn_vett.entrySet() ){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Tutte le Combobox
		for ( Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet() ){
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		
		// Codice cliente / fornitore iniziale
		if ( TESDOC_TYPE == null || TESDOC_TYPE == 2) {
			txt_vett.get("cliforiniz").setEnabled( false );
			btn_vett.get("cliforiniz").setEnabled( false );
		} 
		
		gl.setKeysData( Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett );
	}
	
	/**
	 * Reloads descriptions and helpers for changed fields. A null comp refreshes everything.
	 * Otherwise only the field passed in is handled, and only if its text changed since it was
	 * last marked.
	 */
	@Override
	public void settaText(Component comp) {

		if ( comp == null || (comp.equals( txt_vett.get("codedocdest") ) && txt_vett.get("codedocdest").isTextChanged() ) ) {
			if ( !txt_vett.get("codedocdest").getText().isEmpty() ) {
				// Rebuilds the helpers only when the code really differs, ignoring case, so
				// re-entering the same code does not reset the layout or the numbers.
				if ( TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase( txt_vett.get("codedocdest").getText() ) ) {
					TESDOC_CODE = txt_vett.get("codedocdest").getText();
					setGestClass();
					settaStato();
					
					aggiorna_numprot();
					// A gestmag set to null by setGestClass, or a document that fails
					// checkRequisitiDoc, clears both the field and TESDOC_CODE. The next entry is
					// then always treated as a new code.
					if ( gestmag == null || !gestmag.checkRequisitiDoc(true) ) {
						TESDOC_CODE = "";
						txt_vett.get("codedocdest").setText("");
						lbl_codedocdest_des.setText("");
					} else {
						txt_vett.get("codedocdest").setText( TESDOC_CODE );
						lbl_codedocdest_des.setText( gestmag.tabdoc.getString("tabdoc_descript") );
					}
				}
			} else {
				lbl_codedocdest_des.setText("");
			}
		} 
		
		if ( comp == null || (comp.equals( txt_vett.get("cliforiniz") ) && 
				txt_vett.get("cliforiniz").isTextChanged() )        ) {
			// The lookup uses the current TESDOC_TYPE, so the same number can find a customer or a
			// supplier depending on the document chosen.
			Clifor.findrecord_obj( conn, TESDOC_TYPE, txt_vett.get("cliforiniz"), lbl_cliforiniz_des, null );
		} 
		
		if ( comp == null || (comp.equals( txt_vett.get("codedep_iniz") ) && txt_vett.get("codedep_iniz").isTextChanged() ) ) {
			Tabdepos.findrecord_obj( conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ );
		} 
		
		if ( comp == null || (comp.equals( txt_vett.get("codepro_iniz") ) && txt_vett.get("codepro_iniz").isTextChanged() ) ) {
			Anapro.findrecord_obj( conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ );
		}
		
		if ( comp == null || (comp.equals( txt_vett.get("codepro_fine") ) && txt_vett.get("codepro_fine").isTextChanged() ) ) {
			Anapro.findrecord_obj( conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE );
		}
	}
	
	/**
	 * Applies the open mode through the base form. If setOpenMode fails, only the enabled states
	 * are refreshed. Otherwise settaText(null) also reloads every description and the document
	 * helpers.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {

		if ( baseform == null ){
			return;
		}
		boolean ret = baseform.setOpenMode( openmode, settaval );
		if ( !ret ) {
			settaStato();
			return;
		}
		
		// Aggiorno lo stato dei campi
		settaStato();
		
		settaText(null);
	}

	@Override
	public Boolean checkChiavi() {

		return true;
	}
	
	/**
	 * Validates the form before generation and stops at the first failure, with a message and
	 * focus on the field at fault. The order is: required fields, checkRequisitiDoc, the ASCII
	 * settings, the registration date rules, the customer code, the protocol comparison with its
	 * three-way choice, and finally a duplicate-number check for the first document.
	 */
	@Override
	public Boolean checkDati () {

		// Codice documento
		if ( txt_vett.get("codedocdest").getText().isEmpty() ) {
			Globs.mexbox(context, "Attenzione", "Codice documento da generare obbligatorio!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		
		// Data documento
		if ( txt_vett.get("dtdocdest").getText().isEmpty() ) {
			Globs.mexbox(context, "Attenzione", "Data del documento da generare obbligatoria!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
		
		// Numero documento
		if ( txt_vett.get("numdocdest").getInt().equals( Globs.DEF_INT ) ) {
			Globs.mexbox(context, "Attenzione", "Numero del documento da generare obbligatorio!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("numdocdest"));
			return false;
		}
		
		// Codice deposito
		if ( txt_vett.get("codedep_iniz").getText().isEmpty() ) {
			Globs.mexbox(context, "Attenzione", "Codice deposito obbligatorio!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("codedep_iniz"));
			return false;
		}
		
		
		// gestmag is dereferenced without a null test. This relies on gendoc having just called
		// setGestClass with a valid code.
		if ( !gestmag.checkRequisitiDoc( false ) ){
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		

		// Input dalla flusso ASCII
		if ( chk_vett.get("ascii_abil").isSelected() ) {
			
			if ( lbl_vett.get("ascii_flusso").getText().isEmpty() ) {
				Globs.mexbox(context, "Attenzione", "Tracciato di importazione obbligatorio!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			if ( lbl_vett.get("ascii_pathfile").getText().isEmpty() ) {
				Globs.mexbox(context, "Attenzione", "Percorso file da importare obbligatorio!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		
		// Controllo date di registrazione contabile 
		
		// Confronto che la data di registrazione contabile non sia precedente alla data del documento da generare
		Calendar dtdocdest = Globs.chartocalendar( txt_vett.get("dtdocdest").getDateDB() );
		Calendar dtregdocdest = Globs.chartocalendar( txt_vett.get("dtregdocdest").getDateDB() );
		if ( dtdocdest.compareTo( dtregdocdest ) > 0 ) {
			Globs.mexbox(context, "Data di registrazione contabile", "Data di registrazione contabile non può essere precedente a data documento da generare!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtregdocdest"));
			return false;
		} 

		// Controllo sull'anno della data di registrazione che sia uguale all'anno di gestione
		if ( gestcon != null && gestcon.tabregiva != null && !Globs.getCampoData( 1, txt_vett.get("dtregdocdest").getDateDB() ).equals( Globs.AZIENDA.getString("azienda_annogest") ) ) {

			// Controllo se l'inserimento e' consentito con anno diverso da anno di gestione
			if ( Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1) ) {
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox( context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if ( retmsg != 0 ) {
					baseform.setFocus( txt_vett.get("dtregdocdest") );
					return false;
				}	

			} else if ( Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2) ) {
				Globs.mexbox(context, "Attenzione", "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus( txt_vett.get("dtregdocdest") );
				return false;
			}
		}

		// Codice cliente / fornitore iniziale ( obbligatorio se non è indifferenziato!!! )
		if ( TESDOC_TYPE != null && !TESDOC_TYPE.equals(2) ) {
			if ( txt_vett.get("cliforiniz").getInt().equals(0)) {
				Globs.mexbox(context, "Attenzione", "Il codice " + DESC_CLIFOR + " non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("cliforiniz"));
				return false;
			}
		}

		// Eseguo il controllo del protocollo di stampa del documento finale e del protocollo iva se serve
		// Se c'e' differenza di numero invito l'operatore a intervenire
		MyHashMap tabprot = Tabprot.getLastCurrProt( context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData( 1, txt_vett.get("dtdocdest").getDateDB() ),  gestmag.tabdoc.getString("tabdoc_code") );
		if ( tabprot == null ) {
			Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione documento di destinazione!", JOptionPane.ERROR_MESSAGE);
			return false;
		} 
		// Protocols of typenum 2 or 3 skip the comparison.
		if ( !tabprot.getInt("tabprot_typenum").equals(2) && !tabprot.getInt("tabprot_typenum").equals(3) ) {
			Integer checknumiva = Globs.DEF_INT;
			// The next document number is the last one used plus 1. For example, a
			// tabprot_lastprot of 41 expects 42 in the field.
			Integer checknumdoc = tabprot.getInt("tabprot_lastprot") + 1;
			// The VAT number is recomputed through the same chain as aggiorna_numprot. checknumiva
			// stays Globs.DEF_INT when no VAT number applies, and the test below then ignores it.
			if ( gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab") ) {
				MyHashMap causcon = DatabaseActions.getMyHashMapFromRS( Causcon.findrecord( conn, gestmag.tabdoc.getString("tabdoc_codecauscon") ) );
				if ( causcon != null ) {
					MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS( Tabregiva.findrecord( conn, causcon.getString("causcon_codregiva") ) );
					if ( tabregiva != null ) {
						String codregiva = causcon.getString("causcon_codregiva");
						String protregiva = tabregiva.getString("tabregiva_protfatt");
						if ( gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) ) {
							protregiva = tabregiva.getString("tabregiva_protncred"); 
						}
						if ( protregiva != null && !protregiva.isEmpty() ) {
							tabprot = Tabprot.getLastCurrProt( context, conn, gl.applic, protregiva, Globs.getCampoData( 1, txt_vett.get("dtregdocdest").getDateDB() ),  null );
							if ( tabprot != null  ) {
								checknumiva = tabprot.getInt("tabprot_currprotint");
							}
							if ( !Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(),  checknumiva, gestmag.tabdoc.getInt("tabdoc_typedoc") ) ) {
								checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc") );
							}
						} 

					}
				}
			} 

			// Se i protocolli attuali differiscono da quelli impostati chiedo all'operatore come procedere
			if ( !checknumdoc.equals( txt_vett.get("numdocdest").getInt() ) || !checknumiva.equals( Globs.DEF_INT ) && !checknumiva.equals(txt_vett.get("numivadocdest").getInt()) ) {
				String mex = "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n" +
						" Protocolli attuali: \n" +
						"   Protocollo documento: " + checknumdoc + " - "  +
						"Protocollo iva: " + checknumiva + "\n\n" +
						" Protocolli impostati: " + "\n"  +
						"   Protocollo documento: " + txt_vett.get("numdocdest").getInt() + " - "  +
						"Protocollo iva: " + txt_vett.get("numivadocdest").getInt() + "\n\n" +
						"Selezionare l'azione da eseguire:\n";
				
				Object[] opt = { "   Continua con i protocolli attuali   ", "   Continua con i protocolli impostati   " , "   Modifica   " };
				// Choice 0 reloads both numbers with aggiorna_numprot and continues, choice 1
				// continues with the typed numbers, and choice 2 stops generation.
				int retmsg = Globs.optbox( context, "Attenzione", mex , JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[2] );
				if ( retmsg == 2 ) {
					return false;
				} else if ( retmsg == 0 ) {
					aggiorna_numprot();	
				}
			}
		}
		
		// Controllo di doppia numerazione del documento da generare
		MyHashMap keys = new MyHashMap();
		keys.put("tesdoc_code", txt_vett.get("codedocdest").getText() );
		keys.put("tesdoc_date", txt_vett.get("dtdocdest").getDateDB() );
		keys.put("tesdoc_num", txt_vett.get("numdocdest").getInt()  );
		keys.put("tesdoc_group", Globs.DEF_STRING );
		if ( !gestmag.check_newdoc( keys ) ) {
			baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
			
		
		return true;
	}
	
	public String setta_filtri ( ArrayList<String> sel_filters  ) {

		
		String tmp_where = Globs.DEF_STRING;

		
		String popfilter = null;
		
	  // Deposito di partenza
	  if ( txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty() ) {
		  tmp_where = tmp_where.concat (" @AND datfinmag_codedep = '" + txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'" );  
	  }
	  
	  // The year comes from the document date, so changing that date changes which year of final
	  // stock data is read.
	  String anno = Globs.getCampoData( 1, txt_vett.get("dtdocdest").getDateDB() );
	  if ( !anno.isEmpty() ) {
		  tmp_where = tmp_where.concat (" @AND datfinmag_anno = '" + anno + "'" );
	  }
	  
	  
	// Codice
  	if ( txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty() ) {
	  if ( txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty() ) {
		  tmp_where = tmp_where.concat (" @AND datfinmag_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'" );  
	  }
	  if ( txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty() ) {
		  tmp_where = tmp_where.concat (" @AND datfinmag_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'" );  
	  }
	  
		  // getFilterWhere returns the multi-selection filter already prefixed with its own
		  // connector. It is appended only when non-empty.
		  popfilter = btn_vett.get("codepro_lis").getFilterWhere( "anapro_code", "giacen_codepro", Popup_Filter.TYPECOL_STR );
		  if ( !Globs.checkNullEmpty(popfilter) ) {
			  tmp_where = tmp_where.concat ( popfilter );  
		  }
		  
  	}

	  // Descrizine
	  if ( txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty() ) {
		  tmp_where = tmp_where.concat (" @AND anapro_descript >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'" );  
	  }
	  if ( txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty() ) {
		  tmp_where = tmp_where.concat (" @AND anapro_descript <= '" + txt_vett.get("descpro_fine").getText().replace("'", "''") + "'" );  
	  }
	  
	  // Considero solo le righe che non hanno documento generato
	  tmp_where = tmp_where.concat (" @AND datfinmag_gendoccode = '" + Globs.DEF_STRING + "'" );  
	  
	  
	  tmp_where = tmp_where.replaceFirst( "@AND" , "WHERE" );
	  tmp_where = tmp_where.replaceAll( "@AND" , "AND" );
	  return tmp_where;
	}
  
  /**
   * Wires every listener. This covers the price table's double-click and arrow buttons, the ASCII
   * checkbox, the flow and file buttons, the document and customer list buttons, the deposit and
   * product list buttons, and the links that let btntb_progext open a related program for the
   * focused field.
   */
  @Override
  public void settaeventi() {

    baseform.setDatiFocus(focusListener); 
        
    if (baseform.tabbedpane != null) {
      baseform.tabbedpane.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          baseform.tabbedpane.getSelectedIndex();
        }
      });
    }
    
    // *** Tabella Riferimenti Prezzi ***
    tablerifprez.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int row = tablerifprez.getSelectedRow();
        tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
        if (!tablerifprez.isEnabled()) {
          return;
        }
        MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
        if (rowsel.getInt("rifprez_idx").compareTo(Integer.valueOf(5)) < 0) {
          return;
        }
        if (e.getClickCount() == 2) {
          // *** LISTINO ***
          HashMap<String, String> valoresel = Listin.lista(conn, progname,
              "Listini Prodotti", null, "", null);
          // An empty selection, or one without a price-list code, leaves the row as it was.
          if (valoresel.size() == 0 || valoresel.get("listin_code").isEmpty()) {
            return;
          }
          tablerifprez.getStdModel().setValueAt(Boolean.valueOf(true), row, "rifprez_sel");
          tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
          tablerifprez.getStdModel().setValueAt("Listino "+valoresel.get("listin_code")+" - "+
                                                valoresel.get("listin_descript"), row, "rifprez_campo");
        }
      }
    });
    // *** Tabella Riferimenti Prezzi: +/- Pulsanti ***
    btn_rifprez_up.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (tablerifprez.isEditing()&&(tablerifprez.getCellEditor()!=null)) {
          tablerifprez.getCellEditor().stopCellEditing();
        }
        int selrow = tablerifprez.getSelectedRow();
        if (selrow > 0) {
          tablerifprez.getStdModel().moveRow(selrow, selrow, selrow-1);
          tablerifprez.setRowSelectionInterval(selrow-1, selrow-1);
        }
        tablerifprez.requestFocusInWindow();
      }
    });
    // Moves the selected row down one place. The last row, or no selection, does nothing.
    btn_rifprez_dw.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (tablerifprez.isEditing()&&(tablerifprez.getCellEditor()!=null)) {
          tablerifprez.getCellEditor().stopCellEditing();
        }
        int selrow = tablerifprez.getSelectedRow();
        if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount()-1) {
          tablerifprez.getStdModel().moveRow(selrow, selrow, selrow+1);
          tablerifprez.setRowSelectionInterval(selrow+1, selrow+1);
        }
        tablerifprez.requestFocusInWindow();
      }
    });
    
    // *** ASCII: Bottone <Abil.ASCII> ***
    (chk_vett.get("ascii_abil")).addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Globs.setPanelCompVisible((Container) pnl_vett.get("ascii_flusso"),
            chk_vett.get("ascii_abil").isSelected());
        Globs.setPanelCompVisible((Container) pnl_vett.get("ascii_pathfile"),
            chk_vett.get("ascii_abil").isSelected());
        Globs.setPanelCompVisible((Container) pnl_vett.get("typedatfin"),
            !chk_vett.get("ascii_abil").isSelected());
      }
    });
    
    // *** ASCII: Bottone <Flusso> ***
    (btn_vett.get("ascii_flusso")).addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        ListParams lp = new ListParams("flussi");
        lp.WHERE = " @AND flussi_applic = '"+gl.applic+"'"+" @AND "+"flussi_object"+" = "+0;
        lp.LARGCOLS = new Integer[]{
          120,500,80};
        lp.NAME_COLS = new String[]{
          "Codice",
          "Descrizione",
          "Predefinito"};
        lp.DB_COLS = new String[]{
          "flussi_code",
          "flussi_descript",
          "flussi_predefinito"};
        HashMap<String, String> valoresel = Flussi.lista(gl.applic,
            "Lista Moduli per "+gl.titolo, lp);
        if (valoresel.size() != 0) {
          flussi_code = valoresel.get("flussi_code");
          lbl_vett.get("ascii_flusso").setText(flussi_code+" - "+
              valoresel.get("flussi_descript"));
          MyHashMap values = new MyHashMap();
          values.put("parapps_layout", flussi_code);
          Parapps.setRecord(context, gl.applic, values);
        }
      }
    });
    
    // *** ASCII: Bottone <File> ***
    (btn_vett.get("ascii_pathfile")).addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        if (fc == null) {
          return;
        }
        // A cancelled dialog changes neither the label nor the stored path.
        if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
          return;
        }
        lbl_vett.get("ascii_pathfile").setText(fc.getSelectedFile().getPath());
        MyHashMap values = new MyHashMap();
        values.put("parapps_pathfile", fc.getSelectedFile().getPath());
        Parapps.setRecord(context, gl.applic, values);
      }
    });
    
    // *** Bottone <codedocdest> ***
    (btn_vett.get("codedocdest")).addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
          
        txt_vett.get("codedocdest").requestFocusInWindow();
          
        ListParams lp = new ListParams("tabdoc");
        lp.LISTNAME = "btn_codedocdest";
        lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
      
        // La lista dei documenti viene filtrata in funzione dei vettori:
        //   vett_docgen_typesogg
        //   vett_docgen_typedoc
        if ((vett_docgen_typedoc != null) && (vett_docgen_typedoc.size() > 0)) {
          lp.WHERE = "";
          for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
            if (x == 0) {
              lp.WHERE = lp.WHERE.concat(" @AND (");
            }
            lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = "+(vett_docgen_typedoc.get(x)));
            if (x == vett_docgen_typedoc.size()-1) {
              lp.WHERE = lp.WHERE.concat(")");
            }
            else {
              lp.WHERE = lp.WHERE.concat(" OR ");
            }
          }
        }
        if ((vett_docgen_typesogg != null) && (vett_docgen_typesogg.size() > 0)) {
          for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
            if (x == 0) {
              lp.WHERE = lp.WHERE.concat(" @AND (");
            }
            lp.WHERE = lp.WHERE.concat("causmag_typesogg = "+(vett_docgen_typesogg.get(x)));
            if (x == vett_docgen_typesogg.size()-1) {
              lp.WHERE = lp.WHERE.concat(")");
            }
            else {
              lp.WHERE = lp.WHERE.concat(" OR ");
            }
          }
        }
        HashMap<String, String> valoresel = Tabdoc.lista(conn,
            gl.applic, "Lista Documenti", lp);
        if (valoresel.size() == 0) {
          return;
        }
        // The chosen code is placed, and settaText is then called with this field as the source,
        // so it rebuilds the helpers when the code is new. A wait cursor covers the lookups.
        txt_vett.get("codedocdest").setMyText(valoresel
            .get("tabdoc_code"));
          
        try {
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          // *** SETTA TEXT ***
          settaText((Component) txt_vett.get("codedocdest"));
        } catch (Exception err) {
          Globs.gest_errore(context, err, false, false);
        } finally {
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      }
    });
    
    // *** Bottone <cliforiniz> ***
    (btn_vett.get("cliforiniz")).addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        txt_vett.get("cliforiniz").requestFocusInWindow();
        
        if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2) ) {
          return;
        }

        ListParams lp = new ListParams("clifor");
        lp.LISTNAME = "cliforiniz";
        lp.ORDERBY = " ORDER BY clifor_code";
        HashMap<String, String> valoresel = Clifor.lista(
            conn, gl.applic, "Lista", TESDOC_TYPE, lp);
        if (valoresel.size() == 0) {
          return;
        }
        txt_vett.get("cliforiniz").setText(valoresel.get("clifor_code"));
        lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
      }
    });
    
    // *** Bottoni / Depositi / Prodotti ***

    Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"),
        null, 0, lbl_codedep_iniz_des);
    
    // The start and end product buttons each receive the other field and a different trailing
    // number (0 and 1), passed as given to Anapro.btnrecord_obj.
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"),
        txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
    Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"),
        txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
    
    // Links each field to btntb_progext. TBListener then uses the focused field to decide which
    // program to open.
    Globs.gest_event(txt_vett.get("codedocdest"),btn_vett.get("codedocdest"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("numdocdest"),btn_vett.get("numdocdest"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("numivadocdest"),btn_vett.get("numivadocdest"),
        baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("cliforiniz"),btn_vett.get("cliforiniz"),
        baseform.getToolBar().btntb_progext);
  }

		
	/**
	 * Starts a generation run. The helpers are rebuilt first, so the run starts from fresh row
	 * lists. The user needs insert, modify and delete rights, the form must pass checkDati, and
	 * the run must be confirmed. The work runs in a SwingWorker started on the event thread, so
	 * true only means the run was started or declined. Results are reported by the worker's done.
	 */
	public boolean gendoc()
	{
		setGestClass();
		boolean checkaccess = (gl.inserimento && gl.modifica && gl.cancellazione);
		if (checkaccess)
		{
			if (checkDati() == false) return false;
			final Object[] opt = {"    Si    ","    No    "};
			int retmsg = Globs.optbox(context,"Attenzione","Confermi l'elaborazione con i dati selezionati?\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
			// Declining is not an error, so true is returned and nothing runs.
			if (retmsg != JOptionPane.YES_OPTION) return true;
			baseform.progress.init(0,100,0,true);

			// Worker holding one run. doInBackground builds and writes the documents,
			// scrivi_documento saves one of them, done saves the protocol and offers printing, and
			// freeLockProt releases the protocol locks.
			class MyTask extends SwingWorker<Object,Object>
			{
				/**
				 * Separate root connection used only for the streamed datfinmag query. done closes
				 * it.
				 */
				private Connection conn_query 							= null;
				private Statement st_dati 								= null;
				private ResultSet rs_dati 								= null;
				private String query 									= "";
				private String ret 										= Globs.RET_OK;
				/**
				 * Timestamp taken once when the task is created and written to every generated
				 * header as tesdoc_dtlastagg.
				 */
				private String dtesec 									= Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
				private impDocAscii importascii							= null;
				/**
				 * Statement used by scrivi_documento to stamp datfinmag rows. It is created on
				 * first use and closed after each document.
				 */
				private Statement upddatfin 							= null;
				
				/**
				 * Runs in four stages: the optional password check, the optional ASCII import into
				 * datfinmag, the streamed query with the protocol lock, and the row loop that
				 * writes a document every sepdocrows rows plus a last one for the rows left over.
				 * Each stage can end the run with RET_CANCEL, RET_ERROR or RET_NODATA.
				 */
				protected String doInBackground()
				{
					try
					{
					  this.setMessage(1,"Esecuzione Query...");
					  String userpass = Globs.UTENTE.getString("utenti_name");
					  // pardoc_password 1 compares the entry with the current user's password, and
					  // only if that user has one. Value 2 accepts any non-empty entry returned by
					  // the dialog and uses it as the user name written into the headers.
					  if (gestmag != null && gestmag.pardoc != null && (gestmag.pardoc.getInt("pardoc_password").equals(0) == false))
					  {
						  if (gestmag.pardoc.getInt("pardoc_password").equals(1))
						  {
							  if (Globs.UTENTE.getString("utenti_password").isEmpty() == false)
							  {
								  String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere la password dell'utente corrente.", Popup_Password.OPT_PASSCHECK, null, null, false);
								  if (password == null) return Globs.RET_CANCEL;
								  else if (password.equals(Globs.UTENTE.getString("utenti_password")) == false)
								  {
									  Globs.mexbox(context,"Attenzione","Password errata.",JOptionPane.WARNING_MESSAGE);
									  return Globs.RET_CANCEL;
								  }
							  }
						  }
						  else if (gestmag.pardoc.getInt("pardoc_password").equals(2))
						  {
							  userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere una password.", Popup_Password.OPT_PASSUTRET, null, null, false);
							  if (Globs.checkNullEmpty(userpass) == true)
							  {
								  Globs.mexbox(context,"Attenzione","Password errata.",JOptionPane.WARNING_MESSAGE);
								  return Globs.RET_CANCEL;
							  }
						  }
					  }
					  
					  // Earlier handlers are removed first, so a cancel handler from a previous
					  // run cannot fire on this one.
					  for (ActionListener act:baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					  baseform.progress.btn_annulla.addActionListener(new ActionListener()
					  {
						// Cancelling asks for confirmation, then removes the handler so it acts
						// only once. It sets the progress cancel flag, which the loops check, and
						// cancels st_dati when the query has already started.
						public void actionPerformed(ActionEvent e)
						{
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try
							{
								if (st_dati != null) st_dati.cancel();
								ret = Globs.RET_CANCEL;
							}
							catch (SQLException e1)
							{
								Globs.gest_errore(null,e1,true,false);
							}
						}
					  });
					  
					  // The ASCII import runs before the query, so the query and the row loop see
					  // the quantities just merged from the file.
					  if (chk_vett.get("ascii_abil").isSelected())
					  {
						  // This update sets no where keys, and is used to set
						  // datfinmag_tmpaggfile to false before reading the file. The rows the
						  // file touches are then set back to true.
						  DatabaseActions tab_datfinmag = new DatabaseActions(context, conn, "datfinmag", gl.applic,false,false,false);
						  tab_datfinmag.values.put("datfinmag_tmpaggfile", false);
						  tab_datfinmag.update();
						  
						  tab_datfinmag = new DatabaseActions(context, conn, "datfinmag", gl.applic,true,false,false);
						  importascii = new impDocAscii(context, gl, flussi_code, gl.applic, lbl_vett.get("ascii_pathfile").getText());
						  // Finds the datfinmag row by its five-part key: deposit, year of the
						  // document date, product, size (taglia) and colour (colore).
						  PreparedStatement ps_datfinmag = conn.prepareStatement("SELECT * FROM datfinmag WHERE datfinmag_codedep = ? AND datfinmag_anno = ? AND datfinmag_codepro = ? AND datfinmag_codetag = ? AND datfinmag_codecol = ?",ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
						  MyHashMap values = null;
						  while ((values = importascii.getRow()) != null)
						  {
							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
							this.setMessage(2,"Attendere...");
							this.setMessage(1,"Elaborazione riga "+values.getInt("file_numrow")+"...");
							
							// A file line without a product code is reported, and the loop goes on
							// with the next line.
							if (values.getString("movmag_codepro").isEmpty())
							{
								Globs.mexbox(context,"Errore","Errore articolo della riga "+values.getInt("file_numrow")+" del file, codice articolo mancante!",JOptionPane.WARNING_MESSAGE);
							}
							else
							{
								
								String codepro = values.getString("movmag_codepro").trim();
								// The lookup accepts a code or a barcode. The datfinmag key then
								// uses anapro_code, so a barcode line lands on its product.
								ResultSet anapro = Anapro.findProBarcode(context,conn,gl.applic,codepro,null,null);
								if (anapro != null)
								{
									ps_datfinmag.clearParameters();
									ps_datfinmag.setString(1,txt_vett.get("codedep_iniz").getText());
									ps_datfinmag.setString(2,String.valueOf(Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB())));
									ps_datfinmag.setString(3,anapro.getString("anapro_code"));
									ps_datfinmag.setString(4,values.getString("movmag_tabtaglia"));
									ps_datfinmag.setString(5,values.getString("movmag_tabcolore"));
									ResultSet rs = ps_datfinmag.executeQuery();
									// An empty result is turned into null, so the branches below
									// only have to test for null.
									if (rs.next() == false)
									{
										rs.close();
										rs = null;
									}
									if (rs != null)
									{
										// Rows already stamped with a generated document are left
										// unchanged by the file.
										if (rs.getString("datfinmag_gendoccode").isEmpty())
										{
											tab_datfinmag.values.put("datfinmag_codedep",rs.getString("datfinmag_codedep"));
											tab_datfinmag.values.put("datfinmag_anno",rs.getString("datfinmag_anno"));
											tab_datfinmag.values.put("datfinmag_codepro",rs.getString("datfinmag_codepro"));
											tab_datfinmag.values.put("datfinmag_codetag",rs.getString("datfinmag_codetag"));
											tab_datfinmag.values.put("datfinmag_codecol",rs.getString("datfinmag_codecol"));
											
											tab_datfinmag.values.put("datfinmag_descpro",rs.getString("datfinmag_descpro"));
											tab_datfinmag.values.put("datfinmag_giaccont",rs.getDouble("datfinmag_giaccont"));
											if (rs.getBoolean("datfinmag_tmpaggfile") == false)
											{
												tab_datfinmag.values.put("datfinmag_giacreal",Globs.DoubleRound(values.getDouble("movmag_quantita"),3));
												tab_datfinmag.values.put("datfinmag_giacdiff",Globs.DoubleRound((Double)(values.getDouble("movmag_quantita")-rs.getDouble("datfinmag_giaccont")),3));
											}
											else
											{
												tab_datfinmag.values.put("datfinmag_giacreal",Globs.DoubleRound((Double)(rs.getDouble("datfinmag_giacreal")+values.getDouble("movmag_quantita")),3));
												tab_datfinmag.values.put("datfinmag_giacdiff",Globs.DoubleRound((Double)(tab_datfinmag.values.getDouble("datfinmag_giacreal")-rs.getDouble("datfinmag_giaccont")),3));
											}
											tab_datfinmag.values.put("datfinmag_tmpaggfile", true);
											tab_datfinmag.where.put("datfinmag_codedep",tab_datfinmag.values.getString("datfinmag_codedep"));
											tab_datfinmag.where.put("datfinmag_anno",tab_datfinmag.values.getString("datfinmag_anno"));
											tab_datfinmag.where.put("datfinmag_codepro",tab_datfinmag.values.getString("datfinmag_codepro"));
											tab_datfinmag.where.put("datfinmag_codetag",tab_datfinmag.values.getString("datfinmag_codetag"));
											tab_datfinmag.where.put("datfinmag_codecol",tab_datfinmag.values.getString("datfinmag_codecol"));
											tab_datfinmag.update();
										}
										rs.close();
									}
									else 
									{
										// With no datfinmag row, a new row is built from the stock
										// record for that deposit, size and colour. It gets
										// giaccont from giacen_giacatt and the file quantity as
										// real stock, and is inserted already flagged.
										ResultSet giacen = Giacen.findrecord(conn, anapro.getString("anapro_code"), txt_vett.get("codedep_iniz").getText(), values.getString("movmag_tabtaglia").trim(), values.getString("movmag_tabcolore").trim());
										if (giacen != null)
										{
											tab_datfinmag.values.put("datfinmag_codedep",giacen.getString("giacen_codedep"));
											tab_datfinmag.values.put("datfinmag_anno",Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB()));
											tab_datfinmag.values.put("datfinmag_codepro",giacen.getString("giacen_codepro"));
											tab_datfinmag.values.put("datfinmag_codetag",giacen.getString("giacen_codetag"));
											tab_datfinmag.values.put("datfinmag_codecol",giacen.getString("giacen_codecol"));
											tab_datfinmag.values.put("datfinmag_descpro",anapro.getString("anapro_descript"));
											tab_datfinmag.values.put("datfinmag_giaccont",giacen.getDouble("giacen_giacatt"));
											tab_datfinmag.values.put("datfinmag_giacreal",Globs.DoubleRound(values.getDouble("movmag_quantita"),3));
											tab_datfinmag.values.put("datfinmag_giacdiff",Globs.DoubleRound(values.getDouble("movmag_quantita")-giacen.getDouble("giacen_giacatt"),3));
											tab_datfinmag.values.put("datfinmag_tmpaggfile", true);
											tab_datfinmag.where.put("datfinmag_codedep",tab_datfinmag.values.getString("datfinmag_codedep"));
											tab_datfinmag.where.put("datfinmag_anno",tab_datfinmag.values.getString("datfinmag_anno"));
											tab_datfinmag.where.put("datfinmag_codepro",tab_datfinmag.values.getString("datfinmag_codepro"));
											tab_datfinmag.where.put("datfinmag_codetag",tab_datfinmag.values.getString("datfinmag_codetag"));
											tab_datfinmag.where.put("datfinmag_codecol",tab_datfinmag.values.getString("datfinmag_codecol"));
											tab_datfinmag.insert(Globs.DB_INS);
											giacen.close();
										}
									}
									anapro.close();
								}
								else
								{
									// For an unknown product the user chooses whether to go on. No
									// ends the run with RET_ERROR, and done reports that no
									// document was generated.
									Object[] opt = {"    Si    ","    No    "};
									int retmsg = Globs.optbox(context,"Attenzione","Articolo inesistente in anagrafica!\n\nCodice = "+codepro+"\n\nProcedere con l'elaborazione degli articoli successivi?\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[0]);
									if (retmsg != JOptionPane.YES_OPTION) return Globs.RET_ERROR;
								}
							}
						  }
						  ps_datfinmag.close();
						  // Rows not touched by the file that have a non-zero real quantity get
						  // the negated book quantity. For example, giaccont 5 becomes giacreal
						  // -5, and pieces are handled the same way.
						  tab_datfinmag.insupddelQuery("UPDATE datfinmag SET datfinmag_giacreal = datfinmag_giaccont * -1 WHERE datfinmag_giacreal <> 0 AND datfinmag_tmpaggfile = 0;");
						  tab_datfinmag.insupddelQuery("UPDATE datfinmag SET datfinmag_pezzreal = datfinmag_pezzcont * -1 WHERE datfinmag_pezzreal <> 0 AND datfinmag_tmpaggfile = 0;");
					  }

					  // The query has its own connection because a streamed result must be fully
					  // read before its connection can run anything else, while conn keeps taking
					  // writes during the loop.
					  conn_query = Globs.DB.connetti(Globs.DB.DBAZI_NAME,Database.DBUSER_ROOT,Database.DBPASS_ROOT,true);
					  String where = setta_filtri(null);

					  query = "SELECT * FROM datfinmag"+
						  " LEFT JOIN anapro ON datfinmag_codepro = anapro_code"+
						  where+
						  " ORDER BY "+"datfinmag_codepro"+" ASC,"+"datfinmag_codedep"+" ASC,"+"datfinmag_codetag"+" ASC,"+"datfinmag_codecol"+" ASC";

					  // Prints the query to standard output.
					  System.out.println(query);
					  // streamed result set, rows are fetched one at a time
					  st_dati = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					  st_dati.setFetchSize(Integer.MIN_VALUE);
					  // The query runs in its own thread while this worker waits on join. The
					  // cancel handler can call st_dati.cancel in the meantime and the worker then
					  // returns RET_CANCEL.
					  Thread t = new Thread(new Runnable(){public void run()
						  {
							try
							{
								  rs_dati = st_dati.executeQuery(query);
							}
							catch (Exception e) {Globs.gest_errore(context,e,true,true);ret=Globs.RET_ERROR;}
						  }
					  });
					  t.start();
					  t.join();

					  if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					  // rs_dati stays null when the query failed, and the run then stops with
					  // RET_NODATA.
					  if (rs_dati == null) return Globs.RET_NODATA;

					  // Index 0 opens a separate connection and creates temporary copies of tesdoc
					  // and movmag on it, by rewriting CREATE TABLE in their DDL. Everything
					  // written in the run then lives only in that session. Index 1 writes
					  // straight to the real tables on conn.
					  if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
					  {
						temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME,Database.DBUSER_ROOT,Database.DBPASS_ROOT,true);
						if (temp_conn == null) return Globs.RET_ERROR;
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
						try
						{
							  st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE","CREATE TEMPORARY TABLE"));
							  st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE","CREATE TEMPORARY TABLE"));
						}
						catch (SQLException e)
						{
							  Globs.mexbox(context,"Attenzione","Errore creazione tabella temporanea!",JOptionPane.ERROR_MESSAGE);
							  Globs.gest_errore(context,e,true,false);
							  return Globs.RET_ERROR;
						}
					  }
					  else
					  {
						temp_conn = conn;
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					  }

					  // The lock key is "tabprot", then the protocol code, then the year of the
					  // document date. freeLockProt rebuilds the same key from numdocs.
					  String chiavelock = "tabprot"+gestmag.tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB());
					  MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
					  // While another operator holds the protocol the user may retry or cancel.
					  // Once the lock is free the numbers are reloaded, because the other operator
					  // may have used them. This must happen before docdest_num is read below.
					  if (lock != null)
					  {
						  while (lock != null)
						  {
							  String mex = ""+Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
							  Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
							  int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
							  if (retmsg != JOptionPane.YES_OPTION) return Globs.RET_CANCEL;
							  lock = Globs.DB.isLockDB(conn,chiavelock);
						  }
						  aggiorna_numprot();
					  }
					  Globs.DB.setLockDB(conn,gl.applic,chiavelock);

					  vett_tesdoc_print = new ArrayList <MyHashMap>();
					  MyHashMap new_tesdoc = null;
					  MyHashMap spese = new MyHashMap();
					  // The code is upper-cased so it matches the numdocs key that the split
					  // branch looks up again.
					  String docdest_code = txt_vett.get("codedocdest").getText().toUpperCase();
					  String docdest_date = txt_vett.get("dtdocdest").getDateDB();
					  Integer docdest_num = txt_vett.get("numdocdest").getInt();
					  String docdest_group = Globs.DEF_STRING;
					  // numdocs starts with one entry for the code. Its tabprot_lastprot holds the
					  // number the next document will get, starting at the number in the form.
					  numdocs = new MyHashMap();
					  MyHashMap tmprow = new MyHashMap();
					  tmprow.put("tabprot_code",gestmag.tabdoc.getString("tabdoc_codeprot"));
					  tmprow.put("tabprot_lastprot",docdest_num);
					  tmprow.put("coordi_code",baseform.getToolBar().coordi_code);
					  tmprow.put("coordi_progr",baseform.getToolBar().coordi_progr);
					  numdocs.put(docdest_code,tmprow);
					  gestmag.vett_movmag = new ArrayList <MyHashMap>();
					  MyHashMap clifor = new MyHashMap();
					  // The customer record is required for any subject type other than 2. For
					  // type 2 only clifor_copiedoc is set, to 1.
					  if (TESDOC_TYPE != null && TESDOC_TYPE.equals(2) == false)
					  {
						ResultSet rs_clifor = Clifor.findrecord(conn,TESDOC_TYPE,txt_vett.get("cliforiniz").getInt());
						clifor = DatabaseActions.getMyHashMapFromRS(rs_clifor);
						if (clifor == null) return Globs.RET_ERROR;
					  }
					  else clifor.put("clifor_copiedoc",new Integer(1));

					  int x = 0;
					  int sepdocrows = Gest_Mag.MAX_MOVMAG_ROWS;
					  // A typed split size is used only when it is above Globs.DEF_INT and below
					  // Gest_Mag.MAX_MOVMAG_ROWS. Anything else keeps the maximum.
					  if (txt_vett.get("sepdocrows").getInt() > Globs.DEF_INT && txt_vett.get("sepdocrows").getInt() < gestmag.MAX_MOVMAG_ROWS && txt_vett.get("sepdocrows").getInt() != gestmag.MAX_MOVMAG_ROWS) sepdocrows = txt_vett.get("sepdocrows").getInt();
					  while (rs_dati.next())
					  {
						  if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						  // x counts every row read, including rows skipped below for a zero
						  // quantity. The RET_NODATA test after the loop therefore fires only when
						  // the query returned no rows at all.
						  x++;
						  this.setMessage(2,"Record n. "+x+"...");
						  this.setMessage(1,"Elaborazione Articolo "+rs_dati.getString("datfinmag_codepro")+" - "+rs_dati.getString("anapro_descript"));
						  Double qtariga = Globs.DEF_DOUBLE;
						  Double pezriga = Globs.DEF_DOUBLE;
						  // With the ASCII import, rows the file touched use the diff fields, and
						  // all other rows use the real fields. Without it, the typedatfin combo
						  // decides between them.
						  if (chk_vett.get("ascii_abil").isSelected())
						  {
							  if (rs_dati.getBoolean("datfinmag_tmpaggfile") == true)
							  {
								  qtariga = rs_dati.getDouble("datfinmag_giacdiff");
								  pezriga = rs_dati.getDouble("datfinmag_pezzdiff");
							  }
							  else
							  {
								  qtariga = rs_dati.getDouble("datfinmag_giacreal");
								  pezriga = rs_dati.getDouble("datfinmag_pezzreal");
							  }
						  }
						  else
						  {
							  if (cmb_vett.get("typedatfin").getSelectedIndex() == 0)
							  {
								  qtariga = rs_dati.getDouble("datfinmag_giacdiff");
								  pezriga = rs_dati.getDouble("datfinmag_pezzdiff");
							  }
							  else if (cmb_vett.get("typedatfin").getSelectedIndex() == 1)
							  {
								  qtariga = rs_dati.getDouble("datfinmag_giacreal");
								  pezriga = rs_dati.getDouble("datfinmag_pezzreal");
							  }
						  }
						  // Double.equals compares the exact value including its sign, so both
						  // Globs.DEF_DOUBLE and its negation are tested for the skip.
						  if (qtariga.equals(Globs.DEF_DOUBLE) || qtariga.equals(-Globs.DEF_DOUBLE)) continue;
						  // Each row takes the document key, deposit, quantity, size and colour
						  // from datfinmag. Price list, commission and discount tables, three
						  // discounts and the VAT code come from the customer record.
						  MyHashMap values = new MyHashMap();
						  values.put("movmag_code",docdest_code);
						  values.put("movmag_date",docdest_date);
						  values.put("movmag_num",docdest_num);
						  values.put("movmag_cliforcode",txt_vett.get("cliforiniz").getInt());
						  values.put("movmag_codedep",rs_dati.getString("datfinmag_codedep"));
						  values.put("movmag_quantita",qtariga);
						  values.put("movmag_codelistin",clifor.getString("clifor_codlis"));
						  values.put("movmag_tabprovvclf",clifor.getString("clifor_codprovvig"));
						  values.put("movmag_tabscontoclf",clifor.getString("clifor_codsco"));
						  values.put("movmag_sconto_1",clifor.getDouble("clifor_sconto_1"));
						  values.put("movmag_sconto_2",clifor.getDouble("clifor_sconto_2"));
						  values.put("movmag_sconto_3",clifor.getDouble("clifor_sconto_3"));
						  values.put("movmag_codiva",clifor.getString("clifor_codesiva"));
						  values.put("movmag_tabtaglia",rs_dati.getString("datfinmag_codetag"));
						  values.put("movmag_tabcolore",rs_dati.getString("datfinmag_codecol"));

						  Integer numrow = gestmag.add_movmag_row(false,null,0,rs_dati,values);
						  // When add_movmag_row returns no index, the row just added is taken to
						  // be the last in the list.
						  if (numrow == null) numrow = gestmag.vett_movmag.size() - 1;

						  gestmag.vett_movmag.get(numrow).put("movmag_numpezzi",pezriga);
						  // The unit price comes from the first checked price source. Price,
						  // amount and VAT of the row are then recomputed in that order, each step
						  // using the previous one.
						  Double prezzval = getValUnit(rs_dati);
						  gestmag.vett_movmag.get(numrow).put("movmag_preznettiva",prezzval);
						  gestmag.calcola_prezzo(numrow,0);
						  gestmag.calcola_importo_riga(gestmag.vett_movmag,numrow);
						  gestmag.calcola_iva_riga(gestmag.vett_movmag,numrow,null);
						  
						  // When the list reaches sepdocrows rows the document is written, the
						  // helpers are rebuilt so the next one starts empty, and the number moves
						  // on by one. For example, 120 rows, a split size of 50 and starting
						  // number 42 give documents 42 and 43 with 50 rows each, then 44 with 20
						  // rows after the loop.
						  if (gestmag.vett_movmag.size() >= sepdocrows)
						  {
							  new_tesdoc = new MyHashMap();
							  new_tesdoc.put("tesdoc_code",docdest_code);
							  new_tesdoc.put("tesdoc_date",docdest_date);
							  new_tesdoc.put("tesdoc_num",numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
							  new_tesdoc.put("tesdoc_group",docdest_group);
							  new_tesdoc.put("tesdoc_typesogg",TESDOC_TYPE);
							  new_tesdoc.put("tesdoc_cliforcode",clifor.getInt("clifor_code"));
							  // Both delivery dates take the document date. tesdoc_dtconford does
							  // too when paramazi_dtconforddoc is set, and otherwise it takes
							  // Globs.DEF_DATE.
							  new_tesdoc.put("tesdoc_dtcons_1",new_tesdoc.getDateDB("tesdoc_date"));
							  new_tesdoc.put("tesdoc_dtcons_2",new_tesdoc.getDateDB("tesdoc_date"));
							  if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc") == true) new_tesdoc.put("tesdoc_dtconford",new_tesdoc.getDateDB("tesdoc_date"));
							  else new_tesdoc.put("tesdoc_dtconford",Globs.DEF_DATE);
							  // Each generated header refers to itself as its source document.
							  new_tesdoc.put("tesdoc_rifdoccode",new_tesdoc.getString("tesdoc_code"));
							  new_tesdoc.put("tesdoc_rifdocdate",new_tesdoc.getDateDB("tesdoc_date"));
							  new_tesdoc.put("tesdoc_rifdocnum",new_tesdoc.getInt("tesdoc_num"));
							  new_tesdoc.put("tesdoc_rifdocgroup",new_tesdoc.getString("tesdoc_group"));
							  new_tesdoc.put("tesdoc_clifordesc",clifor.getString("clifor_ragsoc"));
							  new_tesdoc.put("tesdoc_codemepa",clifor.getString("clifor_ftelcode"));
							  new_tesdoc.put("tesdoc_codmovmag",gestmag.causmag.getString("causmag_code"));
							  // Documents that post to accounting get the causale and competence
							  // date, while the registration fields start as null.
							  if (gestmag.pardoc.getBoolean("pardoc_flagcontab") == true)
							  {
								  new_tesdoc.put("tesdoc_causconta",gestmag.tabdoc.getString("tabdoc_codecauscon"));
								  new_tesdoc.put("tesdoc_dtregcon",null);
								  new_tesdoc.put("tesdoc_numregcon",null);
								  new_tesdoc.put("tesdoc_dtcompetenza",txt_vett.get("dtcompetenza").getDateDB());
								  new_tesdoc.put("tesdoc_codregiva",null);
							  }
							  // Payment, expenses, carriage, currency, carriers, excluded payment
							  // months, bank, destination and agent are copied from the customer.
							  // This block is repeated for the last document after the loop, so a
							  // change to it must be made in both places.
							  new_tesdoc.put("tesdoc_codpag",clifor.getString("clifor_codpag"));
							  new_tesdoc.put("tesdoc_addspedoc",clifor.getBoolean("clifor_addspe"));
							  new_tesdoc.put("tesdoc_codpordoc",clifor.getString("clifor_codpor"));
							  new_tesdoc.put("tesdoc_codspedoc",clifor.getString("clifor_codspe"));
							  new_tesdoc.put("tesdoc_valutadoc",clifor.getString("clifor_valuta"));
							  new_tesdoc.put("tesdoc_codvett_1",clifor.getString("clifor_codvet_1"));
							  new_tesdoc.put("tesdoc_codvett_2",clifor.getString("clifor_codvet_2"));
							  new_tesdoc.put("tesdoc_escpagdoc_1",clifor.getInt("clifor_escpag_1"));
							  new_tesdoc.put("tesdoc_escpagdoc_2",clifor.getInt("clifor_escpag_2"));
							  new_tesdoc.put("tesdoc_raggrddt",clifor.getInt("clifor_raggrddt"));
							  new_tesdoc.put("tesdoc_dtdecpag",docdest_date);
							  new_tesdoc.put("tesdoc_bancapp",clifor.getString("clifor_banca"));
							  new_tesdoc.put("tesdoc_coddes_1",clifor.getString("clifor_coddes"));
							  new_tesdoc.put("tesdoc_codage",clifor.getString("clifor_codage"));
							  new_tesdoc.put("tesdoc_copiedoc",clifor.getInt("clifor_copiedoc"));
							  // A pardoc copy count other than Globs.DEF_INT overrides the
							  // customer's count.
							  if (gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT) == false) new_tesdoc.put("tesdoc_copiedoc",gestmag.pardoc.getInt("pardoc_copiedoc"));
							  new_tesdoc.put("tesdoc_ivacompresa",false);
							  // pardoc_typepreziva 1 or 3 marks the header as VAT-included.
							  if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) new_tesdoc.put("tesdoc_ivacompresa",true);
							  new_tesdoc.put("tesdoc_scpiedegen",1);
							  new_tesdoc.put("tesdoc_utlastagg",userpass);
							  new_tesdoc.put("tesdoc_dtlastagg",dtesec);
							  
							  // Expenses start at Globs.DEF_DOUBLE. scrivi_documento may add the
							  // fixed collection fee from the payment terms.
							  spese = new MyHashMap();
							  spese.put("tesdoc_speseincasso",Globs.DEF_DOUBLE);
							  spese.put("tesdoc_spesetrasp",Globs.DEF_DOUBLE);
							  spese.put("tesdoc_speseassic",Globs.DEF_DOUBLE);
							  spese.put("tesdoc_speseescl",Globs.DEF_DOUBLE);
							  spese.put("tesdoc_spesecontras",Globs.DEF_DOUBLE);
							  spese.put("tesdoc_spesevarie",Globs.DEF_DOUBLE);
			
							  this.ret = scrivi_documento(new_tesdoc,spese);
							  if (this.ret.equals(Globs.RET_OK) == false) return this.ret;
							
							  // The code does not change between split documents. Only fresh
							  // helpers are needed, so the next document starts with no rows,
							  // totals or instalments.
							  docdest_code = TESDOC_CODE.toUpperCase();
							  gesteff = new Gest_Eff(conn, context, gl.applic);
							  gestprovv = new Gest_Provv(conn, context, gl.applic);
							  gestcon = new Gest_Cont(conn, context, gl, docdest_code);
							  gestmag = new Gest_Mag(conn, context, gl, docdest_code);
							  
							  tmprow = numdocs.getMyHashMap(docdest_code);
							  // After writing number 42 the entry holds 43, the number the next
							  // document will use.
							  tmprow.put("tabprot_lastprot",new_tesdoc.getInt("tesdoc_num") + 1);
							  numdocs.put(docdest_code,tmprow);
						  }
					  }
					  if (x == 0) return Globs.RET_NODATA;
					  
					  // Writes the rows left over after the last split, using the number held in
					  // numdocs.
					  new_tesdoc = new MyHashMap();
					  new_tesdoc.put("tesdoc_code",docdest_code);
					  new_tesdoc.put("tesdoc_date",docdest_date);
					  new_tesdoc.put("tesdoc_num",numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
					  new_tesdoc.put("tesdoc_group",docdest_group);
					  new_tesdoc.put("tesdoc_typesogg",TESDOC_TYPE);
					  new_tesdoc.put("tesdoc_cliforcode",clifor.getInt("clifor_code"));
					  new_tesdoc.put("tesdoc_dtcons_1",new_tesdoc.getDateDB("tesdoc_date"));
					  new_tesdoc.put("tesdoc_dtcons_2",new_tesdoc.getDateDB("tesdoc_date"));
					  if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc") == true) new_tesdoc.put("tesdoc_dtconford",new_tesdoc.getDateDB("tesdoc_date"));
					  else new_tesdoc.put("tesdoc_dtconford",Globs.DEF_DATE);
					  new_tesdoc.put("tesdoc_rifdoccode",new_tesdoc.getString("tesdoc_code"));
					  new_tesdoc.put("tesdoc_rifdocdate",new_tesdoc.getDateDB("tesdoc_date"));
					  new_tesdoc.put("tesdoc_rifdocnum",new_tesdoc.getInt("tesdoc_num"));
					  new_tesdoc.put("tesdoc_rifdocgroup",new_tesdoc.getString("tesdoc_group"));
					  new_tesdoc.put("tesdoc_clifordesc",clifor.getString("clifor_ragsoc"));
					  new_tesdoc.put("tesdoc_codemepa",clifor.getString("clifor_ftelcode"));
					  new_tesdoc.put("tesdoc_codmovmag",gestmag.causmag.getString("causmag_code"));
					  if (gestmag.pardoc.getBoolean("pardoc_flagcontab") == true)
					  {
						  new_tesdoc.put("tesdoc_causconta",gestmag.tabdoc.getString("tabdoc_codecauscon"));
						  new_tesdoc.put("tesdoc_dtregcon",null);
						  new_tesdoc.put("tesdoc_numregcon",null);
						  new_tesdoc.put("tesdoc_dtcompetenza",txt_vett.get("dtcompetenza").getDateDB());
						  new_tesdoc.put("tesdoc_codregiva",null);
					  }
					  new_tesdoc.put("tesdoc_codpag",clifor.getString("clifor_codpag"));
					  new_tesdoc.put("tesdoc_addspedoc",clifor.getBoolean("clifor_addspe"));
					  new_tesdoc.put("tesdoc_codpordoc",clifor.getString("clifor_codpor"));
					  new_tesdoc.put("tesdoc_codspedoc",clifor.getString("clifor_codspe"));
					  new_tesdoc.put("tesdoc_valutadoc",clifor.getString("clifor_valuta"));
					  new_tesdoc.put("tesdoc_codvett_1",clifor.getString("clifor_codvet_1"));
					  new_tesdoc.put("tesdoc_codvett_2",clifor.getString("clifor_codvet_2"));
					  new_tesdoc.put("tesdoc_escpagdoc_1",clifor.getInt("clifor_escpag_1"));
					  new_tesdoc.put("tesdoc_escpagdoc_2",clifor.getInt("clifor_escpag_2"));
					  new_tesdoc.put("tesdoc_raggrddt",clifor.getInt("clifor_raggrddt"));
					  new_tesdoc.put("tesdoc_dtdecpag",docdest_date);
					  new_tesdoc.put("tesdoc_bancapp",clifor.getString("clifor_banca"));
					  new_tesdoc.put("tesdoc_coddes_1",clifor.getString("clifor_coddes"));
					  new_tesdoc.put("tesdoc_codage",clifor.getString("clifor_codage"));
					  new_tesdoc.put("tesdoc_copiedoc",clifor.getInt("clifor_copiedoc"));
					  if (gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT) == false) new_tesdoc.put("tesdoc_copiedoc",gestmag.pardoc.getInt("pardoc_copiedoc"));
					  new_tesdoc.put("tesdoc_ivacompresa",false);
					  if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) new_tesdoc.put("tesdoc_ivacompresa",true);
					  new_tesdoc.put("tesdoc_scpiedegen",1);
					  new_tesdoc.put("tesdoc_utlastagg",userpass);
					  new_tesdoc.put("tesdoc_dtlastagg",dtesec);
					  
					  spese = new MyHashMap();
					  spese.put("tesdoc_speseincasso",Globs.DEF_DOUBLE);
					  spese.put("tesdoc_spesetrasp",Globs.DEF_DOUBLE);
					  spese.put("tesdoc_speseassic",Globs.DEF_DOUBLE);
					  spese.put("tesdoc_speseescl",Globs.DEF_DOUBLE);
					  spese.put("tesdoc_spesecontras",Globs.DEF_DOUBLE);
					  spese.put("tesdoc_spesevarie",Globs.DEF_DOUBLE);
	
					  this.ret = scrivi_documento(new_tesdoc,spese);
					  if (this.ret.equals(Globs.RET_OK) == false) return this.ret;
					  
					}
					catch (SQLException e) {Globs.gest_errore(context,e,true,true);return Globs.RET_ERROR;}
					catch (InterruptedException e) {Globs.gest_errore(context,e,true,false);return Globs.RET_CANCEL;}
					catch (Exception e) {Globs.gest_errore(context,e,true,true);return Globs.RET_ERROR;}
					return this.ret;
				}

				/**
				 * Writes one document from the rows in gestmag.vett_movmag, and returns RET_NODATA
				 * when there are none. The steps are: compute the footer and expenses, read the
				 * totals, build the instalments, insert the header on temp_conn, record the key
				 * for stampa, write the movements, and at index 1 stamp the used datfinmag rows
				 * with the document key.
				 */
				public String scrivi_documento(MyHashMap new_tesdoc, MyHashMap spese)
				{
					if (gestmag.vett_movmag.size() == 0) return Globs.RET_NODATA;
					
					boolean ret = true;
					setMessage(1,"Generazione documento "+new_tesdoc.getString("tesdoc_code")+" numero "+new_tesdoc.getInt("tesdoc_num")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date"))+"...");
					  
					gestmag.calcola_piede_doc();
					if (new_tesdoc.getBoolean("tesdoc_addspedoc") == true)
					{
						ResultSet rs = Tabpag.findrecord(conn,new_tesdoc.getString("tesdoc_codpag"));
						try
						{
							// The fixed fee of the payment terms is added only when the header
							// asks for expenses and the fee differs from Globs.DEF_DOUBLE.
							if (rs != null && rs.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE) spese.put("tesdoc_speseincasso",rs.getDouble("tabpag_spefisse"));
						}
						catch (SQLException e)
						{
							e.printStackTrace();
						}
					}
					// The totals below are read after the expenses have been applied.
					gestmag.calcola_piede_spese(spese);
					
					Double impiva = gestmag.calcola_piede_totiva();
					Double imponibile = gestmag.calcola_piede_totimp(true);
					Double impdoc = gestmag.calcola_piede_netpag(true);
					gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"),new_tesdoc.getString("tesdoc_codpag"),new_tesdoc.getDateDB("tesdoc_date"),imponibile,impiva);
					
					Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
					// When the first VAT line has piede_typealiq 5, the instalments use
					// Gest_Eff.TYPEIMPDOC_IMP instead of TYPEIMPDOC_TOT.
					if (gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
					gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"),new_tesdoc.getInt("tesdoc_escpagdoc_2"),typeimptot,impdoc,imponibile,impiva);
					MyHashMap totali = gestmag.calcola_totali_tesdoc();
					
					boolean logabil = true;
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) logabil = false;
					// At index 0 the insert runs without logging, since the header lives only in
					// the temporary table.
					DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc",gl.applic,true,logabil,false);
					// values now refers to the same map as new_tesdoc, so the totals put below are
					// also visible through new_tesdoc.
					tab_tesdoc_new.values = new_tesdoc;
					
					tab_tesdoc_new.values.put("tesdoc_impiva",impiva);
					tab_tesdoc_new.values.put("tesdoc_impdoc",impdoc);
					tab_tesdoc_new.values.put("tesdoc_imppag",Globs.DEF_DOUBLE);
					tab_tesdoc_new.values.put("tesdoc_scpiedeperc",Globs.DEF_DOUBLE);
					tab_tesdoc_new.values.put("tesdoc_scpiedeimpo",Globs.DEF_DOUBLE);
					tab_tesdoc_new.values.put("tesdoc_speseincasso",spese.getDouble("tesdoc_speseincasso"));
					tab_tesdoc_new.values.put("tesdoc_spesetrasp",spese.getDouble("tesdoc_spesetrasp"));
					tab_tesdoc_new.values.put("tesdoc_speseassic",spese.getDouble("tesdoc_speseassic"));
					tab_tesdoc_new.values.put("tesdoc_speseescl",spese.getDouble("tesdoc_speseescl"));
					tab_tesdoc_new.values.put("tesdoc_spesecontras",spese.getDouble("tesdoc_spesecontras"));
					tab_tesdoc_new.values.put("tesdoc_spesevarie",spese.getDouble("tesdoc_spesevarie"));
					tab_tesdoc_new.values.put("tesdoc_totomaggi",gestmag.calcola_piede_omaggi());
					if (totali != null)
					{
						tab_tesdoc_new.values.put("tesdoc_totcolli",totali.getDouble("tesdoc_totcolli"));
						tab_tesdoc_new.values.put("tesdoc_totpezzi",totali.getDouble("tesdoc_totpezzi"));
						tab_tesdoc_new.values.put("tesdoc_totpesonetto",totali.getDouble("tesdoc_totpesonetto"));
						tab_tesdoc_new.values.put("tesdoc_totpesolordo",totali.getDouble("tesdoc_totpesolordo"));
					}
					
					ret = tab_tesdoc_new.insert(Globs.DB_INS);
					if (ret == false)
					{
						Globs.mexbox(context,"Errore","Errore salvataggio testata documento!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					// Only the fields stampa needs to find and reload the document are kept.
					MyHashMap tmp_tesdoc_print = new MyHashMap();
					tmp_tesdoc_print.put("tesdoc_code",tab_tesdoc_new.values.getString("tesdoc_code"));
					tmp_tesdoc_print.put("tesdoc_date",tab_tesdoc_new.values.getDateDB("tesdoc_date"));
					tmp_tesdoc_print.put("tesdoc_num",tab_tesdoc_new.values.getInt("tesdoc_num"));
					tmp_tesdoc_print.put("tesdoc_group",tab_tesdoc_new.values.getString("tesdoc_group"));
                    tmp_tesdoc_print.put("tesdoc_codmovmag",tab_tesdoc_new.values.getString("tesdoc_codmovmag"));
					tmp_tesdoc_print.put("tesdoc_typesogg",tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
					tmp_tesdoc_print.put("tesdoc_cliforcode",tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
					tmp_tesdoc_print.put("tesdoc_clifordesc",tab_tesdoc_new.values.getString("tesdoc_clifordesc"));
					tmp_tesdoc_print.put("tesdoc_codpag",tab_tesdoc_new.values.getString("tesdoc_codpag"));
					vett_tesdoc_print.add(tmp_tesdoc_print);
					
					// Stock quantities are updated only at index 1. A temporary run does not
					// change stock.
					boolean scrivi_giac = false;
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) scrivi_giac = true;
					  
					ret = gestmag.scrivi_magazzino(temp_conn,context,gl.applic,tab_tesdoc_new.values,false,scrivi_giac);
					if (ret == false) return Globs.RET_ERROR;
				
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1)
					{
						try
						{
							// The statement is opened on first use and closed after the loop, so
							// each document works with a fresh one.
							if (upddatfin == null) upddatfin = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
							String query_upd = null;
							for (int x = 0; x < gestmag.vett_movmag.size(); x++)
							{
								// The match uses deposit, year and product only, not size or
								// colour. Every size and colour row of that product in the deposit
								// for that year gets the document key, and setta_filtri then
								// excludes them all from later runs.
								query_upd = "UPDATE datfinmag SET datfinmag_gendoccode = '"+new_tesdoc.getString("tesdoc_code")+"',"+"datfinmag_gendocdate"+" = '"+new_tesdoc.getDateDB("tesdoc_date")+"',"+"datfinmag_gendocnum"+" = "+new_tesdoc.getInt("tesdoc_num")+","+"datfinmag_gendocgroup"+" = '"+new_tesdoc.getString("tesdoc_group")+"'"+
												" WHERE "+
												"datfinmag_codedep"+" = '"+gestmag.vett_movmag.get(x).getString("movmag_codedep")+"'"+
												" AND "+"datfinmag_anno"+" = '"+Globs.getCampoData(1,gestmag.vett_movmag.get(x).getDateDB("movmag_date"))+"'"+
												" AND "+"datfinmag_codepro"+" = '"+gestmag.vett_movmag.get(x).getString("movmag_codepro")+"'";
								int countagg = upddatfin.executeUpdate(query_upd);
								// A zero update count is reported, and writing goes on.
								if (countagg == 0) Globs.mexbox(context,"Errore","Errore scrittura estremi documento su dati finali di magazzino!",JOptionPane.ERROR_MESSAGE);
							}
							if (upddatfin != null)
							{
								upddatfin.close();
								upddatfin = null;
							}
						}
						catch (Exception e)
						{
							// Errors while stamping datfinmag are reported, but the document still
							// counts as written and RET_OK is returned.
							Globs.gest_errore(context,e,true,true);
						}
					}
					return Globs.RET_OK;
				}
					
				/**
				 * Runs on the event thread after the worker ends. It closes the query connection
				 * and acts on the result. A failure shows a message, frees the locks and discards
				 * temporary documents. Success at index 1 saves each protocol's last number and
				 * frees the locks in either case. The save dialog can then trigger preview, print
				 * or export.
				 */
				protected void done()
				{
					baseform.progress.finish();
					Globs.DB.disconnetti(conn_query,false);
					try
					{
						String ret = (String)get();
						if (ret.equals(Globs.RET_OK) == false)
						{
							if (ret.equals(Globs.RET_CANCEL)) Globs.mexbox(context,"Informazione","Operazione Annullata. Non è stato generato nessun documento.",JOptionPane.INFORMATION_MESSAGE);
							else if (ret.equals(Globs.RET_ERROR)) Globs.mexbox(context,"Errore","Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.",JOptionPane.ERROR_MESSAGE);
							else if (ret.equals(Globs.RET_NODATA)) Globs.mexbox(context,"Informazione","L' elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE);
							freeLockProt();
							annulla_documenti();
						}
						else
						{
							if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1)
							{
								// At index 1 each protocol is saved with the number still held in
								// numdocs. In the run from 42 with two splits, the last document
								// took 44 with no further increment, so 44 is saved. A temporary
								// run does not save any number.
								for (Map.Entry<String, Object> entry:numdocs.entrySet())
								{
									MyHashMap row = (MyHashMap)entry.getValue();
									boolean err = Tabprot.setLastProt(context,conn,row.getString("tabprot_code"),Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB()),row.getInt("tabprot_lastprot"));
									if (err == false)
									{
										Globs.mexbox(context,"Errore","Errore aggiornamento protocollo di numerazione per il documento "+entry.getKey()+"!",JOptionPane.ERROR_MESSAGE);
										freeLockProt();
										return;
									}
								}
								aggiorna_numprot();
							}
							freeLockProt();
							
							// Preview, print and export click the hidden toolbar buttons. Closing
							// the dialog without a choice discards temporary documents.
							Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
							if (valoresel != null)
							{
								if (valoresel.equals(Popup_Savedoc.RET_PREVIEW)) baseform.getToolBar().btntb_preview.doClick();
								else if (valoresel.equals(Popup_Savedoc.RET_PRINT)) baseform.getToolBar().btntb_print.doClick();
								else if (valoresel.equals(Popup_Savedoc.RET_EXPORT)) baseform.getToolBar().btntb_export.doClick();
							}
							else annulla_documenti();
						}
					}
					catch (ExecutionException e) {Globs.gest_errore(context,e,true,false);Database.setRollback(conn);freeLockProt();}
					catch (CancellationException e) {Globs.gest_errore(context,e,true,false);Database.setRollback(conn);freeLockProt();}
					catch (InterruptedException e) {Globs.gest_errore(context,e,true,false);Database.setRollback(conn);freeLockProt();}
				}
				
				/**
				 * Returns the first value found, taking the rows in table order. Only ticked rows
				 * are looked at. Index 0 gives the last purchase price, 1 the last sale price, 2
				 * the initial cost, 3 the average purchase price, and 5 to 9 the current price of
				 * the row's price list for the product. For example, a purchase value of 250 over
				 * a quantity of 20 gives an average purchase price of 12.5. Index 4 divides sale
				 * value by sale quantity in the same way. Without a value it returns
				 * Globs.DEF_DOUBLE.
				 */
				private Double getValUnit(ResultSet rs)
				{
					Double tmp_valunit= Globs.DEF_DOUBLE;
					if (rs == null) return tmp_valunit;
				
					try
					{
						for (int x=0;x<tablerifprez.getStdModel().getRowCount();x++)
						{
							MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
							if (row != null && row.getBoolean("rifprez_sel") == true)
							{
								if (row.getInt("rifprez_idx").equals(0) || row.getInt("rifprez_idx").equals(1) || row.getInt("rifprez_idx").equals(2) || row.getInt("rifprez_idx").equals(3) || row.getInt("rifprez_idx").equals(4))
								{
									// The stock record is read for the deposit with empty size and
									// colour, so these prices do not depend on the row's size or
									// colour.
									ResultSet giacen = Giacen.findrecord(conn,rs.getString("datfinmag_codepro"),rs.getString("datfinmag_codedep"),Globs.DEF_STRING,Globs.DEF_STRING);
									if (giacen != null)
									{
										if (row.getInt("rifprez_idx").equals(0)) tmp_valunit = (Double)giacen.getDouble("giacen_ultprezacq");
										else if (row.getInt("rifprez_idx").equals(1)) tmp_valunit = (Double)giacen.getDouble("giacen_ultprezven");
										else if (row.getInt("rifprez_idx").equals(2)) tmp_valunit = (Double)giacen.getDouble("giacen_costoiniz");
										else if (row.getInt("rifprez_idx").equals(3) && giacen.getDouble("giacen_qtaacq") != 0) tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valacq")/giacen.getDouble("giacen_qtaacq"),7);
										else if (row.getInt("rifprez_idx").equals(4) && giacen.getDouble("giacen_qtaven") != 0) tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valven")/giacen.getDouble("giacen_qtaven"),7);
										giacen.close();
									}
								}
								else if (row.getInt("rifprez_idx").equals(5) || row.getInt("rifprez_idx").equals(6) || row.getInt("rifprez_idx").equals(7) || row.getInt("rifprez_idx").equals(8) || row.getInt("rifprez_idx").equals(9))
								{
									if (row.getString("rifprez_codlis").isEmpty() == false)
									{
										ResultSet listin = Listin.findrecord(conn,row.getString("rifprez_codlis"),0,null,rs.getString("datfinmag_codepro"));
										if (listin != null) tmp_valunit = (Double)listin.getDouble("listin_prezatt");
									}
								}
							}
							if (tmp_valunit.equals(Globs.DEF_DOUBLE) == false) return tmp_valunit;
						}
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
					return tmp_valunit;
				}
				
				/**
				 * Releases the protocol lock of every code in numdocs. The key is rebuilt from the
				 * current document date field, so it matches the lock taken in doInBackground as
				 * long as the year in that field has not changed.
				 */
				private void freeLockProt()
				{
					if (numdocs != null)
					{
						for (Map.Entry<String, Object> entry:numdocs.entrySet())
						{
							MyHashMap row = (MyHashMap)entry.getValue();
							String chiavelock = "tabprot"+row.getString("tabprot_code")+Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB());
							Globs.DB.freeLockDB(conn,chiavelock);
						}
					}
				}

				/**
				 * Modes 0 to 2 set the three progress text lines, and mode 3 closes the progress
				 * display.
				 */
				public void setMessage(int mode, String str)
				{
				  switch (mode)
				  {
					case 0: baseform.progress.setmex(0,str);break;
					case 1: baseform.progress.setmex(1,str);break;
					case 2: baseform.progress.setmex(2,str);break;
					case 3: baseform.progress.finish();break;
				  }
				}
			}
			final MyTask taskprint = new MyTask();
			// The worker is started on the event thread, and gendoc returns at once.
			SwingUtilities.invokeLater(new Runnable(){public void run(){taskprint.execute();}});
			return true;
		}
		Globs.mexbox(context,"Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.",JOptionPane.WARNING_MESSAGE);
		return false;
	}


  /**
   * Prints or exports the documents of the last generation, with the layout on the toolbar.
   * Print_Export is first set up for the destination and a PDF file, archived according to
   * pardoc_flagarcdocs. A worker then runs each document's layout query on st, writes the fixed,
   * cyclic and footer sections, and on completion discards the temporary documents and rebuilds
   * the helpers for the code in the form.
   */
  @Override
  public Boolean stampa(String destin)
  {
    export = new Print_Export(this.conn,this.context,this.gl);
    if(!export.settaGenerali(baseform.getToolBar().coordi_code,baseform.getToolBar().coordi_progr,destin))
    {
      // If setup fails, temporary documents are discarded at once, since they could not be printed
      // later anyway.
      annulla_documenti();
      return false;
    }

    // Setto il nome e la tipologia di export del file
    if(!export.settaFile(null,Popup_Export.EXP_PDF,true,gestmag.pardoc.getInt("pardoc_flagarcdocs"),null,null))
    {
      annulla_documenti();
      return false;
    }

    // Extra copies are set only when pardoc_copiedoc is greater than 1.
    if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1 )
      export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
    
    baseform.progress.init(0,100,0,true);

    class MyTask extends SwingWorker<Object,Object>
    {
      private String    query       = Globs.DEF_STRING;

      private String    ret         = Globs.RET_OK;

      /**
       * Address values for the layout. setta_var resets them for each document and fills them from
       * the destination address, the customer record or the fiscal domicile.
       */
      private String VARIND_IDEM        = Globs.DEF_STRING,
                     VARIND_RAGSOC      = Globs.DEF_STRING,
                     VARIND_RAGIND      = Globs.DEF_STRING,
                     VARIND_RAGNUM      = Globs.DEF_STRING,
                     VARIND_RAGCAP      = Globs.DEF_STRING,
                     VARIND_RAGCOM      = Globs.DEF_STRING,
                     VARIND_RAGPRV      = Globs.DEF_STRING,
                     VARIND_TELEFONO_1  = Globs.DEF_STRING,
                     VARIND_TELEFONO_2  = Globs.DEF_STRING,
                     VARIND_TELEFONO_3  = Globs.DEF_STRING,
                     VARIND_TELEFONO_4  = Globs.DEF_STRING,
                     VARIND_FAX_1       = Globs.DEF_STRING,
                     VARIND_FAX_2       = Globs.DEF_STRING,
                     VARIND_EMAIL       = Globs.DEF_STRING;
      
      /**
       * Values for layout fields that are worked out per row, currently the product description
       * with size and colour added. setta_dati reads it as its last fallback.
       */
      private MyHashMap CC_VALUES = new MyHashMap();
      
      private String    MOVMAG_IMPORTO     = Globs.DEF_STRING,
                        MOVMAG_PREZZO      = Globs.DEF_STRING;
      
      private String    BANCAPP_DESCRIPT          = Globs.DEF_STRING,
      					BANCAPP_IBAN              = Globs.DEF_STRING,
      					BANCAPP_BIC               = Globs.DEF_STRING;
      
      @Override
      protected String doInBackground()
      {

        ResultSet  coordi_ct         = null,coordi_cc         = null,coordi_cr         = null,
                   coordi_cf         = null,coordi_ff         = null,
                   tmp_movmag        = null,tmp_effett        = null;

        try
        {
          if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0)
            return Globs.RET_NODATA;


          MyHashMap tmprow;
          ArrayList<String> fixcols = new ArrayList<String>();

          // "*" asks Coordi.getQuery for every column of the generated table.
          fixcols.add("*");

          setMessage(1,"Esecuzione query...");

          String coordi_code  = baseform.getToolBar().coordi_code;
          String coordi_progr = baseform.getToolBar().coordi_progr;

          for(int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++)
          {
            // Setto la condizione per poter fare query sempre sul riferimento papa'
            WHERE=" @AND tesdoc_code = '"+sqlString(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))+"'"+
                  " @AND tesdoc_date = '"+sqlString(String.valueOf(vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")))+"'"+
                  " @AND tesdoc_num = "+vett_tesdoc_print.get(idxrow).getInt("tesdoc_num")+
                  " @AND tesdoc_group = '"+sqlString(vett_tesdoc_print.get(idxrow).getString("tesdoc_group"))+"'"+
                  " @AND tesdoc_typesogg = "+vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg")+
                  " @AND tesdoc_cliforcode = "+vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode");

            WHERE=WHERE.replaceFirst("@AND", "WHERE");
            WHERE=WHERE.replaceAll("@AND", "AND");

            // Sorting always starts with the row number, so the extra column chosen in printorder
            // only orders rows that share a row number.
            String orderby = "movmag_riga";
            if (!getOrderByCol().isEmpty())
              orderby += ","+getOrderByCol();
            
            // numdocs holds every code written in the last run, so each document is printed with
            // the layout saved for its code.
            if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code")))
            {
              tmprow      = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
              
              coordi_code   = tmprow.getString("coordi_code");
              coordi_progr  = tmprow.getString("coordi_progr");

              export.settaGenerali(coordi_code,coordi_progr,destin);
            }

            // The helpers are rebuilt for each document so its rows, totals and instalments do not
            // mix with the previous one.
            gesteff    = new Gest_Eff(conn,context,gl.applic);
            gestprovv  = new Gest_Provv(conn,context,gl.applic);

            gestcon    = new Gest_Cont(conn,context,gl,vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
            gestmag    = new Gest_Mag(conn,context,gl,vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));

            query = Coordi.getQuery(conn,coordi_code,coordi_progr,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,null,orderby,false);
            System.out.println(query);

            // Imposto la possibilita di interrompere l'operazione
            for(ActionListener act : baseform.progress.btn_annulla.getActionListeners())
              baseform.progress.btn_annulla.removeActionListener(act);

            baseform.progress.btn_annulla.addActionListener(new ActionListener()
            {
              @Override
              public void actionPerformed(ActionEvent e)
              {
                if(baseform.progress.isCancel())
                  return;

                // Richiedo la conferma dell'operazione
                Object opt[]         = {"    Si    ","    No    "};

                int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null, opt, opt[1]);
                if(retmsg != 0)
                  return;

                baseform.progress.btn_annulla.removeActionListener(this);
                baseform.progress.setCancel(true);
                try
                {
                  // st belongs to temp_conn, so cancelling stops the running layout query.
                  st.cancel();
                  ret = Globs.RET_CANCEL;
                }
                catch(SQLException e1)
                {
                  Globs.gest_errore(null,e1,true,false);
                }
              }
            });

            Thread t = new Thread(new Runnable()
            {
              public void run()
              {
                try
                {
                  export.rs_dati = st.executeQuery(query);
                }
                catch(SQLException e)
                {
                  Globs.gest_errore(context,e,true,true);
                }
              }
            });
            t.start();

            t.join();

            // Controllo se sono stato interrotto
            if(baseform.progress.isCancel())
              return Globs.RET_CANCEL;

            if(export.rs_dati == null)
              return Globs.RET_NODATA;

            // first(), last() and getRow work because gendoc created st as
            // TYPE_SCROLL_INSENSITIVE.
            if(export.rs_dati.first() == false)
              return Globs.RET_NODATA;

            // Reads the five layout sections by type 2, 3, 4, 5 and 1. The type 2 and 3 sections
            // are written for every row, the type 4 section only after the last row, the type 5
            // section after all rows, and the type 1 section is loaded once per document before
            // paging.
            coordi_ct  = Coordi.findrecord(conn,coordi_code,coordi_progr,2,false,1,8);
            coordi_cc  = Coordi.findrecord(conn,coordi_code,coordi_progr,3,false,1,8);
            coordi_cr  = Coordi.findrecord(conn,coordi_code,coordi_progr,4,false,1,8);
            coordi_cf  = Coordi.findrecord(conn,coordi_code,coordi_progr,5,false,1,8);
            coordi_ff  = Coordi.findrecord(conn,coordi_code,coordi_progr,1,false,1,8);
            
            // Movement rows are read through temp_conn, so at index 0 they come from the temporary
            // table.
            tmp_movmag = Movmag.findrecord(temp_conn,vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"),
                                                     vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
                                                     vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"),
                                                     vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"),
                                                     vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),
                                                     vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
                                                     vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"),
                                                     null);

            //Spese e aliquote del documento
            gestmag.add_movmag_RS(tmp_movmag,true,true,false,null,null,null,null,null,null,null,false);
            gestmag.calcola_piede_doc();
            // The footer discount is applied as the stored amount tesdoc_scpiedeimpo.
            gestmag.calcola_piede_scontoperc(0,export.rs_dati.getDouble( "tesdoc_scpiedeimpo"));
            
            if (gestmag.vett_aliqiva != null)
            {
              MyHashMap spese = new MyHashMap();
              spese.put("tesdoc_speseincasso",  export.rs_dati.getDouble( "tesdoc_speseincasso"));
              spese.put("tesdoc_spesetrasp",    export.rs_dati.getDouble( "tesdoc_spesetrasp"));
              spese.put("tesdoc_speseassic",    export.rs_dati.getDouble( "tesdoc_speseassic"));
              spese.put("tesdoc_speseescl",     export.rs_dati.getDouble( "tesdoc_speseescl"));
              spese.put("tesdoc_spesecontras",  export.rs_dati.getDouble( "tesdoc_spesecontras"));
              spese.put("tesdoc_spesevarie",    export.rs_dati.getDouble( "tesdoc_spesevarie"));
              gestmag.calcola_piede_spese(spese);
            }
            
            //Add effetti legati al documento
            tmp_effett  = Effett.findrecord(conn,vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"),vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),null,vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
	        if (tmp_effett != null)
	          gesteff.add_effett_RS(tmp_effett,true,null);
	        else
	          gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"),vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),gestmag.calcola_piede_totimp(true),gestmag.calcola_piede_totiva());

            // Estraggo tutti i dati che vanno nei vettori
            // delle variabili (il vettore e' unico x tutte la stampa)
            setta_var();

            // Estraggo tutti i dati che vanno nella tabella
            // dei dati (la tabella dati e' unica x tutte la stampa)
            if (coordi_ff != null) setta_dati(coordi_ff);

            // A seconda dello scorrimento delle righe dei documenti
            // faccio scrivere i dati corretti e faccio andare avanti la pagina

            // Scrivo i dati principali e dati posizione
            if(idxrow == 0)
            {
              export.npagina_docs = 1;
              export.scrivi_fissi();
            }
            else
            {
              export.npagina_docs = 0;
              export.add_page(true);
            }

            // The row count is found by jumping to the last row, and the cursor then returns to
            // the first.
            export.rs_dati.last();
            int totrecords = export.rs_dati.getRow();

            // Progress is measured in documents, not rows. For example, the second of four
            // documents shows 50 %.
            baseform.progress.init(0,vett_tesdoc_print.size(),0,false);
            export.rs_dati.first();
            ResultSetMetaData rsmd = export.rs_dati.getMetaData();

            while(export.rs_dati.isAfterLast() == false)
            {
              // Controllo se sono stato interrotto
              if(baseform.progress.isCancel())
                return Globs.RET_CANCEL;

              baseform.progress.setval(idxrow+1);

              setMessage(2,((idxrow+1)*100)/vett_tesdoc_print.size()+" %");

              setMessage(1,"Elaborazione documento "+vett_tesdoc_print.get(idxrow).getString("tesdoc_code")+" numero "+
                                                     vett_tesdoc_print.get(idxrow).getInt("tesdoc_num")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date")) + " - Riga "+export.rs_dati.getRow()+" di "+totrecords+"...");

              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) )
              {
                //Campi variabili con separatori
                if (export.rs_dati.isFirst() && export.expcolcsv)
                {
                  // Columns run from 1 to count; the separator goes between columns only,
                  // never after the last one.
                  for(int x=1;x <= rsmd.getColumnCount();x++)
                  {
                    if (rsmd.getColumnName(x) != null)
                      export.linetext.write(rsmd.getColumnName(x));
                    if (x != rsmd.getColumnCount())
                      export.linetext.write(export.sepcarcsv);
                  }
                  export.linetext.newLine();
                  export.linetext.flush();
                }
                for(int x=1;x <= rsmd.getColumnCount();x++)
                {
                  if (export.rs_dati.getString(x) != null)
                    export.linetext.write(export.rs_dati.getString(x));
                  if (x != rsmd.getColumnCount())
                    export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              }
              else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML) )
              {
                //In HTML scrivo tutti i campi ogni riga della query di riferimento
                if (export.rs_dati.isFirst())
                {
                  export.linehtml.append("<tr>\n");
                  for(int x=1;x <= rsmd.getColumnCount();x++)
                    if (rsmd.getColumnName(x) != null)
                      export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                    else
                      export.linehtml.append("<td></td>\n");
                  export.linehtml.append("</tr>\n");
                  export.linehtml.flush();
                }
                export.linehtml.append("<tr>\n");
                for(int x=1;x <= rsmd.getColumnCount();x++)
                  if (export.rs_dati.getString(x) != null)
                    export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                  else
                    export.linehtml.append("<td></td>\n");
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              }
              else
              {
                if(coordi_ct != null)
                {
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                }

                // pardoc_typepreziva other than 0 and 3 prints the VAT-included price and amount,
                // and 0 or 3 prints the net ones. A 100% first discount or a free-gift row
                // replaces the amount with a translated word.
                if (!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) &&
            		!gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))
                {
                  MOVMAG_IMPORTO  = export.rs_dati.getString("movmag_impolordiva");
                  MOVMAG_PREZZO   = export.rs_dati.getString("movmag_prezlordiva"); 
                }
                else
                {
                  MOVMAG_IMPORTO  = export.rs_dati.getString("movmag_imponettiva");
                  MOVMAG_PREZZO   = export.rs_dati.getString("movmag_preznettiva");
                }

                if (export.rs_dati.getDouble("movmag_sconto_1") == 100)
                  MOVMAG_IMPORTO  = Lang.traduci("SCONTO\nMERCE");
                else if (export.rs_dati.getBoolean("movmag_omaggio") == true)
                  MOVMAG_IMPORTO  = Lang.traduci("OMAGGIO");
                
                CC_VALUES.clear();
                CC_VALUES.put("CC_DESCTAGCOL", export.rs_dati.getString("movmag_descpro"));
                // Size and colour are added to the description only when the row has one, taglie e
                // colori are enabled in AZICONF, and the matching add flag is set. For example, a
                // description with size M becomes "... Tag. M".
                if ((!export.rs_dati.getString("movmag_tabtaglia").isEmpty() ||
                    !export.rs_dati.getString("movmag_tabcolore").isEmpty()) && Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori"))
                {
                  if (Globs.AZICONF.getBoolean("aziconf_addtagdescprod") && !export.rs_dati.getString("movmag_tabtaglia").isEmpty())
                    CC_VALUES.put("CC_DESCTAGCOL",CC_VALUES.getString("CC_DESCTAGCOL").concat(" Tag. "+export.rs_dati.getString("movmag_tabtaglia")));
                  if (Globs.AZICONF.getBoolean("aziconf_addcoldescprod") && !export.rs_dati.getString("movmag_tabcolore").isEmpty())
                    CC_VALUES.put("CC_DESCTAGCOL",CC_VALUES.getString("CC_DESCTAGCOL").concat(" Col. "+export.rs_dati.getString("movmag_tabcolore")));
                }

                if(coordi_cc != null)
                {
                  setta_dati(coordi_cc);
                  export.scrivi_ciclici(coordi_cc);
                }

                // The type 4 section is written once, on the last row of the document.
                if(export.rs_dati.isLast())
                {
                  if(coordi_cr != null)
                  {
                    setta_dati(coordi_cr);
                    export.scrivi_ciclici(coordi_cr);
                  }
                }
              }
              export.rs_dati.next();
            }

            // Scrivo il piede della pagina corrente
            if(coordi_cf != null)
            {
                setta_dati(coordi_cf);
                export.scrivi_ciclici(coordi_cf);
            }

            // Scrivo i fissi dell'ultima pagina
            export.lastpage = true;
            export.scrivi_fissi();
            export.lastpage = false;
          }
        }
        catch(SQLException e)
        {
          Globs.gest_errore(context,e,true,false);
          return Globs.RET_ERROR;
        }
        catch(IOException e)
        {
          Globs.gest_errore(context,e,true,false);
          return Globs.RET_ERROR;
        }
        catch(InterruptedException e)
        {
          Globs.gest_errore(context,e,true,false);
          return Globs.RET_CANCEL;
        }

        return ret;
      }

      @Override
      protected void done()
      {
        baseform.progress.finish();
        try
        {
          annulla_documenti();
          String ret = (String) get();
          export.end_doc(ret);
          gesteff    = new Gest_Eff(conn,context,gl.applic);
          gestprovv  = new Gest_Provv(conn,context,gl.applic);

          gestcon    = new Gest_Cont(conn,context,gl,txt_vett.get("codedocdest").getText());
          gestmag    = new Gest_Mag(conn,context,gl,txt_vett.get("codedocdest").getText());
        }
        catch(ExecutionException e)
        {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context,e,true,false);
        }
        catch(CancellationException e)
        {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context,e,true,false);
        }
        catch(InterruptedException e)
        {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context,e,true,false);
        }
      }

      public void setMessage(int mode,String str)
      {
        // Modifico i vari parametri della progress
        switch(mode)
        {
          case 0:
            baseform.progress.setmex(0,str);
            break;
          case 1:
            baseform.progress.setmex(1,str);
            break;
          case 2:
            baseform.progress.setmex(2,str);
            break;
          case 3:
            baseform.progress.finish();
            break;
        }
      }

      /**
       * Fills the address values for the current document. Types other than 2 start from the
       * customer's own address marked "I D E M". This is replaced, in order of priority, by the
       * destination address when tesdoc_coddes_1 is set, by the free-text destination name when
       * tesdoc_descdes_1 is set, or by the fiscal domicile. The fiscal domicile applies only for
       * typedoc 4, 7 or 8, reading Varind type 3 for suppliers and 2 otherwise. Bank name, IBAN
       * and BIC are filled separately.
       */
      private void setta_var()
      {
        try
        {
          VARIND_IDEM        = Globs.DEF_STRING;
          VARIND_RAGSOC      = Globs.DEF_STRING;
          VARIND_RAGIND      = Globs.DEF_STRING;
          VARIND_RAGNUM      = Globs.DEF_STRING;
          VARIND_RAGCAP      = Globs.DEF_STRING;
          VARIND_RAGCOM      = Globs.DEF_STRING;
          VARIND_RAGPRV      = Globs.DEF_STRING;
          VARIND_TELEFONO_1  = Globs.DEF_STRING;
          VARIND_TELEFONO_2  = Globs.DEF_STRING;
          VARIND_TELEFONO_3  = Globs.DEF_STRING;
          VARIND_TELEFONO_4  = Globs.DEF_STRING;
          VARIND_FAX_1       = Globs.DEF_STRING;
          VARIND_FAX_2       = Globs.DEF_STRING;
          VARIND_EMAIL       = Globs.DEF_STRING;
          
          if (export.rs_dati.getInt("tesdoc_typesogg") != 2)
          {
            VARIND_IDEM          = "I D E M";
            VARIND_RAGSOC        = export.rs_dati.getString("tesdoc_clifordesc");
            VARIND_RAGIND        = export.rs_dati.getString("clifor_ragind");
            VARIND_RAGNUM        = export.rs_dati.getString("clifor_ragnum");
            VARIND_RAGCAP        = export.rs_dati.getString("clifor_ragcap");
            VARIND_RAGCOM        = export.rs_dati.getString("clifor_ragcom");
            VARIND_RAGPRV        = export.rs_dati.getString("clifor_ragprv");
            VARIND_TELEFONO_1    = export.rs_dati.getString("clifor_telefono_1");
            VARIND_TELEFONO_2    = export.rs_dati.getString("clifor_telefono_2");
            VARIND_TELEFONO_3    = export.rs_dati.getString("clifor_telefono_3");
            VARIND_TELEFONO_4    = export.rs_dati.getString("clifor_telefono_4");
            VARIND_FAX_1         = export.rs_dati.getString("clifor_fax_1");
            VARIND_FAX_2         = export.rs_dati.getString("clifor_fax_2");
            VARIND_EMAIL         = export.rs_dati.getString("clifor_email_gen");
            
            // The destination address columns come from the layout query itself, not from a
            // separate lookup.
            if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty())
            {
              VARIND_IDEM          = Globs.DEF_STRING;
              VARIND_RAGSOC        = export.rs_dati.getString("varind_ragsoc");
              VARIND_RAGIND        = export.rs_dati.getString("varind_ragind");
              VARIND_RAGNUM        = export.rs_dati.getString("varind_ragnum");
              VARIND_RAGCAP        = export.rs_dati.getString("varind_ragcap");
              VARIND_RAGCOM        = export.rs_dati.getString("varind_ragcom");
              VARIND_RAGPRV        = export.rs_dati.getString("varind_ragprv");
              VARIND_TELEFONO_1    = export.rs_dati.getString("varind_telefono_1");
              VARIND_TELEFONO_2    = export.rs_dati.getString("varind_telefono_2");
              VARIND_TELEFONO_3    = export.rs_dati.getString("varind_telefono_3");
              VARIND_TELEFONO_4    = export.rs_dati.getString("varind_telefono_4");
              VARIND_FAX_1         = export.rs_dati.getString("varind_fax_1");
              VARIND_FAX_2         = export.rs_dati.getString("varind_fax_2");
              VARIND_EMAIL         = export.rs_dati.getString("varind_email");
            }
            else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty())
            {
              VARIND_IDEM        = Globs.DEF_STRING;
              VARIND_RAGSOC      = export.rs_dati.getString("tesdoc_descdes_1");
              VARIND_RAGIND      = Globs.DEF_STRING;
              VARIND_RAGNUM      = Globs.DEF_STRING;
              VARIND_RAGCAP      = Globs.DEF_STRING;
              VARIND_RAGCOM      = Globs.DEF_STRING;
              VARIND_RAGPRV      = Globs.DEF_STRING;
              VARIND_TELEFONO_1  = Globs.DEF_STRING;
              VARIND_TELEFONO_2  = Globs.DEF_STRING;
              VARIND_TELEFONO_3  = Globs.DEF_STRING;
              VARIND_TELEFONO_4  = Globs.DEF_STRING;
              VARIND_FAX_1       = Globs.DEF_STRING;
              VARIND_FAX_2       = Globs.DEF_STRING;
              VARIND_EMAIL       = Globs.DEF_STRING;
            }
            else if (!export.rs_dati.getString("clifor_domfis").isEmpty())
            {
              ResultSet tabdoc = Tabdoc.findrecord(conn,export.rs_dati.getString("tesdoc_code"));
              if (tabdoc != null && (tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7
            		  || tabdoc.getInt("tabdoc_typedoc") == 8))
              {
                tabdoc.close();
                int varind_type = 2;
                if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
                  varind_type = 3;
            	ResultSet domfis = Varind.findrecord(conn,varind_type,export.rs_dati.getInt("tesdoc_cliforcode"),export.rs_dati.getString("clifor_domfis"));
            	if (domfis != null)
            	{
  	              VARIND_IDEM          = Globs.DEF_STRING;
  	              VARIND_RAGSOC        = domfis.getString("varind_ragsoc");
  	              VARIND_RAGIND        = domfis.getString("varind_ragind");
  	              VARIND_RAGNUM        = domfis.getString("varind_ragnum");
  	              VARIND_RAGCAP        = domfis.getString("varind_ragcap");
  	              VARIND_RAGCOM        = domfis.getString("varind_ragcom");
  	              VARIND_RAGPRV        = domfis.getString("varind_ragprv");
  	              VARIND_TELEFONO_1    = domfis.getString("varind_telefono_1");
  	              VARIND_TELEFONO_2    = domfis.getString("varind_telefono_2");
  	              VARIND_TELEFONO_3    = domfis.getString("varind_telefono_3");
  	              VARIND_TELEFONO_4    = domfis.getString("varind_telefono_4");
  	              VARIND_FAX_1         = domfis.getString("varind_fax_1");
  	              VARIND_FAX_2         = domfis.getString("varind_fax_2");
  	              VARIND_EMAIL         = domfis.getString("varind_email");
  	              domfis.close();
                }
              }
            }
          }
          
          BANCAPP_DESCRIPT = Globs.DEF_STRING;
	      BANCAPP_IBAN     = Globs.DEF_STRING;
	      BANCAPP_BIC      = Globs.DEF_STRING;
          // Empty bank fields keep Globs.DEF_STRING.
          if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp")))
          {
        	ResultSet bancheap = Bancheap.findrecord(conn,export.rs_dati.getString("tesdoc_bancapp"));
        	if (bancheap != null)
        	{
        	  if (!bancheap.getString("bancheap_descript").isEmpty())
        	    BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
        	  if (!bancheap.getString("bancheap_iban").isEmpty())
          	    BANCAPP_IBAN     = bancheap.getString("bancheap_iban");
        	  if (!bancheap.getString("bancheap_bic").isEmpty())
        	    BANCAPP_BIC      = bancheap.getString("bancheap_bic");
        	  bancheap.close();
        	}
          }
        }
        catch (SQLException e)
        {
           e.printStackTrace();
        }
      }

      /**
       * Walks a layout section and stores one value per field, in vettdf when coordi_type is 1 and
       * in vettdc otherwise. Rows with coordi_object outside 1 to 2 are skipped. Object 1 takes
       * the query column named by coordi_param, converted by ConvColumn. Object 2 matches the
       * name, ignoring case, against the computed values listed below.
       */
      public void setta_dati(ResultSet rs_coordi)
      {
        try
        {
          // Setto il valore letto nel vettore dati
          String param  = "";
          String valore = "";

          // Vado al primo record delle righe descrizioni
          rs_coordi.first();

          while(rs_coordi.isAfterLast() == false)
          {
            // Escludo le caselle grafiche
            if(rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2)
            {
              rs_coordi.next();
              continue;
            }

            param = rs_coordi.getString("coordi_param");    // Getto la descrizione del campo dati

            if(rs_coordi.getInt("coordi_object") == 2)
            {
                if(param.equalsIgnoreCase("DATAINIZ"))
                  valore = "";
                else if(param.equalsIgnoreCase("DATAFINE"))
                  valore = "";
                else if(param.equalsIgnoreCase("VARIND_TYPE"))
                  valore = cmb_vett.get("varind_type") == null ? "" : cmb_vett.get("varind_type").getSelectedItem().toString();
                else if(param.equalsIgnoreCase("VARIND_IDEM"))
                  valore = VARIND_IDEM;
                else if(param.equalsIgnoreCase("VARIND_RAGSOC"))
                  valore = VARIND_RAGSOC;
                else if(param.equalsIgnoreCase("VARIND_RAGIND"))
                  valore = VARIND_RAGIND;
                else if(param.equalsIgnoreCase("VARIND_RAGNUM"))
                  valore = VARIND_RAGNUM;
                else if(param.equalsIgnoreCase("VARIND_RAGCAP"))
                  valore = VARIND_RAGCAP;
                else if(param.equalsIgnoreCase("VARIND_RAGCOM"))
                  valore = VARIND_RAGCOM;
                else if(param.equalsIgnoreCase("VARIND_RAGPRV"))
                  valore = VARIND_RAGPRV;
                else if(param.equalsIgnoreCase("VARIND_TELEFONO_1"))
                  valore = VARIND_TELEFONO_1;
                else if(param.equalsIgnoreCase("VARIND_TELEFONO_2"))
                  valore = VARIND_TELEFONO_2;
                else if(param.equalsIgnoreCase("VARIND_TELEFONO_3"))
                  valore = VARIND_TELEFONO_3;
                else if(param.equalsIgnoreCase("VARIND_TELEFONO_4"))
                  valore = VARIND_TELEFONO_4;
                else if(param.equalsIgnoreCase("VARIND_FAX_1"))
                  valore = VARIND_FAX_1;
                else if(param.equalsIgnoreCase("VARIND_FAX_2"))
                  valore = VARIND_FAX_2;
                else if(param.equalsIgnoreCase("VARIND_EMAIL"))
                  valore = VARIND_EMAIL;
                else if(param.equalsIgnoreCase("PROVVIG_TOTMAT"))
                  valore = gestmag.calcola_provvig_maturate(0).toString();
                else if(param.equalsIgnoreCase("TESDOC_IMPIMP"))
                  valore = String.valueOf(Globs.DoubleRound((export.rs_dati.getDouble("tesdoc_impdoc")-export.rs_dati.getDouble("tesdoc_impiva")-export.rs_dati.getDouble("tesdoc_totomaggi")),Main.gv.decconto));
                else if(param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG"))
                  valore = String.valueOf(Globs.DoubleRound((export.rs_dati.getDouble("tesdoc_impdoc")-export.rs_dati.getDouble("tesdoc_impiva")),Main.gv.decconto));
                else if(param.equalsIgnoreCase("PIEDE_SCOMAGTOT"))
                {
                  valore = Globs.DEF_STRING;
                  if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)     //Sconto
                    valore = "-"+String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
                  else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)//Aumento
                    valore = "+"+String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"));
                }
                else if(param.equalsIgnoreCase("PIEDE_TOTSPESE"))
                  valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic")+
                		                  export.rs_dati.getDouble("tesdoc_spesecontras")+
                		                  export.rs_dati.getDouble("tesdoc_speseescl")+
                		                  export.rs_dati.getDouble("tesdoc_speseincasso")+
                		                  export.rs_dati.getDouble("tesdoc_spesetrasp")+
                		                  export.rs_dati.getDouble("tesdoc_spesevarie"));
                else if(param.equalsIgnoreCase("PIEDE_IMPOCORPO_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOCORPO_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOCORPO_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOCORPO_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOCORPO_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPONIBILE_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPONIBILE_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPONIBILE_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPONIBILE_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPONIBILE_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSTA_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSTA_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSTA_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSTA_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_IMPOSTA_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();
                  else
                	valore = "0";
                else if(param.equalsIgnoreCase("PIEDE_PERCIVA_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_PERCIVA_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_PERCIVA_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_PERCIVA_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_PERCIVA_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_CODIVA_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_CODIVA_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_CODIVA_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_CODIVA_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_CODIVA_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_DESIVA_1"))
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_DESIVA_2"))
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_DESIVA_3"))
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_DESIVA_4"))
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("PIEDE_DESIVA_5"))
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
                  else
                	valore = "";
                else if(param.equalsIgnoreCase("BANCAPP_DESCRIPT"))
                  valore = BANCAPP_DESCRIPT;
                else if(param.equalsIgnoreCase("BANCAPP_IBAN"))
                  valore = BANCAPP_IBAN;
                else if(param.equalsIgnoreCase("BANCAPP_BIC"))
                  valore = BANCAPP_BIC;
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_1"))
                  if (gesteff.vett_effett.size() > 0)
                    valore = gesteff.vett_effett.get(0).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_2"))
                  if (gesteff.vett_effett.size() > 1)
                    valore = gesteff.vett_effett.get(1).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_3"))
                  if (gesteff.vett_effett.size() > 2)
                    valore = gesteff.vett_effett.get(2).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_4"))
                  if (gesteff.vett_effett.size() > 3)
                    valore = gesteff.vett_effett.get(3).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_5"))
                  if (gesteff.vett_effett.size() > 4)
                    valore = gesteff.vett_effett.get(4).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_6"))
                  if (gesteff.vett_effett.size() > 5)
                    valore = gesteff.vett_effett.get(5).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_7"))
                  if (gesteff.vett_effett.size() > 6)
                    valore = gesteff.vett_effett.get(6).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_8"))
                  if (gesteff.vett_effett.size() > 7)
                    valore = gesteff.vett_effett.get(7).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_9"))
                  if (gesteff.vett_effett.size() > 8)
                    valore = gesteff.vett_effett.get(8).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_10"))
                  if (gesteff.vett_effett.size() > 9)
                    valore = gesteff.vett_effett.get(9).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_11"))
                  if (gesteff.vett_effett.size() > 10)
                    valore = gesteff.vett_effett.get(10).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_DTSCADEN_12"))
                  if (gesteff.vett_effett.size() > 11)
                    valore = gesteff.vett_effett.get(11).getString("effett_dtscaden");
                  else
                    valore = "";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_1"))
                  if (gesteff.vett_effett.size() > 0)
                    valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_2"))
                  if (gesteff.vett_effett.size() > 1)
                    valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_3"))
                  if (gesteff.vett_effett.size() > 2)
                    valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_4"))
                  if (gesteff.vett_effett.size() > 3)
                    valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_5"))
                  if (gesteff.vett_effett.size() > 4)
                    valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_6"))
                  if (gesteff.vett_effett.size() > 5)
                    valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_7"))
                  if (gesteff.vett_effett.size() > 6)
                    valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_8"))
                  if (gesteff.vett_effett.size() > 7)
                    valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_9"))
                  if (gesteff.vett_effett.size() > 8)
                    valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_10"))
                  if (gesteff.vett_effett.size() > 9)
                    valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_11"))
                  if (gesteff.vett_effett.size() > 10)
                    valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("EFFETT_IMPRATA_12"))
                  if (gesteff.vett_effett.size() > 11)
                    valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                else if(param.equalsIgnoreCase("RIGACORPOPROG"))
                  valore = String.valueOf(export.rs_dati.getRow());
                else if(param.equalsIgnoreCase("ANAPRO_RIFFORN"))
                {
                  valore = Globs.DEF_STRING;
                  if (export.rs_dati.getInt("movmag_typemov") == 0)
                  {
                    valore = export.rs_dati.getString("movmag_codepro");
                    ResultSet anapro = Anapro.findrecord(conn,export.rs_dati.getString("movmag_codepro"));
                    if (anapro !=null && !anapro.getString("anapro_riforn").isEmpty())
                      valore = anapro.getString("anapro_riforn");
                  }
                }
                else if(param.equalsIgnoreCase("MOVMAG_IMPORTO"))
                  valore = MOVMAG_IMPORTO;
                else if(param.equalsIgnoreCase("MOVMAG_PREZZO"))
                  valore = MOVMAG_PREZZO;
                else if(param.equalsIgnoreCase("MOVMAG_IMPOSCONTO"))
                  valore = gestmag.calcola_totimpscorig().toString();
                else if(CC_VALUES.containsKey(param))
                  valore = CC_VALUES.getString(param);
            }
            else
            {
              valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param)); // Prendo il valore come stringa
            }

            if(rs_coordi.getInt("coordi_type") == 1)  // DATI FISSI
            {
              export.vettdf.put(param,valore); 
            }
            else                                    // DATI PROGRESSIVI
            {
              export.vettdc.put(param,valore); 
            }

            rs_coordi.next();
          }
        }
        catch(SQLException e)
        {
          Globs.gest_errore(context,e,true,false);
        }
      }
    }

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
   * Doubles single quotes so a value can sit inside a quoted SQL literal, for example "l'aria"
   * becomes "l''aria". A null becomes an empty string.
   */
  private static String sqlString(String value)
  {
    if (value == null)
      return "";
    return value.replace("'", "''");
  }
  
  /**
   * Builds the form on a new Lis_Form. The preview, print and export toolbar buttons are hidden,
   * since the dialog shown after generation clicks them. A Genera button is added, and the panels
   * register their widgets under the keys the other methods use.
   */
  @Override
  public void initialize() {
    baseform = new Lis_Form(conn,this.progname, this, new TBListener(), gl);
    baseform.getToolBar().btntb_preview.setVisible(false);
    baseform.getToolBar().btntb_print.setVisible(false);
    baseform.getToolBar().btntb_export.setVisible(false);
    
    baseform.getToolBar().add(Box.createHorizontalStrut(25));
    btntbpers_gendoc = baseform.getToolBar().addBtn(baseform.getToolBar(), 2, 20,
        "si.png", "Genera", "Elaborazione dei dati impostati", 0, 0);
    btntbpers_gendoc.setEnabled(true);

    baseform.panel_corpo.add(Box.createVerticalStrut(30));

    // painel campos
    MyPanel panel_dati_1 = new MyPanel(baseform.panel_corpo, null, null);
    panel_dati_1.setLayout(new BoxLayout(panel_dati_1, BoxLayout.PAGE_AXIS));

    // painel importa ascii
    
    pnl_vett.put("pnl_fileascii", new MyPanel(panel_dati_1, null,   "File ASCII per aggiornamento Dati di Rettifica"));
    pnl_vett.get("pnl_fileascii").setLayout(new BoxLayout(pnl_vett.get("pnl_fileascii"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("ascii_abil", new MyPanel(pnl_vett.get("pnl_fileascii"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    chk_vett.put("ascii_abil", new MyCheckBox(pnl_vett.get("ascii_abil"), 1, 0, "Aggiorna i dati di rettifica da un file ASCII", false));
    
    pnl_vett.put("ascii_flusso", new MyPanel(pnl_vett.get("pnl_fileascii"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("ascii_flusso"), 1, 22,  "Tracciato di importazione", null, null);
    btn_vett.put("ascii_flusso", new MyButton(pnl_vett.get("ascii_flusso"), 0, 0, null, null, "Ricerca il tracciato per l'importazione del file", 0));
    lbl_vett.put("ascii_flusso", new MyLabel(pnl_vett.get("ascii_flusso"), 1, 70, "", Integer.valueOf(2), Globs.LBL_BORD_1, false));
    
    pnl_vett.put("ascii_pathfile", new MyPanel(pnl_vett.get("pnl_fileascii"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    new MyLabel(pnl_vett.get("ascii_pathfile"), 1, 22, "Percorso file da importare", null, null);
    btn_vett.put("ascii_pathfile", new MyButton(pnl_vett.get("ascii_pathfile"), 0, 0, null, null, "Seleziona il file per le rettifiche", 0));
    lbl_vett.put("ascii_pathfile", new MyLabel(pnl_vett.get("ascii_pathfile"), 1, 70, "", Integer.valueOf(2), Globs.LBL_BORD_1, false));

    // painel dociumento destinatario
    pnl_vett.put("datidocdest", new MyPanel(panel_dati_1, null,   "Dati documento da generare"));
    pnl_vett.get("datidocdest").setLayout(new BoxLayout(pnl_vett.get("datidocdest"), BoxLayout.PAGE_AXIS)); 

    // campo codice
    pnl_vett.put("codedocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("codedocdest", new MyLabel(pnl_vett.get("codedocdest"), 1,  22, "Codice Documento", null, null));
    txt_vett.put("codedocdest", new MyTextField(pnl_vett.get("codedocdest"), 8, "W010", null));
    btn_vett.put("codedocdest", new MyButton(pnl_vett.get("codedocdest"), 0, 0, null, null, "Lista", 0));
    lbl_codedocdest_des = new MyLabel(pnl_vett.get("codedocdest"), 1,  30, "", null, Globs.LBL_BORD_1);
    
    // campo data e numero
    pnl_vett.put("dtnumdocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("dtdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),  1, 22, "Data documento", null, null));
    txt_vett.put("dtdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"),  12, "date", null));
    lbl_vett.put("numdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),  1, 15, "Numero",  Integer.valueOf(4), null));
    txt_vett.put("numdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"),  8, "N007", null));
    lbl_vett.put("groupdocdest", new MyLabel(pnl_vett.get("dtnumdocdest"),  1, 8, "Alfa",  Integer.valueOf(4), null));
    txt_vett.put("groupdocdest", new MyTextField(pnl_vett.get("dtnumdocdest"), 15, "W025", null));
    
    // campo data e numero iva
    pnl_vett.put("dtregnumivadocdest", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout( FlowLayout.LEFT, 0,  0), null));
    pnl_vett.put("dtregdocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout( FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("dtregdocdest", new MyLabel(pnl_vett.get("dtregdocdest"), 1,  22, "Data registrazione", null, null));
    txt_vett.put("dtregdocdest", new MyTextField(pnl_vett.get("dtregdocdest"), 12, "date", null));
    
    pnl_vett.put("numivadocdest", new MyPanel(pnl_vett.get("dtregnumivadocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("numivadocdest", new MyLabel(pnl_vett.get("numivadocdest"), 1,  15, "Protocollo iva", Integer.valueOf(4), null));
    txt_vett.put("numivadocdest", new MyTextField(pnl_vett.get("numivadocdest"), 8, "N007", null));

    // campo data competenza
    pnl_vett.put("dtcompetenza", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("dtcompetenza", new MyLabel(pnl_vett.get("dtcompetenza"), 1,  22, "Data competenza", null, null));
    txt_vett.put("dtcompetenza", new MyTextField(pnl_vett.get("dtcompetenza"), 12, "date", null));
    
    // These three panels start hidden, and setPardocAbil shows them according to the document
    // parameters.
    pnl_vett.get("dtregdocdest").setVisible(false);
    pnl_vett.get("dtcompetenza").setVisible(false);
    pnl_vett.get("numivadocdest").setVisible(false);

    pnl_vett.put("cliforiniz", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("cliforiniz", new MyLabel(pnl_vett.get("cliforiniz"), 1,  22, DESC_CLIFOR, null, null));
    txt_vett.put("cliforiniz", new MyTextField(pnl_vett.get("cliforiniz"), 10, "N008", null));
    btn_vett.put("cliforiniz", new MyButton(pnl_vett.get("cliforiniz"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_cliforiniz_des = new MyLabel(pnl_vett.get("cliforiniz"), 1, 40, "", null, Globs.LBL_BORD_1);


    // campo dividi documento
    pnl_vett.put("sepdocrows", new MyPanel(pnl_vett.get("datidocdest"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("sepdocrows", new MyLabel(pnl_vett.get("sepdocrows"), 1,  22, "Dividi il documento ogni ", null, null));
    txt_vett.put("sepdocrows", new MyTextField(pnl_vett.get("sepdocrows"), 10, "N008", null));
    lbl_vett.put("sepdocrows_2", new MyLabel(pnl_vett.get("sepdocrows"), 1,  0, "righe", null, null));
    pnl_vett.get("sepdocrows").add(Box.createHorizontalStrut(30));

    // The quantity-source panel sits inside the split panel and is hidden on its own whenever
    // ASCII import is ticked.
    pnl_vett.put("typedatfin", new MyPanel(pnl_vett.get("sepdocrows"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("typedatfin", new MyLabel(pnl_vett.get("typedatfin"), 1,  0, "Quantità articolo dal campo", Integer.valueOf(2), null));
    cmb_vett.put("typedatfin", new MyComboBox(pnl_vett.get("typedatfin"), 15, TYPEDATFIN_ITEMS));
    lbl_vett.put("typedatfin2", new MyLabel(pnl_vett.get("typedatfin"), 1,  0, " dei dati finali di magazzino.", Integer.valueOf(2), null));
    
    // painel prodotti
    pnl_vett.put("pnl_prodotti", new MyPanel(panel_dati_1, null,   "Deposito e Prodotti"));
    pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS)); 

    pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2),   null));
    lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1,  22, "Dal deposito", null, null));
    txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
    btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
    lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

    pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2),   null));
    lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1,  19, "Dal codice prodotto", null, null));
    btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14,
	    "listmulti.png", null, "Selezione multipla", 0));
    btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
    
    txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
    btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
    lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
    
    pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2),   null));
    lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1,  19, "Al codice prodotto", null, null));
    btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14,
	    "clean.png", null, "Pulisci i filtri impostati", 0));
    txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
    btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
    lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
    
    btn_vett.get("codepro_clr").setFilterClear(context,txt_vett.get("codepro_iniz"),txt_vett.get("codepro_fine"),
    null,null,null,null);

    pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5),   null));
    lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1,  22, "Dalla descrizione prodotto", null, null));
    txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
    btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
    pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5),   null));
    lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1,  22, "Alla descrizione prodotto", null, null));
    txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
    btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
    
    // **********************************
    // riferimenti prezzo da applicare
    // **********************************
    pnl_vett.put("pnl_rifprez", new MyPanel(panel_dati_1, null,   "Priorità Prezzi da assegnare"));
    pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS)); 

    pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
    pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"),BoxLayout.LINE_AXIS));

    // tabella
    ListParams lp = new ListParams(null);
    lp.PRG_NAME = gl.applic;
    lp.LISTNAME = "table_rifprez";
    lp.LARGCOLS = new Integer[]{50, 300};
    lp.NAME_COLS = new String[]{ "", "Campo"};
    lp.DATA_COLS = new String[]{"rifprez_sel", "rifprez_campo"};
    lp.ABIL_COLS = new Boolean[]{true, false};
    
    tablerifprez = new MyTableInput(gl, gc, lp);
    tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);        
    tablerifprez.setStdModel();
    // The Boolean editor and renderer make the first column a checkbox.
    tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(tablerifprez.getDefaultEditor(Boolean.class));
    tablerifprez.getColumnModel().getColumn(tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(tablerifprez.getDefaultRenderer(Boolean.class));
    
    JScrollPane panel_scroll = new JScrollPane(tablerifprez);
    panel_scroll.setPreferredSize(new Dimension(200, 180));
    pnl_vett.get("panel_lista_orizz").add(panel_scroll);
    
    int btn_height = 18;
    int btn_width = 18;

    // pannello comandi tabella
    pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
    pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
    
    btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width,
	    "toolbar" + Globs.PATH_SEP + "freccia_su_blu.png", null, null, 0);
    btn_rifprez_up.setFocusable(false);
    
    btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width,
	    "toolbar" + Globs.PATH_SEP + "freccia_giu_blu.png", null, null, 0);
    btn_rifprez_dw.setFocusable(false);


    // painel stampa ordinamento
    pnl_vett.put("paramstampa", new MyPanel(panel_dati_1, null,   "Parametri stampa"));
    pnl_vett.get("paramstampa").setLayout(new BoxLayout(pnl_vett.get("paramstampa"), BoxLayout.PAGE_AXIS)); 

    pnl_vett.put("paramstampa1", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("paramstampa1"), 1,  22, "Ordinamento per", null, null));
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("paramstampa1"), 30, ORDERBY_ITEMS, false));

    // painel tipo di stampa
    pnl_vett.put("paramstampa2", new MyPanel(pnl_vett.get("paramstampa"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
    lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("paramstampa2"), 1,  22, "Tipo di Stampa", Integer.valueOf(2), null));
    cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("paramstampa2"), 25, GlobsBase.TYPE_STAMPA_ITEMS, false));
    
    // The print settings panel is hidden, but its combos are still read. printorder keeps its
    // first item and stampaprouff is set to index 1 in settaPredef.
    Globs.setPanelCompVisible(pnl_vett.get("paramstampa"), false);
  }

  /**
   * Runs only while the exit button is enabled. It closes the dialog or removes the tab that holds
   * the form, releases the toolbar, closes conn and drops the form references.
   */
  @Override
  public void finalize() {    
    if(baseform.getToolBar().btntb_exit.isEnabled()) {
      System.out.println("Uscita "+ gl.applic);
      if(this.context.getTopLevelAncestor() instanceof JDialog) 
        ((JDialog) this.context.getTopLevelAncestor()).dispose();
      else 
        Main.tabprog.remove(this.context);
      baseform.getToolBar().finalize();
      Globs.DB.disconnetti(conn, false);
      context = null;
      baseform = null;
    }
  }
  
  /**
   * Routes toolbar clicks. btntb_progext opens the program linked to the focused field as a dialog
   * and then gives focus back to the field. The layout button picks a layout from
   * pardoc_coordilist and saves it under applic-doccode, the key setGestClass reads. Genera starts
   * gendoc, and every other button goes to the toolbar's own handler.
   */
  private class TBListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("codedocdest")) {
          MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("numdocdest")) {
          MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("numivadocdest")) {
          MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("cliforiniz")) {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codedep_iniz")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_fine")) {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_layout) {
        if (gestmag != null &&
            gestmag.pardoc != null &&
            gestmag.pardoc.getString("pardoc_coordilist") != null && 
            !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
          MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl,
              gestmag.pardoc.getString("pardoc_coordilist"));
          // Se nessun valore è stato selezionato, esce.
          if (valoresel == null || valoresel.size() == 0) {
            return;
          }
          baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
          baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
          baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
          baseform.getToolBar().lbltb_layout.setText(
              "<html>"+baseform.getToolBar().coordi_code+" - "+baseform.getToolBar().coordi_desc+"</html>");
          MyHashMap values = new MyHashMap();
          values.put("parapps_layout", baseform.getToolBar().coordi_code);
          Parapps.setRecord(context, gl.applic+"-"+
              txt_vett.get("codedocdest").getText(), values);
        }
        else {
          Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", JOptionPane.WARNING_MESSAGE);
          return;
        }
      }
      else if (event.getSource() == btntbpers_gendoc) {
        gendoc();
      }
      else {
        baseform.getToolBar().esegui(mag4850.this,conn,(JButton) event.getSource(),progname);
      }
    }
  }
  /**
   * Reacts when a field loses focus. A changed document date reloads both numbers and copies the
   * date into the registration and competence dates. Every field that loses focus then goes
   * through settaText so its description and helpers follow the new value.
   */
  class MyFocusListener implements FocusListener {
    @Override
    public void focusGained(FocusEvent arg0) {
    }
    @Override
    public void focusLost(FocusEvent arg0) {
      MyTextField comp = null;
      // ***************************************
      // *** DataRegistrazione/Doc/Competenza ***
      // ***************************************   
      if (arg0.getSource() instanceof MyTextField) {
        comp = (MyTextField) arg0.getSource();
        // Se è stata cambiata la data del documento, si
        // riprende il numero documento e di protocollo.
        if (comp == (MyTextField) txt_vett.get("dtdocdest")) {
          if (!save_dtdocdest.equalsIgnoreCase(txt_vett
              .get("dtdocdest").getDateDB())) {
            save_dtdocdest = txt_vett.get("dtdocdest")
                .getDateDB();
            aggiorna_numprot();
            // Cambiata la data deve far cambiare anche
            // la data di registrazione e di competenza
            String datecur = Globs.convdate(Globs.DATE_VIS,
                Globs.TYPE_DATE, txt_vett.get("dtdocdest")
                    .getDateDB());
            txt_vett.get("dtregdocdest").setMyText(datecur);
            txt_vett.get("dtcompetenza").setMyText(datecur);
          }
        }
      }
       settaText(arg0.getComponent());
    }
  }

}
