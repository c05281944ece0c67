package program.magazzino;
import java.util.ArrayList;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Filter;

@SuppressWarnings("serial")
public class mag2800 extends Application {

	/**
	 * Stays null unless set elsewhere. While it is null, the subject-type and customer/supplier
	 * filters are skipped.
	 */
	private Integer TESDOC_TYPE = null;

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";

		String popfilter = null;
		//tipo di documento
		if(cmb_vett.get("doctype").isVisible()) {
			// Combo index to typedoc set: 0 gives {4,7,8}, 1 gives {4,8}, 2 gives {2,3}, 3 gives
			// 7, 4 gives 9, 5 gives 1, 6 gives 0. Any other index adds nothing. Reordering the
			// combo entries changes which documents are counted.
			if(cmb_vett.get("doctype").getSelectedIndex()==0) {
				tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8)");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==1) {
				tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==2) {
				tmp_where = tmp_where.concat(" @AND (tabdoc_typedoc = 3 OR tabdoc_typedoc = 2)");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==3) {
				tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 7");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==4) {
				tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 9");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==5) {
				tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 1");
			}
			else if(cmb_vett.get("doctype").getSelectedIndex()==6) {
				tmp_where = tmp_where.concat(" @AND tabdoc_typedoc = 0");
			}
			//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
			if(sel_filters != null && sel_filters.contains("doctype")) {
				ret_filters += tmp_where;
			}
		}
		//filtro sul codice del documento
		if(txt_vett.get("doccodeiniz").isVisible()) {
			if(!txt_vett.get("doccodeiniz").getText().isEmpty()) {	
				// With no upper-bound field shown, the start code is matched exactly instead of
				// used as a lower bound.
				if(!txt_vett.get("doccodefine").isVisible()) {
					// Single quotes are doubled so the typed text stays inside the SQL string
					// literal. For example, O'NEIL becomes 'O''NEIL'.
					tmp_where = " @AND tabdoc_code = '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
				}
				else {
					tmp_where = " @AND tabdoc_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";	
				}
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("doccodeiniz")) {
					ret_filters += tmp_where;	
				}
			}
		}
		if(txt_vett.get("doccodefine").isVisible()) {
			if(!txt_vett.get("doccodefine").getText().isEmpty()) {	
				tmp_where = " @AND tabdoc_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";	
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("doccodefine")) {
					ret_filters += tmp_where;	
				}
			}
		}
		//pop-filtro sul codice
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code","tabdoc_code", Popup_Filter.TYPECOL_STR);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
		}		
		//filtro data documento
		if(txt_vett.get("docdateiniz").isVisible()) {
			if(!txt_vett.get("docdateiniz").getText().isEmpty()) {
				tmp_where = " @AND tesdoc_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docdateiniz")) {
					ret_filters += tmp_where;
				}					
			}
		}
		if(txt_vett.get("docdatefine").isVisible()) {
			if(!txt_vett.get("docdatefine").getText().isEmpty()) {
				tmp_where = " @AND tesdoc_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docdatefine")) {
					ret_filters += tmp_where;
				}					
			}
		}					
		//filtro sul numero
		if(txt_vett.get("docnuminiz").isVisible()) {
			// A value of 0 means no bound, so document number 0 can never be used as a limit.
			if(!txt_vett.get("docnuminiz").getInt().equals(0) ) {	
				tmp_where = " @AND tesdoc_num >= "+txt_vett.get("docnuminiz").getInt();
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docnuminiz")) {
					ret_filters += tmp_where;	
				}
			}
		}
		if(txt_vett.get("docnumfine").isVisible()) {
			if(!txt_vett.get("docnumfine").getInt().equals(0) ) {
				tmp_where = " @AND tesdoc_num <= "+txt_vett.get("docnumfine").getInt();
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docnumfine")) {
					ret_filters += tmp_where;
				}
			}
		}
		//filtro sul gruppo
		if(txt_vett.get("docgroupiniz").isVisible()) {
			if(!txt_vett.get("docgroupiniz").getText().isEmpty()) {
				tmp_where =" @AND tesdoc_group >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'";;
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docgroupiniz")) {
					ret_filters += tmp_where;
				}
			}
		}			
		if(txt_vett.get("docgroupfine").isVisible()) {
			if(!txt_vett.get("docgroupfine").getText().isEmpty()) {
				tmp_where = " @AND tesdoc_group <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("docgroupfine")) {
					ret_filters += tmp_where;
				}
			}
		}		
		if(TESDOC_TYPE!=null) {
			tmp_where = " @AND tesdoc_typesogg = "+TESDOC_TYPE;
			// When this key is selected, the clause uses the combo's selected index as
			// causmag_typesogg and replaces the tesdoc_typesogg clause. That clause is the one
			// added to the result.
			if(sel_filters != null && sel_filters.contains("causmag_typesogg")) {
				tmp_where = " @AND causmag_typesogg = "+cmb_vett.get("causmag_typesogg").getSelectedIndex();				
				ret_filters += tmp_where;	
			}
			//filtro su fornitore/cliente
			if(TESDOC_TYPE.equals(0) || TESDOC_TYPE.equals(1)) {
				if(txt_vett.get("clifor_iniz").isVisible()) {
					// 0 means no bound here, as with the document numbers.
					if(!txt_vett.get("clifor_iniz").getInt().equals(0) ) {	
						tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
						//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
						if(sel_filters != null && sel_filters.contains("clifor_iniz")) {
							ret_filters += tmp_where;	
						}
					}
				}
				if(txt_vett.get("clifor_fine").isVisible()) {
					if(!txt_vett.get("clifor_fine").getInt().equals(0) ) {	
						tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
						//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
						if(sel_filters != null && sel_filters.contains("clifor_fine")) {
							ret_filters += tmp_where;	
						}
					}
				}
				popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code","tesdoc_cliforcode", Popup_Filter.TYPECOL_INT);
				if(!Globs.checkNullEmpty(popfilter)) {
					tmp_where = tmp_where.concat(popfilter);
				}
			}
		}
		//filtro sull'articolo 
		if(txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()) {
			if(txt_vett.get("codepro_iniz").isVisible()) {
				if(!txt_vett.get("codepro_iniz").getText().isEmpty()) {
					tmp_where = " @AND movmag_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";;
					//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
					if(sel_filters != null && sel_filters.contains("codepro_iniz")) {
						ret_filters += tmp_where;
					}
				}
			}			
			if(txt_vett.get("codepro_fine").isVisible()) {
				if(!txt_vett.get("codepro_fine").getText().isEmpty()) {
					tmp_where = " @AND movmag_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";
					//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
					if(sel_filters != null && sel_filters.contains("codepro_fine")) {
						ret_filters += tmp_where;
					}
				}
			}		
			//pop-filtro sul codice
			popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code","movmag_codepro", Popup_Filter.TYPECOL_STR);
			if(!Globs.checkNullEmpty(popfilter)) {
				tmp_where = tmp_where.concat(popfilter);
			}			
		}
		//filtro sulla descrizione articolo  
		if(txt_vett.get("descpro_iniz").isVisible()) {
			if(!txt_vett.get("descpro_iniz").getText().isEmpty()) {
				tmp_where = " @AND movmag_descpro >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("descpro_iniz")) {
					ret_filters += tmp_where;

				}
			}
		}			
		if(txt_vett.get("descpro_fine").isVisible()) {
			if(!txt_vett.get("descpro_fine").getText().isEmpty()) {
				tmp_where = " @AND movmag_descpro <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("descpro_fine")) {
					ret_filters += tmp_where;
				}
			}
		}

		//filtro sul codice del lotto
		if(txt_vett.get("lotto_iniz").isVisible()) {
			if(!txt_vett.get("lotto_iniz").getText().isEmpty()) {
				tmp_where = " @AND movmag_numlotto >= '"+txt_vett.get("lotto_iniz").getText().replace("'", "''")+"'";;
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("lotto_iniz")) {
					ret_filters += tmp_where;
				}
			}
		}			
		if(txt_vett.get("lotto_fine").isVisible()) {
			if(!txt_vett.get("lotto_fine").getText().isEmpty()) {
				tmp_where = " @AND movmag_numlotto <= '"+txt_vett.get("lotto_fine").getText().replace("'", "''")+"'";
				//se è selezionato il check-filter aggiungilo a quello da utilizzare per il totale parziale
				if(sel_filters != null && sel_filters.contains("lotto_fine")) {
					ret_filters += tmp_where;
				}
			}
		}		

		//correzioni stringa con i filtri finali
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		// Every marker after the first is turned into AND. This runs after replaceFirst, so the
		// WHERE keyword set just above is kept.
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}

}
