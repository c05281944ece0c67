/*
 * Shows cmzmov rows joined with their cmztes header, work group, cmzlav entry and zone, filtered
 * by a date range, filter combos and a free-text search, and lets the user edit some cells, which
 * are written to the database at once under a lock on the cmztes_commcode. The constructor opens
 * conn, initialize builds the components, settaeventi wires the listeners and settaPredef fills
 * the date range. tableins_model.init then calls addRows, which starts a TaskLista; that worker
 * builds the SQL, runs it on its own thread with a cancellable progress bar and fills the model,
 * and its done method repaints the table, the summary labels and the enabled state. A cell edit
 * goes from setValueAt through updateDB and is then copied into every loaded row that shares the
 * same cmztes_commcode. ORDERBY is shared state: header clicks rewrite it, TaskLista appends it to
 * the query, and MyHeaderRenderer reads it back to draw the sort icons.
 */
package program.commzinc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import program.commzinc.globs.GlobsCmz;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Taggrp;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * Screen class built on the Application framework: txt_vett, lbl_vett, btn_vett, cmb_vett,
 * chk_vett, pnl_vett, gl, gc and context are inherited fields used here as maps and handles, and
 * every component is registered in those maps under a string key so the other methods can find it
 * again by name.
 */
public class cmz1000 extends Application  {
    private static final long serialVersionUID = 1L;

    /**
     * Program name passed to Pers_Form when the form is built and to the toolbar's esegui call in
     * TBListener, so the toolbar actions know which program sent them.
     */
    private String progname = "cmz1000";
    /**
     * The one connection used for every lookup, list query, record lock and update on this screen;
     * finalize closes it through Globs.DB.disconnetti.
     */
    public Connection conn = null;
    /**
     * A single listener instance handed to baseform.setDatiFocus; when a MyTextField loses focus
     * it makes settaText refresh the description label of that field.
     */
    private MyFocusListener focusListener = new MyFocusListener();
    /**
     * The list-loading worker that is running or last ran; addRows checks isDone on it so that a
     * second load is never started while one is still pending.
     */
    private TaskLista tasklist = null;

    // variabili private di classe
    private String ORDERBY_DEF = "cmztes_commcode DESC, cmzmov_lavidxord ASC";
    /**
     * Current ORDER BY clause, read by TaskLista and MyHeaderRenderer and rewritten by header
     * clicks; every value this class assigns contains a comma after the first sort column, which
     * the header renderer depends on when it parses the string. A failed load resets it to
     * ORDERBY_DEF.
     */
    private String ORDERBY = ORDERBY_DEF;
    /**
     * Number of months subtracted from today to get the default start date, used both by
     * settaPredef and by the filter reset button.
     */
    private static int DEFMESI = 3;
    /**
     * Appended as LIMIT to the list query, so at most 2000 rows are loaded; the totcount subquery
     * still counts every matching row.
     */
    private static final int ROW_LIMIT = 2000;

    // campi gestione lista
    private MyTableInput tableins = null;
    /**
     * Model bound to tableins in its own constructor; it holds the loaded rows and does the
     * per-cell database writes.
     */
    private MyTableInputModel tableins_model = null;
    private MyLabel lbl_ricerca = null;
    /**
     * Free-text search field; pressing Enter in it clicks btn_ricerca, which reloads the list with
     * the text as an extra filter.
     */
    private MyTextField txt_ricerca = null;
    private MyButton btn_ricerca = null;
    /**
     * Search mode: index 0 (Contiene) builds LIKE '%text%' conditions and index 1 (Maggiore di)
     * builds greater-than conditions; any other index adds no search clause.
     */
    private MyComboBox cmb_typeric = null;
    /**
     * Search column: index 0 means every searchable column, and index n means DATA_COLS[n-1],
     * because initialize adds the "Tutte le colonne" item before the column names.
     */
    private MyComboBox cmb_ricerca = null;

    /**
     * Variabili generiche comuni a numerosi programmi.
     */
    public Pers_Form baseform = null;


    
    /**
     * CONSTRUCTOR
     * @param gl
     * @param args 
     */
    public cmz1000 (Gest_Lancio gl, String args) {
        /* Apre la connessione col database.
           Deve utilizzare la variabile conn, che è quella principale.
        */
        conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
        // Without a connection the screen cannot load anything, so it shows the error, calls
        // finalize and returns before any component is built.
        if (conn == null) {
            Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
            finalize();
            return;
        }

        // gl and gc must be set before initialize, because initialize hands gl to Pers_Form and
        // MyTableInput, and the StatusRenderer constructor reads gc.vettcol for its focus border
        // colour.
        this.gl = gl;
        gc = new Gest_Color(gl.applic);

        // Builds every component and registers it in the inherited maps; settaeventi, settaPredef
        // and the model all look components up by key, so this call must come first.
        initialize();

        // Applies the colour settings only after initialize, once the components to be coloured
        // exist.
        gc.setComponents(this);
        baseform.getToolBar().btntb_print.setVisible(false);

        settaeventi();

        // The date range must be filled before init: init calls addRows, whose TaskLista reads
        // both dates in its constructor, and the query step rejects an empty date with a warning.
        settaPredef();

        // Sizes the columns and starts the first list load in the background, using the date range
        // set just above.
        tableins_model.init();

        // predispone i campi per il lavoro su database
        settacampi(Globs.MODE_VIS, true);
    }    



    /**
     * Setta alcuni valori predefiniti.
     */
    @Override
    public void settaPredef() {
        //- Setta la data di ricerca iniziale e finale
        Calendar c = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true));
        // Puts today's date in datefine, then moves the Calendar back DEFMESI months for dateiniz.
        // Calendar month arithmetic clamps the day, so with DEFMESI 3 an end date of the 31st of
        // May gives a start on the last day of February.
        txt_vett.get("datefine").setMyText(Globs.calendartochar(c,Globs.DATE_VIS,Globs.TYPE_DATE));
        c.add(Calendar.MONTH, -DEFMESI);
        txt_vett.get("dateiniz").setMyText(Globs.calendartochar(c,Globs.DATE_VIS,Globs.TYPE_DATE));  //DEFMESI mesi prima
    }    
    
    

    /**
     * Aggiorna le descrizioni dei campi di filtro modificati.
     */
     @Override
    public void settaText(Component comp) {
        //* catpro_1
        if (comp==null || comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged()) {
            // Because && binds tighter than ||, each test reads as "comp is null, or comp is this
            // field and its text changed": passing null refreshes every description label, while a
            // single component refreshes only its own label, and only after an edit. Each range
            // has a start and an end field that pass STR_CAMPOINIZ and STR_CAMPOFINE respectively.
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_vett.get("catpro_1_iniz_desc"), Globs.STR_CAMPOINIZ);
        }
        if (comp==null || comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_vett.get("catpro_1_fine_desc"), Globs.STR_CAMPOFINE);
        }
        //* catpro_2
        if (comp==null || comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged()) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_vett.get("catpro_2_iniz_desc"), Globs.STR_CAMPOINIZ);
        }
        if (comp==null || comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged()) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_vett.get("catpro_2_fine_desc"), Globs.STR_CAMPOFINE);
        }
        //* catpro_3
        if (comp==null || comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged()) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_vett.get("catpro_3_iniz_desc"), Globs.STR_CAMPOINIZ);
        }
        if (comp==null || comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged()) {
            Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_vett.get("catpro_3_fine_desc"), Globs.STR_CAMPOFINE);
        }
        //* gruppo_pro
        if (comp==null || comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged()) {
            Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_vett.get("gruppo_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
        }
        if (comp==null || comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged()) {
            Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_vett.get("gruppo_pro_fine_desc"), Globs.STR_CAMPOFINE);
        }
        //* fornabit_1
        if (comp==null || comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged()) {
            // Supplier lookups pass Clifor.TYPE_FOR, so both fornabit ranges are checked against
            // records of that code type only.
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_vett.get("fornabit_1_iniz_desc"), Globs.STR_CAMPOINIZ);
        }
        if (comp==null || comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged()) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_vett.get("fornabit_1_fine_desc"), Globs.STR_CAMPOFINE);
        }
        //* fornabit_2
        if (comp==null || comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged()) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_vett.get("fornabit_2_iniz_desc"), Globs.STR_CAMPOINIZ);
        }
        if (comp==null || comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged()) {
            Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_vett.get("fornabit_2_fine_desc"), Globs.STR_CAMPOFINE);
        }
        //* sconto_pro
        if (comp==null || comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged()) {
            // Discount codes are looked up with Tabscon.TYPEDESC_PRO and a null fourth argument,
            // unlike the provvigioni lookup below, which passes the same field twice.
            Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_vett.get("sconto_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
        }
        if (comp==null || comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged()) {
            Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_vett.get("sconto_pro_fine_desc"), Globs.STR_CAMPOFINE);
        }
        //* provv_pro
        if (comp==null || comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged()) {
            Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_vett.get("provv_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
        }
        if (comp==null || comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged()) {
            Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_vett.get("provv_pro_fine_desc"), Globs.STR_CAMPOFINE);
        }
        //* codiva_pro
        if (comp==null || comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged()) {
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_vett.get("codiva_pro_iniz_desc"), Globs.STR_CAMPOINIZ);
        }
        if (comp==null || comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged()) {
            Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_vett.get("codiva_pro_fine_desc"), Globs.STR_CAMPOFINE);
        }
        //* marca_pro
        if (comp==null || comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged()) {
            // Marca, modello, taglia and colore each have a single field rather than a start/end
            // pair, so they pass STR_TUTTE or STR_TUTTI instead of the start and end markers.
            Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_vett.get("marca_pro_iniz_desc"), Globs.STR_TUTTE);
        }
        //* modello_pro
        if (comp==null || comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged()) {
            Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_vett.get("modello_pro_iniz_desc"), Globs.STR_TUTTI);
        }
        //* taglia_pro
        if (comp==null || comp.equals(txt_vett.get("taglia_pro_iniz")) && txt_vett.get("taglia_pro_iniz").isTextChanged()) {
            Taggrp.findrecord_obj(conn, txt_vett.get("taglia_pro_iniz"), lbl_vett.get("taglia_pro_iniz_desc"), Globs.STR_TUTTI);
        }
        //* colore_pro
        if (comp==null || comp.equals(txt_vett.get("colore_pro_iniz")) && txt_vett.get("colore_pro_iniz").isTextChanged()) {
            Colgrp.findrecord_obj(conn, txt_vett.get("colore_pro_iniz"), lbl_vett.get("colore_pro_iniz_desc"), Globs.STR_TUTTI);
        }
    }
    
    
      
    
    
    /**
     * Abilitazione dei campi, in base al loro contenuto.
     */
    @Override
    public void settaStato() {
        
        // Every registered text field, button, checkbox and combo is switched on or off together:
        // all are disabled while the progress bar is visible and enabled otherwise. TaskLista.done
        // calls this right after progress.finish, so the result depends on the bar's visibility at
        // that moment.
        boolean stato = true;  //campi abilitati
        if (baseform.progress.isVisible()) {
            // se è attiva la progressbar, disabilita i campi
            stato = false;
        }
        
        // campi di testo
        for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
            // txt_vett holds both the list filters of the first tab and the product range fields,
            // so all of them follow the same state.
            entry.getValue().setEnabled(stato);
        }
        // bottoni
        for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
            entry.getValue().setEnabled(stato);
        }
        // checkbox
        for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
            entry.getValue().setEnabled(stato);
        }
        // combobox
        for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
            // After the maps, the table panel is switched through Globs.setPanelCompEnabled, and
            // gl.setKeysData receives every map with OPT_STATE so the framework sees the same
            // state.
            entry.getValue().setEnabled(stato);
        }
        // panel
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_tableins"), stato);
        
        // setta le chiavi
        gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    }
    
    
    
    /**
     * Metodo di inizializzazione delle variabili.
     * @param openmode : modalità di apertura
     * @param settavalore
     */
    @Override
    public void settacampi(int openmode, boolean settavalore) {
    }

    
    
// INIZIO METODI CONSIGLIATI

    @Override
    public Boolean checkChiavi() {
        // Edits are saved cell by cell through MyTableInputModel.updateDB, not through the
        // framework's save cycle, so there are no keys to check and this always passes.
        return true;
    }

    /**
     * No form-level data to validate, because each edited value is written on its own when the
     * cell is committed.
     */
    @Override
    public Boolean checkDati() {
        return true;
    }

    /**
     * The framework save hook does nothing here and always returns false; database writes happen
     * only in updateDB.
     */
    @Override
    public Boolean scriviDB() {
        return false;
    }




    
/**	FINE METODI CONSIGLIATI
 */
    
    
    
/**
 * Task di elaborazione generica.
 */
    class TaskGendoc extends SwingWorker<Object, Object> {
        /**
         * Result returned by doInBackground; it starts as RET_OK and nothing in this task changes
         * it.
         */
        private String ret = Globs.RET_OK;
        /**
         * Current date and time in DB format, taken once when the task object is created.
         */
        private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false);
        
        @Override
        protected String doInBackground() {
            // Shows the running message with mode 1 and returns at once without any further work.
            setMessage(1, "Elaborazione in corso...");
            return ret;
        }
        

        // codice da eseguire al termine del task
        @Override
        protected void done() {
            // Closes the progress bar through mode 3 once the task finishes.
            setMessage(3, null);
        }

        /**
         * Mode 0, 1 or 2 passes the text to progress.setmex with the same mode number, mode 3
         * finishes the bar, and any other mode is ignored.
         */
        public void setMessage(int mode, String text) {
            switch (mode) {
                case 0 : baseform.progress.setmex(0, text); break;
                case 1 : baseform.progress.setmex(1, text); break;
                case 2 : baseform.progress.setmex(2, text); break;
                case 3 : baseform.progress.finish(); break;
            }
        }        
    }     
    
    

    /**
     * Gestione Task di aggiornamento lista.
     */
    class TaskLista extends SwingWorker<Object, Object> {
        /**
         * Set to RET_CANCEL by the cancel button listener; doInBackground builds its own return
         * values.
         */
        private String ret = Globs.RET_OK;
        /**
         * The full SQL text, kept in a field so the Runnable of the query thread can read it after
         * doInBackground builds it.
         */
        private String query = "";
        /**
         * Kept in a field so the cancel listener can reach its ps_query and cancel the running
         * statement.
         */
        private DatabaseActions tab = null;
        /**
         * Written by the query thread and read after join; closed in the finally block on every
         * exit path.
         */
        private ResultSet rs = null;
        private Statement st = null;
        /**
         * Day difference between the two date fields, measured when the task is constructed.
         */
        private int checkgior = 0;
        
        
        /**
         * Runs on the caller's thread inside addRows, so the date fields are read before the
         * worker starts.
         */
        public TaskLista() {
            // controlla il periodo della lista
            checkgior = Globs.getDiffDate(5, txt_vett.get("dateiniz").getDateDB(), txt_vett.get("datefine").getDateDB());
        }
        
        
        @Override
        protected String doInBackground() {
            try {
                // Every filter below is written as " @AND condition"; at the end the first @AND
                // becomes WHERE and the rest become AND. With a date range and a zone, for
                // example, the result is " WHERE cmztes_commdate >= 'a' AND cmztes_commdate <= 'b'
                // AND cmztes_girozona = 'z'".
                setMessage(1, "Esecuzione query...");
                
                //* query standard
                String join = " LEFT JOIN cmztes ON cmztes_commcode = cmzmov_commcode"
                            + " LEFT JOIN cmzlavgrp ON cmzlavgrp_lavgrpcode = cmztes_lavgrpcode"
                            + " LEFT JOIN cmzlav ON cmzlav_lavcode = cmzmov_lavcode"
                            + " LEFT JOIN tabzone ON tabzone_code = cmztes_girozona";
                // If no condition is ever appended, replaceFirst finds no @AND and the clause
                // keeps its initial value, so the query has no WHERE.
                String where = Globs.DEF_STRING;
                // Both date bounds are inclusive and are compared as DB-format strings on
                // cmztes_commdate.
                if (!Globs.checkNullEmptyDate(txt_vett.get("dateiniz").getDateDB())) {
                    where = where.concat(" @AND cmztes_commdate >= '"+txt_vett.get("dateiniz").getDateDB()+"'");
                }
                if (!Globs.checkNullEmptyDate(txt_vett.get("datefine").getDateDB())) {
                    where = where.concat(" @AND cmztes_commdate <= '"+txt_vett.get("datefine").getDateDB()+"'");
                }
                // Index 0 means no filter, and index k selects stored value k-1; choosing index 2,
                // for example, adds cmztes_girotype = 1. The same mapping is used for statolav and
                // typelav below.
                if (cmb_vett.get("cmztes_girotype").getSelectedIndex()>0) {
                    where = where.concat(" @AND cmztes_girotype = "+(cmb_vett.get("cmztes_girotype").getSelectedIndex()-1));
                }
                // Zone codes are matched exactly; backslashes and apostrophes are doubled before
                // the value goes between quotes.
                if (!Globs.checkNullEmpty(txt_vett.get("cmztes_girozona").getText())) {
                    where = where.concat(" @AND cmztes_girozona = '"+txt_vett.get("cmztes_girozona").getText().replace("\\", "\\\\").replace("'", "''")+"'");
                }
                if (cmb_vett.get("cmztes_statocomm").getSelectedIndex()>0) {
                    // Indexes 1 to 4 select the same date combinations as the CASE below: 1 means
                    // no date set (state 0), 2 means only the start date (state 1), 3 means start
                    // and end dates (state 2), and 4 means all three dates (state 3). DEF_DATE
                    // counts as an empty date.
                    if (cmb_vett.get("cmztes_statocomm").getSelectedIndex()==1) {
                        where = where.concat(" @AND cmztes_dateinizlav = '"+Globs.DEF_DATE+"'");
                        where = where.concat(" @AND cmztes_datefinelav = '"+Globs.DEF_DATE+"'");
                        where = where.concat(" @AND cmztes_dateritmerce = '"+Globs.DEF_DATE+"'");
                    } else if (cmb_vett.get("cmztes_statocomm").getSelectedIndex()==2) {
                        where = where.concat(" @AND cmztes_dateinizlav <> '"+Globs.DEF_DATE+"'");
                        where = where.concat(" @AND cmztes_datefinelav = '"+Globs.DEF_DATE+"'");
                        where = where.concat(" @AND cmztes_dateritmerce = '"+Globs.DEF_DATE+"'");
                    } else if (cmb_vett.get("cmztes_statocomm").getSelectedIndex()==3) {
                        where = where.concat(" @AND cmztes_dateinizlav <> '"+Globs.DEF_DATE+"'");
                        where = where.concat(" @AND cmztes_datefinelav <> '"+Globs.DEF_DATE+"'");
                        where = where.concat(" @AND cmztes_dateritmerce = '"+Globs.DEF_DATE+"'");
                    } else if (cmb_vett.get("cmztes_statocomm").getSelectedIndex()==4) {
                        where = where.concat(" @AND cmztes_dateinizlav <> '"+Globs.DEF_DATE+"'");
                        where = where.concat(" @AND cmztes_datefinelav <> '"+Globs.DEF_DATE+"'");
                        where = where.concat(" @AND cmztes_dateritmerce <> '"+Globs.DEF_DATE+"'");
                    }
                }
                // cmzmov_statolav uses the index-minus-one mapping, so index 1 filters on state 0.
                if (cmb_vett.get("cmzmov_statolav").getSelectedIndex()>0) {
                    where = where.concat(" @AND cmzmov_statolav = "+(cmb_vett.get("cmzmov_statolav").getSelectedIndex()-1));
                }
                // This combo does not use the index-minus-one rule: index 1 keeps rows with the
                // flag at 1, index 2 keeps rows with the flag at 0, and index 0 applies no filter.
                if (cmb_vett.get("cmztes_flagprigiorn").getSelectedIndex()==1) {
                    where = where.concat(" @AND cmztes_flagprigiorn = 1");
                } else if (cmb_vett.get("cmztes_flagprigiorn").getSelectedIndex()==2) {
                    where = where.concat(" @AND cmztes_flagprigiorn = 0");
                }
                // The lavorazione type filter tests the joined cmzlav table, using the same
                // index-minus-one mapping.
                if (cmb_vett.get("cmzlav_typelav").getSelectedIndex()>0) {
                    where = where.concat(" @AND cmzlav_typelav = "+(cmb_vett.get("cmzlav_typelav").getSelectedIndex()-1));
                }
                
                //*** Filtro di ricerca nella lista
                String RICERCA = "";
                // An empty search box adds no condition at all.
                if (!txt_ricerca.getText().isEmpty()) {
                    String txtricerca = txt_ricerca.getText();
                    // Text of exactly ten characters with '/' in positions 2 and 5 is taken as a
                    // date typed as dd/mm/yyyy and rewritten in year-month-day order to match the
                    // stored format; the text ab/cd/efgh, for example, becomes efgh-cd-ab.
                    if (txtricerca.length()==10 && txtricerca.charAt(2)=='/' && txtricerca.charAt(5)=='/') {
                        // significa che è stata inserita una data
                        txtricerca = txtricerca.substring(6)+"-"+txtricerca.substring(3,5)+"-"+txtricerca.substring(0,2);
                    }
                    // Backslashes are doubled first, and then replaceAll doubles each apostrophe
                    // (the replacement string yields two literal quotes), so the search text
                    // cannot close the SQL string literal.
                    txtricerca = txtricerca.replace("\\", "\\\\");
                    txtricerca = txtricerca.replaceAll("'", "\\'\\'");
                    ArrayList<String> ric_cols = new ArrayList<String>();
                    // cmztes_statocomm and cmzmov_legsleg are left out of the all-columns search,
                    // because the first is a SELECT alias and the second is only built in Java for
                    // each row, so neither is a stored column the WHERE can test.
                    if (cmb_ricerca.getSelectedIndex()==0) {
                        //* tutte le colonne
                        for (int x=0; x<tableins.lp.DATA_COLS.length; x++) {
                            if (!tableins.lp.DATA_COLS[x].equalsIgnoreCase("cmztes_statocomm") &&
                                    !tableins.lp.DATA_COLS[x].equalsIgnoreCase("cmzmov_legsleg")) {
                                ric_cols.add(tableins.lp.DATA_COLS[x]);
                            }
                        }
                    } else {
                        //* solo la colonna selezionata
                        ric_cols.add(tableins.lp.DATA_COLS[cmb_ricerca.getSelectedIndex()-1]);
                    }
                    // The column tests are joined with OR inside one pair of parentheses, so the
                    // search narrows the filters instead of escaping them; two columns a and b
                    // give " @AND (a LIKE '%x%' OR b LIKE '%x%')".
                    if (cmb_typeric.getSelectedIndex()==0) {
                        //* ricerca inclusiva (contiene)
                        RICERCA+=" @AND (";
                        for (int x=0; x<ric_cols.size(); x++) {
                            // Only the last column closes the parenthesis opened above; every
                            // earlier column is followed by OR.
                            if (x==(ric_cols.size()-1)) {
                                //* ultima colonna
                                RICERCA += ric_cols.get(x)+" LIKE '%"+txtricerca+"%')";
                            } else {
                                // Each column except the last adds its test and a trailing OR.
                                RICERCA += ric_cols.get(x)+" LIKE '%"+txtricerca+"%' OR ";
                            }
                        }
                    } else if (cmb_typeric.getSelectedIndex()==1) {
                        //* ricerca maggioritaria (maggiore di)
                        RICERCA+=" @AND (";
                        // Greater-than search builds the same OR chain as the contains mode,
                        // comparing each column with the text as a quoted string.
                        for (int x=0; x<ric_cols.size(); x++) {
                            if (x==(ric_cols.size()-1)) {
                                //* ultima colonna
                                RICERCA += ric_cols.get(x)+" > '"+txtricerca+"')";
                            } else {
                                // Each column except the last adds its comparison and a trailing
                                // OR.
                                RICERCA += ric_cols.get(x)+" > '"+txtricerca+"' OR ";
                            }
                        }
                    }
                }
                //***
                where = where.concat(RICERCA);
                
                where = where.replaceFirst("@AND", "WHERE");
                where = where.replaceAll("@AND", "AND");
                
                //* Uno dei seguenti valori di ritorno:
                //* 0 : non iniziate
                //* 1 : in lavorazione, presente solo la data di inizio
                //* 2 : concluse, manca la data di ritiro merce
                //* 3 : consegnate, sono state inserite tutte le date
                String commstatus_col = "CASE WHEN cmztes_dateinizlav <> '"+Globs.DEF_DATE+"'"+" AND cmztes_datefinelav <> '"+Globs.DEF_DATE+"'"+" AND cmztes_dateritmerce <> '"+Globs.DEF_DATE+"' THEN 3 "+
                                        "WHEN cmztes_dateinizlav <> '"+Globs.DEF_DATE+"'"+" AND cmztes_datefinelav <> '"+Globs.DEF_DATE+"' AND cmztes_dateritmerce = '"+Globs.DEF_DATE+"' THEN 2 "+
                                        "WHEN cmztes_dateinizlav <> '"+Globs.DEF_DATE+"' AND cmztes_datefinelav = '"+Globs.DEF_DATE+"' AND cmztes_dateritmerce = '"+Globs.DEF_DATE+"' THEN 1 ELSE 0 END AS cmztes_statocomm";
                // The subquery repeats the same joins and WHERE without the LIMIT, so every
                // returned row carries totcount, the full number of matches.
                String count = ", (SELECT COUNT(*) FROM cmzmov"+join+where+") AS totcount";
                // ORDERBY may have been changed by a header click since the previous load.
                String orderby = " ORDER BY "+ORDERBY;
                String limit = " LIMIT "+ROW_LIMIT;
                
                // The old rows are cleared without firing an event; done fires
                // fireTableDataChanged once the new rows are in, and the list is also left empty
                // if the date check below fails.
                tableins_model.delAllRow(false);
                
                // The check comes after the model is cleared, so a missing date gives an empty
                // list, a warning, focus on the first empty date field, and RET_ERROR.
                if (Globs.checkNullEmptyDate(txt_vett.get("dateiniz").getDateDB()) || Globs.checkNullEmptyDate(txt_vett.get("datefine").getDateDB())) {
                    Globs.mexbox(context, gl.applic, "Inserire le date di inizio e fine periodo!", JOptionPane.WARNING_MESSAGE);
                    if (Globs.checkNullEmptyDate(txt_vett.get("dateiniz").getDateDB())) {
                        baseform.setFocus(txt_vett.get("dateiniz"));
                    } else {
                        baseform.setFocus(txt_vett.get("datefine"));
                    }
                    return Globs.RET_ERROR;
                }

                
                // Final form: SELECT *, the computed state column and totcount, FROM cmzmov with
                // the four LEFT JOINs, then WHERE, ORDER BY and LIMIT.
                query = "SELECT *,"+commstatus_col+count+" FROM cmzmov"+join+where+orderby+limit;

                // A new DatabaseActions for each load; the cancel listener below reaches the
                // statement through this object.
                tab = new DatabaseActions(context, conn, "cmzmov", gl.applic);

                // The query runs on a separate thread while this worker waits for it in join; rs
                // is filled by that thread.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        rs = tab.selectQuery(query);
                    }
                });
                
                // reset azioni sul tasto annulla
                for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
                    baseform.progress.btn_annulla.removeActionListener(act);
                }
                // sovrascrive l'azione del tasto annulla
                baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // A click after cancelling has already started does nothing. Otherwise the
                        // user must confirm, with No as the default; on Si the handler removes
                        // itself, sets the cancel flag and cancels the running statement.
                        if (baseform.progress.isCancel()) return;
                        Object[] opt = { "    Si    ", "    No    " };
                        int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                        if (retmsg!=0) return;
                        baseform.progress.btn_annulla.removeActionListener(this);
                        baseform.progress.setCancel(true);
                        try {
                            // Cancelling the prepared statement ends selectQuery on the query
                            // thread, so join returns and the isCancel check below gives
                            // RET_CANCEL.
                            tab.ps_query.cancel();
                            ret = Globs.RET_CANCEL;
                        } catch (SQLException ex) {
                            Globs.gest_errore(null, e, true, false);
                        }
                    }
                });     
                
                t.start();
                try {
                    // Blocks the worker until the query thread ends; an interruption is reported
                    // as a cancel.
                    t.join();
                } catch (InterruptedException ex) {
                    return Globs.RET_CANCEL;
                }
                // Checked before rs is read, so a load cancelled during the query adds no rows.
                if (baseform.progress.isCancel()) {
                    return Globs.RET_CANCEL;
                }
                // A null result set means the query returned nothing usable, and the list stays
                // empty.
                if (rs==null) {
                    return Globs.RET_NODATA;                    
                }
                st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);                

                // The body reads the current row before it calls next(), so this loop relies on rs
                // arriving already positioned on a row.
                while (!rs.isAfterLast()) {
                    // Each row becomes a map of column name to value; cmzlav_descript then gets
                    // the order index in front, so index 2 with description X shows as "2 - X".
                    MyHashMap row = new MyHashMap();
                    row.putRowRS(rs, false);
                    
                    //* Lavorazione
                    row.put("cmzlav_descript", row.getInt("cmzmov_lavidxord")+" - "+row.getString("cmzlav_descript"));
                    
                    //* Legatura / Slegature
                    String legsleg_cell = "Nessuna";
                    // The cell shows only the latest event, checked in this order: end of
                    // slegatura, start of slegatura, end of legatura, start of legatura, and
                    // "Nessuna" when none is set. Only the end of slegatura cuts the last three
                    // characters from its displayed date and time.
                    if (!Globs.checkNullEmptyDateTime(row.getDatetimeDB("cmzmov_slegfinedate"))) {
                        // fine slegatura
                        legsleg_cell="Fine Sleg. "+row.getDatetimeVIS("cmzmov_slegfinedate").substring(0, row.getDatetimeVIS("cmzmov_slegfinedate").length()-3);
                        // The user name is added only when it is stored, and the same holds for
                        // each case below.
                        if (!Globs.checkNullEmpty(row.getString("cmzmov_slegfineuser"))) legsleg_cell+=" - "+row.getString("cmzmov_slegfineuser");
                    } else if (!Globs.checkNullEmptyDateTime(row.getDatetimeDB("cmzmov_sleginizdate"))) {
                        // inizio slegatura
                        legsleg_cell="Inizio Sleg. "+row.getDatetimeVIS("cmzmov_sleginizdate");
                        if (!Globs.checkNullEmpty(row.getString("cmzmov_sleginizuser"))) legsleg_cell+=" - "+row.getString("cmzmov_sleginizuser");
                    } else if (!Globs.checkNullEmptyDateTime(row.getDatetimeDB("cmzmov_legfinedate"))) {
                        // fine legatura
                        legsleg_cell="Fine Leg. "+row.getDatetimeVIS("cmzmov_legfinedate");
                        // End of legatura shows its full datetime, with the user appended when
                        // present.
                        if (!Globs.checkNullEmpty(row.getString("cmzmov_legfineuser"))) legsleg_cell+=" - "+row.getString("cmzmov_legfineuser");
                    } else if (!Globs.checkNullEmptyDateTime(row.getDatetimeDB("cmzmov_leginizdate"))) {
                        // inizio legatura
                        legsleg_cell="Inizio Leg. "+row.getDatetimeVIS("cmzmov_leginizdate");
                        if (!Globs.checkNullEmpty(row.getString("cmzmov_leginizuser"))) legsleg_cell+=" - "+row.getString("cmzmov_leginizuser");
                    }
                    row.put("cmzmov_legsleg", legsleg_cell);
                    // The tooltip lists the whole history, with "<br>" between entries; each end
                    // date is added only when its own start date is set. When only slegatura dates
                    // exist, the text begins with "<br>".
                    String legsleg_tooltip = Globs.DEF_STRING;
                    if (!Globs.checkNullEmptyDateTime(row.getDatetimeDB("cmzmov_leginizdate"))) {
                        //* Inizio Legatura
                        legsleg_tooltip = legsleg_tooltip.concat("Inizio Leg. "+row.getDatetimeVIS("cmzmov_leginizdate"));
                        if (!Globs.checkNullEmpty(row.getString("cmzmov_leginizuser"))) legsleg_tooltip=legsleg_tooltip.concat(" - "+row.getString("cmzmov_leginizuser"));
                        if (!Globs.checkNullEmptyDateTime(row.getDatetimeDB("cmzmov_legfinedate"))) {
                            //* Fine Legatura
                            legsleg_tooltip = legsleg_tooltip.concat("<br>Fine Leg. "+row.getDatetimeVIS("cmzmov_legfinedate"));
                            if (!Globs.checkNullEmpty(row.getString("cmzmov_legfineuser"))) legsleg_tooltip=legsleg_tooltip.concat(" - "+row.getString("cmzmov_legfineuser"));
                        }
                    }
                    if (!Globs.checkNullEmptyDateTime(row.getDatetimeDB("cmzmov_sleginizdate"))) {
                        //* Inizio Slegatura
                        legsleg_tooltip = legsleg_tooltip.concat("<br>Inizio Sleg. "+row.getDatetimeVIS("cmzmov_sleginizdate"));
                        if (!Globs.checkNullEmpty(row.getString("cmzmov_sleginizuser"))) legsleg_tooltip=legsleg_tooltip.concat(" - "+row.getString("cmzmov_sleginizuser"));
                        if (!Globs.checkNullEmptyDateTime(row.getDatetimeDB("cmzmov_slegfinedate"))) {
                            //* Fine Slegatura
                            legsleg_tooltip = legsleg_tooltip.concat("<br>Fine Sleg. "+row.getDatetimeVIS("cmzmov_slegfinedate"));
                            if (!Globs.checkNullEmpty(row.getString("cmzmov_slegfineuser"))) legsleg_tooltip=legsleg_tooltip.concat(" - "+row.getString("cmzmov_slegfineuser"));
                        }
                    }
                    // A row with no dates at all still gets a tooltip, showing "Nessuna".
                    if (legsleg_tooltip.isEmpty()) {
                        legsleg_tooltip = "Nessuna";
                    }
                    // The tooltip is wrapped in HTML with a nowrap div, so lines break only at the
                    // "<br>" tags.
                    MyHashMap cellparams = new MyHashMap();
                    cellparams.put("setToolTipText", "<html>"
                            + "<style>"
                            + "div {"
                                + "white-space: nowrap;"
                            + "}"
                            + "</style>"
                            + "<div>"+legsleg_tooltip+"</div>"
                            + "</html>");
                    // aggiunge una nuova riga
                    tableins_model.addRow(row, false);
                    // Must come after addRow, because getRowCount()-1 is then the index of the row
                    // just added; the column is found by its DATA_COLS name.
                    tableins.setCellRendererParams(tableins_model.getRowCount()-1, tableins_model.getColIndex("cmzmov_legsleg"), cellparams);
                    
                    // Moves to the next row; the loop stops once the cursor is past the last row.
                    rs.next();
                }
                
                // Checked again after the loop, in case the user cancelled while rows were being
                // copied.
                if (baseform.progress.isCancel()) {
                    return Globs.RET_CANCEL;
                }
                
                // Zero copied rows is reported as no data rather than success.
                if (tableins_model.getRowCount()==0) {
                    //non ci sono dati
                    return Globs.RET_NODATA;
                }
            } catch(SQLException | NumberFormatException ex) {
                // On any error ORDERBY returns to the default, so the next load starts with the
                // standard order instead of the one that was active.
                Globs.gest_errore(context, ex, true, true);
                ORDERBY = ORDERBY_DEF;
                return Globs.RET_ERROR;
            } catch (Exception ex) {
                Globs.gest_errore(context, ex, true, true);
                ORDERBY = ORDERBY_DEF;
                return Globs.RET_ERROR;
            } finally {
                // Runs on every path, including the early returns above, closing the result set
                // and the statement when they exist.
                try {
                    if (rs!=null) {
                        rs.close();
                    }
                    if (st!=null) {
                        st.close();
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
            return Globs.RET_OK;
        }
        
        
        
        // codice da eseguire al termine del task
        @Override
        protected void done() {
            // Closes the progress bar before the table is refreshed, so that settaStato below sees
            // the bar's final state.
            setMessage(3, null);
            try {
                // get() returns doInBackground's result, and any exception it raised arrives here
                // as ExecutionException.
                String ret = (String) get();
                
                // The table is refreshed whatever the result, because doInBackground cleared the
                // rows without firing an event.
                tableins_model.fireTableDataChanged();
                // Recomputes the summary counters from the rows now in the model.
                tableins_model.aggiornaRiep();
                // Selects and focuses the first cell; with no rows setSelectedCell does nothing
                // because of its range checks.
                tableins_model.setSelectedCell(0, 0, true);

                // Enables or disables the components again, now that the load is over.
                settaStato();
                
            } catch (InterruptedException e) {
                Globs.gest_errore(context, e, true, false);
            } catch (ExecutionException e) {
                Globs.gest_errore(context, e, true, false);
            }
        }

        /**
         * Same mapping as in TaskGendoc: modes 0 to 2 pass the text to progress.setmex, mode 3
         * finishes the bar, and other modes are ignored.
         */
        public void setMessage(int mode, String text) {
            switch (mode) {
                case 0 : baseform.progress.setmex(0, text); break;
                case 1 : baseform.progress.setmex(1, text); break;
                case 2 : baseform.progress.setmex(2, text); break;
                case 3 : baseform.progress.finish(); break;
            }
        }        
    }    
    

    
    
    /**
     * Focus listener installed by baseform.setDatiFocus; it acts only on MyTextField sources.
     */
    class MyFocusListener implements FocusListener {
        
        @Override
        public void focusGained(FocusEvent event) {
            // Focus gained is checked for MyTextField but no action follows.
            if (!(event.getSource() instanceof MyTextField)) return;
            MyTextField obj = (MyTextField) event.getSource();

        }

        @Override
        public void focusLost(FocusEvent event) {
            // On focus lost the component is passed to settaText, which looks up the description
            // only if that field's text changed.
            if (!(event.getSource() instanceof MyTextField)) return;
            MyTextField obj = (MyTextField) event.getSource();  // evento committato dal componente
            
            settaText(event.getComponent());
        }
    }   

    /**
     * Classe per la gestione del modello della tabella.
     */
    class MyTableInputModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        /**
         * Table this model serves; its lp arrays supply the column names, keys, widths and
         * editable flags.
         */
        private MyTableInput TABLE = null;
        /**
         * One map per loaded row, keyed by DATA_COLS names; a list index is the model row index
         * used by getRowAt and getValueAt.
         */
        private ArrayList<MyHashMap> vett = null;  // vettore dei dati

        private Statement updst = null;


        /**
         * Sets itself as the table's model, so building the model is enough to bind it.
         */
        public MyTableInputModel(MyTableInput table) {
            
            TABLE = table;
            
            // imposta il model della tabella
            if (TABLE!=null) TABLE.setModel(this);
        }
        
        
        /**
         * Starts from an empty list, applies the column widths and starts the first background
         * load.
         */
        public void init() {
            vett = new ArrayList<MyHashMap>();
            
            sizeColumns();

            addRows();
        }
        
        
        
        /**
         * Min, current and preferred width all get the LARGCOLS value, so every column opens at
         * that width and cannot be narrowed below it; LARGCOLS needs at least as many entries as
         * there are columns.
         */
        public void sizeColumns() {
            // setta le larghezze delle colonne
            for (int x=0; x<TABLE.getColumnModel().getColumnCount();x++) {
                TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
                TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
            }
        }
        
        
        
        @Override
        public int getColumnCount() {
            // The column count comes from the header labels; with the arrays set in initialize it
            // is 19.
            return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
        }
        
        @Override
        public int getRowCount() {
            // No row list yet counts as zero rows.
            return vett == null ? 0 : vett.size();
        }
                
        /**
         * findColumn matches the header labels returned by getColumnName (the NAME_COLS text), not
         * the data keys, and gives -1 when none matches.
         */
        public Integer getColIndexModel(String columnName) {
            int columnIndex = -1;
            columnIndex = findColumn(columnName);  // trova l'indice della colonna nel model in base al nome
            return columnIndex;
        }        
        
        /**
         * Exact, case-sensitive search in DATA_COLS that returns -1 when nothing matches;
         * "cmztes_statocomm", for example, gives 10.
         */
        public Integer getColIndex(String columnName) {
            int columnIndex = -1;
            for (int x=0; x<TABLE.lp.DATA_COLS.length; x++) {
                if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
                    columnIndex = x;
                    break;
                }
            }            
            return columnIndex;
        }     
        
        /**
         * Maps a model column index to its data key; an index outside DATA_COLS throws.
         */
        public String getColName(int columnIndex) {
            return TABLE.lp.DATA_COLS[columnIndex];
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            // The column class is taken from the first row's value only; it is Object when there
            // are no rows, when the key is missing, or when the value is null.
            if (vett==null) return Object.class;
            if (vett.size()>0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex])!=null) {
                    return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
                }
                return Object.class;
            }
            return Object.class;
        }
        
        @Override
        public String getColumnName(int columnIndex) {
            // Header text is the NAME_COLS entry, which may include HTML for two-line headers.
            return TABLE.lp.NAME_COLS[columnIndex];
        }
        
        //* Seleziona una cella nella tabella (indice colonna del model, non della view).
        public void setSelectedCell(int row, int col, boolean focustable) {
            // Indexes outside the table's current row or column count are ignored, so this is safe
            // to call on an empty list.
            if (row>=0 && row<TABLE.getRowCount()) { 
                if (col>=0 && col<TABLE.getColumnCount()) {
                    if (focustable) {
                        TABLE.requestFocusInWindow();  // setta il focus di sistema sulla tabella
                    }
                    // setta la riga
                    TABLE.setRowSelectionInterval(row, row);
                    // setta la colonna
                    TABLE.setColumnSelectionInterval(col, col);
                    // porta in bella vista la riga
                    TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
                }
            }            
        }
        
        /**
         * Cerca il testo all'interno della tabella e se lo trova lo seleziona.
         * @param text : testo da cercare.
         * @param column : colonna nella quale cercare il testo (se null cerca in tutte).
         * */
        public void searchText(String text, String column) {
            // Nothing is searched when the table is empty.
            if (TABLE.getRowCount()==0) { return; }
            boolean trovato = false;
            // The search starts on the row after the selection and wraps to 0 at the end; with no
            // selection it starts on row 1, so row 0 is checked last.
            int rowIndex = TABLE.getSelectedRow();
            if (rowIndex==-1) rowIndex=0;
            if (rowIndex+1<TABLE.getRowCount()) {
                rowIndex++;
            } else {
                rowIndex=0;
            }
            // findrow walks forward from the start row, checking each row once, and returns when
            // it comes back to the start without a match.
            int findrow = rowIndex;
            int findcol = 0;
            while (!trovato) {
                for (findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
                    // When column is given, only the column whose data key matches it, ignoring
                    // case, is tested.
                    if (column!=null && !column.equalsIgnoreCase(getColName(findcol))) continue;
                    String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
                    if (strtable==null) continue;
                    // Pattern.quote makes the text a literal and CASE_INSENSITIVE ignores case, so
                    // "ab" matches a cell holding "xAbY".
                    if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
                        // trovato
                        trovato=true;
                        break;
                    }
                }
                if (trovato) {
                    // Selects the first matching cell without moving focus to the table.
                    setSelectedCell(findrow, findcol, false);
                    break;
                }
                // incrementa la riga
                findrow++;
                // Wrap-around: after the last row the search continues from row 0.
                if (findrow==TABLE.getRowCount()) findrow=0;
                if (findrow==rowIndex) {
                    // non l'ha trovato
                    return;
                }
            }
        }
                
        /**
         * Ritorna la riga difininita da rowIndex in base al vettore dei dati del model (non in base alla griglia grafica).
         * @param rowIndex
         * @return 
         */
        public MyHashMap getRowAt(int rowIndex) {
            // Returns null for a missing list or an index out of range, so callers such as the
            // renderer and the double-click handler test for null.
            if (vett==null || rowIndex<0 || rowIndex>=vett.size()) return null;
            return vett.get(rowIndex);
        }
                
        /**
         * Aggiorna il database quando si edita il campo.
         * @param colname
         * @param row
         * @param value
         * @return 
         */
        public boolean updateDB(String colname, MyHashMap row, Object value) {
            // The lock key is "cmztes" followed by the row's cmztes_commcode, so every row of the
            // same commessa shares one lock.
            String chiavelock = null;
            try {
                // LOCK
                chiavelock = "cmztes"+row.getString("cmztes_commcode");
                // While the lock is held elsewhere, the user sees who holds it and can retry or
                // cancel; cancelling returns false, so setValueAt leaves the cell unchanged.
                int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);  // setta il lock sul database
                while (isLock==Database.LOCK_SI) {
                    // Mostra le informazioni di LOCK
                    MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
                    // If no lock details can be read, the loop retries without asking the user.
                    if (lock!=null) {
                        String mex = Lang.traduci("La commessa è occupata dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
                        Object[] btn = { Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ") };
                        int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
                        if (retmsg!=0) return false;
                    }
                    // ripete il check di LOCK
                    isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);  // setta il lock sul database
                }
                // Aggiornamento dei dati sul database
                if (!colname.equals("cmzmov_statolav")) {
                    // Every column except cmzmov_statolav belongs to the cmztes header, so the
                    // update is keyed only by cmztes_commcode and changes the value for all rows
                    // of that commessa.
                    DatabaseActions tab_cmztes = new DatabaseActions(context, conn, "cmztes", gl.applic, true, true, false);
                    tab_cmztes.where.put("cmztes_commcode", row.getString("cmztes_commcode"));
                    // The three editable date columns arrive in the editor's format and are
                    // converted to DATE_DBS before saving; the model itself keeps the value it
                    // received.
                    if (colname.equals("cmztes_dateinizlav") || colname.equals("cmztes_datefinelav") || colname.equals("cmztes_fattdate")) {
                        value = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, (String)value);
                    }
                    tab_cmztes.values.put(colname, value);
                    // A false return from update is treated as a failure, and the edit is
                    // rejected.
                    boolean err = tab_cmztes.update(true);
                    if (!err) {
                        Globs.mexbox(context, "Errore", "Errore aggiornamento campo su tabella commesse!", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }                
                } else {
                    // The lavorazione state belongs to a single cmzmov row, so the update is keyed
                    // by commcode, lavcode and lavidxord.
                    DatabaseActions tab_cmzmov = new DatabaseActions(context, conn, "cmzmov", gl.applic, true, true, false);
                    tab_cmzmov.where.put("cmzmov_commcode", row.getString("cmzmov_commcode"));
                    tab_cmzmov.where.put("cmzmov_lavcode", row.getString("cmzmov_lavcode"));
                    tab_cmzmov.where.put("cmzmov_lavidxord", row.getInt("cmzmov_lavidxord"));
                    tab_cmzmov.values.put(colname, value);
                    boolean err = tab_cmzmov.update(true);
                    if (!err) {
                        Globs.mexbox(context, "Errore", "Errore aggiornamento campo su tabella movimenti di lavorazione commesse!", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }                
                }
                // Success; the lock is still released in finally.
                return true;
            } catch (Exception ex) {
                // Any error is reported and the edit is rejected.
                Globs.gest_errore(context, ex, true, true);
                return false;
            } finally {
                // The lock key is released on every exit path, including cancel and error.
                Globs.DB.freeLockDB(conn, chiavelock);
            }
        }
        
        /**
         * Ritorna il valore della cella.
         * @param rowIndex
         * @param columnIndex
         * @return RETURN: Object; il valore della cella, null se la colonna non è presente nella riga
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // A row index past the list gives Globs.DEF_STRING, and a column the row map lacks
            // gives null.
            Object ret = null;
            if (rowIndex >= vett.size()) {
                return Globs.DEF_STRING;
            }
            // Integer, Double and String values are passed on as they are; other types such as
            // BigDecimal or Long are returned unchanged through ret.
            if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
                Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
                Integer int_val = 0;
                Double double_val = Globs.DEF_DOUBLE;
                String str_val = "";
                if (value!=null) {
                    ret = value;  //** compresi Bigint, Float e Decimal
                    // int_val is set only for Integer values and stays 0 otherwise, which matters
                    // for the three coded columns below.
                    if (value instanceof Integer) {
                        int_val = (Integer) value;
                        str_val = String.valueOf(int_val);
                        ret = int_val;
                    } else if (value instanceof Double) {
                        double_val = (Double) value;
                        str_val = String.valueOf(double_val);
                        ret = double_val;
                    } else if (value instanceof String) {
                        str_val = (String) value;
                        ret = str_val;
                    }
                    //* colonne speciali *//*
                    if (columnIndex==getColIndex("cmztes_statocomm")) {
                        // The coded columns show text instead of a number: the stored integer
                        // indexes the item array, so a statolav of 2 displays
                        // CMZMOV_STATOLAV_ITEMS[2]. The colour renderer reads the raw integer
                        // through getRowAt, not this text.
                        ret = GlobsCmz.CMZTES_STATO_ITEMS[int_val];
                    } else if (columnIndex==getColIndex("cmztes_pagamento")) {
                        ret = GlobsCmz.CMZTES_PAGAMENTO_ITEMS[int_val];
                    } else if (columnIndex==getColIndex("cmzmov_statolav")) {
                        ret = GlobsCmz.CMZMOV_STATOLAV_ITEMS[int_val];
                    }
                }
            }
            return ret;
        }
                
        
        /**
         * Setta i valori modificabili forniti dalla tabella.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Ignores calls with no rows or a row index out of range.
            if (vett==null || rowIndex<0 || rowIndex>=vett.size()) return;
            
            // Cells that are not editable skip the database write and only update the row in
            // memory.
            boolean update = true;  // di default effettua l'update su etichetta o riga non modificabile
            // The database is written before the model changes, so a failed write or a cancelled
            // lock wait leaves the old value displayed.
            if (isCellEditable(rowIndex, columnIndex)) {
                //* forza l'aggiornamento del database
                update = updateDB(getColName(columnIndex), vett.get(rowIndex), aValue);
            }
            // Stop here if the database write failed.
            if (!update) {
                return;  //* non aggiorna se il database ha restituito errore
            }
                           
            // setta il valore nella cella
            vett.get(rowIndex).put(getColName(columnIndex), aValue);
                        
            // Changing the start or end date recomputes cmztes_statocomm for the row, so the state
            // column and its colour follow the edit.
            if (getColName(columnIndex).equals("cmztes_dateinizlav") || getColName(columnIndex).equals("cmztes_datefinelav")) {
                aggiornaStatocomm(vett.get(rowIndex));
            }

            // fa l'update delle celle sulla riga corrispondente
            super.fireTableRowsUpdated(rowIndex, rowIndex);
            
            // Header columns are copied into every other loaded row with the same cmztes_commcode
            // (ignoring case), since updateDB changed them for the whole commessa; if rows 3, 4
            // and 5 share a commessa, editing row 3 also repaints rows 4 and 5. cmzmov_statolav is
            // per row and is not copied.
            if (!getColName(columnIndex).equals("cmzmov_statolav")) {
                // setta gli stessi valori su eventuali commesse uguali
                for (int x=0; x<vett.size(); x++) {
                    // Skips the edited row itself and compares commessa codes case-insensitively.
                    if (x!=rowIndex && vett.get(x).getString("cmztes_commcode").equalsIgnoreCase(vett.get(rowIndex).getString("cmztes_commcode"))) {
                        // setta il valore
                        vett.get(x).put(getColName(columnIndex), aValue);

                        if (getColName(columnIndex).equals("cmztes_dateinizlav") || getColName(columnIndex).equals("cmztes_datefinelav")) {
                            aggiornaStatocomm(vett.get(x));
                        }
                                                
                        // fa l'update delle celle sulla riga corrispondente
                        super.fireTableRowsUpdated(x, x);
                    }
                }
            }

            // setta la cella della tabella
            setSelectedCell(rowIndex, columnIndex, false);
        }
        
        
        /**
         * Aggiunge una riga nella tabella.
         * @param row: riga da aggiungere
         * @param update: se TRUE aggiorna la tabella
         */
        public void addRow(MyHashMap row, boolean update) {
            // Null or empty maps are ignored, and the list is created on first use.
            if (row==null || row.isEmpty()) return;
            if (vett==null) vett = new ArrayList<MyHashMap>();
            vett.add(row);
            // With update false no event fires; TaskLista adds rows this way and refreshes the
            // table once in done.
            if (update) {
                super.fireTableRowsInserted(vett.size()-1, vett.size()-1);
            }
        }
        
        
        /**
         * Aggiunge le righe nella tabella secondo la query predefinita nel TableInput.
         */        
        public void addRows() {
            // A request made while a load is still pending is dropped, not queued, so rapid clicks
            // produce one load.
            if (tasklist!=null && !tasklist.isDone()) {
                // thread già operativo
                return;
            }

            // The new TaskLista reads the date fields in its constructor, here, while the query
            // filters are read later, when doInBackground runs.
            tasklist = new TaskLista();
            // execute is put on the event queue, so the current event handler finishes first and
            // any field changes it makes are seen by the load.
            SwingUtilities.invokeLater(new Runnable() {
                @Override public void run() { 
                    tasklist.execute();
                }
            });
            // The progress bar is initialised at once, before the worker starts.
            baseform.progress.init(0, 100, 0, true);
        }
        
        
        /**
         * Elimina la riga dalla tabella.
         * @param rowIndex: riga da eliminare
         */
        public void delRow(int rowIndex) {
            // The row is removed only if the index is within the list, but the delete event is
            // fired either way.
            if (rowIndex<vett.size()) {
                vett.remove(rowIndex);
            }
            super.fireTableRowsDeleted(rowIndex, rowIndex);
        }
        
        
        /**
         * Elimina tutte le righe dalla tabella.
         * @param update : se TRUE aggiorna la tabella.
         */
        public void delAllRow(boolean update) {
            // Clears the existing list or creates a new one; an event is fired only when update is
            // true.
            if (vett!=null) {
                vett.clear();
            } else {
                vett = new ArrayList<MyHashMap>();
            }
            if (update) {
                super.fireTableDataChanged();  // si usa questo perché gli indici della tabella sono tutti cambiati
            }
        }
        
        
        /**
         * Ritorna TRUE se la cella è modificabile.
         * Numerazione di rowIndex e columnIndex in base al model, non in base alla griglia grafica.
         * @param rowIndex
         * @param columnIndex
         * @return 
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Invalid row or column indexes, or no rows, mean not editable; otherwise ABIL_COLS
            // decides.
            boolean ret = false;
            if (vett==null || vett.isEmpty()) return false;
            if (rowIndex<0 || rowIndex>=vett.size()) return false;
            if (columnIndex<0 || columnIndex>=TABLE.lp.ABIL_COLS.length) return false;
            ret = TABLE.lp.ABIL_COLS[columnIndex];
            // On rows with cmzmov_lavidxord above 1, only cmzmov_statolav stays editable, so
            // header values can be edited only on the first lavorazione row of each commessa. With
            // lavidxord 1 the weight columns are editable; with lavidxord 2 only the state is.
            if (vett.get(rowIndex).getInt("cmzmov_lavidxord").compareTo(1)>0 && !getColName(columnIndex).equals("cmzmov_statolav")) {  //** seconda o successive lavorazioni
                ret=false;
            }
            return ret;
        }   
        
        /**
         * Aggiorna lo stato della commessa in base alle date di inizio e fine lavorazioni e consegna commessa.
         * @param row 
         */
        public void aggiornaStatocomm(MyHashMap row) {
            // aggiorna lo stato grafico della commessa
            if (!Globs.checkNullEmptyDate(row.getDateDB("cmztes_dateinizlav")) && 
                    !Globs.checkNullEmptyDate(row.getDateDB("cmztes_datefinelav")) && 
                    !Globs.checkNullEmptyDate(row.getDateDB("cmztes_dateritmerce"))) {
                // consegnata
                row.put("cmztes_statocomm", 3);
            } else if (!Globs.checkNullEmptyDate(row.getDateDB("cmztes_dateinizlav")) && 
                       !Globs.checkNullEmptyDate(row.getDateDB("cmztes_datefinelav")) && 
                       Globs.checkNullEmptyDate(row.getDateDB("cmztes_dateritmerce"))) {
                // conclusa
                row.put("cmztes_statocomm", 2);
            } else if (!Globs.checkNullEmptyDate(row.getDateDB("cmztes_dateinizlav")) && 
                    Globs.checkNullEmptyDate(row.getDateDB("cmztes_datefinelav")) && 
                    Globs.checkNullEmptyDate(row.getDateDB("cmztes_dateritmerce"))) {
                // in lavorazione
                row.put("cmztes_statocomm", 1);
            } else {
                // non iniziata
                row.put("cmztes_statocomm", 0);
            }
        }
        
        
        /**
         * Aggiorna il riepilogo commesse visualizzato in visualizzazione lista.
         */
        public void aggiornaRiep() {
            // Counters are kept in vett_dati under the same keys as the summary labels they fill.
            int comtot = Globs.DEF_INT;
            int lavtot = Globs.DEF_INT;
            ArrayList<String> vett_comm = new ArrayList<String>();
            MyHashMap vett_dati = new MyHashMap();
            if (vett!=null) {
                // The lavorazione total is the number of loaded rows, so it is capped by
                // ROW_LIMIT.
                lavtot = vett.size();
                for (int x=0; x<vett.size(); x++) {
                    // Each row counts toward one lavorazione state (0, 1 or 2); any other value
                    // counts only in the total.
                    if (vett.get(x).getInt("cmzmov_statolav").equals(0)) {
                        vett_dati.put("lbl_riep_lavnoiniz", vett_dati.getInt("lbl_riep_lavnoiniz")+1);
                    } else if (vett.get(x).getInt("cmzmov_statolav").equals(1)) {
                        vett_dati.put("lbl_riep_lavinlav", vett_dati.getInt("lbl_riep_lavinlav")+1);
                    } else if (vett.get(x).getInt("cmzmov_statolav").equals(2)) {
                        vett_dati.put("lbl_riep_lavconcl", vett_dati.getInt("lbl_riep_lavconcl")+1);
                    }
                    
                    // setta i dati per le commesse
                    if (!vett_comm.contains(vett.get(x).getString("cmztes_commcode"))) {
                        vett_comm.add(vett.get(x).getString("cmztes_commcode"));  // memorizza la commessa
                        comtot++;
                        if (vett.get(x).getInt("cmztes_statocomm").equals(3)) {
                            // consegnate
                            vett_dati.put("lbl_riep_comconse", vett_dati.getInt("lbl_riep_comconse")+1);
                        } else if (vett.get(x).getInt("cmztes_statocomm").equals(2)) {
                            // concluse
                            vett_dati.put("lbl_riep_comconcl", vett_dati.getInt("lbl_riep_comconcl")+1);
                        } else if (vett.get(x).getInt("cmztes_statocomm").equals(1)) {
                            // in lavorazione
                            vett_dati.put("lbl_riep_cominlav", vett_dati.getInt("lbl_riep_cominlav")+1);
                        } else if (vett.get(x).getInt("cmztes_statocomm").equals(0)) {
                            // non iniziate
                            vett_dati.put("lbl_riep_comnoiniz", vett_dati.getInt("lbl_riep_comnoiniz")+1);
                        }
                    }
                }
            }
            // Every summary label is rewritten, so an empty list shows zero totals.
            lbl_vett.get("lbl_riep_comtot").setText(comtot+"");
            lbl_vett.get("lbl_riep_comnoiniz").setText(vett_dati.getInt("lbl_riep_comnoiniz")+"");
            lbl_vett.get("lbl_riep_cominlav").setText(vett_dati.getInt("lbl_riep_cominlav")+"");
            lbl_vett.get("lbl_riep_comconcl").setText(vett_dati.getInt("lbl_riep_comconcl")+"");
            lbl_vett.get("lbl_riep_comconse").setText(vett_dati.getInt("lbl_riep_comconse")+"");
            lbl_vett.get("lbl_riep_lavtot").setText(lavtot+"");
            lbl_vett.get("lbl_riep_lavnoiniz").setText(vett_dati.getInt("lbl_riep_lavnoiniz")+"");
            lbl_vett.get("lbl_riep_lavinlav").setText(vett_dati.getInt("lbl_riep_lavinlav")+"");
            lbl_vett.get("lbl_riep_lavconcl").setText(vett_dati.getInt("lbl_riep_lavconcl")+"");
            
            vett_comm = null;
            vett_dati = null;
        }
        
    }     
    
    
    /**
     * Gestione header della tabella
     */
    class MyHeaderRenderer implements TableCellRenderer {

        /**
         * The header renderer the table had when this object was built; each call delegates to it
         * and then changes only the icon.
         */
        private TableCellRenderer defaultRenderer;
        
        
        public MyHeaderRenderer(MyTableInput table) {
            defaultRenderer = table.getTableHeader().getDefaultRenderer();
        }
    

        /**
         * Personalizza il rendering della colonna di intestazione.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int col) {

            // The delegate's component is cast to JLabel, so the default header renderer must
            // return a label.
            Component c = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            // Every header first gets the neutral sort icon, so only the active sort column shows
            // a direction.
            if ( (((JLabel)c).getIcon() == null) || (!((JLabel)c).getIcon().equals(UIManager.getIcon("Table.naturalSortIcon"))) ) {
                //* icona di ordinamento neutra su tutte le colonne
                ((JLabel)c).setIcon(UIManager.getIcon("Table.naturalSortIcon"));
            }
            //* Setta l'icona della colonna in base all'ordinamento
            if (!Globs.checkNullEmpty(ORDERBY)) {
                
                // The sort column is the text before the first space, and the direction is the
                // text between that space and the first comma. The default "cmztes_commcode DESC,
                // cmzmov_lavidxord ASC" gives cmztes_commcode and DESC, so the Commessa header
                // shows the descending icon.
                int pos = ORDERBY.indexOf(" ");
                String orderby_col = ORDERBY.substring(0,pos);
                String orderby_ord = ORDERBY.substring(pos,ORDERBY.indexOf(",")).trim();
                // The header's column index goes straight to getColName, so it is treated as a
                // model index in DATA_COLS.
                if (tableins_model.getColName(col).equalsIgnoreCase(orderby_col)) {
                    //* è la colonna selezionata per l'ordinamento
                    if (orderby_ord.equalsIgnoreCase("ASC")) {
                        ((JLabel)c).setIcon(UIManager.getIcon("Table.ascendingSortIcon"));           
                    } else {
                        ((JLabel)c).setIcon(UIManager.getIcon("Table.descendingSortIcon"));
                    }
                }
            }
            
            return c;
        }
    }           
    
    
    /**
     * Gestione colori background status cella.
     */
    class StatusRenderer extends DefaultTableCellRenderer {
        /**
         * Installed only on the commessa state and lavorazione state columns, one instance per
         * column.
         */
        private static final long serialVersionUID = 1L;
        
        /**
         * Row of the cell being painted, used as the model row for getRowAt.
         */
        int rowcur = -1;
        /**
         * Padding-only border used for cells without focus, so the text does not move when focus
         * changes.
         */
        private Border border_nul = null;
        /**
         * Two-pixel line border around the focused cell.
         */
        private Border border_sel = null;

        /**
         * The focus border defaults to a darker shade of the table selection colour and is
         * replaced by the tabcol_colbd_gridcellfocus colour when gc defines one; tableins must
         * exist before this constructor runs.
         */
        public StatusRenderer() {
            //* setta il bordo sempre visibile
            border_nul = new EmptyBorder(new Insets(2, 4, 2, 4));
            border_sel = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(tableins.getSelectionBackground().darker(), 2), 
                    BorderFactory.createEmptyBorder(0, 2, 0, 2));
            if (gc!=null) {
                if (gc.vettcol.getColor("tabcol_colbd_gridcellfocus")!=null) {
                    border_sel = BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(gc.vettcol.getColor("tabcol_colbd_gridcellfocus"), 2), 
                            BorderFactory.createEmptyBorder(0, 2, 0, 2));
                }
            }
        }
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                             boolean isSelected, boolean hasFocus, int row, int column) {
            // The renderer's row index is used directly as the model row index for the lookup
            // below.
            this.rowcur = row;
            // The base renderer sets the text and the selection colours before the state colour is
            // applied.
            JLabel cell = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // setta il colore della riga
            MyHashMap vettrow = tableins_model.getRowAt(this.rowcur);  // indice di riga in base al model (non alla view)
            // The state colour comes from the raw integer in the row map, not from the displayed
            // text, and the column name decides which state field is read.
            if (vettrow!=null) {
                //* Stato commessa
                if (tableins_model.getColName(column).equalsIgnoreCase("cmztes_statocomm")) {
                    //* colore colonna stato commessa
                    if (vettrow.getInt("cmztes_statocomm").equals(3)) {
                        //* consegnata
                        cell.setBackground(Color.decode("#00CCFF"));  //** azzurro: commessa consegnata
                    } else if (vettrow.getInt("cmztes_statocomm").equals(2)) {
                        //* concluse (verde chiaro)
                        cell.setBackground(Color.decode("#A2F790"));  //** verde spento: commessa conclusa
                    } else if (vettrow.getInt("cmztes_statocomm").equals(1)) {
                        //* in lavorazione (giallo spento)
                        cell.setBackground(Color.decode("#FFFF99"));  //** giallo spento: commessa in lavorazione
                    } else if (vettrow.getInt("cmztes_statocomm").equals(0)) {
                        //* non iniziate (rosso spento)
                        cell.setBackground(Color.decode("#F79090"));  //** rosso spento: commessa NON iniziata
                    }
                }
                
                //* Stato Lavorazioni
                if (tableins_model.getColName(column).equalsIgnoreCase("cmzmov_statolav")) {
                    // Lavorazione states 2, 1 and 0 reuse the colours of the commessa states
                    // concluded, in progress and not started.
                    if (vettrow.getInt("cmzmov_statolav").equals(2)) {
                        //* Conclusa
                        cell.setBackground(Color.decode("#A2F790"));  //** verde spento: lavorazione conclusa
                    } else if (vettrow.getInt("cmzmov_statolav").equals(1)) {
                        //* In lavorazione
                        cell.setBackground(Color.decode("#FFFF99"));  //** giallo spento: lavorazione in lavorazione
                    } else if (vettrow.getInt("cmzmov_statolav").equals(0)) {
                        //* Non iniziata
                        cell.setBackground(Color.decode("#F79090"));  //** rosso spento: lavorazione NON iniziata
                    }
                }

            }
            
            // The same component paints every cell, so the border is reset on each call and set to
            // the focus border only for the focused cell.
            this.setBorder(border_nul);
            if (hasFocus) {
                this.setBorder(border_sel);
            }
            
            return cell;
        }
        
        @Override
        public void paint(Graphics g) {
            // Painting is left entirely to the default renderer.
            super.paint(g);
            
        }
    }
    
    
    
    /**
     * Inizializza componenti del programma.
     */
    @Override
    public void initialize() {
        
        // Pers_Form is built first, with a TBListener for toolbar clicks; every later panel hangs
        // from its tab panels.
        baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
        // Horizontal and vertical gaps shared by the FlowLayouts of the filter rows.
        int hgap = 5;
        int vgap = 3;
        
        //* tabs
        baseform.tabbedpane = new MyTabbedPane(baseform.panel_root, BorderLayout.CENTER, 1, false, false, false);
        
        //* tab 0 e relativi sotto-tab
        baseform.creapaneltabs(0, null, "Lista Commesse");
        // Tab 0 holds the filters, the table and the summaries.
        MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
        panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
        // The product filter panel is built with no parent container.
        MyPanel panel_tab1 = new MyPanel(null,null,null);
        panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));
        
        //////////////////////////////////////////////////
        //** TAB 0   ***///////////////////////////////////////////
        //////////////////////////////////////////////////
        
        panel_tab0.add(Box.createVerticalStrut(30));
        
        //////////////////////////////////////////////////
        //** Panel dati  **///////////////////////////////////////////
        //////////////////////////////////////////////////
        pnl_vett.put("panel_dati", new MyPanel(panel_tab0,null,null));
        pnl_vett.get("panel_dati").setLayout(new BoxLayout(pnl_vett.get("panel_dati"), BoxLayout.PAGE_AXIS));

        //////////////////////////////
        //** Pannello filtri
        pnl_vett.put("pnl_north", new MyPanel(pnl_vett.get("panel_dati"),BorderLayout.CENTER,null,"Filtri e Ricerca"));
        pnl_vett.get("pnl_north").setLayout(new BoxLayout(pnl_vett.get("pnl_north"), BoxLayout.PAGE_AXIS));
        //*** riga 0
        MyPanel panel_funzlista = new MyPanel(pnl_vett.get("pnl_north"),null,null);
        panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
        MyPanel panel_funzlista_sx = new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.CENTER, hgap, vgap),null);
        //** Colonna 1 per panels filtri e ricerca
        MyPanel panel_funzlista_sx_1 = new MyPanel(panel_funzlista_sx,null,null);
        panel_funzlista_sx_1.setLayout(new BoxLayout(panel_funzlista_sx_1, BoxLayout.PAGE_AXIS));
        //* riga ricerca
        MyPanel panel_ricerca1 = new MyPanel(panel_funzlista_sx_1,new FlowLayout(FlowLayout.LEFT, hgap, vgap),null);
        lbl_ricerca = new MyLabel(panel_ricerca1, 0, 0, "Ricerca", SwingConstants.LEFT, null);
        // The item order matters: TaskLista reads index 0 as contains and index 1 as greater than.
        cmb_typeric = new MyComboBox(panel_ricerca1, 10, new String[] { "Contiene", "Maggiore di" });
        // The tooltip asks for a full dd/mm/yyyy date because TaskLista only rewrites exactly
        // ten-character text with slashes in positions 2 and 5.
        txt_ricerca = new MyTextField(panel_ricerca1, 17, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data è necessario digitarla per intero Es.\"01/01/2000\")");
        txt_ricerca.setName("txt_ricerca");
        btn_ricerca = new MyButton(panel_ricerca1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);
        //* riga colonna di ricerca
        MyPanel panel_ricerca2 = new MyPanel(panel_funzlista_sx_1,new FlowLayout(FlowLayout.LEFT, hgap, vgap),null);
        new MyLabel(panel_ricerca2, 1, 0, "Colonna di ricerca", SwingConstants.LEFT, null);
        // Left empty here and filled once lp.NAME_COLS is known.
        cmb_ricerca = new MyComboBox(panel_ricerca2, 25, null);
        cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
        //** Fine colonna 1
        
        MyPanel panel_funzlista_cx = new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.CENTER, hgap, vgap),null);
        //** Colonna 1 filtri
        MyPanel panel_funzlista_cx_1 = new MyPanel(panel_funzlista_cx,null,null);
        panel_funzlista_cx_1.setLayout(new BoxLayout(panel_funzlista_cx_1, BoxLayout.PAGE_AXIS));
        // The keys "dateiniz" and "datefine" are used by settaPredef, the reset button and
        // TaskLista, so they must not change.
        pnl_vett.put("dateiniz", new MyPanel(panel_funzlista_cx_1,new FlowLayout(FlowLayout.LEFT, hgap, vgap),null));
        lbl_vett.put("dateiniz", new MyLabel(pnl_vett.get("dateiniz"), 1, 14, "dalla data arrivo", SwingConstants.RIGHT, null));
        txt_vett.put("dateiniz", new MyTextField(pnl_vett.get("dateiniz"), 12, "date", null));
        pnl_vett.put("datefine", new MyPanel(panel_funzlista_cx_1,new FlowLayout(FlowLayout.LEFT, hgap, vgap),null));
        lbl_vett.put("datefine", new MyLabel(pnl_vett.get("datefine"), 1, 14, "Alla data arrivo", SwingConstants.RIGHT, null));
        txt_vett.put("datefine", new MyTextField(pnl_vett.get("datefine"), 12, "date", null));
        
        //** Colonna 2 filtri
        MyPanel panel_funzlista_cx_2 = new MyPanel(panel_funzlista_cx,null,null);
        panel_funzlista_cx_2.setLayout(new BoxLayout(panel_funzlista_cx_2, BoxLayout.PAGE_AXIS));
        pnl_vett.put("cmztes_girotype", new MyPanel(panel_funzlista_cx_2,new FlowLayout(FlowLayout.LEFT, hgap, vgap),null));
        lbl_vett.put("cmztes_girotype", new MyLabel(pnl_vett.get("cmztes_girotype"), 1, 14, "Tipo Giro", SwingConstants.RIGHT, null));
        // The filter combos use the *2_ITEMS arrays; since TaskLista reads index 0 as no filter
        // and index k as value k-1, each array needs one leading entry before the stored values.
        cmb_vett.put("cmztes_girotype", new MyComboBox(pnl_vett.get("cmztes_girotype"), 12, GlobsCmz.CMZTES_GIROTYPE2_ITEMS));
        pnl_vett.put("cmztes_girozona",new MyPanel(panel_funzlista_cx_2,new FlowLayout(FlowLayout.LEFT, hgap, vgap),null));
        lbl_vett.put("cmztes_girozona", new MyLabel(pnl_vett.get("cmztes_girozona"), 1, 14, "Zona Giro", SwingConstants.RIGHT, null));
        txt_vett.put("cmztes_girozona", new MyTextField(pnl_vett.get("cmztes_girozona"), 8, "W010", null));
        btn_vett.put("cmztes_girozona", new MyButton(pnl_vett.get("cmztes_girozona"), 0, 0, "search_r.png", null, "Seleziona Zona", 0));

        //** Colonna 3 filtri
        MyPanel panel_funzlista_cx_3 = new MyPanel(panel_funzlista_cx,null,null);
        panel_funzlista_cx_3.setLayout(new BoxLayout(panel_funzlista_cx_3, BoxLayout.PAGE_AXIS));
        pnl_vett.put("cmztes_statocomm", new MyPanel(panel_funzlista_cx_3,new FlowLayout(FlowLayout.LEFT, hgap, vgap),null));
        lbl_vett.put("cmztes_statocomm", new MyLabel(pnl_vett.get("cmztes_statocomm"), 1, 14, "Stato Commessa", SwingConstants.RIGHT, null));
        // TaskLista reads indexes 1 to 4 of this combo as the four commessa states.
        cmb_vett.put("cmztes_statocomm", new MyComboBox(pnl_vett.get("cmztes_statocomm"), 14, GlobsCmz.CMZTES_STATO2_ITEMS));
        pnl_vett.put("cmztes_flagprigiorn", new MyPanel(panel_funzlista_cx_3,new FlowLayout(FlowLayout.LEFT, hgap, vgap),null));
        lbl_vett.put("cmztes_flagprigiorn", new MyLabel(pnl_vett.get("cmztes_flagprigiorn"), 1, 14, "Priorità", SwingConstants.RIGHT, null));
        // TaskLista reads index 1 as flag 1 and index 2 as flag 0.
        cmb_vett.put("cmztes_flagprigiorn", new MyComboBox(pnl_vett.get("cmztes_flagprigiorn"), 14, GlobsCmz.CMZTES_FLAGPRIGIORN_ITEMS));

        //** Colonna 4 filtri
        MyPanel panel_funzlista_cx_4 = new MyPanel(panel_funzlista_cx,null,null);
        panel_funzlista_cx_4.setLayout(new BoxLayout(panel_funzlista_cx_4, BoxLayout.PAGE_AXIS));
        pnl_vett.put("cmzmov_statolav", new MyPanel(panel_funzlista_cx_4,new FlowLayout(FlowLayout.LEFT, hgap, vgap),null));
        lbl_vett.put("cmzmov_statolav", new MyLabel(pnl_vett.get("cmzmov_statolav"), 1, 14, "Stato Lavorazione", SwingConstants.RIGHT, null));
        // The filter uses CMZMOV_STATOLAV2_ITEMS, while the cell editor uses
        // CMZMOV_STATOLAV_ITEMS.
        cmb_vett.put("cmzmov_statolav", new MyComboBox(pnl_vett.get("cmzmov_statolav"), 14, GlobsCmz.CMZMOV_STATOLAV2_ITEMS));
        pnl_vett.put("cmzlav_typelav", new MyPanel(panel_funzlista_cx_4,new FlowLayout(FlowLayout.LEFT, hgap, vgap),null));
        lbl_vett.put("cmzlav_typelav", new MyLabel(pnl_vett.get("cmzlav_typelav"), 1, 14, "Lavorazioni", SwingConstants.RIGHT, null));
        cmb_vett.put("cmzlav_typelav", new MyComboBox(pnl_vett.get("cmzlav_typelav"), 14, GlobsCmz.CMZLAV_TYPELAV2_ITEMS));
        
        //** Azioni
        new MyPanel(panel_funzlista,new FlowLayout(FlowLayout.RIGHT, hgap, vgap),null);
        
        //*** riga 1
        MyPanel panel_funzlista2 = new MyPanel(pnl_vett.get("pnl_north"),null,null);
        panel_funzlista2.setLayout(new BoxLayout(panel_funzlista2, BoxLayout.LINE_AXIS));
        
        MyPanel panel_funzlista2_cx = new MyPanel(panel_funzlista2,new FlowLayout(FlowLayout.CENTER, hgap, vgap),null);
        // Asks for confirmation, then restores every list filter and reloads.
        btn_vett.put("btn_resetfil", new MyButton(panel_funzlista2_cx, 1, 14, "clean.png", "Reset Filtri", "Resetta i filtri impostati e aggiorna la lista", -10));
        // Reloads the list with the current filters.
        btn_vett.put("btn_agglista", new MyButton(panel_funzlista2_cx, 1, 12, "sync.png", "Aggiorna", "Aggiorna la lista", -10));
        
        
        //////////////////////////////
        //** TABELLA
        pnl_vett.put("pnl_tableins", new MyPanel(pnl_vett.get("panel_dati"),BorderLayout.CENTER,null,"Commesse"));
        pnl_vett.get("pnl_tableins").setLayout(new BoxLayout(pnl_vett.get("pnl_tableins"), BoxLayout.PAGE_AXIS));
        
        // The five arrays are parallel, with 19 entries each: position i in LARGCOLS, NAME_COLS,
        // DATA_COLS, ORDER_COLS and ABIL_COLS describes the same column, so adding a column means
        // adding it to all five.
        ListParams lp = new ListParams("cmzmov");
        lp.LARGCOLS = new Integer[] { 95, 90, 250, 75, 120, 75, 75, 75, 75, 180, 90, 95, 95, 95, 75, 110, 130, 90, 280 };
        // The HTML labels give two-line headers; the search combo strips the tags from these same
        // strings.
        lp.NAME_COLS = new String[] { "<html>Data<br>Arrivo</html>", "Commessa", "Cliente", "<html>Zona<br>Giro</html>", "<html>Ciclo<br>Lavorazione</html>", "<html>Peso<br>Iniziale</html>", "<html>Peso<br>Finale</html>", "Prezzo", "Mq", "Note", "<html>Stato<br>Commessa</html>", "<html>Data<br>Inizio</html>", "<html>Data<br>Fine</html>", "<html>Data<br>Fattura</html>", "<html>Numero<br>Fattura</html>", "Pagamento", "Lavorazione", "<html>Stato<br>Lavorazione</html>", "<html>Legatura / Slegatura</html>" };
        // These keys name the row map entries and the SQL columns used for search and sort;
        // cmztes_statocomm is the CASE alias and cmzmov_legsleg is built in Java.
        lp.DATA_COLS = new String[] { "cmztes_commdate", "cmztes_commcode", "cmztes_clifordesc", "tabzone_descript", "cmzlavgrp_descript", "cmztes_pesoiniz", "cmztes_pesofine", "cmztes_prezunit", "cmztes_metriquadri", "cmztes_notegen", "cmztes_statocomm", "cmztes_dateinizlav", "cmztes_datefinelav", "cmztes_fattdate", "cmztes_fattnum", "cmztes_pagamento", "cmzlav_descript", "cmzmov_statolav", "cmzmov_legsleg" };
        // Every column accepts a sort click.
        lp.ORDER_COLS = new Boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };
        // Eleven columns are editable (weights, price, square metres, notes, the three dates,
        // invoice number, payment and lavorazione state), and each has an editor installed below;
        // isCellEditable further limits rows after the first lavorazione.
        lp.ABIL_COLS = new Boolean[] { false, false, false, false, false, true, true, true, true, true, false, true, true, true, true, true, false, true, false };
        
        // Added first, so item n+1 is DATA_COLS[n], which is the offset TaskLista applies.
        cmb_ricerca.addItem("Tutte le colonne");  // colonna di ricerca
        for (int x=0; x<lp.NAME_COLS.length;x++) {
            String namecol = lp.NAME_COLS[x];
            //* Formatta il nome delle colonne della tabella
            namecol = namecol.replaceAll("<html>", "");
            // The html tags are removed and each "<br>" becomes a space, so
            // "<html>Data<br>Arrivo</html>" is listed as "Data Arrivo".
            namecol = namecol.replaceAll("</html>", "");
            namecol = namecol.replaceAll("<br>", " ");
            cmb_ricerca.addItem(namecol);  // colonna di ricerca
        }

        // The table keeps lp, and the model reads it back as TABLE.lp.
        tableins = new MyTableInput(gl, gc, lp);
        tableins.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The model constructor sets itself as the table's model.
        tableins_model = new MyTableInputModel(tableins);
        
        JScrollPane panel_scroll = new JScrollPane(tableins);
        // Preferred size of the scroll pane around the table.
        panel_scroll.setPreferredSize(new Dimension(1800, 500));
        pnl_vett.get("pnl_tableins").add(panel_scroll);
        
        // imposta le colonne di intestazione
        tableins.getTableHeader().setDefaultRenderer(new MyHeaderRenderer(tableins));
        
        // imposta i colori delle celle
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmztes_statocomm")).setCellRenderer(new StatusRenderer());
        // The commessa state and lavorazione state columns each get their own StatusRenderer;
        // getColIndex finds the columns by key, so they follow the DATA_COLS order.
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmzmov_statolav")).setCellRenderer(new StatusRenderer());
                
        // setta l'editor delle celle
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmztes_pesoiniz")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N008.N003", null)));
        // Numeric columns are edited through a MyTextField using the "N008.N003" format.
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmztes_pesofine")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N008.N003", null)));
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmztes_prezunit")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N008.N003", null)));
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmztes_metriquadri")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "N008.N003", null)));
        // Notes are edited in a text area editor.
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmztes_notegen")).setCellEditor(new MyTableTextAreaEditor(new MyTextArea(null, 1, 5, 1023, null)));
        // The date editors give values in display format, which updateDB converts before writing.
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmztes_dateinizlav")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "date", null)));
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmztes_datefinelav")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "date", null)));
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmztes_fattdate")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "date", null)));
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmztes_fattnum")).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, "W030", null)));
        // RET_INDEX makes the combo editors return the item index, which is stored as the integer
        // code and mapped back to text by getValueAt with the same item arrays.
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmztes_pagamento")).setCellEditor(new MyTableComboEditor(new MyComboBox(null, 10, GlobsCmz.CMZTES_PAGAMENTO_ITEMS, false), MyTableComboEditor.RET_INDEX));
        tableins.getColumnModel().getColumn(tableins_model.getColIndex("cmzmov_statolav")).setCellEditor(new MyTableComboEditor(new MyComboBox(null, 10, GlobsCmz.CMZMOV_STATOLAV_ITEMS, false), MyTableComboEditor.RET_INDEX));

        //////////////////////////////
        //** PANNELLO SOTTO **\\
        pnl_vett.put("panel_south",new MyPanel(pnl_vett.get("panel_dati"),BorderLayout.SOUTH,null,"Riepiloghi"));
        // The south panel holds the two summary rows filled by aggiornaRiep.
        pnl_vett.get("panel_south").setLayout(new BoxLayout(pnl_vett.get("panel_south"), BoxLayout.LINE_AXIS));
        
        pnl_vett.put("panel_south_sx", new MyPanel(pnl_vett.get("panel_south"),null,null));
        pnl_vett.get("panel_south_sx").setLayout(new BoxLayout(pnl_vett.get("panel_south_sx"), BoxLayout.PAGE_AXIS));
        
        //** PANNELLO RIEPILOGO COMMESSE
        pnl_vett.put("panel_riep_com", new MyPanel(pnl_vett.get("panel_south_sx"),new FlowLayout(FlowLayout.LEFT, 5, 3),null));
        lbl_vett.put("lbl_riep_comtot_desc", new MyLabel(pnl_vett.get("panel_riep_com"), 1, 14, "Numero Commesse", SwingConstants.LEFT, null));
        // The value labels use the "lbl_riep_*" keys that aggiornaRiep reads, so both places must
        // use the same names.
        lbl_vett.put("lbl_riep_comtot", new MyLabel(pnl_vett.get("panel_riep_com"), 1, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));
        lbl_vett.put("lbl_riep_comnoiniz_desc", new MyLabel(pnl_vett.get("panel_riep_com"), 1, 12, "Non iniziate", SwingConstants.RIGHT, null));
        lbl_vett.put("lbl_riep_comnoiniz", new MyLabel(pnl_vett.get("panel_riep_com"), 1, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));
        lbl_vett.put("lbl_riep_cominlav_desc", new MyLabel(pnl_vett.get("panel_riep_com"), 1, 12, "In lavorazione", SwingConstants.RIGHT, null));
        lbl_vett.put("lbl_riep_cominlav", new MyLabel(pnl_vett.get("panel_riep_com"), 1, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));
        lbl_vett.put("lbl_riep_comconcl_desc", new MyLabel(pnl_vett.get("panel_riep_com"), 1, 12, "Concluse", SwingConstants.RIGHT, null));
        lbl_vett.put("lbl_riep_comconcl", new MyLabel(pnl_vett.get("panel_riep_com"), 1, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));
        lbl_vett.put("lbl_riep_comconse_desc", new MyLabel(pnl_vett.get("panel_riep_com"), 1, 12, "Consegnate", SwingConstants.RIGHT, null));
        lbl_vett.put("lbl_riep_comconse", new MyLabel(pnl_vett.get("panel_riep_com"), 1, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));

        //** PANNELLO RIEPILOGO LAVORAZIONI
        pnl_vett.put("panel_riep_lav", new MyPanel(pnl_vett.get("panel_south_sx"),new FlowLayout(FlowLayout.LEFT, 5, 3),null));
        lbl_vett.put("lbl_riep_lavtot_desc", new MyLabel(pnl_vett.get("panel_riep_lav"), 1, 14, "Numero Lavorazioni", SwingConstants.LEFT, null));
        lbl_vett.put("lbl_riep_lavtot", new MyLabel(pnl_vett.get("panel_riep_lav"), 1, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));
        lbl_vett.put("lbl_riep_lavnoiniz_desc", new MyLabel(pnl_vett.get("panel_riep_lav"), 1, 12, "Non iniziate", SwingConstants.RIGHT, null));
        lbl_vett.put("lbl_riep_lavnoiniz", new MyLabel(pnl_vett.get("panel_riep_lav"), 1, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));
        lbl_vett.put("lbl_riep_lavinlav_desc", new MyLabel(pnl_vett.get("panel_riep_lav"), 1, 12, "In lavorazione", SwingConstants.RIGHT, null));
        lbl_vett.put("lbl_riep_lavinlav", new MyLabel(pnl_vett.get("panel_riep_lav"), 1, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));
        lbl_vett.put("lbl_riep_lavconcl_desc", new MyLabel(pnl_vett.get("panel_riep_lav"), 1, 12, "Lav. Concluse", SwingConstants.RIGHT, null));
        lbl_vett.put("lbl_riep_lavconcl", new MyLabel(pnl_vett.get("panel_riep_lav"), 1, 8, "", SwingConstants.RIGHT, Globs.LBL_BORD_1));
        
        // Right-hand area of the summary panel, with no components added here.
        pnl_vett.put("panel_south_dx",new MyPanel(pnl_vett.get("panel_south"),new FlowLayout(FlowLayout.RIGHT, 5, 3),null));

        
        ////////////////////////////////////////////////
        //** TAB 1     ///////////////////////////////////////////
        ////////////////////////////////////////////////
        
        panel_tab1.add(Box.createVerticalStrut(30));
        
        /* filtri per la lista sulla base della categoria del prodotto */
        //////////////////////////////
        //** Tab categorie prodotto
        pnl_vett.put("filtriprod", new MyPanel(panel_tab1,null,null));
        // Product filter rows: each range has a multi-select list button, a clear button, start
        // and end fields with lookup buttons, and description labels refreshed by settaText.
        pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));
        
        //** Categoria1 prodotto
        pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
        pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
        // riga 1
        pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 1 Prodotto"));
        pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
        pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_1_lis", new MyButton(pnl_vett.get("catpro_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // A null ListParams lets the multi-select list use its default parameters for catprod.
        btn_vett.get("catpro_1_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_1_lis");
        txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010", null));
        btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("catpro_1_iniz_desc", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // riga 2
        pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("catpro_1_clr", new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010", null));
        btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("catpro_1_fine_desc", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        // eventi
        btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);        
        
        //** Categoria2 prodotto
        pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 2 Prodotto"));
        pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
        // riga 1
        pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_2_lis", new MyButton(pnl_vett.get("catpro_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("catpro_2_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_2_lis");
        txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010", null));
        btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("catpro_2_iniz_desc", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // riga 2
        pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("catpro_2_clr", new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010", null));
        btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("catpro_2_fine_desc", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        // eventi
        btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);        
        
        //** Gruppo prodotto
        pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
        pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
        //** Categoria3 prodotto
        pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"),null,"Categoria 3 Prodotto"));
        pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
        // riga 1
        pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
        btn_vett.put("catpro_3_lis", new MyButton(pnl_vett.get("catpro_3_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("catpro_3_lis").setFilterQuery(conn, gl, null, "catprod", "catpro_3_lis");
        txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010", null));
        btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("catpro_3_iniz_desc", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // riga 2
        pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
        btn_vett.put("catpro_3_clr", new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010", null));
        btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("catpro_3_fine_desc", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        // eventi
        btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);        
        //** Alfa prodotto
        pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"),null,"Alfa Prodotto"));
        pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
        // riga 1
        pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
        btn_vett.put("gruppo_pro_lis", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("gruppo_pro_lis").setFilterQuery(conn, gl, null, "grpprod", "gruppo_pro_lis");
        txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010", null));
        btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("gruppo_pro_iniz_desc", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // riga 2
        pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
        btn_vett.put("gruppo_pro_clr", new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010", null));
        btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("gruppo_pro_fine_desc", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        // eventi
        btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);        
        
        //** Fornitore abituale1
        pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"),null,null));
        pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));
        pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 1"));
        pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
        // riga 1
        pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("fornabit_1_lis", new MyButton(pnl_vett.get("fornabit_1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // query per la lista
        lp =new ListParams("clifor");
        // lp is reused for a new clifor ListParams, with its WHERE extended in the same @AND form
        // to list supplier codes only; the table keeps the lp it already received.
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
        btn_vett.get("fornabit_1_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_1_lis");
        txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010", null));
        btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("fornabit_1_iniz_desc", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // riga 2
        pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("fornabit_1_clr", new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010", null));
        btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("fornabit_1_fine_desc", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        // eventi
        btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);        

        //** Fornitore abituale2
        pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 2"));
        pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
        // riga 1
        pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("fornabit_2_lis", new MyButton(pnl_vett.get("fornabit_2_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        // query per la lista
        lp =new ListParams("clifor");
        lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_FOR);
        btn_vett.get("fornabit_2_lis").setFilterQuery(conn, gl, lp, "clifor", "fornabit_2_lis");
        txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010", null));
        btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("fornabit_2_iniz_desc", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // riga 2
        pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("fornabit_2_clr", new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010", null));
        btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("fornabit_2_fine_desc", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        // eventi
        btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);        
        
        //** Sconto prod
        pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
        pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));
        pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella degli Sconti"));
        pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
        // riga 1
        pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("sconto_pro_lis", new MyButton(pnl_vett.get("sconto_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("sconto_pro_lis").setFilterQuery(conn, gl, null, "tabscon", "sconto_pro_lis");
        txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010", null));
        btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("sconto_pro_iniz_desc", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // riga 2
        pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("sconto_pro_clr", new MyButton(pnl_vett.get("sconto_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010", null));
        btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("sconto_pro_fine_desc", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        // eventi
        btn_vett.get("sconto_pro_clr").setFilterClear(context, txt_vett.get("sconto_pro_iniz"), txt_vett.get("sconto_pro_fine"), null, null, null, null);        

        //** Provvigioni prod
        pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella delle Provvigioni"));
        pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
        // riga 1
        pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("provv_pro_lis", new MyButton(pnl_vett.get("provv_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("provv_pro_lis").setFilterQuery(conn, gl, null, "tabprovv", "provv_pro_lis");
        txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010", null));
        btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("provv_pro_iniz_desc", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // riga 2
        pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("provv_pro_clr", new MyButton(pnl_vett.get("provv_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010", null));
        btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("provv_pro_fine_desc", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        // eventi
        btn_vett.get("provv_pro_clr").setFilterClear(context, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_fine"), null, null, null, null);        
        
        //** Codice Iva prod
        pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
        pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));
        pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"),null,"Codice Iva"));
        pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
        // riga 1
        pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
        btn_vett.put("codiva_pro_lis", new MyButton(pnl_vett.get("codiva_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("codiva_pro_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_pro_lis");
        txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010", null));
        btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("codiva_pro_iniz_desc", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // riga 2
        pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
        btn_vett.put("codiva_pro_clr", new MyButton(pnl_vett.get("codiva_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010", null));
        btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("codiva_pro_fine_desc", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1));
        // eventi
        btn_vett.get("codiva_pro_clr").setFilterClear(context, txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), null, null, null, null);        
        
        //** Marca modello prod
        pnl_vett.put("pnl_marcamodello", new MyPanel(pnl_vett.get("pnl_codiva_prod"),null,"Marca / Modello"));
        pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"), BoxLayout.PAGE_AXIS));
        // riga 1
        pnl_vett.put("marca_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("marca_pro_iniz", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 15, "Marca", null, null));
        // Marca uses a single field, so its list button has no matching end field.
        btn_vett.put("marca_pro_iniz_lis", new MyButton(pnl_vett.get("marca_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmarca", "marca_pro_iniz_lis");
        txt_vett.put("marca_pro_iniz", new MyTextField(pnl_vett.get("marca_pro_iniz"), 10, "W010", null));
        btn_vett.put("marca_pro_iniz", new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("marca_pro_iniz_desc", new MyLabel(pnl_vett.get("marca_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // riga 2
        pnl_vett.put("modello_pro_iniz", new MyPanel(pnl_vett.get("pnl_marcamodello"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("modello_pro_iniz", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 12, "Modello", null, null));
        // The clear button wired below receives the modello field as both its start and end field.
        btn_vett.put("modello_pro_iniz_clr", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        btn_vett.put("modello_pro_iniz_lis", new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn, gl, null, "tabmodello", "modello_pro_iniz_lis");        
        txt_vett.put("modello_pro_iniz", new MyTextField(pnl_vett.get("modello_pro_iniz"), 10, "W010", null));
        btn_vett.put("modello_pro_iniz", new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("modello_pro_iniz_desc", new MyLabel(pnl_vett.get("modello_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // eventi
        btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, null, null, null);        
        
        //** Taglie e Colori
        pnl_vett.put("pnl_taglia_pro", new MyPanel(pnl_vett.get("filtriprod"),null,"Taglie e Colori"));
        pnl_vett.get("pnl_taglia_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_taglia_pro"), BoxLayout.PAGE_AXIS));
        // riga 1
        pnl_vett.put("taglia_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("taglia_pro_iniz", new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 15, "Gruppo Taglia", null, null));
        btn_vett.put("taglia_pro_iniz_lis", new MyButton(pnl_vett.get("taglia_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("taglia_pro_iniz_lis").setFilterQuery(conn, gl, null, "taggrp", "taglia_pro_iniz_lis");
        txt_vett.put("taglia_pro_iniz", new MyTextField(pnl_vett.get("taglia_pro_iniz"), 10, "W010", null));
        btn_vett.put("taglia_pro_iniz", new MyButton(pnl_vett.get("taglia_pro_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("taglia_pro_iniz_desc", new MyLabel(pnl_vett.get("taglia_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // riga 2
        pnl_vett.put("colore_pro_iniz", new MyPanel(pnl_vett.get("pnl_taglia_pro"),new FlowLayout(FlowLayout.LEFT, 5, 2),null));
        lbl_vett.put("colore_pro_iniz", new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 12, "Gruppo Colore", null, null));
        // The clear button wired below clears both the taglia and the colore fields.
        btn_vett.put("colore_pro_iniz_clr", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
        btn_vett.put("colore_pro_iniz_lis", new MyButton(pnl_vett.get("colore_pro_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
        btn_vett.get("colore_pro_iniz_lis").setFilterQuery(conn, gl, null, "colgrp", "colore_pro_iniz_lis");
        txt_vett.put("colore_pro_iniz", new MyTextField(pnl_vett.get("colore_pro_iniz"), 10, "W010", null));
        btn_vett.put("colore_pro_iniz", new MyButton(pnl_vett.get("colore_pro_iniz"), 0, 0, null,null,"Lista",10));
        lbl_vett.put("colore_pro_iniz_desc", new MyLabel(pnl_vett.get("colore_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1));
        // eventi
        btn_vett.get("colore_pro_iniz_clr").setFilterClear(context, txt_vett.get("taglia_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, null, null, null);        

    }

    
    
    /**
     * Imposta gli eventi sui componenti.
     */
    @Override
    public void settaeventi() {
        
        // listener dei campi di testo
        baseform.setDatiFocus(focusListener);


        //** EVENTO CLICK INTESTAZIONE TABELLA **\\
        tableins.getTableHeader().addMouseListener(new MouseAdapter() {
            // Only a single left click on an enabled header changes the sort.
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (!tableins.getTableHeader().isEnabled() || !SwingUtilities.isLeftMouseButton(evt) || evt.getClickCount() != 1) { return; }
                // The column index is taken from the header's column model at the click position
                // and used directly as an index into DATA_COLS.
                TableColumnModel colModel = ((JTableHeader)evt.getSource()).getTable().getColumnModel();
                int col = colModel.getColumnIndexAtX(evt.getX());
                if (col >= tableins.lp.DATA_COLS.length) {
                    return;
                }
                String colsel = tableins.lp.DATA_COLS[col];
                // Any "table." prefix is removed so only the column name goes into ORDER BY.
                if (colsel.indexOf(".")!=-1) {
                    colsel = colsel.substring(colsel.indexOf(".")+1);  // elimina il nome della tabella
                }
                // verifica se è possibile riordinare
                boolean abil_order = false;
                // Sorting is allowed only when ORDER_COLS has a true entry for that index;
                // otherwise a warning is shown.
                if (tableins.lp.ORDER_COLS != null) {
                    if (col >= 0 && col < tableins.lp.ORDER_COLS.length) {
                        if (tableins.lp.ORDER_COLS[col]) {
                            abil_order = true;
                        }
                    }
                }
                if (!abil_order) {
                    Globs.mexbox(context, "Attenzione", "Ordinamento non disponibile per la colonna selezionata!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // The default leading column toggles inside the default clause: a click turns
                // "cmztes_commcode DESC, ..." into "cmztes_commcode ASC, ...", and the next click
                // turns it back to DESC. A column already leading ORDERBY flips its direction. Any
                // other column is put in front of the default: from the default, clicking Data
                // Arrivo gives "cmztes_commdate ASC,cmztes_commcode DESC, cmzmov_lavidxord ASC",
                // and a second click makes it DESC.
                if (ORDERBY_DEF.startsWith(colsel)) {
                    // ordinamento di default
                    if (ORDERBY.startsWith(colsel+" DESC")) {
                        //** Disattiva DESC
                        ORDERBY = ORDERBY_DEF.replace(colsel+" DESC", colsel+" ASC");
                    } else if (ORDERBY.contains(colsel+" ASC")) {
                        //** Attiva DESC
                        ORDERBY = ORDERBY_DEF.replace(colsel+" ASC", colsel+" DESC");
                    } else {
                        //** Setta l'ordinamento di default
                        ORDERBY = ORDERBY_DEF;
                    }
                } else if (ORDERBY.startsWith(colsel)) {
                    // inverte l'ordinamento della colonna
                    if (ORDERBY.startsWith(colsel+" DESC")) {
                        // The existing sort column's direction is flipped in place; the rest of
                        // the clause stays the same.
                        ORDERBY = ORDERBY.replace(colsel+" DESC", colsel+" ASC");  // se è DESC diventa ASC
                    } else if (ORDERBY.startsWith(colsel+" ASC")) {
                        ORDERBY = ORDERBY.replace(colsel+" ASC", colsel+" DESC");  // se è ASC diventa DESC
                    } else {
                        ORDERBY = ORDERBY_DEF;
                    }
                } else {
                    // The new column's direction depends on the current clause: ASC if it contains
                    // " DESC" anywhere (true for the default), else DESC.
                    if (ORDERBY.contains(" DESC")) {
                        ORDERBY = colsel+" ASC"+","+ORDERBY_DEF;
                    } else if (ORDERBY.contains(" ASC")) {
                        ORDERBY = colsel+" DESC"+","+ORDERBY_DEF;
                    } else {
                        ORDERBY = ORDERBY_DEF;
                    }
                }
                
                // Reloads with the new order; the header icons follow ORDERBY when the header is
                // repainted.
                tableins_model.addRows();
            }
        });
            
        
        //** EVENTI SU TABELLA PER INSERIMENTO DATI **\\
        // simula la pressione del tab
        Action enterPrev = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The open editor is stopped first, so the typed value is committed through
                // setValueAt before the selection moves.
                if (tableins.getCellEditor()!=null) {
                    tableins.getCellEditor().stopCellEditing();
                }
                
                // Moves left to the previous editable cell; before column 0 it wraps to the last
                // column of the previous row. On row 0 it stops at column 0 even if that column is
                // not editable. From row 2, column 11, it skips state column 10 and lands on notes
                // column 9.
                int row = tableins.getSelectedRow();
                int col = tableins.getSelectedColumn();
                col--;
                while (true) {
                    if (col>=0) {
                        if (!tableins_model.isCellEditable(row, col)) {
                            col--;
                            continue;
                        }
                    } else {
                        if (row>0) {
                            // ultima colonna della riga precedente
                            row--;
                            col = tableins.getColumnCount()-1;
                            continue;
                        }
                        col=0;
                    }
                    break;
                }
                tableins_model.setSelectedCell(row, col, true);
            }
        };
        Action enterNext = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // As with Shift+Enter, the open edit is committed before moving.
                if (tableins.getCellEditor()!=null) {
                    tableins.getCellEditor().stopCellEditing();
                }
                
                // Moves right to the next editable cell; past the last column it goes to the first
                // editable cell of the next row. On the last row it does not move, and no row is
                // added.
                int row = tableins.getSelectedRow();
                int col = tableins.getSelectedColumn();
                boolean newrow = false;
                col++;
                while (col<tableins.getColumnCount()) {
                    if (!tableins_model.isCellEditable(row, col)) {
                        col++;
                        continue;
                    }
                    break;
                }
                // If the next row has no editable cell, col ends equal to the column count and
                // setSelectedCell ignores it.
                if (col==tableins.getColumnCount()) {
                    // prossima riga
                    if (row==tableins.getRowCount()-1) {
                        newrow = true;  // non aggiunge nuova riga
                    } else {
                        row++;
                        for (col=0; col<tableins.getColumnCount(); col++) {
                            if (!tableins_model.isCellEditable(row, col)) {
                                continue;
                            }
                            break;
                        }                        
                    }
                }
                if (!newrow) tableins_model.setSelectedCell(row, col, true);
            }
        };
        // Enter and Shift+Enter are bound both for the table itself and for its focused children,
        // so they also work while a cell editor has focus.
        tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        tableins.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
        tableins.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
        tableins.getActionMap().put("enterPrev", enterPrev);
        tableins.getActionMap().put("enterNext", enterNext);
        tableins.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent e) {
                // With no selected row every key is consumed, so nothing reaches the table's key
                // bindings.
                int row = tableins.getSelectedRow();
                int col = tableins.getSelectedColumn();
                if (row==-1) {
                    e.consume();
                    return;
                }
                // A key listener runs before the key bindings, so consuming F2 stops the table
                // from opening an editor with it, and F7 clicks the toolbar's progext button
                // instead.
                if (e.getKeyCode()==KeyEvent.VK_F2) {
                    e.consume();
                } else if (e.getKeyCode()==KeyEvent.VK_F7) {
                    e.consume();
                    baseform.getToolBar().btntb_progext.doClick();
                }
            }
            @Override
            public void keyReleased(KeyEvent e) {
            }
            @Override
            public void keyTyped(KeyEvent e) {
            }
        });        
        tableins.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A left double-click on the Cliente column opens ges0200 for that client; a
                // double-click on any other column opens cmz0100 for the row's commessa. Both open
                // as dialogs.
                int rowsel = tableins.getSelectedRow();
                int colsel = tableins.getColumnModel().getColumnIndexAtX(e.getX());
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    // show info
                    MyHashMap row = tableins_model.getRowAt(rowsel);
                    if (row==null) return;
                    if (tableins_model.getColName(colsel).equalsIgnoreCase("cmztes_clifordesc")) {
                        String param = Gest_Lancio.PAR_FIXKEYS+"="+"clifor_codetype"+"="+Clifor.TYPE_CLI+" "+Gest_Lancio.PAR_TMPKEYS+"="+"clifor_code"+"="+row.getString("cmztes_cliforcode");
                        MyClassLoader.execPrg(context, "ges0200", param, Gest_Lancio.VISMODE_DLG);
                    } else {
                        String params = Gest_Lancio.PAR_FIXKEYS+"="+"cmztes_commcode"+"="+row.getString("cmztes_commcode");
                        MyClassLoader.execPrg(context, "cmz0100", params, Gest_Lancio.VISMODE_DLG);
                    }
                }
            }
        });        
        
        // toglie l'invio dai tasti di spostamento del focus sul campo di ricerca
        Set forwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        // Enter is removed from the search field's focus traversal keys (and Shift+Enter below),
        // so the key reaches the listener that starts the search instead of moving focus.
        Set newForwardKeys = new HashSet(forwardKeys);
        newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)); 
        txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);
        Set backwardKeys = txt_ricerca.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        Set newBackwardKeys = new HashSet(backwardKeys);
        newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK)); 
        txt_ricerca.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
        // eventi textfield ricerca
        txt_ricerca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter in the search field behaves like clicking the search button.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    btn_ricerca.doClick();
                }
            }
        });        
        
        
        //** EVENTI SUI COMPONENTI **\\
        // combobox colonna di ricerca
        cmb_ricerca.addActionListener(new ActionListener() {
            // Changing the search column reloads the list at once.
            @Override
            public void actionPerformed(ActionEvent event) {
                tableins_model.addRows();
            }
        });        
        // button filtro ricerca
        btn_ricerca.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The search button reloads the list, and TaskLista reads the search text while
                // building the query.
                tableins_model.addRows();
            }
        });     
        // Changes to these filter combos reload the list at once.
        cmb_vett.get("cmztes_girotype").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                tableins_model.addRows();
            }
        });
        cmb_vett.get("cmztes_statocomm").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                tableins_model.addRows();
            }
        });
        cmb_vett.get("cmztes_flagprigiorn").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                tableins_model.addRows();
            }
        });
        cmb_vett.get("cmzmov_statolav").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                tableins_model.addRows();
            }
        });
        //zone commessa
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("cmztes_girozona"), txt_vett.get("cmztes_girozona"), null, null, null);
        btn_vett.get("btn_resetfil").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Confirmation defaults to No. The combo listeners may also call addRows while the
                // fields are reset; addRows drops calls while a load is pending, and the pending
                // load reads the filters only after this handler returns.
                Object[] opt = { "    Si    ", "    No    " };
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi il reset dei filtri impostati e l'aggiornamento della lista?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg!=0) return;
                
                txt_ricerca.setText(Globs.DEF_STRING);
                cmb_ricerca.setSelectedIndex(Globs.DEF_INT);
                Calendar c = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true));
                // Rebuilds the default date range in the same way as settaPredef.
                txt_vett.get("datefine").setMyText(Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE));
                c.add(Calendar.MONTH, -DEFMESI);
                txt_vett.get("dateiniz").setMyText(Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE));  //DEFMESI mesi prima
                cmb_vett.get("cmztes_girotype").setSelectedIndex(Globs.DEF_INT);
                txt_vett.get("cmztes_girozona").setText(Globs.DEF_STRING);
                cmb_vett.get("cmztes_statocomm").setSelectedIndex(Globs.DEF_INT);
                cmb_vett.get("cmztes_flagprigiorn").setSelectedIndex(Globs.DEF_INT);
                cmb_vett.get("cmzmov_statolav").setSelectedIndex(Globs.DEF_INT);
                cmb_vett.get("cmzlav_typelav").setSelectedIndex(Globs.DEF_INT);
                // Requests a reload; it is ignored if a combo listener already started one.
                tableins_model.addRows();
            }
        });        
        //* AGGIORNA LISTA
        btn_vett.get("btn_agglista").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Manual refresh with the current filters.
                tableins_model.addRows();
            }
        });
        //* filtri per la lista in base alla categoria di prodotto
        // categoria prodotto
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_vett.get("catpro_1_iniz_desc"));
        // Each pair is wired symmetrically: the start button gets the end field and flag 0, and
        // the end button gets the start field and flag 1.
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_vett.get("catpro_1_fine_desc"));
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_vett.get("catpro_2_iniz_desc"));
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_vett.get("catpro_2_fine_desc"));
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_vett.get("catpro_3_iniz_desc"));
        Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_vett.get("catpro_3_fine_desc"));
        // gruppo prodotto
        Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_vett.get("gruppo_pro_iniz_desc"));
        Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_vett.get("gruppo_pro_fine_desc"));
        // fornitori abituali
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_vett.get("fornabit_1_iniz_desc"));
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_vett.get("fornabit_1_fine_desc"));
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_vett.get("fornabit_2_iniz_desc"));
        Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_vett.get("fornabit_2_fine_desc"));
        // tabella sconti
        Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_vett.get("sconto_pro_iniz_desc"));
        // Discount and provvigioni buttons use a separate signature, with a type constant and the
        // code column name.
        Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_vett.get("sconto_pro_fine_desc"));
        // tabella provvigioni
        Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_vett.get("provv_pro_iniz_desc"));
        Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_vett.get("provv_pro_fine_desc"));
        // codici iva
        Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_vett.get("codiva_pro_iniz_desc"));
        Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_vett.get("codiva_pro_fine_desc"));
        // marche prodotto
        Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"), null, 0, lbl_vett.get("marca_pro_iniz_desc"));
        Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, 0, lbl_vett.get("modello_pro_iniz_desc"));
        // taglie e colori prodotto
        Taggrp.btnrecord_obj(conn, gl.applic, btn_vett.get("taglia_pro_iniz"), txt_vett.get("taglia_pro_iniz"), null, 0, lbl_vett.get("taglia_pro_iniz_desc"));
        Colgrp.btnrecord_obj(conn, gl.applic, btn_vett.get("colore_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, 0, lbl_vett.get("colore_pro_iniz_desc"));
        
        
        //** EVENTI SUI CAMPI DI FILTRO CON LISTA
        Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
        // Each filter field is linked with its list button and with the toolbar progext button,
        // whose click TBListener handles.
        Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"), baseform.getToolBar().btntb_progext);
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
    
    

/***************************************************************************/
/**                Fine delle routine standard del programma.              **/
/***************************************************************************/

    /** EVENTI AZIONI TOOLBAR **/
    private class TBListener implements ActionListener {
        @Override
        public void actionPerformed( ActionEvent event ) {
            // The progext button only returns focus to the component given by getCompFocus and
            // skips the toolbar's own handling.
            if (event.getSource()==baseform.getToolBar().btntb_progext) {
                int row=-1;
                int col=-1;
                getCompFocus().requestFocusInWindow();
                return;
            }
            // Every other toolbar button is handled by the toolbar's esegui, with this program's
            // connection and name.
            baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
        }
    }


    /** FINALIZE **/
    @Override
    public void finalize() {
        // When the exit button is disabled the screen stays open and nothing is released.
        if (baseform!=null && !baseform.getToolBar().btntb_exit.isEnabled()) return;
        if (gl!=null) System.out.println("Uscita "+gl.applic);
        // rimuove l'oggetto attuale
        if( context.getTopLevelAncestor() instanceof JDialog ) {
            ((JDialog)context.getTopLevelAncestor()).dispose();
        } else {
            // A screen shown outside a dialog is removed from Main.tabprog; a dialog is disposed
            // instead.
            Main.tabprog.remove(context);
        }
        if (gest_table!=null) gest_table.finalize();
        if (baseform!=null) baseform.getToolBar().finalize();
        // The connection is closed after the window and the toolbar are released, and then context
        // and baseform are cleared.
        Globs.DB.disconnetti(conn, false);
        context = null;
        baseform = null;
    }

    
}
