package program.magazzino;
import java.util.ArrayList;
import java.util.Map;

import program.base.GlobsBase;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

/**
 * Filter screen for documents that combines range fields, popup selection lists and fixed launch
 * keys into a single SQL condition.
 */
public class mag0190 extends Application {

	/**
	 * Allowed document and subject types for the source-document filter. Null or empty means that
	 * part adds no OR group.
	 */
	private ArrayList<Integer> vett_docorig_typesogg 	= null;
	private ArrayList<Integer> vett_docorig_typedoc 	= null;

	private String WHERE = Globs.DEF_STRING;

	/**
	 * Doubles single quotes so typed text cannot close the quoted SQL literal early. For example,
	 * a'b becomes a''b. A null input returns null.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds the filter for the screen into WHERE and returns only the clauses whose field key
	 * appears in sel_filters. When sel_filters is null, the returned string stays empty and only
	 * WHERE is filled.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = new String();
		String ret_filters = new String();
		String popfilter = null;

		// Reset on each call so clauses from an earlier run do not pile up in the field.
		WHERE = "";

		// For numeric fields, 0 means "not set", so a zero bound adds no clause. Hidden fields are
		// skipped even if they hold a value.
		if (txt_vett.get("cliforiniz").isVisible() && !txt_vett.get("cliforiniz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("cliforiniz").getInt();
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("cliforiniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("cliforfine").isVisible() && !txt_vett.get("cliforfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("cliforfine").getInt();
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("cliforfine") )
				ret_filters += tmp_where;
		}

		// The popup list builds its own clause from the chosen codes. The column-type constant
		// tells it whether to quote the values: INT here for the numeric customer code, STR for
		// the code fields below.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Unlike the other fields, a visible code field always adds something. It adds either the
		// exact code or the type restrictions when left empty.
		if (txt_vett.get("codedocorig").isVisible()) {
			if (!txt_vett.get("codedocorig").getText().isEmpty()) {
				tmp_where = " @AND tesdoc_code = '"+sqlText(txt_vett.get("codedocorig").getText())+"'";
				WHERE += tmp_where;
				if( sel_filters != null && sel_filters.contains("codedocorig") )
					ret_filters += tmp_where;
			} else {
				// With no document code typed, the default document clause applies. It is dropped
				// only when a non-empty typedoc list replaces it with its own OR group.
				tmp_where = GlobsBase.TABDOC_WHERE_DOCUM;
				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
					tmp_where = "";
					// Wraps the list in one parenthesised OR group so it combines correctly with
					// the surrounding ANDs. For example, [1, 3] gives " @AND (tabdoc_typedoc = 1
					// OR tabdoc_typedoc = 3)". A single item gives "(tabdoc_typedoc = 1)".
					for (int x = 0; x < vett_docorig_typedoc.size(); x++) {
						if (x == 0)
							tmp_where = tmp_where.concat(" @AND (");

						tmp_where = tmp_where.concat("tabdoc_typedoc = "+vett_docorig_typedoc.get(x));
						if(x == (vett_docorig_typedoc.size()-1) )
							tmp_where = tmp_where.concat(")");
						else
							tmp_where = tmp_where.concat(" OR ");
					}
				}
				// The subject-type group is appended after whichever document clause was chosen
				// above, so both restrictions apply together.
				if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
					for (int x = 0; x < vett_docorig_typesogg.size(); x++) {
						if (x == 0)
							tmp_where = tmp_where.concat(" @AND (");

						tmp_where = tmp_where.concat("tesdoc_typesogg = "+vett_docorig_typesogg.get(x));
						if(x == (vett_docorig_typesogg.size()-1) )
							tmp_where = tmp_where.concat(")");
						else
							tmp_where = tmp_where.concat(" OR ");
					}
				}
			}

			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("codedocorig") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("dtdocoriginiz").isVisible() && !txt_vett.get("dtdocoriginiz").getText().isEmpty()) {
			// The date goes in through getDateDB inside quotes, so the database receives the
			// field's database format rather than the displayed text.
			tmp_where = " @AND tesdoc_date >= '"+txt_vett.get("dtdocoriginiz").getDateDB()+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("dtdocoriginiz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("dtdocorigfine").isVisible() && !txt_vett.get("dtdocorigfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '"+txt_vett.get("dtdocorigfine").getDateDB()+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("dtdocorigfine") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("numdocoriginiz").isVisible() && !txt_vett.get("numdocoriginiz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num >= "+txt_vett.get("numdocoriginiz").getInt();
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("numdocoriginiz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("numdocorigfine").isVisible() && !txt_vett.get("numdocorigfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= "+txt_vett.get("numdocorigfine").getInt();
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("numdocorigfine") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("groupdocoriginiz").isVisible() && !txt_vett.get("groupdocoriginiz").getText().isEmpty()) {
			// Group, category, zone, agent, payment, destination and carrier bounds are all
			// written as quoted literals. Their ordering therefore follows the column's comparison
			// rules, not numeric order.
			tmp_where = " @AND tesdoc_group >= '"+sqlText(txt_vett.get("groupdocoriginiz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("groupdocoriginiz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("groupdocorigfine").isVisible() && !txt_vett.get("groupdocorigfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '"+sqlText(txt_vett.get("groupdocorigfine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("groupdocorigfine") )
				ret_filters += tmp_where;
		}
		// Index 0 means no filter. Index 1 keeps rows whose tesdoc_codemepa equals
		// Globs.DEF_STRING, and index 2 keeps the rest.
		if (cmb_vett.get("typefattel").isVisible() && cmb_vett.get("typefattel").getSelectedIndex() > 0) {
			if (cmb_vett.get("typefattel").getSelectedIndex() == 1)
				tmp_where = " @AND tesdoc_codemepa = '"+Globs.DEF_STRING+"'";
			else if (cmb_vett.get("typefattel").getSelectedIndex() == 2)
				tmp_where = " @AND tesdoc_codemepa <> '"+Globs.DEF_STRING+"'";

			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("typefattel") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 >= '"+sqlText(txt_vett.get("categ_1_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("categ_1_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '"+sqlText(txt_vett.get("categ_1_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("categ_1_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '"+sqlText(txt_vett.get("categ_2_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("categ_2_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '"+sqlText(txt_vett.get("categ_2_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("categ_2_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '"+sqlText(txt_vett.get("gruppo_1_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("gruppo_1_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '"+sqlText(txt_vett.get("gruppo_1_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("gruppo_1_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '"+sqlText(txt_vett.get("gruppo_2_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("gruppo_2_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '"+sqlText(txt_vett.get("gruppo_2_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("gruppo_2_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '"+sqlText(txt_vett.get("zona_1_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("zona_1_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '"+sqlText(txt_vett.get("zona_1_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("zona_1_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '"+sqlText(txt_vett.get("zona_2_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("zona_2_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '"+sqlText(txt_vett.get("zona_2_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("zona_2_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage >= '"+sqlText(txt_vett.get("agenteiniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("agenteiniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '"+sqlText(txt_vett.get("agentefine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("agentefine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '"+sqlText(txt_vett.get("pagaminiz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("pagaminiz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '"+sqlText(txt_vett.get("pagamfine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("pagamfine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '"+sqlText(txt_vett.get("destin_1_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("destin_1_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '"+sqlText(txt_vett.get("destin_1_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("destin_1_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 >= '"+sqlText(txt_vett.get("vettore_1_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("vettore_1_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 <= '"+sqlText(txt_vett.get("vettore_1_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("vettore_1_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 >= '"+sqlText(txt_vett.get("vettore_2_iniz").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("vettore_2_iniz") )
				ret_filters += tmp_where;
		}
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 <= '"+sqlText(txt_vett.get("vettore_2_fine").getText())+"'";
			WHERE += tmp_where;
			if( sel_filters != null && sel_filters.contains("vettore_2_fine") )
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Each fixkeys value is cast to a list of String arrays, each holding an operator and a
		// value at the Gest_Lancio indexes. The key and the operator are written into the SQL as
		// they are, and only the value is quoted and escaped.
		if(gl.fixkeys != null) {
			for ( Map.Entry<String, Object> entry : gl.fixkeys.entrySet() ) {

				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
				}
			}
		}

		if (sel_filters != null)
			ret_filters += tmp_where;

		WHERE += tmp_where;
		// Every clause starts with the "@AND" placeholder, so no clause needs to know whether it
		// comes first. Only the first placeholder becomes WHERE and the rest become AND. For
		// example, " @AND a >= 1 @AND b <= 2" becomes " WHERE a >= 1 AND b <= 2".
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		return ret_filters;
	}

}
