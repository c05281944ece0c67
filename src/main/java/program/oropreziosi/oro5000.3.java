package program.oropreziosi;

import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

public class oro5000 extends Application {

    private String WHERE = Globs.DEF_STRING;

    private static String quoteText(String value) {
        return value.replace("'", "''");
    }


    /**
     * Builds the SQL WHERE clause from the filter fields, buttons and combo boxes
     * and returns the conditions of the fields listed in sel_filters.
     */
    public String setta_filtri(ArrayList<String> sel_filters) {

        String tmp_where = Globs.DEF_STRING;
        String ret_filters = Globs.DEF_STRING;
        String popfilter = null;
        WHERE = Globs.DEF_STRING;

        if (txt_vett.get("contoiniz").isVisible() && !txt_vett.get("contoiniz").getText().isEmpty()) {
            if (!txt_vett.get("contofine").isVisible()) {
                tmp_where = new StringBuilder(" @AND orotescnt_numconto = '").append(quoteText(txt_vett.get("contoiniz").getText())).append("'").toString();
            } else {
                tmp_where = new StringBuilder(" @AND orotescnt_numconto >= '").append(quoteText(txt_vett.get("contoiniz").getText())).append("'").toString();
            }
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("contoiniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("contofine").isVisible() && !txt_vett.get("contofine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND orotescnt_numconto <= '").append(quoteText(txt_vett.get("contofine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("contofine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("conto_lis").getFilterWhere("orotescnt_numconto", "orotescnt_numconto", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("operdateiniz").isVisible() && !txt_vett.get("operdateiniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND oromovcnt_dtoperaz >= '").append(txt_vett.get("operdateiniz").getDateDB()).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("operdateiniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("operdatefine").isVisible() && !txt_vett.get("operdatefine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND oromovcnt_dtoperaz <= '").append(txt_vett.get("operdatefine").getDateDB()).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("operdatefine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("opernuminiz").isVisible() && !txt_vett.get("opernuminiz").getInt().equals(0)) {
            tmp_where = new StringBuilder(" @AND oromovcnt_numoperaz >= ").append(txt_vett.get("opernuminiz").getInt()).toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("opernuminiz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("opernumfine").isVisible() && !txt_vett.get("opernumfine").getInt().equals(0)) {
            tmp_where = new StringBuilder(" @AND oromovcnt_numoperaz <= ").append(txt_vett.get("opernumfine").getInt()).toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("opernumfine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }

        if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND orotescnt_cliforcode >= ").append(txt_vett.get("clifor_iniz").getInt()).toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("clifor_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND orotescnt_cliforcode <= ").append(txt_vett.get("clifor_fine").getInt()).toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("clifor_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "orotescnt_cliforcode", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (cmb_vett.get("typeconto").getSelectedIndex() > 0) {
            if (cmb_vett.get("typeconto").getSelectedIndex() == 1) {
                tmp_where = " @AND orotescnt_tipoconto = 0";
            } else if (cmb_vett.get("typeconto").getSelectedIndex() == 2) {
                tmp_where = " @AND orotescnt_tipoconto = 1";
            } else if (cmb_vett.get("typeconto").getSelectedIndex() == 3) {
                tmp_where = " @AND orotescnt_tipoconto = 2";
            } else if (cmb_vett.get("typeconto").getSelectedIndex() == 4) {
                tmp_where = " @AND orotescnt_tipoconto = 10";
            }
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("typeconto")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }

        if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {

            if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
                tmp_where = new StringBuilder(" @AND movmag_codepro >= '").append(quoteText(txt_vett.get("codepro_iniz").getText())).append("'").toString();
                WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
                if (sel_filters != null && sel_filters.contains("codepro_iniz")) {
                    ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
                }
            }
            if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
                tmp_where = new StringBuilder(" @AND movmag_codepro <= '").append(quoteText(txt_vett.get("codepro_fine").getText())).append("'").toString();
                WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
                if (sel_filters != null && sel_filters.contains("codepro_fine")) {
                    ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
                }
            }

        }
        if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND movmag_descpro >= '").append(quoteText(txt_vett.get("descpro_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("descpro_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND movmag_descpro <= '").append(quoteText(txt_vett.get("descpro_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("descpro_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }

        if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND movmag_numlotto >= '").append(quoteText(txt_vett.get("lotto_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("lotto_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND movmag_numlotto <= '").append(quoteText(txt_vett.get("lotto_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("lotto_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }

        if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_categ_1 >= '").append(quoteText(txt_vett.get("categ_1_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("categ_1_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_categ_1 <= '").append(quoteText(txt_vett.get("categ_1_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("categ_1_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_categ_2 >= '").append(quoteText(txt_vett.get("categ_2_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("categ_2_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_categ_2 <= '").append(quoteText(txt_vett.get("categ_2_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("categ_2_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_gruppo_1 >= '").append(quoteText(txt_vett.get("gruppo_1_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("gruppo_1_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_gruppo_1 <= '").append(quoteText(txt_vett.get("gruppo_1_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("gruppo_1_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_gruppo_2 >= '").append(quoteText(txt_vett.get("gruppo_2_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("gruppo_2_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_gruppo_2 <= '").append(quoteText(txt_vett.get("gruppo_2_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("gruppo_2_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_zona >= '").append(quoteText(txt_vett.get("zona_1_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("zona_1_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_zona <= '").append(quoteText(txt_vett.get("zona_1_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("zona_1_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_zonasub >= '").append(quoteText(txt_vett.get("zona_2_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("zona_2_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_zonasub <= '").append(quoteText(txt_vett.get("zona_2_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("zona_2_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codage >= '").append(quoteText(txt_vett.get("agenteiniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("agenteiniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codage <= '").append(quoteText(txt_vett.get("agentefine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("agentefine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "clifor_codage", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codpag >= '").append(quoteText(txt_vett.get("pagaminiz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("pagaminiz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codpag <= '").append(quoteText(txt_vett.get("pagamfine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("pagamfine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "clifor_codpag", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_coddes >= '").append(quoteText(txt_vett.get("destin_1_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("destin_1_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_coddes <= '").append(quoteText(txt_vett.get("destin_1_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("destin_1_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "clifor_coddes", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codvet_1 >= '").append(quoteText(txt_vett.get("vettore_1_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("vettore_1_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codvet_1 <= '").append(quoteText(txt_vett.get("vettore_1_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("vettore_1_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "clifor_codvet_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codvet_2 >= '").append(quoteText(txt_vett.get("vettore_2_iniz").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("vettore_2_iniz")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
            tmp_where = new StringBuilder(" @AND clifor_codvet_2 <= '").append(quoteText(txt_vett.get("vettore_2_fine").getText())).append("'").toString();
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            if (sel_filters != null && sel_filters.contains("vettore_2_fine")) {
                ret_filters = new StringBuilder(ret_filters).append(tmp_where).toString();
            }
        }
        popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "clifor_codvet_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE = new StringBuilder(WHERE).append(tmp_where).toString();
            //NON SETTO I FILTRI PER IL PDF
        }

        /**** FILTRI FISSI ************************/
        if (gl.fixkeys != null) {
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
                @SuppressWarnings("unchecked")
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
                for (int x = 0; x < tmp_vett.size(); x++) {
                    WHERE = WHERE.concat(new StringBuilder(" @AND ").append(entry.getKey()).append(" ").append(tmp_vett.get(x)[Gest_Lancio.PAR_OPER]).append(" '").append(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).append("'").toString());
                }
            }
        }

        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");

        return ret_filters;
    }
}
