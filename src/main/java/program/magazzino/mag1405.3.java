package program.magazzino;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Filter;

/**
 *
 * Controller della maschera: Movimenti di Magazzino
 */
public class mag1405 extends Application {
    
    /**
     * Costruisce la clausola WHERE dei movimenti di magazzino dai filtri della maschera.
     * I valori testuali hanno gli apici raddoppiati per non uscire dalla stringa SQL.
     *
     * @return la clausola WHERE
     */
    public String setta_filtri_movmag(){
    
        // The clause is built by appending one " @AND cond" per active filter. For example, code
        // from "A" to "B" gives " @AND movmag_code >= 'A' @AND movmag_code <= 'B' ...", which ends
        // as "WHERE movmag_code >= 'A' AND movmag_code <= 'B' ...".
        String tmp_where = Globs.DEF_STRING;
      
/* qui filtro cod documento */      
        String popfilter = null;
        // Text bounds are used only when the field is visible and not empty. Quotes are doubled,
        // so O'K becomes 'O''K' inside the literal. Document fields use Globs.checkvisible, while
        // the fields from the product block on use isVisible().
        if(Globs.checkvisible(txt_vett.get("doccodeiniz")) && !txt_vett.get("doccodeiniz").getText().isEmpty())
            tmp_where = tmp_where.concat(" @AND movmag_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'");
        if(Globs.checkvisible(txt_vett.get("doccodefine")) && !txt_vett.get("doccodefine").getText().isEmpty())
            tmp_where = tmp_where.concat(" @AND movmag_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'");
        // The popup list adds its own fragment, and it is expected to begin with " @AND" like the
        // rest so the final WHERE/AND rewrite still works. A null or empty fragment means no list
        // selection and adds nothing.
        popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "movmag_code", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
/* qui la data */        
        tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");
        tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");
        
/* qui filtro i numeri documento */        
        if(Globs.checkvisible(txt_vett.get("docnuminiz")) && !txt_vett.get("docnuminiz").getInt().equals(0))
            tmp_where = tmp_where.concat(" @AND movmag_num >= "+txt_vett.get("docnuminiz").getInt());
        if(Globs.checkvisible(txt_vett.get("docnumfine")) && !txt_vett.get("docnumfine").getInt().equals(0))
            tmp_where = tmp_where.concat(" @AND movmag_num <= "+txt_vett.get("docnumfine").getInt());
        
/* qui filtro gruppo documenti */        
        if(Globs.checkvisible(txt_vett.get("docgroupiniz")) && !txt_vett.get("docgroupiniz").getText().isEmpty())
            tmp_where = tmp_where.concat(" @AND movmag_group >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'");
        if(Globs.checkvisible(txt_vett.get("docgroupfine")) && !txt_vett.get("docgroupfine").getText().isEmpty())
            tmp_where = tmp_where.concat(" @AND movmag_group <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'");
        
/* qui filtro solo i movimenti con typemov 0 */
        tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");
        
/* qui filtro la parte delle anagrafiche prodotti */        
       if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()){
            // Code range and code list apply only while both description fields are empty. Once a
            // description bound is typed, product selection goes by description alone and any code
            // range or list on screen is ignored.
            if(txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
                tmp_where = tmp_where.concat (" @AND movmag_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'");
            if(txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
                tmp_where = tmp_where.concat (" @AND movmag_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'");
            popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
            if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        }
        if(txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
            tmp_where = tmp_where.concat (" @AND movmag_descpro >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
            tmp_where = tmp_where.concat (" @AND movmag_descpro <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'");
        
// codice deposito movmag        
        if(txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty())
            tmp_where = tmp_where.concat (" @AND movmag_codedep >= '"+txt_vett.get("codedep_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_codedep <= '"+txt_vett.get("codedep_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);

// lotto
        if(txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_numlotto >= '"+txt_vett.get("lotto_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_numlotto <= '"+txt_vett.get("lotto_fine").getText().replace("'", "''")+"'");
        
// categoria 1        
        if(txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_1 >= '"+txt_vett.get("catpro_1_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_1 <= '"+txt_vett.get("catpro_1_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);

// categoria 2        
        if(txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_2 >= '"+txt_vett.get("catpro_2_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_2 <= '"+txt_vett.get("catpro_2_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);

// categoria 3        
        if(txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_3 >= '"+txt_vett.get("catpro_3_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_categ_3 <= '"+txt_vett.get("catpro_3_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
//gruppi prodotti from->to
        if(txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty())
            tmp_where = tmp_where.concat (" @AND anapro_gruppo >= '"+txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty())
            tmp_where = tmp_where.concat (" @AND anapro_gruppo <= '"+txt_vett.get("gruppo_pro_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);

// fornitore 1
        if(txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_fornabit_1 >= '"+txt_vett.get("fornabit_1_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_fornabit_1 <= '"+txt_vett.get("fornabit_1_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);

// fornitore 2        
        if(txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_fornabit_2 >= '"+txt_vett.get("fornabit_2_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND anapro_fornabit_2 <= '"+txt_vett.get("fornabit_2_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
// tabella sconto prodotto
        if(txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_tabscontopro >= '"+txt_vett.get("sconto_pro_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_tabscontopro <= '"+txt_vett.get("sconto_pro_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
// tabella provv prodotto
        if(txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_tabprovvpro >= '"+txt_vett.get("provv_pro_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_tabprovvpro <= '"+txt_vett.get("provv_pro_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
// codice iva 
        if(txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_codiva >= '"+txt_vett.get("codiva_pro_iniz").getText().replace("'", "''")+"'");
        if(txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) 
            tmp_where = tmp_where.concat (" @AND movmag_codiva <= '"+txt_vett.get("codiva_pro_fine").getText().replace("'", "''")+"'");
        popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
        if (!Globs.checkNullEmpty(popfilter)) tmp_where = tmp_where.concat(popfilter);
        
/* qui concludiamo gestendo le where */
       tmp_where=tmp_where.replaceFirst("@AND", "WHERE");
       tmp_where=tmp_where.replaceAll("@AND", "AND");
       
       return tmp_where;
    }
    
}
