package program.contabilitue0;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import program.db.DatabaseActions;
import program.db.aziendali.Tabregiva;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class con1500 extends Application {

  private String progname = "con1500";

  //------------- dati globali ------------
  public Connection conn = null;

  private MyHashMap liqiva = null;
  private MyHashMap FF_VALUES = null;
  private MyHashMap CT_VALUES = null;
  private MyHashMap CC_VALUES = null;
  private MyHashMap CR_VALUES = null;
  private MyHashMap CF_VALUES = null;

  private String calcola_comliqiva(ResultSet tabregiva, Calendar dateiniz, Calendar datefine, Integer mese, boolean check_err)
  {
    String err = Globs.RET_OK;
  try
  {
    // controllo dei parametri di input
    if (tabregiva == null || dateiniz == null || datefine == null)
      return Globs.RET_ERROR;

    // inizializzo la struttura per i risultati
    CT_VALUES.clear();
    CC_VALUES.clear();
    CR_VALUES.clear();
    CF_VALUES.clear();

    // A register result set with no rows is treated as an error.
    if (! tabregiva.first())
      return Globs.RET_ERROR;
    boolean check_fattel = true;

    // scorro i registri IVA
    while (! tabregiva.isAfterLast())
    {

      // se si tratta di una ventilazione dell'IVA -> gestisco diversamente    
      if (tabregiva.getBoolean("tabregiva_ventilaz"))
      {        
        // Ventilation registers take their totals from calcola_ventilazione instead of from
        // ivamov, and they feed only VP2 and VP4.
        ArrayList<MyHashMap> vett_vent = Gest_Cont.calcola_ventilazione(conn, context,gl.applic,tabregiva.getString("tabregiva_code"),dateiniz,datefine);
        if (vett_vent != null && vett_vent.size() > 0)
        {
          for (int x=0; x < vett_vent.size();x++)
          {
            CC_VALUES.put("CC_VP2",CC_VALUES.getDouble("CC_VP2")+ (Double)vett_vent.get(x).getDouble("CC_IMPONREG"));
            CC_VALUES.put("CC_VP4",CC_VALUES.getDouble("CC_VP4")+ (Double)vett_vent.get(x).getDouble("CC_IMPOSREG"));
          }
        }

        tabregiva.next();
        continue;
        
      }
      
      String where = Globs.DEF_STRING;
      where = where + " @AND " + "ivamov_codregiva"+" = '"+tabregiva.getString("tabregiva_code")+"'";
      where = where + " @AND "+"ivamov_dateregiva"+" >= '"+Globs.calendartochar(dateiniz, Globs.DATE_DBS,Globs.TYPE_DATE)+"'";
      where = where + " @AND "+"ivamov_dateregiva"+" <= '"+Globs.calendartochar(datefine, Globs.DATE_DBS,Globs.TYPE_DATE)+"'";

      where = where.replaceFirst("@AND","WHERE");
      where = where.replaceAll("@AND","AND");
      String tmp_query = "SELECT * FROM ivamov"+
                         " LEFT JOIN tabiva ON "+"ivamov_codiva"+" = "+"tabiva_code"+
                         " LEFT JOIN tabdoc ON "+"ivamov_doccode"+" = "+"tabdoc_code"+        
                          where + " ORDER BY "+"ivamov_codiva";

      // One query is run per register, and its result set is closed after the last row.
      DatabaseActions tab = new DatabaseActions(context, conn, "ivamov", progname, false, false, false);
      ResultSet ivamov = tab.selectQuery(tmp_query);

      if (ivamov != null)
      {
        while (! ivamov.isAfterLast())
        {
          // checkFattel is called on each row only until it first returns 0, and from then on it
          // is skipped for all later registers. Any result other than 0 or 1 stops the whole
          // calculation with an error.
          if (check_fattel)
          {
            int check1 = checkFattel(ivamov);
            if (check1 != 0 && check1 != 1)
              return Globs.RET_ERROR;
            if (check1 == 0)
              check_fattel = false;
          }

          Double tmp_imponib = Globs.DEF_DOUBLE;
          Double tmp_imposta = Globs.DEF_DOUBLE;

          // For typedoc 7 both branches negate the value: -100 becomes 100 and 100 becomes -100.
          if (ivamov.getInt("tabdoc_typedoc") == 7)
          {
            if (ivamov.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE)
              tmp_imponib = tmp_imponib + Math.abs(ivamov.getDouble("ivamov_imponibile"));
            else
              tmp_imponib = tmp_imponib + (-ivamov.getDouble("ivamov_imponibile"));
            if (ivamov.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE)
              tmp_imposta = tmp_imposta + Math.abs(ivamov.getDouble("ivamov_imposta"));
            else
              tmp_imposta = tmp_imposta + (-ivamov.getDouble("ivamov_imposta"));
          }
          else
          {
            tmp_imponib = (Double)ivamov.getDouble("ivamov_imponibile");
            tmp_imposta = (Double)ivamov.getDouble("ivamov_imposta");
          }
          // Rows with typealiq 4 are skipped after the checkFattel step but before checkIvamovRow,
          // so they are never checked for row errors.
          if (ivamov.getInt("tabiva_typealiq") == 4)
          {
            ivamov.next();
            continue;
          }
          
          if (check_err)
          {
            boolean check2 = checkIvamovRow(ivamov);
            if (! check2)
              return Globs.RET_ERROR;
          }

          // calcolo l'imponibile della registrazione se necessario
          boolean addtotimponib = true;
          if (ivamov.getBoolean("ivamov_compreg"))
            addtotimponib = false;
          // Unless includinat is selected, rows with nature N1 or N2 do not add to the taxable
          // amount, although their tax may still be added.
          if(! chk_vett.get("includinat").isSelected())
          {
            if (ivamov.getString("tabiva_naturaiva").startsWith("N1") ||
                ivamov.getString("tabiva_naturaiva").startsWith("N2"))
              addtotimponib = false;
          }

          // calcolo l'imposta della registrazione se necessario
          boolean addtotimposta = true;
          if (ivamov.getInt("tabiva_typealiq") == 2)
            addtotimposta = false;
          // In register types 0 and 2, typealiq 5 adds taxable amount but no tax.
          if ((tabregiva.getInt("tabregiva_type")== 0 || tabregiva.getInt("tabregiva_type")== 2) && (ivamov.getInt("tabiva_typealiq") == 5))
            addtotimposta = false;

          // Type 1 registers add to VP3 and VP5, types 0 and 2 add to VP2 and VP4, and any other
          // register type adds nothing.
          if (tabregiva.getInt("tabregiva_type") == 1)
          {
            if (addtotimponib)
              CC_VALUES.put("CC_VP3",CC_VALUES.getDouble("CC_VP3")+tmp_imponib);
            if (addtotimposta)
              CC_VALUES.put("CC_VP5",CC_VALUES.getDouble("CC_VP5")+tmp_imposta);
          }
          else
            if (tabregiva.getInt("tabregiva_type") == 0 || tabregiva.getInt("tabregiva_type") == 2)
            {

              if (addtotimponib)
                CC_VALUES.put("CC_VP2",CC_VALUES.getDouble("CC_VP2")+tmp_imponib);
              if (addtotimposta)
                CC_VALUES.put("CC_VP4",CC_VALUES.getDouble("CC_VP4")+tmp_imposta);

              // controllo se ricadiamo nella casistica delle liquidazioni agricole
              if (Globs.AZIENDA.getBoolean("azienda_liqagricoli") && ! ivamov.getBoolean("ivamov_compreg") && ivamov.getDouble("tabiva_percagri") != Globs.DEF_DOUBLE)
                CF_VALUES.put("CF_IMPOAGRPROFOR",CF_VALUES.getDouble("CF_IMPOAGRPROFOR")+tmp_imponib * ivamov.getDouble("tabiva_percagri") / 100);

            }
          ivamov.next();
        }
        ivamov.close();

      }

      tabregiva.next();
    }

    // se siamo nel caso delle liquidazioni agricole/forfettarie/pro-rata -> assegno il valore corretto a VP5
    if (Globs.AZIENDA.getBoolean("azienda_liqagricoli"))
      CC_VALUES.put("CC_VP5",CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
    else
      if (Globs.AZIENDA.getBoolean("azienda_liqprorata"))
        CC_VALUES.put("CC_VP5",CC_VALUES.getDouble("CC_VP5")*Globs.AZIENDA.getDouble("azienda_percprorata") / 100);
      else
        if (Globs.AZIENDA.getBoolean("azienda_liqforfett"))
        {
          // For example, with VP4 1000 and percforfet 30, VP4 becomes 300.
          CC_VALUES.put("CC_VP4",CC_VALUES.getDouble("CC_VP4")*Globs.AZIENDA.getDouble("azienda_percforfet") / 100);
          CC_VALUES.put("CC_VP5", Globs.DEF_DOUBLE); // nella dichiarazioni forfettarie non si espone l'iva di vendita
        }
    CC_VALUES.put("CC_VP6_1",Globs.DEF_DOUBLE);
    CC_VALUES.put("CC_VP6_2",Globs.DEF_DOUBLE);
    // Only one of VP6_1 and VP6_2 ends up non-zero. When VP4 equals VP5, VP6_2 receives 0.
    if (CC_VALUES.getDouble("CC_VP4").compareTo(CC_VALUES.getDouble("CC_VP5")) > 0)
      CC_VALUES.put("CC_VP6_1",(Globs.DoubleRound(CC_VALUES.getDouble("CC_VP4")-CC_VALUES.getDouble("CC_VP5"),Main.gv.decconto)));
    else
      CC_VALUES.put("CC_VP6_2",(Globs.DoubleRound(CC_VALUES.getDouble("CC_VP5")-CC_VALUES.getDouble("CC_VP4"),Main.gv.decconto)));

    // ------- calcolo VP14 -------
    if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
    {
      // debiti/crediti periodo precendente:
      //---------------------------------------
      // ctrl. liquidazione periodo precedente: se negativa entro il limite -> debito, se positiva -> credito
      if (mese > 0)
      {
        // mese is the 0-based month being liquidated, so liqiva_liqimpo_<mese> is the previous
        // month; for example, mese 4 (May) reads liqimpo_4 (April). A negative result no larger in
        // size than MAX_DEBIVAPREC is carried as debt in VP7. A positive result is carried as
        // credit in VP8. A larger negative result is carried nowhere.
        if (liqiva.getDouble("liqiva_liqimpo_"+mese) >= -Gest_Cont.MAX_DEBIVAPREC && liqiva.getDouble("liqiva_liqimpo_"+mese) < 0)
          CC_VALUES.put("CC_VP7",Math.abs(liqiva.getDouble("liqiva_liqimpo_"+mese)));
        else
        {
          if (liqiva.getDouble("liqiva_liqimpo_"+mese) > 0)
            CC_VALUES.put("CC_VP8",liqiva.getDouble("liqiva_liqimpo_"+mese));
        }
        //---------------------------------------
        // compensazioni crediti
        if (! CC_VALUES.getDouble("CC_VP8").equals(Globs.DEF_DOUBLE))
        {
          // Only the 30 compensation slots with type 15 or 16 and a non-zero amount, dated in the
          // same month, reduce the VP8 credit.
          for(int x=1;x<=30;x++)
          {
            if ((liqiva.getInt("liqiva_compcredtype_"+x).compareTo(15) >= 0 && liqiva.getInt("liqiva_compcredtype_"+x).compareTo(16) <= 0) &&
               ! liqiva.getDouble("liqiva_compcredimpo_"+x).equals(Globs.DEF_DOUBLE))
            {
              // The month of the compensation date is 1-based, and 1 is subtracted so it can be
              // compared with mese.
              int mesecomp = Globs.chartoint(Globs.getCampoData(2,liqiva.getDateDB("liqiva_compcreddate_"+x)))-1;
              if (mesecomp == mese)
                CC_VALUES.put("CC_VP8",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP8") - liqiva.getDouble("liqiva_compcredimpo_"+x), Main.gv.decconto));
            }
          }
        }

      }

      // ------------------------
      for(int x=1;x<=30;x++)
      {
        // mese+1 is the 1-based current month, so VP9 sums the slots whose type equals that month.
        if ((liqiva.getInt("liqiva_compcredtype_"+x) == mese+1))
         CC_VALUES.put("CC_VP9",CC_VALUES.getDouble("CC_VP9")+liqiva.getDouble("liqiva_compcredimpo_"+x));
      }
      // ----------------------------
      if (! liqiva.getDouble("liqiva_liqautoue_"+(mese+1)).equals(Globs.DEF_DOUBLE))
        CC_VALUES.put("CC_VP10",liqiva.getDouble("liqiva_liqautoue_"+(mese+1)));
      // ----------------------------
      if (! liqiva.getDouble("liqiva_liqcred_"+(mese+1)).equals(Globs.DEF_DOUBLE))
        CC_VALUES.put("CC_VP11",liqiva.getDouble("liqiva_liqcred_"+(mese+1)));

      // ---------------------------------- acconti vp13 -------------------------
      if (datefine.get(Calendar.MONTH) == Calendar.DECEMBER && liqiva.getDouble("liqiva_liqimpo_13").compareTo(Gest_Cont.MAX_ACCONTVP13) >= 0)
      {
        CC_VALUES.put("CC_VP13",liqiva.getDouble("liqiva_liqimpo_13"));
        CC_VALUES.put("CC_VP13_2",cmb_vett.get("vp13_2").getSelectedIndex());
      }
      // eseguo l'arroto di tutti i dati
      CC_VALUES.put("CC_VP7",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP7"),Main.gv.decconto));
      CC_VALUES.put("CC_VP8",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP8"),Main.gv.decconto));
      CC_VALUES.put("CC_VP9",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP9"),Main.gv.decconto));
      CC_VALUES.put("CC_VP10",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP10"),Main.gv.decconto));
      CC_VALUES.put("CC_VP11",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP11"),Main.gv.decconto));
      CC_VALUES.put("CC_VP13",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP13"),Main.gv.decconto));

      // VP14 is debts (VP6_1 and VP7) minus credits (VP6_2, VP8, VP9, VP10, VP11 and VP13). A
      // positive result is stored as VP14D; zero or a negative result is stored as VP14C.
      Double tmpvp14 = Globs.DoubleRound(CC_VALUES.getDouble("CC_VP6_1")+CC_VALUES.getDouble("CC_VP7") -
                               (CC_VALUES.getDouble("CC_VP6_2")+CC_VALUES.getDouble("CC_VP8")+
                                CC_VALUES.getDouble("CC_VP9")+CC_VALUES.getDouble("CC_VP10")+
                                CC_VALUES.getDouble("CC_VP11")+CC_VALUES.getDouble("CC_VP13")),Main.gv.decconto);
      if (tmpvp14.compareTo(Globs.DEF_DOUBLE) > 0)
        CC_VALUES.put("CC_VP14D",tmpvp14);
      else
        CC_VALUES.put("CC_VP14C",Math.abs(tmpvp14));

    }
    else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
    {

      // findLiqivaDiff is read before the quarter is set, because in December it picks FF_TRIM 4
      // or 5.
      int ivadiff = Tabregiva.findLiqivaDiff(conn);
      // controllo qual è il trimestre che sto liquidando
      if (datefine.get(Calendar.MONTH) == Calendar.MARCH)
        FF_VALUES.put("FF_TRIM",1);
      else
        if (datefine.get(Calendar.MONTH) == Calendar.JUNE)
          FF_VALUES.put("FF_TRIM",2);
        else
          if (datefine.get(Calendar.MONTH) == Calendar.SEPTEMBER)
            FF_VALUES.put("FF_TRIM",3);
          else
            if (datefine.get(Calendar.MONTH) == Calendar.DECEMBER)
            {
              // December normally gives quarter code 5, and gives 4 only when ivadiff is 2.
              FF_VALUES.put("FF_TRIM",5);
              if (ivadiff == 2)
                FF_VALUES.put("FF_TRIM",4);
            }

      // For the first quarter no previous-quarter debt or credit is carried.
      if (datefine.get(Calendar.MONTH) > Calendar.MARCH)
      {
        // debiti/crediti periodo precendente:
        //---------------------------------------
        int meseprec = datefine.get(Calendar.MONTH) - 2;

        // ctrl. debito iva liquidazione precedente (2 mesi) se negativo -> lo uso
        if (liqiva.getDouble("liqiva_liqimpo_"+meseprec) >= -Gest_Cont.MAX_DEBIVAPREC && liqiva.getDouble("liqiva_liqimpo_"+meseprec) < 0)
          CC_VALUES.put("CC_VP7",Math.abs(liqiva.getDouble("liqiva_liqimpo_"+meseprec)));
        else
          if (liqiva.getDouble("liqiva_liqimpo_"+meseprec) > 0)
            CC_VALUES.put("CC_VP8",liqiva.getDouble("liqiva_liqimpo_"+meseprec));
        //---------------------------------------
        // compensazioni crediti
        if (! CC_VALUES.getDouble("CC_VP8").equals(Globs.DEF_DOUBLE))
        {
          for(int x=1;x<=30;x++)
          {
            if ((liqiva.getInt("liqiva_compcredtype_"+x).compareTo(15) >= 0 && liqiva.getInt("liqiva_compcredtype_"+x).compareTo(16) <= 0) &&
               ! liqiva.getDouble("liqiva_compcredimpo_"+x).equals(Globs.DEF_DOUBLE))
            {
              // The date part is 1-based and is not reduced here. Months 4-12 are moved to the
              // Calendar constant of their quarter's last month, so a compensation dated 5 becomes
              // JUNE (5). Months 1-3 stay as they are, but this block only runs when datefine is
              // after MARCH.
              int mesecomp = Globs.chartoint(Globs.getCampoData(2,liqiva.getDateDB("liqiva_compcreddate_"+x)));
              // riporto il mese della compensazione all'ultimo mese del trimestre
              if (mesecomp >= 4 && mesecomp <= 6)
                mesecomp = Calendar.JUNE;
              else if (mesecomp >= 7 && mesecomp <= 9)
                mesecomp = Calendar.SEPTEMBER;
              else if (mesecomp >= 10 && mesecomp <= 12)
                mesecomp = Calendar.DECEMBER;
              if (mesecomp == datefine.get(Calendar.MONTH))
                CC_VALUES.put("CC_VP8",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP8") - liqiva.getDouble("liqiva_compcredimpo_"+x), Main.gv.decconto));
            }
          }
        }

      }

      // ------------------------
      for(int x=1;x<=30;x++)
      {
        // Quarterly VP9 sums the slots whose type is a 1-based month of the period; for example,
        // April-June takes types 4 to 6.
        if ((liqiva.getInt("liqiva_compcredtype_"+x) >= dateiniz.get(Calendar.MONTH)+1 && liqiva.getInt("liqiva_compcredtype_"+x) <= datefine.get(Calendar.MONTH)+1))
         CC_VALUES.put("CC_VP9",CC_VALUES.getDouble("CC_VP9")+liqiva.getDouble("liqiva_compcredimpo_"+x));
      }
      // ----------------------------
      if (! liqiva.getDouble("liqiva_liqautoue_"+(datefine.get(Calendar.MONTH)+1)).equals(Globs.DEF_DOUBLE))
        CC_VALUES.put("CC_VP10",liqiva.getDouble("liqiva_liqautoue_"+(datefine.get(Calendar.MONTH)+1)));
      // ----------------------------
      if (! liqiva.getDouble("liqiva_liqcred_"+(datefine.get(Calendar.MONTH)+1)).equals(Globs.DEF_DOUBLE))
        CC_VALUES.put("CC_VP11",liqiva.getDouble("liqiva_liqcred_"+(datefine.get(Calendar.MONTH)+1)));

      // ---------------------------------- acconti vp13 -------------------------
      if (datefine.get(Calendar.MONTH) == Calendar.DECEMBER && liqiva.getDouble("liqiva_liqimpo_13").compareTo(Gest_Cont.MAX_ACCONTVP13) >= 0)
      {
        CC_VALUES.put("CC_VP13",liqiva.getDouble("liqiva_liqimpo_13"));
        CC_VALUES.put("CC_VP13_2",cmb_vett.get("vp13_2").getSelectedIndex());
      }
      // eseguo l'arroto di tutti i dati
      CC_VALUES.put("CC_VP7",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP7"),Main.gv.decconto));
      CC_VALUES.put("CC_VP8",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP8"),Main.gv.decconto));
      CC_VALUES.put("CC_VP9",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP9"),Main.gv.decconto));
      CC_VALUES.put("CC_VP10",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP10"),Main.gv.decconto));
      CC_VALUES.put("CC_VP11",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP11"),Main.gv.decconto));
      CC_VALUES.put("CC_VP13",Globs.DoubleRound(CC_VALUES.getDouble("CC_VP13"),Main.gv.decconto));

      Double tmpvp14 = Globs.DEF_DOUBLE;

      tmpvp14 = Globs.DoubleRound(CC_VALUES.getDouble("CC_VP6_1")+CC_VALUES.getDouble("CC_VP7") -
                               (CC_VALUES.getDouble("CC_VP6_2")+CC_VALUES.getDouble("CC_VP8")+
                                CC_VALUES.getDouble("CC_VP9")+CC_VALUES.getDouble("CC_VP10")+
                                CC_VALUES.getDouble("CC_VP11")+CC_VALUES.getDouble("CC_VP13")),Main.gv.decconto);
      CC_VALUES.put("CC_VP12",Globs.DEF_DOUBLE);
      // Interest is charged only when ivadiff is 0 and the balance is a debt. For example, 1000 at
      // percint 1 gives VP12 of 10.
      if (ivadiff == 0 && tmpvp14.compareTo(Globs.DEF_DOUBLE) > 0)
      {
        CC_VALUES.put("CC_VP12",Globs.DoubleRound(tmpvp14 * liqiva.getDouble("liqiva_percint")/100,Main.gv.decconto));
      }
      // VP14 is computed a second time so that it includes the VP12 interest.
      tmpvp14 = Globs.DoubleRound(CC_VALUES.getDouble("CC_VP6_1")+CC_VALUES.getDouble("CC_VP7")+CC_VALUES.getDouble("CC_VP12") -
                               (CC_VALUES.getDouble("CC_VP6_2")+CC_VALUES.getDouble("CC_VP8")+
                                CC_VALUES.getDouble("CC_VP9")+CC_VALUES.getDouble("CC_VP10")+
                                CC_VALUES.getDouble("CC_VP11")+CC_VALUES.getDouble("CC_VP13")),Main.gv.decconto);
      if (tmpvp14.compareTo(Globs.DEF_DOUBLE) > 0)
        CC_VALUES.put("CC_VP14D",tmpvp14);
      else
        CC_VALUES.put("CC_VP14C",Math.abs(tmpvp14));
    }

  } catch (SQLException e) { Globs.gest_errore(context,e,true,false);}

    return err;

  }

} /* fine Classe */
