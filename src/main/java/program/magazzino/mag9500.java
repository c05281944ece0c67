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

public class mag9500 extends Application
{
  /**
   * Refreshes the description of the field that lost focus. The lookup runs only when that field's
   * text has changed.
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

  private String                    progname                     = "mag9500";

  public Connection                 conn                         = null;

  private MyFocusListener           focusListener                = new MyFocusListener();

  private ArrayList<Integer>        vett_docgen_typesogg          = null;
  private ArrayList<Integer>        vett_docgen_typedoc          = null;

  private String                    WHERE                        = null;
  private String                    OLD_WHERE                    = "";
  private String                    DESC_CLIFOR                  = "Soggetto";
  private String                    TESDOC_CODE                  = "";
  private Integer                   TESDOC_TYPE                  = null;

  private ArrayList<MyHashMap>      abildocs_doc                 = null;

  // --------------------------------------------
  // inizializzo le labels descrittive
  // --------------------------------------------
  private MyLabel                   lbl_doccodeiniz_des          = null;
  private MyLabel                   lbl_doccodefine_des          = null;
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
  private MyTableModel              table_model                  = null;
  private MyTableInputColumns       table_model_col              = null;
  private MyLabel                   lbl_countlista               = null;
  private MyLabel                   lbl_tot_imp                  = null;
  private MyLabel                   lbl_tot_iva                  = null;
  private MyLabel                   lbl_tot_doc                  = null;

  private MyButton                  btn_funzdoc                  = null;
  private JPopupMenu                popup_funzdoc                = null;
  private JMenuItem                 popup_funzdoc_docmod         = null;
  private JMenuItem                 popup_funzdoc_fatmod         = null;
  private JMenuItem                 popup_funzdoc_rifmod         = null;

  private String[]                  ORDERBY_ITEMS                = { "Nessun Ordinamento", "Tipo documento", "Tipo Intestatario", "Codice soggetto", "Denominazione soggetto",
      "Agente", "Pagamento", "Vettore" };

  private String[]                  DOCFATT_ITEMS                = { "Tutti i documenti", "Solo documenti fatturati", "Solo documenti non fatturati" };

  private String[]                  TYPEMOV_ITEMS                = { "Tutte le righe", "Righe Articoli", "Righe Articoli e Estemporanei" };
  private static String[]           TIPOSTAMPA_ITEMS             = { "Esportazione con dati normali", "Esportazione con dati macellazione" };

  public Lis_Form                   baseform                     = null;
  private Print_Export              export                       = null;
  private Popup_Flussi              pop_flussi                   = null;

  public void setType()
  {
    // Index 0 of the subject-type combo means no subject filter and leaves TESDOC_TYPE null.
    // Indexes 1 to 3 map to types 0 to 2, so the combo entries must keep that order.
    if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == 0)
      TESDOC_TYPE = null;

    // Shifting by one lines combo index 1 up with type 0. For example, index 3 gives 3 - 1 = 2,
    // which is the type settaText treats as having no subject code.
    if ((cmb_vett.get("causmag_typesogg").getSelectedIndex() - 1) == 0)
      TESDOC_TYPE = 0;
    else if ((cmb_vett.get("causmag_typesogg").getSelectedIndex() - 1) == 1)
      TESDOC_TYPE = 1;
    else if ((cmb_vett.get("causmag_typesogg").getSelectedIndex() - 1) == 2)
      TESDOC_TYPE = 2;

  }

  /**
   * Turning on select-all disables manual row picking and selects every row. Turning it off clears
   * the selection. The document functions button is enabled only when select-all is off.
   */
  public void setAllDocs(boolean state)
  {
    // --------------------------------------------
    // disabilito il table
    // --------------------------------------------
    chk_vett.get("allselect").setSelected(state);
    table.setEnabled(!chk_vett.get("allselect").isSelected());

    // With an empty table there is no row interval to select, so the checkbox and table state are
    // set but the selection and button are left as they are.
    if (table.getRowCount() <= 0)
      return;

    if (chk_vett.get("allselect").isSelected())
    {
      // The selection interval is inclusive, so the last index is the row count minus one. For
      // example, 5 rows give 0 to 4.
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
   * On a failed connection the constructor returns before gl, colours and fields are set, so the
   * form is left uninitialised.
   */
  public mag9500(Gest_Lancio gl, String args)
  {
    conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (conn == null)
    {
      Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", 0);
      return;
    }
    this.gl = gl;

    gc = new Gest_Color(gl.applic);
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
    GlobsMag.setComboTabdoc(cmb_vett.get("doctype"), 1, 1);

    // Defaults are applied last, once the combos and events exist.
    settaPredef();
  }

  @Override
  public void settaPredef()
  {
    // --------------------------------------------
    // Setta le Date
    // --------------------------------------------
    String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
    String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
    // Dates are written only into visible fields, so a hidden date field keeps its previous value.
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
   * Maps the sort combo index to the SQL ORDER BY columns. Index 0 still sorts, by date, number,
   * group and code. An index past 7 returns an empty string.
   */
  public String getOrderByCol()
  {
    String col = "";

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

  @Override
  public void settaStato()
  {
    // Every label, text field, button and combo follows the form's data state. Checkboxes and
    // radio buttons are left to gl.setKeysData.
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

  @Override
  public void settaText(Component comp)
  {
    ResultSet tabdoc = null;

    try
    {
      // Codice documento
      if (comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())
      {
        lbl_doccodeiniz_des.setText("");
        if (!txt_vett.get("doccodeiniz").getText().isEmpty())
        {
          tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText());
          // The label is set to the no-data text before the lookup result is checked, so an
          // unknown code leaves that text showing instead of a blank.
          lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
          if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty())
          {
            // The authorisation check only runs when the list of authorised documents was loaded.
            // When it is null, every found code is accepted.
            if (abildocs_doc != null && !Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false))
            {
              // An unauthorised code is cleared together with its label, and focus goes back to
              // the field. The return skips every later lookup in this pass, and it also skips the
              // closing of tabdoc at the end.
              txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
              lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
              baseform.setFocus(txt_vett.get("doccodeiniz"));
              Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", 0);
              return;
            }
            lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));
          }
        }
      }
      // Codice documento
      if (comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())
      {
        lbl_doccodefine_des.setText("");
        if (!txt_vett.get("doccodefine").getText().isEmpty())
        {
          // This reuses the same tabdoc variable as the start code. Only the last result set
          // assigned to it is closed at the end of the method.
          tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
          lbl_doccodefine_des.setText(Globs.STR_NODATA);
          if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty())
          {
            if (abildocs_doc != null && !Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false))
            {
              txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
              lbl_doccodefine_des.setText(Globs.DEF_STRING);
              baseform.setFocus(txt_vett.get("doccodefine"));
              Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", 0);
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
        if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())
          Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
      }
      else
      {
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
          // Only types 0 and 1 have a matching destination type. Any other value leaves
          // varind_type null, and the lookups are skipped.
          Integer varind_type = null;
          if (TESDOC_TYPE == 0)
            varind_type = 0;
          else if (TESDOC_TYPE == 1)
            varind_type = 1;

          if (varind_type != null)
          {
            Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des,
                Globs.STR_CAMPOINIZ);
            Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_code_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des,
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
      // SQL errors from any lookup are reported through the shared error handler and are not
      // propagated. Labels already set in this pass keep their values.
      Globs.gest_errore(context, e, true, false);
    }
  }

  @Override
  public void settacampi(int openmode, boolean settaval)
  {
    // Without a base form nothing is set, and no lookup runs.
    if (baseform == null)
      return;
    boolean ret = baseform.setOpenMode(openmode, settaval);
    // Both outcomes of setOpenMode refresh the enabled state. Only a successful open mode goes on
    // to refresh all descriptions.
    if (ret == false)
    {
      settaStato();
      return;
    }
    else
    {
      settaStato();
    }

    // A null component makes settaText refresh every description field, whether or not its text
    // has changed.
    settaText(null);
  }

  @Override
  public Boolean checkChiavi()
  {
    return true;
  }

  @Override
  public Boolean checkDati()
  {
    // When the end document code is hidden, only a single code is asked for, and it is mandatory.
    // When the end code is visible, both codes may be left empty.
    if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty())
    {
      Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", 2);
      txt_vett.get("doccodeiniz").requestFocusInWindow();
      return false;
    }
    return true;
  }

}
