package program.magazzino;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Varind;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyTextField;

public class mag0100 extends Application {

    public Connection conn = null;
    
    private Integer TESDOC_TYPE = 2;
    private Integer TESDOC_CODESOG = Globs.DEF_INT;
    
    private MyTableCorpoModel table_corpo_model = null;
    
    private Integer save_objsconto = null;
    private Double save_imposconto = Globs.DEF_DOUBLE;
    private Double save_percsconto = Globs.DEF_DOUBLE;

    public Doc_Form baseform = null;
    private Gest_Mag gestmag = null;
    private Gest_Eff gesteff = null;

    class MyFocusListener implements FocusListener {

        private boolean wait = false;
        String datedoc_old = null,
                coddes1_old = null,
                dtdecpag_old = null,
                causcontainc_old = null;

        @Override
        public void focusGained(FocusEvent event) {

            // return se il sorgente non è un MyTextField
            if (!(event.getSource() instanceof MyTextField)) {
                return;
            }

            MyTextField obj = (MyTextField) event.getSource();

            if (obj == txt_vett.get("tesdoc_date") && obj.isValid()) {

                datedoc_old = ((MyTextField) txt_vett.get("tesdoc_date")).getText();

            }

            if (obj == txt_vett.get("tesdoc_coddes_1") && obj.isValid()) {

                coddes1_old = ((MyTextField) txt_vett.get("tesdoc_coddes_1")).getText();

            }
            
            // Only a non-empty, valid date is saved as the previous decorrenza; otherwise the
            // value left from an earlier focus stays.
            if (obj == txt_vett.get("tesdoc_dtdecpag") && !obj.getText().isEmpty() && obj.isValid()) {

                dtdecpag_old = ((MyTextField) txt_vett.get("tesdoc_dtdecpag")).getDateDB();

            }
            
            // An empty cause is never saved as previous, so focusLost sees the last non-empty
            // value.
            if (obj == txt_vett.get("tesdoc_causcontainc") && !obj.getText().isEmpty() && obj.isValid()) {

                causcontainc_old = ((MyTextField) txt_vett.get("tesdoc_causcontainc")).getText();

            }            

        }

        @Override
        public void focusLost(FocusEvent event) {

            // return se il sorgente non è un MyTextField
            if (!(event.getSource() instanceof MyTextField)) {
                return;
            }

            // While the subject-change confirmation dialog is open, wait is true; the setFocus
            // calls that follow would otherwise re-enter focusLost and show the dialog again.
            if (wait) {
                return; // se è occupato e richiamato focuslost da setfocus return immediatamente
            }

            MyTextField obj = (MyTextField) event.getSource();

            if (baseform != null && (baseform.getOpenMode() == Globs.MODE_NEW || baseform.getOpenMode() == Globs.MODE_DUP)) {

                if (obj == txt_vett.get("tesdoc_date")) {

                    // A changed document date clears the number so that aggiorna_numprotdoc
                    // assigns a fresh one; an empty or missing previous date never clears it.
                    if (!Globs.checkNullEmptyDate(datedoc_old) && !Globs.getCampoData(1, datedoc_old).equals(Globs.getCampoData(1, ((MyTextField) txt_vett.get("tesdoc_date")).getDateDB()))) {

                        ((MyTextField) txt_vett.get("tesdoc_num")).setText(Globs.DEF_STRING);

                    }

                    if (!Globs.checkNullEmptyDate(((MyTextField) txt_vett.get("tesdoc_date")).getDateDB())) {
                        aggiorna_numprotdoc();
                    }

                    // When the number field is disabled the focus cannot land there, so it is
                    // moved on to tesdoc_group, or the keys are checked directly if the group
                    // field is not usable.
                    if (event.getOppositeComponent() == txt_vett.get("tesdoc_num") && !((MyTextField) txt_vett.get("tesdoc_num")).isEnabled()) {

                        // sposta il focus su tesdoc_group se attivo e visibile, altrimenti controlla le chiavi
                        if (((MyTextField) txt_vett.get("tesdoc_group")).isEnabled() && ((MyTextField) txt_vett.get("tesdoc_group")).isVisible()) {
                            ((MyTextField) txt_vett.get("tesdoc_group")).requestFocusInWindow();
                        } else {
                            checkChiavi();
                        }

                    }

                } else if (obj == txt_vett.get("tesdoc_num")) {

                    aggiorna_numprotdoc();

                    // sposta il focus su tesdoc_group se attivo e visibile, altrimenti controlla le chiavi
                    if (event.getOppositeComponent() == txt_vett.get("tesdoc_group")) {
                        if (((MyTextField) txt_vett.get("tesdoc_group")).isEnabled() && ((MyTextField) txt_vett.get("tesdoc_group")).isVisible()) {
                            ((MyTextField) txt_vett.get("tesdoc_group")).requestFocusInWindow();
                        } else {
                            checkChiavi();
                        }
                    }

                }
                
            }

            // Unlike the date/number block above, this check dereferences baseform without a null
            // test, so the listener assumes baseform is set whenever a field loses focus.
            if (obj == txt_vett.get("tesdoc_cliforcode") && baseform.getOpenMode() == Globs.MODE_MOD 
                    && gestmag != null && gestmag.pardoc != null 
                    && gestmag.pardoc.getInt("pardoc_cambiosogg").equals(1)) {
                
                // TESDOC_CODESOG holds the subject code loaded with the document; only a different
                // value asks for the typed "OK" confirmation.
                if (!((MyTextField) txt_vett.get("tesdoc_cliforcode")).getInt().equals(TESDOC_CODESOG)) {

                    wait = true;

                    String strinfo = "<HTML><font color=red>Digitare la parola \"OK\" per confermare<BR>"
                            + "il cambio del soggetto del documento.</font><BR></HTML>";

                    // If the user does not confirm, the original subject code is written back and
                    // focus returns to the field, so the change is discarded before any later step
                    // in this method runs.
                    if (!Popup_ConfMulti.showDialog(conn, gl.applic, strinfo)) {
                        ((MyTextField) txt_vett.get("tesdoc_cliforcode")).setText(String.valueOf(TESDOC_CODESOG));
                        baseform.setFocus((Component) txt_vett.get("tesdoc_cliforcode"));
                        wait = false;
                        return;
                    } else {
                        baseform.setFocus((Component) txt_vett.get("tesdoc_cliforcode"));
                        wait = false;
                    }

                }

            }

            if (obj == txt_vett.get("tesdoc_coddes_1")) {

                // coddes1_old is read without a null check, so this relies on focusGained having
                // recorded it first; document type 2 never looks up the delivery address.
                if (!TESDOC_TYPE.equals(2) && coddes1_old.equalsIgnoreCase(((MyTextField) txt_vett.get("tesdoc_coddes_1")).getText())) {

                    // Type 1 documents search address variants of type 1, every other type
                    // searches type 0.
                    Integer varind_type = 0;

                    if (TESDOC_TYPE.equals(1)) {
                        varind_type = 1;
                    }

                    ResultSet varind = Varind.findrecord(conn, varind_type,
                            ((MyTextField) txt_vett.get("tesdoc_cliforcode")).getInt(),
                            ((MyTextField) txt_vett.get("tesdoc_coddes_1")).getText());

                    if (varind != null) {
                        try {
                            
                            // Empty values from the address record leave the existing e-invoice
                            // code and contract untouched.
                            if (!varind.getString("varind_ftelcode").isEmpty()) {
                                ((MyTextField) txt_vett.get("tesdoc_codemepa")).setText(varind.getString("varind_ftelcode"));
                            }
                            
                            if (!varind.getString("varind_ftelcontr").isEmpty()) {
                                ((MyTextField) txt_vett.get("contratto")).setText(varind.getString("varind_ftelcontr"));
                            }
                            
                            varind.close();
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }
                    } 

                }
                
                // riporta il contratto su tutte le righe del corpo con tipo movimento diverso da 1
                if (!((MyTextField) txt_vett.get("contratto")).getText().isEmpty()) {

                    // Rows are matched to the table by index, so vett_movmag and table_corpo_model
                    // must hold the same rows in the same order.
                    for (int count = 0; count < gestmag.vett_movmag.size(); count++) {
                        if (!gestmag.vett_movmag.get(count).getInt("movmag_typemov").equals(1)) {
                            table_corpo_model.setValueAt(((MyTextField) txt_vett.get("contratto")).getText(), count, table_corpo_model.getColIndexMod("movmag_contratto"));
                        }
                    }

                }              
                                
            }

            // Only in modify mode, with a non-empty previous cause that really changed, is the
            // payment account reloaded.
            if (obj == txt_vett.get("tesdoc_causcontainc") && baseform.getOpenMode() == Globs.MODE_MOD
                    && !Globs.checkNullEmpty(causcontainc_old) && !causcontainc_old.equalsIgnoreCase(((MyTextField) txt_vett.get("tesdoc_causcontainc")).getText())) {
                MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, ((MyTextField) txt_vett.get("tesdoc_causcontainc")).getText()));

                if (causcon != null) {

                    String mm = causcon.getString("causcon_contrdare_mm");
                    String cc = causcon.getString("causcon_contrdare_cc");
                    String ss = causcon.getString("causcon_contrdare_ss");

                    // The debit account (dare) is preferred; the credit account (avere) is used
                    // only when the debit master code is empty.
                    if (mm.isEmpty()) {
                        mm = causcon.getString("causcon_contravere_mm");
                        cc = causcon.getString("causcon_contravere_cc");
                        ss = causcon.getString("causcon_contravere_ss");
                    }

                    ((MyTextField) txt_vett.get("tesdoc_imppag_mm")).setText(mm);
                    ((MyTextField) txt_vett.get("tesdoc_imppag_cc")).setText(cc);
                    ((MyTextField) txt_vett.get("tesdoc_imppag_ss")).setText(ss);
                    // Called on the last of the three account fields, presumably so the whole
                    // account is decoded once all parts are set.
                    settaText((Component) txt_vett.get("tesdoc_imppag_ss"));

                }

            }

            if (obj == txt_vett.get("tesdoc_scpiedeperc") || obj == txt_vett.get("tesdoc_scpiedeimpo")
                    || obj == txt_vett.get("tesdoc_speseincasso") || obj == txt_vett.get("tesdoc_spesetrasp")
                    || obj == txt_vett.get("tesdoc_speseassic") || obj == txt_vett.get("tesdoc_speseescl")
                    || obj == txt_vett.get("tesdoc_spesecontras") || obj == txt_vett.get("tesdoc_spesevarie")
                    || obj == txt_vett.get("tesdoc_arrotdoc") || obj == txt_vett.get("tesdoc_imppag")) {

                // save_objsconto records which discount field was entered last: 0 for the
                // percentage, 1 for the amount, so aggiorna_piede_sconto knows which one drives
                // the other.
                if (obj == txt_vett.get("tesdoc_scpiedeperc")) {

                    // The recalculation runs only when the value differs from the last one saved,
                    // so leaving the field unchanged keeps the other discount field as it was.
                    if (!((MyTextField) txt_vett.get("tesdoc_scpiedeperc")).getDouble().equals(save_percsconto)) {

                        save_objsconto = 0;
                        save_percsconto = ((MyTextField) txt_vett.get("tesdoc_scpiedeperc")).getDouble();
                        aggiorna_piede_sconto();

                    }

                } else if (obj == txt_vett.get("tesdoc_scpiedeimpo")) {

                    if (!((MyTextField) txt_vett.get("tesdoc_scpiedeimpo")).getDouble().equals(save_imposconto)) {

                        save_objsconto = 1;
                        save_imposconto = ((MyTextField) txt_vett.get("tesdoc_scpiedeimpo")).getDouble();
                        aggiorna_piede_sconto();

                    }

                }

                // Totals are recalculated on leaving any footer amount field, whether or not the
                // value changed.
                aggiorna_piede_totali(false);

            }

            // ricalcola le scadenze degli effetti al cambio della data di decorrenza
            if (obj == txt_vett.get("tesdoc_dtdecpag") && !obj.getText().isEmpty() && obj.isValid() 
                    && (Globs.checkNullEmptyDate(dtdecpag_old) || !dtdecpag_old.equalsIgnoreCase(((MyTextField) txt_vett.get("tesdoc_dtdecpag")).getDateDB()))) {
                
                // With no previous decorrenza date, the document date is used as the starting
                // point, so the due dates shift by the distance between document date and new
                // decorrenza.
                if (Globs.checkNullEmptyDate(dtdecpag_old)) {
                    dtdecpag_old = ((MyTextField) txt_vett.get("tesdoc_date")).getDateDB();
                }

                // The previous date is passed in database format, while the new one is passed as
                // the field text.
                gesteff.calcola_datascad_decorr(((MyTextField) txt_vett.get("tesdoc_codpag")).getText(), 
                        dtdecpag_old, ((MyTextField) txt_vett.get("tesdoc_dtdecpag")).getText());
                aggiorna_effetti_totali(true);

            }
            
            // Runs for every MyTextField that loses focus, after all the field-specific updates
            // above.
            settaText(event.getComponent());

        }

    }
        
}
