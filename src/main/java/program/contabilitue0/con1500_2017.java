package program.contabilitue0;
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
import java.util.GregorianCalendar;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class con1500_2017 extends Application {

  private String progname = "con1500";

  public Connection conn = null;
  private String WHERE = null;
  private MyHashMap liqiva = null;
  private MyHashMap tabregiva = null;
  private Calendar dateiniz = null;
  private Calendar datefine = null;
  private MyHashMap FF_VALUES = null;
  private MyHashMap CT_VALUES = null;
  private MyHashMap CC_VALUES = null;
  private MyHashMap CR_VALUES = null;
  private MyHashMap CF_VALUES = null;

  public Lis_Form baseform = null;
  private Print_Export export = null;

  private static final long serialVersionUID = 1L;


  /**
   * Starta in background la stampa/esportazione del report.
   */
  class MyTaskPrint extends SwingWorker<Object, Object> {

    private ArrayList<String> fixcols = null;

    private Statement st = null;
    private String query = Globs.DEF_STRING;
    private String ret = Globs.RET_OK;

    private String coordi_code;
    private String coordi_appl;

    private ResultSet coordi_ct = null;
    private ResultSet coordi_cc = null;
    private ResultSet coordi_cr = null;
    private ResultSet coordi_cf = null;
    private ResultSet coordi_ff = null;

    private ArrayList<MyHashMap> vett_vent = null;
    private ArrayList<MyHashMap> vett_riep = null;
    private DatabaseActions tab_liqiva = null;

    private boolean check_liquidiff = false;
    private boolean archpdf = false;

    public MyTaskPrint(boolean archpdf) {
      super();
      coordi_code = baseform.getToolBar().coordi_code ;
      coordi_appl = gl.applic;
      this.archpdf = archpdf;
    }

    @Override
    protected String doInBackground() {

      try {

        FF_VALUES = new MyHashMap();
        CT_VALUES = new MyHashMap();
        CC_VALUES = new MyHashMap();
        CR_VALUES = new MyHashMap();
        CF_VALUES = new MyHashMap();

        // tipostampa 0 prints the liquidation report in up to four sections (main, ventilation,
        // summary, credit summary), each ending early if its additional layout code is empty;
        // tipostampa 1 fills the periodic communication form.
        if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {

          // When printing on the official register, page numbering continues from that register's
          // last recorded protocol for the year; with no record it starts from the default.
          if (((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
            // numerazione pagine a partire dall'ultimo protocollo
            export.npagina_iniz = Globs.DEF_INT;
            MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, tabregiva.getString("tabregiva_protpage"), ((MyTextField)txt_vett.get("annoliquid")).getText(), null);
            if (tabprot != null) {
              export.npagina_iniz = tabprot.getInt("tabprot_lastprot");
            }
          }

          setta_filtri(null);

          ResultSet coordi_gg = Coordi.findrecord(null, coordi_code, coordi_appl, 0, false, 0, 0);

          fixcols = new ArrayList<String>();
          fixcols.add("tabregiva_type");
          fixcols.add("tabregiva_ventilaz");
          fixcols.add("tabregiva_liquidiff");

          String groupby = null;
          String orderby = getOrderByCol();
          query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);

          System.out.println(query);

          setMessage(1, "Esecuzione Query...");

          st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

          // Listeners from earlier runs are removed first, so one click on cancel asks for
          // confirmation only once and cancels the current statement.
          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) {
                return;
              }
              Object[] opt = { "    Si    ", "    No    " };
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != 0) {
                return;
              }
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try {
                // Cancelling the statement makes the query thread's executeQuery fail, and the
                // worker then returns through the isCancel check after join.
                st.cancel();
                ret = Globs.RET_CANCEL;
              } catch (SQLException e1) {
                Globs.gest_errore(null, e, true, false);
              }
            }
          });

          // The query runs on its own thread while this worker waits in join, so st stays
          // reachable from the cancel button during a long query.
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

          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }

          if (export.rs_dati == null) {
            return Globs.RET_NODATA;
          } else if (!export.rs_dati.first()) {
            return Globs.RET_NODATA;
          }

          coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);           // path stampa ciclica di testata
          coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);           // path stampa ciclica di colonna
          coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);           // path stampa ciclica di riga
          coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);           // path stampa ciclica di piede
          coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);           // path stampa fissa

          setta_dati(coordi_ff, export.rs_dati);
          export.scrivi_fissi();

          // The cursor is moved to the last row only to count the rows for the progress bar, then
          // back to the first; this needs the scroll-insensitive statement created above.
          export.rs_dati.last();
          int totrecords = export.rs_dati.getRow();
          baseform.progress.init(0, totrecords, 0, false);

          export.rs_dati.first();

          ResultSetMetaData rsmd = export.rs_dati.getMetaData();

          while (!export.rs_dati.isAfterLast()) {

            if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
            }

            baseform.progress.setval(export.rs_dati.getRow());
            // Integer percentage: on row 3 of 8 the display shows 37 %.
            setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
            setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

            if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
              if (export.rs_dati.isFirst() && export.expcolcsv) {
                // Scritura intestazione del file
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
            } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
              if (export.rs_dati.isFirst()) {
                export.linehtml.append("<tr>\n");
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null) {
                    export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
                  } else {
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
                } else {
                  export.linehtml.append("<td></td>\n");
                }
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
            } else {

              // The header values are cleared for every row so the deferred-liquidation note is
              // not carried over to rows that lack it.
              CT_VALUES.clear();          // svuota i valori della testata
              CC_VALUES.clear();

              if (coordi_ct != null) {
                if (export.rs_dati.getBoolean("tabregiva_liquidiff")) {
                  if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
                    CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del mese precedente)"));
                  } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
                    CT_VALUES.put("CT_DESC1", Lang.traduci("(Dati del trimestre precedente)"));
                  }
                }
                setta_dati(coordi_ct, export.rs_dati);
                export.scrivi_ciclici(coordi_ct);
              }

              // The row totals must be ready before the row section is written, since it prints
              // them.
              ret = calcola_totali_righe();
              if (!ret.equalsIgnoreCase(Globs.RET_OK)) {
                return ret;
              }

              if (coordi_cr != null) {
                setta_dati(coordi_cr, export.rs_dati);
                export.scrivi_ciclici(coordi_cr);
              }

            }

            export.rs_dati.next();
          }

          // scrivi i dati piede della pagina
          if (coordi_cf != null) {
            setta_dati(coordi_cf, export.rs_dati);
            export.scrivi_ciclici(coordi_cf);
          }

          // scrivi i dati fissi della pagina
          export.lastpage = true;
          export.scrivi_fissi();
          export.lastpage = false;

          // --- STAMPA LA VENTILAZIONE
          if (coordi_gg.getString("coordi_codeagg_1").isEmpty()) {
            return Globs.RET_OK;
          }

          if (vett_vent != null && vett_vent.size() > 0) {

            coordi_code = coordi_gg.getString("coordi_codeagg_1");
            coordi_appl = coordi_gg.getString("coordi_applagg_1");

            if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE)) {
              return Globs.RET_ERROR;
            }

            coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);           // path stampa ciclica di testata
            coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);           // path stampa ciclica di colonna
            coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);           // path stampa ciclica di riga
            coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);           // path stampa ciclica di piede
            coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);           // path stampa fissa

            // The ventilation sections are filled from vett_vent, not from a result set, so no row
            // is passed.
            setta_dati(coordi_ff, null);
            export.add_page();

            totrecords = vett_vent.size();
            baseform.progress.init(0, totrecords, 0, false);

            if (coordi_ct != null) {
              setta_dati(coordi_ct, null);
              export.scrivi_ciclici(coordi_ct);
            }

            for (int x = 0; x < vett_vent.size(); x++) {

              if (baseform.progress.isCancel()) {
                return Globs.RET_CANCEL;
              }

              baseform.progress.setval(x);
              setMessage(2, (x * 100 / totrecords) + " %");
              setMessage(1, "Elaborazione Record " + x + " di " + totrecords);

              if ((!export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) && (!export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))) {
                if (coordi_cc != null) {
                  setta_dati(coordi_cc, null);
                  export.vettdc.put("CC_CODIVAACQ", vett_vent.get(x).getString("CC_CODIVAACQ"));
                  export.vettdc.put("CC_PERCIVAACQ", vett_vent.get(x).getDouble("CC_PERCIVAACQ").toString());
                  export.vettdc.put("CC_DESIVAACQ", vett_vent.get(x).getString("CC_DESIVAACQ"));
                  export.vettdc.put("CC_IMPONACQ", vett_vent.get(x).getDouble("CC_IMPONACQ").toString());
                  export.vettdc.put("CC_IMPOSACQ", vett_vent.get(x).getDouble("CC_IMPOSACQ").toString());
                  export.vettdc.put("CC_TOTACQ", vett_vent.get(x).getDouble("CC_TOTACQ").toString());

                  export.vettdc.put("CC_CODIVA", vett_vent.get(x).getString("CC_CODIVA"));
                  export.vettdc.put("CC_PERCIVA", vett_vent.get(x).getDouble("CC_PERCIVA").toString());
                  export.vettdc.put("CC_DESIVA", vett_vent.get(x).getString("CC_DESIVA"));
                  export.vettdc.put("CC_IMPONALIQ", vett_vent.get(x).getDouble("CC_IMPONALIQ").toString());
                  export.vettdc.put("CC_IMPOSALIQ", vett_vent.get(x).getDouble("CC_IMPOSALIQ").toString());
                  export.vettdc.put("CC_TOTALIQ", vett_vent.get(x).getDouble("CC_TOTALIQ").toString());
                  export.vettdc.put("CC_PERCTOT", vett_vent.get(x).getDouble("CC_PERCTOT").toString());

                  export.scrivi_ciclici(coordi_cc);
                }
              }

            }

            if (coordi_cr != null) {
              setta_dati(coordi_cr, null);
              export.scrivi_ciclici(coordi_cr);
            }

            if (coordi_cf != null) {
              setta_dati(coordi_cf, null);
              export.scrivi_ciclici(coordi_cf);
            }

            export.lastpage = true;
            export.scrivi_fissi();
            export.lastpage = false;

          }

          if (coordi_gg.getString("coordi_codeagg_2").isEmpty()) {
            return Globs.RET_OK;
          }

          // seconda parte riepilogativa
          FF_VALUES.clear();
          CT_VALUES.clear();          // svuota i valori della testata
          CC_VALUES.clear();
          CR_VALUES.clear();

          coordi_code = coordi_gg.getString("coordi_codeagg_2");
          coordi_appl = coordi_gg.getString("coordi_applagg_2");

          if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE)) {
            return Globs.RET_ERROR;
          }

          fixcols = new ArrayList<String>();
          fixcols.add("tabregiva_type");

          groupby = null;
          orderby = getOrderByCol();
          query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);

          System.out.println(query);

          setMessage(1, "Esecuzione Query...");

          st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) {
                return;
              }
              Object[] opt = { "    Si    ", "    No    " };
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != 0) {
                return;
              }
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try {
                st.cancel();
                ret = Globs.RET_CANCEL;
              } catch (SQLException e1) {
                Globs.gest_errore(null, e, true, false);
              }
            }
          });

          t = new Thread(new Runnable() {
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

          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }

          if (export.rs_dati == null) {
            return Globs.RET_NODATA;
          } else if (!export.rs_dati.first()) {
            return Globs.RET_NODATA;
          }

          coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);           // path stampa ciclica di testata
          coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);           // path stampa ciclica di colonna
          coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);           // path stampa ciclica di riga
          coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);           // path stampa ciclica di piede
          coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);           // path stampa fissa

          setta_dati(coordi_ff, export.rs_dati);
          export.add_page();

          export.rs_dati.last();
          totrecords = export.rs_dati.getRow();
          baseform.progress.init(0, totrecords, 0, false);

          export.rs_dati.first();

          rsmd = export.rs_dati.getMetaData();

          while (!export.rs_dati.isAfterLast()) {

            if (baseform.progress.isCancel()) {
              return Globs.RET_CANCEL;
            }

            baseform.progress.setval(export.rs_dati.getRow());
            setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
            setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

            if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
              if (export.rs_dati.isFirst() && export.expcolcsv) {
                // Scritura intestazione del file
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
            } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
              if (export.rs_dati.isFirst()) {
                export.linehtml.append("<tr>\n");
                for (int x = 1; x < rsmd.getColumnCount(); x++) {
                  if (rsmd.getColumnName(x) != null) {
                    export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
                  } else {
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
                } else {
                  export.linehtml.append("<td></td>\n");
                }
              }
              export.linehtml.append("</tr>\n");
              export.linehtml.flush();
            } else {

              if (coordi_ct != null) {
                setta_dati(coordi_ct, export.rs_dati);
                export.scrivi_ciclici(coordi_ct);
              }

              CC_VALUES.clear();
              if (vett_riep != null) {
                // Each register row looks up its own totals in vett_riep by code; the zero
                // defaults are set first so a row with no match prints zeros instead of the
                // previous row's values.
                for (int x = 0; x < vett_riep.size(); x++) {
                  CC_VALUES.put("CC_IMPONREG", Globs.DEF_DOUBLE);
                  CC_VALUES.put("CC_IMPOSREG", Globs.DEF_DOUBLE);
                  CC_VALUES.put("CC_TOTREG", Globs.DEF_DOUBLE);
                  if (vett_riep.get(x).getString("tabregiva_code").equalsIgnoreCase(export.rs_dati.getString("tabregiva_code"))) {
                    CC_VALUES.put("CC_IMPONREG", vett_riep.get(x).getDouble("CC_IMPONREG"));
                    CC_VALUES.put("CC_IMPOSREG", vett_riep.get(x).getDouble("CC_IMPOSREG"));
                    CC_VALUES.put("CC_TOTREG", Globs.DoubleRound(CC_VALUES.getDouble("CC_IMPONREG") + CC_VALUES.getDouble("CC_IMPOSREG"), Main.gv.decconto));

                    // totalizza per aziende con riepilogo agricole
                    if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
                      if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
                        CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
                      }
                    } else if (Globs.AZIENDA.getBoolean("azienda_liqprorata")) {
                      // per aziende proratate
                      if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
                        CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
                      } else if (export.rs_dati.getInt("tabregiva_type") == 1) {
                        CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR") + CC_VALUES.getDouble("CC_IMPOSREG"));
                      }
                    } else if (Globs.AZIENDA.getBoolean("azienda_liqforfett")) {
                      // per aziende con liqiva forfettario
                      if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
                        CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
                      }
                    } else {
                      // per le altre aziende
                      if (export.rs_dati.getInt("tabregiva_type") == 1) {
                        CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + CC_VALUES.getDouble("CC_IMPOSREG"));
                      } else if (export.rs_dati.getInt("tabregiva_type") == 0 || export.rs_dati.getInt("tabregiva_type") == 2) {
                        CF_VALUES.put("CF_IMPODENUNCIA", CF_VALUES.getDouble("CF_IMPODENUNCIA") + (-CC_VALUES.getDouble("CC_IMPOSREG")));
                      }
                    }

                    // Stop at the first matching code so a register is totaled into CF_VALUES only
                    // once.
                    break;
                  }
                }
              }
              if (coordi_cc != null) {
                setta_dati(coordi_cc, export.rs_dati);
                export.scrivi_ciclici(coordi_cc);
              }

              if (coordi_cr != null) {
                setta_dati(coordi_cr, export.rs_dati);
                export.scrivi_ciclici(coordi_cr);
              }

            }

            export.rs_dati.next();
          }

          // The footer balance starts from the sum built per register: sales-type registers (type
          // 1) add their tax, types 0 and 2 subtract it, depending on the company's liquidation
          // mode.
          CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODENUNCIA"));
          CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo della denuncia"));

          if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
            CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo iva emessa"));
            CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("Iva da compensare"));
            CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
          } else if (Globs.AZIENDA.getBoolean("azienda_liqprorata")) {
            CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo iva sulle operazioni imponibili"));
            CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("Iva detraibile operazioni esenti PRO-RATA del " + Globs.AZIENDA.getDouble("azienda_percprorata") + "%"));
            // For pro-rata only the deductible percentage of the accumulated type-1 tax counts.
            // Example: 500 at 80% gives 400 added to the balance.
            CF_VALUES.put("CF_IMPOAGRPROFOR", (CF_VALUES.getDouble("CF_IMPOAGRPROFOR") * Globs.AZIENDA.getDouble("azienda_percprorata")) / 100);
            CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
          } else if (Globs.AZIENDA.getBoolean("azienda_liqforfett")) {
            CF_VALUES.put("CF_DESCDENUNCIA", Lang.traduci("Importo iva sulle operazioni imponibili"));
            CF_VALUES.put("CF_DESCAGRPROFOR", Lang.traduci("Iva forfettaria del " + Globs.AZIENDA.getDouble("azienda_percforfet") + "%"));
            // For flat-rate companies the balance is replaced, not increased, by the flat
            // percentage of the declared amount.
            CF_VALUES.put("CF_IMPOAGRPROFOR", (CF_VALUES.getDouble("CF_IMPODENUNCIA") * Globs.AZIENDA.getDouble("azienda_percforfet")) / 100);
            CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
          }

          // Index 12 of tipoliquid is the annual declaration; it uses the yearly adjustment
          // fields, while the periodic runs use the VP fields.
          if (((MyComboBox)cmb_vett.get("tipoliquid")).getSelectedIndex() == 12) { // dichiarazione annuale
            if (!((MyTextField)txt_vett.get("versperiod")).getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCVERSPER", Lang.traduci("Versamenti periodici eseguiti"));
              CF_VALUES.put("CF_IMPOVERSPER", ((MyTextField)txt_vett.get("versperiod")).getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOVERSPER"));
            }
            if (!((MyTextField)txt_vett.get("crediniz")).getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCCREDINIZ", Lang.traduci("Credito iva inizio anno"));
              CF_VALUES.put("CF_IMPOCREDINIZ", ((MyTextField)txt_vett.get("crediniz")).getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDINIZ"));
            }
            if (!((MyTextField)txt_vett.get("credf24")).getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCCREDF24", Lang.traduci("Credito iva compensato con altri tributi"));
              CF_VALUES.put("CF_IMPOCREDF24", ((MyTextField)txt_vett.get("credf24")).getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPOCREDF24"));
            }
            if (!((MyTextField)txt_vett.get("debivaprecann")).getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCDEBCREDPREC", Lang.traduci("Debito periodo precedente (VP7)"));
              CF_VALUES.put("CF_IMPODEBCREDPREC", ((MyTextField)txt_vett.get("debivaprecann")).getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPODEBCREDPREC"));
            }
          } else {
            if (!((MyTextField)txt_vett.get("vp7")).getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCDEBCREDPREC", Lang.traduci("Debito periodo precedente (VP7)"));
              CF_VALUES.put("CF_IMPODEBCREDPREC", ((MyTextField)txt_vett.get("vp7")).getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") - CF_VALUES.getDouble("CF_IMPODEBCREDPREC"));
            } else if (!((MyTextField)txt_vett.get("vp8")).getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCDEBCREDPREC", Lang.traduci("Credito periodo precedente (VP8)"));
              CF_VALUES.put("CF_IMPODEBCREDPREC", ((MyTextField)txt_vett.get("vp8")).getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPODEBCREDPREC"));
            }
            if (!((MyTextField)txt_vett.get("vp9")).getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCCREDVP09", Lang.traduci("Credito anno precedente (VP9)"));
              CF_VALUES.put("CF_IMPOCREDVP09", ((MyTextField)txt_vett.get("vp9")).getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDVP09"));
            }
            if (!((MyTextField)txt_vett.get("vp10")).getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCCREDVP10", Lang.traduci("Versamenti auto UE (VP10)"));
              CF_VALUES.put("CF_IMPOCREDVP10", ((MyTextField)txt_vett.get("vp10")).getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDVP10"));
            }
            if (!((MyTextField)txt_vett.get("vp11")).getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCCREDVP11", Lang.traduci("Crediti d'imposta (VP11)"));
              CF_VALUES.put("CF_IMPOCREDVP11", ((MyTextField)txt_vett.get("vp11")).getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOCREDVP11"));
            }
            if (!((MyTextField)txt_vett.get("vp13")).getDouble().equals(Globs.DEF_DOUBLE)) {
              CF_VALUES.put("CF_DESCACCONTO", Lang.traduci("Acconto dovuto (VP13)"));
              CF_VALUES.put("CF_IMPOACCONTO", ((MyTextField)txt_vett.get("vp13")).getDouble());
              CF_VALUES.put("CF_IMPODEBCRED", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOACCONTO"));
            }
          }

          CF_VALUES.put("CF_DESCDEBCRED", Lang.traduci("Credito d'imposta"));

          // debito d'imposta: per le liquidazioni trimestrali aggiunge gli interessi
          if (CF_VALUES.getDouble("CF_IMPODEBCRED").compareTo(Globs.DEF_DOUBLE) < 0) {
            CF_VALUES.put("CF_DESCDEBCRED", Lang.traduci("Debito d'imposta"));
            if (((MyComboBox)cmb_vett.get("tipoliquid")).getSelectedIndex() != 12 && !check_liquidiff) {
              if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
                if (!liqiva.getDouble("liqiva_percint").equals(Globs.DEF_DOUBLE)) {
                  CF_VALUES.put("CF_DESCPERCINT", Lang.traduci("Importo interessi trimestrali " + liqiva.getDouble("liqiva_percint") + "%"));
                  // Interest is computed on the still-negative balance, so it is negative too.
                  // Example: -1000 at 1% gives -10 and a total of -1010.
                  CF_VALUES.put("CF_IMPOPERCINT", Globs.DoubleRound((CF_VALUES.getDouble("CF_IMPODEBCRED") * liqiva.getDouble("liqiva_percint")) / 100, Main.gv.decconto));
                  CF_VALUES.put("CF_DESCTOTVERS", Lang.traduci("Totale importo da versare"));
                  CF_VALUES.put("CF_IMPOTOTVERS", CF_VALUES.getDouble("CF_IMPODEBCRED") + CF_VALUES.getDouble("CF_IMPOPERCINT"));
                }
              }
            }
          }

          // aggiorna tabella liquidazioni iva
          int idxliq = ((MyComboBox)cmb_vett.get("tipoliquid")).getSelectedIndex() + 1;

          // idxliq is the combo index plus one, so it is never below 1 here; index 12 (annual
          // declaration) gives 13 and is folded onto period 12, so the annual run writes the same
          // liqiva_liqdate_12 and liqiva_liqimpo_12 columns as the twelfth period.
          if (idxliq >= 0 && idxliq <= 13) {

            if (idxliq == 13) { // la dichiarazione annuale aggiorna il dodicesimo periodo
              idxliq = 12;
            }

            tab_liqiva = new DatabaseActions(context, conn, "liqiva", progname, true, false, false);

            // aggiorna la tabella delle date e liquidazioni
            Double credinizres = liqiva.getDouble("liqiva_crediniz");
            if (!CF_VALUES.getDouble("CF_IMPOCREDVP09").equals(Globs.DEF_DOUBLE) ) {
              if (!credinizres.equals(Globs.DEF_DOUBLE)) {
                int trovato = -1;
                // cerca il credito del periodo e scala dal residuo quelli degli altri periodi
                for (int x = 1; x <= 30; x++) {
                  if (liqiva.getInt("liqiva_compcredtype_" + x) == idxliq) {
                    // trovato credito effettuato
                    trovato = x;
                  } else {
                    credinizres = credinizres - liqiva.getDouble("liqiva_compcredimpo_" + x);
                  }
                }
                if (trovato == -1) {
                  // cerca un elemento libero
                  for (int x = 1; x <= 30; x++) {
                    if (liqiva.getInt("liqiva_compcredtype_" + x).equals(0) && liqiva.getDouble("liqiva_compcredimpo_" + x).equals(Globs.DEF_DOUBLE)) {
                      trovato = x;
                      break;
                    }
                  }
                }
                // registra credito
                if (trovato != -1) {
                  // The residue is rounded to the account decimals only after the current period's
                  // credit is subtracted, so rerunning the same period replaces its slot instead
                  // of consuming the credit twice.
                  credinizres = Globs.DoubleRound(credinizres - CF_VALUES.getDouble("CF_IMPOCREDVP09"), Main.gv.decconto);
                  tab_liqiva.values.put("liqiva_credinizres", credinizres);
                  tab_liqiva.values.put("liqiva_compcredtype_" + trovato, idxliq);
                  tab_liqiva.values.put("liqiva_compcreddate_" + trovato, Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
                  tab_liqiva.values.put("liqiva_compcredimpo_" + trovato, Globs.DoubleRound(CF_VALUES.getDouble("CF_IMPOCREDVP09"), Main.gv.decconto));
                }
              }
            }

            // The closing date is written only for a definitive closure that is not a print of the
            // official register; the period amount below is always written.
            if (((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 0 && ((MyCheckBox)chk_vett.get("chiusuradef")).isSelected()) {
              // aggiorna liquidazioni
              Calendar dtagg = new GregorianCalendar(Globs.chartoint(((MyTextField)txt_vett.get("annoliquid")).getText()), idxliq - 1, 1);
              dtagg.set(Calendar.DAY_OF_MONTH, dtagg.getActualMaximum(Calendar.DAY_OF_MONTH));
              tab_liqiva.values.put("liqiva_liqdate_" + idxliq, Globs.calendartochar(dtagg, Globs.DATE_DBS, Globs.TYPE_DATE));
            }

            tab_liqiva.values.put("liqiva_liqimpo_" + idxliq, Globs.DoubleRound(CF_VALUES.getDouble("CF_IMPODEBCRED"), Main.gv.decconto));
            tab_liqiva.where.put("liqiva_anno", ((MyTextField)txt_vett.get("annoliquid")).getInt());

            if (!tab_liqiva.update()) {
              Globs.mexbox(context, "Attenzione", "Errore aggiornamento tabella versamenti e crediti iva!", JOptionPane.ERROR_MESSAGE);
            }

          }

          // From here on the balance is printed as an absolute value; the sign was needed earlier
          // to choose the debit/credit wording and was already saved to liqiva_liqimpo.
          CF_VALUES.put("CF_IMPODEBCRED", Math.abs(CF_VALUES.getDouble("CF_IMPODEBCRED")));
          if (coordi_cf != null) {
            setta_dati(coordi_cf, export.rs_dati);
            export.scrivi_ciclici(coordi_cf);
          }

          // scrivi i dati fissi della pagina
          export.lastpage = true;
          export.scrivi_fissi();
          export.lastpage = false;

          // The credit summary is printed only when there is a positive initial credit and the run
          // is not the annual declaration.
          if (liqiva.getDouble("liqiva_crediniz").compareTo(Globs.DEF_DOUBLE) <= 0 || ((MyComboBox)cmb_vett.get("tipoliquid")).getSelectedIndex() == 12) {
            return Globs.RET_OK;
          }

          if (coordi_gg.getString("coordi_codeagg_3").isEmpty()) {
            return Globs.RET_OK;
          }

          // --- STAMPA IL RIEPILOGO DEI CREDITI IVA
          FF_VALUES.clear();
          CT_VALUES.clear();
          CC_VALUES.clear();
          CR_VALUES.clear();

          coordi_code = coordi_gg.getString("coordi_codeagg_3");
          coordi_appl = coordi_gg.getString("coordi_applagg_3");

          if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE)) {
            return Globs.RET_ERROR;
          }

          fixcols = new ArrayList<String>();
          fixcols.add("*");

          // This section reads only the liqiva row of the liquidation year.
          String tmp_where = " WHERE liqiva_anno = " + ((MyTextField)txt_vett.get("annoliquid")).getInt();

          groupby = null;
          orderby = null;
          query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, tmp_where, groupby, orderby);

          System.out.println(query);

          setMessage(1, "Esecuzione Query...");

          st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

          for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
            baseform.progress.btn_annulla.removeActionListener(act);
          }
          baseform.progress.btn_annulla.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              if (baseform.progress.isCancel()) {
                return;
              }
              Object[] opt = { "    Si    ", "    No    " };
              int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
              if (retmsg != 0) {
                return;
              }
              baseform.progress.btn_annulla.removeActionListener(this);
              baseform.progress.setCancel(true);
              try {
                st.cancel();
                ret = Globs.RET_CANCEL;
              } catch (SQLException e1) {
                Globs.gest_errore(null, e, true, false);
              }
            }
          });

          t = new Thread(new Runnable() {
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

          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }

          if (export.rs_dati == null) {
            return Globs.RET_NODATA;
          } else if (!export.rs_dati.first()) {
            return Globs.RET_NODATA;
          }

          coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);           // path stampa ciclica di testata
          coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);           // path stampa ciclica di colonna
          coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);           // path stampa ciclica di riga
          coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);           // path stampa ciclica di piede
          coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);           // path stampa fissa

          FF_VALUES.put("FF_ANNOPREC", String.valueOf(((MyTextField)txt_vett.get("annoliquid")).getInt() - 1));
          FF_VALUES.put("FF_DESCCREDINIZ", Lang.traduci("Credito inizio anno " + export.rs_dati.getInt("liqiva_anno")));
          FF_VALUES.put("FF_DESCCREDCOMPLIQ", Lang.traduci("Credito iva compensato in liquidazioni fino a ") + ((MyComboBox)cmb_vett.get("tipoliquid")).getSelectedItem().toString());
          FF_VALUES.put("FF_DESCCREDCOMPVAR", Lang.traduci("Credito iva compensato con altri tributi fino a ") + ((MyComboBox)cmb_vett.get("tipoliquid")).getSelectedItem().toString());
          FF_VALUES.put("FF_DESCCREDRES", Lang.traduci("Credito iva residuo"));

          FF_VALUES.put("FF_IMPOCREDINIZ", export.rs_dati.getDouble("liqiva_crediniz"));
          FF_VALUES.put("FF_IMPOCREDCOMPLIQ", Globs.DEF_DOUBLE);
          FF_VALUES.put("FF_IMPOCREDCOMPVAR", Globs.DEF_DOUBLE);
          FF_VALUES.put("FF_IMPOCREDRES", export.rs_dati.getDouble("liqiva_crediniz"));

          if (!FF_VALUES.getDouble("FF_IMPOCREDINIZ").equals(Globs.DEF_DOUBLE)) {
            for (int x = 1; x <= 30; x++) {
              // compensa crediti iva derivati dalle liquidazioni precedenti
              if (export.rs_dati.getInt("liqiva_compcredtype_" + x) <= ((MyComboBox)cmb_vett.get("tipoliquid")).getSelectedIndex() + 1) {
                FF_VALUES.put("FF_IMPOCREDCOMPLIQ", FF_VALUES.getDouble("FF_IMPOCREDCOMPLIQ") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
              } else if (export.rs_dati.getInt("liqiva_compcredtype_" + x) == 0x0d || export.rs_dati.getInt("liqiva_compcredtype_" + x) == 0x0e) {
                // crediti iva compensati con altri tributi fino al mese del periodo selezionato
                Calendar date = Globs.chartocalendar(export.rs_dati.getString("liqiva_compcreddate_" + x));
                if (date != null) {
                  if (date.get(Calendar.MONTH) <= ((MyComboBox)cmb_vett.get("tipoliquid")).getSelectedIndex()) {
                    FF_VALUES.put("FF_IMPOCREDCOMPVAR", FF_VALUES.getDouble("FF_IMPOCREDCOMPVAR") + export.rs_dati.getDouble("liqiva_compcredimpo_" + x));
                  }
                } else {
                  Globs.mexbox(context,"Attenzione", "Nella tabella versamenti e crediti iva verificare la data di compensazione di un credito dell' anno precedente!\n\nL'importo del credito non verrà utlizzato!",JOptionPane.WARNING_MESSAGE);
                }
              }
            }
            // calcola credito
            FF_VALUES.put("FF_IMPOCREDRES", FF_VALUES.getDouble("FF_IMPOCREDRES") - FF_VALUES.getDouble("FF_IMPOCREDCOMPLIQ"));
            FF_VALUES.put("FF_IMPOCREDRES", FF_VALUES.getDouble("FF_IMPOCREDRES") - FF_VALUES.getDouble("FF_IMPOCREDCOMPVAR"));
          }

          setta_dati(coordi_ff, export.rs_dati);
          export.add_page();

        } else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex() == 1) {

          FF_VALUES.clear();
          CT_VALUES.clear();
          CC_VALUES.clear();
          CR_VALUES.clear();
          CF_VALUES.clear();

          setta_filtri(null);

          setMessage(1, "Esecuzione Query...");

          export.rs_dati = Tabregiva.findrecord(conn, null);

          if (baseform.progress.isCancel()) {
            return Globs.RET_CANCEL;
          }

          if (export.rs_dati == null) {
            return Globs.RET_NODATA;
          } else if (!export.rs_dati.first()) {
            return Globs.RET_NODATA;
          }

          coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);           // path stampa ciclica di testata
          coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);           // path stampa ciclica di colonna
          coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);           // path stampa ciclica di riga
          coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);           // path stampa ciclica di piede
          coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);           // path stampa fissa

          export.scrivi_fissi();
          setta_dati_comuni(0, coordi_ff, export.rs_dati);
          export.add_page(false);
          export.scrivi_fissi(2);

          // numero del modulo
          FF_VALUES.put("FF_MODULO", 1);

          // Working copies are cloned so the month loop can change day and month without touching
          // the period bounds.
          Calendar tmp_dateiniz = (Calendar)dateiniz.clone();
          Calendar tmp_datefine = (Calendar)datefine.clone();

          if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {

            // un modulo per ogni mese del periodo
            for (int mese = dateiniz.get(Calendar.MONTH); mese <= datefine.get(Calendar.MONTH); mese++) {

              tmp_dateiniz.set(Calendar.MONTH, mese);
              tmp_dateiniz.set(Calendar.DAY_OF_MONTH, 1);
              // The day is set to 1 before the month is changed so that going from a 31-day month
              // into a shorter one does not roll over into the following month.
              tmp_datefine.set(Calendar.DAY_OF_MONTH, 1);
              tmp_datefine.set(Calendar.MONTH, mese);
              tmp_datefine.set(Calendar.DAY_OF_MONTH, tmp_datefine.getActualMaximum(Calendar.DAY_OF_MONTH));

              String err = calcola_comliqiva(export.rs_dati, tmp_dateiniz, tmp_datefine, mese, !archpdf);
              if (err.equals(Globs.RET_ERROR)) {
                return err;
              }

              FF_VALUES.put("FF_MESE", mese + 1);
              setta_dati_comuni(0, coordi_ff, export.rs_dati);
              export.add_page(false);
              export.scrivi_fissi(3);

              // incrementa il modulo
              FF_VALUES.put("FF_MODULO", FF_VALUES.getInt("FF_MODULO") + 1);
            }

          } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {

            String err = calcola_comliqiva(export.rs_dati, tmp_dateiniz, tmp_datefine, null, !archpdf);
            if (err.equals(Globs.RET_ERROR)) {
              return err;
            }

            // In the fourth quarter (December end) some VP fields are blanked, which ones
            // depending on the subforn checkbox.
            if (tmp_datefine.get(Calendar.MONTH) == 11) {
              if (!((MyCheckBox)chk_vett.get("subforn")).isSelected()) {
                CC_VALUES.put("CC_VP11", Globs.DEF_STRING);
                CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
                CC_VALUES.put("CC_VP14D", Globs.DEF_STRING);
                CC_VALUES.put("CC_VP14C", Globs.DEF_STRING);
              } else {
                CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
              }
            }
            setta_dati_comuni(0, coordi_ff, export.rs_dati);
            export.add_page(false);
            export.scrivi_fissi(3);

            int ivadiff = Tabregiva.findLiqivaDiff(conn);
            // A return of 2 from findLiqivaDiff at year end adds a further module with FF_TRIM set
            // to 5.
            if (ivadiff == 2 && tmp_datefine.get(Calendar.MONTH) == 11) {
              FF_VALUES.put("FF_TRIM", 5);
              // incrementa il modulo
              FF_VALUES.put("FF_MODULO", FF_VALUES.getInt("FF_MODULO") + 1);
              if (!((MyCheckBox)chk_vett.get("subforn")).isSelected()) {
                CC_VALUES.put("CC_VP11", Globs.DEF_STRING);
                CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
                CC_VALUES.put("CC_VP14D", Globs.DEF_STRING);
                CC_VALUES.put("CC_VP14C", Globs.DEF_STRING);
              } else {
                CC_VALUES.put("CC_VP12", Globs.DEF_STRING);
              }
              setta_dati_comuni(0, coordi_ff, export.rs_dati);
              export.add_page(false);
              export.scrivi_fissi(3);
            }

          }

        }

      } catch (SQLException e) {
        Globs.gest_errore(context, e, true, true);
        return Globs.RET_ERROR;
      } catch (IOException e) {
        Globs.gest_errore(context, e, true, false);
        return Globs.RET_ERROR;
      } catch (InterruptedException e) {
        Globs.gest_errore(context, e, true, false);
        // An interrupted join is handled as a cancellation, not as an error.
        return Globs.RET_CANCEL;
      }

      return ret;
    }

  }

}
