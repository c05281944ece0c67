package program.magazzino;
import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Contratti;
import program.db.aziendali.Listin;
import program.db.aziendali.Pconti;
import program.db.aziendali.Promocamp;
import program.db.aziendali.Promocard;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabaspet;
import program.db.aziendali.Tabcond;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabport;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabsped;
import program.db.aziendali.Traspcaus;
import program.db.aziendali.Varind;
import program.db.generali.Abicab;
import program.db.generali.Tabvett;
import program.db.generali.Valute;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.trasporti.db.Traspmezzi;
import program.vari.Main;

/**
 * Detail form for a warehouse document whose code is held in txt_tesdoc_code. settaText refreshes
 * the description labels and the derived header values from the fields' current content.
 */
public class mag0100 extends Application {

    public Connection conn = null;
    public ResultSet clifor = null;
    private String TESDOC_CODE = Globs.DEF_STRING;
    private Integer TESDOC_TYPE = 2;

    private String TESDOC_CODEPAG = Globs.DEF_STRING;
    private MyTextField txt_tesdoc_code = null;
    private MyLabel lbl_tesdoc_code = null;
    private MyTableInput table_corpo = null;

    private Integer save_objsconto = null;
    private Double save_percsconto = Globs.DEF_DOUBLE;

    private MyTableInput table_effetti = null;

    private MyLabel lbl_banca_desc = null;
    private MyLabel lbl_iban_desc = null;

    private MyLabel lbl_abicab_desc = null;

    private MyLabel lbl_effetti_descpag = null;

    public Doc_Form baseform = null;
    private Gest_Table gest_table = null;
    private Gest_Mag gestmag = null;
    private Gest_Eff gesteff = null;

    @Override
    public void settaText(Component comp) {
        lbl_vett.get("clifor_ragind").setText(Globs.DEF_STRING);
        lbl_vett.get("clifor_ragpiva").setText(Globs.DEF_STRING);
        lbl_vett.get("clifor_ragcf").setText(Globs.DEF_STRING);

        ResultSet tabpag = null;
        ResultSet bancheap = null;
        ResultSet promocard = null;

        try {
            if (!txt_tesdoc_code.getText().isEmpty()) {
                // The code comparison ignores case, so a change of case alone does not call
                // setGestClass again. setGestClass runs only when the code really changes, or on
                // the first non-empty value.
                if (TESDOC_CODE.isEmpty()
                        ? true
                        : !TESDOC_CODE.equalsIgnoreCase(txt_tesdoc_code.getText())) {
                    TESDOC_CODE = txt_tesdoc_code.getText();
                    setGestClass();
                }
            } else {
                TESDOC_CODE = Globs.DEF_STRING;
            }

            // With no document code, the code field and its label are cleared. The list is emptied
            // too, except in MODE_VIS_EMPTY, and no other lookup runs.
            if (Globs.checkNullEmpty(TESDOC_CODE)) {
                txt_tesdoc_code.setText(Globs.DEF_STRING);
                lbl_tesdoc_code.setText(Globs.DEF_STRING);
                if (baseform != null) {
                    if (baseform.getOpenMode() != Globs.MODE_VIS_EMPTY) {
                        gest_table.clearList();
                    }
                }
            } else {
                if (baseform != null) {
                    // The "new" button is enabled only while the form is not in new, modify or
                    // duplicate mode, so it cannot start a second insert during an edit.
                    if (baseform.getOpenMode() != Globs.MODE_NEW
                            && baseform.getOpenMode() != Globs.MODE_MOD
                            && baseform.getOpenMode() != Globs.MODE_DUP) {
                        baseform.getToolBar().btntb_nuovo.setEnabled(true);
                    }
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_codregiva"))
                        && txt_vett.get("tesdoc_codregiva").isTextChanged())) {
                    Tabregiva.findrecord_obj(conn, txt_vett.get("tesdoc_codregiva"),
                            lbl_vett.get("tesdoc_codregiva"), Globs.DEF_STRING);
                }

                // Customer or supplier data is loaded before the lookups that read clifor, such as
                // the destination and variant-address lookups further down.
                setDatiClifor();

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_mandantecode"))
                        && txt_vett.get("tesdoc_mandantecode").isTextChanged())) {
                    // A document type of 0 looks the principal up among suppliers. Any other type,
                    // or null, looks it up among customers.
                    Integer mandantetype = Clifor.TYPE_CLI;
                    if (TESDOC_TYPE != null) {
                        if (TESDOC_TYPE.equals(0)) {
                            mandantetype = Clifor.TYPE_FOR;
                        }
                    }

                    Clifor.findrecord_obj(conn, mandantetype, txt_vett.get("tesdoc_mandantecode"),
                            lbl_vett.get("tesdoc_mandantecode"), Globs.DEF_STRING);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_codesivadoc"))
                        && txt_vett.get("tesdoc_codesivadoc").isTextChanged())) {
                    Tabiva.findrecord_obj(conn, txt_vett.get("tesdoc_codesivadoc"),
                            lbl_vett.get("tesdoc_codesivadoc"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_valutadoc"))
                        && txt_vett.get("tesdoc_valutadoc").isTextChanged())) {
                    // Only in modify mode is the exchange-rate field passed to the currency
                    // lookup, so it can be filled from the chosen currency. In the other modes the
                    // rate is left as it is.
                    if (baseform.getOpenMode() == Globs.MODE_MOD) {
                        Valute.findrecord_obj(txt_vett.get("tesdoc_valutadoc"),
                                lbl_vett.get("tesdoc_valutadoc"), txt_vett.get("tesdoc_valcambiodoc"), null);
                    } else {
                        Valute.findrecord_obj(txt_vett.get("tesdoc_valutadoc"),
                                lbl_vett.get("tesdoc_valutadoc"), null, null);
                    }
                }

                // TESDOC_CODEPAG caches the last payment code handled, and the comparison ignores
                // case. The work below therefore runs once per real change, not on every refresh.
                // A code that stays the same skips to the else branch.
                if (!TESDOC_CODEPAG.equalsIgnoreCase(txt_vett.get("tesdoc_codpag").getText())) {
                    TESDOC_CODEPAG = txt_vett.get("tesdoc_codpag").getText();
                    if (txt_vett.get("tesdoc_codpag").getText().isEmpty()) {
                        lbl_vett.get("tesdoc_codpag").setText(Globs.DEF_STRING);
                        lbl_effetti_descpag.setText(Globs.DEF_STRING);
                    } else {
                        // The "no data" text stays visible when the lookup finds nothing. A
                        // successful lookup overwrites it with the description.
                        lbl_vett.get("tesdoc_codpag").setText(Globs.STR_NODATA);
                        lbl_effetti_descpag.setText(Globs.STR_NODATA);
                    }
                    tabpag = Tabpag.findrecord(conn, TESDOC_CODEPAG);
                    if (tabpag != null) {
                        lbl_vett.get("tesdoc_codpag").setText(tabpag.getString("tabpag_descript"));
                        lbl_effetti_descpag.setText(tabpag.getString("tabpag_code") + " - " + tabpag.getString("tabpag_descript"));

                        // The totals, charges and instalments below are recalculated only for
                        // document types 2 to 8. For any other type, or when tabdoc is null, only
                        // the payment description is updated.
                        if ((gestmag.tabdoc != null
                                ? (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(2) ? true
                                        : (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(3) ? true
                                        : (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) ? true
                                        : (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) ? true
                                        : (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8) ? true : false))))) : false)
                                || (gestmag.tabdoc != null
                                ? (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5) ? true
                                        : (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(6) ? true : false)) : false)) {
                            // The recalculation runs only in modify mode. In new or duplicate
                            // mode, changing the payment code updates the descriptions but leaves
                            // charges, discount and instalments as they are.
                            if (baseform.getOpenMode() == Globs.MODE_MOD) {
                                // Taxable and VAT totals are computed before the discount field is
                                // changed below, so the instalments are built from the totals as
                                // they stood before this payment's cash discount.
                                Double impdoc = gestmag.calcola_piede_totimp(true);
                                Double ivadoc = gestmag.calcola_piede_totiva();
                                // Types 2 and 3 get no collection charges and no instalments. Only
                                // the footer discount applies to them.
                                if ((!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(2))
                                        && (!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(3))) {
                                    Double speincasso = Globs.DEF_DOUBLE;
                                    if (tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE) {
                                        speincasso = tabpag.getDouble("tabpag_spefisse");
                                    }
                                    // The payment's fixed charge is written only when the "add
                                    // charges" box is checked; otherwise the field is set to zero.
                                    // The value is rounded to Main.gv.decconto decimals before
                                    // formatting.
                                    if (chk_vett.get("tesdoc_addspedoc").isSelected()) {
                                        txt_vett.get("tesdoc_speseincasso").setMyText(
                                                Globs.convDouble(Globs.DoubleRound(speincasso, Main.gv.decconto), "#0.00", true));
                                    } else {
                                        txt_vett.get("tesdoc_speseincasso").setMyText(
                                                Globs.convDouble(Globs.DEF_DOUBLE, "#0.00", true));
                                    }
                                }

                                // The payment's cash discount is added to the footer percentage
                                // already in the field, then rounded to two decimals. For example,
                                // 5.00 in the field plus a 2.00 discount gives 7.00.
                                // save_objsconto = 0 together with save_percsconto records the new
                                // percentage.
                                if (tabpag.getDouble("tabpag_scocass") != Globs.DEF_DOUBLE) {
                                    Double scontopiede = txt_vett.get("tesdoc_scpiedeperc").getDouble();
                                    scontopiede = scontopiede + tabpag.getDouble("tabpag_scocass");
                                    scontopiede = Globs.DoubleRound(scontopiede, 2);
                                    save_objsconto = 0;
                                    save_percsconto = scontopiede;
                                    txt_vett.get("tesdoc_scpiedeperc").setMyText(Globs.convDouble(scontopiede, "#0.00", false));
                                } else {
                                    // When the payment carries no cash discount, the footer
                                    // percentage is reset to zero only while the document has no
                                    // rows. Once rows exist, the current discount is kept.
                                    if (table_corpo.getRowCount() == 0) {
                                        save_objsconto = 0;
                                        save_percsconto = Globs.DEF_DOUBLE;
                                        txt_vett.get("tesdoc_scpiedeperc").setMyText(Globs.convDouble(Globs.DEF_DOUBLE, "#0.00", false));
                                    }

                                }
                                if (!(gestmag.tabdoc.getInt("tabdoc_typedoc").equals(2))
                                        && !(gestmag.tabdoc.getInt("tabdoc_typedoc").equals(3))) {
                                    // Instalments fall due from the payment due date. When that
                                    // date is empty, the document date is used instead.
                                    String dtdecpag = txt_vett.get("tesdoc_dtdecpag").getText();
                                    if (dtdecpag.isEmpty()) {
                                        dtdecpag = txt_vett.get("tesdoc_date").getText();
                                    }
                                    // An open cell edit in the instalments table is stopped before
                                    // the instalments are rebuilt, so the editor does not write
                                    // its value into the regenerated rows.
                                    if (table_effetti.isEditing()) {
                                        if (table_effetti.getCellEditor() != null) {
                                            table_effetti.getCellEditor().stopCellEditing();
                                        }
                                    }
                                    gesteff.add_effett_vett(txt_tesdoc_code.getText(), TESDOC_CODEPAG,
                                            dtdecpag, impdoc, ivadoc);
                                    // The instalment totals are refreshed right after regeneration
                                    // so they match the new rows.
                                    aggiorna_effetti_totali(true);
                                }
                            }
                        }
                    }

                } else {
                    // This is reached when the payment code is unchanged. An empty code still
                    // clears both payment descriptions.
                    if (txt_vett.get("tesdoc_codpag").getText().isEmpty()) {
                        lbl_vett.get("tesdoc_codpag").setText(Globs.DEF_STRING);
                        lbl_effetti_descpag.setText(Globs.DEF_STRING);
                    }
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("clifor_codlis"))
                        && txt_vett.get("clifor_codlis").isTextChanged())) {
                    Listin.findrecord_obj(conn, txt_vett.get("clifor_codlis"),
                            lbl_vett.get("clifor_codlis"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_codage"))
                        && txt_vett.get("tesdoc_codage").isTextChanged())) {
                    Tabage.findrecord_obj(conn, txt_vett.get("tesdoc_codage"),
                            lbl_vett.get("tesdoc_codage"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_codemepa"))
                        && txt_vett.get("tesdoc_codemepa").isTextChanged())) {
                    // The electronic-market reference lookup needs the loaded customer or
                    // supplier, and is skipped when clifor is null. Type 8 is used for customers
                    // and type 9 for suppliers.
                    if (clifor != null) {
                        Integer varind_type = 8;
                        if (clifor.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
                            varind_type = 9;
                        }
                        Varind.findrecord_obj(conn, varind_type, txt_vett.get("tesdoc_cliforcode"),
                                txt_vett.get("tesdoc_codemepa"), lbl_vett.get("tesdoc_codemepa"), null);
                    }
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("contratto"))
                        && txt_vett.get("contratto").isTextChanged())) {
                    // Contracts are looked up by document type and by the numeric customer or
                    // supplier code. Both of these, and the typed contract code, must be set.
                    Contratti.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("tesdoc_cliforcode").getInt(),
                            txt_vett.get("contratto"), lbl_vett.get("contratto"), Globs.DEF_STRING);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_promocode"))
                        && txt_vett.get("tesdoc_promocode").isTextChanged())) {
                    Promocamp.findrecord_obj(conn, txt_vett.get("tesdoc_promocode"),
                            lbl_vett.get("tesdoc_promocode"), Globs.DEF_STRING);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_promocard"))
                        && txt_vett.get("tesdoc_promocard").isTextChanged())) {
                    // The card info label is blanked first, so an empty card code leaves it empty.
                    // A code that is not found leaves it at "no data".
                    lbl_vett.get("lbl_promocard_info1").setText(Globs.DEF_STRING);
                    if (!txt_vett.get("tesdoc_promocard").getText().isEmpty()) {
                        promocard = Promocard.findrecord(conn, txt_vett.get("tesdoc_promocard").getText(), null, false);
                        lbl_vett.get("lbl_promocard_info1").setText(Globs.STR_NODATA);
                        if (promocard != null) {
                            String strsaldo = Globs.DEF_STRING;
                            strsaldo = " (Saldo punti: <strong>"
                                    + Globs.convDouble(promocard.getDouble("promocard_saldopunti"), "###,##0.##", false)
                                    + "</strong>)";
                            // When a balance date is present, the balance text names that date.
                            // Only the first 10 characters of the stored date-time, the date part,
                            // are converted for display.
                            if (!Globs.checkNullEmptyDateTime(promocard.getString("promocard_saldopuntidt"))) {
                                strsaldo = " (Saldo punti al "
                                        + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, promocard.getString("promocard_saldopuntidt").substring(0, 10))
                                        + ": <strong>"
                                        + Globs.convDouble(promocard.getDouble("promocard_saldopunti"), "###,##0.##", false)
                                        + "</strong>)";
                            }
                            if (promocard.getBoolean("promocard_cardsosp")) {
                                strsaldo = strsaldo.concat("<font color=red>"
                                        + " (** CARTA SOSPESA **)"
                                        + "</font>");
                            }

                            // For a card that is not suspended, at most one warning is added. The
                            // "not yet active" warning is checked before the "expired" one. Both
                            // checks compare the document date with the card dates as
                            // database-format strings.
                            if (!promocard.getBoolean("promocard_cardsosp")) {
                                if (!Globs.checkNullEmptyDate(promocard.getString("promocard_dtattiv"))
                                        && txt_vett.get("tesdoc_date").getDateDB().compareTo(promocard.getString("promocard_dtattiv")) < 0) {
                                    strsaldo = strsaldo.concat("<font color=red>"
                                            + " (** CARTA ATTIVA DAL "
                                            + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, promocard.getString("promocard_dtattiv"))
                                            + " **)"
                                            + "</font>");
                                } else if (!Globs.checkNullEmptyDate(promocard.getString("promocard_dtscaden"))
                                        && txt_vett.get("tesdoc_date").getDateDB().compareTo(promocard.getString("promocard_dtscaden")) > 0) {
                                    strsaldo = strsaldo.concat("<font color=red>"
                                            + " (** CARTA SCADUTA IL "
                                            + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, promocard.getString("promocard_dtscaden"))
                                            + " **)"
                                            + "</font>");
                                }
                            } else {
                                // A suspended card is flagged here as well as above, so its label
                                // shows the suspended notice twice.
                                strsaldo = strsaldo.concat("<font color=red>"
                                        + " (** CARTA SOSPESA **)"
                                        + "</font>");
                            }

                            // The labels are wrapped in <html> so the <strong> and <font> tags in
                            // the balance text are rendered.
                            lbl_vett.get("lbl_promocard_info1").setText(
                                    "<html>" + promocard.getString("promocard_denominazione")
                                    + strsaldo
                                    + "</html>");
                            // Document points come from gestmag.calcola_totpunti(1), taken from
                            // the rows as they are when the card code changes.
                            lbl_vett.get("lbl_promocard_info2").setText(
                                    "<html>Punti documento: "
                                    + Globs.convDouble(this.gestmag.calcola_totpunti(1), "###,##0.##", false)
                                    + "</html>");

                        }

                    }
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_causcontainc"))
                        && txt_vett.get("tesdoc_causcontainc").isTextChanged())) {
                    Causcon.findrecord_obj(conn, txt_vett.get("tesdoc_causcontainc"),
                            lbl_vett.get("tesdoc_causcontainc"), null);
                }

                // Each ledger account is made of three fields. A change in any one of them
                // triggers a new lookup of the whole account, and its description goes on the
                // label of the first field.
                if (comp == null
                        ? true : ((comp.equals(txt_vett.get("tesdoc_imppag_mm"))
                        && txt_vett.get("tesdoc_imppag_mm").isTextChanged())
                        || (comp.equals(txt_vett.get("tesdoc_imppag_cc"))
                        && txt_vett.get("tesdoc_imppag_cc").isTextChanged())
                        || (comp.equals(txt_vett.get("tesdoc_imppag_ss"))
                        && txt_vett.get("tesdoc_imppag_ss").isTextChanged()))) {
                    Pconti.findrecord_obj(conn, null, txt_vett.get("tesdoc_imppag_mm"),
                            txt_vett.get("tesdoc_imppag_cc"),
                            txt_vett.get("tesdoc_imppag_ss"),
                            lbl_vett.get("tesdoc_imppag_mm"), null);
                }

                if (comp == null
                        ? true : ((comp.equals(txt_vett.get("tesdoc_scpiede_mm"))
                        && txt_vett.get("tesdoc_scpiede_mm").isTextChanged())
                        || ((comp.equals(txt_vett.get("tesdoc_scpiede_cc"))
                        && txt_vett.get("tesdoc_scpiede_cc").isTextChanged())
                        || (comp.equals(txt_vett.get("tesdoc_scpiede_ss"))
                        && txt_vett.get("tesdoc_scpiede_ss").isTextChanged())))) {
                    Pconti.findrecord_obj(conn, null, txt_vett.get("tesdoc_scpiede_mm"),
                            txt_vett.get("tesdoc_scpiede_cc"),
                            txt_vett.get("tesdoc_scpiede_ss"),
                            lbl_vett.get("tesdoc_scpiede_mm"), null);
                }

                // The destination lookups need clifor to be loaded, even on a full refresh.
                // Variant type 0 is used for customers and type 1 for suppliers. The same types
                // appear in both destination blocks.
                if ((comp == null
                        ? true : ((comp.equals(txt_vett.get("tesdoc_coddes_1"))
                        && txt_vett.get("tesdoc_coddes_1").isTextChanged())))
                        && clifor != null) {
                    Integer varind_type = 0;
                    if (clifor.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
                        varind_type = 1;
                    }
                    Varind.findrecord_obj(conn, varind_type, txt_vett.get("tesdoc_cliforcode"),
                            txt_vett.get("tesdoc_coddes_1"), lbl_vett.get("tesdoc_coddes_1"), null);
                }

                if ((comp == null
                        ? true : ((comp.equals(txt_vett.get("tesdoc_coddes_2"))
                        && txt_vett.get("tesdoc_coddes_2").isTextChanged())))
                        && clifor != null) {
                    Integer varind_type = 0;
                    if (clifor.getInt("clifor_codetype") == Clifor.TYPE_FOR) {
                        varind_type = 1;
                    }
                    Varind.findrecord_obj(conn, varind_type, txt_vett.get("tesdoc_cliforcode"),
                            txt_vett.get("tesdoc_coddes_2"), lbl_vett.get("tesdoc_coddes_2"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_traspcaus"))
                        && txt_vett.get("tesdoc_traspcaus").isTextChanged())) {
                    Traspcaus.findrecord_obj(conn, txt_vett.get("tesdoc_traspcaus"),
                            lbl_vett.get("tesdoc_traspcaus"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_codspedoc"))
                        && txt_vett.get("tesdoc_codspedoc").isTextChanged())) {
                    Tabsped.findrecord_obj(conn, txt_vett.get("tesdoc_codspedoc"),
                            lbl_vett.get("tesdoc_codspedoc"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_codvett_1"))
                        && txt_vett.get("tesdoc_codvett_1").isTextChanged())) {
                    Tabvett.findrecord_obj(txt_vett.get("tesdoc_codvett_1"), lbl_vett.get("tesdoc_codvett_1"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_codvett_2"))
                        && txt_vett.get("tesdoc_codvett_2").isTextChanged())) {
                    Tabvett.findrecord_obj(txt_vett.get("tesdoc_codvett_2"), lbl_vett.get("tesdoc_codvett_2"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_conducen"))
                        && txt_vett.get("tesdoc_conducen").isTextChanged())) {
                    Tabcond.findrecord_obj(conn, txt_vett.get("tesdoc_conducen"),
                            lbl_vett.get("tesdoc_conducen"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_codemezzo"))
                        && txt_vett.get("tesdoc_codemezzo").isTextChanged())) {
                    Traspmezzi.findrecord_obj(conn, txt_vett.get("tesdoc_codemezzo"),
                            lbl_vett.get("tesdoc_codemezzo"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_codpordoc"))
                        && txt_vett.get("tesdoc_codpordoc").isTextChanged())) {
                    Tabport.findrecord_obj(conn, txt_vett.get("tesdoc_codpordoc"),
                            lbl_vett.get("tesdoc_codpordoc"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_aspettobeni"))
                        && txt_vett.get("tesdoc_aspettobeni").isTextChanged())) {
                    Tabaspet.findrecord_obj(conn, txt_vett.get("tesdoc_aspettobeni"),
                            lbl_vett.get("tesdoc_aspettobeni"), null);
                }

                if (comp == null
                        ? true
                        : (comp.equals(txt_vett.get("tesdoc_bancapp"))
                        && txt_vett.get("tesdoc_bancapp").isTextChanged())) {
                    // Bank description and IBAN are cleared together, so a changed bank never
                    // shows the IBAN of the previous one. On a miss, only the description shows
                    // "no data".
                    lbl_banca_desc.setText(Globs.DEF_STRING);
                    lbl_iban_desc.setText(Globs.DEF_STRING);
                    if (!txt_vett.get("tesdoc_bancapp").getText().isEmpty()) {
                        bancheap = Bancheap.findrecord(conn, txt_vett.get("tesdoc_bancapp").getText());
                        lbl_banca_desc.setText(Globs.STR_NODATA);
                        if (bancheap != null) {
                            lbl_banca_desc.setText(bancheap.getString("bancheap_descript"));
                            lbl_iban_desc.setText(bancheap.getString("bancheap_iban"));
                        }
                    }
                }

                // The ternary has lower precedence than ||, so the whole ABI or CAB test is the
                // false branch. A change in either field reruns the lookup on the pair.
                if (comp == null ? true
                        : (comp.equals(txt_vett.get("effett_abi"))
                        && txt_vett.get("effett_abi").isTextChanged())
                        || (comp.equals(txt_vett.get("effett_cab"))
                        && txt_vett.get("effett_cab").isTextChanged())) {
                    Abicab.findrecord_obj(txt_vett.get("effett_abi"), txt_vett.get("effett_cab"),
                            lbl_abicab_desc, null);
                }
            }
        } catch (SQLException e) {
            // A database error stops the remaining lookups for this call. It is reported through
            // gest_errore, and the labels already set keep their values.
            Globs.gest_errore(context, e, true, false);
        } finally {
            // Only the result sets opened directly in this method are closed here, whichever path
            // was taken. An error while closing is reported in the same way.
            try {
                if (tabpag != null) {
                    tabpag.close();
                }
                if (bancheap != null) {
                    bancheap.close();
                }
                if (promocard != null) {
                    promocard.close();
                }
            } catch (SQLException e) {
                Globs.gest_errore(context, e, true, false);
            }
        }

    }

}
