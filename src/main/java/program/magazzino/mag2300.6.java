package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Giacen;
import program.db.aziendali.Listin;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2300 extends Application {

    // DICHIARAZIONE DELLE VARIABILI RELATIVE ALLA FINESTRA
    private String progname = "mag2300";
    public Connection conn = null;
    private String WHERE = null;
    private String PROVUO_COL = "movmag_codepro";
    private static String STR_NOTAGLIA = "No-Tg";

    // ALTRE DICHIARAZIONI
    private MyLabel lbl_codedep_iniz_des = null;
    private MyLabel lbl_codedep_fine_des = null;
    private MyLabel lbl_codepro_iniz_des = null;
    private MyLabel lbl_codepro_fine_des = null;
    private MyTableInput tablerifprez = null;
    private MyLabel lbl_catpro_1_iniz_des = null;
    private MyLabel lbl_catpro_1_fine_des = null;
    private MyLabel lbl_fornabit_1_iniz_des = null;
    private MyLabel lbl_fornabit_1_fine_des = null;
    private MyLabel lbl_agenteiniz_des = null;
    private MyLabel lbl_agentefine_des = null;

    public Lis_Form baseform = null;
    private Print_Export export = null;

    @Override
    public Boolean stampa(String destin) {
        if (!checkDati()) {
            return false;
        }

        // Setta tutti i dati
        export = new Print_Export(null, context, gl);
        if (!export.settaGenerali(
                baseform.getToolBar().coordi_code,
                gl.applic,
                destin)) {
            return false;
        }

        if (!export.settaFile()) {
            return false;
        }
        // Setta il peso del progress
        baseform.progress.init(0, 100, 0, true);

        // The background task runs the query, walks the rows and fills the header (CT), body (CC),
        // group totals (CR) and footer (CF) maps. The layout sections read their values from these
        // maps.
        class MyTask extends SwingWorker<Object, Object> {
            private Connection conn_sint = null;
            private Statement st_sint = null;
            private ResultSet rs_sint = null;
            private String query_sint = Globs.DEF_STRING;
            private Statement st = null; 
            private Connection conn_query = null; 
            private String query = Globs.DEF_STRING;
            private String ret = Globs.RET_OK;
            /**
             * The layout code and application are captured when the task is created, so later
             * toolbar changes do not affect a print already running.
             */
            private String coordi_code = baseform.getToolBar().coordi_code;
            private String coordi_appl = gl.applic;
            private DatabaseActions tab_dep = null;
            private MyHashMap CT_VALUES = new MyHashMap();
            private MyHashMap CC_VALUES = new MyHashMap();
            private MyHashMap CR_VALUES = new MyHashMap();
            private MyHashMap CF_VALUES = new MyHashMap();

            @Override
            protected String doInBackground() {
                try {
                    // Setta le condizioni di where iniziali
                    setta_filtri(null);
                    // ----------------------------------------------------------------------------
                    // CREA I RECORDSETS NECESSARI PER LA STAMPA
                    // ----------------------------------------------------------------------------
                    ArrayList<String> fixcols = new ArrayList<String>();
                    fixcols.add("tesdoc_typesogg");
                    fixcols.add("tesdoc_cliforcode");
                    fixcols.add("tesdoc_clifordesc");
                    fixcols.add("tesdoc_codage");
                    fixcols.add("movmag_typesogg");
                    fixcols.add("movmag_cliforcode");
                    fixcols.add("movmag_codepro");
                    fixcols.add("movmag_vuoticode");
                    fixcols.add("movmag_vuoticons");
                    fixcols.add("movmag_vuotiresi");
                    fixcols.add("movmag_impvuoticons");
                    fixcols.add("movmag_impvuotiresi");
                    fixcols.add("movmag_descpro");
                    fixcols.add("movmag_codedep");
                    fixcols.add("movmag_quantita");
                    fixcols.add("movmag_imponettiva");
                    fixcols.add("movmag_codiva");
                    fixcols.add("movmag_numlotto");
                    fixcols.add("movmag_numpezzi");
                    fixcols.add("movmag_unitamis");
                    fixcols.add("movmag_ummagcod");
                    fixcols.add("movmag_ummagrpc");
                    fixcols.add("movmag_ummagqta");
                    fixcols.add("movmag_tabtaglia");
                    fixcols.add("movmag_tabcolore");
                    fixcols.add("tabdepos_descript");
                    fixcols.add("clifor_code");
                    fixcols.add("clifor_codetype");
                    fixcols.add("clifor_ragsoc");
                    fixcols.add("clifor_ragind");
                    fixcols.add("clifor_ragnum");
                    fixcols.add("clifor_ragcap");
                    fixcols.add("clifor_ragcom");
                    fixcols.add("catpro1.catprod_code");
                    fixcols.add("catpro2.catprod_code");
                    fixcols.add("catpro3.catprod_code");
                    fixcols.add("catpro1.catprod_descript");
                    fixcols.add("catpro2.catprod_descript");
                    fixcols.add("catpro3.catprod_descript");
                    fixcols.add("causmag_typemov");
                    fixcols.add("tabdoc_typedoc");
                    // The stock, cost and agent columns are added only when the configured join
                    // names that table. Later code checks the same text in the query before
                    // reading those columns.
                    if (export.coordi_gg.getString("coordi_tablejoin").contains("LEFT JOIN giacen")) {
                        fixcols.add("giacen_codepro");
                        fixcols.add("giacen_codedep");
                        fixcols.add("giacen_giacatt");
                        fixcols.add("giacen_costoiniz");
                        fixcols.add("giacen_valacq");
                        fixcols.add("giacen_qtaacq");
                    }
                    if (export.coordi_gg.getString("coordi_tablejoin").contains("LEFT JOIN prodcosti")) {
                        fixcols.add("prodcosti_descpript");
                        fixcols.add("prodcosti_costolavdir");
                        fixcols.add("prodcosti_costolavindir");
                        fixcols.add("prodcosti_costosaline");
                        fixcols.add("prodcosti_costoconfez");
                        fixcols.add("prodcosti_costorettif");
                        fixcols.add("prodcosti_costifissi");
                        fixcols.add("prodcosti_costicomm");
                        fixcols.add("prodcosti_costialtri");
                    }
                    if (export.coordi_gg.getString("coordi_tablejoin").contains("LEFT JOIN tabage")) {
                        fixcols.add("tabage_ragsoc");
                    }
                    // Grouping index 6 (VAT code) is the only one that needs tabiva. The join and
                    // its columns are added together so the column names resolve.
                    if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 6) {
                        fixcols.add("tabiva_code");
                        fixcols.add("tabiva_descript");
                        fixcols.add("tabiva_naturaiva");
                        fixcols.add("tabiva_percaliq");
                    }
                    String joinagg = Globs.DEF_STRING;
                    if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 6) {
                        joinagg = " LEFT JOIN tabiva ON tabiva_code = movmag_codiva";
                    }
                    // Ordinamento in base al raggruppamento scelto
                    String orderby = "";
                    // For each grouping, the first sort column found in getOrderByCol decides the
                    // order, and date and number break ties. If none matches, orderby stays as it
                    // was set before the checks.
                    if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 0) { // Articolo
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = PROVUO_COL + " ASC," + "clifor_code" + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = PROVUO_COL + " ASC," + "clifor_ragsoc" + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        }
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 1) { // Cliente/Fornitore
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "clifor_codetype ASC,clifor_code ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "clifor_codetype ASC,clifor_code ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "clifor_codetype ASC,clifor_code ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "clifor_codetype ASC,clifor_ragsoc ASC," + PROVUO_COL + " ASC," + "clifor_ragsoc" + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "clifor_codetype ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 2) { // Lotto
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "movmag_numlotto ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "movmag_numlotto ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "movmag_numlotto ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "movmag_numlotto ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "movmag_numlotto ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 3) { // Deposito
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "movmag_codedep ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "movmag_codedep ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "movmag_codedep ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "movmag_codedep ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "movmag_codedep ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 4) { // Categoria di Articolo
                        orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,";
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "anapro_categ_1 ASC,anapro_categ_2 ASC,anapro_categ_3 ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 5) { // Agenti
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "tesdoc_codage ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "tesdoc_codage ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "tesdoc_codage ASC,clifor_code ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "tesdoc_codage ASC,clifor_ragsoc ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "tesdoc_codage ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 6) { // Codice IVA
                        if (getOrderByCol().contains(PROVUO_COL)) {
                            orderby = "movmag_codiva ASC," + PROVUO_COL + " ASC," + "movmag_date" + " ASC," + "movmag_num" + " ASC";
                        } else if (getOrderByCol().contains("movmag_descpro")) {
                            orderby = "movmag_codiva ASC,movmag_descpro ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_code")) {
                            orderby = "movmag_codiva ASC,clifor_code ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("clifor_ragsoc")) {
                            orderby = "movmag_codiva ASC,clifor_ragsoc ASC,movmag_date ASC,movmag_num ASC";
                        } else if (getOrderByCol().contains("movmag_date")) {
                            orderby = "movmag_codiva ASC,movmag_date ASC,movmag_num ASC," + PROVUO_COL + " ASC";
                        }
                    }
                    // Raggruppamento della query
                    String groupby = null;
                    // In summary mode, rows are grouped by the grouping key plus the item code, so
                    // each printed line is one item within a group.
                    if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 1) { // SINTETICO
                        if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 0) { // Articolo
                            groupby = PROVUO_COL;
                        } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 1) { // Cliente/Fornitore
                            groupby = "movmag_typesogg,movmag_cliforcode," + PROVUO_COL;
                        } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 2) { // Lotto
                            groupby = "movmag_numlotto," + PROVUO_COL;
                        } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 3) { // Deposito
                            groupby = "movmag_codedep," + PROVUO_COL;
                        } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 4) { // Categoria di Articolo
                            groupby = "anapro_categ_1,anapro_categ_2,anapro_categ_3," + PROVUO_COL;
                        } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 5) { // Agenti
                            groupby = "tesdoc_codage," + PROVUO_COL;
                        } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 6) { // Codice IVA
                            groupby = "movmag_codiva," + PROVUO_COL;
                        }
                        if (((MyCheckBox) chk_vett.get("raggrtaglia")).isSelected()) { // Tiene separato taglia e colore
                            // With coordi_raggrart on, sizes are spread into per-size slots on the
                            // same line, so only colour splits the group. Otherwise both size and
                            // colour split it.
                            if (export.coordi_gg.getBoolean("coordi_raggrart")) {
                                groupby = groupby.concat(",movmag_tabcolore");
                            } else {
                                groupby = groupby.concat(",movmag_tabtaglia,movmag_tabcolore");
                            }
                        }
                    } else if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 0) { // ANALITICO
                        // In detail mode, rows of the same item within one document are merged by
                        // grouping on the full document key.
                        if (((MyCheckBox) chk_vett.get("raggprodocs")).isSelected()) { // Raggruppa stesso documento
                            groupby = PROVUO_COL + "," + "movmag_code" + "," + "movmag_date" + "," + "movmag_num" + "," + "movmag_group" + ","
                                      + "movmag_typesogg" + "," + "movmag_cliforcode";
                        }
                    }

                    query = Coordi.getQuery(
                            null,
                            coordi_code,
                            gl.applic,
                            export.coordi_gg.getString("coordi_tablegen"),
                            fixcols,
                            joinagg,
                            WHERE,
                            groupby,
                            orderby,
                            false);
                    System.out.println(query);
                    setMessage(1, "Esecuzione Query...");
                    conn_query = Globs.DB.connetti(Database.DBAZI, true);
                    if (conn_query == null) {
                        return Globs.RET_ERROR;
                    }
                    st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
                    // A fetch size of Integer.MIN_VALUE on a forward-only, read-only statement is
                    // the streaming hint: rows are read one at a time instead of being loaded all
                    // at once. While this result set is open its connection cannot run another
                    // query, which is why the per-row detail queries use the separate conn_sint.
                    st.setFetchSize(Integer.MIN_VALUE);
                    // Il pulsante di annullamento interrompe le query in corso
                    for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
                        baseform.progress.btn_annulla.removeActionListener(act);
                    }
                    baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (baseform.progress.isCancel()) {
                                return;
                            }
                            Object[] opt = {"    Si    ", "    No    "};
                            int retmsg = Globs.optbox(context, "Attenzione",
                                    "Confermi l'annullamento dell'operazione?",
                                    2,
                                    0,
                                    null, opt, opt[1]);
                            if (retmsg != 0) {
                                return;
                            }
                            // The listener removes itself once the user confirms, so a second
                            // press neither asks again nor cancels twice. The isCancel check above
                            // covers presses that arrive after the flag is set.
                            baseform.progress.btn_annulla.removeActionListener(this);
                            baseform.progress.setCancel(true);
                            try {
                                if (st != null) {
                                    st.cancel();
                                }
                                if (st_sint != null) {
                                    st_sint.cancel();
                                }
                                // ret becomes RET_CANCEL even if doInBackground later reaches its
                                // normal end. The value returned to done() is then a cancellation.
                                ret = Globs.RET_CANCEL;
                            } catch (SQLException ex) {
                                Globs.gest_errore(null, e, true, false);
                            }
                        }
                    });
                    // Esegue la query con un task separato
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                export.rs_dati = st.executeQuery(query);
                            } catch (SQLException ex) {
                                Globs.gest_errore(context, ex, true, true);
                            }
                        }
                    });
                    t.start();
                    // The query runs on its own thread and this worker waits for it with join.
                    // This keeps the worker blocked in one place while the cancel button, on the
                    // event thread, can call st.cancel(). When that happens executeQuery fails,
                    // rs_dati stays null, and the thread ends.
                    t.join();
                    // The cancel flag is checked before the null check. A query stopped by the
                    // cancel button leaves rs_dati null, and without this order it would be
                    // reported as "no data" instead of a cancellation.
                    if (baseform.progress.isCancel()) {
                        return Globs.RET_CANCEL;
                    }
                    if (export.rs_dati == null) {
                        return Globs.RET_NODATA;
                    }
                    // This positions the cursor on the first row. The loop below tests isAfterLast
                    // and advances only at its end, so every path that skips a row must call
                    // next() before continue, or the same row is processed forever.
                    if (!export.rs_dati.next()) {
                        return Globs.RET_NODATA;
                    }
                    // Recupera le coordinate delle sezioni di stampa
                    ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
                    ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
                    ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
                    ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
                    // ----------------------------------------------------------------------------
                    // SCRIVE LA TESTATA FISSA
                    // ----------------------------------------------------------------------------
                    ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
                    setta_dati(coordi_ff);
                    export.scrivi_fissi();
                    // -------------------------------------------------------------------------------
                    // STAMPA I RECORDS DALLA TABELLA
                    // -------------------------------------------------------------------------------
                    export.tot_row = 0;
                    // Setta il peso del progress bar
                    baseform.progress.init(0,
                            export.tot_row,
                            0,
                            true);
                    ResultSetMetaData rsmd = export.rs_dati.getMetaData();
                    boolean print_ctcr = true;
                    // In summary mode grouped by item, each row is already one item. No group
                    // header or group totals are printed; only body lines and the footer.
                    if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 1
                        && ((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 0) {
                        print_ctcr = false;
                    }
                    // This is a second connection because the main result set is streamed on
                    // conn_query. The detail queries in calcolaTotaliPerProdotto run on it while
                    // rs_dati is still open.
                    conn_sint = Globs.DB.connetti(Database.DBAZI, true);
                    String save_change = "";
                    while (!export.rs_dati.isAfterLast()) {
                        // Cancellation is checked once per row, so a long report stops between
                        // rows.
                        if (baseform.progress.isCancel()) {
                            return Globs.RET_CANCEL;
                        }
                        export.cur_row++;
                        setMessage(2, "Record " + export.cur_row + "...");
                        setMessage(1, "Elaborazione Articolo " + export.rs_dati.getString(PROVUO_COL) + " - " + export.rs_dati.getString("movmag_descpro"));
                        // In detail mode with typemov index 5, rows with a null movement type are
                        // dropped unless they come from an inventory document (typedoc 9). The
                        // same filter is repeated inside the summary detail loop.
                        if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 0
                            && ((MyComboBox) cmb_vett.get("typemov")).getSelectedIndex() == 5
                            && export.rs_dati.getInt("causmag_typemov") == 0
                            && export.rs_dati.getInt("tabdoc_typedoc") != 9) {
                            export.rs_dati.next();
                            continue;
                        }
                        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
                            // exp Text file CSV
                            if (export.cur_row == 1 && export.expcolcsv) { //Mette la prima riga con gli header
                                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                    if (rsmd.getColumnName(x) != null) {
                                        export.linetext.write(rsmd.getColumnName(x));
                                    }
                                    if (x != (rsmd.getColumnCount() - 1)) {
                                        export.linetext.write(export.sepcarcsv);
                                    }
                                }
                                export.linetext.newLine();
                                export.linetext.flush();
                            }
                            // Valori
                            for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                if (export.rs_dati.getString(x) != null) {
                                    export.linetext.write(export.rs_dati.getString(x));
                                }
                                if (x != (rsmd.getColumnCount() - 1)) {
                                    export.linetext.write(export.sepcarcsv);
                                }
                            }
                            export.linetext.newLine();
                            export.linetext.flush();
                        } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
                            // exp Text html
                            if (export.cur_row == 1) { //Mette la prima riga con gli header
                                export.linehtml.append("<tr>" + "\n");
                                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                    if (rsmd.getColumnName(x) != null) {
                                        export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>" + "\n");
                                    } else {
                                        export.linehtml.append("<td></td>" + "\n");
                                    }
                                }
                                export.linehtml.append("</tr>" + "\n");
                                export.linehtml.flush();
                            }
                            // Valori
                            export.linehtml.append("<tr>" + "\n");
                            for (int x = 1; x < rsmd.getColumnCount(); x++) {
                                if (export.rs_dati.getString(x) != null) {
                                    export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>" + "\n");
                                } else {
                                    export.linehtml.append("<td></td>" + "\n");
                                }
                            }
                            export.linehtml.append("</tr>" + "\n");
                            export.linehtml.flush();
                        } else {
                            // Prepara la testata
                            boolean change = false;
                            // The header and body maps are rebuilt for every row. The CR and CF
                            // totals carry over between rows.
                            CT_VALUES.clear();
                            // Setta i valori per il corpo del doc
                            CC_VALUES.clear();
                            CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("movmag_num"),
                                    export.rs_dati.getString("movmag_group"),
                                    export.rs_dati.getInt("movmag_cliforcode")));
                            CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(export.rs_dati.getString("movmag_code"),
                                    export.rs_dati.getString("movmag_date"),
                                    export.rs_dati.getInt("movmag_num"),
                                    export.rs_dati.getString("movmag_group"),
                                    export.rs_dati.getInt("movmag_cliforcode")));
                            CC_VALUES.put("CC_DESCRIGA", export.rs_dati.getString(PROVUO_COL) + " - " + export.rs_dati.getString("movmag_descpro"));
                            CC_VALUES.put("CC_TABTAGLIA", Globs.DEF_STRING);
                            CC_VALUES.put("CC_TABCOLORE", Globs.DEF_STRING);
                            // Size and colour are printed only in summary mode with size and
                            // colour kept separate.
                            if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 1) {
                                if (((MyCheckBox) chk_vett.get("raggrtaglia")).isSelected()) { // Tiene separato taglia e colore
                                    CC_VALUES.put("CC_TABTAGLIA", export.rs_dati.getString("movmag_tabtaglia"));
                                    CC_VALUES.put("CC_TABCOLORE", export.rs_dati.getString("movmag_tabcolore"));
                                }
                            }
                            // Stampa il cambio di riga in base al parametro di stampa
                            if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 0) { // Articolo
                                if (export.rs_dati.getString("clifor_ragsoc") != null) {
                                    CC_VALUES.put("CC_DESCRIGA", export.rs_dati.getString("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc"));
                                } else {
                                    CC_VALUES.put("CC_DESCRIGA", Globs.DEF_STRING);
                                }
                                // The item key is never empty in practice, so comparing with the
                                // previous code is enough here. The first row matches because
                                // save_change starts empty.
                                if (save_change.isEmpty() || !save_change.equals(export.rs_dati.getString(PROVUO_COL))) {
                                    save_change = export.rs_dati.getString(PROVUO_COL);
                                    change = true;
                                    CT_VALUES.put("CT_VAR_1", export.rs_dati.getString(PROVUO_COL) + " - " + export.rs_dati.getString("movmag_descpro"));
                                }
                            } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 1) { // Cliente/Fornitore
                                String cursogg = "";
                                if (export.rs_dati.getString("clifor_code") != null) {
                                    cursogg = export.rs_dati.getString("clifor_codetype") + export.rs_dati.getString("clifor_code");
                                }
                                // && binds tighter than ||. The first condition opens a group on
                                // the very first row even when the key is empty, for example a row
                                // with no subject, where cursogg is "" and would otherwise equal
                                // the initial save_change.
                                if (export.cur_row == 1 && save_change.isEmpty()
                                    || !save_change.equals(cursogg)) {
                                    save_change = cursogg;
                                    change = true;
                                    CT_VALUES.put("CT_VAR_1", "Soggetto non specificato");
                                    if (export.rs_dati.getString("clifor_code") != null) {
                                        CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("clifor_code") + " - " + export.rs_dati.getString("clifor_ragsoc"));
                                        CT_VALUES.put("CT_VAR_2", export.rs_dati.getString("clifor_ragind") + "   " + export.rs_dati.getString("clifor_ragnum"));
                                        CT_VALUES.put("CT_VAR_3", export.rs_dati.getString("clifor_ragcap") + " - " + export.rs_dati.getString("clifor_ragcom"));
                                    }
                                }
                            } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 2) { // Lotto
                                if (export.cur_row == 1 && save_change.isEmpty()
                                    || !save_change.equalsIgnoreCase(export.rs_dati.getString("movmag_numlotto"))) {
                                    save_change = export.rs_dati.getString("movmag_numlotto");
                                    change = true;
                                    // An empty lot number gets its own "not specified" header. The
                                    // loop assumes the column is never null.
                                    if (export.rs_dati.getString("movmag_numlotto").isEmpty()) {
                                        CT_VALUES.put("CT_VAR_1", "Lotto non specificato");
                                    } else {
                                        CT_VALUES.put("CT_VAR_1", "Lotto numero: " + export.rs_dati.getString("movmag_numlotto"));
                                    }
                                }
                            } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 3) { // Deposito
                                if (export.cur_row == 1 && save_change.isEmpty()
                                    || !save_change.equalsIgnoreCase(export.rs_dati.getString("movmag_codedep"))) {
                                    save_change = export.rs_dati.getString("movmag_codedep");
                                    change = true;
                                    if (export.rs_dati.getString("movmag_codedep").isEmpty()) {
                                        CT_VALUES.put("CT_VAR_1", "Deposito non specificato");
                                    } else {
                                        CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("movmag_codedep") + " - " + export.rs_dati.getString("tabdepos_descript"));
                                    }
                                }
                            } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 4) { // Categoria di Articolo
                                String curcat = "";
                                if (export.rs_dati.getString("catpro1.catprod_code") != null) {
                                    curcat = export.rs_dati.getString("catpro1.catprod_code") + export.rs_dati.getString("catpro2.catprod_code") + export.rs_dati.getString("catpro3.catprod_code");
                                }
                                if (export.cur_row == 1 && save_change.isEmpty()
                                    || !save_change.equalsIgnoreCase(curcat)) {
                                    save_change = curcat;
                                    change = true;
                                    CT_VALUES.put("CT_VAR_1", "Categoria non specificata");
                                    if (export.rs_dati.getString("catpro1.catprod_code") != null) {
                                        CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("catpro1.catprod_code") + " - " + export.rs_dati.getString("catpro1.catprod_descript"));
                                    }
                                    if (export.rs_dati.getString("catpro2.catprod_code") != null) {
                                        CT_VALUES.put("CT_VAR_2", export.rs_dati.getString("catpro2.catprod_code") + " - " + export.rs_dati.getString("catpro2.catprod_descript"));
                                    }
                                    if (export.rs_dati.getString("catpro3.catprod_code") != null) {
                                        CT_VALUES.put("CT_VAR_3", export.rs_dati.getString("catpro3.catprod_code") + " - " + export.rs_dati.getString("catpro3.catprod_descript"));
                                    }
                                }
                            } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 5) { // Agenti
                                // Stampa per agente
                                if (!((MyCheckBox) chk_vett.get("clifortot")).isSelected()) {
                                    String curage = "";
                                    if (export.rs_dati.getString("tesdoc_codage") != null) {
                                        curage = export.rs_dati.getString("tesdoc_codage");
                                    }
                                    if (export.cur_row == 1 && save_change.isEmpty()
                                        || !save_change.equalsIgnoreCase(curage)) {
                                        save_change = curage;
                                        change = true;
                                        if (Globs.checkNullEmpty(curage)) {
                                            CT_VALUES.put("CT_VAR_1", "Agente non specificato");
                                        } else {
                                            CT_VALUES.put("CT_VAR_1", "Agente " + export.rs_dati.getString("tesdoc_codage") + " - " + export.rs_dati.getString("tabage_ragsoc"));
                                        }
                                    }
                                } else {
                                    // Stampa per agente e cliente/fornitore
                                    String curage = export.rs_dati.getString("tesdoc_codage") + "-" + export.rs_dati.getInt("tesdoc_typesogg") + "-" + export.rs_dati.getInt("tesdoc_cliforcode");
                                    if (export.cur_row == 1 && save_change.isEmpty()
                                        || !save_change.equalsIgnoreCase(curage)) {
                                        save_change = curage;
                                        change = true;
                                        if (Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_codage"))) {
                                            CT_VALUES.put("CT_VAR_1", "Agente non specificato");
                                            if (Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_clifordesc"))) {
                                                CT_VALUES.put("CT_VAR_2", "Soggetto: Nessuno");
                                            } else {
                                                CT_VALUES.put("CT_VAR_2", "Soggetto: " + export.rs_dati.getString("tesdoc_clifordesc"));
                                            }
                                        } else {
                                            CT_VALUES.put("CT_VAR_1", "Agente " + export.rs_dati.getString("tesdoc_codage") + " - " + export.rs_dati.getString("tabage_ragsoc"));
                                            if (Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_clifordesc"))) {
                                                CT_VALUES.put("CT_VAR_2", "Soggetto: Nessuno");
                                            } else {
                                                CT_VALUES.put("CT_VAR_2", "Soggetto: " + export.rs_dati.getString("tesdoc_clifordesc"));
                                            }
                                        }
                                    }
                                }
                            } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 6) { // Codice IVA
                                if (export.cur_row == 1 && save_change.isEmpty()
                                    || !save_change.equalsIgnoreCase(export.rs_dati.getString("movmag_codiva"))) {
                                    save_change = export.rs_dati.getString("movmag_codiva");
                                    change = true;
                                    // An empty VAT code, a code with no tabiva match, and a valid
                                    // code are each labelled differently. The nature is added only
                                    // when it is present.
                                    if (export.rs_dati.getString("movmag_codiva").isEmpty()) {
                                        CT_VALUES.put("CT_VAR_1", "Codice IVA non specificato");
                                    } else if (export.rs_dati.getString("tabiva_code") != null) {
                                        if (!export.rs_dati.getString("tabiva_naturaiva").isEmpty()) {
                                            CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("movmag_codiva") + " - " + export.rs_dati.getString("tabiva_descript")
                                                                      + " (Natura " + export.rs_dati.getString("tabiva_naturaiva") + ")");
                                        } else {
                                            CT_VALUES.put("CT_VAR_1", export.rs_dati.getString("movmag_codiva") + " - " + export.rs_dati.getString("tabiva_descript"));
                                        }
                                    } else {
                                        CT_VALUES.put("CT_VAR_1", "Codice IVA inesistente");
                                    }
                                }

                            }
                            // Al cambio di gruppo stampa i totali del gruppo precedente
                            if (coordi_cr != null && print_ctcr) {
                                // The totals of the previous group are printed when a new group
                                // starts, but not on the first row, since there is no previous
                                // group yet. CR_VALUES is cleared right after printing so the next
                                // group starts from zero.
                                if (change && export.cur_row > 1) {
                                    setta_dati(coordi_cr);
                                    export.scrivi_ciclici(coordi_cr);
                                    CR_VALUES.clear();
                                    boolean IncrementaGlobal = true;
                                    if (((MyCheckBox) chk_vett.get("saltopagina")).isSelected()) {
                                        export.add_page(IncrementaGlobal);
                                    }
                                }
                            }
                            // Stampa la testata
                            if (coordi_ct != null && print_ctcr) {
                                // The header comes after the previous group's totals, so on the
                                // page the totals close the old group before the new group's
                                // title.
                                if (change) { //  stampare il cambio riga
                                    setta_dati(coordi_ct);
                                    export.scrivi_ciclici(coordi_ct);
                                }
                            }
                            // Calcola i totali per prodotto
                            calcolaTotaliPerProdotto();
                            // Summary rows with no quantity in any movement type, overall or in
                            // size slot 1, are skipped without printing a body line.
                            if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 1
                                && CC_VALUES.getDouble("CC_QTAENT").equals(Globs.DEF_DOUBLE)
                                && CC_VALUES.getDouble("CC_QTAUSC").equals(Globs.DEF_DOUBLE)
                                && CC_VALUES.getDouble("CC_QTANUL").equals(Globs.DEF_DOUBLE)
                                && CC_VALUES.getDouble("CC_QTAENT_TAG_1").equals(Globs.DEF_DOUBLE)
                                && CC_VALUES.getDouble("CC_QTAUSC_TAG_1").equals(Globs.DEF_DOUBLE)
                                && CC_VALUES.getDouble("CC_QTANUL_TAG_1").equals(Globs.DEF_DOUBLE)) {
                                export.rs_dati.next();
                                continue;
                            }
                            // Stampa il corpo del doc
                            if (coordi_cc != null) {
                                setta_dati(coordi_cc);
                                export.scrivi_ciclici(coordi_cc);
                            }
                        }
                        // Va avanti
                        export.rs_dati.next();
                    }
                    // Totali dell'ultimo gruppo
                    if (coordi_cr != null && print_ctcr) {
                        // The totals of the last group are printed after the loop, because no
                        // later row triggers them.
                        setta_dati(coordi_cr);
                        export.scrivi_ciclici(coordi_cr);
                    }
                    // Totali sintetici
                    if (coordi_cr != null && !print_ctcr && gl.applic.equalsIgnoreCase("mag2380")) {
                        setta_dati(coordi_cr);
                        export.scrivi_ciclici(coordi_cr);
                    }
                    if (coordi_cf != null) {
                        setta_dati(coordi_cf);
                        export.scrivi_ciclici(coordi_cf);
                    }
                    // -------------------------------------------------------------------------------
                    // STAMPA LA TESTATA FISSA
                    // -------------------------------------------------------------------------------
                    export.lastpage = true;
                    // The fixed sections are written a second time, with lastpage set, after all
                    // cyclic sections.
                    export.scrivi_fissi();
                } catch (SQLException e) {
                    Globs.gest_errore(context, e, true, true);
                    return Globs.RET_ERROR;
                } catch (IOException e) {
                    Globs.gest_errore(context, e, true, true);
                    return Globs.RET_ERROR;
                } catch (InterruptedException e) {
                    Globs.gest_errore(context, e, true, false);
                    return Globs.RET_CANCEL;
                }
                return ret;
            }

            @Override
            protected void done() {
                baseform.progress.finish();
                try {
                    if (export.rs_dati != null) {
                        // Resources are released before get(). An exception thrown by the task
                        // still reaches end_doc through the catch blocks.
                        export.rs_dati.close();
                    }
                    if (st != null) {
                        st.close();
                    }
                    if (tab_dep != null) {
                        tab_dep.close();
                    }
                    Globs.DB.disconnetti(conn_sint, false);
                    Globs.DB.disconnetti(conn_query, false);
                    // get() returns the status string from doInBackground, which may be RET_CANCEL
                    // set by the cancel listener.
                    String ret = (String) get();
                    export.end_doc(ret);
                } catch (ExecutionException ex) {
                    export.end_doc(Globs.RET_ERROR);
                    Globs.gest_errore(context, ex, true, false);
                } catch (CancellationException ex) {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, ex, true, false);
                } catch (InterruptedException ex) {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, ex, true, false);
                } catch (SQLException ex) {
                    export.end_doc(Globs.RET_CANCEL);
                    Globs.gest_errore(context, ex, true, false);
                }
            }

            /**
             * In detail mode, without document grouping, the totals come from the current row.
             * Otherwise they are rebuilt by summing the detail rows behind the grouped row.
             */
            public void calcolaTotaliPerProdotto() throws SQLException, InterruptedException {
                if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() != 1
                    && !((MyCheckBox) chk_vett.get("raggprodocs")).isSelected()) {
                    Double movmag_qtamag = export.rs_dati.getDouble("movmag_quantita");
                    CC_VALUES.put("CC_UMMAGCOD", export.rs_dati.getString("movmag_unitamis"));
                    // A warehouse unit is used only when its code is set and its conversion value
                    // is non-zero. The quantity then comes from movmag_ummagqta, otherwise from
                    // the plain quantity.
                    if (!export.rs_dati.getString("movmag_ummagcod").isEmpty()
                        && export.rs_dati.getDouble("movmag_ummagrpc") != Globs.DEF_DOUBLE) {
                        movmag_qtamag = export.rs_dati.getDouble("movmag_ummagqta");
                        CC_VALUES.put("CC_UMMAGCOD", export.rs_dati.getString("movmag_ummagcod"));
                    }
                    CC_VALUES.put("CC_QTATOT", export.rs_dati.getDouble("movmag_quantita"));
                    CC_VALUES.put("CC_QTATOT_MAG", movmag_qtamag);
                    CC_VALUES.put("CC_PEZTOT", export.rs_dati.getDouble("movmag_numpezzi"));
                    CC_VALUES.put("CC_VALTOT", export.rs_dati.getDouble("movmag_imponettiva"));
                    calcola_giacen();
                    // Imballo
                    CC_VALUES.put("CC_VUOTICONS", export.rs_dati.getDouble("movmag_vuoticons"));
                    CC_VALUES.put("CC_VUOTIRESI", export.rs_dati.getDouble("movmag_vuotiresi"));
                    // Packaging amounts are units × unit amount: 3 units at 1.5 give 4.5.
                    CC_VALUES.put("CC_IMPVUOTICONS", CC_VALUES.getDouble("CC_VUOTICONS") * export.rs_dati.getDouble("movmag_impvuoticons"));
                    CC_VALUES.put("CC_IMPVUOTIRESI", CC_VALUES.getDouble("CC_VUOTIRESI") * export.rs_dati.getDouble("movmag_impvuotiresi"));
                    if (export.rs_dati.getInt("causmag_typemov") == 1) { // Entrata
                        CC_VALUES.put("CC_QTAENT", export.rs_dati.getDouble("movmag_quantita"));
                        CC_VALUES.put("CC_QTAENT_MAG", movmag_qtamag);
                        CC_VALUES.put("CC_PEZENT", export.rs_dati.getDouble("movmag_numpezzi"));
                        CC_VALUES.put("CC_VALENT", export.rs_dati.getDouble("movmag_imponettiva"));
                        if (!CC_VALUES.getDouble("CC_VALENT").equals(Globs.DEF_DOUBLE)
                            && !CC_VALUES.getDouble("CC_QTAENT").equals(Globs.DEF_DOUBLE)) {
                            // Unit price is value over quantity, computed only when both are
                            // non-zero: 100 over 40 gives 2.5.
                            CC_VALUES.put("CC_PREZENT", CC_VALUES.getDouble("CC_VALENT") / CC_VALUES.getDouble("CC_QTAENT"));
                            CC_VALUES.put("CC_PREMEDENT", CC_VALUES.getDouble("CC_VALENT") / CC_VALUES.getDouble("CC_QTAENT"));
                        }
                    } else if (export.rs_dati.getInt("causmag_typemov") == 2) { // Uscita
                        CC_VALUES.put("CC_QTAUSC", export.rs_dati.getDouble("movmag_quantita"));
                        CC_VALUES.put("CC_QTAUSC_MAG", movmag_qtamag);
                        CC_VALUES.put("CC_PEZUSC", export.rs_dati.getDouble("movmag_numpezzi"));
                        CC_VALUES.put("CC_VALUSC", export.rs_dati.getDouble("movmag_imponettiva"));
                        if (!CC_VALUES.getDouble("CC_VALUSC").equals(Globs.DEF_DOUBLE)
                            && !CC_VALUES.getDouble("CC_QTAUSC").equals(Globs.DEF_DOUBLE)) {
                            CC_VALUES.put("CC_PREZUSC", CC_VALUES.getDouble("CC_VALUSC") / CC_VALUES.getDouble("CC_QTAUSC"));
                            CC_VALUES.put("CC_PREMEDUSC", CC_VALUES.getDouble("CC_VALUSC") / CC_VALUES.getDouble("CC_QTAUSC"));
                        }
                    } else if (export.rs_dati.getInt("causmag_typemov") == 0) { // Nullo
                        CC_VALUES.put("CC_QTANUL", export.rs_dati.getDouble("movmag_quantita"));
                        CC_VALUES.put("CC_QTANUL_MAG", movmag_qtamag);
                        CC_VALUES.put("CC_PEZNUL", export.rs_dati.getDouble("movmag_numpezzi"));
                        CC_VALUES.put("CC_VALNUL", export.rs_dati.getDouble("movmag_imponettiva"));
                        if (!CC_VALUES.getDouble("CC_VALNUL").equals(Globs.DEF_DOUBLE)
                            && !CC_VALUES.getDouble("CC_QTANUL").equals(Globs.DEF_DOUBLE)) {
                            CC_VALUES.put("CC_PREZNUL", CC_VALUES.getDouble("CC_VALNUL") / CC_VALUES.getDouble("CC_QTANUL"));
                            CC_VALUES.put("CC_PREMEDNUL", CC_VALUES.getDouble("CC_VALNUL") / CC_VALUES.getDouble("CC_QTANUL"));
                        }
                        if (export.rs_dati.getInt("tabdoc_typedoc") == 9) {
                            CC_VALUES.put("CC_QTAINV", export.rs_dati.getDouble("movmag_quantita"));
                            CC_VALUES.put("CC_QTAINV_MAG", movmag_qtamag);
                            CC_VALUES.put("CC_PEZINV", export.rs_dati.getDouble("movmag_numpezzi"));
                            CC_VALUES.put("CC_VALINV", export.rs_dati.getDouble("movmag_imponettiva"));
                            if (!CC_VALUES.getDouble("CC_VALINV").equals(Globs.DEF_DOUBLE)
                                && !CC_VALUES.getDouble("CC_QTAINV").equals(Globs.DEF_DOUBLE)) {
                                CC_VALUES.put("CC_PREZINV", CC_VALUES.getDouble("CC_VALINV") / CC_VALUES.getDouble("CC_QTAINV"));
                                CC_VALUES.put("CC_PREMEDINV", CC_VALUES.getDouble("CC_VALINV") / CC_VALUES.getDouble("CC_QTAINV"));
                            }
                        }
                    }
                } else {
                    // Crea la query di dettaglio senza il raggruppamento
                    query_sint = query;
                    // The detail query reuses the main query without its grouping. Everything from
                    // " GROUP BY " up to " ORDER BY " is cut out, so "... WHERE c GROUP BY a ORDER
                    // BY b" becomes "... WHERE c ORDER BY b". If either keyword is missing, the
                    // query is used unchanged.
                    if (query.indexOf(" GROUP BY ") != -1
                        && query.indexOf(" ORDER BY ") != -1) {
                        query_sint = query.substring(0, query.indexOf(" GROUP BY "));
                        query_sint = query_sint.concat(query.substring(query.indexOf(" ORDER BY ")));
                    }
                    // Filtro per documento analitico
                    String raggrdocs = Globs.DEF_STRING;
                    if (((MyCheckBox) chk_vett.get("raggprodocs")).isSelected()) {
                        // In the per-document mode, the detail rows are limited to the same
                        // document key used in the GROUP BY: code, date, number, group, subject
                        // type and subject code. Text values pass through quota() and numbers are
                        // inlined.
                        raggrdocs = " AND " + "movmag_code" + " = '" + quota(export.rs_dati.getString("movmag_code")) + "'" + " AND " + "movmag_date" + " = '" + quota(export.rs_dati.getString("movmag_date")) + "'" + " AND " + "movmag_num" + " = " + export.rs_dati.getInt("movmag_num") + " AND "
                                    + "movmag_group" + " = '" + quota(export.rs_dati.getString("movmag_group")) + "'" + " AND " + "movmag_typesogg" + " = " + export.rs_dati.getInt("movmag_typesogg") + " AND " + "movmag_cliforcode" + " = " + export.rs_dati.getInt("movmag_cliforcode");
                    }
                    // Filtro per taglia e colore
                    String raggrtagcol = Globs.DEF_STRING;
                    if (((MyCheckBox) chk_vett.get("raggrtaglia")).isSelected()) { // Tiene separato taglia e colore
                        if (!export.coordi_gg.getBoolean("coordi_raggrart")) {
                            raggrtagcol = " AND " + "movmag_tabtaglia" + " = '" + quota(export.rs_dati.getString("movmag_tabtaglia")) + "'" + " AND " + "movmag_tabcolore" + " = '" + quota(export.rs_dati.getString("movmag_tabcolore")) + "'";
                        } else {
                            raggrtagcol = " AND " + "movmag_tabcolore" + " = '" + quota(export.rs_dati.getString("movmag_tabcolore")) + "'";
                        }
                    }
                    // Costruisce il where in base al parametro di stampa
                    if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 0) { // Articolo
                        // replace() rewrites every " WHERE " in the query. It puts the current
                        // row's key conditions first and keeps the original conditions after the
                        // trailing " AND ". If the query has no " WHERE ", nothing is added and
                        // the detail query is not narrowed to this row.
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + raggrtagcol
                                                        + " AND ");
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 1) { // Cliente/Fornitore
                        if (raggrdocs.isEmpty()) {
                            query_sint = query_sint.replace(" WHERE ",
                                                            " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                            + " AND " + "movmag_typesogg" + " = " + export.rs_dati.getInt("movmag_typesogg")
                                                            + " AND " + "movmag_cliforcode" + " = " + export.rs_dati.getInt("movmag_cliforcode")
                                                            + raggrtagcol
                                                            + " AND ");
                        } else {
                            query_sint = query_sint.replace(" WHERE ",
                                                            " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                            + raggrdocs
                                                            + raggrtagcol
                                                            + " AND ");
                        }
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 2) { // Lotto Num
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + raggrtagcol
                                                        + " AND " + "movmag_numlotto" + " = '" + quota(export.rs_dati.getString("movmag_numlotto")) + "'"
                                                        + " AND ");
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 3) { // Deposito
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + " AND " + "movmag_codedep" + " = '" + quota(export.rs_dati.getString("movmag_codedep")) + "'"
                                                        + raggrtagcol
                                                        + " AND ");
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 4) { // Categoria di Articolo
                        String cat1 = Globs.DEF_STRING;
                        String cat2 = Globs.DEF_STRING;
                        String cat3 = Globs.DEF_STRING;
                        if (export.rs_dati.getString("catpro1.catprod_code") != null) {
                            cat1 = export.rs_dati.getString("catpro1.catprod_code");
                        }
                        if (export.rs_dati.getString("catpro2.catprod_code") != null) {
                            cat2 = export.rs_dati.getString("catpro2.catprod_code");
                        }
                        if (export.rs_dati.getString("catpro3.catprod_code") != null) {
                            cat3 = export.rs_dati.getString("catpro3.catprod_code");
                        }
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + raggrtagcol
                                                        + " AND " + "anapro_categ_1" + " = '" + quota(cat1) + "'"
                                                        + " AND " + "anapro_categ_2" + " = '" + quota(cat2) + "'"
                                                        + " AND " + "anapro_categ_3" + " = '" + quota(cat3) + "'"
                                                        + " AND ");
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 5) { // Agenti
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + raggrtagcol
                                                        + " AND " + "tesdoc_codage" + " = '" + quota(export.rs_dati.getString("tesdoc_codage")) + "'"
                                                        + " AND ");
                    } else if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 6) { // Cod IVA
                        query_sint = query_sint.replace(" WHERE ",
                                                        " WHERE " + PROVUO_COL + " = '" + quota(export.rs_dati.getString(PROVUO_COL)) + "'"
                                                        + raggrdocs
                                                        + " AND " + "movmag_codiva" + " = '" + quota(export.rs_dati.getString("movmag_codiva")) + "'"
                                                        + raggrtagcol
                                                        + " AND ");
                    }
                    // Esegue la query sintetica
                    st_sint = conn_sint.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
                    st_sint.setFetchSize(Integer.MIN_VALUE);
                    // rs_sint is reset so that a failed query leaves it null, and the summing
                    // below is then skipped.
                    rs_sint = null;
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                rs_sint = st_sint.executeQuery(query_sint);
                            } catch (SQLException ex) {
                                Globs.gest_errore(context, ex, true, true);
                            }
                        }
                    });
                    t.start();
                    t.join();
                    // Somma i totali dei movimenti trovati
                    if (rs_sint != null) {
                        int idxtag = 0;
                        while (rs_sint.next()) {
                            if (((MyComboBox) cmb_vett.get("typemov")).getSelectedIndex() == 5
                                && rs_sint.getInt("causmag_typemov") == 0
                                && rs_sint.getInt("tabdoc_typedoc") != 9) {
                                continue;
                            }
                            Double movmag_qtamag = rs_sint.getDouble("movmag_quantita");
                            if (!rs_sint.getString("movmag_ummagcod").isEmpty()
                                && rs_sint.getDouble("movmag_ummagrpc") != Globs.DEF_DOUBLE) {
                                movmag_qtamag = rs_sint.getDouble("movmag_ummagqta");
                            }
                            String codtag = Globs.DEF_STRING;
                            if (export.coordi_gg.getBoolean("coordi_raggrart")) {
                                if (!rs_sint.getString("movmag_tabtaglia").isEmpty()) {
                                    boolean trovato = false;
                                    // Each distinct size gets a slot n, stored as CC_CODTAG_n. Its
                                    // totals use the suffix "_TAG_n", which comes from the key by
                                    // replacing "CC_COD" with "_": "CC_CODTAG_2" gives "_TAG_2".
                                    // The size is compared ignoring case, so sizes differing only
                                    // in case share a slot.
                                    for (Map.Entry entry : CC_VALUES.entrySet()) {
                                        if (((String) entry.getKey()).startsWith("CC_CODTAG_")) {
                                            if (((String) entry.getValue()).equalsIgnoreCase(rs_sint.getString("movmag_tabtaglia"))) {
                                                codtag = ((String) entry.getKey()).replace("CC_COD", "_");
                                                trovato = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!trovato) {
                                        idxtag++;
                                        codtag = "_TAG_" + idxtag;
                                        CC_VALUES.put("CC_CODTAG_" + idxtag, rs_sint.getString("movmag_tabtaglia"));
                                    }
                                } else {
                                    // A row with no size always goes to slot 1, labelled with
                                    // STR_NOTAGLIA, and the counter is set back to 1. The next new
                                    // size then takes slot 2.
                                    idxtag = 1;
                                    codtag = "_TAG_" + idxtag;
                                    CC_VALUES.put("CC_CODTAG_" + idxtag, mag2300.STR_NOTAGLIA);
                                }
                            }
                            // Pass 1 adds the row to the per-size keys and pass 2 to the general
                            // keys with no suffix. When there is no size suffix, the loop stops
                            // after pass 1, so the general totals are not counted twice.
                            for (int giro = 1; giro <= 2; giro++) {
                                // Giro 1 per taglia (se presente)
                                // Giro 2 Generale
                                if (giro == 2) {
                                    if (codtag.isEmpty()) {
                                        break;
                                    }
                                    codtag = Globs.DEF_STRING;
                                }
                                CC_VALUES.put("CC_QTATOT" + codtag, CC_VALUES.getDouble("CC_QTATOT" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                CC_VALUES.put("CC_QTATOT_MAG" + codtag, CC_VALUES.getDouble("CC_QTATOT_MAG" + codtag) + movmag_qtamag);
                                CC_VALUES.put("CC_PEZTOT" + codtag, CC_VALUES.getDouble("CC_PEZTOT" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                CC_VALUES.put("CC_VALTOT" + codtag, CC_VALUES.getDouble("CC_VALTOT" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                CC_VALUES.put("CC_VUOTICONS", CC_VALUES.getDouble("CC_VUOTICONS") + rs_sint.getDouble("movmag_vuoticons"));
                                CC_VALUES.put("CC_VUOTIRESI", CC_VALUES.getDouble("CC_VUOTIRESI") + rs_sint.getDouble("movmag_vuotiresi"));
                                CC_VALUES.put("CC_IMPVUOTICONS", CC_VALUES.getDouble("CC_IMPVUOTICONS") + rs_sint.getDouble("movmag_impvuoticons"));
                                CC_VALUES.put("CC_IMPVUOTIRESI", CC_VALUES.getDouble("CC_IMPVUOTIRESI") + rs_sint.getDouble("movmag_impvuotiresi"));
                                if (rs_sint.getInt("causmag_typemov") == 1) { // Entrata
                                    CC_VALUES.put("CC_QTAENT" + codtag, CC_VALUES.getDouble("CC_QTAENT" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                    CC_VALUES.put("CC_QTAENT_MAG" + codtag, CC_VALUES.getDouble("CC_QTAENT_MAG" + codtag) + movmag_qtamag);
                                    CC_VALUES.put("CC_PEZENT" + codtag, CC_VALUES.getDouble("CC_PEZENT" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                    CC_VALUES.put("CC_VALENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    CC_VALUES.put("CC_VALENT2" + codtag, CC_VALUES.getDouble("CC_VALENT2" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    if (!CC_VALUES.getDouble("CC_VALENT" + codtag).equals(Globs.DEF_DOUBLE)
                                        && !CC_VALUES.getDouble("CC_QTAENT" + codtag).equals(Globs.DEF_DOUBLE)) {
                                        CC_VALUES.put("CC_PREZENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) / CC_VALUES.getDouble("CC_QTAENT" + codtag));
                                        CC_VALUES.put("CC_PREMEDENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) / CC_VALUES.getDouble("CC_QTAENT" + codtag));
                                    }
                                } else if (rs_sint.getInt("causmag_typemov") == 2) { // Uscita
                                    CC_VALUES.put("CC_QTAUSC" + codtag, CC_VALUES.getDouble("CC_QTAUSC" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                    CC_VALUES.put("CC_QTAUSC_MAG" + codtag, CC_VALUES.getDouble("CC_QTAUSC_MAG" + codtag) + movmag_qtamag);
                                    CC_VALUES.put("CC_PEZUSC" + codtag, CC_VALUES.getDouble("CC_PEZUSC" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                    CC_VALUES.put("CC_VALUSC" + codtag, CC_VALUES.getDouble("CC_VALUSC" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    CC_VALUES.put("CC_VALUSC2" + codtag, CC_VALUES.getDouble("CC_VALUSC2" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    if (!CC_VALUES.getDouble("CC_VALUSC" + codtag).equals(Globs.DEF_DOUBLE)
                                        && !CC_VALUES.getDouble("CC_QTAUSC" + codtag).equals(Globs.DEF_DOUBLE)) {
                                        CC_VALUES.put("CC_PREZUSC" + codtag, CC_VALUES.getDouble("CC_VALUSC" + codtag) / CC_VALUES.getDouble("CC_QTAUSC" + codtag));
                                        CC_VALUES.put("CC_PREMEDUSC" + codtag, CC_VALUES.getDouble("CC_VALUSC" + codtag) / CC_VALUES.getDouble("CC_QTAUSC" + codtag));
                                    }
                                } else if (rs_sint.getInt("causmag_typemov") == 0) { // Nullo
                                    CC_VALUES.put("CC_QTANUL" + codtag, CC_VALUES.getDouble("CC_QTANUL" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                    CC_VALUES.put("CC_QTANUL_MAG" + codtag, CC_VALUES.getDouble("CC_QTANUL_MAG" + codtag) + movmag_qtamag);
                                    CC_VALUES.put("CC_PEZNUL" + codtag, CC_VALUES.getDouble("CC_PEZNUL" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                    CC_VALUES.put("CC_VALNUL" + codtag, CC_VALUES.getDouble("CC_VALNUL" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    CC_VALUES.put("CC_VALNUL2" + codtag, CC_VALUES.getDouble("CC_VALNUL2" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                    if (!CC_VALUES.getDouble("CC_VALNUL" + codtag).equals(Globs.DEF_DOUBLE)
                                        && !CC_VALUES.getDouble("CC_QTANUL" + codtag).equals(Globs.DEF_DOUBLE)) {
                                        CC_VALUES.put("CC_PREZNUL" + codtag, CC_VALUES.getDouble("CC_VALNUL" + codtag) / CC_VALUES.getDouble("CC_QTANUL" + codtag));
                                        CC_VALUES.put("CC_PREMEDNUL" + codtag, CC_VALUES.getDouble("CC_VALNUL" + codtag) / CC_VALUES.getDouble("CC_QTANUL" + codtag));
                                    }
                                    // Se inventario
                                    if (rs_sint.getInt("tabdoc_typedoc") == 9) {
                                        // Con il tipo movimento 5 l'inventario conta anche come entrata
                                        if (((MyComboBox) cmb_vett.get("typemov")).getSelectedIndex() == 5) {
                                            CC_VALUES.put("CC_QTAENT" + codtag, CC_VALUES.getDouble("CC_QTAENT" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                            CC_VALUES.put("CC_QTAENT_MAG" + codtag, CC_VALUES.getDouble("CC_QTAENT_MAG" + codtag) + movmag_qtamag);
                                            CC_VALUES.put("CC_PEZENT" + codtag, CC_VALUES.getDouble("CC_PEZENT" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                            CC_VALUES.put("CC_VALENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                            CC_VALUES.put("CC_VALENT2" + codtag, CC_VALUES.getDouble("CC_VALENT2" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                            if (!CC_VALUES.getDouble("CC_VALENT" + codtag).equals(Globs.DEF_DOUBLE)
                                                && !CC_VALUES.getDouble("CC_QTAENT" + codtag).equals(Globs.DEF_DOUBLE)) {
                                                CC_VALUES.put("CC_PREZENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) / CC_VALUES.getDouble("CC_QTAENT" + codtag));
                                                CC_VALUES.put("CC_PREMEDENT" + codtag, CC_VALUES.getDouble("CC_VALENT" + codtag) / CC_VALUES.getDouble("CC_QTAENT" + codtag));
                                            }
                                        }
                                        CC_VALUES.put("CC_QTAINV" + codtag, CC_VALUES.getDouble("CC_QTAINV" + codtag) + rs_sint.getDouble("movmag_quantita"));
                                        CC_VALUES.put("CC_QTAINV_MAG" + codtag, CC_VALUES.getDouble("CC_QTAINV_MAG" + codtag) + movmag_qtamag);
                                        CC_VALUES.put("CC_PEZINV" + codtag, CC_VALUES.getDouble("CC_PEZINV" + codtag) + rs_sint.getDouble("movmag_numpezzi"));
                                        CC_VALUES.put("CC_VALINV" + codtag, CC_VALUES.getDouble("CC_VALINV" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                        CC_VALUES.put("CC_VALNUL2" + codtag, CC_VALUES.getDouble("CC_VALNUL2" + codtag) + rs_sint.getDouble("movmag_imponettiva"));
                                        if (!CC_VALUES.getDouble("CC_VALINV" + codtag).equals(Globs.DEF_DOUBLE)
                                            && !CC_VALUES.getDouble("CC_QTAINV" + codtag).equals(Globs.DEF_DOUBLE)) {
                                            CC_VALUES.put("CC_PREZINV" + codtag, CC_VALUES.getDouble("CC_VALINV" + codtag) / CC_VALUES.getDouble("CC_QTAINV" + codtag));
                                            CC_VALUES.put("CC_PREMEDINV" + codtag, CC_VALUES.getDouble("CC_VALINV" + codtag) / CC_VALUES.getDouble("CC_QTAINV" + codtag));
                                        }
                                    }
                                }
                            }
                        }
                        // Stock is read after all size slots are known, so every slot gets its own
                        // stock figure.
                        calcola_giacen();
                        if (rs_sint != null) {
                            rs_sint.close();
                        }
                        if (st_sint != null) {
                            st_sint.close();
                        }
                    }
                }
                valorizzaPrezzo();
                // The per-unit product costs are multiplied by the total quantity. Commission is
                // also computed per piece. Both commission totals add it to the total value.
                if (query.contains("LEFT JOIN prodcosti")
                    && export.rs_dati.getString("prodcosti_descpript") != null) {
                    CC_VALUES.put("CC_IMPCOSTOLAVDIR", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costolavdir"));
                    CC_VALUES.put("CC_IMPCOSTOLAVINDIR", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costolavindir"));
                    CC_VALUES.put("CC_IMPCOSTOSALINE", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costosaline"));
                    CC_VALUES.put("CC_IMPCOSTOCONFEZ", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costoconfez"));
                    CC_VALUES.put("CC_IMPCOSTORETTIF", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costorettif"));
                    CC_VALUES.put("CC_IMPCOSTIFISSI", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costifissi"));
                    CC_VALUES.put("CC_IMPCOSTICOMMQTA", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costicomm"));
                    CC_VALUES.put("CC_IMPCOSTICOMMPEZ", CC_VALUES.getDouble("CC_PEZTOT") * export.rs_dati.getDouble("prodcosti_costicomm"));
                    CC_VALUES.put("CC_IMPCOSTIALTRI", CC_VALUES.getDouble("CC_QTATOT") * export.rs_dati.getDouble("prodcosti_costialtri"));
                    CC_VALUES.put("CC_TOTCOSTICOMMQTA", CC_VALUES.getDouble("CC_VALTOT") + CC_VALUES.getDouble("CC_IMPCOSTICOMMQTA"));
                    CC_VALUES.put("CC_TOTCOSTICOMMPEZ", CC_VALUES.getDouble("CC_VALTOT") + CC_VALUES.getDouble("CC_IMPCOSTICOMMPEZ"));
                }
                // Calcola le differenze
                if ((((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 1
                     || ((MyCheckBox) chk_vett.get("raggprodocs")).isSelected())
                    && ((MyComboBox) cmb_vett.get("typemov")).getSelectedIndex() == 5) {
                    CC_VALUES.put("CC_VARQTA", CC_VALUES.getDouble("CC_QTAENT") - CC_VALUES.getDouble("CC_QTAUSC"));
                    CC_VALUES.put("CC_VARQTA_MAG", CC_VALUES.getDouble("CC_QTAENT_MAG") - CC_VALUES.getDouble("CC_QTAUSC_MAG"));
                    CC_VALUES.put("CC_VARPEZ", CC_VALUES.getDouble("CC_PEZENT") - CC_VALUES.getDouble("CC_PEZUSC"));
                    CC_VALUES.put("CC_VARVAL", CC_VALUES.getDouble("CC_VALENT") - CC_VALUES.getDouble("CC_VALUSC"));
                } else {
                    CC_VALUES.put("CC_VARQTA", CC_VALUES.getDouble("CC_QTAINV") + CC_VALUES.getDouble("CC_QTAENT") - CC_VALUES.getDouble("CC_QTAUSC"));
                    CC_VALUES.put("CC_VARQTA_MAG", CC_VALUES.getDouble("CC_QTAINV_MAG") + CC_VALUES.getDouble("CC_QTAENT_MAG") - CC_VALUES.getDouble("CC_QTAUSC_MAG"));
                    CC_VALUES.put("CC_VARPEZ", CC_VALUES.getDouble("CC_PEZINV") + CC_VALUES.getDouble("CC_PEZENT") - CC_VALUES.getDouble("CC_PEZUSC"));
                    CC_VALUES.put("CC_VARVAL", CC_VALUES.getDouble("CC_VALINV") + CC_VALUES.getDouble("CC_VALENT") - CC_VALUES.getDouble("CC_VALUSC"));
                }
                // Se e' in sintetico e non ho dati allora non li metto
                if (((MyComboBox) cmb_vett.get("print_analsint")).getSelectedIndex() == 1
                    && CC_VALUES.getDouble("CC_QTAENT").equals(Globs.DEF_DOUBLE)
                    && CC_VALUES.getDouble("CC_QTAUSC").equals(Globs.DEF_DOUBLE)
                    && CC_VALUES.getDouble("CC_QTANUL").equals(Globs.DEF_DOUBLE)) {
                    // An empty summary row returns here, before it is added to the group (CR) and
                    // footer (CF) totals. The caller then skips printing it with the same test.
                    return;
                }
                CR_VALUES.put("CR_UMMAGCOD", CC_VALUES.getString("CC_UMMAGCOD"));
                CR_VALUES.put("CR_QTAINV_MAG", CR_VALUES.getDouble("CR_QTAINV_MAG") + CC_VALUES.getDouble("CC_QTAINV_MAG"));
                CR_VALUES.put("CR_QTAENT_MAG", CR_VALUES.getDouble("CR_QTAENT_MAG") + CC_VALUES.getDouble("CC_QTAENT_MAG"));
                CR_VALUES.put("CR_QTAUSC_MAG", CR_VALUES.getDouble("CR_QTAUSC_MAG") + CC_VALUES.getDouble("CC_QTAUSC_MAG"));
                CR_VALUES.put("CR_QTANUL_MAG", CR_VALUES.getDouble("CR_QTANUL_MAG") + CC_VALUES.getDouble("CC_QTANUL_MAG"));
                CR_VALUES.put("CR_QTATOT_MAG", CR_VALUES.getDouble("CR_QTATOT_MAG") + CC_VALUES.getDouble("CC_QTATOT_MAG"));
                CR_VALUES.put("CR_VARQTA_MAG", CR_VALUES.getDouble("CR_VARQTA_MAG") + CC_VALUES.getDouble("CC_VARQTA_MAG"));
                CR_VALUES.put("CR_QTAINV", CR_VALUES.getDouble("CR_QTAINV") + CC_VALUES.getDouble("CC_QTAINV"));
                CR_VALUES.put("CR_QTAENT", CR_VALUES.getDouble("CR_QTAENT") + CC_VALUES.getDouble("CC_QTAENT"));
                CR_VALUES.put("CR_QTAUSC", CR_VALUES.getDouble("CR_QTAUSC") + CC_VALUES.getDouble("CC_QTAUSC"));
                CR_VALUES.put("CR_QTANUL", CR_VALUES.getDouble("CR_QTANUL") + CC_VALUES.getDouble("CC_QTANUL"));
                CR_VALUES.put("CR_QTATOT", CR_VALUES.getDouble("CR_QTATOT") + CC_VALUES.getDouble("CC_QTATOT"));
                CR_VALUES.put("CR_VARQTA", CR_VALUES.getDouble("CR_VARQTA") + CC_VALUES.getDouble("CC_VARQTA"));
                CR_VALUES.put("CR_PEZTOT", CR_VALUES.getDouble("CR_PEZTOT") + CC_VALUES.getDouble("CC_PEZTOT"));
                CR_VALUES.put("CR_VALINV", CR_VALUES.getDouble("CR_VALINV") + CC_VALUES.getDouble("CC_VALINV"));
                CR_VALUES.put("CR_VALENT", CR_VALUES.getDouble("CR_VALENT") + CC_VALUES.getDouble("CC_VALENT"));
                CR_VALUES.put("CR_VALUSC", CR_VALUES.getDouble("CR_VALUSC") + CC_VALUES.getDouble("CC_VALUSC"));
                CR_VALUES.put("CR_VALNUL", CR_VALUES.getDouble("CR_VALNUL") + CC_VALUES.getDouble("CC_VALNUL"));
                CR_VALUES.put("CR_VALTOT", CR_VALUES.getDouble("CR_VALTOT") + CC_VALUES.getDouble("CC_VALTOT"));
                CR_VALUES.put("CR_VARVAL", CR_VALUES.getDouble("CR_VARVAL") + CC_VALUES.getDouble("CC_VARVAL"));
                CR_VALUES.put("CR_PEZINV", CR_VALUES.getDouble("CR_PEZINV") + CC_VALUES.getDouble("CC_PEZINV"));
                CR_VALUES.put("CR_PEZENT", CR_VALUES.getDouble("CR_PEZENT") + CC_VALUES.getDouble("CC_PEZENT"));
                CR_VALUES.put("CR_PEZUSC", CR_VALUES.getDouble("CR_PEZUSC") + CC_VALUES.getDouble("CC_PEZUSC"));
                CR_VALUES.put("CR_PEZNUL", CR_VALUES.getDouble("CR_PEZNUL") + CC_VALUES.getDouble("CC_PEZNUL"));
                CR_VALUES.put("CR_VARPEZ", CR_VALUES.getDouble("CR_VARPEZ") + CC_VALUES.getDouble("CC_VARPEZ"));
                CR_VALUES.put("CR_VALPEZENT", CR_VALUES.getDouble("CR_VALPEZENT") + Globs.DEF_DOUBLE);
                CR_VALUES.put("CR_VALPEZUSC", CR_VALUES.getDouble("CR_VALPEZUSC") + Globs.DEF_DOUBLE);
                CR_VALUES.put("CR_VARVALPEZ", CR_VALUES.getDouble("CR_VARVALPEZ") + Globs.DEF_DOUBLE);
                if (!CR_VALUES.getDouble("CR_QTAINV_MAG").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAINV_MAG", CR_VALUES.getDouble("CR_VALINV") / CR_VALUES.getDouble("CR_QTAINV_MAG"));
                }
                if (!CR_VALUES.getDouble("CR_QTAENT_MAG").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAENT_MAG", CR_VALUES.getDouble("CR_VALENT") / CR_VALUES.getDouble("CR_QTAENT_MAG"));
                }
                if (!CR_VALUES.getDouble("CR_QTAUSC_MAG").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAUSC_MAG", CR_VALUES.getDouble("CR_VALUSC") / CR_VALUES.getDouble("CR_QTAUSC_MAG"));
                }
                if (!CR_VALUES.getDouble("CR_QTAINV").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAINV", CR_VALUES.getDouble("CR_VALINV") / CR_VALUES.getDouble("CR_QTAINV"));
                }
                if (!CR_VALUES.getDouble("CR_QTAENT").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAENT", CR_VALUES.getDouble("CR_VALENT") / CR_VALUES.getDouble("CR_QTAENT"));
                }
                if (!CR_VALUES.getDouble("CR_QTAUSC").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDQTAUSC", CR_VALUES.getDouble("CR_VALUSC") / CR_VALUES.getDouble("CR_QTAUSC"));
                }
                if (!CR_VALUES.getDouble("CR_PEZENT").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDPEZENT", CR_VALUES.getDouble("CR_VALENT") / CR_VALUES.getDouble("CR_PEZENT"));
                }
                if (!CR_VALUES.getDouble("CR_PEZUSC").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_MEDPEZUSC", CR_VALUES.getDouble("CR_VALUSC") / CR_VALUES.getDouble("CR_PEZUSC"));
                }
                // Costo da usare
                Double costo = CC_VALUES.getDouble("CC_PREMEDENT");
                if (costo.equals(Globs.DEF_DOUBLE)
                    && query.contains("LEFT JOIN giacen")
                    && export.rs_dati.getString("giacen_codepro") != null) {
                    costo = export.rs_dati.getDouble("giacen_costoiniz"); // Costo Iniz tabella giacen
                    if (costo.equals(Globs.DEF_DOUBLE)
                        && export.rs_dati.getDouble("giacen_valacq") != Globs.DEF_DOUBLE
                        && export.rs_dati.getDouble("giacen_qtaacq") != Globs.DEF_DOUBLE) { // Valore e quantita' acquistati da tabella giacen
                        costo = Globs.DoubleRound(export.rs_dati.getDouble("giacen_valacq") / export.rs_dati.getDouble("giacen_qtaacq"), 5);
                    }
                }
                // CC_PREMEDENT becomes the text "***" only for printing. The local costo stays at
                // zero, so the exit cost accumulated below adds nothing for this row.
                if (costo.equals(Globs.DEF_DOUBLE)) { // Se non avevo nemmeno il dato allora lo metto a triplo asterisco
                    CC_VALUES.put("CC_PREMEDENT", "***");
                }
                CR_VALUES.put("CR_VALENT2", CR_VALUES.getDouble("CR_VALENT2") + CC_VALUES.getDouble("CC_VALENT2"));
                CR_VALUES.put("CR_VALUSC2", CR_VALUES.getDouble("CR_VALUSC2") + CC_VALUES.getDouble("CC_VALUSC2"));
                CR_VALUES.put("CR_VALIMPORIF", CR_VALUES.getDouble("CR_VALIMPORIF") + CC_VALUES.getDouble("CC_VALIMPORIF"));
                // Exit cost is exit quantity × cost: 4 × 2.5 = 10. Stock value and exit margin are
                // then recomputed from the running group totals, not added per row.
                CR_VALUES.put("CR_TOTCOSUSC", CR_VALUES.getDouble("CR_TOTCOSUSC") + (CC_VALUES.getDouble("CC_QTAUSC") * costo));
                CR_VALUES.put("CR_VALMERGIAC", CR_VALUES.getDouble("CR_VALENT2") - CR_VALUES.getDouble("CR_TOTCOSUSC"));
                CR_VALUES.put("CR_MARGMERUSC", CR_VALUES.getDouble("CR_VALUSC2") - CR_VALUES.getDouble("CR_TOTCOSUSC"));
                // The margin percentage is the margin over the exit value, rounded to 2 decimals:
                // margin 200 on exits of 1000 gives 20.0.
                CR_VALUES.put("CR_MARGMERUSCPERC", Globs.DoubleRound((CR_VALUES.getDouble("CR_MARGMERUSC") / CR_VALUES.getDouble("CR_VALUSC2")) * 100, 2));
                CR_VALUES.put("CR_DIFFUSCRIF", CR_VALUES.getDouble("CR_VALIMPORIF") - CR_VALUES.getDouble("CR_VALUSC2"));
                if (!CR_VALUES.getDouble("CR_VALIMPORIF").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_DIFFUSCRIFPERC", Globs.DoubleRound((CR_VALUES.getDouble("CR_DIFFUSCRIF") / CR_VALUES.getDouble("CR_VALIMPORIF")) * 100, 2));
                }
                CR_VALUES.put("CR_GIACATT", CR_VALUES.getDouble("CR_GIACATT") + CC_VALUES.getDouble("CC_GIACATT"));
                // Costi aggiuntivi
                if (query.contains("LEFT JOIN prodcosti")
                    && export.rs_dati.getString("prodcosti_descpript") != null) {
                    CR_VALUES.put("CR_IMPCOSTOLAVDIR", CR_VALUES.getDouble("CR_IMPCOSTOLAVDIR") + CC_VALUES.getDouble("CC_IMPCOSTOLAVDIR"));
                    CR_VALUES.put("CR_IMPCOSTOLAVINDIR", CR_VALUES.getDouble("CR_IMPCOSTOLAVINDIR") + CC_VALUES.getDouble("CC_IMPCOSTOLAVINDIR"));
                    CR_VALUES.put("CR_IMPCOSTOSALINE", CR_VALUES.getDouble("CR_IMPCOSTOSALINE") + CC_VALUES.getDouble("CC_IMPCOSTOSALINE"));
                    CR_VALUES.put("CR_IMPCOSTOCONFEZ", CR_VALUES.getDouble("CR_IMPCOSTOCONFEZ") + CC_VALUES.getDouble("CC_IMPCOSTOCONFEZ"));
                    CR_VALUES.put("CR_IMPCOSTORETTIF", CR_VALUES.getDouble("CR_IMPCOSTORETTIF") + CC_VALUES.getDouble("CC_IMPCOSTORETTIF"));
                    CR_VALUES.put("CR_IMPCOSTIFISSI", CR_VALUES.getDouble("CR_IMPCOSTIFISSI") + CC_VALUES.getDouble("CC_IMPCOSTIFISSI"));
                    CR_VALUES.put("CR_IMPCOSTICOMMQTA", CR_VALUES.getDouble("CR_IMPCOSTICOMMQTA") + CC_VALUES.getDouble("CC_IMPCOSTICOMMQTA"));
                    CR_VALUES.put("CR_IMPCOSTICOMMPEZ", CR_VALUES.getDouble("CR_IMPCOSTICOMMPEZ") + CC_VALUES.getDouble("CC_IMPCOSTICOMMPEZ"));
                    CR_VALUES.put("CR_IMPCOSTIALTRI", CR_VALUES.getDouble("CR_IMPCOSTIALTRI") + CC_VALUES.getDouble("CC_IMPCOSTIALTRI"));
                    CR_VALUES.put("CR_TOTCOSTICOMMQTA", CR_VALUES.getDouble("CR_TOTCOSTICOMMQTA") + CC_VALUES.getDouble("CC_TOTCOSTICOMMQTA"));
                    CR_VALUES.put("CR_TOTCOSTICOMMPEZ", CR_VALUES.getDouble("CR_TOTCOSTICOMMPEZ") + CC_VALUES.getDouble("CC_TOTCOSTICOMMPEZ"));
                }
                // Imballo
                CR_VALUES.put("CR_VUOTICONS", CR_VALUES.getDouble("CR_VUOTICONS") + CC_VALUES.getDouble("CC_VUOTICONS"));
                CR_VALUES.put("CR_VUOTIRESI", CR_VALUES.getDouble("CR_VUOTIRESI") + CC_VALUES.getDouble("CC_VUOTIRESI"));
                CR_VALUES.put("CR_IMPVUOTICONS", CR_VALUES.getDouble("CR_IMPVUOTICONS") + CC_VALUES.getDouble("CC_IMPVUOTICONS"));
                CR_VALUES.put("CR_IMPVUOTIRESI", CR_VALUES.getDouble("CR_IMPVUOTIRESI") + CC_VALUES.getDouble("CC_IMPVUOTIRESI"));
                // Packaging variation is delivered minus returned, taken from the running totals:
                // 12 delivered and 5 returned give 7.
                CR_VALUES.put("CR_VARQTAVUO", CR_VALUES.getDouble("CR_VUOTICONS") - CR_VALUES.getDouble("CR_VUOTIRESI"));
                CR_VALUES.put("CR_VARVALVUO", CR_VALUES.getDouble("CR_IMPVUOTICONS") - CR_VALUES.getDouble("CR_IMPVUOTIRESI"));
                // Variabili del footer
                CF_VALUES.put("CF_QTAINV_MAG", CF_VALUES.getDouble("CF_QTAINV_MAG") + CC_VALUES.getDouble("CC_QTAINV_MAG"));
                CF_VALUES.put("CF_QTAENT_MAG", CF_VALUES.getDouble("CF_QTAENT_MAG") + CC_VALUES.getDouble("CC_QTAENT_MAG"));
                CF_VALUES.put("CF_QTAUSC_MAG", CF_VALUES.getDouble("CF_QTAUSC_MAG") + CC_VALUES.getDouble("CC_QTAUSC_MAG"));
                CF_VALUES.put("CF_QTANUL_MAG", CF_VALUES.getDouble("CF_QTANUL_MAG") + CC_VALUES.getDouble("CC_QTANUL_MAG"));
                CF_VALUES.put("CF_QTATOT_MAG", CF_VALUES.getDouble("CF_QTATOT_MAG") + CC_VALUES.getDouble("CC_QTATOT_MAG"));
                CF_VALUES.put("CF_VARQTA_MAG", CF_VALUES.getDouble("CF_VARQTA_MAG") + CC_VALUES.getDouble("CC_VARQTA_MAG"));
                CF_VALUES.put("CF_QTAINV", CF_VALUES.getDouble("CF_QTAINV") + CC_VALUES.getDouble("CC_QTAINV"));
                CF_VALUES.put("CF_QTAENT", CF_VALUES.getDouble("CF_QTAENT") + CC_VALUES.getDouble("CC_QTAENT"));
                CF_VALUES.put("CF_QTAUSC", CF_VALUES.getDouble("CF_QTAUSC") + CC_VALUES.getDouble("CC_QTAUSC"));
                CF_VALUES.put("CF_QTANUL", CF_VALUES.getDouble("CF_QTANUL") + CC_VALUES.getDouble("CC_QTANUL"));
                CF_VALUES.put("CF_QTATOT", CF_VALUES.getDouble("CF_QTATOT") + CC_VALUES.getDouble("CC_QTATOT"));
                CF_VALUES.put("CF_PEZTOT", CF_VALUES.getDouble("CF_PEZTOT") + CC_VALUES.getDouble("CC_PEZTOT"));
                CF_VALUES.put("CF_VARQTA", CF_VALUES.getDouble("CF_VARQTA") + CC_VALUES.getDouble("CC_VARQTA"));
                CF_VALUES.put("CF_VALINV", CF_VALUES.getDouble("CF_VALINV") + CC_VALUES.getDouble("CC_VALINV"));
                CF_VALUES.put("CF_VALENT", CF_VALUES.getDouble("CF_VALENT") + CC_VALUES.getDouble("CC_VALENT"));
                CF_VALUES.put("CF_VALUSC", CF_VALUES.getDouble("CF_VALUSC") + CC_VALUES.getDouble("CC_VALUSC"));
                CF_VALUES.put("CF_VALNUL", CF_VALUES.getDouble("CF_VALNUL") + CC_VALUES.getDouble("CC_VALNUL"));
                CF_VALUES.put("CF_VALTOT", CF_VALUES.getDouble("CF_VALTOT") + CC_VALUES.getDouble("CC_VALTOT"));
                CF_VALUES.put("CF_VARVAL", CF_VALUES.getDouble("CF_VARVAL") + CC_VALUES.getDouble("CC_VARVAL"));
                CF_VALUES.put("CF_PEZINV", CF_VALUES.getDouble("CF_PEZINV") + CC_VALUES.getDouble("CC_PEZINV"));
                CF_VALUES.put("CF_PEZENT", CF_VALUES.getDouble("CF_PEZENT") + CC_VALUES.getDouble("CC_PEZENT"));
                CF_VALUES.put("CF_PEZUSC", CF_VALUES.getDouble("CF_PEZUSC") + CC_VALUES.getDouble("CC_PEZUSC"));
                CF_VALUES.put("CF_PEZNUL", CF_VALUES.getDouble("CF_PEZNUL") + CC_VALUES.getDouble("CC_PEZNUL"));
                CF_VALUES.put("CF_VARPEZ", CF_VALUES.getDouble("CF_VARPEZ") + CC_VALUES.getDouble("CC_VARPEZ"));
                if (query.contains("LEFT JOIN giacen")
                    && export.rs_dati.getString("giacen_codepro") != null) {
                    // The footer stock total adds the stock of the joined giacen row, one for each
                    // printed row.
                    CF_VALUES.put("CF_TOTGIAC", CF_VALUES.getDouble("CF_TOTGIAC") + export.rs_dati.getDouble("giacen_giacatt"));
                }
                CF_VALUES.put("CF_VUOTICONS", CF_VALUES.getDouble("CF_VUOTICONS") + CC_VALUES.getDouble("CC_VUOTICONS"));
                CF_VALUES.put("CF_VUOTIRESI", CF_VALUES.getDouble("CF_VUOTIRESI") + CC_VALUES.getDouble("CC_VUOTIRESI"));
                CF_VALUES.put("CF_IMPVUOTICONS", CF_VALUES.getDouble("CF_IMPVUOTICONS") + CC_VALUES.getDouble("CC_IMPVUOTICONS"));
                CF_VALUES.put("CF_IMPVUOTIRESI", CF_VALUES.getDouble("CF_IMPVUOTIRESI") + CC_VALUES.getDouble("CC_IMPVUOTIRESI"));
                CF_VALUES.put("CF_VARQTAVUO", CF_VALUES.getDouble("CF_VUOTICONS") - CF_VALUES.getDouble("CF_VUOTIRESI"));
                CF_VALUES.put("CF_VARVALVUO", CF_VALUES.getDouble("CF_IMPVUOTICONS") - CF_VALUES.getDouble("CF_IMPVUOTIRESI"));
                // Valori e percentuali rispetto ai prezzi di riferimento
                CC_VALUES.put("CC_RIFQTA", CC_VALUES.getDouble("CC_QTAUSC") + CC_VALUES.getDouble("CC_QTAENT") + CC_VALUES.getDouble("CC_QTANUL"));
                CC_VALUES.put("CC_RIFVAL1", CC_VALUES.getDouble("CC_VALUSC") + CC_VALUES.getDouble("CC_VALENT") + CC_VALUES.getDouble("CC_VALNUL"));
                CC_VALUES.put("CC_RIFVAL2", getValUnit(
                        export.rs_dati.getString("movmag_codepro"),
                        export.rs_dati.getString("movmag_codedep"),
                        export.rs_dati.getString("movmag_tabtaglia"),
                        export.rs_dati.getString("movmag_tabcolore")));
                if (!CC_VALUES.getDouble("CC_RIFVAL2").equals(Globs.DEF_DOUBLE)
                    && !CC_VALUES.getDouble("CC_RIFQTA").equals(Globs.DEF_DOUBLE)) {
                    CC_VALUES.put("CC_RIFVAL2", CC_VALUES.getDouble("CC_RIFVAL2") * CC_VALUES.getDouble("CC_RIFQTA"));
                }
                CC_VALUES.put("CC_RIFDIFF", CC_VALUES.getDouble("CC_RIFVAL1") - CC_VALUES.getDouble("CC_RIFVAL2"));
                // percscocalc chooses the base of the percentage. Index 0 divides by the actual
                // value and index 1 by the reference value. With actual 110 and reference 100 the
                // difference is 10, giving 9.09 in the first case and 10.0 in the second. The
                // value is left unset when the difference or the base is zero.
                if (((MyComboBox) cmb_vett.get("percscocalc")).getSelectedIndex() == 0
                    && !CC_VALUES.getDouble("CC_RIFDIFF").equals(Globs.DEF_DOUBLE)
                    && !CC_VALUES.getDouble("CC_RIFVAL1").equals(Globs.DEF_DOUBLE)) {
                    CC_VALUES.put("CC_RIFPERC", (CC_VALUES.getDouble("CC_RIFDIFF") / CC_VALUES.getDouble("CC_RIFVAL1")) * 100);
                } else if (((MyComboBox) cmb_vett.get("percscocalc")).getSelectedIndex() == 1
                           && !CC_VALUES.getDouble("CC_RIFDIFF").equals(Globs.DEF_DOUBLE)
                           && !CC_VALUES.getDouble("CC_RIFVAL2").equals(Globs.DEF_DOUBLE)) {
                    CC_VALUES.put("CC_RIFPERC", (CC_VALUES.getDouble("CC_RIFDIFF") / CC_VALUES.getDouble("CC_RIFVAL2")) * 100);
                }
                CR_VALUES.put("CR_RIFQTA", CR_VALUES.getDouble("CR_RIFQTA") + CC_VALUES.getDouble("CC_RIFQTA"));
                CR_VALUES.put("CR_RIFVAL1", CR_VALUES.getDouble("CR_RIFVAL1") + CC_VALUES.getDouble("CC_RIFVAL1"));
                CR_VALUES.put("CR_RIFVAL2", CR_VALUES.getDouble("CR_RIFVAL2") + CC_VALUES.getDouble("CC_RIFVAL2"));
                // The group difference is recomputed from the group sums, while the footer
                // difference below adds up the per-row differences. For these sums the two give
                // the same result.
                CR_VALUES.put("CR_RIFDIFF", CR_VALUES.getDouble("CR_RIFVAL1") - CR_VALUES.getDouble("CR_RIFVAL2"));
                if (((MyComboBox) cmb_vett.get("percscocalc")).getSelectedIndex() == 0
                    && !CR_VALUES.getDouble("CR_RIFDIFF").equals(Globs.DEF_DOUBLE)
                    && !CR_VALUES.getDouble("CR_RIFVAL1").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_RIFPERC", (CR_VALUES.getDouble("CR_RIFDIFF") / CR_VALUES.getDouble("CR_RIFVAL1")) * 100);
                } else if (((MyComboBox) cmb_vett.get("percscocalc")).getSelectedIndex() == 1
                           && !CR_VALUES.getDouble("CR_RIFDIFF").equals(Globs.DEF_DOUBLE)
                           && !CR_VALUES.getDouble("CR_RIFVAL2").equals(Globs.DEF_DOUBLE)) {
                    CR_VALUES.put("CR_RIFPERC", (CR_VALUES.getDouble("CR_RIFDIFF") / CR_VALUES.getDouble("CR_RIFVAL2")) * 100);
                }
                CF_VALUES.put("CF_RIFQTA", CF_VALUES.getDouble("CF_RIFQTA") + CC_VALUES.getDouble("CC_RIFQTA"));
                CF_VALUES.put("CF_RIFVAL1", CF_VALUES.getDouble("CF_RIFVAL1") + CC_VALUES.getDouble("CC_RIFVAL1"));
                CF_VALUES.put("CF_RIFVAL2", CF_VALUES.getDouble("CF_RIFVAL2") + CC_VALUES.getDouble("CC_RIFVAL2"));
                CF_VALUES.put("CF_RIFDIFF", CF_VALUES.getDouble("CF_RIFDIFF") + CC_VALUES.getDouble("CC_RIFDIFF"));
                if (((MyComboBox) cmb_vett.get("percscocalc")).getSelectedIndex() == 0
                    && !CF_VALUES.getDouble("CF_RIFDIFF").equals(Globs.DEF_DOUBLE)
                    && !CF_VALUES.getDouble("CF_RIFVAL1").equals(Globs.DEF_DOUBLE)) {
                    CF_VALUES.put("CF_RIFPERC", (CF_VALUES.getDouble("CF_RIFDIFF") / CF_VALUES.getDouble("CF_RIFVAL1")) * 100);
                } else if (((MyComboBox) cmb_vett.get("percscocalc")).getSelectedIndex() == 1
                           && !CF_VALUES.getDouble("CF_RIFDIFF").equals(Globs.DEF_DOUBLE)
                           && !CF_VALUES.getDouble("CF_RIFVAL2").equals(Globs.DEF_DOUBLE)) {
                    CF_VALUES.put("CF_RIFPERC", (CF_VALUES.getDouble("CF_RIFDIFF") / CF_VALUES.getDouble("CF_RIFVAL2")) * 100);
                }
            }

            // Raddoppia apici e barre per l'uso del valore in una stringa SQL
            private String quota(String valore) {
                if (valore == null) {
                    return null;
                }
                // Backslashes are doubled first, then single quotes, so a value can sit inside a
                // quoted SQL string: O'Neil becomes O''Neil. Null is returned as null.
                return valore.replace("\\", "\\\\").replace("'", "''");
            }

            // Calcola la giacenza attuale dell'articolo
            private void calcola_giacen() throws SQLException {
                // When the report is not grouped by depot, stock is summed over every depot within
                // the requested depot range. When it is, only the row's own depot is read.
                if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() != 3) { // Diversi dal deposito
                    // Recupera i dati dai depositi
                    String query_dep = "SELECT * FROM tabdepos";
                    if (!((MyTextField) txt_vett.get("codedep_iniz")).getText().isEmpty()) {
                        query_dep = query_dep.concat(" @AND tabdepos_code >= '" + ((MyTextField) txt_vett.get("codedep_iniz")).getText().replace("\\", "\\\\").replace("'", "''") + "'");
                    }
                    if (!((MyTextField) txt_vett.get("codedep_fine")).getText().isEmpty()) {
                        query_dep = query_dep.concat(" @AND tabdepos_code <= '" + ((MyTextField) txt_vett.get("codedep_fine")).getText().replace("\\", "\\\\").replace("'", "''") + "'");
                    }
                    // Each filter is appended with an "@AND" placeholder. The first one becomes
                    // WHERE and the others AND: with both filters set the result is "... WHERE
                    // code >= 'x' AND code <= 'y'". With no filters the query is left unchanged.
                    query_dep = query_dep.replaceFirst("@AND", "WHERE");
                    query_dep = query_dep.replaceAll("@AND", "AND");
                    // The tabdepos accessor is created once per task and reused for every row.
                    // done() closes it.
                    if (tab_dep == null) {
                        tab_dep = new DatabaseActions(context, conn, "tabdepos", progname, true, false, false);
                    }
                    ResultSet rs_dep = tab_dep.selectQuery(query_dep);
                    if (rs_dep != null) {
                        while (!rs_dep.isAfterLast()) {
                            if (export.coordi_gg.getBoolean("coordi_raggrart")) {
                                MyHashMap tmp = new MyHashMap();
                                for (Map.Entry entry : CC_VALUES.entrySet()) {
                                    if (((String) entry.getKey()).startsWith("CC_CODTAG_")) {
                                        String taglia = (String) entry.getValue();
                                        // The STR_NOTAGLIA label stands for an empty size, so the
                                        // stock lookup searches with an empty size.
                                        if (taglia.equals(mag2300.STR_NOTAGLIA)) {
                                            taglia = Globs.DEF_STRING;
                                        }
                                        ResultSet giacen = Giacen.findrecord(conn,
                                                export.rs_dati.getString(PROVUO_COL),
                                                rs_dep.getString("tabdepos_code"),
                                                taglia,
                                                export.rs_dati.getString("movmag_tabcolore"));
                                        if (giacen != null) {
                                            // Stock for each size slot goes under
                                            // "CC_GIACATT_TAG_n", and the overall "CC_GIACATT"
                                            // sums all slots. Both are then added into CC_VALUES,
                                            // so across depots the values add up.
                                            tmp.put("CC_GIACATT" + ((String) entry.getKey()).replace("CC_COD", "_"), giacen.getDouble("giacen_giacatt"));
                                            tmp.put("CC_GIACATT", tmp.getDouble("CC_GIACATT") + giacen.getDouble("giacen_giacatt"));
                                            giacen.close();
                                        }
                                    }
                                }
                                if (!tmp.isEmpty()) { // Somma le giacenze per taglia
                                    for (Map.Entry entry : tmp.entrySet()) {
                                        CC_VALUES.put((String) entry.getKey(), CC_VALUES.getDouble((String) entry.getKey()) + (Double) entry.getValue());
                                    }
                                }
                            } else {
                                ResultSet giacen = Giacen.findrecord(conn,
                                        export.rs_dati.getString(PROVUO_COL),
                                        rs_dep.getString("tabdepos_code"),
                                        export.rs_dati.getString("movmag_tabtaglia"),
                                        export.rs_dati.getString("movmag_tabcolore"));
                                if (giacen != null) {
                                    // Without size slots, every matching stock record for this
                                    // depot is added, not just the first.
                                    while (!giacen.isAfterLast()) {
                                        CC_VALUES.put("CC_GIACATT", CC_VALUES.getDouble("CC_GIACATT") + giacen.getDouble("giacen_giacatt"));
                                        giacen.next();
                                    }
                                    giacen.close();
                                }
                            }
                            rs_dep.next();
                        }
                        rs_dep.close();
                    }
                } else {
                    if (export.coordi_gg.getBoolean("coordi_raggrart")) {
                        MyHashMap tmp = new MyHashMap();
                        for (Map.Entry entry : CC_VALUES.entrySet()) {
                            if (((String) entry.getKey()).startsWith("CC_CODTAG_")) {
                                String taglia = (String) entry.getValue();
                                if (taglia.equals(mag2300.STR_NOTAGLIA)) {
                                    taglia = Globs.DEF_STRING;
                                }
                                ResultSet giacen = Giacen.findrecord(conn,
                                        export.rs_dati.getString(PROVUO_COL),
                                        export.rs_dati.getString("movmag_codedep"),
                                        taglia,
                                        export.rs_dati.getString("movmag_tabcolore"));
                                if (giacen != null) {
                                    tmp.put("CC_GIACATT" + ((String) entry.getKey()).replace("CC_COD", "_"), giacen.getDouble("giacen_giacatt"));
                                    tmp.put("CC_GIACATT", tmp.getDouble("CC_GIACATT") + giacen.getDouble("giacen_giacatt"));
                                    giacen.close();
                                }
                            }
                        }
                        if (!tmp.isEmpty()) { // Somma le giacenze per taglia
                            for (Map.Entry entry : tmp.entrySet()) {
                                CC_VALUES.put((String) entry.getKey(), CC_VALUES.getDouble((String) entry.getKey()) + (Double) entry.getValue());
                            }
                        }
                    } else {
                        ResultSet giacen = Giacen.findrecord(conn,
                                export.rs_dati.getString(PROVUO_COL),
                                export.rs_dati.getString("movmag_codedep"),
                                export.rs_dati.getString("movmag_tabtaglia"),
                                export.rs_dati.getString("movmag_tabcolore"));
                        if (giacen != null) {
                            CC_VALUES.put("CC_GIACATT", CC_VALUES.getDouble("CC_GIACATT") + giacen.getDouble("giacen_giacatt"));
                            giacen.close();
                        }
                    }
                }
            }

            // Valorizza prezzi e importi in base al criterio di valorizzazione scelto
            private void valorizzaPrezzo() throws SQLException, InterruptedException {
                // A zero price means no price was found. In that case the values from the
                // movements are kept as they are.
                Double tmp_prezzo = Globs.DEF_DOUBLE;
                if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 1
                    || ((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 2
                    || ((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 3
                    || ((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 4
                    || ((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 5) {
                    // Recupera record di giacenza per l'articolo
                    ResultSet giacen = Giacen.findrecord(conn,
                            export.rs_dati.getString(PROVUO_COL),
                            export.rs_dati.getString("movmag_codedep"),
                            export.rs_dati.getString("movmag_tabtaglia"),
                            export.rs_dati.getString("movmag_tabcolore"));
                    if (giacen != null) {
                        if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 1) { // Da ultimo prezzo vendita
                            tmp_prezzo = giacen.getDouble("giacen_ultprezven");
                        } else if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 2) { // Da prezzo medio vendita
                            // Average prices are computed only when the quantity is non-zero, so
                            // there is no division by zero.
                            if (giacen.getDouble("giacen_qtaven") != Globs.DEF_DOUBLE) {
                                tmp_prezzo = giacen.getDouble("giacen_valven") / giacen.getDouble("giacen_qtaven");
                            }
                        } else if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 3) { // Da ultimo prezzo acquisto
                            tmp_prezzo = giacen.getDouble("giacen_ultprezacq");
                        } else if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 4) { // Da prezzo medio acquisto
                            if (giacen.getDouble("giacen_qtaacq") != Globs.DEF_DOUBLE) {
                                tmp_prezzo = giacen.getDouble("giacen_valacq") / giacen.getDouble("giacen_qtaacq");
                            }
                        } else if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 5) { // Da Costo iniziale
                            tmp_prezzo = giacen.getDouble("giacen_costoiniz");
                        }
                        giacen.close();
                    }
                } else if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 6) { // Da listino
                    ResultSet listin = Listin.findrecord(conn,
                            ((MyTextField) txt_vett.get("codlis")).getText(), 0, null,
                            export.rs_dati.getString(PROVUO_COL));
                    if (listin != null) {
                        tmp_prezzo = listin.getDouble("listin_prezatt");
                        listin.close();
                    }
                }
                // A price found here replaces the movement prices, and each value is recomputed as
                // price × quantity, only for movement types that have a quantity: price 2.5 and
                // quantity 4 give 10.
                if (!tmp_prezzo.equals(Globs.DEF_DOUBLE)) {
                    // Per entrate
                    if (!CC_VALUES.getDouble("CC_QTAENT").equals(Globs.DEF_DOUBLE)) {
                        CC_VALUES.put("CC_PREZENT", tmp_prezzo);
                        CC_VALUES.put("CC_VALENT", CC_VALUES.getDouble("CC_PREZENT") * CC_VALUES.getDouble("CC_QTAENT"));
                    }
                    // Per uscite / vendite
                    if (!CC_VALUES.getDouble("CC_QTAUSC").equals(Globs.DEF_DOUBLE)) {
                        CC_VALUES.put("CC_PREZUSC", tmp_prezzo);
                        CC_VALUES.put("CC_VALUSC", CC_VALUES.getDouble("CC_PREZUSC") * CC_VALUES.getDouble("CC_QTAUSC"));
                    }
                    // Per i nulli
                    if (!CC_VALUES.getDouble("CC_QTANUL").equals(Globs.DEF_DOUBLE)) {
                        CC_VALUES.put("CC_PREZNUL", tmp_prezzo);
                        CC_VALUES.put("CC_VALNUL", CC_VALUES.getDouble("CC_PREZNUL") * CC_VALUES.getDouble("CC_QTANUL"));
                    }
                    // Prezzo e importo di riferimento
                    CC_VALUES.put("CC_VALPREZRIF", tmp_prezzo);
                    if (!CC_VALUES.getDouble("CC_QTAUSC").equals(Globs.DEF_DOUBLE)) {
                        CC_VALUES.put("CC_VALIMPORIF", tmp_prezzo * CC_VALUES.getDouble("CC_QTAUSC"));
                    }
                }
            }

            // Restituisce il prezzo unitario del primo riferimento selezionato che ha un valore
            private Double getValUnit(String codepro, String codedep, String codetag, String codecol) {
                // getValUnit returns zero when the item or depot is empty.
                Double tmp_valunit = Globs.DEF_DOUBLE;
                if (!Globs.checkNullEmpty(codepro) && !Globs.checkNullEmpty(codedep)) {
                    try {
                        // Rows are checked in table order. The first selected row that gives a
                        // non-zero price wins, and unselected rows are skipped.
                        for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
                            // Recupera il record sull'oggetto interno
                            MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
                            if (row != null) {
                                if (row.getBoolean("rifprez_sel")) {
                                    // Se selezionato allora cerca il prezzo di riferimento
                                    // rispetto l'articolo corrente
                                    if (row.getInt("rifprez_idx").equals(0)
                                        || row.getInt("rifprez_idx").equals(1)
                                        || row.getInt("rifprez_idx").equals(2)
                                        || row.getInt("rifprez_idx").equals(3)
                                        || row.getInt("rifprez_idx").equals(4)) {

                                        // Prezzo di riferimento da giacenza
                                        ResultSet giacen = Giacen.findrecord(conn,
                                                codepro,
                                                codedep,
                                                codetag,
                                                codecol);
                                        if (giacen != null) {
                                            if (row.getInt("rifprez_idx").equals(0)) { // Da ultimo prezzo acquisto
                                                tmp_valunit = giacen.getDouble("giacen_ultprezacq");
                                            } else if (row.getInt("rifprez_idx").equals(1)) { // Da ultimo prezzo vendita
                                                tmp_valunit = giacen.getDouble("giacen_ultprezven");
                                            } else if (row.getInt("rifprez_idx").equals(2)) { // Da costo iniziale
                                                tmp_valunit = giacen.getDouble("giacen_costoiniz");
                                            } else if (row.getInt("rifprez_idx").equals(3)) { // Da prezzo medio acquisto
                                                // Average reference prices are rounded to 7
                                                // decimals.
                                                tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valacq") / giacen.getDouble("giacen_qtaacq"), 7);
                                            } else if (row.getInt("rifprez_idx").equals(4)) { // Da prezzo medio vendita
                                                tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valven") / giacen.getDouble("giacen_qtaven"), 7);
                                            }
                                            giacen.close();
                                        }
                                    } else if ((row.getInt("rifprez_idx").equals(5)
                                                || row.getInt("rifprez_idx").equals(6)
                                                || row.getInt("rifprez_idx").equals(7)
                                                || row.getInt("rifprez_idx").equals(8)
                                                || row.getInt("rifprez_idx").equals(9))
                                               && !row.getString("rifprez_codlis").isEmpty()) {
                                        // Prezzo di riferimento da listino
                                        ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, codepro);
                                        if (listin != null) {
                                            tmp_valunit = listin.getDouble("listin_prezatt");
                                        }
                                    }
                                }
                            }
                            if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) {
                                break;
                            }
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                return tmp_valunit;
            }

            // Setta i dati dal cursore
            public void setta_dati(ResultSet rs_coordi) {
                try {
                    String param;
                    String valore;
                    // first() rewinds the layout rows, so the same coordinate result set can be
                    // filled again for every section printed. This needs a scrollable result set.
                    rs_coordi.first();
                    while (!rs_coordi.isAfterLast()) {
                        param = Globs.DEF_STRING;
                        valore = Globs.DEF_STRING;
                        // Object 1 takes a column of the current data row by the parameter name,
                        // converted through ConvColumn. Object 2 is a computed value. Other object
                        // types are not written.
                        if ((rs_coordi.getInt("coordi_object") >= 1)
                            && (rs_coordi.getInt("coordi_object") <= 2)) {
                            param = rs_coordi.getString("coordi_param");
                            if (rs_coordi.getInt("coordi_object") == 2) {
                                if (param.equalsIgnoreCase("DATAINIZ")) {
                                    valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField) txt_vett.get("docdateiniz")).getText());
                                } else if (param.equalsIgnoreCase("DATAFINE")) {
                                    valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField) txt_vett.get("docdatefine")).getText());
                                } else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
                                    valore = ((MyTextField) txt_vett.get("codepro_iniz")).getText() + " - " + lbl_codepro_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
                                    valore = ((MyTextField) txt_vett.get("codepro_fine")).getText() + " - " + lbl_codepro_fine_des.getText();
                                } else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
                                    valore = ((MyTextField) txt_vett.get("codedep_iniz")).getText() + " - " + lbl_codedep_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
                                    valore = ((MyTextField) txt_vett.get("codedep_fine")).getText() + " - " + lbl_codedep_fine_des.getText();
                                } else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) {
                                    valore = ((MyTextField) txt_vett.get("clifor_iniz")).getText() + " - " + ((MyLabel) lbl_vett.get("clifor_iniz_des")).getText();
                                } else if (param.equalsIgnoreCase("CODE3_FINE_DES")) {
                                    valore = ((MyTextField) txt_vett.get("clifor_fine")).getText() + " - " + ((MyLabel) lbl_vett.get("clifor_fine_des")).getText();
                                } else if (param.equalsIgnoreCase("CODE4_INIZ_DES")) {
                                    valore = ((MyTextField) txt_vett.get("agenteiniz")).getText() + " - " + lbl_agenteiniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE4_FINE_DES")) {
                                    valore = ((MyTextField) txt_vett.get("agentefine")).getText() + " - " + lbl_agentefine_des.getText();
                                } else if (param.equalsIgnoreCase("CODE5_INIZ_DES")) {
                                    valore = ((MyTextField) txt_vett.get("lotto_iniz")).getText();
                                } else if (param.equalsIgnoreCase("CODE5_FINE_DES")) {
                                    valore = ((MyTextField) txt_vett.get("lotto_fine")).getText();
                                } else if (param.equalsIgnoreCase("CODE6_INIZ_DES")) {
                                    valore = ((MyTextField) txt_vett.get("fornabit_1_iniz")).getText() + " - " + lbl_fornabit_1_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE6_FINE_DES")) {
                                    valore = ((MyTextField) txt_vett.get("fornabit_1_fine")).getText() + " - " + lbl_fornabit_1_fine_des.getText();
                                } else if (param.equalsIgnoreCase("CODE7_INIZ_DES")) {
                                    valore = ((MyTextField) txt_vett.get("catpro_1_iniz")).getText() + " - " + lbl_catpro_1_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE7_FINE_DES")) {
                                    valore = ((MyTextField) txt_vett.get("catpro_1_fine")).getText() + " - " + lbl_catpro_1_fine_des.getText();
                                } else if (param.equalsIgnoreCase("TYPEMOV")) {
                                    valore = ((MyComboBox) cmb_vett.get("typemov")).getSelectedItem().toString();
                                } else if (param.equalsIgnoreCase("DOCTYPE")) {
                                    valore = ((MyComboBox) cmb_vett.get("doctype")).getSelectedItem().toString();
                                } else if (param.equalsIgnoreCase("DATASCADINIZ")) {
                                    valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField) txt_vett.get("datescadiniz")).getText());
                                } else if (param.equalsIgnoreCase("DATASCADFINE")) {
                                    valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField) txt_vett.get("datescadfine")).getText());
                                } else if (param.equalsIgnoreCase("FF_DESCPREZRIF")) {
                                    // The reference description is the label of the first selected
                                    // reference price row. It stays empty when none is selected.
                                    for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) {
                                        // Recupera il record sull'oggetto interno
                                        MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
                                        if (row != null) {
                                            if (row.getBoolean("rifprez_sel")) {
                                                valore = row.getString("rifprez_campo");
                                                break;
                                            }
                                        }
                                    }
                                } else if (CT_VALUES.containsKey(param)) { // Da Testata
                                    valore = String.valueOf(CT_VALUES.get(param));
                                } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                                    valore = String.valueOf(export.cur_row);
                                } else if (CC_VALUES.containsKey(param)) { // Da Corpo
                                    valore = String.valueOf(CC_VALUES.get(param));
                                } else if (CR_VALUES.containsKey(param)) { // Da Ripiede
                                    valore = String.valueOf(CR_VALUES.get(param));
                                } else if (CF_VALUES.containsKey(param)) { // Da Ripiede globale Footer
                                    valore = String.valueOf(CF_VALUES.get(param));
                                }
                            } else {
                                valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
                            }
                            // coordi_type 1 values go to vettdf and all others to vettdc.
                            if (rs_coordi.getInt("coordi_type") == 1) {
                                export.vettdf.put(param, valore);
                            } else {
                                export.vettdc.put(param, valore);
                            }
                        }
                        rs_coordi.next(); // Va avanti col ciclo
                    }
                } catch (SQLException ex) {
                    Globs.gest_errore(context, ex, true, false);
                }
            }

            public void setMessage(int mode, String str) {
                // Modes 0 to 2 set the matching message line, mode 3 closes the progress display,
                // and other values are ignored.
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
        }
        MyTask taskprint = new MyTask();
        // The task is started later on the event thread, after the caller has finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                taskprint.execute();
            }
        });
        return true;
    }

}
