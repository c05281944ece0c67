package program.contabilitue0;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.DatabaseActions;
import program.db.aziendali.Tabpag;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.fattelettr.adapters.DateAdapter;
import program.fattelettr.classi.fattura.DatiPagamentoType;
import program.fattelettr.classi.fattura.DettaglioPagamentoType;
import program.fattelettr.classi.fattura.FatturaElettronicaBodyType;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.fattelettr.classi.fattura.ModalitaPagamentoType;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class con0000 extends Application {
    
    public Connection conn = null;
    
    private String EFFETT_CODPAG = Globs.DEF_STRING;
    private MyHashMap arcfel = null;    
    private FatturaElettronicaType docxml = null;
    
    public MyTableCorpoModel table_movcon_model = null;
    
    private MyTableInput table_effetti = null;
    private MyTableEffettModel table_effetti_model = null;
    
    private MyLabel lbl_effetti_descpag = null;

    public Gest_Form baseform = null;
        
    private Gest_Cont gestcon = null;
    private Gest_Eff gesteff = null;
    
    public void setTabCespiti(MyHashMap tabcesp) {
        
        // Does nothing when the accounting causal does not enable assets.
        if (gestcon.causcon.getInt("causcon_abilcespiti").equals(0)) {
            return;
        }
        try {            
            DatabaseActions tab_cesp = null;
            ResultSet cesp = null;
            
            String where = Globs.DEF_STRING;
            String query = Globs.DEF_STRING;
            List<Object> params = new ArrayList<Object>();
            
            // With no asset passed in, the asset is reloaded from the current registration.
            // Register type 1 matches the acquisition date and number, and type 0 matches the sale
            // date and number. No VAT register means a depreciation movement, which is joined to
            // the asset registry on category, asset and allotment codes. Any other register type
            // leaves tab_cesp null and the method returns.
            if (tabcesp == null) {
                if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(1)) {
                    // Every condition is prefixed with "@AND". The first is then turned into WHERE
                    // and the rest into AND, so the order of params must follow the order of the
                    // concat calls.
                    tab_cesp = new DatabaseActions(context, conn, "cespanagr", gl.applic);
                    where = where.concat(" @AND cespanagr_acqregdate = ?");
                    params.add(txt_vett.get("regcon_date").getDateDB());
                    where = where.concat(" @AND cespanagr_acqregnum = ?");
                    params.add(txt_vett.get("regcon_num").getText());
                    where = where.replaceFirst("@AND", "WHERE");
                    where = where.replaceAll("@AND", "AND");
                    query = new StringBuilder("SELECT * FROM cespanagr").append(where).toString();
                }
                else if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(0)) {
                    tab_cesp = new DatabaseActions(context, conn, "cespanagr", gl.applic);
                    where = where.concat(" @AND cespanagr_venregdate = ?");
                    params.add(txt_vett.get("regcon_date").getDateDB());
                    where = where.concat(" @AND cespanagr_venregnum = ?");
                    params.add(txt_vett.get("regcon_num").getText());
                    where = where.replaceFirst("@AND", "WHERE");
                    where = where.replaceAll("@AND", "AND");
                    query = new StringBuilder("SELECT * FROM cespanagr").append(where).toString();
                }
                else if (gestcon.tabregiva == null) {
                    tab_cesp = new DatabaseActions(context, conn, "cespmov", gl.applic);
                    where = where.concat(" @AND cespmov_regconcaus = ?");
                    params.add(txt_vett.get("regcon_causconta").getText());
                    where = where.concat(" @AND cespmov_regcondate = ?");
                    params.add(txt_vett.get("regcon_date").getDateDB());
                    where = where.concat(" @AND cespmov_regconnum = ?");
                    params.add(txt_vett.get("regcon_num").getText());
                    where = where.replaceFirst("@AND", "WHERE");
                    where = where.replaceAll("@AND", "AND");
                    query = new StringBuilder("SELECT * FROM cespmov LEFT JOIN cespanagr ON cespmov_codecatfisc = cespanagr_codecatfisc AND cespmov_codecespite = cespanagr_codecespite AND cespmov_codedotaz = cespanagr_codedotaz").append(where).toString();
                }
                
                if (tab_cesp == null) {
                    return;
                }
                
                cesp = selectQueryParams(query, params.toArray());
            }
            else {
                tab_cesp = new DatabaseActions(context, conn, "cespanagr", gl.applic);
                tab_cesp.where.put("cespanagr_codecatfisc", tabcesp.getString("cespanagr_codecatfisc"));
                tab_cesp.where.put("cespanagr_codecespite", tabcesp.getString("cespanagr_codecespite"));
                tab_cesp.where.put("cespanagr_codedotaz", tabcesp.getString("cespanagr_codedotaz"));
                cesp = tab_cesp.select();
                
                if (cesp == null) {
                    return;
                }
                
                // A purchase cannot be attached to an asset that already has an acquisition date,
                // number or historical cost. Clearing cesp makes the form wipe the asset fields
                // below.
                if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(1)) {
                    if (!Globs.checkNullEmptyDate(cesp.getString("cespanagr_acqregdate")) || cesp.getInt("cespanagr_acqregnum") != Globs.DEF_INT || cesp.getDouble("cespanagr_costostorico") != Globs.DEF_DOUBLE) {
                        Globs.mexbox(context, "Attenzione", "Il cespite selezionato è già stato registrato!", JOptionPane.WARNING_MESSAGE);
                        cesp.close();
                        cesp = null;
                    }
                }
                else if (gestcon.tabregiva == null) {
                    // A depreciation movement is refused if the asset already has a cespmov row
                    // with an operation date inside the year of the registration date. The bounds
                    // are field 1 of that date followed by "-01-01" and "-12-31".
                    String where_cespmov = Globs.DEF_STRING;
                    List<Object> params_cespmov = new ArrayList<Object>();
                    where_cespmov = where_cespmov.concat(" @AND cespmov_codecatfisc = ?");
                    params_cespmov.add(cesp.getString("cespanagr_codecatfisc"));
                    where_cespmov = where_cespmov.concat(" @AND cespmov_codecespite = ?");
                    params_cespmov.add(cesp.getString("cespanagr_codecespite"));
                    where_cespmov = where_cespmov.concat(" @AND cespmov_codedotaz = ?");
                    params_cespmov.add(cesp.getString("cespanagr_codedotaz"));
                    where_cespmov = where_cespmov.concat(" @AND cespmov_dtoper >= ?");
                    params_cespmov.add(new StringBuilder().append(Globs.getCampoData(1, txt_vett.get("regcon_date").getDateDB())).append("-01-01").toString());
                    where_cespmov = where_cespmov.concat(" @AND cespmov_dtoper <= ?");
                    params_cespmov.add(new StringBuilder().append(Globs.getCampoData(1, txt_vett.get("regcon_date").getDateDB())).append("-12-31").toString());
                    where_cespmov = where_cespmov.replaceFirst("@AND", "WHERE");
                    where_cespmov = where_cespmov.replaceAll("@AND", "AND");
                    String query_cespmov = new StringBuilder("SELECT * FROM cespmov").append(where_cespmov).toString();
                    ResultSet cespmov = selectQueryParams(query_cespmov, params_cespmov.toArray());
                    
                    if (cespmov != null) {
                        Globs.mexbox(context, "Attenzione", "Il cespite selezionato ha già una quota calcolata nell'anno!", JOptionPane.WARNING_MESSAGE);
                        cespmov.close();
                        // Clearing cesp here, as at line 120, routes the form into the wipe branch
                        // below.
                        cesp = null;
                    }
                }
            }
            
            MyHashMap row = null;
            if (cesp != null) {
                row = new MyHashMap();
                row.putRowRS(cesp, true);
                cesp.close();
            }
            
            // With no row, only fields whose keys start with "cespanagr_" are cleared, and the
            // registration fields are kept. With a row, only fields whose key exists in the row
            // are overwritten.
            boolean puli = false;
            if (row == null) {
                puli = true;
            }
            
            for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
                if (!puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setMyText(row.getString(entry.getKey()));
                    }
                }
                else {
                    if (entry.getKey().startsWith("cespanagr_")) {
                        entry.getValue().setText(Globs.DEF_STRING);
                    } 
                }
            }
            
            for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
                if (!puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
                    }
                }
                else {
                    if (entry.getKey().startsWith("cespanagr_")) {
                        entry.getValue().setSelectedIndex(0);
                    } 
                }
            }

            for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
                if (!puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setSelected(row.getBoolean(entry.getKey()));
                    }
                }
                else {
                    if (entry.getKey().startsWith("cespanagr_")) {
                        entry.getValue().setSelected(false);
                    } 
                }
            }
            
            for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
                if (!puli) {
                    if (row.containsKey(entry.getKey())) {
                        entry.getValue().setText(row.getString(entry.getKey()));
                    }
                }
                else {
                    if (entry.getKey().startsWith("cespanagr_")) {
                        entry.getValue().setText(Globs.DEF_STRING);
                    } 
                }
            }
            
            // The quota fields are reset on every call. Without a VAT register they are refilled
            // from the first movement row, using the debit amount or, when that is the default,
            // the credit amount. After a wipe they show the default value.
            txt_vett.get("cespanagr_impoquota_fis").setText("0.00");
            txt_vett.get("cespanagr_impoquota_civ").setText("0.00");
            
            if (gestcon.tabregiva == null) {
                
                Double impoquota = Globs.DEF_DOUBLE;
                
                if (!puli) {
                    impoquota = table_movcon_model.getRowAt(0).getDouble("importo_dare");
                    if (impoquota.equals(Globs.DEF_DOUBLE)) {
                        impoquota = table_movcon_model.getRowAt(0).getDouble("importo_avere"); 
                    }
                }
                
                txt_vett.get("cespanagr_impoquota_fis").setText(impoquota.toString());
                txt_vett.get("cespanagr_impoquota_civ").setText(impoquota.toString());
            }
        }
        catch (SQLException e) {
            Globs.gest_errore(context, e, true, false);
        }
    }
    
    /**
     * Runs a parameterised query and returns null when it yields no rows. Otherwise the cursor is
     * already on the first row, so callers read it without calling next(). The statement closes
     * itself once the result set is closed.
     */
    private ResultSet selectQueryParams(String query, Object[] params) throws SQLException {
        // A scroll-insensitive cursor lets callers reposition on rows already read.
        PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        ResultSet rs = ps.executeQuery();
        if (!rs.next()) {
            rs.close();
            ps.close();
            return null;
        }
        // Ties the statement's lifetime to the returned result set, so callers only need to close
        // the result set.
        ps.closeOnCompletion();
        return rs;
    }
    
    /**
     * Pre-fills asset fields from the registration, but only those still empty or at their default
     * value, so values typed by the user survive. A null causal does not stop it here. It always
     * returns true.
     */
    private boolean setDatiNewCesp() {
        
        if (gestcon.causcon != null && gestcon.causcon.getInt("causcon_abilcespiti").equals(0)) {
            return true;
        }
        
        if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(1)) {
            
            // Cost and depreciation values take the taxable total of the registration, and
            // start-of-use dates take the document date. This happens only while creating or
            // duplicating.
            if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
                
                String imponibile = String.valueOf(gestcon.calcola_reg_totimp());
                
                if (txt_vett.get("cespanagr_costostorico").getDouble().equals(Globs.DEF_DOUBLE)) {
                    txt_vett.get("cespanagr_costostorico").setText(imponibile);
                }
                if (txt_vett.get("cespanagr_dtinizutil_fis").getText().isEmpty()) {
                    txt_vett.get("cespanagr_dtinizutil_fis").setMyText(txt_vett.get("regcon_docdate").getDateDB());
                }
                if (txt_vett.get("cespanagr_valammort_fis").getDouble().equals(Globs.DEF_DOUBLE)) {
                    txt_vett.get("cespanagr_valammort_fis").setText(imponibile);
                }
                if (txt_vett.get("cespanagr_dtinizutil_civ").getText().isEmpty()) {
                    txt_vett.get("cespanagr_dtinizutil_civ").setMyText(txt_vett.get("regcon_docdate").getDateDB());
                }
                if (txt_vett.get("cespanagr_valammort_civ").getDouble().equals(Globs.DEF_DOUBLE)) {
                    txt_vett.get("cespanagr_valammort_civ").setText(imponibile);
                }
            }
        }
        else if (gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(0)) {
            
            if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
                
                String imponibile = String.valueOf(gestcon.calcola_reg_totimp());
                
                if (txt_vett.get("cespanagr_venfattval").getDouble().equals(Globs.DEF_DOUBLE)) {
                    txt_vett.get("cespanagr_venfattval").setText(imponibile);
                }
            }
        }
        else if (gestcon.tabregiva == null) {
            
            // Same rule as in setTabCespiti: debit of the first movement row, falling back to
            // credit.
            Double impoquota = table_movcon_model.getRowAt(0).getDouble("importo_dare");
            if (impoquota.equals(Globs.DEF_DOUBLE)) {
                impoquota = table_movcon_model.getRowAt(0).getDouble("importo_avere"); 
            }
            
            if (txt_vett.get("cespanagr_impoquota_fis").getDouble().equals(Globs.DEF_DOUBLE)) {
                txt_vett.get("cespanagr_impoquota_fis").setText(impoquota.toString());
            }
            if (txt_vett.get("cespanagr_impoquota_civ").getDouble().equals(Globs.DEF_DOUBLE)) {
                txt_vett.get("cespanagr_impoquota_civ").setText(impoquota.toString());
            }
        }
        
        return true;
    }
    
    /**
     * Rebuilds the payment-effects section. Rows come from effett when it has any. Otherwise, in
     * modify mode with effects enabled on the causal, they are derived from the first subject of
     * the movements, from the electronic invoice, or from the payment code.
     */
    public void setTabEffetti(ResultSet effett, boolean change_codpag, boolean savedoc) {
        
        try {
            // Commits a pending cell edit before the rows are replaced, so the typed value is not
            // lost or applied to the wrong row.
            if (table_effetti.isEditing() && table_effetti.getCellEditor() != null) {
                table_effetti.getCellEditor().stopCellEditing();
            }
            
            // first() also rewinds a cursor that a caller has already advanced.
            if (effett != null && effett.first()) {
                txt_vett.get("effett_codpag").setMyText(effett.getString("effett_codpag"));
                txt_vett.get("effett_dtdecpag").setMyText(effett.getString("effett_dtdecpag"));
                txt_vett.get("effett_bancaapp").setMyText(effett.getString("effett_bancaapp"));
                txt_vett.get("effett_abi").setMyText(effett.getString("effett_abi"));
                txt_vett.get("effett_cab").setMyText(effett.getString("effett_cab"));
                gesteff.add_effett_RS(effett, true, null);
            }
            else {
                if (baseform.getOpenMode() == Globs.MODE_MOD && gesteff != null && gestcon != null && gestcon.causcon != null && gestcon.causcon.getInt("causcon_abileffett").equals(1)) {
                    ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();

                    if (clifor != null && clifor.size() > 0 && clifor.get(0) != null) {
                        Double imponib = gestcon.calcola_reg_totimp();
                        Double imposta = gestcon.calcola_reg_totiva();
                        
                        // The subject's payment code is copied only when the field is empty.
                        // EFFETT_CODPAG keeps the copied value, and the label shows STR_NODATA
                        // when the code is not in the payment table.
                        if (txt_vett.get("effett_codpag").getText().isEmpty() && !clifor.get(0).getString("clifor_codpag").isEmpty()) {
                            txt_vett.get("effett_codpag").setText(clifor.get(0).getString("clifor_codpag"));
                            EFFETT_CODPAG = txt_vett.get("effett_codpag").getText();
                            ResultSet tabpag = Tabpag.findrecord(conn, txt_vett.get("effett_codpag").getText());
                            lbl_effetti_descpag.setText(Globs.STR_NODATA);
                            if (tabpag != null) {
                                lbl_effetti_descpag.setText(tabpag.getString("tabpag_descript"));
                                tabpag.close();
                            }
                        }
                        
                        // Start date for due-date calculation, falling back from the effect's own
                        // date to the document date and then to the registration date.
                        String dtdecpag = txt_vett.get("effett_dtdecpag").getText();
                        if (dtdecpag.isEmpty()) {
                            dtdecpag = txt_vett.get("regcon_docdate").getText();
                        }
                        if (dtdecpag.isEmpty()) {
                            dtdecpag = txt_vett.get("regcon_date").getText();
                        }
                        
                        // Installments from the electronic invoice are used only on a plain load.
                        // A payment-code change or a save skips them.
                        if (docxml != null && !change_codpag && !savedoc) {
                            // with several bodies, pick the one matching the archived document's date and number
                            FatturaElettronicaBodyType fattbody = null;
                            if (docxml.getFatturaElettronicaBody().size() > 1) {
                                for (int x = 0; x < docxml.getFatturaElettronicaBody().size(); x++) {
                                    String fteldat = Globs.DEF_DATE;
                                    // If the date cannot be marshalled, fteldat stays at the
                                    // default date and this body cannot match.
                                    try {
                                        fteldat = Fattel.dateadp.marshal(docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getData());
                                    } 
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String ftelnum = docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getNumero();
                                    if (fteldat.equals(arcfel.getDateDB("arcfel_docdate")) && (ftelnum.equals(arcfel.getString("arcfel_docnum")) || ftelnum.equals(arcfel.getString("arcfel_docgroup")))) {
                                        fattbody = docxml.getFatturaElettronicaBody().get(x);
                                        break;
                                    }
                                }
                            }
                            else {
                                fattbody = docxml.getFatturaElettronicaBody().get(0);
                            }
                            
                            List<DatiPagamentoType> vett_datipag = fattbody.getDatiPagamento();
                            
                            for (int ndatipag = 0; ndatipag < vett_datipag.size(); ndatipag++) {
                                DatiPagamentoType row_datipag = vett_datipag.get(ndatipag);

                                if (row_datipag != null && !row_datipag.getDettaglioPagamento().isEmpty()) {
                                    List<DettaglioPagamentoType> vett_dettpag = row_datipag.getDettaglioPagamento();

                                    for (int ndettpag = 0; ndettpag < vett_dettpag.size(); ndettpag++) {
                                        DettaglioPagamentoType row_dettpag = vett_dettpag.get(ndettpag);
                                        
                                        if (row_dettpag != null) {
                                            // Bank, ABI and CAB are filled only while empty, so
                                            // the first installment carrying them wins. An IBAN
                                            // without a match in bancheap leaves the bank empty.
                                            if (txt_vett.get("effett_bancaapp").getText().isEmpty() && !Globs.checkNullEmpty(row_dettpag.getIBAN())) {
                                                DatabaseActions tab_bancheap = new DatabaseActions(context, conn, "bancheap", gl.applic, false, false, false);
                                                tab_bancheap.where.put("bancheap_iban", row_dettpag.getIBAN());
                                                MyHashMap bancheap = DatabaseActions.getMyHashMapFromRS(tab_bancheap.select());
                                                if (bancheap != null) {
                                                    txt_vett.get("effett_bancaapp").setMyText(bancheap.getString("bancheap_code"));
                                                }
                                            }
                                            if (txt_vett.get("effett_abi").getText().isEmpty() && !Globs.checkNullEmpty(row_dettpag.getABI())) {
                                                txt_vett.get("effett_abi").setMyText(row_dettpag.getABI());
                                            }
                                            if (txt_vett.get("effett_cab").getText().isEmpty() && !Globs.checkNullEmpty(row_dettpag.getCAB())) {
                                                txt_vett.get("effett_cab").setMyText(row_dettpag.getCAB());
                                            }
                                            
                                            ModalitaPagamentoType mpcode = vett_dettpag.get(ndettpag).getModalitaPagamento();
                                            MyHashMap tabdoc = Fattel.finddocdamp(context, conn, mpcode);

                                            // An installment whose payment method maps to no
                                            // document type is skipped. The warning numbers it
                                            // from 1 within its own DatiPagamento block.
                                            if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty()) {
                                                String datascad = null;
                                                
                                                try {
                                                    datascad = new DateAdapter(null).marshal(row_dettpag.getDataScadenzaPagamento());
                                                } 
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                
                                                // A missing or unmarshallable due date falls back to
                                                // the start date worked out above.
                                                if (Globs.checkNullEmptyDate(datascad)) {
                                                    datascad = dtdecpag;
                                                }
                                                
                                                Double imporata = row_dettpag.getImportoPagamento().doubleValue();
                                                // Installment share of the subject's amount, e.g.
                                                // 250 of 1000 gives 25. A subject amount of 0 yields
                                                // Infinity or NaN in double arithmetic rather than
                                                // an exception.
                                                Double percrata = (imporata / clifor.get(0).getDouble("movcon_importo"))*100;
                                                
                                                gesteff.add_effett_row(null, tabdoc.getString("tabdoc_code"), datascad, imporata, percrata, clifor.get(0).getDouble("movcon_importo"), imponib, imposta, Gest_Eff.TYPEIMPDOC_TOT);
                                            }
                                            else {
                                                Globs.mexbox(context, "Attenzione", new StringBuilder("Non è stato trovato un documento da associare alla rata ").append(ndettpag + 1).append(" della fattura elettronica!").toString(), JOptionPane.WARNING_MESSAGE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                        // The standard schedule from the payment code is generated only when no
                        // effect exists yet or the code was just changed. It is never generated
                        // while saving.
                        if (gesteff.vett_effett.size() == 0 || change_codpag) {
                            if (txt_vett.get("effett_codpag").getText().isEmpty()) {
                                txt_vett.get("effett_codpag").setMyText(clifor.get(0).getString("clifor_codpag"));
                            }
                            if (!savedoc) {
                                gesteff.add_effett_vett(txt_vett.get("regcon_doccode").getText(), txt_vett.get("effett_codpag").getText(), dtdecpag, clifor.get(0).getDouble("movcon_importo"), imposta);
                            }
                        }
                        // Header fields still empty after the invoice data are completed from the
                        // subject's record.
                        if (txt_vett.get("effett_dtdecpag").getText().isEmpty()) {                           
                            txt_vett.get("effett_dtdecpag").setMyText(dtdecpag);
                        }
                        if (txt_vett.get("effett_bancaapp").getText().isEmpty()) {                           
                            txt_vett.get("effett_bancaapp").setMyText(clifor.get(0).getString("clifor_banca"));
                        }
                        if (txt_vett.get("effett_abi").getText().isEmpty()) {
                            txt_vett.get("effett_abi").setMyText(clifor.get(0).getString("clifor_abi"));
                        }
                        if (txt_vett.get("effett_cab").getText().isEmpty()) {
                            txt_vett.get("effett_cab").setMyText(clifor.get(0).getString("clifor_cab"));
                        }
                        check_effetti_pagalter();
                        // Totals are recomputed only after every row has been added, using the
                        // subject's amount and the registration's taxable and tax totals.
                        gesteff.aggiorna_effetti_tot(clifor.get(0).getInt("clifor_escpag_1"), clifor.get(0).getInt("clifor_escpag_2"), null, clifor.get(0).getDouble("movcon_importo"), imponib, imposta);
                    }
                }
            }
            
            // Runs in every branch so the table and its totals reflect the rows just loaded or
            // generated.
            table_effetti_model.fireTableDataChanged();
            table_effetti_model.check_update_totals();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
