package program.commesselav;
import java.util.ArrayList;
import java.util.Map;

import program.base.GlobsBase;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class cml0150 extends Application {
	private ArrayList<Integer> vett_docorig_typedoc = null;
 
	private String WHERE = Globs.DEF_STRING; 
	
	// Rebuilds the WHERE field from scratch from the visible filter fields, popup lists, fixed
	// launch keys and fixed job-order conditions. It returns only the fragments whose field names
	// appear in sel_filters, still in "@AND" form, because the placeholder replacement below
	// touches WHERE only. If sel_filters is null, the returned string is empty.
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;

		// Reset on every call so filters from an earlier call never carry over.
		WHERE = ""; 

		// CLIFORINIZ - tag informazioni sul filtro
		if (txt_vett.get("cliforiniz").isVisible() && !txt_vett.get("cliforiniz").getInt().equals(0)) {
			tmp_where = new StringBuilder(" @AND comlavtes_cliforcode >= ").append(txt_vett.get("cliforiniz").getInt()).toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("cliforiniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}	

		//CLIFORFINE - tag informazioni sul filtro
		if (txt_vett.get("cliforfine").isVisible() && !txt_vett.get("cliforfine").getInt().equals(0)) {
			tmp_where = new StringBuilder(" @AND comlavtes_cliforcode <= ").append(txt_vett.get("cliforfine").getInt()).toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("cliforfine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// Popup list filters go into WHERE only, never into the returned string. They are skipped
		// when the button returns null or empty.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "comlavtes_cliforcode", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		// CODEDOCORIG - tag informazioni sul filtro
		if (txt_vett.get("codedocorig").isVisible()) {
			if (!txt_vett.get("codedocorig").getText().isEmpty()) {
				// The text is embedded directly in the SQL, so single quotes are doubled by
				// quoteText. For example, O'Neil becomes 'O''Neil'.
				tmp_where = new StringBuilder(" @AND comlavtes_doccode = '").append(quoteText(txt_vett.get("codedocorig").getText())).append("'").toString();
				WHERE = WHERE.concat(tmp_where);
				if (sel_filters != null && sel_filters.contains("codedocorig"))
					ret_filters = ret_filters.concat(tmp_where);
			}		
			else
			{
				// With no document code typed, the filter falls back to a restriction on the
				// document type. The default is the shared GlobsBase condition, replaced by the
				// list in vett_docorig_typedoc when that list has entries.
				tmp_where = GlobsBase.TABDOC_WHERE_DOCUM;
				// Builds " @AND (tabdoc_typedoc = a OR tabdoc_typedoc = b)". For the list [3, 7]
				// this gives " @AND (tabdoc_typedoc = 3 OR tabdoc_typedoc = 7)". A single entry
				// still gets the parentheses, because x is both 0 and size - 1.
				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
					tmp_where = "";
					for (int x = 0; x < vett_docorig_typedoc.size(); x++) {
						if (x == 0)
							tmp_where = tmp_where.concat(" @AND (");
						tmp_where = tmp_where.concat(new StringBuilder("tabdoc_typedoc = ").append(vett_docorig_typedoc.get(x)).toString());
						if (x == vett_docorig_typedoc.size() - 1)
							tmp_where = tmp_where.concat(")");
						else
							tmp_where = tmp_where.concat(" OR ");
					}
				}				
			}

			// This is outside the if/else, so the code-equality fragment built above is appended a
			// second time when a document code was typed. The doubled condition is redundant but
			// harmless.
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("codedocorig"))
				ret_filters = ret_filters.concat(tmp_where);

			// The document-code popup filter is only applied when the codedocorig field is
			// visible, unlike the other popup filters, which are always queried.
			popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "comlavtes_doccode", Popup_Filter.TYPECOL_STR);
			if (!Globs.checkNullEmpty(popfilter))
				WHERE = WHERE.concat(popfilter);
		}

		// DTDOCORIGINIZ - tag informazioni sul filtro
		if (txt_vett.get("dtdocoriginiz").isVisible() && !txt_vett.get("dtdocoriginiz").getText().isEmpty()) {
			// Dates are compared as strings in the format from getDateDB. Only visibility and
			// empty text decide whether the bound applies.
			tmp_where = new StringBuilder(" @AND comlavtes_docdate >= '").append(txt_vett.get("dtdocoriginiz").getDateDB()).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("dtdocoriginiz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		//DTDOCORIGFINE - tag informazioni sul filtro
		if (txt_vett.get("dtdocorigfine").isVisible() && !txt_vett.get("dtdocorigfine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND comlavtes_docdate <= '").append(txt_vett.get("dtdocorigfine").getDateDB()).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("dtdocorigfine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// NUMDOCORIGINIZ - tag informazioni sul filtro
		if (txt_vett.get("numdocoriginiz").isVisible() && !txt_vett.get("numdocoriginiz").getInt().equals(0)) {
			tmp_where = new StringBuilder(" @AND comlavtes_docnum >= ").append(txt_vett.get("numdocoriginiz").getInt()).toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("numdocoriginiz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		//NUMDOCORIGFINE - tag informazioni sul filtro
		if (txt_vett.get("numdocorigfine").isVisible() && !txt_vett.get("numdocorigfine").getInt().equals(0)) {
			tmp_where = new StringBuilder(" @AND comlavtes_docnum <= ").append(txt_vett.get("numdocorigfine").getInt()).toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("numdocorigfine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// CATEG_1_INIZ - tag informazioni sul filtro
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			// Category, group, zone, agent and payment bounds compare strings, so the order is
			// lexical: '10' sorts before '9'.
			tmp_where = new StringBuilder(" @AND clifor_categ_1 >= '").append(quoteText(txt_vett.get("categ_1_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// CATEG_1_FINE - tag informazioni sul filtro
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_categ_1 <= '").append(quoteText(txt_vett.get("categ_1_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// CATEG_2_INIZ - tag informazioni sul filtro
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_categ_2 >= '").append(quoteText(txt_vett.get("categ_2_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// CATEG_2_FINE - tag informazioni sul filtro
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_categ_2 <= '").append(quoteText(txt_vett.get("categ_2_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// GRUPPO_1_INIZ - tag informazioni sul filtro
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_gruppo_1 >= '").append(quoteText(txt_vett.get("gruppo_1_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// GRUPPO_1_FINE - tag informazioni sul filtro
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_gruppo_1 <= '").append(quoteText(txt_vett.get("gruppo_1_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// GRUPPO_2_INIZ - tag informazioni sul filtro
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_gruppo_2 >= '").append(quoteText(txt_vett.get("gruppo_2_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// GRUPPO_2_FINE - tag informazioni sul filtro
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_gruppo_2 <= '").append(quoteText(txt_vett.get("gruppo_2_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// ZONA_1_INIZ - tag informazioni sul filtro
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_zona >= '").append(quoteText(txt_vett.get("zona_1_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// ZONA_1_FINE - tag informazioni sul filtro
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_zona <= '").append(quoteText(txt_vett.get("zona_1_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// ZONA_2_INIZ - tag informazioni sul filtro
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_zonasub >= '").append(quoteText(txt_vett.get("zona_2_iniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}
		
		// ZONA_2_FINE - tag informazioni sul filtro
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_zonasub <= '").append(quoteText(txt_vett.get("zona_2_fine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// AGENTEINIZ - tag informazioni sul filtro
		if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_codage >= '").append(quoteText(txt_vett.get("agenteiniz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("agenteiniz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// AGENTEFINE - tag informazioni sul filtro
		if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_codage <= '").append(quoteText(txt_vett.get("agentefine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("agentefine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "clifor_codage", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		// PAGAMINIZ - tag informazioni sul filtro
		if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_codpag >= '").append(quoteText(txt_vett.get("pagaminiz").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("pagaminiz"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		// PAGAMFINE - tag informazioni sul filtro
		if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = new StringBuilder(" @AND clifor_codpag <= '").append(quoteText(txt_vett.get("pagamfine").getText())).append("'").toString();
			WHERE = WHERE.concat(tmp_where);
			if (sel_filters != null && sel_filters.contains("pagamfine"))
				ret_filters = ret_filters.concat(tmp_where);
		}

		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "clifor_codpag", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		//Se ho dei filtri fissi
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();

				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(new StringBuilder(" @AND ").append(entry.getKey()).append(" ").append(tmp_vett.get(x)[Gest_Lancio.PAR_OPER]).append(" '").append(quoteText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])).append("'").toString());
				}
			}
		}

		//Solo le commesse con la data di fine lavorazione valorizzata
		WHERE = WHERE.concat(new StringBuilder(" @AND ").append("comlavtes_datefinelavd").append(" <> '").append(Globs.DEF_DATE).append("'").toString());

		//Solo le commesse senza documento generato
		WHERE = WHERE.concat(new StringBuilder(" @AND (").append("comlavtes_gendoccode").append(" = '").append(Globs.DEF_STRING).append("'").
				append(" OR ").append("comlavtes_gendocdate").append(" = '").append(Globs.DEF_DATE).append("'").
				append(" OR ").append("comlavtes_gendocnum").append(" = ").append(Globs.DEF_INT).toString());
		// Closes the parenthesis opened by the "(" after the first AND above.
		WHERE = WHERE.concat(")");

		//Escludo le commesse senza cliente/fornitore
		WHERE = WHERE.concat(new StringBuilder(" @AND ").append("comlavtes_cliforcode").append(" <> ").append(Globs.DEF_INT).toString());	

		// Unlike the per-field checks, this appends tmp_where whenever sel_filters is non-null,
		// without checking that its name was selected.
		if (sel_filters != null)
			ret_filters = ret_filters.concat(tmp_where);

		// tmp_where still holds whatever the last range block or the document-type branch left in
		// it, so that fragment is appended a second time here. Changing the order of the blocks
		// above changes what gets repeated.
		WHERE = WHERE.concat(tmp_where);

		// Fragments are all built with the "@AND" placeholder so none needs to know whether it
		// comes first; the first one becomes WHERE and the rest AND. Any new fragment must start
		// with " @AND" or the clause will not open correctly.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");

		// Every remaining placeholder becomes AND. This also affects the text of any quoted value
		// that contains "@AND".
		WHERE = WHERE.replaceAll("@AND", "AND");
		return ret_filters;
		
	}

	// Doubles single quotes so the value can sit inside a '...' SQL literal. Null is passed
	// through unchanged.
	private static String quoteText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
