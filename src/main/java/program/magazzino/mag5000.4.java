package program.magazzino;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Filter;

/*
 * Builds the filter text for the product search criteria: each text range
 * and popup filter is appended when set.
 */
public class mag5000 extends Application {

  // Quotes in the typed values are doubled so they stay inside the SQL string literal
  private String                            setta_filtri_anapro() {
    // The result is a chain of " @AND ..." fragments, each with a leading separator, so an empty
    // result means no criteria; the caller must handle the leading separator on the first
    // fragment.
    String  k_filtro = Globs.DEF_STRING;
    String  k_filtro_popup = Globs.DEF_STRING;

    // A bound is applied only when its field is both visible and non-empty, so a hidden field
    // keeps no effect even if it still holds text from an earlier search.
    if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty())  k_filtro += " @AND anapro_categ_1 >= '" + txt_vett.get("catpro_1_iniz").getText().replace("'", "''") + "'";
    // Start and end bounds are independent: with only the end set, the filter is just "<=" and the
    // range is open below; "A".."C" gives ">= 'A' @AND <= 'C'".
    if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty())  k_filtro += " @AND anapro_categ_1 <= '" + txt_vett.get("catpro_1_fine").getText().replace("'", "''") + "'";
    // The popup selection is added on top of the typed range, so both must hold when both are set;
    // a null or empty return from the popup adds nothing.
    k_filtro_popup = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty())  k_filtro += " @AND anapro_categ_2 >= '" + txt_vett.get("catpro_2_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty())  k_filtro += " @AND anapro_categ_2 <= '" + txt_vett.get("catpro_2_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty())  k_filtro += " @AND anapro_categ_3 >= '" + txt_vett.get("catpro_3_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty())  k_filtro += " @AND anapro_categ_3 <= '" + txt_vett.get("catpro_3_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty())  k_filtro += " @AND anapro_gruppo >= '" + txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty())  k_filtro += " @AND anapro_gruppo <= '" + txt_vett.get("gruppo_pro_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    // These columns are compared as quoted text, so a typed range is ordered as strings, for
    // example '10' sorts before '9', while the popup below treats the same column as an integer.
    if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty())  k_filtro += " @AND anapro_fornabit_1 >= '" + txt_vett.get("fornabit_1_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty())  k_filtro += " @AND anapro_fornabit_1 <= '" + txt_vett.get("fornabit_1_fine").getText().replace("'", "''") + "'";
    // TYPECOL_INT tells the popup to build its condition for a numeric column, unlike the quoted
    // text used by the typed bounds above.
    k_filtro_popup = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty())  k_filtro += " @AND anapro_fornabit_2 >= '" + txt_vett.get("fornabit_2_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty())  k_filtro += " @AND anapro_fornabit_2 <= '" + txt_vett.get("fornabit_2_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    // From here on the conditions name movmag_ columns rather than anapro_ ones, so the query
    // using this filter must include the table that provides them.
    if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty())  k_filtro += " @AND movmag_tabscontopro >= '" + txt_vett.get("sconto_pro_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty())  k_filtro += " @AND movmag_tabscontopro <= '" + txt_vett.get("sconto_pro_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty())  k_filtro += " @AND movmag_tabprovvpro >= '" + txt_vett.get("provv_pro_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty())  k_filtro += " @AND movmag_tabprovvpro <= '" + txt_vett.get("provv_pro_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty())  k_filtro += " @AND movmag_codiva >= '" + txt_vett.get("codiva_pro_iniz").getText().replace("'", "''") + "'";
    if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty())  k_filtro += " @AND movmag_codiva <= '" + txt_vett.get("codiva_pro_fine").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    // Brand, model, size and colour take a single value and use equality instead of a range; only
    // the "_iniz" field is read.
    if (txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty())  k_filtro += " @AND anapro_marca = '" + txt_vett.get("marca_pro_iniz").getText().replace("'", "''") + "'";
    // The popup key carries the "_iniz" prefix ("marca_pro_iniz_lis"), unlike the range popups
    // above, and must match the name under which the button was registered.
    k_filtro_popup = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty())  k_filtro += " @AND anapro_modello = '" + txt_vett.get("modello_pro_iniz").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("taglia_pro_iniz").isVisible() && !txt_vett.get("taglia_pro_iniz").getText().isEmpty())  k_filtro += " @AND anapro_tabtaglia = '" + txt_vett.get("taglia_pro_iniz").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("taglia_pro_iniz_lis").getFilterWhere("taggrp_code", "anapro_tabtaglia", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    if (txt_vett.get("colore_pro_iniz").isVisible() && !txt_vett.get("colore_pro_iniz").getText().isEmpty())  k_filtro += " @AND anapro_tabcolore = '" + txt_vett.get("colore_pro_iniz").getText().replace("'", "''") + "'";
    k_filtro_popup = btn_vett.get("colore_pro_iniz_lis").getFilterWhere("colgrp_code", "anapro_tabcolore", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(k_filtro_popup))    k_filtro += k_filtro_popup;

    // The order of the fragments follows the order of the fields above; every condition is joined
    // with AND, so adding a criterion can only narrow the result.
    return k_filtro;
  }
}
