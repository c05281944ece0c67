package program.magazzino;

import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag1400_p extends Application {
    private String WHERE = null;
    private MyTableInput table = null;
    private MyTableModel table_model = null;

    /**
     * Metodo invocato dalla funzione di callback per il settaggio dei filtri da applicare.
     * @param sel_filters = può contenere un elenco di campi che eventualmente venivano forzati
     * @return ret_filters = un elenco dei filtri applicati
     */
    public String setta_filtri(ArrayList<String> sel_filters) {
        // tmp_where is reused by every block. Each block overwrites it before appending, except
        // the obsolescence and stock-type blocks, which assign it only inside their index checks.
        String tmp_where = "";
        String ret_filters = "";
        String popfilter = null;
        // predispongo la where
        WHERE = "";
        // codice deposito iniziale
        if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
            // Every string clause doubles its single quotes, so a code like O'K is stored in the
            // clause as 'O''K'. It also starts with the " @AND " marker, which gets rewritten at
            // the end of the method.
            tmp_where = " @AND giacen_codedep >= '"+txt_vett.get("codedep_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            // A clause is copied into the returned string only when the caller named its field in
            // sel_filters. A null list returns "", but WHERE is still fully built.
            if (sel_filters != null && sel_filters.contains("codedep_iniz"))
                ret_filters += tmp_where;
        }
        // codice deposito finale
        if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
            tmp_where = " @AND giacen_codedep <= '"+txt_vett.get("codedep_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codedep_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup codici depositi
        popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "giacen_codedep", Popup_Filter.TYPECOL_STR);
        // The popup list returns a ready-made fragment, or null/empty when nothing is picked. It
        // is appended without quoting and is never copied into ret_filters.
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // se sono selezionati dei codici prodotto singoli nella tabella
        if (!chk_vett.get("allselect").isSelected()) {
            tmp_where = "";
            // getSelectedRows gives view indexes, which are used here directly as positions in
            // table_model.VETT. This only matches while the view is neither sorted nor filtered
            // differently from VETT.
            int rowsel[] = table.getSelectedRows();
            MyHashMap row = null;
            for (int x=0; x < rowsel.length; x++) {
                row = table_model.VETT.get(rowsel[x]);
                // Rows with no data are skipped, so they add no OR term.
                if (row != null) {
                    tmp_where += " @AND "+"giacen_codepro"+" = '"+quoteText(row.getString("giacen_codepro"))+"'";
                }
            }
            // se non ho selezionato nessun record filtro solo sul codice prodotto vuoto
            if (tmp_where.isEmpty())
                tmp_where = " @AND giacen_codepro = ''";
            // le condizioni sui codici selezionati vanno in OR tra parentesi
            tmp_where = tmp_where.concat(")");
            // Every clause of the selected-product group starts with the " @AND " marker, so
            // replaceAll turns each of them into OR. Line 64 then turns only the first OR back
            // into the " @AND (" marker. For two rows the group " @AND giacen_codepro = 'A' @AND
            // giacen_codepro = 'B')" becomes " @AND ( giacen_codepro = 'A' OR giacen_codepro =
            // 'B')". This regex touches only tmp_where, so the markers already in WHERE keep their
            // AND meaning.
            tmp_where = tmp_where.replaceAll("@AND", "OR");
            // This has to run after the replaceAll on line 63 and must hit only the first OR.
            // Otherwise the group would have no opening parenthesis to match the ")" added above,
            // or would not be joined to the rest with AND.
            tmp_where = tmp_where.replaceFirst("OR", "@AND (");
            WHERE += tmp_where;
        } else {
            // -----------------------------------
            // se sono inseriti parametri di filtro
            // -----------------------------------
            // codice prodotto non deve essere applicato quando si ricerca per descrizione
            if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
                // -----------------------------------
                // codice prodotto iniziale
                if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
                    tmp_where = " @AND giacen_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";
                    WHERE += tmp_where;
                    if (sel_filters != null && sel_filters.contains("codepro_iniz"))
                        ret_filters += tmp_where;
                }
                // codice prodotto finale
                if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
                    tmp_where = " @AND giacen_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";
                    WHERE += tmp_where;
                    if (sel_filters != null && sel_filters.contains("codepro_fine"))
                        ret_filters += tmp_where;
                }
                // filtro sul lista popup codici prodotti
                popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "giacen_codepro", Popup_Filter.TYPECOL_STR);
                if (!Globs.checkNullEmpty(popfilter))
                    WHERE = WHERE.concat(popfilter);
            }
            // -----------------------------------
            // descrizione iniziale
            if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
                tmp_where = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("descpro_iniz"))
                    ret_filters += tmp_where;
            }
            // descrizione finale
            if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
                tmp_where = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("descpro_fine"))
                    ret_filters += tmp_where;
            }
            // obsolescenza
            if (cmb_vett.get("obsoleti").isVisible() && cmb_vett.get("obsoleti").getSelectedIndex() < 2) {
                // The outer test allows only indexes 0 and 1, and each is handled here, so
                // tmp_where is always set before it is appended.
                if (cmb_vett.get("obsoleti").getSelectedIndex() == 0) {
                    tmp_where = " @AND anapro_obsoleto = 0";
                } else
                if (cmb_vett.get("obsoleti").getSelectedIndex() == 1) {
                    tmp_where = " @AND anapro_obsoleto = 1";
                }
                WHERE = WHERE.concat(tmp_where);
                if (sel_filters != null && sel_filters.contains("obsoleti"))
                    ret_filters += tmp_where;
            }
        }
        // tipo di giacenza
        // 0 - tutti
        // 1 - 0
        // 2 - <> 0
        // 3 - >0
        // 4 - <0
        // 5 - imp.cli
        // 6 - ord fort
        // 7 - ini = 0
        // 8 - ini <> 0
        // 9 - ini > 0
        // 10 - ini < 0
        if (cmb_vett.get("typegiac").isVisible() && cmb_vett.get("typegiac").getSelectedIndex() > 0) {
            // The stock-type index picks the column and comparison listed in the comment above,
            // always against Globs.DEF_DOUBLE. Indexes 5 and 6 mean a non-default quantity
            // committed to customers or ordered from suppliers. An index above 10 would append the
            // previous tmp_where again.
            if (cmb_vett.get("typegiac").getSelectedIndex() == 1)
                tmp_where = " @AND giacen_giacatt = "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 2)
                tmp_where = " @AND giacen_giacatt <> "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 3)
                tmp_where = " @AND giacen_giacatt > "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 4)
                tmp_where = " @AND giacen_giacatt < "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 5)
                tmp_where = " @AND giacen_qtaimpcli <> "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 6)
                tmp_where = " @AND giacen_qtaordfor <> "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 7)
                tmp_where = " @AND giacen_giaciniz = "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 8)
                tmp_where = " @AND giacen_giaciniz <> "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 9)
                tmp_where = " @AND giacen_giaciniz > "+Globs.DEF_DOUBLE;
            else
            if (cmb_vett.get("typegiac").getSelectedIndex() == 10)
                tmp_where = " @AND giacen_giaciniz < "+Globs.DEF_DOUBLE;
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("typegiac"))
                ret_filters += tmp_where;
        }
        // sotto scorta
        if (cmb_vett.get("sottoscorta").isVisible() && cmb_vett.get("sottoscorta").getSelectedIndex() > 0) {
            // Any index above 0 adds the same condition: a minimum stock above DEF_DOUBLE. The
            // current stock is not compared with it here.
            tmp_where = " @AND giacen_scortamin > "+Globs.DEF_DOUBLE;
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("sottoscorta"))
                ret_filters += tmp_where;
        }
        // data ultimo carico iniziale
        if (txt_vett.get("ultdtcar_iniz").isVisible() && !txt_vett.get("ultdtcar_iniz").getText().isEmpty()) {
            // Date bounds are written through getDateDB, not the typed text, so the literal
            // follows the database date format. The emptiness check still looks at the text.
            tmp_where = " @AND giacen_ultdtcar >= '"+txt_vett.get("ultdtcar_iniz").getDateDB()+"'";
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultdtcar_iniz"))
                ret_filters += tmp_where;
        }
        // data ultimo carico finale
        if (txt_vett.get("ultdtcar_fine").isVisible() && !txt_vett.get("ultdtcar_fine").getText().isEmpty()) {
            tmp_where = " @AND giacen_ultdtcar <= '"+txt_vett.get("ultdtcar_fine").getDateDB()+"'";
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultdtcar_fine"))
                ret_filters += tmp_where;
        }
        // data ultimo scarico iniziale
        if (txt_vett.get("ultdtscar_iniz").isVisible() && !txt_vett.get("ultdtscar_iniz").getText().isEmpty()) {
            tmp_where = " @AND giacen_ultdtscar >= '"+txt_vett.get("ultdtscar_iniz").getDateDB()+"'";
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultdtscar_iniz"))
                ret_filters += tmp_where;
        }
        // data ultimo scarico finale
        if (txt_vett.get("ultdtscar_fine").isVisible() && !txt_vett.get("ultdtscar_fine").getText().isEmpty()) {
            tmp_where = " @AND giacen_ultdtscar <= '"+txt_vett.get("ultdtscar_fine").getDateDB()+"'";
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultdtscar_fine"))
                ret_filters += tmp_where;
        }
        // qta iniziale iniziale
        if (txt_vett.get("giaciniz_iniz").isVisible() && !txt_vett.get("giaciniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            // A numeric bound counts as unset when it equals Globs.DEF_DOUBLE, so that exact value
            // can never be used as a bound. The Double is concatenated unquoted, in Java's
            // toString form.
            tmp_where = " @AND giacen_giaciniz >= "+txt_vett.get("giaciniz_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("giaciniz_iniz"))
                ret_filters += tmp_where;
        }
        // qta iniziale finale
        if (txt_vett.get("giaciniz_fine").isVisible() && !txt_vett.get("giaciniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_giaciniz <= "+txt_vett.get("giaciniz_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("giaciniz_fine"))
                ret_filters += tmp_where;
        }
        // qta attuale iniziale
        if (txt_vett.get("giacatt_iniz").isVisible() && !txt_vett.get("giacatt_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_giacatt >= "+txt_vett.get("giacatt_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("giacatt_iniz"))
                ret_filters += tmp_where;
        }
        // qta attuale finale
        if (txt_vett.get("giacatt_fine").isVisible() && !txt_vett.get("giacatt_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_giacatt <= "+txt_vett.get("giacatt_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("giacatt_fine"))
                ret_filters += tmp_where;
        }
        // scorta minima iniziale
        if (txt_vett.get("scortamin_iniz").isVisible() && !txt_vett.get("scortamin_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_scortamin >= "+txt_vett.get("scortamin_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("scortamin_iniz"))
                ret_filters += tmp_where;
        }
        // scorta minima finale
        if (txt_vett.get("scortamin_fine").isVisible() && !txt_vett.get("scortamin_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_scortamin <= "+txt_vett.get("scortamin_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("scortamin_fine"))
                ret_filters += tmp_where;
        }
        // costo iniziale iniziale
        if (txt_vett.get("costoiniz_iniz").isVisible() && !txt_vett.get("costoiniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_costoiniz >= "+txt_vett.get("costoiniz_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("costoiniz_iniz"))
                ret_filters += tmp_where;
        }
        // costo iniziale finale
        if (txt_vett.get("costoiniz_fine").isVisible() && !txt_vett.get("costoiniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_costoiniz <= "+txt_vett.get("costoiniz_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("costoiniz_fine"))
                ret_filters += tmp_where;
        }
        // ultimo prezzo acquisto iniziale
        if (txt_vett.get("ultprezacq_iniz").isVisible() && !txt_vett.get("ultprezacq_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_ultprezacq >= "+txt_vett.get("ultprezacq_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultprezacq_iniz"))
                ret_filters += tmp_where;
        }
        // ultimo prezzo acquisto finale
        if (txt_vett.get("ultprezacq_fine").isVisible() && !txt_vett.get("ultprezacq_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_ultprezacq <= "+txt_vett.get("ultprezacq_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultprezacq_fine"))
                ret_filters += tmp_where;
        }
        // ultimo prezzo vendita iniziale
        if (txt_vett.get("ultprezven_iniz").isVisible() && !txt_vett.get("ultprezven_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_ultprezven >= "+txt_vett.get("ultprezven_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultprezven_iniz"))
                ret_filters += tmp_where;
        }
        // ultimo prezzo vendita finale
        if (txt_vett.get("ultprezven_fine").isVisible() && !txt_vett.get("ultprezven_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_ultprezven <= "+txt_vett.get("ultprezven_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("ultprezven_fine"))
                ret_filters += tmp_where;
        }

        // qta ordinata fornitori iniziale
        if (txt_vett.get("qtaordfor_iniz").isVisible() && !txt_vett.get("qtaordfor_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_qtaordfor >= "+txt_vett.get("qtaordfor_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("qtaordfor_iniz"))
                ret_filters += tmp_where;
        }
        // qta ordinata fornitori finale
        if (txt_vett.get("qtaordfor_fine").isVisible() && !txt_vett.get("qtaordfor_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_qtaordfor <= "+txt_vett.get("qtaordfor_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("qtaordfor_fine"))
                ret_filters += tmp_where;
        }
        // qta impegnata clienti iniziale
        if (txt_vett.get("qtaimpcli_iniz").isVisible() && !txt_vett.get("qtaimpcli_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_qtaimpcli >= "+txt_vett.get("qtaimpcli_iniz").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("qtaimpcli_iniz"))
                ret_filters += tmp_where;
        }
        // qta impegnata clienti finale
        if (txt_vett.get("qtaimpcli_fine").isVisible() && !txt_vett.get("qtaimpcli_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
            tmp_where = " @AND giacen_qtaimpcli <= "+txt_vett.get("qtaimpcli_fine").getDouble();
            WHERE = WHERE.concat(tmp_where);
            if (sel_filters != null && sel_filters.contains("qtaimpcli_fine"))
                ret_filters += tmp_where;
        }
        // -----------------------
        // categoria iniziale
        if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
            // The category bounds compare text, so codes are ordered as strings rather than
            // numerically.
            tmp_where = " @AND anapro_categ_1 >= '"+txt_vett.get("catpro_1_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_1_iniz"))
                ret_filters += tmp_where;
        }
        // categoria finale
        if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_1 <= '"+txt_vett.get("catpro_1_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_1_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup categorie
        popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // sottocategoria iniziale
        if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_2 >= '"+txt_vett.get("catpro_2_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_2_iniz"))
                ret_filters += tmp_where;
        }
        // sottocategoria finale
        if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_2 <= '"+txt_vett.get("catpro_2_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_2_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup categorie
        popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // sottosottocategoria iniziale
        if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_3 >= '"+txt_vett.get("catpro_3_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_3_iniz"))
                ret_filters += tmp_where;
        }
        // sottosottocategoria finale
        if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_3 <= '"+txt_vett.get("catpro_3_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_3_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup categorie
        popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // gruppo iniziale
        if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_gruppo >= '"+txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_pro_iniz"))
                ret_filters += tmp_where;
        }
        // gruppo finale
        if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_gruppo <= '"+txt_vett.get("gruppo_pro_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_pro_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup gruppi
        popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // fornitore abituale 1 iniziale
        if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
            // The supplier bounds are quoted as strings, while the popup list below passes
            // TYPECOL_INT for the same column.
            tmp_where = " @AND anapro_fornabit_1 >= '"+txt_vett.get("fornabit_1_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_1_iniz"))
                ret_filters += tmp_where;
        }
        // fornitore abituale 1 finale
        if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_fornabit_1 <= '"+txt_vett.get("fornabit_1_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_1_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup fornitori
        popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // fornitore abituale 2 iniziale
        if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_fornabit_2 >= '"+txt_vett.get("fornabit_2_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_2_iniz"))
                ret_filters += tmp_where;
        }
        // fornitore abituale 2 finale
        if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_fornabit_2 <= '"+txt_vett.get("fornabit_2_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_2_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup fornitori
        popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // sconto abituale prodotto iniziale
        if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_sconto >= '"+txt_vett.get("sconto_pro_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("sconto_pro_iniz"))
                ret_filters += tmp_where;
        }
        // sconto abituale prodotto finale
        if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_sconto <= '"+txt_vett.get("sconto_pro_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("sconto_pro_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup sconti
        popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // provvigioni abituali prodotto iniziale
        if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_tabprovv >= '"+txt_vett.get("provv_pro_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("provv_pro_iniz"))
                ret_filters += tmp_where;
        }
        // provvigioni abituali prodotto finale
        if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_tabprovv <= '"+txt_vett.get("provv_pro_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("provv_pro_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup provvigioni
        popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // codice iva prodotto iniziale
        if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_iva >= '"+txt_vett.get("codiva_pro_iniz").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codiva_pro_iniz"))
                ret_filters += tmp_where;
        }
        // codice iva prodotto finale
        if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_iva <= '"+txt_vett.get("codiva_pro_fine").getText().replace("'", "''")+"'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codiva_pro_fine"))
                ret_filters += tmp_where;
        }
        // filtro sul lista popup codice iva prodotto
        popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter))
            WHERE = WHERE.concat(popfilter);
        // -----------------------
        // FISSO CHIAVI
        // -----------------------
        if (gl.fixkeys != null) {
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
                // estraggo i parametri del campo
                ArrayList<String[]> tmp_vett = (ArrayList)entry.getValue();
                // ciclo per le clausole chiave e valore
                for (int x=0; x < tmp_vett.size(); x++) {
                    // The column name and operator are inserted as they are, and only the value is
                    // quoted. A null value would be appended as the literal 'null'.
                    WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+quoteText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'");
                }
            }
        }
        // -----------------------
        // fissaggio where e ret_filters
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        // ret_filters goes through the same marker rewrite as WHERE, so it can be used as a
        // condition on its own. Its first clause is whichever forced filter was appended first,
        // which may not match the first clause of WHERE.
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");
        return ret_filters;
    }

    /**
     * Doubles single quotes for an SQL literal and passes null through unchanged. For example,
     * "A'B" becomes "A''B".
     */
    private static String quoteText(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
