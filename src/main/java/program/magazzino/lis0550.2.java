package program.magazzino;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

/**
 * Builds the filter for this listing from the visible form fields. Each field adds one clause to
 * WHERE, and the clause is copied into the returned string only when its field name is in the
 * caller's selection list.
 */
public class lis0550 extends Application {
	
	private String WHERE = null;
	private Integer TESDOC_TYPE = null;
	
	/**
	 * Doubles single quotes so a typed value stays inside its SQL string literal, so O'Brien
	 * becomes O''Brien. Null passes through unchanged.
	 */
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Rebuilds WHERE from scratch on every call and returns only the clauses whose field names
	 * appear in sel_filters. A null list returns an empty string, while WHERE is still filled in
	 * full.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		String ret_filters = "";
		String tmp_where = "";
		String popfilter = null;
		
		WHERE = Globs.DEF_STRING;
		
		// Code range applies only when no description range is given
		if (txt_vett.get("descpro_iniz").getText().isEmpty() &&
		    txt_vett.get("descpro_fine").getText().isEmpty()) {
			if(txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
				tmp_where = " @AND anapro_code >= '" + escapeQuotes(txt_vett.get("codepro_iniz").getText()) + "'";
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("codepro_iniz")) {
					ret_filters += tmp_where;
				}
			}
		
			if(txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
				tmp_where = " @AND anapro_code <= '" + escapeQuotes(txt_vett.get("codepro_fine").getText()) + "'";
				WHERE += tmp_where;
				if(sel_filters != null && sel_filters.contains("codepro_fine")) {
					ret_filters += tmp_where;
				}
			}
		}
		
		if(txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_descript >= '" + escapeQuotes(txt_vett.get("descpro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("descpro_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_descript <= '" + escapeQuotes(txt_vett.get("descpro_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("descpro_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		
		// Popup list filters go into WHERE only. They never reach ret_filters, even when a list is
		// active.
		popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "anapro_code", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		if(txt_vett.get("taglia_iniz").isVisible() && !txt_vett.get("taglia_iniz").getText().isEmpty()) {
			tmp_where = " @AND movmag_tabtaglia = '" + escapeQuotes(txt_vett.get("taglia_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("taglia_iniz")) {
				ret_filters += tmp_where;
			}
		}
		
		if(txt_vett.get("colore_iniz").isVisible() && !txt_vett.get("colore_iniz").getText().isEmpty()) {
			tmp_where = " @AND movmag_tabcolore = '" + escapeQuotes(txt_vett.get("colore_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("colore_iniz")) {
				ret_filters += tmp_where;
			}
		}
		
		if(cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0) {
			// Index 0 of the combo means no filter, so a selected index of 3 is stored as type 2.
			tmp_where = " @AND tabdoc_typedoc = " + (cmb_vett.get("doctype").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("doctype")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// With no visible end field the start code is an exact match, not a lower bound.
			if (!txt_vett.get("doccodefine").isVisible()) {
				tmp_where = " @AND tabdoc_code = '" + escapeQuotes(txt_vett.get("doccodeiniz").getText()) + "'";
			} else {
				tmp_where = " @AND tabdoc_code >= '" + escapeQuotes(txt_vett.get("doccodeiniz").getText()) + "'";
			}
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("doccodeiniz")) {
				ret_filters += tmp_where;
			}
		}	
		if(txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '" + escapeQuotes(txt_vett.get("doccodefine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("doccodefine")) {
				ret_filters += tmp_where;
			}
		}	
			
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		if(txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
			// Dates go through getDateDB, which gives the database format, not the displayed text,
			// and they are not run through escapeQuotes.
			tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("docdateiniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdatefine")) {
				ret_filters += tmp_where;
			}
		}

		
		// Zero counts as empty, so a document number of 0 can never be used as a bound.
		if(txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("docnuminiz")) {
				ret_filters += tmp_where;
			}
		}
		
		if(txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("docnumfine")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '" + escapeQuotes(txt_vett.get("docgroupiniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("docgroupiniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '" + escapeQuotes(txt_vett.get("docgroupfine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("docgroupfine")) {
				ret_filters += tmp_where;
			}
		}

		// The subject-type clause is added only when TESDOC_TYPE has been set. It is selected
		// under the key "movmag_typesogg", not under the name of a form field.
		if (TESDOC_TYPE != null) {
			tmp_where = " @AND tesdoc_typesogg = " + TESDOC_TYPE;
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("movmag_typesogg")) {
				ret_filters += tmp_where;
			}
			// Customer or supplier code bounds apply only for subject types 0 and 1. For any other
			// type, clifor_iniz and clifor_fine are ignored.
			if (TESDOC_TYPE == 0 || TESDOC_TYPE == 1) {
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz")) {
						ret_filters += tmp_where;
					}
				}

				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine")) {
						ret_filters += tmp_where;
					}
				}
			}
		}
		
		// This popup list applies whatever TESDOC_TYPE holds, including null.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		
		if(txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 >= '" + escapeQuotes(txt_vett.get("catpro_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 <= '" + escapeQuotes(txt_vett.get("catpro_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		if(txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 >= '" + escapeQuotes(txt_vett.get("catpro_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 <= '" + escapeQuotes(txt_vett.get("catpro_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		if(txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 >= '" + escapeQuotes(txt_vett.get("catpro_3_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_3_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 <= '" + escapeQuotes(txt_vett.get("catpro_3_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("catpro_3_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		
		if(txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo >= '" + escapeQuotes(txt_vett.get("gruppo_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("gruppo_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo <= '" + escapeQuotes(txt_vett.get("gruppo_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("gruppo_pro_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		if(txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
			// This column is bounded as a quoted string while its popup list below uses
			// TYPECOL_INT. The quoted form compares as text, where "10" comes before "9".
			tmp_where = " @AND anapro_fornabit_1 >= '" + escapeQuotes(txt_vett.get("fornabit_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("fornabit_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1 <= '" + escapeQuotes(txt_vett.get("fornabit_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("fornabit_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		if(txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 >= '" + escapeQuotes(txt_vett.get("fornabit_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("fornabit_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 <= '" + escapeQuotes(txt_vett.get("fornabit_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("fornabit_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		
		if(txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_sconto >= '" + escapeQuotes(txt_vett.get("sconto_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("sconto_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_sconto <= '" + escapeQuotes(txt_vett.get("sconto_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("sconto_pro_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
		if(txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabprovv >= '" + escapeQuotes(txt_vett.get("provv_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("provv_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabprovv <= '" + escapeQuotes(txt_vett.get("provv_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("provv_pro_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
	
		
				
		if(txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_iva >= '" + escapeQuotes(txt_vett.get("codiva_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("codiva_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}

		if(txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_iva <= '" + escapeQuotes(txt_vett.get("codiva_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("codiva_pro_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

				
		if(txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
			// Brand, model, size and colour take only an exact match from the start field. There
			// is no end field for a range here.
			tmp_where = " @AND anapro_marca = '" + escapeQuotes(txt_vett.get("marca_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("marca_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		
		if(txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_modello = '" + escapeQuotes(txt_vett.get("modello_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("modello_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}
		
		popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		
		if(txt_vett.get("taglia_pro_iniz").isVisible() && !txt_vett.get("taglia_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabtaglia = '" + escapeQuotes(txt_vett.get("taglia_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("taglia_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}
		
		if(txt_vett.get("colore_pro_iniz").isVisible() && !txt_vett.get("colore_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabcolore = '" + escapeQuotes(txt_vett.get("colore_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters != null && sel_filters.contains("colore_pro_iniz")) {
				ret_filters += tmp_where;
			}
		}
		// The size and colour popup filters are applied after both text fields, which changes only
		// the order of clauses in WHERE.
		popfilter = btn_vett.get("taglia_pro_iniz_lis").getFilterWhere("taggrp_code", "anapro_tabtaglia", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		popfilter = btn_vett.get("colore_pro_iniz_lis").getFilterWhere("colgrp_code", "anapro_tabcolore", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		
		// This clause is always appended, so WHERE never ends up empty and the replaceFirst above
		// always finds a placeholder. It is not added to ret_filters, so the returned string never
		// holds it.
		WHERE = WHERE.concat(" @AND movmag_typemov = 0");
		
		// Fixed keys from the launch parameters always go into WHERE and never into ret_filters.
		// Each entry value must be a list of String arrays indexed by PAR_OPER and PAR_VALUE, or
		// the cast throws.
		if (gl.fixkeys != null) {
			for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = ((ArrayList<String []>) entry.getValue());

				for(int x = 0; x < tmp_vett.size(); x++) {
					// Only the value is escaped. The key and the operator are placed into the SQL
					// as they are.
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + escapeQuotes(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'"); 
				}
			}
		}
		
		// Every clause is appended with the " @AND" placeholder, so the first one found becomes
		// WHERE and the rest become AND. This relies on the default string in Globs.DEF_STRING
		// holding no placeholder of its own.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// ret_filters is rewritten on its own, so its first selected clause also gets WHERE even
		// when WHERE holds earlier clauses that were not selected. With no selected clause it
		// stays an empty string.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}
}
