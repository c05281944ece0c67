package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Bancheap;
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

/*
 * Handles the search filters of the warehouse form: it refreshes the
 * description labels for the range fields, keeps the destination filter in
 * step with the client range, and checks the document code against the
 * document rules.
 */
public class mag2000 extends Application {
   
   public Connection conn=null;
   private String TESDOC_CODE="";
   private Integer TESDOC_TYPE=null;
   private Integer SAVE_CLIFORINIZ=0;
   private Integer SAVE_CLIFORFINE=0;
   private ArrayList<MyHashMap> abildocs_doc=null;
   private MyLabel lbl_doccodeiniz_des=null;
   private MyLabel lbl_doccodefine_des=null;
   private MyLabel lbl_clifor_iniz_des=null;
   private MyLabel lbl_clifor_fine_des=null;
   private MyLabel lbl_categ_1_iniz_des=null;
   private MyLabel lbl_categ_1_fine_des=null;
   private MyLabel lbl_categ_2_iniz_des=null;
   private MyLabel lbl_categ_2_fine_des=null;
   private MyLabel lbl_gruppo_1_iniz_des=null;
   private MyLabel lbl_gruppo_1_fine_des=null;
   private MyLabel lbl_gruppo_2_iniz_des=null;
   private MyLabel lbl_gruppo_2_fine_des=null;
   private MyLabel lbl_zona_1_iniz_des=null;
   private MyLabel lbl_zona_1_fine_des=null;
   private MyLabel lbl_zona_2_iniz_des=null;
   private MyLabel lbl_zona_2_fine_des=null;
   private MyLabel lbl_agenteiniz_des=null;
   private MyLabel lbl_agentefine_des=null;
   private MyLabel lbl_pagaminiz_des=null;
   private MyLabel lbl_pagamfine_des=null;
   private MyLabel lbl_destin_1_iniz_des=null;
   private MyLabel lbl_destin_1_fine_des=null;
   private MyLabel lbl_docpaginiz_des=null;
   private MyLabel lbl_docpagfine_des=null;
   private MyLabel lbl_vettore_1_iniz_des=null;
   private MyLabel lbl_vettore_1_fine_des=null;
   private MyLabel lbl_vettore_2_iniz_des=null;
   private MyLabel lbl_vettore_2_fine_des=null;
   private MyLabel lbl_conducente_iniz_des=null;
   private MyLabel lbl_conducente_fine_des=null;
   private MyLabel lbl_automezzi_iniz_des=null;
   private MyLabel lbl_automezzi_fine_des=null;
   
   public Lis_Form baseform=null;

   public Gest_Mag gestmag=null;
  /** 
   * Route populating label of text fields
   */
  @Override
  public void settaText(Component comp) { 
	  // In range mode, both document labels start with the generic start/end text. The lookups
	  // further down may then replace that text with a description.
	  if (cmb_vett.get("tipostampa").getSelectedIndex()!=0) {
          lbl_doccodeiniz_des.setText(Globs.STR_CAMPOINIZ);
          lbl_doccodefine_des.setText(Globs.STR_CAMPOFINE);
      }
      // A null comp means a full refresh, so every label is reloaded. Otherwise only the field
      // that fired is reloaded, and only if its text changed since the last check.
      if (((comp==null) || (comp.equals(txt_vett.get("categ_1_iniz")) && (txt_vett.get("categ_1_iniz").isTextChanged())))) {
          Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("categ_1_fine")) && (txt_vett.get("categ_1_fine").isTextChanged())))) {
          Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("categ_2_iniz")) && (txt_vett.get("categ_2_iniz").isTextChanged())))) {
          Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("categ_2_fine")) && (txt_vett.get("categ_2_fine").isTextChanged())))) {
          Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
      }
      
      if (((comp==null) || (comp.equals(txt_vett.get("gruppo_1_iniz")) && (txt_vett.get("gruppo_1_iniz").isTextChanged())))) {
          Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("gruppo_1_fine")) && (txt_vett.get("gruppo_1_fine").isTextChanged())))) {
          Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("gruppo_2_iniz")) && (txt_vett.get("gruppo_2_iniz").isTextChanged())))) {
          Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("gruppo_2_fine")) && (txt_vett.get("gruppo_2_fine").isTextChanged())))) {
          Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
      }
      
      if (((comp==null) || (comp.equals(txt_vett.get("zona_1_iniz")) && (txt_vett.get("zona_1_iniz").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("zona_1_fine")) && (txt_vett.get("zona_1_fine").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("zona_2_iniz")) && (txt_vett.get("zona_2_iniz").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("zona_2_fine")) && (txt_vett.get("zona_2_fine").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
      }
      
      if (((comp==null) || (comp.equals(txt_vett.get("agenteiniz")) && (txt_vett.get("agenteiniz").isTextChanged())))) {
          Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("agentefine")) && (txt_vett.get("agentefine").isTextChanged())))) {
          Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
      }
      
      if (((comp==null) || (comp.equals(txt_vett.get("pagaminiz")) && (txt_vett.get("pagaminiz").isTextChanged())))) {
          Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("pagamfine")) && (txt_vett.get("pagamfine").isTextChanged())))) {
          Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("docpaginiz")) && (txt_vett.get("docpaginiz").isTextChanged())))) {
          Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("docpagfine")) && (txt_vett.get("docpagfine").isTextChanged())))) {
          Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
      }

      if (((comp==null) || (comp.equals(txt_vett.get("bancapp_iniz")) && (txt_vett.get("bancapp_iniz").isTextChanged())))) {
          Bancheap.findrecord_obj(conn, txt_vett.get("bancapp_iniz"), lbl_vett.get("bancapp_iniz_des"), Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("bancapp_fine")) && (txt_vett.get("bancapp_fine").isTextChanged())))) {
          Bancheap.findrecord_obj(conn, txt_vett.get("bancapp_fine"), lbl_vett.get("bancapp_fine_des"), Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("zonadest_iniz")) && (txt_vett.get("zonadest_iniz").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_iniz"), lbl_vett.get("zonadest_iniz_des"), Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("zonadest_fine")) && (txt_vett.get("zonadest_fine").isTextChanged())))) {
          Tabzone.findrecord_obj(conn, txt_vett.get("zonadest_fine"), lbl_vett.get("zonadest_fine_des"), Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("vettore_1_iniz")) && (txt_vett.get("vettore_1_iniz").isTextChanged())))) {
          // Carrier lookups go through Tabvett from the general tables, and they are called
          // without the company connection.
          Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("vettore_1_fine")) && (txt_vett.get("vettore_1_fine").isTextChanged())))) {
          Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("vettore_2_iniz")) && (txt_vett.get("vettore_2_iniz").isTextChanged())))) {
          Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("vettore_2_fine")) && (txt_vett.get("vettore_2_fine").isTextChanged())))) {
          Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("conducente_iniz")) && (txt_vett.get("conducente_iniz").isTextChanged())))) {
          Tabcond.findrecord_obj(conn, txt_vett.get("conducente_iniz"), lbl_conducente_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("conducente_fine")) && (txt_vett.get("conducente_fine").isTextChanged())))) {
          Tabcond.findrecord_obj(conn, txt_vett.get("conducente_fine"), lbl_conducente_fine_des, Globs.STR_CAMPOFINE);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("automezzi_iniz")) && (txt_vett.get("automezzi_iniz").isTextChanged())))) {
          Traspmezzi.findrecord_obj(conn, txt_vett.get("automezzi_iniz"), lbl_automezzi_iniz_des, Globs.STR_CAMPOINIZ);
      }
      if (((comp==null) || (comp.equals(txt_vett.get("automezzi_fine")) && (txt_vett.get("automezzi_fine").isTextChanged())))) {
          Traspmezzi.findrecord_obj(conn, txt_vett.get("automezzi_fine"), lbl_automezzi_fine_des, Globs.STR_CAMPOFINE);
      } 
      
      // The destination lookup filter is rebuilt only when either client bound differs from the
      // values saved on the last pass. This keeps it from being reset on every call. Both saved
      // bounds start at 0, so the first call rebuilds it whenever either field reads as something
      // other than 0.
      if (((!SAVE_CLIFORINIZ.equals(txt_vett.get("clifor_iniz").getInt())) || (!SAVE_CLIFORFINE.equals(txt_vett.get("clifor_fine").getInt())))) {
          SAVE_CLIFORINIZ=txt_vett.get("clifor_iniz").getInt();
          SAVE_CLIFORFINE=txt_vett.get("clifor_fine").getInt();
          Integer varind_type=null;
          // TESDOC_TYPE is unboxed here with no null check. Type 0 maps to varind_type 0 and type
          // 1 to varind_type 1. Any other value leaves varind_type null, so the filter text holds
          // the literal "null".
          if (TESDOC_TYPE==0) {
              varind_type=0; 
          }
          else if (TESDOC_TYPE==1) {
              varind_type=1; 
          }
          // Destinations belong to a single client, so the lookup is narrowed to that client only
          // when both bounds are equal. With a range, the filter asks for varind_type = -1, which
          // restricts the list to rows with that type.
          if (SAVE_CLIFORINIZ.equals(SAVE_CLIFORFINE))
              btn_vett.get("destin_1_lis").setFilterWhere(" @AND "+"varind_type"+" = "+varind_type+" @AND "+"varind_cliforcode"+" = "+SAVE_CLIFORINIZ); 
          else 
              btn_vett.get("destin_1_lis").setFilterWhere(" @AND "+"varind_type"+" = "+"-1"); 
      }
      
      // Only document types other than 2 have a client/supplier range. For a null type or type 2
      // both client fields are blanked instead of looked up.
      if ((TESDOC_TYPE!=null) && (TESDOC_TYPE!=2)) {
          if (((comp==null) || (comp.equals(txt_vett.get("clifor_iniz")) && (txt_vett.get("clifor_iniz").isTextChanged())))) {
              Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
          }
          if (((comp==null) || (comp.equals(txt_vett.get("clifor_fine")) && (txt_vett.get("clifor_fine").isTextChanged()))) ) {
              Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
          }
      }
      else  {
          txt_vett.get("clifor_iniz").setText("");
          txt_vett.get("clifor_fine").setText("");
      }
      
      // Destination labels are resolved only when a single client is chosen, meaning both fields
      // are filled and hold the same number. Both lookups use clifor_iniz as the owner because it
      // equals clifor_fine here.
      if ( ((comp==null) || (comp.equals(txt_vett.get("destin_1_iniz")) && (txt_vett.get("destin_1_iniz").isTextChanged())) || (comp.equals(txt_vett.get("destin_1_fine")) && (txt_vett.get("destin_1_fine").isTextChanged()))) 
         && (TESDOC_TYPE!=null) && (!txt_vett.get("clifor_iniz").getText().isEmpty()) && (!txt_vett.get("clifor_fine").getText().isEmpty()) && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
          Integer varind_type=null;
          if (TESDOC_TYPE==0) {
              varind_type=0; 
          }
          else if (TESDOC_TYPE==1) {
              varind_type=1; 
          }
          // This stays null for any type other than 0 or 1, and then the destination labels are
          // left untouched.
          if (varind_type!=null) {    
              Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
              Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
          }
      }
      try {
          ResultSet tabdoc=null;
          // A nonzero tipostampa means the two document-code fields work as a free range. Index 0
          // means a single document code that drives the management class.
          if (cmb_vett.get("tipostampa").getSelectedIndex() != 0) {
              if ((comp==null || (comp.equals(txt_vett.get("doccodeiniz")) && 
                      (txt_vett.get("doccodeiniz").isTextChanged())))
                      && (!txt_vett.get("doccodeiniz").getText().isEmpty())) 
              {    
                  tabdoc=Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText()); 
                  lbl_doccodeiniz_des.setText(Globs.STR_NODATA);  
                  // The label is first set to the no-data text. It keeps that text unless a record
                  // with a non-empty code is found.
                  if (tabdoc!=null) {
                      if (!tabdoc.getString("tabdoc_code").isEmpty()) {
                          if (abildocs_doc!=null) {
                              // Authorisation is checked only when a permission list has been
                              // loaded. If the document is refused, the field is cleared, focus
                              // goes back to it, and the method returns early. In that case any
                              // later end-code check is skipped.
                              if (!Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                                  txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
                                  lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
                                  baseform.setFocus(txt_vett.get("doccodeiniz"));
                                  Globs.mexbox(context, "Attenzione","L'utlizzo del documento corrente non è autorizzato!",JOptionPane.ERROR_MESSAGE);
                                  // This early return skips the close at the bottom, so the
                                  // ResultSet opened above stays open.
                                  return; }
                          }
                          lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript")); 
                      } 
                  } 
              } 
              if ((comp==null || (comp.equals(txt_vett.get("doccodefine")) && 
                      (txt_vett.get("doccodefine").isTextChanged())))
                      && (!txt_vett.get("doccodefine").getText().isEmpty())) 
              {    
                  // The same tabdoc variable is reused for the end code. If both codes are looked
                  // up, only this second ResultSet is closed below.
                  tabdoc=Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
                  lbl_doccodefine_des.setText(Globs.STR_NODATA);
                  if (tabdoc!=null) {
                      if (!tabdoc.getString("tabdoc_code").isEmpty()) {
                          if (abildocs_doc!=null) {
                              if (!Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                                  txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
                                  lbl_doccodefine_des.setText(Globs.DEF_STRING);
                                  baseform.setFocus(txt_vett.get("doccodefine"));
                                  Globs.mexbox(context, "Attenzione","L'utlizzo del documento corrente non è autorizzato!",JOptionPane.ERROR_MESSAGE);
                                  return; }
                          }
                          lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript")); 
                      } 
                  }
              }
          }
          else { 
              if (!txt_vett.get("doccodeiniz").getText().isEmpty()) {
                  // The management class is rebuilt only when the code actually changes, compared
                  // without regard to case. Retyping the same code keeps the current gestmag.
                  if (TESDOC_CODE.isEmpty() || (!TESDOC_CODE.equalsIgnoreCase(txt_vett.get("doccodeiniz").getText()))) {
                      TESDOC_CODE = txt_vett.get("doccodeiniz").getText();    
                      setGestClass();
                      // The code is kept only if a management class exists and its document
                      // requirements pass. Otherwise the code, the field and the label are all
                      // reset to empty.
                      if ((gestmag!=null) && (gestmag.checkRequisitiDoc(true))) {
                          txt_vett.get("doccodeiniz").setText(TESDOC_CODE);
                          lbl_doccodeiniz_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
                      }
                      else {
                          TESDOC_CODE = ""; 
                          txt_vett.get("doccodeiniz").setText(""); 
                          lbl_doccodeiniz_des.setText("");
                      }
                  }
              }
              else {    
                  // An empty code still calls setGestClass. This lets the management state follow
                  // the empty code.
                  TESDOC_CODE="";
                  setGestClass();
                  lbl_doccodeiniz_des.setText("");
              }
          }       
          if (tabdoc!=null)
            tabdoc.close();
      }
      catch (SQLException e) {
          Globs.gest_errore(context, e, true, false);
      }
  }
  /** 
   * Sets the open mode of the form, then refreshes state and labels
   */
  @Override
  public void settacampi(int openmode,boolean settaval) {
      // Nothing can be set up before the base form exists.
      if (baseform==null)
          return;
      boolean ret;
      // If the open mode cannot be applied, the state is still refreshed, but the labels are not
      // reloaded.
      ret=baseform.setOpenMode(openmode,settaval);
      if (!ret) {
          settaStato();
          return; }
      settaStato();
      settaText(null);
  } 
  @Override
  public Boolean checkChiavi() {
    return true;
  } 
  @Override
  public Boolean checkDati() {
      // When the end-code field is hidden, the form is in single-document mode. In that mode at
      // least a document type or a document code is required. Index 0 of doctype is treated as no
      // type chosen.
      if (!txt_vett.get("doccodefine").isVisible()) {
          if ((cmb_vett.get("doctype").getSelectedIndex()==0) && 
              (txt_vett.get("doccodeiniz").getText().isEmpty())) {
              Globs.mexbox(context,"Attenzione","Selezionare almeno un opzione tra tipo o codice documento!", JOptionPane.WARNING_MESSAGE);
              txt_vett.get("doccodeiniz").requestFocusInWindow();
              return false; 
          }
      }
      return true;
  }
}
