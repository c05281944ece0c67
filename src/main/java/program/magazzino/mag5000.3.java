package program.magazzino;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JOptionPane;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Popup_Filter;

public class mag5000 extends Application {

    private String WHERE = null;

    /** oggetto base per la form */
    public Lis_Form baseform = null;

    @Override
    public void settacampi(int openmode, boolean settaval) {

        // With no form attached there is nothing to set up, so the state and the texts stay as
        // they are.
        if (baseform == null) {
            return;
        }

        // When the open mode cannot be applied, only the state is refreshed and the field texts
        // are left unchanged.
        boolean ret = baseform.setOpenMode(openmode, settaval);
        if (!ret) {
            settaStato();
            return;
        }  /* fine del blocco if */


        settaStato();
        settaText(null);
    }

    @Override
    public Boolean checkChiavi() {
        // There are no key fields to check, so this check always passes.
        return true;
    }

    /**
     * Returns false and moves the focus to the first field that fails, after showing a warning.
     * The document code is checked before the price list.
     */
    @Override
    public Boolean checkDati() {

        /**
         * Controllo del codice del documento
         */
        if (txt_vett.get("doccodefine").isVisible() == false && txt_vett.get("doccodeiniz").getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("doccodeiniz").requestFocusInWindow();
            return false;
        }  /* fine del blocco if */

        /**
         * Controllo del listino
         */
        if (cmb_vett.get("valprezzo").getSelectedIndex() == 6 && txt_vett.get("codlis").getText().isEmpty()) {
            Globs.mexbox(this.context, "Attenzione", "Inserire un codice listino valido!", JOptionPane.WARNING_MESSAGE);
            txt_vett.get("codlis").requestFocusInWindow();
            return false;
        }  /* fine del blocco if */


        return true;
    }

    /**
     * Builds the document filter from the visible, non-empty fields of the form and stores the
     * full condition in WHERE. It returns only the clauses whose field names appear in
     * sel_filters. The popup button filters, the order confirmation state filters and the fixed
     * keys go into WHERE only, never into the returned string. With a null sel_filters the result
     * is always "".
     */
    public String setta_filtri(ArrayList<String> sel_filters) {
        /**
         * Filtri per il tipo di documento, data, clifor, numero, gruppo,
         * consegna, conferma
         */
        String tmp_where = "";
        String ret_filters = "";
        String popfilter = null;

        // WHERE is reset on every call. The field holds only the clauses of the latest call, and a
        // call never adds onto the one before it.
        WHERE = "";

        // Filtro per il tipo di documento
        WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;

        // Filtro il codice DA
        if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {

            // When the end code field is hidden, the form takes a single document and the start
            // code becomes an exact match. checkDati requires that code in this case.
            if (txt_vett.get("doccodefine").isVisible() == false) {
                tmp_where = " @AND tesdoc_code = "
                        + "'"
                        + escapeSql(txt_vett.get("doccodeiniz").getText()) + "'";
            } else {
                tmp_where = " @AND tesdoc_code >= "
                        + "'"
                        + escapeSql(txt_vett.get("doccodeiniz").getText()) + "'";
            }  /* fine del blocco if-else */

            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                // A clause goes into the returned filters only when its field name is in
                // sel_filters. WHERE always gets it anyway.
                if (sel_filters.contains("doccodeiniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // Filtro il codice a
        if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_code <= "
                    + "'"
                    + escapeSql(txt_vett.get("doccodefine").getText()) + "'";
            WHERE += tmp_where;

            //seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("doccodefine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo il filtro passato dal bottone
        popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
        // A null or empty result from the popup button adds nothing. Only a non-empty filter
        // changes WHERE.
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }

        // Filtro la data da
        if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_date >= "
                    + "'"
                    + txt_vett.get("docdateiniz").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docdateiniz")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Filtro la data a
        if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_date <= "
                    + "'"
                    + txt_vett.get("docdatefine").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docdatefine")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Filtro il numero da
        if (txt_vett.get("docnuminiz").isVisible() && txt_vett.get("docnuminiz").getInt().equals(0) == false) {
            tmp_where = " @AND tesdoc_num >= "
                    + txt_vett.get("docnuminiz").getInt();
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docnuminiz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // Filtro il numero a
        if (txt_vett.get("docnumfine").isVisible() && txt_vett.get("docnumfine").getInt().equals(0) == false) {
            tmp_where = " @AND tesdoc_num <= "
                    + txt_vett.get("docnumfine").getInt();
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docnumfine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // Filtro il gruppo da
        if (txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_group >= "
                    + "'"
                    + escapeSql(txt_vett.get("docgroupiniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docgroupiniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // Filtro il gruppo a
        if (txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_group <= "
                    + "'"
                    + escapeSql(txt_vett.get("docgroupfine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("docgroupfine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // Filtro la data consegna 1 da
        if (txt_vett.get("dtcons1iniz").isVisible() && !txt_vett.get("dtcons1iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_dtcons_1 >= "
                    + "'"
                    + txt_vett.get("dtcons1iniz").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("dtcons1iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Filtro la data consegna 1 a
        if (txt_vett.get("dtcons1fine").isVisible() && !txt_vett.get("dtcons1fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_dtcons_1 <= "
                    + "'"
                    + txt_vett.get("dtcons1fine").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("dtcons1fine")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Filtro la data consegna 2 da
        if (txt_vett.get("dtcons2iniz").isVisible() && !txt_vett.get("dtcons2iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_dtcons_2 >= "
                    + "'"
                    + txt_vett.get("dtcons2iniz").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("dtcons2iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Filtro la data consegna 2 a
        if (txt_vett.get("dtcons2fine").isVisible() && !txt_vett.get("dtcons2fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_dtcons_2 <= "
                    + "'"
                    + txt_vett.get("dtcons2fine").getDateDB() + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("dtcons2fine")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // Aggiungo filtro per gli ordini ad una certa data di conferma
        if (cmb_vett.get("typeconford").getSelectedIndex() == 0 || cmb_vett.get("typeconford").getSelectedIndex() == 1) {
            /**
             * 0 = Discriminato 1 = Ordini gia' confermati anche se non alla
             * data indicata
             */

            if (cmb_vett.get("typeconford").getSelectedIndex() == 1) {
                tmp_where = " @AND tesdoc_dtconford <> "
                        + "'" + Globs.DEF_DATE + "'";
                WHERE += tmp_where;
            }

            // Filtro la data conferma ordine da
            if (txt_vett.get("dtconfordiniz").isVisible() && !txt_vett.get("dtconfordiniz").getText().isEmpty()) {
                tmp_where = " @AND tesdoc_dtconford >= "
                        + "'"
                        + txt_vett.get("dtconfordiniz").getDateDB() + "'";
                WHERE += tmp_where;

                // seleziono filtri per le liste
                if (sel_filters != null) {
                    if (sel_filters.contains("dtconfordiniz")) {
                        ret_filters += tmp_where;
                    }
                }

            }  /* fine del blocco if */

            // Filtro la data conferma ordine a
            if (txt_vett.get("dtconfordfine").isVisible() && !txt_vett.get("dtconfordfine").getText().isEmpty()) {
                tmp_where = " @AND tesdoc_dtconford <= "
                        + "'"
                        + txt_vett.get("dtconfordfine").getDateDB() + "'";
                WHERE += tmp_where;

                // seleziono filtri per le liste
                if (sel_filters != null) {
                    if (sel_filters.contains("dtconfordfine")) {
                        ret_filters += tmp_where;
                    }
                }

            }  /* fine del blocco if */

        } else if (cmb_vett.get("typeconford").getSelectedIndex() == 2) {

            tmp_where = " @AND tesdoc_dtconford = " + "'" + Globs.DEF_DATE + "'";
            WHERE += tmp_where;
        }  /* fine del blocco if-else */

        // Filtro il tipo del cliente/fornitore
        tmp_where = " @AND tesdoc_typesogg = " + cmb_vett.get("clifor_type").getSelectedIndex();
        WHERE += tmp_where;

        // seleziono filtri per le liste
        if (sel_filters != null) {
            if (sel_filters.contains("clifor_type")) {
                ret_filters += tmp_where;
            }
        }


        /**
         * Esegue il controllo sul filtro del CLIFOR_CODE
         */
        if (txt_vett.get("clifor_code_iniz").isVisible() && !txt_vett.get("clifor_code_iniz").getInt().equals(0)) {
            // The customer/supplier code range goes into WHERE only when both company name fields
            // are empty, because a company name range takes its place. The clause still goes into
            // ret_filters when it is selected, even if WHERE skips it.
            tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_code_iniz").getInt();
            if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() && txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
                WHERE += tmp_where;
            }

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("clifor_code_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // This follows the same rule as the start code: the end code reaches WHERE only when no
        // company name bound has been typed.
        if (txt_vett.get("clifor_code_fine").isVisible() && !txt_vett.get("clifor_code_fine").getInt().equals(0)) {
            tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_code_fine").getInt();
            if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() && txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
                WHERE += tmp_where;
            }

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("clifor_code_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }

        // aggiungo il filtro passato dal bottone
        popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }

        /**
         * Esegue il controllo sul filtro della RAGSOC
         */
        if (txt_vett.get("clifor_ragsoc_iniz").isVisible() && !txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_clifordesc >= '" + escapeSql(txt_vett.get("clifor_ragsoc_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("clifor_ragsoc_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }

        if (txt_vett.get("clifor_ragsoc_fine").isVisible() && !txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_clifordesc <= '" + escapeSql(txt_vett.get("clifor_ragsoc_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono filtri per le liste
            if (sel_filters != null) {
                if (sel_filters.contains("clifor_ragsoc_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }

        /**
         * Controllo le categorie 1
         *
         */
        if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_1 >= '" + escapeSql(txt_vett.get("categ_1_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("categ_1_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_1 <= '" + escapeSql(txt_vett.get("categ_1_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("categ_1_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }

        /**
         * Controllo le categorie 2
         *
         */
        if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 >= '" + escapeSql(txt_vett.get("categ_2_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("categ_2_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_categ_2 <= '" + escapeSql(txt_vett.get("categ_2_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("categ_2_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo i gruppi 1
         *
         */
        if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 >= '" + escapeSql(txt_vett.get("gruppo_1_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("gruppo_1_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_1 <= '" + escapeSql(txt_vett.get("gruppo_1_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("gruppo_1_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo i gruppi 2
         *
         */
        if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 >= '" + escapeSql(txt_vett.get("gruppo_2_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("gruppo_2_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_gruppo_2 <= '" + escapeSql(txt_vett.get("gruppo_2_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("gruppo_2_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo le zone 1
         *
         */
        if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_zona >= '" + escapeSql(txt_vett.get("zona_1_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zona_1_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_zona <= '" + escapeSql(txt_vett.get("zona_1_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zona_1_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo le zone 2
         *
         */
        if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND clifor_zonasub >= '" + escapeSql(txt_vett.get("zona_2_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zona_2_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
            tmp_where = " @AND clifor_zonasub <= '" + escapeSql(txt_vett.get("zona_2_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zona_2_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo gli agenti
         *
         */
        if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codage >= '" + escapeSql(txt_vett.get("agenteiniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("agenteiniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codage <= '" + escapeSql(txt_vett.get("agentefine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("agentefine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo i pagamenti
         *
         */
        if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codpag >= '" + escapeSql(txt_vett.get("pagaminiz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("pagaminiz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codpag <= '" + escapeSql(txt_vett.get("pagamfine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("pagamfine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo i destinatari
         *
         */
        if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_coddes_1 >= '" + escapeSql(txt_vett.get("destin_1_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("destin_1_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_coddes_1 <= '" + escapeSql(txt_vett.get("destin_1_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("destin_1_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo il voce vettori 1
         *
         */
        if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_1 >= '" + escapeSql(txt_vett.get("vettore_1_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("vettore_1_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_1 <= '" + escapeSql(txt_vett.get("vettore_1_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("vettore_1_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo il voce vettori 2
         *
         */
        if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 >= '" + escapeSql(txt_vett.get("vettore_2_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("vettore_2_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
            tmp_where = " @AND tesdoc_codvett_2 <= '" + escapeSql(txt_vett.get("vettore_2_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("vettore_2_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            tmp_where = tmp_where.concat(popfilter);
            WHERE += tmp_where;
        }  /* fine del blocco if */

        /**
         * Controllo la zona destinatario
         *
         */
        if (txt_vett.get("zonadest_iniz").isVisible() && !txt_vett.get("zonadest_iniz").getText().isEmpty()) {
            // The destination zone is used when it is present and not empty. Otherwise the
            // customer zone takes its place, so a document with no destination zone is still
            // compared against clifor_zona.
            tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '" + escapeSql(txt_vett.get("zonadest_iniz").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zonadest_iniz")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        if (txt_vett.get("zonadest_fine").isVisible() && !txt_vett.get("zonadest_fine").getText().isEmpty()) {
            tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '" + escapeSql(txt_vett.get("zonadest_fine").getText()) + "'";
            WHERE += tmp_where;

            // seleziono i filtri da passare alle liste
            if (sel_filters != null) {
                if (sel_filters.contains("zonadest_fine")) {
                    ret_filters += tmp_where;
                }
            }

        }  /* fine del blocco if */

        // aggiungo i filtri passati dal bottone
        popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code", "varind_zona", Popup_Filter.TYPECOL_STR);
        if (Globs.checkNullEmpty(popfilter) == false) {
            // The destination zone popup filter is appended straight to WHERE, and it runs on
            // varind_zona only, with no fallback to the customer zone.
            WHERE = WHERE.concat(popfilter);
        }  /* fine del blocco if */

        /**
         * Controllo se ho filtri fissi
         *
         */
        if (gl.fixkeys != null) {

            // Each entry of fixkeys maps a column name to a list of String arrays. Every array
            // adds one clause, using its PAR_OPER operator and its PAR_VALUE value in quotes.
            // These clauses are added after all the form filters.
            Iterator iterator = gl.fixkeys.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();

                @SuppressWarnings("unchecked")
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();

                for (int x = 0; x < tmp_vett.size(); x++) {

                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");

                }  /* fine del blocco for */

            }  /* fine del blocco while */

        }  /* fine del blocco if */


        /**
         * Pulizie finali
         *
         */
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        // ret_filters is rewritten on its own, so the first selected clause in it also gets WHERE.
        // When sel_filters is null or nothing matched, ret_filters stays "" and both replacements
        // leave it empty.
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");

        return ret_filters;
    }

    /**
     * Doubles every backslash and every single quote so a typed value stays inside its quoted
     * literal. For example, O'Brien becomes O''Brien, and a\b becomes a\\b. The value must not be
     * null. The callers pass getText() results, which are checked as non-empty before the call.
     */
    private static String escapeSql(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
