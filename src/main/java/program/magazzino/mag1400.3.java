package program.magazzino;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Filter;

public class mag1400 extends Application {

	public String setta_filtri_movmag() {
		String tmp_where = Globs.DEF_STRING;
		String popfilter = null;

		// *****************************************
		// FILTRI SU MOVIMENTO MAGAZZINO
		// *****************************************
		// tipo - documento
		if (Globs.checkvisible(this.txt_vett.get("doccodeiniz"))) {
			if (!this.txt_vett.get("doccodeiniz").getText().isEmpty()) {
				// Single quotes are doubled so the typed value stays inside one quoted SQL
				// literal. For example, O'B becomes 'O''B'. The same pattern is used for every
				// text bound below.
				tmp_where = tmp_where.concat(" @AND movmag_code >= '" + this.txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'");
			}
		}
		if (Globs.checkvisible(this.txt_vett.get("doccodefine"))) {
			if (!this.txt_vett.get("doccodefine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_code <= '" + this.txt_vett.get("doccodefine").getText().replace("'", "''") + "'");
			}
		}
		// The popup selection is appended exactly as returned. A null or empty result adds
		// nothing.
		popfilter = this.btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "movmag_code", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// data
		tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");
		tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");
		// numero
		if (Globs.checkvisible(this.txt_vett.get("docnuminiz"))) {
			// Zero means no bound here. Because of that, a range cannot start or end at movement
			// number 0.
			if (!this.txt_vett.get("docnuminiz").getInt().equals(0)) {
				tmp_where = tmp_where.concat(" @AND movmag_num >= " + this.txt_vett.get("docnuminiz").getInt() + "");
			}
		}
		if (Globs.checkvisible(this.txt_vett.get("docnumfine"))) {
			if (!this.txt_vett.get("docnumfine").getInt().equals(0)) {
				tmp_where = tmp_where.concat(" @AND movmag_num <= " + this.txt_vett.get("docnumfine").getInt() + "");
			}
		}
		// raggruppamento
		if (Globs.checkvisible(this.txt_vett.get("docgroupiniz"))) {
			if (!this.txt_vett.get("docgroupiniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_group >= '" + this.txt_vett.get("docgroupiniz").getText().replace("'", "''") + "'");
			}
		}
		if (Globs.checkvisible(this.txt_vett.get("docgroupfine"))) {
			if (!this.txt_vett.get("docgroupfine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_group <= '" + this.txt_vett.get("docgroupfine").getText().replace("'", "''") + "'");
			}
		}
		// solo i movimenti con tipo 0
		tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");

		// **********************************************
		// FILTRI SU ANAGRAFICA PRODOTTO
		// (OPZIONALE)
		// **********************************************
		// codice
		if ((this.txt_vett.get("descpro_iniz").getText().isEmpty()) && (this.txt_vett.get("descpro_fine").getText().isEmpty())) {
			// Visibility is read directly from the field here, while the movement filters above go
			// through Globs.checkvisible. Either way, a hidden field contributes no condition.
			if (this.txt_vett.get("codepro_iniz").isVisible() == true) {
				if (!this.txt_vett.get("codepro_iniz").getText().isEmpty()) {
					tmp_where = tmp_where.concat(" @AND movmag_codepro >= '" + this.txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'");
				}
			}
			if (this.txt_vett.get("codepro_fine").isVisible() == true) {
				if (!this.txt_vett.get("codepro_fine").getText().isEmpty()) {
					tmp_where = tmp_where.concat(" @AND movmag_codepro <= '" + this.txt_vett.get("codepro_fine").getText().replace("'", "''") + "'");
				}
			}
			// codice da popup
			popfilter = this.btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
			if (!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
			}
		}
		// descrizione
		if (this.txt_vett.get("descpro_iniz").isVisible() == true) {
			if (!this.txt_vett.get("descpro_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_descpro >= '" + this.txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("descpro_fine").isVisible() == true) {
			if (!this.txt_vett.get("descpro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_descpro <= '" + this.txt_vett.get("descpro_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice deposito
		if (this.txt_vett.get("codedep_iniz").isVisible() == true) {
			if (!this.txt_vett.get("codedep_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codedep >= '" + this.txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("codedep_fine").isVisible() == true) {
			if (!this.txt_vett.get("codedep_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codedep <= '" + this.txt_vett.get("codedep_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice deposito da popup
		popfilter = this.btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// taglia
		if (this.txt_vett.get("taglia_iniz").isVisible() == true) {
			if (!this.txt_vett.get("taglia_iniz").getText().isEmpty()) {
				// Size and colour match one exact value rather than a range. Only the _iniz field
				// is read.
				tmp_where = tmp_where.concat(" @AND movmag_tabtaglia = '" + this.txt_vett.get("taglia_iniz").getText().replace("'", "''") + "'");
			}
		}
		// colore
		if (this.txt_vett.get("colore_iniz").isVisible() == true) {
			if (!this.txt_vett.get("colore_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_tabcolore = '" + this.txt_vett.get("colore_iniz").getText().replace("'", "''") + "'");
			}
		}

		// codice categoria 1
		if (this.txt_vett.get("catpro_1_iniz").isVisible() == true) {
			if (!this.txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
				// These conditions name anapro_ columns instead of movmag_ columns. The clause
				// therefore works only in a query where the product table's columns are available
				// alongside the movement ones.
				tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + this.txt_vett.get("catpro_1_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("catpro_1_fine").isVisible() == true) {
			if (!this.txt_vett.get("catpro_1_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + this.txt_vett.get("catpro_1_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice categoria 1 da popup
		popfilter = this.btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// codice categoria 2
		if (this.txt_vett.get("catpro_2_iniz").isVisible() == true) {
			if (!this.txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + this.txt_vett.get("catpro_2_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("catpro_2_fine").isVisible() == true) {
			if (!this.txt_vett.get("catpro_2_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + this.txt_vett.get("catpro_2_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice categoria 2 da popup
		popfilter = this.btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// codice categoria 3
		if (this.txt_vett.get("catpro_3_iniz").isVisible() == true) {
			if (!this.txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + this.txt_vett.get("catpro_3_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("catpro_3_fine").isVisible() == true) {
			if (!this.txt_vett.get("catpro_3_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + this.txt_vett.get("catpro_3_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice categoria 3 da popup
		popfilter = this.btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		// gruppo prodotto
		if (this.txt_vett.get("gruppo_pro_iniz").isVisible() == true) {
			if (!this.txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + this.txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("gruppo_pro_fine").isVisible() == true) {
			if (!this.txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + this.txt_vett.get("gruppo_pro_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		// fornitore abituale 1
		if (this.txt_vett.get("fornabit_1_iniz").isVisible() == true) {
			if (!this.txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + this.txt_vett.get("fornabit_1_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("fornabit_1_fine").isVisible() == true) {
			if (!this.txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + this.txt_vett.get("fornabit_1_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// fornitore abituale 2
		if (this.txt_vett.get("fornabit_2_iniz").isVisible() == true) {
			if (!this.txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + this.txt_vett.get("fornabit_2_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("fornabit_2_fine").isVisible() == true) {
			if (!this.txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + this.txt_vett.get("fornabit_2_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		// sconto prodotto
		if (this.txt_vett.get("sconto_pro_iniz").isVisible() == true) {
			if (!this.txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_tabscontopro >= '" + this.txt_vett.get("sconto_pro_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("sconto_pro_fine").isVisible() == true) {
			if (!this.txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_tabscontopro <= '" + this.txt_vett.get("sconto_pro_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}
		// provvigione prodotto
		if (this.txt_vett.get("provv_pro_iniz").isVisible() == true) {
			if (!this.txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro >= '" + this.txt_vett.get("provv_pro_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("provv_pro_fine").isVisible() == true) {
			if (!this.txt_vett.get("provv_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro <= '" + this.txt_vett.get("provv_pro_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		// codice IVA prodotto
		if (this.txt_vett.get("codiva_pro_iniz").isVisible() == true) {
			if (!this.txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codiva >= '" + this.txt_vett.get("codiva_pro_iniz").getText().replace("'", "''") + "'");
			}
		}
		if (this.txt_vett.get("codiva_pro_fine").isVisible() == true) {
			if (!this.txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codiva <= '" + this.txt_vett.get("codiva_pro_fine").getText().replace("'", "''") + "'");
			}
		}
		// codice da popup
		popfilter = this.btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}

		// ****************************************
		// sostituisco la prima ricorrenza di @AND con WHERE
		tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
		// sostituisco tutte le altre ricorrenze di @AND con AND
		tmp_where = tmp_where.replaceAll("@AND", "AND");

		// The returned string holds one WHERE followed by AND-joined conditions, with the date
		// tokens still to be resolved.
		return tmp_where;
	}

}
