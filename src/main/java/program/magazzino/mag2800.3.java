package program.magazzino;

import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Filter;

public class mag2800 extends Application {

  /**
   * This field stays null until it is assigned, and while it is null the subject type filters are
   * not applied.
   */
  private Integer TESDOC_TYPE = null;  
  
  /**
   * Doubles each single quote so the text can sit inside a quoted SQL literal. For example, O'Neil
   * becomes O''Neil. A null value throws NullPointerException, so callers pass only text taken
   * from the fields.
   */
  private static String sqlLiteral(String value) {
    return value.replace("'", "''");
  }
  
  
  /**
   * Builds the WHERE clause for the stock movement search from the selection controls.
   * The date bounds are left as the placeholders ###DATAINIZ### and ###DATAFINE###.
   */
  public String setta_filtri_movmag() {
    
    // The clause is built up by appending from Globs.DEF_STRING. Every condition starts with "
    // @AND" so that the final rewrite can turn the first one into WHERE.
    String tmp_where = Globs.DEF_STRING;
    String popfilter = null;
    
    // Each combo index adds its own document type condition. An index above 6, or no selection,
    // adds no document type filter at all. Keep these branches in step with the order of the combo
    // entries.
    if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
      tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8)";
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
      tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)";      
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
      tmp_where += " @AND (tabdoc_typedoc = 3 OR tabdoc_typedoc = 2)";      
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 3) {
      tmp_where += " @AND tabdoc_typedoc = 7";
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 4) {
      tmp_where += " @AND tabdoc_typedoc = 9";
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 5) {
      tmp_where += " @AND tabdoc_typedoc = 1";
    }
    else if (cmb_vett.get("doctype").getSelectedIndex() == 6) {
      tmp_where += " @AND tabdoc_typedoc = 0";
    }
    
    // A bound is applied only when its field is visible and not empty. Text left in a hidden field
    // is ignored, so hiding a field is enough to switch its filter off.
    if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_code >= '" + sqlLiteral(txt_vett.get("doccodeiniz").getText()) + "'";
    }

    if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
      tmp_where += " @AND movmag_code <= '" + sqlLiteral(txt_vett.get("doccodefine").getText()) + "'";
    }

    // The popup filter text is appended exactly as returned. No connector is added here, so
    // whatever it returns is joined directly after the clauses built so far. A null or empty
    // result adds nothing.
    popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "movmag_code", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }   
    
    // These bounds are added on every call, and the caller must replace both placeholders with
    // real dates before running the query. They also make sure there is at least one "@AND" for
    // the final rewrite to turn into WHERE.
    tmp_where += " @AND movmag_date >= '###DATAINIZ###'";
    tmp_where += " @AND movmag_date <= '###DATAFINE###'";

    // A document number of 0 is read as "no bound", so 0 itself can never be used as a limit. The
    // number is concatenated unquoted because getInt yields a number rather than free text.
    if (txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
      tmp_where += " @AND movmag_num >= " + txt_vett.get("docnuminiz").getInt();
    }

    if (txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
      tmp_where += " @AND movmag_num <= " + txt_vett.get("docnumfine").getInt();
    }    

    if (txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_group >= '" + sqlLiteral(txt_vett.get("docgroupiniz").getText()) + "'";
    }

    if (txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
      tmp_where += " @AND movmag_group <= '" + sqlLiteral(txt_vett.get("docgroupfine").getText()) + "'";
    }
    
    // When TESDOC_TYPE is null, the subject type, the code range and the subject list filters are
    // all skipped. Only the values 0 and 1 also get the numeric code range. Any other non-null
    // value still adds the type equality and the list filter.
    if (TESDOC_TYPE != null) {
      
      tmp_where += " @AND movmag_typesogg = " + TESDOC_TYPE;
      
      // The code bounds are compared as integers, without quotes. This differs from the text
      // ranges elsewhere in this method.
      if (TESDOC_TYPE.equals(0) ||
          TESDOC_TYPE.equals(1)) {
              
        // As with the document numbers, a value of 0 here means the bound is not set.
        if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
          tmp_where += " @AND movmag_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
        }
        
        if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
          tmp_where += " @AND movmag_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
        }
        
      }
      
      popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "movmag_cliforcode", Popup_Filter.TYPECOL_INT);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where += popfilter;
      }
 
    }
    
    // Index 0 means no filter here. Index 1 selects clifor_ragprivat = 0 and index 2 selects
    // clifor_ragprivat = 1. Any higher index adds nothing.
    if (cmb_vett.get("soggprivato").isVisible() && cmb_vett.get("soggprivato").getSelectedIndex() > 0) {
      
      if (cmb_vett.get("soggprivato").getSelectedIndex() == 1) {
        tmp_where += " @AND clifor_ragprivat = 0"; 
      }
      else if (cmb_vett.get("soggprivato").getSelectedIndex() == 2) {
        tmp_where += " @AND clifor_ragprivat = 1";
      }
      
    }
    
    // Index 1 keeps only rows whose clifor_scontopremio equals Globs.DEF_DOUBLE. Index 2 keeps
    // only rows whose value is greater than it.
    if (cmb_vett.get("soggscoprem").isVisible() && cmb_vett.get("soggscoprem").getSelectedIndex() > 0) {
      
      if (cmb_vett.get("soggscoprem").getSelectedIndex() == 1) {
        tmp_where += " @AND clifor_scontopremio = " + Globs.DEF_DOUBLE; 
      }
      else if (cmb_vett.get("soggscoprem").getSelectedIndex() == 2) {
        tmp_where += " @AND clifor_scontopremio > " + Globs.DEF_DOUBLE; 
      }
      
    }
    
    // This condition is added on every call, whatever the other selections are.
    tmp_where += " @AND movmag_typemov = 0";
    
    // With index 1, only rows with a non-zero movmag_impoprovv are kept. Every other index leaves
    // that column unfiltered.
    if (cmb_vett.get("typeprovvig").getSelectedIndex() == 1) {
      tmp_where += " @AND movmag_impoprovv <> 0";
    }

    // The product code range and the code list apply only when both description bounds are empty.
    // As soon as either description bound is filled in, the code filters are skipped and the
    // description range takes their place.
    if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
      if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
        tmp_where += " @AND movmag_codepro >= '" + sqlLiteral(txt_vett.get("codepro_iniz").getText()) + "'";
      }

      if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
        tmp_where += " @AND movmag_codepro <= '" + sqlLiteral(txt_vett.get("codepro_fine").getText()) + "'";
      }

      popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
      if (!Globs.checkNullEmpty(popfilter)) {
        tmp_where += popfilter;
      }      
    }

    if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_descpro >= '" + sqlLiteral(txt_vett.get("descpro_iniz").getText())+ "'";
    }

    if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_descpro <= '" + sqlLiteral(txt_vett.get("descpro_fine").getText()) + "'";
    }

    if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_codedep >= '" + sqlLiteral(txt_vett.get("codedep_iniz").getText()) + "'";
    }

    if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_codedep <= '" + sqlLiteral(txt_vett.get("codedep_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    

    if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_numlotto >= '" + sqlLiteral(txt_vett.get("lotto_iniz").getText()) + "'";
    }

    if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_numlotto <= '" + sqlLiteral(txt_vett.get("lotto_fine").getText()) + "'";
    }

    if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_1 >= '" + sqlLiteral(txt_vett.get("catpro_1_iniz").getText()) + "'";
    }

    if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_1 <= '" + sqlLiteral(txt_vett.get("catpro_1_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_2 >= '" + sqlLiteral(txt_vett.get("catpro_2_iniz").getText()) + "'";
    }

    if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_2 <= '" + sqlLiteral(txt_vett.get("catpro_2_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    

    if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_3 >= '" + sqlLiteral(txt_vett.get("catpro_3_iniz").getText()) + "'";
    }

    if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_categ_3 <= '" + sqlLiteral(txt_vett.get("catpro_3_fine").getText()) + "'";
    }    
    
    popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    

    if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_gruppo >= '" + sqlLiteral(txt_vett.get("gruppo_pro_iniz").getText()) + "'";
    }

    if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_gruppo <= '" + sqlLiteral(txt_vett.get("gruppo_pro_fine").getText()) + "'";
    }    

    popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    
    
    // The edit bounds for this column are quoted as text, but its popup list passes TYPECOL_INT.
    // The two kinds of filter therefore build different SQL for the same column.
    if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_fornabit_1 >= '" + sqlLiteral(txt_vett.get("fornabit_1_iniz").getText()) + "'";
    }

    if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_fornabit_1 <= '" + sqlLiteral(txt_vett.get("fornabit_1_fine").getText()) + "'";
    }

    popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    
    
    if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_fornabit_2 >= '" + sqlLiteral(txt_vett.get("fornabit_2_iniz").getText()) + "'";
    }

    if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
      tmp_where += " @AND anapro_fornabit_2 <= '" + sqlLiteral(txt_vett.get("fornabit_2_fine").getText()) + "'";
    }    

    popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    
    
    if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_tabscontopro >= '" + sqlLiteral(txt_vett.get("sconto_pro_iniz").getText()) + "'";
    }
    
    if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_tabscontopro <= '" + sqlLiteral(txt_vett.get("sconto_pro_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }
    
    if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_tabprovvpro >= '" + sqlLiteral(txt_vett.get("provv_pro_iniz").getText()) + "'";
    }
    
    if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_tabprovvpro <= '" + sqlLiteral(txt_vett.get("provv_pro_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }    

    if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND movmag_codiva >= '" + sqlLiteral(txt_vett.get("codiva_pro_iniz").getText()) + "'";
    }

    if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
      tmp_where += " @AND movmag_codiva <= '" + sqlLiteral(txt_vett.get("codiva_pro_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    // Brand and model use a single equality value rather than a from/to range. Only the "_iniz"
    // field is read for each of them.
    if (txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_marca = '" + sqlLiteral(txt_vett.get("marca_pro_iniz").getText()) + "'";
    }
    
    popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
      tmp_where += " @AND anapro_modello = '" + sqlLiteral(txt_vett.get("modello_pro_iniz").getText()) + "'";
    }
    
    popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_categ_1 >= '" + sqlLiteral(txt_vett.get("categ_1_iniz").getText()) + "'";
    }

    if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_categ_1 <= '" + sqlLiteral(txt_vett.get("categ_1_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_categ_2 >= '" + sqlLiteral(txt_vett.get("categ_2_iniz").getText()) + "'";
    }

    if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_categ_2 <= '" + sqlLiteral(txt_vett.get("categ_2_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_gruppo_1 >= '" + sqlLiteral(txt_vett.get("gruppo_1_iniz").getText()) + "'";
    }

    if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_gruppo_1 <= '" + sqlLiteral(txt_vett.get("gruppo_1_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_gruppo_2 >= '" + sqlLiteral(txt_vett.get("gruppo_2_iniz").getText()) + "'";
    }

    if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_gruppo_2 <= '" + sqlLiteral(txt_vett.get("gruppo_2_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_zona >= '" + sqlLiteral(txt_vett.get("zona_1_iniz").getText()) + "'";
    }

    if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_zona <= '" + sqlLiteral(txt_vett.get("zona_1_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND clifor_zonasub >= '" + sqlLiteral(txt_vett.get("zona_2_iniz").getText()) + "'";
    }

    if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
      tmp_where += " @AND clifor_zonasub <= '" + sqlLiteral(txt_vett.get("zona_2_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codage >= '" + sqlLiteral(txt_vett.get("agenteiniz").getText()) + "'";
    }

    if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codage <= '" + sqlLiteral(txt_vett.get("agentefine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }

    if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codpag >= '" + sqlLiteral(txt_vett.get("pagaminiz").getText()) + "'";
    }

    if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codpag <= '" + sqlLiteral(txt_vett.get("pagamfine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }
    
    if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_coddes_1 >= '" + sqlLiteral(txt_vett.get("destin_1_iniz").getText()) + "'";
    }
    
    if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_coddes_1 <= '" + sqlLiteral(txt_vett.get("destin_1_fine").getText()) + "'";
    }
    
    popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }
    
    if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codvett_1 >= '" + sqlLiteral(txt_vett.get("vettore_1_iniz").getText()) + "'";
    }
    
    if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codvett_1 <= '" + sqlLiteral(txt_vett.get("vettore_1_fine").getText()) + "'";
    }   
    
    popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }
    
    if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codvett_2 >= '" + sqlLiteral(txt_vett.get("vettore_2_iniz").getText()) + "'";
    }
    
    if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
      tmp_where += " @AND tesdoc_codvett_2 <= '" + sqlLiteral(txt_vett.get("vettore_2_fine").getText()) + "'";
    }   

    popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter)) {
      tmp_where += popfilter;
    }
    
    // Every print type except index 3 keeps only rows where both anapro_gruppo and anapro_categ_1
    // differ from Globs.DEF_STRING.
    if (cmb_vett.get("tipostampa").getSelectedIndex() != 3) { 
      tmp_where += " @AND anapro_gruppo <> '"+Globs.DEF_STRING+"'";
      tmp_where += " @AND anapro_categ_1 <> '"+Globs.DEF_STRING+"'";
    }

    // Print type 1 also keeps only rows where tesdoc_codage differs from Globs.DEF_STRING.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)  {
      tmp_where += " @AND tesdoc_codage <> '"+Globs.DEF_STRING+"'";
    }
    
    // The first "@AND" becomes WHERE and every later one becomes AND, so each filter above can be
    // written the same way whatever its position. For example, " @AND a = 1 @AND b = 2" becomes "
    // WHERE a = 1 AND b = 2". The date bounds are always appended, so the result always holds a
    // WHERE clause. Both calls take a regular expression, and "@AND" has no special characters in
    // one.
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    
    return tmp_where;
    
  }
  
}
