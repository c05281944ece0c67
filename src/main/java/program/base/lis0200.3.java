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
 * Builds the SQL filter on the clifor columns from the screen's controls. Controls are looked up
 * by key in cmb_vett, txt_vett, btn_vett and chk_vett, and a control that is hidden adds no
 * condition.
 */
public class lis0200 extends Application {

	/**
	 * Filter left by the last setta_filtri call. It starts with "WHERE" when any condition was
	 * added, and is an empty string otherwise.
	 */
	private String WHERE = "";
	private RicAvanz ricavanz = null;
	public Gest_Lancio gl = null;
	
	// costruisce la WHERE dai campi filtro e restituisce le condizioni dei filtri selezionati
	public String setta_filtri(ArrayList<String> sel_filters)
	{
		String tmp_where = "";
		String popfilter = null;
		String tmp_ret = "";
		
		// Reset before anything else so conditions from a previous call cannot survive.
		WHERE = "";
		
		// Every fragment starts with the " @AND" marker. The first one becomes WHERE and the rest
		// become AND at the end of the method, so fragments can be appended in any order.
		if (cmb_vett.get("clifor_type").isVisible()) {
			// The combo's selected index is used directly as the codetype value, so the combo
			// entries must stay in codetype order.
			tmp_where = " @AND clifor_codetype = " + cmb_vett.get("clifor_type").getSelectedIndex();
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("clifor_type"))
					tmp_ret += tmp_where;
			}
		}
		// A code of 0 counts as "not set", so no filter for code 0 can be expressed here.
		if (txt_vett.get("clifor_code_iniz").isVisible() && !txt_vett.get("clifor_code_iniz").getInt().equals(0)) {
			tmp_where = " @AND clifor_code >= " + txt_vett.get("clifor_code_iniz").getInt();
			// The code range goes into WHERE only when both company-name bounds are empty. When a
			// name bound is filled, the name range filters alone, but the code condition is still
			// reported in the return if it is selected.
			if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() && txt_vett.get("clifor_ragsoc_fine").getText().isEmpty())
				WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("clifor_code_iniz"))
					tmp_ret += tmp_where;		
			}
		}
		if (txt_vett.get("clifor_code_fine").isVisible() && !txt_vett.get("clifor_code_fine").getInt().equals(0)) {
			tmp_where = " @AND clifor_code <= " + txt_vett.get("clifor_code_fine").getInt();
			if (txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty() && txt_vett.get("clifor_ragsoc_fine").getText().isEmpty())
				WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("clifor_code_fine"))
					tmp_ret += tmp_where;		
			}
		}
		// The popup selection gives its own condition on clifor_code. A null or empty result means
		// nothing was picked in the popup.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "clifor_code", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		if (txt_vett.get("clifor_ragsoc_iniz").isVisible() && !txt_vett.get("clifor_ragsoc_iniz").getText().isEmpty()) {
			// Single quotes are doubled so the text stays one SQL string literal, e.g. a'b becomes
			// 'a''b'. Bounds are compared as strings, so the order follows the column's collation,
			// not numeric value.
			tmp_where = " @AND clifor_ragsoc >= '" + txt_vett.get("clifor_ragsoc_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("clifor_ragsoc_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("clifor_ragsoc_fine").isVisible() && !txt_vett.get("clifor_ragsoc_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragsoc <= '" + txt_vett.get("clifor_ragsoc_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("clifor_ragsoc_fine"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragcom_iniz").isVisible() && !txt_vett.get("ragcom_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragcom >= '" + txt_vett.get("ragcom_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragcom_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragcom_fine").isVisible() && !txt_vett.get("ragcom_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragcom <= '" + txt_vett.get("ragcom_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragcom_fine"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragprv_iniz").isVisible() && !txt_vett.get("ragprv_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragprv >= '" + txt_vett.get("ragprv_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragprv_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragprv_fine").isVisible() && !txt_vett.get("ragprv_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragprv <= '" + txt_vett.get("ragprv_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragprv_fine"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragreg_iniz").isVisible() && !txt_vett.get("ragreg_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragreg >= '" + txt_vett.get("ragreg_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragreg_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragreg_fine").isVisible() && !txt_vett.get("ragreg_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragreg <= '" + txt_vett.get("ragreg_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragreg_fine"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragnaz_iniz").isVisible() && !txt_vett.get("ragnaz_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragnaz >= '" + txt_vett.get("ragnaz_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragnaz_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("ragnaz_fine").isVisible() && !txt_vett.get("ragnaz_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_ragnaz <= '" + txt_vett.get("ragnaz_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragnaz_fine"))
					tmp_ret += tmp_where;
			}
		}
		// Mastro and conto form one account key. The filter is added only when both are visible
		// and non-zero, and both conditions go in as a single fragment.
		if (txt_vett.get("clifor_mastro").isVisible() && txt_vett.get("clifor_conto").isVisible() &&
				!txt_vett.get("clifor_mastro").getInt().equals(0) && !txt_vett.get("clifor_conto").getInt().equals(0))
		{
			tmp_where = " @AND clifor_mastro = " + txt_vett.get("clifor_mastro").getInt() +
				" @AND " + "clifor_conto" + " = " + txt_vett.get("clifor_conto").getInt();
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("ragnaz_iniz"))
					tmp_ret += tmp_where;
			}
		}
		// Index 0 means no filter. Index 1 selects clifor_ragprivat = 0 and index 2 selects
		// clifor_ragprivat = 1.
		if (cmb_vett.get("soggprivato").isVisible() && cmb_vett.get("soggprivato").getSelectedIndex() > 0) {
			if (cmb_vett.get("soggprivato").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_ragprivat = 0";
			else
			if (cmb_vett.get("soggprivato").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_ragprivat = 1";
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("soggprivato"))
					tmp_ret += tmp_where;
			}
		}
		// Index 1 means no block flag is set (all five at 0). Index 2 means at least one is set,
		// with the ORs wrapped in parentheses so they bind inside the surrounding ANDs. Indexes 3
		// to 7 test block 1 to 5 alone.
		if (cmb_vett.get("blocchi").isVisible() && cmb_vett.get("blocchi").getSelectedIndex() > 0) {
			if (cmb_vett.get("blocchi").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_blocco_1 = 0 @AND clifor_blocco_2 = 0 @AND clifor_blocco_3 = 0 @AND clifor_blocco_4 = 0 @AND clifor_blocco_5 = 0";  
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 2)
				tmp_where = " @AND (clifor_blocco_1 = 1 OR clifor_blocco_2 = 1 OR clifor_blocco_3 = 1 OR clifor_blocco_4 = 1 OR clifor_blocco_5 = 1)";  
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 3)
				tmp_where = " @AND clifor_blocco_1 = 1";  
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 4)
				tmp_where = " @AND clifor_blocco_2 = 1";				
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 5)
				tmp_where = " @AND clifor_blocco_3 = 1";				
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 6)
				tmp_where = " @AND clifor_blocco_4 = 1";				
			else
			if (cmb_vett.get("blocchi").getSelectedIndex() == 7)
				tmp_where = " @AND clifor_blocco_5 = 1";
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("blocchi")) 
					tmp_ret += tmp_where;
			}
		}
		// Index 1 selects clifor_ragfisica = 1 and index 2 selects 0. The mapping is the reverse
		// of the soggprivato combo.
		if (cmb_vett.get("typepers").isVisible() && cmb_vett.get("typepers").getSelectedIndex() != 0) {
			if (cmb_vett.get("typepers").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_ragfisica = 1";
			else
			if (cmb_vett.get("typepers").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_ragfisica = 0";
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("typepers"))
					tmp_ret += tmp_where;
			}
		}
		// Indexes 1, 2 and 3 map to the Clifor status constants, so the combo order must match
		// them.
		if (cmb_vett.get("status").isVisible() && cmb_vett.get("status").getSelectedIndex() > 0) {
			if (cmb_vett.get("status").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_ATTIVO;
			else
			if (cmb_vett.get("status").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_POTENZ;
			else
			if (cmb_vett.get("status").getSelectedIndex() == 3)
				tmp_where = " @AND clifor_status = " + Clifor.STATUS_NONATT;
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("status"))
					tmp_ret += tmp_where;
			}
		}
		// Indexes 1 and 2 test clifor_alliva. Indexes 3 and 4 switch to a different column,
		// clifor_ftelsogg, compared against Clifor.FTELSOGG_NULL.
		if (cmb_vett.get("allegiva").isVisible() && cmb_vett.get("allegiva").getSelectedIndex() != 0) {
			if (cmb_vett.get("allegiva").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_alliva = 1";
			else
			if (cmb_vett.get("allegiva").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_alliva = 0";
			else
			if (cmb_vett.get("allegiva").getSelectedIndex() == 3)
				tmp_where = " @AND clifor_ftelsogg <> " + Clifor.FTELSOGG_NULL;
			else
			if (cmb_vett.get("allegiva").getSelectedIndex() == 4)
				tmp_where = " @AND clifor_ftelsogg = " + Clifor.FTELSOGG_NULL;
			WHERE += tmp_where;
			// se presente in elenco filtri selezionati agg stringa filtro
			if (sel_filters != null) {
				if (sel_filters.contains("allegiva"))
					tmp_ret += tmp_where;
			}
		}
		// Indexes 1, 2 and 3 all add the same condition, non-zero credit limit. Index 0 and
		// anything from 4 up add nothing here.
		if (cmb_vett.get("fidodisponib").isVisible() && cmb_vett.get("fidodisponib").getSelectedIndex() > 0 &&
				cmb_vett.get("fidodisponib").getSelectedIndex() < 4)
		{
			tmp_where = " @AND clifor_fido <> 0";
			WHERE += tmp_where;
		}
		// Checked without testing visibility, unlike the other controls: a selected but hidden
		// checkbox still filters.
		if (chk_vett.get("ctrlorder").isSelected())
		{
			tmp_where = " @AND clifor_lastordgg <> 0";
			WHERE += tmp_where;
		}
		/* 
		 * CATEGORIA 1
		 */
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			// The category, group, zone, agent, payment, carrier and price-list blocks below all
			// follow one pattern. It is an optional lower bound, an optional upper bound, then the
			// popup list filter on the same column.
			tmp_where = " @AND clifor_categ_1 >= '" + txt_vett.get("categ_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("categ_1_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '" + txt_vett.get("categ_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("categ_1_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;		
		}
		/* 
		 * CATEGORIA 2
		 */
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '" + txt_vett.get("categ_2_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("categ_2_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '" + txt_vett.get("categ_2_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("categ_2_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		/* 
		 * GRUPPO 1
		 */
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '" + txt_vett.get("gruppo_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("gruppo_1_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '" + txt_vett.get("gruppo_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("gruppo_1_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * GRUPPO 2
		 */
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '" + txt_vett.get("gruppo_2_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("gruppo_2_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '" + txt_vett.get("gruppo_2_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("gruppo_2_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		/* 
		 * ZONA 1
		 */
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + txt_vett.get("zona_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("zona_1_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + txt_vett.get("zona_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("zona_1_fine"))
					tmp_ret += tmp_where;
			}
		}		
		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		/* 
		 * SOTTOZONA
		 */
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + txt_vett.get("zona_2_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("zona_2_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + txt_vett.get("zona_2_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("zona_2_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * AGENTE
		 */
		if (txt_vett.get("agente_iniz").isVisible() && !txt_vett.get("agente_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codage >= '" + txt_vett.get("agente_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("agente_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("agente_fine").isVisible() && !txt_vett.get("agente_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codage <= '" + txt_vett.get("agente_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("agente_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("agente_iniz_lis").getFilterWhere("tabage_code", "clifor_codage", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * PAGAMENTO
		 */
		if (txt_vett.get("pagam_iniz").isVisible() && !txt_vett.get("pagam_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codpag >= '" + txt_vett.get("pagam_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("pagam_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("pagam_fine").isVisible() && !txt_vett.get("pagam_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codpag <= '" + txt_vett.get("pagam_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("pagam_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("pagam_iniz_lis").getFilterWhere("tabpag_code", "clifor_codpag", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * VETTORE 1
		 */
		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_1 >= '" + txt_vett.get("vettore_1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("vettore_1_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_1 <= '" + txt_vett.get("vettore_1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("vettore_1_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "clifor_codvet_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * VETTORE 2
		 */
		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_2 >= '" + txt_vett.get("vettore_2_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("vettore_2_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codvet_2 <= '" + txt_vett.get("vettore_2_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("vettore_2_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "clifor_codvet_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}		
		/* 
		 * LISTINO
		 */
		if (txt_vett.get("listin_iniz").isVisible() && !txt_vett.get("listin_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_codlis >= '" + txt_vett.get("listin_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("listin_iniz"))
					tmp_ret += tmp_where;
			}
		}
		if (txt_vett.get("listin_fine").isVisible() && !txt_vett.get("listin_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_codlis <= '" + txt_vett.get("listin_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null) {
				if (sel_filters.contains("listin_fine"))
					tmp_ret += tmp_where;
			}
		}
		popfilter = btn_vett.get("listin_iniz_lis").getFilterWhere("listin_code", "clifor_codlis", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		// filtro ricerca avanzata
		if (ricavanz != null)
		{
			// Appended before the @AND translation, so any @AND marker in the advanced search text
			// is converted too.
			if (!ricavanz.getWhere().isEmpty())
				WHERE = WHERE.concat(ricavanz.getWhere());
		}
		// fixkeys? aggiungo pezzi ulteriori
		if (gl.fixkeys != null)
		{
			// fixkeys maps a column name to a list of String[] pairs, with the operator at
			// PAR_OPER and the value at PAR_VALUE. A map value of any other type fails on the cast
			// when the loop reads it.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet())
			{
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++)
				{
					// The value is always written as a quoted string literal with quotes doubled,
					// whatever the column type. Each pair adds one more AND condition on that
					// column.
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" +
						String.valueOf(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).replace("'", "''") + "'");
				}
			}			
		}
		// Must run after every fragment is appended. Only the first marker becomes WHERE. For
		// example " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2". With no fragments,
		// WHERE stays empty.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		return tmp_ret;
	}
}
