package program.magazzino;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;

@SuppressWarnings("serial")
public class mag9900 extends Application {
	
	private String WHERE = null;
	private Integer TESDOC_TYPE = null;

	/**
	 * Doubles single quotes so a value can sit inside '...' in the SQL text. For example, O'Neil
	 * becomes O''Neil. Null passes through unchanged.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "", ret_filters = "";
		
		// Reset on every call so clauses from an earlier call are not carried over.
		WHERE = "";
		
		//
		// controllo se è applicato un filtro sul tipo di documento
		//
		if (cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0) {
			// Combo index 0 means no filter, so the stored type is the index minus one. For
			// example, index 3 gives "tabdoc_typedoc = 2".
			tmp_where = " @AND tabdoc_typedoc = " + (cmb_vett.get("doctype").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doctype"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul codice di inizio documento
		//
		if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// Codes are compared as strings, so the range follows text order. For example, '10'
			// sorts before '9'.
			tmp_where = " @AND tabdoc_code >= '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul codice di fine documento
		//
		if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '" + sqlText(txt_vett.get("doccodefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla data iniziale documento
		//
		if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
			// Dates are written in the form returned by getDateDB and are not passed through
			// sqlText.
			tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdateiniz"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sulla data finale documento
		//
		if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdatefine"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul numero iniziale documento
		//
		if (txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
			// Zero means "not set", so a range cannot start or end at document number 0.
			tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnuminiz"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul numero finale documento
		//
		if (txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnumfine"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul gruppo documento iniziale
		//
		if (txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '" + sqlText(txt_vett.get("docgroupiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupiniz"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul gruppo documento finale
		//
		if (txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '" + sqlText(txt_vett.get("docgroupfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupfine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla data iniziale validità
		//
		if (txt_vett.get("valdateiniz").isVisible() && !txt_vett.get("valdateiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_dtvalid >= '" + txt_vett.get("valdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("valdateiniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla data finale validità
		//
		if (txt_vett.get("valdatefine").isVisible() && !txt_vett.get("valdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_dtvalid <= '" + txt_vett.get("valdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("valdatefine"))
				ret_filters += tmp_where;
		}

	
		//
		// filtro sul tipo soggetto della causale (per clienti e fornitori anche sul codice soggetto)
		//
		if (TESDOC_TYPE != null) {
			// Applied only when TESDOC_TYPE has been set on this instance. Null means no filter on
			// the subject type.
			tmp_where = " @AND causmag_typesogg = " + TESDOC_TYPE;
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("causmag_typesogg"))
				ret_filters += tmp_where;
				
			// The customer/supplier code range is considered only for subject types 0 and 1. For
			// other types these fields are ignored even when filled in.
			if (TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1) {
				// As with document numbers, a code of 0 is treated as empty.
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}
		
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}
			}
		}
		
		//
		// filtro sui documenti fatturati o non fatturati (i non fatturati hanno i dati fattura ai valori di default)
		//
		if (cmb_vett.get("docfatt").isVisible() && cmb_vett.get("docfatt").getSelectedIndex() > 0) {
			// The invoiced / not invoiced clauses are added only to WHERE and never to the
			// returned string, even if "docfatt" is in sel_filters. Documents that are not
			// invoiced keep the default values for code, date and number. That is why "invoiced"
			// means all three differ from the defaults, while "not invoiced" also requires an
			// empty tesdoc_gendocgroup.
			if (cmb_vett.get("docfatt").getSelectedIndex() == 1) // fatturati
				WHERE = WHERE + " @AND " + "tesdoc_gendoccode" + " <> ''" +
								" @AND " + "tesdoc_gendocdate" + " <> " + Globs.DEF_DATE +
								" @AND " + "tesdoc_gendocnum" + " <> 0";
			else if (cmb_vett.get("docfatt").getSelectedIndex() == 2) // non fatturati
				WHERE = WHERE + " @AND " + "tesdoc_gendoccode" + " = ''" +
								" @AND " + "tesdoc_gendocdate" + " = " + Globs.DEF_DATE +
								" @AND " + "tesdoc_gendocnum" + " = 0" +
								" @AND " + "tesdoc_gendocgroup" + " = ''";

		}

		//
		// controllo se è applicato un filtro sulla categoria 1 iniziale
		//
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			// Category, group and zone ranges filter on clifor_ columns, so the final query must
			// include the table that provides them.
			tmp_where = " @AND clifor_categ_1 >= '" + sqlText(txt_vett.get("categ_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla categoria 1 finale
		//
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '" + sqlText(txt_vett.get("categ_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla categoria 2 iniziale
		//
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '" + sqlText(txt_vett.get("categ_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla categoria 2 finale
		//
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '" + sqlText(txt_vett.get("categ_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul gruppo 1 iniziale
		//
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '" + sqlText(txt_vett.get("gruppo_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul gruppo 1 finale
		//
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '" + sqlText(txt_vett.get("gruppo_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul gruppo 2 iniziale
		//
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '" + sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul gruppo 2 finale
		//
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '" + sqlText(txt_vett.get("gruppo_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla zona iniziale
		//
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + sqlText(txt_vett.get("zona_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla zona finale
		//
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + sqlText(txt_vett.get("zona_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla zona 2 iniziale
		//
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + sqlText(txt_vett.get("zona_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla zona 2 finale
		//
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + sqlText(txt_vett.get("zona_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sull'agente iniziale
		//
		if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage >= '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agenteiniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sull'agente finale
		//
		if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '" + sqlText(txt_vett.get("agentefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agentefine"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul pagamento iniziale
		//
		if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '" + sqlText(txt_vett.get("pagaminiz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagaminiz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul pagamento finale
		//
		if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '" + sqlText(txt_vett.get("pagamfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagamfine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul destinatario 1 iniziale
		//
		if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '" + sqlText(txt_vett.get("destin_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul destinatario 1 finale
		//
		if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '" + sqlText(txt_vett.get("destin_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_fine"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul vettore 1 iniziale
		//
		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 >= '" + sqlText(txt_vett.get("vettore_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul vettore 1 finale
		//
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 <= '" + sqlText(txt_vett.get("vettore_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul vettore 2 iniziale
		//
		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 >= '" + sqlText(txt_vett.get("vettore_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul vettore 2 finale
		//
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 <= '" + sqlText(txt_vett.get("vettore_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// passo i filtri fissi
		//
		if (gl.fixkeys != null) {
			// Fixed keys are added only to WHERE, never to the returned string. Each map value
			// must be an ArrayList of String arrays indexed by Gest_Lancio.PAR_OPER and PAR_VALUE,
			// otherwise the cast or the indexing fails. The value is always quoted, even when the
			// column is numeric.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String []> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for (int x=0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
				}
			}
		}
		
		//
		// aggiusto le where principali
		//
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		// Only the first placeholder becomes WHERE and every later one becomes AND. Each clause
		// therefore starts with " @AND " and needs no knowledge of whether it is first. For
		// example, " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2". With no clause at
		// all, both strings stay empty.
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

}
