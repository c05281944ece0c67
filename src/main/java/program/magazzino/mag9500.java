/*
 * Builds a launch form for selecting document headers (tesdoc) by ranges of code, date, number,
 * subject, category, zone, agent, payment, destination and carrier, and exports the matching
 * documents. The constructor connects, builds the three-tab UI in initialize, wires listeners in
 * settaeventi and applies defaults. setta_filtri turns the visible, filled fields into the shared
 * WHERE string, which the document table, the lookup lists and both export paths read. stampa
 * writes rows through a Print_Export layout taken from Coordi, and gen_telematico writes
 * fixed-width records through a Popup_Flussi flow. Each long task runs in a SwingWorker that runs
 * its query on a joined helper thread, so the progress dialog's cancel button can call cancel on
 * the statement.
 */
package program.magazzino;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import program.db.Database;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Tesdoc;
import program.globs.ListParams;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Tabiva;
import program.db.generali.Flussi;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.globs.ConvColumn;
import program.globs.componenti.MyCheckBox;
import program.macellazione.GlobsMac;
import program.vari.Main;
import program.db.aziendali.Coordi;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;

/**
 * The form's widgets live in the inherited maps lbl_vett, txt_vett, btn_vett, cmb_vett, chk_vett
 * and pnl_vett, keyed by the strings used in initialize. Every other method reaches its fields
 * through those keys, so a key renamed in one place must be renamed in all of them.
 */
public class mag9500 extends Application
{
  /**
   * Registered on every data field through baseform.setDatiFocus. On focus loss it hands the field
   * to settaText, which redoes a lookup only when that field's own text has changed.
   */
  class MyFocusListener implements FocusListener
  {
    @Override
    public void focusGained(FocusEvent arg0) {}

		@Override
    public void focusLost(FocusEvent arg0)
    {
      settaText(arg0.getComponent());
    }
  }

  private static final long serialVersionUID = 1L;

  /**
   * Program name passed to Lis_Form, to the toolbar's esegui handler and to the table's ListParams
   * as PRG_NAME.
   */
  private String                    progname                     = "mag9500";
  /*
   * oggetti di connessione al db
   */
  public Connection                 conn                         = null;

  /**
   * One shared instance serves all data fields, so no per-field state is kept here.
   */
  private MyFocusListener           focusListener                = new MyFocusListener();
    
    /**
     * Optional subject-type whitelist. When it is non-null and non-empty, the start document-code
     * list button appends an OR group of causmag_typesogg values to its list filter.
     */
    private ArrayList<Integer>        vett_docgen_typesogg          = null;
	/**
	 * Optional document-type whitelist. When it is non-null and non-empty, the start document-code
	 * list button discards the filters from setta_filtri and uses an OR group of tabdoc_typedoc
	 * values instead.
	 */
	private ArrayList<Integer>        vett_docgen_typedoc          = null;

    /**
     * Each setta_filtri call rebuilds this full filter, already turned into "WHERE ... AND ...".
     * MyTableModel.addRows appends it to its query and the ascii export passes it to
     * Flussi.getQuery. The stampa task overwrites it with a selected-rows condition when
     * "Seleziona Tutti" is off.
     */
    private String                    WHERE                        = null;
  /**
   * WHERE of the last non-forced table load. init(false) reloads only when the new WHERE differs,
   * ignoring case. It starts as "", so a filter that builds to "" does not load the table on the
   * first visit to the list tab unless Aggiorna forces it.
   */
  private String                    OLD_WHERE                    = "";
  /**
   * Suffix added to the titles of the category, group and zone panels.
   */
  private String                    DESC_CLIFOR                  = "Soggetto";
  private String                    TESDOC_CODE                  = "";
    /**
     * Subject type chosen in the causmag_typesogg combo, set by setType. null means no type
     * filter. 0 and 1 enable the subject code lookups and ranges. 2, like null, makes settaText
     * clear both subject code fields.
     */
    private Integer                   TESDOC_TYPE                  = null;
	
	/* Informazioni utente */
	private ArrayList<MyHashMap>      abildocs_doc                 = null;

  // --------------------------------------------
  // inizializzo le labels descrittive
  // --------------------------------------------
  private MyLabel                   lbl_doccodeiniz_des          = null;
  /**
   * Description labels paired with the document code fields. settaText fills them, and an
   * unauthorised code blanks them.
   */
  private MyLabel                   lbl_doccodefine_des          = null;

    /**
     * Each *_des label sits beside its text field and shows the description that settaText or the
     * matching list button found. stampa's setta_dati reads the subject and agent labels as layout
     * values.
     */
    private MyLabel                   lbl_clifor_iniz_des          = null;
  private MyLabel                   lbl_clifor_fine_des          = null;
  private MyLabel                   lbl_varindiniz_des           = null;
  private MyLabel                   lbl_varindfine_des           = null;
  private MyLabel                   lbl_categ_1_iniz_des         = null;
  private MyLabel                   lbl_categ_1_fine_des         = null;
  private MyLabel                   lbl_categ_2_iniz_des         = null;
  private MyLabel                   lbl_categ_2_fine_des         = null;
  private MyLabel                   lbl_gruppo_1_iniz_des        = null;
  private MyLabel                   lbl_gruppo_1_fine_des        = null;
  private MyLabel                   lbl_gruppo_2_iniz_des        = null;
  private MyLabel                   lbl_gruppo_2_fine_des        = null;
  private MyLabel                   lbl_zona_1_iniz_des          = null;
  private MyLabel                   lbl_zona_1_fine_des          = null;
  private MyLabel                   lbl_zona_2_iniz_des          = null;
  private MyLabel                   lbl_zona_2_fine_des          = null;
  private MyLabel                   lbl_agenteiniz_des           = null;
  private MyLabel                   lbl_agentefine_des           = null;
  private MyLabel                   lbl_pagaminiz_des            = null;
  private MyLabel                   lbl_pagamfine_des            = null;
  private MyLabel                   lbl_destin_1_iniz_des        = null;
  private MyLabel                   lbl_destin_1_fine_des        = null;
  private MyLabel                   lbl_docpaginiz_des           = null;
  private MyLabel                   lbl_docpagfine_des           = null;
  private MyLabel                   lbl_vettore_1_iniz_des       = null;
  private MyLabel                   lbl_vettore_1_fine_des       = null;
  private MyLabel                   lbl_vettore_2_iniz_des       = null;
  private MyLabel                   lbl_vettore_2_fine_des       = null;

  // --------------------------------------------
  // azzero le liste
  // --------------------------------------------
  private MyTableInput              table                        = null;
	/**
	 * Table model di riepilogo
	 */
	private MyTableModel              table_model                  = null;
  /**
   * Column model created in the MyTableModel constructor. getColIndexView uses it to convert a
   * model index into a view index.
   */
  private MyTableInputColumns       table_model_col              = null;
  /**
   * Written by addRows' done with the number of rows that passed the authorisation and payment
   * checks.
   */
  private MyLabel                   lbl_countlista               = null;
  /**
   * The three total labels are reset to "0.00" when a load starts and then set from the loaded
   * rows, imponibile being total minus tax.
   */
  private MyLabel                   lbl_tot_imp                  = null;
  private MyLabel                   lbl_tot_iva                  = null;
  private MyLabel                   lbl_tot_doc                  = null;

  /**
   * Opens popup_funzdoc on mouse press. setAllDocs disables it while every row is selected,
   * because the popup actions need exactly one selected row.
   */
  private MyButton                  btn_funzdoc                  = null;
  private JPopupMenu                popup_funzdoc                = null;
    /**
     * Besides the popup, these three items are fired with doClick by a double-click on the table
     * and by the toolbar's btntb_progext when the table has focus. PopupListener tells them apart
     * by identity.
     */
    private JMenuItem popup_funzdoc_docmod = null; // visualizza documento selezionato
  private JMenuItem popup_funzdoc_fatmod = null; // visualizza documento fattura
  private JMenuItem popup_funzdoc_rifmod = null; // visualizza documento di riferimento

  /**
   * Indices match getOrderByCol. Index 0 also returns a column list, so every choice adds columns
   * ahead of the final date and number ordering.
   */
  private String[]                  ORDERBY_ITEMS                = { "Nessun Ordinamento", "Tipo documento", "Tipo Intestatario", "Codice soggetto", "Denominazione soggetto",
      "Agente", "Pagamento", "Vettore" };

  /**
   * Index 1 keeps headers whose generated-document code, date and number are all set. Index 2
   * keeps headers with those and the group all empty. See setta_filtri.
   */
  private String[]                  DOCFATT_ITEMS                = { "Tutti i documenti", "Solo documenti fatturati", "Solo documenti non fatturati" };

  /**
   * Read per line by the ascii export. Index 1 skips lines whose movmag_typemov is not 0. Index 2
   * skips lines whose movmag_typemov is 1.
   */
  private String[]                  TYPEMOV_ITEMS                = { "Tutte le righe", "Righe Articoli", "Righe Articoli e Estemporanei" };
  /**
   * Index 1 makes setta_filtri add the lot-number and anacap_dtmac conditions. Both exports then
   * also group by the movmag line key plus lot number, and the ascii export fills the species and
   * animal/lot values.
   */
  private static String[]           TIPOSTAMPA_ITEMS             = { "Esportazione con dati normali", "Esportazione con dati macellazione" };

  /**
   * Base form holding the toolbar, tabs, panels, progress dialog and the stato_dati flag. It is
   * created in initialize, and settaeventi, settacampi and the tasks rely on it existing.
   */
  public Lis_Form                   baseform                     = null;
  /**
   * Rebuilt by each stampa call. Its rs_dati, writers and row counters are shared with that call's
   * worker.
   */
  private Print_Export              export                       = null;
  /**
   * Dialog chosen by the user in gen_telematico. It owns the output file, the rs_dati cursor and
   * the vettdf/vettdc maps that setta_flussi fills.
   */
  private Popup_Flussi              pop_flussi                   = null;

  /**
   * Maps the causmag_typesogg combo index to TESDOC_TYPE: index 0 gives null, 1 gives 0, 2 gives
   * 1, 3 gives 2. Any other index keeps the previous value. Called by the combo's action listener,
   * and settaText, setta_filtri and the subject list buttons read the result.
   */
  public void setType()
  {
    if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == 0)
      TESDOC_TYPE = null;

    // The combo's first entry stands for "all", so the subject type is the index minus one. For
    // example, index 2 gives type 1.
    if ((cmb_vett.get("causmag_typesogg").getSelectedIndex() - 1) == 0)
      TESDOC_TYPE = 0;
    else if ((cmb_vett.get("causmag_typesogg").getSelectedIndex() - 1) == 1)
      TESDOC_TYPE = 1;
    else if ((cmb_vett.get("causmag_typesogg").getSelectedIndex() - 1) == 2)
      TESDOC_TYPE = 2;

  }

  /**
   * Drives both the checkbox and the table. Selecting all disables the table and selects every
   * row. Deselecting re-enables the table, clears the selection and re-enables btn_funzdoc. The
   * stampa task reads the checkbox to decide between the general filters and the selected rows.
   */
  public void setAllDocs(boolean state)
  {
    // --------------------------------------------
    // disabilito il table
    // --------------------------------------------
    chk_vett.get("allselect").setSelected(state);
    // A disabled table ignores double-clicks (mouseClicked checks isEnabled), and the toolbar path
    // returns early too. The full selection therefore cannot be changed by accident while "all" is
    // active.
    table.setEnabled(!chk_vett.get("allselect").isSelected());

    // An empty table stops here, after the checkbox and the enabled state are set, so no selection
    // interval is requested on zero rows.
    if (table.getRowCount() <= 0)
      return;

    if (chk_vett.get("allselect").isSelected())
    {
      // Selects rows 0 to count-1. For example, 12 loaded rows give the interval 0..11.
      table.setRowSelectionInterval(0, table.getRowCount() - 1);
      btn_funzdoc.setEnabled(false);
    }
    else
    {
      table.clearSelection();
      btn_funzdoc.setEnabled(true);
    }
  }

  /**
   * Sets up in a fixed order: connection, then gl, Gest_Color and initialize (which creates
   * baseform and all widgets), then colour setup, loading of the document authorisation list into
   * abildocs_doc, settaeventi (which needs baseform and table), the two combo fills, and
   * settaPredef last.
   */
  public mag9500(Gest_Lancio gl, String args)
  {
    // Opens the company database connection. All lookups, lists and exports in this form use conn,
    // except Tabvett and the Parapps/Flussi calls, which get no conn argument.
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    // If the connection fails, the constructor shows an error and returns before gl, baseform or
    // any widget is set. Nothing else in the class can run on such an instance.
    if (conn == null)
    {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
      return;
    }
    this.gl = gl;

    gc = new Gest_Color(gl.applic);
    // Builds the whole UI. Must come before gc.setComponents, settaeventi and the combo fills,
    // since they all read widgets created here.
    initialize();

    // --------------------------------------------
    // setto l'applicazione
    // --------------------------------------------
    gc.setComponents(this);
    // --------------------------------------------
    abildocs_doc = Abildocs.getDocAut(conn, this.gl.applic);

    // --------------------------------------------
    // Setta gli eventi delle chiavi
    // --------------------------------------------
    settaeventi();

    // --------------------------------------------
    // inizializzo le combo
    // --------------------------------------------
    GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"), 2, 1);
    // Both combos are created empty in initialize and filled here through GlobsMag.setComboTabdoc.
    // docpagtype feeds the payment block check and doctype feeds the tabdoc_typedoc filter.
    GlobsMag.setComboTabdoc(cmb_vett.get("doctype"), 1, 1);

    // Called last so the defaults and the field-state refresh see fully built, filled widgets.
    settaPredef();
  }

  /**
   * Sets the default period and refreshes the form. The start date is the first of January of the
   * management year read from Globs.AZIENDA, and the end date is today in display format. Each
   * date is written only if its field is visible. settacampi(MODE_NOPRINT, true) then refreshes
   * state and descriptions, and gl.setKeysData with OPT_NULL passes every widget map to the
   * launcher.
   */
  @Override
  public void settaPredef()
  {
    // --------------------------------------------
    // Setta le Date
    // --------------------------------------------
    String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
    // Passing true to getCurrDateTime with DATE_VIS and TYPE_DATE yields the end date in the same
    // display form the field shows.
    String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    if (txt_vett.get("docdateiniz").isVisible())
      txt_vett.get("docdateiniz").setMyText(docdateiniz);
    if (txt_vett.get("docdatefine").isVisible())
      txt_vett.get("docdatefine").setMyText(docdatefine);

    // --------------------------------------------
    // Setta lo Stato dei Campi
    // --------------------------------------------
    settacampi(Globs.MODE_NOPRINT, true);

    // --------------------------------------------
    // inizializzo i dati del form di lancio
    // --------------------------------------------
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  /**
   * Returns the leading ORDER BY columns for the printorder combo, without the keyword. Callers
   * append ",tesdoc_date ASC,tesdoc_num ASC". For example, index 4 gives
   * "clifor_ragsoc,tesdoc_date ASC,tesdoc_num ASC". An unmatched index returns "", and callers
   * then skip the prefix and its comma.
   */
  public String getOrderByCol()
  {
    String col = "";

    // Index 0 ("Nessun Ordinamento") still returns the document key columns, so documents keep
    // date, number, group and code order.
    if (cmb_vett.get("printorder").getSelectedIndex() == 0)
      col = "tesdoc_date,tesdoc_num,tesdoc_group,tesdoc_code";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
      col = "tesdoc_typesogg";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
      col = "causmag_typesogg";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 3)
      col = "clifor_code";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 4)
      col = "clifor_ragsoc";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 5)
      col = "tesdoc_codage";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 6)
      col = "tesdoc_codpag";
    else if (cmb_vett.get("printorder").getSelectedIndex() == 7)
      col = "tesdoc_codvett_1";

    return col;
  }

  /**
   * Enables or disables every label, text field, button and combo according to
   * baseform.stato_dati. Checkboxes, radios and panels are not changed here. The launcher is then
   * told of the new state through setKeysData with OPT_STATE.
   */
  @Override
  public void settaStato()
  {
    for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
    {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
    {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
    {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
    {
      entry.getValue().setEnabled(baseform.stato_dati);
    }
    gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  /**
   * Refreshes the description labels. With comp null every field is looked up, which settacampi
   * does. Otherwise only the block whose field equals comp and reports isTextChanged runs: since
   * && binds tighter than ||, each test reads "comp is null, or comp is this field and it
   * changed". The document code blocks run first, then the subject, destination, category, group,
   * zone, agent, payment, payment-document and carrier ones. Each of the later blocks calls the
   * matching findrecord_obj with the field, its label and STR_CAMPOINIZ or STR_CAMPOFINE.
   */
  @Override
  public void settaText(Component comp)
  {
    // Shared by both document code lookups. Only the set it holds when the method ends is closed
    // in the final step.
    ResultSet tabdoc = null;

    try
    {
      // Codice documento
      if (comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())
      {
        // The label is cleared first so an emptied field leaves no stale description. An empty
        // field then skips the lookup.
        lbl_doccodeiniz_des.setText("");
        if (!txt_vett.get("doccodeiniz").getText().isEmpty())
        {
          tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText());
          // STR_NODATA is written before the record is checked, so a code with no record keeps
          // that marker instead of a blank.
          lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
          if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty())
          {
            // A code the user may not use is rejected. The field and label are reset to
            // DEF_STRING, focus returns to the field, an error is shown, and the method returns,
            // skipping the lookups that follow for this call.
            if (abildocs_doc != null && !Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false))
            {
              txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
              lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
              baseform.setFocus(txt_vett.get("doccodeiniz"));
              Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
              return;
            }
            // Only an existing and authorised code gets its tabdoc_descript shown.
            lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));
          }
        }
      }
      // Codice documento
      if (comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())
      {
        // Mirrors the start code block for the end code, with the same authorisation rejection and
        // early return.
        lbl_doccodefine_des.setText("");
        if (!txt_vett.get("doccodefine").getText().isEmpty())
        {
          tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
          lbl_doccodefine_des.setText(Globs.STR_NODATA);
          if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty())
          {
            if (abildocs_doc != null && !Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false))
            {
              txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
              lbl_doccodefine_des.setText(Globs.DEF_STRING);
              baseform.setFocus(txt_vett.get("doccodefine"));
              Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
              return;
            }
            lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));
          }
        }
      }

      // Codice clifor
      if (TESDOC_TYPE != null && TESDOC_TYPE != 2)
      {
        // Codice clifor
        if (comp == null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())
          Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
        // Subject lookups need a type of 0 or 1, which Clifor.findrecord_obj receives to pick the
        // kind of subject.
        if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())
          Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
      }
      else
      {
        // With no type, or type 2, both subject code fields are emptied so no stale code stays in
        // the form. setta_filtri would ignore them in that case anyway.
        txt_vett.get("clifor_iniz").setText("");
        txt_vett.get("clifor_fine").setText("");
      }

      // Destinazione Diversa
      if ((comp == null || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()
          || comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged()) && TESDOC_TYPE != null)
      {
        // ---------------------------------------------
        // Controlla il range per la destinazione diversa
        // solo se il range e' valorizzato e contiene
        // lo stesso cliente finale!
        // ---------------------------------------------
        if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
        {
          // Destinations are looked up only when the start and end subject codes name the same
          // subject, because Varind records belong to a single subject. varind_type copies
          // TESDOC_TYPE for 0 and 1 and stays null for type 2, so no lookup happens then.
          Integer varind_type = null;
          if (TESDOC_TYPE == 0)
            varind_type = 0;
          else if (TESDOC_TYPE == 1)
            varind_type = 1;

          if (varind_type != null)
          {
            // Both destination fields are checked against the subject in clifor_iniz. The end
            // field's description is refreshed even when only the start one changed.
            Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des,
                Globs.STR_CAMPOINIZ);
            Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des,
                Globs.STR_CAMPOFINE);
          }
        }
      }

      // Categ_1
      if (comp == null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())
        Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
      // Categ_1
      if (comp == null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())
        Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
      // Categ_2
      if (comp == null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())
        Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
      // Categ_2
      if (comp == null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())
        Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
      // Gruppo_1
      if (comp == null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())
        Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
      // Gruppo_1
      if (comp == null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())
        Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
      // Gruppo_2
      if (comp == null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())
        Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
      // Gruppo_2
      if (comp == null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())
        Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
      // Zona_1
      if (comp == null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())
        Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
      // Zona_1
      if (comp == null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())
        Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
      // Zona_2
      if (comp == null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())
        Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
      // Zona_2
      if (comp == null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())
        Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
      // Agente
      if (comp == null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())
        Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
      // Agente
      if (comp == null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())
        Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
      // Pagamento
      if (comp == null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())
        Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
      // Pagamento
      if (comp == null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())
        Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);

      // docpag
      if (comp == null || comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged())
        Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
      // docpag
      if (comp == null || comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged())
        Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);

      // Vettore1
      if (comp == null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())
        Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
      // Vettore1
      if (comp == null || comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())
        Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
      // Vettore2
      if (comp == null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())
        Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
      // Vettore2
      if (comp == null || comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())
        Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);

      // Chiude le risorse
      if (tabdoc != null)
        tabdoc.close();

    }
    catch (SQLException e)
    {
      // An SQL failure in any lookup goes to the shared error handler, and the labels refreshed
      // before the failure keep their new text.
      Globs.gest_errore(context, e, true, false);
    }
  }

  /**
   * Applies an open mode through the base form, then refreshes widget state. baseform is null
   * until initialize runs, so an earlier call does nothing.
   */
  @Override
  public void settacampi(int openmode, boolean settaval)
  {
    if (baseform == null)
      return;
    // setOpenMode's result decides only whether the description refresh runs. settaStato runs in
    // both branches.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (ret == false)
    {
      settaStato();
      return;
    }
    else
    {
      settaStato();
    }

    // comp null makes settaText look up every field, so all descriptions match the values just
    // set.
    settaText(null);
  }

  @Override
  public Boolean checkChiavi()
  {
    // No key validation exists for this form, so the launcher always proceeds to checkDati.
    return true;
  }

  /**
   * When the end code field is hidden the form works on a single document code, and the start code
   * becomes mandatory. The check returns false after a warning and moves focus to that field.
   * gen_telematico and stampa call it first, and the list-tab listener repeats the same test.
   */
  @Override
  public Boolean checkDati()
  {
    if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty())
    {
      Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
      txt_vett.get("doccodeiniz").requestFocusInWindow();
      return false;
    }
    return true;
  }

    /* metodo setta filtri */
    public String setta_filtri(ArrayList<String> sel_filters, boolean listasel) {
        /* dichiarazioni */
        String tmp_where = "";
        // Collects only the conditions whose keys are in sel_filters, so a list button can reuse
        // part of the filter. Every condition starts with the " @AND " marker, and the markers are
        // rewritten at the end.
        String ret_filters = "";
        /* inizializzo variabili */
        WHERE = "";
        /* tipo documento */
        if (cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0) {
            // The doctype combo's index 0 means all types, so the type is index minus one. Type 4
            // with includinc ticked also admits type 7. The parenthesised OR keeps the pair inside
            // the AND chain. For example, index 5 with the box ticked gives "(tabdoc_typedoc = 4
            // OR tabdoc_typedoc = 7)", and index 3 gives "tabdoc_typedoc = 2".
            if (((cmb_vett.get("doctype")).getSelectedIndex() - 1 == 4) && chk_vett.get("includinc").isSelected()) {
                tmp_where = " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7)";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("doctype"))
                    ret_filters += tmp_where;
            } else {
                tmp_where = " @AND tabdoc_typedoc = " + (((cmb_vett.get("doctype")).getSelectedIndex()) - 1);
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("doctype"))
                    ret_filters += tmp_where;
            }
        }
        /* codice documento iniziale */
        if ((txt_vett.get("doccodeiniz")).isVisible() && !(txt_vett.get("doccodeiniz")).getText().isEmpty()) {
        	// In single-code mode (end field hidden) the start code is an exact match. Otherwise
        	// it is a lower bound. Single quotes are doubled in every text value so they stay
        	// inside the SQL literal.
        	if (!(txt_vett.get("doccodefine")).isVisible())
        		tmp_where = " @AND tabdoc_code = '" + (txt_vett.get("doccodeiniz")).getText().replace("'", "''") + "'";
        	else
        		tmp_where = " @AND tabdoc_code >= '" + (txt_vett.get("doccodeiniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("doccodeiniz"))
    			ret_filters += tmp_where;
        }
        /* codice documento finale */
        if ((txt_vett.get("doccodefine")).isVisible() && !(txt_vett.get("doccodefine")).getText().isEmpty()) {
            tmp_where = " @AND tabdoc_code <= '" + (txt_vett.get("doccodefine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("doccodefine"))
    			ret_filters += tmp_where;
        }
        /* data documento iniziale */
        if ((txt_vett.get("docdateiniz")).isVisible() && !(txt_vett.get("docdateiniz")).getText().isEmpty()) {
            // getDateDB gives the database form of the typed date, which is compared as a quoted
            // literal. A field that is visible but empty adds no bound.
            tmp_where = " @AND tesdoc_date >= '" + (txt_vett.get("docdateiniz")).getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docdateiniz"))
    			ret_filters += tmp_where;
        }
        /* data documento finale */
        if ((txt_vett.get("docdatefine")).isVisible() && !(txt_vett.get("docdatefine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_date <= '" + (txt_vett.get("docdatefine")).getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docdatefine"))
    			ret_filters += tmp_where;
        }
        /* numero documento iniziale */
        if ((txt_vett.get("docnuminiz")).isVisible() && !(txt_vett.get("docnuminiz")).getInt().equals(0)) {
            // Number bounds are unquoted integers, and 0 means "not set". A range starting at
            // document number 0 therefore adds no condition.
            tmp_where = " @AND tesdoc_num >= " + (txt_vett.get("docnuminiz")).getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docnuminiz"))
    			ret_filters += tmp_where;
        }
        /* numero documento finale */
        if ((txt_vett.get("docnumfine")).isVisible() && !(txt_vett.get("docnumfine")).getInt().equals(0)) {
            tmp_where = " @AND tesdoc_num <= " + (txt_vett.get("docnumfine")).getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docnumfine"))
    			ret_filters += tmp_where;
        }
        /* gruppo documento iniziale */
        if ((txt_vett.get("docgroupiniz")).isVisible() && !(txt_vett.get("docgroupiniz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_group >= '" + (txt_vett.get("docgroupiniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docgroupiniz"))
    			ret_filters += tmp_where;
        }
        /* gruppo documento finale */
        if ((txt_vett.get("docgroupfine")).isVisible() && !(txt_vett.get("docgroupfine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_group <= '" + (txt_vett.get("docgroupfine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docgroupfine"))
    			ret_filters += tmp_where;
        }
        /* filtro per tipo cliente/fornitore */
        if (TESDOC_TYPE != null) {
        	// This filter tests causmag_typesogg, so every query using WHERE must join causmag.
        	// The list buttons add that join, and addRows joins causmag through tabdoc.
        	tmp_where = " @AND causmag_typesogg = " + TESDOC_TYPE;
        	WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("causmag_typesogg"))
    			ret_filters += tmp_where;
        	/* filtro su codice cliente/fornitore */
        	if (TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1) {
        		/* cliente/fornitore iniziale */
        		if ((txt_vett.get("clifor_iniz")).isVisible() && !(txt_vett.get("clifor_iniz")).getInt().equals(0)) {
        			tmp_where = " @AND tesdoc_cliforcode >= " + (txt_vett.get("clifor_iniz")).getInt();
        			WHERE += tmp_where;
        			if (sel_filters != null && sel_filters.contains("clifor_iniz"))
        				ret_filters += tmp_where;
        		}
        		/* cliente/fornitori finale */
        		if ((txt_vett.get("clifor_fine")).isVisible() && !(txt_vett.get("clifor_fine")).getInt().equals(0)) {
        			tmp_where = " @AND tesdoc_cliforcode <= " + (txt_vett.get("clifor_fine")).getInt();
        			WHERE += tmp_where;
        			if (sel_filters != null && sel_filters.contains("clifor_fine"))
        				ret_filters += tmp_where;
        		}
        	}
        }
        /* documenti fatturati/non fatturati */
        if ((cmb_vett.get("docfatt")).isVisible() && (cmb_vett.get("docfatt")).getSelectedIndex() > 0) {
            // The invoiced/not-invoiced conditions are added to WHERE only, never to the returned
            // subset. Invoiced needs a non-empty code, a date different from Globs.DEF_DATE and a
            // non-zero number. Not invoiced needs all three at their defaults and an empty group
            // as well.
            if ((cmb_vett.get("docfatt")).getSelectedIndex() == 1) {/* fatturati */
                WHERE += " @AND tesdoc_gendoccode <> ''" +
                         " @AND tesdoc_gendocdate <> " + Globs.DEF_DATE +
                         " @AND tesdoc_gendocnum <> 0";
            } else if ((cmb_vett.get("docfatt")).getSelectedIndex() == 2) {/* non fatturati */
                WHERE += " @AND tesdoc_gendoccode = ''" +
                         " @AND tesdoc_gendocdate = " + Globs.DEF_DATE +
                         " @AND tesdoc_gendocnum = 0" +
                         " @AND tesdoc_gendocgroup = ''";
            }
        }
        /* categoria 1 clifor iniziale */
        if ((txt_vett.get("categ_1_iniz")).isVisible() && !(txt_vett.get("categ_1_iniz")).getText().isEmpty()) {
            // The category, group, zone, agent, payment, destination and carrier bounds that
            // follow all work the same way: a filled, visible start field adds ">=", the end field
            // adds "<=", and values are quoted with single quotes doubled.
            tmp_where = " @AND clifor_categ_1 >= '" + (txt_vett.get("categ_1_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
                ret_filters += tmp_where;
        }
        /* categoria 1 clifor finale */
        if ((txt_vett.get("categ_1_fine")).isVisible() && !(txt_vett.get("categ_1_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_1 <= '" + (txt_vett.get("categ_1_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_1_fine"))
    			ret_filters += tmp_where;
        }
        /* categoria 2 clifor iniziale */
        if ((txt_vett.get("categ_2_iniz")).isVisible() && !(txt_vett.get("categ_2_iniz")).getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 >= '" + (txt_vett.get("categ_2_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
    			ret_filters += tmp_where;
        }
        /* categoria 2 clifor finale */
        if ((txt_vett.get("categ_2_fine")).isVisible() && !(txt_vett.get("categ_2_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 <= '" + (txt_vett.get("categ_2_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_2_fine"))
    			ret_filters += tmp_where;
        }
        /* gruppo 1 clifor iniziale */
        if ((txt_vett.get("gruppo_1_iniz")).isVisible() && !(txt_vett.get("gruppo_1_iniz")).getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 >= '" + (txt_vett.get("gruppo_1_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
    			ret_filters += tmp_where;
        }
        /* gruppo 1 clifor finale */
        if ((txt_vett.get("gruppo_1_fine")).isVisible() && !(txt_vett.get("gruppo_1_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 <= '" + (txt_vett.get("gruppo_1_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
                ret_filters += tmp_where;
        	}
        /* gruppo 2 clifor iniziale */
        if ((txt_vett.get("gruppo_2_iniz")).isVisible() && !(txt_vett.get("gruppo_2_iniz")).getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 >= '" + (txt_vett.get("gruppo_2_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
    			ret_filters += tmp_where;
        	}
        /* gruppo 2 clifor finale */
        if ((txt_vett.get("gruppo_2_fine")).isVisible() && !(txt_vett.get("gruppo_2_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 <= '" + (txt_vett.get("gruppo_2_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
    			ret_filters += tmp_where;
        }
        /* zona iniziale clifor iniziale */
        if ((txt_vett.get("zona_1_iniz")).isVisible() && !(txt_vett.get("zona_1_iniz")).getText().isEmpty()) {
            tmp_where = " @AND clifor_zona >= '" + (txt_vett.get("zona_1_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
    			ret_filters += tmp_where;
        	}
        /* zona finale clifor finale */
        if ((txt_vett.get("zona_1_fine")).isVisible() && !(txt_vett.get("zona_1_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_zona <= '" + (txt_vett.get("zona_1_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_1_fine"))
    			ret_filters += tmp_where;
        	}
        /* zona 2 clifor iniziale */
        if ((txt_vett.get("zona_2_iniz")).isVisible() && !(txt_vett.get("zona_2_iniz")).getText().isEmpty()) {
            tmp_where = " @AND clifor_zonasub >= '" + (txt_vett.get("zona_2_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
    			ret_filters += tmp_where;
        	}
        /* zona 2 clifor finale */
        if ((txt_vett.get("zona_2_fine")).isVisible() && !(txt_vett.get("zona_2_fine")).getText().isEmpty()) {
            tmp_where = " @AND clifor_zonasub <= '" + (txt_vett.get("zona_2_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_2_fine"))
    			ret_filters += tmp_where;
        	}
        /* agente documento iniz */
        if ((txt_vett.get("agenteiniz")).isVisible() && !(txt_vett.get("agenteiniz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codage >= '" + (txt_vett.get("agenteiniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("agenteiniz"))
    			ret_filters += tmp_where;
        	}
        /* agente documento fine */
        if ((txt_vett.get("agentefine")).isVisible() && !(txt_vett.get("agentefine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codage <= '" + (txt_vett.get("agentefine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("agentefine"))
    			ret_filters += tmp_where;
        	}
        /* pagamento documento iniziale */
        if ((txt_vett.get("pagaminiz")).isVisible() && !(txt_vett.get("pagaminiz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codpag >= '" + (txt_vett.get("pagaminiz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("pagaminiz"))
    			ret_filters += tmp_where;
        	}
        /* pagamento documento finale */
        if ((txt_vett.get("pagamfine")).isVisible() && !(txt_vett.get("pagamfine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codpag <= '" + (txt_vett.get("pagamfine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("pagamfine"))
    			ret_filters += tmp_where;
        	}
        /* destinazione 1 iniziale */
        if ((txt_vett.get("destin_1_iniz")).isVisible() && !(txt_vett.get("destin_1_iniz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_coddes_1 >= '" + (txt_vett.get("destin_1_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("destin_1_iniz"))
    			ret_filters += tmp_where;
        	}
        /* destinazione 1 finale */
        if ((txt_vett.get("destin_1_fine")).isVisible() && !(txt_vett.get("destin_1_fine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_coddes_1 <= '" + (txt_vett.get("destin_1_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("destin_1_fine"))
    			ret_filters += tmp_where;
        	}
        /* vettore 1 iniziale */
        if ((txt_vett.get("vettore_1_iniz")).isVisible() && !(txt_vett.get("vettore_1_iniz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_1 >= '" + (txt_vett.get("vettore_1_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_1_iniz"))
    			ret_filters += tmp_where;
        	}
        /* vettore 1 finale */
        if ((txt_vett.get("vettore_1_fine")).isVisible() && !(txt_vett.get("vettore_1_fine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_1 <= '" + (txt_vett.get("vettore_1_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_1_fine"))
    			ret_filters += tmp_where;
        	}
        /* vettore 2 iniziale */
        if ((txt_vett.get("vettore_2_iniz")).isVisible() && !(txt_vett.get("vettore_2_iniz")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 >= '" + (txt_vett.get("vettore_2_iniz")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_2_iniz"))
    			ret_filters += tmp_where;
        	}
        /* vettore 2 finale */
        if ((txt_vett.get("vettore_2_fine")).isVisible() && !(txt_vett.get("vettore_2_fine")).getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 <= '" + (txt_vett.get("vettore_2_fine")).getText().replace("'", "''") + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_2_fine"))
    			ret_filters += tmp_where;
        }
        /* stampa per lotti: movimenti con numero di lotto e data anacap nel periodo */
        if (!listasel && cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
        	// Lot mode applies only to export queries: listasel true, used by the table load,
        	// skips it. Lines must carry a lot number different from DEF_STRING, and anacap_dtmac
        	// must fall in a window ending at the end document date.
        	WHERE += " @AND movmag_numlotto <> '" + Globs.DEF_STRING + "'";
			// Year and month are taken from the start document date through Globs.getCampoData
			// with parts 1 and 2. The start date field must therefore hold a date in this mode.
			String annocurr = Globs.getCampoData(1, (txt_vett.get("docdateiniz")).getDateDB());
			// The previous year is used when the window has to start before the current year.
			String annoprec = String.valueOf(Globs.chartoint(annocurr) - 1);
        	/* mese oltre il secondo: dal 1 gennaio dell'anno corrente,
        	 * altrimenti dal 1 novembre dell'anno precedente */
        	if (Globs.chartoint(Globs.getCampoData(2, (txt_vett.get("docdateiniz")).getDateDB())) > 2)
        		WHERE += " @AND anacap_dtmac >= '" + annocurr + "-01-01" + "'";
        	else
        		WHERE += " @AND anacap_dtmac >= '" + annoprec + "-11-01" + "'";
        	/* limite superiore: data documento finale */
        	WHERE += " @AND anacap_dtmac <= '" + (txt_vett.get("docdatefine")).getDateDB() + "'";
        }
        /* chiavi fisse impostate al lancio */
        if (gl.fixkeys != null) {
            // Launcher-fixed keys are always added, in every mode. Each map entry is a column name
            // paired with a list of String[] whose PAR_OPER and PAR_VALUE entries give the
            // operator and the value. The value is placed between single quotes as given.
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
                /* preleviamo i parametri per il fix */
                ArrayList<String[]> tmp_vett = (ArrayList) entry.getValue();
                // One condition per array. For example, two arrays for key tesdoc_code with
                // operators ">=" and "<=" produce a range on that column.
                for (int x = 0; x < tmp_vett.size(); x++) {
                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
                }
            }
        }
        /* creo il where */
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        // After the first marker became "WHERE", the rest become "AND". For example, " @AND a = 1
        // @AND b = 2" ends as " WHERE a = 1 AND b = 2". With no active filter WHERE stays "" and
        // the query is unfiltered.
        WHERE = WHERE.replaceAll("@AND", "AND");
		/* creo i filtri selezionati */
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        // The subset goes through the same rewrite, so callers receive a ready "WHERE ..." clause,
        // or "" when none of the requested filters was active.
        ret_filters = ret_filters.replaceAll("@AND", "AND");
        return (ret_filters);
    }

    /**
     * Wires all listeners. It must run after initialize, because it uses baseform, table,
     * table_model, the popup items and every widget key. Near the end, Globs.gest_event links each
     * text field to its list button and to the toolbar's btntb_progext button.
     */
    @Override
    public void settaeventi() {
        baseform.setDatiFocus(focusListener);
       	        
        // The tab listener is attached only if Lis_Form created a tabbed pane.
        if (baseform.tabbedpane != null) {
	    	baseform.tabbedpane.addChangeListener(new ChangeListener() {
	            public void stateChanged(ChangeEvent e) {
	            
	            	// Tabs 0 and 1 hold only filters, so nothing happens when they are selected.
	            	// Tab 2 shows the document list.
	            	if (baseform.tabbedpane.getSelectedIndex() == 0) {
	            	} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
	            	} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
	        			// Same rule as checkDati. Without a code in single-code mode the list is
	        			// not loaded.
	        			if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()) {
	        				Globs.mexbox(context,"Attenzione", "Non è stato inserito il codice documento!", JOptionPane.WARNING_MESSAGE);
	        				return;
	        			}
	            		// A non-forced load refreshes the rows only when the filter changed since
	            		// the last load, so switching tabs back and forth does not repeat the
	            		// query.
	            		table_model.init(false);
	            	}
	            }
	        });
	    }
		
	    table.addMouseListener(new MouseListener() {
	    	public void mousePressed(MouseEvent e) {}
	    	public void mouseReleased(MouseEvent e) {}
	    	public void mouseEntered(MouseEvent e) {}
	    	public void mouseExited(MouseEvent e) {}
		    // The clicked column comes from the mouse X position, while the row comes from the
		    // selection, which the first click of the double-click has already set.
		    public void mouseClicked(MouseEvent e) {
		    	int row = table.getSelectedRow();
		    	int col = table.getColumnModel().getColumnIndexAtX(e.getX());		    	                
	            // Nothing happens while "Seleziona Tutti" keeps the table disabled, or when no row
	            // is selected.
	            if (! table.isEnabled()) return;
	            if (row < 0) return;
	            if (e.getClickCount() == 2) {
				    // Clicking any document key column opens the document itself. The two composed
				    // columns open the referenced document or the generated invoice. Other columns
				    // do nothing, but the event is still consumed.
				    if (col == table_model.getColIndex("tesdoc_code") || 
		            	col == table_model.getColIndex("tesdoc_date") ||
				    	col == table_model.getColIndex("tesdoc_num")  || 
		                col == table_model.getColIndex("tesdoc_group")) {
				    	popup_funzdoc_docmod.doClick();
				    } else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers")) {
				    	popup_funzdoc_rifmod.doClick();
			    	} else if (col == table_model.getColIndex("tesdoc_gendoccode_pers")) {
			    		popup_funzdoc_fatmod.doClick();
			    	}
		    	e.consume();
			    }
		    }
	    });
	    
	    // The checkbox drives setAllDocs, which also sets table enablement and btn_funzdoc.
	    chk_vett.get("allselect").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	setAllDocs(chk_vett.get("allselect").isSelected());
            }
        });
	    
	    btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Aggiorna forces a reload even if WHERE matches OLD_WHERE, and then selects every
            	// row again.
            	table_model.init(true);
            }
        });
	    
	    cmb_vett.get("doctype").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The credit-note checkbox is shown only for doctype index 5 (type 4), the only
            	// case in which setta_filtri reads it.
            	if (cmb_vett.get("doctype").getSelectedIndex() - 1 == 4) {
            		chk_vett.get("includinc").setVisible(true);
            	} else {
            		chk_vett.get("includinc").setVisible(false);
            	}
            }
        });
	    
	    cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Recomputes TESDOC_TYPE. Existing descriptions are not refreshed here, but
            	// settaText clears the subject fields the next time it runs with type null or 2.
            	setType();
            }
        });
	    
	    btn_vett.get("genascii").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Runs the ascii flow export. The return value is ignored, since the dialog and
                // the worker report their own outcome.
                gen_telematico();
            }
        });
	    
	    // Lists document codes for the start field. The list is narrowed by type, subject type and
	    // the end code (as an upper bound), and causmag is joined for the subject type condition.
	    // If a type whitelist is set, those filters are replaced by OR groups built with the same
	    // " @AND " marker.
	    btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("doccodeiniz").requestFocusInWindow();
                                                            
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("doctype");
                sel_filters.add("causmag_typesogg");
                sel_filters.add("doccodefine");
                ListParams lp = new ListParams("tabdoc");
                lp.WHERE = setta_filtri(sel_filters, false);
                lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
                
                // restrict the list to the allowed document types, replacing the filters above
                if ((vett_docgen_typedoc != null) && (vett_docgen_typedoc.size() > 0)) {
                	// The returned filter is discarded, not merged, so with a whitelist the list
                	// ignores type, subject type and end code.
                	lp.WHERE = "";
		    		for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
		    			// Builds "( ... OR ... )": the first item opens the group and the last
		    			// closes it. For example, types [1, 2] give " @AND (tabdoc_typedoc = 1 OR
		    			// tabdoc_typedoc = 2)".
		    			if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
		    			lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
		    			if (x == (vett_docgen_typedoc.size() - 1)) lp.WHERE = lp.WHERE.concat(")"); else lp.WHERE = lp.WHERE.concat(" OR ");
		    		}
                }
       
                // The subject-type whitelist is appended after whatever WHERE holds at this point,
                // with its own parenthesised OR group.
                if ((vett_docgen_typesogg != null) && (vett_docgen_typesogg.size() > 0)) {
		    		for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
		    			if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
		    			lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
		    			if (x == (vett_docgen_typesogg.size() - 1)) lp.WHERE = lp.WHERE.concat(")"); else lp.WHERE = lp.WHERE.concat(" OR ");
		    		}
                }

                // An empty map means the list was closed without a choice, and the field stays
                // unchanged. Otherwise the chosen code is written and settaText(field) runs its
                // authorisation check and description lookup.
                HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if (valoresel.size() != 0) {
                	txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code")); 
                	settaText(txt_vett.get("doccodeiniz"));
                }
            }
        });

        // Mirror of the start list: the start code is the lower bound, and no whitelist is
        // applied.
        btn_vett.get("doccodefine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("doccodefine").requestFocusInWindow();
                                                            
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("doctype");
                sel_filters.add("causmag_typesogg");
                sel_filters.add("doccodeiniz");
                ListParams lp = new ListParams("tabdoc");
                lp.WHERE = setta_filtri(sel_filters, false);
                lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
                
                
                HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if (valoresel.size() != 0) {
                	txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code")); 
                	settaText(txt_vett.get("doccodefine"));
                }
            }
        });
        
        // Lists document headers to fill the start date, number and group at once. Type, subject
        // type, subject range, code range and every end bound narrow the list, so a start earlier
        // than the chosen end is picked. tabdoc and causmag are joined for the type conditions.
        btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("docdateiniz").requestFocusInWindow();
                                                            
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("doctype");
                sel_filters.add("causmag_typesogg");
                sel_filters.add("clifor_iniz");
                sel_filters.add("clifor_fine");
                sel_filters.add("doccodeiniz");
                sel_filters.add("doccodefine");
                sel_filters.add("docdatefine");
                sel_filters.add("docnumfine");
                sel_filters.add("docgroupfine");
                ListParams lp = new ListParams("tesdoc");
                lp.LISTNAME = "docdateiniz";
                // The joins are appended to whatever JOIN ListParams already holds for tesdoc.
                lp.JOIN = lp.JOIN + " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" + 
                        " LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
                lp.WHERE = setta_filtri(sel_filters, false);
                HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
                // The picked record fills three fields together, so date, number and group
                // describe one document.
                if (valoresel.size() != 0) {
                	txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date")); 
                	txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num")); 
                	txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group")); 
                }
            }
        });
        // Mirror of the start picker: the start bounds narrow the list, and the chosen record
        // fills the end fields.
        btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("docdatefine").requestFocusInWindow();
                                                            
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("doctype");
                sel_filters.add("causmag_typesogg");
                sel_filters.add("clifor_iniz");
                sel_filters.add("clifor_fine");
                sel_filters.add("doccodeiniz");
                sel_filters.add("doccodefine");
                sel_filters.add("docdateiniz");
                sel_filters.add("docnuminiz");
                sel_filters.add("docgroupiniz");
                ListParams lp = new ListParams("tesdoc");
                lp.LISTNAME = "docdatefine";
                lp.JOIN = lp.JOIN + " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" + 
                        " LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
                lp.WHERE = setta_filtri(sel_filters, false);
                HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
                if (valoresel.size() != 0) {
                	txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date")); 
                	txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num")); 
                	txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group")); 
                }
            }
        });

	    btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("clifor_iniz").requestFocusInWindow();
        		// Subjects can be listed only for type 0 or 1, since Clifor.lista needs the kind
        		// of subject. Focus still moves to the field.
        		if (TESDOC_TYPE == null || TESDOC_TYPE == 2) {  
        			return;
        		}

            	ListParams lp = new ListParams("clifor");
                lp.LISTNAME = "clifor_iniz";
                lp.ORDERBY = " ORDER BY clifor_ragsoc";
                // The list is ordered by company name. The chosen code is written with setText and
                // the label is set straight from the returned ragsoc, without calling settaText.
                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
                
                if (valoresel.size() != 0) {
                	txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
                	lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
                }
            }
        });

	    btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("clifor_fine").requestFocusInWindow();
            	
        		if (TESDOC_TYPE == null || TESDOC_TYPE == 2) {  
        			return;
        		}

            	ListParams lp = new ListParams("clifor");
                lp.LISTNAME = "clifor_fine";
                lp.ORDERBY = " ORDER BY clifor_ragsoc";
                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
                
                if (valoresel.size() != 0) {
                	txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
                	lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
                }
            }
        });

	    // Lookup buttons for category, group, zone, agent, payment and carrier all work the same
	    // way. A closed list (empty map) or an empty code leaves field and label untouched.
	    // Otherwise the code goes into the field and its description into the label.
	    btn_vett.get("categ_1_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("categ_1_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("catclifor_code").isEmpty()) {
	                	txt_vett.get("categ_1_iniz").setText(valoresel.get("catclifor_code"));
	                	lbl_categ_1_iniz_des.setText(valoresel.get("catclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("categ_1_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("categ_1_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("catclifor_code").isEmpty()) {
	                	txt_vett.get("categ_1_fine").setText(valoresel.get("catclifor_code"));
	                	lbl_categ_1_fine_des.setText(valoresel.get("catclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("categ_2_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("categ_2_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("catclifor_code").isEmpty()) {
                		txt_vett.get("categ_2_iniz").setText(valoresel.get("catclifor_code"));
                		lbl_categ_2_iniz_des.setText(valoresel.get("catclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("categ_2_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("categ_2_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("catclifor_code").isEmpty()) {
	                	txt_vett.get("categ_2_fine").setText(valoresel.get("catclifor_code"));
	                	lbl_categ_2_fine_des.setText(valoresel.get("catclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("gruppo_1_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("gruppo_1_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("grpclifor_code").isEmpty()) {
	                	txt_vett.get("gruppo_1_iniz").setText(valoresel.get("grpclifor_code"));
	                	lbl_gruppo_1_iniz_des.setText(valoresel.get("grpclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("gruppo_1_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("gruppo_1_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("grpclifor_code").isEmpty()) {
	                	txt_vett.get("gruppo_1_fine").setText(valoresel.get("grpclifor_code"));
	                	lbl_gruppo_1_fine_des.setText(valoresel.get("grpclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("gruppo_2_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("gruppo_2_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("grpclifor_code").isEmpty()) {
	                	txt_vett.get("gruppo_2_iniz").setText(valoresel.get("grpclifor_code"));
	                	lbl_gruppo_2_iniz_des.setText(valoresel.get("grpclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("gruppo_2_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("gruppo_2_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("grpclifor_code").isEmpty()) {
                		txt_vett.get("gruppo_2_fine").setText(valoresel.get("grpclifor_code"));
	                	lbl_gruppo_2_fine_des.setText(valoresel.get("grpclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("zona_1_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("zona_1_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabzone_code").isEmpty()) {
	                	txt_vett.get("zona_1_iniz").setText(valoresel.get("tabzone_code"));
	                	lbl_zona_1_iniz_des.setText(valoresel.get("tabzone_descript"));
                	}
                }
            }
        });

	    btn_vett.get("zona_1_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("zona_1_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabzone_code").isEmpty()) {
                		txt_vett.get("zona_1_fine").setText(valoresel.get("tabzone_code"));
                		lbl_zona_1_fine_des.setText(valoresel.get("tabzone_descript"));
	                }
                }
            }
        });

	    btn_vett.get("zona_2_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("zona_2_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabzone_code").isEmpty()) {
	                	txt_vett.get("zona_2_iniz").setText(valoresel.get("tabzone_code"));
	                	lbl_zona_2_iniz_des.setText(valoresel.get("tabzone_descript"));
                	}
                }
            }
        });

	    btn_vett.get("zona_2_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("zona_2_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabzone_code").isEmpty()) {
	                	txt_vett.get("zona_2_fine").setText(valoresel.get("tabzone_code"));
	                	lbl_zona_2_fine_des.setText(valoresel.get("tabzone_descript"));
                	}
                }
            }
        });

	    btn_vett.get("agenteiniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("agenteiniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);
                if (valoresel.size() != 0) {
	                if (!valoresel.get("tabage_code").isEmpty()) {
	                	txt_vett.get("agenteiniz").setText(valoresel.get("tabage_code"));
	                	lbl_agenteiniz_des.setText(valoresel.get("tabage_ragsoc"));
	                }
                }
            }
        });

	    btn_vett.get("agentefine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("agentefine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabage_code").isEmpty()) {
	                	txt_vett.get("agentefine").setText(valoresel.get("tabage_code"));
	                	lbl_agentefine_des.setText(valoresel.get("tabage_ragsoc"));
                	}
                }
            }
        });

	    btn_vett.get("pagaminiz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("pagaminiz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabpag_code").isEmpty()) {
	                	txt_vett.get("pagaminiz").setText(valoresel.get("tabpag_code"));
	                	lbl_pagaminiz_des.setText(valoresel.get("tabpag_descript"));
                	}
                }
            }
        });

	    btn_vett.get("pagamfine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("pagamfine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabpag_code").isEmpty()) {
	                	txt_vett.get("pagamfine").setText(valoresel.get("tabpag_code"));
	                	lbl_pagamfine_des.setText(valoresel.get("tabpag_descript"));
                	}
                }
            }
        });

	    // Destinations can be listed only with a subject type and a single subject, meaning equal
	    // start and end codes. Type 2 maps to no Varind type and returns. The list is restricted
	    // to the subject in clifor_iniz.
	    btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("destin_1_iniz").requestFocusInWindow();
            	
        		if (TESDOC_TYPE != null) {
        			Integer varind_type = null;
        			if (TESDOC_TYPE == 0) {
        				varind_type = 0;
        			} else if (TESDOC_TYPE == 1) {
        				varind_type = 1;
        			}         
        			if (
        					!txt_vett.get("clifor_iniz").getText().isEmpty() &&
        					!txt_vett.get("clifor_fine").getText().isEmpty() &&
        					txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())
        				) {
	                    // Type 2 reaches here with varind_type null, so no list is shown.
	                    if (varind_type == null) return;
	        			HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
	        			if (valoresel.size() != 0) {
	        	        	if (!valoresel.get("varind_code").isEmpty()) {
	        	        		txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
	        	        		lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
	        	        	}
	        	        }
        			}
        		}
            }
        });

	    btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("destin_1_fine").requestFocusInWindow();
            	
        		if (TESDOC_TYPE != null) {
        			Integer varind_type = null;
        			if (TESDOC_TYPE == 0) {
        				varind_type = 0;
        			} else if (TESDOC_TYPE == 1) {
        				varind_type = 1;
        			}         
        			if (
        					!txt_vett.get("clifor_iniz").getText().isEmpty() &&
        					!txt_vett.get("clifor_fine").getText().isEmpty() &&
        					txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())
        				) {
	                    if (varind_type == null) return;
	        			HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
	        			if (valoresel.size() != 0) {
	        	        	if (!valoresel.get("varind_code").isEmpty()) {
	        	        		txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
	        	        		lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
	        	        	}
	        	        }
        			}
        		}
            }
        });

	    // Lists payment documents: tabdoc codes with tabdoc_typedoc of 50 or more. It has its own
	    // column titles and widths (90, 300, 100). The choice is checked through settaText, which
	    // calls Tabdoc.findrecord_obj for the docpag fields.
	    btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("docpaginiz").requestFocusInWindow();
            
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("docpagtype");
                ListParams lp = new ListParams("tabdoc");
                lp.LISTNAME = "";
                Integer[] niCol = {90,300,100};
                lp.LARGCOLS = niCol;
                String[] nameCol = {"Codice","Descrizione","Tipo Pagamento"};
                lp.NAME_COLS = nameCol;
                String[] nameColDb = {"tabdoc_code","tabdoc_descript","tabdoc_typedoc"};
                lp.DB_COLS = nameColDb;
                lp.WHERE = " @AND tabdoc_typedoc >= 50";
                HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if (valoresel.size() != 0) {
                	txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code")); 
                	settaText(txt_vett.get("docpaginiz"));
                }
            }
        });

	    btn_vett.get("docpagfine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("docpagfine").requestFocusInWindow();
            	                                                           
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("docpagtype");
                ListParams lp = new ListParams("tabdoc");
                lp.LISTNAME = "";
                Integer[] niCol = {90,300,100};
                lp.LARGCOLS = niCol;
                String[] nameCol = {"Codice","Descrizione","Tipo Pagamento"};
                lp.NAME_COLS = nameCol;
                String[] nameColDb = {"tabdoc_code","tabdoc_descript","tabdoc_typedoc"};
                lp.DB_COLS = nameColDb;
                lp.WHERE = " @AND tabdoc_typedoc >= 50";
                HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if (valoresel.size() != 0) {
                	txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code")); 
                	settaText(txt_vett.get("docpagfine"));
                }
            }
        });
	    
	    // Carrier lists call Tabvett without conn, as Tabvett.findrecord_obj does in settaText.
	    btn_vett.get("vettore_1_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("vettore_1_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabvett_code").isEmpty()) {
	                	txt_vett.get("vettore_1_iniz").setText(valoresel.get("tabvett_code"));
	                	lbl_vettore_1_iniz_des.setText(valoresel.get("tabvett_descript"));
                	}
                }
            }
        });
	    
	    btn_vett.get("vettore_1_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("vettore_1_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabvett_code").isEmpty()) {
                		txt_vett.get("vettore_1_fine").setText(valoresel.get("tabvett_code"));
	                	lbl_vettore_1_fine_des.setText(valoresel.get("tabvett_descript"));
	                }
                }
            }
        });
	    
	    btn_vett.get("vettore_2_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("vettore_2_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabvett_code").isEmpty()) {
	                	txt_vett.get("vettore_2_iniz").setText(valoresel.get("tabvett_code"));
	                	lbl_vettore_2_iniz_des.setText(valoresel.get("tabvett_descript"));
                	}
                }
            }
        });
	    
	    btn_vett.get("vettore_2_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("vettore_2_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabvett_code").isEmpty()) {
                		txt_vett.get("vettore_2_fine").setText(valoresel.get("tabvett_code"));
	                	lbl_vettore_2_fine_des.setText(valoresel.get("tabvett_descript"));
	                }
                }
            }
        });
	    
        // In TBListener, btntb_progext opens the maintenance program matching whichever of these
        // paired fields has focus.
        Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
        // Pairs the document table with btn_funzdoc. When the table has focus, TBListener fires
        // the popup item matching the selected column.
        Globs.gest_event(table,btn_funzdoc, baseform.getToolBar().btntb_progext);
    }

	/**
	 * Exports the filtered document lines as a fixed-width or CSV file through a Popup_Flussi
	 * flow. It validates, loads the last flow and path from Parapps as defaults, and shows the
	 * flow dialog. On confirmation it saves the choice and schedules the worker, returning true at
	 * once. If the dialog is cancelled it closes the progress and returns false.
	 */
	public boolean gen_telematico() {

		if (!checkDati()) {
			return false;
		}
		
		// The progress dialog opens before the flow dialog. Both exit paths close it: the worker's
		// done or the cancel branch.
		baseform.progress.init(0, 100, 0, true);
		
		String lastflusso = null;
		String lastapplic = null;
		String lastpathfile = null;
		// Defaults come from the saved parameters of this application. The application code is
		// proposed only together with a saved flow.
		MyHashMap parapps = Parapps.findrecord(gl.applic);
		if (parapps != null) {
			if (!parapps.getString("parapps_flusso").isEmpty()) {
				lastflusso = parapps.getString("parapps_flusso");
				lastapplic = gl.applic;
			}
			if (!parapps.getString("parapps_pathfile").isEmpty()) {
				lastpathfile = parapps.getString("parapps_pathfile");
			}
		}		
		pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Ascii", 
				lastflusso, lastapplic, lastpathfile);
		
		// The choice is saved before the export runs, so the next launch offers the same flow and
		// path even if this run fails.
		if (pop_flussi != null && pop_flussi.ret) {
			
			MyHashMap values = new MyHashMap();
			values.put("parapps_flusso", pop_flussi.flussi_code);
			values.put("parapps_pathfile", pop_flussi.lbl_pathfile.getText());
			Parapps.setRecord(context, gl.applic, values);
			
			// Holds per-run state. The fields in upper case are values that flow records can ask
			// for by name through setta_flussi. They are set while one result row is being handled
			// and read when that row's records are written.
			class MyTask extends SwingWorker<Object, Object> {

				private Statement st = null;
				private String query = "";
				/**
				 * Starts as RET_OK. The cancel handler sets it to RET_CANCEL, and doInBackground
				 * returns it when it completes without an earlier return.
				 */
				private String ret = Globs.RET_OK;
				/**
				 * Field definitions for the five sections, loaded with section numbers 0 to 4:
				 * fixed header/footer, document header, line, VAT summary and document footer,
				 * judged by where each is written.
				 */
				private ResultSet flussi_ff = null;
				private ResultSet flussi_ct = null;
				private ResultSet flussi_cc = null;
				private ResultSet flussi_cr = null;
				private ResultSet flussi_cf = null;
				
				/**
				 * Count of documents started, incremented on each result row whose movmag_riga is
				 * 1, and exposed as CC_DOCPROGR.
				 */
				private Integer CC_DOCPROGR = Globs.DEF_INT;
				/**
				 * Filled only in lot mode, from anacap_specie and the animal code or lot.
				 */
				private String SPECIEDESC = Globs.DEF_STRING; // Specie per tipo animale
				private String CODCAPOLOTMAC = Globs.DEF_STRING; // Codice Capo o numero lotto
				/**
				 * Line quantity times 1000. For example, 2.5 gives 2500.0. Left at DEF_DOUBLE when
				 * the quantity is SQL NULL.
				 */
				private Double QTAGRAMMI = Globs.DEF_DOUBLE; // Quantita in Grammi
				/**
				 * Line and document values computed in the main loop (cession codes, VAT rate and
				 * tax, discount and reference records, document type). setta_flussi reads them by
				 * name.
				 */
				private String CC_TYPECESS_MD = Globs.DEF_STRING;
				private Double CC_ALIQIVAPERC = Globs.DEF_DOUBLE;
				private Double CC_QTAOMAGGIO = Globs.DEF_DOUBLE;
				private String CT_TYPEDOC = Globs.DEF_STRING;
				private String CC_RFN = Globs.DEF_STRING;
				private String CC_ALD = Globs.DEF_STRING;
				private String CC_NAD = Globs.DEF_STRING;
				private Double CC_IMPIVA = Globs.DEF_DOUBLE;
				private String CC_TYPECESS = Globs.DEF_STRING;
				private String CC_TYPEALIQ = Globs.DEF_STRING;
				private String CC_TYPEMOV = Globs.DEF_STRING;
				private Double CC_PREZNETSCO = Globs.DEF_DOUBLE;
				/**
				 * Per-document VAT accumulator keyed by tabiva_code. Each value is a double[2] of
				 * {imponibile sum, tax sum}. scriviRiep writes and clears it when a document ends.
				 */
				private MyHashMap CR_ACCALIQ = null;
				private String CR_TOTALIQ = Globs.DEF_STRING;
				/**
				 * CF_TOTRIGHE1 adds the net amount of every unblocked line. scriviRiep rounds it
				 * to decconto, writes it in the footer and resets it. CF_IMPONIB1 is taken from
				 * the header at that point.
				 */
				private Double CF_IMPONIB1 = Globs.DEF_DOUBLE;
				private Double CF_TOTRIGHE1 = Globs.DEF_DOUBLE;
				
				
				@Override
				protected String doInBackground() {
					
					try {
						
						// Recomputes WHERE from the fields with listasel false, so lot mode
						// applies. The table's row selection plays no part in this export.
						setta_filtri(null, false);
						ArrayList<String> fixcols = new ArrayList<String>();
						fixcols.add("*");
						String flussi_code = pop_flussi.getCode();
						String flussi_applic = pop_flussi.getApplic();
						String groupby = Globs.DEF_STRING;
						String orderby = Globs.DEF_STRING;
						// Rows are ordered by header key, then line number. The header-on-line-1
						// rule and the document-change check both rely on a document's lines being
						// adjacent and in order.
						orderby = "tesdoc_date,tesdoc_num,tesdoc_group,tesdoc_code,tesdoc_typesogg,"+
										"tesdoc_cliforcode,movmag_riga";
						// In lot mode the rows are grouped by the full movmag line key plus lot
						// number, as the stampa task does.
						if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
							groupby = "movmag_code,movmag_date,movmag_num,movmag_group,movmag_riga,"+
										"movmag_typesogg,movmag_cliforcode,movmag_numlotto";	
						}
						// Flussi.getQuery assembles the full SQL from the flow definition, the
						// table name and the clauses above. null means it could not be built, and
						// the task returns RET_NODATA.
						query = Flussi.getQuery(flussi_code, flussi_applic, pop_flussi.TABNAME, 
													  fixcols, null, WHERE, groupby, orderby);
						System.out.println(query);
						
						if (query == null) {
							return Globs.RET_NODATA;
						}						

						setMessage(1, "Esecuzione Query...");
						// A scroll-insensitive cursor is required: the loop uses first, last,
						// previous, next and isAfterLast to count rows and look one row ahead.
						st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, 
															   ResultSet.CONCUR_READ_ONLY);
						
						// Earlier runs may have left handlers on the shared cancel button, and
						// they are removed so only this run's handler reacts.
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
							baseform.progress.btn_annulla.removeActionListener(act);
						}
						// Asks for confirmation, defaulting to No. On Yes it removes itself, marks
						// the progress as cancelled and cancels the running statement. The loop
						// checks isCancel at each row.
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {		       		  
				  		   public void actionPerformed(ActionEvent e) {  
				  			   if (baseform.progress.isCancel()) {
				  				   return;
				  			   }
				  			   Object[] opt = {"    Si    ", "    No    "};
							   int retmsg = Globs.optbox(context, "Attenzione", 
									   "Confermi l'annullamento dell'operazione?", 
									   JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, 
									   null, opt, opt[1]);
							   if (retmsg != 0) {
								   return;
							   }
				  			   baseform.progress.btn_annulla.removeActionListener(this);
				  			   baseform.progress.setCancel(true);
				  			   try {
				  				   st.cancel();
				  				   ret = Globs.RET_CANCEL;
							   } catch (SQLException e1) {
								   Globs.gest_errore(null, e1, true, false);
							   }
						   } 
					    });
						
						// The query runs on its own thread, which the worker joins. While
						// executeQuery blocks, the cancel handler on the event thread can still
						// call st.cancel on the same statement.
						Thread t = new Thread(new Runnable() {
							public void run() {
								try {
									pop_flussi.rs_dati = st.executeQuery(query);
								} catch (SQLException e1) {
									Globs.gest_errore(context, e1, true, true);
								}							
							}
						});
						t.start();
						t.join();
						// Checked right after the query finishes, so a cancel during execution
						// skips all writing.
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						if (pop_flussi.rs_dati == null) {
							return Globs.RET_NODATA;
						}
						
						// Positions on the first row and detects an empty result, which returns
						// RET_NODATA with no file content written.
						if (!pop_flussi.rs_dati.first()) {
							return Globs.RET_NODATA;
						}
						
						// An export needs at least one of the five sections defined. Otherwise it
						// shows an error and returns RET_ERROR.
						flussi_ff = Flussi.findrecord(flussi_code, flussi_applic, 0, 1, 3);
						flussi_ct = Flussi.findrecord(flussi_code, flussi_applic, 1, 1, 3);
						flussi_cc = Flussi.findrecord(flussi_code, flussi_applic, 2, 1, 3);
						flussi_cr = Flussi.findrecord(flussi_code, flussi_applic, 3, 1, 3);
						flussi_cf = Flussi.findrecord(flussi_code, flussi_applic, 4, 1, 3);
						if (flussi_ff == null && flussi_ct == null && flussi_cc == null && 
								flussi_cr == null && flussi_cf == null) {
							Globs.mexbox(context, "Attenzione", "Non esistono campi fissi/ciclici "+
															"per il flusso selezionato!", 
															JOptionPane.ERROR_MESSAGE);							
							return Globs.RET_ERROR;
						}
						
						if (flussi_ff != null) {
							// rigapos 1 asks the dialog for the opening fixed section. It is reset
							// to null so cyclic writes are not treated as fixed ones.
							pop_flussi.rigapos = 1;
							setta_flussi(flussi_ff);
							pop_flussi.scrivi_fissi();
							pop_flussi.add_rigafile();
							pop_flussi.rigapos = null;
						}
						
						// Counts rows by jumping to the last one: getRow there is the total. For
						// example, 200 rows give 200. The cursor then goes back to the first row.
						pop_flussi.rs_dati.last();
						int totrecords = pop_flussi.rs_dati.getRow();					
						baseform.progress.init(0, totrecords, 0, false);
						pop_flussi.rs_dati.first();
						
						// Message template with #tesdoc_code#, #tesdoc_date# and #tesdoc_num#
						// placeholders, which are replaced for each unfactured document that is
						// found.
						String strdoc = Lang.traduci("Documento (")+"#"+"tesdoc_code"+"#)"+" #"+"tesdoc_date"+
								"#"+Lang.traduci(" numero ")+"#"+"tesdoc_num"+"# "+
								Lang.traduci("non fatturato!")+"\n\n"+
								Lang.traduci("Si desidera proseguire comunque?");
						ResultSetMetaData rsmd = pop_flussi.rs_dati.getMetaData();
						String currkey = Globs.DEF_STRING;
						String nextkey = Globs.DEF_STRING;
						boolean block = false;
						boolean changedoc = false;
						// Fresh per run, so no VAT totals carry over from an earlier export.
						CR_ACCALIQ = new MyHashMap();
						while(!pop_flussi.rs_dati.isAfterLast()) {
							
							// Cancel is honoured between rows, so a partly written file is handed
							// to end_doc with RET_CANCEL.
							if (baseform.progress.isCancel()) {
								return Globs.RET_CANCEL;
							}
							
							baseform.progress.setval(pop_flussi.rs_dati.getRow());
							// Integer percentage. For example, row 25 of 200 shows "12 %", since
							// 2500/200 is 12.5, truncated.
							setMessage(0, 
									   String.valueOf(pop_flussi.rs_dati.getRow() * 100 / totrecords)+" %");
							setMessage(1, 
									   "Elaborazione Record "+pop_flussi.rs_dati.getRow()+" di "+totrecords);
							
							//controllo abilitazione documento
							block = false;
							// block marks a line that must not be exported. The loop still passes
							// through it, so a blocked last line of a document triggers that
							// document's summaries.
							if (abildocs_doc != null) {
								if (!Abildocs.checkDocAut(context, pop_flussi.rs_dati.getString("tesdoc_code"),
										abildocs_doc, null, false)) {
									block = true;
								}
							}
							
							//controllo abilitazione tipo pagamento
							if (GlobsMag.check_block_pag(conn, 
													  pop_flussi.rs_dati.getString("tesdoc_codpag"),
													  cmb_vett.get("docpagtype"), 
													  txt_vett.get("docpaginiz"),
													  txt_vett.get("docpagfine"))) {
								// Payment codes outside the docpagtype combo or the docpag range
								// block the line.
								block = true;
							}
							//tipo movimento
							if (cmb_vett.get("typemov").getSelectedIndex() == 1) {
								// "Righe Articoli" keeps only lines with movmag_typemov 0.
								if (pop_flussi.rs_dati.getInt("movmag_typemov") != 0) {
									block = true;
								}
							}
							else if (cmb_vett.get("typemov").getSelectedIndex() == 2) {
								// "Righe Articoli e Estemporanei" drops only lines with
								// movmag_typemov 1.
								if (pop_flussi.rs_dati.getInt("movmag_typemov") == 1) {
									block = true;
								}
							}
							
							//specie animale e codice capo o lotto
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
								// Reset for each line so a line without anacap data does not
								// inherit the previous animal's values.
								SPECIEDESC = Globs.DEF_STRING;
								CODCAPOLOTMAC = Globs.DEF_STRING;
								if (pop_flussi.rs_dati.getString("anacap_specie") != null) {
									// Any species not listed below stays "Altro". A lot code, if
									// present, is the default identifier, and bovines replace it
									// with the animal code.
									SPECIEDESC = "Altro";
									if (pop_flussi.rs_dati.getString("anacap_lotmac") != null) {
										CODCAPOLOTMAC = pop_flussi.rs_dati.getString("anacap_lotmac");
									}
									// If reading the GlobsMac constants throws
									// NoClassDefFoundError, the error is ignored and the species
									// description stays as set so far.
									try {
										if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
											SPECIEDESC = "BOVINO";
											if (pop_flussi.rs_dati.getString("anacap_codcapo") != null) {
												CODCAPOLOTMAC = pop_flussi.rs_dati.getString("anacap_codcapo");
											}
										}
										else if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_SUI)) {
											SPECIEDESC = "SUINO";
										}
										else if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_OVI)) {
											SPECIEDESC = "OVINO";
										}
										else if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_CAP)) {
											SPECIEDESC = "CAPRINO";
										}
										else if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_AVI)) {
											SPECIEDESC = "AVICOLO";
										}
										else if (pop_flussi.rs_dati.getString("anacap_specie").equalsIgnoreCase(GlobsMac.SPEC_EQU)) {
											SPECIEDESC = "EQUINO";
										}
									} catch (NoClassDefFoundError e) {
										
									}
								}
							}
							
							QTAGRAMMI = Globs.DEF_DOUBLE;
							// A NULL quantity leaves QTAGRAMMI at its default. getString is used
							// for the NULL test because getDouble would return 0.
							if (pop_flussi.rs_dati.getString("movmag_quantita") != null) {
								QTAGRAMMI = pop_flussi.rs_dati.getDouble("movmag_quantita") * 1000;
							}
							
							CC_QTAOMAGGIO = Globs.DEF_DOUBLE; // zero di default!
							// A free-gift line reports its whole quantity as gift quantity. Other
							// lines stay at the default of zero.
							if (pop_flussi.rs_dati.getString("movmag_quantita") != null) {
								if (pop_flussi.rs_dati.getBoolean("movmag_omaggio")) {
									CC_QTAOMAGGIO = pop_flussi.rs_dati.getDouble("movmag_quantita");
								}
							}
							
							//eventuale intestazione colonne csv
							if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv) {
								// CSV header on the first row only, when the flow asks for it.
								// Columns 1 to count-1 are written, so the last column is left
								// out. For example, with 5 columns, names 1 to 4 are written with
								// separators after 1, 2 and 3.
								for(int x = 1; x < rsmd.getColumnCount(); ++x) {
									if (rsmd.getColumnName(x) != null) {
										pop_flussi.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount()-1) {
										pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
									}
								}
								pop_flussi.add_rigafile();
							}							
							
							if (pop_flussi.rs_dati.getInt("movmag_riga") == 1) {
								if (chk_vett.get("checkdocfatt").isSelected()) {
									// Document types 4, 7 and 8 are exempt from the unfactured
									// warning. Other types with no generated-document code ask
									// whether to go on.
									if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") != 4 &&
											pop_flussi.rs_dati.getInt("tabdoc_typedoc") != 7 &&
											pop_flussi.rs_dati.getInt("tabdoc_typedoc") != 8) {
										if (pop_flussi.rs_dati.getString("tesdoc_gendoccode").isEmpty()) {
											String tmp_strdoc = strdoc;
											tmp_strdoc = tmp_strdoc.replace("#tesdoc_code#", pop_flussi.rs_dati.getString("tesdoc_code"));
											tmp_strdoc = tmp_strdoc.replace("#tesdoc_date#", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, pop_flussi.rs_dati.getString("tesdoc_date")));
											tmp_strdoc = tmp_strdoc.replace("#tesdoc_num#", pop_flussi.rs_dati.getString("tesdoc_num"));
											Object[] opt = {"    Si    ", "    No    "};
											int retmsg = Globs.optbox(context, "Attenzione", tmp_strdoc, 
													JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, 
													opt, opt[0]);
											// Answering No stops the whole export with RET_CANCEL,
											// not just this document.
											if (retmsg != 0) {
												return Globs.RET_CANCEL;
											}
										}
									}									
								}
								CC_DOCPROGR++;
								// Header document type: "INVOIC" by default, "NOTACC" for
								// tabdoc_typedoc 7, "NOTADD" for 8.
								CT_TYPEDOC = "INVOIC";
								if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 7) {
									CT_TYPEDOC = "NOTACC";
								}
								else if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 8) {
									CT_TYPEDOC = "NOTADD";
								}
								// The header section is written only if the flow defines it.
								// setta_flussi loads its values from the current row first.
								if (flussi_ct != null) {
									setta_flussi(flussi_ct);
									pop_flussi.scrivi_ciclici(flussi_ct);
									pop_flussi.add_rigafile();									
								}
							}
							
							changedoc = false;
							
							currkey = Globs.DEF_STRING;
							nextkey = Globs.DEF_STRING;
							// A document is identified by code, date, number, group, subject type
							// and subject code, concatenated. The next row's key is compared
							// ignoring case.
							currkey = pop_flussi.rs_dati.getString("tesdoc_code")+
										  pop_flussi.rs_dati.getString("tesdoc_date")+
										  pop_flussi.rs_dati.getString("tesdoc_num")+
										  pop_flussi.rs_dati.getString("tesdoc_group")+
										  pop_flussi.rs_dati.getString("tesdoc_typesogg")+
										  pop_flussi.rs_dati.getString("tesdoc_cliforcode");
							// Looks one row ahead and steps back with previous, so the cursor is
							// on the current row again for the field reads below.
							if (pop_flussi.rs_dati.next()) {
								nextkey = pop_flussi.rs_dati.getString("tesdoc_code")+
											  pop_flussi.rs_dati.getString("tesdoc_date")+
											  pop_flussi.rs_dati.getString("tesdoc_num")+
											  pop_flussi.rs_dati.getString("tesdoc_group")+
											  pop_flussi.rs_dati.getString("tesdoc_typesogg")+
											  pop_flussi.rs_dati.getString("tesdoc_cliforcode");
								pop_flussi.rs_dati.previous();
								if (!currkey.equalsIgnoreCase(nextkey)) { //doc successivo diverso dal corrente
									changedoc = true;
								}
							}
							else {//ultima riga documento
								// On the last row next() leaves the cursor after the last row, and
								// previous() brings it back. The last row always closes a
								// document.
								pop_flussi.rs_dati.previous();
								changedoc = true;
							}
							
							if (block) {
								// A blocked line that ends a document still writes that document's
								// VAT summary and footer, built from the lines exported before it.
								if (changedoc) { //scrivo riepiloghi
									scriviRiep();
								}
								// Blocked lines skip every line computation, so they add nothing
								// to the VAT accumulator or CF_TOTRIGHE1.
								pop_flussi.rs_dati.next();
								continue;
							}
							
							// Line movement code: "0" normal, "K" for a free gift or a 100% first
							// discount, "R" for a negative quantity. "R" is tested last, so it
							// wins over "K".
							CC_TYPEMOV = "0"; // -> normale
							if (pop_flussi.rs_dati.getBoolean("movmag_omaggio") || 
									pop_flussi.rs_dati.getDouble("movmag_sconto_1") == 100d) {
								CC_TYPEMOV = "K";
							}
							if (pop_flussi.rs_dati.getDouble("movmag_quantita") < Globs.DEF_DOUBLE) {
								CC_TYPEMOV = "R";
							}
							
							// Unit net price: the net amount divided by the quantity when the
							// quantity is not zero. For example, 30.00 over 4 gives 7.5. Otherwise
							// movmag_preznettiva is used, which avoids dividing by zero.
							CC_PREZNETSCO = pop_flussi.rs_dati.getDouble("movmag_preznettiva");
							if (pop_flussi.rs_dati.getDouble("movmag_quantita") != Globs.DEF_DOUBLE) {
								CC_PREZNETSCO = pop_flussi.rs_dati.getDouble("movmag_imponettiva") / 
													 pop_flussi.rs_dati.getDouble("movmag_quantita");
							}		
								
							// Cession code: "1" by default, "2" for document type 7, "4" for a
							// free gift or a 100% first discount. The gift test comes last and
							// wins.
							CC_TYPECESS_MD = "1";
							if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 7) {
								CC_TYPECESS_MD = "2";
							}
							if (pop_flussi.rs_dati.getBoolean("movmag_omaggio") || 
									pop_flussi.rs_dati.getDouble("movmag_sconto_1") == 100d) {
								CC_TYPECESS_MD = "4";
							}
							CC_ALIQIVAPERC = pop_flussi.rs_dati.getDouble("tabiva_percaliq");
							
							CF_TOTRIGHE1 += pop_flussi.rs_dati.getDouble("movmag_imponettiva");
							try {
								// Line tax is gross minus net, rounded to the accounting decimals.
								// For example, 12.20 minus 10.00 gives 2.20.
								CC_IMPIVA = Globs.DoubleRound(pop_flussi.rs_dati.getDouble("movmag_impolordiva") - 
										 					  pop_flussi.rs_dati.getDouble("movmag_imponettiva"), 
										          			  Main.gv.decconto);
								// Rate type "S", or "X" for tabiva_typealiq 3, or "G" for 1. With
								// no VAT code the value from the previous line is kept.
								if (pop_flussi.rs_dati.getString("tabiva_code") != null) {
									CC_TYPEALIQ = "S";
									if (pop_flussi.rs_dati.getInt("tabiva_typealiq") == 3) {
										CC_TYPEALIQ = "X";
									}
									else if (pop_flussi.rs_dati.getInt("tabiva_typealiq") == 1) {
										CC_TYPEALIQ = "G";
									}
								}
								
								// Cession type: "L01" by default. Type 7 gives "L07", or "L02"
								// when tesdoc_descdes_2 holds a '#'. A free-gift line always ends
								// with "L03".
								CC_TYPECESS = "L01";
								if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 7) {
									CC_TYPECESS = "L07";
									if (!pop_flussi.rs_dati.getString("tesdoc_descdes_2").isEmpty()) {
										if (pop_flussi.rs_dati.getString("tesdoc_descdes_2").contains("#")) {
											CC_TYPECESS = "L02";
										}
									}
								}
								if (pop_flussi.rs_dati.getBoolean("movmag_omaggio")) {
									CC_TYPECESS = "L03"; //CESSIONE IN OMAGGIO
								}
								
								// Adds the line to its VAT code's totals. For example, two lines
								// under code "A" of 10.00/2.20 and 5.00/1.10 leave {15.00, 3.30}.
								double[] vett_accaliq = ((double[])CR_ACCALIQ.get(pop_flussi.rs_dati.getString("tabiva_code")));
								if (vett_accaliq == null) {
									vett_accaliq = new double[2];
								}
								else {
									vett_accaliq = ((double[])CR_ACCALIQ.get(pop_flussi.rs_dati.getString("tabiva_code")));
								}
								vett_accaliq[0] += pop_flussi.rs_dati.getDouble("movmag_imponettiva");
								vett_accaliq[1] += CC_IMPIVA;
								// The array is stored back so a code seen for the first time
								// enters the map.
								CR_ACCALIQ.put(pop_flussi.rs_dati.getString("tabiva_code"), vett_accaliq);	
							} catch(SQLException e){}
							
							//=========================================================================== CC
							if (flussi_cc != null) {
								// Reference record, built only for document type 7 whose reference
								// code differs from its own code. It is a 305-character
								// space-padded string: "RFN" at 0-3, "IV" at 3-6, reference number
								// at 6-41 and reference date as yyyyMMdd at 41-49.
								CC_RFN = Globs.DEF_STRING;								
								if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 7) {
									if (!pop_flussi.rs_dati.getString("tesdoc_rifdoccode").isEmpty()) {
										if (!pop_flussi.rs_dati.getString("tesdoc_rifdoccode").
												equalsIgnoreCase(pop_flussi.rs_dati.getString("tesdoc_code"))) {
											StringBuilder sb = new StringBuilder();
											for (int x = 0; x < 305; ++x) {
												sb.append(" ");
											}
											//RFN reference number
											sb.replace(0, 3, "RFN");
											sb.replace(3, 6, Globs.justifyStr("IV", ' ', 3, 2));
											sb.replace(6, 41, Globs.justifyStr(pop_flussi.rs_dati.getString("tesdoc_rifdocnum"), ' ', 35, 2));
											sb.replace(41, 49, Popup_Flussi.setformat(pop_flussi.rs_dati.getString("tesdoc_rifdocdate"), 
													2, "yyyyMMdd", "", false));										
											// Cleared for every line at the start of this block,
											// so a line without a reference writes an empty value.
											CC_RFN = sb.toString();
										}
									}
								}
								
								// Name-and-address record, built when the header has a destination
								// code. It is 305 space-padded characters: "NAD" at 0-3,
								// varind_fax_2 at 3-20, "92" at 20-23, then name, address, town,
								// province, postcode and nation. DDT number and date follow at
								// 219-262, and order number and date at 262-305.
								CC_NAD = Globs.DEF_STRING;
								if (!pop_flussi.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
									StringBuilder sb = new StringBuilder();
									for (int x = 0; x < 305; ++x) {
										sb.append(" ");
									}
									//Name and address
									sb.replace(0, 3, "NAD");
									sb.replace(3, 20, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_fax_2"), ' ', 17, 2));
									sb.replace(20, 23, Globs.justifyStr("92", ' ', 3, 2));
									sb.replace(23, 93, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragsoc"), ' ', 70, 2)); //RAGSOC
									sb.replace(93, 163, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragind"), ' ', 70, 2)); //RAGIND
									sb.replace(163, 198, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragcom"), ' ', 35, 2)); //RAGCOM
									sb.replace(198, 207, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragprv"), ' ', 9, 2)); //RAGPRV
									sb.replace(207, 216, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragcap"), ' ', 9, 2)); //RAGCAP
									sb.replace(216, 219, Globs.justifyStr(pop_flussi.rs_dati.getString("varind_ragnaz"), ' ', 3, 2)); //RAGNAZ
									
									//riferimenti
									String ddt_dat = Globs.DEF_STRING;
									String ddt_num = Globs.DEF_STRING;
									String ord_dat = Globs.DEF_STRING;
									String ord_num = Globs.DEF_STRING;
									
									//se nota caricamento dati ddt da tesdoc_descdes_2
									if (pop_flussi.rs_dati.getInt("tabdoc_typedoc") == 7) {
										// For type 7, tesdoc_descdes_2 holds "date#number". For
										// example, "D#N" gives DDT date D converted with DATE_DBS
										// and number N. The negative split limit keeps trailing
										// empty parts, and fewer than two parts leave both empty.
										String[] tmpvett = pop_flussi.rs_dati.getString("tesdoc_descdes_2").split("#", -2);
										if (tmpvett != null) {
											if (tmpvett.length > 1) {
												ddt_dat = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, tmpvett[0]);
												ddt_num = tmpvett[1];
											}
										}
									}
									//non e una nota: cerco riferimenti ordine e DDT
									else {
										//cerco ordine
										if (!pop_flussi.rs_dati.getString("movmag_codedocorder").isEmpty()) {
											// A line linked to an order looks up the order header
											// with the line's subject and order key. Its reference
											// key is used as order data only when it is non-empty
											// and differs from the order's own key.
											String query = "SELECT * FROM tesdoc WHERE tesdoc_typesogg = ? AND "+	
													"tesdoc_cliforcode = ? AND "+
													"tesdoc_code = ? AND "+
													"tesdoc_date = ? AND "+
													"tesdoc_num = ? AND "+
													"tesdoc_group = ?";
											ResultSet tmprs = selectRecord(query, 
													pop_flussi.rs_dati.getInt("movmag_typesogg"),
													pop_flussi.rs_dati.getInt("movmag_cliforcode"),
													pop_flussi.rs_dati.getString("movmag_codedocorder"),
													pop_flussi.rs_dati.getString("movmag_dtdocorder"),
													pop_flussi.rs_dati.getInt("movmag_numdocorder"),
													pop_flussi.rs_dati.getString("movmag_groupdocorder"));
											if (tmprs != null) {
												String key_cod = tmprs.getString("tesdoc_code")+tmprs.getString("tesdoc_date")+
														tmprs.getString("tesdoc_num")+tmprs.getString("tesdoc_group");
												String key_rif = tmprs.getString("tesdoc_rifdoccode")+tmprs.getString("tesdoc_rifdocdate")+
														tmprs.getString("tesdoc_rifdocnum")+tmprs.getString("tesdoc_rifdocgroup");
												// The order date is taken from tesdoc_rifdocdate and
												// the order number from tesdoc_rifdocgroup of that
												// header.
												if (!key_rif.isEmpty() && !key_rif.equalsIgnoreCase(key_cod)) {
													ord_dat = tmprs.getString("tesdoc_rifdocdate");
													ord_num = tmprs.getString("tesdoc_rifdocgroup");
												}
												tmprs.close();
											}
										}
										//cerco origine
										else if (!pop_flussi.rs_dati.getString("movmag_origdoccode").isEmpty()) {
											// A line with an origin document takes the origin's
											// tabdoc_typedoc. It stays -1 when the code has no
											// tabdoc record, and then no reference is filled.
											int typedoc = -1;
											ResultSet tabdoc = Tabdoc.findrecord(conn, 
													  							 pop_flussi.rs_dati.getString("movmag_origdoccode"));
											if (tabdoc != null) {
												typedoc = tabdoc.getInt("tabdoc_typedoc");
												tabdoc.close();
											}
											// Origin types 2 and 3 give the DDT date and group
											// from the line. The origin line is then read to
											// follow its own order link to an order header.
											if (typedoc == 2 || typedoc == 3) {
												ddt_dat = pop_flussi.rs_dati.getString("movmag_origdocdate");
												ddt_num = pop_flussi.rs_dati.getString("movmag_origdocgroup");
												String query = "SELECT * FROM movmag WHERE movmag_typesogg = ? AND "+	
														"movmag_cliforcode = ? AND "+
														"movmag_code = ? AND "+
														"movmag_date = ? AND "+
														"movmag_num = ? AND "+
														"movmag_group = ? AND "+
														"movmag_riga = ?";
												ResultSet tmpddt = selectRecord(query, 
														pop_flussi.rs_dati.getInt("movmag_typesogg"),
														pop_flussi.rs_dati.getInt("movmag_cliforcode"),
														pop_flussi.rs_dati.getString("movmag_origdoccode"),
														pop_flussi.rs_dati.getString("movmag_origdocdate"),
														pop_flussi.rs_dati.getInt("movmag_origdocnum"),
														pop_flussi.rs_dati.getString("movmag_origdocgroup"),
														pop_flussi.rs_dati.getInt("movmag_origdocriga"));
												if (tmpddt != null) {
													if (!tmpddt.getString("movmag_codedocorder").isEmpty()) {
														query = "SELECT * FROM tesdoc WHERE tesdoc_typesogg = ? AND "+	
																"tesdoc_cliforcode = ? AND "+
																"tesdoc_code = ? AND "+
																"tesdoc_date = ? AND "+
																"tesdoc_num = ? AND "+
																"tesdoc_group = ?";
														ResultSet tmpord = selectRecord(query, 
																tmpddt.getInt("movmag_typesogg"),
																tmpddt.getInt("movmag_cliforcode"),
																tmpddt.getString("movmag_codedocorder"),
																tmpddt.getString("movmag_dtdocorder"),
																tmpddt.getInt("movmag_numdocorder"),
																tmpddt.getString("movmag_groupdocorder"));
														if (tmpord != null) {
															String key_cod = tmpord.getString("tesdoc_code")+tmpord.getString("tesdoc_date")+
																	tmpord.getString("tesdoc_num")+tmpord.getString("tesdoc_group");
															String key_rif = tmpord.getString("tesdoc_rifdoccode")+tmpord.getString("tesdoc_rifdocdate")+
																	tmpord.getString("tesdoc_rifdocnum")+tmpord.getString("tesdoc_rifdocgroup");
															if (!key_rif.isEmpty() && !key_rif.equalsIgnoreCase(key_cod)) {
																ord_dat = tmpord.getString("tesdoc_rifdocdate");
																ord_num = tmpord.getString("tesdoc_rifdocgroup");
															}
															tmpord.close();
														}
													}
													tmpddt.close();
												}
											}
											else if (typedoc == 1) {
												// Origin type 1 is itself checked as the order: its
												// header's reference key gives the order date and
												// number.
												query = "SELECT * FROM tesdoc WHERE tesdoc_typesogg = ? AND "+	
														"tesdoc_cliforcode = ? AND "+
														"tesdoc_code = ? AND "+
														"tesdoc_date = ? AND "+
														"tesdoc_num = ? AND "+
														"tesdoc_group = ?";
												ResultSet tmpord = selectRecord(query, 
														pop_flussi.rs_dati.getInt("movmag_typesogg"),
														pop_flussi.rs_dati.getInt("movmag_cliforcode"),
														pop_flussi.rs_dati.getString("movmag_origdoccode"),
														pop_flussi.rs_dati.getString("movmag_origdocdate"),
														pop_flussi.rs_dati.getInt("movmag_origdocnum"),
														pop_flussi.rs_dati.getString("movmag_origdocgroup"));
												if (tmpord != null) {
													String key_cod = tmpord.getString("tesdoc_code")+tmpord.getString("tesdoc_date")+
															tmpord.getString("tesdoc_num")+tmpord.getString("tesdoc_group");
													String key_rif = tmpord.getString("tesdoc_rifdoccode")+tmpord.getString("tesdoc_rifdocdate")+
															tmpord.getString("tesdoc_rifdocnum")+tmpord.getString("tesdoc_rifdocgroup");
													if (!key_rif.isEmpty() && !key_rif.equalsIgnoreCase(key_cod)) {
														ord_dat = tmpord.getString("tesdoc_rifdocdate");
														ord_num = tmpord.getString("tesdoc_rifdocgroup");
													}
													tmpord.close();
												}												
											}
										}
									}
									// DDT and order parts are written only when a number was
									// found. The date comes out as yyyyMMdd through
									// Popup_Flussi.setformat.
									if (!Globs.checkNullEmpty(ddt_num)) {
										sb.replace(219, 254, Globs.justifyStr(ddt_num, ' ', 35, 2));
										sb.replace(254, 262, Popup_Flussi.setformat(ddt_dat, 2, 
												"yyyyMMdd", "", false));
									}
									if (!Globs.checkNullEmpty(ord_num)) {
										sb.replace(262, 297, Globs.justifyStr(ord_num, ' ', 35, 2));
										sb.replace(297, 305, Popup_Flussi.setformat(ord_dat, 2, 
												"yyyyMMdd", "", false));
									}
									CC_NAD = sb.toString();
								}
								// Cleared before the line record is written, so that record does
								// not carry the previous line's discount record.
								CC_ALD = Globs.DEF_STRING;
								
								// Writes the main line record, with setta_flussi loading this
								// row's values into the section first.
								setta_flussi(flussi_cc);
								pop_flussi.scrivi_ciclici(flussi_cc);
								pop_flussi.add_rigafile();

								//=================================================================================ALD - sconti
								for (int numsco = 1; numsco <= 4; ++numsco) {
									// One discount record for each of movmag_sconto_1 to
									// movmag_sconto_4 that is non-zero. CC_ALD is reset for each
									// one.
									CC_ALD = Globs.DEF_STRING;
									if (pop_flussi.rs_dati.getDouble("movmag_sconto_"+numsco) != Globs.DEF_DOUBLE) {
										StringBuilder sb = new StringBuilder();
										for (int x = 0; x < 77; ++x) {
											sb.append(" ");
										}
										//ALD Allowance detail
										sb.replace(0, 3, "ALD");
										// A 77-character record: "ALD", then "C" for a negative
										// discount or "A" for a positive one. The absolute
										// percentage goes at 66-74 in "000.0000" format. For
										// example, -5 gives "C" with 5 formatted there.
										if (pop_flussi.rs_dati.getDouble("movmag_sconto_"+numsco) < 0d) {
											sb.replace(3, 4, "C");
										} else { //positivo
											sb.replace(3, 4, "A");
										}
										sb.replace(66, 74, Popup_Flussi.setformat(String.valueOf(Math.abs(pop_flussi.rs_dati.getDouble("movmag_sconto_"+numsco))), 1, 
																			                 "000.0000", "", false));
										CC_ALD = sb.toString();
									
										// The same line section is reloaded so CC_ALD now holds
										// the discount record, then written with the extra
										// argument 4.
										setta_flussi(flussi_cc);
										pop_flussi.scrivi_ciclici(flussi_cc, 4);
									}
								}							
							}
							//=================================================================================== FINE CORPO
							
							if (changedoc) {
								// The last line of a document writes its VAT summary records and
								// footer.
								scriviRiep();
							}
							
							// Moves to the next row. After the last row isAfterLast ends the loop.
							pop_flussi.rs_dati.next();
						}
						
						// rigapos 2 asks for the closing fixed section. A line is added only if
						// scrivi_fissi reports it wrote something.
						pop_flussi.rigapos = 2;						
						setta_flussi(flussi_ff);
						boolean checkfine = pop_flussi.scrivi_fissi();
						if (checkfine) {
							pop_flussi.add_rigafile();
						}
						pop_flussi.rigapos = null;
					}
					catch (SQLException e) {	
						// SQL and IO errors show the error and end the task with RET_ERROR. The
						// partly written file goes to end_doc in done.
						Globs.gest_errore(context, e, true, true);
						return Globs.RET_ERROR;
					} catch (IOException e) {
						Globs.gest_errore(context, e, true, true);
						return Globs.RET_ERROR;
					} catch (InterruptedException e) {
						// An interrupted join counts as a cancellation.
						Globs.gest_errore(context, e, true, false);
						return Globs.RET_CANCEL;
					}
					
					return ret;
				}
				
				/**
				 * Runs a parameterised query. Parameters are bound in order from index 1, and the
				 * cursor is scroll-insensitive. It returns the set positioned on its first row, or
				 * null after closing both set and statement when nothing matched. The caller
				 * closes a returned set.
				 */
				private ResultSet selectRecord(String sql, Object... params) throws SQLException {
					PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, 
																 ResultSet.CONCUR_READ_ONLY);
					for (int i = 0; i < params.length; ++i) {
						ps.setObject(i + 1, params[i]);
					}
					ResultSet rs = ps.executeQuery();
					if (!rs.first()) {
						rs.close();
						ps.close();
						return null;
					}
					return rs;
				}
				
				/**
				 * Writes the per-document summaries. Each VAT code in CR_ACCALIQ that exists in
				 * Tabiva gives one 99-character record: "IVA", "VAT", description 6-41, rate type
				 * 41-44, rate 44-51, imponibile 51-67 and tax 67-83. The footer section follows if
				 * it is defined. Both read the header values of the current row.
				 */
				private void scriviRiep() throws SQLException {
					if (flussi_cr != null) {
						if (!CR_ACCALIQ.isEmpty()) {
							//chiave: codice iva, valore: imponibile e imposta
							for(Map.Entry<String, Object> entry : CR_ACCALIQ.entrySet()) {
								CR_TOTALIQ = Globs.DEF_STRING;
								ResultSet tabiva = Tabiva.findrecord(conn, entry.getKey());
								if (tabiva != null) {
									StringBuilder sb = new StringBuilder();
									for (int x = 0; x < 99; ++x) {
										sb.append(" ");
									}
									//riepilogo iva
									sb.replace(0, 3, "IVA");
									sb.replace(3, 6, "VAT");
									sb.replace(6, 41, Globs.justifyStr(tabiva.getString("tabiva_descript"), ' ', 35, 2));
									// Summary rate type: "S", "X" for tabiva_typealiq 3, "G" for
									// 1, "SPL" for 5.
									String TMP_TYPEALIQ = "S";
									if (tabiva.getInt("tabiva_typealiq") == 3) {
										TMP_TYPEALIQ = "X";
									} else if (tabiva.getInt("tabiva_typealiq") == 1) {
										TMP_TYPEALIQ = "G";
									} else if (tabiva.getInt("tabiva_typealiq") == 5) {
										TMP_TYPEALIQ = "SPL";
									}
									sb.replace(41, 44, Globs.justifyStr(TMP_TYPEALIQ, ' ', 3, 2));
									sb.replace(44, 51, Popup_Flussi.setformat(tabiva.getString("tabiva_percaliq"), 1, 
											"000.0000", "", false));									
									double[] vett_accaliq = ((double[])entry.getValue());
									if (vett_accaliq == null) {
										vett_accaliq = new double[2];
									}
									// Amounts are rounded to decconto and formatted with a sign
									// and twelve integer digits. For example, 15.0 is written with
									// a leading "+" and zero-padded.
									sb.replace(51, 67, Popup_Flussi.setformat(String.valueOf(Globs.DoubleRound(Double.valueOf(vett_accaliq[0]), Main.gv.decconto.intValue())), 1, 
											"+000000000000.000;-#", "", false));
									sb.replace(67, 83, Popup_Flussi.setformat(String.valueOf(Globs.DoubleRound(Double.valueOf(vett_accaliq[1]), Main.gv.decconto.intValue())), 1, 
											"+000000000000.000;-#", "", false));
									
									tabiva.close();
									CR_TOTALIQ = sb.toString();									
									setta_flussi(flussi_cr);
									pop_flussi.scrivi_ciclici(flussi_cr);
									pop_flussi.add_rigafile(99);
								}								
							}	
							// The accumulator is cleared only inside the flussi_cr branch, after
							// all its codes are written.
							CR_ACCALIQ.clear();
						}
					}
					if (flussi_cf != null) {
						// Footer imponibile is the header's document total minus its tax. For
						// example, 122.00 minus 22.00 gives 100.00.
						CF_IMPONIB1 = Globs.DoubleRound(pop_flussi.rs_dati.getDouble("tesdoc_impdoc") - 
															  pop_flussi.rs_dati.getDouble("tesdoc_impiva"), 
															  Main.gv.decconto);
						CF_TOTRIGHE1 = Globs.DoubleRound(CF_TOTRIGHE1, Main.gv.decconto);
						setta_flussi(flussi_cf);
						pop_flussi.scrivi_ciclici(flussi_cf);
						pop_flussi.add_rigafile();
						// Reset after writing so the next document's line sum starts from zero.
						CF_TOTRIGHE1 = Globs.DEF_DOUBLE;
					}
				}
			
				/**
				 * Runs on the event thread after doInBackground. It closes the progress dialog and
				 * hands the result code to end_doc. Errors inside the worker arrive as
				 * ExecutionException and are reported as RET_ERROR, and a cancelled or interrupted
				 * get counts as RET_CANCEL.
				 */
				@Override
				protected void done() {
					
					baseform.progress.finish();					
					
					try {
						pop_flussi.end_doc((String) get());
					} catch (ExecutionException e) {
						pop_flussi.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context, e, true, false);
					} catch (CancellationException e) {
						pop_flussi.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					} catch (InterruptedException e) {
						pop_flussi.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					}
				}

				/**
				 * Modes 0 to 2 set the matching message slot of the progress dialog, mode 3 closes
				 * it, and other modes are ignored.
				 */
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

					default:
						break;
					}
				}
				
				//carica i valori dei campi del flusso
				public void setta_flussi(ResultSet rs_flussi) {
								
					// A section that is not defined is skipped, so callers need not check for
					// null.
					if (rs_flussi == null) {
						return;
					}
					try {
						String param = Globs.DEF_STRING;
						String valore = Globs.DEF_STRING;
						// Both value maps are emptied first, so values from the last section do
						// not leak into this one.
						pop_flussi.vettdf.clear();
						pop_flussi.vettdc.clear();
						rs_flussi.first();
						while(!rs_flussi.isAfterLast()) {

							param = Globs.DEF_STRING;
							valore = Globs.DEF_STRING;
							// Only definitions with flussi_object 1 or 2 carry values. Object 2 is
							// a computed value named by flussi_param, and object 1 is a column of
							// the current data row.
							if (rs_flussi.getInt("flussi_object") >= 1 && 
									rs_flussi.getInt("flussi_object") <= 2) {
								
								param = rs_flussi.getString("flussi_param");
								if (rs_flussi.getInt("flussi_object") == 2) { //valori personali
									// Computed names are matched ignoring case. An unknown name
									// gives "".
									if (param.equalsIgnoreCase("DATECURR")) { // CURRDATE (CHAR)
										valore = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
									}
									else if (param.equalsIgnoreCase("CC_DOCPROGR")) {
										valore = String.valueOf(CC_DOCPROGR);
									}
									else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
										valore = String.valueOf(pop_flussi.rs_dati.getRow());				
									}
									else if (param.equalsIgnoreCase("SPECIEDESC")) { //Specie animale
										valore = SPECIEDESC;
									}
									else if (param.equalsIgnoreCase("CODCAPOLOTMAC")) { //Codice animale o lotto
										valore = CODCAPOLOTMAC;
									}
									else if (param.equalsIgnoreCase("QTAGRAMMI")) { //Quantita in Grammi
										valore = QTAGRAMMI.toString();
									}
									else if (param.equalsIgnoreCase("CC_TYPECESS_MD")) {
										valore = CC_TYPECESS_MD;
									}
									else if (param.equalsIgnoreCase("CC_ALIQIVAPERC")) {
										valore = String.valueOf(CC_ALIQIVAPERC);
									}
									else if (param.equalsIgnoreCase("CC_QTAOMAGGIO")) {
										valore = CC_QTAOMAGGIO.toString();
									}
									else if (param.equalsIgnoreCase("CT_TYPEDOC")) {
										valore = CT_TYPEDOC;
									}
									else if (param.equalsIgnoreCase("CC_TYPECESS")) {
										valore = CC_TYPECESS;
									}
									else if (param.equalsIgnoreCase("CC_TYPEALIQ")) {
										valore = CC_TYPEALIQ;
									}
									else if (param.equalsIgnoreCase("CC_IMPIVA")) {
										valore = String.valueOf(CC_IMPIVA);
									}
									else if (param.equalsIgnoreCase("CC_RFN")) { //REFERENCE NUMBER
										valore = CC_RFN;
									}
									else if (param.equalsIgnoreCase("CC_ALD")) {
										valore = CC_ALD;
									}
									else if (param.equalsIgnoreCase("CC_NAD")) { //NAD
										valore = CC_NAD;
									}
									else if (param.equalsIgnoreCase("CR_TOTALIQ")) {
										valore = CR_TOTALIQ;
									}
									else if (param.equalsIgnoreCase("CF_IMPONIB1")) {
										valore = String.valueOf(CF_IMPONIB1);
									}
									else if (param.equalsIgnoreCase("CF_TOTRIGHE1")) {
										valore = String.valueOf(CF_TOTRIGHE1);
									}
									else if (param.equalsIgnoreCase("CC_TYPEMOV")) {
										valore = CC_TYPEMOV;
									}
									else if (param.equalsIgnoreCase("CC_PREZNETSCO")) {
										valore = CC_PREZNETSCO.toString();
									}
								}
								else { //valori da campi dataset	
									// Dataset values go through ConvColumn.convIntValues, keyed by
									// column name, before they are written.
									valore = ConvColumn.convIntValues(param, pop_flussi.rs_dati.getString(param));
								}
								
								// flussi_type 0 fills the fixed-value map and any other type fills
								// the cyclic map.
								if (rs_flussi.getInt("flussi_type") == 0) {
									pop_flussi.vettdf.put(param, valore);
								}
								else { //cicliche
									pop_flussi.vettdc.put(param, valore);
								}
							}
							rs_flussi.next();
						}						
					}
					catch(SQLException e)	{
						Globs.gest_errore(context, e, true, false);
					}
				}
			}
			
	    	// execute is scheduled on the event thread and returns at once, so gen_telematico
	    	// reports true before the file exists.
	    	final MyTask taskprint = new MyTask();	    	

	    	SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
			    	taskprint.execute();
			    }
			});
			
			return true;
		}
		else {
			// A cancelled flow dialog closes the progress opened earlier and nothing is written.
			baseform.progress.finish();		
			return false;
		}
	}

	/**
	 * Exports the filtered documents through the Coordi layout selected on the toolbar. It
	 * validates, asks for confirmation (default No), prepares Print_Export for the given
	 * destination and its file, then schedules the worker and returns true. It returns false if
	 * validation, confirmation or export setup fails.
	 */
	@Override
	public Boolean stampa(String destin)
	{
		if (!checkDati()) return false;
		
		// conferma elaborazione
		Object[] opt = {"    Si    ", "    No    "};
		int retmsg = Globs.optbox(context, "Attenzione", "Si vuole procedere con l'elaborazione?\n",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		if (retmsg != 0) return false;
		
		// comincio l'elaborazione
		export = new Print_Export(null, context, gl);
		// settaGenerali loads the layout for the toolbar's coordi_code and the destination, and
		// settaFile prepares the output. Either failing stops before any task starts.
		if (!export.settaGenerali(this.baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		
		this.baseform.progress.init(0, 100, 0, true);
		
		// istanza task
		 class MyTask extends SwingWorker<Object, Object>
		 {
			 /**
			  * st is used by both the cancel handler and done, which closes it.
			  */
			 private Statement st = null;
			 private String query = "";
			 private String ret = Globs.RET_OK;
			 private String coordi_code;
			 
	         /**
	          * Named values for setta_dati. CC_VALUES is refilled for each layout row, CF_VALUES
	          * accumulates CF_TOTDOC, and setta_dati searches these maps in the order CT, CC, CR,
	          * CF.
	          */
	         private MyHashMap CT_VALUES;
	         private MyHashMap CC_VALUES;
	         private MyHashMap CR_VALUES;
	         private MyHashMap CF_VALUES;

			/**
			 * coordi_code is copied when the task is created, so a toolbar change during the run
			 * does not affect it.
			 */
			MyTask() 
			{
				this.coordi_code = baseform.getToolBar().coordi_code;
				
				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
			}
			/**
			 * Builds WHERE from the filters, or from the selected table rows, runs the Coordi
			 * query on a cancellable thread and writes the opening fixed section. It then writes
			 * one text, HTML or layout line per authorised row, followed by the summary, footer
			 * and closing fixed sections.
			 */
			@Override
			protected String doInBackground() 
			{
				try 
				{
					// setto where
					setta_filtri(null, false);
				
					ArrayList<Object> params = new ArrayList<Object>();
					// Without "Seleziona Tutti", the selected rows replace every filter, including
					// the launcher's fixed keys, with a parameterised match on their six key
					// fields.
					if (!chk_vett.get("allselect").isSelected())
					{
						String tmp_where = "";
						int[] rowsel = table.getSelectedRows();
						MyHashMap row = null;
						for (int x = 0; x < rowsel.length; x++)
						{		
							// Selected view indices are used directly as indices into VETT.
							row = table_model.VETT.get(rowsel[x]);
							if (row != null)
							{
								// Six placeholders per row. params receives six values per row in
								// the same order, so index i+1 lines up with the i-th placeholder.
								tmp_where  = 
										tmp_where + 
										" @AND " +
										"(" +
											"tesdoc_code" + " = ?" +
											" AND " +
											"tesdoc_date" + " = ?" +
											" AND " +
											"tesdoc_num" + " = ?" +
											" AND " +
											"tesdoc_group" + " = ?" +
											" AND " +
											"tesdoc_typesogg" + " = ?" +
											" AND " +
											"tesdoc_cliforcode" + " = ?" + 
										")";
								params.add(row.getString("tesdoc_code"));
								// The date is bound as the row's database date string, matching
								// the form used in the filters.
								params.add(String.valueOf(row.getDateDB("tesdoc_date")));
								params.add(row.getString("tesdoc_num"));
								params.add(row.getString("tesdoc_group"));
								params.add(row.getInt("tesdoc_typesogg"));
								params.add(row.getInt("tesdoc_cliforcode"));
							}
						}
						
						// None of the selected rows could be read, so there is nothing to export.
						if (tmp_where.isEmpty()) return Globs.RET_NODATA;
						tmp_where = tmp_where.concat(")");
						
						// Builds the OR group. For example, rows A and B give " @AND (A) @AND (B)"
						// plus ")". Every marker then becomes "OR", and the first "OR" becomes
						// "@AND (", giving " @AND ( (A) OR (B))", which ends as " WHERE ( (A) OR
						// (B))".
						tmp_where = tmp_where.replaceAll("@AND", "OR");
						tmp_where = tmp_where.replaceFirst("OR", "@AND (");
						
						// setto where
						WHERE = tmp_where;
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
					}

					// preparo colonne fisse
					ArrayList<String> fixcols = new ArrayList<String>();
					// "*" asks Coordi.getQuery for every column, and the writers below rely on
					// column positions from the metadata.
					fixcols.add("*");
					
					String groupby = Globs.DEF_STRING;
					// In lot mode one result row per line and lot number, using the same grouping
					// as the ascii export.
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
						groupby = "movmag_code" + "," + "movmag_date" + "," + 
									"movmag_num" + "," + "movmag_group" + "," + 
									"movmag_riga" + "," + "movmag_typesogg" + "," + 
									"movmag_cliforcode" + "," + "movmag_numlotto";

					String orderby = Globs.DEF_STRING;
					// The chosen ordering goes first. Documents then follow by date and number.
					if (!getOrderByCol().isEmpty()) orderby += getOrderByCol() + ",";
					
					orderby += "tesdoc_date" + " ASC," + "tesdoc_num" + " ASC"; 
			
					// preparo la query
					query = Coordi.getQuery(null, coordi_code, gl.applic,
											export.coordi_gg.getString("coordi_tablegen"), fixcols, null,
											WHERE, groupby, orderby);
// Prints the final SQL to standard output.
System.out.println(query);					
					setMessage(1, "Esecuzione Query...");
					
					// A plain statement when no row was selected, otherwise a prepared statement
					// with the row keys bound. Both are forward-only and read-only, and the loop
					// only moves forward.
					if (params.isEmpty())
						st = conn.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
					else
					{
						PreparedStatement ps = conn.prepareStatement(query, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
						for (int i = 0; i < params.size(); i++)
							ps.setObject(i + 1, params.get(i));
						st = ps;
					}
					// Integer.MIN_VALUE as fetch size, with a forward-only read-only statement, is
					// the setting MySQL's JDBC driver uses to stream rows instead of buffering the
					// whole result.
					st.setFetchSize(Integer.MIN_VALUE);

					// bottone annulla
				    ActionListener[] actionListeners = baseform.progress.btn_annulla.getActionListeners();
			    	// Removes handlers from earlier runs so only this run's confirm-and-cancel
			    	// handler is active.
			    	for (ActionListener act : actionListeners)
			    		baseform.progress.btn_annulla.removeActionListener(act);
					// After confirmation it removes itself, flags the cancel and cancels st. The
					// blocked query or the row loop then ends with RET_CANCEL.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() 
					{
						@Override
						public void actionPerformed(ActionEvent e) 
						{
							// se sto uscendo smetto di cliccare
							if (baseform.progress.isCancel()) return;
							
							// conferma interruzione
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
													JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);

							if (retmsg != 0) return;
							
							baseform.progress.btn_annulla.removeActionListener(this);

							baseform.progress.setCancel(true);
							try
							{
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// A prepared statement runs with its bound parameters, and a plain one runs
					// the query text. The worker waits on join, while the event thread can still
					// cancel.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run()
						{
							try {
								if (st instanceof PreparedStatement)
									export.rs_dati = ((PreparedStatement) st).executeQuery();
								else
									export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start(); 
					t.join();
					
	            	if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	            	
					if (export.rs_dati == null) return Globs.RET_NODATA;
					// next moves to the first row. An empty result returns RET_NODATA with nothing
					// written.
					if (!export.rs_dati.next()) return Globs.RET_NODATA;

					// Section numbers 3, 4 and 5 give the line, summary and footer definitions,
					// and 1 gives the fixed sections. The result of the section 2 lookup is not
					// kept.
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);

					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

					// The opening fixed section takes its dataset values from the first row.
					setta_dati(coordi_ff);
					export.scrivi_fissi();

					// The row total for progress comes from the totcount column of the first row,
					// not from a count made here.
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);
				
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();

					boolean check_write = false;
					
					// scorro i record uno ad uno
					while(!export.rs_dati.isAfterLast())
					{
		            	if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		            	
						// cur_row counts every row read, skipped ones included. For example, row
						// 50 of 200 shows "25 %".
						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						setMessage(2, String.valueOf((export.cur_row * 100)/export.tot_row) + " %");
						setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

						// controllo autorizzazione documento
						if (abildocs_doc != null && 
							!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false))
						{
							// Unauthorised documents are skipped before any writing and add
							// nothing to CF_TOTDOC.
							export.rs_dati.next();
							continue;
						}
						
						// controllo eventuale blocco pagamento
						if (GlobsMag.check_block_pag(conn,
													export.rs_dati.getString("tesdoc_codpag"),
													cmb_vett.get("docpagtype"),
													txt_vett.get("docpaginiz"),
													txt_vett.get("docpagfine")))
						{
							// Rows whose payment code is blocked by the docpag filters are skipped
							// as well.
							export.rs_dati.next();
							continue;
						}

						// Plain text export writes the row's columns 1 to count-1 with the
						// separator between them. The last column is left out, as in the header,
						// and each line is flushed.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
						{
							// se è la prima riga stampo adesso i nomi delle colonne
							if (export.cur_row == 1 && export.expcolcsv)
							{
								// Column names are written once, when the first row read is
								// processed and the layout asks for them.
								for (int x = 1; x < rsmd.getColumnCount(); x++)
								{
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount() - 1) // skip ultima colonna
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							
							for (int x = 1; x < rsmd.getColumnCount(); x++)
							{
								if (export.rs_dati.getString(x) != null) 
									export.linetext.write(export.rs_dati.getString(x));

								if (x != rsmd.getColumnCount() - 1) // skip ultima colonna
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
						{
							// se è la prima riga stampo adesso i nomi delle colonne
							if (export.cur_row == 1)
							{
								// The HTML export writes a header row of column names when cur_row
								// is 1, and a cell for every column except the last. A NULL value
								// becomes an empty cell.
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++)
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++)
							{
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						else
						{
							// Layout export: CC_DOCNUM and CC_DOCDESC are rebuilt for every row
							// from the header fields, then the line section is written if it is
							// defined.
							CC_VALUES.clear();
							CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("tesdoc_num"),
									  				    export.rs_dati.getString("tesdoc_group"),
				  										export.rs_dati.getInt("tesdoc_cliforcode")));
							CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(export.rs_dati.getString("tesdoc_code"),
									  									 export.rs_dati.getString("tesdoc_date"),
									  									 export.rs_dati.getInt("tesdoc_num"),
										  				    			 export.rs_dati.getString("tesdoc_group"),
									  									 export.rs_dati.getInt("tesdoc_cliforcode")));
											
							if (coordi_cc != null)
							{
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							
							// Set only when a layout line is written. Without one the task returns
							// RET_NODATA after the loop.
							check_write = true;
						}					

						// Running total of tesdoc_impdoc over every row that passes the checks,
						// exposed to the layout as CF_TOTDOC.
						CF_VALUES.put("CF_TOTDOC", CF_VALUES.getDouble("CF_TOTDOC") + 
												   export.rs_dati.getDouble("tesdoc_impdoc"));
						
						export.rs_dati.next();
					}

					// Summary and footer sections are written once after all rows, not per
					// document.
					if (coordi_cr != null)
					{
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					
					if (coordi_cf != null)
					{
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					
					if (!check_write) return Globs.RET_NODATA;
					
					// lastpage tells the export that this is the closing fixed section.
					export.lastpage = true;
					export.scrivi_fissi();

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

			@Override
			protected void done()
			{
				// The progress closes first. The statement is closed before get, so the connection
				// is released whatever the result.
				baseform.progress.finish();
				
				try {
					if (st != null) st.close();
					// get returns doInBackground's code, and end_doc finishes the output
					// accordingly. Worker exceptions become RET_ERROR, and a cancellation becomes
					// RET_CANCEL.
					String ret = (String) get();
					
					export.end_doc(ret);

				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (SQLException e) {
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
			 * Same modes as the ascii task: 0 to 2 set message slots and 3 closes the progress.
			 */
			public void setMessage(int mode, String str)
			{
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
			
			/**
			 * Loads one layout section's values into export.vettdf and export.vettdc. Definitions
			 * with coordi_object 2 resolve their name to computed values: blanks for the dates,
			 * the subject and agent labels, the row number, then the four value maps in order.
			 * Object 1 reads the named column from the current row. coordi_type 1 goes to the
			 * fixed map and any other type to the cyclic map.
			 */
			public void setta_dati(ResultSet rs_coordi)
			{
				try 
				{
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					
					// A section that is not defined is skipped.
					if (rs_coordi == null) return;
					
					// Rewinds the definition set, since it is reused for every row.
					rs_coordi.first();
					while(!rs_coordi.isAfterLast())
					{
						param = Globs.DEF_STRING;
						
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2)
						{
							param = rs_coordi.getString("coordi_param");
							
							if (rs_coordi.getInt("coordi_object") == 2)
							{
								if (param.equalsIgnoreCase("DATAINIZ"))
									valore = "";
								else if (param.equalsIgnoreCase("DATAFINE"))
									valore = "";
								else if (param.equalsIgnoreCase("CLIFOR_INIZ"))
									valore = lbl_clifor_iniz_des.getText();
								else if (param.equalsIgnoreCase("CLIFOR_FINE"))
									valore = lbl_clifor_fine_des.getText();
								else if (param.equalsIgnoreCase("AGENTE_INIZ"))
									valore = lbl_agenteiniz_des.getText();
								else if (param.equalsIgnoreCase("AGENTE_FINE"))
									valore = lbl_agentefine_des.getText();
								else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(export.rs_dati.getRow());
								else if (CT_VALUES.containsKey(param))
									valore = CT_VALUES.get(param).toString();
								else if (CC_VALUES.containsKey(param))
									valore = CC_VALUES.get(param).toString();
								else if (CR_VALUES.containsKey(param))
									valore = CR_VALUES.get(param).toString();
								else if (CF_VALUES.containsKey(param))
									valore = CF_VALUES.get(param).toString();
							}
							else
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));

							if (rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
						
						// vado alla riga successiva
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		 }
		 
		 // Runs the worker from the event thread. stampa returns true before the export ends, and
		 // the outcome reaches end_doc from done.
		 final MyTask taskprint = new MyTask();
		 SwingUtilities.invokeLater(new Runnable()
		 {
			 @Override
			 public void run() 
			 {
				 taskprint.execute();
			 }
		 });
	
		return true;
	}
		
	@Override
	public void initialize()
	{
		// Lis_Form builds the base frame and takes TBListener for the toolbar. Every panel below
		// hangs from its panel_corpo, panel_dati and panel_tabs.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
		// AGGIUNGE L' APPOSITA TOOLBAR PER L' EXPORT
		baseform.panel_corpo.add(Box.createVerticalStrut(80));
		// A separate panel in the form body holds the "Genera File ASCII" button, which
		// settaeventi wires to gen_telematico.
		pnl_vett.put("telematico", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		btn_vett.put("genascii", new MyButton(pnl_vett.get("telematico"), 1, 15, "", "Genera File ASCII", "Generazione file Ascii da documenti", 0));

		// Tab order 0, 1, 2 must match the indices tested in the tab change listener: general
		// filters, advanced filters, document list.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, 1, false, false, false);		
		baseform.creapaneltabs(0, null, "Filtri generali");
		baseform.creapaneltabs(1, null, "Filtri avanzati");
		baseform.creapaneltabs(2, null, "Lista documenti");
		
		// Creazione dei pannelli da mettere nelle tabs
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		
		// Creazione parametri di ricerca generali

		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		// The operation type combo sits in the form body outside the tabs. Its index 1 switches
		// both exports to lot mode.
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", MyLabel.LEFT, null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));

		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", MyLabel.LEFT, null));
		// Created without items. The constructor fills it after settaeventi through
		// GlobsMag.setComboTabdoc.
		cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));
		// Spazio dopo il pannello del tipo documento
		pnl_vett.get("pnl_documenti").add(Box.createHorizontalStrut(20));
		// Shown only while doctype index 5 is selected, as set by the doctype listener.
		chk_vett.put("includinc", new MyCheckBox(pnl_vett.get("doctype"), 1, 30, "Includi anche le Note di Credito", true));
		
		pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 20, "Dal codice", null, null));
		// Each range pairs a text field, a list button and a description label under the same key.
		// settaText, setta_filtri, the button listeners and TBListener all look them up by that
		// key.
		txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
		btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null);
		pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 20, "Al codice", null, null));
		txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
		btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null);
		
		// Row of start date, number and group, with a single picker button that fills all three
		// from one document.
		pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		
		pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));

		pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", MyLabel.RIGHT, null));
		txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));

		pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", MyLabel.RIGHT, null));
		txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
		
		// One picker for the three start fields. btn_docfine below does the same for the end
		// fields.
		btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));

		pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		
		pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));

		pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", MyLabel.RIGHT, null));
		txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));

		pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", MyLabel.RIGHT, null));
		txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
		
		btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

		pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, "Intestatario documento", null, null));
		// The ALL_ITEMS list starts with an "all" entry, which is why setType subtracts one from
		// the index.
		cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));
		
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 20, "Dal codice", null, null));
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);
		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 20, "Al codice", null, null));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
		
		pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));		
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));		
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", null, null));
		// Feeds getOrderByCol, used by the table load and by stampa.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
		pnl_vett.put("docfatt", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("docfatt", new MyLabel(pnl_vett.get("docfatt"), 1, 23, "Filtro documenti fatturati", MyLabel.RIGHT, null));
		cmb_vett.put("docfatt", new MyComboBox(pnl_vett.get("docfatt"), 30, DOCFATT_ITEMS, false));
		
		pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("typemov", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("typemov", new MyLabel(pnl_vett.get("typemov"), 1, 20, "Tipo di Righe da esportare", MyLabel.LEFT, null));
		// Read only by the ascii export, to skip lines by movmag_typemov.
		cmb_vett.put("typemov", new MyComboBox(pnl_vett.get("typemov"), 30, TYPEMOV_ITEMS, false));

		pnl_vett.put("checkdocfatt", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		// Read only by the ascii export, which asks before exporting a document without a
		// generated invoice.
		chk_vett.put("checkdocfatt", new MyCheckBox(pnl_vett.get("checkdocfatt"), 1, 30, "Avvisa in caso di documenti non fatturati", true));

		// Creazione parametri di ricerca avanzati

		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
		txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
		btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
		txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
		btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
		txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
		btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
		txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
		btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
		txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
		txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
		btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 "+DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
		txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
		txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
		btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
		txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
		btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
		txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
		btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"), null, "Sottozona "+DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
		txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
		btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
		txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
		btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
		txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
		btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
		txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
		btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
		txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
		btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
		txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
		btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_destpag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_destpag").setLayout(new BoxLayout(pnl_vett.get("pnl_destpag"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Destinazione"));
		pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
		txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
		btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
		txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
		btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Documento di pagamento"));
		pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));
		// Created empty and filled in the constructor. GlobsMag.check_block_pag reads it with the
		// docpag range to block documents by payment.
		pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 15, "Tipo pagamento", MyLabel.LEFT, null));
		cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));
		pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 15, "Dal codice", null, null));
		txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
		btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 10));
		lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"), 1, 15, "Al codice", null, null));
		txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
		btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 10));
		lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 30, "", null, Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
		pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
		pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
		txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
		btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
		txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
		btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
		pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
		txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
		btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
		pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
		txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
		btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		// Creazione pulsanti nella lista di partenza

		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab2, null, "Selezione documenti"));
		pnl_vett.get("docoriglista").setLayout(new BoxLayout(pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));
		MyPanel panel_tastilista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
		
		int btn_height = 18;
		int btn_width = 18;

		// Left-hand group: the action button that opens the document popup.
		MyPanel panel_tastiorig_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		
		// Fixed 18 by 18 icon button. Its popup lists the three document actions handled by
		// PopupListener.
		btn_funzdoc = new MyButton(panel_tastiorig_sx, btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"modifica_blu.png", null, "Modifica documento selezionato", 0);
		popup_funzdoc = new JPopupMenu();
		popup_funzdoc_docmod = new JMenuItem("Modifica/Stampa documento");
		popup_funzdoc_docmod.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_docmod);
		popup_funzdoc_fatmod = new JMenuItem("Modifica/Stampa fattura differita");
		popup_funzdoc_fatmod.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_fatmod);
		popup_funzdoc_rifmod = new JMenuItem("Modifica/Stampa documento di riferimento");
		popup_funzdoc_rifmod.addActionListener(new PopupListener());
		popup_funzdoc.add(popup_funzdoc_rifmod);

		// The popup opens on mouse press only while the button is enabled, which setAllDocs turns
		// off when all rows are selected.
		btn_funzdoc.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (btn_funzdoc.isEnabled()) {
				popup_funzdoc.show(e.getComponent(), e.getX(), e.getY());
				}
		    }
		});
		
		MyPanel panel_tastiorig_cx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		// Ticking it selects and locks every row. stampa then uses the general filters instead of
		// the selected rows.
		chk_vett.put("allselect", new MyCheckBox(panel_tastiorig_cx, 1, 25, "Seleziona Tutti", true));

		MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
		// Not focusable, so clicking it leaves focus on the current field and fires no focus-lost
		// lookup.
		btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, 1, 15, "sync.png", "Aggiorna", "Aggiorna gli elementi della lista.", 0));
		btn_vett.get("table_aggiorna").setFocusable(false);

		// Column definitions for the document table. DATA_COLS are keys into each row's MyHashMap,
		// NAME_COLS are the headers and LARGCOLS the widths, matched by index. The *_pers columns
		// are the composed values computed in addRows' query.
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_docorig";
		lp_table.LARGCOLS = new Integer[] {65, 80, 65, 65, 300, 100, 250, 160, 160 };
		lp_table.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Alfa", "Soggetto", "Totale", "Pagamento",
					"Estremi fattura differita", "Documento riferimento" };
		lp_table.DATA_COLS = new String[] { "tesdoc_code", "tesdoc_date", "tesdoc_num", "tesdoc_group", "clifor_ragsoc_pers",
					"tesdoc_impdoc", "tabpag_descript", "tesdoc_gendoccode_pers", "tesdoc_rifdoccode_pers" };
		    	
		// The model installs itself on the table and builds the columns from DATA_COLS.
		table = new MyTableInput(gl, gc, lp_table);
		table_model = new MyTableModel(table);
		// Multiple selection lets stampa export a chosen set of documents. PopupListener rejects
		// more than one row.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane panel_scroll_table = new JScrollPane(table);
		panel_scroll_table.setPreferredSize(new Dimension(1000, 300));

	   	pnl_vett.get("docoriglista").add(panel_scroll_table);

		MyPanel panel_fondolista = new MyPanel(pnl_vett.get("docoriglista"), null, null);
			panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
	    	MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
	    	// Bottom row: row count on the left, totals on the right in bordered labels.
	    	lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records: ", null, null);
			
	    	Border bord_totval1 = BorderFactory.createEmptyBorder(0, 2, 0, 2);
	    	Border bord_totval2 = BorderFactory.createLineBorder(Color.BLACK, 2);
	    	Border bord_totval3 = BorderFactory.createCompoundBorder(bord_totval2, bord_totval1);
		    MyPanel panel_totaledocs = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		    new MyLabel(panel_totaledocs, 1, 0, "Totale imponibile: ", null, null);
		    lbl_tot_imp = new MyLabel(panel_totaledocs, 1, 9, "", MyLabel.RIGHT, bord_totval3);
		    panel_totaledocs.add(Box.createHorizontalStrut(15));
		    new MyLabel(panel_totaledocs, 1, 0, "Totale imposta: ", null, null);
		    lbl_tot_iva = new MyLabel(panel_totaledocs, 1, 9, "", MyLabel.RIGHT, bord_totval3);
		    panel_totaledocs.add(Box.createHorizontalStrut(20));
		    new MyLabel(panel_totaledocs, 1, 0, "Totale: ", null, null);
		    lbl_tot_doc = new MyLabel(panel_totaledocs, 1, 10, "", MyLabel.RIGHT, bord_totval3);
		
	}	

	/**
	 * Closes the form, but only while the toolbar's exit button is enabled. It disposes the dialog
	 * or removes the tab from Main.tabprog, finalizes the toolbar, disconnects the company
	 * connection and drops the context and baseform references.
	 */
	@Override
	public void finalize()
	{	
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}

  /*
   * listener del toolbar
   */
  private class TBListener implements ActionListener {
	/**
	 * Handles toolbar clicks. btntb_progext opens the maintenance program matching the focused
	 * field: ges2260 for document codes, ges0200 or ges0300 for subjects by type, ges2410
	 * categories, ges2450 groups, ges3500 zones, ges0100 agents, ges3100 payments, ges3300
	 * destinations, ges2550 carriers. For the table it fires a document action. Any other button
	 * goes to the toolbar's esegui.
	 */
	public void actionPerformed(ActionEvent e) {
      /*
	   * dal bottone che ha scatenato la funzione mi debbo ricavare il nome del
	   * bottone
	   */
	  if (e.getSource() == baseform.getToolBar().btntb_progext) {
		if (getCompFocus() == txt_vett.get("doccodeiniz")) {
          MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
          MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
          // Subjects open ges0200 for type 0 and ges0300 for type 1. With no type or type 2
          // nothing opens.
          if (TESDOC_TYPE != null &&
        	  TESDOC_TYPE.equals(0))
            MyClassLoader.execPrg(context, "ges0200", "",Gest_Lancio.VISMODE_DLG);
          else if (TESDOC_TYPE != null &&
          		   TESDOC_TYPE.equals(1))
            MyClassLoader.execPrg(context, "ges0300", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("clifor_fine")) {
          if (TESDOC_TYPE != null &&
          	  TESDOC_TYPE.equals(0))
            MyClassLoader.execPrg(context, "ges0200", "",Gest_Lancio.VISMODE_DLG);
          else if (TESDOC_TYPE != null &&
          		   TESDOC_TYPE.equals(1))
            MyClassLoader.execPrg(context, "ges0300", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
          MyClassLoader.execPrg(context, "ges2410", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
          MyClassLoader.execPrg(context, "ges2450", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
          MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
          MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("agenteiniz")) {
          MyClassLoader.execPrg(context, "ges0100", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("agentefine")) {
          MyClassLoader.execPrg(context, "ges0100", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("pagaminiz")) {
          MyClassLoader.execPrg(context, "ges3100", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("pagamfine")) {
          MyClassLoader.execPrg(context, "ges3100", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
          MyClassLoader.execPrg(context, "ges3300", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
          MyClassLoader.execPrg(context, "ges3300", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("docpaginiz")) {
          MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("docpagfine")) {
          MyClassLoader.execPrg(context, "ges2260", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
          MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
          MyClassLoader.execPrg(context, "ges2550", "",Gest_Lancio.VISMODE_DLG);
        }
		else if (getCompFocus() == table) {
        	// With the table focused, the selected cell's column picks the action, as a
        	// double-click does: key columns open the document, and the composed columns open the
        	// reference or the invoice.
        	int row = table.getSelectedRow();
        	int col = table.getSelectedColumn();
          	
  			// A disabled table, or no selected cell, returns before focus is restored.
  			if (!table.isEnabled() || row < 0 || col < 0)
  				return;

  			if (col == table_model.getColIndex("tesdoc_code").intValue() ||
                col == table_model.getColIndex("tesdoc_date").intValue() ||
                col == table_model.getColIndex("tesdoc_num").intValue() ||
                col == table_model.getColIndex("tesdoc_group").intValue())
  				popup_funzdoc_docmod.doClick();
  		    else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers").intValue())
  		    	popup_funzdoc_rifmod.doClick();
  		    else if (col == table_model.getColIndex("tesdoc_gendoccode_pers").intValue())
  		    	popup_funzdoc_fatmod.doClick();
        }
        // Focus goes back to the component that had it before the program was launched.
        getCompFocus().requestFocusInWindow();
      }
      else
        baseform.getToolBar().esegui(context, conn,(JButton) e.getSource(), progname);
    }
  }
	
	/**
	 * Gestione popup menu azioni
	 */
	private class PopupListener implements ActionListener {

		/**
		 * Opens a document in program mag0100 with fixed keys. Exactly one selected row is
		 * required. The item chosen decides which key set is sent: the row's own, its generated
		 * invoice or its reference document. Subject type and code always come from the row.
		 */
		public void actionPerformed(ActionEvent e) {
			
			if(! (e.getSource() instanceof JMenuItem) ) return;
			
			if(table.getSelectedRow() < 0) { 
				Globs.mexbox(context, "Attenzione", "Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
				return;				
			}			
			if(table.getSelectedRows().length > 1) { 
				Globs.mexbox(context, "Attenzione", "L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
				return;				
			}
			
			int rowsel = table.getSelectedRow();
			
			// Guards against a selection index beyond the loaded rows.
			if(table_model.VETT == null || rowsel >= table_model.VETT.size()) return;
			
			String doc_code  = table_model.VETT.get(rowsel).getString("tesdoc_code");
			String doc_date  = table_model.VETT.get(rowsel).getDateDB("tesdoc_date");
			String doc_num   = table_model.VETT.get(rowsel).getString("tesdoc_num");
			String doc_group = table_model.VETT.get(rowsel).getString("tesdoc_group");
			
			JMenuItem menuItem = (JMenuItem)e.getSource();
			
			if(menuItem == popup_funzdoc_docmod ||  menuItem == popup_funzdoc_fatmod ||  menuItem == popup_funzdoc_rifmod) {
				
				if(menuItem == popup_funzdoc_fatmod) {
					// A row with no generated invoice does nothing for the invoice item.
					if(table_model.VETT.get(rowsel).getString("tesdoc_gendoccode").isEmpty()) return;
					doc_code  = table_model.VETT.get(rowsel).getString("tesdoc_gendoccode");
					doc_date  = table_model.VETT.get(rowsel).getDateDB("tesdoc_gendocdate");
					doc_num   = table_model.VETT.get(rowsel).getString("tesdoc_gendocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_gendocgroup");
				} else if(menuItem == popup_funzdoc_rifmod) {
					doc_code  = table_model.VETT.get(rowsel).getString("tesdoc_rifdoccode");
					doc_date  = table_model.VETT.get(rowsel).getDateDB("tesdoc_rifdocdate");
					doc_num   = table_model.VETT.get(rowsel).getString("tesdoc_rifdocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_rifdocgroup");					
				}
				
				// The parameter is PAR_FIXKEYS followed by "=column=value" pairs joined with "~".
				// mag0100 receives them as launcher fixed keys.
				MyClassLoader.execPrg(context, "mag0100", 
						Gest_Lancio.PAR_FIXKEYS  + "=" + "tesdoc_code"  + "=" + doc_code + "~"
												 + "tesdoc_date"  + "=" + doc_date + "~"
												 + "tesdoc_num"   + "=" + doc_num  + "~"
												 + "tesdoc_group" + "=" + doc_group + "~"
												 + "tesdoc_typesogg" + "=" + table_model.VETT.get(rowsel).getString("tesdoc_typesogg") + "~"
												 + "tesdoc_cliforcode" + "=" + table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"),
												 Gest_Lancio.VISMODE_DLG);
				
			}
		}
	}
	
	/**
	 * Table model over VETT, one MyHashMap per document row, with columns taken from the table's
	 * ListParams. It also runs the background load (addRows), which fills VETT and the totals, and
	 * it offers selection and search helpers.
	 */
	@SuppressWarnings("rawtypes")
	class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * The table this model serves. Its ListParams give the column names, data keys and widths.
		 */
		private MyTableInput TABLE = null;
		// vettore di hashmap per le righe da visualizzare
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();
		
		/**
		 * Installs this model and a new MyTableInputColumns model (kept in the outer
		 * table_model_col) on the table, then creates the columns from the model. So
		 * getColumnCount must already work here.
		 */
		public MyTableModel (MyTableInput table) {
			this.TABLE = table;
			if (this.TABLE != null) {
				this.TABLE.setModel(this);
			}
			table_model_col = new MyTableInputColumns();
			this.TABLE.setColumnModel(table_model_col);
			this.TABLE.createDefaultColumnsFromModel();
		}

		/**
		 * Refreshes the column widths and WHERE (listasel true, so no lot filter), then loads. A
		 * forced call always reloads. A plain call reloads only when WHERE changed, and then
		 * records it in OLD_WHERE. Each load ends by selecting all rows.
		 */
		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null, true);
			if (force_refresh == true) {
				addRows();
				setAllDocs(true);
			} else {
				if (OLD_WHERE.equalsIgnoreCase(WHERE) == false) {
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}

		/**
		 * Column x gets LARGCOLS[x] as its minimum, current and preferred width, so LARGCOLS must
		 * have at least as many entries as there are columns.
		 */
		public void sizeColumns() {
			for (int x=0; x<TABLE.getColumnModel().getColumnCount();x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);	
			}
		}
		
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return VETT == null ? 0 : VETT.size();
		}
		
		/**
		 * Converts a data key to its model index with getColIndex, then to its view index through
		 * table_model_col.
		 */
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn((int) getColIndex(columnName)),true);
			return columnIndex;
		}
		
		/**
		 * Linear search of DATA_COLS. Returns the model index of the key, or -1 if it is absent.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}
		
		/**
		 * Returns "" for an index outside DATA_COLS, so getValueAt then looks up "" and gets
		 * whatever the row holds under that key.
		 */
		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
			return "";
		}
		
		/**
		 * The class of a column is the class of the first row's value for it. It falls back to
		 * Object when the table is empty, the key is missing or the value is null.
		 */
		@SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int columnIndex) { 
        	if (VETT == null) {
				return Object.class;
			} else if (VETT.size()>0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])){ 
				if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
        }
        
        @Override
        public String getColumnName(int columnIndex) { 
        	return TABLE.lp.NAME_COLS[columnIndex];
        }
        
    	/**
    	 * Selects and scrolls to one cell only when both indices are in range, optionally focusing
    	 * the table first.
    	 */
    	public void setSelectedCell(int row,int col, boolean focustable) {
			if (row >= 0 && row < TABLE.getRowCount()) {
				if (col >= 0 && col < TABLE.getColumnCount()) {
					if (focustable)
						TABLE.requestFocusInWindow();
					
					TABLE.setRowSelectionInterval(row,row);
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
				}
			}
		}
    	
    	/**
    	 * Searches cell text case-insensitively, taking the text literally through Pattern.quote.
    	 * The search starts at the row after the current selection (row 1 when nothing is
    	 * selected) and wraps past the end. It stops after one full lap, leaving the selection
    	 * unchanged when nothing matches.
    	 */
    	public void searchText(String text) {
    		if (TABLE.getRowCount() == 0) return;
    		
    		boolean trovato = false;
    		int rowIndex = TABLE.getSelectedRow();
    		if (rowIndex == -1) { rowIndex = 0; } 
    		// For example, with 5 rows and row 4 selected the search starts at row 0. With row 2
    		// selected it starts at row 3.
    		if (rowIndex + 1 < TABLE.getRowCount()) { rowIndex ++; } else { rowIndex = 0; }
    		int findrow = rowIndex;
    		int findcol = 0;
    		while (trovato != true) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						Pattern pattern = Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE);
		        		Matcher matcher = pattern.matcher(strtable);
						if (matcher.find()) {
							trovato = true;
							break;
						}
					}
				}
    			if (trovato == true) { break; }
				findrow++;
				if (findrow == TABLE.getRowCount()) { findrow = 0; }
				// Reaching the starting row again means every row was checked, so the search ends
				// with no match.
				if (findrow == rowIndex) { return; }
    		}
    		setSelectedCell(findrow,findcol,false);
    	}
    	
		/**
		 * Reads the row map under the data key of the column. An empty model returns null for any
		 * cell.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
		  Object ret = null;
		  if (VETT == null || VETT.size() == 0) {
			  return ret;
		  }
		  ret = VETT.get(rowIndex).get(getColName(columnIndex));
		  return ret;
		}
		
		/**
		 * Writes into the row map when the row exists and always fires an update. isCellEditable
		 * returning false keeps the table from calling this itself.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex),aValue);
			}
			super.fireTableRowsUpdated(rowIndex,rowIndex);
		}

		/**
		 * Clears the rows and totals, opens the progress, and loads the filtered headers in a
		 * background task. The query is capped at 500 rows. Rows the user may not see, or whose
		 * payment is blocked, are dropped after reading.
		 */
		public void addRows () {
			delAllRow();
			lbl_tot_imp.setText("0.00");
			lbl_tot_iva.setText("0.00");
			lbl_tot_doc.setText("0.00");
			baseform.progress.init(0, 100, 0, true);
			class MyTask extends SwingWorker<Object,Object>  {
				private String query = "";
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;
				
				@Override
				protected String doInBackground() {
					
					// The subject join matches code and subject type. tabdoc and tabpag supply the
					// type and payment description, and causmag, joined through tabdoc, supplies
					// the causmag_typesogg used by the filter.
					String join_agg = " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND "+
							"tesdoc_typesogg = clifor_codetype " +
							"LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code " +
							"LEFT JOIN tabpag ON tesdoc_codpag = tabpag_code " +
							"LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
					
					String orderby = " ORDER BY ";
					if (getOrderByCol().isEmpty() == false) {
						orderby += getOrderByCol() + ",";
					}
					orderby += "tesdoc_date" + " ASC," + 
							"tesdoc_num" + " ASC";
					
					// Composed subject column: "code - name" for types 0 and 1, and the translated
					// "Nessuno" for type 2.
					String tmp_tesdoc_type = "CASE tesdoc_typesogg"+
							" WHEN 0 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) "+
							"WHEN 1 THEN CONCAT (clifor_code,' - ',clifor_ragsoc) "+
							"WHEN 2 THEN '" + Lang.traduci("Nessuno") + "'"+
							" END AS '"+"clifor_ragsoc"+"_pers'";
					
					// Composed invoice and reference columns: "code - dd/mm/yyyy - number group"
					// when the code is set, "" otherwise. These are the cells a double-click
					// opens.
					String tmp_tesdoc_gendoc = "CASE tesdoc_gendoccode "+
							"WHEN '' THEN '' "+
							"ELSE CONCAT (tesdoc_gendoccode,' - "+
							"',DATE_FORMAT(tesdoc_gendocdate, '%d/%m/%Y'),' - ',tesdoc_gendocnum,' ',tesdoc_gendocgroup) "+
							"END AS 'tesdoc_gendoccode_pers'";
					
					String tmp_tesdoc_rifdoc = "CASE tesdoc_rifdoccode "+
							"WHEN '' THEN '' "+
							"ELSE CONCAT (tesdoc_rifdoccode,' - "+
							"',DATE_FORMAT(tesdoc_rifdocdate, '%d/%m/%Y'),' - ',tesdoc_rifdocnum,' ',tesdoc_rifdocgroup) "+
							"END AS 'tesdoc_rifdoccode_pers'";
					
					// WHERE comes from init's setta_filtri call. LIMIT 500 is applied before the
					// authorisation and payment checks, so fewer rows may show.
					query = "SELECT *,"+tmp_tesdoc_type+","+tmp_tesdoc_gendoc+","+tmp_tesdoc_rifdoc+" FROM " + "tesdoc" + join_agg + WHERE + orderby + " LIMIT 500";
					
					setMessage(1, "Esecuzione Query...");

					// DatabaseActions runs the query through its ps_query statement, which the
					// cancel handler cancels.
					tab = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object [] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					
			        // The query runs on its own thread so ps_query can be cancelled from the event
			        // thread while the worker waits on join.
			        Thread t = new Thread(new Runnable() {
			            @Override
			            public void run() {
			            	rs = tab.selectQuery(query);
			            }
			        });
			        t.start();
			        try { t.join(); } catch (InterruptedException e1) { e1.printStackTrace(); }
					
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					
					// A null result set means the query failed or returned nothing usable, and the
					// task returns RET_NODATA.
					if (rs == null) return Globs.RET_NODATA;
					
					try {
						if (rs.first() == false) {
							return Globs.RET_NODATA;
						}
			   		 
						MyHashMap row = null;
							while(!rs.isAfterLast()){
								/* Se l'utente puo' visualizzare solo alcuni documenti */
								if (abildocs_doc != null) {
									// Unauthorised documents are skipped and never reach VETT.
									if (Abildocs.checkDocAut(context, rs.getString("tesdoc_code"), abildocs_doc, null, false) == false) {
										rs.next();
										continue;
									}
								}
								
								/*
								 * Applicare filtro per codice pagamento
								 */
								
								if (GlobsMag.check_block_pag(conn, rs.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"),
										txt_vett.get("docpaginiz"), txt_vett.get("docpagfine")) == true) {
									// Documents whose payment code is blocked by the docpag
									// filters are skipped.
									rs.next();
									continue;
								}
								
								row = new MyHashMap();
								// Copies the whole current row into a new map. Every selected and
								// computed column, the *_pers ones included, becomes a key.
								row.putRowRS(rs,false);
								VETT.add(row);
								rs.next();
							}
					} catch (SQLException e) { e.printStackTrace(); }
					
					// Totals over the kept rows: tax and document total are summed, and imponibile
					// is their difference. For example, 122.00 and 22.00 give an imponibile of
					// 100.00.
					if (VETT != null) {
						Double tot_iva = 0.00;
						Double tot_doc = 0.00;
						for(int rows=0;rows<VETT.size();rows++) {
							tot_iva += VETT.get(rows).getDouble("tesdoc_impiva");
							tot_doc += VETT.get(rows).getDouble("tesdoc_impdoc");
						}
						lbl_tot_imp.setText(Globs.DoubleRound(tot_doc-tot_iva,Main.gv.decconto).toString());
						lbl_tot_iva.setText(Globs.DoubleRound(tot_iva,Main.gv.decconto).toString());
						lbl_tot_doc.setText(Globs.DoubleRound(tot_doc,Main.gv.decconto).toString());
					}
					return ret; 
				}

				@Override
				protected void done() {
					// Mode 3 closes the progress dialog before the table is refreshed.
					setMessage(3, null);
					try {
						// get rethrows any worker failure, which is then reported. The value
						// itself is not used.
						final String ret = (String) get();
						if (VETT == null) VETT = new ArrayList<MyHashMap>();
						// The table is told the data changed only here, after the worker has
						// filled VETT.
						fireTableDataChanged();
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
					}
				}
				
				public void setMessage(int mode, String str) {
					switch (mode) {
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
					default:
						break;
					}
				}
			}
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				 @Override
				 public void run() {
					 task.execute();
				 }
			});
		}

		/**
		 * With null, signals rows 0..size as inserted. Otherwise signals one updated row.
		 */
		public void addRow (Integer numrow) {
			if (numrow == null) {
				super.fireTableRowsInserted(0, VETT.size());
			} else {
				super.fireTableRowsUpdated(numrow,numrow); 
			}
		}

		public void dupRow() {
		}   

		public void delRow(int rowIndex) {
		}

		/**
		 * Replaces VETT with an empty list and notifies the table that its rows were removed.
		 */
		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		} 

		/**
		 * Cells are read-only. Row actions go through the popup, double-click or toolbar instead.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
		  return false;
		}

	}

}
