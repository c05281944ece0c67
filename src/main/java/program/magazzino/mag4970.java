package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JFileChooser;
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

public class mag4970 extends Application {

  private static final long serialVersionUID = 1L;

  private String progname = "mag4970";

  public Connection conn = null;
    private Connection temp_conn = null;
  private Statement st = null;

  private MyFocusListener focusListener = new MyFocusListener();

  private ArrayList<Integer> vett_docgen_typesogg = null;
  private ArrayList<Integer> vett_docgen_typedoc = null;

  private String WHERE = "";

  private String DESC_CLIFOR = "Soggetto";

  private String TESDOC_CODE = "";
  private Integer TESDOC_TYPE = 2;
  private String save_dtdocdest = Globs.DEF_STRING;

  private ArrayList<MyHashMap> vett_tesdoc_print = null;
  private MyHashMap numdocs = null;
  private String flussi_code = null;

  // Responsabile dell'apertura del Browser del file system
  private JFileChooser fc = new JFileChooser();

  // Componenti personalizzati
  private MyButton btntbpers_gendoc = null;
  private MyButton btn_flusso = null;
  private MyLabel lbl_flusso = null;
  private MyButton btn_sfoglia = null;
  private MyLabel lbl_pathfile = null;
  private MyLabel lbl_codedocdest_des = null;
  private MyLabel lbl_cliforiniz_des = null;

  private MyTableInput tablerifprez = null;
  private MyButton btn_rifprez_up = null;
  private MyButton btn_rifprez_dw = null;

  private String[] ORDERBY_ITEMS = {"Nessun Ordinamento", "Codice soggetto", "Ragione sociale"};

  public Lis_Form baseform = null;

  private Print_Export export = null;

  // Classi di gestione usate per i documenti di magazzino
  public Gest_Mag gestmag = null;
  public Gest_Cont gestcon = null;
  public Gest_Eff gesteff = null;
  public Gest_Provv gestprovv = null;

    /**
     * Builds the managers for the current TESDOC_CODE and then validates that code. On failure the
     * managers are left null and this returns early. On success it sets the subject label, picks
     * the print layout and applies the field abilitation from pardoc. This must run again whenever
     * the document code changes.
     */
    private void setGestClass() {
        gesteff = new Gest_Eff(this.conn, this.context, this.gl.applic);
        gestprovv = new Gest_Provv(this.conn, this.context, this.gl.applic);
        gestcon = new Gest_Cont(this.conn, this.context, this.gl, TESDOC_CODE);
        gestmag = new Gest_Mag(this.conn, this.context, this.gl, TESDOC_CODE);
        // The layout shown on the toolbar is cleared before a new one is chosen, so a layout from
        // the previous document never stays selected.
        if (baseform != null && baseform.getToolBar() != null) {
            // Reset
            baseform.getToolBar().coordi_code = "";
            baseform.getToolBar().coordi_progr = "";
            baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
        }
        // A non-empty document code that loaded no tabdoc record means the code is unknown. All
        // four managers are set back to null so later steps see no usable document, focus returns
        // to the document field, and the rest of the setup is skipped.
        if (TESDOC_CODE != null && !TESDOC_CODE.isEmpty() && gestmag.tabdoc == null) {
      if (txt_vett.get("codedocdest") != null) {
        txt_vett.get("codedocdest").requestFocusInWindow();
      }
      Globs.mexbox(context, "Attenzione", "Documento inesistente!", 2);
      gesteff = null;
      gestprovv = null;
      gestcon = null;
      gestmag = null;
      return;
        }
        // Because && binds tighter than ||, this reads as two independent checks: the document
        // type must be in the configured typedoc list, or the subject type must be in the typesogg
        // list. A null or empty list means no restriction on that side. The typesogg check reads
        // gestmag.causmag without a null test, so causmag must be loaded whenever typesogg
        // filtering is configured.
        if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0 && !vett_docgen_typedoc
                .contains(gestmag.tabdoc.getInt("tabdoc_typedoc")) || vett_docgen_typesogg != null && vett_docgen_typesogg
                .size() > 0 && !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg"))) {
      if (txt_vett.get("codedocdest") != null) {
        txt_vett.get("codedocdest").requestFocusInWindow();
      }
      Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", 2);
      gesteff = null;
      gestprovv = null;
      gestcon = null;
      gestmag = null;
      return;
    }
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
        if (lbl_vett.get("cliforiniz") != null) {
      lbl_vett.get("cliforiniz").setText(DESC_CLIFOR);
    }
        if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc
                .getString("pardoc_coordilist").isEmpty()) {
            // pardoc_coordilist holds entries separated by "~", each as "code-progr". For example
            // "A1-2~B3" yields the entries "A1-2" and "B3". The -1 limit keeps empty trailing
            // fields, so a short entry still splits safely.
            String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
            if (vett_layouts != null && vett_layouts.length > 0) {
                boolean exist_parapps = false;
                String[] tmp_layouts_key = null;
                MyHashMap parapps = Parapps.findrecord(this.gl.applic + "-" + txt_vett.get("codedocdest").getText());
                if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
                    for (int x = 0; x < vett_layouts.length; x++) {
                        tmp_layouts_key = vett_layouts[x].split("-", -1);
                        // The layout saved in Parapps for this document is used whenever it
                        // exists, even if it is not in the list. exist_parapps only records
                        // whether it matched a list entry; when it did not, the first entry of the
                        // list overrides it below.
                        if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
                            exist_parapps = true;
                            break;
                        }
                    }
                    baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
                    baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
                }
                if (!exist_parapps) {
                    // This fallback uses the first list entry, "code-progr". The progr part is
                    // used only when present and non-empty; otherwise it stays at the default.
                    tmp_layouts_key = vett_layouts[0].split("-", -1);
                    baseform.getToolBar().coordi_code = tmp_layouts_key[0];
                    baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
                    if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
                        baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
                    }
                }
                ResultSet coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, baseform.getToolBar()
                        .coordi_progr);
                // If no header exists for code and progr together, the lookup is repeated with the
                // code alone. This lets a layout match even when its progr is missing or does not
                // match.
                if (coordi == null) {
                    coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, null);
                }
                // The description defaults to the no-data marker, so the toolbar label shows
                // something even when no layout header is found.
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
        setPardocAbil();
    }

    private void setPardocAbil() {
        if (gestmag.tabdoc != null && gestmag.pardoc != null && gestmag.causmag != null) {

            boolean visible = true;
            boolean enabled = true;

            // Each flag works the same way: 0 means editable only while the form is in data-entry
            // state, 1 means shown but locked, and 2 means hidden. Any other value keeps the
            // visible and enabled values from the previous field, because the two variables are
            // reused.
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
        if (gestmag != null && gestmag.tabdoc != null) {
            // The document protocol number is looked up by the date of the destination document.
            // The number field is filled only when the protocol's numbering type is not 2 and the
            // field is visible.
            MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"),
                    Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
            if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2) && txt_vett.get("numdocdest").isVisible()) {
                txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
            }
            // The VAT protocol number defaults to 1. It is replaced only when accounting is
            // enabled on pardoc and the causale, the VAT register and its protocol all exist.
            // Otherwise the field still receives 1.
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
                        // Document type 7 takes its VAT protocol from the register's credit-note
                        // protocol instead of the invoice protocol.
                        if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
                            protregiva = tabregiva.getString("tabregiva_protncred");
                        }
                        if (protregiva != null && !protregiva.isEmpty()) {
                            tabprot = Tabprot.getLastCurrProt(context, conn, this.gl.applic, protregiva, Globs.getCampoData(
                                    1, txt_vett.get("dtregdocdest").getDateDB()), null);
                            if (tabprot != null) {
                                numregiva = tabprot.getInt("tabprot_currprotint");
                            }
                            // If the proposed VAT number is already in use on the register for the
                            // document date, the last number from the VAT movements is used
                            // instead.
                            if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(),
                                    numregiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
                                numregiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(),
                                        gestmag.tabdoc.getInt("tabdoc_typedoc"));
                            }
                        } else {
                            Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verr\u00e0 eseguita nessuna " +
                                            "registrazione contabile.",
                                    2);
                        }
                    } else {
                        Globs.mexbox(context, "Attenzione", "Tabella registri iva inesistente, non verr\u00e0 eseguita nessuna " +
                                        "registrazione contabile.",
                                2);
                    }
                } else {
                    Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verr\u00e0 eseguita nessuna " +
                            "registrazione contabile.", 2);
                }
            }
            txt_vett.get("numivadocdest").setText(numregiva.toString());
        }
    }

    public void annulla_documenti()
  {
        // The temporary connection is released without committing only when the first option of
        // stampaprouff is selected.
        if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
            Globs.DB.disconnetti(temp_conn, false);
    }
  }

    // Costruttore
    public mag4970(Gest_Lancio gl, String args) {
        // Richiede la connessione al database
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        // Without a connection the constructor stops before gl is assigned and the form is built,
        // so the object is left uninitialised.
        if (conn == null) {
            Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", 0);
            return;
        }
        // Setta i riferimenti globali
        this.gl = gl;
        // This runs before the form widgets exist, while TESDOC_CODE is still empty. It therefore
        // only creates the managers; the later steps are guarded by null checks on the widgets and
        // toolbar.
        setGestClass();
        // Istanzia la gestione dei colori
        gc = new Gest_Color(gl.applic);
        // Crea variabili e widget e gli attribuisce proprieta e caratteristiche
        initialize();
        gc.setComponents(this);
        // Attiva le ascolto su componenti
        settaeventi();

        settaPredef();

        // Configuration entries docgen_typedoc and docgen_typesogg restrict which document and
        // subject types are accepted. Each value is a list of String arrays, and only element 0 of
        // each array, parsed as an integer, is used. A non-numeric value throws
        // NumberFormatException. Because these lists are filled after settaPredef, any check that
        // runs earlier sees no restriction.
        if (gl.confapp != null) {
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
}
