package program.magazzino;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

/**
 * Builds the SQL WHERE clause for this mask from its visible fields, combos and popup selections.
 * It keeps the full clause in WHERE and returns only the fragments the caller asks for.
 */
public class mag2030 extends Application
{

    /**
     * Holds the complete clause from the last setta_filters call, which starts with WHERE once at
     * least one condition was added.
     */
    private String WHERE = null;
    /**
     * When null, the subject-type and clifor-range filters are skipped.
     */
    private Integer TESDOC_TYPE = null;

    //  Raddoppia gli apici per l'uso del testo in un letterale SQL
    private static String escapeSql(String value) {
        // Doubles single quotes so user text cannot close the SQL literal early. For example,
        // "l'art" becomes "l''art". A null value passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    //  Setta i filtri della maschera
    public String setta_filtri(ArrayList<String> sel_filters){
        
        // tmp_where carries the fragment just built, so the same text can go both into WHERE and,
        // when its key is selected, into ret_filters.
        String tmp_where = Globs.DEF_STRING;
        String ret_filters = Globs.DEF_STRING;
        String popfilter = null;
        
        // WHERE is rebuilt from scratch on every call, so a filter cleared on the mask does not
        // survive from an earlier call.
        WHERE = Globs.DEF_STRING;

        //  Tipo documento
        if (cmb_vett.get("doctype").isVisible()){

            // Index 0 selects document types 4 or 8, and the block from line 96 then filters on
            // the effett_* columns. Index 1 selects types 2 or 3 and uses the tesdoc_* columns
            // from line 788. The two lists must stay in step. For any other index, tmp_where keeps
            // its initial value and no document-specific filters are added.
            if (cmb_vett.get("doctype").getSelectedIndex() == 0){
                tmp_where = " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)";
            } else if (cmb_vett.get("doctype").getSelectedIndex() == 1){
                tmp_where = " @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)";
            }

            // This is added even when the combo matched neither index, in which case it appends
            // the initial value of tmp_where.
            WHERE += tmp_where;

            // A null sel_filters only turns off the returned filter. WHERE is still built in full.
            if (sel_filters != null){
                if (sel_filters.contains("doctype")){
                    ret_filters += tmp_where;
                }
            }

        }
        
        // A text range bound is added only when the field is visible and not empty. A hidden field
        // is ignored even if it contains text.
        if (txt_vett.get("doccodeiniz").isVisible()){

            if (!txt_vett.get("doccodeiniz").getText().isEmpty()){

                // When the end-code field is hidden, the start code is treated as an exact match
                // instead of a lower bound.
                if (!txt_vett.get("doccodefine").isVisible()){
                    tmp_where = " @AND tabdoc_code = '" + escapeSql(txt_vett.get("doccodeiniz").getText()) + "'";
                } else {
                    tmp_where = " @AND tabdoc_code >= '" + escapeSql(txt_vett.get("doccodeiniz").getText()) + "'";
                }
                
                WHERE += tmp_where;
                
                if (sel_filters != null){
                    if (sel_filters.contains("doccodeiniz")){
                        ret_filters += tmp_where;
                    }
                }

            }
            
        }

        if (txt_vett.get("doccodefine").isVisible()) {

            if (!txt_vett.get("doccodefine").getText().isEmpty()) {

                tmp_where = " @AND tabdoc_code <= '" + escapeSql(txt_vett.get("doccodefine").getText()) + "'";

                WHERE += tmp_where;

                if (sel_filters != null) {
                    if (sel_filters.contains("doccodefine")) {
                        ret_filters += tmp_where;
                    }
                }

            }

        }

        //  Popup dei causali
        popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tabdoc_code", Popup_Filter.TYPECOL_STR);
        // The popup filter is added only to WHERE, never to ret_filters. It is built from the
        // popup's own selection, using tabdoc_code both as the lookup column and as the filtered
        // column.
        if (!Globs.checkNullEmpty(popfilter)){
            tmp_where += popfilter;
            WHERE += tmp_where;
        }

        // This reads the combo index again without checking that the combo is visible. A hidden
        // combo still decides which column family (effett_* or tesdoc_*) the later filters use.
        if (cmb_vett.get("doctype").getSelectedIndex() == 0){

            //  Data iniziale
            if (txt_vett.get("docdateiniz").isVisible()){

                if (!txt_vett.get("docdateiniz").getText().isEmpty()){

                    // The date comes from getDateDB and is quoted without escaping, unlike the
                    // text fields.
                    tmp_where = " @AND effett_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docdateiniz")){
                            ret_filters += tmp_where;
                        }
                    }

                }
            
            }

            //  Data finale
            if (txt_vett.get("docdatefine").isVisible()){

                if (!txt_vett.get("docdatefine").getText().isEmpty()){

                    tmp_where = " @AND effett_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
                    
                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docdatefine")){
                            ret_filters += tmp_where;
                        }
                    }

                }
            
            }

            //  Numero iniziale
            if (txt_vett.get("docnuminiz").isVisible()){

                // A value of zero means "no bound", so document number 0 can never be used as a
                // lower limit. The comparison uses compareTo, so getInt returns an Integer object.
                if (txt_vett.get("docnuminiz").getInt().compareTo(0) != 0){

                    // The number is appended without quotes, so the column is compared as a
                    // number.
                    tmp_where = " @AND effett_num >= " + txt_vett.get("docnuminiz").getInt();

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docnuminiz")){
                            ret_filters += tmp_where;
                        }
                    }
                }

            }

            //  Numero finale
            if (txt_vett.get("docnumfine").isVisible()){

                // As with the start number, zero leaves the upper bound open.
                if (txt_vett.get("docnumfine").getInt().compareTo(0) != 0){

                    tmp_where = " @AND effett_num <= " + txt_vett.get("docnumfine").getInt();

                    WHERE += tmp_where;
                    
                    if (sel_filters != null){
                        if (sel_filters.contains("docnumfine")){
                            ret_filters += tmp_where;
                        }
                    }
                }

            }

            // Raggruppo iniziale
            if (txt_vett.get("docgroupiniz").isVisible()){

                // Group bounds are compared as strings, so the ordering is lexical.
                if (!txt_vett.get("docgroupiniz").getText().isEmpty()){

                    tmp_where = " @AND effett_group >= '" + escapeSql(txt_vett.get("docgroupiniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docgroupiniz")){
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Raggruppo finale
            if (txt_vett.get("docgroupfine").isVisible()){

                if (!txt_vett.get("docgroupfine").getText().isEmpty()){

                    tmp_where = " @AND effett_group <= '" + escapeSql(txt_vett.get("docgroupfine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docgroupfine")){
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // With TESDOC_TYPE null, neither the type condition nor the clifor code ranges are
            // added, even when those fields are visible.
            if (TESDOC_TYPE != null){
                
                //  Determino il tipo di documento richiamato.
                tmp_where = " @AND effett_type = " + TESDOC_TYPE;
                
                WHERE += tmp_where;
                
                if (sel_filters != null){
                    // The type condition is returned under the key "causmag_typesogg", not under a
                    // key matching the column name.
                    if (sel_filters.contains("causmag_typesogg")){
                        ret_filters += tmp_where;
                    }
                }
                
                // The clifor code range applies only when TESDOC_TYPE is 0 or 1. Other type values
                // ignore the clifor start and end fields.
                if (TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1){

                    if (txt_vett.get("clifor_iniz").isVisible()){

                        // A zero clifor code leaves that side of the range open.
                        if (txt_vett.get("clifor_iniz").getInt().compareTo(0) != 0){

                            tmp_where = " @AND effett_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();

                            WHERE += tmp_where;

                            if (sel_filters != null){
                                if (sel_filters.contains("clifor_iniz")){
                                    ret_filters += tmp_where;
                                }
                            }

                        }

                    }

                    if (txt_vett.get("clifor_fine").isVisible()){

                        if (txt_vett.get("clifor_fine").getInt().compareTo(0) != 0){

                            tmp_where = " @AND effett_cliforcode <= " + txt_vett.get("clifor_fine").getInt();

                            WHERE += tmp_where;

                            if (sel_filters != null){
                                if (sel_filters.contains("clifor_fine")){
                                    ret_filters += tmp_where;
                                }
                            }
                        }


                    }

                }
                
            }
            
            //  Popup clifor
            popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","effett_cliforcode", Popup_Filter.TYPECOL_INT);
            // The clifor popup uses an integer column type, so its values are compared as numbers.
            // Like the other popups, it goes only into WHERE.
            if (!Globs.checkNullEmpty(popfilter)){
                WHERE += popfilter;
            }

            //  Filtro su documenti non elaborati
            if ((cmb_vett.get("docpag").getSelectedIndex() == 0) && !chk_vett.get("includistamp").isSelected()){
                // An effett row counts as unprocessed when its print flag is 0 and its accounting
                // date still equals Globs.DEF_DATE, which serves as the "no date" value.
                tmp_where = " @AND effett_checkstampa = 0 @AND effett_dtcontab = '" + Globs.DEF_DATE + "'";
                WHERE += tmp_where;
                if (sel_filters != null){
                    if (sel_filters.contains("includistamp")){
                        ret_filters += tmp_where;
                    }
                }
            }

            // Categoria 1 iniziale
            if (txt_vett.get("categ_1_iniz").isVisible()) {

                if (!txt_vett.get("categ_1_iniz").getText().isEmpty()) {

                    // This and the other clifor_* ranges filter columns of the clifor table, so
                    // the query that uses WHERE must expose them alongside effett_*.
                    tmp_where = " @AND clifor_categ_1 >= '" + escapeSql(txt_vett.get("categ_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Categoria 1 finale
            if (txt_vett.get("categ_1_fine").isVisible()) {
                
                if (!txt_vett.get("categ_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_1 <= '" + escapeSql(txt_vett.get("categ_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup categorie
            popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code",
                                "clifor_categ_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                // tmp_where still holds the last fragment built above, and the popup filter is
                // appended to it. The combined string is added to WHERE, not to ret_filters.
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Categoria 2 iniziale
            if (txt_vett.get("categ_2_iniz").isVisible()) {
           
                if (!txt_vett.get("categ_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_2 >= '" + escapeSql(txt_vett.get("categ_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Categoria 2 finale
            if (txt_vett.get("categ_2_fine").isVisible()) {
                
                if (!txt_vett.get("categ_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_2 <= '" + escapeSql(txt_vett.get("categ_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }
            
            //  Popup categorie
            popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code",
                                "clifor_categ_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Gruppo 1 iniziale
            if (txt_vett.get("gruppo_1_iniz").isVisible()) {
            
                if (!txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_1 >= '" + escapeSql(txt_vett.get("gruppo_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Gruppo 1 finale
            if (txt_vett.get("gruppo_1_fine").isVisible()) {
                
                if (!txt_vett.get("gruppo_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_1 <= '" + escapeSql(txt_vett.get("gruppo_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup gruppi
            popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code",
                                "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Gruppo 2 iniziale
            if (txt_vett.get("gruppo_2_iniz").isVisible()) {
                
                if (!txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_2 >= '" + escapeSql(txt_vett.get("gruppo_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Gruppo 2 finale
            if (txt_vett.get("gruppo_2_fine").isVisible()) {
                
                if (!txt_vett.get("gruppo_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_2 <= '" + escapeSql(txt_vett.get("gruppo_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup gruppi
            popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code",
                                "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            //  Zona 1 iniziale
            if (txt_vett.get("zona_1_iniz").isVisible()) {

                if (!txt_vett.get("zona_1_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zona >= '" + escapeSql(txt_vett.get("zona_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Zona 1 finale
            if (txt_vett.get("zona_1_fine").isVisible()) {

                if (!txt_vett.get("zona_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zona <= '" + escapeSql(txt_vett.get("zona_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup zone
            popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code",
                                "clifor_zona", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Zona 2 iniziale
            if (txt_vett.get("zona_2_iniz").isVisible()) {

                if (!txt_vett.get("zona_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zonasub >= '" + escapeSql(txt_vett.get("zona_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Zona 2 finale
            if (txt_vett.get("zona_2_fine").isVisible()) {
                
                if (!txt_vett.get("zona_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zonasub <= '" + escapeSql(txt_vett.get("zona_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup zone
            popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code",
                                "clifor_zonasub", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Agente iniziale
            if (txt_vett.get("agenteiniz").isVisible()) {
            
                if (!txt_vett.get("agenteiniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codage >= '" + escapeSql(txt_vett.get("agenteiniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("agenteiniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Agente finale
            if (txt_vett.get("agentefine").isVisible()) {
                
                if (!txt_vett.get("agentefine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codage <= '" + escapeSql(txt_vett.get("agentefine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("agentefine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup agenti
            popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code",
                                "clifor_codage", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Pagamento iniziale
            if (txt_vett.get("pagaminiz").isVisible()) {
                
                if (!txt_vett.get("pagaminiz").getText().isEmpty()) {

                    // Payment code ranges in this branch filter effett_codpag. The tesdoc branch
                    // uses tesdoc_codpag for the same fields.
                    tmp_where = " @AND effett_codpag >= '" + escapeSql(txt_vett.get("pagaminiz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("pagaminiz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Pagamento finale
            if (txt_vett.get("pagamfine").isVisible()) {
                
                if (!txt_vett.get("pagamfine").getText().isEmpty()) {

                    tmp_where = " @AND effett_codpag <= '" + escapeSql(txt_vett.get("pagamfine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("pagamfine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
            }

            //  Popup pagam
            popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code",
                                "effett_codpag", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Destinaz 1 iniziale
            if (txt_vett.get("destin_1_iniz").isVisible()) {
                
                if (!txt_vett.get("destin_1_iniz").getText().isEmpty()) {

                    // In this branch the destination range is taken from the clifor record
                    // (clifor_coddes). The tesdoc branch filters the document's own
                    // tesdoc_coddes_1.
                    tmp_where = " @AND clifor_coddes >= '" + escapeSql(txt_vett.get("destin_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("destin_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Destinaz 1 finale
            if (txt_vett.get("destin_1_fine").isVisible()) {
                
                if (!txt_vett.get("destin_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_coddes <= '" + escapeSql(txt_vett.get("destin_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("destin_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup Destinaz
            popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code",
                                "clifor_coddes", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Vettore 1 iniziale
            if (txt_vett.get("vettore_1_iniz").isVisible()) {
 
                if (!txt_vett.get("vettore_1_iniz").getText().isEmpty()) {

                    // The carrier range uses clifor_codvet_1 here, while the tesdoc branch uses
                    // tesdoc_codvett_1. The same mask field therefore maps to different columns
                    // depending on the document type.
                    tmp_where = " @AND clifor_codvet_1 >= '" + escapeSql(txt_vett.get("vettore_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Vettore 1 finale
            if (txt_vett.get("vettore_1_fine").isVisible()) {

                if (!txt_vett.get("vettore_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codvet_1 <= '" + escapeSql(txt_vett.get("vettore_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup vettore 1
            popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code",
                                "clifor_codvet_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Vettore 2 iniziale
            if (txt_vett.get("vettore_2_iniz").isVisible()) {
            
                if (!txt_vett.get("vettore_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codvet_2 >= '" + escapeSql(txt_vett.get("vettore_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Vettore 2 finale
            if (txt_vett.get("vettore_2_fine").isVisible()) {
                
                if (!txt_vett.get("vettore_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codvet_2 <= '" + escapeSql(txt_vett.get("vettore_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            //  Popup vettore 2
            popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code",
                                "clifor_codvet_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            
            
        } else if (cmb_vett.get("doctype").getSelectedIndex() == 1){
        
            //  Data iniziale
            if (txt_vett.get("docdateiniz").isVisible()){

                if (!txt_vett.get("docdateiniz").getText().isEmpty()){

                    // The date is quoted without escaping, as in the effett branch.
                    tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docdateiniz")){
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            //  Data finale
            if (txt_vett.get("docdatefine").isVisible()){

                if (!txt_vett.get("docdatefine").getText().isEmpty()){

                    tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
                    
                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docdatefine")){
                            ret_filters += tmp_where;
                        }
                    }

                }
            
            }

            //  Numero iniziale
            if (txt_vett.get("docnuminiz").isVisible()){

                // Zero means no lower bound on tesdoc_num.
                if (txt_vett.get("docnuminiz").getInt().compareTo(0) != 0){

                    tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docnuminiz")){
                            ret_filters += tmp_where;
                        }
                    }
                }

            }

            //  Numero finale
            if (txt_vett.get("docnumfine").isVisible()){

                if (txt_vett.get("docnumfine").getInt().compareTo(0) != 0){

                    tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();

                    WHERE += tmp_where;
                    
                    if (sel_filters != null){
                        if (sel_filters.contains("docnumfine")){
                            ret_filters += tmp_where;
                        }
                    }
                }

            }

            // Raggruppo iniziale
            if (txt_vett.get("docgroupiniz").isVisible()){

                if (!txt_vett.get("docgroupiniz").getText().isEmpty()){

                    tmp_where = " @AND tesdoc_group >= '" + escapeSql(txt_vett.get("docgroupiniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docgroupiniz")){
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Raggruppo finale
            if (txt_vett.get("docgroupfine").isVisible()){

                if (!txt_vett.get("docgroupfine").getText().isEmpty()){

                    tmp_where = " @AND tesdoc_group <= '" + escapeSql(txt_vett.get("docgroupfine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null){
                        if (sel_filters.contains("docgroupfine")){
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // With TESDOC_TYPE null, neither the subject type nor the clifor range is filtered.
            if (TESDOC_TYPE != null){
                
                //  Determino il tipo di documento richiamato.
                tmp_where = " @AND tesdoc_typesogg = " + TESDOC_TYPE;
                
                WHERE += tmp_where;
                
                if (sel_filters != null){
                    // The same return key, "causmag_typesogg", is used as in the effett branch.
                    if (sel_filters.contains("causmag_typesogg")){
                        ret_filters += tmp_where;
                    }
                }
                
                // The clifor code range is applied only for subject types 0 and 1.
                if (TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1){

                    if (txt_vett.get("clifor_iniz").isVisible()){

                        if (txt_vett.get("clifor_iniz").getInt().compareTo(0) != 0){

                            tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();

                            WHERE += tmp_where;

                            if (sel_filters != null){
                                if (sel_filters.contains("clifor_iniz")){
                                    ret_filters += tmp_where;
                                }
                            }

                        }

                    }

                    if (txt_vett.get("clifor_fine").isVisible()){

                        if (txt_vett.get("clifor_fine").getInt().compareTo(0) != 0){

                            tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();

                            WHERE += tmp_where;

                            if (sel_filters != null){
                                if (sel_filters.contains("clifor_fine")){
                                    ret_filters += tmp_where;
                                }
                            }
                        }


                    }

                }
                
            }

            //  Popup clifor
            popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
            // The clifor popup compares tesdoc_cliforcode as an integer and goes only into WHERE.
            if (!Globs.checkNullEmpty(popfilter)){
                WHERE += popfilter;
            }
        
            //  Controllo su documenti fatturati / non fatturati
            if (cmb_vett.get("docfatt").isVisible() && cmb_vett.get("docfatt").getSelectedIndex() > 0){

                // Invoiced means that the generated document's code, date and number are all set.
                // The date counts as set when it differs from Globs.DEF_DATE, and the number when
                // it is not 0.
                if (cmb_vett.get("docfatt").getSelectedIndex() == 1){
                    
                    // This goes only into WHERE and never into ret_filters.
                    WHERE += " @AND " + "tesdoc_gendoccode" + " <> ''" +
                             " @AND " + "tesdoc_gendocdate" + " <> '" + Globs.DEF_DATE + "'" +
                             " @AND " + "tesdoc_gendocnum"  + " <> 0";
                
                } else if ((cmb_vett.get("docfatt").getSelectedIndex() == 2)){
                    
                    // Not invoiced requires all four generated-document fields to be empty or
                    // default, including the group, which the invoiced test does not look at.
                    WHERE += " @AND " + "tesdoc_gendoccode" + " = ''" +
                             " @AND " + "tesdoc_gendocdate" + " = '" + Globs.DEF_DATE + "'" +
                             " @AND " + "tesdoc_gendocnum"  + " = 0 @AND " + "tesdoc_gendocgroup" + " = ''" ;
                    
                }
            }

            //  Filtro su documenti non elaborati
            if ((cmb_vett.get("docpag").getSelectedIndex() == 0) && !chk_vett.get("includistamp").isSelected()){
                tmp_where = " @AND tesdoc_checkscontrino = 0";
                WHERE += tmp_where;
                if (sel_filters != null){
                    if (sel_filters.contains("includistamp")){
                        ret_filters += tmp_where;
                    }
                }
            }

            // Categoria 1 iniziale
            if (txt_vett.get("categ_1_iniz").isVisible()) {

                if (!txt_vett.get("categ_1_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_1 >= '" + escapeSql(txt_vett.get("categ_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Categoria 1 finale
            if (txt_vett.get("categ_1_fine").isVisible()) {
                
                if (!txt_vett.get("categ_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_1 <= '" + escapeSql(txt_vett.get("categ_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup categorie
            popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code",
                                "clifor_categ_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Categoria 2 iniziale
            if (txt_vett.get("categ_2_iniz").isVisible()) {
           
                if (!txt_vett.get("categ_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_2 >= '" + escapeSql(txt_vett.get("categ_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Categoria 2 finale
            if (txt_vett.get("categ_2_fine").isVisible()) {
                
                if (!txt_vett.get("categ_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_categ_2 <= '" + escapeSql(txt_vett.get("categ_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("categ_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }
            
            //  Popup categorie
            popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code",
                                "clifor_categ_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Gruppo 1 iniziale
            if (txt_vett.get("gruppo_1_iniz").isVisible()) {
            
                if (!txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_1 >= '" + escapeSql(txt_vett.get("gruppo_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Gruppo 1 finale
            if (txt_vett.get("gruppo_1_fine").isVisible()) {
                
                if (!txt_vett.get("gruppo_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_1 <= '" + escapeSql(txt_vett.get("gruppo_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup gruppi
            popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code",
                                "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Gruppo 2 iniziale
            if (txt_vett.get("gruppo_2_iniz").isVisible()) {
                
                if (!txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_2 >= '" + escapeSql(txt_vett.get("gruppo_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Gruppo 2 finale
            if (txt_vett.get("gruppo_2_fine").isVisible()) {
                
                if (!txt_vett.get("gruppo_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_gruppo_2 <= '" + escapeSql(txt_vett.get("gruppo_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("gruppo_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup gruppi
            popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code",
                                "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            //  Zona 1 iniziale
            if (txt_vett.get("zona_1_iniz").isVisible()) {

                if (!txt_vett.get("zona_1_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zona >= '" + escapeSql(txt_vett.get("zona_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Zona 1 finale
            if (txt_vett.get("zona_1_fine").isVisible()) {

                if (!txt_vett.get("zona_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zona <= '" + escapeSql(txt_vett.get("zona_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup zone
            popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code",
                                "clifor_zona", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Zona 2 iniziale
            if (txt_vett.get("zona_2_iniz").isVisible()) {

                if (!txt_vett.get("zona_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zonasub >= '" + escapeSql(txt_vett.get("zona_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Zona 2 finale
            if (txt_vett.get("zona_2_fine").isVisible()) {
                
                if (!txt_vett.get("zona_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_zonasub <= '" + escapeSql(txt_vett.get("zona_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("zona_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup zone
            popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code",
                                "clifor_zonasub", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Agente iniziale
            if (txt_vett.get("agenteiniz").isVisible()) {
            
                if (!txt_vett.get("agenteiniz").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codage >= '" + escapeSql(txt_vett.get("agenteiniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("agenteiniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Agente finale
            if (txt_vett.get("agentefine").isVisible()) {
                
                if (!txt_vett.get("agentefine").getText().isEmpty()) {

                    tmp_where = " @AND clifor_codage <= '" + escapeSql(txt_vett.get("agentefine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("agentefine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup agenti
            popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code",
                                "clifor_codage", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Pagamento iniziale
            if (txt_vett.get("pagaminiz").isVisible()) {
                
                if (!txt_vett.get("pagaminiz").getText().isEmpty()) {

                    // Payment codes here come from the document header (tesdoc_codpag), not from
                    // the clifor record.
                    tmp_where = " @AND tesdoc_codpag >= '" + escapeSql(txt_vett.get("pagaminiz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("pagaminiz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Pagamento finale
            if (txt_vett.get("pagamfine").isVisible()) {
                
                if (!txt_vett.get("pagamfine").getText().isEmpty()) {

                    tmp_where = " @AND tesdoc_codpag <= '" + escapeSql(txt_vett.get("pagamfine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("pagamfine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
            }

            //  Popup pagam
            popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code",
                                "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Destinaz 1 iniziale
            if (txt_vett.get("destin_1_iniz").isVisible()) {
                
                if (!txt_vett.get("destin_1_iniz").getText().isEmpty()) {

                    // The destination comes from the document's tesdoc_coddes_1 column.
                    tmp_where = " @AND tesdoc_coddes_1 >= '" + escapeSql(txt_vett.get("destin_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("destin_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Destinaz 1 finale
            if (txt_vett.get("destin_1_fine").isVisible()) {
                
                if (!txt_vett.get("destin_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND tesdoc_coddes_1 <= '" + escapeSql(txt_vett.get("destin_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("destin_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup Destinaz
            popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code",
                                "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Vettore 1 iniziale
            if (txt_vett.get("vettore_1_iniz").isVisible()) {
 
                if (!txt_vett.get("vettore_1_iniz").getText().isEmpty()) {

                    // The carrier columns here are spelled tesdoc_codvett_1 and tesdoc_codvett_2.
                    tmp_where = " @AND tesdoc_codvett_1 >= '" + escapeSql(txt_vett.get("vettore_1_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_1_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }

            }

            // Vettore 1 finale
            if (txt_vett.get("vettore_1_fine").isVisible()) {

                if (!txt_vett.get("vettore_1_fine").getText().isEmpty()) {

                    tmp_where = " @AND tesdoc_codvett_1 <= '" + escapeSql(txt_vett.get("vettore_1_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_1_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            //  Popup vettore 1
            popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code",
                                "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

            // Vettore 2 iniziale
            if (txt_vett.get("vettore_2_iniz").isVisible()) {
            
                if (!txt_vett.get("vettore_2_iniz").getText().isEmpty()) {

                    tmp_where = " @AND tesdoc_codvett_2 >= '" + escapeSql(txt_vett.get("vettore_2_iniz").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_2_iniz")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }

            // Vettore 2 finale
            if (txt_vett.get("vettore_2_fine").isVisible()) {
                
                if (!txt_vett.get("vettore_2_fine").getText().isEmpty()) {

                    tmp_where = " @AND tesdoc_codvett_2 <= '" + escapeSql(txt_vett.get("vettore_2_fine").getText()) + "'";

                    WHERE += tmp_where;

                    if (sel_filters != null) {
                        if (sel_filters.contains("vettore_2_fine")) {
                            ret_filters += tmp_where;
                        }
                    }

                }
                
            }
            
            //  Popup vettore 2
            popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code",
                                "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) {
                tmp_where += popfilter;
                WHERE += tmp_where;
            }

        }

        //  Aggiungo i parametri fissi
        
        if (gl.fixkeys != null){
            // Each value in gl.fixkeys is cast to ArrayList<String[]>. Any other value type fails
            // here with a ClassCastException. One key with several arrays adds one condition per
            // array, and all of them are joined with AND.
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
                for (int x=0; x<tmp_vett.size(); x++){
                    // Only the value is escaped and quoted. The key and the operator go in exactly
                    // as stored. For example, key "x", operator ">=" and value "5" add " @AND x >=
                    // '5'", so numeric values are also compared as string literals. These fixed
                    // conditions are appended after all the mask filters and never go into
                    // ret_filters.
                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + escapeSql(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
                }
            }
        }
        
        //  Il primo @AND diventa WHERE, i successivi AND
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        // "@AND" has no regex metacharacters, so the regex-based replaceFirst and replaceAll act
        // here as plain text substitution.
        WHERE = WHERE.replaceAll("@AND", "AND");
        
        // The returned filter is converted on its own, so it also begins with WHERE even when its
        // first fragment was not the first one in the full clause. For example, selecting only
        // "docnumfine" returns " WHERE tesdoc_num <= 50" (or effett_num), while the field holds "
        // WHERE ... AND tesdoc_num <= 50".
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");
        
        // The caller gets only the fragments whose keys are in sel_filters. The complete clause,
        // with every active condition, the popup filters and the fixed keys, stays in the WHERE
        // field.
        return ret_filters;
        
    }

}
