/*
 * Stock report and restore form: it turns the user's filters on deposits, products, stock values
 * and documents into SQL conditions, fills a product selection list, prints or exports stock rows,
 * or rebuilds stored stock from warehouse movements. initialize puts every component into the
 * shared maps, then settaeventi wires their listeners and settaPredef fills the defaults.
 * setta_filtri writes the shared WHERE field, which both the list model and the print worker read.
 * For periodic or restore runs, calcola_giacenze_mag replays movements through
 * scrivi_giacenza_vett one product at a time and flushes each product with scrivi_giacenza_table.
 */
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
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Listin;
import program.globs.ListParams;
import program.globs.Popup_ConfMulti;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import program.db.aziendali.Coordi;
import program.db.aziendali.Giacen;
import program.globs.ConvColumn;
import javax.swing.JCheckBox;
import program.db.DatabaseActions;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import program.base.GlobsBase;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.vari.Main;

/**
 * The form works through overridden Application hooks (settaText, settacampi, settaStato,
 * settaeventi, stampa). Each hook looks components up by key in lbl_vett, txt_vett, btn_vett,
 * cmb_vett, chk_vett and pnl_vett, so a key renamed in initialize must also be renamed in every
 * lookup below.
 */
public class mag1400 extends Application {

    /**
     * Aggiorna le descrizioni dei campi all'uscita dal campo
     */
    class MyFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent event) {}

        /**
         * When a registered field loses focus, the component goes to settaText. settaText
         * refreshes only that field's description label, and only if its text was edited, so
         * tabbing through untouched fields triggers no lookups.
         */
        @Override
        public void focusLost(FocusEvent event) {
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
     * WHERE text used the last time the selection list was loaded. MyTableModel.init compares it
     * with the freshly built WHERE and skips the reload when they match, so returning to the list
     * tab does not requery unchanged filters.
     */
    private String OLD_WHERE = "";

    /**
     * Giacenze ed ordini
     */
    private ArrayList<MyHashMap> vett_inve = null;
    /**
     * vett_inve holds the earliest inventory movement date for each product, deposit, size and
     * colour found by calcola_giacenze_mag. vett_oldorders holds the keys of earlier orders whose
     * past movements were already read, so each order is queried once per run. Both are reset at
     * the start of every calculation.
     */
    private ArrayList<MyHashMap> vett_oldorders = null;

    /**
     * Gestione
     */
    private boolean verificagiac = false;
    /**
     * Modes for calcola_giacenze_mag. GIACMAG_PRINT recomputes stock into a temporary giacen table
     * on this.conn before a print. GIACMAG_RESTORE drops that temporary table and writes the
     * recomputed values into the stored giacen table.
     */
    private static int GIACMAG_PRINT = 0;

    // flag ripristinogiac
	private static int GIACMAG_RESTORE = 1;
    /**
     * When true, scrivi_giacenza_vett zeroes the current-stock and order flags for movements that
     * have no size or colour although the product has a size or colour group. It is initialised to
     * false here.
     */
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

	// COMPONENTI VARIE

	private MyLabel lbl_codedep_iniz_des = null;
    /**
     * Description labels beside the deposit and product code bounds. settaText fills them from the
     * lookup tables, and setta_dati copies their text into the print parameters CODE1_INIZ_DES,
     * CODE1_FINE_DES, CODE2_INIZ_DES and CODE2_FINE_DES.
     */
    private MyLabel lbl_codedep_fine_des = null;
    private MyLabel lbl_codepro_iniz_des = null;
    private MyLabel lbl_codepro_fine_des = null;

    /**
     * Riferimenti prezzi
     */
    private MyTableInput tablerifprez = null;
    /**
     * Move the selected row of the price-reference table up or down. getValUnit walks that table
     * top to bottom and keeps the first ticked source that gives a value, so row order is the
     * priority order.
     */
    private MyButton btn_rifprez_up = null;
    private MyButton btn_rifprez_dw = null;

    /**
     * Colonne di filtraggio
     */
    private MyTableInput tableinput = null;
    /**
     * Model of the column-choice table, with one row per editable giacen column and a column_sel
     * tick. scrivi_giacenza_vett recomputes, and pulisci_giacenze clears, only the ticked columns.
     */
    private MyTableInputModel tableinput_model = null;

    /**
     * Supporto Label Colonne di Filtraggio
     */
    private MyLabel lbl_catpro_1_iniz_des = null;
    /**
     * Description labels for the product filter bounds. Each one is filled by the matching table's
     * findrecord_obj when its field changes, or all together when settaText receives null.
     */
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
    /**
     * Product list shown on the selection tab. When 'Seleziona Tutti' is off, setta_filtri turns
     * the rows selected here into an OR group of product codes. table_model_col is the column
     * model that MyTableModel installs on this table.
     */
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
    /**
     * Index 0 prints stock as stored. Index 1 recomputes it from movements between dtlastinve and
     * perdatefine; index 2 recomputes it between docdateiniz and docdatefine. settaStato disables
     * the stock-filter tab while index 2 is chosen.
     */
    private String[] TIPOSTAMPA_ITEMS = {"Giacenze Progressive","Giacenze Periodiche","Ripristino Giacenze"};
    /**
     * Positions are read by getOrderByCol: 0 sorts by product code, 1 by product description.
     */
    private String[] ORDERBY_ITEMS = {"Codice prodotto","Descrizione prodotto"};
    /**
     * Positions are read by the printraggr checks in the print worker: 0 groups by product, 1 by
     * deposit, 2 by the three product categories. Each choice also sets the ORDER BY so that the
     * group key changes only at group boundaries.
     */
    private String[] RAGGR_ITEMS = {"Prodotto","Deposito","Categoria"};
    /**
     * Any choice after 0 makes setta_filtri keep only rows whose scortamin is above
     * Globs.DEF_DOUBLE. calcola_righe then keeps rows whose margin is at or below that value for
     * 1, equal to it for 2, and below it for 3.
     */
    private String[] SOTTOSCORTA_ITEMS = {"Non specificato", "Tutti i prodotti sottoscorta", "Prodotti con Sottoscorta a zero", "Prodotti con Sottoscorta negativa"};
  
  /**
   * Positions are read by pulisci_giacenze and scrivi_giacenza_vett. 0 clears the ticked columns
   * of each stored row just before its first movement is applied. 1 clears the ticked columns of
   * every row matching the product filters before replaying. 2 clears nothing and starts each key
   * from its stored values.
   */
  private String[] TYPERESTORE_ITEMS = {"Sostituisce le giacenze movimentate","Sostituisce tutte le giacenze filtrate","Aggiorna le giacenze movimentate"};

    /**
     * Form Chiamante
     */
    public Lis_Form baseform = null;

    /**
     * Export
     */
    private Print_Export export = null;

    /**
     * Ticks or unticks 'Seleziona Tutti' and disables the list while it is ticked, because
     * setta_filtri ignores the row selection in that case. On an empty table it returns before
     * setRowSelectionInterval, since there is no interval to select; otherwise it selects every
     * row or clears the selection.
     */
    public void setAllDocs(boolean state) {
        chk_vett.get("allselect").setSelected(state);
        table.setEnabled(!chk_vett.get("allselect").isSelected());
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
        // All form work uses this connection. If it cannot be opened, an error is shown and the
        // constructor returns before any component is built.
        conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME,Database.DBUSER_ROOT,Database.DBPASS_ROOT,Database.multiConn);
        if (conn == null) {
            Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            return;
        }
        //
        this.gl = gl;
        this.gc = new Gest_Color(gl.applic);
        // initialize must run first, because gc.setComponents, settaeventi and settaPredef all
        // look up components in the maps it fills.
        initialize();
        gc.setComponents(this);
        //
        this.verificagiac = Globs.chartobool(Gest_Lancio.getTmpFixValue(gl.confapp, "verificagiac", Gest_Lancio.PAR_VALUE));
        //
        settaeventi();
        // Runs after the verificagiac launch option is read and the listeners are wired. It fills
        // default dates, the price-reference rows' state and the column-choice table, then applies
        // the field state through settacampi.
        settaPredef();
        //
        if (Globs.AZICONF != null && !Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
            // When the company settings disable sizes and colours, the size and colour panels are
            // hidden and raggrtaglia is unticked. setta_filtri then adds empty giacen_codetag and
            // giacen_codecol conditions, so only base stock rows are read.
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
        // The period start is azienda_annogest followed by -01-01, the first day of the managed
        // year. The end is the current date in display format. Only visible fields are written.
        final String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
        //
        if (txt_vett.get("docdateiniz").isVisible())
            txt_vett.get("docdateiniz").setMyText(docdateiniz);
        if (txt_vett.get("docdatefine").isVisible())
            txt_vett.get("docdatefine").setMyText(docdatefine);
        // dtlastinve gets the same start date as docdateiniz. For periodic stock, both setta_dati
        // and calcola_giacenze_mag take the period start from dtlastinve.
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
        // perdateiniz is hidden after settacampi has applied state. No filter or print parameter
        // reads it, because the periodic start comes from dtlastinve.
        lbl_vett.get("perdateiniz").setVisible(false);
        txt_vett.get("perdateiniz").setVisible(false);
        //
        tableinput_model.addRows();
    }

    /**
     * Returns the ORDER BY term for printorder: index 0 gives the product code, 1 the description,
     * anything else Globs.DEF_STRING. The print worker only checks which column name the result
     * contains and builds its full sort list from that.
     */
    public String getOrderByCol() {
        String col = Globs.DEF_STRING;
        if (cmb_vett.get("printorder").getSelectedIndex() == 0)
            col = "giacen_codepro ASC";
        else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
            col = "anapro_descript ASC";
        return col;
    }

    /**
     * Every label, field, button, combo and checkbox takes the enabled state of
     * baseform.stato_dati. The price-reference panel is not in those maps, so it is switched
     * separately through Globs.setPanelCompEnabled. setKeysData then applies per-key state after
     * the blanket loops.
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
            // Restore reads only movement, deposit and product filters, and none of those are on
            // tab 1, so that tab is disabled for tipostampa 2.
            baseform.tabbedpane.setEnabledAt(1, false);
        }
    }

    /**
     * Metodo per la gestione dei focusLost sui fields
     * @param comp: riferimento al componente invocante
     */
    @Override
    public void settaText(Component comp) {

        // The condition groups as comp == null || (comp is this field && its text changed). A null
        // comp therefore refreshes every label unconditionally, while a focus event refreshes only
        // the matching field and only if its text was edited.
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

        // Clifor.TYPE_FOR limits supplier-bound lookups to supplier records, matching the
        // clifor_codetype condition that initialize sets on the multi-select lists.
        if (comp == null || comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);

        // The discount and commission lookups use the TYPEDESC_PRO variant of their tables. The
        // commission lookup passes the same text field in both of its field positions.
        if (comp == null || comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged())
            Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged())
            Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged())
            Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged())
            Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);

        if (comp == null || comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged())
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);

        if (comp == null || comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged())
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);

        // Brand, model, size group and colour group are single-value filters with no end bound, so
        // their labels use the 'all' placeholder constants instead of the start-bound one.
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
        // When setOpenMode returns false, only the enabled state is refreshed. Otherwise
        // settaText(null) also reloads every description label from the current field values.
        if (ret == false) {
            settaStato();
            return;
        }
        //
        settaStato();
        settaText(null);
    }

    /**
     * Metodo per il controllo della congruenza delle chiavi
     */
    @Override
    public Boolean checkChiavi() {
        // Accepts the key fields unconditionally.
        return true;
    }

    /**
     * Metodo per il controllo della congruenza generale dei dati
     */
    @Override
    public Boolean checkDati() {

        // stampa calls this first; because it returns true, every print goes on to the export
        // setup.
        return true;
    }

  /**
   * Doubles each backslash and single quote so a typed value stays inside its SQL string literal, e.g. O'Neil
   * becomes O''Neil; null passes through as null.
   */
  private static String sqlText(String value) {
    return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
  }

  public String setta_filtri(ArrayList<String> sel_filters) {

    String tmp_where = "";
    String ret_filters = "";
    String popfilter = null;

    // WHERE is a field that other code reads, so it is reset before each rebuild; without the
    // reset, clauses from earlier calls would pile up.
    WHERE = "";

    if( txt_vett.get("codedep_iniz").isVisible() && ! txt_vett.get("codedep_iniz").getText().isEmpty()) {
      tmp_where = " @AND giacen_codedep >= '"+sqlText(txt_vett.get("codedep_iniz").getText())+"'";
      WHERE += tmp_where;
      // ret_filters collects a copy of a clause only when the caller named that field. The print
      // worker and the list model pass null, so for them it stays empty.
      if( sel_filters != null && sel_filters.contains("codedep_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("codedep_fine").isVisible() && ! txt_vett.get("codedep_fine").getText().isEmpty()) {
      tmp_where = " @AND giacen_codedep <= '"+sqlText(txt_vett.get("codedep_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("codedep_fine") ) ret_filters += tmp_where;
    }
    // Conditions from the multi-select deposit popup, matched on giacen_codedep. They are added to
    // WHERE as returned and never to ret_filters.
    popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code","giacen_codedep",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    // With 'Seleziona Tutti' off, the selected list rows become one OR group. For rows P1 and P2:
    // " @AND giacen_codepro = 'P1' @AND giacen_codepro = 'P2'", then ")" is appended, every @AND
    // becomes OR, and the leading OR becomes "@AND (". The result is " @AND ( giacen_codepro =
    // 'P1' OR giacen_codepro = 'P2')".
    if( ! chk_vett.get("allselect").isSelected()) {
      tmp_where = "";
      int[] rowsel = table.getSelectedRows();
      MyHashMap row = null;
      for(int x=0; x < rowsel.length; x++) {
        row = table_model.VETT.get(rowsel[x]);
        if( row != null ) {
          tmp_where += " @AND giacen_codepro = '"+sqlText(row.getString("giacen_codepro"))+"'";
        }
      }
      // With no row selected the group still needs a condition, so it matches only an empty
      // product code and keeps the parentheses balanced.
      if(tmp_where.isEmpty()) tmp_where = " @AND giacen_codepro = ''";
      tmp_where += ")";
      tmp_where = tmp_where.replaceAll("@AND", "OR");
      tmp_where = tmp_where.replaceFirst("OR", "@AND (");
      WHERE += tmp_where;
    }
    else {
      // A description range takes priority: the code range and the code popup are applied only
      // when both description bounds are empty.
      if( txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty() ) {
        if( txt_vett.get("codepro_iniz").isVisible() && ! txt_vett.get("codepro_iniz").getText().isEmpty()) {
          tmp_where = " @AND giacen_codepro >= '"+sqlText(txt_vett.get("codepro_iniz").getText())+"'";
          WHERE += tmp_where;
          if( sel_filters != null && sel_filters.contains("codepro_iniz") ) ret_filters += tmp_where;
        }
        if( txt_vett.get("codepro_fine").isVisible() && ! txt_vett.get("codepro_fine").getText().isEmpty()) {
          tmp_where = " @AND giacen_codepro <= '"+sqlText(txt_vett.get("codepro_fine").getText())+"'";
          WHERE += tmp_where;
          if( sel_filters != null && sel_filters.contains("codepro_fine") ) ret_filters += tmp_where;
        }
        popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code","giacen_codepro",Popup_Filter.TYPECOL_STR);
        if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;
      }
      if( txt_vett.get("descpro_iniz").isVisible() && ! txt_vett.get("descpro_iniz").getText().isEmpty()) {
        tmp_where = " @AND anapro_descript >= '"+sqlText(txt_vett.get("descpro_iniz").getText())+"'";
        WHERE += tmp_where;
        if( sel_filters != null && sel_filters.contains("descpro_iniz") ) ret_filters += tmp_where;
      }
      if( txt_vett.get("descpro_fine").isVisible() && ! txt_vett.get("descpro_fine").getText().isEmpty()) {
        tmp_where = " @AND anapro_descript <= '"+sqlText(txt_vett.get("descpro_fine").getText())+"'";
        WHERE += tmp_where;
        if( sel_filters != null && sel_filters.contains("descpro_fine") ) ret_filters += tmp_where;
      }
      // Index 2 ('Tutti') adds no condition. 0 keeps non-obsolete products and 1 keeps only
      // obsolete ones.
      if( cmb_vett.get("obsoleti").isVisible() && cmb_vett.get("obsoleti").getSelectedIndex() < 2 ) {
        if(cmb_vett.get("obsoleti").getSelectedIndex() == 0 )
          tmp_where = " @AND anapro_obsoleto = 0";
        else if( cmb_vett.get("obsoleti").getSelectedIndex() == 1 )
          tmp_where = " @AND anapro_obsoleto = 1";
        WHERE += tmp_where;
        if( sel_filters != null && sel_filters.contains("obsoleti") ) ret_filters += tmp_where;
      }
    }
    if( txt_vett.get("taglia_iniz").isVisible() && ! txt_vett.get("taglia_iniz").getText().isEmpty()) {
      tmp_where = " @AND giacen_codetag = '"+sqlText(txt_vett.get("taglia_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("taglia_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("colore_iniz").isVisible() && ! txt_vett.get("colore_iniz").getText().isEmpty()) {
      tmp_where = " @AND giacen_codecol = '"+sqlText(txt_vett.get("colore_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("colore_iniz") ) ret_filters += tmp_where;
    }
    // Without the size and colour breakdown, only base rows (empty size and colour) are read, so
    // each product and deposit appears once.
    if( ! chk_vett.get("raggrtaglia").isSelected()) {
      tmp_where = " @AND giacen_codetag = '' @AND giacen_codecol = ''";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("raggrtaglia") ) ret_filters += tmp_where;
    }
    // Indices 1 to 10 compare current stock, customer-committed quantity, supplier-ordered
    // quantity or initial stock with Globs.DEF_DOUBLE, using =, <>, > or <. Index 0 adds nothing.
    if( cmb_vett.get("typegiac").isVisible() && cmb_vett.get("typegiac").getSelectedIndex() > 0) {
      if(cmb_vett.get("typegiac").getSelectedIndex() == 1)
        tmp_where = " @AND giacen_giacatt = "+Globs.DEF_DOUBLE+"";
      else if( cmb_vett.get("typegiac").getSelectedIndex() == 2 )
        tmp_where = " @AND giacen_giacatt <> "+Globs.DEF_DOUBLE+"";
      else if( cmb_vett.get("typegiac").getSelectedIndex() == 3 )
        tmp_where = " @AND giacen_giacatt > "+Globs.DEF_DOUBLE+"";
      else if( cmb_vett.get("typegiac").getSelectedIndex() == 4 )
        tmp_where = " @AND giacen_giacatt < "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 5)
        tmp_where = " @AND giacen_qtaimpcli <> "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 6)
        tmp_where = " @AND giacen_qtaordfor <> "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 7)
        tmp_where = " @AND giacen_giaciniz = "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 8)
        tmp_where = " @AND giacen_giaciniz <> "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 9)
        tmp_where = " @AND giacen_giaciniz > "+Globs.DEF_DOUBLE+"";
      else if(cmb_vett.get("typegiac").getSelectedIndex() == 10)
        tmp_where = " @AND giacen_giaciniz < "+Globs.DEF_DOUBLE+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("typegiac") ) ret_filters += tmp_where;
    }
    // SQL can only check that a minimum stock is set; whether a product is actually under its
    // minimum depends on the computed margin, which calcola_righe checks per row.
    if( cmb_vett.get("sottoscorta").isVisible() && cmb_vett.get("sottoscorta").getSelectedIndex() > 0) {
      tmp_where = " @AND giacen_scortamin > "+Globs.DEF_DOUBLE+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("sottoscorta") ) ret_filters += tmp_where;
    }
    // Date bounds use the field's database format from getDateDB rather than the displayed text.
    if( txt_vett.get("ultdtcar_iniz").isVisible() && ! txt_vett.get("ultdtcar_iniz").getText().isEmpty()) {
      tmp_where = " @AND giacen_ultdtcar >= '"+txt_vett.get("ultdtcar_iniz").getDateDB()+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultdtcar_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultdtcar_fine").isVisible() && ! txt_vett.get("ultdtcar_fine").getText().isEmpty()) {
      tmp_where = " @AND giacen_ultdtcar <= '"+txt_vett.get("ultdtcar_fine").getDateDB()+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultdtcar_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultdtscar_iniz").isVisible() && ! txt_vett.get("ultdtscar_iniz").getText().isEmpty()) {
      tmp_where = " @AND giacen_ultdtscar >= '"+txt_vett.get("ultdtscar_iniz").getDateDB()+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultdtscar_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultdtscar_fine").isVisible() && ! txt_vett.get("ultdtscar_fine").getText().isEmpty()) {
      tmp_where = " @AND giacen_ultdtscar <= '"+txt_vett.get("ultdtscar_fine").getDateDB()+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultdtscar_fine") ) ret_filters += tmp_where;
    }
    // A numeric bound equal to Globs.DEF_DOUBLE counts as not set, so that exact value can never
    // be used as a bound.
    if( txt_vett.get("giaciniz_iniz").isVisible() && ! txt_vett.get("giaciniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_giaciniz >= "+txt_vett.get("giaciniz_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("giaciniz_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("giaciniz_fine").isVisible() && ! txt_vett.get("giaciniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_giaciniz <= "+txt_vett.get("giaciniz_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("giaciniz_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("giacatt_iniz").isVisible() && ! txt_vett.get("giacatt_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_giacatt >= "+txt_vett.get("giacatt_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("giacatt_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("giacatt_fine").isVisible() && ! txt_vett.get("giacatt_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_giacatt <= "+txt_vett.get("giacatt_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("giacatt_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("scortamin_iniz").isVisible() && ! txt_vett.get("scortamin_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_scortamin >= "+txt_vett.get("scortamin_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("scortamin_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("scortamin_fine").isVisible() && ! txt_vett.get("scortamin_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_scortamin <= "+txt_vett.get("scortamin_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("scortamin_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("costoiniz_iniz").isVisible() && ! txt_vett.get("costoiniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_costoiniz >= "+txt_vett.get("costoiniz_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("costoiniz_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("costoiniz_fine").isVisible() && ! txt_vett.get("costoiniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_costoiniz <= "+txt_vett.get("costoiniz_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("costoiniz_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultprezacq_iniz").isVisible() && ! txt_vett.get("ultprezacq_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_ultprezacq >= "+txt_vett.get("ultprezacq_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultprezacq_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultprezacq_fine").isVisible() && ! txt_vett.get("ultprezacq_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_ultprezacq <= "+txt_vett.get("ultprezacq_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultprezacq_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultprezven_iniz").isVisible() && ! txt_vett.get("ultprezven_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_ultprezven >= "+txt_vett.get("ultprezven_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultprezven_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("ultprezven_fine").isVisible() && ! txt_vett.get("ultprezven_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_ultprezven <= "+txt_vett.get("ultprezven_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("ultprezven_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("qtaordfor_iniz").isVisible() && ! txt_vett.get("qtaordfor_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_qtaordfor >= "+txt_vett.get("qtaordfor_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("qtaordfor_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("qtaordfor_fine").isVisible() && ! txt_vett.get("qtaordfor_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_qtaordfor <= "+txt_vett.get("qtaordfor_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("qtaordfor_fine") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("qtaimpcli_iniz").isVisible() && ! txt_vett.get("qtaimpcli_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_qtaimpcli >= "+txt_vett.get("qtaimpcli_iniz").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("qtaimpcli_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("qtaimpcli_fine").isVisible() && ! txt_vett.get("qtaimpcli_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
      tmp_where = " @AND giacen_qtaimpcli <= "+txt_vett.get("qtaimpcli_fine").getDouble()+"";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("qtaimpcli_fine") ) ret_filters += tmp_where;
    }

    // Category, group, supplier, discount, commission, VAT, brand, model, size-group and
    // colour-group filters test product-master (anapro_) columns, not stock columns.
    if( txt_vett.get("catpro_1_iniz").isVisible() && ! txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_1 >= '"+sqlText(txt_vett.get("catpro_1_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_1_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("catpro_1_fine").isVisible() && ! txt_vett.get("catpro_1_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_1 <= '"+sqlText(txt_vett.get("catpro_1_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_1_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code","anapro_categ_1",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("catpro_2_iniz").isVisible() && ! txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_2 >= '"+sqlText(txt_vett.get("catpro_2_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_2_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("catpro_2_fine").isVisible() && ! txt_vett.get("catpro_2_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_2 <= '"+sqlText(txt_vett.get("catpro_2_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_2_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code","anapro_categ_2",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("catpro_3_iniz").isVisible() && ! txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_3 >= '"+sqlText(txt_vett.get("catpro_3_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_3_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("catpro_3_fine").isVisible() && ! txt_vett.get("catpro_3_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_categ_3 <= '"+sqlText(txt_vett.get("catpro_3_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("catpro_3_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code","anapro_categ_3",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("gruppo_pro_iniz").isVisible() && ! txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_gruppo >= '"+sqlText(txt_vett.get("gruppo_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("gruppo_pro_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("gruppo_pro_fine").isVisible() && ! txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_gruppo <= '"+sqlText(txt_vett.get("gruppo_pro_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("gruppo_pro_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code","anapro_gruppo",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("fornabit_1_iniz").isVisible() && ! txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_fornabit_1 >= '"+sqlText(txt_vett.get("fornabit_1_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("fornabit_1_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("fornabit_1_fine").isVisible() && ! txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_fornabit_1 <= '"+sqlText(txt_vett.get("fornabit_1_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("fornabit_1_fine") ) ret_filters += tmp_where;
    }
    // Supplier popups are matched as integer codes (TYPECOL_INT), while the typed supplier bounds
    // are compared as quoted text.
    popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code","anapro_fornabit_1",Popup_Filter.TYPECOL_INT);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("fornabit_2_iniz").isVisible() && ! txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_fornabit_2 >= '"+sqlText(txt_vett.get("fornabit_2_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("fornabit_2_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("fornabit_2_fine").isVisible() && ! txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_fornabit_2 <= '"+sqlText(txt_vett.get("fornabit_2_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("fornabit_2_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code","anapro_fornabit_2",Popup_Filter.TYPECOL_INT);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("sconto_pro_iniz").isVisible() && ! txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_sconto >= '"+sqlText(txt_vett.get("sconto_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("sconto_pro_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("sconto_pro_fine").isVisible() && ! txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_sconto <= '"+sqlText(txt_vett.get("sconto_pro_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("sconto_pro_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro","anapro_sconto",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("provv_pro_iniz").isVisible() && ! txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_tabprovv >= '"+sqlText(txt_vett.get("provv_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("provv_pro_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("provv_pro_fine").isVisible() && ! txt_vett.get("provv_pro_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_tabprovv <= '"+sqlText(txt_vett.get("provv_pro_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("provv_pro_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro","anapro_tabprovv",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("codiva_pro_iniz").isVisible() && ! txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_iva >= '"+sqlText(txt_vett.get("codiva_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("codiva_pro_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("codiva_pro_fine").isVisible() && ! txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
      tmp_where = " @AND anapro_iva <= '"+sqlText(txt_vett.get("codiva_pro_fine").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("codiva_pro_fine") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code","anapro_iva",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    // Brand and model have one field each, so they filter by equality instead of by range.
    if( txt_vett.get("marca_pro_iniz").isVisible() && ! txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_marca = '"+sqlText(txt_vett.get("marca_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("marca_pro_iniz") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code","anapro_marca",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("modello_pro_iniz").isVisible() && ! txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_modello = '"+sqlText(txt_vett.get("modello_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("modello_pro_iniz") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code","anapro_modello",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    if( txt_vett.get("taglia_pro_iniz").isVisible() && ! txt_vett.get("taglia_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_tabtaglia = '"+sqlText(txt_vett.get("taglia_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("taglia_pro_iniz") ) ret_filters += tmp_where;
    }
    if( txt_vett.get("colore_pro_iniz").isVisible() && ! txt_vett.get("colore_pro_iniz").getText().isEmpty()) {
      tmp_where = " @AND anapro_tabcolore = '"+sqlText(txt_vett.get("colore_pro_iniz").getText())+"'";
      WHERE += tmp_where;
      if( sel_filters != null && sel_filters.contains("colore_pro_iniz") ) ret_filters += tmp_where;
    }
    popfilter = btn_vett.get("taglia_pro_iniz_lis").getFilterWhere("taggrp_code","anapro_tabtaglia",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;
    popfilter = btn_vett.get("colore_pro_iniz_lis").getFilterWhere("colgrp_code","anapro_tabcolore",Popup_Filter.TYPECOL_STR);
    if(! Globs.checkNullEmpty(popfilter)) WHERE += popfilter;

    // Regola Base sempre attiva
    WHERE += " @AND anapro_giacen = 0";

    // Aggiunge tutti i filtri fissi inviati dal lancio programmi
    if(gl.fixkeys != null ) {
      // Each fixkeys entry maps a column name to a list of String arrays holding an operator and a
      // value. Each array adds one clause. For example, key giacen_codedep with operator "=" and
      // value A1 adds " @AND giacen_codedep = 'A1'". They follow the anapro_giacen = 0 rule, which
      // is always present.
      ArrayList<String[]> tmp_vett = null;
      for( Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
        tmp_vett = (ArrayList<String[]>)entry.getValue();
        for(int x=0; x < tmp_vett.size(); x++) {
          WHERE += " @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'";
        }
      }
    }

    // replaceFirst must run before replaceAll, otherwise no WHERE keyword would remain. Because
    // the anapro_giacen rule is always added, the result always begins with " WHERE".
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");

    // ret_filters gets the same marker conversion, so a non-empty subset also starts with WHERE;
    // with nothing selected it stays an empty string.
    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
    ret_filters = ret_filters.replaceAll("@AND", "AND");

    return ret_filters;
  }

	public String setta_filtri_movmag() {
		String tmp_where = Globs.DEF_STRING;
		String popfilter = null;

		// *****************************************
		// FILTRI SU MOVIMENTO MAGAZZINO
		// *****************************************
		// tipo - documento
		if (Globs.checkvisible(this.txt_vett.get("doccodeiniz"))) {
			// Document code bounds apply to movmag_code and are read only here, so they narrow
			// recalculation but not the stock query itself.
			if (!this.txt_vett.get("doccodeiniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_code >= '" + this.txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'");
			}
		}
		if (Globs.checkvisible(this.txt_vett.get("doccodefine"))) {
			if (!this.txt_vett.get("doccodefine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_code <= '" + this.txt_vett.get("doccodefine").getText().replace("'", "''") + "'");
			}
		}
		// Multi-select document codes chosen from the tabdoc list, mapped onto movmag_code.
		popfilter = this.btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "movmag_code", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// data
		tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");
		// Both date clauses are always present, so the finished string is never empty and always
		// starts with WHERE once the markers are converted.
		tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");
		// numero
		if (Globs.checkvisible(this.txt_vett.get("docnuminiz"))) {
			// A document number of 0 counts as not set.
			if (!this.txt_vett.get("docnuminiz").getInt().equals(0)) {
				tmp_where = tmp_where.concat(" @AND movmag_num >= " + this.txt_vett.get("docnuminiz").getInt() + "");
			}
		}
		if (Globs.checkvisible(this.txt_vett.get("docnumfine"))) {
			if (!this.txt_vett.get("docnumfine").getInt().equals(0)) {
				tmp_where = tmp_where.concat(" @AND movmag_num <= " + this.txt_vett.get("docnumfine").getInt() + "");
			}
		}
		// raggruppamento
		if (Globs.checkvisible(this.txt_vett.get("docgroupiniz"))) {
			// Document group bounds compare movmag_group as text.
			if (!this.txt_vett.get("docgroupiniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_group >= '" + this.txt_vett.get("docgroupiniz").getText().replace("'", "''") + "'");
			}
		}
		if (Globs.checkvisible(this.txt_vett.get("docgroupfine"))) {
			if (!this.txt_vett.get("docgroupfine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_group <= '" + this.txt_vett.get("docgroupfine").getText().replace("'", "''") + "'");
			}
		}
		// solo i movimenti con tipo 0
		tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");

		// **********************************************
		// FILTRI SU ANAGRAFICA PRODOTTO
		// (OPZIONALE)
		// **********************************************
		// codice
		if ((this.txt_vett.get("descpro_iniz").getText().isEmpty()) && (this.txt_vett.get("descpro_fine").getText().isEmpty())) {
			// As in setta_filtri, the code range and code popup apply only when no description
			// bound is typed; the description range then filters movmag_descpro.
			if (this.txt_vett.get("codepro_iniz").isVisible() == true) {
				if (!this.txt_vett.get("codepro_iniz").getText().isEmpty()) {
					tmp_where = tmp_where.concat(" @AND movmag_codepro >= '" + this.txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'");
				}
			}
			if (this.txt_vett.get("codepro_fine").isVisible() == true) {
				if (!this.txt_vett.get("codepro_fine").getText().isEmpty()) {
					tmp_where = tmp_where.concat(" @AND movmag_codepro <= '" + this.txt_vett.get("codepro_fine").getText().replace("'", "''") + "'");
				}
			}
			// codice da popup
			popfilter = this.btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
			if (!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
			}
		}
		// descrizione
		if (this.txt_vett.get("descpro_iniz").isVisible() == true) {
			if (!this.txt_vett.get("descpro_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_descpro >= '" + this.txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("descpro_fine").isVisible() == true) {
			if (!this.txt_vett.get("descpro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_descpro <= '" + this.txt_vett.get("descpro_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice deposito
		if (this.txt_vett.get("codedep_iniz").isVisible() == true) {
			// Deposit bounds and the deposit popup filter the movement's own deposit column.
			if (!this.txt_vett.get("codedep_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codedep >= '" + this.txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("codedep_fine").isVisible() == true) {
			if (!this.txt_vett.get("codedep_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codedep <= '" + this.txt_vett.get("codedep_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice deposito da popup
		popfilter = this.btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// taglia
		if (this.txt_vett.get("taglia_iniz").isVisible() == true) {
			if (!this.txt_vett.get("taglia_iniz").getText().isEmpty()) {
				// Size and colour filter the movement's own size and colour columns by equality.
				tmp_where = tmp_where.concat(" @AND movmag_tabtaglia = '" + this.txt_vett.get("taglia_iniz").getText().replace("'", "''") + "'");
			}
		}
		// colore
		if (this.txt_vett.get("colore_iniz").isVisible() == true) {
			if (!this.txt_vett.get("colore_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_tabcolore = '" + this.txt_vett.get("colore_iniz").getText().replace("'", "''") + "'");
			}
		}

		// codice categoria 1
		if (this.txt_vett.get("catpro_1_iniz").isVisible() == true) {
			// Category, group and supplier conditions use product-master columns, which the main
			// movement query in calcola_giacenze_mag provides through its join with anapro.
			if (!this.txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + this.txt_vett.get("catpro_1_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("catpro_1_fine").isVisible() == true) {
			if (!this.txt_vett.get("catpro_1_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + this.txt_vett.get("catpro_1_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice categoria 1 da popup
		popfilter = this.btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// codice categoria 2
		if (this.txt_vett.get("catpro_2_iniz").isVisible() == true) {
			if (!this.txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + this.txt_vett.get("catpro_2_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("catpro_2_fine").isVisible() == true) {
			if (!this.txt_vett.get("catpro_2_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + this.txt_vett.get("catpro_2_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice categoria 2 da popup
		popfilter = this.btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// codice categoria 3
		if (this.txt_vett.get("catpro_3_iniz").isVisible() == true) {
			if (!this.txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + this.txt_vett.get("catpro_3_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("catpro_3_fine").isVisible() == true) {
			if (!this.txt_vett.get("catpro_3_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + this.txt_vett.get("catpro_3_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice categoria 3 da popup
		popfilter = this.btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		// gruppo prodotto
		if (this.txt_vett.get("gruppo_pro_iniz").isVisible() == true) {
			if (!this.txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + this.txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("gruppo_pro_fine").isVisible() == true) {
			if (!this.txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + this.txt_vett.get("gruppo_pro_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		// fornitore abituale 1
		if (this.txt_vett.get("fornabit_1_iniz").isVisible() == true) {
			if (!this.txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + this.txt_vett.get("fornabit_1_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("fornabit_1_fine").isVisible() == true) {
			if (!this.txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + this.txt_vett.get("fornabit_1_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// fornitore abituale 2
		if (this.txt_vett.get("fornabit_2_iniz").isVisible() == true) {
			if (!this.txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + this.txt_vett.get("fornabit_2_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("fornabit_2_fine").isVisible() == true) {
			if (!this.txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + this.txt_vett.get("fornabit_2_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		// sconto prodotto
		if (this.txt_vett.get("sconto_pro_iniz").isVisible() == true) {
			if (!this.txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
				// Discount, commission and VAT filters use the values stored on the movement
				// (movmag_tabscontopro, movmag_tabprovvpro, movmag_codiva), not the product
				// master.
				tmp_where = tmp_where.concat(" @AND movmag_tabscontopro >= '" + this.txt_vett.get("sconto_pro_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("sconto_pro_fine").isVisible() == true) {
			if (!this.txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_tabscontopro <= '" + this.txt_vett.get("sconto_pro_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// provvigione prodotto
		if (this.txt_vett.get("provv_pro_iniz").isVisible() == true) {
			if (!this.txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro >= '" + this.txt_vett.get("provv_pro_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("provv_pro_fine").isVisible() == true) {
			if (!this.txt_vett.get("provv_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro <= '" + this.txt_vett.get("provv_pro_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		// codice IVA prodotto
		if (this.txt_vett.get("codiva_pro_iniz").isVisible() == true) {
			if (!this.txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codiva >= '" + this.txt_vett.get("codiva_pro_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("codiva_pro_fine").isVisible() == true) {
			if (!this.txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codiva <= '" + this.txt_vett.get("codiva_pro_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		// ****************************************
		// sostituisco la prima ricorrenza di @AND con WHERE
		tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
		// sostituisco tutte le altre ricorrenze di @AND con AND
		tmp_where = tmp_where.replaceAll("@AND", "AND");

		// The typemov = 0 clause and both date clauses are always present, so the result always
		// starts with " WHERE".
		return tmp_where;
	}

// -----------------------------------------------------------------------------
// UTILITY
// -----------------------------------------------------------------------------
// --------------------
// setta_filtri_anapro
// --------------------

  private static String testoSql(String testo) {
    // Doubles single quotes so a typed value stays inside its SQL literal, for example O'Neil
    // becomes O''Neil. The callers pass getText() values.
    return testo.replace("'", "''");
  }

  /**
   * Builds the WHERE for the bulk UPDATE that pulisci_giacenze runs when typerestore is 1. It
   * covers product, deposit and product-master filters only, with no stock values, size, colour,
   * obsolete flag or selection list. An empty result leaves the UPDATE without a WHERE, so it
   * reaches every giacen row.
   */
  public String setta_filtri_anapro() {

    String popfilter = null;
    String tmp_where = Globs.DEF_STRING;

    if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {

      // The code range is used only when neither description bound is typed, the same rule as in
      // setta_filtri.
      if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_code >= '" + testoSql(txt_vett.get("codepro_iniz").getText()) + "'");
      }
      
      if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_code <= '" + testoSql(txt_vett.get("codepro_fine").getText()) + "'");
      }
      
      // Here the popup condition targets anapro_code itself, because the UPDATE joins giacen to
      // anapro on the product code.
      popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "anapro_code", Popup_Filter.TYPECOL_STR);
      
      if (Globs.checkNullEmpty(popfilter) == false)
        tmp_where = tmp_where.concat(popfilter);
      
    }

    if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_descript >= '" + testoSql(txt_vett.get("descpro_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_descript <= '" + testoSql(txt_vett.get("descpro_fine").getText()) + "'");
    }

    // Deposit bounds filter giacen_codedep, the stock row's deposit.
    if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND giacen_codedep >= '" + testoSql(txt_vett.get("codedep_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND giacen_codedep <= '" + testoSql(txt_vett.get("codedep_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "giacen_codedep", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + testoSql(txt_vett.get("catpro_1_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + testoSql(txt_vett.get("catpro_1_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + testoSql(txt_vett.get("catpro_2_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + testoSql(txt_vett.get("catpro_2_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);

    if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + testoSql(txt_vett.get("catpro_3_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + testoSql(txt_vett.get("catpro_3_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + testoSql(txt_vett.get("gruppo_pro_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + testoSql(txt_vett.get("gruppo_pro_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + testoSql(txt_vett.get("fornabit_1_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + testoSql(txt_vett.get("fornabit_1_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + testoSql(txt_vett.get("fornabit_2_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + testoSql(txt_vett.get("fornabit_2_fine").getText()) + "'");
    }
    
    popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);

    if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_sconto >= '" + testoSql(txt_vett.get("sconto_pro_iniz").getText()) + "'");
    }
      
    if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_sconto <= '" + testoSql(txt_vett.get("sconto_pro_fine").getText()) + "'");
    }

    popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_tabprovv >= '" + testoSql(txt_vett.get("provv_pro_iniz").getText()) + "'");
    }
      
    if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_tabprovv <= '" + testoSql(txt_vett.get("provv_pro_fine").getText()) + "'");
    }

    popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);

    if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_iva >= '" + testoSql(txt_vett.get("codiva_pro_iniz").getText()) + "'");
    }
      
    if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
        tmp_where = tmp_where.concat(" @AND anapro_iva <= '" + testoSql(txt_vett.get("codiva_pro_fine").getText()) + "'");
    }

    popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    // Brand and model are equality filters, each with its own multi-select popup added after them.
    if (txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_marca = '" + testoSql(txt_vett.get("marca_pro_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_modello = '" + testoSql(txt_vett.get("modello_pro_iniz").getText()) + "'");
    }

    popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    if (txt_vett.get("taglia_pro_iniz").isVisible() && !txt_vett.get("taglia_pro_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_tabtaglia = '" + testoSql(txt_vett.get("taglia_pro_iniz").getText()) + "'");
    }
    
    if (txt_vett.get("colore_pro_iniz").isVisible() && !txt_vett.get("colore_pro_iniz").getText().isEmpty()) {
      tmp_where = tmp_where.concat(" @AND anapro_tabcolore = '" + testoSql(txt_vett.get("colore_pro_iniz").getText()) + "'");
    }
    
    popfilter = btn_vett.get("taglia_pro_iniz_lis").getFilterWhere("taggrp_code", "anapro_tabtaglia", Popup_Filter.TYPECOL_STR);
    
    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    popfilter = btn_vett.get("colore_pro_iniz_lis").getFilterWhere("colgrp_code", "anapro_tabcolore", Popup_Filter.TYPECOL_STR);

    if (Globs.checkNullEmpty(popfilter) == false)
      tmp_where = tmp_where.concat(popfilter);
    
    // Same marker conversion as the other builders: the first @AND becomes WHERE and the rest
    // become AND.
    tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
    tmp_where = tmp_where.replaceAll("@AND", "AND");
    
    return tmp_where;
  
  }

	@Override
    public void settaeventi() {
		// Installs the shared focus listener, so settaText runs whenever a data field loses focus.
		baseform.setDatiFocus(focusListener);
		
//////////////////////////////////////
////  SETTA EVENTI PER I COMPONENTI DI GESTIONE MODIFICA  (deroga x evento cambio tab)
//////////////////////////////////////
        if (baseform.tabbedpane != null) {
            // Tabs 0 to 2 need nothing on change. Tab 3 refreshes the selection list through
            // init(false), which requeries only when the filters produce a different WHERE.
            baseform.tabbedpane.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(final ChangeEvent e) {
                    if (baseform.tabbedpane.getSelectedIndex() == 0
                    ||  baseform.tabbedpane.getSelectedIndex() == 1
                    ||  baseform.tabbedpane.getSelectedIndex() == 2) {
                    } else {
                        if (baseform.tabbedpane.getSelectedIndex() == 3) {
                            table_model.init(false);
                        }
                    }
                }
            });
        }

		
		// The column list is rebuilt with every row's tick set from the checkbox, because
		// MyTableInputModel.addRows uses the checkbox state as each row's initial column_sel.
		this.chk_vett.get("allselectgiac").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				tableinput_model.addRows();
			}
		});

		// Double-clicking a price-list row of the price-reference table opens the price-list
		// picker and ties the chosen list to that row.
		this.tablerifprez.addMouseListener(new MouseAdapter() {
		    @Override
			public void mouseClicked(final MouseEvent e) {
				final int row = tablerifprez.getSelectedRow();                                // riga selezionata
				tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
				// Clicks are ignored while the table is disabled by settaStato.
				if (!tablerifprez.isEnabled())
				    return;
				final MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);
				// Rows with rifprez_idx below 5 are fixed price sources. Only rows 5 to 9 accept a
				// price-list code, and getValUnit reads those through Listin.findrecord.
				if (rowsel.getInt("rifprez_idx").compareTo(5) < 0)
					return;
				if(e.getClickCount() == 2) {
					final HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
					// On a non-empty pick, the row is ticked, its rifprez_codlis set to the chosen
					// code, and its label changed to show the code and description.
					if (valoresel.size() != 0 && !valoresel.get("listin_code").isEmpty()) {
						tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
						tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
						tablerifprez.getStdModel().setValueAt("Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"), row, "rifprez_campo");
					}
				}
			}
		});
		this.btn_rifprez_up.addActionListener(new ActionListener() {
		    @Override
			public void actionPerformed(final ActionEvent e) {
				// Any open cell edit is stopped first so that a pending tick is committed to the
				// row before it moves.
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
				}
				final int selrow = tablerifprez.getSelectedRow();
				// Row 0 cannot move up, and -1 (no selection) fails the test, so both do nothing.
				// The moved row stays selected.
				if (selrow > 0) {
				    tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
					tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		this.btn_rifprez_dw.addActionListener(new ActionListener() {
		    @Override
			public void actionPerformed(final ActionEvent e) {
				if (tablerifprez.isEditing()) {
					if (tablerifprez.getCellEditor() != null)
						tablerifprez.getCellEditor().stopCellEditing();
				}
				final int selrow = tablerifprez.getSelectedRow();
				// Moves down only when a row is selected and it is not the last one.
				if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount() - 1) {
                    tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
                    tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});

		// Delegates to setAllDocs, which also enables or disables the list and selects or clears
		// its rows.
		this.chk_vett.get("allselect").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				setAllDocs(MyCheckBox.class.cast(chk_vett.get("allselect")).isSelected());
			}
		});

		this.chk_vett.get("raggrtaglia").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
                // Ticking enables the size and colour filters. Unticking clears and disables them,
                // so neither setta_filtri nor the print descriptions see a stale size or colour.
                if (MyCheckBox.class.cast(chk_vett.get("raggrtaglia")).isSelected()) {
                    MyTextField.class.cast(txt_vett.get("taglia_iniz")).setEnabled(true);
                    MyTextField.class.cast(txt_vett.get("colore_iniz")).setEnabled(true);
                } else if (!MyCheckBox.class.cast(chk_vett.get("raggrtaglia")).isSelected()) {
                    MyTextField.class.cast(txt_vett.get("taglia_iniz")).setText(Globs.DEF_STRING);
                    MyTextField.class.cast(txt_vett.get("colore_iniz")).setText(Globs.DEF_STRING);
                    MyTextField.class.cast(txt_vett.get("taglia_iniz")).setEnabled(false);
                    MyTextField.class.cast(txt_vett.get("colore_iniz")).setEnabled(false);
                }
			}
		});

		this.btn_ripristinogiac.addActionListener(new ActionListener() {
		    @Override
			public void actionPerformed(final ActionEvent arg0) {
				
                // Restore rewrites stored stock, so it requires all three of the inserimento,
                // modifica and cancellazione flags; if any is missing a warning is shown and
                // nothing runs.
                if( (!gl.inserimento) || (!gl.modifica) || (!gl.cancellazione) ) {
                    Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                // Popup_ConfMulti asks for confirmation; a refusal returns before the progress bar
                // or worker start.
                if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
                    return;
                
                // Starts the shared progress bar; the worker below reports into it and done closes
                // it.
                baseform.progress.init(0, 100, 0, true);
				
				class MyTask extends SwingWorker<Object, Object> {
					
					private String ret = Globs.RET_OK; 
					/**
					 * A second connection opened for this run. pulisci_giacenze and the
					 * stored-value reads in scrivi_giacenza_vett use it, and done always closes
					 * it.
					 */
					private Connection conn_giacuff = Globs.DB.connetti(Database.DBAZI, true);

					@Override
					protected String doInBackground()
					{
					    // The existing cancel actions are replaced by one that asks for
					    // confirmation. If confirmed, it removes itself, sets the cancel flag and
					    // marks the result RET_CANCEL. calcola_giacenze_mag checks the flag in its
					    // loops and rolls back.
					    try {
						    // sostituisce le azioni del bottone annulla con la richiesta di conferma
						    for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						        baseform.progress.btn_annulla.removeActionListener(act);
						    baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                                @Override
								public void actionPerformed(final ActionEvent e) {
							        if (baseform.progress.isCancel())
							            return;
							        final Object[] opt = {"    Si    ", "    No    "};
							        final int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
							                                        JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							        if (retmsg != JOptionPane.YES_OPTION)
							            return;
							        baseform.progress.btn_annulla.removeActionListener(this);
							        baseform.progress.setCancel(true);
							        ret = Globs.RET_CANCEL;
							    }
							});
							
							// Runs the full recalculation in restore mode; any non-OK result,
							// including cancel, is returned as the worker result.
							final String ret1 = calcola_giacenze_mag(conn_giacuff,GIACMAG_RESTORE);
							if (!ret1.equals(Globs.RET_OK))
							    return ret1;
							
						} catch (SQLException e) {
						    Globs.gest_errore(context, e, true, true);
						    return Globs.RET_ERROR;
						}
						
						// ret becomes RET_CANCEL if cancel is confirmed while the recalculation
						// finishes with OK.
						return ret;
						
					}
					
					@Override
					protected void done() {
						// Runs on the event thread after the work ends. It closes the progress bar
						// and the extra connection, and shows the success message only for RET_OK.
						baseform.progress.finish();
						try {
							Globs.DB.disconnetti(conn_giacuff, false);
							final String ret = (String) get();
							if (ret.equals(Globs.RET_OK))
                                Globs.mexbox(context, "Informazione", "Elaborazione terminata correttamente!", JOptionPane.INFORMATION_MESSAGE);
						} catch (ExecutionException e) {
							export.end_doc(Globs.RET_ERROR);
							Globs.gest_errore(context, e, true, false);
						} catch (CancellationException e) {
							export.end_doc(Globs.RET_CANCEL);
							Globs.gest_errore(context, e, true, false);
						} catch (InterruptedException e) {
                            export.end_doc(Globs.RET_CANCEL);
                            Globs.gest_errore(context, e, true, false);
                        }
					}
				}
				
				final MyTask taskprint = new MyTask();
				// The worker is started through invokeLater, so the button handler returns at once
				// and the recalculation runs off the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						taskprint.execute();
					}
				});

			}    
		});

		// Each list button is linked to its own field, its partner bound, 0 for a start bound or 1
		// for an end bound, and the description label to fill after a pick.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
		
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
		
        btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent arg0) {
            	MyTextField.class.cast(txt_vett.get("descpro_iniz")).requestFocusInWindow();
                final ListParams lp = new ListParams("anapro");
                // When the end description is set, the picker shows only descriptions up to it, so
                // the chosen start cannot exceed the end.
                if (MyTextField.class.cast(txt_vett.get("descpro_fine")).isVisible() && !MyTextField.class.cast(txt_vett.get("descpro_fine")).getText().isEmpty())
                	lp.WHERE = " @AND anapro_descript <= '" + MyTextField.class.cast(txt_vett.get("descpro_fine")).getText().replace("'", "''") + "'";
                lp.LISTNAME = "descpro_iniz";
                lp.ORDERBY = " ORDER BY anapro_descript";
                final HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
                if (valoresel.size() != 0)
                	MyTextField.class.cast(txt_vett.get("descpro_iniz")).setText(valoresel.get("anapro_descript"));
            }
        });
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent arg0) {
            	MyTextField.class.cast(txt_vett.get("descpro_fine")).requestFocusInWindow();
                final ListParams lp = new ListParams("anapro");
                // Mirror of the start-description picker: with a start bound set, only
                // descriptions from it onward are listed.
                if (MyTextField.class.cast(txt_vett.get("descpro_iniz")).isVisible() && !MyTextField.class.cast(txt_vett.get("descpro_iniz")).getText().isEmpty())
                	lp.WHERE = " @AND anapro_descript >= '" + MyTextField.class.cast(txt_vett.get("descpro_iniz")).getText().replace("'", "''") + "'";
                lp.LISTNAME = "descpro_fine";
                lp.ORDERBY = " ORDER BY anapro_descript";
                final HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
                if (valoresel.size() != 0)
                	MyTextField.class.cast(txt_vett.get("descpro_fine")).setText(valoresel.get("anapro_descript"));
            }
        });

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
		
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		
        // Supplier pickers pass Clifor.TYPE_FOR so that only suppliers are offered.
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
        
        // Discount and commission pickers use the product variant of their tables and return the
        // tabscon_codepro or tabprovv_codepro column into the field.
        Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
        Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
        
        Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
        Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);

        Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
        Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
        
        // Single-value pickers (brand, model, size group, colour group) have no partner field, so
        // null is passed.
        Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"), null, 0, lbl_marca_pro_iniz_des);
        Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, 0, lbl_modello_pro_iniz_des);
        Taggrp.btnrecord_obj(conn, gl.applic, btn_vett.get("taglia_pro_iniz"), txt_vett.get("taglia_pro_iniz"), null, 0, lbl_taglia_pro_iniz_des);
        Colgrp.btnrecord_obj(conn, gl.applic, btn_vett.get("colore_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, 0, lbl_colore_pro_iniz_des);

        ////////////////////////////////////////////////////////////////////////
        // SETTA EVENTO FOCUS-LOST E PROG-2-EXT PER OGNI COMPONENTE
        ////////////////////////////////////////////////////////////////////////

        Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
        // Each field is tied to its list button and to the toolbar btntb_progext button.
        // TBListener answers the latter by opening the maintenance program of whichever field has
        // focus.
        Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"), baseform.getToolBar().btntb_progext);
        
        // forn. abit.
        Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(txt_vett.get("marca_pro_iniz"), btn_vett.get("marca_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("modello_pro_iniz"), btn_vett.get("modello_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("taglia_pro_iniz"), btn_vett.get("taglia_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("colore_pro_iniz"), btn_vett.get("colore_pro_iniz"), baseform.getToolBar().btntb_progext);

    }

	//==================================================== METODI ABSTRACT
	@Override
	public Boolean stampa(String destin) {
		// preparazione generale
		if (!checkDati())
			return false;
		// settaggio generale
		export = new Print_Export(null, context, gl);
		// A new Print_Export is built for every print. If either settaGenerali (layout code and
		// destination) or settaFile fails, the method returns false before any worker starts.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		if (!export.settaFile())
			return false;

		// Progress is started here and later re-initialised by the worker once the row count is
		// known.
		baseform.progress.init(0, 100, 0, true);

		// qui si definisce il thread e lo si attiva
		class MyTask extends SwingWorker<Object, Object> {
			//attributi
			private Statement st = null;
			/**
			 * The full query text is built in doInBackground and read by the helper thread that
			 * executes it.
			 */
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			/**
			 * Column list for Coordi.getQuery; the print asks for every column with "*".
			 */
			private ArrayList<String> fixcols = null;
        	//variabili locali
        	private String coordi_code;
        	private String coordi_appl;
        	private Connection conn_giacuff;
        	/**
        	 * Layout record sets loaded by Coordi.findrecord with section numbers 1 to 5.
        	 * setta_dati copies their parameters into the export maps, and scrivi_ciclici writes
        	 * them.
        	 */
        	private ResultSet coordi_ff;
        	private ResultSet coordi_ct;
        	private ResultSet coordi_cc;
        	private ResultSet coordi_cr;
        	private ResultSet coordi_cf;
        	/**
        	 * Header texts for the current group, set only on rows where a group opens and cleared
        	 * at the start of every row.
        	 */
        	private String CT_VAR_1;
        	private String CT_VAR_2;
        	private String CT_VAR_3;
        	/**
        	 * Description of the current body row, chosen by the grouping and size/colour rules.
        	 */
        	private String CC_DESCRIGA;
        	private String CC_GIACUM;
        	/**
        	 * CC_ values describe the current row only; calcola_righe resets and recomputes them
        	 * for each row.
        	 */
        	private Double CC_GIACATT;
        	private Double CC_GIACINIZ;
        	private Double CC_ORDINATO;
        	private Double CC_IMPEGNATO;
        	private Double CC_DISPONIB;
        	private Double CC_SCORTAMIN;
        	private Double CC_MARGINE;
        	private Double CC_GIACPEZATT;
        	private Double CC_GIACPEZINIZ;
        	private Double CC_PEZORDFOR;
        	private Double CC_PEZIMPCLI;
        	private Double CC_PEZDISP;
        	private Double CC_QTAACQ;
        	private Double CC_QTAVEN;
        	private Double CC_QTARESIFOR;
        	private Double CC_QTARESICLI;
        	private Double CC_QTAINPROD;
        	private Double CC_QTADAPROD;
        	private Double CC_QTACALI;
        	private Double CC_QTAAUMEN;
        	private Double CC_QTASCARTI;
        	private Double CC_VALACQ;
        	private Double CC_VALVEN;
        	private Double CC_VALRESIFOR;
        	private Double CC_VALRESICLI;
        	private Double CC_VALINPROD;
        	private Double CC_VALDAPROD;
        	private Double CC_VALCALI;
        	private Double CC_VALAUMEN;
        	private Double CC_VALSCARTI;
        	private Double CC_UNITACQ;
        	private Double CC_UNITVEN;
        	private Double CC_UNITRESIFOR;
        	private Double CC_UNITRESICLI;
        	private Double CC_UNITINPROD;
        	private Double CC_UNITDAPROD;
        	private Double CC_UNITCALI;
        	private Double CC_UNITAUMEN;
        	private Double CC_UNITSCARTI;
        	private Double CC_VALUNIT;
        	private Double CC_VALATT_TOT;
        	private Double CC_VALINIZ_TOT;
        	private Double CC_INDROTAZ;
        	private Double CC_GIACATT_UFF; // in caso di differenze col saldo magazzino delle ufficio
        	/**
        	 * CR_ values are running totals for the current group; scrivi_riepil writes and resets
        	 * them when the group key changes.
        	 */
        	private Double CR_GIACATT;
        	private Double CR_GIACINIZ;
        	private Double CR_ORDINATO;
        	private Double CR_IMPEGNATO;
        	private Double CR_DISPONIB;
        	private Double CR_SCORTAMIN;
        	private Double CR_MARGINE;
        	private Double CR_GIACPEZATT;
        	private Double CR_GIACPEZINIZ;
        	private Double CR_PEZORDFOR;
        	private Double CR_PEZIMPCLI;
        	private Double CR_PEZDISP;
        	private Double CR_QTAACQ;
        	private Double CR_QTAVEN;
        	private Double CR_INDROTAZ;
        	private Double CR_VALACQ;
        	private Double CR_VALVEN;
        	private Double CR_VALATT_UNIT;
        	private Double CR_VALINIZ_UNIT;
        	private Double CR_VALATT_TOT;
        	private Double CR_VALINIZ_TOT;
        	/**
        	 * Report-wide totals keyed by CF_ parameter names, so setta_dati can output any key
        	 * present without a dedicated field.
        	 */
        	private MyHashMap CF_VALUES;

        	/**
        	 * Captures the layout code and opens a second connection used for stored-stock checks
        	 * and price-list reads. Every counter starts at Globs.DEF_DOUBLE.
        	 */
        	MyTask() {
        		coordi_code = baseform.getToolBar().coordi_code;
        		coordi_appl = gl.applic;
        		conn_giacuff = Globs.DB.connetti(Database.DBAZI, true);
        		coordi_ff =  null;
        		coordi_ct = null;
        		coordi_cc = null;
        		coordi_cr = null;
        		coordi_cf = null;
        		CT_VAR_1 = Globs.DEF_STRING;
        		CT_VAR_2 = Globs.DEF_STRING;
        		CT_VAR_3 = Globs.DEF_STRING;
        		CC_DESCRIGA = Globs.DEF_STRING;
        		CC_GIACUM = Globs.DEF_STRING;
        		CC_GIACATT = Globs.DEF_DOUBLE;
        		CC_GIACINIZ = Globs.DEF_DOUBLE;
        		CC_ORDINATO = Globs.DEF_DOUBLE;
        		CC_IMPEGNATO = Globs.DEF_DOUBLE;
        		CC_DISPONIB = Globs.DEF_DOUBLE;
        		CC_SCORTAMIN = Globs.DEF_DOUBLE;
        		CC_MARGINE = Globs.DEF_DOUBLE;
        		CC_GIACPEZATT = Globs.DEF_DOUBLE;
        		CC_GIACPEZINIZ = Globs.DEF_DOUBLE;
        		CC_PEZORDFOR = Globs.DEF_DOUBLE;
        		CC_PEZIMPCLI = Globs.DEF_DOUBLE;
        		CC_PEZDISP = Globs.DEF_DOUBLE;
        		CC_QTAACQ = Globs.DEF_DOUBLE;
        		CC_QTAVEN = Globs.DEF_DOUBLE;
        		CC_QTARESIFOR = Globs.DEF_DOUBLE;
        		CC_QTARESICLI = Globs.DEF_DOUBLE;
        		CC_QTAINPROD = Globs.DEF_DOUBLE;
        		CC_QTADAPROD = Globs.DEF_DOUBLE;
        		CC_QTACALI = Globs.DEF_DOUBLE;
        		CC_QTAAUMEN = Globs.DEF_DOUBLE;
        		CC_QTASCARTI = Globs.DEF_DOUBLE;
        		CC_VALACQ = Globs.DEF_DOUBLE;
        		CC_VALVEN = Globs.DEF_DOUBLE;
        		CC_VALRESIFOR = Globs.DEF_DOUBLE;
        		CC_VALRESICLI = Globs.DEF_DOUBLE;
        		CC_VALINPROD = Globs.DEF_DOUBLE;
        		CC_VALDAPROD = Globs.DEF_DOUBLE;
        		CC_VALCALI = Globs.DEF_DOUBLE;
        		CC_VALAUMEN = Globs.DEF_DOUBLE;
        		CC_VALSCARTI = Globs.DEF_DOUBLE;
        		CC_UNITACQ = Globs.DEF_DOUBLE;
        		CC_UNITVEN = Globs.DEF_DOUBLE;
        		CC_UNITRESIFOR = Globs.DEF_DOUBLE;
        		CC_UNITRESICLI = Globs.DEF_DOUBLE;
        		CC_UNITINPROD = Globs.DEF_DOUBLE;
        		CC_UNITDAPROD = Globs.DEF_DOUBLE;
        		CC_UNITCALI = Globs.DEF_DOUBLE;
        		CC_UNITAUMEN = Globs.DEF_DOUBLE;
        		CC_UNITSCARTI = Globs.DEF_DOUBLE;
        		CC_VALUNIT = Globs.DEF_DOUBLE;
        		CC_VALATT_TOT = Globs.DEF_DOUBLE;
        		CC_VALINIZ_TOT = Globs.DEF_DOUBLE;
        		CC_INDROTAZ = Globs.DEF_DOUBLE;
        		CC_GIACATT_UFF = Globs.DEF_DOUBLE;
        		CR_GIACATT = Globs.DEF_DOUBLE;
        		CR_GIACINIZ = Globs.DEF_DOUBLE;
        		CR_ORDINATO = Globs.DEF_DOUBLE;
        		CR_IMPEGNATO = Globs.DEF_DOUBLE;
        		CR_DISPONIB = Globs.DEF_DOUBLE;
        		CR_SCORTAMIN = Globs.DEF_DOUBLE;
        		CR_MARGINE = Globs.DEF_DOUBLE;
        		CR_GIACPEZATT = Globs.DEF_DOUBLE;
        		CR_GIACPEZINIZ = Globs.DEF_DOUBLE;
        		CR_PEZORDFOR = Globs.DEF_DOUBLE;
        		CR_PEZIMPCLI = Globs.DEF_DOUBLE;
        		CR_PEZDISP = Globs.DEF_DOUBLE;
        		CR_QTAACQ = Globs.DEF_DOUBLE;
        		CR_QTAVEN = Globs.DEF_DOUBLE;
        		CR_INDROTAZ = Globs.DEF_DOUBLE;
        		CR_VALACQ = Globs.DEF_DOUBLE;
        		CR_VALVEN = Globs.DEF_DOUBLE;
        		CR_VALATT_UNIT = Globs.DEF_DOUBLE;
        		CR_VALINIZ_UNIT = Globs.DEF_DOUBLE;
        		CR_VALATT_TOT = Globs.DEF_DOUBLE;
        		CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
        		CF_VALUES = new MyHashMap();
        	}
			@Override
		    protected String doInBackground() {
			    try {
			    	// Rebuilds WHERE from the current field values so the query reflects the
			    	// filters at the moment of printing.
			    	setta_filtri(null);
				    // preparazione generale dati
				    st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// lettura dei record in streaming
					st.setFetchSize(Integer.MIN_VALUE);

				    // istanzio il listener per poter interrompere eventualmente l'elaborazione
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						// Existing cancel actions are removed so that only the listener below
						// reacts during this print.
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							// Index 0 is the "Si" option; any other answer keeps the print
							// running.
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancelling the statement stops a long-running query; the result
								// is marked RET_CANCEL.
								st.cancel();
								ret = Globs.RET_CANCEL;
							}
							catch (SQLException e1) {
								Globs.gest_errore(context, e1, true, false);
							}
						}
					});
					// precalcolo delle giacenze
			    	String ret1 = calcola_giacenze_mag(conn_giacuff, GIACMAG_PRINT);
			    	// For tipostampa 1 and 2, this first fills a temporary giacen table on
			    	// this.conn from movements, so the query below, run on the same connection,
			    	// reads the recomputed stock. For 0 it returns at once.
			    	if (!ret1.equals(Globs.RET_OK))
			    		return ret1;
		    		// costruisco la queri
					fixcols = new ArrayList<String>();
					// The body reads every column; the CSV and HTML outputs write them in metadata
					// order.
					fixcols.add("*");
					String orderby = Globs.DEF_STRING;
					// The sort keys put the grouping key first, so group changes are detected by
					// comparing adjacent rows. For example, deposit grouping with description
					// order gives "giacen_codedep ASC,anapro_descript ASC,giacen_codetag
					// ASC,giacen_codecol ASC".
					if (cmb_vett.get("printraggr").getSelectedIndex() == 0) {
						if (getOrderByCol().contains("giacen_codepro")) {
							orderby = "giacen_codepro ASC,giacen_codedep ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
						else if (getOrderByCol().contains("anapro_descript")) {
							orderby = "anapro_descript ASC,giacen_codedep ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
					}
					else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) {
						if (getOrderByCol().contains("giacen_codepro")) {
							orderby = "giacen_codedep ASC,giacen_codepro ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
						else if (getOrderByCol().contains("anapro_descript")) {
							orderby = "giacen_codedep ASC,anapro_descript ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
					}
					else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) {
						// This first value is replaced by one of the two branches below, because
						// getOrderByCol yields only the code or the description column name.
						orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,";
						if (getOrderByCol().contains("giacen_codepro")) {
							orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,giacen_codedep ASC,giacen_codepro ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
						else if (getOrderByCol().contains("anapro_descript")) {
							orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,giacen_codedep ASC,anapro_descript ASC,giacen_codetag ASC,giacen_codecol ASC";
						}
					}
					String groupby = Globs.DEF_STRING;
					// il totcount si abilita solo per il tipo stampa 0
					boolean abil_totcount = true;
					// Only tipostampa 0 asks for the totcount column, which sets the progress
					// total; the other types run with an open-ended progress bar.
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 || cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
						abil_totcount = false;
					}
					// Coordi.getQuery assembles the query from the layout code, the table set in
					// the layout, the WHERE built above, and the sort.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby, abil_totcount);
					setMessage(1, "Esecuzione Query...");
					// executeQuery runs on a separate thread joined here, while the cancel
					// listener can still call st.cancel. An SQL error is reported and leaves
					// rs_dati null.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							}
							catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					// next moves to the first row; the loop below tests isAfterLast and advances
					// at its end, so the first row is processed and an empty result ends with
					// RET_NODATA.
					if (!export.rs_dati.next())
						return Globs.RET_NODATA;

					// prelevo le coordinate
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					// Loads the layout sections used during the loop: group header, body row,
					// group summary and final totals; section 1 comes last.
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

	                // Fills the fixed fields before the page header is written.
	                if (coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi(); // stampa solo intestazione

					// si scrive il totale rows
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
						// totcount sizes the progress bar; with a count of zero, the percentage
						// and record-count messages are skipped.
						export.tot_row = export.rs_dati.getInt("totcount");
						baseform.progress.init(0, export.tot_row, 0, false);
					}
					else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
						export.tot_row = 0;
						baseform.progress.init(0, export.tot_row, 0, true);
					}

					//=========================== inizio stampa corpo
					ResultSetMetaData rsmd = null;
					rsmd = export.rs_dati.getMetaData();

					// save_change holds the current group key and save_depos the current deposit
					// inside a category group; an empty value with cur_row at 1 means no group is
					// open yet.
					String save_change = Globs.DEF_STRING;
					String save_depos = Globs.DEF_STRING;
					while (!export.rs_dati.isAfterLast()) {
						// se c'è stata la cancel esco
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						// avanzo la riga corrente
						export.cur_row++;
						//indico la riga corrente
						if (export.tot_row > 0) {
							// The percentage uses integer division, so 50 rows out of 200 shows
							// "25 %".
							baseform.progress.setval(export.cur_row);
							setMessage(2, (export.cur_row * 100) / export.tot_row + " %");
							setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						}
						else {
							setMessage(2, "Attendere...");
							setMessage(1, "Elaborazione Record " + export.rs_dati.getString("giacen_codepro") + " - " + export.rs_dati.getString("anapro_descript"));
						}

						// ho tutti i dati prelevati, li stampo
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// With CSV headers enabled, column names are written once before the
							// first row. Columns from 1 up to, but not including, the last
							// metadata column are written, with a separator between each pair and
							// none after the final one written.
							if (export.cur_row == 1 && export.expcolcsv) {
								// scrive una volta sola l'intestazione csv
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									// cambio la cella solo se non sono all'ultimo righo
									if (x != rsmd.getColumnCount() -1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							// scrivo il dato
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								// Null values are written as empty cells, while the separator
								// keeps the column positions aligned.
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								// cambio la cella solo se non sono all'ultimo righo
								if (x != rsmd.getColumnCount() -1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush(); // serve per il buffer di memoria
						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// For HTML output, a header row of column names is written once; each
							// data row then becomes one table row, with empty cells for nulls.
							if (export.cur_row == 1) {
								// scrive una volta sola l'intestazione
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							// scrivo il dato
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush(); // serve per il buffer di memoria
						}
						else {
							// inizializzo le variabili di campo calcolato
							CT_VAR_1 = Globs.DEF_STRING;
							// The header variables are cleared on every row, so they carry text
							// only on the row where a new group opens.
							CT_VAR_2 = Globs.DEF_STRING;
							CT_VAR_3 = Globs.DEF_STRING;

							// A product missing from anapro gets Globs.STR_NODATA instead of a
							// null description.
							String tmp_desc = export.rs_dati.getString("anapro_descript");
							if (tmp_desc == null)
								tmp_desc = Globs.STR_NODATA;

							CC_DESCRIGA = export.rs_dati.getString("giacen_codepro") + " - " + tmp_desc;
							// Product grouping. In the analytic print, a base row is described by
							// its deposit and a size/colour row by its size and colour. In the
							// synthetic print, rows read 'Tutti i depositi'.
							if (cmb_vett.get("printraggr").getSelectedIndex() == 0) {
								String anapro_descript = export.rs_dati.getString("anapro_descript");
								if (anapro_descript == null)
									anapro_descript = Globs.STR_NODATA;
								// descrizione riga
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {
									if (export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
										if (export.rs_dati.getString("tabdepos_descript") != null)
											CC_DESCRIGA = export.rs_dati.getString("tabdepos_code") + " - " + export.rs_dati.getString("tabdepos_descript");
										else
											CC_DESCRIGA = export.rs_dati.getString("tabdepos_code") + " - " + Globs.STR_NODATA;
									}
									else {
										// With no size or colour filter, a size/colour row shows
										// only " - Taglia: X - Colore: Y" or whichever part is
										// set. With a filter typed, the full product code and
										// description are shown.
										if (txt_vett.get("taglia_iniz").getText().isEmpty() && txt_vett.get("colore_iniz").getText().isEmpty()) {
											if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag") + " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
											else if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag");
											}
											else if (export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
										}
										else {
											CC_DESCRIGA = export.rs_dati.getString("giacen_codepro") + " (" + export.rs_dati.getString("giacen_codetag") + " - " + export.rs_dati.getString("giacen_codecol") + ")" + " - " + tmp_desc;
										}
									}
								}
								else {
									CC_DESCRIGA = "Tutti i depositi";
								}
								// controllo il cambio di prodotto
								if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(export.rs_dati.getString("giacen_codepro"))) {
									save_change = export.rs_dati.getString("giacen_codepro");
									// chiudo la precedente riga di totale
									// e apro una nuova
									if (export.cur_row > 1)
										scrivi_riepil();
	            					// istanzio la nuova
	            					CT_VAR_1 = export.rs_dati.getString("giacen_codepro") + " - " + anapro_descript;
	            					if (coordi_ct != null) {
		                				setta_dati(coordi_ct);
		                                export.scrivi_ciclici(coordi_ct);
	            					}
								}
							}
							else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) {
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {
									// Deposit grouping in the analytic print opens a new header
									// whenever the deposit code changes; an empty code reads
									// 'Deposito non specificato'.
									if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(export.rs_dati.getString("giacen_codedep"))) {
										save_change = export.rs_dati.getString("giacen_codedep");
	            						// chiudo la precedente riga di totale
	            						// e apro una nuova
	            						if (export.cur_row > 1)
	            							scrivi_riepil();
	            						// istanzio la nuova
	                    				if (export.rs_dati.getString("giacen_codedep").isEmpty()) {
	                    					CT_VAR_1 = "Deposito non specificato";
	                    				}
	                    				else {
	                    					CT_VAR_1 = export.rs_dati.getString("giacen_codedep") + " - " + export.rs_dati.getString("tabdepos_descript");
	                    				}
	            						if (coordi_ct != null) {
	                						setta_dati(coordi_ct);
	                                        export.scrivi_ciclici(coordi_ct);
	            						}
									}
									if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) || !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
										if (txt_vett.get("taglia_iniz").getText().isEmpty() && txt_vett.get("colore_iniz").getText().isEmpty()) {
											if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag") + " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
											else if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag");
											}
											else if (export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
										}
										else {
											CC_DESCRIGA = export.rs_dati.getString("giacen_codepro") + " (" + export.rs_dati.getString("giacen_codetag") + " - " + export.rs_dati.getString("giacen_codecol") + ")" + " - " + tmp_desc;
										}
									}
								}
								else {
									// In the synthetic deposit print there is one group covering
									// all deposits, so the header is written only on the first
									// row.
									CT_VAR_1 = "Tutti i depositi";
									// la testata si scrive solo alla prima riga
									if (coordi_ct != null && export.cur_row == 1) {
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
								}
							}
							else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) {
								String curcat = "";
								// The category key joins the three category codes; when the first
								// category code is null, the key stays empty.
								if (export.rs_dati.getString("catpro1.catprod_code") != null)
									curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code") + export.rs_dati.getString("catpro3.catprod_code");
								// A changed category key closes the previous group and writes a
								// header with up to three category lines, the first falling back
								// to 'Categoria non specificata'.
								if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(curcat)) {
									save_change = curcat;
									// chiudo la precedente riga di totale
									// e apro una nuova
									if (export.cur_row > 1)
										scrivi_riepil();
	            					// istanzio la nuova
	                				CT_VAR_1 = "Categoria non specificata";
	                				if (export.rs_dati.getString("catpro1.catprod_code") != null)
	                					CT_VAR_1 = "Categoria " + export.rs_dati.getString("catpro1.catprod_code") + " - " + export.rs_dati.getString("catpro1.catprod_descript");
	                				if (export.rs_dati.getString("catpro2.catprod_code") != null)
	                					CT_VAR_2 = export.rs_dati.getString("catpro2.catprod_code") + " - " + export.rs_dati.getString("catpro2.catprod_descript");
	                				if (export.rs_dati.getString("catpro3.catprod_code") != null)
	                					CT_VAR_3 = export.rs_dati.getString("catpro3.catprod_code") + " - " + export.rs_dati.getString("catpro3.catprod_descript");
	                				
	            					if (coordi_ct != null) {
	                					setta_dati(coordi_ct);
	                                    export.scrivi_ciclici(coordi_ct);
	            					}
	    						}
								if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {
									// Inside a category group, each deposit change writes an
									// indented sub-header. The category texts are cleared first so
									// that only the deposit line is shown.
									if ((export.cur_row == 1 && save_depos.isEmpty()) || !save_depos.equals(export.rs_dati.getString("giacen_codedep"))) {
										CT_VAR_1 = Globs.DEF_STRING;
										CT_VAR_2 = Globs.DEF_STRING;
										CT_VAR_3 = Globs.DEF_STRING;
										save_depos = export.rs_dati.getString("giacen_codedep");
    									if (export.rs_dati.getString("giacen_codedep").isEmpty()) {
    										CT_VAR_1 = "   -Deposito non specificato";
    									}
    									else {
    										CT_VAR_1 = "   -" +  export.rs_dati.getString("giacen_codedep") + " - " + export.rs_dati.getString("tabdepos_descript");
    									}
    									if (coordi_ct != null) {
        	                				setta_dati(coordi_ct);
        	                                export.scrivi_ciclici(coordi_ct);
    									}
									}
									if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) || !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
										if (txt_vett.get("taglia_iniz").getText().isEmpty() && txt_vett.get("colore_iniz").getText().isEmpty()) {
											if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag") + " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
											else if (!export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Taglia: " + export.rs_dati.getString("giacen_codetag");
											}
											else if (export.rs_dati.getString("giacen_codetag").equals(Globs.DEF_STRING) && !export.rs_dati.getString("giacen_codecol").equals(Globs.DEF_STRING)) {
												CC_DESCRIGA = " - Colore: " + export.rs_dati.getString("giacen_codecol");
											}
										}
										else {
											CC_DESCRIGA = export.rs_dati.getString("giacen_codepro") + " (" + export.rs_dati.getString("giacen_codetag") + " - " + export.rs_dati.getString("giacen_codecol") + ")" + " - " + tmp_desc;
										}
									}
								}
							}
							// ho finito con le condizioni di controllo, calcolo ora le righe
							calcola_righe();
						}

						// passo al prossimo record
						export.rs_dati.next();
					}
					// stampo l'ultima e la totalizzazione generale
	            	if (coordi_cr != null) {
          				// After the loop, the last open group's summary and the final totals are
          				// written, then the closing page elements with lastpage set.
          				setta_dati(coordi_cr);
                        export.scrivi_ciclici(coordi_cr);
	            	}
					// totalizzazione finale
	            	if (coordi_cf != null) {
          				setta_dati(coordi_cf);
                        export.scrivi_ciclici(coordi_cf);
	            	}
					export.lastpage = true;
					export.scrivi_fissi(); // stampa solo intestazione finale
			    }
				catch (SQLException e) {
					// SQL and write errors are shown and end the print with RET_ERROR; an
					// interrupted join counts as a cancel.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
							return Globs.RET_CANCEL;
				}
			    return ret;
			}
			@Override
			protected void done() {
				// Runs on the event thread. It closes progress, the extra connection, the result
				// set and the statement, then passes the worker result to end_doc so the export
				// can finish or discard the document.
				setMessage(3, null);
					try {
						Globs.DB.disconnetti(conn_giacuff, false);
						if (export.rs_dati != null)
							export.rs_dati.close();
						if (st != null)
							st.close();
						String ret = (String) get();
						export.end_doc(ret);
					}
					catch (ExecutionException e) {
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context, e, true, false);
					}
					catch (CancellationException e) {
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					}
					catch (InterruptedException e) {
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context, e, true, false);
					}
					catch (SQLException e) {
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context, e, true, false);
					}
			}

			/**
			 * Writes the current group summary, then resets the group totals so the next group
			 * starts from Globs.DEF_DOUBLE.
			 */
			private void scrivi_riepil() {
  				//========================== precedenti totalizzazioni
     			// scrivo il riepilogo del ciclico
            	if (coordi_cr != null) {
  					setta_dati(coordi_cr);
                    export.scrivi_ciclici(coordi_cr);
            	}
            	CR_GIACATT = Globs.DEF_DOUBLE;
            	CR_GIACINIZ = Globs.DEF_DOUBLE;
            	CR_ORDINATO = Globs.DEF_DOUBLE;
            	CR_IMPEGNATO = Globs.DEF_DOUBLE;
            	CR_SCORTAMIN = Globs.DEF_DOUBLE;
            	CR_GIACPEZATT = Globs.DEF_DOUBLE;
            	CR_GIACPEZINIZ = Globs.DEF_DOUBLE;
            	CR_PEZORDFOR = Globs.DEF_DOUBLE;
            	CR_PEZIMPCLI = Globs.DEF_DOUBLE;
            	CR_PEZDISP = Globs.DEF_DOUBLE;
            	CR_QTAACQ = Globs.DEF_DOUBLE;
            	CR_QTAVEN = Globs.DEF_DOUBLE;
            	CR_DISPONIB = Globs.DEF_DOUBLE;
            	CR_MARGINE = Globs.DEF_DOUBLE;
            	CR_VALACQ = Globs.DEF_DOUBLE;
            	CR_VALVEN = Globs.DEF_DOUBLE;
            	CR_VALATT_UNIT = Globs.DEF_DOUBLE;
            	CR_VALINIZ_UNIT = Globs.DEF_DOUBLE;
            	CR_VALATT_TOT = Globs.DEF_DOUBLE;
            	CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
			}

			/**
			 * Loads the current row into the CC_ values, derives availability, margin, totals and
			 * unit values, applies the under-minimum filter, writes the body row when required,
			 * and adds the row to the group and report totals.
			 */
			private void calcola_righe() throws SQLException {
    			// calcolo il margine
            	CC_GIACUM = Globs.DEF_STRING;
        		CC_GIACATT = Globs.DEF_DOUBLE;
        		CC_GIACINIZ = Globs.DEF_DOUBLE;
        		CC_ORDINATO = Globs.DEF_DOUBLE;
        		CC_IMPEGNATO = Globs.DEF_DOUBLE;
        		CC_DISPONIB = Globs.DEF_DOUBLE;
        		CC_SCORTAMIN = Globs.DEF_DOUBLE;
        		CC_MARGINE = Globs.DEF_DOUBLE;
        		CC_GIACPEZATT = Globs.DEF_DOUBLE;
        		CC_GIACPEZINIZ = Globs.DEF_DOUBLE;
        		CC_PEZORDFOR = Globs.DEF_DOUBLE;
        		CC_PEZIMPCLI = Globs.DEF_DOUBLE;
        		CC_PEZDISP = Globs.DEF_DOUBLE;
        		CC_QTAACQ = Globs.DEF_DOUBLE;
        		CC_QTAVEN = Globs.DEF_DOUBLE;
        		CC_QTARESIFOR = Globs.DEF_DOUBLE;
        		CC_QTARESICLI = Globs.DEF_DOUBLE;
        		CC_QTAINPROD = Globs.DEF_DOUBLE;
        		CC_QTADAPROD = Globs.DEF_DOUBLE;
        		CC_QTACALI = Globs.DEF_DOUBLE;
        		CC_QTAAUMEN = Globs.DEF_DOUBLE;
        		CC_QTASCARTI = Globs.DEF_DOUBLE;
        		CC_VALACQ = Globs.DEF_DOUBLE;
        		CC_VALVEN = Globs.DEF_DOUBLE;
        		CC_VALRESIFOR = Globs.DEF_DOUBLE;
        		CC_VALRESICLI = Globs.DEF_DOUBLE;
        		CC_VALINPROD = Globs.DEF_DOUBLE;
        		CC_VALDAPROD = Globs.DEF_DOUBLE;
        		CC_VALCALI = Globs.DEF_DOUBLE;
        		CC_VALAUMEN = Globs.DEF_DOUBLE;
        		CC_VALSCARTI = Globs.DEF_DOUBLE;
        		CC_UNITACQ = Globs.DEF_DOUBLE;
        		CC_UNITVEN = Globs.DEF_DOUBLE;
        		CC_UNITRESIFOR = Globs.DEF_DOUBLE;
        		CC_UNITRESICLI = Globs.DEF_DOUBLE;
        		CC_UNITINPROD = Globs.DEF_DOUBLE;
        		CC_UNITDAPROD = Globs.DEF_DOUBLE;
        		CC_UNITCALI = Globs.DEF_DOUBLE;
        		CC_UNITAUMEN = Globs.DEF_DOUBLE;
        		CC_UNITSCARTI = Globs.DEF_DOUBLE;
        		CC_VALUNIT = Globs.DEF_DOUBLE;
        		CC_VALATT_TOT = Globs.DEF_DOUBLE;
        		CC_VALINIZ_TOT = Globs.DEF_DOUBLE;
        		CC_INDROTAZ = Globs.DEF_DOUBLE;
        		
        		// The raw stock, order and movement quantities and values come straight from the
        		// giacen columns of the current row.
        		CC_GIACATT = export.rs_dati.getDouble("giacen_giacatt");
        		CC_GIACINIZ = export.rs_dati.getDouble("giacen_giaciniz");
        		CC_ORDINATO = export.rs_dati.getDouble("giacen_qtaordfor");
        		CC_IMPEGNATO = export.rs_dati.getDouble("giacen_qtaimpcli");
        		CC_SCORTAMIN = export.rs_dati.getDouble("giacen_scortamin");
        		CC_GIACPEZATT = export.rs_dati.getDouble("giacen_giacpezatt");
        		CC_GIACPEZINIZ = export.rs_dati.getDouble("giacen_giacpeziniz");
        		CC_PEZORDFOR = export.rs_dati.getDouble("giacen_pezordfor");
        		CC_PEZIMPCLI = export.rs_dati.getDouble("giacen_pezimpcli");
        		CC_QTAACQ = export.rs_dati.getDouble("giacen_qtaacq");
        		CC_QTAVEN = export.rs_dati.getDouble("giacen_qtaven");
        		CC_QTARESIFOR = export.rs_dati.getDouble("giacen_qtaresifor");
        		CC_QTARESICLI = export.rs_dati.getDouble("giacen_qtaresicli");
        		CC_QTAINPROD = export.rs_dati.getDouble("giacen_qtainprod");
        		CC_QTADAPROD = export.rs_dati.getDouble("giacen_qtadaprod");
        		CC_QTACALI = export.rs_dati.getDouble("giacen_qtacali");
        		CC_QTAAUMEN = export.rs_dati.getDouble("giacen_qtaaumen");
        		CC_QTASCARTI = export.rs_dati.getDouble("giacen_qtascarti");
        		CC_VALACQ = export.rs_dati.getDouble("giacen_valacq");
        		CC_VALVEN = export.rs_dati.getDouble("giacen_valven");
        		CC_VALRESIFOR = export.rs_dati.getDouble("giacen_valresifor");
        		CC_VALRESICLI = export.rs_dati.getDouble("giacen_valresicli");
        		CC_VALINPROD = export.rs_dati.getDouble("giacen_valinprod");
        		CC_VALDAPROD = export.rs_dati.getDouble("giacen_valdaprod");
        		CC_VALCALI = export.rs_dati.getDouble("giacen_valcali");
        		CC_VALAUMEN = export.rs_dati.getDouble("giacen_valaumen");
        		CC_VALSCARTI = export.rs_dati.getDouble("giacen_valscarti");
        		// contravaloro
        		CC_VALUNIT = getValUnit(export.rs_dati);
    			//calcolo alcune giacenze: disponibilità, margine(=giacatt+ordinato-impegnato-scortamin)
    			CC_DISPONIB = Globs.DoubleRound(CC_GIACATT + CC_ORDINATO - Math.abs(CC_IMPEGNATO),3);
    			CC_PEZDISP = Globs.DoubleRound(CC_GIACPEZATT + CC_PEZORDFOR - Math.abs(CC_PEZIMPCLI),3);
    			// Availability is current + ordered − |committed|; margin is current + ordered −
    			// committed − minimum. For current 10, ordered 5, committed 3 and minimum 4,
    			// availability is 12 and margin 8. For committed −3, availability is still 12 but
    			// margin is 14.
    			CC_MARGINE = Globs.DoubleRound(CC_GIACATT + CC_ORDINATO - CC_IMPEGNATO - CC_SCORTAMIN,3);
    			// Stock value is the chosen unit price times the quantity; a unit value of 2.5
    			// with current stock 10 gives 25.
    			CC_VALATT_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACATT,3);
    			CC_VALINIZ_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACINIZ,3);
				// Reset for each row, so the stored-stock column shows a value only on rows where
				// verification found a difference.
				CC_GIACATT_UFF = Globs.DEF_DOUBLE;
        		
	            // calcolo i costi unitari
        		if (!CC_QTAACQ.equals(Globs.DEF_DOUBLE))        			
    				CC_UNITACQ = Globs.DoubleRound(CC_VALACQ / CC_QTAACQ,3);
    		        // Unit values are computed only when the matching quantity differs from
    		        // Globs.DEF_DOUBLE, which avoids a division by it. For example, a sold value
    		        // of 120 over a sold quantity of 8 gives 15.
    		        if (!CC_QTAVEN.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITVEN = Globs.DoubleRound(CC_VALVEN / CC_QTAVEN,3);
    		        if (!CC_QTARESIFOR.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITRESIFOR = Globs.DoubleRound(CC_VALRESIFOR / CC_QTARESIFOR,3);
    		        if (!CC_QTARESICLI.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITRESICLI = Globs.DoubleRound(CC_VALRESICLI / CC_QTARESICLI,3);
    		        if (!CC_QTAINPROD.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITINPROD = Globs.DoubleRound(CC_VALINPROD / CC_QTAINPROD,3);
    		        if (!CC_QTADAPROD.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITDAPROD = Globs.DoubleRound(CC_VALDAPROD / CC_QTADAPROD,3);
    		        if (!CC_QTACALI.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITCALI = Globs.DoubleRound(CC_VALCALI / CC_QTACALI,3);
    		        if (!CC_QTAAUMEN.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITAUMEN = Globs.DoubleRound(CC_VALAUMEN / CC_QTAAUMEN,3);
    		        if (!CC_QTASCARTI.equals(Globs.DEF_DOUBLE))
    		        	CC_UNITSCARTI = Globs.DoubleRound(CC_VALSCARTI / CC_QTASCARTI,3);
    		        // calcolo l'indrotaz
    		        if (!CC_GIACATT.equals(Globs.DEF_DOUBLE)) {
    		        	// The rotation index is quantity sold over current stock, for example 30 /
    		        	// 10 = 3. The unit of measure is filled only for rows with stock.
    		        	CC_GIACUM = export.rs_dati.getString("anapro_unitamis");
    		        	CC_INDROTAZ = Globs.DoubleRound(CC_QTAVEN / CC_GIACATT,3);
    		        }
					
    		    // controllo i filtri non ottenibili dalla query
    			if (cmb_vett.get("sottoscorta").isVisible() && cmb_vett.get("sottoscorta").getSelectedIndex() > 0) {
    				// A row failing the under-minimum choice returns here, before it is printed or
    				// added to any total.
    				if (cmb_vett.get("sottoscorta").getSelectedIndex() == 1) {
    					if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) > 0)
    						return;
    				}
    				else if (cmb_vett.get("sottoscorta").getSelectedIndex() == 2) {
    					if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) != 0)
    						return;
    				}
    				else if (cmb_vett.get("sottoscorta").getSelectedIndex() == 3) {
    					if (CC_MARGINE.compareTo(Globs.DEF_DOUBLE) >= 0)
    						return;
    				}
    			}
    			// controllo la posizione del magazzino se non si tratta di una stampa aggregata
    			if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {
    				// In the analytic print without verificagiac, every row is printed. With
    				// verificagiac, a row is printed only when its current stock differs from the
    				// giacen row read through conn_giacuff. That separate connection does not see
    				// this.conn's temporary table, so the difference is shown in CC_GIACATT_UFF.
    				boolean check_giac = false;
    				if (verificagiac) {
						ResultSet giacuff = Giacen.findrecord(conn_giacuff, export.rs_dati.getString("giacen_codepro"), export.rs_dati.getString("giacen_codedep"), export.rs_dati.getString("giacen_codetag"), export.rs_dati.getString("giacen_codecol"));
						if (giacuff != null) {
							// controllo sulla giacenza preliminare
							if (!CC_GIACATT.equals(giacuff.getDouble("giacen_giacatt"))) {
								CC_GIACATT_UFF = giacuff.getDouble("giacen_giacatt");
								check_giac = true;
							}
							giacuff.close();
						}
    				}
    				else {
    					// Without verification, every analytic row is printed.
    					check_giac = true;
    				}
    				if (check_giac) {
		    			if (coordi_cc != null) {
				            setta_dati(coordi_cc);
				            export.scrivi_ciclici(coordi_cc);
		    			}
    				}
    			}

    			// When the size/colour breakdown is on and no size or colour filter is typed,
    			// size/colour rows are printed but not totalled. scrivi_giacenza_vett also adds
    			// each movement to the base row, so adding both would count it twice.
    			boolean calctot = true;
				// se è la stampa raggruppata per taglia devo controllare il resultset
				if (chk_vett.get("raggrtaglia").isSelected()) {
					if (!export.rs_dati.getString("giacen_codetag").isEmpty() || !export.rs_dati.getString("giacen_codecol").isEmpty()) {
						if (txt_vett.get("taglia_iniz").getText().isEmpty() && txt_vett.get("colore_iniz").getText().isEmpty()) {
							calctot = false;
						}
					}
				}

				if (calctot) {
					// Group totals add the row's values; the unit values are then recalculated
					// from the new totals.
					CR_GIACATT += CC_GIACATT;
					CR_GIACINIZ += CC_GIACINIZ;
					CR_ORDINATO += CC_ORDINATO;
					CR_IMPEGNATO += CC_IMPEGNATO;
					CR_SCORTAMIN += CC_SCORTAMIN;
					CR_GIACPEZATT += CC_GIACPEZATT;
					CR_GIACPEZINIZ += CC_GIACPEZINIZ;
					CR_PEZORDFOR += CC_PEZORDFOR;
					CR_PEZIMPCLI += CC_PEZIMPCLI;
					CR_PEZDISP += CC_PEZDISP;
					CR_QTAACQ += CC_QTAACQ;
					CR_QTAVEN += CC_QTAVEN;
					CR_DISPONIB += CC_DISPONIB;
					CR_MARGINE += CC_MARGINE;
					CR_VALACQ += CC_VALACQ;
					CR_VALVEN += CC_VALVEN;
					CR_VALATT_TOT += CC_VALATT_TOT;
					CR_VALINIZ_TOT += CC_VALINIZ_TOT;
					// ricalcolo i prezzi unitari
					if (!CR_GIACATT.equals(Globs.DEF_DOUBLE))        			
						CR_VALATT_UNIT = Globs.DoubleRound(CR_VALATT_TOT / CR_GIACATT,4);
					// Group unit values are weighted averages: a total value of 250 over 100 units
					// gives 2.5. They are computed only when the quantity differs from
					// Globs.DEF_DOUBLE.
					if (!CR_GIACINIZ.equals(Globs.DEF_DOUBLE))        			
						CR_VALINIZ_UNIT = Globs.DoubleRound(CR_VALINIZ_TOT / CR_GIACINIZ,4);
					// aggiorno i totali finali
					CF_VALUES.put("CF_GIACATT", CF_VALUES.getDouble("CF_GIACATT") + CC_GIACATT);
					// Report totals accumulate in CF_VALUES under their parameter names, with
					// weighted unit values recomputed the same way as for groups.
					CF_VALUES.put("CF_GIACINIZ", CF_VALUES.getDouble("CF_GIACINIZ") + CC_GIACINIZ);
					CF_VALUES.put("CF_GIACPEZATT", CF_VALUES.getDouble("CF_GIACPEZATT") + CC_GIACPEZATT);
					CF_VALUES.put("CF_GIACPEZINIZ", CF_VALUES.getDouble("CF_GIACPEZINIZ") + CC_GIACPEZINIZ);
					CF_VALUES.put("CF_PEZORDFOR", CF_VALUES.getDouble("CF_PEZORDFOR") + CC_PEZORDFOR);
					CF_VALUES.put("CF_PEZIMPCLI", CF_VALUES.getDouble("CF_PEZIMPCLI") + CC_PEZIMPCLI);
					CF_VALUES.put("CF_VALATT_TOT", CF_VALUES.getDouble("CF_VALATT_TOT") + CC_VALATT_TOT);
					CF_VALUES.put("CF_VALINIZ_TOT", CF_VALUES.getDouble("CF_VALINIZ_TOT") + CC_VALINIZ_TOT);
					// ricalcolo i prezzi unitari
					if (!CF_VALUES.getDouble("CF_GIACATT").equals(Globs.DEF_DOUBLE))        			
						CF_VALUES.put("CF_VALATT_UNIT", Globs.DoubleRound(CF_VALUES.getDouble("CF_VALATT_TOT") / CF_VALUES.getDouble("CF_GIACATT"),4));
					if (!CF_VALUES.getDouble("CF_GIACINIZ").equals(Globs.DEF_DOUBLE))        			
						CF_VALUES.put("CF_VALINIZ_UNIT", Globs.DoubleRound(CF_VALUES.getDouble("CF_VALINIZ_TOT") / CF_VALUES.getDouble("CF_GIACINIZ"),4));
				}
			}
			
			/**
			 * Returns the unit price from the first ticked row of the price-reference table, in
			 * table order, that gives a value other than Globs.DEF_DOUBLE. Rows 0 to 2 read stock
			 * price columns, rows 3 and 4 give Globs.DEF_DOUBLE, and rows 5 to 9 read
			 * listin_prezatt from their linked price list. With a price list ticked above last
			 * purchase price, a product missing from that list falls back to the last purchase
			 * price.
			 */
			private Double getValUnit(ResultSet rs) {
				Double tmp_valunit = Globs.DEF_DOUBLE;
				if (rs == null)
					return tmp_valunit;
				try {
					for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
						MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
						if (row.getBoolean("rifprez_sel")) {
							if (row.getInt("rifprez_idx").equals(0))
								tmp_valunit = rs.getDouble("giacen_ultprezacq");
							else if (row.getInt("rifprez_idx").equals(1))
								tmp_valunit = rs.getDouble("giacen_ultprezven");
							else if (row.getInt("rifprez_idx").equals(2))
								tmp_valunit = rs.getDouble("giacen_costoiniz");
							else if (row.getInt("rifprez_idx").equals(3)) {
								tmp_valunit = Globs.DEF_DOUBLE;
							}
							else if (row.getInt("rifprez_idx").equals(4))
								tmp_valunit = Globs.DEF_DOUBLE;
							else if (row.getInt("rifprez_idx").equals(5) || row.getInt("rifprez_idx").equals(6) || row.getInt("rifprez_idx").equals(7) || row.getInt("rifprez_idx").equals(8) || row.getInt("rifprez_idx").equals(9))
								if (!row.getString("rifprez_codlis").isEmpty()) {
									// The price-list lookup uses conn_giacuff, and only rows that
									// have a linked list code are looked up.
									ResultSet listin = Listin.findrecord(conn_giacuff, row.getString("rifprez_codlis"), 0, null, rs.getString("giacen_codepro"));
									if (listin != null) {
										tmp_valunit = listin.getDouble("listin_prezatt");
										listin.close();
									}
								}
						}
						// A non-default price ends the search; otherwise the next ticked row is
						// tried.
						if (!tmp_valunit.equals(Globs.DEF_DOUBLE))
							return tmp_valunit;
					}
				}
				catch (SQLException e) {
					// On an SQL error the value found so far, possibly Globs.DEF_DOUBLE, is
					// returned.
					e.printStackTrace();
				}
				return tmp_valunit;
			}

			/* "Funzione per settare le variabili" */
			public void setta_dati(ResultSet rs_coordi) {

				// Walks every record of a layout section from the first one. For each record whose
				// coordi_object is 1 or 2, it resolves the value of coordi_param. Object 2 is
				// resolved from the form and the counters by name; object 1 is read from the
				// current data row. Records with coordi_type 1 go into export.vettdf, the rest
				// into export.vettdc.
				try {
					// ricerco il tipo di oggetto
					String param = "";
					// Moving to the first record is required because each section is reused for
					// every group and row.
					rs_coordi.first();
			        while (!rs_coordi.isAfterLast()) {
			        	// setto la variabile corrente
			        	String valore = "";
			        	if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {		            
			        		// setto i ogni ciclo il parametro corrente
			        		param = rs_coordi.getString("coordi_param");
							if (rs_coordi.getInt("coordi_object") == 2) {
								// se è un oggetto variabile
								if (param.equalsIgnoreCase("DATAINIZ")) {
				                	// The start date printed depends on the operation: dtlastinve
				                	// for periodic stock, docdateiniz for restore, empty for
				                	// progressive.
				                	if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
				                		valore = txt_vett.get("dtlastinve").getText();
				                	else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2)
				                		valore = txt_vett.get("docdateiniz").getText();
								}
								else if (param.equalsIgnoreCase("DATAFINE")) {
				                	// The end date follows the same rule: perdatefine for periodic
				                	// stock, docdatefine for restore.
				                	if (cmb_vett.get("tipostampa").getSelectedIndex() == 1)
				                		valore = txt_vett.get("perdatefine").getText();
				                	else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2)
				                		valore = txt_vett.get("docdatefine").getText();
								}
								else if (param.equalsIgnoreCase("DATAINVE")) {
				                	valore = txt_vett.get("dtlastinve").getText();
								}
								else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
									valore = lbl_codedep_iniz_des.getText();
								}
								else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
									valore = lbl_codedep_fine_des.getText();
								}
								else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
									valore = lbl_codepro_iniz_des.getText();
								}
								else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
									valore = lbl_codepro_fine_des.getText();
								}
								else if (param.equalsIgnoreCase("FF_DTSTAMPA")) {
									valore = txt_vett.get("dtstampa").getText();
								}
								else if (param.equalsIgnoreCase("CT_VAR_1")) {
									valore = CT_VAR_1;
								}
								else if (param.equalsIgnoreCase("CT_VAR_2")) {
									valore = CT_VAR_2;
								}
								else if (param.equalsIgnoreCase("CT_VAR_3")) {
									valore = CT_VAR_3;
								}
								else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
				                	// The current body row number as counted by the loop.
				                	valore = String.valueOf(export.cur_row);
								}
								else if (param.equalsIgnoreCase("CC_DESCRIGA")) {
									valore = CC_DESCRIGA;
								}
								else if (param.equalsIgnoreCase("CC_GIACUM")) {
									valore = CC_GIACUM;
								}
								else if (param.equalsIgnoreCase("CC_GIACATT")) {
				                	valore = CC_GIACATT.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_GIACINIZ")) {
				                	valore = CC_GIACINIZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_ORDINATO")) {
				                	valore = CC_ORDINATO.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_IMPEGNATO")) {
				                	valore = CC_IMPEGNATO.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_DISPONIB")) {
				                	valore = CC_DISPONIB.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_SCORTAMIN")) {
				                	valore = CC_SCORTAMIN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_MARGINE")) {
				                	valore = CC_MARGINE.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_GIACPEZATT")) {
				                	valore = CC_GIACPEZATT.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_GIACPEZINIZ")) {
				                	valore = CC_GIACPEZINIZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_PEZORDFOR")) {
				                	valore = CC_PEZORDFOR.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_PEZIMPCLI")) {
				                	valore = CC_PEZIMPCLI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_PEZDISP")) {
				                	valore = CC_PEZDISP.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTAACQ")) {
				                	valore = CC_QTAACQ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTAVEN")) {
				                	valore = CC_QTAVEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTARESIFOR")) {
				                	valore = CC_QTARESIFOR.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTARESICLI")) {
				                	valore = CC_QTARESICLI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTAINPROD")) {
				                	valore = CC_QTAINPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTADAPROD")) {
				                	valore = CC_QTADAPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTACALI")) {
				                	valore = CC_QTACALI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTAAUMEN")) {
				                	valore = CC_QTAAUMEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_QTASCARTI")) {
				                	valore = CC_QTASCARTI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALACQ")) {
				                	valore = CC_VALACQ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALVEN")) {
				                	valore = CC_VALVEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALRESIFOR")) {
				                	valore = CC_VALRESIFOR.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALRESICLI")) {
				                	valore = CC_VALRESICLI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALINPROD")) {
				                	valore = CC_VALINPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALDAPROD")) {
				                	valore = CC_VALDAPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALCALI")) {
				                	valore = CC_VALCALI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALAUMEN")) {
				                	valore = CC_VALAUMEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALSCARTI")) {
				                	valore = CC_VALSCARTI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITACQ")) {
				                	valore = CC_UNITACQ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITVEN")) {
				                	valore = CC_UNITVEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITRESIFOR")) {
				                	valore = CC_UNITRESIFOR.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITRESICLI")) {
				                	valore = CC_UNITRESICLI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITINPROD")) {
				                	valore = CC_UNITINPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITDAPROD")) {
				                	valore = CC_UNITDAPROD.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITCALI")) {
				                	valore = CC_UNITCALI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITAUMEN")) {
				                	valore = CC_UNITAUMEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_UNITSCARTI")) {
				                	valore = CC_UNITSCARTI.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_INDROTAZ")) {
				                	valore = CC_INDROTAZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALUNIT")) {
				                	valore = CC_VALUNIT.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALATT_TOT")) {
				                	valore = CC_VALATT_TOT.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_VALINIZ_TOT")) {
				                	valore = CC_VALINIZ_TOT.toString();
				                }
				                else if (param.equalsIgnoreCase("CC_GIACATT_UFF")) {
				                	valore = CC_GIACATT_UFF.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_GIACATT")) {
				                	valore = CR_GIACATT.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_GIACINIZ")) {
				                	valore = CR_GIACINIZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_ORDINATO")) {
				                	valore = CR_ORDINATO.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_IMPEGNATO")) {
				                	valore = CR_IMPEGNATO.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_DISPONIB")) {
				                	valore = CR_DISPONIB.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_SCORTAMIN")) {
				                	valore = CR_SCORTAMIN.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_MARGINE")) {
				                	valore = CR_MARGINE.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_GIACPEZATT")) {
				                	valore = CR_GIACPEZATT.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_GIACPEZINIZ")) {
				                	valore = CR_GIACPEZINIZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_PEZORDFOR")) {
				                	valore = CR_PEZORDFOR.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_PEZIMPCLI")) {
				                	valore = CR_PEZIMPCLI.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_PEZDISP")) {
				                	valore = CR_PEZDISP.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_QTAACQ")) {
				                	valore = CR_QTAACQ.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_QTAVEN")) {
				                	valore = CR_QTAVEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALACQ")) {
				                	valore = CR_VALACQ.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALVEN")) {
				                	valore = CR_VALVEN.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_INDROTAZ")) {
				                	valore = CR_INDROTAZ.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALATT_UNIT")) {
				                	valore = CR_VALATT_UNIT.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALINIZ_UNIT")) {
				                	valore = CR_VALINIZ_UNIT.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALATT_TOT")) {
				                	valore = CR_VALATT_TOT.toString();
				                }
				                else if (param.equalsIgnoreCase("CR_VALINIZ_TOT")) {
				                	valore = CR_VALINIZ_TOT.toString();
				                }
				                                				                
				                // particolare
				                else if (param.equalsIgnoreCase("CF_TOTMAGMAN")) {
				                	// The typed warehouse total is passed to the layout as
				                	// entered.
				                	valore = txt_vett.get("totmagman").getDouble().toString();
				                }
				                
				                else if (CF_VALUES.containsKey(param)) {
				                	// Any other CF_ key collected in CF_VALUES is output; an
				                	// unmatched parameter stays an empty string.
				                	valore = String.valueOf(CF_VALUES.get(param));
				                }
				
							}
				            else {
				            	// For data columns, the raw value goes through
				            	// ConvColumn.convIntValues with the column name before output.
				            	valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
				            }

							// setto la variabile sul tombolo corrente
				            if (rs_coordi.getInt("coordi_type") == 1) // testate
				            	export.vettdf.put(param, valore);
				            else                        // dettagli
				            	export.vettdc.put(param, valore);
			        	}

		                // al prossimo coordi
		                rs_coordi.next();
			        }
			        return;

				}
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
				return;
			}

			/**
			 * Modes 0 to 2 write one of the three progress messages; mode 3 closes the progress
			 * bar; any other mode is ignored.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
				case 0:
					baseform.progress.setmex(0, str);
					break;
				case 1:
					baseform.progress.setmex(1, str);
					break;
				case 2:
					baseform.progress.setmex(2, str);
					break;
				case 3:
					baseform.progress.finish();
					break;
				default:
					break;
				}
			}

		};
		final MyTask taskprint = new MyTask();
		// chiamo la procedura di output
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});

		// Returns as soon as the worker is scheduled; the real outcome reaches end_doc from done.
		return true;

	}

    /**
     * Recomputes stock from warehouse movements for tipostampa 1 and 2. Movements are streamed in
     * product order, filtered and optionally cut at the inventory date, accumulated for one
     * product in a buffer, and flushed product by product in one transaction on this.conn. In
     * print mode the target is a temporary giacen table; in restore mode it is the stored table.
     */
    private String calcola_giacenze_mag(Connection conn_giacuff, int opt_giacmag) throws SQLException {

        // Progressive stock needs no recalculation.
        if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
            return Globs.RET_OK;
        }

        baseform.progress.setmex(1, "Calcolo giacenze da movimentazione di magazzino...");
        baseform.progress.setmex(2, "Attendere...");

        // Inserts go through this.conn, the same connection that owns the temporary table in print
        // mode.
        DatabaseActions tab_giacen = new DatabaseActions(this.context, this.conn, "giacen", progname);

        // For a print, a temporary giacen table with the stored table's structure is created and
        // emptied. Later statements on this.conn that name giacen then work on this copy, leaving
        // stored stock untouched.
        if ((((cmb_vett.get("tipostampa").getSelectedIndex() == 1) && (opt_giacmag == GIACMAG_PRINT))
                || ((cmb_vett.get("tipostampa").getSelectedIndex() == 2) && (opt_giacmag == GIACMAG_PRINT)))) {
            boolean err_tmp = tab_giacen.insupddelQuery(Giacen.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
            if (err_tmp == false) {
                Globs.mexbox(this.context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
                return Globs.RET_ERROR;
            }
            tab_giacen.insupddelQuery("TRUNCATE TABLE giacen");
        }
        // Restore drops any temporary copy left on this.conn, so the inserts below reach the
        // stored table.
        if (opt_giacmag == GIACMAG_RESTORE) {
            tab_giacen.insupddelQuery("DROP TEMPORARY TABLE giacen");
        }
        Connection conn_movmag = null;
        Statement st_movmag = null;
        ResultSet movmag = null;
        try {
            // Movements are read on a separate connection, which leaves this.conn free for the
            // writes made while rows are still streaming.
            conn_movmag = Globs.DB.connetti(Database.DBAZI, true);
            if (conn_movmag == null) {
                return Globs.RET_ERROR;
            }
            int n = 0;
            String tmp_where = "";
            String query_inve = "";
            // Cleared when the user ticks the checkbox in the same-date warning, so the warning is
            // shown at most until then.
            boolean checkmovprec = true;

            vett_inve = null;
            // With the option ticked, the earliest inventory document (typedoc 9) in the period is
            // fetched for each product, deposit, size and colour. Movements dated before it are
            // skipped below.
            if (this.chk_vett.get("escmovpreinv").isSelected()) {
                tmp_where = setta_filtri_movmag();
                if (this.cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
                    tmp_where = tmp_where.replace("###DATAINIZ###", this.txt_vett.get("dtlastinve").getDateDB());
                    tmp_where = tmp_where.replace("###DATAFINE###", this.txt_vett.get("perdatefine").getDateDB());
                } else if (this.cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
                    tmp_where = tmp_where.replace("###DATAINIZ###", this.txt_vett.get("docdateiniz").getDateDB());
                    tmp_where = tmp_where.replace("###DATAFINE###", this.txt_vett.get("docdatefine").getDateDB());
                }
                // The filter string already starts with WHERE, so the inventory condition is
                // appended with a plain AND.
                tmp_where += " AND tabdoc_typedoc = 9";
                query_inve = "SELECT movmag_codepro,movmag_codedep,movmag_tabtaglia,movmag_tabcolore,MIN(movmag_date) AS movmag_date FROM movmag"
                        + " LEFT JOIN tabdoc ON tabdoc_code = movmag_code" + tmp_where + " GROUP BY " + "movmag_codepro" + ","
                        + "movmag_codedep" + "," + "movmag_tabtaglia" + "," + "movmag_tabcolore"
                        + " ORDER BY " + "movmag_codepro" + " ASC," + "movmag_codedep" + " ASC,"
                        + "movmag_date" + " ASC";
                st_movmag = conn_movmag.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ResultSet rs_inve = st_movmag.executeQuery(query_inve);
                if (rs_inve != null) {
                    // The inventory dates are copied into a list so their statement can be closed
                    // before the main query runs.
                    vett_inve = DatabaseActions.getArrayListFromRS(rs_inve, null, true);
                    rs_inve.close();
                    st_movmag.close();
                }
            }

            // The filter is rebuilt and its date placeholders replaced for the main query, with
            // the same rules as for the inventory query.
            tmp_where = setta_filtri_movmag();
            if (this.cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
                tmp_where = tmp_where.replace("###DATAINIZ###", this.txt_vett.get("dtlastinve").getDateDB());
                tmp_where = tmp_where.replace("###DATAFINE###", this.txt_vett.get("perdatefine").getDateDB());
            } else if (this.cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
                tmp_where = tmp_where.replace("###DATAINIZ###", this.txt_vett.get("docdateiniz").getDateDB());
                tmp_where = tmp_where.replace("###DATAFINE###", this.txt_vett.get("docdatefine").getDateDB());
            }

            // Joins document type, causal and product to each movement, and sorts by product,
            // deposit, date and number. Product order lets the loop flush one product before the
            // next begins.
            String query_movmag = "SELECT *"
                    + " FROM movmag"
                    + " LEFT JOIN tabdoc ON " + "movmag_code" + " = tabdoc_code"
                    + " LEFT JOIN causmag ON " + "movmag_codemov" + " = causmag_code"
                    + " LEFT JOIN anapro ON " + "movmag_codepro" + " = anapro_code" + tmp_where
                    + " ORDER BY " + "movmag_codepro" + " ASC," + "movmag_codedep" + " ASC," + "movmag_date" + " ASC, "
                    + "movmag_num" + " ASC";
            st_movmag = conn_movmag.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // Forward-only, read-only, with this fetch size, matching the streaming setup used for
            // the print query.
            st_movmag.setFetchSize(Integer.MIN_VALUE);
            movmag = st_movmag.executeQuery(query_movmag);
            if (movmag == null) {
                return Globs.RET_NODATA;
            }
            // In restore mode pulisci_giacenze runs once with no key. Only typerestore 1 does work
            // there, clearing every filtered row before the replay.
            if (opt_giacmag == GIACMAG_RESTORE) {
                String ret_pul = pulisci_giacenze(conn_giacuff, null);
                if (!ret_pul.equals(Globs.RET_OK)) {
                    return ret_pul;
                }
            }
            // Buffer of stock entries for the current product; each entry is a values map keyed by
            // product, deposit, size and colour.
            ArrayList<MyHashMap> vett = new ArrayList<>();
            vett_oldorders = null;
            String save_record = Globs.DEF_STRING, curr_record = Globs.DEF_STRING;
            // Auto-commit is switched off so that all products are written as one unit; the commit
            // at the end or a rollback on cancel or error closes it.
            Database.setCommit(this.conn, false);
            while (movmag.next() == true) {
                // Cancel is checked once per movement and rolls back everything written so far.
                if (baseform.progress.isCancel()) {
                    Database.setRollback(this.conn);
                    return Globs.RET_CANCEL;
                }
                String strdoc = Globs.DEF_STRING;
                strdoc = strdoc.concat("Articolo: " + movmag.getString("movmag_codepro") + " - " + movmag.getString("movmag_descpro"));
                baseform.progress.setmex(1, "Elaborazione " + strdoc);
                MyHashMap row_movmag = new MyHashMap();
                row_movmag.putRowRS(movmag, true);
                // Only movements with a product and a deposit, whose causal and product are both
                // found, and whose product has anapro_giacen false are applied; the same product
                // rule is in setta_filtri.
                if (!movmag.getString("movmag_codepro").isEmpty() && !movmag.getString("movmag_codedep").isEmpty() && (movmag.getString("causmag_code") != null) && (movmag.getString("anapro_code") != null) && (movmag.getBoolean("anapro_giacen") == false)) {
                    String ret_tmp = "";
                    if (vett_inve != null) {
                        int trovato = -1;
                        // Linear search for the inventory date of this movement's product,
                        // deposit, size and colour; the product must match exactly, the others
                        // ignoring case.
                        for (n = 0; n < vett_inve.size(); n++) {
                            if (vett_inve.get(n).getString("movmag_codepro").equals(movmag.getString("movmag_codepro"))
                                    && vett_inve.get(n).getString("movmag_codedep").equalsIgnoreCase(movmag.getString("movmag_codedep"))
                                    && vett_inve.get(n).getString("movmag_tabtaglia").equalsIgnoreCase(movmag.getString("movmag_tabtaglia"))
                                    && vett_inve.get(n).getString("movmag_tabcolore").equalsIgnoreCase(movmag.getString("movmag_tabcolore"))) {
                                trovato = n;
                                break;
                            }
                        }
                        if (trovato != -1) {
                            // A non-inventory movement dated on the inventory day triggers a
                            // warning, since its order against the inventory is ambiguous. The
                            // checkbox in the dialog turns off further warnings for this run.
                            if (checkmovprec == true && movmag.getInt("tabdoc_typedoc")!=9 && movmag.getString("movmag_date").compareTo(vett_inve.get(trovato).getDateDB("movmag_date")) == 0) {
                                String mex = "Articolo: " + movmag.getString("movmag_codepro") + " - " + movmag.getString("movmag_descpro") + "\n"
                                        + "Documento: " + Globs.getDocDesc(movmag.getString("movmag_code"), movmag.getString("movmag_date"), movmag.getInt("movmag_num"), movmag.getString("movmag_group"), movmag.getInt("movmag_cliforcode"))
                                        + "\n\n" + "Il movimento di entrata/uscita è stato registrato nella stessa data dell'inventario, pertanto si potrebbero verificare incongruenze nel calcolo della giacenza!";
                                JCheckBox checkbox = new JCheckBox("Non visualizzare il messaggio per gli articoli successivi");
                                Object[] opt = {"    Ok    ", checkbox};
                                Globs.optbox(this.context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
                                if (checkbox.isSelected()==true) {
                                    checkmovprec = false;
                                }
                            }
                            // Dates are compared as strings, so both sides must be in the database
                            // date format. A movement dated before the inventory is skipped.
                            if (movmag.getString("movmag_date").compareTo(vett_inve.get(trovato).getDateDB("movmag_date")) < 0) {
                                continue;
                            }
                        }
                    }
                    // When the product code changes, the buffered product is written and a new
                    // buffer starts. A failed write returns its result, and scrivi_giacenza_table
                    // has already rolled back.
                    curr_record = movmag.getString("movmag_codepro");
                    if (!save_record.equals(curr_record)) {
                        if (!save_record.isEmpty()) {
                            ret_tmp = scrivi_giacenza_table(vett, tab_giacen);
                            if (!ret_tmp.equals(Globs.RET_OK)) {
                                return ret_tmp;
                            }
                        }
                        save_record = curr_record;
                        vett = new ArrayList<>();
                    }
                    // Applies the movement to the buffer; a failure rolls back and ends the run
                    // with RET_ERROR.
                    if (!scrivi_giacenza_vett(conn_giacuff, opt_giacmag, vett, tab_giacen, row_movmag, false)) {
                        Database.setRollback(this.conn);
                        return Globs.RET_ERROR;
                    }
                }
            }
            // The last product is still in the buffer after the loop, so it is written here before
            // the commit.
            String ret_tmp = scrivi_giacenza_table(vett, tab_giacen);
            if (!ret_tmp.equals(Globs.RET_OK)) {
                return ret_tmp;
            }
            Database.setCommit(this.conn, true);
        } catch (SQLException e) {
            // Any SQL error rolls back all products written in this run.
            Database.setRollback(this.conn);
            Globs.gest_errore(this.context, e, true, false);
            return Globs.RET_ERROR;
        } finally {
            // The movement result, its statement and the reading connection are always closed,
            // whatever the outcome.
            if (movmag != null) {
                movmag.close();
            }
            if (st_movmag != null) {
                st_movmag.close();
            }
            Globs.DB.disconnetti(conn_movmag, false);
        }
        return Globs.RET_OK;
    }

    /**
     * Inserts every buffered stock row for one product. The where map is keyed by product,
     * deposit, size and colour. The first failed insert, or a cancel, rolls back the connection
     * and stops the loop.
     */
    private String scrivi_giacenza_table(ArrayList<MyHashMap> vett, DatabaseActions tab_giacen) {

        // Cancel is checked before each insert, so a long product can be abandoned mid-way with
        // everything rolled back.
        for (int xvett = 0; xvett < vett.size(); xvett++) {
            if (this.baseform.progress.isCancel()) {
                Database.setRollback(conn);
                return Globs.RET_CANCEL;
            }
            // The buffered map becomes the insert values, and the where map is refreshed from the
            // four key columns of this entry.
            tab_giacen.values = vett.get(xvett);
            tab_giacen.where.put("giacen_codepro", vett.get(xvett).getString("giacen_codepro"));
            tab_giacen.where.put("giacen_codedep", vett.get(xvett).getString("giacen_codedep"));
            tab_giacen.where.put("giacen_codetag", vett.get(xvett).getString("giacen_codetag"));
            tab_giacen.where.put("giacen_codecol", vett.get(xvett).getString("giacen_codecol"));
            if (tab_giacen.insert(Globs.DB_ALL) == false) {
                Database.setRollback(conn);
                return Globs.RET_ERROR;
            }
        }
        return Globs.RET_OK;
    }

  /**
   * Applies one movement to the product buffer. The first pass updates the base row (empty size
   * and colour); a second pass updates the size/colour row when the movement has a size or colour.
   * Each pass finds the key in the buffer, or starts it from zero, or with typerestore 2 from its
   * stored row. It then passes each ticked column through Gest_Mag.calcola_giacenza with the
   * causal's flag, and stores the result back in the buffer. It returns false after reporting an
   * SQL error.
   */
  private boolean scrivi_giacenza_vett(Connection conn_giacuff, int opt_giacmag, ArrayList<MyHashMap> vett, DatabaseActions tab_giacen, MyHashMap row, boolean inverso)
  {
    boolean ret = true;

    try
    {
      String movmag_date = row.getString("movmag_date");
      String movmag_codepro = row.getString("movmag_codepro");
      // Deposit, size and colour are trimmed, so keys differing only by spaces fall into the same
      // stock row.
      String movmag_codedep = row.getString("movmag_codedep").trim();
      String movmag_codetag  = row.getString("movmag_tabtaglia").trim();
      String movmag_codecol  = row.getString("movmag_tabcolore").trim();
      Double movmag_quantita = row.getDouble("movmag_quantita");
      Double movmag_numpezzi = row.getDouble("movmag_numpezzi");
      
      // SERVE PER LA QUANTITA´ DELL'ORDINE IN CLIENTI
      Double movmag_qtaordimp = row.getDouble("movmag_quantita");
      // Order quantities start as the movement quantities, and may be replaced by evaded totals or
      // set to null further down.
      Double movmag_pezordimp = row.getDouble("movmag_numpezzi");

      Double movmag_imponettiva = row.getDouble("movmag_imponettiva");

			// SE E´ UNA UNIT£ DI MISURA PRINCIPALE BISOGNA SOSTITUIRE LE QUANTIT 
			// CON LA QUALIT IN EQUIVALENTE...
			if (! row.getString("movmag_ummagcod").isEmpty() &&
		      	! row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE))
			{
				// When the movement has a warehouse unit code and a conversion value other than
				// Globs.DEF_DOUBLE, the quantity in that unit replaces the movement quantity; the
				// piece count is unchanged.
				movmag_quantita = row.getDouble("movmag_ummagqta"); 
				movmag_qtaordimp = row.getDouble("movmag_ummagqta");
			}      

	    // Pass 1 always runs, for the base row. Pass 2 is skipped when the movement has neither
	    // size nor colour.
	    for(int x = 1; x <= 2; x++)
	    {
	      // il secondo passaggio serve solo se il movimento ha taglia o colore
	      if (x == 2 && Globs.checkNullEmpty(movmag_codetag) && Globs.checkNullEmpty(movmag_codecol))
	    	  break;
	      
	      // The starting values of each pass, replaced below from the buffer or from the stored
	      // row when the key is already known.
	      String giacen_ultdtcar = Globs.DEF_DATE;
	      String giacen_ultdtscar = Globs.DEF_DATE;
	      Double giacen_ultprezacq = Globs.DEF_DOUBLE;
	      Double giacen_ultprezven = Globs.DEF_DOUBLE;
	      Double giacen_giaciniz = Globs.DEF_DOUBLE;
	      Double giacen_giacatt = Globs.DEF_DOUBLE;
	      Double giacen_giacpeziniz = Globs.DEF_DOUBLE;
	      Double giacen_giacpezatt = Globs.DEF_DOUBLE;
	      Double giacen_costoiniz = Globs.DEF_DOUBLE;
	    	Double giacen_qtaordfor = Globs.DEF_DOUBLE;
	    	Double giacen_qtaimpcli = Globs.DEF_DOUBLE;
	    	Double giacen_pezordfor = Globs.DEF_DOUBLE;
	    	Double giacen_pezimpcli = Globs.DEF_DOUBLE;
	      Double giacen_qtaacq = Globs.DEF_DOUBLE;
	      Double giacen_valacq = Globs.DEF_DOUBLE;
	      Double giacen_qtaven = Globs.DEF_DOUBLE;
	      Double giacen_valven = Globs.DEF_DOUBLE;
	      Double giacen_qtaresifor = Globs.DEF_DOUBLE;
	      Double giacen_valresifor = Globs.DEF_DOUBLE;
	      Double giacen_qtaresicli = Globs.DEF_DOUBLE;
	      Double giacen_valresicli = Globs.DEF_DOUBLE;
	      Double giacen_qtainprod = Globs.DEF_DOUBLE;
	      Double giacen_valinprod = Globs.DEF_DOUBLE;
	      Double giacen_qtadaprod = Globs.DEF_DOUBLE;
	      Double giacen_valdaprod = Globs.DEF_DOUBLE;
	      Double giacen_qtacali = Globs.DEF_DOUBLE;
	      Double giacen_valcali = Globs.DEF_DOUBLE;
	      Double giacen_qtaaumen = Globs.DEF_DOUBLE;
	      Double giacen_valaumen = Globs.DEF_DOUBLE;
	      Double giacen_qtascarti = Globs.DEF_DOUBLE;
	      Double giacen_valscarti = Globs.DEF_DOUBLE;
	      // A new values map for each pass is required, because the buffer stores the map itself;
	      // reusing one map would make the base and size/colour entries share their values.
	      tab_giacen.values = new MyHashMap();
	      tab_giacen.where = new MyHashMap();
	      tab_giacen.values.put("giacen_codepro", movmag_codepro);
	      tab_giacen.values.put("giacen_codedep", movmag_codedep);
	      // The base pass keys on empty size and colour, and the second pass on the movement's own
	      // size and colour.
	      if (x == 1) // inserisce sempre la prima volta
	      {
		      tab_giacen.values.put("giacen_codetag", Globs.DEF_STRING); // vuoto
		      tab_giacen.values.put("giacen_codecol", Globs.DEF_STRING); // vuoto
	      }
	      else if (x == 2)
	      {
	    	  tab_giacen.values.put("giacen_codetag", movmag_codetag);
		      tab_giacen.values.put("giacen_codecol", movmag_codecol);
	      }

	      tab_giacen.where.put("giacen_codepro", movmag_codepro);
  	    tab_giacen.where.put("giacen_codedep", movmag_codedep);
	      if (x == 1) // inserisce sempre la prima volta
	      {
		      tab_giacen.where.put("giacen_codetag", Globs.DEF_STRING); // vuoto
		      tab_giacen.where.put("giacen_codecol", Globs.DEF_STRING); // vuoto
	      }
	      else if (x == 2)
	      {
	    	  tab_giacen.where.put("giacen_codetag", movmag_codetag);
		      tab_giacen.where.put("giacen_codecol", movmag_codecol);
	      }
	      
	  	    // Searches the buffer for the entry with the same four key values.
	  	    int trovato = -1;
	        for(int xvett = 0; xvett < vett.size(); xvett++)
	        {
	          boolean check_equals = true;
	          for(Map.Entry<String, Object> entry : tab_giacen.where.entrySet())
		        {
	          	// Product codes must match exactly; deposit, size and colour match ignoring case.
	          	if (entry.getKey().equalsIgnoreCase("giacen_codepro")) // PRODOTTO == CASE-SENSITIVE
	          	{
	              if (! vett.get(xvett).getString(entry.getKey()).equals((String)entry.getValue()))
	              {
	              	check_equals = false;
	              	break;
	              }
	          	}
	              else
	              {
	              	if (! vett.get(xvett).getString(entry.getKey()).equalsIgnoreCase((String)entry.getValue()))
	              	{
	              		check_equals = false;
	              		break;
	              	}
	              }
		        }
	          if (check_equals)
	          {
	            trovato = xvett;
	            break;
	          }
	        }

  	    // The causal's initial-stock flag is read once, since both passes use it.
  	    Integer flag_giaciniz = row.getInt("causmag_giaceiniz");
	        
	  	    if (trovato == -1)
	  	    {      
		        // With typerestore 2 (update), a key not yet in the buffer starts from the values
		        // stored in giacen, read through conn_giacuff. Later movements for that key
		        // continue from the buffer.
		        if (cmb_vett.get("typerestore").getSelectedIndex() == 2)
		        {
		          DatabaseActions tab_giacen2 = new DatabaseActions(context, conn_giacuff, "giacen", progname);
		          tab_giacen2.where = tab_giacen.where;
		          ResultSet rs_giacen = tab_giacen2.select();
		          if (rs_giacen != null)
		          {
	          		giacen_ultdtcar = rs_giacen.getString("giacen_ultdtcar");
		            giacen_ultdtscar = rs_giacen.getString("giacen_ultdtscar");

		            giacen_ultprezacq = rs_giacen.getDouble("giacen_ultprezacq");
		            giacen_ultprezven = rs_giacen.getDouble("giacen_ultprezven");

		            giacen_giaciniz = rs_giacen.getDouble("giacen_giaciniz");
		            giacen_giacatt = rs_giacen.getDouble("giacen_giacatt");

		            giacen_giacpeziniz = rs_giacen.getDouble("giacen_giacpeziniz");
		            giacen_giacpezatt = rs_giacen.getDouble("giacen_giacpezatt");

		            giacen_costoiniz = rs_giacen.getDouble("giacen_costoiniz");
		            giacen_qtaordfor = rs_giacen.getDouble("giacen_qtaordfor");
		            giacen_qtaimpcli = rs_giacen.getDouble("giacen_qtaimpcli");
		            giacen_pezordfor = rs_giacen.getDouble("giacen_pezordfor");
		            giacen_pezimpcli = rs_giacen.getDouble("giacen_pezimpcli");

		            giacen_qtaacq = rs_giacen.getDouble("giacen_qtaacq");
		            giacen_valacq = rs_giacen.getDouble("giacen_valacq");

		            giacen_qtaven = rs_giacen.getDouble("giacen_qtaven");
		            giacen_valven = rs_giacen.getDouble("giacen_valven");

		            giacen_qtaresifor = rs_giacen.getDouble("giacen_qtaresifor");
		            giacen_valresifor = rs_giacen.getDouble("giacen_valresifor");

		            giacen_qtaresicli = rs_giacen.getDouble("giacen_qtaresicli");
		            giacen_valresicli = rs_giacen.getDouble("giacen_valresicli");

		            giacen_qtainprod = rs_giacen.getDouble("giacen_qtainprod");
		            giacen_valinprod = rs_giacen.getDouble("giacen_valinprod");

		            giacen_qtadaprod = rs_giacen.getDouble("giacen_qtadaprod");
		            giacen_valdaprod = rs_giacen.getDouble("giacen_valdaprod");

		            giacen_qtacali = rs_giacen.getDouble("giacen_qtacali");
		            giacen_valcali = rs_giacen.getDouble("giacen_valcali");

		            giacen_qtaaumen = rs_giacen.getDouble("giacen_qtaaumen");
		            giacen_valaumen = rs_giacen.getDouble("giacen_valaumen");

		            giacen_qtascarti = rs_giacen.getDouble("giacen_qtascarti");
		            giacen_valscarti = rs_giacen.getDouble("giacen_valscarti");
		            
		          	tab_giacen2.close();
		          }
		        }
		        else
		        if (cmb_vett.get("typerestore").getSelectedIndex() == 0 && opt_giacmag == GIACMAG_RESTORE) // solo se azzera tutto
		        {
		        	// With typerestore 0 in restore mode, the first time a key is met its stored
		        	// row has the ticked columns cleared, so the replay rebuilds them from zero.
		        	pulisci_giacenze(conn_giacuff, tab_giacen.where);
		        }
	  	    }
	  	    else // LEGGO I VALORI DEL VETTORE DA INSERIRE
	  	    {
            // An already buffered key continues from the values accumulated by earlier movements
            // of this product.
            giacen_ultdtcar = vett.get(trovato).getString("giacen_ultdtcar");
            giacen_ultdtscar = vett.get(trovato).getString("giacen_ultdtscar");

            giacen_ultprezacq = vett.get(trovato).getDouble("giacen_ultprezacq");
            giacen_ultprezven = vett.get(trovato).getDouble("giacen_ultprezven");

            giacen_giaciniz = vett.get(trovato).getDouble("giacen_giaciniz");
            giacen_giacatt = vett.get(trovato).getDouble("giacen_giacatt");

            giacen_giacpeziniz = vett.get(trovato).getDouble("giacen_giacpeziniz");
            giacen_giacpezatt = vett.get(trovato).getDouble("giacen_giacpezatt");

            giacen_costoiniz = vett.get(trovato).getDouble("giacen_costoiniz");
            giacen_qtaordfor = vett.get(trovato).getDouble("giacen_qtaordfor");
            giacen_qtaimpcli = vett.get(trovato).getDouble("giacen_qtaimpcli");
            giacen_pezordfor = vett.get(trovato).getDouble("giacen_pezordfor");
            giacen_pezimpcli = vett.get(trovato).getDouble("giacen_pezimpcli");

            giacen_qtaacq = vett.get(trovato).getDouble("giacen_qtaacq");
            giacen_valacq = vett.get(trovato).getDouble("giacen_valacq");

            giacen_qtaven = vett.get(trovato).getDouble("giacen_qtaven");
            giacen_valven = vett.get(trovato).getDouble("giacen_valven");

            giacen_qtaresifor = vett.get(trovato).getDouble("giacen_qtaresifor");
            giacen_valresifor = vett.get(trovato).getDouble("giacen_valresifor");

            giacen_qtaresicli = vett.get(trovato).getDouble("giacen_qtaresicli");
            giacen_valresicli = vett.get(trovato).getDouble("giacen_valresicli");

            giacen_qtainprod = vett.get(trovato).getDouble("giacen_qtainprod");
            giacen_valinprod = vett.get(trovato).getDouble("giacen_valinprod");

            giacen_qtadaprod = vett.get(trovato).getDouble("giacen_qtadaprod");
            giacen_valdaprod = vett.get(trovato).getDouble("giacen_valdaprod");

            giacen_qtacali = vett.get(trovato).getDouble("giacen_qtacali");
            giacen_valcali = vett.get(trovato).getDouble("giacen_valcali");

            giacen_qtaaumen = vett.get(trovato).getDouble("giacen_qtaaumen");
            giacen_valaumen = vett.get(trovato).getDouble("giacen_valaumen");

            giacen_qtascarti = vett.get(trovato).getDouble("giacen_qtascarti");
            giacen_valscarti = vett.get(trovato).getDouble("giacen_valscarti");
	  	    }
	  	    // In the forward direction, a causal flag of 3 sets the last load or unload date to
	  	    // the movement date, 4 resets it to Globs.DEF_DATE, and any other value keeps the
	  	    // previous date converted to database format.
	  	    if (! inverso) 
	  	    {
	  	      // unita con la selezione delle causali ...
	  	      if (row.getInt("causmag_ultdtcar").equals(3))
	  	        tab_giacen.values.put("giacen_ultdtcar", movmag_date);
	  	      else
	  	      if (row.getInt("causmag_ultdtcar").equals(4))
	  	        tab_giacen.values.put("giacen_ultdtcar", Globs.DEF_DATE);
	  	      else
	  	        tab_giacen.values.put("giacen_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtcar));
	        
	  	      if (row.getInt("causmag_ultdtscar").equals(3))
	  	        tab_giacen.values.put("giacen_ultdtscar", movmag_date);
	  	      else
	  	      if (row.getInt("causmag_ultdtscar").equals(4))
	  	        tab_giacen.values.put("giacen_ultdtscar", Globs.DEF_DATE);
	  	      else
	  	        tab_giacen.values.put("giacen_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtscar));
	  	    }
	  	    else
	  	    {
	    		  // In the reverse direction, both dates keep their previous values.
	    		  tab_giacen.values.put("giacen_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtcar));
	    		  tab_giacen.values.put("giacen_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtscar));
	  	    }
	  	    
	  	    // Net unit price is net amount over quantity, for example 100 / 8 = 12.5. It is
	  	    // computed only when both differ from Globs.DEF_DOUBLE.
	  	    Double movmag_preznettsco = Globs.DEF_DOUBLE; 

	     	if (! movmag_imponettiva.equals(Globs.DEF_DOUBLE) && ! movmag_quantita.equals(Globs.DEF_DOUBLE))
	     		movmag_preznettsco = Globs.DoubleRound(movmag_imponettiva / movmag_quantita, 6);
	      
	     	// Order and commitment flags come from the causal, and the document rules below may
	     	// override them.
	     	Integer flag_ordfor = row.getInt("causmag_qtaordfor");
	     	Integer flag_impcli = row.getInt("causmag_qtaimpcli");
	     	// Outside document type 1, a movement with no linked order leaves the ordered and
	     	// committed quantities unchanged.
	     	if (! row.getInt("tabdoc_typedoc").equals(1))
	     	{
	    		if (row.getString("movmag_codedocorder").isEmpty())
	     		{
	    			// nessun ordine collegato: non aggiorna ordinato e impegnato
	    			flag_ordfor = 0;
	    			flag_impcli = 0;
	     		}
	     		else
	     		{
		     		// With impordprec ticked, the linked order's evaded totals from
		     		// Gest_Mag.getEvasOrd replace the movement quantities. A null result sets them
		     		// to null, and the order columns below are then skipped for this movement.
		     		if (chk_vett.get("impordprec").isSelected())
		     		{
		     			if (! flag_impcli.equals(0) || ! flag_ordfor.equals(0))
		     			{
			     			MyHashMap totevaso = Gest_Mag.getEvasOrd(conn, context, gl.applic, null,
			     					row.getString("movmag_code"), row.getDateDB("movmag_date"), row.getInt("movmag_num"), row.getString("movmag_group"), 
			     					row.getInt("movmag_typesogg"), row.getInt("movmag_cliforcode"), row.getInt("movmag_riga"), inverso, true);
			     			if (totevaso != null)
			     			{
			     	    	movmag_qtaordimp = totevaso.getDouble("movmag_quantita");
			     	    	movmag_pezordimp = totevaso.getDouble("movmag_numpezzi");
			     			}
			     			else
				     		{
				     			movmag_qtaordimp = null;
				     			movmag_pezordimp = null;
				     		}
		     			}

			     		// When the linked order is dated before the period start, its earlier
			     		// movements fall outside the main query, so they are read separately to
			     		// preload the order quantities.
			     		Calendar dtdociniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getDateDB());
	              String movmag_dtdocorder = row.getString("movmag_dtdocorder");
	              Calendar dtdocorder = Globs.chartocalendar(movmag_dtdocorder); 
	              if (dtdociniz != null && dtdocorder != null && dtdocorder.before(dtdociniz))
	              {
	                // Key of the older order line: code, date, number, group, row, subject type
	                // and subject code.
	                MyHashMap oldord = new MyHashMap();
	                oldord.put("movmag_code", row.getString("movmag_codedocorder"));
	                oldord.put("movmag_date", row.getDateDB("movmag_dtdocorder"));
	                oldord.put("movmag_num", row.getInt("movmag_numdocorder"));
	                oldord.put("movmag_group", row.getString("movmag_groupdocorder"));
	                oldord.put("movmag_riga", row.getInt("movmag_rigadocorder"));
	                oldord.put("movmag_typesogg", row.getInt("movmag_typesogg"));
	                oldord.put("movmag_cliforcode", row.getInt("movmag_cliforcode"));
	           
	                if (vett_oldorders == null)
	                	vett_oldorders = new ArrayList<MyHashMap>();
	                // Each older order is read only once per run, and later movements of the same
	                // order skip the query.
	                if (!vett_oldorders.contains(oldord))
	                {
	                	vett_oldorders.add(oldord);
	                	// CERCA TUTTE LE QUANTITA´ GIµ SCARICATE...
	                	String query_movmag = " SELECT movmag_quantita,movmag_numpezzi,causmag_qtaordfor,causmag_qtaimpcli FROM movmag " + 
	                			" LEFT JOIN causmag ON movmag_codemov = causmag_code " +
	                			" WHERE movmag_date < ?" +
	                			" AND (" + "movmag_codedocorder" + " = ?"
	                			+ " AND " + "movmag_dtdocorder" + " = ?"	
	                			+ " AND " + "movmag_numdocorder" + " = ?"
	                			+ " AND " + "movmag_groupdocorder" + " = ?"
	                			+ " AND " + "movmag_rigadocorder" + " = ?"
	                			+ " AND " + "movmag_statusorder" + " <> " + 0
	                			+ " AND " + "movmag_statusorder" + " <> " + 1
	                			+ " AND " + "movmag_typesogg" + " = ?"
	                			+ " AND " + "movmag_cliforcode" + " = ?"	
	                			+ ")"
	                			+ " OR (" + "movmag_code" + " = ?"
	                			+ " AND " + "movmag_date" + " = ?"	
	                			+ " AND " + "movmag_num" + " = ?"
	                			+ " AND " + "movmag_group" + " = ?"
	                			+ " AND " + "movmag_riga" + " = ?"
	                			+ " AND " + "movmag_typesogg" + " = ?"
	                			+ " AND " + "movmag_cliforcode" + " = ?"	
	                			+ ")";
	                	// The query uses bound parameters: the period start first, then seven
	                	// values for the older order and seven for the order line itself, fifteen
	                	// in all, set in that order.
	                	PreparedStatement ps_movmag = conn.prepareStatement(query_movmag);
	                	int par = 1;
	                	ps_movmag.setString(par++, txt_vett.get("docdateiniz").getDateDB());
	                	ps_movmag.setString(par++, row.getString("movmag_codedocorder"));
	                	ps_movmag.setString(par++, row.getDateDB("movmag_dtdocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_numdocorder"));
	                	ps_movmag.setString(par++, row.getString("movmag_groupdocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_rigadocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_typesogg"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_cliforcode"));
	                	ps_movmag.setString(par++, row.getString("movmag_codedocorder"));
	                	ps_movmag.setString(par++, row.getDateDB("movmag_dtdocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_numdocorder"));
	                	ps_movmag.setString(par++, row.getString("movmag_groupdocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_rigadocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_typesogg"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_cliforcode"));
	                	ResultSet rs_movmag = ps_movmag.executeQuery();
	                	if (rs_movmag != null)
	                	{
	                		while (rs_movmag.next())
	                		{
	                			// Each earlier movement updates the ticked order columns using its
	                			// own causal flags, so the order quantities enter the period
	                			// already partly evaded.
	                			for(int numrow = 0; numrow < tableinput.getRowCount(); numrow++)
	                			{
	                				MyHashMap col = tableinput_model.getRowAt(numrow);
	                				if (col != null && col.getBoolean("column_sel"))
	                				{
	                					if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaordfor"))
	                						giacen_qtaordfor = Gest_Mag.calcola_giacenza(rs_movmag.getInt("causmag_qtaordfor"), giacen_qtaordfor, rs_movmag.getDouble("movmag_quantita"), 3, inverso);
	                					else
	                						if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaimpcli"))
	                							giacen_qtaimpcli = Gest_Mag.calcola_giacenza(rs_movmag.getInt("causmag_qtaimpcli"), giacen_qtaimpcli, rs_movmag.getDouble("movmag_quantita"), 3, inverso);
	                					if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_pezordfor"))
	                						giacen_pezordfor = Gest_Mag.calcola_giacenza(rs_movmag.getInt("causmag_qtaordfor"), giacen_pezordfor, rs_movmag.getDouble("movmag_numpezzi"), 3, inverso);
	                					else
	                						if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_pezimpcli"))
	                							giacen_pezimpcli = Gest_Mag.calcola_giacenza(rs_movmag.getInt("causmag_qtaimpcli"), giacen_pezimpcli, rs_movmag.getDouble("movmag_numpezzi"), 3, inverso);
	                				}
	                			}
	                		}

	                		rs_movmag.close();
	                	}
	                	ps_movmag.close();
	                }
		     			}
	     			}
	     		}
	     	}

	     		Integer flag_giacatt = row.getInt("causmag_giacatt");
	     		Integer flag_giacpezatt = row.getInt("causmag_giacpezatt");
	     		// tipo documento 9: giacenza attuale sempre aggiornata
	     		if (row.getInt("tabdoc_typedoc").equals(9))
	     		{
	     			// Inventory documents (type 9, the same type used for the inventory dates)
	     			// force both current-stock flags to 1 whatever the causal says.
	     			flag_giacatt = 1;
	     			flag_giacpezatt = 1;
	     		}
	     		
	     		// When ESCLMOVNOTAGCOL is set, a movement without size or colour for a product
	     		// that has a size or colour group changes neither current stock nor order
	     		// quantities.
	     		if (ESCLMOVNOTAGCOL && 
	     				(! Globs.checkNullEmpty(row.getString("anapro_tabtaglia")) ||
	     				 ! Globs.checkNullEmpty(row.getString("anapro_tabcolore"))) && 
	     				Globs.checkNullEmpty(movmag_codetag) &&
	     				Globs.checkNullEmpty(movmag_codecol)
	     				)
	     		{
	     			flag_giacatt = 0;
	     			flag_giacpezatt = 0;
	     			flag_ordfor = 0;
	     			flag_impcli = 0;
	     		}   
	     		
	     		// Only columns ticked in the column-choice table are recomputed; unticked columns
	     		// stay absent from the values map.
	     		for(int numrow = 0; numrow < tableinput.getRowCount(); numrow++)
	     		{
	     			MyHashMap col = tableinput_model.getRowAt(numrow);
	     			if (col != null && col.getBoolean("column_sel"))
	     			{
	     				if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_ultprezacq"))
	     				{
	     					// Without a net price, the current price is passed as the new value,
	     					// so the calculation has no movement price to use.
	     					if (! movmag_preznettsco.equals(Globs.DEF_DOUBLE))
	     						tab_giacen.values.put("giacen_ultprezacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezacq"), giacen_ultprezacq, movmag_preznettsco, 6, inverso));
	     					else
	     						tab_giacen.values.put("giacen_ultprezacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezacq"), giacen_ultprezacq, giacen_ultprezacq, 6, inverso));
	     				}	
	     				else
	     					if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_ultprezven"))
	     					{
	     						if (! movmag_preznettsco.equals(Globs.DEF_DOUBLE))
	     							tab_giacen.values.put("giacen_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"), giacen_ultprezven, movmag_preznettsco, 6, inverso));
	     						else
	     							tab_giacen.values.put("giacen_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"), giacen_ultprezven, giacen_ultprezven, 6, inverso));
	     					}
	     					else
	     						if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_giaciniz"))
	     						{
	     							// Quantities use the movement quantity or piece count, values
	     							// use the net amount, and prices use the net unit price; each
	     							// uses the flag of the matching causal column.
	     							tab_giacen.values.put("giacen_giaciniz", Gest_Mag.calcola_giacenza(flag_giaciniz, giacen_giaciniz, movmag_quantita, 3, inverso));
	     						}
	     						else
	     							if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_giacatt"))
	     								tab_giacen.values.put("giacen_giacatt", Gest_Mag.calcola_giacenza(flag_giacatt, giacen_giacatt, movmag_quantita, 3, inverso));
	     							else
	     								if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_giacpeziniz"))
	     									tab_giacen.values.put("giacen_giacpeziniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_giacpeziniz"), giacen_giacpeziniz, movmag_numpezzi, 3, inverso));
	     								else
	     									if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_giacpezatt"))
	     										tab_giacen.values.put("giacen_giacpezatt", Gest_Mag.calcola_giacenza(flag_giacpezatt, giacen_giacpezatt, movmag_numpezzi, 3, inverso));
	     									else
	     										if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_costoiniz"))
	     											tab_giacen.values.put("giacen_costoiniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_costoiniz"), giacen_costoiniz, movmag_preznettsco, 6, inverso));
	     										else
	     											if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaordfor") && movmag_qtaordimp != null)
	     												tab_giacen.values.put("giacen_qtaordfor", Gest_Mag.calcola_giacenza(flag_ordfor, giacen_qtaordfor, movmag_qtaordimp, 3, inverso));
	     											else 
	     												if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaimpcli") && movmag_qtaordimp != null)
	     													tab_giacen.values.put("giacen_qtaimpcli", Gest_Mag.calcola_giacenza(flag_impcli, giacen_qtaimpcli, movmag_qtaordimp, 3, inverso));
	     												else
	     													if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_pezordfor") && movmag_pezordimp != null)
	     														tab_giacen.values.put("giacen_pezordfor", Gest_Mag.calcola_giacenza(flag_ordfor, giacen_pezordfor, movmag_pezordimp, 3, inverso));
	     													else
	     														if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_pezimpcli") && movmag_pezordimp != null)
	     															tab_giacen.values.put("giacen_pezimpcli", Gest_Mag.calcola_giacenza(flag_impcli, giacen_pezimpcli, movmag_pezordimp, 3, inverso));
	     														else
	     		            						if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaacq"))
	     		            							tab_giacen.values.put("giacen_qtaacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaacq"), giacen_qtaacq, movmag_quantita, 3, inverso));
	     		            						else
	     		            							if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valacq"))
	     		            								tab_giacen.values.put("giacen_valacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_valacq"), giacen_valacq, movmag_imponettiva, 3, inverso));
	     		            							else
	     		            								if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaven"))
	     		            									tab_giacen.values.put("giacen_qtaven", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaven"), giacen_qtaven, movmag_quantita, 3, inverso));
	     		            								else
	     		            									if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valven"))
	     		            										tab_giacen.values.put("giacen_valven", Gest_Mag.calcola_giacenza(row.getInt("causmag_valven"), giacen_valven, movmag_imponettiva, 3, inverso));
	     		            									else
	     		            										if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaresifor"))
	     		            											tab_giacen.values.put("giacen_qtaresifor", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresifor"), giacen_qtaresifor, movmag_quantita, 3, inverso));
	     		            										else
	     		            											if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valresifor"))
	     		            												tab_giacen.values.put("giacen_valresifor", Gest_Mag.calcola_giacenza(row.getInt("causmag_valresifor"), giacen_valresifor, movmag_imponettiva, 3, inverso));
	     		            											else
	     		            												if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaresicli"))
	     		            													tab_giacen.values.put("giacen_qtaresicli", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresicli"), giacen_qtaresicli, movmag_quantita, 3, inverso));
	     		            												else
	     		            													if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valresicli"))
	     		            														tab_giacen.values.put("giacen_valresicli", Gest_Mag.calcola_giacenza(row.getInt("causmag_valresicli"), giacen_valresicli, movmag_imponettiva, 3, inverso));
	     		            													else
	     		            														if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtainprod"))
	     		            															tab_giacen.values.put("giacen_qtainprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtainprod"), giacen_qtainprod, movmag_quantita, 3, inverso));
	     		            														else
	     		            															if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valinprod"))
	     		            																tab_giacen.values.put("giacen_valinprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_valinprod"), giacen_valinprod, movmag_imponettiva, 3, inverso));
	     		            															else
	     		            																if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtadaprod"))
	     		            																	tab_giacen.values.put("giacen_qtadaprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtadaprod"), giacen_qtadaprod, movmag_quantita, 3, inverso));
	     		            																else
	     		            																	if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valdaprod"))
	     		            																		tab_giacen.values.put("giacen_valdaprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_valdaprod"), giacen_valdaprod, movmag_imponettiva, 3, inverso));	
	     		            																	else
	     		            																		if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtacali"))
	     		            																			tab_giacen.values.put("giacen_qtacali", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtacali"), giacen_qtacali, movmag_quantita, 3, inverso));
	     		            																		else
	     		            																			if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valcali"))
	     		            																				tab_giacen.values.put("giacen_valcali", Gest_Mag.calcola_giacenza(row.getInt("causmag_valcali"), giacen_valcali, movmag_imponettiva, 3, inverso));
	     		            																			else
	     		            																				if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaaumen"))
	     		            																					tab_giacen.values.put("giacen_qtaaumen", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaaumen"), giacen_qtaaumen, movmag_quantita, 3, inverso));
	     		            																				else
	     		            																					if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valaumen"))
	     		            																						tab_giacen.values.put("giacen_valaumen", Gest_Mag.calcola_giacenza(row.getInt("causmag_valaumen"), giacen_valaumen, movmag_imponettiva, 3, inverso));
	     		            																					else
	     		            																						if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtascarti"))
	     		            																							tab_giacen.values.put("giacen_qtascarti", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtascarti"), giacen_qtascarti, movmag_quantita, 3, inverso));
	     		            																						else
	     		            																							if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valscarti"))
	     		            																								tab_giacen.values.put("giacen_valscarti", Gest_Mag.calcola_giacenza(row.getInt("causmag_valscarti"), giacen_valscarti, movmag_imponettiva, 3, inverso));
	     			}
	     		}

	     		// A new key is added to the buffer and a known one replaced, so
	     		// scrivi_giacenza_table later inserts exactly one entry per key.
	     		if (trovato == -1)
	     			vett.add(tab_giacen.values);
	     		else
	     			vett.set(trovato, tab_giacen.values);
	    }
      	
      return ret;
    }
    catch(SQLException e)
    {
      Globs.gest_errore(context, e, true, false);

      ret = false;
    }

    return ret;
  }
	
	/**
	 * Clears ticked stock columns before a restore. Option 2 clears nothing. Option 0 clears one
	 * row by key and skips the keyless initial call. Option 1 clears every row matching
	 * setta_filtri_anapro in a single joined UPDATE. Each run commits or rolls back on
	 * conn_giacuff.
	 */
	private String pulisci_giacenze(Connection conn_giacuff, MyHashMap giacen) {
		if (cmb_vett.get("typerestore").getSelectedIndex() == 2) {
			return Globs.RET_OK;
		} else if (cmb_vett.get("typerestore").getSelectedIndex() == 0 && giacen == null) {
			return Globs.RET_OK;
		}
						
		DatabaseActions tab_giacen = new DatabaseActions(context, conn_giacuff, "giacen", progname);
		try {
			String upd_cols = Globs.DEF_STRING;
			// Builds the SET list from the ticked columns: the two date columns get Globs.DEF_DATE
			// as a quoted literal, and all others get Globs.DEF_DOUBLE.
			for (int numrow = 0; numrow < tableinput.getRowCount(); numrow++) {
				MyHashMap col = tableinput_model.getRowAt(numrow);
				if (col != null && col.getBoolean("column_sel")) {
					if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_ultdtcar") || col.getString("tabtit_namecol").equalsIgnoreCase("giacen_ultdtscar")) {
						upd_cols = upd_cols.concat(col.getString("tabtit_namecol") + " = '" + Globs.DEF_DATE + "'"); 
					} else {
						upd_cols = upd_cols.concat(col.getString("tabtit_namecol") + " = " + Globs.DEF_DOUBLE);
					}
					// A comma is added after every ticked column except one on the last table row.
					// If the last row is unticked, for example when columns a and b of three are
					// ticked, a trailing comma remains, and the check below strips it.
					if (numrow < tableinput.getRowCount() - 1) {
						upd_cols = upd_cols.concat(",");
					}
				}
			}
			// With no column ticked there is nothing to clear; the warning is shown and RET_ERROR
			// makes the caller abort the restore.
			if (upd_cols.isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Selezionare almeno una colonna da modificare!", JOptionPane.WARNING_MESSAGE);
				return Globs.RET_ERROR;
			} else if (upd_cols.endsWith(",")) {
				upd_cols = upd_cols.substring(0, upd_cols.lastIndexOf(","));
			}
			
			String query_upd = Globs.DEF_STRING;
			String where_upd = Globs.DEF_STRING;
			if (cmb_vett.get("typerestore").getSelectedIndex() == 0) {
				where_upd = " WHERE giacen_codepro = ?" 
									  + " AND " + "giacen_codedep" + " = ?" 
									  + " AND " + "giacen_codetag" + " = ?"
									  + " AND " + "giacen_codecol" + " = ?";
				query_upd = "UPDATE giacen SET " + upd_cols + where_upd;
				
			} else if (cmb_vett.get("typerestore").getSelectedIndex() == 1) {
				// Option 1 touches many rows at once, so progress messages are shown while it
				// runs.
				baseform.progress.setmex(1, "Pulizia dati giacenze di magazzino...");
				baseform.progress.setmex(2, "Attendere...");
				where_upd = setta_filtri_anapro();
				query_upd = "UPDATE giacen LEFT JOIN anapro ON giacen_codepro = anapro_code SET " + upd_cols + where_upd;				
			}
			
			// Auto-commit is switched off on conn_giacuff so the clear either commits fully or is
			// rolled back.
			Database.setCommit(conn_giacuff, false);
			boolean ret;
			if (cmb_vett.get("typerestore").getSelectedIndex() == 0) {
				ret = updateGiacenRow(conn_giacuff, query_upd, giacen);
			} else {
				ret = tab_giacen.insupddelQuery(query_upd);
			}
			if (ret == false) {
				Globs.mexbox(context, "Attenzione", "Errore nella pulizia dei campi delle giacenze!", JOptionPane.ERROR_MESSAGE);
				Database.setRollback(conn_giacuff);
				tab_giacen.close();
				return Globs.RET_ERROR;
			} else {
				Database.setCommit(conn_giacuff, true);
				tab_giacen.close();
			}
		} catch (Exception e) {
			Database.setRollback(conn_giacuff);
			tab_giacen.close();
			Globs.gest_errore(context, e, true, false);
			return Globs.RET_ERROR;
		}
		return Globs.RET_OK;
	}
	
	/**
	 * Binds the four key values, in the order of the WHERE placeholders, and runs the update. It
	 * returns false when the statement fails and always closes it.
	 */
	private boolean updateGiacenRow(Connection conn_giacuff, String query_upd, MyHashMap giacen) {
		PreparedStatement ps = null;
		try {
			ps = conn_giacuff.prepareStatement(query_upd);
			ps.setString(1, giacen.getString("giacen_codepro"));
			ps.setString(2, giacen.getString("giacen_codedep"));
			ps.setString(3, giacen.getString("giacen_codetag"));
			ps.setString(4, giacen.getString("giacen_codecol"));
			ps.executeUpdate();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
  
  /**
   * Builds the whole form: the restore button and operation-type combo in the main body, then
   * three filter tabs, then the selection-list panel. Every component is registered in the shared
   * maps under the key that the filter builders and listeners look up.
   */
  @Override
  public void initialize() {
    // The form base receives TBListener, so its toolbar buttons reach this class's handler.
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    baseform.panel_corpo.add(Box.createVerticalStrut(60));
      pnl_vett.put("pnl_ripristinogiac", new MyPanel(baseform.panel_corpo, new FlowLayout(1, 0, 0), null));
      btn_ripristinogiac = new MyButton(pnl_vett.get("pnl_ripristinogiac"), 1, 20,
          "toolbar\\ok_verde.png", "Ripristino Giacenze", "Ripristina le giacenze dai movimenti di magazzino", 0);

    // The tabbed pane is stored on baseform, where settaStato and the tab-change listener in
    // settaeventi reach it.
    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false, false);

    baseform.creapaneltabs(0, null, "Filtri generali");
    baseform.creapaneltabs(1, null, "Filtri giacenze");
    baseform.creapaneltabs(2, null, "Filtri prodotti");

    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

    MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2), null, null);
    panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

    // The selection-list panel is created without a parent here.
    MyPanel panel_tab3 = new MyPanel(null, null, null);
    panel_tab3.setLayout(new BoxLayout(panel_tab3, BoxLayout.PAGE_AXIS));
    
    // ****************************************************************************
    // This is Ex-Filtri/Selezioni
    // ****************************************************************************
      pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
        // Operation type drives tipostampa checks throughout: recalculation, date parameters,
        // progress mode and the disabled stock-filter tab.
        lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", SwingConstants.LEFT, null));
        cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));
          
    // ****************************************************************************
    // This is Tab #0 : Filtri Generali
    // ****************************************************************************
    panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
      MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
      panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
    
        pnl_vett.put("pnl_dategiac", new MyPanel(panel_dati_tab0, null, "Periodo"));
        pnl_vett.get("pnl_dategiac").setLayout(new BoxLayout(pnl_vett.get("pnl_dategiac"), BoxLayout.PAGE_AXIS));
        
          pnl_vett.put("pnl_date", new MyPanel(pnl_vett.get("pnl_dategiac"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            // Period date fields read by calcola_giacenze_mag and setta_dati for periodic stock.
            lbl_vett.put("dtlastinve", new MyLabel(pnl_vett.get("pnl_date"), 1, 20, "Data ultimo inventario", null, null));
            txt_vett.put("dtlastinve", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
            lbl_vett.put("perdateiniz", new MyLabel(pnl_vett.get("pnl_date"), 1, 15, "Giacenze dalla data", SwingConstants.RIGHT, null));
            txt_vett.put("perdateiniz", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));
            lbl_vett.put("perdatefine", new MyLabel(pnl_vett.get("pnl_date"), 1, 0, "      Giacenze alla data", SwingConstants.RIGHT, null));
            txt_vett.put("perdatefine", new MyTextField(pnl_vett.get("pnl_date"), 10, "date", null));

        pnl_vett.put("pnl_doccols", new MyPanel(panel_dati_tab0, null, null));
        pnl_vett.get("pnl_doccols").setLayout(new BoxLayout(pnl_vett.get("pnl_doccols"), BoxLayout.LINE_AXIS));
        
          pnl_vett.put("pnl_documenti", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Documenti"));
          pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));

            pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", SwingConstants.LEFT, null));
              // Starts empty; the constructor fills it through GlobsMag.setComboTabdoc once the
              // form is built.
              cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));
                
            pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
              // The multi-select document button feeds setta_filtri_movmag through getFilterWhere
              // on tabdoc_code.
              btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                btn_vett.get("doccode_lis").setFilterQuery(conn, gl, null, "tabdoc", "doccode_lis");
              txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
              btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
              lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 45, "", null, null);

            pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));
              btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
              txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
              btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
              lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 45, "", null, null);
              btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"), txt_vett.get("doccodefine"), null, null, null, null);

            pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
              pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
                txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
              pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", SwingConstants.RIGHT, null));
                txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N006", null));
              pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
                txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
              btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));
              
            pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
              pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
                txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
              pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", SwingConstants.RIGHT, null));
                txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N006", null));
              pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", SwingConstants.RIGHT, null));
                txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
              btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

          pnl_vett.put("pnl_giacselcol", new MyPanel(pnl_vett.get("pnl_doccols"), null, "Campi da modificare"));
          pnl_vett.get("pnl_giacselcol").setLayout(new BoxLayout(pnl_vett.get("pnl_giacselcol"), BoxLayout.PAGE_AXIS));
          
            MyPanel panel_selcolgiac = new MyPanel(pnl_vett.get("pnl_giacselcol"), new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
            // Sets the initial tick of every row when the column list is rebuilt.
            chk_vett.put("allselectgiac", new MyCheckBox(panel_selcolgiac, 1, 25, "Seleziona Tutti", true));
            
              ListParams lp_table = new ListParams(null);
              lp_table.PRG_NAME = progname;
              lp_table.LISTNAME = "table_giacselcol";
              lp_table.LARGCOLS = new Integer[] {
                  35,
                  250
              };
              lp_table.NAME_COLS = new String[] {
                  "",
                  "Descrizione"
              };
              lp_table.DATA_COLS = new String[] {
                  "column_sel",
                  "tabtit_descript"
              };
              tableinput = new MyTableInput(gl, gc, lp_table);
              tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
              // The model sets itself on the table in its constructor, so the check-column editor
              // and renderer can only be installed after that.
              tableinput_model = new MyTableInputModel(tableinput);
              tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
              tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("column_sel")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
              JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
              scrollpane_tableinput.setPreferredSize(new Dimension(350, 150));
            pnl_vett.get("pnl_giacselcol").add(scrollpane_tableinput);

            pnl_vett.put("typerestore", new MyPanel(pnl_vett.get("pnl_giacselcol"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
              lbl_vett.put("typerestore", new MyLabel(pnl_vett.get("typerestore"), 1, 0, "Opzione di Ripristino", SwingConstants.LEFT, null));
              // Restore option read by pulisci_giacenze and scrivi_giacenza_vett.
              cmb_vett.put("typerestore", new MyComboBox(pnl_vett.get("typerestore"), 34, TYPERESTORE_ITEMS, false));

        pnl_vett.put("pnl_deposito", new MyPanel(panel_dati_tab0, null, "Deposito"));
        pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"), BoxLayout.PAGE_AXIS));
        
          pnl_vett.put("codedep_iniz", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("codedep_iniz", new MyLabel(pnl_vett.get("codedep_iniz"), 1, 17, "Dal codice", null, null));
            btn_vett.put("codedep_lis", new MyButton(pnl_vett.get("codedep_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
              btn_vett.get("codedep_lis").setFilterQuery(conn, gl, null, "tabdepos", "codedep_lis");
            txt_vett.put("codedep_iniz", new MyTextField(pnl_vett.get("codedep_iniz"), 10, "W010", null));
            btn_vett.put("codedep_iniz", new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));
            lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"), 1, 60, "", null, null);

          pnl_vett.put("codedep_fine", new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
            lbl_vett.put("codedep_fine", new MyLabel(pnl_vett.get("codedep_fine"), 1, 17, "Al codice", null, null));
            btn_vett.put("codedep_clr", new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
            txt_vett.put("codedep_fine", new MyTextField(pnl_vett.get("codedep_fine"), 10, "W010", null));
            btn_vett.put("codedep_fine", new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));
            lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"), 1, 60, "", null, null);
            btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);

        pnl_vett.put("pnl_prolot", new MyPanel(panel_dati_tab0, null, null));
        pnl_vett.get("pnl_prolot").setLayout(new BoxLayout(pnl_vett.get("pnl_prolot"), BoxLayout.LINE_AXIS));

          pnl_vett.put("pnl_prodotti", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Prodotti"));
          pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"), BoxLayout.PAGE_AXIS));

            pnl_vett.put("codepro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("codepro_iniz", new MyLabel(pnl_vett.get("codepro_iniz"), 1, 17, "Dal codice", null, null));
              btn_vett.put("codepro_lis", new MyButton(pnl_vett.get("codepro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                btn_vett.get("codepro_lis").setFilterQuery(conn, gl, null, "anapro", "codepro_lis");
              txt_vett.put("codepro_iniz", new MyTextField(pnl_vett.get("codepro_iniz"), 20, "W025", null));
              btn_vett.put("codepro_iniz", new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));
              lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"), 1, 40, "", null, null);

            pnl_vett.put("codepro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("codepro_fine", new MyLabel(pnl_vett.get("codepro_fine"), 1, 17, "Al codice", null, null));
              btn_vett.put("codepro_clr", new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
              txt_vett.put("codepro_fine", new MyTextField(pnl_vett.get("codepro_fine"), 20, "W025", null));
              btn_vett.put("codepro_fine", new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));
              lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"), 1, 40, "", null, null);
              btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);

            pnl_vett.put("descpro_iniz", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
              lbl_vett.put("descpro_iniz", new MyLabel(pnl_vett.get("descpro_iniz"), 1, 20, "Dalla descrizione prodotto", null, null));
              txt_vett.put("descpro_iniz", new MyTextField(pnl_vett.get("descpro_iniz"), 40, "W080", null));
              btn_vett.put("descpro_iniz", new MyButton(pnl_vett.get("descpro_iniz"), 0, 0, null, null, "Lista prodotti", 10));

            pnl_vett.put("descpro_fine", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
              lbl_vett.put("descpro_fine", new MyLabel(pnl_vett.get("descpro_fine"), 1, 20, "Alla descrizione prodotto", null, null));
              txt_vett.put("descpro_fine", new MyTextField(pnl_vett.get("descpro_fine"), 40, "W080", null));
              btn_vett.put("descpro_fine", new MyButton(pnl_vett.get("descpro_fine"), 0, 0, null, null, "Lista prodotti", 10));
            
            pnl_vett.put("obsoleti", new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("obsoleti", new MyLabel(pnl_vett.get("obsoleti"), 1, 20, "Prodotti obsoleti", SwingConstants.LEFT, null));
              cmb_vett.put("obsoleti", new MyComboBox(pnl_vett.get("obsoleti"), 15, OBSOLETI_ITEMS, false));
              
          pnl_vett.put("pnl_tagliecolori", new MyPanel(pnl_vett.get("pnl_prolot"), null, "Taglie e Colori"));
          pnl_vett.get("pnl_tagliecolori").setLayout(new BoxLayout(pnl_vett.get("pnl_tagliecolori"), BoxLayout.PAGE_AXIS));
          pnl_vett.get("pnl_tagliecolori").add(Box.createVerticalStrut(15));
          
            pnl_vett.put("pnl_raggrtaglia", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              // Ticked by default, so size and colour rows are read unless the user or the company
              // settings turn them off.
              chk_vett.put("raggrtaglia", new MyCheckBox(pnl_vett.get("pnl_raggrtaglia"), 1, 20, "Esplosione Taglie e Colori", true));

            pnl_vett.put("pnl_taglia", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("taglia_iniz", new MyLabel(pnl_vett.get("pnl_taglia"), 1, 10, "Taglia", null, null));
              txt_vett.put("taglia_iniz", new MyTextField(pnl_vett.get("pnl_taglia"), 10, ">W010", null));

            pnl_vett.put("pnl_colore", new MyPanel(pnl_vett.get("pnl_tagliecolori"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("colore_iniz", new MyLabel(pnl_vett.get("pnl_colore"), 1, 7, "Colore", null, null));
              btn_vett.put("colore_iniz_clr", new MyButton(pnl_vett.get("pnl_colore"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
              txt_vett.put("colore_iniz", new MyTextField(pnl_vett.get("pnl_colore"), 10, ">W010", null));
              btn_vett.get("colore_iniz_clr").setFilterClear(context, txt_vett.get("taglia_iniz"), txt_vett.get("colore_iniz"), null, null, null, null);
    
        pnl_vett.put("pnl_parrif", new MyPanel(panel_dati_tab0, null, null));
        pnl_vett.get("pnl_parrif").setLayout(new BoxLayout(pnl_vett.get("pnl_parrif"), BoxLayout.LINE_AXIS));
        
          pnl_vett.put("pnl_parametri", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Parametri stampa"));
          pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
          
            pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", SwingConstants.LEFT, null));
              cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
  
            pnl_vett.put("printraggr", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("printraggr", new MyLabel(pnl_vett.get("printraggr"), 1, 20, "Raggruppamento per", null, null));
              cmb_vett.put("printraggr", new MyComboBox(pnl_vett.get("printraggr"), 15, RAGGR_ITEMS, false));
              
            pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", SwingConstants.LEFT, null));
              cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

            pnl_vett.put("typegiac", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
              lbl_vett.put("typegiac", new MyLabel(pnl_vett.get("typegiac"), 1, 20, "Tipi di giacenza", SwingConstants.LEFT, null));
              cmb_vett.put("typegiac", new MyComboBox(pnl_vett.get("typegiac"), 30, GlobsBase.GIACEN_TYPEGIAC_ITEMS, false));
              
            pnl_vett.put("sottoscorta", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
              lbl_vett.put("sottoscorta", new MyLabel(pnl_vett.get("sottoscorta"), 1, 20, "Prodotti sottoscorta", SwingConstants.LEFT, null));
              cmb_vett.put("sottoscorta", new MyComboBox(pnl_vett.get("sottoscorta"), 30, SOTTOSCORTA_ITEMS, false));

            pnl_vett.put("pnl_ordini", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5,5), null));
              // Enables the evaded-order and older-order reads in scrivi_giacenza_vett.
              chk_vett.put("impordprec", new MyCheckBox(pnl_vett.get("pnl_ordini"), 2, 0,
                "<HTML>Calcolo Ordinato / Impegnato da movimenti precedenti.<BR><font color=red>ATTENZIONE: Richiede tempi di elaborazione maggiori</font></HTML>", false));

            pnl_vett.put("escmovpreinv", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5,5), null));
              // Enables the per-key inventory date cut in calcola_giacenze_mag.
              chk_vett.put("escmovpreinv", new MyCheckBox(pnl_vett.get("escmovpreinv"), 2, 0,
                "Escludi i movimenti antecedenti alla data dell'inventario.", false));

            pnl_vett.put("dtstampa", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5,5), null));
              lbl_vett.put("dtstampa", new MyLabel(pnl_vett.get("dtstampa"), 1, 20, "Data di Stampa", SwingConstants.LEFT, null));
              txt_vett.put("dtstampa", new MyTextField(pnl_vett.get("dtstampa"), 12, "date", null));
              
            pnl_vett.put("totmagman", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5,5), null));
              lbl_vett.put("totmagman", new MyLabel(pnl_vett.get("totmagman"), 1, 20, "Totale del Magazzino", null, null));
              txt_vett.put("totmagman", new MyTextField(pnl_vett.get("totmagman"), 16, "N010.N00"+Main.gv.decconto, null));
            
      // **********************************************************************
      // pannello priorità listino
      // **********************************************************************
      pnl_vett.put("pnl_rifprez", new MyPanel(pnl_vett.get("pnl_parrif"), null, "Priorità per riferimento prezzi"));
      pnl_vett.get("pnl_rifprez").setLayout(new BoxLayout(pnl_vett.get("pnl_rifprez"), BoxLayout.PAGE_AXIS));
      pnl_vett.put("panel_lista_orizz", new MyPanel(pnl_vett.get("pnl_rifprez"), null, null));
      pnl_vett.get("panel_lista_orizz").setLayout(new BoxLayout(pnl_vett.get("panel_lista_orizz"), BoxLayout.LINE_AXIS));
        ListParams lp = new ListParams(null);
        lp.PRG_NAME = gl.applic;
        lp.LISTNAME = "table_rifprez";
        lp.LARGCOLS = new Integer[] { 50, 250 };
        lp.NAME_COLS = new String[] { "", "Campo" };
        lp.DATA_COLS = new String[] { "rifprez_sel", "rifprez_campo" };
        // Only the tick column can be edited; the label is set in code when a price list is
        // chosen.
        lp.ABIL_COLS = new Boolean[] { true,false };
        this.tablerifprez = new MyTableInput(gl, gc, lp);
        this.tablerifprez.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.tablerifprez.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        this.tablerifprez.setStdModel();
        this.tablerifprez.getColumnModel().getColumn(this.tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellEditor(this.tablerifprez.getDefaultEditor(Boolean.class));
        this.tablerifprez.getColumnModel().getColumn(this.tablerifprez.getStdModel().getColIndex("rifprez_sel")).setCellRenderer(this.tablerifprez.getDefaultRenderer(Boolean.class));
        // One row per entry of GlobsBase.VALPREZZO_ITEMS. rifprez_idx keeps the original position,
        // so getValUnit identifies the source by index, not by where the row has been moved.
        for (int x = 0; x < GlobsBase.VALPREZZO_ITEMS.length; x++) {
          MyHashMap row = new MyHashMap();
          row.put("rifprez_idx", x);
          row.put("rifprez_sel", false);
          row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
          row.put("rifprez_codlis", Globs.DEF_STRING);
          this.tablerifprez.getStdModel().addRow(null, row);
        }
        JScrollPane panel_scroll = new JScrollPane(tablerifprez);
        panel_scroll.setPreferredSize(new Dimension(200, 180));
      pnl_vett.get("panel_lista_orizz").add(panel_scroll);
      
        int btn_height = 18;
        int btn_width = 18;
      pnl_vett.put("panel_tasti", new MyPanel(pnl_vett.get("panel_lista_orizz"), null, null));
      pnl_vett.get("panel_tasti").setLayout(new BoxLayout(pnl_vett.get("panel_tasti"), BoxLayout.PAGE_AXIS));
      
        this.btn_rifprez_up = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"freccia_su_blu.png", null, null, 0);
        this.btn_rifprez_up.setFocusable(false);
        this.btn_rifprez_dw = new MyButton(pnl_vett.get("panel_tasti"), btn_height, btn_width, "toolbar"+Globs.PATH_SEP+"freccia_giu_blu.png", null, null, 0);
        this.btn_rifprez_dw.setFocusable(false);
        
    // ****************************************************************************
    // This is Tab #1 : Filtri Giacenze
    // ****************************************************************************
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
      MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
      panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
  
        pnl_vett.put("filtrigiac", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("filtrigiac").setLayout(new BoxLayout(pnl_vett.get("filtrigiac"), BoxLayout.PAGE_AXIS));

        pnl_vett.put("dtcarscar", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("dtcarscar").setLayout(new BoxLayout(pnl_vett.get("dtcarscar"), BoxLayout.LINE_AXIS));
          
          pnl_vett.put("ultdtcar", new MyPanel(pnl_vett.get("dtcarscar"), null, "Data ultimo carico"));
          pnl_vett.get("ultdtcar").setLayout(new BoxLayout(pnl_vett.get("ultdtcar"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("ultdtcar_iniz", new MyPanel(pnl_vett.get("ultdtcar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultdtcar_iniz", new MyLabel(pnl_vett.get("ultdtcar_iniz"), 1, 20, "Dalla data", null, null));
              txt_vett.put("ultdtcar_iniz", new MyTextField(pnl_vett.get("ultdtcar_iniz"), 12, "date", null));
            pnl_vett.put("ultdtcar_fine", new MyPanel(pnl_vett.get("ultdtcar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultdtcar_fine", new MyLabel(pnl_vett.get("ultdtcar_fine"), 1, 20, "Alla data", null, null));
              txt_vett.put("ultdtcar_fine", new MyTextField(pnl_vett.get("ultdtcar_fine"), 12, "date", null));

          pnl_vett.put("ultdtscar", new MyPanel(pnl_vett.get("dtcarscar"), null, "Data ultimo scarico"));
          pnl_vett.get("ultdtscar").setLayout(new BoxLayout(pnl_vett.get("ultdtscar"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("ultdtscar_iniz", new MyPanel(pnl_vett.get("ultdtscar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultdtscar_iniz", new MyLabel(pnl_vett.get("ultdtscar_iniz"), 1, 20, "Dalla data", null, null));
              txt_vett.put("ultdtscar_iniz", new MyTextField(pnl_vett.get("ultdtscar_iniz"), 12, "date", null));
            pnl_vett.put("ultdtscar_fine", new MyPanel(pnl_vett.get("ultdtscar"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultdtscar_fine", new MyLabel(pnl_vett.get("ultdtscar_fine"), 1, 20, "Alla data", null, null));
              txt_vett.put("ultdtscar_fine", new MyTextField(pnl_vett.get("ultdtscar_fine"), 12, "date", null));
            
        pnl_vett.put("giacinizatt", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("giacinizatt").setLayout(new BoxLayout(pnl_vett.get("giacinizatt"), BoxLayout.LINE_AXIS));

          pnl_vett.put("giaciniz", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza iniziale"));
          pnl_vett.get("giaciniz").setLayout(new BoxLayout(pnl_vett.get("giaciniz"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("giaciniz_iniz", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("giaciniz_iniz", new MyLabel(pnl_vett.get("giaciniz_iniz"), 1, 20, "Dalla giacenza", null, null));
              txt_vett.put("giaciniz_iniz", new MyTextField(pnl_vett.get("giaciniz_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("giaciniz_fine", new MyPanel(pnl_vett.get("giaciniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("giaciniz_fine", new MyLabel(pnl_vett.get("giaciniz_fine"), 1, 20, "Alla giacenza", null, null));
              txt_vett.put("giaciniz_fine", new MyTextField(pnl_vett.get("giaciniz_fine"), 12, "-N007.N003", null));

          pnl_vett.put("giacatt", new MyPanel(pnl_vett.get("giacinizatt"), null, "Giacenza attuale"));
          pnl_vett.get("giacatt").setLayout(new BoxLayout(pnl_vett.get("giacatt"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("giacatt_iniz", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("giacatt_iniz", new MyLabel(pnl_vett.get("giacatt_iniz"), 1, 20, "Dalla giacenza", null, null));
              txt_vett.put("giacatt_iniz", new MyTextField(pnl_vett.get("giacatt_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("giacatt_fine", new MyPanel(pnl_vett.get("giacatt"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("giacatt_fine", new MyLabel(pnl_vett.get("giacatt_fine"), 1, 20, "Alla giacenza", null, null));
              txt_vett.put("giacatt_fine", new MyTextField(pnl_vett.get("giacatt_fine"), 12, "-N007.N003", null));

        pnl_vett.put("scortcosto", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("scortcosto").setLayout(new BoxLayout(pnl_vett.get("scortcosto"), BoxLayout.LINE_AXIS));

          pnl_vett.put("scortamin", new MyPanel(pnl_vett.get("scortcosto"), null, "Scorta minima"));
          pnl_vett.get("scortamin").setLayout(new BoxLayout(pnl_vett.get("scortamin"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("scortamin_iniz", new MyPanel(pnl_vett.get("scortamin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("scortamin_iniz", new MyLabel(pnl_vett.get("scortamin_iniz"), 1, 20, "Dalla scorta", null, null));
              txt_vett.put("scortamin_iniz", new MyTextField(pnl_vett.get("scortamin_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("scortamin_fine", new MyPanel(pnl_vett.get("scortamin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("scortamin_fine", new MyLabel(pnl_vett.get("scortamin_fine"), 1, 20, "Alla scorta", null, null));
              txt_vett.put("scortamin_fine", new MyTextField(pnl_vett.get("scortamin_fine"), 12, "-N007.N003", null));

          pnl_vett.put("costoiniz", new MyPanel(pnl_vett.get("scortcosto"), null, "Costo iniziale"));
          pnl_vett.get("costoiniz").setLayout(new BoxLayout(pnl_vett.get("costoiniz"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("costoiniz_iniz", new MyPanel(pnl_vett.get("costoiniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("costoiniz_iniz", new MyLabel(pnl_vett.get("costoiniz_iniz"), 1, 20, "Dal costo", null, null));
              txt_vett.put("costoiniz_iniz", new MyTextField(pnl_vett.get("costoiniz_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("costoiniz_fine", new MyPanel(pnl_vett.get("costoiniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("costoiniz_fine", new MyLabel(pnl_vett.get("costoiniz_fine"), 1, 20, "Al costo", null, null));
              txt_vett.put("costoiniz_fine", new MyTextField(pnl_vett.get("costoiniz_fine"), 12, "-N007.N003", null));

        pnl_vett.put("prezacqven", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("prezacqven").setLayout(new BoxLayout(pnl_vett.get("prezacqven"), BoxLayout.LINE_AXIS));

          pnl_vett.put("ultprezacq", new MyPanel(pnl_vett.get("prezacqven"), null, "Ultimo prezzo di acquisto"));
          pnl_vett.get("ultprezacq").setLayout(new BoxLayout(pnl_vett.get("ultprezacq"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("ultprezacq_iniz", new MyPanel(pnl_vett.get("ultprezacq"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultprezacq_iniz", new MyLabel(pnl_vett.get("ultprezacq_iniz"), 1, 20, "Dal prezzo", null, null));
              txt_vett.put("ultprezacq_iniz", new MyTextField(pnl_vett.get("ultprezacq_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("ultprezacq_fine", new MyPanel(pnl_vett.get("ultprezacq"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultprezacq_fine", new MyLabel(pnl_vett.get("ultprezacq_fine"), 1, 20, "Al prezzo", null, null));
              txt_vett.put("ultprezacq_fine", new MyTextField(pnl_vett.get("ultprezacq_fine"), 12, "-N007.N003", null));

          pnl_vett.put("ultprezven", new MyPanel(pnl_vett.get("prezacqven"), null, "Ultimo prezzo di vendita"));
          pnl_vett.get("ultprezven").setLayout(new BoxLayout(pnl_vett.get("ultprezven"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("ultprezven_iniz", new MyPanel(pnl_vett.get("ultprezven"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultprezven_iniz", new MyLabel(pnl_vett.get("ultprezven_iniz"), 1, 20, "Dal prezzo", null, null));
              txt_vett.put("ultprezven_iniz", new MyTextField(pnl_vett.get("ultprezven_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("ultprezven_fine", new MyPanel(pnl_vett.get("ultprezven"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("ultprezven_fine", new MyLabel(pnl_vett.get("ultprezven_fine"), 1, 20, "Al prezzo", null, null));
              txt_vett.put("ultprezven_fine", new MyTextField(pnl_vett.get("ultprezven_fine"), 12, "-N007.N003", null));
        
        pnl_vett.put("qtaclifor", new MyPanel(panel_dati_tab1, null, null));
        pnl_vett.get("qtaclifor").setLayout(new BoxLayout(pnl_vett.get("qtaclifor"), BoxLayout.LINE_AXIS));
          
          pnl_vett.put("qtaordfor", new MyPanel(pnl_vett.get("qtaclifor"), null, "Quantità ordinata dai fornitori"));
          pnl_vett.get("qtaordfor").setLayout(new BoxLayout(pnl_vett.get("qtaordfor"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("qtaordfor_iniz", new MyPanel(pnl_vett.get("qtaordfor"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("qtaordfor_iniz", new MyLabel(pnl_vett.get("qtaordfor_iniz"), 1, 20, "Dalla quantità", null, null));
              txt_vett.put("qtaordfor_iniz", new MyTextField(pnl_vett.get("qtaordfor_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("qtaordfor_fine", new MyPanel(pnl_vett.get("qtaordfor"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("qtaordfor_fine", new MyLabel(pnl_vett.get("qtaordfor_fine"), 1, 20, "Alla quantità", null, null));
              txt_vett.put("qtaordfor_fine", new MyTextField(pnl_vett.get("qtaordfor_fine"), 12, "-N007.N003", null));
              
          pnl_vett.put("qtaimpcli", new MyPanel(pnl_vett.get("qtaclifor"), null, "Quantità impegnata dai clienti"));
          pnl_vett.get("qtaimpcli").setLayout(new BoxLayout(pnl_vett.get("qtaimpcli"), BoxLayout.PAGE_AXIS));
            pnl_vett.put("qtaimpcli_iniz", new MyPanel(pnl_vett.get("qtaimpcli"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("qtaimpcli_iniz", new MyLabel(pnl_vett.get("qtaimpcli_iniz"), 1, 20, "Dalla quantità", null, null));
              txt_vett.put("qtaimpcli_iniz", new MyTextField(pnl_vett.get("qtaimpcli_iniz"), 12, "-N007.N003", null));
            pnl_vett.put("qtaimpcli_fine", new MyPanel(pnl_vett.get("qtaimpcli"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("qtaimpcli_fine", new MyLabel(pnl_vett.get("qtaimpcli_fine"), 1, 20, "Alla quantità", null, null));
              txt_vett.put("qtaimpcli_fine", new MyTextField(pnl_vett.get("qtaimpcli_fine"), 12, "-N007.N003", null));
              
    // ****************************************************************************
    // This is Tab #2 : Filtri Prodotti
    // ****************************************************************************
    panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
      MyPanel panel_dati_tab2 = new MyPanel(panel_tab2, null, null);
      panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
    
        pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab2, null, null));
        pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));  
          
          pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
          pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
          
            pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 1 Prodotto"));
            pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
                btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
                txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
                btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
  
              pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
                btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
                btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);

            pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"), null, "Categoria 2 Prodotto"));
            pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
                btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
                txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
                btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);          

              pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
                btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
                btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);

          pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
          pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));  
          
            pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Categoria 3 Prodotto"));
            pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
                btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
                txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
                btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
                
              pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
                btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
                btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
                lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);

            pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null, "Gruppo Prodotto"));
            pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
                btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
                txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
                btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);
                              
              pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
                btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
                btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
                lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);

          pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"), null, null));
          pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));  
          
            pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 1"));
            pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
  
              pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
                btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  // Supplier multi-select lists get an extra condition limiting clifor to supplier
                  // records.
                  lp = new ListParams("clifor");
                  lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
                  btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
                txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null)); 
                btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

              pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
                btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
                btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
                lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);

            pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"), null, "Fornitore abituale 2"));
            pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
                btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  lp = new ListParams("clifor");
                  lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
                  btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
                txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null)); 
                btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

              pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
                btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
                btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
                lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);

          pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
          pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));  
          
            pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella degli Sconti"));
            pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
                btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
                txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
                btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        
                
              pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
                btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
                btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
                lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);

            pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"), null, "Tabella delle Provvigioni"));
            pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
                btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
                txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
                btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        

              pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
                btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
                btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
                lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);

          pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"), null, null));
          pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));  
          
            pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Codice Iva"));
            pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));

              pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
                btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
                txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
                btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        

              pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
                btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
                btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
                lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
                btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);

            pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"), null, "Marca / Modello"));
            pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
            
              pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
                btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
                txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
                btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        

              pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
                lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
                btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
                btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                  btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");
                txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
                btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));
                lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        
                btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("marca_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);

          pnl_vett.put("pnl_taglia_pro", new MyPanel(pnl_vett.get("filtriprod"), null, "Taglie e Colori"));
          pnl_vett.get("pnl_taglia_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_taglia_pro"), BoxLayout.PAGE_AXIS));
            
            pnl_vett.put("taglia_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("taglia_pro_iniz", new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 15, "Gruppo Taglia", null, null));
              btn_vett.put("taglia_pro_iniz_lis", new MyButton(pnl_vett.get("taglia_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                btn_vett.get("taglia_pro_iniz_lis").setFilterQuery(conn, gl, null, "taggrp", "taglia_pro_iniz_lis");
              txt_vett.put("taglia_pro_iniz", new MyTextField(pnl_vett.get("taglia_pro_iniz"), 10, "W010", null));
              btn_vett.put("taglia_pro_iniz", new MyButton(pnl_vett.get("taglia_pro_iniz"), 0, 0, null, null, "Lista", 10));
              lbl_taglia_pro_iniz_des = new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        

            pnl_vett.put("colore_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
              lbl_vett.put("colore_pro_iniz", new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 12, "Gruppo Colore", null, null));
              btn_vett.put("colore_pro_iniz_clr", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
              btn_vett.put("colore_pro_iniz_lis", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
                btn_vett.get("colore_pro_iniz_lis").setFilterQuery(conn, gl, null, "colgrp", "colore_pro_iniz_lis");
              txt_vett.put("colore_pro_iniz", new MyTextField(pnl_vett.get("colore_pro_iniz"), 10, "W010", null));
              btn_vett.put("colore_pro_iniz", new MyButton(pnl_vett.get("colore_pro_iniz"), 0, 0, null, null, "Lista", 10));
              lbl_colore_pro_iniz_des = new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);        
              btn_vett.get("colore_pro_iniz_clr").setFilterClear(context, txt_vett.get("taglia_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, null, null, null);
              
    // ****************************************************************************
    // This is Tab #3 : Lista di Selezione
    // ****************************************************************************
    panel_tab3.add(Box.createRigidArea(new Dimension(0, 20)));
      MyPanel panel_dati_tab3 = new MyPanel(panel_tab3, null, null);
      panel_dati_tab3.setLayout(new BoxLayout(panel_dati_tab3, BoxLayout.PAGE_AXIS));
    
        // Hosts the product list that MyTableModel fills from the current filters.
        pnl_vett.put("listasel", new MyPanel(panel_dati_tab3, null, "Lista di selezione"));
  
          pnl_vett.get("listasel").setLayout(new BoxLayout(pnl_vett.get("listasel"), BoxLayout.PAGE_AXIS));
  
          MyPanel panel_tastilista = new MyPanel(pnl_vett.get("listasel"), null, null);
          panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
  
            MyPanel panel_seldocs = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
            chk_vett.put("allselect", new MyCheckBox(panel_seldocs, 1, 25, "Seleziona Tutti", true));
            
        ListParams lp_table2 = new ListParams(null);
        lp_table2.PRG_NAME = progname;
        lp_table2.LISTNAME = "table_selprod";
        lp_table2.LARGCOLS = new Integer[] {
            100,
            350
        };
        lp_table2.NAME_COLS = new String[] {
            "Codice",
            "Descrizione"
        };
        lp_table2.DATA_COLS = new String[] {
            "giacen_codepro",
            "anapro_descript"
        };
        
        table = new MyTableInput(gl, gc, lp_table2);
        table_model = new MyTableModel(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        // Multiple rows can be selected; setta_filtri turns the selection into an OR group when
        // 'Seleziona Tutti' is off.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 
        JScrollPane panel_scroll_table = new JScrollPane(table);
        panel_scroll_table.setPreferredSize(new Dimension(500, 300));
        pnl_vett.get("listasel").add(panel_scroll_table);
  
        MyPanel panel_fondolista = new MyPanel(pnl_vett.get("listasel"), null, null);
        panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));
          MyPanel panel_infolista = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
            lbl_countlista = new MyLabel(panel_infolista, 1, 0, "Totale records visualizzati: ", null, null);
          
  } //fine initialize
  
  /**
   * Does nothing while the toolbar exit button is disabled. Otherwise it closes the dialog or
   * removes the program tab, releases the toolbar, disconnects and drops the form references.
   */
  @Override
  public void finalize() {
    if (!baseform.getToolBar().btntb_exit.isEnabled()) {
      return;
    }
    System.out.println("Uscita "+gl.applic);
    if (context.getTopLevelAncestor() instanceof JDialog) {
      ((JDialog) context.getTopLevelAncestor()).dispose();
    }
    else
      Main.tabprog.remove(context);
    baseform.getToolBar().finalize();
    Globs.DB.disconnetti(conn, false);
    context = null;
    baseform = null;
  }

  /**
   * Listener Toolbar.
   * <br><br>
   * 
   */
  private class TBListener implements ActionListener {
// -----------------
// actionPerformed
// -----------------

    @Override
    public void actionPerformed(ActionEvent ev) {

      // The external-program button opens the maintenance program for whichever field has focus;
      // every other toolbar button goes to the toolbar's own esegui.
      if (ev.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("codedep_iniz")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codedep_fine")) {
          MyClassLoader.execPrg(context, "ges2500", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_iniz"))  {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codepro_fine"))  {
          MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_1_iniz"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_1_fine"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_2_iniz"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_2_fine"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_3_iniz"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("catpro_3_fine"))  {
          MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_pro_iniz"))  {
          MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("gruppo_pro_fine"))  {
          MyClassLoader.execPrg(context, "ges2460", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("fornabit_1_iniz"))  {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("fornabit_1_fine"))  {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("fornabit_2_iniz"))  {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("fornabit_2_fine"))  {
          MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("sconto_pro_fine")) {
          MyClassLoader.execPrg(context, "ges2900", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("provv_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("provv_pro_fine")) {
          MyClassLoader.execPrg(context, "ges2800", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("codiva_pro_fine")) {
          MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("marca_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2480", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("modello_pro_iniz")) {
          MyClassLoader.execPrg(context, "ges2490", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("taglia_pro_iniz")) {
          MyClassLoader.execPrg(context, "tag0100", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("colore_pro_iniz")) {
          MyClassLoader.execPrg(context, "tag0200", "", Gest_Lancio.VISMODE_DLG);
        }

        // Focus returns to the field that opened the external program.
        getCompFocus().requestFocusInWindow();
        
      }
      else  {
        baseform.getToolBar().esegui(context, conn, ((JButton) ev.getSource()), progname);
      }

    }

  }
	
	/**
	 * Read-only model for the product selection list. VETT holds one map per product row and is
	 * refilled by addRows from the current WHERE.
	 */
	class MyTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		/**
		 * Caps the list query at 2000 rows, both through LIMIT and when copying the result.
		 */
		private static final int ROW_LIMIT = 2000;
		private MyTableInput TABLE = null;
		public ArrayList<MyHashMap> VETT = null;

		/**
		 * Installs itself and a new MyTableInputColumns on the table, then builds the columns from
		 * NAME_COLS.
		 */
		public MyTableModel(MyTableInput table) {
			VETT = new ArrayList<MyHashMap>();

			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
			table_model_col = new MyTableInputColumns();
			TABLE.setColumnModel(table_model_col);
			TABLE.createDefaultColumnsFromModel();
		}

		/**
		 * Rebuilds WHERE and reloads when forced. Otherwise it reloads only if WHERE differs from
		 * OLD_WHERE, ignoring case, so revisiting the tab with unchanged filters keeps the current
		 * rows. A reload also selects all rows.
		 */
		public void init(boolean force_refresh) {
			sizeColumns();
			setta_filtri(null);
			if (force_refresh) {
				addRows();
				setAllDocs(true);
			} else {
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();
					setAllDocs(true);
				}
			}
		}

		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		public int getRowCount() {
			return (VETT == null ? 0 : VETT.size());
		}

		/**
		 * Maps a data column name to its position in the view through the column model.
		 */
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName).intValue()), true);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			} else {
				return "";
			}
		}

		/**
		 * Column classes come from the first row's values; with no rows or a null value, Object is
		 * used.
		 */
		public Class getColumnClass(int columnIndex) {
			if (VETT == null) {
				return Object.class;
			} else {
				if ((VETT.size() > 0) && (VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))) {
					if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					} else {
						return Object.class;
					}
				} else {
					return Object.class;
				}
			}
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}

			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}

			if (focustable) {
				TABLE.requestFocusInWindow();
			}

			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		/**
		 * Searches case-insensitively for the literal text, starting on the row after the
		 * selection and wrapping at the end, and selects the first matching cell. With five rows
		 * and row 4 selected, the search starts at row 0. Every row, including the selected one,
		 * is checked once before giving up.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}

			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}

			if (rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex++;
			} else {
				rowIndex = 0;
			}

			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}

				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				} else {
					findrow++;
					if (findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
					if (findrow == rowIndex) {
						break;
					}
				}
			}
		}

		/**
		 * An empty list returns null for every cell.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			if (VETT == null || VETT.size() == 0) {
				return ret;
			} else {

				ret = VETT.get(rowIndex).get(getColName(columnIndex));
			}
			return ret;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < VETT.size()) {
				VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			}

			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		/**
		 * Reloads the list in a SwingWorker. The query selects the key, deposit, supplier and
		 * category columns for the current WHERE, grouped by product so each product appears once,
		 * and limited to ROW_LIMIT. The query runs on its own thread so the cancel button can
		 * abort it.
		 */
		public void addRows() {
			baseform.progress.init(0, 100, 0, true);

			class MyTask extends SwingWorker<Object, Object> {

				private String query = "";
				private String ret = Globs.RET_OK;

				protected String doInBackground() {
					VETT = new ArrayList<MyHashMap>();
					// WHERE is rebuilt inside the worker, so the list matches the field values at
					// the moment of loading.
					setta_filtri(null);

					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("giacen_codepro");
					fixcols.add("giacen_codedep");
					fixcols.add("tabdepos_descript");

					fixcols.add("clifor_code");
					fixcols.add("clifor_codetype");
					fixcols.add("clifor_ragsoc");
					fixcols.add("catpro1.catprod_code");
					fixcols.add("catpro2.catprod_code");
					fixcols.add("catpro3.catprod_code");
					fixcols.add("catpro1.catprod_descript");
					fixcols.add("catpro2.catprod_descript");
					fixcols.add("catpro3.catprod_descript");
					query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "giacen", fixcols, null, WHERE, "giacen_codepro", null);
					query = query.concat(" LIMIT " + ROW_LIMIT);

					setMessage(1, "Esecuzione Query...");
					final DatabaseActions tab = new DatabaseActions(context, conn, "giacen", gl.applic);

					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							}

							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								return;
							}

							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Cancelling aborts the running prepared statement and marks the
								// result RET_CANCEL.
								tab.ps_query.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e, true, false);
							}
						}
					});

					// The query runs on its own thread so the cancel button can abort it
					Thread t = new Thread(new Runnable() {

						public void run() {
							VETT = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), ROW_LIMIT, false);
						}
					});
					t.start();

					try {
						t.join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						return Globs.RET_CANCEL;
					}

					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					// A failed query leaves VETT null, which is reported as RET_NODATA; done then
					// replaces it with an empty list.
					if (VETT == null) {
						return Globs.RET_NODATA;
					}
					return ret;
				}

				protected void done() {
					setMessage(3, null);
					try {
						String ret = (String) get();
						if (VETT == null) {
							VETT = new ArrayList<MyHashMap>();
						}

						// The table and the row-count label are refreshed on the event thread
						// after the load.
						table_model.fireTableDataChanged();
						
						lbl_countlista.setText("Totale records visualizzati: " + VETT.size());
					} catch (InterruptedException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(null, e, true, false);
					} catch (IllegalArgumentException e) {
						Globs.gest_errore(null, e, true, false);
					}
				}

				public void setMessage(int mode, String str) {
					switch (mode) {
						case 0:
							baseform.progress.setmex(0, str);
							break;
						case 1:
							baseform.progress.setmex(1, str);
							break;
						case 2:
							baseform.progress.setmex(2, str);
							break;
						case 3:
							baseform.progress.finish();
							break;
					}
				}
			}

			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					task.execute();
				}
			});
		}

		public void addRow(Integer numrow) {
			
			if (numrow == null) {
				super.fireTableRowsInserted(0, VETT.size());
			} else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
		}

		public void dupRow() {
		}

		public void delRow(int rowIndex) {
		}

		/**
		 * Drops every row and notifies the table.
		 */
		public void delAllRow() {
			VETT = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
		}
	}
	
	/**
	 * Model for the column-choice table: one row per giacen column with a column_sel tick, a
	 * column name and a description.
	 */
	class MyTableInputModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
		ArrayList<MyHashMap> vett = null;

		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
				sizeColumns();
			}
		}

		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		public int getRowCount() {
			return (vett == null ? 0 : vett.size());
		}

		public MyHashMap getRowAt(int index) {
			if (index >= 0 && index < vett.size()) {
				return vett.get(index);
			} else {
				return null;
			}
		}
		
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		public Class getColumnClass(int columnIndex) {			
			if (vett == null) {
				return Object.class;
			} else {
				if ((vett.size() > 0) && (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))) {
					if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					} else {
						return Object.class;
					}
				} else {
					return Object.class;
				}
			}
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Only columns with a cell editor, which here is the tick column, can be edited, and only
		 * when the list exists.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null) {
				return false;
			} else {
				if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
					return false;
				} else {
					return true;
				}
			}
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}

			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}

			if (focustable) {
				baseform.setFocus(TABLE);
			}

			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		/**
		 * Rows past the end return an empty string; missing keys return null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			if (rowIndex >= vett.size()) {
				return "";
			}
			
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
					
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";

				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val  = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					} 
				}
			}
			return ret;
		}

		/**
		 * After a change, the whole table is refreshed and the edited cell reselected and focused.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}

			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Lists the non-primary-key columns of giacen in the company database, in name order, with
		 * the excluded columns below skipped. Each row gets its description from Tabtit, or a
		 * translated fallback, and a tick from 'Seleziona Tutti'.
		 */
		public void addRows() {
			vett = new ArrayList<MyHashMap>();

			ResultSet rs_cols = null;
			try {
				String query = "SELECT * FROM information_schema.columns WHERE table_name = 'giacen' AND TABLE_SCHEMA = '" + Globs.DB.DBAZI_NAME + "'" +
									" AND COLUMN_KEY <> 'PRI'" +
									" ORDER BY COLUMN_NAME;";
				rs_cols = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(query);
				if (rs_cols != null && rs_cols.first()) {
					while (!rs_cols.isAfterLast()) {
						// Location, minimum stock and economic lot are not derived from movements,
						// so they are left out of the list.
						if (rs_cols.getString("COLUMN_NAME").equals("giacen_ubicazione") || rs_cols.getString("COLUMN_NAME").equals("giacen_scortamin") || rs_cols.getString("COLUMN_NAME").equals("giacen_lottoecon")) {
							// The cursor must advance before continue, otherwise the loop would
							// stay on the excluded column forever.
							rs_cols.next();
							continue;
						}
						MyHashMap row = new MyHashMap();
						String descript = Tabtit.findrecord("giacen", rs_cols.getString("COLUMN_NAME"));
						if (descript == null || descript.isEmpty()) {
							descript = Lang.traduci("Descrizione non disponibile");
						}
						row.put("column_sel", chk_vett.get("allselectgiac").isSelected());						
						row.put("tabtit_namecol", rs_cols.getString("COLUMN_NAME"));
						row.put("tabtit_descript", descript);
						vett.add(row);
						
						rs_cols.next();
					}
					
				}
			} catch (SQLException e) {
				Globs.gest_errore(null, e, true, false);
			} finally {
				try {
					if (rs_cols != null) {
						rs_cols.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			super.fireTableDataChanged();
		}

		/**
		 * Removes the row when the index is in range and notifies the table.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
	}
}
