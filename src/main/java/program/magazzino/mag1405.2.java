package program.magazzino;

import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Screen that turns the filter fields into SQL conditions over the lot stock columns (gialot_*)
 * and the product master columns (anapro_*). The full text is kept in WHERE, and setta_filtri
 * returns the subset chosen by the caller.
 */
public class mag1405 extends Application {
	private String 			WHERE = null;
	private MyTableInput 	table = null;
	private MyTableModel 	table_model = null;
	
	/**
	 * Rebuilds WHERE from scratch on every call. sel_filters lists the field names whose fragments
	 * are also copied into the returned string; a null list returns an empty string. Popup-list
	 * filters, the product row selection and the fixed keys only ever go into WHERE, never into
	 * the return value. Each field counts only when it is visible and holds a value. Numeric
	 * fields count only when they differ from Globs.DEF_DOUBLE, so that value itself can never be
	 * used as a bound.
	 */
	public String setta_filtri(ArrayList <String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;

		WHERE = "";
		
		/**
		 * codici deposito
		 */
		if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
			// Text bounds are inclusive and compared as strings. Single quotes are doubled by
			// quoteSql so the value stays inside its literal.
			tmp_where = " @AND gialot_codedep >= '" + quoteSql(txt_vett.get("codedep_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_codedep <= '" + quoteSql(txt_vett.get("codedep_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_fine"))
				ret_filters += tmp_where;
		}
		// The popup filter text is appended as-is. It must already start with the "@AND" marker to
		// be joined correctly by the final rewrite.
		popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "gialot_codedep", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		/**
		 * Tab prodotti o Codici prodotti
		 */
		if (!chk_vett.get("allselect").isSelected()) {
			// Row selection replaces all product code and description bounds. Those bounds are
			// read only when "allselect" is checked.
			tmp_where = "";
			int[] rowsel = table.getSelectedRows();
			MyHashMap row = null;
			for( int x = 0 ; x < rowsel.length ; x++) {
				// Selected indexes are used directly against VETT, which assumes the view order
				// matches the model rows. Null rows are skipped.
				row = table_model.VETT.get(rowsel[x]);
				if (row != null)
					tmp_where += " @AND " + "gialot_codepro" + " = '" +  quoteSql(row.getString("gialot_codepro")) + "'";
			}
			// When no row is selected, the comparison against an empty code stands in for "false",
			// so the query returns nothing instead of every product.
			if (tmp_where.isEmpty())		// forzo falso 
				tmp_where = " @AND gialot_codepro = ''";
			// This closing parenthesis pairs with the "(" inserted by the replaceFirst below, so
			// the two steps must stay together.
			tmp_where += ")";
			// The product selection is an OR list. Every "@AND" in this fragment becomes "OR",
			// then only the first "OR" becomes "@AND (". Two selected rows, A and B, give " @AND (
			// gialot_codepro = 'A' OR gialot_codepro = 'B')". This fragment must be rewritten
			// before it is appended, or the conditions already in WHERE would be turned into OR
			// too.
			tmp_where = tmp_where.replaceAll("@AND", "OR");
			tmp_where = tmp_where.replaceFirst("OR", "@AND (");
			WHERE += tmp_where;
		} else {
			// The code range and code popup apply only when both description bounds are empty.
			// Once a description is entered, the description filter takes over from the codes.
			if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					tmp_where = " @AND gialot_codepro >= '" + quoteSql(txt_vett.get("codepro_iniz").getText()) + "'";
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("codepro_iniz"))
						ret_filters += tmp_where;
				}
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					tmp_where = " @AND gialot_codepro <= '" + quoteSql(txt_vett.get("codepro_fine").getText()) + "'";
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("codepro_fine"))
						ret_filters += tmp_where;
				}
				popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "gialot_codepro", Popup_Filter.TYPECOL_STR);
				if (!Globs.checkNullEmpty(popfilter))
					WHERE = WHERE.concat(popfilter);
			}
			if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
				tmp_where = " @AND anapro_descript >= '" + quoteSql(txt_vett.get("descpro_iniz").getText()) + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("descpro_iniz"))
					ret_filters += tmp_where;
			}
			if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
				tmp_where = " @AND anapro_descript <= '" + quoteSql(txt_vett.get("descpro_fine").getText()) + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("descpro_fine"))
					ret_filters += tmp_where;
			}
		}
		
		/**
		 * lotto iniz - fine
		 */
		if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
			tmp_where = " @AND gialot_numlotto >= '" + quoteSql(txt_vett.get("lotto_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("lotto_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_numlotto <= '" + quoteSql(txt_vett.get("lotto_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("lotto_fine"))
				ret_filters += tmp_where;
		}
		/**
		 * data scadenza
		 */
		if (txt_vett.get("dtscad_iniz").isVisible() && !txt_vett.get("dtscad_iniz").getText().isEmpty()) {
			// Dates are written in the form returned by getDateDB and are not passed through
			// quoteSql.
			tmp_where = " @AND gialot_scadenza >= '" + txt_vett.get("dtscad_iniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtscad_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("dtscad_fine").isVisible() && !txt_vett.get("dtscad_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_scadenza <= '" + txt_vett.get("dtscad_fine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtscad_fine"))
				ret_filters += tmp_where;
		}
		/**
		 * Tipologia giacenza
		 */
		if (cmb_vett.get("typegiac").isVisible() && cmb_vett.get("typegiac").getSelectedIndex() > 0) {
			// Index 0 means no filter. Indexes 1–4 compare the current stock against
			// Globs.DEF_DOUBLE with =, <>, >, <. Any higher index leaves tmp_where holding the
			// previous fragment, which is then appended a second time.
			if (cmb_vett.get("typegiac").getSelectedIndex() == 1)
				tmp_where = " @AND gialot_giacatt = " + Globs.DEF_DOUBLE;
			else if (cmb_vett.get("typegiac").getSelectedIndex() == 2)
				tmp_where = " @AND gialot_giacatt <> " + Globs.DEF_DOUBLE;
			else if (cmb_vett.get("typegiac").getSelectedIndex() == 3)
				tmp_where = " @AND gialot_giacatt > " + Globs.DEF_DOUBLE;
			else if (cmb_vett.get("typegiac").getSelectedIndex() == 4)
				tmp_where = " @AND gialot_giacatt < " + Globs.DEF_DOUBLE;
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("typegiac"))
				ret_filters += tmp_where;
		}
		
		/**
		 * ultimo carico / scarico (data)
		 */
		if (txt_vett.get("ultdtcar_iniz").isVisible() && !txt_vett.get("ultdtcar_iniz").getText().isEmpty()) {
			tmp_where = " @AND gialot_ultdtcar >= '" + txt_vett.get("ultdtcar_iniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ultdtcar_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ultdtcar_fine").isVisible() && !txt_vett.get("ultdtcar_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_ultdtcar <= '" + txt_vett.get("ultdtcar_fine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ultdtcar_fine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ultdtscar_iniz").isVisible() && !txt_vett.get("ultdtscar_iniz").getText().isEmpty()) {
			tmp_where = " @AND gialot_ultdtscar >= '" + txt_vett.get("ultdtscar_iniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ultdtscar_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ultdtscar_fine").isVisible() && !txt_vett.get("ultdtscar_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_ultdtscar <= '" + txt_vett.get("ultdtscar_fine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ultdtscar_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * giacenza iniziale attuale in confezioni/pesi
		 */
		if (txt_vett.get("giaciniz_iniz").isVisible() && !txt_vett.get("giaciniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			// Numeric bounds are concatenated without quotes, using Double's string form.
			tmp_where = " @AND gialot_giaciniz >= " + txt_vett.get("giaciniz_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giaciniz_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("giaciniz_fine").isVisible() && !txt_vett.get("giaciniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giaciniz <= " + txt_vett.get("giaciniz_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giaciniz_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * giacenza attuale (confezioni)
		 */
		if (txt_vett.get("giacatt_iniz").isVisible() && !txt_vett.get("giacatt_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giacatt >= " + txt_vett.get("giacatt_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacatt_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("giacatt_fine").isVisible() && !txt_vett.get("giacatt_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giacatt <= " + txt_vett.get("giacatt_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacatt_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * giacenza peziniziale
		 */
		if (txt_vett.get("giacpeziniz_iniz").isVisible() && !txt_vett.get("giacpeziniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giacpeziniz >= " + txt_vett.get("giacpeziniz_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacpeziniz_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("giacpeziniz_fine").isVisible() && !txt_vett.get("giacpeziniz_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giacpeziniz <= " + txt_vett.get("giacpeziniz_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacpeziniz_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * giacenza pesoattuale (confezioni)
		 */
		if (txt_vett.get("giacpezatt_iniz").isVisible() && !txt_vett.get("giacpezatt_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giacpezatt >= " + txt_vett.get("giacpezatt_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacpezatt_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("giacpezatt_fine").isVisible() && !txt_vett.get("giacpezatt_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_giacpezatt <= " + txt_vett.get("giacpezatt_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("giacpezatt_fine"))
				ret_filters += tmp_where;
		}
		/**
		 * quantita entrata
		 */
		if (txt_vett.get("qtaentrata_iniz").isVisible() && !txt_vett.get("qtaentrata_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_qtaentrata >= " + txt_vett.get("qtaentrata_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("qtaentrata_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("qtaentrata_fine").isVisible() && !txt_vett.get("qtaentrata_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_qtaentrata <= " + txt_vett.get("qtaentrata_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("qtaentrata_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * quantita uscitata
		 */
		if (txt_vett.get("qtauscita_iniz").isVisible() && !txt_vett.get("qtauscita_iniz").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_qtauscita >= " + txt_vett.get("qtauscita_iniz").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("qtauscita_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("qtauscita_fine").isVisible() && !txt_vett.get("qtauscita_fine").getDouble().equals(Globs.DEF_DOUBLE)) {
			tmp_where = " @AND gialot_qtauscita <= " + txt_vett.get("qtauscita_fine").getDouble();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("qtauscita_fine"))
				ret_filters += tmp_where;
		}
		
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 >= '" + quoteSql(txt_vett.get("catpro_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 <= '" + quoteSql(txt_vett.get("catpro_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 >= '" + quoteSql(txt_vett.get("catpro_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 <= '" + quoteSql(txt_vett.get("catpro_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_2_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 >= '" + quoteSql(txt_vett.get("catpro_3_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_3_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 <= '" + quoteSql(txt_vett.get("catpro_3_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_3_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo >= '" + quoteSql(txt_vett.get("gruppo_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo <= '" + quoteSql(txt_vett.get("gruppo_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_pro_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1 >= '" + quoteSql(txt_vett.get("fornabit_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1 <= '" + quoteSql(txt_vett.get("fornabit_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_1_fine"))
				ret_filters += tmp_where;
		}
		// The popup for this column is built as an integer filter, while the range bounds above
		// compare it as quoted text.
		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 >= '" + quoteSql(txt_vett.get("fornabit_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_2_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 <= '" + quoteSql(txt_vett.get("fornabit_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_2_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_sconto >= '" + quoteSql(txt_vett.get("sconto_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("sconto_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_sconto <= '" + quoteSql(txt_vett.get("sconto_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("sconto_pro_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		/**
		 * new popup tendina con controlli
		 */
		if (txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabprovv >= '" + quoteSql(txt_vett.get("provv_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("provv_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabprovv <= '" + quoteSql(txt_vett.get("provv_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("provv_pro_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		/**
		 * new popup tendina con controlli codice IVA
		 */
		if (txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_iva >= '" + quoteSql(txt_vett.get("codiva_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codiva_pro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_iva <= '" + quoteSql(txt_vett.get("codiva_pro_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codiva_pro_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		/**
		 * new popup tendina con controlli Marca
		 */
		if (txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
			// Brand and model take a single exact value rather than a range; the field is still
			// named "_iniz".
			tmp_where = " @AND anapro_marca = '" + quoteSql(txt_vett.get("marca_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("marca_pro_iniz"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);

		/**
		 * new popup tendina con controlli Modello
		 */
		if (txt_vett.get("modello_pro_iniz").isVisible() && !txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_modello = '" + quoteSql(txt_vett.get("modello_pro_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("modello_pro_iniz"))
				ret_filters += tmp_where;
		}
		// This button key keeps the "_iniz" suffix, unlike the "_lis" keys used for the other
		// popups.
		popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		/**
		 * se filtri bloccati 
		 */
		if (gl.fixkeys != null) {
			ArrayList <String[]> tmp_vett = null;
			// Each value of fixkeys must be an ArrayList of String arrays, indexed by the
			// Gest_Lancio PAR_OPER and PAR_VALUE positions; any other type fails on the cast. The
			// map key is written as the column name. The operator is inserted unquoted and only
			// the value is escaped. These conditions are always added to WHERE and never to the
			// returned subset.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				tmp_vett = (ArrayList <String[]>)entry.getValue();
				for(int x = 0; x < tmp_vett.size(); x++) 
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"  + quoteSql(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
			}
		}
		
		// Every fragment is written with the "@AND" marker, so the order in which they are added
		// does not matter. Only the first marker becomes WHERE and the rest become AND. When no
		// filter is set, WHERE stays empty and no clause is produced.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// The returned subset is rewritten on its own, so its first selected fragment becomes its
		// WHERE even if it was not first in the full text.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}
	
	/**
	 * Doubles single quotes so the text can sit inside an SQL string literal, for example O'Brien
	 * becomes O''Brien. Null passes through as null.
	 */
	private static String quoteSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
