package program.contabilitue0;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;

import program.base.GlobsBase;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Swing form for the invoice-data communication: the period, data type, filters for the control
 * printout and the options for the telematic file. Controls are kept in the inherited pnl_vett,
 * lbl_vett, txt_vett, cmb_vett and btn_vett maps, so each key used here must stay unique.
 */
public class con0550_2018 extends Application {

  private String  progname = "con0550_2018";
  public Connection conn = null;

  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_codiva_iniz_des = null;
  private MyLabel lbl_codiva_fine_des = null;

  /**
   * The two print modes of the form. The control print options panel (pnl_stampacontr) appears to
   * belong to the second entry.
   */
  private String[] TIPOSTAMPA_ITEMS = {"Comunicazione Dati Fatture", "Stampa di controllo Dati Fatture"};
  /**
   * Four quarters followed by two half-years. Code that reads the selected position must keep this
   * order.
   */
  private String[] DFPERIODO_TYPE_ITEMS = {"1\u00b0 Trimestre", "2\u00b0 Trimestre", "3\u00b0 Trimestre",
      "4\u00b0 Trimestre", "1\u00b0 Semestre", "2\u00b0 Semestre"};
  /**
   * Full list used for the telematic file. It also includes cancellation data, which the two-entry
   * control list below leaves out.
   */
  private String[] TYPEDATI_TYPE_ITEMS = {"Dati Fatture Emesse", "Dati Fatture Ricevute", "Dati di Annullamento"};
  private String[] TYPEDATICHECK_TYPE_ITEMS = {"Dati Fatture Emesse", "Dati Fatture Ricevute"};
  private String[] TYPEDOCCHECK_TYPE_ITEMS = {"Tutti i documenti del periodo", "Documenti che vanno in comunicazione",
      "Documenti che non vanno in comunicazione"};
  private String[] ORDERBY_ITEMS = {"Disposizione dati nel file XML", "Data registrazione e protocollo iva",
      "Data registrazione e num. prima nota"};

  public Lis_Form baseform = null;

  @Override
  public void initialize() {

    // The Lis_Form must be built first, because every panel below is added to its panel_corpo. It
    // uses conn, so conn must be set before initialize is called.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    // *** form
    baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,50)));

    // *** tipostampa
    pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 0, "Tipo stampa", Integer.valueOf(4), null));
    cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS, false));

    // *** parametri periodo
    pnl_vett.put("pnl_periodo", new MyPanel(baseform.panel_corpo, null, "Periodo dati comunicazione"));
    pnl_vett.get("pnl_periodo").setLayout(new BoxLayout(pnl_vett.get("pnl_periodo"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("dfperiodo", new MyPanel(pnl_vett.get("pnl_periodo"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("dfperiodo", new MyLabel(pnl_vett.get("dfperiodo"), 1, 0, "Periodo di Riferimento", Integer.valueOf(2), null));
    cmb_vett.put("dfperiodo", new MyComboBox(pnl_vett.get("dfperiodo"), 25, DFPERIODO_TYPE_ITEMS, false));
    lbl_vett.put("annoelab", new MyLabel(pnl_vett.get("dfperiodo"), 1, 8, "Anno", Integer.valueOf(4), null));
    // Four-character year field. Its format string is "Z004", like "N006" for subjects and "W010"
    // for VAT codes.
    txt_vett.put("annoelab", new MyTextField(pnl_vett.get("dfperiodo"), 5, "Z004", null));

    // *** opzioni stampa controllo
    pnl_vett.put("pnl_stampacontr", new MyPanel(baseform.panel_corpo, null, null));
    pnl_vett.get("pnl_stampacontr").setLayout(new BoxLayout(pnl_vett.get("pnl_stampacontr"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_contropt", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Opzioni"));
    pnl_vett.get("pnl_contropt").setLayout(new BoxLayout(pnl_vett.get("pnl_contropt"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("typedaticheck", new MyPanel(pnl_vett.get("pnl_contropt"), new FlowLayout(FlowLayout.CENTER, 5, 15), null));
    lbl_vett.put("typedaticheck", new MyLabel(pnl_vett.get("typedaticheck"), 1, 0, "Dati da comunicare", Integer.valueOf(2), null));
    cmb_vett.put("typedaticheck", new MyComboBox(pnl_vett.get("typedaticheck"), 25, TYPEDATICHECK_TYPE_ITEMS, false));
    lbl_vett.put("typedoccheck", new MyLabel(pnl_vett.get("typedaticheck"), 1, 20, "Controllo Documenti", Integer.valueOf(4), null));
    cmb_vett.put("typedoccheck", new MyComboBox(pnl_vett.get("typedaticheck"), 40, TYPEDOCCHECK_TYPE_ITEMS, false));

    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_contropt"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 0, "Ordinamento per", Integer.valueOf(2), null));
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

    pnl_vett.put("pnl_registrazioni", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Registrazioni"));
    pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("pnl_reginiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));

    pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"), 1, 20, "Dalla data", null, null));
    txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));

    pnl_vett.put("pnl_regfine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));

    pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"), 1, 20, "Alla data", null, null));
    txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));

    pnl_vett.put("pnl_soggetto", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Soggetto"));
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal Soggetto", null, null));
    btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",
        0));
    // settaggio menu-filtro check-multi
    ListParams lp = new ListParams("clifor");
    // Adds a clifor_codetype condition to the subject list filter. The string concatenation puts
    // the literal text "null" into the clause.
    lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + null);
    // Links the multi-select button to the filtered subject list. This has to run after lp.WHERE
    // is changed, since the filter is read from lp here.
    btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N006", null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti",
        10));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al Soggetto", null, null));
    btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati",
        0));
    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N006", null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti",
        10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
    // The clear button empties both the start and end subject fields. Both fields must already be
    // in txt_vett, so this call has to come after they are created.
    btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null,
        null, null);

    pnl_vett.put("pnl_codiva", new MyPanel(pnl_vett.get("pnl_stampacontr"), null, "Codice Iva"));
    pnl_vett.get("pnl_codiva").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("codiva_iniz", new MyPanel(pnl_vett.get("pnl_codiva"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("codiva_iniz", new MyLabel(pnl_vett.get("codiva_iniz"), 1, 17, "Dal codice", null, null));
    btn_vett.put("codiva_lis", new MyButton(pnl_vett.get("codiva_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla",
        0));
    // No ListParams is passed here, unlike the subject filter, so the VAT code list gets no extra
    // WHERE condition.
    btn_vett.get("codiva_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_lis");
    txt_vett.put("codiva_iniz", new MyTextField(pnl_vett.get("codiva_iniz"), 10, "W010", null));
    btn_vett.put("codiva_iniz", new MyButton(pnl_vett.get("codiva_iniz"), 0, 0, null, null, "Lista codici iva",
        10));
    lbl_codiva_iniz_des = new MyLabel(pnl_vett.get("codiva_iniz"), 1, 60, "", null, null);

    pnl_vett.put("codiva_fine", new MyPanel(pnl_vett.get("pnl_codiva"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("codiva_fine", new MyLabel(pnl_vett.get("codiva_fine"), 1, 17, "Al codice", null, null));
    btn_vett.put("codiva_clr", new MyButton(pnl_vett.get("codiva_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati",
        0));
    txt_vett.put("codiva_fine", new MyTextField(pnl_vett.get("codiva_fine"), 10, "W010", null));
    btn_vett.put("codiva_fine", new MyButton(pnl_vett.get("codiva_fine"), 0, 0, null, null, "Lista codici iva",
        10));
    lbl_codiva_fine_des = new MyLabel(pnl_vett.get("codiva_fine"), 1, 60, "", null, null);
    // Same as the subject clear button: it resets both the start and end VAT code fields, which
    // must already exist at this point.
    btn_vett.get("codiva_clr").setFilterClear(context, txt_vett.get("codiva_iniz"), txt_vett.get("codiva_fine"), null, null,
        null, null);

    // *** opzioni file telematico
    pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo, null, "Opzioni"));
    pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
    // Dati da comunicare
    pnl_vett.put("typedati", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 15), null));
    lbl_vett.put("typedati", new MyLabel(pnl_vett.get("typedati"), 1, 0, "Dati da comunicare", Integer.valueOf(2), null));
    cmb_vett.put("typedati", new MyComboBox(pnl_vett.get("typedati"), 25, TYPEDATI_TYPE_ITEMS, false));
    // id file telematico
    pnl_vett.put("idfiletel", new MyPanel(pnl_vett.get("typedati"), new FlowLayout(FlowLayout.RIGHT, 5, 0), null));
    lbl_vett.put("idfiletel", new MyLabel(pnl_vett.get("idfiletel"), 1, 20, "Id File Telematico",
        Integer.valueOf(4), null));
    txt_vett.put("idfiletel", new MyTextField(pnl_vett.get("idfiletel"), 16, "W018", null));
    // The telematic file id row starts hidden. It is nested inside the typedati panel, so it sits
    // on the same line as the data-type combo when it is shown.
    Globs.setPanelCompVisible(pnl_vett.get("idfiletel"), false);

    // *** parametri x file telematico
    pnl_vett.put("pnl_telematico", new MyPanel(baseform.panel_corpo, null, "Telematico"));
    pnl_vett.get("pnl_telematico").setLayout(new BoxLayout(pnl_vett.get("pnl_telematico"), BoxLayout.PAGE_AXIS));

    pnl_vett.put("predisp", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("predisp", new MyLabel(pnl_vett.get("predisp"), 1, 20, "Predisposto da", Integer.valueOf(2), null));
    // The items for "prepared by" come from GlobsBase rather than from this class, so they are
    // shared with other forms.
    cmb_vett.put("predisp", new MyComboBox(pnl_vett.get("predisp"), 25, GlobsBase.AZIENDA_TELPREDISP_ITEMS, false));
    lbl_vett.put("dtflusso", new MyLabel(pnl_vett.get("predisp"), 1, 18, "Data trasmissione", Integer.valueOf(4), null));
    txt_vett.put("dtflusso", new MyTextField(pnl_vett.get("predisp"), 12, "date", null));

    pnl_vett.put("intermediario", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    // This caption is not kept in lbl_vett. Its key is used by the bordered description label
    // further down.
    new MyLabel(pnl_vett.get("intermediario"), 1, 20, "Intermediario", null, null);
    txt_vett.put("intermediario", new MyTextField(pnl_vett.get("intermediario"), 12, "W010", null));
    btn_vett.put("intermediario", new MyButton(pnl_vett.get("intermediario"), 0, 0, null, null, "Lista intermediari", 0));
    // Description label for the intermediary, with a border. It is stored in lbl_vett under the
    // same key as its text field.
    lbl_vett.put("intermediario", new MyLabel(pnl_vett.get("intermediario"), 1, 35, "", null, Globs.LBL_BORD_1));

    pnl_vett.put("telemoper", new MyPanel(pnl_vett.get("pnl_telematico"), new FlowLayout(FlowLayout.CENTER, 15, 10), null));
    btn_vett.put("docpdfvis", new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_pdf.png", "Visualizza Dati Fatture",
        "Visualizzazione Dati Fatture in PDF", 30));
    btn_vett.put("telemcheck", new MyButton(pnl_vett.get("telemoper"), 2, 20, "logo_xml.png", "Controlla Telematico",
        "Controlla la validit\u00e0 del file telematico", 20));
    // Icon path is built with Globs.PATH_SEP to point into the toolbar subfolder.
    btn_vett.put("telemgen", new MyButton(pnl_vett.get("telemoper"), 2, 18, "toolbar" + Globs.PATH_SEP + "esporta_blu.png",
        "Genera telematico", "Generazione telematico", 0));
  }

  /**
   * Closes the form and releases its resources. It does nothing while the toolbar exit button is
   * disabled, so the window cannot be closed during work that keeps exit disabled.
   */
  @Override
  public void finalize() {
    if (!baseform.getToolBar().btntb_exit.isEnabled()) {
      return;
    }
    System.out.println("Uscita " + gl.applic);
    // The form can be opened in a dialog or as a tab of the main window, and is closed in the
    // matching way.
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    } else {
      Main.tabprog.remove(context);
    }
    // The toolbar must be finalized and the connection closed before context and baseform are set
    // to null, because both calls go through those references.
    baseform.getToolBar().finalize();
    // The connection is closed here, so it must not be used again after finalize.
    Globs.DB.disconnetti(conn, false);
    context = null;
    baseform = null;
  }
}
