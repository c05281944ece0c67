package program.commesselav;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Effett;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.magazzino.Gest_Mag;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

@SuppressWarnings("serial")
public class cml0150 extends Application {
  public Connection conn = null;
  private Connection temp_conn = null;
  private Statement st = null;
  private String WHERE = Globs.DEF_STRING;
  private ArrayList<MyHashMap> vett_tesdoc_print = null;
  private MyHashMap numdocs = null;
  public Lis_Form baseform = null;
  private Print_Export export = null;

  private Gest_Mag gestmag = null;
  private Gest_Cont gestcon = null;
  private Gest_Eff gesteff = null;
  private Gest_Provv gestprovv = null;

  @Override
  public Boolean stampa(String destin) {
    // This method sets up the export and schedules a worker that lays out every selected document,
    // then returns true at once. The real outcome is handled in done().
    export = new Print_Export(conn, context, gl);


    // If the general settings or the output file cannot be set up, the documents are released and
    // nothing is scheduled.
    if (!export.settaGenerali(baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, destin)) {
      annulla_documenti();
      return false;
    }

    if (!export.settaFile(null, Popup_Export.EXP_PDF, true, gestmag.pardoc.getInt("pardoc_flagarcdocs"), null, null)) {
      annulla_documenti();
      return false;
    }

    // Extra copies are set only above 1. A value of 0 or 1 leaves the export default.
    if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_copiedoc") > 1) {
      export.setCopies(gestmag.pardoc.getInt("pardoc_copiedoc"));
    }
    baseform.progress.init(0, 100, 0, true);
    class MyTask extends SwingWorker<Object, Object> {
      private String query = Globs.DEF_STRING;
      private String ret = Globs.RET_OK;
      private String VARIND_IDEM = Globs.DEF_STRING;
      private String VARIND_RAGSOC = Globs.DEF_STRING;
      private String VARIND_RAGIND = Globs.DEF_STRING;
      private String VARIND_RAGNUM = Globs.DEF_STRING;
      private String VARIND_RAGCAP = Globs.DEF_STRING;
      private String VARIND_RAGCOM = Globs.DEF_STRING;
      private String VARIND_RAGPRV = Globs.DEF_STRING;
      private String VARIND_TELEFONO_1 = Globs.DEF_STRING;
      private String VARIND_TELEFONO_2 = Globs.DEF_STRING;
      private String VARIND_TELEFONO_3 = Globs.DEF_STRING;
      private String VARIND_TELEFONO_4 = Globs.DEF_STRING;
      private String VARIND_FAX_1 = Globs.DEF_STRING;
      private String VARIND_FAX_2 = Globs.DEF_STRING;
      private String VARIND_EMAIL = Globs.DEF_STRING;
      private String MOVMAG_IMPORTO = Globs.DEF_STRING;
      private String MOVMAG_PREZZO = Globs.DEF_STRING;
      private String BANCAPP_DESCRIPT = Globs.DEF_STRING;
      private String BANCAPP_IBAN = Globs.DEF_STRING;
      private String BANCAPP_BIC = Globs.DEF_STRING;

      @Override
      protected String doInBackground() {
        try {
          // An empty or missing document list stops before any query or layout work.
          if (vett_tesdoc_print == null || vett_tesdoc_print.size() == 0)
            return Globs.RET_NODATA;
          ArrayList<String> fixcols = new ArrayList<String>();
          // "*" selects every column of the layout query.
          fixcols.add("*");
          setMessage(1, "Esecuzione query...");


          String coordi_code = baseform.getToolBar().coordi_code;
          String coordi_progr = baseform.getToolBar().coordi_progr;
          final String orderby_vett = getOrderByCol();
          // The list is sorted only when no order column is set, or when the first row actually
          // has that column. Otherwise the existing order is kept. Ties on the order column fall
          // back to date, then number. With no order column, only date and then number are used.
          if (orderby_vett.isEmpty() || vett_tesdoc_print.get(0).containsKey(orderby_vett)) {
            Collections.sort(vett_tesdoc_print, new Comparator<MyHashMap>() {
              @Override
              public int compare(MyHashMap o1, MyHashMap o2) {
                int c = 0;
                if (orderby_vett.isEmpty()) {
                  c = o1.getString("tesdoc_date").compareTo(o2.getString("tesdoc_date"));
                  if (c == 0)
                    c = o1.getInt("tesdoc_num").compareTo(o2.getInt("tesdoc_num"));
                } else {
                  c = o1.getString(orderby_vett).compareToIgnoreCase(o2.getString(orderby_vett));
                  if (c == 0)
                    c = o1.getString("tesdoc_date").compareToIgnoreCase(o2.getString("tesdoc_date"));
                  if (c == 0)
                    c = o1.getInt("tesdoc_num").compareTo(o2.getInt("tesdoc_num"));
                }
                return c;
              }
            });
          }
          for (int idxrow = 0; idxrow < vett_tesdoc_print.size(); idxrow++) {
            // When numdocs has an entry for this document code, the layout switches to that code's
            // layout. A subject that is not type 2 and has its own clifor_coordipers layout
            // overrides the code. The export is then reset so the new layout's images and general
            // settings take effect.
            if (numdocs.containsKey(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))) {
              MyHashMap tmprow = numdocs.getMyHashMap(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
              coordi_code = tmprow.getString("coordi_code");
              coordi_progr = tmprow.getString("coordi_progr");
              if (!vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg").equals(2)) {
                ResultSet tmpclifor = Clifor.findrecord(conn, vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"),
                    vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"));
                if (tmpclifor != null && !tmpclifor.getString("clifor_coordipers").isEmpty()
                    && !tmpclifor.getString("clifor_coordipers").equalsIgnoreCase(coordi_code)) {
                  coordi_code = tmpclifor.getString("clifor_coordipers");
                  tmpclifor.close();
                }
              }
              // The current PRINTYPE is passed back in so switching layout keeps the same output
              // destination.
              export.settaGenerali(coordi_code, coordi_progr, export.PRINTYPE);
              export.setImages();
            }
            // New managers are built for every document, so lines, VAT rates and installments from
            // the previous document never carry into this one.
            gesteff = new Gest_Eff(conn, context, gl.applic);
            gestprovv = new Gest_Provv(conn, context, gl.applic);
            gestcon = new Gest_Cont(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));
            gestmag = new Gest_Mag(conn, context, gl, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"));

            WHERE = new StringBuilder(" @AND tesdoc_code = '").append(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"))
                .append("'").append(" @AND ").append("tesdoc_date").append(" = '").append(vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"))
                .append("'").append(" @AND ").append("tesdoc_num").append(" = ").append(vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"))
                .append(" @AND ").append("tesdoc_group").append(" = '").append(vett_tesdoc_print.get(idxrow).getString("tesdoc_group")).append("'")
                .toString();
            // The clauses are built with a "@AND" placeholder before each one. The first
            // placeholder becomes WHERE and every later one becomes AND. For example, " @AND a = 1
            // @AND b = 2" becomes " WHERE a = 1 AND b = 2". Keep replaceFirst ahead of replaceAll,
            // or no WHERE is left.
            WHERE = WHERE.replaceFirst("@AND", "WHERE");
            WHERE = WHERE.replaceAll("@AND", "AND");
            // Lines are always ordered by movmag_riga first. The chosen order column is only a
            // secondary key here.
            String orderby = "movmag_riga";
            if (!getOrderByCol().isEmpty())
              orderby = orderby.concat(new StringBuilder(",").append(getOrderByCol()).toString());
            query = Coordi.getQuery(conn, coordi_code, coordi_progr, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby, false);
            // Every earlier listener is dropped before the new one is added, so each document has
            // exactly one cancel handler. Without this, one click would ask for confirmation once
            // for every document already processed.
            for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
              baseform.progress.btn_annulla.removeActionListener(act);
            baseform.progress.btn_annulla.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                // A click after cancellation has already been confirmed does nothing.
                if (baseform.progress.isCancel())
                  return;
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
                if (retmsg != 0)
                  return;
                // The handler removes itself and sets the cancel flag before cancelling the
                // statement. Later clicks then hit the isCancel guard and do not prompt again.
                baseform.progress.btn_annulla.removeActionListener(this);
                baseform.progress.setCancel(true);
                try {
                  st.cancel();
                  ret = Globs.RET_CANCEL;
                } catch (SQLException e1) {
                  Globs.gest_errore(null, e1, true, false);
                }
              }
            });
            // The query runs on its own thread and this worker waits on join, so the cancel
            // handler above can call st.cancel() from the event thread while executeQuery is still
            // blocked. A cancelled statement leaves rs_dati unassigned or unchanged, and the
            // isCancel check after the join catches that.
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

            if (baseform.progress.isCancel())
              return Globs.RET_CANCEL;

            if (export.rs_dati == null)
              return Globs.RET_NODATA;

            // first() returns false on an empty result, so a document with no rows ends the whole
            // run with RET_NODATA.
            if (!export.rs_dati.first())
              return Globs.RET_NODATA;

            // These are the layout sections by type. Type 2 is written before each row, type 3 for
            // each row, type 4 only after the last row, and type 5 once after all rows. Type 1
            // holds the fixed fields filled just below. A section that is not found is null and is
            // skipped in the writing code.
            ResultSet coordi_ct = Coordi.findrecord(conn, coordi_code, coordi_progr, 2, false, 1, 8);
            ResultSet coordi_cc = Coordi.findrecord(conn, coordi_code, coordi_progr, 3, false, 1, 8);
            ResultSet coordi_cr = Coordi.findrecord(conn, coordi_code, coordi_progr, 4, false, 1, 8);
            ResultSet coordi_cf = Coordi.findrecord(conn, coordi_code, coordi_progr, 5, false, 1, 8);
            ResultSet coordi_ff = Coordi.findrecord(conn, coordi_code, coordi_progr, 1, false, 1, 8);


            ResultSet tmp_movmag = Movmag.findrecord(temp_conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_codmovmag"), vett_tesdoc_print.get(idxrow).getString("tesdoc_code"),
                vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"),
                vett_tesdoc_print.get(idxrow).getInt("tesdoc_typesogg"), vett_tesdoc_print.get(idxrow).getInt("tesdoc_cliforcode"), null);
            gestmag.add_movmag_RS(tmp_movmag, true, true, false, null, null, null, null, null, null, null, false);

            // The order matters. Lines are loaded first, then the footer totals are computed, then
            // the footer discount is applied, and the expenses come last. The discount and expense
            // steps work on the per-rate totals already held in gestmag.
            gestmag.calcola_piede_doc();
            // tesdoc_scpiedegen picks the discount routine. With 0, the percentage is passed to
            // calcola_piede_scontoimpo. With 1, the amount is passed to calcola_piede_scontoperc.
            // Any other value applies no footer discount.
            if (export.rs_dati.getInt("tesdoc_scpiedegen") == 0)
              gestmag.calcola_piede_scontoimpo(export.rs_dati.getInt("tesdoc_scpiedetype"), export.rs_dati.getDouble("tesdoc_scpiedeperc"));
            else if (export.rs_dati.getInt("tesdoc_scpiedegen") == 1)
              gestmag.calcola_piede_scontoperc(export.rs_dati.getInt("tesdoc_scpiedetype"), export.rs_dati.getDouble("tesdoc_scpiedeimpo"));

            if (gestmag.vett_aliqiva != null) {
              MyHashMap spese = new MyHashMap();
              spese.put("tesdoc_speseincasso", export.rs_dati.getDouble("tesdoc_speseincasso"));
              spese.put("tesdoc_spesetrasp", export.rs_dati.getDouble("tesdoc_spesetrasp"));
              spese.put("tesdoc_speseassic", export.rs_dati.getDouble("tesdoc_speseassic"));
              spese.put("tesdoc_speseescl", export.rs_dati.getDouble("tesdoc_speseescl"));
              spese.put("tesdoc_spesecontras", export.rs_dati.getDouble("tesdoc_spesecontras"));
              spese.put("tesdoc_spesevarie", export.rs_dati.getDouble("tesdoc_spesevarie"));
              // Only the expense amounts come from the document. The footer discount, rounding and
              // paid amount are passed as defaults, so the discount applied just above is not
              // applied a second time.
              spese.put("tesdoc_scpiedetype", 0);
              spese.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
              spese.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE);
              spese.put("tesdoc_arrotdoc", Globs.DEF_DOUBLE);
              spese.put("tesdoc_imppag", Globs.DEF_DOUBLE);
              gestmag.calcola_piede_spese(spese);
            }
            ResultSet tmp_effett = Effett.findrecord(conn, vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_date"),
                vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"), vett_tesdoc_print.get(idxrow).getString("tesdoc_group"), null, null, null);
            // Stored payment installments are used when a record is found. Otherwise installments
            // are computed from the payment code, the date, and the taxable and VAT totals just
            // calculated.
            if (tmp_effett != null)
              gesteff.add_effett_RS(tmp_effett, true, null);
            else {
              gesteff.add_effett_vett(vett_tesdoc_print.get(idxrow).getString("tesdoc_code"), vett_tesdoc_print.get(idxrow).getString("tesdoc_codpag"),
                  vett_tesdoc_print.get(idxrow).getString("tesdoc_date"), gestmag.calcola_piede_totimp(true), gestmag.calcola_piede_totiva());
            }

            setta_var();
            setta_dati(coordi_ff);
            // Only the first document opens the output with the fixed parts. Each later document
            // starts a new page, with npagina_docs set to 0 instead of 1.
            if (idxrow == 0) {
              export.npagina_docs = 1;
              export.scrivi_fissi();
            } else {
              export.npagina_docs = 0;
              export.add_page(true);
            }


            // The rows are counted by jumping to the last row and reading its number, then the
            // cursor goes back to the first row. This needs a scrollable result set. totrecords is
            // used only in the "Riga x di y" message.
            export.rs_dati.last();
            int totrecords = export.rs_dati.getRow();
            // The progress bar counts documents, not rows. It is set to idxrow + 1 on every row,
            // so it moves only when the next document starts.
            baseform.progress.init(0, vett_tesdoc_print.size(), 0, false);
            export.rs_dati.first();
            ResultSetMetaData rsmd = export.rs_dati.getMetaData();

            while (!export.rs_dati.isAfterLast()) {
              if (baseform.progress.isCancel())
                return Globs.RET_CANCEL;
              baseform.progress.setval(idxrow + 1);

              // The percentage uses integer division on documents done. For example, idxrow 2 of 8
              // gives (3 * 100) / 8 = 37 %.
              setMessage(2, new StringBuilder().append((((idxrow + 1) * 100) / vett_tesdoc_print.size())).append(" %").toString());
              setMessage(1, new StringBuilder("Elaborazione documento ").append(vett_tesdoc_print.get(idxrow).getString("tesdoc_code")).append(" numero ").append(vett_tesdoc_print.get(idxrow).getInt("tesdoc_num"))
                  .append(" del ").append(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_tesdoc_print.get(idxrow).getDateDB("tesdoc_date"))).append(" - Riga ").append(export.rs_dati.getRow())
                  .append(" di ").append(totrecords).append("...").toString());

              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
                if (export.rs_dati.isFirst() && export.expcolcsv) {
                  // The column loops run from 1 to count - 1, so the last column of the result set
                  // is never exported. The separator check matches that range, so no separator
                  // follows the last column written.
                  for (int x = 1; x < rsmd.getColumnCount(); x++) {
                    if (rsmd.getColumnName(x) != null)
                      export.linetext.write(rsmd.getColumnName(x));
                    if (x != rsmd.getColumnCount() - 1) {
                      export.linetext.write(export.sepcarcsv);
                    }
                  }
                  export.linetext.newLine();
                  export.linetext.flush();
                }
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (export.rs_dati.getString(x) != null)
                    export.linetext.write(export.rs_dati.getString(x));
                  if (x != rsmd.getColumnCount() - 1) {
                    export.linetext.write(export.sepcarcsv);
                  }
                }
                export.linetext.newLine();
                export.linetext.flush();
              } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
                if (export.rs_dati.isFirst()) {
                  export.linehtml.append("<tr>\n");
                  for (int x = 1; x < rsmd.getColumnCount(); x++) {
                    if (rsmd.getColumnName(x) != null)
                      export.linehtml.append(new StringBuilder("<td>").append(rsmd.getColumnName(x)).append("</td>\n").toString());
                    else
                      export.linehtml.append("<td></td>\n");
                  }
                  export.linehtml.append("</tr>\n");
                  export.linehtml.flush();
                }
                export.linehtml.append("<tr>\n");
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (export.rs_dati.getString(x) != null)
                    export.linehtml.append(new StringBuilder("<td>").append(export.rs_dati.getString(x)).append("</td>\n").toString());
                  else
                    export.linehtml.append("<td></td>\n");
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              } else {
                if (coordi_ct != null) {
                  setta_dati(coordi_ct);
                  export.scrivi_ciclici(coordi_ct);
                }

                // Prices and amounts include VAT unless pardoc_typepreziva is 0 or 3. In those two
                // cases the net values are used.
                if (!gestmag.pardoc.getInt("pardoc_typepreziva").equals(0) && !gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
                  MOVMAG_IMPORTO = export.rs_dati.getString("movmag_impolordiva");
                  MOVMAG_PREZZO = export.rs_dati.getString("movmag_prezlordiva");
                } else {
                  MOVMAG_IMPORTO = export.rs_dati.getString("movmag_imponettiva");
                  MOVMAG_PREZZO = export.rs_dati.getString("movmag_preznettiva");
                }
                // A 100 % first discount replaces the amount with a translated label. This check
                // comes first, so a line that is both fully discounted and a gift shows the
                // discount label.
                if (export.rs_dati.getDouble("movmag_sconto_1") == 100) {
                  MOVMAG_IMPORTO = Lang.traduci("SCONTO\nMERCE");
                }
                else if (export.rs_dati.getBoolean("movmag_omaggio")) {
                  MOVMAG_IMPORTO = Lang.traduci("OMAGGIO");
                }
                if (coordi_cc != null) {
                  setta_dati(coordi_cc);
                  export.scrivi_ciclici(coordi_cc);
                }

                // The type 4 section is written only once, on the last row of the document.
                if (export.rs_dati.isLast() && coordi_cr != null) {
                  setta_dati(coordi_cr);
                  export.scrivi_ciclici(coordi_cr);
                }
              }
              export.rs_dati.next();
            }

            if (coordi_cf != null) {
              setta_dati(coordi_cf);
              export.scrivi_ciclici(coordi_cf);
            }

            // lastpage is true only while the final fixed parts are written, so scrivi_fissi can
            // tell the closing page from the opening one written with idxrow 0.
            export.lastpage = true;
            export.scrivi_fissi();
            export.lastpage = false;
          }
        } catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        } catch (IOException e) {
          Globs.gest_errore(context, e, true, false);
          return Globs.RET_ERROR;
        } catch (InterruptedException e) {
          Globs.gest_errore(context, e, true, false);
          // An interrupted join is reported as a cancel, not an error.
          return Globs.RET_CANCEL;
        }
        return ret;
      }

      @Override
      protected void done() {
        baseform.progress.finish();
        try {
          // The documents are released before the result is read, so the release also happens on
          // error or cancel.
          annulla_documenti();
          String ret = (String) get();
          export.end_doc(ret);
          ret.equalsIgnoreCase(Globs.RET_OK);

          // Once the run ends, the managers are rebuilt for the destination document code in the
          // form, which leaves the screen's state as it was before printing.
          gesteff = new Gest_Eff(conn, context, gl.applic);
          gestprovv = new Gest_Provv(conn, context, gl.applic);
          gestcon = new Gest_Cont(conn, context, gl, ((MyTextField) txt_vett.get("codedocdest")).getText());
          gestmag = new Gest_Mag(conn, context, gl, ((MyTextField) txt_vett.get("codedocdest")).getText());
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
       * Modes 0 to 2 write to the matching message line of the progress panel. Mode 3 closes the
       * panel. Any other mode does nothing.
       */
      public void setMessage(int mode, String text) {
        switch (mode) {
        case 0:
          baseform.progress.setmex(0, text);
          break;
        case 1:
          baseform.progress.setmex(1, text);
          break;
        case 2:
          baseform.progress.setmex(2, text);
          break;
        case 3:
          baseform.progress.finish();
          break;
        }
      }

      /**
       * All address fields are cleared first, so values from the previous document never leak into
       * this one. Subjects of type 2 keep empty fields. For the others the priority is: a
       * destination code uses the varind_ columns, then a free-text destination name gives only
       * the company name, then a tax domicile applies for document types 4, 7 and 8. If none of
       * these match, the subject's own address is kept, marked with the IDEM text.
       */
      private void setta_var() {
        try {
          VARIND_IDEM = Globs.DEF_STRING;
          VARIND_RAGSOC = Globs.DEF_STRING;
          VARIND_RAGIND = Globs.DEF_STRING;
          VARIND_RAGNUM = Globs.DEF_STRING;
          VARIND_RAGCAP = Globs.DEF_STRING;
          VARIND_RAGCOM = Globs.DEF_STRING;
          VARIND_RAGPRV = Globs.DEF_STRING;
          VARIND_TELEFONO_1 = Globs.DEF_STRING;
          VARIND_TELEFONO_2 = Globs.DEF_STRING;
          VARIND_TELEFONO_3 = Globs.DEF_STRING;
          VARIND_TELEFONO_4 = Globs.DEF_STRING;
          VARIND_FAX_1 = Globs.DEF_STRING;
          VARIND_FAX_2 = Globs.DEF_STRING;
          VARIND_EMAIL = Globs.DEF_STRING;
          if (export.rs_dati.getInt("tesdoc_typesogg") != 2) {
            VARIND_IDEM = "I D E M";
            VARIND_RAGSOC = export.rs_dati.getString("tesdoc_clifordesc");
            VARIND_RAGIND = export.rs_dati.getString("clifor_ragind");
            VARIND_RAGNUM = export.rs_dati.getString("clifor_ragnum");
            VARIND_RAGCAP = export.rs_dati.getString("clifor_ragcap");
            VARIND_RAGCOM = export.rs_dati.getString("clifor_ragcom");
            VARIND_RAGPRV = export.rs_dati.getString("clifor_ragprv");
            VARIND_TELEFONO_1 = export.rs_dati.getString("clifor_telefono_1");
            VARIND_TELEFONO_2 = export.rs_dati.getString("clifor_telefono_2");
            VARIND_TELEFONO_3 = export.rs_dati.getString("clifor_telefono_3");
            VARIND_TELEFONO_4 = export.rs_dati.getString("clifor_telefono_4");
            VARIND_FAX_1 = export.rs_dati.getString("clifor_fax_1");
            VARIND_FAX_2 = export.rs_dati.getString("clifor_fax_2");
            VARIND_EMAIL = export.rs_dati.getString("clifor_email_gen");

            if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
              VARIND_IDEM = Globs.DEF_STRING;
              VARIND_RAGSOC = export.rs_dati.getString("varind_ragsoc");
              VARIND_RAGIND = export.rs_dati.getString("varind_ragind");
              VARIND_RAGNUM = export.rs_dati.getString("varind_ragnum");
              VARIND_RAGCAP = export.rs_dati.getString("varind_ragcap");
              VARIND_RAGCOM = export.rs_dati.getString("varind_ragcom");
              VARIND_RAGPRV = export.rs_dati.getString("varind_ragprv");
              VARIND_TELEFONO_1 = export.rs_dati.getString("varind_telefono_1");
              VARIND_TELEFONO_2 = export.rs_dati.getString("varind_telefono_2");
              VARIND_TELEFONO_3 = export.rs_dati.getString("varind_telefono_3");
              VARIND_TELEFONO_4 = export.rs_dati.getString("varind_telefono_4");
              VARIND_FAX_1 = export.rs_dati.getString("varind_fax_1");
              VARIND_FAX_2 = export.rs_dati.getString("varind_fax_2");
              VARIND_EMAIL = export.rs_dati.getString("varind_email");
            }
            else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
              VARIND_IDEM = Globs.DEF_STRING;
              VARIND_RAGSOC = export.rs_dati.getString("tesdoc_descdes_1");
              VARIND_RAGIND = Globs.DEF_STRING;
              VARIND_RAGNUM = Globs.DEF_STRING;
              VARIND_RAGCAP = Globs.DEF_STRING;
              VARIND_RAGCOM = Globs.DEF_STRING;
              VARIND_RAGPRV = Globs.DEF_STRING;
              VARIND_TELEFONO_1 = Globs.DEF_STRING;
              VARIND_TELEFONO_2 = Globs.DEF_STRING;
              VARIND_TELEFONO_3 = Globs.DEF_STRING;
              VARIND_TELEFONO_4 = Globs.DEF_STRING;
              VARIND_FAX_1 = Globs.DEF_STRING;
              VARIND_FAX_2 = Globs.DEF_STRING;
              VARIND_EMAIL = Globs.DEF_STRING;
            }
            else if (!export.rs_dati.getString("clifor_domfis").isEmpty()) {
              ResultSet tabdoc = Tabdoc.findrecord(conn, export.rs_dati.getString("tesdoc_code"));
              if (tabdoc != null && (tabdoc.getInt("tabdoc_typedoc") == 4 || tabdoc.getInt("tabdoc_typedoc") == 7
                  || tabdoc.getInt("tabdoc_typedoc") == 8)) {
                tabdoc.close();
                // The lookup uses address type 3 when the subject type is 1, and type 2 otherwise.
                int varind_type = 2;
                if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
                  varind_type = 3;
                ResultSet domfis = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("clifor_domfis"));
                if (domfis != null) {
                  VARIND_IDEM = Globs.DEF_STRING;
                  VARIND_RAGSOC = domfis.getString("varind_ragsoc");
                  VARIND_RAGIND = domfis.getString("varind_ragind");
                  VARIND_RAGNUM = domfis.getString("varind_ragnum");
                  VARIND_RAGCAP = domfis.getString("varind_ragcap");
                  VARIND_RAGCOM = domfis.getString("varind_ragcom");
                  VARIND_RAGPRV = domfis.getString("varind_ragprv");
                  VARIND_TELEFONO_1 = domfis.getString("varind_telefono_1");
                  VARIND_TELEFONO_2 = domfis.getString("varind_telefono_2");
                  VARIND_TELEFONO_3 = domfis.getString("varind_telefono_3");
                  VARIND_TELEFONO_4 = domfis.getString("varind_telefono_4");
                  VARIND_FAX_1 = domfis.getString("varind_fax_1");
                  VARIND_FAX_2 = domfis.getString("varind_fax_2");
                  VARIND_EMAIL = domfis.getString("varind_email");
                  domfis.close();
                }
              }
            }
          }
          BANCAPP_DESCRIPT = Globs.DEF_STRING;
          BANCAPP_IBAN = Globs.DEF_STRING;
          BANCAPP_BIC = Globs.DEF_STRING;
          // Each bank field is overwritten only when its stored value is not empty, so a missing
          // IBAN or BIC prints as empty.
          if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
            ResultSet bancheap = Bancheap.findrecord(conn, export.rs_dati.getString("tesdoc_bancapp"));
            if (bancheap != null) {
              if (!bancheap.getString("bancheap_descript").isEmpty())
                BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
              if (!bancheap.getString("bancheap_iban").isEmpty())
                BANCAPP_IBAN = bancheap.getString("bancheap_iban");
              if (!bancheap.getString("bancheap_bic").isEmpty())
                BANCAPP_BIC = bancheap.getString("bancheap_bic");
              bancheap.close();
            }
          }
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }

      /**
       * For every layout row, object 1 copies the column named by coordi_param from the current
       * data row through ConvColumn. Object 2 computes a named variable. Other objects are
       * skipped. coordi_type 1 puts the value in the fixed-field map, and every other type puts it
       * in the cyclic map. An unknown variable name stores an empty string.
       */
      public void setta_dati(ResultSet rs_coordi) {
        try {
          String param = "";
          String valore = "";
          rs_coordi.first();
          while (!rs_coordi.isAfterLast()) {
            valore = "";
            if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
              param = rs_coordi.getString("coordi_param");
              if (rs_coordi.getInt("coordi_object") == 2) {
                if (param.equalsIgnoreCase("DATAINIZ"))
                  valore = "";
                else if (param.equalsIgnoreCase("DATAFINE"))
                  valore = "";
                else if (param.equalsIgnoreCase("VARIND_TYPE"))
                  valore = ((MyComboBox) cmb_vett.get("varind_type")).getSelectedItem().toString();
                else if (param.equalsIgnoreCase("VARIND_IDEM"))
                  valore = VARIND_IDEM;
                else if (param.equalsIgnoreCase("VARIND_RAGSOC"))
                  valore = VARIND_RAGSOC;
                else if (param.equalsIgnoreCase("VARIND_RAGIND"))
                  valore = VARIND_RAGIND;
                else if (param.equalsIgnoreCase("VARIND_RAGNUM"))
                  valore = VARIND_RAGNUM;
                else if (param.equalsIgnoreCase("VARIND_RAGCAP"))
                  valore = VARIND_RAGCAP;
                else if (param.equalsIgnoreCase("VARIND_RAGCOM"))
                  valore = VARIND_RAGCOM;
                else if (param.equalsIgnoreCase("VARIND_RAGPRV"))
                  valore = VARIND_RAGPRV;
                else if (param.equalsIgnoreCase("VARIND_TELEFONO_1"))
                  valore = VARIND_TELEFONO_1;
                else if (param.equalsIgnoreCase("VARIND_TELEFONO_2"))
                  valore = VARIND_TELEFONO_2;
                else if (param.equalsIgnoreCase("VARIND_TELEFONO_3"))
                  valore = VARIND_TELEFONO_3;
                else if (param.equalsIgnoreCase("VARIND_TELEFONO_4"))
                  valore = VARIND_TELEFONO_4;
                else if (param.equalsIgnoreCase("VARIND_FAX_1"))
                  valore = VARIND_FAX_1;
                else if (param.equalsIgnoreCase("VARIND_FAX_2"))
                  valore = VARIND_FAX_2;
                else if (param.equalsIgnoreCase("VARIND_EMAIL"))
                  valore = VARIND_EMAIL;
                else if (param.equalsIgnoreCase("PROVVIG_TOTMAT"))
                  valore = gestmag.calcola_provvig_maturate(0).toString();
                else if (param.equalsIgnoreCase("TESDOC_IMPIMP"))
                  valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva") - export.rs_dati.getDouble("tesdoc_totomaggi"),
                      Main.gv.decconto.intValue()));
                else if (param.equalsIgnoreCase("TESDOC_IMPIMP_OMAG"))
                  valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("tesdoc_impdoc") - export.rs_dati.getDouble("tesdoc_impiva"), Main.gv.decconto.intValue()));
                else if (param.equalsIgnoreCase("SALDO_CONTAB")) {
                  // The balance is the progressive debit minus the progressive credit, rounded to
                  // the accounting decimals.
                  valore = String.valueOf(Globs.DoubleRound(export.rs_dati.getDouble("clifor_prgdare") - export.rs_dati.getDouble("clifor_prgavere"), Main.gv.decconto.intValue()));
                }
                else if (param.equalsIgnoreCase("PIEDE_SCOMAGTOT")) {
                  valore = Globs.DEF_STRING;
                  if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                    valore = new StringBuilder("-").append(String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"))).toString();
                  else if (export.rs_dati.getInt("tesdoc_scpiedetype") == 1)
                    valore = new StringBuilder("+").append(String.valueOf(export.rs_dati.getDouble("tesdoc_scpiedeimpo"))).toString();
                }
                else if (param.equalsIgnoreCase("PIEDE_TOTSPESE"))
                  valore = String.valueOf(export.rs_dati.getDouble("tesdoc_speseassic") + export.rs_dati.getDouble("tesdoc_spesecontras") + export.rs_dati.getDouble("tesdoc_speseescl")
                      + export.rs_dati.getDouble("tesdoc_speseincasso") + export.rs_dati.getDouble("tesdoc_spesetrasp") + export.rs_dati.getDouble("tesdoc_spesevarie"));
                else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_1")) {
                  // Suffixes _1 to _5 read VAT rate entries 0 to 4. A rate that is not present
                  // prints "0" for amounts and an empty string for codes and descriptions.
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_impocorpo").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_impocorpo").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_impocorpo").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_impocorpo").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOCORPO_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_impocorpo").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_1")) {
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposconto").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposconto").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposconto").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposconto").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSCONTO_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposconto").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_1")) {
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imponibile").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imponibile").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imponibile").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imponibile").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPONIBILE_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imponibile").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_1")) {
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getDouble("piede_imposta").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getDouble("piede_imposta").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getDouble("piede_imposta").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getDouble("piede_imposta").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_IMPOSTA_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getDouble("piede_imposta").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("PIEDE_PERCIVA_1")) {
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_perciva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_PERCIVA_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_perciva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_PERCIVA_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_perciva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_PERCIVA_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_perciva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_PERCIVA_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_perciva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_CODIVA_1")) {
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_aliqiva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_CODIVA_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_aliqiva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_CODIVA_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_aliqiva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_CODIVA_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_aliqiva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_CODIVA_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_aliqiva");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_DESIVA_1")) {
                  if (gestmag.vett_aliqiva.size() > 0)
                    valore = gestmag.vett_aliqiva.get(0).getString("piede_ivadescript");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_DESIVA_2")) {
                  if (gestmag.vett_aliqiva.size() > 1)
                    valore = gestmag.vett_aliqiva.get(1).getString("piede_ivadescript");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_DESIVA_3")) {
                  if (gestmag.vett_aliqiva.size() > 2)
                    valore = gestmag.vett_aliqiva.get(2).getString("piede_ivadescript");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_DESIVA_4")) {
                  if (gestmag.vett_aliqiva.size() > 3)
                    valore = gestmag.vett_aliqiva.get(3).getString("piede_ivadescript");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("PIEDE_DESIVA_5")) {
                  if (gestmag.vett_aliqiva.size() > 4)
                    valore = gestmag.vett_aliqiva.get(4).getString("piede_ivadescript");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("BANCAPP_DESCRIPT")) {
                  valore = BANCAPP_DESCRIPT;
                } else if (param.equalsIgnoreCase("BANCAPP_IBAN")) {
                  valore = BANCAPP_IBAN;
                } else if (param.equalsIgnoreCase("BANCAPP_BIC")) {
                  valore = BANCAPP_BIC;
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_1")) {
                  // Suffixes _1 to _12 read installments 0 to 11. An installment that is not
                  // present gives an empty date or an amount of "0". Installments beyond the
                  // twelfth are never printed.
                  if (gesteff.vett_effett.size() > 0)
                    valore = gesteff.vett_effett.get(0).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_2")) {
                  if (gesteff.vett_effett.size() > 1)
                    valore = gesteff.vett_effett.get(1).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_3")) {
                  if (gesteff.vett_effett.size() > 2)
                    valore = gesteff.vett_effett.get(2).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_4")) {
                  if (gesteff.vett_effett.size() > 3)
                    valore = gesteff.vett_effett.get(3).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_5")) {
                  if (gesteff.vett_effett.size() > 4)
                    valore = gesteff.vett_effett.get(4).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_6")) {
                  if (gesteff.vett_effett.size() > 5)
                    valore = gesteff.vett_effett.get(5).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_7")) {
                  if (gesteff.vett_effett.size() > 6)
                    valore = gesteff.vett_effett.get(6).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_8")) {
                  if (gesteff.vett_effett.size() > 7)
                    valore = gesteff.vett_effett.get(7).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_9")) {
                  if (gesteff.vett_effett.size() > 8)
                    valore = gesteff.vett_effett.get(8).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_10")) {
                  if (gesteff.vett_effett.size() > 9)
                    valore = gesteff.vett_effett.get(9).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_11")) {
                  if (gesteff.vett_effett.size() > 10)
                    valore = gesteff.vett_effett.get(10).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_DTSCADEN_12")) {
                  if (gesteff.vett_effett.size() > 11)
                    valore = gesteff.vett_effett.get(11).getString("effett_dtscaden");
                  else
                    valore = "";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_1")) {
                  if (gesteff.vett_effett.size() > 0)
                    valore = gesteff.vett_effett.get(0).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_2")) {
                  if (gesteff.vett_effett.size() > 1)
                    valore = gesteff.vett_effett.get(1).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_3")) {
                  if (gesteff.vett_effett.size() > 2)
                    valore = gesteff.vett_effett.get(2).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_4")) {
                  if (gesteff.vett_effett.size() > 3)
                    valore = gesteff.vett_effett.get(3).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_5")) {
                  if (gesteff.vett_effett.size() > 4)
                    valore = gesteff.vett_effett.get(4).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_6")) {
                  if (gesteff.vett_effett.size() > 5)
                    valore = gesteff.vett_effett.get(5).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_7")) {
                  if (gesteff.vett_effett.size() > 6)
                    valore = gesteff.vett_effett.get(6).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_8")) {
                  if (gesteff.vett_effett.size() > 7)
                    valore = gesteff.vett_effett.get(7).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_9")) {
                  if (gesteff.vett_effett.size() > 8)
                    valore = gesteff.vett_effett.get(8).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_10")) {
                  if (gesteff.vett_effett.size() > 9)
                    valore = gesteff.vett_effett.get(9).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_11")) {
                  if (gesteff.vett_effett.size() > 10)
                    valore = gesteff.vett_effett.get(10).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else if (param.equalsIgnoreCase("EFFETT_IMPRATA_12")) {
                  if (gesteff.vett_effett.size() > 11)
                    valore = gesteff.vett_effett.get(11).getDouble("effett_imprata").toString();
                  else
                    valore = "0";
                } else {
                  if (param.equalsIgnoreCase("RIGACORPOPROG")) {
                    // This is the current row number in the line result set, starting at 1.
                    valore = String.valueOf(export.rs_dati.getRow());
                  } else if (param.equalsIgnoreCase("MOVMAG_IMPORTO")) {
                    valore = MOVMAG_IMPORTO;
                  } else if (param.equalsIgnoreCase("MOVMAG_PREZZO")) {
                    valore = MOVMAG_PREZZO;
                  } else if (param.equalsIgnoreCase("MOVMAG_IMPOSCONTO")) {
                    valore = gestmag.calcola_totimpscorig().toString();
                  }
                }
              }
              else {
                valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
              }

              if (rs_coordi.getInt("coordi_type") == 1) {
                export.vettdf.put(param, valore);
              } else {
                export.vettdc.put(param, valore);
              }
            }
            rs_coordi.next();
          }
        } catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
        }
      }
    }
    final MyTask taskprint = new MyTask();
    // execute is posted to the event thread. Callers therefore see true before any document has
    // been processed.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        taskprint.execute();
      }
    });

    return true;
  }

}
