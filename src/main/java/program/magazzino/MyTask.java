/*
 * Prints parcel labels ("colli") for one document as a background Swing task, laying them out
 * through the "etich_colli" print layout of the current application. doInBackground builds a WHERE
 * clause from the document keys, runs the layout query on a separate thread, then writes labels
 * for each fetched document row from the goods rows in valrows. setta_dati and setta_destin fill
 * the export's field maps from the shared CC_VALUES map and the current data row before each label
 * is written. done() finishes the progress panel and closes the export with the result code.
 */
package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import program.db.aziendali.Coordi;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyProgressPanel;

/**
 * Each instance handles one document: the key values come from dockeys and the goods rows from
 * valrows, both given at construction.
 */
class MyTask extends SwingWorker<Object, Object> {

    /**
     * Result code returned when the loop wrote at least one label.
     */
    String ret = Globs.RET_OK;
    private String coordi_code = Globs.DEF_STRING, coordi_appl = Globs.DEF_STRING;

    /**
     * Created in doInBackground just before the query thread starts.
     */
    Statement st = null;
    String query = Globs.DEF_STRING;
    Print_Export export = null;
    /**
     * Per-label computed values, keyed by layout parameter names; setta_dati reads them for fields
     * of object type 2. Being a field, it keeps the values of the last goods row after the inner
     * loop.
     */
    private MyHashMap CC_VALUES = new MyHashMap();

    private final Connection conn;
    private final Component context;
    private final Gest_Lancio gl;
    private final MyHashMap dockeys;
    private final MyProgressPanel progress;
    /**
     * Elements are cast to MyHashMap; null elements are skipped.
     */
    private final ArrayList valrows;
    /**
     * Label mode: 0 prints one label per parcel, 1 prints one label per goods row with its parcel
     * count, 2 prints one label per document row with the summed count. Any other value writes
     * nothing, so the task ends with RET_NODATA.
     */
    private final int typeEtich;
    /**
     * Used only in mode 2, where a non-null value other than Globs.DEF_INT replaces the summed
     * parcel count.
     */
    private final Integer parnumcolli;

    MyTask(Connection conn, Component context, Gest_Lancio gl, MyHashMap dockeys, MyProgressPanel progress, ArrayList valrows, int typeEtich, Integer parnumcolli) {
        this.conn = conn;
        this.context = context;
        this.gl = gl;
        this.dockeys = dockeys;
        this.progress = progress;
        this.valrows = valrows;
        this.typeEtich = typeEtich;
        this.parnumcolli = parnumcolli;
    }

    /**
     * Returns RET_ERROR when export setup fails or an exception is thrown, RET_CANCEL when the
     * user cancels, RET_NODATA when the query returns nothing or no label gets written, and
     * otherwise ret. The result reaches done() through get().
     */
    @Override
    protected String doInBackground() {
        try {
            export = new Print_Export(conn, context, gl);
            coordi_code = "etich_colli";
            coordi_appl = gl.applic;
            if (!export.settaGenerali(coordi_code, coordi_appl, Print_Export.EXP_PREVIEW)) {
                return Globs.RET_ERROR;
            }
            if (!export.settaFile()) {
                return Globs.RET_ERROR;
            }
            export.print_posyabs_endpage = false;

            ArrayList<String> fixcols = new ArrayList<>();
            fixcols.add("*");

            setMessage(1, "Esecuzione Query...");
            // Single quotes doubled so string values cannot break out of the SQL literal
            String WHERE = " @AND tesdoc_code = '" + dockeys.getString("tesdoc_code").replace("'", "''") + "'"
                    + " @AND " + "tesdoc_date" + " = '" + dockeys.getDateDB("tesdoc_date") + "'"
                    + " @AND " + "tesdoc_num" + " = " + dockeys.getInt("tesdoc_num")
                    + " @AND " + "tesdoc_group" + " = '" + dockeys.getString("tesdoc_group").replace("'", "''") + "'"
                    + " @AND " + "tesdoc_typesogg" + " = " + dockeys.getInt("tesdoc_typesogg")
                    + " @AND " + "tesdoc_cliforcode" + " = " + dockeys.getInt("tesdoc_cliforcode");
            // Each condition is built with an "@AND" marker so the first one becomes WHERE and the
            // rest become AND. For example " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b =
            // 2".
            WHERE = WHERE.replaceFirst("@AND", "WHERE");
            WHERE = WHERE.replaceAll("@AND", "AND");

            query = Coordi.getQuery(conn, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, null);
            System.out.println("Query stampa = " + query);
            setMessage(0, "Esecuzione Query...");
            // Scrollable, because the data rows are later walked with first(), last() and
            // getRow().
            st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // join() makes this worker wait until the query thread has finished, so export.rs_dati
            // is settled before it is read below.
            Thread t = new Thread(new ExecuteQueryRunnable(this, context));
            t.start();
            t.join();

            // The cancel listener is attached only after the query has run, so cancellation is
            // checked from here on: once just below and then at the start of each data row.
            if (progress != null) {
                progress.btn_annulla.addActionListener(new ConfirmCancelListener(this, progress, context));
            }
            if (progress != null && progress.isCancel()) {
                return Globs.RET_CANCEL;
            }
            // rs_dati is filled by the query thread; it stays null when the query produced no
            // result set.
            if (export.rs_dati == null) {
                return Globs.RET_NODATA;
            }
            if (!export.rs_dati.first()) {
                return Globs.RET_NODATA;
            }
            // Of these lookups only the record for index 3 is kept. It drives every setta_dati and
            // scrivi_ciclici call, and when it is null no label is written.
            Coordi.findrecord(conn, coordi_code, coordi_appl, 2, false, 1, 8);
            ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_appl, 3, false, 1, 8);
            Coordi.findrecord(conn, coordi_code, coordi_appl, 4, false, 1, 8);
            Coordi.findrecord(conn, coordi_code, coordi_appl, 5, false, 1, 8);
            Coordi.findrecord(conn, coordi_code, coordi_appl, 1, false, 1, 8);
            int count_write = 0;
            int numcopie = 1;
            // Jumping to the last row makes getRow() the row count, which sizes the progress bar
            // and the percentage. For example, row 3 of 4 shows "75 %".
            export.rs_dati.last();
            int totrecords = export.rs_dati.getRow();

            if (progress != null) {
                progress.init(0, totrecords, 0, false);
            }
            String strdoc;

            // One pass per document row returned by the query; all goods rows in valrows are
            // printed for each of them.
            for (export.rs_dati.first(); !export.rs_dati.isAfterLast(); export.rs_dati.next()) {
                strdoc = "Documento (" + export.rs_dati.getString("tesdoc_code") + ")"
                        + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("tesdoc_date"))
                        + " numero " + export.rs_dati.getInt("tesdoc_num");

                if (!export.rs_dati.getString("tesdoc_group").isEmpty()) {
                    strdoc = strdoc.concat(" Alfa " + export.rs_dati.getString("tesdoc_group"));
                }
                if (progress != null) {
                    if (progress.isCancel()) {
                        return Globs.RET_CANCEL;
                    }
                    progress.setval(export.rs_dati.getRow());
                    setMessage(2, String.valueOf((export.rs_dati.getRow() * 100) / totrecords) + " %");
                    setMessage(1, "Elaborazione " + strdoc);
                }

                // Running total of parcels over the qualifying goods rows, used only by mode 2.
                Integer acc_colliord = 0;
                for (int row = 0; row < valrows.size(); row++) {
                    MyHashMap tmprow = (MyHashMap) valrows.get(row);
                    if (tmprow != null) {
                        // Cleared per goods row so values from the previous row never leak into
                        // this row's labels.
                        CC_VALUES.clear();
                        CC_VALUES.put("movmag_codepro", tmprow.getString("movmag_codepro"));
                        CC_VALUES.put("movmag_descpro", tmprow.getString("movmag_descpro"));
                        // A CC_DOCPESO entry in dockeys overrides each row's own quantity on every
                        // label.
                        if (dockeys.containsKey("CC_DOCPESO")) {
                            CC_VALUES.put("movmag_quantita", dockeys.getDouble("CC_DOCPESO"));
                        } else {
                            CC_VALUES.put("movmag_quantita", tmprow.getDouble("movmag_quantita"));
                        }
                        CC_VALUES.put("CC_DOCDATE", dockeys.getString("CC_DOCDATE"));
                        CC_VALUES.put("CC_DOCNUM", dockeys.getInt("CC_DOCNUM"));

                        CC_VALUES.put("NUMCOLLO", Globs.DEF_INT);
                        CC_VALUES.put("DESCOLLO", "Numero collo");
                        // Only rows with movement type 0 and a parcel count other than
                        // Globs.DEF_INT produce labels or add to the total.
                        if (tmprow.getInt("movmag_typemov").equals(0) && !tmprow.getInt("movmag_numcolli").equals(Globs.DEF_INT)) {
                            acc_colliord = acc_colliord + tmprow.getInt("movmag_numcolli");
                            // NUMCOLLO starts at Globs.DEF_INT and goes up by one per parcel, so
                            // each parcel label of the row shows its own sequence number.
                            if (typeEtich == 0) {
                                for (int collo = 0; collo < tmprow.getInt("movmag_numcolli"); collo++) {
                                    CC_VALUES.put("NUMCOLLO", CC_VALUES.getInt("NUMCOLLO") + 1);
                                    if (coordi_cc != null) {
                                        setta_dati(coordi_cc);
                                        setta_destin();
                                        export.scrivi_ciclici(coordi_cc);
                                        count_write++;
                                    }
                                    // A new page follows every label except the last parcel of the
                                    // last element of valrows. With rows of 2 and 1 parcels this
                                    // gives label, page, label, page, label.
                                    if (collo < (tmprow.getInt("movmag_numcolli") - 1)) {
                                        export.add_page(true);
                                    } else if (row < valrows.size() - 1) {
                                        export.add_page(true);
                                    }
                                }
                            } else if (typeEtich == 1) {
                                // One label carries the row's whole parcel count, described as
                                // "Totale colli".
                                CC_VALUES.put("NUMCOLLO", tmprow.getInt("movmag_numcolli"));
                                CC_VALUES.put("DESCOLLO", "Totale colli");
                                if (coordi_cc != null) {
                                    setta_dati(coordi_cc);
                                    setta_destin();
                                    export.scrivi_ciclici(coordi_cc);
                                    count_write++;
                                }
                                if (row < valrows.size() - 1) {
                                    export.add_page(true);
                                }
                            }
                        }
                    }
                }
                // Runs once per document row, after all goods rows, and reuses the product values
                // left in CC_VALUES by the last non-null goods row. For example, rows of 3 and 2
                // parcels give NUMCOLLO 5, or 7 if parnumcolli is 7.
                if (this.typeEtich == 2) {
                    CC_VALUES.put("NUMCOLLO", acc_colliord);
                    if (parnumcolli != null && !parnumcolli.equals(Globs.DEF_INT)) {
                        CC_VALUES.put("NUMCOLLO", parnumcolli);
                    }
                    CC_VALUES.put("DESCOLLO", "Totale colli");
                    if (coordi_cc != null) {
                        setta_dati(coordi_cc);
                        setta_destin();
                        export.scrivi_ciclici(coordi_cc);
                        count_write++;
                    }
                }
            }
            // count_write grows only when the layout record for index 3 exists and a label was
            // written, so a run that matched rows but wrote nothing counts as no data.
            if (count_write == 0) {
                return Globs.RET_NODATA;
            }
        } catch (SQLException e) {
            Globs.gest_errore(context, e, true, true);
            return Globs.RET_ERROR;
        } catch (Exception e) {
            Globs.gest_errore(context, e, true, true);
            return Globs.RET_ERROR;
        }
        return ret;
    }

    /**
     * Runs after doInBackground and hands its result code to end_doc. A failed or interrupted
     * background run is turned into RET_ERROR or RET_CANCEL before the error is reported.
     */
    @Override
    protected void done() {
        setMessage(3, null);
        try {
            export.end_doc((String) get());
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

    /**
     * Does nothing without a progress panel. Modes 0 to 2 write str to the matching message slot,
     * mode 3 finishes the panel and ignores str, and any other mode does nothing.
     */
    public void setMessage(int mode, String str) {
        if (progress == null) {
            return;
        }
        switch (mode) {
            case 0:
                progress.setmex(0, str);
                break;
            case 1:
                progress.setmex(1, str);
                break;
            case 2:
                progress.setmex(2, str);
                break;
            case 3:
                progress.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Overwrites the address entries of export.vettdc from the current data row. It must run after
     * setta_dati, whose values it replaces.
     */
    private void setta_destin() {
        for (Map.Entry<String, String> entry : export.vettdc.entrySet()) {
            try {
                // The source is chosen per document row. With a destination code, the varind_*
                // columns are used and VARIND_IDEM is cleared. Without a code but with a
                // destination description, only VARIND_RAGSOC changes and the other entries keep
                // their values. Without either, the customer's own clifor_* address is used and
                // VARIND_IDEM is marked.
                if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
                    if (entry.getKey().equalsIgnoreCase("VARIND_IDEM")) {
                        entry.setValue(Globs.DEF_STRING);
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGSOC")) {
                        entry.setValue(export.rs_dati.getString("varind_ragsoc"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGIND")) {
                        entry.setValue(export.rs_dati.getString("varind_ragind"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGNUM")) {
                        entry.setValue(export.rs_dati.getString("varind_ragnum"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGCAP")) {
                        entry.setValue(export.rs_dati.getString("varind_ragcap"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGCOM")) {
                        entry.setValue(export.rs_dati.getString("varind_ragcom"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGPRV")) {
                        entry.setValue(export.rs_dati.getString("varind_ragprv"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_TELEFONO_1")) {
                        entry.setValue(export.rs_dati.getString("varind_telefono_1"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_TELEFONO_2")) {
                        entry.setValue(export.rs_dati.getString("varind_telefono_2"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_TELEFONO_3")) {
                        entry.setValue(export.rs_dati.getString("varind_telefono_3"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_TELEFONO_4")) {
                        entry.setValue(export.rs_dati.getString("varind_telefono_4"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_FAX_1")) {
                        entry.setValue(export.rs_dati.getString("varind_fax_1"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_FAX_2")) {
                        entry.setValue(export.rs_dati.getString("varind_fax_2"));
                    } else if (entry.getKey().equalsIgnoreCase("VARIND_EMAIL")) {
                        entry.setValue(export.rs_dati.getString("varind_email"));
                    }
                } else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
                    if (entry.getKey().equalsIgnoreCase("VARIND_RAGSOC")) {
                        entry.setValue(export.rs_dati.getString("tesdoc_descdes_1"));
                    }
                } else if (entry.getKey().equalsIgnoreCase("VARIND_IDEM")) {
                    // Keys are matched ignoring case; entries with unmatched keys are left
                    // unchanged.
                    entry.setValue("I D E M");
                } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGSOC")) {
                    entry.setValue(export.rs_dati.getString("clifor_ragsoc"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGIND")) {
                    entry.setValue(export.rs_dati.getString("clifor_ragind"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGNUM")) {
                    entry.setValue(export.rs_dati.getString("clifor_ragnum"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGCAP")) {
                    entry.setValue(export.rs_dati.getString("clifor_ragcap"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGCOM")) {
                    entry.setValue(export.rs_dati.getString("clifor_ragcom"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_RAGPRV")) {
                    entry.setValue(export.rs_dati.getString("clifor_ragprv"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_TELEFONO_1")) {
                    entry.setValue(export.rs_dati.getString("clifor_telefono_1"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_TELEFONO_2")) {
                    entry.setValue(export.rs_dati.getString("clifor_telefono_2"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_TELEFONO_3")) {
                    entry.setValue(export.rs_dati.getString("clifor_telefono_3"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_TELEFONO_4")) {
                    entry.setValue(export.rs_dati.getString("clifor_telefono_4"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_FAX_1")) {
                    entry.setValue(export.rs_dati.getString("clifor_fax_1"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_FAX_2")) {
                    entry.setValue(export.rs_dati.getString("clifor_fax_2"));
                } else if (entry.getKey().equalsIgnoreCase("VARIND_EMAIL")) {
                    entry.setValue(export.rs_dati.getString("clifor_email_gen"));
                }
            } catch (SQLException e) {
                // An SQL error on one entry is reported and the loop moves on to the next entry.
                Globs.gest_errore(context, e, true, false);
            }
        }
    }

    /**
     * Walks every layout record and turns those of object type 1 or 2 into field values. rs_coordi
     * must be scrollable because first() is called on it.
     */
    public void setta_dati(ResultSet rs_coordi) {
        try {
            if (rs_coordi == null) {
                return;
            }
            String param = "";
            String valore = "";
            for (rs_coordi.first(); !rs_coordi.isAfterLast(); rs_coordi.next()) {
                if ((rs_coordi.getInt("coordi_object") >= 1)
                        && (rs_coordi.getInt("coordi_object") <= 2)) {
                    param = rs_coordi.getString("coordi_param");
                    valore = Globs.DEF_STRING;

                    // Type 2 values are computed: FF_NOTE is always empty, RIGACORPOPROG is the
                    // current data row number, and other parameters come from CC_VALUES when
                    // present, otherwise Globs.DEF_STRING. Type 1 values are read from the data
                    // row column named by the parameter.
                    if (rs_coordi.getInt("coordi_object") == 2) {
                        if (param.equalsIgnoreCase("FF_NOTE")) {
                            valore = Globs.DEF_STRING;
                        } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                            valore = String.valueOf(export.rs_dati.getRow());
                        } else {
                            if (CC_VALUES.containsKey(param)) {
                                valore = String.valueOf(CC_VALUES.get(param));
                            }
                        }
                    } else {
                        // Gestione Valori Campo da Tabelle
                        valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
                    }
                    // coordi_type 1 sends the value to vettdf; every other type sends it to
                    // vettdc, the map that setta_destin later rewrites.
                    if (rs_coordi.getInt("coordi_type") == 1) {
                        export.vettdf.put(param, valore);
                    } else {
                        export.vettdc.put(param, valore);
                    }
                }
            }
        } catch (SQLException e) {
            Globs.gest_errore(context, e, true, false);
        }
    }

}
