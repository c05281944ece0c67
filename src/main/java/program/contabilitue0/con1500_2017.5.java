package program.contabilitue0;

import java.sql.Connection;
import program.db.aziendali.Liqiva;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class con1500_2017 extends Application
{  
    public Connection conn = null;
    private MyHashMap liqiva = null;
    /**
     * Threshold for small negative balances. A result from 0 down to -25.82 is treated as
     * carried-over debt; anything more negative counts as a period payment.
     */
    private static Double MAX_DEBIVAPREC = 25.82;
    
    /**
     * Loads the VAT liquidation record for the selected year and sets the
     * visibility, enablement and values of the related panels and fields.
     */
    public void settaLiqiva()
    {
        liqiva = Liqiva.findrecord(context,conn,gl.applic,
                                   txt_vett.get("annoliquid").getInt());
        // With no record for the year, the form is left exactly as it was.
        if (liqiva==null) return;
        // Every vp field and panel is reset first, so values from an earlier selection never
        // survive a change of year or type.
        txt_vett.get("vp7").setText(Globs.DEF_STRING);
        txt_vett.get("vp8").setText(Globs.DEF_STRING);
        txt_vett.get("vp9").setText(Globs.DEF_STRING);
        txt_vett.get("vp10").setText(Globs.DEF_STRING);
        txt_vett.get("vp11").setText(Globs.DEF_STRING);
        txt_vett.get("vp13").setText(Globs.DEF_STRING);
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp0708"),false);
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp09"),false);
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp10"),false);
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp11"),false);
        Globs.setPanelCompEnabled(pnl_vett.get("pnl_vp13"),false);
        Globs.setPanelCompVisible(pnl_vett.get("pnl_regdate"),false);
        Globs.setPanelCompVisible(pnl_vett.get("annoliquid"),true);
        // When azienda_liqiva is 1 or tipostampa is 1, an index lying between the anchors 2, 5, 8
        // and 11 is moved up to the next anchor. Above 11, it is moved back to 11 only when
        // tipostampa is 1.
        if ((Globs.AZIENDA.getInt("azienda_liqiva").equals(1) ||
             cmb_vett.get("tipostampa").getSelectedIndex()==1) &&
             (cmb_vett.get("tipoliquid").getSelectedIndex()!=2 ||
              cmb_vett.get("tipoliquid").getSelectedIndex()!=5 ||
              cmb_vett.get("tipoliquid").getSelectedIndex()!=8 ||
              cmb_vett.get("tipoliquid").getSelectedIndex()!=11))
        {
            // Indexes that are already anchors (2, 5, 8, 11) are left unchanged.
            if (cmb_vett.get("tipoliquid").getSelectedIndex()<2)
                cmb_vett.get("tipoliquid").setSelectedIndex(2);
            else if (cmb_vett.get("tipoliquid").getSelectedIndex()>2 &&
                     cmb_vett.get("tipoliquid").getSelectedIndex()<5)
                cmb_vett.get("tipoliquid").setSelectedIndex(5);
            else if (cmb_vett.get("tipoliquid").getSelectedIndex()>5 &&
                     cmb_vett.get("tipoliquid").getSelectedIndex()<8)
                cmb_vett.get("tipoliquid").setSelectedIndex(8);
            else if (cmb_vett.get("tipoliquid").getSelectedIndex()>8 &&
                     cmb_vett.get("tipoliquid").getSelectedIndex()<11)
                cmb_vett.get("tipoliquid").setSelectedIndex(11);
            else if (cmb_vett.get("tipoliquid").getSelectedIndex()>11 &&
                     cmb_vett.get("tipostampa").getSelectedIndex()==1)
                cmb_vett.get("tipoliquid").setSelectedIndex(11);
        }
        // Index 13 selects by a date range instead of by the year field.
        if (cmb_vett.get("tipoliquid").getSelectedIndex()==13)
        {
            // The year field is hidden and replaced by the date panel.
            Globs.setPanelCompVisible(pnl_vett.get("annoliquid"),false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_regdate"),true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),false);            
        }
        else if (cmb_vett.get("tipoliquid").getSelectedIndex()==12)
        {
            // Index 12 uses the annual panel; the monthly/quarterly one is hidden.
            Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),true);
            // Both totals start at the default and only negative results change them.
            Double tmp_debprecann = Globs.DEF_DOUBLE,
                   tmp_versperiod = Globs.DEF_DOUBLE;
            // The loop covers fields 1..11 when azienda_liqiva is not 1, and only fields 1..9 when
            // it is 1.
            for (int x=1; (x<=11 && (!Globs.AZIENDA.getInt("azienda_liqiva").equals(1)
                                    || (x<=9))); x++)
            {
                // Zero and positive amounts (credits) never add to carried debt or to payments, so
                // they are skipped.
                if (liqiva.getDouble("liqiva_liqimpo_" + x).compareTo(Globs.DEF_DOUBLE)>=0) 
                    continue;
                // Only the last field read (11 here, 9 in the next branch) can become the carried
                // debt, and only its last qualifying value is kept. Earlier fields only add to
                // payments when below -25.82.
                if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0) && x==11)
                {
                    if (liqiva.getDouble("liqiva_liqimpo_"+x).
                           compareTo(- MAX_DEBIVAPREC) >=0 && 
                        liqiva.getDouble("liqiva_liqimpo_"+x).compareTo(Globs.DEF_DOUBLE)<0)
                    {
                        // importo inferiore a <0> e non inferiore a <-25.82>
                        tmp_debprecann = liqiva.getDouble("liqiva_liqimpo_" + x);
                    }
                    else if (liqiva.getDouble("liqiva_liqimpo_"+x).
                                compareTo(- MAX_DEBIVAPREC) < 0)                     
                    {
                        // importo inferiore a <-25.82>
                        tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
                    }                    
                }
                else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) && x==9)
                {
                    if (liqiva.getDouble("liqiva_liqimpo_"+x).
                           compareTo(- MAX_DEBIVAPREC) >=0 && 
                        liqiva.getDouble("liqiva_liqimpo_"+x).compareTo(Globs.DEF_DOUBLE)<0)
                    {
                        // importo inferiore a <0> e non inferiore a <-25.82>
                        tmp_debprecann = liqiva.getDouble("liqiva_liqimpo_" + x);
                    }
                    else if (liqiva.getDouble("liqiva_liqimpo_"+x).
                                compareTo(- MAX_DEBIVAPREC) < 0)                     
                    {
                        // importo inferiore a <-25.82>
                        tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
                    }                                        
                }
                else
                {
                    if (liqiva.getDouble("liqiva_liqimpo_"+x).
                                compareTo(- MAX_DEBIVAPREC) < 0)                     
                    {
                        // importo inferiore a <-25.82>
                        tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_"+x);
                    }                                                    
                }
            }
            // Rounded, then turned positive for display. For example, a carried result of -12.34
            // shows as 12.34.
            tmp_debprecann = Math.abs((Globs.DoubleRound(tmp_debprecann,
                                                    Main.gv.decconto)).doubleValue());
            txt_vett.get("debivaprecann").setText(tmp_debprecann.toString());
            // The sum of negative results becomes positive before field 13 is added. For example,
            // -100 and -50 give 150, and with liqimpo_13 = 20 the total is 170.
            tmp_versperiod = Math.abs(tmp_versperiod);
            if (!liqiva.getDouble("liqiva_liqimpo_13").equals(Globs.DEF_DOUBLE))
                tmp_versperiod += liqiva.getDouble("liqiva_liqimpo_13");
            tmp_versperiod = Globs.DoubleRound(tmp_versperiod, Main.gv.decconto);
            txt_vett.get("versperiod").setText(tmp_versperiod.toString());
            
            // Offsets of compcredtype 13 across all 30 slots are summed for the credf24 field.
            Double tmp_credf24 = Globs.DEF_DOUBLE;
            for (int x=1; x<=30; x++)
            {
                if (liqiva.getInt("liqiva_compcredtype_"+x).intValue()==13)
                    tmp_credf24+= liqiva.getDouble("liqiva_compcredimpo_"+x);
            }
            // Offsets are summed signed, then rounded and shown as a positive amount.
            tmp_credf24 = Math.abs((Globs.DoubleRound(tmp_credf24,
                                                    Main.gv.decconto)).doubleValue());
            txt_vett.get("credf24").setText(tmp_credf24.toString());   
            // The initial credit is copied unchanged, without rounding or sign change.
            txt_vett.get("crediniz").setText(liqiva.getDouble("liqiva_crediniz").toString());
        }
        else
        {
            // Every index other than 12 and 13 uses the monthly/quarterly panel.
            Globs.setPanelCompVisible(pnl_vett.get("pnl_menstrim"),true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_annuale"),false);
            Double credivaprec = Globs.DEF_DOUBLE, debivaprec = Globs.DEF_DOUBLE; 
            if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
            {
                // Only indexes 1..11 have a prior period to read. For index 0, vp7 and vp8 stay at
                // the default.
                if (cmb_vett.get("tipoliquid").getSelectedIndex()>0 && 
                    cmb_vett.get("tipoliquid").getSelectedIndex()<12)
                {
                    // Field numbers here are the selected index itself. The current period reads
                    // index+1 (see vp9/vp10/vp11), so this field is the previous period's result.
                    Double tmp_liqimpo = liqiva.getDouble("liqiva_liqimpo_"
                                + cmb_vett.get("tipoliquid").getSelectedIndex());
                    // A result between -25.82 and 0 is shown as positive debt carried into vp7. A
                    // positive result goes to vp8 as credit. Larger debts and exact zero leave
                    // both at the default.
                    if (tmp_liqimpo.compareTo(- MAX_DEBIVAPREC) >=0 &&
                        tmp_liqimpo.compareTo(Globs.DEF_DOUBLE)<0)
                    {
                        debivaprec = Math.abs(tmp_liqimpo);
                    }
                    else if (tmp_liqimpo.compareTo(Globs.DEF_DOUBLE)>0)
                    {
                        credivaprec = tmp_liqimpo;
                    }       
                }
            }
            else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) &&
                    (cmb_vett.get("tipoliquid").getSelectedIndex()==5 ||
                    cmb_vett.get("tipoliquid").getSelectedIndex()==8 ||
                    cmb_vett.get("tipoliquid").getSelectedIndex()==11))
            {
                // When azienda_liqiva is 1, index 5, 8 or 11 reads field 3, 6 or 9: the result of
                // the preceding three-field block.
                int idx_prec = 2;
                if (cmb_vett.get("tipoliquid").getSelectedIndex()==8)
                    idx_prec = 5;
                else if (cmb_vett.get("tipoliquid").getSelectedIndex()==11)
                    idx_prec = 8;
                // The field read is idx_prec+1, not idx_prec.
                Double tmp_liqimpo = liqiva.getDouble("liqiva_liqimpo_"
                                                      + (idx_prec+1));
                if (tmp_liqimpo.compareTo(- MAX_DEBIVAPREC) >=0 &&
                    tmp_liqimpo.compareTo(Globs.DEF_DOUBLE)<0)
                {
                    debivaprec = Math.abs(tmp_liqimpo);
                }
                else if (tmp_liqimpo.compareTo(Globs.DEF_DOUBLE)>0)
                {
                    credivaprec = tmp_liqimpo;
                }
            }
            // Both start at the default, so a period with no prior result shows zeros.
            txt_vett.get("vp7").setText(debivaprec.toString());
            txt_vett.get("vp8").setText(credivaprec.toString());
            Double tmp_vp9 = Globs.DEF_DOUBLE,
                   tmp_vp10 = Globs.DEF_DOUBLE,
                   tmp_vp11 = Globs.DEF_DOUBLE;
            // With tipostampa 0, only the single field index+1 is read for vp9, vp10 and vp11.
            if (cmb_vett.get("tipostampa").getSelectedIndex()==0)
            {
                for (int x=1; x<=30; x++)
                {
                    // Each of the 30 offset slots is added when its type matches the period field
                    // number.
                    if (liqiva.getInt("liqiva_compcredtype_"+x).intValue()==
                                cmb_vett.get("tipoliquid").getSelectedIndex()+1)
                      tmp_vp9+= liqiva.getDouble("liqiva_compcredimpo_"+x);
                }
                tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_" + 
                                (cmb_vett.get("tipoliquid").getSelectedIndex()+1));
                tmp_vp11 = liqiva.getDouble("liqiva_liqcred_" + 
                                    (cmb_vett.get("tipoliquid").getSelectedIndex()+1));                                                              
            }
            else if (cmb_vett.get("tipostampa").getSelectedIndex()==1)
            {
                if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
                {
                    for (int x=1; x<=30; x++)
                    {
                        // With tipostampa 1 and azienda_liqiva 0, the three fields index-1, index
                        // and index+1 are summed. For example, index 5 sums fields 4, 5 and 6. The
                        // same three-field rule applies to liqautoue and liqcred below.
                        if (liqiva.getInt("liqiva_compcredtype_"+x).intValue()==
                                    cmb_vett.get("tipoliquid").getSelectedIndex()-1  ||
                            liqiva.getInt("liqiva_compcredtype_"+x).intValue()==
                                        cmb_vett.get("tipoliquid").getSelectedIndex() ||
                            liqiva.getInt("liqiva_compcredtype_"+x).intValue()==
                                        cmb_vett.get("tipoliquid").getSelectedIndex()+1)
                        {
                         tmp_vp9+= liqiva.getDouble("liqiva_compcredimpo_"+x);
                        }
                    }
                    tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_" + 
                                (cmb_vett.get("tipoliquid").getSelectedIndex()-1))+
                            liqiva.getDouble("liqiva_liqautoue_" + (cmb_vett.get("tipoliquid").getSelectedIndex()))+
                            liqiva.getDouble("liqiva_liqautoue_" + (cmb_vett.get("tipoliquid").getSelectedIndex()+1));
                    tmp_vp11 = liqiva.getDouble("liqiva_liqcred_" + 
                                   (cmb_vett.get("tipoliquid").getSelectedIndex()-1))+
                               liqiva.getDouble("liqiva_liqcred_" + (cmb_vett.get("tipoliquid").getSelectedIndex()))+
                               liqiva.getDouble("liqiva_liqcred_" + (cmb_vett.get("tipoliquid").getSelectedIndex()+1));                                             
                }                 
                else
                {
                    // When azienda_liqiva is not 0, a single field already covers the period, so
                    // only index+1 is read.
                    for (int x=1; x<=30; x++)
                    {
                        if (liqiva.getInt("liqiva_compcredtype_"+x).intValue()==
                                    cmb_vett.get("tipoliquid").getSelectedIndex()+1)
                        {
                            tmp_vp9+= liqiva.getDouble("liqiva_compcredimpo_"+x);                                                            
                        }
                    }
                    tmp_vp10 = liqiva.getDouble("liqiva_liqautoue_" + 
                            (cmb_vett.get("tipoliquid").getSelectedIndex()+1));
                    tmp_vp11 = liqiva.getDouble("liqiva_liqcred_" + 
                               (cmb_vett.get("tipoliquid").getSelectedIndex()+1));                                                            
                }
            }
            txt_vett.get("vp9").setText(tmp_vp9.toString());
            txt_vett.get("vp10").setText(tmp_vp10.toString());
            txt_vett.get("vp11").setText(tmp_vp11.toString());
            if (cmb_vett.get("tipoliquid").getSelectedIndex()==11)
            {
                // vp13 is filled from liqimpo_13 only when it holds the default, so an entered
                // value is not overwritten.
                if (txt_vett.get("vp13").getDouble().
                             equals(Globs.DEF_DOUBLE))
                {
                    txt_vett.get("vp13").
                    setText(liqiva.getDouble("liqiva_liqimpo_13").toString());
                }
            }
            else
            {
                // Every index except 11 shows vp13 as zero.
                txt_vett.get("vp13").setText("0.00");
            }
        }
        // tipostampa 0 shows the options panel. tipostampa 1 shows the vp1 and telematico panels.
        // Any other value leaves these panels unchanged.
        if (cmb_vett.get("tipostampa").getSelectedIndex()==0)
        {
            Globs.setPanelCompVisible(pnl_vett.get("pnl_vp1"),false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"),true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"),false);
        }
        else if (cmb_vett.get("tipostampa").getSelectedIndex()==1)
        {
            Globs.setPanelCompVisible(pnl_vett.get("pnl_vp1"),true);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_opzioni"),false);
            Globs.setPanelCompVisible(pnl_vett.get("pnl_telematico"),true);            
        }        
    }

    public String getOrderByCol()
    {
        // Column name used for ordering.
        String col = "tabregiva_code";
        return col;
    }      
}
