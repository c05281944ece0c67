package program.magazzino;

import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

/**
 * Search screen whose setta_filtri turns the visible filter controls into SQL conditions, keeping
 * the full clause in WHERE and returning only a chosen subset.
 */
public class mag2020 extends Application
{

	/**
	 * Holds the complete clause from the last setta_filtri call, starting with "WHERE" or empty
	 * when no condition applies.
	 */
	private String WHERE = null;
	/**
	 * Subject type for causmag_typesogg. Null means the filter is not applied.
	 */
	private Integer TESDOC_TYPE = null;

	/**
	 * Doubles backslashes and single quotes so that a typed value stays inside its '...' literal.
	 * For example, O'Neil becomes O''Neil and a\b becomes a\\b. A null value becomes an empty
	 * string.
	 */
	private static String sqlText(String value)
	{
		return value == null ? "" : value.replace("\\", "\\\\").replace("'", "''");
	}

	// Builds the WHERE clause from the search controls and returns only the conditions listed in sel_filters
	public String setta_filtri(ArrayList<String> sel_filters)
	{
		String tmp_where = "", ret_filters = "";
		String popfilter = null;

		// Reset on every call so that conditions from an earlier search do not pile up in the
		// field.
		WHERE = "";
		// The document-type filter applies only while the combo is shown. Indexes 0 to 3 select
		// different sets of tabdoc_typedoc values. Any other index leaves tmp_where empty, so
		// nothing is added.
		if (cmb_vett.get("doctype").isVisible())
		{
			if (cmb_vett.get("doctype").getSelectedIndex()==0)
				tmp_where = " @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 4)";
			else if (cmb_vett.get("doctype").getSelectedIndex()==1)
				tmp_where = " @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 6 OR tabdoc_typedoc = 4)";
			else if (cmb_vett.get("doctype").getSelectedIndex()==2)
				tmp_where = " @AND tabdoc_typedoc = 4";
			else if (cmb_vett.get("doctype").getSelectedIndex()==3)
				tmp_where = " @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)";

			WHERE += tmp_where;

			// A condition reaches the caller only when its control key is listed in sel_filters.
			// It is always added to WHERE either way.
			if (sel_filters != null && sel_filters.contains("doctype"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("doccodeiniz").isVisible()
		&& ! txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// When the end-code field is hidden, the start code alone acts as an exact match
			// instead of a lower bound.
			if (! txt_vett.get("doccodefine").isVisible())
				tmp_where = " @AND tabdoc_code = '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
			else
			tmp_where = " @AND tabdoc_code >= '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("doccodefine").isVisible()
		&& ! txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '" + sqlText(txt_vett.get("doccodefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}
		// getFilterWhere gets both the lookup column and the document column it filters on. An
		// empty or null result adds nothing.
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tabdoc_code", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("docdateiniz").isVisible()
		&& ! txt_vett.get("docdateiniz").getText().isEmpty()) {
			// The date comes from getDateDB in database format and is quoted, but it is not passed
			// through sqlText.
			tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdateiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docdatefine").isVisible()
		&& ! txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdatefine"))
				ret_filters += tmp_where;
		}
		// A number of 0 counts as "not set", so document number 0 can never be used as a bound.
		// The same applies to the customer/supplier code bounds below.
		if (txt_vett.get("docnuminiz").isVisible()
		&& ! txt_vett.get("docnuminiz").getInt().equals(0)) {
			// The number is concatenated without quotes because tesdoc_num is compared as a
			// numeric value.
			tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnuminiz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docnumfine").isVisible()
		&& ! txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnumfine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docgroupiniz").isVisible()
		&& ! txt_vett.get("docgroupiniz").getText().isEmpty()) {
			// Group, category, zone, agent, payment and destination codes are compared as strings,
			// so the bounds follow text ordering. For example, '10' sorts before '9'.
			tmp_where = " @AND tesdoc_group >= '" + sqlText(txt_vett.get("docgroupiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docgroupfine").isVisible()
		&& ! txt_vett.get("docgroupfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '" + sqlText(txt_vett.get("docgroupfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupfine"))
				ret_filters += tmp_where;
		}
		// A null TESDOC_TYPE adds no subject-type condition, and it also skips the
		// customer/supplier code range and popup filters.
		if (TESDOC_TYPE != null)
		{
			tmp_where = " @AND causmag_typesogg = " + TESDOC_TYPE;
			WHERE += tmp_where;
			// The key checked here is the column name causmag_typesogg, not a control name like
			// the other filters.
			if (sel_filters != null && sel_filters.contains("causmag_typesogg"))
				ret_filters += tmp_where;
			// The code range on tesdoc_cliforcode is applied only for subject types 0 and 1. Any
			// other value filters on causmag_typesogg alone.
			if (TESDOC_TYPE == 0 || TESDOC_TYPE == 1)
			{
				if (txt_vett.get("clifor_iniz").isVisible()
				&& ! txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}
				if (txt_vett.get("clifor_fine").isVisible()
				&& ! txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}
				popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
				if (! Globs.checkNullEmpty(popfilter))
				{
					tmp_where = tmp_where.concat(popfilter);
					WHERE += tmp_where;
				}
			}
		}
		if (txt_vett.get("vettore_1_iniz").isVisible()
		&& ! txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			// Carriers are matched by exact code with no range. Only the start field is read.
			tmp_where = " @AND tesdoc_codvett_1 = '" + sqlText(txt_vett.get("vettore_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_iniz"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code","tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("vettore_2_iniz").isVisible()
		&& ! txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 = '" + sqlText(txt_vett.get("vettore_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_iniz"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code","tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("categ_1_iniz").isVisible()
		&& ! txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 >= '" + sqlText(txt_vett.get("categ_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("categ_1_fine").isVisible()
		&& ! txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '" + sqlText(txt_vett.get("categ_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code","clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("categ_2_iniz").isVisible()
		&& ! txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '" + sqlText(txt_vett.get("categ_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("categ_2_fine").isVisible()
		&& ! txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '" + sqlText(txt_vett.get("categ_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code","clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("gruppo_1_iniz").isVisible()
		&& ! txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '" + sqlText(txt_vett.get("gruppo_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_1_fine").isVisible()
		&& ! txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '" + sqlText(txt_vett.get("gruppo_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code","clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("gruppo_2_iniz").isVisible()
		&& ! txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '" + sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_2_fine").isVisible()
		&& ! txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '" + sqlText(txt_vett.get("gruppo_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code","clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("zona_1_iniz").isVisible()
		&& ! txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + sqlText(txt_vett.get("zona_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("zona_1_fine").isVisible()
		&& ! txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + sqlText(txt_vett.get("zona_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code","clifor_zona", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("zona_2_iniz").isVisible()
		&& ! txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + sqlText(txt_vett.get("zona_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("zona_2_fine").isVisible()
		&& ! txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + sqlText(txt_vett.get("zona_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code","clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("agenteiniz").isVisible()
		&& ! txt_vett.get("agenteiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage >= '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agenteiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("agentefine").isVisible()
		&& ! txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '" + sqlText(txt_vett.get("agentefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agentefine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code","tesdoc_codage", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("pagaminiz").isVisible()
		&& ! txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '" + sqlText(txt_vett.get("pagaminiz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagaminiz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("pagamfine").isVisible()
		&& ! txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '" + sqlText(txt_vett.get("pagamfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagamfine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code","tesdoc_codpag", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("destin_1_iniz").isVisible()
		&& ! txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '" + sqlText(txt_vett.get("destin_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("destin_1_fine").isVisible()
		&& ! txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '" + sqlText(txt_vett.get("destin_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code","tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		// The destination zone is the delivery address zone when it is filled in. When varind_zona
		// is null or empty, the customer's own zona is used instead, so documents without a
		// destination are still filtered.
		if (txt_vett.get("zonadest_iniz").isVisible()
		&& ! txt_vett.get("zonadest_iniz").getText().isEmpty()) {
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '" + sqlText(txt_vett.get("zonadest_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zonadest_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("zonadest_fine").isVisible()
		&& ! txt_vett.get("zonadest_fine").getText().isEmpty()) {
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '" + sqlText(txt_vett.get("zonadest_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zonadest_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code","varind_zona", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter))
		{
			// Unlike the other popups, this filter is appended straight to WHERE and does not go
			// through tmp_where.
			WHERE = WHERE.concat(popfilter);
		}

		// Each fixkeys entry maps a column name to a list of String[] pairs, and each pair adds
		// one condition: "column operator 'value'". The value is always quoted as text. The cast
		// is unchecked, so a value of any other type fails here with a ClassCastException.
		if (gl.fixkeys != null)
		{
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) 
			{
				// A column with several pairs, for example ">=" and "<=", gives one AND condition
				// per pair.
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for(int x=0;x<tmp_vett.size();x++)
					WHERE = WHERE.concat(" @AND ".concat(entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER]) + " '"+sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'");
			}
		}

		// Every condition is built with the " @AND " placeholder so that none has to know whether
		// it comes first. The first one becomes WHERE and the rest become AND, so " @AND a = 1
		// @AND b = 2" turns into " WHERE a = 1 AND b = 2". With no conditions the string stays
		// empty and no WHERE keyword is produced. The same rewrite is applied to ret_filters on
		// its own, so the returned subset also starts with WHERE.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		// replaceAll takes a regular expression, but "@AND" has no metacharacters, so it matches
		// literally.
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	} // end metodo Setta Filtri


} // end Class
