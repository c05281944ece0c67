package program.magazzino;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Filter;

public class mag1400_p extends Application {

    public String setta_filtri_movmag() {
        String tmp_where = Globs.DEF_STRING;

        String popfilter = null;

        // The date bounds stay as ###DATAINIZ### and ###DATAFINE### placeholders here. They are
        // not escaped, so whatever fills them in must supply quote-safe values.
        tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");
        tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");
        tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");
        // The code range and the code popup filter apply only when both description bounds are
        // empty. A description range therefore replaces any code selection rather than narrowing
        // it.
        if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
            // A bound counts only when its field is visible and non-empty. A hidden field with
            // leftover text adds nothing. A range with only one bound filled becomes an open-ended
            // comparison.
            if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
                tmp_where = tmp_where.concat(" @AND movmag_codepro >= '"
                        + escapeSql(txt_vett.get("codepro_iniz").getText()) + "'");
            }
            if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
                tmp_where = tmp_where.concat(" @AND movmag_codepro <= '"
                        + escapeSql(txt_vett.get("codepro_fine").getText()) + "'");
            }
            // The popup filter text is appended as returned, without escapeSql. This only works if
            // it already starts with its own "@AND" marker, so the later replace can turn it into
            // WHERE or AND.
            popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where = tmp_where.concat(popfilter);
            }
        }
        if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_descpro >= '"
                    + escapeSql(txt_vett.get("descpro_iniz").getText()) + "'");
        }
        if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_descpro <= '"
                    + escapeSql(txt_vett.get("descpro_fine").getText()) + "'");
        }
        if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codedep >= '"
                    + escapeSql(txt_vett.get("codedep_iniz").getText()) + "'");
        }
        if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codedep <= '"
                    + escapeSql(txt_vett.get("codedep_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        // The anapro_ columns come from the product table, not from movmag. The query that uses
        // this clause must therefore join that table, or these conditions will fail.
        if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '"
                    + escapeSql(txt_vett.get("catpro_1_iniz").getText()) + "'");
        }
        if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '"
                    + escapeSql(txt_vett.get("catpro_1_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '"
                    + escapeSql(txt_vett.get("catpro_2_iniz").getText()) + "'");
        }
        if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '"
                    + escapeSql(txt_vett.get("catpro_2_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '"
                    + escapeSql(txt_vett.get("catpro_3_iniz").getText()) + "'");
        }
        if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '"
                    + escapeSql(txt_vett.get("catpro_3_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '"
                    + escapeSql(txt_vett.get("gruppo_pro_iniz").getText()) + "'");
        }
        if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '"
                    + escapeSql(txt_vett.get("gruppo_pro_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        // Although the popup filter below uses TYPECOL_INT, the range bounds here are still quoted
        // as strings. Comparison then depends on how the database coerces the quoted value against
        // the column.
        if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '"
                    + escapeSql(txt_vett.get("fornabit_1_iniz").getText()) + "'");
        }
        if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '"
                    + escapeSql(txt_vett.get("fornabit_1_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '"
                    + escapeSql(txt_vett.get("fornabit_2_iniz").getText()) + "'");
        }
        if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '"
                    + escapeSql(txt_vett.get("fornabit_2_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_tabscontopro >= '"
                    + escapeSql(txt_vett.get("sconto_pro_iniz").getText()) + "'");
        }
        if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_tabscontopro <= '"
                    + escapeSql(txt_vett.get("sconto_pro_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro >= '"
                    + escapeSql(txt_vett.get("provv_pro_iniz").getText()) + "'");
        }
        if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro <= '"
                    + escapeSql(txt_vett.get("provv_pro_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codiva >= '"
                    + escapeSql(txt_vett.get("codiva_pro_iniz").getText()) + "'");
        }
        if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codiva <= '"
                    + escapeSql(txt_vett.get("codiva_pro_fine").getText()) + "'");
        }
        popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // replaceFirst and replaceAll take regular expressions. "@AND" has no special characters,
        // so it matches literally. The order matters: running replaceAll first would leave no
        // marker for WHERE. This relies on every condition, including popup ones, carrying the
        // marker. A user-typed "@AND" inside a quoted value would also be rewritten. For example,
        // " @AND a >= '1' @AND b <= '2'" becomes " WHERE a >= '1' AND b <= '2'".
        tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
        tmp_where = tmp_where.replaceAll("@AND", "AND");
        return tmp_where;
    }

    /**
     * Doubles each single quote so the text can sit inside a '...' literal. For example, O'Brien
     * becomes O''Brien. A null value throws a NullPointerException.
     */
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }
}
