package program.macellazione;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;

public class mac1900 extends Application {

	private String WHERE;

	/**
	 * Escapes text before it is placed between single quotes in SQL: each backslash is doubled and
	 * each quote becomes two quotes. For example, O'Brien becomes O''Brien. Null is returned as
	 * null, and concatenation then writes "null" into the filter.
	 */
	private static String sqlString(String value) {
		if(value==null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/*
	 * Setta i filtri relativi alle varie form del Programma e compone la WHERE
	 * 		Ritorna una stringa che contiene i filtri effettivamente compilati nella finestra
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Each condition is built as " @AND <condition>" so clauses can be appended in any order.
		// The leading marker is turned into WHERE or AND only at the end.
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		
		// WHERE is rebuilt on each call, so filters from a previous call never carry over.
		WHERE = "";
		
		// Caratteristica specie
		if(txt_vett.get("anacap_catspec").isVisible()&&!txt_vett.get("anacap_catspec").getText().isEmpty()) {
			tmp_where = " @AND anacap_catspec = '" + sqlString(txt_vett.get("anacap_catspec").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_catspec"))
				ret_filters += tmp_where;
		}

		// The stabling-farm filters apply only when there is no reference date. With a reference
		// date, the location instead decides whether the default entry-date limit is added further
		// down.
		if(txt_vett.get("dtrifer").getText().isEmpty()) {

			// Codice azienda di stallamento
			if(txt_vett.get("anacap_locstaz").isVisible()&&!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
				tmp_where = " @AND anacap_locstaz = '" + sqlString(txt_vett.get("anacap_locstaz").getText()) + "'";
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("anacap_locstaz"))
					ret_filters += tmp_where;
			}

			popfilter = btn_vett.get("locstaz_lis").getFilterWhere("maclocstaz_code","anacap_locstaz",Popup_Filter.TYPECOL_STR);
			if(!Globs.checkNullEmpty(popfilter)) {
				// The popup filter is appended to tmp_where, which still holds the clause from the
				// step before. If that clause was already added, it goes into WHERE a second time.
				// The popup filters never reach ret_filters.
				tmp_where = tmp_where.concat(popfilter);
				WHERE += tmp_where;
			}
		}

		// Specie di allevamento
		if(cmb_vett.get("anacap_specie").getSelectedIndex()!=0) {
			tmp_where = " @AND anacap_specie = '" + sqlString(cmb_vett.get("anacap_specie").getSelectedItem().toString()) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_specie"))
				ret_filters += tmp_where;
		}

		// Sesso
		if(cmb_vett.get("anacap_sesso").getSelectedIndex()!=0) {
			// Combo index 0 means no selection, so the stored code is the index minus one. For
			// example, index 2 filters on value 1.
			tmp_where = " @AND anacap_sesso = " + (cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_sesso"))
				ret_filters += tmp_where;
		}

		if(cmb_vett.get("anacap_albgen").getSelectedIndex()!=0) {
			tmp_where = " @AND anacap_albgen = " + (cmb_vett.get("anacap_albgen").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_albgen"))
				ret_filters += tmp_where;
		}


		// Codice capo da ... a ...
		if(
				!txt_vett.get("codcapoiniz").getText().isEmpty()||
				!txt_vett.get("annoiniz").getText().isEmpty()||
				!txt_vett.get("numintiniz").getText().isEmpty()
		) {
			// The start key is codcapo, year and internal number joined as plain text. It is
			// compared as a string against CONCAT of the same columns, so the order is
			// lexicographic and not numeric.
			String tmpkey = txt_vett.get("codcapoiniz").getText() + txt_vett.get("annoiniz").getText() + txt_vett.get("numintiniz").getText(); 
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '" + sqlString(tmpkey) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("codcapoiniz"))
				ret_filters += tmp_where;
		}
		if(
				!txt_vett.get("codcapofine").getText().isEmpty()||
				!txt_vett.get("annofine").getText().isEmpty()||
				!txt_vett.get("numintfine").getText().isEmpty()
		) {
			String tmpkey = txt_vett.get("codcapofine").getText() + txt_vett.get("annofine").getText() + txt_vett.get("numintfine").getText(); 
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '" + sqlString(tmpkey) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("codcapofine"))
				ret_filters += tmp_where;
		}

		// Azienda di nascita
		if(txt_vett.get("anacap_allevnasc").isVisible()&&!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
			tmp_where = " @AND anacap_allevnasc = " + txt_vett.get("anacap_allevnasc").getInt();
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_allevnasc"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("anacap_allevnasc_lis").getFilterWhere("clifor_code","anacap_allevnasc",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Azienda di ingresso
		if(txt_vett.get("anacap_allevingr").isVisible()&&!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
			tmp_where = " @AND anacap_allevingr = " + txt_vett.get("anacap_allevingr").getInt();
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_allevingr"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("anacap_allevingr_lis").getFilterWhere("clifor_code","anacap_allevingr",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Proprietario
		if(txt_vett.get("anacap_propr").isVisible()&&!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
			tmp_where = " @AND anacap_propr = " + txt_vett.get("anacap_propr").getInt();
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_propr"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("anacap_propr_lis").getFilterWhere("clifor_code","anacap_propr",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Luogo delle fiere
		if(txt_vett.get("anacap_fiera").isVisible()&&!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
			tmp_where = " @AND anacap_fiera = " + txt_vett.get("anacap_fiera").getInt();
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("anacap_fiera"))
				ret_filters += tmp_where;
		}

		popfilter = btn_vett.get("anacap_fiera_lis").getFilterWhere("clifor_code","anacap_fiera",Popup_Filter.TYPECOL_INT);
		if(!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Data nascita
		if(Globs.checkvisible(txt_vett.get("dtnasciniz"))&&!txt_vett.get("dtnasciniz").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtnasciniz"))
				ret_filters += tmp_where;
		}
		if(Globs.checkvisible(txt_vett.get("dtnascfine"))&&!txt_vett.get("dtnascfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtnascfine"))
				ret_filters += tmp_where;
		}

		// Data di morte
		if(txt_vett.get("dtmorteiniz").isVisible()&&!txt_vett.get("dtmorteiniz").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtmorteiniz"))
				ret_filters += tmp_where;
		}
		if(txt_vett.get("dtmortefine").isVisible()&&!txt_vett.get("dtmortefine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtmortefine"))
				ret_filters += tmp_where;
		}

		// Data di ingresso
		if(txt_vett.get("dtingstainiz").isVisible()&&!txt_vett.get("dtingstainiz").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtingstainiz"))
				ret_filters += tmp_where;
		}
		if(txt_vett.get("dtingstafine").isVisible()&&!txt_vett.get("dtingstafine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtingstafine"))
				ret_filters += tmp_where;
		}

		// Data di uscita dallo stallamento
		if(txt_vett.get("dtuscstainiz").isVisible()&&!txt_vett.get("dtuscstainiz").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtuscstainiz"))
				ret_filters += tmp_where;
		}
		if(txt_vett.get("dtuscstafine").isVisible()&&!txt_vett.get("dtuscstafine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtuscstafine"))
				ret_filters += tmp_where;
		}

		// Data mod4car
		if(txt_vett.get("dtmod4cariniz").isVisible()&&!txt_vett.get("dtmod4cariniz").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmod4car >= '" + txt_vett.get("dtmod4cariniz").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtmod4cariniz"))
				ret_filters += tmp_where;
		}
		if(txt_vett.get("dtmod4carfine").isVisible()&&!txt_vett.get("dtmod4carfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_dtmod4car <= '" + txt_vett.get("dtmod4carfine").getDateDB() + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("dtmod4carfine"))
				ret_filters += tmp_where;
		}

		// Codice mod4car: senza campo finale visibile si cerca il valore esatto
		if(txt_vett.get("mod4cariniz").isVisible()&&!txt_vett.get("mod4cariniz").getText().isEmpty()) {
			if(txt_vett.get("mod4carfine").isVisible())
				tmp_where = " @AND anacap_mod4car >= '" + sqlString(txt_vett.get("mod4cariniz").getText()) + "'";
			else
				tmp_where = " @AND anacap_mod4car = '" + sqlString(txt_vett.get("mod4cariniz").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("mod4cariniz"))
				ret_filters += tmp_where;
		}
		if(txt_vett.get("mod4carfine").isVisible()&&!txt_vett.get("mod4carfine").getText().isEmpty()) {
			tmp_where = " @AND anacap_mod4car <= '" + sqlString(txt_vett.get("mod4carfine").getText()) + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("mod4carfine"))
				ret_filters += tmp_where;
		}

		/* Se il filtro relativo agli animali macellati è impostato su macellati:
		 * 	- non visualizzo le date di macellazione vuote
		 *  - visualizzo animali con data di macellazione compresa nel range
		 */
		if(cmb_vett.get("abilmac").getSelectedIndex()!=1) { // Se diverso da Solo non macellati
			if(Globs.checkvisible(txt_vett.get("dtrifer"))&&!txt_vett.get("dtrifer").getText().isEmpty()) {

				// With no choice made and a reference date set, animals are kept if they are not
				// slaughtered (DEF_DATE) or slaughtered after that date. With the slaughtered
				// choice, the slaughter date must be set and later than the reference date. This
				// clause always goes into ret_filters.
				if(cmb_vett.get("abilmac").getSelectedIndex()==0) // Se non è stato selezionato nessun valore nella combo
					tmp_where = " @AND (anacap_dtmac = '" + Globs.DEF_DATE + "' OR " +
							"anacap_dtmac > '" + txt_vett.get("dtrifer").getDateDB() + "')";
				else
					tmp_where = " @AND anacap_dtmac <> '" + Globs.DEF_DATE + "' @AND " +
							"anacap_dtmac > '" + txt_vett.get("dtrifer").getDateDB() + "'";
				WHERE += tmp_where;
				ret_filters += tmp_where;
			};

			//	Partita di macellazione
			if(txt_vett.get("anacap_matmac").isVisible()&&!txt_vett.get("anacap_matmac").getText().isEmpty()) {
				tmp_where = " @AND anacap_matmac = '" + sqlString(txt_vett.get("anacap_matmac").getText()) + "'";
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("anacap_matmac"))
					ret_filters += tmp_where;
			}

			// Macello
			if(txt_vett.get("anacap_macell").isVisible()&&!txt_vett.get("anacap_macell").getInt().equals(Globs.DEF_INT)) {
				tmp_where = " @AND anacap_macell = " + txt_vett.get("anacap_macell").getInt();
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("anacap_macell"))
					ret_filters += tmp_where;
			}

			// Data di macellazione
			if(txt_vett.get("dtmaciniz").isVisible()&&!txt_vett.get("dtmaciniz").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtmac >= '" + txt_vett.get("dtmaciniz").getDateDB() + "'";
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("dtmaciniz"))
					ret_filters += tmp_where;
			}
			if(txt_vett.get("dtmacfine").isVisible()&&!txt_vett.get("dtmacfine").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtmac <= '" + txt_vett.get("dtmacfine").getDateDB() + "'";
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("dtmacfine"))
					ret_filters += tmp_where;
			}

			// Numero partita
			if(txt_vett.get("macnuminiz").isVisible()&&!txt_vett.get("macnuminiz").getText().isEmpty()) {
				tmp_where = " @AND anacap_macnum >= " + txt_vett.get("macnuminiz").getInt();
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("macnuminiz"))
					ret_filters += tmp_where;
			}
			if(txt_vett.get("macnumfine").isVisible()&&!txt_vett.get("macnumfine").getText().isEmpty()) {
				tmp_where = " @AND anacap_macnum <= " + txt_vett.get("macnumfine").getInt();
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("macnumfine"))
					ret_filters += tmp_where;
			}

			// Lotto
			if(txt_vett.get("lotmaciniz").isVisible()) {
				if(!txt_vett.get("lotmaciniz").getText().isEmpty()) {
					// Here concat extends the previous tmp_where and does not replace it. The
					// lower lot bound is therefore added along with whatever clause came before.
					tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '" + sqlString(txt_vett.get("lotmaciniz").getText()) + "'");
				}
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("lotmaciniz"))
					ret_filters += tmp_where + " @AND anacap_lotmac <> ''";
			}
			if(txt_vett.get("lotmacfine").isVisible()) {
				if(!txt_vett.get("lotmacfine").getText().isEmpty()) {
					tmp_where = " @AND anacap_lotmac <= '" + sqlString(txt_vett.get("lotmacfine").getText()) + "'";
				}
				WHERE += tmp_where;
				if(sel_filters!=null&&sel_filters.contains("lotmacfine"))
					ret_filters += tmp_where + " @AND anacap_lotmac <> ''";
			}

		} else {

			// Se è stato impostato l'elenco dei non macellati allora controllo che la data macellazione sia vuota
			tmp_where = " @AND anacap_dtmac = '" + Globs.DEF_DATE + "'";
			WHERE += tmp_where;
			if(sel_filters!=null&&sel_filters.contains("abilmac"))
				ret_filters += tmp_where;
		}

		// Se la data rilevamento dati si può vedere e ha contenuto effettivamente allora estraggo tutti i capi vivi alla data inserita
		if(Globs.checkvisible(txt_vett.get("dtrifer"))&&!txt_vett.get("dtrifer").getText().isEmpty()) {

			// Data di nascita
			{
				boolean check_dtnasc = false;
				// A minimum age in months moves the birth date back from the reference date. For
				// example, with reference 2020-06-15 and etamin 6, the condition is born on or
				// before 2019-12-15. A value of 0 turns the limit off.
				if(txt_vett.get("etamin").isVisible()&&!txt_vett.get("etamin").getInt().equals(0)) {
					check_dtnasc = true;
					Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					dtrifer_min.add(Calendar.MONTH,-txt_vett.get("etamin").getInt().intValue());
					tmp_where = " @AND anacap_dtnasc <= '" + Globs.calendartochar(dtrifer_min,Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
					WHERE += tmp_where;
					if(sel_filters!=null&&sel_filters.contains("etamin"))
						ret_filters += tmp_where;
				}
				if(txt_vett.get("etamax").isVisible()&&!txt_vett.get("etamax").getInt().equals(0)) {
					check_dtnasc = true;
					Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					// The maximum age gives the oldest allowed birth date, so the comparison is
					// >=. For example, etamax 24 with the same reference gives born on or after
					// 2018-06-15.
					dtrifer_max.add(Calendar.MONTH,-txt_vett.get("etamax").getInt().intValue());
					tmp_where = " @AND anacap_dtnasc >= '" + Globs.calendartochar(dtrifer_max,Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
					WHERE += tmp_where;
					if(sel_filters!=null&&sel_filters.contains("etamax"))
						ret_filters += tmp_where;
				}
				// With no age limit set, only animals already born on the reference date are kept.
				if(!check_dtnasc) { // Se non ho controllato la data di nascita allora uso quella di default
					tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtrifer").getDateDB() + "'";
					WHERE += tmp_where;
					ret_filters += tmp_where;
				}
			}

			// Data di morte
			tmp_where = " @AND (anacap_dtmorte = '" + Globs.DEF_DATE + "' OR anacap_dtmorte > '" + txt_vett.get("dtrifer").getDateDB() + "')";
			WHERE += tmp_where;
			ret_filters += tmp_where;

			// Data di ingresso nella stalla
			{
				boolean check_dtingsta = false;
				if(txt_vett.get("mesistallamin").isVisible()&&!txt_vett.get("mesistallamin").getInt().equals(0)) {
					check_dtingsta = true;
					Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					dtrifer_min.add(Calendar.MONTH,-txt_vett.get("mesistallamin").getInt().intValue());
					tmp_where = " @AND anacap_dtingsta <= '" + Globs.calendartochar(dtrifer_min,Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
					WHERE += tmp_where;
					if(sel_filters!=null&&sel_filters.contains("mesistallamin"))
						ret_filters += tmp_where;
				}
				if(txt_vett.get("mesistallamax").isVisible()&&!txt_vett.get("mesistallamax").getInt().equals(0)) {
					check_dtingsta = true;
					Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
					dtrifer_max.add(Calendar.MONTH,-txt_vett.get("mesistallamax").getInt().intValue());
					tmp_where = " @AND anacap_dtingsta >= '" + Globs.calendartochar(dtrifer_max,Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
					WHERE += tmp_where;
					if(sel_filters!=null&&sel_filters.contains("mesistallamax"))
						ret_filters += tmp_where;
				}
				/*
				 * Se non ho controllato la data di ingresso nella stalla 	allora
				 * uso quella di default SOLO SE NON ho impostato un filtro sulla locazione
				 */
				if(!check_dtingsta) {
					ArrayList<MyHashMap> filtervett = btn_vett.get("locstaz_lis").getFilterVett();
					if((filtervett==null||filtervett.size()==0)&&txt_vett.get("anacap_locstaz").getText().isEmpty()) {
						tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtrifer").getDateDB() + "'";
						WHERE += tmp_where;
						ret_filters += tmp_where;
					}
				}
			}

			// Mesi dall'ultimo parto
			if(txt_vett.get("mesilastparto").isVisible()&&!txt_vett.get("mesilastparto").getInt().equals(0)) {
				Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
				dtrifer_min.add(Calendar.MONTH,-txt_vett.get("mesilastparto").getInt().intValue());
				tmp_where = " @AND anacap_dtparto <= '" + Globs.calendartochar(dtrifer_min,Globs.DATE_DBS, Globs.TYPE_DATE) + "'";
				WHERE += tmp_where;
				// The ret_filters check uses the key "mesistallamin" and not "mesilastparto".
				if(sel_filters!=null&&sel_filters.contains("mesistallamin"))
					ret_filters += tmp_where;
			}

			// Data di uscita dalla stalla
			tmp_where = " @AND (anacap_dtuscsta = '" + Globs.DEF_DATE + "' OR anacap_dtuscsta > '" + txt_vett.get("dtrifer").getDateDB() + "')";
			WHERE += tmp_where;
			ret_filters += tmp_where;
		}

		// In ogni query applico i filtri fissi: completo la WHERE con i filtri fissi impostati
		if(gl.fixkeys!=null) {
			for(Map.Entry<String,Object> entry: gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for(int x=0; x<tmp_vett.size(); x++)
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + sqlString(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
			}
		}

		// Sostituisco la prima congiunzione con la parola WHERE e le altre con AND
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		return ret_filters;
	}
}
