package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Promocard;
import program.db.aziendali.Tabsped;
import program.db.aziendali.Varind;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Form for a warehouse document. It holds the current subject record in clifor and the subject
 * code last loaded in TESDOC_CODESOG, so the header fields are refilled only when the code
 * changes.
 */
public class mag0100 extends Application {

    private String progname = "mag0100";
    public Connection conn = null;
    public ResultSet clifor = null;
    private String DESC_CLIFOR = "Soggetto";
    /**
     * 1 selects supplier lookups (Clifor.TYPE_FOR). Any other value selects customer lookups.
     */
    private Integer TESDOC_TYPE = 2;
    /**
     * Compared with the typed code to detect a change of subject. While no subject is loaded it
     * holds Globs.DEF_INT.
     */
    private Integer TESDOC_CODESOG = Globs.DEF_INT;
    private MyTextField txt_tesdoc_code = null;
    private MyTableInput table_corpo = null;
    private MyTableCorpoModel table_corpo_model = null;
    public Doc_Form baseform = null;
    private Gest_Mag gestmag = null;

    // carica i dati del cliente/fornitore indicato in testata e li propaga ai campi del documento
    public void setDatiClifor() {
        try {
            boolean change_clifor = false;
            if (!txt_vett.get("tesdoc_cliforcode").getInt().equals(Globs.DEF_INT)) {
                // Re-entering the same code reloads nothing. Only a different code sets
                // change_clifor and triggers the full copy of subject data into the document.
                if (!TESDOC_CODESOG.equals(txt_vett.get("tesdoc_cliforcode").getInt())) {
                    TESDOC_CODESOG = txt_vett.get("tesdoc_cliforcode").getInt();
                    change_clifor = true;
                    Integer type_clifor = Clifor.TYPE_CLI;
                    if (TESDOC_TYPE.intValue() == 1) {
                        type_clifor = Clifor.TYPE_FOR;
                    }
                    clifor = Clifor.findrecord(conn, type_clifor, TESDOC_CODESOG);
                    if (clifor != null) {
                        if (baseform.getOpenMode() != Globs.MODE_VIS) {
                            txt_vett.get("tesdoc_clifordesc").setText(clifor.getString("clifor_ragsoc"));
                        }
                        // A subject rejected by checkClifor is dropped and focus goes back to the
                        // code field. Clearing clifor sends the flow to the reset branch at the
                        // end of the method.
                        if (!checkClifor()) {
                            clifor = null;
                            baseform.setFocus(txt_vett.get("tesdoc_cliforcode"));
                        }
                    }
                } else if (TESDOC_CODESOG.equals(Globs.DEF_INT)) {
                    clifor = null;
                }
            } else {
                clifor = null;
            }
            if (clifor != null) {
                // indirizzo completo: via, numero civico, comune e provincia
                String ragind = clifor.getString("clifor_ragind");
                // The civic number is appended only if the street text does not already end with
                // it. This stops "Via Roma,12" from becoming "Via Roma,12,12".
                if (!ragind.isEmpty() && !clifor.getString("clifor_ragnum").isEmpty()
                        && !ragind.endsWith(clifor.getString("clifor_ragnum"))) {
                    ragind = ragind.concat(new StringBuilder(",").append(clifor.getString("clifor_ragnum")).toString());
                }
                // The town is shown with the province in brackets, or alone if the province is
                // empty. With no town, the province is not shown either.
                if (!clifor.getString("clifor_ragcom").isEmpty() && !clifor.getString("clifor_ragprv").isEmpty()) {
                    ragind = ragind.concat(new StringBuilder(" - ").append(clifor.getString("clifor_ragcom"))
                            .append(" (").append(clifor.getString("clifor_ragprv")).append(")").toString());
                } else if (!clifor.getString("clifor_ragcom").isEmpty() && clifor.getString("clifor_ragprv").isEmpty()) {
                    ragind = ragind.concat(new StringBuilder(" - ").append(clifor.getString("clifor_ragcom")).toString());
                }
                lbl_vett.get("clifor_ragind").setText(ragind);
                lbl_vett.get("clifor_ragpiva").setText(clifor.getString("clifor_ragpiva"));
                lbl_vett.get("clifor_ragcf").setText(clifor.getString("clifor_ragcf"));
                if (gestmag != null && gestmag.tabdoc != null) {
                    // email da mostrare in base al tipo di documento
                    lbl_vett.get("clifor_email_gen").setText(clifor.getString("clifor_email_gen"));
                    // The general address falls back to the PEC address when empty. Document types
                    // 0, 1-3 and 4/7/8 then override it with the private, order or invoice
                    // address, and any other type keeps the fallback.
                    if (lbl_vett.get("clifor_email_gen").getText().isEmpty()) {
                        lbl_vett.get("clifor_email_gen").setText(clifor.getString("clifor_email_pec"));
                    }
                    if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(0)) {
                        lbl_vett.get("clifor_email_gen").setText(clifor.getString("clifor_email_prv"));
                    } else if (!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)
                            && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(2)
                            && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(3)) {
                        if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4)
                                || gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)
                                || gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8)) {
                            lbl_vett.get("clifor_email_gen").setText(clifor.getString("clifor_email_fat"));
                        }
                    } else {
                        lbl_vett.get("clifor_email_gen").setText(clifor.getString("clifor_email_ord"));
                    }
                }
                // The price list comes from the subject. Documents with tabdoc_typeprez 1 use the
                // company default list instead, chosen by causmag_typesogg (0 sales, 1 purchases,
                // 2 internal), but only when that default is not empty.
                String codlis = Globs.DEF_STRING;
                if (change_clifor) {
                    codlis = clifor.getString("clifor_codlis");
                    if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typeprez").equals(1)) {
                        if (gestmag.causmag.getInt("causmag_typesogg").equals(0)
                                && !Globs.AZIENDA.getString("azienda_codlisven").isEmpty()) {
                            codlis = Globs.AZIENDA.getString("azienda_codlisven");
                        } else if (gestmag.causmag.getInt("causmag_typesogg").equals(1)
                                && !Globs.AZIENDA.getString("azienda_codlisacq").isEmpty()) {
                            codlis = Globs.AZIENDA.getString("azienda_codlisacq");
                        } else if (gestmag.causmag.getInt("causmag_typesogg").equals(2)
                                && !Globs.AZIENDA.getString("azienda_codlisint").isEmpty()) {
                            codlis = Globs.AZIENDA.getString("azienda_codlisint");
                        }
                    }
                    txt_vett.get("clifor_codlis").setMyText(codlis);
                    txt_vett.get("clifor_codprovvig").setMyText(clifor.getString("clifor_codprovvig"));
                    txt_vett.get("clifor_codsco").setMyText(clifor.getString("clifor_codsco"));
                    txt_vett.get("clifor_sconto_1").setText(clifor.getString("clifor_sconto_1"));
                    txt_vett.get("clifor_sconto_2").setText(clifor.getString("clifor_sconto_2"));
                    txt_vett.get("clifor_sconto_3").setText(clifor.getString("clifor_sconto_3"));
                    // In view mode only the price and discount fields above are refreshed. Nothing
                    // editable past this point is written.
                    if (baseform.getOpenMode() == Globs.MODE_VIS) {
                        return;
                    }
                    txt_vett.get("tesdoc_valutadoc").setMyText(clifor.getString("clifor_valuta"));
                    txt_vett.get("tesdoc_codpag").setMyText(clifor.getString("clifor_codpag"));
                    cmb_vett.get("tesdoc_escpagdoc_1").setSelectedIndex(clifor.getInt("clifor_escpag_1"));
                    cmb_vett.get("tesdoc_escpagdoc_2").setSelectedIndex(clifor.getInt("clifor_escpag_2"));
                    chk_vett.get("tesdoc_addspedoc").setSelected(clifor.getBoolean("clifor_addspe"));
                    txt_vett.get("tesdoc_codage").setMyText(clifor.getString("clifor_codage"));
                    txt_vett.get("tesdoc_codesivadoc").setMyText(clifor.getString("clifor_codesiva"));
                    // Document type 1 takes the subject's order grouping setting, and every other
                    // type takes its delivery-note grouping.
                    if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)) {
                        cmb_vett.get("tesdoc_raggrddt").setSelectedIndex(clifor.getInt("clifor_raggrord"));
                    } else {
                        cmb_vett.get("tesdoc_raggrddt").setSelectedIndex(clifor.getInt("clifor_raggrddt"));
                    }
                    // The number of copies is taken from the subject only when the document
                    // parameters leave it unset.
                    if (gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {
                        txt_vett.get("tesdoc_copiedoc").setText(clifor.getString("clifor_copiedoc"));
                    }
                    // carta fedelta' cercata per partita iva o, in mancanza, per codice fiscale
                    String pivacodfis = clifor.getString("clifor_ragpiva");
                    // The loyalty card is looked up by VAT number, or by tax code when the VAT
                    // number is empty. With neither, no lookup is done. Dates are compared as
                    // DB-format strings, so the ordering relies on that format sorting
                    // chronologically.
                    if (Globs.checkNullEmpty(pivacodfis)) {
                        pivacodfis = clifor.getString("clifor_ragcf");
                    }
                    if (!Globs.checkNullEmpty(pivacodfis)) {
                        ResultSet rs = Promocard.findrecord(conn, null, pivacodfis, false);
                        if (rs != null) {
                            txt_vett.get("tesdoc_promocard").setMyText(rs.getString("promocard_code"));
                            // The card code is copied into the promotions map only if the map
                            // already holds data.
                            if (gestmag != null && gestmag.promo != null && !gestmag.promo.isEmpty()) {
                                gestmag.promo.put("tesdoc_promocard", txt_vett.get("tesdoc_promocard").getText());
                            }
                            if (!rs.getBoolean("promocard_cardsosp")) {
                                if (!Globs.checkNullEmptyDate(rs.getString("promocard_dtattiv"))
                                        && txt_vett.get("tesdoc_date").getDateDB()
                                        .compareTo(rs.getString("promocard_dtattiv")) < 0) {
                                    Globs.mexbox(context, "Attenzione",
                                            new StringBuilder("La carta fedelt\u00e0 associata al cliente sar\u00e0 attiva a partire dal ")
                                            .append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
                                            rs.getString("promocard_dtattiv")))
                                            .append(", pertanto non saranno accumulati punti e non sar\u00e0 possibile ritirare eventuali premi!")
                                            .toString(), 2);
                                } else if (!Globs.checkNullEmptyDate(rs.getString("promocard_dtscaden"))
                                        && txt_vett.get("tesdoc_date").getDateDB()
                                        .compareTo(rs.getString("promocard_dtscaden")) > 0) {
                                    Globs.mexbox(context, "Attenzione",
                                            new StringBuilder("La carta fedelt\u00e0 associata al cliente risulta scaduta il ")
                                            .append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
                                            rs.getString("promocard_dtscaden")))
                                            .append(", pertanto non saranno accumulati punti e non sar\u00e0 possibile ritirare eventuali premi!")
                                            .toString(), 2);
                                }
                            } else {
                                Globs.mexbox(context, "Attenzione",
                                        "La carta fedelt\u00e0 associata al cliente risulta sospesa, pertanto non saranno accumulati punti e non sar\u00e0 possibile ritirare eventuali premi!",
                                        2);
                            }
                            rs.close();
                        }
                    }
                    txt_vett.get("tesdoc_coddes_1").setMyText(clifor.getString("clifor_coddes"));
                    txt_vett.get("tesdoc_codvett_1").setMyText(clifor.getString("clifor_codvet_1"));
                    txt_vett.get("tesdoc_codvett_2").setMyText(clifor.getString("clifor_codvet_2"));
                    txt_vett.get("tesdoc_codpordoc").setMyText(clifor.getString("clifor_codpor"));
                    txt_vett.get("tesdoc_codspedoc").setMyText(clifor.getString("clifor_codspe"));
                    // A fixed destination from the launch configuration overrides the subject's
                    // default destination code.
                    String coddes = Gest_Lancio.getTmpFixValue(gl.confapp, "tesdoc_coddes_1", Gest_Lancio.PAR_VALUE);
                    if (coddes != null && !coddes.isEmpty()) {
                        txt_vett.get("tesdoc_coddes_1").setMyText(coddes);
                    }
                    txt_vett.get("tesdoc_codemepa").setMyText(clifor.getString("clifor_ftelcode"));
                    txt_vett.get("contratto").setMyText(clifor.getString("clifor_ftelcontr"));
                    // i dati della destinazione diversa prevalgono su quelli del soggetto
                    if (!txt_vett.get("tesdoc_coddes_1").getText().isEmpty()) {
                        Integer varind_type = 0;
                        if (clifor.getInt("clifor_codetype") == Clifor.TYPE_FOR.intValue()) {
                            varind_type = 1;
                        }
                        ResultSet varind = Varind.findrecord(conn, varind_type, clifor.getInt("clifor_code"),
                                txt_vett.get("tesdoc_coddes_1").getText());
                        if (varind != null) {
                            if (!varind.getString("varind_ftelcode").isEmpty()) {
                                txt_vett.get("tesdoc_codemepa").setMyText(varind.getString("varind_ftelcode"));
                            }
                            if (!varind.getString("varind_ftelcontr").isEmpty()) {
                                txt_vett.get("contratto").setMyText(varind.getString("varind_ftelcontr"));
                            }
                            varind.close();
                        }
                    }
                    // The contract is pushed onto every body row except those with movmag_typemov
                    // 1.
                    if (!txt_vett.get("contratto").getText().isEmpty()) {
                        for (int count = 0; count < gestmag.vett_movmag.size(); count++) {
                            if (!gestmag.vett_movmag.get(count).getInt("movmag_typemov").equals(1)) {
                                table_corpo_model.setValueAt(txt_vett.get("contratto").getText(), count,
                                        table_corpo_model.getColIndexMod("movmag_contratto"));
                            }
                        }
                    }
                    // i vettori restano solo se il tipo di trasporto li prevede
                    boolean abilvett = true;
                    // Carriers are cleared unless the shipping code points to a record with
                    // tabsped_typetrasp 2. An empty or unknown shipping code leaves them in place.
                    if (!txt_vett.get("tesdoc_codspedoc").getText().isEmpty()) {
                        ResultSet tabsped = Tabsped.findrecord(conn, txt_vett.get("tesdoc_codspedoc").getText());
                        if (tabsped != null) {
                            if (tabsped.getInt("tabsped_typetrasp") != 2) {
                                abilvett = false;
                            }
                            tabsped.close();
                        }
                    }
                    if (!abilvett) {
                        txt_vett.get("tesdoc_codvett_1").setMyText(Globs.DEF_STRING);
                        txt_vett.get("tesdoc_codvett_2").setMyText(Globs.DEF_STRING);
                    }
                    txt_vett.get("tesdoc_bancapp").setMyText(clifor.getString("clifor_banca"));
                    txt_vett.get("effett_abi").setMyText(clifor.getString("clifor_abi"));
                    txt_vett.get("effett_cab").setMyText(clifor.getString("clifor_cab"));
                    // On an edited document that already has rows, the user must confirm before
                    // the rows are recalculated. The steps run in order: subject data, price list,
                    // price, line amount, VAT, commission. Each step uses values set by the one
                    // before, and only then are totals refreshed. Answering No leaves rows
                    // untouched and also skips the automatic comments, settaText and copying the
                    // last document.
                    if (baseform.getOpenMode() == Globs.MODE_MOD && table_corpo.getRowCount() > 0) {
                        String mex = new StringBuilder("<html>Sono presenti righe nel corpo documento, alla conferma verranno aggiornati i dati per tutte le righe inserite.<BR>Pertanto saranno ricalcolati i valori di <strong><font color=red>IVA, PREZZO, SCONTI e PROVVIGIONI</font></strong> in base ai dati impostati nel nuovo ")
                                .append(DESC_CLIFOR).append(".<BR>")
                                .append("<strong><font color=red>E' importante comunque ricontrollare la correttezza dei codici IVA nelle singole righe del documento.</font></strong><BR><BR>")
                                .append("Vuoi confermare l'aggiornamento dei valori sulle righe del documento?<BR>")
                                .append("</html>").toString();
                        Object[] opt = {"    Si    ", "    No    "};
                        int retmsg = Globs.optbox(context, "Attenzione", mex, 2, 0, null, opt, opt[1]);
                        if (retmsg != 0) {
                            return;
                        }
                        gestmag.aggiorna_clifor_movmag(clifor);
                        gestmag.calcola_listino(null, false, false);
                        gestmag.calcola_prezzo(null, null);
                        gestmag.calcola_importo_riga(gestmag.vett_movmag, null);
                        gestmag.calcola_iva_riga(gestmag.vett_movmag, null, null);
                        gestmag.calcola_provvig_riga(null, false, true);
                        table_corpo_model.fireTableDataChanged();
                        table_corpo_model.setSelectedCell(0, 0, true);
                        table_corpo_model.check_update_totals();
                    }
                    // commenti automatici: posizione 0 e 1 nelle annotazioni, 2 come riga del corpo
                    for (int xcomm = 1; xcomm <= 2; xcomm++) {
                        String commcode = gestmag.pardoc.getString(new StringBuilder("pardoc_commcode_").append(xcomm)
                                .toString());
                        int commtype = gestmag.pardoc.getInt(new StringBuilder("pardoc_commtype_").append(xcomm)
                                .toString());
                        int commpos = gestmag.pardoc.getInt(new StringBuilder("pardoc_commpos_").append(xcomm)
                                .toString());
                        if (!commcode.isEmpty() && commtype == 1 && (commpos == 0 || commpos == 1 || commpos == 2)) {
                            String commen = null;
                            if (commpos != 0 && commpos != 1) {
                                if (commpos == 2) {
                                    commen = Pardoc.getCommenPardoc(conn, context, commcode, commtype,
                                            clifor.getInt("clifor_codetype"), clifor.getString("clifor_code"), 8191);
                                    if (!Globs.checkNullEmpty(commen)) {
                                        table_corpo_model.addRow(false, null, 1, null);
                                        if (table_corpo.getCellEditor() != null) {
                                            table_corpo.getCellEditor().stopCellEditing();
                                        }
                                        table_corpo_model.setValueAt(commen, gestmag.vett_movmag.size() - 1,
                                                table_corpo_model.getColIndexMod("movmag_descpro"));
                                    }
                                }
                            } else {
                                commen = Pardoc.getCommenPardoc(conn, context, commcode, commtype,
                                        clifor.getInt("clifor_codetype"), clifor.getString("clifor_code"), 127);
                                if (!Globs.checkNullEmpty(commen)) {
                                    if (commpos == 0) {
                                        txa_vett.get("tesdoc_annotazioni_1").setText(commen);
                                    } else {
                                        txa_vett.get("tesdoc_annotazioni_2").setText(commen);
                                    }
                                }
                            }
                        }
                    }
                    settaText(null);
                    // The new subject is applied, so rows from its last document can be copied in.
                    if (clifor != null) {
                        addLastDocRows();
                    }
                    return;
                }
                // Reached when the subject did not change. In view mode the price and discount
                // fields are still reloaded from the current subject.
                if (baseform != null && baseform.getOpenMode() == Globs.MODE_VIS) {
                    codlis = clifor.getString("clifor_codlis");
                    if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typeprez").equals(1)) {
                        if (gestmag.causmag.getInt("causmag_typesogg").equals(0)
                                && !Globs.AZIENDA.getString("azienda_codlisven").isEmpty()) {
                            codlis = Globs.AZIENDA.getString("azienda_codlisven");
                        } else if (gestmag.causmag.getInt("causmag_typesogg").equals(1)
                                && !Globs.AZIENDA.getString("azienda_codlisacq").isEmpty()) {
                            codlis = Globs.AZIENDA.getString("azienda_codlisacq");
                        } else if (gestmag.causmag.getInt("causmag_typesogg").equals(2)
                                && !Globs.AZIENDA.getString("azienda_codlisint").isEmpty()) {
                            codlis = Globs.AZIENDA.getString("azienda_codlisint");
                        }
                    }
                    txt_vett.get("clifor_codlis").setMyText(codlis);
                    txt_vett.get("clifor_codprovvig").setMyText(clifor.getString("clifor_codprovvig"));
                    txt_vett.get("clifor_codsco").setMyText(clifor.getString("clifor_codsco"));
                    txt_vett.get("clifor_sconto_1").setText(clifor.getString("clifor_sconto_1"));
                    txt_vett.get("clifor_sconto_2").setText(clifor.getString("clifor_sconto_2"));
                    txt_vett.get("clifor_sconto_3").setText(clifor.getString("clifor_sconto_3"));
                }
            } else {
                // No valid subject: forget the stored code and blank the subject fields and
                // labels, so the next code entered always counts as a change.
                TESDOC_CODESOG = Globs.DEF_INT;
                txt_vett.get("tesdoc_cliforcode").setText(Globs.DEF_STRING);
                txt_vett.get("tesdoc_clifordesc").setText(Globs.DEF_STRING);
                lbl_vett.get("clifor_ragind").setText(Globs.DEF_STRING);
                lbl_vett.get("clifor_ragpiva").setText(Globs.DEF_STRING);
                lbl_vett.get("clifor_ragcf").setText(Globs.DEF_STRING);
                lbl_vett.get("clifor_email_gen").setText(Globs.DEF_STRING);
            }
        } catch (SQLException e) {
            // SQL errors are reported through the shared handler and are not thrown to the caller.
            Globs.gest_errore(context, e, true, false);
        }
    }

    // su un nuovo documento vuoto copia le righe dell'ultimo documento dello stesso soggetto
    private boolean addLastDocRows() {
        boolean checkadd = false;
        if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copylastdoc").compareTo(Globs.DEF_INT) > 0
                && table_corpo_model.getRowCount() == 0 && baseform.getOpenMode() == Globs.MODE_MOD
                && baseform.getToolBar().check_nuovo) {
            // Picks the latest document with the same code for this subject type and subject,
            // dated on or before this one. The latest date wins, and on equal dates the highest
            // number wins. Quotes in the values are doubled before they are placed in the SQL
            // text.
            String query_sel = new StringBuilder("SELECT * FROM tesdoc WHERE tesdoc_code = '")
                    .append(String.valueOf(txt_tesdoc_code.getText()).replace("'", "''")).append("'").append(" AND ").append("tesdoc_date").append(" <= '")
                    .append(String.valueOf(txt_vett.get("tesdoc_date").getDateDB()).replace("'", "''")).append("'").append(" AND ")
                    .append("tesdoc_typesogg").append(" = ").append(TESDOC_TYPE).append(" AND ")
                    .append("tesdoc_cliforcode").append(" = ").append(TESDOC_CODESOG).append(" ORDER BY ")
                    .append("tesdoc_date").append(" DESC,").append("tesdoc_num").append(" DESC").append(" LIMIT 1")
                    .toString();
            DatabaseActions tab = new DatabaseActions(context, conn, "tesdoc", progname);
            ResultSet tesdoc = tab.selectQuery(query_sel);
            if (tesdoc == null) {
                return checkadd;
            }
            try {
                // The rows are matched on the full key of the source document and read in their
                // original line order. They are then re-keyed to the header of the current
                // document as they are added.
                tab = new DatabaseActions(context, conn, "movmag", null);
                tab.where.put("movmag_code", tesdoc.getString("tesdoc_code"));
                tab.where.put("movmag_date", tesdoc.getString("tesdoc_date"));
                tab.where.put("movmag_num", tesdoc.getInt("tesdoc_num"));
                tab.where.put("movmag_group", tesdoc.getString("tesdoc_group"));
                tab.where.put("movmag_typesogg", tesdoc.getInt("tesdoc_typesogg"));
                tab.where.put("movmag_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
                tab.orderby.put("movmag_riga", "ASC");
                ResultSet movmag = tab.select();
                if (movmag != null) {
                    gestmag.add_movmag_RS(movmag, false, true, false, txt_tesdoc_code.getText(),
                            txt_vett.get("tesdoc_date").getDateDB(), txt_vett.get("tesdoc_num").getInt(),
                            txt_vett.get("tesdoc_group").getText(), null, TESDOC_TYPE,
                            txt_vett.get("tesdoc_cliforcode").getInt(), false);
                    movmag.close();
                    checkadd = true;
                    table_corpo_model.fireTableDataChanged();
                    table_corpo_model.check_update_totals();
                    table_corpo_model.setSelectedCell(0, 0, true);
                }
                // The header result set is closed only when no SQL error occurs first.
                tesdoc.close();
            } catch (SQLException e) {
                Globs.gest_errore(context, e, true, false);
            }
        }
        return checkadd;
    }
}
