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

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Coordi;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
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

public class mag2200 extends Application {

  //connessione al db
  public Connection conn = null;

  //clausola where per stampa
  private String WHERE = null;
  private ArrayList<MyHashMap> abildocs_doc = null;
  private String MOVMAG_IMPORTO = Globs.DEF_STRING;
  private String MOVMAG_PREZZO = Globs.DEF_STRING;
  private Double CF_TOTDOC = Globs.DEF_DOUBLE;

  //labels
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_agenteiniz_des = null;
  private MyLabel lbl_agentefine_des = null;
  private MyLabel lbl_conducente_iniz_des = null;
  private MyLabel lbl_conducente_fine_des = null;

  //tabella dei documenti
  private MyTableInput table = null;
  private MyTableModel table_model = null;

  //form base
  public Lis_Form baseform = null;

  //export
  private Print_Export export = null;

  @Override
  public Boolean stampa(String destin) {

    //prima controllo i dati
    if (!checkDati()) {
      return false;
    }

    //azzera il totale documenti
    CF_TOTDOC = Globs.DEF_DOUBLE;

    //istanzia l'export
    export = new Print_Export(null, context, gl);
    if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
      return false;

    //settaggio dati del file
    if (!export.settaFile())
      return false;

    //init progress bar
    baseform.progress.init(0, 100, 0, true);

    //inserisco il task in background
    class MyTask extends SwingWorker<Object, Object> {

      private Statement st = null;
      private String query = Globs.DEF_STRING;
      private String ret = Globs.RET_OK;
      private String coordi_code = baseform.getToolBar().coordi_code;
      private String coordi_appl = gl.applic;
      private MyHashMap CT_VALUES = new MyHashMap();
      private MyHashMap CR_VALUES = new MyHashMap();
      private String CC_CODEPRO = Globs.DEF_STRING;
      private Connection conn_query = null;
      private String str_estemp = Lang.traduci("Estemporaneo");
      private String str_commen = Lang.traduci("Commento");

      //costruttore
      MyTask() {
        super();
      }

      @Override
      protected String doInBackground() {
        try {

          //setto i filtri di testata
          setta_filtri(null);

          //filtri per documento
          if (!((MyCheckBox) chk_vett.get("allselect")).isSelected()) {
            String tmp_where = "";
            int[] rowsel = table.getSelectedRows();
            MyHashMap row = null;
            for (int x = 0; x < rowsel.length; x++) {
              // The selected indexes are used directly against VETT, with no conversion from view
              // to model. Rows that resolve to null are skipped.
              row = table_model.VETT.get(rowsel[x]);
              if (row == null)
                continue;
              // One group per selected document, matched on its full key: code, date, number,
              // group, subject type and client/supplier code. Text values pass through sqlString.
              // The number is written without quotes and the two codes are taken as int.
              tmp_where += " @AND (" +
                      "tesdoc_code" + " = '" + sqlString(row.getString("tesdoc_code")) + "'" + " AND " +
                      "tesdoc_date" + " = '" + sqlString(String.valueOf(row.getDateDB("tesdoc_date"))) + "'" + " AND " +
                      "tesdoc_num" + " = " + row.getString("tesdoc_num") + " AND " +
                      "tesdoc_group" + " = '" + sqlString(row.getString("tesdoc_group")) + "'" + " AND " +
                      "tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") + " AND " +
                      "tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") +
                      ")";
            }

            //controlla se si e' selezionato qualcosa
            if (tmp_where.isEmpty())
              return Globs.RET_NODATA;

            // Each selected row adds " @AND (...)", so the string is turned into one group: the
            // closing parenthesis is appended, every @AND becomes OR, and the first OR becomes
            // "@AND (". With two rows, " @AND (a) @AND (b)" becomes " @AND ( (a) OR (b))".
            tmp_where = tmp_where.concat(")");
            tmp_where = tmp_where.replaceAll("@AND", "OR");
            tmp_where = tmp_where.replaceFirst("OR", "@AND (");
            WHERE = tmp_where;
            // Only the first @AND becomes WHERE, and the remaining ones become AND. setta_filtri
            // may already have put header filters in WHERE, which decides which @AND comes first.
            WHERE = WHERE.replaceFirst("@AND", "WHERE");
            WHERE = WHERE.replaceAll("@AND", "AND");
          }

          //colonne e clausola orderby
          ArrayList<String> fixcols = new ArrayList<String>();
          fixcols.add("*");
          String orderby = Globs.DEF_STRING;
          if (!getOrderByCol().isEmpty())
            orderby += getOrderByCol() + ",";
          orderby += "tesdoc_date" + " ASC," + "tesdoc_num" + " ASC," + "tesdoc_group" + " ASC";

          //query
          query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby);
          System.out.println(query);

          //prepara la query
          setMessage(1, "Esecuzione Query...");
          conn_query = Globs.DB.connetti(Database.DBAZI, true);
          st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
          // Integer.MIN_VALUE as the fetch size makes some JDBC drivers stream rows one at a time
          // instead of loading the whole result. Together with the forward-only cursor, this keeps
          // memory flat on large exports.
          st.setFetchSize(Integer.MIN_VALUE);

          //nuovo listener al pulsante annulla
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              //se la terminazione e' gia' stata richiesta non fa niente
              if (baseform.progress.isCancel())
                return;
              //domanda la conferma all'utente
              Object[] opt = {"    Si    ", "    No    "};
              int retmsg = Globs.optbox(context, "Attenzione",
                      "Confermi l'annullamento dell'operazione?",
                      2, 0,
                      null, opt, opt[1]);
              if (retmsg != 0)
                return;
              //toglie il listener
              baseform.progress.btn_annulla.removeActionListener(this);
              //chiede la partenza del cancel
              baseform.progress.setCancel(true);
              //interrompe la query in corso
              try {
                // The query runs on its own thread, so st.cancel() can be called from the event
                // thread to stop it while it is still executing.
                st.cancel();
                ret = Globs.RET_CANCEL;
              } catch (SQLException e1) {
                Globs.gest_errore(null, e1, true, false);
              }
            }
          });

          //lancia la query
          Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                export.rs_dati = st.executeQuery(query);
              } catch (SQLException e) {
                Globs.gest_errore(context, e, true, true);
              }
            }
          });
          t.start();
          t.join();

          //controlli vari di terminazione
          if (baseform.progress.isCancel())
            return Globs.RET_CANCEL;

          // next() is called once here to check that there is data, so the loop below starts
          // already on the first row and moves forward only at its end.
          if (export.rs_dati == null)
            return Globs.RET_NODATA;
          else if (!export.rs_dati.next())
            return Globs.RET_NODATA;

          //campi di testata documento
          ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);

          //campi di corpo
          ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);

          //campi di totale documento
          ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);

          //campi di totale finale
          ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);

          //campi fissi
          ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

          //compila e scrive i campi fissi
          setta_dati(coordi_ff);
          export.scrivi_fissi();

          //setto la progressbar sul totale record
          export.tot_row = export.rs_dati.getInt("totcount");
          baseform.progress.init(0, export.tot_row, 0, false);

          ResultSetMetaData rsmd = export.rs_dati.getMetaData();
          boolean check_write = false;
          String str_cur = Globs.DEF_STRING;
          String str_old = Globs.DEF_STRING;

          //esegue una registrazione alla volta!
          while (true) {

            //controlla se si e' alla fine
            if (export.rs_dati.isAfterLast()) {
              //scrive i totali solo se ho scritto qualcosa
              if (check_write) {
                //scrive i totali dell'ultimo documento
                if (coordi_cr != null) {
                  setta_dati(coordi_cr);
                  export.scrivi_ciclici(coordi_cr);
                }

                //scrive i totali finali
                if (coordi_cf != null) {
                  setta_dati(coordi_cf);
                  export.scrivi_ciclici(coordi_cf);
                }
              }

              //esci se non ha scritto nulla
              if (!check_write) {
                return Globs.RET_NODATA;
              }

              //dice che sono all' ultima pagina
              export.lastpage = true;

              //riscrive i campi fissi sull'ultima pagina
              export.scrivi_fissi();

              break;
            }

            //se l'utente ha cliccato sul pulsante del cancel
            if (baseform.progress.isCancel())
              return Globs.RET_CANCEL;

            export.cur_row++;
            baseform.progress.setval(export.cur_row);

            //setta le percentuali
            setMessage(2, (export.cur_row * 100 / export.tot_row) + " %");
            setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

            //controlla i documenti autorizzati
            if (abildocs_doc != null)
              if (!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
                export.rs_dati.next();
                continue;
              }

            //controlla che il tipo pagamento non sia fra quelli esclusi
            if (GlobsMag.check_block_pag(conn, export.rs_dati.getString("tesdoc_codpag"),
                    (MyComboBox) cmb_vett.get("docpagtype"),
                    (MyTextField) txt_vett.get("docpaginiz"), (MyTextField) txt_vett.get("docpagfine"))) {
              export.rs_dati.next();
              continue;
            }

            //chiave del documento corrente
            str_cur = export.rs_dati.getString("tesdoc_code") + export.rs_dati.getString("tesdoc_date") + export.rs_dati.getString("tesdoc_num") +
                    export.rs_dati.getString("tesdoc_group") + export.rs_dati.getString("tesdoc_typesogg") + export.rs_dati.getString("tesdoc_cliforcode");
            // The text and HTML exports write one flat line per row and ignore the header, body
            // and total layouts. check_write stays false here, so these formats always end with
            // RET_NODATA.
            if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
              //scrive la riga di intestazione del csv se richiesta
              if (export.cur_row == 1 && export.expcolcsv) {
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null)
                    export.linetext.write(rsmd.getColumnName(x));
                  if (x != rsmd.getColumnCount() - 1)
                    export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              }
              //scrive la riga di dati
              for (int x = 1; x < rsmd.getColumnCount(); x++) {
                if (export.rs_dati.getString(x) != null)
                  export.linetext.write(export.rs_dati.getString(x));
                if (x != rsmd.getColumnCount() - 1)
                  export.linetext.write(export.sepcarcsv);
              }
              export.linetext.newLine();
              export.linetext.flush();
            } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
              //scrive la riga di intestazione
              if (export.cur_row == 1) {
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
              //scrive la riga di dati
              export.linehtml.append("<tr>\n");
              for (int x = 1; x < rsmd.getColumnCount(); x++) {
                if (export.rs_dati.getString(x) != null)
                  export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
                else
                  export.linehtml.append("<td></td>\n");
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
            } else {
              // A change of key closes the previous document only if something has already been
              // written. This avoids empty totals before the first header.
              if (!str_cur.equalsIgnoreCase(str_old)) {
                str_old = str_cur;
                //chiude il documento precedente se ho scritto qualcosa
                if (check_write) {
                  //scrive i totali del precedente documento
                  if (coordi_cr != null) {
                    setta_dati(coordi_cr);
                    export.scrivi_ciclici(coordi_cr);
                  }
                  //reset di tutti i cr values
                  for (Map.Entry<?, ?> entry : CR_VALUES.entrySet()) {
                    CR_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);
                  }
                  if (((MyCheckBox) chk_vett.get("pagedoc")).isSelected()) {
                    //va fuori pagina solo se lo richiede esplicitamente sul filtri
                    export.add_page(true);
                  }
                }

                //scrive i dati di testata del documento
                if (coordi_ct != null) {

                  //reset
                  for (Map.Entry<?, ?> entry : CT_VALUES.entrySet())
                    CT_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);

                  //setta i dati (che sono le intestazioni)
                  CT_VALUES.put("CT_DOCUMENTO", GlobsBase.TABDOC_TYPEDOC_ITEMS[export.rs_dati.getInt("tabdoc_typedoc")] + " (" + export.rs_dati.getString("movmag_code") + ")" + " del "
                          + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, export.rs_dati.getString("movmag_date")) + " num. " + Globs.getDocNum(export.rs_dati.getInt("movmag_num"), export.rs_dati.getString("movmag_group"), export.rs_dati.getInt("movmag_cliforcode")));

                  CT_VALUES.put("CT_SOGGETTO", "Soggetto: nessuno");
                  // Subject type 0 is a client and 1 is a supplier. Any other value keeps
                  // "Soggetto: nessuno".
                  if (export.rs_dati.getInt("movmag_typesogg") == 0) {
                    CT_VALUES.put("CT_SOGGETTO", "Cliente: " + export.rs_dati.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc") + "\n" +
                            export.rs_dati.getString("clifor_ragind") + ", " + export.rs_dati.getString("clifor_ragnum") + "\n" +
                            export.rs_dati.getString("clifor_ragcap") + " " + export.rs_dati.getString("clifor_ragcom") + "(" + export.rs_dati.getString("clifor_ragprv") + ")" + "\n");
                  } else if (export.rs_dati.getInt("movmag_typesogg") == 1) {
                    CT_VALUES.put("CT_SOGGETTO", "Fornitore: " + export.rs_dati.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc") + "\n" +
                            export.rs_dati.getString("clifor_ragind") + ", " + export.rs_dati.getString("clifor_ragnum") + "\n" +
                            export.rs_dati.getString("clifor_ragcap") + " " + export.rs_dati.getString("clifor_ragcom") + "(" + export.rs_dati.getString("clifor_ragprv") + ")" + "\n");
                  }

                  CT_VALUES.put("CT_SOGGETTO2", "Soggetto: nessuno");
                  if (export.rs_dati.getInt("movmag_typesogg") == 0) {
                    CT_VALUES.put("CT_SOGGETTO2", "Cliente: " + export.rs_dati.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc"));
                  } else if (export.rs_dati.getInt("movmag_typesogg") == 1) {
                    CT_VALUES.put("CT_SOGGETTO2", "Fornitore: " + export.rs_dati.getString("movmag_cliforcode") + " - " + export.rs_dati.getString("clifor_ragsoc"));
                  }

                  // A destination address is looked up only when a destination code is present.
                  // CT_DESTINATION is not cleared for a document without one, because CT_VALUES
                  // only resets keys that already exist.
                  if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
                    Integer varind_type = null;
                    if (export.rs_dati.getInt("tesdoc_typesogg") == 0)
                      varind_type = 0;
                    else if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
                      varind_type = 1;

                    if (varind_type != null) {
                      ResultSet varind = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("tesdoc_coddes_1"));
                      if (varind != null) {
                        CT_VALUES.put("CT_DESTINAZIONE", "Destinazione: " + varind.getString("varind_ragsoc") + "\n" +
                                varind.getString("varind_ragind") + ", " + varind.getString("varind_ragnum") + "\n" +
                                varind.getString("varind_ragcap") + " " + varind.getString("varind_ragcom") + "(" + varind.getString("varind_ragprv") + ")" + "\n");
                        varind.close();
                      }
                    }
                  }

                  //scrive la testata
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                }
              }

              //scrive i dati di riga
              CC_CODEPRO = export.rs_dati.getString("movmag_codepro");
              // Movement type 2 and type 1 replace the product code with the translated labels
              // "Estemporaneo" and "Commento".
              if (export.rs_dati.getInt("movmag_typemov") == 2)
                CC_CODEPRO = str_estemp;
              else if (export.rs_dati.getInt("movmag_typemov") == 1)
                CC_CODEPRO = str_commen;

              if (coordi_cc != null) {
                setta_dati(coordi_cc);
                export.scrivi_ciclici(coordi_cc);
              }

              check_write = true;
            }

            //incrementa i totali
            CR_VALUES.put("CR_TOTQTA", CR_VALUES.getDouble("CR_TOTQTA") + export.rs_dati.getDouble("movmag_quantita"));
            CR_VALUES.put("CR_TOTPEZ", CR_VALUES.getDouble("CR_TOTPEZ") + export.rs_dati.getDouble("movmag_numpezzi"));
            CR_VALUES.put("CR_TOTCOL", CR_VALUES.getDouble("CR_TOTCOL") + export.rs_dati.getDouble("movmag_numcolli"));

            CR_VALUES.put("CR_VALCOMP", CR_VALUES.getDouble("CR_VALCOMP") + export.rs_dati.getDouble("movmag_imponettiva"));
            CR_VALUES.put("CR_VALCOMPL", CR_VALUES.getDouble("CR_VALCOMPL") + export.rs_dati.getDouble("movmag_impolordiva"));
            // tesdoc_impdoc is added once for each row, not once for each document. A document
            // with 3 rows adds its total 3 times.
            CF_TOTDOC = CF_TOTDOC + export.rs_dati.getDouble("tesdoc_impdoc");

            //integrazione macmov separatamente!
            String check_macmov = null;
            // The macmov columns may not exist in the layout's table. In that case the
            // SQLException is ignored and those totals are skipped.
            try {
              check_macmov = export.rs_dati.getString("macmov_specie");
              if (check_macmov != null) {
                CR_VALUES.put("CR_MACMOV_NUMPEZZI", CR_VALUES.getDouble("CR_MACMOV_NUMPEZZI") + export.rs_dati.getDouble("macmov_numpezzi"));
                CR_VALUES.put("CR_MACMOV_QUANTITA", CR_VALUES.getDouble("CR_MACMOV_QUANTITA") + export.rs_dati.getDouble("macmov_quantita"));
              }
            } catch (SQLException e) {
            }

            export.rs_dati.next();
          }
        } catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        } catch (IOException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        } catch (InterruptedException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_CANCEL;
        } catch (Exception e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        }
        return ret;
      }

      @Override
      protected void done() {
        baseform.progress.finish();
        try {
          //libera tutto
          if (st != null)
            st.close();
          Globs.DB.disconnetti(conn_query, false);
          // get() returns the code from doInBackground. Statement and connection are closed before
          // end_doc even when the task was cancelled.
          export.end_doc((String) get());
        } catch (ExecutionException e) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        } catch (SQLException e) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        } catch (CancellationException e) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        } catch (InterruptedException e) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, e, true, false);
        } catch (Exception e) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, e, true, false);
        }
      }

      /**
       * This fills export.vettdf and export.vettdc from the layout rows. Objects with code 2 take
       * computed values, and those with code 1 read the column named by the parameter. Other
       * objects are ignored.
       */
      public void setta_dati(ResultSet rs_coordi) {
        try {

          String param = Globs.DEF_STRING;
          String valore = Globs.DEF_STRING;
          rs_coordi.first();
          while (!rs_coordi.isAfterLast()) {

            param = Globs.DEF_STRING;
            valore = Globs.DEF_STRING;

            if ((rs_coordi.getInt("coordi_object") >= 1) &&
                    (rs_coordi.getInt("coordi_object") <= 2)) {
              //segnala quale parametro stampare nello stream
              param = rs_coordi.getString("coordi_param");

              //ricava il valore dal parametro
              if (rs_coordi.getInt("coordi_object") == 2) {
                if (param.equalsIgnoreCase("DATAINIZ")) {
                  valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField) txt_vett.get("docdateiniz")).getText());
                } else if (param.equalsIgnoreCase("DATAFINE")) {
                  valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField) txt_vett.get("docdatefine")).getText());
                } else if (param.equalsIgnoreCase("CLIFOR_INIZ")) {
                  valore = lbl_clifor_iniz_des.getText();
                } else if (param.equalsIgnoreCase("CLIFOR_FINE")) {
                  valore = lbl_clifor_fine_des.getText();
                } else if (param.equalsIgnoreCase("AGENTE_INIZ")) {
                  valore = lbl_agenteiniz_des.getText();
                } else if (param.equalsIgnoreCase("AGENTE_FINE")) {
                  valore = lbl_agentefine_des.getText();
                } else if (param.equalsIgnoreCase("CONDUCENTE_INIZ")) {
                  valore = lbl_conducente_iniz_des.getText();
                } else if (param.equalsIgnoreCase("CONDUCENTE_FINE")) {
                  valore = lbl_conducente_fine_des.getText();
                } else if (CT_VALUES.containsKey(param)) {
                  valore = CT_VALUES.get(param).toString();
                } else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                  // This is the cursor position in the result, which counts filtered-out rows too,
                  // not a progressive number within the document.
                  valore = String.valueOf(export.rs_dati.getRow());
                } else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
                  valore = MOVMAG_IMPORTO;
                } else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
                  valore = MOVMAG_PREZZO;
                } else if (param.equalsIgnoreCase("CC_CODEPRO")) {
                  valore = CC_CODEPRO;
                } else if (CR_VALUES.containsKey(param)) {
                  valore = CR_VALUES.get(param).toString();
                } else if (param.equalsIgnoreCase("CF_TOTDOC")) {
                  valore = CF_TOTDOC.toString();
                }
              } else {
                //valore preso dalla colonna del risultato
                valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
              }

              //alimenta il foglio
              if (rs_coordi.getInt("coordi_type") == 1)
                export.vettdf.put(param, valore);
              else
                export.vettdc.put(param, valore);
            }

            rs_coordi.next();

          }
        } catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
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

    //esegue il task
    final MyTask taskprint = new MyTask();
    // execute() is started on the event thread. stampa returns true right away, and the outcome is
    // reported in done().
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  }

  //valore stringa per un letterale sql tra apici
  private static String sqlString(String value) {
    if (value == null)
      return null;
    // Backslashes are doubled before single quotes, so that an escape added for a quote cannot be
    // changed again. For example, O'Brien becomes O''Brien. A null value is returned as null.
    return value.replace("\\", "\\\\").replace("'", "''");
  }

}
