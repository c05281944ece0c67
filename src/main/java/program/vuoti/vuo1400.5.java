package program.vuoti;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Listin;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;

public class vuo1400 extends Application {
    
    private String progname = "vuo1400";
    public  Connection conn = null;
    private String  WHERE = null;
    private static int GIACMAG_PRINT = 0;
    
    
    private MyLabel lbl_clifor_iniz_des = null;
    private MyLabel lbl_clifor_fine_des = null;
    private MyLabel lbl_codepro_iniz_des = null;
    private MyLabel lbl_codepro_fine_des = null;
    
    private MyTableInput tablerifprez = null;

    public Lis_Form baseform = null;
    private Print_Export export = null;
         
    @Override
    public Boolean stampa(String destin) {
        if (!checkDati())  return false;
        
        export = new Print_Export(null,context,gl);
        if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic,destin)) return false;
        if (!export.settaFile()) return false;

        baseform.progress.init(0,100,0,true);

        // Runs the whole report off the event thread; progress, cancel and the final end_doc call
        // are all reported back through baseform.progress and export.
        class MyTask extends SwingWorker<Object, Object> {
            
            private Statement st = null;
            private String query = Globs.DEF_STRING;
            private String ret = Globs.RET_OK;
            private ArrayList<String> fixcols = null;
            private String coordi_code;
            private String coordi_appl;
            
            /**
             * Second connection for the stock calculation and price-list lookups, so they stay off
             * conn while st is still reading export.rs_dati row by row.
             */
            private Connection conn_giacuff;
            private ResultSet coordi_ff;
            private ResultSet coordi_ct;
            private ResultSet coordi_cc;
            private ResultSet coordi_cr;
            private ResultSet coordi_cf;
            
            private String CT_VAR_1 = Globs.DEF_STRING;
            private String CT_VAR_2 = Globs.DEF_STRING;
            private String CT_VAR_3 = Globs.DEF_STRING;
            
            private String CC_DESCRIGA = Globs.DEF_STRING;
            private Double CC_GIACATT = Globs.DEF_DOUBLE;
            private Double CC_GIACINIZ = Globs.DEF_DOUBLE;
            private Double CC_QTACONS = Globs.DEF_DOUBLE;
            private Double CC_QTARESO = Globs.DEF_DOUBLE;
            private Double CC_VALCONS = Globs.DEF_DOUBLE;
            private Double CC_VALRESO = Globs.DEF_DOUBLE;
            private Double CC_VALUNIT = Globs.DEF_DOUBLE;
            private Double CC_VALATT_TOT = Globs.DEF_DOUBLE;
            private Double CC_VALINIZ_TOT = Globs.DEF_DOUBLE;

            private Double CR_GIACATT = Globs.DEF_DOUBLE;
            private Double CR_GIACINIZ = Globs.DEF_DOUBLE;
            private Double CR_QTACONS = Globs.DEF_DOUBLE;
            private Double CR_QTARESO = Globs.DEF_DOUBLE;
            private Double CR_VALCONS = Globs.DEF_DOUBLE;
            private Double CR_VALRESO = Globs.DEF_DOUBLE;
            private Double CR_VALUNIT = Globs.DEF_DOUBLE;
            private Double CR_VALATT_TOT = Globs.DEF_DOUBLE;
            private Double CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
            
            /**
             * Runs on the thread that calls execute, so the connection is opened before
             * doInBackground starts; done always releases it.
             */
            MyTask() {
                coordi_code = baseform.getToolBar().coordi_code;
                coordi_appl = gl.applic;
                conn_giacuff = Globs.DB.connetti(Database.DBAZI, true);
            }
            
            @Override
            protected String doInBackground() {
                try {
                    setta_filtri(null);

                    // Forward-only and read-only is paired with the fetch size below, which some
                    // JDBC drivers take as a request to stream rows one at a time instead of
                    // loading the whole result in memory.
                    st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                    st.setFetchSize(Integer.MIN_VALUE);

                    // Listeners left by an earlier run are removed first, otherwise one click
                    // would prompt and cancel once per past print.
                    for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
                        baseform.progress.btn_annulla.removeActionListener(act);
                    }
                    baseform.progress.btn_annulla.addActionListener( new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // A second click after cancelling is ignored, so the confirmation box
                            // is not shown again.
                            if (baseform.progress.isCancel()) return;
                             Object[] opt = {"    Si    ","    No    "};
                            int retmsg = Globs.optbox(context,
                                    "Attenzione",
                                    "Confermi l'annullamento dell'operazione?",
                                    2,
                                    0,
                                    null,
                                    opt,
                                    opt[1]
                                    );
                            if (retmsg != 0) return;
                            // The listener removes itself once confirmed, and st.cancel stops the
                            // running query so the waiting thread can return.
                            baseform.progress.btn_annulla.removeActionListener(this);
                            baseform.progress.setCancel(true);
                            try {st.cancel(); ret = Globs.RET_CANCEL;}catch (SQLException ex) {Globs.gest_errore(context, e, true, false);}
                        }
                    });
                    
                    // Stock must be computed before the report query runs, because the query reads
                    // what it writes; any result other than RET_OK ends the task with that code.
                    String ret1 = calcola_giacenze_mag(conn_giacuff, GIACMAG_PRINT);
                    if (!ret1.equals(Globs.RET_OK)) return ret1;
                    
                    fixcols = new ArrayList<>();
                    fixcols.add("*"); //aggiungo campi fissi 
                    String orderby = Globs.DEF_STRING;
                    // Row order has to match the grouping key used in the loop below: a group
                    // header is written whenever the key changes, so an order that splits a key
                    // would print the same group twice.
                    if (cmb_vett.get("printraggr").getSelectedIndex()==0) {
                        if (getOrderByCol().contains("giavuo_codepro")) orderby="giavuo_codepro ASC,giavuo_cliforcode ASC";                    
                        else if (getOrderByCol().contains("anapro_descript")) orderby="anapro_descript ASC,giavuo_cliforcode ASC";
                    } else if (cmb_vett.get("printraggr").getSelectedIndex()==1) {
                        if (getOrderByCol().contains("giavuo_codepro")) orderby="giavuo_cliforcode ASC,giavuo_codepro ASC";                    
                        else if (getOrderByCol().contains("anapro_descript")) orderby="giavuo_cliforcode ASC,clifor_ragsoc ASC";
                    }
                    String groupby = Globs.DEF_STRING;
                    
                    boolean abil_totcount = true;
                    // For tipostampa 1 and 2 no total count is asked of the query, and the
                    // progress bar then cannot show a percentage.
                    if (cmb_vett.get("tipostampa").getSelectedIndex()==1 || cmb_vett.get("tipostampa").getSelectedIndex()==2) abil_totcount = false;
                    query = Coordi.getQuery(null, coordi_code, gl.applic,
                            export.coordi_gg.getString("coordi_tablegen"),
                            fixcols, null,
                            WHERE,
                            groupby,
                            orderby,
                            abil_totcount);
                    
                    System.out.println(query);
                    setMessage(1,"Esecuzione Query...");
                    
                    // The query runs on its own thread while this one waits in join, so the cancel
                    // button can call st.cancel meanwhile; an interrupt during join ends in
                    // RET_CANCEL.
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
                    t.join();

                    // A cancelled query may leave rs_dati unset or partial, so cancellation is
                    // checked before null and emptiness.
                    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
                    if (export.rs_dati == null) return Globs.RET_NODATA;
                    // The cursor is moved to the first row here; the loop below therefore tests
                    // isAfterLast first and advances only at its end.
                    if (!export.rs_dati.next()) return Globs.RET_NODATA;
                    
                    // Layout sections by number: 1 fixed parts, 2 group header, 3 body line, 4
                    // group summary, 5 final section; any of 2 to 5 may be null and is then
                    // skipped.
                    coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
                    coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
                    coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
                    coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
                    coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
                    
                    setta_dati(coordi_ff);
                    export.scrivi_fissi();
                    
                    if (cmb_vett.get("tipostampa").getSelectedIndex()== 0) {
                        // totcount comes from the first row only, which is why next was called
                        // before this point; for tipostampa 1 the total stays 0 and the progress
                        // bar runs without a known end.
                        export.tot_row = export.rs_dati.getInt("totcount"); //prendo da qui il totale
                        baseform.progress.init(0,export.tot_row,0,false);
                    } else if (cmb_vett.get("tipostampa").getSelectedIndex()== 1) {
                        export.tot_row = 0;
                        baseform.progress.init(0,export.tot_row,0,true);
                    }
                    
                    ResultSetMetaData rsmd = export.rs_dati.getMetaData();

                    String save_change = Globs.DEF_STRING; //mi serve x sapere quando cambia il raggruppamento
                    String save_sogg = Globs.DEF_STRING;
                    
                    while (!export.rs_dati.isAfterLast()) {

                        if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
                        export.cur_row++;
                        baseform.progress.setval(export.cur_row);
                        // With no total the percentage would divide by zero, so only the current
                        // product is shown.
                        if (export.tot_row > 0) {
                            setMessage(2,Integer.toString((export.cur_row * 100)/export.tot_row)+ " %");
                            setMessage(1,"Elaborazione Record "+Integer.toString(export.cur_row)+" di "+ Integer.toString(export.tot_row));
                        } else {
                            setMessage(2,"Attendere...");
                            setMessage(1,"Elaborazione Record "+export.rs_dati.getString("giavuo_codepro")+" - "+export.rs_dati.getString("anapro_descript"));
                        }

                        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
                            if (export.cur_row == 1 && export.expcolcsv) { //scrivo la riga delle colonne
                                // The loop stops before the last column, so that column is left
                                // out of both the header and every row; the separator is written
                                // only between columns.
                                for (int x=1;x < rsmd.getColumnCount();x++) {
                                    if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
                                    if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);    
                                }
                                export.linetext.newLine();
                                export.linetext.flush(); 
                            }
                            for (int x=1;x < rsmd.getColumnCount();x++) {
                                if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
                                if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
                            }
                            export.linetext.newLine();
                            export.linetext.flush(); 
                        } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
                            // In HTML the header row is always written on the first record, with
                            // no expcolcsv check as in text mode.
                            if (export.cur_row == 1) { //scrivo la riga delle colonne
                                export.linehtml.append("<tr>\n");
                                for (int x=1;x < rsmd.getColumnCount();x++) {
                                    if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                                    else export.linehtml.append("<td></td>\n");
                                }
                                export.linehtml.append("</tr>\n");
                                export.linehtml.flush();
                            }
                            export.linehtml.append("<tr>\n");
                            for (int x=1;x < rsmd.getColumnCount();x++) {
                                if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                                else export.linehtml.append("<td></td>\n");
                            }
                            export.linehtml.append("</tr>\n");
                            export.linehtml.flush();
                        } else {
                         
                            CT_VAR_1 = Globs.DEF_STRING;
                            CT_VAR_2 = Globs.DEF_STRING;
                            CT_VAR_3 = Globs.DEF_STRING;
                            String tmp_desc = export.rs_dati.getString("anapro_descript");
                            if (tmp_desc == null) tmp_desc = Globs.STR_NODATA;
                            // Default body description is product code and description; the
                            // branches below replace it with the subject or a generic label.
                            CC_DESCRIGA = export.rs_dati.getString("giavuo_codepro")+" - "+tmp_desc;
                            if (cmb_vett.get("printraggr").getSelectedIndex() == 0) {//x articolo
                                String anapro_descript = export.rs_dati.getString("anapro_descript");
                                if (anapro_descript == null) anapro_descript = Globs.STR_NODATA;
                                if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {//Analitica per clifor
                                    if (export.rs_dati.getString("clifor_ragsoc") != null) { 
                                        CC_DESCRIGA = export.rs_dati.getString("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
                                    } else {
                                        CC_DESCRIGA = export.rs_dati.getString("clifor_code")+" - "+Globs.STR_NODATA;
                                    }
                                } else { //sintetica
                                    if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI) {
                                        CC_DESCRIGA = "Tutti i clienti";
                                    } else {
                                        CC_DESCRIGA = "Tutti i fornitori";
                                    }
                                }
                                // The first record always opens a group, even when its key equals
                                // the initial empty string.
                                if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(export.rs_dati.getString("giavuo_codepro"))) {
                                    save_change =export.rs_dati.getString("giavuo_codepro");
                                    // The summary for the previous group is written only once a
                                    // group has already been printed, so no empty summary comes
                                    // before the first header.
                                    if (export.cur_row > 1) scrivi_riepil();
                                    CT_VAR_1 = export.rs_dati.getString("giavuo_codepro")+" - "+anapro_descript;
                                    if (coordi_ct != null) {
                                        setta_dati(coordi_ct);
                                        export.scrivi_ciclici(coordi_ct);
                                    }
                                }
                            } else if (cmb_vett.get("printraggr").getSelectedIndex() == 1) { //x clifor
                                if (cmb_vett.get("print_analsint").getSelectedIndex() == 0) {//Analitica per articolo
                                    if ((export.cur_row == 1 &&  save_change.isEmpty()) || 
                                            !save_change.equals(export.rs_dati.getString("giavuo_codetype")+export.rs_dati.getString("giavuo_cliforcode"))) {
                                        save_change =export.rs_dati.getString("giavuo_codetype")+export.rs_dati.getString("giavuo_cliforcode");
                                        if (export.cur_row > 1) scrivi_riepil();
                                        // An empty subject code is grouped under its own "not
                                        // specified" header, still kept apart by giavuo_codetype.
                                        if (export.rs_dati.getString("giavuo_cliforcode").isEmpty()) {
                                            if (export.rs_dati.getInt("giavuo_codetype") == Clifor.TYPE_CLI) CT_VAR_1 = "Cliente non specificato";
                                            else CT_VAR_1 = "Fornitore non specificato";
                                        } else {
                                            CT_VAR_1 = export.rs_dati.getString("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
                                        }
                                        if (coordi_ct != null) {
                                            setta_dati(coordi_ct);
                                            export.scrivi_ciclici(coordi_ct);
                                        }
                                    }
                                } else {
                                    if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI) {
                                        CT_VAR_1 = "Tutti i clienti";
                                    } else {
                                        CT_VAR_1 = "Tutti i fornitori";
                                    }                                    
                                    // In the summary view by subject there is a single header,
                                    // written on the first record only.
                                    if (coordi_ct != null && export.cur_row == 1) {
                                        setta_dati(coordi_ct);
                                        export.scrivi_ciclici(coordi_ct);
                                    } 
                                }
                            }  else if (cmb_vett.get("printraggr").getSelectedIndex() == 2) { //x categoria
                                // Products whose first category is null get an empty key, so all
                                // of them form one group; the first-record check is what lets that
                                // group print when it comes first.
                                String curcat = "";
                                if (export.rs_dati.getString("catpro1.catprod_code") != null) {
                                    curcat = export.rs_dati.getString("catpro1.catprod_code")+
                                            export.rs_dati.getString("catpro2.catprod_code")+
                                            export.rs_dati.getString("catpro3.catprod_code");
                                }
                                if ((export.cur_row == 1 && save_change.isEmpty()) || !save_change.equals(curcat)) {
                                    //aggiorno le variabili da cui poi la stampa del ciclo le andrà a prendere
                                    save_change = curcat;
                                    if (export.cur_row > 1) scrivi_riepil();
                                    // CT_VAR_2 and CT_VAR_3 are left empty when their category is
                                    // null, since all three were cleared at the top of each
                                    // record.
                                    CT_VAR_1 = "Categoria non specificata";
                                    if (export.rs_dati.getString("catpro1.catprod_code") != null) {
                                        CT_VAR_1 = "Categoria "+export.rs_dati.getString("catpro1.catprod_code")+" - "+export.rs_dati.getString("catpro1.catprod_descript");
                                    }
                                    if (export.rs_dati.getString("catpro2.catprod_code") != null) {
                                        CT_VAR_2 = export.rs_dati.getString("catpro2.catprod_code")+" - "+export.rs_dati.getString("catpro2.catprod_descript");
                                    }
                                    if (export.rs_dati.getString("catpro3.catprod_code") != null) {
                                        CT_VAR_3 = export.rs_dati.getString("catpro3.catprod_code")+" - "+export.rs_dati.getString("catpro3.catprod_descript");
                                    }
                                    if (coordi_ct != null) {
                                        setta_dati(coordi_ct);
                                        export.scrivi_ciclici(coordi_ct);
                                    }
                                }
                                // Within a category, a new subject opens a sub-header; CT_VAR
                                // values are cleared so this header shows only the subject line.
                                if (cmb_vett.get("print_analsint").getSelectedIndex() == 0 ) {//x clifor
                                    if ((export.cur_row == 1 && save_sogg.isEmpty()) || 
                                            !save_sogg.equals(export.rs_dati.getString("giavuo_codetype")+export.rs_dati.getString("giavuo_cliforcode"))) {
                                        
                                        CT_VAR_1 = Globs.DEF_STRING;
                                        CT_VAR_2 = Globs.DEF_STRING;
                                        CT_VAR_3 = Globs.DEF_STRING;
                                            
                                        save_sogg = export.rs_dati.getString("giavuo_codetype")+export.rs_dati.getString("giavuo_cliforcode");
                                        if (export.rs_dati.getString("giavuo_cliforcode").isEmpty()) {
                                            if (export.rs_dati.getInt("giavuo_codetype") == Clifor.TYPE_CLI) CT_VAR_1 = "   -Cliente non specificato";
                                            else CT_VAR_1 = "   -Fornitore non specificato";
                                        } else {
                                            if (export.rs_dati.getInt("giavuo_codetype") == Clifor.TYPE_CLI) {
                                                CT_VAR_1 = "   - Cliente: "+export.rs_dati.getString("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
                                            } else {
                                                CT_VAR_1 = "   - Fornitore: "+export.rs_dati.getString("clifor_code")+" - "+export.rs_dati.getString("clifor_ragsoc");
                                            }
                                        }
                                        if (coordi_ct != null) {
                                            setta_dati(coordi_ct);
                                            export.scrivi_ciclici(coordi_ct);
                                        }
                                    }
                                }                                
                            }
                            
                            // Runs for every record of every grouping, after any header for it has
                            // been written, so body lines fall under the right header.
                            calcola_righe();
                        }

                        export.rs_dati.next();
                    }

                    // The loop closes groups only when the key changes, so the last group's
                    // summary is written here, followed by the final section.
                    if (coordi_cr != null) {
                        setta_dati(coordi_cr);
                        export.scrivi_ciclici(coordi_cr);
                    }

                    if (coordi_cf != null) {
                        setta_dati(coordi_cf);
                        export.scrivi_ciclici(coordi_cf);
                    }
                    
                    // The fixed parts are written twice: once at the start and again here marked
                    // as the last page.
                    export.lastpage = true;
                    export.scrivi_fissi();
                    
                } catch (SQLException ex) {
                    Globs.gest_errore(context, ex, true, true);
                    return Globs.RET_ERROR;
                } catch (IOException ex) {
                    Globs.gest_errore(context, ex, true, true);
                    return Globs.RET_ERROR;
                } catch (InterruptedException ex) {
                    Globs.gest_errore(context, ex, true, false);
                    return Globs.RET_CANCEL;
                }            
                return ret;
            }

            @Override
            protected void done() {
                baseform.progress.finish();
                try {
                    Globs.DB.disconnetti(conn_giacuff, false);
                    if (export.rs_dati != null) export.rs_dati.close();
                    if (st != null) st.close();
                    // The status string from doInBackground, RET_OK, RET_CANCEL, RET_NODATA or
                    // RET_ERROR, decides how end_doc closes the document.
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
                    export.end_doc(Globs.RET_ERROR);
                    Globs.gest_errore(context, ex, true, false);
                }
            }

            /**
             * Writes the group summary and then clears the running totals, so each summary holds
             * only its own group.
             */
            private void scrivi_riepil() {
                if (coordi_cr != null) {
                    setta_dati(coordi_cr);
                    export.scrivi_ciclici(coordi_cr);
                }

                CR_GIACATT = Globs.DEF_DOUBLE;
                CR_GIACINIZ = Globs.DEF_DOUBLE;
                CR_QTACONS = Globs.DEF_DOUBLE;
                CR_QTARESO = Globs.DEF_DOUBLE;
                CR_VALCONS = Globs.DEF_DOUBLE;
                CR_VALRESO = Globs.DEF_DOUBLE;
                CR_VALUNIT = Globs.DEF_DOUBLE;
                CR_VALATT_TOT = Globs.DEF_DOUBLE;
                CR_VALINIZ_TOT = Globs.DEF_DOUBLE;
            }

            /**
             * Body values are read again for every record; the group totals grow only after the
             * body line has been written, so the line shows its own values, not a running sum.
             */
            private void calcola_righe() throws SQLException {

                CC_GIACATT = Globs.DEF_DOUBLE;
                CC_GIACINIZ = Globs.DEF_DOUBLE;
                CC_QTACONS = Globs.DEF_DOUBLE;
                CC_QTARESO = Globs.DEF_DOUBLE;
                CC_VALCONS = Globs.DEF_DOUBLE;
                CC_VALRESO = Globs.DEF_DOUBLE;
                CC_VALUNIT = Globs.DEF_DOUBLE;
                CC_VALATT_TOT = Globs.DEF_DOUBLE;
                CC_VALINIZ_TOT = Globs.DEF_DOUBLE;
                
                CC_GIACATT = export.rs_dati.getDouble("giavuo_giacatt");
                CC_GIACINIZ = export.rs_dati.getDouble("giavuo_giaciniz");
                CC_QTACONS = export.rs_dati.getDouble("giavuo_qtacons");
                CC_QTARESO = export.rs_dati.getDouble("giavuo_qtareso");
                CC_VALCONS = export.rs_dati.getDouble("giavuo_valcons");
                CC_VALRESO = export.rs_dati.getDouble("giavuo_valreso");
                CC_VALUNIT = getValUnit(export.rs_dati);
                // Values are unit price times quantity, rounded to 3 decimals: with a unit price
                // of 2.5 and stock of 4 the value is 10.000.
                CC_VALATT_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACATT,3);
                CC_VALINIZ_TOT = Globs.DoubleRound(CC_VALUNIT * CC_GIACINIZ,3);

                // In the summary view no body line is written, but the totals below still gather
                // every record, so the group summary carries the figures.
                if (cmb_vett.get("print_analsint").getSelectedIndex()== 0) { //analitica per il sogg
                    if (coordi_cc != null) {
                        setta_dati(coordi_cc);
                        export.scrivi_ciclici(coordi_cc);
                    }
                }

                CR_GIACATT += CC_GIACATT;
                CR_GIACINIZ += CC_GIACINIZ;
                CR_QTACONS += CC_QTACONS;
                CR_QTARESO += CC_QTARESO;
                CR_VALCONS += CC_VALCONS;
                CR_VALRESO += CC_VALRESO;
                // The unit price is added up as well, so CR_VALUNIT holds the sum of unit prices
                // in the group, not an average.
                CR_VALUNIT += CC_VALUNIT;
                CR_VALATT_TOT += CC_VALATT_TOT;
                CR_VALINIZ_TOT += CC_VALINIZ_TOT;

            }
            
            /**
             * Picks the unit price from the rows selected in tablerifprez, in table order: the
             * first selected row that yields a price other than DEF_DOUBLE wins, so row order sets
             * priority.
             */
            private Double getValUnit(ResultSet rs) {
                Double tmp_valunit = Globs.DEF_DOUBLE;
                if (rs == null) return tmp_valunit;
                try {
                    for (int x=0;x<tablerifprez.getStdModel().getRowCount();x++) {
                        MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
                        if (row.getBoolean("rifprez_sel")) {
                            
                            // Index 0 takes the last purchase price and 1 the last sale price from
                            // the current row; 2 to 6 look up the product in the price list named
                            // by rifprez_codlis.
                            if (row.getInt("rifprez_idx").equals(0)) {
                                tmp_valunit = rs.getDouble("giavuo_ultprezacq"); 
                            } else if (row.getInt("rifprez_idx").equals(1)) {
                                tmp_valunit = rs.getDouble("giavuo_ultprezven"); 
                            } else if (row.getInt("rifprez_idx").equals(2) || row.getInt("rifprez_idx").equals(3) 
                                    || row.getInt("rifprez_idx").equals(4) || row.getInt("rifprez_idx").equals(5) 
                                    || row.getInt("rifprez_idx").equals(6)) {

                                if (!row.getString("rifprez_codlis").isEmpty()) {
                                    ResultSet listin = Listin.findrecord(conn_giacuff, row.getString("rifprez_codlis"), 0, null, rs.getString("giavuo_codepro"));
                                    if (listin != null) tmp_valunit = listin.getDouble("listin_prezatt");
                                }
                            }      
                        }
                        // A price equal to DEF_DOUBLE counts as not found, and the search moves on
                        // to the next row.
                        if (!tmp_valunit.equals(Globs.DEF_DOUBLE)) break;
                    }
                    // When no selected source gave a price, the last purchase price is read again
                    // from the giavuo record matching type, subject and product.
                    if (tmp_valunit.equals(Globs.DEF_DOUBLE)) {
                        //riprendo l'ultimo acquisto
                        DatabaseActions tab_giavuo = new DatabaseActions(context,conn_giacuff,"giavuo",progname);
                        tab_giavuo.where.put("giavuo_codetype", rs.getInt("giavuo_codetype"));
                        tab_giavuo.where.put("giavuo_cliforcode", rs.getInt("giavuo_cliforcode"));
                        tab_giavuo.where.put("giavuo_codepro", rs.getString("giavuo_codepro"));
                        ResultSet rsuff_giavuo = tab_giavuo.select();
                        if (rsuff_giavuo != null) {
                            tmp_valunit = rsuff_giavuo.getDouble("giavuo_ultprezacq");
                            rsuff_giavuo.close();
                            return tmp_valunit;
                        }
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                return tmp_valunit;
            }
            
            /**
             * Fills export.vettdf and export.vettdc with one value per layout field of the given
             * section; the section is rewound first because the same result set is reused for
             * every call.
             */
            public void setta_dati(ResultSet rs_coordi) {
                try {
                    String param="";
                    rs_coordi.first();
                    while (!rs_coordi.isAfterLast()){
                        String valore = "";
                        // Only objects 1 and 2 give a value: 2 is a variable defined here,
                        // anything else in range reads the column named by coordi_param from the
                        // current data row.
                        if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
                            param=rs_coordi.getString("coordi_param");
                            if (rs_coordi.getInt("coordi_object")==2) { //object 2=variabile definita dall' utente
                                // The start and end date fields depend on tipostampa: 1 uses the
                                // period dates, 2 the document dates, and any other choice leaves
                                // them empty.
                                if (param.equalsIgnoreCase("DATAINIZ")) {
                                    if (cmb_vett.get("tipostampa").getSelectedIndex()== 1) {
                                        valore = txt_vett.get("perdateiniz").getText();
                                    } else if (cmb_vett.get("tipostampa").getSelectedIndex()== 2) {
                                        valore = txt_vett.get("docdateiniz").getText();
                                    }
                                } else if (param.equalsIgnoreCase("DATAFINE")) {
                                    if (cmb_vett.get("tipostampa").getSelectedIndex()== 1) {
                                        valore = txt_vett.get("perdatefine").getText();
                                    } else if (cmb_vett.get("tipostampa").getSelectedIndex()== 2) {
                                        valore = txt_vett.get("docdatefine").getText();
                                    } 
                                } else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
                                    valore = lbl_clifor_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
                                    valore = lbl_clifor_fine_des.getText();
                                } else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) {
                                    valore = lbl_codepro_iniz_des.getText();
                                } else if (param.equalsIgnoreCase("CODE2_FINE_DES")) {
                                    valore = lbl_codepro_fine_des.getText();
                                } else if (param.equalsIgnoreCase("CT_VAR_1")) {
                                    valore = CT_VAR_1;
                                } else if (param.equalsIgnoreCase("CT_VAR_2")) {
                                    valore = CT_VAR_2;
                                } else if (param.equalsIgnoreCase("CT_VAR_3")) {
                                    valore = CT_VAR_3;
                                } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                                    // Record counter, so in a summary section it holds the number
                                    // of the last record read.
                                    valore = String.valueOf(export.cur_row);
                                } else if (param.equalsIgnoreCase("CC_DESCRIGA")) {
                                    valore = CC_DESCRIGA;
                                } else if (param.equalsIgnoreCase("CC_GIACATT")) {
                                    valore = CC_GIACATT.toString();
                                } else if (param.equalsIgnoreCase("CC_GIACINIZ")) {
                                    valore = CC_GIACINIZ.toString();
                                } else if (param.equalsIgnoreCase("CC_QTACONS")) {
                                    valore = CC_QTACONS.toString();
                                } else if (param.equalsIgnoreCase("CC_QTARESO")) {
                                    valore = CC_QTARESO.toString();
                                } else if (param.equalsIgnoreCase("CC_VALCONS")) {
                                    valore = CC_VALCONS.toString();
                                } else if (param.equalsIgnoreCase("CC_VALRESO")) {
                                    valore = CC_VALRESO.toString();
                                } else if (param.equalsIgnoreCase("CC_VALUNIT")) {
                                    valore = CC_VALUNIT.toString();
                                } else if (param.equalsIgnoreCase("CC_VALATT_TOT")) {
                                    valore = CC_VALATT_TOT.toString();
                                } else if (param.equalsIgnoreCase("CC_VALINIZ_TOT")) {
                                    valore = CC_VALINIZ_TOT.toString();
                                } else if (param.equalsIgnoreCase("CR_GIACATT")) {
                                    valore = CR_GIACATT.toString();
                                } else if (param.equalsIgnoreCase("CR_GIACINIZ")) {
                                    valore = CR_GIACINIZ.toString();
                                } else if (param.equalsIgnoreCase("CR_QTACONS")) {
                                    valore = CR_QTACONS.toString();
                                } else if (param.equalsIgnoreCase("CR_QTARESO")) {
                                    valore = CR_QTARESO.toString();
                                } else if (param.equalsIgnoreCase("CR_VALCONS")) {
                                    valore = CR_VALCONS.toString();
                                } else if (param.equalsIgnoreCase("CR_VALRESO")) {
                                    valore = CR_VALRESO.toString();
                                } else if (param.equalsIgnoreCase("CR_VALUNIT")) {
                                    valore = CR_VALUNIT.toString();
                                } else if (param.equalsIgnoreCase("CR_VALATT_TOT")) {
                                    valore = CR_VALATT_TOT.toString();
                                } else if (param.equalsIgnoreCase("CR_VALINIZ_TOT")) {
                                    valore = CR_VALINIZ_TOT.toString();
                                }
                            } else {
                                // For object 1 the parameter must be a column name present in
                                // rs_dati; a missing column raises SQLException, which is reported
                                // and ends filling of this section.
                                valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
                            }
                            // coordi_type 1 goes to the fixed fields, every other type to the
                            // cyclic fields.
                            if (rs_coordi.getInt("coordi_type") == 1) { 
                                export.vettdf.put(param,valore);
                            } else {
                                export.vettdc.put(param,valore);
                            }
                        }

                        rs_coordi.next();
                    }
                } catch (SQLException ex) {
                    Globs.gest_errore(context, ex, true, false);
                }
            }
            
            /**
             * Modes 0 to 2 set one of the three progress messages, 3 closes the progress window;
             * any other mode does nothing.
             */
            public void setMessage(int mode,String str) {
                switch(mode) {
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
        final MyTask taskprint = new MyTask();
        // Started later on the event thread; stampa returns true as soon as the task is scheduled,
        // and the real outcome is only known through end_doc.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                taskprint.execute();
            }
        });
        return true;
    }


}
