package program.magazzino;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Builds the WHERE clause used to select stock rows from the filter form, storing the full clause
 * in WHERE and returning the subset of clauses the caller asked for.
 */
public class mag1400 extends Application {

  private String WHERE = null;
  private MyTableInput table = null;
  private MyTableModel table_model = null;

  /**
   * Doubles each single quote so a typed value stays inside its SQL string literal, e.g. O'Neil
   * becomes O''Neil; null passes through as null.
   */
  private static String sqlText(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * WHERE is reset on every call and always ends up holding at least the base rule, so it is never
   * empty after this method returns. Each filter applies only when its field is visible and has a
   * value.
   */
  public String setta_filtri(ArrayList<String> sel_filters) {

    String tmp_where = "";
    String ret_filters = "";
    String popfilter = null;

    WHERE = "";

    if( txt_vett.get("codedep_iniz").isVisible() && ! txt_vett.get("codedep_iniz").getText().isEmpty()) {
      tmp_where = " @AND giacen_codedep >= '"+sqlText(txt_vett.get("codedep_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("codedep_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("codedep_fine").isVisible() && ! txt_vett.get("codedep_fine").getText().isEmpty()) {
      tmp_where = " @AND giacen_codedep <= '"+sqlText(txt_vett.get("codedep_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("codedep_fine") ) ret_filters += tmp_where;
    }
    // List-button filters go only into WHERE, never into ret_filters, and arrive already carrying
    // their own leading marker as needed.
    popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code","giacen_codedep",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    // With allselect unchecked, the product set comes from the rows selected in the table and
    // replaces the product code, description and obsolete filters of the else branch.
    if( ! chk_vett.get("allselect").isSelected()) {
      tmp_where = "";
      int[] rowsel = table.getSelectedRows();
      MyHashMap row = null;
      for(int x=0; x < rowsel.length; x++) {
        // Selected view indices are used directly as model indices, so this stays correct only
        // while the table is not sorted or filtered apart from its model.
        row = table_model.VETT.get(rowsel[x]);
        if( row != null ) {
          tmp_where += " @AND giacen_codepro = '"+sqlText(row.getString("giacen_codepro"))+"'";
        }
      }
      // With rows selected none, the fallback code compares to an empty string, so the clause is
      // still well formed and yields only rows with an empty product code instead of dropping the
      // filter.
      if(tmp_where.isEmpty()) tmp_where = " @AND giacen_codepro = ''";
      // The closing parenthesis is added before the replacements so it pairs with the "(" that
      // replaceFirst puts at the start of the group.
      tmp_where += ")";
      // Every per-row "@AND" becomes "OR", then only the first is turned back into "@AND (" so the
      // group joins the rest with AND. For rows A and B: " @AND c = 'A' @AND c = 'B'" becomes "
      // @AND ( c = 'A' OR c = 'B')".
      tmp_where = tmp_where.replaceAll("@AND", "OR");
      tmp_where = tmp_where.replaceFirst("OR", "@AND (");
      WHERE += tmp_where;
    }
    else {
      // Product code bounds and the code list are used only when both description bounds are
      // empty; any description bound takes over the product selection.
      if( txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty() ) {
        if( txt_vett.get("codepro_iniz").isVisible() && ! txt_vett.get("codepro_iniz").getText().isEmpty()) {
          tmp_where = " @AND giacen_codepro >= '"+sqlText(txt_vett.get("codepro_iniz").getText())+"'";
          WHERE += tmp_where;
          if( sel_filters != null && sel_filters.contains("codepro_iniz") ) ret_filters += tmp_where;
        }
        if( txt_vett.get("codepro_fine").isVisible() && ! txt_vett.get("codepro_fine").getText().isEmpty()) {
          tmp_where = " @AND giacen_codepro <= '"+sqlText(txt_vett.get("codepro_fine").getText())+"'";
          WHERE += tmp_where;
          if( sel_filters != null && sel_filters.contains("codepro_fine") ) ret_filters += tmp_where;
        }
        popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code","giacen_codepro",Popup_Filter.TYPECOL_STR);
        if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;
      }
      if( txt_vett.get("descpro_iniz").isVisible() && ! txt_vett.get("descpro_iniz").getText().isEmpty()) {
        tmp_where = " @AND anapro_descript >= '"+sqlText(txt_vett.get("descpro_iniz").getText())+"'";
        WHERE += tmp_where;
        if( sel_filters != null && sel_filters.contains("descpro_iniz") ) ret_filters += tmp_where;
      }
      if( txt_vett.get("descpro_fine").isVisible() && ! txt_vett.get("descpro_fine").getText().isEmpty()) {
        tmp_where = " @AND anapro_descript <= '"+sqlText(txt_vett.get("descpro_fine").getText())+"'";
        WHERE += tmp_where;
        if( sel_filters != null && sel_filters.contains("descpro_fine") ) ret_filters += tmp_where;
      }
      // Index 0 keeps non-obsolete products, 1 only obsolete ones; any other index adds no filter.
      if( cmb_vett.get("obsoleti").isVisible() && cmb_vett.get("obsoleti").getSelectedIndex() < 2 ) {
        if(cmb_vett.get("obsoleti").getSelectedIndex() == 0 )
          tmp_where = " @AND anapro_obsoleto = 0";
        else if( cmb_vett.get("obsoleti").getSelectedIndex() == 1 )
          tmp_where = " @AND anapro_obsoleto = 1";
        WHERE += tmp_where;
        if( sel_filters != null && sel_filters.contains("obsoleti") ) ret_filters += tmp_where;
      }
    }
    if( txt_vett.get("taglia_iniz").isVisible() && ! txt_vett.get("taglia_iniz").getText().isEmpty()) {
      tmp_where = " @AND giacen_codetag = '"+sqlText(txt_vett.get("taglia_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("taglia_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("colore_iniz").isVisible() && ! txt_vett.get("colore_iniz").getText().isEmpty()) {
      tmp_where = " @AND giacen_codecol = '"+sqlText(txt_vett.get("colore_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("colore_iniz") ) ret_filters += tmp_where;
    }
    // When sizes and colors are not grouped, only rows with empty size and color codes are kept,
    // so each product is counted once.
    if( ! chk_vett.get("raggrtaglia").isSelected()) {
      tmp_where = " @AND giacen_codetag = '' @AND giacen_codecol = ''";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("raggrtaglia") ) ret_filters += tmp_where;
    }
    // Index 0 adds no filter; indices 1 to 10 pick one comparison of a stock quantity against
    // Globs.DEF_DOUBLE. An index above 10 would reuse whatever tmp_where held from the previous
    // filter.
    if( cmb_vett.get("typegiac").isVisible() && cmb_vett.get("typegiac").getSelectedIndex() > 0) {
      if(cmb_vett.get("typegiac").getSelectedIndex() == 1)
        tmp_where = " @AND giacen_giacatt = "+Globs.DEF_DOUBLE+"";
      else if( cmb_vett.get("typegiac").getSelectedIndex() == 2 )
        tmp_where = " @AND giacen_giacatt <> "+Globs.DEF_DOUBLE+"";
      else if( cmb_vett.get("typegiac").getSelectedIndex() == 3 )
        tmp_where = " @AND giacen_giacatt > "+Globs.DEF_DOUBLE+"";
      else if( cmb_vett.get("typegiac").getSelectedIndex() == 4 )
        tmp_where = " @AND giacen_giacatt < "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 5)
        tmp_where = " @AND giacen_qtaimpcli <> "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 6)
        tmp_where = " @AND giacen_qtaordfor <> "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 7)
        tmp_where = " @AND giacen_giaciniz = "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 8)
        tmp_where = " @AND giacen_giaciniz <> "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 9)
        tmp_where = " @AND giacen_giaciniz > "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 10)
        tmp_where = " @AND giacen_giaciniz < "+Globs.DEF_DOUBLE+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("typegiac") ) ret_filters += tmp_where;
    }
    if( cmb_vett.get("sottoscorta").isVisible() && cmb_vett.get("sottoscorta").getSelectedIndex() > 0) {
      tmp_where = " @AND giacen_scortamin > "+Globs.DEF_DOUBLE+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("sottoscorta") ) ret_filters += tmp_where;
    }
    // Dates come from getDateDB rather than the typed text so the literal is in the format the
    // database expects.
    if( txt_vett.get("ultdtcar_iniz").isVisible() && ! txt_vett.get("ultdtcar_iniz").getText().isEmpty()) {
      tmp_where = " @AND giacen_ultdtcar >= '"+txt_vett.get("ultdtcar_iniz").getDateDB()+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultdtcar_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultdtcar_fine").isVisible() && ! txt_vett.get("ultdtcar_fine").getText().isEmpty()) {
      tmp_where = " @AND giacen_ultdtcar <= '"+txt_vett.get("ultdtcar_fine").getDateDB()+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultdtcar_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultdtscar_iniz").isVisible() && ! txt_vett.get("ultdtscar_iniz").getText().isEmpty()) {
      tmp_where = " @AND giacen_ultdtscar >= '"+txt_vett.get("ultdtscar_iniz").getDateDB()+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultdtscar_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultdtscar_fine").isVisible() && ! txt_vett.get("ultdtscar_fine").getText().isEmpty()) {
      tmp_where = " @AND giacen_ultdtscar <= '"+txt_vett.get("ultdtscar_fine").getDateDB()+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultdtscar_fine") ) ret_filters += tmp_where;
    }
    // Numeric bounds count as unset when they equal Globs.DEF_DOUBLE, so that value itself can
    // never be used as a bound; the number is written without quotes.
    if( txt_vett.get("giaciniz_iniz").isVisible() && ! txt_vett.get("giaciniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_giaciniz >= "+txt_vett.get("giaciniz_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("giaciniz_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("giaciniz_fine").isVisible() && ! txt_vett.get("giaciniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_giaciniz <= "+txt_vett.get("giaciniz_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("giaciniz_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("giacatt_iniz").isVisible() && ! txt_vett.get("giacatt_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_giacatt >= "+txt_vett.get("giacatt_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("giacatt_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("giacatt_fine").isVisible() && ! txt_vett.get("giacatt_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_giacatt <= "+txt_vett.get("giacatt_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("giacatt_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("scortamin_iniz").isVisible() && ! txt_vett.get("scortamin_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_scortamin >= "+txt_vett.get("scortamin_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("scortamin_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("scortamin_fine").isVisible() && ! txt_vett.get("scortamin_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_scortamin <= "+txt_vett.get("scortamin_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("scortamin_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("costoiniz_iniz").isVisible() && ! txt_vett.get("costoiniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_costoiniz >= "+txt_vett.get("costoiniz_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("costoiniz_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("costoiniz_fine").isVisible() && ! txt_vett.get("costoiniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_costoiniz <= "+txt_vett.get("costoiniz_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("costoiniz_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultprezacq_iniz").isVisible() && ! txt_vett.get("ultprezacq_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_ultprezacq >= "+txt_vett.get("ultprezacq_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultprezacq_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultprezacq_fine").isVisible() && ! txt_vett.get("ultprezacq_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_ultprezacq <= "+txt_vett.get("ultprezacq_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultprezacq_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultprezven_iniz").isVisible() && ! txt_vett.get("ultprezven_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_ultprezven >= "+txt_vett.get("ultprezven_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultprezven_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultprezven_fine").isVisible() && ! txt_vett.get("ultprezven_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_ultprezven <= "+txt_vett.get("ultprezven_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultprezven_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("qtaordfor_iniz").isVisible() && ! txt_vett.get("qtaordfor_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_qtaordfor >= "+txt_vett.get("qtaordfor_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("qtaordfor_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("qtaordfor_fine").isVisible() && ! txt_vett.get("qtaordfor_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_qtaordfor <= "+txt_vett.get("qtaordfor_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("qtaordfor_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("qtaimpcli_iniz").isVisible() && ! txt_vett.get("qtaimpcli_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_qtaimpcli >= "+txt_vett.get("qtaimpcli_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("qtaimpcli_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("qtaimpcli_fine").isVisible() && ! txt_vett.get("qtaimpcli_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_qtaimpcli <= "+txt_vett.get("qtaimpcli_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("qtaimpcli_fine") ) ret_filters += tmp_where;
    }

    if( txt_vett.get("catpro_1_iniz").isVisible() && ! txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_1 >= '"+sqlText(txt_vett.get("catpro_1_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_1_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("catpro_1_fine").isVisible() && ! txt_vett.get("catpro_1_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_1 <= '"+sqlText(txt_vett.get("catpro_1_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_1_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code","anapro_categ_1",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("catpro_2_iniz").isVisible() && ! txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_2 >= '"+sqlText(txt_vett.get("catpro_2_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_2_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("catpro_2_fine").isVisible() && ! txt_vett.get("catpro_2_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_2 <= '"+sqlText(txt_vett.get("catpro_2_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_2_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code","anapro_categ_2",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("catpro_3_iniz").isVisible() && ! txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_3 >= '"+sqlText(txt_vett.get("catpro_3_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_3_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("catpro_3_fine").isVisible() && ! txt_vett.get("catpro_3_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_3 <= '"+sqlText(txt_vett.get("catpro_3_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_3_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code","anapro_categ_3",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("gruppo_pro_iniz").isVisible() && ! txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_gruppo >= '"+sqlText(txt_vett.get("gruppo_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("gruppo_pro_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("gruppo_pro_fine").isVisible() && ! txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_gruppo <= '"+sqlText(txt_vett.get("gruppo_pro_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("gruppo_pro_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code","anapro_gruppo",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("fornabit_1_iniz").isVisible() && ! txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_fornabit_1 >= '"+sqlText(txt_vett.get("fornabit_1_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("fornabit_1_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("fornabit_1_fine").isVisible() && ! txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_fornabit_1 <= '"+sqlText(txt_vett.get("fornabit_1_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("fornabit_1_fine") ) ret_filters += tmp_where;
    }
    // This list compares against supplier codes as integers, unlike the text range bounds just
    // above it, which are quoted.
    popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code","anapro_fornabit_1",Popup_Filter.TYPECOL_INT);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("fornabit_2_iniz").isVisible() && ! txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_fornabit_2 >= '"+sqlText(txt_vett.get("fornabit_2_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("fornabit_2_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("fornabit_2_fine").isVisible() && ! txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_fornabit_2 <= '"+sqlText(txt_vett.get("fornabit_2_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("fornabit_2_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code","anapro_fornabit_2",Popup_Filter.TYPECOL_INT);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("sconto_pro_iniz").isVisible() && ! txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_sconto >= '"+sqlText(txt_vett.get("sconto_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("sconto_pro_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("sconto_pro_fine").isVisible() && ! txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_sconto <= '"+sqlText(txt_vett.get("sconto_pro_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("sconto_pro_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro","anapro_sconto",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("provv_pro_iniz").isVisible() && ! txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_tabprovv >= '"+sqlText(txt_vett.get("provv_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("provv_pro_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("provv_pro_fine").isVisible() && ! txt_vett.get("provv_pro_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_tabprovv <= '"+sqlText(txt_vett.get("provv_pro_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("provv_pro_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro","anapro_tabprovv",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("codiva_pro_iniz").isVisible() && ! txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_iva >= '"+sqlText(txt_vett.get("codiva_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("codiva_pro_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("codiva_pro_fine").isVisible() && ! txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_iva <= '"+sqlText(txt_vett.get("codiva_pro_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("codiva_pro_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code","anapro_iva",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("marca_pro_iniz").isVisible() && ! txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_marca = '"+sqlText(txt_vett.get("marca_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("marca_pro_iniz") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code","anapro_marca",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("modello_pro_iniz").isVisible() && ! txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_modello = '"+sqlText(txt_vett.get("modello_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("modello_pro_iniz") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code","anapro_modello",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("taglia_pro_iniz").isVisible() && ! txt_vett.get("taglia_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_tabtaglia = '"+sqlText(txt_vett.get("taglia_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("taglia_pro_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("colore_pro_iniz").isVisible() && ! txt_vett.get("colore_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_tabcolore = '"+sqlText(txt_vett.get("colore_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("colore_pro_iniz") ) ret_filters += tmp_where;
    }
    // The size and color list filters are appended only after both text filters for those fields.
    popfilter = btn_vett.get("taglia_pro_iniz_lis").getFilterWhere("taggrp_code","anapro_tabtaglia",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;
    popfilter = btn_vett.get("colore_pro_iniz_lis").getFilterWhere("colgrp_code","anapro_tabcolore",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    // Regola Base sempre attiva
    WHERE += " @AND anapro_giacen = 0";

    // Aggiunge tutti i filtri fissi inviati dal lancio programmi
    if(gl.fixkeys != null ) {
      // Each fixkeys entry maps a column name to a list of [operator, value] pairs; every pair
      // adds one AND condition. The key and the operator go in unquoted and unescaped, only the
      // value is escaped.
      ArrayList<String[]> tmp_vett = null;
      for( Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
        // The unchecked cast assumes every value in fixkeys is an ArrayList of String arrays; any
        // other type throws ClassCastException here.
        tmp_vett = (ArrayList<String[]>)entry.getValue();
        for(int x=0; x < tmp_vett.size(); x++) {
          WHERE += " @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'";
        }
      }
    }

    // Every clause is appended with the "@AND" marker, so the first one found is turned into
    // "WHERE" and all later ones into "AND". The order matters: replacing all first would leave
    // nothing for WHERE.
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");

    // ret_filters holds only the clauses named in sel_filters and gets the same marker rewrite on
    // its own, so it is a standalone WHERE text; it is empty when sel_filters is null or names
    // nothing that was set.
    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
    ret_filters = ret_filters.replaceAll("@AND", "AND");

    return ret_filters;
  }

}
