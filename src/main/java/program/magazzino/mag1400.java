package program.magazzino;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Taggrp;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class mag1400 extends Application {

    /**
     * Aggiorna le descrizioni dei campi all'uscita dal campo
     */
    class MyFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent event) {}

        @Override
        public void focusLost(FocusEvent event) {
            // Every focus loss is routed to settaText with the specific component, so only that
            // field's description is looked up again.
            mag1400.this.settaText(event.getComponent());
        }
    }

    private static final long serialVersionUID = 1L;

    /**
     * Configuration variables
     */
    private String progname = "mag1400";

    /**
     * Connection
     */
    public Connection conn = null;

    /**
     * Listener
     */
    private MyFocusListener focusListener = new MyFocusListener();

    /**
     * Clausole di filtraggio
     */
    private String WHERE = null;
    /**
     * OLD_WHERE starts as an empty string while WHERE starts as null, so the first comparison
     * between them never sees two equal values.
     */
    private String OLD_WHERE = "";

    /**
     * Giacenze ed ordini
     */
    private ArrayList<MyHashMap> vett_inve = null;
    private ArrayList<MyHashMap> vett_oldorders = null;

    /**
     * Gestione
     */
    private boolean verificagiac = false;
    /**
     * These select between print and restore behaviour. They are static, so they are shared by
     * every instance of this form.
     */
    private static int GIACMAG_PRINT = 0;
    private static int GIACMAG_RESTORE = 1;
    private static boolean ESCLMOVNOTAGCOL = false;

    /**
     * Supporto Bottoni
     */
    private MyButton btn_ripristinogiac = null;

    /**
     * Supporto Label Header Dati
     */
    private MyLabel lbl_doccodeiniz_des = null;
    private MyLabel lbl_doccodefine_des = null;
    private MyLabel lbl_codedep_iniz_des = null;
    private MyLabel lbl_codedep_fine_des = null;
    private MyLabel lbl_codepro_iniz_des = null;
    private MyLabel lbl_codepro_fine_des = null;

    /**
     * Riferimenti prezzi
     */
    private MyTableInput tablerifprez = null;
    private MyButton btn_rifprez_up = null;
    private MyButton btn_rifprez_dw = null;

    /**
     * Colonne di filtraggio
     */
    private MyTableInput tableinput = null;
    private MyTableInputModel tableinput_model = null;

    /**
     * Supporto Label Colonne di Filtraggio
     */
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
    private MyLabel lbl_taglia_pro_iniz_des = null;
    private MyLabel lbl_colore_pro_iniz_des = null;
    private MyLabel lbl_marca_pro_iniz_des = null;
    private MyLabel lbl_modello_pro_iniz_des = null;

    /* ----------------------------TABELLA---------------------------- */
    /**
     * Tabella
     */
    private MyTableInput table = null;
    private MyTableModel table_model = null;
    private MyTableInputColumns table_model_col = null;

    /**
     * Supporto Label Contatori
     */
    private MyLabel lbl_countlista = null;

    /**
     * Variables
     */
    private String[] OBSOLETI_ITEMS = {"Non Obsoleti","Solo Obsoleti","Tutti"};
    private String[] TIPOSTAMPA_ITEMS = {"Giacenze Progressive","Giacenze Periodiche","Ripristino Giacenze"};
    private String[] ORDERBY_ITEMS = {"Codice prodotto","Descrizione prodotto"};
    private String[] RAGGR_ITEMS = {"Prodotto","Deposito","Categoria"};
    private String[] SOTTOSCORTA_ITEMS = {"Non specificato", "Tutti i prodotti sottoscorta", "Prodotti con Sottoscorta a zero", "Prodotti con Sottoscorta negativa"};
    private String[] TYPERESTORE_ITEMS = {"Sostituisce le giacenze movimentate","Sostituisce tutte le giacenze filtrate","Aggiorna le giacenze movimentate"};

    /**
     * Form Chiamante
     */
    public Lis_Form baseform = null;

    /**
     * Export
     */
    private Print_Export export = null;

    public void setAllDocs(boolean state) {
        chk_vett.get("allselect").setSelected(state);
        // While "select all" is ticked, the table is disabled and every row is selected. When it
        // is unticked, the selection is cleared and the table can be used again.
        table.setEnabled(!chk_vett.get("allselect").isSelected());
        // On an empty table setRowSelectionInterval(0, -1) would be invalid, so the method stops
        // after updating the checkbox and enabled state.
        if (table.getRowCount() <= 0)
            return;
        if (chk_vett.get("allselect").isSelected())
            table.setRowSelectionInterval(0, table.getRowCount()-1);
        else
            table.clearSelection();
    }

    /**
     * Costruttore
     */
    public mag1400(Gest_Lancio gl, String args) {
        // On a failed connection the constructor returns early, so initialize() never runs and
        // every component field stays null. Code that uses this form must not assume its widgets
        // exist when conn is null.
        conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME,Database.DBUSER_ROOT,Database.DBPASS_ROOT,Database.multiConn);
        if (conn == null) {
            Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }
        //
        this.gl = gl;
        this.gc = new Gest_Color(gl.applic);
        initialize();
        gc.setComponents(this);
        //
        this.verificagiac = Globs.chartobool(Gest_Lancio.getTmpFixValue(gl.confapp, "verificagiac", Gest_Lancio.PAR_VALUE));
        //
        settaeventi();
        // settaPredef runs after initialize and settaeventi, because it writes into text fields
        // and tables those steps create.
        settaPredef();
        //
        if (Globs.AZICONF != null && !Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
            pnl_vett.get("pnl_tagliecolori").setVisible(false);
            chk_vett.get("raggrtaglia").setSelected(false);
            pnl_vett.get("pnl_taglia_pro").setVisible(false);
        }
        //
        GlobsMag.setComboTabdoc(cmb_vett.get("doctype"), 1, 1);
    }

    /**
     * Metodo da richiamare per settare dei valori predefiniti
     * per i campi della form
     */
    @Override
    public void settaPredef() {
        //
        final String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
        // The end date defaults to the current date; the start date above is January 1 of the
        // company's management year. For example, a year of 2023 gives "2023-01-01".
        final String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
        //
        if (txt_vett.get("docdateiniz").isVisible())
            txt_vett.get("docdateiniz").setMyText(docdateiniz);
        if (txt_vett.get("docdatefine").isVisible())
            txt_vett.get("docdatefine").setMyText(docdatefine);
        if (txt_vett.get("dtlastinve").isVisible())
            txt_vett.get("dtlastinve").setMyText(docdateiniz);
        if (txt_vett.get("perdateiniz").isVisible())
            txt_vett.get("perdateiniz").setMyText(docdateiniz);
        if (txt_vett.get("perdatefine").isVisible())
            txt_vett.get("perdatefine").setMyText(docdatefine);
        //
        tablerifprez.getStdModel().init();
        //
        gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
        //
        settacampi(Globs.MODE_NOPRINT,true);
        // These hide after settacampi, so the visibility set by the open-mode logic does not bring
        // the start-of-period field back.
        lbl_vett.get("perdateiniz").setVisible(false);
        txt_vett.get("perdateiniz").setVisible(false);
        //
        tableinput_model.addRows();
    }

    public String getOrderByCol() {
        String col = Globs.DEF_STRING;
        // The indices follow ORDERBY_ITEMS. Any other index, including -1 when nothing is
        // selected, returns DEF_STRING, so callers must handle that value.
        if (cmb_vett.get("printorder").getSelectedIndex() == 0)
            col = "giacen_codepro ASC";
        else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
            col = "anapro_descript ASC";
        return col;
    }

    /**
     * Every label, field, button, combo and checkbox follows baseform.stato_dati, so baseform must
     * be set before this runs.
     */
    @Override
    public void settaStato() {
        // Setta lo stato di abilitazione dei campi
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
        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
            entry.getValue().setEnabled(baseform.stato_dati);
        }
        //
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_rifprez"), baseform.stato_dati);
        //
        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
        // Verifica del Tipo Stampa
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
            // Index 2 is "Ripristino Giacenze" in TIPOSTAMPA_ITEMS; in that mode the second tab is
            // disabled. Reordering TIPOSTAMPA_ITEMS changes which mode this check matches.
            baseform.tabbedpane.setEnabledAt(1, false);
        }
    }

    /**
     * Metodo per la gestione dei focusLost sui fields
     * @param comp: riferimento al componente invocante
     */
    @Override
    public void settaText(Component comp) {

        // With a null component every lookup below runs and refreshes all description labels; with
        // a specific component only that field's lookup runs, and only if its text changed.
        // Because && binds tighter than ||, the condition reads "comp is null, or (comp is this
        // field and its text changed)".
        if (comp == null || comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())
            Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())
            Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())
            Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())
            Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())
            Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())
            Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())
            Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())
            Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);

        // The provvigione lookup passes the same field twice, unlike the discount lookup, which
        // passes null in that position.
        if (comp == null || comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())
            Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())
            Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);

        // Brand, model, size and colour have only a start field. Their lookups use the "all"
        // placeholder labels instead of the start/end ones used for the ranges above.
        if (comp == null || comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())
            Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des, Globs.STR_TUTTE);

        if (comp == null || comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())
            Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des, Globs.STR_TUTTI);

        if (comp == null || comp.equals(txt_vett.get("taglia_pro_iniz")) && txt_vett.get("taglia_pro_iniz").isTextChanged())
            Taggrp.findrecord_obj(conn, txt_vett.get("taglia_pro_iniz"), lbl_taglia_pro_iniz_des, Globs.STR_TUTTI);

        if (comp == null || comp.equals(txt_vett.get("colore_pro_iniz")) && txt_vett.get("colore_pro_iniz").isTextChanged())
            Colgrp.findrecord_obj(conn, txt_vett.get("colore_pro_iniz"), lbl_colore_pro_iniz_des, Globs.STR_TUTTI);

    }

    /**
     * Metodo per la gestione dell'abilitazione dei campi
     * @param openmode: modalità di apertura della form
     * @param settaval: se true setta i valori
     */
    @Override
    public void settacampi(int openmode, boolean settaval) {
        // Verifiche preliminari
        if (this.baseform == null)
            return;
        //
        boolean ret = this.baseform.setOpenMode(openmode, settaval);
        // When the open mode is not applied, the enabled state is still refreshed, but the
        // description lookups are skipped.
        if (ret == false) {
            settaStato();
            return;
        }
        //
        settaStato();
        // Passing null forces every description label to reload from the current field values
        // after the open mode has been applied.
        settaText(null);
    }

    /**
     * Metodo per il controllo della congruenza delle chiavi
     */
    @Override
    public Boolean checkChiavi() {
        // Key congruence is always accepted; this form has no key fields to check.
        return true;
    }

    /**
     * Metodo per il controllo della congruenza generale dei dati
     */
    @Override
    public Boolean checkDati() {

        // General data validation always succeeds here.
        return true;
    }
}
