package program.effetti;

import java.awt.Component;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * Form holding start/end range fields for the effetti listing. Each code field has a label showing
 * its description, filled by settaText.
 */
public class lis7000 extends Application {
    
    //** riferimento <Connection>
    public Connection conn = null;
    
    //** contiene il valore precedente del campo CLIFOR
    private Integer SAVE_CLIFORINIZ = 0;
    /**
     * These hold the customer bounds that the destination list filter was last built from.
     * Comparing against them lets settaText skip rebuilding the filter when nothing changed.
     */
    private Integer SAVE_CLIFORFINE = 0;
    
    //== label descrizione
    private MyLabel lbl_doccodeiniz_des            = null;
    private MyLabel lbl_doccodefine_des            = null;
    private MyLabel lbl_clifor_iniz_des            = null;
    private MyLabel lbl_clifor_fine_des            = null;
    private MyLabel lbl_docpaginiz_des             = null;
    private MyLabel lbl_docpagfine_des             = null;
    private MyLabel lbl_bancadis_des               = null;
    private MyLabel lbl_bancaccredsol_des          = null;
    private MyLabel lbl_categ_1_iniz_des           = null;
    private MyLabel lbl_categ_1_fine_des           = null;
    private MyLabel lbl_categ_2_iniz_des           = null;
    private MyLabel lbl_categ_2_fine_des           = null;
    private MyLabel lbl_gruppo_1_iniz_des          = null;
    private MyLabel lbl_gruppo_1_fine_des          = null;
    private MyLabel lbl_gruppo_2_iniz_des          = null;
    private MyLabel lbl_gruppo_2_fine_des          = null;
    private MyLabel lbl_zona_1_iniz_des            = null;
    private MyLabel lbl_zona_1_fine_des            = null;
    private MyLabel lbl_zona_2_iniz_des            = null;
    private MyLabel lbl_zona_2_fine_des            = null;
    private MyLabel lbl_agenteiniz_des             = null;
    private MyLabel lbl_agentefine_des             = null;
    private MyLabel lbl_pagaminiz_des              = null;
    private MyLabel lbl_pagamfine_des              = null;
    private MyLabel lbl_destin_1_iniz_des          = null;
    private MyLabel lbl_destin_1_fine_des          = null;
    private MyLabel lbl_vettore_1_iniz_des         = null;
    private MyLabel lbl_vettore_1_fine_des         = null;
    private MyLabel lbl_vettore_2_iniz_des         = null;
    private MyLabel lbl_vettore_2_fine_des         = null;
    
    /**
     * REFERENCE PANELLO
     */
    public Lis_Form baseform = null;

    
    @Override
    public void settaText(Component comp) {
        // A null comp means "refresh every description", as settacampi does. Otherwise only the
        // field that fired the event is looked up, and only if its text changed. This avoids a
        // database lookup for every field on each event.
        if (comp==null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()))
            Clifor.findrecord_obj(conn, cmb_vett.get("effett_type").getSelectedIndex(), txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()))
            Clifor.findrecord_obj(conn, cmb_vett.get("effett_type").getSelectedIndex(), txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
        
        // The comp==null test comes first, so comp.equals is never reached with a null comp. The
        // end-field test is a separate alternative, so a change to either destination field
        // qualifies. The nested if below then also requires both customer bounds to be filled in
        // and equal. Destinations are looked up only for a single customer.
        if ((comp==null || (comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged())) ||
                (comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged()))
        if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
        {
            // Only effett_type indexes 0 and 1 map to a destination type. Any other index leaves
            // this null, and the lookups below are skipped.
            Integer varind_type = null;
            if (cmb_vett.get("effett_type").getSelectedIndex() == 0)
                varind_type = 0;
            else if (cmb_vett.get("effett_type").getSelectedIndex() == 1)
                varind_type = 1;
            
            if (varind_type!=null)
            {
                // Both destination bounds are looked up under the start customer. This is enough
                // because the check above guarantees it equals the end customer.
                Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
                Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
            }
        }
        
        // This block runs on every call, whatever comp is. It rebuilds the destination list filter
        // only when either customer bound differs from the values saved last time. The saved
        // values start at 0, so the first call with non-zero bounds always rebuilds it.
        if (!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt()) || !SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt()))
        {
            SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
            SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();

            Integer varind_type = null;
            if (cmb_vett.get("effett_type").getSelectedIndex() == 0)
                varind_type = 0;
            else if (cmb_vett.get("effett_type").getSelectedIndex() == 1)
                varind_type = 1;

            // When both bounds name the same customer, the destination list is narrowed to that
            // customer and to the type taken from effett_type. Otherwise the filter uses type -1,
            // which the index mapping above never produces.
            if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE))
                btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = "+varind_type+" @AND "+"varind_cliforcode"+" = "+SAVE_CLIFORINIZ);
            else
                btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
        }

        if (comp==null || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()))
            Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()))
            Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged()))
            Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged()))
            Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
        
        // The bank fields are single values, not start/end pairs. They pass STR_TUTTE instead of
        // the start or end marker.
        if (comp==null || (comp.equals(txt_vett.get("effett_bancadis")) && txt_vett.get("effett_bancadis").isTextChanged()))
            Banchecc.findrecord_obj(conn, txt_vett.get("effett_bancadis"), lbl_bancadis_des, Globs.STR_TUTTE);
        
        if (comp==null || (comp.equals(txt_vett.get("bancaccredsol")) && txt_vett.get("bancaccredsol").isTextChanged()))
            Banchecc.findrecord_obj(conn, txt_vett.get("bancaccredsol"), lbl_bancaccredsol_des, Globs.STR_TUTTE);
        
        if (comp==null || (comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()))
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()))
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()))
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()))
            Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()))
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()))
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()))
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()))
            Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()))
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()))
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()))
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()))
            Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()))
            Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()))
            Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()))
            Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()))
            Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
        
        // The vettore lookups take no connection, unlike the other lookups in this method.
        if (comp==null || (comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()))
            Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged()))
            Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
        
        if (comp==null || (comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()))
            Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
        
        if (comp==null || (comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged()))
            Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    /**
     * Imposta la modalità del form e aggiorna stato e descrizioni dei campi
     * @param openmode modalità apertura
     * @param settaval passato a setOpenMode
     */
    @Override
    public void settacampi(int openmode, boolean settaval) {
        // Without a form there is nothing to set, so the call does nothing.
        if (baseform==null) return;
        
        //Setta la modalita
        boolean ret = baseform.setOpenMode(openmode, settaval);
        
        // When setOpenMode reports false, field states are still updated, but descriptions are not
        // refreshed.
        if (!ret)
        {
            //Se necessario i campi vanno abilitati/disabilitati
            settaStato();
            
            return;
        }
        
        //Se necessario i campi vanno abilitati/disabilitati
        settaStato();
        
        // Runs after settaStato so every description label matches the field values of the new
        // mode.
        settaText(null);
    }
    
    /**
     * Controllo chiavi
     * @return ritorna sempre true
     */
    @Override
    public Boolean checkChiavi() {
        // No key check applies to this form.
        return true;
    }
    
    /**
     * controlla se sono stati inseriti i campi obbligatori
     */
    @Override
    public Boolean checkDati() {
        // Stops at the first mandatory field left empty, shows the warning and moves focus there.
        // Which field is reported first follows the iteration order of txt_vett.
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            if (entry.getValue().isObblig() && entry.getValue().getMyText().isEmpty()) {
                Globs.mexbox(context, "Attenzione", "Campo obbligatorio!", 2);
                baseform.setFocus(entry.getValue());
                // Returning false keeps the form from proceeding until the field is filled.
                return false;
            }
        }

        return true;
    }
}
