package program.base;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.magazzino.GlobsMag;
import program.vari.Main;

public class lis0200 extends Application {
  private String progname = "lis0200";
  public Connection conn = null;
  private String WHERE = "";
  private Integer CLIFOR_TYPE = Clifor.TYPE_CLI;
  private MyLabel lbl_clifor_code_iniz_des = null;
  private MyLabel lbl_clifor_code_fine_des = null;
  private MyTableInput table = null;
  private MyTableModel table_model = null;
  public Lis_Form baseform = null;
  public Gest_Lancio gl = null;
  private Print_Export export = null;

  /**
   * Returns false if the input checks or the export setup fail. Otherwise it starts the job and
   * returns straight away.
   */
  public Boolean stampa(String destin) {
    if (checkDati() == false) {
      return Boolean.valueOf(false);
    }

    String coordi_code = baseform.getToolBar().coordi_code;
    String coordi_appl = baseform.getToolBar().coordi_progr;

    export = new Print_Export(null, context, gl);
    if (export.settaGenerali(coordi_code, coordi_appl, destin) == false) {
      return Boolean.valueOf(false);
    }

    // For suppliers the layout is given a different external program code.
    if (((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_FOR.intValue()) {
      export.coordi_gg.put("coordi_progext", "ges0300");
    }

    if (export.settaFile() == false) {
      return Boolean.valueOf(false);
    }

    export.print_posyabs_endpage = false;

    baseform.progress.init(0, 100, 0, true);

    // Background job that runs the query, filters each record, computes the extra values and
    // writes the print or export, while keeping the progress window up to date.
    class MyTask extends SwingWorker<Object, Object> {
      private Statement st = null;
      private String query = "";
      private String ret = Globs.RET_OK;;
      private MyHashMap CC_VALUES = new MyHashMap();

      protected String doInBackground() {
        try {

          setta_filtri(null); // setto i filtri per la ricerca personalizzata
          if (((MyCheckBox)chk_vett.get("allselect")).isSelected() == false) {
            // This replaces whatever WHERE held before. The list is limited to the current
            // customer/supplier type and, below, to the rows selected in the table.
            WHERE = " @AND clifor_codetype = " + CLIFOR_TYPE;

            String tmp_where = "";
            int[] rowsel = table.getSelectedRows();

            MyHashMap row = null;
            for (int x = 0; x < rowsel.length; x++) {
              row = (MyHashMap)table_model.VETT.get(rowsel[x]);
              if (row != null) {
                tmp_where += " @AND (";
                tmp_where += "clifor_code" + " = " + row.getInt("clifor_code");
                tmp_where += ")";
              }
            }
            // If rows are selected but none maps to a row of the model, nothing is printed.
            if (tmp_where.isEmpty()) { return Globs.RET_NODATA; }

            // With rows 5 and 7 selected, tmp_where goes from " @AND (clifor_code = 5) @AND
            // (clifor_code = 7))" to " @AND ( (clifor_code = 5) OR (clifor_code = 7))". The
            // closing bracket added here pairs with the "(" put in by replaceFirst below.
            tmp_where = tmp_where.concat(")");
            tmp_where = tmp_where.replaceAll("@AND", "OR"); // sistemo i successivi
            tmp_where = tmp_where.replaceFirst("OR", "@AND (");

            WHERE += tmp_where;
            // The filter ends up as " WHERE clifor_codetype = X AND ( (clifor_code = 5) OR
            // (clifor_code = 7))". Only the first marker becomes WHERE and the rest become AND, so
            // the ORs stay grouped inside the brackets.
            WHERE = WHERE.replaceFirst("@AND", "WHERE");
            WHERE = WHERE.replaceAll("@AND", "AND");
          }

          ArrayList<String> fixcols = new ArrayList<String>();
          fixcols.add("*");

          String orderby = "";
          orderby = getOrderByCol();
          if (orderby.isEmpty()) {
            // With no order column chosen, results are sorted by company name only when the filter
            // uses that field.
            if (WHERE.contains("clifor_ragsoc")) {
              orderby = "clifor_ragsoc";
            }
          }

          String coordi_code = baseform.getToolBar().coordi_code;
          String coordi_appl = baseform.getToolBar().coordi_progr;
          this.query = Coordi.getQuery(null,
                                       coordi_code,
                                       coordi_appl,
                                       export.coordi_gg.getString("coordi_tablegen"),
                                       fixcols,
                                       null,
                                       WHERE,
                                       null,
                                       orderby);
          System.out.println(query);
          setMessage(1, "Esecuzione Query...");

          // 1004/1007 are the JDBC codes for a scroll-insensitive, read-only cursor. The scrolling
          // is needed for last(), first() and previous() further down.
          this.st = conn.createStatement(1004, 1007);
          // Listeners left on the shared cancel button by earlier runs are removed first, so a
          // click only cancels this run's statement.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) { return; }

              Object[] opt = { "    Si    ", "    No    " };
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
              if (retmsg != 0) { return; }

              // The handler removes itself and sets the cancel flag before cancelling, so a second
              // click does not ask again.
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);

              try {
                // Cancelling makes the pending executeQuery on thread t fail, and that error is
                // handled there. The flag checked after join then gives RET_CANCEL.
                st.cancel();
                ret = Globs.RET_CANCEL;
              }
              catch (SQLException err) {
                Globs.gest_errore(null, err, true, false);
              }
            }
          });
          // The query runs on its own thread and the worker waits on join(). The cancel button on
          // the event thread can therefore call st.cancel() while the query is still executing.
          Thread t = new Thread(new Runnable() {
            public void run() {
              try {
                export.rs_dati = st.executeQuery(query);
              }
              catch (SQLException err) {
                Globs.gest_errore(context, err, true, true);
              }
            }
          });

          t.start();
          t.join();

          // This check must come before the null test. A cancelled query also leaves rs_dati null,
          // and without this order it would be reported as "no data" instead of "cancelled".
          if (baseform.progress.isCancel()) { return Globs.RET_CANCEL; }

          if (export.rs_dati == null) { return Globs.RET_NODATA; }
          if (export.rs_dati.first() == false) {
            return Globs.RET_NODATA;
          }

          ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
          ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
          Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
          ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);

          setta_dati(coordi_ff);
          export.scrivi_fissi();

          // Jumping to the last row gives the total for the progress bar. The cursor must then go
          // back to the first row before the loop.
          export.rs_dati.last();
          int totrecords = export.rs_dati.getRow();

          baseform.progress.init(0, totrecords, 0, false);

          export.rs_dati.first();

          ResultSetMetaData rsmd = export.rs_dati.getMetaData();

          boolean check_scrivi = false;
          boolean scrivi_record = true;

          int numetich = ((MyTextField)txt_vett.get("numetich")).getInt();
          // Zero copies is treated as one copy per record.
          if (numetich == 0) {
            numetich = 1;
          }

          int repxnum = 0;
          int repynum = 0;

          int posiniz = ((MyTextField)txt_vett.get("numposiniz")).getInt();
          // The starting label number is turned into the column/row cell of the label grid,
          // counting left to right and then top to bottom. With a 3-wide grid, posiniz 5 gives x =
          // 1, y = 1, i.e. the second label of the second row. It stays at 0/0 when posiniz is 0
          // or the layout has no grid.
          if (posiniz != 0 && export.repxnum != 0 && export.repynum != 0) {
            // The start position cannot go past the number of cells on a page, e.g. 24 on a 3×8
            // grid.
            if (posiniz > (export.repxnum * export.repynum)) {
              Globs.mexbox(context, "Attenzione", "Numero etichetta iniziale maggiore delle etichette per pagina!", 0);
              return Globs.RET_ERROR;
            }
            else {
              int countpos = 0;

              for (int y = 0; y < export.repynum; y++) {
                for (int x = 0; x < export.repxnum; x++) {
                  countpos++;
                  if (countpos == posiniz) {
                    repxnum = x;
                    repynum = y;
                  }
                }
              }

            }
          }

          // The loop ends only on isAfterLast. Every path through the body, including the skip
          // just below, must move the cursor forward.
          while (true) {
            if (export.rs_dati.isAfterLast()) {
              // If no record passed the filters, the closing blocks and the final fixed part are
              // never written.
              if (check_scrivi == false) { return Globs.RET_NODATA; }

              if (coordi_cf != null) {
                setta_dati(coordi_cf);
                export.scrivi_ciclici(coordi_cf);
              }

              // The flag is raised only around the last fixed-part write, so that call alone sees
              // the final page.
              export.lastpage = true;
              export.scrivi_fissi();
              export.lastpage = false;
              break;
            }

            if (baseform.progress.isCancel()) { return Globs.RET_CANCEL; }
            baseform.progress.setval(export.rs_dati.getRow());
            setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
            setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

            // Records blocked for their payment code are skipped before any other check or
            // calculation runs.
            if (GlobsMag.check_block_pag(conn, export.rs_dati.getString("clifor_codpag"), (MyComboBox)cmb_vett.get("docpagtype"), (MyTextField)txt_vett.get("docpaginiz"), (MyTextField)txt_vett.get("docpagfine")) == true) {
              export.rs_dati.next();
              continue;
            }

            // The calculated values and the write flag are reset for each record, so values from
            // the previous customer cannot leak into this one.
            CC_VALUES.clear();
            scrivi_record = true;

            // When a tax-code check is chosen, the listing becomes a list of anomalies. Only
            // records that fail the chosen check are kept (see err below). The rules apply only to
            // Italian records, except for address check 4.
            if (scrivi_record && ((MyComboBox)cmb_vett.get("checkpivacf")).getSelectedIndex() != 0) {
              boolean err = false;
              if (((MyComboBox)cmb_vett.get("checkpivacf")).getSelectedIndex() == 1) {
                // Check 1: a private person must have no VAT number, and a company must have a
                // valid one.
                if (export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
                  if (export.rs_dati.getBoolean("clifor_ragprivat")) {
                    if (!export.rs_dati.getString("clifor_ragpiva").isEmpty()) {
                      err = true;
                    }
                  }
                  else {
                    if (export.rs_dati.getString("clifor_ragpiva").isEmpty() || GlobsBase.checkPI(export.rs_dati.getString("clifor_ragpiva")) == false) {
                      err = true;
                    }
                  }
                }
              }
              else if (((MyComboBox)cmb_vett.get("checkpivacf")).getSelectedIndex() == 2) {
                if (export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
                  // Check 2: a private person must have a valid fiscal code.
                  if (export.rs_dati.getBoolean("clifor_ragprivat")) {
                    if (export.rs_dati.getString("clifor_ragcf").isEmpty() || GlobsBase.checkCF(export.rs_dati.getString("clifor_ragcf")) == false) {
                      err = true;
                    }
                  }
                  else {
                    if (!export.rs_dati.getString("clifor_ragcf").isEmpty() && export.rs_dati.getString("clifor_ragcf").length() != 11 && GlobsBase.checkCF(export.rs_dati.getString("clifor_ragcf")) == false) {
                      err = true;
                    }
                  }
                }
              }
              else if (((MyComboBox)cmb_vett.get("checkpivacf")).getSelectedIndex() == 3) {
                if (export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
                  // Check 3 combines the rules: at least one of the two codes must be there, a
                  // private person needs a valid fiscal code and no VAT number, and a company
                  // needs a valid VAT number.
                  if (export.rs_dati.getString("clifor_ragpiva").isEmpty() && export.rs_dati.getString("clifor_ragcf").isEmpty()) {
                    err = true;
                  }
                }

                if (export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
                  if (export.rs_dati.getBoolean("clifor_ragprivat")) {
                    if (export.rs_dati.getString("clifor_ragcf").isEmpty() || GlobsBase.checkCF(export.rs_dati.getString("clifor_ragcf")) == false) {
                      err = true;
                    }

                    if (!export.rs_dati.getString("clifor_ragpiva").isEmpty()) {
                      err = true;
                    }

                  }
                  else {
                    if (export.rs_dati.getString("clifor_ragpiva").isEmpty()) {
                      if (!export.rs_dati.getString("clifor_ragcf").isEmpty()) {
                        // A company with no VAT number passes only if its fiscal code starts with
                        // 8 or 9.
                        if (!export.rs_dati.getString("clifor_ragcf").startsWith("8") && !export.rs_dati.getString("clifor_ragcf").startsWith("9")) {
                          err = true;
                        }
                      }
                      else {
                        err = true;
                      }
                    }
                    else {
                      if (GlobsBase.checkPI(export.rs_dati.getString("clifor_ragpiva")) == false) {
                        err = true;
                      }
                    }

                    if (!export.rs_dati.getString("clifor_ragcf").isEmpty() && export.rs_dati.getString("clifor_ragcf").length() != 11 && GlobsBase.checkCF(export.rs_dati.getString("clifor_ragcf")) == false) {
                      err = true;
                    }
                  }
                }
              }
              else if (((MyComboBox)cmb_vett.get("checkpivacf")).getSelectedIndex() == 4) {

                if (export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
                  // Check 4 flags incomplete addresses. For Italian records the postal code counts
                  // as missing when it still equals Globs.DEF_INT.
                  if (export.rs_dati.getString("clifor_ragind").isEmpty() || export.rs_dati.getInt("clifor_ragcap") == Globs.DEF_INT.intValue() ||
                      export.rs_dati.getString("clifor_ragcom").isEmpty() || export.rs_dati.getString("clifor_ragnaz").isEmpty()) {
                    err = true;
                  }
                }
                else {
                  if (export.rs_dati.getString("clifor_ragind").isEmpty() ||
                      export.rs_dati.getString("clifor_ragcom").isEmpty() || export.rs_dati.getString("clifor_ragnaz").isEmpty())
                  {
                    err = true;
                  }
                }
              }

              // A record with no anomaly is dropped.
              if (err == false) {
                scrivi_record = false;
              }
            }

            if (check_movimentati(export.rs_dati.getInt("clifor_mastro"), export.rs_dati.getInt("clifor_conto"), export.rs_dati.getInt("clifor_code")) == false) {
              scrivi_record = false;
            }

            // With the order check on, customers that have an order after the cut-off date are
            // dropped (see check_ordini).
            if (check_ordini(CLIFOR_TYPE, export.rs_dati.getInt("clifor_code"), export.rs_dati.getInt("clifor_lastordgg")) == false) {
              scrivi_record = false;
            }

            // Available credit = credit limit − (order + delivery note + accounting exposure),
            // rounded to the account decimals. For example 10000 − (2000 + 1500 + 3000) = 3500. It
            // is worked out for every record because setta_dati can print it.
            CC_VALUES.put("CC_FIDODISPONIB", Globs.DoubleRound(export.rs_dati.getDouble("clifor_fido") -
                                                               (export.rs_dati.getDouble("clifor_espord") + export.rs_dati.getDouble("clifor_espddt") +
                                     export.rs_dati.getDouble("clifor_espcontab")), Main.gv.decconto));
            // Filter 2 keeps only records whose available credit is above Globs.DEF_DOUBLE. Filter
            // 3 keeps only those not above it. Filter 4 keeps only records with accounting
            // exposure other than zero.
            if (scrivi_record && ((MyComboBox)cmb_vett.get("fidodisponib")).getSelectedIndex() == 2 && CC_VALUES.getDouble("CC_FIDODISPONIB").compareTo(Globs.DEF_DOUBLE) <= 0) {
              scrivi_record = false;
            }
            else if (scrivi_record && ((MyComboBox)cmb_vett.get("fidodisponib")).getSelectedIndex() == 3 && CC_VALUES.getDouble("CC_FIDODISPONIB").compareTo(Globs.DEF_DOUBLE) > 0) {
              scrivi_record = false;
            }
            else if (scrivi_record && ((MyComboBox)cmb_vett.get("fidodisponib")).getSelectedIndex() == 4 && export.rs_dati.getDouble("clifor_espcontab") == 0) {
              scrivi_record = false;
            }

            // These calculations fill CC_VALUES, and setta_dati reads it when writing the record.
            // They must therefore run before any output.
            if (scrivi_record == true) {
              calcolo_eff(export.rs_dati);
              calcolo_ggritardo(export.rs_dati);
              calcolo_blocchi(export.rs_dati);
              calcolo_fatt(export.rs_dati.getInt("clifor_codetype"), export.rs_dati.getInt("clifor_code"));

              check_scrivi = true;

              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) == true) {
                // The column header line is written only while the cursor is on the first row of
                // the result set.
                if (export.rs_dati.isFirst() && export.expcolcsv == true) {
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

                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (export.rs_dati.getString(x) != null) {
                    export.linetext.write(export.rs_dati.getString(x));
                  }

                  if (x != rsmd.getColumnCount() - 1) {
                    export.linetext.write(export.sepcarcsv);
                  }
                }

                export.linetext.newLine();
                export.linetext.flush();

              }
              else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML) == true) {

                if (export.rs_dati.isFirst()) {
                  export.linehtml.append("<tr>\n");
                  for (int x = 1; x < rsmd.getColumnCount(); x++) {
                    if (rsmd.getColumnName(x) != null) {
                      export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");

                    }
                    else {
                      export.linehtml.append("<td></td>\n");
                    }
                  }

                  export.linehtml.append("</tr>\n");
                  export.linehtml.flush();
                }

                export.linehtml.append("<tr>\n");
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (export.rs_dati.getString(x) != null) {
                    export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
                  }
                  else {
                    export.linehtml.append("<td></td>\n");
                  }
                }

                export.linehtml.append("</tr>\n");
                export.linehtml.flush();

              }
              else {

                // Label print. Each copy takes the next cell of the grid, and the cell's offset
                // comes from the fixed cell size times its column/row index.
                if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 2) {
                  if (export.repxnum != 0 && export.repynum != 0) {
                    for (int copie = 0; copie < numetich; copie++) {
                      export.repxdim = export.repxdim_fix * repxnum;
                      export.repydim = export.repydim_fix * repynum;

                      if (coordi_cc != null) {
                        setta_dati(coordi_cc);
                        export.scrivi_ciclici(coordi_cc);
                      }

                      if (repxnum == (export.repxnum - 1)) {
                        repxnum = 0;
                        repynum++;

                      }
                      else {
                        repxnum++;
                      }

                      // The grid is full, e.g. after the 24th label on a 3×8 grid. Positions
                      // reset, and a new page is opened only if another row exists.
                      // next()/previous() looks ahead and puts the cursor back.
                      if (repynum == export.repynum) {
                        repxnum = 0;
                        repynum = 0;
                        export.repxdim = 0;
                        export.repydim = 0;

                        if (export.rs_dati.next()) {
                          export.rs_dati.previous();
                          export.add_page(true);
                        }
                      }
                    }
                  }
                  else {
                    // Without a grid, each record starts a new page except the first row, and each
                    // extra copy gets its own page.
                    if (export.rs_dati.isFirst() == false) {
                      export.add_page(true);
                    }

                    for (int copie = 0; copie < numetich; copie++) {
                      if (copie > 0) {
                        export.add_page(true);
                      }

                      if (coordi_cc != null) {
                        setta_dati(coordi_cc);
                        export.scrivi_ciclici(coordi_cc);
                      }
                    }
                  }
                }
                else {

                  // The other print types write one body line per record, followed by that
                  // record's contact lines.
                  setta_dati(coordi_cc);
                  export.scrivi_ciclici(coordi_cc);

                  stampa_contatti(coordi_cc, export.rs_dati);
                }

              }
            }

            // Every record that was not skipped above ends here with a single move forward.
            export.rs_dati.next();

          }
        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, false);
          return Globs.RET_ERROR;
        }
        catch (IOException err) {
          Globs.gest_errore(context, err, true, false);
          return Globs.RET_ERROR;
        }
        catch (InterruptedException err) {
          Globs.gest_errore(context, err, true, false);
          return Globs.RET_CANCEL;
        }
        return this.ret;
      }

      protected void done() {
        baseform.progress.finish();

        try {
          // get() returns the status string from doInBackground. Each failure path still closes
          // the document, with an error or cancel status.
          export.end_doc((String)get());
        }
        catch (ExecutionException err) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, err, true, false);
        }
        catch (NoSuchMethodError err) {
          export.end_doc(Globs.RET_ERROR);
          Globs.gest_errore(context, err, true, false);
        }
        catch (CancellationException err) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, err, true, false);
        }
        catch (InterruptedException err) {
          export.end_doc(Globs.RET_CANCEL);
          Globs.gest_errore(context, err, true, false);
        }
      }

      /**
       * Only print types 1 and 4 compute the open effects. They are split into overdue and not yet
       * due, measured against the reference date, plus unpaid effects that were posted, registered
       * and not collected.
       */
      private void calcolo_eff(ResultSet rs) {
        if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 1 || ((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 4) {
          try {
            String query_effscadenza = "SELECT * FROM effett FORCE INDEX (effett_clifor)";
            query_effscadenza += " LEFT JOIN tabdoc ON effett_typepag = tabdoc_code";
            query_effscadenza += " WHERE effett_type = " + rs.getInt("clifor_codetype");
            query_effscadenza += " AND effett_cliforcode = " + rs.getInt("clifor_code");
            query_effscadenza += " AND effett_typeffet <> " + 1;
            query_effscadenza += " AND effett_dtcontab = '" + Globs.DEF_DATE + "'"; // non contabilizzati
            query_effscadenza += " AND tabdoc_typedoc >= " + 50;

            String query_effinsoluti = "SELECT * FROM effett FORCE INDEX (effett_rilevins)";
            query_effinsoluti += " LEFT JOIN tabdoc ON effett_typepag = tabdoc_code";
            query_effinsoluti += " WHERE effett_type = " + rs.getInt("clifor_codetype");
            query_effinsoluti += " AND effett_cliforcode = " + rs.getInt("clifor_code");
            query_effinsoluti += " AND effett_typeffet <> " + 1;
            query_effinsoluti += " AND effett_dtcontab <> '" + Globs.DEF_DATE + "'"; // contabilizzati
            query_effinsoluti += " AND effett_dtscaden < '" + ((MyTextField)txt_vett.get("dtrifscad")).getDateDB() + "'";
            query_effinsoluti += " AND effett_effetinsol = 1"; // insoluti
            query_effinsoluti += " AND effett_dtreginsol <> '" + Globs.DEF_DATE + "'"; // data registrazione
            query_effinsoluti += " AND effett_dtincassins = '" + Globs.DEF_DATE + "'"; // data incasso
            query_effinsoluti += " AND tabdoc_typedoc >= " + 50;

            Calendar dtscaden;
            Calendar dtrifscad = Globs.chartocalendar(((MyTextField)txt_vett.get("dtrifscad")).getDateDB());

            ResultSet effett = null;

            effett = st.executeQuery(query_effscadenza);
            if (effett != null) {
              effett.beforeFirst();
              while (effett.next()) {
                dtscaden = Globs.chartocalendar(effett.getString("effett_dtscaden"));

                // Rows with no due date, or whose payment type has no match in the joined table,
                // are skipped.
                if (dtscaden == null || effett.getString("tabdoc_code") == null) {
                  continue;
                }

                if (dtscaden.compareTo(dtrifscad) < 0) {
                  // Overdue effects with document type 55 are not added to the overdue total.
                  // Not-yet-due ones are all added.
                  if (effett.getInt("tabdoc_typedoc") != 55) {
                    CC_VALUES.put("CC_EFFSCADUTI", CC_VALUES.getDouble("CC_EFFSCADUTI") + effett.getDouble("effett_imprata"));
                  }
                }
                else {
                  CC_VALUES.put("CC_EFFSCADERE", CC_VALUES.getDouble("CC_EFFSCADERE") + effett.getDouble("effett_imprata"));
                }
              }
              effett.close();
            }

            effett = null;
            effett = st.executeQuery(query_effinsoluti);
            if (effett != null) {
              effett.beforeFirst();
              while (effett.next()) {
                CC_VALUES.put("CC_EFFINSOLUTI", CC_VALUES.getDouble("CC_EFFINSOLUTI") + effett.getDouble("effett_imprata"));
              }
              effett.close();
            }
          }
          catch (SQLException err) {
            Globs.gest_errore(context, err, true, true);
          }

        }
      }

      /**
       * Average days late over the effects dated inside the chosen range, print type 4 only.
       * Posted effects count from due date to posting date, unposted ones from due date to the
       * reference date. Two late effects of 10 and 4 days give 14 / 2 = 7. Effects that are on
       * time add nothing and are not counted.
       */
      private void calcolo_ggritardo(ResultSet rs) {
        if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() != 4) {
          return;
        }

        if (((MyCheckBox)chk_vett.get("calcggrit")).isSelected() == false) {
          return;
        }

        ResultSet effett = null;
        int count = 0;

        try {
          String query_effetti = "SELECT * FROM effett FORCE INDEX (effett_clifor) LEFT JOIN tabdoc AS documento ON effett_code = documento.tabdoc_code LEFT JOIN tabdoc AS pagamento ON effett_typepag = pagamento.tabdoc_code WHERE effett_date >= '" + ((MyTextField)txt_vett.get("dteffetiniz")).getDateDB() + "'" + " AND effett_date <= '" + ((MyTextField)txt_vett.get("dteffetfine")).getDateDB() + "'" + " AND effett_type = " + rs.getInt("clifor_codetype") + " AND effett_cliforcode = " + rs.getInt("clifor_code") + " AND effett_typeffet <> " + 1 + " AND effett_effetinsol = 0" + " AND documento." + "tabdoc_typedoc" + " = " + 4 +
                               " AND pagamento." + "tabdoc_typedoc" + " >= " + 50 +
    " AND pagamento." + "tabdoc_typedoc" + " <> " + 55;

          effett = st.executeQuery(query_effetti);

          if (effett != null) {
            Calendar dtscaden;
            int ggrit;

            effett.beforeFirst();
            while (effett.next()) {
              dtscaden = Globs.chartocalendar(effett.getString("effett_dtscaden"));
              if (dtscaden == null || effett.getString("tabdoc_code") == null) {
                continue;
              }

              ggrit = 0;
              if (!Globs.checkNullEmptyDate(effett.getString("effett_dtcontab"))) {
                if (effett.getString("effett_dtcontab").compareTo(effett.getString("effett_dtscaden")) > 0) {
                  ggrit = Globs.getDiffDate(5, effett.getString("effett_dtcontab"), effett.getString("effett_dtscaden"));
                  count++;
                }
              }
              else {
                if (((MyTextField)txt_vett.get("dtrifscad")).getDateDB().compareTo(effett.getString("effett_dtscaden")) > 0) {
                  ggrit = Globs.getDiffDate(5, ((MyTextField)txt_vett.get("dtrifscad")).getDateDB(), effett.getString("effett_dtscaden"));
                  count++;
                }
              }
              CC_VALUES.put("CC_GIORITARDO", CC_VALUES.getInt("CC_GIORITARDO") + ggrit);
            }

            if (count > 0) {
              // Integer division, so the average is truncated: 15 / 2 gives 7.
              CC_VALUES.put("CC_GIORITARDO", (CC_VALUES.getInt("CC_GIORITARDO") / count)); // media aritmetica
            }

          }

        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, true);
        }
        finally {
          try {
            if (effett != null) {
              effett.close();
            }
          }
          catch (SQLException err) {
            err.printStackTrace();
          }
        }
      }

      /**
       * Builds a code from the seven block flags, e.g. blocks 1 and 3 set give "P/D". The
       * separator is used only once something is already in the string.
       */
      private void calcolo_blocchi(ResultSet rs) {
        if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() != 4) {
          return;
        }

        try {
          String val;
          String sep;
          sep = Globs.DEF_STRING;

          for (int x = 1; x <= 7; x++) {
            if (CC_VALUES.getString("CC_BLOCCHI").isEmpty() == false) {
              sep = "/";
            }

            val = Globs.DEF_STRING;
            if (x == 1) {
              val = "P";
            }
            else if (x == 2) {
              val = "O";
            }
            else if (x == 3) {
              val = "D";
            }
            else if (x == 4) {
              val = "F";
            }
            else if (x == 5) {
              val = "A";
            }
            else if (x == 6) {
              val = "Y";
            }
            else if (x == 7) {
              val = "Z";
            }

            // This reads columns clifor_blocco_1 to clifor_blocco_7.
            if (rs.getBoolean("clifor_blocco_1"
                .substring(0, ("clifor_blocco_1".length() - 1)) + x) == true) {
              CC_VALUES.put("CC_BLOCCHI", CC_VALUES.getString("CC_BLOCCHI").concat(sep + val));
            }
          }

        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, false);
        }
      }

      /**
       * Taxable turnover in the chosen period (CC_FATTURATO1) and in the same period one year
       * earlier (CC_FATTURATO2), print type 4 only. It is skipped if either date is empty. Type 7
       * documents are subtracted and the others added.
       */
      private void calcolo_fatt(int clifortype, int cliforcode) {
        if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() != 4) {
          return;
        }

        if (Globs.checkNullEmptyDate(((MyTextField)txt_vett.get("dtfattiniz")).getDateDB())
            || Globs.checkNullEmptyDate(((MyTextField)txt_vett.get("dtfattfine")).getDateDB())) {
          return;
        }

        Calendar data_iniz = Globs.chartocalendar(((MyTextField)txt_vett.get("dtfattiniz")).getText());
        Calendar data_fine = Globs.chartocalendar(((MyTextField)txt_vett.get("dtfattfine")).getText());

        try {
          // 1003/1007 is a forward-only, read-only cursor. With Integer.MIN_VALUE as fetch size
          // the MySQL driver streams rows one at a time instead of loading the whole set.
          Statement st_temp = conn.createStatement(1003, 1007);
          st_temp.setFetchSize(Integer.MIN_VALUE);
          ResultSet rs_fatt = null;

          String query = "";
          String tmp_where;
          for (int x = 1; x <= 2; x++) {
            if (x > 1) {
              // Shifting 29 February back one year gives 28 February, because Calendar clamps the
              // day.
              data_iniz.add(Calendar.YEAR, -1);
              data_fine.add(Calendar.YEAR, -1);
            }

            if (baseform.progress.isCancel()) {
              break;
            }

            tmp_where = Globs.DEF_STRING;
            tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
            tmp_where = tmp_where.concat(" @AND ivamov_date >= '###DATAINIZ###'");
            tmp_where = tmp_where.concat(" @AND ivamov_date <= '###DATAFINE###'");
            // Suppliers match VAT movements of type 1, and customers match every other type.
            if (clifortype == Clifor.TYPE_FOR) {
              tmp_where = tmp_where.concat(" @AND ivamov_type = 1");
            }
            else {
              tmp_where = tmp_where.concat(" @AND ivamov_type <> 1");
            }
            tmp_where = tmp_where.concat(" @AND ivamov_cliforcode = " + cliforcode);
            tmp_where = tmp_where.concat(" @AND ivamov_compreg = 0");
            tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
            tmp_where = tmp_where.replaceAll("@AND", "AND"); // sistemo i successivi
            tmp_where = tmp_where.replace("###DATAINIZ###", Globs.calendartochar(data_iniz, Globs.DATE_DBS, Globs.TYPE_DATE));

            String str_datafine = Globs.calendartochar(data_fine, Globs.DATE_DBS, Globs.TYPE_DATE);
            // An end date of 28 February is widened to the 29th, so that a leap day in the shifted
            // period is not left out of the range.
            if (str_datafine.equalsIgnoreCase(data_fine.get(Calendar.YEAR) + "-02-28")) {
              str_datafine = data_fine.get(Calendar.YEAR) + "-02-29";
            }
            tmp_where = tmp_where.replace("###DATAFINE###", str_datafine);

            query = "SELECT * FROM ivamov";
            query += " LEFT JOIN tesdoc ON ivamov_doccode = tesdoc_code AND ivamov_docdate = tesdoc_date AND ivamov_docnum = tesdoc_num AND ivamov_docgroup = tesdoc_group AND ivamov_type = tesdoc_typesogg AND ivamov_cliforcode = tesdoc_cliforcode";
            query += " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
            query += tmp_where;

            rs_fatt = st_temp.executeQuery(query);
            if (rs_fatt != null) {
              while (rs_fatt.next()) {
                if (baseform.progress.isCancel()) {
                  rs_fatt.close();
                  return;
                }

                if (rs_fatt.getInt("tabdoc_typedoc") == 7) {
                  CC_VALUES.put("CC_FATTURATO" + x, Globs.DoubleRound(CC_VALUES.getDouble("CC_FATTURATO" + x) - rs_fatt.getDouble("ivamov_imponibile"), Main.gv.decconto));
                }
                else {
                  CC_VALUES.put("CC_FATTURATO" + x, Globs.DoubleRound(CC_VALUES.getDouble("CC_FATTURATO" + x) + rs_fatt.getDouble("ivamov_imponibile"), Main.gv.decconto));
                }
              }
              rs_fatt.close();
            }

          }

          st_temp.close();

        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, false);
        }
      }

      /**
       * Returns true unless the order check is on and the customer has an order (document type 1)
       * dated after the system date minus lastordgg days. With lastordgg 30, any order within the
       * last 30 days makes it false. When there is no such order, the most recent older order is
       * stored for printing.
       */
      private boolean check_ordini(int codetype, int code, int lastordgg) {
        try {
          if (((MyCheckBox)chk_vett.get("ctrlorder")).isSelected() == false) {
            return true;
          }

          DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, Boolean.valueOf(false), Boolean.valueOf(false),
              Boolean.valueOf(false));
          ResultSet tesdoc = null;
          boolean salto = false;

          String where_tesdoc = Globs.DEF_STRING;
          String query_tesdoc = "";
          Calendar dtcur = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false)); // data del sistema
          dtcur.add(Calendar.DATE, -lastordgg); // sottraggo i giorni indicati
          where_tesdoc = where_tesdoc.concat(" @AND tesdoc_typesogg = " + codetype);
          where_tesdoc = where_tesdoc.concat(" @AND tesdoc_cliforcode = " + code);
          where_tesdoc = where_tesdoc.concat(" @AND tesdoc_date > '" + Globs.calendartochar(dtcur, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
          where_tesdoc = where_tesdoc.concat(" @AND tabdoc_typedoc = 1");
          where_tesdoc = where_tesdoc.replaceFirst("@AND", "WHERE");
          where_tesdoc = where_tesdoc.replaceAll("@AND", "AND");

          query_tesdoc = "SELECT * FROM tesdoc LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code";
          query_tesdoc += where_tesdoc;
          query_tesdoc += " LIMIT 1";

          tesdoc = tab_tesdoc.selectQuery(query_tesdoc);
          if (tesdoc != null) {
            CC_VALUES.put("CC_LASTORDER", "Doc.  " + tesdoc.getString("tesdoc_code") + "  " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date")) + "  Num. " + tesdoc.getString("tesdoc_num"));
            salto = true;
            tesdoc.close();
          }
          else {
            where_tesdoc = Globs.DEF_STRING;
            query_tesdoc = "";

            where_tesdoc = where_tesdoc.concat(" @AND tesdoc_typesogg = " + codetype);
            where_tesdoc = where_tesdoc.concat(" @AND tesdoc_cliforcode = " + code);
            where_tesdoc = where_tesdoc.concat(" @AND tesdoc_date <= '" + Globs.calendartochar(dtcur, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
            where_tesdoc = where_tesdoc.concat(" @AND tabdoc_typedoc = 1");
            where_tesdoc = where_tesdoc.replaceFirst("@AND", "WHERE");
            where_tesdoc = where_tesdoc.replaceAll("@AND", "AND");

            query_tesdoc = "SELECT * FROM tesdoc LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code";
            query_tesdoc += where_tesdoc;
            query_tesdoc += " ORDER BY " + "tesdoc_date" + " DESC, " + "tesdoc_num" + " DESC";
            query_tesdoc += " LIMIT 1";

            tesdoc = tab_tesdoc.selectQuery(query_tesdoc);
            if (tesdoc != null) {
              CC_VALUES.put("CC_LASTORDER", "Doc.  " + tesdoc.getString("tesdoc_code") + "  " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date")) + "  Num. " + tesdoc.getString("tesdoc_num"));
              tesdoc.close();
            }
          }

          if (salto) { return false; }
        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, true);
        }
        return true;
      }

      /**
       * Writes one extra body line per alternate address of the record, marked "(C)". Fields that
       * have no contact value are blanked, so the main record's values do not show up on contact
       * lines.
       */
      private void stampa_contatti(ResultSet coordi_cc, ResultSet rs_dati) {
        if (((MyCheckBox)chk_vett.get("printcontatti")).isSelected() == false) {
          return;
        }

        ResultSet varind = null;
        try {
          varind = Varind.findrecord(conn, export.rs_dati.getInt("clifor_codetype") + 6, export.rs_dati.getInt("clifor_code"), null);
          if (varind != null) {
            while (true) {
              if (varind.isAfterLast())
                break;

              export.vettdc.put("clifor_code", "(C)");
              export.vettdc.put("clifor_ragsoc", varind.getString("varind_ragsoc"));
              export.vettdc.put("clifor_ragcap", Globs.DEF_STRING);
              export.vettdc.put("clifor_ragcom", Globs.DEF_STRING);
              export.vettdc.put("clifor_telefono_1", varind.getString("varind_telefono_1"));
              export.vettdc.put("clifor_telefono_2", varind.getString("varind_telefono_2"));
              export.vettdc.put("clifor_telefono_3", varind.getString("varind_telefono_3"));
              export.vettdc.put("clifor_telefono_4", varind.getString("varind_telefono_4"));
              export.vettdc.put("clifor_fax_1", varind.getString("varind_fax_1"));
              export.vettdc.put("clifor_fax_2", varind.getString("varind_fax_2"));
              export.vettdc.put("clifor_email_gen", varind.getString("varind_email"));
              export.vettdc.put("clifor_email_pec", varind.getString("varind_email_pec"));
              export.vettdc.put("clifor_email_prv", Globs.DEF_STRING);
              export.vettdc.put("clifor_email_ord", Globs.DEF_STRING);
              export.vettdc.put("clifor_email_fat", Globs.DEF_STRING);
              export.vettdc.put("clifor_email_sol", Globs.DEF_STRING);
              export.scrivi_ciclici(coordi_cc, rs_dati);
              varind.next();
            }
          }
        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, false);
        }
        finally {
          try {
            if (varind != null) {
              varind.close();
            }
          }
          catch (SQLException err) {
            err.printStackTrace();
          }
        }
      }

      /**
       * Copies the layout parameters into the output maps. Object 1 takes a column of the current
       * data row, with value translation. Object 2 takes a computed value. Any other object is
       * skipped. Layout type 1 goes to the fixed map and everything else to the body map.
       */
      public void setta_dati(ResultSet rs_coordi) {
        if (rs_coordi == null) {
          return;
        }

        try {
          String param = Globs.DEF_STRING;
          String valore = Globs.DEF_STRING;
          rs_coordi.first();
          while (rs_coordi.isAfterLast() == false) {
            if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) {
              rs_coordi.next();
              continue; // li salto perchè elementi non riconosciuti
            }

            param = rs_coordi.getString("coordi_param");
            valore = Globs.DEF_STRING;
            if (rs_coordi.getInt("coordi_object") == 2) {
              if (param.equalsIgnoreCase("CLIFOR_TYPE")) {
                if (((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_CLI) {
                  valore = Lang.traduci("Clienti");

                }
                else if (((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_FOR) {
                  valore = Lang.traduci("Fornitori");
                }
              }
              else if (param.equalsIgnoreCase("DATA1_INIZ")) {
                valore = ((MyTextField)txt_vett.get("dtfattiniz")).getText();
              }
              else if (param.equalsIgnoreCase("DATA1_FINE")) {
                valore = ((MyTextField)txt_vett.get("dtfattfine")).getText();
              }
              else if (param.equalsIgnoreCase("DATA2_INIZ")) {
                valore = ((MyTextField)txt_vett.get("dteffetiniz")).getText();
              }
              else if (param.equalsIgnoreCase("DATA2_FINE")) {
                valore = ((MyTextField)txt_vett.get("dteffetfine")).getText();
              }
              else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
                valore = ((MyTextField)txt_vett.get("clifor_code_iniz")).getText() + " - " + lbl_clifor_code_iniz_des.getText();
              }
              else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
                valore = ((MyTextField)txt_vett.get("clifor_code_fine")).getText() + " - " + lbl_clifor_code_fine_des.getText();
              }
              else if (param.equalsIgnoreCase("FIDODISPONIB")) {
                valore = ((MyComboBox)cmb_vett.get("fidodisponib")).getSelectedItem().toString();
              }
              else if (param.equalsIgnoreCase("ANNOFATT1")) {
                if (!((MyTextField)txt_vett.get("dtfattiniz")).getText().isEmpty()) {
                  valore = Globs.getCampoData(1, ((MyTextField)txt_vett.get("dtfattiniz")).getDateDB());
                }
                else {
                  valore = "N.D.";
                }
              }
              else if (param.equalsIgnoreCase("ANNOFATT2")) {
                if (!((MyTextField)txt_vett.get("dtfattiniz")).getText().isEmpty()) {
                  // This is the year of the start date minus one, the year that the second pass of
                  // calcolo_fatt covers.
                  valore = String.valueOf(Globs.chartoint(Globs.getCampoData(1, ((MyTextField)txt_vett.get("dtfattiniz")).getDateDB())) - 1);
                }
                else {
                  valore = "N.D.";
                }
              }
              else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                // This is the cursor row number, so rows skipped by the filters still count.
                valore = String.valueOf(export.rs_dati.getRow());
              }
              else if (CC_VALUES.containsKey(param)) {
                valore = String.valueOf(CC_VALUES.get(param));
              }
            }
            else {
              // li converto se c'e' bisogno di una traduzione
              valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
            }

            // li pongo sul vettore corrispondente in base al tipo
            if (rs_coordi.getInt("coordi_type") == 1) {
              export.vettdf.put(param, valore);
            }
            else {
              export.vettdc.put(param, valore);
            }

            rs_coordi.next();
          }

        }
        catch (SQLException err) {
          Globs.gest_errore(context, err, true, false);
        }
      }

      /**
       * Modes 0–2 write to the progress window's message slots and mode 3 closes it. Any other
       * mode does nothing.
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
        }
      }

    }
    final MyTask taskprint = new MyTask();

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        taskprint.execute();
      }
    });

    // True only means the task was scheduled. Results and errors are reported later in done().
    return true;
  }

}
