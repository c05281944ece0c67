package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyLabel;

/**
 * Range-selection screen: most criteria are a start/end pair of fields, and each field has a label
 * that settaText refreshes after it is edited.
 */
public class mag2020 extends Application {
  
  // Data Base Connection
  public Connection conn = null;
  
  // VARIABILI
  private Integer TESDOC_TYPE = null;
  
  private Integer SAVE_CLIFORINIZ = 0;
  private Integer SAVE_CLIFORFINE = 0;
  
  // LABELS DESCRIZIONI
  private MyLabel lbl_codedep_iniz_des = null;
  private MyLabel lbl_codedep_fine_des = null;
  private MyLabel lbl_codepro_iniz_des = null;
  private MyLabel lbl_codepro_fine_des = null;
  private MyLabel lbl_doccodeiniz_des = null;
  private MyLabel lbl_doccodefine_des = null;
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  private MyLabel lbl_catpro_1_iniz_des = null;
  private MyLabel lbl_catpro_1_fine_des = null;
  private MyLabel lbl_catpro_2_iniz_des = null;
  private MyLabel lbl_catpro_2_fine_des = null;
  private MyLabel lbl_catpro_3_iniz_des = null;
  private MyLabel lbl_catpro_3_fine_des = null;
  private MyLabel lbl_gruppo_pro_iniz_des = null;
  private MyLabel lbl_gruppo_pro_fine_des = null;
  private MyLabel lbl_fornabit_1_iniz_des = null;
  private MyLabel lbl_fornabit_1_fine_des = null;
  private MyLabel lbl_fornabit_2_iniz_des = null;
  private MyLabel lbl_fornabit_2_fine_des = null;
  private MyLabel lbl_sconto_pro_iniz_des = null;
  private MyLabel lbl_sconto_pro_fine_des = null;
  private MyLabel lbl_provv_pro_iniz_des = null;
  private MyLabel lbl_provv_pro_fine_des = null;
  private MyLabel lbl_codiva_pro_iniz_des = null;
  private MyLabel lbl_codiva_pro_fine_des = null;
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
  private MyLabel lbl_vettore_1_iniz_des = null;
  private MyLabel lbl_vettore_2_iniz_des = null;
  
  
  @Override
  public void settaText(Component comp) {
    
    // Destination lookups run only when the start and end customer/supplier are both filled and
    // hold the same code, and TESDOC_TYPE is set. A null comp means a full refresh of every field.
    if (  ( comp == null
              || (comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged())
              || (comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())
          
         )
         && TESDOC_TYPE != null
         && ! txt_vett.get("clifor_iniz").getText().isEmpty()
         && ! txt_vett.get("clifor_fine").getText().isEmpty()
         && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())
        ) {
       
      // varind_type mirrors TESDOC_TYPE for 0 and 1 only. Any other value leaves it null, and no
      // destination lookup is done.
      Integer varind_type = null;
      if (TESDOC_TYPE == 0) {
        varind_type = 0;
      }
      else if (TESDOC_TYPE == 1) {
        varind_type = 1;
      }
      
      if (varind_type != null) {
        Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
        // The end destination is looked up under clifor_iniz, not clifor_fine. This is correct
        // only because the guard above requires both codes to be equal.
        Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
      }
    }
    
    // SAVE_CLIFORINIZ/FINE cache the last pair seen, so the destination list filter is rebuilt
    // only when either code changes. Both start at 0, so a first call where both fields read 0
    // leaves the filter untouched.
    if (! SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt()) || ! SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt())) {
      SAVE_CLIFORINIZ = txt_vett.get("clifor_iniz").getInt();
      SAVE_CLIFORFINE = txt_vett.get("clifor_fine").getInt();
      
      // Same mapping as above. Here the filter is built even when varind_type stays null, and that
      // null is concatenated into the filter text.
      Integer varind_type = null;
      if (TESDOC_TYPE == 0) {
        varind_type = 0;
      }
      else if (TESDOC_TYPE == 1) {
        varind_type = 1;
      }
      
      // destinations list only for a single selected customer/supplier, otherwise empty
      if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE)) {
        // With one customer/supplier selected, for example code 1234 and TESDOC_TYPE 0, the filter
        // becomes " @AND varind_type = 0 @AND varind_cliforcode = 1234".
        btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = " + varind_type + " @AND " + "varind_cliforcode" + " = " + SAVE_CLIFORINIZ);
      } else {
        // No row has type -1, so the list shows nothing.
        btn_vett.get("destin_1_lis").setFilterWhere(" @AND varind_type = -1");
      }
    }
    
    // TESDOC_TYPE 2, or no type at all, blanks both customer/supplier fields on every call. The
    // cache block above has already stored the values read before this clearing, so the next call
    // sees a change and rebuilds the filter again.
    if (TESDOC_TYPE != null && TESDOC_TYPE != 2) {
      if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {  
        // Only the field that was just edited is looked up, unless this is a full refresh. A field
        // changed by code without being the event source keeps its old label.
        Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
        Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
      }
    } else {
      txt_vett.get("clifor_iniz").setText("");
      txt_vett.get("clifor_fine").setText("");
    }
    
    // Without inner parentheses this still means comp == null || (equals && changed), because &&
    // binds tighter than ||. The same holds for every check below.
    if (comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) {
      Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) {
      Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("protfile")) && txt_vett.get("protfile").isTextChanged()) {
      // The protocol fields take their labels from lbl_vett and use DEF_STRING instead of a
      // start/end marker, because they are single values, not a range.
      Tabprot.findrecord_obj(conn, txt_vett.get("protfile"), lbl_vett.get("protfile"), Globs.DEF_STRING);
    }
    if (comp == null || comp.equals(txt_vett.get("protsscc")) && txt_vett.get("protsscc").isTextChanged()) {
      Tabprot.findrecord_obj(conn, txt_vett.get("protsscc"), lbl_vett.get("protsscc"), Globs.DEF_STRING);
    }
    
    if (comp == null || comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged()) {
      Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged()) {
      Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
    }
    if (comp == null || comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged()) {
      Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged()) {
      Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged()) {
      Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged()) {
      Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged()) {
      Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged()) {
      // The habitual-supplier ranges always search suppliers (TYPE_FOR), whatever TESDOC_TYPE
      // says.
      Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged()) {
      Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged()) {
      Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged()) {
      Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("sconto_pro_iniz")) && txt_vett.get("sconto_pro_iniz").isTextChanged()) {
      // Discount codes are searched with the fixed type 1 and no second key field.
      Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("sconto_pro_fine")) && txt_vett.get("sconto_pro_fine").isTextChanged()) {
      Tabscon.findrecord_obj(conn, 1, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("provv_pro_iniz")) && txt_vett.get("provv_pro_iniz").isTextChanged()) {
      // The same field is passed as both key arguments of the commission lookup.
      Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("provv_pro_fine")) && txt_vett.get("provv_pro_fine").isTextChanged()) {
      Tabprovv.findrecord_obj(conn, 1, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("codiva_pro_iniz")) && txt_vett.get("codiva_pro_iniz").isTextChanged()) {
      Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("codiva_pro_fine")) && txt_vett.get("codiva_pro_fine").isTextChanged()) {
      Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged()) {
      Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged()) {
      Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged()) {
      Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged()) {
      Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged()) {
      Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged()) {
      Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
    }
    
    if (comp == null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged()) {
      // The carrier lookup takes no connection argument; Tabvett comes from the generali package,
      // not the aziendali one.
      Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged()) {
      Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
    }
    
    if (comp == null || comp.equals(txt_vett.get("zonadest_iniz")) && txt_vett.get("zonadest_iniz").isTextChanged()) {
      // Destination-zone labels come from lbl_vett, unlike the other zone pairs, which use
      // dedicated fields.
      Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_iniz"), lbl_vett.get("zonadest_iniz_des"), Globs.STR_CAMPOINIZ);
    }
    if (comp == null || comp.equals(txt_vett.get("zonadest_fine")) && txt_vett.get("zonadest_fine").isTextChanged()) {
      Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_fine"), lbl_vett.get("zonadest_fine_des"), Globs.STR_CAMPOFINE);
    }
    
  }
  
}
