package program.contabilitue0;
import java.sql.Connection;
import program.db.aziendali.Liqiva;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class con1500 extends Application {

  public Connection conn = null;

  // Dati Liq.iva principali
  private MyHashMap liqiva = null;

  public void settaLiqiva() {

    // Recupero il record di liq.iva
    liqiva = Liqiva.findrecord(context, conn,
                               gl.applic,
                               txt_vett.get("annoliquid").getInt());

    // Se non c'e' oppure non si e' inserito l'anno esco
    if (liqiva == null) {
      // Without a record, the panels and fields stay as they were.
      return;
    }
    
    // Initalizzo i dati
    if (cmb_vett.get("tipoliquid").getSelectedIndex() != 13) {
      txt_vett.get("vp7").setText(Globs.DEF_STRING);
      txt_vett.get("vp8_tot").setText(Globs.DEF_STRING);
      txt_vett.get("credinfr_f24").setText(Globs.DEF_STRING);
      txt_vett.get("credinfr_rim").setText(Globs.DEF_STRING);
      txt_vett.get("vp8_res").setText(Globs.DEF_STRING);
      txt_vett.get("vp9").setText(Globs.DEF_STRING);
      txt_vett.get("vp10").setText(Globs.DEF_STRING);
      txt_vett.get("vp11").setText(Globs.DEF_STRING);
      txt_vett.get("vp13").setText(Globs.DEF_STRING);


      txt_vett.get("debivaprecann").setText(Globs.DEF_STRING);
      txt_vett.get("versperiod").setText(Globs.DEF_STRING);
      txt_vett.get("credann_iniz").setText(Globs.DEF_STRING);
      txt_vett.get("credann_f24").setText(Globs.DEF_STRING);
      txt_vett.get("credann_rim").setText(Globs.DEF_STRING);
      txt_vett.get("credinfr_f24_ann").setText(Globs.DEF_STRING);
      txt_vett.get("credinfr_rim_ann").setText(Globs.DEF_STRING);

    }


    // Disabilito i pannelli dei dati di liquidazione
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp0708"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp09"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp10"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp11"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp13"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_versdeb"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_credann"),false);
    Globs.setPanelCompEnabled(pnl_vett.get("pnl_credinfr"),false);
    Globs.setPanelCompVisible(pnl_vett.get("pnl_regdate"),false);
    // Visualizzo l'anno
    Globs.setPanelCompVisible(pnl_vett.get("annoliquid"),true);

    if ((Globs.AZIENDA.getInt("azienda_liqiva").equals(1) ||
         cmb_vett.get("tipostampa").getSelectedIndex() == 1) &&
         (cmb_vett.get("tipoliquid").getSelectedIndex() != 2 ||
          cmb_vett.get("tipoliquid").getSelectedIndex() != 5 ||
          cmb_vett.get("tipoliquid").getSelectedIndex() != 8 ||
          cmb_vett.get("tipoliquid").getSelectedIndex() != 11) ) {
      // Riporto la selezione sull'ultimo mese del trimestre
      if (cmb_vett.get("tipoliquid").getSelectedIndex() < 2) {
        cmb_vett.get("tipoliquid").setSelectedIndex(2);
      } else if (cmb_vett.get("tipoliquid").getSelectedIndex() > 2 && 
                 cmb_vett.get("tipoliquid").getSelectedIndex() < 5) {
        cmb_vett.get("tipoliquid").setSelectedIndex(5);
      } else if (cmb_vett.get("tipoliquid").getSelectedIndex() > 5 && 
                 cmb_vett.get("tipoliquid").getSelectedIndex() < 8) {
        cmb_vett.get("tipoliquid").setSelectedIndex(8);
      } else if (cmb_vett.get("tipoliquid").getSelectedIndex() > 8 && 
                 cmb_vett.get("tipoliquid").getSelectedIndex() < 11) {
        cmb_vett.get("tipoliquid").setSelectedIndex(11);
      } else if (cmb_vett.get("tipoliquid").getSelectedIndex() > 11 && 
                 cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
        cmb_vett.get("tipoliquid").setSelectedIndex(11);
      }
    }

    // Index 13 is regularisation: the year is hidden, the date panel is shown and the VP panels
    // are enabled.
    if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13) {
      // Abilito i campi della regolarizzazione
      Globs.setPanelCompVisible(pnl_vett.get("annoliquid"),false);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_regdate"),true);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),true);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),false);

      Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp0708"),true);
      Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp09"),true);
      Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp10"),true);
      Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp11"),true);
      Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp13"),true);
      
    } else if (cmb_vett.get("tipoliquid").getSelectedIndex() == 12) {

      // Lascio visibili i dati annuali
      Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),false);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),true);

      Double tmp_debprecann = Globs.DEF_DOUBLE;
      Double tmp_versperiod = Globs.DEF_DOUBLE;
      
      for (int x = 1; x <= 11; x++) {
        // In quarterly mode periods after 9 are skipped, so period 9 acts as the last one and is
        // the only one that can set tmp_debprecann.
        if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) && x > 9) {
          break;
        }
        
        // Only negative period results are used here. Small negatives within MAX_DEBIVAPREC count
        // as the previous year's debt only in the last period, and that value is assigned, not
        // summed. Larger negatives are added up as periodic payments.
        if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo(Globs.DEF_DOUBLE)<0) {
          if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0) && x == 11) {
            if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo((-Gest_Cont.MAX_DEBIVAPREC))>=0 &&
                liqiva.getDouble("liqiva_liqimpo_"+x).compareTo(Globs.DEF_DOUBLE)<0) {
              tmp_debprecann = liqiva.getDouble("liqiva_liqimpo_"+x);
            } else if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo((-Gest_Cont.MAX_DEBIVAPREC))<0) {
              tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
            }
          } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) && x == 9) {
            if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo((-Gest_Cont.MAX_DEBIVAPREC))>=0 &&
                liqiva.getDouble("liqiva_liqimpo_"+x).compareTo(Globs.DEF_DOUBLE)<0) {
              tmp_debprecann = liqiva.getDouble("liqiva_liqimpo_"+x);
            } else if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo((-Gest_Cont.MAX_DEBIVAPREC))<0) {
              tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
            }
          } else {
            if (liqiva.getDouble("liqiva_liqimpo_"+x).compareTo((-Gest_Cont.MAX_DEBIVAPREC))<0) {
              tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
            }  
          }
        }
      }

      // The debts are gathered as negative values, so the absolute value is taken before display.
      // Rounding uses the account decimals in Main.gv.decconto.
      tmp_debprecann = Math.abs(Globs.DoubleRound(tmp_debprecann,Main.gv.decconto.intValue()));
      txt_vett.get("debivaprecann").setText(tmp_debprecann.toString());
      tmp_versperiod = Math.abs(tmp_versperiod);
      // debito del tredicesimo
      if (!liqiva.getDouble("liqiva_liqimpo_13").equals(Globs.DEF_DOUBLE))
        tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_13");
      tmp_versperiod = Globs.DoubleRound(tmp_versperiod,Main.gv.decconto);
      txt_vett.get("versperiod").setText(tmp_versperiod.toString());

      // Credito iniziale
      txt_vett.get("credann_iniz").setText(liqiva.getDouble("liqiva_crediniz").toString());

      Double credann_f24 = Globs.DEF_DOUBLE;
      Double credann_rim = Globs.DEF_DOUBLE;
      Double credinfr_f24 = Globs.DEF_DOUBLE;
      Double credinfr_rim = Globs.DEF_DOUBLE;
      for (int x = 1; x <= 30; x++) {
        // Type 13 is tested with its own if, separate from the 14..16 else-if chain. Each type
        // adds only to its own total.
        if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == 13) {
          credann_f24 += liqiva.getDouble("liqiva_compcredimpo_"+x);
        }

        if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == 14) {
          credann_rim += liqiva.getDouble("liqiva_compcredimpo_"+x);
        } else if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == 15) {
          credinfr_f24 += liqiva.getDouble("liqiva_compcredimpo_"+x);
        } else if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == 16) {
          credinfr_rim += liqiva.getDouble("liqiva_compcredimpo_"+x);
        }
      }

      // The credit totals are shown as absolute values. A total of -250.00 is displayed as 250.00.
      credann_f24 = Math.abs(Globs.DoubleRound(credann_f24,Main.gv.decconto.intValue()));
      credann_rim = Math.abs(Globs.DoubleRound(credann_rim,Main.gv.decconto.intValue()));
      credinfr_f24 = Math.abs(Globs.DoubleRound(credinfr_f24,Main.gv.decconto.intValue()));
      credinfr_rim = Math.abs(Globs.DoubleRound(credinfr_rim,Main.gv.decconto.intValue()));

      txt_vett.get("credann_f24").setText(credann_f24.toString());
      txt_vett.get("credann_rim").setText(credann_rim.toString());
      txt_vett.get("credinfr_f24_ann").setText(credinfr_f24.toString());
      txt_vett.get("credinfr_rim_ann").setText(credinfr_rim.toString());

      
    } else {
      Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),true);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),false);

      Double credivaprec_tot = Globs.DEF_DOUBLE;
      Double credinfr_f24 = Globs.DEF_DOUBLE;
      Double credinfr_rim = Globs.DEF_DOUBLE;
      Double credivaprec_res = Globs.DEF_DOUBLE;
      Double debivaprec = Globs.DEF_DOUBLE;

      if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
        if (cmb_vett.get("tipoliquid").getSelectedIndex() > 0 &&
            cmb_vett.get("tipoliquid").getSelectedIndex() < 12) {
          // Dati legati al periodo precedente

          Double tmp_liqimpo = liqiva.getDouble("liqiva_liqimpo_" + cmb_vett.get("tipoliquid").getSelectedIndex());

          // A negative amount not below -MAX_DEBIVAPREC is carried as the previous period's debt,
          // shown positive. A positive amount is the previous credit. Zero, and negatives below
          // the threshold, leave both fields at the default.
          if (tmp_liqimpo.compareTo(-Gest_Cont.MAX_DEBIVAPREC) >= 0 &&
              tmp_liqimpo.compareTo(Globs.DEF_DOUBLE) < 0) {
            debivaprec = Math.abs(tmp_liqimpo);
          } else if (tmp_liqimpo.compareTo(Globs.DEF_DOUBLE) > 0) {
            credivaprec_tot = tmp_liqimpo;
          }

          // The residual starts from the full previous credit. Infra-year compensations are
          // subtracted further down.
          credivaprec_res = credivaprec_tot;

          // Totali crediti infrannuali
          for (int x = 1; x <= 30; x++) {
            if (liqiva.getInt("liqiva_compcredtype_"+x).compareTo(15) >= 0 &&
                liqiva.getInt("liqiva_compcredtype_"+x).compareTo(16) <= 0) {
              if (!liqiva.getDouble("liqiva_compcredimpo_"+x).equals(Globs.DEF_DOUBLE)) {                
                // The date month (1..12) is lowered by one so it can be compared with the combo
                // index, where index 0 is the first month. A credit dated in month 4 counts for
                // index 3.
                int mese = Globs.chartoint(Globs.getCampoData(2,liqiva.getDateDB("liqiva_compcreddate_"+x)))-1;
                if (mese == cmb_vett.get("tipoliquid").getSelectedIndex()) {
                  if(liqiva.getInt("liqiva_compcredtype_"+x).equals(15)) {
                    credinfr_f24 += liqiva.getDouble("liqiva_compcredimpo_"+x);
                  } else if(liqiva.getInt("liqiva_compcredtype_"+x).equals(16)) {
                    credinfr_rim += liqiva.getDouble("liqiva_compcredimpo_"+x);
                  }
                }  
              }
            }
          }

        } 
      } else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
        if (cmb_vett.get("tipoliquid").getSelectedIndex() == 5 ||
            cmb_vett.get("tipoliquid").getSelectedIndex() == 8 ||
            cmb_vett.get("tipoliquid").getSelectedIndex() == 11) {

          int idx_prec = 2;
          if (cmb_vett.get("tipoliquid").getSelectedIndex() == 8)
            idx_prec = 5;
          else if (cmb_vett.get("tipoliquid").getSelectedIndex() == 11)
            idx_prec = 8;

          // Quarterly mode reads the field of the previous quarter's end, at idx_prec + 1.
          // Selecting index 8 gives idx_prec 5, so liqiva_liqimpo_6 is read.
          Double tmp_liqimpo = liqiva.getDouble("liqiva_liqimpo_" + (idx_prec + 1));

          if (tmp_liqimpo.compareTo( -Gest_Cont.MAX_DEBIVAPREC) >= 0 &&
              tmp_liqimpo.compareTo(Globs.DEF_DOUBLE) < 0) {
            debivaprec = Math.abs(tmp_liqimpo);
          } else if (tmp_liqimpo.compareTo(Globs.DEF_DOUBLE) > 0) {
            credivaprec_tot = tmp_liqimpo;
          }

          credivaprec_res = credivaprec_tot;

          // Totali crediti infrannuali
          for (int x = 1; x <= 30; x++) {
            if (liqiva.getInt("liqiva_compcredtype_"+x).compareTo(15) >= 0 &&
                liqiva.getInt("liqiva_compcredtype_"+x).compareTo(16) <= 0) {
              if (!liqiva.getDouble("liqiva_compcredimpo_"+x).equals(Globs.DEF_DOUBLE)) {
                // The month is kept as 1..12 and mapped to the quarter-end index, so 4..6 becomes
                // 5, 7..9 becomes 8 and 10..12 becomes 11. Months 1..3 are left as they are, so
                // they never match the indexes 5, 8 or 11 that can reach this point.
                int mese = Globs.chartoint(Globs.getCampoData(2,liqiva.getDateDB("liqiva_compcreddate_"+x)));
                // Riporto il mese all'indice di fine trimestre
                if (mese >= 4 && mese <= 6)
                  mese = 5;
                else if (mese >= 7 && mese <= 9)
                  mese = 8;
                else if (mese >= 10 && mese <= 12)
                  mese = 11;

                if (mese == cmb_vett.get("tipoliquid").getSelectedIndex()) {
                  if(liqiva.getInt("liqiva_compcredtype_"+x).equals(15)) {
                    credinfr_f24 += liqiva.getDouble("liqiva_compcredimpo_"+x);
                  } else if(liqiva.getInt("liqiva_compcredtype_"+x).equals(16)) {
                    credinfr_rim += liqiva.getDouble("liqiva_compcredimpo_"+x);
                  }
                }
              }
            }
          }

        } 
      }
      // The residual credit is the total minus the infra-year credits used through F24 and refund
      // in the same period. For example 1000 - 300 - 200 gives 500.
      credivaprec_res = Globs.DoubleRound(credivaprec_res - credinfr_f24 - credinfr_rim,Main.gv.decconto);


      txt_vett.get("vp7").setText(debivaprec.toString());
      txt_vett.get("vp8_tot").setText(credivaprec_tot.toString());
      txt_vett.get("credinfr_f24").setText(credinfr_f24.toString());
      txt_vett.get("credinfr_rim").setText(credinfr_rim.toString());

      txt_vett.get("vp8_res").setText(credivaprec_res.toString());

      Double tmp_vp9 = Globs.DEF_DOUBLE;
      Double tmp_vp10 = Globs.DEF_DOUBLE;
      Double tmp_vp11 = Globs.DEF_DOUBLE;

      if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {

        // Crediti periodo
        for (int x = 1; x <= 30; x++) {
          // A compensation belongs to the period whose type code equals combo index + 1, which
          // matches the numbering of the liqautoue_ and liqcred_ fields.
          if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == cmb_vett.get("tipoliquid").getSelectedIndex()+1) {
            tmp_vp9 += liqiva.getDouble("liqiva_compcredimpo_"+x);
          }
        }

        tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));
        tmp_vp11 = liqiva.getDouble("liqiva_liqcred_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));

      } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
        if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
          for (int x = 1; x <= 30; x++) {
            // Print mode 1 with monthly settlement covers the three months around the selected
            // quarter-end index. Index 5 adds the types and fields 4, 5 and 6. The earlier
            // snapping to a quarter end is what keeps index - 1 and index + 1 inside the quarter.
            if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == cmb_vett.get("tipoliquid").getSelectedIndex()-1 ||
                liqiva.getInt("liqiva_compcredtype_"+x).intValue() == cmb_vett.get("tipoliquid").getSelectedIndex() ||
                liqiva.getInt("liqiva_compcredtype_"+x).intValue() == cmb_vett.get("tipoliquid").getSelectedIndex()+1) {
              tmp_vp9 += liqiva.getDouble("liqiva_compcredimpo_"+x);
            }
          }

          tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_"+(cmb_vett.get("tipoliquid").getSelectedIndex()-1)) +
                     liqiva.getDouble("liqiva_liqautoue_"+(cmb_vett.get("tipoliquid").getSelectedIndex())) +
                     liqiva.getDouble("liqiva_liqautoue_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));

          tmp_vp11 = liqiva.getDouble("liqiva_liqcred_"+(cmb_vett.get("tipoliquid").getSelectedIndex()-1)) +
                     liqiva.getDouble("liqiva_liqcred_"+(cmb_vett.get("tipoliquid").getSelectedIndex())) +
                     liqiva.getDouble("liqiva_liqcred_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));
        } else {
          for (int x = 1; x <= 30; x++) {
            if (liqiva.getInt("liqiva_compcredtype_"+x).intValue() == cmb_vett.get("tipoliquid").getSelectedIndex()+1) {
              tmp_vp9 += liqiva.getDouble("liqiva_compcredimpo_"+x);
            }
          }

          tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));
          tmp_vp11 = liqiva.getDouble("liqiva_liqcred_"+(cmb_vett.get("tipoliquid").getSelectedIndex()+1));
        }
      }

      txt_vett.get("vp9").setText(tmp_vp9.toString());
      txt_vett.get("vp10").setText(tmp_vp10.toString());
      txt_vett.get("vp11").setText(tmp_vp11.toString());

      if (cmb_vett.get("tipoliquid").getSelectedIndex() == 11) {
        // vp13 is filled from the record only while it is zero, so a value the user typed is not
        // overwritten on a refresh.
        if (txt_vett.get("vp13").getDouble().equals(Globs.DEF_DOUBLE)) {
          txt_vett.get("vp13").setText(liqiva.getDouble("liqiva_liqimpo_13").toString());
          cmb_vett.get("vp13_2").setSelectedIndex(liqiva.getInt("liqiva_accmetodo"));
        }  
      } else {
        // Any period other than index 11 clears vp13 and resets its method choice.
        txt_vett.get("vp13").setText("0.00");
        cmb_vett.get("vp13_2").setSelectedIndex(0);
      }
      
    }

    // Print mode 0 shows the register options. Mode 1 shows quadro VP1 and the telematic panel and
    // hides the register and zero-exclusion options.
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
      // Visualizzo le opzioni di stampa
      Globs.setPanelCompVisible(pnl_vett.get("pnl_vp1"),false);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"),false);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"),true);
      Globs.setPanelCompVisible(pnl_vett.get("stampaprouff"),true);
      Globs.setPanelCompVisible(pnl_vett.get("codregiva"),true);
      chk_vett.get("escludizero").setVisible(true);
    } else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
      // Visualizzo il quadro vp1
      Globs.setPanelCompVisible(pnl_vett.get("pnl_vp1"),true);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"),true);
      Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"),true);
      Globs.setPanelCompVisible(pnl_vett.get("stampaprouff"),false);
      Globs.setPanelCompVisible(pnl_vett.get("codregiva"),false);
      chk_vett.get("escludizero").setVisible(false);
      
    }


  }

}
