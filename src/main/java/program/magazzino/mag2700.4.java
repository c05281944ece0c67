package program.magazzino;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Filter;

public class mag2700 extends Application {
    /**
     * Null means no subject-type condition is added, so the customer/supplier range and list
     * filters further down are skipped too.
     */
    private Integer TESDOC_TYPE = null;

    // Builds the movement search filter from the form's input controls and returns it as a WHERE clause.
    public String setta_filtri_anapro() {
        String tmp_where = Globs.DEF_STRING;
        String popfilter = null;

        // gestione tipo documento
        if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI) {
            // Index 0 takes every document type allowed for customers. The other indexes narrow it
            // to a subset.
            if (cmb_vett.get("doctype").getSelectedIndex()==0) {
                tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==1) {
                tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==2) {
                tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 6");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==3) {
                tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 7");
            }
        } else if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR) {
            // For suppliers, index 0 also takes types 2 and 3, which the customer branch never
            // allows.
            if (cmb_vett.get("doctype").getSelectedIndex()==0) {
                tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==1) {
                tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==2) {
                tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==2) {
                tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 6");
            } else if (cmb_vett.get("doctype").getSelectedIndex()==3) {
                tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 7");
            }
        }


        // A bound is used only when its field is visible and non-empty. Text left in a hidden
        // field is ignored.
        if (this.txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
            // Codes are compared as quoted strings, so ordering is lexical. For example, '10'
            // sorts before '9'.
            tmp_where = tmp_where.concat(" @AND movmag_code >= '" + escapeSql(txt_vett.get("doccodeiniz").getText()) + "'");
        }
        if (this.txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_code <= '" + escapeSql(txt_vett.get("doccodefine").getText()) + "'");
        }
        // A popup list fragment is appended exactly as returned. A null or empty result adds
        // nothing.
        popfilter = this.btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "movmag_code", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // The date bounds are always added and never escaped. The ###DATAINIZ### and
        // ###DATAFINE### markers are left in the string as they are, so whoever runs the query
        // must replace them first.
        tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");
        tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");

        // Zero means "no bound", so a range cannot start or end at document number 0. The number
        // goes into the SQL unquoted.
        if (this.txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
            tmp_where = tmp_where.concat(" @AND movmag_num >= " + txt_vett.get("docnuminiz").getInt());
        }
        if (this.txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
            tmp_where = tmp_where.concat(" @AND movmag_num <= " + txt_vett.get("docnumfine").getInt());
        }

        if (this.txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
            // Group bounds are inclusive string comparisons, like the document code bounds.
            tmp_where = tmp_where.concat(" @AND movmag_group >= '" + escapeSql(txt_vett.get("docgroupiniz").getText()) + "'");
        }
        if (this.txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_group <= '" + escapeSql(txt_vett.get("docgroupfine").getText()) + "'");
        }

        if (this.TESDOC_TYPE != null) {
            tmp_where = tmp_where.concat(" @AND movmag_typesogg = " + TESDOC_TYPE);

            // The customer/supplier code range applies only when the subject type is 0 or 1. For
            // any other non-null type, only the list popup filter below restricts the subject.
            if ( (TESDOC_TYPE.equals(0)) || (TESDOC_TYPE.equals(1))) {
                if (this.txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
                    tmp_where = tmp_where.concat(" @AND movmag_cliforcode >= " + txt_vett.get("clifor_iniz").getInt());
                }
                if (this.txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
                    tmp_where = tmp_where.concat(" @AND movmag_cliforcode <= " + txt_vett.get("clifor_fine").getInt());
                }
            }

            // The list filter compares the customer/supplier code as an integer column.
            popfilter = this.btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "movmag_cliforcode", Popup_Filter.TYPECOL_INT);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where = tmp_where.concat(popfilter);
            }
        }

        // When the box is ticked, only movement type 1 is excluded. When it is not ticked, only
        // type 0 is kept.
        if ( chk_vett.get("includiestemp").isSelected()) {
            tmp_where = tmp_where.concat(" @AND movmag_typemov <> 1");
        } else {
            tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");
        }

        // The product code range is applied only when both description bounds are empty, so a
        // description range overrides a code range. The code list popup below is still applied
        // either way.
        if (this.txt_vett.get("descpro_iniz").getText().isEmpty() &&
                this.txt_vett.get("descpro_fine").getText().isEmpty()) {
            // GESTIONE CODICE
            if (this.txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
                // Both ends are inclusive. With "A" and "B", a code such as "B1" is excluded,
                // because it sorts after "B".
                tmp_where = tmp_where.concat(" @AND movmag_codepro >= '" + escapeSql(txt_vett.get("codepro_iniz").getText()) + "'");
            }
            if (this.txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
                tmp_where = tmp_where.concat(" @AND movmag_codepro <= '" + escapeSql(txt_vett.get("codepro_fine").getText()) + "'");
            }
        }
        //    codice articolo lista
        popfilter = this.btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        // GESTIONE DESCRIZIONE
        if (this.txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
            // Description bounds are compared as text, so "Bolt" to "Nut" takes every description
            // sorting between them, inclusive.
            tmp_where = tmp_where.concat(" @AND movmag_descpro >= '" + escapeSql(txt_vett.get("descpro_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_descpro <= '" + escapeSql(txt_vett.get("descpro_fine").getText()) + "'");
        }

        // gestione deposito
        if (this.txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
            // Warehouse bounds and the warehouse list can both be set. All the conditions are
            // ANDed, so a row must satisfy each of them.
            tmp_where = tmp_where.concat(" @AND movmag_codedep >= '" + escapeSql(txt_vett.get("codedep_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codedep <= '" + escapeSql(txt_vett.get("codedep_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtro lotto
        if (this.txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
            // Lot numbers are compared as strings too, so numeric-looking lots follow lexical
            // order.
            tmp_where = tmp_where.concat(" @AND movmag_numlotto >= '" + escapeSql(txt_vett.get("lotto_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_numlotto <= '" + escapeSql(txt_vett.get("lotto_fine").getText()) + "'");
        }

        // filtri categorie
        if (this.txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
            // The category, group, supplier, brand and model filters use anapro_ columns. Any
            // query using this clause must expose them alongside the movmag_ columns.
            tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + escapeSql(txt_vett.get("catpro_1_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + escapeSql(txt_vett.get("catpro_1_fine").getText()) + "'");
        }
        // All three category lists use catprod_code as the popup's key column and differ only in
        // the target column.
        popfilter = this.btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (this.txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + escapeSql(txt_vett.get("catpro_2_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + escapeSql(txt_vett.get("catpro_2_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (this.txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + escapeSql(txt_vett.get("catpro_3_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + escapeSql(txt_vett.get("catpro_3_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // gruppi articoli
        if (this.txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
            // Product group bounds are inclusive and can be combined with the group list popup
            // below.
            tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + escapeSql(txt_vett.get("gruppo_pro_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + escapeSql(txt_vett.get("gruppo_pro_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtri fornitori abituali
        if (this.txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
            // The usual-supplier bounds are quoted as text.
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + escapeSql(txt_vett.get("fornabit_1_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + escapeSql(txt_vett.get("fornabit_1_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if (this.txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + escapeSql(txt_vett.get("fornabit_2_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + escapeSql(txt_vett.get("fornabit_2_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtro sconto prodotto
        if (this.txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
            // Discount table codes are filtered on the movement row, not on the product.
            tmp_where = tmp_where.concat(" @AND movmag_tabscontopro >= '" + escapeSql(txt_vett.get("sconto_pro_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_tabscontopro <= '" + escapeSql(txt_vett.get("sconto_pro_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtro provvigione prodotto
        if (this.txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
            // Commission table codes are also taken from the movement row.
            tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro >= '" + escapeSql(txt_vett.get("provv_pro_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro <= '" + escapeSql(txt_vett.get("provv_pro_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtro codice iva
        if (this.txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
            // The VAT code range uses the movement's code, so it follows what was recorded on the
            // movement.
            tmp_where = tmp_where.concat(" @AND movmag_codiva >= '" + escapeSql(txt_vett.get("codiva_pro_iniz").getText()) + "'");
        }
        if (this.txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
            tmp_where = tmp_where.concat(" @AND movmag_codiva <= '" + escapeSql(txt_vett.get("codiva_pro_fine").getText()) + "'");
        }
        popfilter = this.btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // filtro marca
        if (this.txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
            // Brand is an exact match on the single start field, not a range. The popup list can
            // add more brands.
            tmp_where = tmp_where.concat(" @AND anapro_marca = '" + escapeSql(txt_vett.get("marca_pro_iniz").getText()) + "'");
        }
        popfilter = this.btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        if (this.txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
            // Model, like brand, is matched for equality and has no end bound.
            tmp_where = tmp_where.concat(" @AND anapro_modello = '" + escapeSql(txt_vett.get("modello_pro_iniz").getText()) + "'");
        }
        popfilter = this.btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        // Every fragment is built with the "@AND" placeholder, so the conditions can be appended
        // in any order. Only the first one becomes WHERE and the rest become AND. The date bounds
        // are always added, so the result always starts with " WHERE". Any "@AND" text coming from
        // a popup filter fragment is rewritten here as well.
        tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
        // This has to run after replaceFirst. Otherwise no placeholder would be left to become
        // WHERE.
        tmp_where = tmp_where.replaceAll("@AND", "AND");

        return tmp_where;
    }

    // Doubles single quotes so the text stays inside its SQL string literal.
    private static String escapeSql(String value) {
        // Null is passed through unchanged. For example, "O'Neil" becomes "O''Neil", so the quote
        // stays inside the literal.
        return value == null ? null : value.replace("'", "''");
    }
}
