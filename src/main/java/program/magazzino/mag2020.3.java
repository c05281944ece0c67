package program.magazzino;
import javax.swing.JOptionPane;

import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Popup_Filter;

public class mag2020 extends Application {
  public Lis_Form baseform = null;

  /**
   * Does nothing until baseform is set. The status is refreshed whether or not setOpenMode
   * succeeds, but the text is refreshed only on success.
   */
  public void settacampi(int openmode, boolean settaval) {
    if (baseform == null)
      return;
    // setOpenMode receives settaval unchanged; a false return skips settaText.
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }
    settaStato();
    settaText(null);
  }

  /**
   * No key fields to check here; always passes.
   */
  public Boolean checkChiavi() {
    return true;
  }

  /**
   * Returns false and moves focus to the code field so the user can fill it in straight away.
   */
  public Boolean checkDati() {
    // Only when the end-of-range field is hidden does the start field act as a single required
    // code; with a visible range, an empty start is accepted.
    if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
      txt_vett.get("doccodeiniz").requestFocusInWindow();
      return false;
    }
    return true;
  }

  // Builds the "@AND" filter clauses on warehouse movements from the range fields and popup filters
  private String setta_filtri_movmag() {
    // Each clause starts with " @AND", so the result is either empty or a run of conditions the
    // caller can append after its own where text; an empty result means no filtering.
    String tmp_where = Globs.DEF_STRING;
    String popfilter = null;
    // Product code bounds apply only when both description bounds are empty, so a description
    // range replaces the code range instead of narrowing it.
    if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
      // A bound counts only if its field is visible and non-empty; hidden fields keep their text
      // but never constrain the query.
      if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
        tmp_where += " @AND movmag_codepro >= '" + sqlLiteral(txt_vett.get("codepro_iniz").getText()) + "'";
      if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
        tmp_where += " @AND movmag_codepro <= '" + sqlLiteral(txt_vett.get("codepro_fine").getText()) + "'";
    }
    // The popup product filter is appended even when the code range was skipped, so a product
    // selection still applies alongside a description range.
    popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_descpro >= '" + sqlLiteral(txt_vett.get("descpro_iniz").getText()) + "'";
    if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
      tmp_where += " @AND movmag_descpro <= '" + sqlLiteral(txt_vett.get("descpro_fine").getText()) + "'";
    if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_numlotto >= '" + sqlLiteral(txt_vett.get("lotto_iniz").getText()) + "'";
    if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty())
      tmp_where += " @AND movmag_numlotto <= '" + sqlLiteral(txt_vett.get("lotto_fine").getText()) + "'";
    if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_codedep >= '" + sqlLiteral(txt_vett.get("codedep_iniz").getText()) + "'";
    if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty())
      tmp_where += " @AND movmag_codedep <= '" + sqlLiteral(txt_vett.get("codedep_fine").getText()) + "'";
    popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    // Category, group and supplier clauses test anapro_ columns rather than movmag_ ones, so the
    // query these clauses go into must make those product columns available.
    if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_categ_1 >= '" + sqlLiteral(txt_vett.get("catpro_1_iniz").getText()) + "'";
    if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty())
      tmp_where += " @AND anapro_categ_1 <= '" + sqlLiteral(txt_vett.get("catpro_1_fine").getText()) + "'";
    popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_categ_2 >= '" + sqlLiteral(txt_vett.get("catpro_2_iniz").getText()) + "'";
    if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty())
      tmp_where += " @AND anapro_categ_2 <= '" + sqlLiteral(txt_vett.get("catpro_2_fine").getText()) + "'";
    popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_categ_3 >= '" + sqlLiteral(txt_vett.get("catpro_3_iniz").getText()) + "'";
    if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty())
      tmp_where += " @AND anapro_categ_3 <= '" + sqlLiteral(txt_vett.get("catpro_3_fine").getText()) + "'";
    popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_gruppo >= '" + sqlLiteral(txt_vett.get("gruppo_pro_iniz").getText()) + "'";
    if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty())
      tmp_where += " @AND anapro_gruppo <= '" + sqlLiteral(txt_vett.get("gruppo_pro_fine").getText()) + "'";
    popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_fornabit_1 >= '" + sqlLiteral(txt_vett.get("fornabit_1_iniz").getText()) + "'";
    if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty())
      tmp_where += " @AND anapro_fornabit_1 <= '" + sqlLiteral(txt_vett.get("fornabit_1_fine").getText()) + "'";
    // Supplier popups pass TYPECOL_INT, unlike the string-typed popups around them, while the
    // typed supplier bounds above and below are still quoted as text.
    popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty())
      tmp_where += " @AND anapro_fornabit_2 >= '" + sqlLiteral(txt_vett.get("fornabit_2_iniz").getText()) + "'";
    if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty())
      tmp_where += " @AND anapro_fornabit_2 <= '" + sqlLiteral(txt_vett.get("fornabit_2_fine").getText()) + "'";
    popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_tabscontopro >= '" + sqlLiteral(txt_vett.get("sconto_pro_iniz").getText()) + "'";
    if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty())
      tmp_where += " @AND movmag_tabscontopro <= '" + sqlLiteral(txt_vett.get("sconto_pro_fine").getText()) + "'";
    popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_tabprovvpro >= '" + sqlLiteral(txt_vett.get("provv_pro_iniz").getText()) + "'";
    if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty())
      tmp_where += " @AND movmag_tabprovvpro <= '" + sqlLiteral(txt_vett.get("provv_pro_fine").getText()) + "'";
    popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty())
      tmp_where += " @AND movmag_codiva >= '" + sqlLiteral(txt_vett.get("codiva_pro_iniz").getText()) + "'";
    if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty())
      tmp_where += " @AND movmag_codiva <= '" + sqlLiteral(txt_vett.get("codiva_pro_fine").getText()) + "'";
    popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
    if (!Globs.checkNullEmpty(popfilter))
      tmp_where += popfilter;
    return tmp_where;
  }

  // Doubles single quotes so the value stays inside its SQL string literal
  private static String sqlLiteral(String value) {
    return value.replace("'", "''");
  }

}
