package program.magazzino;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Popup_Filter;

public class mag5600 extends Application {
	public Lis_Form baseform = null;


	/**
	 * setta campi in base al openmode
	 * @param l_openmode modalita di apertura
	 * @param firepost passato a setOpenMode insieme alla modalita
	 */
	@Override
	public void settacampi(int l_openmode, boolean firepost) {
		// Without a form there is nothing to switch, so neither the state nor the texts are
		// refreshed.
		if (baseform == null) {
			return;
		}
		boolean ret = baseform.setOpenMode(l_openmode, firepost);
		// If the form refuses the open mode, only the state is refreshed and the field texts are
		// kept as they are.
		if (ret == false) {
			settaStato();
			return;
		}
		settaStato();
		// The texts are reset only after a successful mode change and after settaStato, so they
		// follow the new state.
		settaText(null);
	}


	/**
	 * controllo di avvenuta immissione di una chiave
	 * @return sempre true, nessuna chiave da controllare
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}




	
	/**
	 * controlla la consistenza dei dati inseriti
	 * @return true/false
	 */
	@Override
	public Boolean checkDati() {
		// The document code start field is required only when the end field is hidden, that is
		// when a single document is asked for instead of a range.
		if ((txt_vett.get("doccodefine").isVisible() == false)
				&& (txt_vett.get("doccodeiniz").getText().isEmpty() == true)) {
			Globs.mexbox(context, "Attenzione", "Codice documento obbligatorio!", 2);
			// Focus is moved to the missing field so the user can fill it in at once after the
			// message.
			txt_vett.get("doccodeiniz").requestFocusInWindow();
			return false;
		}
		return true;
	}


	private String setta_filtri_movmag() {
		String tmp_where = Globs.DEF_STRING;
		String popfilter = null;
		//
		// CODICE
		//
		if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
			// A bound is used only when its field is visible and not empty, so a hidden field with
			// leftover text never filters, and an empty bound leaves that side of the range open.
			if ((txt_vett.get("codepro_iniz").isVisible() == true) &&
					(txt_vett.get("codepro_iniz").getText().isEmpty() == false)) {
				// Single quotes are doubled so the typed value stays inside the SQL string
				// literal; for example O'NEIL becomes 'O''NEIL'.
				tmp_where = tmp_where.concat(" @AND movmag_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'");
			}
			if ((txt_vett.get("codepro_fine").isVisible() == true) &&
					(txt_vett.get("codepro_fine").getText().isEmpty() == false)) {
				tmp_where = tmp_where.concat(" @AND movmag_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'");
			}
		}
		// The popup filter is appended after the range conditions and is combined with them, so a
		// row must satisfy both the range and the popup selection.
		popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro",
				Popup_Filter.TYPECOL_STR);
		// An empty or null popup filter means nothing was selected there, and nothing is appended.
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// DESCRIZIONE
		//
		if ((txt_vett.get("descpro_iniz").isVisible() == true) &&
				(txt_vett.get("descpro_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_descpro >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("descpro_fine").isVisible() == true) &&
				(txt_vett.get("descpro_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_descpro <= '" + txt_vett.get("descpro_fine").getText().replace("'", "''") + "'");
		}
		//
		// LOTTO
		//
		if ((txt_vett.get("lotto_iniz").isVisible() == true) &&
				(txt_vett.get("lotto_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_numlotto >= '" + txt_vett.get("lotto_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("lotto_fine").isVisible() == true) &&
				(txt_vett.get("lotto_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_numlotto <= '" + txt_vett.get("lotto_fine").getText().replace("'", "''") + "'");
		}
		//
		// DEPOSITO
		//
		if ((txt_vett.get("codedep_iniz").isVisible() == true) &&
				(txt_vett.get("codedep_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_codedep >= '" + txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("codedep_fine").isVisible() == true) &&
				(txt_vett.get("codedep_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_codedep <= '" + txt_vett.get("codedep_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "movmag_codedep",
				Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// CATEGORIA DI PRODOTTO 1
		//
		if ((txt_vett.get("catpro_1_iniz").isVisible() == true) &&
				(txt_vett.get("catpro_1_iniz").getText().isEmpty() == false)) {
			// Category, group and supplier conditions use anapro_ columns rather than movmag_
			// ones, so the query using this fragment must also expose the product master columns.
			tmp_where = tmp_where.concat(" @AND anapro_categ_1 >= '" + txt_vett.get("catpro_1_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("catpro_1_fine").isVisible() == true) &&
				(txt_vett.get("catpro_1_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_categ_1 <= '" + txt_vett.get("catpro_1_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1",
				Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// CATEGORIA DI PRODOTTO 2
		//
		if ((txt_vett.get("catpro_2_iniz").isVisible() == true) &&
				(txt_vett.get("catpro_2_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_categ_2 >= '" + txt_vett.get("catpro_2_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("catpro_2_fine").isVisible() == true) &&
				(txt_vett.get("catpro_2_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_categ_2 <= '" + txt_vett.get("catpro_2_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2",
				Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// CATEGORIA DI PRODOTTO 3
		//
		if ((txt_vett.get("catpro_3_iniz").isVisible() == true) &&
				(txt_vett.get("catpro_3_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_categ_3 >= '" + txt_vett.get("catpro_3_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("catpro_3_fine").isVisible() == true) &&
				(txt_vett.get("catpro_3_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_categ_3 <= '" + txt_vett.get("catpro_3_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3",
				Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// GRUPPI PRODOTTI
		//
		if ((txt_vett.get("gruppo_pro_iniz").isVisible() == true) &&
				(txt_vett.get("gruppo_pro_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_gruppo >= '" + txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("gruppo_pro_fine").isVisible() == true) &&
				(txt_vett.get("gruppo_pro_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_gruppo <= '" + txt_vett.get("gruppo_pro_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo",
				Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// FORNITORI 1
		//
		if ((txt_vett.get("fornabit_1_iniz").isVisible() == true) &&
				(txt_vett.get("fornabit_1_iniz").getText().isEmpty() == false)) {
			// The supplier bounds are quoted as strings, while the popup filter for the same
			// column is built with TYPECOL_INT; the two conditions therefore compare the column in
			// different forms.
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 >= '" + txt_vett.get("fornabit_1_iniz")
					.getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("fornabit_1_fine").isVisible() == true) &&
				(txt_vett.get("fornabit_1_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_1 <= '" + txt_vett.get("fornabit_1_fine")
					.getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1",
				Popup_Filter.TYPECOL_INT);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// FORNITORI 2
		//
		if ((txt_vett.get("fornabit_2_iniz").isVisible() == true) &&
				(txt_vett.get("fornabit_2_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 >= '" + txt_vett.get("fornabit_2_iniz")
					.getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("fornabit_2_fine").isVisible() == true) &&
				(txt_vett.get("fornabit_2_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND anapro_fornabit_2 <= '" + txt_vett.get("fornabit_2_fine")
					.getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2",
				Popup_Filter.TYPECOL_INT);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}

		//
		// TABELLE SCONTI PRODOTTO
		//
		if ((txt_vett.get("sconto_pro_iniz").isVisible() == true) &&
				(txt_vett.get("sconto_pro_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_tabscontopro >= '" + txt_vett.get("sconto_pro_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("sconto_pro_fine").isVisible() == true) &&
				(txt_vett.get("sconto_pro_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_tabscontopro <= '" + txt_vett.get("sconto_pro_fine").getText().replace("'", "''") + "'");
		}
		// Discount, commission and VAT code filters apply to the codes stored on the movement row,
		// not to those of the product master.
		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "movmag_tabscontopro", Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// TABELLE PROVVIGIONI PRODOTTI
		//
		if ((txt_vett.get("provv_pro_iniz").isVisible() == true) &&
				(txt_vett.get("provv_pro_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro >= '" + txt_vett.get("provv_pro_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("provv_pro_fine").isVisible() == true) &&
				(txt_vett.get("provv_pro_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_tabprovvpro <= '" + txt_vett.get("provv_pro_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "movmag_tabprovvpro", Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		//
		// CODICE IVA
		//
		if ((txt_vett.get("codiva_pro_iniz").isVisible() == true) &&
				(txt_vett.get("codiva_pro_iniz").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_codiva >= '" + txt_vett.get("codiva_pro_iniz").getText().replace("'", "''") + "'");
		}
		if ((txt_vett.get("codiva_pro_fine").isVisible() == true) &&
				(txt_vett.get("codiva_pro_fine").getText().isEmpty() == false)) {
			tmp_where = tmp_where.concat(" @AND movmag_codiva <= '" + txt_vett.get("codiva_pro_fine").getText().replace("'", "''") + "'");
		}
		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "movmag_codiva", Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false) {
			tmp_where = tmp_where.concat(popfilter);
		}
		return tmp_where;
	}

}
