package program.base;

import java.awt.Component;
import java.sql.Connection;
import javax.swing.JOptionPane;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.componenti.MyLabel;

public class con1800 extends Application {
  public Connection conn = null;
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_ragprv_iniz_des = null;
  private MyLabel lbl_ragprv_fine_des = null;
  private MyLabel lbl_pconti_iniz_des = null;
  private MyLabel lbl_pconti_fine_des = null;
  private MyLabel lbl_categ_1_iniz_des = null;
  private MyLabel lbl_categ_1_fine_des = null;
  private MyLabel lbl_categ_2_iniz_des = null;
  private MyLabel lbl_categ_2_fine_des = null;
  private MyLabel lbl_gruppo_1_iniz_des = null;
  private MyLabel lbl_gruppo_1_fine_des = null;
  private MyLabel lbl_gruppo_2_iniz_des = null;
  private MyLabel lbl_gruppo_2_fine_des = null;
  private MyLabel lbl_zona_1_iniz_des = null;
  private MyLabel lbl_zona_1_fine_des = null;
  private MyLabel lbl_zona_2_iniz_des = null;
  private MyLabel lbl_zona_2_fine_des = null;
  private MyLabel lbl_agenteiniz_des = null;
  private MyLabel lbl_agentefine_des = null;
  private MyLabel lbl_pagaminiz_des = null;
  private MyLabel lbl_pagamfine_des = null;
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_1_fine_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;
  private MyLabel lbl_vettore_2_fine_des = null;
  private MyLabel lbl_bancaccred_des = null;
  public Lis_Form baseform = null;

  @Override
  public void settaText(Component comp) {
    // Index 2 of "tipoconto" switches the form from customer/supplier ranges to a
    // chart-of-accounts range; every other index fills the clifor, category, group, zone, agent,
    // payment and carrier labels instead, so the two sets of descriptions are never refreshed
    // together.
    if (this.cmb_vett.get("tipoconto").getSelectedIndex() != 2) {
      // Each block runs either for a full refresh (comp is null) or only when this specific field
      // lost focus with edited text, so a single edit triggers one lookup rather than all of them.
      if (comp == null
          || (comp.equals(this.txt_vett.get("clifor_iniz")) && this.txt_vett.get("clifor_iniz").isTextChanged())) {
        // The selected "tipoconto" index is passed through unchanged as the lookup type; any new
        // index added to the combo must also be understood by Clifor.findrecord_obj.
        Clifor.findrecord_obj(this.conn, this.cmb_vett.get("tipoconto").getSelectedIndex(),
            this.txt_vett.get("clifor_iniz"), this.lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null || (comp.equals(this.txt_vett.get("clifor_fine"))
          && this.txt_vett.get("clifor_fine").isTextChanged())) {
        Clifor.findrecord_obj(this.conn, this.cmb_vett.get("tipoconto").getSelectedIndex(),
            this.txt_vett.get("clifor_fine"), this.lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
      }
      // Either half of the mastro/conto pair (clifor_mm, clifor_cc) refreshes the same single
      // description, because the account is identified only by both values together.
      if (comp == null
          || (comp.equals(this.txt_vett.get("clifor_mm")) && this.txt_vett.get("clifor_mm").isTextChanged())
          || (comp.equals(this.txt_vett.get("clifor_cc")) && this.txt_vett.get("clifor_cc").isTextChanged())) {
        // Maps the combo index to the Pconti type: index 1 looks up with type 2, every other index
        // here (in practice 0) uses type 1.
        Integer typeco = 1;
        if (this.cmb_vett.get("tipoconto").getSelectedIndex() == 1) {
          typeco = 2;
        }
        // No sottoconto field is passed, so the lookup resolves at mastro/conto level only, and
        // the label comes from lbl_vett rather than a dedicated field.
        Pconti.findrecord_obj(this.conn, typeco, this.txt_vett.get("clifor_mm"), this.txt_vett.get("clifor_cc"), null,
            this.lbl_vett.get("clifor_cc"), Globs.DEF_STRING);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("ragprv_iniz")) && this.txt_vett.get("ragprv_iniz").isTextChanged())) {
        // Both province bounds use lookup mode 2 with only the code field set; the other key
        // arguments stay null.
        Paesi.findrecord_obj(this.conn, 2, null, null, this.txt_vett.get("ragprv_iniz"), null,
            this.lbl_ragprv_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("ragprv_fine")) && this.txt_vett.get("ragprv_fine").isTextChanged())) {
        Paesi.findrecord_obj(this.conn, 2, null, null, this.txt_vett.get("ragprv_fine"), null,
            this.lbl_ragprv_fine_des, Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("bancaccred")) && this.txt_vett.get("bancaccred").isTextChanged())) {
        // The crediting bank is a single value, not a range, so it takes DEF_STRING instead of the
        // start/end placeholder.
        Banchecc.findrecord_obj(this.conn, this.txt_vett.get("bancaccred"), this.lbl_bancaccred_des, Globs.DEF_STRING);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("categ_1_iniz")) && this.txt_vett.get("categ_1_iniz").isTextChanged())) {
        Catclifor.findrecord_obj(this.conn, this.txt_vett.get("categ_1_iniz"), this.lbl_categ_1_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("categ_1_fine")) && this.txt_vett.get("categ_1_fine").isTextChanged())) {
        Catclifor.findrecord_obj(this.conn, this.txt_vett.get("categ_1_fine"), this.lbl_categ_1_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("categ_2_iniz")) && this.txt_vett.get("categ_2_iniz").isTextChanged())) {
        Catclifor.findrecord_obj(this.conn, this.txt_vett.get("categ_2_iniz"), this.lbl_categ_2_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("categ_2_fine")) && this.txt_vett.get("categ_2_fine").isTextChanged())) {
        Catclifor.findrecord_obj(this.conn, this.txt_vett.get("categ_2_fine"), this.lbl_categ_2_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("gruppo_1_iniz")) && this.txt_vett.get("gruppo_1_iniz").isTextChanged())) {
        Grpclifor.findrecord_obj(this.conn, this.txt_vett.get("gruppo_1_iniz"), this.lbl_gruppo_1_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("gruppo_1_fine")) && this.txt_vett.get("gruppo_1_fine").isTextChanged())) {
        Grpclifor.findrecord_obj(this.conn, this.txt_vett.get("gruppo_1_fine"), this.lbl_gruppo_1_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("gruppo_2_iniz")) && this.txt_vett.get("gruppo_2_iniz").isTextChanged())) {
        Grpclifor.findrecord_obj(this.conn, this.txt_vett.get("gruppo_2_iniz"), this.lbl_gruppo_2_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("gruppo_2_fine")) && this.txt_vett.get("gruppo_2_fine").isTextChanged())) {
        Grpclifor.findrecord_obj(this.conn, this.txt_vett.get("gruppo_2_fine"), this.lbl_gruppo_2_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("zona_1_iniz")) && this.txt_vett.get("zona_1_iniz").isTextChanged())) {
        Tabzone.findrecord_obj(this.conn, this.txt_vett.get("zona_1_iniz"), this.lbl_zona_1_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("zona_1_fine")) && this.txt_vett.get("zona_1_fine").isTextChanged())) {
        Tabzone.findrecord_obj(this.conn, this.txt_vett.get("zona_1_fine"), this.lbl_zona_1_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("zona_2_iniz")) && this.txt_vett.get("zona_2_iniz").isTextChanged())) {
        Tabzone.findrecord_obj(this.conn, this.txt_vett.get("zona_2_iniz"), this.lbl_zona_2_iniz_des,
            Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("zona_2_fine")) && this.txt_vett.get("zona_2_fine").isTextChanged())) {
        Tabzone.findrecord_obj(this.conn, this.txt_vett.get("zona_2_fine"), this.lbl_zona_2_fine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("agenteiniz")) && this.txt_vett.get("agenteiniz").isTextChanged())) {
        Tabage.findrecord_obj(this.conn, this.txt_vett.get("agenteiniz"), this.lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("agentefine")) && this.txt_vett.get("agentefine").isTextChanged())) {
        Tabage.findrecord_obj(this.conn, this.txt_vett.get("agentefine"), this.lbl_agentefine_des,
            Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("pagaminiz")) && this.txt_vett.get("pagaminiz").isTextChanged())) {
        Tabpag.findrecord_obj(this.conn, this.txt_vett.get("pagaminiz"), this.lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("pagamfine")) && this.txt_vett.get("pagamfine").isTextChanged())) {
        Tabpag.findrecord_obj(this.conn, this.txt_vett.get("pagamfine"), this.lbl_pagamfine_des, Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("vettore_1_iniz")) && this.txt_vett.get("vettore_1_iniz").isTextChanged())) {
        // Carrier lookups take no connection argument, unlike the other tables here, since Tabvett
        // belongs to the general rather than the company database package.
        Tabvett.findrecord_obj(this.txt_vett.get("vettore_1_iniz"), this.lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("vettore_1_fine")) && this.txt_vett.get("vettore_1_fine").isTextChanged())) {
        Tabvett.findrecord_obj(this.txt_vett.get("vettore_1_fine"), this.lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("vettore_2_iniz")) && this.txt_vett.get("vettore_2_iniz").isTextChanged())) {
        Tabvett.findrecord_obj(this.txt_vett.get("vettore_2_iniz"), this.lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("vettore_2_fine")) && this.txt_vett.get("vettore_2_fine").isTextChanged())) {
        Tabvett.findrecord_obj(this.txt_vett.get("vettore_2_fine"), this.lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
      }
    } else {
      // In account mode, a change to any of the three parts (mm, cc, ss) of the start bound
      // re-resolves the whole code, since the description depends on all three together.
      if (comp == null
          || (comp.equals(this.txt_vett.get("pconti_mm_iniz")) && this.txt_vett.get("pconti_mm_iniz").isTextChanged())
          || (comp.equals(this.txt_vett.get("pconti_cc_iniz")) && this.txt_vett.get("pconti_cc_iniz").isTextChanged())
          || (comp.equals(this.txt_vett.get("pconti_ss_iniz"))
              && this.txt_vett.get("pconti_ss_iniz").isTextChanged())) {
        // A null type lets Pconti match the account at any level, unlike the customer/supplier
        // branch which forces type 1 or 2.
        Pconti.findrecord_obj(this.conn, null, this.txt_vett.get("pconti_mm_iniz"), this.txt_vett.get("pconti_cc_iniz"),
            this.txt_vett.get("pconti_ss_iniz"), this.lbl_pconti_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null
          || (comp.equals(this.txt_vett.get("pconti_mm_fine")) && this.txt_vett.get("pconti_mm_fine").isTextChanged())
          || (comp.equals(this.txt_vett.get("pconti_cc_fine")) && this.txt_vett.get("pconti_cc_fine").isTextChanged())
          || (comp.equals(this.txt_vett.get("pconti_ss_fine"))
              && this.txt_vett.get("pconti_ss_fine").isTextChanged())) {
        Pconti.findrecord_obj(this.conn, null, this.txt_vett.get("pconti_mm_fine"), this.txt_vett.get("pconti_cc_fine"),
            this.txt_vett.get("pconti_ss_fine"), this.lbl_pconti_fine_des, Globs.STR_CAMPOFINE);
      }
    }
  }

  /**
   * Applies the open mode through the base form and then refreshes state; descriptions are
   * reloaded only when the mode change succeeds.
   */
  @Override
  public void settacampi(int openmode, boolean settaval) {
    // Without a base form there is nothing to configure, so the method quietly returns.
    if (this.baseform == null) {
      return;
    }
    boolean ret = this.baseform.setOpenMode(openmode, settaval);
    // On failure the state is still refreshed, but settaText is skipped, leaving the labels as
    // they were.
    if (!ret) {
      this.settaStato();
      return;
    }
    this.settaStato();
    // Passing null forces every lookup in the active branch to run, filling all descriptions at
    // once.
    this.settaText(null);
  }

  /**
   * There is no primary key to validate on this form, so key checks always pass.
   */
  @Override
  public Boolean checkChiavi() {
	  return true;
  }
  
  /**
   * Rejects a registration date limit when no starting document date is given; the focus moves to
   * regdateiniz so the user can fill it in straight away.
   */
  @Override
  public Boolean checkDati() {
    // Only emptiness is tested here; the date values themselves and their ordering are not
    // compared.
    if (!this.txt_vett.get("regdatelimit").getText().isEmpty() && this.txt_vett.get("regdateiniz").getText().isEmpty()) {
      Globs.mexbox(this.context, "Attenzione",
          "Se si imposta la data di registrazione contabile è obbligatorio riempire la data iniziale dei documenti ",
          JOptionPane.WARNING_MESSAGE);
      this.txt_vett.get("regdateiniz").requestFocusInWindow();
      return false;
    }
    return true;
  }
}
