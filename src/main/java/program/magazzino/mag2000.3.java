package program.magazzino;
import java.util.ArrayList;
import java.util.Map;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Popup_Filter;
import program.globs.RicAvanz;

/**
 * Filter screen for warehouse documents. It turns the visible selection fields into a WHERE clause
 * kept in the WHERE field, for use by the rest of the application.
 */
public class mag2000 extends Application {

	/**
	 * Rebuilt from scratch on every setta_filtri call. It holds the final clause, beginning with
	 * "WHERE", or an empty string when no filter applies.
	 */
	private String WHERE = null;

	/**
	 * When null, no causmag_typesogg filter is added and the customer/supplier code range is
	 * skipped.
	 */
	private Integer TESDOC_TYPE = null;

	/**
	 * Optional advanced search. When null or when its clause is empty, it contributes nothing.
	 */
	private RicAvanz ricavanz = null;

	/**
	 * Doubles backslashes and single quotes so a value can sit inside a quoted SQL literal, e.g.
	 * O'Neil becomes O''Neil and a\b becomes a\\b. Backslashes are replaced first so the quotes'
	 * added characters are not doubled again. Null comes back as null.
	 */
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		
		String tmp_where = "";
		String ret_filters = "";
		
		String popfilter = null;
		
		WHERE = "";
		
		//
		// TIPO
		//
		if (cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0) {
			// Combo position 0 means "all", so the stored type is the index minus one, e.g. index
			// 3 filters tabdoc_typedoc = 2.
			tmp_where = " @AND tabdoc_typedoc = "+(cmb_vett.get("doctype").getSelectedIndex()-1);
			WHERE = WHERE + tmp_where;
	   		if (sel_filters!=null && sel_filters.contains("doctype")) {
	    		ret_filters += tmp_where;
	    	}
		}
		
		//
		// CODICE DOCUMENTO
		//
		if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// When the end field is hidden, the start value is used as an exact match instead of
			// as a lower bound.
			if (!txt_vett.get("doccodefine").isVisible()) {
				tmp_where = " @AND tabdoc_code = '"+escapeSql(txt_vett.get("doccodeiniz").getText())+"'";
			}
			else {
				tmp_where = " @AND tabdoc_code >= '"+escapeSql(txt_vett.get("doccodeiniz").getText())+"'";
			}
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("doccodeiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '"+escapeSql(txt_vett.get("doccodefine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("doccodefine")) {
				ret_filters += tmp_where;
			}
		}
		// The popup list adds its own clause for the selected codes. A null or empty result means
		// nothing was selected.
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// DATA DOCUMENTO
		//
		if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docdateiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docdatefine")) {
				ret_filters += tmp_where;
			}
		}
			
		//
		// NUM. DOCUMENTO
		//
		if (txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num >= "+txt_vett.get("docnuminiz").getInt();
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docnuminiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= "+txt_vett.get("docnumfine").getInt();
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docnumfine")) {
				ret_filters += tmp_where;
			}
		}
			
		//
		// GRUPPO
		//
		if (txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '"+escapeSql(txt_vett.get("docgroupiniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docgroupiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '"+escapeSql(txt_vett.get("docgroupfine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("docgroupfine")) {
				ret_filters += tmp_where;
			}
		}
			
		//
		// DATA VALIDITA'
		//
		if (txt_vett.get("valdateiniz").isVisible() && !txt_vett.get("valdateiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_dtvalid >= '"+txt_vett.get("valdateiniz").getDateDB()+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("valdateiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("valdatefine").isVisible() && !txt_vett.get("valdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_dtvalid <= '"+txt_vett.get("valdatefine").getDateDB()+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("valdatefine")) {
				ret_filters += tmp_where;
			}
		}
		
		//
		// TIPO
		// 
		if (TESDOC_TYPE != null) {
			tmp_where = " @AND causmag_typesogg = "+TESDOC_TYPE;
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("causmag_typesogg")) {
				ret_filters += tmp_where;
			}
			
			// The customer/supplier code range applies only for types 0 and 1. Any other type
			// ignores those fields even if they are filled.
			if (TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1) {
				//
				// CLIENTE INIZIO - FINE
				//
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
					WHERE = WHERE + tmp_where;
					if (sel_filters!=null && sel_filters.contains("clifor_iniz")) {
						ret_filters += tmp_where;
					}
				}
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
					WHERE = WHERE + tmp_where;
					if (sel_filters!=null && sel_filters.contains("clifor_fine")) {
						ret_filters += tmp_where;
					}
				}	
			}
		}
			
		//
		// CLIENTE / FORNITORE
		//
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
		// The popup clause is appended on its own, without tmp_where.
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
			
		//
		// SOLO RAGGRUPPATI / DA RAGGRUPPARE / GENERATE / DA GENERARE
		//
		if (cmb_vett.get("docfatt").isVisible() && cmb_vett.get("docfatt").getSelectedIndex() > 0) {
			if (cmb_vett.get("docfatt").getSelectedIndex() == 1) {
				WHERE += " @AND tesdoc_gendoccode <> ''"+
						 " @AND tesdoc_gendocdate <> "+Globs.DEF_DATE+
						 " @AND tesdoc_gendocnum <> 0";
			}
			else if (cmb_vett.get("docfatt").getSelectedIndex() == 2) {
				WHERE += " @AND tesdoc_gendoccode = ''"+
						 " @AND tesdoc_gendocdate = "+Globs.DEF_DATE+
						 " @AND tesdoc_gendocnum = 0"+
						 " @AND tesdoc_gendocgroup = ''";
			}
		}
			
    	//
    	// SOGGETTO FATTURA ELETTRONICA
    	//
    	if (cmb_vett.get("ftelsogg").isVisible() && cmb_vett.get("ftelsogg").getSelectedIndex() > 0) {
    		// Indexes 1 to 4 are the only cases handled, so any other index would reuse the
    		// tmp_where left over from an earlier block.
    		if (cmb_vett.get("ftelsogg").getSelectedIndex() == 1) {
    			tmp_where = " @AND clifor_ftelsogg = "+Clifor.FTELSOGG_PR;
    		}
    		else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 2) {
    			tmp_where = " @AND clifor_ftelsogg = "+Clifor.FTELSOGG_PA;
    		}
    		else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 3) {
    			tmp_where = " @AND clifor_ftelsogg <> "+Clifor.FTELSOGG_NULL;
    		}
    		else if (cmb_vett.get("ftelsogg").getSelectedIndex() == 4) { 
    			tmp_where = " @AND clifor_ftelsogg = "+Clifor.FTELSOGG_NULL;
    		}
    		WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("ftelsogg")) {
				ret_filters += tmp_where;
			}
 		}		
	    	
    	//
    	// STATO INVIO MAIL
    	//
		if (cmb_vett.get("ctrldocs").isVisible() && cmb_vett.get("ctrldocs").getSelectedIndex() > 0) {
	    	// Index 1 adds no clause. Index 2 keeps documents already mailed, and index 3 keeps
	    	// those never mailed (send date still at the default).
	    	if (cmb_vett.get("ctrldocs").getSelectedIndex() == 2) {
	    		WHERE += " @AND tesdoc_sendmaildt <> '"+Globs.DEF_DATETIME+"'";
	    	}
	    	else if (cmb_vett.get("ctrldocs").getSelectedIndex() == 3) {
		    	WHERE += " @AND tesdoc_sendmaildt = '"+Globs.DEF_DATETIME+"'"; 
	    	}
    	}
		
		//
		// STAMPA / MAIL
		//
		if (cmb_vett.get("typeprintmail").getSelectedIndex() == 0) { // IN STAMPANTE
			// For printing, the exclude option keeps only subjects that have every email field
			// empty.
			if (chk_vett.get("escludimail").isVisible() && chk_vett.get("escludimail").isSelected()) {
    			WHERE += " @AND clifor_email_gen = ''"+
    					" @AND clifor_email_pec = ''"+
    					" @AND clifor_email_prv = ''"+
    					" @AND clifor_email_ord = ''"+
    					" @AND clifor_email_fat = ''"+
    					" @AND clifor_email_sol = ''";
    	    }
		}
		else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 1) { // IN MAIL
	   		// Mail output needs at least one non-empty email address. The OR group is bracketed so
	   		// it combines correctly with the surrounding ANDs.
	   		WHERE += " @AND (clifor_email_gen <> ''"+
	   					" OR clifor_email_pec <> ''"+
	   					" OR clifor_email_prv <> ''"+
	   					" OR clifor_email_ord <> ''"+
	   					" OR clifor_email_fat <> ''"+
	   					" OR clifor_email_sol <> '')";
	    	// When resending is not allowed, only documents never sent by mail are kept.
	    	if (chk_vett.get("reinviamail").isVisible() && !chk_vett.get("reinviamail").isSelected()) {
	    		WHERE += " @AND tesdoc_sendmaildt = '"+Globs.DEF_DATETIME+"'";
	    	}
		}
		else if (cmb_vett.get("typeprintmail").getSelectedIndex() == 2) { // IN WHATSAPP
	   		// WhatsApp output needs at least one of the two phone fields, and it uses its own
	   		// send-date column.
	   		WHERE += " @AND (clifor_telefono_3 <> '' OR clifor_telefono_4 <> '')";
	    	// The same reinviamail checkbox also governs WhatsApp resending.
	    	if (chk_vett.get("reinviamail").isVisible() && !chk_vett.get("reinviamail").isSelected()) {
	    		WHERE += " @AND tesdoc_sendwadt = '"+Globs.DEF_DATETIME+"'";
	    	}
		}
		
		//
		// CATEGORIA 1 CLIENTE / FORNITORE
		//
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 >= '"+escapeSql(txt_vett.get("categ_1_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '"+escapeSql(txt_vett.get("categ_1_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_1_lis").getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// CATEGORIA 2 CLIENTE / FORNITORE
		//
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '"+escapeSql(txt_vett.get("categ_2_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '"+escapeSql(txt_vett.get("categ_2_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("categ_2_lis").getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// GRUPPO 1 CLIENTE / FORNITORE
		//
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '"+escapeSql(txt_vett.get("gruppo_1_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '"+escapeSql(txt_vett.get("gruppo_1_fine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_1_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
		
		//
		// GRUPPO 2 CLIENTE / FORNITORE
		//
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '"+escapeSql(txt_vett.get("gruppo_2_iniz").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '"+escapeSql(txt_vett.get("gruppo_2_fine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("gruppo_2_lis").getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// ZONA 1 CLIENTE / FORNITORE
		//
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '"+escapeSql(txt_vett.get("zona_1_iniz").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '"+escapeSql(txt_vett.get("zona_1_fine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("zona_1_lis").getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// ZONA 2 CLIENTE / FORNITORE
		//
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '"+escapeSql(txt_vett.get("zona_2_iniz").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '"+escapeSql(txt_vett.get("zona_2_fine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("zona_2_lis").getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// CODICE AGENTE
		//
		if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage >= '"+escapeSql(txt_vett.get("agenteiniz").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("agenteiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '"+escapeSql(txt_vett.get("agentefine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("agentefine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("agente_lis").getFilterWhere("tabage_code", "tesdoc_codage", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// CODICE PAGAMENTO
		//
		if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '"+escapeSql(txt_vett.get("pagaminiz").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("pagaminiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '"+escapeSql(txt_vett.get("pagamfine").getText())+"'";			
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("pagamfine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("pagam_lis").getFilterWhere("tabpag_code", "tesdoc_codpag", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {			
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// DESTINAZIONI 1
		//
		if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '"+escapeSql(txt_vett.get("destin_1_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("destin_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '"+escapeSql(txt_vett.get("destin_1_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("destin_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("destin_1_lis").getFilterWhere("varind_code", "tesdoc_coddes_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// ZONA DESTINO
		//
		if (txt_vett.get("zonadest_iniz").isVisible() && !txt_vett.get("zonadest_iniz").getText().isEmpty()) {
			// The destination zone wins when it is present and non-empty. Otherwise the
			// customer/supplier zone is compared, so documents without a destination still take
			// part in the range.
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) >= '"+escapeSql(txt_vett.get("zonadest_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zonadest_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("zonadest_fine").isVisible() && !txt_vett.get("zonadest_fine").getText().isEmpty()) {
			tmp_where = " @AND IF(varind_zona IS NOT NULL AND varind_zona <> '', varind_zona,clifor_zona) <= '"+escapeSql(txt_vett.get("zonadest_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("zonadest_fine")) {
				ret_filters += tmp_where;
			}
		}
		// The popup list for the destination zone matches varind_zona only, without the fallback
		// to clifor_zona.
		popfilter = btn_vett.get("zonadest_lis").getFilterWhere("tabzone_code", "varind_zona", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
			
		//
		// BANCA APPOGGIO
		//
		if (txt_vett.get("bancapp_iniz").isVisible() && !txt_vett.get("bancapp_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_bancapp >= '"+escapeSql(txt_vett.get("bancapp_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("bancapp_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("bancapp_fine").isVisible() && !txt_vett.get("bancapp_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_bancapp <= '"+escapeSql(txt_vett.get("bancapp_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("bancapp_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("bancapp_lis").getFilterWhere("bancheap_code", "tesdoc_bancapp", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
			
		//
		// VETTORE 1
		//
		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 >= '"+escapeSql(txt_vett.get("vettore_1_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 <= '"+escapeSql(txt_vett.get("vettore_1_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_1_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("vettore_1_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// VETTORE 2
		//
		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 >= '"+escapeSql(txt_vett.get("vettore_2_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_2_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 <= '"+escapeSql(txt_vett.get("vettore_2_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_2_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("vettore_2_lis").getFilterWhere("tabvett_code", "tesdoc_codvett_2", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// CONDUCENTE
		//
		if (txt_vett.get("conducente_iniz").isVisible() && !txt_vett.get("conducente_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_conducen >= '"+escapeSql(txt_vett.get("conducente_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("conducente_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("conducente_fine").isVisible() && !txt_vett.get("conducente_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_conducen <= '"+escapeSql(txt_vett.get("conducente_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("conducente_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("conducente_lis").getFilterWhere("tabcond_code", "tesdoc_conducen", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
			
		//
		// AUTOMEZZI
		//
		if (txt_vett.get("automezzi_iniz").isVisible() && !txt_vett.get("automezzi_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codemezzo >= '"+escapeSql(txt_vett.get("automezzi_iniz").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("automezzi_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("automezzi_fine").isVisible() && !txt_vett.get("automezzi_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codemezzo <= '"+escapeSql(txt_vett.get("automezzi_fine").getText())+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("automezzi_fine")) {
				ret_filters += tmp_where;
			}
		}
		popfilter = btn_vett.get("automezzi_lis").getFilterWhere("traspmezzi_code", "tesdoc_codemezzo", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
		
		//
		// RICERCA AVANZATA
		//
		if (ricavanz != null && !ricavanz.getWhere().isEmpty()) {
			WHERE = WHERE.concat(ricavanz.getWhere());
		}
		
		//
		// SOLO DOCUMENTI DA RAGGRUPPARE / FATTURARE
		//
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
			WHERE += " @AND tesdoc_raggrddt = "+2;
		}
		
		//
		// se ho fixkeys controllo se ho qualche riga
		//
		if (gl.fixkeys != null) {
			// Each entry maps a column name to a list of rows. Each row gives an operator and a
			// value, and adds "column operator 'value'". Only the value is escaped and quoted.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for (int x=0;x<tmp_vett.size();x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+escapeSql(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'");
				}
			}
		}
		
		// Must run before the replaceAll below. The first marker becomes WHERE and every later one
		// AND. If no filter was added, the string stays empty. "@AND" holds no regex
		// metacharacters, so the regex-based replace matches it literally.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		
		// The returned filters get the same treatment on their own, so they start with WHERE even
		// when WHERE's first clause is a different one.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}
	
	
}
