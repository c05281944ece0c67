package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Taggrp;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyLabel;

/**
 * Form for a magazzino selection: settaText keeps the description label beside each code field in
 * step with the code typed, and keeps the destination list filtered to the chosen
 * cliente/fornitore.
 */
public class mag2300 extends Application {

    public Connection conn = null; // Connessione di riferimento
    private Integer TESDOC_TYPE = null; // Codice tipo vendita/acquisto corrente
    private Integer SAVE_CLIFORINIZ = 0;  // Salva il cliente iniziale corrente
    private Integer SAVE_CLIFORFINE = 0; // Salva il cliente finale corrente

    private MyLabel lbl_codedep_iniz_des=null;
    private MyLabel lbl_codedep_fine_des=null;
    private MyLabel lbl_codepro_iniz_des=null;
    private MyLabel lbl_codepro_fine_des=null;
    private MyLabel lbl_codlis_des=null;
    private MyLabel lbl_catpro_1_iniz_des=null;
    private MyLabel lbl_catpro_1_fine_des=null;
    private MyLabel lbl_catpro_2_iniz_des=null;
    private MyLabel lbl_catpro_2_fine_des=null;
    private MyLabel lbl_catpro_3_iniz_des=null;
    private MyLabel lbl_catpro_3_fine_des=null;
    private MyLabel lbl_gruppo_pro_iniz_des=null;
    private MyLabel lbl_gruppo_pro_fine_des=null;
    private MyLabel lbl_fornabit_1_iniz_des=null;
    private MyLabel lbl_fornabit_1_fine_des=null;
    private MyLabel lbl_fornabit_2_iniz_des=null;
    private MyLabel lbl_fornabit_2_fine_des=null;
    private MyLabel lbl_sconto_pro_iniz_des=null;
    private MyLabel lbl_sconto_pro_fine_des=null;
    private MyLabel lbl_provv_pro_iniz_des=null;
    private MyLabel lbl_provv_pro_fine_des=null;
    private MyLabel lbl_codiva_pro_iniz_des=null;
    private MyLabel lbl_codiva_pro_fine_des=null;
    private MyLabel lbl_taglia_pro_iniz_des=null;
    private MyLabel lbl_colore_pro_iniz_des=null;
    private MyLabel lbl_marca_pro_iniz_des=null;
    private MyLabel lbl_modello_pro_iniz_des=null;
    private MyLabel lbl_categ_1_iniz_des=null;
    private MyLabel lbl_categ_1_fine_des=null;
    private MyLabel lbl_categ_2_iniz_des=null;
    private MyLabel lbl_categ_2_fine_des=null;
    private MyLabel lbl_gruppo_1_iniz_des=null;
    private MyLabel lbl_gruppo_1_fine_des=null;
    private MyLabel lbl_gruppo_2_iniz_des=null;
    private MyLabel lbl_gruppo_2_fine_des=null;
    private MyLabel lbl_zona_1_iniz_des=null;
    private MyLabel lbl_zona_1_fine_des=null;
    private MyLabel lbl_zona_2_iniz_des=null;
    private MyLabel lbl_zona_2_fine_des=null;
    private MyLabel lbl_agenteiniz_des=null;
    private MyLabel lbl_agentefine_des=null;
    private MyLabel lbl_pagaminiz_des=null;
    private MyLabel lbl_pagamfine_des=null;
    private MyLabel lbl_destin_1_iniz_des=null;
    private MyLabel lbl_destin_1_fine_des=null;
    private MyLabel lbl_zonadest_iniz_des=null;
    private MyLabel lbl_zonadest_fine_des=null;
    private MyLabel lbl_vettore_1_iniz_des=null;
    private MyLabel lbl_vettore_1_fine_des=null;
    private MyLabel lbl_vettore_2_iniz_des=null;
    private MyLabel lbl_vettore_2_fine_des=null;


    /**
     * Aggiorna le descrizioni dei campi modificati (o di tutti se comp e' null)
     * e il filtro della lista dei destinatari
     * @param comp
     */
    @Override
    public void settaText(Component comp) {
        /**
         * Inizio e fine cliente destinatario
         */
        if (((comp == null) ||
             (comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()) ||
             (comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())) &&
            TESDOC_TYPE != null &&
            !txt_vett.get("clifor_iniz").getText().isEmpty() &&
            !txt_vett.get("clifor_fine").getText().isEmpty() &&
            txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
            // Only when clifor_iniz and clifor_fine are both filled and equal does a destination
            // make sense, because a destination belongs to one cliente/fornitore. With different
            // or empty ends the destination descriptions are left as they were.
            Integer varind_type = null;
            /**
             * Determina il tipo di cliente che deve essere ricercato
             */
            if (TESDOC_TYPE == 0) {
                // TESDOC_TYPE 0 maps to varind_type 0 and 1 maps to 1. Any other value, 2
                // included, leaves varind_type null and skips the lookup.
                varind_type = 0;
            } else if (TESDOC_TYPE == 1) {
                varind_type = 1;
            }
            // Both ends are looked up under clifor_iniz; this is sound only because the enclosing
            // condition has already made clifor_iniz equal to clifor_fine.
            if (varind_type != null) {
                // Iniziale
                Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"),
                        lbl_destin_1_iniz_des,
                        Globs.STR_CAMPOINIZ);
                // Finale
                Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"),
                        lbl_destin_1_fine_des,
                        Globs.STR_CAMPOFINE);
            }
        }
        // Determina le varianti solo se cambia il cliente di riferimento
        if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt()) ||
            !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt())) {
            // The saved pair is refreshed before the filter is rebuilt, so later calls with the
            // same clienti do not reset the list filter again. Both start at 0, so the first call
            // with non-zero values always rebuilds it.
            SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
            SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();
            Integer varind_type = null;
            /**
             * Determina il tipo di cliente che deve essere ricercato
             */
            if (TESDOC_TYPE == 0) {
                varind_type = 0;
            } else if (TESDOC_TYPE == 1) {
                varind_type = 1;
            }
            // Se iniziale e finale sono uguali imposta la lista del filtro
            if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE)) {
                // Example: with varind_type 0 and cliente 150 the filter reads " @AND varind_type
                // = 0 @AND varind_cliforcode = 150". If varind_type stayed null, StringBuilder
                // appends the text "null".
                btn_vett.get("destin_1_lis").setFilterWhere(new StringBuilder(
                                " @AND varind_type = ")
                                .append(varind_type).append(" @AND ")
                                .append("varind_cliforcode").append(" = ")
                                .append(SAVE_CLIFORINIZ)
                                .toString());
            } else {
                // altrimenti azzera il filtro
                btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
            }
        }

        /**
         * Forzatura e controllo cliente/fornitore
         */
        // Normalizza il campo cliente/fornitore in base a cio' che va ad elaborare
        if (TESDOC_TYPE != null && TESDOC_TYPE != 2) {
            // Cliente iniziale
            if ((comp == null) ||
                (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {
                // TESDOC_TYPE is passed as the Clifor type, so the same code field is read as a
                // cliente or a fornitore according to the document type.
                Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_vett.get("clifor_iniz_des"),
                                      Globs.STR_CAMPOINIZ);
            }
            // Cliente finale
            if ((comp == null) ||
                (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
                // The same rule applies to the finale field, which is checked independently, so
                // either end can be updated alone.
                Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_vett.get("clifor_fine_des"),
                                      Globs.STR_CAMPOFINE);
            }
        } else {
            // altrimenti cancella il riferimento ai clienti/fornitori
            txt_vett.get("clifor_iniz").setText("");
            // When TESDOC_TYPE is null or 2, both cliente/fornitore fields are emptied on every
            // call, whatever comp is. Any value typed there is therefore discarded.
            txt_vett.get("clifor_fine").setText("");
        }
        /**
         * Magazzini
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())) {
            // In each block below the description is refreshed either on a full refresh (comp
            // null) or when that same field reports changed text. Edits to other fields leave it
            // alone.
            Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"),
                    lbl_codedep_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())) {
            Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"),
                    lbl_codedep_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Prodotti
         */
        // Prodotto iniziale
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())) {
            Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"),
                    lbl_codepro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        // Prodotto finale
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())) {
            Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"),
                    lbl_codepro_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Tipo documenti
         */
        // Tipo iniziale
        if ((comp == null) ||
             (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())) {
            // The document-type descriptions use the shared lbl_vett map, not dedicated label
            // fields, as the clifor descriptions do.
            Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_vett.get("doccodeiniz_des"),
                                  Globs.STR_CAMPOINIZ);
        }
        // Tipo finale
        if ((comp == null) ||
             (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())) {
            Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_vett.get("doccodefine_des"),
                                  Globs.STR_CAMPOFINE);
        }
        /**
         * Listini
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codlis")) && txt_vett.get("codlis").isTextChanged())) {
            // The listino is a single value, not a range, so its empty placeholder is STR_TUTTI
            // instead of an iniz/fine marker.
            Listin.findrecord_obj(conn, txt_vett.get("codlis"),
                    lbl_codlis_des,
                    Globs.STR_TUTTI);
        }
        /**
         * Categorie merceologiche
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) {
            // Categories 1, 2 and 3 are three separate ranges, all searched in the same Catprod
            // table.
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"),
                    lbl_catpro_1_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"),
                    lbl_catpro_1_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"),
                    lbl_catpro_2_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"),
                    lbl_catpro_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"),
                    lbl_catpro_3_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"),
                    lbl_catpro_3_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Gruppi merceologici
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
            Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"),
                    lbl_gruppo_pro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) {
            Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"),
                    lbl_gruppo_pro_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Fornitori Abituali
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) {
            // Fornitori abituali are always looked up as fornitori (Clifor.TYPE_FOR), regardless
            // of TESDOC_TYPE.
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"),
                    lbl_fornabit_1_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"),
                    lbl_fornabit_1_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"),
                    lbl_fornabit_2_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"),
                    lbl_fornabit_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Sconti prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) {
            // The constant 1 and the null are passed as the first and second keys of Tabscon; the
            // same 1 is used for both ends of the range.
            Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_iniz"), null,
                    lbl_sconto_pro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) {
            Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_fine"), null,
                    lbl_sconto_pro_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Provvigioni prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) {
            // The same text field is passed twice, as both key arguments of Tabprovv, for each
            // end.
            Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"),
                    lbl_provv_pro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) {
            Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"),
                    lbl_provv_pro_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Codice iva prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"),
                    lbl_codiva_pro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) {
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"),
                    lbl_codiva_pro_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Marca prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) {
            // Marca, modello, taglia and colore have only an iniziale field, so each is a single
            // filter value with an "all" placeholder (STR_TUTTE for marca, STR_TUTTI for the
            // others).
            Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"),
                    lbl_marca_pro_iniz_des,
                    Globs.STR_TUTTE);
        }
        /**
         * Modello prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())) {
            Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"),
                    lbl_modello_pro_iniz_des,
                    Globs.STR_TUTTI);
        }
        /**
         * Taglia prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("taglia_pro_iniz")) && txt_vett.get("taglia_pro_iniz").isTextChanged())) {
            Taggrp.findrecord_obj(conn, txt_vett.get("taglia_pro_iniz"),
                    lbl_taglia_pro_iniz_des,
                    Globs.STR_TUTTI);
        }
        /**
         * Colori prodotti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("colore_pro_iniz")) && txt_vett.get("colore_pro_iniz").isTextChanged())) {
            Colgrp.findrecord_obj(conn, txt_vett.get("colore_pro_iniz"),
                    lbl_colore_pro_iniz_des,
                    Globs.STR_TUTTI);
        }
        /**
         * Categoria clienti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())) {
            // The categ and gruppo fields below filter clienti/fornitori, separately from the
            // product categories and groups above.
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"),
                    lbl_categ_1_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())) {
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"),
                    lbl_categ_1_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())) {
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"),
                    lbl_categ_2_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())) {
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"),
                    lbl_categ_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Gruppi clienti/fornitori
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())) {
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"),
                    lbl_gruppo_1_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())) {
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"),
                    lbl_gruppo_1_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())) {
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"),
                    lbl_gruppo_2_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())) {
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"),
                    lbl_gruppo_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Zone clienti/fornitori
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())) {
            // Zone for clienti/fornitori and zone for destinations share the Tabzone table, but
            // have separate fields and labels.
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())) {
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"),
                    lbl_zona_1_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())) {
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"),
                    lbl_zona_2_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())) {
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"),
                    lbl_zona_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Agenti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())) {
            Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"),
                    lbl_agenteiniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())) {
            Tabage.findrecord_obj(conn, txt_vett.get("agentefine"),
                    lbl_agentefine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Pagamenti
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())) {
            Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"),
                    lbl_pagaminiz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())) {
            Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"),
                    lbl_pagamfine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Zone destinazioni
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zonadest_iniz")) && txt_vett.get("zonadest_iniz").isTextChanged())) {
            // Destination zones are refreshed even when no single cliente is selected, unlike the
            // destination codes.
            Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_iniz"),
                    lbl_zonadest_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("zonadest_fine")) && txt_vett.get("zonadest_fine").isTextChanged())) {
            Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_fine"),
                    lbl_zonadest_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        /**
         * Vettori
         */
        if ((comp == null) ||
             (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())) {
            // Tabvett lives in the general database package and is called without conn, unlike the
            // company tables above.
            Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())) {
            Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())) {
            Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
        }
        if ((comp == null) ||
             (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())) {
            Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),lbl_vettore_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
    }
}
