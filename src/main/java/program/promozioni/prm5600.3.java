package program.promozioni;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

public class prm5600 extends Application {

	/**
	 * Holds the complete filter from the last setta_filtri call, rewritten so it begins with
	 * WHERE, or empty when no filter applies.
	 */
	private String WHERE = null;

	private Integer TESDOC_TYPE = null; // tipo di documento

	/**
	 * Doubles single quotes so user text stays inside its quoted SQL literal. Example: O'Neil
	 * becomes O''Neil. Null is passed through unchanged.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Rebuilds the full filter into the WHERE field from the visible controls and returns only the
	 * clauses whose control names appear in sel_filters. A null or empty sel_filters returns an
	 * empty string while WHERE is still filled. A control only counts when it is visible and holds
	 * a value: non-empty text, an integer other than zero, or a combo index above the first entry.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {

		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;

		// WHERE is reset on every call, so clauses never pile up across repeated calls.
		WHERE = "";

		// tipo di documento selezionato
		if (this.cmb_vett.get("doctype").isVisible() && this.cmb_vett.get("doctype").getSelectedIndex() > 0) {
			// Combo entry 0 means no filter, so the stored document type is the index minus one.
			// Example: index 3 filters on tabdoc_typedoc = 2.
			tmp_where = " @AND tabdoc_typedoc = " + (this.cmb_vett.get("doctype").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doctype"))
				ret_filters += tmp_where;
		}

		// codice documento
		if (this.txt_vett.get("doccodeiniz").isVisible() && !this.txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// With the final-code field hidden, the initial code is an exact match. Otherwise it
			// is the lower end of a range.
			if (!this.txt_vett.get("doccodefine").isVisible()) {
				tmp_where = " @AND tabdoc_code = '" + sqlText(this.txt_vett.get("doccodeiniz").getText()) + "'";
			} else {
				tmp_where = " @AND tabdoc_code >= '" + sqlText(this.txt_vett.get("doccodeiniz").getText()) + "'";
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}

		if (this.txt_vett.get("doccodefine").isVisible() && !this.txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '" + sqlText(this.txt_vett.get("doccodefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}

		// The popup filter's clause is appended only to WHERE and never to ret_filters.
		popfilter = this.btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		// data doc. iniziale
		if (this.txt_vett.get("docdateiniz").isVisible() && !this.txt_vett.get("docdateiniz").getText().isEmpty()) {
			// getDateDB() supplies the date in the form the database compares, quoted as a string
			// literal.
			tmp_where = " @AND tesdoc_date >= '" + this.txt_vett.get("docdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdateiniz"))
				ret_filters += tmp_where;
		}

		// data doc. finale
		if (this.txt_vett.get("docdatefine").isVisible() && !this.txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '" + this.txt_vett.get("docdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdatefine"))
				ret_filters += tmp_where;
		}

		// numero iniziale.
		if (this.txt_vett.get("docnuminiz").isVisible() && !this.txt_vett.get("docnuminiz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num >= " + this.txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnuminiz"))
				ret_filters += tmp_where;
		}

		// numero fianle.
		if (this.txt_vett.get("docnumfine").isVisible() && !this.txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= " + this.txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnumfine"))
				ret_filters += tmp_where;
		}

		// Range gruppo doc. iniziale
		if (this.txt_vett.get("docgroupiniz").isVisible() && !this.txt_vett.get("docgroupiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '" + sqlText(this.txt_vett.get("docgroupiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupiniz"))
				ret_filters += tmp_where;
		}

		// Range gruppo doc. finale
		if (this.txt_vett.get("docgroupfine").isVisible() && !this.txt_vett.get("docgroupfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '" + sqlText(this.txt_vett.get("docgroupfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupfine"))
				ret_filters += tmp_where;
		}

		// filtro promozioni.
		if (this.cmb_vett.get("cmb_promofilt").isVisible()) {
			// This combo has no "no filter" entry: while it is visible, some promotion condition
			// is always added. Index 0 keeps rows with any promotion type or a promotion code
			// different from Globs.DEF_STRING. Index 1 keeps rows with neither. Indexes 2 and 3
			// pick promotion type 1 and 2. This clause never reaches ret_filters.
			if (this.cmb_vett.get("cmb_promofilt").getSelectedIndex() == 0) // qualsiasi.
				tmp_where = " @AND (movmag_promotype <> 0 OR movmag_promocode <> '" + Globs.DEF_STRING + "')";
			else if (this.cmb_vett.get("cmb_promofilt").getSelectedIndex() == 1) // nessuna
																					// promo.
				tmp_where = " @AND movmag_promotype = 0 @AND " + "movmag_promocode = '"
				+ Globs.DEF_STRING +"'";
			else if (this.cmb_vett.get("cmb_promofilt").getSelectedIndex() == 2)
				tmp_where = " @AND movmag_promotype = 1"; 
			else if (this.cmb_vett.get("cmb_promofilt").getSelectedIndex() == 3)
				tmp_where = " @AND movmag_promotype = 2"; 
			// For an index above 3, tmp_where still holds the previous clause, and that clause is
			// appended a second time.
			WHERE += tmp_where;
		}

		// codice promozione iniziale.
		if (this.txt_vett.get("promocode_iniz").isVisible() && !this.txt_vett.get("promocode_iniz").getText().isEmpty()) {
			tmp_where = " @AND movmag_promocode >= '" + sqlText(this.txt_vett.get("promocode_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("promocode_iniz"))
				ret_filters += tmp_where;
		}

		// codice promozione finale.
		if (this.txt_vett.get("promocode_fine").isVisible() && !this.txt_vett.get("promocode_fine").getText().isEmpty()) {
			tmp_where = " @AND movmag_promocode <= '" + sqlText(this.txt_vett.get("promocode_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("promocode_fine"))
				ret_filters += tmp_where;
		}

		// Codice tessera inziale
		if (this.txt_vett.get("card_code_iniz").isVisible() && !this.txt_vett.get("card_code_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_promocard >= '" + sqlText(this.txt_vett.get("card_code_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("card_code_iniz"))
				ret_filters += tmp_where;
		}

		// Codice tessera finale
		if (this.txt_vett.get("card_code_fine").isVisible() && !this.txt_vett.get("card_code_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_promocard <= '" + sqlText(this.txt_vett.get("card_code_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("card_code_fine"))
				ret_filters += tmp_where;
		}

		// Gruppo/categoria card
		if (this.txt_vett.get("promocard_gruppocard").isVisible() && !this.txt_vett.get("promocard_gruppocard").getText().isEmpty()) {
			// Exact match only, and it is kept out of ret_filters.
			tmp_where = " @AND promocard_gruppocard = '" + sqlText(this.txt_vett.get("promocard_gruppocard").getText()) + "'";
			WHERE += tmp_where;
		}

		popfilter = this.btn_vett.get("promocard_gruppocard_lis").getFilterWhere("grpclifor_code", "promocard_gruppocard",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			// The popup clause is appended to tmp_where, which may still hold the last range
			// clause built above, so that range text goes into WHERE again together with the popup
			// clause.
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// TESDOC_TYPE is set outside this method. When it is null, neither the subject-type clause
		// nor the internal clifor range is applied.
		if (TESDOC_TYPE != null) { 
			// Identifica il tipo di documento.
			tmp_where = " @AND causmag_typesogg = " + TESDOC_TYPE; 
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("causmag_typesogg"))
				ret_filters += tmp_where;
			// The internal clifor range applies only for subject types 0 and 1. For any other
			// type, those fields are ignored even when they are filled in.
			if (TESDOC_TYPE == 0 || TESDOC_TYPE == 1) {
				// clifor interno iniziale
				if (this.txt_vett.get("clifor_iniz").isVisible() && !this.txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode >= " + this.txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}

				// clifor interno finale
				if (this.txt_vett.get("clifor_fine").isVisible() && !this.txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode <= " + this.txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}
			}
		}

		// Unlike the other popup filters, this one is typed as integer, matching the numeric
		// tesdoc_cliforcode.
		popfilter = this.btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		// Generato documento di fatturazione ?
		if (this.cmb_vett.get("docfatt").isVisible() && this.cmb_vett.get("docfatt").getSelectedIndex() > 0) {
			// Index 1 requires all three generated-document fields to be set. Index 2 requires all
			// of them to be empty and also checks the group. Neither option goes into ret_filters.
			if (this.cmb_vett.get("docfatt").getSelectedIndex() == 1) {
				// Globs.DEF_DATE is concatenated without quotes, unlike the date range filters,
				// which quote getDateDB().
				WHERE += " @AND " + "tesdoc_gendoccode" + " <> ''" + " @AND " + "tesdoc_gendocdate" + " <> " + Globs.DEF_DATE 
					+ " @AND " + "tesdoc_gendocnum" + " <> 0";
			} else if (this.cmb_vett.get("docfatt").getSelectedIndex() == 2) {
				WHERE += " @AND " + "tesdoc_gendoccode" + " = ''" + " @AND " + "tesdoc_gendocdate" + " = "	+ Globs.DEF_DATE 
						+ " @AND " + "tesdoc_gendocnum" + " = 0" + " @AND " + "tesdoc_gendocgroup" + " = ''";
			}
		}

		// DESCRIZIONE LIKE %...%.
		if (this.txt_vett.get("rictext").isVisible() && !this.txt_vett.get("rictext").getText().isEmpty()) {
			// By default the text is matched anywhere in the description ('%text%'). Combo index 1
			// drops the leading %, so only descriptions that start with the text match.
			String ricoper = " LIKE '%";
			if (this.cmb_vett.get("ricoper").getSelectedIndex() == 1) {
				ricoper = " LIKE '";
			}

			// The movement-type filter is applied only when search text is entered. Index 1 maps
			// to typemov 0, index 2 to 2 and index 3 to 1, so the index is not the stored value.
			if (this.cmb_vett.get("rictypemov").getSelectedIndex() > 0) {
				if (this.cmb_vett.get("rictypemov").getSelectedIndex() == 1) { // solo acquisti
					WHERE += " @AND " + "movmag_typemov" + " = " + 0; 
				} else if (this.cmb_vett.get("rictypemov").getSelectedIndex() == 2) { // solo resi
					WHERE += " @AND " + "movmag_typemov" + " = " + 2; 
				} else if (this.cmb_vett.get("rictypemov").getSelectedIndex() == 3) { // solo vendite
					WHERE += " @AND " + "movmag_typemov" + " = " + 1; 
				}
			}
			// The closing %' is always added, so even the starts-with mode allows any trailing
			// text.
			WHERE += " @AND " + "movmag_descpro" + ricoper + sqlText(this.txt_vett.get("rictext").getText()) + "%'";
		}

		// categoria clifor 1 iniziale
		if (this.txt_vett.get("categ_1_iniz").isVisible()
				&& !this.txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 >= '"
					+ sqlText(this.txt_vett.get("categ_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters += tmp_where;
		}

		// categoria clifor 1 finale
		if (this.txt_vett.get("categ_1_fine").isVisible()
				&& !this.txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '"
					+ sqlText(this.txt_vett.get("categ_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1",
				Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// categoria clifor 2 iniziale
		if (this.txt_vett.get("categ_2_iniz").isVisible()
				&& !this.txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '"
					+ sqlText(this.txt_vett.get("categ_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters += tmp_where;
		}

		// categoria clifor 2 finale
		if (this.txt_vett.get("categ_2_fine").isVisible()
				&& !this.txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '"
					+ sqlText(this.txt_vett.get("categ_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters += tmp_where;
		}

		// The same category table serves both category columns; only the target column differs.
		popfilter = this.btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2",
				Popup_Filter.TYPECOL_STR); // DOPPIONI --> CATEGORIE sono tutte
		// uguali il numero distingue solo la
		// colonna
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// gruppo 1 iniziale cliente
		if (this.txt_vett.get("gruppo_1_iniz").isVisible()
				&& !this.txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '"
					+ sqlText(this.txt_vett.get("gruppo_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters += tmp_where;
		}

		// gruppo 1 finale cliente
		if (this.txt_vett.get("gruppo_1_fine").isVisible()
				&& !this.txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '"
					+ sqlText(this.txt_vett.get("gruppo_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1",
				Popup_Filter.TYPECOL_STR); // DOPPIONI --> CATEGORIE sono tutte
		// uguali il numero distingue solo la
		// colonna
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// gruppo 2 iniziale cliente
		if (this.txt_vett.get("gruppo_2_iniz").isVisible()
				&& !this.txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '"
					+ sqlText(this.txt_vett.get("gruppo_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters += tmp_where;
		}

		// gruppo 2 finale cliente
		if (this.txt_vett.get("gruppo_2_fine").isVisible()
				&& !this.txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '"
					+ sqlText(this.txt_vett.get("gruppo_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2",
				Popup_Filter.TYPECOL_STR); // DOPPIONI --> CATEGORIE sono tutte
		// uguali il numero distingue solo la
		// colonna
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// zona iniziale cliente
		if (this.txt_vett.get("zona_1_iniz").isVisible()
				&& !this.txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + sqlText(this.txt_vett.get("zona_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters += tmp_where;
		}

		// zona finale cliente
		if (this.txt_vett.get("zona_1_fine").isVisible()
				&& !this.txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + sqlText(this.txt_vett.get("zona_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// zona 2 iniziale
		if (this.txt_vett.get("zona_2_iniz").isVisible()
				&& !this.txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + sqlText(this.txt_vett.get("zona_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters += tmp_where;
		}
		// zona 2 finale
		if (this.txt_vett.get("zona_2_fine").isVisible()
				&& !this.txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + sqlText(this.txt_vett.get("zona_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// codice agente iniziale.
		if (this.txt_vett.get("agenteiniz").isVisible() && !this.txt_vett.get("agenteiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage >= '" + sqlText(this.txt_vett.get("agenteiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agenteiniz"))
				ret_filters += tmp_where;
		}

		// codice agente finale.
		if (this.txt_vett.get("agentefine").isVisible() && !this.txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '" + sqlText(this.txt_vett.get("agentefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agentefine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// codice pagam iniziale.
		if (this.txt_vett.get("pagaminiz").isVisible() && !this.txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '" + sqlText(this.txt_vett.get("pagaminiz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagaminiz"))
				ret_filters += tmp_where;
		}

		// codice pagam finale.
		if (this.txt_vett.get("pagamfine").isVisible() && !this.txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '" + sqlText(this.txt_vett.get("pagamfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagamfine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// destinazione iniziale.
		if (this.txt_vett.get("destin_1_iniz").isVisible()
				&& !this.txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '" + sqlText(this.txt_vett.get("destin_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_iniz"))
				ret_filters += tmp_where;
		}

		// destinazione finale.
		if (this.txt_vett.get("destin_1_fine").isVisible()
				&& !this.txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '" + sqlText(this.txt_vett.get("destin_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("destin_1_lis").getFilterWhere("varind_code",
				"tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// vettore 1 iniziale.
		if (this.txt_vett.get("vettore_1_iniz").isVisible() && !this.txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 >= '" + sqlText(this.txt_vett.get("vettore_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_iniz"))
				ret_filters += tmp_where;
		}

		// vettore 1 finale.
		if (this.txt_vett.get("vettore_1_fine").isVisible() && !this.txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 <= '" + sqlText(this.txt_vett.get("vettore_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// vettore 2 iniziale.
		if (this.txt_vett.get("vettore_2_iniz").isVisible() && !this.txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 >= '" + sqlText(this.txt_vett.get("vettore_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_iniz"))
				ret_filters += tmp_where;
		}

		// vettore 2 finale.
		if (this.txt_vett.get("vettore_2_fine").isVisible() && !this.txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 <= '" + sqlText(this.txt_vett.get("vettore_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = this.btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Where dati fissi.
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry
				.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					// The operator is inserted as given. Only the value is quoted and has its
					// quotes doubled.
					WHERE = WHERE
					.concat(" @AND " + entry.getKey() + " "
							+ tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"
							+ sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
				}
			}
		}

		// Il primo segnaposto diventa WHERE, gli altri AND
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		// ret_filters gets the same rewrite on its own, so its first selected clause opens with
		// WHERE even when it was not the first one in WHERE.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;

	}

}
