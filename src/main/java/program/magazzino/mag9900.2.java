package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabdbs;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;

public class mag9900 extends Application {
    
    public Connection conn = null;

    /**
     * TESDOC_TYPE is tested against 0, 1 and 2 by settaText. Null disables both the clifor and
     * destination lookups.
     */
    private Integer TESDOC_TYPE = null;
    
    /**
     * This list feeds Abildocs.checkDocAut. When it is null, no document authorization check is
     * made.
     */
    private ArrayList<MyHashMap> abildocs_doc = null;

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
    
    public Lis_Form baseform = null;

    public void settaText(Component comp) {
        try {
            
            ResultSet tabdoc = null; 
            ResultSet tabdbs = null;
            
            // comp == null means a full refresh of every description. Otherwise only the field
            // that raised the event, and only if its text changed, is looked up again. The same
            // pattern repeats for each range field below.
            if (comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) {
                // Clearing the label first means an emptied field leaves no stale description from
                // the previous code.
                lbl_doccodeiniz_des.setText("");
                if (!txt_vett.get("doccodeiniz").getText().isEmpty()) {
                    tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText());
                    // STR_NODATA is shown first and overwritten only when a record with a
                    // non-empty tabdoc_code is found, so an unknown code stays visibly marked.
                    lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
                    if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty()) {
                        // When abildocs_doc is set, a document code the user is not enabled for is
                        // cleared, focus returns to the field and the message is shown. The early
                        // return skips every lookup below, including the closing of the result
                        // sets.
                        if (abildocs_doc != null && !Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                            txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
                            lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
                            baseform.setFocus(txt_vett.get("doccodeiniz"));
                            Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", 0);
                            return;
                        }
                        lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));                        
                    }
                }
            }

            if (comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) {
                lbl_doccodefine_des.setText("");
                if (!txt_vett.get("doccodefine").getText().isEmpty()) {
                    // This reuses the tabdoc variable from doccodeiniz. Only the last result set
                    // assigned is closed at the end of the method.
                    tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
                    lbl_doccodefine_des.setText(Globs.STR_NODATA);
                    if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty()) {
                        if (abildocs_doc != null && !Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                            txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
                            lbl_doccodefine_des.setText(Globs.DEF_STRING);
                            baseform.setFocus(txt_vett.get("doccodefine"));
                            Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", 0);
                            return;
                        }
                        lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));
                    }
                }
            }
            
            // The clifor range applies only when TESDOC_TYPE is set and is not 2. Otherwise both
            // bounds are blanked on every call, including when comp is null.
            if (TESDOC_TYPE != null && TESDOC_TYPE != 2) {
                if (comp == null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())
                    Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
                if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())
                    Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
            }
            else {
                txt_vett.get("clifor_iniz").setText("");
                txt_vett.get("clifor_fine").setText("");
            }
            
            // Unlike the other fields, copy_dbname is not tied to comp or isTextChanged. Its
            // description is refreshed on every call whenever the field has text.
            if (!txt_vett.get("copy_dbname").getText().isEmpty()) {
                tabdbs = Tabdbs.findrecord(txt_vett.get("copy_dbname").getText(), null);
                lbl_vett.get("copy_dbname").setText(Globs.STR_NODATA);
                if (tabdbs != null) {
                    lbl_vett.get("copy_dbname").setText(tabdbs.getString("tabdbs_descript"));
                }
            }
            
            // Because && binds tighter than ||, this is true when comp is null, when destin_1_iniz
            // changed, or when destin_1_fine changed. In each case it is the field that changed
            // and has focus.
            if (comp == null || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()
                    || comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged()) {
                // Destinations are resolved only when both clifor bounds are filled and equal, so
                // they belong to a single customer or supplier.
                if (TESDOC_TYPE != null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
                    
                    // Le destinazioni si mostrano solo se il cliente/fornitore iniziale e finale coincidono
                    if (txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {

                        // varind_type mirrors TESDOC_TYPE only for values 0 and 1. Any other type
                        // leaves it null, and the destination labels are left untouched.
                        Integer varind_type = null;
                        if (TESDOC_TYPE == 0)
                            varind_type = 0;
                        else if (TESDOC_TYPE == 1)
                            varind_type = 1;

                        if (varind_type != null) {
                            Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
                            Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_code_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
                        }
                    }
                }
                
            }
                        
            if (comp == null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
            if (comp == null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);

            if (comp == null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
            if (comp == null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
            
            if (comp == null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
            if (comp == null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
            
            if (comp == null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())
                Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())
                Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
            
            if (comp == null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())
                Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())
                Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
            
            // docpaginiz and docpagfine go through Tabdoc.findrecord_obj, which updates the label
            // itself, with no authorization check. That check applies only to doccodeiniz and
            // doccodefine.
            if (comp == null || comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged())
                Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged())
                Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
                                    
            // Tabvett.findrecord_obj takes no connection, unlike the lookups on the company
            // connection above.
            if (comp == null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())
                Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())
                Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
            if (comp == null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())
                Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())
                Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
            
            if (tabdoc != null)
                tabdoc.close();
            if (tabdbs != null)
                tabdbs.close();

        } 
        catch (SQLException e) {
            // An SQL error here is reported and the method stops, so later labels may keep their
            // previous text.
            Globs.gest_errore(context, e, true, false);
        }
    }

    public void settacampi(int openmode, boolean settaval) {
        if (baseform == null)
            return;

        // If setOpenMode fails, the state is still refreshed but the descriptions are not
        // reloaded.
        boolean ret = baseform.setOpenMode(openmode, settaval);
        if (!ret) {
            settaStato();
            return;
        }

        settaStato();
        // Passing null forces settaText to resolve every field, not just a changed one.
        settaText(null);

    }
    
    /**
     * This screen has no key fields to validate, so the check always passes.
     */
    public Boolean checkChiavi() {
        return true;
    }

    public Boolean checkDati() {

        String msg = "Dato obbligatorio!";

        // The destination database is required only when elabora has index 1 or 2. Any other
        // selection passes checkDati with no database check at all.
        if (cmb_vett.get("elabora").getSelectedIndex() == 1 || cmb_vett.get("elabora").getSelectedIndex() == 2) {
            if (txt_vett.get("copy_dbname").getText().isEmpty()) {
                Globs.mexbox(context, "Database Azienda", msg, 2);
                (txt_vett.get("copy_dbname")).requestFocusInWindow();
                return false;
            }
            
            try {
                // The source company is looked up by the current DBAZI_NAME and the destination by
                // the typed name, both restricted to TYPE_AZI. A missing row on either side stops
                // the check with focus back on copy_dbname.
                ResultSet tabdbs_orig = Tabdbs.findrecord(Globs.DB.DBAZI_NAME, Tabdbs.TYPE_AZI);
                if (tabdbs_orig == null) {
                    Globs.mexbox(context, "Errore", "Azienda di origine non trovata nella tabella dei database!", 0);
                    (txt_vett.get("copy_dbname")).requestFocusInWindow();
                    return false;
                }
                
                ResultSet tabdbs_dest = Tabdbs.findrecord(txt_vett.get("copy_dbname").getText(), Tabdbs.TYPE_AZI);
                if (tabdbs_dest == null) {
                    Globs.mexbox(context, "Errore", "Azienda di destinazione non trovata nella tabella dei database!", 0);
                    (txt_vett.get("copy_dbname")).requestFocusInWindow();
                    return false;
                }

                // Both companies must have the same tabdbs_version, because elabora options 1 and
                // 2 work on the copy_dbname company and would meet differing table layouts
                // otherwise. Both result sets are closed before returning on a mismatch.
                if (tabdbs_orig.getInt("tabdbs_version") != tabdbs_dest.getInt("tabdbs_version")) {
                    Globs.mexbox(context, "Errore", "La versione del database dell'azienda di origine ("+tabdbs_orig.getInt("tabdbs_version")+") è diversa da quella del database dell'azienda di destinazione ("+tabdbs_dest.getInt("tabdbs_version")+")!" + 
                        "\n\n" +
                        "Eseguire gli aggiornamenti dell'applicativo su entrambe le aziende e riprovare.\n", 0);
                    (txt_vett.get("copy_dbname")).requestFocusInWindow();
                    tabdbs_orig.close();
                    tabdbs_dest.close();
                    return false;
                }
                
                tabdbs_orig.close();
                tabdbs_dest.close();
            } catch (SQLException e) {
                Globs.gest_errore(context, e, true, true);
                return false;
            }
        }
        
        return true;
    }
}
