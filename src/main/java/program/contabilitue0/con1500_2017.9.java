package program.contabilitue0;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;

/**
 * Builds the common header fields of a periodic IVA liquidation return, either for the printed
 * layout or for the data-flow file, and checks IVA movement rows before they are totalled.
 */
public class con1500_2017 extends Application {

    private MyHashMap intermed = null;

    private MyHashMap FF_VALUES = null;
    private MyHashMap CT_VALUES = null;
    private MyHashMap CC_VALUES = null;
    private MyHashMap CR_VALUES = null;
    private MyHashMap CF_VALUES = null;

    private Print_Export export = null;
    private Popup_Flussi flussi = null;


    /**
     * type 0 fills the print layout maps in export, type 1 fills the flow maps in flussi; any
     * other type leaves both maps null, and the first matching row would then throw a
     * NullPointerException at the put.
     */
    public void setta_dati_comuni(Integer type, ResultSet rs_coordi, ResultSet dati)
    {
        //variabili di gestione del tipo di dati che utilizzo
        HashMap<String,String> vettdf = null;
        HashMap<String,String> vettdc = null;
        String col_type = new String("coordi_type");
        String col_object = new String("coordi_object");
        String col_param = new String("coordi_param");
        int val_coldb = 1;
        int val_var = 2;
        int val_type_ff = 1;
        // type is compared with equals, so a null type throws here before any row is read.
        if(type.equals(0)) {
            vettdf = export.vettdf;
            vettdc = export.vettdc;
        } else if(type.equals(1)) {
            col_type = "flussi_type";
            col_object = "flussi_object";
            col_param = "flussi_param";
            val_coldb = 1;
            val_var = 2;
            // In the flow layout, rows whose type column is 0 go to vettdf; in the print layout
            // the same happens for type 1, everything else goes to vettdc.
            val_type_ff = 0;
            vettdf = flussi.vettdf;
            vettdc = flussi.vettdc;
        }
        try {
            // An empty or null coordinate set returns at once and leaves both maps untouched.
            if(rs_coordi != null && rs_coordi.first()) {
                String param = null;
                String valore = new String("");
                while(!rs_coordi.isAfterLast())
                {
                    // Reset on every row so a parameter that matches no branch is stored as an
                    // empty string rather than the previous row's value.
                    valore = "";
                    // Only object 1 (database column) and object 2 (variable) rows produce a
                    // value; other objects are skipped without writing to the maps.
                    if(rs_coordi.getInt(col_object) == val_coldb || rs_coordi.getInt(col_object) == val_var) {
                        param = rs_coordi.getString(col_param);
                        if(rs_coordi.getInt(col_object) == val_var) {
                            //if definizioni comuni e dati calcolati
                            if(param.equalsIgnoreCase("CONTRIB_RAGSOC")) {
                                    valore = Globs.AZIENDA.getString("azienda_ragsoc"); //ragione sociale
                            } else if(param.equalsIgnoreCase("CONTRIB_RAGPIVA")) {
                                    valore = Globs.AZIENDA.getString("azienda_ragpiva"); //partita iva
                            } else if(param.equalsIgnoreCase("CONTRIB_RAGCF")) {
                                    valore = Globs.AZIENDA.getString("azienda_ragcf"); //codice fiscale
                            } else if(param.equalsIgnoreCase("CONTRIB_ATECO")) {
                                    valore = Globs.AZIENDA.getString("azienda_ateco"); //codice ateco
                            } else if(param.equalsIgnoreCase("CONTRIB_CONTABSEP")) {
                                // Flag encoding differs by layout: print marks true with "X" and
                                // false with empty, the flow file uses "1" and "0".
                                if(type.intValue() == 0) {
                                    if(Globs.AZIENDA.getBoolean("azienda_contabsep")) { //codice contabilità separata
                                        valore = new String("X");
                                    } else {
                                        valore = new String("");
                                    }
                                } else if(type.intValue() == 1) {
                                    if(Globs.AZIENDA.getBoolean("azienda_contabsep")) { //codice contabilità separata
                                        valore = new String("1");
                                    } else {
                                        valore = new String("0");
                                    }
                                }
                            } else if(param.equalsIgnoreCase("CONTRIB_SUBFORN")) {
                                if(type.intValue() == 0) {
                                    if(chk_vett.get("subforn").isSelected()) { //subfornitura
                                        valore = new String("X");
                                    } else {
                                        valore = new String("");
                                    }
                                } else if(type.intValue() == 1) {
                                    if(chk_vett.get("subforn").isSelected()) { //subfornitura
                                        valore = new String("1");
                                    } else {
                                        valore = new String("0");
                                    }
                                }
                            } else if(param.equalsIgnoreCase("CONTRIB_EVENTECC")) {
                                if(type.intValue() == 0) {
                                    // Combo index 0 means no exceptional event and yields an empty
                                    // value in both layouts; indexes 1 and 2 map to "1" and "9";
                                    // any other index keeps the empty default.
                                    if(cmb_vett.get("eventecc").getSelectedIndex() == 0) { //eventi eccezionali
                                        valore = new String("");
                                    } else if(cmb_vett.get("eventecc").getSelectedIndex() == 1) { //eventi eccezionali
                                        valore = new String("1");
                                    } else if(cmb_vett.get("eventecc").getSelectedIndex() == 2) { //eventi eccezionali
                                        valore = new String("9");
                                    }
                                } else if(type.intValue() == 1) {
                                    if(cmb_vett.get("eventecc").getSelectedIndex() == 0) { //eventi eccezionali
                                        valore = new String("");
                                    } else if(cmb_vett.get("eventecc").getSelectedIndex() == 1) { //eventi eccezionali
                                        valore = new String("1");
                                    } else if(cmb_vett.get("eventecc").getSelectedIndex() == 2) { //eventi eccezionali
                                        valore = new String("9");
                                    }
                                }
                            } else if(param.equalsIgnoreCase("CONTRIB_FISCF")) {
                                // The fiscal representative fields are filled only when a
                                // declaring role is set and its tax code differs from the
                                // company's own; otherwise they stay empty.
                                if(Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) { 
                                    // A code longer than 11 characters is treated as a personal
                                    // tax code, exactly 11 as a VAT number, so at most one of
                                    // CONTRIB_FISCF and CONTRIB_FISPIVA gets the value.
                                    if(Globs.AZIENDA.getString("azienda_fiscf").length() > 11) {
                                        //se azienda fittizia e codice fiscale di persona fisica allora codice fiscale
                                        valore = Globs.AZIENDA.getString("azienda_fiscf"); //codice fiscale
                                    }
                                }                               
                            } else if(param.equalsIgnoreCase("CONTRIB_FISCARICA")) {
                                if(Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 && !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
                                    //se azienda fittizia 
                                    valore = Globs.AZIENDA.getString("azienda_fiscarica");
                                }   
                            } else if(param.equalsIgnoreCase("CONTRIB_FISPIVA")) {
                                if(Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 &&  !Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) {
                                    if(Globs.AZIENDA.getString("azienda_fiscf").length() == 11) {
                                        //se azienda fittizia e codice fiscale di 11 cifre allora partita iva
                                        valore = Globs.AZIENDA.getString("azienda_fiscf"); //partita iva
                                    }
                                }
                            } else if(param.equalsIgnoreCase("DTFLUSSO_GG")) {
                                // Date fields of the flow are emitted only when an intermediary is
                                // loaded; without one they stay empty.
                                if(intermed != null) {
                                    valore = Globs.getCampoData(5, txt_vett.get("dtflusso").getText());
                                }
                            } else if(param.equalsIgnoreCase("DTFLUSSO_MM")) {
                                if(intermed != null) {
                                    valore = Globs.getCampoData(2, txt_vett.get("dtflusso").getText());
                                }
                            } else if(param.equalsIgnoreCase("DTFLUSSO_YY")) {
                                if(intermed != null) {
                                    valore = Globs.getCampoData(1, txt_vett.get("dtflusso").getText());
                                }
                            } else if(param.equalsIgnoreCase("DTFLUSSO")) {
                                if(intermed != null) {
                                    valore = txt_vett.get("dtflusso").getDateDB();
                                }
                            } else if(param.equalsIgnoreCase("ANNOLIQUID")) {
                                valore = txt_vett.get("annoliquid").getText();
                            } else if(param.equalsIgnoreCase("PREDISP_INTERM")) {
                                //predisposizione intermediario
                                valore = Globs.DEF_STRING;
                                if(intermed != null) {
                                    // With index 1 selected the intermediary prepared the return:
                                    // print writes "2" else "1", flow writes "1" else "0".
                                    // PREDISP_CONTRIB below is the complement for index 0.
                                    if(type.intValue() == 0) {
                                        if(cmb_vett.get("predisp").getSelectedIndex() == 1) {
                                            valore = new String("2");
                                        } else {
                                            valore = new String("1");
                                        }
                                    } else if(type.intValue() == 1) {
                                        if(cmb_vett.get("predisp").getSelectedIndex() == 1) {
                                            valore = new String("1");
                                        } else {
                                            valore = new String("0");
                                        }
                                    } 
                                }
                            } else if(param.equalsIgnoreCase("PREDISP_CONTRIB")) {
                                //predisposizione contribuente
                                valore = Globs.DEF_STRING;
                                if(intermed != null) {
                                    if(type.intValue() == 0) {
                                        if(cmb_vett.get("predisp").getSelectedIndex() == 0) {
                                            valore = new String("X");
                                        } else {
                                            valore = new String("");
                                        }
                                    } else if(type.intValue() == 1) {
                                        if(cmb_vett.get("predisp").getSelectedIndex() == 0) {
                                            valore = new String("1");
                                        } else {
                                            valore = new String("0");
                                        }
                                    }
                                }
                            } else if(param.equalsIgnoreCase("INTERM_RAGCF")) {
                                //codice fiscale intermediario
                                if(intermed != null) {
                                    // The intermediary's tax code wins; the VAT number is the
                                    // fallback, and if both are empty the value stays empty.
                                    if( !intermed.getString("intermed_ragcf").isEmpty() ) {
                                        valore = intermed.getString("intermed_ragcf");
                                    } else if( !intermed.getString("intermed_ragpiva").isEmpty() ) {
                                        valore = intermed.getString("intermed_ragpiva");
                                    }
                                }
                            
                            } else if(FF_VALUES.containsKey(param)) {
                                valore = FF_VALUES.get(param).toString();
                            } else if(CT_VALUES.containsKey(param)) {
                                valore = CT_VALUES.get(param).toString();
                            } else if(CC_VALUES.containsKey(param)) {
                                valore = CC_VALUES.get(param).toString();
                            } else if(CR_VALUES.containsKey(param)) {
                                valore = CR_VALUES.get(param).toString();
                            } else if(CF_VALUES.containsKey(param)) {
                                valore = CF_VALUES.get(param).toString();
                            }
                        } else {
                            //if dati
                            if(dati != null) {
                                // Database column rows read the column named by param directly, so
                                // param must exist in dati or an SQLException ends the whole fill.
                                valore = ConvColumn.convIntValues(param, dati.getString(param));
                            }
                        }
                        // A null param from a row is stored under a null key; HashMap accepts it,
                        // so later rows with null param overwrite it.
                        if(rs_coordi.getInt(col_type) == val_type_ff) {
                            vettdf.put(param, valore);
                        } else {
                            vettdc.put(param, valore);
                        }
                    }
                    rs_coordi.next();
                }
            } else {
                return;
            }
        } catch(SQLException e) {
            // On SQL error the maps keep whatever rows were written before the failure.
            Globs.gest_errore(context, e, true, false);
            return;
        }
    }

    /**
     * Returns true when the row is usable or the user chooses to continue despite invalid amounts,
     * false when the user declines or a read fails.
     */
    private boolean checkIvamovRow(ResultSet ivamov)
    {
        boolean check = true;
        try{
            String strreg = "Registrazione Prima Nota del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ivamov.getString("ivamov_dateregiva"))+" num. "+ivamov.getInt("ivamov_numregcon");
            String strdoc = "Documento "+ivamov.getString("ivamov_doccode")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ivamov.getString("ivamov_docdate"))+" num. "+ivamov.getInt("ivamov_docnum");
            if( !ivamov.getString("ivamov_docgroup").isEmpty() ) {
                strdoc = strdoc.concat("/"+ivamov.getString("ivamov_docgroup"));
            }
            String strsog = Globs.DEF_STRING;
            if(ivamov.getInt("ivamov_cliforcode") != Globs.DEF_INT) {
                strsog = "Soggetto: "+ivamov.getInt("ivamov_cliforcode")+" - "+ivamov.getString("ivamov_clifordesc");
            }
            boolean err_importi = false;
            // Rows with a nonzero rate need both taxable amount and tax; rows with the default
            // rate need only the taxable amount.
            if(ivamov.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE)
            {
                if(ivamov.getDouble("ivamov_imponibile") == Globs.DEF_DOUBLE || ivamov.getDouble("ivamov_imposta") == Globs.DEF_DOUBLE) {
                    err_importi = true;
                }
            } else {
                if(ivamov.getDouble("ivamov_imponibile") == Globs.DEF_DOUBLE) {
                    err_importi = true;
                }
            }
            if(err_importi) {
                // Default option is "No", so closing or confirming the dialog without a choice
                // does not proceed.
                Object[] opt = {"    Si    ","    No    "};
                int retmsg = Globs.optbox(context,"Attenzione","<HTML><font color=red><strong>Rilevati imponibile e/o imposta ritenuti non validi nella registrazione iva.<BR>"+
                                          "Procedendo potrebbero verificarsi delle irregolarità nella comunicazione delle liquidazioni IVA.</strong></font><BR><BR> "+
                                          strreg+"<BR> "+strdoc+"<BR> "+strsog+"<BR><BR>Procedere comunque?"+"</HTML>",
                                          2, 0, null, opt, opt[1]);
                // Option index 0 is "Si".
                if(retmsg == 0) return true;
                else return false;
            }
        } catch(SQLException e) {
            Globs.gest_errore(context, e, true, true);
            return false;
        }
        return check;
    }
}
