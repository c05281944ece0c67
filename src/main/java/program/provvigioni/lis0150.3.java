package program.provvigioni;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

public class lis0150 extends Application
{

	private String WHERE = Globs.DEF_STRING;

	/**
	 * Doubles single quotes so a typed value stays inside its quoted SQL literal. For example,
	 * O'Neil becomes O''Neil. Null passes through as null.
	 */
	private static String sqlText(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Rebuilds the WHERE field from the visible, non-empty filter fields and returns a second
	 * clause string. The returned string holds only the clauses whose field names appear in
	 * sel_filters, plus the fixed document-type clause when "doctype" is listed. With a null or
	 * empty sel_filters the return is empty, but WHERE is still rebuilt in full.
	 */
	public String setta_filtri(ArrayList<String> sel_filters)
	{
		String tmp_where = Globs.DEF_STRING;
		String ret_filters = Globs.DEF_STRING;
		String popfilter = null;

		// WHERE is reset on every call, so repeated calls never pile up clauses from earlier runs.
		WHERE = Globs.DEF_STRING;
		
		// This clause goes only into the returned string and never into WHERE.
		if(sel_filters != null && sel_filters.contains("doctype"))
		{
			// The clause is added only to the returned string, with the same "@AND" placeholder
			// that is rewritten at the end.
			tmp_where = " @AND tabdoc_typedoc <= 12 @AND causmag_typesogg = 0";
			ret_filters += tmp_where;
		}

		if(txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty())
		{ 
			// When the upper document code field is hidden, the lower field acts as an exact match
			// rather than a range start.
			if(!txt_vett.get("doccodefine").isVisible())
				tmp_where = " @AND tabdoc_code = '"+sqlText(txt_vett.get("doccodeiniz").getText())+"'";
			else
				tmp_where = " @AND tabdoc_code >= '"+sqlText(txt_vett.get("doccodeiniz").getText())+"'";

			// Each range bound is added independently, so either end may be set alone to get an
			// open-ended range.
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty())
		{
			tmp_where = " @AND tabdoc_code <= '"+sqlText(txt_vett.get("doccodefine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}
		
		// A popup list selection adds its own clause to WHERE only. It is never copied into the
		// returned string.
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty())
		{ 
			// Dates go in as getDateDB() values, not the raw text, so the literal follows the
			// database date format whatever the field shows.
			tmp_where = " @AND provvig_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docdateiniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty())
		{
			tmp_where =  " @AND provvig_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docdatefine"))
				ret_filters += tmp_where;
		}

		// The number fields use getInt(), and zero counts as "not set". Because of this, a range
		// bound of 0 cannot be requested.
		if(txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0))
		{
			tmp_where = " @AND provvig_num >= "+txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docnuminiz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0))
		{
			tmp_where = " @AND provvig_num <= "+txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docnumfine"))
				ret_filters += tmp_where;
		}

		// Group, category, zone, agent, payment, destination and carrier codes are compared as
		// quoted strings. Their ranges are therefore lexicographic, so "10" sorts before "9".
		if(txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty())
		{
			tmp_where = " @AND provvig_group >= '"+sqlText(txt_vett.get("docgroupiniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docgroupiniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty())
		{
			tmp_where = " @AND provvig_group <= '"+sqlText(txt_vett.get("docgroupfine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("docgroupfine"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getText().isEmpty())
		{
			// Customer codes are tested for emptiness on the text but written as the getInt()
			// value, unquoted, because provvig_cliencode is compared as a number.
			tmp_where = " @AND provvig_cliencode >= "+txt_vett.get("clifor_iniz").getInt();
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("clifor_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getText().isEmpty())
		{
			tmp_where = " @AND provvig_cliencode <= "+txt_vett.get("clifor_fine").getInt();
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("clifor_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "provvig_cliencode", Popup_Filter.TYPECOL_INT);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		// Product code bounds apply only when both description bounds are empty. A description
		// range therefore takes precedence over a code range.
		if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty())
		{
			if(txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty())
			{
				tmp_where = " @AND movmag_codepro >= '"+sqlText(txt_vett.get("codepro_iniz").getText())+"'";
				WHERE += tmp_where;
				
				if(sel_filters != null && sel_filters.contains("codepro_iniz"))
					ret_filters += tmp_where;
			}
			
			if(txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty())
			{
				tmp_where = " @AND movmag_codepro <= '"+sqlText(txt_vett.get("codepro_fine").getText())+"'";
				WHERE += tmp_where;
				
				if(sel_filters != null && sel_filters.contains("codepro_fine"))
					ret_filters += tmp_where;
			}
		}
		
		if(txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty())
		{
			tmp_where = " @AND movmag_descpro >= '"+sqlText(txt_vett.get("descpro_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("descpro_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty())
		{
			tmp_where = " @AND movmag_descpro <= '"+sqlText(txt_vett.get("descpro_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("descpro_fine"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND movmag_numlotto >= '"+sqlText(txt_vett.get("lotto_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("lotto_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty())
		{
			tmp_where = " @AND movmag_numlotto <= '"+sqlText(txt_vett.get("lotto_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("lotto_fine"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_categ_1 >= '"+sqlText(txt_vett.get("categ_1_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_categ_1 <= '"+sqlText(txt_vett.get("categ_1_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_categ_2 >= '"+sqlText(txt_vett.get("categ_2_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_categ_2 <= '"+sqlText(txt_vett.get("categ_2_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_gruppo_1 >= '"+sqlText(txt_vett.get("gruppo_1_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_gruppo_1 <= '"+sqlText(txt_vett.get("gruppo_1_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_gruppo_2 >= '"+sqlText(txt_vett.get("gruppo_2_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_gruppo_2 <= '"+sqlText(txt_vett.get("gruppo_2_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_zona >= '"+sqlText(txt_vett.get("zona_1_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_zona <= '"+sqlText(txt_vett.get("zona_1_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_zonasub >= '"+sqlText(txt_vett.get("zona_2_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND clifor_zonasub <= '"+sqlText(txt_vett.get("zona_2_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty())
		{ 
			tmp_where = " @AND provvig_codeage >= '"+sqlText(txt_vett.get("agenteiniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("agenteiniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty())
		{
			tmp_where = " @AND provvig_codeage <= '"+sqlText(txt_vett.get("agentefine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("agentefine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "provvig_codeage", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty())
		{ 
			tmp_where = " @AND tesdoc_codpag >= '"+sqlText(txt_vett.get("pagaminiz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("pagaminiz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty())
		{
			tmp_where = " @AND tesdoc_codpag <= '"+sqlText(txt_vett.get("pagamfine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("pagamfine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty())
		{
			tmp_where = " @AND tesdoc_coddes_1 >= '"+sqlText(txt_vett.get("destin_1_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("destin_1_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty())
		{
			tmp_where = " @AND tesdoc_coddes_1 <= '"+sqlText(txt_vett.get("destin_1_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("destin_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty())
		{
			tmp_where = " @AND tesdoc_codvett_1 >= '"+sqlText(txt_vett.get("vettore_1_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("vettore_1_iniz"))
				ret_filters += tmp_where;
		}

		if(txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty())
		{ 
			tmp_where = " @AND tesdoc_codvett_1 <= '"+sqlText(txt_vett.get("vettore_1_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("vettore_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		if(txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty())
		{ 
			tmp_where = " @AND tesdoc_codvett_2 >= '"+sqlText(txt_vett.get("vettore_2_iniz").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("vettore_2_iniz"))
				ret_filters += tmp_where;
		}
		
		if(txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty())
		{
			tmp_where = " @AND tesdoc_codvett_2 <= '"+sqlText(txt_vett.get("vettore_2_fine").getText())+"'";
			WHERE += tmp_where;

			if(sel_filters != null && sel_filters.contains("vettore_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);		
		if(!Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Fixed keys set on gl are always added to WHERE, after all field filters. Each entry maps
		// a column name to a list of parameter rows. Each row supplies the operator at PAR_OPER
		// and the value at PAR_VALUE, and the value is quoted as text.
		if(gl.fixkeys != null)
		{
			for(Map.Entry<String, Object> entry: gl.fixkeys.entrySet())
			{
				// The map is typed Object, so the cast relies on every value being an ArrayList of
				// String arrays. Any other value type throws ClassCastException here.
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for(int x=0; x<tmp_vett.size(); x++)			
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
			}
		}
		
		// Every clause is built with the "@AND" placeholder so that none needs to know whether it
		// comes first. Only after all clauses are appended is the first placeholder turned into
		// WHERE and the rest into AND. For example, " @AND tabdoc_code >= 'A' @AND provvig_num <=
		// 50" becomes " WHERE tabdoc_code >= 'A' AND provvig_num <= 50". When no filter applies,
		// the string stays empty and no WHERE is emitted.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// ret_filters goes through the same placeholder rewrite on its own, so it starts with
		// WHERE even when WHERE starts with a different clause.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}
}
