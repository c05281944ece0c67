/*
 * Builds a Swing window that collects filters on the product table (anapro) and prints or exports
 * a product list, optionally priced from a sales price list. initialize lays out three tabs of
 * fields kept in the inherited lbl_vett, txt_vett, btn_vett, cmb_vett and pnl_vett maps.
 * settaeventi attaches lookups and listeners, and settaStato and settaText keep enabled states and
 * description labels current. To print, setta_filtri turns field values into the shared WHERE
 * string, and the SwingWorker inside stampa runs the layout query off the event thread, computes
 * code and prices per row and hands them to Print_Export.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Barcode;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/* ---------------------------------------------------------------------------
 * Lista Magazzino
 * ---------------------------------------------------------------------------
 */

public class lis0400 extends Application {

    private static final long serialVersionUID = 1L;
    /**
     * Program identifier passed to Lis_Form when the form is built, and to the toolbar's esegui
     * for every toolbar button except the external-program one.
     */
    private String progname = "lis0400";
    public Connection conn = null;
    /**
     * Created with the instance so it already exists when settaeventi registers it through
     * baseform.setDatiFocus; its only work is refreshing description labels when a field loses
     * focus.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    /**
     * Written by setta_filtri and read by MyTask.doInBackground when the query is built, so
     * setta_filtri must run before Coordi.getQuery on every print; it is reset to empty at the
     * start of each call, so filters from an earlier print never carry over.
     */
    private String WHERE = null;

    // Etichette di ritorno Dati collegati
    private MyLabel lbl_listinven_code_des = null;
    /**
     * Each description label is created in initialize and filled by the findrecord_obj and
     * btnrecord_obj helpers with the text for the code typed beside it. setta_dati reads some of
     * them back to print the price list and the product and group ranges in the layout.
     */
    private MyLabel lbl_listinacq_code_des = null;
    private MyLabel lbl_codepro_iniz_des = null;
    private MyLabel lbl_codepro_fine_des = null;
    private MyLabel lbl_catpro_1_iniz_des = null;
    private MyLabel lbl_catpro_1_fine_des = null;
    private MyLabel lbl_catpro_2_iniz_des = null;
    private MyLabel lbl_catpro_2_fine_des = null;
    private MyLabel lbl_catpro_3_iniz_des = null;
    private MyLabel lbl_catpro_3_fine_des = null;
    private MyLabel lbl_gruppo_pro_iniz_des = null;
    private MyLabel lbl_gruppo_pro_fine_des = null;
    private MyLabel lbl_fornabit_1_iniz_des = null;
    private MyLabel lbl_fornabit_1_fine_des = null;
    private MyLabel lbl_fornabit_2_iniz_des = null;
    private MyLabel lbl_fornabit_2_fine_des = null;
    private MyLabel lbl_sconto_pro_iniz_des = null;
    private MyLabel lbl_sconto_pro_fine_des = null;
    private MyLabel lbl_provv_pro_iniz_des = null;
    private MyLabel lbl_provv_pro_fine_des = null;
    private MyLabel lbl_codiva_pro_iniz_des = null;
    private MyLabel lbl_codiva_pro_fine_des = null;
    private MyLabel lbl_marca_pro_iniz_des = null;
    private MyLabel lbl_modello_pro_iniz_des = null;

    /**
     * Selections are read by position, not by text: index 0 sorts by anapro_code and index 1 by
     * anapro_descript in getOrderByCol, so reordering these entries silently changes the sort.
     */
    private String[] ORDERBY_ITEMS = new String[] { "Codice prodotto", "Descrizione prodotto" };
    /**
     * setta_filtri maps index 1 to anapro_obsoleto = 0 and index 2 to anapro_obsoleto = 1; index 0
     * adds no condition at all.
     */
    private String[] OBSOLETI_ITEMS = new String[] { "Tutti", "Non Obsoleti", "Solo Obsoleti" };
    /**
     * Index 0 makes the printed list price the gross amount and index 1 the net amount, both taken
     * from the VAT split in doInBackground.
     */
    private String[] TYPEPREZZ_ITEMS = new String[] { "Prezzi a lordo IVA", "Prezzi a netto IVA" };
    /**
     * Index 0 prints the internal code and makes settaStato disable the check-digit combo. Index 1
     * prints the supplier reference or barcode and drops products that have neither. Index 2 does
     * the same but falls back to the internal code, so no product is dropped for lack of a code.
     */
    private String[] TYPECODEPRO_ITEMS = new String[] { "Codice articolo interno", "Codice a barre / Rif. Fornitore",
            "Entrambi (Prevale Codice a barre)" };
    /**
     * Index 0 applies no check; index 1 keeps only products whose code fails the EAN check and
     * index 2 only those that pass. With any index above 0 a product with no reference or barcode
     * to test is dropped.
     */
    private String[] CTRLCHECKDG_ITEMS = new String[] { "Nessun Controllo", "Stampa Solo Check-Digit Errati",
            "Escludi Check-Digit Errati" };

    // Ricerca Avanzata
    private RicAvanz ricavanz = null;

    // Stampa e base form
    public Lis_Form baseform = null;
    /**
     * Created anew by each stampa call and shared with the worker, which stores the query's result
     * set in it and fills its vettdf and vettdc parameter maps.
     */
    private Print_Export export = null;

    /**
     * The order of calls matters: initialize must create baseform and every field before
     * gc.setComponents colours them, settaeventi attaches listeners to them and settaPredef resets
     * them. gl is set before initialize because Lis_Form, the lookups and RicAvanz receive it.
     */
    public lis0400(Gest_Lancio gl, String args) {

        // connessione al database
        this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        // On a failed connection the error box is shown and construction stops, so gl, gc and
        // baseform stay unset on this instance.
        if (this.conn == null) {
            Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }

        this.gl = gl;
        this.gc = new Gest_Color(gl.applic);

        // Creazione form Dati+Maschere
        initialize();

        // setta colori componenti
        gc.setComponents(this);

        // Eventi al programma
        settaeventi();

        // Stato iniziale campi maschera
        settaPredef();

    }

    // raddoppia gli apici dei valori inseriti nei filtri SQL
    private static String sqlEscape(String value) {
        // Doubles each backslash and each single quote so typed text stays inside the quoted SQL
        // literals built by setta_filtri and the description lists; for example l'olio becomes
        // l''olio. Null passes through as null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public void settaPredef() {

        new StringBuilder(String.valueOf(Globs.AZIENDA.getString("azienda_annogest"))).append("-01-01").toString();
        Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

        // Applies the no-print open mode; through settacampi this recomputes the enabled states
        // and reloads every description label.
        settacampi(Globs.MODE_NOPRINT, true);

        // Hands every component map to the launcher with OPT_NULL after the reset; settaStato
        // makes the same call with OPT_STATE.
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
                pnl_vett);

        // Guarded because ricavanz is only created at the end of initialize; clearing it drops any
        // advanced-search text that setta_filtri would otherwise append to WHERE.
        if (ricavanz != null) {
            ricavanz.clearWhere();
        }

    }

    /**
     * Returns the sort expression, without the ORDER BY keyword, that doInBackground passes to
     * Coordi.getQuery; an index other than 0 or 1 yields an empty string.
     */
    public String getOrderByCol() {
        String col = "";
        if (this.cmb_vett.get("printorder").getSelectedIndex() == 0) {
            col = "anapro_code ASC";
        } else if (this.cmb_vett.get("printorder").getSelectedIndex() == 1) {
            col = "anapro_descript ASC";
        }
        return col;
    }

    /**
     * Enables or disables every label, text field, button and combo in the maps together,
     * following baseform.stato_dati, then applies the one dependency between the code-type and
     * check-digit combos. That dependent step must come after the loops, or the combo loop would
     * re-enable the check-digit combo for internal codes.
     */
    @Override
    public void settaStato() {

        for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }

        // stati dipendenti
        if (this.cmb_vett.get("typecodepro").getSelectedIndex() == 0) {
            // Resetting to "Nessun Controllo" before disabling means an internal-code print can
            // never apply a check-digit filter left over from an earlier choice.
            this.cmb_vett.get("ctrlcheckdg").setSelectedIndex(0);
            this.cmb_vett.get("ctrlcheckdg").setEnabled(false);
        } else {
            this.cmb_vett.get("ctrlcheckdg").setEnabled(true);
        }

        // Lets the launcher apply its own state handling to all component maps after the local
        // enable and disable pass.
        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
                pnl_vett);

    }

    /**
     * A null comp refreshes every description label; otherwise only the label of the field that
     * lost focus is refreshed, and only when its text changed, so tabbing through untouched fields
     * triggers no lookups. Lower-bound fields pass STR_CAMPOINIZ and upper-bound fields
     * STR_CAMPOFINE to their table helper.
     */
    @Override
    public void settaText(Component comp) {

        // MYCAMPI

        if (comp == null || (comp.equals(txt_vett.get("listinven_code")) && txt_vett.get("listinven_code").isTextChanged())) {
            // The price-list code is a single value, not one end of a range, and passes DEF_STRING
            // instead of a range constant.
            Listin.findrecord_obj(conn, txt_vett.get("listinven_code"), lbl_listinven_code_des,
                    Globs.DEF_STRING);
        }
        if (comp == null || (comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())) {
            Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if (comp == null || (comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())) {
            Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if (comp == null || (comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())) {
            // All three category levels use the same Catprod helper; the level is told apart only
            // by which field and label are passed.
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if (comp == null || (comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if (comp == null || (comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if (comp == null || (comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if (comp == null || (comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if (comp == null || (comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des,
                    Globs.STR_CAMPOFINE);
        }
        if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())) {
            Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"),
                    lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
        }
        if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())) {
            Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"),
                    lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
        }
        if (comp == null || (comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())) {
            // Supplier lookups add Clifor.TYPE_FOR, the same type value that initialize uses to
            // limit the supplier multi-select lists.
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"),
                    lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
        }
        if (comp == null || (comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"),
                    lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
        }
        if (comp == null || (comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"),
                    lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
        }
        if (comp == null || (comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"),
                    lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
        }
        if (comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())) {
            Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null,
                    lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
        }
        if (comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())) {
            Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null,
                    lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
        }
        if (comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())) {
            Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"),
                    txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des,
                    Globs.STR_CAMPOINIZ);
        }
        if (comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())) {
            Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"),
                    txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
        }
        if (comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())) {
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"),
                    lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
        }
        if (comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())) {
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"),
                    lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
        }
        if (comp == null || (comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())) {
            // Brand and model are single fields, so they pass STR_TUTTE and STR_TUTTI rather than
            // the lower and upper range constants.
            Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"),
                    lbl_marca_pro_iniz_des, Globs.STR_TUTTE);
        }
        if (comp == null || (comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())) {
            Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"),
                    lbl_modello_pro_iniz_des, Globs.STR_TUTTI);
        }

    }

    /**
     * Returns at once while baseform is null. The boolean from setOpenMode only decides whether
     * the description labels are reloaded; settaStato runs either way so enabled states follow the
     * new mode.
     */
    @Override
    public void settacampi(int openmode, boolean settaval) {

        // set modo (corrente/ultima scheda/popupfind/popupdefstr),
        // edit/browse/ricerca/insert, record/screen/tabella)
        if (baseform == null) {
            return;
        }
        boolean ret = baseform.setOpenMode(openmode, settaval);
        if (!ret) {
            this.settaStato();
            return;
        }

        // setta lo stato dei campi in base al modo di apertura
        this.settaStato();

        // setta etichette descrittive registro
        this.settaText(null);

    }

    /**
     * Accepts every state; no key is checked before printing.
     */
    @Override
    public Boolean checkChiavi() {

        // Chiavi Obbligatorie

        return true;

    }

    /**
     * Always true, so the data check at the start of stampa never stops a print.
     */
    @Override
    public Boolean checkDati() {

        // Correttezza Dati

        return true;

    }

    public String setta_filtri(ArrayList<String> sel_filters) {

        // Holds the latest single condition so the same text can be appended to WHERE and, when
        // its key is selected, to the returned string.
        String tmp_where = "";
        String ret_filters = "";
        String popfilter = null;

        WHERE = "";

        // codice prodotto
        if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
            // The code range and its multi-select popup apply only when both description bounds
            // are empty; once either description is filled, products are filtered by description
            // and the code fields and code popup are ignored.
            if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
                // Example: a lower code A10 adds " @AND anapro_code >= 'A10'"; the bound is
                // compared as text, not as a number.
                tmp_where = " @AND anapro_code >= '" + sqlEscape(txt_vett.get("codepro_iniz").getText()) + "'";
                WHERE += tmp_where;
                // sel_filters may be null; testing it first avoids a NullPointerException and
                // collects nothing into the return value.
                if (sel_filters != null && sel_filters.contains("codepro_iniz")) {
                    ret_filters += tmp_where;
                }
            }
            if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
                tmp_where = " @AND anapro_code <= '" + sqlEscape(txt_vett.get("codepro_fine").getText()) + "'";
                WHERE += tmp_where;
                if (sel_filters != null && sel_filters.contains("codepro_fine")) {
                    ret_filters += tmp_where;
                }
            }
            // popupfilter
            popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "anapro_code",
                    Popup_Filter.TYPECOL_STR);
            // getFilterWhere returns the condition for the codes picked in the button's popup;
            // checkNullEmpty skips it when nothing was picked. No connector is added here, so the
            // returned text must bring its own.
            if (!Globs.checkNullEmpty(popfilter)) {
                WHERE = WHERE.concat(popfilter);
            }
        }

        // descrizione prodotto
        if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
            // Description bounds compare text on anapro_descript: with lower BIRRA and upper VINO,
            // descriptions from BIRRA up to VINO are kept in the database's string order, and VINO
            // ROSSO falls after the upper bound and is excluded.
            tmp_where = " @AND anapro_descript >= '" + sqlEscape(txt_vett.get("descpro_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("descpro_iniz")) {
                ret_filters += tmp_where;
            }
        }
        if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_descript <= '" + sqlEscape(txt_vett.get("descpro_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("descpro_fine")) {
                ret_filters += tmp_where;
            }
        }

        // obsoleti
        if (cmb_vett.get("obsoleti").isVisible() && cmb_vett.get("obsoleti").getSelectedIndex() > 0) {
            // Index 1 keeps only active products (anapro_obsoleto = 0) and index 2 only obsolete
            // ones (= 1); index 0 never enters the block because of the > 0 test.
            if (cmb_vett.get("obsoleti").getSelectedIndex() == 1) {
                tmp_where = " @AND anapro_obsoleto = 0";
            } else if (cmb_vett.get("obsoleti").getSelectedIndex() == 2) {
                tmp_where = " @AND anapro_obsoleto = 1";
            }
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("obsoleti")) {
                ret_filters += tmp_where;
            }
        }

        // categoria prodotto 1
        if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
            // Categories, group, suppliers, discounts, commissions and VAT all follow one pattern:
            // >= for the lower field, <= for the upper, each added only when the field is visible
            // and not empty, and each returned when its key is in sel_filters.
            tmp_where = " @AND anapro_categ_1 >= '" + sqlEscape(txt_vett.get("catpro_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_1_iniz")) {
                ret_filters += tmp_where;
            }
        }
        if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_1 <= '" + sqlEscape(txt_vett.get("catpro_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_1_fine")) {
                ret_filters += tmp_where;
            }
        }
        // popupfilter
        popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1",
                Popup_Filter.TYPECOL_STR);
        // Category popups apply whatever the description fields hold, unlike the product-code
        // popup, which sits inside the description test.
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE = WHERE.concat(popfilter);
        }

        // categoria prodotto 2
        if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_2 >= '" + sqlEscape(txt_vett.get("catpro_2_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_2_iniz")) {
                ret_filters += tmp_where;
            }
        }
        if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_2 <= '" + sqlEscape(txt_vett.get("catpro_2_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_2_fine")) {
                ret_filters += tmp_where;
            }
        }
        // popupfilter
        popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE = WHERE.concat(popfilter);
        }

        // categoria prodotto 3
        if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_3 >= '" + sqlEscape(txt_vett.get("catpro_3_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_3_iniz")) {
                ret_filters += tmp_where;
            }
        }
        if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_categ_3 <= '" + sqlEscape(txt_vett.get("catpro_3_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("catpro_3_fine")) {
                ret_filters += tmp_where;
            }
        }
        // popupfilter
        popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE = WHERE.concat(popfilter);
        }

        // gruppo pro
        if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_gruppo >= '" + sqlEscape(txt_vett.get("gruppo_pro_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_pro_iniz")) {
                ret_filters += tmp_where;
            }
        }
        if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_gruppo <= '" + sqlEscape(txt_vett.get("gruppo_pro_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("gruppo_pro_fine")) {
                ret_filters += tmp_where;
            }
        }
        // popupfilter
        popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE = WHERE.concat(popfilter);
        }

        // fornitore abituale 1
        if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_fornabit_1 >= '" + sqlEscape(txt_vett.get("fornabit_1_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_1_iniz")) {
                ret_filters += tmp_where;
            }
        }
        if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_fornabit_1 <= '" + sqlEscape(txt_vett.get("fornabit_1_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_1_fine")) {
                ret_filters += tmp_where;
            }
        }
        // popupfilter
        popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1",
                Popup_Filter.TYPECOL_INT);
        // The supplier popup compares codes as integers (TYPECOL_INT), while the range conditions
        // above still quote the typed value like text.
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE = WHERE.concat(popfilter);
        }

        // fornitore abituale 2
        if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_fornabit_2 >= '" + sqlEscape(txt_vett.get("fornabit_2_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_2_iniz")) {
                ret_filters += tmp_where;
            }
        }
        if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_fornabit_2 <= '" + sqlEscape(txt_vett.get("fornabit_2_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("fornabit_2_fine")) {
                ret_filters += tmp_where;
            }
        }
        // popupfilter
        popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2",
                Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE = WHERE.concat(popfilter);
        }

        // sconto prodotto
        if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_sconto >= '" + sqlEscape(txt_vett.get("sconto_pro_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("sconto_pro_iniz")) {
                ret_filters += tmp_where;
            }
        }
        if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_sconto <= '" + sqlEscape(txt_vett.get("sconto_pro_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("sconto_pro_fine")) {
                ret_filters += tmp_where;
            }
        }
        // popupfilter
        popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE = WHERE.concat(popfilter);
        }

        // provvigioni prodotto
        if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_tabprovv >= '" + sqlEscape(txt_vett.get("provv_pro_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("provv_pro_iniz")) {
                ret_filters += tmp_where;
            }
        }
        if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_tabprovv <= '" + sqlEscape(txt_vett.get("provv_pro_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("provv_pro_fine")) {
                ret_filters += tmp_where;
            }
        }
        // popupfilter
        popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE = WHERE.concat(popfilter);
        }

        // codice iva prodotto
        if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_iva >= '" + sqlEscape(txt_vett.get("codiva_pro_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codiva_pro_iniz")) {
                ret_filters += tmp_where;
            }
        }
        if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
            tmp_where = " @AND anapro_iva <= '" + sqlEscape(txt_vett.get("codiva_pro_fine").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("codiva_pro_fine")) {
                ret_filters += tmp_where;
            }
        }
        // popupfilter
        popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE = WHERE.concat(popfilter);
        }

        // marca prodotto
        if (txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
            // Brand and model are exact matches with =, since each has a single field and no upper
            // bound.
            tmp_where = " @AND anapro_marca = '" + sqlEscape(txt_vett.get("marca_pro_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("marca_pro_iniz")) {
                ret_filters += tmp_where;
            }
        }
        // popupfilter
        popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE = WHERE.concat(popfilter);
        }

        // modello prodotto
        if (txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
            tmp_where = " @AND anapro_modello = '" + sqlEscape(txt_vett.get("modello_pro_iniz").getText()) + "'";
            WHERE += tmp_where;
            if (sel_filters != null && sel_filters.contains("modello_pro_iniz")) {
                ret_filters += tmp_where;
            }
        }
        // popupfilter
        popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello",
                Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) {
            WHERE = WHERE.concat(popfilter);
        }

        // ricerca avanzata
        if (ricavanz != null && !ricavanz.getWhere().isEmpty()) {
            // The advanced-search text from the third tab is appended as it comes, after all the
            // field filters.
            WHERE = WHERE.concat(ricavanz.getWhere());
        }
        
        // chiavi fisse
        if (gl.fixkeys != null) {
            // gl.fixkeys maps a column name to a list of string arrays read at PAR_OPER and
            // PAR_VALUE; each array adds one condition, so key anapro_gruppo with operator = and
            // value G1 adds " @AND anapro_gruppo = 'G1'". These conditions reach WHERE only.
            for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
                @SuppressWarnings("unchecked")
                ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
                // A column may carry several arrays, all joined with AND, so two entries on one
                // column can form a range.
                for (int x=0; x < tmp_vett.size(); x++) {
                    WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'" );
                }
            }
        }
        
        // replaceFirst then replaceAll: " @AND a @AND b" becomes " WHERE a AND b". With no filter
        // at all WHERE stays empty and the query gets no WHERE clause.
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        
        // Same conversion for the returned subset, so it is a complete clause of its own,
        // independent of WHERE.
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");

        return ret_filters;

    }

    /**
     * Handles every toolbar button of the form. The external-program button opens, as a dialog,
     * the program tied to the field that has focus and then asks for focus back on that field;
     * every other button goes to the toolbar's own esegui with this program's connection and name.
     */
    private class TBListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {

            // Lower and upper fields of the same table launch the same program name; a focused
            // field missing from this chain launches nothing but still gets focus requested back.
            if (event.getSource() == baseform.getToolBar().btntb_progext) {
                if (getCompFocus() == txt_vett.get("codepro_iniz")) {
                    MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codepro_fine")) {
                    MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("listinven_code")) {
                    MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_1_iniz")) {
                    MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_1_fine")) {
                    MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_2_iniz")) {
                    MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_2_fine")) {
                    MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_3_iniz")) {
                    MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("catpro_3_fine")) {
                    MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) {
                    MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_1_fine")) {
                    MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) {
                    MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("fornabit_2_fine")) {
                    MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("sconto_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("provv_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("provv_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("codiva_pro_fine")) {
                    MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("marca_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2480", "", Gest_Lancio.VISMODE_DLG);
                } else if (getCompFocus() == txt_vett.get("modello_pro_iniz")) {
                    MyClassLoader.execPrg(context, "ges2490", "", Gest_Lancio.VISMODE_DLG);
                }
                getCompFocus().requestFocusInWindow();
            } else {
                baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
            }

        }
    }

    /**
     * Attaches all listeners, so it must run after initialize has created the components. Every
     * key used here must exist in its map, otherwise get returns null and the call fails.
     */
    @Override
    public void settaeventi() {

        // eventi FOCUS
        baseform.setDatiFocus(focusListener);

        // eventi Change Tab
        if (baseform.tabbedpane != null) {
            baseform.tabbedpane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
                        baseform.tabbedpane.getSelectedIndex();
                    }
                }
            });
        }

        // eventi COMBOBOX
        cmb_vett.get("typecodepro").addActionListener(new ActionListener() {
            // Recomputes enabled states as soon as the code type changes, so choosing internal
            // codes immediately resets and disables the check-digit combo.
            public void actionPerformed(ActionEvent event) {
                settaStato();
            }
        });

        // eventi MYCAMPI
        Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("listinven_code"),
                txt_vett.get("listinven_code"), null, 0, lbl_listinven_code_des);
        // Range lookups receive the opposite bound's field and 0 for a lower-bound field or 1 for
        // an upper-bound one, plus the description label to fill.
        Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"),
                txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0,
                lbl_codepro_iniz_des);
        Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"),
                txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1,
                lbl_codepro_fine_des);
        // Description bounds have no table helper, so this opens the product list directly,
        // limited to descriptions up to the upper bound when one is set and sorted by description,
        // then writes the chosen description into the field.
        btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {

                txt_vett.get("descpro_iniz").requestFocusInWindow();

                ListParams lp = new ListParams("anapro");

                // Escaped like the filter values because the text goes into a quoted SQL literal
                // in the list's WHERE.
                if (txt_vett.get("descpro_fine").isVisible()
                        && !txt_vett.get("descpro_fine").getText().isEmpty()) {
                    lp.WHERE = " @AND anapro_descript <= '"
                            + sqlEscape(txt_vett.get("descpro_fine").getText()) + "'";
                }

                lp.LISTNAME = "descpro_iniz";
                lp.ORDERBY = " ORDER BY anapro_descript";

                HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
                // An empty map leaves the field's text unchanged.
                if (valoresel.size() != 0) {
                    txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
                }
            }
        });
        // Mirror of the lower-bound button: the list starts from the lower description when one is
        // set.
        btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {

                txt_vett.get("descpro_fine").requestFocusInWindow();

                ListParams lp = new ListParams("anapro");

                if (txt_vett.get("descpro_iniz").isVisible()
                        && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
                    lp.WHERE = " @AND anapro_descript >= '"
                            + sqlEscape(txt_vett.get("descpro_iniz").getText()) + "'";
                }

                lp.LISTNAME = "descpro_fine";
                lp.ORDERBY = " ORDER BY anapro_descript";

                HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
                if (valoresel.size() != 0) {
                    txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
                }
            }
        });
        // The same lower and upper pairing is repeated for each category level, group, VAT and
        // suppliers, with 0 or 1 following the iniz or fine position.
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"),
                txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0,
                lbl_catpro_1_iniz_des);
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"),
                txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1,
                lbl_catpro_1_fine_des);
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"),
                txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0,
                lbl_catpro_2_iniz_des);
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"),
                txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1,
                lbl_catpro_2_fine_des);
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"),
                txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0,
                lbl_catpro_3_iniz_des);
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"),
                txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1,
                lbl_catpro_3_fine_des);
        Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"),
                txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0,
                lbl_gruppo_pro_iniz_des);
        Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"),
                txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1,
                lbl_gruppo_pro_fine_des);
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR,
                txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0,
                lbl_fornabit_1_iniz_des);
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR,
                txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1,
                lbl_fornabit_1_fine_des);
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR,
                txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0,
                lbl_fornabit_2_iniz_des);
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR,
                txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1,
                lbl_fornabit_2_fine_des);
        // Discount and commission tables use a helper with the code column name and no paired
        // field, so their lower and upper fields are looked up independently.
        Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null,
                "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"),
                lbl_sconto_pro_iniz_des);
        Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null,
                "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"),
                lbl_sconto_pro_fine_des);
        // Commission fields follow the discount pattern, with tabprovv_codepro as the code column.
        Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null,
                "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"),
                lbl_provv_pro_iniz_des);
        Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null,
                "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"),
                lbl_provv_pro_fine_des);
        Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"),
                txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0,
                lbl_codiva_pro_iniz_des);
        Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"),
                txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1,
                lbl_codiva_pro_fine_des);
        // Brand and model have a single field, so the paired field is null.
        Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"),
                txt_vett.get("marca_pro_iniz"), null, 0, lbl_marca_pro_iniz_des);
        Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"),
                txt_vett.get("modello_pro_iniz"), null, 0, lbl_modello_pro_iniz_des);

        // eventi BUTTON LISTA
        Globs.gest_event((MyTextField) txt_vett.get("listinven_code"), (MyButton) btn_vett.get("listinven_code"),
                baseform.getToolBar().btntb_progext);
        // Each call links a text field with its list button and the toolbar's external-program
        // button; the set of fields matches TBListener's chain, and the description fields are not
        // linked.
        Globs.gest_event((MyTextField) txt_vett.get("codepro_iniz"), (MyButton) btn_vett.get("codepro_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("codepro_fine"), (MyButton) btn_vett.get("codepro_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("catpro_1_iniz"), (MyButton) btn_vett.get("catpro_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("catpro_1_fine"), (MyButton) btn_vett.get("catpro_1_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("catpro_2_iniz"), (MyButton) btn_vett.get("catpro_2_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("catpro_2_fine"), (MyButton) btn_vett.get("catpro_2_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("catpro_3_iniz"), (MyButton) btn_vett.get("catpro_3_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("catpro_3_fine"), (MyButton) btn_vett.get("catpro_3_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("gruppo_pro_iniz"), (MyButton) btn_vett.get("gruppo_pro_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("gruppo_pro_fine"), (MyButton) btn_vett.get("gruppo_pro_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("fornabit_1_iniz"), (MyButton) btn_vett.get("fornabit_1_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("fornabit_1_fine"), (MyButton) btn_vett.get("fornabit_1_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("fornabit_2_iniz"), (MyButton) btn_vett.get("fornabit_2_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("fornabit_2_fine"), (MyButton) btn_vett.get("fornabit_2_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("sconto_pro_iniz"), (MyButton) btn_vett.get("sconto_pro_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("sconto_pro_fine"), (MyButton) btn_vett.get("sconto_pro_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("provv_pro_iniz"), (MyButton) btn_vett.get("provv_pro_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("provv_pro_fine"), (MyButton) btn_vett.get("provv_pro_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("codiva_pro_iniz"), (MyButton) btn_vett.get("codiva_pro_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("codiva_pro_fine"), (MyButton) btn_vett.get("codiva_pro_fine"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("marca_pro_iniz"), (MyButton) btn_vett.get("marca_pro_iniz"),
                baseform.getToolBar().btntb_progext);
        Globs.gest_event((MyTextField) txt_vett.get("modello_pro_iniz"), (MyButton) btn_vett.get("modello_pro_iniz"),
                baseform.getToolBar().btntb_progext);

    }

    /**
     * Only focus loss matters: the component that lost focus goes to settaText, which refreshes
     * its label if its text changed.
     */
    class MyFocusListener implements FocusListener {

        public void focusGained(FocusEvent event) {
        }

        public void focusLost(FocusEvent event) {
            // settaText ignores components that are not among its fields, so focus moving off a
            // combo or button causes no lookup.
            settaText(event.getComponent());
        }

    }

    /**
     * Prepares Print_Export for the chosen destination and starts the background task, returning
     * true as soon as the task is scheduled; the outcome reaches the user through export.end_doc
     * in done(). A false return means checkDati or an export setup step refused and nothing was
     * started.
     */
    @Override
    public Boolean stampa(String destin) {

        // controllo congruita dati
        if (!checkDati()) {
            return false;
        }

        // Inizializza Export
        export = new Print_Export(null, context, gl);

        // settaggi export
        if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
            // settaGenerali gets the layout code chosen on the toolbar and the application code; a
            // false result ends the print before any query.
            return false;
        }

        // settaggi per stampa corrente
        if (!export.settaFile()) {
            // A false result from settaFile also aborts before the progress bar is touched.
            return false;
        }
        // Set before the worker starts, so the flag stays fixed for the whole run.
        export.print_posyabs_endpage = false;

        // The bar starts as a 0 to 100 range with the last flag true, and is initialised again
        // from 0 to the row count once the data are known.
        baseform.progress.init(0, 100, 0, true); // Setta progress x il crono

        // Runs the query and the row loop off the event thread. Its CC_ fields hold the current
        // product's values and are read by setta_dati, so each row must set them before
        // setta_dati(coordi_cc) runs.
        class MyTask extends SwingWorker<Object, Object> {

            /**
             * Kept as a field so the cancel handler, running on the event thread, can call
             * cancel() on it while the query runs, and so done() can close it.
             */
            private Statement st = null;
            private String query = "";
            /**
             * Starts as RET_OK; the cancel handler sets RET_CANCEL, and it is returned only when
             * the loop ends without an earlier return.
             */
            private String ret = Globs.RET_OK;

            // Variabili per dati dinamici
            private String coordi_code = baseform.getToolBar().coordi_code;
            /**
             * coordi_code and coordi_appl are captured when stampa creates the task, so the layout
             * stays the same for the whole run.
             */
            private String coordi_appl = gl.applic;
            private String CC_PREZBENZI = Globs.DEF_STRING;
            private String CC_CODEPRO = Globs.DEF_STRING;
            private String CC_DESCPRO = Globs.DEF_STRING;
            /**
             * The price values are reset to DEF_DOUBLE again for each row before the price step,
             * so a product missing from the list prints the default rather than the previous
             * product's price.
             */
            private Double CC_PRELISTIN = Globs.DEF_DOUBLE;
            private Double CC_PRENETTO = Globs.DEF_DOUBLE;
            private Double CC_PRELORDO = Globs.DEF_DOUBLE;
            private Double CC_PREIVA = Globs.DEF_DOUBLE;

            @Override
            protected String doInBackground() {

                try {

                    // Rebuilds WHERE from the current fields; the returned subset is not needed
                    // for printing.
                    setta_filtri(null);

                    // "*" selects every column, so the loop and the CSV or HTML export can read
                    // any anapro column by name or position.
                    ArrayList<String> fixcols = new ArrayList<String>();
                    fixcols.add("*");
                    String join_agg = "";
                    String groupby = "";
                    String orderby = getOrderByCol();
                    // The query combines the layout's table from coordi_gg with WHERE and the sort
                    // order; the loop later reads a totcount column from its first row.
                    query = Coordi.getQuery(null,
                            coordi_code,
                            gl.applic,
                            export.coordi_gg.getString("coordi_tablegen"),
                            fixcols,
                            null,
                            WHERE,
                            groupby,
                            orderby);

                    System.out.println(query);

                    setMessage(1, "Esecuzione Query...");

                    // Forward-only, with 100 as the fetch-size hint to the driver; the loop only
                    // ever moves forward with next().
                    st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                    st.setFetchSize(100);

                    // Removes handlers left by earlier prints so the cancel button runs only this
                    // task's handler.
                    for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
                        baseform.progress.btn_annulla.removeActionListener(act);
                    }

                    // Cancel handler: after confirmation it detaches itself, marks the progress as
                    // cancelled and cancels the running statement; the worker notices through
                    // isCancel at its next check.
                    baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {

                            // Dialog di conferma
                            if (baseform.progress.isCancel()) {
                                // A click after cancellation has already begun does nothing.
                                return;
                            }
                            Object[] opt = { "    Si    ", "    No    " };
                            int retmsg = Globs.optbox(context,
                                    "Attenzione",
                                    "Confermi l'annullamento dell'operazione?",
                                    JOptionPane.WARNING_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null,
                                    opt,
                                    opt[1]);
                            // Any answer but the first option ("Si") keeps the print running; in
                            // JOptionPane OK_OPTION and YES_OPTION share the value 0.
                            if (retmsg != JOptionPane.OK_OPTION) {
                                return;
                            }

                            // The handler removes itself before cancelling, so later clicks in the
                            // same run cannot ask for confirmation again.
                            baseform.progress.btn_annulla.removeActionListener(this);
                            baseform.progress.setCancel(true);

                            try {
                                // cancel() asks the driver to abort executeQuery in the query
                                // thread; ret becomes RET_CANCEL only if the call does not throw.
                                st.cancel();
                                ret = Globs.RET_CANCEL;
                            } catch (SQLException ex) {
                                Globs.gest_errore(null, ex, true, false);
                            }

                        }
                    });

                    // Thread get_rs_dati per test con cancel progress
                    Thread t = new Thread(new Runnable() {
                        // The query runs in its own thread and the worker waits on join, while the
                        // statement field lets the event-thread handler cancel it. An SQLException
                        // is reported here and leaves no new result in rs_dati.
                        public void run() {
                            try {
                                export.rs_dati = st.executeQuery(query);
                            } catch (SQLException e) {
                                Globs.gest_errore(context, e, true, true);
                            }
                        }
                    });
                    t.start();
                    // join blocks the worker until the query ends; if the worker is interrupted
                    // meanwhile, the InterruptedException catch below returns RET_CANCEL.
                    t.join();

                    // controllo annullamento
                    if (baseform.progress.isCancel()) {
                        // Checked before rs_dati, so a cancelled query ends as RET_CANCEL rather
                        // than as no data.
                        return Globs.RET_CANCEL;
                    }

                    // Null means executeQuery did not produce a result; no first row means the
                    // filters matched nothing; both return RET_NODATA. After a successful next()
                    // the cursor is on the first row, which the loop relies on.
                    if (export.rs_dati == null) {
                        return Globs.RET_NODATA;
                    } else if (!export.rs_dati.next()) {
                        return Globs.RET_NODATA;
                    }

                    // Recupera Coordinate
                    Coordi.findrecord(null,
                            coordi_code,
                            gl.applic,
                            2,
                            false,
                            1,
                            8);
                    // The layout sections are loaded for the same code and application, differing
                    // only in the argument after gl.applic. coordi_cc is written for each row,
                    // coordi_cr and coordi_cf after the loop, and coordi_ff for the fixed parts;
                    // any may be null.
                    ResultSet coordi_cc = Coordi.findrecord(null,
                            coordi_code,
                            gl.applic,
                            3,
                            false,
                            1,
                            8);
                    ResultSet coordi_cr = Coordi.findrecord(null,
                            coordi_code,
                            gl.applic,
                            4,
                            false,
                            1,
                            8);
                    ResultSet coordi_cf = Coordi.findrecord(null,
                            coordi_code,
                            gl.applic,
                            5,
                            false,
                            1,
                            8);
                    // coordi_ff feeds the values written by scrivi_fissi, once here and once more
                    // at the end with lastpage set.
                    ResultSet coordi_ff = Coordi.findrecord(null,
                            coordi_code,
                            gl.applic,
                            1,
                            false,
                            1,
                            8);

                    // Setta dati fissi
                    setta_dati(coordi_ff);

                    // Stampa Fissi
                    export.scrivi_fissi();

                    // Setta Progressbar
                    export.tot_row = export.rs_dati.getInt("totcount");
                    // tot_row comes from the totcount column of the first row, and the bar's range
                    // is reset to it with the last flag false.
                    baseform.progress.init(0, export.tot_row, 0, false);

                    Calendar now = Calendar.getInstance();

                    ResultSetMetaData rsmd = export.rs_dati.getMetaData();

                    boolean check_write = false;

                    // The current date in database format is computed once and used for every
                    // product's price lookup.
                    String str_currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);

                    // Cicla per ogni record
                    while (!export.rs_dati.isAfterLast()) {

                        // Checked once per row, so a cancel during the loop stops within one
                        // record.
                        if (baseform.progress.isCancel()) {
                            return Globs.RET_CANCEL;
                        }

                        // progress
                        export.cur_row++;
                        baseform.progress.setval(export.cur_row);
                        // Shows cur_row*100/tot_row; for example record 4 of 8 gives 50 %.
                        setMessage(2, (export.cur_row * 100 / export.tot_row) + " %");
                        setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

                        // Dati comuni al listino
                        CC_CODEPRO = Globs.DEF_STRING;
                        // Reset per row so one product's code is never checked in place of the
                        // next one's.
                        String ctrlbarcode = Globs.DEF_STRING;
                        // Index 0 takes anapro_code and leaves ctrlbarcode empty. Index 1 starts
                        // from the supplier reference and lets a non-empty barcode override it.
                        // Index 2 does the same and falls back to anapro_code when both are empty.
                        // ctrlbarcode follows the reference or barcode chosen.
                        if (cmb_vett.get("typecodepro").getSelectedIndex() == 0) {
                            CC_CODEPRO = export.rs_dati.getString("anapro_code");
                        } else if (cmb_vett.get("typecodepro").getSelectedIndex() == 1) {
                            if (!export.rs_dati.getString("anapro_riforn").isEmpty()) {
                                CC_CODEPRO = export.rs_dati.getString("anapro_riforn");
                                ctrlbarcode = export.rs_dati.getString("anapro_riforn");
                            }
                            // The barcode record of the internal code wins over the supplier
                            // reference when both exist; a null result or empty barcode keeps what
                            // the reference gave.
                            ResultSet barcode = Barcode.findrecord(conn, export.rs_dati.getString("anapro_code"), null);
                            if (barcode != null && !barcode.getString("barcode_barcode").isEmpty()) {
                                CC_CODEPRO = barcode.getString("barcode_barcode");
                                ctrlbarcode = barcode.getString("barcode_barcode");
                            }
                        } else if (cmb_vett.get("typecodepro").getSelectedIndex() == 2) {
                            if (!export.rs_dati.getString("anapro_riforn").isEmpty()) {
                                CC_CODEPRO = export.rs_dati.getString("anapro_riforn");
                                ctrlbarcode = export.rs_dati.getString("anapro_riforn");
                            }
                            ResultSet barcode = Barcode.findrecord(conn, export.rs_dati.getString("anapro_code"), null);
                            if (barcode != null && !barcode.getString("barcode_barcode").isEmpty()) {
                                CC_CODEPRO = barcode.getString("barcode_barcode");
                                ctrlbarcode = barcode.getString("barcode_barcode");
                            }
                            // Only this option guarantees a code, so index 2 never reaches the
                            // skip below for lack of one.
                            if (CC_CODEPRO.isEmpty()) {
                                CC_CODEPRO = export.rs_dati.getString("anapro_code");
                            }
                        }
                        // Every skip must call next() before continue, or the loop would stay on
                        // the same row forever. A product with neither reference nor barcode under
                        // index 1 is left out here.
                        if (CC_CODEPRO.isEmpty()) {
                            export.rs_dati.next();
                            continue;
                        }

                        // Controllo barcode
                        if (cmb_vett.get("ctrlcheckdg").getSelectedIndex() > 0) {
                            // With a check requested, a product with nothing to test is skipped
                            // under both options.
                            if (ctrlbarcode.length() == 0) {
                                export.rs_dati.next();
                                continue;
                            }
                            boolean errcheckdigit = false;
                            // Only 8- or 13-character codes can pass; any other length counts as a
                            // check-digit error without calling the checker, so a 12-character
                            // code is an error.
                            if (ctrlbarcode.length() != 8 && ctrlbarcode.length() != 13) {
                                errcheckdigit = true;
                            }
                            if (!errcheckdigit) {
                                // The code passes only when GlobsMag.getEANCheckDigit returns the
                                // same text, ignoring case.
                                String tmp_barcode = GlobsMag.getEANCheckDigit(ctrlbarcode);
                                if (!tmp_barcode.equalsIgnoreCase(ctrlbarcode)) {
                                    errcheckdigit = true;
                                }
                            }
                            // Index 1 keeps only failures and index 2 only passes; each skipped
                            // row advances the cursor first.
                            if (cmb_vett.get("ctrlcheckdg").getSelectedIndex() == 1) {
                                if (!errcheckdigit) {
                                    export.rs_dati.next();
                                    continue;
                                }
                            } else if (cmb_vett.get("ctrlcheckdg").getSelectedIndex() == 2) {
                                if (errcheckdigit) {
                                    export.rs_dati.next();
                                    continue;
                                }
                            }
                        }

                        // Descrizione prodotto
                        CC_DESCPRO = export.rs_dati.getString("anapro_descript");

                        // verifica prezzi
                        CC_PRELISTIN = Globs.DEF_DOUBLE;
                        CC_PRENETTO = Globs.DEF_DOUBLE;
                        CC_PRELORDO = Globs.DEF_DOUBLE;
                        CC_PREIVA = Globs.DEF_DOUBLE;
                        // With the price-list field empty no price is computed and every price
                        // value keeps its default.
                        if (!txt_vett.get("listinven_code").getText().isEmpty()) {
                            // listino di vendita
                            MyHashMap listin = DatabaseActions.getMyHashMapFromRS(
                                    Listin.findrecord(conn,
                                            txt_vett.get("listinven_code").getText(),
                                            Integer.valueOf(0),
                                            Globs.DEF_INT,
                                            export.rs_dati.getString("anapro_code")));
                            // The list record for this product is turned into a map; a null map
                            // means no record was found and the prices keep their defaults.
                            if (listin != null) {
                                // Ricerco scaglioni
                                MyHashMap values = Gest_Listin.calcola_prezzo(str_currdate,
                                        (double) 1,
                                        listin,
                                        null,
                                        Globs.DEF_INT,
                                        Globs.DEF_DOUBLE,
                                        null);
                                // calcola_prezzo is asked for a quantity of 1 at today's date;
                                // listin_prezatt is the list price used below and listin_lordiva
                                // selects the VAT formula.
                                if (values != null) {
                                    CC_PRELISTIN = values.getDouble("listin_prezatt");
                                    // A price equal to DEF_DOUBLE counts as no price, leaving net,
                                    // gross and VAT at their defaults.
                                    if (!CC_PRELISTIN.equals(Globs.DEF_DOUBLE)) {

                                        // Calcola prezzi
                                        ResultSet tabiva = Tabiva.findrecord(conn,
                                                export.rs_dati.getString("anapro_iva"));
                                        // Without a VAT record net, gross and VAT keep their
                                        // defaults, and the typeprezz step below then replaces the
                                        // list price with that default.
                                        if (tabiva != null) {
                                            // When the price includes VAT: VAT = price × rate /
                                            // (100 + rate), so 122.00 at 22% gives VAT 22.00, net
                                            // 100.00, gross 122.00. Otherwise VAT = price × rate /
                                            // 100, so 100.00 at 22% gives VAT 22.00, net 100.00,
                                            // gross 122.00.
                                            if (values.getBoolean("listin_lordiva")) {
                                                // Prezzo inclusivo di iva
                                                CC_PREIVA = (CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq"))
                                                        / (100 + tabiva.getDouble("tabiva_percaliq"));
                                                CC_PRENETTO = CC_PRELISTIN - CC_PREIVA;
                                                CC_PRELORDO = CC_PRELISTIN;
                                            } else {
                                                // Prezzo al netto di iva
                                                CC_PREIVA = (CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq")) / 100;
                                                CC_PRENETTO = CC_PRELISTIN;
                                                CC_PRELORDO = CC_PRELISTIN + CC_PREIVA;
                                            }

                                            // Each value is rounded to Main.gv.decconto decimals
                                            // on its own after the split, so net plus VAT can
                                            // differ from gross by one unit in the last decimal.
                                            CC_PREIVA = Globs.DoubleRound(CC_PREIVA, Main.gv.decconto);
                                            CC_PRENETTO = Globs.DoubleRound(CC_PRENETTO, Main.gv.decconto);
                                            CC_PRELORDO = Globs.DoubleRound(CC_PRELORDO, Main.gv.decconto);
                                        }

                                        // The printed list price becomes gross or net according to
                                        // typeprezz, replacing the raw list price for this row.
                                        if (cmb_vett.get("typeprezz").getSelectedIndex() == 0) {
                                            // Prezzi a lordo IVA
                                            CC_PRELISTIN = CC_PRELORDO;
                                        } else if (cmb_vett.get("typeprezz").getSelectedIndex() == 1) {
                                            // Prezzi a netto Iva
                                            CC_PRELISTIN = CC_PRENETTO;
                                        }

                                    }
                                }
                            }
                        }

                        check_write = true;

                        // Se sono stato richiamato dal csv/html
                        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {

                            // se primo ciclo e seleziona colonne
                            if (export.cur_row == 1 && export.expcolcsv) {
                                // CSV header: written on the first record read, and only when the
                                // export asks for column names. Columns 1 to count−1 are written
                                // with a separator between them; with 5 columns that is 4 names
                                // and 3 separators.
                                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                    if (rsmd.getColumnName(x) != null) {
                                        export.linetext.write(rsmd.getColumnName(x));
                                    }
                                    if (x != rsmd.getColumnCount() - 1) {
                                        export.linetext.write(export.sepcarcsv);
                                    }
                                }
                                export.linetext.newLine();
                                export.linetext.flush();
                            }

                            // Esporta le colonne con separatore
                            for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                // Data rows use the same column range; a null value writes nothing
                                // but keeps its separator, so columns stay aligned.
                                if (export.rs_dati.getString(x) != null) {
                                    export.linetext.write(export.rs_dati.getString(x));
                                }
                                if (x != rsmd.getColumnCount() - 1) {
                                    export.linetext.write(export.sepcarcsv);
                                }
                            }
                            export.linetext.newLine();
                            // Each row is flushed at once, so a cancelled run keeps the rows
                            // already written.
                            export.linetext.flush();

                        } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {

                            // se primo ciclo, scrivi intestazioni colonne
                            if (export.cur_row == 1) {
                                // HTML export writes a header row of column names when the first
                                // record is read; null names and values become empty cells. CSV
                                // and HTML output copy only query columns, not the code and prices
                                // computed above.
                                export.linehtml.append("<tr>\n");
                                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                    if (rsmd.getColumnName(x) != null) {
                                        export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
                                    } else {
                                        export.linehtml.append("<td></td>\n");
                                    }
                                }
                                export.linehtml.append("</tr>\n");
                                export.linehtml.flush();
                            }

                            // Esporta le colonne con separatore
                            export.linehtml.append("<tr>\n");
                            for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                if (export.rs_dati.getString(x) != null) {
                                    export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
                                } else {
                                    export.linehtml.append("<td></td>\n");
                                }
                            }
                            export.linehtml.append("</tr>\n");
                            export.linehtml.flush();

                        } else {

                            // Scrivi Ciclici
                            if (coordi_cc != null) {
                                // Setta dati ciclo
                                setta_dati(coordi_cc);
                                // Scrivi Ciclo
                                export.scrivi_ciclici(coordi_cc);
                            }

                        }

                        // Reached by every kept row whatever the export type; the skip paths call
                        // next() themselves.
                        export.rs_dati.next(); // prossima registrazione

                    }

                    // Stampa footer riga ciclic
                    if (coordi_cr != null) {
                        // Setta dati ciclo
                        setta_dati(coordi_cr);
                        // Scrivi Ciclo Padre
                        export.scrivi_ciclici(coordi_cr);
                    }
                    // After the rows, coordi_cr is filled and written first and then coordi_cf,
                    // each only when its result is not null, before the final fixed parts.
                    if (coordi_cf != null) {
                        // Setta dati ciclo
                        setta_dati(coordi_cf);
                        // Scrivi Ciclo Padre
                        export.scrivi_ciclici(coordi_cf);
                    }

                    // Il prossimo verra' l'ultima pagina
                    export.lastpage = true;

                    // scrivi fissi ultima pagina
                    export.scrivi_fissi();

                } catch (SQLException ex) {
                    // SQL and IO errors are shown and returned as RET_ERROR, which done() passes
                    // to end_doc.
                    Globs.gest_errore(context, ex, true, true);
                    return Globs.RET_ERROR;
                } catch (IOException ex) {
                    Globs.gest_errore(context, ex, true, true);
                    return Globs.RET_ERROR;
                } catch (InterruptedException ex) {
                    // An interrupted join counts as a cancellation.
                    Globs.gest_errore(context, ex, true, false); // SE CANCEL
                    return Globs.RET_CANCEL;
                }

                // Reaching here means the loop finished; the result is RET_OK unless the cancel
                // handler changed ret meanwhile.
                return ret;
            }

            /**
             * Runs on the event thread after doInBackground ends: it stops the progress display,
             * closes the result set and statement, and passes the worker's return code to end_doc.
             * get() rethrows a failure inside doInBackground as ExecutionException, which is
             * mapped to RET_ERROR.
             */
            @Override
            protected void done() {

                baseform.progress.finish();

                try {

                    // Closing happens before end_doc; a failure while closing is passed to end_doc
                    // as RET_CANCEL.
                    if (export.rs_dati != null) {
                        export.rs_dati.close();
                    }

                    if (st != null) {
                        st.close();
                    }

                    // get() does not wait here because done() runs only after the task has
                    // finished.
                    export.end_doc((String) get());

                } catch (ExecutionException ex) {
                    // Cancellation and interruption are mapped to RET_CANCEL, a failure in the
                    // task to RET_ERROR.
                    export.end_doc(Globs.RET_ERROR);
                    Globs.gest_errore(context, ex, true, false);
                } catch (CancellationException ex) { // SE CANCEL
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, ex, true, false);
                } catch (InterruptedException ex) { // SE CANCEL
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, ex, true, false);
                } catch (SQLException ex) {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, ex, true, false);
                }

            }

            /*
             * ********************************************************** funzione di set dati
             */
            public void setta_dati(ResultSet rs_coordi) {

                // Called once per layout section; a null section does nothing. Each row of the
                // section with coordi_object 1 or 2 yields a value for coordi_param, stored in
                // vettdf when coordi_type is 1 and in vettdc otherwise; rows with other object
                // values are passed over.
                if (rs_coordi == null) {
                    return;
                }

                try {

                    String param = "";
                    String valore = "";

                    // Scrivi campi fissi
                    rs_coordi.first();
                    // Rewinds with first() before looping, so the same section can be replayed for
                    // every product row.
                    while (!rs_coordi.isAfterLast()) {
                        valore = "";
                        // Object 2 rows take values from this program, object 1 rows from a column
                        // of the current data row.
                        if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
                            param = rs_coordi.getString("coordi_param");

                            // Valori dai filtri sul prg
                            if (rs_coordi.getInt("coordi_object") == 2) {
                                // Program values come from two if chains: filter descriptions from
                                // the form, then per-row values such as the CC_ fields; a name
                                // matched by neither stays empty, as DATAINIZ and DATAFINE always
                                // do.
                                if (param.equalsIgnoreCase("DATAINIZ")) {
                                    valore = "";
                                } else if (param.equalsIgnoreCase("DATAFINE")) {
                                    valore = "";
                                } else if (param.equalsIgnoreCase("LISTINVEN_CODE")) {
                                    // Filter descriptions join code and label, so code L1 with
                                    // label "Listino base" gives "L1 - Listino base".
                                    valore = txt_vett.get("listinven_code").getText() + " - "
                                            + lbl_listinven_code_des.getText();
                                } else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
                                    // When a lower description is set the layout shows description
                                    // text, otherwise the code with its label.
                                    if (txt_vett.get("descpro_iniz").getText().isEmpty()) {
                                        valore = txt_vett.get("codepro_iniz").getText() + " - "
                                                + lbl_codepro_iniz_des.getText();
                                    } else {
                                        valore = txt_vett.get("descpro_iniz").getText();
                                    }
                                } else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
                                    if (txt_vett.get("descpro_iniz").getText().isEmpty()) {
                                        valore = txt_vett.get("codepro_fine").getText() + " - "
                                                + lbl_codepro_fine_des.getText();
                                    } else {
                                        valore = txt_vett.get("descpro_fine").getText();
                                    }
                                } else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
                                    valore = txt_vett.get("gruppo_pro_iniz").getText() + " - "
                                            + lbl_gruppo_pro_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
                                    valore = txt_vett.get("gruppo_pro_fine").getText() + " - "
                                            + lbl_gruppo_pro_fine_des.getText();
                                }
                                // A separate chain, tested after the first; RIGACORPOPROG prints
                                // the running record number and the CC_ names print the current
                                // row's code and prices via String.valueOf.
                                if (param.equalsIgnoreCase("FF_TYPECODEPRO")) {
                                    valore = cmb_vett.get("typecodepro").getSelectedItem().toString();
                                } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                                    valore = String.valueOf(export.cur_row);
                                } else if (param.equalsIgnoreCase("CC_PRELISTIN")) {
                                    valore = String.valueOf(CC_PRELISTIN);
                                } else if (param.equalsIgnoreCase("CC_PRENETTO")) {
                                    valore = String.valueOf(CC_PRENETTO);
                                } else if (param.equalsIgnoreCase("CC_PREIVA")) {
                                    valore = String.valueOf(CC_PREIVA);
                                } else if (param.equalsIgnoreCase("CC_PRELORDO")) {
                                    valore = String.valueOf(CC_PRELORDO);
                                } else if (param.equalsIgnoreCase("CC_CODEPRO")) {
                                    valore = CC_CODEPRO;
                                }
                            } else {
                                // The parameter names a column of the current data row;
                                // ConvColumn.convIntValues turns its raw text into the value
                                // printed for that column.
                                valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
                            }

                            // setta array parametri stampa ciclici
                            if (rs_coordi.getInt("coordi_type") == 1) {
                                // Both maps are keyed by parameter name, so a later section row
                                // with the same name overwrites the earlier value.
                                export.vettdf.put(param, valore);
                            } else {
                                export.vettdc.put(param, valore);
                            }
                        }
                        rs_coordi.next(); // prossimo tracciato del ciclo
                    }

                } catch (SQLException ex) {
                    Globs.gest_errore(context, ex, true, false);
                }

            }

            /*
             * ********************************************************** modifica mentre il task
             * e' attivo
             */
            public void setMessage(int mode, String msg) {
                // Modes 0 to 2 write msg into the matching message slot of the progress panel,
                // mode 3 closes it and any other mode is ignored; the worker uses slot 1 for
                // status text and slot 2 for the percentage.
                switch (mode) {
                    case 0:
                        baseform.progress.setmex(0, msg);
                        break;
                    case 1:
                        baseform.progress.setmex(1, msg);
                        break;
                    case 2:
                        baseform.progress.setmex(2, msg);
                        break;
                    case 3:
                        baseform.progress.finish();
                        break;
                }
            }

        } // end myTask

        // final so the anonymous Runnable can use it; execute is posted with invokeLater, so the
        // task starts on the event thread after stampa has returned true.
        final MyTask taskprint = new MyTask();

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                taskprint.execute();
            }
        });

        return true;

    }

    /**
     * Creates the base form with its toolbar listener and three tabs, general filters, product
     * filters and advanced search, and fills the inherited component maps. The keys chosen here
     * are the contract for the whole class: setta_filtri, settaText, settaeventi and TBListener
     * look fields up by exactly these names.
     */
    @Override
    public void initialize() {

        // Form di base
        baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

        /*
         * ********************************************************** CREAZIONE TABS
         */
        baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false,
                false);
        // Tab indexes 0 to 2 also index baseform.panel_tabs, from which each tab's content panel
        // is taken below.
        baseform.creapaneltabs(0, null, "Filtri generali");
        baseform.creapaneltabs(1, null, "Filtri prodotti");
        baseform.creapaneltabs(2, null, "Filtri Personalizzati");

        // PANEL_TAB
        MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
        // Each tab stacks its content vertically, with a 20-pixel rigid area added at the top
        // before the field panels.
        panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

        MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
        panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

        MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
        panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

        // ------------------------------------------------------------
        // PANEL_TAB0
        // -----------------------------------------------------------

        panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));

        // pannelli generali
        MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
        panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

        // codici prodotti
        pnl_vett.put("pnl_prodotti", new MyPanel(panel_dati_tab0, null, "Prodotti"));
        pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));
        // Each field row is a FlowLayout panel stored under the same key as its label, text field
        // and list button, so one name reaches every part of a filter.
        pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2),
                null));
        lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null,
                null));
        // The multi-select button is set up on anapro under the name codepro_lis; setta_filtri
        // reads its picks through getFilterWhere, inside the description test.
        btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null,
                "Selezione multipla", 0));
        btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
        txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
        btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti",
                10));
        // Description labels are kept in fields rather than in lbl_vett, so settaStato's enable
        // loop never touches them.
        lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 60, "", null, null);
        pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2),
                null));
        lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null,
                null));
        btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", 0));
        txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
        btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti",
                10));
        lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 60, "", null, null);
        // The clear button is bound to the lower and upper code fields only; the remaining
        // arguments are null.
        btn_vett.get("codepro_clr").setFilterClear(context,
                txt_vett.get("codepro_iniz"),
                txt_vett.get("codepro_fine"),
                null,
                null,
                null,
                null);
        pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5),
                null));
        lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20,
                "Dalla descrizione prodotto", null, null));
        // The description bounds get list buttons but neither a clear button nor a multi-select
        // popup, unlike the code fields.
        txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
        btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti",
                10));
        pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5),
                null));
        lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto",
                null, null));
        txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
        btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti",
                10));
        pnl_vett.put("obsoleti", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("obsoleti",
                new MyLabel(pnl_vett.get("obsoleti"), 1, 20, "Prodotti obsoleti", 2, null));
        cmb_vett.put("obsoleti", new MyComboBox(pnl_vett.get("obsoleti"), 15, OBSOLETI_ITEMS, false));

        // codici listini
        pnl_vett.put("pnl_listino1", new MyPanel(panel_dati_tab0, null, "Listino per stampa prezzi"));
        pnl_vett.get("pnl_listino1").setLayout(new BoxLayout(pnl_vett.get("pnl_listino1"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("listinven_code",
                new MyPanel(pnl_vett.get("pnl_listino1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("listinven_code", new MyLabel(pnl_vett.get("listinven_code"), 1, 20, "Codice listino", null,
                null));
        txt_vett.put("listinven_code", new MyTextField(pnl_vett.get("listinven_code"), 10, "W010", null));
        btn_vett.put("listinven_code", new MyButton(pnl_vett.get("listinven_code"), 0, 0, null, null, "Lista listini",
                10));
        lbl_listinven_code_des = new MyLabel(pnl_vett.get("listinven_code"), 1, 60, "", null, null);

        // Modalita (lordo/netto iva)
        pnl_vett.put("typeprezz", new MyPanel(pnl_vett.get("pnl_listino1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("typeprezz", new MyLabel(pnl_vett.get("typeprezz"), 1, 20, "Modalit\u00e0 stampa prezzi", null,
                null));
        // typeprezz only affects output when a price-list code is entered, since no price is
        // computed without one.
        cmb_vett.put("typeprezz", new MyComboBox(pnl_vett.get("typeprezz"), 25, TYPEPREZZ_ITEMS, false));

        pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
        pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("typecodepro",
                new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("typecodepro", new MyLabel(pnl_vett.get("typecodepro"), 1, 20, "Codice articolo da stampare",
                null, null));
        // The code-type and check-digit combos share one row; settaStato ties the second to the
        // first.
        cmb_vett.put("typecodepro", new MyComboBox(pnl_vett.get("typecodepro"), 30, TYPECODEPRO_ITEMS, false));
        lbl_vett.put("ctrlcheckdg", new MyLabel(pnl_vett.get("typecodepro"), 1, 20, "Controllo Check-Digit",
                4, null));
        cmb_vett.put("ctrlcheckdg", new MyComboBox(pnl_vett.get("typecodepro"), 30, CTRLCHECKDG_ITEMS, false));

        // ordinamento stampa
        pnl_vett.put("printorder",
                new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("printorder",
                new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", 2, null));
        cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

        // pannelli secondari
        pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
        // pnl_parametri_2 gets a horizontal layout and receives no components here.
        pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

        // ------------------------------------------------------------
        // PANEL_TAB1
        // -----------------------------------------------------------

        panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));

        // pannelli generali
        MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
        panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

        // filtriprod holds the product filter rows, each a horizontal panel with two bordered
        // groups side by side: categories 1 and 2, category 3 and group, the two suppliers,
        // discounts and commissions, VAT and brand with model.
        pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

        // pannelli categorie
        pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));

        // pannello categoria 1
        pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1"));
        pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("catpro_1_iniz",
                new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria",
                null, null));
        btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null,
                "Selezione multipla", 0));
        // Each category level has its own multi-select button on catprod, and setta_filtri maps
        // them to anapro_categ_1, _2 and _3.
        btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
        txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
        btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        pnl_vett.put("catpro_1_fine",
                new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("catpro_1_fine",
                new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
        btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("catpro_1_clr").setFilterClear(context,
                txt_vett.get("catpro_1_iniz"),
                txt_vett.get("catpro_1_fine"),
                null,
                null,
                null,
                null);

        // pannello categoria 2
        pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2"));
        pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("catpro_2_iniz",
                new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria",
                null, null));
        btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null,
                "Selezione multipla", 0));
        btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
        txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
        btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        pnl_vett.put("catpro_2_fine",
                new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("catpro_2_fine",
                new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
        btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("catpro_2_clr").setFilterClear(context,
                txt_vett.get("catpro_2_iniz"),
                txt_vett.get("catpro_2_fine"),
                null,
                null,
                null,
                null);

        // pannelli gruppi
        pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));

        // pannello categoria 3
        pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
        pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("catpro_3_iniz",
                new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("catpro_3_iniz",
                new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null,
                "Selezione multipla", 0));
        btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
        txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
        btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        pnl_vett.put("catpro_3_fine",
                new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("catpro_3_fine",
                new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
        btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
        lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("catpro_3_clr").setFilterClear(context,
                txt_vett.get("catpro_3_iniz"),
                txt_vett.get("catpro_3_fine"),
                null,
                null,
                null,
                null);

        // pannello gruppo prodotto
        pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
        pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("gruppo_pro_iniz",
                new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_pro_iniz",
                new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null,
                "Selezione multipla", 0));
        btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
        txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        pnl_vett.put("gruppo_pro_fine",
                new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("gruppo_pro_fine",
                new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
        btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
        lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("gruppo_pro_clr").setFilterClear(context,
                txt_vett.get("gruppo_pro_iniz"),
                txt_vett.get("gruppo_pro_fine"),
                null,
                null,
                null,
                null);

        // fornitori abituali
        pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));

        // pannello fornitore 1
        pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
        pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("fornabit_1_iniz",
                new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("fornabit_1_iniz",
                new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null,
                "Selezione multipla", 0));
        // Supplier multi-select lists are limited to supplier records by appending clifor_codetype
        // = TYPE_FOR with the same @AND placeholder.
        ListParams lp = new ListParams("clifor");
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
        // Only the supplier buttons receive a ListParams here; the other multi-selects pass null.
        btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
        txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "N007", null));
        btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        pnl_vett.put("fornabit_1_fine",
                new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("fornabit_1_fine",
                new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", 0));
        txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "N007", null));
        btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
        lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("fornabit_1_clr").setFilterClear(context,
                txt_vett.get("fornabit_1_iniz"),
                txt_vett.get("fornabit_1_fine"),
                null,
                null,
                null,
                null);

        // pannello fornitore 2
        pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
        pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("fornabit_2_iniz",
                new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("fornabit_2_iniz",
                new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null,
                "Selezione multipla", 0));
        // A new ListParams is built for the second supplier so the two buttons never share one
        // parameter object.
        lp = new ListParams("clifor");
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
        btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
        txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "N007", null));
        btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        pnl_vett.put("fornabit_2_fine",
                new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("fornabit_2_fine",
                new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", 0));
        txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "N007", null));
        btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
        lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("fornabit_2_clr").setFilterClear(context,
                txt_vett.get("fornabit_2_iniz"),
                txt_vett.get("fornabit_2_fine"),
                null,
                null,
                null,
                null);

        // tabelle sconti
        pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));

        // pannello tabella sconti
        pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
        pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("sconto_pro_iniz",
                new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("sconto_pro_iniz",
                new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null,
                "Selezione multipla", 0));
        btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
        txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
        btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        pnl_vett.put("sconto_pro_fine",
                new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("sconto_pro_fine",
                new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", 0));
        txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
        btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
        lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("sconto_pro_clr").setFilterClear(context,
                txt_vett.get("sconto_pro_iniz"),
                txt_vett.get("sconto_pro_fine"),
                null,
                null,
                null,
                null);

        // pannello tabella provvigioni
        pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
        pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("provv_pro_iniz",
                new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("provv_pro_iniz",
                new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null,
                "Selezione multipla", 0));
        btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
        txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
        btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        pnl_vett.put("provv_pro_fine",
                new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("provv_pro_fine",
                new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", 0));
        txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
        btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
        lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("provv_pro_clr").setFilterClear(context,
                txt_vett.get("provv_pro_iniz"),
                txt_vett.get("provv_pro_fine"),
                null,
                null,
                null,
                null);

        // codici iva
        pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
        pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));

        // pannello codici iva
        pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
        pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("codiva_pro_iniz",
                new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("codiva_pro_iniz",
                new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null,
                "Selezione multipla", 0));
        btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
        txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
        btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        pnl_vett.put("codiva_pro_fine",
                new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("codiva_pro_fine",
                new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", 0));
        txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
        btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
        lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
        btn_vett.get("codiva_pro_clr").setFilterClear(context,
                txt_vett.get("codiva_pro_iniz"),
                txt_vett.get("codiva_pro_fine"),
                null,
                null,
                null,
                null);

        // pannello marca/modello
        pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
        pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("marca_pro_iniz",
                new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("marca_pro_iniz",
                new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
        btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null,
                "Selezione multipla", 0));
        btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
        txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
        btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        pnl_vett.put("modello_pro_iniz",
                new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        lbl_vett.put("modello_pro_iniz",
                new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
        btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null,
                "Pulisci i filtri impostati", 0));
        btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png",
                null, "Selezione multipla", 0));
        btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
        txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
        btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
        lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
        // This clear button empties both brand and model, which have no lower and upper pair of
        // their own.
        btn_vett.get("modello_pro_iniz_clr").setFilterClear(context,
                txt_vett.get("marca_pro_iniz"),
                txt_vett.get("modello_pro_iniz"),
                null,
                null,
                null,
                null);

        // ------------------------------------------------------------
        // PANEL_TAB2
        // -----------------------------------------------------------

        panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));

        // pannelli generali
        MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
        panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));

        // ricerca avanzata ancorata
        ricavanz = new RicAvanz(context, gl, gc, "anapro", null);
        // The advanced-search panel is embedded in the third tab; setta_filtri appends its
        // getWhere text and settaPredef clears it.
        panel_dati_tab2.add(ricavanz.getRootPanel());

    }

    /**
     * Closes the program: with the exit button disabled it does nothing; otherwise it disposes the
     * hosting dialog or removes the tab, finalizes the toolbar, disconnects the database and drops
     * references. Afterwards context and baseform are null, so no other method of this instance
     * may be called.
     */
    @Override
    public void finalize() {
        // The exit-button check runs first, so nothing is released while exit is disabled.
        if (!baseform.getToolBar().btntb_exit.isEnabled()) {
            return;
        }
        System.out.println("Uscita " + gl.applic);
        // A program shown in a dialog is disposed; any other host is treated as a tab of
        // Main.tabprog and removed from it.
        if (context.getTopLevelAncestor() instanceof JDialog) {
            ((JDialog) context.getTopLevelAncestor()).dispose();
        } else {
            Main.tabprog.remove(context);
        }
        baseform.getToolBar().finalize();
        // The connection opened in the constructor is released only here, after the toolbar has
        // been finalized.
        Globs.DB.disconnetti(conn, false);
        // Nulling context and baseform makes any later use of them throw instead of acting on a
        // closed form.
        context = null;
        baseform = null;
    }

}
