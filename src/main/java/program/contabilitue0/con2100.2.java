package program.contabilitue0;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.mytableinput.MyTableInput;

public class con2100 extends Application {
	
    /**
     * This is the full filter clause rebuilt on every call to setta_filtri. It is either empty or
     * starts with " WHERE".
     */
    private String WHERE = "";

	private MyTableInput table_sel = null;
	private MyTableSelModel table_sel_model = null;
	
	/**
	 * Rebuilds the WHERE field from the visible filter controls and returns a second clause
	 * holding only the fragments whose control name is listed in sel_filters. A null sel_filters
	 * still builds WHERE in full but returns an empty string. Both strings start with " WHERE"
	 * when they are not empty.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		
        String tmp_where = "";
		String ret_filters = "",popfilter=null;
		String col_mm,col_cc,col_ss;
		
		// Cleared first, so filters from a previous call never carry over.
		WHERE = "";

        // Any tipoconto other than index 2 filters on customer/supplier codes. Index 2, or a
        // hidden combo, falls to the chart-of-accounts branch below.
        if (cmb_vett.get("tipoconto").isVisible() && cmb_vett.get("tipoconto").getSelectedIndex()!=2) {
        	
        	col_mm = "clifor_mastro";
        	col_cc = "clifor_conto";
        	// Print type 0 queries movement rows directly. That adds a movcon_tipoconto condition
        	// and moves the mastro/conto comparisons onto the movcon columns instead of the clifor
        	// ones.
        	if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {	//se libro giornale
        		tmp_where = " @AND "+"movcon_tipoconto"+" = "+cmb_vett.get("tipoconto").getSelectedIndex();
            	WHERE += tmp_where;
    			if (sel_filters!=null && sel_filters.contains("tipoconto")) {
    				ret_filters += tmp_where;
    			}
    			col_mm = "movcon_mastro";
    			col_cc = "movcon_conto";
        	}


        	if (pnl_vett.get("clifor_mmcc").isVisible()) {
	        	// Both mastro and conto must be non-zero. Zero in either field means no filter on
	        	// them.
	        	if (txt_vett.get("clifor_mm").getInt()!=0 && txt_vett.get("clifor_cc").getInt()!=0) {
	            	tmp_where = " @AND "+col_mm+" = "+txt_vett.get("clifor_mm").getInt()+
	            							" @AND "+col_cc+" = "+txt_vett.get("clifor_cc").getInt();
	            	WHERE += tmp_where;
	    			if (sel_filters!=null && sel_filters.contains("clifor_mmcc")) {
	    				ret_filters += tmp_where;
	    			}	        		
	        	}
        	}

			if (!chk_vett.get("allselect").isSelected()) {
				tmp_where = "";
	        	// With "allselect" unchecked, the query is limited to the rows highlighted in
	        	// table_sel. The view indexes from getSelectedRows are used directly on
	        	// table_sel_model.VETT. Rows whose entry is null are skipped. If nothing is
	        	// selected, no condition is added at all. This selection is never copied into
	        	// ret_filters.
	        	int[] rowsel = table_sel.getSelectedRows();
	        	MyHashMap row = null;
	        	for (int x=0; x<rowsel.length; x++) {
        			row = table_sel_model.VETT.get(rowsel[x]);
	        		if (row!=null) {
	        			tmp_where += " @AND ("+
	        					"clifor_code"+" = "+row.getInt("clifor_code")+
	        					")";
	        		}
	        	}
	        	if (!tmp_where.isEmpty()) {
	        		// The selected rows are collected as " @AND (x) @AND (y)" and then rewritten
	        		// into a single OR group. Adding ")" gives " @AND (x) @AND (y))". Replacing
	        		// every placeholder gives " OR (x) OR (y))". Turning the first OR back gives "
	        		// @AND ( (x) OR (y))". This must run on tmp_where alone, before it is
	        		// appended. Running it on WHERE would turn the earlier AND conditions into OR
	        		// as well.
	        		tmp_where = tmp_where.concat(")");
	        		tmp_where = tmp_where.replaceAll("@AND", "OR");
	        		tmp_where = tmp_where.replaceFirst("OR","@AND (");
	            	WHERE += tmp_where;
	        	}
			} else {
		        	// Zero in a code field means "no bound". When set, each bound also pins
		        	// clifor_codetype to the selected tipoconto index.
		        	if (txt_vett.get("clifor_iniz").isVisible() && 
		    				!txt_vett.get("clifor_iniz").getInt().equals(0)) {
		            	tmp_where = " @AND "+"clifor_codetype"+" = "+cmb_vett.get("tipoconto").getSelectedIndex()+
		            			" @AND "+"clifor_code"+" >= "+txt_vett.get("clifor_iniz").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("clifor_iniz")) {
		    				ret_filters += tmp_where;
		    			}
		        	}
		        	if (txt_vett.get("clifor_fine").isVisible() && 
		    				!txt_vett.get("clifor_fine").getInt().equals(0)) {
		            	tmp_where = " @AND "+"clifor_codetype"+" = "+cmb_vett.get("tipoconto").getSelectedIndex()+
		    					" @AND "+"clifor_code"+" <= "+txt_vett.get("clifor_fine").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("clifor_fine")) {
		    				ret_filters += tmp_where;
		    			}
		        	}
			}
        	
        	// Adds the multi-value choice from the popup list, if any. An empty or null result
        	// adds nothing.
        	popfilter = (btn_vett.get("clifor_lis")).getFilterWhere("clifor_code", "movcon_sottoconto", Popup_Filter.TYPECOL_INT);
        	if (!Globs.checkNullEmpty(popfilter)) {
        		tmp_where = tmp_where.concat(popfilter);
        		WHERE += tmp_where;
        	}
        } else {
        	// These are the chart-of-accounts column names. They are replaced by the movcon
        	// equivalents when printing the journal, so the ranges below compare against whichever
        	// table is being read.
        	col_mm = "pconti_mastro";
        	col_cc = "pconti_conto";
        	col_ss = "pconti_sottoconto";
        	if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {	//se libro giornale
        		tmp_where = " @AND "+"movcon_tipoconto"+" = "+cmb_vett.get("tipoconto").getSelectedIndex();
            	WHERE += tmp_where;
    			if (sel_filters!=null && sel_filters.contains("tipoconto")) {
    				ret_filters += tmp_where;
    			}
    			col_mm = "movcon_mastro";
    			col_cc = "movcon_conto";
    			col_ss = "movcon_sottoconto";
        	}

			if (!chk_vett.get("allselect").isSelected()) {
				tmp_where = "";
	        	int[] rowsel = table_sel.getSelectedRows();
	        	MyHashMap row = null;
	        	for (int x=0; x<rowsel.length; x++) {
        			row = table_sel_model.VETT.get(rowsel[x]);
	        		if (row!=null) {
	        			tmp_where += " @AND ("+
	        					col_mm+" = "+row.getInt("pconti_mastro")+
	        							" AND "+col_cc+" = "+row.getInt("pconti_conto")+
	        							" AND "+col_ss+" = "+row.getInt("pconti_sottoconto")+
	        					")";
	        		}
	        	}
	        	if (!tmp_where.isEmpty()) {
	        		// This is the same OR grouping as in the customer/supplier branch. Each
	        		// selected row contributes a (mastro AND conto AND sottoconto) triple, so the
	        		// result is one @AND clause that holds rows matching any selected account.
	        		tmp_where = tmp_where.concat(")");
	        		tmp_where = tmp_where.replaceAll("@AND", "OR");
	        		tmp_where = tmp_where.replaceFirst("OR","@AND (");
	            	WHERE += tmp_where;
	        	}
			} else {
				// When every account is allowed, rows with a zero mastro, conto or sottoconto are
				// still excluded.
				tmp_where = " @AND pconti_mastro <> 0 @AND pconti_conto <> 0 @AND pconti_sottoconto <> 0";
	        	WHERE += tmp_where;
				
	        	if (pnl_vett.get("pconti_iniz").isVisible()) {
		        	// The start and end panels govern the mastro, conto and sottoconto bounds
		        	// together. Within them, a zero value leaves that bound open.
		        	if (!txt_vett.get("pconti_mm_iniz").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_mm+" >= "+txt_vett.get("pconti_mm_iniz").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_mm_iniz")) {
		    				// The range is written against col_mm, which may be a movcon column.
		    				// The copy returned to the caller is renamed to the pconti column, so
		    				// the returned filters always name pconti fields whatever the print
		    				// type.
		    				ret_filters += tmp_where.replace(col_mm, "pconti_mastro");
		    			}
		        	}
	        	}
	        	if (pnl_vett.get("pconti_fine").isVisible()) {
		        	if (!txt_vett.get("pconti_mm_fine").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_mm+" <= "+txt_vett.get("pconti_mm_fine").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_mm_fine")) {
		    				ret_filters += tmp_where.replace(col_mm, "pconti_mastro");
		    			}
		        	}	        		
	        	}
	        	if (pnl_vett.get("pconti_iniz").isVisible()) {		    	
		        	if (!txt_vett.get("pconti_cc_iniz").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_cc+" >= "+txt_vett.get("pconti_cc_iniz").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_cc_iniz")) {
		    				ret_filters += tmp_where.replace(col_cc, "pconti_conto");
		    			}
		        	}
	        	}
	        	if (pnl_vett.get("pconti_fine").isVisible()) {
		        	if (!txt_vett.get("pconti_cc_fine").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_cc+" <= "+txt_vett.get("pconti_cc_fine").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_cc_fine")) {
		    				ret_filters += tmp_where.replace(col_cc, "pconti_conto");
		    			}
		        	}
	        	}

	        	if (pnl_vett.get("pconti_iniz").isVisible()) {
		        	if (!txt_vett.get("pconti_ss_iniz").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_ss+" >= "+txt_vett.get("pconti_ss_iniz").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_ss_iniz")) {
		    				ret_filters += tmp_where.replace(col_ss, "pconti_sottoconto");
		    			}
		        	}
	        	}
	        	if (pnl_vett.get("pconti_fine").isVisible()) {
		        	if (!txt_vett.get("pconti_ss_fine").getInt().equals(0)) {
		            	tmp_where = " @AND "+col_ss+" <= "+txt_vett.get("pconti_ss_fine").getInt();
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_ss_fine")) {
		    				ret_filters += tmp_where.replace(col_ss, "pconti_sottoconto");
		    			}
		        	}	        		
	        	}

	        	if (pnl_vett.get("pconti_sezbil").isVisible()) {
		        	// Index 0 means any section. Indexes 1 to 3 map directly to pconti_sezbil
		        	// values 1 to 3.
		        	if (cmb_vett.get("pconti_sezbil").getSelectedIndex() > 0) {
		        		if (cmb_vett.get("pconti_sezbil").getSelectedIndex() == 1) tmp_where = " @AND pconti_sezbil = 1";
		        		if (cmb_vett.get("pconti_sezbil").getSelectedIndex() == 2) tmp_where = " @AND pconti_sezbil = 2";
		        		if (cmb_vett.get("pconti_sezbil").getSelectedIndex() == 3) tmp_where = " @AND pconti_sezbil = 3";
		            	WHERE += tmp_where;
		    			if (sel_filters!=null && sel_filters.contains("pconti_ss_fine")) {
		    				ret_filters += tmp_where.replace(col_ss, "pconti_sottoconto");
		    			}
		        	}	        		
	        	}

			}
        	
        }
		
    	// Date, number and causale filters apply only to print type 0, since they refer to movcon
    	// columns.
    	if (cmb_vett.get("tipostampa").getSelectedIndex()==0) {	//se libro giornale
    		
	    	// An empty date field means no bound. getDateDB supplies the value in database form,
	    	// and it is quoted as a literal.
	    	if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"movcon_date"+" >= '"+txt_vett.get("regdateiniz").getDateDB()+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("regdateiniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"movcon_date"+" <= '"+txt_vett.get("regdatefine").getDateDB()+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("regdatefine")) {
					ret_filters += tmp_where;
				}
	    	}
	    	
	    	if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0)) {
	        	tmp_where = " @AND "+"movcon_num"+" >= "+txt_vett.get("regnuminiz").getInt();
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("regnuminiz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0)) {
	        	tmp_where = " @AND "+"movcon_num"+" <= "+txt_vett.get("regnumfine").getInt();
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("regnumfine")) {
					ret_filters += tmp_where;
				}
	    	}
	    	
	    	popfilter = (btn_vett.get("causali_lis")).getFilterWhere("causcon_code", "movcon_causconta", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}
	    	
    	}
    	
        // The category, group, zone, agent, payment and carrier filters refer to clifor columns,
        // so they are added only when tipoconto is not the chart-of-accounts choice.
        if (cmb_vett.get("tipoconto").getSelectedIndex()!=2) {

        	if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
	        	// Single quotes in the typed text are doubled so the value stays inside one SQL
	        	// string literal. For example, O'B becomes 'O''B'. The bounds compare as strings,
	        	// not numbers.
	        	tmp_where = " @AND "+"clifor_categ_1"+" >= '"+txt_vett.get("categ_1_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("categ_1_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_categ_1"+" <= '"+txt_vett.get("categ_1_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("categ_1_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("categ_1_lis")).getFilterWhere("catclifor_code", "clifor_categ_1", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}

	    	if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_categ_2"+" >= '"+txt_vett.get("categ_2_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("categ_2_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_categ_2"+" <= '"+txt_vett.get("categ_2_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("categ_2_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("categ_2_lis")).getFilterWhere("catclifor_code", "clifor_categ_2", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}

	    	if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_gruppo_1"+" >= '"+txt_vett.get("gruppo_1_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("gruppo_1_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_gruppo_1"+" <= '"+txt_vett.get("gruppo_1_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("gruppo_1_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("gruppo_1_lis")).getFilterWhere("grpclifor_code", "clifor_gruppo_1", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_gruppo_2"+" >= '"+txt_vett.get("gruppo_2_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("gruppo_2_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_gruppo_2"+" <= '"+txt_vett.get("gruppo_2_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("gruppo_2_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("gruppo_2_lis")).getFilterWhere("grpclifor_code", "clifor_gruppo_2", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_zona"+" >= '"+txt_vett.get("zona_1_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("zona_1_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_zona"+" <= '"+txt_vett.get("zona_1_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("zona_1_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("zona_1_lis")).getFilterWhere("tabzone_code", "clifor_zona", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_zonasub"+" >= '"+txt_vett.get("zona_2_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("zona_2_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_zonasub"+" <= '"+txt_vett.get("zona_2_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("zona_2_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("zona_2_lis")).getFilterWhere("tabzone_code", "clifor_zonasub", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codage"+" >= '"+txt_vett.get("agenteiniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("agenteiniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codage"+" <= '"+txt_vett.get("agentefine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("agentefine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("agenteiniz_lis")).getFilterWhere("tabage_code", "clifor_codage", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codpag"+" >= '"+txt_vett.get("pagaminiz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("pagaminiz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codpag"+" <= '"+txt_vett.get("pagamfine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("pagamfine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("pagaminiz_lis")).getFilterWhere("tabpag_code", "clifor_codpag", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codvet_1"+" >= '"+txt_vett.get("vettore_1_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("vettore_1_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codvet_1"+" <= '"+txt_vett.get("vettore_1_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("vettore_1_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("vettore_1_lis")).getFilterWhere("tabvett_code", "clifor_codvet_1", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}


	    	if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codvet_2"+" >= '"+txt_vett.get("vettore_2_iniz").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("vettore_2_iniz")) {
					ret_filters += tmp_where;
				}
	    	}
	    	if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
	        	tmp_where = " @AND "+"clifor_codvet_2"+" <= '"+txt_vett.get("vettore_2_fine").getText().replace("'", "''")+"'";
	        	WHERE += tmp_where;
				if (sel_filters!=null && sel_filters.contains("vettore_2_fine")) {
					ret_filters += tmp_where;
				}
	    	}

	    	popfilter = (btn_vett.get("vettore_2_lis")).getFilterWhere("tabvett_code", "clifor_codvet_2", Popup_Filter.TYPECOL_STR);
	    	if (!Globs.checkNullEmpty(popfilter)) {
	    		tmp_where = tmp_where.concat(popfilter);
	    		WHERE += tmp_where;
	    	}

        }

        //valori fissi
        if (gl.fixkeys!=null) {
        	// Fixed keys come from gl. Each entry's key is a column name, and its value is a list
        	// of String[] pairs read through Gest_Lancio.PAR_OPER and PAR_VALUE. Every pair is
        	// appended as "column operator 'value'", with quotes doubled. These go only into
        	// WHERE, never into the returned filters.
        	for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()){
        		
        		ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
        		for (int x=0; x<tmp_vett.size(); x++) {
                	WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+
        				tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+
        				tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].replace("'", "''")+"'");

        		}
        	}
        }



        // Every fragment is appended with a leading " @AND " placeholder so that no step needs to
        // know whether it is the first condition. Here the first placeholder becomes WHERE and the
        // rest become AND. For example, " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2".
        // If nothing was appended, WHERE stays empty and both replacements do nothing.
        WHERE = WHERE.replaceFirst("@AND", "WHERE");
        WHERE = WHERE.replaceAll("@AND", "AND");
        
        // The returned clause gets the same placeholder rewriting, so the caller receives " WHERE
        // ... AND ..." or an empty string.
        ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
        ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}
	
}
