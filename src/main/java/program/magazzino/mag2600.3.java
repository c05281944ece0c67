package program.magazzino;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

public class mag2600 extends Application {
	
	private String WHERE = null;
	private Integer TESDOC_TYPE = null;
	
	/**
	 * Doubles each single quote so a text value can sit inside '...' in the SQL, e.g. O'Neil
	 * becomes O''Neil. A null value stays null.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Always rebuilds the WHERE field from every active filter. It returns only the clauses whose
	 * names are in sel_filters. With a null sel_filters, or none of them selected, it returns an
	 * empty string while WHERE is still filled.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		
		WHERE = "";
		
		if (txt_vett.get("listinnew_code").isVisible() && !txt_vett.get("listinnew_code").getText().isEmpty()) {
			tmp_where = " @AND listin_code = '" + sqlText(txt_vett.get("listinnew_code").getText()) + "'";
			WHERE += tmp_where;
			//se è selezionato il filtro lo ritorno nella stringa filters
			if(sel_filters != null && sel_filters.contains("listinnew_code"))
				ret_filters += tmp_where;
		}
		// The list type filter is always added, even when the code field is hidden or empty. It
		// uses the combo index directly as the stored value.
		tmp_where = " @AND listin_type = ".concat(String.valueOf(cmb_vett.get("listinnew_type").getSelectedIndex()));
		WHERE += tmp_where;
		//se è selezionato il filtro lo ritorno nella stringa filters
		if(sel_filters != null && sel_filters.contains("listinnew_type"))
			ret_filters += tmp_where;
		//aggiungo eventuali chiavi fisse
		if(gl.fixkeys != null) {
			// Each fixkeys entry maps a column to a list of operator/value pairs. Every pair
			// becomes its own clause, added to WHERE only and never to the returned filters.
			for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = ((ArrayList<String[]>)entry.getValue());
				for(int x = 0; x < tmp_vett.size(); x++)
					WHERE = WHERE.concat(" @AND ").concat(entry.getKey()).concat(" ").concat(tmp_vett.get(x)[Gest_Lancio.PAR_OPER]).concat(" '")
						.concat(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).concat("'");
			}
		}
		//sostituisco in caso il primo @AND con WHERE
		WHERE = WHERE.replaceFirst("@AND","WHERE");
		WHERE = WHERE.replaceAll("@AND","AND");
		//stesso lavoro per la stringa ret_filter			
		ret_filters = ret_filters.replaceFirst("@AND","WHERE");
		ret_filters = ret_filters.replaceAll("@AND","AND");
		
		return ret_filters;
		
	}
	
	
	public String setta_filtri_orig() {
    	
    	String tmp_where = Globs.DEF_STRING;
    	String popfilter = null;
    	
    	//primi filtri finestra
		if(cmb_vett.get("tipostampa").getSelectedIndex() == 0  ||
				cmb_vett.get("tipostampa").getSelectedIndex() == 4) {
			if(cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
				tmp_where = tmp_where.concat(" @AND listin_code = '" + sqlText(txt_vett.get("listinorig_code").getText()) + "'");
				tmp_where = tmp_where.concat(" @AND listin_type = ".concat(String.valueOf(cmb_vett.get("listinorig_type").getSelectedIndex())));
				// DEF_INT in the customer/supplier field means no value was entered, so no clause
				// is added.
				if(txt_vett.get("listinorig_clifor").isVisible() && 
						!txt_vett.get("listinorig_clifor").getInt().equals(Globs.DEF_INT)) 
					tmp_where = tmp_where.concat(" @AND listin_clifor = " + txt_vett.get("listinorig_clifor").getInt());
			}
			else {
				tmp_where = tmp_where.concat(" @AND listin_code = '" + sqlText(txt_vett.get("listinnew_code").getText()) + "'");
				tmp_where = tmp_where.concat(" @AND listin_type = ".concat(String.valueOf(cmb_vett.get("listinnew_type").getSelectedIndex())));				
				if(txt_vett.get("listinnew_clifor").isVisible() && 
						!txt_vett.get("listinnew_clifor").getInt().equals(Globs.DEF_INT)) 
					tmp_where = tmp_where.concat(" @AND listin_clifor = " + txt_vett.get("listinnew_clifor").getInt());
			}
		}
		else if(cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
			if(txt_vett.get("giacen_codedep").isVisible() && !txt_vett.get("giacen_codedep").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND giacen_codedep >= '" + sqlText(txt_vett.get("giacen_codedep").getText()) + "'");
		}
		//documenti
		else if(cmb_vett.get("tipostampa").getSelectedIndex() == 3) {
			if(cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0)
				tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = ".concat(String.valueOf(cmb_vett.get("doctype").getSelectedIndex() - 1)));
			
			if(txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_code >= '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'");
			if(txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_code <= '" + sqlText(txt_vett.get("doccodefine").getText()) + "'");
			
			// Dates go through getDateDB rather than sqlText, so the database format comes from
			// the field itself.
			if(txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'");
			if(txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'");
			
			// A number of 0 is treated as not entered, so 0 can never be used as a range bound.
			if(txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0))
				tmp_where = tmp_where.concat(" @AND movmag_num >= ".concat(String.valueOf(txt_vett.get("docnuminiz").getInt())));
			if(txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0))
				tmp_where = tmp_where.concat(" @AND movmag_num <= ".concat(String.valueOf(txt_vett.get("docnumfine").getInt())));

			if(txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_group >= '" + sqlText(txt_vett.get("docgroupiniz").getText()) + "'");
			if(txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_group <= '" + sqlText(txt_vett.get("docgroupfine").getText()) + "'");

			//documento di magazzino, sempre
			tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");
			
			// When TESDOC_TYPE is null, neither the subject type nor the customer/supplier range
			// is applied. The range is only used for types 0 and 1.
			if(TESDOC_TYPE != null) {
				tmp_where = tmp_where.concat(" @AND movmag_typesogg = " + TESDOC_TYPE);
			
				if(TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1) {
					// As with the document numbers, 0 here means no bound.
					if(txt_vett.get("clifor_iniz").isVisible() && 
							!txt_vett.get("clifor_iniz").getInt().equals(0)) 
						tmp_where = tmp_where.concat(" @AND movmag_cliforcode >= ".concat(String.valueOf(txt_vett.get("clifor_iniz").getInt())));
					if(txt_vett.get("clifor_fine").isVisible() && 
							!txt_vett.get("clifor_fine").getInt().equals(0)) 
						tmp_where = tmp_where.concat(" @AND movmag_cliforcode <= ".concat(String.valueOf(txt_vett.get("clifor_fine").getInt())));
				}
			}
			// Only a lower bound is applied to the agent.
			if(txt_vett.get("agente_iniz").isVisible() && !txt_vett.get("agente_iniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND tesdoc_codage >= '" + sqlText(txt_vett.get("agente_iniz").getText()) + "'");
			
			if(txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_codedep >= '" + sqlText(txt_vett.get("codedep_iniz").getText()) + "'");
			if(txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND movmag_codedep <= '" + sqlText(txt_vett.get("codedep_fine").getText()) + "'");
		}
		
		// A description range, if either end is filled, replaces the product code range and the
		// code list filter. The two kinds of product filter are never combined.
		if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
			if(txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND anapro_code >= '" + sqlText(txt_vett.get("codepro_iniz").getText()) + "'");
			if(txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND anapro_code <= '" + sqlText(txt_vett.get("codepro_fine").getText()) + "'");
			//AGGIUNGO I FILTRI DELLA LISTA
	   		popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "anapro_code", Popup_Filter.TYPECOL_STR);				
			// A null or empty list filter adds nothing.
			if(!Globs.checkNullEmpty(popfilter)) 
				tmp_where = tmp_where.concat(popfilter);
		}
		else {
			if(txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND anapro_descript >= '" + sqlText(txt_vett.get("descpro_iniz").getText()) + "'");
			if(txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
				tmp_where = tmp_where.concat(" @AND anapro_descript <= '" + sqlText(txt_vett.get("descpro_fine").getText()) + "'");		
		}
		if(txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + sqlText(txt_vett.get("catpro_1_iniz").getText()) + "'");
		if(txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + sqlText(txt_vett.get("catpro_1_fine").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);
		
		if(txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + sqlText(txt_vett.get("catpro_2_iniz").getText()) + "'");
		if(txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + sqlText(txt_vett.get("catpro_2_fine").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		if(txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + sqlText(txt_vett.get("catpro_3_iniz").getText()) + "'");
		if(txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + sqlText(txt_vett.get("catpro_3_fine").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		if(txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + sqlText(txt_vett.get("gruppo_pro_iniz").getText()) + "'");
		if(txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + sqlText(txt_vett.get("gruppo_pro_fine").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		if(txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + sqlText(txt_vett.get("fornabit_1_iniz").getText()) + "'");
		if(txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + sqlText(txt_vett.get("fornabit_1_fine").getText()) + "'");	
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);				
		// This supplier list is read as integer codes (TYPECOL_INT), unlike the text lists above.
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where += popfilter;

		if(txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + sqlText(txt_vett.get("fornabit_2_iniz").getText()) + "'");
		if(txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + sqlText(txt_vett.get("fornabit_2_fine").getText()) + "'");	
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		// Discount codes are compared as quoted text, so ranges follow string order rather than
		// numeric order.
		if(txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_sconto >= '" + sqlText(txt_vett.get("sconto_pro_iniz").getText()) + "'");
		if(txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_sconto <= '" + sqlText(txt_vett.get("sconto_pro_fine").getText()) + "'");	
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		if(txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_tabprovv >= '" + sqlText(txt_vett.get("provv_pro_iniz").getText()) + "'");
		if(txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_tabprovv <= '" + sqlText(txt_vett.get("provv_pro_fine").getText()) + "'");	
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		if(txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_iva >= '" + sqlText(txt_vett.get("codiva_pro_iniz").getText()) + "'");
		if(txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_iva <= '" + sqlText(txt_vett.get("codiva_pro_fine").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);
		
		// Brand and model take a single exact value rather than a range, plus any list selection.
		if(txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_marca = '" + sqlText(txt_vett.get("marca_pro_iniz").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);
		
		if(txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty())
			tmp_where = tmp_where.concat(" @AND anapro_modello = '" + sqlText(txt_vett.get("modello_pro_iniz").getText()) + "'");
		//AGGIUNGO I FILTRI DELLA LISTA
   		popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);				
		if(!Globs.checkNullEmpty(popfilter)) 
			tmp_where = tmp_where.concat(popfilter);

		// Same @AND to WHERE/AND rewrite as in setta_filtri. For example " @AND a = 1 @AND b = 2"
		// becomes " WHERE a = 1 AND b = 2". With no active filter the result stays an empty
		// string.
		tmp_where = tmp_where.replaceFirst("@AND","WHERE");
		tmp_where = tmp_where.replaceAll("@AND","AND");
	
		return tmp_where;
	}
}
