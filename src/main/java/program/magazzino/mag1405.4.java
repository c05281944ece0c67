package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.Popup_Filter;

public class mag1405 extends Application {

    /**
     * nome del programma.
     */
    private String progname = "mag1410";

    /**
     * Connection handed to the toolbar actions. It is null until assigned from outside.
     */
    public Connection conn = null;
    /**
     * Form that owns the toolbar. The listener reads baseform.getToolBar() on every event, so this
     * must be set before any toolbar action fires.
     */
    public Lis_Form baseform = null;

    public String setta_filtri_anapro() {
        String tmp_where = Globs.DEF_STRING;
        String popfilter = null;

        // Code bounds and the code popup filter apply only when both description bounds are empty.
        // Any description bound takes precedence, and the product code filters are then ignored.
        if (txt_vett.get("descpro_iniz").getText().isEmpty()
                && txt_vett.get("descpro_fine").getText().isEmpty()) {
            // A bound counts only when its field is visible and non-empty. A hidden field with
            // leftover text adds nothing, and an empty field leaves that side of the range open.
            if ((txt_vett.get("codepro_iniz").isVisible()) && (!txt_vett
                    .get("codepro_iniz").getText().isEmpty())) {
                // Single quotes are doubled so the typed value stays inside the SQL literal. For
                // example, O'B becomes 'O''B'.
                tmp_where = tmp_where.concat(
                        " @AND anapro_code >= '" + txt_vett.get("codepro_iniz")
                                .getText().replace("'", "''") + "'");
            }
            if ((txt_vett.get("codepro_fine").isVisible()) && (!txt_vett
                    .get("codepro_fine").getText().isEmpty())) {
                tmp_where = tmp_where.concat(
                        " @AND anapro_code <= '" + txt_vett.get("codepro_fine")
                                .getText().replace("'", "''") + "'");
            }
            // The popup filter is appended only if getFilterWhere returns something non-null and
            // non-empty. It is added on top of the typed bounds, so both restrict the result.
            popfilter = btn_vett.get("codepro_lis").getFilterWhere(
                    "anapro_code",
                    "anapro_code", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where = tmp_where.concat(popfilter);
            }

        }
        // Description bounds are always checked, whether or not the code bounds were skipped
        // above.
        if ((txt_vett.get("descpro_iniz").isVisible()) && (!txt_vett
                .get("descpro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_descript >= '" + txt_vett.get("descpro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("descpro_fine").isVisible()) && (!txt_vett
                .get("descpro_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_descript <= '" + txt_vett.get("descpro_fine")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("codedep_iniz").isVisible()) && (!txt_vett
                .get("codedep_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND gialot_codedep >= '" + txt_vett.get("codedep_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("codedep_fine").isVisible()) && (!txt_vett
                .get("codedep_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND gialot_codedep <= '" + txt_vett.get("codedep_fine")
                            .getText().replace("'", "''") + "'");
        }
        // Unlike the code popup, this deposit popup applies regardless of the description fields.
        // It maps the tabdepos_code list onto the gialot_codedep column.
        popfilter = btn_vett.get("codedep_lis").getFilterWhere(
                "tabdepos_code",
                "gialot_codedep", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("catpro_1_iniz").isVisible()) && (!txt_vett
                .get("catpro_1_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_1 >= '" + txt_vett.get("catpro_1_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("catpro_1_fine").isVisible()) && (!txt_vett
                .get("catpro_1_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_1 <= '" + txt_vett.get("catpro_1_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("catpro_1_lis").getFilterWhere(
                "catprod_code",
                "anapro_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("catpro_2_iniz").isVisible()) && (!txt_vett
                .get("catpro_2_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_2 >= '" + txt_vett.get("catpro_2_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("catpro_2_fine").isVisible()) && (!txt_vett
                .get("catpro_2_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_2 <= '" + txt_vett.get("catpro_2_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("catpro_2_lis").getFilterWhere(
                "catprod_code",
                "anapro_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("catpro_3_iniz").isVisible()) && (!txt_vett
                .get("catpro_3_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_3 >= '" + txt_vett.get("catpro_3_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("catpro_3_fine").isVisible()) && (!txt_vett
                .get("catpro_3_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_categ_3 <= '" + txt_vett.get("catpro_3_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("catpro_3_lis").getFilterWhere(
                "catprod_code",
                "anapro_categ_3", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("gruppo_pro_iniz").isVisible()) && (!txt_vett
                .get("gruppo_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_gruppo >= '" + txt_vett.get("gruppo_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("gruppo_pro_fine").isVisible()) && (!txt_vett
                .get("gruppo_pro_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_gruppo <= '" + txt_vett.get("gruppo_pro_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere(
                "grpprod_code",
                "anapro_gruppo", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        // The supplier bounds are quoted like the other fields, so they are compared as text. The
        // popup for the same column is built with Popup_Filter.TYPECOL_INT.
        if ((txt_vett.get("fornabit_1_iniz").isVisible()) && (!txt_vett
                .get("fornabit_1_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_fornabit_1 >= '" + txt_vett.get(
                            "fornabit_1_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("fornabit_1_fine").isVisible()) && (!txt_vett
                .get("fornabit_1_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_fornabit_1 <= '" + txt_vett.get(
                            "fornabit_1_fine")
                            .getText().replace("'", "''")
                            + "'");
        }
        // Here the list key is clifor_code but the filter goes on anapro_fornabit_1, with integer
        // typing.
        popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere(
                "clifor_code",
                "anapro_fornabit_1",
                Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("fornabit_2_iniz").isVisible()) && (!txt_vett
                .get("fornabit_2_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_fornabit_2 >= '" + txt_vett.get(
                            "fornabit_2_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("fornabit_2_fine").isVisible()) && (!txt_vett
                .get("fornabit_2_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_fornabit_2 <= '" + txt_vett.get(
                            "fornabit_2_fine")
                            .getText().replace("'", "''") + "'");
        }
        // This is the same mapping as supplier 1, applied to the second supplier column.
        popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere(
                "clifor_code",
                "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }

        if ((txt_vett.get("sconto_pro_iniz").isVisible()) && (!txt_vett
                .get("sconto_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_sconto >= '" + txt_vett.get("sconto_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("sconto_pro_fine").isVisible()) && (!txt_vett
                .get("sconto_pro_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_sconto <= '" + txt_vett.get("sconto_pro_fine")
                            .getText().replace("'", "''") + "'");
        }
        // The list key tabscon_codepro filters the anapro_sconto column.
        popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere(
                "tabscon_codepro",
                "anapro_sconto", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("provv_pro_iniz").isVisible()) && (!txt_vett
                .get("provv_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_tabprovv >= '" + txt_vett.get("provv_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("provv_pro_fine").isVisible()) && (!txt_vett
                .get("provv_pro_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_tabprovv <= '" + txt_vett.get("provv_pro_fine")
                            .getText().replace("'", "''") + "'");
        }
        // The list key tabprovv_codepro filters the anapro_tabprovv column.
        popfilter = btn_vett.get("provv_pro_lis").getFilterWhere(
                "tabprovv_codepro",
                "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        if ((txt_vett.get("codiva_pro_iniz").isVisible()) && (!txt_vett
                .get("codiva_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_iva >= '" + txt_vett.get("codiva_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("codiva_pro_fine").isVisible()) && (!txt_vett
                .get("codiva_pro_fine").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_iva <= '" + txt_vett.get("codiva_pro_fine")
                            .getText().replace("'", "''") + "'");
        }
        popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere(
                "tabiva_code",
                "anapro_iva", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        // Brand and model have only a single field each, so they test equality rather than a
        // range.
        if ((txt_vett.get("marca_pro_iniz").isVisible()) && (!txt_vett
                .get("marca_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_marca = '" + txt_vett.get("marca_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }
        if ((txt_vett.get("modello_pro_iniz").isVisible()) && (!txt_vett
                .get("modello_pro_iniz").getText().isEmpty())) {
            tmp_where = tmp_where.concat(
                    " @AND anapro_modello = '" + txt_vett.get("modello_pro_iniz")
                            .getText().replace("'", "''") + "'");
        }

        // The popup buttons for brand and model are keyed with the "_iniz_lis" suffix, unlike the
        // other "_lis" keys. The lookup names must match exactly.
        popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere(
                "tabmarca_code",
                "anapro_marca", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere(
                "tabmodello_code",
                "anapro_modello", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            tmp_where = tmp_where.concat(popfilter);
        }
        // il primo @AND diventa WHERE, i successivi AND
        tmp_where = tmp_where.replaceFirst("@AND", "WHERE");

        tmp_where = tmp_where.replaceAll("@AND", "AND");

        return tmp_where;
    }

    /**
     * toolbar event listener.
     */
    private class TBListener implements ActionListener {
        @Override
        public void actionPerformed(final ActionEvent event) {
            // Only the btntb_progext button is handled here; all other sources fall to the else
            // branch.
            if (event.getSource() == baseform.getToolBar().btntb_progext) {
                // The start and end fields of the same range open the same program. If the focused
                // component is none of the listed fields, nothing is launched.
                if (getCompFocus() == txt_vett.get("codedep_iniz")) {
                    // The program opens in dialog mode with an empty argument string.
                    MyClassLoader.execPrg(context, "ges2500", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codedep_fine")) {
                    MyClassLoader.execPrg(context, "ges2500", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
                    MyClassLoader.execPrg(context, "ges0400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codepro_fine")) {
                    MyClassLoader.execPrg(context, "ges0400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_1_iniz")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_1_fine")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_2_iniz")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_2_fine")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_3_iniz")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_3_fine")) {
                    MyClassLoader.execPrg(context, "ges2400", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2460", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2460", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) {
                    MyClassLoader.execPrg(context, "ges0300", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_1_fine")) {
                    MyClassLoader.execPrg(context, "ges0300", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) {
                    MyClassLoader.execPrg(context, "ges0300", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_2_fine")) {
                    MyClassLoader.execPrg(context, "ges0300", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2900", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("sconto_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2900", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("provv_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2800", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("provv_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2800", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2600", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codiva_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2600", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("marca_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2480", "",
                            Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("modello_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2490", "",
                            Gest_Lancio.VISMODE_DLG);
                }
                // Focus goes back to the field that was focused before the click, whether or not a
                // program was launched.
                getCompFocus().requestFocusInWindow();
            } else {
                // The source is cast to JButton, so any other component registered with this
                // listener would fail with a ClassCastException.
                baseform.getToolBar().esegui(context, conn,
                        (JButton) event.getSource(), progname);
            }
        }
    }
}
