package program.magazzino;
import java.util.ArrayList;
import java.util.Map;

import program.base.GlobsBase;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;

public class mag0150 extends Application {

	/**
	 * Null or empty means no restriction on subject or document type; both lists are read only in
	 * setta_filters.
	 */
	private ArrayList<Integer> vett_docorig_typesogg = null;
	private ArrayList<Integer> vett_docorig_typedoc = null;
	
	// ritorna le condizioni presenti nei popup
	private String WHERE = Globs.DEF_STRING;
	/**
	 * Rebuilds the WHERE field from scratch on every call, using only visible controls that hold a
	 * value. The return value collects just the fragments whose control key is listed in
	 * sel_filters. Popup list filters and fixed launch keys go into WHERE only, never into the
	 * returned string.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		// se passo sel_filters significa che devo ritornare la stringa dei filtri selezionati
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		// mi personalizzo la where in funzione dei campi presenti
		WHERE = "";

		// clienti
		if (txt_vett.get("cliforiniz").isVisible() && !txt_vett.get("cliforiniz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("cliforiniz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cliforiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("cliforfine").isVisible() && !txt_vett.get("cliforfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("cliforfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("cliforfine")) {
				ret_filters += tmp_where;
			}
		}
		// Appended only when the popup has a selection; an empty or null result leaves WHERE
		// unchanged.
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode", Popup_Filter.TYPECOL_INT); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		// documento ordine
		if (txt_vett.get("codedocorig").isVisible()) {
			// An explicit document code takes precedence, and the type and subject lists are then
			// ignored.
			if (!txt_vett.get("codedocorig").getText().isEmpty()) {
				tmp_where = " @AND tesdoc_code = '" + sqlText(txt_vett.get("codedocorig").getText()) + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("codedocorig")) {
					ret_filters += tmp_where;
				}
			} else {
				// Falls back to the default document-type condition only while no explicit type
				// list is set. A non-empty vett_docorig_typedoc replaces it entirely; for example
				// [1, 3] gives " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
				tmp_where = GlobsBase.TABDOC_WHERE_DOCUM;
				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
					tmp_where = "";
					for (int x=0; x<vett_docorig_typedoc.size(); x++) {
						if (x == 0) {
							tmp_where = tmp_where.concat(" @AND (");
						}
						tmp_where = tmp_where.concat("tabdoc_typedoc = " + vett_docorig_typedoc.get(x));
						if (x == (vett_docorig_typedoc.size()-1)) {
							tmp_where = tmp_where.concat(")");
						} else {
							tmp_where = tmp_where.concat(" OR ");
						}
					}
				}
				// Subject types are appended to whatever type condition was chosen above, as a
				// separate OR group joined with AND. For example [2] adds " @AND (tesdoc_typesogg
				// = 2)".
				if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
					for (int x=0; x<vett_docorig_typesogg.size(); x++) {
						if (x == 0) {
							tmp_where = tmp_where.concat(" @AND (");
						}
						tmp_where = tmp_where.concat("tesdoc_typesogg = " + vett_docorig_typesogg.get(x));
						if (x == (vett_docorig_typesogg.size()-1)) {
							tmp_where = tmp_where.concat(")");
						} else {
							tmp_where = tmp_where.concat(" OR ");
						}
					}
				}
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codedocorig")) {
				ret_filters += tmp_where;
			}
			// Evaluated only while the document code field is visible, like the rest of this
			// block.
			popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tesdoc_code", Popup_Filter.TYPECOL_STR); 
			if (!Globs.checkNullEmpty(popfilter)) {
				WHERE = WHERE.concat(popfilter);
			}
		}
		
		// data/numero/gruppo doc
		if (txt_vett.get("dtdocoriginiz").isVisible() && !txt_vett.get("dtdocoriginiz").getText().isEmpty()) {
			// getDateDB supplies the date in the form the database compares, and it is quoted as a
			// string literal.
			tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("dtdocoriginiz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtdocoriginiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtdocorigfine").isVisible() && !txt_vett.get("dtdocorigfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("dtdocorigfine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtdocorigfine")) {
				ret_filters += tmp_where;
			}
		}
		
		if (txt_vett.get("numdocoriginiz").isVisible() && !txt_vett.get("numdocoriginiz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num >= " + txt_vett.get("numdocoriginiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("numdocoriginiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("numdocorigfine").isVisible() && !txt_vett.get("numdocorigfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= " + txt_vett.get("numdocorigfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("numdocorigfine")) {
				ret_filters += tmp_where;
			}
		}
		
		// Group bounds compare as text, so ordering follows string order, not numeric order.
		if (txt_vett.get("groupdocoriginiz").isVisible() && !txt_vett.get("groupdocoriginiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '" + sqlText(txt_vett.get("groupdocoriginiz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("groupdocoriginiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("groupdocorigfine").isVisible() && !txt_vett.get("groupdocorigfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '" + sqlText(txt_vett.get("groupdocorigfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("groupdocorigfine")) {
				ret_filters += tmp_where;
			}
		}
		

		// soggetto elettronico
		if (cmb_vett.get("ftelsogg").isVisible() && (cmb_vett.get("ftelsogg").getSelectedIndex() > 0)) {
			// Index 0 of the combo means no filter. Indexes 1 to 4 map in order to private, PA,
			// any electronic subject, and none.
			if (cmb_vett.get("ftelsogg").getSelectedIndex() == 1) {
				// le fattura è a privato
				tmp_where = " @AND clifor_ftelsogg = " + Clifor.FTELSOGG_PR;
			} else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 2) {
				// le fattura è a PA
				tmp_where = " @AND clifor_ftelsogg = " + Clifor.FTELSOGG_PA;
			} else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 3) {
				// qualsiasi
				tmp_where = " @AND clifor_ftelsogg <> " + Clifor.FTELSOGG_NULL;
			} else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 4) {
				// Nessuna fattura elettronica
				tmp_where = " @AND clifor_ftelsogg = " + Clifor.FTELSOGG_NULL;
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("ftelsogg")) {
				ret_filters += tmp_where;
			}
		}
		// periodicità fattura
		if (cmb_vett.get("fattperiodo").isVisible() && (cmb_vett.get("fattperiodo").getSelectedIndex() > 0)) {
			// Index 0 means no filter. Indexes 1 to 4 map in order to monthly, fortnightly, weekly
			// and daily.
			if (cmb_vett.get("fattperiodo").getSelectedIndex() == 1) {
				// fatturazione periodo mensile
				tmp_where = " @AND clifor_fattperiodo = " + Clifor.FATTPERIODO_MENS;
			} else if (cmb_vett.get("fattperiodo").getSelectedIndex() == 2) {
				// fatturazione periodo quindicinale
				tmp_where = " @AND clifor_fattperiodo = " + Clifor.FATTPERIODO_QUIND;
			}  else if (cmb_vett.get("fattperiodo").getSelectedIndex() == 3) {
				// fatturazione periodo settimanale
				tmp_where = " @AND clifor_fattperiodo = " + Clifor.FATTPERIODO_SETT;
			}  else if (cmb_vett.get("fattperiodo").getSelectedIndex() == 4) {
				// fatturazione periodo giornaliero
				tmp_where = " @AND clifor_fattperiodo = " + Clifor.FATTPERIODO_GIORN;
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fattperiodo")) {
				ret_filters += tmp_where;
			}
		}
		
		// categoria cliente1
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			// Range bounds are inclusive on both ends, and either end may be given alone.
			tmp_where = " @AND clifor_categ_1 >= '" + sqlText(txt_vett.get("categ_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '" + sqlText(txt_vett.get("categ_1_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code","clifor_categ_1", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		// categoria cliente2
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '" + sqlText(txt_vett.get("categ_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '" + sqlText(txt_vett.get("categ_2_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code","clifor_categ_2", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		// gruppo clienti1
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '" + sqlText(txt_vett.get("gruppo_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '" + sqlText(txt_vett.get("gruppo_1_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code","clifor_gruppo_1", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		// gruppo clienti2
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '" + sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
			WHERE += " @AND clifor_gruppo_2 >= '" + sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			WHERE += " @AND clifor_gruppo_2 <= '" + sqlText(txt_vett.get("gruppo_2_fine").getText())+ "'";
			tmp_where = " @AND clifor_gruppo_2 <= '" + sqlText(txt_vett.get("gruppo_2_fine").getText())+ "'";
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code","clifor_gruppo_2", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		// zone
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + sqlText(txt_vett.get("zona_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + sqlText(txt_vett.get("zona_1_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_fine")) {
				ret_filters += tmp_where;
			}
		}	
		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code","clifor_zona", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + sqlText(txt_vett.get("zona_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + sqlText(txt_vett.get("zona_2_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_fine")) {
				ret_filters += tmp_where;
			}
		}		
		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code","clifor_zonasub", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		// agenti
		if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			// Agent codes compare as text, inclusive on both ends.
			tmp_where = " @AND tesdoc_codage >= '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agenteiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '" + sqlText(txt_vett.get("agentefine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agentefine")) {
				ret_filters += tmp_where;
			}
		}		
		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code","tesdoc_codage", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		// pagamento
		if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '" + sqlText(txt_vett.get("pagaminiz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagaminiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '" + sqlText(txt_vett.get("pagamfine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagamfine")) {
				ret_filters += tmp_where;
			}
		}		
		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code","tesdoc_codpag", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		// destinazione
		if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '" + sqlText(txt_vett.get("destin_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '" + sqlText(txt_vett.get("destin_1_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code","tesdoc_coddes_1", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}

		// vettore
		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 >= '" + sqlText(txt_vett.get("vettore_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 <= '" + sqlText(txt_vett.get("vettore_1_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_fine")) {
				ret_filters += tmp_where;
			}
		}		
		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code","tesdoc_codvett_1", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}		
		
		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 >= '" + sqlText(txt_vett.get("vettore_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 <= '" + sqlText(txt_vett.get("vettore_2_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_fine")) {
				ret_filters += tmp_where;
			}
		}			
		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code","tesdoc_codvett_2", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}		
		
		if (txt_vett.get("zonadest_iniz").isVisible() && !txt_vett.get("zonadest_iniz").getText().isEmpty()) {
			// The destination zone wins when it is present and not blank; otherwise the customer's
			// own zone is compared against the bound.
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '" + sqlText(txt_vett.get("zonadest_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zonadest_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zonadest_fine").isVisible() && !txt_vett.get("zonadest_fine").getText().isEmpty()) {
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '" + sqlText(txt_vett.get("zonadest_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zonadest_fine")) {
				ret_filters += tmp_where;
			}
		}
		// Unlike the range bounds above, the popup list matches varind_zona only, with no fallback
		// to the customer zone.
		popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code","varind_zona", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}		

		if (txt_vett.get("bancapp_iniz").isVisible() && !txt_vett.get("bancapp_iniz").getText().isEmpty()) {
			WHERE += " @AND tesdoc_bancapp >= '" + sqlText(txt_vett.get("bancapp_iniz").getText()) + "'";
			tmp_where = " @AND tesdoc_bancapp >= '" + sqlText(txt_vett.get("bancapp_iniz").getText()) + "'";
			if (sel_filters != null && sel_filters.contains("bancapp_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("bancapp_fine").isVisible() && !txt_vett.get("bancapp_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_bancapp <= '" + sqlText(txt_vett.get("bancapp_fine").getText())+ "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("bancapp_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("bancapp_lis").getFilterWhere("bancheap_code","tesdoc_bancapp", Popup_Filter.TYPECOL_STR); 
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		if (gl.fixkeys != null) {
			ArrayList<String[]> tmp_vett = null;
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				// Each fixkeys value must be an ArrayList of String arrays indexed by PAR_OPER and
				// PAR_VALUE; any other value type throws ClassCastException here. Every entry adds
				// one condition, and the value is always written quoted.
				tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0; x<tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
				}

			}
		}
		
		// se sono nel caso della conferma dell'ordine (tesdoc_typedoc in 1) lo filtro sempre sulla data di conferma
		if (vett_docorig_typedoc != null && (vett_docorig_typedoc.size() > 0) && vett_docorig_typedoc.contains(1)) {
			WHERE = WHERE.concat(" @AND tesdoc_dtconford <> '" + Globs.DEF_DATE + "'");
			if (this.cmb_vett.get("ordevas").getSelectedIndex() == 1) {
				WHERE = WHERE.concat(" @AND tesdoc_dtconfevas <> '" + Globs.DEF_DATE + "'");
			}
		}
		
		// esclude i documenti già generati altrove, quelli senza cliente/fornitore e quelli con raggruppamento 2
		WHERE = WHERE.concat(" @AND (tesdoc_gendoccode = '" + Globs.DEF_STRING + "'" + " OR " + "tesdoc_gendocdate" + " = '" + Globs.DEF_DATE + "'" + " OR " + "tesdoc_gendocnum" + " = " + Globs.DEF_INT + ")" + " @AND " + "tesdoc_cliforcode" + " <> " + Globs.DEF_INT + " @AND " + "tesdoc_raggrddt" + " <> " + 2);	
		
		if (sel_filters != null) {
			ret_filters += tmp_where;
		}
		WHERE += tmp_where;
		// Every fragment is built with a leading " @AND " marker. Only the first marker becomes
		// WHERE and the rest become AND, so " @AND a >= 5 @AND b <= 9" ends as " WHERE a >= 5 AND
		// b <= 9". The exclusion clause above is always added, so at least one marker always
		// exists.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		

		return ret_filters;
	}

	/**
	 * Doubles backslashes and single quotes so typed text stays inside its quoted SQL literal:
	 * O'Neil becomes O''Neil and a\b becomes a\\b. A null input returns null, which string
	 * concatenation then writes as the text null.
	 */
	private static String sqlText(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
