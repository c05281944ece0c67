package program.macellazione;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.componenti.MyTable;

public class mac1600 extends Application {

	
	private String WHERE;
	
	MyTable colsTable;
	
	private String sqlText(String value) {
		
		// Doubles backslashes before quotes so that a trailing backslash in user text cannot
		// escape the closing quote. Embedded single quotes become two quotes. For example, O'Neil\
		// becomes O''Neil\\.
		return value.replace("\\", "\\\\").replace("'", "''");
		
	}
	
	public String setta_filtri(ArrayList<String> sel_filters) {
		
		String tmp_where = "";
		
		String ret_filters = "";
		
		int x;
		
		Calendar dtrifer_min;
		
		Calendar dtrifer_max;
		
		// getInt on the numeric fields is read up front. A value of 0 means "no filter" for each
		// of these fields.
		Integer anacap_allevnasc = txt_vett.get("anacap_allevnasc").getInt();
		
		Integer anacap_allevingr = txt_vett.get("anacap_allevingr").getInt();
		
		Integer anacap_propr = txt_vett.get("anacap_propr").getInt();
		
		Integer anacap_fiera = txt_vett.get("anacap_fiera").getInt();
		
		Integer anacap_macell = txt_vett.get("anacap_macell").getInt();
		
		Integer etamin = txt_vett.get("etamin").getInt();
		
		Integer etamax = txt_vett.get("etamax").getInt();
		
		Integer mesistallamin = txt_vett.get("mesistallamin").getInt();
		
		Integer mesistallamax = txt_vett.get("mesistallamax").getInt();
		
		WHERE = "";
		
		// Index 1 selects a single slaughter activity by year and number, ignoring every other
		// field.
		if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 1) {
			
			tmp_where = " @AND anacap_attann = '"+sqlText(txt_vett.get("anacap_attann").getText())+"' @AND anacap_attmac = '"+sqlText(txt_vett.get("anacap_attmac").getText())+"'";
		
			WHERE += tmp_where;
			
			if (sel_filters != null) {
				
				if (sel_filters.contains("anacap_attmac"))
				
					ret_filters += tmp_where;
				
			}
			
			// Same placeholder resolution as at the end of the other branch. This branch returns
			// early and never applies the other filters or the fixed keys.
			WHERE = WHERE.replaceFirst("@AND", "WHERE");
		
			WHERE = WHERE.replaceAll("@AND", "AND");
		
			return ret_filters;
		
		} else {
			
			if (txt_vett.get("anacap_catspec").isVisible() && !txt_vett.get("anacap_catspec").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_catspec = '"+sqlText(txt_vett.get("anacap_catspec").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_catspec"))

						ret_filters += tmp_where;
								
				}

			
			
			}	
			
			if (txt_vett.get("anacap_locstaz").isVisible() && !txt_vett.get("anacap_locstaz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_locstaz = '"+sqlText(txt_vett.get("anacap_locstaz").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_locstaz"))

						ret_filters += tmp_where;
								
				}

			
			
			}
		
			// Index -1 means no selection. Index 0 is still a real value here, unlike the sex
			// combo.
			if (cmb_vett.get("anacap_specie").getSelectedIndex() >= 0) {
			
				tmp_where = " @AND anacap_specie = '"+sqlText(cmb_vett.get("anacap_specie").getSelectedItem().toString())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_specie"))

						ret_filters += tmp_where;
								
				}
			
			}
		
			if (cmb_vett.get("anacap_sesso").getSelectedIndex() != 0) {
			
				// The sex combo reserves index 0 for "all". Index k stores the value k-1, so index
				// 1 matches anacap_sesso = 0.
				tmp_where = " @AND anacap_sesso = "+(cmb_vett.get("anacap_sesso").getSelectedIndex()-1)+"";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_sesso"))

						ret_filters += tmp_where;
								
				}

			
			}

		
			if (!txt_vett.get("codcapoiniz").getText().isEmpty() || !txt_vett.get("annoiniz").getText().isEmpty() || !txt_vett.get("numintiniz").getText().isEmpty()) {
			
				// Start and end keys are the plain concatenation of the three fields and are
				// compared as strings against CONCAT of the same columns. The ordering is
				// therefore lexicographic, not numeric.
				String tmpkey = txt_vett.get("codcapoiniz").getText()+txt_vett.get("annoiniz").getText()+txt_vett.get("numintiniz").getText();

				tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '"+sqlText(tmpkey)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("codcapoiniz"))

						ret_filters += tmp_where;
								
				}
			
			
			}		

			if (!txt_vett.get("codcapofine").getText().isEmpty() || !txt_vett.get("annofine").getText().isEmpty() || !txt_vett.get("numintfine").getText().isEmpty()) {
			
				String tmpkey = txt_vett.get("codcapofine").getText()+txt_vett.get("annofine").getText()+txt_vett.get("numintfine").getText();

				tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '"+sqlText(tmpkey)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("codcapofine"))

						ret_filters += tmp_where;
								
				}
			
			
			}		

			// Zero is treated as empty, so a code of 0 can never be filtered on.
			if (txt_vett.get("anacap_allevnasc").isVisible() && !anacap_allevnasc.equals(0)) {
			
				tmp_where = " @AND anacap_allevnasc = "+anacap_allevnasc;

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_allevnasc"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("anacap_allevingr").isVisible() && !anacap_allevingr.equals(0)) {
			
				tmp_where = " @AND anacap_allevingr = "+anacap_allevingr;

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_allevingr"))

						ret_filters += tmp_where;
								
				}

			
			
			}

			if (txt_vett.get("anacap_propr").isVisible() && !anacap_propr.equals(0)) {
			
				tmp_where = " @AND anacap_propr = "+anacap_propr;

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_propr"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("anacap_fiera").isVisible() && !anacap_fiera.equals(0)) {
			
				tmp_where = " @AND anacap_fiera = "+anacap_fiera;

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_fiera"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (pnl_vett.get("allevlista").isVisible() && !chk_vett.get("allprops").isSelected()) {
			
				// With no rows, no clause is added, so all owners pass.
				if (colsTable.getRowCount() != 0) {

					tmp_where = "";

					for (x = 0; x < colsTable.getRowCount(); x++) {

						if (x == colsTable.getRowCount() - 1) {

							tmp_where += " @AND anacap_propr = '"+sqlText(colsTable.getValueAt(x,0).toString())+"')";

						} else {

							tmp_where += " @AND anacap_propr = '"+sqlText(colsTable.getValueAt(x,0).toString())+"'";

						}

					}
					
					// Builds a parenthesised OR list. Every placeholder first becomes OR, then
					// only the first OR is turned back into "@AND (", and the last item already
					// carries the closing parenthesis. For the owners A and B this gives " @AND (
					// anacap_propr = 'A' OR anacap_propr = 'B')".
					tmp_where = tmp_where.replaceAll("@AND", "OR");

					tmp_where = tmp_where.replaceFirst("OR","@AND (");

					WHERE+=tmp_where;

					if (sel_filters != null) {

						if (sel_filters.contains("allevlista"))

							ret_filters += tmp_where;
									
					}

				}
		
			}

			// Dates go through getDateDB, which gives the database format, so they are not escaped
			// with sqlText.
			if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtnasc >= '"+txt_vett.get("dtnasciniz").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtnasciniz"))

						ret_filters += tmp_where;
								
				}

			
			
			}
		
			if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtnasc <= '"+txt_vett.get("dtnascfine").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtnascfine"))

						ret_filters += tmp_where;
								
				}

			
			}		

			if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtmorte >= '"+txt_vett.get("dtmorteiniz").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtmorteiniz"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtmorte <= '"+txt_vett.get("dtmortefine").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtmortefine"))

						ret_filters += tmp_where;
								
				}

			
			
			}
		
			if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtingsta >= '"+txt_vett.get("dtingstainiz").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtingstainiz"))

						ret_filters += tmp_where;
								
				}

			
			
			}		

			if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtingsta <= '"+txt_vett.get("dtingstafine").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtingstafine"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtuscsta >= '"+txt_vett.get("dtuscstainiz").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtuscstainiz"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtuscsta <= '"+txt_vett.get("dtuscstafine").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtuscstafine"))

						ret_filters += tmp_where;
								
				}

			
			
			}			

			if (txt_vett.get("posreginiz").isVisible() && !txt_vett.get("posreginiz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_posreg >= '"+sqlText(txt_vett.get("posreginiz").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("posreginiz"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("posregfine").isVisible() && !txt_vett.get("posregfine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_posreg <= '"+sqlText(txt_vett.get("posregfine").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("posregfine"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("anacap_matmac").isVisible() && !txt_vett.get("anacap_matmac").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_matmac = '"+sqlText(txt_vett.get("anacap_matmac").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_matmac"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("anacap_macell").isVisible() && !anacap_macell.equals(0)) {
			
				tmp_where = " @AND anacap_macell = "+anacap_macell;

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("anacap_macell"))

						ret_filters += tmp_where;
								
				}

			
			
			}		

			if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtmac >= '"+txt_vett.get("dtmaciniz").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtmaciniz"))

						ret_filters += tmp_where;
								
				}

			
			
			}	

			if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_dtmac <= '"+txt_vett.get("dtmacfine").getDateDB()+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("dtmacfine"))

						ret_filters += tmp_where;
								
				}

			
			
			}			
		
			if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_macnum >= '"+sqlText(txt_vett.get("macnuminiz").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("macnuminiz"))

						ret_filters += tmp_where;
								
				}

			
			
			}		


			if (txt_vett.get("macnumfine").isVisible() && !txt_vett.get("macnumfine").getText().isEmpty()) {
			
				tmp_where = " @AND anacap_macnum <= '"+sqlText(txt_vett.get("macnumfine").getText())+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("macnumfine"))

						ret_filters += tmp_where;
								
				}

			
			
			}					

			if (txt_vett.get("lotmaciniz").isVisible()) {
			
				if (!txt_vett.get("lotmaciniz").getText().isEmpty()) {

					// tmp_where is appended to, not reassigned, so it still holds whatever clause
					// was built last above. The same applies to the next block when its field is
					// empty. The returned filter also gets a non-empty lot condition.
					tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '"+sqlText(txt_vett.get("lotmaciniz").getText())+"'");
				
				}
				
				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("lotmaciniz"))

						ret_filters += tmp_where+" @AND anacap_lotmac <> ''";
								
				}

			
			
			}	

			if (txt_vett.get("lotmacfine").isVisible()) {
			
				if (!txt_vett.get("lotmacfine").getText().isEmpty()) {

					tmp_where = " @AND anacap_lotmac <= '"+sqlText(txt_vett.get("lotmacfine").getText())+"'";
				
				}
				
				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("lotmacfine"))

						ret_filters += tmp_where+" @AND anacap_lotmac <> ''";
								
				}

			
			
			}				
		
			/*
			 * Range di età
			 */
			
			if (txt_vett.get("etamin").isVisible() && !etamin.equals(0)) {
			
				// chartocalendar returns a calendar for dtrifer that is mutated here. It is
				// re-read for each bound because add() changes the calendar in place.
				dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				
				// A minimum age of N months means the animal was born on or before the reference
				// date minus N months. This is why the minimum age produces an upper bound on the
				// birth date, and the maximum age produces a lower bound.
				dtrifer_min.add(Calendar.MONTH,-etamin);
				
				tmp_where = " @AND anacap_dtnasc <= '"+Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("etamin"))

						ret_filters += tmp_where;
								
				}

			
			}
		
			if (txt_vett.get("etamax").isVisible() && !etamax.equals(0)) {
			
				dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				
				dtrifer_max.add(Calendar.MONTH,-etamax);
				
				tmp_where = " @AND anacap_dtnasc >= '"+Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("etamax"))

						ret_filters += tmp_where;
								
				}

			
			}	
		
			/*
			 * Range di mesi stallati 
			 */
			
			if (txt_vett.get("mesistallamin").isVisible() && !mesistallamin.equals(0)) {
			
				// Months in the stall work the same way as age, but on the stall entry date. At
				// least N months in the stall means entry on or before the reference date minus N
				// months.
				dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				
				dtrifer_min.add(Calendar.MONTH,-mesistallamin);
				
				tmp_where = " @AND anacap_dtingsta <= '"+Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("mesistallamin"))

						ret_filters += tmp_where;
								
				}

			
			}		

			if (txt_vett.get("mesistallamax").isVisible() && !mesistallamax.equals(0)) {
			
				dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				
				dtrifer_max.add(Calendar.MONTH,-mesistallamax);
				
				tmp_where = " @AND anacap_dtingsta >= '"+Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";

				WHERE+=tmp_where;

				if (sel_filters != null) {

					if (sel_filters.contains("mesistallamax"))

						ret_filters += tmp_where;
								
				}

			
			}				
		
			if (gl.fixkeys != null) {

				ArrayList<String[]> tmp_vett;

				for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {

					tmp_vett = (ArrayList<String[]>)entry.getValue();

					for (x = 0; x < tmp_vett.size(); x++) {

						// Each fixkeys entry maps a column to a list of pairs of operator and
						// value. The operator and the column name are inserted verbatim, and only
						// the value is escaped. These conditions go into WHERE but never into the
						// returned filters.
						WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'");

					}																

				}

			}		

			// Index 0 limits the results to rows not tied to a slaughter activity, and any other
			// index matches the typed activity.
			if (cmb_vett.get("anacap_attmac_type").getSelectedIndex() == 0) {

				tmp_where = " @AND anacap_attmac = 0";

				WHERE+=tmp_where;

			} else {

				tmp_where = " @AND anacap_attmac = '"+sqlText(txt_vett.get("anacap_attmac").getText())+"'";

				WHERE+=tmp_where;

			}

			// Premium mode, index 2. This applies to animals that are alive, still in the stall,
			// and entered at least two months before slaughter. They must also have a real birth
			// date, given that DEF_DATE marks a date that is not set.
			if (cmb_vett.get("anacap_premio").getSelectedIndex() == 2) {

				/*
				 * Capi vivi e presenti in stalla
				 */
				tmp_where = " @AND anacap_dtmorte = '"+Globs.DEF_DATE+"' @AND anacap_dtuscsta = '"+Globs.DEF_DATE+"'";
				
				WHERE+=tmp_where;
				
				tmp_where = " @AND anacap_dtingsta <> '"+Globs.DEF_DATE+"' @AND anacap_dtingsta <= DATE(DATE_ADD(anacap_dtmac, INTERVAL -2 MONTH))";
				
				WHERE+=tmp_where;

				tmp_where = " @AND anacap_dtnasc <> '"+Globs.DEF_DATE+"'";
				
				WHERE+=tmp_where;
				
				/*
				 * Nati tra 7 mesi e 1 mese prima della macellazione con carcassa sotto i 160, oppure nati almeno 8 mesi prima
				 */
				tmp_where = " @AND ("
						+ "(anacap_dtnasc >= DATE(DATE_ADD(anacap_dtmac, INTERVAL -7 MONTH))"
						+ " @AND anacap_dtnasc < DATE(DATE_ADD(anacap_dtmac, INTERVAL -1 MONTH))"
						+ " @AND anacap_carcpeso < 160"
						+ ")"
						+ " OR "
						+ "(anacap_dtnasc <= DATE(DATE_ADD(anacap_dtmac, INTERVAL -8 MONTH))"
						+ ")"
						+ ")";
				
				WHERE+=tmp_where;

			}
			
			// Every clause is built with the @AND placeholder so that the order of the blocks does
			// not matter. The first placeholder becomes WHERE and the rest become AND. If nothing
			// was added, WHERE stays empty.
			WHERE = WHERE.replaceFirst("@AND","WHERE");

			WHERE = WHERE.replaceAll("@AND","AND");

			return ret_filters;
		
		}
		
	}

}
