package program.magazzino;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

/**
 * Filter logic for this view: it turns the visible filter fields into one SQL condition string
 * kept in WHERE.
 */
public class mag2200 extends Application {

	/**
	 * Full condition built by the last setta_filtri call, from every active filter. Empty string
	 * when no filter is set.
	 */
	private String WHERE = null;
	/**
	 * When set, adds a causmag_typesogg filter. The client/supplier code range is applied only
	 * when this is 0 or 1.
	 */
	private Integer TESDOC_TYPE = null;
	
	/* ##############################################
	 * #  SQL where to add to builded query
	 * ############################################## */
	public String setta_filtri(ArrayList<String> sel_filters) {

		// setta_filtri rebuilds WHERE from scratch on every call and returns only the clauses
		// whose field names are in sel_filters. A null sel_filters returns an empty string, but
		// WHERE is still fully built.
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		// Reset here so repeated calls never stack the clauses of an earlier call.
		WHERE = "";
		
		// filtro tipo documento
		if(cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0)  {
			// filter
			tmp_where = " @AND tabdoc_typedoc = "+(cmb_vett.get("doctype").getSelectedIndex()-1);
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("doctype")) {
				ret_filters += tmp_where;
			}
		}
		
		// Filtri Documento
		if(txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// filter
			if(!txt_vett.get("doccodefine").isVisible()) {
				// With the end field hidden, the start code is an exact match instead of a lower
				// bound. Single quotes are doubled so the text stays inside the SQL literal.
				tmp_where = " @AND tabdoc_code = '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
			} else {
				tmp_where = " @AND tabdoc_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
			}
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("doccodeiniz")) {
				ret_filters += tmp_where;
			}
		}
		
		// Fine Codice
		if(txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tabdoc_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("doccodefine")) {
				ret_filters += tmp_where;
			}
		}
		
		//Lista con filtro documenti
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
		// Popup list filters are added to WHERE only, never to the returned filters, whatever
		// sel_filters holds.
		if(!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		// filtro data documento
		if(txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docdateiniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine data documento
		if(txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docdatefine")) {
				ret_filters += tmp_where;
			}
		}
		
		// filtro numero documento
		if(txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
			// filter
			tmp_where = " @AND tesdoc_num >= "+txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docnuminiz")) {
				ret_filters += tmp_where;
			}
		}

		// filtro numero documento
		if(txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
			// filter
			tmp_where = " @AND tesdoc_num <= "+txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docnumfine")) {
				ret_filters += tmp_where;
			}
		}
		
		// filtro group documento
		if(txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_group >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docgroupiniz")) {
				ret_filters += tmp_where;
			}
		}

		// filtro group documento
		if(txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_group <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("docgroupfine")) {
				ret_filters += tmp_where;
			}
		}
		
		// The subject type comes from the TESDOC_TYPE field, not from a visible input. It is
		// returned only if sel_filters names "causmag_typesogg".
		if(TESDOC_TYPE!=null) {
			tmp_where = " @AND causmag_typesogg = "+TESDOC_TYPE;
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("causmag_typesogg")) {
				ret_filters += tmp_where;
			}
			
			// The client/supplier code range applies only to types 0 and 1. For other types those
			// fields are ignored even when filled, while the popup list filter below is still
			// applied.
			if(TESDOC_TYPE==0 || TESDOC_TYPE==1) {
				// filtro clfor
				if(txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					// filter
					tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					// filter on ok
					if(sel_filters !=null &&
					   sel_filters.contains("clifor_iniz")) {
						ret_filters += tmp_where;
					}
				}

				// fine filtro clfor
				if(txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					// filter
					tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					// filter on ok
					if(sel_filters !=null &&
					   sel_filters.contains("clifor_fine")) {
						ret_filters += tmp_where;
					}
				}
			}
		}
		
		//Lista con filtro clienti
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		// Gestione di documento fatturato / non fatturati
		if(cmb_vett.get("docfatt").isVisible() && cmb_vett.get("docfatt").getSelectedIndex() > 0) {
			// Index 1 keeps documents that have a generated document: code, date and number must
			// all differ from their empty values (empty string, Globs.DEF_DATE, 0).
			if(cmb_vett.get("docfatt").getSelectedIndex()==1) {
				WHERE += 
					" @AND "+"tesdoc_gendoccode"+" <> ''"+
					" @AND "+"tesdoc_gendocdate"+" <> "+Globs.DEF_DATE+
					" @AND "+"tesdoc_gendocnum"+" <> 0";
			} else if(cmb_vett.get("docfatt").getSelectedIndex()==2) {
				// Index 2 keeps documents with no generated document. This branch also requires an
				// empty tesdoc_gendocgroup, which the index 1 branch does not test.
				WHERE += 
						" @AND "+"tesdoc_gendoccode"+" = ''"+
						" @AND "+"tesdoc_gendocdate"+" = "+Globs.DEF_DATE+
						" @AND "+"tesdoc_gendocnum"+" = 0"+
						" @AND "+"tesdoc_gendocgroup"+" = ''";
			}
		}
		
		// ricerca testo nella descrizione del movimento
		if(txt_vett.get("rictext").isVisible() && !txt_vett.get("rictext").getText().isEmpty()) {
			// By default the text is matched anywhere in movmag_descpro. Index 1 matches only at
			// the start. For example, "abc" gives LIKE '%abc%' or LIKE 'abc%'.
			String ricoper = " LIKE '%";
			if(cmb_vett.get("ricoper").getSelectedIndex()==1) {
				// ricerca per inizio testo
				ricoper = " LIKE '";
			}
			
			// The movement type filter is applied only together with a search text, and it is
			// never returned in the filters.
			if(cmb_vett.get("rictypemov").getSelectedIndex() > 0) {
				// The mapping from combo index to movmag_typemov is not in order: 1 gives 0, 2
				// gives 2, 3 gives 1.
				if(cmb_vett.get("rictypemov").getSelectedIndex()==1) {
					WHERE += " @AND "+"movmag_typemov"+" = "+0;
				} else if(cmb_vett.get("rictypemov").getSelectedIndex()==2) {
					WHERE += " @AND "+"movmag_typemov"+" = "+2;
				} else if(cmb_vett.get("rictypemov").getSelectedIndex()==3) {
					WHERE += " @AND "+"movmag_typemov"+" = "+1;
				}
				
			}
			
			// Only quotes are doubled. The % and _ characters typed by the user keep their LIKE
			// wildcard meaning.
			WHERE += " @AND "+"movmag_descpro"+ricoper+txt_vett.get("rictext").getText().replace("'", "''")+"%'";
		}

		// filtro categoria-1
		if(txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_categ_1 >= '"+txt_vett.get("categ_1_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("categ_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro categoria-1
		if(txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_categ_1 <= '"+txt_vett.get("categ_1_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("categ_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro categoria-1
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			// The popup filter is joined to whatever tmp_where last held before it is added to
			// WHERE.
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro categoria-2
		if(txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_categ_2 >= '"+txt_vett.get("categ_2_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("categ_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro categoria-2
		if(txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_categ_2 <= '"+txt_vett.get("categ_2_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("categ_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro categoria-2
		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro gruppo-1
		if(txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_gruppo_1 >= '"+txt_vett.get("gruppo_1_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("gruppo_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro gruppo-1
		if(txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_gruppo_1 <= '"+txt_vett.get("gruppo_1_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("gruppo_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro gruppo-1
		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro gruppo-2
		if(txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_gruppo_2 >= '"+txt_vett.get("gruppo_2_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("gruppo_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro gruppo-2
		if(txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_gruppo_2 <= '"+txt_vett.get("gruppo_2_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("gruppo_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro gruppo-2
		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro zona-1
		if(txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_zona >= '"+txt_vett.get("zona_1_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("zona_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro zona-1
		if(txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_zona <= '"+txt_vett.get("zona_1_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("zona_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro zona-1
		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro zona-2
		if(txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_zonasub >= '"+txt_vett.get("zona_2_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("zona_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro zona-2
		if(txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND clifor_zonasub <= '"+txt_vett.get("zona_2_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("zona_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro zona-2
		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro agente
		if(txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codage >= '"+txt_vett.get("agenteiniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("agenteiniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro agente
		if(txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codage <= '"+txt_vett.get("agentefine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("agentefine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro agente
		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro pagamento
		if(txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codpag >= '"+txt_vett.get("pagaminiz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("pagaminiz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro pagamento
		if(txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codpag <= '"+txt_vett.get("pagamfine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("pagamfine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro pagamento
		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro destinazione
		if(txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_coddes_1 >= '"+txt_vett.get("destin_1_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("destin_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro destinazione
		if(txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_coddes_1 <= '"+txt_vett.get("destin_1_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("destin_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro destinazione
		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro vettore-1
		if(txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codvett_1 >= '"+txt_vett.get("vettore_1_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("vettore_1_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro vettore-1
		if(txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codvett_1 <= '"+txt_vett.get("vettore_1_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("vettore_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro vettore-1
		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro vettore-2
		if(txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codvett_2 >= '"+txt_vett.get("vettore_2_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("vettore_2_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro vettore-2
		if(txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codvett_2 <= '"+txt_vett.get("vettore_2_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("vettore_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro vettore-2
		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}


		// filtro conducente
		if(txt_vett.get("conducente_iniz").isVisible() && !txt_vett.get("conducente_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_conducen >= '"+txt_vett.get("conducente_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("conducente_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro conducente
		if(txt_vett.get("conducente_fine").isVisible() && !txt_vett.get("conducente_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_conducen <= '"+txt_vett.get("conducente_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("conducente_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro conducente
		popfilter = btn_vett.get("conducente_lis").getFilterWhere("tabcond_code", "tesdoc_conducen", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// filtro Automezzi
		if(txt_vett.get("automezzi_iniz").isVisible() && !txt_vett.get("automezzi_iniz").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codemezzo >= '"+txt_vett.get("automezzi_iniz").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("automezzi_iniz")) {
				ret_filters += tmp_where;
			}
		}

		// fine filtro Automezzi
		if(txt_vett.get("automezzi_fine").isVisible() && !txt_vett.get("automezzi_fine").getText().isEmpty()) {
			// filter
			tmp_where = " @AND tesdoc_codemezzo <= '"+txt_vett.get("automezzi_fine").getText().replace("'", "''")+"'";
			WHERE += tmp_where;
			// filter on ok
			if(sel_filters !=null &&
			   sel_filters.contains("automezzi_fine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Lista con filtro Automezzi
		popfilter = btn_vett.get("automezzi_lis").getFilterWhere("traspmezzi_code", "tesdoc_codemezzo", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		
		// Filtri passati dall'esterno e fissati staticamente
		if(gl.fixkeys!=null) {
			// Fixed filters passed in from outside. Each key is a column name, and each value must
			// be an ArrayList<String[]>; any other type fails with a ClassCastException.
			Set<Map.Entry<String, Object>> fixedfilters = gl.fixkeys.entrySet();
			Iterator<Map.Entry<String, Object>> it = fixedfilters.iterator();
			while (it.hasNext()){
				Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				// Each array adds one clause, built from its operator at Gest_Lancio.PAR_OPER and
				// its value at PAR_VALUE, always quoted. Several arrays for the same key are all
				// combined with AND.
				for(int x=0; x<tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
				}
			}
		}
		
		// Every clause is built with the " @AND " placeholder, so the order of the clauses does
		// not matter. The first placeholder becomes WHERE and the rest become AND. For example, "
		// @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2".
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		// This must run after replaceFirst. Run first, it would leave no placeholder to become
		// WHERE. The "@AND" pattern has no regex metacharacters, so it matches literally.
		WHERE = WHERE.replaceAll("@AND", "AND");
		// The returned subset is rewritten on its own, so it also starts with WHERE even when its
		// first clause was not the first clause in WHERE.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		// Returns an empty string when no selected filter is active; callers then get no WHERE
		// keyword at all.
		return ret_filters;
	}


}
