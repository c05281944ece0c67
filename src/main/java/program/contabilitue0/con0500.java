package program.contabilitue0;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class con0500 extends Application {

    public Connection conn = null;
    private MyTextField txt_annoelab = null;
    public Pers_Form baseform = null;
    private static final long serialVersionUID = 1L;

    class ListaDati extends MyPanel {

        private static final long serialVersionUID = 1L;
        public static final int TABLE_FIRST = -2;
        public static final int TABLE_PREV = -1;
        public static final int TABLE_NEXT = 1;
        public static final int TABLE_LAST = 2;

        class MyTask extends SwingWorker<Object, Object> {

            private String query = "";
            private String ret = Globs.RET_OK;
            private DatabaseActions tab = null;
            private ResultSet rs = null;
            private Integer DIR = 0;
            private Double totimponib = Globs.DEF_DOUBLE;
            private Double totimposta = Globs.DEF_DOUBLE;

            /**
             * With aggcols set, the sort order is reset and the columns are rebuilt for the
             * current quadro before the query runs; dir is only stored.
             */
            public MyTask(boolean aggcols, Integer dir) {

                DIR = dir;

                if (aggcols) {

                    setOrderBy(false);

                    String codquadro = getPanelQuadro();
                    // With no quadro selected, the columns and the search combo keep their
                    // previous layout.
                    if (codquadro == null) return;

                    // LARGCOLS, NAME_COLS and DATA_COLS must stay the same length and in the same
                    // order, because the search combo and the query index into them together.
                    if (codquadro.equalsIgnoreCase("FE")) {

                        table.lp.LARGCOLS = new Integer[] { 200, 250, 120, 120, 80, 80, 80 };
                        table.lp.NAME_COLS = new String[] { "Estremi documento", "Soggetto", "Imponibile", "Imposta", "Riepilogativo", "Autofattura",
                                "Iva non esposta" };
                        table.lp.DATA_COLS = new String[] { "estremidoc", "estremisogg", "spesometro_imponib", "spesometro_imposta",
                                "spesometro_docriep", "spesometro_autofatt", "spesometro_ivanoesp" };

                    } else if (codquadro.equalsIgnoreCase("FR")) {

                        table.lp.LARGCOLS = new Integer[] { 200, 250, 120, 120, 80, 80, 80, 80 };
                        table.lp.NAME_COLS = new String[] { "Estremi documento", "Soggetto", "Imponibile", "Imposta", "Riepilogativo", "Autofattura",
                                "Iva non esposta", "Reverse Charge" };
                        table.lp.DATA_COLS = new String[] { "estremidoc", "estremisogg", "spesometro_imponib", "spesometro_imposta",
                                "spesometro_docriep", "spesometro_autofatt", "spesometro_ivanoesp", "spesometro_revcharge" };

                    } else if (codquadro.equalsIgnoreCase("DF")) {

                        // Quadro DF shows registration details instead of document details, and
                        // its only amount column is labelled as a total.
                        table.lp.LARGCOLS = new Integer[] { 200, 250, 120 };
                        table.lp.NAME_COLS = new String[] { "Estremi registrazione", "Soggetto", "Importo complessivo" };
                        table.lp.DATA_COLS = new String[] { "estremireg", "estremisogg", "spesometro_imponib" };

                    } else {

                        table.lp.LARGCOLS = new Integer[] { 200, 250, 120, 120 };
                        table.lp.NAME_COLS = new String[] { "Estremi documento", "Soggetto", "Imponibile", "Imposta" };
                        table.lp.DATA_COLS = new String[] { "estremidoc", "estremisogg", "spesometro_imponib", "spesometro_imposta" };

                    }

                    if (cmb_ricerca != null) {

                        cmb_ricerca.removeAllItems();
                        cmb_ricerca.addItem("Tutte le colonne");

                        for (int x = 0; x < table.lp.NAME_COLS.length; x++) {
                            cmb_ricerca.addItem(table.lp.NAME_COLS[x]);
                        }

                    }

                    // Structure is fired before sizeColumns so widths are applied to the new set
                    // of columns.
                    table_model.fireTableStructureChanged();
                    table_model.sizeColumns();

                }

            }

            @Override
            protected String doInBackground() {

                try {

                    setMessage(1, "Esecuzione query...");
                    ROW_TOTAL = Globs.DEF_INT;

                    String codquadro = getPanelQuadro();
                    if (codquadro == null) return Globs.RET_OK;

                    String join = " LEFT JOIN clifor ON spesometro_clifortype = clifor_codetype AND spesometro_cliforcode = clifor_code";

                    String where = Globs.DEF_STRING;
                    where = where.concat(" @AND spesometro_codequadro = '" + codquadro + "'");
                    where = where.concat(" @AND spesometro_annorif = '" + txt_annoelab.getText().replace("\\", "\\\\").replace("'", "''") + "'");

                    String estremireg = "CONCAT(DATE_FORMAT(spesometro_docdtreg, '%d/%m/%Y'), ' - ', spesometro_docnumreg)";
                    String estremidoc = "CONCAT(spesometro_doccode, ' - ', DATE_FORMAT(spesometro_docdate, '%d/%m/%Y'), ' - ', spesometro_docnum, ' ', spesometro_docgroup)";
                    String estremisogg = "CONCAT(spesometro_cliforcode, ' - ', clifor_ragsoc)";

                    ArrayList<String> ric_cols = new ArrayList<String>();
                    // Computed columns are searched by their CONCAT expression, since their
                    // aliases cannot be used inside WHERE.
                    if (cmb_ricerca.getSelectedIndex() <= 0) {
                        for (int x = 0; x < table.lp.DATA_COLS.length; x++) {
                            if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremidoc")) {
                                ric_cols.add(estremidoc);
                            } else if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremireg")) {
                                ric_cols.add(estremireg);
                            } else if (table.lp.DATA_COLS[x].equalsIgnoreCase("estremisogg")) {
                                ric_cols.add(estremisogg);
                            } else {
                                ric_cols.add(table.lp.DATA_COLS[x]);
                            }
                        }
                    } else {
                        // Index 0 of the combo is "Tutte le colonne", so the selected index is
                        // shifted by one to line up with DATA_COLS.
                        if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremidoc")) {
                            ric_cols.add(estremidoc);
                        } else if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremireg")) {
                            ric_cols.add(estremireg);
                        } else if (table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1].equalsIgnoreCase("estremisogg")) {
                            ric_cols.add(estremisogg);
                        } else {
                            ric_cols.add(table.lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1]);
                        }
                    }

                    String RICERCA = "";
                    if (!txt_ricerca.getText().isEmpty()) {

                        String txtricerca = txt_ricerca.getText();

                        // A search text shaped like dd/mm/yyyy is rewritten as yyyy-mm-dd so it
                        // can match dates stored in ISO form, e.g. "05/03/2018" becomes
                        // "2018-03-05".
                        if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/') {
                            txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
                        }

                        // Backslashes are doubled before quotes so the escaping of one does not
                        // alter the other inside the quoted LIKE pattern.
                        txtricerca = txtricerca.replace("\\", "\\\\").replace("'", "''");

                        if (ric_cols != null && ric_cols.size() > 0) {

                            RICERCA += " @AND (";

                            for (int x = 0; x < ric_cols.size(); x++) {
                                // The closing parenthesis goes only after the last column, so the
                                // OR chain stays grouped apart from the preceding AND conditions.
                                if (x == ric_cols.size() - 1) { // ultimo
                                    RICERCA += ( ric_cols.get(x) + " LIKE '%" + txtricerca + "%')" );
                                } else {
                                    RICERCA += ( ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ");
                                }
                            }
                        }

                    }

                    where = where.concat(RICERCA);

                    where = where.replaceFirst("@AND", "WHERE");
                    where = where.replaceAll("@AND", "AND");

                    String count = ", (SELECT COUNT(*) FROM " + "spesometro" + join + where + ") AS totcount";
                    // MySQL LIMIT offset,count: with ROW_POSITION 200 and ROW_LIMIT 100 this
                    // fetches rows 201 to 300 of the ordered result.
                    String limit = (" LIMIT " + ROW_POSITION + "," + ROW_LIMIT);
                    // The count subquery reuses the same join and filter but no LIMIT, so every
                    // page row carries the full match total in totcount; ROW_TOTAL is read from
                    // the first row only.
                    query = "SELECT *, " + estremireg + " AS estremireg," + estremidoc + " AS estremidoc," + estremisogg + " AS estremisogg" + count + " FROM " + "spesometro" + join + where + ORDERBY + limit;
                    tab = new DatabaseActions(context, conn, "spesometro", gl.applic);

                    // The query runs on its own thread so the cancel button can call cancel() on
                    // the statement while this worker waits in join().
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            rs = tab.selectQuery(query);
                        };
                    });

                    // Rimuove tutti gli actionlistener per poter aggiungere
                    // solo quello che serve
                    for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
                        baseform.progress.btn_annulla.removeActionListener(act);
                    }
                    baseform.progress.btn_annulla.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {

                            // A second click after cancelling was already confirmed is ignored.
                            if (baseform.progress.isCancel()) return;

                            Object[] opt = { "    Si    ", "    No    " };
                            int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,
                                    null, opt, opt[1]);
                            if (retmsg != JOptionPane.YES_OPTION) return;

                            baseform.progress.btn_annulla.removeActionListener(this);
                            baseform.progress.setCancel(true);
                            try {
                                tab.ps_query.cancel();
                                ret = Globs.RET_CANCEL;
                            } catch (SQLException e1) {
                                Globs.gest_errore(null, e1, true, false);
                            }

                        }
                    });
                    t.start();
                    try {
                        t.join();
                    } catch (InterruptedException e1) {
                        return Globs.RET_CANCEL;
                    }
                    // The cancel flag is checked after join because a cancelled statement may
                    // still leave rs set or null.
                    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

                    if (rs == null) return Globs.RET_NODATA;
                    // first() both rejects an empty result and positions the cursor where totcount
                    // can be read.
                    if (!rs.first()) return Globs.RET_NODATA;

                    ROW_TOTAL = rs.getInt("totcount");

                    ret = filtra_documenti();
                    if (!ret.equals(Globs.RET_OK)) return ret;

                    // Totals cover only the rows of the current page, not the whole filtered set.
                    if (table_model.vett != null) {
                        for (int x = 0; x < table_model.vett.size(); x++) {
                            totimponib = totimponib + table_model.vett.get(x).getDouble("spesometro_imponib");
                            totimposta = totimposta + table_model.vett.get(x).getDouble("spesometro_imposta");
                        }

                    }

                    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

                    if (table_model.vett == null) return Globs.RET_NODATA;

                } catch (SQLException e) {
                    Globs.gest_errore(context, e, true, true);
                    return Globs.RET_ERROR;
                } catch (Exception e) {
                    Globs.gest_errore(context, e, true, true);
                    return Globs.RET_ERROR;
                }

                return Globs.RET_OK;
            }

            /**
             * Copies every row of rs into table_model.vett starting from the first row; an empty
             * result sets vett to null and returns RET_NODATA.
             */
            private String filtra_documenti() {

                String ret = Globs.RET_OK;

                try {

                    if (rs == null || !rs.first()) {
                        table_model.vett = null;
                        return Globs.RET_NODATA;
                    }

                    // Walks by isAfterLast instead of the boolean from next(), so rs must be
                    // scrollable for first() and isAfterLast to work.
                    while (!rs.isAfterLast()) {

                        MyHashMap tmprow = new MyHashMap();
                        tmprow.putRowRS(rs, false);

                        table_model.vett.add(tmprow);

                        rs.next();
                    }

                } catch (SQLException e) {
                    Globs.gest_errore(context, e, true, true);
                    return Globs.RET_ERROR;
                }

                return ret;
            }

            /**
             * Runs on the event thread: closes the progress panel, then refreshes the grid, the
             * page label and the totals.
             */
            @Override
            protected void done() {

                String ret = "";

                setMessage(3, null);

                try {

                    // The task's return code is read but does not change what is displayed
                    // afterwards.
                    ret = (String) get();

                    if (table_model.vett != null) table_model.fireTableDataChanged();

                    // The label shows a 1-based range, e.g. position 100 with 100 rows shown and
                    // 350 total gives "101 - 200 di 350".
                    lbltab_pages.setText(String.valueOf(ROW_POSITION + 1) + " - " + (ROW_POSITION + table.getRowCount()) + " di " + ROW_TOTAL);
                    lbl_riep_imponib.setText(Globs.convDouble(totimponib, "###,##0.00", true));
                    lbl_riep_imposta.setText(Globs.convDouble(totimposta, "###,##0.00", true));

                    table_model.setSelectedCell(0, 0, true);
                    settacampi(Globs.MODE_VIS, true);

                } catch (InterruptedException e) {
                    Globs.gest_errore(context, e, true, false);
                } catch (ExecutionException e) {
                    Globs.gest_errore(context, e, true, false);
                }

            }

            /**
             * Modes 0 to 2 write a progress message at that slot; mode 3 closes the progress
             * panel, and any other mode is ignored.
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

                case 3: // FINE
                    baseform.progress.finish();
                    break;
                }
            }
        }

        private String ORDERBY = "";
        private int ROW_POSITION = 0;
        private int ROW_LIMIT = 100;
        private int ROW_TOTAL = 0;
        private ListParams LP = null;
        private MyTask tasklist = null;

        private MyPanel panel_total = null;

        private MyPanel panel_ricerca = null;
        private MyLabel lbl_ricerca = null;
        private MyTextField txt_ricerca = null;
        private MyButton btn_ricerca = null;
        private MyComboBox cmb_ricerca = null;
        private MyButton btn_visdoc = null;

        private MyTableInput table = null;
        private MyTableInputModel table_model = null;

        public MyLabel lbltab_pages = null;
        public MyButton btntab_first = null;
        public MyButton btntab_last = null;
        public MyButton btntab_prev = null;
        public MyButton btntab_next = null;

        private MyLabel lbl_riep_imponib = null;
        private MyLabel lbl_riep_imposta = null;

        /**
         * The model init is deferred to the event queue so it runs after the panel is fully built.
         */
        private ListaDati() {
            super();
            initialize();
            settaeventi();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    table_model.init();
                }
            });
        }

        /**
         * Always resets to the default order first; with inverso each key's direction is flipped,
         * so calling it twice never turns the order back to ascending.
         */
        public void setOrderBy(boolean inverso) {

            ORDERBY = " ORDER BY spesometro_cliforcode ASC,spesometro_docdtreg ASC";

            if (!inverso) return;

            // The limit of -1 keeps empty trailing pieces, so the rebuilt string has as many keys
            // as the original.
            String[] tmp_orderby = ORDERBY.split(",", -1);

            if (tmp_orderby != null) {

                ORDERBY = "";

                for (int x = 0; x < tmp_orderby.length; x++) {

                    if (tmp_orderby[x].contains(" ASC")) {
                        tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");

                    } else if (tmp_orderby[x].contains(" DESC")) {

                        tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");

                    } else {
                        // A key with no direction is treated as ascending, so when inverting it
                        // becomes DESC.
                        tmp_orderby[x] = tmp_orderby[x].concat(" DESC");
                    }

                    if (x == tmp_orderby.length - 1) {
                        ORDERBY = ORDERBY.concat(tmp_orderby[x]);
                    } else {
                        ORDERBY = ORDERBY.concat(tmp_orderby[x] + ",");
                    }

                }
            }
        }
    }
}
