package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyLabel;

public class mag5600 extends Application
{
  /**
   * Every table lookup in settaText goes through this connection, except the carrier lookups.
   */
  public Connection conn = null;

  /**
   * A null TESDOC_TYPE skips the destination and customer/supplier lookups and empties the
   * customer/supplier fields.
   */
  private Integer TESDOC_TYPE = null;
  /**
   * The initial value 0 is what the first change check in settaText compares against.
   */
  private Integer SAVE_CLIFORINIZ = 0;
  private Integer SAVE_CLIFORFINE = 0;

  /**
   * Each label shows the description of its matching txt_vett field. Start labels are filled with
   * Globs.STR_CAMPOINIZ and end labels with Globs.STR_CAMPOFINE.
   */
  private MyLabel lbl_codedep_iniz_des = null;
  private MyLabel lbl_codedep_fine_des = null;
  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;
  private MyLabel lbl_doccodeiniz_des = null;
  private MyLabel lbl_doccodefine_des = null;
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_catpro_1_iniz_des = null;
  private MyLabel lbl_catpro_1_fine_des = null;
  private MyLabel lbl_catpro_2_iniz_des = null;
  private MyLabel lbl_catpro_2_fine_des = null;
  private MyLabel lbl_catpro_3_iniz_des = null;
  private MyLabel lbl_catpro_3_fine_des = null;
  private MyLabel lbl_gruppo_pro_iniz_des = null;
  private MyLabel lbl_gruppo_pro_fine_des = null;
  private MyLabel lbl_fornabit_1_iniz_des = null;
  private MyLabel lbl_fornabit_1_fine_des = null;
  private MyLabel lbl_fornabit_2_iniz_des = null;
  private MyLabel lbl_fornabit_2_fine_des = null;
  private MyLabel lbl_sconto_pro_iniz_des = null;
  private MyLabel lbl_sconto_pro_fine_des = null;
  private MyLabel lbl_provv_pro_iniz_des = null;
  private MyLabel lbl_provv_pro_fine_des = null;
  private MyLabel lbl_codiva_pro_iniz_des = null;
  private MyLabel lbl_codiva_pro_fine_des = null;
  private MyLabel lbl_categ_1_iniz_des = null;
  private MyLabel lbl_categ_1_fine_des = null;
  private MyLabel lbl_categ_2_iniz_des = null;
  private MyLabel lbl_categ_2_fine_des = null;
  private MyLabel lbl_gruppo_1_iniz_des = null;
  private MyLabel lbl_gruppo_1_fine_des = null;
  private MyLabel lbl_gruppo_2_iniz_des = null;
  private MyLabel lbl_gruppo_2_fine_des = null;
  private MyLabel lbl_zona_1_iniz_des = null;
  private MyLabel lbl_zona_1_fine_des = null;
  private MyLabel lbl_zona_2_iniz_des = null;
  private MyLabel lbl_zona_2_fine_des = null;
  private MyLabel lbl_agenteiniz_des = null;
  private MyLabel lbl_agentefine_des = null;
  private MyLabel lbl_pagaminiz_des = null;
  private MyLabel lbl_pagamfine_des = null;
  private MyLabel lbl_destin_1_iniz_des = null;
  private MyLabel lbl_destin_1_fine_des = null;
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;

  // Refreshes the description labels of the range fields; comp == null refreshes all of them
  @Override
  public void settaText(Component comp)
  {
// Destination descriptions are refreshed only on a full refresh or a change to a destination
// field, and only when exactly one customer/supplier is selected: both code fields filled and
// holding the same number. A range such as 10 to 20 leaves the destination labels untouched.
if ((comp == null
  || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()
  || comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged()) && TESDOC_TYPE != null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
{
  Integer varind_type = null;
  // Only TESDOC_TYPE values 0 and 1 map to a destination type. Any other value leaves varind_type
  // null, and the lookup below is skipped.
  if (TESDOC_TYPE == 0) varind_type = 0;
  else
  if (TESDOC_TYPE == 1) varind_type = 1;

  if (varind_type != null)
  {
    // destinations are looked up only when a single customer/supplier is selected
    Varind.findrecord_obj (conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
    // Both destination lookups are keyed by clifor_iniz. The outer condition guarantees
    // clifor_iniz equals clifor_fine, so either field gives the same customer/supplier.
    Varind.findrecord_obj (conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
  }
}

    // restrict the destination lookup to the selected customer/supplier, or to nothing when a range is selected
    if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt()))
    {
      // The last customer/supplier pair is cached so the destination filter is rebuilt only when
      // one of the two codes changes. Both start at 0, so the first call whose codes differ from 0
      // sets the filter.
      SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
      SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();

      Integer varind_type = null;
      if (TESDOC_TYPE == 0) varind_type = 0;
      else
      if (TESDOC_TYPE == 1) varind_type = 1;

      // With equal codes, the list is limited to that code's destinations. For example, type 0 and
      // code 15 give " @AND varind_type = 0 @AND varind_cliforcode = 15". With different codes,
      // varind_type = -1 is used, which neither branch above ever assigns.
      if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE))
        btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + varind_type + " @AND " + "varind_cliforcode" + " = " + SAVE_CLIFORINIZ);
      else
        btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + -1);
    }

    // Customer/supplier descriptions are looked up only for TESDOC_TYPE values other than null and
    // 2. TESDOC_TYPE itself is passed as the lookup type.
    if (TESDOC_TYPE != null && TESDOC_TYPE != 2)
    {
      // Each field is looked up only on a full refresh or when that field is the one that changed
      // and its text differs. The other labels keep their last description.
      if ((comp == null) || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) Clifor.findrecord_obj (conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
      if ((comp == null) || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) Clifor.findrecord_obj (conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
    }
    else
    {
      // When TESDOC_TYPE is null or 2, both code fields are emptied, so no customer/supplier range
      // can be kept.
      txt_vett.get("clifor_iniz").setText("");
      txt_vett.get("clifor_fine").setText("");
    }

    if ((comp == null) || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())) Tabdoc.findrecord_obj (conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())) Tabdoc.findrecord_obj (conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);

    if ((comp == null) || (comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())) Tabdepos.findrecord_obj (conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())) Tabdepos.findrecord_obj (conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);

    if ((comp == null) || (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())) Anapro.findrecord_obj (conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())) Anapro.findrecord_obj (conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);

    if ((comp == null) || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) Catprod.findrecord_obj (conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);

    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) Grpprod.findrecord_obj (conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) Grpprod.findrecord_obj (conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);

    // These fields are always resolved as suppliers (Clifor.TYPE_FOR), whatever TESDOC_TYPE holds.
    if ((comp == null) || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) Clifor.findrecord_obj (conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);

    // The discount lookup passes the fixed value 1 and no second field. Start and end use the same
    // arguments except for the label and the field marker.
    if ((comp == null) || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) Tabscon.findrecord_obj (conn, 1, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) Tabscon.findrecord_obj (conn, 1, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);

    // The commission lookup receives the same field twice, as both code source and second
    // argument.
    if ((comp == null) || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) Tabprovv.findrecord_obj (conn, 1, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) Tabprovv.findrecord_obj (conn, 1, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);

    if ((comp == null) || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) Tabiva.findrecord_obj (conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) Tabiva.findrecord_obj (conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);

    if ((comp == null) || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) Catclifor.findrecord_obj (conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) Catclifor.findrecord_obj (conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) Catclifor.findrecord_obj (conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) Catclifor.findrecord_obj (conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);

    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) Grpclifor.findrecord_obj (conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);

    if ((comp == null) || (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) Tabzone.findrecord_obj (conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) Tabzone.findrecord_obj (conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
    if ((comp == null) || (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) Tabzone.findrecord_obj (conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) Tabzone.findrecord_obj (conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);

    if ((comp == null) || (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())) Tabage.findrecord_obj (conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())) Tabage.findrecord_obj (conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);

    if ((comp == null) || (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())) Tabpag.findrecord_obj (conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
    if ((comp == null) || (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())) Tabpag.findrecord_obj (conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);

// Carrier lookups take no connection and use Globs.STR_TUTTI instead of a start/end marker. Only
// the two start fields have a description label.
if ((comp == null) || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) Tabvett.findrecord_obj (txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_TUTTI);
if ((comp == null) || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) Tabvett.findrecord_obj (txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_TUTTI);
  }

}
