package program.base;
import java.util.ArrayList;
import java.util.Map;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;
import program.globs.RicAvanz;

/**
 * Screen that turns the values of its filter controls into the clause used to select
 * customer/supplier rows.
 */
public class lis1600 extends Application {

	private String WHERE = "";
	private RicAvanz ricavanz = null;
	public Gest_Lancio gl = null;

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;

		// Reset first so repeated calls do not pile up conditions from earlier runs.
		WHERE = "";

		int x;

		// The selected combo index is used directly as the code type value, so the combo's item
		// order must match the stored codes.
		if (cmb_vett.get("clifor_type").isVisible()) {
			tmp_where = " @AND clifor_codetype = " + cmb_vett.get("clifor_type").getSelectedIndex();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_type"))
				ret_filters += tmp_where;
		}

		// A code of 0 counts as "no bound", so a lower or upper limit of 0 can never be set.
		if (txt_vett.get("clifor_code_iniz").isVisible()
				&& !txt_vett.get("clifor_code_iniz").getInt().equals(0)) {
			tmp_where = " @AND clifor_code >= " + txt_vett.get("clifor_code_iniz").getInt();
			// The code range reaches WHERE only when both company-name bounds are empty. It is
			// still reported in the returned filters when selected.
			if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()
					&& (txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()))
				WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_code_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("clifor_code_fine").isVisible()
				&& !txt_vett.get("clifor_code_fine").getInt().equals(0)) {
			tmp_where = " @AND clifor_code <= " + txt_vett.get("clifor_code_fine").getInt();
			if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()
					&& (txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()))
				WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_code_fine"))
				ret_filters += tmp_where;
		}
		// Popup selections are added to WHERE only, never to the returned filters.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "clifor_code",
				Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("clifor_ragsoc_iniz").isVisible()
				&& !txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()) {
			// Single quotes are doubled so the text stays inside the SQL literal. For example,
			// L'Arte becomes 'L''Arte'.
			tmp_where = " @AND clifor_ragsoc >= '" + txt_vett.get("clifor_ragsoc_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_ragsoc_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("clifor_ragsoc_fine").isVisible()
				&& !txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragsoc <= '" + txt_vett.get("clifor_ragsoc_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_ragsoc_fine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("ragcom_iniz").isVisible()
				&& !txt_vett.get("ragcom_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragcom >= '" + txt_vett.get("ragcom_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragcom_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ragcom_fine").isVisible()
				&& !txt_vett.get("ragcom_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragcom <= '" + txt_vett.get("ragcom_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragcom_fine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("ragprv_iniz").isVisible()
				&& !txt_vett.get("ragprv_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragprv >= '" + txt_vett.get("ragprv_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragprv_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ragprv_fine").isVisible()
				&& !txt_vett.get("ragprv_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragprv <= '" + txt_vett.get("ragprv_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragprv_fine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("ragreg_iniz").isVisible()
				&& !txt_vett.get("ragreg_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragreg >= '" + txt_vett.get("ragreg_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragreg_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ragreg_fine").isVisible()
				&& !txt_vett.get("ragreg_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragreg <= '" + txt_vett.get("ragreg_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragreg_fine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("ragnaz_iniz").isVisible()
				&& !txt_vett.get("ragnaz_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragnaz >= '" + txt_vett.get("ragnaz_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragnaz_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("ragnaz_fine").isVisible()
				&& !txt_vett.get("ragnaz_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragnaz <= '" + txt_vett.get("ragnaz_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragnaz_fine"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("clifor_mastro").isVisible()
				&& txt_vett.get("clifor_conto").isVisible()
				&& !txt_vett.get("clifor_mastro").getInt().equals(0)
				&& !txt_vett.get("clifor_conto").getInt().equals(0)) {
			// Mastro and conto filter only together, and only when both are non-zero. One alone
			// adds nothing.
			tmp_where = " @AND clifor_mastro = " + txt_vett.get("clifor_mastro").getInt()
					+ " @AND " + "clifor_conto" + " = "
					+ txt_vett.get("clifor_conto").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ragnaz_iniz"))
				ret_filters += tmp_where;
		}

		if (cmb_vett.get("soggprivato").isVisible()
				&& cmb_vett.get("soggprivato").getSelectedIndex() > 0) {
			// Index 0 means no filter. Index 1 maps to clifor_ragprivat = 0 and index 2 to
			// clifor_ragprivat = 1.
			if (cmb_vett.get("soggprivato").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_ragprivat = 0";
			else if (cmb_vett.get("soggprivato").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_ragprivat = 1";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("soggprivato"))
				ret_filters += tmp_where;
		}

		if (cmb_vett.get("typepers").isVisible()
				&& cmb_vett.get("typepers").getSelectedIndex() != 0) {
			// The mapping here runs the other way round: index 1 maps to clifor_ragfisica = 1 and
			// index 2 to clifor_ragfisica = 0.
			if (cmb_vett.get("typepers").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_ragfisica = 1";
			else if (cmb_vett.get("typepers").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_ragfisica = 0";

			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("typepers"))
				ret_filters += tmp_where;
		}

		if (cmb_vett.get("status").isVisible()
				&& cmb_vett.get("status").getSelectedIndex() > 0) {
			// Indexes 1 to 3 map to the Clifor status constants in the order active, potential,
			// not active.
			if (cmb_vett.get("status").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_ATTIVO;
			else if (cmb_vett.get("status").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_POTENZ;
			else if (cmb_vett.get("status").getSelectedIndex() == 3)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_NONATT;

			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("status"))
				ret_filters += tmp_where;
		}

		// Index 1 keeps rows with at least one non-empty e-mail field, and index 2 keeps rows with
		// phone 3 or phone 4 filled. These pieces are written with a literal AND, not the
		// placeholder.
		if (cmb_vett.get("typeprintmail").getSelectedIndex() == 1)
			WHERE += " AND (clifor_email_gen <> '' OR clifor_email_pec <> '' OR "
					+ "clifor_email_prv <> '' OR clifor_email_ord <> '' OR "
					+ "clifor_email_fat <> '' OR clifor_email_sol <> '')";
		else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 2)
			WHERE += " AND (clifor_telefono_3 <> '' OR clifor_telefono_4 <> '')";

		// Unless the reprint box is checked, only rows with clifor_gdprinfo = 1 are kept.
		if (!chk_vett.get("ristampaemail").isSelected())
			WHERE += " AND clifor_gdprinfo = 1";

		if (txt_vett.get("categ_1_iniz").isVisible()
				&& !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 >= '" + txt_vett.get("categ_1_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("categ_1_fine").isVisible()
				&& !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '" + txt_vett.get("categ_1_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code",
				"clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("categ_2_iniz").isVisible()
				&& !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '" + txt_vett.get("categ_2_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("categ_2_fine").isVisible()
				&& !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '" + txt_vett.get("categ_2_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code",
				"clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("gruppo_1_iniz").isVisible()
				&& !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '" + txt_vett.get("gruppo_1_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("gruppo_1_fine").isVisible()
				&& !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '" + txt_vett.get("gruppo_1_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code",
				"clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("gruppo_2_iniz").isVisible()
				&& !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '" + txt_vett.get("gruppo_2_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("gruppo_2_fine").isVisible()
				&& !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '" + txt_vett.get("gruppo_2_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code",
				"clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("zona_1_iniz").isVisible()
				&& !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + txt_vett.get("zona_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("zona_1_fine").isVisible()
				&& !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + txt_vett.get("zona_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("zona_2_iniz").isVisible()
				&& !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + txt_vett.get("zona_2_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("zona_2_fine").isVisible()
				&& !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + txt_vett.get("zona_2_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("agente_iniz").isVisible()
				&& !txt_vett.get("agente_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codage >= '" + txt_vett.get("agente_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agente_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("agente_fine").isVisible()
				&& !txt_vett.get("agente_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codage <= '" + txt_vett.get("agente_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agente_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("agente_iniz_lis").getFilterWhere("tabage_code", "clifor_codage",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("pagam_iniz").isVisible()
				&& !txt_vett.get("pagam_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codpag >= '" + txt_vett.get("pagam_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagam_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("pagam_fine").isVisible()
				&& !txt_vett.get("pagam_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codpag <= '" + txt_vett.get("pagam_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagam_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("pagam_iniz_lis").getFilterWhere("tabpag_code", "clifor_codpag",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("vettore_1_iniz").isVisible()
				&& !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_1 >= '" + txt_vett.get("vettore_1_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("vettore_1_fine").isVisible()
				&& !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_1 <= '" + txt_vett.get("vettore_1_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code",
				"clifor_codvet_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("vettore_2_iniz").isVisible()
				&& !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_2 >= '" + txt_vett.get("vettore_2_iniz").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("vettore_2_fine").isVisible()
				&& !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_2 <= '" + txt_vett.get("vettore_2_fine").getText().replace("'", "''")
					+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code",
				"clifor_codvet_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		if (txt_vett.get("listin_iniz").isVisible()
				&& !txt_vett.get("listin_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codlis >= '" + txt_vett.get("listin_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("listin_iniz"))
				ret_filters += tmp_where;
		}

		if (txt_vett.get("listin_fine").isVisible()
				&& !txt_vett.get("listin_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codlis <= '" + txt_vett.get("listin_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("listin_fine"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("listin_iniz_lis").getFilterWhere("listin_code", "clifor_codlis",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		// Conditions from the advanced search are appended as they are returned, so they must
		// already use the placeholder or joining form this method expects.
		if (ricavanz != null && !ricavanz.getWhere().isEmpty())
			WHERE += ricavanz.getWhere();

		// gl is dereferenced here, so it must be assigned before this method runs. Each fixkeys
		// entry maps a column name to a list of [operator, value] arrays. Every array adds one
		// condition with the value quoted as a string.
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {

				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (x = 0; x < tmp_vett.size(); x++)
					WHERE += " @AND " + entry.getKey() + " "
							+ tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"
							+ tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].replace("'", "''") + "'";
			}
		}

		// the first placeholder opens the clause, the others join conditions
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		// For example, " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2".
		WHERE = WHERE.replaceAll("@AND", "AND");

		return ret_filters;
	}

}
