package program.magazzino;
import java.util.ArrayList;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Filter;

public class mag2700 extends Application {
	
	private Integer TESDOC_TYPE = null;
	
	/**
	 * Aggiunge i filtri 
	 * 
	 * @param sel_filters  nomi dei filtri da includere nel risultato
	 * @return la clausola WHERE con i filtri selezionati
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		
		String tmp_where = ""; 
		
		String ret_filters = "";		
	
		String popfilter = null;
		
		
		// Which document types are allowed depends on the print type. Index 0 or 2 uses one fixed
		// set. Index 1 also looks at the subject type, and the supplier set also admits types 2
		// and 3.
		if (cmb_vett.get("doctype").isVisible()) {
			
			if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 || cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
				if (cmb_vett.get("doctype").getSelectedIndex() == 0                    ) tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)";
				else if (cmb_vett.get("doctype").getSelectedIndex() == 1) tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)";
				else if (cmb_vett.get("doctype").getSelectedIndex() == 2) tmp_where += " @AND tabdoc_typedoc = 6";
				else if (cmb_vett.get("doctype").getSelectedIndex() == 3) tmp_where += " @AND tabdoc_typedoc = 7";
			}
			
			else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
				if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI) {
					if (cmb_vett.get("doctype").getSelectedIndex() == 0 )     tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 1) tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 2) tmp_where += " @AND tabdoc_typedoc = 6";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 3) tmp_where += " @AND tabdoc_typedoc = 7";
				}
				else if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR) {
					if (cmb_vett.get("doctype").getSelectedIndex() == 0 )      tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 1 ) tmp_where += " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 2 ) tmp_where += " @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 2 ) tmp_where += " @AND tabdoc_typedoc = 6";
					else if (cmb_vett.get("doctype").getSelectedIndex() == 3 ) tmp_where += " @AND tabdoc_typedoc = 7";
				}
			}
			
			// The fragment is always built, but it reaches the result only when its name is in
			// sel_filters. A null list therefore yields an empty clause.
			if (sel_filters != null && sel_filters.contains("doctype"))
				ret_filters += tmp_where;			
		}
		
		// When the end code field is hidden, the start code is used as an exact match rather than
		// as a lower bound.
		if (txt_vett.get("doccodeiniz").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty() == false) {
			if (txt_vett.get("doccodefine").isVisible() == false)
			    tmp_where = " @AND tabdoc_code = '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
			else
				tmp_where = " @AND tabdoc_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
			if (sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}
		
		if (txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodefine").getText().isEmpty() == false) {
			tmp_where = " @AND tabdoc_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";
			if (sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}
		
		if (txt_vett.get("docdateiniz").isVisible() && txt_vett.get("docdateiniz").getText().isEmpty() == false) {
			// getDateDB gives the date in the form the database column expects, so the entered
			// text is not inserted directly.
			tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
			if (sel_filters != null && sel_filters.contains("docdateiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docdatefine").isVisible() && txt_vett.get("docdatefine").getText().isEmpty() == false) {
			tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
			if (sel_filters != null && sel_filters.contains("docdatefine"))
				ret_filters += tmp_where;
		}
		// A value of 0 means no bound, so document number 0 itself cannot be used as a limit.
		if (txt_vett.get("docnuminiz").isVisible() && txt_vett.get("docnuminiz").getInt() != 0) {
			tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();
			if (sel_filters != null && sel_filters.contains("docnuminiz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docnumfine").isVisible() && txt_vett.get("docnumfine").getInt() != 0) {
			tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();
			if (sel_filters != null && sel_filters.contains("docnumfine"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docgroupiniz").isVisible() && txt_vett.get("docgroupiniz").getText().isEmpty() == false) {
			// Groups are compared as text, so the range follows string order rather than numeric
			// order.
			tmp_where = " @AND tesdoc_group >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'";
			if (sel_filters != null && sel_filters.contains("docgroupiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("docgroupfine").isVisible() && txt_vett.get("docgroupfine").getText().isEmpty() == false) {
			tmp_where = " @AND tesdoc_group <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'";
			if (sel_filters != null && sel_filters.contains("docgroupfine"))
				ret_filters += tmp_where;
		}

		if (TESDOC_TYPE != null) {
			tmp_where = " @AND tesdoc_typesogg = " + TESDOC_TYPE;
			// When "causmag_typesogg" is requested, the clause added uses the selected combo
			// index, not TESDOC_TYPE.
			if (sel_filters != null && sel_filters.contains("causmag_typesogg")) {
				tmp_where = " @AND causmag_typesogg = " + cmb_vett.get("causmag_typesogg").getSelectedIndex();
				ret_filters += tmp_where;
			}
			// Customer and supplier code ranges are considered only when TESDOC_TYPE is 0 or 1.
			if (TESDOC_TYPE.equals(0) || TESDOC_TYPE.equals(1)) {
				// A code of 0 is treated as unset, the same as for document numbers.
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
					tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
					tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}				
				popfilter =  btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
				if (Globs.checkNullEmpty(popfilter) == false) 
					tmp_where += popfilter;
				
			}
		}
		// The product code range is applied only while both description bounds are empty. Once a
		// description bound is filled in, the description range is used instead.
		if (txt_vett.get("descpro_iniz").getText().isEmpty() == true && txt_vett.get("descpro_fine").getText().isEmpty() == true) {
			if (txt_vett.get("codepro_iniz").isVisible() && txt_vett.get("codepro_iniz").getText().isEmpty() == false) {
				tmp_where = " @AND movmag_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				if (sel_filters != null && sel_filters.contains("codepro_iniz"))
					ret_filters += tmp_where;
			}
			if (txt_vett.get("codepro_fine").isVisible() && txt_vett.get("codepro_fine").getText().isEmpty() == false) {
				tmp_where = " @AND movmag_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				if (sel_filters != null && sel_filters.contains("codepro_fine"))
					ret_filters += tmp_where;
			}
		}
		popfilter =  btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "movmag_codepro", Popup_Filter.TYPECOL_STR);
		if (Globs.checkNullEmpty(popfilter) == false)		
			tmp_where += popfilter;
		if (txt_vett.get("descpro_iniz").isVisible() && txt_vett.get("descpro_iniz").getText().isEmpty() == false) {
			tmp_where = " @AND movmag_descpro >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
			if (sel_filters != null && sel_filters.contains("descpro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("descpro_fine").isVisible() && txt_vett.get("descpro_fine").getText().isEmpty() == false) {
			tmp_where = " @AND movmag_descpro <= '" + txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
			if (sel_filters != null && sel_filters.contains("descpro_fine"))
				ret_filters += tmp_where;
		}		
		if (txt_vett.get("lotto_iniz").isVisible() && txt_vett.get("lotto_iniz").getText().isEmpty() == false) {
			// Lot numbers are also compared as quoted text, so "10" sorts before "9".
			tmp_where = " @AND movmag_numlotto >= '" + txt_vett.get("lotto_iniz").getText().replace("'", "''") + "'";
			if (sel_filters != null && sel_filters.contains("lotto_iniz"))
				ret_filters += tmp_where;
		}
		
		if (txt_vett.get("lotto_fine").isVisible() && txt_vett.get("lotto_fine").getText().isEmpty() == false) {
			tmp_where = " @AND movmag_numlotto <= '" + txt_vett.get("lotto_fine").getText().replace("'", "''") + "'";
			if (sel_filters != null && sel_filters.contains("lotto_fine"))
				ret_filters += tmp_where;
		}							
		
		
		// Every fragment starts with the "@AND" marker, so fragments can be appended in any order.
		// Here the first marker becomes WHERE and the rest become AND. For example " @AND a = 1
		// @AND b = 2" turns into " WHERE a = 1 AND b = 2". If no fragment was kept, the result is
		// an empty string.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}
	
}
