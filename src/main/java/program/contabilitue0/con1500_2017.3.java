package program.contabilitue0;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.vari.Main;

public class con1500_2017 extends Application {

  private String progname = "con1500";

  public Connection conn = null;

  private Calendar dateiniz = null;
  private Calendar datefine = null;

  private MyHashMap CR_VALUES = null;
  private MyHashMap CF_VALUES = null;
  private Print_Export export = null;

  /**
   * MyTaskPrint
   * Classe (SwingWorker) di stampa totali righe del Registro IVA
   */
  class MyTaskPrint extends SwingWorker<Object, Object> {

    private ResultSet coordi_cc;
    private ArrayList<MyHashMap> vett_vent;
    private ArrayList<MyHashMap> vett_riep;
    private boolean check_liquidiff;

    private String calcola_totali_righe() {
      try {
        // The totals are reset on every call, so each register starts from zero and the early
        // returns leave defined values.
        CR_VALUES.clear();
        CR_VALUES.put("CR_IMPONREG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_IMPOSREG", Globs.DEF_DOUBLE);
        CR_VALUES.put("CR_TOTREG", Globs.DEF_DOUBLE);

        // When a date is missing, the method returns an error with the totals already reset to
        // defaults.
        if (dateiniz == null || datefine == null) {
          return Globs.RET_ERROR;
        }

        // The ventilation branch returns before the movement query runs. Each entry of vett_vent
        // gives one printed row, and the register totals are taken only from the first entry.
        if (export.rs_dati.getBoolean("tabregiva_ventilaz")) {
          vett_vent = Gest_Cont.calcola_ventilazione(conn, context, gl.applic, export.rs_dati.getString("tabregiva_code"), dateiniz, datefine);
          if (vett_vent != null && vett_vent.size() > 0) {
            for (int x = 0; x < vett_vent.size(); x++) {
              if (coordi_cc != null) {
                setta_dati(coordi_cc, export.rs_dati);
                /**
                 * Stampo i CICLICI
                 */
                export.vettdc.put("CC_CODIVA", vett_vent.get(x).getString("CC_CODIVA"));
                export.vettdc.put("CC_DESIVA", vett_vent.get(x).getString("CC_DESIVA"));
                export.vettdc.put("CC_IMPONALIQ", vett_vent.get(x).getDouble("CC_IMPONALIQ").toString());
                export.vettdc.put("CC_IMPOSALIQ", vett_vent.get(x).getDouble("CC_IMPOSALIQ").toString());
                export.vettdc.put("CC_TOTALIQ", vett_vent.get(x).getDouble("CC_TOTALIQ").toString());

                export.vettdc.put("CR_IMPONREG", vett_vent.get(x).getDouble("CC_IMPONREG").toString());
                export.vettdc.put("CR_IMPOSREG", vett_vent.get(x).getDouble("CC_IMPOSREG").toString());
                export.vettdc.put("CR_TOTREG", vett_vent.get(x).getDouble("CC_TOTREG").toString());

                export.scrivi_ciclici(coordi_cc);

              }
            }

            if (vett_riep == null) {
              vett_riep = new ArrayList<MyHashMap>();
            }

            MyHashMap riep = new MyHashMap();
            riep.put("tabregiva_code", export.rs_dati.getString("tabregiva_code"));
            // The summary entry uses the CC_ totals of the first entry, while CR_VALUES below
            // takes its CR_ keys from that same entry.
            riep.put("CC_IMPONREG", vett_vent.get(0).getDouble("CC_IMPONREG"));
            riep.put("CC_IMPOSREG", vett_vent.get(0).getDouble("CC_IMPOSREG"));
            riep.put("CC_TOTREG", vett_vent.get(0).getDouble("CC_TOTREG"));
            vett_riep.add(riep);

            CR_VALUES.put("CR_IMPONREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CR_IMPONREG"), Main.gv.decconto));
            CR_VALUES.put("CR_IMPOSREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CR_IMPOSREG"), Main.gv.decconto));
            CR_VALUES.put("CR_TOTREG", Globs.DoubleRound(vett_vent.get(0).getDouble("CR_TOTREG"), Main.gv.decconto));
          }
          return Globs.RET_OK;
        } else if (export.rs_dati.getBoolean("tabregiva_liquidiff")) {
          // The deferred settlement flag is only recorded here. Execution then goes on to the
          // normal movement totals below.
          check_liquidiff = true;
        }

        // Every condition starts with the @AND marker. The first one becomes WHERE and the rest
        // become AND, so conditions can be added or reordered freely.
        String where = " @AND ivamov_codregiva = '" + export.rs_dati.getString("tabregiva_code") + "'";
        where = where.concat(" @AND ivamov_dateregiva >= '" + Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");
        where = where.concat(" @AND ivamov_dateregiva <= '" + Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE) + "'");

        where = where.replaceFirst("@AND", "WHERE");
        where = where.replaceAll("@AND", "AND");

        String tmp_query = "SELECT * FROM ivamov LEFT JOIN tabiva ON ivamov_codiva = tabiva_code LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
        tmp_query = tmp_query.concat(where);
        tmp_query = tmp_query.concat(" ORDER BY ");
        tmp_query = tmp_query.concat("ivamov_codiva");

        DatabaseActions tab = new DatabaseActions(context, conn, "ivamov", progname, false, false, false);
        ResultSet rs = tab.selectQuery(tmp_query);

        if (rs != null) {
          ArrayList<MyHashMap> aliqiva = new ArrayList<MyHashMap>();
          // The cursor moves forward only through the rs.next() call at the end of the body. Any
          // continue added inside the loop would never advance it.
          while (!rs.isAfterLast()) {
            Double tmp_imponib = Globs.DEF_DOUBLE;
            Double tmp_imposta = Globs.DEF_DOUBLE;

            // Document type 7 always adds a value that is zero or negative. A positive amount is
            // negated and a negative one is kept, so 100 and -100 both add -100.
            if (rs.getInt("tabdoc_typedoc") == 7) {
              /**
               * Per il tipo documento 7 imponibile e imposta sono sempre conteggiati in negativo
               */
              if (rs.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE) {
                tmp_imponib += rs.getDouble("ivamov_imponibile");
              } else {
                tmp_imponib += -rs.getDouble("ivamov_imponibile");
              }
              if (rs.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE) {
                tmp_imposta += rs.getDouble("ivamov_imposta");
              } else {
                tmp_imposta += -rs.getDouble("ivamov_imposta");
              }
            } else {
              tmp_imponib += rs.getDouble("ivamov_imponibile");
              tmp_imposta += rs.getDouble("ivamov_imposta");
            }

            // ################################# CONTROLLI SULLA RIGA ##############################
            boolean check = checkIvamovRow(rs);
            // #####################################################################################
            if (!check) {
              // Returning here leaves CR_VALUES with partial sums, and no summary entry is added
              // for this register.
              return Globs.RET_ERROR;
            }


            // Rows with ivamov_compreg are left out of the register taxable total only. Their tax
            // can still reach CR_IMPOSREG through check_addimpos below, and they are still added
            // to the per-rate totals.
            if (!rs.getBoolean("ivamov_compreg")) {
              /**
               * Le righe con ivamov_compreg non entrano nel totale imponibile del registro
               */
              CR_VALUES.put("CR_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG") + tmp_imponib);
            }
            boolean check_addimpos = true;
            // Rates with tabiva_typealiq 2 never add their tax to the register total.
            if (rs.getInt("tabiva_typealiq") == 2) {
              check_addimpos = false;
            }
            // Rates with tabiva_typealiq 5 are left out of the register tax only when
            // tabregiva_type is 0 or 2. For other register types their tax is added.
            if ((export.rs_dati.getInt("tabregiva_type") == 0
                    || export.rs_dati.getInt("tabregiva_type") == 2) && rs.getInt("tabiva_typealiq") == 5) {
              check_addimpos = false;
            }
            if (check_addimpos) {
              CR_VALUES.put("CR_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG") + tmp_imposta);
            }
            // The match on CC_CODIVA ignores case and goes through the whole list, so the last
            // matching entry wins. Rows of one code arrive together because the query orders by
            // ivamov_codiva.
            int trovato = -1;
            for (int x = 0; x < aliqiva.size(); x++) {
              if (aliqiva.get(x).getString("CC_CODIVA").equalsIgnoreCase(rs.getString("ivamov_codiva"))) {
                trovato = x;
              }
            }
            if (trovato == -1) {
              MyHashMap valiva = new MyHashMap();
              valiva.put("CC_CODIVA", rs.getString("ivamov_codiva"));
              valiva.put("CC_PERCIVA", rs.getDouble("tabiva_percaliq"));
              valiva.put("CC_DESIVA", rs.getString("tabiva_descript"));
              valiva.put("CC_IMPONALIQ", tmp_imponib);
              valiva.put("CC_IMPOSALIQ", tmp_imposta);

              // For typereg 1, amounts are split into intra-community and intra-community
              // compensation by ivamov_compreg. For typereg 2, only compensation rows are tracked,
              // as reverse charge.
              if (rs.getInt("ivamov_typereg") == 1) {
                if (rs.getBoolean("ivamov_compreg")) {
                  valiva.put("CC_IMPOINTRACOMP", tmp_imponib);
                  valiva.put("CC_IVAINTRACOMP", tmp_imposta);
                } else {
                  valiva.put("CC_IMPOINTRA", tmp_imponib);
                  valiva.put("CC_IVAINTRA", tmp_imposta);
                }
              } else if (rs.getInt("ivamov_typereg") == 2
                      && rs.getBoolean("ivamov_compreg")) {
                valiva.put("CC_IMPOREVCHCOMP", tmp_imponib);
                valiva.put("CC_IVAREVCHCOMP", tmp_imposta);
              }
              // The agricultural percentage is stored only for register types 0 and 2, the same
              // types that exclude typealiq 5 tax.
              if (export.rs_dati.getInt("tabregiva_type") == 0
                      || export.rs_dati.getInt("tabregiva_type") == 2) {
                valiva.put("CC_PERCAGRI", rs.getDouble("tabiva_percagri"));
              }
              aliqiva.add(valiva);
            } else {
              aliqiva.get(trovato).put("CC_IMPONALIQ", aliqiva.get(trovato).getDouble("CC_IMPONALIQ") + tmp_imponib);
              aliqiva.get(trovato).put("CC_IMPOSALIQ", aliqiva.get(trovato).getDouble("CC_IMPOSALIQ") + tmp_imposta);

              if (rs.getInt("ivamov_typereg") == 1) {
                if (rs.getBoolean("ivamov_compreg")) {
                  aliqiva.get(trovato).put("CC_IMPOINTRACOMP", aliqiva.get(trovato).getDouble("CC_IMPOINTRACOMP") + tmp_imponib);
                  aliqiva.get(trovato).put("CC_IVAINTRACOMP", aliqiva.get(trovato).getDouble("CC_IVAINTRACOMP") + tmp_imposta);
                } else {
                  aliqiva.get(trovato).put("CC_IMPOINTRA", aliqiva.get(trovato).getDouble("CC_IMPOINTRA") + tmp_imponib);
                  aliqiva.get(trovato).put("CC_IVAINTRA", aliqiva.get(trovato).getDouble("CC_IVAINTRA") + tmp_imposta);
                }
              } else if (rs.getInt("ivamov_typereg") == 2
                      && rs.getBoolean("ivamov_compreg")) {
                aliqiva.get(trovato).put("CC_IMPOREVCHCOMP", aliqiva.get(trovato).getDouble("CC_IMPOREVCHCOMP") + tmp_imponib);
                aliqiva.get(trovato).put("CC_IVAREVCHCOMP", aliqiva.get(trovato).getDouble("CC_IVAREVCHCOMP") + tmp_imposta);
              }
            }
            rs.next();
          }

          // The register total is summed after its two parts are rounded. With decconto 2, 10.004
          // and 2.203 become 10.00 and 2.20, so the total is 12.20.
          CR_VALUES.put("CR_IMPONREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG"), Main.gv.decconto));
          CR_VALUES.put("CR_IMPOSREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPOSREG"), Main.gv.decconto));
          CR_VALUES.put("CR_TOTREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG")
                  + CR_VALUES.getDouble("CR_IMPOSREG"), Main.gv.decconto));

          if (vett_riep == null) {
            vett_riep = new ArrayList<MyHashMap>();
          }

          // One summary entry is added per register processed. The list is created on first use
          // and is never cleared here.
          MyHashMap riep = new MyHashMap();
          riep.put("tabregiva_code", export.rs_dati.getString("tabregiva_code"));
          riep.put("CC_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG"));
          riep.put("CC_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG"));
          riep.put("CC_TOTREG", CR_VALUES.getDouble("CR_TOTREG"));
          vett_riep.add(riep);

          /**
           * Ordino il vettore aliquote Iva per codice Iva
           */
          Collections.sort(aliqiva, new Comparator<MyHashMap>() {
            @Override
            public int compare(final MyHashMap object1, final MyHashMap object2) {
              return object1.getString("CC_CODIVA").compareTo(object2.getString("CC_CODIVA"));
            }
          });

          /**
           * prima passo per gli arrotondamenti
           */
          for (int x = 0; x < aliqiva.size(); x++) {
            aliqiva.get(x).put("CC_IMPONALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ"), Main.gv.decconto));
            aliqiva.get(x).put("CC_IMPOSALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOSALIQ"), Main.gv.decconto));
            aliqiva.get(x).put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ")
                    + aliqiva.get(x).getDouble("CC_IMPOSALIQ"), Main.gv.decconto));
            // Only the plain intra-community amounts are rounded here. The compensation and
            // reverse charge amounts are printed as they were summed.
            aliqiva.get(x).put("CC_IMPOINTRA", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRA"), Main.gv.decconto));
            aliqiva.get(x).put("CC_IVAINTRA", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IVAINTRA"), Main.gv.decconto));


            if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
              if (!aliqiva.get(x).getDouble("CC_PERCAGRI").equals(Globs.DEF_DOUBLE)) {
                // The agricultural amount adds rounded taxable times CC_PERCAGRI over 100. For
                // example, 1000.00 at 4 adds 40.00. CF_VALUES is not cleared here, so this sum
                // keeps growing across every register printed.
                CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR")
                        + aliqiva.get(x).getDouble("CC_IMPONALIQ") * aliqiva.get(x).getDouble("CC_PERCAGRI") / 100.0);
              }
            }

            if (coordi_cc != null) {
              setta_dati(coordi_cc, rs);
              /**
               * Stampo i CICLICI
               */
              export.vettdc.put("CC_CODIVA", aliqiva.get(x).getString("CC_CODIVA"));
              export.vettdc.put("CC_PERCIVA", aliqiva.get(x).getDouble("CC_PERCIVA").toString());
              export.vettdc.put("CC_DESIVA", aliqiva.get(x).getString("CC_DESIVA"));
              export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPONALIQ").toString());
              export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IMPOSALIQ").toString());
              export.vettdc.put("CC_TOTALIQ", aliqiva.get(x).getDouble("CC_TOTALIQ").toString());

              export.vettdc.put("CR_IMPONREG", CR_VALUES.getDouble("CR_IMPONREG").toString());
              export.vettdc.put("CR_IMPOSREG", CR_VALUES.getDouble("CR_IMPOSREG").toString());
              // This recomputes the same rounded total already stored in CR_TOTREG.
              export.vettdc.put("CR_TOTREG", Globs.DoubleRound(CR_VALUES.getDouble("CR_IMPONREG")
                      + CR_VALUES.getDouble("CR_IMPOSREG"), Main.gv.decconto).toString());

              export.scrivi_ciclici(coordi_cc);

              // Each breakdown row prints only when its taxable or tax amount differs from the
              // default zero.
              if (!aliqiva.get(x).getDouble("CC_IMPOINTRA").equals(Globs.DEF_DOUBLE)
                      || !aliqiva.get(x).getDouble("CC_IVAINTRA").equals(Globs.DEF_DOUBLE)) {
                setta_dati(coordi_cc, rs);
                /**
                 * Stampo i CICLICI
                 */
                export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
                export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni intracomunitarie"));
                export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOINTRA").toString());
                export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAINTRA").toString());
                export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRA")
                        + aliqiva.get(x).getDouble("CC_IVAINTRA"), Main.gv.decconto).toString());
                export.scrivi_ciclici(coordi_cc);
              }

              if (!aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").equals(Globs.DEF_DOUBLE)
                      || !aliqiva.get(x).getDouble("CC_IVAINTRACOMP").equals(Globs.DEF_DOUBLE)) {
                setta_dati(coordi_cc, rs);
                /**
                 * Stampo i CICLICI
                 */
                export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
                export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni intracomunitarie (di compensazione)"));
                export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").toString());
                export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAINTRACOMP").toString());
                export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRACOMP")
                        + aliqiva.get(x).getDouble("CC_IVAINTRACOMP"), Main.gv.decconto).toString());
                export.scrivi_ciclici(coordi_cc);
              }

              if (!aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").equals(Globs.DEF_DOUBLE)
                      || !aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").equals(Globs.DEF_DOUBLE)) {
                setta_dati(coordi_cc, rs);
                /**
                 * Stampo i CICLICI
                 */
                export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
                export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni reverse charge (di compensazione)"));
                export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").toString());
                export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").toString());
                export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP")
                        + aliqiva.get(x).getDouble("CC_IVAREVCHCOMP"), Main.gv.decconto).toString());
                export.scrivi_ciclici(coordi_cc);
              }
            }
          }
        }
      } catch (SQLException e) {
        // After an SQL error is reported, the method still falls through and returns RET_OK.
        Globs.gest_errore(context, e, true, true);
      }
      return Globs.RET_OK;
    }
  }
}
