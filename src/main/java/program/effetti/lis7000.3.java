package program.effetti;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.RicAvanz;
import program.globs.componenti.mytableinput.MyTableInput;

public class lis7000 extends Application {
    private String WHERE = "";
    private MyTableInput table_sel = null;
    private MyTableSelModel table_sel_model = null;
    private RicAvanz ricavanz = null;

    /**
     * Doubles single quotes so typed text stays inside the SQL string literal it is wrapped in,
     * e.g. O'Neil becomes O''Neil.
     */
    private String sqlText(String value) {
        return value.replace("'", "''");
    }

    // Builds WHERE from the form controls and returns the conditions whose keys are listed in sel_filters
    public String setta_filtri(ArrayList<String> sel_filters) {
        // Every condition is built with the placeholder "@AND" and only rewritten at the end, so
        // each block can append without knowing whether it is the first.
        String tmp_where = Globs.DEF_STRING;
        String ret_filters = Globs.DEF_STRING;
        String popfilter = null;

        // WHERE is rebuilt from scratch on every call, so conditions from a previous run never
        // carry over.
        WHERE = Globs.DEF_STRING;

        // CONDIZIONI PER LA STAMPA DEGLI AVVISI RINNOVO CAMBIALI IN PORTAFOGLIO
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
            // Assigns rather than appends because this is the first block to write tmp_where; any
            // later block overwrites tmp_where before using it.
            tmp_where = " @AND documento.tabdoc_typedoc = 4";
            if (txt_vett.get("dtriftard").isVisible() && !txt_vett.get("dtriftard").getText().isEmpty()) {
                tmp_where = tmp_where.concat(" @AND effett_dtscaden <= '" + txt_vett.get("dtriftard").getDateDB() + "'");
            }
            WHERE = WHERE + tmp_where;
        }

        // DOC_CODE INIZIO (NUMERO DOCUMENTO)
        if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
            // When the end field is hidden, the start field is the only bound shown, so it is
            // matched exactly instead of as a lower bound.
            if (!txt_vett.get("doccodefine").isVisible()) {
                tmp_where = " @AND effett_code = '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
            } else {
                tmp_where = " @AND effett_code >= '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
            }
            WHERE += tmp_where;
            // ret_filters receives only the conditions whose control key the caller listed; WHERE
            // always receives them. A null list yields an empty return value.
            if (sel_filters != null && sel_filters.contains("doccodeiniz")) {
                ret_filters += tmp_where;
            }
        }

        // DOC_CODE FINE (NUMERO DOCUMENTO)
        if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
            tmp_where = " @AND effett_code <= '" + sqlText(txt_vett.get("doccodefine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("doccodefine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA NUMERI DOCUMENTO
        popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "effett_code", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // DATA INIZIO
        if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
            tmp_where = " @AND effett_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docdateiniz")) {
                ret_filters += tmp_where;
            }
        }

        // DATA FINE
        if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
            tmp_where = " @AND effett_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docdatefine")) {
                ret_filters += tmp_where;
            }
        }

        // NUM. DOC. INIZIO
        if (txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
            tmp_where = " @AND effett_num >= " + txt_vett.get("docnuminiz").getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docnuminiz")) {
                ret_filters += tmp_where;
            }
        }

        // NUM. DOC. FINE
        if (txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
            tmp_where = " @AND effett_num <= " + txt_vett.get("docnumfine").getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docnumfine")) {
                ret_filters += tmp_where;
            }
        }

        // NUM. DOC. GRUPPO INIZIO
        if (txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
            tmp_where = " @AND effett_group >= '" + sqlText(txt_vett.get("docgroupiniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docgroupiniz")) {
                ret_filters += tmp_where;
            }
        }

        // NUM. DOC. GRUPPO FINE
        if (txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
            tmp_where = " @AND effett_group <= '" + sqlText(txt_vett.get("docgroupfine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docgroupfine")) {
                ret_filters += tmp_where;
            }
        }

        // TIPO SOGGETTO
        if (sel_filters != null && sel_filters.contains("causmag_typesogg")) {
            // This condition goes only into ret_filters, never into WHERE. It reuses the index of
            // the effett_type combo as the subject type.
            ret_filters += " @AND causmag_typesogg = " + cmb_vett.get("effett_type").getSelectedIndex();
        }

        // DATA SCADENZA INIZIO
        if (txt_vett.get("effscadiniz").isVisible() && !txt_vett.get("effscadiniz").getText().isEmpty()) {
            tmp_where = " @AND effett_dtscaden >= '" + txt_vett.get("effscadiniz").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("effscadiniz")) {
                ret_filters += tmp_where;
            }
        }

        // DATA SCADENZA FINE
        if (txt_vett.get("effscadfine").isVisible() && !txt_vett.get("effscadfine").getText().isEmpty()) {
            tmp_where = " @AND effett_dtscaden <= '" + txt_vett.get("effscadfine").getDateDB() + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("effscadfine")) {
                ret_filters += tmp_where;
            }
        }

        // TIPO EFFETTO
        tmp_where = " @AND effett_type = " + cmb_vett.get("effett_type").getSelectedIndex();
        WHERE += tmp_where;
        if (sel_filters != null && sel_filters.contains("effett_type")) {
            ret_filters += tmp_where;
        }

        // SOLO SE ESISTE LA LISTA SELEZIONATA LA COMPONGO
        if (!chk_vett.get("allselect").isSelected()) {
            tmp_where = "";

            // Selected row indexes are used directly as indexes into table_sel_model.VETT; a null
            // row is skipped.
            int[] rowsel = table_sel.getSelectedRows();
            MyHashMap row = null;

            for (int x = 0; x < rowsel.length; x++) {
                row = table_sel_model.VETT.get(rowsel[x]);
                if (row != null) {
                    tmp_where += " @AND (" + "clifor_code" + " = " + row.getInt("clifor_code") + ")";
                }
            }
            // Turns the chain of "@AND (...)" pieces into one OR group. For codes 10 and 20: "
            // @AND (clifor_code = 10) @AND (clifor_code = 20)" gains a closing ")", every @AND
            // becomes OR, then the first OR becomes "@AND (", giving " @AND ( (clifor_code = 10)
            // OR (clifor_code = 20))". If no row was selected, nothing is added.
            if (!tmp_where.isEmpty()) {
                tmp_where = tmp_where.concat(")");
                // These three steps must run in this order. The closing parenthesis matches the
                // "(" that replaceFirst puts back in place of the first OR.
                tmp_where = tmp_where.replaceAll("@AND", "OR");
                tmp_where = tmp_where.replaceFirst("OR", "@AND (");
                WHERE += tmp_where;
            }

        } else {

            // CLIENTE INIZIO
            if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
                // The code type comes from the effett_type combo index, so the client range
                // applies only to codes of the selected subject type.
                tmp_where = " @AND clifor_codetype = " + cmb_vett.get("effett_type").getSelectedIndex() + " @AND " + "clifor_code" + " >= " + txt_vett.get("clifor_iniz").getInt();
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("clifor_iniz")) {
                    ret_filters += tmp_where;
                }
            }

            // CLIENTE FINE
            if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
                tmp_where = " @AND clifor_codetype = " + cmb_vett.get("effett_type").getSelectedIndex() + " @AND " + "clifor_code" + " <= " + txt_vett.get("clifor_fine").getInt();
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("clifor_fine")) {
                    ret_filters += tmp_where;
                }
            }

            // SELEZIONA LISTA
            popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "clifor_code", Popup_Filter.TYPECOL_INT);
            if (!Globs.checkNullEmpty(popfilter)) {
                WHERE += popfilter;
            }

            // STAMPA ANCHE CON E-MAIL
            if (cmb_vett.get("typeprintmail").getSelectedIndex() == 1) {
                // Appended with a literal AND rather than the placeholder, so the final rewrite
                // leaves it untouched.
                WHERE = WHERE.concat(" AND (clifor_email_gen <> '' OR clifor_email_sol <> '')");
            }
            // STAMPA ANCHE CON WHATSAPP
            else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 2) {
                WHERE = WHERE.concat(" AND (clifor_telefono_3 <> '' OR clifor_telefono_4 <> '')");
            }
        }

        // TIPO DOCUMENTO
        if (cmb_vett.get("doctype").isVisible() && (cmb_vett.get("doctype").getSelectedIndex() > 0)) {
            // Combo index 1 maps to document type 50, index 2 to 51, and so on; index 0 adds no
            // filter.
            tmp_where = " @AND pagamento.tabdoc_typedoc = " + (50 + (cmb_vett.get("doctype").getSelectedIndex() - 1));
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("doctype")) {
                ret_filters += tmp_where;
            }
        }

        // PAG_DOC_CODE INIZIO (CODICE PAGAMENTO)
        if (txt_vett.get("docpaginiz").isVisible() && !txt_vett.get("docpaginiz").getText().isEmpty()) {
            tmp_where = " @AND pagamento.tabdoc_code >= '" + sqlText(txt_vett.get("docpaginiz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docpaginiz")) {
                ret_filters += tmp_where;
            }
        }

        // PAG_DOC_CODE FINE (CODICE PAGAMENTO)
        if (txt_vett.get("docpagfine").isVisible() && !txt_vett.get("docpagfine").getText().isEmpty()) {
            tmp_where = " @AND pagamento.tabdoc_code <= '" + sqlText(txt_vett.get("docpagfine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("docpagfine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA CODICI PAGAMENTO
        popfilter = btn_vett.get("docpag_lis").getFilterWhere("tabdoc_code", "pagamento.tabdoc_code", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // NUMERO ANNO DISTINTA
        if (txt_vett.get("annodist").isVisible() && !txt_vett.get("annodist").getInt().equals(0)) {
            tmp_where = " @AND effett_annodistinta = " + txt_vett.get("annodist").getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("annodist")) {
                ret_filters += tmp_where;
            }
        }

        // NUMERO DISTINTA
        if (txt_vett.get("numdist").isVisible() && !txt_vett.get("numdist").getInt().equals(0)) {
            tmp_where = " @AND effett_distinta = " + txt_vett.get("numdist").getInt();
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("numdist")) {
                ret_filters += tmp_where;
            }
        }

        // NOME BANCA DISTINTA
        if (txt_vett.get("effett_bancadis").isVisible() && !txt_vett.get("effett_bancadis").getText().isEmpty()) {
            tmp_where = " @AND effett_bancadis = '" + sqlText(txt_vett.get("effett_bancadis").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("effett_bancadis")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA NOME BANCA DISTINTA
        popfilter = btn_vett.get("bancadis_lis").getFilterWhere("banchecc_code", "effett_bancadis", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // EFFETTI SOLO STAMPATI
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
            // Index 2 keeps records with a non-negative effett_imprata. It also keeps negative
            // ones whose effett_code equals effett_rifdoccode.
            tmp_where = " @AND (" + "effett_imprata" + " >= 0"
                    + " OR (" + "effett_imprata" + " < 0 @AND " + "effett_code" + " = " + "effett_rifdoccode" + ")" + ")";
            WHERE += tmp_where;
        } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
            tmp_where = " @AND effett_imprata >= 0";
            WHERE += tmp_where;
        }

        // TIPO EFFETTI (APERTI - CHIUSI - INSOLUTI - CREDITI VERSO IL CLIENTE) PER INCASSO TRAMITE POS)
        if (cmb_vett.get("tipoeffetti").isVisible() && (cmb_vett.get("tipoeffetti").getSelectedIndex() > 0)) {
            // APERTI
            if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 1) {
                tmp_where = " @AND " + "effett_effetinsol" + " = 0" + " @AND " + "effett_dtcontab" + " <> '" + Globs.DEF_DATE + "'";
                WHERE += tmp_where;
            }
            // CHIUSI
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 2) {
                tmp_where = " @AND " + "effett_effetinsol" + " = 0" + " @AND " + "effett_dtcontab" + " = '" + Globs.DEF_DATE + "'";
                WHERE += tmp_where;
            }
            // INSOLUTI
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 3) {
                tmp_where = " @AND " + "effett_effetinsol" + " <> 0";
                WHERE += tmp_where;
            }
            // CREDITI VERSO IL CLIENTE
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 4) {
                tmp_where = " @AND " + "effett_effetinsol" + " = 2";
                WHERE += tmp_where;
            }
            // INSOLUTI PARZIALI DA CLIENTI
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 5) {
                tmp_where = " @AND " + "effett_effetinsol" + " = 1";
                WHERE += tmp_where;
            }
            // APERTI + CREDITI VERSO IL CLIENTE
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 6) {
                // The outer parentheses keep the OR from binding to the conditions around it once
                // the placeholder becomes AND.
                tmp_where = " @AND ("
                        + "("
                        + "effett_effetinsol" + " = 0" + " @AND " + "effett_dtcontab" + " <> '" + Globs.DEF_DATE + "'" + ")"
                        + " OR" + " (" + "effett_effetinsol" + " = " + "2" + ")" + ")";
                WHERE += tmp_where;
            }
            // INCASSABILI TRAMITE POS
            else if (cmb_vett.get("tipoeffetti").getSelectedIndex() == 7) {
                // When tipostampa is 4, the variant without "previncpag" also accepts records
                // whose effett_dtcontab or effett_dtincassins is later than the due date, not only
                // unset ones.
                if (cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
                    if (chk_vett.get("previncpag").isSelected()) {
                        tmp_where = " @AND ("
                                + "("
                                + "effett_effetinsol" + " = 0" + " @AND " + "effett_dtcontab" + " = '" + Globs.DEF_DATE + "'" + ")"
                                + " OR" + " ("
                                + "effett_effetinsol" + " <> 0" + " @AND " + "effett_dtincassins" + " = '" + Globs.DEF_DATE + "'"
                                + ")" + ")";
                    } else {
                        tmp_where = " @AND ("
                                + "("
                                + "effett_effetinsol" + " = 0"
                                + " @AND "
                                + "(" + "effett_dtcontab" + " = '" + Globs.DEF_DATE + "'" + " OR " + "effett_dtcontab" + " > " + "effett_dtscaden" + ")" + ")"
                                + " OR" + " ("
                                + "effett_effetinsol" + " <> 0"
                                + " @AND "
                                + "(" + "effett_dtincassins" + " = '" + Globs.DEF_DATE + "'" + " OR " + "effett_dtincassins" + " > " + "effett_dtscaden" + ")" + ")" + ")";
                    }
                } else {
                    tmp_where = " @AND ("
                            + "("
                            + "effett_effetinsol" + " = 0" + " @AND " + "effett_dtcontab" + " = '" + Globs.DEF_DATE + "'" + ")"
                            + " OR" + " ("
                            + "effett_effetinsol" + " <> 0" + " @AND " + "effett_dtincassins" + " = '" + Globs.DEF_DATE + "'" + ")" + ")";
                }
                WHERE += tmp_where;
            }
        }

        // GRUPPO EFFETTI (VALORI DI effett_typeffet)
        if (cmb_vett.get("gruppoeffetti").isVisible() && (cmb_vett.get("gruppoeffetti").getSelectedIndex() > 0)) {
            // Each combo index maps to one effett_typeffet value or a pair of values; index 0 adds
            // no filter.
            if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 1) {
                tmp_where = " @AND " + "effett_typeffet" + " = 0";
                WHERE += tmp_where;
            }
            else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 2) {
                tmp_where = " @AND " + "effett_typeffet" + " = 1";
                WHERE += tmp_where;
            }
            else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 3) {
                tmp_where = " @AND " + "effett_typeffet" + " = 2";
                WHERE += tmp_where;
            }
            else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 4) {
                tmp_where = " @AND (" + "effett_typeffet" + " = 0" +
                        " OR " + "effett_typeffet" + " = 1" + ")";
                WHERE += tmp_where;
            }
            else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 5) {
                tmp_where = " @AND (" + "effett_typeffet" + " = 0" +
                        " OR " + "effett_typeffet" + " = 2" + ")";
                WHERE += tmp_where;
            }
            else if (cmb_vett.get("gruppoeffetti").getSelectedIndex() == 6) {
                // Index 6 produces the same condition as index 3.
                tmp_where = " @AND " + "effett_typeffet" + " = 2";
                WHERE += tmp_where;
            }
        }

        // INIZIO CATEGORIA 1
        if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_1 >= '" + sqlText(txt_vett.get("categ_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_1_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE CATEGORIA 1
        if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_1 <= '" + sqlText(txt_vett.get("categ_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_1_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA CATEGORIE 1
        popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO CATEGORIA 2
        if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 >= '" + sqlText(txt_vett.get("categ_2_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_2_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE CATEGORIA 2
        if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 <= '" + sqlText(txt_vett.get("categ_2_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("categ_2_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA CATEGORIE 2
        popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO GRUPPO 1
        if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 >= '" + sqlText(txt_vett.get("gruppo_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_1_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE GRUPPO 1
        if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 <= '" + sqlText(txt_vett.get("gruppo_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_1_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA GRUPPO 1
        popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO GRUPPO 2
        if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 >= '" + sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_2_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE GRUPPO 2
        if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 <= '" + sqlText(txt_vett.get("gruppo_2_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_2_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA GRUPPO 2
        popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO ZONA 1
        if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_zona >= '" + sqlText(txt_vett.get("zona_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_1_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE ZONA 1
        if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_zona <= '" + sqlText(txt_vett.get("zona_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_1_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA ZONE 1
        popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO ZONA 2
        if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_zonasub >= '" + sqlText(txt_vett.get("zona_2_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_2_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE ZONA 2
        if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_zonasub <= '" + sqlText(txt_vett.get("zona_2_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("zona_2_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA ZONE 2
        popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO AGENTE
        if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
            // "agentesogg" chooses whether the agent range is checked on tesdoc_codage or on
            // clifor_codage. The popup list below always filters tesdoc_codage.
            if (!chk_vett.get("agentesogg").isSelected()) {
                tmp_where = " @AND tesdoc_codage >= '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'";
            } else {
                tmp_where = " @AND clifor_codage >= '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'";
            }
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("agenteiniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE AGENTE
        if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
            if (!chk_vett.get("agentesogg").isSelected()) {
                tmp_where = " @AND tesdoc_codage <= '" + sqlText(txt_vett.get("agentefine").getText()) + "'";
            } else {
                tmp_where = " @AND clifor_codage <= '" + sqlText(txt_vett.get("agentefine").getText()) + "'";
            }
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("agentefine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA AGENTI
        popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO PAGAMENTO
        if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
            tmp_where = " @AND effett_codpag >= '" + sqlText(txt_vett.get("pagaminiz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("pagaminiz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE PAGAMENTO
        if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
            tmp_where = " @AND effett_codpag <= '" + sqlText(txt_vett.get("pagamfine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("pagamfine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA TIPO PAGAMENTI
        popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "effett_codpag", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO DESTINAZIONE DIVERSA 1
        if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_coddes_1 >= '" + sqlText(txt_vett.get("destin_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("destin_1_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE DESTINAZIONE DIVERSA 1
        if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_coddes_1 <= '" + sqlText(txt_vett.get("destin_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("destin_1_fine")) {
                ret_filters += tmp_where;
            }
        }

        // INIZIO VETTORE 1
        if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_1 >= '" + sqlText(txt_vett.get("vettore_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_1_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE VETTORE 1
        if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_1 <= '" + sqlText(txt_vett.get("vettore_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_1_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA VETTORI 1
        popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // INIZIO VETTORE 2
        if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 >= '" + sqlText(txt_vett.get("vettore_2_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_2_iniz")) {
                ret_filters += tmp_where;
            }
        }

        // FINE VETTORE 2
        if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 <= '" + sqlText(txt_vett.get("vettore_2_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("vettore_2_fine")) {
                ret_filters += tmp_where;
            }
        }

        // SELEZIONA LISTA VETTORI 2
        popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE += popfilter;
        }

        // SE SELEZIONATO RIMANDA USCITA VIA E-MAIL
        if (cmb_vett.get("typeprintmail").getSelectedIndex() == 1) {
            // SU PULSANTE
            if (chk_vett.get("reinviamail").isVisible()) {
                // SE NON SELEZIONATO AGGIUNGO ALLA QUERY LA CONDIZIONE DI MAIL NON INVIATA
                if (!chk_vett.get("reinviamail").isSelected()) {
                    WHERE = WHERE.concat(" @AND effett_sendmaildt = '" + Globs.DEF_DATETIME + "'");
                }
            }
        }
        // SE SELEZIONATO RIMANDA USCITA VIA WHATSAPP
        else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 2) {
            // SU PULSANTE
            if (chk_vett.get("reinviamail").isVisible()) {
                // SE NON SELEZIONATO AGGIUNGO ALLA QUERY LA CONDIZIONE DI MESSAGGIO NON INVIATO
                if (!chk_vett.get("reinviamail").isSelected()) {
                    WHERE = WHERE.concat(" @AND effett_sendwadt = '" + Globs.DEF_DATETIME + "'");
                }
            }
        }

        // AGGIUNGO LA PARTE RELATIVA ALLE QUERY AVANZATE
        if ((ricavanz != null) && !ricavanz.getWhere().isEmpty()) {
            WHERE = WHERE.concat(ricavanz.getWhere());
        }

        // CONTROLLO SE ESISTONO RIFERIMENTI SU CAMPI FISSI E LI AGGIUNGO
        // ALLA WHERE
        if (gl.fixkeys != null) {
            ArrayList<String[]> tmp_vett = null;
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
                // The map is typed Object, so a value that is not an ArrayList<String[]> fails
                // with a ClassCastException here.
                tmp_vett = (ArrayList<String[]>) entry.getValue();
                for (int x = 0; x < tmp_vett.size(); x++) {
                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
                }
            }
        }

        // REWRITE THE WHERE CLAUSE
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");

        // ret_filters gets the same rewrite on its own, so it too starts with WHERE when it is not
        // empty.
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");


        // The full clause is left in the WHERE field, and only the subset asked for through
        // sel_filters is returned.
        return ret_filters;
    }

}
