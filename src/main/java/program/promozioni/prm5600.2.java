package program.promozioni;
import java.awt.Component;
import java.sql.SQLException;
import java.util.ArrayList;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Promocard;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;

public class prm5600 extends program.globs.Application
{
 public java.sql.Connection conn=null;
 private Integer TESDOC_TYPE=null;
 private ArrayList<MyHashMap> abildocs_doc=null;
 
 private MyLabel lbl_doccodeiniz_des=null;
 private MyLabel lbl_doccodefine_des=null;
 private MyLabel lbl_clifor_iniz_des=null;
 private MyLabel lbl_clifor_fine_des=null;
 private MyLabel lbl_card_code_iniz_des=null;
 private MyLabel lbl_card_code_fine_des=null;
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

public program.globs.Lis_Form baseform=null;

@Override
public void settacampi(int openmode,boolean settaval)
{
  // Until baseform is set, the method does nothing: no open mode is set, no status is updated and
  // no labels are filled.
  if (baseform==null)
  {
    return;
  }

  boolean ret=baseform.setOpenMode(openmode,settaval);

  // settaStato runs in both branches. The labels are refilled only when setOpenMode succeeds, with
  // a null component so that every field is re-read.
  if (!ret)
  {
    settaStato();
    return;
  }

  settaStato();
  settaText(null);
}

@Override
public Boolean checkChiavi()
{
  // No key check applies here. This always returns true.
  return true;
}

@Override
public Boolean checkDati()
{
  // A hidden end field means only a single document code is entered, so the start code is
  // required. When both fields are visible, an empty start code is accepted.
  if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty())
  {
    Globs.mexbox(context,"Attenzione","Codice documento obbligatorio!",2);
    txt_vett.get("doccodeiniz").requestFocusInWindow();
    return false;
  }
 
  return true;
}

@Override
public void settaText(Component comp)
{
  try 
  {
    
    java.sql.ResultSet tabdoc=null; 
    
    // Java's && binds tighter than ||, so this reads "comp is null, or (comp is this field and its
    // text changed)". A null comp refreshes every label; otherwise only the edited field is
    // refreshed. The same shape is used for every field below.
    if (comp==null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())
    {
      lbl_doccodeiniz_des.setText(Globs.STR_CAMPOINIZ);
      
      if (!txt_vett.get("doccodeiniz").getText().isEmpty())
      {
        tabdoc=Tabdoc.findrecord(conn,txt_vett.get("doccodeiniz").getText());
          lbl_doccodeiniz_des.setText(Globs.STR_NODATA);

        // The label is first set to the no-data text, so a code that finds no record keeps that
        // text. It is replaced by the description only when the code is found and allowed.
        if (tabdoc!=null && !tabdoc.getString("tabdoc_code").isEmpty())
        {  
            // When abildocs_doc is null, no authorization check is made. A code the user may not
            // use is cleared along with its label, focus goes back to the field, and the method
            // returns at once. That early return skips the close below and all later lookups.
            if (abildocs_doc!=null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),abildocs_doc,null,false))
            {
              txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
              lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
              baseform.setFocus(txt_vett.get("doccodeiniz"));
              Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!",0);
              return;
            }  
            else lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));
        }  
      }
    }
    
    
    if (comp==null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())
    {
      lbl_doccodefine_des.setText(Globs.STR_CAMPOFINE);

      if (!txt_vett.get("doccodefine").getText().isEmpty())
      {
        tabdoc=Tabdoc.findrecord(conn,txt_vett.get("doccodefine").getText());
        lbl_doccodefine_des.setText(Globs.STR_NODATA);
        
        if (tabdoc!=null && !tabdoc.getString("tabdoc_code").isEmpty())
        {  
          
          if (abildocs_doc!=null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),abildocs_doc,null,false))
          {
            txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
            lbl_doccodefine_des.setText(Globs.DEF_STRING);
            baseform.setFocus(txt_vett.get("doccodefine"));
            Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!",0);
            return;
          }  
          else lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));
        }  
      }  
    }
  
    
    // Only the last ResultSet assigned is closed. If both document codes were looked up in one
    // call, the result from the start-code lookup is not closed here.
    if (tabdoc!=null) {tabdoc.close();}

  }
  catch(SQLException e)
  {
    // An SQL error here is reported and then execution goes on. The lookups after this block still
    // run.
    Globs.gest_errore(context, e, true, false);
  }
  
 // Type 2 documents have no customer/supplier range
 if (TESDOC_TYPE!=null && TESDOC_TYPE.intValue()!=2)
{  
 
 if (comp==null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())
{  
  Clifor.findrecord_obj(conn,TESDOC_TYPE,txt_vett.get("clifor_iniz"),lbl_clifor_iniz_des,Globs.STR_CAMPOINIZ);
} 
  
if (comp==null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())
{  
  Clifor.findrecord_obj(conn,TESDOC_TYPE,txt_vett.get("clifor_fine"),lbl_clifor_fine_des,Globs.STR_CAMPOFINE);
}   
} else
{
  txt_vett.get("clifor_iniz").setText("");
  txt_vett.get("clifor_fine").setText("");
}

  
if (comp==null || comp.equals(txt_vett.get("card_code_iniz")) && txt_vett.get("card_code_iniz").isTextChanged())
{  
  Promocard.findrecord_obj(conn,txt_vett.get("card_code_iniz"),lbl_card_code_iniz_des,Globs.STR_CAMPOINIZ);
}   
  
if (comp==null || comp.equals(txt_vett.get("card_code_fine")) && txt_vett.get("card_code_fine").isTextChanged())
{  
  Promocard.findrecord_obj(conn,txt_vett.get("card_code_fine"),lbl_card_code_fine_des,Globs.STR_CAMPOFINE);
}   


if (comp==null || comp.equals(txt_vett.get("promocard_gruppocard")) && txt_vett.get("promocard_gruppocard").isTextChanged())
{  
  // The card group has no start/end pair. Its label comes from lbl_vett, and null is passed where
  // the range fields pass a start or end placeholder text.
  Grpclifor.findrecord_obj(conn,txt_vett.get("promocard_gruppocard"),lbl_vett.get("promocard_gruppocard_des"),null);
}    
                       

if (comp==null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())
{  
  Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_iniz"),lbl_categ_1_iniz_des,Globs.STR_CAMPOINIZ);
}    

if (comp==null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())
{  
  Catclifor.findrecord_obj(conn,txt_vett.get("categ_1_fine"),lbl_categ_1_fine_des,Globs.STR_CAMPOFINE);
}    

if (comp==null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())
{  
  Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_iniz"),lbl_categ_2_iniz_des,Globs.STR_CAMPOINIZ);
}    

if (comp==null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())
{  
Catclifor.findrecord_obj(conn,txt_vett.get("categ_2_fine"),lbl_categ_2_fine_des,Globs.STR_CAMPOFINE);
}    


if (comp==null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())
{  
Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_iniz"),lbl_gruppo_1_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())
{  
Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_1_fine"),lbl_gruppo_1_fine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())
{  
Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_iniz"),lbl_gruppo_2_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())
{  
Grpclifor.findrecord_obj(conn,txt_vett.get("gruppo_2_fine"),lbl_gruppo_2_fine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())
{  
Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_iniz"),lbl_zona_1_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())
{  
Tabzone.findrecord_obj(conn,txt_vett.get("zona_1_fine"),lbl_zona_1_fine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())
{  
Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_iniz"),lbl_zona_2_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())
{  
Tabzone.findrecord_obj(conn,txt_vett.get("zona_2_fine"),lbl_zona_2_fine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())
{  
Tabage.findrecord_obj(conn,txt_vett.get("agenteiniz"),lbl_agenteiniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())
{  
Tabage.findrecord_obj(conn,txt_vett.get("agentefine"),lbl_agentefine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())
{  
Tabpag.findrecord_obj(conn,txt_vett.get("pagaminiz"),lbl_pagaminiz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())
{  
Tabpag.findrecord_obj(conn,txt_vett.get("pagamfine"),lbl_pagamfine_des,Globs.STR_CAMPOFINE);
}    



// Both halves need comp to be non-null, and Java's || only evaluates them when comp is not null. A
// change to either destination field re-reads both destination labels.
if (comp==null || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()
               || comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged())
{
 // Destinations are looked up only when the range holds a single customer/supplier
 if (TESDOC_TYPE!=null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
 {
   // Only types 0 and 1 have a destination type. For any other value varind_type stays null and no
   // lookup is made.
   Integer varind_type=null;
   
   if (TESDOC_TYPE.intValue()==0) {varind_type=0;} else
   
   if (TESDOC_TYPE.intValue()==1) {varind_type=1;} 
   
   if (varind_type!=null)
   {  
     // Both destination fields are resolved against clifor_iniz. The block guarding this call has
     // already checked that clifor_iniz and clifor_fine hold the same number.
     Varind.findrecord_obj(conn,varind_type,txt_vett.get("clifor_iniz"),txt_vett.get("destin_1_iniz"),lbl_destin_1_iniz_des,Globs.STR_CAMPOINIZ);
     Varind.findrecord_obj(conn,varind_type,txt_vett.get("clifor_iniz"),txt_vett.get("destin_1_fine"),lbl_destin_1_fine_des,Globs.STR_CAMPOFINE);
   }
 }
 
}

if (comp==null || comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged())
{  
  Tabdoc.findrecord_obj(conn,txt_vett.get("docpaginiz"),lbl_docpaginiz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged())
{  
  Tabdoc.findrecord_obj(conn,txt_vett.get("docpagfine"),lbl_docpagfine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())
{  
  // Unlike the other lookups, Tabvett is not given conn.
  Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"),lbl_vettore_1_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())
{  
  Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"),lbl_vettore_1_fine_des,Globs.STR_CAMPOFINE);
}    
if (comp==null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())
{  
  Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"),lbl_vettore_2_iniz_des,Globs.STR_CAMPOINIZ);
}    
if (comp==null || comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())
{  
Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"),lbl_vettore_2_fine_des,Globs.STR_CAMPOFINE);
}    

}

}
