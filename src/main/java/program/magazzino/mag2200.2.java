package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabcond;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.trasporti.db.Traspmezzi;

public class mag2200 extends Application {
      
    public Connection conn = null;
    
    private Integer TESDOC_TYPE = null;
      
    private ArrayList<MyHashMap> abildocs_doc  = null; // autorizzazione documenti
    
    private MyLabel lbl_doccodeiniz_des = null;
    private MyLabel lbl_doccodefine_des = null;
    
    private MyLabel lbl_clifor_iniz_des = null;
    private MyLabel lbl_clifor_fine_des = null;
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
    private MyLabel lbl_destin_1_iniz_des = null;
    private MyLabel lbl_destin_1_fine_des = null;
    private MyLabel lbl_docpaginiz_des = null;
    private MyLabel lbl_docpagfine_des = null;
    
    private MyLabel lbl_vettore_1_iniz_des = null;
    private MyLabel lbl_vettore_1_fine_des = null;
    private MyLabel lbl_vettore_2_iniz_des = null;
    private MyLabel lbl_vettore_2_fine_des = null;
    private MyLabel lbl_conducente_iniz_des = null;
    private MyLabel lbl_conducente_fine_des = null;
    private MyLabel lbl_automezzi_iniz_des = null;
    private MyLabel lbl_automezzi_fine_des = null;
    
    public Lis_Form baseform = null;
    
    @Override
  public void settaText(Component comp) {
 
    ResultSet tabdoc      = null;

    try {
      // Operator precedence makes this "comp==null || (match && changed)": a null comp refreshes
      // every label unconditionally, which is how settacampi reloads them all; the same pattern
      // holds for every field check below.
      if (comp==null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) {

        lbl_doccodeiniz_des.setText(Globs.STR_CAMPOINIZ);
        if (!txt_vett.get("doccodeiniz").getText().isEmpty()) {
          tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText());
          // The label shows STR_NODATA until a record with a non-empty code is found, so an
          // unknown code leaves this text instead of the start-field placeholder.
          lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
          if (tabdoc!=null && !tabdoc.getString("tabdoc_code").isEmpty()) {                 
            // With abildocs_doc still null no authorization check runs and any existing document
            // is accepted.
            if (abildocs_doc!=null) {
              if (!Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                // An unauthorized code is blanked along with its label and focus is sent back to
                // it, so the user cannot leave a document they may not use in the filter.
                txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
                lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
                baseform.setFocus(txt_vett.get("doccodeiniz"));
                Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", 0);
                // Returning here skips the doccodefine check, the close of tabdoc and every label
                // refresh below; tabdoc is left open on this path.
                return; 
              }
            }
            lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));
          }
        }; 
            
      }

      if (comp==null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) {
        lbl_doccodefine_des.setText(Globs.STR_CAMPOFINE);
        if (!txt_vett.get("doccodefine").getText().isEmpty()) {
          tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
          lbl_doccodefine_des.setText(Globs.STR_NODATA);
          if (tabdoc!=null && !tabdoc.getString("tabdoc_code").isEmpty()) {                 
            if (abildocs_doc!=null) {
              if (!Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
                lbl_doccodefine_des.setText(Globs.DEF_STRING);
                baseform.setFocus(txt_vett.get("doccodefine"));
                Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", 0);
                return; 
              }
            }
            lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));
          }
        }; 
      }
      
      // Only the last ResultSet is closed: when both document fields are looked up, the one
      // assigned at line 82 is replaced at 103 and never closed.
      if (tabdoc != null) {
        tabdoc.close();
      }

      
    } catch (SQLException e) {
      Globs.gest_errore(context, e, true, false);
    }
    
    
    // Type 2 and a null type both take the else branch, clearing the customer/supplier range, so
    // those fields never carry a value in that mode.
    if (TESDOC_TYPE != null && !TESDOC_TYPE.equals((Integer) 2)) {
      
      // labels
      if (comp==null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()) {
        // Clifor lookup is given TESDOC_TYPE so the description comes from the matching kind of
        // party; the label falls back to STR_CAMPOINIZ.
        Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp==null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()) {
        Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
      }
    }
    else {
      txt_vett.get("clifor_iniz").setText("");
      txt_vett.get("clifor_fine").setText("");
    }
      
    if (comp==null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()) {
      Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()) {
      Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()) {
      Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()) {
      Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
    }    
    
    // The parentheses are explicit here because either destination field changing triggers a
    // refresh of both destination labels.
    if (comp==null || (comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()) || (comp.equals(txt_vett.get("destin_1_fine"))&& txt_vett.get("destin_1_fine").isTextChanged())) {
      // Destinations belong to a single party, so they are resolved only when start and end codes
      // are both filled and equal, e.g. 105..105; with 105..110 the labels are left as they were.
      if (TESDOC_TYPE != null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
        Integer varind_type = null;
        // Only types 0 and 1 map to a destination owner type; any other value leaves varind_type
        // null and no lookup is made.
        if (TESDOC_TYPE.equals((Integer) 0))
          varind_type = 0; // cliente
        else if (TESDOC_TYPE.equals((Integer) 1))
          varind_type = 1; // fornitore
        if (varind_type != null) {
          Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
          // Both lookups use clifor_iniz, which is safe because the condition above guarantees it
          // equals clifor_fine.
          Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
        }
      }
    }
    
    if (comp==null || comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged()) {
      Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged()) {
      Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
    }

    if (comp==null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()) {
      // Carrier lookups take no connection argument, unlike the other tables here.
      Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged()) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged()) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp==null || comp.equals(txt_vett.get("conducente_iniz")) && txt_vett.get("conducente_iniz").isTextChanged()) {
      Tabcond.findrecord_obj(conn, txt_vett.get("conducente_iniz"), lbl_conducente_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("conducente_fine")) && txt_vett.get("conducente_fine").isTextChanged()) {
      Tabcond.findrecord_obj(conn, txt_vett.get("conducente_fine"), lbl_conducente_fine_des, Globs.STR_CAMPOFINE);
    }    
    if (comp==null || comp.equals(txt_vett.get("automezzi_iniz")) && txt_vett.get("automezzi_iniz").isTextChanged()) {
      Traspmezzi.findrecord_obj(conn, txt_vett.get("automezzi_iniz"), lbl_automezzi_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp==null || comp.equals(txt_vett.get("automezzi_fine")) && txt_vett.get("automezzi_fine").isTextChanged()) {
      Traspmezzi.findrecord_obj(conn, txt_vett.get("automezzi_fine"), lbl_automezzi_fine_des, Globs.STR_CAMPOFINE);
    }    
    
  
  }

  
    @Override
  public void settacampi(int openmode, boolean settaval) {
    
    // The form must already be attached; with no baseform nothing is set up.
    if (baseform == null)
      return;
            
    boolean ret = baseform.setOpenMode(openmode, settaval);  
    // When setOpenMode fails, state is still refreshed but the labels are not reloaded.
    if (!ret) {
        settaStato();   
        return;
    }
    
    settaStato();   
    
    // Passing null forces every description label to be recomputed from the current field values.
    settaText(null);
              
  }

  
    @Override
  public Boolean checkChiavi() {
    
    return true;

  }
  
  
    @Override
  public Boolean checkDati() {

    // without the end field, the start document code is mandatory
    if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()) {
      Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", 2);
      txt_vett.get("doccodeiniz").requestFocusInWindow();
      return false;
    }

    return true;

  }
  
}
