package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import program.base.GlobsBase;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabscon;
import program.globs.Globs;
import program.globs.MyHashMap;

public class Gest_Mag {
  private Connection conn = null;
  private Component context = null;
  public ArrayList<MyHashMap> vett_movmag = null;
  public MyHashMap pardoc = null;
  public Gest_Listin gestlis = null;

  /* Aggiorna Clifor su movimenti */
  public void aggiorna_clifor_movmag(ResultSet clifor) {
    if (vett_movmag == null || vett_movmag.size() == 0)
      return;

    if (clifor == null)
      return;

    try {
      ResultSet oldclifor = null;
      for (int count=0; count < vett_movmag.size(); count++) {
        // Rows with movmag_typemov 1 keep their own counterparty, codes and discounts. Every other
        // row is moved to the new clifor.
        if (!vett_movmag.get(count).getInt("movmag_typemov").equals(1)) {
          // The previous counterparty is read only once, from the first qualifying row with a set
          // code and a movmag_typesogg other than 2. All later rows are compared against that same
          // record.
          if (oldclifor == null && !vett_movmag.get(count).getInt("movmag_cliforcode").equals(Globs.DEF_INT) && !vett_movmag.get(count).getInt("movmag_typesogg").equals(2))
            oldclifor = Clifor.findrecord(conn, vett_movmag.get(count).getInt("movmag_typesogg"),
                    vett_movmag.get(count).getInt("movmag_cliforcode"));

          // The new counterparty's VAT code overrides the row's code. If the new one has none but
          // the old one had one, the row falls back to the VAT code of the article (type 0) or of
          // the company configuration (type 2), so the old counterparty's code does not remain.
          if (!clifor.getString("clifor_codesiva").isEmpty())
            vett_movmag.get(count).put("movmag_codiva", clifor.getString("clifor_codesiva"));
          else if (oldclifor != null && !oldclifor.getString("clifor_codesiva").isEmpty()) {
            if (vett_movmag.get(count).getInt("movmag_typemov").equals(0)) {
              ResultSet anapro = Anapro.findrecord(conn, vett_movmag.get(count).getString("movmag_codepro"));
              if (anapro != null) {
                vett_movmag.get(count).put("movmag_codiva", anapro.getString("anapro_iva"));
                anapro.close();
              }
            }
            else if (vett_movmag.get(count).getInt("movmag_typemov").equals(2)) {
              if (Globs.AZICONF != null && Globs.checkNullEmpty(Globs.AZICONF.getString( "aziconf_estcodiva" )))
                vett_movmag.get(count).put("movmag_codiva", Globs.AZICONF.getString("aziconf_estcodiva"));
            }
          }

          // This step runs after the VAT code choice, so the lookups above still read the old
          // movmag_cliforcode.
          vett_movmag.get(count).put("movmag_cliforcode", clifor.getInt("clifor_code"));
          vett_movmag.get(count).put("movmag_sconto_1", clifor.getString("clifor_sconto_1"));
          vett_movmag.get(count).put("movmag_sconto_2", clifor.getString("clifor_sconto_2"));
          vett_movmag.get(count).put("movmag_sconto_3", clifor.getString("clifor_sconto_3"));
          // The fourth discount is always cleared, because the counterparty record supplies only
          // three.
          vett_movmag.get(count).put("movmag_sconto_4", Globs.DEF_DOUBLE);
          // The discount and commission table codes are copied only onto type-0 rows.
          if (vett_movmag.get(count).getInt("movmag_typemov").equals(0)) {
            vett_movmag.get(count).put("movmag_tabscontoclf", clifor.getString("clifor_codsco"));
            vett_movmag.get(count).put("movmag_tabprovvclf", clifor.getString("clifor_codprovvig"));
          }
        }
      }

      if (oldclifor != null)
        oldclifor.close();
    }
    catch(SQLException e) {
      Globs.gest_errore(context,e,true, false);
    }
  }

  /* Calcola tabelle sconti in base Cliente+Articolo */
  public void calcola_tabsconti(Integer numrow) {
    MyHashMap row = null;
    String tabscontopro = Globs.DEF_STRING;
    String tabscontoclf = Globs.DEF_STRING;
    Double sconto_1 = Globs.DEF_DOUBLE;
    Double sconto_2 = Globs.DEF_DOUBLE;
    Double sconto_3 = Globs.DEF_DOUBLE;
    Double sconto_4 = Globs.DEF_DOUBLE;
    Boolean oldrow = false;
    String daterif = Globs.DEF_DATE;

    /* Se posso aggiornare tutta la tabella o soltanto una riga */
    int start = 0;
    int end = vett_movmag.size();
    // A non-null numrow limits the work to that single row and must be a valid index.
    if (numrow != null) {
      start = numrow;
      end = start+1;
    }

    for (int count=start; count < end; count++) {
      row = vett_movmag.get(count);

      tabscontopro = row.getString("movmag_tabscontopro");
      tabscontoclf = row.getString("movmag_tabscontoclf");
      sconto_1 = row.getDouble("movmag_sconto_1");
      sconto_2 = row.getDouble("movmag_sconto_2");
      sconto_3 = row.getDouble("movmag_sconto_3");
      sconto_4 = row.getDouble("movmag_sconto_4");
      oldrow = row.getBoolean("OLDROW");
      daterif = row.getDateDB("movmag_date");

      boolean scofissi = false;
      // Any discount already set on the row counts as fixed and blocks the table lookup.
      if (!sconto_1.equals(Globs.DEF_DOUBLE) || !sconto_2.equals(Globs.DEF_DOUBLE) ||
          !sconto_3.equals(Globs.DEF_DOUBLE) || !sconto_4.equals(Globs.DEF_DOUBLE))
        scofissi = true;

      // The table lookup also needs both table codes and a row not flagged OLDROW. If any
      // condition fails, the row's discounts are left unchanged.
      if (!scofissi && !oldrow && tabscontopro != null && !tabscontopro.isEmpty() &&
              tabscontoclf != null && !tabscontoclf.isEmpty()) {
        ResultSet rs = Tabscon.findrecord(conn, tabscontopro,tabscontoclf, daterif);
        if (rs != null) {
          try {
            // When the fifth and sixth percentages are unset, the four single percentages are
            // copied. Otherwise only the effective discount is stored, in the first slot.
            if (rs.getDouble("tabscon_percscont_5")==Globs.DEF_DOUBLE.doubleValue() &&
                rs.getDouble("tabscon_percscont_6")==Globs.DEF_DOUBLE.doubleValue()) {
              row.put("movmag_sconto_1", rs.getDouble("tabscon_percscont_1"));
              row.put("movmag_sconto_2", rs.getDouble("tabscon_percscont_2"));
              row.put("movmag_sconto_3", rs.getDouble("tabscon_percscont_3"));
              row.put("movmag_sconto_4", rs.getDouble("tabscon_percscont_4"));
            }
            else {
              row.put("movmag_sconto_1", rs.getDouble("tabscon_sconteffet"));
              row.put("movmag_sconto_2", Globs.DEF_DOUBLE);
              row.put("movmag_sconto_3", Globs.DEF_DOUBLE);
              row.put("movmag_sconto_4", Globs.DEF_DOUBLE);
            }
            row.put("movmag_scontomax", rs.getDouble("tabscon_sconteffet"));
            rs.close();
          } catch (SQLException e) {
            Globs.gest_errore(context, e, true, false);
          }
        }
        vett_movmag.set(count, row);
      }
    }
  }

  /* Calcola prezzo su listino per articolo su tutta la tabella, quindi controlla anche tabelle sconti */
  public void calcola_listino(Integer numrow, boolean check_oldrow, boolean change_qta) {
    MyHashMap row = null;

    /* Se posso aggiornare tutta la tabella o soltanto una riga */
    int iniz = 0;
    int fine = vett_movmag.size();
    if (numrow != null) {
      iniz = numrow;
      fine = iniz+1;
    }

    MyHashMap values;
    boolean aggprez;
    for (int count=iniz; count < fine; count++) {
      row = vett_movmag.get(count);

      // Rows already saved are not repriced when check_oldrow is set. They only get their
      // promotion applied, and only if no promotion quantity or amount is stored.
      if (check_oldrow && row.getBoolean("OLDROW")) {
        // Prezzi/sconti / promo
        if (row.getDouble("promopun_num").equals(Globs.DEF_DOUBLE) &&
                row.getDouble("promopun_imp").equals(Globs.DEF_DOUBLE))
          setPromoArt(count, row, null, true);
      }
      else if (!row.getString("movmag_codepro").isEmpty()) {

        values = gestlis.getValues(row.getString("movmag_codelistin"), row.getString("movmag_date"),
                row.getInt("movmag_typesogg"), row.getInt("movmag_cliforcode"), row.getString("movmag_codepro"),
                row.getString("movmag_codedep"), row.getString("movmag_tabtaglia"), row.getString("movmag_tabcolore"),
                row.getDouble("movmag_quantita"), row.getString("movmag_tabscontopro"), row.getString("movmag_tabscontoclf"));

        if (values != null) {
          // When only the quantity changed, the row is repriced only if the list has a quantity
          // tier or a buy-X-pay-Y offer; otherwise it keeps its price and discounts.
          if (change_qta) {
            /* Ricalcolo su quantità solo se c'è qualche fascia di prezzo/sconto */
            aggprez = false;

            if (!values.getInt("listin_prendi").equals(values.getInt("listin_paghi")))
              aggprez = true;
            else if (!values.getDouble("listin_qtascon_1").equals(Globs.DEF_DOUBLE) && !values.getDouble("listin_sconqta_1").equals(Globs.DEF_DOUBLE))
              aggprez = true;
            else if (!values.getDouble("listin_qtascon_2").equals(Globs.DEF_DOUBLE) && !values.getDouble("listin_sconqta_2").equals(Globs.DEF_DOUBLE))
              aggprez = true;
            else if (!values.getDouble("listin_qtascon_3").equals(Globs.DEF_DOUBLE) && !values.getDouble("listin_sconqta_3").equals(Globs.DEF_DOUBLE))
              aggprez = true;
            else if (!values.getDouble("listin_qtascon_4").equals(Globs.DEF_DOUBLE) && !values.getDouble("listin_sconqta_4").equals(Globs.DEF_DOUBLE))
              aggprez = true;
            if (!aggprez)
              continue;
          }

          row.put("movmag_codelistin", values.getString("listin_code"));

          setPromoArt(count, row, values, false);

          // Prices are scaled by the unit-of-measure ratio. They are rounded again unless
          // listin_arrotond is 10, which leaves them unrounded.
          if (!row.getString("movmag_ummagcod").isEmpty() && !row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE)) {
            values.put("listin_prezatt", values.getDouble("listin_prezatt")*row.getDouble("movmag_ummagrpc"));
            values.put("listin_prezmin", values.getDouble("listin_prezmin")*row.getDouble("movmag_ummagrpc"));

            if (!values.getInt("listin_arrotond").equals(10)) {
              values.put("listin_prezatt", Globs.DoubleRound(values.getDouble("listin_prezatt"), values.getInt("listin_arrotond")));
              values.put("listin_prezmin", Globs.DoubleRound(values.getDouble("listin_prezmin"), values.getInt("listin_arrotond")));
            }
          }
          else if (!Globs.checkNullEmpty(values.getString("listin_unitamis")))
            row.put("movmag_unitamis", values.getString("listin_unitamis"));

          // The list price goes into either the gross or the net field according to
          // listin_lordiva, and calcola_prezzo derives the other field from it.
          if (values.getBoolean("listin_lordiva")) {
            row.put("movmag_prezlordiva", values.getDouble("listin_prezatt"));
            calcola_prezzo(count, 1);
          }
          else {
            row.put("movmag_preznettiva", values.getDouble("listin_prezatt"));
            calcola_prezzo(count, 0);
          }

          /* Scrive soltanto se i valori non sono stati inseriti */
          if (!check_oldrow || row.getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE)) {
            if (!values.getDouble("listin_scontoatt_1").equals(Globs.DEF_DOUBLE))
              row.put("movmag_sconto_1", Globs.DoubleRound(values.getDouble("listin_scontoatt_1"),2));
            if (!values.getDouble("listin_scontoatt_2").equals(Globs.DEF_DOUBLE))
              row.put("movmag_sconto_2", Globs.DoubleRound(values.getDouble("listin_scontoatt_2"),2));
            if (!values.getDouble("listin_scontoatt_3").equals(Globs.DEF_DOUBLE))
              row.put("movmag_sconto_3", Globs.DoubleRound(values.getDouble("listin_scontoatt_3"),2));
            if (!values.getDouble("listin_scontoatt_4").equals(Globs.DEF_DOUBLE))
              row.put("movmag_sconto_4", Globs.DoubleRound(values.getDouble("listin_scontoatt_4"),2));
          }

          Double scontomax = Globs.DEF_DOUBLE;
          // The combined maximum discount is computed only when a first discount exists; otherwise
          // it is reset to the default.
          if (!row.getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE)) {
            ArrayList<Double> vett_sconti = new ArrayList<>();
            vett_sconti.add(row.getDouble("movmag_sconto_1"));
            vett_sconti.add(row.getDouble("movmag_sconto_2"));
            vett_sconti.add(row.getDouble("movmag_sconto_3"));
            vett_sconti.add(row.getDouble("movmag_sconto_4"));
            scontomax = GlobsMag.calcola_scoeff(vett_sconti);
          }
          row.put("movmag_scontomax", scontomax);
          row.put("listin_prezmin", values.getDouble("listin_prezmin"));
          vett_movmag.set(count, row);
        }
        else
          calcola_tabsconti(count);

        if (!row.getString("movmag_vuoticode").isEmpty()) {
          /* Se vuoto in articolo è lo stesso */
          if (!row.getString("movmag_codepro").equalsIgnoreCase(row.getString("movmag_vuoticode"))) {
            values = gestlis.getValues(row.getString("movmag_codelistin"), row.getString("movmag_date"),
                    row.getInt("movmag_typesogg"), row.getInt("movmag_cliforcode"), row.getString("movmag_vuoticode"),
                    row.getString("movmag_codedep"), row.getString("movmag_tabtaglia"), row.getString("movmag_tabcolore"),
                    row.getDouble("movmag_quantita"), row.getString("movmag_tabscontopro"), row.getString("movmag_tabscontoclf"));
            if (values != null) {
              row.put("movmag_impvuoticons", values.getDouble("listin_prezatt"));
              row.put("movmag_impvuotiresi", values.getDouble("listin_prezatt"));
              vett_movmag.set(count, row);
            }
          }
          else if (values != null) {
            row.put("movmag_impvuoticons", values.getDouble("listin_prezatt"));
            row.put("movmag_impvuotiresi", values.getDouble("listin_prezatt"));
            vett_movmag.set(count, row);
          }
        }
      }
      else
        calcola_tabsconti(count);
    }
  }

  /* Calcola Prezzo Netto/Lordo a seconda del listino */
  public void calcola_prezzo(Integer numrow, Integer typeprez) {
    MyHashMap row = null;

    /* Se posso aggiornare tutta la tabella o soltanto una riga */
    int start = 0;
    int end = vett_movmag.size();
    if (numrow != null) {
      start = numrow;
      end = start+1;
    }

    for (int count=start; count < end; count++) {
      row = vett_movmag.get(count);

      ResultSet rs_iva = null;
      Double perciva = Globs.DEF_DOUBLE;
      Double preznettiva = row.getDouble("movmag_preznettiva");
      Double prezlordiva = row.getDouble("movmag_prezlordiva");
      // A row with neither price set is left untouched; no VAT lookup or rounding happens for it.
      if (!preznettiva.equals(Globs.DEF_DOUBLE) || !prezlordiva.equals(Globs.DEF_DOUBLE) ) {
        try {
          rs_iva = Tabiva.findrecord(conn, row.getString("movmag_codiva"));
          if (rs_iva != null)
            perciva = rs_iva.getDouble("tabiva_percaliq");
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
        finally {
          try {
            if (rs_iva != null)
              rs_iva.close();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }

        // With a null typeprez the document parameters decide: a pardoc_typepreziva of 1 or 3
        // means prices are entered gross of VAT, any other value means net.
        if (typeprez == null) {
          if (pardoc.getInt("pardoc_typepreziva").equals(1) || pardoc.getInt("pardoc_typepreziva").equals(3))
            typeprez = 1;
          else
            typeprez = 0;
        }

        // Typeprez equal to Globs.DEF_INT treats the net price as the source and derives the
        // gross; any other value treats the gross as the source and derives the net by scorporo.
        // So the caller's 0 or 1 picks which field is the input.
        if (typeprez.equals(Globs.DEF_INT)) {
          if (!preznettiva.equals(Globs.DEF_DOUBLE))
            prezlordiva = (preznettiva + ((preznettiva*perciva)/100));
          else
            prezlordiva = Globs.DEF_DOUBLE;
        }
        else {
          if (!prezlordiva.equals(Globs.DEF_DOUBLE))
            preznettiva = GlobsBase.scorporo(prezlordiva, perciva);
          else
            preznettiva = Globs.DEF_DOUBLE;
        }

        // Both prices are rounded to 6 decimals so that later totals, rounded to 2, are not skewed
        // by early rounding.
        row.put("movmag_prezlordiva", Globs.DoubleRound(prezlordiva,6));
        row.put("movmag_preznettiva", Globs.DoubleRound(preznettiva,6));
        vett_movmag.set(count, row);
      }
    }
  }

  /* Calcola Totale Iva su Vettore Documento */
  public Double calcola_iva_tot() {
    Double totiva = Globs.DEF_DOUBLE;
    for (int count=0; count < vett_movmag.size(); count++)
      totiva = (totiva + vett_movmag.get(count).getDouble("impoiva"));
    totiva = Globs.DoubleRound(totiva, 2);
    return totiva;
  }

  /* Calcola Totale Iva per riga, oppure su tutti i righi */
  public void calcola_iva_riga(ArrayList<MyHashMap> vett, Integer numrow, ArrayList<MyHashMap> vett_aliq) {
    MyHashMap row = null;

    /* Se posso aggiornare tutta la tabella o soltanto una riga */
    int start = 0;
    int end = vett.size();
    if (numrow != null) {
      start = numrow;
      end = start+1;
    }

    for (int count=start; count < end; count++) {
      row = vett.get(count);

      ResultSet rs_iva = null;
      Double perciva = Globs.DEF_DOUBLE;
      Double impoiva = Globs.DEF_DOUBLE;

      /* Recupero aliquota se diversa dal vuoto */
      if (!row.getString("movmag_codiva").isEmpty()) {
        // When a preloaded rate list is given, it is searched case-insensitively by code, with no
        // database access. If no code matches, perciva stays at the default, so the row gets no
        // VAT.
        if (vett_aliq != null) {
          for (int x=0; x < vett_aliq.size(); x++) {
            if (vett_aliq.get(x).getString("tabiva_code").equalsIgnoreCase(row.getString("movmag_codiva"))) {
              perciva = vett_aliq.get(x).getDouble("tabiva_percaliq");
              break;
            }
          }
        }
        else {
          try {
            rs_iva = Tabiva.findrecord(conn, row.getString("movmag_codiva"));
            if (rs_iva != null)
              perciva = rs_iva.getDouble("tabiva_percaliq");
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
          finally {
            try {
              if (rs_iva != null)
                rs_iva.close();
            } catch (SQLException e) {
              e.printStackTrace();
            }
          }
        }
      }

      /* Calcola Totale Iva */
      if (!perciva.equals(Globs.DEF_DOUBLE)) {
        if (pardoc.getInt("pardoc_typepreziva").equals(1) || pardoc.getInt("pardoc_typepreziva").equals(3)) {
          if (!row.getDouble("movmag_impolordiva").equals(Globs.DEF_DOUBLE))
            impoiva = Globs.DoubleRound(((row.getDouble("movmag_impolordiva")*perciva)/(100+perciva)),2);
        }
        else {
          if (!row.getDouble("movmag_imponettiva").equals(Globs.DEF_DOUBLE))
            impoiva = Globs.DoubleRound(((row.getDouble("movmag_imponettiva")*perciva)/100),2);
        }
      }

      // Perciva and impoiva are written on every row, so calcola_iva_tot can always read "impoiva"
      // from each row.
      row.put("perciva", perciva);
      row.put("impoiva", impoiva);
      vett.set(count, row);
    }
  }

  /* Calcola Totale Importo su Vettore Documento */
  public Double calcola_importo_tot(Integer type) {
    Double totimporto = Globs.DEF_DOUBLE;
    for (int count=0; count < vett_movmag.size(); count++) {
      if (type.equals(0))
        totimporto = (totimporto + vett_movmag.get(count).getDouble("movmag_imponettiva"));
      else
        totimporto = (totimporto + vett_movmag.get(count).getDouble("movmag_impolordiva"));
    }
    totimporto = Globs.DoubleRound(totimporto, 2);
    return totimporto;
  }

}
