package program.magazzino;
import java.util.ArrayList;
import java.util.Map;
import program.db.aziendali.Clifor;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Builds the filter conditions for a price list report from the form fields.
 */
public class lis5500 extends Application {

	/* connessione e query */
	private String WHERE = null;

	/**
	 * Table of list codes that can be ticked. Print type 1 reads it to build an OR filter on
	 * listin_code.
	 */
	private MyTableInput tablerifprez = null;
	
	/**
	 * Settaggio filtri lista
	 * @param sel_filters - filtri da riportare nella stringa restituita
	 * @return filtri formattati in stringa
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		
		String tmp_where = "";
		String ret_filters = ""; // filtri formattati in stringa
		String popfilter = null;
		// WHERE is rebuilt from scratch on every call. The method leaves the full condition in
		// this field, while the return value holds only the clauses named in sel_filters.
		WHERE = "";

		// Print type 0 filters on the single list code typed in. Print type 1 filters on the codes
		// ticked in tablerifprez. Any other print type adds no list code filter.
		if(cmb_vett.get("tipostampa").getSelectedIndex()==0) {
			
			/* listino */
			if (txt_vett.get("listin_code").isVisible() && ! txt_vett.get("listin_code").getText().isEmpty()) {
				// Single quotes are doubled so the typed text stays inside the SQL string literal.
				tmp_where = " @AND listin_code = '"+txt_vett.get("listin_code").getText().replace("'", "''") +"'" ;
				WHERE += tmp_where;
				// A clause goes into ret_filters only when its field key is in sel_filters. A null
				// sel_filters adds nothing here.
				if (sel_filters!=null && sel_filters.contains("listin_code")) ret_filters += tmp_where;
			}
		}
		else if(cmb_vett.get("tipostampa").getSelectedIndex()==1) {
			
			tmp_where = Globs.DEF_STRING;
			ArrayList<String> vett_liscode= new ArrayList<>();
			MyHashMap row;
			// The loop counter is 1-based, so the model is read at x-1. Null rows are skipped.
			// Only rows that are selected and have a non-empty list code are collected.
			for (int x=1; x<=tablerifprez.getStdModel().getRowCount(); x++) {
				row = tablerifprez.getStdModel().getRowAt(x-1);
				if (row==null) continue;
				if (row.getBoolean("rifprez_sel") && !row.getString("rifprez_codlis").isEmpty()) {
					vett_liscode.add(row.getString("rifprez_codlis"));
				}
			}
			
			for (int x=0; x<vett_liscode.size(); x++) {
				// Builds one parenthesised OR group: the first code opens the bracket and the last
				// code closes it. For example, with codes A, B and C the result is " @AND
				// (listin_code = 'A' OR listin_code = 'B' OR listin_code = 'C')".
				if(x==0) tmp_where = tmp_where.concat(" @AND (listin_code = '"+vett_liscode.get(x).replace("'", "''")+"'");
				else if(x==vett_liscode.size()-1) tmp_where = tmp_where.concat(" OR listin_code = '"+vett_liscode.get(x).replace("'", "''")+"')");
				else tmp_where = tmp_where.concat(" OR listin_code = '"+vett_liscode.get(x).replace("'", "''")+"'");
			}
			
			if (!tmp_where.isEmpty()) {
				WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("listin_code")) ret_filters += tmp_where;
			}
		}
		
		/* codice prodotto */
		if ((txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty())) {
			if (txt_vett.get("codepro_iniz").isVisible() && ! txt_vett.get("codepro_iniz").getText().isEmpty()) {
				tmp_where = " @AND listin_pro >= '"+ txt_vett.get("codepro_iniz").getText().replace("'", "''") +"'" ;
				WHERE += tmp_where ;
				if (sel_filters!=null && sel_filters.contains("codepro_iniz")) ret_filters += tmp_where;
			}
		
			if (txt_vett.get("codepro_fine").isVisible() && ! txt_vett.get("codepro_fine").getText().isEmpty()) {
				tmp_where = " @AND listin_pro <= '"+ txt_vett.get("codepro_fine").getText().replace("'", "''") +"'" ;
				WHERE += tmp_where ;
				if (sel_filters!=null && sel_filters.contains("codepro_fine")) ret_filters += tmp_where;
			}
			
			// Popup filter results go only into WHERE, never into ret_filters, whatever
			// sel_filters contains. The same holds for every getFilterWhere call below.
			popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "anapro_code", Popup_Filter.TYPECOL_STR);
			if (! Globs.checkNullEmpty(popfilter)) {
				WHERE += popfilter;
			}
		}

		/* descrizione prodotto */
		if (txt_vett.get("descpro_iniz").isVisible() && ! txt_vett.get("descpro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_descript >= '"+ txt_vett.get("descpro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("descpro_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("descpro_fine").isVisible() && ! txt_vett.get("descpro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_descript <= '"+ txt_vett.get("descpro_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("descpro_fine")) ret_filters += tmp_where;
		}
		
		
		/* obsoleti */
		if (cmb_vett.get("obsoleti").isVisible() && cmb_vett.get("obsoleti").getSelectedIndex() < 2) {
			// Index 0 keeps only anapro_obsoleto = 0 and index 1 keeps only anapro_obsoleto = 1.
			// Index 2 or higher adds no filter.
			if (cmb_vett.get("obsoleti").getSelectedIndex()==0)
				tmp_where = " @AND anapro_obsoleto = 0" ;
			else if (cmb_vett.get("obsoleti").getSelectedIndex()==1)
				tmp_where = " @AND anapro_obsoleto = 1" ;
			
			WHERE = WHERE.concat(tmp_where) ;
			if (sel_filters!=null && sel_filters.contains("obsoleti")) ret_filters += tmp_where;
		}

		/* tipo listino */
		
		if (cmb_vett.get("listin_type").getSelectedIndex() > 0) {
			// Combo index 0 means no filter. Higher indexes map to listin_type = index - 1; for
			// example, index 2 gives "listin_type = 1".
			tmp_where = " @AND listin_type = " + (cmb_vett.get("listin_type").getSelectedIndex()-1);
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("listin_type")) ret_filters += tmp_where;

			/* intervallo clienti/fornitori */
			if (cmb_vett.get("listin_type").getSelectedIndex() > 1) {
				
				/* setto tipo clifor */
				int clifor_type = Clifor.TYPE_CLI;
				if (cmb_vett.get("listin_type").getSelectedIndex() == 3)
					clifor_type = Clifor.TYPE_FOR;

				// Client/supplier bounds apply only when the list type index is above 1. A value
				// of 0 is read as "no bound". The numbers are written unquoted.
				if (txt_vett.get("clifor_iniz").isVisible() && ! txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND listin_clifor >= " + txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz")) ret_filters += tmp_where;
				}

				if (txt_vett.get("clifor_fine").isVisible() && ! txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND listin_clifor <= " + txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine")) ret_filters += tmp_where;
				}
			}
		}
	    

		/* filtro data */
		if (txt_vett.get("dtagg_iniz").isVisible() && ! txt_vett.get("dtagg_iniz").getText().isEmpty()) {
			// The date is passed through getDateDB and written as a quoted literal, so the
			// comparison uses that text form.
			tmp_where = " @AND listin_dtagg >= '"+ txt_vett.get("dtagg_iniz").getDateDB() +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("dtagg_iniz")) ret_filters += tmp_where;
		}
	    
		if (txt_vett.get("dtagg_fine").isVisible() && ! txt_vett.get("dtagg_fine").getText().isEmpty()) {
			tmp_where = " @AND listin_dtagg <= '"+ txt_vett.get("dtagg_fine").getDateDB() +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("dtagg_fine")) ret_filters += tmp_where;
		}
	    
		/* data validita' */
		if (txt_vett.get("dtvig_iniz").isVisible() && ! txt_vett.get("dtvig_iniz").getText().isEmpty()) {
			tmp_where = " @AND listin_dtvig >= '"+ txt_vett.get("dtvig_iniz").getDateDB() +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("dtvig_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("dtvig_fine").isVisible() && ! txt_vett.get("dtvig_fine").getText().isEmpty()) {
			tmp_where = " @AND listin_dtvig <= '"+ txt_vett.get("dtvig_fine").getDateDB() +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("dtvig_fine")) ret_filters += tmp_where;
		}
	    
		/* catprod 1 */
		if (txt_vett.get("catpro_1_iniz").isVisible() && ! txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 >= '"+ txt_vett.get("catpro_1_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_1_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("catpro_1_fine").isVisible() && ! txt_vett.get("catpro_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 <= '"+ txt_vett.get("catpro_1_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_1_fine")) ret_filters += tmp_where;
		}
		
		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter;
		}

		/* catprod 2 */
		if (txt_vett.get("catpro_2_iniz").isVisible() && ! txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 >= '"+ txt_vett.get("catpro_2_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_2_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("catpro_2_fine").isVisible() && ! txt_vett.get("catpro_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 <= '"+ txt_vett.get("catpro_2_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_2_fine")) ret_filters += tmp_where;
		}
		
		popfilter = btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code", "anapro_categ_2", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
			
		/* catprod 3 */
		if (txt_vett.get("catpro_3_iniz").isVisible()&& ! txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 >= '"+ txt_vett.get("catpro_3_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_3_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("catpro_3_fine").isVisible() && ! txt_vett.get("catpro_3_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 <= '"+ txt_vett.get("catpro_3_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("catpro_3_fine")) ret_filters += tmp_where;
		}
		
		popfilter = btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code", "anapro_categ_3", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
		
		/* gruppo prod */
		if (txt_vett.get("gruppo_pro_iniz").isVisible()&& ! txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo >= '"+ txt_vett.get("gruppo_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("gruppo_pro_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("gruppo_pro_fine").isVisible() && ! txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo <= '"+ txt_vett.get("gruppo_pro_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("gruppo_pro_fine")) ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code", "anapro_gruppo", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
		
		/* fornituori abituali */
		if (txt_vett.get("fornabit_1_iniz").isVisible() && ! txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1 >= '"+ txt_vett.get("fornabit_1_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("fornabit_1_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("fornabit_1_fine").isVisible() && ! txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1 <= '"+ txt_vett.get("fornabit_1_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("fornabit_1_fine")) ret_filters += tmp_where;
		}

		// The popup for supplier codes is typed TYPECOL_INT, while the range bounds above compare
		// the same column against quoted text.
		popfilter = btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code", "anapro_fornabit_1", Popup_Filter.TYPECOL_INT);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
		
		if (txt_vett.get("fornabit_2_iniz").isVisible() && ! txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 >= '"+ txt_vett.get("fornabit_2_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("fornabit_2_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("fornabit_2_fine").isVisible() && ! txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2 <= '"+ txt_vett.get("fornabit_2_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("fornabit_2_fine")) ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code", "anapro_fornabit_2", Popup_Filter.TYPECOL_INT);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
		
		/* sconto prod */
		if (txt_vett.get("sconto_pro_iniz").isVisible() && ! txt_vett.get("sconto_pro_iniz").getText().isEmpty()) {
			// The discount bounds are compared as quoted strings, so the ordering is that of the
			// column's string values.
			tmp_where = " @AND anapro_sconto >= '"+ txt_vett.get("sconto_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("sconto_pro_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("sconto_pro_fine").isVisible() && ! txt_vett.get("sconto_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_sconto <= '"+ txt_vett.get("sconto_pro_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("sconto_pro_fine")) ret_filters += tmp_where;
		}
		
		popfilter = btn_vett.get("sconto_pro_lis").getFilterWhere("tabscon_codepro", "anapro_sconto", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}
		
		/* provv prod */
		if (txt_vett.get("provv_pro_iniz").isVisible() && ! txt_vett.get("provv_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabprovv >= '"+ txt_vett.get("provv_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("provv_pro_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("provv_pro_fine").isVisible() && ! txt_vett.get("provv_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_tabprovv <= '"+ txt_vett.get("provv_pro_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("provv_pro_fine")) ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("provv_pro_lis").getFilterWhere("tabprovv_codepro", "anapro_tabprovv", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}

		/* cod iva prod */
		if (txt_vett.get("codiva_pro_iniz").isVisible()&& ! txt_vett.get("codiva_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_iva >= '"+ txt_vett.get("codiva_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("codiva_pro_iniz")) ret_filters += tmp_where;
		}
		
		if (txt_vett.get("codiva_pro_fine").isVisible() && ! txt_vett.get("codiva_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_iva <= '"+ txt_vett.get("codiva_pro_fine").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("codiva_pro_fine")) ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("codiva_pro_lis").getFilterWhere("tabiva_code", "anapro_iva", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}

		/* marca */
		if (txt_vett.get("marca_pro_iniz").isVisible()&& ! txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
			// Brand matches by equality on the start field only; no end bound exists.
			tmp_where = " @AND anapro_marca = '"+ txt_vett.get("marca_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("marca_pro_iniz")) ret_filters += tmp_where;
		}
		
		popfilter = btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code", "anapro_marca", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}

		/* modello */
		if (txt_vett.get("modello_pro_iniz").isVisible()&& ! txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
			// Model also matches by equality on the start field only.
			tmp_where = " @AND anapro_modello = '"+ txt_vett.get("modello_pro_iniz").getText().replace("'", "''") +"'" ;
			WHERE += tmp_where ;
			if (sel_filters!=null && sel_filters.contains("modello_pro_iniz")) ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code", "anapro_modello", Popup_Filter.TYPECOL_STR);
		if (! Globs.checkNullEmpty(popfilter)) {
			WHERE += popfilter ;
		}

		/* escludo record */
		tmp_where =  " @AND listin_pro <> '"+Globs.DEF_STRING+"'";
		WHERE += tmp_where ;
		ret_filters += tmp_where;
		
		/* applico filtri datagrid */
		if (gl.fixkeys!=null) {
			// Each fixkeys entry maps a column name to a list of String pairs read by the PAR_OPER
			// and PAR_VALUE indexes. The column name and the operator go into the clause as given.
			// Only the value is quoted, with single quotes doubled.
			for(Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				
				// This is an unchecked cast: the values of fixkeys must be ArrayList<String[]>, or
				// a ClassCastException is thrown when an element is read.
				ArrayList<String[]> tmp_vett = ((ArrayList<String[]>) entry.getValue());
				for (int x=0; x<tmp_vett.size(); x++) 
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+String.valueOf(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).replace("'", "''")+"'");    
			}
		}

		// Each clause is appended with the "@AND" marker, so no step needs to know whether it is
		// the first. Here the first marker becomes WHERE and every later one becomes AND. If no
		// clause was added, WHERE stays an empty string.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		// ret_filters gets the same conversion on its own. Its first clause may differ from the
		// first clause of WHERE, so each string gets its own leading WHERE.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

}// fine classe
