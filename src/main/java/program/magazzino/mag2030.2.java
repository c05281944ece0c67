package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2030 extends Application {

    // PUBBLICHE
    public Connection conn = null;

    // PRIVATE
    private Integer TESDOC_TYPE = null;
    private ArrayList<MyHashMap> abildocs_doc = null;

    // DICHIARAZIONE LABELS DESCRIZIONI CAMPI
    private MyLabel lbl_doccodeiniz_des = null;
    private MyLabel lbl_doccodefine_des = null;
    private MyLabel lbl_clifor_iniz_des = null;
    private MyLabel lbl_clifor_fine_des = null;
    private MyLabel lbl_categ_1_iniz_des = null;
    private MyLabel lbl_categ_1_fine_des = null;
    private MyLabel lbl_categ_2_iniz_des = null;
    private MyLabel lbl_categ_2_fine_des = null;
    private MyLabel lbl_gruppo_1_iniz_des = null;
    private MyLabel lbl_gruppo_1_fine_des = null;
    private MyLabel lbl_gruppo_2_iniz_des = null;
    private MyLabel lbl_gruppo_2_fine_des = null;
    private MyLabel lbl_zona_1_iniz_des = null;
    private MyLabel lbl_zona_1_fine_des = null;
    private MyLabel lbl_zona_2_iniz_des = null;
    private MyLabel lbl_zona_2_fine_des = null;
    private MyLabel lbl_agenteiniz_des = null;
    private MyLabel lbl_agentefine_des = null;
    private MyLabel lbl_pagaminiz_des = null;
    private MyLabel lbl_pagamfine_des = null;
    private MyLabel lbl_destin_1_iniz_des = null;
    private MyLabel lbl_destin_1_fine_des = null;
    private MyLabel lbl_docpaginiz_des = null;
    private MyLabel lbl_docpagfine_des = null;
    private MyLabel lbl_vettore_1_iniz_des = null;
    private MyLabel lbl_vettore_1_fine_des = null;
    private MyLabel lbl_vettore_2_iniz_des = null;
    private MyLabel lbl_vettore_2_fine_des = null;

    private MyTableInput table = null;
    private MyTableModel table_model = null;
    public Lis_Form baseform = null;

    /**
     * @param comp - componente specifico del quale attivare la settatura
     * dei testi, in caso si voglia fare un controllo esclusivo, altrimenti
     * passare un valore null per un controllo generale dei componenti.
     */
    @Override
    public void settaText(Component comp) {

        ResultSet tabdoc = null;

        try {

            // With comp null every field is re-read (used when the form opens). Otherwise only the
            // field passed in is re-read, and only if its text actually changed.
            if (comp == null || (comp.equals(txt_vett.get("protassegni"))
                    && txt_vett.get("protassegni").isTextChanged())) {
                Tabprot.findrecord_obj(conn, txt_vett.get("protassegni"),
                        lbl_vett.get("protassegni"), null);
                // The protocol number state is refreshed right after the protocol lookup so that
                // it follows the protocol just chosen.
                setNumProt(false);
            }
            if ((comp == null || (comp.equals(txt_vett.get("doccodeiniz"))
                    && txt_vett.get("doccodeiniz").isTextChanged()))
                    && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
                tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText());
                // setto la label di default
                lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
                if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty()) {
                    // A null abildocs_doc means no document restriction is loaded, so every
                    // document code is accepted.
                    if (abildocs_doc != null ? Abildocs.checkDocAut(
                            context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false) : true) {
                        lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));
                    } else {
                        txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
                        lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
                        baseform.setFocus(txt_vett.get("doccodeiniz"));
                        Globs.mexbox(context, "Attenzione",
                                "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
            if ((comp == null || (comp.equals(txt_vett.get("doccodefine"))
                    && txt_vett.get("doccodefine").isTextChanged()))
                    && !txt_vett.get("doccodefine").getText().isEmpty()) {
                tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
                // setto la label di default
                lbl_doccodefine_des.setText(Globs.STR_NODATA);
                if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty()) {
                    if (abildocs_doc != null ? Abildocs.checkDocAut(
                            context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false) : true) {
                        lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));
                    } else {
                        txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
                        lbl_doccodefine_des.setText(Globs.DEF_STRING);
                        baseform.setFocus(txt_vett.get("doccodefine"));
                        Globs.mexbox(context, "Attenzione",
                                "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
            // When TESDOC_TYPE is null or 2, the subject range is cleared rather than validated.
            // As a result the destination block below is always skipped in that case, since it
            // requires both subject fields to be non-empty.
            if (TESDOC_TYPE != null && TESDOC_TYPE.intValue() != 2) {
                if (comp == null || (comp.equals(txt_vett.get("clifor_iniz"))
                        && txt_vett.get("clifor_iniz").isTextChanged())) {
                    Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"),
                            lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
                }
                if (comp == null || (comp.equals(txt_vett.get("clifor_fine"))
                        && txt_vett.get("clifor_fine").isTextChanged())) {
                    Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"),
                            lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
                }
            } else {
                // The subject fields are emptied so that no stale range survives a switch to a
                // type without subjects.
                txt_vett.get("clifor_iniz").setText("");
                txt_vett.get("clifor_fine").setText("");
            }
            if (comp == null || (comp.equals(txt_vett.get("causcon_code"))
                    && txt_vett.get("causcon_code").isTextChanged())) {
                Causcon.findrecord_obj(conn, txt_vett.get("causcon_code"),
                        lbl_vett.get("causcon_code"), null);
            }
            if (comp == null || (comp.equals(txt_vett.get("categ_1_iniz"))
                    && txt_vett.get("categ_1_iniz").isTextChanged())) {
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"),
                        lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("categ_1_fine"))
                    && txt_vett.get("categ_1_fine").isTextChanged())) {
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"),
                        lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("categ_2_iniz"))
                    && txt_vett.get("categ_2_iniz").isTextChanged())) {
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"),
                        lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("categ_2_fine"))
                    && txt_vett.get("categ_2_fine").isTextChanged())) {
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"),
                        lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("gruppo_1_iniz"))
                    && txt_vett.get("gruppo_1_iniz").isTextChanged())) {
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"),
                        lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("gruppo_1_fine"))
                    && txt_vett.get("gruppo_1_fine").isTextChanged())) {
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"),
                        lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("gruppo_2_iniz"))
                    && txt_vett.get("gruppo_2_iniz").isTextChanged())) {
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"),
                        lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("gruppo_2_fine"))
                    && txt_vett.get("gruppo_2_fine").isTextChanged())) {
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"),
                        lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("zona_1_iniz"))
                    && txt_vett.get("zona_1_iniz").isTextChanged())) {
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"),
                        lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("zona_1_fine"))
                    && txt_vett.get("zona_1_fine").isTextChanged())) {
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"),
                        lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("zona_2_iniz"))
                    && txt_vett.get("zona_2_iniz").isTextChanged())) {
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"),
                        lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("zona_2_fine"))
                    && txt_vett.get("zona_2_fine").isTextChanged())) {
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"),
                        lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("agenteiniz"))
                    && txt_vett.get("agenteiniz").isTextChanged())) {
                Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"),
                        lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("agentefine"))
                    && txt_vett.get("agentefine").isTextChanged())) {
                Tabage.findrecord_obj(conn, txt_vett.get("agentefine"),
                        lbl_agentefine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("pagaminiz"))
                    && txt_vett.get("pagaminiz").isTextChanged())) {
                Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"),
                        lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("pagamfine"))
                    && txt_vett.get("pagamfine").isTextChanged())) {
                Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"),
                        lbl_pagamfine_des, Globs.STR_CAMPOFINE);
            }
            // Because && binds tighter than ||, this runs when refreshing everything, when the
            // start destination changed, or when the end destination changed. In all three cases
            // both destination labels are refreshed. Destinations are only looked up when the
            // customer/supplier range is a single subject (start code equals end code). Otherwise
            // the destination codes cannot be tied to one subject.
            if ((comp == null || (comp.equals(txt_vett.get("destin_1_iniz"))
                    && txt_vett.get("destin_1_iniz").isTextChanged())
                    || comp.equals(txt_vett.get("destin_1_fine"))
                    && txt_vett.get("destin_1_fine").isTextChanged())
                    && TESDOC_TYPE != null
                    && !txt_vett.get("clifor_iniz").getText().isEmpty()
                    && !txt_vett.get("clifor_fine").getText().isEmpty()
                    && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
                Integer varind_type = null;
                // Only TESDOC_TYPE 0 and 1 map to a destination type. Any other value leaves
                // varind_type null and the destination labels untouched.
                if (TESDOC_TYPE.intValue() == 0) {
                    varind_type = 0;
                } else if (TESDOC_TYPE.intValue() == 1) {
                    varind_type = 1;
                }
                if (varind_type != null) {
                    Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"),
                            txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
                    // Both lookups use the start subject code on purpose. The guard above ensures
                    // it equals the end subject code.
                    Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"),
                            txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
                }
            }
            if (comp == null || (comp.equals(txt_vett.get("docpaginiz"))
                    && txt_vett.get("docpaginiz").isTextChanged())) {
                Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"),
                        lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("docpagfine"))
                    && txt_vett.get("docpagfine").isTextChanged())) {
                Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"),
                        lbl_docpagfine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("vettore_1_iniz"))
                    && txt_vett.get("vettore_1_iniz").isTextChanged())) {
                // Carrier lookups take no connection argument, unlike the other lookups in this
                // method.
                Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),
                        lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("vettore_1_fine"))
                    && txt_vett.get("vettore_1_fine").isTextChanged())) {
                Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"),
                        lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
            }
            if (comp == null || (comp.equals(txt_vett.get("vettore_2_iniz"))
                    && txt_vett.get("vettore_2_iniz").isTextChanged())) {
                Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"),
                        lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
            }
            if (comp == null || (comp.equals(txt_vett.get("vettore_2_fine"))
                    && txt_vett.get("vettore_2_fine").isTextChanged())) {
                Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),
                        lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
            }

        } catch (SQLException e) {
            Globs.gest_errore(context, e, true, false);
        } finally {
            try {
                if (tabdoc != null) {
                    tabdoc.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * gestisce la edit dei campi in funzione del mode specificato. Riceve il
     * mode di apertura della form e un flag passato alla form base.
     * 
     * @param openmode tipo di apertura della form
     */
    @Override
    public void settacampi(int openmode, boolean settaval) {

        // Without a base form there is nothing to configure, so the call does nothing.
        if (baseform == null) {
            return;
        }

        // If the base form rejects the open mode, only the state is refreshed. The descriptions
        // are not reloaded.
        boolean ret = baseform.setOpenMode(openmode, settaval);
        if (!ret) {
            settaStato();
            return;
        }

        settaStato();
        // The state is set before the texts, so the lookups run against the enabled and disabled
        // fields of the new mode.
        settaText(null);

    }

    @Override
    public Boolean checkChiavi() {
        // There is no key to check on this form, so the check always passes.
        return true;
    }

    /**
     * Verifica correttezza campi immessi
     * 
     * @return true se ok, false se fallisce il controllo
     */
    @Override
    public Boolean checkDati() {

        // An accounting reason is mandatory only when the combo is on option 1 and writing to the
        // journal is checked. In every other combination an empty reason is allowed.
        if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1
                && chk_vett.get("scrivipnota").isSelected()
                && txt_vett.get("causcon_code").getText().isEmpty()) {
            Globs.mexbox(context, "Attenzione",
                    "Causale contabile non specificata!", JOptionPane.ERROR_MESSAGE);
            baseform.setFocus(txt_vett.get("causcon_code"));
            return false;
        }

        // Rounding option 3 needs an explicit number of decimals. A value equal to DEF_INT counts
        // as not entered.
        if (cmb_vett.get("arrotondtype").getSelectedIndex() == 3
                && txt_vett.get("arrotondndec").getInt().equals(Globs.DEF_INT)) {
            Globs.mexbox(context, "Attenzione",
                    "Specificare il numero di decimali per l'arrotondamento!", JOptionPane.ERROR_MESSAGE);
            baseform.setFocus(txt_vett.get("arrotondndec"));
            return false;
        }

        // SE E' CHECKATO IL RAGGRUPPAMENTO ASSEGNI VERIFICO CHE I DOCUMENTI
        // SELEZIONATI APPARTENGANO TUTTI ALLO STESSO SOGGETTO
        if (chk_vett.get("raggimpass").isSelected()) {
            boolean check_clifor = true;
            String colname = "effett_cliforcode";
            // With document type option 1 the subject is read from the document header column. For
            // any other option it is read from the effects column.
            if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
                colname = "tesdoc_cliforcode";
            }
            // -1 is only a placeholder. It is always overwritten by the first selected row before
            // any comparison.
            int firstclifor = -1;
            int[] rowsel = table.getSelectedRows();
            // Every selected row is compared with the first one, and the loop stops at the first
            // mismatch. With no selected rows the loop does not run and the check passes. Example:
            // subjects 10, 10, 12 fail at the third row.
            for (int x = 0; x < rowsel.length; x++) {
                if (x == 0) {
                    firstclifor = table_model.VETT.get(rowsel[x]).getInt(colname);
                }
                // getInt is unboxed here, so the column must hold a value for every selected row.
                if (firstclifor != table_model.VETT.get(rowsel[x]).getInt(colname).intValue()) {
                    check_clifor = false;
                    break;
                }
            }
            if (!check_clifor) {
                Globs.mexbox(context, "Attenzione",
                        "Per il raggruppamento assegni i documenti selezionati devono "
                                + "appartenere tutti allo stesso soggetto!",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;

    }

}
