package program.contabilitue0;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import program.fattelettr.Fattel;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;

/**
 * Builds IVA liquidation output: fills print/export (type 0) or flow (type 1) value maps from a
 * layout result set, and vets IVA movement rows before they are used.
 */
public class con1500 extends Application {
    public Connection conn = null;
    private MyHashMap intermed = null;
    private MyHashMap FF_VALUES = null;
    private MyHashMap CT_VALUES = null;
    private MyHashMap CC_VALUES = null;
    private MyHashMap CR_VALUES = null;
    private MyHashMap CF_VALUES = null;
    private Print_Export export = null;
    private Popup_Flussi flussi = null;
    /**
     * type selects the target: 0 writes into export.vettdf/vettdc, 1 into flussi.vettdf/vettdc
     * with the flussi_* column names; any other type leaves both maps null, so a matching layout
     * row would throw on put.
     */
    public void setta_dati_comuni(Integer type, ResultSet rs_coordi, ResultSet dati) {
        HashMap<String,String> vettdf = null;
        HashMap<String,String> vettdc = null;
        String col_type = "coordi_type";
        String col_object = "coordi_object";
        String col_param = "coordi_param";
        int val_coldb = 1;
        int val_var = 2;
        int val_type_ff = 1;
        // Default column names and codes describe the coordi layout; object 1 means a database
        // column, 2 a predefined variable.
        if (type.equals(0)) {
            vettdf = export.vettdf;
            vettdc = export.vettdc; }
        else if (type.equals(1)) { // coordinati Popup_Flussi
            col_type = "flussi_type";
            col_object = "flussi_object";
            col_param = "flussi_param";
            val_coldb = 1;
            val_var = 2;
            // For flows the "ff" type code is 0 instead of 1, so the routing between vettdf and
            // vettdc is inverted relative to the print layout.
            val_type_ff = 0;
            vettdf = flussi.vettdf;
            vettdc = flussi.vettdc;
        }
        try {
            // An empty or null layout result set leaves both maps untouched.
            if (rs_coordi != null && rs_coordi.first()) {
                while (!rs_coordi.isAfterLast()) {
                    String valore = "";
                    // Rows whose object is neither a column nor a variable are skipped and add no
                    // key.
                    if (rs_coordi.getInt(col_object) == val_coldb || rs_coordi.getInt(col_object) == val_var) { // su un campo del database o variabile predefinita
                        String param = rs_coordi.getString(col_param);
                        if (rs_coordi.getInt(col_object) == val_var) {
                            if (param.equalsIgnoreCase("CONTRIB_RAGSOC")) {
                                valore = Globs.AZIENDA.getString("azienda_ragsoc"); }
                            else if (param.equalsIgnoreCase("CONTRIB_RAGPIVA")) {
                                valore = Globs.AZIENDA.getString("azienda_ragpiva"); }
                            else if (param.equalsIgnoreCase("CONTRIB_RAGCF")) {
                                valore = Globs.AZIENDA.getString("azienda_ragcf"); }
                            else if (param.equalsIgnoreCase("CONTRIB_ATECO")) {
                                valore = Globs.AZIENDA.getString("azienda_ateco"); }
                            else if (param.equalsIgnoreCase("CONTRIB_CONTABSEP")) {
                                // Flags are rendered differently per target: print uses "X" or
                                // empty, flows use "1" or "0".
                                if (type.intValue() == 0) {
                                    if (Globs.AZIENDA.getBoolean("azienda_contabsep")) {
                                        valore = "X"; }
                                    else {
                                        valore = ""; } }
                                else if (type.intValue() == 1) {
                                    if (Globs.AZIENDA.getBoolean("azienda_contabsep")) {
                                        valore = "1"; }
                                    else {
                                        valore = "0"; } } }
                            else if (param.equalsIgnoreCase("CONTRIB_SUBFORN")) {
                                if (type.intValue() == 0) {
                                    if (chk_vett.get("subforn").isSelected()) {
                                        valore = "X"; }
                                    else {
                                        valore = ""; } }
                                else if (type.intValue() == 1) {
                                    if (chk_vett.get("subforn").isSelected()) {
                                        valore = "1"; }
                                    else {
                                        valore = "0"; } } }
                            else if (param.equalsIgnoreCase("CONTRIB_EVENTECC")) {
                                if (type.intValue() == 0) {
                                    // Both targets map the same way: index 0 gives empty, 1 gives
                                    // "1", 2 gives "9"; any further index leaves the value empty.
                                    if (cmb_vett.get("eventecc").getSelectedIndex() == 0) {
                                        valore = ""; }
                                    else if (cmb_vett.get("eventecc").getSelectedIndex() == 1) {
                                        valore = "1"; }
                                    else if (cmb_vett.get("eventecc").getSelectedIndex() == 2) {
                                        valore = "9"; } }
                                else if (type.intValue() == 1) {
                                    if (cmb_vett.get("eventecc").getSelectedIndex() == 0) {
                                        valore = ""; }
                                    else if (cmb_vett.get("eventecc").getSelectedIndex() == 1) {
                                        valore = "1"; }
                                    else if (cmb_vett.get("eventecc").getSelectedIndex() == 2) {
                                        valore = "9"; } } }
                            else if (param.equalsIgnoreCase("CONTRIB_OPSTRAORD")) {
                                if (type.intValue() == 0) {
                                    if (chk_vett.get("opstraord").isSelected()) {
                                        valore = "X"; }
                                    else {
                                        valore = ""; } }
                                else if (type.intValue() == 1) {
                                    if (chk_vett.get("opstraord").isSelected()) {
                                        valore = "1"; }
                                    else {
                                        valore = "0"; } } }
                            else if (param.equalsIgnoreCase("CONTRIB_FISCF")) {
                                // The tax-representative code is emitted only when a fiscarica is
                                // set and fiscf differs from the company's fiscal code; longer
                                // than 11 characters goes here, exactly 11 goes to
                                // CONTRIB_FISPIVA.
                                if (Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 &&
                                    !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) &&
                                    Globs.AZIENDA.getString("azienda_fiscf").length() > 11) {
                                    valore = Globs.AZIENDA.getString("azienda_fiscf"); } } // quando il codice fiscale non coincide con il c.f. della ragione sociale
                            else if (param.equalsIgnoreCase("CONTRIB_FISCARICA")) {
                                if (Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 &&
                                    !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf")))) {
                                    valore = Globs.AZIENDA.getString("azienda_fiscarica"); } }
                            else if (param.equalsIgnoreCase("CONTRIB_FISPIVA")) {
                                if (Globs.AZIENDA.getInt("azienda_fiscarica").intValue() > 0 &&
                                    !(Globs.AZIENDA.getString("azienda_fiscf").equalsIgnoreCase(Globs.AZIENDA.getString("azienda_ragcf"))) &&
                                    Globs.AZIENDA.getString("azienda_fiscf").length() == 11) {
                                    valore = Globs.AZIENDA.getString("azienda_fiscf" ); } }
                            else if (param.equalsIgnoreCase("DTFLUSSO_GG")) {
                                // Flow-date parts are filled only when an intermediary is set;
                                // otherwise they stay empty.
                                if (intermed != null) {
                                    valore = Globs.getCampoData(5, txt_vett.get("dtflusso").getText()); } }
                            else if (param.equalsIgnoreCase("DTFLUSSO_MM")) {
                                if (intermed != null) {
                                    valore = Globs.getCampoData(2, txt_vett.get("dtflusso").getText()); } }
                            else if (param.equalsIgnoreCase("DTFLUSSO_YY")) {
                                if (intermed != null) {
                                    valore = Globs.getCampoData(1, txt_vett.get("dtflusso").getText()); } }
                            else if (param.equalsIgnoreCase("DTFLUSSO")) {
                                if (intermed != null) {
                                    valore = txt_vett.get("dtflusso").getDateDB(); } }
                            else if (param.equalsIgnoreCase("ANNOLIQUID")) {
                                valore = txt_vett.get("annoliquid").getText(); }
                            else if (param.equalsIgnoreCase("PREDISP_INTERM")) {
                                // Predisposition defaults to Globs.DEF_STRING when no intermediary
                                // is set, rather than empty.
                                valore = Globs.DEF_STRING;
                                if (intermed != null) {
                                    if (type.intValue() == 0) {
                                        // Print codes predisposer index 1 as "2" and anything else
                                        // as "1"; flows use "1" and "0".
                                        if (cmb_vett.get("predisp").getSelectedIndex() == 1) {
                                            valore = "2"; }
                                        else {
                                            valore = "1"; } }
                                    else if (type.intValue() == 1) {
                                        if (cmb_vett.get("predisp").getSelectedIndex() == 1) {
                                            valore = "1"; }
                                        else {
                                            valore = "0"; } } } }
                            else if (param.equalsIgnoreCase("PREDISP_CONTRIB")) {
                                valore = Globs.DEF_STRING;
                                if (intermed != null) {
                                    if (type.intValue() == 0) {
                                        if (cmb_vett.get("predisp").getSelectedIndex() == 0) {
                                            valore = "X"; }
                                        else {
                                            valore = ""; } }
                                    else if (type.intValue() == 1) {
                                        if (cmb_vett.get("predisp").getSelectedIndex() == 0) {
                                            valore = "1"; }
                                        else {
                                            valore = "0"; } } } }
                            else if (param.equalsIgnoreCase("INTERM_RAGCF")) {
                                if (intermed != null) {
                                    // Prefers the intermediary's fiscal code and falls back to its
                                    // VAT number; both empty leaves the value empty.
                                    if (!intermed.getString("intermed_ragcf").isEmpty()) {
                                        valore = intermed.getString("intermed_ragcf"); }
                                    else if (!intermed.getString("intermed_ragpiva").isEmpty()) {
                                        valore = intermed.getString("intermed_ragpiva"); } } }
                            else if (FF_VALUES.containsKey(param)) {
                                valore = FF_VALUES.get(param).toString(); }
                            else if (CT_VALUES.containsKey(param)) {
                                valore = CT_VALUES.get(param).toString(); }
                            else if (CC_VALUES.containsKey(param)) {
                                valore = CC_VALUES.get(param).toString(); }
                            else if (CR_VALUES.containsKey(param)) {
                                valore = CR_VALUES.get(param).toString(); }
                            else if (CF_VALUES.containsKey(param)) {
                                valore = CF_VALUES.get(param).toString(); } }
                        else if (dati != null) {
                            valore = ConvColumn.convIntValues(param, dati.getString(param)); }
                        // Rows of the ff type go to vettdf, all others to vettdc; a repeated param
                        // overwrites the earlier value.
                        if (rs_coordi.getInt(col_type) == val_type_ff) {
                            vettdf.put(param, valore); }
                        else {
                            vettdc.put(param, valore); } }
                    rs_coordi.next(); } }
            return; }
        catch (SQLException e) {
            // On SQL failure the maps keep whatever was written before the error.
            Globs.gest_errore(context, e, true, false);
            return; }
    }
    
    /**
     * Returns 1 to skip the check, 0 when the document needs no warning or the user chose the
     * first option, the option index chosen otherwise, and -1 on SQL error.
     */
    private int checkFattel(ResultSet ivamov) {
        int check = 0;
        try {
            // Liquidation type index 13 and non-zero movement types bypass the electronic-invoice
            // check entirely.
            if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13) {
                return 1; }
            if (ivamov.getInt("ivamov_type") != 0) {
                return 1; }
            // Rows flagged ivamov_compreg are not checked against the SdI archive.
            if (ivamov.getBoolean("ivamov_compreg")) {
                return 1; }
            String strreg = new StringBuilder("Registrazione Prima Nota del ").
                                append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ivamov.getString("ivamov_dateregiva"))).
                                append(" num. ").append(ivamov.getInt("ivamov_numregcon")).toString();
            String strdoc = new StringBuilder("Documento: ").
                                append(Globs.getDocDesc(ivamov.getString("ivamov_doccode"), ivamov.getString("ivamov_docdate"),
                                                        ivamov.getInt("ivamov_docnum"), ivamov.getString("ivamov_docgroup"),
                                                        ivamov.getInt("ivamov_cliforcode"))).toString();
            String strsog = Globs.DEF_STRING;
            // The subject line is shown only when a customer/supplier code is set.
            if (ivamov.getInt("ivamov_cliforcode") != Globs.DEF_INT.intValue()) {
                strsog = new StringBuilder("Soggetto: ").
                                   append(ivamov.getInt("ivamov_cliforcode")).
                                   append(" - ").
                                   append(ivamov.getString("ivamov_clifordesc")).toString(); }
            // The archive lookup key mirrors the document identity of the IVA movement.
            MyHashMap keys = new MyHashMap();
            keys.put("arcfel_doccode", ivamov.getString("ivamov_doccode"));
            keys.put("arcfel_docdate", ivamov.getString("ivamov_docdate"));
            keys.put("arcfel_docnum", ivamov.getInt("ivamov_docnum"));
            keys.put("arcfel_docgroup", ivamov.getString("ivamov_docgroup"));
            keys.put("arcfel_clifortype", ivamov.getInt("ivamov_type"));
            keys.put("arcfel_cliforcode", ivamov.getInt("ivamov_cliforcode"));
            int status = Fattel.check_arcfel(context, conn, gl, keys);
            // Statuses 0 and 4 are treated as acceptable; any other status asks the user, whose
            // choice index ("Si tutti" 0, "Si" 1, "No" 2) becomes the return value, with "Si" as
            // default.
            if (status != 0 && status != 4) {
                Object opt[] = {"    Si tutti    ", "    Si    ", "    No    "};
                check = Globs.optbox(context,"Attenzione",
                                             new StringBuilder("<HTML><font color=red><strong>Il documento corrente non è stato ancora trasmesso / accettato dal SdI.<BR>").
                                                               append("Pertanto potrebbero verificarsi delle incongruenze <BR>tra la liquidazione IVA e i dati inviati al SdI.</strong></font><BR><BR> ").
                                                               append(strreg).append("<BR> ").append(strdoc).append("<BR> ").append(strsog).append("<BR><BR>Procedere comunque?").append("</HTML>").toString(),
                                             2,
                                             0,
                                             null,
                                             opt,
                                             opt[1]); }
            return check; }
        catch (SQLException e) {
            Globs.gest_errore(context, e, true, true);
            return -1; }
    }
    
    /**
     * Returns true when the row's amounts look valid or the user confirms proceeding; false on
     * refusal or SQL error.
     */
    private boolean checkIvamovRow(ResultSet ivamov) {
        boolean check = true;
        try {
            String strreg = new StringBuilder("Registrazione Prima Nota del ").
                                append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ivamov.getString("ivamov_dateregiva"))).
                                append(" num. ").append(ivamov.getInt("ivamov_numregcon")).toString();
            String strdoc = Globs.getDocDesc(ivamov.getString("ivamov_doccode"), ivamov.getString("ivamov_docdate"),
                                             ivamov.getInt("ivamov_docnum"), ivamov.getString("ivamov_docgroup"),
                                             ivamov.getInt("ivamov_cliforcode"));
            String strsog = Globs.DEF_STRING;
            if (ivamov.getInt("ivamov_cliforcode") != Globs.DEF_INT.intValue()) {
                strsog = new StringBuilder("Soggetto: ").
                                   append(ivamov.getInt("ivamov_cliforcode")).
                                   append(" - ").
                                   append(ivamov.getString("ivamov_clifordesc")).toString(); }
            boolean err_importi = false;
            // With a non-default rate both taxable and tax must be set; with the default rate only
            // the taxable amount is required, since no tax is expected.
            if (ivamov.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE.doubleValue()) {
                if (ivamov.getDouble("ivamov_imponibile") == Globs.DEF_DOUBLE.doubleValue() ||
                    ivamov.getDouble("ivamov_imposta") == Globs.DEF_DOUBLE.doubleValue()) {
                    err_importi = true; } }
            else if (ivamov.getDouble("ivamov_imponibile") == Globs.DEF_DOUBLE.doubleValue()) {
                err_importi = true; }
            if (err_importi) {
                Object opt[] = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context,"Attenzione",
                                                  new StringBuilder("<HTML><font color=red><strong>Rilevati imponibile e/o imposta ritenuti non validi nella registrazione IVA.<BR>").
                                                                    append("Procedendo potrebbero verificarsi delle irregolarità nella comunicazione delle liquidazioni IVA.</strong></font><BR><BR> ").
                                                                    append(strreg).append("<BR> ").append(strdoc).append("<BR> ").append(strsog).append("<BR><BR>Procedere comunque?").append("</HTML>").toString(),
                                                  2,
                                                  0,
                                                  null,
                                                  opt,
                                                  opt[1]);
                // Option 0 is "Si"; any other answer, including closing the dialog, rejects the
                // row.
                if (retmsg == 0) {
                    return check; }
                else {
                    return false; } }
            return check; }
        catch (SQLException e) {
            Globs.gest_errore(context, e, true, true);
            return false; }
    }
}
