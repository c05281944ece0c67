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
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabiva;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class mag2600 extends Application {
  public Connection     conn = null;
  private Connection conn_agglis = null;
  private String        WHERE = null;
  private String        currdate = null;

  private MyLabel lbl_codedep_des = null;
  private MyLabel lbl_listinorig_des = null;
  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;
  private MyLabel lbl_catpro_1_iniz_des = null;
  private MyLabel lbl_catpro_1_fine_des = null;
  public Lis_Form baseform = null;
  private Print_Export export = null;
  
  

  /**
   * Builds the list export in a background SwingWorker and returns true once it is queued; false
   * only when the input check or the export setup fails, and then nothing is started.
   */
  @Override
  public Boolean stampa(String destin) {
      
    if (! checkDati())
        return(false);

    this.export = new Print_Export(null, this.context, this.gl);
    if (! this.export.settaGenerali(this.baseform.getToolBar().coordi_code, this.gl.applic, destin)) {
        return(false);
    }
    if (! this.export.settaFile()) {
        return(false);
    }

    this.baseform.progress.init(0, 100, 0, true);
    class MyTask extends SwingWorker<Object,Object> {
        
        private Statement st = null;
        private String query = "";
        private String ret = Globs.RET_OK;
        private String coordi_code;
        private String coordi_appl;
        
        private Double CC_PRELISTIN;
        private Double CC_SCONTO1;
        private Double CC_SCONTO2;
        private Double CC_SCONTO3;
        private Double CC_SCONTO4;
        private Double CC_PRENETTO;
        private Double CC_PRELORDO;
        private Double CC_PREIVA;
        private String CC_DTDECORR;
        private Integer CC_CLIFOR_CODE;
        private String CC_CLIFOR_DESC;
        
        MyTask () {
            this.coordi_code = baseform.getToolBar().coordi_code;
            this.coordi_appl = gl.applic;
            this.CC_PRELISTIN = Globs.DEF_DOUBLE;
            this.CC_SCONTO1 = Globs.DEF_DOUBLE;
            this.CC_SCONTO2 = Globs.DEF_DOUBLE;
            this.CC_SCONTO3 = Globs.DEF_DOUBLE;
            this.CC_SCONTO4 = Globs.DEF_DOUBLE;
            this.CC_PRENETTO = Globs.DEF_DOUBLE;
            this.CC_PRELORDO = Globs.DEF_DOUBLE;
            this.CC_PREIVA = Globs.DEF_DOUBLE;
            this.CC_DTDECORR = Globs.DEF_STRING;
            this.CC_CLIFOR_CODE = Globs.DEF_INT;
            this.CC_CLIFOR_DESC = Globs.DEF_STRING;
        }
        
        @Override
        protected String  doInBackground() {
            try {
                setta_filtri(null);
                ArrayList<String> fixcols = new ArrayList<>();
                fixcols.add("*");
                String	join_agg = "";
                String	groupby = "";
                String	orderby = getOrderByCol();
                this.query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby, false);
                System.out.println(this.query);
                this.setMessage(1, "Esecuzione Query...");
                conn_agglis = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
                st = conn_agglis.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                // Used together with the forward-only, read-only statement as a driver hint to
                // stream rows instead of loading the whole result into memory; changing the cursor
                // type or concurrency can make drivers reject this value.
                st.setFetchSize(Integer.MIN_VALUE);
                // Earlier runs of this form leave their own listener on the shared cancel button;
                // removing them all first ensures one click cancels only this task and asks the
                // question only once.
                for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
                    baseform.progress.btn_annulla.removeActionListener(act);
                baseform.progress.btn_annulla.addActionListener(new ActionListener() {
                  @Override
                  public void actionPerformed(ActionEvent e){
                  if (baseform.progress.isCancel())
                      return;
                  Object[] opt = {"    Si    ", "    No    "};
                    int retmsg = Globs.optbox(context,
                                               "Attenzione",
                                               "Confermi l'annullamento dell'operazione?",
                                               JOptionPane.WARNING_MESSAGE,
                                               JOptionPane.YES_NO_OPTION,
                                               null,
                                               opt,
                                               opt[1]);
                    if (retmsg != JOptionPane.YES_OPTION)
                        return;
                    // The listener detaches itself after the user confirms, so later clicks cannot
                    // cancel the statement a second time.
                    baseform.progress.btn_annulla.removeActionListener(this);
                    baseform.progress.setCancel(true);
                    try {
                        // Cancelling the statement interrupts the query that is still running on
                        // the helper thread; the status becomes RET_CANCEL even if the loop has
                        // already finished.
                        st.cancel();
                        ret = Globs.RET_CANCEL;
                    } catch (SQLException ex) {Globs.gest_errore(null, e, true, false);}
                  }
                });
                // The list is calculated before the export query runs, and after the cancel
                // listener is in place, so cancelling also covers this step. Any status other than
                // RET_OK stops the export here.
                String ret1 = calcola_listino(true);
                if (! ret1.equals(Globs.RET_OK))
                    return(ret1);
                // The query runs on its own thread and is joined, so the cancel button can call
                // st.cancel() while executeQuery is still blocked.
                Thread t = new Thread(new Runnable() {
                  public void run() {
                    try {
                        export.rs_dati = st.executeQuery(query);
                    } catch (SQLException e) {Globs.gest_errore(context, e, true, true);}
                  }
                });
                t.start();
                t.join();
                // Checked before rs_dati is used, because a cancelled query may leave rs_dati null
                // or partly read.
                if (baseform.progress.isCancel())
                    return(Globs.RET_CANCEL);
                if (export.rs_dati == null) {
                    return(Globs.RET_NODATA);
                }
                // This first next() puts the cursor on row one, so the loop below reads the
                // current row first and advances at the end. It stops when next() runs past the
                // last row and isAfterLast becomes true.
                if (! export.rs_dati.next()) {
                    return(Globs.RET_NODATA);
                }
                // The configuration rows are read by section: 3 is the body row, 4 the closing
                // body, 5 the footer, and 1 the fixed header data loaded next.
                Coordi.findrecord(null, this.coordi_code, gl.applic, 2, false, 1, 8);
                ResultSet coordi_cc = Coordi.findrecord(null, this.coordi_code, gl.applic, 3, false, 1, 8);
                ResultSet coordi_cr = Coordi.findrecord(null, this.coordi_code, gl.applic, 4, false, 1, 8);
                ResultSet coordi_cf = Coordi.findrecord(null, this.coordi_code, gl.applic, 5, false, 1, 8);
                ResultSet coordi_ff = Coordi.findrecord(null, this.coordi_code, gl.applic, 1, false, 1, 8);
                // The fixed values must be placed in the export maps before scrivi_fissi writes
                // the header.
                setta_dati(coordi_ff);
                export.scrivi_fissi();
                String currdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
                ResultSetMetaData rsmd = export.rs_dati.getMetaData();
                boolean check_write = false;
                // A cancel request is checked once per row, so a long export stops between two
                // rows, not in the middle of one.
                while (! export.rs_dati.isAfterLast()) {
                    if (baseform.progress.isCancel())
                        return(Globs.RET_CANCEL);
                    export.cur_row = export.cur_row + 1;
                    this.setMessage(2, "Attendere");
                    this.setMessage(1, "Articolo: "+export.rs_dati.getString("listin_pro")+" - "+export.rs_dati.getString("anapro_descript"));
                    check_write = true;
                    // Text and HTML output dump the raw columns, with a header line only on the
                    // first row. Only the layout output computes prices and uses the coordi layout
                    // rows.
                    if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
                        if (export.cur_row == 1) {
                            if (export.expcolcsv) {
                                for (int x=1; x < rsmd.getColumnCount(); x++) {
                                    if (rsmd.getColumnName(x) != null)
                                        export.linetext.write(rsmd.getColumnName(x));
                                    if (x != rsmd.getColumnCount()-1)
                                        export.linetext.write(export.sepcarcsv);
                                }
                                export.linetext.newLine();
                                export.linetext.flush();
                            }
                        }
                        for (int x=1; x < rsmd.getColumnCount(); x++) {
                            if (export.rs_dati.getString(x) != null)
                                export.linetext.write(export.rs_dati.getString(x));
                            if (x != rsmd.getColumnCount()-1)
                                export.linetext.write(export.sepcarcsv);
                        }
                        export.linetext.newLine();
                        export.linetext.flush();
                    }
                    else
                    if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
                        if (export.cur_row == 1) {
                            export.linehtml.append("<tr>\n");
                            for (int x=1; x < rsmd.getColumnCount(); x++) {
                                if (rsmd.getColumnName(x) != null)
                                    export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                                else
                                    export.linehtml.append("<td></td>\n");
                            }
                            export.linehtml.append("</tr>\n");
                            export.linehtml.flush();
                        }
                        export.linehtml.append("<tr>\n");
                        for (int x=1; x < rsmd.getColumnCount(); x++) {
                            if (export.rs_dati.getString(x) != null)
                                export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                            else
                                export.linehtml.append("<td></td>\n");
                        }
                        export.linehtml.append("</tr>\n");
                        export.linehtml.flush();
                    }
                    else {
                        // - check del listino: parto dai valori attuali
                        CC_DTDECORR = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("listin_dtagg"));
                        CC_PRELISTIN = export.rs_dati.getDouble("listin_prezatt");
                        CC_SCONTO1 = export.rs_dati.getDouble("listin_scontoatt_1");
                        CC_SCONTO2 = export.rs_dati.getDouble("listin_scontoatt_2");
                        CC_SCONTO3 = export.rs_dati.getDouble("listin_scontoatt_3");
                        // The current price and discounts are used by default. If there is no
                        // update date and the current price is zero, the planned values and their
                        // effective date are shown instead.
                        CC_SCONTO4 = export.rs_dati.getDouble("listin_scontoatt_4");
                        /*
                         * se non c'e' dtagg e i prezzi attuali sono zero stampo i valori previsti
                         */
                        if (CC_DTDECORR.isEmpty() && CC_PRELISTIN.equals(Globs.DEF_DOUBLE)) {
                            CC_DTDECORR = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("listin_dtvig"));
                            CC_PRELISTIN = export.rs_dati.getDouble("listin_prezfut");
                            CC_SCONTO1 = export.rs_dati.getDouble("listin_scontofut_1");
                            CC_SCONTO2 = export.rs_dati.getDouble("listin_scontofut_2");
                            CC_SCONTO3 = export.rs_dati.getDouble("listin_scontofut_3");
                            CC_SCONTO4 = export.rs_dati.getDouble("listin_scontofut_4");
                        }
                        /*
                         * controllo sulla data di entrata in vigore: se minore uguale
                         * alla data attuale stampo i valori previsti
                         */
                        else if (! Globs.checkNullEmptyDate(export.rs_dati.getString("listin_dtvig")) &&
                                 currdate.compareTo(export.rs_dati.getString("listin_dtvig")) >= 0) {
                            CC_DTDECORR = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, currdate);
                            CC_PRELISTIN = export.rs_dati.getDouble("listin_prezfut");
                            CC_SCONTO1 = export.rs_dati.getDouble("listin_scontofut_1");
                            CC_SCONTO2 = export.rs_dati.getDouble("listin_scontofut_2");
                            CC_SCONTO3 = export.rs_dati.getDouble("listin_scontofut_3");
                            CC_SCONTO4 = export.rs_dati.getDouble("listin_scontofut_4");
                        }
                        // Net, VAT and gross stay at their previous values when the VAT code is
                        // not found, so they may carry over from the previous row.
                        ResultSet tabiva = Tabiva.findrecord(conn, export.rs_dati.getString("anapro_iva"));
                        if (tabiva != null) {
                            // When the list price already includes VAT, the tax is taken out of
                            // it, for example 122 at 22%: VAT = 122*22/122 = 22, net 100, gross
                            // 122. Otherwise the tax is added on top, for example 100 at 22%: VAT
                            // 22, net 100, gross 122.
                            if (export.rs_dati.getBoolean("listin_lordiva")) {
                                CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / (100 + tabiva.getDouble("tabiva_percaliq"));
                                CC_PRENETTO = CC_PRELISTIN - CC_PREIVA;
                                CC_PRELORDO = CC_PRELISTIN;
                            }
                            else {
                                CC_PREIVA = CC_PRELISTIN * tabiva.getDouble("tabiva_percaliq") / 100;
                                CC_PRENETTO = CC_PRELISTIN;
                                CC_PRELORDO = CC_PRELISTIN + CC_PREIVA;
                            }
                            // Each amount is rounded separately to decconto decimals, so net plus
                            // VAT can differ from gross by one unit in the last digit.
                            CC_PREIVA = Globs.DoubleRound(CC_PREIVA, Main.gv.decconto);
                            CC_PRENETTO = Globs.DoubleRound(CC_PRENETTO, Main.gv.decconto);
                            CC_PRELORDO = Globs.DoubleRound(CC_PRELORDO, Main.gv.decconto);
                            tabiva.close();
                        }
                        // - check clifor
                        CC_CLIFOR_CODE = Globs.DEF_INT;
                        CC_CLIFOR_DESC = Globs.DEF_STRING;
                        // Index 0 of listinnew_type means the list has no customer or supplier.
                        // Index 2 looks up suppliers, and any other index looks up customers.
                        if (cmb_vett.get("listinnew_type").getSelectedIndex() != 0) {
                            if (export.rs_dati.getInt("listin_clifor") != Globs.DEF_INT) {
                                int clifor_type = Clifor.TYPE_CLI;
                                if (cmb_vett.get("listinnew_type").getSelectedIndex() == 2)
                                    clifor_type = Clifor.TYPE_FOR;
                                ResultSet clifor = Clifor.findrecord(conn, clifor_type, export.rs_dati.getInt("listin_clifor"));
                                if (clifor != null) {
                                    CC_CLIFOR_CODE = clifor.getInt("clifor_code");
                                    CC_CLIFOR_DESC = clifor.getString("clifor_ragsoc");
                                    clifor.close();
                                }
                            }
                        }
                        // scrivo record
                        if (coordi_cc != null) {
                            setta_dati(coordi_cc);
                            export.scrivi_ciclici(coordi_cc);
                        }
                    }
                    // Advances on every output type, including text and HTML, so the loop always
                    // reaches isAfterLast.
                    export.rs_dati.next();
                }
                if (coordi_cr != null) {
                    setta_dati(coordi_cr);
                    export.scrivi_ciclici(coordi_cr);
                }
                // piede documento
                if (coordi_cf != null) {
                    setta_dati(coordi_cf);
                    export.scrivi_ciclici(coordi_cf);
                }
                // Setting lastpage before the second scrivi_fissi lets the fixed part be written
                // as the closing page.
                export.lastpage = true;
                export.scrivi_fissi();
            } catch (SQLException ex) {Globs.gest_errore(context, ex, true, true); return Globs.RET_ERROR;}
            catch (IOException ex) {Globs.gest_errore(context, ex, true, true); return Globs.RET_ERROR;}
            catch (InterruptedException ex) {Globs.gest_errore(context, ex, true, false); return Globs.RET_CANCEL;}
            // This is RET_OK unless the cancel button changed it to RET_CANCEL after the loop
            // finished.
            return ret;
        }
        @Override
        protected void done() {
            // Runs on the event thread. The result set, statement and connection are closed before
            // end_doc. get() rethrows any failure from doInBackground as ExecutionException.
            baseform.progress.finish();
            try {
                if (export.rs_dati != null)
                    export.rs_dati.close();
                if (st != null)
                    st.close();
                Globs.DB.disconnetti(conn_agglis, false);
                export.end_doc((String) get());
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
         * Fills the export maps from one section of layout rows. coordi_object 1 takes the named
         * column of the current data row, converted by ConvColumn. coordi_object 2 takes a form
         * field or a computed CC_ value. Any other object type is skipped. Rows with coordi_type 1
         * go to vettdf, all others to vettdc.
         */
        public void setta_dati(ResultSet rs_coordi) {
            if (rs_coordi == null)
                return;
            try {
                String param = "";
                String valore = "";
                // first() requires the coordi result set to be scrollable, because the same set is
                // reread for every data row.
                rs_coordi.first();
                // leggo le righe di configurazione
                while (! rs_coordi.isAfterLast()) {
                    valore = "";
                    // lavoro solo sui campi(1) e sui check(2)
                    if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) {
                        rs_coordi.next();
                        continue;
                    }
                    param = rs_coordi.getString("coordi_param");
                    // check
                    if (rs_coordi.getInt("coordi_object") == 2) {
                        // An unknown parameter name leaves valore empty, so the field is written
                        // blank rather than failing.
                        if (param.equalsIgnoreCase("DATAINIZ"))
                            valore = "";
                        else if (param.equalsIgnoreCase("DATAFINE"))
                            valore = "";
                        else if (param.equalsIgnoreCase("LISTINORIG_CODE"))
                            valore = ((MyTextField) txt_vett.get("listinorig_code")).getText()+" - "+lbl_listinorig_des.getText();
                        else if (param.equalsIgnoreCase("LISTIN_CODE"))
                            valore = ((MyTextField) txt_vett.get("listinnew_code")).getText()+" - "+((MyTextField) txt_vett.get("listinnew_desc")).getText();
                        else if (param.equalsIgnoreCase("CODE1_INIZ_DES"))
                            valore = ((MyTextField) txt_vett.get("codepro_iniz")).getText()+" - "+lbl_codepro_iniz_des.getText();
                        else if (param.equalsIgnoreCase("CODE1_FINE_DES"))
                            valore = ((MyTextField) txt_vett.get("codepro_fine")).getText()+" - "+lbl_codepro_fine_des.getText();
                        else if (param.equalsIgnoreCase("CODE2_INIZ_DES"))
                            valore = ((MyTextField) txt_vett.get("catpro_1_iniz")).getText()+" - "+lbl_catpro_1_iniz_des.getText();
                        else if (param.equalsIgnoreCase("CODE2_FINE_DES"))
                            valore = ((MyTextField) txt_vett.get("catpro_1_fine")).getText()+" - "+lbl_catpro_1_fine_des.getText();
                        else if (param.equalsIgnoreCase("CODE3_INIZ_DES"))
                            valore = ((MyTextField) txt_vett.get("codedep_iniz")).getText()+" - "+lbl_codedep_des.getText();
                        else if (param.equalsIgnoreCase("TIPOMODIFICA"))
                            valore = ((MyComboBox) cmb_vett.get("modprezz")).getSelectedItem().toString();
                        else if (param.equalsIgnoreCase("MODPREZZ"))
                            valore = ((MyTextField) txt_vett.get("modprezz")).getText();
                        else if (param.equalsIgnoreCase("GESTIVA"))
                            valore = ((MyComboBox) cmb_vett.get("gestiva")).getSelectedItem().toString();
                        else if (param.equalsIgnoreCase("FF_DTDECORR"))
                            valore = ((MyTextField) txt_vett.get("datevig")).getText();
                        else
                        if (param.equalsIgnoreCase("RIGACORPOPROG"))
                            valore = String.valueOf(export.cur_row);
                        else
                        if (param.equalsIgnoreCase("CC_DTDECORR"))
                            valore = CC_DTDECORR;
                        else
                        if (param.equalsIgnoreCase("CC_PRELISTIN"))
                            valore = String.valueOf(CC_PRELISTIN);
                        else
                        if (param.equalsIgnoreCase("CC_SCONTO1"))
                            valore = String.valueOf(CC_SCONTO1);
                        else
                        if (param.equalsIgnoreCase("CC_SCONTO2"))
                            valore = String.valueOf(CC_SCONTO2);
                        else
                        if (param.equalsIgnoreCase("CC_SCONTO3"))
                            valore = String.valueOf(CC_SCONTO3);
                        else
                        if (param.equalsIgnoreCase("CC_SCONTO4"))
                            valore = String.valueOf(CC_SCONTO4);
                        else
                        if (param.equalsIgnoreCase("CC_PRENETTO"))
                            valore = String.valueOf(CC_PRENETTO);
                        else
                        if (param.equalsIgnoreCase("CC_PREIVA"))
                            valore = String.valueOf(CC_PREIVA);
                        else
                        if (param.equalsIgnoreCase("CC_PRELORDO"))
                            valore = String.valueOf(CC_PRELORDO);
                        else
                        if (param.equalsIgnoreCase("CC_CLIFOR_CODE"))
                            valore = String.valueOf(CC_CLIFOR_CODE);
                        else
                        if (param.equalsIgnoreCase("CC_CLIFOR_DESC"))
                            valore = CC_CLIFOR_DESC;
                    }
                    else {
                        // The column named by coordi_param must exist in the export query;
                        // otherwise getString throws and the rest of this section is skipped.
                        valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
                    }
                    if (rs_coordi.getInt("coordi_type") == 1)
                        export.vettdf.put(param, valore);
                    else
                        export.vettdc.put(param, valore);
                    rs_coordi.next();
                }
            } catch (SQLException ex) {Globs.gest_errore(context, ex, true, false);}
        }
        /**
         * Modes 0 to 2 set the matching message line of the progress panel, mode 3 closes the
         * panel, and any other mode does nothing.
         */
        public void setMessage(int mode, String str){
            switch (mode){
              case 0: baseform.progress.setmex(0, str); break;
              case 1: baseform.progress.setmex(1, str); break;
              case 2: baseform.progress.setmex(2, str); break;
              case 3: baseform.progress.finish();       break;
            }
        }
    }
    final MyTask taskprint = new MyTask();
    // The worker is started later from the event queue, so stampa returns true before the export
    // has run. The final result is reported only through end_doc.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        taskprint.execute();
      }
    });
    return(true);
  }
}
