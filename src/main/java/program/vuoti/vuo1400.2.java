package program.vuoti;
import java.util.ArrayList;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;

/**
 * Builds the SQL filter for this screen from its input fields. The full clause is kept in WHERE,
 * while the caller only gets back the clauses whose field names it lists.
 */
public class vuo1400 extends Application {
	
	/**
	 * Rebuilt from scratch on every call to setta_filtri. It always starts with "WHERE" because
	 * the subject-type clause is always added.
	 */
	private String WHERE = null;
	
	
	/**
	 * Decodifica i filtri testuali
	 * @return i filtri indicati in sel_filters
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		
		// Holds the clause just built, so it can go into both WHERE and ret_filters.
		String tmp_where = "";
		String ret_filters = "";
		
		// Reset here so that calling this again does not stack clauses from an earlier call.
		WHERE = "";
		
		// articoli
		if (txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty()){
			// The code range is used only when both description bounds are empty, so any
			// description filter takes priority over the code range.
			if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()){
				// Clauses start with the "@AND" marker so they can be appended in any order. The
				// first marker becomes "WHERE" at the end of the method. Single quotes are doubled
				// so the text stays inside the SQL literal: O'Brien becomes 'O''Brien'.
				tmp_where = " @AND giavuo_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''")+"'";
				WHERE+=tmp_where;
				if (sel_filters!=null && sel_filters.contains("codepro_iniz")){
					ret_filters+=tmp_where;
				}
			}
			if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()){
				tmp_where = " @AND giavuo_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''")+"'";
				WHERE+=tmp_where;
				if (sel_filters!=null && sel_filters.contains("codepro_fine")){
					ret_filters+=tmp_where;
				}
			}
		}
		
		// Description bounds compare strings, so the range follows the database's text ordering.
		if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()){
			tmp_where = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("descpro_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()){
			tmp_where = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("descpro_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		// in ogni caso usiamo il tipo soggetto
		WHERE+=" @AND "+"giavuo_codetype"+" = "+cmb_vett.get("causmag_typesogg").getSelectedIndex(); 
		
		
		if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getText().isEmpty()){
			// The client/supplier code is compared as a number. It is unquoted and read with
			// getInt, not as text.
			tmp_where = " @AND giavuo_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("clifor_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getText().isEmpty()){
			tmp_where = " @AND giavuo_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("clifor_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		// filtra in base alle giacenze
		if (cmb_vett.get("typegiac").isVisible() && cmb_vett.get("typegiac").getSelectedIndex()>0){
			// Index 0 of typegiac means no filter, which the outer test excludes. Indices 1 to 4
			// compare the current stock against Globs.DEF_DOUBLE with =, <>, > and <. Index 5
			// tests the delivered quantity and index 6 the returned quantity.
			if (cmb_vett.get("typegiac").getSelectedIndex()==1){
				// giacenza attuale
				tmp_where = " @AND giavuo_giacatt = "+Globs.DEF_DOUBLE;
			} else if (cmb_vett.get("typegiac").getSelectedIndex()==2){
				// giacenza attuale
				tmp_where = " @AND giavuo_giacatt <> "+Globs.DEF_DOUBLE;
			} else if (cmb_vett.get("typegiac").getSelectedIndex()==3){
				// giacenza attuale
				tmp_where = " @AND giavuo_giacatt > "+Globs.DEF_DOUBLE;
			} else if (cmb_vett.get("typegiac").getSelectedIndex()==4){
				// giacenza attuale
				tmp_where = " @AND giavuo_giacatt < "+Globs.DEF_DOUBLE;
			} else if (cmb_vett.get("typegiac").getSelectedIndex()==5){
				// quantita' consegnata
				tmp_where = " @AND giavuo_qtacons <> "+Globs.DEF_DOUBLE;
			} else if (cmb_vett.get("typegiac").getSelectedIndex()==6){
				// quantita' resa
				tmp_where = " @AND giavuo_qtareso <> "+Globs.DEF_DOUBLE;
			}
			
			// The clause chosen above is added once, whichever branch set it.
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("typegiac")){
				ret_filters+=tmp_where;
			}
		}
		
		// filtra in base alle date ultima consegna - ultimo reso
		if (txt_vett.get("ultdtcons_iniz").isVisible() && !txt_vett.get("ultdtcons_iniz").getText().isEmpty()){
			// Dates come from getDateDB and are quoted as SQL literals. An empty field skips the
			// bound, so either end of the range can be left open.
			tmp_where = " @AND giavuo_ultdtcons >= '"+txt_vett.get("ultdtcons_iniz").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultdtcons_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultdtcons_fine").isVisible() && !txt_vett.get("ultdtcons_fine").getText().isEmpty()){
			tmp_where = " @AND giavuo_ultdtcons <= '"+txt_vett.get("ultdtcons_fine").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultdtcons_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultdtreso_iniz").isVisible() && !txt_vett.get("ultdtreso_iniz").getText().isEmpty()){
			tmp_where = " @AND giavuo_ultdtreso >= '"+txt_vett.get("ultdtreso_iniz").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultdtreso_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultdtreso_fine").isVisible() && !txt_vett.get("ultdtreso_fine").getText().isEmpty()){
			tmp_where = " @AND giavuo_ultdtreso <= '"+txt_vett.get("ultdtreso_fine").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultdtreso_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		// filtra in base alle giacenze extra
		if (txt_vett.get("giaciniz_iniz").isVisible() && !txt_vett.get("giaciniz_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			// Numbers are added unquoted, in Java's Double.toString form.
			tmp_where = " @AND giavuo_giaciniz >= "+txt_vett.get("giaciniz_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("giaciniz_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("giaciniz_fine").isVisible() && !txt_vett.get("giaciniz_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_giaciniz <= "+txt_vett.get("giaciniz_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("giaciniz_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("giacatt_iniz").isVisible() && !txt_vett.get("giacatt_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_giacatt >= "+txt_vett.get("giacatt_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("giacatt_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("giacatt_fine").isVisible() && !txt_vett.get("giacatt_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_giacatt <= "+txt_vett.get("giacatt_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("giacatt_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		// filtro in base ai dati extra
		if (txt_vett.get("ultprezacq_iniz").isVisible() && !txt_vett.get("ultprezacq_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_ultprezacq >= "+txt_vett.get("ultprezacq_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultprezacq_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultprezacq_fine").isVisible() && !txt_vett.get("ultprezacq_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_ultprezacq <= "+txt_vett.get("ultprezacq_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultprezacq_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultprezven_iniz").isVisible() && !txt_vett.get("ultprezven_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_ultprezven >= "+txt_vett.get("ultprezven_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultprezven_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("ultprezven_fine").isVisible() && !txt_vett.get("ultprezven_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_ultprezven <= "+txt_vett.get("ultprezven_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("ultprezven_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		if (txt_vett.get("qtacons_iniz").isVisible() && !txt_vett.get("qtacons_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_qtacons >= "+txt_vett.get("qtacons_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("qtacons_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("qtacons_fine").isVisible() && !txt_vett.get("qtacons_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_qtacons <= "+txt_vett.get("qtacons_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("qtacons_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		if (txt_vett.get("qtareso_iniz").isVisible() && !txt_vett.get("qtareso_iniz").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_qtareso >= "+txt_vett.get("qtareso_iniz").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("qtareso_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("qtareso_fine").isVisible() && !txt_vett.get("qtareso_fine").getDouble().equals(Globs.DEF_DOUBLE)){
			tmp_where = " @AND giavuo_qtareso <= "+txt_vett.get("qtareso_fine").getDouble();
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("qtareso_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		
		// categ. statistiche
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()){
			// The category, group, zone, agent, payment, carrier and price-list bounds all filter
			// on clifor_ columns. They use the same doubled-quote text comparison as the product
			// codes.
			tmp_where = " @AND clifor_categ_1 >= '"+txt_vett.get("categ_1_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_1_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_categ_1 <= '"+txt_vett.get("categ_1_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_1_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_categ_2 >= '"+txt_vett.get("categ_2_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_2_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_categ_2 <= '"+txt_vett.get("categ_2_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("categ_2_fine")){
				ret_filters+=tmp_where;
			}
		}
		// gruppo statistico
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_gruppo_1 >= '"+txt_vett.get("gruppo_1_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_1_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_gruppo_1 <= '"+txt_vett.get("gruppo_1_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_1_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_gruppo_2 >= '"+txt_vett.get("gruppo_2_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_2_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_gruppo_2 <= '"+txt_vett.get("gruppo_2_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("gruppo_2_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		// zone / agenti etc
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_zona >= '"+txt_vett.get("zona_1_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_1_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_zona <= '"+txt_vett.get("zona_1_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_1_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_zonasub >= '"+txt_vett.get("zona_2_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_2_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_zonasub <= '"+txt_vett.get("zona_2_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("zona_2_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("agente_iniz").isVisible() && !txt_vett.get("agente_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_codage >= '"+txt_vett.get("agente_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("agente_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("agente_fine").isVisible() && !txt_vett.get("agente_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_codage <= '"+txt_vett.get("agente_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("agente_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		if (txt_vett.get("pagam_iniz").isVisible() && !txt_vett.get("pagam_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_codpag >= '"+txt_vett.get("pagam_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("pagam_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("pagam_fine").isVisible() && !txt_vett.get("pagam_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_codpag <= '"+txt_vett.get("pagam_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("pagam_fine")){
				ret_filters+=tmp_where;
			}
		}
		
		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_codvet_1 >= '"+txt_vett.get("vettore_1_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_1_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_codvet_1 <= '"+txt_vett.get("vettore_1_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_1_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_codvet_2 >= '"+txt_vett.get("vettore_2_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_2_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_codvet_2 <= '"+txt_vett.get("vettore_2_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("vettore_2_fine")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("listin_iniz").isVisible() && !txt_vett.get("listin_iniz").getText().isEmpty()){
			tmp_where = " @AND clifor_codlis >= '"+txt_vett.get("listin_iniz").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("listin_iniz")){
				ret_filters+=tmp_where;
			}
		}
		if (txt_vett.get("listin_fine").isVisible() && !txt_vett.get("listin_fine").getText().isEmpty()){
			tmp_where = " @AND clifor_codlis <= '"+txt_vett.get("listin_fine").getText().replace("'", "''")+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("listin_fine")){
				ret_filters+=tmp_where;
			}
		}

		
		// fai un ultimo loop sulle chiavi aggiuntive passate dai dati di default
		if (gl.fixkeys!=null){
			// Each fixkeys value is cast to a list of String arrays. A value of any other type
			// fails here with ClassCastException.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0; x<tmp_vett.size(); x++){
				    // Each array adds a clause of the form "key operator 'value'". The operator
				    // comes from PAR_OPER and the value from PAR_VALUE, always quoted. A key with
				    // several arrays adds several clauses joined by AND.
				    WHERE = WHERE.concat(" @AND "
				    					+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]
				    					+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
				}
			}
		}
		
		// sistema il where ora!
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		// This has to run after replaceFirst. Otherwise the first marker would also turn into AND
		// and the clause would have no WHERE keyword. Example: " @AND a >= 1 @AND b <= 2" becomes
		// " WHERE a >= 1 AND b <= 2".
		WHERE = WHERE.replaceAll("@AND", "AND");
		// The return value is rewritten the same way. When its first clause is not the first one
		// in WHERE, it still starts with its own "WHERE".
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		// Returns only the selected clauses. The full clause stays in the WHERE field for use
		// elsewhere in the class.
		return ret_filters;
	}
	

}
