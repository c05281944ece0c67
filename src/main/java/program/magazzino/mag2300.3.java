package program.magazzino;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JOptionPane;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2300 extends Application {
  
  private String WHERE = null;
  
  private Integer TESDOC_TYPE = null;
  
  private String PROVUO_COL = "movmag_codepro";
  
  private MyTableInput table = null;

  private MyTableModel table_model = null;
  
  public Lis_Form baseform = null;
  
  @Override
  public void settacampi(int openMode, boolean refresh) {
    if(baseform == null)
      return;
    boolean status = baseform.setOpenMode(openMode, refresh);
    if(!status){
      settaStato();
      return;
    }
    settaStato();
    settaText(null);
  }
  
  @Override
  public Boolean checkChiavi() {
    return true;
  }

  /***************************************************
   * Controlla che il codice documento e, se il       *
   * prezzo e' da listino, il codice listino siano    *
   * stati inseriti                                   *
   **************************************************/
  @Override
  public Boolean checkDati() {    
    if(!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()){
      Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", JOptionPane.WARNING_MESSAGE);
      txt_vett.get("doccodeiniz").requestFocusInWindow();          
      return false;
    }
    if(cmb_vett.get("valprezzo").getSelectedIndex() == 6){
      if(txt_vett.get("codlis").getText().isEmpty()){
        Globs.mexbox(context, "Attenzione", "Inserire un codice listino valido!", JOptionPane.WARNING_MESSAGE);
        txt_vett.get("codlis").requestFocusInWindow();          
        return false;
      }
    }
    return true;
  }
  
  /**
   * Costruisce il filtro sql in WHERE dai valori dei campi
   * @return ritorna i filtri richiesti in sel_filters
   */
  public String setta_filtri(ArrayList<String> sel_filters){
    String tmp_where = "";
    String ret_filters = "";
    String popfilter = null;
    WHERE = "";
    if(txt_vett.get("codedep_iniz").isVisible())
      if(txt_vett.get("codedep_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_codedep >= '"+txt_vett.get("codedep_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("codedep_iniz"))
            ret_filters += tmp_where;
      }
    if(txt_vett.get("codedep_fine").isVisible())
      if(txt_vett.get("codedep_fine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_codedep <= '"+txt_vett.get("codedep_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("codedep_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code","movmag_codedep",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    
    if(chk_vett.get("allselect").isSelected() == false){
      tmp_where = "";
      int[] rowsel = table.getSelectedRows();
      MyHashMap row = null;
      for(int x=0; x<rowsel.length; x++){
        row = table_model.VETT.get(rowsel[x]);
        if(row != null)
          tmp_where += " @AND "+PROVUO_COL+" = '"+
              row.getString(PROVUO_COL)+"'";
      }
      if(tmp_where.isEmpty())
        tmp_where = " @AND "+PROVUO_COL+" = ''";
      tmp_where = tmp_where.concat(")");
      tmp_where = tmp_where.replaceAll("@AND", "OR");
      tmp_where = tmp_where.replaceFirst("OR", "@AND (");
      WHERE += tmp_where;
    }else{
      if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()){
        if(txt_vett.get("codepro_iniz").isVisible())
          if(txt_vett.get("codepro_iniz").getText().isEmpty() == false){
            tmp_where = " @AND "+PROVUO_COL+" >= '"+txt_vett.get("codepro_iniz").getText()+"'";
            WHERE += tmp_where;
            if(sel_filters != null)
              if(sel_filters.contains("codepro_iniz"))
                ret_filters += tmp_where;            
          }
        if(txt_vett.get("codepro_fine").isVisible())
          if(txt_vett.get("codepro_fine").getText().isEmpty() == false){
            tmp_where = " @AND "+PROVUO_COL+" <= '"+txt_vett.get("codepro_fine").getText()+"'";
            WHERE += tmp_where;
            if(sel_filters != null)
              if(sel_filters.contains("codepro_fine"))
                ret_filters += tmp_where;            
          }
      }
      if(txt_vett.get("descpro_iniz").isVisible())
        if(txt_vett.get("descpro_iniz").getText().isEmpty() == false){
          tmp_where = " @AND movmag_descpro >= '"+txt_vett.get("descpro_iniz").getText()+"'";
          WHERE += tmp_where;
          if(sel_filters != null)
            if(sel_filters.contains("descpro_iniz"))
              ret_filters += tmp_where;          
        }
      if(txt_vett.get("descpro_fine").isVisible())
        if(txt_vett.get("descpro_fine").getText().isEmpty() == false){
          tmp_where = " @AND movmag_descpro <= '"+txt_vett.get("descpro_fine").getText()+"'";
          WHERE += tmp_where;
          if(sel_filters != null)
            if(sel_filters.contains("descpro_fine"))
              ret_filters += tmp_where;          
        }
      popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code","anapro_code",Popup_Filter.TYPECOL_STR);
      if(!Globs.checkNullEmpty(popfilter))
        WHERE = WHERE.concat(popfilter);
    }
    // Taglia
    if(txt_vett.get("taglia_iniz").isVisible())
      if(txt_vett.get("taglia_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabtaglia = '"+
            txt_vett.get("taglia_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("taglia_iniz"))
            ret_filters += tmp_where;        
      }
    // Colore
    if(txt_vett.get("colore_iniz").isVisible())
      if(txt_vett.get("colore_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabcolore = '"+
            txt_vett.get("colore_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("colore_iniz"))
            ret_filters += tmp_where;        
      }
    // Lotto
    if(txt_vett.get("lotto_iniz").isVisible())
      if(txt_vett.get("lotto_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_numlotto >= '"+txt_vett.get("lotto_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("lotto_iniz"))
            ret_filters += tmp_where;        
      }
    if(txt_vett.get("lotto_fine").isVisible())
      if(txt_vett.get("lotto_fine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_numlotto <= '"+txt_vett.get("lotto_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("lotto_fine"))
            ret_filters += tmp_where;        
      }
    // Data scadenza
    if(txt_vett.get("datescadiniz").isVisible())
      if(txt_vett.get("datescadiniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_dtscadenza >= '"+txt_vett.get("datescadiniz").getDateDB()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("datescadiniz"))
            ret_filters += tmp_where;        
      }
    if(txt_vett.get("datescadfine").isVisible())
      if(txt_vett.get("datescadfine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_dtscadenza <= '"+txt_vett.get("datescadfine").getDateDB()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("datescadfine"))
            ret_filters += tmp_where;        
      }
    // Tipo documento
    if(cmb_vett.get("doctype").isVisible())
      if(cmb_vett.get("doctype").getSelectedIndex() > 0){
        tmp_where = " @AND tabdoc_typedoc = "+
            ((int)(cmb_vett.get("doctype").getSelectedIndex()-1));
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("doctype"))
            ret_filters += tmp_where;        
      }
    // Cod Documento iniziale
    if(txt_vett.get("doccodeiniz").isVisible())
      if(txt_vett.get("doccodeiniz").getText().isEmpty() == false){
        if(!txt_vett.get("doccodefine").isVisible())
          tmp_where = " @AND tabdoc_code = '"+txt_vett.get("doccodeiniz").getText()+"'";
        else
          tmp_where = " @AND tabdoc_code >= '"+txt_vett.get("doccodeiniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("doccodeiniz"))
            ret_filters += tmp_where;        
      }
    // Cod Documento finale
    if(txt_vett.get("doccodefine").isVisible())
      if(txt_vett.get("doccodefine").getText().isEmpty() == false){
        tmp_where = " @AND tabdoc_code <= '"+txt_vett.get("doccodefine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("doccodefine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tabdoc_code",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Data documento iniziale    
    if(txt_vett.get("docdateiniz").isVisible())
      if(txt_vett.get("docdateiniz").getText().isEmpty() == false){
        if(sel_filters != null && sel_filters.contains("docdateiniz")){
          tmp_where = " @AND tesdoc_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
          WHERE += tmp_where;
          ret_filters += tmp_where;
        }else{
          tmp_where = " @AND movmag_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
          WHERE += tmp_where;
        }              
      }
    // Data documento finale    
    if(txt_vett.get("docdatefine").isVisible())
      if(txt_vett.get("docdatefine").getText().isEmpty() == false){
        if(sel_filters != null && sel_filters.contains("docdatefine")){
          tmp_where = " @AND tesdoc_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
          WHERE += tmp_where;
          ret_filters += tmp_where;          
        }else{
          tmp_where = " @AND movmag_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
          WHERE += tmp_where;
        }              
      }
    // Numero documento iniziale    
    if(txt_vett.get("docnuminiz").isVisible())
      if(txt_vett.get("docnuminiz").getInt().equals(0) == false){
        if(sel_filters != null && sel_filters.contains("docnuminiz")){
          tmp_where = " @AND tesdoc_num >= "+txt_vett.get("docnuminiz").getInt();
          WHERE += tmp_where;
          ret_filters += tmp_where;        
        }else{
          tmp_where = " @AND movmag_num >= "+txt_vett.get("docnuminiz").getInt();
          WHERE += tmp_where;  
        }
      }
    // Numero documento finale    
    if(txt_vett.get("docnumfine").isVisible())
      if(txt_vett.get("docnumfine").getInt().equals(0) == false){
        if(sel_filters != null && sel_filters.contains("docnumfine")){
          tmp_where = " @AND tesdoc_num <= "+txt_vett.get("docnumfine").getInt();
          WHERE += tmp_where;
          ret_filters += tmp_where;       
        }else{
          tmp_where = " @AND movmag_num <= "+txt_vett.get("docnumfine").getInt();
          WHERE += tmp_where;  
        }
      }
    // Gruppo documento iniziale
    if(txt_vett.get("docgroupiniz").isVisible())
      if(txt_vett.get("docgroupiniz").getText().isEmpty() == false){
        if(sel_filters != null && sel_filters.contains("docgroupiniz")){
          tmp_where = " @AND tesdoc_group >= '"+txt_vett.get("docgroupiniz").getText()+"'";
          WHERE += tmp_where;
          ret_filters += tmp_where;         
        }else{
          tmp_where = " @AND movmag_group >= '"+txt_vett.get("docgroupiniz").getText()+"'";
          WHERE += tmp_where;  
        }
      }
    // Gruppo documento finale
    if(txt_vett.get("docgroupfine").isVisible())
      if(txt_vett.get("docgroupfine").getText().isEmpty() == false){
        if(sel_filters != null && sel_filters.contains("docgroupfine")){
          tmp_where = " @AND tesdoc_group <= '"+txt_vett.get("docgroupfine").getText()+"'";
          WHERE += tmp_where;
          ret_filters += tmp_where;       
        }else{
          tmp_where = " @AND movmag_group <= '"+txt_vett.get("docgroupfine").getText()+"'";
          WHERE += tmp_where;  
        }
      }

    // PARTE SUI TIPI SOGGETTO
    if(TESDOC_TYPE != null){
      tmp_where = " @AND movmag_typesogg = "+ TESDOC_TYPE;
      WHERE += tmp_where;
      if(sel_filters != null){
        if(sel_filters.contains("causmag_typesogg")){
          ret_filters += " @AND "+"causmag_typesogg"+" = "+ TESDOC_TYPE;
        }  
      }
      if(TESDOC_TYPE == 0 || TESDOC_TYPE == 1){
        // Cliente/fornitore iniziale
        if(txt_vett.get("clifor_iniz").isVisible())
          if(txt_vett.get("clifor_iniz").getInt().equals(0) == false){
            tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
            WHERE += tmp_where;
            if(sel_filters != null)
              if(sel_filters.contains("clifor_iniz"))
                ret_filters += tmp_where;          
          }
        // Cliente/fornitore finale
        if(txt_vett.get("clifor_fine").isVisible())
          if(txt_vett.get("clifor_fine").getInt().equals(0) == false){
            tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
            WHERE += tmp_where;
            if(sel_filters != null)
              if(sel_filters.contains("clifor_fine"))
                ret_filters += tmp_where;          
          }
      }          
    }
    popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode",Popup_Filter.TYPECOL_INT);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    
    // Categoria 1 iniziale
    if(txt_vett.get("catpro_1_iniz").isVisible())
      if(txt_vett.get("catpro_1_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_1 >= '"+txt_vett.get("catpro_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_1_iniz"))
            ret_filters += tmp_where;        
      }
    // Categoria 1 finale
    if(txt_vett.get("catpro_1_fine").isVisible())
      if(txt_vett.get("catpro_1_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_1 <= '"+txt_vett.get("catpro_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_1_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code","anapro_categ_1",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Categoria 2 iniziale
    if(txt_vett.get("catpro_2_iniz").isVisible())
      if(txt_vett.get("catpro_2_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_2 >= '"+txt_vett.get("catpro_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_2_iniz"))
            ret_filters += tmp_where;        
      }
    // Categoria 2 finale
    if(txt_vett.get("catpro_2_fine").isVisible())
      if(txt_vett.get("catpro_2_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_2 <= '"+txt_vett.get("catpro_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_2_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code","anapro_categ_2",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Categoria 3 iniziale
    if(txt_vett.get("catpro_3_iniz").isVisible())
      if(txt_vett.get("catpro_3_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_3 >= '"+txt_vett.get("catpro_3_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_3_iniz"))
            ret_filters += tmp_where;        
      }
    // Categoria 3 finale
    if(txt_vett.get("catpro_3_fine").isVisible())
      if(txt_vett.get("catpro_3_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_categ_3 <= '"+txt_vett.get("catpro_3_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("catpro_3_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code","anapro_categ_3",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Gruppo prodotti iniziale
    if(txt_vett.get("gruppo_pro_iniz").isVisible())
      if(txt_vett.get("gruppo_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_gruppo >= '"+txt_vett.get("gruppo_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_pro_iniz"))
            ret_filters += tmp_where;        
      }
    // Gruppo prodotti finale
    if(txt_vett.get("gruppo_pro_fine").isVisible())
      if(txt_vett.get("gruppo_pro_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_gruppo <= '"+txt_vett.get("gruppo_pro_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_pro_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code","anapro_gruppo",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Fornitore abituale 1 iniziale
    if(txt_vett.get("fornabit_1_iniz").isVisible())
      if(txt_vett.get("fornabit_1_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_fornabit_1 >= '"+txt_vett.get("fornabit_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("fornabit_1_iniz"))
            ret_filters += tmp_where;        
      }
    // Fornitore abituale 1 finale
    if(txt_vett.get("fornabit_1_fine").isVisible())
      if(txt_vett.get("fornabit_1_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_fornabit_1 <= '"+txt_vett.get("fornabit_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("fornabit_1_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code","anapro_fornabit_1",Popup_Filter.TYPECOL_INT);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Fornitore abituale 2 iniziale
    if(txt_vett.get("fornabit_2_iniz").isVisible())
      if(txt_vett.get("fornabit_2_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_fornabit_2 >= '"+txt_vett.get("fornabit_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("fornabit_2_iniz"))
            ret_filters += tmp_where;        
      }
    // Fornitore abituale 2 finale
    if(txt_vett.get("fornabit_2_fine").isVisible())
      if(txt_vett.get("fornabit_2_fine").getText().isEmpty() == false){
        tmp_where = " @AND anapro_fornabit_2 <= '"+txt_vett.get("fornabit_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("fornabit_2_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code","anapro_fornabit_2",Popup_Filter.TYPECOL_INT);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Tabella sconto riga iniziale
    if(txt_vett.get("sconto_pro_iniz").isVisible())
      if(txt_vett.get("sconto_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabscontopro >= '"+txt_vett.get("sconto_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("sconto_pro_iniz"))
            ret_filters += tmp_where;        
      }
    // Tabella sconto riga finale
    if(txt_vett.get("sconto_pro_fine").isVisible())
      if(txt_vett.get("sconto_pro_fine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabscontopro <= '"+txt_vett.get("sconto_pro_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("sconto_pro_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro","movmag_tabscontopro",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Tabella provvigione/riga prodotto iniziale
    if(txt_vett.get("provv_pro_iniz").isVisible())
      if(txt_vett.get("provv_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabprovvpro >= '"+txt_vett.get("provv_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("provv_pro_iniz"))
            ret_filters += tmp_where;        
      }
    // Tabella provvigione/riga prodotto finale
    if(txt_vett.get("provv_pro_fine").isVisible())
      if(txt_vett.get("provv_pro_fine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_tabprovvpro <= '"+txt_vett.get("provv_pro_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("provv_pro_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro","movmag_tabprovvpro",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Codice IVA riga prodotto iniziale
    if(txt_vett.get("codiva_pro_iniz").isVisible())
      if(txt_vett.get("codiva_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND movmag_codiva >= '"+txt_vett.get("codiva_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("codiva_pro_iniz"))
            ret_filters += tmp_where;        
      }
    // Codice IVA riga prodotto finale
    if(txt_vett.get("codiva_pro_fine").isVisible())
      if(txt_vett.get("codiva_pro_fine").getText().isEmpty() == false){
        tmp_where = " @AND movmag_codiva <= '"+txt_vett.get("codiva_pro_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("codiva_pro_fine"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code","movmag_codiva",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Marca iniziale
    if(txt_vett.get("marca_pro_iniz").isVisible())
      if(txt_vett.get("marca_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_marca = '"+txt_vett.get("marca_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("marca_pro_iniz"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code","anapro_marca",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Modello iniziale
    if(txt_vett.get("modello_pro_iniz").isVisible())
      if(txt_vett.get("modello_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_modello = '"+txt_vett.get("modello_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("modello_pro_iniz"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code","anapro_modello",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Tg prodotto iniziale
    if(txt_vett.get("taglia_pro_iniz").isVisible())
      if(txt_vett.get("taglia_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_tabtaglia = '"+txt_vett.get("taglia_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("taglia_pro_iniz"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("taglia_pro_iniz_lis").getFilterWhere("taggrp_code","anapro_tabtaglia",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Colore prodotto iniziale
    if(txt_vett.get("colore_pro_iniz").isVisible())
      if(txt_vett.get("colore_pro_iniz").getText().isEmpty() == false){
        tmp_where = " @AND anapro_tabcolore = '"+txt_vett.get("colore_pro_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("colore_pro_iniz"))
            ret_filters += tmp_where;        
      }
    popfilter = btn_vett.get("colore_pro_iniz_lis").getFilterWhere("colgrp_code","anapro_tabcolore",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Categoria cliente/fornitore 1 iniziale
    if((txt_vett.get("categ_1_iniz").isVisible()))
      if((txt_vett.get("categ_1_iniz").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_categ_1 >= '"+txt_vett.get("categ_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("categ_1_iniz"))
            ret_filters += tmp_where;        
        
      }
    // Categoria cliente/fornitore 1 finale
    if((txt_vett.get("categ_1_fine").isVisible()))
      if((txt_vett.get("categ_1_fine").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_categ_1 <= '"+txt_vett.get("categ_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("categ_1_fine"))
            ret_filters += tmp_where;        
        
      }
    popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code","clifor_categ_1",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter); 
    // Categoria cliente/fornitore 2 iniziale
    if((txt_vett.get("categ_2_iniz").isVisible()))
      if((txt_vett.get("categ_2_iniz").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_categ_2 >= '"+txt_vett.get("categ_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("categ_2_iniz"))
            ret_filters += tmp_where;        
        
      }
    // Categoria cliente/fornitore 2 finale
    if((txt_vett.get("categ_2_fine").isVisible()))
      if((txt_vett.get("categ_2_fine").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_categ_2 <= '"+txt_vett.get("categ_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("categ_2_fine"))
            ret_filters += tmp_where;        
        
      }
    popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code","clifor_categ_2",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    
    // Gruppo cliente/fornitore 1 iniziale
    if((txt_vett.get("gruppo_1_iniz").isVisible()))
      if((txt_vett.get("gruppo_1_iniz").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_gruppo_1 >= '"+txt_vett.get("gruppo_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_1_iniz"))
            ret_filters += tmp_where;        
        
      }
    // Gruppo cliente/fornitore 1 finale
    if((txt_vett.get("gruppo_1_fine").isVisible()))
      if((txt_vett.get("gruppo_1_fine").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_gruppo_1 <= '"+txt_vett.get("gruppo_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_1_fine"))
            ret_filters += tmp_where;        
        
      }
    popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code","clifor_gruppo_1",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Gruppo cliente/fornitore 2 iniziale
    if((txt_vett.get("gruppo_2_iniz").isVisible()))
      if((txt_vett.get("gruppo_2_iniz").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_gruppo_2 >= '"+txt_vett.get("gruppo_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_2_iniz"))
            ret_filters += tmp_where;        
        
      }
    // Gruppo cliente/fornitore 2 finale
    if((txt_vett.get("gruppo_2_fine").isVisible()))
      if((txt_vett.get("gruppo_2_fine").getText().isEmpty()) == false){
        tmp_where = " @AND clifor_gruppo_2 <= '"+txt_vett.get("gruppo_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("gruppo_2_fine"))
            ret_filters += tmp_where;        
        
      }
    popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code","clifor_gruppo_2",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    
    // Zona/Area o sottocliente/forn. 1 iniziale
    if(txt_vett.get("zona_1_iniz").isVisible())
      if(txt_vett.get("zona_1_iniz").getText().isEmpty() == false){
        tmp_where = " @AND clifor_zona >= '"+txt_vett.get("zona_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zona_1_iniz"))
            ret_filters += tmp_where;         
      }
    // Zona/Area o sottocliente/forn. 1 finale
    if(txt_vett.get("zona_1_fine").isVisible())
      if(txt_vett.get("zona_1_fine").getText().isEmpty() == false){
        tmp_where = " @AND clifor_zona <= '"+txt_vett.get("zona_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zona_1_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code","clifor_zona",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Zona/Area o sottocliente/forn. 2 iniziale
    if(txt_vett.get("zona_2_iniz").isVisible())
      if(txt_vett.get("zona_2_iniz").getText().isEmpty() == false){
        tmp_where = " @AND clifor_zonasub >= '"+txt_vett.get("zona_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zona_2_iniz"))
            ret_filters += tmp_where;         
      }
    // Zona/Area o sottocliente/forn. 2 finale
    if(txt_vett.get("zona_2_fine").isVisible())
      if(txt_vett.get("zona_2_fine").getText().isEmpty() == false){
        tmp_where = " @AND clifor_zonasub <= '"+txt_vett.get("zona_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zona_2_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code","clifor_zonasub",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Agente iniziale
    if(txt_vett.get("agenteiniz").isVisible())
      if(txt_vett.get("agenteiniz").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codage >= '"+txt_vett.get("agenteiniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("agenteiniz"))
            ret_filters += tmp_where;         
      }
    // Agente finale
    if(txt_vett.get("agentefine").isVisible())
      if(txt_vett.get("agentefine").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codage <= '"+txt_vett.get("agentefine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("agentefine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code","tesdoc_codage",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Pagamento iniziale
    if(txt_vett.get("pagaminiz").isVisible())
      if(txt_vett.get("pagaminiz").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codpag >= '"+txt_vett.get("pagaminiz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("pagaminiz"))
            ret_filters += tmp_where;         
      }
    // Pagamento finale
    if(txt_vett.get("pagamfine").isVisible())
      if(txt_vett.get("pagamfine").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codpag <= '"+txt_vett.get("pagamfine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("pagamfine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code","tesdoc_codpag",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Destinazione 1 iniziale
    if(txt_vett.get("destin_1_iniz").isVisible())
      if(txt_vett.get("destin_1_iniz").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_coddes_1 >= '"+txt_vett.get("destin_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("destin_1_iniz"))
            ret_filters += tmp_where;         
      }
    // Destinazione 1 finale
    if(txt_vett.get("destin_1_fine").isVisible())
      if(txt_vett.get("destin_1_fine").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_coddes_1 <= '"+txt_vett.get("destin_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("destin_1_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code","tesdoc_coddes_1",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Vettore 1 iniziale
    if(txt_vett.get("vettore_1_iniz").isVisible())
      if(txt_vett.get("vettore_1_iniz").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codvett_1 >= '"+txt_vett.get("vettore_1_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("vettore_1_iniz"))
            ret_filters += tmp_where;         
      }
    // Vettore 1 finale
    if(txt_vett.get("vettore_1_fine").isVisible())
      if(txt_vett.get("vettore_1_fine").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codvett_1 <= '"+txt_vett.get("vettore_1_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("vettore_1_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code","tesdoc_codvett_1",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    // Vettore 2 iniziale
    if(txt_vett.get("vettore_2_iniz").isVisible())
      if(txt_vett.get("vettore_2_iniz").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codvett_2 >= '"+txt_vett.get("vettore_2_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("vettore_2_iniz"))
            ret_filters += tmp_where;         
      }
    // Vettore 2 finale
    if(txt_vett.get("vettore_2_fine").isVisible())
      if(txt_vett.get("vettore_2_fine").getText().isEmpty() == false){
        tmp_where = " @AND tesdoc_codvett_2 <= '"+txt_vett.get("vettore_2_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("vettore_2_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code","tesdoc_codvett_2",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    //// ZONADEST_INIZ
    if(txt_vett.get("zonadest_iniz").isVisible())
      if(txt_vett.get("zonadest_iniz").getText().isEmpty() == false){
        tmp_where = " @AND IF(varind_zona IS NOT NULL AND"+
            " varind_zona <> '', varind_zona,clifor_zona) >= '"+
            txt_vett.get("zonadest_iniz").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zonadest_iniz"))
            ret_filters += tmp_where;         
      }
    //// ZONADEST_FINE
    if(txt_vett.get("zonadest_fine").isVisible())
      if(txt_vett.get("zonadest_fine").getText().isEmpty() == false){
        tmp_where = " @AND IF(varind_zona IS NOT NULL AND"+
            " varind_zona <> '', varind_zona,clifor_zona) <= '"+
            txt_vett.get("zonadest_fine").getText()+"'";
        WHERE += tmp_where;
        if(sel_filters != null)
          if(sel_filters.contains("zonadest_fine"))
            ret_filters += tmp_where;         
      }
    popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code","varind_zona",Popup_Filter.TYPECOL_STR);
    if(!Globs.checkNullEmpty(popfilter))
      WHERE = WHERE.concat(popfilter);
    
    // Se gli stringhe di filtri fix != null allora le aggiungo al filtro
    if(gl.fixkeys != null){
      ArrayList<String[]> tmp_vett;
      for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
        tmp_vett = (ArrayList<String[]>)entry.getValue();
        for(int x=0; x<tmp_vett.size();x++){
          WHERE = WHERE.concat(" @AND "+entry.getKey()+
              " "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");            
        }        
      }
    }   
    /* CONTROLLO SUI VUOTI */
    // Solo se la colonna prodotto e' quella dei vuoti
    if(PROVUO_COL.equalsIgnoreCase("movmag_vuoticode")){
      WHERE = WHERE.concat(" @AND movmag_vuoticode <> ''");
      if(cmb_vett.get("typemov_vuoti").getSelectedIndex() != 0)
        if(cmb_vett.get("typemov_vuoti").getSelectedIndex() == 1)
          // Solo resi
          WHERE = WHERE.concat(" @AND movmag_vuoticons = 0 @AND movmag_vuotiresi <> 0");
        else if(cmb_vett.get("typemov_vuoti").getSelectedIndex()  == 2)
          // Solo consegne
          WHERE = WHERE.concat(" @AND movmag_vuoticons <> 0 @AND movmag_vuotiresi = 0");
    }

    /* CONTROLLO SUL TIPO MOVIMENTO */
    WHERE = WHERE.concat(" @AND movmag_typemov = 0");
    if(cmb_vett.get("typemov").getSelectedIndex() != 0)
      if(cmb_vett.get("typemov").getSelectedIndex() == 1)
        // SOLO CARICO
        WHERE = WHERE.concat(" @AND causmag_typemov = 0");
      else if(cmb_vett.get("typemov").getSelectedIndex() == 2)
        // SOLO SCARICO
        WHERE = WHERE.concat(" @AND causmag_typemov = 1");
      else if(cmb_vett.get("typemov").getSelectedIndex() == 3)
        // SOLO IMPEGNATO
        WHERE = WHERE.concat(" @AND causmag_typemov = 2");
      else if(cmb_vett.get("typemov").getSelectedIndex() == 4)
        // SOLO DISPONIBILE
        WHERE = WHERE.concat(" @AND (causmag_typemov = 1 OR causmag_typemov = 2)");        
      else if(cmb_vett.get("typemov").getSelectedIndex() == 6)
        // I MERCE IMPEGNATA DA ORDINI CLIENTI
        WHERE = WHERE.concat(" @AND causmag_typemov = 2 @AND causmag_typesogg = 0");
      else if(cmb_vett.get("typemov").getSelectedIndex() == 7)
        // INORDINE DI ACQUISTO
        WHERE = WHERE.concat(" @AND causmag_typemov = 1 @AND causmag_typesogg = 1");
      else if(cmb_vett.get("typemov").getSelectedIndex() == 8)
        // INORDINE DI LAVORAZIONE
        WHERE = WHERE.concat(" @AND causmag_typesogg = 2");
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");
    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
    ret_filters = ret_filters.replaceAll("@AND", "AND");
    return ret_filters;
  }
}
