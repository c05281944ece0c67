package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.aziendali.Tabpag;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Color;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

//-----------------------------------------
public class mag0100 extends Application {
//-----------------------------------------

  public Connection conn = null;

  private MyLabel lbl_imponibile_doc = null;
  private MyLabel lbl_imposta_doc = null;
  private MyLabel lbl_totale_doc = null;
  private MyLabel lbl_nettopag_doc = null;

  private MyTableInput table_corpo = null;

  private Integer save_objsconto = null;
  private Double save_imposconto = Globs.DEF_DOUBLE;
  private Double save_percsconto = Globs.DEF_DOUBLE;

// piede - rivalsa-contr.-ritenute-totali
  public MyTablePiedeModel table_piede_model = null;
  private MyLabel lbl_piede_omaggi = null;
  private MyLabel lbl_piede_imptot = null;
  private MyLabel lbl_piede_ivatot = null;
  private MyLabel lbl_piede_ritimp = null;
  private MyLabel lbl_piede_scomag = null;
  private MyLabel lbl_piede_arrtot = null;
  private MyLabel lbl_piede_imppag = null;
  private MyLabel lbl_piede_doctot = null;
  private MyLabel lbl_piede_netpag = null;

// """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""
// effetti
// """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""
  public MyTableEffettModel table_effetti_model = null;
  private MyLabel lbl_effetti_doctot = null;
  private MyLabel lbl_effetti_pagtot = null;
  private MyLabel lbl_effetti_differ = null;

// """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""
// casrit
// """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""
  private MyTableCasritModel table_casrit_model = null;

// """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""
// Puntatori alle classi form e gestori utilizzati
// """""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""""
  public Doc_Form baseform = null;
  private Gest_Mag gestmag = null;
  private Gest_Eff gesteff = null;

//-----------------------------------------------
// aggiorna i totali del corpo: righe selezionate
// (selrows=true) oppure tutte le righe
//-----------------------------------------------
  private void aggiorna_corpo_totali(boolean selrows) {
    Double quantita = Globs.DEF_DOUBLE;
    Double pezzi = Globs.DEF_DOUBLE;
    Double importi = Globs.DEF_DOUBLE;
    if (selrows) {
      if (gestmag != null && gestmag.vett_movmag != null) {
        int[] vett_selrows = table_corpo.getSelectedRows();
        if (vett_selrows.length > 0) {
          int typeiva = 0;
          // Price types 1 and 3 total the gross-of-VAT amount per row. Every other type, or no
          // document parameters, uses the net amount.
          if (gestmag.pardoc != null && (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))) {
            typeiva = 1;
          }
          for (int count = 0; count < vett_selrows.length; count++) {
            // Selected view indexes outside the movement list are skipped, so a stale selection
            // cannot raise an index error.
            if (vett_selrows[count] >= 0 && vett_selrows[count] < gestmag.vett_movmag.size()) {
              // A row counts when its movement type is not 0 or it carries a product code; rows of
              // type 0 without a code add nothing.
              if (!gestmag.vett_movmag.get(vett_selrows[count]).getInt("movmag_typemov").equals(0) || !gestmag.vett_movmag.get(vett_selrows[count]).getString("movmag_codepro").isEmpty()) {
                quantita += gestmag.vett_movmag.get(vett_selrows[count]).getDouble("movmag_quantita");
                pezzi += gestmag.vett_movmag.get(vett_selrows[count]).getDouble("movmag_numpezzi");
                if (typeiva == 0) {
                  importi += gestmag.vett_movmag.get(vett_selrows[count]).getDouble("movmag_imponettiva");
                } else {
                  importi = importi + gestmag.vett_movmag.get(vett_selrows[count]).getDouble("movmag_impolordiva");
                }
              }
            }
          }
        }
      }
      // The selection labels are written even with no manager or no selection, and then show zero.
      lbl_vett.get("lbl_corpo_quantita_sel").setText(Globs.convDouble(quantita, "###,##0.000", false));
      lbl_vett.get("lbl_corpo_pezzi_sel").setText(Globs.convDouble(pezzi, "###,##0.000", false));
      lbl_vett.get("lbl_corpo_importi_sel").setText(Globs.convDouble(importi, "###,##0.00", true));
    } else {
      if (gestmag != null && gestmag.vett_movmag != null) {
        int typeiva = 0;
        if (gestmag.pardoc != null && (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))) {
          typeiva = 1;
        }
        for (int count = 0; count < gestmag.vett_movmag.size(); count++) {
          if (!gestmag.vett_movmag.get(count).getInt("movmag_typemov").equals(0) || !gestmag.vett_movmag.get(count).getString("movmag_codepro").isEmpty()) {
            quantita += gestmag.vett_movmag.get(count).getDouble("movmag_quantita");
            pezzi += gestmag.vett_movmag.get(count).getDouble("movmag_numpezzi");
            if (typeiva == 0) {
              importi += gestmag.vett_movmag.get(count).getDouble("movmag_imponettiva");
            } else {
              importi += gestmag.vett_movmag.get(count).getDouble("movmag_impolordiva");
            }
          }
        }
      }
      lbl_vett.get("lbl_corpo_quantita").setText(Globs.convDouble(quantita, "###,##0.000", false));
      lbl_vett.get("lbl_corpo_pezzi").setText(Globs.convDouble(pezzi, "###,##0.000", false));
      lbl_vett.get("lbl_corpo_importi").setText(Globs.convDouble(importi, "###,##0.00", true));
      // aggiornamento punti promocard
      lbl_vett.get("lbl_promocard_info2").setText("<html>Punti documento: " + Globs.convDouble(gestmag.calcola_totpunti(1), "###,##0.##", false) + "</html>");
    }
  }

//-----------------------------------------------
// aggiorna lo sconto sul piede: con save_objsconto 0
// ricava l'importo dalla percentuale, con 1 ricava
// la percentuale dall'importo
//-----------------------------------------------
  private void aggiorna_piede_sconto() {
    Double sconto_perc = txt_vett.get("tesdoc_scpiedeperc").getDouble();
    Double sconto_impo = txt_vett.get("tesdoc_scpiedeimpo").getDouble();
    Double basecalc    = Globs.DEF_DOUBLE;

    // Combo index 0 takes the base from calcola_importo_tot(0), any other index from
    // calcola_importo_tot(1).
    if (cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex() == 0) {
      basecalc = gestmag.calcola_importo_tot(0);
    } else {
      basecalc = gestmag.calcola_importo_tot(1);
    }

    // save_objsconto records which field the user edited last. With 0 the percentage drives the
    // amount, e.g. base 250.00 at 4% gives 10.00. With 1 the amount drives the percentage, e.g.
    // 10.00 on 250.00 gives 4.00. With null or any other value, neither field is recomputed here.
    if (save_objsconto != null && save_objsconto.equals(0)) {
      // A zero base or zero percentage gives a zero amount, so no division or product is done on
      // default values.
      if (!basecalc.equals(Globs.DEF_DOUBLE) && !sconto_perc.equals(Globs.DEF_DOUBLE)) {
        sconto_impo = Globs.DoubleRound(basecalc * sconto_perc / 100, 2);
      } else {
        sconto_impo = Globs.DEF_DOUBLE;
      }
      save_imposconto = sconto_impo;
      gestmag.calcola_piede_scontoimpo(cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex(), sconto_perc);
    } else if (save_objsconto != null && save_objsconto.equals(1)) {
      // Checking basecalc before dividing keeps a zero base from producing an infinite or NaN
      // percentage.
      if (!basecalc.equals(Globs.DEF_DOUBLE) && !sconto_impo.equals(Globs.DEF_DOUBLE)) {
        sconto_perc = Globs.DoubleRound(sconto_impo / basecalc * 100, 2);
      } else {
        sconto_perc = Globs.DEF_DOUBLE;
      }
      save_percsconto = sconto_perc;
      gestmag.calcola_piede_scontoperc(cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex(), sconto_impo);
    } else {
      gestmag.calcola_piede_scontoimpo(cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex(), sconto_perc);
    }


    // Both fields are written back even when only one changed, so the pair shown always matches
    // the values passed to the manager.
    txt_vett.get("tesdoc_scpiedeperc").setMyText(Globs.convDouble(sconto_perc, "#0.00", false));
    txt_vett.get("tesdoc_scpiedeimpo").setMyText(Globs.convDouble(sconto_impo, "#0.00", true));
  }

//-----------------------------------------------
// aggiorna box piede totali e arrotondamento
//-----------------------------------------------
  private void aggiorna_piede_totali(boolean ricalcola_corpo) {

    if (ricalcola_corpo) {
      gestmag.calcola_piede_doc();
    }

    // The footer discount runs after calcola_piede_doc and before calcola_piede_spese, so the
    // expenses step reads the discount fields already updated.
    aggiorna_piede_sconto();

    if (gestmag.vett_aliqiva != null) {
      MyHashMap spese = new MyHashMap();
      spese.put("tesdoc_speseincasso", txt_vett.get("tesdoc_speseincasso").getDouble());
      spese.put("tesdoc_spesetrasp", txt_vett.get("tesdoc_spesetrasp").getDouble());
      spese.put("tesdoc_speseassic", txt_vett.get("tesdoc_speseassic").getDouble());
      spese.put("tesdoc_speseescl", txt_vett.get("tesdoc_speseescl").getDouble());
      spese.put("tesdoc_spesecontras", txt_vett.get("tesdoc_spesecontras").getDouble());
      spese.put("tesdoc_spesevarie", txt_vett.get("tesdoc_spesevarie").getDouble());
      spese.put("tesdoc_scpiedetype", cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex());
      // These two values are read back from the fields just rewritten by aggiorna_piede_sconto,
      // not from the values before it ran.
      spese.put("tesdoc_scpiedeperc", txt_vett.get("tesdoc_scpiedeperc").getDouble());
      spese.put("tesdoc_scpiedeimpo", txt_vett.get("tesdoc_scpiedeimpo").getDouble());
      spese.put("tesdoc_arrotdoc", txt_vett.get("tesdoc_arrotdoc").getDouble());
      spese.put("tesdoc_imppag", txt_vett.get("tesdoc_imppag").getDouble());
      spese.put("vett_casrit", table_casrit_model.getVett());
      gestmag.calcola_piede_spese(spese);
    }

    table_piede_model.fireTableDataChanged();
    lbl_piede_omaggi.setText(Globs.convDouble(gestmag.calcola_piede_omaggi(), "###,##0.00", true));
    lbl_piede_imptot.setText(Globs.convDouble(gestmag.calcola_piede_totimp(true), "###,##0.00", true));
    lbl_piede_ivatot.setText(Globs.convDouble(gestmag.calcola_piede_totiva(), "###,##0.00", true));
    lbl_piede_doctot.setText(Globs.convDouble(gestmag.calcola_piede_totdoc(true), "###,##0.00", true));

    lbl_piede_ritimp.setText(Globs.convDouble(gestmag.calcola_piede_ritacconto(), "###,##0.00", true));
    Double piede_scomag = Globs.DEF_DOUBLE;
    // The discount box shows an amount only for combo index above 0: index 1 is prefixed with "-",
    // index 2 with "+", and a zero amount gets no sign.
    if (cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex() > 0) {
      piede_scomag = txt_vett.get("tesdoc_scpiedeimpo").getDouble();
    }
    String segno = Globs.DEF_STRING;
    if (!piede_scomag.equals(Globs.DEF_DOUBLE)) {
      if (cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex() == 1) {
        segno = "-";
      } else if (cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex() == 2) {
        segno = "+";
      }
    }
    lbl_piede_scomag.setText(segno + Globs.convDouble(piede_scomag, "###,##0.00", true));
    lbl_piede_arrtot.setText(Globs.convDouble(txt_vett.get("tesdoc_arrotdoc").getDouble(), "###,##0.00", true));
    lbl_piede_imppag.setText(Globs.convDouble(txt_vett.get("tesdoc_imppag").getDouble(), "###,##0.00", true));
    lbl_piede_netpag.setText(Globs.convDouble(gestmag.calcola_piede_netpag(true), "###,##0.00", true));

    // The effects box total repeats the net payable of the footer, so it is refreshed in the same
    // pass.
    lbl_effetti_doctot.setText(Globs.convDouble(gestmag.calcola_piede_netpag(true), "###,##0.00", true));

    aggiorna_totali_fissi();
  }

//-----------------------------------------------
// aggiorna box effetti
//-----------------------------------------------
  private void aggiorna_effetti_totali(boolean ricalcola_rate) {
    Double tot_nettopag = Globs.DEF_DOUBLE;
    Double tot_imporate = Globs.DEF_DOUBLE;
    Double tot_differen = Globs.DEF_DOUBLE;

    if (ricalcola_rate) {
      Double totdoc = gestmag.calcola_piede_netpag(true);
      Double impdoc = gestmag.calcola_piede_totimp(true);
      Double ivadoc = gestmag.calcola_piede_totiva();
      Integer typeimptot = gesteff.TYPEIMPDOC_TOT;
      // When the first VAT row has type 5, the instalments are computed on the taxable amount
      // instead of the document total.
      if (gestmag.vett_aliqiva != null && gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) {
        typeimptot = gesteff.TYPEIMPDOC_IMP;
      }
      gesteff.aggiorna_effetti_tot(cmb_vett.get("tesdoc_escpagdoc_1").getSelectedIndex(), cmb_vett.get("tesdoc_escpagdoc_2").getSelectedIndex(), typeimptot,
        totdoc, impdoc, ivadoc);
      table_effetti_model.fireTableDataChanged();
    }

    // calcolo totale rate
    if (gesteff.vett_effett != null) {
      for (int count = 0; count < gesteff.vett_effett.size(); count++) {
        tot_imporate += gesteff.vett_effett.get(count).getDouble("effett_imprata");
      }
      tot_imporate = Globs.DoubleRound(tot_imporate, Main.gv.decconto);
      tot_nettopag = gestmag.calcola_piede_netpag(true);
      // Math.abs is applied only to the instalment sum, so negative instalments still count
      // against net payable. Any non-zero difference colours the label with the negative-value
      // colour.
      tot_differen = Globs.DoubleRound(tot_nettopag - Math.abs(tot_imporate), Main.gv.decconto);
    }

    lbl_effetti_pagtot.setText(Globs.convDouble(Globs.DoubleRound(tot_imporate, Main.gv.decconto), "###,##0.00", true));
    lbl_effetti_differ.setText(Globs.convDouble(Globs.DoubleRound(tot_differen, Main.gv.decconto), "###,##0.00", true));
    lbl_effetti_differ.setBackground(gc.vettcol.getColor("tabcol_colbg_label"));
    if (!tot_differen.equals(Globs.DEF_DOUBLE)) {
      lbl_effetti_differ.setBackground(Gest_Color.DEFCOL_VALNEG);
    }
  }

//-----------------------------------------------
// aggiorna i label dei totali fissi del documento
//-----------------------------------------------
  private void aggiorna_totali_fissi() {
    lbl_imponibile_doc.setText(Globs.convDouble(gestmag.calcola_piede_totimp(true), "###,##0.00", true));
    lbl_imposta_doc.setText(Globs.convDouble(gestmag.calcola_piede_totiva(), "###,##0.00", true));
    lbl_totale_doc.setText(Globs.convDouble(gestmag.calcola_piede_totdoc(true), "###,##0.00", true));
    lbl_nettopag_doc.setText(Globs.convDouble(gestmag.calcola_piede_netpag(true), "###,##0.00", true));
  }

//-----------------------------------------------
// estrazione totali di testa per aggiornamento in
// tabella tesdoc fields tesdoc_totpesonetto,
// tesdoc_totpesolordo,tesdoc_totpezzi,tesdoc_totcolli
// force=true non prende in considerazione i valori di testata
//-----------------------------------------------
  private void aggiorna_totpespezcol(boolean force) {

    MyHashMap totali = gestmag.calcola_totali_tesdoc();
    // A null or empty result from the manager leaves all four header fields untouched.
    if (totali == null || totali.size() == 0) {
      return;
    }

    // When editing an existing document whose parameters leave one of net weight, gross weight,
    // packages or pieces disabled, the user is asked first; answering Si forces every total to be
    // overwritten below.
    if (!baseform.getToolBar().check_nuovo && gestmag.pardoc.getInt("pardoc_abilaccomp").equals(0) && (
      gestmag.pardoc.getInt("pardoc_abilpesonetto").equals(0) || gestmag.pardoc.getInt("pardoc_abilpesolordo").equals(0) || gestmag.pardoc.getInt("pardoc_abilcolli").equals(0)
        || gestmag.pardoc.getInt("pardoc_abilpezzi").equals(0))) {
      Object[] opt = { "    Si    ", "    No    " };
      int retmsg = Globs.optbox(context, "Attenzione", "Aggiornare i totali peso, colli e pezzi nei dati accompagnatori?", 2, 0, null, opt, opt[0]);
      if (retmsg == 0) {
        force = true;
      }
    }

    // The condition reduces to force or an empty field: with force false, a field is filled only
    // while it still holds the default value, so a value the user typed in the header is kept.
    if (force || !force && txt_vett.get("tesdoc_totpesonetto").getDouble().equals(Globs.DEF_DOUBLE)) {
      txt_vett.get("tesdoc_totpesonetto").setMyText(totali.getDouble("tesdoc_totpesonetto").toString());
    }

    if (force || !force && txt_vett.get("tesdoc_totpesolordo").getDouble().equals(Globs.DEF_DOUBLE)) {
      txt_vett.get("tesdoc_totpesolordo").setMyText(totali.getDouble("tesdoc_totpesolordo").toString());
    }

    if (force || !force && txt_vett.get("tesdoc_totpezzi").getDouble().equals(Globs.DEF_DOUBLE)) {
      txt_vett.get("tesdoc_totpezzi").setMyText(totali.getDouble("tesdoc_totpezzi").toString());
    }

    if (force || !force && txt_vett.get("tesdoc_totcolli").getDouble().equals(Globs.DEF_DOUBLE)) {
      txt_vett.get("tesdoc_totcolli").setMyText(totali.getDouble("tesdoc_totcolli").toString());
    }
  }
//-----------------------------------------------
// richiama aggiorna totali piede, effetti e fissi
//-----------------------------------------------
  private void aggiorna_documento_tot() {
    // The order matters: the footer totals must exist before the payment code can be switched on
    // net payable, and the instalments are rebuilt only after any switch.
    aggiorna_piede_totali(true); // ricalcola corpo
    check_effetti_pagalter();
    aggiorna_effetti_totali(true); // ricalcola rate
    aggiorna_totali_fissi();
  }

//-----------------------------------------------
// controllo effetti pagalter
//-----------------------------------------------
  private void check_effetti_pagalter() {
    if (txt_vett.get("tesdoc_codpag").getText().isEmpty()) {
      return;
    }

    // The alternative payment applies only to document types 4, 5, 6, 7 and 8. Any other type
    // returns, but a null manager or document table lets the check go on.
    if (gestmag != null && gestmag.tabdoc != null && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)
      && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8) && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5) && !gestmag.tabdoc.getInt("tabdoc_typedoc").equals(6)) {
      return;
    }

    ResultSet tabpag = Tabpag.findrecord(conn, txt_vett.get("tesdoc_codpag").getText());
    if (tabpag != null) {
      try {
        Double totdoc = gestmag.calcola_piede_netpag(true);
        Double impormin = tabpag.getDouble("tabpag_impormin");
        String pagalter = tabpag.getString("tabpag_pagalter");
        // The code is replaced only when the document total, the minimum amount and the
        // alternative code are all set and the total is strictly below the minimum, e.g. 80.00
        // against a minimum of 100.00.
        if (!totdoc.equals(Globs.DEF_DOUBLE) && !impormin.equals(Globs.DEF_DOUBLE) && !pagalter.isEmpty() && totdoc.compareTo(impormin) < 0) {
          txt_vett.get("tesdoc_codpag").setMyText(pagalter);
          // settaText is called after the code changes, so the field logic runs again for the new
          // code.
          settaText(txt_vett.get("tesdoc_codpag"));
        }
      } catch (SQLException e) {
        e.printStackTrace();
      } finally {
        // The result set is closed even when reading a column fails.
        try {
          tabpag.close();
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
  }

}
